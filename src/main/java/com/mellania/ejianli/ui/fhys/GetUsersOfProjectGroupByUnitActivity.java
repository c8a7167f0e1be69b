/*
 * Loads the members of one project group, grouped by unit, and lets the user pick one of them.
 * onCreate reads the group id and the stored token, binds the list, then sends a GET request; a
 * 200 reply fills the shared units list and attaches an adapter that shows units as groups and
 * users as children. Tapping a user row passes that user's id to yiJiaoManager, which POSTs it
 * with the group id and, on a 200 reply, returns the id to the caller as "groupManagerId". The
 * title-bar button instead returns the whole units list as "units".
 */
package com.mellania.ejianli.ui.fhys;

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

/**
 * 获取工程分组内的人员(分公司) 二级列表
 */
public class GetUsersOfProjectGroupByUnitActivity extends BaseActivity {

	/**
	 * Gets an adapter only after a load succeeds with at least one unit, so it stays empty until
	 * then.
	 */
	private ExpandableListView elv_getusersofprojectgroupbyunit;
	/**
	 * Starts empty and is replaced as a whole by the parsed reply; the adapter indexes it by
	 * position and onRight1Click returns it.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	private boolean is_single = false;
	private String project_group_id;
	private String token;
	/**
	 * Always sent as "0" in the unitKind query parameter.
	 */
	private String unitKind = "0";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setViewTitleAndLoad(R.layout.activity_get_users_of_project_group_by_unit);
		setBaseTitle("选择人员");
		setRight1Text("确定");
		// fetchIntent must run before getData, because the request needs project_group_id;
		// bindViews must also come first, because the success callback sets the adapter on the
		// list view.
		fetchIntent();
		bindViews();
		getData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Reuses the launching intent, so the caller's own extras come back along with "units";
		// the cast throws if the runtime list is not Serializable.
		Intent intent = getIntent();
		intent.putExtra("units", (Serializable) units);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		is_single = intent.getBooleanExtra("is_single", false);
		project_group_id = intent.getStringExtra("project_group_id");
		// Null when no token is stored; yiJiaoManager sends this field as the Authorization
		// header.
		token = SpUtils.getInstance(context).get("token", null);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();

		// getData reads the token again through the application context instead of using the
		// field.
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);

		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKind", unitKind);
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Marks loading as finished before parsing; a JSON or mapping exception
						// is printed and the error page is shown.
						loadSuccess();
						UtilLog.e("tag", arg0.result);

						try {
							JSONObject json = new JSONObject(arg0.result);

							// The reply is an envelope: errcode is compared as a string, and msg
							// holds the payload that is mapped into GetUsersOfProjectGroupByUnit.
							// A missing key throws and lands in the catch block; any code but
							// "200", for example "500", shows the error page.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils
										.ToGson(msg,
												GetUsersOfProjectGroupByUnit.class);
								// A null or empty units list only shows a toast, so the earlier
								// list and adapter (initially none) stay in place.
								if (getUsersOfProjectGroupByUnit.units != null
										&& getUsersOfProjectGroupByUnit.units
												.size() > 0) {
									units = getUsersOfProjectGroupByUnit.units;

									getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
									elv_getusersofprojectgroupbyunit
											.setAdapter(getUsersOfProjectGroupByUnitAdapter);
								} else {
									ToastUtils.shortgmsg(context, "没有查询到公司人员");
								}
							} else {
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
	 * Serializes {"project_group_id": ..., "user_id": ...} as a UTF-8 JSON body; a serialization
	 * exception is only printed, and the dialog and POST still follow.
	 */
	private void yiJiaoManager(final String user_id){
		String url=ConstantUtils.individualTransferTeamPrivilege;
		final Dialog dialog=Util.createProgressDialog(context, "正在修改...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("project_group_id", project_group_id);
		map.put("user_id", user_id);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonText=mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsonText.toString(),"UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Every callback path (network failure, a non-200 code, or a parse error) dismisses this
		// dialog before showing a toast.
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
				JSONObject json =new JSONObject(arg0.result);
					String errcode=json.getString("errcode");
					// Only "200" finishes the screen with RESULT_OK and the chosen user_id; any
					// other code keeps it open so another user can be tapped.
					if (errcode.equals("200")) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "提交成功");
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
		elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_getusersofprojectgroupbyunit);
	}

	/**
	 * Group and child rows share this holder: group rows fill only tv_name, and child rows fill
	 * every field.
	 */
	static class ViewHolder {
		public CheckBox cb_isadd;
		public CircleImageView iv_icon;
		public RelativeLayout rl_child;
		public TextView tv_name;
		public TextView tv_type;
	}

	/**
	 * 分公司人员列表适配器
	 */
	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
		/**
		 * getChildView replaces this every time a child row is bound.
		 */
		BitmapUtils bitmapUtils=null;
		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every unit's users list must be non-null, or this throws a NullPointerException.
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

		@Override
		public long getGroupId(int groupPosition) {
			// All ids are 0; this is consistent with hasStableIds returning false.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group rows reuse the monthly report item layout and put the unit name in its
				// tv_time view.
				convertView = View.inflate(context, R.layout.item_monthly_report, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_name.setText(units.get(groupPosition).name);
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(context, R.layout.add_meet_people, null);
				holder.iv_icon = (CircleImageView) convertView
						.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type_friends_addresslist);
				holder.cb_isadd = (CheckBox) convertView
						.findViewById(R.id.cb_isadd);
				holder.rl_child=(RelativeLayout) convertView.findViewById(R.id.rl_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置数据
			holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name); 

			// The same avatar is used both while loading and after a failed load.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.employee_avatar1);

			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic); 
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title); 
			// This INVISIBLE setting is overridden when the checkbox is set to GONE further down,
			// so the checkbox is hidden in every row whatever is_single says; its checked state
			// still follows ischecked.
			if (is_single) {
				holder.cb_isadd.setVisibility(View.INVISIBLE);
			}
			holder.cb_isadd.setChecked(units.get(groupPosition).users.get(childPosition).ischecked); 

			// Keeps the checkbox from taking focus, so clicks on the row reach the row's own
			// listeners.
			holder.cb_isadd.setFocusable(false);
			
			holder.cb_isadd.setVisibility(View.GONE);
			// The listener is replaced on each bind and captures the positions from that bind, so
			// a recycled row always acts on the user it currently shows.
			holder.rl_child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yiJiaoManager(units.get(groupPosition).users.get(childPosition).user_id);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows report themselves as selectable.
			return true;
		}
	}
}
