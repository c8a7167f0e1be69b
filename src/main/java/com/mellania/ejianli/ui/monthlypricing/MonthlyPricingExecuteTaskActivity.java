/*
 * Shows one monthly pricing task step loaded from the server and lets the current user read it,
 * edit it, reject it, confirm it or submit it, depending on their role. The extras and the saved
 * token are read in onCreate. onResume then calls getData, which fetches the task, stores it in
 * task and calls parseData. parseData works out the role code in type and rebuilds the page,
 * either locked through setTypeData or open for editing. While editing, the picker, the draft
 * cache, the reject screen and submit all share the paths list, and findKey names the draft that
 * onBackPressed may save and a successful submit deletes.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.CacheMonthPrice;
import com.mellania.ejianli.bean.GetMonthlyExecuteBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataBaseUtil;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyPricingExecuteTaskActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult. REJECT is also checked as a result code, which the
	 * reject and review screens return to mean the step was rejected.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int REJECT = 2;
	private static final int REVIEW = 3;
	private static final int TO_MARK_PIC = 4;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_step_name)
	TextView tvStepName;
	@BindView(R.id.tv_executor)
	TextView tvExecutor;
	@BindView(R.id.tv_task_describe)
	TextView tvTaskDescribe;
	@BindView(R.id.et_content)
	EditText etContent;
	@BindView(R.id.iv_take_photo)
	ImageView ivTakePhoto;
	@BindView(R.id.tv_reject)
	TextView tvReject;
	@BindView(R.id.tv_finish)
	TextView tvFinish;
	@BindView(R.id.tv_fujian_desc)
	TextView tvFujianDesc;

	@BindView(R.id.ll_doc)
	LinearLayout llDoc;
	@BindView(R.id.ll_photo_list)
	LinearLayout llPhotoList;
	@BindView(R.id.ll_parent)
	LinearLayout llParent;
	@BindView(R.id.et_final_content)
	EditText etFinalContent;
	@BindView(R.id.ll_final)
	LinearLayout llFinal;
	@BindView(R.id.tv_photo)
	TextView tvPhoto;
	@BindView(R.id.ll_post3)
	LinearLayout llPost3;
	@BindView(R.id.tv_history)
	TextView tvHistory;
	/**
	 * Used in the GET url, in every child-screen intent, as a submit parameter and as the last
	 * part of findKey.
	 */
	private String monthly_price_task_id;
	private String token;
	private String localUserId;
	private GetMonthlyExecuteBean.Task task;

	/**
	 * Local picture paths added while editing, in the order they were added. Submit turns them
	 * into the uploaded files, they go unchanged to the reject screen, and entries starting with
	 * "http" are skipped when drafts are built or checked.
	 */
	private ArrayList<String> paths = new ArrayList<>();
	/**
	 * Cleared and rebuilt from paths on each submit, so it always matches the strip at send time.
	 */
	private List<File> addFiles = new ArrayList<>();
	/**
	 * Role code: "1" when the user equals post1, "2" when the user equals post2, and "3" when
	 * passed in extras, which parseData never overrides. fetchIntent replaces this default with
	 * the extra, which may be null.
	 */
	private String type = "0";
	private String project_group_id;
	/**
	 * Draft loaded by addCacheToPage, or null when none was found. onBackPressed compares it with
	 * a fresh snapshot to decide whether to prompt.
	 */
	private CacheMonthPrice cacheMonthPrice;
	/**
	 * Draft key, set only on the post1 editing branch of parseData. With post1 "7", group "3" and
	 * task "42" it is "1_7_3_42".
	 */
	private String findKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind so that the annotated views can be found.
		setViewTitleAndLoad(R.layout.activity_monthly_pricing_execute_task);
		ButterKnife.bind(this);
		setBaseTitle("任务详情");
		// Only reads extras and preferences here. Loading is left to onResume, which runs after
		// onCreate and therefore sees these values.
		fetchIntent();

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		monthly_price_task_id = intent.getStringExtra("monthly_price_task_id");
		project_group_id = intent.getStringExtra("project_group_id");
		type = intent.getStringExtra("type");

		// Sent as the Authorization header by getData and by the multipart submit.
		token = SpUtils.getInstance(context).get("token", null);
		localUserId = SpUtils.getInstance(context).get("user_id", null);

	}

	/**
	 * The response is JSON with errcode and msg, and msg is itself JSON for GetMonthlyExecuteBean.
	 * errcode "200" with a task leads to parseData, "200" without one shows the no-data state, and
	 * any other errcode or an HTTP failure shows the no-network state. It runs on every resume, on
	 * reload, after a submit and after a review rejection, so each call rebuilds the page.
	 */
	private void getData() {
		String url = ConstantUtils.getMonthlyPriceTask + "/"
				+ monthly_price_task_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getMonthlyPriceTask",
								responseInfo.result.toString());
						// Switched to the success state before parsing, so a JSONException below
						// is only printed and the page keeps whatever it showed before.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							Log.e("TAG", json.toString());
							if (errcode.equals("200")) {
								// Second parse: msg is a JSON string that is decoded into the
								// bean.
								GetMonthlyExecuteBean getMonthlyExecuteBean = JsonUtils
										.ToGson(msg,
												GetMonthlyExecuteBean.class);
								if (getMonthlyExecuteBean.task != null) {
									task = getMonthlyExecuteBean.task;
									parseData();
								} else {
									loadNoData();
								}

							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.i("getMonthlyPriceTask", s);
						loadNonet();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// task is still null while loading or after a failed load
		if (task == null) {
			finish();
			return;
		}
		// Type "3" or status "2" means the page is read-only, so there is nothing to save.
		if("3".equals(type) || "2".equals(task.status)){
			finish();
		}else {
			// Only post1, while finish_post is not "1", has an editable page worth keeping. An
			// empty page closes without asking, so empty drafts are never stored.
			if (localUserId.equals(task.post1)&&!"1".equals(task.finish_post)) {
				type="1";
				if(isPageEmpty()){
					finish();
				}else {


					// The existing draft is compared with a fresh snapshot through their toString
					// values, and equal strings close the screen without a prompt.
					if(cacheMonthPrice!=null){
						CacheMonthPrice newCacheMonthPrice = getNewCache();
						String newCacheStr = newCacheMonthPrice.toString();
						String oldCacheStr = cacheMonthPrice.toString();
						UtilLog.e("tag","旧的  "+oldCacheStr);
						UtilLog.e("tag","新的  "+newCacheStr);
						if(newCacheStr.equals(oldCacheStr)){
							finish();
						}else {
							// "否" discards the edits, and "是" stores the snapshot taken before the
							// dialog opened.
							Util.showDialog(context, "是否保存编辑内容？", "否",
									"是", new DialogButtonOnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									}, new DialogButtonOnClickListener() {
										@Override
										public void onClick(View v) {
											saveCache(newCacheMonthPrice);
											finish();
										}
									});
						}
					}else {
						// With no earlier draft, the snapshot is taken only when "是" is tapped.
						Util.showDialog(context, "是否保存编辑内容？", "否",
								"是", new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								}, new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										CacheMonthPrice newCacheMonthPrice = getNewCache();
										saveCache(newCacheMonthPrice);
										finish();
									}
								});
					}

				}

			} else {
				finish();
			}
		}


	}

	@NonNull
	private CacheMonthPrice getNewCache() {
		CacheMonthPrice newCacheMonthPrice =new CacheMonthPrice();
		UtilLog.e("tag","当前的关键值"+findKey);
		newCacheMonthPrice.findKey=findKey;
		newCacheMonthPrice.content=etContent.getText().toString();
		if(paths!=null&&paths.size()>0){
			for (int i = 0; i < paths.size(); i++) {
				if(!paths.get(i).startsWith("http")){
					newCacheMonthPrice.picPath+=paths.get(i)+ "month_price_pic_separate";
				}

			}
		}
		return newCacheMonthPrice;
	}

	private boolean isPageEmpty() {
		boolean isTure=false;
		List<String> picList=new ArrayList<>();
		if(paths!=null&&paths.size()>0){
			for (int i = 0; i < paths.size(); i++) {
				if(!paths.get(i).startsWith("http")){
					picList.add(paths.get(i));
				}

			}
		}
		if(StringUtil.isNullOrEmpty(etContent.getText().toString())&&!Util.isListNotNull(picList)) {
			isTure=true;
		}
		return isTure;
	}

	/**
	 * A failed save is only printed, and the callers still finish afterwards.
	 */
	private void saveCache(CacheMonthPrice newCacheMonthPrice) {
		try {
			DataBaseUtil.save(context, newCacheMonthPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores a saved draft. If a draft exists and the page is still empty, the picture strip and
	 * paths are replaced by the
	 * cached pictures. Only files that still exist on disk come back. split drops the trailing
	 * empty piece left by the final separator, so "a.jpgmonth_price_pic_separate" yields just
	 * "a.jpg".
	 */
	private void addCacheToPage() {
		UtilLog.e("tag","当前的关键值"+findKey);
		try {
			cacheMonthPrice = DataBaseUtil.getCache(context,
					CacheMonthPrice.class, findKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because getData runs on every resume, this method runs again after returning from the
		// picker. The empty-page guard keeps a draft from overwriting text or pictures the user
		// already has.
		if (cacheMonthPrice != null && isPageEmpty()) {
			if(!StringUtil.isNullOrEmpty(cacheMonthPrice.content)){
				etContent.setText(cacheMonthPrice.content);

			}
			String[] picArr = cacheMonthPrice.picPath.split("month_price_pic_separate");
			if (picArr != null && picArr.length > 0) {
				// The strip and paths are cleared together so the two stay in step.
				llPhotoList.removeAllViews();
				paths.clear();
				for (String path : picArr) {
					if (Util.isFilePathExist(path)) {
						paths.add(path);
						addPicToList(path, 2);
					}
				}
			}
		}


	}

	/**
	 * post1 is checked before post2, so a user who is both gets "1". A user who is neither keeps
	 * the type from the extras.
	 */
	private void parseData() {
		if(!"3".equals(type)) {
			if (localUserId.equals(task.post1)) {
				type = "1";
			} else if (localUserId.equals(task.post2)) {
				type = "2";
			}
		}
		if (!TextUtils.isEmpty(task.main_name)) {
			tvTitle.setText(task.main_name);
		}
		if (!TextUtils.isEmpty(task.name)) {
			tvStepName.setText("步骤名：" + task.name);
		}
		if (task.taskUser != null&&!TextUtils.isEmpty(task.taskUser.executor_name)) {
			tvExecutor.setText("执行人：" + task.taskUser.executor_name);
		}
		if (task.files != null && task.files.size() > 0) {

			addFiles();
		}

		// The right-hand button reads "子任务" when there are child tasks, "分配" for post1 while
		// finish_post is "0", and otherwise shows empty text.
		if(task.taskUser != null &&task.taskUser.has_child!=null&& "1".equals(task.taskUser.has_child)){
			setRight1Text("子任务");
		} else if(task.taskUser != null&& "0".equals(task.finish_post)&&"1".equals(type)){
			setRight1Text("分配");
		}else {
			setRight1Text("");
		}
		// The history link is hidden for type "3" and otherwise follows has_history.
		if ("3".equals(type)) {
			tvHistory.setVisibility(View.GONE);
		}else {
			if ("1".equals(task.has_history)) {
				tvHistory.setVisibility(View.VISIBLE);
				tvHistory.setOnClickListener(this);
			} else {
				tvHistory.setVisibility(View.GONE);
			}
		}
		if ("3".equals(type)) {
			setTypeData();
		}else {

			// A finished task (status "2") is read-only. The final result box appears only when
			// finish_post is "2".
			if ("2".equals(task.status)) {
				setTypeData();
				if ("2".equals(task.finish_post)) {
					llFinal.setVisibility(View.VISIBLE);
					etFinalContent.setText(task.result);
				} else {
					llFinal.setVisibility(View.GONE);
				}
			} else if (type != null && "1".equals(type)) {
				// For post1, finish_post "1" locks the page. Otherwise the draft key is built, the
				// draft is restored, and input, the camera and the reject and "完成" buttons are
				// turned on.
				if ("1".equals(task.finish_post)) {
					setTypeData();
				} else {
					String speparate="_";
					findKey=1+speparate+task.post1+speparate+project_group_id+speparate+monthly_price_task_id;
					addCacheToPage();
					etContent.setEnabled(true);
					ivTakePhoto.setVisibility(View.VISIBLE);
					llPost3.setVisibility(View.VISIBLE);
					ivTakePhoto.setOnClickListener(this);
					tvReject.setOnClickListener(this);
					tvFinish.setText("完成");
					tvFinish.setOnClickListener(this);
				}
			} else if (type != null && "2".equals(type)) {
				// For post2, finish_post "1" shows the read-only page plus reject and "确认"
				// buttons. "确认" opens the review screen.
				if ("1".equals(task.finish_post)) {
					setTypeData();
					llPost3.setVisibility(View.VISIBLE);
					tvReject.setOnClickListener(this);
					tvFinish.setOnClickListener(this);
					tvFinish.setText("确认");
				}else {
					setTypeData();
				}
			} else {
				setTypeData();
			}
		}

	}

	/**
	 * Read-only view: shows the server description, disables input, hides the camera and the
	 * action bar, and rebuilds the strip from the server images. paths is left untouched.
	 */
	private void setTypeData() {
		if(task.taskUser!=null&&task.taskUser.desc!=null){
			etContent.setText(task.taskUser.desc);
		}
		etContent.setEnabled(false);
		ivTakePhoto.setVisibility(View.GONE);
		llPost3.setVisibility(View.GONE);
		if(task.imgs!=null&&task.imgs.size()>0){
			llPhotoList.removeAllViews();
			for (int i = 0; i < task.imgs.size(); i++) {
				addPic(task.imgs.get(i).mime);
			}
		}else {
			llPhotoList.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_take_photo:
			showImagePicker();
			break;
		case R.id.tv_reject:
			// Sends the task id, type "1", the trimmed text when there is any, and the current
			// paths. A REJECT result closes this screen.
			Intent intent3 = new Intent(this, RejectActivity.class);
			intent3.putExtra("monthly_price_task_id", monthly_price_task_id);
			intent3.putExtra("type", "1");
			if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
				intent3.putExtra("content", etContent.getText().toString()
						.trim());
			}
			intent3.putStringArrayListExtra("imgs", paths);
			startActivityForResult(intent3, REJECT);
			break;
		case R.id.tv_finish:
			// Type "1" submits directly and type "2" opens the review screen. Any other type does
			// nothing.
			if("1".equals(type)){
				submit();
			}else if ("2".equals(type)){
				Intent intent = new Intent(this,
						ReviewMonthlyStepActivity.class);
				intent.putExtra("monthly_price_task_id", monthly_price_task_id);
				startActivityForResult(intent, REVIEW);
			}

			break;
		case R.id.tv_history:
			Intent intent = new Intent(this,
					MonthPricingHistoryActivity.class);
			intent.putExtra("monthly_price_task_id", monthly_price_task_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void addPic(final String mime) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark=(ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context,60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
		bitmapUtils.display(iv, mime);
		iv_mark.setVisibility(View.INVISIBLE);
		view.setTag(llPhotoList.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		if(mime.startsWith("http")){
			bitmapUtils.configDefaultLoadFailedImage(
					R.drawable.isloading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
			bitmapUtils.display(iv, mime);
			iv_mark.setVisibility(View.VISIBLE);
		}else {
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
			iv_mark.setVisibility(View.INVISIBLE);
		}
		llPhotoList.addView(view, params);
	}

	/**
	 * Adds one row per attachment, with the icon chosen by type code. Codes that are not listed
	 * keep the layout's default icon. Tapping type "1" opens the image viewer, and any other type
	 * sends mime as a Uri in a VIEW intent.
	 */
	private void addFiles() {
		final  List<GetMonthlyExecuteBean.Task.FileBean>  files = task.files;
		llDoc.removeAllViews();
		for (int i = 0; i < files.size(); i++) {
			// The loop index is copied into a final local so the click listener can use it.
			final int index = i;
			View view = View.inflate(context, R.layout.item_add_file, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
			ImageView ivChecked = (ImageView) view
					.findViewById(R.id.iv_ischecked);
			if (files.get(i).type.equals("1")) {// 图片
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_jpg));
			} else if (files.get(i).type.equals("2")) {// 音频
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_wav));
			} else if (files.get(i).type.equals("3")) {// 音频
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_mp3));
			} else if (files.get(i).type.equals("4")) {// 文档
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_doc));
			} else if (files.get(i).type.equals("5")) {// pdf
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_pdf));
			} else if (files.get(i).type.equals("6")) {// cad
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_cad));
			} else if (files.get(i).type.equals("9")) {// 表格
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_xls));
			} else if (files.get(i).type.equals("0")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_html));
			}

			iv_icon.setOnClickListener(new View.OnClickListener() {



				@Override
				public void onClick(View v) {
					if (files.get(index).type.equals("1")){
						Intent intent = new Intent(MonthlyPricingExecuteTaskActivity.this, ShowBigImage.class);
						intent.putExtra("url", files.get(index).mime);
						startActivity(intent);
					}else {
						String url = files.get(index).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri path = Uri.parse(url);
						intent.setData(path);
						startActivity(intent);
					}
				}
			});

			llDoc.addView(view);
		}
	}


	/**
	 * Opens the picker with multi-select set to true. Results come back under TO_PICK_PHOTO.
	 */
	protected void showImagePicker() {
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These two checks run before the RESULT_OK switch and cannot match it, because REJECT is
		// 2 and RESULT_OK is -1.
		if (requestCode == REJECT && resultCode == REJECT) {
			finish();
		}
		if (requestCode == REVIEW && resultCode == REJECT) {
			getData();
		}
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> selectPicPathList = null;
			switch (requestCode) {
			case TO_PICK_PHOTO:
				selectPicPathList = data
						.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// A single picture may be marked: "否" adds it at once, and "是" opens the
					// marking screen, which replies under TO_MARK_PIC. Several pictures are added
					// with no prompt.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是",
								new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										paths.add(path);
										addPicToList(path, 2);
									}
								}, new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												context,
												BasePicMarkActivity.class);
										intent.putExtra("path", path);
										startActivityForResult(intent,
												TO_MARK_PIC);

									}
								});
					} else {
						for (String path : selectPicPathList) {
							paths.add(path);
							addPicToList(path, 2);
						}
					}

				}
				break;
			case TO_MARK_PIC:
				// The marking screen returns a serializable list whose first entry is the marked
				// picture, and only that entry is added.
				List<String> picMarkPathList = (List<String>) data
						.getSerializableExtra("picPathList");
				String markPath = picMarkPathList.get(0);
				paths.add(markPath);
				addPicToList(markPath, 2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Adds a local picture tile, 60x85dp. Tapping opens the viewer. A long press asks whether to
	 * delete, and here the first button, "是", deletes: it drops entries equal to mime from paths,
	 * removes the child at the tile's tag and renumbers. With tags 0,1,2, deleting tag 1 leaves
	 * tags 0,1.
	 */
	private void addPicToList(final String mime, final int type) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_photo,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60), Util.dip2px(context, 85));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setTag(llPhotoList.getChildCount() - 1);
		ImageLoader.getInstance().displayImage("file://" + mime, iv);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Util.showDialog(context, "是否删除?", "是", "否",
						new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								for (int i = 0; i < paths.size(); i++) {
									if (paths.get(i).equals(mime)) {
										paths.remove(i);
									}
								}
								int index = (int) view.getTag();
								llPhotoList.removeViewAt(index);
								for (int i = 0; i < llPhotoList.getChildCount(); i++) {
									llPhotoList.getChildAt(i).setTag(i);
								}

							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				return false;
			}
		});
		llPhotoList.addView(view, params);
		// Every child is renumbered so that each tag equals its index, which the delete handler
		// relies on. This replaces the tag set above.
		for (int i = 0; i < llPhotoList.getChildCount(); i++) {
			llPhotoList.getChildAt(i).setTag(i);
		}

	}

	/**
	 * Needs non-empty trimmed text, or only a toast appears. It sends monthly_price_task_id,
	 * is_reject "0" and content, with the pictures as "imgs" files. Each submit creates its own
	 * request queue, which is stopped on either response. On "200" the draft is deleted and the
	 * page reloads. Other codes only show a failure toast, and a parse error shows the toast and
	 * reloads.
	 */
	private void submit() {

		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("monthly_price_task_id", monthly_price_task_id);
		mParams.put("is_reject", "0");

		if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
			mParams.put("content", etContent.getText().toString().trim());

			addFiles.clear();
			for (int j = 0; j < paths.size(); j++) {
				addFiles.add(new File(paths.get(j)));
			}

			final Dialog dialog = Util.createProgressDialog(context, "正在上传");
			dialog.show();
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.getPostConfirmMonthlyPriceTask,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
							dialog.dismiss();
							mQueue.stop();
						}
					}, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							UtilLog.e("tag", "返回的结果"+response);
							dialog.dismiss();
							mQueue.stop();
							try {
								JSONObject json = new JSONObject(
										response.toString());
								String errcode = json.getString("errcode");
								json.getString("msg");
								if ("200".equals(errcode)) {
									ToastUtils.imgmsg(context, "上传成功", true);
									try {
										deleteCaher();
									} catch (DbException e) {
										e.printStackTrace();
									}
									getData();
								} else {
									ToastUtils.imgmsg(context, "上传失败", false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.imgmsg(context, "上传失败", false);
								getData();
							}

						}
					}, "imgs", addFiles, mParams) {
				// Adds the same Authorization token that getData uses, since the multipart request
				// builds its own headers.
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};

			mQueue.add(request);
		}else {
			Toast.makeText(this, "描述不能为空！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Deletes the draft stored under findKey, the key parseData built for post1 editing.
	 */
	private void deleteCaher() throws DbException {
		DataBaseUtil.deleteCache(context, CacheMonthPrice.class, findKey);
	}

	/**
	 * Reloads whenever the screen returns to the foreground, including after the picker, reject,
	 * review and history screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}


	/**
	 * With child tasks, opens the child list with ids, names, status and post1, adding type only
	 * when it is "3". Otherwise it opens the assignment screen. Both branches read task.taskUser.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if("1".equals(task.taskUser.has_child)){
			Intent intent1 = new Intent(this,
					ChildrenTaskListActivity.class);
			intent1.putExtra("monthly_price_task_id", monthly_price_task_id);
			intent1.putExtra("project_group_id", project_group_id);
			intent1.putExtra("monthly_price_task_user_id", task.taskUser.monthly_price_task_user_id);
			intent1.putExtra("main_name", task.taskUser.main_name);
			intent1.putExtra("task_name_step", task.taskUser.task_name);
			if("3".equals(type)){
				intent1.putExtra("type", type);
			}
			intent1.putExtra("status", task.status);
			intent1.putExtra("post1", task.post1);
			startActivity(intent1);
		}else {
			Intent intent2 = new Intent(MonthlyPricingExecuteTaskActivity.this,
					MonthMainTaskAssignActivity.class);
			intent2.putExtra("monthly_price_task_id", monthly_price_task_id);
			intent2.putExtra("project_group_id", project_group_id);
			intent2.putExtra("monthly_price_task_user_id", task.taskUser.monthly_price_task_user_id);
			intent2.putExtra("main_name", task.taskUser.main_name);
			intent2.putExtra("task_name_step", task.taskUser.task_name);
			startActivity(intent2);
		}
	}
}
