/*
 * Shows a paged list of hazard records of one type for one inspected unit, fetched by GET requests
 * of 20 items per page. The XListView's pull-to-refresh and load-more callbacks move pageIndex and
 * call getData. Its callback replaces manageList on page 1 and appends to it on later pages,
 * rolling pageIndex back when a later page fails. A sequence counter lets only the newest
 * request's response change state. Tapping a row opens SafeHazardDetailActivity with that record's
 * id, and refresh can switch the unit and reload from the first page.
 */
package com.mellania.ejianli.ui.safemanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.SafeHazardListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

/**
 * The lint check for fragments with a non-default constructor is suppressed because the type and
 * unit are passed through the constructor.
 */
@SuppressLint("ValidFragment")
public class SafeHazardFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView xlist_view;
    View view;
    /**
     * Page number sent to the server, counted from 1. onLoadMore increments it before the request,
     * and a failed later-page load decrements it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response; load more is turned off once pageIndex reaches
     * it.
     */
    private int totalPage = 0;
    /**
     * Incremented for every request. Each callback compares it with the value captured at send
     * time and ignores its response if a newer request has started.
     */
    private int requestSeq = 0;
    /**
     * Replaced by the first page's list and extended by later pages; row clicks and the adapter
     * both read it.
     */
    private List<SafeHazardListBean.ManagerBean> manageList = new ArrayList<>();
    private String hazards_type;
    private String be_view_unit_id;//被巡检单位id
    private RelativeLayout rl_project;
    private TextView tv_name;
    private SafeHazardAdapter safeHazardAdapter;

    public SafeHazardFragment(String hazards_type, String be_view_unit_id) {
        this.hazards_type = hazards_type;
        this.be_view_unit_id = be_view_unit_id;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_announce, R.id.rl_project, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        rl_project.setVisibility(View.GONE);
        getData();
    }

    private void bindViews() {
        xlist_view = (XListView) view.findViewById(R.id.xlv_base);
        rl_project = (RelativeLayout) view.findViewById(R.id.rl_project);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
    }

    private void bindListener() {
        xlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one here: position 0 is ignored, and position n maps to
                // manageList index n-1.
                if (position >= 1) {
                    //打开隐患详情
                    Intent intent = new Intent(context, SafeHazardDetailActivity.class);
                    intent.putExtra("hazards_manage_id", manageList.get(position - 1).hazards_manage_id);
                    startActivity(intent);
                }
            }
        });
        xlist_view.setXListViewListener(this);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setPullLoadEnable(true);
    }

    /**
     * 隐患列表
     */
    private void getData() {
        //加载动画
        if (pageIndex == 1 && isFirst) {
            isFirst = false;
            loadStart();
        }
        // Captured so the callbacks can tell whether this is still the latest request.
        final int seq = ++requestSeq;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("hazards_type", hazards_type);
        params.addQueryStringParameter("be_view_unit_id", "" + be_view_unit_id);//被检查单位id
        params.addQueryStringParameter("pageIndex", "" + pageIndex);//当前页码
        params.addQueryStringParameter("pageSize", "" + pageSize);//每页显示数量
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getHazardsManageLists, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The response to a superseded request is dropped, for example a page for the old
                // unit after refresh has switched units.
                if (seq != requestSeq) {
                    return;
                }
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again. If page 3 fails, pageIndex goes back to 2 and the next pull
                    // requests page 3.
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xlist_view.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");//返回出错代码
                    String msg = jsonObject.getString("msg");//返回内容
                    UtilLog.e("tag", arg0.result);
                    // errcode arrives as text and is compared as an integer.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        SafeHazardListBean safeHazardListBean = gson.fromJson(msg, SafeHazardListBean.class);
                        totalPage = safeHazardListBean.totalPage;
                        if (pageIndex == 1) {
                            if (safeHazardListBean.manageLists != null && safeHazardListBean.manageLists.size() > 0) {
                                // The first page replaces the list and gets a fresh adapter; an
                                // empty or absent first page shows the no-data state instead.
                                manageList = safeHazardListBean.manageLists;
                                safeHazardAdapter = new SafeHazardAdapter();
                                xlist_view.setAdapter(safeHazardAdapter);
                                loadSuccess();
                                xlist_view.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            if (safeHazardListBean.manageLists != null) {
                                manageList.addAll(safeHazardListBean.manageLists);
                            }
                            // Later pages append to the same list the existing adapter reads, and
                            // then notify it.
                            safeHazardAdapter.notifyDataSetChanged();
                        }

                        xlist_view.stopLoadMore();
                        // Example: with totalPage 3, reaching pageIndex 3 disables load more; a
                        // totalPage of 0 disables it right after the first page.
                        if (pageIndex >= totalPage) {
                            xlist_view.setPullLoadFinish();
                            xlist_view.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 errcode is handled like a network failure, and on later pages
                        // the server's msg text is shown.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xlist_view.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are rolled back the same way as the failures above.
                    if (pageIndex == 1) {
                        loadNonet();
                        xlist_view.stopRefresh();
                    } else {
                        pageIndex--;
                        xlist_view.stopLoadMore();
                    }
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Load more is re-enabled here because reaching the last page may have disabled it.
        pageIndex = 1;
        xlist_view.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getData();
    }

    /**
     * Switches the inspected unit and reloads from page 1. A response still pending for the old
     * unit is dropped by the sequence check.
     */
    public void refresh(String unit_id) {
        pageIndex = 1;
        this.be_view_unit_id = unit_id;
        xlist_view.setPullLoadEnable(true);
        getData();
    }

    class SafeHazardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return manageList.size();
        }

        @Override
        public Object getItem(int position) {
            return manageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_safe_hazard, null);
                viewHolder = new ViewHolder();

                viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);//状态图标
                viewHolder.tv_comment_status = (TextView) convertView.findViewById(R.id.tv_comment_status);//评分状态
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//时间
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SafeHazardListBean.ManagerBean managerBean = manageList.get(position);
            // A hazards_type of "1" gets the identification icon; any other value, including null,
            // gets the evaluation icon.
            if ("1".equals(managerBean.hazards_type)) {
                viewHolder.iv_status.setBackgroundResource(R.drawable.identification_icon);
            } else {
                viewHolder.iv_status.setBackgroundResource(R.drawable.evaluate_icon);
            }

            //时间
            if (!TextUtils.isEmpty(managerBean.insert_time)) {
                viewHolder.tv_time.setText(TimeTools.parseTime(managerBean.insert_time, TimeTools.ZI_YMD));
            } else {
                viewHolder.tv_time.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_status;//状态图标
            TextView tv_comment_status;//评分状态
            TextView tv_time;//时间
        }
    }
}
