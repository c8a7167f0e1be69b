/*
 * Shows a paged list of reward orders for the signed-in user, loaded by GET requests from getData.
 * The pull-to-refresh and load-more callbacks change pageIndex before each call. The response
 * callback either replaces orderLists (page 1) or appends to it (later pages), and QianBaoAdapter
 * reads that field directly. Tapping a row opens the detail screen for a result, and a RESULT_OK
 * reply reloads page 1. Every onResume refreshes the wallet balance through GetRewordWalletNet and
 * stores it in SpUtils. fetchIntent must run before bindViews, because bindViews reads
 * project_name and imageurl.
 */
package com.mellania.ejianli.ui.mypager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetRewordOrderLists;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletNet;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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
 * 奖励记录
 */
public class MyRedPaperListActivity extends BaseActivity {
    BitmapUtils bitmapUtils;
    private String balance;
    private TextView tv_no_data_base_xlistview; // 无数据显示view
    private XListView xlv_base;
    /**
     * This is 1-based. It is reset to 1 for a full reload and worked out from the loaded count
     * when loading more.
     */
    private int pageIndex = 1;// 第几页
    private int pageSize = 20;// 每页条目数
    /**
     * This is set from the server's totalRecorder on each successful response. Comparing it with
     * orderLists.size() decides whether more pages exist.
     */
    private int totalRecord = 0;// 数据总数
    private QianBaoAdapter qianBaoAdapter;
    /**
     * On page 1 this field is replaced by the server's list rather than filled, and later pages
     * are appended to it.
     */
    private List<GetRewordOrderLists.Order> orderLists = new ArrayList<>();
    private LinearLayout ll_pay_details;
    private ImageView iv_pay_details;
    private TextView tv_pay_details_number;
    private TextView tv_pay_details_name;
    private String project_name;
    private String imageurl;
    private GetRewordWalletNet getRewordWallet;

