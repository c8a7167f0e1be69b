/*
 * Shows the read-only detail page of one task loaded from the server. initData takes the task id
 * from the "riskId" extra and sends an authorized GET with inspect_alone=1. On a successful reply
 * it parses the body into TaskDetailInfo, fills the header fields and the archive-form list, then
 * calls initPage. initPage fills the file, inspection, template, reply and drawing sections and
 * then calls setLinkFloor. taskEntity is the shared state: the success callback sets it, and the
 * share, QR, standard and list-item handlers read it later. A failed or empty load shows the base
 * page's no-network or no-data state, and reload runs initData again.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.TaskDetailInfo;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.DrawFile;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.FilesEntity;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.InspectionFileBean;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.JianweiTemplate;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.ReplyFilesEntity;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.TemplatesEntity;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.TemplatesEntity.MimesEntity;
import com.mellania.ejianli.bean.TaskDetailInfo.MsgEntity.TaskEntity.UsersEntity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.jlhl.task.LinkFloorListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.AddTemplateView;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyCheckBox;
import com.mellania.util.DesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lidroid.xutils.BitmapUtils;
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

public class TaskDetail extends BaseActivity implements OnClickListener{

	/**
	 * Header text views. The success callback fills them from taskEntity; a view keeps its layout
	 * text when the matching value is null.
	 */
	private TextView tv_title_task_detail,tv_time_task_detail_history,tv_people_task_detail,
	tv_content_task_detail,tv_assign_time_task,tv_com_time_task;
	/**
	 * fv lists reply files, fv_moban lists work templates, and fv_baoyanziliao lists inspection
	 * materials whose type is not "15".
	 */
	private FujianView fv,fv_moban,fv_baoyanziliao;
	/**
	 * Lists the task's bj_mimes archive forms. The add button is hidden, so the list is view/open
	 * only.
	 */
	private AddTemplateView atfv_guidang;
	private String taskId;
	/**
	 * Raw response body, kept as received after each successful HTTP reply.
	 */
	private String jsoninfo;
	/**
	 * ll_draw_list holds one thumbnail per entry in taskEntity.maps, inside the horizontal
	 * scroller hsv_draw.
	 */
	private LinearLayout ll_draw_list,ll_parent_draw;
	private HorizontalScrollView hsv_draw;
	private ScrollView sv;
	/**
	 * Shows the task's own files grouped by media kind, with per-kind long-click listeners.
	 */
	private AddFileView adv;
	/**
	 * Linked-floor indicator. setLinkFloor forces it on and disables it when linked tasks exist.
	 */
	private MyCheckBox mcb_guanlian_floor;
	private TextView tv_set_guanlian_floor;
	/**
	 * Lists only inspection files whose type is "15". fv_baoyanziliao takes the rest.
	 */
	private FujianView fv_baoyanziliao_moban;
	/**
	 * Main-thread handler. It posts scroll calls so they run after the views just added have been
	 * laid out.
	 */
	private Handler handler = new Handler();
	private TaskDetailInfo taskDetailInfo;
	/**
	 * Task parsed from the latest successful response. It stays null until the first load
	 * succeeds, and every click handler that reads it depends on that.
	 */
	private TaskEntity taskEntity;
	/**
	 * Task result text. It is sent as the share content in onRight1Click.
	 */
	private String car_content;
	private List<FilesEntity> files;
	private TextView tv_inspection_time;
	private LinearLayout ll_erweima;
	private TextView tv_inspection_user_name;
	private TextView tv_inspection_content;
	private LinearLayout ll_inspection_time;
	private LinearLayout ll_inspection_user_name;
	private TextView tv_standard;

	private LinearLayout ll_content;

	private LinearLayout ll_guanlian_floor_parent;
	/**
	 * Created on the first QR dialog and reused after that.
	 */
	private BitmapUtils bitmapUtils;

	private TextView tv_task_des;

	private LinearLayout ll_task_des;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the layout must be set before bindViews can find views, and the views
		// must be bound before initData or the listeners touch them.
		setViewTitleAndLoad(R.layout.activity_task_detail);
		bindViews();
        initData();
        // The listeners are attached before the asynchronous response arrives. They read
        // taskEntity only when clicked.
        bindListeners();
	}
	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_title_task_detail = (TextView) findViewById(R.id.tv_title_task_detail);
		tv_time_task_detail_history = (TextView) findViewById(R.id.tv_time_task_detail_history);
		tv_com_time_task = (TextView) findViewById(R.id.tv_com_time_task);
		tv_assign_time_task = (TextView) findViewById(R.id.tv_assign_time_task);
		ll_inspection_time = (LinearLayout) findViewById(R.id.ll_inspection_time);
		tv_inspection_time = (TextView) findViewById(R.id.tv_inspection_time);
		ll_erweima = (LinearLayout) findViewById(R.id.ll_erweima);
		tv_people_task_detail = (TextView) findViewById(R.id.tv_people_task_detail);
		tv_content_task_detail = (TextView) findViewById(R.id.tv_content_task_detail);
		ll_inspection_user_name = (LinearLayout) findViewById(R.id.ll_inspection_user_name);
		tv_inspection_user_name = (TextView) findViewById(R.id.tv_inspection_user_name);
		tv_inspection_content = (TextView) findViewById(R.id.tv_inspection_content);
		adv = (AddFileView) findViewById(R.id.adv);
		ll_parent_draw = (LinearLayout) findViewById(R.id.ll_parent_draw);
		hsv_draw = (HorizontalScrollView) findViewById(R.id.hsv_draw);
		ll_draw_list = (LinearLayout) findViewById(R.id.ll_draw_list);
		fv = (FujianView) findViewById(R.id.fv);
		fv_moban = (FujianView) findViewById(R.id.fv_moban);
		fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);
		fv_baoyanziliao_moban = (FujianView) findViewById(R.id.fv_baoyanziliao_moban);
		tv_standard = (TextView) findViewById(R.id.tv_standard);
		atfv_guidang = (AddTemplateView) findViewById(R.id.atfv_guidang);
		ll_guanlian_floor_parent = (LinearLayout) findViewById(R.id.ll_guanlian_floor_parent);
		mcb_guanlian_floor = (MyCheckBox) findViewById(R.id.mcb_guanlian_floor);
		tv_set_guanlian_floor = (TextView) findViewById(R.id.tv_set_guanlian_floor);
		ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
		tv_task_des = (TextView) findViewById(R.id.tv_task_des);
	}

	/**
	 * Attaches the QR-code and acceptance-standard click handlers. Both dereference taskEntity, so
	 * they work only after a load has succeeded.
	 */
	private void bindListeners() {
		ll_erweima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// baseUrl stays empty when the host has no "/api" segment, and the page path is
				// then used without a host.
				String baseUrl = "";
				if (ConstantUtils.base_url_host.contains("/api")) {
					// Cuts the host at its last "/api". For example, "prefix/api/v1" becomes
					// "prefix", and the web page path is appended to that.
					baseUrl = ConstantUtils.base_url_host.substring(0, ConstantUtils.base_url_host.lastIndexOf("/api"));
				}
				// The numeric task id is turned into a string and encrypted with
				// DesUtils.encryptDES under a fixed key. The result goes in as the taskId query
				// value.
				String baomingUrl = baseUrl+"/web/new_client/view/task_module/task_details.html?taskId="+ DesUtils.encryptDES(taskEntity.getProject_task_id()+"", "DES_KEY_PLACEHOLDER");
				UtilLog.e("tag", baomingUrl);
				showErweimaDialog(baomingUrl.trim());
			}
		});
		tv_standard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the acceptance-standard file by URL and display name. initData hides this
				// view when the URL is empty.
				Util.openAllFile(context, taskEntity.acceptance_standards, taskEntity.acceptance_standards_name);
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id",
				null);
		Intent share = new Intent(this, ShareUserListActivity.class);
		share.putExtra("car_title", taskEntity.getTask_name());
		share.putExtra("car_type", "2");
		share.putExtra("car_id", taskEntity.getProject_task_id() + "");
		share.putExtra("car_group_id", car_group_id);
		share.putExtra("car_content", car_content);
		startActivity(share);
	}

	/**
	 * Fetches the task and fills the page. Each outcome ends in a load state: success, no data (a
	 * non-200 errcode or no task), or no network (an HTTP failure or JSON parse error).
	 */
	private void initData() {
		// Puts the page into its loading state until one of the callbacks below replaces it.
		loadStart();
		Intent intent = getIntent();
		String proname = SpUtils.getInstance(getApplicationContext()).getString("proname", null);
		// The task id arrives under the "riskId" extra and becomes the last path segment of the
		// request URL.
		taskId = intent.getStringExtra("riskId");
		setBaseTitle("任务详情" + proname);
		// The stored token is sent as the Authorization header exactly as saved.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getTaskResult + "/" + taskId;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("inspect_alone", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network or HTTP failure. loadNonet shows the retry state, and onReloadClick then
				// calls initData again.
				UtilLog.e("tag", arg1.toString());
				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					jsoninfo = responseInfo.result;
					// getString also returns a numeric errcode as text, so both 200 and "200" pass
					// the string comparison.
					String errcode = json.getString("errcode");
					if (errcode.equals("200")) {
						taskDetailInfo = JsonUtils.ToGson(responseInfo.result, TaskDetailInfo.class);
						taskEntity = taskDetailInfo.getMsg().getTask();
						if (taskEntity != null) {
							loadSuccess();

							// The assignment comment row is shown only when there is text, which
							// avoids an empty labelled block.
							if(StringUtil.isNullOrEmpty(taskEntity.assign_comment)){
								ll_task_des.setVisibility(View.GONE);
							}else{
								ll_task_des.setVisibility(View.VISIBLE);
								tv_task_des.setText(taskEntity.assign_comment);
							}
							// Builds one DefineFile per archive form in the same order as
							// bj_mimes. The item-click handler relies on this to map a position
							// straight back into bj_mimes.
							if(Util.isListNotNull(taskEntity.bj_mimes)){
								//归档表格
								atfv_guidang.setText("建委归档表:");
								//自己添加表格隐藏
								atfv_guidang.setAddVisible(View.GONE);
								atfv_guidang.setVisibility(View.VISIBLE);
								
								List<DefineFile> jianweiFileList = new ArrayList<>();
								for (JianweiTemplate currentTemplate : taskEntity.bj_mimes) {
									DefineFile defineFile = new DefineFile();
									//组装一下数据，
									String template_name;
									// The display name adds the standard id after a space when
									// present. For example, mime_name "Form A" with standard_id
									// "S1" gives "Form A S1"; without a standard id it is just
									// "Form A".
									if(!StringUtil.isNullOrEmpty(currentTemplate.standard_id)){
										template_name = currentTemplate.mime_name+" "+currentTemplate.standard_id;
									}else{
										template_name = currentTemplate.mime_name;
									}
									defineFile.name = template_name;
									defineFile.fileId = currentTemplate.bj_template_id;
									//不允许选择。
									defineFile.isCanSelect = false;
									defineFile.iconResId = R.drawable.jianwei_guidang_icon;
									jianweiFileList.add(defineFile );
								}
								
								atfv_guidang.setData(TaskDetail.this,jianweiFileList);
								
								atfv_guidang.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
										// The position indexes bj_mimes directly, which is valid
										// because the list above has exactly one entry per form.
										JianweiTemplate template = taskEntity.bj_mimes.get(position);
										String template_name;
										if(!StringUtil.isNullOrEmpty(template.standard_id)){
											template_name = template.mime_name+" "+template.standard_id;
										}else{
											template_name = template.mime_name;
										}
										// A form opens in edit mode only when it has a modify URL
										// and report_status is 0. Every other case opens the
										// read-only view at the task's template_detail_api URL.
										if(!StringUtil.isNullOrEmpty(template.special_modify_url)&&template.report_status==0){
											//跳转到建委的网页模板修改
											Intent intent = new Intent(context, JianweiWebViewActivity.class);
											intent.putExtra("isAdd", true);
											intent.putExtra("bj_template_id", template.bj_template_id);
											intent.putExtra("template_name", template_name);
											intent.putExtra("url", template.special_modify_url);
											intent.putExtra("bj_mime_id", template.bj_mime_id);
											// The project id comes from preferences and is an
											// empty string when it was never saved.
											String project_id = SpUtils.getInstance(context).getString("projectid",
													"");
											intent.putExtra("project_id", project_id);
											intent.putExtra("module_code", template.module_code);
											intent.putExtra("module_fk_id", taskEntity.project_task_id+"");
											startActivity(intent);
										}else{
											//跳转到只展示的地方
											Intent intent = new Intent(context, JianweiWebViewActivity.class);
											intent.putExtra("isAdd", false);
											intent.putExtra("bj_mime_id", template.bj_mime_id);
											intent.putExtra("template_name", template_name);
											intent.putExtra("url", taskEntity.template_detail_api);
											startActivity(intent);
										}
									}
								});
							}else{
								atfv_guidang.setVisibility(View.GONE);
							}
							// The standard link is only ever hidden here. When a URL exists, the
							// view keeps its layout visibility.
							if(StringUtil.isNullOrEmpty(taskEntity.acceptance_standards)){
								tv_standard.setVisibility(View.GONE);
							}
							String taskname = taskEntity.getTask_name();
							String finishtime = taskEntity.getReal_finish_time();
							// The QR entry is shown only for a positive constructor_visible value.
							if(taskEntity.constructor_visible>0){
								ll_erweima.setVisibility(View.VISIBLE);
							}else{
								ll_erweima.setVisibility(View.GONE);
							}

							// Each date is reformatted with the ZI_YMD pattern. A null value
							// leaves that view unchanged.
							if (finishtime != null) {
								tv_time_task_detail_history.setText(TimeTools.parseTime(finishtime, TimeTools.ZI_YMD));
							}
							String assign_time = taskEntity.getAssign_time();
							String confirmed_time = taskEntity.getConfirmed_time();
							if (finishtime != null) {
								tv_time_task_detail_history.setText(TimeTools.parseTime(finishtime, TimeTools.ZI_YMD));
							}
							if (assign_time != null) {
								tv_assign_time_task.setText(TimeTools.parseTime(assign_time, TimeTools.ZI_YMD));
							}

							if (confirmed_time != null) {
								tv_com_time_task.setText(TimeTools.parseTime(confirmed_time, TimeTools.ZI_YMD));
							}
							
							List<UsersEntity> lists = new ArrayList<TaskDetailInfo.MsgEntity.TaskEntity.UsersEntity>();
							lists = taskEntity.getUsers();
							StringBuilder strName = new StringBuilder("");
							// Each user name is followed by a space, so users "A" and "B" display
							// as "A B ".
							for (int i = 0; i < lists.size(); i++) {
								strName = strName.append(lists.get(i).getName() + " ");
							}
							tv_title_task_detail.setText(taskname);
							tv_people_task_detail.setText(strName);
							// The result text follows the "detail description" label. A null
							// result is appended as the text "null".
							tv_content_task_detail.setText("详情描述：" + taskEntity.getResult());
							files = taskEntity.getFiles();
							List<ReplyFilesEntity> replyFilesEntities = taskEntity.getReplyFiles();
							
							car_content = taskEntity.getResult();
							// initPage runs only after taskEntity is set, because every section it
							// fills reads from it.
							initPage();
						} else {
							// ＝＝＝＝＝＝暂无任务
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}

			}

		});
	}
	
	/**
	 * Fills every file section from taskEntity. Each section is hidden when its source list is
	 * empty, so a reload does not show stale sections. It finishes by scrolling to the top and
	 * setting the linked-floor row.
	 */
	private void initPage(){
		// Showing the share icon only here means sharing is offered only after a successful load.
		setRight1ResouceId(R.drawable.share);
		// Status "2" means inspected, and only then are the inspection time, inspector and remark
		// shown. Any other value, including null, hides all three.
		if("2".equals(taskEntity.inspection_status)){
			//已验证
			ll_inspection_time.setVisibility(View.VISIBLE);
			ll_inspection_user_name.setVisibility(View.VISIBLE);
			tv_inspection_content.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(taskEntity.inspection_time)){
				tv_inspection_time.setText(TimeTools.parseTime(taskEntity.inspection_time, TimeTools.ZI_YMD));
			}
			tv_inspection_user_name.setText(taskEntity.inspection_user_name+"");
			tv_inspection_content.setText("报验备注：" + taskEntity.inspection_comment);
		}else{
			//未验证
			ll_inspection_time.setVisibility(View.GONE);
			ll_inspection_user_name.setVisibility(View.GONE);
			tv_inspection_content.setVisibility(View.GONE);
		}
		if (Util.isListNotNull(taskEntity.files)) {
			if(Util.isListNotNull(taskEntity.files)){
				//包含了图片、视频、音频、文件。
				boolean isExsitPic = false;
				boolean isExsitShipin = false;
				boolean isExsitYinpin = false;
				//长按事件
				List<OnLongClickListener> picLongClickListenerList = new ArrayList<>();
				List<OnLongClickListener> shipinLongClickListenerList = new ArrayList<>();
				List<OnLongClickListener> yinpinLongClickListenerList = new ArrayList<>();
				
				List<DefineFile> defineFileList = new ArrayList<>();
				for(int i = 0;i< taskEntity.files.size();i++){
					final FilesEntity file = taskEntity.files.get(i);
					// getFileType results 0, 1 and 2 are image, video and audio, as the comments
					// mark. Files of any other type still get a DefineFile but no long-click
					// listener.
					if(Util.getFileType(file.mime)==0){
						//图片
						isExsitPic = true;
						//长按事件
						OnLongClickListener onLongClickListener = new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View arg0) {
								if(!StringUtil.isNullOrEmpty(file.template_type_id)){
									Util.showTextDialog(context, "归档信息", file.template_type_name);
								}
								return true;
							}
						};
						// Each per-kind list holds listeners in the order that files of that kind
						// appear in taskEntity.files.
						picLongClickListenerList.add(onLongClickListener);
						
					}else if(Util.getFileType(file.mime)==1){
						//视频
						isExsitShipin = true;
						OnLongClickListener onLongClickListener = new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View arg0) {
								if(!StringUtil.isNullOrEmpty(file.template_type_id)){
									Util.showTextDialog(context, "归档信息", file.template_type_name);
								}
								return true;
							}
						};
						shipinLongClickListenerList.add(onLongClickListener);
						
					}else if(Util.getFileType(file.mime)==2){
						//音频
						isExsitYinpin = true;
						OnLongClickListener onLongClickListener = new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View arg0) {
								if(!StringUtil.isNullOrEmpty(file.template_type_id)){
									Util.showTextDialog(context, "归档信息", file.template_type_name);
								}
								return true;
							}
						};
						yinpinLongClickListenerList.add(onLongClickListener);
						
					}
					DefineFile defineFile = new DefineFile();
					defineFile.mime = file.mime;
					defineFile.name = file.name;
					defineFile.fileId = file.task_mime_id+"";
					// A file with a template_type_id is archived: it gets the archive badge and
					// cannot be selected. All other files stay selectable.
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
						defineFile.isCanSelect = false;
					}else{
						defineFile.isCanSelect = true;
					}
					defineFileList.add(defineFile );
				}
				
				
				//先可见
				adv.setVisibility(View.VISIBLE);
				
				adv.setPicType(false, false, false, false);
				adv.setShipinType(false, false, false, false);
				adv.setYinpinType(false, false, false, false);
				
				// The three flags tell the view which media groups have at least one file.
				adv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
				
				
				//设置长按事件。
				adv.setLongClickDialg(picLongClickListenerList, shipinLongClickListenerList, yinpinLongClickListenerList);
				
				
			}else{
				//不可见
				adv.setVisibility(View.GONE);
			}
		} else {
			//不可见
			adv.setVisibility(View.GONE);
		}
		
		// Inspection files are split on type "15". This pass keeps every file except those, and
		// the pass below keeps only those.
		if(Util.isListNotNull(taskEntity.inspectFiles)){
			final List<InspectionFileBean> inspectionFileList = new ArrayList<>();
			List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
			for(InspectionFileBean file:taskEntity.inspectFiles){
				if(!"15".equals(file.type)){
					// inspectionFileList grows in step with baoyanFileList, so a long-click
					// position indexes the same file in both.
					inspectionFileList.add(file);
					DefineFile defineFile = new DefineFile();
					defineFile.mime = file.mime;
					defineFile.name = file.name;
					defineFile.fileId = file.task_mime_id+"";
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						//带归档标记，并且不可选择。
						defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
						defineFile.isCanSelect = false;
					}else{
						defineFile.isCanSelect = true;
					}
					baoyanFileList.add(defineFile);
				}
			}
			fv_baoyanziliao.setOnItemLongClickListener(new OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos,
						long arg3) {
					InspectionFileBean file = inspectionFileList.get(pos);
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						Util.showTextDialog(context, "归档信息", file.template_type_name);
					}
					return true;
				}
			});
			fv_baoyanziliao.setVisibility(View.VISIBLE);
			fv_baoyanziliao.setData(this, baoyanFileList, false,false,0);
			fv_baoyanziliao.setCopyButtonVisivble(View.GONE);
		}else{
			fv_baoyanziliao.setVisibility(View.GONE);
		}
		// The label is set whether or not the list is visible.
		fv_baoyanziliao.setText("报验资料：");
		if(Util.isListNotNull(taskEntity.inspectFiles)){
			final List<InspectionFileBean> mobanFileList = new ArrayList<>();
			List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
			for(InspectionFileBean file:taskEntity.inspectFiles){
				if("15".equals(file.type)){
					mobanFileList.add(file);
					DefineFile defineFile = new DefineFile();
					defineFile.mime = file.mime;
					defineFile.name = file.name;
					defineFile.fileId = file.task_mime_id+"";
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						//带归档标记，并且不可选择。
						defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
						defineFile.isCanSelect = false;
					}else{
						defineFile.isCanSelect = true;
					}
					baoyanFileList.add(defineFile);
				}
			}
			fv_baoyanziliao_moban.setVisibility(View.VISIBLE);
			fv_baoyanziliao_moban.setData(this, baoyanFileList, false,false,0);
			fv_baoyanziliao_moban.setCopyButtonVisivble(View.GONE);
			fv_baoyanziliao_moban.setOnItemLongClickListener(new OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos,
						long arg3) {
					InspectionFileBean file = mobanFileList.get(pos);
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						Util.showTextDialog(context, "归档信息", file.template_type_name);
					}
					return true;
				}
			});
			
		}else{
			fv_baoyanziliao_moban.setVisibility(View.GONE);
		}
		fv_baoyanziliao_moban.setText("报验表：");
		
		// task_belong 0 labels the template list as work points. Any other value labels it as work
		// forms.
		if(taskEntity.task_belong==0){
			fv_moban.setText("工作要点:");
		}else{
			fv_moban.setText("工作表格:");
		}
		if(Util.isListNotNull(taskEntity.templates)){
			//工作表格
			fv_moban.setVisibility(View.VISIBLE);
			// Counts the templates that have at least one attached mime. This count decides how
			// the list below is built.
			int count = 0;
			for(int i= 0;i<taskEntity.templates.size();i++){
				TemplatesEntity templatesEntity = taskEntity.templates.get(i);
				if(templatesEntity.mimes!=null&&templatesEntity.mimes.size()>0){
					//有图片描述
					count++;
				}
			}
			List<DefineFile> defineFileList = new ArrayList<>();
			final List<TemplatesEntity> mobanTemplateList = new ArrayList<>();
			for (int i = 0; i < taskEntity.templates.size(); i++) {
				// Templates without a file are skipped in both modes.
				if (TextUtils.isEmpty(taskEntity.templates.get(i).file)) {

				} else {
					// With no mimes anywhere, each template that has a file adds one entry. Once
					// any template has mimes, only templates with mimes add entries, one per mime.
					// For example, T1 has a file and 2 mimes and T2 has a file and none: count is
					// 1, T1 adds 2 entries and T2 adds none.
					if (count == 0) {
						//没有图片
						TemplatesEntity template = taskEntity.templates.get(i);
						DefineFile defineFile = new DefineFile();
						defineFile.mime = template.file;
						defineFile.name = template.name;
						defineFile.fileId = template.template_id+"";
						if(!StringUtil.isNullOrEmpty(template.template_type_id)){
							defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
							defineFile.isCanSelect = false;
						}else{
							defineFile.isCanSelect = true;
						}
						defineFileList.add(defineFile);
						mobanTemplateList.add(template);
					} else if (taskEntity.templates.get(i).mimes != null) {
						//有图片
						for (int j=0;j<taskEntity.templates.get(i).mimes.size();j++) {
							MimesEntity mime = taskEntity.templates.get(i).mimes.get(j);
							DefineFile defineFile = new DefineFile();
							defineFile.mime = mime.mime;
							defineFile.name = mime.name;
							defineFile.fileId = mime.template_id+"";
							if(!StringUtil.isNullOrEmpty(mime.template_type_id)){
								defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
								defineFile.isCanSelect = false;
							}else{
								defineFile.isCanSelect = true;
							}
							defineFileList.add(defineFile);
							// The parent template is added once per mime, so the positions stay
							// aligned with defineFileList. A long-click on a mime therefore shows
							// its template's archive name.
							mobanTemplateList.add(taskEntity.templates.get(i));
						}
					}
				}
			}
			
			fv_moban.setData(this, defineFileList, false,false,0);
			fv_moban.setCopyButtonVisivble(View.GONE);
			fv_moban.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long id) {
					TemplatesEntity template = mobanTemplateList.get(pos);
					if(!StringUtil.isNullOrEmpty(template.template_type_id)){
						Util.showTextDialog(context, "归档信息", template.template_type_name);
					}
					return true;
				}
			});
			
		}else{
			fv_moban.setVisibility(View.GONE);
		}
		
		if(Util.isListNotNull(taskEntity.replyFiles)){
			List<DefineFile> defineFileList = new ArrayList<>();
			for(ReplyFilesEntity file:taskEntity.replyFiles){
				DefineFile defineFile = new DefineFile();
				defineFile.mime = file.mime;
				defineFile.name = file.name;
				defineFile.fileId = file.task_mime_id+"";
				if(!StringUtil.isNullOrEmpty(file.template_type_id)){
					defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
					defineFile.isCanSelect = false;
				}else{
					defineFile.isCanSelect = true;
				}
				
				defineFileList.add(defineFile);
			}
			fv.setVisibility(View.VISIBLE);
			fv.setData(this, defineFileList, false,false,0);
			fv.setCopyButtonVisivble(View.GONE);
			fv.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long id) {
					// Indexes replyFiles directly, since the list built above has one entry per
					// reply file in the same order.
					ReplyFilesEntity file = taskEntity.replyFiles.get(pos);
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						Util.showTextDialog(context, "归档信息", file.template_type_name);
					}
					return true;
				}
			});
		}else{
			fv.setVisibility(View.GONE);
		}
		
		// Each drawing is appended as a thumbnail. The ones already in ll_draw_list stay there.
		if(taskEntity.maps!=null&&taskEntity.maps.size()>0){
			for(DrawFile file:taskEntity.maps){
				addDrawListImageView(file,taskEntity.project_task_id);
			}
		}
		// Posted so that the scroll to the top runs after the sections above are laid out.
		// Scrolling right away would act on the old content height.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		setLinkFloor();
	}
	/**
	 * 设置关联楼层
	 */
	private void setLinkFloor() {
		// Linked tasks turn the row into a read-only display: the checkbox shows on but cannot be
		// toggled, and "details" opens the list in uneditable mode.
		if (Util.isListNotNull(taskEntity.linkTasks)) {
			ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
			tv_set_guanlian_floor.setVisibility(View.VISIBLE);
			mcb_guanlian_floor.setStateOn(true);
			mcb_guanlian_floor.setCanUse(false);
			tv_set_guanlian_floor.setText("详情");
			tv_set_guanlian_floor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, LinkFloorListActivity.class);
					intent.putExtra("pageType",UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE);
					// The cast to Serializable succeeds only if the runtime list object implements
					// Serializable.
					intent.putExtra("selectLinkList", (Serializable) taskEntity.linkTasks);
					startActivity(intent);
				}
			});
		} else {
			ll_guanlian_floor_parent.setVisibility(View.GONE);
		}
	}
	/**
	 * Adds one clickable thumbnail for a drawing file to ll_draw_list. Every thumbnail uses the
	 * same fixed history_draw icon with its upload mark shown. A tap opens the file with a viewer
	 * chosen by its getFileType code.
	 */
	private void addDrawListImageView(final TaskDetailInfo.MsgEntity.TaskEntity.DrawFile file,final int project_task_id) {
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		UtilLog.e("tag", "pic的高度" + view.getHeight());
		// Each thumbnail gets a 10dp gap on its right, converted to pixels for the current screen
		// density.
		params.rightMargin = Util.dip2px(context, 10);
		tv_des.setVisibility(View.GONE);
		iv.setImageResource(R.drawable.history_draw);
		iv_select.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		ll_draw_list.addView(view, params);
		// Posted so that the scroll to the end runs after the new child is laid out, keeping the
		// newest thumbnail in view.
		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_draw.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
		// The tag holds this thumbnail's index among the children of ll_draw_list.
		view.setTag(ll_draw_list.getChildCount() - 1);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int fileType = Util.getFileType(file.mime);
				// Type 4 opens the PDF viewer in look-only mode: stamping and comments are off,
				// and the page is tied to this task as module type "3".
				if(fileType==4){
					Intent intent = new Intent(TaskDetail.this.context, WorkCommunicatePDFActivity.class);
					intent.putExtra("url_path", file.mime);
					intent.putExtra("pdf_name", file.mime_name);
					if(!StringUtil.isNullOrEmpty(file.file_type+"")){
						intent.putExtra("file_type",file.file_type+"");
					}
					if(!StringUtil.isNullOrEmpty(file.file_id+"")){
						intent.putExtra("file_id", file.file_id);
					}
					intent.putExtra("assign_guajie", false);
					intent.putExtra("from_measure", false);
					//是否长按显示盖章的选项。
					intent.putExtra("showguajie",false);
					intent.putExtra("module_id", project_task_id+"");
					intent.putExtra("module_type", "3");
					//不可添加意见
					intent.putExtra("is_only_look", true);
					startActivity(intent);
				}else if(fileType==0){
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(file.mime);

					Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
					Bundle imgBundle = new Bundle();

					imgBundle.putSerializable("imgPath", urlList);

					imgBundle.putInt("startIndex", 0);
					imgintent.putExtras(imgBundle);
					startActivity(imgintent);
				}else if(fileType==3){
					Util.downAndOpenActivity(context, 3, file.mime);
				}else if(fileType==5){
					Util.downAndOpenActivity(context, 5, file.mime);
				}else if(fileType==7){
					Util.downAndOpenActivity(context, 7, file.mime);
				}else{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(file.mime);
					intent.setData(content_url);
					Util.openSanfangIntent(context, intent);
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared ActivityCollector registry when it is destroyed.
		ActivityCollector.removeActivity(this);
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * 显示二维码
	 */
	private void showErweimaDialog(String imagePath) {

		if(bitmapUtils==null){
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is resized and given content, because its window
		// layout is applied when it is shown.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 60dp. For example, a 1080px screen at density
		// 3 gives 1080 - 180 = 900px.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_erweima);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		ImageView	iv_erweima_pic = (ImageView) window.findViewById(R.id.iv_erweima_pic);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		//配置中间的icon图标
		try {
			// If QR encoding throws WriterException, the dialog still stays open with an empty
			// image and its close button.
			Bitmap bitmap = Util.createCode(this, imagePath, R.drawable.dhytlogo, BarcodeFormat.QR_CODE);
			iv_erweima_pic.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
