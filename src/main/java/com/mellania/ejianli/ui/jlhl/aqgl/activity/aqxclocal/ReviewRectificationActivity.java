/*
 * Shows one safety-check rectification record and lets an allowed user send a recheck verdict.
 * Each resume reloads the record by id, and initData fills the header, the deadline, the opinion
 * fields, the unit list and the question list. A tap on a question opens
 * ReviewPatrolRecordActivity with that question and the current flags. The two buttons post the
 * recheck text with status "1" or "2", and only "2" broadcasts an update and closes the screen.
 * The intent flags check_process and states control what the GET requests and whether the buttons
 * and the review field are usable.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SendSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 复查整改
 */
public class ReviewRectificationActivity extends BaseActivity {

    private static final int END_PATROL = 666;
    /**
     * Id of the check record from the launching intent, sent both when loading details and when
     * posting a recheck.
     */
    private String safety_common_check_id;
    private TextView tv_process_title_review;
    private TextView tv_name_review;
    private TextView tv_process_time_review;
    private MyListView lv_problem_rectification;
    private ImageView iv_unit_add_problem_rectifition;
    private MyListView lv_unit;
    /**
     * Unit names split from the comma-separated rectification_units_name; filled once and then
     * kept across reloads.
     */
    private List<String> units = new ArrayList<>();
    private TextView tv_time_problem_rectification;
    private EditText et_content_problem_rectifition;
    private EditText et_content_review;
    /**
     * Null until the first detail load succeeds; both the question adapter and the item click
     * listener read it.
     */
    private List<SccDetailsEntity.MsgBean.QuestionListsBean> questionListsBeen;
    private Button bt_ok;
    private Button bt_no;
    /**
     * Both defaults are replaced in bindIntent, so the launching intent must supply check_process
     * and states before bindViews compares them.
     */
    private String check_process = "0";
    private String states = "0";
    /**
     * Empty until the detail response arrives; forwarded to the record screen on each question
     * click.
     */
    private String insert_unit_name = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_review_rectification);
        setBaseTitle("整改详情");
        // bindIntent must run before bindViews, because bindViews reads check_process and states
        // to decide whether the verdict buttons are shown.
        bindIntent();
        bindViews();
        bindListener();
        setListener();
    }

    private void setListener() {
        lv_problem_rectification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ReviewPatrolRecordActivity.class);
                // The list can only be tapped after initData has set the adapter, so
                // questionListsBeen is loaded by then.
                SccDetailsEntity.MsgBean.QuestionListsBean bean = questionListsBeen.get(position);
                intent.putExtra("bean",bean);
                // The key says safety_common_check_id but the value is the clicked question's own
                // question id, not this screen's check id.
                intent.putExtra("safety_common_check_id",questionListsBeen.get(position).getSafety_common_check_question_id()+"");
                intent.putExtra("insert_unit_name",insert_unit_name);
                intent.putExtra("check_process",check_process);
                intent.putExtra("states",states);
                startActivity(intent);
            }
        });
    }

    private void netData() {
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
            @Override
            public void onMySucess(SccDetailsEntity entity) {
                loadSuccess();
                initData(entity);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
               loadNonet();
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addQueryStringParameter("safety_common_check_id",safety_common_check_id);
        params.addQueryStringParameter("step", "1");
        // The details_status value comes from states through judge, so the same record can be
        // requested in different views.
        params.addQueryStringParameter("details_status", judge());
        netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
    }

    /**
     * Passes states "3", "5" or "7" through unchanged and maps every other value to "1"; for
     * example, states "4" sends details_status "1".
     */
    private String judge() {
        String id = "1";
        if (states.equals("3")) {
            id = "3";
        } else if (states.equals("5")) {
            id = "5";
        }else if (states.equals("7")) {
            id = "7";
        }
        return id;
    }

    private void initData(SccDetailsEntity entity) {
        SccDetailsEntity.MsgBean bean = entity.getMsg();
        insert_unit_name = bean.getInsert_unit_name();
        questionListsBeen = bean.getQuestionLists();
        String item_names="";
        for(int i = 0; i<questionListsBeen.size();i++){
            item_names = item_names+questionListsBeen.get(i).getProject_ids_name();
        }
        tv_process_title_review.setText(entity.getMsg().getProject_group_name());
        tv_name_review.setText(bean.getInsert_user_name());
        // The creation time is shown as a date only, while the deadline below keeps hours and
        // minutes.
        String insert_time = TimeTools.parseTime(String.valueOf(bean.getInsert_time()), TimeTools.ZI_YMD);
        String deadline_time = TimeTools.parseTime(String.valueOf(bean.getRectification_deadline()), TimeTools.ZI_YMD_HM);
        tv_process_time_review.setText(insert_time);
        tv_time_problem_rectification.setText(deadline_time);
        String rectification_units_name = bean.getRectification_units_name();
        et_content_problem_rectifition.setText(bean.getRectification_idea());
        // A missing recheck result shows an empty field instead of the text "null".
        et_content_review.setText(bean.getRecheck_result() == null ? "" : bean.getRecheck_result() + "");
        // Splitting "A,B" gives two rows; an empty name still yields one element, so one blank row
        // appears.
        String[] units = rectification_units_name.split(",");
        // Units are added only while the list is empty, so the reload on every onResume does not
        // append duplicates or reset the adapter.
        if (this.units.size() <= 0&&units.length>0) {
            for(int i = 0;i<units.length;i++){
                this.units.add(units[i]);
            }
            lv_unit.setAdapter(new MyUnitAdapter());
        }
        // The question list is made visible and bound only when there is at least one question;
        // with none it keeps its layout visibility.
        if (questionListsBeen.size() > 0) {
            lv_problem_rectification.setVisibility(View.VISIBLE);
            lv_problem_rectification.setAdapter(new MyAdapter());
        }
    }



    private void bindListener() {
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" only saves the recheck text and keeps the screen open.
                netReview("1");
            }
        });

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "2" closes out the item, which broadcasts an update and finishes this
                // screen on success.
                netReview("2");
            }
        });
    }

    /**
     * The callback is created first, but a request is sent only if the review field has text; an
     * empty field just shows a prompt.
     */
    private void netReview(final String s) {
        netHttpIP = new AddRecodNet(new MyCallBack<SendSccCheckBean>() {

            @Override
            public void onMySucess(SendSccCheckBean entity) {
                // Here s is the outer status argument; inside onMyFail the parameter of the same
                // name hides it and holds the failure message.
                if (s.equals("2")) {
                    // Listeners of this action get isUp=true, and RESULT_OK tells the caller the
                    // item was closed.
                    Intent intent = new Intent("com.action.broadcast.updataacc");
                    intent.putExtra("isUp", true);
                    sendBroadcast(intent);
                    ToastUtils.imgmsg(context, "销项成功", true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.shortgmsg(context, "保存成功");
                }
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "提交失败，请重试");
            }
        });
        if (!TextUtils.isEmpty(et_content_review.getText())) {
            String recheck_result = et_content_review.getText().toString();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
            params.addBodyParameter("safety_common_check_id",safety_common_check_id);
            params.addBodyParameter("recheck_result", recheck_result);
            params.addBodyParameter("status", s);
            netHttpIP.request(params, ConstantUtils.addSccRecheck, HttpRequest.HttpMethod.POST);
        } else {
            ToastUtils.shortgmsg(context, "请填写复查意见");
        }
    }

    private void bindIntent() {
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        check_process = getIntent().getStringExtra("check_process");
        states = getIntent().getStringExtra("states");
    }

    private void bindViews() {
        tv_process_title_review = (TextView) findViewById(R.id.tv_process_title_review);
        tv_name_review = (TextView) findViewById(R.id.tv_name_review);
        tv_process_time_review = (TextView) findViewById(R.id.tv_process_time_review);
        lv_problem_rectification = (MyListView) findViewById(R.id.lv_problem_rectification);
        iv_unit_add_problem_rectifition = (ImageView) findViewById(R.id.iv_unit_add_problem_rectifition);
        lv_unit = (MyListView) findViewById(R.id.lv_unit);
        tv_time_problem_rectification = (TextView) findViewById(R.id.tv_time_problem_rectification);
        et_content_problem_rectifition = (EditText) findViewById(R.id.et_content_problem_rectifition);
        et_content_review = (EditText) findViewById(R.id.et_content_review);

        // The verdict bar starts hidden and is shown, with an editable review field, only when
        // check_process is "1" and states is "3".
        findViewById(R.id.ll_ok_or_no).setVisibility(View.GONE);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_no = (Button) findViewById(R.id.bt_no);
        if(check_process.equals("1")&&states.equals("3")){
            findViewById(R.id.ll_ok_or_no).setVisibility(View.VISIBLE);
            et_content_review.setFocusable(true);
        }else{
             et_content_review.setFocusable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the record each time the user returns, for example from
        // ReviewPatrolRecordActivity.
        netData();
    }

    /**
     * Lists the rectification unit names held in units, one row each.
     */
    class MyUnitAdapter extends MyBaseAdapter{
     private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return units.size();
        }

        @Override
        public View getContenView(int position, View contentView, ViewGroup parent) {
            // A new row is inflated on every call and contentView is not reused, so the holder
            // only looks up the label once per row.
            contentView = inflate.inflate(R.layout.item_lv_unit_send_rectification,null);
            ViewHolder holder = new ViewHolder(contentView);
            holder.tv_unit_name.setText(units.get(position));
            return contentView;
        }

        class ViewHolder {

            private final TextView tv_unit_name;

            public ViewHolder(View parent) {

                tv_unit_name = (TextView) parent.findViewById(R.id.tv_unit_name);
            }
        }
    }

    /**
     * Lists the questions of the loaded check in order, titled by their 1-based position.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return questionListsBeen.size();
        }

        @Override
        public View getContenView(int position, View contentView, ViewGroup parent) {
            contentView = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
            ViewHolder holder = new ViewHolder(contentView);
            // Position 0 is titled "记录1", position 1 "记录2", and so on.
            holder.tv_title.setText("记录" + (position +1));
            holder.tv_content.setText(questionListsBeen.get(position).getNode_name());
            return contentView;
        }

        class ViewHolder {

            private final TextView tv_title;
            private final TextView tv_content;


            public ViewHolder(View parent) {

                tv_title = (TextView) parent.findViewById(R.id.tv_title_lv_add_patrol);
                tv_content = (TextView) parent.findViewById(R.id.tv_content_lv_add_patrol);
            }
        }

    }
}
