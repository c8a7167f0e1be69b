/*
 * Screen for creating an inspection record: it collects a title, description, responsible person,
 * checked party, project, check date, a list of question records and a signature image, then
 * uploads everything in one multipart request. onCreate reads intent extras and stored
 * preferences, binds views, routes clicks to onClick and fills the header texts. Child screens are
 * opened with startActivityForResult, and onActivityResult matches the request codes to store
 * returned names, ids, questions and the signature path. safeQuestionBeanList and the rows in
 * ll_question are kept in step: each row's tag is its list position, and edits or deletes rebuild
 * every row. onClick validates the form before submit builds the request and picks one of two URLs
 * from the "safe" extra.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.SafeQuestionBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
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

/**
 * 新建安全巡检
 */
public class NewSafeInspectionActivity extends BaseActivity {
	private ImageView iv_back;
	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_icon;
	private EditText edit_title, edit_content;
	private RelativeLayout rl_inspection_type, rl_inspection_time, rl_charge_name, rl_be_check, rl_project_name;
	private LinearLayout ll_question;
	private TextView tv_company, tv_add_question, tv_send, tv_unit_name, tv_person_name, tv_time, tv_type,
			tv_charge_name, tv_inspection_time, tv_be_check, tv_project_name;
	private ImageView iv_sign_photo, iv_sign;
	/**
	 * Date sent as check_date. initData sets it to five days ahead, and the time picker replaces
	 * it when confirmed.
	 */
	private String patrol_date;
	private ScrollView scroll_view;
	/**
	 * Position of the question row being edited or deleted. The row click sets it, and the
	 * QUESTION_QUALITY_UPDATE result reads it to replace that list entry.
	 */
	private int index;
	/**
	 * Time produced by the picker. It is cleared each time the popup opens, so an untouched picker
	 * falls back to the current time.
	 */
	private String selectTime;
	/**
	 * Question records in display order. A record's list position equals the tag of its row in
	 * ll_question.
	 */
	private List<SafeQuestionBean> safeQuestionBeanList = new ArrayList<SafeQuestionBean>();
	private String token;
	private String unit_name;
	private String user_name;
	private String head_user;// 负责人id
	private String be_checked_user;// 被检查人id
	private String internallyPiloting;
	private String logo;
	private String safe;
	/**
	 * Local path of the signature image. It is filled by the TO_SIGN result or by a downloaded
	 * saved signature, and submit requires it to be non-empty.
	 */
	private String signPath;
	/**
	 * Request codes passed to startActivityForResult. Each must stay distinct because
	 * onActivityResult tells the returning screens apart only by these values.
	 */
	private static final int CHARGE_PERSON = 1;
	private static final int BE_CHECK_PERSON = 2;
	private static final int TO_SIGN = 3;
	private static final int QUESTION_SAFE = 4;
	private static final int QUESTION_QUALITY_UPDATE = 5;
	private static final int TO_UNIT = 6;
	private String project_group_id;
	private String project_group_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_new_safe_inspection, R.id.rl_top, R.id.scroll_view);
		// fetchIntent must run before initData, which shows the project, unit and user names read
		// here. bindViews must run before setListener and initData, which use the bound views.
		fetchIntent();
		bindViews();
		setListener();
		initData();
	}

	/**
	 * 获取上一个界面传过来的值
	 */
	private void fetchIntent() {
		internallyPiloting = getIntent().getStringExtra("internallyPiloting");
		safe = getIntent().getStringExtra("safe");
		user_name = SpUtils.getInstance(this).getString("user_name", "");
		// The token defaults to null when none is stored. It is sent as the Authorization header
		// by both submit and getSignature.
		token = SpUtils.getInstance(context).get("token", null);
		logo = SpUtils.getInstance(context).get("unit_personality_logo", "0");
		unit_name = SpUtils.getInstance(context).get("unit_name", "0");
		// The stored project is only the starting choice. A TO_UNIT result replaces it and clears
		// both chosen people.
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
		project_group_name = SpUtils.getInstance(this).getString("project_group_name", "");
	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_time = (TextView) findViewById(R.id.tv_time);

		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);

		rl_inspection_type = (RelativeLayout) findViewById(R.id.rl_inspection_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		rl_inspection_time = (RelativeLayout) findViewById(R.id.rl_inspection_time);
		tv_inspection_time = (TextView) findViewById(R.id.tv_inspection_time);
		rl_charge_name = (RelativeLayout) findViewById(R.id.rl_charge_name);
		tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
		rl_be_check = (RelativeLayout) findViewById(R.id.rl_be_check);
		tv_be_check = (TextView) findViewById(R.id.tv_be_check);
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		tv_company = (TextView) findViewById(R.id.tv_company);
		iv_sign_photo = (ImageView) findViewById(R.id.iv_sign_photo);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_add_question = (TextView) findViewById(R.id.tv_add_question);
		rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);

	}

	private void setListener() {
		// Only these views are wired; every click goes to the activity's onClick below.
		iv_back.setOnClickListener(NewSafeInspectionActivity.this);
		tv_add_question.setOnClickListener(NewSafeInspectionActivity.this);
		rl_inspection_time.setOnClickListener(NewSafeInspectionActivity.this);
		rl_charge_name.setOnClickListener(NewSafeInspectionActivity.this);
		rl_be_check.setOnClickListener(NewSafeInspectionActivity.this);
		tv_send.setOnClickListener(NewSafeInspectionActivity.this);
		iv_sign.setOnClickListener(NewSafeInspectionActivity.this);
		rl_project_name.setOnClickListener(NewSafeInspectionActivity.this);

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs before the switch, so the base class still sees every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_charge_name:
			// Type "1" asks the picker for the responsible person. The project id is passed, and
			// so is the already chosen checked party's id when there is one.
			Intent intent = new Intent(NewSafeInspectionActivity.this, SafeInspectionPeopleActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("internallyPiloting", internallyPiloting);
			intent.putExtra("project_group_id", project_group_id);
			if (!TextUtils.isEmpty(be_checked_user)) {
				intent.putExtra("be_checked_user", be_checked_user);

			}
			startActivityForResult(intent, CHARGE_PERSON);
			break;
		case R.id.tv_add_question:
			// 问题记录
			Intent intent1 = new Intent(NewSafeInspectionActivity.this, AddSafeQuestionActivity.class);
			intent1.putExtra("safe", safe);
			startActivityForResult(intent1, QUESTION_SAFE);
			break;
		case R.id.tv_send:
			// 提交
			if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "请输入巡检标题！");
				return;
			}
			if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "请输入巡检描述！");
				return;
			}

			// These checks test the displayed names, not the stored ids. A project change clears
			// both the names and the ids together.
			if (TextUtils.isEmpty(tv_charge_name.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "请选择责任人！");
				return;
			}
			if (TextUtils.isEmpty(tv_be_check.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "请选择被检查方！");
				return;
			}
			// The signature check sits in the else branch, so it runs only once at least one
			// question exists.
			if (safeQuestionBeanList == null || safeQuestionBeanList.size() <= 0) {
				ToastUtils.shortgmsg(context, "至少添加一个问题！");
				return;
			} else {
				if (TextUtils.isEmpty(signPath)) {
					ToastUtils.shortgmsg(context, "请签字！");
					return;
				}

			}
			submit();
			break;
		case R.id.rl_project_name:
			// 选择项目
			Intent intent2 = new Intent(context, ProjectSelectActivity.class);
			startActivityForResult(intent2, TO_UNIT);
			break;
		case R.id.iv_sign:
			// 签字
			getSignature();

			break;
		case R.id.rl_inspection_time:
			// 弹出时间选择框
			showTimePicker();
			break;
		case R.id.rl_be_check:
			// Mirrors the responsible-person case with type "2". It forwards the already chosen
			// head_user id instead.
			intent = new Intent(NewSafeInspectionActivity.this, SafeInspectionPeopleActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("internallyPiloting", internallyPiloting);
			intent.putExtra("project_group_id", project_group_id);
			if (!TextUtils.isEmpty(head_user)) {
				intent.putExtra("head_user", head_user);
			}
			startActivityForResult(intent, BE_CHECK_PERSON);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch requires RESULT_OK, so a cancelled child screen leaves all state unchanged.
		// Each branch reads extras from data without a null check.
		if (requestCode == CHARGE_PERSON && resultCode == Activity.RESULT_OK) {
			String name = data.getStringExtra("name");
			String user_id = data.getStringExtra("user_id");
			tv_charge_name.setText(name);
			head_user = user_id;
		} else if (requestCode == BE_CHECK_PERSON && resultCode == Activity.RESULT_OK) {
			// 被检查人返回
			String name = data.getStringExtra("name");
			String user_id = data.getStringExtra("user_id");
			tv_be_check.setText(name);
			be_checked_user = user_id;
		} else if (requestCode == TO_SIGN && resultCode == Activity.RESULT_OK) {
			signPath = data.getStringExtra("path");
			ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_photo);
			// 签字图片返回
		} else if (requestCode == QUESTION_SAFE && resultCode == Activity.RESULT_OK) {
			// 问题记录
			SafeQuestionBean safeQuestionBean = (SafeQuestionBean) data.getSerializableExtra("safeQuestionBean");
			// 将返回的问题记录实体加入容器
			safeQuestionBeanList.add(safeQuestionBean);
			// Only the new row is appended, not a full rebuild. The new record is last in the
			// list, and its row tag equals the current child count, so tags still match list
			// positions.
			addSafeQuestionView(safeQuestionBean);

		} else if (requestCode == QUESTION_QUALITY_UPDATE && resultCode == Activity.RESULT_OK) {
			// 问题记录修改
			SafeQuestionBean safeQuestionBean = (SafeQuestionBean) data.getSerializableExtra("safeQuestionBean");
			// 将修改完成的问题记录实体放回到容器 相应的位置
			safeQuestionBeanList.set(index, safeQuestionBean);
			// 重新放置View
			initSafeQuestion();
		} else if (requestCode == TO_UNIT && resultCode == RESULT_OK) {
			// A new project invalidates the earlier person choices, which were made with the old
			// project id. Both names and ids are therefore cleared and must be picked again.
			project_group_id = data.getStringExtra("project_group_id");
			project_group_name = data.getStringExtra("project_group_name");
			tv_project_name.setText(project_group_name);
			tv_charge_name.setText("");
			head_user ="";
			tv_be_check.setText("");
			be_checked_user = "";
			
		}
	}

	/**
	 * 为安全巡检添加问题记录view
	 * 
	 * @param safeQuestionBean
	 */
	private void addSafeQuestionView(final SafeQuestionBean safeQuestionBean) {
		// Each row is inflated unattached and added at the end of ll_question.
		final View view = View.inflate(context, R.layout.item_safe_question, null);
		TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
		TextView tv_locate = (TextView) view.findViewById(R.id.tv_locate);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		// The tag is the child count before adding, so it equals the list index when rows are
		// appended in list order. For example, with two rows present, the new row gets tag 2 and
		// the label "记录3".
		view.setTag(ll_question.getChildCount());
		tv_position.setText("记录" + (ll_question.getChildCount() + 1));
		// The row label shows the current user's name in brackets, followed by the question
		// location.
		tv_locate.setText("【" + user_name + "】" + safeQuestionBean.question_location);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is read when the user confirms, not when the row is built. After
						// removing the entry, every row is rebuilt so tags and labels are
						// renumbered: deleting tag 0 of three rows turns the old tags 1 and 2 into
						// 0 and 1.
						index = (Integer) view.getTag();
						safeQuestionBeanList.remove(index);
						initSafeQuestion();
					}
				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This parameter shadows the outer view, but it is the clicked row itself, so the
				// tag is the same.
				index = (Integer) view.getTag();
				Intent intent = new Intent(context, AddSafeQuestionActivity.class);
				Bundle bundle = new Bundle();
				// The original record is sent for editing. The edited record comes back under
				// QUESTION_QUALITY_UPDATE and overwrites the list entry at index.
				bundle.putSerializable("safeQuestionBean", safeQuestionBean);
				intent.putExtras(bundle);
				intent.putExtra("safe", safe);
				startActivityForResult(intent, QUESTION_QUALITY_UPDATE);

			}
		});
		ll_question.addView(view);

	}

	/**
	 * Rebuilding from an empty layout gives tags 0..n-1 in list order, which is what the delete
	 * and edit handlers rely on.
	 */
	private void initSafeQuestion() {
		ll_question.removeAllViews();
		for (int i = 0; i < safeQuestionBeanList.size(); i++) {
			addSafeQuestionView(safeQuestionBeanList.get(i));
		}

	}

	private void submit() {
		// mParams holds the text fields, listQuestion becomes the JSON "questions" field, and
		// allFiles with fileNames are parallel lists of file groups and their part names.
		final Map<String, Object> mParams = new HashMap<String, Object>();
		List<Map<String, String>> listQuestion = new ArrayList<Map<String, String>>();
		List<List<File>> allFiles = new ArrayList<List<File>>();
		List<String> fileNames = new ArrayList<String>();

		mParams.put("title", edit_title.getText().toString().trim());
		mParams.put("describe", edit_content.getText().toString().trim());
		mParams.put("check_type_id", "1");
		mParams.put("head_user", head_user);
		mParams.put("be_checked_user", be_checked_user);
		mParams.put("check_date", patrol_date);
		mParams.put("project_group_id", project_group_id);
		// Each question sends its location, type id and description. Its files are gathered in the
		// order photos, voice recordings, then videos.
		for (int i = 0; i < safeQuestionBeanList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("question_location", safeQuestionBeanList.get(i).question_location);
			map.put("check_question_type_id", safeQuestionBeanList.get(i).check_question_type_id);
			map.put("question_describe", safeQuestionBeanList.get(i).question_describe);
			final List<File> fileList = new ArrayList<File>();
			if (safeQuestionBeanList.get(i).photoPaths != null && safeQuestionBeanList.get(i).photoPaths.size() > 0) {
				for (int j = 0; j < safeQuestionBeanList.get(i).photoPaths.size(); j++) {
					fileList.add(new File(safeQuestionBeanList.get(i).photoPaths.get(j).path));
				}
			}
			if (safeQuestionBeanList.get(i).voicePaths != null && safeQuestionBeanList.get(i).voicePaths.size() > 0) {
				for (int j = 0; j < safeQuestionBeanList.get(i).voicePaths.size(); j++) {
					fileList.add(new File(safeQuestionBeanList.get(i).voicePaths.get(j).path));
				}
			}
			if (safeQuestionBeanList.get(i).videoPaths != null && safeQuestionBeanList.get(i).videoPaths.size() > 0) {
				for (int j = 0; j < safeQuestionBeanList.get(i).videoPaths.size(); j++) {
					fileList.add(new File(safeQuestionBeanList.get(i).videoPaths.get(j).path));
				}
			}
			// Only questions with files get a file_name and a file group, and the name uses the
			// question's 1-based position. For example, if questions 1 and 3 have files, fileNames
			// becomes ["files1", "files3", "insert_sign"].
			if (fileList != null && fileList.size() > 0) {
				map.put("file_name", "files" + (i + 1));
				allFiles.add(fileList);
				fileNames.add("files" + (i + 1));
			}
			Log.e("TAG", "fileList" + fileList.size());
			listQuestion.add(map);
		}

		// The signature is always the last file group, under "insert_sign". signPath was checked
		// as non-empty in onClick.
		final List<File> signList = new ArrayList<File>();
		signList.add(new File(signPath));
		allFiles.add(signList);
		fileNames.add("insert_sign");

		Gson gson = new Gson();
		// The question list is sent as one JSON string field, not as separate form fields.
		String questionsJson = gson.toJson(listQuestion);
		mParams.put("questions", questionsJson);
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		String url;
		// When the "safe" extra is "1" the request goes to addJtCheck; any other value, including
		// null, goes to addJtNewPatrol.
		if ("1".equals(safe)) {
			url = ConstantUtils.addJtCheck;
		} else {
			url = ConstantUtils.addJtNewPatrol;
		}
		// A new queue is created for each submission, and both callbacks stop it once the single
		// request finishes.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();
				mQueue.stop();
				Log.e("TAG", "" + error);
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				Log.e("tag", "返回的结果" + response);
				dialog.dismiss();
				mQueue.stop();
				try {
					// The body must be JSON with errcode and msg. Only errcode "200" counts as
					// success. Any other code shows msg, and any parse error shows a generic
					// message.
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errcode)) {
						ToastUtils.imgmsg(context, "添加成功", true);
						// Success returns RESULT_OK with the launching intent to the caller and
						// closes this screen.
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					} else {
						ToastUtils.imgmsg(context, "" + msg, false);
					}
				} catch (Exception e) {
					Log.e("TAG", "" + e);
					ToastUtils.imgmsg(context, "返回数据异常", false);
				}
			}

		}, fileNames, allFiles, mParams) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
	}

	public void initData() {
		tv_project_name.setText(project_group_name);
		tv_unit_name.setText("发起公司：" + unit_name);
		tv_company.setText("发出单位名称：" + unit_name);
		tv_person_name.setText("发起人：" + user_name);
		// Only the first 11 characters of the current time string are shown.
		tv_time.setText("发起时间：" + TimeTools.getCurTime().substring(0, 11));

		// 默认巡检时间为五天后
		String cs = TimeTools.parseTime("" + (System.currentTimeMillis() / 1000 + 5 * 24 * 60 * 60));
		patrol_date = TimeTools.createTime(cs);
		tv_inspection_time.setText(TimeTools.parseTime(patrol_date, TimeTools.ZI_YMD) + "");
		// 单位logo的加载
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
		UtilLog.e("tag", "logo" + logo);
		bitmapUtils.display(iv_icon, logo);
	}

	/**
	 * Uses the user's saved signature when one exists; otherwise it opens BaseSignatureActivity
	 * under TO_SIGN.
	 */
	private void getSignature() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// 获取用户已保存的签名，没有则跳转到签字界面
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

			// Any request failure goes straight to drawing a new signature.
			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getUserSignature",responseInfo.result.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						// On code "200", the msg field holds the signature info as JSON. An empty
						// or missing signature URL leads to the drawing screen.
						SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						// 如果为空
						if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, TO_SIGN);
						} else {
							// The file name comes from the current milliseconds, so each download
							// uses a new path. Any existing file at that path is deleted first.
							final String downloadPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(downloadPath);
							if (file.exists()) {
								file.delete();
							}
							httpUtils.download(signature.getSignature(), downloadPath, true, false,
									new RequestCallBack<File>() {

										@Override
										public void onStart() {

										}

										@Override
										public void onLoading(long total, long current, boolean isUploading) {

										}

										// A failed download clears signPath, which blocks
										// submitting until the drawing screen returns a new path.
										@Override
										public void onFailure(HttpException error, String msg) {
											Log.e("TAG", "BaseSignatureManage下载失败==");
											Intent intent = new Intent(context, BaseSignatureActivity.class);
											startActivityForResult(intent, TO_SIGN);
											signPath = "";
										}

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											signPath = downloadPath;
											ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_photo);
										}
									});

						}

					} else {
						// A non-"200" code only shows a toast and does not open the drawing
						// screen. A JSON parse error is only printed.
						ToastUtils.shortgmsg(context, "请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void showTimePicker() {
		// Clearing selectTime here decides the confirm branch. If the picker never fires a change,
		// confirming uses the current time instead of keeping the previous date.
		selectTime = "";

		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		View view = View.inflate(context, R.layout.pw_show_time_picker, null);

		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);

		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each change stores the converted time, so confirm uses the last value reported.
				selectTime = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches update patrol_date and the label in the same way. They differ only
				// in where the time comes from.
				if (!TextUtils.isEmpty(selectTime)) {
					// 用户选择了时间
					patrol_date = selectTime;
					tv_inspection_time.setText(TimeTools.parseTime(patrol_date, TimeTools.ZI_YMD) + "");
				} else {
					selectTime = TimeTools.createTime(TimeTools.getCurTime());
					patrol_date = selectTime;
					tv_inspection_time.setText(TimeTools.parseTime(patrol_date, TimeTools.ZI_YMD) + "");
				}
				pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// The screen is dimmed to 0.7 while the popup is open. The dismiss listener below restores
		// it to 1.0 for every way of closing.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable is set so that, together with focusable and outside-touchable, a
		// touch outside the popup closes it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// The popup is anchored to the root layout at the bottom, centred horizontally.
		pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(NewSafeInspectionActivity.this, 1.0f);
			}
		});

	}

}
