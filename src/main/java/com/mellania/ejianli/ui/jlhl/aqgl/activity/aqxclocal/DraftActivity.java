/*
 * Lists draft inspection records handed in by the calling screen and lets the user reopen one for
 * editing. onCreate reads the records from the "sccListsBeen" intent extra, and init either fills
 * the XListView through MyFraftAdapter or shows the no-data view. Tapping a row asks for
 * confirmation, then starts NewPatrolActivity with that record's safety_common_check_id and closes
 * this screen. The record list is shared by the adapter and the click handler, and row positions
 * map to it with an offset of one.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListEntity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 类名:Draftactivity
 */
public class DraftActivity extends BaseActivity {

    private XListView lv_draft;
    /**
     * This initial empty list is replaced in onCreate by whatever list the caller passed in.
     */
    private List<SccListEntity.MsgBean.SccListsBean> sccListsBeen =  new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_draft);
        setBaseTitle("草稿箱");
        sccListsBeen = (List<SccListEntity.MsgBean.SccListsBean>) getIntent().getSerializableExtra("sccListsBeen");
        init();
    }
    private void init() {
        lv_draft = (XListView) findViewById(R.id.lv_draft);
        // Pull-to-load-more is turned off because the whole draft list arrives at once through the
        // intent.
        lv_draft.setPullLoadEnable(false);
        lv_draft.setPullLoadEnable(false);

        // With no records no adapter is set and loadNoData shows the empty state, but the item
        // click listener below is still attached.
        if(sccListsBeen.size()>0){
            lv_draft.setAdapter(new MyFraftAdapter());
        }else{
            loadNoData();
        }
        lv_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The first button only shows a "取消" toast; the second opens the draft for
                // editing.
                Util.showDialog(context, "是否编辑草稿", "取消", "编辑",
                        new DialogButtonOnClickListener(){

                            @Override
                            public void onClick(View v) {
                                ToastUtils.shortgmsg(context,"取消");
                            }
                        }, new DialogButtonOnClickListener(){

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, NewPatrolActivity.class);
                               // the list view has a header row, so item positions are shifted by one
                               intent.putExtra("safety_common_check_id",""+sccListsBeen.get(position-1).getSafety_common_check_id());
                                startActivity(intent);
                                // Finishing here removes the draft list from the back stack, so
                                // returning from NewPatrolActivity does not land on this screen.
                                finish();
                            }
                        });



            }
        });

    }
    /**
     * Row count and row views come from sccListsBeen directly, with row i showing record i; the
     * list view's header accounts for the one-position shift seen in the click handler.
     */
    class MyFraftAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        public MyFraftAdapter() {
            inflate = LayoutInflater.from(context);
        }
        @Override
        public int getNum() {
            return sccListsBeen.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the TextView is looked up
            // only once for each inflated row.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_lv_draft, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The insert time goes through String.valueOf, then TimeTools.parseTime formats it
            // with the ZI_YMD pattern, and the row reads that date followed by "检查记录".
            String time =String.valueOf(sccListsBeen.get(position).getInsert_time());
            String project_time= TimeTools.parseTime(time,TimeTools.ZI_YMD);
            holder.tv_draft.setText(project_time+"检查记录");

            return convertView;
        }
        class ViewHolder {
            private TextView tv_draft;
            public ViewHolder(View view) {
                tv_draft = (TextView) view.findViewById(R.id.tv_draft);
            }

        }
    }
}
