/*
 * Builds and submits a notice form, then returns the new notice id to the caller or, after a
 * re-measurement notice, creates a follow-up review task. Launch extras and saved preferences fill
 * the fields, and the user adds a title, content, specialty, importance level, photos, send and
 * copy recipients, a signature and sometimes an expected finish time; an attached drawing with
 * marks can arrive through a later intent. The helper screens report back through
 * onActivityResult, which writes into the shared fields that addInform later reads. The submit
 * button checks the required values first and only then calls addInform. informType picks the
 * extra task id, whether a finish time is required and what happens after a successful upload.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.MeasureArea;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class InformCommonNewActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * helper screen answered.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_SEND_PERSON = 3;
	private static final int TO_COPY_PERSON = 4;
	private static final int TO_MARK_PIC = 5;
	private static final int TO_SIGN = 6;
	private TextView tv_unit_name;
	private ImageView iv_sign;

	private ImageView iv_sign_icon;
	private TextView tv_start_time;
	private EditText et_inform_position;

	private LinearLayout ll_new_notice, ll_pause_time;

	private ImageView iv_is_up_fujian;

	private Button bt_submit;

	private EditText et_inform_title;

	private TextView tv_inform_content_tag;

	private EditText et_inform_content;

	private LinearLayout ll_important_level;

	private ImageView iv_inform_add_img;

	private HorizontalScrollView hsv_img_list;

	private LinearLayout ll_inform_img_list;

	private LinearLayout ll_inform_zhuanye;

	private HorizontalScrollView hsv_template;

	private ImageView iv_add_template;

	private ImageView iv_add_copy_to;

	private ImageView iv_add_send_to;

	private ListView lv_copy_to;

	private ListView lv_send_to;
	private TextView tv_management;
	private String token;

	/**
	 * The send and copy selections travel to and from InformCommonSelectUnitActivity as strings.
	 * The names are split on commas for display, and the ids are sent to the server as they are.
	 */
	private String sendToPersonIds = "";
	private String copyToPersonIds = "";
	private String sendToPersonNames = "";
	private String copyToPersonNames = "";

	private final int NEW_SUCCESS = 1;
	/**
	 * Kept index-aligned with upLoadFilePathList and with the thumbnails in ll_inform_img_list;
	 * each thumbnail's tag is its position in all three.
	 */
	private List<File> pictureFileList = new ArrayList<File>();
	/**
	 * Rebuilt on every submit so it holds exactly one file, the current signature image.
	 */
	private List<File> signFile = new ArrayList<File>();

	/**
	 * Importance sent as "level": 3 for the high button, 2 for medium, 1 for low, with 3 as the
	 * default.
	 */
	private int importantType = 3;

	@BindView(R.id.tv_important_h)
	TextView tvImportantH;

	@BindView(R.id.tv_important_m)
	TextView tvImportantM;

	@BindView(R.id.tv_important_l)
	TextView tvImportantL;

	/**
	 * Index of the selected child in ll_inform_zhuanye, counted from 1 because child 0 is never a
	 * choice; initDatas colours child 1 to match this default.
	 */
	private int zhuanyeType = 1;
	private List<String> upLoadFilePathList = new ArrayList<String>();
	private String projectGroupId;
	// 用于标识：0新建，1实测实量上传，2交房，3专业验收
	private int informType = 0;
	private String actual_measure_task_id;
	private String house_delivery_task_id;
	private String com_acceptance_task_id;
	private String unit_name;
	private String type;
	private String startTime;
	private String newTime;
	private String measure_task_name = "";
	private String measure_code_name = "";
	/**
	 * Received from the launching screen and used only as the body of the follow-up review task in
	 * addFuJianTask.
	 */
	private List<String> areaIds;
	private List<MeasureArea> selectArea;
	/**
	 * Holds one numbered line per selected measurement area, built in fetchIntent and placed into
	 * the prefilled content when informType is 1.
	 */
	private StringBuffer sbSelectArea = new StringBuffer("");

	/**
	 * Replaced from the current intent by getPdfData and can become null; it is drawn on the
	 * thumbnail, passed to the viewer and joined into the "marks" parameter.
	 */
	private List<GetMarks.Mark> marks = new ArrayList<GetMarks.Mark>();
	/**
	 * picPath holds the local signature image path. The submit check treats an empty value as not
	 * signed yet.
	 */
	private String pdf_name = null, url_path = null, file_id = null, file_type = null, picPath = "";
	private TextView tv_pdf_name;
	private RelativeLayout rl_suolue;
	private LinearLayout ll_pdf;
	private ImageView iv_pdf;
	/**
	 * Created on the main thread and used to post work that must run after the next layout pass.
	 */
	private Handler handler = new Handler();
	private String project_task_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initDatas, which reads type, unit_name, informType and the area text
		// collected here.
		fetchIntent();
		setViewTitleAndLoad(R.layout.inform_common);
		// Bound after the layout is loaded because the three importance views are looked up in it.
		ButterKnife.bind(this);
		// Views must be found before initDatas and bindListeners touch them.
		bindViews();
		initDatas();
		bindListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so getPdfData reads the new drawing extras and not those of the
		// first launch.
		setIntent(intent);
		// Every child of the thumbnail container is removed so the icons of the previous drawing's
		// marks are not stacked under the new ones.
		rl_suolue.removeAllViews();
		getPdfData();
	}

	private void initDatas() {
		ActivityCollector.addActivity(this);
		((TextView) ll_inform_zhuanye.getChildAt(1)).setTextColor(getResources().getColor(R.color.bg_green));
		setBaseTitle("新建通知");
		tv_unit_name.setText(unit_name);
		// A user level of 3 gets the engineer signature label; every other level gets the project
		// leader label.
		if (Integer.parseInt(type) == 3) {
			tv_management.setText("工程师（签名）:");
		} else {
			tv_management.setText("项目负责人（签名）:");
		}
		// Every task-linked notice (informType 1 to 3) shows the time row, and the submit check
		// then requires a time.
		if (informType > 0) {
			ll_pause_time.setVisibility(View.VISIBLE);
		} else {
			ll_pause_time.setVisibility(View.GONE);
		}
		// A re-measurement notice is prefilled: the content joins the code name, the task name and
		// the numbered area list.
		if (informType == 1) {
			et_inform_title.setText("实测实量不合格点整改通知");
			et_inform_content.setText(
					measure_code_name + "—" + measure_task_name + "\n需要整改重新测量的测量区是：\n" + sbSelectArea.toString());
		}
		setRight1Text("挂接图纸");
		getPdfData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Opens the drawing list in attach mode; the chosen drawing is expected to come back with
		// marks through onNewIntent.
		Intent intent = new Intent(context, DesignFileListActivity.class);
		intent.putExtra("assign_guajie", true);
		intent.putExtra("from_measure", false);
		intent.putExtra("module_type", "2");
		startActivity(intent);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Project group and token come from saved preferences, not from the intent.
		projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
		token = SpUtils.getInstance(context).getString("token", "");
		informType = intent.getIntExtra("informType", 0);
		// Only the task id that matches informType is read; the others stay null and addInform
		// sends only the matching one.
		if (informType == 2) {
			house_delivery_task_id = intent.getStringExtra("house_delivery_task_id");
		} else if (informType == 3) {
			com_acceptance_task_id = intent.getStringExtra("com_acceptance_task_id");
		} else if (informType == 1) {
			actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
		}
		unit_name = SpUtils.getInstance(context).get("unit_name", "");
		type = SpUtils.getInstance(context).get("userlevel", "");

		measure_task_name = intent.getStringExtra("measure_task_name");
		measure_code_name = intent.getStringExtra("measure_code_name");
		areaIds = (List<String>) intent.getSerializableExtra("areaIds");
		selectArea = (List<MeasureArea>) intent.getSerializableExtra("selectArea");
		if (EmptyUtils.isNotEmpty(selectArea)) {
			// Each area becomes one line, for example "1—A—F3—301—Living\n" when a room code
			// exists and "1—A—F3—Living\n" when it does not.
			for (int i = 0; i < selectArea.size(); i++) {
				sbSelectArea.append((i + 1) + "—" + selectArea.get(i).unit_name + "—" + selectArea.get(i).floor_name);
				if (EmptyUtils.isNotEmpty(selectArea.get(i).room_code)) {
					sbSelectArea.append("—" + selectArea.get(i).room_code + "—" + selectArea.get(i).area_name + "\n");
				} else {
					sbSelectArea.append("—" + selectArea.get(i).area_name + "\n");
				}
				Log.e("TAG", "整改通知append=" + sbSelectArea.toString());
			}
			Log.e("TAG", "整改通知测量区=" + selectArea.toString());
		}
	}

	private void getPdfData() {
		Intent intent = getIntent();
		// All drawing fields are overwritten on each call, so a missing extra clears the earlier
		// value.
		marks = (List<GetMarks.Mark>) intent.getSerializableExtra("marks");
		UtilLog.e("tag", "marks:" + JsonUtils.toJSonStr(marks));
		pdf_name = intent.getStringExtra("pdf_name");
		url_path = intent.getStringExtra("url_path");
		// file_id and file_type are replaced on every call together with the marks and the drawing
		// name, so they always belong to the same drawing.
		file_id = intent.getStringExtra("file_id");
		file_type = intent.getStringExtra("file_type");
		// Without a drawing name, nothing is shown or drawn and the drawing views keep their
		// current visibility.
		if (pdf_name != null) {
			tv_pdf_name.setText("" + pdf_name);
			rl_suolue.setVisibility(View.VISIBLE);
			ll_pdf.setVisibility(View.VISIBLE);
			if (marks != null && marks.size() > 0) {
				// Each mark is drawn as a small icon placed over the thumbnail.
				for (int i = 0; i < marks.size(); i++) {
					tuzhibiaozhu(marks.get(i));
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void bindViews() {

		ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);
		ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause_time);

		iv_is_up_fujian = (ImageView) findViewById(R.id.iv_is_up_fujian);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		et_inform_title = (EditText) findViewById(R.id.et_inform_title);
		tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
		et_inform_content = (EditText) findViewById(R.id.et_inform_content);
		ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_new_inform);
		iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
		hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
		ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
		ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_new_inform);
		hsv_template = (HorizontalScrollView) findViewById(R.id.hsv_template_zongjian_new_inform);
		iv_add_template = (ImageView) findViewById(R.id.iv_add_template_zongjian_new_inform);
		iv_add_copy_to = (ImageView) findViewById(R.id.iv_add_copy_to_person_zongjian_new_inform);
		iv_add_send_to = (ImageView) findViewById(R.id.iv_add_send_to_person_zongjian_new_inform);
		lv_copy_to = (ListView) findViewById(R.id.lv_copy_to_zongjian_new_inform);
		lv_send_to = (ListView) findViewById(R.id.lv_send_zongjian_new_inform);

		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		et_inform_position = (EditText) findViewById(R.id.et_inform_position);

		tv_management = (TextView) findViewById(R.id.tv_management);

		ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
		iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
		tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
		rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);

	}

	private void showTimePicker() {
		// Each call builds a new popup; only the confirm button copies the picked time into
		// startTime.
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		// Seeded with the picker's current value so confirming without scrolling still stores the
		// time shown.
		newTime = TimeTools.createTime(tpv_base.getTime());

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Every scroll of the picker updates newTime, but startTime changes only on
				// confirm.
				newTime = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (newTime != null) {
					// The field shows the time in the ZI_YMD format, while startTime keeps the raw
					// value from createTime that is sent to the server.
					tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
					startTime = newTime;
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

		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tv_start_time.setText("");
				// Clearing sets startTime to null, so a later submit is refused while the time row
				// is visible.
				startTime = null;
				pw_timepicker.dismiss();
			}
		});

		// The screen is dimmed while the popup is open, and the dismiss listener sets the alpha
		// back to 1.0.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable is set together with outside-touchable so a tap outside the popup
		// closes it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// Anchored to the view that has focus and shown at the bottom, full width.
		pw_timepicker.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(InformCommonNewActivity.this, 1.0f);
			}
		});
	}

	public void setBackGroudColor() {
		// Resets all three importance buttons to grey so that only the one tapped next is
		// coloured.
		tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_gray));
	}

	private void setImportant() {
		tvImportantH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each button stores its level and then colours itself after the reset, leaving
				// exactly one highlighted.
				importantType = 3;
				setBackGroudColor();
				tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_red));
			}
		});
		tvImportantM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				importantType = 2;
				setBackGroudColor();
				tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_orange));
			}
		});
		tvImportantL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				importantType = 1;
				setBackGroudColor();
				tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_green));
			}
		});
	}

	/**
	 * 绑定事件监听
	 */
	private void bindListeners() {
		// These four views are handled by the shared onClick switch below.
		rl_suolue.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		iv_sign.setOnClickListener(this);
		iv_inform_add_img.setOnClickListener(this);

		// Each selectable child is tagged with its own index so the click handler knows which one
		// was tapped.
		for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
			TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example, tapping child 3 sets zhuanyeType to 3, turns child 3 green and
					// greys every other child.
					int index = (int) v.getTag();
					zhuanyeType = index;
					for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
						TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
						if (i == index) {
							tv.setTextColor(getResources().getColor(R.color.bg_green));
						} else {
							tv.setTextColor(getResources().getColor(R.color.font_gray));
						}
					}
				}
			});
		}
		setImportant();
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: title, content, send-to recipients, signature, then the
				// time. The first that fails shows a toast and stops the submit.
				if (StringUtil.isNullOrEmpty(et_inform_title.getText().toString().trim())) {
					Toast.makeText(context, "通知标题不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (StringUtil.isNullOrEmpty(et_inform_content.getText().toString().trim())) {
					Toast.makeText(context, "通知内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (StringUtil.isNullOrEmpty(sendToPersonIds)) {
					Toast.makeText(context, "发送人不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (StringUtil.isNullOrEmpty(picPath)) {
					Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
					return;
				}
				// The time is required only when the time row is visible, which initDatas ties to
				// informType being above 0.
				if (ll_pause_time.getVisibility() == View.VISIBLE) {
					Log.e("TAG", "进入时间判断");
					if (StringUtil.isNullOrEmpty(startTime)) {
						Toast.makeText(context, "您还没有选择时间", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				addInform();

			}
		});

		iv_add_send_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current send and copy selections so the picker can show them;
				// isFromSend tells it which list is being edited.
				Intent intent = new Intent(context, InformCommonSelectUnitActivity.class);
				intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
				intent.putExtra("sendToPersonIds", sendToPersonIds);
				intent.putExtra("copyToPersonIds", copyToPersonIds);
				intent.putExtra("sendToPersonNames", sendToPersonNames);
				intent.putExtra("copyToPersonNames", copyToPersonNames);
				intent.putExtra("informType", informType);
				intent.putExtra("isFromSend", true);
				startActivityForResult(intent, TO_SEND_PERSON);
				UtilLog.e("tag", "发送的--" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---"
						+ copyToPersonIds + "name " + copyToPersonNames + "projectid "
						+ SpUtils.getInstance(context).getString("project_group_id", ""));

			}
		});
		iv_add_copy_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same picker as for the send list, opened with isFromSend false. Both answers go
				// to one shared branch in onActivityResult.
				Intent intent = new Intent(context, InformCommonSelectUnitActivity.class);
				intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
				intent.putExtra("sendToPersonIds", sendToPersonIds);
				intent.putExtra("copyToPersonIds", copyToPersonIds);
				intent.putExtra("sendToPersonNames", sendToPersonNames);
				intent.putExtra("copyToPersonNames", copyToPersonNames);
				intent.putExtra("informType", informType);
				intent.putExtra("isFromSend", false);
				startActivityForResult(intent, TO_COPY_PERSON);
				UtilLog.e("tag", "抄送的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds
						+ "name " + copyToPersonNames);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_start_time:
				showTimePicker();
				break;
			case R.id.rl_suolue:
				// This preference is saved before the viewer opens and is meant to be read by
				// WorkCommunicatePDFActivity.
				SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
				Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
				intent.putExtra("url_path", url_path);
				intent.putExtra("pdf_name", pdf_name);
				// The viewer opens read-only with the current marks; file_id and file_type are
				// added only when they are present.
				intent.putExtra("marks", (Serializable) marks);
				intent.putExtra("module_type", "2");
				if (file_id != null) {
					intent.putExtra("file_id", file_id);
				}
				if (file_type != null) {
					intent.putExtra("file_type", file_type);
				}
				intent.putExtra("assign_guajie", false);
				intent.putExtra("is_only_look", true);
				startActivity(intent);
				break;

			case R.id.iv_sign:
				getSignature();
				break;
			case R.id.iv_inform_add_img:
				ShowImagePicker();
				break;
			default:
				break;
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
	}

	private void addInform() {
		// A local token is read from preferences on each submit and shadows the field for the
		// header below.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// The part names pair with allFileList by position: "file" carries the photo attachments
		// and "sign" carries the signature image.
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("file");
		fileValueList.add("sign");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<File>();
		// Upload files are built from the path list, so thumbnails deleted earlier are left out.
		for (String path : upLoadFilePathList) {
			uploadFileList.add(new File(path));
		}
		allFileList.add(uploadFileList);
		UtilLog.e("tag", "" + upLoadFilePathList.toString());
		signFile.clear();
		// picPath is known to be non-empty here because the submit check stops an empty value
		// first.
		signFile.add(new File(picPath));
		allFileList.add(signFile);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("project_group_id", projectGroupId);
		params.put("title", "" + et_inform_title.getText().toString().trim());
		params.put("specialty", "" + zhuanyeType);
		params.put("type", "" + informType);
		params.put("level", "" + importantType);
		params.put("reciveUnitId", "" + sendToPersonIds);
		params.put("unitCCIds", "" + copyToPersonIds);
		params.put("content", "" + et_inform_content.getText().toString().trim());
		// Mark ids are joined with commas, for example ids 7, 9 and 12 give "7,9,12". An empty
		// list leaves markdata null, and null is what gets put.
		if (marks != null) {
			String markdata = null;
			for (int i = 0; i < marks.size(); i++) {
				if (markdata == null) {
					markdata = marks.get(i).mime_mark_id;
				} else {
					markdata = markdata + "," + marks.get(i).mime_mark_id;
				}
			}
			params.put("marks", markdata);
		}
		// Only task-linked notices send the expected finish time and the id of their own task
		// type.
		if (informType > 0) {
			params.put("expect_finish_time", startTime);
			if (informType == 2) {
				params.put("house_delivery_task_id", house_delivery_task_id);
			} else if (informType == 1) {
				params.put("actual_measure_task_id", actual_measure_task_id);
			} else if (informType == 3) {
				params.put("com_acceptance_task_id", com_acceptance_task_id);
			}
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		// A new queue is made for this single request and stopped in both the success and the
		// error callback.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.addExtraNoticeAndSign,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mQueue.stop();
						dialog.dismiss();
						UtilLog.e("tag", error.toString());
						Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
					}
				}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				mQueue.stop();
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// Success is the string "200" in errcode, and msg then holds the payload. Any
					// other code shows msg as a toast and the form stays open.
					if ("200".equals(str)) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
						// A re-measurement notice goes on to create the review task; every other
						// type returns the new notice id to the caller through the launching
						// intent and closes.
						if (informType == 1) {
							addFuJianTask();
						} else {
							NoticeBean noticeBean = JsonUtils.ToGson(msg, NoticeBean.class);
							Intent intent = getIntent();
							UtilLog.e("tag", "extra_notice_id" + noticeBean.extra_notice_id);
							intent.putExtra("notice_id", noticeBean.extra_notice_id);
							setResult(RESULT_OK, intent);
							finish();
						}

					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, fileValueList, allFileList, params) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The token read at the start of addInform is sent as the Authorization header.
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
	}

	/**
	 * Gson target for the msg payload of a successful submit; only the new notice id is read.
	 */
	public class NoticeBean implements Serializable {
		public String extra_notice_id;

	}

	private void addFuJianTask() {
		// With no area ids, nothing is sent and the activity stays open after the success toast.
		if (areaIds.size() > 0) {
			final Dialog dialog = Util.createProgressDialog(context, "请求中...");
			dialog.show();
			String token = SpUtils.getInstance(InformCommonNewActivity.this).get("token", null);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("actual_measure_task_id", actual_measure_task_id);
			map.put("expect_time", startTime);
			map.put("assign_comment", "" + et_inform_content.getText().toString().trim());
			// The body is JSON built by Gson, so areaIds goes out as a JSON array of strings.
			map.put("areaIds", areaIds);
			Gson gson = new Gson();
			try {
				params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
			} catch (Exception e) {
			}
			// Posts the review task with the same expected time and content as the notice just
			// uploaded.
			http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addActualMeasureTaskReview, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								String str = jsonObject.getString("errcode");
								String msg = jsonObject.getString("msg");
								UtilLog.e("tag", arg0.result);
								// Here errcode is parsed as a number; a value of 200 closes every
								// activity registered with ActivityCollector, this one included.
								if (Integer.parseInt(str) == 200) {
									ToastUtils.shortgmsg(context, "生成复检任务");
									ActivityCollector.finishAll();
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

	// 显示图片选择器
	private void ShowImagePicker() {

		// The result arrives in onActivityResult under TO_PICK_PHOTO.
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens and answers without data are ignored, so no field changes.
		if (resultCode == RESULT_OK && data != null) {

			switch (requestCode) {
				case TO_PICK_PHOTO:
					// 选中图片后
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single photo prompts a choice: the first listener adds it unmarked,
						// the second opens the marking screen, whose result comes back as
						// TO_MARK_PIC.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									upLoadFilePathList.add(path);
									addPictureImageView(path);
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
							// Several photos are added directly and cannot be marked.
							for (String path : selectPicPathList) {
								upLoadFilePathList.add(path);
								addPictureImageView(path);
							}
						}
					}
					break;
				case TO_SEND_PERSON:
				case TO_COPY_PERSON:
					// 通知接收人返回的接收和抄送数据
					sendToPersonIds = data.getStringExtra("sendToPersonIds");
					copyToPersonIds = data.getStringExtra("copyToPersonIds");
					sendToPersonNames = data.getStringExtra("sendToPersonNames");
					copyToPersonNames = data.getStringExtra("copyToPersonNames");
					UtilLog.e("tag", "activity返回的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---"
							+ copyToPersonIds + "name " + copyToPersonNames);
					// Names are split on commas into one row each, for example "A,B" gives two
					// rows. An empty value gets an adapter with a null list.
					if (!StringUtil.isNullOrEmpty(copyToPersonNames)) {
						String[] arr = copyToPersonNames.split(",");
						if (arr != null && arr.length > 0) {
							List<String> list = Arrays.asList(arr);
							MyAdapter adapter = new MyAdapter(context, list);
							lv_copy_to.setAdapter(adapter);
						} else {
							MyAdapter adapter = new MyAdapter(context, null);
							lv_copy_to.setAdapter(adapter);
						}
					} else {
						MyAdapter adapter = new MyAdapter(context, null);
						lv_copy_to.setAdapter(adapter);
					}

					if (!StringUtil.isNullOrEmpty(sendToPersonNames)) {
						String[] arr = sendToPersonNames.split(",");
						if (arr != null && arr.length > 0) {
							List<String> list = Arrays.asList(arr);
							MyAdapter adapter = new MyAdapter(context, list);
							lv_send_to.setAdapter(adapter);
						} else {
							MyAdapter adapter = new MyAdapter(context, null);
							lv_send_to.setAdapter(adapter);
						}
					} else {
						MyAdapter adapter = new MyAdapter(context, null);
						lv_send_to.setAdapter(adapter);
					}
					break;
				case TO_MARK_PIC:
					List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
					// Only the first path returned by the marking screen is used.
					upLoadFilePathList.add(picPathList.get(0));
					addPictureImageView(picPathList.get(0));
					break;
				case TO_SIGN:
					// A hand-drawn signature replaces any downloaded one, and the new image is
					// shown in the icon.
					picPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * 添加图片列表项
	 *
	 * @param picPath 图片文件路径
	 */
	private void addPictureImageView(String picPath) {
		// The file list, the path list and the thumbnail container each grow by one here, which
		// keeps their indexes aligned.
		pictureFileList.add(new File(picPath));
		// 有图片则添加
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		iv_is_upload_sign.setVisibility(View.GONE);
		// Each thumbnail is a 60dp square with a 10dp gap on its right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		ImageLoader.getInstance().displayImage("file://" + picPath, iv);

		ll_inform_img_list.addView(view, params);
		// The scroll is posted so it runs after layout has measured the new child; scrolling at
		// once would stop short of it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_img_list.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// The tag is the thumbnail's index in all three parallel lists.
		view.setTag(pictureFileList.size() - 1);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int index = (int) view.getTag();
						// upLoadFilePathList is appended together with pictureFileList, so the
						// entry at the same index is the path of this thumbnail.
						upLoadFilePathList.remove(index);
						// The view, the path and the file are removed at the same index so the
						// lists stay aligned.
						ll_inform_img_list.removeViewAt(index);
						pictureFileList.remove(index);
						// Tags are renumbered from 0 so later deletions still find the right
						// entries. For example, after deleting index 1 of three, the old index 2
						// becomes 1.
						for (i = 0; i < ll_inform_img_list.getChildCount(); i++) {
							ll_inform_img_list.getChildAt(i).setTag(i);
						}
					}
				}).show();

				return true;
			}
		});
	}

	private void tuzhibiaozhu(GetMarks.Mark mark) {
		if (mark != null) {
			// Mark coordinates are given in drawing units of size wide by length and are scaled to
			// a thumbnail of 80dp by 100dp.
			float scalX = mark.wide / Util.dip2px(context, 80);
			float scalY = mark.length / Util.dip2px(context, 100);
			// For example, if wide is 960 and 80dp is 240px, scalX is 4, so loc_x 480 maps to 120.
			int loc_x = (int) (mark.loc_x / scalX);
			int loc_y = (int) (mark.loc_y / scalY);
			UtilLog.e("tag", mark.wide + "--" + mark.length + "--" + mark.loc_x + "--" + mark.loc_y + "--" + loc_x + "--" + loc_y);
			int type = Integer.parseInt(mark.mark_type);
			ImageView iv_kuang = new ImageView(context);
			// The icon is 20 by 20 pixels; subtracting 10 from both margins centres it on the mark
			// point, for example x 120 gives a left margin of 110.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
			params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iv_kuang.setLayoutParams(params);
			iv_kuang.setBackground(selectedDrawable(type));
			rl_suolue.addView(iv_kuang, params);
		} else {
			// A null mark hides the drawing block.
			ll_pdf.setVisibility(View.GONE);
		}
	}

	public Drawable selectedDrawable(int type) {
		// Types 0 to 10 each pick their own red icon; any other value falls back to the circle
		// also used for type 1.
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_red_sanjiao) :
				//三角

				type == 1 ? getResources().getDrawable(R.drawable.pdf_red_yuan) :
						//圆
						type == 0 ? getResources().getDrawable(R.drawable.pdf_red_location) :
								//定位点
								type == 3 ? getResources().getDrawable(R.drawable.pdf_red_zhengfangxing) :
										//正方形
										type == 4 ? getResources().getDrawable(R.drawable.pdf_red_xingxing) :
												//星型
												type == 5 ? getResources().getDrawable(R.drawable.pdf_red_duigou) :
														//对勾
														type == 6 ? getResources().getDrawable(R.drawable.pdf_red_cha) :
																//叉
																type == 7 ? getResources().getDrawable(R.drawable.pdf_red_camera) :
																		//照相机
																		type == 8 ? getResources().getDrawable(R.drawable.pdf_red_sensor) :
																				//传感器
																				type == 9 ? getResources().getDrawable(R.drawable.pdf_red_power_box) :
																						//动力箱
																						type == 10 ? getResources().getDrawable(R.drawable.pdf_red_indicator) :
																								//指示器
																								getResources().getDrawable(R.drawable.pdf_red_yuan);
	}

	private void getSignature() {
		// Looks up the user's stored signature first; whenever none can be obtained, the
		// hand-signature screen opens and its result arrives as TO_SIGN.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request opens hand signing instead of showing an error.
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getUserSignature", arg0.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");

					if (str.equals("200")) {
						SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						// An empty or missing signature URL also falls back to hand signing.
						if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, TO_SIGN);
						} else {
							// A new timestamped file name is used on every download. picPath is
							// set only once the download finishes.
							final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(signPath);
							// Removes any file already at the target name so the download starts
							// from an empty file.
							if (file.exists()) {
								file.delete();
							}
							httpUtils.download(signature.getSignature(), signPath, true, false,
									new RequestCallBack<File>() {
										@Override
										public void onStart() {

										}

										@Override
										public void onLoading(long total, long current, boolean isUploading) {

										}

										@Override
										public void onFailure(HttpException error, String msg) {
											Log.e("TAG", "BaseSignatureManage下载失败==");
											// 进入手写控件
											Intent intent = new Intent(context, BaseSignatureActivity.class);
											startActivityForResult(intent, TO_SIGN);
											// picPath is cleared, so an earlier signature no
											// longer passes the submit check.
											picPath = "";
										}

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											// picPath is set only after the download completes, so
											// a submit made during the download still counts as
											// unsigned.
											picPath = signPath;
											ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
										}
									});
						}


					} else {
						// A non-200 code only shows a toast and opens no signing screen.
						ToastUtils.shortgmsg(context, "请求失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Lists one name per row for the send and copy lists; the inflater and list it uses are
	 * inherited from BaseListAdapter.
	 */
	class MyAdapter extends BaseListAdapter<String> {


		public MyAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused through convertView, and the ViewHolder in the tag saves a lookup on
			// every reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String text = list.get(position);
			viewHolder.tv.setText(text);
			return convertView;
		}

		class ViewHolder {
			TextView tv;

		}
	}
}
