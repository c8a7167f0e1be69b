/*
 * Shows one inspection task, fetched by project_task_id, and lets its executor edit the pictures,
 * templates, archive forms, note and floor links before either submitting it or saving it and
 * forwarding it through the share screen. getData downloads the task into myTaskUploadResult and
 * hands it to initPage for a full redraw or to refreshFujian for an attachment-only redraw.
 * pageType from the intent decides which controls are editable and which dialogs long clicks open.
 * Pictures live in two parallel structures, picList and the children of ll_baoyan_pic, whose
 * indexes must stay equal, and the upload calls send only the entries that are not http addresses.
 * An AMap location client started in initMap keeps loc_x and loc_y current, addPath posts them as
 * a track after a submit, share or RedPaperUtil check, and a broadcast receiver registered in
 * onCreate and released in onDestroy reacts to finished shares.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.LinkTaskFLoor;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.ExcuteTaskInfomListActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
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
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.AddTemplateView;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyCheckBox;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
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
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ShigongbaoyanRejectActivity
 * @Description: 驳回状态下的 任务上报监理或保存转签
 *
 */
public class ShigongbaoyanRejectActivity extends BaseActivity implements AMapLocationListener{
	/**
	 * Values of pageType as read from the intent. PAGE_MY_EXCUTE enables editing and deletion, and
	 * PAGE_ALL is read-only with web-view previews. PAGE_CHAT, like any other value, is view-only
	 * except that a task with inspection_status 3 still shows the report/forward button; on
	 * PAGE_CHAT the forward choice only opens the share screen.
	 */
	private static final int PAGE_ALL = 1;
	private static final int PAGE_CHAT = 2;
	private static final int PAGE_MY_EXCUTE = 0;
	/**
	 * Request code for the archive form picker; onActivityResult answers it with an
	 * attachment-only reload.
	 */
	private static final int TO_ADD_JIANWEI_TEMPLATE = 7;
	/**
	 * Logged-in user's id, read from SpUtils in initDatas and compared with inspection_user to
	 * decide whether a type "17" template opens for signing.
	 */
	private String user_id;
	/**
	 * Group id from the intent. When it is empty, addPath replaces it with the stored
	 * project_group_id, and later share and submit calls then use that value.
	 */
	private String car_group_id;
	/**
	 * Key of the task: it builds the getData URL and is sent with every upload, and while it is
	 * null the RedPaperUtil flows in onResume and the receiver are skipped.
	 */
	private String project_task_id;

	/**
	 * Kept in a field so the item listener created together with the dialog can dismiss it.
	 */
	private Dialog confirmSelectDialog;// 确认的对话框

	private MyGridView gv_xiezhuren;
	private TextView tv_zhuzeren;
	private LinearLayout ll_xiezhuren, ll_baoyan_time;
	private TextView tv_assign_time;
	private LinearLayout ll_assign_time;
	private TextView tv_baoyan_time;
	private TextView tv_baoyanfang_name;
	private LinearLayout ll_baoyanfang_name;
	private Button bt_shangbaojianli;
	private Button bt_finish;
	private LinearLayout ll_code_name;
	private TextView tv_code_name;
	private TextView tv_task_name;

	private LinearLayout ll_task_des;
	private TextView tv_task_des;
	private LinearLayout ll_operate;// 底部的操作布局
	private LinearLayout ll_excute_content;// 施工任务人执行的内容整体布局
	private EditText edt_note;
	private LinearLayout ll_baoyan_pic_parent, ll_baoyan_pic;
	private ImageView iv_baoyan_add_picture;
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils = new HttpUtils();
	private boolean isEdit = false;
	private HorizontalScrollView hsv_baoyan_pic;
	/**
	 * Request codes for startActivityForResult; each is matched by one branch of onActivityResult,
	 * so any new code must stay distinct from all of these.
	 */
	private final int TO_PICK_PHOTO = 1;
	private final int TO_MARK_PIC = 3;
	private static final int TO_PDF_SIGN = 4;
	private static final int TO_SELECT_MOBAN = 5;
	private static final int TO_DETAIL = 6;
	private final int TO_SHARE = 8;
	private final int TO_SELECT_LINK_FLOOR = 9;
	private LinearLayout ll_parent_moban_jianli, ll_moban_list_jianli;
	private MyListView lv_add_moban_jianli;

	private ImageView iv_add_moban_jianli;
	private LinearLayout ll_content;

	/**
	 * Inspect files of type 15 taken from myTaskUploadResult. MobanAdapter and the template list
	 * listeners read it by position, so each load clears and rebuilds it rather than appending.
	 */
	private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<>();

	private FujianView fv_baoyanziliao;// 报验资料

	private TextView tv_standard;// 验收标准

	/**
	 * Set from the intent in fetchIntent before bindListeners runs, because the long-click
	 * behaviour of the template list is fixed once at binding time.
	 */
	private int pageType = 0;// 页面类型( 0:自己的待办任务详情 1:所有任务 2:抄送给我的)

	public AMapLocationClientOption mLocationOption = null;
	private AMapLocationClient mlocationClient = null;
	private AddTemplateView atfv_guidang;// 建委归档

	/**
	 * Last task fetched by getData; null until the first successful response, and replaced rather
	 * than merged on each reload.
	 */
	private MyTaskUploadResult myTaskUploadResult;

	private LinearLayout ll_reject_parent;// 整体最父控件
	private TextView tv_reject_reson;//驳回原因
	private  TextView tv_reject_name; //操作人
	private TextView tv_reject_time;//操作是时间


	private Dialog selectDialog;// 选择的对象（删除/归档）


	/**
	 * Addresses of the pictures in ll_baoyan_pic, in the same order as its children: index i here
	 * is child i there. Entries starting with http are already on the server; the others are local
	 * paths that the next save or submit uploads.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private Handler handler = new Handler();
	private RequestQueue mRequestQueue;


	// 删除图片
	private Dialog dialgDeletePicSelect;
	private String curentZhaoxianjiPicPath;

	private LinearLayout ll_play_luyin_operate;// 播放录音的对象整体布局

	private TextView tv_play_yuyin_time;

	private Dialog playLuyinDialog;// 播放语音的对话框

	private Handler timeHandler = new Handler();
	private int playLuyinTime = 0;
	private MediaPlayer mp = new MediaPlayer();

	private List<MyTaskUploadResult.Template> localTemplateList = new ArrayList<MyTaskUploadResult.Template>();//模板列表

	/**
	 * Receiver for finished-share broadcasts, registered in onCreate and unregistered and cleared
	 * in onDestroy.
	 */
	private SharedSuccessReceiver sharedSuccessReceiver;

	/**
	 * Latest coordinates from onLocationChanged, loc_x holding latitude and loc_y longitude; both
	 * stay 0 until the first successful fix.
	 */
	private double loc_x, loc_y;// 位置坐标

	private List<String> copyIdList = new ArrayList<String>();

	/**
	 * Ticks once a second: it shows playLuyinTime, schedules itself again 1000 ms later and only
	 * then increments, so the first tick shows a count of 0. It keeps reposting until it is
	 * removed from timeHandler.
	 */
	private Runnable playTimeRunnable = new Runnable() {
		public void run() {
			tv_play_yuyin_time.setText(Util.secondToHMS(playLuyinTime));
			timeHandler.postDelayed(this, 1000);
			playLuyinTime++;
		}
	};

	private List<MyTaskUploadResult.Template.TemplateFile> netTemplateList = new ArrayList<MyTaskUploadResult.Template.TemplateFile>();

	private MobanAdapter mobanAdapter;

	/**
	 * User id of the task user whose type is 1, set while initPage walks myTaskUploadResult.users;
	 * it stays empty if no user has that type.
	 */
	private String zhuzerenUserId = "";

	private LinearLayout ll_guanlian_floor_parent;//关联楼层的父布局
	private TextView tv_set_guanlian_floor;//是否关联楼层
	private MyCheckBox mcb_guanlian_floor;

	/**
	 * Floor links picked in LinkFloorListActivity. While it is empty the picker is seeded with the
	 * server's linkTasks, and the submit calls send the project_task_id of each entry as
	 * taskLinkIds.
	 */
	private List<LinkTaskFLoor> selectLinkList = new ArrayList<LinkTaskFLoor>();//设置关联的主任务的集合
	/**
	 * Set only by setLinkFloor on the editable page with main_code_type 1; while it is false the
	 * submit calls leave taskLinkIds out entirely.
	 */
	private boolean isCanSetLinkFloor = false;//能否设置关联楼层

