/*
 * Shows one major-event record and lets the user share it. getData reads a JSON ShareMessage from
 * the "car_rtf" intent extra and the stored token, and onCreate then requests the event by car_id.
 * The callback parses the whole response into BigEvent_details, stores it in info and fills the
 * text views. The share icon sends the loaded event to ShareUserListActivity with kind "3" and
 * does nothing while info is still null.
 */
package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BigEvent_details;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.InProjectBigEventsRelatedpictures;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 分享大事件
 */
public class ShareBigtEventsTask extends Activity {

	/**
	 * Tapping this layout finishes only this screen, while the back arrow goes through
	 * ActivityCollector.finishAll.
	 */
	private RelativeLayout layout1;
	private TextView text1, text2, text3, text4, tv_locate;
	private String name;
	/**
	 * Stays null until the detail response arrives; the share listener checks it.
	 */
	private BigEvent_details info;
	private ImageView image_back, iv_share;
	private Button btn;
	private String token;
	private HttpUtils httpUtils;
	private String url;
	private ShareMessage sharemessage;
	private String car_group_id;
	private String car_id;
	private String car_title;
	private String car_type;
	private String car_navBar_title;
	private String car_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_bigt_events_task);

		text1 = (TextView) findViewById(R.id.in_pro_bevent_text1);
		text2 = (TextView) findViewById(R.id.in_pro_bevent_text2);
		// text3 is bound to in_pro_bevent_text4 and text4 to in_pro_bevent_text3; the content goes
		// into text3 and the start time into text4.
		text3 = (TextView) findViewById(R.id.in_pro_bevent_text4);
		text4 = (TextView) findViewById(R.id.in_pro_bevent_text3);
		tv_locate = (TextView) findViewById(R.id.tv_locate);

		btn = (Button) findViewById(R.id.in_pro_bevent_btn1);
		image_back = (ImageView) findViewById(R.id.in_pro_bevent_back);
		layout1 = (RelativeLayout) findViewById(R.id.in_project_bid_details_layout1);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// Must run before the request below, because it sets car_id and token.
		getData();
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the pictures screen with no extras attached.
				intent.setClass(ShareBigtEventsTask.this, InProjectBigEventsRelatedpictures.class);

				startActivity(intent);
			}
		});


		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityCollector.finishAll();
			}
		});

		String event_id = car_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 添加头信息
		params.addHeader("Authorization", token);
		// The event id is sent both as this query parameter and as the URL suffix below.
		params.addQueryStringParameter("event_id", event_id);

		// The id is concatenated straight onto the base URL with no separator added here.
		String url = ConstantUtils.inProjectBigEventsDetails + event_id;

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("AA_Current", "接口连接失败了");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("AA_Success_a", "接口连接成功");
						String result = arg0.result;
						Log.i("AA_Succed_result", result);
						Gson gson = new Gson();
						// The whole body is parsed without checking any status code before the
						// event fields are read.
						info = gson.fromJson(result, BigEvent_details.class);
						// Location prefers the project group name and falls back to the project
						// name; when both are empty, tv_locate keeps its layout text.
						if(!TextUtils.isEmpty(info.getMsg().getEvent().getProject_group_name())){
							tv_locate.setText("位置：" + info.getMsg().getEvent().getProject_group_name());
						}
						else if(!TextUtils.isEmpty(info.getMsg().getEvent().getProject_name())){
							tv_locate.setText("位置：" + info.getMsg().getEvent().getProject_name());
						}
						// The heading comes from the incoming ShareMessage, while the title and
						// content below come from the server.
						text1.setText(car_title);
						text2.setText("标题:"
								+ info.getMsg().getEvent().getEvent_title());
						text3.setText("大事记内容:"
								+ info.getMsg().getEvent().getContent());
						int time = info.getMsg().getEvent().getEvent_time();

						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy年MM月dd日 HH:mm");
						// event_time is an int of seconds, widened to long before multiplying by
						// 1000 so the product cannot overflow an int, e.g. 1500000000 becomes
						// 1500000000000 ms. java.sql.Date extends java.util.Date, so the formatter
						// accepts it.
						long lcc_time = Long.valueOf(time);
						String re_time = formatter.format(new Date(
								lcc_time * 1000L));
						text4.setText("开始时间:" + re_time);
					}
				});
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String project_group_id = SpUtils.getInstance(
						getApplicationContext()).get("project_group_id", null);
				if (info == null) {
					return;
				}
				Intent share = new Intent(ShareBigtEventsTask.this, ShareUserListActivity.class);
				share.putExtra("car_title",info.getMsg().getEvent().getEvent_title());
				// Kind code for a major event; the accident screen uses "7".
				share.putExtra("car_type", "3");
				share.putExtra("car_id", info.getMsg().getEvent().getEvent_id() + "");
				share.putExtra("car_group_id", project_group_id);
				share.putExtra("car_content", info.getMsg().getEvent().getContent());
				startActivity(share);
			}
		});
	}

	/**
	 * Sets car_id, car_title and token for onCreate, which reads them right after this returns.
	 */
	private void getData() {
		String car_rtf = this.getIntent().getStringExtra("car_rtf");
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
		car_group_id = sharemessage.getCar_group_id() + "";
		car_id = sharemessage.getCar_id() + "";
		car_title = sharemessage.getCar_title() + "";
		car_type = sharemessage.getCar_type() + "";
		car_navBar_title = sharemessage.getCar_navBar_title();

		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
	}


}
