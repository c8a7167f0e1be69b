/*
 * Lets the user pick a building and a start and end date, then opens the rectification notice list
 * for that choice. Each press of the choose button fetches the building list from getProjects for
 * the saved project group. The list is shown in a PopupWindow that holds a ListView created in
 * code, and tapping an entry stores project_id and project_name. Start and end dates come from the
 * embedded TimePickerView, which fills whichever field chooseTime records as last tapped. The look
 * button checks these values before starting MeasureRectificationListActivity with them as extras.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 抽样复测整改通知
 */
public class MeasureRectificationNoticeActivity extends BaseActivity {

	private Button btn_choose_floor;
	private TextView tv_look;
	private ListView listview;
	private LinearLayout ll_measure_notice;
	private PopupWindow pw;
	/**
	 * Replaced by each successful fetch. The popup's item listener reads it by position, so it has
	 * to be the same list the current adapter shows.
	 */
	private List<MeasureProjectResult.Unit> list = new ArrayList<MeasureProjectResult.Unit>();
	private TimePickerView tpv_base;
	private String project_id;
	private String token;
	private String startTime;
	private String endTime;
	private String project_group_id;
	/**
	 * Stays 0 until a date field is tapped, then becomes 1 for start or 2 for end. While it is 0,
	 * picker changes are ignored.
	 */
	private int chooseTime;
	private TextView tv_end_time;
	private TextView tv_start_time;
	private String project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_measure_rectification_notice);
		setBaseTitle("整改通知");
		fetchIntent();
		bindViews();
		bindListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_choose_floor :
				// 显示列表
				showFloorList();
				break;
			case R.id.tv_start_time :
				tv_start_time.setSelected(true);
				tv_end_time.setSelected(false);
				chooseTime = 1;
				break;
			case R.id.tv_end_time :
				tv_start_time.setSelected(false);
				tv_end_time.setSelected(true);
				chooseTime = 2;
				break;
			case R.id.tv_look :
				// 查看的时候
				Intent intent = new Intent(this, MeasureRectificationListActivity.class);
				// Checks run in order: building, start time, end time. Any failure shows a message
				// and stays on this screen, and the intent is started only when all of them pass.
				if (project_id != null) {

					intent.putExtra("project_id", project_id);
					intent.putExtra("project_name", project_name);
					if (startTime != null) {

						intent.putExtra("startTime", startTime);
						if (endTime != null) {
							intent.putExtra("endTime", endTime);
							if (startTime != null && endTime != null) {

								// Both times are parsed as int, so a value that is not a plain
								// integer throws NumberFormatException here. Equal times are
								// rejected as well, for example start 100 and end 100.
								if (Integer.parseInt(endTime) <= Integer.parseInt(startTime)) {

									ToastUtils.shortgmsg(context, "结束时间不能小于开始时间");
								} else {
									startActivity(intent);
								}

							}

						} else {
							ToastUtils.shortgmsg(context, "结束时间不能为空");
						}
					} else {
						ToastUtils.shortgmsg(context, "开始时间不能为空");
					}
				} else {
					ToastUtils.shortgmsg(context, "先选择楼");
				}

				break;

			default :
				break;
		}
	}

	// 弹窗
	private void showFloorList() {
		// Both popup sides come from the screen width. If getScreenWidth returns 1080, the popup
		// is 864 wide and 648 high.
		pw.setHeight((int) (Util.getScreenWidth(context) * 0.6));
		pw.setWidth((int) (Util.getScreenWidth(context) * 0.8));
		// The screen stays dimmed until the popup's dismiss listener, or a fetch that shows no
		// popup, restores alpha 1.0.
		Util.setScreenAlpha(this, 0.7f);
		// 从网络中获取数据
		getFloorListData();

	}

	private void getFloorListData() {
		// Defaults to an empty string, which leaves the URL ending in a bare slash.
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// 访问的url
		String url = ConstantUtils.getProjects + "/" + project_group_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// Shown in onStart and dismissed in both the failure and success callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载数据...");

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "获取失败,请检查网络");
				// Restores the dimming set in showFloorList, because no popup was shown whose
				// dismiss listener would do it.
				Util.setScreenAlpha(MeasureRectificationNoticeActivity.this, 1.0f);
				dialog.dismiss();
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getProjects", arg0.result.toString());
				dialog.dismiss();

				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						MeasureProjectResult result = JsonUtils.ToGson(msg, MeasureProjectResult.class);
						if (result.projects != null && result.projects.size() > 0) {
							MeasureRectificationNoticeActivity.this.list = result.projects;

							// A new adapter is built over the fresh list each time, while the same
							// ListView instance is reused as popup content.
							MyAdapter adapter = new MyAdapter(context, list);
							listview.setAdapter(adapter);

							pw.setContentView(listview);
							pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_construction_people));
							// Not focusable but outside-touchable, so a touch outside can dismiss
							// it, and the dismiss listener then restores screen alpha.
							pw.setFocusable(false);
							pw.setOutsideTouchable(true);
							pw.showAtLocation(ll_measure_notice, Gravity.CENTER, 0, 0);
						} else {
							if (pw != null) {
								if (pw.isShowing()) {
									pw.dismiss();
								}
							}
							ToastUtils.centermsg(context, "没有数据");
							Util.setScreenAlpha(MeasureRectificationNoticeActivity.this, 1.0f);
						}

					} else {
						if (pw != null) {
							if (pw.isShowing()) {
								pw.dismiss();
							}
						}
						ToastUtils.centermsg(context, "网络连接异常，请检查网络连接");
						Util.setScreenAlpha(MeasureRectificationNoticeActivity.this, 1.0f);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during parsing also restores full brightness, including a
					// missing errcode or msg key.
					Util.setScreenAlpha(MeasureRectificationNoticeActivity.this, 1.0f);
					ToastUtils.centermsg(context, "获取失败");
				}

			}
		});
	}

	private void bindListener() {
		tv_look.setOnClickListener(this);
		btn_choose_floor.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				btn_choose_floor.setText(list.get(position).name);
				project_name = list.get(position).name;

				// Appending an empty string turns project_id into a string, whatever type Unit
				// holds it in.
				project_id = list.get(position).project_id + "";
				pw.dismiss();

			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// One place restores brightness for every dismissal, whether it comes from an item
				// pick or an outside touch.
				Util.setScreenAlpha(MeasureRectificationNoticeActivity.this, 1.0f);
			}
		});

		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);

		// 时间的监听
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				if (chooseTime == 1) {
					// A null result also clears the stored start time, so the look button then
					// asks for it again.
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
				}
			}
		});

	}

	private void fetchIntent() {
		// Only the token is read here; nothing is taken from the launching intent.
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void bindViews() {
		btn_choose_floor = (Button) findViewById(R.id.btn_choose_floor);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_look = (TextView) findViewById(R.id.tv_look);

		ll_measure_notice = (LinearLayout) findViewById(R.id.ll_measure_notice);
		listview = new ListView(context);
		pw = new PopupWindow(context);

		tpv_base = (TimePickerView) findViewById(R.id.tpv_base);
	}

	private class MyAdapter extends BaseListAdapter<MeasureProjectResult.Unit> {

		public MyAdapter(Context context, List<MeasureProjectResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows reuse convertView and the holder kept in its tag, so each row looks up its
			// TextView only once.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MeasureProjectResult.Unit unit = list.get(position);
			viewHolder.tv.setText(unit.name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;

		}

	}

}
