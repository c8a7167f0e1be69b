/*
 * Shows one task member's task fetched from the server and lets the user add pictures, audio
 * recordings, videos and a signed template, then submit them as a multipart upload. onCreate reads
 * the intent, wires views and listeners, builds the recording dialog and calls getDatas, whose
 * response goes to initPage. initPage picks pageType from applied_to, isXizhurenCopy and whether
 * userId is a key person, sets which controls show for the task_status, then builds thumbnail rows
 * through the add*View methods. Each of those methods appends to a list (pictureFileList,
 * yinpinFileList or shipinFileList) and to a parallel row of views, so indexes must stay in step.
 * On submit, those lists are compared with netFileList to work out which server files to delete.
 * In copy mode the user's selections are instead returned to the calling activity through
 * setResult.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.FhysTaskDetails;
import com.mellania.ejianli.bean.FhysTaskDetails.Building;
import com.mellania.ejianli.bean.FhysTaskDetails.CopyTemplate;
import com.mellania.ejianli.bean.FhysTaskDetails.File;
import com.mellania.ejianli.bean.FhysTaskDetails.ReplyFile;
import com.mellania.ejianli.bean.FhysTaskDetails.SignFile;
import com.mellania.ejianli.bean.FhysTaskDetails.User;
import com.mellania.ejianli.bean.GetIndividualSummaryById;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseActivity that are used here without being declared:
 * context, loadStart/loadSuccess/loadNonet, setBaseTitle, setRight1Text/setRight2Text and the
 * onReloadClick/onRight1Click/onRight2Click hooks.
 */
public class TaskExcuteDetailsActivity extends BaseActivity {

	private ImageView iv_communicate;
	private LinearLayout ll_operate;
	private Button bt_confirm_copy;
	/**
	 * Appended as the last path segment of the GET url in getDatas; it is read from the intent
	 * without a null check.
	 */
	private String individual_acceptan_task_member_id;
	/**
	 * Null until the first successful getDatas response; every click handler and submit method
	 * reads it at the moment it runs, so they depend on the task having loaded.
	 */
	private FhysTaskDetails fhysTaskDetails;
	private TextView tv_task_name;
	private TextView tv_state;
	private TextView tv_task_type;
	private TextView tv_time;
	private TextView tv_excuter_name;
	private TextView tv_xiezhuren_tag;
	private TextView tv_xiezhuren;
	private TextView tv_task_des_tag;
	private ImageButton ib_communicate;
	private TextView tv_task_des;
	private LinearLayout ll_bottom;
	private TextView tv_remark_tag;
	private EditText et_remark;
	private LinearLayout ll_moban_parent;
	private HorizontalScrollView hsv_moban;
	private LinearLayout ll_moban_list;
	private LinearLayout ll_pic_parent;
	private HorizontalScrollView hsv_pic;
	private LinearLayout ll_pic_list;
	private ImageView iv_add_picture;
	private LinearLayout ll_fujian_parent;
	private LinearLayout ll_fujian;
	private Button bt_upload;
	private LinearLayout ll_xizhuren_operate;
	/**
	 * Read from SharedPreferences with a default of "". It is compared against user ids to decide
	 * key-person status, whether a server file may be deleted, and whether the user has already
	 * signed.
	 */
	private String userId;
	private Button bt_save;
	private Button bt_finish;
	private BitmapUtils bitmapUtils;

	/**
	 * Request codes passed to startActivityForResult and matched against requestCode in
	 * onActivityResult.
	 */
	private static final int TO_PICK_PHOTO = 1; // 选取图片
	private static final int TO_SELECT_MOBAN = 2; // 选择模版
	private static final int TO_MARK_PIC = 3; // 标记图片
	private static final int TO_COPY_XIEZHUREN = 4; // 拷贝协助人成果
	private static final int TO_MOBAN_SIGN = 5; // 模版签字的页面

	/**
	 * Roles chosen in initPage. They decide which bottom buttons show, and whether thumbnails get
	 * a select box (PAGE_XIEZHUREN_COPY) or a long-press delete (the other three roles).
	 */
	private final int PAGE_SANFANG = 0; // 第三方的页面
	private final int PAGE_XIEZHUREN_COPY = 1; // 协助人以拷贝形式的
	private final int PAGE_UN_SANFANG_ZHUZEREN = 2; // 非第三方方协助人，但是是主责人
	private final int PAGE_UN_SANFANG_XIEZHUREN = 3; // 非第三方协助人
	/**
	 * Starts as PAGE_SANFANG and is set again on every initPage call. Thumbnails built before
	 * initPage would therefore see PAGE_SANFANG.
	 */
	private int pageType = PAGE_SANFANG;
	/**
	 * True when the caller opened this screen only to pick files and a template to copy. In that
	 * case bt_confirm_copy returns the selections instead of uploading.
	 */
	private boolean isXizhurenCopy = false;
	private TextView tv_zhuzeren;
	private LinearLayout ll_zhuzeren;
	/**
	 * Baseline of server files of types 1, 2 and 3 as loaded by initPage, each marked fromType 0.
	 * Submit methods treat any entry that is missing from the current lists as deleted.
	 */
	private List<FhysTaskDetails.File> netFileList = new ArrayList<FhysTaskDetails.File>();
	/**
	 * Set in initPage when the current user is a key person. It makes ShowImagePicker offer the
	 * copy option ahead of the photo picker.
	 */
	private boolean isExistZhuzerenCopy = false;
	/**
	 * Defaults to "" in fetchIntent. An empty value makes both submit paths finish right after
	 * success instead of running the RedPaperUtil check.
	 */
	private String individual_acceptan_task_id;
	/**
	 * The server template currently shown. bt_confirm_copy returns it when its isSelect flag is
	 * on; addLocalTemplateNew clears it.
	 */
	private FhysTaskDetails.Template.File netTemplate;
	/**
	 * Template received from a copy result through addNetTemplateNew with isCopy true.
	 */
	private FhysTaskDetails.Template.File copyXizhurenTemplate;
	/**
	 * Template whose file is null but whose mime is set, as passed to addLocalTemplateNew.
	 */
	private FhysTaskDetails.Template localTemplte;
	private RedPaperUtil redPaperUtil;
	private String curentZhaoxianjiPicPath;
	
	/**
	 * Used only to post scroll requests so they run after the newly added thumbnail has been laid
	 * out.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: bindViews must fill the view fields before bindListeners attaches to
		// them, and initDatas sets userId and bitmapUtils before any thumbnail is added.
		setViewTitleAndLoad(R.layout.fhys_task_excute_details);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Created before initLuyinDialog because the dialog's click and dismiss listeners call
		// into voiceRecordUtils.
		voiceRecordUtils = new VoiceRecordUtils();
		initLuyinDialog();
		// false means a full page build through initPage rather than a template-only refresh.
		getDatas(false);
	}

	@Override
	protected void onDestroy() {
		// timeRunnable reposts itself every second, so it has to be removed or it would keep
		// running after the activity is gone.
		timeHandler.removeCallbacks(timeRunnable);
		super.onDestroy();
	}

	

	
	/**
	 * Reads the identifiers and the copy-mode flag that the starting activity put into the intent.
	 */
	private void fetchIntent() {

		Intent intent = getIntent();
		individual_acceptan_task_member_id = intent.getStringExtra("individual_acceptan_task_member_id");
		individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
		// Normalised to "" so the later isEmpty() checks in the submit callbacks never run on
		// null.
		if (individual_acceptan_task_id == null) {
			individual_acceptan_task_id = "";
		}
		isXizhurenCopy = intent.getBooleanExtra("isXizhurenCopy", false);
	}

	private void initDatas() {
		setBaseTitle("任务详情");
		userId = SpUtils.getInstance(context).getString("user_id", "");
		bitmapUtils = new BitmapUtils(context);
		// The same placeholder drawable is used both while a remote picture loads and when it
		// fails to load.
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

	}

