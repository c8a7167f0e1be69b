/*
 * Shows a work-team page with two paged lists for one chosen work site and person: the work orders
 * that person executes, or the process steps they execute, with the switch icon toggling between
 * them. Picking a site or a person starts a picker activity for a result. Once both are set,
 * onActivityResult resets pageIndex to 1 and loads page one of the current mode, and XListView's
 * load-more raises pageIndex for each further page. Tapping a process row fetches its neighbouring
 * steps and opens a dialog from which the executor can start, finish or notify, each a PUT whose
 * success reloads the list. pageIndex, totalPage, the two row lists and the mode flag are shared
 * by every one of these paths.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TunnelTeamMemberResult;
import com.mellania.ejianli.bean.WorksiteResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.workorder.ProcessDetailActivity;
import com.mellania.ejianli.ui.workorder.TempWordOrderDetailActivity;
import com.mellania.ejianli.ui.workorder.TunnelSelectTeamMemberFencengActivity;
import com.mellania.ejianli.ui.workorder.TunnelSelectWorkSiteActivity;
import com.mellania.ejianli.ui.workorder.WorkSheetTemplateDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流转管理-工班的页面
 */
public class CirculationProcessGongbanFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener {

    /**
     * Root of the inflated layout; bindViews looks every view up from it, so it must be set first.
     */
    private View view;
    private LinearLayout ll_content, ll_gongdian_name, ll_no_data, ll_err, ll_select_person;
    private TextView tv_gongdian_name, tv_person_name;
    private ImageView iv_select_person_arrow;
    private XListView xlv;
    private ProgressBar pb;
    private GonbanProcessAdapter gongbanProcessAdapter; // 工班流转适配器
    /**
     * Page to request next, shared by both list modes: 1 means the response replaces the rows,
     * higher values append. onLoadMore raises it before the request and the failure paths lower it
     * again, so a failed page is asked for again on the next load-more.
     */
    private int pageIndex = 1;
    /**
     * Sent as the pageSize query parameter by both loaders.
     */
    private int pageSize = 20;
    /**
     * Page count from the latest successful response of either mode. When pageIndex reaches it,
     * load-more is switched off; for example, with totalPage 3, after page 3 loads, 3 >= 3 and no
     * further page is offered.
     */
    private int totalPage = 0;
    /**
     * Rows of the process mode; page one's response replaces this reference, and later pages are
     * appended to it in place.
     */
    private List<RequstResult.Process> list = new ArrayList<RequstResult.Process>();
    private Button bt_restart;
    /**
     * Request codes for startActivityForResult, routed in onActivityResult; both detail screens
     * opened from the step dialog use TO_PROCESS_DETAIL, so returning RESULT_OK from either
     * reloads the list.
     */
    private final int TO_PROCESS_DETAIL = 0, TO_WORK_SITE = 1, TO_GX_FZR = 2;
    /**
     * Parsed from the stored string; the value 3 fixes the person to the signed-in user in
     * initDatas and makes the person picker ignore taps.
     */
    int tunnel_auth; // 隧道权限

    /**
     * Null until the site picker returns; both loaders read its gdid, so no load may start before
     * it is set, and onRefreshFragment clears it when the project changes.
     */
    private WorksiteResult.Site currentWorkSite; // 当前工点
    private TunnelTeamMemberResult.Member currentTunnelTeamMember;    // 选择的人员


    private ImageView iv_switch;
    /**
     * Project id cached at start so onRefreshFragment can tell when the stored project has
     * changed.
     */
    private String tunnel_id = "";    // 隧道id
    /**
     * Empty until a person is chosen, or the signed-in user's id when tunnel_auth is 3; sent as
     * zxrid to the process list and as user_id to the order list.
     */
    private String selectUserId = ""; // 选择的用户id
    /**
     * true shows the order list, false the process list; bt_restart, onLoadMore, the start/finish
     * callbacks and onActivityResult all use it to pick which loader to call.
     */
    private boolean isCurerentSelectOderList = true;

