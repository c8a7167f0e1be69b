/*
 * Lets the user pick people from project groups and either forwards the picked user ids to
 * ShareDetail or, in single mode, returns one tapped user to the caller. onCreate reads the
 * caller's extras, binds the views, wires the buttons and requests the related project groups
 * using the token and project_group_id held in SpUtils. Each group becomes a row of Myadapter with
 * a checkbox. Checking a row for the first time calls netUnitData, which fetches that group's
 * units and users, caches an AddMeetPeopleAdapter in adapterList by row position, and appends the
 * units to the shared units list. backDatas later walks units to collect every checked user, while
 * the adapters' add and del callbacks keep chose_num and the submit button's label in step.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddMeetPeopleAdapter;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.bean.entity.RelativeProjectGroupsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.NetHttpIP;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.MyExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//查看所有项目组用户
public class ShareUserLisAllProjectActivity extends com.mellania.ejianli.ui.BaseActivity {


    private List<Integer> invateList;
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
    /**
     * When true, tapping a user in a loaded group returns that single user to the caller at once
     * instead of waiting for the share button; it defaults to false when the extra is absent.
     */
    private boolean isSingle;
    /**
     * The car_ values are the share payload received from the caller, which backDatas passes on to
     * ShareDetail under the same keys.
     */
    private String car_id;
    private String car_type;
    private String car_title;
    private String car_group_id;
    private String car_content;
    private String car_navBarTitle;
    private String car_mime;
    private TextView tv_cancle;
    private TextView tv_submit;
    private ListView xlv_all_meeting_people;
    private List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas;
    private NetHttpIP netHttpIP;
    private String project_group_id;
    /**
     * Per-row cache of user adapters, keyed by list position and filled by netUnitData; a missing
     * entry means that group's users have not been loaded yet.
     */
    private HashMap<Integer, AddMeetPeopleAdapter> adapterList = new HashMap<>();
    /**
     * Checkbox state per row position, kept outside the row views because ListView reuses them; a
     * missing key is read as unchecked.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Every key that netUnitData stores maps to the same units list object, not to that group's
     * own units.
     */
    private HashMap<Integer, List<UserOfProject.MsgEntity.UnitsEntity>> unitsList = new HashMap<>();
    /**
     * Units of every group loaded so far, appended in load order; backDatas scans only this list
     * to find checked users.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> units = new ArrayList<>();
    private List<UserOfProject> unitsDate = new ArrayList<>();
    /**
     * Units of the group whose response arrived most recently.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> showunits;
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<>();
    private List<List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>> usersList = new ArrayList<>();
    /**
     * Running count of selected users, changed only by the adapters' add and del callbacks rather
     * than recounted from units.
     */
    private int chose_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewLoad(R.layout.activity_add_meet_people_all, 0, 0);

        bindIntent();
        bindViews();
        initClick();
        // bindViews runs before netData so that xlv_all_meeting_people is already set when the
        // response handler assigns its adapter.
        netData();
    }

    private void bindIntent() {
        Intent reciver = getIntent();
        invateList = reciver.getIntegerArrayListExtra("invateList");
        isSingle = reciver.getBooleanExtra("isSingle", false);
        car_id = reciver.getStringExtra("car_id");
        car_type = reciver.getStringExtra("car_type");
        car_title = reciver.getStringExtra("car_title");
        car_group_id = reciver.getStringExtra("car_group_id");
        car_content = reciver.getStringExtra("car_content");
        car_navBarTitle = reciver.getStringExtra("car_navBarTitle");
        car_mime = reciver.getStringExtra("car_mime");
    }

    /**
     * Loads the project groups related to the stored project_group_id and shows them as checkbox
     * rows, or the no-data state when the list is empty.
     */
    private void netData() {
        loadStart();
        netHttpIP = new NetUtill<RelativeProjectGroupsEntity>(new MyCallBack<RelativeProjectGroupsEntity>() {

            @Override
            public void onMySucess(RelativeProjectGroupsEntity relativeProjectGroupsEntity) {
                loadSuccess();
                datas = relativeProjectGroupsEntity.msg.projectGroups;

                if (!datas.isEmpty()) {
                    xlv_all_meeting_people.setAdapter(new Myadapter(datas));
                } else {
                    loadNoData();
                }
            }


            @Override
            public void onMyFail(HttpException arg0, String arg1) {
                loadSuccess();
                loadNonet();
                ToastUtils.shortgmsg(context, "请求异常：" + arg1);
            }
        });
        RequestParams params = new RequestParams();
        // Both values are read with a null default, so whatever is stored under these keys goes
        // straight into the header and the query.
        String token = SpUtils.getInstance(ShareUserLisAllProjectActivity.this).get("token", null);
        project_group_id = SpUtils.getInstance(ShareUserLisAllProjectActivity.this).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.getRelativeProjectGroups, HttpRequest.HttpMethod.GET);
    }

    /**
     * Resolves the row's project_group_id from datas and loads that group's users into the row's
     * expandable list.
     */
    private void netItemData(final ExpandableListView elv_meet_people, List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas, int position) {
        int projectGroups_id = datas.get(position).project_group_id;
        netUnitData(projectGroups_id, position, elv_meet_people);
    }

    private void bindViews() {
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        xlv_all_meeting_people = (ListView) findViewById(R.id.xlv_all_meeting_people);
    }

    private void initClick() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The label starts as plain 分享 and gains the selected count in parentheses once users are
        // picked.
        tv_submit.setText("分享");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One row per project group; getContenView and getNum are the hooks MyBaseAdapter uses for
     * each row's view and for the row count.
     */
    class Myadapter extends MyBaseAdapter {
        private List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas;

        public Myadapter(List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas) {
            this.datas = datas;
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_people_all, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_project_show.setText(datas.get(position).name);
            final ViewHolder holder1 = holder;
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not fire the previous listener, which would write checkedMap or start a load
            // for the wrong position.
            holder.cb_project_show.setOnCheckedChangeListener(null);
            holder.cb_project_show.setChecked(Boolean.TRUE.equals(checkedMap.get(position)));
            // Binding adapterList.get(position) even when it is null stops a recycled view from
            // still showing another group's users.
            holder.elv_meet_people.setAdapter(adapterList.get(position));
            holder.elv_meet_people.setVisibility(holder.cb_project_show.isChecked() ? View.VISIBLE : View.GONE);
            holder.cb_project_show.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the final row index captured for this binding, so the state is
                    // stored under the row currently shown.
                    checkedMap.put(position, isChecked);
                    if (isChecked) {
                        holder1.elv_meet_people.setVisibility(View.VISIBLE);
                        // load the group's users once, then reuse the cached adapter
                        if (adapterList.get(position) == null) {
                            // The users of a group are requested only while no adapter is cached
                            // for its position; a later recheck just rebinds the cached adapter.
                            showItemList(holder1.elv_meet_people, position);
                        } else {
                            holder1.elv_meet_people.setAdapter(adapterList.get(position));
                            holder1.elv_meet_people.setGroupIndicator(null);
                        }

                    } else {
                        holder1.elv_meet_people.setVisibility(View.GONE);
                    }
                }
            });

            return convertView;
        }

        /**
         * Delegates to netItemData with this adapter's group list.
         */
        private void showItemList(ExpandableListView elv_meet_people, int position) {
            netItemData(elv_meet_people, datas, position);
        }

        @Override
        public int getNum() {
            return datas.size();
        }

        class ViewHolder {
            private TextView tv_project_show;
            private MyExpandableListView elv_meet_people;
            private CheckBox cb_project_show;

            public ViewHolder(View view) {
                tv_project_show = (TextView) view.findViewById(R.id.tv_project_show);
                elv_meet_people = (MyExpandableListView) view.findViewById(R.id.elv_meet_people);
                cb_project_show = (CheckBox) view.findViewById(R.id.cb_project_show);
            }

        }


    }


    /**
     * Fetches the users of one project group from getUsersOfProjectGroup followed by "/" and the
     * id (id 12 gives .../12), sending the stored token as the Authorization header, then checks
     * errcode before parsing.
     */
    private void netUnitData(int projectGroupID, final int position, final ExpandableListView elv_meet_people) {
        String url = ConstantUtils.getUsersOfProjectGroup + "/" + projectGroupID;
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("tag", "" + arg1);
                ToastUtils.shortgmsg(context, "请求异常：" + arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("tag", arg0.result);

                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // errcode is read as a string and compared with "200"; a response that lacks
                    // errcode or msg makes getString throw JSONException, which the catch below
                    // reports in a toast.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");


                    if (str.equals("200")) {
                        UserOfProject userOfProject = JsonUtils.ToGson(arg0.result, UserOfProject.class);
                        // The parsed response is kept in unitsDate, its units are shown in this
                        // row's list, and they are also appended to units so backDatas can find
                        // checked users across every loaded group.
                        unitsDate.add(userOfProject);
                        showunits = userOfProject.getMsg().getUnits();
                        unitsList.put(position, units);
                        units.addAll(showunits);
                        AddMeetPeopleAdapter addMeetPeopleAdapter = new AddMeetPeopleAdapter(ShareUserLisAllProjectActivity.this, showunits, isSingle);
                        // Each adapter reports selections through add and del; for example three
                        // adds and then one del leave chose_num at 2 and the label 分享(2), and
                        // dropping to 0 restores the plain label.
                        addMeetPeopleAdapter.setChosePeopleNumberListenter(new AddMeetPeopleNumberListener() {
                            @Override
                            public void add() {
                                chose_num += 1;
                                tv_submit.setText("分享(" + chose_num + ")");
                            }

                            @Override
                            public void del() {
                                chose_num -= 1;
                                if (chose_num > 0) {
                                    tv_submit.setText("分享(" + chose_num + ")");
                                } else {
                                    tv_submit.setText("分享");

                                }

                            }
                        });
                        // Caching by position lets later checks of the same row reuse this adapter
                        // without another request.
                        adapterList.put(position, addMeetPeopleAdapter);
                        elv_meet_people.setAdapter(addMeetPeopleAdapter);
                        if (isSingle) {
                            backDataOne(elv_meet_people, showunits);
                        }
                        // Removes the default expand indicator from the group rows.
                        elv_meet_people.setGroupIndicator(null);

                    } else {
                        ToastUtils.shortgmsg(context, "请求异常：" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "请求异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * In single mode, a tap on child c of group g takes the user at showunits[g].users[c], puts
     * its name and id as strings under userName and userId on the intent that started this
     * activity, sets RESULT_OK and closes the screen.
     */
    private void backDataOne(ExpandableListView elv_meet_people, final List<UserOfProject.MsgEntity.UnitsEntity> showunits) {
        elv_meet_people.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String userName = showunits.get(groupPosition).getUsers().get(childPosition).getName();
                String userId = showunits.get(groupPosition).getUsers().get(childPosition).getUser_id() + "";
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("userName", userName);
                bundle.putString("userId", userId);
                setResult(RESULT_OK, intent);
                intent.putExtras(bundle);
                finish();
                return true;
            }
        });
    }

    /**
     * Collects the ids of users whose isChecked flag is set, in unit then user order; with nobody
     * selected it only shows a toast and the screen stays open.
     */
    private void backDatas() {
        List<Integer> inviteList = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                if (units.get(i).getUsers().get(j).getIsChecked()) {
                    inviteList.add(units.get(i).getUsers().get(j).getUser_id());
                }
            }
        }
        if (inviteList.size() > 0) {

            Intent shareIntent = new Intent(context, ShareDetail.class);
            // The cast holds because inviteList is created as an ArrayList just above.
            shareIntent.putIntegerArrayListExtra("list", (ArrayList<Integer>) inviteList);
            shareIntent.putExtra("car_title", car_title);
            shareIntent.putExtra("car_id", car_id);
            shareIntent.putExtra("car_type", car_type);
            shareIntent.putExtra("car_content", car_content);
            shareIntent.putExtra("car_navBarTitle", car_navBarTitle);
            shareIntent.putExtra("car_group_id", car_group_id);
            // Concatenating with "" sends the text "null" when no car_mime extra was given.
            shareIntent.putExtra("car_mime", car_mime + "");
            // ShareDetail is started with request code 1 and this screen then finishes.
            startActivityForResult(shareIntent, 1);
            finish();
        } else {
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }

    }

    /**
     * Holds the same value as the request code passed in backDatas.
     */
    private final int TO_SHARE = 1;
}