	/**
	 * Built at field initialisation with the context field inherited from BaseActivity;
	 * bindListeners assigns context to it again right before the popup is shown.
	 */
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);// 红包的工具类
	/**
	 * Set by requestUploadAndShare after a successful save so that onResume reloads the page when
	 * the share screen returns.
	 */
	private boolean isNeedRefresh = false;// 是否需要在返回界面时刷新数据

	/**
	 * The call order matters: fetchIntent must set pageType before bindListeners picks the
	 * long-click behaviour, bindViews must run before any listener is attached, and initDatas must
	 * read user_id and create the template adapter before getData's asynchronous response reaches
	 * initPage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_shigongbaoyan_reject);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		initMap();
		getData(false);
		// 注册广播接收者（接收分享成功的时候）
		regestReceiver();

	};
	private void fetchIntent() {
		Intent intent = getIntent();
		project_task_id = intent.getStringExtra("project_task_id");
		// A missing pageType extra keeps the field default of 0, which is the editable page.
		pageType = intent.getIntExtra("pageType", pageType);
		car_group_id = intent.getStringExtra("car_group_id");
	}
	/**
	 * Looks up every view the page uses; pb and tv_xiezhuren_tag are fields declared near the end
	 * of the class.
	 */
	private void bindViews() {
		pb = (ProgressBar) findViewById(R.id.pb);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		bt_finish = (Button) findViewById(R.id.bt_finish);

		bt_shangbaojianli = (Button) findViewById(R.id.bt_shangbaojianli);
		ll_code_name = (LinearLayout) findViewById(R.id.ll_code_name);
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		ll_baoyanfang_name = (LinearLayout) findViewById(R.id.ll_baoyanfang_name);
		tv_baoyanfang_name = (TextView) findViewById(R.id.tv_baoyanfang_name);
		ll_baoyan_time = (LinearLayout) findViewById(R.id.ll_baoyan_time);
		tv_baoyan_time = (TextView) findViewById(R.id.tv_baoyan_time);

		ll_assign_time = (LinearLayout) findViewById(R.id.ll_assign_time);
		tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		ll_xiezhuren = (LinearLayout) findViewById(R.id.ll_xiezhuren);
		tv_xiezhuren_tag = (TextView) findViewById(R.id.tv_xiezhuren_tag);
		gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);
		ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
		tv_task_des = (TextView) findViewById(R.id.tv_task_des);
		ll_excute_content = (LinearLayout) findViewById(R.id.ll_excute_content);

		edt_note = (EditText) findViewById(R.id.edt_note);


		ll_baoyan_pic_parent = (LinearLayout) findViewById(R.id.ll_baoyan_pic_parent);
		hsv_baoyan_pic = (HorizontalScrollView) findViewById(R.id.hsv_baoyan_pic);
		ll_baoyan_pic = (LinearLayout) findViewById(R.id.ll_baoyan_pic);
		iv_baoyan_add_picture = (ImageView) findViewById(R.id.iv_baoyan_add_picture);

		ll_parent_moban_jianli = (LinearLayout) findViewById(R.id.ll_parent_moban_jianli);
		ll_moban_list_jianli = (LinearLayout) findViewById(R.id.ll_moban_list_jianli);
		lv_add_moban_jianli = (MyListView) findViewById(R.id.lv_add_moban_jianli);
		iv_add_moban_jianli = (ImageView) findViewById(R.id.iv_add_moban_jianli);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);

		tv_standard = (TextView) findViewById(R.id.tv_standard);

		ll_reject_parent = (LinearLayout) findViewById(R.id.ll_reject_parent);
		tv_reject_reson = (TextView) findViewById(R.id.tv_reject_reson);
		tv_reject_name = (TextView)findViewById(R.id.tv_reject_name);
		tv_reject_time = (TextView) findViewById(R.id.tv_reject_time);

		atfv_guidang = (AddTemplateView) findViewById(R.id.atfv_guidang);

		ll_guanlian_floor_parent = (LinearLayout) findViewById(R.id.ll_guanlian_floor_parent);
		mcb_guanlian_floor = (MyCheckBox) findViewById(R.id.mcb_guanlian_floor);
		tv_set_guanlian_floor = (TextView) findViewById(R.id.tv_set_guanlian_floor);

	}

	private void bindListeners() {
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				// result is parsed as an int, so it must be numeric text; only a value of 1 opens
				// the popup anchored on ll_content.
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context,ll_content);
				}
			}
		});
		// Saves with inspect_finish 0 through createBaoyan; on success createBaoyan still records
		// the track with isFinishActivity true, so this button also ends with the screen closing.
		bt_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 完成
				createBaoyan(false);
			}
		});
		bt_shangbaojianli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> list = new ArrayList<String>();
				list.add("上报监理");
				list.add("保存并转签");
				// Option 0 reports: if the task has a pending share (myShare present with
				// share_status 0) the share is finished on the server first and the report follows
				// only after that succeeds; otherwise the report is sent straight away. Option 1
				// saves and forwards: on PAGE_CHAT it opens the share screen without uploading,
				// elsewhere it uploads first and opens the share screen only on success.
				confirmSelectDialog = Util.createSelectDialog(context, "请选择", list,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								confirmSelectDialog.dismiss();
								if (position == 0) {

									// 向监理上报
									if (myTaskUploadResult.myShare != null && myTaskUploadResult.myShare.share_status == 0) {
										requestFinishShareAndNewBaoyan();
									} else {
										// 直接报验
										createBaoyan(true);
									}
								} else {
									// 保存并转签
									if (pageType == PAGE_CHAT) {
										startToShareActivity();
									} else {
										requestUploadAndShare();
									}

								}

							}

						});
				Util.showDialog(confirmSelectDialog, context);

			}
		});

		iv_baoyan_add_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showImagePicker();
			}
		});

		// Opens the template picker; a RESULT_OK carrying data reloads only the attachments, so
		// unsaved pictures and note text stay on screen.
		iv_add_moban_jianli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addMoban = new Intent(ShigongbaoyanRejectActivity.this, MobanListActivity.class);
				addMoban.putExtra("project_task_id", project_task_id);
				startActivityForResult(addMoban, TO_SELECT_MOBAN);
			}
		});

		lv_add_moban_jianli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Outside PAGE_ALL a template opens MobanDetailActivity for signing, and its
				// RESULT_OK reloads attachments. The exception is a template whose ins_tmp_type_id
				// is "17": it opens for signing only when the current user is the task's
				// inspection_user, and as a plain web view for anyone else. On PAGE_ALL every
				// template opens as a plain web view.
				if (pageType != PAGE_ALL) {
					if("17".equals(mobanList.get(position).ins_tmp_type_id)){
						if(user_id.equals(myTaskUploadResult.inspection_user)){
							Intent intent = new Intent(ShigongbaoyanRejectActivity.this, MobanDetailActivity.class);
							intent.putExtra("url", mobanList.get(position).mime);
							intent.putExtra("template_id", mobanList.get(position).template_id);
							intent.putExtra("task_mime_id", mobanList.get(position).task_mime_id);
							intent.putExtra("title", mobanList.get(position).name);
							intent.putExtra("project_task_id", project_task_id);
							intent.putExtra("toSign", true);
							startActivityForResult(intent, TO_DETAIL);
						}else{
							Intent intent = new Intent(context, BaseShowWebViewActivity.class);
							intent.putExtra("url", mobanList.get(position).mime);
							intent.putExtra("title", mobanList.get(position).name);
							startActivity(intent);
						}
					}else{
						Intent intent = new Intent(ShigongbaoyanRejectActivity.this, MobanDetailActivity.class);
						intent.putExtra("url", mobanList.get(position).mime);
						intent.putExtra("template_id", mobanList.get(position).template_id);
						intent.putExtra("task_mime_id", mobanList.get(position).task_mime_id);
						intent.putExtra("title", mobanList.get(position).name);
						intent.putExtra("project_task_id", project_task_id);
						intent.putExtra("toSign", true);
						startActivityForResult(intent, TO_DETAIL);
					}

				} else {
					Intent intent = new Intent(ShigongbaoyanRejectActivity.this, BaseShowWebViewActivity.class);
					intent.putExtra("url", mobanList.get(position).mime);
					intent.putExtra("title", mobanList.get(position).name);
					startActivity(intent);
				}

			}
		});
		// pageType is already known here, so only the editable page gets the delete and
		// clear-signature menu; other pages only show archive info on long click.
		if (pageType == PAGE_MY_EXCUTE) {
			lv_add_moban_jianli.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					final int index = i;
					final MyTaskUploadResult.InspectFile file = mobanList.get(index);
					List<String> list = new ArrayList<>();
					// The archive entry is added first and only when template_type_id is set, so
					// the menu has either two or three entries and the positions handled below
					// depend on that count.
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						list.add("归档信息");
					}
					list.add("删除模板");
					list.add("清除签名");
					selectDialog = Util.createSelectDialog(context, "请选择", list, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							selectDialog.dismiss();
							// Two entries: 0 deletes the template and 1 clears its signature.
							// Three entries: 0 shows archive info, 1 deletes and 2 clears the
							// signature. Deletion passes isDeletePic false so requstDeleteFile
							// updates mobanList rather than the picture strip.
							if(list.size() == 2){
								if(position == 0){
									List<String> idList = new ArrayList<String>();
									idList.add(file.task_mime_id);
									requstDeleteFile(idList, index, file, false);
								}else{
									requstClearSign(file.task_mime_id);
								}
							}else {
								if(position == 0){
									Util.showTextDialog(context,"归档信息",file.template_type_name);
								}else if(position == 1){
									List<String> idList = new ArrayList<String>();
									idList.add(file.task_mime_id);
									requstDeleteFile(idList, index, file, false);
								}else{
									requstClearSign(file.task_mime_id);
								}
							}
						}
					}) ;
					Util.showDialog(selectDialog, context);
					// Returning true consumes the long click, so the item's normal click does not
					// also fire.
					return true;
				}
			});
		}else {
			lv_add_moban_jianli.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					final MyTaskUploadResult.InspectFile file = mobanList.get(i);
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						Util.showTextDialog(context,"归档信息",file.template_type_name);
					}
					return true;
				}
			});
		}


		// Opens the acceptance standards file by its address and display name through
		// Util.openAllFile; initPage hides this link when the task has no standards.
		tv_standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.openAllFile(context, myTaskUploadResult.acceptance_standards,
						myTaskUploadResult.acceptance_standards_name);
			}
		});


		atfv_guidang.setOnAddListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//去添加
				// Collects the bj_template_id of each archive form already on the task and hands
				// the list to the picker; a RESULT_OK from that picker reloads the attachments.
				List<String> areadyExsitTemplateIdList = new ArrayList<>();//已经存在的模版ID
				if(myTaskUploadResult!= null  && Util.isListNotNull(myTaskUploadResult.bj_mimes)){
					for(MyTaskUploadResult.JianweiTemplate currentTemplate:myTaskUploadResult.bj_mimes){
						areadyExsitTemplateIdList.add(currentTemplate.bj_template_id);
					}
				}
				Intent intent = new Intent(context,NewShigongbaoyanGuidangTemplateListActivity.class);
				intent.putExtra("project_task_id", myTaskUploadResult.project_task_id);
				intent.putExtra("areadyExsitTemplateIdList", (Serializable) areadyExsitTemplateIdList);
				startActivityForResult(intent, TO_ADD_JIANWEI_TEMPLATE);
			}
		});


	}

	/**
	 * @Title: showImagePicker
	 * @Description: 拍照或录像
	 * @return: void
	 */
	private void showImagePicker() {
		// Starts the picture picker; the chosen paths come back to onActivityResult under
		// TO_PICK_PHOTO in the picker_result extra.
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	/**
	 * 添加报验的图片
	 *
	 *
	 */
	private void addBaoyanPictureImageView(final MyTaskUploadResult.InspectFile file) {
		// Adds one picture both to picList and as the new last child of ll_baoyan_pic, keeping the
		// two in step. initPage uses it for server pictures, and onActivityResult uses it for new
		// local ones from the picker or the marker.
		picList.add(file.mime);
		final String picPath = file.mime;
		View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_left_bottom = (ImageView) view.findViewById(R.id.iv_left_bottom);//左下角显示归档的标示
		// A set template_type_id marks an archived picture with a badge in the lower-left corner;
		// the same field decides whether a long click offers archive info.
		if(!StringUtil.isNullOrEmpty(file.template_type_id)){
			iv_left_bottom.setVisibility(View.VISIBLE);
			iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
		}else{
			iv_left_bottom.setVisibility(View.GONE);
		}
		tv_des.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);// 隐藏勾选的对象
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10);
		// Posted rather than run directly so the scroll happens after the new child is laid out,
		// bringing the newest picture into view.
		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_baoyan_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});

		view.setTag(ll_baoyan_pic.getChildCount() - 1);// 设置position
		iv_select.setTag(ll_baoyan_pic.getChildCount() - 1);// 设置position
		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
			iv_isupload.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
			iv_isupload.setVisibility(View.GONE);
		}
		ll_baoyan_pic.addView(view, params);


		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_baoyan_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// This is the tag that deletion reads: the picture's index in picList, which equals its
		// child index because both were appended together. Every deletion renumbers the remaining
		// tags 0 to n-1.
		view.setTag(picList.size() - 1);// 设置图片的地址标示
		/** 查看图片的详情 **/
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The viewer gets a list holding only this picture, so it starts at index 0
				// wherever the picture sits in the strip.
				Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
				Bundle imgBundle = new Bundle();
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(file.mime);
				imgBundle.putSerializable("imgPath", urlList);
				imgBundle.putInt("startIndex", 0);
				UtilLog.e("tag", "点击的位置" + 0);
				imgintent.putExtras(imgBundle);
				startActivity(imgintent);
			}
		});
		final View currentView = view;
		/** 删除图片 **/
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				 // Off the editable page a long click only shows archive info, when there is any,
				 // and still consumes the event.
				 if(pageType != PAGE_MY_EXCUTE){
					 if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						 Util.showTextDialog(context,"归档信息",file.template_type_name);
					 }
					return true;
				} else{
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						List<String> list = new ArrayList<String>();
						list.add("归档信息");
						list.add("删除图片");
						dialgDeletePicSelect = Util.createSelectDialog(context, "请选择", list, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialgDeletePicSelect.dismiss();
								if(position == 0){
									Util.showTextDialog(context,"归档信息",file.template_type_name);
								}else{
									Util.showDialog(context, "删除后不能修改?", "否", "是", null,
											new DialogButtonOnClickListener() {

												@Override
												public void onClick(View v) {
													// The index is read from the tag when the user
													// confirms, not captured when the view was built,
													// because earlier deletions renumber the tags.
													// Server pictures are deleted remotely first and
													// leave the strip only on success; local ones are
													// removed at once. Example: a strip A, B, C tagged
													// 0, 1, 2; deleting B removes child 1 and picList
													// entry 1, then A and C are retagged 0 and 1.
													int index = (int) currentView.getTag();
													if (picPath.startsWith("http")) {
														List<String> idList = new ArrayList<String>();
														idList.add(file.task_mime_id);
														requstDeleteFile(idList, index, file, true);
													} else {
														ll_baoyan_pic.removeViewAt(index);
														// index is an int, so this is List.remove(int) and
														// drops the entry at that position instead of
														// searching for an equal object.
														picList.remove(index);
														// 遍历集合中所有的图片，重新设置删除后的位置
														for (int i = 0; i < ll_baoyan_pic.getChildCount(); i++) {
															ll_baoyan_pic.getChildAt(i).setTag(i);
														}
													}

												}
											});
								}
							}
						});
						dialgDeletePicSelect.show();
					}else{
						Util.showDialog(context, "删除后不能修改?", "否", "是", null,
								new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										// Same deletion as in the archived branch: the tag is read
										// at confirm time, remote pictures are removed after the
										// server agrees, and local ones are removed and retagged
										// at once.
										int index = (int) currentView.getTag();
										if (picPath.startsWith("http")) {
											List<String> idList = new ArrayList<String>();
											idList.add(file.task_mime_id);
											requstDeleteFile(idList, index, file, true);
										} else {
											ll_baoyan_pic.removeViewAt(index);
											picList.remove(index);
											// 遍历集合中所有的图片，重新设置删除后的位置
											for (int i = 0; i < ll_baoyan_pic.getChildCount(); i++) {
												ll_baoyan_pic.getChildAt(i).setTag(i);
											}
										}

									}
								});
					}
					return true;
				}

			}
		});
	}

	private void initDatas() {
		// Stored user id; the empty default matches no inspection_user, so type "17" templates
		// then open as plain web views.
		user_id = SpUtils.getInstance(context).getString("user_id", "");


		setBaseTitle("任务详情");
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		// The adapter wraps mobanList itself, so rebuilding that list and calling
		// notifyDataSetChanged refreshes the view without a new adapter.
		mobanAdapter = new MobanAdapter(this, mobanList);// 模版
		lv_add_moban_jianli.setAdapter(mobanAdapter);


	}

	/**
	 *
	 * @Title: initPage
	 * @Description: 填充数据
	 * @return: void
	 */
	private void initPage() {

		// Full redraw from myTaskUploadResult after getData. It clears the picture strip and the
		// template list before refilling them, so a reload does not duplicate entries, but it also
		// drops local pictures that were not yet uploaded.
		atfv_guidang.setText("建委归档表:");
		// Archive forms are listed read-only with their add button hidden; on the editable page
		// getGuidangTemplateExsit may show the add button again. Each name is mime_name plus a
		// space and standard_id when that is set, so "Form" with standard "S1" becomes "Form S1".
		if(Util.isListNotNull(myTaskUploadResult.bj_mimes)){
			atfv_guidang.setAddVisible(View.GONE);
			atfv_guidang.setVisibility(View.VISIBLE);
			List<DefineFile> jianweiFileList = new ArrayList<>();
			for(MyTaskUploadResult.JianweiTemplate currentTemplate:myTaskUploadResult.bj_mimes){
				String template_name ;
				if(!StringUtil.isNullOrEmpty(currentTemplate.standard_id)){
					template_name = currentTemplate.mime_name + " " + currentTemplate.standard_id;
				}else{
					template_name = currentTemplate.mime_name;
				}
				DefineFile defineFile = new DefineFile();
				defineFile.name = template_name;
				defineFile.fileId = currentTemplate.bj_template_id;
				defineFile.isCanSelect = false;
				defineFile.iconResId = R.drawable.jianwei_guidang_icon;
				jianweiFileList.add(defineFile);
			}
			atfv_guidang.setData(this,jianweiFileList);
			atfv_guidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					final MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes.get(position);
					String template_name ;
					if(!StringUtil.isNullOrEmpty(template.standard_id)){
						template_name = template.mime_name + " " + template.standard_id;
					}else{
						template_name = template.mime_name;
					}
					// A form with a special_modify_url and report_status 0 opens editable in
					// JianweiWebViewActivity with the project, module and task ids; any other form
					// opens read-only through template_detail_api.
					if(!StringUtil.isNullOrEmpty(template.special_modify_url) && 0 == template.report_status){
						Intent intent = new Intent(context,JianweiWebViewActivity.class);
						intent.putExtra("isAdd",true);
						intent.putExtra("bj_template_id",template.bj_template_id);
						intent.putExtra("template_name",template_name);
						intent.putExtra("url",template.special_modify_url);//简历编辑url网址
						intent.putExtra("bj_mime_id",template.bj_mime_id);////打开已存在的归档文件
						String project_id = SpUtils.getInstance(context).getString("projectid", "");
						intent.putExtra("project_id",project_id);
						intent.putExtra("module_code",template.module_code);
						intent.putExtra("module_fk_id",project_task_id);//上报监理id
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,JianweiWebViewActivity.class);
						intent.putExtra("isAdd",false);
						intent.putExtra("bj_mime_id",template.bj_mime_id);////打开已存在的归档文件
						intent.putExtra("template_name",template_name);
						intent.putExtra("url",myTaskUploadResult.template_detail_api);//查询模版详情的网址
						startActivity(intent);
					}
				}
			});

		}else{
			atfv_guidang.setVisibility(View.GONE);
		}

		if(StringUtil.isNullOrEmpty(myTaskUploadResult.acceptance_standards)){
			tv_standard.setVisibility(View.GONE);
		}
		// Cleared together so that picList and the strip children stay index-aligned before the
		// type 1 files are added again.
		ll_baoyan_pic.removeAllViews();
		picList.clear();
		if(myTaskUploadResult.inspectFiles !=  null){
			for(MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles){
				if(file.type == 1){
					addBaoyanPictureImageView(file);
				}
			}
		}

		// Records whether any type 15 file exists; it decides whether the template section and its
		// add button are shown.
		boolean isExsitMoban = false;// 是否有模版
		mobanList.clear();
		if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
			for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
				if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
					mobanList.add(myTaskUploadResult.inspectFiles.get(i));
					isExsitMoban = true;
				}
			}

		}
		// Controls per page type. On the editable page the template add button shows only while no
		// template exists; requstDeleteFile shows it again after a template is removed.
		if(pageType == PAGE_MY_EXCUTE ){
			ll_operate.setVisibility(View.VISIBLE);
			edt_note.setEnabled(true);
			iv_baoyan_add_picture.setVisibility(View.VISIBLE);
			iv_add_moban_jianli.setVisibility(View.VISIBLE);
			if(isExsitMoban){
				ll_parent_moban_jianli.setVisibility(View.VISIBLE);
				iv_add_moban_jianli.setVisibility(View.GONE);
				mobanAdapter.notifyDataSetChanged();
			}else {
				ll_parent_moban_jianli.setVisibility(View.VISIBLE);
				iv_add_moban_jianli.setVisibility(View.VISIBLE);
			}
			getGuidangTemplateExsit();
		}else if(pageType == PAGE_ALL){
			ll_operate.setVisibility(View.GONE);
			edt_note.setEnabled(false);
			iv_baoyan_add_picture.setVisibility(View.GONE);
			iv_add_moban_jianli.setVisibility(View.GONE);
			if(isExsitMoban){
				ll_parent_moban_jianli.setVisibility(View.VISIBLE);
				iv_add_moban_jianli.setVisibility(View.GONE);
				mobanAdapter.notifyDataSetChanged();
			}else {
				ll_parent_moban_jianli.setVisibility(View.GONE);
			}
		}else{
			// On the remaining pages the operation bar appears only for inspection_status 3, and
			// then without the finish button, leaving only the report/forward choice.
			if(myTaskUploadResult.inspection_status == 3 ){//已驳回
				ll_operate.setVisibility(View.VISIBLE);
				bt_finish.setVisibility(View.GONE);
			}else{
				ll_operate.setVisibility(View.GONE);
			}
			iv_add_moban_jianli.setVisibility(View.GONE);
			edt_note.setEnabled(false);
			iv_baoyan_add_picture.setVisibility(View.GONE);
			if(isExsitMoban){
				ll_parent_moban_jianli.setVisibility(View.VISIBLE);
				iv_add_moban_jianli.setVisibility(View.GONE);
				mobanAdapter.notifyDataSetChanged();
			}else {
				ll_parent_moban_jianli.setVisibility(View.GONE);
			}

		}



		/******************* 判断有没有任务要求和报验时间 ******************/
		if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_comment)) {
			ll_task_des.setVisibility(View.GONE);
		} else {
			ll_task_des.setVisibility(View.VISIBLE);
			tv_task_des.setText(myTaskUploadResult.assign_comment);
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_time)) {
			ll_baoyan_time.setVisibility(View.GONE);
		} else {
			ll_baoyan_time.setVisibility(View.VISIBLE);
			tv_baoyan_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_time));
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_user_name)) {
			ll_baoyanfang_name.setVisibility(View.GONE);
		} else {
			ll_baoyanfang_name.setVisibility(View.VISIBLE);
			tv_baoyanfang_name.setText(myTaskUploadResult.inspection_user_name);
		}

		tv_code_name.setText(myTaskUploadResult.code_name);
		tv_task_name.setText(myTaskUploadResult.task_name);

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_time)) {
			ll_assign_time.setVisibility(View.GONE);
		} else {
			ll_assign_time.setVisibility(View.VISIBLE);
			tv_assign_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.assign_time));
		}
		// Only a non-empty server comment replaces the note, so an empty one leaves the current
		// text in the field.
		if (!StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_comment)) {
			edt_note.setText("" + myTaskUploadResult.inspection_comment);
		}

		/***************************执行人详情处理*******************************/

		String zhuzerenName = "";
		List<MyTaskUploadResult.User> xiezhurenUserList = new ArrayList<MyTaskUploadResult.User>();

		// Splits the task users: a user whose type is 1 fills tv_zhuzeren and zhuzerenUserId, with
		// the last one winning if several match, and every other user goes to the helper grid,
		// which is hidden when there are none.
		for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
			if (user.type == 1) {
				zhuzerenName = user.name;//主责人
				zhuzerenUserId = user.user_id;
			} else {
				xiezhurenUserList.add(user);
			}
		}
		tv_zhuzeren.setText(zhuzerenName);
		// 协助人
		if (xiezhurenUserList.size() > 0) {
			gv_xiezhuren.setAdapter(new PersonAdapter(context, xiezhurenUserList));
		} else {
			ll_xiezhuren.setVisibility(View.GONE);
		}

		/******************* 报验资料 ******************/
		final List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
		// ziliaoList and baoyanFileList are filled in the same loop, one entry each per file that
		// is neither type 1 nor type 15, so a long-click position in fv_baoyanziliao indexes the
		// matching InspectFile.
		final List<MyTaskUploadResult.InspectFile> ziliaoList = new ArrayList<MyTaskUploadResult.InspectFile>();

		if(Util.isListNotNull(myTaskUploadResult.inspectFiles)){
			for(MyTaskUploadResult.InspectFile file:myTaskUploadResult.inspectFiles){
				if(15 != file.type && 1 != file.type ){//排除模版和图片
					ziliaoList.add(file);
					DefineFile defineFile = new DefineFile();
					defineFile.mime =  file.mime;
					defineFile.name = file.name;
					defineFile.fileId = ""+ file.task_mime_id;
					baoyanFileList.add(defineFile);
				}


			}
			fv_baoyanziliao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
					final MyTaskUploadResult.InspectFile file = ziliaoList.get(i);
					if(!StringUtil.isNullOrEmpty(file.template_type_id)){
						Util.showTextDialog(context,"归档信息",file.template_type_name);
					}
					return true;
				}
			});

		}
		fv_baoyanziliao.setText("报验资料：");
		if(pageType == PAGE_ALL){
			fv_baoyanziliao.setData(ShigongbaoyanRejectActivity.this,baoyanFileList,false,false,0);
		}else {
			fv_baoyanziliao.setData(ShigongbaoyanRejectActivity.this,baoyanFileList,false,true,4);
		}

		// The reject block shows only when the server names who rejected the task; the cause is
		// shown as sent and the time is formatted by TimeTools.
		if(!StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_reject_user_name)){//驳回详情
			ll_reject_parent.setVisibility(View.VISIBLE);
			tv_reject_reson.setText(myTaskUploadResult.inspection_reject_cause);
			tv_reject_name.setText(myTaskUploadResult.inspection_reject_user_name);
			tv_reject_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_reject_time));
		}else {
			ll_reject_parent.setVisibility(View.GONE);
		}


		/****************设置关联主任务**********************/
		 // 设置关联楼层
		setLinkFloor();
	}

	/**
	 * Three cases: on the editable page with main_code_type 1 the links can be switched and
	 * edited; otherwise existing links are shown read-only with a details link; with no links the
	 * row is hidden. isCanSetLinkFloor is reset first, so a reload that lands in a read-only case
	 * stops the submit calls from sending taskLinkIds.
	 */
	private void setLinkFloor() {
		this.isCanSetLinkFloor = false;
		if(pageType == PAGE_MY_EXCUTE && myTaskUploadResult.main_code_type == 1){//当进入页面是自己的待办任务，才可以设置
			 isCanSetLinkFloor = true;
			ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
			tv_set_guanlian_floor.setText("设置");
			tv_set_guanlian_floor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,LinkFloorListActivity.class);
					intent.putExtra("pageType",UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE);//设置楼层关联
					intent.putExtra("project_task_id",""+myTaskUploadResult.project_task_id);
					// Until the user has picked links, the picker starts from the links the server
					// already holds.
					if(!Util.isListNotNull(selectLinkList)){
						intent.putExtra("selectLinkList",(Serializable)myTaskUploadResult.linkTasks);
					}else {
						intent.putExtra("selectLinkList",(Serializable)selectLinkList);
					}
					startActivityForResult(intent,TO_SELECT_LINK_FLOOR);
				}
			});
			// The switch starts on when the task already has links, and the settings link is only
			// visible while the switch is on.
			if(Util.isListNotNull(myTaskUploadResult.linkTasks)){//如果有关联楼层，才显示出来
				tv_set_guanlian_floor.setVisibility(View.VISIBLE);
				mcb_guanlian_floor.setStateOn(true);
			}else {
				mcb_guanlian_floor.setStateOn(false);
				tv_set_guanlian_floor.setVisibility(View.INVISIBLE);
			}
			// The switch here only changes its own state and the settings link. The submit calls
			// read getStateOn later: they send the picked ids when it is on and "[]" when it is
			// off, and if it is on but nothing has been picked, taskLinkIds is left out.
			mcb_guanlian_floor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isOn = !mcb_guanlian_floor.getStateOn();
					mcb_guanlian_floor.setStateOn(isOn);
					if(isOn){
						tv_set_guanlian_floor.setVisibility(View.VISIBLE);
					}else {
						tv_set_guanlian_floor.setVisibility(View.INVISIBLE);
					}
				}
			});
		}else if(Util.isListNotNull(myTaskUploadResult.linkTasks)){//其它情况，已有关联楼层时只能查看
			ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
			tv_set_guanlian_floor.setVisibility(View.VISIBLE);
			mcb_guanlian_floor.setStateOn(true);
			mcb_guanlian_floor.setCanUse(false);
			tv_set_guanlian_floor.setText("详情");
			tv_set_guanlian_floor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,LinkFloorListActivity.class);
					intent.putExtra("pageType",UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE);//查看楼层关联
					intent.putExtra("selectLinkList",(Serializable)myTaskUploadResult.linkTasks);
					startActivity(intent);
				}
			});
		}else { //不能关联楼层
			ll_guanlian_floor_parent.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the server whether the project group supports archive forms and whether forms may be
	 * added. support 1 shows the form section; otherwise the section stays visible only if forms
	 * already exist. canReport 0 hides the add button. initPage calls this only on the editable
	 * page.
	 */
	private void getGuidangTemplateExsit() {
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id",project_group_id);// project_group_id

		http.send(HttpRequest.HttpMethod.GET,ConstantUtils.isSupportBj,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);

							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag", msg);
							// errcode arrives as text and is compared as an int; any value other
							// than 200 shows msg as a toast.
							if (Integer.parseInt(str) == 200) {
								loadSuccess();
								// msg is itself a JSON string, so it is parsed a second time to
								// read support and canReport; a missing key throws JSONException
								// and leaves the section as initPage set it.
								JSONObject msgObject = new JSONObject(msg);
								int support = msgObject.getInt("support");//1支持建委节点
								int canReport = msgObject.getInt("canReport");//1是否可报验支持建委上报

								if(1 == support){
									atfv_guidang.setVisibility(View.VISIBLE);
								}else{
									if(Util.isListNotNull(myTaskUploadResult.bj_mimes)){
										atfv_guidang.setVisibility(View.VISIBLE);
									}else{
										atfv_guidang.setVisibility(View.GONE);
									}

								}

								if(0 == canReport){
									atfv_guidang.setAddVisible(View.GONE);
								}else {
									atfv_guidang.setAddVisible(View.VISIBLE);
								}
							} else {
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 *
	 * @Title: onRight2Click
	 * @Description: 查看任务详情
	 * @see com.mellania.ejianli.ui.BaseActivity#onRight2Click()
	 */
	@Override
	public void onRight2Click() {
		super.onRight2Click();

		// Opens the task's execution history, so myTaskUploadResult must already be loaded.
		Intent intent = new Intent(context, ExcuteTaskInfomListActivity.class);
		intent.putExtra("project_task_id", myTaskUploadResult.project_task_id);
		startActivity(intent);
	}

	/**
	 *
	 * @Title: onRight1Click
	 * @Description: 跳转到分享界面
	 * @see com.mellania.ejianli.ui.BaseActivity#onRight1Click()
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Opens the share screen directly, without uploading the current edits first.
		startToShareActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set only after a successful save-and-forward. The refresh reloads the whole page, and
		// the flag is cleared so it runs once per save.
		if (isNeedRefresh) {
			getData(false);
			isNeedRefresh = false;
		}

		//请求数据显示红包
		if (project_task_id != null && SpUtils.getInstance(context).get("show_red_wcbyrw", false)) {
			// Runs once per show_red_wcbyrw flag: the flag is cleared at the end of this block, so
			// later resumes skip the RedPaperUtil check and track recording until something sets
			// the flag again.
			UtilLog.e("tag", "进入红包流程");
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			// Falls back to the intent's group id when no project_group_id is stored.
			if (null == project_group_id && null != car_group_id) {
				project_group_id = car_group_id;
			}
			redPaperUtil.isCreateRewordOrder(context, project_group_id,
					"3", project_task_id);
			//添加轨迹
			addPath(loc_x, loc_y, false);
			SpUtils.getInstance(context).save("show_red_wcbyrw",false);
		}

	}

	/**
	 * @Title: requestUploadAndShare
	 * @Description: 先上传任务结果，上传成功后再跳转分享
	 * @return: void
	 */
	private void requestUploadAndShare() {
		// Uploads the current edits to inspectTask without reporting and, on success, marks the
		// page for reload, records the track without closing and opens the share screen. The body
		// is built the same way as in createBaoyan, except that the finish flag is fixed at 0.
		final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
		dialog.show();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		RequestQueue mQueue = getRequestQueue();
		List<File> flieList = new ArrayList<File>();
		if (picList != null && picList.size() > 0) {
			for (int i = 0; i < picList.size(); i++) {
				String picPath = picList.get(i);
				// Server pictures are skipped; only local paths become file parts.
				if (!picPath.startsWith("http")) {
					flieList.add(new File(picPath));
				}
			}

		}
		// fileValueList and allFileList are parallel: part name i carries every file of list i, so
		// here all local pictures go under "files".
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("files");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		allFileList.add(flieList);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("project_task_id", "" + project_task_id);
		params.put("inspect_finish", "0");

		Log.e("tag", project_task_id + "!!" + allFileList.size() + "!!" + allFileList.toString());
		params.put("inspection_comment", edt_note.getText().toString().trim());


		// With isCanSetLinkFloor false, taskLinkIds is omitted. With the switch on, the picked ids
		// are sent only if some were picked; with it off, "[]" is sent.
		if (isCanSetLinkFloor) {
			if (mcb_guanlian_floor.getStateOn()) {// 如果关联楼层，则把关联的每层树枝添加进去
				if (Util.isListNotNull(selectLinkList)) {
					if (Util.isListNotNull(selectLinkList)) {
						List<String> selectTaskIdList = new ArrayList<>();
						for (LinkTaskFLoor selectLinkTask : selectLinkList) {
							selectTaskIdList.add(selectLinkTask.project_task_id);
						}
						// Ids are sent as List.toString text, so two links with ids 12 and 15
						// become "[12, 15]".
						params.put("taskLinkIds", selectTaskIdList.toString());
					}
				}
			} else {
				params.put("taskLinkIds", new ArrayList<>().toString());//未关联楼层时传空集合
			}
		}


		MultipartRequest request = new MultipartRequest(ConstantUtils.inspectTask, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
			}
		}, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						// Set before the share screen opens so onResume reloads the page once the
						// user comes back.
						isNeedRefresh = true;
						ToastUtils.shortgmsg(context, "上传成功");
						addPath(loc_x, loc_y, false);
						startToShareActivity();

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

				// Each upload carries the stored token as its Authorization header.
				HashMap<String, String> headers = new HashMap<>();
				headers.put("Authorization", token);
				return headers;
			}

		};
		mQueue.add(request);
	}

	/**
	 * @Title: startToShareActivity
	 * @Description: 开始分享
	 * @return: void
	 */
	private void startToShareActivity() {
		// Passes the task's code name, id and name to the share screen under its car_* keys, with
		// the group id from the intent or, when that is empty, the stored project_group_id.
		Intent share = new Intent(ShigongbaoyanRejectActivity.this, ShareUserListActivity.class);
		share.putExtra("car_title", "" + myTaskUploadResult.code_name);
		share.putExtra("car_type", "19");
		share.putExtra("car_id", "" +myTaskUploadResult.project_task_id);
		share.putExtra("car_content", myTaskUploadResult.task_name);
		if (!StringUtil.isNullOrEmpty(car_group_id)) {
			share.putExtra("car_group_id", car_group_id);
		} else {
			String projectGroupId = SpUtils.getInstance(context).get("project_group_id", null);
			share.putExtra("car_group_id", projectGroupId);
		}

		// Stores in is_finish_share whether a share is still pending (myShare present with
		// share_status 0); the share screen's result returns under TO_SHARE.
		if(myTaskUploadResult.myShare !=  null && myTaskUploadResult.myShare.share_status == 0){
			SpUtils.getInstance(context).save("is_finish_share",true);
		}else {
			SpUtils.getInstance(context).save("is_finish_share",false);
		}
		startActivityForResult(share, TO_SHARE);
	}
	@Override
	public void onReloadClick() {
		// The base screen's reload button reloads the whole page, not only the attachments.
		getData(false);
		super.onReloadClick();
	}


	/**
	 * @Title: getData
	 * @param isOnlyRefreshFujian 是否只刷新附件
	 * @return: void
	 */
	private void getData(final boolean isOnlyRefreshFujian) {

		// Fetches the task and redraws either the whole page or only the attachments. The response
		// msg is a JSON string holding a task object, which is parsed into myTaskUploadResult
		// before either redraw runs; a non-200 errcode or a JSON error switches the base screen to
		// its no-network state.
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		// A cache expiry of 0 makes each call go to the server, so a reload after an upload sees
		// the new files.
		httpUtils.configCurrentHttpCacheExpiry(0);
		Gson gson = new Gson();
		String url = ConstantUtils.getTaskResult + "/"
				+ project_task_id;

		params.addQueryStringParameter("inspect_alone","1");

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						UtilLog.e("tag", "上传的获取接口返回的数据失败" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("tag", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (str.equals("200")) {
								loadSuccess();
								JSONObject msgObject = new JSONObject(msg);
								myTaskUploadResult = JsonUtils.ToGson(
										msgObject.getString("task"), MyTaskUploadResult.class);
								// Attachment-only reloads keep the pictures, the note text and the
								// control visibility, all of which initPage would reset.
								if (isOnlyRefreshFujian) {
									refreshFujian();
								} else {
									initPage();
								}

							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}

	private void refreshFujian() {
		// Redraws the archive forms, attachments and template list from a fresh
		// myTaskUploadResult, using the same naming and click rules as initPage. It leaves the
		// picture strip, note, visibility and floor links alone, so local pictures not yet
		// uploaded survive.
		if(Util.isListNotNull(myTaskUploadResult.bj_mimes)){
			List<DefineFile> jianweiFileList = new ArrayList<>();
			for(MyTaskUploadResult.JianweiTemplate currentTemplate:myTaskUploadResult.bj_mimes){
				String template_name ;
				if(!StringUtil.isNullOrEmpty(currentTemplate.standard_id)){
					template_name = currentTemplate.mime_name + " " + currentTemplate.standard_id;
				}else{
					template_name = currentTemplate.mime_name;
				}
				DefineFile defineFile = new DefineFile();
				defineFile.name = template_name;
				defineFile.fileId = currentTemplate.bj_template_id;
				defineFile.isCanSelect = false;
				defineFile.iconResId = R.drawable.jianwei_guidang_icon;
				jianweiFileList.add(defineFile);
			}
			atfv_guidang.setData(this,jianweiFileList);
			atfv_guidang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					final MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes.get(position);
					String template_name ;
					if(!StringUtil.isNullOrEmpty(template.standard_id)){
						template_name = template.mime_name + " " + template.standard_id;
					}else{
						template_name = template.mime_name;
					}
					if(!StringUtil.isNullOrEmpty(template.special_modify_url) && 0 == template.report_status){
						Intent intent = new Intent(context,JianweiWebViewActivity.class);
						intent.putExtra("isAdd",true);
						intent.putExtra("bj_template_id",template.bj_template_id);
						intent.putExtra("template_name",template_name);
						intent.putExtra("url",template.special_modify_url);//简历编辑url网址
						intent.putExtra("bj_mime_id",template.bj_mime_id);////打开已存在的归档文件
						String project_id = SpUtils.getInstance(context).getString("projectid", "");
						intent.putExtra("project_id",project_id);
						intent.putExtra("module_code",template.module_code);
						intent.putExtra("module_fk_id",project_task_id);//上报监理id
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,JianweiWebViewActivity.class);
						intent.putExtra("isAdd",false);
						intent.putExtra("bj_mime_id",template.bj_mime_id);////打开已存在的归档文件
						intent.putExtra("template_name",template_name);
						intent.putExtra("url",myTaskUploadResult.template_detail_api);//查询模版详情的网址
						startActivity(intent);
					}
				}
			});

		}

		// Same filter as initPage: every file that is neither type 15 nor type 1 goes to the
		// attachment view.
		List<DefineFile> baoyanFileList = new ArrayList<>();
		if(Util.isListNotNull(myTaskUploadResult.inspectFiles)){
			for(MyTaskUploadResult.InspectFile file:myTaskUploadResult.inspectFiles){
				if(15 != file.type && 1 != file.type ){//排除模版和图片
					DefineFile defineFile = new DefineFile();
					defineFile.mime =  file.mime;
					defineFile.name = file.name;
					defineFile.fileId = ""+ file.task_mime_id;
					baoyanFileList.add(defineFile);
				}
			}
		}
		fv_baoyanziliao.setText("报验资料：");
		if(pageType == PAGE_ALL){
			fv_baoyanziliao.setData(ShigongbaoyanRejectActivity.this,baoyanFileList,false,false,0);
		}else {
			fv_baoyanziliao.setData(ShigongbaoyanRejectActivity.this,baoyanFileList,false,true,4);
		}

		 // Rebuilt in place because MobanAdapter holds this same list object.
		 mobanList.clear();
		if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
			for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
				if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
					mobanList.add(myTaskUploadResult.inspectFiles.get(i));
				}
			}

		}
		 mobanAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息

				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				loc_x = amapLocation.getLatitude();// 获取纬度
				loc_y = amapLocation.getLongitude();// 获取经度
				amapLocation.getAccuracy();// 获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);// 定位时间


				UtilLog.e("tag", amapLocation.getLatitude() + "--" + amapLocation.getLongitude());

			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				UtilLog.e("tag", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A single picture asks whether to mark it: one button adds it as is, the other sends it
		// to BasePicMarkActivity, whose result arrives under TO_MARK_PIC. Several pictures are
		// added straight away in the order the picker returned them.
		if (TO_PICK_PHOTO == requestCode && resultCode == RESULT_OK && data != null) {
			ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
			if (Util.isListNotNull(selectPicPathList)) {
				if (selectPicPathList.size() == 1) {
					final String path = selectPicPathList.get(0);
					Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							MyTaskUploadResult.InspectFile file  = new MyTaskUploadResult.InspectFile();
							file.mime = path;
							file.type = 1;
							addBaoyanPictureImageView(file);
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									BasePicMarkActivity.class);
							intent.putExtra("path", path);
							startActivityForResult(intent, TO_MARK_PIC);
						}
					});
				} else {
					for (String path : selectPicPathList) {
						MyTaskUploadResult.InspectFile file  = new MyTaskUploadResult.InspectFile();
						file.mime = path;
						file.type = 1;
						addBaoyanPictureImageView(file);
					}
				}
			}
		} else if (TO_MARK_PIC == requestCode && resultCode == RESULT_OK && data != null) {
			// Only the first returned path is used; it becomes a local type 1 picture uploaded
			// with the next save or submit.
			List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
			MyTaskUploadResult.InspectFile file  = new MyTaskUploadResult.InspectFile();
			file.mime = picPathList.get(0);
			file.type = 1;
			addBaoyanPictureImageView(file);
		}else if (requestCode == TO_SHARE && resultCode == RESULT_OK) {// 分享成功后回调添加轨迹
			// A successful share records the track without closing the screen.
			UtilLog.e("tag", "分享成功");
			addPath(loc_x, loc_y, false);
		}if (TO_PDF_SIGN == requestCode && resultCode == RESULT_OK) {
			// This branch starts a new if chain; the request codes are distinct, so at most one
			// branch still matches. It uploads the signed file under the part name "file" together
			// with its task_mime_id and, on success, reloads only the attachments.
			String path = data.getStringExtra("path");
			String fileId = data.getStringExtra("fileId");

			final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
			dialog.show();
			String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
			RequestQueue mQueue = getRequestQueue();
			List<File> flieList = new ArrayList<File>();
			flieList.add(new File(path));
			List<String> fileValueList = new ArrayList<String>();
			fileValueList.add("file");
			List<List<File>> allFileList = new ArrayList<List<File>>();
			allFileList.add(flieList);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("project_task_id", myTaskUploadResult.project_task_id);
			params.put("task_mime_id", fileId);

			MultipartRequest request = new MultipartRequest(ConstantUtils.taskSign, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					UtilLog.e("tag", error.toString());
					ToastUtils.shortgmsg(context, "请检查网络连接是否异常");

				}
			}, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					UtilLog.e("tag", "返回的结果" + response);
					try {
						JSONObject json = new JSONObject(response.toString());
						String str = json.getString("errcode");
						String msg = json.getString("msg");
						if ("200".equals(str)) {
							ToastUtils.shortgmsg(context, "上传成功");
							getData(true);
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

					HashMap<String, String> headers = new HashMap<>();
					headers.put("Authorization", token);
					return headers;
				}

			};
			mQueue.add(request);
		} else if (requestCode == TO_SELECT_MOBAN && resultCode == RESULT_OK) {// 选择模版页面
			// Reloads only when the picker returns data.
			if (data != null) {
				getData(true);
			}
		} else if (requestCode == TO_DETAIL && resultCode == RESULT_OK) {// 模版详情页面
			getData(true);
		}else if (requestCode == TO_ADD_JIANWEI_TEMPLATE && resultCode == RESULT_OK) {// 添加建委归档表页面
			getData(true);
		}else if (requestCode == TO_SELECT_LINK_FLOOR && resultCode == RESULT_OK) {// 选择楼层的申请的回调
			if (null != data) {
				// Replaces the selection wholesale; it is read only when the next save or submit
				// builds taskLinkIds.
				selectLinkList = (List<LinkTaskFLoor>) data.getSerializableExtra("selectLinkList");
				 }
		}
	}


	/**
	 * @Title: createBaoyan
	 * @Description: 保存报验
	 * @param isFinsh 是否完成报验（上报监理）
	 * @return: void
	 */
	private void createBaoyan(boolean isFinsh) {
		// Uploads the note, the local pictures and, when allowed, taskLinkIds to inspectTask.
		// isFinsh true sends inspect_finish 1 for a report, false sends 0 for a plain save. On
		// errcode 200 it records the track with isFinishActivity true, so the screen closes once
		// the track call ends or is skipped, and it sets RESULT_OK with the task and group ids for
		// the caller.
		final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
		dialog.show();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		RequestQueue mQueue = getRequestQueue();
		List<File> flieList = new ArrayList<File>();
		if (picList != null && picList.size() > 0) {
			for (int i = 0; i < picList.size(); i++) {
				String picPath = picList.get(i);
				if (!picPath.startsWith("http")) {
					flieList.add(new File(picPath));
				}
			}

		}
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("files");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		allFileList.add(flieList);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("project_task_id", "" + project_task_id);
		if (isFinsh) {
			params.put("inspect_finish", "1");
		} else {
			params.put("inspect_finish", "0");

		}
		Log.e("tag", project_task_id + "!!" + allFileList.size() + "!!" + allFileList.toString());
		params.put("inspection_comment", edt_note.getText().toString().trim());


		// Same link rule as requestUploadAndShare: omitted while isCanSetLinkFloor is false, the
		// picked ids when the switch is on and some exist, "[]" when it is off.
		if (isCanSetLinkFloor) {
			if (mcb_guanlian_floor.getStateOn()) {// 如果关联楼层，则把关联的每层树枝添加进去
				if (Util.isListNotNull(selectLinkList)) {
					if (Util.isListNotNull(selectLinkList)) {
						List<String> selectTaskIdList = new ArrayList<>();
						for (LinkTaskFLoor selectLinkTask : selectLinkList) {
							selectTaskIdList.add(selectLinkTask.project_task_id);
						}
						params.put("taskLinkIds", selectTaskIdList.toString());
					}
				}
			} else {
				params.put("taskLinkIds", new ArrayList<>().toString());//未关联楼层时传空集合
			}
		}

		MultipartRequest request = new MultipartRequest(ConstantUtils.inspectTask, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
			}
		}, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						ToastUtils.shortgmsg(context, "上传成功");
						addPath(loc_x, loc_y, true);
						Intent intent = getIntent();
						intent.putExtra("project_task_id", project_task_id);
						if (car_group_id != null) {
							intent.putExtra("car_group_id", car_group_id);
						}
						UtilLog.e("tag","上报监理成功" + project_task_id);
						setResult(RESULT_OK, intent);// 任务执行成功后回调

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

				HashMap<String, String> headers = new HashMap<>();
				headers.put("Authorization", token);
				return headers;
			}

		};
		mQueue.add(request);
	}

	private RequestQueue getRequestQueue() {
		// Created on first use and reused by every multipart upload of this screen; onDestroy
		// stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		return mRequestQueue;
	}

	private void regestReceiver() {

		// Registered on context for the broadcast action "1"; onDestroy unregisters it and clears
		// the field.
		sharedSuccessReceiver = new SharedSuccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("1");
		context.registerReceiver(sharedSuccessReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and the reset to null make the receiver get unregistered at most once.
		if (sharedSuccessReceiver != null) {
			context.unregisterReceiver(sharedSuccessReceiver);
			sharedSuccessReceiver = null;

		}
		// Stops the dispatchers of the shared Volley queue when the screen goes away.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		//注销定位监听
		try{
			if(mlocationClient != null){
				// The listener is removed and the client is stopped and destroyed here, so no
				// further requests or callbacks reach this destroyed screen.
				mlocationClient.unRegisterLocationListener(this);
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * On a finished-share broadcast, runs the same RedPaperUtil check and track recording as
	 * onResume, but without needing the show_red_wcbyrw flag; it does nothing while
	 * project_task_id is null.
	 */
	public class SharedSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			UtilLog.e("tag", "分享成功");
			if (project_task_id != null) {
				//请求数据显示红包
				UtilLog.e("tag", "进入红包流程");
				//红包
				String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
				if (null == project_group_id && null != car_group_id) {
					project_group_id = car_group_id;
				}
				redPaperUtil.isCreateRewordOrder(context, project_group_id,
						"3", project_task_id);
				//添加轨迹
				addPath(loc_x, loc_y, false);
			}
		}
	}



	/**
	 * @ClassName: MobanAdapter
	 */
	private class MobanAdapter extends BaseListAdapter {

		private BitmapUtils bitmapUtils = null;

		/**
		 * Renders mobanList rows: the template name, the sign icon shown on every row, and the
		 * archive badge only when template_type_id is set.
		 */
		public MobanAdapter(Context context, List list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.html);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_moban, null);
				viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
				viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
				viewHolder.iv_html_sign = (ImageView) convertView.findViewById(R.id.iv_html_sign);
				viewHolder.iv_left_bottom = (ImageView) convertView.findViewById(R.id.iv_left_bottom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row views are recycled through the ViewHolder tag, so every field is set on each
			// call, including hiding the badge, to clear what a previous row left behind.
			viewHolder.tv_moban_name.setText(mobanList.get(position).name);
			viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
			if(!StringUtil.isNullOrEmpty(mobanList.get(position).template_type_id) ){
				viewHolder.iv_left_bottom.setVisibility(View.VISIBLE);
				viewHolder.iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
			}else {
				viewHolder.iv_left_bottom.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * @ClassName: ViewHolder
		 */
		class ViewHolder {

			private ImageView iv_moban;

			private TextView tv_moban_name;
			private ImageView iv_html_sign;
			private ImageView iv_left_bottom;//左下角显示归档的logo
		}
	}

	private ProgressBar pb;

	private TextView tv_xiezhuren_tag;

	/**
	 * Pairs a file's task_mime_id with its mime address; being Serializable, it can be carried in
	 * an Intent extra.
	 */
	class DeleteFile implements Serializable {
		public String task_mime_id;// 不是网址的返回ID
		public String mime;// 访问文件的网址

		public DeleteFile(String task_mime_id, String mime) {
			this.task_mime_id = task_mime_id;
			this.mime = mime;
		}
	}

	/**
	 * 
	 * @ClassName: PersonAdapter
	 */
	class PersonAdapter extends BaseListAdapter<MyTaskUploadResult.User> {

		BitmapUtils bitmapUtils;

		/**
		 * Shows each helper's avatar and name in the helper grid, with its own BitmapUtils whose
		 * loading and failure image is the same placeholder.
		 */
		public PersonAdapter(Context context, List<MyTaskUploadResult.User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		}

		@SuppressLint("NewApi")
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_head_icon, null);

				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_base_item_head_icon);
				viewHolder.cir = (CircleImageView) convertView.findViewById(R.id.civ_base_item_head_icon);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_parent_base_item_head_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyTaskUploadResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.cir, user.user_pic);
			// Helpers whose is_finish is 0 are drawn at half opacity; alpha is set in both
			// branches because recycled views keep the previous row's value.
			if (user.is_finish == 0) {
				viewHolder.cir.setAlpha(0.5f);
			} else {
				viewHolder.cir.setAlpha(1f);
			}
			viewHolder.tv.setText(user.name);
			return convertView;
		}

		/**
		 *
		 * @ClassName: ViewHolder
		 */
		class ViewHolder {

			CircleImageView cir;
			TextView tv;
			LinearLayout ll;
		}

	}
	private void initMap() {
		// Starts continuous high-accuracy location with a 2000 ms interval, reporting to
		// onLocationChanged; the client keeps running until onDestroy stops and destroys it.
		mlocationClient = new AMapLocationClient(this);
		mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//设置为高精度定位模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//定位参数
		mLocationOption.setInterval(2000);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用onDestroy()方法
		// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
		mlocationClient.startLocation();
	}
	/**
	 * 添加轨迹
	 * @param isFinishActivity 是否轨迹完成后关闭activity
	 */
	private void addPath(double loc_x,double loc_y, final boolean isFinishActivity){

		// A track is posted only when Util reports the current unit as jianli or shigongfang and a
		// location exists, where 0,0 counts as none. In every skipped case the screen still closes
		// at once when isFinishActivity is set, so callers can rely on the close.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			if (loc_x == 0 && loc_y == 0) {
				if(isFinishActivity){
					finish();
				}
				return;
			}
		} else {
			if(isFinishActivity){
				finish();
			}
			return;
		}
		String url = ConstantUtils.addPath;

		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SpUtils.getInstance(context)
				.getString("token", ""));

		Map<String, String> hasMap = new HashMap<String, String>();

		// Fills an empty car_group_id from the stored project_group_id; the field keeps that value
		// for later share and submit calls.
		if(StringUtil.isNullOrEmpty(car_group_id)){
			car_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		}
		hasMap.put("project_group_id", car_group_id);// 项目组id
		// Latitude and longitude joined by a comma, so 31.2 and 121.5 give "31.2,121.5".
		hasMap.put("location",
				loc_x + "," + loc_y);

		hasMap.put("module", 3 + "");
		// Uses the loaded task's id when a task is loaded, otherwise the id from the intent.
		if(myTaskUploadResult != null){
			hasMap.put("module_id", myTaskUploadResult.project_task_id);
		}else {
			hasMap.put("module_id", project_task_id);
		}

		try {
			// The map is sent as a UTF-8 JSON body on the POST.
			params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(hasMap),
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		UtilLog.e("tag",car_group_id + "--" + hasMap.get("module_id") + "--" + car_group_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "返回的结果" + responseInfo.result);
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								ToastUtils.shortgmsg(context, "添加轨迹成功");

							} else {
								ToastUtils.imgmsg(context, msg, false);

							}

							// The screen closes after any parsed response, success or not, and
							// onFailure closes it as well.
							if(isFinishActivity){
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.imgmsg(context, "添加轨迹失败", false);
						dialog.dismiss();
						if(isFinishActivity){
							finish();
						}
					}
				});

	}
	private void requstDeleteFile(List<String> task_mime_ids, final int index, final MyTaskUploadResult.InspectFile file, final boolean isDeletePic){
		// Deletes task files on the server by id, then mirrors the deletion locally. isDeletePic
		// true removes the picture at index from the strip and picList and renumbers the tags;
		// false removes the template from mobanList, refreshes the list and shows the add button
		// again. Both remove file from inspectFiles by reference, which finds it because file was
		// taken from that list.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);

		// xUtils client built with a timeout argument of 100000, used for both deletion and
		// signature clearing.
		HttpUtils http = new HttpUtils(100000);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Ids go in the query string as List.toString text, so a single id 88 becomes "[88]".
		params.addQueryStringParameter("task_mime_ids",task_mime_ids.toString());// task_mime_ids

		http.send(HttpRequest.HttpMethod.DELETE,ConstantUtils.deleteInspectFiles,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
                            dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);

							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								if(isDeletePic){
									ll_baoyan_pic.removeViewAt(index);
									picList.remove(index);
									// 遍历集合中所有的图片，重新设置删除后的位置
									for (int i = 0; i < ll_baoyan_pic.getChildCount(); i++) {
										ll_baoyan_pic.getChildAt(i).setTag(i);
									}
									myTaskUploadResult.inspectFiles.remove(file);
								}else{
									myTaskUploadResult.inspectFiles.remove(file);
									mobanList.remove(file);
									mobanAdapter.notifyDataSetChanged();
									iv_add_moban_jianli.setVisibility(View.VISIBLE);
								}

								ToastUtils.shortgmsg(context, "删除成功");
							} else {
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void requstClearSign(String task_mime_id){
		// Clears the signature of one template by sending DELETE to clearInspectTemplate with the
		// task_mime_id appended to the path; success only shows a toast, and the list is not
		// reloaded.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);

		HttpUtils http = new HttpUtils(100000);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		http.send(HttpRequest.HttpMethod.DELETE,ConstantUtils.clearInspectTemplate + "/" + task_mime_id,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);

							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "清除签字成功");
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
	 *
	 * @Title: requestFinishShareAndNewBaoyan
	 * @Description: 先完成分享任务，再执行上报监理
	 * @return: void
	 */
	private void requestFinishShareAndNewBaoyan() {

		// Finishes the pending share with a PUT whose JSON body holds only project_task_id, and
		// goes on to createBaoyan(true) only on errcode 200, so a failed share finish never sends
		// the report.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_task_id", myTaskUploadResult.project_task_id);

		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.PUT,ConstantUtils.finishTaskShare,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "完成任务分享成功");
								createBaoyan(true);
							} else {
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
