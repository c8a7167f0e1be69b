/*
 * Lists the label types for one patrol kind and relays the label item chosen two screens deeper
 * back to its caller. getData sends an authorised GET built from the "patrol_kind" extra and, on a
 * non-empty result, installs PatrolTypeAdapter over labelTypenList. Tapping a type opens
 * LabelSubjectActivity for a result with the type's id and name. When that screen answers with
 * result code 1, onActivityResult copies the item, the theme name and the stored type name onto
 * its own intent. It then returns that intent with RESULT_OK and finishes.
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
import com.mellania.ejianli.bean.LabelTypeListBean;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelTypeCheckActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private ListView list_view;
    /**
     * Taken from the launching intent and used as the last path segment of the type request URL.
     */
    private String patrol_kind;
    private LabelTypeListBean labelTypeListBean;
    /**
     * Starts as an empty list so the field is never null; setData replaces it with the parsed
     * types.
     */
    private List<LabelTypeListBean.LabelTypeBean> labelTypenList = new ArrayList<>();
    /**
     * Set when a row is tapped and read later in onActivityResult, so the result names the type
     * the user actually picked.
     */
    private String label_type_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_label_type_check, R.id.rl_top, R.id.list_view);
        // fetchIntent must run before getData, which builds the URL from patrol_kind; bindViews
        // must run before the views are used.
        fetchIntent();
        bindViews();
        setListener();
        getData();

    }

    private void getData() {
        // The token is read again on each request here, with null when none is stored.
        String token = SpUtils.getInstance(context).get("token", null);
        // For example, a patrol_kind of "3" gives getPatrolThirdType + "/3".
        String url = ConstantUtils.getPatrolThirdType + "/" + patrol_kind;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // No loadStart or loadSuccess is called around this request, and the failure callback only
        // logs and shows a toast.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("tag", msg);
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        labelTypeListBean = JsonUtils.ToGson(msg, LabelTypeListBean.class);
                        // A null or empty types list shows the no-data state and leaves the list
                        // without an adapter.
                        if (labelTypeListBean.types != null && labelTypeListBean.types.size() > 0) {
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" shows the no-network state, and msg is used
                        // as the error text.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON or lacks errcode or msg is only printed, with
                    // no change to the on-screen state.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        labelTypenList = labelTypeListBean.types;
        PatrolTypeAdapter patrolTypeAdapter = new PatrolTypeAdapter();
        list_view.setAdapter(patrolTypeAdapter);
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
        Intent intent = new Intent(this, LabelSubjectActivity.class);
        label_type_name = labelTypenList.get(position).type_name;
        intent.putExtra("patrol_third_type_id", labelTypenList.get(position).patrol_third_type_id);
        intent.putExtra("label_type_name", label_type_name);
        // Request code 1 is checked in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LabelSubjectActivity answers with result code 1, not RESULT_OK (-1), so both numbers
        // here must stay in step with that screen.
        if (1 == requestCode && resultCode == 1) {
            LabelItemListBean.LabelItemBean labelItemBean = (LabelItemListBean.LabelItemBean) data.getSerializableExtra("labelItemBean");
            String theme_name = data.getStringExtra("theme_name");
            Bundle bundle = new Bundle();
            bundle.putSerializable("labelItemBean", labelItemBean);
            // putExtras adds the item to this screen's own launching intent, so the caller gets
            // back patrol_kind together with labelItemBean, theme_name and label_type_name.
            getIntent().putExtras(bundle);
            getIntent().putExtra("theme_name", theme_name);
            getIntent().putExtra("label_type_name", label_type_name);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    private void fetchIntent() {
        patrol_kind = getIntent().getStringExtra("patrol_kind");
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        list_view.setOnItemClickListener(this);
    }

    /**
     * Holds the row's TextView in the view's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView tv_name;
    }

    class PatrolTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return labelTypenList.size();
        }

        @Override
        public Object getItem(int position) {
            return labelTypenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.base_item_tv, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows show only the type name, without the grade prefix used on the theme screen.
            viewHolder.tv_name.setText(labelTypenList.get(position).type_name);
            return convertView;
        }
    }

}
