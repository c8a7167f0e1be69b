/*
 * Runs the screen for entering, viewing or editing one measurement area: its floor and room,
 * location, design value, left and right deviations, a list of measured spot values, and attached
 * pictures and videos. Intent extras choose the mode: with a task id it builds a new MeasureArea
 * holding spot_num empty spots and submits it with addData. Without one, getData loads the area
 * from the server and initPage fills the views, and isModify then decides between read-only and
 * editing with modifyData. The shared `area` object is the model. Text watchers write each field
 * back into it, assignMeasureDataView rebuilds the spot rows from area.spots, and onBackPressed
 * compares area.toString() with a snapshot taken after loading to decide whether to ask about
 * saving. Both submissions are Volley multipart posts with a field map, the spot values and local
 * media files, and onDestroy stores `area` in the local database keyed by its task id.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.MeasureArea;
import com.mellania.ejianli.bean.MeasureArea.File;
import com.mellania.ejianli.bean.MeasureArea.Spot;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.measure.MeasureSelectUnitActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量数据设计,添加数据
 */
public class MeasureAddInfoActivity extends BaseActivity {
	private LinearLayout ll_data;
	private ImageView iv_add_data, iv_add_picture, iv_add_luxiang;
	private EditText et_design_value;
	private LinearLayout ll_picture_list, ll_luxiang_list;
	private HorizontalScrollView hsv_picture, hsv_shipin;
	/**
	 * Filled from the intent in fetchIntent. In add mode the design value and the two deviations
	 * only prefill their inputs; after that the inputs and `area` hold the live values.
	 */
	private String title, design_value, deviate_right, deviate_left,
			actual_measure_task_id, actual_measure_area_id;
	/**
	 * Either flag switches off the floor picker; noEditable also hides every add button and clears
	 * the submit label that onRight1Click checks.
	 */
	private boolean canSelectUnit, noEditable;

	/**
	 * Request codes that onActivityResult uses to tell apart the photo picker, the floor selection
	 * screen and the picture-marking screen.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_SELECT_CENG = 2;
	private static final int TO_MARK_PIC = 3;
	/**
	 * Model shared by every handler. It is created in initDatas in add mode and replaced by the
	 * parsed server area in getData. The text watchers dereference it, so it must exist before any
	 * watched view gets text.
	 */
	private MeasureArea area;
	/**
	 * Number of empty spot rows created in add mode. When mSpot_num_bigger is 0 it is also the cap
	 * checked by the add-spot button.
	 */
	private int spot_num;
	private boolean isSaveCache = false;

	/**
	 * Kept index for index with the children of ll_picture_list: each row's tag is its position
	 * here. Entries whose mime starts with "http" are server images; the others are local paths to
	 * upload.
	 */
	private List<MeasureArea.File> pictureFileList = new ArrayList<MeasureArea.File>();// 添加的图片
	/**
	 * Holds the server videos that addShipinImageView adds; videos picked on the device go into
	 * shipinList instead, and only shipinList is uploaded.
	 */
	private List<MeasureArea.File> shipinFileList = new ArrayList<MeasureArea.File>();// 添加的视频
	private DbUtils dbUtils;
	private TextView tv_ceng;
	private EditText et_location;
	/**
	 * Its toString(), e.g. "[]" when empty, is sent as the delFiles field in modifyData.
	 */
	private List<String> deletSpotList = new ArrayList<String>();

	private ImageView iv_right_arrow;
	private boolean isSaved = false;
	private boolean isModify = false;

	/**
	 * Chooses which inputs calculateHegelvSetting shows and how spot rows are drawn. It comes from
	 * the intent and is replaced by area.formula once the server area loads.
	 */
	private int formula = 1;// 计算公式,4为合格/不合格选择
	private LinearLayout ll_wucha_parent;// 整个误差父亲
	private TextView tv_right1;// 提交
	private EditText et_left_value;// 左+
	private EditText et_right_value;// 右-
	/**
	 * 0 caps the number of spots at spot_num; any other value lets the add button append rows
	 * without limit.
	 */
	private int mSpot_num_bigger;
	private LinearLayout ll_design_value;
	/**
	 * These names are concatenated into tv_ceng's text. floor_id and room_id are copied into
	 * `area` and sent when submitting.
	 */
	private String unit_name = "";// 楼栋名称

	private String floor_id = "";
	private String floor_name = "";
	public String area_name;
	private String room_id = "";
	private String room_code = "";

	private List<LocalMedia> selectMedia = new ArrayList<LocalMedia>();
	private List<LocalMedia> shipinList = new ArrayList<LocalMedia>();// 添加的视频列表

	/**
	 * Used to post scroll requests so they run after a newly added row has been laid out.
	 */
	private Handler handler = new Handler();
	private String project_id;
	private String project_name;
	public String fname;
	/**
	 * Snapshot of area.toString() taken once loading finishes. onBackPressed treats any difference
	 * as unsaved changes.
	 */
	private String initAreaContent = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The order matters: bindViews reads noEditable from fetchIntent, and the watchers from
		// bindListeners must be attached before initDatas calls setText so that the prefilled
		// values are copied into `area` before the snapshot.
		setViewTitleAndLoad(R.layout.measure_add_info);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Defaults when an extra is absent: noEditable false, spot_num 0 (no initial rows),
		// canSelectUnit true, formula 1, mSpot_num_bigger 0, isModify false.
		noEditable = intent.getBooleanExtra("noEditable", false);

		spot_num = intent.getIntExtra("spot_num", 0);
		title = intent.getStringExtra("title");
		canSelectUnit = intent.getBooleanExtra("canSelectUnit", true);
		actual_measure_task_id = intent
				.getStringExtra("actual_measure_task_id");
		deviate_right = intent.getStringExtra("deviate_right");
		deviate_left = intent.getStringExtra("deviate_left");
		design_value = intent.getStringExtra("design_value");
		formula = intent.getIntExtra("formula", 1);
		mSpot_num_bigger = intent.getIntExtra("spot_num_bigger", 0);
		actual_measure_area_id = intent.getStringExtra("actual_measure_area_id");
		isModify = intent.getBooleanExtra("isModify", false);

