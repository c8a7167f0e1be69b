/*
 * Lists tunnel cycle-footage records for a chosen mileage range, one page at a time. The user
 * first picks a work site, then a mileage range, whose picker needs that site's gdid, and each
 * comes back through onActivityResult. A picked range resets the list and calls getDatas, which
 * sends a paged GET whose rows fill the XListView through MyAdapter. onLoadMore and the request
 * callbacks share pageIndex and totalPage: a failed later page steps pageIndex back. Tapping a row
 * opens a detail list for that record's mileage, method and part.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TemplateRockResult;
import com.mellania.ejianli.bean.WorksiteResult;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.workorder.TemplateSelectWeiyanduanActivity;
import com.mellania.ejianli.ui.workorder.TunnelSelectWorkSiteActivity;
import com.mellania.ejianli.ui.workorder.WorkSheetFenleiListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隧道 循环进尺 里程 fragment
 */
public class CirculationProcessLichengFragment extends BaseFragment
        implements XListView.IXListViewListener, OnFragmentRefreshListener {

    /**
     * Root view from createViewLoad; every findViewById call in bindViews searches inside it.
     */
    private View view;
    private LinearLayout ll_content;
    private LinearLayout ll_gongdian_name;
    private TextView tv_gongdian_name;
    private LinearLayout ll_select_licheng;
    private TextView tv_select_licheng;
    private XListView xlv;
    private ProgressBar pb;
    private LinearLayout ll_no_data;
    private LinearLayout ll_err;
    private Button bt_restart;

    /**
     * 1-based page to request. onLoadMore raises it before fetching, a failed later page lowers it
     * again, and a new range or a tunnel change sets it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Taken from the last successful response and compared with pageIndex to turn off load-more.
     */
    private int totalPage = 0;
    /**
     * Tunnel id as it was last seen; onRefreshFragment compares it with the stored value to detect
     * a tunnel switch.
     */
    private String tunnel_id = "";

    private MyAdapter adapter;
    /**
     * Mileage range chosen in the range picker; when null, getDatas sends no mileage_start or
     * mileage_end parameters.
     */
    private TemplateRockResult.Rock currentRock;
    /**
     * Selected work site; while null, the range picker will not open.
     */
    private WorksiteResult.Site currentWorkSite;

    /**
     * Request codes that onActivityResult uses to tell the two picker results apart.
     */
    private final int TO_WYD = 0;
    private final int TO_WORK_SITE = 1;

    /**
     * Rows shared with the adapter: replaced when page 1 loads, appended to on later pages, and
     * set to null on a tunnel change.
     */
    private List<RequstResult.Sort> list = new ArrayList<>();



    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_circulation_process_licheng, 0,
                R.id.ll_content);

        fetchIntent();

        // Must run before bindListeners and initDatas, which both use the view fields it fills.
        bindViews();

        bindListeners();

        initDatas();

        return view;
    }

    private void fetchIntent() {
    }

    private void bindViews() {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_gongdian_name = (LinearLayout) view.findViewById(R.id.ll_gongdian_name);
        tv_gongdian_name = (TextView) view.findViewById(R.id.tv_gongdian_name);
        ll_select_licheng = (LinearLayout) view.findViewById(R.id.ll_select_licheng);
        tv_select_licheng = (TextView) view.findViewById(R.id.tv_select_licheng);
        xlv = (XListView) view.findViewById(R.id.xlv);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_err = (LinearLayout) view.findViewById(R.id.ll_err);
        bt_restart = (Button) view.findViewById(R.id.bt_restart);
    }

    private void initDatas() {
        // Pull-to-refresh is off, which is why onRefresh is empty; pulling up calls onLoadMore
        // through the listener registered below.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(this);

        pb.setVisibility(View.GONE);
        ll_err.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        // First snapshot of the tunnel id, later used by onRefreshFragment.
        tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
    }

    private void bindListeners() {
        ll_select_licheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range picker is given the site's gdid, so without a site the user only sees
                // a toast.
                if (currentWorkSite == null) {
                    ToastUtils.shortgmsg(context, "请先选择工点");
                } else {
                    Intent intent = new Intent(context, TemplateSelectWeiyanduanActivity.class);
                    intent.putExtra("gdid", currentWorkSite.gdid);
                    startActivityForResult(intent, TO_WYD);
                }
            }
        });

        ll_gongdian_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TunnelSelectWorkSiteActivity.class);
                startActivityForResult(intent, TO_WORK_SITE);
            }
        });

        bt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests whatever pageIndex holds; after a page-1 failure it is still
                // 1.
                getDatas();
            }
        });
    }

    @Override
    public void onReloadClick() {
        // Starts again from page 1 and re-enables load-more, because an earlier last page may have
        // turned it off.
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        super.onReloadClick();
    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).getString("token", "");
        // The progress bar is shown only for the first page; later pages just hide the status
        // panels.
        if (pageIndex == 1) {
            pb.setVisibility(View.VISIBLE);
            ll_err.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);

        } else {
            pb.setVisibility(View.GONE);
            ll_err.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        }
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addHeader("Authorization", token);
        // Mileage filter comes from the picked range; project_id is the stored tunnel id, read
        // fresh on each call.
        if (currentRock != null) {
            params.addQueryStringParameter("mileage_end", currentRock.mileage_end);
            params.addQueryStringParameter("mileage_start", currentRock.mileage_start);
        }
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        String project_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        params.addQueryStringParameter("project_id", project_id);

        UtilLog.e("im", "fhys----getData");

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getListsByMileage, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                xlv.stopLoadMore();
                xlv.stopRefresh();
                // A page-1 failure shows the error panel with its retry button. A later page steps
                // back instead, e.g. page 3 fails, pageIndex goes 3 to 2, and the next pull asks
                // for page 3 again.
                if (pageIndex == 1) {

                    ll_err.setVisibility(View.VISIBLE);
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                xlv.stopLoadMore();
                xlv.stopRefresh();
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Success is the string "200". The msg field is itself a JSON string, and Gson
                    // maps it onto RequstResult.
                    if (errcode.equals("200")) {
                        String result = arg0.result;
                        Gson gson = new Gson();
                        RequstResult requstResult = gson.fromJson(msg, RequstResult.class);
                        totalPage = requstResult.totalPage;

                        // Page 1 replaces the list and builds a new adapter around it; a null or
                        // empty list shows the no-data panel and leaves the current adapter in
                        // place.
                        if (pageIndex == 1) {
                            list = requstResult.lists;
                            if (list != null && list.size() > 0) {
                                adapter = new MyAdapter(context, list);
                                xlv.setAdapter(adapter);
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Later pages add to the same list object the page-1 adapter holds, so
                            // notifyDataSetChanged is enough to show them.
                            list.addAll(requstResult.lists);
                            adapter.notifyDataSetChanged();
                        }
                        // Stops load-more once the last page is in, e.g. totalPage 3 and pageIndex
                        // 3. A totalPage of 0 also stops it after page 1.
                        if (pageIndex >= totalPage) {
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        }
                    } else {
                        // A server error code is handled like a network failure, but on later
                        // pages the toast shows the server's msg.
                        if (pageIndex == 1) {
                            ll_err.setVisibility(View.VISIBLE);
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON or a missing errcode or msg key follows the same page-1
                    // versus later-page handling.
                    if (pageIndex == 1) {
                        ll_err.setVisibility(View.VISIBLE);
                    } else {
                        pageIndex--;
                        ToastUtils.shortgmsg(context, "加载更多失败");
                    }
                }

            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the callbacks lower it again if this page fails.
        pageIndex++;
        getDatas();
    }

    /**
     * Row adapter that shows the description and start mileage of each record, reusing row views
     * through a ViewHolder stored in the view tag.
     */
    class MyAdapter extends BaseListAdapter<RequstResult.Sort> {

        public MyAdapter(Context context, List<RequstResult.Sort> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Only a fresh row is inflated and looked up; a recycled row takes its holder back
            // from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_circulation_process_licheng, null);

                vh = new ViewHolder();

                vh.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                vh.tv_start_licheng = (TextView) convertView.findViewById(R.id.tv_start_licheng);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final RequstResult.Sort sort = list.get(position);
            // sfgj 1 gives, for example, "sgffmc sgbwmc (循环)"; any other value gives the 非循环
            // label.
            if (sort.sfgj == 1) {
                vh.tv_des.setText(sort.sgffmc + " " + sort.sgbwmc + " (循环)");
            } else {
                vh.tv_des.setText(sort.sgffmc + " " + sort.sgbwmc + " (非循环)");
            }
            vh.tv_start_licheng.setText(Util.subMileage(sort.mileage_start));
            // The listener is set again on every bind, so a recycled row opens the record now at
            // its position rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorkSheetFenleiListActivity.class);
                    // Every extra is sent as a String; the int sfgj 1 becomes "1".
                    intent.putExtra("mileage_start", sort.mileage_start + "");
                    intent.putExtra("sgffid", sort.sgffid + "");
                    intent.putExtra("sgbwid", sort.sgbwid + "");
                    intent.putExtra("sfgj", sort.sfgj + "");
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_des;
            private TextView tv_start_licheng;
        }
    }

    /**
     * Called by the host to refresh. The passed list is not used. The list field is cleared and the
     * view is reset to an empty page 1 with no work site only when the stored tunnel id has changed.
     */
    @Override
    public void onRefreshFragment(List<Object> list) {
        String current_tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        if (!tunnel_id.equals(current_tunnel_id)) {
            this.list = null;
            tunnel_id = current_tunnel_id;
            adapter = new MyAdapter(context, null);
            xlv.setAdapter(adapter);
            pageIndex = 1;
            xlv.setPullLoadFinish();
            currentWorkSite = null;
            tv_gongdian_name.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked range replaces currentRock, shows "start-end", clears the rows with an empty
        // adapter, goes back to page 1 with load-more on, and fetches.
        if (requestCode == TO_WYD && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK, data is expected to carry a Rock under "result".
            currentRock = (TemplateRockResult.Rock) data.getSerializableExtra("result");
            tv_select_licheng
                    .setText(Util.subMileage(currentRock.mileage_start) + "-" + Util.subMileage(currentRock.mileage_end));

            adapter = new MyAdapter(context, null);
            xlv.setAdapter(adapter);
            pageIndex = 1;
            xlv.setPullLoadEnable(true);
            // 刷新数据
            getDatas();
        } else if (requestCode == TO_WORK_SITE && resultCode == Activity.RESULT_OK) {
            WorksiteResult.Site result = (WorksiteResult.Site) data.getSerializableExtra("result");
            // The first pick just sets the site. A later pick with a different gdid also clears
            // the range, because that range was chosen for the old site. Picking the same gdid
            // changes nothing.
            if (currentWorkSite == null) {
                currentWorkSite = result;
                tv_gongdian_name.setText(currentWorkSite.gdmc);
            } else {
                if (!currentWorkSite.gdid.equals(result.gdid)) {
                    currentWorkSite = result;
                    tv_gongdian_name.setText(currentWorkSite.gdmc);
                    currentRock = null;
                    tv_select_licheng.setText("");
                }
            }
        }
    }

    /**
     * Gson target for the msg JSON; fields are filled by matching key names.
     */
    class RequstResult implements Serializable {
        public int totalRecorder;
        public List<Sort> lists;
        public int curPage;
        public int totalPage;

        /**
         * One record row; sfgj decides the 循环 or 非循环 label and every field is forwarded to the
         * detail screen.
         */
        class Sort implements Serializable {
            public String mileage_start;
            public String sgffmc;
            public String sgbwmc;
            public String sgffid;
            public String sgbwid;
            public int sfgj;
        }
    }

}
