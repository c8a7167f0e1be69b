/*
 * Lets the user pick task files to archive under a template type chosen in another screen, then
 * hands the choice back to the caller. The MyTaskUploadResult from the launching intent fills
 * three pickers: adv with task files, fv_baoyanziliao with inspect files and fv with reply files.
 * Files that already have a template type, or task files flagged isGuidang, get the archive icon
 * and cannot be selected. Choosing a template type through NewDataListActivity sets the text of
 * the title confirm button. Pressing it collects the selected files and, if any has a server id,
 * sends a PUT request that tags them before the result is set.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.TaskUploadFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.NewDataListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSelectGuidangFileListActivity extends BaseActivity {

	private ScrollView sv;
	private TextView tv_select_guidangfang;
	private LinearLayout ll_select_guidangfang;
	private String template_type_id;
	private String template_type_name;
	private AddFileView adv;
	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult.
	 */
	private final int TO_GUIDANG = 0;
	private FujianView fv;
	private FujianView fv_baoyanziliao;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_task_select_guidang_file_list);

		// Must run before initDatas, which reads myTaskUploadResult straight away.
		fetchIntent();
		bindViews();
		bindListeners();

		initDatas();
	}
	private MyTaskUploadResult myTaskUploadResult;
	private void fetchIntent() {
		// The caller must put the result under the key "myTaskUploadResult".
		myTaskUploadResult = (MyTaskUploadResult) getIntent().getSerializableExtra("myTaskUploadResult");
	}

	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);
		ll_select_guidangfang = (LinearLayout) findViewById(R.id.ll_select_guidangfang);
		tv_select_guidangfang = (TextView) findViewById(R.id.tv_select_guidangfang);
		adv = (AddFileView) findViewById(R.id.adv);
		fv = (FujianView) findViewById(R.id.fv);
		fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);
	}
	
	private void initDatas() {
		setBaseTitle("选择归档文件");

		

		// 添加图片
		if(Util.isListNotNull(myTaskUploadResult.files))
		{

			if (Util.isListNotNull(myTaskUploadResult.files)) {
				// These flags tell adv which media sections to show. Each is set from the
				// Util.getFileType codes 0, 1 and 2. A file with any other code sets no flag but
				// is still added to the list.
				boolean isExsitPic=false;
				boolean isExsitShipin=false;
				boolean isExsitYinpin=false;
				List<DefineFile> defineFileList=new ArrayList<DefineFile>();
				for (int i = 0; i < myTaskUploadResult.files.size(); i++) {
					TaskUploadFile file=myTaskUploadResult.files.get(i);
					if(Util.getFileType(file.mime)==0){
						isExsitPic=true;
					}else if(Util.getFileType(file.mime)==1){
						
						isExsitShipin=true;
					}else if(Util.getFileType(file.mime)==2){
						isExsitYinpin=true;
					}
					DefineFile defineFile=new DefineFile();
					defineFile.mime=file.mime;
					defineFile.name=file.name;
					// A task_mime_id of 0 leaves fileId unset. onRight1Click then treats the entry
					// as local and sends its mime back instead of an id.
					if(file.task_mime_id!=0){
						defineFile.fileId=file.task_mime_id+"";
					}
					// A file is selectable only if it has no template type and is not marked
					// isGuidang. For example, a file with an empty template_type_id and isGuidang
					// false can be picked.
					if(StringUtil.isNullOrEmpty(file.template_type_id) && !file.isGuidang){
						defineFile.isCanSelect=true;
					}else {
						defineFile.leftBottomResId=R.drawable.pic_guidang_icon;
						defineFile.isCanSelect=false;
					}
					defineFileList.add(defineFile);
				}
				adv.setVisibility(View.VISIBLE);
				adv.setPicType(false, false, true, false);
				adv.setShipinType(false, false, true, false);
				adv.setYinpinType(false, false, true, false);
				adv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
			}else{
				adv.setVisibility(View.GONE);
			}

		}else{
			adv.setVisibility(View.GONE);
		}


		if(Util.isListNotNull(myTaskUploadResult.inspectFiles))
		{
			List<DefineFile> baoyanFileList=new ArrayList<DefineFile>();
			for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
				// Inspect files whose type is 15 are skipped and never shown.
				if(file.type!=15){
					DefineFile defineFile=new DefineFile();
					defineFile.mime=file.mime;
					defineFile.name=file.name;
					defineFile.fileId=file.task_mime_id+"";
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						defineFile.leftBottomResId=R.drawable.pic_guidang_icon;
						defineFile.isCanSelect=false;
					}else{
						defineFile.isCanSelect = true;
					}
					
					baoyanFileList.add(defineFile);
				}
			}
			// The list can end up empty if every inspect file has type 15. In that case the view
			// is hidden.
			if (Util.isListNotNull(baoyanFileList)) {
				fv_baoyanziliao.setVisibility(View.VISIBLE);
				fv_baoyanziliao.setData(this, baoyanFileList, true, false, 0);
				fv_baoyanziliao.setCopyButtonVisivble(View.GONE);
			}else{
				fv_baoyanziliao.setVisibility(View.GONE);
			}

		}else{
			fv_baoyanziliao.setVisibility(View.GONE);
		}

		// The label is set whether or not the view is visible.
		fv_baoyanziliao.setText("报验资料：");


		if(Util.isListNotNull(myTaskUploadResult.replyFiles)){
			List<DefineFile> defineFileList=new ArrayList<DefineFile>();
			for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
				DefineFile defineFile=new DefineFile();
				defineFile.mime=file.mime;
				defineFile.name=file.name;
				// Here the id string is set every time, so a zero id becomes "0" and is later sent
				// to the server.
				defineFile.fileId=file.task_mime_id+"";
				if(!StringUtil.isNullOrEmpty(file.template_type_id)){
					defineFile.leftBottomResId=R.drawable.pic_guidang_icon;
					defineFile.isCanSelect = false;
				}else{
					defineFile.isCanSelect = true;
				}
				defineFileList.add(defineFile);
			}
			fv.setVisibility(View.VISIBLE);
			fv.setData(this, defineFileList, true, false, 0);
			fv.setCopyButtonVisivble(View.GONE);
		}else{
			fv.setVisibility(View.GONE);
		}
		
		
		
		// Posted rather than called directly, so it runs after the current main-thread work, once
		// the content added above has been handled. This leaves the list scrolled to the top.
		handler.post(new Runnable() {
			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	/**
	 * Created when the activity is constructed on the main thread, so posted runnables run on that
	 * thread.
	 */
	private Handler handler=new Handler();
	private void bindListeners() {
		ll_select_guidangfang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The project id comes from shared preferences and is an empty string if it was
				// never stored.
				String project_id = SpUtils.getInstance(context).getString(
						"project_id", "");
				Intent intent = new Intent(context, NewDataListActivity.class);
				intent.putExtra("project_id", project_id);
				intent.putExtra("isFromGuidang", true);
				startActivityForResult(intent, TO_GUIDANG);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker is closed without a result, so that case is ignored.
		if (requestCode == TO_GUIDANG && resultCode == RESULT_OK && data != null) {

			boolean isFromGuidang = data.getBooleanExtra("isFromGuidang", false);

			template_type_name = data.getStringExtra("template_type_name");
			template_type_id = data.getStringExtra("template_type_id");

			// The confirm text is only set when the picker reports isFromGuidang. The chosen name
			// and id are stored either way.
			if (isFromGuidang) {
				tv_select_guidangfang.setText(template_type_name);
				setRight1Text("确定");
			}

		}

	}

	@Override
	public void onRight1Click() {

		super.onRight1Click();
		List<String> fileIdList=new ArrayList<String>();
		List<String> guidangLocalFileMimeList=new ArrayList<String>();
		// Entries from adv that have a fileId already exist on the server and are sent by id.
		// Entries without one contribute only their mime, which goes back to the caller.
		if(Util.isListNotNull(adv.getAllSelectFileList())){
		
			for (DefineFile defineFile : adv.getAllSelectFileList()) {
				if(!StringUtil.isNullOrEmpty(defineFile.fileId)){
					fileIdList.add(defineFile.fileId);
				}else{
					guidangLocalFileMimeList.add(defineFile.mime);
				}
			}
		
			
		}
		
		if(Util.isListNotNull(fv.getSelectFileList())){
			for (DefineFile defineFile : fv.getSelectFileList()) {
				// Ids are added without a check, because initDatas gives every reply entry a
				// fileId.
				fileIdList.add(defineFile.fileId);
			}
		}
		
		if(Util.isListNotNull(fv_baoyanziliao.getSelectFileList())){
			for (DefineFile defineFile : fv_baoyanziliao.getSelectFileList()) {
				if(!StringUtil.isNullOrEmpty(defineFile.fileId)){
					fileIdList.add(defineFile.fileId);
				}
			}
			
		}
		
		// If nothing is selected in any picker, the user gets a toast and the screen stays open.
		if (!Util.isListNotNull(fileIdList) && !Util.isListNotNull(guidangLocalFileMimeList)) {
			ToastUtils.shortgmsg(context, "当前没有选中归档文件");
			return;
		}
		guidang(fileIdList,guidangLocalFileMimeList);
	}
	
	private void guidang(final List<String> fileIdList,final List<String> guidangLocalFileMimeList) {
		if(!Util.isListNotNull(fileIdList)){//全都是刚才添加的文件，不用请求后台
			Intent intent = new Intent();
			// The result carries the local mimes, the chosen template type and adv's selected
			// indexes, so the caller can match them to its own files.
			intent.putExtra("guidangLocalFileMimeList", (Serializable) guidangLocalFileMimeList);
			intent.putExtra("guidang_template_type_id", template_type_id);
			intent.putExtra("guidang_template_type_name", template_type_name);
			intent.putExtra("guidangSelectIndexList", (Serializable) adv.getAllSelctIndexList());
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		// The token is read from preferences, with null if it is absent, and sent as the
		// Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_task_id", myTaskUploadResult.project_task_id);
		hasMap.put("template_type_id", template_type_id);
		// List.toString yields bracket text rather than a JSON array. For example, ids "12" and
		// "34" are sent as the string "[12, 34]".
		hasMap.put("task_mime_ids", fileIdList.toString());
		Gson gson = new Gson();
		try {
			// The body is the map serialized by Gson, encoded as UTF-8.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.setTaskMimeTemplateType, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure the dialog closes and an error toast is shown. The
						// screen stays open so the user can press confirm again.
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							// errcode arrives as a string and is parsed to an int. Only 200 counts
							// as success. A non-numeric value throws NumberFormatException, which
							// the catch below does not handle.
							if (Integer.parseInt(errcode) == 200) {
								ToastUtils.shortgmsg(context, "归档成功");
							
								Intent intent = new Intent();
								intent.putExtra("guidangLocalFileMimeList", (Serializable) guidangLocalFileMimeList);
								intent.putExtra("guidang_template_type_id", template_type_id);
								intent.putExtra("guidang_template_type_name", template_type_name);
								intent.putExtra("guidangSelectIndexList", (Serializable) adv.getAllSelctIndexList());
								// Only this server path adds the flag. The local-only result
								// leaves it out, so the caller can tell the two apart.
								intent.putExtra("is_need_requst", true);
								setResult(RESULT_OK, intent);
								finish();

							} else {
								// For any other code the server's message is shown and the screen
								// stays open.
								ToastUtils.shortgmsg(context, msg);
							}

						
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

}