		// 回填数据
		unit_name = intent.getStringExtra("unit_name");
		floor_id = intent.getStringExtra("floor_id");
		floor_name = intent.getStringExtra("floor_name");
		room_id = intent.getStringExtra("room_id");
		room_code = intent.getStringExtra("room_code");
		area_name = intent.getStringExtra("area_name");
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");

		Log.e("TAG", "MeasureAddInfoAcitivt=" + project_name);
		Log.e("TAG", "AddInfo=" + "fetchIntent=" + unit_name + "==" + floor_id
				+ "==" + floor_name + "==" + room_id + "==" + noEditable);
	}

	private void bindViews() {
		ll_data = (LinearLayout) findViewById(R.id.ll_data_measure_add_info);
		iv_add_data = (ImageView) findViewById(R.id.iv_add_data_measure_add_info);

		hsv_picture = (HorizontalScrollView) findViewById(R.id.hsv_picture);
		ll_picture_list = (LinearLayout) findViewById(R.id.ll_picture_list);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);

		hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
		ll_luxiang_list = (LinearLayout) findViewById(R.id.ll_luxiang_list);
		iv_add_luxiang = (ImageView) findViewById(R.id.iv_add_luxiang);
		tv_ceng = (TextView) findViewById(R.id.tv_ceng_measure_add_info_head);
		iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
		et_location = (EditText) findViewById(R.id.et_location_measure_add_info_head);
		et_design_value = (EditText) findViewById(R.id.et_design_value_measure_add_info_head);
		tv_right1 = (TextView) findViewById(R.id.tv_base_right1);
		et_left_value = (EditText) findViewById(R.id.et_left_value_measure_add_info_head);
		et_right_value = (EditText) findViewById(R.id.et_right_value_measure_add_info_head);
		ll_wucha_parent = (LinearLayout) findViewById(R.id.ll_wucha_parent_measure_add_info);

		ll_design_value = (LinearLayout) findViewById(R.id.ll_design_value_measure_add_info);

		// 提交状态(不能编辑,不能添加,不能修改)
		if (noEditable) {
			tv_ceng.setEnabled(false);
			iv_right_arrow.setVisibility(View.GONE);
			et_location.setEnabled(false);
			et_design_value.setEnabled(false);
			et_left_value.setEnabled(false);
			et_right_value.setEnabled(false);
			iv_add_data.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			iv_add_luxiang.setVisibility(View.GONE);
			tv_right1.setText("");
		}

	}

	private void bindListeners() {
		// Same lock as in bindViews, but driven by the caller's canSelectUnit flag, so the picker
		// can be off even on editable screens.
		if (!canSelectUnit) {
			tv_ceng.setEnabled(false);
			iv_right_arrow.setVisibility(View.GONE);
		}

		tv_ceng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The selection screen returns its unit, floor and room to onActivityResult under
				// TO_SELECT_CENG.
				Intent intent = new Intent(context,
						MeasureSelectUnitActivity.class);

				// The stored measurement_authority value decides whether the selection screen may
				// create new units.
				if (SpUtils.getInstance(MeasureAddInfoActivity.this).getInt(
						"measurement_authority", 0) == 2) {
					intent.putExtra("isCanInitUnit", true);// 可以添加楼栋
				} else {
					intent.putExtra("isCanInitUnit", false);
				}
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				intent.putExtra("INTO_TYPE", "select_ceng");
				Log.e("TAG", "MeasureAddInfoActivity=" + project_name);

				startActivityForResult(intent, TO_SELECT_CENG);
			}
		});

		// 楼层room
		tv_ceng.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Fires whenever code sets tv_ceng's text. It copies the current name fields into
				// `area` so the back-press comparison sees the new place. Empty names are skipped,
				// so they never blank out values `area` already holds.
				Log.e("TAG", "afterTextChanged=" + unit_name + "=" + floor_name
						+ "=" + room_code);
				if (EmptyUtils.isNotEmpty(unit_name)) {
					area.unit_name = unit_name;
				}
				if (EmptyUtils.isNotEmpty(floor_name)) {
					area.floor_name = floor_name;
				}
				if (EmptyUtils.isNotEmpty(room_code)) {
					area.room_code = room_code;

				}
			}
		});

		// 位置
		et_location.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each edit writes the trimmed text into `area`. addData and modifyData read
				// deviate_left and deviate_right from `area`, not from the views, so these
				// watchers are what keep the submitted deviations current.
				area.area_name = et_location.getText().toString().trim();
			}
		});
		// 设计值
		et_design_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				area.design_value = et_design_value.getText().toString().trim();
			}
		});

		// 左误差
		et_left_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				area.deviate_left = et_left_value.getText().toString().trim();
			}
		});

		// 右误差
		et_right_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				area.deviate_right = et_right_value.getText().toString().trim();
			}
		});

		iv_add_data.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Counts the existing rows; a null or empty spot list counts as 0.
				int exsitSpotLength = 0;
				if (area.spots != null && area.spots.size() > 0) {

					exsitSpotLength = area.spots.size();
				}

				Log.e("TAG", "测试测量mSpot_num_bigger=" + mSpot_num_bigger);

				// Worked case with the cap: spot_num 5 and 5 rows shows the limit toast and adds
				// nothing, while 4 rows adds a fifth. With mSpot_num_bigger nonzero the count is
				// not checked at all.
				if (mSpot_num_bigger == 0) {

					if (exsitSpotLength == spot_num) {

						Log.e("TAG", "spot_bigger为0");
						Toast.makeText(context, "不能再添加了,已经达到限制个数", Toast.LENGTH_SHORT).show();

					} else {

						area.spots.add(new Spot());
						// The whole list is rebuilt, which also renumbers the delete-button tags
						// to match the new list.
						assignMeasureDataView();
					}

				} else {
					Log.e("TAG", "spot_bigger不为0");

					area.spots.add(new Spot());
					assignMeasureDataView();
				}
			}
		});

		iv_add_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowImagePicker();

			}
		});

		iv_add_luxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ShowVideoPicker();
			}
		});
	}

	private void addShipin(final LocalMedia file) {

		// Picked videos go into shipinList, which addData and modifyData upload.
		shipinList.add(file);
		View view = LayoutInflater.from(this).inflate(
				R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view
				.findViewById(R.id.iv_isupload_base_item_file_des);
		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_des_base_item_file_des);

		ImageView iv_select = (ImageView) view
				.findViewById(R.id.iv_select_base_item_file_des);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 10f);

		iv.setImageResource(R.drawable.luxiang_suoluetu);
		iv_isupload.setVisibility(View.GONE);

		ll_luxiang_list.addView(view, params);

		iv_select.setVisibility(View.GONE);
		tv_des.setVisibility(View.GONE);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!StringUtil.isNullOrEmpty(file.getPath())) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse("file://" + file.getPath()),
							"video/*");
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});

		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				Util.showDialog(context, "是否删除？", "否", "是", null,
						new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								// The layout also holds server rows, so the picked video is found
								// in shipinList and its own row is removed from the layout.
								int index = shipinList.indexOf(file);
								ll_luxiang_list.removeView(view);
								shipinList.remove(index);

								for (int i = 0; i < ll_luxiang_list
										.getChildCount(); i++) {
									View childView = ll_luxiang_list
											.getChildAt(i);
									childView.setTag(i);
								}
							}
						});

				return true;
			}
		});

		// Posted so the scroll runs after the new row has been measured and the strip ends on the
		// newest item.
		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_shipin.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		});
		view.setTag(shipinList.size() - 1);

	}

	/**
	 * Builds the picture library's options (type, selection mode, highlight colour) and opens its
	 * picker. Its results arrive in resultCallback, which turns each item into a video row.
	 */
	private void ShowVideoPicker() {

		int type = 2;

		FunctionOptions options = new FunctionOptions.Builder()
				.setType(type)
				// 图片或视频选择，默认图片
				.setSelectMode(1)
				// 多选 or 单选
				.setCompleteColor(Color.parseColor("#c00c0d")).create();

		PictureConfig.getInstance().init(options)
				.openPhoto(this, resultCallback);
	}

	/**
	 * 获取已选择的视频
	 */
	private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
		// Multi-select results replace selectMedia, and each item is added through addShipin in
		// order. The single-item callback below does nothing, so only list results add rows.
		@Override
		public void onSelectSuccess(List<LocalMedia> resultList) {
			selectMedia = resultList;
			Log.e("tag", "" + selectMedia.size());
			for (int i = 0; i < selectMedia.size(); i++) {

				if (selectMedia != null) {

					addShipin(resultList.get(i));
				}
			}
		}

		@Override
		public void onSelectSuccess(LocalMedia media) {

		}
	};

	/**
	 * Launches the app's own photo picker. The chosen paths come back in onActivityResult as the
	 * "picker_result" string list under TO_PICK_PHOTO.
	 */
	private void ShowImagePicker() {

		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	/**
	 * Handles three results: the floor/room selection (only when RESULT_OK), picked photos, and a
	 * marked photo. The last two also need non-null data.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG", "MeasureAddInfo=" + "" + requestCode + "==" + resultCode);
		if (requestCode == TO_SELECT_CENG && resultCode == RESULT_OK) {

			// A room is kept only when both its name and its id are non-empty. Otherwise the room
			// fields are cleared so an earlier room is not sent with a new floor.
			unit_name = data.getStringExtra("unit_name");
			floor_name = data.getStringExtra("cengName");
			floor_id = data.getStringExtra("cengId");

			if (EmptyUtils.isNotEmpty(data.getStringExtra("huName"))
					&& EmptyUtils.isNotEmpty(data.getStringExtra("huId"))) {
				room_code = data.getStringExtra("huName");
				room_id = data.getStringExtra("huId");

				Log.e("TAG", "MeasurAddInfo=" + "onResult=" + floor_name + "=="
						+ floor_id + "==" + room_code + "==" + room_id);

				tv_ceng.setText(unit_name + floor_name + room_code);
			} else {
				// Worked case: unit "A", floor "3" and no room set tv_ceng to "A3". With no floor
				// either, the floor fields are cleared too and only "A" is shown.
				if (EmptyUtils.isNotEmpty(floor_name)) {
					room_code = null;
					room_id = null;
					tv_ceng.setText(unit_name + floor_name);
				} else {
					room_code = null;
					room_id = null;
					floor_name = null;
					floor_id = null;
					tv_ceng.setText(unit_name);
				}
			}
			Log.e("TAG", "MeasurAddInfo=" + "onResult=" + floor_name + "=="
					+ floor_id);

		} else if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case TO_PICK_PHOTO:
				ArrayList<String> selectPicPathList = data
						.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// A single photo triggers a question. The first listener adds the path
					// unchanged and the second opens BasePicMarkActivity, whose result comes back
					// under TO_MARK_PIC. Several photos are added directly, with no marking offer.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是",
								new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										addPictureImageView(path);
									}
								}, new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,
												BasePicMarkActivity.class);
										intent.putExtra("path", path);
										startActivityForResult(intent,
												TO_MARK_PIC);
									}
								});

					} else {
						for (String path : selectPicPathList) {
							addPictureImageView(path);

						}
					}
				}
				break;
			case TO_MARK_PIC:
				// The marking screen returns a serializable list of paths, and only its first
				// entry is added as a picture.
				List<String> picMarkPathList = (List<String>) data
						.getSerializableExtra("picPathList");
				String markPath = picMarkPathList.get(0);
				addPictureImageView(markPath);

				break;
			default:
				break;
			}
		}
	}

	private void addPictureImageView(final String picPath) {
		File file = new File();
		file.mime = picPath;
		file.type = 1;
		pictureFileList.add(file);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_task_upload, null);
		final ImageView iv = (ImageView) view
				.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view
				.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60f), Util.dip2px(context, 60f));
		params.rightMargin = Util.dip2px(context, 10f);
		if (!StringUtil.isNullOrEmpty(picPath)) {

			if (picPath.startsWith("http")) {
				iv_mark.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().loadImage(picPath,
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
				iv_mark.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://" + picPath, iv);
			}

		} else {
			iv_mark.setVisibility(View.GONE);
		}
		ll_picture_list.addView(view, params);

		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_picture.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		});
		// Set after the add, so the first picture gets tag 0, the second tag 1, and so on.
		view.setTag(pictureFileList.size() - 1);

		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(final View v) {
				new AlertDialog.Builder(context)
						.setTitle("是否删除？")
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Server images are refused with a toast. Local ones are
										// removed from the layout and the list at the same index.
										// Tags are then renumbered, e.g. removing index 1 of three
										// rows makes the former index 2 row tag 1, so the tags
										// keep matching list positions.
										int index = (Integer) v.getTag();
										File file = pictureFileList.get(index);

										if (file.mime.startsWith("http")) {
											Toast.makeText(context, "服务器图片不能删除",
													Toast.LENGTH_SHORT).show();

										} else {
											ll_picture_list.removeViewAt(index);
											pictureFileList.remove(index);
										}
										for (int i = 0; i < ll_picture_list
												.getChildCount(); i++) {
											View childView = ll_picture_list
													.getChildAt(i);
											childView.setTag(i);
										}
									}
								}).show();
				return true;
			}
		});

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes every picture path in list order plus this row's index, so the
				// full-screen viewer opens on the tapped picture and can page through the others.
				Intent intent = new Intent(context,
						PicFullScreenShowActivity.class);
				Bundle bundle = new Bundle();
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < pictureFileList.size(); i++) {
					list.add(pictureFileList.get(i).mime);
				}
				bundle.putSerializable("imgPath", (Serializable) list);
				int index = (Integer) v.getTag();
				bundle.putInt("startIndex", index);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Adds one server-listed video (type 2) from initPage to shipinFileList and ll_luxiang_list.
	 * The upload mark is shown for "http" paths, and the row's tag indexes shipinFileList.
	 */
	private void addShipinImageView(final String filePath) {
		File fileShipinFile = new File();
		fileShipinFile.mime = filePath;
		fileShipinFile.type = 2;
		shipinFileList.add(fileShipinFile);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view
				.findViewById(R.id.iv_is_upload_sign);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60f), Util.dip2px(context, 60f));
		params.rightMargin = Util.dip2px(context, 10f);

		iv.setImageResource(R.drawable.luxiang_suoluetu);
		if (!StringUtil.isNullOrEmpty(filePath)) {

			if (filePath.startsWith("http")) {
				iv_mark.setVisibility(View.VISIBLE);

			} else {
				iv_mark.setVisibility(View.GONE);
			}

		} else {
			iv_mark.setVisibility(View.GONE);
		}
		ll_luxiang_list.addView(view, params);
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_shipin.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		});
		view.setTag(shipinFileList.size() - 1);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!StringUtil.isNullOrEmpty(filePath)) {
					Intent intent = new Intent("android.intent.action.VIEW");
					if (filePath.startsWith("http")) {
						intent.setDataAndType(Uri.parse(filePath), "video/*");
					} else {
						intent.setDataAndType(Uri.parse("file://" + filePath),
								"video/*");
					}
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(final View v) {

				new AlertDialog.Builder(context)
						.setTitle("是否删除？")
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										int index = (Integer) v.getTag();
										// Server videos are refused, as server pictures are above;
										// local entries are removed from the layout and the list
										// at the tag index before the remaining tags are
										// renumbered.
										File file = shipinFileList.get(index);
										if (file.mime.startsWith("http")) {
											Toast.makeText(context, "服务器视频不能删除",
													Toast.LENGTH_SHORT).show();

										} else {
											ll_luxiang_list.removeViewAt(index);
											shipinFileList.remove(index);
										}
										for (int i = 0; i < ll_luxiang_list
												.getChildCount(); i++) {
											View childView = ll_luxiang_list
													.getChildAt(i);
											childView.setTag(i);
										}
									}
								}).show();
				return true;
			}
		});

	}

	private void initDatas() {
		// The database helper is created here and used again in onDestroy to store the area.
		dbUtils = DbUtils.create(context);
		// A task id means a new area is being added: the submit label is set, a fresh MeasureArea
		// is built, and the inputs are prefilled from the intent.
		if (!StringUtil.isNullOrEmpty(actual_measure_task_id)) {
			setRight1Text("提交");
			area = new MeasureArea();
			// A new MeasureArea may arrive without a spot list, and the add button and
			// assignMeasureDataView both need a non-null one.
			if (area.spots == null) {
				area.spots = new ArrayList<MeasureArea.Spot>();
			}
			et_left_value.setText(deviate_left);
			et_right_value.setText(deviate_right);
			if (!StringUtil.isNullOrEmpty(design_value)) {
				et_design_value.setText(design_value);
			}

			area.actual_measure_task_id = actual_measure_task_id;

			// Creates spot_num empty spots, e.g. 3 gives three blank rows; each pass rebuilds all
			// the rows.
			for (int i = 0; i < spot_num; i++) {
				area.spots.add(new Spot());
				assignMeasureDataView();
			}
			Log.e("TAG", "MeasureAddInfo=" + floor_name + "=户名=" + room_code);

			if (EmptyUtils.isNotEmpty(room_code)) {
				tv_ceng.setText(unit_name + floor_name + room_code);
			} else if (EmptyUtils.isNotEmpty(floor_name)) {
				tv_ceng.setText(unit_name + floor_name);
			} else if (EmptyUtils.isNotEmpty(unit_name)) {
				tv_ceng.setText(unit_name);
			}

			if (!StringUtil.isNullOrEmpty(area_name)) {
				// Prefills the location with the caller's last name, its trailing number raised by
				// one, e.g. "A12" becomes "A13", ready for the next area in sequence.
				et_location.setText(operateAddress(area_name));
			}

			// Taken after every setText above, whose watchers have already copied the values into
			// `area`, so leaving without edits matches the snapshot and skips the save prompt.
			initAreaContent = area.toString();

			assignMeasureDataView();

			calculateHegelvSetting();

		} else {
			// Without a task id the area is loaded from the server. isModify sets the "修改" label
			// that onRight1Click turns into modifyData; otherwise the screen is read-only and
			// adding spots is hidden.
			if (isModify) {
				setRight1Text("修改");
			} else {
				iv_add_data.setVisibility(View.GONE);
			}
			getData();

		}
		// 实测数据(不是添加过来的)
		if (StringUtil.isNullOrEmpty(actual_measure_task_id) && !isModify) {
			iv_add_picture.setVisibility(View.GONE);
			iv_add_luxiang.setVisibility(View.GONE);
		}
		setBaseTitle(title);

	}

	/********************************
	 * 根据计算公式显示设计值和误差输入项
	 ***********************************/
	private void calculateHegelvSetting() {
		// Formulas 1 and 3 show only the deviations, 2 shows both groups, 4 (pass/fail) shows
		// neither, and 5 shows only the design value. Any other value leaves the layout as
		// inflated. checkLegal reads these visibilities to decide which fields are required.
		if (formula == 1) {
			ll_design_value.setVisibility(View.GONE);
			ll_wucha_parent.setVisibility(View.VISIBLE);

		} else if (formula == 2) {
			ll_design_value.setVisibility(View.VISIBLE);
			ll_wucha_parent.setVisibility(View.VISIBLE);

		} else if (formula == 3) {
			ll_design_value.setVisibility(View.GONE);
			ll_wucha_parent.setVisibility(View.VISIBLE);

		} else if (formula == 4) {
			ll_design_value.setVisibility(View.GONE);
			ll_wucha_parent.setVisibility(View.GONE);

		} else if (formula == 5) {
			ll_design_value.setVisibility(View.VISIBLE);
			ll_wucha_parent.setVisibility(View.GONE);
		}
	}

	// 提交或者修改
	@Override
	public void onRight1Click() {
		// The action depends on the label, which initDatas sets: "提交" adds a new area and "修改"
		// updates the loaded one. Any other text does nothing.
		super.onRight1Click();
		// 添加完成
		if (tv_right1.getText().equals("提交")) {
			addData();
		} else if (tv_right1.getText().equals("修改")) {
			// 修改完成
			modifyData();
		}
	}

	/**
	 * Checks fields in order and stops at the first empty one with its own toast. The design value
	 * counts only while its group is visible, and the two deviations only while the deviation
	 * group is visible. It returns true when nothing is missing.
	 */
	private boolean checkLegal() {
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(tv_ceng.getText().toString().trim())) {
			Toast.makeText(context, "层数不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(et_location.getText().toString()
				.trim())) {
			Toast.makeText(context, "输入的地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (ll_design_value.getVisibility() == View.VISIBLE
				&& StringUtil.isNullOrEmpty(et_design_value.getText()
						.toString().trim())) {
			Toast.makeText(context, "设计值不能为空", Toast.LENGTH_SHORT).show();

		} else if (ll_wucha_parent.getVisibility() == View.VISIBLE) {
			if (StringUtil.isNullOrEmpty(et_left_value.getText().toString()
					.trim())) {
				Toast.makeText(context, "左误差不能为空", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNullOrEmpty(et_right_value.getText()
					.toString().trim())) {
				Toast.makeText(context, "右误差不能为空", Toast.LENGTH_SHORT).show();
			} else {
				isLegal = true;
			}
		} else {
			isLegal = true;
		}

		return isLegal;
	}

	// 不提醒
	private boolean checkLegalWithoutPrompt() {
		// Same order as checkLegal but without toasts, and it always requires the design value
		// whatever the visible layout.
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(tv_ceng.getText().toString().trim())) {
		} else if (StringUtil.isNullOrEmpty(et_location.getText().toString()
				.trim())) {
		} else if (StringUtil.isNullOrEmpty(et_design_value.getText()
				.toString().trim())) {
		} else {
			isLegal = true;
		}

		return isLegal;
	}

	// 添加
	private void addData() {

		// The progress dialog is built up front but shown only after every check passes; every
		// later early return dismisses it.
		final Dialog dialog = Util.createProgressDialog(context, "添加中...");
		String userID = SpUtils.getInstance(context).getString("user_id", "");
		UtilLog.e("tag", "添加时候的userID" + userID);

		Log.e("TAG", "测试测量值" + area.spots.toString() + "==" + area.spots.size()
				+ "==" + checkLegal());
		// Needs at least one spot and all required fields, otherwise the "请添加测量值" toast is shown.
		// checkLegal shows its own toast too before returning false.
		if (area.spots != null && area.spots.size() > 0 && checkLegal()) {
			// Every spot needs a value; the toast numbers spots from 1, so an empty third spot
			// reports "第3个". Formula 4 spots get the pass/fail wording instead.
			for (int i = 0; i < area.spots.size(); i++) {
				Spot spot = area.spots.get(i);
				if (StringUtil.isNullOrEmpty(spot.spot_value)) {
					if (formula == 4) {
						Toast.makeText(context, "第" + (i + 1) + "个没有选择合格还是不合格",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "第" + (i + 1) + "个测试点无值", Toast.LENGTH_SHORT)
								.show();
					}
					return;
				}
			}

			dialog.show();
			// 设计值
			area.design_value = et_design_value.getText().toString().trim();
			area.floor_id = floor_id;
			area.room_id = room_id;

			Log.e("TAG", "addData=" + area.floor_id + "==" + area.room_id);
			// 位置
			area.area_name = et_location.getText().toString().trim();

			HttpUtils http = new HttpUtils();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("actual_measure_task_id", actual_measure_task_id);
			map.put("floor_id", area.floor_id);
			map.put("room_id", area.room_id);
			map.put("area_name", area.area_name);
			map.put("design_value", area.design_value);
			// 偏差
			map.put("deviate_left", area.deviate_left);
			map.put("deviate_right", area.deviate_right);

			List<Double> spotsList = new ArrayList<Double>();
			for (Spot spot : area.spots) {
				// Values are sent as a list string, e.g. spots "1" and "2.5" give "[1.0, 2.5]". A
				// non-numeric value is reported and nothing is sent.
				try {
					spotsList.add(Double.parseDouble(spot.spot_value));
				} catch (NumberFormatException e) {
					dialog.dismiss();
					Toast.makeText(context, "测试点的值无效", Toast.LENGTH_SHORT).show();
					return;
				}

			}
			map.put("spots", spotsList.toString());

			// Only local files are uploaded: pictures whose mime does not start with "http" and
			// every locally picked video in shipinList. Server pictures already exist remotely and
			// are left out.
			List<java.io.File> list = new ArrayList<java.io.File>();

			if (pictureFileList.size() > 0) {
				for (File file : pictureFileList) {
					if (!file.mime.startsWith("http")) {

						list.add(new java.io.File(file.mime));
					}
				}

			}

			for (int i = 0; i < shipinList.size(); i++) {
				LocalMedia file = shipinList.get(i);
				if (!file.getPath().startsWith("http")) {

					list.add(new java.io.File(file.getPath()));
				}
			}

			// The stored login token goes in the Authorization header through the getHeaders
			// override below.
			final String token = SpUtils
					.getInstance(getApplicationContext()).get("token", null);
			// A new request queue is made for this single request and stopped in both the error
			// and the success callbacks.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.addActualMeasureArea,

					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mQueue.stop();
							dialog.dismiss();
							Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
						}
					}, new Response.Listener() {

						@Override
						public void onResponse(Object arg0) {
							dialog.dismiss();
							UtilLog.e("tag", "返回的结果" + arg0);
							try {
								JSONObject json = new JSONObject(arg0
										.toString());
								// Success requires errcode "200": the activity then returns
								// RESULT_OK and finishes. Any other code shows the server's msg. A
								// missing key or non-JSON body is caught and reported as "返回数据异常".
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								if ("200".equals(str)) {
									Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT)
											.show();
									setResult(RESULT_OK);
									finish();

								} else {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
							}
							mQueue.stop();
						}
					}, "addFiles", // 这个key_name填"addFiles"
					list, map) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);

		} else {
			Toast.makeText(context, "请添加测量值", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as addData but it does not run checkLegal. It posts to the update endpoint, keyed
	 * by the area id from the loaded area, and also sends delFiles.
	 */
	private void modifyData() {

		final Dialog dialog = Util.createProgressDialog(context, "修改中...");
		if (area.spots != null && area.spots.size() > 0) {
			for (int i = 0; i < area.spots.size(); i++) {
				Spot spot = area.spots.get(i);
				if (StringUtil.isNullOrEmpty(spot.spot_value)) {
					if (formula == 4) {
						Toast.makeText(context, "第" + (i + 1) + "个没有选择合格还是不合格",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "第" + (i + 1) + "个测试点无值", Toast.LENGTH_SHORT)
								.show();
					}
					return;
				}
			}

			dialog.show();
			// 设计值
			area.design_value = et_design_value.getText().toString().trim();
			area.floor_id = floor_id;
			area.room_id = room_id;
			// 位置
			area.area_name = et_location.getText().toString().trim();

			HttpUtils http = new HttpUtils();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("actual_measure_area_id", area.actual_measure_area_id);
			map.put("floor_id", area.floor_id);
			map.put("room_id", area.room_id);
			map.put("area_name", area.area_name);
			map.put("design_value", area.design_value);
			// 偏差
			map.put("deviate_left", area.deviate_left);
			map.put("deviate_right", area.deviate_right);

			// Spot checks and number parsing below work exactly as in addData, so one non-numeric
			// value blocks the whole update.
			map.put("delFiles", deletSpotList.toString());// 删除的附件id

			List<Double> spotsList = new ArrayList<Double>();
			for (Spot spot : area.spots) {
				try {
					spotsList.add(Double.parseDouble(spot.spot_value));
				} catch (NumberFormatException e) {
					dialog.dismiss();
					Toast.makeText(context, "测试点的值无效", Toast.LENGTH_SHORT).show();
					return;
				}

			}
			map.put("spots", spotsList.toString());

			List<java.io.File> list = new ArrayList<java.io.File>();

			if (pictureFileList.size() > 0) {
				for (File file : pictureFileList) {
					if (!file.mime.startsWith("http")) {

						list.add(new java.io.File(file.mime));
					}
				}

			}

			for (int i = 0; i < shipinList.size(); i++) {
				LocalMedia file = shipinList.get(i);
				if (!file.getPath().startsWith("http")) {

					list.add(new java.io.File(file.getPath()));
				}
			}

			final String token = SpUtils
					.getInstance(getApplicationContext()).get("token", null);
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.updateActualMeasureArea,

					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							mQueue.stop();
							dialog.dismiss();
							Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
						}
					}, new Response.Listener() {

						@Override
						public void onResponse(Object arg0) {
							dialog.dismiss();
							UtilLog.e("tag", "返回的结果" + arg0);
							try {
								JSONObject json = new JSONObject(arg0
										.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								if ("200".equals(str)) {
									Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT)
											.show();
									setResult(RESULT_OK);
									finish();

								} else {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
							}
							mQueue.stop();
						}
					}, "addFiles", // 这个key_name填"addFiles"
					list, map) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);

		} else {
			Toast.makeText(context, "请添加测量值", Toast.LENGTH_SHORT).show();
		}
	}

	// 获取实测区域详情
	private void getData() {
		// Loads one area by id with a GET to the base path plus "/" + actual_measure_area_id.
		// loadStart, loadSuccess and loadNonet switch the base screen's loading states.
		loadStart();

		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureArea + "/"
				+ actual_measure_area_id, params,

				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						loadNonet();

						Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", arg0.result);
							// The errcode string is parsed as an int here, unlike the string
							// compare in addData. Any code other than 200 shows the no-network
							// state.
							if (Integer.parseInt(str) == 200) {
								loadSuccess();

								// msg holds a nested JSON string whose "area" member is parsed
								// into a MeasureArea, replacing `area` before initPage reads it.
								JSONObject msgObject = new JSONObject(msg);
								area = JsonUtils.ToGson(
										msgObject.getString("area"),
										MeasureArea.class);
								initPage();

							} else {
								loadNonet();
								Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
							Toast.makeText(context, "返回数据异常", Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void initPage() {

		// The server's formula replaces the intent's before the rows are built and before
		// calculateHegelvSetting chooses which inputs to show.
		formula = area.formula;

		// The place text is built from the names passed in the intent, not from the loaded area,
		// with the same room, then floor, then unit precedence as initDatas.
		if (EmptyUtils.isNotEmpty(room_code)) {
			tv_ceng.setText(unit_name + floor_name + room_code);
		} else if (EmptyUtils.isNotEmpty(floor_name)) {
			tv_ceng.setText(unit_name + floor_name);
		} else if (EmptyUtils.isNotEmpty(unit_name)) {
			tv_ceng.setText(unit_name);
		}
		et_location.setText(area.area_name);
		if (!StringUtil.isNullOrEmpty(area.design_value)) {
			et_design_value.setText(area.design_value);

		}
		et_left_value.setText(area.deviate_left);

		et_right_value.setText(area.deviate_right);

		if (area.spots == null) {
			area.spots = new ArrayList<MeasureArea.Spot>();
		}

		// Server files with type 1 become picture rows; any other type becomes a video row.
		if (area.files != null && area.files.size() > 0) {
			for (File file : area.files) {

				if (file.type == 1) {
					addPictureImageView(file.mime);
				} else {
					addShipinImageView(file.mime);
				}
			}
		}

		initAreaContent = area.toString();// 用于判断数据是否被修改

		assignMeasureDataView();

		calculateHegelvSetting();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is tracked and consumed here so that the action happens on key-up in
		// onKeyUp. Other keys go to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			event.startTracking();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every exit once `area` exists: an existing row with the same task id is updated,
		// otherwise the area is inserted. Database errors are only printed and never stop the
		// activity from closing.
		try {
			if (area != null) {
				MeasureArea cacheArea = dbUtils
						.findFirst(Selector
								.from(MeasureArea.class)
								.where("actual_measure_task_id", "=",
										area.actual_measure_task_id));
				if (cacheArea != null) {
					dbUtils.update(area, WhereBuilder.b(
							"actual_measure_task_id", "=",
							area.actual_measure_task_id));
				} else {
					dbUtils.save(area);
				}
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Asks only when `area` differs from the snapshot. In add mode the first button submits
		// with addData and the second discards; in modify mode the first runs modifyData.
		// Read-only screens and unchanged areas just finish.
		if (area != null && !initAreaContent.equals(area.toString())) {
			if (!StringUtil.isNullOrEmpty(actual_measure_task_id)) {
				Util.showDialog(context, "是否保存添加的数据", "是", "否",
						new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								addData();
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});

			} else if (isModify) {
				Util.showDialog(context, "是否保存修改的数据", "是", "否",
						new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								modifyData();
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});

			} else {
				finish();
			}

		} else {
			finish();
		}
	}

	// 测量数据
	private void assignMeasureDataView() {
		// Rebuilds every row from area.spots. Each row's listeners hold their own Spot object, so
		// edits write straight into the model without index lookups.
		UtilLog.e("tag", "formula" + formula);
		ll_data.removeAllViews();
		if (area.spots != null && area.spots.size() > 0) {
			for (int i = 0; i < area.spots.size(); i++) {
				final Spot spot = area.spots.get(i);
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_measure_add_info, null);
				EditText et_content = (EditText) view
						.findViewById(R.id.et_content_item_measure_add_info);
				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_del_item_measure_add_info);
				LinearLayout ll_hege_state = (LinearLayout) view
						.findViewById(R.id.ll_hege_state_item_measure_add_info);
				final TextView tv_hege_state = (TextView) view
						.findViewById(R.id.tv_hege_state_item_measure_add_info);
				final TextView tv_no_hege_state = (TextView) view
						.findViewById(R.id.tv_no_hege_state_item_measure_add_info);
				final ImageView iv_hege_state = (ImageView) view
						.findViewById(R.id.iv_hege_state_item_measure_add_info);

				// The qualification icon appears only when an area is loaded from the server and
				// that spot has is_qualified set. A value of 0 shows the failing drawable and
				// anything else the passing one.
				if (!StringUtil.isNullOrEmpty(actual_measure_task_id)) {
					iv_hege_state.setVisibility(View.GONE);
				} else {
					if (StringUtil.isNullOrEmpty(spot.is_qualified)) {
						iv_hege_state.setVisibility(View.GONE);
					} else {
						iv_hege_state.setVisibility(View.VISIBLE);
						if (StringUtil.toInt(spot.is_qualified) == 0) {

							iv_hege_state
									.setBackgroundResource(R.drawable.measure_area_no_hege);
						} else {
							iv_hege_state
									.setBackgroundResource(R.drawable.measure_area_hege);
						}
					}
				}

				// 合格/不合格选择
				if (formula == 4) {
					ll_hege_state.setVisibility(View.VISIBLE);
					et_content.setVisibility(View.GONE);

					if (!StringUtil.isNullOrEmpty(spot.spot_value)) {
						if (Double.parseDouble(spot.spot_value) == 1) {// 合格
							tv_hege_state.setTextColor(getResources().getColor(
									R.color.bg_green));
							tv_no_hege_state.setTextColor(getResources()
									.getColor(R.color.font_gray));
						} else {
							tv_hege_state.setTextColor(getResources().getColor(
									R.color.font_gray));
							tv_no_hege_state.setTextColor(getResources()
									.getColor(R.color.bg_red));
						}
					} else {
						tv_hege_state.setTextColor(getResources().getColor(
								R.color.font_gray));
						tv_no_hege_state.setTextColor(getResources().getColor(
								R.color.font_gray));
					}

				} else {
					ll_hege_state.setVisibility(View.GONE);
					et_content.setVisibility(View.VISIBLE);

					if (StringUtil.isNullOrEmpty(spot.spot_value)) {
						et_content.setText("");
						et_content.setHint("请输入测量值");
					} else {
						// This text is set before the watcher below is added, so filling a row
						// does not write back into the spot.
						et_content.setText("" + spot.spot_value);
					}

				}

				// 设置不可编辑
				if (StringUtil.isNullOrEmpty(actual_measure_task_id)
						&& !isModify) {// 提交实测数据过来的可以编辑
					et_content.setEnabled(false);
					tv_hege_state.setEnabled(false);
					tv_no_hege_state.setEnabled(false);
					iv_delete.setVisibility(View.GONE);
				} else {
					et_content.setEnabled(true);
					tv_hege_state.setEnabled(true);
					tv_no_hege_state.setEnabled(true);
					iv_delete.setVisibility(View.VISIBLE);
				}

				// Tags hold the row index; after a removal the whole list is rebuilt, so the tags
				// always run 0 to size-1.
				iv_delete.setTag(i);
				iv_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						int index = (Integer) v.getTag();
						area.spots.remove(index);
						assignMeasureDataView();
					}
				});

				// 合格
				tv_hege_state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						tv_hege_state.setTextColor(getResources().getColor(
								R.color.bg_green));
						tv_no_hege_state.setTextColor(getResources().getColor(
								R.color.font_gray));
						// The pass/fail choice is kept as "1" or "0", which addData and modifyData
						// parse as numbers like any other spot value.
						spot.spot_value = "1";

					}
				});
				// 不合格
				tv_no_hege_state.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						tv_hege_state.setTextColor(getResources().getColor(
								R.color.font_gray));
						tv_no_hege_state.setTextColor(getResources().getColor(
								R.color.bg_red));
						spot.spot_value = "0";

					}
				});

				et_content.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Keeps the raw, untrimmed text; addData and modifyData later reject any
						// value that Double.parseDouble cannot read.
						spot.spot_value = s + "";
						UtilLog.e("tag", "改变之后的value" + spot.spot_value);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				params.topMargin = Util.dip2px(context, 10f);
				ll_data.addView(view, params);

			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Pairs with onKeyDown: the tracked back key is acted on here through onBackPressed and
		// its save prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MeasureAddInfoActivity.this.onBackPressed();
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * 结尾的数字整数部分加1(如 A12 -> A13, A1.5 -> A2.5),结尾没有合法数字则不变
	 */
	private static String operateAddress(String str) {
		// Collects trailing digits and dots from the end, reverses them, and increments the
		// whole-number part. Examples: "B7" gives "B8", "A09" gives "A10" (leading zeros are
		// lost), "A1.5" gives "A2.5". "Room", "A.5", "A5." and "1.2.3" (three parts) stay
		// unchanged. A number too long for a long throws before str is reassigned, so the input
		// comes back unchanged.
		try {
			String endNumberStr = "";
			String numberString = "1234567890.";

			for (int i = 1; i <= str.length(); i++) {
				String value = str.charAt(str.length() - i) + "";
				if (numberString.contains(value)) {
					endNumberStr = endNumberStr + value;
				} else {
					break;
				}

			}
			StringBuffer sb = new StringBuffer(endNumberStr);
			// The scan appended characters from the end backwards, so reversing restores their
			// order, e.g. "21" back to "12".
			endNumberStr = sb.reverse().toString();

			if (endNumberStr.equals("") || endNumberStr.startsWith(".")
					|| endNumberStr.endsWith(".")) {// 结尾没有数字,或者数字以小数点开头

			} else {

				String arr[] = endNumberStr.split("\\.");
				if (arr.length == 1) {// 如果没有小数点,加1
					// The cut point is where the trailing number begins, e.g. "A12" has length 3
					// and number "12", so the prefix is "A".
					int index = str.length() - endNumberStr.length();
					str = str.substring(0, index) + (Long.parseLong(arr[0]) + 1);
				} else if (arr.length == 2) {// 如果有小数点,整数部分加1
					int index = str.length() - endNumberStr.length();
					str = str.substring(0, index) + (Long.parseLong(arr[0]) + 1)
							+ "." + arr[1];
				}
			}
		} catch (Exception e) {

		}

		return str;
	}
}
