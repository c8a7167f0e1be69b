/*
 * Drives the reward red-packet flow for one screen through server and SDK steps that each run
 * asynchronously and answer on the main thread. isCreateRewordOrder stores reword_order_id.
 * showRedPaperPW is meant to follow only after the server answers 1. Its pay button calls
 * getAlipayOrder, which reads that id and hands the order string to payV2. context is overwritten
 * by every public entry point and is what toasts, popups and PayTask use. Every point where the
 * flow stops ends with one notifyDataChange call.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 任务奖励红包流程：
 * 1. isCreateRewordOrder 在完成某个操作（opt：模块代码，opt_id：数据 id）后询问服务器是否为它生成了奖励订单，
 * 结果交给 OnRedPaperListener（result 为 "1" 表示已生成，可以发红包）；
 * 2. showRedPaperPW 弹出红包窗口，"去支付" 向服务器取支付宝订单串，再由 payV2 支付；
 * 3. 红包流程结束（支付完成、支付失败、不发红包或询问失败）时通知 OnRedPaperDataChangeListener，
 * 参数为 "1" 表示支付成功，"0" 表示没有支付。
 */
public class RedPaperUtil {

	/** 服务器返回的 "已生成奖励订单" */
	public static final int TRUE = 1;
	/** 支付宝支付成功的 resultStatus */
	private static final String ALIPAY_SUCCESS = "9000";

	/**
	 * Replaced by each public entry point; payV2 casts it to Activity.
	 */
	public Context context;
	/** 支付宝订单串 */
	public String orderString;
	/** 支付成功后在这里显示返还金额 */
	public LinearLayout viewGroup;
	/** 支付成功后返还的金额 */
	public String reword_back_money;

