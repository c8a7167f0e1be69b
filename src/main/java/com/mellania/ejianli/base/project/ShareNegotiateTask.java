/*
 * Shows one shared coordination item and lets the user open its own or reply attachments, or
 * forward it. onCreate injects the annotated views, finds the attachment buttons, registers one
 * click listener for all of them, then calls getData. getData decodes the "car_rtf" extra, fetches
 * the item by its car_id and stores the parsed reply in negotiateDetail before filling the text
 * views. onClick reads negotiateDetail: each attachment button passes per-type lists from getUrl
 * and getName to Util.openFileListActivity, and the share icon starts ShareUserListActivity.
 */
package com.mellania.ejianli.base.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NegotiateDeailInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareNegotiateTask extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_title_negotiate_detail)
	private TextView tv_title_negotiate_detail;
	@ViewInject(R.id.tv_person_negotiate_detail)
	private TextView tv_person_negotiate_detail;
	@ViewInject(R.id.tv_start_time_negotiate_detail)
	private TextView tv_start_time_negotiate_detail;
	@ViewInject(R.id.tv_address_negotiate_detail)
	private TextView tv_address_negotiate_detail;
	@ViewInject(R.id.tv_content_negotiate_detail)
	private TextView tv_content_negotiate_detail;

	/**
	 * Parsed reply shared by the view filling in getData, by onClick and by the two list builders.
	 */
	private NegotiateDeailInfo negotiateDetail;
	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_back_main)
	private ImageView iv_back_main;
	@ViewInject(R.id.iv_title_project)
	private ImageView iv_title_project;

	private String token;
	private HttpUtils httpUtils;
	private String url;
	private Context context;
	private TextView tv_photo;
	private TextView tv_voice;
	private TextView tv_document;
	private TextView tv_video;
	private TextView tv_pdf;

	private TextView tv_photo_reply;
	private TextView tv_voice_reply;
	private TextView tv_document_reply;
	private TextView tv_video_reply;
	private TextView tv_pdf_reply;
	private String negotiateInfo;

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
		setContentView(R.layout.activity_share_negotiate);
		// Injection fills the @ViewInject fields from the layout, so it must follow setContentView
		// and come before initClick and the tv_title and icon calls, which use those fields.
		ViewUtils.inject(this, this);
		context = this;
		// initView runs first because initClick sets listeners on the tv_ fields that initView
		// assigns.
		initView();
		initClick();
		tv_title.setText("洽商详情");
		iv_title_project.setVisibility(View.GONE);
		iv_back_main.setVisibility(View.GONE);
		getData();

	}

	/**
	 * Fetches the coordination item named by the car_id of the "car_rtf" share payload and fills
	 * the text fields. negotiateDetail is set only when the reply has errcode "200".
	 */
	private void getData() {
		String car_rtf = getIntent().getStringExtra("car_rtf");
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
		car_id = sharemessage.getCar_id() + "";
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		url = ConstantUtils.getCoordination + "/" + car_id;
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Only the Authorization header is sent; the item id travels in the URL path alone.
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.shortgmsg(context, "请求失败请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Any errcode other than "200" leaves the views empty with no message, and a
					// reply without errcode throws JSONException, which is only printed; the toast
					// appears only from onFailure.
					if (json.getString("errcode").equals("200")) {
						negotiateDetail = JsonUtils.ToGson(responseInfo.result, NegotiateDeailInfo.class);
						NegotiateDeailInfo.MsgEntity.CoordinationEntity coordination = negotiateDetail.getMsg().coordination;
						// Names are joined with a trailing space, e.g. users A and B give "A B ".
						StringBuilder strName = new StringBuilder("");
						for (int i = 0; i < coordination.users.size(); i++) {
							strName.append(coordination.users.get(i).name + " ");
						}
						tv_person_negotiate_detail.setText(strName);
						tv_title_negotiate_detail.setText(coordination.title);
						// start_time is turned into a string before TimeTools.parseTime formats
						// it.
						tv_start_time_negotiate_detail.setText(TimeTools.parseTime(coordination.start_time + ""));
						tv_address_negotiate_detail.setText(coordination.address);
						tv_content_negotiate_detail.setText(coordination.summary);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initClick() {
		tv_photo.setOnClickListener(this);
		tv_voice.setOnClickListener(this);
		tv_document.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_pdf.setOnClickListener(this);

		tv_photo_reply.setOnClickListener(this);
		tv_voice_reply.setOnClickListener(this);
		tv_document_reply.setOnClickListener(this);
		tv_video_reply.setOnClickListener(this);
		tv_pdf_reply.setOnClickListener(this);

		iv_back_main.setOnClickListener(this);
		iv_share.setOnClickListener(this);

	}

	private void initView() {
		tv_photo = (TextView) findViewById(R.id.tv_phote);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_document = (TextView) findViewById(R.id.tv_document);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_pdf = (TextView) findViewById(R.id.tv_pdf);

		tv_photo_reply = (TextView) findViewById(R.id.tv_phote_reply);
		tv_voice_reply = (TextView) findViewById(R.id.tv_voice_reply);
		tv_document_reply = (TextView) findViewById(R.id.tv_document_reply);
		tv_video_reply = (TextView) findViewById(R.id.tv_video_reply);
		tv_pdf_reply = (TextView) findViewById(R.id.tv_pdf_reply);
	}

	@Override
	public void onClick(View v) {
		// Every button reads negotiateDetail, so a tap before the item has loaded, or after
		// loading failed, does nothing.
		if (negotiateDetail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_share:
			String car_group_id = SpUtils.getInstance(getApplicationContext())
					.get("project_group_id", null);

			Intent intent = new Intent(this,
					com.mellania.ejianli.ui.ShareUserListActivity.class);
			// The share carries the fixed type code "5", the loaded item's title, coordination_id
			// and summary, and the group id read from preferences under "project_group_id".
			intent.putExtra("car_title", negotiateDetail.getMsg().coordination.title);
			intent.putExtra("car_type", "5");
			intent.putExtra("car_id", negotiateDetail.getMsg().coordination.coordination_id);
			intent.putExtra("car_group_id", car_group_id);
			intent.putExtra("car_content", negotiateDetail.getMsg().coordination.summary);

			startActivity(intent);
			break;
		// Each button asks for one file type and passes that type minus one: photo 1→0, video 2→1,
		// voice 3→2, document 4→3, pdf 5→4.
		case R.id.tv_phote:
			Util.openFileListActivity(context, 0, getUrl(1, "mine"),
					getName(1, "mine"));
			break;
		case R.id.tv_voice:
			Util.openFileListActivity(context, 2, getUrl(3, "mine"),
					getName(3, "mine"));
			break;
		case R.id.tv_video:
			Util.openFileListActivity(context, 1, getUrl(2, "mine"),
					getName(2, "mine"));
			break;
		case R.id.tv_document:
			Util.openFileListActivity(context, 3, getUrl(4, "mine"),
					getName(4, "mine"));
			break;
		case R.id.tv_pdf:
			Util.openFileListActivity(context, 4, getUrl(5, "mine"),
					getName(5, "mine"));
			break;

		// The reply buttons use the same type mapping but pass "reply", which makes getUrl and
		// getName read replyFiles instead of files.
		case R.id.tv_phote_reply:
			Util.openFileListActivity(context, 0, getUrl(1, "reply"),
					getName(1, "reply"));
			break;
		case R.id.tv_voice_reply:
			Util.openFileListActivity(context, 2, getUrl(3, "reply"),
					getName(3, "reply"));
			break;
		case R.id.tv_video_reply:
			Util.openFileListActivity(context, 1, getUrl(2, "reply"),
					getName(2, "reply"));
			break;
		case R.id.tv_document_reply:
			Util.openFileListActivity(context, 3, getUrl(4, "reply"),
					getName(4, "reply"));
			break;
		case R.id.tv_pdf_reply:
			Util.openFileListActivity(context, 4, getUrl(5, "reply"),
					getName(5, "reply"));
			break;
		}

	}

	/**
	 * Collects the file value of every entry whose type string equals i written in decimal,
	 * reading files for "mine" and replyFiles for any other string; a type of "1" matches i = 1,
	 * but "01" would not, and no match gives an empty list.
	 */
	private ArrayList<String> getUrl(int i, String string) {
		if (string.equals("mine")) {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < negotiateDetail.getMsg().coordination.files.size(); j++) {
				if (negotiateDetail.getMsg().coordination.files.get(j).type.equals("" + i)) {

					arrayList.add(negotiateDetail.getMsg().coordination.files.get(j).file);
				}
			}
			return arrayList;
		} else {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < negotiateDetail.getMsg().coordination.replyFiles.size(); j++) {
				if (negotiateDetail.getMsg().coordination.replyFiles.get(j).type.equals("" + i)) {
					arrayList.add(negotiateDetail.getMsg().coordination.replyFiles.get(j).file);
				}
			}
			return arrayList;
		}
	}

	/**
	 * Applies the same filter to the same list as getUrl but returns each entry's
	 * coordination_mime_id, so both lists line up index by index for the same arguments.
	 */
	private ArrayList<String> getName(int i, String string) {
		if (string.equals("mine")) {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < negotiateDetail.getMsg().coordination.files.size(); j++) {
				if (negotiateDetail.getMsg().coordination.files.get(j).type.equals("" + i)) {
					arrayList.add(negotiateDetail.getMsg().coordination.files.get(j).coordination_mime_id);
				}
			}
			return arrayList;
		} else {
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < negotiateDetail.getMsg().coordination.replyFiles.size(); j++) {
				if (negotiateDetail.getMsg().coordination.replyFiles.get(j).type.equals("" + i)) {
					arrayList.add(negotiateDetail.getMsg().coordination.replyFiles.get(j).coordination_mime_id);
				}
			}
			return arrayList;
		}
	}

}
