/*
 * Collects the data for a new tender on one form, then either posts it to the server or passes it
 * on to a company-selection screen. Text inputs are read only when a submit option is tapped.
 * Several values come back from other screens through onActivityResult and are held in fields: the
 * project plan, the requirement level and counts, the supervising company id, the fee figures and
 * the three image paths. The province, city and district pickers are filled by chained GET
 * requests, and the chosen district id is written to SpUtils under t_district_id, where both
 * submit paths read it back. Dates are picked as display text, checked by isLegal, and turned into
 * epoch-second strings by createTime. onCreate must call initView before initOnClik and
 * bindListeners, because both attach listeners to the views it finds.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.AreaInfo;
import com.mellania.ejianli.bean.AreaInfoDistricts;
import com.mellania.ejianli.bean.CityInfo;
import com.mellania.ejianli.bean.CityInfoCities;
import com.mellania.ejianli.bean.ProvinceInfo;
import com.mellania.ejianli.bean.ProvinceInfoProvinces;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.welvetro.maillist.SupervisionProjectQuotation;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布招标
 */
public class NewTenderActivity extends BaseActivity implements OnClickListener {

	private static final int Mars = 9;
	private static final int Moon = 8;
	/**
	 * Has the same value as the literal 15 that starts the requirements screen and is matched in
	 * onActivityResult when the level and counts are read back.
	 */
	private static final int TO_JIANLI_YAOQIU = 15;

	private RelativeLayout finishLayout;
	private RelativeLayout layout_resume_demand;
	private RelativeLayout layout_project_description;
	private LinearLayout ll_start_time, ll_end_time;
	private TextView completeTextView1;
	private RelativeLayout timeLayout_expected_time;
	private RelativeLayout timeLayout_finish_time;
	private TextView textView_estimate_start_year;
	private TextView textView_estimate_start_month;
	private TextView textView_estimate_start_day;
	private TextView textView_estimate_end_year;
	private TextView textView_estimate_end_month;
	private TextView textView_estimate_end_day;

	private TextView textView3_a;
	private TextView textView_cycle_start_year;
	private TextView textView_cycle_start_month;
	private TextView textView_cycle_start_day;
	private TextView textView_cycle_end_year;
	private TextView textView_cycle_end_month;
	private TextView textView_cycle_end_day;

	/**
	 * Option lists that getListIndex searches when a time row preselects the pickers; a null or
	 * empty list makes every lookup return index 0.
	 */
	private List<String> year;
	private List<String> month;
	private List<String> day;
	private TextView ShowDialog;

	private EditText project_name_edittext;
	private EditText project_area_edittext;
	private TextView editText_host_city;

	private EditText editText_address_detail;
	private EditText editText_project_budget;

	private Activity activity;

	private ImageView avatar, avatar1, avatar2;

	private TextView textView1;

	/**
	 * Year, month and day pickers that the two estimated-time rows move to the value currently
	 * shown in their text views.
	 */
	JournalPickerView journal_day;
	JournalPickerView journal_month;
	JournalPickerView journal_year;
	JournalPickerView journal2_day;
	JournalPickerView journal2_month;
	JournalPickerView journal2_year;

	private JournalPickerView province_textView;
	private JournalPickerView city_textView;
	JournalPickerView area_textView;
	private Intent intent;

	/**
	 * Paths of the images in slots 0, 1 and 2, in that order; null marks an empty slot, and both
	 * submit options refuse to go on unless the first three are set.
	 */
	String picturePath1, picturePath2, picturePath3, picturePath4, picturePath5, picturePath6;
	private String picturePath;
	private String imageDir;
	private Uri selectedImage;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code for the result branch that reads a Bitmap from the data extra; photoSlotIndex
	 * tracks which slot that branch fills next.
	 */
	public static final int PHOTO_RESULT = 2;
	/**
	 * Starts at 1 and grows by one for each such result; once it passes 3, further results only
	 * show the at-most-three-images toast.
	 */
	private int photoSlotIndex = 1;

	/**
	 * Set by the start and end estimated-time rows so that only one of the two is marked active at
	 * a time.
	 */
	private boolean startPickerActive = false;
	private boolean endPickerActive = false;

	private boolean cycleStartPickerActive = false;
	private boolean cycleEndPickerActive = false;
	private RelativeLayout cost_layout;
	private TextView supervision_text;

	/**
	 * REQUEST_CODE opens the company picker, and SUPERVISION_QUEST opens the fee screen, whose
	 * result is recognised by the custom result code SUPERVISION_CODE rather than RESULT_OK.
	 */
	private int RESULT_CODE = 101;
	private int REQUEST_CODE = 1;
	private int SUPER_SULTCODE = 505;
	private int SUPERVISION_CODE = 303;
	private int SUPERVISION_QUEST = 3;

	/**
	 * Parsed replies of the three location requests; the lists inside them are searched by name to
	 * find the id used for the next request down.
	 */
	private ProvinceInfo info;

	List<ProvinceInfoProvinces> Mdata;

	List<CityInfoCities> CityData;

	List<AreaInfoDistricts> MDistricts;

	private CityInfo CityInfo;

	private AreaInfo MAreaInfo;

	private CompleteDialog completeDialog;

	/**
	 * Created once and cleared before each province reply is copied in, so reopening the popup
	 * does not stack duplicate names.
	 */
	private List<String> ProvinceName = new ArrayList<String>();

	/**
	 * Replaced with a new list only when a reply has at least one city; an empty or missing list
	 * leaves the names from the previous province in place.
	 */
	private List<String> CityName;

	private List<String> AreaName;
	/**
	 * Parsed from the unit_type string in SpUtils during onCreate; it decides whether the company
	 * line is fixed or opens a picker.
	 */
	private int unit_type_value;

	/**
	 * Set either from SpUtils or from the company picker's result; both submit options stop with a
	 * toast while it is null or empty.
	 */
	private String unit_id;

	private String newTime;

	private String unit_name;

	/**
	 * Filled from the description screen's result and sent back to that screen so it can open with
	 * the current text; required before submitting.
	 */
	private String project_plan;

	/**
	 * Holds the time chosen in the date dialog between the picker's change callback and the save
	 * button.
	 */
	private String selectTime;

	/**
	 * Last names chosen in each picker; the confirm button joins them with commas, so a level that
	 * was never chosen appears as the text null.
	 */
	private String province_Name;

	private String city_Name;

	private String area_Name;
	private String district_id;
	/**
	 * Fee figures as returned by the fee screen; an empty value becomes the string 0 at submit and
	 * stays 0 afterwards, because the field itself is overwritten.
	 */
	private String total_cost;
	private String part_cost;
	/**
	 * Requirement level and per-role counts from the requirements screen; all start at 0, and a
	 * level of 0 or less blocks both submit options.
	 */
	private int zongjian_level;
	private int tj_num=0;
	private int jd_num=0;
	private int sn_num=0;
	private int jl_num=0;
	private int aq_num=0;
	private int zly_num=0;
	private TextView tender_start_date01;
	private TextView tender_end_date01;

