/*
 * Loads a project group's units with their users from the server, shows them in an expandable list
 * grouped by unit, lets the user tick users, and posts the ticked user ids with a notice id.
 * onCreate reads the intent extras, binds the list and reads project_group_id from preferences,
 * then getData issues a GET. On success, initPage removes the signed-in user and any unit left
 * with no users, attaches the adapter and shows the confirm button. The ticked state lives on the
 * user beans inside units, which the adapter and onRight1Click both read; onRight1Click gathers
 * the ticked ids and calls requetAssign.
 */
package com.mellania.ejianli.ui.inform;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class InformSelectAssignListActivity extends BaseActivity {
	private ExpandableListView elv_getusersofprojectgroupbyunit;
	/**
	 * Replaced as a whole by the server response; once the adapter is set, every unit in it has a
	 * non-empty users list, because initPage removes the others.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private MyAdapter adapter;
	/**
	 * Optional intent extra; when null or empty, the request is not narrowed to one unit.
	 */
	private String  unitId;
	private String project_group_id;
	/**
	 * Passed unchanged into the assign request body.
	 */
	private String notice_id;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		// The order matters: getData reads unitId and project_group_id, so fetchIntent and
		// initData must run before it, and initData needs the list view that bindViews looks up.
		fetchIntent();
		this.bindViews();
		this.initData();
		getData();
	}


	private void fetchIntent() {
		Intent intent = getIntent();
		unitId = intent.getStringExtra("unitId");
		notice_id=intent.getStringExtra("notice_id");
		
	}

	private void initData() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// A null indicator removes the default expand arrow from group rows.
		elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
		this.setBaseTitle("发送人");
	}

	
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<String> userIdList= new ArrayList<String>();
		if(units!=null&&units.size()>0){
			for(GetUsersOfProjectGroupByUnit.Unit unit:units){
				if(Util.isListNotNull(unit.users)){
					for(GetUsersOfProjectGroupByUnit.Unit.User user:unit.users){
						if(user.ischecked){
							userIdList.add(user.user_id);
						}
					}
				}
			}
		}
		if(Util.isListNotNull(userIdList)){
			requetAssign(userIdList);
		}else{
			ToastUtils.shortgmsg(context, "当前选择的分派人不能为空");
		}
		
	}



	/**
	 * The GET carries the token header, project_group_id, unit_id only when set, and with_user=1.
	 * The reply is JSON whose errcode is compared as the string "200" and whose msg is itself a
	 * JSON string parsed into the bean.
	 */
	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if(!StringUtil.isNullOrEmpty(unitId)){
			params.addQueryStringParameter("unit_id", unitId);
		}
		params.addQueryStringParameter("with_user", "1");
		
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String r) {
				UtilLog.e("tag", "网络请求失败" + arg0+"--;r"+r);
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading state is cleared before parsing, so a parse exception falls back
				// to the no-network state.
				loadSuccess();
				UtilLog.e("tag", responseInfo.result

				);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {

						GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
						if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
							// Swaps the list reference, so later clicks and onRight1Click read the
							// new units.
							units=getUsersOfProjectGroupByUnit.units;
							initPage();
						} else {
							loadNoData();
						}

					} else {
						ToastUtils.shortgmsg(context, msg);
						loadNonet();
					}

				} catch (Exception e) {
					e.printStackTrace();
					loadNonet();
				}

			}
		});

	}

	// Drops the current user from the lists, then drops units left without users.
	private void initPage() {
		String user_id=SpUtils.getInstance(context).getString("user_id", "");
		// j-- after a removal keeps the index on the element shifted into slot j; for users [me,
		// me, X], removal at 0 gives j=-1, the loop raises it to 0 and the second "me" is checked
		// too.
		for(int i=0;i<units.size();i++){
			GetUsersOfProjectGroupByUnit.Unit unit=units.get(i);
			if(Util.isListNotNull(unit.users)){
				for(int j=0;j<unit.users.size();j++){
					GetUsersOfProjectGroupByUnit.Unit.User user=unit.users.get(j);
					if(user_id.equals(user.user_id)){
						unit.users.remove(j);
						j--;
					}
				}
			}
		}
		// Units with null or empty users are dropped, using the same k-- step, because
		// getChildrenCount calls users.size() without a null check.
		for(int k=0;k<units.size();k++){
			GetUsersOfProjectGroupByUnit.Unit unit=units.get(k);
			if(!Util.isListNotNull(unit.users)){
				units.remove(k);
				k--;
			}
		}
		if(Util.isListNotNull(units)){
			adapter=new MyAdapter();
			elv_getusersofprojectgroupbyunit.setAdapter(adapter);
			// The confirm button only gets its text when there is a list to confirm.
			this.setRight1Text("确定");
		}else{
			loadNoData();
		}
		
	}

	private void bindViews() {
		elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Reads units by position directly, so it must be notified whenever units or a user's flag
	 * changes.
	 */
	class MyAdapter extends BaseExpandableListAdapter {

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
			// Every group and child id is 0, and hasStableIds returns false, so ids don't identify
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

		/**
		 * Overwritten with a new instance on every getChildView call; only the latest one is kept.
		 */
		BitmapUtils bitmapUtils = null;

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group rows reuse the item_monthly_report layout, putting the unit name into its
				// tv_time view.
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
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_inform_select_project_person_child, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_user_type = (TextView) convertView.findViewById(R.id.tv_user_type);
				holder.iv_select=(ImageView)  convertView.findViewById(R.id.iv_select);
				holder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener below toggles this exact user bean.
			final GetUsersOfProjectGroupByUnit.Unit.User user=units.get(groupPosition).users.get(childPosition);
			holder.tv_name.setText(user.name);

			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, user.user_pic);
			holder.tv_user_type.setText(user.title);
			// Both branches set the flag, because a recycled row would otherwise keep the previous
			// user's state.
			if(user.ischecked){
				holder.iv_select.setSelected(true);
			}else{
				holder.iv_select.setSelected(false);
			}
			
			// The listener is set again on each bind, so a recycled row toggles the user it shows
			// now; notifyDataSetChanged redraws iv_select from the flag.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					user.ischecked=!user.ischecked;
					notifyDataSetChanged();
				}
			});
			
			// The state label is hidden on every child row in this list.
			holder.tv_state.setVisibility(View.GONE);

			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_user_type;
		public ImageView iv_select;
		public TextView tv_state;
	}


	/**
	 * Shows a progress dialog and POSTs a JSON body with notice_id and userIds. userIds is
	 * List.toString, a single string such as "[12, 34]" for ids 12 and 34, not a JSON array. On
	 * errcode 200 the screen closes; otherwise the server's msg is shown and the selection stays,
	 * so the user can send again.
	 */
	private void requetAssign( final List<String> userIdList) {
		final String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization",  token);

		
		Map<String, String> hasMap = new HashMap<String, String>();

		hasMap.put("notice_id", notice_id);	
		hasMap.put("userIds", userIdList.toString());

		Gson gson = new Gson();
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.assignNoticeV2, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Each outcome dismisses the dialog first, so it never stays on screen after a
				// reply.
				dialog.dismiss();
				ToastUtils.shortgmsg(InformSelectAssignListActivity.this.context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// parseInt throws on a non-numeric errcode. The catch below prints it and
					// shows the network error toast, and the dialog is already gone.
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "分派成功");
						finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				}

			}

		});

	}

}
