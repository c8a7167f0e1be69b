/*
 * Lists the statistical nodes handed over in the fragment arguments, with no network request, and
 * opens the task list screen for a tapped node. initView reads the node list, floor name,
 * measuring party and tab index from the bundle. It then either shows the no-data text or attaches
 * an adapter over that same list. Every row repeats the bundle's floor name and measuring party
 * next to the node's own pass rate, name and confirm time.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureStatisticalNodeResult;
import com.mellania.ejianli.ui.MeasureTaskListActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.util.List;

/*
 * 实测实量列表子项
 */
public class MeasureStatisticalDetailsFragment extends BaseFragment {
    private String floorName, celiangfang;
    private List<MeasureStatisticalNodeResult.Node> list;
    /**
     * The -1 start value is overwritten in initView, where getInt yields 0 if the key is missing.
     */
    private int curentTabState = -1;

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.base_listview, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_base_listview);
        TextView tv_no_data = (TextView) view.findViewById(R.id.tv_no_data_base_listview);
        Bundle bundle = getArguments();
        // The list arrives as a Serializable and is cast without a check; if it is null or empty,
        // the no-data text is shown and no adapter is set.
        list = (List<MeasureStatisticalNodeResult.Node>) bundle.getSerializable("list");
        floorName = bundle.getString("floorName");
        celiangfang = bundle.getString("celiangfang");
        curentTabState = bundle.getInt("curentTabState");
        if (list == null || list.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            lv.setAdapter(new MyAdapter(context, list));
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This is a plain ListView with no rows added above the data, so the click
                // position indexes the list directly, unlike the one-row offset in
                // MeasureNodeFragment.
                MeasureStatisticalNodeResult.Node node = list.get(position);
                // Sends fewer extras than MeasureNodeFragment: no assigner name and no project
                // name.
                Intent intent = new Intent(context, MeasureTaskListActivity.class);
                intent.putExtra("curentTabState", curentTabState);
                intent.putExtra("name", node.name);
                intent.putExtra("leader_name", node.leader_name);
                intent.putExtra("leaderId", node.leader);
                intent.putExtra("actual_measure_task_id", node.actual_measure_task_id);
                startActivity(intent);
            }
        });
        return view;
    }

    class MyAdapter extends BaseListAdapter<MeasureStatisticalNodeResult.Node> {

        public MyAdapter(Context context, List<MeasureStatisticalNodeResult.Node> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fragment_statistical_details, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_floor = (TextView) convertView.findViewById(R.id.tv_flooor_item_statistical_details);
                viewHolder.tv_hegelv = (TextView) convertView.findViewById(R.id.tv_hegelv_item_statistical_details);
                viewHolder.tv_node = (TextView) convertView.findViewById(R.id.tv_node_item_statistical_details);
                viewHolder.tv_celiangfang = (TextView) convertView.findViewById(R.id.tv_celiangfang_item_statistical_details);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_item_statistical_details);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MeasureStatisticalNodeResult.Node node = list.get(position);
            // Floor name and measuring party come from the arguments, so every row shows the same
            // two values.
            viewHolder.tv_floor.setText(floorName);
            // qualified_rate is scaled to a percentage before Util.keepTwoDecimal formats it; a
            // rate of 0.875 becomes 87.5, then follows the "合格率 " label and gets a "%" suffix.
            viewHolder.tv_hegelv.setText("合格率 " + Util.keepTwoDecimal((node.qualified_rate * 100.0)) + "%");
            viewHolder.tv_node.setText(node.name);
            viewHolder.tv_celiangfang.setText(celiangfang);
            // This formatted value is only logged; the row shows the separate parseTime result
            // below.
            String time = TimeTools.createTime(node.confirm_time + "");
            UtilLog.e("tag", "得到的时间" + time);
            // confirm_time is turned into a string and formatted by TimeTools.parseTime for
            // display.
            viewHolder.tv_time.setText(TimeTools.parseTime(node.confirm_time + ""));
            return convertView;
        }

        class ViewHolder {
            private TextView tv_floor;
            private TextView tv_hegelv;
            private TextView tv_node;
            private TextView tv_celiangfang;
            private TextView tv_time;
        }
    }
}
