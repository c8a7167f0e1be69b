/*
 * Shows one appointment's details, identified by the id passed in the launching intent. onCreate
 * reads the id and token, binds views, attaches click handlers and then loads; each step needs the
 * one before it. getData sends an uncached GET and turns the response's msg field into an
 * AppointmentDetailBean, and setData renders that bean. Cancelling posts to the cancel endpoint
 * and reloads. Editing opens InitiatingAppointmentActivity with request code UPDATE and reloads
 * when it returns RESULT_OK. Both paths set RESULT_OK on this activity so its caller can refresh.
 */
package com.mellania.ejianli.ui.appointmentapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.AppointmentDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ExampleUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 */
public class AppointmentDetailActivity extends BaseActivity {

	/** 更新 */
	private static final int UPDATE = 0x01;

	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_title;
	private ScrollView scroll_view;
	private RelativeLayout rl_project_name;
	/** 项目名称 */
	private TextView tv_project_name;
	private TextView tv_type;
	/** 预约时间 */
	private TextView tv_time;
	/** 联  系  人 */
	private TextView tv_contacts_name;
	private RelativeLayout rl_contacts_phone;
	/** 联系电话 */
	private TextView tv_contacts_phone;
	private RelativeLayout rl_location;
	/** 地        点 */
	private TextView tv_location;
	private TextView tv_hint_content;
	/** 预约内容 */
	private TextView tv_content;
	private TextView tv_photo;
	private LinearLayout ll_photo;
	private LinearLayout ll_photo_list;
	private LinearLayout ll_bottom;
	private TextView tv_cancel;
	private TextView tv_update;
	/** 订单状态 */
	private TextView tv_status;
	//预约记录id
	private String make_an_appointment_id;
	/**
	 * Null until the first successful load; setData reads it and assumes it is set.
	 */
	private AppointmentDetailBean appointmentDetailBean;
	private RelativeLayout rl_appointment_time;
	/**
	 * Defaults to the empty string, which makes requests go without an Authorization header.
	 */
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_appointment_detail, R.id.rl_top,
				R.id.scroll_view);
		// fetchIntent must run before getData, which needs the id and token; bindViews must run
		// before setListener, which attaches to the bound views.
		fetchIntent();
		bindViews();
		setListener();
		getData();
	}

	private void fetchIntent() {
		make_an_appointment_id = getIntent().getStringExtra("make_an_appointment_id");
		token = SpUtils.getInstance(this).getString("token", "");
	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_status = (TextView) findViewById(R.id.tv_status);
		rl_appointment_time = (RelativeLayout) findViewById(R.id.rl_appointment_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_contacts_name = (TextView) findViewById(R.id.tv_contacts_name);
		rl_contacts_phone = (RelativeLayout) findViewById(R.id.rl_contacts_phone);
		tv_contacts_phone = (TextView) findViewById(R.id.tv_contacts_phone);
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_update = (TextView) findViewById(R.id.tv_update);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			cancelAppointment();
			break;
		case R.id.tv_update:
				Intent intent=new Intent(this,InitiatingAppointmentActivity.class);
				intent.putExtra("make_an_appointment_id", make_an_appointment_id);
				// The UPDATE request code is what onActivityResult checks before reloading.
				startActivityForResult(intent, UPDATE);
			break;
		default:
			break;
		}
	}

	/** 取消预约 */
	private void cancelAppointment() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// With a token, the header identifies the user; without one, the device's machine code is
		// sent in the body instead.
		if (!TextUtils.isEmpty(token)) {
			params.addHeader("Authorization", token);
		} else {
			params.addBodyParameter("machine_code",
					ExampleUtil.getMachineCode(this));
		}
		params.addBodyParameter("make_an_appointment_id",
				make_an_appointment_id);
		String url = ConstantUtils.cancelMakeAnAppointment;
		// The dialog is dismissed in both the failure and success callbacks before any toast.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", "连接不成功" + msg.toString());
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "取消失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "连接成功" + responseInfo.result);
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// {"msg":"","errcode":"200"}
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// On success the record is reloaded to show its new status, and the
							// original intent is returned with RESULT_OK so the caller can refresh
							// its list.
							if ("200".equals(errcode)) {
								ToastUtils.shortgmsg(context, "取消成功！");
								getData();
								setResult(Activity.RESULT_OK, getIntent());
							} else {
								ToastUtils.shortgmsg(context, "取消失败！");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body or a missing errcode or msg key ends here with the
							// same failure toast as a server refusal.
							ToastUtils.shortgmsg(context, "取消失败！");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled edits leave the screen as it is.
		if (requestCode==UPDATE&&resultCode==Activity.RESULT_OK) {
			getData();
			setResult(Activity.RESULT_OK, getIntent());
		}
	}
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Shows the loading state; every outcome below then ends in loadSuccess or loadNonet.
		loadStart();
		if (!TextUtils.isEmpty(token)) {
			params.addHeader("Authorization", token);
		}
		// Expiry 0 stops xUtils from serving a cached GET response, so a reload after a cancel or
		// edit shows the current record.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configDefaultHttpCacheExpiry(0);
		String url = ConstantUtils.getMakeAnAppointment + "/"
				+ make_an_appointment_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", "连接不成功" + msg.toString());
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "连接成功" + responseInfo.result);
						// Called before parsing; any later failure switches the screen to the
						// no-network state instead.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if ("200".equals(errcode)) {
								// The msg field holds the record itself as JSON text; if it parses
								// to null, the screen shows the no-network state.
								appointmentDetailBean = JsonUtils.ToGson(msg,
										AppointmentDetailBean.class);
								if (appointmentDetailBean != null) {
									setData();
								} else {
									loadNonet();
								}
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}

	private void setData() {
		
		// The status block further down sets this visibility again using the same rule, so that
		// later block decides what is shown.
		if("1".equals(appointmentDetailBean.status)){
			ll_bottom.setVisibility(View.VISIBLE);
		}else{
			ll_bottom.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(appointmentDetailBean.group_name)) {
			rl_project_name.setVisibility(View.VISIBLE);
			tv_project_name.setText("项        目："
					+ appointmentDetailBean.group_name);
		} else {
			rl_project_name.setVisibility(View.GONE);
		}
		tv_type.setText("预约类型：" + appointmentDetailBean.type_name);
		String status = appointmentDetailBean.status;
		// Without a time only the label is shown; otherwise the raw value is formatted with the
		// BAR_YMD_HM pattern.
		if (!TextUtils.isEmpty(appointmentDetailBean.make_an_appointment_time)) {
			tv_time.setText("预约时间："
					+ TimeTools.parseTime(
							appointmentDetailBean.make_an_appointment_time,
							TimeTools.BAR_YMD_HM));
		} else {
			tv_time.setText("预约时间：");
		}
		tv_contacts_name.setText("联  系  人："
				+ appointmentDetailBean.contact_user );
		tv_contacts_phone.setText("联系电话："
				+ appointmentDetailBean.contact_phone  );
		tv_location.setText("地        点："
				+appointmentDetailBean.contact_place );
		
		
		// Remarks control both the caption and the content text, so the two always show or hide
		// together.
		if (!TextUtils.isEmpty(appointmentDetailBean.remarks)) {
			tv_hint_content.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(appointmentDetailBean.remarks);
		} else {
			tv_hint_content.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
		}
		// Hiding the photo section first means a reload with no attachments hides any photos shown
		// before.
		tv_photo.setVisibility(View.GONE);
		ll_photo.setVisibility(View.GONE);
		if (appointmentDetailBean.mimes != null
				&& appointmentDetailBean.mimes.size() > 0) {
			// Clearing the list before re-adding keeps a reload from duplicating thumbnails.
			ll_photo_list.removeAllViews();
			tv_photo.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.VISIBLE);
			for (int i = 0; i < appointmentDetailBean.mimes.size(); i++) {
				addPicToList(appointmentDetailBean.mimes.get(i).mime);
			}
		}
		
		ll_bottom.setVisibility(View.GONE);
		// Status "1" shows the under-review label in orange and the bottom bar with cancel and
		// edit; "2", "3" and "4" show success, cancelled and ended in green, red and blue; any
		// other value clears the text and leaves its colour unchanged.
		if ("1".equals(status)) {
			tv_status.setText("审核中");
			tv_status.setTextColor(Color.parseColor("#e87d14"));
			ll_bottom.setVisibility(View.VISIBLE);
		} else if ("2".equals(status)) {
			tv_status.setText("预约成功");
			tv_status.setTextColor(Color.parseColor("#26a408"));
		} else if ("3".equals(status)) {
			tv_status.setText("已取消");
			tv_status.setTextColor(Color.parseColor("#c93030"));
		} else if ("4".equals(status)) {
			tv_status.setText("已结束");
			tv_status.setTextColor(Color.parseColor("#157fe2"));
		} else {
			tv_status.setText("");
		}
	}
	/**
	 * Adds one 50dp-square thumbnail with a 10dp right margin to the photo strip; tapping it opens
	 * ShowBigImage with the same address.
	 */
	private void addPicToList(final String mime) {
       View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                       null);
       ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                       Util.dip2px(context, 50), Util.dip2px(context, 50));
       params.rightMargin = Util.dip2px(context, 10);

       // The tag set before adding is one less than the view's final index (for example -1 for the
       // first image); the loop at the end retags every child with its position.
       view.setTag(ll_photo_list.getChildCount() - 1);
       iv.setScaleType(ImageView.ScaleType.FIT_XY);
       // The string is loaded through Uri.parse; if loading fails, the placeholder drawable is
       // shown instead.
       Glide.with(context).load(Uri.parse(mime))
                       .error(R.drawable.ic_photo_loading).into(iv);
       
       view.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View clickedView) {
			Intent intent = new Intent(context, ShowBigImage.class);
			intent.putExtra("url", mime);
			startActivity(intent);
		}
	});
       ll_photo_list.addView(view, params);
       // After each add, children are numbered 0 to n-1; when a third image is added, its early
       // tag of 1 becomes 2.
       for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
               ll_photo_list.getChildAt(i).setTag(i);
       }
	}
}
