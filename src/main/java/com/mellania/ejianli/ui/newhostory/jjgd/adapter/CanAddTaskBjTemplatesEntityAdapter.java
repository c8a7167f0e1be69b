/*
 * Feeds template rows to a list view, reusing the note-history row layout: each row shows the
 * template name and an icon picked by the row's type. Rows are recycled through a ViewHolder kept
 * in the view tag, so the views are looked up once per inflated row rather than once per bind.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;

import java.util.List;

/**
 * 建委归档的模板目录：一行一个目录（type 2，文件夹图标）或模板（模板图标）
 */
public class CanAddTaskBjTemplatesEntityAdapter extends BaseListAdapter<DigTemplateListsEntity.MsgBean.TemplateListsBean> {

    public CanAddTaskBjTemplatesEntityAdapter(Context context, List<DigTemplateListsEntity.MsgBean.TemplateListsBean> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse: inflate one and cache its child
        // views in a holder stored as the tag.
        if (convertView == null) {
            // Inflating with a null parent drops the layout_* attributes of the row's root
            // element.
            convertView = inflater.inflate(R.layout.item_note_history, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title_note_history);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DigTemplateListsEntity.MsgBean.TemplateListsBean template = list.get(position);
        holder.tv_name.setText(template.getTemplate_name());
        // Forced visible on every bind, whatever state the inflated or recycled row had.
        holder.iv_icon.setVisibility(View.VISIBLE);
        // Type 2 gets the folder icon; any other value, for example 1, gets the template icon.
        holder.iv_icon.setImageResource(template.getType() == 2 ? R.drawable.folder : R.drawable.item_archive_template_red);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_icon;
    }
}
