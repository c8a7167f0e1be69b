/*
 * Shows a party's member list, fetched from the server, in a pull-to-refresh swipe list, and lets
 * a user whose level is "2" add members, remove them, switch a member between level "0" and "1",
 * or hand level "2" to someone else. initView binds everything and then calls getData. Every
 * successful add, delete or level change calls getData again, which rebuilds the adapter from the
 * fresh list. The field is_auth is shared state: it starts from the fragment arguments, getData
 * overwrites it with the local user's level, a handover sets it to "0", and the adapter reads it
 * for each row. The add button and a row's handover button open other screens with request codes
 * ADD_PEOPLE and YIJIAO, and their results come back through onActivityResult.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetPartyMembers;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MySwipeListView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyFragemnt extends BaseFragment {

    private MySwipeListView slv_party;
    private String token;
    private LinearLayout ll_title;
    private ImageView iv_back;
    private ImageView iv_add;
    private RelativeLayout rl_top;
    private View view=null;

    /**
     * 主界面，需要进行初始化工作，最后应该返回初始化好的View视图
     */
    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragemnt_party, R.id.ll_title, R.id.rl_content);
        // fetchIntent must run before initDatas, which reads is_auth, and before getData, which
        // needs token and local_user_id.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getData();//请求网络数据
        return view;
    }

    private void bindListener() {
        //点击监听
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // A pull-down refresh re-fetches the whole list. onLoadMore stays empty because bindViews
        // turns pull-to-load off.
        slv_party.setXListViewListener(new MySwipeListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }
            @Override
            public void onLoadMore() {
                //这里不需要加载更多
            }
        });
    }

    /**
     * 标题栏按钮的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(context, PartyPeopleListActivity.class);
                // The picker is expected to return string lists under "ids" and "names", which
                // onActivityResult reads for ADD_PEOPLE.
                startActivityForResult(intent,ADD_PEOPLE);
                break;
        }
    }

    /**
     * Sets the first state of the add button from the is_auth argument. INVISIBLE keeps the
     * button's slot in the title bar, while getData later uses GONE.
     */
    private void initDatas() {
        //根据标志判断是否有管理权限
        if("2".equals(is_auth)){
            iv_add.setVisibility(View.VISIBLE);
        }else{
            iv_add.setVisibility(View.INVISIBLE);
        }
        // On API 21 and above rl_top is shown. On older versions it is GONE, so it takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果是5.0系统,添加模拟的标题栏
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
    }

    /**
     * 回显结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
private final int ADD_PEOPLE=1;
    private final int YIJIAO=2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled, so a cancelled picker changes nothing.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){

                case ADD_PEOPLE:
                    List<String> names = (List<String>) data.getSerializableExtra("names");
                    List<String> ids = (List<String>) data.getSerializableExtra("ids");
                    UtilLog.e("tag",JsonUtils.toJSonStr(ids)+"--"+JsonUtils.toJSonStr(names));
                    if(ids!=null&&ids.size()>0){
                        // The picker returns ids as strings. They are converted to Integer so the
                        // request body is a numeric JSON array: for example, ["12","7"] becomes
                        // [12,7].
                        List<Integer> ids1 = new ArrayList<>();
                        for (int i = 0; i < ids.size(); i++) {
                            ids1.add(Integer.parseInt(ids.get(i)));
                        }
                        partyMemberAdd(ids1);
                    }else{
                        // An empty or null selection shows a toast and sends no request.
                        ToastUtils.shortgmsg(context,"没有数据,添加失败");
                    }
                    break;
                case YIJIAO:
                    // The member chosen on the handover screen is given level "2" through
                    // partyMemberLevelPut.
                    String party_member_id = data.getStringExtra("party_member_id");
                    partyMemberLevelPut(party_member_id,"2");
                    break;
            }
        }
    }

    /**
     * Sends the selected user ids as one JSON-array string in the "user_ids" body field of a POST.
     * On errcode "200" the list is reloaded; any other errcode shows the server's msg.
     */
    private void partyMemberAdd(List<Integer> ids) {

        Dialog dialog = Util.createProgressDialog(context,"正在添加...");
        String url = ConstantUtils.partyMemberAdd;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("user_ids", JsonUtils.toJSonStr(ids));
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag",responseInfo.result.toString());
                try {
                    // getString throws JSONException when errcode or msg is missing, so such a
                    // body ends in the "添加失败" toast.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if(str.equals("200")){
                        ToastUtils.imgmsg(context,"成功",true);
                        getData();
                    }else{
                        ToastUtils.imgmsg(context,msg,false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context,"添加失败",false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context,"添加失败",false);
                UtilLog.e("tag",e.toString());
            }
        });
    }

    /**
     * Holds the last parsed member response. users is the list handed to the adapter and replaced
     * on each successful load.
     */
    private GetPartyMembers getPartyMembers;
    private List<GetPartyMembers.User> users=new ArrayList<>();
    private String is_auth;//是否有管理员权限
    private String local_user_id;//本地存储的用户的id

    /**
     * Loads the member list with a GET carrying the token. The response's msg field holds the
     * nested member JSON, which ToGson parses. A non-"200" errcode, an empty list or a parse error
     * shows the no-data state, and a network failure shows the no-network state.
     */
    private void getData() {
        String url = ConstantUtils.getPartyMembers;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                // The refresh header is closed before parsing, so it also closes when the body
                // cannot be parsed.
                slv_party.stopRefresh();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        getPartyMembers = JsonUtils.ToGson(msg, GetPartyMembers.class);
                        if(getPartyMembers.users!=null&&getPartyMembers.users.size()>0){
                            users = getPartyMembers.users;
                            //判断当前用户是否拥有管理的权限
                            for (int i = 0; i < users.size(); i++) {
                                if (local_user_id.equals(users.get(i).user_id)) {
                                    is_auth = users.get(i).level;
                                    if ("2".equals(is_auth)) {
                                        iv_add.setVisibility(View.VISIBLE);
                                    }else{
                                        iv_add.setVisibility(View.GONE);
                                    }
                                }
                            }
                           // A new adapter is built on each load, so every row is bound again with
                           // the latest is_auth.
                           PartyAdapter partyAdapter = new PartyAdapter(context,users);
                            slv_party.setAdapter(partyAdapter);
                            slv_party.stopRefresh();
                        }else{
                            loadNoData();
                        }
                    }else {
                       loadNoData();
                    }
                    } catch(JSONException e){
                        e.printStackTrace();
                        loadNoData();
                    }
                }


            @Override
            public void onFailure(HttpException e, String s) {
               loadNonet();
                slv_party.stopRefresh();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    private void bindViews() {
        slv_party = (MySwipeListView) view.findViewById(R.id.slv_base_swipelistview);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        // Load-more is off and pull-to-refresh is on, which matches the single-page list.
        slv_party.setPullLoadEnable(false);
        slv_party.setPullRefreshEnable(true);
    }

    /**
     * 获取token、权限标志和本地用户id
     */
    private void fetchIntent() {
        // token and user_id come from SpUtils with null as the default when absent. is_auth comes
        // from the fragment arguments.
        token = SpUtils.getInstance(context).get("token", null);
        is_auth = getArguments().getString("is_auth");
        local_user_id = SpUtils.getInstance(context).get("user_id", null);
    }

    /**
     * Caches a row's views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        CircleImageView civ_head;
        TextView tv_name;
        TextView tv_type;
        ImageView iv_auth;
        TextView tv_no_auth;
        LinearLayout ll_delete;//主要用来移除成员
        LinearLayout ll_yijiao;//主要用来进行移交权限
        LinearLayout ll_zuzhizhe;//设置为组织者
        TextView tv_zuzhizhe;
        ImageView iv_zuzhizhe;
    }

    /**
     * Binds one member per row. Each row is a SwipeItemLayout that joins a content view with a
     * menu view revealed by swiping. list is the same list passed to the base adapter.
     */
    private class PartyAdapter extends BaseListAdapter<GetPartyMembers.User> {
        private BitmapUtils bitmapUtils=new BitmapUtils(context);
        private List<GetPartyMembers.User> list=new ArrayList<>();
        public PartyAdapter(Context context, List<GetPartyMembers.User> list) {
            super(context, list);
            this.list=list;
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The left content and the swipe menu are inflated separately and joined in a
                // SwipeItemLayout. The holder's lookups then search both.
                View view = View.inflate(context, R.layout.item_party_left, null);
                View menuView = View.inflate(context, R.layout.item_party_menu, null);
                convertView=new SwipeItemLayout(view, menuView, null, null);
                holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                holder.tv_no_auth = (TextView) convertView.findViewById(R.id.tv_no_auth);
                holder.iv_auth = (ImageView) convertView.findViewById(R.id.iv_auth);
                holder.ll_yijiao = (LinearLayout) convertView.findViewById(R.id.ll_yijiao);
                holder.ll_zuzhizhe = (LinearLayout) convertView.findViewById(R.id.ll_zuzhizhe);//设置为组织者
                holder.tv_zuzhizhe = (TextView) convertView.findViewById(R.id.tv_zuzhizhe);
                holder.iv_zuzhizhe = (ImageView) convertView.findViewById(R.id.iv_zuzhizhe);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the default avatar drawable, and the same drawable is set as
            // BitmapUtils' loading and failure image.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            holder.civ_head.setImageDrawable(getResources().getDrawable(R.drawable.employee_avatar1));
            holder.tv_name.setText(list.get(position).user_name);
            // Builds the subtitle from type_name and user_type_name joined by "-": "A" and "B"
            // give "A-B". If only one is non-null, that one is used, and if both are null the
            // subtitle is "".
            String name="";
            if(list.get(position).type_name!=null){
                name=list.get(position).type_name;
            }
            if (list.get(position).user_type_name !=null){
                if(name==null||"".equals(name)){
                    name=list.get(position).user_type_name;
                }else{
                    name=name+"-"+ list.get(position).user_type_name;
                }

            }
            holder.tv_type.setText(name);

            // For a viewer at level "2", a row whose own level is "2" shows only the handover
            // action, and every other row shows delete and set/unset admin. The three VISIBLE
            // calls just below are always overwritten by the inner branch. For any other viewer
            // all three actions are hidden.
            if ("2".equals(is_auth)) {
                //管理权限，需要进行成员编辑
                holder.ll_delete.setVisibility(View.VISIBLE);
                holder.ll_yijiao.setVisibility(View.VISIBLE);
                holder.ll_zuzhizhe.setVisibility(View.VISIBLE);
                if("2".equals(list.get(position).level)){
                    holder.ll_yijiao.setVisibility(View.VISIBLE);
                    holder.ll_zuzhizhe.setVisibility(View.GONE);
                    holder.ll_delete.setVisibility(View.GONE);
                }else {
                    holder.ll_yijiao.setVisibility(View.GONE);
                    holder.ll_zuzhizhe.setVisibility(View.VISIBLE);
                    holder.ll_delete.setVisibility(View.VISIBLE);
                }
            } else {
                //普通成员
                holder.ll_delete.setVisibility(View.GONE);
                holder.ll_yijiao.setVisibility(View.GONE);
                holder.ll_zuzhizhe.setVisibility(View.GONE);
            }
            // Picks the badge from the row's level: "2" gets manager_completion, "1" gets star_red
            // with the "移除管理员" label, and anything else shows tv_no_auth with the "设为管理员" label.
            // Level "2" rows leave the label as it was, but their set/unset button is hidden.
            if("2".equals(list.get(position).level)){
                holder.iv_auth.setVisibility(View.VISIBLE);
                holder.tv_no_auth.setVisibility(View.GONE);
                holder.iv_auth.setImageDrawable(getResources().getDrawable(R.drawable.manager_completion));
            }else if("1".equals(list.get(position).level)){
                holder.iv_auth.setVisibility(View.VISIBLE);
                holder.tv_no_auth.setVisibility(View.GONE);
                holder.iv_auth.setImageDrawable(getResources().getDrawable(R.drawable.star_red));
                holder.tv_zuzhizhe.setText("移除管理员");
                holder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_del));
            }else{
                holder.iv_auth.setVisibility(View.GONE);
                holder.tv_no_auth.setVisibility(View.VISIBLE);
                holder.tv_zuzhizhe.setText("设为管理员");
                holder.iv_zuzhizhe.setImageDrawable(getResources().getDrawable(R.drawable.zuzhizhe_del));
            }
            // Listeners are set again on every bind and capture position, so a recycled view acts
            // on the row now shown.
            holder.ll_delete.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    partyMemberDel(list.get(position).party_member_id);
                }
            });
            holder.ll_yijiao.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The chosen member comes back in onActivityResult under YIJIAO, which then
                    // gives them level "2".
                    Intent intent = new Intent(context,PartyMembersActivity.class);
                    startActivityForResult(intent,YIJIAO);
                }
            });
            holder.ll_zuzhizhe.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles admin: level "1" goes to "0", and any other level, null included,
                    // goes to "1".
                    if(list.get(position).level!=null&&"1".equals(list.get(position).level)){
                        partyMemberLevelPut(list.get(position).party_member_id,"0");
                    }else{
                        partyMemberLevelPut(list.get(position).party_member_id,"1");
                    }
                }
            });


            return convertView;
        }
    }

    private void partyMemberDel(final String party_member_id){
       // The member id is appended to the delete endpoint as a path segment, for example base URL
       // + "/" + "35".
       String url = ConstantUtils.partyMemberDel+"/"+party_member_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        final Dialog dialog = Util.createProgressDialog(context,"正在删除");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200" the list is reloaded. Other codes show the server msg, and
                    // a parse error only prints the stack trace because the dialog is already
                    // dismissed.
                    if(str.equals("200")){
                        ToastUtils.imgmsg(context,"删除成功",true);
                        getData();//刷新页面
                    }else{
                        ToastUtils.imgmsg(context,msg,false);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context,"删除失败",false);
                UtilLog.e("tag",e.toString());
            }
        });

    }


    /**
     * 修改成员的权限等级
     * @param party_member_id
     * @param level
     */
    private void partyMemberLevelPut(final String party_member_id, String level){

        // Sends party_member_id and the new level as PUT body fields. On errcode "200" the
        // server's msg is shown and the list is reloaded.
        String url = ConstantUtils.partyMemberLevelPut;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("party_member_id",party_member_id);
        params.addBodyParameter("level",level);
        final Dialog dialog = Util.createProgressDialog(context,"正在修改");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if(str.equals("200")){
                        ToastUtils.imgmsg(context,msg,true);
                        String local_user_id = SpUtils.getInstance(context).get("user_id", null);
                        //把权限移交给别人后，自己变为普通成员
                        if(!local_user_id.equals(party_member_id)) {
                            //将auth标志改为0，使布局为普通会员
                            if("2".equals(level)){
                                is_auth="0";
                                // getData then reads is_auth again from the returned list, so this
                                // local reset holds only until the reload replaces it.
                                setRight1ResouceId(0);
                            }
                        }
                        getData();//刷新页面
                    }else{
                        ToastUtils.imgmsg(context,msg,false);
                       }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                // The dialog is dismissed in every callback path so it never stays on screen after
                // a request ends.
                ToastUtils.imgmsg(context,"失败",false);
                UtilLog.e("tag",e.toString());
            }
        });
    }
}
