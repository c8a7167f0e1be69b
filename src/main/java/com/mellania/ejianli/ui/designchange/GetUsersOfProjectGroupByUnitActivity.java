/*
 * Loads the people of a project group, grouped by unit, from the server and shows them in an
 * expandable list, where tapping a person toggles that person's ischecked flag. onCreate reads
 * is_single and project_group_id from the launching intent, binds the list and starts a GET
 * request. On success the response replaces the shared units list and a new adapter is installed
 * over it. The adapter reads and changes that same list, and the confirm button sends it back as
 * the activity result. When is_single is set the checkboxes are hidden, but tapping a row still
 * toggles the flag.
 */
package com.mellania.ejianli.ui.designchange;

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

/**
 * 获取公司内人员
 */
public class GetUsersOfProjectGroupByUnitActivity extends BaseActivity {

	private ExpandableListView elv_getusersofprojectgroupbyunit;
	
	private String project_group_id;
	
	/**
	 * Shared by the request callback, the adapter and onRight1Click; it starts empty and is
	 * replaced whole, not merged, when a non-empty response arrives.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units=new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	
	/**
	 * Read from the intent in fetchIntent, and false when the extra is absent.
	 */
	private boolean is_single=false;
	/**
	 * Sent unchanged as the unitKind query parameter on every request.
	 */
	private String unitKind="0";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_get_users_of_project_group_by_unit);
		setBaseTitle("选择人员");
		setRight1Text("确定");
		
		
		// fetchIntent must run before getData, which sends project_group_id, and bindViews must
		// run before the callback sets the adapter on the list.
		fetchIntent();
		bindViews();
		getData();
	}

	/**
	 * Returns the whole units list, unchecked users included, each with its ischecked flag. Before
	 * any data loads, this is the empty initial list. The launching intent is reused, so its
	 * extras go back too.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();

		Intent intent=getIntent();
		intent.putExtra("units", (Serializable)units);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void fetchIntent() {

		Intent intent = getIntent();
		is_single=intent.getBooleanExtra("is_single", false);
		project_group_id = intent.getStringExtra("project_group_id");
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		// Token saved under "token", or null if none was saved; it is passed to addHeader as is.
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unitKind", unitKind);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit,
				params, new RequestCallBack<String>() {

					// The failure path shows the no-network state and leaves units and the adapter
					// unchanged.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// loadSuccess is called before parsing, so a parse exception below is only
						// printed and no other load-state call follows.
						loadSuccess();
						UtilLog.e("tag", arg0.result);

						try {
							// The body must be a JSON object with string fields errcode and msg.
							// msg holds JSON text that is parsed a second time into
							// GetUsersOfProjectGroupByUnit, and any errcode other than "200" goes
							// to loadNonet.
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {

								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg,GetUsersOfProjectGroupByUnit.class);
								
								// Only a non-empty units list replaces the current one and gets a
								// fresh adapter; an empty or missing list shows a toast and keeps
								// the earlier list, which confirm would then return.
								if(getUsersOfProjectGroupByUnit.units!=null&&getUsersOfProjectGroupByUnit.units.size()>0){
									units=getUsersOfProjectGroupByUnit.units;
									getUsersOfProjectGroupByUnitAdapter=new GetUsersOfProjectGroupByUnitAdapter();
									elv_getusersofprojectgroupbyunit.setAdapter(getUsersOfProjectGroupByUnitAdapter);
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
		elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_getusersofprojectgroupbyunit);
		
	}
	/**
	 * Kept in a field so the row click listeners can call notifyDataSetChanged on it.
	 */
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter{

		/**
		 * Recreated in every getChildView call, so this field holds only the latest one.
		 */
		BitmapUtils bitmapUtils=null;
		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each unit's users list must be non-null, because only the units list itself is
			// checked before the adapter is installed.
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
		 * Every id is 0 and hasStableIds returns false, so the list cannot track rows by id.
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

		/**
		 * Group rows use the item_monthly_report layout and write the unit name into its tv_time
		 * view; only tv_name of the holder is filled here.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_monthly_report,
						null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(units.get(groupPosition).name);

			return convertView;
		}

		/**
		 * Group and child rows share the ViewHolder class, and a recycled convertView brings back
		 * the holder stored in its tag.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.add_meet_people,
						null);
				holder.iv_icon = (CircleImageView) convertView
						.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type_friends_addresslist);
				holder.cb_isadd=(CheckBox) convertView.findViewById(R.id.cb_isadd);
				holder.rl_child=(RelativeLayout) convertView.findViewById(R.id.rl_child);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
			// Builds a new BitmapUtils for each bound row, with the same placeholder for loading
			// and failure, then loads user_pic into the avatar.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);

			// INVISIBLE keeps the checkbox's space in the row; is_single is fixed for the whole
			// launch, so no row ever needs it shown again.
			if(is_single){
				holder.cb_isadd.setVisibility(View.INVISIBLE);
			}
			
			// Set on every bind because a recycled row still carries the previous person's check
			// state.
			holder.cb_isadd.setChecked(units.get(groupPosition).users.get(childPosition).ischecked);

			holder.cb_isadd.setFocusable(false);
			
			// The listener captures the positions at bind time and is replaced on each rebind. It
			// flips the model flag and then redraws, so the checkbox follows the model; for
			// example, tapping a checked user clears that user's flag.
			holder.rl_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(units.get(groupPosition).users.get(childPosition).ischecked){
						units.get(groupPosition).users.get(childPosition).ischecked=false;
					}else{
						units.get(groupPosition).users.get(childPosition).ischecked=true;
					}
					
					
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
	 * Static holder for both row types: group rows fill only tv_name, while child rows fill all
	 * five fields.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public CircleImageView iv_icon;
		public CheckBox cb_isadd;
		public RelativeLayout rl_child;
	}
}
