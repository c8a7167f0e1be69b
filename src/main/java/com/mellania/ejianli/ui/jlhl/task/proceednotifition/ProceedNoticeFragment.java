/*
 * Shows one page-by-page list of notices fetched from the server, filtered by the "tab_type" and
 * "status" values in the fragment's arguments. The current page number is state shared by several
 * methods: onResume, onRefresh and onRefreshFragment reset it to 1, onLoadMore raises it, and
 * getDatas reads it to choose between replacing the list and appending to it. getDatas also lowers
 * the page number again when a later page fails. MyAdapter turns each notice's status and level
 * codes into labels and icons. A detail-screen result can lead to a red-packet popup through
 * RedPaperUtil.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ExtraNoticeResut;
import com.mellania.ejianli.bean.ExtraNoticeResut.ExtraNoticesBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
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
 * 功能：进展通知
 */
@SuppressLint("ValidFragment")
public class ProceedNoticeFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener {
    private String projectGroupId;
    private int type;//传的类型，1:发出的，2:收到的
    /**
     * Status filter from the arguments; it is sent as the "status" query parameter and passed on
     * to the detail screen.
     */
    private int status;
    private TextView tv_no_data;
    /**
     * Page numbers start at 1 and pages hold 20 rows; totalPage comes from the last successful
     * response.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    private XListView xlv;
    private View view;
    /**
     * A page-1 response replaces this reference and a new adapter is built on it, so item clicks
     * and later appends use the same list the adapter shows.
     */
    private List<ExtraNoticesBean> list = new ArrayList<>();
    private MyAdapter adapter;
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
    /**
     * Request code that onActivityResult checks for.
     */
    private final int TO_DETAIL = 1;
    @Override
    public View initView() {
        // The order of these calls matters: bindViews must set xlv before bindListeners and
        // initDatas use it. fetchIntent must fill projectGroupId, type and status before onResume
        // calls getDatas.
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A red-packet check runs only for RESULT_OK on TO_DETAIL, and only when the result
        // carries a "notice_id". It passes "9" when type is 2 and "8" otherwise. The answer
        // arrives in the listener set in bindListeners.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {
            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
            String notice_id = null;
            if (data.getStringExtra("notice_id") != null) {
                notice_id = data.getStringExtra("notice_id");
            }
            if (notice_id != null) {
                if (type == 2) {
                    redPaperUtil.isCreateRewordOrder(context, project_group_id, "9", notice_id);
                } else {
                    redPaperUtil.isCreateRewordOrder(context, project_group_id, "8", notice_id);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, with load-more back on.
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        getDatas();
    }

    private void bindViews() {
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
        xlv = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UtilLog.e("TAG", "position=" + position);
                // The click position is offset by one before indexing, so a click at position 1
                // opens list element 0.
                ExtraNoticesBean notice = list.get(position - 1);
                Intent intent = new Intent(activity, InformDetailsActivity.class);
                // The detail screen gets the notice id as a string, plus this tab's type and
                // status.
                intent.putExtra("extraNoticeId", "" + notice.extra_notice_id);
                intent.putExtra("type", type);
                intent.putExtra("status", status);
                startActivity(intent);
            }
        });
        xlv.setXListViewListener(this);
        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
            @Override
            public void onIsCreateRewordOrder(String result, String unitResult) {
                UtilLog.e("tag", "走过创建");
                // The result string is parsed as an int, and a non-numeric value throws
                // NumberFormatException. Only the value 1 shows the popup, anchored on the list
                // view.
                if (1 == Integer.parseInt(result)) {//是否可以创建
                    UtilLog.e("tag", "可以创建");
                    redPaperUtil.context = context;
                    redPaperUtil.showRedPaperPW(context, xlv);
                }
            }
        });
    }

    private void initDatas() {
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
    }

    private void fetchIntent() {
        // The project group id falls back to "" when it is not stored. The arguments must be set
        // before this runs, and Bundle.getInt returns 0 for a missing key.
        projectGroupId = SpUtils.getInstance(context).get("project_group_id", "");
        Bundle bundle = getArguments();
        type = bundle.getInt("tab_type");
        status = bundle.getInt("status");
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        // The passed list is ignored. The list reloads from page 1, but unlike onRefresh,
        // load-more is not re-enabled here.
        pageIndex = 1;
        getDatas();
    }

    private void getDatas() {
        // Only a first-page load shows the loading state; load-more pages keep the list on screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token from preferences is sent as the Authorization header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("project_group_id", projectGroupId);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("type", "" + type);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProgressNotices, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A first page that fails shows the no-network state. A later page rolls pageIndex
                // back, so the next load-more asks for the same page again. For example,
                // onLoadMore moves 2 to 3, the request fails, pageIndex returns to 2, and the next
                // pull asks for 3 again.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xlv.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.result);
                    // The response carries "errcode" and "msg". On success, "msg" holds a second
                    // JSON string that Gson parses into ExtraNoticeResut.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        ExtraNoticeResut noticeResut = gson.fromJson(msg, ExtraNoticeResut.class);
                        totalPage = noticeResut.totalPage;
                        // Page 1 replaces the list and the adapter. A null or empty result shows
                        // the no-data state and sets no adapter.
                        if (pageIndex == 1) {
                            list = noticeResut.extraNotices;
                            if (list != null && list.size() > 0) {
                                adapter = new MyAdapter(context, list);
                                xlv.setAdapter(adapter);
                                loadSuccess();
                                xlv.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // Later pages append to the list the adapter already holds, then
                            // notify it.
                            list.addAll(noticeResut.extraNotices);
                            adapter.notifyDataSetChanged();
                        }
                        xlv.stopLoadMore();
                        // For example, with totalPage 3, loading page 3 gives 3 >= 3, so load-more
                        // is turned off. A totalPage of 0 turns it off right after page 1.
                        if (pageIndex >= totalPage) {
                            xlv.setPullLoadFinish();
                            xlv.setPullLoadEnable(false);
                        }

                    } else {
                        // A non-200 errcode is treated like a failed request, but on later pages
                        // the toast shows the server's msg.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xlv.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Row adapter over the notice list; it reads the outer fragment's type to pick the status
     * labels.
     */
    class MyAdapter extends BaseListAdapter<ExtraNoticesBean> {
        public MyAdapter(Context context, List<ExtraNoticesBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_public_inform_list_new, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_important = (TextView) convertView.findViewById(R.id.tv_important);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_notice);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_notice);
                viewHolder.iv_important = (ImageView) convertView.findViewById(R.id.iv_important);
                viewHolder.iv_has_sign = (ImageView) convertView.findViewById(R.id.iv_has_sign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ExtraNoticesBean task = list.get(position);
            // Status codes map to labels. Only the sent tab (type 1) has -1 and -2, and code 0
            // reads 已发送 when sent but 已接收 when received.
            if (type == 1) {//发出的
                if (task.status == -10) {//所有
                    viewHolder.tv_state.setText("所有");
                } else if (task.status == -1) {//等待确认
                    viewHolder.tv_state.setText("待确认");
                } else if (task.status == -2) {// 已拒绝
                    viewHolder.tv_state.setText("已拒绝");
                } else if (task.status == 0) {//已发送
                    viewHolder.tv_state.setText("已发送");
                } else if (task.status == 1) {//已销项
                    viewHolder.tv_state.setText("已销项");
                } else if (task.status == 2) {//已回复
                    viewHolder.tv_state.setText("已回复");
                } else if (task.status == 3) {//已复检
                    viewHolder.tv_state.setText("已复检");
                }
            } else if (type == 2) {//收到的
                if (task.status == -10) {//所有
                    viewHolder.tv_state.setText("所有");
                } else if (task.status == 0) {//状态为0为已接收
                    viewHolder.tv_state.setText("已接收");
                } else if (task.status == 1) {//已销项
                    viewHolder.tv_state.setText("已销项");
                } else if (task.status == 2) {//已回复
                    viewHolder.tv_state.setText("已回复");
                } else if (task.status == 3) {//已复检
                    viewHolder.tv_state.setText("已复检");
                }
            }

            // Level 1 to 3 picks both the colored dot and the importance text.
            if (task.level == 1) {//重要性（1低  2中  3高）
                viewHolder.iv_important.setImageResource(R.drawable.green_yuan);
                viewHolder.tv_important.setText("重要性 ： 低");
            } else if (task.level == 2) {
                viewHolder.iv_important.setImageResource(R.drawable.yellow);
                viewHolder.tv_important.setText("重要性 ： 中");
            } else if (task.level == 3) {
                viewHolder.iv_important.setImageResource(R.drawable.redpoint);
                viewHolder.tv_important.setText("重要性 ： 高");
            }

            viewHolder.tv_name.setText(task.title);
            viewHolder.tv_time.setText("创建时间：" + TimeTools.parseTimeYmd(task.insert_time));
            // The mark icon shows only when marksStr is non-null and not empty; otherwise the view
            // is hidden, so recycled rows do not keep it.
            if (!"".equals(task.marksStr) && task.marksStr != null) {
                viewHolder.iv_has_sign.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_has_sign.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_important;
            TextView tv_name;
            TextView tv_time;
            TextView tv_state;
            ImageView iv_important;
            ImageView iv_has_sign;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getDatas();
    }
}
