/*
 * Loads the check-question types from the server and lets the user pick one, returning the choice
 * to the screen that started this activity. getData sends an authorized GET and parses the reply.
 * On success it replaces typeBeanList and attaches a TypeAdapter; the row click listener reads the
 * same list. A tapped row ends the activity with RESULT_OK and an intent carrying "typeName" and
 * "question_type_id".
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SafeQuestionTypeBean;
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

public class SafeQuestionTypeActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView iv_back;
    private ListView list_view;
    private SafeQuestionTypeBean safeQuestionTypeBean;
    /**
     * Replaced by reference with the parsed list on success; both the adapter and the click
     * listener index into it by row position.
     */
    private List<SafeQuestionTypeBean.TypeBean> typeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_question_type, R.id.rl_top, R.id.list_view);
        fetchIntent();
        bindView();
        setListener();
        getData();
    }

    private void fetchIntent() {

    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The launching intent is reused as the result data, so any extras it already
                // carried go back to the caller along with the two added here.
                Intent intent = getIntent();
                intent.putExtra("typeName", typeBeanList.get(i).name);
                intent.putExtra("question_type_id", typeBeanList.get(i).check_question_type_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        loadStart();
        // The token is read from SpUtils under "token", defaulting to null, and sent as the raw
        // Authorization header value.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtCheckQueTypeLists;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String result) {
                ToastUtils.shortgmsg(context, "没有数据");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.e("tag", responseInfo.result.toString());
                // loadSuccess runs as soon as a reply arrives, before parsing; the branches below
                // still call loadNoData when no usable list comes back.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string; JSONObject.getString also turns a numeric
                    // 200 into "200".
                    if (errcode.equals("200")) {
                        // The msg field carries the payload itself as a JSON string, which
                        // JsonUtils.ToGson maps onto SafeQuestionTypeBean.
                        safeQuestionTypeBean = JsonUtils.ToGson(msg, SafeQuestionTypeBean.class);
                        // A null or empty questionTypeLists counts as no data, so an adapter is
                        // set only when there is at least one row.
                        if (safeQuestionTypeBean.questionTypeLists != null && safeQuestionTypeBean.questionTypeLists.size() > 0) {
                            typeBeanList = safeQuestionTypeBean.questionTypeLists;
                            TypeAdapter typeAdapter = new TypeAdapter();
                            list_view.setAdapter(typeAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }

                } catch (JSONException e) {
                    // Reached when the body is not a JSON object or lacks errcode or msg.
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return typeBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_safe_hazard_type, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_name.setText(typeBeanList.get(i).name);
            // The iv_more icon is hidden on every row, whether new or recycled.
            viewHolder.iv_more.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder {
            ImageView iv_more;
            TextView tv_name;
        }
    }
}
