/*
 * Shows a read-only detail page for one construction inspection task, loaded from the server by
 * the task id passed in the starting intent. onCreate reads the intent and preferences, binds the
 * views and listeners, then calls getData, which sends an authorized GET. A reply whose errcode is
 * "200" is parsed into myTaskUploadResult, and initPage then fills every section from it, hiding
 * each section whose data is empty. The media rows, attachment views, template list, people grid
 * and linked-floor row all read that shared result, so their click handlers assume a successful
 * load has already happened. Two further requests, a POST in confirmTask and a PUT in
 * confirmZiliao, report a confirmation and close the page with a result.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.LinkTaskFLoor;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.TaskUploadFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.ExcuteTaskInfomListActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工报验的签字详情
 * */
public class ShigongbaoyanSignedDetailActivity extends BaseActivity {

	/**
	 * Lists the bj_mimes archive forms; initPage hides it when that list is empty and disables its
	 * add button.
	 */
	private AddTemplateView atfv_guidang;
	private LinearLayout ll_task_des, ll_code_name, ll_pic_list,
			ll_finishtime_parent, ll_parent_pic;
	private HorizontalScrollView hsv_pic;
	private TextView tv_code_name, tv_task_des, tv_task_name, tv_finishtime,
			tv_finishtime_tag;
	private LinearLayout ll_zhuzeren_parent, ll_guanlian_floor_parent;
	/**
	 * Stays null until getData gets a reply with errcode "200"; the standard link, the drawing
	 * viewer and onRight2Click all read it, so they rely on that load having completed.
	 */
	private MyTaskUploadResult myTaskUploadResult;
	private String user_id;
	private TextView tv_zhuzeren;
	private LinearLayout ll_xiezhuren;
	private LinearLayout ll_parent_yinpin, ll_parent_shipin, ll_parent_draw;

	private HorizontalScrollView hsv_luyin, hsv_shipin, hsv_draw;
	private LinearLayout ll_luyin_list, ll_luxiang_list, ll_draw_list;

	private TextView tv_xiezhuren_tag;
	private MyGridView gv_xiezhuren;
	private EditText et_task_des;
	/**
	 * Comes from the "project_task_id" extra and is appended to the request URL in getData; it is
	 * also passed on as module_fk_id when a new archive form is opened.
	 */
	private String project_task_id;
	private TextView tv_assign_time;
	private LinearLayout ll_assign_time, ll_baoyanfang_name, ll_baoyan_time;
	private TextView tv_baoyanfang_name, tv_baoyan_time;
	private LinearLayout ll_excute_content;
	private LinearLayout ll_parent_moban_jianli, ll_moban_list_jianli;
	private MyListView lv_add_moban_jianli;
	private LinearLayout ll_play_luyin_operate;
	private Dialog playLuyinDialog;
	private TextView tv_play_yuyin_time;
	private String initContentStr;
	private TextView tv_baoyan_remark_tag;
	private TextView tv_standard;
	private ScrollView sv;

	private MobanAdapter mobanAdapter;
	/**
	 * Holds only the inspectFiles whose type is 15. The same list object is handed to MobanAdapter
	 * and read by both list listeners, so a list position is also an index here; initPage clears
	 * and refills it before notifying the adapter.
	 */
	private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<MyTaskUploadResult.InspectFile>();
	private FujianView fv,fv_baoyanziliao;
	private FujianView fv_template;
	private EditText edt_note;

	private Handler handler = new Handler();
	/**
	 * Collects picture paths in the order addPictureImageView appends them. Each picture view is
	 * tagged with its child index in ll_pic_list, and because the path and the view are added
	 * together, that index is also the path's index here.
	 */
	private List<String> picPathList = new ArrayList<String>();
	/**
	 * Drives playTimeRunnable; a Handler made on the main thread here posts back to it, so the
	 * runnable may touch views.
	 */
	private Handler timeHandler = new Handler();
	/**
	 * Seconds counter shown by playTimeRunnable; it is read before it is incremented.
	 */
	private int playLuyinTime = 0;
	/**
	 * Created with the activity and released in onDestroy.
	 */
	private MediaPlayer mp = new MediaPlayer();
	// 每秒刷新一次录音播放时间
	private Runnable playTimeRunnable = new Runnable() {
		@Override
		public void run() {
			tv_play_yuyin_time.setText(Util.secondToHMS(playLuyinTime));
			timeHandler.postDelayed(this, 1000);
			playLuyinTime++;
		}
	};
	/**
	 * Flattened TemplateFile entries from every template in the result; initPage clears it first,
	 * so a second load does not duplicate entries.
	 */
	private List<MyTaskUploadResult.Template.TemplateFile> netTemplateList = new ArrayList<MyTaskUploadResult.Template.TemplateFile>();
	/**
	 * Set in initPage to the user_id of the type-1 user; if several users have type 1, the last
	 * one wins.
	 */
	private String zhuzerenUserId = "";
	/**
	 * Starts empty; the linked floors shown in setLinkFloor come from myTaskUploadResult.linkTasks
	 * instead.
	 */
	private List<LinkTaskFLoor> selectLinkList = new ArrayList<LinkTaskFLoor>();
	private String unitType;

	private TextView tv_set_guanlian_floor;
	private MyCheckBox mcb_guanlian_floor;

