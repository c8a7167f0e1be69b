/*
 * Builds a rectification order from an existing patrol record and submits it to the server.
 * onCreate reads session values and intent extras, binds views, fills default values (a deadline
 * five days out), then requests the patrol detail; a successful reply stores patrolDetailBean and
 * renders the unit image, type, number and question rows. The responsible person and the reviewers
 * are picked in InspectionPeopleActivity via startActivityForResult, and the results land in
 * leader_user, excutors and usersEntityList. submit checks the inputs, posts them with change_date
 * and patrol_id, and returns RESULT_OK on success. Several click handlers read patrolDetailBean,
 * which is assigned only when the detail request succeeds.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QualityChangeActivity extends BaseActivity {
    /**
     * Session token read in fetchIntent and sent as the Authorization header by submit; getData
     * reads its own local copy instead.
     */
    private String token;
    /**
     * Patrol record id taken from the launching intent; it keys both the detail query and the
     * submission, and it is forwarded to the sign-form and task-flow screens.
     */
    private String patrol_id;


    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_add_question;
    private ScrollView scroll_view;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_person_name;
    private TextView tv_time;
    private EditText edit_title, edit_content;
    private TextView tv_type;
    private RelativeLayout rl_inspection_code;
    private TextView tv_code;
    private LinearLayout ll_question, ll_inspection_sign;
    private TextView tv_finish;
    private RelativeLayout rl_change_time;
    private TextView tv_change_time;
    private RelativeLayout rl_charge_name;
    private TextView tv_charge_name;
    private RelativeLayout rl_in_name;
    private TextView tv_in_name;
    private RelativeLayout rl_project_name;
    private TextView tv_project_name;
    /**
     * Recreated by initTotal on every showChangeSuggestion call, so only the most recent dialog is
     * referenced here.
     */
    private AlertDialog alertDialog;
    private Window window;
    /**
     * Deadline in the form produced by TimeTools.createTime. initData sets it to five days ahead,
     * the time picker replaces it, and submit sends it as rectification_time.
     */
    private String change_date;
    /**
     * Last value reported by the time picker; showTimePicker clears it on each opening so an
     * untouched picker falls back to the current time.
     */
    private String selectTime;
    private TextView tv_change_suggestion;
    private TextView tv_hint_type;
    private ImageView iv_task_flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_change, R.id.rl_top, R.id.scroll_view);
        // Order matters here: fetchIntent must run before initData and getData because they read
        // the session values and patrol_id it loads, and bindViews must run before setListener and
        // initData touch the views.
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
        // The model extra picks the label prefix for the type row ("1", "2" or "3"); any other
        // value, including null, leaves the layout's default text.
        if ("1".equals(model)) {
            tv_hint_type.setText("巡检类型：");
        } else if ("2".equals(model)) {
            tv_hint_type.setText("检查类型：");
        } else if ("3".equals(model)) {
            tv_hint_type.setText("排查类型：");
        }
    }

    /**
     * Screen mode from the intent; besides the label choice in onCreate it is passed on to the
     * question detail screen.
     */
    private String model;

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * The activity itself handles every click, and onClick dispatches on the view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        rl_change_time.setOnClickListener(this);
        rl_charge_name.setOnClickListener(this);
        rl_in_name.setOnClickListener(this);
        ll_inspection_sign.setOnClickListener(this);
        tv_change_suggestion.setOnClickListener(this);
        iv_task_flow.setOnClickListener(this);
    }

    private String unit_name;
    private String user_name;
    private String user_id;

    private void fetchIntent() {
        user_name = SpUtils.getInstance(this).getString("user_name", "");
        // Unlike the other keys, unit_name falls back to "0" rather than an empty string when
        // nothing is stored.
        unit_name = SpUtils.getInstance(context).get("unit_name", "0");
        patrol_id = getIntent().getStringExtra("patrol_id");
        model = getIntent().getStringExtra("model");
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add_question = (TextView) findViewById(R.id.tv_add_question);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_inspection_code = (RelativeLayout) findViewById(R.id.rl_inspection_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        rl_change_time = (RelativeLayout) findViewById(R.id.rl_change_time);
        tv_change_time = (TextView) findViewById(R.id.tv_change_time);
        rl_charge_name = (RelativeLayout) findViewById(R.id.rl_charge_name);
        tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
        rl_in_name = (RelativeLayout) findViewById(R.id.rl_in_name);
        tv_in_name = (TextView) findViewById(R.id.tv_in_name);
        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        ll_inspection_sign = (LinearLayout) findViewById(R.id.ll_inspection_sign);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        tv_change_suggestion = (TextView) findViewById(R.id.tv_change_suggestion);
        tv_hint_type = (TextView) findViewById(R.id.tv_hint_type);
        iv_task_flow = (ImageView) findViewById(R.id.iv_task_flow);
    }

    private void initData() {
        tv_name.setText(unit_name);
        tv_person_name.setText("整改发起人：" + user_name);
        // Shows the current user as the initiator and keeps only the first 11 characters of the
        // current-time string as the start date.
        tv_time.setText("整改发起时间：" + TimeTools.getCurTime().substring(0, 11));
        // Adds 5*24*60*60 = 432000 seconds to the current epoch seconds, so the default deadline
        // is five days from now; at 1,700,000,000 s this gives 1,700,432,000 s. parseTime formats
        // that value and createTime turns it into the form stored in change_date.
        String cs = TimeTools.parseTime(5 * 24 * 60 * 60 + (System.currentTimeMillis() / 1000) + "");
        change_date = TimeTools.createTime(cs);
        tv_change_time.setText(TimeTools.parseTime(change_date, TimeTools.ZI_YMD));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the person picker in mode "4" for the responsible person. Like the other
            // branches that read patrolDetailBean, it needs the detail request to have succeeded
            // first. The project group is passed only when it is non-empty and not "0", and the
            // current reviewer list is passed along when one was chosen.
            case R.id.rl_charge_name:
                Intent intent = new Intent(this, InspectionPeopleActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra("insert_unit_type_id", patrolDetailBean.insert_unit_type);
                if (!TextUtils.isEmpty(patrolDetailBean.project_group_id)
                        && !"0".equals(patrolDetailBean.project_group_id)) {
                    intent.putExtra("project_group_id", patrolDetailBean.project_group_id);
                }
                if (usersEntityList != null && usersEntityList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usersEntityList", (Serializable) usersEntityList);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, CHARGE_PERSON);
                break;
            case R.id.rl_change_time:
                showTimePicker();
                break;
            case R.id.tv_finish:
                submit();
                break;
            // Opens the picker in mode "5" for reviewers and passes the chosen responsible person
            // as leader_excutor when there is one; the result returns under CHECK_PERSON.
            case R.id.rl_in_name:
                Intent inspection = new Intent(this, InspectionPeopleActivity.class);
                inspection.putExtra("type", "5");
                inspection.putExtra("insert_unit_type_id", patrolDetailBean.insert_unit_type);
                if (!TextUtils.isEmpty(patrolDetailBean.project_group_id)
                        && !"0".equals(patrolDetailBean.project_group_id)) {
                    inspection.putExtra("project_group_id", patrolDetailBean.project_group_id);
                }
                if (!TextUtils.isEmpty(leader_user)) {
                    inspection.putExtra("leader_excutor", leader_user);
                }
                startActivityForResult(inspection, CHECK_PERSON);
                break;
            case R.id.tv_change_suggestion:
                showChangeSuggestion();
                break;
            // Opens the signed check form by its URL; setData shows this row only when check_form
            // is non-empty.
            case R.id.ll_inspection_sign:
                Intent inspection2 = new Intent(this, QualityInspectionHtmlActivity.class);
                inspection2.putExtra("url", patrolDetailBean.check_form);
                inspection2.putExtra("patrol_id", patrol_id);
                startActivity(inspection2);
                break;
            case R.id.iv_task_flow:
                Intent flow = new Intent(this, InspectionTaskFlowActivity.class);
                flow.putExtra("patrol_id", patrol_id);
                startActivity(flow);
                break;
        }
    }

    /**
     * Validation stops at the first problem in a fixed order: title, then description, then
     * responsible person. Only the first failure is shown as a toast, and reviewers are not
     * required.
     */
    private void submit() {
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请输入巡检标题！");
        } else if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请输入巡检描述！");
        } else if (TextUtils.isEmpty(tv_charge_name.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请选择整改责任人！");
        } else {
            String url = ConstantUtils.addJtRectification;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            params.addBodyParameter("rectification_titile", edit_title.getText().toString().trim());
            params.addBodyParameter("rectification_describe", edit_content.getText().toString().trim());
            // change_date always holds a value here, because initData sets it before the user can
            // submit.
            params.addBodyParameter("rectification_time", change_date);
            // leader_user is non-null here, because tv_charge_name gets text only in
            // onActivityResult, at the same time leader_user is assigned.
            params.addBodyParameter("leader_user", leader_user);
            // Sends the list in Java's List.toString form, for example ids 12 and 34 go as "[12,
            // 34]", and an empty list goes as "[]".
            params.addBodyParameter("excutors", excutors.toString());
            params.addBodyParameter("patrol_id", patrol_id);
            // The progress dialog is dismissed in both callbacks, so neither a network failure nor
            // a reply leaves it on screen.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Log.i("manager", arg0.result.toString());
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        // Only errcode "200" counts as success: the caller gets RESULT_OK with the
                        // original intent and the screen closes. Any other code shows the server's
                        // msg, and a missing field or non-JSON body falls into the catch and shows
                        // a generic failure toast.
                        if ("200".equals(str)) {
                            ToastUtils.imgmsg(context, "提交成功", true);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            ToastUtils.imgmsg(context, "" + msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.imgmsg(context, "提交失败", false);
                    }
                }
            });
        }
    }

    /**
     * Loads the patrol detail. loadStart, loadSuccess and loadNonet switch the base class's
     * loading states, and onReloadClick calls this method again after a failure.
     */
    private void getData() {
        loadStart();
        // Reads the token again with a null default instead of using the field, so a missing token
        // sends a null header value.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id", patrol_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                // loadSuccess runs before parsing, so a non-200 code or a parse error flips the
                // screen back to the no-network state right after.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The msg field carries the detail payload as JSON text, which is mapped
                        // onto the bean; only its patrolDetails part is kept for the rest of the
                        // screen.
                        QualityInspectionDetailBean qualityInspectionDetailBean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
                        patrolDetailBean = qualityInspectionDetailBean.patrolDetails;
                        setData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;

    /**
     * Renders the fetched patrol. It runs after every successful load, so each section sets both
     * its visible and hidden state rather than relying on the layout defaults.
     */
    private void setData() {
        // The same placeholder drawable is shown while the unit image loads and if it fails to
        // load.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, patrolDetailBean.insert_unit_img);

        // A project group of empty or "0" means there is none; onClick applies the same test
        // before passing project_group_id to the pickers.
        if (!TextUtils.isEmpty(patrolDetailBean.project_group_id) && !"0".equals(patrolDetailBean.project_group_id)) {
            rl_project_name.setVisibility(View.VISIBLE);
            tv_project_name.setText(patrolDetailBean.project_group_name);
        } else {
            rl_project_name.setVisibility(View.GONE);
        }

        // patrol_type "1", "2" and "3" map to three type labels; any other value leaves whatever
        // text the view already had.
        if ("1".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("巡查");
        } else if ("2".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("综合检查");
        } else if ("3".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("专项检查");
        }
        tv_code.setText(patrolDetailBean.patrol_number);
        if (patrolDetailBean.questionLists != null && patrolDetailBean.questionLists.size() > 0) {
            // The rows are cleared before they are rebuilt, so a reload after onReloadClick does
            // not duplicate them; the empty branch clears too, removing rows left from an earlier
            // load.
            ll_question.removeAllViews();
            for (int i = 0; i < patrolDetailBean.questionLists.size(); i++) {
                addQuestionItem(patrolDetailBean.questionLists.get(i), i);
            }
        } else {
            ll_question.removeAllViews();
        }

        if (!TextUtils.isEmpty(patrolDetailBean.check_form)) {
            ll_inspection_sign.setVisibility(View.VISIBLE);
        } else {
            ll_inspection_sign.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(patrolDetailBean.rectification_idea)) {
            tv_change_suggestion.setVisibility(View.VISIBLE);
        } else {
            tv_change_suggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one question row and appends it to ll_question. position is zero-based and shown
     * one-based, so index 0 is labelled as record 1.
     */
    private void addQuestionItem(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean questionBean, int position) {
        // Every render resets the selection flag on the bean, so no earlier selection survives a
        // reload.
        questionBean.isSelected = false;
        View view = View.inflate(context, R.layout.item_question, null);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_locate = (TextView) view.findViewById(R.id.tv_locate);
        ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
        final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
        tv_position.setText("记录" + (position + 1));
        tv_locate.setText("【" + questionBean.insert_user_name + "】" + questionBean.location);
        iv_more.setVisibility(View.VISIBLE);
        // The selector is hidden in this screen, and its toggle listener only flips isSelected and
        // the icon's selected state together.
        iv_select.setVisibility(View.GONE);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionBean.isSelected) {
                    iv_select.setSelected(false);
                    questionBean.isSelected = false;
                } else {
                    iv_select.setSelected(true);
                    questionBean.isSelected = true;
                }
            }
        });
        // Tapping a row opens the question detail, passing the serialized question bean together
        // with the screen mode.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QualityQuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", questionBean);
                intent.putExtras(bundle);
                intent.putExtra("model", model);
                startActivity(intent);
            }
        });
        ll_question.addView(view);
    }

    private final static int CHARGE_PERSON = 1;//整改责任人
    private final static int CHECK_PERSON = 2;//复核人
    private String leader_user;
    private List<Integer> excutors = new ArrayList<>();
    /**
     * Reviewers last returned by the picker; it is sent back to the picker when choosing the
     * responsible person, and it is the source from which excutors is rebuilt.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The responsible person's name goes to the view and their id to leader_user. The local
        // user_id shadows the field of the same name.
        if (requestCode == CHARGE_PERSON && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String user_id = data.getStringExtra("user_id");
            tv_charge_name.setText(name);
            leader_user = user_id;
        } else if (requestCode == CHECK_PERSON && resultCode == RESULT_OK) {
            // The returned list replaces the stored one, and excutors is cleared and rebuilt from
            // it, so picking again never accumulates old ids. Each user id must be numeric text,
            // because Integer.valueOf parses it.
            usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) data.getSerializableExtra("usersEntityList");
            String users = "";
            excutors.clear();
            for (int i = 0; i < usersEntityList.size(); i++) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
                excutors.add(Integer.valueOf(usersEntity.getUser_id()));
                // Names are joined by commas without a leading separator, so picks A and B display
                // as "A,B", and an empty list displays as an empty string.
                if (TextUtils.isEmpty(users)) {
                    users = users + usersEntity.getName();
                } else {
                    users = users + "," + usersEntity.getName();
                }
            }
            tv_in_name.setText(users);
        }
    }

    /**
     * Shows a bottom popup date picker. Confirming stores the chosen time, or the current time if
     * the wheel was never moved, into change_date and the deadline view; cancelling leaves
     * change_date unchanged.
     */
    private void showTimePicker() {
        selectTime = "";
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                selectTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectTime)) {
                    change_date = selectTime;
                    Log.e("TAG", change_date + "");
                    tv_change_time.setText(TimeTools.parseTime(change_date, TimeTools.ZI_YMD));
                } else {
                    selectTime = TimeTools.createTime(TimeTools.parseTime(System.currentTimeMillis() / 1000 + ""));
                    change_date = selectTime;
                    tv_change_time.setText(TimeTools.parseTime(change_date, TimeTools.ZI_YMD));
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // The screen is dimmed to 0.7 while the popup is up, and the dismiss listener restores
        // full opacity whichever way the popup closes.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // tap outside the popup dismisses it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true); //获取焦点
        pw_timepicker.setOutsideTouchable(true);  //设置允许在外点击消失
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(QualityChangeActivity.this, 1f);
            }
        });
    }

    /**
     * Creates and shows a fresh dialog that cannot be cancelled by an outside tap, then sets its
     * width to the screen width minus 60 dp. If 60 dp converts to 180 px on a 1080 px screen, the
     * dialog is 900 px wide. The window is kept so the caller can set the content view afterwards.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        //得到当前显示设备的宽度，单位是像素
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * Shows the rectification opinion in the dialog from initTotal; the content view is swapped in
     * after the dialog is already showing, so the views are looked up from the window.
     */
    private void showChangeSuggestion() {
        initTotal();
        window.setContentView(R.layout.pw_change_suggestion);

        TextView tv_user_name = (TextView) window.findViewById(R.id.tv_user_name);
        TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

        tv_user_name.setText(patrolDetailBean.insert_user_name);
        tv_content.setText(patrolDetailBean.rectification_idea);
        // An empty sign_time leaves the time blank instead of being passed to parseTime.
        if (!TextUtils.isEmpty(patrolDetailBean.sign_time)) {
            tv_time.setText(TimeTools.parseTime(patrolDetailBean.sign_time, TimeTools.BAR_YMD));
        } else {
            tv_time.setText("");
        }

        // Only the close icon dismisses the dialog, since initTotal turned off dismissal on an
        // outside tap.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
