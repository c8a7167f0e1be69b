/*
 * Loads a list of schedule files from a server and opens a node list screen for the file the user
 * taps. initView builds the layout, reads the token and project group id from shared preferences
 * and type and is_private from the fragment arguments, looks up the list view, wires the click
 * handler and starts a request. getData sends these values as a GET request, parses the reply,
 * replaces fileLists and sets a new adapter on the list; onResume and onReloadClick repeat the
 * same request. The click handler and SlvAdapter both read the shared fileLists field by position.
 */
package com.mellania.ejianli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileLists;
import com.mellania.ejianli.ui.leader.LeaderScheduleNodeListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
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

public class LeaderScheduleTaskListFragment extends BaseFragment {

	private ListView lv;
	private String token;
	private String project_group_id;
	/**
	 * Starts empty and is replaced as a whole only when a reply with errcode 200 holds at least
	 * one file.
	 */
	private List<GetSmFileLists.SmFile> fileLists = new ArrayList<>();
	private LinearLayout ll_fragment_schedule;
	private PopupWindow pw;
	private boolean isFirst = true;
	private View view;
	private String type;
	private String is_private;
	private final int TYPE_PRIVATE = 0;
	private final int TYPE_SHARE = 1;
	private final int TYPE_COPY = 2;
	private final int IS_COPY_NO = 0;
	private final int IS_COPY_YES = 1;
	private final int LOOK_DETAIL = 3;

	@Override
	public View initView() {
		// The inflated layout is kept in view so bindViews can find the list inside it.
		view = createViewLoad(R.layout.base_listview, 0, R.id.rl_content);
		// fetchIntent must run before getData, which sends its values, and bindViews must run
		// before the reply arrives, since the success callback sets the adapter on lv.
		fetchIntent();
		bindViews();
		bindListener();
		getData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, and a successful reply installs a fresh adapter.
		getData();
	}

