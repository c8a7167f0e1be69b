/*
 * Lists the child document types under one template_type_id and, on a tap, either returns the pick
 * to the host activity or opens a screen for that document. initView reads the arguments, binds
 * the ListView and its click listener, then sends an authorized GET to the same endpoint the
 * activity uses. The success callback replaces documents and installs DocumentAdapter; the click
 * handler and the adapter both read documents by list position.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.updatehistorydata.InformMeetingDataActivity;
import com.mellania.ejianli.base.project.updatehistorydata.TaskIndependenceDataActivity;
import com.mellania.ejianli.bean.GetPhoneDocuments;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class PhoneDocumentFragment extends BaseFragment {

    private ListView lv_base_listview;
    private GetPhoneDocuments getPhoneDocuments;
    private List<GetPhoneDocuments.DocumentInfo> documents = new ArrayList<>();
    private DocumentAdapter documentAdapter;
    private View view;
    private String project_id;
    private String project_group_id;
    private String template_type_id;
    /**
     * Selects between the two tap behaviours: returning a result or opening a detail activity.
     */
    private boolean isFromGuidang =false;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_listview, 0, R.id.lv_base_listview);

        // Arguments are read first because getData needs template_type_id; the list view is bound
        // before a listener is attached to it.
        fetchIntent();
        bindViews();
        bindListener();
        getData();
        return view;
    }

    private void bindListener() {
        lv_base_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Here the tapped row's name and template_type_id go back with RESULT_OK, and the
                // host activity finishes instead of opening anything.
                if (isFromGuidang) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromGuidang",isFromGuidang);
                    intent.putExtra("template_type_name", documents.get(i).name);
                    intent.putExtra("template_type_id", documents.get(i).template_type_id);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // Both values default to an empty string, which matches none of the unit_type
                    // checks below.
                    String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
                    String level = SpUtils.getInstance(context).getString("level", "");
                    Intent intent;
                    // The first name check wins; the second branch needs both the name and a
                    // unit_type match, otherwise the generic data screen opens.
                    if ("监理通知回复单".equals(documents.get(i).name)) {
                        intent = new Intent(context, InformMeetingDataActivity.class);
                    } else if ("施工日志".equals(documents.get(i).name) && ("2".equals(unit_type) || "3".equals(unit_type)
                            || "1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "5".equals(unit_type)
                            || "4".equals(unit_type) && "2".equals(level))) {

                        intent = new Intent(context, BuildDiaryActivity.class);

                    } else {
                        intent = new Intent(context, TaskIndependenceDataActivity.class);
                    }
                    // Every target receives the same extras; the model value travels under the key
                    // "taskmodle".
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("template_type_id", documents.get(i).template_type_id);
                    intent.putExtra("taskmodle", documents.get(i).model);
                    intent.putExtra("name", documents.get(i).name);
                    intent.putExtra("originated", documents.get(i).originated);
                    activity.startActivity(intent);
                }

            }
        });
    }

    private void getData() {

        String token = SpUtils.getInstance(activity).get("token", null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The tab's template_type_id becomes parent_type, so this list shows that category's
        // children.
        params.addQueryStringParameter("parent_type", template_type_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneDocuments, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "" + s.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        getPhoneDocuments = JsonUtils.ToGson(msg, GetPhoneDocuments.class);
                        // A null or empty list shows the no-data state and leaves the ListView
                        // without an adapter.
                        if (getPhoneDocuments.documents != null && getPhoneDocuments.documents.size() > 0) {
                            documents = getPhoneDocuments.documents;
                            documentAdapter = new DocumentAdapter();
                            lv_base_listview.setAdapter(documentAdapter);
                        } else {
                            loadNoData();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }


            }
        });
    }


    private void bindViews() {
        lv_base_listview = (ListView) view.findViewById(R.id.lv_base_listview);
    }

    private void fetchIntent() {
        // getArguments() is expected to be non-null here; PhoneDocumentActivity always sets this
        // bundle before adding the fragment.
        project_id = getArguments().getString("project_id");
        project_group_id = getArguments().getString("project_group_id");
        template_type_id = getArguments().getString("template_type_id");
        // Falls back to false when the argument is absent.
        isFromGuidang = getArguments().getBoolean("isFromGuidang",isFromGuidang);

    }

    /**
     * Reads the fragment's documents field on each call, so it reflects whatever the last
     * successful response stored.
     */
    public class DocumentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int i) {
            return documents.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in; the holder kept in the
            // tag avoids repeated findViewById calls.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.item_note_history, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_title_note_history);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_note_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The icon is hidden on every bind, recycled rows included, so rows show only the
            // title.
            holder.iv_icon.setVisibility(View.GONE);

            holder.tv_name.setText(documents.get(i).name);

            return view;
        }


        class ViewHolder {
            public TextView tv_name;
            public ImageView iv_icon;
        }
    }


}
