/*
 * Shows the server's project list and returns the projects the user ticks to the calling screen.
 * It reuses the company-picker layout, and the caller's isSingle extra decides whether a tap
 * selects only that project or toggles it among many. getData loads and parses the list into the
 * projects field, which the adapter, the click listener and the confirm button all read. Confirm
 * returns every project whose is_selected flag is set.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtProjecct;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择项目
 */
public class JtProjecctActivity extends BaseActivity {
    private ListView lv_unit;

    /**
     * Starts empty and is replaced by the parsed list on a good response, so confirming before
     * loading finishes finds nothing selected.
     */
    private List<GetjtProjecct.ProjectInfo> projects = new ArrayList<GetjtProjecct.ProjectInfo>();
    private ProjectAdapter projectAdapter;

    /**
     * Taken from the "isSingle" extra. It is false when the extra is absent, which gives
     * multi-select.
     */
    private boolean isSingle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the company picker; only its lv_unit list is used.
        setViewTitleAndLoad(R.layout.activity_choose_unit);

        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    @Override
    public void onRight1Click() {
        // Gathers the selected projects in list order. With none selected it shows a toast and
        // stays; otherwise it returns them as "projects" with RESULT_OK.
        super.onRight1Click();

        //拿到所有选中的
        List<GetjtProjecct.ProjectInfo> reprojects = new ArrayList<GetjtProjecct.ProjectInfo>();
        for (int i = 0; i < projects.size(); i++) {
            if (projects.get(i).is_selected)
                reprojects.add(projects.get(i));
        }
        if (reprojects.size() == 0) {
            ToastUtils.shortgmsg(context, "必须选择项目");
        } else {
            Intent intent = getIntent();
            // The cast is needed because putExtra takes no List; reprojects is an ArrayList and
            // therefore Serializable.
            intent.putExtra("projects", (Serializable) reprojects);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void bindListener() {
        lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode clears every flag, then sets the tapped one, so tapping an already
                // selected project leaves it selected rather than clearing it. For example, with A
                // selected, tapping B leaves only B selected.
                if (isSingle) {
                    for (int i = 0; i < projects.size(); i++) {
                        projects.get(i).is_selected = false;
                    }
                    projects.get(position).is_selected = true;
                } else {
                    // Multi mode flips only the tapped row.
                    projects.get(position).is_selected = !projects.get(position).is_selected;
                }
                projectAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        // The URL takes no path parameters; the token header is the only input.
        String url = ConstantUtils.getjtProjecct;
        UtilLog.e("tag", url);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());

                // Loading ends before parsing, so each outcome below can show its own state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {//成功
                        // On success, msg carries the project-list JSON. A non-200 code and an
                        // empty or missing list both show the no-data state. A JSONException
                        // shows it too.
                        GetjtProjecct getjtProjecct = JsonUtils.ToGson(msg, GetjtProjecct.class);

                        if (getjtProjecct.projects != null && getjtProjecct.projects.size() > 0) {
                            projects = getjtProjecct.projects;

                            // The adapter is created after the field is replaced and reads
                            // projects directly on every redraw.
                            projectAdapter = new ProjectAdapter();
                            lv_unit.setAdapter(projectAdapter);
                        } else {
                            loadNoData();
                        }

                    } else {//失败
                        loadNoData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure gives the no-network view, distinct from the no-data view
                // used for server errors.
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    private void initData() {
        setBaseTitle("选择项目");
        setRight1Text("确定");
    }

    private void bindViews() {
        lv_unit = (ListView) findViewById(R.id.lv_unit);
    }

    private void fetchIntent() {
        isSingle = getIntent().getBooleanExtra("isSingle", false);
    }

    private class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its views cached in the tag only when
            // convertView is null.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_jt_project, null);

                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_project_name.setText(projects.get(position).name);

            // The selected state is written in both directions because a recycled row may keep the
            // state of the project it showed before.
            if (projects.get(position).is_selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's name text and tick image; being static, it keeps no link to the activity.
     */
    static class ViewHolder {
        public TextView tv_project_name;
        public ImageView iv_selected;
    }
}
