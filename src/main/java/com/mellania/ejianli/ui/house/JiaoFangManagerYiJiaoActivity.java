/*
 * Loads a project group's users grouped by unit with a GET request and shows them in an
 * ExpandableListView, with units as groups and users as children. Tapping a user row POSTs a
 * request carrying project_group_id and that user's id. If the reply's errcode is "200", the
 * screen finishes with RESULT_OK and returns the chosen id as groupManagerId. The right title
 * action instead returns the whole units list as a serializable extra. The units field is shared
 * state: getData replaces it, and every adapter method reads it directly.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoFangManagerYiJiaoActivity extends BaseActivity {

	private ExpandableListView elv_base_expandable_listview;
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	private String project_group_id;
	/**
	 * Starts empty, so the right-title action returns an empty list if used before loading
	 * finishes. A successful load replaces the list rather than merging into it.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private String token;
	private boolean is_single = false;
	/**
	 * Sent as the unitKind query parameter; nothing here changes it from "0".
	 */
	private String unitKind = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		setBaseTitle("选择人员");
		fetchIntent();
		bindViews();
		// Passing null removes the default expand/collapse arrow from group rows.
		elv_base_expandable_listview.setGroupIndicator(null);
		getData();

	}

	@Override
	public void onRight1Click() {

		super.onRight1Click();
		// Reuses the launching intent, so the caller's original extras come back along with units.
		// The cast needs the current list object to be Serializable; the initial ArrayList is.
		Intent intent = getIntent();
		intent.putExtra("units", (Serializable) units);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		is_single = intent.getBooleanExtra("is_single", false);

		project_group_id = intent.getStringExtra("project_group_id");
		// Cached for yiJiaoManager; getData reads its own copy of the token instead.
		token = SpUtils.getInstance(context).get("token", null);

	}

	private void getData() {
		// Every callback path below ends in either loadSuccess or loadNonet, replacing this
		// loading state.
		loadStart();
		RequestParams params = new RequestParams();
		// header
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKind", unitKind);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Called before parsing, so a parse error afterward still switches the
						// screen to the no-network state through the catch.
						loadSuccess();
						UtilLog.e("tag", arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// The response carries errcode and msg, and msg is itself a JSON
							// string holding the payload. A missing key throws, and the catch below
							// shows the no-network state.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetUsersOfProjectGroupByUnit getusers = JsonUtils.ToGson(msg,
										GetUsersOfProjectGroupByUnit.class);
								// The adapter is created only when at least one unit arrives. On
								// an empty result the list keeps no adapter, units keeps its
								// previous contents and a toast is shown.
								if (getusers.units != null && getusers.units.size() > 0) {

									units = getusers.units;
									getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
									elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);

								} else {
									ToastUtils.shortgmsg(context, "没有查询到公司人员");
								}
							} else {
								// A non-200 errcode shows the same state as a network failure.
								loadNonet();
							}

						} catch (Exception e) {
							e.printStackTrace();
							loadNonet();
						}

					}
				});
	}

	/**
	 * 移交管理员
	 */
	private void yiJiaoManager(final String user_id) {

		// The POST body is a JSON object with two fields, project_group_id and user_id, written
		// with Jackson.
		String url =ConstantUtils.transferTeamManagerPrivilege;
		final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_group_id", project_group_id);
		map.put("user_id", user_id);
		ObjectMapper mapper = new ObjectMapper();
		// If building the body fails, the error is only printed and the request is still sent
		// without the JSON body or its headers.
		try {
			String jsonText = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is shown before sending, and every callback branch dismisses it.
		dialog.show();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "提交失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					// Android's JSONObject.getString converts a numeric errcode to text, so either
					// 200 or "200" matches.
					if (json.getString("errcode").equals("200")) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "提交成功");
						// The caller receives its own intent back with groupManagerId set to the
						// user just chosen.
						Intent intent = getIntent();
						intent.putExtra("groupManagerId", user_id);
						setResult(RESULT_OK, intent);
						finish();

					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "提交失败");
				}
			}
		});

	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);

	}

	/**
	 * One holder class serves both row types; group rows fill only tv_name.
	 */
	static class ViewHolder {
		public TextView tv_name;

		public CircleImageView iv_icon;
		public TextView tv_type;
		public CheckBox cb_isadd;
		public RelativeLayout rl_child;
	}

	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

		/**
		 * Replaced with a new instance on every child bind.
		 */
		BitmapUtils bitmapUtils = null;

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes every unit's users list is non-null; a null list would throw here.
			return units.get(groupPosition).users.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return units.get(groupPosition).users.get(childPosition);
		}

		/**
		 * All ids are 0 and hasStableIds is false, so the list does not depend on item ids.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group rows reuse another screen's layout; its tv_time view holds the unit name.
				convertView = View.inflate(context, R.layout.item_monthly_report, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).name);

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.add_meet_people, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
				holder.cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
				holder.rl_child = (RelativeLayout) convertView.findViewById(R.id.rl_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);

			// Loading and failure both show the same default avatar until or unless user_pic
			// loads.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);

			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
			if (is_single == true) {
				holder.cb_isadd.setVisibility(View.INVISIBLE);
			}
			// The checked state mirrors the user's ischecked flag.
			holder.cb_isadd.setChecked(units.get(groupPosition).users.get(childPosition).ischecked);
			holder.cb_isadd.setFocusable(false);
			// Whatever is_single is, the checkbox ends up GONE, so child rows show no checkbox.
			holder.cb_isadd.setVisibility(View.GONE);
			// The listener is set again on every bind, so a recycled row always points at the user
			// now shown in it.
			holder.rl_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each tap sends the request at once, with no confirmation step; success
					// closes the screen.
					yiJiaoManager(units.get(groupPosition).users.get(childPosition).user_id);

				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true makes child rows selectable, so taps on them are delivered.
			return true;
		}

	}

}