	@Override
	protected void onDestroy() {
		// Frees the player's native resources before the base class tears the activity down.
		mp.release();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before bindViews looks up views in it.
		setViewTitleAndLoad(R.layout.activity_shigongbaoyan_signed_detail);
		// Runs first, because getData builds its URL from project_task_id.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// The request is asynchronous, so the page shows the load state from BaseActivity until
		// the callback calls loadSuccess or loadNonet. Views must already be bound by then,
		// because the success path fills them.
		getData();
	}

	private void fetchIntent() {
		// Kept for confirmZiliao, which sets a result only when this equals "4".
		unitType = SpUtils.getInstance(context).get("unit_type", "");
		// If the extra is missing this is null, and the URL in getData then ends with the text
		// "null".
		project_task_id = getIntent().getStringExtra("project_task_id");
	}

	/**
	 * 获得id
	 * */
	private void bindViews() {
		// Looks up every view the page fills later; initPage uses these fields directly without
		// null checks, so the ids must exist in the layout.
		edt_note = (EditText) findViewById(R.id.edt_note);
		ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
		tv_task_des = (TextView) findViewById(R.id.tv_task_des);
		ll_code_name = (LinearLayout) findViewById(R.id.ll_code_name);
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name_excute_task);
		tv_finishtime_tag = (TextView) findViewById(R.id.tv_finishtime_tag_excute_task);
		tv_finishtime = (TextView) findViewById(R.id.tv_finishtime_excute_task);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren_excute_task);
		ll_xiezhuren = (LinearLayout) findViewById(R.id.ll_xiezhuren_excute_task);
		tv_xiezhuren_tag = (TextView) findViewById(R.id.tv_xiezhuren_tag_excute_task);
		gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren_excute_task);
		et_task_des = (EditText) findViewById(R.id.et_task_des_excute_task);

		ll_parent_pic = (LinearLayout) findViewById(R.id.ll_parent_pic_excute_task);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic_excute_task);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list_excute_task);

		ll_parent_yinpin = (LinearLayout) findViewById(R.id.ll_parent_yinpin_excute_task);
		hsv_luyin = (HorizontalScrollView) findViewById(R.id.hsv_luyin);
		ll_luyin_list = (LinearLayout) findViewById(R.id.ll_luyin_list);

		ll_parent_shipin = (LinearLayout) findViewById(R.id.ll_parent_shipin_excute_task);
		hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
		ll_luxiang_list = (LinearLayout) findViewById(R.id.ll_luxiang_list);

		tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
		ll_assign_time = (LinearLayout) findViewById(R.id.ll_assign_time);

		ll_baoyanfang_name = (LinearLayout) findViewById(R.id.ll_baoyanfang_name);
		tv_baoyanfang_name = (TextView) findViewById(R.id.tv_baoyanfang_name);
		ll_baoyan_time = (LinearLayout) findViewById(R.id.ll_baoyan_time);
		tv_baoyan_time = (TextView) findViewById(R.id.tv_baoyan_time);
		ll_excute_content = (LinearLayout) findViewById(R.id.ll_excute_content);

		ll_parent_moban_jianli = (LinearLayout) findViewById(R.id.ll_parent_moban_jianli);
		ll_moban_list_jianli = (LinearLayout) findViewById(R.id.ll_moban_list_jianli);
		lv_add_moban_jianli = (MyListView) findViewById(R.id.lv_add_moban_jianli);
		// The adapter keeps the same mobanList object, so clearing and refilling the field and
		// then calling notifyDataSetChanged updates the list on screen.
		mobanAdapter = new MobanAdapter(this, mobanList);
		lv_add_moban_jianli.setAdapter(mobanAdapter);

		ll_parent_draw = (LinearLayout) findViewById(R.id.ll_parent_draw);
		hsv_draw = (HorizontalScrollView) findViewById(R.id.hsv_draw);
		ll_draw_list = (LinearLayout) findViewById(R.id.ll_draw_list);
		fv = (FujianView) findViewById(R.id.fv);
		fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);
		fv_template = (FujianView) findViewById(R.id.fv_template);
		tv_baoyan_remark_tag = (TextView) findViewById(R.id.tv_baoyan_remark_tag);
		tv_standard = (TextView) findViewById(R.id.tv_standard);
		atfv_guidang = (AddTemplateView) findViewById(R.id.atfv_guidang);
		ll_zhuzeren_parent = (LinearLayout) findViewById(R.id.ll_zhuzeren_parent);
		ll_finishtime_parent = (LinearLayout) findViewById(R.id.ll_finishtime_parent);

		sv = (ScrollView) findViewById(R.id.sv);
		ll_guanlian_floor_parent = (LinearLayout) findViewById(R.id.ll_guanlian_floor_parent);
		mcb_guanlian_floor = (MyCheckBox) findViewById(R.id.mcb_guanlian_floor);
		tv_set_guanlian_floor = (TextView) findViewById(R.id.tv_set_guanlian_floor);
	}

	/**
	 * 绑定监听器
	 * */
	private void bindListeners() {
		// Opens the template in a web page, using the entry's mime as the URL and its name as the
		// title.
		lv_add_moban_jianli.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						BaseShowWebViewActivity.class);
				intent.putExtra("url", mobanList.get(position).mime);
				intent.putExtra("title", mobanList.get(position).name);
				startActivity(intent);
			}
		});

		// Shows the archive type name only for entries that have a template_type_id. Returning
		// true consumes the long press, so no item click fires after it.
		lv_add_moban_jianli
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						MyTaskUploadResult.InspectFile mobanBean = mobanList.get(position);
						if (!StringUtil.isNullOrEmpty(mobanBean
								.template_type_id)) {
							Util.showTextDialog(context, "归档信息",
									mobanBean.template_type_name);
						}
						return true;
					}
				});

		// Opens the acceptance standard file with its display name. initPage hides this view when
		// acceptance_standards is empty, so a click normally finds a loaded result with a path.
		tv_standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.openAllFile(context,
						myTaskUploadResult.acceptance_standards,
						myTaskUploadResult.acceptance_standards_name);
			}
		});
	}

	/**
	 * 添加图片
	 * */
	private void addPictureImageView(final TaskUploadFile file) {
		// The path is recorded before the view is built so that picPathList and the children of
		// ll_pic_list stay index-aligned. The method inflates the shared file item layout, hides
		// its text and selection marks, sets an archive badge and an upload mark, loads the
		// thumbnail, and wires the click and long-press handlers.
		picPathList.add(file.mime);
		View view = LayoutInflater.from(this).inflate(
				R.layout.base_item_file_des, null);
		final ImageView iv = (ImageView) view
				.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view
				.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_select = (ImageView) view
				.findViewById(R.id.iv_select_base_item_file_des);
		ImageView iv_left_bottom = (ImageView) view
				.findViewById(R.id.iv_left_bottom);
		// A non-empty template_type_id marks the file as archived; the badge in the lower-left
		// corner shows that.
		if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
			iv_left_bottom.setVisibility(View.VISIBLE);
			iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
		} else {
			iv_left_bottom.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		UtilLog.e("tag", "pic的高度" + view.getHeight());
		llp.rightMargin = Util.dip2px(context, 10);
		tv_des.setVisibility(View.GONE);
		if (!StringUtil.isNullOrEmpty(file.mime)) {
			if (file.mime.startsWith("http")) {
				iv_isupload.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(file.mime,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								iv.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								super.onLoadingStarted(imageUri, view);
								iv.setImageResource(R.drawable.picture_suoluetu);
							}
						});
			} else {
				iv_isupload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://" + file.mime,
						iv);
			}
		} else {
			iv_isupload.setVisibility(View.GONE);
		}
		ll_pic_list.addView(view, llp);
		// Posted so the scroll runs after the new child has been measured; scrolling right away
		// would use the row's old width and stop short of the new item.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT); // 滚动到最右边
			}
		});
		// The tag is the index of the child just added, so the third picture gets 2; the click
		// handler passes it as startIndex into picPathList.
		view.setTag(ll_pic_list.getChildCount() - 1);
		iv_select.setTag(ll_pic_list.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PicFullScreenShowActivity.class);
				Bundle bundle = new Bundle();
				int index = (Integer) v.getTag();
				// Sends the whole list so the full-screen viewer can page through every picture,
				// starting at this one; the cast works because the field is an ArrayList.
				bundle.putSerializable("imgPath", (Serializable) picPathList); // 将图片集合传进去
				bundle.putInt("startIndex", index);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Long press only shows archive information, and only for archived files; returning true
		// stops a click from also firing.
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				int position = (Integer) view.getTag();
				if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
					Util.showTextDialog(context, "归档信息",
							file.template_type_name);
				}
				return true;
			}
		});

	}

	/**
	 * 添加音频文件
	 * */
	private void addYinpinImageView(final TaskUploadFile file) {

		// Builds an audio item the same way as a picture item, but always uses a fixed recording
		// thumbnail. A click hands the file to an outside player instead of an in-app viewer.
		View view = LayoutInflater.from(this).inflate(
				R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view
				.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_select = (ImageView) view
				.findViewById(R.id.iv_select_base_item_file_des);
		ImageView iv_left_bottom = (ImageView) view
				.findViewById(R.id.iv_left_bottom);
		if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
			iv_left_bottom.setVisibility(View.VISIBLE);
			iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
		} else {
			iv_left_bottom.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.rightMargin = Util.dip2px(context, 10);
		iv.setImageResource(R.drawable.luyin_suoluetu);
		// The upload mark follows the same rule as pictures: shown only for paths starting with
		// "http".
		if (!StringUtil.isNullOrEmpty(file.mime)) {
			if (file.mime.startsWith("http")) {
				iv_isupload.setVisibility(View.VISIBLE);
			} else {
				iv_isupload.setVisibility(View.GONE);
			}
		} else {
			iv_isupload.setVisibility(View.GONE);
		}
		tv_des.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);
		ll_luyin_list.addView(view, llp);
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_luyin.fullScroll(HorizontalScrollView.FOCUS_RIGHT); // 滚动到最右边
			}
		});
		// The tag holds the item's index in ll_luyin_list, read back by the long-press handler.
		view.setTag(ll_luyin_list.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty path cannot be opened, so the user gets a toast and no intent is sent.
				if (StringUtil.isNullOrEmpty(file.mime)) {
					ToastUtils.shortgmsg(context, "当前路径为空");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A remote URL is used as it is; a local path becomes a file URI. Both are typed
				// "audio/MP3" so an audio app can claim the intent.
				if (file.mime.startsWith("http")) {
					intent.setDataAndType(Uri.parse(file.mime), "audio/MP3");
				} else {
					intent.setDataAndType(Uri.parse("file://" + file.mime),
							"audio/MP3");
				}
				Util.openSanfangIntent(context, intent);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				int position = (Integer) view.getTag();
				if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
					Util.showTextDialog(context, "归档信息",
							file.template_type_name);
				}
				return true;
			}
		});

	}

	/**
	 * 添加视频文件item view
	 * */
	private void addShipinImageView(final TaskUploadFile file) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view
				.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_select = (ImageView) view
				.findViewById(R.id.iv_select_base_item_file_des);
		ImageView iv_left_bottom = (ImageView) view
				.findViewById(R.id.iv_left_bottom);
		if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
			iv_left_bottom.setVisibility(View.VISIBLE);
			iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
		} else {
			iv_left_bottom.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.rightMargin = Util.dip2px(context, 10);
		iv.setImageResource(R.drawable.luxiang_suoluetu);
		if (!StringUtil.isNullOrEmpty(file.mime)) {
			if (file.mime.startsWith("http")) {
				iv_isupload.setVisibility(View.VISIBLE);
			} else {
				iv_isupload.setVisibility(View.GONE);
			}
		} else {
			iv_isupload.setVisibility(View.GONE);
		}
		ll_luxiang_list.addView(view, llp);
		tv_des.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a non-empty path is opened; otherwise the same empty-path toast as for
				// audio is shown.
				if (!StringUtil.isNullOrEmpty(file.mime)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (file.mime.startsWith("http")) {
						intent.setDataAndType(Uri.parse(file.mime), "video/*");
					} else {
						intent.setDataAndType(Uri.parse("file://" + file.mime),
								"video/*");
					}
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});

		// The tag read here is set further down in this same method, before it returns, so it
		// exists before any long press can arrive.
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				int position = (Integer) view.getTag();
				if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
					Util.showTextDialog(context, "归档信息",
							file.template_type_name);
				}
				return true;
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_shipin.fullScroll(HorizontalScrollView.FOCUS_RIGHT); // 滚动到最右边
			}
		});
		// Stores the index of this child in ll_luxiang_list, matching the tag rule used by the
		// other rows.
		view.setTag(ll_luxiang_list.getChildCount() - 1);
		iv_select.setVisibility(View.GONE);
	}

	/**
	 * 添加图纸文件item view
	 * */
	private void addDrawListImageView(final MyTaskUploadResult.DrawFile file) {
		// Drawing items always show the upload mark and use a fixed drawing thumbnail; unlike the
		// other rows they get no archive badge and no long-press handler.
		View view = LayoutInflater.from(this).inflate(
				R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view
				.findViewById(R.id.iv_base_item_file_des);
		final ImageView iv_isupload = (ImageView) view
				.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_select = (ImageView) view
				.findViewById(R.id.iv_select_base_item_file_des);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		UtilLog.e("tag", "pic的高度" + view.getHeight());
		llp.rightMargin = Util.dip2px(context, 10);
		tv_des.setVisibility(View.GONE);

		iv.setImageResource(R.drawable.history_draw);
		iv_select.setVisibility(View.GONE);
		iv_isupload.setVisibility(View.VISIBLE);
		ll_draw_list.addView(view, llp);
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_draw.fullScroll(HorizontalScrollView.FOCUS_RIGHT); // 滚动到最右边
			}
		});
		// Stores the child index in ll_draw_list, as the other rows do.
		view.setTag(ll_draw_list.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type code from Util.getFileType picks the viewer: 4 opens the in-app PDF
				// activity with the file and task details, 0 opens the full-screen picture viewer
				// on a one-item list, 3, 5 and 7 are passed on to Util.downAndOpenActivity with
				// the same code, and any other value sends a plain VIEW intent for the raw mime.
				int type = Util.getFileType(file.mime);
				if (type == 4) {
					Intent intent = new Intent(context,
							WorkCommunicatePDFActivity.class);
					intent.putExtra("url_path", file.mime);
					intent.putExtra("pdf_name", file.mime_name);
					if (!StringUtil.isNullOrEmpty(file.file_type + "")) {
						intent.putExtra("file_type", file.file_type + "");
					}
					if (!StringUtil.isNullOrEmpty(file.file_id + "")) {
						intent.putExtra("file_id", file.file_id);
					}
					// All three flags are sent as false, and module_type is sent as the fixed
					// value "3", so the PDF activity is opened without any of the options these
					// flags turn on.
					intent.putExtra("assign_guajie", false);
					intent.putExtra("from_measure", false);
					intent.putExtra("showguajie", false);
					// Checked because the handler can only read project_task_id from a loaded
					// result.
					if (myTaskUploadResult != null) {
						intent.putExtra("module_id",
								myTaskUploadResult.project_task_id);
					}
					intent.putExtra("module_type", "3");
					startActivity(intent);
				} else if (type == 0) {
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(file.mime);
					Intent imgintent = new Intent(context,
							PicFullScreenShowActivity.class);
					Bundle imgBundle = new Bundle();
					imgBundle.putSerializable("imgPath", urlList);
					imgBundle.putInt("startIndex", 0);
					imgintent.putExtras(imgBundle);
					startActivity(imgintent);
				} else if (type == 3) {
					Util.downAndOpenActivity(context, 3, file.mime);
				} else if (type == 5) {
					Util.downAndOpenActivity(context, 5, file.mime);
				} else if (type == 7) {
					Util.downAndOpenActivity(context, 7, file.mime);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(file.mime);
					intent.setData(content_url);
					Util.openSanfangIntent(context, intent);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * */
	private void initDatas() {
		// Reads the signed-in user's id, with an empty string as the default.
		user_id = SpUtils.getInstance(context).getString("user_id", "");

		setBaseTitle("任务详情");
	}

	/**
	 * 初始化页面数据
	 * */
	private void initPage() {
		// Runs only from the getData success path, after myTaskUploadResult has been assigned.
		// Each section is filled from the result or hidden when its data is empty; it ends by
		// scrolling to the top and setting the linked-floor row.
		if (Util.isListNotNull(myTaskUploadResult.bj_mimes)) {
			atfv_guidang.setText("建委归档表:");
			atfv_guidang.setAddVisible(View.GONE);
			atfv_guidang.setVisibility(View.VISIBLE);
			List<DefineFile> fileList = new ArrayList<DefineFile>();
			// The display name is the mime_name, followed by a space and the standard_id when one
			// is present; for example "Form" with standard "S1" gives "Form S1".
			for (MyTaskUploadResult.JianweiTemplate currentTemplate : myTaskUploadResult.bj_mimes) {
				String template_name = "";
				if (!StringUtil.isNullOrEmpty(currentTemplate.standard_id)) {
					template_name = currentTemplate.mime_name + " "
							+ currentTemplate.standard_id;
				} else {
					template_name = currentTemplate.mime_name;
				}
				DefineFile defineFile = new DefineFile();
				defineFile.name = template_name;
				defineFile.fileId = currentTemplate.bj_template_id;
				defineFile.isCanSelect = false;
				defineFile.iconResId = R.drawable.jianwei_guidang_icon;
				fileList.add(defineFile);
			}
			atfv_guidang.setData(this, fileList);
			atfv_guidang
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MyTaskUploadResult.JianweiTemplate template = myTaskUploadResult.bj_mimes
									.get(position);
							String template_name = "";
							if (!StringUtil
									.isNullOrEmpty(template.standard_id)) {
								template_name = template.mime_name + " "
										+ template.standard_id;
							} else {
								template_name = template.mime_name;
							}
							// A template with a special_modify_url and report_status 0 opens in
							// add mode, with its edit URL plus the project id and module details.
							// Every other template opens in view mode, using the result's
							// template_detail_api and its bj_mime_id.
							if (!StringUtil
									.isNullOrEmpty(template.special_modify_url)
									&& template.report_status == 0) { // 表示可编辑，新建表单
								Intent intent = new Intent(context,
										JianweiWebViewActivity.class);
								intent.putExtra("isAdd", true);
								intent.putExtra("bj_template_id",
										template.bj_template_id);
								intent.putExtra("template_name", template_name);
								intent.putExtra("url",
										template.special_modify_url);
								intent.putExtra("bj_mime_id",
										template.bj_mime_id);
								String project_id = SpUtils
										.getInstance(context).getString(
												"projectid", "");
								intent.putExtra("project_id", project_id);
								intent.putExtra("module_code",
										template.module_code);
								intent.putExtra("module_fk_id",
										project_task_id);
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										JianweiWebViewActivity.class);
								intent.putExtra("isAdd", false);
								intent.putExtra("bj_mime_id",
										template.bj_mime_id);
								intent.putExtra("template_name", template_name);
								intent.putExtra("url",
										myTaskUploadResult.template_detail_api);
								startActivity(intent);
							}
						}
					});
		} else {
			atfv_guidang.setVisibility(View.GONE);
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.acceptance_standards)) {
			tv_standard.setVisibility(View.GONE);
		}

		// Adds one drawing item per map entry, in server order.
		if (myTaskUploadResult.maps != null && myTaskUploadResult.maps.size() > 0) {
			for (MyTaskUploadResult.DrawFile drawFile : myTaskUploadResult.maps) {
				addDrawListImageView(drawFile);
			}
		}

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
			tv_baoyan_time
					.setText(TimeTools
							.parseTimeYMDHM(myTaskUploadResult.inspection_time));
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_user_name)) {
			ll_baoyanfang_name.setVisibility(View.GONE);
		} else {
			ll_baoyanfang_name.setVisibility(View.VISIBLE);
			tv_baoyanfang_name.setText(myTaskUploadResult.inspection_user_name);
		}

		tv_code_name.setText(myTaskUploadResult.code_name);
		tv_task_name.setText(myTaskUploadResult.task_name);

		// When is_finish is 0 the row shows the expected end time; otherwise it shows the real
		// finish time. Whichever time applies, the row is hidden if that time is empty.
		if (myTaskUploadResult.is_finish == 0) {
			if (!StringUtil.isNullOrEmpty(myTaskUploadResult.expected_end_time)) {
				tv_finishtime_tag.setText("预计完成时间");
				tv_finishtime.setText(TimeTools.parseTimeYMDHM(""
						+ myTaskUploadResult.expected_end_time));
				ll_finishtime_parent.setVisibility(View.VISIBLE);
			} else {
				ll_finishtime_parent.setVisibility(View.GONE);
			}
		} else {
			if (!StringUtil.isNullOrEmpty(myTaskUploadResult.real_finish_time)) {
				tv_finishtime_tag.setText("完成时间");
				tv_finishtime.setText(TimeTools.parseTimeYMDHM(""
						+ myTaskUploadResult.real_finish_time));
				ll_finishtime_parent.setVisibility(View.VISIBLE);
			} else {
				ll_finishtime_parent.setVisibility(View.GONE);
			}
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_time)) {
			ll_assign_time.setVisibility(View.GONE);
		} else {
			ll_assign_time.setVisibility(View.VISIBLE);
			tv_assign_time.setText(TimeTools
					.parseTimeYMDHM(myTaskUploadResult.assign_time));
		}

		// The result text and the inspection comment are shown in disabled edit fields, so the
		// page stays read-only.
		et_task_des.setText(myTaskUploadResult.result);
		et_task_des.setEnabled(false);

		edt_note.setText(myTaskUploadResult.inspection_comment);
		edt_note.setEnabled(false);
		netTemplateList.clear();
		if (Util.isListNotNull(myTaskUploadResult.templates)) {
			for (MyTaskUploadResult.Template template : myTaskUploadResult.templates) {
				// Templates with a null or empty mimes list add nothing to the flattened list.
				if (template.mimes == null || template.mimes.size() <= 0)
					continue;
				netTemplateList.addAll(template.mimes);
			}
		}
		// Built one entry per netTemplateList item and declared final so the long-press handler
		// below can index it by position.
		final List<DefineFile> templateFileList = new ArrayList<DefineFile>();
		if (Util.isListNotNull(myTaskUploadResult.templates)) {
			for (MyTaskUploadResult.Template.TemplateFile templateFile : netTemplateList) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = templateFile.mime;
				defineFile.name = templateFile.name;
				if (!StringUtil.isNullOrEmpty(templateFile.template_type_id)) {
					// Archived template files get the badge resource; prompt carries the archive
					// name the long press shows.
					defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
				}
				defineFile.prompt = templateFile.template_type_name;
				templateFileList.add(defineFile);
			}
		}
		fv_template
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(
							AdapterView<?> adapterView, View view,
							int position, long id) {
						DefineFile defineFile = templateFileList.get(position);
						if (!StringUtil.isNullOrEmpty(defineFile.prompt)) {
							Util.showTextDialog(context, "归档信息",
									defineFile.prompt);
						}
						return true;
					}
				});
		if (Util.isListNotNull(templateFileList)) {
			fv_template.setVisibility(View.VISIBLE);
			// The label depends on the current unit, as reported by
			// Util.isCurrentUnitIsShigongfang.
			if (Util.isCurrentUnitIsShigongfang(context)) { // 施工方
				fv_template.setText("工作表格：");
			} else {
				fv_template.setText("工作要点：");
			}
			fv_template.setData(this, templateFileList, false, false, 0);
		} else {
			fv_template.setVisibility(View.GONE);
		}

		// Routes each uploaded file by type: 1 goes to the picture row, 2 to the video row, and
		// every other value to the audio row.
		if (myTaskUploadResult.files != null && myTaskUploadResult.files.size() > 0) {
			int size = myTaskUploadResult.files.size();
			for (int i = 0; i < size; i++) {
				TaskUploadFile uploadFile = myTaskUploadResult.files.get(i);
				if (uploadFile.type == 1) {
					addPictureImageView(uploadFile);
				} else if (uploadFile.type == 2) {
					addShipinImageView(uploadFile);
				} else {
					addYinpinImageView(uploadFile);
				}
			}
		}

		// 初始化用户列表
		String zhuzerenName = "";
		List<MyTaskUploadResult.User> xiezhurenUserList = new ArrayList<MyTaskUploadResult.User>();
		// Requires users to be non-null. A type-1 user fills the single responsible-person field;
		// every other user goes to the helper grid.
		for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
			if (user.type == 1) {
				zhuzerenName = user.name;
				zhuzerenUserId = user.user_id;
			} else {
				xiezhurenUserList.add(user);
			}
		}
		if (!StringUtil.isNullOrEmpty(zhuzerenName)) {
			ll_zhuzeren_parent.setVisibility(View.VISIBLE);
			tv_zhuzeren.setText(zhuzerenName);
		} else {
			ll_zhuzeren_parent.setVisibility(View.GONE);
		}

		// With helpers present the grid gets a fresh PersonAdapter; with none, the whole helper
		// section is hidden.
		if (xiezhurenUserList.size() > 0) {
			gv_xiezhuren.setAdapter(new PersonAdapter(context,
					xiezhurenUserList));
		} else {
			ll_xiezhuren.setVisibility(View.GONE);
		}

		// Replaces a null files list with an empty one, so later code reading it gets a list.
		if (myTaskUploadResult.files == null) {
			myTaskUploadResult.files = new ArrayList<TaskUploadFile>();
		}
		List<DefineFile> fileList = new ArrayList<DefineFile>();
		// 显示回复附件列表
		if (myTaskUploadResult.replyFiles != null
				&& myTaskUploadResult.replyFiles.size() > 0) {
			fv.setVisibility(View.VISIBLE);
			for (TaskUploadFile replyfile : myTaskUploadResult.replyFiles) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = replyfile.mime;
				defineFile.name = replyfile.name;
				if (!StringUtil.isNullOrEmpty(replyfile.template_type_id)) {
					defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
				}
				fileList.add(defineFile);
			}
			fv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView,
											   View view, int position, long id) {
					TaskUploadFile defineFile =   myTaskUploadResult.replyFiles.get(position);
					if (!StringUtil.isNullOrEmpty(defineFile.template_type_id)) {
						Util.showTextDialog(context, "归档信息",
								defineFile.template_type_name);
					}
					return true;
				}
			});
		} else {
			fv.setVisibility(View.GONE);
		}
		// Called even when the view is hidden, with an empty list in that case.
		fv.setData(this, fileList, false, false, 0);
		List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
		final List<MyTaskUploadResult.InspectFile> ziliaoList = new ArrayList<MyTaskUploadResult.InspectFile>();
		// inspectFiles is split by type: everything except type 15 goes here, while type 15
		// entries feed the template list below. ziliaoList grows in step with baoyanFileList, so a
		// long-press position found in one can index the other.
		if (Util.isListNotNull(myTaskUploadResult.inspectFiles)) {
			fv_baoyanziliao.setVisibility(View.VISIBLE);
			for (MyTaskUploadResult.InspectFile replyfile : myTaskUploadResult.inspectFiles) {
				if (replyfile.type!=15) {
					ziliaoList.add(replyfile);
					DefineFile defineFile = new DefineFile();
					defineFile.mime = replyfile.mime;
					defineFile.name = replyfile.name;
					// The id is turned into a string by concatenation, because fileId holds text.
					defineFile.fileId = replyfile.task_mime_id + "";
					if (!StringUtil
							.isNullOrEmpty(replyfile.template_type_id)) {
						defineFile.leftBottomResId = R.drawable.pic_guidang_icon;
					}
					baoyanFileList.add(defineFile);
				}
			}
			fv_baoyanziliao
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								AdapterView<?> adapterView, View view,
								int position, long id) {
							MyTaskUploadResult.InspectFile mobanBean = ziliaoList
									.get(position);
							if (!StringUtil.isNullOrEmpty(mobanBean
									.template_type_id)) {
								Util.showTextDialog(context, "归档信息",
										mobanBean.template_type_name);
							}
							return true;
						}
					});

		} else {
			fv_baoyanziliao.setVisibility(View.GONE);
		}
		fv_baoyanziliao.setText("报验资料：");
		fv_baoyanziliao.setData(this, baoyanFileList, false, false, 0);

		// 加载默认的监理报验单模板
		boolean isExsitMoban = false;
		// Cleared first so repeated loads do not stack entries; isExsitMoban becomes true once any
		// type-15 file is found.
		mobanList.clear();
		if (myTaskUploadResult.inspectFiles != null
				&& myTaskUploadResult.inspectFiles.size() > 0) {
			for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
				if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
					mobanList.add(myTaskUploadResult.inspectFiles.get(i));
					isExsitMoban = true;
				}
			}
		}
		// Both the outer section and the inner list are shown, and the adapter is notified because
		// mobanList was changed in place.
		if (isExsitMoban) {
			ll_parent_moban_jianli.setVisibility(View.VISIBLE);
			ll_moban_list_jianli.setVisibility(View.VISIBLE);
			mobanAdapter.notifyDataSetChanged();
		} else {
			ll_parent_moban_jianli.setVisibility(View.GONE);
		}

		// Posted after the per-row scroll posts, so it runs after them and leaves the page at the
		// top.
		handler.post(new Runnable() {
			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP); // 滚动到最顶部
			}
		});
		setLinkFloor();
	}

	/**
	 * 设置这个任务是否关联楼层
	 */
	private void setLinkFloor() {
		// A task with linked floors shows the row with the checkbox forced on and disabled. Its
		// detail link opens the floor list in the non-editable page type, passing the linked
		// tasks; the cast assumes the list is Serializable.
		if (Util.isListNotNull(myTaskUploadResult.linkTasks)) {
			ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
			tv_set_guanlian_floor.setVisibility(View.VISIBLE);
			mcb_guanlian_floor.setStateOn(true);
			mcb_guanlian_floor.setCanUse(false);
			tv_set_guanlian_floor.setText("详情");
			tv_set_guanlian_floor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							LinkFloorListActivity.class);
					intent.putExtra("pageType",
							UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_UNEDITABLE);
					intent.putExtra("selectLinkList",
							(Serializable) myTaskUploadResult.linkTasks);
					startActivity(intent);
				}
			});
		} else {
			ll_guanlian_floor_parent.setVisibility(View.GONE);
		}
	}

	/**
	 * 右侧点击事件--进入所有任务列表
	 */
	@Override
	public void onRight2Click() {
		// Opens the list of all tasks for this project task; it reads myTaskUploadResult, so the
		// page must have loaded first.
		super.onRight2Click();
		Intent intent = new Intent(context, ExcuteTaskInfomListActivity.class);
		intent.putExtra("project_task_id", myTaskUploadResult.project_task_id);
		startActivity(intent);
	}

	/**
	 * 重新加载
	 */
	@Override
	public void onReloadClick() {
		// Starts a new request before the base class handles the reload.
		getData();
		super.onReloadClick();
	}

	/**
	 * 根据任务id获取任务详情
	 * */
	private void getData() {
		// Puts the page into its loading state; each branch of the callback leaves it through
		// loadSuccess or loadNonet.
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> headerMap = new HashMap<String, String>();
		// The token saved in preferences is sent as the Authorization header; null is the default
		// when none is stored.
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		// The task id is a path segment; for id "42" the request goes to getTaskResult/42 with
		// inspect_alone=1 as a query parameter.
		String url = ConstantUtils.getTaskResult + "/" + project_task_id;
		params.addQueryStringParameter("inspect_alone", "1");
		// An expiry of 0 turns off the xUtils response cache, so every load, including a reload,
		// reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loadNonet();
						UtilLog.e("tag", "上传的获取接口返回的数据失败" + s);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("tag", arg0.result.toString());
						try {
							// The reply must hold string fields errcode and msg. On "200", msg is
							// parsed again as JSON and its "task" string becomes the result. Any
							// other code, or a JSONException, shows the no-network state.
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (errcode.equals("200")) {
								loadSuccess();
								JSONObject msgobj = new JSONObject(msg);
								myTaskUploadResult = JsonUtils.ToGson(
										msgobj.getString("task"),
										MyTaskUploadResult.class);
								initPage();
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

	/**
	 * 确定施工单位的任务
	 * */
	private void confirmTask(final Integer project_task_id) {
		// Sends the single id wrapped in a list under "project_task_ids". On errcode "200" it
		// returns RESULT_OK with the id on the starting intent and closes; on any other code it
		// toasts the server's msg.
		List<Integer> project_task_ids = new ArrayList<Integer>();
		project_task_ids.add(project_task_id);

		// The progress dialog is dismissed in both the failure and the success callback.
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);

		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_task_ids", project_task_ids);

		try {
			// If the JSON body cannot be wrapped, the error is only printed and the POST is still
			// sent.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ConstantUtils.managerConfirmed, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (str.equals("200")) {
								ToastUtils.shortgmsg(context, "确定成功");
								Intent intent = getIntent();
								// The Integer is turned into text for the result extra; 42 becomes
								// "42".
								intent.putExtra("project_task_id",
										"" + String.valueOf((project_task_id)));
								setResult(RESULT_OK, intent);
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 对建委的资料进行确定
	 * */
	private void confirmZiliao(final String project_task_id,
			boolean isRequiredDoc) {
		// PUTs the task id with required_doc_status "2" when isRequiredDoc is true and "3"
		// otherwise. On errcode "200" it finishes the page, and it sets result code 666 with the
		// id only when unitType equals "4".
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_task_id", project_task_id);
		if (isRequiredDoc) {
			map.put("required_doc_status", "2");
		} else {
			map.put("required_doc_status", "3");
		}

		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT,
				ConstantUtils.confirmedDoc, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						loadSuccess();

						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (str.equals("200")) {
								ToastUtils.shortgmsg(context, "确定成功");
								Intent intent = new Intent();
								// For any other unit type the page finishes without setting a
								// result.
								if (unitType.equals("4")) {
									intent.putExtra("project_task_id",
											project_task_id);
									setResult(666, intent);
								}
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 模板列表适配器
	 * */
	private class MobanAdapter extends BaseListAdapter {
		/**
		 * Configured to show the html drawable while loading and on failure; getItemView does not
		 * call it.
		 */
		private BitmapUtils bitmapUtils = null;

		public MobanAdapter(Context context, List list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.html);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through the ViewHolder stored in its tag, so the child views
			// are looked up only once per row.
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_moban, null);
				viewHolder.tv_moban_name = (TextView) convertView
						.findViewById(R.id.tv_moban_name);
				viewHolder.iv_moban = (ImageView) convertView
						.findViewById(R.id.iv_moban);
				viewHolder.iv_html_sign = (ImageView) convertView
						.findViewById(R.id.iv_html_sign);
				viewHolder.iv_left_bottom = (ImageView) convertView
						.findViewById(R.id.iv_left_bottom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads mobanList directly; it is the same list object given to the constructor, so
			// its positions match the adapter's.
			viewHolder.tv_moban_name
					.setText(mobanList.get(position).name);
			viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
			if (!StringUtil.isNullOrEmpty(mobanList
					.get(position).template_type_id)) {
				viewHolder.iv_left_bottom.setVisibility(View.VISIBLE);
				viewHolder.iv_left_bottom
						.setImageResource(R.drawable.pic_guidang_icon);
			} else {
				viewHolder.iv_left_bottom.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_moban_name;
			private ImageView iv_moban, iv_html_sign, iv_left_bottom;
		}
	}

	/**
	 * A Serializable pair of a task_mime_id and a mime string.
	 */
	class DeleteFile implements Serializable {
		public String task_mime_id, mime;

		public DeleteFile(String task_mime_id, String mime) {
			this.task_mime_id = task_mime_id;
			this.mime = mime;
		}
	}

	/**
	 * 人员的gridview适配器
	 * */
	class PersonAdapter extends BaseListAdapter<MyTaskUploadResult.User> {

		/**
		 * Shows each helper's avatar from user_pic, with the people drawable while loading and on
		 * failure.
		 */
		BitmapUtils bitmapUtils;

		public PersonAdapter(Context context,
				List<MyTaskUploadResult.User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		}

		/**
		 * View.setAlpha needs API 11, which is why the NewApi lint check is suppressed.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_head_icon,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_name_base_item_head_icon);
				viewHolder.cir = (CircleImageView) convertView
						.findViewById(R.id.civ_base_item_head_icon);
				viewHolder.ll = (LinearLayout) convertView
						.findViewById(R.id.ll_parent_base_item_head_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MyTaskUploadResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.cir, user.user_pic);
			// A user whose is_finish is 0 gets a half-transparent avatar (alpha 0.5); any other
			// value shows it fully opaque.
			if (user.is_finish == 0) {
				viewHolder.cir.setAlpha(0.5f);
			} else {
				viewHolder.cir.setAlpha(1f);
			}
			viewHolder.tv.setText(user.name);
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll;
			CircleImageView cir;
			TextView tv;
		}
	}

}
