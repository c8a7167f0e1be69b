/*
 * Shows the inspection themes under one label type and hands a chosen label item back to the
 * screen that opened it. onCreate reads the type id and name from the launching intent and the
 * token from SpUtils, then binds views. getData then sends an authorised GET whose callback parses
 * the theme list and installs PatrolThemeAdapter. The adapter and onItemClick both read
 * themeBeanList, which stays null until a non-empty list arrives. Tapping a theme starts
 * LabelItemActivity for a result, and onActivityResult sends the returned item and the theme name
 * back up, then closes.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.LabelItemListBean;
import com.mellania.ejianli.bean.LabelThemeListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelSubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private ListView list_view;
    /**
     * Taken from the "patrol_third_type_id" extra and used as the last path segment of the theme
     * request URL.
     */
    private String patrol_third_type_id;
    private String patrol_third_theme_id;
    /**
     * Read from SpUtils with a null default and sent as the Authorization header.
     */
    private String token;
    private LabelThemeListBean labelThemeListBean;
    /**
     * Stays null until setData runs, so rows can only exist and be tapped once it is filled.
     */
    private List<LabelThemeListBean.LabelThemeBean> themeBeanList;
    /**
     * Kept in a field because onActivityResult needs the tapped theme's name after
     * LabelItemActivity returns, to add it to this screen's result.
     */
    private String theme_name;
    private TextView tv_title;
    private String label_type_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_label_subject, R.id.rl_head_month, R.id.list_view);
        // Order matters: fetchIntent fills the id, name and token that getData reads, and
        // bindViews must run before setListener and getData touch the views.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void getData() {
        // The title comes from the "label_type_name" extra that LabelTypeCheckActivity puts on the
        // intent.
        tv_title.setText(label_type_name);
        // For example, a type id of "12" gives getPatrolThirdTheme + "/12".
        String url = ConstantUtils.getPatrolThirdTheme + "/" + patrol_third_type_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // The loading state is entered before the request, and each callback path below leaves it
        // through loadSuccess, loadNoData or loadNonet.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                Log.e("tag", msg);
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before parsing, so a later empty list, error code or bad JSON
                // switches the state again afterwards.
                loadSuccess();
                Log.e("tag", responseInfo.result.toString());
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    // The body must carry errcode and msg, or a JSONException is thrown and the
                    // no-network state is shown. On "200", msg holds the theme list JSON; otherwise
                    // it is error text for the toast.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        labelThemeListBean = JsonUtils.ToGson(msg, LabelThemeListBean.class);
                        // A null or empty themes list shows the no-data state and never sets an
                        // adapter, so themeBeanList stays null.
                        if (labelThemeListBean.themes != null && labelThemeListBean.themes.size() > 0) {
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void setData() {
        // The adapter reads the themeBeanList field directly rather than holding its own copy, so
        // the field must be set before setAdapter.
        themeBeanList = labelThemeListBean.themes;
        PatrolThemeAdapter patrolThemeAdapter = new PatrolThemeAdapter();
        list_view.setAdapter(patrolThemeAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes themeBeanList directly; getItemId is not used because it always returns
        // 0.
        theme_name = themeBeanList.get(position).theme_name;
        patrol_third_theme_id = themeBeanList.get(position).patrol_third_theme_id;
        Intent intent = new Intent(this, LabelItemActivity.class);
        intent.putExtra("patrol_third_theme_id", patrol_third_theme_id);
        intent.putExtra("theme_name", theme_name);
        // Request code 1 is the value onActivityResult matches below.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from LabelItemActivity. This screen answers with result code 1, which
        // LabelTypeCheckActivity checks for, so the two values must change together.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //获取标签
            LabelItemListBean.LabelItemBean labelItemBean = (LabelItemListBean.LabelItemBean) data.getSerializableExtra("labelItemBean");
            // The item is written back onto this screen's own launching intent, so the result also
            // carries the original patrol_third_type_id and label_type_name extras along with
            // labelItemBean and theme_name.
            Bundle bundle = new Bundle();
            bundle.putSerializable("labelItemBean", labelItemBean);
            getIntent().putExtras(bundle);
            getIntent().putExtra("theme_name", theme_name);
            setResult(1, getIntent());
            finish();
        }
    }


    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void fetchIntent() {
        patrol_third_type_id = getIntent().getStringExtra("patrol_third_type_id");
        label_type_name = getIntent().getStringExtra("label_type_name");
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        list_view.setOnItemClickListener(this);
    }

    /**
     * Caches the row's TextView on the recycled view via setTag, so findViewById runs only when a
     * row is first inflated.
     */
    static class ViewHolder {
        private TextView tv_name;
    }

    class PatrolThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return themeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return themeBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers rely on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row view is inflated only when ListView has none to recycle; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.base_item_tv, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // grade picks a bracketed prefix: "3", "2", "1" and "4" each get their own tag, and
            // any other value, including null, gets none. The constant is on the left of equals,
            // so a null grade does not throw. For example, grade "4" with name "A" shows "【关键】A".
            if ("3".equals(themeBeanList.get(position).grade)) {
                viewHolder.tv_name.setText("【高】" + themeBeanList.get(position).theme_name);
            } else if ("2".equals(themeBeanList.get(position).grade)) {
                viewHolder.tv_name.setText("【中】" + themeBeanList.get(position).theme_name);
            } else if ("1".equals(themeBeanList.get(position).grade)) {
                viewHolder.tv_name.setText("【低】" + themeBeanList.get(position).theme_name);
            } else if ("4".equals(themeBeanList.get(position).grade)) {
                viewHolder.tv_name.setText("【关键】" + themeBeanList.get(position).theme_name);
            } else {
                viewHolder.tv_name.setText("" + themeBeanList.get(position).theme_name);
            }
            return convertView;
        }
    }

}
