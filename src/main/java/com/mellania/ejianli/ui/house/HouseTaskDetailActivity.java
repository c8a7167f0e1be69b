/*
 * Shows one house-delivery task loaded from the server and lets the user act on it: viewing it,
 * executing it with remarks and photos, or passing or rejecting it as a reviewer. fetchIntent
 * reads the token, the user id and the intent extras. initData then picks an endpoint, and the
 * response is parsed into task, which parseDeliveryTask uses to fill the views and choose which
 * controls appear. New and removed photos build up in shared lists (paths, delFiles, unchecked,
 * checked, mimes) through addPicToList and onActivityResult. execute sends them in one multipart
 * request and reloads on success. rejectTask does the same for a pass or reject decision.
 */
package com.mellania.ejianli.ui.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetHouseDeliveryTaskById;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseTaskDetailActivity extends BaseActivity {
	/**
	 * Request codes handled in onActivityResult: 0 picker, 1 camera, 2 new notice, 3 copy, 4 mark;
	 * each value must stay distinct.
	 */
	private static final int TO_ZHAOXIANGJI = 1;
	private static final int TO_PICK_PHOTO = 0;
	private TextView tv_task_name;
	private TextView tv_task_type;
	private TextView tv_expand_time;
	private TextView tv_assist_people;
	private TextView tv_target_of_execution;
	private TextView tv_task_desc;
	private EditText edt_remarks;
	private ImageView iv_take_photo;
	private LinearLayout ll_photo_list;
	private TextView tv_photo;
	private TextView tv_document;
	private TextView tv_save;
	private TextView tv_complete;
	private String token;
	/**
	 * Only one of these two ids is used: initData prefers the member id when both are present.
	 */
	private String house_delivery_task_id;
	private String house_delivery_task_member_id;
	/**
	 * Replaced by each successful load and null until the first one; the click handlers, dialogs
	 * and addPicToList all read its fields.
	 */
	private GetHouseDeliveryTaskById.Task task;
	/**
	 * Local file paths of photos added since the last successful upload; execute turns them into
	 * addFiles, and a successful upload clears them.
	 */
	private List<String> paths = new ArrayList<String>();
	private LinearLayout ll_parent;
	/**
	 * 详情界面状态，0 详情查看，1 我的执行
	 */
	private int DETAIL_STATUS = 0;
	/**
	 * Rebuilt from paths at the start of every execute call, so it always mirrors paths at send
	 * time.
	 */
	private List<File> addFiles = new ArrayList<File>();
	/**
	 * Server mime ids of photos the current user uploaded and then long-pressed to delete; sent as
	 * the delFiles field.
	 */
	private List<Integer> delFiles = new ArrayList<Integer>();
	/**
	 * Ids sent as the checked field; execute overwrites that field with ids built from mimes
	 * whenever mimes is non-empty.
	 */
	private List<Integer> checked = new ArrayList<Integer>();
	/**
	 * Server mime ids of photos uploaded by other users that this user removed from the strip;
	 * sent as the unchecked field.
	 */
	private List<Integer> unchecked = new ArrayList<Integer>();
	private LinearLayout ll_caozuo;
	/**
	 * Read from SpUtils preferences with a null default; compared with uploader ids and
	 * keyperson_id to decide ownership and the copy option.
	 */
	private String local_user_id;
	/**
	 * Filled by parseDeliveryTask from the users list; gates the copy entry in the pickers.
	 */
	private String keyperson_id;
	/**
	 * Intent extra compared against fixed codes to show the reject panel, the notice button and
	 * long-press delete; rejectTask rewrites it after a decision.
	 */
	private String condition;
	private LinearLayout ll_reject;
	private TextView tv_reject;
	private TextView tv_adopt;
	private TextView tv_task_status;
	private TextView tv_copy;
	private String project_group_id;
	/**
	 * Form fields for the multipart upload; kept as a field, so entries persist across execute
	 * calls until a successful upload clears them.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private static final int TO_NEW_INFORM = 2;
	private static final int TO_MARK_PIC = 4;
	/**
	 * Copied server files: in copy mode, taps on thumbnails add or remove entries and tv_copy
	 * returns the list; otherwise it is filled from the copy screen's result and sent as checked
	 * ids.
	 */
	private List<GetHouseDeliveryTaskById.Task.Mine> mimes = new ArrayList<GetHouseDeliveryTaskById.Task.Mine>();
	/**
	 * The value "1" turns the screen into a selection list: check marks on thumbnails and a
	 * visible tv_copy button.
	 */
	private String is_copy;
	private static final int TO_COPY = 3;
	/**
	 * Values for addPicToList's type argument, which decide how the uploader label and deletion
	 * are handled.
	 */
	private final int NET_FILE = 1;
	private final int LOCAL_FILE = 2;
	private final int COPY_FILE = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_house_task_detail);
		setBaseTitle("任务详情");

		// Order matters: initData needs the ids from fetchIntent and touches tv_copy, so both
		// fetchIntent and bindViews must run first.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	/**
	 * Read-only dialog that shows task.reject_reason; reached from the right title button, which
	 * parseDeliveryTask labels only when task_status is "4".
	 */
	private void showTaskRejectReason() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The placeholder EditText lets the dialog window accept the soft keyboard; the real
		// content is set after show().
		alertDialog.setView(new EditText(context));
		// show() comes before setContentView, because the window builds the AlertDialog's own
		// layout on show and would otherwise replace the custom one.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// Leaves 30dp on each side; for example, a 1080px screen at density 3 gives 1080 - 180 =
		// 900px.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView view = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		// The field is disabled and the right button hidden, so the only action is the left
		// "close" button.
		et.setEnabled(false);
		et.setText(task.reject_reason);
		tv_left_bt.setText("关闭");
		tv_right_bt.setVisibility(View.GONE);
		tv_left_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		tv_right_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void initData() {
		// The member id path also runs after a save or decision, so the view is refreshed from the
		// same endpoint that first loaded it.
		if(house_delivery_task_member_id != null) {
			getMyExecutedData();
		} else if(house_delivery_task_id != null) {
			getTaskDetail();
		}

		// tv_copy is shown only when is_copy equals "1"; a null extra hides it.
		if(is_copy != null && is_copy.equals("1")) {
			tv_copy.setVisibility(View.VISIBLE);
		} else {
			tv_copy.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求任务详情(详情查看)
	 */
	private void getTaskDetail() {
		// Set before the request because parseDeliveryTask reads it to lock the remarks and hide
		// the action row.
		DETAIL_STATUS = 0;
		String url = ConstantUtils.getHouseDeliveryTaskById + house_delivery_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Every request carries the token read in fetchIntent as the Authorization header; a null
		// token is sent as is.
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtils.shortgmsg(context, "请检查网络");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", "" + responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// errcode is compared as a string, and msg holds the task as JSON text. Any
					// other code shows the no-network state, and so does a JSONException.
					if(errcode.equals("200")) {
						GetHouseDeliveryTaskById getHouseDeliveryTaskById = JsonUtils.ToGson(msg, GetHouseDeliveryTaskById.class);
						task = getHouseDeliveryTaskById.task;
						parseDeliveryTask(task);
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
	 * 获取我的任务执行数据
	 */
	private void getMyExecutedData() {
		// Marks the screen as the user's own execution, so parseDeliveryTask may enable editing
		// when executor_finish is "0".
		DETAIL_STATUS = 1;
		String url = ConstantUtils.getHouseDeliveryMemberTask + house_delivery_task_member_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtils.shortgmsg(context, "请检查网络");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getHouseDelive", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// Parsed the same way as in getTaskDetail: errcode "200" means msg holds the
					// task JSON.
					if(errcode.equals("200")) {
						GetHouseDeliveryTaskById getHouseDeliveryTaskById = JsonUtils.ToGson(msg, GetHouseDeliveryTaskById.class);
						task = getHouseDeliveryTaskById.task;
						parseDeliveryTask(task);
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
	 * 解析数据
	 * 
	 * @param task
	 */
	protected void parseDeliveryTask(GetHouseDeliveryTaskById.Task task) {
		// Runs after each successful load and rebuilds every field from task; its visibility
		// choices depend on DETAIL_STATUS and condition being set beforehand.
		tv_task_name.setText(task.task_name);
		String task_type = task.applied_to;
		// applied_to "1" and "3" get labels, any other value gets an empty label; target of
		// execution below uses the same two codes.
		if(task_type.equals("1")) {
			tv_task_type.setText("前期工作");
		} else if(task_type.equals("3")) {
			tv_task_type.setText("按户交房");
		} else {
			tv_task_type.setText("");
		}

		if(task.expected_dt != null) {
			// Keeps the first 11 characters of parseTimeBar's output, which must be at least that
			// long or substring throws.
			tv_expand_time.setText(TimeTools.parseTimeBar(task.expected_dt).substring(0, 11));
		}

		if(task.users != null && task.users.size() > 0) {
			StringBuffer assistPeople = new StringBuffer();
			for(int i = 0; i < task.users.size(); i++) {
				// Only users whose is_keyperson is "0" are listed, each followed by a comma; for
				// example, A(0), B(1), C(0) gives "A,C,". If every user is a key person the text
				// is empty, not "无".
				if(task.users.get(i).is_keyperson.equals("0")) {
					assistPeople.append(task.users.get(i).name + ",");
				}
			}
			tv_assist_people.setText(assistPeople);
		} else {
			tv_assist_people.setText("无");
		}
		if(task.applied_to.equals("1")) {
			tv_target_of_execution.setText(task.unit_name + " " + task.project_name);
		} else if(task.applied_to.equals("3")) {
			tv_target_of_execution.setText((task.project_name) + " " + task.unit_name + " " + task.room_code);
		}

		if(task.comments != null) {
			tv_task_desc.setText(task.comments);
		}

		if(task.executor_comment != null) {
			edt_remarks.setText(task.executor_comment);
		}

		if(task.mimes != null) {
			// The strip is cleared and redrawn from the server list on every load; only type "1"
			// entries become thumbnails.
			ll_photo_list.removeAllViews();
			for(int i = 0; i < task.mimes.size(); i++) {
				if("1".equals(task.mimes.get(i).type)) {
					// img
					addPicToList(task.mimes.get(i).mime, NET_FILE);
				} else if("2".equals(task.mimes.get(i).type)) {
				} else if("3".equals(task.mimes.get(i).type)) {
				}
			}
		}

		if(task.reply_mimes != null) {
			for(int i = 0; i < task.reply_mimes.size(); i++) {
				// Reply files only reveal the photo or document labels; type "1" shows the photo
				// label, while "4", "5" and "9" show the document label.
				if(task.reply_mimes.get(i).type.equals("1")) {
					tv_photo.setVisibility(View.VISIBLE);
				} else if(task.reply_mimes.get(i).type.equals("4") || task.reply_mimes.get(i).type.equals("5") || task.reply_mimes.get(i).type.equals("9")) {
					tv_document.setVisibility(View.VISIBLE);
				}
			}
		}
		// 拿到keyperson_id
		if(task.users != null) {
			for(int i = 0; i < task.users.size(); i++) {
				// The loop keeps going after a match, so when several users are marked "1" the
				// last one wins.
				if(task.users.get(i).is_keyperson.equals("1")) {
					keyperson_id = task.users.get(i).user_id;
				}
			}
		}

		/**
		 * 0 详情查看，1 我的执行
		 */
		if(DETAIL_STATUS == 0) {
			// Detail view: remarks read-only, no action row, no add-photo button.
			edt_remarks.setEnabled(false);
			ll_caozuo.setVisibility(View.GONE);
			iv_take_photo.setVisibility(View.GONE);
		} else if(DETAIL_STATUS == 1) {
			// 如果任务已完成，则不显示操作
			if(task.executor_finish.equals("0")) {
				edt_remarks.setEnabled(true);
				ll_caozuo.setVisibility(View.VISIBLE);
				iv_take_photo.setVisibility(View.VISIBLE);
			} else {
				edt_remarks.setEnabled(false);
				ll_caozuo.setVisibility(View.GONE);
				iv_take_photo.setVisibility(View.GONE);
			}
		} else {
			edt_remarks.setEnabled(false);
			ll_caozuo.setVisibility(View.GONE);
			iv_take_photo.setVisibility(View.GONE);
		}
		// The pass/reject panel appears only for condition "23" while the executor has not
		// finished; after a decision, rejectTask changes condition, so the panel hides on reload.
		if(condition != null && condition.equals("23") && (!"1".equals(task.executor_finish))) {
			ll_reject.setVisibility(View.VISIBLE);
		} else {
			ll_reject.setVisibility(View.GONE);
		}

		// Status "0" and unknown values hide the badge; "1" to "5" each get their own text and
		// color.
		if(task.task_status.equals("0")) {
			tv_task_status.setVisibility(View.GONE);
		} else if(task.task_status.equals("1")) {
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.orange));
			tv_task_status.setText("未开始");
		} else if(task.task_status.equals("2")) {
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_gray));
			tv_task_status.setText("进行中");
		} else if(task.task_status.equals("3")) {
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_blue));
			tv_task_status.setText("待确认");
		} else if(task.task_status.equals("4")) {
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_red));
			tv_task_status.setText("已驳回");
		} else if(task.task_status.equals("5")) {
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_green));
			tv_task_status.setText("已确认");
		} else {
			tv_task_status.setVisibility(View.GONE);
		}

		// Status "4" labels the right title button with "原因"; onRight2Click opens the reason
		// dialog.
		if(task.task_status.equals("4")) {
			setRight2Text("原因");
		} else {
			setRight2Text("");
		}
		// need_rectification "0" offers a new notice only for condition "16" or "14" with
		// executor_finish "0"; "1" offers viewing the existing notice.
		if(task.need_rectification.equals("0")) {
			if(condition != null && (condition.equals("16") || condition.equals("14")) && task.executor_finish.equals("0")) {
				setRight1Text("新建通知");
			} else {
				setRight1Text("");
			}
		} else if(task.need_rectification.equals("1")) {
			setRight1Text("查看通知");
		} else {
			setRight1Text("");
		}
	}

	/**
	 * 绑定点击监听器
	 */
	private void bindListener() {
		tv_reject.setOnClickListener(this);
		tv_adopt.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_copy:
				// Sends the selected mimes back to the caller through the received intent and
				// closes the screen; an empty selection only shows a toast.
				if(mimes.size() > 0) {
					Intent intent = getIntent();
					intent.putExtra("mimes", (Serializable) mimes);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					ToastUtils.shortgmsg(context, "请先选择文件再拷贝");
				}
				break;
			case R.id.iv_take_photo:
				showImagePicker();
				break;
			case R.id.tv_save:
				// Both buttons send the same upload; the finish flag is 0 for save and 1 for
				// complete.
				execute(0);
				break;
			case R.id.tv_complete:
				execute(1);
				break;
			case R.id.tv_reject:
				showRejectReason();
				break;
			case R.id.tv_adopt:
				// confirm_result 2 passes the task directly; rejecting goes through the reason
				// dialog and sends 1.
				rejectTask(2, null);
				break;

		}
	}

	/**
	 * 新建通知或查看通知
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Uses the same branches as the label logic in parseDeliveryTask, but does not re-check
		// executor_finish; a new notice that comes back with resultCode 1 triggers a reload.
		if(task.need_rectification.equals("0")) {
			if(condition != null && (condition.equals("16") || condition.equals("14"))) {
				Intent intent = new Intent(context, InformCommonNewActivity.class);
				intent.putExtra("informType", 2);
				intent.putExtra("house_delivery_task_id", task.house_delivery_task_id);
				startActivityForResult(intent, TO_NEW_INFORM);
			}
		} else if(task.need_rectification.equals("1")) {
			Intent intent = new Intent(context, InformDetailsActivity.class);
			intent.putExtra("extraNoticeId", task.extra_notice_id);
			startActivity(intent);
		}
	}

	/**
	 * 驳回原因
	 */
	@Override
	public void onRight2Click() {
		super.onRight2Click();
		showTaskRejectReason();
	}

	/**
	 * Input dialog for a rejection reason; confirming sends confirm_result 1, and a blank or
	 * whitespace-only reason sends no reject_reason field.
	 */
	private void showRejectReason() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(new EditText(context));
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView view = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);

		tv_left_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		tv_right_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(StringUtil.isNullOrEmpty(et.getText().toString().trim())) {
					rejectTask(1, null);
				} else {
					rejectTask(1, et.getText().toString().trim());

				}
			}
		});
	}

	/**
	 * PUTs the decision for task.house_delivery_task_id, with type 1 for reject or 2 for pass; a
	 * progress dialog covers the request.
	 */
	private void rejectTask(final int type, final String reject_reason) {
		String url = ConstantUtils.confirmHouseDeliveryTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("house_delivery_task_id", task.house_delivery_task_id);
		params.addBodyParameter("confirm_result", type + "");
		if(!StringUtil.isNullOrEmpty(reject_reason)) {
			params.addBodyParameter("reject_reason", reject_reason);
		}
		final Dialog dialog = Util.createProgressDialog(context, "请稍后...");
		dialog.show();
		httpUtils.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				// On network failure the progress dialog is closed and nothing else changes.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					if(errcode.equals("200")) {
						ToastUtils.imgmsg(context, "操作成功", true);
						// The new condition ("24" or "25") no longer equals "23", so the reload in
						// initData hides the pass/reject panel.
						if(type == 1) {
							condition = "24";// 驳回成功后条件也需要设置
						} else if(type == 2) {
							condition = "25";// 通过成功后条件也需要设置
						}

						initData();
					} else {
						ToastUtils.imgmsg(context, "操作失败" + errcode, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the form fields and posts them with any new photo files; the remarks must not be
	 * blank, or only a toast is shown. The finish flag is 0 for save and 1 for complete.
	 */
	private void execute(final int finishState) {
		params.put("house_delivery_task_id", task.house_delivery_task_id);
		params.put("finish", finishState + "");
		if(!StringUtil.isNullOrEmpty(edt_remarks.getText().toString().trim())) {
			params.put("executor_comment", edt_remarks.getText().toString().trim());
			// 保存需要待保存的图片id
			if(checked != null && checked.size() > 0) {
				// List.toString gives the field value; for example, ids 12 and 15 become "[12,
				// 15]".
				params.put("checked", checked.toString());
			}
			// 选择需要清除的图片
			if(unchecked != null && unchecked.size() > 0) {
				params.put("unchecked", unchecked.toString());
			}
			// 需要删除的图片id
			if(delFiles != null && delFiles.size() > 0) {
				params.put("delFiles", delFiles.toString());
			}

			addFiles.clear();
			for(int j = 0; j < paths.size(); j++) {
				addFiles.add(new File(paths.get(j)));
			}
			// 拷贝图片
			if(mimes.size() > 0) {
				// These locals shadow the fields; the list built from mimes replaces any checked
				// value set just above, for example mime ids "7" and "9" give "[7, 9]".
				List<Integer> checked = new ArrayList<Integer>();
				List<Integer> unchecked = new ArrayList<Integer>();
				for(int k = 0; k < mimes.size(); k++) {
					// Integer.parseInt throws NumberFormatException if an id is not a decimal
					// number.
					checked.add(Integer.parseInt(mimes.get(k).house_delivery_task_mime_id));
				}
				params.put("checked", checked.toString());
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在上传");
			dialog.show();
			// A fresh request queue for each submission, stopped in both the error and the success
			// callback.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.executeHouseDeliveryTask, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mQueue.stop();
					ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
					dialog.dismiss();
				}
			}, new Response.Listener() {

				@Override
				public void onResponse(Object response) {
					mQueue.stop();
					UtilLog.e("tag", "返回的结果" + response);
					dialog.dismiss();
					try {
						JSONObject json = new JSONObject(response.toString());
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if("200".equals(errcode)) {
							ToastUtils.imgmsg(context, "上传成功", true);
							// Success clears paths, delFiles, unchecked and params before
							// reloading; checked and mimes keep their contents.
							paths.clear();
							delFiles.clear();
							unchecked.clear();
							params.clear();
							initData();
						} else {
							ToastUtils.imgmsg(context, "上传失败", false);
						}
					} catch (Exception e) {
						ToastUtils.imgmsg(context, "上传失败", false);

					}

				}

			}, "addFiles", addFiles, params) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			// 10-second timeout, zero retries and a backoff multiplier of 1, so a slow upload
			// fails once rather than being sent again.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			mQueue.add(request);
		} else {
			ToastUtils.shortgmsg(context, "必须填写备注");
		}

	}

	/**
	 * Popup with album and camera entries; the current user also gets "copy file" first when they
	 * are the task's key person. names and listenerList are filled in the same order so each label
	 * lines up with its listener.
	 */
	protected void showImagePicker() {
		final List<String> names = new ArrayList<String>();
		if(keyperson_id != null && keyperson_id.equals(local_user_id)) {
			names.add("拷贝文件");
		}
		names.add("相册");
		names.add("拍照");

		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		if(keyperson_id != null && keyperson_id.equals(local_user_id)) {
			OnClickListener copy = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AssistPeoplePhotosActivity.class);
					// The copy screen gets the whole task; its chosen files come back through
					// TO_COPY.
					intent.putExtra("task", task);
					intent.putExtra("project_group_id", project_group_id);
					startActivityForResult(intent, TO_COPY);
				}
			};
			listenerList.add(copy);
		}
		OnClickListener xiangce = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery results come back under TO_PICK_PHOTO as the picker_result string list.
				Util.startPickPhotoActivity(context, false, TO_PICK_PHOTO);
			}
		};

		OnClickListener paizhao = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera is started only when external storage is mounted; otherwise a toast
				// is shown and nothing launches.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ToastUtils.shortgmsg(context, "SD卡不可用！");
					return;
				}
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(camera, TO_ZHAOXIANGJI);
			}
		};

		listenerList.add(xiangce);
		listenerList.add(paizhao);

		// Popup width is 80% of the screen, for example 0.8 * 1080 = 864px, with height wrapping
		// its content.
		int width = (int) (Util.getScreenWidth(context) * 0.8);
		int height = LayoutParams.WRAP_CONTENT;
		BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
		pw.setBackgroudResouce(R.drawable.bg_add_construction_people);

		pw.showPWinParentCenter(ll_parent);
		// The screen is dimmed to 0.7 while the popup shows, and the dismiss listener restores
		// full opacity.
		Util.setScreenAlpha(this, 0.7f);
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseTaskDetailActivity.this, 1.0f);
			}
		});
	}

	/**
	 * Same popup layout as showImagePicker, with a recording entry; it calls keyperson_id.equals
	 * directly, so keyperson_id must already be set by a load.
	 */
	private void showAudioPickper() {
		final List<String> names = new ArrayList<String>();
		if(keyperson_id.equals(local_user_id)) {
			names.add("拷贝文件");
		}

		names.add("录音");

		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		if(keyperson_id.equals(local_user_id)) {
			OnClickListener copy = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AssistPeoplePhotosActivity.class);
					intent.putExtra("task", task);
					intent.putExtra("project_group_id", project_group_id);
					startActivityForResult(intent, TO_COPY);
				}
			};
			listenerList.add(copy);
		}
		OnClickListener luyin = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		listenerList.add(luyin);

		int width = (int) (Util.getScreenWidth(context) * 0.8);
		int height = LayoutParams.WRAP_CONTENT;
		BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
		pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
		pw.showPWinParentCenter(ll_parent);
		Util.setScreenAlpha(this, 0.7f);
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseTaskDetailActivity.this, 1.0f);
			}
		});
	}

	/**
	 * Same popup layout as showImagePicker, with a video-recording entry; like showAudioPickper,
	 * it needs keyperson_id to be non-null.
	 */
	private void showVideoPickper() {
		final List<String> names = new ArrayList<String>();
		if(keyperson_id.equals(local_user_id)) {
			names.add("拷贝文件");
		}
		names.add("录像");

		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		if(keyperson_id.equals(local_user_id)) {
			OnClickListener copy = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AssistPeoplePhotosActivity.class);
					intent.putExtra("task", task);
					intent.putExtra("project_group_id", project_group_id);
					startActivityForResult(intent, TO_COPY);
				}
			};
			listenerList.add(copy);
		}
		OnClickListener luyin = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		listenerList.add(luyin);

		int width = (int) (Util.getScreenWidth(context) * 0.8);
		int height = LayoutParams.WRAP_CONTENT;
		BasePopWindow pw = new BasePopWindow(context, names, null, listenerList, 2, width, height);
		pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
		pw.showPWinParentCenter(ll_parent);
		Util.setScreenAlpha(this, 0.7f);
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseTaskDetailActivity.this, 1.0f);
			}
		});
	}

	/**
	 * @param mime
	 * @param type 1 原有的 2新加的 3 拷贝文件
	 */

	private void addPicToList(final String mime, final int type) {
		// Inflates one thumbnail, sets its uploader label and image source, wires tap and
		// long-press behavior by mode and condition, appends it to the strip, and renumbers every
		// child's tag to its index.
		final BitmapUtils bitmapUtils = new BitmapUtils(context);
		final View view = LayoutInflater.from(this).inflate(R.layout.item_copy_photos, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		final ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);
		TextView tv_upload_user = (TextView) view.findViewById(R.id.tv_upload_user);
		LinearLayout.LayoutParams params = null;
		if(is_copy != null && is_copy.equals("1")) {
			params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 95));
		} else {
			params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 95));
		}

		// Each thumbnail is 60x95dp with a 10dp right margin; both branches above use the same
		// size.
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ScaleType.FIT_XY);
		// Provisional tag only; the loop after addView overwrites every tag with its real index.
		view.setTag(ll_photo_list.getChildCount() - 1);
		if(is_copy != null && is_copy.equals("1")) {
			iv_ischecked.setVisibility(View.VISIBLE);
			tv_upload_user.setVisibility(View.INVISIBLE);
		} else {
			iv_ischecked.setVisibility(View.INVISIBLE);
			tv_upload_user.setVisibility(View.VISIBLE);
		}

		// 设置名字
		if(type == NET_FILE) {
			// The uploader name is shown only when the matching file came from another user; files
			// from the current user get an empty label.
			for(int i = 0; i < task.mimes.size(); i++) {
				if(task.mimes.get(i).mime.equals(mime) && !task.mimes.get(i).user_id.equals(local_user_id)) {
					tv_upload_user.setText(task.mimes.get(i).user_name);
					break;
				} else {
					tv_upload_user.setText("");
				}
			}
		} else if(type == COPY_FILE) {
			for(int i = 0; i < mimes.size(); i++) {
				if(!mimes.get(i).user_id.equals(local_user_id) && mimes.get(i).mime.equals(mime)) {
					tv_upload_user.setText(mimes.get(i).user_name);
					break;
				} else {
					tv_upload_user.setText("");
				}
			}
		} else {
			// Newly added local files never show an uploader label.
			tv_upload_user.setVisibility(View.INVISIBLE);
		}

		// An "http" prefix means a server file, loaded by BitmapUtils with a placeholder and
		// marked as uploaded; anything else is loaded as a local file path.
		if(mime.startsWith("http")) {
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
			bitmapUtils.display(iv, mime);
			iv_mark.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
			iv_mark.setVisibility(View.INVISIBLE);
		}
		if(is_copy != null && is_copy.equals("1")) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selection toggles on each tap: deselecting removes every mimes entry with
					// this url, selecting adds every task.mimes entry with it.
					if(view.isSelected()) {
						view.setSelected(false);
						iv_ischecked.setSelected(false);
						for(int i = mimes.size() - 1; i >= 0; i--) {
							if(mimes.get(i).mime.equals(mime)) {
								mimes.remove(i);
							}
						}
					} else {
						view.setSelected(true);
						iv_ischecked.setSelected(true);
						for(int i = 0; i < task.mimes.size(); i++) {
							if(task.mimes.get(i).mime.equals(mime)) {
								mimes.add(task.mimes.get(i));
							}
						}
					}

				}
			});
		} else {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside copy mode a tap opens the full-size viewer with the file's url or
					// path.
					Intent intent = new Intent(context, ShowBigImage.class);
					intent.putExtra("url", mime);
					startActivity(intent);
				}
			});

			// Long-press delete is allowed for conditions "12", "14" and "16", or for "10" when
			// the task status is "2" or "4" and the executor has not finished.
			if(condition != null && (condition.equals("12") || condition.equals("14") || condition.equals("16"))) {
				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								/**
								 * 需要将该文件标记为删除
								 */
								if(type == NET_FILE || type == LOCAL_FILE) {
									// Server files are not removed here; their ids go into
									// delFiles when the user uploaded them, or into unchecked when
									// another user did, and execute sends those lists. Local files
									// are dropped from paths so they are not uploaded.
									if(mime.startsWith("http")) {
										for(int mimeIndex = 0; mimeIndex < task.mimes.size(); mimeIndex++) {
											if(mime.equals(task.mimes.get(mimeIndex).mime) && local_user_id.equals(task.mimes.get(mimeIndex).user_id)) {// 自己上传的图片删除
												delFiles.add(Integer.parseInt(task.mimes.get(mimeIndex).house_delivery_task_mime_id));
											} else if(mime.equals(task.mimes.get(mimeIndex).mime) && !local_user_id.equals(task.mimes.get(mimeIndex).user_id)) {// 未选中别人上传的图片
												unchecked.add(Integer.parseInt(task.mimes.get(mimeIndex).house_delivery_task_mime_id));
											}
										}
									} else {
										for(int i = 0; i < paths.size(); i++) {
											if(paths.get(i).equals(mime)) {
												paths.remove(i);
											}
										}
									}
									// The tag is the thumbnail's current index; for example, after
									// deleting B from A(0), B(1), C(2), C is retagged 1 so a later
									// delete removes the right child.
									int index = (Integer) view.getTag();
									ll_photo_list.removeViewAt(index);// 移除子view
									for(int i = 0; i < ll_photo_list.getChildCount(); i++) {// 从新设置tag值
										ll_photo_list.getChildAt(i).setTag(i);
									}

								} else if(type == COPY_FILE) {
									// Copied files only leave mimes, so their ids are no longer
									// sent as checked.
									for(int i = 0; i < mimes.size(); i++) {
										if(mimes.get(i).mime.equals(mime)) {
											mimes.remove(i);
										}
									}
									int index = (Integer) view.getTag();
									ll_photo_list.removeViewAt(index);// 移除子view
									for(int i = 0; i < ll_photo_list.getChildCount(); i++) {// 从新设置tag值
										ll_photo_list.getChildAt(i).setTag(i);
									}
								}

							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
						// Returning true consumes the long press, so Android does not also run
						// the tap listener when the finger lifts.
						return true;
					}
				});
			} else if(condition != null && condition.equals("10") && (task.task_status.equals("2") || task.task_status.equals("4")) && task.executor_finish.equals("0")) {
				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								if(type == NET_FILE || type == LOCAL_FILE) {
									if(mime.startsWith("http")) {
										for(int mimeIndex = 0; mimeIndex < task.mimes.size(); mimeIndex++) {
											if(mime.equals(task.mimes.get(mimeIndex).mime) && local_user_id.equals(task.mimes.get(mimeIndex).user_id)) {// 自己上传的图片删除
												delFiles.add(Integer.parseInt(task.mimes.get(mimeIndex).house_delivery_task_mime_id));
											} else if(mime.equals(task.mimes.get(mimeIndex).mime) && !local_user_id.equals(task.mimes.get(mimeIndex).user_id)) {// 未选中别人上传的图片
												unchecked.add(Integer.parseInt(task.mimes.get(mimeIndex).house_delivery_task_mime_id));
											}
										}
									} else {
										for(int i = 0; i < paths.size(); i++) {
											if(paths.get(i).equals(mime)) {
												paths.remove(i);
											}
										}
									}
									int index = (Integer) view.getTag();
									ll_photo_list.removeViewAt(index);// 移除子view
									for(int i = 0; i < ll_photo_list.getChildCount(); i++) {// 从新设置tag值
										ll_photo_list.getChildAt(i).setTag(i);
									}

								} else if(type == COPY_FILE) {
									for(int i = 0; i < mimes.size(); i++) {
										if(mimes.get(i).mime.equals(mime)) {
											mimes.remove(i);
										}
									}
									int index = (Integer) view.getTag();
									ll_photo_list.removeViewAt(index);// 移除子view
									for(int i = 0; i < ll_photo_list.getChildCount(); i++) {// 从新设置tag值
										ll_photo_list.getChildAt(i).setTag(i);
									}
								}
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
						return true;
					}
				});

			}
		}
		// After adding the view every child is retagged to its index, which keeps the indexes used
		// by deletion in step with the strip.
		ll_photo_list.addView(view, params);
		for(int i = 0; i < ll_photo_list.getChildCount(); i++) {// 从新设置tag值
			ll_photo_list.getChildAt(i).setTag(i);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with data are handled here; the new-notice screen is checked
		// separately with resultCode 1 and triggers a reload.
		if(resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case TO_MARK_PIC:
					List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
					// The marking screen returns a list; only its first path is used and queued
					// for upload.
					String markPath = picPathList.get(0);
					paths.add(markPath);
					addPicToList(markPath, LOCAL_FILE);
					break;
				case TO_COPY:
					List<GetHouseDeliveryTaskById.Task.Mine> newMimes = new ArrayList<GetHouseDeliveryTaskById.Task.Mine>();
					newMimes = (List<GetHouseDeliveryTaskById.Task.Mine>) data.getSerializableExtra("mimes");
					// Every returned entry joins mimes so its id is sent as checked, but only
					// entries absent from task.mimes, compared with Mine's equals, get a new
					// thumbnail.
					mimes.addAll(newMimes);
					for(int i = 0; i < newMimes.size(); i++) {
						if(!task.mimes.contains(newMimes.get(i))) {// 只添加原任务中没有的图片
							addPicToList(newMimes.get(i).mime, COPY_FILE);
						}
					}
					break;
				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if(Util.isListNotNull(selectPicPathList)) {
						// A single picked photo asks whether to mark it: the first listener adds
						// it as is, the second opens the marking screen, whose result returns
						// under TO_MARK_PIC.
						if(selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									paths.add(path);
									addPicToList(path, LOCAL_FILE);
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, BasePicMarkActivity.class);
									intent.putExtra("path", path);
									startActivityForResult(intent, TO_MARK_PIC);
								}
							});
						} else if(selectPicPathList.size() > 1) {
							// Several picked photos are all added directly, without marking.
							for(String path : selectPicPathList) {
								paths.add(path);
								addPicToList(path, LOCAL_FILE);
							}
						}
					} else {
						return;
					}
					break;
				case TO_ZHAOXIANGJI:
					// The toast appears after the picture is added. If getPhoto throws, no picture
					// is added and a failure toast is shown.
					try {
						// AlbumUtils turns the camera result into a file path, which is queued for
						// upload like a picked photo.
						String picturePath = AlbumUtils.getPhoto(data, context);
						paths.add(picturePath);
						addPicToList(picturePath, LOCAL_FILE);
						ToastUtils.shortgmsg(context, "拍摄成功");
					} catch (Exception e) {
						ToastUtils.shortgmsg(context, "拍摄失败");
					}
					break;

				default:
					break;
			}
		} else if(requestCode == TO_NEW_INFORM && resultCode == 1) {
			initData();
		}

	}

	private void fetchIntent() {
		// Both values come from SpUtils preferences and default to null when absent.
		token = SpUtils.getInstance(context).get("token", null);
		local_user_id = SpUtils.getInstance(context).get("user_id", null);

		Intent intent = getIntent();
		house_delivery_task_member_id = intent.getStringExtra("task_member_id");
		house_delivery_task_id = intent.getStringExtra("task_delivery_id");
		// The caller's condition code decides which actions this screen offers; null disables all
		// condition-gated actions.
		condition = intent.getStringExtra("condition");
		project_group_id = intent.getStringExtra("project_group_id");
		// is_copy "1" switches thumbnails to selection mode and shows tv_copy.
		is_copy = intent.getStringExtra("is_copy");
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// Must run after the layout is set in onCreate, since findViewById returns null for ids
		// not in the current layout.
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		tv_assist_people = (TextView) findViewById(R.id.tv_assist_people);
		tv_target_of_execution = (TextView) findViewById(R.id.tv_target_of_execution);
		tv_task_desc = (TextView) findViewById(R.id.tv_task_desc);
		edt_remarks = (EditText) findViewById(R.id.edt_remarks);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_document = (TextView) findViewById(R.id.tv_document);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		tv_adopt = (TextView) findViewById(R.id.tv_adopt);
		tv_task_status = (TextView) findViewById(R.id.tv_task_status);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
	}

}
