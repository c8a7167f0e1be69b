/*
 * Shows and edits one project-owner work report for a single week, month, day, quarter or year,
 * chosen by the "type" extra (1 week, 2 month, 3 day, 4 quarter, 5 year). onCreate reads the
 * extras and binds the views. It then builds the week strip or day grid, and getData fetches the
 * report with xUtils. parseData and addData render the report's text and server files, and decide
 * from the user level and unit whether the page can be edited. New photos are kept as local paths
 * in pictureFileList, and server files the user removes are queued in delFiles; uploadPic sends
 * both with the text in one Volley multipart request and then reloads. Picking another week or day
 * changes week or day and calls getData again, which first clears all of this pending state.
 */
package com.mellania.ejianli.ui.workreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.NumConstant;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.MonthReportDetialInfo;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivityAddController;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only users of level 1 or 2 can save. Once a report exists, they can save only when their stored
 * unit_id matches the report's unit. reports holds one status entry per week or per day of the
 * period, and both the week strip and the day grid read it.
 */
public class WorkMonthReportDetailActivity extends BaseActivityAddController {

	private static final int TO_PICK_PHOTO = 1; // 去选择照片的的requestCode请求码
	private static final int TO_MARK_PIC = 2; // 去标记照片的的requestCode请求码

	// 上个页面传过来的id
	private String project_group_id;
	private String type; // 月报或年报或者日报
	private String year;
	private String month;
	private String week;
	private String day;
	private String quarter;
	private String is_verified;// 批准状态 是否拒绝批准 -1还没提交 0 批准中 1 已批准
	private LinearLayout ll_data;
	private String token;
	private String unit_id;
	/**
	 * Read from the logged-in user; 1 and 2 are the only levels that get an editable page and may
	 * save.
	 */
	private int level;

	private EditText edt_content;
	private LinearLayout ll_add_pic0;
	private ImageView iv_add_pic;
	private List<String> pictureFileList = new ArrayList<String>();// 图片的绝对路径的集合
	private TextView tv_report_desc;
	private LinearLayout ll_week_report;// 周报
	private LinearLayout ll_days;
	private TextView tv_week_num;
	private ArrayList<String> weeks = new ArrayList<String>();// 周信息集合
	private BroadcastReceiver mItemViewListClickReceiver;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Per-period status list passed in by the caller. In week mode it is indexed by week number
	 * minus one, and in the day grid by day of month minus one.
	 */
	private List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<MonthWeekDayListInfo.ReportList>();
	private String title = null;// 标题
	/**
	 * Index into reports of the selected day, or -2 when none has been chosen. The day grid sets
	 * it, and a successful save reads it to mark that day.
	 */
	private int chooseDay = -2;
	private MonthReportDetialInfo monthReportInfo;

	/**
	 * Holder for one queued deletion. Its two fields are copied into a map before being added to
	 * delFiles, so the map form is what gets sent.
	 */
	private class DelFile implements Serializable {
		public String mime;
		public String report_projectowner_mime_id;
	}

	// 用户的要删除已经上传到服务器的 图片或者pdf文件的list集合
	private List<Map<String, String>> delFiles = new ArrayList<Map<String, String>>();

	/**
	 * Zero-based index into reports of the selected week (week number minus one), or -2 before one
	 * is known.
	 */
	private int weekPosition = -2;
	private GridView gv_day;
	/**
	 * Report from the last load. It is replaced only when the server actually returns one.
	 */
	private MonthReportDetialInfo.Report report;
	/**
	 * Created on the first save and stopped in onDestroy.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fetchIntent must run first, because bindViews needs month and day to build the day grid,
		// and initData and getData read type, week and the other period fields.
		fetchIntent();
		bindViews();
		ActivityCollector.addActivity(this);
		bindListener();
		initData();
		getData();
	}

	/**
	 * Adds a 60dp thumbnail of a newly picked local photo to ll_add_pic0 with the upload marker
	 * hidden, which sets it apart from the server files drawn by addData. Both callers also add
	 * the same path to pictureFileList, so the strip and the list stay in step.
	 */
	private void addPictureImageView(String picPath) {
		BitmapUtils mBitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(WorkMonthReportDetailActivity.this).inflate(R.layout.item_task_upload, null);
		ImageView iv_task_content = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		layoutParams.rightMargin = Util.dip2px(context, 10);
		iv_task_content.setScaleType(ImageView.ScaleType.FIT_XY);

		mBitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		mBitmapUtils.display(iv_task_content, picPath);
		iv_is_upload_sign.setVisibility(View.INVISIBLE);

		ll_add_pic0.addView(view, layoutParams);
	}



