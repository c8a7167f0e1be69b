/*
 * Shows one tender announcement loaded by its id, and lets the user's unit enroll in it and pay
 * any fees. onCreate reads the id, token, unit id and user level, binds the views and calls
 * getData. getData fetches the detail into engineeringAnnounceDetailBean, and setData fills the
 * page from it and picks the enroll button state. Tapping the button goes to showEnroll and
 * enrollCompany for a new enrollment, or to enrollOrder when a payment is pending. Both can end in
 * aliPayUtill.payV2, whose listener reloads the page, so the button reflects the new state.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.EngineeringAnnounceDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.AliPayUtill;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields set by one step are read by a later one: send_pay_status and tender_announcement_unit_id
 * are written in setData and read on click, and amount is written in showEnroll and read in the
 * enrollCompany callback.
 */
public class EngineeringAnnounceDetailActivity extends BaseActivity {

	private String tender_announcement_id;
	private String token;
	private String unit_id;
	private ImageView iv_back;
	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private TextView tv_title;
	private LinearLayout ll_content;
	private ScrollView scroll_view;
	private TextView tv_announce;
	private TextView tv_announce_title;
	private TextView tv_content;
	private LinearLayout ll_switch_project;
	private TextView tv_agent;
	private TextView tv_registered_capital;
	private TextView tv_other_content;
	private TextView tv_photo;
	private LinearLayout ll_photo_list;
	private TextView tv_publish_company;
	private TextView tv_publish_time;
	private RelativeLayout rl_announce_time;
	private TextView tv_announce_time;
	private RelativeLayout rl_enroll_time;
	private TextView tv_enroll_time;
	private TextView tv_send;
	private View view_enroll_company;
	private RelativeLayout rl_enroll_company;
	private TextView tv_hint_title;
	private TextView tv_hint_content;
	private EngineeringAnnounceDetailBean engineeringAnnounceDetailBean;
	private AlertDialog alertDialog;
	private Window window;
	private EditText edit_person_name;
	private EditText edit_person_phone;
	private TextView tv_buy_file;
	private TextView tv_drawing_deposit;
	private float amount;
	private TextView tv_attachment;
	private LinearLayout ll_attachment;
	private String send_pay_status;
	private String tender_announcement_unit_id;
	private String user_level;
	private Dialog dialog;

	/**
	 * Payment result listener shared by both payment paths. It closes the enroll dialog if one was
	 * ever built. A change of 1 shows success and 2 shows failure; any other value shows no toast.
	 * Every outcome reloads the detail, so the button state comes from the server and not from
	 * this callback.
	 */
	private AliPayUtill aliPayUtill = new AliPayUtill(
			new AliPayUtill.OnRedPaperDataChangeListener() {
				@Override
				public void OnRedPaperDataChange(int change) {
					if (alertDialog != null)
						alertDialog.dismiss();
					if (change == 1) {
						ToastUtils.centermsg(context, "支付成功！");
					} else if (change == 2) {
						ToastUtils.centermsg(context, "支付失败！");
					}
					getData();
				}

			}, EngineeringAnnounceDetailActivity.this);

	/**
	 * The order matters: fetchIntent must run before getData because the request needs the token
	 * and announcement id. bindViews must run after setViewLoad has set the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_engineering_announce_detail, R.id.rl_top,
				R.id.ll_content);
		fetchIntent();
		bindViews();
		setListener();
		getData();
	}

	/**
	 * Missing preferences default to the empty string, so unit_id is never null when setData
	 * compares it with equals.
	 */
	private void fetchIntent() {
		tender_announcement_id = getIntent().getStringExtra(
				"tender_announcement_id");
		token = SpUtils.getInstance(this).getString("token", "");
		unit_id = SpUtils.getInstance(this).getString("unit_id", "");

		user_level = SpUtils.getInstance(context).getString("userlevel", "");

	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		tv_hint_title = (TextView) findViewById(R.id.tv_hint_title);
		tv_announce = (TextView) findViewById(R.id.tv_announce);
		tv_announce_title = (TextView) findViewById(R.id.tv_announce_title);
		tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_switch_project = (LinearLayout) findViewById(R.id.ll_switch_project);
		tv_agent = (TextView) findViewById(R.id.tv_agent);
		tv_registered_capital = (TextView) findViewById(R.id.tv_registered_capital);
		tv_other_content = (TextView) findViewById(R.id.tv_other_content);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		tv_publish_company = (TextView) findViewById(R.id.tv_publish_company);
		tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
		rl_announce_time = (RelativeLayout) findViewById(R.id.rl_announce_time);
		tv_announce_time = (TextView) findViewById(R.id.tv_announce_time);
		rl_enroll_time = (RelativeLayout) findViewById(R.id.rl_enroll_time);
		tv_enroll_time = (TextView) findViewById(R.id.tv_enroll_time);
		tv_send = (TextView) findViewById(R.id.tv_send);
		view_enroll_company = findViewById(R.id.view_enroll_company);
		rl_enroll_company = (RelativeLayout) findViewById(R.id.rl_enroll_company);
		tv_attachment = (TextView) findViewById(R.id.tv_attachment);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
	}

