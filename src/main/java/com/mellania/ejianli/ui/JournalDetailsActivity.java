/*
 * Activity for creating, editing, signing off and viewing one day's log entry, with the current
 * mode held in pageType. onCreate reads the intent and stored preferences, then initDatas either
 * prepares a blank new log (restoring a locally cached draft through DataBaseUtil, or else
 * fetching the day's weather) or calls getDatas, whose response drives initPages to choose the
 * mode and show or enable widgets. Photos live in pictureFileList and ll_pic_list, other
 * attachments in preFileList and preTaskFileList, which preCreate can refill from a
 * server-generated draft. addLog, updateLog and shenyue send Volley multipart requests built from
 * these lists and from the signature paths that the signature methods and onActivityResult fill
 * in. The save button and Back compare the page with the cached draft, when one exists, before
 * writing a new cache entry.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CacheJournal;
import com.mellania.ejianli.bean.PreLogResultFile;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataBaseUtil;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监理方日志添加
 *
 */
public class JournalDetailsActivity extends BaseActivity {

	private boolean isFromBmrz = false;// 是否来自于部门日志

	/**
	 * Values for pageType. Only the two NEW values are set in initDatas; every other value is
	 * chosen by initPages from the loaded log's owner, its log_status and the viewer's unit, level
	 * and type.
	 */
	private static final int PAGE_BMRZ_NEW = 0;// 施工单位部门日志新添加的界面
	private static final int PAGE_BMRZ_MODIFY = 1;// 部门日志修改界面
	private static final int PAGE_BMRZ_SHENYUE = 2;// 部门日志已审阅界面
	private static final int PAGE_BMRZ_LOOK = 3;// 部门日志只看
	private static final int PAGE_BMRZ_ONLY_SHENYUE = 4;// 只需要审核的界面(针对单位负责人进行审核)
	private static final int PAGE_OTHER_NEW = 5;// 个人日志新添加的界面
	private static final int PAGE_OTHER_MODIFY = 6;// 个人日志修改界面
	private static final int PAGE_OTHER_SHENYUE = 7;// 个人日志已审阅界面
	private static final int PAGE_OTHER_LOOK = 8;// 个人的只看界面

	/**
	 * Set only on the non-bmrz path of initPages, when the viewer may act on another user's log: 9
	 * while log_status is "0", 10 for any other status.
	 */
	private static final int PAGE_ZONGJIAN_UNSHENHE_GONGCHENGSHI = 9;// 个人日志未审核界面
	private static final int PAGE_ZONGJIAN_SHENHE_GONGCHENGSHI = 10;// 个人日志已审核界面

	/**
	 * Either a fresh LogDetails with an empty files list for new logs, or the object Gson builds
	 * from the server's log field in getDatas. Photos added on this page are appended to its files
	 * list as well as to the photo strip.
	 */
	private LogDetails logDetails;

	private String unitType;
	private TextView tv_time;// 日期的数据文本
	private EditText et_weather;// 天气的编辑框
	private EditText et_log_content;// 日志内容的编辑框
	private LinearLayout ll_parent_pic;// 父视图
	private HorizontalScrollView hsv_pic;// 对照片进行水平滚动的视图
	// 视图内会添加照片的图片view
	private LinearLayout ll_pic_list;
	private ImageView iv_add_picture;// 添加照片的按钮
	/**
	 * Index i matches child i of ll_pic_list. Entries whose mime starts with http are already on
	 * the server; all others are local file paths that are uploaded on add or update.
	 */
	private List<LogDetails.File> pictureFileList;// 用户添加的照片的列表
	private int year;// 当前是哪一年
	private int month;// 当前是几月
	private int day;// 当前是几号
	/**
	 * Built in fetchIntent as the year followed by a two-digit month and day. It is sent as date
	 * by preCreate and appended to the weather URL.
	 */
	private String timeStr = "";// 用来上传的时间字符串
	private TextView tv_base_right1;// 右边的标题的值
	private FujianView fujianview;// 日志的附件
	private FujianView fujianview_new;// 任务相关的附件

	private Button bt_precreate;// 预生成按钮

	/**
	 * Stays -1 until initDatas picks a NEW mode or initPages picks a mode after loading;
	 * onReloadClick and several handlers branch on it.
	 */
	private int pageType = -1; // 当前的页面状态

	private TextView tv_finish;// 完成
	private TextView tv_save;// 保存

	/**
	 * Filled by the long-press delete on a picture whose mime starts with http, then sent as
	 * delFiles by updateLog. Deleting a local picture needs no entry here.
	 */
	private List<DeleteFile> deleteNetFileList;// 需要删除的网络文件
	/**
	 * Defaults to -1 when the intent lacks it. initPages compares it with userTypeId to decide
	 * whether a non-owner only views a personal log.
	 */
	private int lookUserTypeId;// 被审阅的对象的type

	/**
	 * Taken from the intent, with the field's initial 0 as the default. It is sent to the detail,
	 * update and shenyue requests.
	 */
	private int user_log_id;// 日记的id
	private ImageView iv_create_sign;// 创建人的签字
	private ImageView iv_creater_sign_image;
	/**
	 * Configured in initDatas with the same placeholder for loading and for failure; it loads http
	 * images in the photo strip and the signature images of a loaded log.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Read from preferences in initDatas, with an empty string as the default. It is compared with
	 * lookUserId to choose the title and with logDetails.user_id to decide ownership.
	 */
	public String userId;
	private String lookUserName;
	private String lookUserId;// 被查看人的id
	/**
	 * Both Weather objects are shown as one string that joins wind, weather and temperature,
	 * skipping empty parts. Only the edited text is sent back, in the weather field of a new
	 * Weather.
	 */
	private Weather weather;// 当前的天气情况
	private Weather log_weather;// 日记的天气结构
	
	private int userTypeId;// 当前登录用户的typeId
	/**
	 * Local file path of the creator's signature image. It comes from the cached draft, the
	 * downloaded stored signature or BaseSignatureActivity. addLog refuses to submit while it is
	 * empty and uploads it as the sign part.
	 */
	private String createSignFilePath;// 创建人的签字路径
	/**
	 * shenyue refuses to submit while this is empty. It is cleared again if downloading the stored
	 * signature fails.
	 */
	private String shenyuerenSignFilePath;// 审阅人的签字路径
	private TextView tv_shengyueren_sign_tag;// 审阅人的标签
	private ImageView iv_shenyueren_sign;// 审阅人的签名按钮
	private ImageView iv_shenyueren_image;// 审阅人的签名图片
	private LinearLayout ll_audit_opinion_parent;// 审阅意见的父布局，当状态不对的时候需要隐藏
	private EditText et_audit_opinion;// 审阅意见
	private LinearLayout ll_shenyueren_parent;// 审阅人的父布局
	/**
	 * These request codes share one numbering with TO_PICK_PHOTO (1), TO_GONGCHENGSHI (2) and
	 * TO_MARK_PIC (5), so onActivityResult can tell all five results apart.
	 */
	private static int TO_CREATER_SIGNATURE = 3;
	private static int TO_SHENYUEREN_SIGNATURE = 4;

	private LinearLayout ll_operate;// 操作的父布局
	/**
	 * Together with isFromBmrz this selects PAGE_BMRZ_NEW or PAGE_OTHER_NEW. When it is false, the
	 * log is fetched by user_log_id instead.
	 */
	private boolean isNewLog = false;// 是否是新添加日志
	private String initStr;// 初始的值
	
	/**
	 * Null until a preCreate call succeeds. addLog and updateLog prefer its log_task_files over
	 * those of logDetails, pruning the mimes the user removed.
	 */
	private PreLogResult preLogResult;// 预生成的结果
	private RedPaperUtil redPaperUtil;
	private boolean isFromJianlifang = true;

	/**
	 * Weather text as first filled in, either fetched or loaded. isPageChanged treats the page as
	 * unchanged while the weather still equals this value, so text filled in automatically does
	 * not by itself prompt a save.
	 */
	private String initWeatherStr = "";// 初始加载天气的情况

	private String curentZhaoxianjiPicPath;// 当前照相的图片路径

	/**
	 * Draft loaded by addCacheToPage for findKey. It stays null when none exists or the lookup
	 * throws; new pages then fetch the weather, and the save button and Back skip the comparison
	 * with the draft.
	 */
	private CacheJournal cacheJournal;

	/**
	 * Built in initDatas from the log kind, user, project group and date, so each user has at most
	 * one draft per day, project and kind.
	 */
	private String findKey = "";// 查找缓存的关键字

	/**
	 * Used to post the photo-strip scroll so that it runs after the new thumbnail has been laid
	 * out.
	 */
	private Handler handler = new Handler();

	private RequestQueue requestQueue;