	private void bindListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, LeaderScheduleNodeListActivity.class);
				// Only the file_id of the tapped row is passed on; position indexes the same
				// fileLists the adapter reads, so row and file match.
				intent.putExtra("file_id", fileLists.get(position).file_id);
				startActivity(intent);
			}
		});
	}

	private void fetchIntent() {
		// With no stored token the default is null, and that value is sent unchanged as the
		// Authorization header.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments bundle; type and is_private go to the
		// server unchanged as query parameters.
		type = bundle.getString("type");
		is_private = bundle.getString("is_private");
		UtilLog.e("tag", "is_private:" + is_private + "type:" + type);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {

		String url = ConstantUtils.getSmFileLists;
		HttpUtils httpUtils = new HttpUtils();
		// Both the default and the per-request cache expiry are set to the same short value, so
		// repeated fetches from resume or reload get a fresh list.
		httpUtils.configDefaultHttpCacheExpiry(5);
		httpUtils.configCurrentHttpCacheExpiry(5);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("is_private", is_private);
		// The stored plan project id is added only when it is non-empty; the empty default leaves
		// the parameter out.
		String project_id = SpUtils.getInstance(context).getString("plan_project_id", "");
		if (!TextUtils.isEmpty(project_id)) {
			params.addQueryStringParameter("project_id", project_id);
		}
		Log.i("aa", type + "--" + is_private);
		// The loading state is shown before sending and stays until one of the callbacks changes
		// it.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading state ends before the body is parsed; a JSON error then shows the
				// no-network state.
				loadSuccess();
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// errcode is compared as a string, and msg carries the payload as a second
					// JSON string that JsonUtils parses into GetSmFileLists.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetSmFileLists getSmFileLists = JsonUtils.ToGson(msg, GetSmFileLists.class);
						// For example, a null or empty fileLists gives the no-data state, and the
						// field keeps its earlier contents.
						if (getSmFileLists.fileLists != null && getSmFileLists.fileLists.size() > 0) {
							fileLists = getSmFileLists.fileLists;
							// A new adapter is created for each successful reply instead of
							// notifying the old one.
							SlvAdapter slvAdapter = new SlvAdapter();
							lv.setAdapter(slvAdapter);
						} else {
							loadNoData();
						}
					} else {
						// Any errcode other than "200" shows the same no-network state as a
						// transport failure.
						loadNonet();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();

			}
		});
	}

	class SlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return fileLists.size();
		}

		@Override
		public Object getItem(int position) {

			return fileLists.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// Row views are recycled: a new row is inflated and its child views cached in a
			// ViewHolder tag only when convertView is null.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_leader_schedule_task_list, null);
				viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				viewHolder.tv_come_from = (TextView) convertView.findViewById(R.id.tv_come_from);
				viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
				viewHolder.tv_benchmark = (TextView) convertView.findViewById(R.id.tv_benchmark);
				viewHolder.iv_has_task = (ImageView) convertView.findViewById(R.id.iv_has_task);
				viewHolder.tv_create_user = (TextView) convertView.findViewById(R.id.tv_create_user);
				viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
				viewHolder.tv_task_num = (TextView) convertView.findViewById(R.id.tv_task_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_create_user.setText(fileLists.get(position).user_name);
			// The string "0" counts as no date, so start_date "0" gives empty text; any other
			// non-null value is formatted with TimeTools as BAR_YMD.
			if (fileLists.get(position).start_date != null && !fileLists.get(position).start_date.equals("0")) {
				viewHolder.tv_start_time.setText(TimeTools.parseTime(fileLists.get(position).start_date, TimeTools.BAR_YMD));
			} else {
				viewHolder.tv_start_time.setText("");
			}
			if (fileLists.get(position).end_date != null && !fileLists.get(position).end_date.equals("0")) {
				viewHolder.tv_end_time.setText(TimeTools.parseTime(fileLists.get(position).end_date, TimeTools.BAR_YMD));
			} else {
				viewHolder.tv_end_time.setText("");
			}
			// no_completed "0" hides the icon with INVISIBLE, which keeps its space in the row.
			if (fileLists.get(position).no_completed.equals("0")) {
				viewHolder.iv_has_task.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.iv_has_task.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_task_name.setText(fileLists.get(position).file_name);
			// Unlike the start and end dates, insert_time is checked only for null or empty, not
			// for "0".
			if (!StringUtil.isNullOrEmpty(fileLists.get(position).insert_time)) {
				viewHolder.tv_create_time.setText(TimeTools.parseTime(fileLists.get(position).insert_time, TimeTools.BAR_YMD));
			} else {
				viewHolder.tv_create_time.setText("");
			}
			viewHolder.tv_come_from.setText(fileLists.get(position).unit_name);
			// Only is_standard "1" shows the benchmark label; otherwise GONE removes its space.
			if (fileLists.get(position).is_standard.equals("1")) {
				viewHolder.tv_benchmark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_benchmark.setVisibility(View.GONE);
			}
			// 判断是否有任务
			if (!StringUtil.isNullOrEmpty(fileLists.get(position).task_count) && Integer.parseInt(fileLists.get(position).task_count) > 0) {
				// Reached only when task_count parses to more than zero, so "3" shows a badge
				// reading 3, while null, empty or "0" hide it.
				viewHolder.tv_task_num.setVisibility(View.VISIBLE);
				viewHolder.tv_task_num.setText(fileLists.get(position).task_count);
			} else {
				viewHolder.tv_task_num.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Holds the child views of one row so recycled rows skip repeated findViewById lookups.
	 */
	static class ViewHolder {
		private TextView tv_task_name;
		private TextView tv_come_from;
		private TextView tv_create_time;
		private TextView tv_benchmark;
		private ImageView iv_has_task;
		private TextView tv_create_user;
		private TextView tv_start_time;
		private TextView tv_end_time;
		private TextView tv_task_num;
	}

	private void bindViews() {
		// Both ids are looked up in the base_listview layout inflated in initView.
		lv = (ListView) view.findViewById(R.id.lv_base_listview);
		ll_fragment_schedule = (LinearLayout) view.findViewById(R.id.ll_fragment_schedule);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
