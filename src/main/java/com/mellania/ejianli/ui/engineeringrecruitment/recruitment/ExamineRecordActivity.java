/*
 * Lists the audit records passed in through the "auditor" intent extra. Each row shows the bidder
 * units, one per line, the bid and audit opinions, the auditor's name, both dates and a failure
 * marker. The records are read in fetchIntent before the views are bound and the adapter is set.
 * An absent or empty list shows the no-data state, with the adapter still attached and showing
 * zero rows.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 招投标模块  审核记录展示界面
 */
public class ExamineRecordActivity extends BaseActivity {


    private ListView lv_examine_record;
    /**
     * This initial list is replaced in fetchIntent by whatever the extra holds, which may be null;
     * getCount and initData both allow for that.
     */
    private List<GetTendering.Auditor> auditor = new ArrayList<>();
    private LvAdapter lvAdapter;

    /**
     * fetchIntent must come before initData, which checks the records that fetchIntent loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_examine_record);
        fetchIntent();
        bindViews();
        initData();
    }

    private void initData() {

        setBaseTitle("审核记录");
        // A null or empty list shows the no-data state. The adapter is still set below, and
        // getCount then returns 0.
        if (auditor == null || (auditor != null && auditor.size() == 0)) {
            loadNoData();
        }
        // Logs the received records serialized as JSON.
        UtilLog.e("tag", JsonUtils.toJSonStr(auditor));
        lvAdapter = new LvAdapter();
        lv_examine_record.setAdapter(lvAdapter);


    }

    private void fetchIntent() {
        // This is an unchecked cast. If the extra is not a List at all, a ClassCastException is
        // thrown here; a missing extra yields null.
        auditor = (List<GetTendering.Auditor>) getIntent().getSerializableExtra("auditor");
    }

    private void bindViews() {
        lv_examine_record = (ListView) findViewById(R.id.lv_examine_record);
    }


    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return auditor == null ? 0 : auditor.size();
        }

        /**
         * Rows are read by position straight from auditor in getView, not through getItem or
         * getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // 每次都重新创建条目视图
            if (true) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_examine_record, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_bid_opinion = (TextView) convertView.findViewById(R.id.tv_bid_opinion);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_auditor_opinion = (TextView) convertView.findViewById(R.id.tv_auditor_opinion);
                holder.tv_auditor_user_name = (TextView) convertView.findViewById(R.id.tv_auditor_user_name);
                holder.tv_auditor_time = (TextView) convertView.findViewById(R.id.tv_auditor_time);
                holder.tv_bid_time = (TextView) convertView.findViewById(R.id.tv_bid_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bid_unit_name is comma-separated and each part goes on its own line, so "A,B"
            // becomes "A\nB". A value made only of commas splits into zero parts and leaves the
            // text empty.
            String[] names = auditor.get(position).bid_unit_name.split(",");
            if (names.length > 0) {
                String unit_name = "";
                for (int i = 0; i < names.length; i++) {
                    if (i == 0) {
                        unit_name = names[i];
                    } else {
                        unit_name += "\n" + names[i];
                    }
                }
                holder.tv_unit_name.setText(unit_name);
            } else {
                holder.tv_unit_name.setText("");
            }
            holder.tv_auditor_opinion.setText(auditor.get(position).auditor_opinion);
            holder.tv_bid_opinion.setText(auditor.get(position).bid_opinion);
            holder.tv_auditor_user_name.setText(auditor.get(position).auditor_user_name);
            // A null time leaves the field blank; otherwise it is formatted as a year-month-day
            // date with TimeTools.BAR_YMD.
            if (auditor.get(position).bid_time != null) {
                holder.tv_bid_time.setText(TimeTools.parseTime(auditor.get(position).bid_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_bid_time.setText("");
            }
            if (auditor.get(position).auditor_time != null) {
                holder.tv_auditor_time.setText(TimeTools.parseTime(auditor.get(position).auditor_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_auditor_time.setText("");
            }

            // Status "4" shows the 不通过 marker. Every other status blanks the marker and makes it
            // INVISIBLE, so the row keeps its layout space.
            if ("4".equals(auditor.get(position).status)) {
                holder.tv_status.setText("不通过");
                holder.tv_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status.setText("");
                holder.tv_status.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the row's text views; the holder is stored as the row's tag.
         */
        class ViewHolder {
            public TextView tv_unit_name;
            public TextView tv_bid_opinion;
            public TextView tv_status;
            public TextView tv_auditor_opinion;
            public TextView tv_auditor_user_name;
            public TextView tv_auditor_time;
            public TextView tv_bid_time;
        }
    }
}
