/*
 * Shows one inspection question from a serialized bean in the launch intent, either as read-only
 * text or, when the "operator" extra is "1", as an editable form. Existing media listed in the
 * bean's checkMimes, plus newly picked photos, videos and voice recordings, are kept as path lists
 * beside rows of thumbnail views. Deleting a server item (a path containing "http") appends its
 * mime id to the comma-separated delete_files string. On update, only local paths are uploaded as
 * multipart "files", together with the form fields and delete_files, using the stored token as the
 * Authorization header. Voice recording runs in a dialog built once in onCreate, whose state lives
 * in its label text while timeRunnable ticks a seconds counter.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.safemanager.SafeQuestionTypeActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QualityQuestionDetailActivity extends BaseActivity{
	private LinearLayout ll_all, ll_photo_list, ll_movie_list, ll_voice_list, ll_attachment,ll_photo,ll_movie,ll_voice;
	private RelativeLayout rl_top, rl_question_type, rl_question_type_update;
	private ImageView iv_back, iv_take_photo, iv_take_movie, iv_take_voice;
	private TextView tv_name, tv_time, tv_question_type, tv_locate, tv_content, tv_photo, tv_voice, tv_movie, tv_attachment, tv_question_type_update, tv_update,tv_yuyin_time;
	private EditText edit_locate, edit_content;
	/**
	 * Request codes that onActivityResult switches on, so the three values must stay distinct.
	 */
	private static final int QUESTION_TYPE = 1;
	private static final int PICK_PHOTO = 2;
	private static final int TO_SHIPIN = 3;

	private String token;
	/**
	 * Each media list mixes server URLs and local file paths; submit tells them apart by whether
	 * the entry contains "http" and uploads only the local ones.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private ArrayList<String> videoList = new ArrayList<String>();
	private ArrayList<String> voiceList = new ArrayList<String>();
	private ArrayList<String> fileList = new ArrayList<String>();
	/**
	 * delete_files collects the mime ids of removed server items, comma-separated; deleting id 12
	 * and then id 15 gives "12,15", and an empty value means the parameter is left out.
	 * question_type_id is seeded from the bean in edit mode and replaced by the type picker's
	 * result.
	 */
	private String question_type_id, typeName, delete_files = "";

	private VoiceRecordUtils voiceRecordUtils;
	private Dialog luyinDialog;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * timeRunnable updates the recording time text on that thread.
	 */
	private Handler timeHandler = new Handler();
	private String luyinFileName;

	private String model,operator;
	/**
	 * Read by setData and submit without a null check, so the launching intent must carry it.
	 */
	private QualityInspectionDetailBean.PatrolDetailBean.QuestionBean questionBean;//服务器传递过来的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: fetchIntent fills questionBean and operator before setData reads them,
		// and bindViews must run before setListener and setData touch the views. initLuyinDialog
		// comes last and creates the dialog that the voice button shows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_question_detail);
		fetchIntent();
		bindViews();
		setListener();
		setData();
		initLuyinDialog();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the timer stops rescheduling itself and no longer updates the
		// dialog's text after the activity is destroyed.
		timeHandler.removeCallbacks(timeRunnable);
		super.onDestroy();
	}

	//数据传递
	private void fetchIntent() {
		Intent intent = getIntent();
		// model decides which question-type screen the type row opens; operator "1" selects edit
		// mode in setData.
		model = intent.getStringExtra("model");
		operator = intent.getStringExtra("operator");

		questionBean = (QualityInspectionDetailBean.PatrolDetailBean.QuestionBean)getIntent().getSerializableExtra("questionBean");
		// Falls back to an empty string when no token is stored; submit sends the value unchanged
		// as the Authorization header.
		token=SpUtils.getInstance(this).getString("token", "");
	}

	//绑定控件
	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top  = (RelativeLayout)findViewById(R.id.rl_top);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_time =  (TextView)findViewById(R.id.tv_time);
		rl_question_type = (RelativeLayout)findViewById(R.id.rl_question_type);
		tv_question_type = (TextView)findViewById(R.id.tv_question_type);
		tv_locate = (TextView)findViewById(R.id.tv_locate);
		tv_content =  (TextView)findViewById(R.id.tv_content);
		tv_photo =  (TextView)findViewById(R.id.tv_photo);
		ll_photo =  (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		tv_voice =  (TextView)findViewById(R.id.tv_voice);
		ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
		ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
		tv_movie =  (TextView)findViewById(R.id.tv_movie);
		ll_movie = (LinearLayout) findViewById(R.id.ll_movie);
		ll_movie_list = (LinearLayout) findViewById(R.id.ll_movie_list);
		tv_attachment = (TextView)findViewById(R.id.tv_attachment);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

		rl_question_type_update = (RelativeLayout)findViewById(R.id.rl_question_type_update);
		tv_question_type_update =  (TextView)findViewById(R.id.tv_question_type_update);
		edit_locate = (EditText)findViewById(R.id.edit_locate);
		edit_content = (EditText)findViewById(R.id.edit_content);
		iv_take_photo = (ImageView)findViewById(R.id.iv_take_photo);
		iv_take_voice = (ImageView)findViewById(R.id.iv_take_voice);
		iv_take_movie = (ImageView)findViewById(R.id.iv_take_movie);
		tv_update = (TextView)findViewById(R.id.tv_update);

	}

	//添加监听
	private void setListener() {
		// Every listener is this activity, so all taps go to onClick below, which first passes the
		// view to the base class.
		iv_back.setOnClickListener(this);
		rl_question_type_update.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		iv_take_voice.setOnClickListener(this);
		iv_take_movie.setOnClickListener(this);
		tv_update.setOnClickListener(this);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_take_photo:
				// The picker is launched with its camera shown, select mode 1 and at most 9 items
				// per launch; this activity does not cap the total size of photoPaths itself.
				int selectedMode = 1;
				boolean showCamera = true;
				int maxNum = 9;

				Intent intent = new Intent(this, PhotoPickerActivity.class);
				intent.putExtra("is_show_camera", showCamera);
				intent.putExtra("select_mode", selectedMode);
				intent.putExtra("max_num", maxNum);
				startActivityForResult(intent,PICK_PHOTO);
				break;
			case R.id.iv_take_movie://拍视频
				// The first listener starts camera capture with video quality extra 1, and its
				// result comes back as TO_SHIPIN. The second opens the gallery picker, which adds
				// videos through its own callback instead of onActivityResult.
				Util.showDialog(context, "选择视频方式？", "拍摄", "视频", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, TO_SHIPIN);

					}
				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						showVideoPicker();

					}
				});

				break;
			case R.id.iv_take_voice:
				// Reuses the single dialog built in initLuyinDialog; its dismiss listener resets
				// it to the start state after each use.
				luyinDialog.show();
				break;

			case R.id.tv_update://更新
				// Location and description must both be non-blank after trimming before anything
				// is sent; the question type is optional.
				if(TextUtils.isEmpty(edit_locate.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请输入检查位置！");
					return;
				}
				if(TextUtils.isEmpty(edit_content.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请输入问题描述！");
					return;
				}
				submit();
				break;
			case R.id.rl_question_type_update:
				Intent intent1;
				// The "1", "2" and "3" values pick one of three type screens, and any other value
				// falls back to the quality screen; each answers through QUESTION_TYPE.
				if("1".equals(model)){
					intent1 = new Intent(this,SafeQuestionTypeActivity.class);
				}else if("2".equals(model)){
					intent1 = new Intent(this,QualityQuestionTypeActivity.class);
				}else if("3".equals(model)){
					intent1 = new Intent(this,HiddenTroubleQuestionTypeActivity.class);
				}else{
					intent1 = new Intent(this,QualityQuestionTypeActivity.class);
				}
				startActivityForResult(intent1,QUESTION_TYPE);
				break;
		}
	}

	//提交
	private void submit() {
		// Both ids come from the bean, so the update targets the question that was opened here.
		Map<String, String> mParams = new HashMap<>();
		mParams.put("patrol_id", questionBean.patrol_id);
		mParams.put("patrol_question_id",questionBean.patrol_question_id);
		mParams.put("location", edit_locate.getText().toString().trim());
		mParams.put("question_describe", edit_content.getText().toString().trim());
		// Sent only when non-empty, so a question with no type and no new pick goes without this
		// field.
		if(!TextUtils.isEmpty(question_type_id)){
			mParams.put("question_type_id", question_type_id);
		}
		// Only local paths become Files; server items stay as they are unless their ids are in
		// delete_files. Example: photoPaths holding one server URL and one local path
		// /storage/x.jpg gives one file here.
		List<File> allFiles = new ArrayList<>();
		if (photoPaths != null && photoPaths.size() > 0) {
			for (int i = 0; i < photoPaths.size(); i++) {
				if(!photoPaths.get(i).contains("http")){
					allFiles.add(new File(photoPaths.get(i)));
				}
			}
		}
		if (voiceList != null && voiceList.size() > 0) {
			for (int i = 0; i < voiceList.size(); i++) {
				if(!voiceList.get(i).contains("http")){
					allFiles.add(new File(voiceList.get(i)));
				}
			}
		}
		if (videoList != null && videoList.size() > 0) {
			for (int i = 0; i < videoList.size(); i++) {
				if(!videoList.get(i).contains("http")){
					allFiles.add(new File(videoList.get(i)));
				}
			}
		}
		if(!TextUtils.isEmpty(delete_files)){
			mParams.put("delete_files",delete_files);
		}
		UtilLog.e("tag", "" + allFiles.size());
		// The progress dialog stays up until one of the two listeners dismisses it.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		// A fresh queue is created for each submit and stopped in both the error and the success
		// callback.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.addJtPatrolQuestion, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();
				mQueue.stop();
				UtilLog.e("TAG", "" + error);
			}
		}, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				Log.e("tag","返回的结果"+response);
				dialog.dismiss();
				mQueue.stop();
				try {
					// The reply must be JSON with "errcode" and "msg". "200" returns RESULT_OK
					// with the launching intent and closes the screen, any other code shows msg,
					// and a parse failure shows a generic failure toast.
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						ToastUtils.imgmsg(context, "添加成功", true);
						setResult(RESULT_OK,getIntent());
						finish();
					} else {
						ToastUtils.imgmsg(context, "" + msg, false);
					}
				} catch (Exception e) {
					UtilLog.e("TAG", "" + e);
					ToastUtils.imgmsg(context, "提交失败", false);
				}
			}
		}, "files", allFiles, mParams) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
	}

	//视频选择器
	private void showVideoPicker() {

		// Type 2, select mode 1, no camera button and a custom completion colour. Each chosen
		// item's path is added as a local video with an empty mime id.
		FunctionOptions options = new FunctionOptions.Builder().setType(2).setSelectMode(1).setShowCamera(false).setCompleteColor(Color.parseColor("#c00c0d")).create();

		PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {

			@Override
			public void onSelectSuccess(LocalMedia media) {
			}

			@Override
			public void onSelectSuccess(List<LocalMedia> resultList) {
				Log.e("tag", "" + resultList.size());
				for (int i = 0; i < resultList.size(); i++) {
					addShipin(resultList.get(i).getPath(),"");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. For the handled codes, data is dereferenced
		// without a null check.
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case QUESTION_TYPE:
					// The type screen returns both the id, which submit sends, and the display
					// name shown in the row.
					question_type_id = data.getStringExtra("question_type_id");
					typeName = data.getStringExtra("typeName");
					tv_question_type_update.setText(typeName);
					break;
				case PICK_PHOTO://多选的选择图片
					// Each returned path is added as a local photo with an empty mime id, so it is
					// uploaded on submit and never recorded in delete_files.
					ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
					for(int i=0;i<mSelectPath.size();i++){
						addPicToList(mSelectPath.get(i),"");
					}
					break;
				case TO_SHIPIN:
					Uri uriShipin = data.getData();
					// The capture result is a content Uri. Its DATA column gives the file path on
					// disk that addShipin stores. The cursor is closed whether or not a row was
					// found.
					Cursor cursorShipin = getContentResolver().query(uriShipin, null, null, null, null);
					if(cursorShipin != null && cursorShipin.moveToNext()){
						cursorShipin.getInt(cursorShipin.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						String shipinFilePath = cursorShipin.getString(cursorShipin.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						addShipin(shipinFilePath,"");
					}
					if(cursorShipin != null){
						cursorShipin.close();
					}
					break;
			}
		}

	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The time row is filled only when insert_time is non-empty, and it is formatted with the
		// ZI_YMD pattern.
		tv_name.setText(questionBean.insert_user_name);
		if(!TextUtils.isEmpty(questionBean.insert_time)){
			tv_time.setText(TimeTools.parseTime(questionBean.insert_time,TimeTools.ZI_YMD));
		}

		//初始化所有的数据
		rl_question_type.setVisibility(View.GONE);
		// Every mode-specific row starts hidden so that only the branch below decides what shows.
		rl_question_type_update.setVisibility(View.GONE);
		edit_locate.setVisibility(View.GONE);
		edit_content.setVisibility(View.GONE);
		tv_locate.setVisibility(View.GONE);
		tv_content.setVisibility(View.GONE);


		//修改
		if("1".equals(operator)) {
			if (!TextUtils.isEmpty(questionBean.question_type_name)) {
				rl_question_type_update.setVisibility(View.VISIBLE);
				tv_question_type_update.setText(questionBean.question_type_name);
			}else {
				rl_question_type_update.setVisibility(View.GONE);
			}
			edit_locate.setVisibility(View.VISIBLE);
			edit_content.setVisibility(View.VISIBLE);
			edit_locate.setText(questionBean.location);
			edit_content.setText(questionBean.question_describe);
			// Seeding the id means submit resends the existing type when the user does not pick a
			// new one.
			question_type_id = questionBean.question_type_id;
			tv_photo.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.VISIBLE);
			iv_take_photo.setVisibility(View.VISIBLE);
			tv_movie.setVisibility(View.VISIBLE);
			ll_movie.setVisibility(View.VISIBLE);
			iv_take_voice.setVisibility(View.VISIBLE);
			tv_voice.setVisibility(View.VISIBLE);
			ll_voice.setVisibility(View.VISIBLE);
			iv_take_movie.setVisibility(View.VISIBLE);
			tv_update.setVisibility(View.VISIBLE);
		}else{//浏览
			// Browse mode shows plain text and hides every media section and capture button; the
			// loop below shows again only the sections that have server media.
			if (!TextUtils.isEmpty(questionBean.question_type_name)) {
				rl_question_type.setVisibility(View.VISIBLE);
				tv_question_type.setText(questionBean.question_type_name);
			}else {
				rl_question_type.setVisibility(View.GONE);
			}
			tv_locate.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			tv_locate.setText(questionBean.location);
			tv_content.setText(questionBean.question_describe);
			tv_photo.setVisibility(View.GONE);
			ll_photo.setVisibility(View.GONE);
			iv_take_photo.setVisibility(View.GONE);
			tv_movie.setVisibility(View.GONE);
			ll_movie.setVisibility(View.GONE);
			iv_take_voice.setVisibility(View.GONE);
			tv_voice.setVisibility(View.GONE);
			ll_voice.setVisibility(View.GONE);
			iv_take_movie.setVisibility(View.GONE);
			tv_update.setVisibility(View.GONE);
		}

		//根据不同情况显示相应控件
		if (questionBean.checkMimes != null && questionBean.checkMimes.size() > 0) {
			for (int i = 0; i < questionBean.checkMimes.size(); i++) {
				if("1".equals(questionBean.checkMimes.get(i).type)){
					tv_photo.setVisibility(View.VISIBLE);
					ll_photo.setVisibility(View.VISIBLE);
					addPicToList(questionBean.checkMimes.get(i).mime,questionBean.checkMimes.get(i).patrol_question_mime_id);//添加图片
				}else if("2".equals(questionBean.checkMimes.get(i).type)){
					tv_movie.setVisibility(View.VISIBLE);
					ll_movie.setVisibility(View.VISIBLE);
					addShipin(questionBean.checkMimes.get(i).mime,questionBean.checkMimes.get(i).patrol_question_mime_id);//添加视频
				}else if("3".equals(questionBean.checkMimes.get(i).type)){
					tv_voice.setVisibility(View.VISIBLE);
					ll_voice.setVisibility(View.VISIBLE);
					addYinpinImageView(questionBean.checkMimes.get(i).mime,questionBean.checkMimes.get(i).patrol_question_mime_id);//添加音频
				}else{
					tv_attachment.setVisibility(View.VISIBLE);
					ll_attachment.setVisibility(View.VISIBLE);
					addInspectionFujianView(questionBean.checkMimes.get(i));//添加附件
				}
			}
		}

	}

	//当添加了图片后
	private void addPicToList(final String mime,final String patrol_question_mime_id) {
		// The path goes into photoPaths and a 50dp thumbnail with a 10dp right margin goes into
		// ll_photo_list; a tap opens ShowBigImage and a long press offers deletion.
		photoPaths.add(mime);
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_task_content);//图片缩略图
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		// Provisional tag only; the loop after addView re-tags every child with its index, and
		// deletion relies on that index.
		view.setTag(ll_photo_list.getChildCount()-1);//设置照片的标识
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if(mime.startsWith("http")){
			Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
		}else{
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
		}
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

				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first entry equal to this path. For a server item the id is
						// appended: starting from "" the first deletion gives "7", and a later one
						// gives "7,9".
						for(int i=0;i<photoPaths.size();i++){
							if(photoPaths.get(i).equals(mime)){
								if(mime.contains("http")){
									if(!TextUtils.isEmpty(delete_files)){
										delete_files = delete_files+","+patrol_question_mime_id;
									}else{
										delete_files = delete_files+patrol_question_mime_id;
									}
								}
								photoPaths.remove(i);//移除图片
								break;
							}
						}
						// The tag gives the view's current child index. Re-tagging afterwards
						// keeps later deletions aligned: removing child 1 of 3 moves the old child
						// 2 to tag 1.
						int index = (int) view.getTag();
						ll_photo_list.removeViewAt(index);//移除控件
						for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
							ll_photo_list.getChildAt(i).setTag(i);
						}
					}
				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Returning true consumes the long press, so the thumbnail's tap handler does not
				// also open the image.
				return true;
			}
		});

		ll_photo_list.addView(view, params);
		for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
			ll_photo_list.getChildAt(i).setTag(i);
		}
	}


	//添加音频
	private void addYinpinImageView(final String path,final String patrol_question_mime_id) {
		voiceList.add(path);
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_task_content);//音频缩略图
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(R.drawable.luyin_suoluetu);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(path)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if(path.startsWith("http")){
						intent.setDataAndType(Uri.parse(path), "audio/*");
					}else{
						intent.setDataAndType(Uri.parse("file://"+path), "audio/MP3");
					}
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}

			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// Every entry equal to the path is removed, and a server item's id is
						// appended to delete_files in the same comma format as for photos.
						for(int i=0;i<voiceList.size();i++){
							if(voiceList.get(i).equals(path)){
								if(path.contains("http")){
									if(!TextUtils.isEmpty(delete_files)){
										delete_files = delete_files+","+patrol_question_mime_id;
									}else{
										delete_files = delete_files+patrol_question_mime_id;
									}
								}
								voiceList.remove(i);//移除音频
							}
						}
						int index = (int) view.getTag();
						ll_voice_list.removeViewAt(index);//移除视图
						for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
							ll_voice_list.getChildAt(i).setTag(i);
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

		ll_voice_list.addView(view, params);
		for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
			ll_voice_list.getChildAt(i).setTag(i);
		}
	}

	//添加视频
	private void addShipin(final String path, final String patrol_question_mime_id) {
		videoList.add(path);
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_task_content);//视频缩略图
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(path)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(path), "video/*");
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}

			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first entry equal to the path and records the id for server
						// items, then removes the view by its tag index and re-tags the rest.
						for(int i=0;i<videoList.size();i++){
							if(videoList.get(i).equals(path)){
								if(path.contains("http")){
									if(!TextUtils.isEmpty(delete_files)){
										delete_files = delete_files+","+patrol_question_mime_id;
									}else{
										delete_files = delete_files+patrol_question_mime_id;
									}
								}
								videoList.remove(i);//移除视频
								break;
							}
						}
						int index = (int) view.getTag();
						ll_movie_list.removeViewAt(index);//移除视图
						for (int i = 0; i < ll_movie_list.getChildCount(); i++) {
							ll_movie_list.getChildAt(i).setTag(i);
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

		ll_movie_list.addView(view, params);
		for (int i = 0; i < ll_movie_list.getChildCount(); i++) {
			ll_movie_list.getChildAt(i).setTag(i);
		}
	}



	//添加其他附件
	private void addInspectionFujianView(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.CheckMimeBean file) {
		// Attachments come only from server data. fileList is never read by submit, so the only
		// effect an attachment has on the update is its id in delete_files after a deletion.
		fileList.add(file.mime);
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
		ImageView iv = (ImageView)view.findViewById(R.id.iv_base_item_file_des);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		// Type "5", "4" and "9" pick dedicated icons; every other type gets the html icon.
		if ("5".equals(file.type)) {
			iv.setImageResource(R.drawable.history_pdf);
		} else if("4".equals(file.type)){
			iv.setImageResource(R.drawable.history_doc);
		}else if("9".equals(file.type)){
			iv.setImageResource(R.drawable.history_xls);
		}else {
			iv.setImageResource(R.drawable.history_html);
		}
		tv_name.setText(""+file.name);
		// The view is added before the tagging loop below, so its tag equals its child index in
		// ll_attachment.
		ll_attachment.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				// A tap opens the mime string as a Uri with ACTION_VIEW, handed to whichever app
				// accepts it.
				Uri content_url = Uri.parse(file.mime);
				intent.setData(content_url);
				Util.openSanfangIntent(context, intent);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						for(int i=0;i<fileList.size();i++){
							if(fileList.get(i).equals(file.mime)){
								if(file.mime.contains("http")){
									if(!TextUtils.isEmpty(delete_files)){
										delete_files = delete_files+","+file.patrol_question_mime_id;
									}else{
										delete_files = delete_files+file.patrol_question_mime_id;
									}
								}
								fileList.remove(i);//移除文件
							}
						}
						int index = (int) view.getTag();
						ll_attachment.removeViewAt(index);//移除视图
						for (int i = 0; i < ll_attachment.getChildCount(); i++) {
							ll_attachment.getChildAt(i).setTag(i);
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

		for (int i = 0; i < ll_attachment.getChildCount(); i++) {
			ll_attachment.getChildAt(i).setTag(i);
		}
	}


	// 初始化录音的dialog
	@SuppressWarnings("deprecation")
	private void initLuyinDialog() {
		voiceRecordUtils = new VoiceRecordUtils();
		// The dialog is shown before its window content is replaced and its views are looked up,
		// then dismissed at the end of setup. That dismiss happens before the dismiss listener is
		// attached, so the reset logic does not run here.
		luyinDialog = new AlertDialog.Builder(context).create();
		luyinDialog.setCanceledOnTouchOutside(false);
		luyinDialog.show();
		Window window = luyinDialog.getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);

		// 为获取屏幕宽、高
		int width = wm.getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams p = luyinDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = width - Util.dip2px(context, 60); // 宽度
		luyinDialog.getWindow().setAttributes(p); // 设置生效
		window.setContentView(R.layout.dialog_luyin);
		tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
		final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
		final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
		LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
		final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
		final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
		final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
		tv_luyin_finish.setVisibility(View.INVISIBLE);
		tv_luyin_restart.setVisibility(View.INVISIBLE);
		iv_yuyin_play.setVisibility(View.INVISIBLE);
		iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
		tv_luyin_state.setText("开始录音");
		luyinDialog.dismiss();

		ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read from the label text. "Start" begins a new file named "3_" plus
				// the current millis plus ".mp3", resets the counter and starts ticking. "Pause"
				// stops ticking and shows the finish and restart buttons. Any other label resumes
				// recording. Finish is visible only while paused.
				String luyinState = tv_luyin_state.getText().toString();
				if ("开始录音".equals(luyinState)) {
					long time = System.currentTimeMillis();
					luyinFileName ="3_"+ time + ".mp3";
					voiceRecordUtils.initvoiceRecord(luyinFileName);
					luyinTime = 0;
					timeHandler.removeCallbacks(timeRunnable);
					timeHandler.post(timeRunnable);
					voiceRecordUtils.startRecord();
					tv_luyin_state.setText("暂停录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.INVISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				} else if ("暂停录音".equals(luyinState)) {
					timeHandler.removeCallbacks(timeRunnable);
					voiceRecordUtils.pauseRecord();
					tv_luyin_state.setText("继续录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.VISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);

				} else {
					timeHandler.removeCallbacks(timeRunnable);
					timeHandler.post(timeRunnable);
					voiceRecordUtils.continueRecord();
					tv_luyin_state.setText("暂停录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.INVISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);

				}

			}

		});

		tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart ends the current recording, zeroes the counter and display, prepares a
				// new file named from the current millis, and returns every control to the start
				// state.
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				tv_yuyin_time.setText("00:00:00");
				timeHandler.removeCallbacks(timeRunnable);
				long time = System.currentTimeMillis();
				luyinFileName =""+ time + ".mp3";
				voiceRecordUtils.initvoiceRecord(luyinFileName);
				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);
				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");

			}
		});

		tv_luyin_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing here also runs the dismiss listener below, which resets the controls.
				// Conversion then runs in the background, and on success the saved absolute path
				// is added as a local voice item with an empty mime id, so submit uploads it.
				luyinDialog.dismiss();
				final Dialog dialog = Util.createProgressDialog(context, "添加中..");
				dialog.show();
				AsyncTask<Void, Boolean, Boolean> stopRecordTask = new AsyncTask<Void, Boolean, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... params) {
						return voiceRecordUtils.stopRecordingAndConvertFile();
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						dialog.dismiss();
						if (result) {
							String path = voiceRecordUtils.getSaveAbsolutePath();
							addYinpinImageView(path,"");
						} else {
							ToastUtils.shortgmsg(context, "加载失败");
						}
					}

				};
				stopRecordTask.execute();

			}
		});

		luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every close, whether from finish, a back press or the voice button's
				// next cycle. It ends recording and stops ticking, so the next show starts cleanly
				// at "start".
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				timeHandler.removeCallbacks(timeRunnable);
				tv_yuyin_time.setText("00:00:00");
				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);
				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");

			}
		});

	}

	/**
	 * Elapsed recording seconds. It is reset to 0 on start, restart and dismiss, and is not reset
	 * on pause or continue.
	 */
	private int luyinTime = 0;
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			// The display is written before the counter increments, so the first run shows 0
			// seconds and each repost one second later shows the next value. The runnable keeps
			// rescheduling itself until removeCallbacks cancels it.
			tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
			timeHandler.postDelayed(this, 1 * 1000);
			luyinTime++;
		}
	};
}