    /**
     * This request code ties the detail screen's reply back to onActivityResult.
     */
    private final int TO_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen closed any other way leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_DETAIL) {
                pageIndex = 1;
                getData();
            }
        }
    }

    private void bindListener() {
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows start at position 1 here, so position 1 maps to orderLists index 0.
                // Position 0 and anything past the list size (for example a footer row) are
                // ignored.
                if (position <= orderLists.size() && position >= 1) {
                    Intent intent = new Intent(context, RedPaperDetailActivity.class);
                    intent.putExtra("reword_order_id", orderLists.get(position - 1).reword_order_id);
                    intent.putExtra("pay_out_trade_no", orderLists.get(position - 1).pay_out_trade_no);
                    startActivityForResult(intent, TO_DETAIL);
                }


            }
        });
        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // getData may have turned off load-more after a short page, so a refresh turns it
                // back on.
                pageIndex = 1;
                xlv_base.setPullRefreshEnable(true);
                xlv_base.setPullLoadEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                if (totalRecord > orderLists.size()) {
                    // Integer division works out the next page from what is loaded. With 40 rows
                    // and pageSize 20 this asks for page 3; with 45 rows, 45/20 is 2, so it also
                    // asks for page 3.
                    pageIndex = orderLists.size() / pageSize + 1;
                    getData();
                } else {
                    // All records reported by the server are already shown, so the load-more
                    // indicator is finished with no request.
                    xlv_base.setPullLoadFinish();
                }


            }
        });
        ll_pay_details.setVisibility(View.VISIBLE);
        ll_pay_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RedDetailsActivity.class));
            }
        });
    }

    private void getData() {

        String url = ConstantUtils.getRewordOrderLists;
        // The stored token, or null if none was saved, is sent unchanged as the Authorization
        // header.
        String access_token = SpUtils.getInstance(context).get("token", null);
        final String project_group_id = getIntent().getStringExtra("project_group_id");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", access_token);
        // The group filter is sent only when the launching intent carries one.
        if (project_group_id != null) {
            params.addQueryStringParameter("project_group_id", project_group_id);
        }
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // A new progress dialog is created for each request, and both callbacks dismiss it.
        final Dialog dialog = Util.createProgressDialog(context, "正在请求..");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response is an envelope whose "msg" string holds the list JSON. A
                    // missing key throws JSONException and lands in the catch block below.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetRewordOrderLists getRewordOrderLists = JsonUtils.ToGson(msg, GetRewordOrderLists.class);
                        totalRecord = getRewordOrderLists.totalRecorder;
                        if (getRewordOrderLists.orderLists != null && getRewordOrderLists.orderLists.size() > 0) {
                            // A page shorter than 20 rows, the same as pageSize, is taken as the
                            // last page, and load-more is turned off.
                            if (getRewordOrderLists.orderLists.size() < 20) {
                                xlv_base.setPullLoadEnable(false);
                            }
                            // Page 1 swaps in the new list and a fresh adapter. Later pages append
                            // and only notify the existing adapter.
                            if (pageIndex == 1) {
                                tv_no_data_base_xlistview.setVisibility(View.GONE);
                                orderLists = getRewordOrderLists.orderLists;
                                qianBaoAdapter = new QianBaoAdapter();
                                xlv_base.setAdapter(qianBaoAdapter);
                            } else {
                                orderLists.addAll(getRewordOrderLists.orderLists);
                                qianBaoAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page clears the list and shows the no-data view,
                            // while an empty later page only shows a failure toast.
                            if (pageIndex == 1) {
                                orderLists.clear();
                                if (qianBaoAdapter != null) {
                                    qianBaoAdapter.notifyDataSetChanged();
                                }
                                tv_no_data_base_xlistview.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtils.shortgmsg(context, "请求失败");
                            }
                        }
                    } else {
                        // A non-200 errcode on page 1 hands off to loadNonet. On later pages it
                        // only shows a toast, so rows already loaded stay visible.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败");
                        }
                    }
                    // Both indicators are stopped, whichever gesture started the request.
                    xlv_base.stopRefresh();
                    xlv_base.stopLoadMore();
                } catch (JSONException e) {
                    // The dialog was already dismissed before parsing, so only the indicators and
                    // a toast are handled here.
                    e.printStackTrace();
                    xlv_base.stopRefresh();
                    xlv_base.stopLoadMore();
                    ToastUtils.shortgmsg(context, "请求失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "请求错误" + e.getExceptionCode());
                xlv_base.stopRefresh();
                xlv_base.stopLoadMore();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        setBaseTitle("奖励记录");
        xlv_base.setPullLoadEnable(true);
        xlv_base.setPullRefreshEnable(true);
    }

    private void bindViews() {
        xlv_base = (XListView) findViewById(R.id.xlv_base);
        ll_pay_details = (LinearLayout) findViewById(R.id.ll_pay_details);
        iv_pay_details = (ImageView) findViewById(R.id.iv_pay_details);
        tv_pay_details_number = (TextView) findViewById(R.id.tv_pay_details_number);
        tv_pay_details_name = (TextView) findViewById(R.id.tv_pay_details_name);
        tv_no_data_base_xlistview = (TextView) findViewById(R.id.tv_no_data_base_xlistview);
        // fetchIntent's default "0" is shown as is when no project name is stored.
        tv_pay_details_name.setText(project_name);
        // "0" is fetchIntent's default for a missing image, so in that case no image load is
        // started.
        if (!imageurl.equals("0")) {
            if (bitmapUtils == null) {
                bitmapUtils = new BitmapUtils(context);
            }
            // If the download fails, this drawable is shown instead.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
            bitmapUtils.display(iv_pay_details, imageurl);
        }
    }

    private void fetchIntent() {
        // All three values come from SpUtils preferences rather than the intent, each defaulting
        // to "0". The balance key is the one getBalanceAndId writes.
        balance = SpUtils.getInstance(context).get("reword_wallet_balance", "0");
        project_name = SpUtils.getInstance(context).get("project_group_name", "0");
        imageurl = SpUtils.getInstance(context).get("project_img", "0");


    }

    /**
     * The adapter has no list of its own and indexes the activity's orderLists. Because page 1
     * reassigns that field, the new adapter created there sees the new list.
     */
    private class QianBaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderLists.size();
        }

        @Override
        public Object getItem(int position) {
            return orderLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_red_paper, null);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_num_unit = (TextView) convertView.findViewById(R.id.tv_num_unit);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(orderLists.get(position).opt_name);
            // When pay_status is "1" the row shows the returned amount and one icon. Any other
            // status, null included, shows the total paid amount and the other icon.
            if ("1".equals(orderLists.get(position).pay_status)) {
                holder.tv_num.setText("星河科技奖励：" + orderLists.get(position).reword_back_amount);
                holder.iv_status.setImageDrawable(getResources().getDrawable(R.drawable.shigiongbaoyan));
            } else {
                holder.tv_num.setText("星河科技奖励：" + orderLists.get(position).pay_total_amount);
                holder.iv_status.setImageDrawable(getResources().getDrawable(R.drawable.zhifubao));
            }
            if ("1".equals(orderLists.get(position).unit_reword_status)) {
                holder.tv_num_unit.setVisibility(View.VISIBLE);
                holder.tv_num_unit.setText("本公司奖励：" + orderLists.get(position).unit_reword_amount);
            } else {
                // 复用的条目需隐藏上一条的公司奖励
                holder.tv_num_unit.setVisibility(View.GONE);
            }
            // Only paid and rewarded orders get the returned label, and pay_status "0" gets the
            // pending label. Every other case, including paid but not rewarded, gets the cancelled
            // label.
            if ("1".equals(orderLists.get(position).pay_status) && "1".equals(orderLists.get(position).reword_status)) {
                holder.tv_status.setText("已返还");
                holder.tv_status.setTextColor(getResources().getColor(R.color.money_fanhuan));
            } else {
                if ("0".equals(orderLists.get(position).pay_status)) {
                    holder.tv_status.setText("待支付");
                    holder.tv_status.setTextColor(getResources().getColor(R.color.money_daizhifu));
                } else {
                    holder.tv_status.setText("已取消");
                    holder.tv_status.setTextColor(getResources().getColor(R.color.money_yiquxiao));
                }
            }
            // Without this null case a recycled row would keep the previous order's time.
            if (orderLists.get(position).pay_create_time != null) {
                holder.tv_time.setText(TimeTools.parseTimeBar(orderLists.get(position).pay_create_time));
            } else {
                holder.tv_time.setText("");
            }
            return convertView;
        }
    }

    static class ViewHolder {
        public ImageView iv_status;
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_time;
        public TextView tv_num_unit;
        public TextView tv_status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

    public void getBalance() {
        // The network helper is created once and reused. Its anonymous subclass receives results
        // through getBalanceAndId.
        if (getRewordWallet == null) {
            getRewordWallet = new GetRewordWalletNet(context) {
                @Override
                public void getBalanceAndId(float balance, int rewordWalletId) {
                    // Id and balance are saved as strings for other screens. The balance is then
                    // shown with float formatting, so a balance of 12.5 displays as "12.5".
                    SpUtils.getInstance(context).save("reword_wallet_id", rewordWalletId + "");
                    SpUtils.getInstance(context).save("reword_wallet_balance", balance + "");
                    tv_pay_details_number.setText("奖金池余额：" + balance + "元");
                }
            };
        }
        getRewordWallet.net();
    }
}
