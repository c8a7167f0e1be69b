/*
 * Lists the add-able templates for a project task, leaves out those whose ids the caller says are
 * already present, and opens a web view screen to add the tapped one. fetchIntent reads the task
 * id and the existing ids. getDatas requests the templates, filters them through
 * clearAreadyTemplateList, and only then creates the adapter and the click listener, because both
 * use the filtered list and the response's module_code and add URL. When the web view returns OK
 * with data, this screen returns RESULT_OK carrying the module code of the last opened template,
 * then finishes. Reload sends the request again.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.JianweiTemplateResult;
import com.mellania.ejianli.bean.JianweiTemplateResult.Template;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

public class NewShigongbaoyanGuidangTemplateListActivity extends BaseActivity {

    private ListView lv;
    private String project_task_id;
    /**
     * Request code for the web view screen; it is the only code onActivityResult handles.
     */
    private final int TO_TEMPLATE = 0;
    /**
     * Set on each tap from the response and read in onActivityResult, because the response is not
     * otherwise kept; starts empty.
     */
    private String currentModuleCode = "";
    /**
     * Ids compared against each template's bj_template_id. Null when the extra is absent.
     */
    private List<String> areadyExsitTemplateIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);

        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();

        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        // The caller must put a serializable List of String under this key, or the cast fails.
        areadyExsitTemplateIdList = (List<String>) intent.getSerializableExtra("areadyExsitTemplateIdList");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("模板列表");
    }

    private void bindListeners() {

    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Here the task id is a query parameter, not a path segment.
        params.addQueryStringParameter("project_task_id", project_task_id);
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanAddTaskBjTemplates, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure shows the error state and also a toast.
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    //对接口返回的数据进行操作
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(errcode) == 200) {
                        // The success state is set before filtering; an empty filtered list then
                        // switches to the no-data state below.
                        loadSuccess();
                        final JianweiTemplateResult jianweiTemplateResult = JsonUtils.ToGson(msg, JianweiTemplateResult.class);
                        List<Template> totalTemplateList = jianweiTemplateResult.templates;
                        // position in the click listener indexes this filtered list, the same one
                        // the adapter shows.
                        final List<Template> currentTemplateList = clearAreadyTemplateList(totalTemplateList, areadyExsitTemplateIdList);
                        if (Util.isListNotNull(currentTemplateList)) {
                            MyAdapter adapter = new MyAdapter(context, currentTemplateList);
                            // Each successful load installs a new listener and a new adapter,
                            // replacing any set by an earlier load.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Template template = currentTemplateList.get(position);
                                    Intent intent = new Intent(context, JianweiWebViewActivity.class);

                                    intent.putExtra("isAdd", true);
                                    intent.putExtra("bj_template_id", template.bj_template_id);

                                    String template_name;
                                    // When a standard id is present, it follows the name after a
                                    // space, so template_name "A" with standard_id "B" gives "A
                                    // B"; the adapter builds the row text the same way.
                                    if (StringUtil.isNullOrEmpty(template.standard_id)) {//未定义规范id
                                        template_name = template.template_name;
                                    } else {
                                        template_name = template.template_name + " " + template.standard_id;
                                    }

                                    intent.putExtra("template_name", template_name);

                                    // A template's own special_add_url takes priority over the
                                    // template_add_api shared by the whole response.
                                    if (!StringUtil.isNullOrEmpty(template.special_add_url)) {//特殊的添加url地址
                                        intent.putExtra("url", template.special_add_url);
                                    } else {
                                        intent.putExtra("url", jianweiTemplateResult.template_add_api);
                                    }

                                    // Empty string when no project id is stored.
                                    String project_id = SpUtils.getInstance(context).getString("projectid", "");
                                    intent.putExtra("project_id", project_id);
                                    intent.putExtra("module_code", jianweiTemplateResult.module_code);
                                    // The task id is passed as module_fk_id.
                                    intent.putExtra("module_fk_id", project_task_id);

                                    currentModuleCode = jianweiTemplateResult.module_code;

                                    startActivityForResult(intent, TO_TEMPLATE);
                                }
                            });
                            lv.setAdapter(adapter);

                        } else {
                            setNoDataPrompt("暂无模板");
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        // On a non-200 errcode, msg is shown to the user as the error text.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * Keeps the templates whose bj_template_id is not in areadIdList (list contains,
     * equals-based), e.g. ids 1,2,3 with 2 present gives 1 and 3. If Util.isListNotNull rejects
     * totalList, an empty list comes back. If it rejects areadIdList, totalList itself comes back
     * unfiltered.
     */
    private List<Template> clearAreadyTemplateList(List<Template> totalList, List<String> areadIdList) {
        List<Template> currentTemplateList = new ArrayList<>();
        if (Util.isListNotNull(totalList)) {

            if (Util.isListNotNull(areadIdList)) {
                for (Template template : totalList) {
                    if (!areadIdList.contains(template.bj_template_id)) {
                        currentTemplateList.add(template);
                    }
                }
            } else {
                // Returns the caller's list object, not a copy.
                currentTemplateList = totalList;
            }
        }

        return currentTemplateList;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the whole request; a success then installs a fresh adapter and listener.
        getDatas();
    }

    class MyAdapter extends BaseListAdapter<Template> {

        public MyAdapter(Context context, List<Template> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_jianwei_template_list, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_is_report = (TextView) convertView.findViewById(R.id.tv_is_report);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Template template = list.get(position);
            String template_name;
            if (StringUtil.isNullOrEmpty(template.standard_id)) {//未定义规范id
                template_name = template.template_name;
            } else {
                template_name = template.template_name + " " + template.standard_id;
            }
            viewHolder.tv_name.setText(template_name);

            // Only report == 1 shows the marker. Both branches set the visibility, because a
            // recycled row may still carry the state of an earlier template.
            if (list.get(position).report == 1) {
                viewHolder.tv_is_report.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_is_report.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_is_report;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less return leaves the list open.
        if (requestCode == TO_TEMPLATE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            // Carries the module code saved at the last tap, not anything read from data.
            intent.putExtra("module_code", currentModuleCode);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
