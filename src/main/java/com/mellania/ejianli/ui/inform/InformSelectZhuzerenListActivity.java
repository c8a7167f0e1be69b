/*
 * Lets the user pick one or more responsible persons (主责人) from the project group's members, shown
 * grouped by unit, and returns the picks to the caller. onCreate reads the unit ids and two user
 * lists from the Intent, binds the list and reads project_group_id. getData then requests the
 * units with their users. On success, initPage narrows the units to the users in sendToPersonList,
 * pre-checks the users in selectZhuzerenList and installs MyAdapter. Taps toggle ischecked
 * directly on the shared units data. onRight1Click gathers the checked users and returns them with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui.inform;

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
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit.Unit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

//选择主责人 带出来选中的参建单位 和 负责人的信息
public class InformSelectZhuzerenListActivity extends BaseActivity {
	private ExpandableListView elv_getusersofprojectgroupbyunit;
	/**
	 * Shared by the adapter and onRight1Click, and mutated in place by initPage and by taps; a
	 * successful response replaces the whole list.
	 */
	private List<Unit> units = new ArrayList<Unit>();
	private String project_group_id;
	private MyAdapter adapter;
	private String unitIds; // 接收上个界面选中的参建单位id

	private List<GetUsersOfProjectGroupByUnit.Unit.User> sendToPersonList; // 接收上个界面选择的人员
	/**
	 * Only the user_id values are read, to pre-check matching rows in initPage; null or empty
	 * means nothing starts checked.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit.User> selectZhuzerenList; // 接收上个界面选择的人员
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		// The order matters: fetchIntent must run before getData, which reads unitIds; bindViews
		// must run before initData, which configures the list; and initData must run before
		// getData, which reads project_group_id.
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void fetchIntent() {
		Intent intent2 = getIntent();
		unitIds = intent2.getStringExtra("unitIds");
		// Unchecked casts; a missing extra yields null, which initPage treats as "no filter" or
		// "nothing pre-checked".
		sendToPersonList = (List<Unit.User>) intent2.getSerializableExtra("sendToPersonList");
		selectZhuzerenList = (List<Unit.User>) intent2.getSerializableExtra("selectZhuzerenList");
	}

	private void initData() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
		setBaseTitle("主责人");
	}
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<Unit.User> selectuser=new ArrayList<>();
		// A fresh local list is built from the ischecked flags across all units, so the result
		// reflects the user's taps rather than the list passed in.
		List<Unit.User> selectZhuzerenList=new ArrayList<>();
		if(units!=null&&units.size()>0){
			for (Unit unit:units) {
				if(Util.isListNotNull(unit.users)){
					for(Unit.User user:unit.users){
						if(user.ischecked){
							selectZhuzerenList.add(user);
						}
					}
				}
				
			}
		}
		// Nothing checked keeps the screen open and shows a toast instead of returning.
		if(Util.isListNotNull(selectZhuzerenList)){
			Intent intent=new Intent();
			// The cast is needed because putExtra takes a Serializable; ArrayList satisfies it.
			intent.putExtra("selectZhuzerenList", (Serializable)selectZhuzerenList);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			ToastUtils.shortgmsg(context, "当前选择的主责人不能为空");
		}
		
	}

	private void getData() {
		loadStart();

		final RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// The unit_id filter is sent only when the previous screen passed ids; otherwise every
		// unit of the group is requested.
		if (!StringUtil.isNullOrEmpty(unitIds)) {
			params.addQueryStringParameter("unit_id", "" + unitIds);
		}
		params.addQueryStringParameter("with_user", "1");
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String r) {
				UtilLog.e("tag", "网络请求失败" + exception + "--;r" + r);
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// getString throws if a key is absent; the catch below then shows the
					// no-network state.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
						// A null or empty unit list shows the no-data state and never builds the
						// adapter.
						if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
							units = getUsersOfProjectGroupByUnit.units;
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

	private void initPage() {
		
		// 根据上个界面选择的 人员 筛选单位数据中人数数据
		List<String> userIdList = new ArrayList<String>();
		// Filtering runs only when people were passed in; with a null or empty list, every
		// returned user stays.
		if (Util.isListNotNull(sendToPersonList)) {
			// 将人员id取出
			for (Unit.User user : sendToPersonList) {
				userIdList.add(user.user_id + "");
			}
			// 筛选units数据中用户
			for (Unit unit : units) {
				if (Util.isListNotNull(unit.users)) {
					for (int i = 0; i < unit.users.size(); i++) {
						Unit.User user = unit.users.get(i);
						if (!userIdList.contains(user.user_id)) {
							// Stepping i back after a removal keeps the element that shifts into
							// slot i from being skipped. For example, with users [a,b,c] where a
							// and b are not passed in: i=0 removes a and i becomes 0 again, b is
							// removed the same way, and c stays.
							unit.users.remove(i);
							i--;
						}
					}
				}
			}
			// 删除units中空数据单位
			for (int i = 0; i < units.size(); i++) {
				Unit unit = units.get(i);
				if (!Util.isListNotNull(unit.users)) {
					units.remove(i);
					i--;
				}
			}
		}

		// The list can be empty after filtering, which shows the no-data state.
		if (Util.isListNotNull(units)) {
			List<String> selectIdList = new ArrayList<>();
			if (Util.isListNotNull(selectZhuzerenList)) {
				for (Unit.User user : selectZhuzerenList) {
					selectIdList.add(user.user_id);
				}
			}
			for (Unit unit : units) {
				if (Util.isListNotNull(unit.users)) {
					for (Unit.User user : unit.users) {
						// Every flag is written either way, so any earlier ischecked value is
						// overwritten to match selectZhuzerenList exactly.
						if(selectIdList.contains(user.user_id)){
							user.ischecked=true;
						}else{
							user.ischecked=false;
						}
					}
				}
			}
			adapter = new MyAdapter();
			elv_getusersofprojectgroupbyunit.setAdapter(adapter);
			// The confirm button is labelled only once the list has data.
			setRight1Text("确定");
		} else {
			loadNoData();
		}

	}

	private void bindViews() {
		elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Reads the activity's units list directly, so any change to it must be followed by
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		BitmapUtils bitmapUtils = null;

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return units.get(groupPosition).users == null ? 0 : units.get(groupPosition).users.size();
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
			// Ids are a constant 0; hasStableIds returns false, so the list does not rely on them.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The group row reuses another layout; its tv_time view is what shows the unit
				// name.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_inform_select_project_person_child, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_user_type = (TextView) convertView.findViewById(R.id.tv_user_type);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Final so the click listener below captures this row's user.
			final GetUsersOfProjectGroupByUnit.Unit.User user = units.get(groupPosition).users.get(childPosition);
			holder.tv_name.setText(user.name);
			// The loader shows the default avatar while the picture loads and if it fails.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon, user.user_pic);
			holder.tv_user_type.setText(user.title);
			if (user.ischecked) {
				holder.iv_select.setSelected(true);
			} else {
				holder.iv_select.setSelected(false);
			}
			// The listener is reattached on every bind, because a recycled view would otherwise
			// toggle the user it was first bound to.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the flag on the shared data, then redraws so iv_select's selected
					// state follows it.
					user.ischecked = !user.ischecked;
					MyAdapter.this.notifyDataSetChanged();

				}
			});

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

}
