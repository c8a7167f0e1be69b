/*
 * Builds the form for creating, saving or viewing one patrol, check or investigation record, whose
 * wording follows the "model" extra ("1", "2" or "3"). onCreate reads intent extras and SpUtils
 * values into fields, binds views, and wires clicks based on whether the record is new, a pending
 * item or read-only. It then fills in defaults and, when a patrol_id is given, fetches the record
 * so its values replace those defaults. Three people pickers and a project picker report back
 * through onActivityResult into shared fields: leader_excutor, excutors with usersEntityList,
 * be_patrol_user and project_group_id. The type popup sets patrol_type and the date picker sets
 * patrol_date; reserve posts all of this with status "1" and submit with status "2", both to the
 * same endpoint, and an errcode of "200" returns RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Every listener registered here is the activity itself, so all taps on the form's controls arrive
 * in this class's onClick and are told apart by view id.
 */
public class NewQualityInspectionActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ScrollView scroll_view;
    private RelativeLayout rl_inspection_type;
    private TextView tv_type;
    private RelativeLayout rl_inspection_time;
    private TextView tv_inspection_time;
    private RelativeLayout rl_charge_name;
    private TextView tv_charge_name;
    private RelativeLayout rl_in_name;
    private TextView tv_in_name;
    private RelativeLayout rl_be_check;
    private TextView tv_be_check;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_person_name;
    private TextView tv_time;
    private EditText edit_title;
    private EditText edit_content;
    private TextView tv_reserve;
    private TextView tv_send;
    /**
     * Date picked in the currently open date picker, already passed through TimeTools.createTime;
     * it is reset to empty each time the picker opens.
     */
    private String selectTime;
    /**
     * Record type code "1", "2" or "3", set by the type popup or by a loaded record; it stays null
     * until one of them sets it.
     */
    private String patrol_type;
    /**
     * Planned check date in the form TimeTools.createTime returns; initData sets it five days
     * ahead, and the date picker or a loaded record replaces it.
     */
    private String patrol_date;
    /**
     * Id of an existing record; empty or null means the form creates a new one, which decides
     * titles, listeners, the detail request and what submit sends.
     */
    private String patrol_id;
    /**
     * User id of the person in charge, from the CHARGE_PERSON picker or the loaded record's
     * excutor_type "1" entry; initPerson clears it to empty.
     */
    private String leader_excutor;
    /**
     * User id of the checked party, from the BE_CHECK_PERSON picker or the loaded record;
     * initPerson clears it to empty.
     */
    private String be_patrol_user;
    /**
     * Detail of the loaded record, assigned only when getData gets errcode "200" and read only by
     * setData.
     */
    private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;
    /**
     * Extra passed through unchanged to each of the three people pickers.
     */
    private String internallyPiloting;
    private RelativeLayout rl_project_name;
    private TextView tv_project_name;
    private LinearLayout ll_switch_project;
    private ImageView iv_switch;
    private String project_group_id;
    private String project_group_name;
    /**
     * "1" when the record is tied to project_group_id, "0" when it is not; with "0" the pickers
     * and both requests leave project_group_id out.
     */
    private String isProject;
    private String task_type;
    /**
     * Request codes matched in onActivityResult; the project selector is started with the literal
     * 4, which equals TO_UNIT.
     */
    private static final int CHARGE_PERSON = 1;
    private static final int CHECK_PERSON = 2;
    private static final int BE_CHECK_PERSON = 3;
    private static final int TO_UNIT = 4;
    /**
     * Chosen checkers as full entities, kept in step with excutors, which holds only their user
     * ids; onActivityResult and setData refill both together, and initPerson clears both.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>();
    private List<Integer> excutors = new ArrayList<>();
    private String unit_name;
    private String user_name;
    private String token;
    private String logo;
    private LinearLayout ll_bottom;
    private TextView tv_title;
    private TextView tv_hint_title;
    private TextView tv_hint_content;
    private TextView tv_hint_type;
    private String model;
    /**
     * "1" lets an existing record be edited and saved again; with a patrol_id and any other value
     * the form is read-only.
     */
    private String my_backlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below depend on their order: fetchIntent must fill patrol_id, my_backlog,
        // task_type and model before setListener and initData branch on them, and bindViews must
        // run before any view is touched.
        setViewLoad(R.layout.activity_new_inspection, R.id.rl_top, R.id.ll_content);
        //获取上一个页面的信息
        fetchIntent();
        //初始化布局、控件
        bindViews();
        //设置监听器
        setListener();
        //初始化数据
        initData();

        // Runs last so the fetched record can overwrite the defaults initData set; a new record
        // skips the request and keeps those defaults.
        if (!TextUtils.isEmpty(patrol_id)) {
            getData();
        }


    }

    /**
     * Fills the header from stored unit and user values and sets the defaults for a new record:
     * today as the start time, five days ahead as the planned date, the project switch state and
     * the model-specific labels.
     */
    private void initData() {
        tv_project_name.setText(project_group_name);
        tv_name.setText(unit_name);
        tv_person_name.setText("发起人：" + user_name);
        // Shows the first 11 characters of TimeTools.getCurTime(); a shorter string would throw
        // StringIndexOutOfBoundsException.
        tv_time.setText("发起时间：" + TimeTools.getCurTime().substring(0, 11));
        // Adds 5 * 24 * 60 * 60 = 432000 seconds to the current epoch seconds, giving a default
        // date five days from now; the result goes through parseTime and then createTime to reach
        // the form patrol_date is sent in.
        String cs = TimeTools.parseTime(System.currentTimeMillis() / 1000 + 5 * 24 * 60 * 60 + "");//5天后的时间
        patrol_date = TimeTools.createTime(cs);
        tv_inspection_time.setText(TimeTools.parseTime(patrol_date, TimeTools.ZI_YMD) + "");
        // The same drawable is shown while the logo loads and if it fails; logo falls back to "0"
        // when nothing is stored.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, logo);

        // Both branches set isProject to "1", so every new record starts linked to the stored
        // project, and only task_type "0" shows the switch that can unlink it.
        if ("0".equals(task_type)) {//显示项目切换开关
            ll_switch_project.setVisibility(View.VISIBLE);
            iv_switch.setSelected(true);
            isProject = "1";
        } else {//隐藏项目切换开关
            isProject = "1";
            ll_switch_project.setVisibility(View.GONE);
        }
        // Detail or new wording follows patrol_id; a model other than "1", "2" or "3" leaves the
        // layout's own texts in place.
        if ("1".equals(model)) {//巡检
            if (!TextUtils.isEmpty(patrol_id)) {//详情
                tv_title.setText("巡查详情");
            } else {//新建
                tv_title.setText("新建巡查");
            }

            tv_hint_title.setText("巡检标题：");
            tv_hint_content.setText("巡检描述：");
            tv_hint_type.setText("巡检类型：");
        } else if ("2".equals(model)) {//检查
            if (!TextUtils.isEmpty(patrol_id)) {//详情
                tv_title.setText("检查详情");
            } else {//新建
                tv_title.setText("新建检查");
            }
            tv_hint_title.setText("检查标题：");
            tv_hint_content.setText("检查描述：");
            tv_hint_type.setText("检查类型：");
        } else if ("3".equals(model)) {//排查
            if (!TextUtils.isEmpty(patrol_id)) {//详情
                tv_title.setText("排查详情");
            } else {//新建
                tv_title.setText("新建排查");
            }
            tv_hint_title.setText("排查标题：");
            tv_hint_content.setText("排查描述：");
            tv_hint_type.setText("排查类型：");
        }
    }


    /**
     * Collects the launch extras and stored session values; when nothing is stored, token defaults
     * to null, logo and unit_name to "0", and the other values to empty strings.
     */
    private void fetchIntent() {
        internallyPiloting = getIntent().getStringExtra("internallyPiloting");
        model = getIntent().getStringExtra("model");
        task_type = getIntent().getStringExtra("task_type");
        patrol_id = getIntent().getStringExtra("patrol_id");
        my_backlog = getIntent().getStringExtra("my_backlog");
        user_name = SpUtils.getInstance(this).getString("user_name", "");
        token = SpUtils.getInstance(context).get("token", null);
        logo = SpUtils.getInstance(context).get("unit_personality_logo", "0");
        unit_name = SpUtils.getInstance(context).get("unit_name", "0");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        project_group_name = SpUtils.getInstance(this).getString("project_group_name", "");
    }

    /**
     * 初始化布局和控件
     */
    private void bindViews() {
        ll_all = (LinearLayout) this.findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) this.findViewById(R.id.rl_top);
        scroll_view = (ScrollView) this.findViewById(R.id.scroll_view);
        iv_icon = (ImageView) this.findViewById(R.id.iv_icon);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_person_name = (TextView) this.findViewById(R.id.tv_person_name);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        edit_title = (EditText) this.findViewById(R.id.edit_title);
        edit_content = (EditText) this.findViewById(R.id.edit_content);
        rl_inspection_type = (RelativeLayout) this.findViewById(R.id.rl_inspection_type);
        tv_type = (TextView) this.findViewById(R.id.tv_type);
        rl_inspection_time = (RelativeLayout) this.findViewById(R.id.rl_inspection_time);
        tv_inspection_time = (TextView) this.findViewById(R.id.tv_inspection_time);
        rl_charge_name = (RelativeLayout) this.findViewById(R.id.rl_charge_name);
        tv_charge_name = (TextView) this.findViewById(R.id.tv_charge_name);
        rl_in_name = (RelativeLayout) this.findViewById(R.id.rl_in_name);
        tv_in_name = (TextView) this.findViewById(R.id.tv_in_name);
        rl_be_check = (RelativeLayout) this.findViewById(R.id.rl_be_check);
        tv_be_check = (TextView) this.findViewById(R.id.tv_be_check);
        tv_send = (TextView) this.findViewById(R.id.tv_send);
        rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        ll_switch_project = (LinearLayout) findViewById(R.id.ll_switch_project);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_reserve = (TextView) findViewById(R.id.tv_reserve);
        tv_hint_title = (TextView) findViewById(R.id.tv_hint_title);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_hint_type = (TextView) findViewById(R.id.tv_hint_type);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        if (TextUtils.isEmpty(patrol_id)) {//新建添加监听器
            listener();
        } else {
            //详情，判断是否是待办
            if ("1".equals(my_backlog)) {//待办（可以保存）
                listener();

                ll_bottom.setVisibility(View.VISIBLE);
            } else {//非待办
                ll_bottom.setVisibility(View.GONE);

                // Turning off focus and enabled state stops editing of the title and description;
                // the other fields are TextViews that have no listener in this mode.
                edit_title.setFocusable(false);
                edit_title.setEnabled(false);

                edit_content.setFocusable(false);
                edit_content.setEnabled(false);
            }
        }
    }

    /**
     * Registers every control that changes the form or sends it; each one is handled in onClick.
     */
    private void listener() {
        tv_send.setOnClickListener(this);
        tv_reserve.setOnClickListener(this);
        rl_inspection_type.setOnClickListener(this);
        rl_inspection_time.setOnClickListener(this);
        rl_charge_name.setOnClickListener(this);
        rl_be_check.setOnClickListener(this);
        rl_in_name.setOnClickListener(this);
        rl_project_name.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the people picker in mode "1" for the person in charge and passes along the
            // checked party and the current checker list. project_group_id is added only while the
            // record is linked to a project.
            case R.id.rl_charge_name:
                Intent intent2 = new Intent(this, InspectionPeopleActivity.class);
                intent2.putExtra("internallyPiloting", internallyPiloting);
                if ("1".equals(isProject)) {
                    intent2.putExtra("project_group_id", project_group_id);
                }
                intent2.putExtra("type", "1");
                if (!TextUtils.isEmpty(be_patrol_user)) {
                    intent2.putExtra("be_patrol_user", be_patrol_user);
                }
                if (usersEntityList != null && usersEntityList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usersEntityList", (Serializable) usersEntityList);
                    intent2.putExtras(bundle);
                }
                startActivityForResult(intent2, CHARGE_PERSON);
                break;
            case R.id.tv_send:
                submit();
                break;
            // The project can be changed only while the record is linked; the result comes back
            // under TO_UNIT.
            case R.id.rl_project_name://切换项目
                if ("1".equals(isProject)) {
                    Intent intent = new Intent(context, QualityProjectSelectActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.tv_reserve:
                reserve();
                break;
            // Has an effect only when task_type is "0". Switching off clears all three people
            // selections through initPerson; switching back on shows project_group_name again but
            // keeps whatever people are currently chosen.
            case R.id.iv_switch:
                if ("0".equals(task_type)) {//可切换是否关联项目
                    if ("1".equals(isProject)) {
                        isProject = "0";
                        iv_switch.setSelected(false);
                        tv_project_name.setText("暂无关联项目");
                        initPerson();
                    } else {
                        isProject = "1";
                        iv_switch.setSelected(true);
                        tv_project_name.setText(project_group_name);
                    }
                }
                break;
            // The three labels are fixed whatever the model; showPop maps them by position to
            // codes "1", "2" and "3".
            case R.id.rl_inspection_type:
                showPop("巡查", "综合检查", "专项检查");
                break;
            case R.id.rl_inspection_time:
                showTimePicker();
                break;
            // Checker picker in mode "2"; it gets the other two roles' ids but not the current
            // checker list.
            case R.id.rl_in_name:
                Intent intent1 = new Intent(this, InspectionPeopleActivity.class);
                intent1.putExtra("internallyPiloting", internallyPiloting);
                if ("1".equals(isProject)) {
                    intent1.putExtra("project_group_id", project_group_id);
                }
                intent1.putExtra("type", "2");
                if (!TextUtils.isEmpty(be_patrol_user)) {
                    intent1.putExtra("be_patrol_user", be_patrol_user);
                }
                if (!TextUtils.isEmpty(leader_excutor)) {
                    intent1.putExtra("leader_excutor", leader_excutor);
                }
                startActivityForResult(intent1, CHECK_PERSON);
                break;
            // Checked-party picker in mode "3"; it gets the person in charge and the current
            // checker list.
            case R.id.rl_be_check:
                Intent intent3 = new Intent(this, InspectionPeopleActivity.class);
                intent3.putExtra("type", "3");
                intent3.putExtra("internallyPiloting", internallyPiloting);
                if ("1".equals(isProject)) {
                    intent3.putExtra("project_group_id", project_group_id);
                }
                if (!TextUtils.isEmpty(leader_excutor)) {
                    intent3.putExtra("leader_excutor", leader_excutor);
                }
                if (usersEntityList != null && usersEntityList.size() > 0) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("usersEntityList", (Serializable) usersEntityList);
                    intent3.putExtras(bundle3);
                }
                startActivityForResult(intent3, BE_CHECK_PERSON);
                break;
        }
    }

    /**
     * Resets all three roles, both the shown text and the stored ids. This matters because reserve
     * decides what to send from the text views, and submit checks the charge and checked-party
     * texts. It is called when the record is unlinked from its project or the project changes.
     */
    private void initPerson() {
        //清空检查责任人、检查人、被检查方
        tv_charge_name.setText("");
        leader_excutor = "";

        tv_in_name.setText("");
        excutors.clear();
        usersEntityList.clear();

        tv_be_check.setText("");
        be_patrol_user = "";
    }

    /**
     * A result other than RESULT_OK leaves every field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHARGE_PERSON && resultCode == RESULT_OK) {//检查责任人
            String name = data.getStringExtra("name");
            String user_id = data.getStringExtra("user_id");
            tv_charge_name.setText(name);
            leader_excutor = user_id;
        } else if (requestCode == CHECK_PERSON && resultCode == RESULT_OK) {
            // Replaces the checker list with the returned one and rebuilds excutors from it. For
            // example, users "A" with id 3 and "B" with id 7 show as "A,B" and leave excutors as
            // [3, 7]; the empty-string check keeps a leading comma out.
            usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) data.getSerializableExtra("usersEntityList");
            String users = "";
            excutors.clear();
            for (int i = 0; i < usersEntityList.size(); i++) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
                excutors.add(usersEntity.getUser_id());
                if (TextUtils.isEmpty(users)) {
                    users += usersEntity.getName();
                } else {
                    users += "," + usersEntity.getName();
                }
            }
            tv_in_name.setText(users);
        } else if (requestCode == BE_CHECK_PERSON && resultCode == RESULT_OK) {//被检查方
            String be_name = data.getStringExtra("name");
            String user_id = data.getStringExtra("user_id");
            tv_be_check.setText(be_name);
            be_patrol_user = user_id;
        } else if (requestCode == TO_UNIT && resultCode == RESULT_OK) {//切换项目
            project_group_id = data.getStringExtra("project_group_id");
            project_group_name = data.getStringExtra("project_group_name");
            tv_project_name.setText(project_group_name);

            initPerson();
        }
    }

    /**
     * 获取巡检/检查/排查详情信息
     */
    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        //id（巡检、检查、排查id）
        params.addQueryStringParameter("patrol_id", patrol_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                // loadSuccess runs before parsing; a non-"200" errcode then calls loadNonet, and a
                // JSONException is only printed, which leaves the form with initData's defaults.
                loadSuccess();
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    final String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The "msg" value is itself a JSON string, which JsonUtils.ToGson turns
                        // into the detail bean.
                        QualityInspectionDetailBean inspectionDetailBean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
                        patrolDetailBean = inspectionDetailBean.patrolDetails;
                        setData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 填充数据
     */
    private void setData() {
        // The switch follows the record only for task_type "0"; an empty or "0" project id means
        // no project. For other task types, isProject stays "1" with the stored project.
        if ("0".equals(task_type)) {
            if (TextUtils.isEmpty(patrolDetailBean.project_group_id) || "0".equals(patrolDetailBean.project_group_id)) { //暂无关联项目
                isProject = "0";
                iv_switch.setSelected(false);
                tv_project_name.setText("暂无关联项目");
            } else {//有所属项目
                isProject = "1";
                iv_switch.setSelected(true);
                project_group_name = patrolDetailBean.project_group_name;
                project_group_id = patrolDetailBean.project_group_id;
                tv_project_name.setText(project_group_name);
            }
        }
        tv_person_name.setText("发起人：" + patrolDetailBean.insert_user_name);

        edit_title.setText(patrolDetailBean.titile);
        edit_content.setText(patrolDetailBean.describe);

        //巡查/检查/排查类型
        if ("1".equals(patrolDetailBean.patrol_type)) {
            patrol_type = (patrolDetailBean.patrol_type);
            tv_type.setText("巡查");
        } else if ("2".equals(patrolDetailBean.patrol_type)) {
            patrol_type = (patrolDetailBean.patrol_type);
            tv_type.setText("综合检查");
        } else if ("3".equals(patrolDetailBean.patrol_type)) {
            patrol_type = (patrolDetailBean.patrol_type);
            tv_type.setText("专项检查");
        }

        //时间
        if (!TextUtils.isEmpty(patrolDetailBean.patrol_date)) {
            patrol_date = (patrolDetailBean.patrol_date);
            tv_inspection_time.setText(TimeTools.parseTime(patrolDetailBean.patrol_date, TimeTools.ZI_YMD));
        }
        int i;
        //检查责任人    检查人   被检查人的选择
        for (i = 0; i < patrolDetailBean.checkUsers.size(); i++) {
            if ("1".equals(patrolDetailBean.checkUsers.get(i).excutor_type)) {
                leader_excutor = patrolDetailBean.checkUsers.get(i).excutor_id;
                tv_charge_name.setText(patrolDetailBean.checkUsers.get(i).excutor_name);
                break;
            }
        }
        String inNames = "";
        usersEntityList.clear();
        excutors.clear();
        // Every excutor_type "2" entry goes into both usersEntityList and excutors.
        // Integer.parseInt throws NumberFormatException for a non-numeric excutor_id, and nothing
        // in this method catches it.
        for (i = 0; i < patrolDetailBean.checkUsers.size(); i++) {
            if ("2".equals(patrolDetailBean.checkUsers.get(i).excutor_type)) {
                UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = new UserOfProject.MsgEntity.UnitsEntity.UsersEntity();
                usersEntity.setName(patrolDetailBean.checkUsers.get(i).excutor_name);
                usersEntity.setUser_id(Integer.parseInt(patrolDetailBean.checkUsers.get(i).excutor_id));
                usersEntityList.add(usersEntity);

                excutors.add(Integer.parseInt(patrolDetailBean.checkUsers.get(i).excutor_id));
                if (TextUtils.isEmpty(inNames)) {
                    inNames += patrolDetailBean.checkUsers.get(i).excutor_name;
                } else {
                    inNames += "," + patrolDetailBean.checkUsers.get(i).excutor_name;
                }
            }
        }
        // For checkers "A" and "B" this shows "A,B"; with no checkers it shows an empty string.
        tv_in_name.setText(inNames.toString() + "");
        tv_be_check.setText(patrolDetailBean.be_patrol_user_name);
        be_patrol_user = patrolDetailBean.be_patrol_user;
    }

    /**
     * 保存事件
     */
    private void reserve() {
        String url = ConstantUtils.addJtPatrol;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (!TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            params.addBodyParameter("titile", edit_title.getText().toString().trim());//标题
        }
        if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            params.addBodyParameter("describe", edit_content.getText().toString().trim());//描述
        }
        if (!TextUtils.isEmpty(patrol_type)) {
            params.addBodyParameter("patrol_type", patrol_type);//巡检类型
        }
        //检查责任人
        if (!TextUtils.isEmpty(tv_charge_name.getText().toString().trim())) {
            params.addBodyParameter("leader_excutor", leader_excutor);
        }
        //检查人
        if (!TextUtils.isEmpty(tv_in_name.getText().toString().trim())) {
            // ArrayList.toString gives the ids in the form "[3, 7]", so the server receives that
            // bracketed string.
            params.addBodyParameter("excutors", excutors.toString());
        }
        //被检查人
        if (!TextUtils.isEmpty(tv_be_check.getText().toString().trim())) {
            params.addBodyParameter("be_patrol_user", be_patrol_user);
        }
        params.addBodyParameter("patrol_date", patrol_date);//预计检查时间
        params.addBodyParameter("model", model);//1:巡查的标识（model）  2：检查的标识（model）   3：排查的标识（model）
        params.addBodyParameter("status", "1");//状态 1保存
        params.addBodyParameter("patrol_id", patrol_id);//巡检或者检查或者排查的id
        if ("1".equals(isProject)) {//项目teamId
            params.addBodyParameter("project_group_id", project_group_id);

        }
        // Both callbacks dismiss the dialog; after a JSONException the dialog is gone and the
        // activity stays open.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("manager", responseInfo.result.toString());
                dialog.dismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // On success the launching intent is returned with RESULT_OK and the form
                    // closes; otherwise the server's msg is shown and the form stays open.
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "保存成功", true);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg + "", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存并发布事件
     */
    private void submit() {

        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请输入巡检标题！");
        } else if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请输入巡检描述！");
        } else if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请选择巡检类型！");
        } else if (TextUtils.isEmpty(tv_charge_name.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请选择检查责任人！");
        } else if (TextUtils.isEmpty(tv_be_check.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "请选择被检查方！");
        } else {
            String url = ConstantUtils.addJtPatrol;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            params.addBodyParameter("titile", edit_title.getText().toString().trim());//标题
            params.addBodyParameter("describe", edit_content.getText().toString().trim());//描述
            params.addBodyParameter("patrol_date", patrol_date);//预计检查时间
            params.addBodyParameter("leader_excutor", leader_excutor);//检查责任人
            params.addBodyParameter("be_patrol_user", be_patrol_user);//被检查方
            params.addBodyParameter("excutors", excutors.toString());//巡检人

            params.addBodyParameter("patrol_type", patrol_type);//巡检类型
            params.addBodyParameter("model", model);//1:巡查的标识（model）  2：检查的标识（model）   3：排查的标识（model）
            params.addBodyParameter("status", "2");//状态2：发布

            // patrol_id is sent only for an existing record; without it the request creates a new
            // one.
            if (!TextUtils.isEmpty(patrol_id)) {
                params.addBodyParameter("patrol_id", patrol_id);//patrol_id有就传值
            }
            if ("1".equals(isProject)) {//项目teamId
                params.addBodyParameter("project_group_id", project_group_id);
            }

            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("manager", responseInfo.result.toString());
                    dialog.dismiss();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if ("200".equals(errcode)) {
                            ToastUtils.imgmsg(context, "添加成功", true);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            ToastUtils.imgmsg(context, msg + "", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Bottom popup with three choices whose codes depend only on position: the first sets
     * patrol_type "1", the second "2", the third "3", whatever labels are passed in.
     */
    private void showPop(final String text1, final String text2, final String text3) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_check, null);

        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_one.setText(text1);
        tv_two.setText(text2);
        tv_three.setText(text3);

        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patrol_type = "1";
                tv_type.setText(text1);
                pw_timepicker.dismiss();
            }
        });

        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patrol_type = "2";
                tv_type.setText(text2);
                pw_timepicker.dismiss();
            }
        });

        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patrol_type = "3";
                tv_type.setText(text3);
                pw_timepicker.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the window to 0.7 while the popup is open; the dismiss listener restores 1. A
        // choice, cancel, an outside tap and back all close the popup through dismiss, so the
        // dimming is always undone.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // close it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewQualityInspectionActivity.this, 1f);
            }
        });

    }

    /**
     * Bottom popup for the planned date; confirm writes patrol_date and its shown date, and cancel
     * leaves both unchanged.
     */
    private void showTimePicker() {
        // Cleared on each opening so an earlier picker's value cannot be confirmed again here.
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
                // Called as the picker changes; only the converted value is kept, and it is not
                // applied until confirm.
                selectTime = TimeTools.createTime(time);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectTime is still empty if the user confirms without moving the picker; the
                // date then becomes the current time, not the five-day default.
                if (!TextUtils.isEmpty(selectTime)) {
                    patrol_date = (selectTime);
                    tv_inspection_time.setText(TimeTools.parseTime(patrol_date, TimeTools.ZI_YMD) + "");
                } else {
                    selectTime = TimeTools.createTime(TimeTools.parseTime(System.currentTimeMillis() / 1000 + ""));
                    patrol_date = (selectTime);
                    tv_inspection_time.setText(TimeTools.parseTime(patrol_date, TimeTools.ZI_YMD) + "");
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

        // Same dimming and dismiss handling as showPop, so every way of closing restores full
        // brightness.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(NewQualityInspectionActivity.this, 1f);
            }
        });

    }

}
