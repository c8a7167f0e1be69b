/*
 * Builds a two-column menu grid of four tiles, each with a name, an icon and an optional count
 * badge, and opens a different screen when a tile is tapped. The tiles live in one shared list
 * whose positions 0 to 3 are used both by the click handler and by the count update. On each
 * resume, onResume copies project settings stored under user-and-group keys into global SpUtils
 * keys and fills projectId. getData then fetches backlog counts, writes them into tiles 0, 2 and
 * 3, and refreshes the adapter so the badges redraw.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.JlhlBackCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.JournalManageActivity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProceedNotifitionList;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShigongfangManageActivity extends BaseActivity {

	private GridView gv;
	/**
	 * Items keep the order of the names array, so the tile at position 2 always gets the notice
	 * count and the tile at position 3 the meeting count.
	 */
	private List<Icon> list = new ArrayList<ShigongfangManageActivity.Icon>();
	private MyAdapter adapter;
	/**
	 * Assigned only in onResume when both the user id and the group id are non-empty; otherwise it
	 * keeps its earlier value, which starts as null.
	 */
	String projectId;

	String project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_lgv);
		bindViews();
		initData();
	}

	private void bindViews() {
		gv = (GridView) findViewById(R.id.lgv_base_lgv);
	}

	private void initData() {
		gv.setNumColumns(2);
		setBaseTitle("施工管理");
		String[] names = { "施工任务", "施工日志", "施工通知", "施工会议" };
		int[] icons = { R.drawable.sggl_sgrw, R.drawable.sggl_sgrz,
				R.drawable.sggl_sgtz, R.drawable.sggl_hy };

		// names and icons are parallel arrays read with the same index, so they must have the same
		// length.
		for (int i = 0; i < names.length; i++) {
			Icon icon = new Icon();
			icon.name = names[i];
			icon.res = icons[i];
			list.add(icon);
		}

		adapter = new MyAdapter(context, list);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 opens the log screen, and getData never sets a count for it, so its
				// badge stays hidden.
				if (position == 0) {
					Intent intent = new Intent(context,
							ShigongfangTaskManageActivity.class);
					startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(context,
							JournalManageActivity.class);
					startActivity(intent);

				} else if (position == 2) {// 施工通知

					Intent intent = new Intent(context,
							ProceedNotifitionList.class);
					startActivity(intent);

				} else if (position == 3) {// 施工会议
					// Both values default to null, so the meeting screen can receive null extras
					// when nothing has been saved.
					String project_group_id = SpUtils.getInstance(context).get(
							"project_group_id", null);
					String project_group_name = SpUtils.getInstance(context)
							.get("project_group_name", null);
					Intent intent = new Intent(context, Meeting.class);
					intent.putExtra("meeting_belong", 1);
					intent.putExtra("projectId", project_group_id);
					intent.putExtra("comefrom", "ShigongfangManageActivity");
					intent.putExtra("showAdd", true);
					intent.putExtra("project_group_name", project_group_name);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = SpUtils.getInstance(context).getString("user_id", "");
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// The per-user keys join the user id, the group id and a suffix; for example, user "u1"
		// with group "g2" reads "u1g2projectid".
		if (!StringUtil.isNullOrEmpty(userId)
				&& !StringUtil.isNullOrEmpty(project_group_id)) {
			projectId = SpUtils.getInstance(context).getString(
					userId + project_group_id + "projectid", null);
			project_name = SpUtils.getInstance(context).getString(
					userId + project_group_id + "project_name", null);
			String project_or_goup = SpUtils.getInstance(context).getString(
					userId + project_group_id + "project_or_group", "");
			// The values are copied to the global keys only when a project name exists; projectId
			// is saved as read, even if it is null.
			if (!StringUtil.isNullOrEmpty(project_name)) {
				SpUtils.getInstance(getApplicationContext()).save("project_id",
						projectId);
				SpUtils.getInstance(getApplicationContext()).save(
						"project_name", project_name);
				SpUtils.getInstance(getApplicationContext()).save(
						"project_or_group", project_or_goup);
			}
		}

		// Runs on every resume, even when no ids are stored, so the badges refresh after returning
		// from any opened screen.
		getData();
	}

	private void getData() {
		String token = SpUtils.getInstance(getApplication()).get("token", null);
		HttpUtils utils = new HttpUtils();
		// A cache expiry of 0 makes each GET go to the server instead of reusing a cached
		// response.
		utils.configCurrentHttpCacheExpiry(0);
		final RequestParams params = new RequestParams();
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		String url;
		// With no projectId the path ends in "/0" and the group id goes in the query string; with
		// a projectId the path ends in that id and no group parameter is sent.
		if (StringUtil.isNullOrEmpty(projectId)) {
			url = ConstantUtils.getJlhlBacklogCount + "/" + "0";
			params.addQueryStringParameter("project_group_id",
					project_group_id);
		} else {
			url = ConstantUtils.getJlhlBacklogCount + "/" + projectId;
		}
		params.addQueryStringParameter("condition", "0");
		params.addQueryStringParameter("belong", "1");
		// The token defaults to null when it has not been stored.
		params.addHeader("Authorization", token);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// A failure is only logged, so the badges keep their previous counts.
				UtilLog.e("tagF", msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					// The response is a JSON object whose msg field holds another JSON string,
					// which Gson parses into the count bean.
					JSONObject jsonObject = new JSONObject(result.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", result.result);
					// Only errcode 200 updates the counts; any other code leaves the badges
					// unchanged.
					if (Integer.parseInt(errcode) == 200) {
						Gson gson = new Gson();
						JlhlBackCountBean jlhlBackCountBean = gson.fromJson(
								msg, JlhlBackCountBean.class);
						// 0 代表任务
						list.get(0).num = jlhlBackCountBean.taskTotal;
						// 2是 通知
						list.get(2).num = jlhlBackCountBean.notice;
						// 3是会议
						list.get(3).num = jlhlBackCountBean.meeting;
						// The tiles were changed in place, so this redraw is what makes the new
						// badges appear.
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * num starts at 0, so every badge stays hidden until a successful response sets a count.
	 */
	class Icon implements Serializable {
		String name;
		int res;
		int num;
	}

	class MyAdapter extends BaseListAdapter<Icon> {

		/**
		 * Read once when the adapter is created and then used to size every cell.
		 */
		int scrrenWidth = 0;

		public MyAdapter(Context context, List<Icon> list) {
			super(context, list);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			scrrenWidth = wm.getDefaultDisplay().getWidth();
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_shigongfang_task_manage, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						scrrenWidth / 2, -2);
				convertView.setLayoutParams(params);
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				viewHolder.rl_number = (RelativeLayout) convertView
						.findViewById(R.id.rl_number);
				convertView.setTag(viewHolder);
			} else {
				// A recycled cell reuses its holder, so every field below must be set again to
				// avoid showing the previous tile's data.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Icon icon = list.get(position);
			viewHolder.tv_name.setText(icon.name);
			viewHolder.iv.setImageResource(icon.res);
			if (icon.num == 0) {// 当数字为0,不显示数字控件
				viewHolder.rl_number.setVisibility(View.GONE);
			} else {
				viewHolder.rl_number.setVisibility(View.VISIBLE);
				if (icon.num > 99) {// 当大于99,显示+99
					viewHolder.tv_number.setText("+" + 99);
				} else {
					// Values from 1 to 99 are shown as they are; because only 0 hides the badge, a
					// negative count would also be shown.
					viewHolder.tv_number.setText(icon.num + "");
				}
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv_name;
			private TextView tv_number;
			private RelativeLayout rl_number;
		}

	}
}