	private TextView tender_start_date02;
	private TextView tender_end_date02;
	private LinearLayout ll_zhouqi_start_time;
	private LinearLayout ll_zhouqi_end_time;
	private String start_date;
	private String end_date;
	private LinearLayout ll_tender;
	/**
	 * Request codes for the album picker, the camera and the image-marking screen; the results of
	 * all three land in the slot named by currentSlectPicIndex.
	 */
	private static final int TO_XIANGCE = 11;
	private static final int TO_ZHAOXIANGJI = 12;
	
	private static final int TO_MARK_PIC = 13;
	/**
	 * Delete icons that become visible once their slot holds an image; tapping one empties that
	 * slot again.
	 */
	private ImageView photo_delete01,photo_delete02,photo_delete03;
	// 当前点击的图片选择器位置
	private int currentSlectPicIndex = 0;
	/**
	 * 照相存放路径
	 */
	private String curentZhaoxianjiPicPath;
	/**
	 * 项目描述跳转请求码
	 */
	private static final int TO_PROJECT_DES = 14;


	/**
	 * Restores the camera path, finds the views, chooses how the company line behaves from the
	 * saved unit type, then wires the remaining listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_tender_activity);
		// The camera output path is read back first, because the activity can be recreated while
		// the camera app is in front, and the path is needed when that result arrives.
		if (savedInstanceState != null) {
			curentZhaoxianjiPicPath = savedInstanceState
					.getString("curentZhaoxianjiPicPath");
		}
		initView();

		textView1 = (TextView) findViewById(R.id.new_tender_textView1);
		/**
		 * 获取单位类型
		 */
		String unit_type = SpUtils.getInstance(getApplicationContext()).get(
				"unit_type", null);
		// A missing or non-numeric unit_type makes parseInt throw NumberFormatException, so a
		// numeric value must be saved in SpUtils before this screen opens.
		unit_type_value = Integer.parseInt(unit_type);

