/*
 * Shows one shared work log and lets the user view its files or share it onward. onCreate reads
 * the share message and the isFromBmrz flag, binds views and listeners, then requests the log
 * detail by id. When a request fails, returns a non-200 code, or returns no log, the request is
 * made again with query type "1". A successful reply fills the title and content views. It also
 * replaces getUserLogDetail, which the file button and the share icon read.
 */
package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUserLogDetail;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.BaseShowFileListActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

public class ShareLogTask extends Activity {

	private Context context;
	private ImageView image_back;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private Button btn_look_pic;
	private ImageView iv_share;
	private HttpUtils httpUtils;
	private String url;
	private String token;
	private String car_group_id;
	private String car_id;
	private String car_title;
	private String car_type;
	private String car_navBar_title;
	private RelativeLayout layout1;
	private ShareMessage sharemessage;
	/**
	 * Query type for the retry logic; it starts at "2" and is switched to "1" the first time a
	 * request falls back.
	 */
	private String type = "2";
	private int getdataNum = 0;
	/**
	 * Created up front so the listeners can test its log field before any response arrives.
	 */
	private GetUserLogDetail getUserLogDetail = new GetUserLogDetail();
	private boolean isFromBmrz = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_log_task);
		// fetchIntent must run first because getDataFromNet uses the car_id and car_title it sets;
		// views are bound before the callback writes to them.
		fetchIntent();
		bindViews();
		binListener();
		getDataFromNet();

	}

	private void binListener() {
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCollector.finishAll();
			}
		});
		btn_look_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> urlList = new ArrayList<String>();
				List<String> nameList = new ArrayList<String>();
				// When there are no files the lists stay empty, but the viewer is still opened.
				if(getUserLogDetail!=null&&getUserLogDetail.log!=null&&getUserLogDetail.log.files!=null&&getUserLogDetail.log.files.size()>0){
					for(int i=0;i<getUserLogDetail.log.files.size();i++){
						urlList.add(getUserLogDetail.log.files.get(i).mime);
						nameList.add(getUserLogDetail.log.files.get(i).name);
					}
				}
				
				
				Intent intent=new Intent(ShareLogTask.this, BaseShowFileListActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("urlList",(Serializable) urlList);
				intent.putExtra("nameList", (Serializable)nameList);
				startActivity(intent);
			}
		});
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen, unlike the back image, which finishes every tracked
				// activity.
				finish();
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing waits until a response with a log has replaced getUserLogDetail.
				if(getUserLogDetail==null||getUserLogDetail.log==null){
					return;
				}
				String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
				Intent share = new Intent(ShareLogTask.this,ShareUserListActivity.class);
				// The title shared is whatever text1 shows, which the response sets only when
				// log_dt is present.
				share.putExtra("car_title",text1.getText().toString());
				share.putExtra("car_type","6");
				share.putExtra("car_id",getUserLogDetail.log.user_log_id);
				share.putExtra("car_group_id",car_group_id);
				share.putExtra("car_content", getUserLogDetail.log.log_content);
				startActivity(share);
			}
		});
	}

	private void bindViews() {
	text1 = (TextView) findViewById(R.id.journal_details_text1);
	text2 = (TextView) findViewById(R.id.journal_details_text2);
	btn_look_pic = (Button) findViewById(R.id.journal_button1);
	image_back = (ImageView) findViewById(R.id.journal_details_ImageView1);
	layout1 = (RelativeLayout) findViewById(R.id.journal_details_layout1);
	iv_share = (ImageView) findViewById(R.id.iv_share);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		String car_rtf = intent.getStringExtra("car_rtf");
		
		// If the extra is absent, the field's default of false is kept.
		isFromBmrz=intent.getBooleanExtra("isFromBmrz", isFromBmrz);
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
		car_group_id = sharemessage.getCar_group_id()+"";
		car_id = sharemessage.getCar_id()+"";
		car_title = sharemessage.getCar_title();
		car_type = sharemessage.getCar_type()+"";
		car_navBar_title = sharemessage.getCar_navBar_title();
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		Log.i("Log", car_rtf.toString());
	}
	
	private void getDataFromNet() {
		String user_log_id = car_id;
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getUserLogDetail;
		Log.i("Logurl", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("user_log_id", user_log_id);
		// isFromBmrz, false unless the extra says otherwise, or a retry with type "1" selects query
		// type "1"; otherwise "2" is sent.
		if(isFromBmrz||"1".equals(type)){
			params.addQueryStringParameter("type", "1");
		}else{
			params.addQueryStringParameter("type", "2");
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("logtask", arg1.toString());
				// The fallback happens only while type is "2". After it switches to "1", none of
				// the branches requests again, so there is at most one retry.
				if("2".equals(type)){
					type="1";
					getDataFromNet();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("logtask", arg0.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					// msg is read as text and then decoded into GetUserLogDetail.
					String msg = jsonObject.getString("msg");
					if ("200".equals(errcode)) {
						getUserLogDetail =JsonUtils.ToGson(msg, GetUserLogDetail.class);
						if(getUserLogDetail.log!=null){
							text2.setText(getUserLogDetail.log.log_content);
							if (getUserLogDetail.log.log_dt!=null) {
								// The title is car_title, the log date formatted as
								// TimeTools.BAR_YMD, and a fixed suffix.
								text1.setText(car_title
										+ TimeTools.parseTime(getUserLogDetail.log.log_dt,
												TimeTools.BAR_YMD) + "日志");
							}
						}else{
							// A 200 reply that carries no log also triggers the single type "1"
							// retry.
							if("2".equals(type)){
								type="1";
								getDataFromNet();
							}
						}
					}else {
						ToastUtils.shortgmsg(ShareLogTask.this, "数据请求不成功");
						if("2".equals(type)){
							type="1";
							getDataFromNet();
						}
					}
				} catch (JSONException e) {
					// A malformed body is only logged; no toast is shown and no retry is made.
					e.printStackTrace();
				}
			}
		});

	}
}
