/*
 * Shows a paged list of project groups fetched over HTTP and returns the one the user taps to the
 * activity that launched it. onCreate wires the views and starts the first request. getProjectData
 * sends pageIndex and pageSize with the stored token, and its callback either replaces the shared
 * list (page 1) or appends to it (later pages); ProjectAdapter reads that same list. When a later
 * page fails, pageIndex is stepped back so the next load-more asks for it again; when the first
 * page fails, the error layout is shown and onReloadClick restarts from page 1.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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

public class ProjectSelectActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView iv_back;
    private XListView list_view_project;
    /**
     * 1-based page number sent with each request; onLoadMore increments it before fetching, and
     * every failure path on a later page decrements it again.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    /**
     * Page count reported by the server; once pageIndex reaches it, load-more is turned off.
     */
    private int totalPage = 0;
    /**
     * Shared by the response callback and ProjectAdapter: replaced on page 1, appended to on later
     * pages.
     */
    private List<InProjectGroups> list = new ArrayList<>();
    /**
     * Created only when page 1 returns groups; responses for later pages call notifyDataSetChanged
     * on it.
     */
    private ProjectAdapter projectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_project_select, R.id.ll_top, R.id.list_view);
        fetchIntent();
        bindView();
        setListener();
        getProjectData();

    }


    private void fetchIntent() {

    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view_project = (XListView) findViewById(R.id.list_view_project);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        // Pull-to-refresh is disabled while load-more is enabled, so further pages arrive through
        // onLoadMore.
        list_view_project.setPullRefreshEnable(false);
        list_view_project.setPullLoadEnable(true);
        list_view_project.setXListViewListener(this);
        list_view_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                InProjectGroups inProjectGroups = list.get(position - 1);


                // Reuses the Intent that started this activity as the result, so any extras the
                // caller passed come back together with the selected id and name.
                Intent intent = getIntent();
                // Concatenating with "" turns the id into a String, whatever type the getter
                // returns.
                intent.putExtra("project_group_id", inProjectGroups.getProject_group_id() + "");
                intent.putExtra("project_group_name", inProjectGroups.getName());

                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the callback replace the list instead of appending to it.
        pageIndex = 1;
        getProjectData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent; the failure branches undo this so the
        // same page is requested on the next attempt.
        pageIndex += 1;
        getProjectData();

    }

    private void getProjectData() {
        // Token read from preferences with a null default and sent unchanged as the Authorization
        // header.
        String token = SpUtils.getInstance(context).get("token", (String) null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params,
                new RequestCallBack<String>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    /*请求失败的方法*/
                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // For example, a failed first page shows the no-network view, while a
                        // failed load-more on page 3 sets pageIndex back to 2 and stops the
                        // footer's loading state.
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, "加载更多失败");
                            list_view_project.stopLoadMore();
                        }

                    }

                    /*请求成功的方法*/
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // Both fields must be present, otherwise getString throws
                            // JSONException and the catch block treats it as a failure.
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);

                            if (Integer.parseInt(errcode) == 200) {
                                String jsonInfo = responseInfo.result;
                                Gson gson = new Gson();
                                // The whole body is parsed again with Gson into InProjectInfo,
                                // whose msg object carries totalPage and the groups.
                                InProjectInfo inProjectInfo = gson.fromJson(jsonInfo, InProjectInfo.class);
                                totalPage = inProjectInfo.getMsg().getTotalPage();
                                if (pageIndex == 1) {
                                    // The list reference is replaced with the parsed one, so the
                                    // adapter created next reads the new data.
                                    list = inProjectInfo.getMsg().getGroups();

                                    // A null or empty first page shows the no-data view and sets
                                    // no adapter.
                                    if (list != null && list.size() > 0) {
                                        projectAdapter = new ProjectAdapter();
                                        list_view_project.setAdapter(projectAdapter);
                                        loadSuccess();
                                    } else {
                                        loadNoData();
                                    }
                                } else {
                                    // Appends to the existing list; for example, page 2 with 50
                                    // groups after page 1's 50 gives 100 rows.
                                    list.addAll(inProjectInfo.getMsg().getGroups());
                                    projectAdapter.notifyDataSetChanged();
                                }
                                list_view_project.stopLoadMore();


                                // For example, with totalPage 3 the footer is finished after page
                                // 3 loads (3 >= 3); with totalPage 0 it is finished right after
                                // the first page.
                                if (pageIndex >= totalPage) {
                                    list_view_project.setPullLoadFinish();
                                    list_view_project.setPullLoadEnable(false);
                                }


                            }

                            else {

                                // Server error code: same recovery as a network failure, except
                                // that a later page shows the server's msg.
                                if (pageIndex == 1) {
                                    loadNonet();
                                } else {
                                    pageIndex--;
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    list_view_project.stopLoadMore();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure takes the same first-page or later-page split as the
                            // other failure paths.
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                                ToastUtils.shortgmsg(context, "加载更多失败");
                                list_view_project.stopLoadMore();
                            }
                        }

                    }


                });


    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload always restarts at page 1 so the list is replaced, not extended.
        pageIndex = 1;
        getProjectData();
    }

    /**
     * Adapter over the shared list; every item id is 0.
     */
    class ProjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The ViewHolder is cached as the row's tag so recycled rows skip the findViewById
            // lookups.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_people_name, null);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            InProjectGroups inProjectGroups = list.get(position);
            viewHolder.tv_company_name.setText(inProjectGroups.name);


            // The selected state is set on every bind, so a recycled row does not keep the
            // previous row's state.
            if (inProjectGroups.isSelected) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_select;
            TextView tv_company_name;

        }
    }


}
