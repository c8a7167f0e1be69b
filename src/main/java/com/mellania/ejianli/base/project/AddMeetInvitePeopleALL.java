/*
 * Lets the user choose meeting invitees from the project groups related to the project group saved
 * in preferences. netData fetches those groups into a list whose rows each carry a checkbox.
 * Checking a row fetches that group's units and users, unless an adapter for that row position is
 * already cached in adapterList, and shows them in a nested expandable list. In single mode a tap
 * on a user ends the screen with that user's name and id. Otherwise the submit button gathers
 * every checked user from the accumulated units list and returns parallel lists. chose_num, kept
 * in step by each unit adapter's listener, drives the count shown on the submit button.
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
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.bean.entity.RelativeProjectGroupsEntity;
import com.mellania.ejianli.ui.BaseActivity;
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

public class AddMeetInvitePeopleALL extends BaseActivity{

    private ListView xlv_all_meeting_people;
    /**
     * Unit adapters keyed by row position in the group list, filled on a successful fetch and
     * reattached when the same row is checked again.
     */
    private HashMap<Integer,AddMeetPeopleAdapter> adapterList = new HashMap<>() ;
    private HashMap<Integer,List<UserOfProject.MsgEntity.UnitsEntity>> unitsList = new HashMap<>();
    private List<UserOfProject.MsgEntity.UnitsEntity> showunits ;
    /**
     * Units from every successfully loaded group, appended in response order; backDatas reads
     * checked users only from here, so users of a group whose row was never expanded are not
     * returned.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> units = new ArrayList<>();
    private List<UserOfProject> unitsDate = new ArrayList<>();
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<>();
    private List<List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>> usersList = new ArrayList<>();
    private List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas;
    private List<Integer> invateList;
    private TextView tv_cancle,tv_submit;
    private NetHttpIP netHttpIP;
    private String project_group_id;
    private boolean isSingle;
    private ArrayList<Integer> list_check;
    /**
     * Number of checked users shown on the submit button; seeded from list_check's size in multi
     * mode and moved by the unit adapters' add and del callbacks.
     */
    private int chose_num = 0;
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
    /**
     * Set to true in bindIntent whenever multi-select is used.
     */
    private boolean not_show_check = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_add_meet_people_all,0,0);
        // bindIntent must run before bindViews because the submit label reads chose_num; initClick
        // needs the views found by bindViews, and netData runs last because its callback fills
        // xlv_all_meeting_people.
        this.bindIntent();
        this.bindViews();
        this.initClick();
        this.netData();
    }

    private void bindIntent() {
        invateList = getIntent().getIntegerArrayListExtra("invateList");
        // Without the extra the screen runs in multi-select mode.
        isSingle = getIntent().getBooleanExtra("isSingle",false);
        if(!isSingle ){//多选
           list_check = getIntent().getIntegerArrayListExtra("list_check");
            // A missing list_check leaves chose_num at 0, so the button shows no count.
            if(list_check != null){
                chose_num = list_check.size();
            }
            not_show_check = true;
        }
    }

    /**
     * Loads the groups related to the saved project group and shows one row per group; an empty
     * list moves to the no-data state, and a failed request moves to the no-network state and
     * shows a toast with the message.
     */
    private void netData() {
        this.loadStart();
        netHttpIP = new NetUtill(new  MyCallBack<RelativeProjectGroupsEntity>() {


            public void onMySucess(RelativeProjectGroupsEntity relativeProjectGroupsEntity) {

                loadSuccess();

                datas = relativeProjectGroupsEntity.msg.projectGroups;

                if(!datas.isEmpty()){
                    xlv_all_meeting_people.setAdapter(new Myadapter(datas));
                }else{
                    loadNoData();
                }

            }


            public void onMyFail(HttpException e, String msg) {
                loadSuccess();
                loadNonet();
                ToastUtils.shortgmsg(context,"请求异常："+msg);
            }

        });

        RequestParams params = new RequestParams();
        // Both values come from SpUtils; the token is sent as the Authorization header and the
        // group id as the project_group_id query parameter.
        String token = SpUtils.getInstance(this).get("token", null);
        project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        netHttpIP.request(params, ConstantUtils.getRelativeProjectGroups, HttpRequest.HttpMethod.GET);
    }

    /**
     * Reads the row's project_group_id; the row position travels with it so the response can be
     * cached under that position.
     */
    private void netItemData(ExpandableListView elv_meet_people, List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas, int position) {
        netUnitData(datas.get(position).project_group_id,position,elv_meet_people);
    }

    private void bindViews() {

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        xlv_all_meeting_people = (ListView) findViewById(R.id.xlv_all_meeting_people);

        // Example: three ids in list_check give chose_num 3 and the label 确定(3); with none it
        // reads 确定.
        if(chose_num > 0){
            tv_submit.setText("确定("+chose_num+")");
        }else{
            tv_submit.setText("确定");
        }

    }

    private void initClick() {
        // Cancel finishes without calling setResult, while submit returns through backDatas.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDatas();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Fetches the units and users of one group and binds them to that row's expandable list. On
     * failure it logs and shows a toast; no adapter is cached and the next check of the row fetches again.
     */
    private void netUnitData(int project_group_id, final int position, final ExpandableListView elv_meet_people) {
        // The group id is appended to the users endpoint as a path segment.
        String url = ConstantUtils.getUsersOfProjectGroup+"/"+project_group_id;

        String token = SpUtils.getInstance(AddMeetInvitePeopleALL.this.getApplicationContext()).get("token", null);
        // A new HttpUtils is built for each request instead of going through NetUtill as netData
        // does; position and the nested list are final so the callback can use them when the
        // response arrives.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);

        httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("tag",msg.toString());
                ToastUtils.shortgmsg(context,"请求异常："+msg);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tag",responseInfo.result);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    // The body is first read as raw JSON only for errcode; any code other than
                    // "200" leaves the row empty with no message, and a missing errcode or msg key
                    // throws JSONException, which is only printed.
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if(errcode.equals("200")){
                        UserOfProject userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
                        unitsDate.add(userOfProject);
                        showunits = userOfProject.getMsg().getUnits();
                        unitsList.put(position,units);
                        // units receives the same objects that are handed to the adapter below, so
                        // backDatas reads the checked state of these very objects.
                        units.addAll(showunits);
                        AddMeetPeopleAdapter addMeetPeopleAdapter = new AddMeetPeopleAdapter(AddMeetInvitePeopleALL.this, showunits,isSingle);
                        if(!isSingle && !not_show_check){
                            if(list_check.size() > 0){
                                addMeetPeopleAdapter.setList_check(list_check);
                            }
                        }

                        // Every unit adapter reports each check and uncheck through a listener
                        // like this, and all of them change the one shared chose_num.
                        addMeetPeopleAdapter.setChosePeopleNumberListenter(new AddMeetPeopleNumberListener() {
                            @Override
                            public void add() {
                                chose_num ++ ;
                                tv_submit.setText("确定("+chose_num+")");
                            }

                            @Override
                            public void del() {
                                // When the count falls to zero the label drops its number, for
                                // example 1 becomes 0 and the button reads 确定.
                                chose_num -- ;
                                if(chose_num > 0){
                                    tv_submit.setText("确定("+chose_num+")");
                                }else{
                                    tv_submit.setText("确定");
                                }
                            }
                        });
                        // Caching under the row position lets a later recheck of the same row
                        // reuse this adapter without another request.
                        adapterList.put(position,addMeetPeopleAdapter);
                        elv_meet_people.setAdapter(addMeetPeopleAdapter);
                        // In single mode a child tap returns that user at once, so no submit is
                        // needed.
                        if(isSingle){
                            backDataOne(elv_meet_people,showunits);
                        }
                        //去掉默认的箭头
                        elv_meet_people.setGroupIndicator(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * groupPosition indexes the unit list that was handed to this group's adapter, and
     * childPosition indexes that unit's users; the user id becomes a string by concatenation. The
     * result is the launching intent with userName and userId added, and returning true marks the
     * click as handled.
     */
    private void backDataOne(ExpandableListView elv_meet_people, final List<UserOfProject.MsgEntity.UnitsEntity> showunits) {
        elv_meet_people.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                String userName = showunits.get(groupPosition).getUsers().get(childPosition).getName();
                String userId = showunits.get(groupPosition).getUsers().get(childPosition).getUser_id()+"";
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
     * Walks units four times in the same unit-then-user order, so the four lists line up by index
     * and entry i in each describes the same checked user. Example: unit 7 with users 1 (checked)
     * and 2, plus unit 9 with user 3 (checked), gives userids [1, 3] and unitIds ["7", "9"]. With
     * no checked user, four empty lists are still returned with RESULT_OK.
     */
    private void backDatas() {
        Intent intent = getIntent();

        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int j = 0; j < units.size(); j++) {
            for(int k = 0 ; k < units.get(j).getUsers().size() ;k ++){
                if(units.get(j).getUsers().get(k).getIsChecked()){
                    list.add(units.get(j).getUsers().get(k).getUser_id());
                }
            }
        }

        ArrayList<String> list_Names = new ArrayList<String>();
        for (int j = 0; j < units.size(); j++) {
            for(int k = 0 ; k < units.get(j).getUsers().size() ;k ++){
                if(units.get(j).getUsers().get(k).getIsChecked()){
                    list_Names.add(units.get(j).getUsers().get(k).getName());
                }
            }
        }

        ArrayList<String> unitIdList = new ArrayList<>();
        for (int j = 0; j < units.size(); j++) {
            for(int k = 0 ; k < units.get(j).getUsers().size() ;k ++){
                if(units.get(j).getUsers().get(k).getIsChecked()){
                    // The unit id is repeated for each checked user of that unit, keeping this
                    // list the same length as userids.
                    unitIdList.add(units.get(j).getUnit_id()+"");
                }
            }
        }

        ArrayList<String> userPic = new ArrayList<>();
        for (int j = 0; j < units.size(); j++) {
            for(int k = 0 ; k < units.get(j).getUsers().size() ;k ++){
                if(units.get(j).getUsers().get(k).getIsChecked()){
                    // Concatenation turns each picture value into text; if getUser_pic returns
                    // null, the entry is the string "null".
                    userPic.add(units.get(j).getUsers().get(k).getUser_pic()+"");
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("unitIds", unitIdList);
        bundle.putIntegerArrayList("userids", list);
        bundle.putStringArrayList("userNames", list_Names);
        bundle.putStringArrayList("userPic",userPic);
        Log.i("addmeetpeople",list.toString());
        // The extras go onto the launching intent object after setResult, so the caller still
        // receives them, together with any extras the screen was started with.
        setResult(RESULT_OK, intent);
        intent.putExtras(bundle);
        finish();
    }

    /**
     * Row adapter for the group list; checkedMap keeps each row's checkbox state by position
     * because row views are recycled and cannot hold it.
     */
    class Myadapter extends MyBaseAdapter {

        private List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas;
        /**
         * A position with no entry counts as unchecked.
         */
        private HashMap<Integer,Boolean> checkedMap = new HashMap<>();

        public Myadapter(List<RelativeProjectGroupsEntity.MsgBean.ProjectGroupsBean> datas) {
            this.datas = datas;
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_people_all, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder holder1 = holder ;
            holder.tv_project_show.setText(datas.get(position).name);
            // A recycled row keeps the previous group's check, visibility and adapter; set them
            // to this group's state before the listener is set again.
            holder.cb_project_show.setOnCheckedChangeListener(null);
            boolean checked = Boolean.TRUE.equals(checkedMap.get(position));
            holder.cb_project_show.setChecked(checked);
            // A checked row gets its cached unit adapter back, which may still be null while its
            // request is pending; an unchecked row is cleared and hidden.
            holder.elv_meet_people.setAdapter(checked ? adapterList.get(position) : null);
            holder.elv_meet_people.setGroupIndicator(null);
            holder.elv_meet_people.setVisibility(checked ? View.VISIBLE : View.GONE);
            holder.cb_project_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The state is recorded before any fetch starts, so scrolling back to this row
                    // restores the check even while the request is pending.
                    checkedMap.put(position, isChecked);
                    if(isChecked){

                        holder1.elv_meet_people.setVisibility(View.VISIBLE);
                        // No cached adapter means the group was never loaded or its last request
                        // failed, so a new request is sent; otherwise the cached adapter is
                        // reattached.
                        if(adapterList.get(position) == null){
                            showItemList(holder1.elv_meet_people,position);
                        }else{
                            holder1.elv_meet_people.setAdapter(adapterList.get(position));
                            //去掉默认的箭头
                            holder1.elv_meet_people.setGroupIndicator(null);
                        }



                    }else{
                        holder1.elv_meet_people.setVisibility(View.GONE);
                    }

                }
            });

            return convertView;
        }

        private void showItemList(ExpandableListView elv_meet_people, int position) {
            netItemData(elv_meet_people,datas,position);
        }

        @Override
        public int getNum() {
            // One row per related project group.
            return datas.size();
        }

        /**
         * Holds a row's three views and is stored as the row view's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {

            private TextView tv_project_show;
            private MyExpandableListView elv_meet_people;
            private CheckBox cb_project_show;

            public ViewHolder(View convertView) {
                tv_project_show = (TextView) convertView.findViewById(R.id.tv_project_show);
                elv_meet_people = (MyExpandableListView) convertView.findViewById(R.id.elv_meet_people);
                cb_project_show = (CheckBox) convertView.findViewById(R.id.cb_project_show);
            }
        }
    }


}
