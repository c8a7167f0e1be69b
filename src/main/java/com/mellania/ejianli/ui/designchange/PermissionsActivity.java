/*
 * Loads and edits who may view the item identified by the intent's bqq_auth_id. onCreate reads the
 * intent and stored token, binds views and listeners, then fetches the current mode and viewer
 * list with a GET request. Two buttons switch between a chosen-people mode ("0") and an everyone
 * mode ("1"). A picker screen can replace the chosen people, and submit sends the mode, plus user
 * ids in mode "0", as a JSON PUT. The viewers list is shared by the grid adapter, the load
 * callback, setViewers and the submit request.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.AddMeetPeople;
import com.mellania.ejianli.bean.PermissionsInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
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

public class PermissionsActivity extends BaseActivity {

    private TextView tv_i_do;
    private TextView tv_all_people;
    private GridView gv_people_list;
    private TextView tv_submit_permission;
    private ImageView iv_yijiao;
    /**
     * Backing list of the grid adapter. The load callback appends to it, setViewers replaces its
     * contents, and updateBqqAuthPost reads the user ids from it.
     */
    private List<PermissionsInfo.ViewersEntity> viewers = new ArrayList<>();
    private String bqq_auth_id;
    private String token;
    private PermissionsAdapter permissionsAdapter;
    private String project_group_id;
    /**
     * Viewing mode: "0" shows the grid and the picker row and sends userIds on submit. The
     * everyone button sets "1", and any other value from the server also gets the everyone
     * styling.
     */
    private String all_view = "0";
    private LinearLayout ll_yijiao;
    private ImageView iv_back_permission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: getData needs bqq_auth_id and token from fetchIntent, and its callback
        // touches the views and adapter that bindViews creates.
        fetchIntent();
        bindViews();
        bindListener();
        getData();
    }


    /**
     * The id is appended as a path segment, so id "12" requests the base URL plus "/12", with the
     * stored token as the Authorization header. The reply is a JSON object whose "msg" field holds
     * the PermissionsInfo payload.
     */
    private void getData() {
        String url = ConstantUtils.getBqqAuthViewers + "/" + bqq_auth_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // The loading state started here is ended by loadSuccess in both the failure and the
        // success callback.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("getBqqAuthViewers", msg.toString());
                loadSuccess();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                Log.i("getBqqAuthViewers", arg0.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // getString throws JSONException when either key is missing; the catch below
                    // only prints it, so the screen keeps its initial state.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        // The "msg" field is parsed a second time into PermissionsInfo.
                        PermissionsInfo permissionsInfo = JsonUtils.ToGson(msg, PermissionsInfo.class);
                        all_view = permissionsInfo.getAll_view();
                        // Only an explicit "0" selects chosen-people styling; a null or any other
                        // value falls into the else branch.
                        if (all_view != null && all_view.equals("0")) {
                            tv_i_do.setTextColor(getResources().getColor(R.color.white));
                            tv_i_do.setBackgroundResource(R.drawable.bg_red_yuanjiao_all);
                            tv_all_people.setTextColor(getResources().getColor(R.color.font_red));
                            tv_all_people.setBackgroundResource(R.drawable.bg_red_yuanjiao);
                            gv_people_list.setVisibility(View.VISIBLE);
                            ll_yijiao.setVisibility(View.VISIBLE);
                        } else {
                            tv_all_people.setTextColor(getResources().getColor(R.color.white));
                            tv_all_people.setBackgroundResource(R.drawable.bg_red_yuanjiao_all);
                            tv_i_do.setTextColor(getResources().getColor(R.color.font_red));
                            tv_i_do.setBackgroundResource(R.drawable.bg_red_yuanjiao);
                            gv_people_list.setVisibility(View.INVISIBLE);
                            ll_yijiao.setVisibility(View.INVISIBLE);
                        }

                        if (permissionsInfo.getViewers() != null) {
                            if (permissionsInfo.getViewers().size() > 0) {
                                // Appends to the shared list; getData runs only from onCreate, so
                                // the list is still empty at this point.
                                viewers.addAll(permissionsInfo.getViewers());
                                permissionsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null viewer list counts as a failure, while an empty one just
                            // leaves the grid empty with no message.
                            ToastUtils.shortgmsg(context, "获取人员失败" + arg0.toString());
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "获取人员失败" + arg0.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        bqq_auth_id = intent.getStringExtra("bqq_auth_id");
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = intent.getStringExtra("project_group_id");

    }

    /**
     * The two mode cases repeat the styling from the load callback and set all_view to match. The
     * picker uses request code 1, which onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_yijiao:
                Intent add_meetintent = new Intent(PermissionsActivity.this, AddMeetPeople.class);
                add_meetintent.putExtra("projectid", project_group_id);
                startActivityForResult(add_meetintent, 1);
                break;
            case R.id.iv_back_permission:
                PermissionsActivity.this.finish();
                break;
            case R.id.tv_i_do:
                tv_i_do.setTextColor(getResources().getColor(R.color.white));
                tv_i_do.setBackgroundResource(R.drawable.bg_red_yuanjiao_all);
                tv_all_people.setTextColor(getResources().getColor(R.color.font_red));
                tv_all_people.setBackgroundResource(R.drawable.bg_red_yuanjiao);
                gv_people_list.setVisibility(View.VISIBLE);
                ll_yijiao.setVisibility(View.VISIBLE);
                // With "0", updateBqqAuthPost adds the userIds array built from the current
                // viewers.
                all_view = "0";
                break;
            case R.id.tv_all_people:
                tv_all_people.setTextColor(getResources().getColor(R.color.white));
                tv_all_people.setBackgroundResource(R.drawable.bg_red_yuanjiao_all);
                tv_i_do.setTextColor(getResources().getColor(R.color.font_red));
                tv_i_do.setBackgroundResource(R.drawable.bg_red_yuanjiao);
                gv_people_list.setVisibility(View.INVISIBLE);
                ll_yijiao.setVisibility(View.INVISIBLE);
                // With "1", the submit body carries no userIds key at all.
                all_view = "1";
                break;
            case R.id.tv_submit_permission:
                updateBqqAuthPost();
                break;
        }
    }

    /**
     * Builds the body as a map serialized by Jackson. Example: mode "0" with viewers whose ids are
     * "3" and "7" gives all_view "0", userIds [3,7] and bqq_auth_id, with keys in HashMap order,
     * sent as PUT to the update URL.
     */
    private void updateBqqAuthPost() {
        String url = ConstantUtils.updateBqqAuthViewers;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        // The value sent is the one from the last load or mode button press, or "0" before
        // either happens. The two mode buttons in onClick also set it.
        map.put("all_view", all_view);
        if ("0".equals(all_view)) {
            ArrayList<Integer> userids = new ArrayList<>();
            for (int i = 0; i < viewers.size(); i++) {
                // Ids are held as strings in the entities, so each is parsed back to an int for
                // the JSON array.
                userids.add(Integer.parseInt(viewers.get(i).getUser_id()));
            }
            map.put("userIds", userids);
        }
        map.put("bqq_auth_id", bqq_auth_id);
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            StringEntity entity = new StringEntity(jsonText.toString(), "UTF-8");
            params.setBodyEntity(entity);
            // These headers are set only after the entity is built, inside the same try block.
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(5L);
        // The dialog is created before sending, shown in onStart, and dismissed in both the
        // failure and the success callback.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                Log.i("updateBqqAuthPostF", arg1.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                Log.i("updateBqqAuthPostS", arg0.result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On success only a toast is shown; the activity stays open, and the mode and
                    // viewers stay editable.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "提交成功");
                    } else {
                        ToastUtils.shortgmsg(context, "提交失败"+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the picker started with request code 1 replaces the
        // viewers.
        if (resultCode == RESULT_OK && requestCode == 1) {
            data.getStringArrayListExtra("");
            Bundle bundle = data.getExtras();
            // The picker returns three parallel lists; index i of each describes the same person.
            ArrayList<String> userNames = bundle.getStringArrayList("userNames");
            ArrayList<Integer> userids = bundle.getIntegerArrayList("userids");
            ArrayList<String> userPic = bundle.getStringArrayList("userPic");
            setViewers(userNames, userids, userPic);
        }
    }

    /**
     * Rebuilds the shared list from the parallel lists, looping over userids, so userNames and
     * userPic must be at least as long. Example: ids [3,7] with names ["A","B"] give two entities
     * with user_id "3" and "7". The adapter is then told to redraw.
     */
    private void setViewers(ArrayList<String> userNames, ArrayList<Integer> userids, ArrayList<String> userPic) {
        viewers.clear();
        for (int i = 0; i < userids.size(); i++) {
            PermissionsInfo.ViewersEntity viewer = new PermissionsInfo.ViewersEntity();
            viewer.setName(userNames.get(i));
            viewer.setUser_id(userids.get(i) + "");
            viewer.setUser_pic(userPic.get(i));
            viewers.add(viewer);
        }
        permissionsAdapter.notifyDataSetChanged();

    }


    /**
     * Each of these views is routed to onClick by its id.
     */
    private void bindListener() {

        tv_i_do.setOnClickListener(this);
        tv_all_people.setOnClickListener(this);
        iv_yijiao.setOnClickListener(this);
        tv_submit_permission.setOnClickListener(this);
        iv_back_permission.setOnClickListener(this);

    }

    private void bindViews() {
        // The findViewById calls below rely on the layout that setViewLoad installs.
        setViewLoad(R.layout.activity_permissions, R.id.rl_head_group_settings, R.id.ll_content_permission);
        iv_back_permission = (ImageView) findViewById(R.id.iv_back_permission);
        tv_i_do = (TextView) findViewById(R.id.tv_i_do);
        tv_all_people = (TextView) findViewById(R.id.tv_all_people);
        ll_yijiao = (LinearLayout) findViewById(R.id.ll_yijiao);
        iv_yijiao = (ImageView) findViewById(R.id.iv_yijiao);
        gv_people_list = (GridView) findViewById(R.id.gv_people_list);
        tv_submit_permission = (TextView) findViewById(R.id.tv_submit_permission);
        // The adapter reads the shared viewers list directly, so later changes only need
        // notifyDataSetChanged.
        permissionsAdapter = new PermissionsAdapter();
        gv_people_list.setAdapter(permissionsAdapter);
    }

    /**
     * Each grid cell shows the avatar and name of the viewers entry at its position. Views are
     * recycled through ViewHolder tags.
     */
    class PermissionsAdapter extends BaseAdapter {
        /**
         * One BitmapUtils instance serves every cell of this grid.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return viewers.size();
        }

        @Override
        public Object getItem(int position) {
            return viewers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.head_and_name, null);
                holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The same drawable is configured as the placeholder both while loading and on
            // failure, before each avatar request.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.civ_head, viewers.get(position).getUser_pic());
            holder.tv_name.setText(viewers.get(position).getName());
            return convertView;
        }
    }

    /**
     * Caches the avatar and name views of a recycled cell, stored in the view's tag.
     */
    static class ViewHolder {

        public CircleImageView civ_head;
        public TextView tv_name;

    }


}
