/*
 * Lets the user pick meeting participants from a project's people, grouped by unit in an
 * expandable list, and returns the choice to the calling screen as the activity result. The intent
 * extras pick the data source: for a process meeting it loads assisting and supervising units from
 * one endpoint into a process adapter, and otherwise it loads all project units from another
 * endpoint into the regular adapter. In single mode a child tap returns one person at once. In
 * multi mode the adapters hold the check state, the submit button shows a running count, and
 * submit collects every checked user into four parallel lists.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddMeetPeopleAdapter;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.ui.jlhl.task.proceedmeet.AddProessMeetPeopleAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加人
 */

public class AddMeetPeople extends BaseActivity implements View.OnClickListener {
    /**
     * Adapter for the non-process path; created only after the unit request succeeds with errcode
     * "200".
     */
    private AddMeetPeopleAdapter addMeetPeopleAdapter;

    /**
     * Units of the non-process path; stays null until that request succeeds, and onClick checks
     * for that null.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> units;
    private UserOfProject userOfProject;
    /**
     * Flat list of unchecked copies of every user, filled while the units response is parsed.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<>();
    /**
     * True when one person is picked by a single tap; false when several are checked and then
     * submitted.
     */
    private boolean isSingle;
    private String projectid;
    @ViewInject(R.id.elv_meet_people)
    private ExpandableListView elv_meet_people;// 查找的elv
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;// 取消
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;// 确定


