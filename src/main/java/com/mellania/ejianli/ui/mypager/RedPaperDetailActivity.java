/*
 * Shows one reward order and lets the user pay it again if it is unpaid. onCreate reads an order
 * id and/or an out trade number from the intent, then getData fetches the order with the stored
 * token and parseData fills the payment row and the two return rows. Tapping tv_to_aply runs
 * getZhiFuData, which asks the server for an order string and hands it to the shared RedPaperUtil
 * through payV2. RedPaperUtil reports back through the listener set in bindListener, and a change
 * of "1" refetches the order. reword_order_id is shared by both requests: it starts from the
 * intent and is replaced by the id in each order that is parsed.
 */
package com.mellania.ejianli.ui.mypager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetRewordOrder;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPaperDetailActivity extends BaseActivity {

    private TextView tv_project_name;
    private TextView tv_task_type;
    private TextView tv_finish_time;
    private LinearLayout ll_zhifu;
    private ImageView iv_zhifu_icon;
    private TextView tv_zhifu_name;
    private TextView tv_zhifu_time;
    private TextView tv_zhifu_status;
    private LinearLayout ll_fanhuan;
    private ImageView iv_fanhuan_icon;
    private TextView tv_fanhuan_name;
    private TextView tv_fanhuan_time;
    private TextView tv_fanhuan_status;
    private LinearLayout ll_content;
    private TextView tv_to_aply;
    /**
     * Comes from the intent at first and is overwritten by order.reword_order_id after each
     * successful load. Both requests send it as a query parameter only when it is non-null.
     */
    private String reword_order_id;
    private LinearLayout ll_fanhuan_unit;
    private ImageView iv_fanhuan_icon_unit;
    private TextView tv_fanhuan_name_unit;
    private TextView tv_fanhuan_time_unit;
    private TextView tv_fanhuan_status_unit;
    private View iv_unit;
    /**
     * One instance serves the whole screen. getData stores the return amount on it, getZhiFuData
     * sets its context, orderString and viewGroup fields before payV2, and bindListener receives
     * its change events.
     */
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
    /**
     * Set only from the intent and never changed afterwards, so every call to getData sends the
     * same value when it is non-null.
     */
    private String pay_out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_red_paper_detail);
        setBaseTitle("奖励记录");
        //赋值
        fetchIntent();

        //初始化控件
        bindViews();
        // Must follow bindViews, because tv_to_aply is dereferenced here. fetchIntent must run
        // before getData so that the query parameters are already filled in.
        bindListener();
        //拿到外界传递过来的详情
        getData();

    }

    private void bindListener() {
        redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
            @Override
            public void OnRedPaperDataChange(String change) {
                // Only the change value "1" triggers this. It marks the result as RESULT_OK
                // for the caller and reloads the order so the new payment and return statuses
                // show.
                if ("1".equals(change)) {
                    setResult(RESULT_OK);
                    getData();
                }
            }
        });
        tv_to_aply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getZhiFuData();
            }
        });
    }

    /**
     * Sends a GET with the stored token as the Authorization header, and a null token is passed on
     * as is. A progress dialog stays up until either callback dismisses it. A JSONException in
     * onSuccess is only printed, so the screen keeps whatever it showed before.
     */
    private void getData() {
        String url = ConstantUtils.getRewordOrder;
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Either key, both keys or neither may be sent, depending on what the intent carried and
        // what an earlier parse set.
        if (reword_order_id != null) {
            params.addQueryStringParameter("reword_order_id", reword_order_id);
        }
        if (pay_out_trade_no != null) {
            params.addQueryStringParameter("pay_out_trade_no", pay_out_trade_no);
        }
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
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is compared as a string. msg holds a nested JSON text, which Gson
                    // parses a second time into GetRewordOrder.
                    if (errcode.equals("200")) {
                        GetRewordOrder getRewordOrder = JsonUtils.ToGson(msg, GetRewordOrder.class);
                        parseData(getRewordOrder.order);
                        // Runs after parseData has filled the views, so the return amount on
                        // redPaperUtil matches the order on screen.
                        redPaperUtil.reword_back_money = getRewordOrder.order.reword_back_amount;
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "请求错误" + e.getExceptionCode());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //解析数据
    private void parseData(GetRewordOrder.Order order) {
        //订单id
        reword_order_id = order.reword_order_id;
        //项目组名称
        tv_project_name.setText(order.project_group_name);
        //评估项目名
        tv_task_type.setText(order.opt_name);
        //完成时间
        tv_finish_time.setText(TimeTools.parseTimeBar(order.pay_create_time));
        //先隐藏去支付按钮
        tv_to_aply.setVisibility(View.GONE);
        // Payment row. Only status "1" writes a time and shows ll_fanhuan, and only "0" shows the
        // pay button. "-1" and any unknown value hide ll_fanhuan. Because the time is written only
        // on success, a reload leaves any earlier time text in place.
        tv_zhifu_name.setText("支付" + order.pay_total_amount + "元订单");
        if ("1".equals(order.pay_status)) {//成功
            tv_zhifu_status.setText("成功");
            tv_zhifu_time.setText(TimeTools.parseTimeBar(order.pay_send_pay_date));
            ll_fanhuan.setVisibility(View.VISIBLE);
        } else if ("0".equals(order.pay_status)) {//未支付
            tv_zhifu_status.setText("未支付");
            tv_to_aply.setVisibility(View.VISIBLE);
            ll_fanhuan.setVisibility(View.GONE);
        } else if ("-1".equals(order.pay_status)) {//已取消
            tv_zhifu_status.setText("已取消");
            ll_fanhuan.setVisibility(View.GONE);
        } else {//失败
            tv_zhifu_status.setText("失败");
            ll_fanhuan.setVisibility(View.GONE);
        }

        // Runs after the payment block, so a return status of "1" shows ll_fanhuan again even if
        // the payment branch hid it. For example, pay_status "0" with reword_status "1" leaves
        // both the pay button and ll_fanhuan visible. "0" and every other value show the same
        // failure text and leave visibility untouched.
        tv_fanhuan_name.setText("示例科技返还" + order.reword_back_amount + "元订单");
        if ("1".equals(order.reword_status)) {//成功
            tv_fanhuan_status.setText("成功");
            tv_fanhuan_time.setText(TimeTools.parseTimeBar(order.reword_send_pay_date));
            ll_fanhuan.setVisibility(View.VISIBLE);
        } else if ("0".equals(order.reword_status)) {//失败
            tv_fanhuan_status.setText("失败");
        } else {//失败
            tv_fanhuan_status.setText("失败");
        }

        // A unit return with status "1" also makes ll_fanhuan visible, not ll_fanhuan_unit, whose
        // visibility this method never changes. "-2" and unknown values get their own labels, and
        // no time is written for them.
        tv_fanhuan_name_unit.setText("公司返还" + order.unit_reword_amount + "元订单");
        if ("1".equals(order.unit_reword_status)) {//成功
            tv_fanhuan_status_unit.setText("成功");
            tv_fanhuan_time_unit.setText(TimeTools.parseTimeBar(order.unit_reword_send_pay_date));
            ll_fanhuan.setVisibility(View.VISIBLE);
        } else if ("0".equals(order.unit_reword_status)) {//未支付
            tv_fanhuan_status_unit.setText("未支付");
        } else if ("-2".equals(order.unit_reword_status)) {//余额不足
            tv_fanhuan_status_unit.setText("余额不足");
        } else {//无奖励
            tv_fanhuan_status_unit.setText("无奖励");
        }

    }

    //支付
    private void getZhiFuData() {
        // Uses the same header and order id scheme as getData. Only errcode "200" with a non-null
        // orderString leads to payment. Any other reply, or a parse error, just closes the dialog.
        String url = ConstantUtils.getRewordAlipayOrder;
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (reword_order_id != null) {
            params.addQueryStringParameter("reword_order_id", reword_order_id);
        }
        UtilLog.e("tag", "reword_order_id--" + reword_order_id);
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
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        OrderString orderString = JsonUtils.ToGson(msg, OrderString.class);
                        if (orderString.orderString != null){
                            // These fields are filled on the shared redPaperUtil before payV2
                            // runs. That way it holds this screen's context, the order string and
                            // ll_content as its container.
                            redPaperUtil.context = context;
                            redPaperUtil.orderString = orderString.orderString;
                            redPaperUtil.viewGroup = ll_content;
                            ZaiCizhiFu(orderString.orderString);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "请求错误" + e.getExceptionCode());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * Gson target for the msg body of the payment request, holding only the order string. It is an
     * inner class, so each instance belongs to this activity.
     */
    public class OrderString {
        public String orderString;
    }

    //再次支付
    private void ZaiCizhiFu(String orderString) {
        // The outcome comes back through OnRedPaperDataChange and not through a return value. A
        // change of "1" then sets RESULT_OK and reloads the order.
        redPaperUtil.payV2(context, orderString);
    }


    /**
     * Must run after setViewTitleAndLoad has inflated the layout, or findViewById finds nothing.
     */
    private void bindViews() {
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
        ll_zhifu = (LinearLayout) findViewById(R.id.ll_zhifu);
        iv_zhifu_icon = (ImageView) findViewById(R.id.iv_zhifu_icon);
        tv_zhifu_name = (TextView) findViewById(R.id.tv_zhifu_name);
        tv_zhifu_time = (TextView) findViewById(R.id.tv_zhifu_time);
        tv_zhifu_status = (TextView) findViewById(R.id.tv_zhifu_status);
        ll_fanhuan = (LinearLayout) findViewById(R.id.ll_fanhuan);
        iv_fanhuan_icon = (ImageView) findViewById(R.id.iv_fanhuan_icon);
        tv_fanhuan_name = (TextView) findViewById(R.id.tv_fanhuan_name);
        tv_fanhuan_time = (TextView) findViewById(R.id.tv_fanhuan_time);
        tv_fanhuan_status = (TextView) findViewById(R.id.tv_fanhuan_status);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_to_aply = (TextView) findViewById(R.id.tv_to_aply);
        ll_fanhuan_unit = (LinearLayout) findViewById(R.id.ll_fanhuan_unit);
        iv_fanhuan_icon_unit = (ImageView) findViewById(R.id.iv_fanhuan_icon_unit);
        tv_fanhuan_name_unit = (TextView) findViewById(R.id.tv_fanhuan_name_unit);
        tv_fanhuan_time_unit = (TextView) findViewById(R.id.tv_fanhuan_time_unit);
        tv_fanhuan_status_unit = (TextView) findViewById(R.id.tv_fanhuan_status_unit);
        iv_unit = findViewById(R.id.iv_unit);
    }

    private void fetchIntent() {
        // Either extra may be absent and come back null. getData then leaves that key out of the
        // request.
        reword_order_id = getIntent().getStringExtra("reword_order_id");
        pay_out_trade_no = getIntent().getStringExtra("pay_out_trade_no");
    }
}
