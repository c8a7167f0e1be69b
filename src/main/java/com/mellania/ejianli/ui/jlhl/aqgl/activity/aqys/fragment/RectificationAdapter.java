/*
 * Adapter over a list of acceptance records that fills each row with the first-level node name,
 * the inspector's name and one time label chosen by the states string. It gives its count and row
 * views through MyBaseAdapter's getNum and getContenView. It keeps the caller's list itself, so
 * rows the caller adds to that list appear once the caller notifies the adapter.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.AccListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class RectificationAdapter extends MyBaseAdapter {
    private Context context;
    private LayoutInflater inflate;
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    /**
     * Compared with "2" for each row to pick which time is shown; RectifyOkFragment passes "3".
     */
    private String states;

    public RectificationAdapter(Context context, List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen, String states) {
        this.context = context;
        this.sccListsBeen = sccListsBeen;
        inflate = LayoutInflater.from(context);
        this.states = states;
    }

    @Override
    public int getNum() {
        return sccListsBeen.size();
    }

    @Override
    public View getContenView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled row; the ViewHolder kept as the tag holds the
        // three labels.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_lv_rectification_activity, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Long round = Long.parseLong(sccListsBeen.get(position).getRectification_deadline() + "000");
        // The deadline is formatted with the ZI_YMD_HMS pattern for every row but is shown only
        // when states is "2".
        String project_time = TimeTools.parseTime(String.valueOf(sccListsBeen.get(position).getRectification_deadline()), TimeTools.ZI_YMD_HMS);
        // With states "2" the row shows the deadline. Otherwise the label shows the finish time
        // when present and is cleared when not.
        if (states.equals("2")) {
            holder.tv_time_isok.setText("整改期限：" + project_time);
        } else {
            // A null finish time clears the label, so a recycled row does not keep text from an
            // earlier record.
            if (sccListsBeen.get(position).getRectification_finish_time() != null) {
                holder.tv_time_isok.setText("完成时间：" + TimeTools.parseTime(String.valueOf(sccListsBeen.get(position).getRectification_finish_time()), TimeTools.ZI_YMD_HMS));
            } else {
                holder.tv_time_isok.setText("");
            }
        }
        long currentTimeMillis = System.currentTimeMillis();

        // This view shows the first-level node name, not a time.
        holder.tv_time_rectification.setText(sccListsBeen.get(position).getFirst_level_node_name());
        holder.tv_person_create.setText("验收员：" + sccListsBeen.get(position).getInsert_user_name());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_time_rectification;
        private TextView tv_person_create;
        private TextView tv_time_isok;

        public ViewHolder(View view) {
            this.tv_time_rectification = (TextView) view.findViewById(R.id.tv_time_rectification);
            this.tv_person_create = (TextView) view.findViewById(R.id.tv_person_create);
            this.tv_time_isok = (TextView) view.findViewById(R.id.tv_time_isok);
        }
    }
}
