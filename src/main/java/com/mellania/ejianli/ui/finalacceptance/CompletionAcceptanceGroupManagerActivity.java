/*
 * Shows and edits the member roles of one completion-acceptance project group, identified by the
 * project_group_id extra. getData fetches the group with a GET request authorized by a token. It
 * refills the members list and the manages list and records each row's starting member_type. The
 * list shows either the members through MyAdapter or the manages through ManagerAdapter; the type
 * extra picks one, once, in bindViews. Swipe actions on a row only change member_type in memory,
 * and the save action compares those values with the recorded ones and posts the differences
 * through submitChange. Adding members and choosing a new holder of member_type 3 happen in other
 * activities, whose results return through onActivityResult.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetComAccGroupMembers;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 完工 小组人员 管理界面
 */
public class CompletionAcceptanceGroupManagerActivity extends BaseActivity{

    /**
     * Shared by both adapters, but only one is attached to it, in bindViews.
     */
    private SwipeListView slv;
    /**
     * Made visible when getData or submitChange sends a request, and hidden again in each of their
     * callbacks.
     */
    private ProgressBar pb;
    /**
     * Holds list by reference, so getData refills that list in place with clear/addAll and then
     * notifies this adapter instead of building a new one.
     */
    private MyAdapter adapter;
    /**
     * Holds list1 by reference, so it is refreshed in the same in-place way as adapter.
     */
    private ManagerAdapter managerAdapter;
    private String project_group_id;
    private boolean change_manager;//是否是修改管理员
    /**
     * Comes from the intent extra. The value 2 selects ManagerAdapter in bindViews and the manages
     * branch in getData. The hand-over tap overwrites it with 2, and onActivityResult restores it
     * from the intent.
     */
    private int type; //2：管理员
    /**
     * Member rows shown by MyAdapter. The swipe actions edit their member_type in place, and both
     * isManager and onRight1Click read these edited values.
     */
    private List<GetComAccGroupMembers.MembersBean> list = new ArrayList<GetComAccGroupMembers.MembersBean>();
    /**
     * Rows from the response's manages field, shown by ManagerAdapter and changed in place by its
     * row tap.
     */
    private List<GetComAccGroupMembers.ManagesBean> list1 = new ArrayList<GetComAccGroupMembers.ManagesBean>();
    /**
     * 初始化的成员类型
     */
    private List<Integer> initMemberTypeList = new ArrayList<Integer>();

