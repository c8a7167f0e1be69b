/*
 * Shows the details of one assigned task, fetched by id, and lets the user pass or reject it.
 * onCreate reads the task id from the intent, finds the views, wires the listeners, then getDatas
 * sends an authorized GET. On success the parsed FhysTaskDetails is stored in fhysTaskDetails and
 * initPage fills every section from it. The communicate button and onRight1Click read
 * fhysTaskDetails, so they depend on a load having finished. Pass and reject both open
 * showEditDialog, which requires a reason and then calls submit to PUT the decision; a 200 reply
 * returns RESULT_OK and closes the page.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.FhysTaskDetails;
import com.mellania.ejianli.bean.FhysTaskDetails.Building;
import com.mellania.ejianli.bean.FhysTaskDetails.CopyTemplate;
import com.mellania.ejianli.bean.FhysTaskDetails.ReplyFile;
import com.mellania.ejianli.bean.FhysTaskDetails.User;
import com.mellania.ejianli.bean.GetIndividualSummaryById;
import com.mellania.ejianli.bean.GetIndividualSummaryById.Task;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我分配的任务 任务详情
 */
public class MyAssignTaskDetailsActivity extends BaseActivity {

	private TextView tv_task_name;//任务名称
	private TextView tv_state;//状态
	private TextView tv_task_type;//任务类型
	private TextView tv_time;//期望完成的时间
	private TextView tv_excuter_name;//执行人名称
	private TextView tv_xiezhuren;//协助人
	private ImageView iv_communicate;//与协助人沟通
	private TextView tv_task_des;//任务描述
	private TextView tv_remark, tv_remark_tag;//备注
	private LinearLayout ll_moban_parent;//模板的父容器
	private HorizontalScrollView hsv_moban;//模板的水平滑动布局
	private LinearLayout ll_moban_list;//模板的父容器
	private LinearLayout ll_pic_parent;//图片的父容器
	private HorizontalScrollView hsv_pic;//图片的水平滑动布局
	private LinearLayout ll_pic_list;//图片的父容器
	private LinearLayout ll_yinpin_parent;//音频的父容器
	private HorizontalScrollView hsv_yinpin;//音频的水平滑动布局
	private LinearLayout ll_yinpin_list;//音频的父容器
	private LinearLayout ll_shipin_parent;//视频的父容器
	private HorizontalScrollView hsv_shipin;//视频的水平滑动布局
	private LinearLayout ll_shipin_list;//视频的父容器
	private TextView tv_zhuzeren;//执行人
	private LinearLayout ll_bottom;//底部整个容器
	private LinearLayout ll_operate;//底部的按钮
	private Button bt_reject,bt_pass;
	private BitmapUtils bitmapUtils;
	private LinearLayout ll_zhuzeren;
	private TextView tv_xiezhuren_tag;
	private TextView tv_task_des_tag;
	private FujianView fv_moban;
	private FujianView fv_fujian;
	/**
	 * Read from the intent extra of the same name. It forms the last path segment of the GET URL
	 * and is sent back in the body of submit.
	 */
	private String individual_acceptan_task_id;
	/**
	 * Null until the first successful load; it is replaced on each later successful reload.
	 */
	private FhysTaskDetails fhysTaskDetails;
	/**
	 * Every path passed to addPictureImageView is appended here, and each picture item's click
	 * hands the whole list on. yinpinList and shipinList below work the same way for their own add
	 * methods.
	 */
	private ArrayList<String> picList=new ArrayList<>();
	private ArrayList<String> yinpinList=new ArrayList<>();
	private ArrayList<String> shipinList=new ArrayList<>();
	private ImageButton ib_communicate;
	/**
	 * Used to post scroll-to-end requests so they run after the newly added item has been laid
	 * out.
	 */
	private Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.fhys_my_assign_task_details);
		// The id must be read before getDatas builds the URL, and bindViews must run before
		// bindListeners, because the listeners are attached to the views it finds.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}
	/**
	 * 得到上个页面传来的intent
	 */
	private void fetchIntent(){
		// If the extra is absent this is null, and the string concatenation in getDatas then puts
		// the text "null" in the URL.
		individual_acceptan_task_id = getIntent().getStringExtra("individual_acceptan_task_id");
		
	}

	private void initDatas() {
		setBaseTitle("任务详情");
		// Used only for picture paths that start with "http". The same drawable serves as both the
		// loading and the failed placeholder.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
	}
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		iv_communicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the contact list passed to CommunicationListActivity from the task's
				// users, with the assigner added if missing.
				List<Task.User> userList=new ArrayList<Task.User>();
				// Set when any user's id equals fhysTaskDetails.assigner. It decides whether a
				// separate assigner entry is appended after the loop.
				boolean isUserExsitAssigner=false;//分配人是否在协助人中
				if(fhysTaskDetails.users!=null){
					for (User user : fhysTaskDetails.users) {
						if(user.user_id.equals(fhysTaskDetails.assigner)){//协助人中包含分配人
							isUserExsitAssigner=true;
							// Also marks the source user object, so the flag stays set inside
							// fhysTaskDetails for later clicks.
							user.isAssigner=true;
						}
						Task.User chuandiUser=new GetIndividualSummaryById.Task.User();
						chuandiUser.user_id=user.user_id;
						chuandiUser.name=user.name;
						// is_keyperson is numeric on this side and a string on Task.User;
						// appending "" turns 0 into "0".
						chuandiUser.is_keyperson=user.is_keyperson+"";//是否是关键人
						chuandiUser.isAssigner=user.isAssigner;
						chuandiUser.user_pic=user.user_pic;
						userList.add(chuandiUser);
					}
				}
				// The assigner is appended last with is_keyperson "-1" and isAssigner true, so the
				// assigner is in the list whether or not they are also a helper.
				if(!isUserExsitAssigner){//协助人中不包含分配人，需加入分配人到沟通列表中
					Task.User assignUser=new Task.User();
					assignUser.user_id=fhysTaskDetails.assigner;
					assignUser.is_keyperson="-1";
					assignUser.name=fhysTaskDetails.assigner_name;
					assignUser.user_pic=fhysTaskDetails.assigner_pic;
					assignUser.isAssigner=true;
					userList.add(assignUser);
				}
				Intent communication=new Intent(context,CommunicationListActivity.class);
				// The list goes under the "users" extra and the task name under "task_name".
				communication.putExtra("users", (Serializable)userList);
				communication.putExtra("task_name", fhysTaskDetails.task_name);
				startActivity(communication);
			}
		});
		// Pass and reject share one dialog; the boolean chooses the title, the empty-reason
		// message and the confirm_result sent.
		bt_pass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击通过
				showEditDialog(false);
			}
		});
		bt_reject.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog(true);
			}
		});
	}
	/**
	 * 绑定控件id
	 */
	private void bindViews() {
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
		tv_xiezhuren_tag = (TextView) findViewById(R.id.tv_xiezhuren_tag);//协助人
		tv_xiezhuren = (TextView) findViewById(R.id.tv_xiezhuren);//协助人
		tv_task_des_tag = (TextView) findViewById(R.id.tv_task_des_tag);//任务描述tag
		ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
		tv_task_des = (TextView) findViewById(R.id.tv_task_des);
		tv_remark_tag = (TextView) findViewById(R.id.tv_remark_tag);//备注
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		ll_moban_parent = (LinearLayout) findViewById(R.id.ll_moban_parent);//模板的父容器
		hsv_moban = (HorizontalScrollView) findViewById(R.id.hsv_moban);//模板的水平滑动布局
		ll_moban_list = (LinearLayout) findViewById(R.id.ll_moban_list);//模板的父容器
		ll_pic_parent = (LinearLayout) findViewById(R.id.ll_pic_parent);//附件图片的父容器
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);//附件图片 的水平滑动布局
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);//附件图片的父容器
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);//底部总布局
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);//底部的操作按钮，本页面是   驳回按钮和通过 
		bt_reject = (Button) findViewById(R.id.bt_reject);
		bt_pass = (Button) findViewById(R.id.bt_pass);
		ll_zhuzeren = (LinearLayout) findViewById(R.id.ll_zhuzeren);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		iv_communicate = (ImageView) findViewById(R.id.iv_communicate);//沟通列表的按钮
		fv_moban = (FujianView) findViewById(R.id.fv_moban);
		fv_fujian = (FujianView) findViewById(R.id.fv_fujian);//附件资料
		ll_yinpin_parent = (LinearLayout) findViewById(R.id.ll_yinpin_parent);//音频的父容器
		hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);//音频的水平滑动布局
		ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);//音频的父容器
		ll_shipin_parent = (LinearLayout) findViewById(R.id.ll_shipin_parent);//视频的父容器
		hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);//视频的水平滑动布局
		ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);//视频的父容器
	}
	private void getDatas() {
		
		loadStart();
		// The URL is the endpoint constant plus "/" plus the task id.
		String url = ConstantUtils.getIndividualTaskById+"/"+individual_acceptan_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params2 = new RequestParams();
		// The stored token is sent as the raw Authorization header value, with no prefix added.
		String token = SpUtils.getInstance(this).get("token", null);
		params2.addHeader("Authorization", token);
		httpUtils.send(HttpMethod.GET, url, params2, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Any transport failure shows the no-network state, from which onReloadClick runs
				// this request again.
				loadNonet();
				Log.i("getBqqTask", arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The loading state ends before the body is parsed. If the body is not JSON, or
				// lacks errcode or msg, the no-network state is shown.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string, so only the exact text "200" counts as
					// success. msg is itself a JSON string, and its "task" member is parsed again.
					if (str.equals("200")) {
						JSONObject msgObject = new JSONObject(msg);
						UtilLog.e("tag", msg);
						loadSuccess();
						// Only the "task" member is mapped into FhysTaskDetails; initPage must run
						// after this assignment because it reads every field from it.
						fhysTaskDetails = JsonUtils.ToGson(msgObject.getString("task"), FhysTaskDetails.class);
						initPage();
					}else {
						// A non-200 errcode is treated like a network failure, so the user gets
						// the same reload option.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}

		});
	
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload sends the same GET again with the stored id.
		getDatas();
	}
	/**
	 * The right-hand title text "原因" is set only for rejected tasks. This opens BaseEditActivity
	 * read-only (isEditable false), showing reject_reason from the loaded task.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		//驳回原因
		Intent intent =new Intent(context, BaseEditActivity.class);
		intent.putExtra("title", "驳回的原因");
		intent.putExtra("content", fhysTaskDetails.reject_reason);
		intent.putExtra("isEditable", false);
		startActivity(intent);
	}
	private void initPage() {
		tv_task_name.setText(fhysTaskDetails.task_name);
		//任务状态:5已完成,4已驳回,3待确认,2执行中,1未开始,其他为已分配
		if(fhysTaskDetails.task_status==5){
			tv_state.setText("已完成");
			// ll_bottom contains ll_operate, so a finished or rejected task shows the bottom area
			// but hides the pass and reject buttons.
			ll_bottom.setVisibility(View.VISIBLE);
			ll_operate.setVisibility(View.GONE);
		}else if(fhysTaskDetails.task_status==4){
			tv_state.setText("已驳回");
			// Only the rejected state sets the two right-hand title texts; the first one leads to
			// onRight1Click.
			setRight1Text("原因");
			setRight2Text("通知");
			ll_bottom.setVisibility(View.VISIBLE);
			ll_operate.setVisibility(View.GONE);
		}else if(fhysTaskDetails.task_status==3){
			tv_state.setText("待确认");
			ll_bottom.setVisibility(View.VISIBLE);
			// The buttons appear only for status 2 or 3 when applied_to is 1 or 2. For example,
			// status 3 with applied_to 3 shows the bottom area with no buttons.
			if(fhysTaskDetails.applied_to==1||fhysTaskDetails.applied_to==2){
				ll_operate.setVisibility(View.VISIBLE);
			}else{
				ll_operate.setVisibility(View.GONE);
			}
		}else if(fhysTaskDetails.task_status==2){
			tv_state.setText("执行中");
			ll_bottom.setVisibility(View.VISIBLE);
			if(fhysTaskDetails.applied_to==1||fhysTaskDetails.applied_to==2){
				ll_operate.setVisibility(View.VISIBLE);
			}else{
				ll_operate.setVisibility(View.GONE);
			}
		}else if(fhysTaskDetails.task_status==1){
			tv_state.setText("未开始");
			// Status 1 and every unlisted status hide the whole bottom area.
			ll_bottom.setVisibility(View.GONE);
			ll_operate.setVisibility(View.GONE);
		}else{
			tv_state.setText("已分配");
			ll_bottom.setVisibility(View.GONE);
			ll_operate.setVisibility(View.GONE);
		}

		// applied_to chooses the type label and the label of the helper row. Value 3, or any value
		// other than 1 and 2, gets "单位" and the label "执行人:".
		if(fhysTaskDetails.applied_to==1){
			tv_task_type.setText("前期");
			tv_xiezhuren_tag.setText("协助人:");
		}else if(fhysTaskDetails.applied_to==2){
			tv_task_type.setText("单体");
			tv_xiezhuren_tag.setText("协助人:");
		}else{
			tv_task_type.setText("单位");
			tv_xiezhuren_tag.setText("执行人:");
		}
		// For applied_to 2, building names are joined with commas and the trailing comma is cut.
		// For example, buildings A and B give "A,B," and then "A,B"; an empty or null list leaves
		// the string empty, which shows "无".
		if(fhysTaskDetails.applied_to==2){
			String objectContent = "";
			if (fhysTaskDetails.buildings != null && fhysTaskDetails.buildings.size() > 0) {
				for (Building building : fhysTaskDetails.buildings) {
					objectContent += building.name + ",";
				}
			}
			if(StringUtil.isNullOrEmpty(objectContent)){
				tv_excuter_name.setText("无");
			}else{
				objectContent = objectContent.substring(0, objectContent.length() - 1);
				tv_excuter_name.setText(objectContent + "");
			}
		}else if(fhysTaskDetails.applied_to==3){
			// For applied_to 3, project, unit and room are joined with single spaces. A null field
			// appears as the text "null" because of string concatenation.
			tv_excuter_name.setText(fhysTaskDetails.project_name+" "+fhysTaskDetails.unit_name+" "+fhysTaskDetails.room_code);
		}else{
			tv_excuter_name.setText("无");
		}
		
		String xiezhurenContent = "";
		String zhuzerenContent = "";
		// Users with is_keyperson 0 are collected as a comma list. Any other value replaces
		// zhuzerenContent, so if several users qualify, the last one wins.
		if (fhysTaskDetails.users != null && fhysTaskDetails.users.size() > 0) {
			for (User user : fhysTaskDetails.users) {
				if(user.is_keyperson==0){
					xiezhurenContent+=user.name+",";
				}else{
					zhuzerenContent=user.name;
				}
			}
			
		}
		// The key-person row is hidden when no user qualifies; nothing in this method makes it
		// visible again.
		if(StringUtil.isNullOrEmpty(zhuzerenContent)){
			ll_zhuzeren.setVisibility(View.GONE);
		}else{
			tv_zhuzeren.setText(zhuzerenContent);
		}
		if(!StringUtil.isNullOrEmpty(xiezhurenContent)){
			// Drops the trailing comma left by the loop, for example "C,D," becomes "C,D".
			xiezhurenContent=xiezhurenContent.substring(0, xiezhurenContent.length()-1);
			tv_xiezhuren.setText(xiezhurenContent);
		}else{
			tv_xiezhuren.setText("无");
		}
		
		
		// expected_dt is formatted through TimeTools.parseTimeYmd before display.
		tv_time.setText(TimeTools.parseTimeYmd(fhysTaskDetails.expected_dt));
		tv_task_des.setText(fhysTaskDetails.comments);
		tv_remark.setText(fhysTaskDetails.task_comment);
		
		// These local lists group the task's mimes by type: 1 goes to pictures, 2 to shipinList, 3
		// to yinpinList, and other types are skipped. The locals hide the fields of the same name;
		// the add methods below fill the fields.
		List<String> picPathList=new ArrayList<>();
		List<String> yinpinList=new ArrayList<>();
		List<String> shipinList=new ArrayList<>();
		if(fhysTaskDetails.mimes!=null&&fhysTaskDetails.mimes.size()>0){
			for (FhysTaskDetails.File file : fhysTaskDetails.mimes) {
				if(file.type==1){
					picPathList.add(file.mime);
				}else if(file.type==2){
					shipinList.add(file.mime);
				}else if(file.type==3){
					yinpinList.add(file.mime);
				}
			}
		}
		// Each media section is hidden as a whole when its type has no files; otherwise one item
		// view is added per path, in server order.
		if (picPathList.size() > 0) {
			for (String path : picPathList) {
				addPictureImageView(path);
			}
		} else {
			// 隐藏整个图片的布局
			ll_pic_parent.setVisibility(View.GONE);
		}
		if (yinpinList.size() > 0) {
			for (String path : yinpinList) {
				addYinPinView(path);
			}
		} else {
			// 隐藏整个音频的布局
			ll_yinpin_parent.setVisibility(View.GONE);
		}
		if (shipinList.size() > 0) {
			for (String path : shipinList) {
				addShiPinView(path);
			}

		} else {
			// 隐藏整个视频的布局
			ll_shipin_parent.setVisibility(View.GONE);
		}
		//模板
		List<DefineFile> mobanFileList=new ArrayList<>();
		//一份
		if(fhysTaskDetails.template!=null&&fhysTaskDetails.template.file!=null&& !StringUtil.isNullOrEmpty(fhysTaskDetails.template.file.mime)){
			DefineFile defineFile=new DefineFile();
			defineFile.mime=fhysTaskDetails.template.file.mime;
			defineFile.name=fhysTaskDetails.template.file.name;
			defineFile.fileId=fhysTaskDetails.template.file.individual_acceptan_task_mime_id+"";
			defineFile.isCanSelect=false;
			mobanFileList.add(defineFile);
		}
		//多份
		if(fhysTaskDetails.copy_template!=null&&fhysTaskDetails.copy_template.size()>0){
			for (CopyTemplate copyTemplate : fhysTaskDetails.copy_template) {
				if(!StringUtil.isNullOrEmpty(copyTemplate.copy_template)){
					DefineFile defineFile=new DefineFile();
					defineFile.mime=copyTemplate.copy_template;
					defineFile.name=copyTemplate.copy_template.substring(copyTemplate.copy_template.lastIndexOf("/")+1);
					defineFile.fileId=copyTemplate.individual_acceptan_rectification_id+"";
					defineFile.isCanSelect=false;
					mobanFileList.add(defineFile);
				}
			}
		}
		// The list is built locally and is never null here, so only its size decides whether the
		// template view shows.
		if(mobanFileList!=null&&mobanFileList.size()>0){
			fv_moban.setVisibility(View.VISIBLE);
			fv_moban.setData(this, mobanFileList, false, false,0);
			fv_moban.setCopyButtonVisivble(View.GONE);
		}else{
			fv_moban.setVisibility(View.GONE);
		}
		// The label is set in both branches, including when the view is hidden.
		fv_moban.setText("模板：");
		//附件资料
		// 执行人返回的所有附件资料
		if (Util.isListNotNull(fhysTaskDetails.replyMimes)) {
			List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
			List<ReplyFile> temporary_mimes = new ArrayList<FhysTaskDetails.ReplyFile>();
			for (ReplyFile mime : fhysTaskDetails.replyMimes) {
				temporary_mimes.add(mime);
				DefineFile define_file = new DefineFile();
				define_file.mime = mime.mime;
				define_file.name = mime.name;
				define_file.fileId = mime.individual_acceptan_task_mime_id + "";
				define_file.isCanSelect = false;// 文件不能被选中
				baoyanFileList.add(define_file);
			}
			fv_fujian.setVisibility(View.VISIBLE);
			// The reply files go to fv_fujian with the third argument true, where the template
			// view above passes false; the copy button is hidden as for templates.
			fv_fujian.setData(this, baoyanFileList, true, false, 0);
			fv_fujian.setCopyButtonVisivble(View.GONE);
		} else {
			fv_fujian.setVisibility(View.GONE);
		}
		fv_fujian.setText("附件资料：");
	}
	/*
	 * 加载视频
	 */
	private void addShiPinView(String path) {
		// The path is appended to the field list before the view is built, so shipinList.size() -
		// 1 below is this item's index.
		shipinList.add(path);
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		iv_select.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.rightMargin = Util.dip2px(context, 10);
		// The scroll is posted rather than run at once so it happens after the pending layout. It
		// is posted both before and after addView, and the later post sees the new item.
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_shipin.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		iv_isupload.setVisibility(View.GONE);

		// Both tags are computed before addView, so they are the current child count minus one.
		// The view's tag is replaced again below by its index in shipinList.
		view.setTag(ll_shipin_list.getChildCount() - 1);
		iv_select.setTag(ll_shipin_list.getChildCount() - 1);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		ll_shipin_list.addView(view, params);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_shipin.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		view.setTag(shipinList.size() - 1);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any item opens the file list with type code 1 and the whole shipinList, not just
				// the clicked path.
				Util.openFileListActivity(context, 1, shipinList, null);
			}
		});
	}
	/*
	 * 加载音频
	 */
	private void addYinPinView(String path) {
		// Appended first so that yinpinList.size() - 1 below is this item's own index.
		yinpinList.add(path);
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		iv_select.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.rightMargin = Util.dip2px(context, 10);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_yinpin.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		iv_isupload.setVisibility(View.GONE);

		view.setTag(ll_yinpin_list.getChildCount() - 1);
		iv_select.setTag(ll_yinpin_list.getChildCount() - 1);
		// Audio items all show the same fixed thumbnail; the path only goes into yinpinList.
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		ll_yinpin_list.addView(view, params);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_yinpin.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		view.setTag(yinpinList.size() - 1);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any audio item opens the file list with type code 2 and the whole yinpinList.
				Util.openFileListActivity(context, 2, yinpinList, null);
			}
		});
	}
	/**
	 * 加载图片
	 * @param picPath
	 */
	private void addPictureImageView(String picPath) {
		// Appended first so that picList.size() - 1 below is this item's own index.
		picList.add(picPath);
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		iv_select.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params.rightMargin = Util.dip2px(context, 10);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		iv_isupload.setVisibility(View.GONE);

		view.setTag(ll_pic_list.getChildCount() - 1);
		iv_select.setTag(ll_pic_list.getChildCount() - 1);
	
		if(picPath.startsWith("http")){
			bitmapUtils.display(iv, picPath);
		}else{
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		ll_pic_list.addView(view, params);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		view.setTag(picList.size()-1);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Any picture opens the file list with type code 0 and the whole picList.
				Util.openFileListActivity(context, 0, picList, null);
				
			}
		});
	}
	/**
	 * Adds a fixed icon item to ll_moban_list whose click opens BaseShowWebViewActivity, titled
	 * "模板显示", with the given path as its url.
	 */
	private void addMobanImageView(String path) {
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		iv_select.setVisibility(View.GONE);

		iv_isupload.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params.rightMargin = Util.dip2px(context, 10);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_moban.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});

		view.setTag(ll_moban_list.getChildCount() - 1);
		iv_select.setTag(ll_moban_list.getChildCount() - 1);
		iv.setBackgroundResource(R.drawable.html_icon);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.html_icon));
		ll_moban_list.addView(view, params);
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
		    }
		});
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(context, BaseShowWebViewActivity.class);
				intent.putExtra("title", "模板显示");
				intent.putExtra("url", path);
				startActivity(intent);
				
			}
		});
	}
	/**
	 * 
	 * 拒绝/通过 dialog
	 * @param   isReject  true:拒绝      false:通过
	 */
	public void showEditDialog(boolean isReject) {
		 // AlertDialog lets the soft keyboard appear only when its view can take text input, so a
		 // placeholder EditText is set before show and the real layout is swapped in afterwards.
		 final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		 alertDialog.setView(new EditText(context));
		 // show comes first because the window's attributes and content are changed after the
		 // dialog is created; setContentView then replaces the dialog's own layout with
		 // base_dialog_edit.
		 alertDialog.show();
		 alertDialog.setCanceledOnTouchOutside(false);
		 // 设置对话框宽度
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 int screenWidth=wm.getDefaultDisplay().getWidth();
		 WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		 // The width is the screen width minus 60dp. For example, if 60dp is 180 px on a 1080 px
		 // screen, the dialog is 900 px wide.
		 params.width = screenWidth-Util.dip2px(context, 60);
		 alertDialog.getWindow().setAttributes(params);
		 Window window = alertDialog.getWindow();
		 window.setContentView(R.layout.base_dialog_edit);
		 TextView tv_title=(TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		 final EditText et=(EditText) window.findViewById(R.id.et_base_dialog_edit);
		 TextView tv_left_bt=(TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		 TextView tv_right_bt=(TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		 if(isReject){
			 tv_title.setText("拒绝的原因");
		 }else{
			 tv_title.setText("通过的原因");
		 } 
		 // The left button only closes the dialog, and nothing is sent.
		 tv_left_bt.setOnClickListener(new OnClickListener() {//否
			 @Override
			 public void onClick(View arg0) {
				 alertDialog.dismiss();
			 }
		 });
		 tv_right_bt.setOnClickListener(new OnClickListener() {//是
			 @Override
			 public void onClick(View arg0) {
				 // In both modes a blank or whitespace-only reason shows a toast and keeps the
				 // dialog open. Otherwise the dialog closes and the trimmed text is submitted.
				 if(isReject){//拒绝
					 if(StringUtil.isNullOrEmpty(et.getText().toString().trim())){
						 ToastUtils.shortgmsg(context, "拒绝原因不能为空");
					 }else{
						 alertDialog.dismiss();
						 submit(isReject,et.getText().toString().trim());
					 }
				 }else{//通过
					 if(StringUtil.isNullOrEmpty(et.getText().toString().trim())){
						 ToastUtils.shortgmsg(context, "通过原因不能为空");
					 }else{
						 alertDialog.dismiss();
						 submit(isReject,et.getText().toString().trim());
					 }
				 }
			 }
		  });
	 }
	
	/**
	 * 确认任务（通过，拒绝）
	 * @param  isReject    true:拒绝    false:通过
	 * @param  reason    原因
	 */
	private void submit(boolean isReject,String reason) {
		// The progress dialog is shown before the request and dismissed in both callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String,String> map=new HashMap<>();
		if(isReject){
			// confirm_result "1" rejects and "2" passes. The reason is sent under reject_reason in
			// both cases.
			map.put("confirm_result", "1");//确认结果   '1.拒绝,2通过'
		}else{
			map.put("confirm_result", "2");//确认结果   '1.拒绝,2通过'
		}
		map.put("reject_reason", reason);//驳回原因
		map.put("individual_acceptan_task_id", individual_acceptan_task_id);
		Gson gson=new Gson();
		try {
			// The map is sent as a UTF-8 JSON body, such as
			// {"confirm_result":"2","reject_reason":"ok","individual_acceptan_task_id":"…"}; the
			// key order follows the HashMap and is not fixed.
			params.setBodyEntity(new StringEntity(gson.toJson(map),"UTF-8"));
		} catch (Exception e1) {
		}
		
		http.send(HttpMethod.PUT, ConstantUtils.confirmIndividualTask, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				// A transport failure keeps the page open, so the user can open the dialog again
				// and retry.
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", arg0.result);
					// On errcode 200 the page returns RESULT_OK to its caller and closes. Any
					// other code shows the server's msg and the page stays.
					if (Integer.parseInt(str) == 200) {
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON, or lacks errcode or msg, leaves the outcome
					// unknown, so the user is asked to refresh and check.
					ToastUtils.shortgmsg(context, "提交结果未知，请刷新后查看");
				}
			}

		});
	}

}
