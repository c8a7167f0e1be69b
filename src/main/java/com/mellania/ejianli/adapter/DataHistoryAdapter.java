package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DataHistoryInfo;

import java.util.List;

/**
 * 历史资料的目录和模板：一行一个名称
 */
public class DataHistoryAdapter extends BaseListAdapter<DataHistoryInfo.MsgEntity.DocumentsEntity> {

    public DataHistoryAdapter(Activity activity, List<DataHistoryInfo.MsgEntity.DocumentsEntity> list) {
        super(activity, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_history, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title_note_history);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_icon.setVisibility(View.GONE);
        holder.tv_name.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_icon;
    }
}
