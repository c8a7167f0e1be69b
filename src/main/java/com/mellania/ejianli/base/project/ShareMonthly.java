/*
 * Shows one shared monthly measurement record and lets the user open its attachments or forward
 * it. onCreate decodes the "car_rtf" extra into a ShareMessage, takes its car_id and sends an
 * authorized GET for that measurement. The success callback parses the reply into info, fills the
 * title, month, status, publish date and content views, and shows an icon for each attachment type
 * present. The click handler reads info: each icon passes per-type lists from getUrl and getName
 * to Util.openFileListActivity, and the share icon forwards the record to ShareUserListActivity.
 */
package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthlyMtDetailsInfo;
import com.mellania.ejianli.bean.MonthlyMtDetailsInfoFiles;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMonthly extends Activity implements View.OnClickListener {

	private RelativeLayout layout1;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView7;

	private ImageView imageView1;
	private ImageView monImageView1;
	private ImageView monImageView2;
	private ImageView monImageView3;
	/**
	 * Assigned only in onSuccess when errcode is "200"; it stays null until that reply arrives,
	 * and also after a failed request, which the share branch of onClick checks for.
	 */
	MonthlyMtDetailsInfo info;
	/**
	 * Attachment list of the last parsed measurement; it is null when the reply carries no files,
	 * which the loop in onSuccess allows for.
	 */
	private List<MonthlyMtDetailsInfoFiles> monthFiles;
	private Context context;
	String risktaskinfo;
	private ShareMessage sharemessage;
	private String car_group_id;
	private String car_id;
	private String car_title;
	private String car_type;
	private String car_content;
	private ImageView iv_share;
	private String car_navBar_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_measurement_details);
		context = this;
		textView1 = (TextView) findViewById(R.id.monthly_mt_details_textView1);
		textView2 = (TextView) findViewById(R.id.monthly_mt_details_textView2);
		textView3 = (TextView) findViewById(R.id.monthly_mt_details_textView3);
		textView4 = (TextView) findViewById(R.id.monthly_mt_details_textView4);
		textView5 = (TextView) findViewById(R.id.monthly_mt_details_textView5);
		textView6 = (TextView) findViewById(R.id.monthly_mt_details_textView6);
		textView7 = (TextView) findViewById(R.id.monthly_mt_details_textView7);
		monImageView1 = (ImageView) findViewById(R.id.monthly_mt_details_imageView1);
		monImageView2 = (ImageView) findViewById(R.id.monthly_mt_details_imageView2);
		monImageView3 = (ImageView) findViewById(R.id.monthly_mt_details_imageView3);
		iv_share = (ImageView) findViewById(R.id.iv_share);

		// 获取布局控件
		layout1 = (RelativeLayout) findViewById(R.id.monthly_mt_details_layout1);
		imageView1 = (ImageView) findViewById(R.id.monthly_mt_details_imageView1);
		// 获取intent内容

		String car_rtf = getIntent().getStringExtra("car_rtf");

		// The ShareMessage fields are read at once, so the activity expects a "car_rtf" extra that
		// decodes to a ShareMessage.
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);

		// Appending "" turns each value into a String; an object field that is null becomes the
		// text "null".
		car_group_id = sharemessage.getCar_group_id() + "";
		car_id = sharemessage.getCar_id() + "";
		car_title = sharemessage.getCar_title() + "";
		car_type = sharemessage.getCar_type() + "";
		car_navBar_title = sharemessage.getCar_navBar_title();

		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);

		// The id is sent twice, as the last path segment and as the measurement_id query
		// parameter.
		String URL = ConstantUtils.getMeasurement + "/" + car_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("measurement_id", car_id);
		// The request is asynchronous: onCreate finishes and the click listeners are set before
		// the reply comes back, so info is still null until onSuccess runs.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "获取数据失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject object = new JSONObject(arg0.result);
							// errcode is read as a string and compared with "200"; a reply that
							// lacks errcode or msg throws JSONException and ends in the same
							// failure toast as a bad code.
							String strcode = object.getString("errcode");
							object.getString("msg");
							String result = arg0.result;
							risktaskinfo = arg0.result;
							Log.i("Monffff_result", result);
							if (strcode.equals("200")) {
								Gson gson = new Gson();
								info = gson.fromJson(result,
										MonthlyMtDetailsInfo.class);
								textView4.setText(info
										.getMsg().getMeasurement().getTitle());
								// Year and month are printed as plain integers, so month 5 shows
								// as "5月" with no leading zero.
								textView2.setText("月份:"
										+ Integer.toString(info.getMsg()
												.getMeasurement().getYear())
										+ "年"
										+ Integer.toString(info.getMsg()
												.getMeasurement().getMonth())
										+ "月");
								// Status text comes from status and is_reply: 0/0 gives "准备中", 0/1
								// gives "待审核", and status 1 gives "已审核" whatever is_reply is; any
								// other pair leaves textView3 as it was.
								if (info.getMsg().getMeasurement().getStatus() == 0
										&& info.getMsg().getMeasurement()
												.getIs_reply() == 0) {
									textView3.setText("准备中");
								}
								if (info.getMsg().getMeasurement().getStatus() == 0
										&& info.getMsg().getMeasurement()
												.getIs_reply() == 1) {
									textView3.setText("待审核");
								}
								if (info.getMsg().getMeasurement().getStatus() == 1) {
									textView3.setText("已审核");
								}

								int time = info.getMsg().getMeasurement()
										.getInsert_time();
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy年MM月dd日");
								String xindate = null;
								// insert_time is treated as seconds since the epoch; widening to
								// long before multiplying keeps the product from overflowing int,
								// e.g. 86400 becomes 86,400,000 ms, one day after the epoch in the
								// device time zone.
								long lcc = Long.valueOf(time);
								xindate = formatter.format(new Date(lcc * 1000));
								textView6.setText("发布时间:" + xindate);
								textView7.setText(info.getMsg()
										.getMeasurement().getContent());

								monthFiles = info.getMsg().getMeasurement()
										.getFiles();
								// Types 1, 2 and 3 each reveal one icon; several files of one type
								// set the same icon again, and files of any other type show
								// nothing.
								if (monthFiles != null) {
									for (int i = 0; i < monthFiles.size(); i++) {
										int type = monthFiles.get(i).getType();
										switch (type) {
										case 1:
											monImageView1.setVisibility(View.VISIBLE);
											break;
										case 2:
											monImageView2.setVisibility(View.VISIBLE);
											break;
										case 3:
											monImageView3.setVisibility(View.VISIBLE);
											break;
										default:
											break;
										}
									}
								}
							} else {
								Toast.makeText(getApplicationContext(), "获取数据失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "获取数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		// Tapping layout1 closes the screen.
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 监听点击事件
		initClick();

	}

	private void initClick() {
		monImageView1.setOnClickListener(this);
		monImageView2.setOnClickListener(this);
		monImageView3.setOnClickListener(this);
		iv_share.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each icon n asks for files of type n and passes n − 1 as the first argument, so
		// imageView1 lists type 1 files with 0.
		case R.id.monthly_mt_details_imageView1:
			Util.openFileListActivity(context, 0, getUrl(1, "mine"),
					getName(1, "mine"));
			break;
		case R.id.monthly_mt_details_imageView2:
			Util.openFileListActivity(context, 1, getUrl(2, "mine"),
					getName(2, "mine"));
			break;
		case R.id.monthly_mt_details_imageView3:
			Util.openFileListActivity(context, 2, getUrl(3, "mine"),
					getName(3, "mine"));
			break;

		case R.id.iv_share:
			// A tap before the record has loaded, or after loading failed, does nothing.
			if (info == null) {
				break;
			}
			// The group id comes from shared preferences under "project_group_id", not from the
			// share payload; this local hides the field of the same name and may be null.
			String car_group_id = SpUtils.getInstance(getApplicationContext())
					.get("project_group_id", null);

			Intent intent = new Intent(this,
					com.mellania.ejianli.ui.ShareUserListActivity.class);
			// The title is read from textView4, which onSuccess filled with the measurement title;
			// the type code "11" is fixed and the id comes from the loaded record.
			intent.putExtra("car_title", textView4.getText().toString());
			intent.putExtra("car_type", "11");
			intent.putExtra("car_id", info.getMsg().getMeasurement()
					.getMeasurement_id() + "");
			intent.putExtra("car_group_id", car_group_id);
			intent.putExtra("car_content", info.getMsg().getMeasurement()
					.getContent());

			startActivity(intent);
			break;
		}
	}

	/**
	 * Walks the files (for "mine") or the replyFiles (for any other string) in order and collects
	 * the mime value of each entry whose type equals i; it returns an empty list when none match.
	 */
	private ArrayList<String> getUrl(int i, String string) {
		if (string.equals("mine")) {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < info.getMsg().getMeasurement().getFiles()
					.size(); j++) {
				if (info.getMsg().getMeasurement().getFiles().get(j).getType() == i) {
					arrayList.add(info.getMsg().getMeasurement().getFiles()
							.get(j).getMime());
				}
			}
			return arrayList;
		} else {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < info.getMsg().getMeasurement()
					.getReplyFiles().size(); j++) {
				if (info.getMsg().getMeasurement().getReplyFiles().get(j)
						.getType() == i) {
					arrayList.add(info.getMsg().getMeasurement()
							.getReplyFiles().get(j).getMime());
				}
			}
			return arrayList;
		}
	}

	/**
	 * Uses the same filter over the same list as getUrl, so the names line up index by index with
	 * the values getUrl returns for the same arguments.
	 */
	private ArrayList<String> getName(int i, String string) {
		if (string.equals("mine")) {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < info.getMsg().getMeasurement().getFiles()
					.size(); j++) {
				if (info.getMsg().getMeasurement().getFiles().get(j).getType() == i) {
					arrayList.add(info.getMsg().getMeasurement().getFiles()
							.get(j).getName());
				}
			}
			return arrayList;
		} else {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < info.getMsg().getMeasurement()
					.getReplyFiles().size(); j++) {
				if (info.getMsg().getMeasurement().getReplyFiles().get(j)
						.getType() == i) {
					arrayList.add(info.getMsg().getMeasurement()
							.getReplyFiles().get(j).getName());
				}
			}
			return arrayList;
		}
	}

}
