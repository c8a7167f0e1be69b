/*
 * Shows the members of one project group's delivery team in a swipe list and lets the team's
 * manager change member privileges. Loading is a GET keyed by the project group id, run from
 * onResume, from reload and after each successful change. The response fills the shared
 * houseDeliveryTeam list and sets groupManagerId. The adapter reads both, plus local_user_id, to
 * decide which badges and swipe-menu actions each row shows. Menu clicks post a privilege change
 * through changePrivilege. That call reuses the token that getData last stored, so at least one
 * load must run first.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.HouseDeliveryTeamInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The non-default constructor also copies its values into the arguments Bundle, so a fragment the
 * system re-creates through the no-arg constructor gets them back in initView.
 */
@SuppressLint("ValidFragment")
public class GroupManagementFragment extends BaseFragment {
    /**
     * Root view built by createViewLoad in bindViews and returned from initView.
     */
    private View view;
    private SwipeListView lv_group_management;
    private GroupManagementAdapter groupManagementAdapter;
    private String local_user_id;
    private ImageView iv_back;
    /**
     * One list instance is shared by getData, the adapter and the row click handlers; it is
     * refilled in place with clear and addAll, so the adapter always reads this same object.
     */
    private List<HouseDeliveryTeamInfo.HouseDeliveryTeamEntity> houseDeliveryTeam = new ArrayList<HouseDeliveryTeamInfo.HouseDeliveryTeamEntity>();
    //小组管理员（组织者）的id
    private String groupManagerId="0";
    /**
     * Shows the addtitlebar drawable only for the team manager, or for a user passing hasauth when
     * the team is empty; otherwise its image is cleared.
     */
    private ImageView iv_add;
    private String project_group_id;  //标段组ID
    /**
     * Read from SpUtils at the start of every getData, then reused as the Authorization header by
     * changePrivilege.
     */
    private String token;
    private String houseAuthorization;

    /**
     * Needed for system re-creation; the fields stay unset until initView reads them from the
     * arguments.
     */
    public GroupManagementFragment() {
    }

    public GroupManagementFragment(String project_group_id, String houseAuthorization) {
        this.project_group_id = project_group_id;
        this.houseAuthorization = houseAuthorization;
        // The user id is read when the fragment is built and again in initView, which a fragment
        // the system re-creates also runs; it is never refreshed after that.
        this.local_user_id = SpUtils.getInstance(context).get("user_id","");
        // Same keys that initView reads back, so both construction paths end with the same field
        // values.
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("houseAuthorization", houseAuthorization);
        setArguments(args);
    }



