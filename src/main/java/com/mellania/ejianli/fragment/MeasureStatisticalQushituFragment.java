/*
 * Draws a trend chart for the nodes and time range passed in the fragment arguments, beside a
 * fixed Y axis built as a list. initView must read the arguments first, then look up the views,
 * then fill them, since initDatas uses both. The chart receives the start and end times and the
 * node list. The axis is an adapter over eleven labels from 100 down to 0, and each row draws
 * short connector lines so the axis reads as one line.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureStatisticalNodeResult;
import com.mellania.ejianli.view.MeasureNodePlyChartLine;

import java.util.ArrayList;
import java.util.List;

public class MeasureStatisticalQushituFragment extends BaseFragment {
    private View view;
    private TextView tv_celiangfang, tv_flooor, tv_hegelv;
    /**
     * The time range handed to the chart; getLong yields 0 for a missing key.
     */
    private long startTime, endTime;
    private List<MeasureStatisticalNodeResult.Node> list;
    private MeasureNodePlyChartLine mnpcl;
    private String floorName, celiangfang;
    private ListView lv_yzhou;

    @Override
    public View initView() {
        view = View.inflate(activity, R.layout.fragment_statistical_qushitu, null);
        fetchIntent();
        bindViews();
        initDatas();
        return view;
    }

    private void initDatas() {
        mnpcl.setTime(startTime, endTime);
        mnpcl.setList(list);
        List<String> strList = new ArrayList<String>();
        // Counts down so the first row is the top of the axis: i=10 gives "100" and i=0 gives "0",
        // eleven labels in all.
        for (int i = 10; i >= 0; i--) {

            strList.add(i * 10 + "");
        }
        MyAdapter adapter = new MyAdapter(context, strList);
        lv_yzhou.setAdapter(adapter);
        tv_celiangfang.setText(celiangfang);
        tv_flooor.setText(floorName);
    }

    private void bindViews() {
        mnpcl = (MeasureNodePlyChartLine) view.findViewById(R.id.mnpcl_fragment_statistical_qushitu);
        tv_flooor = (TextView) view.findViewById(R.id.tv_flooor_item_statistical_details);
        tv_celiangfang = (TextView) view.findViewById(R.id.tv_celiangfang_item_statistical_details);
        tv_hegelv = (TextView) view.findViewById(R.id.tv_hegelv_item_statistical_details);
        lv_yzhou = (ListView) view.findViewById(R.id.lv_yzhou_fragment_statistical_qushitu);
    }

    private void fetchIntent() {
        Bundle bundle = getArguments();
        startTime = bundle.getLong("startTime");
        endTime = bundle.getLong("endTime");
        floorName = bundle.getString("floorName");
        celiangfang = bundle.getString("celiangfang");
        list = (List<MeasureStatisticalNodeResult.Node>) bundle.getSerializable("list");
    }

    /**
     * Renders one axis label per row, with a line segment above and below it.
     */
    class MyAdapter extends BaseListAdapter<String> {

        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.measure_qushitu_yzhou, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number_measure_qushitu_yzhou);
                viewHolder.v_up_line = convertView.findViewById(R.id.v_up_line_measure_qushitu_yzhou);
                viewHolder.v_down_line = convertView.findViewById(R.id.v_down_line_measure_qushitu_yzhou);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_number.setText(list.get(position));
            // The top row hides its upper segment and the bottom row hides its lower one, so the
            // axis line stops at 100 and at 0; INVISIBLE rather than GONE keeps each label in the
            // same place within its row.
            if (position == 0) {
                viewHolder.v_up_line.setVisibility(View.INVISIBLE);
                viewHolder.v_down_line.setVisibility(View.VISIBLE);
            } else if (position == list.size() - 1) {
                viewHolder.v_up_line.setVisibility(View.VISIBLE);
                viewHolder.v_down_line.setVisibility(View.INVISIBLE);
            } else {
                // Middle rows show both segments, and every branch sets both views because rows
                // are recycled.
                viewHolder.v_up_line.setVisibility(View.VISIBLE);
                viewHolder.v_down_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_number;
            private View v_up_line, v_down_line;
        }
    }
}
