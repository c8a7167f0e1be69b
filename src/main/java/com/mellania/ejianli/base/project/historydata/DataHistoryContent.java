/*
 * Lists one level of a document category tree, fetched from the server by parent_type, and lets
 * the user tap through it. A tap on an entry with is_root 0 starts another instance of this same
 * activity one level deeper, with the entry's template_type_id as the new parent_type. A tap on an
 * entry with is_root 1 either opens a page chosen by originated and model, or, in archive mode
 * (isFromGuidang), returns the entry's name and id as the result. Archive results travel back up
 * through every nested instance via onActivityResult, each one finishing in turn. onReloadClick
 * re-runs getDatas after a failed load.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.DataHistoryAdapter;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.base.project.updatehistorydata.InformMeetingDataActivity;
import com.mellania.ejianli.base.project.updatehistorydata.TaskIndependenceDataActivity;
import com.mellania.ejianli.bean.DataHistoryInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.JournalHistoryManageActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据手机资料类别内容
 */
public class DataHistoryContent extends BaseActivity {

    /**
     * These are assigned by ViewUtils.inject in onCreate, which must run before initData touches
     * tv_title and iv_back.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_data_content_history)
    private ListView lv_data_content_history;
    @ViewInject(R.id.ll_project_title)
    private RelativeLayout ll_project_title;

    /**
     * Replaced on each successful load. The item click listener reads entries from it by list
     * position, so it must match what the adapter shows.
     */
    private List<DataHistoryInfo.MsgEntity.DocumentsEntity> data;

    private DataHistoryAdapter dataHistoryAdapter;

    private String project_id;
    private String project_group_id;

    /**
     * Set from the intent extra in fetchIntent, and overwritten again when a deeper level returns
     * a result.
     */
    private boolean isFromGuidang = false;//是否是从电子归档那里跳转过来的