    @Override
    public View initView() {
        // Arguments are absent only for a fragment built with the no-arg constructor and never
        // given any; fields then keep their defaults.
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            houseAuthorization = getArguments().getString("houseAuthorization");
            local_user_id = SpUtils.getInstance(context).get("user_id","");
        }
        // bindViews must run before bindListener, because the listeners are attached to iv_back
        // and iv_add, which bindViews looks up.
        bindViews();
        bindListener();
        return view;
    }

    private void bindListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity rather than just this fragment.
                getActivity().finish();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddHousePeopleActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                // Request code 1 is the code onActivityResult checks for; the handover screen in
                // the adapter uses it too.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * @方法说明  获取数据
     */
    private void getData() {
        // With nothing stored, the token is null and the request is sent with a null Authorization
        // header.
        token = SpUtils.getInstance(context).get("token",null);
        // The group id is appended as a path segment, e.g. base URL plus "/42" when
        // project_group_id is "42".
        String url = ConstantUtils.getHouseDeliveryTeam+"/"+project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // loadStart, loadSuccess, loadNoData and loadNonet switch BaseFragment's load state; a
        // network failure and any parse exception both end in loadNonet.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        UtilLog.e("tag", arg1.toString());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", arg0.result.toString());
                        try {
                            // The reply is an envelope whose errcode is compared as the string
                            // "200" and whose msg holds the team JSON; a missing key makes
                            // getString throw, which the catch below turns into loadNonet.
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                HouseDeliveryTeamInfo houseDeliveryTeamInfo = JsonUtils.ToGson(msg, HouseDeliveryTeamInfo.class);
                                if (houseDeliveryTeamInfo.getHouseDeliveryTeam()!=null&&houseDeliveryTeamInfo.getHouseDeliveryTeam().size()>0){
                                    loadSuccess();   //加载成功
                                    houseDeliveryTeam.clear();
                                    houseDeliveryTeam.addAll(houseDeliveryTeamInfo.getHouseDeliveryTeam());
                                    // Every entry is scanned, so if several have is_manager "1"
                                    // the last one wins. If none has it, groupManagerId keeps its
                                    // earlier value: "0" at first, or the id from
                                    // onActivityResult. A null is_manager throws inside the try
                                    // and ends in loadNonet.
                                    for (int i = 0; i < houseDeliveryTeam.size(); i++) {
                                        if (houseDeliveryTeam.get(i).getIs_manager().equals("1")){
                                            groupManagerId = houseDeliveryTeam.get(i).getUser_id();
                                        }
                                    }
                                    // The stored user id defaults to "", so a user with no stored
                                    // id never matches. setImageResource(0) only clears the
                                    // drawable; the click listener from bindListener stays
                                    // attached.
                                    if (local_user_id.equals(groupManagerId)){
                                        iv_add.setImageResource(R.drawable.addtitlebar);
                                    }else {
                                        iv_add.setImageResource(0);
                                    }

                                    // A fresh adapter is created on every successful load, so row
                                    // bindings are rebuilt from the refreshed list and manager id.
                                    groupManagementAdapter = new GroupManagementAdapter();
                                    lv_group_management.setAdapter(groupManagementAdapter);
                                }else {
                                    // An empty team has no manager, so the add icon depends only
                                    // on hasauth and is set only when that returns true.
                                    loadNoData();
                                    if (hasauth()) {        //有权限
                                        iv_add.setImageResource(R.drawable.addtitlebar);
                                    }
                                }
                            }else {
                                loadNoData();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }

                });
    }

    /**
     * True only for the stored (unit_type, level) pairs ("8","1"), ("4","2") and ("2","1"). For
     * example "4" with "2" gives true, while "4" with "1" gives false. A missing value defaults to
     * "" and gives false.
     */
    private boolean hasauth() {
        String unit_type = SpUtils.getInstance(context).get("unit_type", "");
        String level = SpUtils.getInstance(context).get("level", "");
        boolean hash = ("8".equals(unit_type) && "1".equals(level)) ||
                ("4".equals(unit_type) && "2".equals(level)) ||
                ("2".equals(unit_type) && "1".equals(level));
        return hash;
    }

    /**
     * Reads houseDeliveryTeam, groupManagerId and local_user_id from the fragment directly instead
     * of holding its own copy. getItemId returns 0 for every row.
     */
    class GroupManagementAdapter extends BaseAdapter{
        /**
         * One loader per adapter instance; because getData creates a new adapter on each load,
         * each load also gets a new loader.
         */
        BitmapUtils bitmapUtils=new BitmapUtils(context);
        @Override
        public int getCount() {
            return houseDeliveryTeam.size();
        }

        @Override
        public Object getItem(int position) {
            return houseDeliveryTeam.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final String userId = houseDeliveryTeam.get(position).getUser_id();
            Log.i("userId", userId);
            //创建维护几个view
            if (convertView==null){
                holder = new ViewHolder();
                View contentView = View.inflate(context, R.layout.item_group_people, null);
                View menuView = View.inflate(context, R.layout.item_group_management_change, null);
                // SwipeItemLayout wraps the content and menu layouts into one row, so the
                // findViewById calls below search both.
                convertView = new SwipeItemLayout(contentView, menuView, null, null);
                holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
                holder.ll_yijiao =(LinearLayout) convertView.findViewById(R.id.ll_yijiao);
                holder.ll_quanxian = (LinearLayout) convertView.findViewById(R.id.ll_quanxian);
                holder.civ_head_icon_group_people = (com.mellania.ejianli.view.CircleImageView) convertView.findViewById(R.id.civ_head_icon_group_people);
                holder.tv_name_group_people = (TextView) convertView.findViewById(R.id.tv_name_group_people);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_title_group_people = (TextView) convertView.findViewById(R.id.tv_title_group_people);
                holder.tv_privilege = (TextView) convertView.findViewById(R.id.tv_privilege);
                holder.iv_privilege = (ImageView) convertView.findViewById(R.id.iv_privilege);
                holder.ll_zuzhizhe = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhe);
                holder.tv_zuzhiren = (TextView) convertView.findViewById(R.id.tv_zuzhizhe);
                holder.iv_zuzhizhe = (ImageView) convertView.findViewById(R.id.iv_zuzhizhe);
                holder.tv_quanxian = (TextView) convertView.findViewById(R.id.tv_quanxian);
                holder.iv_quanxian = (ImageView) convertView.findViewById(R.id.iv_quanxian);


                //设置标记
                convertView.setTag(holder);
            }else {
                // Recycled rows come back with their holder in the tag, so inflation and view
                // lookups run once per row view.
                holder = (ViewHolder) convertView.getTag();
            }

            //获取到当前user的priviLege
            int privilegeCurrent = houseDeliveryTeam.get(position).getPrivilege();
            // The manager gets the manager_completion icon. Privilege 2 gets canassign, 1 shows
            // nothing, and any other value shows the text "无权限". Every branch sets both views'
            // visibility because a recycled row may carry the previous row's state.
            if (groupManagerId.equals(userId)){
                holder.iv_privilege.setVisibility(View.VISIBLE);
                holder.iv_privilege.setImageResource(R.drawable.manager_completion);
                holder.tv_privilege.setVisibility(View.INVISIBLE);
            }else {
                   if (houseDeliveryTeam.get(position).getPrivilege()==2){
                       holder.iv_privilege.setVisibility(View.VISIBLE);
                       holder.iv_privilege.setImageResource(R.drawable.canassign);
                       holder.tv_privilege.setVisibility(View.INVISIBLE);
                   }else if (houseDeliveryTeam.get(position).getPrivilege()==1){
                        holder.iv_privilege.setVisibility(View.INVISIBLE);
                        holder.tv_privilege.setVisibility(View.INVISIBLE);
                   }else {
                            holder.iv_privilege.setVisibility(View.INVISIBLE);
                            holder.tv_privilege.setText("无权限");
                            holder.tv_privilege.setVisibility(View.VISIBLE);
                   }
            }

            //判断当前用户是不是小组管理员（组织者）
            if (local_user_id.equals(groupManagerId)){
             // 如果是，每个人都有功能键
                holder.ll_menu.setVisibility(View.VISIBLE);
                // The menu parts are made visible first so a row recycled from the non-manager
                // branch is reset; the handover entry is then kept only on the manager's own row.
                holder.ll_yijiao.setVisibility(View.VISIBLE);
                holder.ll_zuzhizhe.setVisibility(View.VISIBLE);
                holder.ll_quanxian.setVisibility(View.VISIBLE);
                if (userId.equals(groupManagerId)){
                    holder.ll_yijiao.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_yijiao.setVisibility(View.GONE);
                }
                //设置组织者
                if (houseDeliveryTeam.get(position).getPrivilege()!=2){
                    // Privilege 2 offers removal of the organizer role; any other value offers
                    // setting it.
                    holder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_set));
                    holder.tv_zuzhiren.setText("设为组织者");
                }else {
                    holder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_del));
                    holder.tv_zuzhiren.setText("移除组织者");
                }
                //设置权限
                if (houseDeliveryTeam.get(position).getPrivilege()==0){
                    // Only privilege 0 offers restoring the delivery right; 1 and 2 both offer
                    // removing it.
                    holder.iv_quanxian.setImageDrawable(getResources().getDrawable(R.drawable.quanxian_set));
                    holder.tv_quanxian.setText("恢复交房权限");
                }else {
                    holder.iv_quanxian.setImageDrawable(getResources().getDrawable(R.drawable.quanxian_del));
                    holder.tv_quanxian.setText("移除交房权限");
                }
                //设置交付小组管理员（组织者）
                holder.ll_yijiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ll_yijiao", "点击到了");
                        Intent intent = new Intent(context,JiaoFangManagerYiJiaoActivity.class);
                        intent.putExtra("project_group_id",project_group_id);
                        // On RESULT_OK, onActivityResult expects the handover screen to return the
                        // new manager id as the extra "groupManagerId".
                        startActivityForResult(intent, 1);
                    }
                });

                //对权限的修改
                holder.ll_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("iv_privilege", "点击到了");
                        // Any nonzero privilege, including 2, is set to "0"; only 0 goes back to
                        // "1". So removing the right from an organizer drops them straight to 0.
                        if (houseDeliveryTeam.get(position).getPrivilege()!=0){
                              User user = new User();
                             // A user id that is not a decimal integer makes parseInt throw
                             // NumberFormatException inside the click handler, before any request
                             // is made.
                             user.user_id = Integer.parseInt(houseDeliveryTeam.get(position).getUser_id());
                            user.privilege = "0";  //禁止分房
                            changePrivilege(user,"1");
                        }else {
                            User user = new User();
                            user.user_id = Integer.parseInt(houseDeliveryTeam.get(position).getUser_id());
                            user.privilege = "1";  //恢复一般权限
                            changePrivilege(user,"1");
                        }
                    }
                });
                //对组织者的权限修改
                holder.ll_zuzhizhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Privilege 2 goes back to "1"; any other value, including 0, becomes "2"
                        // directly. Both toggles send type "1".
                        if (houseDeliveryTeam.get(position).getPrivilege()!=2){
                            User user = new User();
                            user.user_id = Integer.parseInt(houseDeliveryTeam.get(position).getUser_id());
                            user.privilege = "2";  //设为组织者
                            changePrivilege(user,"1");
                        }else {
                            User user = new User();
                            user.user_id = Integer.parseInt(houseDeliveryTeam.get(position).getUser_id());
                            user.privilege = "1";  //取消组织者,并恢复一般权限
                            changePrivilege(user,"1");
                        }
                    }
                });


            }else {
                // A non-manager viewer gets every menu part hidden on every row.
                holder.ll_menu.setVisibility(View.GONE);
                holder.ll_yijiao.setVisibility(View.GONE);
                holder.ll_zuzhizhe.setVisibility(View.GONE);
                holder.ll_quanxian.setVisibility(View.GONE);
            }
            //设置显示内容
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(holder.civ_head_icon_group_people, houseDeliveryTeam.get(position).getUser_pic());
            holder.tv_name_group_people.setText(houseDeliveryTeam.get(position).getUserName());
            holder.tv_title_group_people.setText(houseDeliveryTeam.get(position).getTitle());
            holder.tv_unit_name.setText(houseDeliveryTeam.get(position).getUnitName());
            return convertView;
        }

        /**
         * 修改组员权限
         * @param user 用户
         * @param type 修改类型
         */
        protected void changePrivilege(final User user,String type) {
               // The body is Jackson's serialization of a map holding project_group_id, a
               // one-element users list and type, e.g. users [{"user_id":5,"privilege":"0"}] with
               // type "1". HashMap does not fix the key order.
               final List<User> users = new ArrayList<User>();
              users.add(user);
            String url = ConstantUtils.updateHouseDeliveryTeamAuthority;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("project_group_id",project_group_id);
            map.put("users",users);
            map.put("type",type);
            ObjectMapper mapper = new ObjectMapper();
            try {
                String jsonText =  mapper.writeValueAsString(map);
                StringEntity entity = new StringEntity(jsonText.toString(), "UTF-8");
                params.setBodyEntity(entity);
                params.setHeader("Accept", "application/json");
                params.setHeader("Content-Type", "application/json");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The progress dialog is dismissed at the start of both callbacks, so it closes even
            // when the reply fails to parse.
            final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
            dialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "修改失败,请检查网络");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            dialog.dismiss();
                            Log.i("updateHouse", arg0.result.toString());
                            try {
                                JSONObject json = new JSONObject(arg0.result);
                                String str = json.getString("errcode");
                                String msg = json.getString("msg");
                                // On "200" the list is cleared and getData reloads it, which
                                // re-reads the token, re-derives the manager and rebuilds the
                                // adapter. Any other code shows the server's msg.
                                if (str.equals("200")) {
                                    ToastUtils.imgmsg(context, "修改成功", true);
                                    houseDeliveryTeam.clear();
                                    getData();
                                }else {
                                    ToastUtils.imgmsg(context, msg, false);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });
        }


    }

    /**
     * Per-row view cache stored in the row's tag; for swipe rows it holds views from both the
     * content and the menu layouts.
     */
    class ViewHolder{
        public LinearLayout ll_menu;
        public LinearLayout ll_yijiao;
        public LinearLayout ll_quanxian;
        public TextView tv_name_group_people;
        public TextView tv_unit_name;
        public TextView tv_title_group_people;
        public TextView tv_privilege;
        public ImageView iv_privilege;
        public CircleImageView civ_head_icon_group_people;
        public LinearLayout ll_zuzhizhe;
        public TextView tv_zuzhiren;
        public ImageView iv_zuzhizhe;
        public TextView tv_quanxian;
        public ImageView iv_quanxian;
    }

    private void bindViews() {
        // BaseFragment's createViewLoad builds the root from the layout and is also given the
        // title bar and list ids.
        view = createViewLoad(R.layout.group_management_fragment, R.id.rl_title, R.id.lv_group_management);
        lv_group_management = (SwipeListView) view.findViewById(R.id.lv_group_management);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        setBaseTitle("小组人员管理");
    }

    @Override
    public void onResume() {
        // Reloads every time the fragment becomes visible, including after returning from the add
        // and handover screens.
        super.onResume();
        Log.i("onresume", "可见");
        // Clearing before the request means the adapter sees an empty list until the reply
        // arrives.
        houseDeliveryTeam.clear();
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        houseDeliveryTeam.clear();
        getData();
    }

    @Override
    public void onRight1Click() {
        // Same action as tapping iv_add: opens the add screen with request code 1.
        super.onRight1Click();
        Intent intent = new Intent(context, AddHousePeopleActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers the result before onResume, so the groupManagerId stored here is
        // overwritten by the reload whenever the fetched team marks a manager.
        super.onActivityResult(requestCode, resultCode, data);
        //返回成功后更新组织者id并隐藏添加按钮
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Assumes data is non-null and carries the extra; without the extra the id becomes
            // null.
            groupManagerId = data.getStringExtra("groupManagerId");
            // Hides the add button outright; getData only changes its image, so it stays hidden
            // for this fragment's lifetime.
            iv_add.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Serialized by Jackson into each users entry: user_id as a number and privilege as a string
     * such as "0", "1" or "2".
     */
    private class User{
        public int user_id;
        public String privilege;
    }
}