	/**
	 * 请求数据
	 */
	private void getData() {

		// Clear the previous period's files, new photos and text before loading, so nothing from
		// another week or day is carried over. Queued deletions in delFiles are cleared too.
		ll_data.removeAllViews();
		ll_add_pic0.removeAllViews();
		pictureFileList.clear();
		delFiles.clear();
		edt_content.setText("");


		// Every request carries the token, project, type, year and unit; the period fields sent
		// depend on type.
		String path = ConstantUtils.getDetailsReport_projectowner;
		RequestParams Params = new RequestParams();

		Params.addHeader("Authorization", token);
		Params.addQueryStringParameter("project_group_id", project_group_id);
		Params.addQueryStringParameter("type", type);
		Params.addQueryStringParameter("year", year);
		Params.addQueryStringParameter("unit_id", unit_id);
		// Type 1 sends week, 2 sends month, 3 sends month and day, 4 sends the quarter's month,
		// and 5 sends year alone.
		if (type.equals("1")) {
			Params.addQueryStringParameter("week", week);
		} else if (type.equals("2")) {
			Params.addQueryStringParameter("month", month);
		}
		if (type.equals("3")) {
			Params.addQueryStringParameter("month", month);
			Params.addQueryStringParameter("day", day);
		}
		if (type.equals("4")) {

			// A quarter is sent as its last month, e.g. month "5" becomes "6". The field itself is
			// overwritten. Each result maps to itself (6 stays 6), so later reloads and uploadPic
			// send the same value.
			int month_current = Integer.parseInt(month);
			switch (month_current) {
			case 1:
			case 2:
			case 3:
				month = "3";
				break;
			case 4:
			case 5:
			case 6:
				month = "6";
				break;
			case 7:
			case 8:
			case 9:
				month = "9";
				break;
			case 10:
			case 11:
			case 12:
				month = "12";
				break;
			}
			Params.addQueryStringParameter("month", month);
		}

		Log.i("getReport", type + "-" + year + "-" + month + "-" + week + "-" + day + "-");
		HttpUtils mUtils = new HttpUtils();
		// The dialog is dismissed in both callbacks, on success and on failure.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
		dialog.show();
		mUtils.send(HttpRequest.HttpMethod.GET, path, Params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(WorkMonthReportDetailActivity.this.context, "加载失败,请检查网络");
				Log.e("msg", e + "---" + s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getReport", responseInfo.result.toString());
				loadSuccess();
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// Only errcode 200 counts as success; msg then holds the report JSON rather
					// than a message.
					if (errcode.equals("200")) {

						Log.e("msg", msg);

						 monthReportInfo = JsonUtils.ToGson(msg,
								MonthReportDetialInfo.class);

						if(monthReportInfo.report!=null){
							report = monthReportInfo.report;
							parseData();
						}else{
							// With no report yet there is no unit to compare, so edit rights
							// depend on level alone.
							if (level == 1 || level == 2) {

								edt_content.setEnabled(true);
								iv_add_pic.setVisibility(View.VISIBLE);
								setRight2Text("保存");
							}else{

								edt_content.setEnabled(false);
								iv_add_pic.setVisibility(View.INVISIBLE);
								setRight2Text("");
							}
						}



					}else{
						ToastUtils.shortgmsg(WorkMonthReportDetailActivity.this.context, "加载失败,请检查网络");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void parseData() {
		// The stored unit_id is compared with the report's own unit, so a level 1 or 2 user can
		// edit only their own unit's report and sees other units' reports read-only.
		String local_unit_id = SpUtils.getInstance(context).get("unit_id",null);
		if(level == 1 || level == 2){
			//甲方
			if(local_unit_id.equals(report.unit_id)){
				edt_content.setEnabled(true);
				iv_add_pic.setVisibility(View.VISIBLE);
				setRight2Text("保存");
			}else{
				//甲方查看别的甲方的信息
				edt_content.setEnabled(false);
				iv_add_pic.setVisibility(View.INVISIBLE);
				setRight2Text("");
			}
		}else{
			edt_content.setEnabled(false);
			iv_add_pic.setVisibility(View.INVISIBLE);
			setRight2Text("");
		}

		if(report.content!=null){
			edt_content.setText(report.content);
		}

		// Copied so that addData can decide whether long-press deletion is offered.
		is_verified = report.is_verified;

		if(report.mimes!=null&&report.mimes.size()>0){
			 addData(report.mimes);
		}

	}

	/**
	 * Draws each server file in ll_data and shows the upload marker for it. Images load from their
	 * URL, and types 4, 5, 6, 9 and 0 get a fixed icon. Tapping an image opens it in ShowBigImage;
	 * any other file's URL is handed to the system with ACTION_VIEW.
	 */
	private void addData(final List<MonthReportDetialInfo.Report.Mimes> mimes) {
		BitmapUtils mBitmapUtils = new BitmapUtils(context);

		for (int i = 0; i < mimes.size(); i++) {

			// position indexes mimes and never changes. The view tag is different: it holds the
			// view's current index in ll_data and is renumbered after each removal.
			final int position = i;
			final View view = LayoutInflater.from(WorkMonthReportDetailActivity.this).inflate(R.layout.item_task_upload, null);
			ImageView iv_task_content = (ImageView) view.findViewById(R.id.iv_task_content);
			final ImageView iv_is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
					Util.dip2px(context, 60));
			layoutParams.rightMargin = Util.dip2px(context, 10);
			iv_task_content.setScaleType(ImageView.ScaleType.FIT_XY);

			if (mimes.get(i).type.equals("1")) {
				mBitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
				mBitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
				mBitmapUtils.display(iv_task_content, mimes.get(i).mime);
				iv_is_upload_sign.setVisibility(View.VISIBLE);
			} else if (mimes.get(i).type.equals("4")) {// doc文件
				iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
				iv_is_upload_sign.setVisibility(View.VISIBLE);
			} else if (mimes.get(i).type.equals("5")) {// pdf文件
				iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
				iv_is_upload_sign.setVisibility(View.VISIBLE);
			} else if (mimes.get(i).type.equals("6")) {// cad文件
				iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
				iv_is_upload_sign.setVisibility(View.VISIBLE);
			} else if (mimes.get(i).type.equals("9")) {// xls文件的
				iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
				iv_is_upload_sign.setVisibility(View.VISIBLE);
			} else if (mimes.get(i).type.equals("0")) {// html文件的
				iv_task_content.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
				iv_is_upload_sign.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mimes.get(position).type.equals("1")) {// 说明是图片类型
						Intent intent = new Intent(WorkMonthReportDetailActivity.this, ShowBigImage.class);
						intent.putExtra("url", mimes.get(position).mime);
						startActivity(intent);
					} else {

						String fileUrl = mimes.get(position).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(fileUrl);
						intent.setData(content_url);
						startActivity(intent);
					}

				}
			});
			ll_data.addView(view, layoutParams);
			// 给当前的view设置一个下标用于删除
			view.setTag(position);

			// Deletion is offered only while is_verified is "0".
			if (is_verified.equals("0")) {

				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除", "是", "否", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {

								DelFile delFile = new DelFile();
								delFile.mime = mimes.get(position).mime;
								delFile.report_projectowner_mime_id = mimes.get(position).report_projectowner_mime_id;
								// Removes the view at its current tag index. The server file is
								// deleted only when the next save sends delFiles.
								ll_data.removeViewAt((Integer) view.getTag());

								Map<String, String> map = new HashMap<String, String>();
								map.put("mime", delFile.mime);
								map.put("report_projectowner_mime_id", delFile.report_projectowner_mime_id);
								delFiles.add(map);

								// Renumbers the tags to match child indices. Example: removing
								// index 1 of 3 moves the old index 2 view to index 1, so its tag
								// must become 1 for a later removal to hit the right view.
								for (int i=0;i<ll_data.getChildCount();i++){
									ll_data.getChildAt(i).setTag(i);
								}
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						// Returning true consumes the long press, so the click listener does not
						// run when the finger lifts.
						return true;
					}
				});
			}

		}
	}

	/**
	 * Sets the title, then shows the week strip only in week mode with a non-empty weeks list and
	 * the day grid only in day mode; for other types it hides both.
	 */
	private void initData() {

		setReportTitle();
		setTitleLeftIcon(R.drawable.nine);
		tv_report_desc.setText("备注");
		// 加入周数据
		if (type.equals(NumConstant.WEEK + "")) {// 周
			if (weeks != null && weeks.size() > 0) {
				if (weekPosition == -2) {// 说明是第一次进来，根据传过来的周数据设置position,用于选择哪一周的哪一天
					for (int i = 0; i < weeks.size(); i++) {
						if (week.equals(weeks.get(i))) {
							// weekPosition is the week number minus one, e.g. week "12" gives 11,
							// which is the index used into reports.
							weekPosition = Integer.parseInt(weeks.get(i)) - 1;
							Log.i("sss", weekPosition + "");
						}
					}
				}
				addweeks();
				ll_week_report.setVisibility(View.VISIBLE);

				tv_week_num.setVisibility(View.VISIBLE);
				// Shows the date range of the current week. TimeTools receives the zero-based
				// week, so week "12" is passed as "11".
				tv_week_num.setText(TimeTools.getWeekFirstDay(year, (Integer.parseInt(week) - 1) + "") + " - "
						+ TimeTools.getWeekLastDay(year, (Integer.parseInt(week) - 1) + ""));
			} else {
				ll_week_report.setVisibility(View.GONE);
				tv_week_num.setVisibility(View.GONE);
			}
		} else if (type.equals(NumConstant.DAY + "")) {// 日
			ll_days.setVisibility(View.VISIBLE);
		} else {// 年月季
			ll_days.setVisibility(View.GONE);
			ll_week_report.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the title from the current period fields, so it is called again after each week or
	 * day change. Quarter mode uses the quarter extra, not the rewritten month.
	 */
	private void setReportTitle() {
		if (type.equals("1")) {// 周报
			title = year + "年" + "第" + week + "周工作周报";
		} else if (type.equals("2")) {// 月报
			title = year + "年" + "第" + month + "月工作月报";
		} else if (type.equals("3")) {// 日报
			title = year + "年" + "第" + month + "月" + "第" + day + "日工作日报";
		} else if (type.equals("4")) {// 季报
			title = year + "年" + "第" + quarter + "季度工作季报";
		} else if (type.equals("5")) {// 年报
			title = year + "年工作年报";
		}
		setBaseTitle(title);
	}

	/**
	 * Adds one tile per entry of weeks, labelled with the week number in Chinese numerals. The
	 * marker is yellow for status "0", blue for "1", and hidden for "-1" or null. Status is read
	 * at reports[week − 1], so reports needs an entry for every week up to the largest one in
	 * weeks.
	 */
	private void addweeks() {
		for (int i = 0; i < weeks.size(); i++) {
			final int position = i;
			View view = View.inflate(context, R.layout.item_one_week, null);
			TextView tv_one_week = (TextView) view.findViewById(R.id.tv_one_week);
			ImageView iv_week_status = (ImageView) view.findViewById(R.id.iv_week_status);
			tv_one_week.setText("第" + CapitalUtil.toChinese(Integer.parseInt(weeks.get(i))) + "周");
			tv_one_week.setGravity(Gravity.CENTER);
			int padding = Util.dip2px(context, 5);
			tv_one_week.setPadding(padding, padding, padding, padding);
			// 改变周对应的图标
			String status = reports.get(Integer.parseInt(weeks.get(i)) - 1).is_verified;
			if (status != null) {
				if (status.equals("-1")) {
					iv_week_status.setVisibility(View.INVISIBLE);
				} else if (status.equals("0")) {
					iv_week_status.setVisibility(View.VISIBLE);
					iv_week_status.setImageResource(R.drawable.yellow);
				} else if (status.equals("1")) {
					iv_week_status.setVisibility(View.VISIBLE);
					iv_week_status.setImageResource(R.drawable.blue);
				}
			} else {
				iv_week_status.setVisibility(View.INVISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Updates week and weekPosition before getData, so the request and the date
					// range both use the newly chosen week.
					weekPosition = Integer.parseInt(weeks.get(position)) - 1;
					pictureFileList.clear();
					delFiles.clear();
					ll_add_pic0.removeAllViews();
					ll_data.removeAllViews();
					week = weeks.get(position);
					tv_week_num.setText(TimeTools.getWeekFirstDay(year, (Integer.parseInt(week) - 1) + "") + " - "
							+ TimeTools.getWeekLastDay(year, (Integer.parseInt(week) - 1) + ""));
					getData();
					setReportTitle();
				}
			});
			ll_week_report.addView(view);
		}
	}

	// 保存按钮的监听
	@Override
	public void onRight2Click() {
		super.onRight2Click();
		// 两种情况，一种就是添加图片了，另外一种就是什么为做就是单纯的评论了
		if(level == 1 || level == 2){

			// Saving is refused only when there are no new photos, no text beyond whitespace and
			// no server files left; any one of these is enough to upload.
			if (ll_add_pic0.getChildCount() == 0 && edt_content.getText().toString().trim().isEmpty()&&ll_data.getChildCount()==0) {
				ToastUtils.shortgmsg(context, "内容不能为空");
				return;
			} else {
				uploadPic();
			}
		}else{
			ToastUtils.shortgmsg(context, "您没有权限");
		}


	}

	/**
	 * Sends one Volley multipart request. It carries the new photos under the field "addFiles",
	 * the period fields chosen by type as in getData, and the trimmed text when the box is not
	 * empty. It also carries delFiles as a JSON array of objects with mime and
	 * report_projectowner_mime_id; an empty list is still sent, as "[]".
	 */
	private void uploadPic() {
		String url = ConstantUtils.updateReport_projectowner;// 接口的地址
		final Dialog dialog = Util.createProgressDialog(context, "正在保存");
		String user_id = UserTools.getUser(context).getUser_id() + "";
		dialog.show();
		HashMap<String, String> mParams = new HashMap<String, String>();

		mParams.put("project_group_id", project_group_id);
		mParams.put("user_id", user_id);
		mParams.put("type", type);
		mParams.put("year", year);

		if (type.equals("1")) {
			mParams.put("week", week);
		} else if (type.equals("2")) {
			mParams.put("month", month);
		} else if (type.equals("3")) {
			mParams.put("month", month);
			mParams.put("day", day);
		} else if (type.equals("4")) {
			// Same quarter mapping as in getData. getData has already run from onCreate, so month
			// normally holds a quarter's last month, which maps to itself.
			int month_current = Integer.parseInt(month);
			switch (month_current) {
				case 1:
				case 2:
				case 3:
					month = "3";
					break;
				case 4:
				case 5:
				case 6:
					month = "6";
					break;
				case 7:
				case 8:
				case 9:
					month = "9";
					break;
				case 10:
				case 11:
				case 12:
					month = "12";
					break;
			}
			mParams.put("month", month);
			Log.i("month", month);
		}

		if (!edt_content.getText().toString().isEmpty()) {
			mParams.put("content", edt_content.getText().toString().trim());
		}

		Gson gson = new Gson();

		String delId = gson.toJson(delFiles);

		mParams.put("delFiles",delId);
		ArrayList<File> fileLists = new ArrayList<File>();
		for (int i = 0; i < pictureFileList.size(); i++) {
			fileLists.add(new File(pictureFileList.get(i)));
		}

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		MultipartRequest mMultipartRequest = new MultipartRequest(url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadSuccess();
				dialog.dismiss();
				Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object arg0) {
				UtilLog.e("tag", "返回的结果" + arg0);
				loadSuccess();
				try {
					JSONObject object = new JSONObject(arg0.toString());
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if ("200".equals(errcode)) {
						dialog.dismiss();
						Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();

						// Clears the pending state so the reload shows the server's copy of the
						// saved report.
						pictureFileList.clear();
						delFiles.clear();
						ll_add_pic0.removeAllViews();
						ll_data.removeAllViews();
						// Mark the saved period as "0" locally, so the yellow marker shows before
						// the reload finishes. With no day or week selected there is nothing to mark.
						if (type.equals(NumConstant.DAY + "") && chooseDay >= 0) {
							reports.get(chooseDay).is_verified = "0";
							childAdapter.notifyDataSetChanged();
						} else if (type.equals(NumConstant.WEEK + "") && weekPosition >= 0) {
							reports.get(weekPosition).is_verified = "0";
							// The strip is rebuilt rather than updated so the new status icon is
							// drawn. After removeAllViews the child count is zero, so addweeks
							// always runs.
							ll_week_report.removeAllViews();
							if (ll_week_report.getChildCount() == 0) {
								addweeks();
							}
						}
						getData();
					} else {// 状态码不是200
						dialog.dismiss();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
				}
			}
		}, "addFiles", fileLists, mParams) {
			// Volley takes request headers from getHeaders, so the token is added here rather than
			// in mParams.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);// 只需要加上这句就ok了
				return headers;
			}
		};
		mQueue.add(mMultipartRequest);
	}

	private void bindListener() {

		// 图片的点击事件
		iv_add_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowImagePicker();
			}
		});
	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
		ActivityCollector.removeActivity(this);
	}

	/**
	 * 把上个页面传递过来的值给获取
	 */
	private void fetchIntent() {

		// The token comes from shared preferences, not from the intent, and level comes from the
		// stored user.
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		type = intent.getStringExtra("type");
		year = intent.getStringExtra("year");
		month = intent.getStringExtra("month");
		week = intent.getStringExtra("week");
		day = intent.getStringExtra("day");
		quarter = intent.getStringExtra("quarter");
		is_verified = intent.getStringExtra("is_verified");
		// weeks and reports replace the empty lists built at declaration, so they are null when
		// the caller does not pass them.
		weeks = intent.getStringArrayListExtra("weeks");
		reports = (List<MonthWeekDayListInfo.ReportList>) intent.getSerializableExtra("reports");
		unit_id = intent.getStringExtra("projectowner_unit_id");
		level = UserTools.getUser(context).getLevel();
	}

	private void bindViews() {
		setViewTitleAndLoad(R.layout.activity_year_month_report);
		tv_report_desc = (TextView) findViewById(R.id.tv_report_desc);
		edt_content = (EditText) findViewById(R.id.edt_content);
		ll_add_pic0 = (LinearLayout) findViewById(R.id.ll_add_pic);
		iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_week_report = (LinearLayout) findViewById(R.id.ll_week_report);
		ll_days = (LinearLayout) findViewById(R.id.ll_days);
		gv_day = (GridView) findViewById(R.id.gv_day);
		// The day grid is built only when both month and day were passed. Calendar months are
		// zero-based, so month "3" gives groupPosition 2.
		if (month != null && day != null) {
			childAdapter = new ChildAdapter(year, Integer.parseInt(month) - 1);
			gv_day.setAdapter(childAdapter);
		}
		tv_week_num = (TextView)findViewById(R.id.tv_week_num);


	}

	/**
	 * 点击上传的图片
	 */
	private void ShowImagePicker() {
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}

	// 选择照片和标记照片的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and results without data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case TO_PICK_PHOTO:// 选择照片
				final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// A single photo can be marked first. The first listener adds it as it is; the
					// second opens BasePicMarkActivity, whose result returns as TO_MARK_PIC. When
					// several photos are picked, they are all added without marking.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								pictureFileList.add(path);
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

					} else {// 说明选择了多张图片
						for (String path : selectPicPathList) {
							pictureFileList.add(path);
							addPictureImageView(path);
						}
					}
				}
				break;

			case TO_MARK_PIC:// 标记照片
				// Only the first path of the marked result is used.
				List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
				String markPicPath = picPathList.get(0);
				pictureFileList.add(markPicPath);
				addPictureImageView(markPicPath);
				break;
			}
		}

	}

	// 日报日期表格的adapter
	private ChildAdapter childAdapter;

	/**
	 * Calendar grid for one month. void_day − 1 blank cells push day 1 into its weekday column,
	 * and the cells after them map to reports in order.
	 */
	class ChildAdapter extends BaseAdapter {
		private String year;
		private int groupPosition;
		private int void_day;

		public ChildAdapter(String year, int groupPosition) {
			this.year = year;
			this.groupPosition = groupPosition;
		}

		@Override
		public int getCount() {
			Calendar cal = Calendar.getInstance();
			cal.set(Integer.parseInt(year), groupPosition, 1);
			// 该月第一天为星期几
			void_day = cal.get(Calendar.DAY_OF_WEEK);
			// Example: if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, giving 3 blank cells.
			// With 31 entries in reports the grid then has 34 cells, and cell 3 shows reports[0].
			return reports.size() + void_day - 1;
		}

		@Override
		public Object getItem(int position) {
			return reports.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Cell of the last selected day, or -2 when none is selected; tapping the same cell again
		 * deselects it.
		 */
		private int oldPosition = -2;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_day, null);
				viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
				viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			// 根据position改变item对应的背景色
			// 空标题的也要处理
			String status = null;
			// Cells before void_day − 1 are the blanks. They get no text and no listener, and with
			// status left null their icon is hidden.
			if (position >= void_day - 1) {
				tv_num.setText(reports.get(position - void_day + 1).day);
				status = reports.get(position - void_day + 1).is_verified;
				if (reports.get(position - void_day + 1).isChecked) {
					tv_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_blue));
					tv_num.setTextColor(getResources().getColor(R.color.white));
					// Drawing the checked day also records it, so chooseDay follows the grid
					// whenever it is redrawn.
					chooseDay = position - void_day + 1;
				} else {
					tv_num.setBackgroundColor(getResources().getColor(R.color.bg_gray_day));
					// 周末的日期显示为灰色
					if (position % 7 == 6 || position % 7 == 0) {
						tv_num.setTextColor(getResources().getColor(R.color.font_gray));
					} else {
						tv_num.setTextColor(getResources().getColor(R.color.font_black));
					}
				}
				int cur_month = Calendar.getInstance().get(Calendar.MONTH) + 1;
				int cur_year = Calendar.getInstance().get(Calendar.YEAR);
				int cur_day = Calendar.getInstance().get(Calendar.DATE);
				// Cell index plus 2 minus void_day gives the day of month: with void_day 4, cell 3
				// is day 1. Today's date is drawn in red, overriding the colors set above.
				if ((year + "年" + (groupPosition + 1) + "月" + (position - void_day + 2) + "日").equals(cur_year + "年" + cur_month + "月" + cur_day + "日")) {
					tv_num.setTextColor(getResources().getColor(R.color.font_red));
				}
				ll_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = getIntent();
						// The selected index is also put on the activity result under
						// childPosition.
						intent.putExtra("childPosition", "" + (position - void_day + 1));
						setResult(Activity.RESULT_OK, intent);
						chooseDay = position - void_day + 1;
						for (int i = 0; i < reports.size(); i++) {
							reports.get(i).isChecked = false;
						}
						// Every day was just unchecked, so the tapped day is checked unless it was
						// already the selected one; a second tap on the same day deselects it.
						if (oldPosition != position) {
							reports.get(position - void_day + 1).isChecked = true;
							oldPosition = position;
						} else {
							reports.get(position - void_day + 1).isChecked = false;
							oldPosition = -2;
						}
						childAdapter.notifyDataSetChanged();
						// day is set and the report reloaded even when the tap deselected the day.
						day = reports.get(position - void_day + 1).day;
						setReportTitle();
						getData();
					}
				});
			}
			if (status != null) {
				if (status.equals("-1")) {
					viewHolder.iv_status.setVisibility(View.INVISIBLE);
				} else if (status.equals("0")) {
					viewHolder.iv_status.setVisibility(View.VISIBLE);
					viewHolder.iv_status.setImageResource(R.drawable.yellow);
				} else if (status.equals("1")) {
					viewHolder.iv_status.setVisibility(View.VISIBLE);
					viewHolder.iv_status.setImageResource(R.drawable.blue);
				}
			} else {
				viewHolder.iv_status.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Caches the status icon for each recycled cell; tv_num is looked up again on every getView.
	 */
	static class ViewHolder {
		public ImageView iv_status;
		public LinearLayout ll_item;
	}
}