	/**
	 * tv_send gets no listener here; setData attaches one only when the button is shown as enroll
	 * or pending payment.
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		rl_enroll_company.setOnClickListener(this);
	}

	/**
	 * Handles back, the enroll button and the enrolled-companies row. The row click needs
	 * engineeringAnnounceDetailBean from a successful load, since it passes the bean's units list
	 * on to EnrollCompanyActivity.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// setData sets send_pay_status to "1" only when this unit's enrollment is unpaid, so that
		// case pays the existing order, and any other value opens the new-enrollment form.
		case R.id.tv_send:
			// 报名
			if ("1".equals(send_pay_status)) {
				enrollOrder();
			} else {
				showEnroll();
			}
			break;
		case R.id.rl_enroll_company:
			// 已报名公司
			Intent intent = new Intent(this, EnrollCompanyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("units", (Serializable) engineeringAnnounceDetailBean.units);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Reload from the base activity's retry action runs the same fetch as the first load.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Builds and shows the dialog that showEnroll fills, and stores its window so the layout can
	 * be swapped in afterwards.
	 */
	private void initTotal() {
		alertDialog = new AlertDialog.Builder(context).create();
		// An EditText given through setView is a common way to let an AlertDialog window accept
		// soft-keyboard input for the fields added later with setContentView.
		alertDialog.setView(new EditText(context));
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is the screen width less 60dp, 30dp per side. For example, a 1080px screen at
		// density 3 gives 1080 - 180 = 900px.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		window = alertDialog.getWindow();
	}

