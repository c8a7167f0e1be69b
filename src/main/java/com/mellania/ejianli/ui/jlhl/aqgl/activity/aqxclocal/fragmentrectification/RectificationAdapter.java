/*
 * Binds rectification records to list rows showing a time, an overdue marker and the creator's
 * name. The states string given to the constructor chooses the time shown: "2" shows the deadline
 * and any other value shows the finish time. It also controls the overdue marker, which "3" always
 * hides and other values show once the deadline has passed. Rows read straight from the caller's
 * list, and each view is bound through a cached ViewHolder.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListEntity;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class RectificationAdapter extends MyBaseAdapter {

    private Context context;
    private LayoutInflater inflate;
    /**
     * Overwritten by the constructor argument, so the adapter reads the caller's list directly and
     * sees items appended to it once notifyDataSetChanged is called.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<>();
   /**
    * Compared with equals on every bind, so it must not be null.
    */
   private String states ;

    public RectificationAdapter(Context context, List<SccListEntity.MsgBean.SccListsBean> sccListsBeen,String states) {
        this.context = context;
        this.sccListsBeen = sccListsBeen;
        inflate = LayoutInflater.from(context);
        this.states =states;
    }

    @Override
    public int getNum() {
        return sccListsBeen.size();
    }

    @Override
    public View getContenView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null ;

        if(view == null){
            view = inflate.inflate(R.layout.item_lv_rectification_activity,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }

        if(states.equals("2")){
            String project_time = TimeTools.parseTime(String.valueOf(sccListsBeen.get(position).getRectification_deadline()),TimeTools.ZI_YMD_HM);
            viewHolder.tv_time_rectification.setText("整改期限：" + project_time);
        }else{
            String end_time = TimeTools.parseTime(String.valueOf(sccListsBeen.get(position).getRectification_finish_time()),TimeTools.ZI_YMD_HM);
            viewHolder.tv_time_rectification.setText("完成时间：" + end_time);
        }

        //是否超时
        long curTime = System.currentTimeMillis();
        // Appending three zeros turns the seconds value into milliseconds for comparison with
        // currentTimeMillis, e.g. 1700000000 becomes 1700000000000; parseLong throws if the
        // value's text is not a plain number.
        long fication_deadline = Long.parseLong(sccListsBeen.get(position).getRectification_deadline() + "000");
        if(states.equals("3")){
            viewHolder.tv_time_isok.setVisibility(View.GONE);
        }else {
            // The marker appears only when the current time is strictly past the deadline; at or
            // before it, the marker is hidden.
            if(curTime > fication_deadline){
                viewHolder.tv_time_isok.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_time_isok.setVisibility(View.GONE);
            }
        }




        viewHolder.tv_person_create.setText("创建人：" +sccListsBeen.get(position).getInsert_user_name());


        return view;
    }

    class ViewHolder {

        private TextView tv_time_rectification;
        private TextView tv_person_create;
        private TextView tv_time_isok;

        public ViewHolder(View view) {
            tv_time_rectification = (TextView) view.findViewById(R.id.tv_time_rectification);
            tv_person_create = (TextView) view.findViewById(R.id.tv_person_create);
            tv_time_isok = (TextView) view.findViewById(R.id.tv_time_isok);
        }
    }
}
