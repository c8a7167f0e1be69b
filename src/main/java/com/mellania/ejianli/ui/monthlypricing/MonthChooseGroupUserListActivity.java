/*
 * Shows the users of one project group and lets the person pick exactly one, handing that user
 * back to the screen that opened it. onCreate reads the intent extras and stored token, sets up
 * the list, then calls getData, which fetches the users with a GET request. getData fills the
 * shared users list, and the adapter renders it. Tapping a row's check icon marks only that user,
 * copies its id, name, title and unit id into the result intent, and closes the activity with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;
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

public class MonthChooseGroupUserListActivity extends BaseActivity {

    private ListView lv_choose_group_userlist;
    private String project_group_id;
    private String level;
    private String unitType;
    private String unitKind;
    /**
     * Backing list shared by the request callback, the adapter and the click handler. onSuccess
     * only ever appends to it, so it must be cleared before any refetch or rows would be
     * duplicated.
     */
    private List<UsersOfProjectGroupInfo.UsersEntity> users = new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();
    private UserListAdapter userListAdapter;
    private String token;
    /**
     * When non-null, getData keeps only users of this unit whose level is "1"; when null, every
     * returned user is listed.
     */
    private String local_unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_group_userlist);
        // The order matters: the request needs the extras and token read here, and the success
        // callback calls userListAdapter, so bindViews must run before getData.
        fetcheIntent();
        bindViews();
        initData();
        getData();

    }

    /**
     * Sends the request asynchronously; the result arrives in onSuccess or onFailure. loadStart,
     * loadSuccess, loadNoData and loadNonet switch the BaseActivity page state shown around the
     * list.
     */
    private void getData() {
        String url = ConstantUtils.getUsersOfProjectGroup;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // level, unitKind and unitType are optional extras; each one is only sent as a query
        // parameter when the caller supplied it.
        if (level != null) {
            params.addQueryStringParameter("level", level);
        }
        if (unitKind != null) {
            params.addQueryStringParameter("unitKind", unitKind);
        }
        if (unitType != null) {
            params.addQueryStringParameter("unitType", unitType);
        }


        Log.i("URL", project_group_id + "   " + level + "   " + unitKind + "   " + unitType + "   " +
                local_unit_id);


        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                Log.i("getUsersOfProjectGroupF", e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUsersOfProjectGroupS", responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply is an envelope: errcode is read as a string, and msg holds the
                    // payload as a JSON string that is parsed again below. getString throws
                    // JSONException if either key is absent, and that falls through to loadNonet.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any errcode other than "200" is shown as the same no-network state as a
                    // transport failure.
                    if (errcode.equals("200")) {
                        loadSuccess();
                        UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
                        if (usersOfProjectGroupInfo.users != null && usersOfProjectGroupInfo.users.size() > 0) {
                            // Example: with local_unit_id "7", a user with unit_id "7" and level
                            // "1" is kept, while one with unit_id "7" and level "2" or unit_id "8"
                            // is dropped. If all users are filtered out, the list stays empty but
                            // no-data is not shown, because that check runs before filtering.
                            if (local_unit_id != null) {
                                for (int i = 0; i < usersOfProjectGroupInfo.users.size(); i++) {
                                    if (usersOfProjectGroupInfo.users.get(i).unit_id.equals(local_unit_id)&&"1".equals(usersOfProjectGroupInfo.users.get(i).level)) {
                                        users.add(usersOfProjectGroupInfo.users.get(i));
                                    }
                                }
                            } else {
                                users.addAll(usersOfProjectGroupInfo.users);
                            }
                            userListAdapter.notifyDataSetChanged();
                        } else {
                            // A null or empty users array gives the no-data state instead of an
                            // empty list.
                            loadNoData();
                        }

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

    private void initData() {
        setBaseTitle("人员列表");
    }

    private void bindViews() {
        lv_choose_group_userlist = (ListView) findViewById(R.id.lv_choose_group_userlist);
        userListAdapter = new UserListAdapter();
        lv_choose_group_userlist.setAdapter(userListAdapter);
    }

    private void fetcheIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        level = intent.getStringExtra("level");
        unitType = intent.getStringExtra("unitType");
        unitKind = intent.getStringExtra("unitKind");
        // The token is read from shared preferences and sent unchanged as the Authorization
        // header. It is null if it was never stored.
        token = SpUtils.getInstance(context).get("token", null);
        local_unit_id = intent.getStringExtra("local_unit_id");
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clears the previous rows first, because getData appends to users.
        users.clear();
        getData();
    }

    class UserListAdapter extends BaseAdapter {
        /**
         * One BitmapUtils instance serves every row, so avatar loading shares its setup.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
            // tag only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_group_userlist, null);
                holder.civ_user_pic = (CircleImageView) convertView
                        .findViewById(R.id.civ_user_pic);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The default avatar is shown while a picture URL loads and if loading fails. A null
            // URL sets the same image directly.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            if (users.get(position).user_pic != null) {
                bitmapUtils.display(holder.civ_user_pic, users.get(position).user_pic);
            } else {
                holder.civ_user_pic.setImageResource(R.drawable.employee_avatar1);
            }

            holder.tv_name.setText(users.get(position).name);
            holder.tv_title.setText(users.get(position).title);
            holder.tv_unit_name.setText(users.get(position).unit_name);
            // The icon's selected state mirrors isChecked, so the drawable can switch between its
            // checked and unchecked looks.
            holder.iv_isChecked.setSelected(users.get(position).isChecked);
            // The listener is set again on every bind because a recycled row may have shown a
            // different position.
            holder.iv_isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag before setting this one, so at most one user is ever
                    // checked.
                    for(int i=0;i<users.size();i++){
                        users.get(i).isChecked=false;
                    }
                    users.get(position).isChecked=true;
                    userListAdapter.notifyDataSetChanged();
                    // Reuses the launching intent as the result, so the caller gets its own extras
                    // back along with the four to_user_* values.
                    Intent intent=getIntent();
                    intent.putExtra("to_user_id",users.get(position).user_id);
                    intent.putExtra("to_user_name",users.get(position).name);
                    intent.putExtra("to_user_post",users.get(position).title);
                    intent.putExtra("to_user_unit_id",users.get(position).unit_id);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });


            return convertView;
        }
    }

    private static class ViewHolder {
        public CircleImageView civ_user_pic;
        public TextView tv_name;
        public TextView tv_title;
        public TextView tv_unit_name;
        public ImageView iv_isChecked;
    }

}