    /**
     * Request code used for the nested instance of this activity started from the item click
     * listener.
     */
    private final int TO_XUNHUAN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_data_history_content, R.id.rl_tiltle, R.id.lv_data_content_history);
        ViewUtils.inject(this,this);
        fetchIntent();
        initData();
        getDatas();
    }

    /**
     * 从上一个页面获取intent 值
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_id=intent.getStringExtra("project_id");
        project_group_id=intent.getStringExtra("project_group_id");
        // Stays false when the caller does not pass the extra.
        isFromGuidang=intent.getBooleanExtra("isFromGuidang",isFromGuidang);
    }

    private void initData() {

        Intent intent = getIntent();
        // parent_type is read again separately in getDatas.
        final String type = intent.getStringExtra("parent_type");
        String name = intent.getStringExtra("name");
        tv_title.setText(name);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.i("DataHistoryContent",type);
    }

    /**
     * 获取数据资料的数据
     */
    private void getDatas() {
        // Paired with loadSuccess or loadNonet in the callback below.
        loadStart();
        String type=getIntent().getStringExtra("parent_type");
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String url = ConstantUtils.getPhoneDocuments;
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addHeader("Authorization", token);
        // Selects which level of the tree the server returns. The top level uses the caller's
        // parent_type; deeper levels use the tapped entry's template_type_id.
        params.addQueryStringParameter("parent_type",type);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                Log.i("datacontent",msg.toString());
                // Shows the no-network state, whose reload button leads to onReloadClick and
                // another getDatas call.
                loadNonet();
                Toast.makeText(DataHistoryContent.this,"获取数据失败",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("datacontent",responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Both errcode and msg must be present, or JSONException sends control to the
                    // catch block.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Called before errcode is checked, so a non-200 reply first marks success and
                    // then switches to loadNonet below.
                    loadSuccess();
                    if(str.equals("200")){
                        DataHistoryInfo dataHistoryInfo = JsonUtils.ToGson(responseInfo.result, DataHistoryInfo.class);
                        data = dataHistoryInfo.getMsg().getDocuments();

                        // A null document list only shows a toast. An empty but non-null list
                        // gives an empty ListView without a toast.
                        if(data!=null) {
                            dataHistoryAdapter = new DataHistoryAdapter(DataHistoryContent.this, data);
                            lv_data_content_history.setAdapter(dataHistoryAdapter);

                            // The listener is set again on each successful load and reads the
                            // current data field.
                            lv_data_content_history.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // is_root 1 opens or returns the template, 0 descends one
                                    // level, and any other value does nothing.
                                    int isRoot = data.get(position).getIs_root();
                                    String type=data.get(position).getTemplate_type_id();
                                    String name=data.get(position).getName();
                                    if (isRoot==1){//跳转到其模板页面，应该根据其originated来区分跳转到具体页面
                                        // Archive mode: the entry's name and template_type_id go
                                        // back to the caller, with isFromGuidang set to true.
                                        if (isFromGuidang){
                                            Intent intent=new Intent();
                                            intent.putExtra("isFromGuidang",isFromGuidang);
                                            intent.putExtra("template_type_name",data.get(position).getName());
                                            intent.putExtra("template_type_id",data.get(position).getTemplate_type_id());
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        }else {
                                            String taskType = data.get(position).getOriginated();
                                            // originated "1" or "3" opens
                                            // TaskIndependenceDataActivity, "2" branches on the
                                            // model, and any other value does nothing.
                                            if (taskType.equals("1") || taskType.equals("3")) {//任务独立模式,跳转到独立任务内容的页面
                                                Intent intent = new Intent(DataHistoryContent.this, TaskIndependenceDataActivity.class);
                                                intent.putExtra("project_id", project_id);
                                                intent.putExtra("project_group_id", project_group_id);
                                                intent.putExtra("template_type_id", type);
                                                intent.putExtra("originated", taskType);
                                                intent.putExtra("name",name);
                                                startActivity(intent);
                                            } else if (taskType.equals("2")) {//挂靠模式，根据其任务类别的不同跳转到各自不同的页面
                                                // The model code chooses the target page. A model
                                                // matching none of R01, M01, L01, N01–N04 or S01
                                                // does nothing.
                                                String taskmodle = data.get(position).getModel();
                                                if (taskmodle.equals("R01")) {//跳转到周月报的页面
                                                    // Read from SpUtils under the key as written, null
                                                    // when absent, and passed on as projectinfo.
                                                    String projectGroupInfo = SpUtils.getInstance(getApplicationContext()).get("peojectgroupinfo", null);
                                                    Intent intent = new Intent(DataHistoryContent.this, MonthWeekDayReportActivity.class);
                                                    intent.putExtra("project_group_id", project_group_id);
                                                    intent.putExtra("projectinfo", projectGroupInfo);
                                                    intent.putExtra("isHistory", true);
                                                    intent.putExtra("project_id", project_id);
                                                    intent.putExtra("template_type_id", type);
                                                    intent.putExtra("originated", taskType);
                                                    intent.putExtra("name",name);
                                                    startActivity(intent);
                                                } else if (taskmodle.equals("M01")) {
                                                    Intent intent = new Intent(DataHistoryContent.this, InformMeetingDataActivity.class);
                                                    intent.putExtra("project_id", project_id);
                                                    intent.putExtra("project_group_id", project_group_id);
                                                    intent.putExtra("template_type_id", type);
                                                    intent.putExtra("taskmodle", taskmodle);
                                                    // M01 and the N01–N04 models open the same activity,
                                                    // told apart by is_meeting "1" versus "2" together
                                                    // with taskmodle.
                                                    intent.putExtra("is_meeting", "1");
                                                    intent.putExtra("name",name);
                                                    intent.putExtra("meeting_name", "会议资料");
                                                    startActivity(intent);
                                                } else if (taskmodle.equals("L01")) {
                                                    Intent intent = new Intent(DataHistoryContent.this, JournalHistoryManageActivity.class);
                                                    intent.putExtra("project_id", project_id);
                                                    intent.putExtra("project_group_id", project_group_id);
                                                    intent.putExtra("template_type_id", type);
                                                    intent.putExtra("name",name);
                                                    startActivity(intent);
                                                }else if (taskmodle.equals("N01")||taskmodle.equals("N02")
                                                        ||taskmodle.equals("N03")||taskmodle.equals("N04")){
                                                    Intent intent=new Intent(DataHistoryContent.this,InformMeetingDataActivity.class);
                                                    intent.putExtra("taskmodle",taskmodle);
                                                    intent.putExtra("project_id", project_id);
                                                    intent.putExtra("project_group_id", project_group_id);
                                                    intent.putExtra("template_type_id", type);
                                                    intent.putExtra("is_meeting", "2");
                                                    intent.putExtra("name",name);
                                                    startActivity(intent);
                                                }else if (taskmodle.equals("S01")){
                                                    Intent intent = new Intent(DataHistoryContent.this, Schedules.class);
                                                    intent.putExtra("isHistory", true);
                                                    intent.putExtra("project_id", project_id);
                                                    intent.putExtra("project_group_id", project_group_id);
                                                    intent.putExtra("template_type_id", type);
                                                    intent.putExtra("originated", taskType);
                                                    intent.putExtra("name",name);
                                                    // floorId is filled with the same project_id value.
                                                    intent.putExtra("floorId", project_id);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    }else if (isRoot==0){//循环进入下一层的提交
                                        // Started for a result so that an archive-mode pick made
                                        // at a deeper level can travel back through this instance.
                                        Intent intent=new Intent(DataHistoryContent.this,DataHistoryContent.class);
                                        intent.putExtra("parent_type", type);
                                        intent.putExtra("name", name);
                                        intent.putExtra("project_id",project_id);
                                        intent.putExtra("project_group_id",project_group_id);
                                        Log.i("type",type+"--"+isRoot);
                                        intent.putExtra("isFromGuidang",isFromGuidang);
                                        startActivityForResult(intent,TO_XUNHUAN);
                                    }
                                }
                            });
                        }else
                            Toast.makeText(getApplicationContext(),"没有资料，请选择其他目录",Toast.LENGTH_SHORT).show();
                    }else{
                        // A non-200 errcode shows the no-network state and the server's msg.
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply also ends in the no-network state, so reload can retry it.
                    loadNonet();
                }
            }
        });
    }

    /**
     * 点击nonet页面的刷新按钮执行的回掉方法
     */
    @Override
    public void onReloadClick() {
        // Re-runs the whole load with the same parent_type from the intent.
        super.onReloadClick();
        //刷新方法
        getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each instance that gets RESULT_OK with isFromGuidang true hands the same intent to its
        // own caller and finishes. For example, a pick made three levels deep closes levels three,
        // two and one in turn, and the original caller receives template_type_name and
        // template_type_id.
        if (requestCode==TO_XUNHUAN){
            if (resultCode==RESULT_OK&&data!=null){
                // Overwrites the field, falling back to false when the child's result lacks the
                // extra.
                isFromGuidang=data.getBooleanExtra("isFromGuidang",false);
                if (isFromGuidang){
                    setResult(RESULT_OK,data);
                    finish();
                }
            }
        }
    }
}