	/**
	 * The Volley queue is created on the first submit only, so a page that never submits creates
	 * none; onDestroy stops it only when it exists.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	private static final int TO_PICK_PHOTO = 1;// 选择相册
	private static final int TO_GONGCHENGSHI = 2;// 跳转到选择工程师界面
	/**
	 * Result code of BasePicMarkActivity, which is opened when the user chooses to mark a single
	 * picked photo.
	 */
	private static final int TO_MARK_PIC = 5;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.journal_jianlin_details);

		// The order matters: fetchIntent fills the date and flags that initDatas reads, and
		// initDatas touches views that bindViews looks up, so these calls cannot be reordered.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		unitType = SpUtils.getInstance(context).get("unit_type", null);
		Intent intent = getIntent();
		lookUserName = intent.getStringExtra("lookUserName");
		lookUserId = intent.getStringExtra("lookUserId");
		// Each default passed here is the field's current value, so a missing extra keeps the
		// field's initial value: 0, false, or true for isFromJianlifang.
		user_log_id = intent.getIntExtra("user_log_id", user_log_id);
		isFromBmrz = intent.getBooleanExtra("isFromBmrz", isFromBmrz);
		isNewLog = intent.getBooleanExtra("isNewLog", isNewLog);
		lookUserTypeId = intent.getIntExtra("lookUserTypeId", -1);

		year = intent.getIntExtra("year", 0);
		month = intent.getIntExtra("month", 0);
		day = intent.getIntExtra("day", day);

		// timeStr starts empty, so the result is the unpadded year followed by a zero-padded month
		// and day; month 3 and day 12 give a suffix of "0312".
		timeStr = timeStr + year;
		if (month < 10) {
			timeStr = timeStr + "0" + month;
		} else {
			timeStr = timeStr + month;
		}
		if (day < 10) {
			timeStr = timeStr + "0" + day;
		} else {
			timeStr = timeStr + day;
		}

		isFromJianlifang = intent.getBooleanExtra("isFromJianlifang",
				isFromJianlifang);
	}

	private void bindViews() {
		// Every id belongs to the layout set in onCreate through setViewTitleAndLoad, so this must
		// run after that call.
		tv_time = (TextView) findViewById(R.id.tv_time_journal_jianli_details);
		et_weather = (EditText) findViewById(R.id.et_weather_journal_jianli_details);
		et_log_content = (EditText) findViewById(R.id.et_log_content_journal_jianli_details);
		ll_parent_pic = (LinearLayout) findViewById(R.id.ll_parent_pic_journal_jianli_details);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic_journal_jianli_details);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list_journal_jianli_details);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture_journal_jianli_details);
		tv_base_right1 = (TextView) findViewById(R.id.tv_base_right1);
		bt_precreate = (Button) findViewById(R.id.bt_precreate_journal_jianli_details);
		fujianview = (FujianView) findViewById(R.id.fujianview);
		fujianview_new = (FujianView) findViewById(R.id.fujianview_new);

		iv_creater_sign_image = (ImageView) findViewById(R.id.iv_creater_sign_image);
		iv_create_sign = (ImageView) findViewById(R.id.iv_create_sign);
		ll_shenyueren_parent = (LinearLayout) findViewById(R.id.ll_shenyueren_parent);
		iv_shenyueren_image = (ImageView) findViewById(R.id.iv_shenyueren_image);
		iv_shenyueren_sign = (ImageView) findViewById(R.id.iv_shenyueren_sign);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);

		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		tv_shengyueren_sign_tag = (TextView) findViewById(R.id.tv_shengyueren_sign_tag);
		ll_audit_opinion_parent = (LinearLayout) findViewById(R.id.ll_audit_opinion_parent);
		et_audit_opinion = (EditText) findViewById(R.id.et_audit_opinion);

	}

	private void bindListeners() {
		bt_precreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// One button has two roles. initPages relabels it to the preview text when a
				// loaded log has log_form, and a tap then downloads and opens that document;
				// otherwise a tap generates a draft.
				if ("日志预览".equals(bt_precreate.getText().toString())) {
					openWord(logDetails.log_form);
				} else {
					// Non-blank content asks before it is overwritten. bmrz logs first open
					// engineer selection so that preCreate receives their ids; other logs call
					// preCreate with no ids.
					if (!StringUtil.isNullOrEmpty(et_log_content.getText()
							.toString().trim())) {
						Util.showDialog(context, "是否覆盖日志内容?", "否", "是",
								null, new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										if (isFromBmrz) {
											// 如果是部门日志，去选择工程师
											Intent intent = new Intent(context,
													JournalNewSelectEngineerListActivity.class);
											JournalDetailsActivity.this
													.startActivityForResult(intent,
															TO_GONGCHENGSHI);
										} else {
											preCreate(null);
										}
									}
								});
					} else {
						// 如果是部门日志，去选择工程师
						if (isFromBmrz) {
							Intent intent = new Intent(context,
									JournalNewSelectEngineerListActivity.class);
							JournalDetailsActivity.this.startActivityForResult(
									intent, TO_GONGCHENGSHI);
						} else {
							preCreate(null);
						}
					}
				}

			}
		});
		iv_add_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImagePicker();
			}
		});
		iv_create_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getCreaterSignature();
			}
		});
		iv_shenyueren_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getShenyuerenSignature();
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label chosen in initDatas or initPages decides the action: updating an
				// existing log, or adding a new one once the content is checked as non-empty.
				if ("修改".equals(tv_finish.getText().toString().trim())) {
					updateLog();
				} else {
					if (StringUtil.isNullOrEmpty(et_log_content.getText()
							.toString())) {
						ToastUtils.shortgmsg(context, "日志的内容不能为空");
					} else {
						addLog();
					}
				}
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Saving writes a local draft and closes the page. When a draft already exists,
				// the current fields are packed into a CacheJournal in the same way as saveCache
				// and the toString values are compared, so an unchanged page shows a message and
				// stays open.
				if (isPageEmpty()) {
					ToastUtils.shortgmsg(context, "当前没有保存的内容");
				} else {

					if (cacheJournal != null) {
						CacheJournal newcacheJournal = new CacheJournal();
						newcacheJournal.findKey = findKey;
						newcacheJournal.create_sign = createSignFilePath;
						newcacheJournal.log_content = et_log_content.getText()
								.toString();
						newcacheJournal.weather = et_weather.getText()
								.toString();

						if (pictureFileList != null
								&& pictureFileList.size() > 0) {
							for (LogDetails.File detailsFile : pictureFileList) {
								if (!detailsFile.mime
										.startsWith("http")) {
									// Only local paths are kept, each followed by the separator
									// token that addCacheToPage splits on; this matches what
									// saveCache builds, so the two strings compare equal when
									// nothing changed.
									newcacheJournal.picPath = newcacheJournal.picPath
											+ detailsFile.mime
											+ "journal_pic_separate";
								}
							}
						}

						if (newcacheJournal.toString().equals(
								cacheJournal.toString())) {
							ToastUtils.shortgmsg(context, "当前没有更改任何内容");
						} else {
							saveCache();
							finish();
						}
					} else {
						saveCache();
						finish();
					}
				}
			}
		});
	}

	/**
	 * 预生成日志
	 *
	 * @param user_ids
	 *            选择的工程师的id
	 */
	private void preCreate(String user_ids) {
		final Dialog dialog = Util.createProgressDialog(context, "正在预生成...");
		dialog.show();
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		params.addQueryStringParameter("date", timeStr);
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		params.addQueryStringParameter("project_group_id", project_group_id);

		// Here type is 1 for bmrz logs and 0 otherwise, while getDatas, updateLog and shenyue use
		// 2 for the non-bmrz case.
		if (isFromBmrz) {
			params.addQueryStringParameter("type", "1");
		} else {
			params.addQueryStringParameter("type", "0");
		}
		// user_ids is sent only when it is non-empty, so the null passed on the non-bmrz path
		// leaves it out.
		if (!StringUtil.isNullOrEmpty(user_ids)) {
			params.addQueryStringParameter("user_ids", user_ids);
		}

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPreUserLog, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							// Each response handler here reads the same envelope: errcode as a
							// string, and msg holding a nested JSON string. A parse error is only
							// printed, and by then the dialog is already dismissed and the page
							// unchanged.
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", responseInfo.result + "");
							if (Integer.parseInt(str) == 200) {
								UtilLog.e("tag", responseInfo.result + "");
								JSONObject jsonObject1 = new JSONObject(msg);
								String logs = jsonObject1.getString("logs");
								preLogResult = JsonUtils.ToGson(logs,
										PreLogResult.class);

								// Empty generated text leaves the existing content untouched and
								// only shows a message.
								if (!StringUtil
										.isNullOrEmpty(preLogResult.log)) {
									et_log_content.setText(preLogResult.log);
								} else {
									ToastUtils.shortgmsg(context, "暂无日志内容");
								}

								// Both lists are cleared before they are refilled, so generating a
								// second time replaces the attachments from the first run instead
								// of appending to them.
								if (preTaskFileList != null) {
									preTaskFileList.clear();
								}
								if (preFileList != null) {
									preFileList.clear();
								}

								// Task files are flattened: each PreLogResultFile adds all of its
								// mimes in order, so two task files with 2 and 1 mimes give three
								// rows.
								if (preLogResult.log_task_files != null
										&& preLogResult.log_task_files.size() > 0) {
									for (PreLogResultFile file : preLogResult.log_task_files) {
										if (file.mimes != null
												&& file.mimes.size() > 0) {
											for (PreLogResultFile.Mime mime : file.mimes) {
												preTaskFileList.add(mime);
											}
										}
									}

									if (preTaskFileList.size() > 0) {
										fujianview_new.setText("相关附件:");
										fujianview_new
												.setVisibility(View.VISIBLE);
									} else {
										fujianview_new.setVisibility(View.GONE);
									}
									fujianview_new.setData(
											JournalDetailsActivity.this, false,
											false,
											0,
											new MyAdapter(context,
													preTaskFileList));
								} else {
									// Even with no task files, the view gets an adapter over the
									// cleared list before it is hidden.
									fujianview_new.setData(
											JournalDetailsActivity.this, false,
											false,
											0,
											new MyAdapter(context,
													preTaskFileList));
									fujianview_new.setVisibility(View.GONE);
								}
								// Custom files go into preFileList and are shown through
								// MyFileAdapter with its two-argument constructor, which keeps
								// delete buttons visible.
								if (Util.isListNotNull(preLogResult.files)) {
									fujianview.setVisibility(View.VISIBLE);
									for (LogDetails.File file : preLogResult.files) {
										preFileList.add(file);
									}
									fujianview
											.setData(JournalDetailsActivity.this, false, false, 0,
													new MyFileAdapter(context,
															preFileList));
								} else {
									fujianview.setVisibility(View.GONE);
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 任务相关的附件列表
	 */
	private List<PreLogResultFile.Mime> preTaskFileList = new ArrayList<>();

	/**
	 * 存放预生成的文件列表
	 */
	private List<LogDetails.File> preFileList = new ArrayList<>();

	private void initDatas() {
		bitmapUtils = new BitmapUtils(context);
		deleteNetFileList = new ArrayList<>();
		pictureFileList = new ArrayList<>();
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		if (isFromJianlifang) {
			tv_shengyueren_sign_tag.setText("审核人(签字):");
		} else {
			tv_shengyueren_sign_tag.setText("审核人(签字):");
		}

		// userTypeId 1 is one of the conditions under which initPages lets a viewer act on another
		// user's log.
		userTypeId = Util.parseInt(SpUtils.getInstance(context).getString(
				"user_type_id", ""));
		userId = SpUtils.getInstance(context).getString("user_id", "");
		String projectGroupId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// Prefix 0 marks bmrz logs and 1 all others. Parts are joined by underscores without
		// padding, so user u1, group g1, month 4 and day 9 give "0_u1_g1_<year>_4_9", unlike the
		// padded timeStr.
		String speparate = "_";
		if (isFromBmrz) {
			findKey = "0" + speparate + userId + speparate + projectGroupId
					+ speparate + year + speparate + month + speparate + day;
		} else {
			findKey = "1" + speparate + userId + speparate + projectGroupId
					+ speparate + year + speparate + month + speparate + day;
		}

		// When isNewLog is false, pageType stays -1 here and the else branch below loads the log.
		if (isFromBmrz) {
			if (isNewLog) {
				pageType = PAGE_BMRZ_NEW;
			}
		} else {
			if (isNewLog) {
				pageType = PAGE_OTHER_NEW;
			}
		}
		if (isFromBmrz) {
			setBaseTitle("部门日志");
		} else {
			// The title shows the owner's name only when the viewer is looking at another user's
			// personal log.
			if (userId.equals(lookUserId)) {
				setBaseTitle("我的日记");
			} else {
				setBaseTitle(lookUserName + "的日记");
			}
		}
		// Both attachment views start hidden; preCreate or initPages shows them once they have
		// rows.
		fujianview_new.setVisibility(View.GONE);
		fujianview.setVisibility(View.GONE);

		// Both new modes are set up the same way. A blank LogDetails with an empty files list must
		// exist before addCacheToPage, which appends restored photos to it.
		if (pageType == PAGE_BMRZ_NEW) {
			ll_operate.setVisibility(View.VISIBLE);
			tv_finish.setText("完成");
			et_weather.setEnabled(true);
			bt_precreate.setVisibility(View.VISIBLE);
			ll_shenyueren_parent.setVisibility(View.GONE);
			iv_create_sign.setVisibility(View.VISIBLE);
			logDetails = new LogDetails();
			logDetails.files = new ArrayList<>();
			addCacheToPage();
			// Weather is fetched only when no draft was found, so a draft's weather text is not
			// overwritten.
			if (cacheJournal == null) {
				getWeathers();
			}

			ll_audit_opinion_parent.setVisibility(View.GONE);
		} else if (pageType == PAGE_OTHER_NEW) {
			ll_operate.setVisibility(View.VISIBLE);
			tv_finish.setText("完成");
			et_weather.setEnabled(true);
			bt_precreate.setVisibility(View.VISIBLE);
			ll_shenyueren_parent.setVisibility(View.GONE);
			iv_create_sign.setVisibility(View.VISIBLE);
			logDetails = new LogDetails();
			logDetails.files = new ArrayList<>();
			addCacheToPage();
			if (cacheJournal == null) {
				getWeathers();
			}
			ll_audit_opinion_parent.setVisibility(View.GONE);
		} else {

			// The action bar stays hidden until initPages decides the mode; only the MODIFY modes
			// show it again.
			ll_operate.setVisibility(View.GONE);

			// 如果是其他页面初始化数据
			getDatas();
		}
		// Built from the intent values; initPages later overwrites it with the loaded log's own
		// year, month and day.
		tv_time.setText("日记日期:  " + year + "年" + month + "月" + day + "日");
	}

	/**
	 * 获取天气的网络请求
	 */
	private void getWeathers() {
		// loadStart, loadSuccess and loadNonet drive the base page state. After a failure the
		// reload button calls onReloadClick, which repeats this request for new pages.
		loadStart();
		String projectId = SpUtils
				.getInstance(getApplicationContext())
				.get("project_group_id", null);
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		// The project group id and the date go into the URL path rather than the query string.
		String url = ConstantUtils.getWeatherOfDay + "/" + projectId + "/"
				+ timeStr;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							String result = arg0.result;

							if (Integer.parseInt(str) == 200) {
								loadSuccess();
								Gson gson = new Gson();
								JSONObject jsonObject1 = new JSONObject(msg);
								String weatherStr = jsonObject1.getString(
										"weather");
								// The weather sits several levels deep as JSON inside strings:
								// msg, then weather, content, result and today, each parsed again.
								// An empty weather leaves the field blank even though the page
								// counts as loaded.
								if (!StringUtil.isNullOrEmpty(weatherStr)) {
									JSONObject jsonObject2 = new JSONObject(
											weatherStr);
									String contentStr = jsonObject2
											.getString("content");

									JSONObject jsonObject3 = new JSONObject(
											contentStr);
									String resultString = jsonObject3
											.getString("result");
									JSONObject jsonObject4 = new JSONObject(
											resultString);
									String todayStr = jsonObject4
											.getString("today");

									weather = gson.fromJson(todayStr,
											Weather.class);
									// Non-empty parts are joined in the order wind, weather,
									// temperature with no separator; wind "W3", weather "Sunny"
									// and temperature "20" give "W3Sunny20".
									String weathertext = "";
									if (!StringUtil
											.isNullOrEmpty(weather.wind)) {
										weathertext += weather.wind;

									}

									if (!StringUtil
											.isNullOrEmpty(weather.weather)) {
										weathertext += weather.weather;

									}

									if (!StringUtil
											.isNullOrEmpty(weather.temperature)) {
										weathertext += weather.temperature;

									}

									et_weather.setText(weathertext);
									// Remembered so that isPageChanged can ignore this text filled
									// in automatically.
									initWeatherStr = weathertext;
								}
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取日志详情数据
	 */
	private void getDatas() {
		loadStart();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);

		String url = ConstantUtils.getUserLogDetail;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// An expiry of 0 turns off xUtils' caching of this GET, so a reload fetches the current
		// status instead of a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("user_log_id", user_log_id + "");
		// type is 1 for bmrz logs and 2 for personal logs, matching the value shenyue and
		// updateLog send.
		if (isFromBmrz) {
			params.addQueryStringParameter("type", "1");
		} else {
			params.addQueryStringParameter("type", "2");
		}
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", arg0 + arg1);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							String result = arg0.result;
							UtilLog.e("tag", result);

							if (Integer.parseInt(str) == 200) {
								loadSuccess();
								Gson gson = new Gson();
								JSONObject jsonObject1 = new JSONObject(msg);
								// The log JSON is read twice: Gson fills LogDetails, and
								// log_weather is taken out separately because it is itself a JSON
								// string that Gson then turns into a Weather.
								logDetails = gson.fromJson(jsonObject1
										.getString("log"), LogDetails.class);
								String weatherStr = null;
								weatherStr = new JSONObject(jsonObject1
										.getString("log"))
										.getString("log_weather");
								if (!StringUtil.isNullOrEmpty(weatherStr)) {
									log_weather = gson.fromJson(weatherStr,
											Weather.class);
								}
								// initPages runs only when errcode is 200; any other code shows
								// the no-network state with its reload option.
								initPages();
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * Returns true only when Util reports the current unit as jianli and the stored level parses
	 * to 1. initPages uses it as one of the rights to act on another user's log.
	 */
	public boolean isJianlifangOneLever() {
		int level = Util.parseInt(SpUtils.getInstance(context).getString(
				"level", ""));
		if (Util.isCurrentUnitIsJianli(context) && level == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 初始化界面
	 */
	private void initPages() {
		// Clearing first makes a reload replace the earlier attachment rows instead of adding to
		// them.
		if (preTaskFileList != null) {
			preTaskFileList.clear();
		}
		if (preFileList != null) {
			preFileList.clear();
		}
		if (!StringUtil.isNullOrEmpty(logDetails.check_idea)) {
			et_audit_opinion.setText(logDetails.check_idea);
		}
		if (!StringUtil.isNullOrEmpty(logDetails.create_sign)) {
			bitmapUtils.display(iv_creater_sign_image, logDetails.create_sign);
		}
		if (!StringUtil.isNullOrEmpty(logDetails.check_sign)) {
			bitmapUtils.display(iv_shenyueren_image, logDetails.check_sign);
		}
		tv_time.setText("日记日期:  " + logDetails.year + "年" + logDetails.month
				+ "月" + logDetails.day + "日");
		if (log_weather != null) {
			String weathertext = "";
			if (!StringUtil.isNullOrEmpty(log_weather.wind)) {
				weathertext += log_weather.wind;

			}

			if (!StringUtil.isNullOrEmpty(log_weather.weather)) {
				weathertext += log_weather.weather;

			}

			if (!StringUtil.isNullOrEmpty(log_weather.temperature)) {
				weathertext += log_weather.temperature;

			}
			et_weather.setText(weathertext);
			initWeatherStr = weathertext;
		}
		et_log_content.setText(logDetails.log_content);

		// For the owner, log_status "0" gives a MODIFY mode that can still be edited, and any
		// other status gives the read-only SHENYUE mode.
		if (userId.equals(logDetails.user_id)) {
			if (isFromBmrz) {
				if ("0".equals(logDetails.log_status)) {
					pageType = PAGE_BMRZ_MODIFY;
				} else {
					pageType = PAGE_BMRZ_SHENYUE;
				}
			} else {
				if ("0".equals(logDetails.log_status)) {
					pageType = PAGE_OTHER_MODIFY;
				} else {
					pageType = PAGE_OTHER_SHENYUE;
				}
			}

		} else {
			// For a non-owner bmrz log with status "0", a level-1 shigongfang viewer, a viewer
			// with userTypeId 1 or a level-1 jianli viewer gets ONLY_SHENYUE; everyone else gets
			// LOOK. For example, level 2, userTypeId 3 and status "0" give LOOK.
			int level = Util.parseInt(SpUtils.getInstance(context).getString(
					"level", ""));
			if (isFromBmrz) {

				if ("0".equals(logDetails.log_status)
						&& level == 1
						&& Util.isCurrentUnitIsShigongfang(context)) {// 施工方单位负责人就能看
					pageType = PAGE_BMRZ_ONLY_SHENYUE;
				} else if ("0".equals(logDetails.log_status)) {
					// 当前的状态未审阅，判断是否可以审阅
					if (userTypeId == 1) {
						pageType = PAGE_BMRZ_ONLY_SHENYUE;
					} else if (isJianlifangOneLever()) {
						pageType = PAGE_BMRZ_ONLY_SHENYUE;
					} else {
						pageType = PAGE_BMRZ_LOOK;
					}
				} else {
					pageType = PAGE_BMRZ_LOOK;
				}

			} else {
				// For a non-owner personal log, a level-1 shigongfang viewer always gets one of
				// the ZONGJIAN modes. Other viewers get one only if their type differs from
				// lookUserTypeId and they have userTypeId 1 or are level-1 jianli; a viewer of the
				// author's own type only looks.
				if (Util.isCurrentUnitIsShigongfang(context)
						&& level == 1) {

					if ("0".equals(logDetails.log_status)) {
						pageType = PAGE_ZONGJIAN_UNSHENHE_GONGCHENGSHI;
					} else {
						pageType = PAGE_ZONGJIAN_SHENHE_GONGCHENGSHI;
					}

				} else if (lookUserTypeId != userTypeId){

					if (userTypeId == 1) {
						if ("0".equals(logDetails.log_status)) {
							pageType = PAGE_ZONGJIAN_UNSHENHE_GONGCHENGSHI;
						} else {
							pageType = PAGE_ZONGJIAN_SHENHE_GONGCHENGSHI;
						}

					} else if (isJianlifangOneLever()) {
						if ("0".equals(logDetails.log_status)) {
							pageType = PAGE_ZONGJIAN_UNSHENHE_GONGCHENGSHI;
						} else {
							pageType = PAGE_ZONGJIAN_SHENHE_GONGCHENGSHI;
						}
					}  else {
						pageType = PAGE_OTHER_LOOK;
					}
				} else {
					pageType = PAGE_OTHER_LOOK;
				}
			}
		}
		// For any loaded log the creator's signature button is hidden and the signer block is
		// shown; the branches below adjust the rest.
		iv_create_sign.setVisibility(View.GONE);
		ll_shenyueren_parent.setVisibility(View.VISIBLE);

		// In the owner's editable mode the action bar returns with the update label and without
		// draft saving. An owner who also qualifies to act on others (level-1 shigongfang,
		// userTypeId 1 or level-1 jianli) also gets a right-2 action, the opinion field and the
		// signing button.
		if (PAGE_OTHER_MODIFY == pageType || PAGE_BMRZ_MODIFY == pageType) {

			ll_operate.setVisibility(View.VISIBLE);
			tv_finish.setText("修改");
			tv_save.setVisibility(View.GONE);
			int level = Util.parseInt(SpUtils.getInstance(context).getString(
					"level", ""));
			if (Util.isCurrentUnitIsShigongfang(context)
					&& level == 1) {
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
				et_audit_opinion.setEnabled(true);
				setRight2Text("审阅");
				iv_shenyueren_sign.setVisibility(View.VISIBLE);
			} else if (userTypeId == 1) {
				et_audit_opinion.setEnabled(true);
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
				setRight2Text("审阅");
				iv_shenyueren_sign.setVisibility(View.VISIBLE);
			} else if (isJianlifangOneLever()) {
				et_audit_opinion.setEnabled(true);
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
				setRight2Text("审阅");
				iv_shenyueren_sign.setVisibility(View.VISIBLE);
			} else {
				et_audit_opinion.setEnabled(false);
				if(!StringUtil.isNullOrEmpty(logDetails.check_idea)){
					ll_audit_opinion_parent.setVisibility(View.VISIBLE);
				}else{
					ll_audit_opinion_parent.setVisibility(View.GONE);
				}
				iv_shenyueren_sign.setVisibility(View.GONE);
			}
			iv_add_picture.setVisibility(View.VISIBLE);

			if (logDetails.files == null) {
				logDetails.files = new ArrayList<>();
			}
			initStr = logDetails.toString();
			et_log_content.setEnabled(true);
			et_weather.setEnabled(true);
		} else if (PAGE_OTHER_SHENYUE == pageType) {
			// The read-only branches differ only in the title action: share for the SHENYUE modes
			// and ZONGJIAN_SHENHE, the shenyue action for ONLY_SHENYUE and ZONGJIAN_UNSHENHE, and
			// none for the LOOK modes. The opinion block appears only when check_idea is set.
			et_audit_opinion.setEnabled(false);
			if(!StringUtil.isNullOrEmpty(logDetails.check_idea)){
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			}else{
				ll_audit_opinion_parent.setVisibility(View.GONE);
			}
			setRight1Text("分享");
			iv_shenyueren_sign.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);
		} else if (PAGE_BMRZ_SHENYUE == pageType) {
			et_audit_opinion.setEnabled(false);
			if(!StringUtil.isNullOrEmpty(logDetails.check_idea)){
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			}else{
				ll_audit_opinion_parent.setVisibility(View.GONE);
			}
			setRight1Text("分享");
			iv_shenyueren_sign.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);
		} else if (PAGE_BMRZ_LOOK == pageType) {
			et_audit_opinion.setEnabled(false);
			if(!StringUtil.isNullOrEmpty(logDetails.check_idea)){
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			}else{
				ll_audit_opinion_parent.setVisibility(View.GONE);
			}
			iv_shenyueren_sign.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);
		} else if (PAGE_BMRZ_ONLY_SHENYUE == pageType) {
			et_audit_opinion.setEnabled(true);
			ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			setRight1Text("审阅");
			iv_shenyueren_sign.setVisibility(View.VISIBLE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);
		} else if (PAGE_OTHER_LOOK == pageType) {
			et_audit_opinion.setEnabled(false);
			if(!StringUtil.isNullOrEmpty(logDetails.check_idea)){
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			}else{
				ll_audit_opinion_parent.setVisibility(View.GONE);
			}
			iv_shenyueren_sign.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);

		} else if (PAGE_ZONGJIAN_UNSHENHE_GONGCHENGSHI == pageType) {
			et_audit_opinion.setEnabled(true);
			ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			setRight1Text("审阅");
			iv_shenyueren_sign.setVisibility(View.VISIBLE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);

		} else if (PAGE_ZONGJIAN_SHENHE_GONGCHENGSHI == pageType) {
			et_audit_opinion.setEnabled(false);
			if(!StringUtil.isNullOrEmpty(logDetails.check_idea)){
				ll_audit_opinion_parent.setVisibility(View.VISIBLE);
			}else{
				ll_audit_opinion_parent.setVisibility(View.GONE);
			}
			setRight1Text("分享");
			iv_shenyueren_sign.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			et_log_content.setEnabled(false);
			et_weather.setEnabled(false);
		}

		// Outside the MODIFY modes the button becomes a preview when log_form is set and is hidden
		// otherwise.
		if (PAGE_OTHER_MODIFY == pageType || PAGE_BMRZ_MODIFY == pageType) {
			bt_precreate.setVisibility(View.VISIBLE);
		} else {
			if (!StringUtil.isNullOrEmpty(logDetails.log_form)) {
				bt_precreate.setVisibility(View.VISIBLE);
				bt_precreate.setText("日志预览");
			} else {
				bt_precreate.setVisibility(View.GONE);
			}
		}

		// 初始化 首先加载任务的文件,之后加载自定义的文件
		if (logDetails.log_task_files != null
				&& logDetails.log_task_files.size() > 0) {
			for (PreLogResultFile file : logDetails.log_task_files) {
				if (file.mimes != null && file.mimes.size() > 0) {
					for (PreLogResultFile.Mime mime : file.mimes) {
						preTaskFileList.add(mime);
					}
				}
			}
			if (preTaskFileList.size() > 0) {
				fujianview_new.setText("相关附件:");
				fujianview_new.setVisibility(View.VISIBLE);
			} else {
				fujianview_new.setVisibility(View.GONE);
			}
			// The MODIFY modes keep the delete buttons; every other mode passes false to hide
			// them.
			if (PAGE_OTHER_MODIFY == pageType || PAGE_BMRZ_MODIFY == pageType) {
				fujianview_new.setData(
						JournalDetailsActivity.this, false, false,
						0, new MyAdapter(context, preTaskFileList));
			} else {
				fujianview_new
						.setData(JournalDetailsActivity.this, false, false,
								0, new MyAdapter(context, preTaskFileList,
										false));
			}
		} else {
			fujianview_new.setData(JournalDetailsActivity.this,
					false, false, 0,
					new MyAdapter(context, preTaskFileList));
			fujianview_new.setVisibility(View.GONE);
		}

		// 初始化用户自定义的文件
		if (logDetails.files != null && logDetails.files.size() > 0) {
			for (LogDetails.File file : logDetails.files) {
				// type 1 sends an entry to the photo strip; any other type is listed as a custom
				// attachment.
				if (file.type == 1) {
					addPictureImageView(file);
				} else {
					preFileList.add(file);
				}
			}
		}
		if (Util.isListNotNull(preFileList)) {
			fujianview.setVisibility(View.VISIBLE);
			if (PAGE_OTHER_MODIFY == pageType || PAGE_BMRZ_MODIFY == pageType) {
				fujianview.setData(JournalDetailsActivity.this, false, false,
						0, new MyFileAdapter(context, preFileList));
			} else {
				fujianview.setData(JournalDetailsActivity.this, false, false,
						0, new MyFileAdapter(context, preFileList, false));
			}
		} else {
			fujianview.setVisibility(View.GONE);
		}
	}

	/**
	 * Local copies downloaded for viewing; onDestroy deletes the ones still on disk.
	 */
	private List<String> downPathList = new ArrayList<>();

	/**
	 * Downloads path into FILE_PARENT_PATH under the name StringUtil.getHtmlName derives from it,
	 * deleting any earlier file of that name first, then hands the copy to an external viewer as
	 * application/msword.
	 */
	private void openWord(String path) {

		HttpUtils httpUtils = new HttpUtils();
		java.io.File parentFile = new java.io.File(UtilVar.FILE_PARENT_PATH);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		String downPath = UtilVar.FILE_PARENT_PATH + "/"
				+ StringUtil.getHtmlName(path);
		java.io.File downFile = new java.io.File(downPath);
		if (downFile.exists()) {
			downFile.delete();
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
		dialog.show();
		httpUtils.download(path, downPath, true, true,
				new RequestCallBack<java.io.File>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context,
								context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<java.io.File> responseInfo) {

						downPathList.add(downPath);
						UtilLog.e("tag", "当前下载的path" + downPath);
						dialog.dismiss();

						// The viewer is started through Util.openSanfangIntent with a file Uri for
						// the downloaded copy, and the copy is recorded in downPathList for
						// deletion later.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.DEFAULT");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromFile(new java.io.File(downPath));
						intent.setDataAndType(uri, "application/msword");
						Util.openSanfangIntent(context, intent);
					}
				});
	}

	/**
	 * Repeats whichever request fills the page: the weather for new pages, the details otherwise.
	 * pageType is still -1 before a detail load finishes, so that case also reloads the details.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		if (pageType == PAGE_BMRZ_NEW || pageType == PAGE_OTHER_NEW) {
			getWeathers();
		} else {
			getDatas();
		}
	}

	/**
	 * The title action depends on the mode: share for the SHENYUE modes (car_type 16 for bmrz, 6
	 * otherwise) and for ZONGJIAN_SHENHE (6); shenyue for ONLY_SHENYUE and ZONGJIAN_UNSHENHE.
	 * Other modes do nothing.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (PAGE_BMRZ_SHENYUE == pageType || PAGE_OTHER_SHENYUE == pageType) {
			String car_group_id = SpUtils
					.getInstance(getApplicationContext())
					.get("project_group_id", null);
			Intent share = new Intent(context, ShareUserListActivity.class);
			share.putExtra("car_title", "分享日记");
			share.putExtra("car_id", logDetails.user_log_id + "");
			share.putExtra("car_group_id", car_group_id);
			share.putExtra("car_content", et_log_content.getText().toString());
			if (isFromBmrz) {
				share.putExtra("car_type", "16");
			} else {
				share.putExtra("car_type", "6");
			}

			startActivity(share);
		} else if (PAGE_BMRZ_ONLY_SHENYUE == pageType || pageType == PAGE_ZONGJIAN_UNSHENHE_GONGCHENGSHI) {
			shenyue();
		} else if (pageType == PAGE_ZONGJIAN_SHENHE_GONGCHENGSHI) {
			String car_group_id = SpUtils
					.getInstance(getApplicationContext())
					.get("project_group_id", null);
			Intent share = new Intent(context, ShareUserListActivity.class);
			share.putExtra("car_title", "分享日记");
			share.putExtra("car_type", "6");
			share.putExtra("car_id", logDetails.user_log_id + "");
			share.putExtra("car_group_id", car_group_id);
			share.putExtra("car_content", et_log_content.getText().toString());
			startActivity(share);
		}
	}

	/**
	 * Right-2 is labelled only in the MODIFY branch of initPages, and a tap calls shenyue
	 * directly.
	 */
	@Override
	public void onRight2Click() {
		super.onRight2Click();
		shenyue();
	}

	/**
	 * 显示图片添加方式
	 */
	private void ShowImagePicker() {
		Util.startPickPhotoActivity(
				context, true, 1);
	}

	/**
	 * 审阅界面
	 */
	private void shenyue() {
		// A signature file is required. The request sends it as the single sign part, with
		// check_idea, the project group, user_log_id and log_type 1 or 2. errcode "200" closes the
		// page; any other code shows msg, and transport errors leave the page open.
		if (StringUtil.isNullOrEmpty(shenyuerenSignFilePath)) {
			ToastUtils.shortgmsg(context, "签名文件不能为空");
		} else {
			final Dialog dialog = Util.createProgressDialog(context, "...");
			dialog.show();
			String token = SpUtils.getInstance(getApplicationContext()).get(
					"token", null);
			List<String> fileValueList = new ArrayList<>();
			fileValueList.add("sign");
			List<List<java.io.File>> allFileList = new ArrayList<>();
			List<java.io.File> signList = new ArrayList<>();
			signList.add(new java.io.File(shenyuerenSignFilePath));
			allFileList.add(signList);
			Map<String, Object> params = new HashMap<>();
			params.put("check_idea", et_audit_opinion.getText()
					.toString().trim());
			params.put("project_group_id",
					SpUtils.getInstance(context).get(
							"project_group_id", ""));
			params.put("user_log_id", user_log_id + "");
			if (isFromBmrz) {
				params.put("log_type", "1");
			} else {
				params.put("log_type", "2");
			}

			RequestQueue mQueue = getRequestQueue();
			// fileValueList and allFileList are built in step, one part name per file list.
			// getHeaders is overridden to send the stored token as Authorization.
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.CheckUserLog,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialog.dismiss();
							UtilLog.e("tag", arg0.toString());
							ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						}
					}, new Response.Listener() {
						@Override
						public void onResponse(Object arg0) {
							dialog.dismiss();
							UtilLog.e("tag", "返回的结果" + arg0);
							try {
								JSONObject json = new JSONObject(
										arg0.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								if ("200".equals(str)) {
									ToastUtils.shortgmsg(context, "审阅成功");
									finish();
								} else {
									ToastUtils.shortgmsg(context, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, fileValueList, allFileList, params) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);
		}
	}

	/**
	 * 更新日志
	 */
	private void updateLog() {
		// Weather must be non-empty; the content is not checked on this path.
		if (StringUtil.isNullOrEmpty(et_weather.getText().toString())) {
			ToastUtils.shortgmsg(context, "天气不能为空");
		} else {
			final Dialog dialog = Util.createProgressDialog(context, "修改...");
			dialog.show();
			String token = SpUtils.getInstance(getApplicationContext()).get(
					"token", null);
			List<String> fileValueList = new ArrayList<>();
			fileValueList.add("addFiles");
			List<List<java.io.File>> allFileList = new ArrayList<>();
			List<java.io.File> picList = new ArrayList<>();
			// Only local pictures are uploaded as addFiles; pictures already on the server are
			// sent again below inside log_files.
			if (pictureFileList != null && pictureFileList.size() > 0) {
				for (LogDetails.File detailsFile : pictureFileList) {
					if (!detailsFile.mime
							.startsWith("http")) {
						picList.add(new java.io.File(detailsFile.mime));
					}
				}
			}
			allFileList.add(picList);
			Map<String, Object> params = new HashMap<>();
			params.put("user_log_id", user_log_id);
			params.put("log_content", et_log_content.getText()
					.toString());
			// delFiles carries the DeleteFile objects collected by long-press deletes since the
			// page opened.
			params.put("delFiles", deleteNetFileList);

			if (isFromBmrz) {
				params.put("type", "1");
			} else {
				params.put("type", "2");
			}

			// 移除用户已删除的任务附件
			List<String> fileIdList = new ArrayList<>();
			// The ids still in preTaskFileList are kept, and any task mime without one is removed
			// from the source structure before it is serialized. The loop steps i back after each
			// removal so that the element shifted into i is still checked: with mimes a, b and c
			// where b is gone, b is removed at i=1, i drops to 0, and c is checked next at 1.
			if (preTaskFileList != null && preTaskFileList.size() > 0) {
				for (PreLogResultFile.Mime mime : preTaskFileList) {
					fileIdList.add(mime.task_mime_id);
				}
			}

			// A generated draft takes precedence; otherwise the loaded log's own task files are
			// pruned and sent. When neither has task files, log_task_files is left out.
			if (preLogResult != null && preLogResult.log_task_files != null
					&& preLogResult.log_task_files.size() > 0) {
				for (PreLogResultFile file : preLogResult.log_task_files) {
					if (file.mimes != null && file.mimes.size() > 0) {
						for (int i = 0; i < file.mimes.size(); i++) {
							PreLogResultFile.Mime mime = file.mimes.get(i);
							if (!fileIdList.contains(mime.task_mime_id)) {
								file.mimes.remove(i);
								i--;
							}
						}
					}
				}
				params.put("log_task_files",
						JsonUtils.toJSonStr(preLogResult.log_task_files));
			} else {
				if (logDetails.log_task_files != null
						&& logDetails.log_task_files.size() > 0) {
					for (PreLogResultFile file : logDetails.log_task_files) {
						if (file.mimes != null && file.mimes.size() > 0) {
							for (int i = 0; i < file.mimes.size(); i++) {
								PreLogResultFile.Mime mime = file.mimes
										.get(i);
								if (!fileIdList.contains(mime.task_mime_id)) {
									file.mimes.remove(i);
									i--;
								}
							}
						}
					}
					params.put("log_task_files",
							JsonUtils.toJSonStr(logDetails.log_task_files));
				}
			}

			// log_files lists the remaining custom attachments together with the server-side
			// pictures, and is left out when both are empty.
			List<LogDetails.File> logFileList = new ArrayList<>();
			if (Util.isListNotNull(preFileList)) {
				logFileList.addAll(preFileList);
			}
			if (Util.isListNotNull(pictureFileList)) {
				for (LogDetails.File detailsFile : pictureFileList) {
					if (detailsFile.mime
							.startsWith("http")) {
						logFileList.add(detailsFile);
					}

				}
			}
			if (Util.isListNotNull(logFileList)) {
				params.put("log_files", JsonUtils.toJSonStr(logFileList));
			}

			// Only the edited text is sent, in the weather field of an otherwise empty Weather, so
			// no separate wind or temperature value goes to the server.
			Weather translateWeather = new Weather();

			translateWeather.weather = et_weather.getText()
					.toString();

			params.put("log_weather",
					JsonUtils.toJSonStr(translateWeather));

			RequestQueue mQueue = getRequestQueue();
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.updateUserOrSupervosionLog,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialog.dismiss();
							UtilLog.e("tag", arg0.toString());
							ToastUtils.shortgmsg(context,
									"请检查网络连接是否异常");
						}
					}, new Response.Listener() {
						@Override
						public void onResponse(Object arg0) {
							dialog.dismiss();
							UtilLog.e("tag", "返回的结果" + arg0);
							try {
								JSONObject json = new JSONObject(
										arg0.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								if ("200".equals(str)) {
									ToastUtils.shortgmsg(context,
											"修改成功");
									finish();
								} else {
									ToastUtils.shortgmsg(context,
											msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, fileValueList, allFileList, params) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);
		}
	}

	/**
	 * 添加日志
	 */
	private void addLog() {
		// Requires the weather and a creator signature; the content was already checked by the
		// caller. The parts are files (local pictures) and then sign.
		if (StringUtil.isNullOrEmpty(et_weather.getText().toString())) {
			ToastUtils.shortgmsg(context, "天气不能为空");
		} else if (StringUtil.isNullOrEmpty(createSignFilePath)) {

			ToastUtils.shortgmsg(context, "创建人的签字不能为空");
		} else {
			final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
			dialog.show();
			String token = SpUtils.getInstance(getApplicationContext()).get(
					"token", null);
			List<String> fileValueList = new ArrayList<>();
			fileValueList.add("files");
			fileValueList.add("sign");
			List<List<java.io.File>> allFileList = new ArrayList<>();
			List<java.io.File> picList = new ArrayList<>();
			if (pictureFileList != null && pictureFileList.size() > 0) {
				for (LogDetails.File detailsFile : pictureFileList) {
					if (!detailsFile.mime
							.startsWith("http")) {
						picList.add(new java.io.File(detailsFile.mime));
					}
				}
			}

			allFileList.add(picList);
			List<java.io.File> signList = new ArrayList<>();
			signList.add(new java.io.File(createSignFilePath));
			allFileList.add(signList);
			Map<String, Object> params = new HashMap<>();
			params.put("project_group_id", SpUtils
					.getInstance(context).get(
							"project_group_id",
							""));
			params.put("log_content", et_log_content.getText()
					.toString());
			Weather translateWeather = new Weather();
			translateWeather.weather = et_weather.getText()
					.toString().toString();
			params.put("log_weather",
					JsonUtils.toJSonStr(translateWeather));
			params.put("year", year + "");
			params.put("month", month + "");
			params.put("day", day + "");
			if (isFromBmrz) {
				params.put("log_type", "1");
			} else {
				params.put("log_type", "2");
			}

			// 移除用户已删除的任务附件
			List<String> fileTaskIdList = new ArrayList<>();
			if (preTaskFileList != null && preTaskFileList.size() > 0) {
				for (PreLogResultFile.Mime mime : preTaskFileList) {
					fileTaskIdList.add(mime.task_mime_id);
				}

			}
			// Unlike updateLog there is no fallback to logDetails, since a new log only gets task
			// files from a generated draft.
			if (preLogResult != null && preLogResult.log_task_files != null
					&& preLogResult.log_task_files.size() > 0) {
				for (PreLogResultFile file : preLogResult.log_task_files) {
					if (file.mimes != null && file.mimes.size() > 0) {
						for (int i = 0; i < file.mimes.size(); i++) {
							PreLogResultFile.Mime mime = file.mimes
									.get(i);
							if (!fileTaskIdList.contains(mime.task_mime_id)) {
								file.mimes.remove(i);
								i--;
							}
						}
					}
				}

				params.put("log_task_files",
						JsonUtils.toJSonStr(preLogResult.log_task_files));
			}
			if (Util.isListNotNull(preFileList)) {
				params.put("log_files", JsonUtils.toJSonStr(preFileList));
			}

			RequestQueue mQueue = getRequestQueue();
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.addNewUserLog,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialog.dismiss();
							UtilLog.e("tag", arg0.toString());
							ToastUtils.shortgmsg(context,
									"请检查网络连接是否异常");
						}
					}, new Response.Listener() {
						@Override
						public void onResponse(Object arg0) {
							dialog.dismiss();
							UtilLog.e("tag", "返回的结果" + arg0);
							try {
								JSONObject json = new JSONObject(
										arg0.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								UtilLog.e("tag",
										"红包请求信息msg：监理方项目部各级人员每次上传完成日志均可获得红包奖励（积分权重为1）--》:"
												+ msg);
								if ("200".equals(str)) {
									// On success the new log_id is returned to the caller only for
									// personal logs, the draft for findKey is deleted and the page
									// closes. An exception from deleteCaher lands in the catch
									// below, which also skips finish.
									String log_id = new JSONObject(msg)
											.getString("log_id");
									ToastUtils.shortgmsg(context,
											"添加成功");
									if (!isFromBmrz) {
										Intent intent = new Intent();
										intent.putExtra("log_id", log_id);
										setResult(RESULT_OK, intent);
									}
									deleteCaher();

									finish();
								} else {
									ToastUtils.shortgmsg(context,
											msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, fileValueList, allFileList, params) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);
		}
	}

	/**
	 * Server id and URL of one server picture to delete. Built only in the long-press handler and
	 * sent by updateLog.
	 */
	class DeleteFile implements Serializable {
		public DeleteFile(String user_log_mime_id, String mime) {
			this.user_log_mime_id = user_log_mime_id;
			this.mime = mime;
		}

		public String user_log_mime_id;
		public String mime;
	}

	/**
	 * 添加照片
	 *
	 * @param file
	 */
	private void addPictureImageView(LogDetails.File file) {
		// The file and its thumbnail are added in the same call, which keeps list index and child
		// index aligned. Callers adding new photos also append the file to logDetails.files
		// themselves.
		pictureFileList.add(file);
		View view = LayoutInflater.from(JournalDetailsActivity.this)
				.inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.iv_base_item_file_des);

		ImageView iv_isupload = (ImageView) view
				.findViewById(R.id.iv_isupload_base_item_file_des);

		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_select = (ImageView) view
				.findViewById(R.id.iv_select_base_item_file_des);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		UtilLog.e("tag", "pic的高度" + view.getHeight());
		params.rightMargin = Util.dip2px(context, 10);
		tv_des.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);

		if (!StringUtil.isNullOrEmpty(file.mime)) {

			if (file.mime
					.startsWith("http")) {
				iv_isupload.setVisibility(View.VISIBLE);
				bitmapUtils.display(iv, file.mime);
			} else {
				iv_isupload.setVisibility(View.GONE);
				ImageLoader.getInstance()
						.displayImage(
								"file://"
										+ file.mime,
								iv);
			}
		} else {
			iv_isupload.setVisibility(View.GONE);
		}

		ll_pic_list.addView(view, params);


		// Posting defers the scroll until the new child is laid out, so the newest photo comes
		// into view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});

		// The tag holds the current position. The delete handler retags every child after a
		// removal, so deleting index 1 of 3 makes the former index 2 become 1 for later taps and
		// deletes.
		view.setTag(ll_pic_list.getChildCount() - 1);
		iv_select.setTag(ll_pic_list.getChildCount() - 1);

		// Long-press delete is wired only when the add button is visible at the time the thumbnail
		// is made; initPages sets that visibility before it adds loaded pictures.
		if (iv_add_picture.getVisibility() == View.VISIBLE) {
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Util.showDialog(context, "是否删除？", "否",
							"是", null, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									int index = (Integer) view.getTag();
									LogDetails.File file = pictureFileList
											.get(index);
									// The position is read from the tag when the user confirms,
									// not when the thumbnail was created. Only http pictures need
									// a delete entry for the server.
									if (file.mime
											.startsWith("http")) {
										deleteNetFileList
												.add(new DeleteFile(
														file.user_log_mime_id
																+ "",
														file.mime));
									}
									ll_pic_list.removeViewAt(index);
									pictureFileList.remove(index);
									for (int i = 0; i < ll_pic_list
											.getChildCount(); i++) {
										ll_pic_list.getChildAt(i).setTag(i);
									}
									logDetails.files.remove(index);
								}
							});
					return true;
				}
			});
		}
		// A tap opens every photo path, in order, in the full-screen viewer, starting at this
		// thumbnail's current tag.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PicFullScreenShowActivity.class);
				Bundle bundle = new Bundle();
				List<String> list = new ArrayList<>();
				for (int i = 0; i < pictureFileList.size(); i++) {
					list.add(pictureFileList.get(i).mime);
				}
				bundle.putSerializable("imgPath", (Serializable) list);
				int index = (Integer) v.getTag();
				bundle.putInt("startIndex", index);
				intent.putExtras(bundle);
				JournalDetailsActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * A single picked photo offers marking: "no" adds it directly, while "yes" opens
	 * BasePicMarkActivity, whose result comes back as TO_MARK_PIC. Several photos are added
	 * without asking.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {

				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data
							.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?",
									"否", "是",
									new DialogButtonOnClickListener() {

										@Override
										public void onClick(View v) {
											LogDetails.File xiangceFile = new LogDetails.File();
											xiangceFile.mime = path;
											addPictureImageView(xiangceFile);
											logDetails.files.add(xiangceFile);
										}
									}, new DialogButtonOnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(context,
													BasePicMarkActivity.class);
											intent.putExtra("path", path);
											startActivityForResult(intent,
													TO_MARK_PIC);
										}
									});
						} else {
							for (String path : selectPicPathList) {
								LogDetails.File xiangceFile = new LogDetails.File();
								xiangceFile.mime = path;
								addPictureImageView(xiangceFile);
								logDetails.files.add(xiangceFile);
							}
						}
					}
					break;
				case TO_MARK_PIC:
					// Only the first path of the marked result is used.
					List<String> picPathList = (List<String>) data
							.getSerializableExtra("picPathList");
					String markPath = picPathList.get(0);
					LogDetails.File xiangceFile = new LogDetails.File();
					xiangceFile.mime = markPath;
					addPictureImageView(xiangceFile);
					logDetails.files.add(xiangceFile);
					break;
					
				}
			}
		}
		// Engineer selection feeds its user_ids to preCreate. Signature results store the returned
		// path, but show the image only when the file exists.
		if (resultCode == RESULT_OK && TO_GONGCHENGSHI == requestCode) {
			String user_ids = data.getStringExtra("user_ids");
			preCreate(user_ids);
		} else if (resultCode == RESULT_OK
				&& TO_CREATER_SIGNATURE == requestCode) {
			createSignFilePath = data.getStringExtra("path");
			if (Util.isFilePathExist(createSignFilePath)) {
				ImageLoader.getInstance().displayImage(
						"file://" + createSignFilePath, iv_creater_sign_image);
			}
		} else if (resultCode == RESULT_OK
				&& TO_SHENYUEREN_SIGNATURE == requestCode) {
			shenyuerenSignFilePath = data.getStringExtra("path");
			if (Util.isFilePathExist(shenyuerenSignFilePath)) {
				// In the MODIFY modes the right-1 label is cleared once a signer signature is
				// chosen, leaving right-2 as the submit action.
				if (pageType == PAGE_BMRZ_MODIFY
						|| pageType == PAGE_OTHER_MODIFY) {
					setRight1Text("");
				}
				ImageLoader.getInstance().displayImage(
						"file://" + shenyuerenSignFilePath, iv_shenyueren_image);
			}

		}
	}

	/**
	 * Tries the user's stored signature first. A network failure, or a 200 response with no
	 * signature, opens BaseSignatureActivity so the user can draw one; a non-200 code only shows a
	 * message. Otherwise the stored image is downloaded, shown, and its path kept. A failed
	 * download clears the path and also falls back to drawing.
	 */
	private void getCreaterSignature() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						Intent intent = new Intent(context,
								BaseSignatureActivity.class);
						startActivityForResult(intent, TO_CREATER_SIGNATURE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("getUserSignature", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (str.equals("200")) {
								SignatureInfo signature = JsonUtils.ToGson(msg,
										SignatureInfo.class);
								HttpUtils httpUtils = new HttpUtils();
								if (signature == null || StringUtil
										.isNullOrEmpty(signature.getSignature())) {
									Intent intent = new Intent(context,
											BaseSignatureActivity.class);
									startActivityForResult(intent,
											TO_CREATER_SIGNATURE);
								} else {
									// Both signature methods use this same target file, and any
									// old copy is deleted before the download starts.
									createSignFilePath = UtilVar.TEMPLATE_SIGNATURE
											+ "/signatureImg.png";
									java.io.File file = new java.io.File(createSignFilePath);
									if (file.exists()) {
										file.delete();
									}
									httpUtils.download(signature.getSignature(),
											createSignFilePath, true, false,
											new RequestCallBack<java.io.File>() {
												@Override
												public void onStart() {
												}

												@Override
												public void onLoading(
														long total,
														long current,
														boolean isUploading) {

												}

												@Override
												public void onFailure(
														HttpException arg0,
														String arg1) {
													createSignFilePath = "";
													Log.e("TAG",
															"BaseSignatureManage下载失败==");
													Intent intent = new Intent(
															context,
															BaseSignatureActivity.class);
													startActivityForResult(
															intent,
															TO_CREATER_SIGNATURE);

												}

												@Override
												public void onSuccess(
														ResponseInfo<java.io.File> arg0) {
													try {

														if (Util.isFilePathExist(createSignFilePath)) {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			"file://"
																					+ createSignFilePath,
																			iv_creater_sign_image);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								}

							} else {
								ToastUtils.shortgmsg(context, "请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Follows the same flow as getCreaterSignature, but fills shenyuerenSignFilePath with
	 * TO_SHENYUEREN_SIGNATURE, and in the MODIFY modes clears the right-1 label after a successful
	 * download.
	 */
	private void getShenyuerenSignature() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(JournalDetailsActivity.this)
				.getString("token", "");
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						Intent intent = new Intent(context,
								BaseSignatureActivity.class);
						startActivityForResult(intent, TO_SHENYUEREN_SIGNATURE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("getUserSignature", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (str.equals("200")) {
								SignatureInfo signature = JsonUtils.ToGson(msg,
										SignatureInfo.class);
								HttpUtils httpUtils = new HttpUtils();
								if (signature == null || StringUtil
										.isNullOrEmpty(signature.getSignature())) {
									Intent intent = new Intent(context,
											BaseSignatureActivity.class);
									startActivityForResult(intent,
											TO_SHENYUEREN_SIGNATURE);
								} else {
									shenyuerenSignFilePath = UtilVar.TEMPLATE_SIGNATURE
											+ "/signatureImg.png";
									java.io.File file = new java.io.File(shenyuerenSignFilePath);
									if (file.exists()) {
										file.delete();
									}
									httpUtils.download(signature.getSignature(),
											shenyuerenSignFilePath, true, false,
											new RequestCallBack<java.io.File>() {
												@Override
												public void onStart() {
												}

												@Override
												public void onLoading(
														long total,
														long current,
														boolean isUploading) {

												}

												@Override
												public void onFailure(
														HttpException arg0,
														String arg1) {
													shenyuerenSignFilePath = "";
													Log.e("TAG",
															"BaseSignatureManage下载失败==");
													Intent intent = new Intent(
															context,
															BaseSignatureActivity.class);
													startActivityForResult(
															intent,
															TO_SHENYUEREN_SIGNATURE);
												}

												@Override
												public void onSuccess(
														ResponseInfo<java.io.File> arg0) {
													try {
														if (Util.isFilePathExist(shenyuerenSignFilePath)) {
															ImageLoader
																	.getInstance()
																	.displayImage(
																			"file://"
																					+ shenyuerenSignFilePath,
																			iv_shenyueren_image);
														}
														if (pageType == PAGE_BMRZ_MODIFY
																|| pageType == PAGE_OTHER_MODIFY) {
															setRight1Text("");
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								}

							} else {
								ToastUtils.shortgmsg(context, "请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Gson target for the day's weather and for a log's log_weather. Only wind, weather and
	 * temperature are read here, and only weather is written back.
	 */
	class Weather implements Serializable {

		public String city;
		public String date_y;
		public String week;
		public String temperature;
		public String weather;
		public String wind;
		public String dressing_index;
		public String dressing_advice;
		public String uv_index;
		public String comfort_index;
		public String wash_index;
		public String travel_index;
		public String exercise_index;
		public String drying_index;
	}

	/**
	 * Gson model of the log field in the detail response. toString leaves out the signatures,
	 * check_idea, log_form and task files.
	 */
	static class LogDetails implements Serializable {
		@Override
		public String toString() {
			return "LogDetails [user_log_id=" + user_log_id + ", log_content="
					+ log_content + ", log_dt=" + log_dt + ", update_time="
					+ update_time + ", log_status=" + log_status + ", year="
					+ year + ", month=" + month + ", day=" + day + ", files="
					+ files + "]";
		}

		public String user_log_id;
		public String user_id;
		public String log_content;
		public String log_form;
		public String update_time;
		public String log_dt;
		public String log_status;
		public String year;
		public String month;
		public String day;

		// 创建人的签字、审阅人的签名和审阅意见
		public String create_sign;
		public String check_sign;
		public String check_idea;

		public List<File> files;

		public List<PreLogResultFile> log_task_files;

		/**
		 * One attachment or picture. Throughout this class, a mime that starts with http means the
		 * file is already on the server, and anything else is a local path; initPages treats type
		 * 1 as a picture.
		 */
		static class File implements Serializable {
			@Override
			public String toString() {
				return "File [user_log_mime_id=" + user_log_mime_id + ", time="
						+ time + ", name=" + name + ", mime=" + mime
						+ ", type=" + type + "]";
			}

			public String user_log_mime_id;
			public String user_log_supervision_id;
			public String user_id;
			public String time;

			public String name;
			public String mime;
			public int type;
			public int from;
			public String user_log_id;
		}
	}

	/**
	 * Gson model of the logs field returned by the preCreate request.
	 */
	private class PreLogResult implements Serializable {
		/**
		 * 预生成的日志的内容
		 */
		public String log;

		/**
		 * 自定义文件
		 */
		public List<LogDetails.File> files;

		/**
		 * 任务的文件的父目录
		 */
		public List<PreLogResultFile> log_task_files;
	}

	class LogResut implements Serializable {
		public List<TaskResult> logs;

		class TaskResult implements Serializable {
			/**
			 * 任务的名称
			 */
			public String name;
			/**
			 * 任务的内容
			 */
			public String result;

			public String project_id;

			public String is_finish;

			/**
			 * Formats one task as a labelled title line followed by a labelled content line, each
			 * ending in a full stop and a newline.
			 */
			@Override
			public String toString() {
				return "任务标题;//" + name + "。\n" + "任务内容;//" + result + "。\n";
			}
		}

	}

	/**
	 * Rows of task attachment mimes shown in fujianview_new. The delete button removes the entry
	 * at its position from the adapter's list and redraws; isExistDelte false hides that button.
	 */
	class MyAdapter extends BaseListAdapter<PreLogResultFile.Mime> {
		private boolean isExistDelte = true;
		BitmapUtils bitmapUtils;

		public MyAdapter(Context context,
						 List<PreLogResultFile.Mime> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		public MyAdapter(Context context,
						 List<PreLogResultFile.Mime> list,
						 boolean isExistDelte) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			this.isExistDelte = isExistDelte;
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		@Override
		public View getItemView(final int position, View convertView,
								ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_fujian, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon_item_fujian = (ImageView) convertView
						.findViewById(R.id.iv_icon_item_fujian);
				viewHolder.tv_name_item_fujian = (TextView) convertView
						.findViewById(R.id.tv_name_item_fujian);
				viewHolder.iv_select_item_fujian = (ImageView) convertView
						.findViewById(R.id.iv_select_item_fujian);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind because recycled rows keep whatever state was set
			// for the previous item.
			if (isExistDelte) {
				viewHolder.iv_select_item_fujian.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select_item_fujian.setVisibility(View.GONE);
			}
			viewHolder.iv_select_item_fujian
					.setImageResource(R.drawable.delete_person);
			// The listener is replaced on every bind, so position refers to the row being drawn.
			viewHolder.iv_select_item_fujian
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Util.showDialog(context, "是否删除当前附件?", "否", "是",
									null, new DialogButtonOnClickListener() {
										@Override
										public void onClick(View v) {
											list.remove(position);
											notifyDataSetChanged();
										}
									});
						}
					});
			final PreLogResultFile.Mime file = list.get(position);
			if (!StringUtil.isNullOrEmpty(file.name)) {
				viewHolder.tv_name_item_fujian.setText(file.name);
			} else {
				viewHolder.tv_name_item_fujian.setText(StringUtil
						.getHtmlName(file.mime));
			}
			// Util.getFileType decides both the icon and the tap action. Codes 0 to 7 each get the
			// icon assigned below, and any other code shows the generic icon.
			final int fileType = Util.getFileType(file.mime);
			final String path = file.mime;
			if (fileType == 0) {
				if (path
						.startsWith("http")) {
					bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
				} else {
					ImageLoader
							.getInstance()
							.displayImage(
									"file://"
											+ path,
									viewHolder.iv_icon_item_fujian);
				}
			} else if (fileType == 1) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_wav);
			} else if (fileType == 2) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_mp3);
			}else if (fileType == 3) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_doc);
			} else if (fileType == 4) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_pdf);
			} else if (fileType == 5) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_xls);
			} else if (fileType == 6) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_html);
			} else if (fileType == 7) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_cad);
			} else {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_other);
			}
			// Code 0 opens the picture viewer, 4 a PDF screen, 6 a web view, and 1 and 2 an
			// ACTION_VIEW for video or audio. Other codes are downloaded to FILE_PARENT_PATH and
			// the local copy is opened as msword, ms-excel or autocad for 3, 5 and 7; for any
			// other code the original mime is opened directly.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fileType == 0) {
						Intent imgintent = new Intent(context,
								PicFullScreenShowActivity.class);
						Bundle imgBundle = new Bundle();
						ArrayList<String> urlList = new ArrayList<>();
						urlList.add(file.mime);
						imgBundle.putSerializable("imgPath", urlList);
						imgBundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置" + 0);
						imgintent.putExtras(imgBundle);
						context.startActivity(imgintent);
					} else if (fileType == 4) {
						Intent intent1 = new Intent(context,
								BasePDFActivity.class);
						intent1.putExtra("url_path", file.mime);
						intent1.putExtra("pdf_name", file.name);
						intent1.putExtra("fileId", "");
						startActivity(intent1);
					} else if (fileType == 6) {
						Intent intent1 = new Intent(context,
								BaseShowWebViewActivity.class);
						intent1.putExtra("url", path);
						if (!StringUtil.isNullOrEmpty(file.name))
							intent1.putExtra("title", file.name);
						else
							intent1.putExtra("title",
									StringUtil.getHtmlName(file.mime));
						context.startActivity(intent1);
					} else if (fileType == 1) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse(path), "video/*");
						Util.openSanfangIntent(context, intent1);
					} else if (fileType == 2) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse(path), "audio/MP3");
						Util.openSanfangIntent(context, intent1);
					} else {

						HttpUtils httpUtils = new HttpUtils();
						java.io.File parentFile = new java.io.File(UtilVar.FILE_PARENT_PATH);
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(path);
						java.io.File downFile = new java.io.File(downPath);
						if (downFile.exists()) {
							downFile.delete();
						}
						final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
						dialog.show();
						httpUtils.download(path, downPath, true, true,
								new RequestCallBack<java.io.File>() {
									@Override
									public void onStart() {

									}

									@Override
									public void onLoading(long total,
                                                          long current, boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dialog.dismiss();
										ToastUtils.shortgmsg(
												context,
												context.getResources().getString(
														R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<java.io.File> responseInfo) {

										// Recorded so that onDestroy deletes this copy.
										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"
												+ downPath);
										dialog.dismiss();
										if (fileType == 3) {

											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(new java.io.File(
													downPath));
											intent.setDataAndType(uri,
													"application/msword");
											Util.openSanfangIntent(context, intent);
										} else if (fileType == 5) {

											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(new java.io.File(
													downPath));
											intent.setDataAndType(uri,
													"application/vnd.ms-excel");
											Util.openSanfangIntent(context, intent);
										} else if (fileType == 7) {

											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(new java.io.File(
													downPath));
											intent.setDataAndType(uri,
													"application/x-autocad");
											Util.openSanfangIntent(context, intent);
										} else {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri
													.parse(file.mime);
											intent.setData(content_url);
											Util.openSanfangIntent(context, intent);
										}
									}
								});
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_icon_item_fujian;
			private TextView tv_name_item_fujian;
			private ImageView iv_select_item_fujian;
		}
	}

	/**
	 * Same rows, icons and tap actions as MyAdapter, but over LogDetails.File entries for
	 * fujianview.
	 */
	class MyFileAdapter extends BaseListAdapter<LogDetails.File> {
		private boolean isExistDelte = true;
		BitmapUtils bitmapUtils;

		public MyFileAdapter(Context context, List<LogDetails.File> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		public MyFileAdapter(Context context, List<LogDetails.File> list,
							 boolean isExistDelte) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			this.isExistDelte = isExistDelte;
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		@Override
		public View getItemView(final int position, View convertView,
								ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_fujian, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon_item_fujian = (ImageView) convertView
						.findViewById(R.id.iv_icon_item_fujian);
				viewHolder.tv_name_item_fujian = (TextView) convertView
						.findViewById(R.id.tv_name_item_fujian);
				viewHolder.iv_select_item_fujian = (ImageView) convertView
						.findViewById(R.id.iv_select_item_fujian);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (isExistDelte) {
				viewHolder.iv_select_item_fujian.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select_item_fujian.setVisibility(View.GONE);
			}
			viewHolder.iv_select_item_fujian
					.setImageResource(R.drawable.delete_person);
			viewHolder.iv_select_item_fujian
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Util.showDialog(context, "是否删除当前附件?", "否", "是",
									null, new DialogButtonOnClickListener() {
										@Override
										public void onClick(View v) {
											list.remove(position);
											notifyDataSetChanged();
										}
									});
						}
					});
			final LogDetails.File file = list.get(position);
			if (!StringUtil.isNullOrEmpty(file.name)) {
				viewHolder.tv_name_item_fujian.setText(file.name);
			} else {
				viewHolder.tv_name_item_fujian.setText(StringUtil
						.getHtmlName(file.mime));
			}
			final int fileType = Util.getFileType(file.mime);
			final String path = file.mime;
			if (fileType == 0) {
				if (path
						.startsWith("http")) {
					bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
				} else {
					ImageLoader
							.getInstance()
							.displayImage(
									"file://" + path,
									viewHolder.iv_icon_item_fujian);
				}
			} else if (fileType == 1) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_wav);
			} else if (fileType == 2) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_mp3);
			}else if (fileType == 3) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_doc);
			} else if (fileType == 4) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_pdf);
			} else if (fileType == 5) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_xls);
			} else if (fileType == 6) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_html);
			} else if (fileType == 7) {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_cad);
			} else {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_other);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fileType == 0) {
						Intent imgintent = new Intent(context,
								PicFullScreenShowActivity.class);
						Bundle imgBundle = new Bundle();
						ArrayList<String> urlList = new ArrayList<>();
						urlList.add(file.mime);
						imgBundle.putSerializable("imgPath", urlList);
						imgBundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置" + 0);
						imgintent.putExtras(imgBundle);
						context.startActivity(imgintent);
					} else if (fileType == 4) {
						Intent intent1 = new Intent(context,
								BasePDFActivity.class);
						intent1.putExtra("url_path", file.mime);
						intent1.putExtra("pdf_name", file.name);
						intent1.putExtra("fileId", "");
						startActivity(intent1);
					} else if (fileType == 6) {
						Intent intent1 = new Intent(context,
								BaseShowWebViewActivity.class);
						intent1.putExtra("url", path);
						if (!StringUtil.isNullOrEmpty(file.name))
							intent1.putExtra("title", file.name);
						else
							intent1.putExtra("title",
									StringUtil.getHtmlName(file.mime));
						context.startActivity(intent1);
					} else if (fileType == 1) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse(path), "video/*");
						Util.openSanfangIntent(context, intent1);
					} else if (fileType == 2) {
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse(path), "audio/MP3");
						Util.openSanfangIntent(context, intent1);
					} else {

						HttpUtils httpUtils = new HttpUtils();
						java.io.File parentFile = new java.io.File(UtilVar.FILE_PARENT_PATH);
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(path);
						java.io.File downFile = new java.io.File(downPath);
						if (downFile.exists()) {
							downFile.delete();
						}
						final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
						dialog.show();
						httpUtils.download(path, downPath, true, true,
								new RequestCallBack<java.io.File>() {
									@Override
									public void onStart() {

									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dialog.dismiss();
										ToastUtils.shortgmsg(
												context,
												context.getResources().getString(
														R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<java.io.File> responseInfo) {

										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"
												+ downPath);
										dialog.dismiss();
										if (fileType == 3) {

											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(new java.io.File(
													downPath));
											intent.setDataAndType(uri,
													"application/msword");
											Util.openSanfangIntent(context, intent);
										} else if (fileType == 5) {

											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(new java.io.File(
													downPath));
											intent.setDataAndType(uri,
													"application/vnd.ms-excel");
											Util.openSanfangIntent(context, intent);
										} else if (fileType == 7) {

											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.addCategory("android.intent.category.DEFAULT");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri.fromFile(new java.io.File(
													downPath));
											intent.setDataAndType(uri,
													"application/x-autocad");
											Util.openSanfangIntent(context, intent);
										} else {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri
													.parse(file.mime);
											intent.setData(content_url);
											Util.openSanfangIntent(context, intent);
										}
									}
								});
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_icon_item_fujian;
			private TextView tv_name_item_fujian;
			private ImageView iv_select_item_fujian;
		}
	}

	/**
	 * Only a page where both the save button and the action bar are visible asks about unsaved
	 * work; MODIFY hides save, so it closes directly. With a draft, the page is packed as in
	 * saveCache and compared; without one, isPageChanged decides. "No" discards and closes, "yes"
	 * saves a draft and then closes.
	 */
	@Override
	public void onBackPressed() {
		if (tv_save.getVisibility() == View.VISIBLE
				&& ll_operate.getVisibility() == View.VISIBLE) {
			if (isPageEmpty()) {
				finish();
			} else {
				if (cacheJournal != null) {
					CacheJournal newcacheJournal = new CacheJournal();
					UtilLog.e("tag", "当前的关键值" + findKey);
					newcacheJournal.findKey = findKey;
					newcacheJournal.create_sign = createSignFilePath;
					newcacheJournal.log_content = et_log_content.getText()
							.toString();
					newcacheJournal.weather = et_weather.getText().toString();

					if (pictureFileList != null && pictureFileList.size() > 0) {
						for (LogDetails.File detailsFile : pictureFileList) {
							if (!detailsFile.mime
									.startsWith("http")) {
								newcacheJournal.picPath = newcacheJournal.picPath
										+ detailsFile.mime
										+ "journal_pic_separate";
							}
						}
					}

					String newCacheStr = newcacheJournal.toString();
					String oldCacheStr = cacheJournal.toString();

					UtilLog.e("tag", "旧的  " + oldCacheStr);
					UtilLog.e("tag", "新的  " + newCacheStr);
					if (newCacheStr.equals(oldCacheStr)) {
						finish();
					} else {
						Util.showDialog(context, "是否保存编辑内容？", "否",
								"是", new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}, new DialogButtonOnClickListener() {
									@Override
									public void onClick(View arg0) {
										saveCache();
										finish();
									}
								});
					}
				} else {
					if (isPageChanged()) {
						Util.showDialog(context, "是否保存编辑内容？", "否", "是",
								new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}, new DialogButtonOnClickListener() {
									@Override
									public void onClick(View arg0) {
										saveCache();
										finish();
									}
								});
					} else {
						finish();
					}
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * 判断Page当前界面内容是否为空
	 *
	 * @return true为空,false不为空
	 */
	private boolean isPageEmpty() {
		// Empty means no weather, content, creator signature or local picture; server pictures do
		// not count. Weather filled in automatically therefore makes a new page non-empty.
		boolean isTure = false;

		List<String> picList = new ArrayList<>();
		if (pictureFileList != null && pictureFileList.size() > 0) {
			for (LogDetails.File detailsFile : pictureFileList) {
				if (!detailsFile.mime
						.startsWith("http")) {
					picList.add(detailsFile.mime);
				}
			}
		}

		if (StringUtil.isNullOrEmpty(et_weather.getText().toString())
				&& StringUtil
						.isNullOrEmpty(et_log_content.getText().toString())
				&& StringUtil.isNullOrEmpty(createSignFilePath)
				&& !Util.isListNotNull(picList)) {
			isTure = true;
		}
		return isTure;
	}

	/**
	 * 判断Page当前界面内容是否有更改
	 *
	 * @return true有更改,false没有更改
	 */
	private boolean isPageChanged() {
		// Unlike isPageEmpty, the weather counts as unchanged while it equals initWeatherStr, so a
		// page showing only the fetched weather returns false.
		boolean isChanged = true;

		List<String> picList = new ArrayList<>();
		if (pictureFileList != null && pictureFileList.size() > 0) {
			for (LogDetails.File detailsFile : pictureFileList) {
				if (!detailsFile.mime
						.startsWith("http")) {
					picList.add(detailsFile.mime);
				}
			}
		}

		if (StringUtil.isNullOrEmpty(et_log_content.getText().toString())
				&& StringUtil.isNullOrEmpty(createSignFilePath)
				&& !Util.isListNotNull(picList)
				&& et_weather.getText().toString().equals(initWeatherStr)) {
			isChanged = false;
		} else {
			isChanged = true;
		}
		return isChanged;
	}

	/**
	 * Restores a draft: weather and content only when non-empty, the creator's signature path as
	 * stored (shown only if the file still exists), and each picture path still on disk; missing
	 * pictures are dropped. A lookup exception leaves cacheJournal null.
	 */
	private void addCacheToPage() {
		UtilLog.e("tag", "当前的关键值" + findKey);
		try {
			cacheJournal = DataBaseUtil.getCache(context, CacheJournal.class,
					findKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheJournal != null) {
			if (!StringUtil.isNullOrEmpty(cacheJournal.weather)) {
				et_weather.setText(cacheJournal.weather);
			}
			if (!StringUtil.isNullOrEmpty(cacheJournal.log_content)) {
				et_log_content.setText(cacheJournal.log_content);
			}

			this.createSignFilePath = cacheJournal.create_sign;
			if (Util.isFilePathExist(createSignFilePath)) {
				ImageLoader.getInstance().displayImage(
						"file://" + createSignFilePath, iv_creater_sign_image);
			}

			// String.split drops trailing empty strings, so the separator that ends each path adds
			// no empty entry: "a.jpg" + separator + "b.jpg" + separator gives a.jpg and b.jpg.
			String[] picArr = cacheJournal.picPath
					.split("journal_pic_separate");
			if (picArr != null && picArr.length > 0) {
				for (String path : picArr) {
					if (Util.isFilePathExist(path)) {
						LogDetails.File file = new LogDetails.File();
						file.mime = path;
						addPictureImageView(file);
						logDetails.files.add(file);
					}
				}
			}
		}
	}

	/**
	 * Builds a new CacheJournal under findKey from the current fields and saves it; errors are
	 * only printed. Server pictures are not cached, only local paths.
	 */
	private void saveCache() {
		CacheJournal cacheJournal = new CacheJournal();
		cacheJournal.findKey = findKey;
		cacheJournal.create_sign = createSignFilePath;
		cacheJournal.log_content = et_log_content.getText().toString();
		cacheJournal.weather = et_weather.getText().toString();

		if (pictureFileList != null && pictureFileList.size() > 0) {
			for (LogDetails.File detailsFile : pictureFileList) {
				if (!detailsFile.mime.startsWith("http")) {
					cacheJournal.picPath = cacheJournal.picPath
							+ detailsFile.mime + "journal_pic_separate";
				}
			}
		}
		try {
			DataBaseUtil.save(context, cacheJournal);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Removes the draft stored for this page's findKey; addLog calls it after a successful submit.
	 */
	private void deleteCaher() throws DbException {
		DataBaseUtil.deleteCache(context, CacheJournal.class, findKey);
	}

	/**
	 * Stops the Volley queue if one was created, then deletes the downloaded viewer copies still
	 * on disk.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if (downPathList != null) {
			for (String path : downPathList) {
				if (Util.isFilePathExist(path)) {
					java.io.File file = new java.io.File(path);
					file.delete();
				}
			}
		}
	}

	/**
	 * The Back key is routed to onBackPressed and consumed, so the save prompt runs before the
	 * page closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