    //改变成员类型的集合
    private List<Map<String,Integer>> changeMemberTypeList = new ArrayList<Map<String,Integer>>();
    /**
     * Collects the maps built by ManagerAdapter's row tap. It is never cleared, so each submission
     * sends every map added so far.
     */
    private List<Map<String,Integer>> changeMemberTypeList2 = new ArrayList<Map<String,Integer>>();
    /**
     * Last response parsed by getData; it is replaced on each successful load that has members.
     */
    private GetComAccGroupMembers getComAccGroupMembers;
    /**
     * Current user's id from SpUtils. isManager compares it as a string with each member's numeric
     * user_id.
     */
    private String local_user_id;
    /**
     * Request code for the add-member screen; onActivityResult reloads the list when this code
     * returns.
     */
    private int TO_ADD_MEMBER = 1;
    /**
     * Request code for the hand-over picker; onActivityResult turns its picked users into a type 2
     * submission.
     */
    private int TO_CHANGE_MANAGER = 2;
    private int com_acc_group_manage_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_swipelistview);
        ActivityCollector.addActivity(this);
        // fetchIntent must run before bindViews, because bindViews reads type to choose the
        // adapter. bindViews must run before getData, because getData uses pb and pb is only
        // looked up in bindViews.
        fetchIntent();
        bindViews(); //绑定组件
        initDatas();//初始化数据
        getData();   //请求数据
    }

    /**
     * Both adapters are created, but only one is attached. type is not read again here, so later
     * changes to type never switch the adapter on screen.
     */
    private void bindViews() {
        slv= (SwipeListView) findViewById(R.id.slv_base_swipelistview);
        pb= (ProgressBar) findViewById(R.id.pb_base_swipelistview);
        adapter = new MyAdapter(context, list);
        managerAdapter = new ManagerAdapter(context,list1);
        if (type==2) {
            slv.setAdapter(managerAdapter);
        }else{
            slv.setAdapter(adapter);
        }
    }

    private void initDatas() {
        setBaseTitle("小组人员管理");
    }

    /**
     * type defaults to 0, member mode, when the extra is absent. local_user_id is null when no
     * user_id has been stored.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        change_manager = intent.getBooleanExtra("change_manager", false);
        type = intent.getIntExtra("type",0);
        local_user_id =  SpUtils.getInstance(context).get("user_id", null);
        UtilLog.e("tag",local_user_id+"");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        int initSize = 0;
        // Cleared first so that changes found by an earlier save are not sent again along with new
        // ones.
        changeMemberTypeList.clear();
        initSize = initMemberTypeList.size();
        if (initMemberTypeList != null && initSize > 0) {
            for (int i = 0; i < initSize; i++) {
                GetComAccGroupMembers.MembersBean membersBean = list.get(i);
                int initType = initMemberTypeList.get(i);
                if (initType != membersBean.member_type) {
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    map.put("user_id", membersBean.user_id);
                    map.put("member_type", membersBean.member_type);
                    changeMemberTypeList.add(map);
                }
            }
        }
        // When nothing differs, no request is made and a toast says the permissions did not
        // change.
        if (changeMemberTypeList.size() > 0) {
            submitChange(changeMemberTypeList,1);
        }else{
            Toast.makeText(context,"当前权限没有改变",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        // The add-member screen receives only the group id. On return, onActivityResult reloads
        // for TO_ADD_MEMBER whatever the result code is, so the list refreshes even if nothing was
        // added.
        Intent intent = new Intent(context, CompletionAddMemberActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        startActivityForResult(intent, TO_ADD_MEMBER);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TO_ADD_MEMBER == requestCode) {//添加人员后返回
            getData();
        }else if(TO_CHANGE_MANAGER == requestCode){//切换管理员
            type = getIntent().getIntExtra("type",0);
            // Only an OK result carries picked users; any other result ends here with type already
            // restored.
            if (resultCode == RESULT_OK) {
                Serializable serializableExtra = data.getSerializableExtra("users");
                // The extra is cast to a list of ReturnUser without a check. A null or empty list
                // skips the request.
                List<ReturnUser> users = (List<ReturnUser>) serializableExtra;
                if (users != null && users.size() > 0) {
                    List<Map<String, Integer>> manmagers = new ArrayList<Map<String, Integer>>();
                    for (ReturnUser returnUser : users) {
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        // ReturnUser.user_id is a string and is parsed to an int here, so a
                        // non-numeric id throws NumberFormatException out of this method.
                        map.put("user_id", Integer.parseInt(returnUser.user_id));
                        // Every picked user is sent as member_type 3, the value isManager looks
                        // for. Submitting with type 2 makes the success callback close the screen.
                        map.put("member_type", 3);
                        manmagers.add(map);
                    }
                    submitChange(manmagers,2);
                }
            }
        }
    }

    /**
     * Posts a JSON body with the type, the user maps and the group id, for example
     * {"type":1,"users":[{"user_id":12,"member_type":2}],"project_group_id":"7"}; key order may
     * vary. The group id is a string because it comes from getStringExtra. The parameter type
     * hides the field of the same name and is final so the callback can read it.
     */
    private void submitChange( List<Map<String, Integer>> users, final int type) {
        pb.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("users", users);
        map.put("project_group_id", project_group_id);
        Gson gson = new Gson();
        try {
            // If building the entity throws, the exception is only printed and the request is
            // still sent without this body.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.updateComAccGroupMemberAuthority, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                pb.setVisibility(View.GONE);
                UtilLog.e("tag", "请求异常" + exception + "--" + message);
                Toast.makeText(context, "请求失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result);
                pb.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is read with getString, which also turns a numeric 200 into "200",
                    // so both forms match.
                    if (errcode.equals("200")) {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
                        // Only a type 2 submission, a hand-over, closes the screen. A type 1 save
                        // stays open after the success toast.
                        if (type == 2) {
                            finish();
                        }
                    }else{
                        pb.setVisibility(View.GONE);
                        // On a non-200 reply the server's msg text is shown as it is.
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData(){
        pb.setVisibility(View.VISIBLE);
        // The group id is appended as a path segment. For example, id "7" gives the constant's
        // base plus "/7".
        String url  = ConstantUtils.getComAccGroupMembers+"/"+project_group_id;
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                pb.setVisibility(View.GONE);
                // Shows the base error state. Its reload click comes back through onReloadClick
                // into getData.
                loadNonet();
                Log.i("fail","失败"+exception+"-----"+message);



            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pb.setVisibility(View.GONE);
                // Marks the load as successful before parsing. The errcode checks below may still
                // replace this with the no-network or no-data state.
                loadSuccess();
                UtilLog.e("tag","成功"+responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) { //含权限的数据
                        // When errcode is 200, msg holds the payload as JSON, not a text message,
                        // and it is parsed into the bean.
                        getComAccGroupMembers = JsonUtils.ToGson(msg, GetComAccGroupMembers.class);
                        // Only a non-empty members list refreshes both lists. Otherwise list and
                        // list1 keep whatever they held before.
                        if (getComAccGroupMembers.members != null&&getComAccGroupMembers.members.size()>0) {
                            list.clear();
                            list.addAll(getComAccGroupMembers.members);
                            list1.clear();
                            list1.addAll(getComAccGroupMembers.manages);
                            // The recorded values line up by index with the list the shown adapter
                            // uses: list1 in manager mode and list otherwise. onRight1Click
                            // depends on position i meaning the same row in both.
                            initMemberTypeList.clear();
                            if (type == 2) {
                                for (GetComAccGroupMembers.ManagesBean currentUser : list1) {  //先把初始权限放入集合 用于对比是否有改变
                                    initMemberTypeList.add(currentUser.member_type);
                                }
                                managerAdapter.notifyDataSetChanged();
                            }else {
                                for (GetComAccGroupMembers.MembersBean currentUser : list) {  //先把初始权限放入集合 用于对比是否有改变
                                    initMemberTypeList.add(currentUser.member_type);
                                }
                                // The save text and the add icon appear only when the current
                                // user's row has member_type 3. Everyone else gets empty text and
                                // resource 0, which clears both.
                                if (isManager()) {
                                    setRight1Text("保存");
                                    setRight2ResouceId(R.drawable.add_change_task);
                                } else {
                                    setRight1Text("");
                                    setRight2ResouceId(0);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            UtilLog.e("tag","没有数据");
                            loadNoData();
                            // With no members there is no row for isManager to find, so the add
                            // icon depends on the stored unit type and level checked by canAdd.
                            if (canAdd()) {
                                setRight2ResouceId(R.drawable.add_change_task);
                            }
                        }
                    }else{
                        // Any errcode other than "200" shows the same no-network state as a failed
                        // request.
                        loadNonet();
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the screen stays in the state set by
                    // loadSuccess.
                    e.printStackTrace();
                }




            }
        });
    }

    /**
     * Reads unit_type and userlevel from SpUtils; both default to an empty string, which matches
     * no pair. Because && binds tighter than ||, the last clause is (current unit check && level
     * "1"). Example: unit_type "4" with level "2" gives true, while unit_type "8" with level "2"
     * gives false.
     */
    private boolean canAdd(){
        String user_level = SpUtils.getInstance(context).get("userlevel", "");
        String unit_type = SpUtils.getInstance(context).get("unit_type", "");
        UtilLog.e("tag",user_level+"zhazha"+"--"+unit_type);
        if (("8".equals(unit_type) && "1".equals(user_level)) ||
                ("4".equals(unit_type) && "2".equals(user_level)) || Util.isCurrentUnitIsZongBao(context) && "1".equals(user_level)) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Scans list for the row whose user_id, turned into text, equals local_user_id, and returns
     * true only if that row's member_type is 3. It reads the current, possibly edited values.
     * Example: local id "15" and a row with user_id 15 and member_type 3 give true. An empty list
     * gives false.
     */
    private boolean isManager(){
        for (int i = 0; i < list.size();i++){
            if (local_user_id.equals(list.get(i).user_id+"")){

                if (3==(list.get(i).member_type)){

                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Caches the views of both halves of a recycled SwipeItemLayout row. Both adapters use it
     * because they inflate the same two layouts.
     */
    class ViewHolder {
        private CircleImageView civ_head;
        private TextView tv_name;
        private TextView tv_positon;
        private TextView tv_company;
        private TextView tv_quanxian_mark;
        private ImageView iv_quanxian_mark;
        private LinearLayout ll_zuzhizhi_cancel;
        private LinearLayout ll_zuzhizhi_set;
        private LinearLayout ll_quanxian_cancel;
        private LinearLayout ll_quanxian_open;
        private LinearLayout ll_yijiao;
    }

    /**
     * 成员获取 修改适配器
     */
    private class MyAdapter extends BaseListAdapter<GetComAccGroupMembers.MembersBean> {
        private BitmapUtils bitmapUtils = null;
        /**
         * The same placeholder is used while a picture loads and when it fails, so every row shows
         * a head image.
         */
        public MyAdapter(Context context, List<GetComAccGroupMembers.MembersBean> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row combines the left content layout and the right swipe-action layout. A
            // recycled row gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View left = inflater.inflate(R.layout.item_measure_person_manage_left, null);
                View right = inflater.inflate(R.layout.item_completion_person_manage_right, null);
                convertView = new SwipeItemLayout(left, right, null, null);
                viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_person_manage_left);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_person_manage_left);
                viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_person_manage_left);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_person_manage_left);
                viewHolder.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.ll_zuzhizhi_cancel = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhi_cancel_measure_person_right);
                viewHolder.ll_zuzhizhi_set = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhi_set_measure_person_right);
                viewHolder.ll_quanxian_cancel = (LinearLayout) convertView.findViewById(R.id.ll_quanxian_cancel_measure_person_right);
                viewHolder.ll_quanxian_open = (LinearLayout) convertView.findViewById(R.id.ll_quanxian_open_measure_person_right);
                viewHolder.ll_yijiao = (LinearLayout) convertView.findViewById(R.id.ll_yijiao_open_measure_person_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The bean is final so the click listeners below change this same object. The new
            // member_type then shows on the next render.
            final GetComAccGroupMembers.MembersBean user = list.get(position);

            bitmapUtils.display(viewHolder.civ_head,user.user_pic);
            viewHolder.tv_name.setText(user.user_name);
            viewHolder.tv_positon.setText(user.user_type);
            viewHolder.tv_company.setText(user.unit_name);
            // Each branch sets the visibility of all five swipe actions and of both marks. This
            // matters because a recycled row may still show the previous row's state. Types 0, 1
            // and 2 each offer two role changes, and any other value, such as 3, offers only the
            // hand-over. For users who are not managers, the actions stay hidden and only the mark
            // is shown.
            if (user.member_type == 0) { //普通成员 ：可设置为组织者 和管理员
                viewHolder.tv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
                // isManager scans the whole list again for each row that is drawn.
                if (isManager()) {
                    viewHolder.ll_zuzhizhi_set.setVisibility(View.VISIBLE);
                    viewHolder.ll_quanxian_open.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
                    viewHolder.ll_quanxian_open.setVisibility(View.GONE);
                }
            } else if (user.member_type == 1) { //管理员
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.star_gray_select);
                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                viewHolder.ll_quanxian_open.setVisibility(View.GONE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
                if (isManager()) {
                    viewHolder.ll_zuzhizhi_set.setVisibility(View.VISIBLE);
                    viewHolder.ll_quanxian_cancel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
                    viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
                }
            } else if (user.member_type == 2) { //组织者
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.star_red);

                viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
                viewHolder.ll_quanxian_open.setVisibility(View.GONE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
                if (isManager()) {
                    viewHolder.ll_zuzhizhi_cancel.setVisibility(View.VISIBLE);
                    viewHolder.ll_quanxian_cancel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                    viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
                }
            } else { //项目经理（单位负责人）
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.manager_completion);
                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
                viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
                viewHolder.ll_quanxian_open.setVisibility(View.GONE);
                if (isManager()) {
                    viewHolder.ll_yijiao.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_yijiao.setVisibility(View.GONE);
                }
            }

            // The listeners are attached again on every render, so each one always targets the
            // row's current bean. Changes stay local until the save action submits them.
            viewHolder.ll_zuzhizhi_cancel.setOnClickListener(new View.OnClickListener() {//点击了取消组织者
                @Override
                public void onClick(View view) {
                    // Cancelling the organizer role drops the row to member_type 1, not 0.
                    user.member_type = 1;
                    notifyDataSetChanged();
                }
            });

            viewHolder.ll_zuzhizhi_set.setOnClickListener(new View.OnClickListener() {//点击了设置组织者
                @Override
                public void onClick(View view) {
                    user.member_type = 2;
                    notifyDataSetChanged();

                }
            });
            viewHolder.ll_quanxian_cancel.setOnClickListener(new View.OnClickListener() {//点击的取消管理员
                @Override
                public void onClick(View view) {
                    // Cancelling the admin role sets member_type 0 from either 1 or 2.
                    user.member_type = 0;
                    notifyDataSetChanged();
                }
            });

            viewHolder.ll_quanxian_open.setOnClickListener(new View.OnClickListener() {//点击了开通管理员
                @Override
                public void onClick(View view) {
                    user.member_type = 1;
                    notifyDataSetChanged();
                }
            });
            viewHolder.ll_yijiao.setOnClickListener(new View.OnClickListener() {//点击了移交项目经理
                @Override
                public void onClick(View view) {
                    // This sets the activity-wide type field, not a local one. It is restored
                    // from the intent when the picker returns to onActivityResult.
                    type = 2;
                    // The picker opens in single-selection mode. Its result arrives under
                    // TO_CHANGE_MANAGER and is sent as member_type 3.
                    Intent intent = new Intent(context, NewGroupManagerActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("is_single", true);
                    startActivityForResult(intent, TO_CHANGE_MANAGER);
                }
            });
            return convertView;
        }
    }

    private class ManagerAdapter extends BaseListAdapter<GetComAccGroupMembers.ManagesBean>{
        private BitmapUtils bitmapUtils = null;
        /**
         * Uses list1 and the same row layouts as MyAdapter, but its role actions are shown without
         * checking isManager.
         */
        public ManagerAdapter(Context context,List<GetComAccGroupMembers.ManagesBean> list1){
            super(context,list1);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View left = inflater.inflate(R.layout.item_measure_person_manage_left, null);
                View right = inflater.inflate(R.layout.item_completion_person_manage_right, null);
                convertView = new SwipeItemLayout(left, right, null, null);
                viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_person_manage_left);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_person_manage_left);
                viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_person_manage_left);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_person_manage_left);
                viewHolder.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_person_manage_left);
                viewHolder.ll_zuzhizhi_cancel = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhi_cancel_measure_person_right);
                viewHolder.ll_zuzhizhi_set = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhi_set_measure_person_right);
                viewHolder.ll_quanxian_cancel = (LinearLayout) convertView.findViewById(R.id.ll_quanxian_cancel_measure_person_right);
                viewHolder.ll_quanxian_open = (LinearLayout) convertView.findViewById(R.id.ll_quanxian_open_measure_person_right);
                viewHolder.ll_yijiao = (LinearLayout) convertView.findViewById(R.id.ll_yijiao_open_measure_person_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GetComAccGroupMembers.ManagesBean user = list1.get(position);
            bitmapUtils.display(viewHolder.civ_head,user.user_pic);
            viewHolder.tv_name.setText(user.user_name);
            viewHolder.tv_positon.setText(user.user_type);
            viewHolder.tv_company.setText(user.unit_name);
            // The member_type branches match MyAdapter's marks and actions for types 0, 1 and 2.
            // They are not limited to managers.
            if (user.member_type==0) { //普通成员 ：可设置为组织者 和管理员
                viewHolder.tv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setVisibility(View.GONE);

                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                viewHolder.ll_zuzhizhi_set.setVisibility(View.VISIBLE);
                viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
                viewHolder.ll_quanxian_open.setVisibility(View.VISIBLE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
            }else if (user.member_type==1) { //管理员
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.star_gray_select);

                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                viewHolder.ll_zuzhizhi_set.setVisibility(View.VISIBLE);
                viewHolder.ll_quanxian_cancel.setVisibility(View.VISIBLE);
                viewHolder.ll_quanxian_open.setVisibility(View.GONE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
            }else if (user.member_type==2){ //组织者
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.star_red);

                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.VISIBLE);
                viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
                viewHolder.ll_quanxian_cancel.setVisibility(View.VISIBLE);
                viewHolder.ll_quanxian_open.setVisibility(View.GONE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
            }else{ //项目经理
                viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
                viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolder.iv_quanxian_mark.setBackgroundResource(R.drawable.manager_completion);
                viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
                viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
                viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
                viewHolder.ll_quanxian_open.setVisibility(View.GONE);
            }
           // The item listener for the whole list is set again from each row's render, and each
           // call replaces the previous one with the same behavior.
           slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                   // Example: tapping position 1, whose user_id is 20, sets that row to 3 and adds
                   // {"user_id":20,"member_type":3} to changeMemberTypeList2 before submitting
                   // with type 2.
                   list1.get(i).member_type=3;
                   Map<String, Integer> map = new HashMap<String, Integer>();
                   map.put("user_id", list1.get(i).user_id);
                   map.put("member_type", 3);
                   changeMemberTypeList2.add(map);
                   notifyDataSetChanged();
                   submitChange(changeMemberTypeList2,2);
                   // The screen closes right after the request is sent, without waiting for the
                   // callback. The callback's own finish for type 2 then runs on an activity that
                   // is already finishing.
                   finish();
               }
           });
            return convertView;
        }
    }


}
