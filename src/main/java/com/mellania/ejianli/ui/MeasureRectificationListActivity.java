/*
 * Shows a paged list of rectification notices for one project and date range, requested from the
 * getActualMeasureNotices endpoint with the saved token. The launching intent supplies project_id,
 * startTime, endTime and project_name. onResume restarts at page 1, and each load-more asks for
 * the next page. Each successful response appends to the shared notices list, which the inner
 * adapter reads directly. Picking another building through the chooser replaces project_id, and
 * tapping a row opens the notice detail by its extra notice id.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.bean.MeasureRectificationNoticeInfo;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整改列表页面
 */
public class MeasureRectificationListActivity extends BaseActivity implements XListView.IXListViewListener {

	private TextView tv_choose_floor;
	private XListView lv_rectification_list;
	/**
	 * One-based page number sent with each request. onLoadMore raises it before requesting, and a
	 * failed or error response past page 1 lowers it again so the same page is retried next time.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private String project_id;
	private String startTime;
	/**
	 * Backing data of the adapter. It grows by one page per non-empty response and is emptied only
	 * in onResume or when page 1 comes back empty or with an error.
	 */
	private List<MeasureRectificationNoticeInfo.NoticesEntity> notices = new ArrayList<MeasureRectificationNoticeInfo.NoticesEntity>();
	private RectificationAdapter rectificationAdapter;
	private String token;
	private String endTime;
	private MeasureProjectResult.Unit unit;
	private String project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_measure_rectification_list);
		setBaseTitle("整改通知");
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	// 初始化数据
	private void initData() {
		if (project_name != null) {
			tv_choose_floor.setText(project_name);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the list and resetting paging means every return to this screen reloads from
		// the first page instead of appending duplicates, including a return from the building
		// chooser.
		notices.clear();
		pageIndex = 1;
		// Turned back on because a previous last page may have switched load-more off.
		lv_rectification_list.setPullLoadEnable(true);
		getData();
	}

	// 接收自己回传的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the chooser started from the floor label. Android calls this
		// before onResume, so the reload there already uses the new project_id.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			unit = (MeasureProjectResult.Unit) data.getSerializableExtra("unit");
			tv_choose_floor.setText(unit.name);
			this.project_id = unit.project_id;

		}
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_id = intent.getStringExtra("project_id");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		project_name = intent.getStringExtra("project_name");

		// Defaults to null when no token has been saved.
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void getData() {
		// getActualMeasureNotices
		String url = ConstantUtils.getActualMeasureNotices;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_id", project_id);
		params.addQueryStringParameter("startTime", startTime);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("endTime", endTime);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Only the first page switches the screen into its loading state.
				if (pageIndex == 1) {
					loadStart();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (pageIndex == 1) {
					loadNonet();

				} else {
					// Undoes the increment from onLoadMore so the failed page is requested again.
					// For example, a failure on page 3 leaves pageIndex at 2.
					pageIndex--;
					ToastUtils.shortgmsg(MeasureRectificationListActivity.this, "没有更多数据");
					lv_rectification_list.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getActualMeasureNotices", arg0.result.toString());
				// Called before parsing, so the loading state ends even when the body is not valid
				// JSON.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string, and the notice payload is itself a JSON
					// string held in msg.
					if (errcode.equals("200")) {
						MeasureRectificationNoticeInfo noticeInfo = JsonUtils.ToGson(msg,
								MeasureRectificationNoticeInfo.class);
						if (noticeInfo.getNotices() != null && noticeInfo.getNotices().size() > 0) {
							notices.addAll(noticeInfo.getNotices());
							rectificationAdapter.notifyDataSetChanged();
							lv_rectification_list.stopLoadMore();
						} else {
							// An empty page past the first does not roll pageIndex back, so it
							// still counts as loaded.
							if (pageIndex == 1) {
								notices.clear();
								rectificationAdapter.notifyDataSetChanged();
								ToastUtils.longmsg(context, "没有数据");
							} else {
								lv_rectification_list.stopLoadMore();
							}
						}
						// Once the current page reaches the reported total, load-more is switched
						// off. With totalPage 2, loading page 2 disables it, and a totalPage of 0
						// disables it on page 1.
						int totalPage = noticeInfo.getTotalPage();
						if (pageIndex >= totalPage) {
							lv_rectification_list.setPullLoadEnable(false);
							lv_rectification_list.setPullLoadFinish();
						}
					} else {

						if (pageIndex == 1) {
							notices.clear();
							rectificationAdapter.notifyDataSetChanged();
							ToastUtils.longmsg(context, "没有数据");
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(MeasureRectificationListActivity.this, "没有更多数据");
							lv_rectification_list.stopLoadMore();
						}

					}
				} catch (JSONException e) {
					// A parse failure is only logged, so notices and pageIndex stay as they were
					// and stopLoadMore is not called.
					e.printStackTrace();
				}
			}
		});
	}

	private void bindListener() {
		tv_choose_floor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeasureRectificationListActivity.this, MeasureChooseFloorActivity.class);
				startActivityForResult(intent, 1);

			}
		});
		lv_rectification_list.setXListViewListener(this);

		lv_rectification_list.setPullLoadEnable(true);
		// Only the load-more direction is enabled; reloading from the start happens in onResume
		// instead.
		lv_rectification_list.setPullRefreshEnable(false);
		lv_rectification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MeasureRectificationListActivity.this, InformDetailsActivity.class);
				// The row position is shifted down by one before indexing notices, so the first
				// row position is treated as having no notice behind it.
				intent.putExtra("extraNoticeId", notices.get(position - 1).getExtra_notice_id());
				startActivity(intent);
			}

		});
	}

	private void bindViews() {
		tv_choose_floor = (TextView) findViewById(R.id.tv_choose_floor);
		lv_rectification_list = (XListView) findViewById(R.id.lv_rectification_list);

		rectificationAdapter = new RectificationAdapter();
		lv_rectification_list.setAdapter(rectificationAdapter);
	}

	class RectificationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_rectification_notice, null);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 0:已签收 1:已销项 2:已回复
			String status = notices.get(position).getStatus();
			String level = notices.get(position).getLevel();
			String time = notices.get(position).getInsert_time();
			String title = notices.get(position).getTitle();
			// Recycled views would keep the previous row's texts, so all four are blanked first. A
			// status or level outside the known codes then shows empty.
			holder.tv_status.setText("");
			holder.tv_title.setText("");
			holder.tv_level.setText("");
			holder.tv_insert_time.setText("");
			if (status != null) {
				if (status.equals("0")) {
					holder.tv_status.setText("[已签收]");
					holder.tv_status.setTextColor(getResources().getColor(R.color.font_green));
				} else if (status.equals("1")) {
					holder.tv_status.setText("[已销项]");
					holder.tv_status.setTextColor(getResources().getColor(R.color.font_red));
				} else if (status.equals("2")) {
					holder.tv_status.setText("[已回复]");
					holder.tv_status.setTextColor(getResources().getColor(R.color.font_blue));
				}
			}

			if (title != null) {
				holder.tv_title.setText(title);
			}

			if (level != null) {
				// Level codes 1, 2 and 3 become low, medium and high labels.
				if (level.equals("1")) {
					holder.tv_level.setText("低");
				} else if (level.equals("2")) {
					holder.tv_level.setText("中");
				} else if (level.equals("3")) {
					holder.tv_level.setText("高");
				}
			}

			if (time != null) {
				holder.tv_insert_time.setText(TimeTools.parseTime(time, TimeTools.ZI_YMD));
			}
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_status;
		public TextView tv_title;
		public TextView tv_level;
		public TextView tv_insert_time;
	}

	@Override
	public void onRefresh() {

	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Each load-more asks for exactly the next page, and the failure paths in getData undo
		// this step.
		pageIndex++;
		getData();
	}

}
