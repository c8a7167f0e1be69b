/*
 * Lists the project's documents by type, fetched from the server, and opens each one in a screen
 * chosen by its template type. onCreate reads the group id from preferences and the project id and
 * archive flag from the intent. It then attaches an empty adapter, and getData loads the documents
 * and replaces both the list and the adapter; onReloadClick repeats that request. Tapping a
 * document of type "B" or "fragment_leader_schedule_list" starts DataHistoryContent, and any other
 * type starts PhoneDocumentActivity, each for a result. When a child returns RESULT_OK with
 * isFromGuidang true, this screen hands that same result to its own caller and closes.
 */
package com.mellania.ejianli.ui.newhostory;

import android.app.Activity;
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
import com.mellania.ejianli.base.project.historydata.DataHistoryContent;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentActivity;
import com.mellania.ejianli.bean.DataHistoryInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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

/**
 * 按资料
 */

public class NewDataListActivity extends BaseActivity {

    private ListView lv_data;
    private DataHistoryAdapter dataHistoryAdapter;
    private String project_group_id;
    private String project_id;

    /**
     * Sent to every child screen. It is seeded from the intent and overwritten by each OK result
     * in onActivityResult.
     */
    private boolean isFromGuidang = false;// 是否是归档过来的
    /**
     * Rows shown in the list. It is replaced whole on each successful load, so a reload never
     * appends duplicates. The Intent parameter of onActivityResult shadows this name.
     */
    private List<DataHistoryInfo.MsgEntity.DocumentsEntity> data = new ArrayList<DataHistoryInfo.MsgEntity.DocumentsEntity>();

    /**
     * Request codes for startActivityForResult; onActivityResult treats both the same way.
     */
    private final int TO_AB = 0;// 跳转到a、b
    private final int TO_OTHER = 1;// 跳转到其他

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        // bindViews has already attached an empty adapter, so the list is bound before any data
        // arrives.
        initData();
        bindListener();
        getData();
    }

    @Override
    public void onReloadClick() {
        // Reloading after the failure screen repeats the whole request, including the loading
        // state.
        super.onReloadClick();
        getData();
    }

    private void bindListener() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes data directly, and the template type picks the destination.
                String type = data.get(position).getTemplate_type_id();
                String name = data.get(position).getName();

                // For example, a document of type "B" goes to DataHistoryContent with request code
                // TO_AB, while a document of type "A" goes to PhoneDocumentActivity with TO_OTHER.
                if (type.equals("B")
                        || type.equals("fragment_leader_schedule_list")) {
                    // B联系单 、领导日程安排
                    Intent intent = new Intent(context,
                            DataHistoryContent.class);
                    intent.putExtra("parent_type", type);
                    intent.putExtra("isFromGuidang", isFromGuidang);
                    intent.putExtra("name", name);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("project_id", project_id);

                    startActivityForResult(intent, TO_AB);
                } else {
                    Intent intent = new Intent(context,
                            PhoneDocumentActivity.class);
                    // Both branches send the same five extras; only the target screen and the
                    // request code differ.
                    intent.putExtra("isFromGuidang", isFromGuidang);
                    intent.putExtra("parent_type", type);
                    intent.putExtra("name", name);

                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("project_id", project_id);
                    Log.i("type",type);
                    startActivityForResult(intent, TO_OTHER);
                }

            }
        });


    }

    /**
     * 获取datalist
     */
    private void getData() {
        // The loading state is shown before each request, on the first load and on reload.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getPhoneDocuments;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String arg0) {
                        UtilLog.e("tag", arg0.toString());

                        ToastUtils.shortgmsg(context, "获取数据失败");
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {

                                loadSuccess();

                                DataHistoryInfo dataHistoryInfo = JsonUtils
                                        .ToGson(arg0.result,
                                                DataHistoryInfo.class);
                                // An absent or empty document list becomes an empty list, so
                                // getCount never reads a null list.
                                if (dataHistoryInfo.getMsg().getDocuments() != null
                                        && dataHistoryInfo.getMsg()
                                        .getDocuments().size() > 0) {

                                    data = dataHistoryInfo.getMsg()
                                            .getDocuments();
                                } else {
                                    data = new ArrayList<DataHistoryInfo.MsgEntity.DocumentsEntity>();
                                }

                                // A fresh adapter is attached after each load; it reads the data
                                // field, so it shows the list just assigned.
                                dataHistoryAdapter = new DataHistoryAdapter();
                                lv_data.setAdapter(dataHistoryAdapter);
                            } else {
                                // Any errcode other than "200" shows the no-data state. A body
                                // without errcode or msg throws JSONException, which shows the
                                // failure screen with reload.
                                loadNoData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.shortgmsg(context, "获取数据失败");
                            loadNonet();
                        }

                    }
                });
    }

    private void initData() {
        setBaseTitle("按资料");
    }

    private void bindViews() {
        lv_data = (ListView) findViewById(R.id.lv_base_listview);
        // This adapter starts over an empty list, and getData swaps in a new one after a
        // successful load.
        dataHistoryAdapter = new DataHistoryAdapter();
        lv_data.setAdapter(dataHistoryAdapter);
    }

    private void fetchIntent() {
        // The group id comes from preferences, while the project id and the flag come from the
        // starting intent. The flag defaults to its field value, false.
        project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        project_id = getIntent().getStringExtra("project_id");

        isFromGuidang = getIntent().getBooleanExtra("isFromGuidang",
                isFromGuidang);
    }

    public class DataHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener relies on the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and reused through the ViewHolder kept as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_note_history,
                        null);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_title_note_history);
                holder.iv_icon = (ImageView) convertView
                        .findViewById(R.id.iv_note_icon);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The icon is hidden on every bind, since every row uses this shared layout.
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_name.setText(data.get(position).getName());

            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_icon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == TO_AB || requestCode == TO_OTHER)
                && resultCode == Activity.RESULT_OK) {
            // Here data is the returned Intent, not the document list, and a missing extra reads
            // as false.
            if (data != null) {
                // The flag is overwritten even when false, so later taps pass the new value to
                // child screens.
                isFromGuidang = data.getBooleanExtra("isFromGuidang", false);
                if (isFromGuidang) {
                    // The same Intent is forwarded, so isFromGuidang true reaches this screen's
                    // caller before this screen closes.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }
    }

}
