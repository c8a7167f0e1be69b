/*
 * Shows the acceptance team of the project group stored in SpUtils, and lets the signed-in user
 * change members' privileges when they are that team's manager. fetchIntent loads the session
 * values that every getData request sends. getData replaces the shared individualAcceptanTeam
 * list, works out groupManagerId and installs a fresh SlvAdapter that draws rows from that list.
 * Row menus call changePrivilege, which posts the change and then reloads through getData.
 * onResume, onReloadClick and successful returns from the add and yijiao screens reload the same
 * way.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualTeam;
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
 * Must be hosted by FhysMainActivity, because fetchIntent and onActivityResult cast getActivity()
 * to it and a different host throws ClassCastException.
 */
public class GroupHouseHoldFragment  extends BaseFragment{

    /**
     * Shared with SlvAdapter, which reads this field on every call. getData swaps in the parsed
     * list instead of filling this one, so clearing it only empties whichever list is currently
     * shown.
     */
    private List<GetIndividualTeam.IndividualAcceptanTeamBean> individualAcceptanTeam = new ArrayList<>() ;
    private SwipeListView slv_group_management;
    private View view;
    private LinearLayout ll_title;
    private ImageView iv_back_nine,iv_back;
    private TextView tv_back;
    private TextView tv_title;
    private ImageView iv_more;
    /**
     * Sent as the Authorization header on both the team GET and the privilege POST.
     */
    private String token;
    private String project_group_id;

    /**
     * Must run before any getData, since token, project_group_id and local_user_id feed the
     * request and the manager check. Keys missing from SpUtils come back null. Appending "" makes
     * authorization a string even when getAuthorization() returns null, in which case it becomes
     * "null".
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token",null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        local_user_id = SpUtils.getInstance(context).get("user_id",null);
        authorization = ((FhysMainActivity)getActivity()).getAuthorization()+"";
    }
    private SlvAdapter slvAdapter ;
    /**
     * Request codes: YIJIAO for GetUsersOfProjectGroupByUnitActivity, opened from a row menu, and
     * TIANJIA for AddHouseHoldPersonActivity, opened from iv_more. onActivityResult branches on
     * them.
     */
    private int YIJIAO = 1 ;
    private int TIANJIA = 2 ;
    /**
     * Holds "-1" only until fetchIntent overwrites it.
     */
    private String authorization = "-1";


