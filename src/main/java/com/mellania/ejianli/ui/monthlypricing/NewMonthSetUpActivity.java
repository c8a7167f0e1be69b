/*
 * Runs a form screen that creates a monthly pricing main task or, when the intent carries a task
 * id, loads that task and edits it. onCreate reads the intent and stored preferences, binds views,
 * then either fetches the task and fills the form through parseData or presets the type from the
 * account's unit_type, and also requests the group's approver. Buildings come back from
 * ChooseFloorsActivity, dates from one shared TimePickerView routed by chooseTime, and photos from
 * the picker and marker screens into paths and ll_photo_list. On submit the fields are checked in
 * a fixed order and sent as a multipart Volley request with the token header, to the update
 * endpoint when mainTask was loaded and to the add endpoint otherwise.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ChangeDetailInfo;
import com.mellania.ejianli.bean.MonthManagerInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.designchange.ChooseFloorsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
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

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建 修改类型 月度造价
 */
public class NewMonthSetUpActivity extends BaseActivity {
	private EditText edt_change_desc_setup_change;
	private EditText edt_change_name_setup_change;
	private TimePickerView tpv_expandtime_setup;
	private RadioGroup rg_major_setup_change;
	private TextView tv_eapandtime_setup, tv_cancle_setup_change, tv_change_setup_change, tv_negotiate_setup_change, tv_visa_setup_change, tv_end_time, tv_start_time;

