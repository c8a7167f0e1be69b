/*
 * Loads the details of one safety check's rectification and, at process step "2", lets the user
 * save or submit it. onCreate reads the check id, step and state from the launching intent, then
 * binds the views and hides the save, submit and checkbox controls unless the step is "2". Every
 * onResume reloads the details with a GET, and initData fills the header, deadline, measures text,
 * unit list and record list from the response. Both buttons set the shared status field before
 * sendOkNet posts it. A successful submit then asks RedPaperUtil whether to show a red-packet
 * popup, and tapping a record opens an edit or a review screen depending on step and state.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SendSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * context, netHttpIP and the loading helpers (loadStart, loadSuccess, loadNonet) are not declared
 * here and come from BaseActivity.
 */
public class ProblemRectificationActivity extends BaseActivity {
    //顶部
    private TextView tv_process_title_problem_rectification, tv_name_problem_rectification, tv_process_time_problem_rectification;
    private LinearLayout ll_patrol_record_problem_rectification, ll_patrol_ietm_rectification,
            ll_time_problem_rectification;
    private MyListView lv_problem_rectification, lv_unit;

    //巡查记录
    private TextView tv_item_patrol_problem_rectifition, tv_location_problem_rectifition;
    private ImageView iv_unit_add_problem_rectifition;
    //整改时间
    private TextView tv_time_problem_rectification;
    //整改措施
    private EditText et_content_problem_rectifition;

    //是否通过检查
    private CheckBox checkBox_ok_problem_rectifition;
    //巡查项单位数
    private TextView tv_unit_num_problem_rectifition;
    private Button bt_send_problem_rectifition,bt_upload;

    /**
     * The "0" default is overwritten in bindIntent by the intent extra, which is null when the
     * extra is absent.
     */
    private String safety_common_check_id = 0 + "";
    private String rectification_units = "";
    private String rectification_idea = "";
    private int ALTER_DATA = 8;
    private ScrollView scroll_view;
    //整改时间
    private String rectification_deadline;