	/**
	 * Opens the enrollment form and works out the fee total. amount is reset first, so an earlier
	 * form cannot add to it.
	 */
	private void showEnroll() {
		initTotal();
		amount = 0;
		window.setContentView(R.layout.pw_announce_enroll);
		edit_person_name = (EditText) window
				.findViewById(R.id.edit_person_name);
		edit_person_phone = (EditText) window
				.findViewById(R.id.edit_person_phone);
		tv_buy_file = (TextView) window.findViewById(R.id.tv_buy_file);
		tv_drawing_deposit = (TextView) window
				.findViewById(R.id.tv_drawing_deposit);
		TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

		// Each fee counts only when it is non-empty and above zero. For example, file_cost "50"
		// and drowing_diposit "200.5" give amount 250.5 and the label "提交并支付"; two zero fees give
		// 0 and "提交".
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.file_cost)
				&& Float.parseFloat(engineeringAnnounceDetailBean.file_cost) > 0) {
			amount += Float
					.parseFloat(engineeringAnnounceDetailBean.file_cost);
			tv_buy_file.setVisibility(View.VISIBLE);
			tv_buy_file.setText("报名需要交纳【招标文件购买费】"
					+ engineeringAnnounceDetailBean.file_cost + "元");
		} else {
			tv_buy_file.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.drowing_diposit)
				&& Float.parseFloat(engineeringAnnounceDetailBean.drowing_diposit) > 0) {
			amount += Float
					.parseFloat(engineeringAnnounceDetailBean.drowing_diposit);
			tv_drawing_deposit.setVisibility(View.VISIBLE);
			tv_drawing_deposit.setText("报名需要交纳【图纸押金】"
					+ engineeringAnnounceDetailBean.drowing_diposit + "元");
		} else {
			tv_drawing_deposit.setVisibility(View.GONE);
		}
		if (amount > 0) {
			tv_submit.setText("提交并支付");
		} else {
			tv_submit.setText("提交");
		}

		// Submit only checks that the trimmed name and phone are non-empty; the phone format is
		// not checked here.
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(edit_person_name.getText().toString()
						.trim())) {
					ToastUtils.shortgmsg(context, "请输入联系人！");
				} else if (TextUtils.isEmpty(edit_person_phone.getText()
						.toString().trim())) {
					ToastUtils.shortgmsg(context, "请输入联系方式！");
				} else {
					enrollCompany(edit_person_name.getText().toString().trim(),
							edit_person_phone.getText().toString().trim());
				}
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 报名
	 */
	private void enrollCompany(String contacts, String phone) {
		// Posts the enrollment with the token as Authorization. The response's msg field is itself
		// a JSON string, so it is parsed a second time for result, orderString and subMsg.
		String url = ConstantUtils.addTenAnnUnit;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("tender_announcement_id", tender_announcement_id);
		params.addBodyParameter("contacts", contacts);
		params.addBodyParameter("phone", phone);
		// The dialog field is shared with enrollOrder; each callback dismisses it first, so a JSON
		// error cannot leave it on screen.
		dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg1) {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 报名success
						UtilLog.e("addTenAnnUnit", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								JSONObject jsonMsg = new JSONObject(msg);
								// 跳支付
								String result = jsonMsg.getString("result");
								// amount from showEnroll picks the route. With fees, result "1"
								// starts payment and the form stays open until the payment
								// listener closes it. Without fees, the form closes and the page
								// reloads at once.
								if (amount > 0) {
									if ("1".equals(result)) {
										// 去支付
										String orderString = jsonMsg
												.getString("orderString");
										aliPayUtill.payV2(orderString);
									} else {
										String subMsg = jsonMsg
												.getString("subMsg");
										ToastUtils.shortgmsg(context, ""
												+ subMsg);
									}
								} else {
									// 不跳转
									alertDialog.dismiss();
									ToastUtils.shortgmsg(context, "报名成功！");
									getData();
								}
							} else {
								ToastUtils.shortgmsg(context, "报名失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 待支付点击跳转支付
	 */
	private void enrollOrder() {
		// Gets a payment order for an existing unpaid enrollment. It uses
		// tender_announcement_unit_id, which setData stores when it shows the pending-payment
		// button.
		String url = ConstantUtils.createTenderEntryFeeOrder;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("tender_announcement_unit_id", tender_announcement_unit_id);
		dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg1) {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						dialog.dismiss();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("addTenAnnUnit", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								JSONObject jsonMsg = new JSONObject(msg);
								// 跳支付
								String result = jsonMsg.getString("result");
								if ("1".equals(result)) {
										String orderString = jsonMsg.getString("orderString");
										aliPayUtill.payV2(orderString);
								} else {
									String subMsg = jsonMsg.getString("subMsg");
									ToastUtils.shortgmsg(context, "" + subMsg);
								}
							} else {
								// On a non-200 errcode the raw msg text is shown, unlike
								// enrollCompany, which shows a fixed failure text.
								ToastUtils.shortgmsg(context, "" + msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the announcement detail into engineeringAnnounceDetailBean and hands it to setData. A
	 * network failure or a non-200 errcode switches the page to the no-network state.
	 */
	private void getData() {
		loadStart();
		String url = ConstantUtils.getTenAnnDetails;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("tender_announcement_id", tender_announcement_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg1) {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("getJtPatrolDetails", arg0.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								// Cleared before setData so an id from an earlier load is not
								// reused; setData sets it again only when this unit still has a
								// payment pending.
								tender_announcement_unit_id="";
								engineeringAnnounceDetailBean = JsonUtils
										.ToGson(msg,
												EngineeringAnnounceDetailBean.class);
								setData();
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fills the page from the bean and then sets the enroll button. Type and agent values other
	 * than the ones matched leave those texts as they were.
	 */
	private void setData() {
		tv_title.setText("公告详情");

		if ("1".equals(engineeringAnnounceDetailBean.type)) {
			tv_announce.setSelected(true);
			tv_announce.setText("资审公告");
		} else if ("2".equals(engineeringAnnounceDetailBean.type)) {
			tv_announce.setSelected(true);
			tv_announce.setText("招标公告");
		}
		tv_announce_title.setText(engineeringAnnounceDetailBean.title);
		tv_content.setText(engineeringAnnounceDetailBean.content);

		if ("1".equals(engineeringAnnounceDetailBean.use_agent)) {
			tv_agent.setText("选用代理商");
		} else if ("0".equals(engineeringAnnounceDetailBean.use_agent)) {
			tv_agent.setText("未选用代理商");
		}
		tv_other_content.setText("其他要求："
				+ engineeringAnnounceDetailBean.requirement);
		tv_registered_capital.setText("注册资本金要求"
				+ engineeringAnnounceDetailBean.register_money+"万元");

		// Images and attachments are shown only to the publishing unit or when is_regist is "1".
		// The lists are cleared before adding, so a reload does not duplicate items.
		if (unit_id.equals(engineeringAnnounceDetailBean.insert_unit_id)
				|| "1".equals(engineeringAnnounceDetailBean.is_regist)) {
			if (engineeringAnnounceDetailBean.mimes != null
					&& engineeringAnnounceDetailBean.mimes.size() > 0) {
				ll_photo_list.removeAllViews();
				ll_attachment.removeAllViews();
				for (int i = 0; i < engineeringAnnounceDetailBean.mimes.size(); i++) {
					// Mime type "1" goes to the image row; every other type is listed as an
					// attachment, which also makes that section visible.
					if ("1".equals(engineeringAnnounceDetailBean.mimes.get(i).type)) {
						//图片
						addPicToList(engineeringAnnounceDetailBean.mimes.get(i).mime,engineeringAnnounceDetailBean.mimes.get(i).tender_announcement_mime_id);
					} else {
						tv_attachment.setVisibility(View.VISIBLE);
						ll_attachment.setVisibility(View.VISIBLE);
						addInspectionFuJianView(engineeringAnnounceDetailBean.mimes.get(i));
					}
				}
			}
		} else {
			tv_photo.setVisibility(View.GONE);
			ll_photo_list.setVisibility(View.GONE);
		}
		tv_publish_company.setText("发布公司：" + engineeringAnnounceDetailBean.insert_unit_name);
		// Each time field is formatted only when it is non-empty and not "0"; otherwise the label
		// keeps its layout text.
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.insert_time) && !"0".equals(engineeringAnnounceDetailBean.insert_time)) {
			tv_publish_time.setText("发布时间："
					+ TimeTools.parseTime(engineeringAnnounceDetailBean.insert_time, TimeTools.BAR_YMD_HM));
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.announcement_period) && !"0".equals(engineeringAnnounceDetailBean.announcement_period)) {
			tv_announce_time.setText("公告有效期："
					+ TimeTools.parseTime(engineeringAnnounceDetailBean.announcement_period,
					TimeTools.BAR_YMD_HM));
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.register_period) && !"0".equals(engineeringAnnounceDetailBean.register_period)) {
			tv_enroll_time.setText("报名有效期："
					+ TimeTools.parseTime(engineeringAnnounceDetailBean.register_period,
					TimeTools.BAR_YMD_HM));
		}
		// Both enroll views start hidden on every call, and only the branches below make them
		// visible. This keeps a reload from carrying over the previous state.
		view_enroll_company.setVisibility(View.GONE);
		rl_enroll_company.setVisibility(View.GONE);
		tv_send.setVisibility(View.GONE);
		// The publishing unit never gets the enroll button; it only sees the enrolled-companies
		// row, and only when at least one unit has enrolled.
		if (unit_id.equals(engineeringAnnounceDetailBean.insert_unit_id)) {
			if (engineeringAnnounceDetailBean.units != null && engineeringAnnounceDetailBean.units.size() > 0) {
				view_enroll_company.setVisibility(View.VISIBLE);
				rl_enroll_company.setVisibility(View.VISIBLE);
			}
		} else {
			// When is_regist is "1", this loop looks for the user's own unit. Status "1" shows a
			// grey "已报名" with no click. Status "-1" or "0" shows "待支付" and sets send_pay_status to
			// "1". For example, own unit with status "0" means a tap goes to enrollOrder. Any
			// other status hides the button, and if no unit matches, the button stays hidden.
			if ("1".equals(engineeringAnnounceDetailBean.is_regist)) {
				send_pay_status="0";
				//是否已报名
				if (engineeringAnnounceDetailBean.units != null && engineeringAnnounceDetailBean.units.size() > 0) {
					for (int i = 0; i < engineeringAnnounceDetailBean.units.size(); i++) {
						if (unit_id.equals(engineeringAnnounceDetailBean.units.get(i).unit_id)) {
							//是该公司
							if("1".equals(engineeringAnnounceDetailBean.units.get(i).send_pay_status)){
								tv_send.setVisibility(View.VISIBLE);
								tv_send.setText("已报名");
								tv_send.setOnClickListener(null);
								tv_send.setBackgroundColor(
										getResources().getColor(R.color.list_itease_secondary_color));
								return;
							}else if("-1".equals(engineeringAnnounceDetailBean.units.get(i).send_pay_status)||"0".equals(engineeringAnnounceDetailBean.units.get(i).send_pay_status)){
								send_pay_status="1";
								tv_send.setText("待支付");
								tv_send.setVisibility(View.VISIBLE);
								tender_announcement_unit_id = engineeringAnnounceDetailBean.units.get(i).tender_announcement_unit_id;
								tv_send.setBackgroundColor(getResources().getColor(R.color.bg_red));
								tv_send.setOnClickListener(this);
								return;
							}
							tv_send.setVisibility(View.GONE);
							return;
						}
					}
				}
			} else {
				// The current time in seconds goes through TimeTools so it has the same form as
				// register_period before the two are compared as longs. An empty register_period
				// counts as expired.
				String currentTime = TimeTools.createTime(TimeTools.parseTime(System.currentTimeMillis() / 1000 + ""));
				if (TextUtils.isEmpty(engineeringAnnounceDetailBean.register_period)
						|| Long.parseLong(currentTime) >=
						Long.parseLong(engineeringAnnounceDetailBean.register_period)) {
					//过了报名有效期
					tv_send.setVisibility(View.GONE);
				} else {
					//user_level为10时显示报名
					if ("10".equals(user_level)) {
						tv_send.setText("报名");
						tv_send.setVisibility(View.VISIBLE);
						tv_send.setBackgroundColor(getResources().getColor(R.color.bg_red));
						tv_send.setOnClickListener(this);
					} else {
						tv_send.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Adds one 50dp square thumbnail with a 10dp right margin. Web URLs load through Glide with an
	 * error drawable, and any other value is treated as a local path for ImageLoader. A tap opens
	 * ShowBigImage with the same string.
	 */
	private void addPicToList(final String mime, final String patrol_question_mime_id) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_file,
				null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		view.setTag(ll_photo_list.getChildCount() - 1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mime.startsWith("http")) {
			Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		ll_photo_list.addView(view, params);
		// After each add, every child is tagged again with its index, 0 to n-1, so the tags match
		// positions.
		for (int i = 0; i < ll_photo_list
				.getChildCount(); i++) {
			ll_photo_list.getChildAt(i).setTag(i);
		}
	}

	/**
	 * Adds one attachment row whose icon depends on the type code: "5", "4" and "9" map to the
	 * pdf, doc and xls icons, and any other code gets the html icon. A tap passes an ACTION_VIEW
	 * intent for the file URI to Util.openSanfangIntent.
	 */
	private void addInspectionFuJianView(final EngineeringAnnounceDetailBean.MimeBean file) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.base_item_file, null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.iv_base_item_file_des);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

		if ("5".equals(file.type)) {
			iv.setImageResource(R.drawable.history_pdf);
		} else if ("4".equals(file.type)) {
			iv.setImageResource(R.drawable.history_doc);
		} else if ("9".equals(file.type)) {
			iv.setImageResource(R.drawable.history_xls);
		} else {
			iv.setImageResource(R.drawable.history_html);
		}
		tv_name.setText("" + file.name);
		ll_attachment.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(file.mime);
				intent.setData(content_url);
				Util.openSanfangIntent(context, intent);
			}
		});

		// As with the image row, every attachment child is tagged again with its current index
		// after the add.
		for (int i = 0; i < ll_attachment.getChildCount(); i++) {
			ll_attachment.getChildAt(i).setTag(i);
		}
	}
}