		/**
		 * 获取监理公司的数据
		 */
		unit_name = SpUtils.getInstance(getApplicationContext()).getString(
				"unit_name", null);
		// With unit type 8 the company line shows the stored unit_name and unit_id comes from
		// SpUtils. For any other type the line opens the company picker, whose result under
		// REQUEST_CODE sets unit_id and the label.
		if (unit_type_value == 8) {
			textView1.setText(unit_name);
			unit_id = SpUtils.getInstance(context).getString("unit_id", "");
		} else {
			textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(NewTenderActivity.this,
							Select_SupervisionCompany.class);
					startActivityForResult(intent2, REQUEST_CODE);
				}
			});

		}
		// Both calls attach listeners to views looked up in initView, so they must stay after it.
		initOnClik();
		bindListeners();
	}

	/**
	 * Keeps the camera output path across recreation; onCreate reads it back under the same key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("curentZhaoxianjiPicPath", curentZhaoxianjiPicPath);
	}

	/**
	 * 判断时间设置是否合法
	 */
	private boolean isLegal() {
		// Checks the tender dates first, then the project-cycle dates, and stops at the first
		// problem with a toast and a false result. It returns true only when all four dates are
		// picked and each end is after its start.
		boolean state = false;
		// 判断招标日期
		Log.e("TAG",
				"判断" + tender_start_date01.getText().toString() + "--"
						+ tender_start_date02.getText().toString());
		String startTime = tender_start_date01.getText().toString().toString();
		String endTime = tender_end_date01.getText().toString();
		// A text view still holding its placeholder label means no date was picked there, because
		// showSelectTimeDialog replaces the label only on save.
		if ("开始时间".equals(startTime)) {
			ToastUtils.shortgmsg(context, "当前没有选择招标开始时间");
		} else if ("结束时间".equals(endTime)) {
			ToastUtils.shortgmsg(context, "当前没有选择招标结束时间");
		} else if (!isStartAndEndTimeLegal(startTime, endTime)) {
			ToastUtils
				.shortgmsg(this, "项目的结束时间不能早于开始时间");
		} else {
			// 判断项目周期
			String startZhouqiTime = tender_start_date02.getText().toString();
			String endZhouqiTime = tender_end_date02.getText().toString();
			if ("开始时间".equals(startZhouqiTime)) {
				ToastUtils.shortgmsg(context, "当前没有选择项目的开始时间");
			} else if ("结束时间".equals(endZhouqiTime)) {
				ToastUtils.shortgmsg(context, "当前没有选择项目结束时间");
			} else if (!isStartAndEndTimeLegal(startZhouqiTime, endZhouqiTime)) {
				ToastUtils.shortgmsg(this, "项目周期的结束时间不能早于开始时间");
			} else {
				state = true;
			}
		}

		return state;
	}

	/**
	 * 展示选择照片的对话框
	 */
	private void ShowImagePicker() {

		// The first listener picks an existing image and the second takes a new photo; their
		// results come back as TO_XIANGCE and TO_ZHAOXIANGJI, and the slot they fill was set in
		// onClick before this dialog opened.
		Util.showDialog(context, "选择图片方式？", "相册", "拍照",
				new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, TO_XIANGCE);
					}
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera needs mounted external storage, because the photo is written
						// to a file there; otherwise only a toast is shown and nothing is
						// launched.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File editFile = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + "/DCIM");
							if (!editFile.exists()) {
								editFile.mkdirs();
							}
							// The file name is built from the current time in milliseconds, so
							// each capture gets a new file under DCIM in the form 1_<millis>_.jpg.
							curentZhaoxianjiPicPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/DCIM/"
									+ "1_"
									+ System.currentTimeMillis() + "_.jpg";
							File imgFile = new File(curentZhaoxianjiPicPath);
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera app write the full image to that file,
							// which is why the result branch reads curentZhaoxianjiPicPath instead
							// of the returned intent.
							intent2.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(imgFile));
							startActivityForResult(intent2, TO_ZHAOXIANGJI);
						} else {
							Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
									Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	/**
	 * Wires every click handler except the three photo slots, which initOnClik handles; it relies
	 * on initView having set all of these views.
	 */
	private void bindListeners() {

		// 选择监理收费标准
		cost_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The fee screen works from the area, so it opens only once an area is entered;
				// the raw text is passed as the area extra.
				if (StringUtil.isNullOrEmpty(project_area_edittext.getText()
						.toString())) {
					ToastUtils.shortgmsg(NewTenderActivity.this, "请先填写面积");
				} else {
					Intent intent = new Intent(NewTenderActivity.this,
							SupervisionProjectQuotation.class);

					String area = project_area_edittext.getText().toString();
					// 将项目面积传入监理收费标准
					intent.putExtra("area", area);

					startActivityForResult(intent, SUPERVISION_QUEST);
				}
			}
		});
		// 发布招标
		completeTextView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断招标时间选择是否合法
				if (isLegal()) {
					showCompleteDialog(NewTenderActivity.this);
				}
			}
		});

		finishLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_start_time.setOnClickListener(new View.OnClickListener() {

			// Each row keeps its own counter: odd values show the picker layout and even values
			// hide it. For example, the first tap (1) shows it, the second tap (2) hides it, and
			// the third tap (3) shows it again.
			int count = 1;

			@Override
			public void onClick(View v) {
				startPickerActive = true;
				endPickerActive = false;

				// Moves each picker to the value now displayed, so the picker opens where the text
				// says; a value not found in its list falls back to index 0.
				String yearValue = textView_estimate_start_year.getText()
						.toString().trim();
				int yearSelectIndex = getListIndex(year, yearValue);
				journal_year.setSelected(yearSelectIndex);

				String monthValue = textView_estimate_start_month.getText()
						.toString().trim();
				int monthSelectIndex = getListIndex(month, monthValue);
				journal_month.setSelected(monthSelectIndex);

				String dayValue = textView_estimate_start_day.getText()
						.toString().trim();
				int daySelectIndex = getListIndex(day, dayValue);
				journal_day.setSelected(daySelectIndex);

				if (count % 2 != 0) {
					timeLayout_expected_time.setVisibility(View.VISIBLE);
					count += 1;
				} else {
					timeLayout_expected_time.setVisibility(View.GONE);
					count += 1;
				}
				Log.i("NewTender_onclick", "被点击了");

			}
		});

		ll_end_time.setOnClickListener(new View.OnClickListener() {

			int count = 1;

			@Override
			public void onClick(View v) {
				// Marks the end row active and clears the start flag, then moves the pickers to
				// the displayed end date.
				endPickerActive = true;
				startPickerActive = false;

				// 将picker设置到当前显示的预计结束时间
				String yearValue = textView_estimate_end_year.getText()
						.toString().trim();
				int yearSelectIndex = getListIndex(year, yearValue);
				journal_year.setSelected(yearSelectIndex);

				String monthValue = textView_estimate_end_month.getText()
						.toString().trim();
				int monthSelectIndex = getListIndex(month, monthValue);
				journal_month.setSelected(monthSelectIndex);

				String dayValue = textView_estimate_end_day.getText()
						.toString().trim();
				int daySelectIndex = getListIndex(day, dayValue);
				journal_day.setSelected(daySelectIndex);

				if (count % 2 != 0) {
					timeLayout_expected_time.setVisibility(View.VISIBLE);
					count += 1;
				} else {
					timeLayout_expected_time.setVisibility(View.GONE);
					count += 1;
				}

			}
		});

		// 简历需求
		layout_resume_demand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current level and counts so the requirements screen opens with what
				// was already chosen; they come back in onActivityResult under code 15.
				Intent intent = new Intent(NewTenderActivity.this,
						SupervisionDemandActivity.class);
				intent.putExtra("zongjian_level", zongjian_level);
				intent.putExtra("tj_num", tj_num);
				intent.putExtra("jd_num", jd_num);
				intent.putExtra("sn_num", sn_num);
				intent.putExtra("jl_num", jl_num);
				intent.putExtra("aq_num", aq_num);
				intent.putExtra("zly_num", zly_num);
				startActivityForResult(intent, 15);
			}
		});
		// 项目描述
		layout_project_description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(NewTenderActivity.this,
						ItemDescription.class);
				// project_plan stays null until the description screen has returned at least once.
				intent.putExtra("project_plan", project_plan);
				startActivityForResult(intent, TO_PROJECT_DES );
			}
		});
		// 省市区弹窗
		ShowDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the popup also requests the province list again.
				showPopwindow(NewTenderActivity.this);
			}
		});
		// These views are handled by the onClick switch at the end of the class rather than by
		// their own anonymous listeners.
		tender_start_date01.setOnClickListener(this);
		tender_end_date01.setOnClickListener(this);
		tender_start_date02.setOnClickListener(this);
		tender_end_date02.setOnClickListener(this);
		photo_delete01.setOnClickListener(this);
		photo_delete02.setOnClickListener(this);
		photo_delete03.setOnClickListener(this);
	}
	/***
	 * 初始化控件
	 * 
	 */
	private void initView() {
		
		// Only looks up views and attaches no listeners, so every caller has to set those
		// afterwards.
		ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
		ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
		project_name_edittext = (EditText) findViewById(R.id.new_tender_name_edittext);
		project_area_edittext = (EditText) findViewById(R.id.new_tender_area_edittext);
		supervision_text = (TextView) findViewById(R.id.new_tender_Supervision_cost_text);
		cost_layout = (RelativeLayout) findViewById(R.id.new_tender_activity_cost);
		editText_project_budget = (EditText) findViewById(R.id.new_tender_project_budget);
		completeTextView1 = (TextView) findViewById(R.id.new_tender_activity_text1);
		finishLayout = (RelativeLayout) findViewById(R.id.new_tender_activity_layout_10);
		timeLayout_expected_time = (RelativeLayout) findViewById(R.id.new_tender_expected_time_layout);
		timeLayout_finish_time = (RelativeLayout) findViewById(R.id.new_tender_finish_time_layout);
		textView3_a = (TextView) findViewById(R.id.new_tender_textView3_ss);
		// 招标拍照
		avatar = (ImageView) findViewById(R.id.new_tender_photo1);
		avatar1 = (ImageView) findViewById(R.id.new_tender_photo2);
		avatar2 = (ImageView) findViewById(R.id.new_tender_photo3);

		layout_resume_demand = (RelativeLayout) findViewById(R.id.new_tender_resume_demand);
		layout_project_description = (RelativeLayout) findViewById(R.id.new_tender_project_description);
		journal_day = (JournalPickerView) findViewById(R.id.new_tender_activity_journal_day);
		journal_month = (JournalPickerView) findViewById(R.id.new_tender_activity_journal_month);
		journal_year = (JournalPickerView) findViewById(R.id.new_tender_activity_journal_year);
		journal2_day = (JournalPickerView) findViewById(R.id.new_tender_activity_journal2_day);
		journal2_month = (JournalPickerView) findViewById(R.id.new_tender_activity_journal2_month);
		journal2_year = (JournalPickerView) findViewById(R.id.new_tender_activity_journal2_year);
		ShowDialog = (TextView) findViewById(R.id.new_tender_activity_textView_aa);

		editText_host_city = (TextView) findViewById(R.id.new_tender_host_city);
		editText_address_detail = (EditText) findViewById(R.id.new_tender_address_detail);
		tender_start_date01 = (TextView) findViewById(R.id.tender_start_date01);
		tender_end_date01 = (TextView) findViewById(R.id.tender_end_date01);
		tender_start_date02 = (TextView) findViewById(R.id.tender_start_date02);
		tender_end_date02 = (TextView) findViewById(R.id.tender_end_date02);
		ll_tender = (LinearLayout) findViewById(R.id.ll_tender);
		photo_delete01 = (ImageView) findViewById(R.id.photo_delete01);
		photo_delete02 = (ImageView) findViewById(R.id.photo_delete02);
		photo_delete03 = (ImageView) findViewById(R.id.photo_delete03);
	}

	/**
	 * Turns a picked date into seconds since the epoch, as a string. It uses the pattern with 年
	 * when the text contains that character, and yyyy-MM-dd otherwise. Text matching neither
	 * pattern prints the parse error and returns null. The parsed time is midnight in the default
	 * time zone, and the division drops milliseconds, so 86,400,000 ms becomes 86400. A null
	 * argument throws NullPointerException at contains.
	 */
	public static String createTime(String time) {
		String newTime = null;
		SimpleDateFormat formatter;
		
		if (time.contains("年")) {
			formatter = new SimpleDateFormat("yyyy年MM月dd日");
		}else{
			formatter = new SimpleDateFormat("yyyy-MM-dd");
		}
		try {
			Date d = formatter.parse(time);
			long now = (d.getTime()) / 1000;
			newTime = (now) + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;

	}

	/**
	 * 显示完成时的界面
	 * 
	 * @param context
	 */
	private void showCompleteDialog(Context context) {
		// Shows a bottom popup with three options served by one listener. Each failed check in
		// that listener returns early, which skips the final dismiss, so the popup stays open
		// while the user fixes the form.
		View view = View.inflate(context, R.layout.complete_dialog, null);
		RelativeLayout complete_textView3 = (RelativeLayout) view
				.findViewById(R.id.complete_textView3);
		RelativeLayout complete_textView2 = (RelativeLayout) view
				.findViewById(R.id.complete_textView2);
		RelativeLayout complete_textView1 = (RelativeLayout) view
				.findViewById(R.id.complete_textView1);
		// The popup spans the full screen width and wraps its height; it is focusable, so it takes
		// input while shown.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		final PopupWindow popWindow = new PopupWindow(view, width, height);
		popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		OnClickListener listener = new OnClickListener() {
			// These fields belong to the single listener instance, so values from an earlier tap
			// remain until they are overwritten.
			String project_name;
			String budget;
			String area, street;
			String t_district_id, token;
			String project_image, project_image1, project_image2;
			@Override
			public void onClick(View v) {

				// 招标开始
				String start_time = createTime(tender_start_date01.getText().toString());
				// 招标结束
				String end_time = createTime(tender_end_date01.getText().toString());
				// 项目周期开始
				String project_start_dt = createTime(tender_start_date02.getText().toString());
				// 项目周期结束
				String project_end_dt = createTime(tender_end_date02.getText().toString());

				switch (v.getId()) {

				// Does nothing except fall through to the dismiss after the switch.
				case R.id.complete_textView3:

					break;
				// Checks in this order: name, area, company, district, street, plan, budget, the
				// three images, then fee defaults and requirement level. Only then does it post
				// everything in one request.
				case R.id.complete_textView2:
					// 招标单位发布招标
					token = SpUtils.getInstance(activity).get("token", null);

					if (project_name_edittext.getText().toString().equals("")) {
						Toast.makeText(context, "请选择项目名称", Toast.LENGTH_SHORT)
								.show();
						return;

					} else {
						project_name = project_name_edittext.getText()
								.toString();
						Log.i("Newproject_name", project_name);
					}

					String math1 = project_area_edittext.getText().toString();
					// 判断面积输入是否为空
					if (math1.equals("")) {
						Toast.makeText(context, "请选择占地面积", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						area = math1;
						Log.i("Newarea", area + "");
					}
					if (StringUtil.isNullOrEmpty(unit_id)) {
						ToastUtils.shortgmsg(context, "当前的项目公司不能为空");
						return;
					}

					// 判断是否选择了区
					String storedDistrictId = SpUtils.getInstance(
							getApplicationContext()).getString(
							"t_district_id", null);
					// Read from SpUtils rather than a field. It is written there by the district
					// picker, so a value saved earlier still satisfies this check.
					if (storedDistrictId == null) {
						Toast.makeText(context, "请选择区", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						t_district_id = SpUtils.getInstance(
								getApplicationContext()).getString(
								"t_district_id", null);
						Log.i("GGSSCvvv", t_district_id + "");
						Log.i("LDDmk_d", unit_id + "");
					}
					// 判断街道信息是否为空
					if (editText_address_detail.getText().toString()
							.equals("")) {
						Toast.makeText(context, "请选择街道信息",
								Toast.LENGTH_SHORT).show();
						return;
					}
					street = editText_address_detail.getText().toString();
					Log.i("New_street", street);

					if (StringUtil.isNullOrEmpty(project_plan)) {
						Toast.makeText(context, "请填写项目计划", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (editText_project_budget.getText().toString()
							.equals("")) {
						Toast.makeText(NewTenderActivity.this.getApplication(),
								"请填写预算资金", Toast.LENGTH_SHORT).show();
						return;
					}
					budget = editText_project_budget.getText().toString();
					Log.i("Newbudget", budget);

					// A slot emptied by its delete button is null again, so removing any one image
					// blocks publishing until it is replaced.
					if (StringUtil.isNullOrEmpty(picturePath1)) {
						Toast.makeText(context, "请选择至少三张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (StringUtil.isNullOrEmpty(picturePath2)) {
						Toast.makeText(context, "请选择至少三张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (StringUtil.isNullOrEmpty(picturePath3)) {
						Toast.makeText(context, "请选择至少三张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// 判断是否选择了监理费用和监理单价
					if (StringUtil.isNullOrEmpty(total_cost)) {
						total_cost = Integer.toString(0);
					}
					if (StringUtil.isNullOrEmpty(part_cost)) {
						part_cost = Integer.toString(0);
					}
					// 判断是否选择了监理级别
					if (zongjian_level <= 0) {
						ToastUtils.shortgmsg(context, "监理要求不能为空");
						return;
					}
					Log.i("Go_ksjs", "点击了");
					// Shown before the request is sent and dismissed in both callbacks.
					final Dialog progressDialog = Util.createProgressDialog(
							context, "...");
					Util.showDialog(progressDialog, context);

					HttpUtils httpUtils1 = new HttpUtils();
					RequestParams params1 = new RequestParams();
					// The stored token is sent as the Authorization header, as in every request in
					// this class.
					params1.addHeader("Authorization", token);

					// Each value is appended to an empty string so it is sent as text; a null
					// value, such as an unparsable date, is sent as the word null.
					params1.addBodyParameter("project_name", project_name);
					params1.addBodyParameter("area", area + "");
					params1.addBodyParameter("unit_id", unit_id + "");
					params1.addBodyParameter("t_district_id", t_district_id
							+ "");
					params1.addBodyParameter("end_time", end_time + "");
					params1.addBodyParameter("street", street + "");
					params1.addBodyParameter("project_plan", project_plan + "");
					params1.addBodyParameter("start_time", start_time + "");
					// 三张图片
					params1.addBodyParameter("project_image", new File(
							picturePath1));

					// The three slot paths are uploaded as file parts named project_image,
					// project_image1 and project_image2, in slot order.
					params1.addBodyParameter("project_image1", new File(
							picturePath2));

					params1.addBodyParameter("project_image2", new File(
							picturePath3));
					params1.addBodyParameter("level", zongjian_level + "");
					params1.addBodyParameter("tj_num", tj_num + "");
					params1.addBodyParameter("sn_num", sn_num + "");
					params1.addBodyParameter("jd_num", jd_num + "");
					params1.addBodyParameter("aq_num", aq_num + "");
					params1.addBodyParameter("jl_num", jl_num + "");
					params1.addBodyParameter("zly_num", zly_num + "");
					// other_num is always sent as 0.
					params1.addBodyParameter("other_num", 0 + "");
					params1.addBodyParameter("project_start_dt",
							project_start_dt + ""); // 项目周期
					params1.addBodyParameter("project_end_dt", project_end_dt
							+ "");
					params1.addBodyParameter("budget", budget);
					params1.addBodyParameter("total_price", total_cost + "");
					params1.addBodyParameter("unit_price", part_cost + "");

					// Multipart POST to ConstantUtils.addInvitation; only a reply whose errcode is
					// 200 closes this screen.
					httpUtils1.send(HttpRequest.HttpMethod.POST, ConstantUtils.addInvitation,
							params1, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// A network failure only dismisses the progress dialog and
									// shows a toast, leaving the form as it was.
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"服务器连接不成功", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									progressDialog.dismiss();
									try {
										JSONObject json = new JSONObject(
												arg0.result);
										// errcode is compared as text, and only "200" counts as
										// success. A reply without errcode or msg throws
										// JSONException and is told as not published.
										String str = json
												.getString("errcode");
										json.getString("msg");
										Log.e("TAG", "返回码errorcode：" + str);
										if (str.equals("200")) {
											Toast.makeText(
													getApplicationContext(),
													"对外发布竞标成功",
													Toast.LENGTH_SHORT).show();
											// After a successful publish, finish returns to the
											// previous screen.
											finish();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"对外发布竞标不成功",
													Toast.LENGTH_SHORT).show();
											Toast.makeText(
													getApplicationContext(),
													"请选择日期", Toast.LENGTH_SHORT)
													.show();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(getApplicationContext(),
												"对外发布竞标不成功", Toast.LENGTH_SHORT).show();
									}
								}
							});
					break;
				// Runs largely the same checks, with the company check moved last. Instead of
				// posting, it forwards every value to Select_ItemCompany as string extras, with
				// images as paths.
				case R.id.complete_textView1:
					token = SpUtils.getInstance(activity).get("token", null);

					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", token);

					/**
					 * 判断是否有输入项目名称
					 */
					if (project_name_edittext.getText().toString().equals("")) {
						Toast.makeText(context, "请填写项目名称", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {

						project_name = project_name_edittext.getText()
								.toString();
						Log.i("Newproject_name", project_name);
					}
					// 判断面积是否填写
					String math = project_area_edittext.getText().toString().trim();
					if (math.equals("")) {
						Toast.makeText(context,
								getString(R.string.project_area),
								Toast.LENGTH_SHORT).show();
						return;

					}
					area = math;

					// 获得选择的区的id
					String savedDistrictId = SpUtils.getInstance(
							getApplicationContext()).getString(
							"t_district_id", null);

					// Same district rule as the publish branch: any id the picker saved earlier is
					// accepted.
					if (savedDistrictId == null) {
						Toast.makeText(context, "没有选择区", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						t_district_id = SpUtils.getInstance(
								getApplicationContext()).getString(
								"t_district_id", null);
						Log.i("GGSSCvvv", t_district_id + "");
					}
					// 判断是否输入了详细地址
					if (editText_address_detail.getText().toString().equals("")) {
						Toast.makeText(context,
								getString(R.string.detail_address),
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						street = editText_address_detail.getText().toString();
						Log.i("New_street", street);
					}
					if (StringUtil.isNullOrEmpty(project_plan)) {
						Toast.makeText(NewTenderActivity.this.getApplicationContext(), getString(R.string.project_describe), Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (editText_project_budget.getText().toString().equals("")) {
						Toast.makeText(context, "请写入预算资金", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						budget = editText_project_budget.getText().toString();
						Log.i("Newbudget", budget);
					}
					// 三张图片
					if (picturePath1 == null) {
						Toast.makeText(context, "请选择至少三张图片", Toast.LENGTH_SHORT)
								.show();
						return;

					}
					// Like the first slot's check, these test only for null, which is what the
					// delete buttons set.
					if (picturePath2 == null) {
						Toast.makeText(context, "请选择至少三张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (picturePath3 == null) {
						Toast.makeText(context, "请选择至少三张图片", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (StringUtil.isNullOrEmpty(total_cost)) {
						total_cost = Integer.toString(0);
					}
					if (StringUtil.isNullOrEmpty(part_cost)) {
						part_cost = Integer.toString(0);
					}
					// 判断是否选择了监理级别
					if (zongjian_level <= 0) {

						ToastUtils.shortgmsg(context, "监理要求不能为空");

						return;

					}

					if (StringUtil.isNullOrEmpty(unit_id)) {
						ToastUtils.shortgmsg(context, "当前的项目公司不能为空");
						return;
					}
					Log.i("Go_ksjs", "点击了");
					// 跳转公司界面,传递需要的数据
					Intent intent = new Intent(NewTenderActivity.this,
							Select_ItemCompany.class);
					intent.putExtra("project_name", project_name);
					intent.putExtra("area", area);
					intent.putExtra("unit_id", unit_id);
					intent.putExtra("t_district_id", t_district_id);
					intent.putExtra("end_time", end_time);
					intent.putExtra("start_time", start_time);
					intent.putExtra("project_start_dt", project_start_dt); // 项目周期
					intent.putExtra("project_end_dt", project_end_dt);
					intent.putExtra("street", street);
					intent.putExtra("project_plan", project_plan);
					intent.putExtra("project_image", picturePath1);
					intent.putExtra("project_image1", picturePath2);
					intent.putExtra("project_image2", picturePath3);
					// The level and counts are turned into strings here, while the requirements
					// screen receives them as ints.
					intent.putExtra("level", "" + zongjian_level);
					intent.putExtra("tj_num", "" + tj_num);
					intent.putExtra("sn_num", "" + sn_num);
					intent.putExtra("jd_num", "" + jd_num);
					intent.putExtra("aq_num", "" + aq_num);
					intent.putExtra("jl_num", "" + jl_num);
					intent.putExtra("zly_num", "" + zly_num);
					intent.putExtra("other_num", "" + 0);
					intent.putExtra("budget", budget);
					intent.putExtra("total_price", total_cost);
					intent.putExtra("unit_price", part_cost);
					// Started without a request code, so this screen stays underneath and gets no
					// result back.
					startActivity(intent);

					break;

				default:
					break;
				}
				// Reached only when the chosen branch did not return early.
				popWindow.dismiss();
			}
		};
		complete_textView3.setOnClickListener(listener);
		complete_textView2.setOnClickListener(listener);
		complete_textView1.setOnClickListener(listener);

		// While the popup shows, the activity window is dimmed to 0.7 alpha; the dismiss listener
		// restores it to 1.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation(
				(View) NewTenderActivity.this.findViewById(android.R.id.content),
				Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = NewTenderActivity.this.getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		NewTenderActivity.this.getWindow().setAttributes(lp);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				WindowManager.LayoutParams lp = NewTenderActivity.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				NewTenderActivity.this.getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 显示省市区的pop
	 */
	private void showPopwindow(Context context) {

		// Inflates the picker popup and rebinds the three picker fields to its new views, so the
		// loading callbacks fill the pickers of the popup now on screen.
		View view = View.inflate(context, R.layout.select_city_popupwindow,
				null);
		TextView selectTextView1 = (TextView) view
				.findViewById(R.id.select_city_popupwindow_text1);
		TextView selectTextView2 = (TextView) view
				.findViewById(R.id.btn_confirm);
		province_textView = (JournalPickerView) view
				.findViewById(R.id.province_textView);
		city_textView = (JournalPickerView) view
				.findViewById(R.id.city_textView);
		area_textView = (JournalPickerView) view
				.findViewById(R.id.area_textView);

		/* 获取省级、市级、区级列表 */
		getProvinceCityCountyList();

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		final PopupWindow popWindow = new PopupWindow(view, width, height);
		popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Confirm only updates the displayed text, for example Province,City,District; the
				// district id was already saved to SpUtils by the picker.
				case R.id.btn_confirm:
					editText_host_city.setText(province_Name + "," + city_Name
							+ "," + area_Name);
					break;
				default:
					break;
				}
				popWindow.dismiss();
			}
		};
		selectTextView1.setOnClickListener(listener);
		selectTextView2.setOnClickListener(listener);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAtLocation((View) NewTenderActivity.this
				.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = NewTenderActivity.this.getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		NewTenderActivity.this.getWindow().setAttributes(lp);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				WindowManager.LayoutParams lp = NewTenderActivity.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				NewTenderActivity.this.getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * Handles results by request code. A standalone PHOTO_RESULT check runs first, then one
	 * else-if chain covers album, camera, marking, description, requirements and company. The fee
	 * check runs last, on its own.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 相册回来,先判断是否为空
		if (resultCode == RESULT_OK && requestCode == PHOTO_RESULT) {
			Bundle extras = data.getExtras();
			if (extras != null && photoSlotIndex == 1) {
				Bitmap photo = extras.getParcelable("data"); // 获取Bitmap
				// 格式的图片数据
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				Log.i("Derere", "设置图片");
				photo_delete01.setVisibility(View.VISIBLE);
				photoSlotIndex++;
			} else if (extras != null && photoSlotIndex == 2) {
				Bitmap photo = extras.getParcelable("data"); // 获取Bitmap
				// 格式的图片数据
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);

				Log.i("Derere", "设置图片");
				avatar1.setImageBitmap(photo);
				photoSlotIndex++;
			} else if (extras != null && photoSlotIndex == 3) {
				Bitmap photo = extras.getParcelable("data"); // 获取Bitmap
				// 格式的图片数据
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				Log.i("Derere", "设置图片");
				avatar2.setImageBitmap(photo);
				photoSlotIndex++;
			} else if (extras != null && photoSlotIndex > 3) {
				Toast.makeText(getApplicationContext(), "最多上传三张图片",
						Toast.LENGTH_SHORT).show();
			}

		}
		// 相册回来
		if (resultCode == Activity.RESULT_OK && requestCode == TO_XIANGCE && data != null) {
				// 1.获取文件路径
				final String xiangceFilePath = AlbumUtils.getAlbumPath(data, context);
				// The picked item is resolved to a path by AlbumUtils. If no file exists there,
				// the method returns at once, which also skips the fee check at the end.
				final File xiangceFile = new File(xiangceFilePath);
				if (!xiangceFile.exists()) {
					ToastUtils.shortgmsg(context, "当前文件不存在或者无效");
					return;
				}
				// Asks whether to mark the image. The first listener stores the path in the
				// current slot straight away. The second sends it to BasePicMarkActivity, whose
				// result under TO_MARK_PIC fills the slot instead.
				Util.showDialog(context, "是否标记图片?", "否", "是",
						new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								/**
								 * 选择对应的图片选择器进行相关的设置
								 */
								if (currentSlectPicIndex == 0) {
									// currentSlectPicIndex 0, 1 or 2 decides which image view,
									// path field and delete icon change.
									picturePath1= xiangceFilePath;
									// 使用的是解析文件流的方法
									BitmapFactory.Options options1 = new BitmapFactory.Options();
									// inSampleSize 2 decodes at half width and half height, so a
									// 4000 by 3000 photo is shown as 2000 by 1500, a quarter of
									// the pixels. The stored path still points at the full file.
									options1.inSampleSize = 2;
									avatar.setImageBitmap(BitmapFactory
											.decodeFile(xiangceFilePath, options1));
									photo_delete01.setVisibility(View.VISIBLE);
								} else if (currentSlectPicIndex == 1) {
									picturePath2= xiangceFilePath;
									// 使用的是解析文件流的方法
									BitmapFactory.Options options2 = new BitmapFactory.Options();
									options2.inSampleSize = 2;
									avatar1.setImageBitmap(BitmapFactory
											.decodeFile(xiangceFilePath, options2));
									photo_delete02.setVisibility(View.VISIBLE);
								} else if (currentSlectPicIndex == 2) {
									picturePath3= xiangceFilePath;
									// 使用的是解析文件流的方法
									BitmapFactory.Options options3 = new BitmapFactory.Options();
									options3.inSampleSize = 2;
									avatar2.setImageBitmap(BitmapFactory
											.decodeFile(xiangceFilePath, options3));
									photo_delete03.setVisibility(View.VISIBLE);
								}
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										BasePicMarkActivity.class);
								intent.putExtra("path", xiangceFilePath);
								startActivityForResult(intent, TO_MARK_PIC);
							}
						});
				UtilLog.e("tag", "相册调用是否成功" + xiangceFilePath);
			
		} else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
			// The camera result is found through the path chosen before launch, which onCreate
			// restores if the activity was recreated. If nothing was written there, the method
			// returns without a message.
			final File imgFile = new File(curentZhaoxianjiPicPath);
			if (!imgFile.exists()) {
				return;
			}
			ToastUtils.shortgmsg(context, "拍摄成功");
			try {
				Util.showDialog(context, "是否标记图片?", "否", "是",
						new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								/**
								 * 选择对应的图片选择器进行相关的设置
								 */
								if (currentSlectPicIndex == 0) {
									picturePath1= curentZhaoxianjiPicPath;
									// 使用的是解析文件流的方法
									BitmapFactory.Options options1 = new BitmapFactory.Options();
									options1.inSampleSize = 2;
									avatar.setImageBitmap(BitmapFactory
											.decodeFile(curentZhaoxianjiPicPath, options1));
									photo_delete01.setVisibility(View.VISIBLE);
								} else if (currentSlectPicIndex == 1) {
									picturePath2= curentZhaoxianjiPicPath;
									// 使用的是解析文件流的方法
									BitmapFactory.Options options2 = new BitmapFactory.Options();
									options2.inSampleSize = 2;
									avatar1.setImageBitmap(BitmapFactory
											.decodeFile(curentZhaoxianjiPicPath, options2));
									photo_delete02.setVisibility(View.VISIBLE);
								} else if (currentSlectPicIndex == 2) {
									picturePath3= curentZhaoxianjiPicPath;
									// 使用的是解析文件流的方法
									BitmapFactory.Options options3 = new BitmapFactory.Options();
									options3.inSampleSize = 2;
									avatar2.setImageBitmap(BitmapFactory
											.decodeFile(curentZhaoxianjiPicPath, options3));
									photo_delete03.setVisibility(View.VISIBLE);
								}
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										BasePicMarkActivity.class);
								intent.putExtra("path", curentZhaoxianjiPicPath);
								startActivityForResult(intent, TO_MARK_PIC);
							}
						});
			} catch (Exception e) {
			}
			
		} else if (resultCode == Activity.RESULT_OK && requestCode == TO_MARK_PIC && data != null) {
			// Expects at least one path in picPathList and uses the first one; the slot is chosen
			// the same way as in the album and camera branches.
			List<String> picPathList = (List<String>) data
					.getSerializableExtra("picPathList");
			String path = picPathList.get(0);
			if (currentSlectPicIndex == 0) {
				picturePath1= path;
				// 使用的是解析文件流的方法
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inSampleSize = 2;
				avatar.setImageBitmap(BitmapFactory.decodeFile(
						path, options1));
				photo_delete01.setVisibility(View.VISIBLE);
			} else if (currentSlectPicIndex == 1) {
				picturePath2= path;
				// 使用的是解析文件流的方法
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inSampleSize = 2;
				avatar1.setImageBitmap(BitmapFactory.decodeFile(
						path, options2));
				photo_delete02.setVisibility(View.VISIBLE);
			} else if (currentSlectPicIndex == 2) {
				picturePath3= path;
				// 使用的是解析文件流的方法
				BitmapFactory.Options options3 = new BitmapFactory.Options();
				options3.inSampleSize = 2;
				avatar2.setImageBitmap(BitmapFactory.decodeFile(
						path, options3));
				photo_delete03.setVisibility(View.VISIBLE);
			}
		}else if (resultCode == Activity.RESULT_OK && requestCode  ==TO_PROJECT_DES) {
			//来自项目描述
			//取出数据,放在变量中
			project_plan = data.getStringExtra("project_plan");
		}else if (resultCode == Activity.RESULT_OK && requestCode  ==15) {
			//来自监理要求
			//取出数据,放在变量中
			tj_num = data.getIntExtra("tj_num",0);
			// Each count falls back to 0 when its extra is missing.
			jd_num = data.getIntExtra("jd_num",0);
			sn_num = data.getIntExtra("sn_num", 0);
			jl_num = data.getIntExtra("jl_num", 0);
			aq_num = data.getIntExtra("aq_num", 0);
			zly_num = data.getIntExtra("zly_num",0);
			// A missing level also becomes 0, which keeps both submit options blocked.
			zongjian_level = data.getIntExtra("zongjian_level",0);
			
		}else if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE) {

			// This local shadows the unit_name field, so only the label and unit_id change here.
			String unit_name = data.getStringExtra("unit_name");
			unit_id = data.getStringExtra("unit_id");

			textView1.setText(unit_name);
		}

		// 选择监理费用
		if (requestCode == SUPERVISION_QUEST
				&& resultCode == SUPERVISION_CODE) {

			// The fee screen signals success with result code SUPERVISION_CODE rather than
			// RESULT_OK.
			part_cost = data.getStringExtra("part_cost");
			total_cost = data.getStringExtra("total_cost");
			if (part_cost == null && total_cost == null) {
				supervision_text.setText("");
			} else {
				// The label shows the total, then the unit price: a total of 12 and a part of 30
				// give 12万元(30元/m²).
				supervision_text.setText(total_cost + "万元(" + part_cost
						+ "元/m²)");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断结束时间是否比开始时间晚
	 */
	private boolean isStartAndEndTimeLegal(String startTime, String endTime) {
		// Returns false only when both texts parse and the start is not before the end; if either
		// fails to parse, the error is printed and true is returned.
		boolean state = true;
		String pattern = "yyyy年MM月dd日";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date startTimeDate = sdf.parse(startTime);
			Date endTimeDate = sdf.parse(endTime);
			if (startTimeDate.getTime() >= endTimeDate.getTime()) {
				state = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	private int getListIndex(List<String> list, String value) {
		// Compares values as numbers through StringUtil.toInt rather than as text, and returns the
		// first matching index; no match, a null list or an empty list all give 0.
		int position = 0;
		if (list != null && list.size() > 0) {
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				if (StringUtil.toInt(value) == StringUtil.toInt(list.get(i))) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	private void getProvinceCityCountyList() {
		// Loads provinces for country 1 and registers the province listener. Choosing a province
		// loads its cities and registers the city listener, and choosing a city loads its
		// districts and registers the district listener. Each level is therefore usable only after
		// the level above it has been chosen.
		int country_id;
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		country_id = 1;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// country_id is sent both as a path segment and as a query parameter.
		params.addQueryStringParameter("country_id", country_id + "");
		String url = ConstantUtils.getProvinces + "/" + country_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("DDkjlkjk", "连接不成功");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("DDojhhjk", "连接成功");
						String Tag_json = arg0.result;
						Log.i("Tkjklnmjkn", Tag_json);
						Gson gson = new Gson();
						// Gson maps the reply onto ProvinceInfo; Mdata is the list the province
						// listener later searches by name.
						info = gson.fromJson(Tag_json, ProvinceInfo.class);
						Mdata = info.getMsg().getProvinces();
						// 每次打开弹窗都会重新加载,先清空旧的省份
						ProvinceName.clear();
						if (Mdata != null) {
							if (Mdata.size() > 0) {
								for (ProvinceInfoProvinces Mdata_a : Mdata) {
									ProvinceName.add(Mdata_a.getPro_name());
								}
								Log.i("Vbgdfgd", "执行到了这步");
							}
						}

						Log.i("Sjskajdask", ProvinceName.toString());
						// Even when the reply holds no provinces, the picker receives the emptied
						// list.
						province_textView.setData(ProvinceName);

					}
				});

		// send does not wait for the reply, so this logs the list as it stood before the request
		// completed.
		Log.i("Ajgsdnjsa", ProvinceName.toString());
		// Registered right away; it reads Mdata at selection time, so it searches whatever the
		// latest province reply stored.
		province_textView
				.setOnSelectListener(new JournalPickerView.onSelectListener() {

					@Override
					public void onSelect(String text) {
						province_Name = text;
						// 根据省份ID获取市的数据
						for (int i = 0; i < Mdata.size(); i++) {
							// Finds the chosen province by name and requests its cities; a name
							// that matches more than once sends one request per match.
							if (Mdata.get(i).getPro_name().equals(text)) {
								String pro_id = Mdata.get(i).getPro_id() + "";
								Log.i("Pro_jjjjjif", pro_id);
								HttpUtils httpUtils = new HttpUtils();
								final RequestParams params = new RequestParams();
								String token = SpUtils.getInstance(
										getApplicationContext()).get("token",
										null);
								params.addHeader("Authorization", token);
								params.addQueryStringParameter("pro_id", pro_id);
								// The city URL is the base string with the id appended directly,
								// with no separator added here.
								String url = ConstantUtils.getCities + pro_id;
								httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
										new RequestCallBack<String>() {

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												Log.e("TAG", "请求--province--error");
												Log.i("Tolo_ppp", "连接不成功");

											}

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												Log.e("TAG",
														"请求--province"
																+ arg0.result);
												Log.i("Tokklklkl", "连接成功");
												String string = arg0.result;
												Log.i("Lolo_jjj", string);
												Gson gson = new Gson();
												CityInfo = gson.fromJson(
														string, CityInfo.class);
												CityData = CityInfo.getMsg()
														.getCities();
												if (CityData != null) {
													if (CityData.size() > 0) {
														// A fresh list replaces CityName only when cities
														// were returned.
														CityName = new ArrayList<String>();
														for (CityInfoCities Mcitydata : CityData) {
															CityName.add(Mcitydata
																	.getCity_name());

														}

													}
												}

												if (CityData != null)
												for (CityInfoCities Mcitydata : CityData) {
													Log.e("TAG",
															"city"
																	+ Mcitydata
																			.getProvince_id()
																	+ "--"
																	+ Mcitydata
																			.getCity_id()
																	+ "--"
																	+ Mcitydata
																			.getCity_name());
												}

												// The city picker is filled with CityName, which is
												// still null if no province reply has had cities
												// yet.
												city_textView.setData(CityName);

											}
										});
							}
						}
						// Re-registered on every province choice; it reads CityData when a city is
						// chosen, so it always searches the latest city reply.
						city_textView
								.setOnSelectListener(new JournalPickerView.onSelectListener() {

									@Override
									public void onSelect(String text) {
										city_Name = text;

										// 根据城市ID获取县的数据
										for (int i = 0; i < CityData.size(); i++) {
											if (CityData.get(i).getCity_name()
													.equals(text)) {
												String city_id = CityData
														.get(i).getCity_id()
														+ "";
												Log.i("New_KKcityid", city_id);
												HttpUtils hUtils = new HttpUtils();
												final RequestParams params = new RequestParams();
												String token = SpUtils
														.getInstance(
																getApplicationContext())
														.get("token", null);

												params.addHeader(
														"Authorization", token);
												params.addQueryStringParameter(
														"city_id", city_id);
												// Districts are requested for the city id found by
												// name above.
												String url = ConstantUtils.getDistricts
														+ city_id;
												hUtils.send(
														HttpRequest.HttpMethod.GET,
														url,
														params,
														new RequestCallBack<String>() {

															@Override
															public void onFailure(
																	HttpException arg0,
																	String arg1) {
																Log.i("Qkoolikj",
																		"连接不成功");
																Log.e("TAG", "请求--city--error");
															}

															@Override
															public void onSuccess(
																	ResponseInfo<String> arg0) {
																Log.e("TAG",
																		"请求--city"
																				+ arg0.result);
																Log.i("Scdjikgfl",
																		"连接成功");
																String string = arg0.result;
																Log.i("Mjlojhgkj",
																		string);
																Gson gson = new Gson();
																MAreaInfo = gson
																		.fromJson(
																				string,
																				AreaInfo.class);
																MDistricts = MAreaInfo
																		.getMsg()
																		.getDistricts();

																if (MDistricts != null) {

																	if (MDistricts
																			.size() > 0) {
																		AreaName = new ArrayList<String>();
																		for (AreaInfoDistricts mAreaDistricts : MDistricts) {
																			AreaName.add(mAreaDistricts
																					.getDistrict_name());

																		}

																	}

																}

																// 默认选中第一个区
																if (AreaName != null
																		&& AreaName
																				.size() > 0) {
																	// This default sets area_Name and, when this reply
																	// has districts, saves the first one's id as
																	// t_district_id so it matches the name shown.
																	area_Name = AreaName
																			.get(0);
																	if (MDistricts != null
																			&& MDistricts.size() > 0) {
																		district_id = MDistricts
																				.get(0)
																				.getDistrict_id()
																				+ "";
																		SpUtils.getInstance(
																				getApplicationContext())
																				.save("t_district_id",
																						district_id);
																	}
																	// The picker is filled and moved to index 0, so it
																	// shows the same district whose id was just saved.
																	area_textView
																			.setData(AreaName);
																	area_textView
																			.setSelected(0);

																	UtilLog.e(
																			"tag",
																			"area_Name"
																					+ area_Name);
																}

															}
														});
												// Registered on every city choice; each pick saves
												// the matching district id to SpUtils, replacing the
												// default.
												area_textView
														.setOnSelectListener(new JournalPickerView.onSelectListener() {

															@Override
															public void onSelect(
																	String text) {
																area_Name = text;
																// 区的id
																for (int i = 0; i < MDistricts
																		.size(); i++) {
																	// Matches by name against the latest MDistricts; the
																	// loop does not stop at a match, so if two districts
																	// share a name the last one's id is saved.
																	if (MDistricts
																			.get(i)
																			.getDistrict_name()
																			.equals(text)) {
																		district_id = MDistricts
																				.get(i)
																				.getDistrict_id()
																				+ "";
																		// t_district_id is written here and by the default
																		// district; both submit paths read it back from SpUtils.
																		SpUtils.getInstance(
																				getApplicationContext())
																				.save("t_district_id",
																						district_id);
																		Log.e("TAG",
																				"请求--area");
																		Log.i("Newsadasdas",
																				district_id);
																	}
																}

															}
														});
											}
										}

									}
								});

					}
				});

	}

	/**
	 * Shared handler for the four date fields, the three image slots and the three delete icons.
	 * Each slot sets currentSlectPicIndex before opening the picker, so the result lands in that
	 * slot.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tender_start_date01:
			showSelectTimeDialog(tender_start_date01);
			break;
		case R.id.tender_end_date01:
			showSelectTimeDialog(tender_end_date01);
			Log.e("TAG", "点击了时间");
			break;
		case R.id.tender_start_date02:
			showSelectTimeDialog(tender_start_date02);
			break;
		case R.id.tender_end_date02:
			showSelectTimeDialog(tender_end_date02);
			Log.e("TAG", "点击了时间");
			break;
		case R.id.new_tender_photo1:

			currentSlectPicIndex = 0;
			ShowImagePicker();

			break;
		// Clearing sets the path to null, which both submit options treat as a missing image;
		// INVISIBLE keeps the icon's space in the layout.
		case R.id.photo_delete01:
			if (avatar!=null) {
				avatar.setImageBitmap(null);

			}
			picturePath1 = null;
			photo_delete01.setVisibility(View.INVISIBLE);
			break;
		case R.id.new_tender_photo2:

			currentSlectPicIndex = 1;
			ShowImagePicker();
			break;
		case R.id.photo_delete02:
			if (avatar1!=null) {
				avatar1.setImageBitmap(null);

			}
			picturePath2 = null;
			photo_delete02.setVisibility(View.INVISIBLE);
			break;
		case R.id.new_tender_photo3:

			currentSlectPicIndex = 2;
			ShowImagePicker();
			break;
		case R.id.photo_delete03:
			if (avatar2!=null) {
				avatar2.setImageBitmap(null);

			}
			picturePath3 = null;
			photo_delete03.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示时间界面
	 * 
	 * @param tv
	 */
	private void showSelectTimeDialog(final TextView tv) {
		// The dialog is shown before its window content is set; its window is then anchored at the
		// bottom and stretched to the display width.
		final AlertDialog selectTimeDialog = new AlertDialog.Builder(context)
				.create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		selectTimeDialog.show();
		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = selectTimeDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);
		tpv.setPickerType(2);
		// selectTime starts from the picker's initial value, so saving without scrolling still
		// writes a time.
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// Each change is passed through TimeTools.createTime before it is stored.
				selectTime = TimeTools.createTime(time);
			}
		});
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				// The saved text is later read by isLegal and createTime, so it has to match a
				// pattern they can parse.
				String timeStr =  TimeTools.parseTimeYmd(selectTime);
				tv.setText(timeStr);
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
			}
		});
	}

	/**
	 * Routes the three image slots to onClick; this must run after initView has found them.
	 */
	private void initOnClik() {
		avatar.setOnClickListener(this);
		avatar1.setOnClickListener(this);
		avatar2.setOnClickListener(this);
	}

}