	/** isCreateRewordOrder 生成的订单 id */
	private String reword_order_id;
	private OnRedPaperListener onRedPaperListener;
	private OnRedPaperDataChangeListener onRedPaperDataChangeListener;
	/**
	 * Posts payment results from the SDK thread back to the main looper, where toasts and views
	 * may be touched.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public RedPaperUtil(Context context) {
		this.context = context;
	}

	public void setOnRedPaperListener(OnRedPaperListener onRedPaperListener) {
		this.onRedPaperListener = onRedPaperListener;
	}

	public void setOnRedPaperDataChangeListener(OnRedPaperDataChangeListener onRedPaperDataChangeListener) {
		this.onRedPaperDataChangeListener = onRedPaperDataChangeListener;
	}

	/**
	 * 询问服务器是否为这次操作生成了奖励订单
	 *
	 * @param opt    模块代码（如 "8" 通知单）
	 * @param opt_id 这次操作的数据 id
	 */
	public void isCreateRewordOrder(Context context, String project_group_id, String opt, String opt_id) {
		this.context = context;
		// Sends the value stored under the key token as the Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("opt", opt);
		params.addQueryStringParameter("opt_id", opt_id);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.isCreateRewordOrder, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("isCreateRewordOrder", msg);
						notifyDataChange("0");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("isCreateRewordOrder", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// errcode is compared as text; getString also turns a numeric 200 into
							// "200", so both forms pass.
							if (!"200".equals(json.getString("errcode"))) {
								notifyDataChange("0");
								return;
							}
							// msg is re-parsed from its string form, which works whether the
							// server sends it as an object or as JSON text inside a string.
							JSONObject msg = new JSONObject(json.getString("msg"));
							reword_order_id = msg.optString("reword_order_id", null);
							String result = msg.optString("result", "0");
							if (onRedPaperListener != null) {
								// The listener hears the answer before any end notification, so it
								// can open showRedPaperPW when result is 1.
								onRedPaperListener.onIsCreateRewordOrder(result, msg.optString("unit_result", ""));
							}
							// 没有生成奖励订单：不发红包，流程到此结束
							if (!String.valueOf(TRUE).equals(result)) {
								notifyDataChange("0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							notifyDataChange("0");
						}
					}
				});
	}

	/** 显示发红包的弹出窗口，anchor 为窗口所在界面中的任意控件 */
	public void showRedPaperPW(final Context context, View anchor) {
		this.context = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.rgb(0xD8, 0x4E, 0x43));
		int padding = Util.dip2px(context, 20);
		layout.setPadding(padding, padding, padding, padding);

		TextView tv_title = new TextView(context);
		tv_title.setText("奖励红包");
		tv_title.setTextColor(Color.rgb(0xFF, 0xE2, 0x9F));
		tv_title.setTextSize(22);
		layout.addView(tv_title);

		TextView tv_content = new TextView(context);
		tv_content.setText("已完成，是否发放奖励红包？");
		tv_content.setTextColor(Color.WHITE);
		tv_content.setTextSize(15);
		tv_content.setPadding(0, padding, 0, padding);
		layout.addView(tv_content);

		LinearLayout ll_buttons = new LinearLayout(context);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_cancel = createButton(context, "以后再说", Color.rgb(0xB0, 0x3A, 0x31), Color.WHITE);
		TextView tv_pay = createButton(context, "去支付", Color.rgb(0xFF, 0xE2, 0x9F), Color.rgb(0xB0, 0x3A, 0x31));
		ll_buttons.addView(tv_cancel);
		ll_buttons.addView(tv_pay);
		layout.addView(ll_buttons);

		// Width is 80% of the screen, e.g. 864px on a 1080px-wide screen. The true flag makes the
		// window focusable, so the back key can close it, which counts as not paying.
		final PopupWindow pw = new PopupWindow(layout, (int) (Util.getScreenWidth(context) * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(false);
		// 只有 "去支付" 会继续流程，其他方式关闭窗口都算不发红包
		final boolean[] toPay = new boolean[]{false};
		// Every way of closing restores screen alpha here, so the 0.6 dim set below never stays
		// on.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (context instanceof Activity) {
					Util.setScreenAlpha((Activity) context, 1.0f);
				}
				if (!toPay[0]) {
					notifyDataChange("0");
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before dismiss, because dismiss runs onDismiss at once and
				// would otherwise report 0 before paying.
				toPay[0] = true;
				pw.dismiss();
				getAlipayOrder();
			}
		});
		// Dimming needs an Activity window; other contexts show the popup without it.
		if (context instanceof Activity) {
			Util.setScreenAlpha((Activity) context, 0.6f);
		}
		pw.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	private TextView createButton(Context context, String text, int background, int textColor) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(textColor);
		button.setBackgroundColor(background);
		button.setGravity(Gravity.CENTER);
		int padding = Util.dip2px(context, 10);
		button.setPadding(padding, padding, padding, padding);
		// Width 0 with weight 1 splits the row equally. Each button has half-padding margins on
		// both sides, leaving one padding between the two buttons.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.leftMargin = padding / 2;
		params.rightMargin = padding / 2;
		button.setLayoutParams(params);
		return button;
	}

	/** 向服务器取这个奖励订单的支付宝订单串，然后支付 */
	private void getAlipayOrder() {
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Without an id from isCreateRewordOrder, the request goes out without that parameter.
		if (reword_order_id != null) {
			params.addQueryStringParameter("reword_order_id", reword_order_id);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getRewordAlipayOrder, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.centermsg(context, "网络连接异常，请检查网络连接");
						notifyDataChange("0");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String order = null;
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A non-200 reply shows the server's msg as a toast and leaves order
							// null.
							if ("200".equals(json.getString("errcode"))) {
								order = new JSONObject(json.getString("msg")).optString("orderString", null);
							} else {
								ToastUtils.centermsg(context, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Any failure above, including bad JSON, ends here with 0.
						if (StringUtil.isNullOrEmpty(order)) {
							notifyDataChange("0");
						} else {
							orderString = order;
							payV2(context, order);
						}
					}
				});
	}

	/** 支付宝支付（在子线程里调用 SDK），结果回到主线程 */
	public void payV2(final Context context, final String orderString) {
		this.context = context;
		this.orderString = orderString;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The context must be an Activity; the cast runs on this background thread, and
				// PayTask.payV2 blocks the thread until payment finishes.
				PayTask payTask = new PayTask((Activity) context);
				Map<String, String> result = payTask.payV2(orderString, true);
				// A null result map counts as failure.
				final boolean success = result != null && ALIPAY_SUCCESS.equals(result.get("resultStatus"));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							ToastUtils.centermsg(context, "支付成功！");
							// The back-money text is added before listeners hear 1, so they see
							// the updated layout.
							showBackMoney();
							notifyDataChange("1");
						} else {
							ToastUtils.centermsg(context, "支付失败！");
							notifyDataChange("0");
						}
					}
				});
			}
		}).start();
	}

	/** 支付成功后在 viewGroup 中显示返还金额 */
	private void showBackMoney() {
		// The caller must set the public fields viewGroup and reword_back_money before paying,
		// otherwise nothing is shown. Each success adds another TextView.
		if (viewGroup == null || StringUtil.isNullOrEmpty(reword_back_money)) {
			return;
		}
		TextView tv_back = new TextView(context);
		tv_back.setText("支付成功，将返还" + reword_back_money + "元");
		tv_back.setTextColor(Color.rgb(0xD8, 0x4E, 0x43));
		tv_back.setGravity(Gravity.CENTER);
		int padding = Util.dip2px(context, 10);
		tv_back.setPadding(padding, padding, padding, padding);
		viewGroup.addView(tv_back);
	}

	/**
	 * Does nothing when no listener is set.
	 */
	private void notifyDataChange(String change) {
		if (onRedPaperDataChangeListener != null) {
			onRedPaperDataChangeListener.OnRedPaperDataChange(change);
		}
	}

	/** 服务器回答是否生成了奖励订单 */
	public interface OnRedPaperListener {
		void onIsCreateRewordOrder(String result, String unitResult);
	}

	/** 红包流程结束："1" 支付成功，"0" 没有支付 */
	public interface OnRedPaperDataChangeListener {
		void OnRedPaperDataChange(String change);
	}
}
