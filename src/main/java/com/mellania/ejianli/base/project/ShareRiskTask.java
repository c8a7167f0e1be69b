/*
 * Shows one risk-management task fetched from the server and lets the user open its attachments or
 * share it. onCreate binds the views, then getData reads the car_rtf extra and starts an
 * asynchronous GET, and only then registers click handlers. The success callback fills the shared
 * data field and shows one label per attachment type found, for both the task's own files and its
 * reply files. onClick later reads that same data field, so share and attachment clicks depend on
 * the response having arrived. The activity adds itself to ActivityCollector on create and removes
 * itself on destroy.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RiskTaskInfo;
import com.mellania.ejianli.bean.RiskTaskInfo.RmEntity.MimesEntity;
import com.mellania.ejianli.bean.RiskTaskInfo.RmEntity.ReplyMimesEntity;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRiskTask extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private ImageView iv_back_main;
	private TextView tv_title;
	private TextView tv_phote;
	private TextView tv_voice;
	private TextView tv_document;
	private TextView tv_video;
	private TextView tv_pdf;
	private TextView tv_phote_reply;
	private TextView tv_voice_reply;
	private TextView tv_document_reply;
	private TextView tv_video_reply;
	private TextView tv_pdf_reply;
	private TextView tv_title_risk_detail;
	private TextView tv_time_task_detail;
	private TextView tv_content_risk_detail;
	private ImageView iv_title_project;
	private ImageView iv_addmeet;
	private ImageView iv_share;
	private RelativeLayout rl_project_title;
	private LinearLayout ll_content;
	/**
	 * Raw response text of the last successful request, stored before errcode is checked, so it is
	 * set even when errcode is not "200".
	 */
	String risktaskinfo;
	/**
	 * Parsed task; stays null until a response with errcode "200" arrives, which is why the share
	 * click checks it first.
	 */
	RiskTaskInfo data;
	private HttpUtils httpUtils;
	private String car_id;
	private String url;
	private String token;
	/**
	 * The task's own attachment list from the last parsed response; the reply attachments are kept
	 * only in a local variable.
	 */
	private List<MimesEntity> mines;
	/**
	 * Parsed from the car_rtf extra; only its car id is used, to build the request URL.
	 */
	private ShareMessage sharemessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_share_risk_task, R.id.rl_project_title,
				R.id.ll_content);
		ViewUtils.inject(this, this);
		// Registering here lets the home button's finishAll close this screen; onDestroy removes
		// it again.
		ActivityCollector.addActivity(this);
		bindViews();
		tv_title.setText("风险任务详情");
		iv_title_project.setVisibility(View.GONE);
		// The request is asynchronous, so the lines after this run before any response and data is
		// still null.
		getData();
		initView();
		initClick();
		iv_share.setVisibility(View.VISIBLE);
		iv_back_main.setVisibility(View.VISIBLE);
		iv_back_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes every activity registered with ActivityCollector, not just this one.
				ActivityCollector.finishAll();

			}
		});

	}

	/**
	 * 绑定界面
	 */
	private void bindViews() {
		rl_project_title = (RelativeLayout) findViewById(R.id.rl_project_title);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_project = (ImageView) findViewById(R.id.iv_title_project);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_addmeet = (ImageView) findViewById(R.id.iv_addmeet);
		tv_title_risk_detail = (TextView) findViewById(R.id.tv_title_risk_detail);
		tv_time_task_detail = (TextView) findViewById(R.id.tv_time_task_detail);
		tv_content_risk_detail = (TextView) findViewById(R.id.tv_content_risk_detail);
		tv_phote = (TextView) findViewById(R.id.tv_phote);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_document = (TextView) findViewById(R.id.tv_document);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_pdf = (TextView) findViewById(R.id.tv_pdf);
		tv_phote_reply = (TextView) findViewById(R.id.tv_phote_reply);
		tv_voice_reply = (TextView) findViewById(R.id.tv_voice_reply);
		tv_document_reply = (TextView) findViewById(R.id.tv_document_reply);
		tv_video_reply = (TextView) findViewById(R.id.tv_video_reply);
		tv_pdf_reply = (TextView) findViewById(R.id.tv_pdf_reply);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

	}

	/**
	 * 获取风险任务数据
	 */
	private void getData() {
		loadSuccess();
		String car_rtf = getIntent().getStringExtra("car_rtf");
		// The extra must hold JSON for a ShareMessage; its car id is appended to the endpoint,
		// e.g. id 42 gives getRiskManagement + "/42".
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
		car_id = sharemessage.getCar_id() + "";
		// A missing token is read as null and still sent as the Authorization header.
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		url = ConstantUtils.getRiskManagement + "/" + car_id;
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						UtilLog.e("tag",
								"失败" + error.toString() + " "
										+ message.toString());
						// Failures only switch the page to its no-network state; data stays null.
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "成功" + responseInfo.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// getString throws JSONException when errcode or msg is absent; that
							// is caught below and the views stay as they were.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							risktaskinfo = responseInfo.result;
							if (str.equals("200")) {
								// Android's getString returns a nested object as its JSON text, so
								// msg parses whether the server sends it as a string or an object.
								data = JsonUtils.ToGson(msg, RiskTaskInfo.class);
								String title_task = data.rm.name;
								String time_task = data.rm.real_finish_time;
								// Only the finish time is null-checked; the title and result are
								// set as they come.
								if (time_task != null) {
									tv_time_task_detail.setText(TimeTools
											.parseTimeBar(time_task));
								}
								String content_task = data.rm.result;
								tv_title_risk_detail.setText(title_task);
								tv_content_risk_detail.setText(content_task);

								if (data.rm.mimes != null) {

									mines = new ArrayList<RiskTaskInfo.RmEntity.MimesEntity>();
									mines = data.rm.mimes;

									if (mines != null) {
										// Each attachment type code shows one label: 1 photo, 2
										// video, 3 voice, 4 document, 5 pdf; other codes are
										// skipped. Labels are only ever shown here, never hidden,
										// and repeated types just show the same label again.
										for (int i = 0; i < mines.size(); i++) {
											int type = mines.get(i).type;
											switch (type) {
											case 1:
												tv_phote
														.setVisibility(View.VISIBLE);
												break;
											case 2:
												tv_video
														.setVisibility(View.VISIBLE);
												break;
											case 3:
												tv_voice
														.setVisibility(View.VISIBLE);

												break;
											case 4:
												tv_document
														.setVisibility(View.VISIBLE);
												break;
											case 5:
												tv_pdf
														.setVisibility(View.VISIBLE);
												break;

											default:
												break;
											}

										}
									}

								}
								if (data.rm.replyMimes != null) {

									List<ReplyMimesEntity> replyMimes = new ArrayList<RiskTaskInfo.RmEntity.ReplyMimesEntity>();
									replyMimes = data.rm.replyMimes;

									if (replyMimes != null) {
										// Same type-to-label mapping as above, applied to the
										// reply attachments and their separate reply labels.
										for (int i = 0; i < replyMimes.size(); i++) {
											int type = replyMimes.get(i).type;
											switch (type) {
											case 1:
												tv_phote_reply
														.setVisibility(View.VISIBLE);
												break;
											case 2:
												tv_video_reply
														.setVisibility(View.VISIBLE);
												break;
											case 3:
												tv_voice_reply
														.setVisibility(View.VISIBLE);

												break;
											case 4:
												tv_document_reply
														.setVisibility(View.VISIBLE);
												break;
											case 5:
												tv_pdf_reply
														.setVisibility(View.VISIBLE);
												break;

											default:
												break;
											}

										}
									}

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void initClick() {
		tv_phote.setOnClickListener(this);
		tv_voice.setOnClickListener(this);
		tv_document.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_pdf.setOnClickListener(this);

		tv_phote_reply.setOnClickListener(this);
		tv_voice_reply.setOnClickListener(this);
		tv_document_reply.setOnClickListener(this);
		tv_video_reply.setOnClickListener(this);
		tv_pdf_reply.setOnClickListener(this);
		iv_share.setOnClickListener(this);

	}

	/**
	 * Looks up the same ten attachment views that bindViews already found, by the same ids.
	 */
	private void initView() {
		tv_phote = (TextView) findViewById(R.id.tv_phote);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_document = (TextView) findViewById(R.id.tv_document);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_pdf = (TextView) findViewById(R.id.tv_pdf);

		tv_phote_reply = (TextView) findViewById(R.id.tv_phote_reply);
		tv_voice_reply = (TextView) findViewById(R.id.tv_voice_reply);
		tv_document_reply = (TextView) findViewById(R.id.tv_document_reply);
		tv_video_reply = (TextView) findViewById(R.id.tv_video_reply);
		tv_pdf_reply = (TextView) findViewById(R.id.tv_pdf_reply);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The share screen receives the task title, type "1", the task id, the project group id
		// saved in preferences, and the result text.
		case R.id.iv_share:
			if (data == null) {
				break;
			}

			String car_group_id = SpUtils.getInstance(getApplicationContext())
					.get("project_group_id", null);
			Intent share = new Intent(ShareRiskTask.this,
					ShareUserListActivity.class);
			share.putExtra("car_title", data.rm.name);
			share.putExtra("car_type", "1");
			share.putExtra("car_id", data.rm.risk_management_id + "");
			share.putExtra("car_group_id", car_group_id);
			share.putExtra("car_content", data.rm.result);
			startActivity(share);
			break;
		case R.id.tv_voice:

			// The first argument is the attachment type minus one (voice 3 becomes 2); every case
			// below follows this, e.g. photo 1 becomes 0 and pdf 5 becomes 4.
			Util.openFileListActivity(this, 2, getUrl(3, true), getName(3, true));
			break;

		case R.id.tv_video:
			Util.openFileListActivity(this, 1, getUrl(2, true), getName(2, true));
			break;

		case R.id.tv_document:
			Util.openFileListActivity(this, 3, getUrl(4, true), getName(4, true));
			break;

		case R.id.tv_phote:
			Util.openFileListActivity(this, 0, getUrl(1, true), getName(1, true));
			break;

		case R.id.tv_pdf:
			Util.openFileListActivity(this, 4, getUrl(5, true), getName(5, true));
			break;

		// Reply cases pass false so the lists are built from replyMimes instead of mimes.
		case R.id.tv_phote_reply:
			Util.openFileListActivity(this, 0, getUrl(1, false), getName(1, false));

			break;

		case R.id.tv_voice_reply:
			Util.openFileListActivity(this, 2, getUrl(3, false), getName(3, false));

			break;

		case R.id.tv_video_reply:
			Util.openFileListActivity(this, 1, getUrl(2, false), getName(2, false));

			break;

		case R.id.tv_document_reply:
			Util.openFileListActivity(this, 3, getUrl(4, false), getName(4, false));

			break;

		case R.id.tv_pdf_reply:
			Util.openFileListActivity(this, 4, getUrl(5, false), getName(5, false));

			break;

		}
	}

	/**
	 * Collects the mime value of every entry whose type matches, from mimes when b is true and
	 * from replyMimes when false, in list order. With mimes types [1, 3, 1] and type 1, entries 0
	 * and 2 are returned. It needs data and the chosen list to be non-null; the labels that call
	 * it are only made visible after both were seen non-null. No match gives an empty list.
	 */
	private ArrayList<String> getName(int type, boolean b) {
		ArrayList<String> name = new ArrayList<String>();
		if (b) {

			for (int i = 0; i < data.rm.mimes.size(); i++) {
				if (data.rm.mimes.get(i).type == type) {
					name.add(data.rm.mimes.get(i).mime);
				}
			}
		} else {
			for (int i = 0; i < data.rm.replyMimes.size(); i++) {
				if (data.rm.replyMimes.get(i).type == type) {

					name.add(data.rm.replyMimes.get(i).mime);

				}
			}
		}
		return name;
	}

	/**
	 * Walks the same list with the same filter and also takes each entry's mime field, so for the
	 * same arguments it returns the same strings in the same order as getName.
	 */
	private ArrayList<String> getUrl(int type, boolean b) {
		ArrayList<String> url = new ArrayList<String>();

		if (b) {
			for (int i = 0; i < data.rm.mimes.size(); i++) {
				if (data.rm.mimes.get(i).type == type) {
					url.add(data.rm.mimes.get(i).mime);
				}
			}
		} else {
			for (int i = 0; i < data.rm.replyMimes.size(); i++) {
				if (data.rm.replyMimes.get(i).type == type) {
					url.add(data.rm.replyMimes.get(i).mime);
				}
			}
		}
		return url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps finishAll from reaching an activity that is already destroyed.
		ActivityCollector.removeActivity(this);
	}

}