    /**
     * Preselected entries from the caller, read only in multi mode and handed to the adapter so
     * they show as checked.
     */
    private ArrayList<Integer> list_check;
    /**
     * 1 means a process meeting and switches both the data source and the submit logic; any other
     * value uses the project-unit path.
     */
    private int meeting_belong = 0;//会议归属  默认是项目部
    //参加过程会议的人
    private List<GetUsersOfProjectGroupByUnit.Unit> units_process;
    private AddProessMeetPeopleAdapter addProessMeetPeopleAdapter;
    /**
     * Number of checked people shown on the submit button; it starts at the size of list_check and
     * the adapter listener moves it up and down.
     */
    private int chose_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meet_people);
        // Views must be injected before initData, which writes to tv_submit and later sets the
        // list adapter.
        ViewUtils.inject(this, this);
        initData();
        initClick();
    }

    private void initData() {
        Intent intent = getIntent();
        meeting_belong = intent.getIntExtra("meeting_belong", 0);
        projectid = intent.getStringExtra("projectid");
        isSingle = intent.getBooleanExtra("isSingle", false);
        // Only multi mode reads list_check, so the caller must pass that extra whenever isSingle
        // is false.
        if (!isSingle) {
            list_check = getIntent().getIntegerArrayListExtra("list_check");
            chose_num = list_check.size();
            // For example, three preselected entries give the label "确定(3)", while none give the
            // plain label.
            if (chose_num > 0) {
                tv_submit.setText("确定(" + chose_num + ")");
            } else {
                tv_submit.setText("确定");
            }
        }

        if (meeting_belong == 1) {//如果是过程会议才会执行该逻辑，其他的默认不变
            getDataPeople();
        } else {
            Log.i("isSingle", isSingle + "........");
            // Project id is appended as a path segment here, while the process path sends it as a
            // query parameter.
            String url = ConstantUtils.getUsersOfProjectGroup+"/" + projectid;
            Log.i("addmeetpeople", url);

            // Saved login token goes into the Authorization header; the request is asynchronous
            // and fills the list only in onSuccess.
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            HttpUtils httpUtils = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // On failure the list stays empty and units stays null, so submit does
                    // nothing.
                    Log.i("addmeetpeople", arg1.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Log.i("sharepeople", arg0.result);
                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        String errcode = json.getString("errcode");
                        json.getString("msg");

                        // Any other errcode leaves the screen empty without a message; a malformed
                        // body is caught below.
                        if (errcode.equals("200")) {
                            // This path maps the whole response body, whereas getDataPeople maps
                            // only the msg field.
                            userOfProject = JsonUtils.ToGson(arg0.result, UserOfProject.class);

                            units = userOfProject.getMsg().getUnits();

                            for (int i = 0; i < units.size(); i++) {
                                UserOfProject.MsgEntity.UnitsEntity unitsEntity = units
                                        .get(i);
                                for (int j = 0; j < unitsEntity.getUsers().size(); j++) {
                                    UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = new UserOfProject.MsgEntity.UnitsEntity.UsersEntity();
                                    usersEntity.setName(unitsEntity.getUsers().get(j).getName());
                                    usersEntity.setTitle(unitsEntity.getUsers().get(j).getTitle());
                                    usersEntity.setUser_id(unitsEntity.getUsers().get(j).getUser_id());
                                    usersEntity.setUser_pic(unitsEntity.getUsers().get(j).getUser_pic());
                                    usersEntity.setIsChecked(false);
                                    users.add(usersEntity);
                                }
                            }
                            // The adapter gets the original units, not the copies in users, so the
                            // checks made in the list land on units and onClick reads them there.
                            addMeetPeopleAdapter = new AddMeetPeopleAdapter(
                                    AddMeetPeople.this, units, isSingle);
                            if (!isSingle) {
                                if (list_check.size() > 0) {
                                    addMeetPeopleAdapter.setList_check(list_check);
                                }
                            }
                            // Adapter calls add or del as boxes are ticked; the count is not
                            // clamped, and the label falls back to plain text at zero.
                            addMeetPeopleAdapter.setChosePeopleNumberListenter(new AddMeetPeopleNumberListener() {
                                @Override
                                public void add() {
                                    chose_num += 1;
                                    tv_submit.setText("确定(" + chose_num + ")");
                                }

                                @Override
                                public void del() {
                                    chose_num -= 1;
                                    if (chose_num > 0) {
                                        tv_submit.setText("确定(" + chose_num + ")");
                                    } else {
                                        tv_submit.setText("确定");
                                    }
                                }
                            });
                            elv_meet_people.setAdapter(addMeetPeopleAdapter);
                            // Null removes the default expand arrow of the group rows.
                            elv_meet_people.setGroupIndicator(null);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * 过程会议 协助与监管数据
     */
    private void getDataPeople() {
        // Asks for units of kinds "2" and "3" in one project group; the response's msg field holds
        // the JSON mapped to GetUsersOfProjectGroupByUnit.
        String url = ConstantUtils.getUsersOfProjectGroupByUnitV2;
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", projectid);
        params.addQueryStringParameter("unitKinds", "2,3");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                Log.i("addmeetpeople", arg1.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag1", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit bean = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        // An empty or missing unit list leaves units_process null, so the list
                        // stays empty and submit returns early.
                        if (bean.units != null && bean.units.size() > 0) {//返回的有数据
                            units_process = bean.units;
                            addProessMeetPeopleAdapter = new AddProessMeetPeopleAdapter(AddMeetPeople.this, units_process, isSingle);
                            elv_meet_people.setAdapter(addProessMeetPeopleAdapter);
                            elv_meet_people.setGroupIndicator(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 添加单击监听事件
     */
    private void initClick() {
        tv_cancle.setOnClickListener(this);// 取消
        tv_submit.setOnClickListener(this);// 确定

        // Child taps are handled only in single mode; in multi mode the adapter handles checking.
        if (isSingle) {// 单独某个选项开启单击监听

            elv_meet_people.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                            long id) {

                    String name = "";
                    String userId = "";
                    // Positions index units_process or units according to meeting_belong, the same
                    // choice that decided which adapter was installed.
                    if (meeting_belong == 1) {//参与会议不同的接口,不同的数据
                        name = units_process.get(groupPosition).users.get(childPosition).name;
                        userId = units_process.get(groupPosition).users.get(childPosition).user_id + "";
                    } else {
                        name = units.get(groupPosition).getUsers().get(childPosition).getName();
                        userId = units.get(groupPosition).getUsers().get(childPosition).getUser_id() + "";
                    }
                    // The calling intent is reused as the result intent and carries userName and
                    // userId as strings.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", name);
                    bundle.putString("userId", userId);
                    setResult(RESULT_OK, intent);
                    intent.putExtras(bundle);
                    finish();
                    // True marks the tap as handled; the activity is already finishing.
                    return true;
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:// 确定
                if (meeting_belong == 1) {//过程会议的数据
                    submit();
                } else {
                    // Null means the unit request has not yet succeeded, so submit is ignored and
                    // the screen stays open.
                    if (units == null) {
                        break;
                    }
                    Intent intent = getIntent();
                    ArrayList<Integer> userids = new ArrayList<>();
                    // All four passes walk units and users in the same order, so index k of every
                    // list describes the same person; for example checked A in unit 5 and B in
                    // unit 7 give userids [A, B] and unitIds ["5", "7"].
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                userids.add(units.get(i).getUsers().get(j)
                                        .getUser_id());

                            }
                        }
                    }

                    //返回所有用户的name
                    ArrayList<String> userNames = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                userNames.add(units.get(i).getUsers().get(j)
                                        .getName());

                            }
                        }
                    }

                    //返回用户unit_id
                    ArrayList<String> unitIds = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                unitIds.add(units.get(i).getUnit_id() + "");

                            }
                        }
                    }

                    //返回用户头像
                    ArrayList<String> userPic = new ArrayList<String>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                userPic.add(units.get(i).getUsers().get(j)
                                        .getUser_pic() + "");

                            }
                        }
                    }

                    // Keys are shared with submit(), so the caller reads both kinds of meeting the
                    // same way.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("unitIds", unitIds);
                    bundle.putIntegerArrayList("userids", userids);
                    bundle.putStringArrayList("userNames", userNames);
                    bundle.putStringArrayList("userPic", userPic);

                    Log.i("addmeetpeople", userids.toString());
                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);
                    finish();
                }


                break;
            case R.id.tv_cancle:// 取消
                // Finishing without setResult gives the caller the platform's default canceled
                // result and no extras.
                finish();
                break;

            default:
                break;

        }

    }

    /**
     * 过程会议的点击事件处理
     */
    private void submit() {
        // Null means the process request has not yet returned data, so submit does nothing.
        if (units_process == null) {
            return;
        }

        Intent intent = getIntent();
        //返回用户id
        ArrayList<Integer> userids = new ArrayList<>();
        //返回所有用户的name
        ArrayList<String> userNames = new ArrayList<>();


        //返回用户unit_id
        ArrayList<String> unitIds = new ArrayList<>();


        //返回用户头像
        ArrayList<String> userPic = new ArrayList<String>();
        // One pass fills the four lists together, giving the same index alignment and the same
        // bundle keys as the non-process branch in onClick.
        for (int i = 0; i < units_process.size(); i++) {
            for (int j = 0; j < units_process.get(i).users.size(); j++) {
                if (units_process.get(i).users.get(j).ischecked) {
                    //说明是该字段被选中
                    userids.add(Integer.valueOf(units_process.get(i).users.get(j).user_id));
                    userNames.add(units_process.get(i).users.get(j).name);
                    unitIds.add(units_process.get(i).unit_id);
                    userPic.add(units_process.get(i).users.get(j).user_pic);
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("unitIds", unitIds);
        bundle.putIntegerArrayList("userids", userids);
        bundle.putStringArrayList("userNames", userNames);
        bundle.putStringArrayList("userPic", userPic);

        Log.i("addmeetpeople", userids.toString());
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();

    }
}
