/*
 * Shows a page-by-page list of project tasks that is fetched from the server and drawn by an inner
 * adapter. The arguments bundle supplies the project, a code_attr_id and a flag that chooses
 * between two query conditions. getData builds the request from these values and the current
 * pageIndex. Its callback replaces the list for page 1 and appends to it for later pages.
 * Load-more advances the page and rolls it back when the request fails. Tapping a row opens a
 * details screen, and one result code from that screen starts the RedPaperUtil flow.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyTaskResult;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ZongjianZiliaoTaskFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener {

    private View view;
    private XListView xlv;
    /**
     * One-based number of the latest page requested; onLoadMore increments it before fetching and
     * every failure path for a later page decrements it, so the next load-more asks for the same
     * page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String code_attr_id;
    /**
     * Page count from the last successful response; once pageIndex reaches it, load-more is
     * switched off.
     */
    private int totalPage = 0;
    private MyAdapter adapter;
    private String projectId;
    private boolean isZiliaoQianque = false;//是否是资料签确，默认不是
    /**
     * Rows behind the adapter. Page 1 replaces this reference with the server's list and builds a
     * new adapter over it; later pages append to it in place and then notify the adapter.
     */
    private List<MyTaskResult.Task> list = new ArrayList<>();
    /**
     * Anchor view handed to RedPaperUtil when its popup is shown.
     */
    private LinearLayout ll_pay_details;
    /**
     * Created on the first qualifying activity result and reused afterwards, so its listener is
     * registered only once.
     */
    private RedPaperUtil redPaperUtil;
    /**
     * Request code for the details screen; onActivityResult acts only on results that carry it.
     */
    private int TO_CONFIRM = 888;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.rl_content);
        // Arguments are read before any fetch can run, and bindViews must come before the listener
        // and data setup because both use xlv.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        return view;
    }

    private void fetchIntent() {
        // getArguments must be non-null here; code_attr_id is forwarded unchanged as a query
        // parameter.
        Bundle bundle = getArguments();
        projectId = bundle.getString("projectId");
        isZiliaoQianque = bundle.getBoolean("isZiliaoQianque");
        code_attr_id = bundle.getString("code_attr_id");
    }

    private void initDatas() {
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
    }

    private void bindListeners() {
        xlv.setXListViewListener(this);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the list index: position 1 reads list.get(0).
                MyTaskResult.Task task = list.get(position - 1);
                Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
                intent.putExtra("isZiliaoConfirm", true);
                // The id is sent as a string; onActivityResult later reads a project_task_id extra
                // from the returned data.
                intent.putExtra("project_task_id", task.project_task_id + "");
                startActivityForResult(intent, TO_CONFIRM);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, including the return from the details screen, starting again
        // from the first page.
        pageIndex = 1;
        getData();
    }

    private void bindViews() {
        xlv = (XListView) view.findViewById(R.id.xlv_base);
        ll_pay_details = (LinearLayout) view.findViewById(R.id.ll_pay_details);
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Re-requests whatever pageIndex currently holds, which is still 1 after a failed first
        // page.
        getData();
    }

    private void getData() {
        // Only page 1 switches the fragment into its loading state.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        // The saved token, or null when none is stored, becomes the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        // A cache expiry of 0 keeps xUtils from answering this GET from its cache, so each refresh
        // reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        Gson gson = new Gson();
        try {
            // The body is the JSON of an empty map, "{}"; all filters travel in the query string.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = ConstantUtils.getEngineerTaskView;
        // task_belong is 1 when Util.isCurrentUnitIsShigongfang returns true, and 0 otherwise.
        if (Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("task_belong", "1");
        } else {
            params.addQueryStringParameter("task_belong", "0");
        }
        params.addQueryStringParameter("project_id", projectId + "");

        // The flag picks condition 5 when set and 4 otherwise.
        if (isZiliaoQianque) {
            params.addQueryStringParameter("condition", "5");
        } else {
            params.addQueryStringParameter("condition", "4");
        }

        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("code_attr_id", code_attr_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        // A failed first page shows the no-network state; a failed later page
                        // undoes the increment from onLoadMore so that page is requested again.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, "加载更多失败");
                            xlv.stopLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("tag", responseInfo.result.toString());
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        try {
                            // Expects an envelope with errcode and msg. On errcode "200", msg
                            // holds the MyTaskResult JSON; otherwise msg is shown as the error
                            // text. A missing key throws JSONException, which is handled below.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                MyTaskResult taskResult = JsonUtils.ToGson(msg, MyTaskResult.class);
                                totalPage = taskResult.totalPage;
                                // On page 1 an empty or null tasks list shows the no-data state
                                // instead of creating an adapter.
                                if (pageIndex == 1) {
                                    loadSuccess();
                                    list = taskResult.tasks;
                                    if (list == null || list.size() == 0) {
                                        loadNoData();
                                    } else {
                                        adapter = new MyAdapter(context, list);
                                        xlv.setAdapter(adapter);
                                    }
                                } else {
                                    // Later pages append to the list that the current adapter was
                                    // built on.
                                    list.addAll(taskResult.tasks);
                                    adapter.notifyDataSetChanged();
                                }

                                // Example: with totalPage 3, load-more stays on after pages 1 and
                                // 2, and after page 3 it is marked finished and disabled; a
                                // totalPage of 0 or 1 disables it after the first page.
                                if (pageIndex >= totalPage) {
                                    xlv.setPullLoadFinish();
                                    xlv.setPullLoadEnable(false);
                                } else {
                                    xlv.setPullLoadEnable(true);
                                }
                            } else {
                                // A non-200 errcode splits the same way as onFailure and toasts
                                // the server's msg in both cases.
                                if (pageIndex == 1) {
                                    loadNonet();
                                    ToastUtils.shortgmsg(context, msg);
                                } else {
                                    pageIndex--;
                                    ToastUtils.shortgmsg(context, msg);
                                    xlv.stopLoadMore();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body is treated like a network failure, but a later page
                            // gets no toast.
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                            }
                        }

                    }
                });

    }


    @Override
    public void onRefresh() {
        // Restarts at page 1, which rebuilds the adapter on success.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so that getData sends the next page; the failure paths
        // step it back.
        pageIndex++;
        getData();
        Log.e("tag", "加载更多正在进行");
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        // Re-fetches the current pageIndex without resetting it.
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_CONFIRM && resultCode == 666) {//确认页返回666时进入红包流程
            UtilLog.e("tag", "进入红包流程");
            // RedPaperUtil and its listener are set up only on the first qualifying result.
            if (redPaperUtil == null) {
                redPaperUtil = new RedPaperUtil(context);
                redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                    @Override
                    public void onIsCreateRewordOrder(final String result, String unitResult) {
                        UtilLog.e("tag", "走过创建");
                        // The popup appears only when the check reports 1; unitResult is not used
                        // here.
                        if (1 == Integer.parseInt(result)) {
                            UtilLog.e("tag", "可以创建");
                            // Sets the util's context to the fragment's current one before showing
                            // the popup anchored on ll_pay_details.
                            redPaperUtil.context = context;
                            redPaperUtil.showRedPaperPW(context, ll_pay_details);
                        }
                    }
                });
            }
            // The check is sent the saved project_group_id, the fixed argument "16" and the task
            // id returned by the details screen; its answer arrives through the listener above.
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            String project_task_id = data.getStringExtra("project_task_id");
            redPaperUtil.isCreateRewordOrder(context, project_group_id, "16", project_task_id);
        }

    }

    /**
     * Adapter over the task rows that reuses row views through a ViewHolder stored in each view's
     * tag.
     */
    class MyAdapter extends BaseListAdapter<MyTaskResult.Task> {

        public MyAdapter(Context context, List<MyTaskResult.Task> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its views are looked up once; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_zongjian_confirm_task_fragment, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.tv_finish_time = (TextView) convertView.findViewById(R.id.tv_finish_time);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyTaskResult.Task task = list.get(position);
            viewHolder.tv_content.setText(task.name);
            viewHolder.tv_code_name.setText(task.code_name);

            // is_finish 0 shows the expected end time, and any other value shows the real finish
            // time.
            if (task.is_finish == 0) {
                viewHolder.tv_finish_time.setText("预计完成时间:" + TimeTools.parseTimeYmd(task.expected_end_time));
            } else {
                viewHolder.tv_finish_time.setText("完成时间:" + TimeTools.parseTimeYmd(task.real_finish_time));
            }
            // Only is_finish 1 counts as done, so a value other than 0 or 1 shows a real finish
            // time under the unfinished label.
            if (task.is_finish == 1) {
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.bg_green));
                viewHolder.tv_state.setText("已完成");
            } else {
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.bg_gray));
                viewHolder.tv_state.setText("未完成");
            }
            // The selection icon is always hidden in this list.
            viewHolder.iv_select.setVisibility(View.GONE);

            return convertView;
        }


        class ViewHolder {
            ImageView iv_select;
            TextView tv_content;
            TextView tv_code_name;
            TextView tv_finish_time;
            TextView tv_state;
        }
    }
}
