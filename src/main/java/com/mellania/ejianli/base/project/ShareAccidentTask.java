/*
 * Shows the details of one accident-treatment record and lets the user open its attachments or
 * share it. getData reads a JSON ShareMessage from the "car_rtf" intent extra, then sends an
 * authorized GET for the record by car_id. On a response whose errcode is "200", the callback
 * stores the parsed AccidentDetailInfo, fills the text views and reveals one attachment view per
 * file type found. A click on an attachment view uses getUrl and getName to collect the matching
 * files and opens a file list. accidentDetailInfo and accidentEntity stay null until that response
 * arrives, so the share click does nothing before then.
 */
package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AccidentDetailInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAccidentTask extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private String url;
	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	@ViewInject(R.id.iv_back_main)
	private ImageView iv_back_main;
	@ViewInject(R.id.tv_phote_reply_task)
	private TextView tv_phote_reply_task;
	@ViewInject(R.id.tv_people_task_detail)
	private TextView tv_people_task_detail;
	@ViewInject(R.id.tv_modle)
	private TextView tv_modle;
	@ViewInject(R.id.tv_major_share)
	private TextView tv_major_share;
	@ViewInject(R.id.tv_voice_reply_task)
	private TextView tv_voice_reply_task;
	@ViewInject(R.id.tv_video_reply_task)
	private TextView tv_video_reply_task;
	@ViewInject(R.id.tv_pdf_reply_task)
	private TextView tv_pdf_reply_task;
	@ViewInject(R.id.tv_word_reply_task)
	private TextView tv_word_reply_task;
	@ViewInject(R.id.tv_phote_task)
	private TextView tv_phote_task;
	@ViewInject(R.id.tv_voice_task)
	private TextView tv_voice_task;
	@ViewInject(R.id.tv_video_task)
	private TextView tv_video_task;
	@ViewInject(R.id.tv_pdf_task)
	private TextView tv_pdf_task;
	@ViewInject(R.id.tv_document_task)
	private TextView tv_document_task;
	@ViewInject(R.id.tv_title_task_detail)
	private TextView tv_title_task_detail;
	@ViewInject(R.id.tv_time_task_detail_history)
	private TextView tv_time_task_detail_history;
	@ViewInject(R.id.tv_content_task_detail)
	private TextView tv_content_task_detail;
	@ViewInject(R.id.tv_severity_accident)
	private TextView tv_severity_accident;
	/**
	 * Created in getData and used for the single detail request.
	 */
	private HttpUtils httpUtils;
	private String token;
	private String car_group_id;
	private String car_id;
	private String car_title;
	private String car_type;
	private String car_navBar_title;
	private String car_content;
	private ShareMessage sharemessage;
	private Context context;
	private String jsoninfo;
	/**
	 * Set only when the response errcode is "200"; getUrl and getName read all their file data
	 * from here.
	 */
	private AccidentDetailInfo accidentDetailInfo;
	/**
	 * Shortcut to the accident inside accidentDetailInfo; the share click tests it for null to
	 * tell whether data has loaded.
	 */
	private AccidentDetailInfo.MsgEntity.AccidentEntity accidentEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_accident_task);
		// Injection looks views up in the layout set on the line above, so it must follow
		// setContentView.
		ViewUtils.inject(this, this);
		context = this;
		tv_title.setText("事故任务详情");
		iv_share.setVisibility(View.VISIBLE);
		// getData only starts the request, and listeners are registered right after, so clicks can
		// arrive before any data is loaded.
		getData();
		initClick();
	}

	private void initClick() {
		tv_phote_task.setOnClickListener(this);
		tv_video_task.setOnClickListener(this);
		tv_voice_task.setOnClickListener(this);
		tv_document_task.setOnClickListener(this);
		tv_pdf_task.setOnClickListener(this);
		tv_phote_reply_task.setOnClickListener(this);
		tv_pdf_reply_task.setOnClickListener(this);
		tv_word_reply_task.setOnClickListener(this);
		tv_video_reply_task.setOnClickListener(this);
		tv_voice_reply_task.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_back_main.setOnClickListener(this);
	}

	private void getData() {
		String car_rtf = this.getIntent().getStringExtra("car_rtf");
		// Appending "" to each value below turns it into a String; only car_id is used later, to
		// build the request URL.
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
		car_group_id = sharemessage.getCar_group_id() + "";
		car_id = sharemessage.getCar_id() + "";
		car_title = sharemessage.getCar_title() + "";
		car_type = sharemessage.getCar_type() + "";
		car_navBar_title = sharemessage.getCar_navBar_title();

		// null is passed as the default, and the result goes unchanged into the Authorization
		// header.
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// The id is appended after a slash, e.g. car_id "15" gives the base URL followed by "/15".
		url = ConstantUtils.getAccidentTreatmentById + "/" + car_id;
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("shareAccidentTask", s.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("shareAccidentTask", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// getString throws JSONException when the key is absent, and the catch
							// below turns that into a stack trace with no screen change.
							String errCode = json.getString("errcode");
							// The value is discarded, so this call only makes a response without
							// "msg" throw before anything is displayed.
							json.getString("msg");
							if(errCode.equals("200")){
								jsoninfo=responseInfo.result;
								accidentDetailInfo = JsonUtils.ToGson(responseInfo.result, AccidentDetailInfo.class);
								accidentEntity=accidentDetailInfo.getMsg().getAccident();
								tv_title_task_detail.setText(accidentEntity.getTitle());
								String time=accidentEntity.getReal_finish_time();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								// Real_finish_time is a string of seconds since the epoch; it is
								// parsed as a long and multiplied by 1000 for Date, e.g.
								// "1500000000" becomes 1500000000000 ms, then formatted in the
								// device's default time zone.
								long lcc_time = Long.valueOf(time);
								String re_time = formatter.format(new Date(lcc_time * 1000L));
								tv_time_task_detail_history.setText(re_time+"");
								int ty1=accidentEntity.getSpeciaty();
								// Codes 1 to 4 map to a specialty label; any other code leaves
								// tv_major_share as it was.
								switch (ty1){
									case 1:
										tv_major_share.setText("土建");
										break;
									case 3:
										tv_major_share.setText("机电");
										break;
									case 2:
										tv_major_share.setText("水暖");
										break;
									case 4:
										tv_major_share.setText("安全");
										break;
								}
								int ty2=accidentEntity.getLevel();
								// Levels 0 to 4 map to severity labels from none to most severe;
								// any other value leaves the text unchanged.
								switch (ty2){
									case 0:
										tv_severity_accident.setText("无");
										break;
									case 1:
										tv_severity_accident.setText("一般");
										break;
									case 2:
										tv_severity_accident.setText("较大");
										break;
									case 3:
										tv_severity_accident.setText("重大");
										break;
									case 4:
										tv_severity_accident.setText("特别重大");
										break;
								}
								List<AccidentDetailInfo.MsgEntity.AccidentEntity.UsersEntity> userList=accidentEntity.getUsers();
								StringBuilder  strName=new StringBuilder("");
								// Each name is followed by a space, so ["A", "B"] produces "A B ".
								for(int i=0;i<userList.size();i++){
									strName.append(userList.get(i).getName()+" ");
								}
								tv_people_task_detail.setText(strName.toString());
								tv_content_task_detail.setText(accidentEntity.getResult());

								// Types 1 to 5 each reveal one attachment view, and no view is
								// hidden again, so several files of one type just repeat the same
								// call and unknown types are ignored.
								if(accidentEntity.getFiles()!=null){
									List<AccidentDetailInfo.MsgEntity.AccidentEntity.FilesEntity> fileEntityList=accidentEntity.getFiles();

									for(int i=0;i<fileEntityList.size();i++){
										int typefile=fileEntityList.get(i).getType();
										switch (typefile){
											case 1:
												tv_phote_task.setVisibility(View.VISIBLE);
												break;
											case 2:
												tv_video_task.setVisibility(View.VISIBLE);

												break;
											case 3:
												tv_voice_task.setVisibility(View.VISIBLE);
												break;
											case 4:
												tv_document_task.setVisibility(View.VISIBLE);
												break;
											case 5:
												tv_pdf_task.setVisibility(View.VISIBLE);
												break;
										}
									}
								}
								// Reply files use the same type codes, with type 4 revealing the
								// word view of the reply section.
								if(accidentEntity.getReplyFiles()!=null){
									List<AccidentDetailInfo.MsgEntity.AccidentEntity.ReplyFilesEntity> replyFilesEntityList=accidentEntity.getReplyFiles();

									for(int i=0;i<replyFilesEntityList.size();i++){
										int typefile=replyFilesEntityList.get(i).getType();
										switch (typefile){
											case 1:
												tv_phote_reply_task.setVisibility(View.VISIBLE);

												break;
											case 2:
												tv_video_reply_task.setVisibility(View.VISIBLE);
												break;
											case 3:
												tv_voice_reply_task.setVisibility(View.VISIBLE);
												break;
											case 4:
												tv_word_reply_task.setVisibility(View.VISIBLE);
												break;
											case 5:
												tv_pdf_reply_task.setVisibility(View.VISIBLE);
												break;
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

	@Override
	public void onClick(View v) {
		// For attachment views, the second argument to openFileListActivity is the file type minus
		// one, e.g. voice (type 3) passes 2. The "mine" or "reply" label chooses between the
		// record's own files and its reply files.
		switch (v.getId()) {
			case R.id.iv_share:
				if (accidentEntity == null) {
					break;
				}

				String project_group_id = SpUtils.getInstance(
						getApplicationContext()).get("project_group_id", null);
				Intent share = new Intent(this, ShareUserListActivity.class);
				share.putExtra("car_title", accidentEntity.getTitle());
				// Fixed kind code for this record; the big-event screen sends "3" instead.
				share.putExtra("car_type", "7");
				share.putExtra("car_id", accidentEntity.getAccident_treatment_id()+"");
				// The group id comes from the stored project_group_id, not from the ShareMessage
				// read in getData.
				share.putExtra("car_group_id", project_group_id);
				share.putExtra("car_content",accidentEntity.getResult());
				startActivity(share);
				break;
			case R.id.iv_back_main:
				// Back closes through ActivityCollector rather than calling finish() on this
				// screen alone.
				ActivityCollector.finishAll();
				break;
			case R.id.tv_phote_task:
				Util.openFileListActivity(context, 0, getUrl(1,"mine"),getName(1,"mine"));
				break;
			case R.id.tv_voice_task:
				Util.openFileListActivity(context, 2, getUrl(3,"mine"),getName(3,"mine"));
				break;
			case R.id.tv_document_task:
				Util.openFileListActivity(context, 3, getUrl(4,"mine"),getName(4,"mine"));
				break;

			case R.id.tv_video_task:
				Util.openFileListActivity(context, 1, getUrl(2,"mine"),getName(2,"mine"));
				break;
			case R.id.tv_pdf_task:
				Util.openFileListActivity(context, 4, getUrl(5,"mine"),getName(5,"mine"));
				break;
			case R.id.tv_phote_reply_task:
				Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
				break;
			case R.id.tv_voice_reply_task:
				Util.openFileListActivity(context, 2, getUrl(3, "reply"), getName(3, "reply"));
				break;

			case R.id.tv_video_reply_task:
				Util.openFileListActivity(context, 1, getUrl(2, "reply"), getName(2, "reply"));
				break;

			case R.id.tv_pdf_reply_task:
				Util.openFileListActivity(context, 4, getUrl(5, "reply"), getName(5, "reply"));
				break;
			case R.id.tv_word_reply_task:
				Util.openFileListActivity(context, 3, getUrl(4, "reply"), getName(4, "reply"));
				break;
		}
	}

	/**
	 * Walks the files list for "mine", or the reply files for any other label, and returns the
	 * getMime value of each entry whose type equals num, in list order. getName walks the same
	 * list in the same order, so index i in both results names the same file; e.g. types [1, 2, 1]
	 * with num 1 give entries 0 and 2.
	 */
	private ArrayList<String> getUrl(int num,String type) {
		if(type.equals("mine")) {
			ArrayList<String> urls = new ArrayList<>();
			for (int i = 0; i < accidentDetailInfo.getMsg().getAccident().getFiles().size(); i++) {
				int type1 = accidentDetailInfo.getMsg().getAccident().getFiles().get(i).getType();
				if (type1 == num) {
					urls.add(accidentDetailInfo.getMsg().getAccident().getFiles().get(i).getMime());
				}
			}
			return urls;
		}else{
			ArrayList<String> replyurls = new ArrayList<>();
			for (int i = 0; i < accidentDetailInfo.getMsg().getAccident().getReplyFiles().size(); i++) {
				int type1 = accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(i).getType();
				if (type1 == num) {
					replyurls.add(accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(i).getMime());
				}
			}
			return replyurls;
		}

	}
	/**
	 * Same filter as getUrl, returning getName values, so its list lines up index by index with
	 * getUrl's.
	 */
	private ArrayList<String> getName(int num,String type) {
		if(type.equals("mine")) {
			ArrayList<String> names = new ArrayList<>();
			for (int i = 0; i < accidentDetailInfo.getMsg().getAccident().getFiles().size(); i++) {
				int type1 = accidentDetailInfo.getMsg().getAccident().getFiles().get(i).getType();
				if (type1 == num) {
					names.add(accidentDetailInfo.getMsg().getAccident().getFiles().get(i).getName());
				}
			}
			return names;
		}else {
			ArrayList<String> replynames = new ArrayList<>();
			for (int i = 0; i < accidentDetailInfo.getMsg().getAccident().getReplyFiles().size(); i++) {
				int type1 = accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(i).getType();
				if (type1 == num) {
					replynames.add(accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(i).getName());
				}
			}
			return replynames;
		}
	}

}