    private GonbanOderAdapter gonbanOderAdapter;
    /**
     * Rows of the order mode, kept the same way as list: page one replaces it, later pages are
     * appended.
     */
    private List<OrderResult.Order> orderList = new ArrayList<OrderResult.Order>();


    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_circulation_process_gongban, 0, R.id.ll_content);
        fetchIntent();
        // Views are looked up before initDatas, which sets their visibility and texts, and before
        // bindListeners, which attaches click handlers to them.
        bindViews();
        initDatas();
        bindListeners();
        return view;
    }

    private void fetchIntent() {

    }

    private void bindViews() {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_gongdian_name = (LinearLayout) view.findViewById(R.id.ll_gongdian_name);
        tv_gongdian_name = (TextView) view.findViewById(R.id.tv_gongdian_name);
        ll_select_person = (LinearLayout) view.findViewById(R.id.ll_select_person);
        tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
        iv_select_person_arrow = (ImageView) view.findViewById(R.id.iv_select_person_arrow);
        xlv = (XListView) view.findViewById(R.id.xlv);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_err = (LinearLayout) view.findViewById(R.id.ll_err);
        bt_restart = (Button) view.findViewById(R.id.bt_restart);
        iv_switch = (ImageView) view.findViewById(R.id.iv_switch);
    }

    private void initDatas() {
        // Read once here; onRefreshFragment later compares the stored value against this copy.
        tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");

        tunnel_auth = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));
        // Pull-to-refresh stays off, which is why onRefresh is empty; only the bottom load-more
        // pages the list.
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true);
        xlv.setXListViewListener(this);
        // All three status views start hidden, because nothing loads until a site and a person are
        // chosen.
        pb.setVisibility(View.GONE);
        ll_err.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        // With value 3 the person is preset to the signed-in user, so only the site still has to
        // be picked before onActivityResult starts a load.
        if (tunnel_auth == 3) {// 权限为3时只能选择自己
            selectUserId = SpUtils.getInstance(context).getString("user_id", "");
            tv_person_name.setText(SpUtils.getInstance(context).getString("user_name", ""));
            iv_select_person_arrow.setVisibility(View.GONE);
        } else {
            iv_select_person_arrow.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        ll_gongdian_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen site comes back in the "result" extra and is handled in the
                // TO_WORK_SITE branch of onActivityResult.
                Intent intent = new Intent(context, TunnelSelectWorkSiteActivity.class);
                startActivityForResult(intent, TO_WORK_SITE);

            }
        });

        ll_select_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With tunnel_auth 3 the tap does nothing, so the user id set in initDatas cannot
                // be replaced.
                if (tunnel_auth != 3) {
                    Intent intent = new Intent(context, TunnelSelectTeamMemberFencengActivity.class);
                    startActivityForResult(intent, TO_GX_FZR);
                }
            }
        });

        bt_restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the current mode with the current pageIndex; after a page-one failure it
                // is still 1, so the retry reloads page one.
                if (isCurerentSelectOderList) { // 加载工班工单
                    getGongbanOders();
                } else { // 加载工班流转
                    getGongbanProcess();
                }
            }
        });


        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode flips before the guard below and is flipped back when the toast is
                // shown, so it changes only when the other list is loaded.
                isCurerentSelectOderList = !isCurerentSelectOderList; // 切换后的当前显示类型
                // Both a site and a person are required because each loader sends
                // currentWorkSite.gdid and selectUserId.
                if (currentWorkSite != null && !StringUtil.isNullOrEmpty(selectUserId)) {
                    if (isCurerentSelectOderList) { // 现在是工班工单
                        iv_switch.setImageResource(R.drawable.gongban_proecess_icon);
                        // Clearing the rows and attaching a fresh adapter empties the screen while
                        // page one is fetched; pageIndex goes back to 1 so the response replaces
                        // rows instead of appending.
                        orderList = null;
                        gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                        xlv.setAdapter(gonbanOderAdapter);
                        pageIndex = 1;
                        getGongbanOders();
                    } else { // 现在是工班流转
                        iv_switch.setImageResource(R.drawable.gongban_oder_icon);
                        // Same reset as the order branch, for the process rows.
                        list = null;
                        gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                        xlv.setAdapter(gongbanProcessAdapter);
                        pageIndex = 1;
                        getGongbanProcess();
                    }
                } else {
                    isCurerentSelectOderList = !isCurerentSelectOderList;
                    ToastUtils.shortgmsg(context, "请先选择工点和小组后，才能切换");
                }
            }
        });
    }


    /**
     * 获取工班流转数据
     */
    private void getGongbanProcess() {
        // Loads one page of process rows for the chosen site and person. currentWorkSite must be
        // non-null, since its gdid is read below; callers set pageIndex to 1 for a fresh list or
        // onLoadMore raises it for the next page.
        String token = SpUtils.getInstance(context).getString("token", "");

        // Only page one shows the progress bar; both branches hide the error and no-data views so
        // a stale state does not linger during the request.
        if (pageIndex == 1) { // 第一页加载的时候显示进度
            pb.setVisibility(View.VISIBLE);
            ll_err.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        } else { // 第一页以外隐藏
            pb.setVisibility(View.GONE);
            ll_err.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // A cache expiry of zero on this HttpUtils instance keeps identical GET requests from
        // being answered from its cache, so a reload always reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // The same stored tunnel_id is re-read here rather than taken from the field, so the
        // request follows the currently stored project.
        String project_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("gdid", currentWorkSite.gdid);
        params.addQueryStringParameter("zxrid", selectUserId);
        // 当前项目组id
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("im", "fhys----getData");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessListsByUser, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                // 停止加载更多
                xlv.stopLoadMore();
                // 停止刷新
                xlv.stopRefresh();
                // A failed first page shows the error view, whose retry button calls this loader
                // again, and turns load-more off. A failed later page only rolls pageIndex back:
                // if page 3 fails, pageIndex returns to 2 and the next load-more asks for page 3
                // again.
                if (pageIndex == 1) { // 第一页异常
                    ll_err.setVisibility(View.VISIBLE);
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    xlv.setPullLoadFinish();
                    xlv.setPullLoadEnable(false);
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                }

            }


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // 停止加载更多
                xlv.stopLoadMore();
                // 停止刷新
                xlv.stopRefresh();
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                try {
                    // The body is JSON whose errcode is compared as the string "200" and whose msg
                    // field carries the payload as a JSON string, which Gson parses a second time
                    // into RequstResult.
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", msg);
                    if (str.equals("200")) {
                        @SuppressWarnings("unused")
                        String result = arg0.result;
                        Gson gson = new Gson();
                        RequstResult requstResult = gson.fromJson(msg, RequstResult.class);
                        // Overwritten by every successful response, whichever mode made the
                        // request.
                        totalPage = requstResult.totalPage;
                        if (pageIndex == 1) { // 加载第一页数据
                            // Page one replaces the rows; a null or empty list shows the no-data
                            // view and leaves whatever adapter the caller attached.
                            list = requstResult.proccessLists;
                            if (list != null && list.size() > 0) {
                                gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                                xlv.setAdapter(gongbanProcessAdapter);
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else { // 加载更多
                            list.addAll(requstResult.proccessLists);
                            gongbanProcessAdapter.notifyDataSetChanged();
                        }

                        // 判断是否全部加载完成
                        if (pageIndex >= totalPage) {
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        } else {
                            xlv.setPullLoadEnable(true);
                        }

                    } else {
                        // For a non-200 errcode on page one, the error view is shown without a
                        // toast; on later pages the server's msg is toasted and pageIndex rolled
                        // back as in onFailure.
                        if (pageIndex == 1) {// 第一页
                            ll_err.setVisibility(View.VISIBLE);
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
                        }

                    }

                } catch (JSONException e) {
                    // A body that is not the expected JSON is only logged; the status views were
                    // already hidden above, so the list stays as it was.
                    e.printStackTrace();
                }

            }

        });
    }

    /*********************** 工班流转 start *****************************/
    class GonbanProcessAdapter extends BaseListAdapter<RequstResult.Process> {

        /**
         * Renders the process-mode rows; tapping a row fetches that step's neighbours and opens
         * the step dialog.
         */
        public GonbanProcessAdapter(Context context, List<RequstResult.Process> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when there is no recycled view; reused rows get their views back
            // from the ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_circulation_process_gongban, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                viewHolder.tv_state_name = (TextView) convertView.findViewById(R.id.tv_state_name);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_start_licheng = (TextView) convertView.findViewById(R.id.tv_start_licheng);
                viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Inside this adapter, list resolves to the field inherited from BaseListAdapter,
            // which Java prefers over the fragment's field of the same name.
            final RequstResult.Process process = list.get(position);
            viewHolder.tv_des.setText(process.order_name);
            viewHolder.tv_name.setText(process.gxmc);
            // An empty mileage clears the text so a recycled row does not keep the previous row's
            // mileage.
            if (!StringUtil.isNullOrEmpty(process.mileage_start)) {
                viewHolder.tv_start_licheng.setText(Util.subMileage(process.mileage_start));
            } else {
                viewHolder.tv_start_licheng.setText("");
            }


            // process_status is tested before accept_status, so a step with status 1 or 2 gets
            // that label whatever its accept_status. Only status 3 with accept_status -1 counts as
            // awaiting acceptance; anything else falls through to the accept_status checks. For
            // example, status 3 with accept_status 1 shows 已验收 with accept_time.
            if (process.process_status == 1) { // 未开始
                viewHolder.tv_state_name.setText("未开始");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#757575"));
                if (StringUtil.isNullOrEmpty(process.expect_start_time)) {
                    viewHolder.tv_start_time.setText("");
                } else {
                    // The stored time is parsed with Util.parseLong and passed back to
                    // TimeTools.parseTimeYMDHM as a string; the step dialog passes it seconds
                    // (currentTimeMillis / 1000), so these fields are read the same way.
                    viewHolder.tv_start_time.setText("计划开始时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.expect_start_time) + ""));
                }


            } else if (process.process_status == 2) { // 执行中
                viewHolder.tv_state_name.setText("执行中");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#77a479"));
                viewHolder.tv_start_time.setText("开始时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.start_time) + ""));
            } else if (process.process_status == 3 && process.accept_status == -1) { // 待验收(完成时间)
                viewHolder.tv_state_name.setText("待验收");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#5891cb"));
                viewHolder.tv_start_time.setText("完成时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.end_time) + ""));
            } else if (process.accept_status == 0) { // 驳回（驳回时间）
                viewHolder.tv_state_name.setText("整改中");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#cb4f4f"));
                viewHolder.tv_start_time.setText("驳回时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.accept_time) + ""));
            } else if (process.accept_status == 1) { // （验收时间）
                viewHolder.tv_state_name.setText("已验收");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#ef7726"));
                viewHolder.tv_start_time.setText("验收时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.accept_time) + ""));
            } else if (process.accept_status == 2) { // （复检时间）
                viewHolder.tv_state_name.setText("已复检");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#58b0e7"));
                viewHolder.tv_start_time.setText("复检时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.review_time) + ""));
            }


            // Each row's listener captures its own process, so a tap fetches the neighbours of
            // exactly that step.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProcessqianzhiAndHouzhi(process);

                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_des, tv_state_name, tv_name, tv_start_licheng, tv_start_time;
        }

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reset after the base reload so the next request starts over from page one.
        pageIndex = 1;
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    @Override
    public void onRefreshFragment(List<Object> list) {
        // Acts only when the stored project id differs from the cached one. It then empties the
        // process rows, ends load-more, resets pageIndex and forgets the site, while the chosen
        // person stays; nothing is fetched until a site is picked again.
        String current_tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        if (!tunnel_id.equals(current_tunnel_id)) {
            tunnel_id = current_tunnel_id;
            this.list = null;
            gongbanProcessAdapter = new GonbanProcessAdapter(context, this.list);
            xlv.setAdapter(gongbanProcessAdapter);
            xlv.setPullLoadFinish();
            pageIndex = 1;


            // 工点
            currentWorkSite = null;
            tv_gongdian_name.setText("");
        }

    }

    /**
     * Pull-to-refresh is disabled in initDatas, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the loader asks for the next page; the failure paths lower
        // it again.
        pageIndex++;
        if (isCurerentSelectOderList) { // 加载工班工单
            getGongbanOders();
        } else { // 加载工班流转
            getGongbanProcess();
        }
    }


    /**
     * 获取前置和后置流程
     */
    private void getProcessqianzhiAndHouzhi(final RequstResult.Process process) {
        // Fetches the tapped step together with its neighbouring steps, showing a progress dialog
        // that both callbacks dismiss. On success the parsed list and the tapped row both go to
        // showDialg: the list fills the dialog, and the row supplies the order name, mileage and
        // order type.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("work_order_process_id", process.work_order_process_id);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessPreAndPost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            // errcode is compared as an integer here, unlike the string comparison
                            // in the list loaders.
                            if (Integer.parseInt(str) == 200) {
                                // 获取工序成功
                                RequstResult requstResult = JsonUtils.ToGson(msg, RequstResult.class);
                                showDialg(requstResult, process);
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Gson target for both the paged process list and the neighbour response; for the neighbour
     * response only proccessLists is read. Gson matches fields to JSON keys by name, so renaming a
     * field stops it being filled.
     */
    class RequstResult implements Serializable {
        public int totalPage;
        public int totalRecorder;
        public int curPage;
        public List<Process> proccessLists;

        /**
         * One work step as sent by the server; the status fields drive the labels and colours in
         * both process adapters and the actions in showDialg.
         */
        class Process implements Serializable {
            public String order_name;
            public int order_type; //1流程2临时
            public String work_order_process_id; //工序id
            public String work_order_id;
            /**
             * The code also tests for -1, which together with process_status 3 is shown as
             * awaiting acceptance.
             */
            public int accept_status; //验收状态	(0：不通过，1:验收通过;2:复检通过)
            public String zx_bzmc; //班组	(执行小组名称)
            public String zxrid; // 执行人id
            public String start_time; //开始时间	(执行人开始执行时间)
            public String end_time; //完成时间	（执行完成时间）
            public String accept_time; //验收时间
            public String review_time; //复检时间
            public String num;
            public String gxmc; //工序名称	(工序名称)
            public int process_status; //工序状	(1:未开始 2:执行中 3:已完成)
            public int sfgj; //是否关键工序
            /**
             * Added to start_time to get the planned end in seconds, which showDialg converts to
             * milliseconds for getJiangeStr.
             */
            public String expect_time; //预计完成用时
            public String mileage_start; //开始里程	(开始里程)
            public String expect_start_time;

        }
    }


    /**
     * 弹出工单对话框
     *
     * @param requstResult
     */
    private void showDialg(final RequstResult requstResult, final RequstResult.Process requstProcess) {
        // Builds the step dialog. requstResult.proccessLists must hold at least two entries: index
        // 0 is read as the previous step and index 1 as the current one, matching the row
        // ProcessAdapter highlights.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        Util.showDialog(alertDialog, context);
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Narrows the dialog to the screen width minus Util.dip2px(context, 60).
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_process_excute); //设置对话框布局
        TextView tv_process_name = (TextView) window.findViewById(R.id.tv_process_name);
        TextView tv_start_licheng = (TextView) window.findViewById(R.id.tv_start_licheng);
        ListView lv = (ListView) window.findViewById(R.id.lv);
        TextView tv_state = (TextView) window.findViewById(R.id.tv_state);
        ImageView iv_time_icon = (ImageView) window.findViewById(R.id.iv_time_icon);
        final TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
        LinearLayout ll_inform = (LinearLayout) window.findViewById(R.id.ll_inform);
        Button bt = (Button) window.findViewById(R.id.bt);
        // Every status check and action in this dialog is based on this entry, not on the row
        // tapped in the main list.
        final RequstResult.Process currentProcess = requstResult.proccessLists.get(1); // 当前工序
        tv_process_name.setText(requstProcess.order_name);
        if (StringUtil.isNullOrEmpty(requstProcess.mileage_start)) {
            tv_start_licheng.setVisibility(View.GONE);
        } else {
            tv_start_licheng.setText(Util.subMileage(requstProcess.mileage_start));
        }

        // The dialog lists every returned step, with row 1 highlighted as the current one.
        lv.setAdapter(new ProcessAdapter(context, requstResult.proccessLists));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on any tap, even on a placeholder row that opens nothing.
                alertDialog.dismiss();
                RequstResult.Process process = requstResult.proccessLists.get(position);
                // Entries that are null or have no process id are placeholders and open nothing.
                if (process != null && !StringUtil.isNullOrEmpty(process.work_order_process_id)) {
                    // The type comes from the row tapped in the main list. Type 1 opens the
                    // clicked entry's process detail; any other type opens the temporary order by
                    // the tapped row's work_order_id, whichever entry was clicked.
                    if (requstProcess.order_type == 1) { // 流程
                        Intent intent = new Intent(context, ProcessDetailActivity.class);
                        intent.putExtra("processId", process.work_order_process_id);
                        intent.putExtra("isFromGongban", true);
                        startActivityForResult(intent, TO_PROCESS_DETAIL);
                    } else {
                        Intent intent = new Intent(context, TempWordOrderDetailActivity.class);
                        intent.putExtra("work_order_id", requstProcess.work_order_id);
                        intent.putExtra("isFromGongban", true);
                        startActivityForResult(intent, TO_PROCESS_DETAIL);
                    }
                }


            }
        });

        // Only these four states set a label; other combinations keep the text from the dialog
        // layout.
        if (currentProcess.process_status == 1) {
            tv_state.setText("未开始");
        } else if (currentProcess.process_status == 2) {
            tv_state.setText("执行中");
        } else if (currentProcess.process_status == 3 && currentProcess.accept_status == -1) {
            tv_state.setText("待验收");
        } else if (currentProcess.accept_status == 0) {
            tv_state.setText("整改中");
        }
        // 判断是否是执行人
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        // Start, finish and waiting buttons are offered only when the signed-in user is the
        // current step's executor.
        if (userId.equals(currentProcess.zxrid)) {  // 是工序执行人
            if (currentProcess.process_status == 1) { // 未开始
                RequstResult.Process preProcess = requstResult.proccessLists.get(0);
                // A previous step with a process id that is not yet accepted (1) or rechecked (2)
                // blocks the start: the button is grey and gets no listener. An empty previous id
                // means there is no previous step, so starting is allowed.
                if (!StringUtil.isNullOrEmpty(preProcess.work_order_process_id) && (preProcess.accept_status != 1 && preProcess.accept_status != 2)) { // 上一个没有验收通过
                    bt.setBackgroundResource(R.drawable.base_shape5_gray_down_corner);
                    bt.setText("开始计时");
                    iv_time_icon.setVisibility(View.GONE);
                    // Dividing by 1000 gives seconds, the unit TimeTools.parseTimeYMDHM receives
                    // throughout this class.
                    tv_time.setText(TimeTools.parseTimeYMDHM(System.currentTimeMillis() / 1000 + ""));

                    ll_inform.setVisibility(View.INVISIBLE);
                } else { // 上一个已经验收通过
                    bt.setBackgroundResource(R.drawable.base_shape5_title_down_corner);
                    bt.setText("开始计时");
                    ll_inform.setVisibility(View.INVISIBLE);
                    iv_time_icon.setVisibility(View.GONE);
                    tv_time.setText(TimeTools.parseTimeYMDHM(System.currentTimeMillis() / 1000 + ""));

                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the PUT; startProcess reloads the list on
                            // success.
                            alertDialog.dismiss();
                            // 开始工序
                            startProcess(currentProcess.work_order_process_id);

                        }
                    });

                }


            } else if (currentProcess.process_status == 2) { // 执行中
                bt.setBackgroundResource(R.drawable.base_shape5_title_down_corner);
                bt.setText("结束计时");

                // While the step runs, the executor may notify the next step's executor.
                ll_inform.setVisibility(View.VISIBLE);
                iv_time_icon.setVisibility(View.VISIBLE);
                // Planned end in seconds, then milliseconds for comparison with now. For example,
                // start_time "1000" and expect_time "3600" give 4600 s = 4,600,000 ms; at now =
                // 4,000,000 ms the text is "00:10".
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                tv_time.setText(getJiangeStr(endTime * 1000, System.currentTimeMillis()));
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // 结束工序
                        finishProcess(currentProcess.work_order_process_id);

                    }
                });

            } else if (currentProcess.process_status == 3 && currentProcess.accept_status == -1) { // 待验收
                bt.setBackgroundResource(R.drawable.base_shape5_gray_down_corner);
                bt.setText("等待验收");
                ll_inform.setVisibility(View.INVISIBLE);
                // 根据当前时间和结束时间比,正计时 倒计时
                iv_time_icon.setVisibility(View.VISIBLE);
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                String time_text = getJiangeStr(endTime * 1000, System.currentTimeMillis());
                // A leading "+" means now is past the planned end, shown in yellow; time still
                // left is shown in green.
                if (time_text.startsWith("+")) { // 正计时
                    tv_time.setTextColor(getResources().getColor(R.color.font_yellow));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.font_green));
                }
                tv_time.setText(time_text);
            } else if (currentProcess.accept_status == 0) { // 驳回

                // After a rejection there is no action button; only the notify option and the
                // timer stay visible.
                bt.setVisibility(View.GONE);
                ll_inform.setVisibility(View.VISIBLE);
                // 根据当前时间和结束时间比,正计时 倒计时
                iv_time_icon.setVisibility(View.VISIBLE);
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                String time_text = getJiangeStr(endTime * 1000, System.currentTimeMillis());
                if (time_text.startsWith("+")) { // 正计时
                    tv_time.setTextColor(getResources().getColor(R.color.font_yellow));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.font_green));
                }
                tv_time.setText(time_text);
            }
        } else { // 不是工序执行人
            // Other users get no action button and no notify option; they only see the state and
            // the time.
            bt.setVisibility(View.GONE);
            ll_inform.setVisibility(View.INVISIBLE);
            if (currentProcess.process_status == 1) { // 未开始
                RequstResult.Process preProcess = requstResult.proccessLists.get(0);
                // Here the previous step only needs to be non-null, and both branches show the
                // current time the same way.
                if (preProcess != null && (preProcess.accept_status != 1 && preProcess.accept_status != 2)) { // 上一个没有验收通过
                    iv_time_icon.setVisibility(View.GONE);

                    tv_time.setText(TimeTools.parseTimeYMDHM(System.currentTimeMillis() / 1000 + ""));
                    ll_inform.setVisibility(View.INVISIBLE);
                } else { // 上一个已经验收通过
                    iv_time_icon.setVisibility(View.GONE);
                    tv_time.setText(TimeTools.parseTimeYMDHM(System.currentTimeMillis() / 1000 + ""));
                }


            } else if (currentProcess.process_status == 2) { // 执行中
                iv_time_icon.setVisibility(View.VISIBLE);
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                String time_text = getJiangeStr(endTime * 1000, System.currentTimeMillis());
                if (time_text.startsWith("+")) { // 正计时
                    tv_time.setTextColor(getResources().getColor(R.color.font_yellow));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.font_green));
                }
                tv_time.setText(time_text);
            } else if (currentProcess.process_status == 3 && currentProcess.accept_status == 1) {
                iv_time_icon.setVisibility(View.VISIBLE);
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                String time_text = getJiangeStr(endTime * 1000, System.currentTimeMillis());
                if (time_text.startsWith("+")) { // 正计时
                    tv_time.setTextColor(getResources().getColor(R.color.font_yellow));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.font_green));
                }
                tv_time.setText(time_text);

            } else if (currentProcess.accept_status == 0) { // 整改中

                iv_time_icon.setVisibility(View.VISIBLE);
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                String time_text = getJiangeStr(endTime * 1000, System.currentTimeMillis());
                if (time_text.startsWith("+")) { // 正计时
                    tv_time.setTextColor(getResources().getColor(R.color.font_yellow));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.font_green));
                }
                tv_time.setText(time_text);
            } else {
                // Every remaining state, such as awaiting acceptance or rechecked, shows the timer
                // with no button.
                bt.setVisibility(View.GONE);
                iv_time_icon.setVisibility(View.VISIBLE);
                long endTime = Util.parseLong(currentProcess.start_time) + Util.parseLong(currentProcess.expect_time);
                String time_text = getJiangeStr(endTime * 1000, System.currentTimeMillis());
                if (time_text.startsWith("+")) { // 正计时
                    tv_time.setTextColor(getResources().getColor(R.color.font_yellow));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.font_green));
                }
                tv_time.setText(time_text);
            }
        }


        // An INVISIBLE view receives no clicks, so this listener fires only in the states that
        // made ll_inform VISIBLE.
        ll_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // After the user confirms, notifyProcess sends the current step's id; the null
                // second listener lets 否 only close the prompt.
                Util.showDialog(context, "是否给下一个工序执行人发送通知", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发送通知
                        notifyProcess(currentProcess.work_order_process_id);

                    }
                }, null);

            }
        });


    }


    /**
     * 通知下一个工序执行人
     *
     * @param work_order_process_id
     */
    private void notifyProcess(final String work_order_process_id) {
        // Sends a PUT whose JSON body names the step, for example {"work_order_process_id":"42"}
        // for id "42". A success only shows a toast; the list is not reloaded because no status
        // changes.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("work_order_process_id", work_order_process_id);
        Gson gson = new Gson();
        try {
            // UTF-8 is always supported by the Java platform, so this catch is not expected to
            // run.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.noticePostProcess, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                ToastUtils.shortgmsg(context, "通知成功");
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * 开始工序
     *
     * @param work_order_process_id
     */
    private void startProcess(final String work_order_process_id) {
        // Same PUT body as notifyProcess, sent to the start endpoint; on success the current mode
        // is reloaded from page one so the changed status shows.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("work_order_process_id", work_order_process_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.startProcess, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                ToastUtils.shortgmsg(context, "开始成功");
                                if (isCurerentSelectOderList) { // 加载工班工单
                                    orderList = null;
                                    // The fresh empty adapter clears the screen before page one
                                    // replaces the rows.
                                    gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                                    xlv.setAdapter(gonbanOderAdapter);
                                    pageIndex = 1;
                                    getGongbanOders();
                                } else { // 加载工班流转
                                    list = null;
                                    gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                                    xlv.setAdapter(gongbanProcessAdapter);
                                    pageIndex = 1;
                                    getGongbanProcess();
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * 结束工序
     *
     * @param work_order_process_id
     */
    private void finishProcess(final String work_order_process_id) {
        // Same PUT body, sent to the finish endpoint; on success the current mode is reloaded from
        // page one exactly as in startProcess.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("work_order_process_id", work_order_process_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishProcess, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                ToastUtils.shortgmsg(context, "结束成功");
                                if (isCurerentSelectOderList) { // 加载工班工单
                                    orderList = null;
                                    // Same reset-and-reload as after starting a step.
                                    gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                                    xlv.setAdapter(gonbanOderAdapter);
                                    pageIndex = 1;
                                    getGongbanOders();
                                } else { // 加载工班流转
                                    list = null;
                                    gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                                    xlv.setAdapter(gongbanProcessAdapter);
                                    pageIndex = 1;
                                    getGongbanProcess();
                                }
                            } else {

                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }


    /**
     * 计算时间差
     *
     * @param endDate
     * @param nowDate
     * @return 差值
     */
    public static String getJiangeStr(long endDate, long nowDate) {

        // Formats the gap between two millisecond instants as two-digit hours and minutes, with a
        // "+" prefix once now has passed the end. Leftover seconds are dropped, and hours are
        // never reduced to days.
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long diff, hour, min;
        String hourStr, minStr;

        String s;
        // Countdown: end = now + 2 h 5 min gives diff 7,500,000 ms, hour 2, min 5, so the result
        // is "02:05".
        if (endDate >= nowDate) { // 倒计时
            diff = endDate - nowDate;
            hour = diff / nh;// 计算差多少小时
            min = diff % nh / nm;// 计算差多少分钟
            // Only values under 10 are zero-padded; 125 hours stays as "125", for example
            // "125:00".
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }
            if (min < 10) {
                minStr = "0" + min;
            } else {
                minStr = min + "";
            }
            s = hourStr + ":" + minStr;
        } else { // 正计时
            // Overdue: end 90 minutes ago gives diff 5,400,000 ms, hour 1, min 30, so the result
            // is "+01:30".
            diff = nowDate - endDate;
            hour = diff / nh;// 计算差多少小时
            min = diff % nh / nm;// 计算差多少分钟
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = hour + "";
            }
            if (min < 10) {
                minStr = "0" + min;
            } else {
                minStr = min + "";
            }
            s = "+" + hourStr + ":" + minStr;
        }


        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning RESULT_OK from either detail screen reloads the current mode from page one.
        if (requestCode == TO_PROCESS_DETAIL && resultCode == Activity.RESULT_OK) { // 跳转工序详情

            // The process adapter is reset first, then the branch below attaches the adapter for
            // the active mode.
            list = null;
            gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
            xlv.setAdapter(gongbanProcessAdapter);
            pageIndex = 1;
            if (isCurerentSelectOderList) { // 加载工班工单
                orderList = null;
                gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                xlv.setAdapter(gonbanOderAdapter);
                pageIndex = 1;
                getGongbanOders();
            } else { // 加载工班流转
                list = null;
                gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                xlv.setAdapter(gongbanProcessAdapter);
                pageIndex = 1;
                getGongbanProcess();
            }

        } else if (requestCode == TO_WORK_SITE && resultCode == Activity.RESULT_OK) { // 跳转选择工点页面
            // With RESULT_OK the picker's intent is read for its "result" extra, which becomes the
            // current site.
            WorksiteResult.Site site = (WorksiteResult.Site) data.getSerializableExtra("result");
            currentWorkSite = site;
            tv_gongdian_name.setText(currentWorkSite.gdmc);
            // A load starts only when a person is already chosen; otherwise it waits for the
            // person picker.
            if (!StringUtil.isNullOrEmpty(selectUserId)) {
                list = null;
                gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                xlv.setAdapter(gongbanProcessAdapter);
                pageIndex = 1;
                if (isCurerentSelectOderList) { // 加载工班工单
                    orderList = null;
                    gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                    xlv.setAdapter(gonbanOderAdapter);
                    pageIndex = 1;
                    getGongbanOders();
                } else { // 加载工班流转
                    list = null;
                    gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                    xlv.setAdapter(gongbanProcessAdapter);
                    pageIndex = 1;
                    getGongbanProcess();
                }
            }


        } else if (requestCode == TO_GX_FZR && resultCode == Activity.RESULT_OK) { // 跳转选择人员页面
            currentTunnelTeamMember = (TunnelTeamMemberResult.Member) data.getSerializableExtra("result");
            // The picked member's user_id replaces the id used by both loaders.
            selectUserId = currentTunnelTeamMember.user_id;
            tv_person_name.setText(currentTunnelTeamMember.name);
            // A load starts only when a site is already chosen; otherwise it waits for the site
            // picker.
            if (currentWorkSite != null) {
                list = null;
                gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                xlv.setAdapter(gongbanProcessAdapter);
                pageIndex = 1;
                if (isCurerentSelectOderList) { // 加载工班工单
                    orderList = null;
                    gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                    xlv.setAdapter(gonbanOderAdapter);
                    pageIndex = 1;
                    getGongbanOders();
                } else { // 加载工班流转
                    list = null;
                    gongbanProcessAdapter = new GonbanProcessAdapter(context, list);
                    xlv.setAdapter(gongbanProcessAdapter);
                    pageIndex = 1;
                    getGongbanProcess();
                }
            }
        }

    }

    /*********************** 工班流转 end *****************************/

    /*********************** 工班工单 start *****************************/
    class GonbanOderAdapter extends BaseListAdapter<OrderResult.Order> {

        /**
         * Renders the order-mode rows; tapping a row opens the order's detail screen.
         */
        public GonbanOderAdapter(Context context, List<OrderResult.Order> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_circulation_order_gongban, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_state_name = (TextView) convertView.findViewById(R.id.tv_state_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // As in the process adapter, list is the inherited BaseListAdapter field, typed here
            // as orders.
            final OrderResult.Order order = list.get(position);
            viewHolder.tv_name.setText(order.order_name);

            // process_status 1 wins over order_status; otherwise order_status 1 and 2 get their
            // own labels and any other value is shown as accepted. For example, process_status 0
            // with order_status 3 shows 已验收.
            if (order.process_status == 1) {
                viewHolder.tv_state_name.setText("待验收");
                viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#ef7726"));
            } else {
                if (order.order_status == 1) {
                    viewHolder.tv_state_name.setText("已发送");
                    viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#4388e5"));
                } else if (order.order_status == 2) {
                    viewHolder.tv_state_name.setText("执行中");
                    viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#25b78a"));
                } else {
                    viewHolder.tv_state_name.setText("已验收");
                    viewHolder.tv_state_name.setBackgroundColor(Color.parseColor("#33b1ff"));
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started with startActivity, not for a result, so coming back does not reload
                    // the list; only the type-1 screen also receives order_type.
                    if (1 == order.order_type) {// 流程工单
                        Intent intent = new Intent(context, WorkSheetTemplateDetailActivity.class);
                        intent.putExtra("order_type", order.order_type);
                        intent.putExtra("work_order_id", order.work_order_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TempWordOrderDetailActivity.class);
                        intent.putExtra("work_order_id", order.work_order_id);
                        startActivity(intent);
                    }


                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name, tv_state_name;
        }

    }

    /**
     * Gson target for the paged order list; like RequstResult, its field names must match the JSON
     * keys.
     */
    class OrderResult implements Serializable {
        public int totalPage;
        public int totalRecorder;
        public int curPage;
        public List<Order> orderLists;

        class Order implements Serializable {
            public String order_name;
            public String work_order_id;
            public int process_status; //流程状态
            public int order_status; //工单状态	（1:已发送   2：执行中）
            public int order_type; //工单类型 	(1:流程工单，其他为临时工单)

        }

    }

    /**
     * 获取工班工单数据
     */
    private void getGongbanOders() {
        // Loads one page of orders, the same way getGongbanProcess loads steps, but it sends the
        // person as user_id and calls the order endpoint. currentWorkSite must be non-null here as
        // well.
        String token = SpUtils.getInstance(context).getString("token", "");

        if (pageIndex == 1) { // 第一页加载的时候显示进度
            pb.setVisibility(View.VISIBLE);
            ll_err.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        } else { // 第一页以外隐藏
            pb.setVisibility(View.GONE);
            ll_err.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("user_id", selectUserId);
        httpUtils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        String project_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("gdid", currentWorkSite.gdid);
        // 当前项目组id
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("im", "fhys----getData");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getOrderByExcutor, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                // 停止加载更多
                xlv.stopLoadMore();
                // 停止刷新
                xlv.stopRefresh();
                if (pageIndex == 1) { // 第一页异常
                    ll_err.setVisibility(View.VISIBLE);
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    xlv.setPullLoadFinish();
                    xlv.setPullLoadEnable(false);
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                }

            }


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // 停止加载更多
                xlv.stopLoadMore();
                // 停止刷新
                xlv.stopRefresh();
                pb.setVisibility(View.GONE);
                ll_err.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", msg);
                    if (str.equals("200")) {
                        @SuppressWarnings("unused")
                        String result = arg0.result;
                        Gson gson = new Gson();
                        OrderResult oderResult = gson.fromJson(msg, OrderResult.class);
                        totalPage = oderResult.totalPage;
                        if (pageIndex == 1) { // 加载第一页数据
                            // Page one replaces orderList; a null or empty result shows the
                            // no-data view.
                            orderList = oderResult.orderLists;
                            if (orderList != null && orderList.size() > 0) {
                                gonbanOderAdapter = new GonbanOderAdapter(context, orderList);
                                xlv.setAdapter(gonbanOderAdapter);
                            } else {
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else { // 加载更多
                            orderList.addAll(oderResult.orderLists);
                            gonbanOderAdapter.notifyDataSetChanged();
                        }

                        // 判断是否全部加载完成
                        if (pageIndex >= totalPage) {
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        } else {
                            xlv.setPullLoadEnable(true);
                        }

                    } else {
                        // Unlike the process loader, a non-200 first page also toasts the server's
                        // msg.
                        if (pageIndex == 1) {// 第一页
                            ll_err.setVisibility(View.VISIBLE);
                            ToastUtils.shortgmsg(context, msg);
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /*********************** 工班工单 end *****************************/


    /**
     * 对话框中的工序列表适配器
     */
    class ProcessAdapter extends BaseListAdapter<RequstResult.Process> {

        /**
         * Lists the steps returned for the dialog, marking the current one.
         */
        public ProcessAdapter(Context context, List<RequstResult.Process> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog_process_excute, null);
                viewHolder = new ViewHolder();
                viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
                viewHolder.iv_my_excute = (ImageView) convertView.findViewById(R.id.iv_my_excute);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RequstResult.Process process = list.get(position);
            // Placeholder entries get blank texts but still take part in the position-1 highlight
            // below.
            if (process == null || StringUtil.isNullOrEmpty(process.work_order_process_id)) {
                viewHolder.tv_name.setText("");
                viewHolder.tv_start_time.setText("");
            } else {
                if (!StringUtil.isNullOrEmpty(process.zx_bzmc)) {
                    // The team name is added in brackets when present; for example gxmc "A" and
                    // zx_bzmc "B" give "A(B)".
                    viewHolder.tv_name.setText(process.gxmc + "(" + process.zx_bzmc + ")");
                } else {
                    viewHolder.tv_name.setText(process.gxmc);
                }

                // Same status order as the main process rows: process_status first, then
                // accept_status.
                if (process.process_status == 1) { // 未开始
                    if (StringUtil.isNullOrEmpty(process.expect_start_time)) {
                        viewHolder.tv_start_time.setText("");
                    } else {
                        viewHolder.tv_start_time.setText("计划开始时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.expect_start_time) + ""));
                    }


                } else if (process.process_status == 2) { // 执行中
                    viewHolder.tv_start_time.setText("开始时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.start_time) + ""));
                } else if (process.process_status == 3 && process.accept_status == -1) { // 待验收(完成时间)
                    viewHolder.tv_start_time.setText("完成时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.end_time) + ""));
                } else if (process.accept_status == 0) { // 驳回（驳回时间）
                    viewHolder.tv_start_time.setText("驳回时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.accept_time) + ""));
                } else if (process.accept_status == 1) { // （验收时间）
                    viewHolder.tv_start_time.setText("验收时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.accept_time) + ""));
                } else if (process.accept_status == 2) { // （复检时间）
                    viewHolder.tv_start_time.setText("复检时间: " + TimeTools.parseTimeYMDHM(Util.parseLong(process.review_time) + ""));
                }
            }


            // Position 1 is the entry showDialg treats as the current step, so only it gets the
            // marker icon and the white background.
            if (position == 1) {
                viewHolder.iv_my_excute.setVisibility(View.VISIBLE);
                viewHolder.ll_parent.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.iv_my_excute.setVisibility(View.INVISIBLE);
                viewHolder.ll_parent.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_my_excute;
            private TextView tv_name, tv_start_time;
            private LinearLayout ll_parent;
        }

    }
}