	private void bindListeners() {

		// Opens the communication list with every task user converted to
		// GetIndividualSummaryById.Task.User, plus the assigner if the assigner is not among the
		// users.
		iv_communicate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent communication = new Intent(context, CommunicationListActivity.class);
				List<GetIndividualSummaryById.Task.User> userList = new ArrayList<GetIndividualSummaryById.Task.User>();
				boolean isUserExsitAssigner = false;
				if (fhysTaskDetails.users != null) {
					for (FhysTaskDetails.User user : fhysTaskDetails.users) {
						// Sets isAssigner on the shared FhysTaskDetails.User object itself, not
						// only on the copy, so the flag stays set on later clicks.
						if (user.user_id.equals(fhysTaskDetails.assigner)) {
							isUserExsitAssigner = true;
							user.isAssigner = true;
						}
						GetIndividualSummaryById.Task.User chuandiUser = new GetIndividualSummaryById.Task.User();
						chuandiUser.user_id = user.user_id;
						chuandiUser.name = user.name;
						// is_keyperson is numeric here and is turned into a string for the target
						// type; for example 1 becomes "1".
						chuandiUser.is_keyperson = user.is_keyperson + "";
						chuandiUser.isAssigner = user.isAssigner;
						chuandiUser.user_pic=user.user_pic;
						userList.add(chuandiUser);
					}

				}
				// 如果派发人不在这个用户团队中 也要加进去
				if (!isUserExsitAssigner) {
					// The assigner added this way gets is_keyperson "-1", which differs from both
					// values (0 and 1) that the users loop produces.
					GetIndividualSummaryById.Task.User assignUser = new GetIndividualSummaryById.Task.User();
					assignUser.user_id = fhysTaskDetails.assigner;
					assignUser.is_keyperson = "-1";
					assignUser.name = fhysTaskDetails.assigner_name;
					assignUser.user_pic=fhysTaskDetails.assigner_pic;
					assignUser.isAssigner = true;
					userList.add(assignUser);
				}
				communication.putExtra("users", (Serializable) userList);
				communication.putExtra("task_name",fhysTaskDetails.task_name);
				startActivity(communication);

			}
		});

		iv_add_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowImagePicker();
			}
		});
		// Binds each child of ll_fujian by its position. Each child gathers the mime paths of
		// replyMimes of one type and opens the file list with a matching mode. Only the first
		// eight children (index 0 to 7) respond.
		for (int i = 0; i < ll_fujian.getChildCount(); i++) {
			View view = ll_fujian.getChildAt(i);
			final int index = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Index to (file type, list mode): 0 to (1,0), 1 to (2,1), 2 to (3,2), 3 to
					// (4,3), 4 to (5,4), 5 to (6,7), 6 to (9,5), 7 to (0,6). For example, tapping
					// child 6 collects replyMimes with type 9 and opens mode 5.
					if (index == 0) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 1) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 0, urlList, null);
					} else if (index == 1) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 2) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 1, urlList, null);
					} else if (index == 2) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 3) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 2, urlList, null);
					} else if (index == 3) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 4) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 3, urlList, null);
					} else if (index == 4) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 5) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 4, urlList, null);
					} else if (index == 5) {
					
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 6) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 7, urlList, null);
					}else if (index == 6) {
					
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 9) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 5, urlList, null);
					}
					else if (index == 7) {
						
						ArrayList<String> urlList = new ArrayList<String>();
						for (ReplyFile file : fhysTaskDetails.replyMimes) {
							if (file.type == 0) {
								urlList.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 6, urlList, null);
					}

				}
			});
		}

		// xiezhuren confirm
		bt_confirm_copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection flags come from the select-box toggles set up in addNetTemplateNew
				// and the add*View methods. Files of all three kinds are gathered into one list.
				boolean isSelectMoban = false;
				if (netTemplate != null && netTemplate.isSelect) {
					isSelectMoban = true;
				}
				List<FhysTaskDetails.File> selectPicList = new ArrayList<FhysTaskDetails.File>();
				if (pictureFileList != null && pictureFileList.size() > 0) {
					for (FhysTaskDetails.File file : pictureFileList) {
						if (file.isSelect) selectPicList.add(file);
					}
				}
				if (yinpinFileList != null && yinpinFileList.size() > 0) {
					for (FhysTaskDetails.File file : yinpinFileList) {
						if (file.isSelect) selectPicList.add(file);
					}
				}
				if (shipinFileList != null && shipinFileList.size() > 0) {
					for (FhysTaskDetails.File file : shipinFileList) {
						if (file.isSelect) selectPicList.add(file);
					}
				}
				// With no file selected and no template selected, the activity stays open and
				// shows a toast. Otherwise it returns RESULT_OK.
				if (selectPicList.size() == 0 && !isSelectMoban) {
					ToastUtils.shortgmsg(context, "暂无复制内容，不能拷贝");
				} else {
					Intent intent = new Intent();
					// These extra names are the same ones read in onActivityResult for
					// TO_COPY_XIEZHUREN. copyTemplate is null when the template was not ticked.
					intent.putExtra("copyTemplate", isSelectMoban ? netTemplate : null);
					intent.putExtra("copyFileList", (Serializable) selectPicList);
					TaskExcuteDetailsActivity.this.setResult(RESULT_OK, intent);
					TaskExcuteDetailsActivity.this.finish();
				}

			}
		});

		// zhuzeren upload
		bt_upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// applied_to 1 or 2 goes to the qianqi endpoint with finish=0. Any other
				// applied_to value goes to the fenhu endpoint, which sends no finish or checked
				// parameters.
				if (fhysTaskDetails.applied_to == 1 || fhysTaskDetails.applied_to == 2) {
					qianqiTaskExcute(false);
				} else {
					fenhuTaskExcute();
				}
			}
		});
		// bt_finish and bt_save both call qianqiTaskExcute; they differ only in the finish flag,
		// and only finish=true can lead to the RedPaperUtil check.
		bt_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qianqiTaskExcute(true);// this is execute and finish

			}
		});

		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				qianqiTaskExcute(false);// this is not finish

			}
		});

		iv_add_yinpin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog's views and listeners were already built once in initLuyinDialog, so
				// opening it only shows the window.
				luyinDialog.show();
			}
		});
		iv_add_shipin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowVideoPicker();
			}
		});
	}

	/**
	 * Every view field used anywhere in the class is filled here. It must run before bindListeners
	 * and before any add*View or template method.
	 */
	private void bindViews() {
		iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		bt_confirm_copy = (Button) findViewById(R.id.bt_confirm_copy);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
		tv_xiezhuren_tag = (TextView) findViewById(R.id.tv_xiezhuren_tag);
		tv_xiezhuren = (TextView) findViewById(R.id.tv_xiezhuren);
		tv_task_des_tag = (TextView) findViewById(R.id.tv_task_des_tag);
		ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
		tv_task_des = (TextView) findViewById(R.id.tv_task_des);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_remark_tag = (TextView) findViewById(R.id.tv_remark_tag);
		et_remark = (EditText) findViewById(R.id.et_remark);
		ll_moban_parent = (LinearLayout) findViewById(R.id.ll_moban_parent);
		hsv_moban = (HorizontalScrollView) findViewById(R.id.hsv_moban);
		ll_moban_list = (LinearLayout) findViewById(R.id.ll_moban_list);
		ll_pic_parent = (LinearLayout) findViewById(R.id.ll_pic_parent);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		ll_fujian_parent = (LinearLayout) findViewById(R.id.ll_fujian_parent);
		ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian);
		bt_upload = (Button) findViewById(R.id.bt_upload);
		ll_xizhuren_operate = (LinearLayout) findViewById(R.id.ll_xizhuren_operate);
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_finish = (Button) findViewById(R.id.bt_finish);
		ll_zhuzeren = (LinearLayout) findViewById(R.id.ll_zhuzeren);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		fv_fujian = (FujianView) findViewById(R.id.fv_fujian);
		hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
		hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
		ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
		ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
		iv_add_yinpin = (ImageView) findViewById(R.id.iv_add_yinpin);
		iv_add_shipin = (ImageView) findViewById(R.id.iv_add_shipin);
		ll_moban_new = (LinearLayout) findViewById(R.id.ll_moban_new);
		ll_yinpin_parent = (LinearLayout) findViewById(R.id.ll_yinpin_parent);
		ll_shipin_parent = (LinearLayout) findViewById(R.id.ll_shipin_parent);

	}

	/**
	 * 拿数据
	 */
	private void getDatas(final boolean isOnlyRefreshMoban) {
		// With isOnlyRefreshMoban true, only the template row is rebuilt, so picture, audio and
		// video rows are not built a second time.
		loadStart();

		// The member id is appended as a path segment; for example, id "57" gives
		// getIndividualMemberTask + "/57".
		String url = ConstantUtils.getIndividualMemberTask+"/"+individual_acceptan_task_member_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();



		String token = SpUtils.getInstance(this).get("token", null);
		// The stored token is sent as-is as the Authorization header; a missing token yields a
		// null header value.
		params.addHeader("Authorization",token);
		
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,  new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network failure switches the page to the no-network state, and onReloadClick
				// then calls getDatas(false) again.
				loadNonet();
				Log.i("getBqqTask", arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadSuccess();
				UtilLog.e("tag","execute"+arg0.result.toString());
				try {
					// The body must be JSON with string fields errcode and msg. Only errcode "200"
					// is treated as success; any other value shows msg as a toast.
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						// On success msg is itself a JSON string, and its "task" field holds the
						// FhysTaskDetails object serialised as text.
						JSONObject msgObject = new JSONObject(msg);
						loadSuccess();
						fhysTaskDetails = JsonUtils.ToGson(msgObject.getString("task"), FhysTaskDetails.class);
						if (isOnlyRefreshMoban) {
							// refreshMobanFile clears ll_moban_new and adds the main template
							// first. The copy templates are appended afterwards, because a later
							// removeAllViews would otherwise wipe them.
							refreshMobanFile();
							if (fhysTaskDetails.copy_template != null && fhysTaskDetails.copy_template.size() > 0) {
								for (CopyTemplate template : fhysTaskDetails.copy_template) {
									addCopyTemplateNew(template);
								}
							}
						} else {
							initPage();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					// JSON parse failures are only printed; loadSuccess has already run, so the
					// loading state is not shown again.
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Picks how the main template is shown: a template with a file uses the server view, one with
	 * no file but a non-empty mime uses the local view, and otherwise the whole template area is
	 * hidden.
	 */
	private void refreshMobanFile() {
		if (fhysTaskDetails.template != null && fhysTaskDetails.template.file != null) {
			addNetTemplateNew(fhysTaskDetails.template.file, false);
		} else if (fhysTaskDetails.template != null && fhysTaskDetails.template.file == null) {
			if (!StringUtil.isNullOrEmpty(fhysTaskDetails.template.mime)) {
				addLocalTemplateNew(fhysTaskDetails.template);
			} else {
				ll_moban_parent.setVisibility(View.GONE);
			}
		} else {
			ll_moban_parent.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Does a full rebuild through initPage.
		getDatas(false);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Shows reject_reason read-only. The button becomes visible when initPage sees task_status
		// 4 and calls setRight1Text.
		Intent intent = new Intent(context,BaseEditActivity.class);
		intent.putExtra("title", "驳回的原因");
		intent.putExtra("content", fhysTaskDetails.reject_reason);
		intent.putExtra("isEditable", false);
		startActivity(intent);
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();
		Intent intent = new Intent(context,HouseAcceptanceRectificationNoticeListActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		// applied_to 1 or 2 chooses between the three non-SANFANG roles. Copy mode wins first;
		// after that, a user entry with the same user_id and is_keyperson 1 gives
		// PAGE_UN_SANFANG_ZHUZEREN; otherwise PAGE_UN_SANFANG_XIEZHUREN.
		if (fhysTaskDetails.applied_to == 1 || fhysTaskDetails.applied_to == 2) {
			tv_xiezhuren_tag.setText("协助人:");
			if (isXizhurenCopy) {
				pageType = PAGE_XIEZHUREN_COPY;
			} else {
				// 是否是主责人
				boolean isZhuzeren = false;
				// 如果是关键人 那么就是主责人 如果不是就是协助人
				if (fhysTaskDetails.users != null && fhysTaskDetails.users.size() > 0) {
					for (User user : fhysTaskDetails.users) {
						// userId is the receiver of equals, so a user entry with a null user_id
						// simply does not match.
						if (userId.equals(user.user_id) && 1 == user.is_keyperson) {
							isZhuzeren = true;
							break;
						}
					}
				}
			if (isZhuzeren) {
				pageType = PAGE_UN_SANFANG_ZHUZEREN;}
			else{
				pageType = PAGE_UN_SANFANG_XIEZHUREN;}
			}
		} else {
			tv_xiezhuren_tag.setText("执行人:");
			pageType = PAGE_SANFANG;
		}
		tv_task_name.setText(fhysTaskDetails.task_name);
		// Controls are set per task_status, branching on pageType. Values outside 1 to 5 leave the
		// layout defaults in place. This must happen before thumbnails are added, because their
		// delete option depends on the resulting visibility of ll_xizhuren_operate and bt_upload.
		if (fhysTaskDetails.task_status == 5) {
			tv_state.setText("已完成");
			ll_operate.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			et_remark.setEnabled(false);

		} else if (fhysTaskDetails.task_status == 4) {
			tv_state.setText("已驳回");
			setRight1Text("原因");
			setRight2Text("通知");
			// 是否是主责人
			boolean isZhuzeren = false;
			// 如果是关键人 那么就是主责人 如果不是就是协助人
			if (fhysTaskDetails.users != null && fhysTaskDetails.users.size() > 0) {
				for (User user : fhysTaskDetails.users) {
					if (userId.equals(user.user_id) && 1 == user.is_keyperson) {
						isZhuzeren = true;
						break;
					}
				}
			}
			// Editing after a status-4 result is reopened only for applied_to 1 with a key person,
			// and then only through the save/finish buttons, never bt_upload.
			if (fhysTaskDetails.applied_to == 1 && isZhuzeren) {
				ll_operate.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				ll_xizhuren_operate.setVisibility(View.VISIBLE);
				iv_add_picture.setVisibility(View.VISIBLE);
				bt_confirm_copy.setVisibility(View.GONE);
				bt_upload.setVisibility(View.GONE);
				et_remark.setEnabled(true);
			} else {
				ll_operate.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
				et_remark.setEnabled(false);
			}

		} else if (fhysTaskDetails.task_status == 3) {
			tv_state.setText("待确认");
			ll_operate.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			// In status 3 the non-SANFANG roles are all read-only. The copy role gets only
			// bt_confirm_copy.
			if (pageType == PAGE_SANFANG) {
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.VISIBLE);
				// executor_finish 1 locks the SANFANG page: no upload, no picture add, and the
				// remark cannot be edited.
				if (fhysTaskDetails.executor_finish == 1) {
					bt_upload.setVisibility(View.GONE);
					et_remark.setEnabled(false);
					iv_add_picture.setVisibility(View.GONE);
				} else {
					bt_upload.setVisibility(View.VISIBLE);
				}
			} else if (pageType == PAGE_UN_SANFANG_ZHUZEREN) {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
			} else if (pageType == PAGE_UN_SANFANG_XIEZHUREN) {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
			} else {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.VISIBLE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
			}
		} else if (fhysTaskDetails.task_status == 2) {
			tv_state.setText("执行中");
			ll_operate.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			if (pageType == PAGE_SANFANG) {
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.VISIBLE);
				if (fhysTaskDetails.executor_finish == 1) {
					bt_upload.setVisibility(View.GONE);
					et_remark.setEnabled(false);
					iv_add_picture.setVisibility(View.GONE);
				} else {
					bt_upload.setVisibility(View.VISIBLE);
				}
			} else if (pageType == PAGE_UN_SANFANG_ZHUZEREN) {
				// The key person can keep editing during status 2 through the save/finish bar. A
				// helper (XIEZHUREN) cannot, even though in status 1 they can.
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.VISIBLE);
				iv_add_picture.setVisibility(View.VISIBLE);
				et_remark.setEnabled(true);
			} else if (pageType == PAGE_UN_SANFANG_XIEZHUREN) {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
				et_remark.setEnabled(false);
			} else {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.VISIBLE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
				et_remark.setEnabled(false);
			}
		} else if (fhysTaskDetails.task_status == 1) {
			tv_state.setText("未开始");
			ll_operate.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			if (pageType == PAGE_SANFANG) {
				bt_upload.setVisibility(View.VISIBLE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.VISIBLE);
			} else if (pageType == PAGE_UN_SANFANG_ZHUZEREN) {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.VISIBLE);
				iv_add_picture.setVisibility(View.VISIBLE);
			} else if (pageType == PAGE_UN_SANFANG_XIEZHUREN) {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.GONE);
				ll_xizhuren_operate.setVisibility(View.VISIBLE);
				iv_add_picture.setVisibility(View.VISIBLE);
			} else {
				bt_upload.setVisibility(View.GONE);
				bt_confirm_copy.setVisibility(View.VISIBLE);
				ll_xizhuren_operate.setVisibility(View.GONE);
				iv_add_picture.setVisibility(View.GONE);
			}
		}

		// applied_to 1 gives 前期, 2 gives 单体, and any other value gives 单位.
		if (fhysTaskDetails.applied_to == 1) {
			tv_task_type.setText("前期");
		} else if (fhysTaskDetails.applied_to == 2) {
			tv_task_type.setText("单体");
		} else {
			tv_task_type.setText("单位");
		}

		// Building names are joined with commas and the trailing comma is cut off; for example
		// buildings A and B give "A,B," and then "A,B". An empty list gives "无".
		if (fhysTaskDetails.applied_to == 2) {
			String objectContent = "";
			if (fhysTaskDetails.buildings != null && fhysTaskDetails.buildings.size() > 0) {
				for (Building building : fhysTaskDetails.buildings) {
					objectContent += building.name + ",";
				}
			}
			if (!StringUtil.isNullOrEmpty(objectContent)) {
				objectContent = objectContent.substring(0, objectContent.length() - 1);
				tv_excuter_name.setText(objectContent);
			} else {
				tv_excuter_name.setText("无");
			}

		} else if (fhysTaskDetails.applied_to == 3) {
			// null fields print as "null" in this concatenation, because Java string concatenation
			// renders null that way.
			tv_excuter_name.setText(fhysTaskDetails.project_name + " " + fhysTaskDetails.unit_name + " " + fhysTaskDetails.room_code);
		} else {
			tv_excuter_name.setText("无");
		}

		String xiezhurenContent = "";
		String zhuzerenContent = "";
		if (fhysTaskDetails.users != null && fhysTaskDetails.users.size() > 0) {
			for (User user : fhysTaskDetails.users) {
				// is_keyperson 0 users are collected as helpers. Every other value overwrites
				// zhuzerenContent, so with several such users the last one in the list is shown.
				if (user.is_keyperson == 0) {
					xiezhurenContent += user.name + ",";
				} else {
					zhuzerenContent = user.name;
				}
			}
		}
		if (StringUtil.isNullOrEmpty(zhuzerenContent)) {
			ll_zhuzeren.setVisibility(View.GONE);
		} else {
			tv_zhuzeren.setText(zhuzerenContent);
		}

		if (!StringUtil.isNullOrEmpty(xiezhurenContent)) {
			xiezhurenContent = xiezhurenContent.substring(0, xiezhurenContent.length() - 1);
			tv_xiezhuren.setText(xiezhurenContent);
		} else {
			tv_xiezhuren.setText("无");
		}

		tv_time.setText(TimeTools.parseTimeYmd(fhysTaskDetails.expected_dt));
		tv_task_des.setText(fhysTaskDetails.comments);
		et_remark.setText(fhysTaskDetails.executor_comment);
		// Only mimes of types 1, 2 and 3 are kept. They are marked fromType 0 so the
		// delete-ownership check and the submit diff can recognise server files.
		if (fhysTaskDetails.mimes != null && fhysTaskDetails.mimes.size() > 0) {
			for (File file : fhysTaskDetails.mimes) {
				if (file.type == 1 || file.type == 2 || file.type == 3) {
					file.fromType = 0; // 来自网络
					netFileList.add(file);
				}
			}
		}

		// Type 1 goes to the picture row, type 2 to the video row and type 3 to the audio row,
		// matching the types given to new videos and recordings.
		if (netFileList.size() > 0) {
			for (File file : netFileList) {
				if (file.type == 1) {
					addPictureImageView(file);
				} else if (file.type == 2) {
					addShiPinView(file);
				} else if (file.type == 3) {
					addYinPinView(file);
				}
			}
		} else {
			if (fhysTaskDetails.task_status == 5) { // 已完成且没有文件时隐藏图片、音频、视频区域
				ll_pic_parent.setVisibility(View.GONE);
				ll_yinpin_parent.setVisibility(View.GONE);
				ll_shipin_parent.setVisibility(View.GONE);
			}
		}

		if (fhysTaskDetails.template == null) {
			ll_moban_parent.setVisibility(View.GONE);
		}

		if (fhysTaskDetails.template != null && fhysTaskDetails.template.file != null) {
			addNetTemplateNew(fhysTaskDetails.template.file, false);
		} else if (fhysTaskDetails.template != null && fhysTaskDetails.template.file == null) {
			if (!StringUtil.isNullOrEmpty(fhysTaskDetails.template.mime)) {
				addLocalTemplateNew(fhysTaskDetails.template);
			} else {
				ll_moban_parent.setVisibility(View.GONE);
			}
		} else {
			ll_moban_parent.setVisibility(View.GONE);
		}

		// Copy templates are appended after the main template because addNetTemplateNew and
		// addLocalTemplateNew both clear ll_moban_new first.
		if (fhysTaskDetails.copy_template != null && fhysTaskDetails.copy_template.size() > 0) {
			for (CopyTemplate template : fhysTaskDetails.copy_template) {
				addCopyTemplateNew(template);
			}
		}

		// Reply files are shown read-only in fv_fujian: isCanSelect is false, and the copy button
		// is hidden.
		if (Util.isListNotNull(fhysTaskDetails.replyMimes)) {
			List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
			List<ReplyFile> temporary_mimes = new ArrayList<FhysTaskDetails.ReplyFile>();
			for (ReplyFile mime : fhysTaskDetails.replyMimes) {
				temporary_mimes.add(mime);
				DefineFile defineFile = new DefineFile();
				defineFile.mime = mime.mime;
				defineFile.name = mime.name;
				defineFile.fileId = mime.individual_acceptan_task_mime_id + "";
				defineFile.isCanSelect = false;
				baoyanFileList.add(defineFile);
			}
			fv_fujian.setVisibility(View.VISIBLE);
			fv_fujian.setData(this, baoyanFileList, false, false, 0);
			fv_fujian.setCopyButtonVisivble(View.GONE);
		} else {
			fv_fujian.setVisibility(View.GONE);
		}
		fv_fujian.setText("附件资料：");

		// 当前用户是否是主责人
		if (fhysTaskDetails.users != null && fhysTaskDetails.users.size() > 0) {
			for (User user : fhysTaskDetails.users) {
				if (user.is_keyperson == 1 && userId.equals(user.user_id)) {
					// Recomputes the key-person test so ShowImagePicker knows whether to offer
					// copying a helper's results.
					isExistZhuzerenCopy = true;
					break;
				}
			}
		}
	}

	/**
	 * Adds the file to pictureFileList and appends a thumbnail to ll_pic_list in the same step.
	 * The list index therefore equals the child index, and the delete handler relies on that.
	 */
	private void addPictureImageView(final File file) {
		final String picPath = file.mime;
		pictureFileList.add(file);
		View view = LayoutInflater.from(TaskExcuteDetailsActivity.this).inflate(R.layout.base_item_file_des, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		// Posted so the scroll runs after layout; scrolling right away would not yet include the
		// new item's width.
		handler.post(new Runnable(){
			@Override
			public void run() {
				hsv_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});
		iv_isupload.setVisibility(View.GONE);
		view.setTag(ll_pic_list.getChildCount() - 1);
		iv_select.setTag(ll_pic_list.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);
		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		// This later tag is the one that holds. It equals the file's index in pictureFileList, for
		// example 2 for the third picture, and the long-press delete reads it.
		view.setTag(pictureFileList.size() - 1);

		ll_pic_list.addView(view, params);
		handler.post(new Runnable(){
			@Override
			public void run() {
				hsv_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// Delete is offered only while an editing button bar is visible. The visibility is read
		// once, when the thumbnail is built.
		if (pageType == PAGE_SANFANG || pageType == PAGE_UN_SANFANG_ZHUZEREN || pageType == PAGE_UN_SANFANG_XIEZHUREN) {// 非协助人拷贝页面不显示选择框
			iv_select.setVisibility(View.GONE);
			if (ll_xizhuren_operate.getVisibility() == View.VISIBLE || bt_upload.getVisibility() == View.VISIBLE) {// 底部操作按钮显示，才可以删除
				view.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {

						Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {

							public void onClick(View v) {
								// Server files (fromType 0) can be deleted only by the user who
								// added them. Local and copied files can always be deleted.
								if (file.fromType == 0 && !userId.equals(file.user_id)) {
									ToastUtils.shortgmsg(context, "不是本人添加，不能删除");
								} else {
									// Removes the child and the list entry at the same index, then
									// renumbers the tags. For example, with tags 0,1,2 and item 1
									// deleted, the remaining two become 0,1 so later deletes still
									// hit the right index.
									int index = (Integer) view.getTag();
									ll_pic_list.removeViewAt(index);
									pictureFileList.remove(index);
									for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
										ll_pic_list.getChildAt(i).setTag(i);
									}
								}
							}
						});

						return true;
					}
				});
			}
		} else {
			// In copy mode, tapping toggles file.isSelect, which bt_confirm_copy reads to build
			// copyFileList.
			iv_select.setVisibility(View.VISIBLE);
			iv_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					file.isSelect = !file.isSelect;
					if (file.isSelect) {
						iv_select.setImageResource(R.drawable.checked);
					} else {
						iv_select.setImageResource(R.drawable.uncheck);
					}
				}
			});
		}
		// Tapping any thumbnail opens mode 0 with every current picture path, not only the tapped
		// one.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<String> picStrList = new ArrayList<String>();
				for (FhysTaskDetails.File file : pictureFileList) {
					picStrList.add(file.mime);
				}
				Util.openFileListActivity(context, 0, picStrList, null);

			}
		});
	}

	// 添加方式选择对话框
	Dialog selectDialog;

	/**
	 * 显示选择图片选择器
	 */
	private void ShowImagePicker() {

		// Key persons first choose between copying finished helpers' results and picking photos.
		// Everyone else goes straight to the photo picker.
		final List<String> list = new ArrayList<String>();
		if (isExistZhuzerenCopy) {
			list.add("拷贝协助人成果");
			list.add("照片");
			selectDialog = Util.createSelectDialog(context, "添加方式", list, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
					String value = list.get(postion);
					selectDialog.dismiss();
					if ("拷贝协助人成果".equals(value)) {
						Intent intent = new Intent(context, CopyXizhurenListActivity.class);
						List<FhysTaskDetails.User> xiezhurenList = new ArrayList<FhysTaskDetails.User>();
						// 找出已完成的协助人
						if (fhysTaskDetails.users != null && fhysTaskDetails.users.size() > 0) {
							for (User user : fhysTaskDetails.users) {
								// Only helpers (is_keyperson 0) with is_finish 1 are offered as
								// copy sources.
								if (0 == user.is_keyperson && 1 == user.is_finish) {
									xiezhurenList.add(user);
								}
							}
						}
						intent.putExtra("list", (Serializable) xiezhurenList);
						startActivityForResult(intent, TO_COPY_XIEZHUREN);
					} else {
						Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
					}

				}
			});
			selectDialog.show();
		} else {
			Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires RESULT_OK and non-null data; cancelled pickers add nothing.
		if (resultCode == RESULT_OK && data != null && TO_PICK_PHOTO == requestCode) {// 选择图片
			ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
			if(Util.isListNotNull(selectPicPathList)){
				if(selectPicPathList.size()==1){
					final String path = selectPicPathList.get(0);
					// For a single photo the user is asked whether to mark it. The first listener
					// (否) adds the photo as it is; the second (是) opens BasePicMarkActivity, whose
					// result comes back as TO_MARK_PIC.
					Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
						
						@Override
						public void onClick(View v) {
							File file = new File();
							file.mime = path;
							file.type = 1;
							addPictureImageView(file);
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, BasePicMarkActivity.class);
							intent.putExtra("path",path);
							startActivityForResult(intent, TO_MARK_PIC);
						}
					});
				}else{
					// When several photos are picked, they are all added without the marking
					// prompt.
					for(String path : selectPicPathList){
						File file = new File();
						file.mime = path;
						file.type = 1;
						addPictureImageView(file);
					}
				}
			}
		} else if (resultCode == RESULT_OK && data != null && TO_MARK_PIC == requestCode) {

			// Only the first path in picPathList is used, so the marked activity must return at
			// least one path.
			List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
			final FhysTaskDetails.File file = new FhysTaskDetails.File();
			file.mime = picPathList.get(0);
			file.type = 1;
			addPictureImageView(file);

		} else if (resultCode == RESULT_OK && data != null && TO_COPY_XIEZHUREN == requestCode) {// 拷贝协助人成果返回
			// Each copied file is marked fromType 2 and put in the picture row; qianqiTaskExcute
			// later sends those files' ids as "checked".
			List<FhysTaskDetails.File> copyFileList = (List<FhysTaskDetails.File>) data.getSerializableExtra("copyFileList");
			if (copyFileList != null && copyFileList.size() > 0) {
				for (FhysTaskDetails.File file : copyFileList) {
					file.fromType = 2; // 拷贝来的
					addPictureImageView(file);
				}
			}

			FhysTaskDetails.Template.File copyTemplate = (FhysTaskDetails.Template.File) data.getSerializableExtra("copyTemplate");
			if (copyTemplate != null) {
				// isCopy true stores the template in copyXizhurenTemplate and replaces whatever
				// the template row showed.
				addNetTemplateNew(copyTemplate, true);
			}
		} else if (resultCode == RESULT_OK && data != null && TO_MOBAN_SIGN == requestCode) {
			// The signed HTML path is kept for the next submit, where it is sent as template_file;
			// after a successful upload the local file is deleted.
			htmlPath = data.getStringExtra("htmlPath");
			data.getBooleanExtra("isFinish", false);

			// Reloads the task so the template row reflects the new signature, without rebuilding
			// the file rows.
			getDatas(true);

		}
	}

	/**
	 * 添加本地模版
	 * 
	 * @param template
	 */
	private void addLocalTemplateNew(final FhysTaskDetails.Template template) {
		// Clears the template row and both server template fields so that only the local template
		// is shown and tracked.
		ll_moban_new.removeAllViews();
		netTemplate = null;
		copyXizhurenTemplate = null;
		localTemplte = template;

		final View view = LayoutInflater.from(this).inflate(R.layout.item_moban_task_excute, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_name_item_fujian);
		tv_des.setVisibility(View.GONE);
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		ll_moban_new.addView(view, params);
		iv.setBackgroundResource(R.drawable.html_icon);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.html_icon));
		// The stored unit_type must be a number string. Integer.parseInt throws
		// NumberFormatException on the "" default or any non-numeric value.
		int unitType = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
		// 是否已有单位类型为2或3的签字
		boolean isExsitShigongfangSign = false;
		// Checks whether any existing signature comes from unit_type 2 or 3.
		if (fhysTaskDetails.signMimes != null && fhysTaskDetails.signMimes.size() > 0) {
			for (SignFile signFile : fhysTaskDetails.signMimes) {
				if (signFile.unit_type == 3 || signFile.unit_type == 2) {
					isExsitShigongfangSign = true;
				}
			}
		}
		// The editing badge is shown only to users of unit type 2 or 3 while no unit 2/3 signature
		// exists yet; everyone else sees no badge.
		if (unitType == 3 || unitType == 2) {
			if (!isExsitShigongfangSign) {
				iv_isupload.setBackgroundResource(R.drawable.upload_top_icon_edting);
			} else {
				iv_isupload.setVisibility(View.GONE);
			}
		} else {
			iv_isupload.setVisibility(View.GONE);
		}
		view.setTag(ll_moban_new.getChildCount() - 1);
		iv_select.setTag(ll_moban_new.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);

		// Opens the signing page without an individual_acceptan_task_mime_id. The result comes
		// back as TO_MOBAN_SIGN with the signed HTML path.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

					Intent intent = new Intent(context, TaskTemplateSignActivity.class);
					intent.putExtra("fhysTaskDetails", fhysTaskDetails);
					intent.putExtra("url", template.mime);
					intent.putExtra("signList", (Serializable) fhysTaskDetails.signMimes);
					intent.putExtra("userList", (Serializable) fhysTaskDetails.users);
					intent.putExtra("individual_acceptan_task_id", fhysTaskDetails.individual_acceptan_task_id);
					intent.putExtra("isSigned", false);
					startActivityForResult(intent, TO_MOBAN_SIGN);
			}
		});
	}

	/**
	 * 添加拷贝过来的模版
	 * 
	 * @param template
	 */
	private void addCopyTemplateNew(final FhysTaskDetails.CopyTemplate template) {

		final View view = LayoutInflater.from(this).inflate(R.layout.item_moban_task_excute, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_name_item_fujian);
		// The label is the text after the last '/'; for example ".../a/report.html" becomes
		// "report.html", and a value with no '/' is shown whole.
		tv_des.setText(template.copy_template.substring(template.copy_template.lastIndexOf("/") + 1));
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		// Appended without clearing, so several copy templates can sit after the main template.
		ll_moban_new.addView(view, params);
		iv.setBackgroundResource(R.drawable.html_icon);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.html_icon));
		iv_isupload.setBackgroundResource(R.drawable.upload_top_icon_inform);

		view.setTag(ll_moban_new.getChildCount() - 1);
		iv_select.setTag(ll_moban_new.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);

		// Copy templates only open a view page; they take part in neither selection nor upload.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilLog.e("tag","copy"+template.copy_template);
				Intent intent = new Intent(context, CopyTemplateActivity.class);
				intent.putExtra("title", "模板");
				intent.putExtra("individual_acceptan_rectification_id", template.individual_acceptan_rectification_id);
				intent.putExtra("url", template.copy_template);
				startActivity(intent);
			}
		});
	}

	/**
	 * 添加网上的模版
	 * 
	 * @param file
	 * @param isCopy
	 */
	private void addNetTemplateNew(final FhysTaskDetails.Template.File file, boolean isCopy) {
		// isCopy chooses which field keeps the template; the other field keeps its previous value.
		if (isCopy) {
			copyXizhurenTemplate = file;
		} else {
			netTemplate = file;
		}
		// Clears the row, which also removes any copy templates added before this call.
		ll_moban_new.removeAllViews();
		View view = LayoutInflater.from(this).inflate(R.layout.item_moban_task_excute, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_name_item_fujian);
		iv.setImageResource(R.drawable.html_icon);
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		tv_des.setText(file.name);

		// The badge shows finished for task_status 5 and signing for every other status.
		if (fhysTaskDetails.task_status == 5) {
			iv_isupload.setBackgroundResource(R.drawable.upload_top_icon_finished);
		} else {
			iv_isupload.setBackgroundResource(R.drawable.upload_top_icon_signing);
		}
		iv.setBackgroundResource(R.drawable.html_icon);
		
		
		

		ll_moban_new.addView(view, params);
		view.setTag(ll_moban_new.getChildCount() - 1);
		iv_select.setTag(ll_moban_new.getChildCount() - 1);
		// The select box is shown only on the copy page. Its toggle flips file.isSelect, and
		// bt_confirm_copy reads that flag through netTemplate.
		if (pageType == PAGE_SANFANG || pageType == PAGE_UN_SANFANG_ZHUZEREN || pageType == PAGE_UN_SANFANG_XIEZHUREN) {
			iv_select.setVisibility(View.GONE);
		} else if (pageType == PAGE_XIEZHUREN_COPY) {
			iv_select.setVisibility(View.VISIBLE);
			iv_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					file.isSelect = !file.isSelect;
					if (file.isSelect) {
						iv_select.setBackgroundResource(R.drawable.checked);
					} else {
						iv_select.setBackgroundResource(R.drawable.uncheck);
					}
				}
			});
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 已完成的任务直接查看模板
				if(fhysTaskDetails.task_status == 5){
					// A completed task opens the template read-only, whatever the signature state.
					Intent intent = new Intent(context, BaseShowWebViewActivity.class);
					intent.putExtra("url", file.mime);
					intent.putExtra("title", "模板");
					startActivity(intent);
				}else{
					// 表示是否能编辑签字
					boolean isCanSigned = true;
					// 如果已经签字，就不再编辑了
					if (fhysTaskDetails.signMimes != null && fhysTaskDetails.signMimes.size() > 0) {// 找出是否是自己签字的
						// The user counts as having signed if any entry in signMimes has the same
						// user_id; that user then gets the read-only view.
						for (SignFile signFile : fhysTaskDetails.signMimes) {
							if (userId.equals(signFile.user_id)) {
								isCanSigned = false;
								break;
							}
						}
					}

					if (isCanSigned) {
						// Unlike the local-template path, this passes the template's
						// individual_acceptan_task_mime_id so the signing page can refer to the
						// server file.
						Intent intent = new Intent(context, TaskTemplateSignActivity.class);
						intent.putExtra("url", file.mime);
						intent.putExtra("signList", (Serializable) fhysTaskDetails.signMimes);
						intent.putExtra("userList", (Serializable) fhysTaskDetails.users);
						intent.putExtra("individual_acceptan_task_id", fhysTaskDetails.individual_acceptan_task_id);
						intent.putExtra("individual_acceptan_task_mime_id", file.individual_acceptan_task_mime_id);
						intent.putExtra("isSigned", isCanSigned);
						startActivityForResult(intent, TO_MOBAN_SIGN);
					} else {
						Intent intent = new Intent(context, BaseShowWebViewActivity.class);
						intent.putExtra("url", file.mime);
						intent.putExtra("title", "模板");
						startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * 分户任务提交
	 */
	private void fenhuTaskExcute() {

		UtilLog.e("tag","fenhu");
		// An empty remark stops the submit before any dialog or request is created.
		if (StringUtil.isNullOrEmpty(et_remark.getText().toString())) {
			ToastUtils.shortgmsg(context, "备注不能为空");
		} else {
			final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
			dialog.show();
			final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
			// Part names are paired with allFileList by position: addFiles with the new media
			// files, template_file with the signed HTML. Both lists must be added in the same
			// order.
			List<String> fileValueList = new ArrayList<String>();
			fileValueList.add("addFiles");
			fileValueList.add("template_file");

			List<List<java.io.File>> allFileList = new ArrayList<List<java.io.File>>();
			List<java.io.File> mobanFileList = new ArrayList<java.io.File>();
			List<java.io.File> addFiles = new ArrayList<java.io.File>();

			// fromType 1: 本地新增的文件
			for (File file : pictureFileList) {
				// Only entries with fromType 1 are sent as new files; server files (0) and copied
				// files (2) are not uploaded again.
				if (file.fromType == 1) {
					addFiles.add(new java.io.File(file.mime));
				}
			}

			for (File file : yinpinFileList) {
				if (file.fromType == 1) {
					addFiles.add(new java.io.File(file.mime));
				}
			}

			for (File file : shipinFileList) {
				if (file.fromType == 1) {
					addFiles.add(new java.io.File(file.mime));
				}
			}

			// template_file is sent only after a signing round has set htmlPath; otherwise its
			// list stays empty.
			if (!StringUtil.isNullOrEmpty(htmlPath)) {
				mobanFileList.add(new java.io.File(htmlPath));
				UtilLog.e("tag","html"+htmlPath);
			}
			allFileList.add(addFiles);
			allFileList.add(mobanFileList);
			UtilLog.e("tag",JsonUtils.toJSonStr(allFileList)+"--");

			// 添加参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("individual_acceptan_task_id", fhysTaskDetails.individual_acceptan_task_id);
			params.put("executor_comment", et_remark.getText().toString());

			List<String> deleteList = new ArrayList<String>();
			// 找到删除的图片,找出所有的图片的id，如果已经删除了，就没有这个id了
			for (File file : netFileList) {
				// A server file of a given type counts as deleted when no entry in that type's
				// current list has the same mime id. For example, server pictures 11 and 12 with
				// only 12 still shown give deleteList [11].
				if (file.fromType == 0 && file.type == 1 && !isPicFileExsit(file, pictureFileList)) {
					deleteList.add(file.individual_acceptan_task_mime_id);
				}
			}

			// 找到删除的语音
			for (File file : netFileList) {
				if (file.fromType == 0 && file.type == 3 && !isPicFileExsit(file, yinpinFileList)) {
					deleteList.add(file.individual_acceptan_task_mime_id);
				}
			}

			// 找到删除的视频
			for (File file : netFileList) {
				if (file.fromType == 0 && file.type == 2 && !isPicFileExsit(file, shipinFileList)) {
					deleteList.add(file.individual_acceptan_task_mime_id);
				}
			}

			// Sent as List.toString() text, so ids "11" and "15" go out as "[11, 15]".
			params.put("delFiles", deleteList.toString());
			UtilLog.e("tag",JsonUtils.toJSonStr(deleteList)+"--");
			// A new queue is made for each submit and stopped once the request either succeeds or
			// fails.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.execuIndividualTask, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					mQueue.stop();
					UtilLog.e("tag", error.toString());
					ToastUtils.shortgmsg(TaskExcuteDetailsActivity.this.context, "请检查网络连接是否异常");
				}
			}, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					mQueue.stop();
					UtilLog.e("tag", "返回的结果" + response);
					try {
						JSONObject json = new JSONObject(response.toString());
						String str = json.getString("errcode");
						String msg = json.getString("msg");
						// Only errcode "200" counts as success; any other value leaves the screen
						// open with msg shown as a toast.
						if ("200".equals(str)) {
							// The signed HTML has been uploaded, so the local copy is deleted; a
							// failed delete is ignored.
							if (!StringUtil.isNullOrEmpty(htmlPath)) {
								java.io.File file = new java.io.File(htmlPath);
								if (file.exists()) {
									file.delete();
								}
							}
							String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
							// RedPaperUtil and its two listeners are set up only once per
							// activity. After a success, the OnRedPaperDataChange callback is what
							// finishes the screen.
							if (redPaperUtil == null) {
								redPaperUtil = new RedPaperUtil(context);
								redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {

									@Override
									public void OnRedPaperDataChange(String change) {
										ToastUtils.shortgmsg(context, "上传成功");
										setResult(RESULT_OK);
										finish();
									}
								});
								redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
									@Override
									public void onIsCreateRewordOrder(String result, String unitResult) {
										UtilLog.e("tag", "走过创建");
										if (1 == Integer.parseInt(result)) {
											UtilLog.e("tag", "可以创建");
											redPaperUtil.context = context;
											redPaperUtil.showRedPaperPW(context, ll_operate);
										}
									}
								});
							}
							// With no task id from the intent, the reward check is skipped and the
							// screen finishes with RESULT_OK right away.
							if (individual_acceptan_task_id.isEmpty()) {
								ToastUtils.shortgmsg(context, "上传成功");
								setResult(RESULT_OK);
								finish();
							} else {
								redPaperUtil.isCreateRewordOrder(context, project_group_id, "29", individual_acceptan_task_id);
							}
						} else {
							ToastUtils.shortgmsg(context, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, fileValueList, allFileList, params) {
				// The same token string from preferences is sent as the Authorization header, as
				// in getDatas.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);
		}
	}

	/**
	 * Set only by a TO_MOBAN_SIGN result; both submit methods read it.
	 */
	private String htmlPath;

	/**
	 * 前期提交任务
	 * isFinish为true时提交finish=1，否则提交finish=0
	 */
	private void qianqiTaskExcute(final boolean isFinish) {


		UtilLog.e("tag","qianqi");
		// Builds the same file parts and delete list as fenhuTaskExcute. It also sends finish and
		// the ids of copied files, and posts to execuEarlyIndividualTask.
		if (StringUtil.isNullOrEmpty(et_remark.getText().toString())) {
			ToastUtils.shortgmsg(context, "备注不能为空");
		} else {
			final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
			dialog.show();
			final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
			List<String> fileValueList = new ArrayList<String>();
			fileValueList.add("addFiles");
			fileValueList.add("template_file");

			List<List<java.io.File>> allFileList = new ArrayList<List<java.io.File>>();
			List<java.io.File> mobanFileList = new ArrayList<java.io.File>();
			List<java.io.File> addFiles = new ArrayList<java.io.File>();

			// fromType 1: 本地新增的文件
			for (File file : pictureFileList) {
				if (file.fromType == 1) {
					addFiles.add(new java.io.File(file.mime));
				}
			}

			for (File file : yinpinFileList) {
				if (file.fromType == 1) {
					addFiles.add(new java.io.File(file.mime));
				}
			}

			for (File file : shipinFileList) {
				if (file.fromType == 1) {
					addFiles.add(new java.io.File(file.mime));
				}
			}

			if (!StringUtil.isNullOrEmpty(htmlPath)) {
				mobanFileList.add(new java.io.File(htmlPath));
				UtilLog.e("tag","html"+htmlPath);
			}

			allFileList.add(addFiles);
			allFileList.add(mobanFileList);

			// 添加参数
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("individual_acceptan_task_id", fhysTaskDetails.individual_acceptan_task_id);
			params.put("executor_comment", et_remark.getText().toString());
			// finish is sent as the string "1" or "0".
			if (isFinish) {
				params.put("finish", "1");
			} else {
				params.put("finish", "0");
			}

			List<String> chekList = new ArrayList<String>();
			// 找出拷贝过来的文件
			for (File file : pictureFileList) {
				// Copied files (fromType 2) are not uploaded again; only their existing mime ids
				// are sent, formatted like delFiles, for example "[21, 22]".
				if (file.fromType == 2) {
					chekList.add(file.individual_acceptan_task_mime_id);
				}
			}

			for (File file : yinpinFileList) {
				if (file.fromType == 2) {
					chekList.add(file.individual_acceptan_task_mime_id);
				}
			}

			for (File file : shipinFileList) {
				if (file.fromType == 2) {
					chekList.add(file.individual_acceptan_task_mime_id);
				}
			}
			List<String> deleteList = new ArrayList<String>();
			// 找到删除的图片,找出所有的图片的id，如果已经删除了，就没有这个id了
			for (File file : netFileList) {
				if (file.fromType == 0 && file.type == 1 && !isPicFileExsit(file, pictureFileList)) {
					deleteList.add(file.individual_acceptan_task_mime_id);
				}
			}
			// 找到删除的语音
			for (File file : netFileList) {
				if (file.fromType == 0 && file.type == 3 && !isPicFileExsit(file, yinpinFileList)) {
					deleteList.add(file.individual_acceptan_task_mime_id);
				}
			}
			// 找到删除的视频
			for (File file : netFileList) {
				if (file.fromType == 0 && file.type == 2 && !isPicFileExsit(file, shipinFileList)) {
					deleteList.add(file.individual_acceptan_task_mime_id);
				}
			}
			params.put("delFiles", deleteList.toString());
			params.put("checked", chekList.toString());
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.execuEarlyIndividualTask, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					mQueue.stop();
					UtilLog.e("tag", error.toString());
					ToastUtils.shortgmsg(TaskExcuteDetailsActivity.this.context, "请检查网络连接是否异常");
				}
			}, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					mQueue.stop();
					UtilLog.e("tag", "返回的结果" + response);
					try {
						JSONObject json = new JSONObject(response.toString());
						String str = json.getString("errcode");
						String msg = json.getString("msg");
						if ("200".equals(str)) {
							if (!StringUtil.isNullOrEmpty(htmlPath)) {
								java.io.File file = new java.io.File(htmlPath);
								if (file.exists()) {
									file.delete();
								}
							}
							// Only a finishing submit goes through the RedPaperUtil check. A plain
							// save finishes right away after the success toast.
							if (isFinish) {
								String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
								if (redPaperUtil == null) {
									redPaperUtil = new RedPaperUtil(context);
									redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {

										@Override
										public void OnRedPaperDataChange(String change) {
											ToastUtils.shortgmsg(context, "上传成功");
											setResult(RESULT_OK);
											finish();
										}
									});
									redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
										@Override
										public void onIsCreateRewordOrder(String result,String unitResult) {
											UtilLog.e("tag", "走过创建");
											if (1 == Integer.parseInt(result)) {
												UtilLog.e("tag", "可以创建");
												redPaperUtil.context = context;
												redPaperUtil.showRedPaperPW(context, ll_operate);
											}
										}
									});
								}
								if (individual_acceptan_task_id.isEmpty()) {
									ToastUtils.shortgmsg(context, "上传成功");
									setResult(RESULT_OK);
									finish();
								} else {
									redPaperUtil.isCreateRewordOrder(context, project_group_id, "29", individual_acceptan_task_id);
								}
							} else {
								ToastUtils.shortgmsg(context, "上传成功");
								setResult(RESULT_OK);
								finish();
							}
						} else {
							ToastUtils.shortgmsg(context, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, fileValueList, allFileList, params) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);
		}
	}

	/**
	 * Returns true if any file in newFileList has the same individual_acceptan_task_mime_id. A
	 * null or empty list returns false, so every server file of that type then counts as deleted.
	 * netFile's id is the receiver of equals, so it must not be null.
	 */
	private boolean isPicFileExsit(File netFile, List<File> newFileList) {
		boolean isExsit = false;
		if (netFile != null && newFileList != null && newFileList.size() > 0) {
			for (File file : newFileList) {
				if (netFile.individual_acceptan_task_mime_id.equals(file.individual_acceptan_task_mime_id)) {
					isExsit = true;
					break;
				}
			}
		}
		return isExsit;
	}

	private VoiceRecordUtils voiceRecordUtils;// 录音对象
	private LinearLayout ll_yinpin_list;
	private LinearLayout ll_shipin_list;
	private HorizontalScrollView hsv_yinpin;
	private HorizontalScrollView hsv_shipin;
	/**
	 * Parallel to the children of ll_pic_list, ll_yinpin_list and ll_shipin_list; each add*View
	 * method and delete handler changes a list and its row together.
	 */
	private List<File> pictureFileList = new ArrayList<File>();
	private List<File> yinpinFileList = new ArrayList<File>();
	private List<File> shipinFileList = new ArrayList<File>();
	private FujianView fv_fujian;
	private ImageView iv_add_yinpin;
	private ImageView iv_add_shipin;
	private LinearLayout ll_moban_new;
	private LinearLayout ll_yinpin_parent;
	private LinearLayout ll_shipin_parent;

	private Dialog luyinDialog; // 录音对话框
	private TextView tv_yuyin_time;
	private String luyinFileName;
	/**
	 * Seconds shown in the recording dialog. timeRunnable increments it, and start, restart and
	 * dismiss reset it.
	 */
	private int luyinTime = 0;

	/**
	 * 初始化录音对话框
	 */
	private void initLuyinDialog() {
		// Builds the recording dialog once for the whole activity; the add-audio button later just
		// shows it.
		luyinDialog = new AlertDialog.Builder(context).create();
		luyinDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown so its window exists before setContentView and the findViewById
		// calls. It is dismissed again before the dismiss listener is attached, so that reset
		// logic does not run during setup.
		luyinDialog.show();
		Window window = luyinDialog.getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 60dp, for example a 1080px screen at density
		// 3 gives 1080 - 180 = 900px.
		params.width = screenWidth - Util.dip2px(context, 60);
		luyinDialog.getWindow().setAttributes(params);
		window.setContentView(R.layout.dialog_luyin);
		tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
		final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
		final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
		final LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);

		final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
		final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
		final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
		tv_luyin_finish.setVisibility(View.INVISIBLE);
		tv_luyin_restart.setVisibility(View.INVISIBLE);
		iv_yuyin_play.setVisibility(View.INVISIBLE);
		iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
		tv_luyin_state.setText("开始录音");

		luyinDialog.dismiss();

		ll_luyin_operate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is kept in the label text itself: start leads to pause, pause leads to
				// continue, and continue leads back to pause.
				String luyinState = tv_luyin_state.getText().toString();
				if ("开始录音".equals(luyinState)) {
					long time = System.currentTimeMillis();
					// Each new recording gets a timestamped file name with the "3_" prefix, and
					// the timer starts counting from zero.
					luyinFileName = "3_" + time + ".mp3";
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
					// Pausing stops the timer without resetting luyinTime. Finish becomes
					// available only in this paused state.
					timeHandler.removeCallbacks(timeRunnable);
					voiceRecordUtils.pauseRecord();
					tv_luyin_state.setText("继续录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.VISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				} else {
					// Resumes counting from the current luyinTime.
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

		tv_luyin_restart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the current recording and prepares a new file named with only the
				// timestamp, then returns the dialog to its start state.
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				tv_yuyin_time.setText("00:00:00");
				timeHandler.removeCallbacks(timeRunnable);
				long time = System.currentTimeMillis();
				luyinFileName = time + ".mp3";
				voiceRecordUtils.initvoiceRecord(luyinFileName);
				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);
				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");
			}
		});
		tv_luyin_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recording is stopped and converted off the main thread while a progress
				// dialog is shown. On success the saved file is added as an audio item with type 3
				// and fromType 1.
				luyinDialog.dismiss();
				final Dialog dialog = Util.createProgressDialog(context, "添加中..");
				dialog.show();
				new AsyncTask<Void, Boolean, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return voiceRecordUtils.stopRecordingAndConvertFile();
					}

					@Override
					protected void onPostExecute(Boolean aBoolean) {
						super.onPostExecute(aBoolean);
						dialog.dismiss();
						if (aBoolean) {
							String path = voiceRecordUtils.getSaveAbsolutePath();
							File file = new File();
							file.mime = path;
							file.type = 3;
							file.fromType = 1;
							addYinPinView(file);
						} else {
							ToastUtils.shortgmsg(context, "加载失败");
						}

					}
				}.execute();

			}
		});
		// Any dismissal, including the one done by finish, ends the recorder, stops the timer and
		// returns the dialog to its start state.
		luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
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
	 * Separate from handler so onDestroy and the dialog can remove timeRunnable without touching
	 * pending scroll posts.
	 */
	private Handler timeHandler = new Handler();
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
			// The current value is shown first, then the next tick is scheduled, then luyinTime is
			// increased. Starting from 0, three ticks display 0, 1 and 2 seconds and leave
			// luyinTime at 3.
			timeHandler.postDelayed(this, 1000);
			luyinTime++;
		}
	};

	/**
	 * 显示选择视频
	 */
	private void ShowVideoPicker() {
		// Opens the picture library with setType(2) and setSelectMode(1) and a custom
		// complete-button colour; results arrive in the list callback.
		FunctionOptions options = new FunctionOptions.Builder().setType(2).setSelectMode(1)
				.setCompleteColor(Color.parseColor("#c00c0d")).create();
		PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
			@Override
			public void onSelectSuccess(List<LocalMedia> resultList) {
				// Each chosen video becomes a type 2, fromType 1 item, so it is uploaded on the
				// next submit; the single-item callback adds nothing.
				if (resultList != null && resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						File file = new File();
						file.mime = resultList.get(i).getPath();
						file.type = 2;
						file.fromType = 1;
						addShiPinView(file);
					}
				}
			}
			@Override
			public void onSelectSuccess(LocalMedia media) {
			}
		});
	}

	/**
	 * 添加音频
	 */
	private void addYinPinView(final File file) {
		// Works like addPictureImageView but for yinpinFileList and ll_yinpin_list, showing a
		// fixed audio thumbnail instead of loading the file.
		final String mime = file.mime;
		yinpinFileList.add(file);
		View view = LayoutInflater.from(TaskExcuteDetailsActivity.this).inflate(R.layout.base_item_file_des, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		handler.post(new Runnable(){
			@Override
			public void run() {
				hsv_yinpin.fullScroll(View.FOCUS_RIGHT);
			}
		});
		iv_isupload.setVisibility(View.GONE);
		view.setTag(ll_yinpin_list.getChildCount() - 1);
		iv_select.setTag(ll_yinpin_list.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		// The final tag is the index in yinpinFileList, and the long-press delete relies on it.
		view.setTag(yinpinFileList.size() - 1);

		ll_yinpin_list.addView(view, params);
		handler.post(new Runnable(){
			@Override
			public void run() {
				hsv_yinpin.fullScroll(View.FOCUS_RIGHT);
			}
		});
		if (pageType == PAGE_SANFANG || pageType == PAGE_UN_SANFANG_ZHUZEREN || pageType == PAGE_UN_SANFANG_XIEZHUREN) {// 非协助人拷贝页面不显示选择框
			iv_select.setVisibility(View.GONE);
			if (ll_xizhuren_operate.getVisibility() == View.VISIBLE || bt_upload.getVisibility() == View.VISIBLE) {// 底部操作按钮显示，才可以删除
				view.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {

						Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {

							public void onClick(View v) {
								// The same ownership rule as pictures: server audio can be removed
								// only by the user who added it.
								if (file.fromType == 0 && !userId.equals(file.user_id)) {
									ToastUtils.shortgmsg(context, "不是本人添加，不能删除");
								} else {
									int index = (Integer) view.getTag();
									// The removal and renumbering keep ll_yinpin_list and
									// yinpinFileList in step.
									ll_yinpin_list.removeViewAt(index);
									yinpinFileList.remove(index);
									for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
										ll_yinpin_list.getChildAt(i).setTag(i);
									}
								}
							}
						});
						return true;
					}
				});
			}
		} else {
			// On the copy page the toggle sets file.isSelect, which bt_confirm_copy collects from
			// yinpinFileList.
			iv_select.setVisibility(View.VISIBLE);
			iv_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					file.isSelect = !file.isSelect;
					if (file.isSelect) {
						iv_select.setImageResource(R.drawable.checked);
					} else {
						iv_select.setImageResource(R.drawable.uncheck);
					}
				}
			});
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<String> yinpinStrList = new ArrayList<String>();
				for(File file : yinpinFileList){
					yinpinStrList.add(file.mime);
				}
				// Opens mode 2 with every current audio path.
				Util.openFileListActivity(context, 2, yinpinStrList, null);
			}
		});

	}

	/**
	 * 添加视频
	 */
	private void addShiPinView(final File file) {
		// Works like addYinPinView but for videos, using shipinFileList, ll_shipin_list and a
		// fixed video thumbnail.
		final String mime = file.mime;
		shipinFileList.add(file);
		final View view = LayoutInflater.from(TaskExcuteDetailsActivity.this).inflate(R.layout.base_item_file_des, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		tv_des.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		handler.post(new Runnable(){
			@Override
			public void run() {
				hsv_shipin.fullScroll(View.FOCUS_RIGHT);
			}
		});
		iv_isupload.setVisibility(View.GONE);
		view.setTag(ll_shipin_list.getChildCount() - 1);
		iv_select.setTag(ll_shipin_list.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
		// The final tag is the index in shipinFileList, and the long-press delete relies on it.
		view.setTag(shipinFileList.size() - 1);

		ll_shipin_list.addView(view, params);
		handler.post(new Runnable(){
			@Override
			public void run() {
				hsv_shipin.fullScroll(View.FOCUS_RIGHT);
			}
		});
		if (pageType == PAGE_SANFANG || pageType == PAGE_UN_SANFANG_ZHUZEREN || pageType == PAGE_UN_SANFANG_XIEZHUREN) {// 非协助人拷贝页面不显示选择框
			iv_select.setVisibility(View.GONE);
			if (ll_xizhuren_operate.getVisibility() == View.VISIBLE || bt_upload.getVisibility() == View.VISIBLE) {// 底部操作按钮显示，才可以删除
				view.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
							public void onClick(View v) {
								if (file.fromType == 0 && !userId.equals(file.user_id)) {
									ToastUtils.shortgmsg(context, "不是本人添加，不能删除");
								} else {
									// Removes the child and the list entry at the tagged index,
									// then renumbers the remaining tags from 0.
									int index = (Integer) view.getTag();
									ll_shipin_list.removeViewAt(index);
									shipinFileList.remove(index);
									for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
										ll_shipin_list.getChildAt(i).setTag(i);
									}
								}
							}
						});
						return true;
					}
				});
			}
		} else {
			iv_select.setVisibility(View.VISIBLE);
			iv_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					file.isSelect = !file.isSelect;
					if (file.isSelect) {
						iv_select.setImageResource(R.drawable.checked);
					} else {
						iv_select.setImageResource(R.drawable.uncheck);
					}
				}
			});
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<String> shipinStrList = new ArrayList<String>();
				for(File file : shipinFileList){
					shipinStrList.add(file.mime);
				}
				// Opens mode 1 with every current video path.
				Util.openFileListActivity(context, 1, shipinStrList, null);
			}
		});
	}

}
