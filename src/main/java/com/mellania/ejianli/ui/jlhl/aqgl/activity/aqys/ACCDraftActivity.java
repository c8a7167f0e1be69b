/*
 * Lists acceptance drafts (process_schedule "4", status "0") in a single request whose page size
 * is the "num" count passed in the launching intent. Pull-to-refresh and load-more are turned off.
 * Each successful response replaces the list and installs a new MyFraftAdapter, which reads the
 * activity's sccListsBeen directly. Tapping a row asks for confirmation, then opens
 * StartAcceptanceActivity with that draft's acceptance and node ids and closes this screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.AccListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收草稿箱
 */

public class ACCDraftActivity extends BaseActivity {
    private XListView lv_draft;
    List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();
    private String check_process = "4";
    private String status = "0";
    /**
     * Requested page size; when the intent has no "num" extra it stays 0, and pageSize is sent as
     * "0".
     */
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_draft);
        setBaseTitle("草稿箱");
        num = getIntent().getIntExtra("num", 0);
        lv_draft = (XListView) findViewById(R.id.lv_draft);
        // With both gestures disabled, the request started in onCreate is the only load this
        // screen performs.
        lv_draft.setPullLoadEnable(false);
        lv_draft.setPullRefreshEnable(false);
        netData();
        lv_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                Util.showDialog(context, "是否编辑草稿", "取消", "编辑", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.shortgmsg(context,"取消");
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only "i" is used below; the dialog callback reads the final parameter
                        // captured from the item click.
                        int positon = i;
                        Intent intent=new Intent(context, StartAcceptanceActivity.class);
                        // The XListView header occupies position 0, so row i is sccListsBeen.get(i
                        // - 1).
                        intent.putExtra("safety_acceptance_id",sccListsBeen.get(i-1).getSafety_acceptance_id());
                        intent.putExtra("node_id",sccListsBeen.get(i-1).getNode_id());
                        startActivity(intent);
                        // Finishing removes the draft list from the back stack, so going back from
                        // the editor does not return here.
                        finish();
                    }
                });
            }
        });
    }

    //网络请求
    private void netData() {
        netHttpIP = new NetUtill(new MyCallBack<AccListEntity>() {
            @Override
            public void onMySucess(AccListEntity accListsBeen) {
                // Replaces the list reference and installs a new adapter rather than notifying an
                // old one; the adapter reads this field through the enclosing activity on every
                // call.
                sccListsBeen = accListsBeen.getMsg().getSafetyAccLists();
                    lv_draft.setAdapter(new MyFraftAdapter());
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请求异常：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String group_id = SpUtils.getInstance(context).get("project_group_id", null);
        // The header and group id use the values stored in SpUtils under "token" and
        // "project_group_id".
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", group_id);
        params.addQueryStringParameter("process_schedule", check_process);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", num + "");
        netHttpIP.request(params, ConstantUtils.getSafetyAccLists, HttpRequest.HttpMethod.GET);
    }

    /**
     * Row adapter whose count and rows come from the enclosing activity's sccListsBeen, so it
     * follows whichever list that field currently holds.
     */
    class MyFraftAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return sccListsBeen.size();
        }

        @Override
        public View getContenView(int poisition, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                view = inflate.inflate(R.layout.item_lv_draft_acc, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // insert_time is turned into a string, formatted by TimeTools.parseTime with the
            // ZI_YMD pattern, and then labelled as a check record.
            String timeStr = String.valueOf(sccListsBeen.get(poisition).getInsert_time());
            String time = TimeTools.parseTime(timeStr, TimeTools.ZI_YMD);
            holder.tv_draft.setText(time + "检查记录");
            holder.tv_draft_name.setText(sccListsBeen.get(poisition).getNode_name());
            return view;
        }

        class ViewHolder {
            private TextView tv_draft;
            private TextView tv_draft_name;

            public ViewHolder(View itemView) {
                tv_draft = (TextView) itemView.findViewById(R.id.tv_draft);
                tv_draft_name = (TextView) itemView.findViewById(R.id.tv_draft_name);
            }
        }
    }
}
