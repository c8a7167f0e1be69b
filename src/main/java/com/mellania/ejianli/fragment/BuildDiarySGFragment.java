/*
 * Shows a grid of the users belonging to a unit in the stored project group, each with an avatar
 * and name; tapping one opens JournalHistoryListActivity for that user. getDatas drives
 * BaseFragment's load states: loadStart, then loadSuccess, loadNoData or loadNonet. onReloadClick
 * repeats the request after a failure. A unit of "-1" goes straight to the no-data state without a
 * request, both in initView and in refresh.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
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
import com.mellania.ejianli.ui.JournalHistoryListActivity;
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

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildDiarySGFragment extends BaseFragment {

    private View view;
    private GridView gv;
    /**
     * Set only from a response with code 200; the grid click listener reads it by position.
     */
    private List<RequestResult.User> list;
    private String userId;

    private String unit_id;

    @SuppressLint("ValidFragment")
    public BuildDiarySGFragment(String unit_id) {
        this.unit_id = unit_id;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_gv, 0, R.id.ll_content);
        bindViews();
        bindListeners();
        initDatas();
        // "-1" means no unit, so the empty state is shown and no request is sent.
        if ("-1".equals(unit_id)) {
            loadNoData();
        } else
            getDatas();
        return view;
    }


    private void bindViews() {
        gv = (GridView) view.findViewById(R.id.gv_base_gv);
    }


    private void bindListeners() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes list, the same list the adapter was built from.
                RequestResult.User data = list.get(position);

                Intent intent = new Intent(context, JournalHistoryListActivity.class);
                // Passes the chosen user's id, name and type id, so the history screen shows that
                // user's diaries.
                intent.putExtra("lookUserId", data.user_id + "");
                intent.putExtra("lookUserName", data.user_name);
                intent.putExtra("lookUserTypeId", data.user_type_id);
                intent.putExtra("isFromJianlifang", false);
                startActivity(intent);

            }
        });


    }

    /**
     * Called from the base fragment's reload control after a failed load; it repeats the same
     * request.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    private void initDatas() {
        userId = SpUtils.getInstance(context).getString("user_id", "");
    }

    /**
     * Sends a GET carrying the token header, project group and unit. Each outcome ends in exactly
     * one load state.
     */
    private void getDatas() {
        loadStart();
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUserLogUsers;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        //这里传入单位id
        params.addQueryStringParameter("be_viewed_unit", unit_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure shows a long toast in addition to the no-network state.
                Toast.makeText(context, "网络访问异常，请连接网络",Toast.LENGTH_LONG).show();

                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                Log.i("Journal_activity", "连接成功");
                String result = arg0.result;
                Log.i("JournalActivity", result);
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(str) == 200) {
                        // With code 200, the msg field's text holds the payload, which is parsed
                        // into RequestResult.
                        RequestResult info = JsonUtils.ToGson(msg, RequestResult.class);
                        list = info.users;
                        // A missing or empty user list shows the no-data state rather than an
                        // empty grid.
                        if (list != null && list.size() > 0) {
                            gv.setAdapter(new MyAdapter(context, list));
                        } else {
                            loadNoData();
                        }
                    } else {
                        // A code other than 200, or malformed JSON below, gets the same state as a
                        // network failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });

    }

    //对外方法：提供刷新接口
    public void refresh(String unit_id) {
        // Applies the same "-1" check as initView before reloading.
        this.unit_id = unit_id;
        if ("-1".equals(unit_id)) {
            loadNoData();
        } else
            getDatas();
    }

    class MyAdapter extends BaseListAdapter<RequestResult.User> {

        /**
         * One image loader per adapter; the placeholder drawable is shown while loading and when
         * loading fails.
         */
        BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<RequestResult.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_head_icon, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_base_item_head_icon);
                viewHolder.cir = (CircleImageView) convertView.findViewById(R.id.civ_base_item_head_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RequestResult.User data = list.get(position);
            // Loads the avatar from user_pic into the circular view asynchronously through xUtils.
            bitmapUtils.display(viewHolder.cir, data.user_pic);
            viewHolder.tv.setText(data.user_name);

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            CircleImageView cir;
        }
    }


    /**
     * Gson target for the payload. Field names must match the JSON keys, and every user field is
     * kept as a string.
     */
    private class RequestResult implements Serializable {
        public List<User> users;

        class User implements Serializable {
            public String user_id;
            public String user_name;
            public String user_type_id;
            public String user_position;
            public String user_pic;
        }
    }
}