	/**
	 * Holds "1", "2" or "3", set by the three option views, by initData and by parseData; it is
	 * sent on submit and also becomes the last segment of the approver URL.
	 */
	private String type = "1";
	private Button btn_submit_setup_change;
	/**
	 * An empty list means all buildings, so submit sends all_projects "1" and no projectIds; a
	 * ChooseFloorsActivity result replaces the whole list.
	 */
	private ArrayList<Integer> projectIds = new ArrayList<Integer>();// 楼栋Id集合
	private ArrayList<String> projectNames = new ArrayList<String>();// 楼栋名称集合
	/**
	 * Ids of server images the user removed while editing; only changeNewTask sends it, as the
	 * list's toString, e.g. "[7, 9]".
	 */
	private ArrayList<Integer> delImgs = new ArrayList<>();
	/**
	 * When this is non-null, onCreate takes the edit path and fetches the task.
	 */
	private String monthly_price_main_task_id;
	private String approver_user_name1;
	/**
	 * Tells the picker listener which field a picked time belongs to: 1 start, 2 end, 3 expected
	 * completion; 0 until a date field is tapped, and then a picked time is ignored.
	 */
	private int chooseTime;
	/**
	 * Filled either from the approver lookup or from the loaded task; both submit paths stop with
	 * a toast while it is null.
	 */
	private String approver_id;
	private String unit_type;
	private String unit_kind;
	private String approver_unit_id;
	private String approver_name;
	private TextView edt_change_floor_setup_change;
	private ChangeDetailInfo changeDetailInfo;//修改时 解析修造详情
	/**
	 * Non-null only after getData succeeds and the response holds a main task; the submit button
	 * uses it to choose update over create.
	 */
	private ChangeDetailInfo.MainTaskEntity mainTask;
	private String project_group_id;//小区ID
	private String unit_id;//单位ID
	private String token;
	private MonthManagerInfo monthManagerInfo;
	private String local_unit_id;
	private TextView tv_app_change, tv_app_name;
	private ImageView iv_back_setup_change, iv_take_photo, iv_upload_file;
	private LinearLayout ll_setup, ll_photo_list;
	private static final int PEOPLE = 4;
	private static final int TO_PICK_PHOTO = 0x05;
	private static final int TO_MARK_PIC = 0x06;
	/**
	 * Shared by all three date fields, so every tap on any of them flips it and shows or hides the
	 * one picker view.
	 */
	private boolean is_showt_ime = false;
	/**
	 * Either "0" or "1", flipped by iv_upload_file; it is sent only when a new task is created.
	 */
	private String need_file = "0";
	/**
	 * 上传的多张图片路径集合
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * startTime, endTime and except_time hold TimeTools.createTime output; submit compares start
	 * and end with Integer.parseInt, so a value that is not a decimal int makes the click throw
	 * NumberFormatException.
	 */
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	private String except_time;//预计完成时间
	/**
	 * Created lazily by getRequestQueue and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts non-null so later reads work before the approver response arrives; the response
		// replaces it.
		monthManagerInfo = new MonthManagerInfo();
		setViewLoad(R.layout.activity_new_month, R.id.rl_head_setup_chage, R.id.sv_content_setup_change);

		// Must run first: it sets the ids and token that getData and getMagagement put into their
		// URLs and headers.
		fetchIntent();
		// Views must be bound before getData, initData or parseData write to them.
		bindViews();
		//有ID时为修改 否则为新建
		if (monthly_price_main_task_id != null) {
			// getData is asynchronous, so the form stays empty until its callback runs parseData.
			getData();
		} else {
			initData();
		}
		//获取审批人
		getMagagement();
		// Click listeners are attached only after the initial state is set.
		bindListener();
	}

	/**
	 * Looks up the approver for the group and the current type. Its callback and getData's
	 * callback may finish in either order, and whichever runs later sets approver_id.
	 */
	private void getMagagement() {
		// The URL ends with the group id and the type, so it uses whatever type holds when
		// onCreate calls this.
		String url = ConstantUtils.monthlyPriceManager + "/" + project_group_id + "/" + type;
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		final HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadSuccess();
				UtilLog.e("tag", arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// The loading view is released here, after errcode and msg have been read from
					// the response.
					loadSuccess();
					// errcode is compared as a string, so "200" counts as success and any other
					// value counts as failure.
					if (str.equals("200")) {
						// msg holds a nested JSON text that is mapped onto MonthManagerInfo.
						monthManagerInfo = JsonUtils.ToGson(msg, MonthManagerInfo.class);
						if (monthManagerInfo != null) {
							// Only an approver with a non-empty name fills the fields; otherwise
							// approver_id keeps its earlier value, which in create mode is null
							// and blocks submit.
							if (monthManagerInfo.getApprover() != null && !TextUtils.isEmpty(monthManagerInfo.getApprover().getName())) {
								approver_user_name1 = monthManagerInfo.getApprover().getName();
								approver_id = monthManagerInfo.getApprover().getApprover_user_id();
								tv_app_name.setText(approver_user_name1);
								// Once an approver is known, tv_app_change is hidden and the name
								// is shown.
								tv_app_change.setVisibility(View.GONE);
							}
						}

					} else {
						// Any non-200 errcode shows a toast asking the user to set an approver in
						// group management.
						ToastUtils.centermsg(context, "请在小组管理中设置审批人");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the task by id with the token header and, on errcode "200" with a main task, hands
	 * it to parseData.
	 */
	private void getData() {

		String url = ConstantUtils.getMonthlyPriceMainTaskById + "/" + monthly_price_main_task_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// Sets the xUtils HTTP cache expiry to 1000 for this request and as the default.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.configDefaultHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				loadStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure switches the screen to its no-network state and shows a toast.
				loadNonet();
				ToastUtils.shortgmsg(context, "没有数据,请检查网络");
				UtilLog.e("tag", arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				loadSuccess();

				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						changeDetailInfo = JsonUtils.ToGson(msg, ChangeDetailInfo.class);
						if (changeDetailInfo != null) {
							// With no main task in the reply, mainTask stays null, so a later
							// submit takes the create path.
							if (changeDetailInfo.mainTask != null) {
								mainTask = changeDetailInfo.mainTask;
								parseData();

							}
						}
					} else {
						ToastUtils.shortgmsg(context, "没有数据,请检查网络");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Copies the loaded task into the form and fields, switching the screen to edit mode.
	 */
	private void parseData() {
		//预计完成时间
		except_time = mainTask.except_time;
		setBaseTitle("修改");
		// projects must be a comma-separated list of integers, e.g. "12,15" gives [12, 15]. An
		// empty or missing list (all buildings) adds nothing; any other token that is not a
		// number throws NumberFormatException.
		if (!TextUtils.isEmpty(mainTask.projects)) {
			String[] str = mainTask.projects.split(",");
			for (int i = 0; i < str.length; i++) {
				projectIds.add(Integer.parseInt(str[i]));
			}
		}
		Log.i("floor", projectIds.toString());
		// mainTask.type must be non-null or this throws. "1" leaves only the change option
		// visible; "2" and "3" hide it and keep the negotiate and visa options.
		if (mainTask.type.equals("1")) {
			type = "1";
			tv_change_setup_change.setSelected(true);
			tv_negotiate_setup_change.setVisibility(View.GONE);
			tv_visa_setup_change.setVisibility(View.GONE);
		} else if (mainTask.type.equals("2")) {
			type = "2";
			tv_change_setup_change.setVisibility(View.GONE);
			tv_negotiate_setup_change.setSelected(true);
			tv_visa_setup_change.setSelected(false);
		} else if (mainTask.type.equals("3")) {
			type = "3";
			tv_change_setup_change.setVisibility(View.GONE);
			tv_negotiate_setup_change.setSelected(false);
			tv_visa_setup_change.setSelected(true);
		}
		//显示楼栋
		edt_change_floor_setup_change.setText(mainTask.project_names);
		edt_change_name_setup_change.setText(mainTask.name);
		tv_eapandtime_setup.setText(TimeTools.parseTime(mainTask.except_time, TimeTools.ZI_YMD));
		edt_change_desc_setup_change.setText(mainTask.desc);
		if (mainTask.approver != null) {
			tv_app_name.setText(mainTask.approver.user_name);
		}
		// ll_setup is hidden on the edit path only.
		ll_setup.setVisibility(View.GONE);
		btn_submit_setup_change.setText("确认修改");
		//初始化审批人ID
		approver_id = mainTask.approver_id;
		//判断预计完成时间
		if (mainTask.except_time != null) {
			// Parsing and then rebuilding the time puts the server value into the same form the
			// picker produces, which submit sends.
			except_time = TimeTools.createTime(TimeTools.parseTime(mainTask.except_time));
		}
		Log.i("except_time", except_time + "--" + mainTask.except_time);
		//判断开始时间
		if (mainTask.start_time != null) {
			startTime = TimeTools.createTime(TimeTools.parseTime(mainTask.start_time));
			tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
		}
		//判断结束时间
		if (mainTask.end_time != null) {
			endTime = TimeTools.createTime(TimeTools.parseTime(mainTask.end_time));
			tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
		}

		// Server images are shown by their URL but are not added to paths, so they are never
		// uploaded again; removing one records its id in delImgs instead.
		if (changeDetailInfo.mainTask.imgs != null) {
			if (changeDetailInfo.mainTask.imgs.size() > 0) {
				// Clears any thumbnails before the server images are added.
				ll_photo_list.removeAllViews();
				for (int i = 0; i < changeDetailInfo.mainTask.imgs.size(); i++) {
					addPicToList(mainTask.imgs.get(i).mime);
				}
			}
		}

	}

	/**
	 * Missing intent extras or preference keys leave the matching field null.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		unit_id = intent.getStringExtra("unit_id");
		monthly_price_main_task_id = intent.getStringExtra("monthly_price_main_task_id");
		token = SpUtils.getInstance(context).get("token", null);
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("companyId", null);

	}

	/**
	 * In create mode the account's unit_type decides the type options. "2" gives type "1" with
	 * only the change option shown; "3" gives type "2" with negotiate selected and visa left
	 * visible; any other value keeps type "1" with all three visible and none selected.
	 */
	private void initData() {
		//根据账号类型 校验部分 初始
		if (unit_type.equals("2")) {
			type = "1";
			tv_change_setup_change.setSelected(true);
			tv_negotiate_setup_change.setVisibility(View.GONE);
			tv_visa_setup_change.setVisibility(View.GONE);
		} else if (unit_type.equals("3")) {
			type = "2";
			tv_change_setup_change.setVisibility(View.GONE);
			tv_negotiate_setup_change.setSelected(true);
			tv_visa_setup_change.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click before the switch below handles it.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.tv_start_time://开始时间
				// Picker type 2 is used for the start and end dates and type 3 for the expected
				// completion time, which is also shown with hours and minutes.
				tpv_expandtime_setup.setPickerType(2);
				if (is_showt_ime) {
					tpv_expandtime_setup.setVisibility(View.GONE);
				} else {
					tpv_expandtime_setup.setVisibility(View.VISIBLE);
				}
				// A second tap on any date field hides the picker again.
				is_showt_ime = !is_showt_ime;
				tv_start_time.setSelected(true);
				tv_end_time.setSelected(false);
				tv_eapandtime_setup.setSelected(false);
				// The picked time now goes to startTime.
				chooseTime = 1;
				break;
			case R.id.tv_end_time://结束时间
				tpv_expandtime_setup.setPickerType(2);
				if (is_showt_ime) {
					tpv_expandtime_setup.setVisibility(View.GONE);
				} else {
					tpv_expandtime_setup.setVisibility(View.VISIBLE);
				}
				is_showt_ime = !is_showt_ime;
				tv_start_time.setSelected(false);
				tv_end_time.setSelected(true);
				tv_eapandtime_setup.setSelected(false);
				chooseTime = 2;
				break;
			case R.id.iv_take_photo://上传相片
				showImagePicker();
				break;
			case R.id.btn_submit_setup_change://提交
				// Edit mode is chosen by mainTask being loaded, not by monthly_price_main_task_id.
				if (mainTask != null) {
					//修改提交
					changeNewTask();
				} else {
					//新建提交
					addNewTask();
				}
				break;
			case R.id.iv_back_setup_change://返回
				finish();
				break;
			case R.id.tv_cancle_setup_change://取消
				finish();
				break;
			// The other two options are cleared too, since all three can be visible together.
			case R.id.tv_change_setup_change:
				type = "1";
				tv_change_setup_change.setSelected(true);
				tv_negotiate_setup_change.setSelected(false);
				tv_visa_setup_change.setSelected(false);
				break;
			case R.id.tv_negotiate_setup_change:
				type = "2";
				tv_change_setup_change.setSelected(false);
				tv_negotiate_setup_change.setSelected(true);
				tv_visa_setup_change.setSelected(false);
				break;
			case R.id.tv_visa_setup_change:
				type = "3";
				tv_change_setup_change.setSelected(false);
				tv_negotiate_setup_change.setSelected(false);
				tv_visa_setup_change.setSelected(true);
				break;
			// The chosen buildings return through onActivityResult under request code 1.
			case R.id.edt_choose_floor://选择楼栋
				intent = new Intent(NewMonthSetUpActivity.this, ChooseFloorsActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("unit_id", unit_id);
				startActivityForResult(intent, 1);

				break;

			case R.id.tv_eapandtime_setup://完成时间
				tv_start_time.setSelected(false);
				tv_end_time.setSelected(false);
				tv_eapandtime_setup.setSelected(true);
				chooseTime = 3;
				if (is_showt_ime) {
					tpv_expandtime_setup.setVisibility(View.GONE);
				} else {
					// The picker type is set only when the picker is being opened.
					tpv_expandtime_setup.setPickerType(3);
					tpv_expandtime_setup.setVisibility(View.VISIBLE);
				}
				is_showt_ime = !is_showt_ime;

				break;
			case R.id.iv_upload_file:
				// Flips need_file between "0" and "1" and swaps the icon; any other value is left
				// unchanged.
				if (need_file.equals("1")) {
					need_file = "0";
					iv_upload_file.setImageResource(R.drawable.close1);
				} else if (need_file.equals("0")) {
					need_file = "1";
					iv_upload_file.setImageResource(R.drawable.open1);
				}
				break;

		}
	}

	/**
	 * Sends the edited task as a multipart request. Checks run in this order, and the first
	 * failure shows a toast and returns before anything is sent: expected time, start time, end
	 * time, end later than start, description, name, approver.
	 */
	private void changeNewTask() {
		final HashMap<String, String> map = new HashMap<>();
		// The + "" turns a null id into the text "null"; on this path the id was non-null because
		// getData ran.
		map.put("monthly_price_main_task_id", monthly_price_main_task_id + "");
		//判断是否为全部楼栋
		if (projectIds != null && projectIds.size() > 0) {
			map.put("all_projects", "0");
			map.put("projectIds", projectIds.toString());
		} else {
			map.put("all_projects", "1");
		}

		map.put("type", type + "");
		//判断预计完成时间
		if (except_time != null) {
			map.put("except_time", except_time);
			Log.i("except_time", except_time);
			//判断是否有开始时间
			if (startTime != null) {
				map.put("start_time", startTime);
				//判断是否有结束时间
				if (endTime != null) {
					map.put("end_time", endTime);
					//判断开始时间和结束时间
					if (Integer.parseInt(endTime) <= Integer.parseInt(startTime)) {
						ToastUtils.shortgmsg(context, getString(R.string.time_compare_alert));
						return;
					}
				} else {
					ToastUtils.shortgmsg(context, "结束时间不能为空");
					return;
				}
			} else {
				ToastUtils.shortgmsg(context, "开始时间不能为空");
				return;
			}
		} else {
			ToastUtils.shortgmsg(context, "预计完成时间不能为空");
			return;
		}
		//判断描述
		if (!StringUtil.isNullOrEmpty(edt_change_desc_setup_change.getText().toString().trim())) {
			map.put("desc", edt_change_desc_setup_change.getText().toString().trim());
		} else {
			ToastUtils.shortgmsg(context, "描述不能为空");
			return;
		}
		//判断名称
		if (!StringUtil.isNullOrEmpty(edt_change_name_setup_change.getText().toString().trim())) {
			map.put("name", edt_change_name_setup_change.getText().toString().trim());
		} else {
			ToastUtils.shortgmsg(context, "名称不能为空");
			return;
		}
		//判断审批人
		if (approver_id != null) {
			map.put("approver_id", approver_id);
		} else {
			ToastUtils.shortgmsg(context, "审批人不能为空");
			return;
		}
		// Only images picked in this session are uploaded; server images stay on the server unless
		// listed in delImgs.
		ArrayList<File> list = new ArrayList<File>();
		for (int i = 0; i < paths.size(); i++) {
			list.add(new File(paths.get(i)));
		}

		//删除的图片
		map.put("delImgs", delImgs.toString());
		final Dialog dialog = Util.createProgressDialog(context, "正在上传");
		dialog.show();
		// One request queue per screen serves every submit. The progress dialog is dismissed in both
		// the error and response listeners.
		RequestQueue mQueue = getRequestQueue();
		// The files go under the part name "addImgs" and the map entries as form fields.
		MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.updateMonthlyPriceMainTaskWithImgs,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						dialog.dismiss();
					}
				}, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				UtilLog.e("tag", "返回的结果" + arg0);
				dialog.dismiss();
				try {

					JSONObject json = new JSONObject(arg0.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						ToastUtils.imgmsg(context, "上传成功", true);
						// Success closes the screen; a non-200 errcode keeps the form open with a
						// failure toast.
						finish();
					} else {
						ToastUtils.imgmsg(context, "上传失败", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.imgmsg(context, "上传失败", false);
				}

			}
		}, "addImgs", list, map) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};

		mQueue.add(multipartRequest);

	}

	/**
	 * Submits a new task. name and desc are checked after trimming, so input of only spaces
	 * is rejected. need_file is sent only on this path.
	 */
	private void addNewTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		//判断 小区ID
		if (project_group_id != null) {
			params.put("project_group_id", project_group_id);
		} else {
			ToastUtils.shortgmsg(context, "小区ID为空");
			return;
		}
		//判断选择全部楼栋还是部分楼栋 0 为指定楼栋 1为全部楼栋
		if (projectIds != null && projectIds.size() > 0) {
			params.put("all_projects", "0");
			params.put("projectIds", projectIds.toString());
		} else {
			params.put("all_projects", "1");
		}
		//类型
		if (type != null) {
			params.put("type", type);
		} else {
			ToastUtils.shortgmsg(context, "请选择新建类型");
			return;
		}
		//月度造价名称
		if (!edt_change_name_setup_change.getText().toString().trim().isEmpty()) {
			params.put("name", edt_change_name_setup_change.getText().toString().trim());
		} else {
			ToastUtils.shortgmsg(context, "名称不能为空");
			return;
		}
		// Unlike the update path, the name is checked before the times and the description after
		// them.
		if (except_time != null) {
			params.put("except_time", except_time);
			//判断是否选择开始时间
			if (startTime != null) {
				params.put("start_time", startTime);
				//判断是否选择结束时间
				if (endTime != null) {
					params.put("end_time", endTime);
					//判断开始时间大小
					if (Integer.parseInt(endTime) <= Integer.parseInt(startTime)) {
						ToastUtils.shortgmsg(context, getString(R.string.time_compare_alert));
						return;
					}
				} else {
					ToastUtils.shortgmsg(context, "结束时间不能为空");
					return;
				}
			} else {
				ToastUtils.shortgmsg(context, "开始时间不能为空");
				return;
			}
		} else {
			ToastUtils.shortgmsg(context, "预计时间不能为空");
			return;
		}
		//描述
		if (!edt_change_desc_setup_change.getText().toString().trim().isEmpty()) {
			params.put("desc", edt_change_desc_setup_change.getText().toString().trim());
		} else {
			ToastUtils.shortgmsg(context, "描述不能为空");
			return;
		}

		//审批人信息
		if (approver_id != null) {
			params.put("approver_id", approver_id);
		} else {
			ToastUtils.shortgmsg(context, "审批人不能为空");
			return;
		}
		// On this path need_file is always sent, as "0" unless the toggle was flipped.
		params.put("need_file", need_file);
		ArrayList<File> list = new ArrayList<File>();
		for (int i = 0; i < paths.size(); i++) {
			list.add(new File(paths.get(i)));
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();
		RequestQueue mQueue = getRequestQueue();
		// The files go under the part name "imgs" to the add endpoint.
		MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.addMonthlyPriceMainTask, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// The error callback releases both the loading view and the progress dialog before
				// the toast.
				loadSuccess();
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
			}
		}, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				UtilLog.e("tag", "返回的结果" + arg0.toString());
				loadSuccess();
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						ToastUtils.shortgmsg(context, "上传成功");
						finish();
					} else {
						// On a non-200 errcode the server's msg is shown instead of a fixed
						// message.
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "上传失败");
				}
			}
		}, "imgs", list, params) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};

		mQueue.add(multipartRequest);

	}

	/**
	 * Lazily builds one Volley queue that both submit methods reuse.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		return mRequestQueue;
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen is destroyed; the queue exists only if a
		// submit ran.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Opens the photo picker; its result arrives in onActivityResult under TO_PICK_PHOTO.
	 */
	private void showImagePicker() {

		//启用单张上传或多张上传图片
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	private void changeTask() {
		String url = ConstantUtils.updateBqqMainTask;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<>();
		//月度造价ID
		map.put("monthly_price_main_task_id", monthly_price_main_task_id);
		//判断选择全部楼栋还是部分楼栋
		if (projectIds != null && projectIds.size() > 0) {
			map.put("all_projects", "0");

			map.put("projectIds", projectIds);
		} else {
			map.put("all_projects", "1");

		}
		map.put("type", type);
		//关键字信息
		if (mainTask.critical != null) {
			map.put("critical", mainTask.critical);
		}


		//判断预计完成时间不为空
		if (except_time != null) {
			map.put("except_time", except_time);
			Log.i("except_time", except_time);
			if (!StringUtil.isNullOrEmpty(edt_change_desc_setup_change.getText().toString().trim())) {
				//判断描述不为空
				map.put("desc", edt_change_desc_setup_change.getText().toString().trim());

				if (!StringUtil.isNullOrEmpty(edt_change_name_setup_change.getText().toString().trim())) {

					map.put("name", edt_change_name_setup_change.getText().toString().trim());

					if (approver_id != null) {
						map.put("approver_id", approver_id);


					} else {
						ToastUtils.shortgmsg(context, "审批人不能为空");
						return;
					}

				} else {
					ToastUtils.shortgmsg(context, "名称不能为空");
					return;
				}

			} else {
				ToastUtils.shortgmsg(context, "描述不能为空");
				return;
			}


		} else {
			ToastUtils.shortgmsg(context, "预计完成时间不能为空");
			return;
		}
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String json = objectMapper.writeValueAsString(map);
			// 封装到StringEntity
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			// 需要设置请求for header
			params.setBodyEntity(entity);
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {


			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.imgmsg(context, "上传失败", false);
				Log.i("arg1F", arg1.toString());
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				Log.i("arg1S", arg0.result.toString());
				loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String json = jsonObject.getString("errcode");
					if (json.equals("200")) {
						ToastUtils.imgmsg(context, "上传成功", true);
						finish();
					} else {
						ToastUtils.imgmsg(context, "上传失败", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A building result replaces both lists, and the names are joined with no separator, e.g.
		// ["A", "B"] becomes "AB".
		if (resultCode == RESULT_OK && requestCode == 1) {
			projectIds = data.getIntegerArrayListExtra("projectIds");
			projectNames = data.getStringArrayListExtra("projectNames");
			StringBuilder strName = new StringBuilder("");

			for (int i = 0; i < projectNames.size(); i++) {

				strName.append(projectNames.get(i));
			}
			edt_change_floor_setup_change.setText(strName.toString());
		} else if (resultCode == RESULT_OK && requestCode == TO_PICK_PHOTO) {// 选择相册中的图片
			// The picker returns its paths under "picker_result"; a null or empty list does
			// nothing.
			ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");

			if (Util.isListNotNull(selectPicPathList)) {
				// A single image asks whether to mark it: one choice adds the path as it is, the
				// other opens BasePicMarkActivity and the marked copy comes back under
				// TO_MARK_PIC.
				if (selectPicPathList.size() == 1) {
					final String path = selectPicPathList.get(0);
					Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {

							NewMonthSetUpActivity.this.paths.add(path);
							addPicToList(path);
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
					// Several images are added directly without the marking prompt.
					for (String path : selectPicPathList) {
						paths.add(path);
						addPicToList(path);
					}
				}
			}

		} else if (TO_MARK_PIC == requestCode) {// 标记返回后的图片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<String> picMarkPathList = (List<String>) data
							.getSerializableExtra("picPathList");
					String markPath = picMarkPathList.get(0);
					paths.add(markPath);
					addPicToList(markPath);
				}
			}

		}
	}

	/**
	 * Adds one 60dp thumbnail with a 10dp right margin to ll_photo_list. A tap opens the full
	 * image, and a long press asks before it removes the thumbnail.
	 */
	private void addPicToList(final String pic) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		if (pic.startsWith("http")) {

			BitmapUtils bitmapUtils1 = new BitmapUtils(getApplicationContext());
			bitmapUtils1.configDefaultLoadFailedImage(R.drawable.notpivture);
			bitmapUtils1.display(iv, pic);
			iv_mark.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage("file://" + pic, iv);
			iv_mark.setVisibility(View.INVISIBLE);
		}
		view.setTag(ll_photo_list.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", pic);
				startActivity(intent);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Confirming removes the thumbnail. A server image adds the id of the first entry
				// whose mime equals the URL to delImgs; a local image removes its first matching
				// path from paths, so it is not uploaded.
				Util.showDialog(context, "确认删除", "是", "否", new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						ll_photo_list.removeView(view);
						if (pic.startsWith("http")) {

							for (int i = 0; i < mainTask.imgs.size(); i++) {
								if (mainTask.imgs.get(i).mime.equals(pic)) {


									delImgs.add(Integer.parseInt(mainTask.imgs.get(i).monthly_price_main_task_mime_id));

									return;
								}

							}
						} else {
							paths.remove(pic);
							for (int i = 0; i < ll_photo_list.getChildCount() - 1; i++) {
								ll_photo_list.getChildAt(i).setTag(i);
							}
						}
					}
				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Returning true consumes the long press, so the tap listener does not also open
				// the image.
				return true;
			}
		});
		ll_photo_list.addView(view, params);
	}

	private void bindViews() {
		iv_back_setup_change = (ImageView) findViewById(R.id.iv_back_setup_change);
		tv_cancle_setup_change = (TextView) findViewById(R.id.tv_cancle_setup_change);
		tv_change_setup_change = (TextView) findViewById(R.id.tv_change_setup_change);
		tv_negotiate_setup_change = (TextView) findViewById(R.id.tv_negotiate_setup_change);
		tv_visa_setup_change = (TextView) findViewById(R.id.tv_visa_setup_change);
		rg_major_setup_change = (RadioGroup) findViewById(R.id.rg_major_setup_change);
		edt_change_name_setup_change = (EditText) findViewById(R.id.edt_change_name_setup_change);
		tv_eapandtime_setup = (TextView) findViewById(R.id.tv_eapandtime_setup);

		tpv_expandtime_setup = (TimePickerView) findViewById(R.id.tpv_expandtime_setup);
		edt_change_desc_setup_change = (EditText) findViewById(R.id.edt_change_desc_setup_change);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		btn_submit_setup_change = (Button) findViewById(R.id.btn_submit_setup_change);
		// This field is bound to R.id.edt_choose_floor, which is the id that onClick handles for
		// building choice.
		edt_change_floor_setup_change = (TextView) findViewById(R.id.edt_choose_floor);
		iv_upload_file = (ImageView) findViewById(R.id.iv_upload_file);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_app_change = (TextView) findViewById(R.id.tv_app_change);
		ll_setup = (LinearLayout) findViewById(R.id.ll_setup);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
	}

	private void bindListener() {
		iv_back_setup_change.setOnClickListener(this);
		tv_cancle_setup_change.setOnClickListener(this);
		tv_change_setup_change.setOnClickListener(this);
		tv_negotiate_setup_change.setOnClickListener(this);
		tv_visa_setup_change.setOnClickListener(this);
		edt_change_floor_setup_change.setOnClickListener(this);
		btn_submit_setup_change.setOnClickListener(this);
		tv_eapandtime_setup.setOnClickListener(this);
		iv_upload_file.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		// Routes each picked time by chooseTime: start and end are shown as year-month-day and the
		// expected time with hours and minutes as well. When createTime returns null, the field is
		// set to null and a toast says no time was chosen.
		tpv_expandtime_setup.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				if (chooseTime == 1) {
					startTime = TimeTools.createTime(time);
					if (startTime != null) {
						tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
					} else {
						ToastUtils.shortgmsg(context, "未选择时间");
					}
				} else if (chooseTime == 2) {
					endTime = TimeTools.createTime(time);
					if (endTime != null) {
						tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
					} else {
						ToastUtils.shortgmsg(context, "未选择时间");
					}
				} else if (chooseTime == 3) {
					except_time = TimeTools.createTime(time);
					if (except_time != null) {

						tv_eapandtime_setup.setText(TimeTools.parseTime(except_time, TimeTools.ZI_YMD_HM));
					} else {
						ToastUtils.shortgmsg(context, "未选择时间");
					}
				}
			}
		});
	}


}