    @Override
    public View initView() {

        // Session values come first, then the views, then the listeners, because bindListener
        // attaches to views that bindViews looks up.
        fetchIntent();

        bindViews();

        bindListener();

        return view;
    }
    @Override
    public void onReloadClick() {

        super.onReloadClick();

        // Retries the same team request after the base class handles the reload click.
        getData();
    }
    private String local_user_id;
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // Emptying the shown list and refreshing the adapter before refetching keeps the previous
        // load's rows off screen while the request runs. Every return to this fragment therefore
        // triggers a full reload.
        individualAcceptanTeam.clear();
        if (slvAdapter != null) {
            slvAdapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * Fetches the team with a GET carrying the Authorization header and project_group_id. On
     * success it rebuilds the list, the manager id, the add icon and the adapter. Any failure ends
     * in loadNonet.
     */
    private void getData() {
        String url = ConstantUtils.getIndividualTeam;
        RequestParams reparams = new RequestParams();
        reparams.addHeader("Authorization", token);
        reparams.addQueryStringParameter("project_group_id", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, reparams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                // Called as soon as any response arrives, before its body is checked. A non-200
                // errcode then switches to loadNonet.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);

                    // Android's org.json getString coerces numbers to text, so a numeric 200 and a
                    // string "200" both match the check below.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (str.equals("200")) {
                        // The team payload is itself the JSON text held in msg, parsed a second
                        // time into GetIndividualTeam.
                        GetIndividualTeam  getIndividualTeam  = JsonUtils.ToGson(msg,GetIndividualTeam.class);
                        if(getIndividualTeam.IndividualAcceptanTeam != null && getIndividualTeam.IndividualAcceptanTeam.size() > 0){
                            individualAcceptanTeam = getIndividualTeam.IndividualAcceptanTeam;
                            // If several members carry is_manager "1", the last one wins. If none
                            // does, groupManagerId keeps the value from an earlier load, which
                            // starts as "0".
                            for(int i = 0; i < individualAcceptanTeam.size(); i++){
                                if(individualAcceptanTeam.get(i).is_manager.equals("1")){
                                    groupManagerId = individualAcceptanTeam.get(i).user_id;
                                }
                            }

                            // Only the manager sees the add icon. setImageResource(0) just blanks
                            // it; the click listener from bindListener stays attached.
                            if(local_user_id.equals(groupManagerId)){
                                iv_more.setImageResource(R.drawable.addtitlebar);
                            }else {
                                iv_more.setImageResource(0);
                            }
                            // A new adapter per load, reading the list that was just swapped in.
                            slvAdapter = new SlvAdapter();
                            slv_group_management.setAdapter(slvAdapter);
                        }else{
                            // For an empty or missing team, the list field is left as it was. The
                            // add icon is only set, never cleared, and only when hasauth passes.
                            loadNoData();
                            if(hasauth())
                            iv_more.setImageResource(R.drawable.addtitlebar);
                        }



                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("getIndividualTeamS",arg0.toString());
                loadNonet();
            }
        });
    }

    /**
     * && binds tighter than ||, so this is true for exactly three unit_type/level pairs: 8/1, 4/2
     * and 2/1. For example, unit_type "4" with level "1" gives false. Missing keys default to ""
     * and also give false.
     */
    private boolean hasauth() {
        String unit_type = SpUtils.getInstance(context).get("unit_type", "");
        String level = SpUtils.getInstance(context).get("level", "");

        if("8".equals(unit_type)&&"1".equals(level)||"4".equals(unit_type)&&"2".equals(level)||"2".equals(unit_type)&&"1".equals(level)){
            return true ;
        }else {
            return false ;
        }

    }


    /**
     * Compared with local_user_id to decide whether the viewer manages the team, and with each
     * row's user_id to mark the manager's row.
     */
    private String groupManagerId = "0" ;
    private void bindListener() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // Row taps do nothing. All row actions come from the views inside each swipe row.
        slv_group_management.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.iv_back :
                getActivity().finish();
                break ;

            case R.id.tv_back :
                getActivity().finish();
                break ;

            case R.id.iv_more:
                // The add screen receives the group id. A RESULT_OK return with TIANJIA reloads
                // the team.
                Intent intent = new Intent(context,AddHouseHoldPersonActivity.class) ;
                intent.putExtra("project_group_id",project_group_id);
                startActivityForResult(intent, TIANJIA);
                break ;

            default:


                break ;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored, leaving the list untouched.
        if(resultCode == getActivity().RESULT_OK){
            if(requestCode == TIANJIA){
                getData();
            }else if(requestCode == YIJIAO){
                // After a RESULT_OK from the yijiao screen, this blanks the add icon and hides the
                // first child of the host's ll_tab before reloading.
                iv_more.setImageResource(0);
                ((LinearLayout)((FhysMainActivity)getActivity()).ll_tab.getChildAt(0)).setVisibility(View.GONE);
                getData();
            }
        }
    }

    private void bindViews() {

        // createViewLoad comes from BaseFragment. Its return value is the root that initView hands
        // back, and every lookup below runs against it.
        view = createViewLoad(R.layout.fragment_group_house_hold,R.id.ll_title,R.id.slv_group_management);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        iv_back_nine = (ImageView) view.findViewById(R.id.iv_back_nine);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        slv_group_management = (SwipeListView) view.findViewById(R.id.slv_group_management);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
    }

    /**
     * Caches the lookups of one swipe row so that recycled rows skip findViewById. tv_zuzhiren
     * holds the view with id tv_zuzhizhe.
     */
    class ViewHolder{
        public TextView tv_name_group_people;
        public TextView tv_unit_name;
        public TextView tv_title_group_people;
        public CircleImageView civ_head_icon_group_people;
        public LinearLayout ll_menu;
        public LinearLayout ll_zuzhizhe;
        public LinearLayout ll_quanxian;
        public LinearLayout ll_yijiao;
        public TextView tv_zuzhiren;
        public ImageView iv_zuzhizhe;
        public TextView tv_quanxian;
        public ImageView iv_quanxian;
        public TextView tv_privilege;
        public ImageView iv_privilege;

    }
    /**
     * Draws one swipe row per team member, with a privilege badge and, for a manager viewer, menu
     * actions that call changePrivilege.
     */
    class SlvAdapter extends BaseAdapter {

        /**
         * One BitmapUtils per adapter, and so one per load.
         */
        BitmapUtils  bitmapUtils  = new BitmapUtils(context);
        @Override
        public int getCount() {
            return individualAcceptanTeam.size();
        }

        @Override
        public Object getItem(int position) {
            return individualAcceptanTeam.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            final String userId = individualAcceptanTeam.get(position).user_id;
            Log.i("userId",userId);
            if (convertView == null) {
                // A fresh row pairs the person layout with the menu layout inside a
                // SwipeItemLayout, then resolves views from both through the wrapper.
                viewHolder = new ViewHolder();
                View leftView  = View.inflate(context, R.layout.item_group_people,null);
                View menuView  = View.inflate(context, R.layout.item_group_management_change,null);
                convertView =  new SwipeItemLayout(leftView, menuView, null, null);

                viewHolder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
                viewHolder.ll_yijiao = (LinearLayout) convertView.findViewById(R.id.ll_yijiao);
                viewHolder.ll_quanxian = (LinearLayout) convertView.findViewById(R.id.ll_quanxian);
                viewHolder.civ_head_icon_group_people = (CircleImageView) convertView.findViewById(R.id.civ_head_icon_group_people);
                viewHolder.tv_name_group_people = (TextView) convertView.findViewById(R.id.tv_name_group_people);
                viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                viewHolder.tv_title_group_people = (TextView) convertView.findViewById(R.id.tv_title_group_people);
                viewHolder.tv_privilege = (TextView) convertView.findViewById(R.id.tv_privilege);
                viewHolder.iv_privilege = (ImageView) convertView.findViewById(R.id.iv_privilege);
                viewHolder.ll_zuzhizhe = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhe);
                viewHolder.tv_zuzhiren = (TextView) convertView.findViewById(R.id.tv_zuzhizhe);
                viewHolder.iv_zuzhizhe = (ImageView) convertView.findViewById(R.id.iv_zuzhizhe);
                viewHolder.tv_quanxian = (TextView) convertView.findViewById(R.id.tv_quanxian);
                viewHolder.iv_quanxian = (ImageView) convertView.findViewById(R.id.iv_quanxian);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String privilege = individualAcceptanTeam.get(position).privilege;
            // parseInt throws NumberFormatException for a null or non-integer privilege, which
            // stops this row from rendering.
            int privilegeInt = Integer.parseInt(privilege);
            // Badge trace: the manager's row gets manager_completion. Otherwise privilege "2" gets
            // canassign, "1" gets no badge, and any other value such as "0" shows tv_privilege
            // instead of the icon.
            if (groupManagerId.equals(userId)){
               viewHolder.iv_privilege.setVisibility(View.VISIBLE);
                viewHolder.iv_privilege.setImageResource(R.drawable.manager_completion);
                viewHolder.tv_privilege.setVisibility(View.INVISIBLE);
            }else{
                if(individualAcceptanTeam.get(position).privilege.equals("2")){
                    viewHolder.iv_privilege.setVisibility(View.VISIBLE);
                    viewHolder.iv_privilege.setImageResource(R.drawable.canassign);
                    viewHolder.tv_privilege.setVisibility(View.INVISIBLE);
                }else if (individualAcceptanTeam.get(position).privilege.equals("1")){
                    viewHolder.iv_privilege.setVisibility(View.INVISIBLE);
                    viewHolder.tv_privilege.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.iv_privilege.setVisibility(View.INVISIBLE);
                    viewHolder.tv_privilege.setVisibility(View.VISIBLE);
                }

            }



            // The condition is the same for every row of one adapter, so either all rows get the
            // menu or none do.
            if(groupManagerId.equals(local_user_id)){


                viewHolder.ll_menu.setVisibility(View.VISIBLE);
                viewHolder.ll_yijiao.setVisibility(View.VISIBLE);
                viewHolder.ll_zuzhizhe.setVisibility(View.VISIBLE);
                viewHolder.ll_quanxian.setVisibility(View.VISIBLE);
                // The yijiao entry appears only on the manager's own row. Everyone else's row
                // keeps only the organiser and acceptance-rights entries.
                if(userId.equals(groupManagerId)){
                    viewHolder.ll_yijiao.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.ll_yijiao.setVisibility(View.GONE);
                }
                // The organiser label follows privilege "2"; the acceptance-rights label below
                // offers restoring only at privilege "0", as its handler does.
                if(!individualAcceptanTeam.get(position).privilege.equals("2")){
                    viewHolder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_set));
                    viewHolder.tv_zuzhiren.setText("设为组织者");
                }else {
                    viewHolder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_del));
                    viewHolder.tv_zuzhiren.setText("移除组织者");
                }
                if(individualAcceptanTeam.get(position).privilege.equals("0")){
                    viewHolder.iv_quanxian.setImageDrawable(getResources().getDrawable(R.drawable.quanxian_set));
                    viewHolder.tv_quanxian.setText("恢复验收权限");
                }else {
                    viewHolder.iv_quanxian.setImageDrawable(getResources().getDrawable(R.drawable.quanxian_del));
                    viewHolder.tv_quanxian.setText("移除验收权限");
                }

                // Listeners are rebound on every call so that a recycled row acts on its current
                // position. They read the list when clicked, not when bound.
                viewHolder.ll_yijiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ll_yijiao","点击到了");
                        Intent intent = new Intent(context, GetUsersOfProjectGroupByUnitActivity.class);
                        intent.putExtra("project_group_id",project_group_id);
                        startActivityForResult(intent, YIJIAO);
                    }
                });

                viewHolder.ll_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("iv_privilege","点击到了");
                        // Toggle trace: "2" or "1" becomes "0", and "0" becomes "1". So removing
                        // acceptance rights from an organiser also drops the organiser level.
                        if(!individualAcceptanTeam.get(position).privilege.equals("0")){
                            User user = new User();
                            user.user_id = Integer.parseInt(individualAcceptanTeam.get(position).user_id);
                            user.privilege = "0";
                            changePrivilege(user, "1");
                        }else {
                            User user = new User();
                            user.user_id = Integer.parseInt(individualAcceptanTeam.get(position).user_id);
                            user.privilege = "1";
                            changePrivilege(user, "1");
                        }

                    }
                });

                viewHolder.ll_zuzhizhe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle trace: any level other than "2" becomes "2", and "2" falls back
                        // to "1". Both actions send type "1".
                        if(!individualAcceptanTeam.get(position).privilege.equals("2")){
                            User user = new User();
                            user.user_id = Integer.parseInt(individualAcceptanTeam.get(position).user_id);
                            user.privilege = "2";
                            changePrivilege(user, "1");
                        }else {
                            User user = new User();
                            user.user_id = Integer.parseInt(individualAcceptanTeam.get(position).user_id);
                            user.privilege = "1";
                            changePrivilege(user, "1");
                        }
                    }
                });
            }else {
                // A viewer who does not manage the team gets every menu part hidden.
                viewHolder.ll_menu.setVisibility(View.GONE);
                viewHolder.ll_yijiao.setVisibility(View.GONE);
                viewHolder.ll_zuzhizhe.setVisibility(View.GONE);
                viewHolder.ll_quanxian.setVisibility(View.GONE);
            }

            // display loads user_pic into the avatar, showing headicon while loading and when
            // loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(viewHolder.civ_head_icon_group_people, individualAcceptanTeam.get(position).user_pic);
            viewHolder.tv_name_group_people.setText(individualAcceptanTeam.get(position).userName);
            viewHolder.tv_title_group_people.setText(individualAcceptanTeam.get(position).title);
            viewHolder.tv_unit_name.setText(individualAcceptanTeam.get(position).unitName);

            return convertView;
        }

        /**
         * Jackson writes the public fields, so each entry in "users" becomes a number user_id and
         * a string privilege.
         */
        private class User{

            public int user_id;
            public String privilege;


        }
        /**
         * Posts one member's new privilege, for example
         * {"project_group_id":"…","users":[{"user_id":42,"privilege":"2"}],"type":"1"} for user
         * "42". Callers turn the string id into an int with parseInt, which throws for non-numeric
         * ids. On errcode 200 the team is reloaded.
         */
        protected void changePrivilege (User user,String type) {
            List<User> users = new ArrayList<>();
            users.add(user);
        String url = ConstantUtils.updateIndividualTeamAuthority;
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams reparams2 = new RequestParams();
        reparams2.addHeader("Authorization", token);
        // A HashMap, so the key order in the JSON body is not fixed.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("project_group_id", project_group_id);
        maps.put("users", users);
        maps.put("type", type);

        final ObjectMapper mapper2 = new ObjectMapper();
        try {
            String jsonText = mapper2.writeValueAsString(maps);
            reparams2.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            reparams2.setHeader("Accept", "application/json");
            reparams2.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed first in both callbacks, so a response that then fails to parse still closes
        // it.
        final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, reparams2, new RequestCallBack<String>() {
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
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "修改成功", true);
                        // Clearing and refreshing before getData drops the old rows, so the new
                        // privileges show only after the reload completes.
                        individualAcceptanTeam.clear();
                        notifyDataSetChanged();
                        getData();


                    } else {
                        // Any other errcode shows the server's msg text. A non-JSON body is only
                        // printed.
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    }
}
