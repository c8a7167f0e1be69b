/*
 * Fetches the inspection templates that can be added to a project task, lists their names, and
 * opens a detail screen for the tapped one. onCreate reads the token and task id first, binds the
 * list to the shared mobanList, then sends the request; the callback refills that list and
 * notifies the adapter. A tap stores the item's file, id and name in fields and starts the detail
 * screen. When the detail screen returns OK, onActivityResult hands those fields, plus the
 * returned url and task_mime_id, back to the caller and finishes.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MobanListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyListView;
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

public class MobanListActivity extends BaseActivity {

    private MyListView mListView;
    private MobanAdapter mobanAdapter;
    /**
     * getItemView reads names from this list directly, so the callback clears and refills this
     * same object instead of replacing it.
     */
    private List<MobanListInfo.TemplatesBean> mobanList = new ArrayList<MobanListInfo.TemplatesBean>();
    private String url;
    private String token;
    private String task_mime_id;
    private String project_task_id;
    /**
     * template_id, title and file are overwritten on every tap and read again in onActivityResult,
     * so they always describe the last tapped template.
     */
    private String template_id;
    private String title;
    private MobanListInfo mobanListInfo = new MobanListInfo();
    /**
     * Request code for the detail screen; onActivityResult ignores every other code.
     */
    private final int TO_DETAIL = 1;
    private boolean isbaocun;
    private String mobanUrl;
    private String file;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_moban_list);
        // Must run before getData, which puts token in the header and project_task_id in the URL.
        fetchIntent();
        // Must run before getData, because the success callback calls notifyDataSetChanged on
        // mobanAdapter.
        bindView();
        ButterKnife.bind(this);
        getData();
        bindListener();
    }

    private void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Prefixing with "" turns a null field into the text "null" rather than null, so
                // the extras are never null.
                file = "" + mobanList.get(position).file;
                template_id = "" + mobanList.get(position).template_id;
                title = "" + mobanList.get(position).name;
                Intent intent = new Intent(MobanListActivity.this, MobanDetailActivity.class);
                intent.putExtra("url", file);
                intent.putExtra("template_id", template_id);
                intent.putExtra("project_task_id", project_task_id);
                intent.putExtra("title", title);
                intent.putExtra("toSign", false);
                // The answer comes back to onActivityResult under TO_DETAIL.
                startActivityForResult(intent, TO_DETAIL);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a back press, keeps this list open so another template
        // can be chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_DETAIL:
                    if (data != null) {
                        isbaocun = data.getBooleanExtra("isbaocun", false);
                        mobanUrl = data.getStringExtra("url");
                        task_mime_id = data.getStringExtra("task_mime_id");
                        // Only a saved result carries template data back; if isbaocun is false, no
                        // result is set here before finishing.
                        if (isbaocun) {
                            Intent intent = new Intent();
                            intent.putExtra("name", title);
                            intent.putExtra("template_id", template_id);
                            intent.putExtra("url", mobanUrl);
                            intent.putExtra("task_mime_id", task_mime_id);
                            setResult(RESULT_OK, intent);
                        }
                    } else {
                        // The caller still sees RESULT_OK, but with no extras.
                        setResult(RESULT_OK);
                    }
                    // Reached on every OK return from the detail screen, saved or not.
                    finish();
                    break;
            }
        }
    }

    private void getData() {
        loadStart();
        // The task id is a path segment, so task "42" gives the base URL followed by "/42".
        url = ConstantUtils.getCanAddInspectTemplates + "/" + project_task_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("repeat", "1");
        Log.i("project_task_id", project_task_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                Log.e("tag", msg.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException if either key is missing, which the catch
                    // below turns into the error state; msg holds the payload as JSON text.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as text, so only the exact string "200" counts as
                    // success.
                    if (errcode.equals("200")) {
                        mobanListInfo = JsonUtils.ToGson(msg, MobanListInfo.class);
                        // On an empty or missing list the empty state is shown and mobanList is
                        // left as it was.
                        if (mobanListInfo.templates == null || mobanListInfo.templates.size() <= 0) {
                            loadNoData();
                        } else {
                            loadSuccess();
                            mobanList.clear();
                            mobanList.addAll(mobanListInfo.templates);
                            mobanAdapter.notifyDataSetChanged();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void fetchIntent() {
        // Null when no token is stored.
        token = SpUtils.getInstance(context).getString("token", null);
        project_task_id = getIntent().getStringExtra("project_task_id");
    }

    private void bindView() {
        setBaseTitle("请选择模板");
        mListView = (MyListView) findViewById(R.id.lv_moban);
        // The adapter gets the same list object that the callback refills.
        mobanAdapter = new MobanAdapter(context, mobanList);
        mListView.setAdapter(mobanAdapter);
        mListView.setDividerHeight(1);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MobanAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            // The same drawable serves as both the loading and the load-failed image.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.history_html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_html);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row gets a holder stored in its tag; a recycled row reads the holder back, so
            // findViewById runs once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);
                viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the name is set per row.
            viewHolder.tv_moban_name.setText(mobanList.get(position).name);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_moban_name;
            private ImageView iv_moban;
        }
    }
}
