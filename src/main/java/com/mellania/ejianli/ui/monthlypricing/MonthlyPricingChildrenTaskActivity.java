/*
 * Shows one monthly-pricing task assignment fetched by id and sets the page up for the current
 * user's role. The role is read-only (type "3", finished, or another user), reviewer (post1) with
 * reject, confirm and attachment check toggles, or executor editing text and photos. Each resume
 * runs getData, then parseData, which calls setData, addCacheToPage and addFiles as the role
 * requires. Executor drafts are stored locally under findKey and compared on back press. Submit,
 * confirm and copy each post to the server, and a successful submit or confirm fetches the task
 * again.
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
import android.widget.RelativeLayout;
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
import com.mellania.ejianli.bean.GetMonthlyChildrenBean;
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
 * Relies on BaseActivity for context, the loading states (loadStart, loadSuccess, loadNoData,
 * loadNonet) and the reload hook; the activity itself is passed as the click listener, so every
 * click set up in parseData arrives in onClick.
 */
public class MonthlyPricingChildrenTaskActivity extends BaseActivity {

	@BindView(R.id.ll_post3)
	LinearLayout llPost3;
	@BindView(R.id.tv_executor)
	TextView tvExecutor;
	@BindView(R.id.tv_step_name)
	TextView tvStepName;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_reject)
	TextView tvReject;
	@BindView(R.id.tv_finish)
	TextView tvFinish;
	@BindView(R.id.rl_caozuo)
	RelativeLayout rlCaozuo;
	@BindView(R.id.iv_copy)
	ImageView ivCopy;
	@BindView(R.id.tv_history)
	TextView tvHistory;
	@BindView(R.id.ll_doc)
	LinearLayout llDoc;
	@BindView(R.id.et_content)
	EditText etContent;
	@BindView(R.id.iv_take_photo)
	ImageView ivTakePhoto;
	@BindView(R.id.tv_submit)
	TextView tvSubmit;
	@BindView(R.id.ll_photo_list)
	LinearLayout llPhotoList;
	@BindView(R.id.tv_task_describe)
	TextView tvTaskDescribe;
	@BindView(R.id.tv_photo)
	TextView tvPhoto;
	@BindView(R.id.ll_parent)
	LinearLayout llParent;
	@BindView(R.id.tv_fujian_desc)
	TextView tvFujianDesc;

	/**
	 * Request codes for startActivityForResult; REJECT is also compared as the result code that
	 * RejectActivity returns, which closes this page.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int REJECT = 2;
	private static final int TO_MARK_PIC = 4;
	private static final int REVIEW = 3;

	/**
	 * Local file paths of the pictures the executor picked, in the same order as their thumbnails
	 * in llPhotoList; submit uploads all of them and the draft cache stores them.
	 */
	private List<String> paths = new ArrayList<>();
	/**
	 * Mime ids whose checked flag changed since the last snapshot, split by new value; both lists
	 * are rebuilt on each copy confirm.
	 */
	private List<Integer> checked = new ArrayList<>();
	/**
	 * Rebuilt from paths at each submit and handed to the multipart request as the "imgs" files.
	 */
	private List<File> addFiles = new ArrayList<>();
	private List<Integer> unchecked = new ArrayList<>();
	/**
	 * Snapshot of each attachment's checked value, index-aligned with taskUser.files; it is taken
	 * at load for the reviewer and again after a successful copy, and the copy confirm compares
	 * against it.
	 */
	private List<String> checkList;
	/**
	 * True while the attachment list shows check boxes (copy mode); each tap on ivCopy flips it.
	 */
	private boolean ready;

	/**
	 * Task record from the latest successful getData; every render and request reads its fields.
	 */
	private GetMonthlyChildrenBean.TaskUser taskUser;
	private String token;
	private String monthly_price_task_user_id;
	/**
	 * Intent extra; "3" forces the read-only layout and hides the copy and history controls
	 * whatever the task state.
	 */
	private String type;
	private String localUserId;
	private String findKey; // 用于根据本条任务生成本地缓存的唯一查询关键字,
							// 3_executor_id_project_group_id_monthly_price_task_user_id
	private CacheMonthPrice cacheMonthPrice; // 当前页面的缓存
	private String in_executing;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_monthly_pricing_task);
		ButterKnife.bind(this);
		setBaseTitle("任务详情");
		fetchIntent();
	}

	/**
	 * Token and user id come from SpUtils; parseData calls localUserId.equals, so a stored user_id
	 * is required before data arrives.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		monthly_price_task_user_id = intent.getStringExtra("monthly_price_task_user_id");
		type = intent.getStringExtra("type");
		token = SpUtils.getInstance(context).get("token", null);
		localUserId = SpUtils.getInstance(context).get("user_id", null);
	}

	/**
	 * GETs the task by id with the token header. The body's "msg" is itself a JSON string parsed
	 * into GetMonthlyChildrenBean. errcode "200" with a taskUser renders it, a null taskUser shows
	 * the empty state, and any other errcode or a transport failure shows the network-error state.
	 */
	private void getData() {
		String url = ConstantUtils.getMonthlyPriceTaskUser + "/" + monthly_price_task_user_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getMonthlyPriceTask", responseInfo.result.toString());
				// loadSuccess runs before parsing, so a body that fails JSON parsing only prints
				// the exception and the page keeps its current content.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					Log.e("TAG", json.toString());
					if (str.equals("200")) {
						GetMonthlyChildrenBean getMonthlyChildrenBean = JsonUtils.ToGson(msg,
								GetMonthlyChildrenBean.class);
						if (getMonthlyChildrenBean.taskUser != null) {
							taskUser = getMonthlyChildrenBean.taskUser;
							parseData();
						} else {
							loadNoData();
						}
					} else
						loadNonet();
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
	 * Only fills titles when the server sends them, so empty fields keep the layout's text. The
	 * branch order sets the mode. Type "3" is read-only. is_finish "1" is read-only, plus
	 * reject/confirm for the post1 user. is_finish "3" is read-only. Otherwise the executor gets
	 * editing and anyone else gets a disabled view.
	 */
	private void parseData() {
		if (!TextUtils.isEmpty(taskUser.main_name)) {
			tvTitle.setText(taskUser.main_name);
		}
		 if (!TextUtils.isEmpty(taskUser.task_name)) {
			tvStepName.setText("步骤名：" + taskUser.task_name);
		 }
		if (!TextUtils.isEmpty(taskUser.executor_name)) {
			tvExecutor.setText("执行人：" + taskUser.executor_name);
		}
		if ("3".equals(type)) {
			setData();
			rlCaozuo.setVisibility(View.GONE);
		} else {
			if ("1".equals(taskUser.is_finish)) {
				setData();
				// The post1 user reviews a submitted step: the submit button is hidden and the
				// reject/confirm bar (llPost3) is shown instead.
				if (localUserId.equals(taskUser.post1)) {
					// 监理人员
					rlCaozuo.setVisibility(View.VISIBLE);
					tvSubmit.setVisibility(View.GONE);
					llPost3.setVisibility(View.VISIBLE);
					tvReject.setOnClickListener(this);
					tvFinish.setOnClickListener(this);
				} else {
					// 一般人员
					rlCaozuo.setVisibility(View.GONE);
				}

			} else if ("3".equals(taskUser.is_finish)) {
				setData();
				// 查看工序历史
				rlCaozuo.setVisibility(View.GONE);
			} else if (localUserId.equals(taskUser.executor_id)) {
				// 执行人
				String speparate="_";
				String project_group_id =SpUtils.getInstance(this).getString("project_group_id", "");
				// Draft key of "3", executor id, project group id and assignment id joined by
				// underscores; e.g. executor "12", group "5", assignment "88" gives "3_12_5_88",
				// so drafts never mix across tasks or groups.
				findKey = "3"+speparate + taskUser.executor_id +speparate +project_group_id+speparate+ monthly_price_task_user_id;
				// The draft is restored only while nothing is loaded and the page is empty. A
				// refetch after picking photos or typing therefore never overwrites the current
				// edits. If no draft exists, cacheMonthPrice stays null and the lookup repeats on
				// later resumes while the page is still empty.
				if (cacheMonthPrice == null && isPageEmpty()) {
					addCacheToPage();
				}
				etContent.setEnabled(true);
				ivTakePhoto.setVisibility(View.VISIBLE);
				rlCaozuo.setVisibility(View.VISIBLE);
				tvSubmit.setVisibility(View.VISIBLE);
				llPost3.setVisibility(View.GONE);
				ivTakePhoto.setOnClickListener(this);
				tvSubmit.setOnClickListener(this);
			} else {
				// 实习生和围观群众
				etContent.setEnabled(false);
				ivTakePhoto.setVisibility(View.GONE);
				rlCaozuo.setVisibility(View.GONE);
			}
		}

		if (taskUser.files != null && taskUser.files.size() > 0) {
			// Only the post1 user outside type "3" can toggle attachment checks, so only then is
			// the checkList snapshot taken for the copy diff.
			if (localUserId.equals(taskUser.post1) && !"3".equals(type)) {
				ivCopy.setOnClickListener(this);
				ivCopy.setVisibility(View.VISIBLE);
				checkList = new ArrayList<>();
				for (int i = 0; i < taskUser.files.size(); i++) {
					checkList.add(taskUser.files.get(i).checked);
				}
			} else {
				ivCopy.setVisibility(View.GONE);
			}
			addFiles();
		} else {
			ivCopy.setVisibility(View.GONE);
		}
		// The history entry appears only when the server flags child_history "1"; it opens the
		// history screen for this assignment id.
		if (!"3".equals(type) && "1".equals(taskUser.child_history)) {
			// 子工序历史
			tvHistory.setVisibility(View.VISIBLE);
			tvHistory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MonthlyPricingChildrenTaskActivity.this,
							MonthPricingChildHistoryActivity.class);
					intent.putExtra("monthly_price_task_user_id", taskUser.monthly_price_task_user_id);
					startActivity(intent);
				}
			});
		} else {
			tvHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击返回键
	 *
	 */
	@Override
	public void onBackPressed() {
		if (ivTakePhoto.getVisibility() == View.VISIBLE) {
			// 可编辑
			// 跟缓存做对比，相同直接退出
			if (isPageEmpty()) {
				// 不用缓存，直接退出
				finish();
			} else {
				// An empty page exits without touching storage, so an earlier saved draft
				// survives. With a stored draft, the string forms of the current and stored drafts
				// decide whether to ask before leaving.
				if (cacheMonthPrice != null) {
					// 如果缓存不为空,跟缓存对比,如果跟缓存对比不一样,提示是否保存
					CacheMonthPrice newCacheMonthPrice = getNewCache();
					String newCacheStr = newCacheMonthPrice.toString();
					String oldCacheStr = cacheMonthPrice.toString();
					UtilLog.e("tag", "旧的  " + oldCacheStr);
					UtilLog.e("tag", "新的  " + newCacheStr);
					if (newCacheStr.equals(oldCacheStr)) {
						// 新旧缓存相同,直接退出
						finish();
					} else {
						// 新旧缓存不一样,提示保存,替换缓存
						Util.showDialog(context, "是否保存编辑内容？", "否", "是", new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								// 不保存
								finish();
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								// 保存---》新的替换老的
								saveCache(newCacheMonthPrice);
								finish();
							}
						});
					}
				} else {
					// 缓存为空,显示是否保存为缓存的弹框
					Util.showDialog(context, "是否保存编辑内容？", "否", "是", new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							// 不保存
							finish();
						}
					}, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							// 保存为新的缓存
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

	@NonNull
	private CacheMonthPrice getNewCache() {
		CacheMonthPrice newCacheMonthPrice = new CacheMonthPrice();
		UtilLog.e("tag", "当前的关键值" + findKey);
		newCacheMonthPrice.findKey = findKey;
		newCacheMonthPrice.content = etContent.getText().toString();
		if (paths != null && paths.size() > 0) {
			for (int i = 0; i < paths.size(); i++) {
				if (!paths.get(i).startsWith("http")) {
					// 不是http开头的图片
					newCacheMonthPrice.picPath = newCacheMonthPrice.picPath + paths.get(i) + "month_price_pic_separate";
				}
			}

		}
		return newCacheMonthPrice;
	}

	/**
	 * True only when the trimmed-free text is empty and paths holds no local (non-"http") entry.
	 * Onback and the restore check both use it, so a page with only text or only one local photo
	 * counts as edited.
	 */
	private boolean isPageEmpty() {
		boolean isTure = false;
		List<String> picList = new ArrayList<>();
		if (paths != null && paths.size() > 0) {

			for (int i = 0; i < paths.size(); i++) {
				if (!paths.get(i).startsWith("http")) {
					// 不是http开头的图片
					picList.add(paths.get(i));
				}
			}
		}
		if (StringUtil.isNullOrEmpty(etContent.getText().toString()) && !Util.isListNotNull(picList)) {
			isTure = true;
		} else {
			isTure = false;
		}
		return isTure;
	}

	/**
	 * Storage errors are printed and swallowed, so the caller still finishes the page even when
	 * the draft was not written.
	 */
	private void saveCache(CacheMonthPrice newCacheMonthPrice) {
		try {
			DataBaseUtil.save(context, newCacheMonthPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the draft stored under findKey, which parseData must set first. It then restores the
	 * text and the photo list.
	 */
	private void addCacheToPage() {
		UtilLog.e("tag", "当前的关键值" + findKey);
		try {
			cacheMonthPrice = DataBaseUtil.getCache(context, CacheMonthPrice.class, findKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheMonthPrice != null) {
			if (!StringUtil.isNullOrEmpty(cacheMonthPrice.content)) {
				etContent.setText(cacheMonthPrice.content);
			}
			// Splitting on the separator yields the stored paths; String.split drops the empty
			// piece after the trailing separator. llPhotoList and paths are cleared together so
			// thumbnails and paths stay index-aligned. Each path is kept only when
			// Util.isFilePathExist accepts it.
			String[] picArr = cacheMonthPrice.picPath.split("month_price_pic_separate");
			if (picArr != null && picArr.length > 0) {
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
	 * Read-only rendering of the server's submitted content and images. It disables the text box
	 * and hides the camera icon, which also makes onBackPressed skip the draft logic.
	 */
	private void setData() {
		if (taskUser.content != null) {
			etContent.setText(taskUser.content);
		}
		etContent.setEnabled(false);
		ivTakePhoto.setVisibility(View.GONE);
		// Server images go through addPic rather than addPicToList and are not put in paths, so
		// they are never re-uploaded or written into a draft.
		if (taskUser.imgs != null && taskUser.imgs.size() > 0) {
			llPhotoList.removeAllViews();
			for (int i = 0; i < taskUser.imgs.size(); i++) {
				addPic(taskUser.imgs.get(i).mime);
			}
		} else {
			llPhotoList.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// BaseActivity's handling runs first, then each id is dispatched to the action it stands
		// for. Only the listeners parseData attached can reach here.
		switch (v.getId()) {
		case R.id.iv_take_photo:
			showImagePicker();
			break;
		case R.id.tv_submit:
			//提交
			submit();
			break;
		// RejectActivity receives this assignment with type "2"; if it returns result code REJECT,
		// onActivityResult closes this page.
		case R.id.tv_reject:
			//驳回
			Intent intent = new Intent(this, RejectActivity.class);
			intent.putExtra("monthly_price_task_user_id", taskUser.monthly_price_task_user_id);
			intent.putExtra("type", "2");
			startActivityForResult(intent, REJECT);
			break;
		case R.id.tv_finish:
			//确认
			isFinish();
			break;
		case R.id.iv_copy:
			//复制
			if (ready) {
				ready = false;
				checked.clear();
				unchecked.clear();
				ivCopy.setBackgroundResource(R.drawable.ready_copy);
				for (int i = 0; i < taskUser.files.size(); i++) {
					if (!checkList.get(i).equals(taskUser.files.get(i).checked)) {
						if ("1".equals(taskUser.files.get(i).checked)) {
							checked.add(Integer.parseInt(taskUser.files.get(i).monthly_price_task_mime_id));
						} else {
							unchecked.add(Integer.parseInt(taskUser.files.get(i).monthly_price_task_mime_id));
						}
					}
				}
				copy();
				addFiles();
			} else {
				// The first tap enters copy mode, showing check boxes whose taps edit
				// taskUser.files flags in place.
				ready = true;
				ivCopy.setBackgroundResource(R.drawable.confirm_copy);
				addCopyFiles();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends nothing and only shows a toast when no flag changed. Otherwise it posts the id lists
	 * in List.toString form, e.g. "[3, 7]", and omits an empty list. On success the snapshot is
	 * retaken from the current flags, so the next diff starts from the saved state; on failure the
	 * snapshot is kept.
	 */
	private void copy() {

		if (checked.size() <= 0 && unchecked.size() <= 0) {
			Toast.makeText(this, "未选中复制的附件", Toast.LENGTH_SHORT).show();
		} else {
			String url = ConstantUtils.checkMonthlyPriceTaskMimes;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams copyParams = new RequestParams();
			copyParams.addHeader("Authorization", token);
			copyParams.addBodyParameter("monthly_price_task_user_id", monthly_price_task_user_id);
			Log.e("TAG", checked.toString());
			if (checked != null && checked.size() > 0) {
				copyParams.addBodyParameter("checkMimes", checked.toString());
			}
			if (unchecked != null && unchecked.size() > 0) {
				copyParams.addBodyParameter("uncheckMimes", unchecked.toString());
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在复制...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, copyParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						String str = jsonObject.getString("errcode");
						Log.e("TAG", jsonObject.toString());
						if (str.equals("200")) {
							ToastUtils.imgmsg(context, "复制成功", true);
							checkList.clear();
							for (int i = 0; i < taskUser.files.size(); i++) {
								checkList.add(taskUser.files.get(i).checked);
							}
						} else
							ToastUtils.imgmsg(context, "复制失败" + str, false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Requires a non-blank description and sends it trimmed with is_finish "1" and every path in
	 * paths as an "imgs" file part. Each submission builds its own Volley queue and stops it in
	 * either callback. The token is sent through the getHeaders override because MultipartRequest
	 * does not take the params headers.
	 */
	private void submit() {

		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("monthly_price_task_user_id", monthly_price_task_user_id);
		// 描述不能为空
		if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
			mParams.put("content", etContent.getText().toString().trim());
			mParams.put("is_finish", "1");

			addFiles.clear();
			for (int j = 0; j < paths.size(); j++) {
				addFiles.add(new File(paths.get(j)));
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在上传");
			dialog.show();
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.getExecuteMonthlyPriceTaskUser,
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
							dialog.dismiss();
							mQueue.stop();
						}
					}, new Response.Listener() {

						@Override
						public void onResponse(Object arg0) {
							UtilLog.e("tag", "返回的结果" + arg0);
							dialog.dismiss();
							mQueue.stop();
							try {
								JSONObject json = new JSONObject(arg0.toString());
								String str = json.getString("errcode");
								json.getString("msg");
								if ("200".equals(str)) {
									ToastUtils.imgmsg(context, "上传成功", true);
									// A refetch on success renders whatever state the server now
									// reports for this assignment.
									getData();
								} else {
									ToastUtils.imgmsg(context, "上传失败", false);
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.imgmsg(context, "上传失败", false);
							}

						}
					}, "imgs", addFiles, mParams) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", MonthlyPricingChildrenTaskActivity.this.token);
					return headers;
				}
			};
			mQueue.add(request);
		} else {
			Toast.makeText(this, "描述不能为空！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The reviewer's confirm posts this assignment id with a status value of "3". On success the
	 * task is fetched again; on transport failure the error text from the HTTP library is shown as
	 * a toast.
	 */
	private void isFinish() {
		String url = ConstantUtils.getPostRejectMonthlyPriceTaskUser;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("monthly_price_task_user_id", monthly_price_task_user_id);
		params.addBodyParameter("is_finsh", "3");
		final Dialog dialog = Util.createProgressDialog(context, "正在操作...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.imgmsg(context, arg1, false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("", responseInfo.result.toString());
				dialog.dismiss();
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					json.getString("msg");
					Log.e("TAG", json.toString());
					if (str.equals("200")) {
						ToastUtils.imgmsg(context, "确认成功！", true);
						getData();

					} else {
						ToastUtils.imgmsg(context, "确认失败！", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The picker's result comes back to onActivityResult under TO_PICK_PHOTO.
	 */
	protected void showImagePicker() {

		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REJECT && resultCode == REJECT) {
			finish();
		}
		// 判断请求是否成功
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
			case TO_PICK_PHOTO:
				ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// A single picked image offers marking: the first dialog button adds it as is,
					// the second opens BasePicMarkActivity, whose result returns under
					// TO_MARK_PIC. Several images are added directly without the prompt.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								paths.add(path);
								addPicToList(path, 2);
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, BasePicMarkActivity.class);
								intent.putExtra("path", path);
								startActivityForResult(intent, TO_MARK_PIC);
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
				// The marker returns a list of paths and only its first entry is taken as the
				// marked copy of the picture.
				@SuppressWarnings("unchecked")
				List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
				String markPath = picMarkPathList.get(0);
				paths.add(markPath);
				addPicToList(markPath, 2);
				break;

			default:
				break;
			}

		}
	}

	private void addPicToList(final String mime, int type) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 85));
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
				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion removes every paths entry equal to this thumbnail's path, then
						// removes the view at its tagged index.
						int i = 0;
						for (; i < paths.size(); i++) {
							if (paths.get(i).equals(mime)) {
								paths.remove(i);
							}
						}
						int index = (Integer) view.getTag();
						llPhotoList.removeViewAt(index);
						// Retagging after removal shifts later views' tags down by one so the next
						// deletion still finds the right view.
						for (i = 0; i < llPhotoList.getChildCount(); i++) {
							// 为View回添Tag
							View child = llPhotoList.getChildAt(i);
							child.setTag(i);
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
		for (int i = 0; i < llPhotoList.getChildCount(); i++) {
			View child = llPhotoList.getChildAt(i);
			child.setTag(i);
		}
	}

	private void addPic(final String mime) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
		bitmapUtils.display(iv, mime);
		if (mime.startsWith("http")) {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
			bitmapUtils.display(iv, mime);
			iv_mark.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
			iv_mark.setVisibility(View.INVISIBLE);
		}
		view.setTag(llPhotoList.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		llPhotoList.addView(view, params);
	}

	/**
	 * Draws the attachments in plain mode with the check boxes hidden; the icon is chosen by type
	 * code and unknown codes keep the layout's default icon. Tapping a type "1" attachment opens
	 * the image viewer. Any other type sends an ACTION_VIEW intent with the mime URL so another
	 * installed app handles it.
	 */
	private void addFiles() {
		final List<GetMonthlyChildrenBean.TaskUser.FileBean> files = taskUser.files;
		llDoc.removeAllViews();
		for (int i = 0; i < files.size(); i++) {
			final int index = i;
			View view = View.inflate(context, R.layout.item_child_files, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
			ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);
			iv_ischecked.setVisibility(View.GONE);
			if (files.get(i).type.equals("1")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
			} else if (files.get(i).type.equals("2")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
			} else if (files.get(i).type.equals("3")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
			} else if (files.get(i).type.equals("4")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
			} else if (files.get(i).type.equals("5")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
			} else if (files.get(i).type.equals("6")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
			} else if (files.get(i).type.equals("9")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
			} else if (files.get(i).type.equals("0")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
			}
			iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (files.get(index).type.equals("1")) {
						// 是图片
						Intent intent = new Intent(MonthlyPricingChildrenTaskActivity.this, ShowBigImage.class);
						intent.putExtra("url", files.get(index).mime);
						startActivity(intent);
					} else {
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
	 * Draws the attachments in copy mode, with each check box's selected state taken from the
	 * file's checked flag ("1" means selected). Tapping an icon toggles that flag in
	 * taskUser.files and the box together instead of opening the file. The onClick copy confirm
	 * later diffs these flags against checkList.
	 */
	private void addCopyFiles() {
		llDoc.removeAllViews();
		for (int i = 0; i < taskUser.files.size(); i++) {
			final int index = i;
			View view = View.inflate(context, R.layout.item_child_files, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
			final ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);

			if (taskUser.files.get(i).type.equals("1")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
			} else if (taskUser.files.get(i).type.equals("2")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
			} else if (taskUser.files.get(i).type.equals("3")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
			} else if (taskUser.files.get(i).type.equals("4")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
			} else if (taskUser.files.get(i).type.equals("5")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
			} else if (taskUser.files.get(i).type.equals("6")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
			} else if (taskUser.files.get(i).type.equals("9")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
			} else if (taskUser.files.get(i).type.equals("0")) {
				iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
			}
			iv_ischecked.setVisibility(View.VISIBLE);
			if ("1".equals(taskUser.files.get(i).checked)) {
				iv_ischecked.setSelected(true);
			} else {
				iv_ischecked.setSelected(false);
			}
			iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(taskUser.files.get(index).checked)) {
						iv_ischecked.setSelected(false);
						taskUser.files.get(index).checked = "0";
					} else {

						iv_ischecked.setSelected(true);
						Log.e("TAG", "aaaaaa");
						taskUser.files.get(index).checked = "1";
					}

				}
			});
			llDoc.addView(view);
		}
	}
}
