/*
 * Fills item_all_fragment rows from DistributionTaskInfoTasks: the code name, a status label and
 * color from the numeric task status, the task name, the assigner, the key person and the expected
 * date. Views are looked up again on every getView call, without a holder.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DistributionTaskInfoTasks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllFragmentAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    /**
     * Row data as passed in. getCount treats null as empty, but getItem and getView need a
     * non-null list.
     */
    private List<DistributionTaskInfoTasks> task;

    public AllFragmentAdapter(Activity activity,List<DistributionTaskInfoTasks> task) {
        this.task = task;
        // Inflation and color lookups use the application context taken from the given Activity.
        context = activity.getApplicationContext();
    }
    @Override
    public int getCount() {
        return task!=null?task.size():0;
    }

    @Override
    public Object getItem(int position) {
        return task.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_fragment, null);
        }
        TextView tv_node_name= (TextView) convertView.findViewById(R.id.tv_node_name);
        TextView tv_confirm= (TextView) convertView.findViewById(R.id.tv_confirm);
        TextView tv_task= (TextView) convertView.findViewById(R.id.tv_task);
        TextView tv_organizer_name= (TextView) convertView.findViewById(R.id.tv_organizer_name);
        TextView tv_responsibility_name= (TextView) convertView.findViewById(R.id.tv_responsibility_name);
        TextView tv_time= (TextView) convertView.findViewById(R.id.tv_time);
        ImageView iv_zhenggai = (ImageView) convertView.findViewById(R.id.iv_zhenggai);
        tv_node_name.setText(task.get(position).getCode_name());
        // Status codes 0 to 5 each set a label and color through independent ifs. A value outside
        // that range leaves whatever text and color the reused view already had.
        if (task.get(position).getTask_status() == 0){
            tv_confirm.setText("未分配");
            tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_blue));
        }
        if (task.get(position).getTask_status() == 1){
            tv_confirm.setText("已分配");
            tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_assigned));
        }
        if (task.get(position).getTask_status() == 2){
            tv_confirm.setText("进行中");
            tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_in_task));
        }
        if (task.get(position).getTask_status() == 3){
            tv_confirm.setText("待确认");
            tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_confirm));
        }
        if (task.get(position).getTask_status() == 4){
            tv_confirm.setText("已驳回");
            tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_reject));
        }
        if (task.get(position).getTask_status() == 5){
            tv_confirm.setText("已完成");
            tv_confirm.setTextColor(context.getResources().getColor(R.color.bg_complete));
        }
        tv_task.setText(task.get(position).getName());
        tv_organizer_name.setText(task.get(position).getAssigner_name());
        tv_responsibility_name.setText(task.get(position).getKeyperson_name());
        task.get(position).getExpected_dt();
        // expected_dt holds seconds since the epoch in an int. It is widened to long before
        // multiplying by 1000 so the product does not overflow int; for example, 1500000000 s
        // becomes 1500000000000 ms.
        int time = task.get(position).getExpected_dt();
        //将时间戳转换成 年月日
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long times = Long.valueOf(time);
        String times1 = formatter.format(new Date(times * 1000L));
        tv_time.setText(times1);//10位的时间戳


        // The image is hidden for every row.
        iv_zhenggai.setVisibility(View.GONE);
        return convertView;
    }
}