    private List<SccDetailsEntity.MsgBean.QuestionListsBean> questionListsBeen;
    private RedPaperUtil redPaperUtil;
    /**
     * Filled once by initData and kept across reloads; MyUnitAdapter reads it directly.
     */
    private List<String> units = new ArrayList<>();
    private String date1;
    //流程标识
    private String check_process = "0";
    //状态
    private String states = "0";
    /**
     * Replaced by each details response and forwarded unchanged to whichever record screen is
     * opened.
     */
    String insert_unit_name = "";
    /**
     * "1" means save and "2" means submit. A button sets it just before sendOkNet, and it both
     * goes into the POST body and picks the success branch.
     */
    private String status="0";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.problem_rectification_aty);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setBaseTitle("确定整改详情");
        // bindIntent must run before bindViews, because bindViews reads check_process. The intent
        // must carry "check_process" and "states", or the equals calls on them fail.
        bindIntent();
        bindViews();
        setListener();
    }

    /**
     * getStringExtra returns null for a missing key, so any absent extra replaces the field's
     * default with null.
     */
    private void bindIntent() {
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        check_process = getIntent().getStringExtra("check_process");
        states = getIntent().getStringExtra("states");
    }

    private void bindViews() {
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        tv_process_title_problem_rectification = (TextView) findViewById(R.id.tv_process_title_problem_rectification);
        tv_name_problem_rectification = (TextView) findViewById(R.id.tv_name_problem_rectification);
        tv_process_time_problem_rectification = (TextView) findViewById(R.id.tv_process_time_problem_rectification);
        ll_patrol_record_problem_rectification = (LinearLayout) findViewById(R.id.ll_patrol_record_problem_rectification);
        lv_problem_rectification = (MyListView) findViewById(R.id.lv_problem_rectification);
        lv_unit = (MyListView) findViewById(R.id.lv_unit);

        // The record list stays hidden until initData receives at least one record.
        lv_problem_rectification.setVisibility(View.GONE);
        ll_patrol_ietm_rectification = (LinearLayout) findViewById(R.id.ll_patrol_ietm_rectification);
        iv_unit_add_problem_rectifition = (ImageView) findViewById(R.id.iv_unit_add_problem_rectifition);
        iv_unit_add_problem_rectifition.setVisibility(View.GONE);
        ll_time_problem_rectification = (LinearLayout) findViewById(R.id.ll_time_problem_rectification);

        tv_time_problem_rectification = (TextView) findViewById(R.id.tv_time_problem_rectification);

        et_content_problem_rectifition = (EditText) findViewById(R.id.et_content_problem_rectifition);

        // The measures text comes from the server in initData and is shown read-only here.
        et_content_problem_rectifition.setFocusable(false);
        checkBox_ok_problem_rectifition = (CheckBox) findViewById(R.id.checkBox_ok_problem_rectifition);

        bt_send_problem_rectifition = (Button) findViewById(R.id.bt_send_problem_rectifition);
        bt_upload=(Button)findViewById(R.id.bt_upload);
        // Only step "2" keeps the submit and save buttons and the checkbox visible; any other step
        // shows the page as view-only.
        if (!check_process.equals("2")) {
            bt_send_problem_rectifition.setVisibility(View.GONE);
            bt_upload.setVisibility(View.GONE);
            checkBox_ok_problem_rectifition.setVisibility(View.GONE);
            et_content_problem_rectifition.setFocusable(false);
        }
    }

    private void setListener() {
        // Submit and save share sendOkNet and differ only in the status value they set first.
        bt_send_problem_rectifition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status="2";
                sendOkNet();
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status="1";
                sendOkNet();
            }
        });

        // The position i indexes questionListsBeen. The list is only made visible after initData
        // has set that list, so a tap always finds it loaded.
        lv_problem_rectification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Step "2" with state "2" opens the edit screen; every other combination opens the
                // review screen. Both receive the same extras, and the "safety_common_check_id"
                // extra carries the tapped question's id rather than the check's id.
                if (check_process.equals("2") && states.equals("2")) {
                    Intent intent = new Intent(context, AlterPatrolRecordActivity.class);
                    SccDetailsEntity.MsgBean.QuestionListsBean bean = questionListsBeen.get(i);
                    intent.putExtra("bean", bean);
                    intent.putExtra("safety_common_check_id", questionListsBeen.get(i).getSafety_common_check_question_id() + "");
                    intent.putExtra("check_process", check_process);
                    intent.putExtra("states", states);
                    intent.putExtra("insert_unit_name", insert_unit_name);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ReviewPatrolRecordActivity.class);
                    SccDetailsEntity.MsgBean.QuestionListsBean bean = questionListsBeen.get(i);
                    intent.putExtra("bean", bean);
                    intent.putExtra("safety_common_check_id", questionListsBeen.get(i).getSafety_common_check_question_id() + "");
                    intent.putExtra("check_process", check_process);
                    intent.putExtra("states", states);
                    intent.putExtra("insert_unit_name", insert_unit_name);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Shows the loading state, then POSTs the check id and the current status. The callback runs
     * later, so it reads status at the time the response arrives.
     */
    private void sendOkNet() {
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<SendSccCheckBean>() {
            @Override
            public void onMySucess(SendSccCheckBean SendSccCheckBean) {
                loadSuccess();
                String msg = SendSccCheckBean.getMsg();
                msg = SendSccCheckBean.getMsg();
                // Sent on every successful save or submit, before the branch on status, so
                // listeners of this action refresh in both cases.
                Intent intent = new Intent("com.action.broadcast.updataacc");
                intent.putExtra("isUp", true);
                sendBroadcast(intent);
                if (status.equals("1")){
                    ToastUtils.centermsg(context, "保存成功");
                }else{
                    // May be null if no project group id was ever stored; it is passed through as
                    // is.
                    String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                    // The helper and its two listeners are created on the first successful submit
                    // only; later submits reuse the same instance.
                    if (redPaperUtil == null) {
                        redPaperUtil = new RedPaperUtil(context);
                        //请求红包数据变化的监听
                        redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                            @Override
                            public void OnRedPaperDataChange(String change) {
                                // Reached when RedPaperUtil reports a change to red-packet data;
                                // the page then closes.
                                ToastUtils.imgmsg(context, "提交整改成功", true);
                                finish();
                            }
                        });
                        //网络请求后 是否创建红包 监听。
                        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                            @Override
                            public void onIsCreateRewordOrder(String result, String unitResult) {
                                UtilLog.e("tag", "走过创建");

                                // Only a result of 1 shows the red-packet popup, anchored to the
                                // patrol-record block. Any other value ends the flow at once.
                                if (1 == Integer.parseInt(result)) {
                                    UtilLog.e("tag", "可以创建");
                                    // The helper's context is set again before the popup is shown.
                                    redPaperUtil.context = context;
                                    redPaperUtil.showRedPaperPW(context, ll_patrol_record_problem_rectification);
                                }
                            }
                        });
                    }

                    // Asks whether a reward order can be created for this check; the answer
                    // arrives in onIsCreateRewordOrder above.
                    redPaperUtil.isCreateRewordOrder(context, project_group_id,"35",safety_common_check_id);
                }


            }

            @Override
            public void onMyFail(HttpException e, String s) {
                // loadSuccess also runs on failure so the loading state ends; the server's message
                // is then shown in a short toast.
                loadSuccess();
                ToastUtils.shortgmsg(context, s);
            }
        });
        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header, as in netData.
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addBodyParameter("safety_common_check_id", safety_common_check_id);
        params.addBodyParameter("status", status);
        netHttpIP.request(params, ConstantUtils.saveSccRectification, HttpRequest.HttpMethod.POST);
    }


    /**
     * GETs the check details with step "1" and a details_status from judge. Success fills the page
     * through initData, and failure switches to the no-network state.
     */
    private void netData() {
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
            @Override
            public void onMySucess(SccDetailsEntity sccDetailsEntity) {
                loadSuccess();
                initData(sccDetailsEntity);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                loadNonet();
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addQueryStringParameter("safety_common_check_id", safety_common_check_id);
        params.addQueryStringParameter("step", "1");
        params.addQueryStringParameter("details_status", judge());

        netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
    }

    /**
     * Passes "2", "4" and "6" through unchanged and maps any other state to "1". For example,
     * state "3" or "0" requests details_status "1". states must be non-null.
     */
    private String judge() {
        String details_status = "1";
        if (states.equals("2")) {
            details_status = "2";
        } else if (states.equals("4")) {
            details_status = "4";
        } else if (states.equals("6")) {
            details_status = "6";
        } else {
            details_status = "1";
        }

        return details_status;
    }


    /**
     * Reads the question list and the insert unit name into fields, then fills the header texts,
     * the deadline, the measures text and both lists.
     */
    private void initData(SccDetailsEntity sccDetailsEntity) {
        SccDetailsEntity.MsgBean msgBean = sccDetailsEntity.getMsg();
        questionListsBeen = msgBean.getQuestionLists();
        insert_unit_name = sccDetailsEntity.getMsg().getInsert_unit_name();
        String item_names = "";
        for (int i = 0; i < questionListsBeen.size(); i++) {
            item_names = item_names + questionListsBeen.get(i).getProject_ids_name();
        }
        //顶部
        tv_process_title_problem_rectification.setText(sccDetailsEntity.getMsg().getProject_group_name());
        tv_name_problem_rectification.setText(msgBean.getInsert_user_name());
        // The insert time is shown as a date only, and the deadline as a date with hours and
        // minutes, using the two TimeTools formats.
        String insert_time = TimeTools.parseTime(String.valueOf(msgBean.getInsert_time()), TimeTools.ZI_YMD);
        String deadline_time = TimeTools.parseTime(String.valueOf(msgBean.getRectification_deadline()), TimeTools.ZI_YMD_HM);
        tv_process_time_problem_rectification.setText(insert_time);
        tv_time_problem_rectification.setText(deadline_time);
        String rectification_units_name = msgBean.getRectification_units_name();
        et_content_problem_rectifition.setText(msgBean.getRectification_idea());
        // This local array hides the units field. Splitting "A,B" gives ["A","B"], and
        // String.split returns at least one element, so an empty string gives one empty unit.
        String[] units = rectification_units_name.split(",");
        // The field is filled only while it is empty, so the reload on each onResume does not add
        // the units a second time.
        if (this.units.size() <= 0) {
            if (units.length > 0) {
                for (int i = 0; i < units.length; i++) {
                    this.units.add(units[i]);
                }
                lv_unit.setAdapter(new MyUnitAdapter());
            }
        }
        // With no records, the list keeps the GONE state set in bindViews.
        if (questionListsBeen.size() > 0) {
            lv_problem_rectification.setVisibility(View.VISIBLE);
            lv_problem_rectification.setAdapter(new MyAdapter());
        }
        // Returns to the top after the content changes height.
        scroll_view.smoothScrollTo(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The details load on every resume, so returning from a record screen shows fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        netData();
    }


    /**
     * Shows one row per entry in the outer units list.
     */
    class MyUnitAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        {
            inflate = LayoutInflater.from(context);
        }

        @Override
        public int getNum() {
            return units.size();
        }

        @Override
        public View getContenView(int position, View v, ViewGroup container) {
            // A new row is inflated on every call; the passed-in view is not reused.
            v = inflate.inflate(R.layout.item_lv_unit_send_rectification, null);
            ViewHolder holder = new ViewHolder(v);
            holder.tv_unit_name.setText(units.get(position));
            return v;
        }

        class ViewHolder {
            private TextView tv_unit_name;

            public ViewHolder(View v) {
                tv_unit_name = (TextView) v.findViewById(R.id.tv_unit_name);
            }
        }
    }

    /**
     * Shows one row per question, titled by its 1-based position.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        {
            inflate = LayoutInflater.from(context);
        }

        @Override
        public int getNum() {
            return questionListsBeen.size();
        }

        @Override
        public View getContenView(int position, View v, ViewGroup container) {
            v = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
            ViewHolder holder = new ViewHolder(v);
            // Position 0 gives the title "记录1" and position 1 gives "记录2".
            holder.tv_title.setText("记录" + (position + 1));
            // The row content is the question's node name.
            holder.tv_content.setText(questionListsBeen.get(position).getNode_name());
            return v;
        }

        class ViewHolder {
            private TextView tv_title, tv_content;

            public ViewHolder(View v) {
                tv_title = (TextView) v.findViewById(R.id.tv_title_lv_add_patrol);
                tv_content = (TextView) v.findViewById(R.id.tv_content_lv_add_patrol);
            }
        }
    }
}
