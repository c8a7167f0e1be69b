/*
 * Shows the users of a project group as an expandable list grouped by unit, lets the user check
 * people, and returns the checked ones to the caller. onCreate reads the group id from the
 * launching intent, and getData fetches units with their users over HTTP. Both the adapter and
 * onRight1Click read the shared units list and the ischecked flag on each user. The row click
 * handler writes that flag, and the confirm button turns the checked users into ReturnUser objects
 * that it sends back as the activity result.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//单位人员列表

public class AddWorkComActivity extends BaseActivity {
	/**
	 * When this equals 1, the request also carries the stored unit_id, and the response is
	 * filtered down to that unit.
	 */
	private int internal_control;
	private ExpandableListView elv_base_expandable_listview;
	private String project_group_id;
	/**
	 * Starts as an empty list, so onRight1Click walks nothing and returns an empty result if the
	 * user confirms before the response arrives.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;

	/**
	 * When true, a row click clears every other check so that at most one user stays selected;
	 * otherwise each click toggles its own row.
	 */
	private boolean is_single = false;
	private String unitKind ="0" ;//单位类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		setBaseTitle("选择人员");
		setRight1Text("确定");
		// fetchIntent must run before getData, because the query uses project_group_id; bindViews
		// must run before initData, which touches the list view.
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void initData() {
		elv_base_expandable_listview.setGroupIndicator(null);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Walks the units in order and the users within each unit. For example, if unit A has
		// users x (checked) and y, and unit B has z (checked), the result is [x with A's id and
		// name, z with B's id and name].
		List<ReturnUser> reusers = new ArrayList<ReturnUser>();
		for (int i = 0; i < units.size(); i++) {
			for (int j = 0; j < units.get(i).users.size(); j++) {
				if (units.get(i).users.get(j).ischecked) {
					ReturnUser returnUser = new ReturnUser();
					returnUser.user_id = units.get(i).users.get(j).user_id;
					returnUser.user_name = units.get(i).users.get(j).name;
					returnUser.unit_id =  units.get(i).unit_id;
					returnUser.unit_name = units.get(i).name;
					reusers.add(returnUser);
				}
			}

		}
		// Reuses the launching intent as the result, so the caller gets back its own extras plus
		// "users"; the cast relies on ArrayList being Serializable.
		Intent intent = getIntent();
		intent.putExtra("users", (Serializable)reusers);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 获取intent传递的值 */
	private void fetchIntent() {
		project_group_id = getIntent().getStringExtra("project_group_id");
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Both branches send leader=-1; only the internal_control mode adds the unit_id kept in
		// SpUtils, which defaults to an empty string.
		if(internal_control == 1){
			params.addQueryStringParameter("leader", "-1");
			String unit_id = SpUtils.getInstance(context).get("unit_id", "");
			params.addQueryStringParameter("unit_id", unit_id);

		}else{
			params.addQueryStringParameter("leader", "-1");
		}
		
		params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String r) {
						UtilLog.e("tag", "网络请求失败" + exception + "--;r" + r);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading state is cleared before parsing, so a parse exception later
						// leaves the screen in its loaded state with only a stack trace.
						loadSuccess();
						UtilLog.e("tag1", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The server wraps its payload: errcode must be the string "200", and
							// msg holds the JSON that Gson maps to GetUsersOfProjectGroupByUnit.
							String str = json.getString("errcode");
							String msg = json.getString("msg");

							if (str.equals("200")) {
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(
										msg, GetUsersOfProjectGroupByUnit.class);
								
								if(getUsersOfProjectGroupByUnit.units!=null &&getUsersOfProjectGroupByUnit.units.size() > 0){

									if(internal_control == 1){
										String local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
										for (int i = 0; i < getUsersOfProjectGroupByUnit.units.size(); i++) {
											if(local_unit_id .equals (getUsersOfProjectGroupByUnit.units.get(i).unit_id)){
												// Appends to the existing list instead of replacing
												// it, keeping only units whose unit_id equals the
												// stored one.
												units.add(getUsersOfProjectGroupByUnit.units.get(i));
											}
										}
									}else{
										// Replaces the field with the response's list; the adapter
										// created below reads the field on every call, so it sees
										// this list.
										units = getUsersOfProjectGroupByUnit.units;
									}
									
									// In filter mode, no matching unit leaves units empty, and the
									// screen shows the no-data state instead of an adapter.
									if (units != null && units.size() > 0) {
										getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
										elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);
									} else {
										loadNoData();
									}
								
								}else{
									ToastUtils.shortgmsg(context, "没有查询到公司人员");
								}

							} else {
								loadNonet();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Groups are units and children are their users, both read straight from the units field, so
	 * any change there shows after notifyDataSetChanged.
	 */
	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
		BitmapUtils bitmapUtils = null;

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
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
			// Every id is 0 and hasStableIds is false, so the list does not rely on ids to track
			// rows.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_group_work_people, null);
				// The unit name goes into the view whose id is tv_time in the group layout.
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).name);
			// The arrow points up while the group is expanded and down while it is collapsed, and
			// it is reset on every bind because convertView may be recycled.
			if (isExpanded) {// true is Expanded or false is not isExpanded
				holder.iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_gray));
			} else {
				holder.iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_gray));
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_child_work_people, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
				holder.iv_isadd = (ImageView) convertView.findViewById(R.id.iv_isadd);
				holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
			// A new BitmapUtils is built on each bind; the avatar placeholder shows while the
			// image loads and also when loading fails.
			bitmapUtils = new BitmapUtils(context);
			// 设置默认图片
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			// 访问失败的默认图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);

			// The selected state of iv_isadd mirrors the ischecked flag, and it must be set on
			// both branches so that a recycled row drops the previous user's state.
			if (units.get(groupPosition).users.get(childPosition).ischecked) {
				holder.iv_isadd.setSelected(true);
			} else {
				holder.iv_isadd.setSelected(false);
			}

			// A new listener is set on every bind, so the captured groupPosition and childPosition
			// always match the user this row now shows.
			holder.ll_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击条目切换选择状态
					if (is_single) {  
						for (int i = 0; i < units.size(); i++) {
							for (int j = 0; j < units.get(i).users.size(); j++) {
								units.get(i).users.get(j).ischecked = false;
							}
						}
						units.get(groupPosition).users.get(childPosition).ischecked = true;
					}else {

						if (units.get(groupPosition).users.get(childPosition).ischecked) {
							units.get(groupPosition).users.get(childPosition).ischecked = false;
						} else {
							units.get(groupPosition).users.get(childPosition).ischecked = true;
						}
						
					}	
					// 刷新数据
					getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Shared by group and child rows: group rows fill only tv_name and iv_arrow, child rows fill
	 * the other fields and tv_name.
	 */
	static class ViewHolder {
		public ImageView iv_arrow;
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public ImageView iv_isadd;
		public LinearLayout ll_child;
	}



}
