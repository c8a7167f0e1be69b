/*
 * Shows the project group's users returned by the under-users-with-own request as a grid of
 * avatars and names; tapping one opens that user's journal history list. initView binds the grid,
 * attaches the click listener, reads the stored user id and then calls getDatas. getDatas moves
 * the base fragment through its loading, success, no-data and no-network states. The click handler
 * indexes the list field, which the response sets, by grid position.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnderUserAs;
import com.mellania.ejianli.bean.UnderUserInfo;
import com.mellania.ejianli.ui.JournalHistoryListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目式日记_历史日记Fragment 监理日志
 */

public class JournalHistoryJlrzFragment extends BaseFragment {
    private View view;
    private GridView gv;

    private List<UnderUserAs> list;

    /** 用户id */
    private String userId;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_gv, 0, R.id.ll_content);
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
        return view;
    }

    private void bindViews() {
        gv = (GridView) view.findViewById(R.id.gv_base_gv);
    }

    private void bindListeners() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position indexes list, the same list the adapter was built from, so the click
                // matches the tapped cell. The user id is passed as a string, while the type id is
                // passed unchanged.
                UnderUserAs user = list.get(position);
                Intent intent = new Intent(context, JournalHistoryListActivity.class);
                intent.putExtra("lookUserId", user.user_id + "");
                intent.putExtra("lookUserName", user.name);
                intent.putExtra("lookUserTypeId", user.user_type_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    private void initDatas() {
        userId = SpUtils.getInstance(context).getString("user_id", "");
    }

    private void getDatas() {
        // loadStart switches to the loading state; each callback branch below ends it with
        // loadSuccess, loadNoData or loadNonet.
        loadStart();
        String groupId = SpUtils.getInstance(context).get("project_group_id", null);
        String token = SpUtils.getInstance(context).get("token", null);
        // The group id appears both at the end of the URL path and in the query string.
        String url = ConstantUtils.getUnderUsersWithOwn + groupId;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", groupId);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a toast and the no-network state, from which
                // onReloadClick can retry.
                Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before parsing, and the branches below may then switch to the
                // no-data or no-network state.
                loadSuccess();
                Log.i("Journal_activity", "连接成功");
                String result = responseInfo.result;
                Log.i("JournalActivity", result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errCodeReason = json.getString("errcode");
                    // Only errcode 200 counts as success; any other code shows the no-network
                    // state, the same as a transport failure.
                    if (Integer.parseInt(errCodeReason) == 200) {

                        Gson gson = new Gson();
                        UnderUserInfo info = gson.fromJson(result, UnderUserInfo.class);
                        list = info.getMsg().getUsers();
                        // A null or empty user list shows the no-data state and sets no adapter,
                        // so the grid keeps whatever adapter it already had.
                        if (list != null && list.size() > 0) {
                            gv.setAdapter(new MyAdapter(context, list));

                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // On malformed JSON the no-network state is shown so the request can be retried.
                    e.printStackTrace();
                    loadNonet();
                }

            }
        });

    }

    /**
     * Each grid cell shows one user's avatar in a circular image, with the name below it.
     */
    class MyAdapter extends BaseListAdapter<UnderUserAs> {

        BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<UnderUserAs> list) {
            super(context, list);

            // One BitmapUtils per adapter; the same placeholder drawable is shown while an avatar
            // loads and when loading fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Cells are recycled: their views are looked up once and cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_head_icon, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_base_item_head_icon);
                viewHolder.cir = (CircleImageView) convertView.findViewById(R.id.civ_base_item_head_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UnderUserAs user = list.get(position);
            // Loads the avatar from the user's picture address into the possibly recycled image
            // view.
            bitmapUtils.display(viewHolder.cir, user.getUser_pic());
            viewHolder.tv.setText(user.getName());
            return convertView;
        }

        class ViewHolder {
            CircleImageView cir;
            TextView tv;
        }

    }

}
