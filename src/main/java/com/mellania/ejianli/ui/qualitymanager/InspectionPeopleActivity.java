/*
 * An Android screen that fetches a project's units with their users from a server, shows them as
 * an expandable list grouped by unit, and hands the chosen person or people back to the calling
 * activity. onCreate reads the caller's extras, binds views and starts getData, whose request URL
 * and query parameters depend on the project group id, the current unit and two inspection flags.
 * On success setData removes the current user and people already chosen, then attaches
 * DepartmentAdapter. The type extra sets the mode: for "2" and "5" taps toggle a checked flag and
 * the finish button returns every checked user, while other types return the tapped user at once.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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

/**
 * 检查人员
 */

public class InspectionPeopleActivity extends BaseActivity {

	/**
	 * Created only in setData, after a successful response with at least one unit, so it stays
	 * null when loading fails or returns nothing.
	 */
	private DepartmentAdapter departmentAdapter;

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_finish;

	//责任人:1、4  检查人员:2  被检查方:3  整改组人员:5
	private String type;


	private UserOfProject userOfProject;

	/**
	 * Replaced wholesale by the server's list in onSuccess; the adapter reads it live, and each
	 * user's checked flag lives inside these entities, so it is both the display data and the
	 * source of the returned selection.
	 */
	private List<UserOfProject.MsgEntity.UnitsEntity> units = new ArrayList<>();
	/**
	 * User ids supplied by the caller; setData removes a user whose id matches either one from the
	 * list.
	 */
	private String leader_excutor;
	private String be_patrol_user;
	//已选择的人员，列表中不再显示
	private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>();

	private ExpandableListView elv_person;
	//Intent传递的项目群id
	private String project_group_id;

	//自主巡检标识
	private String internallyPiloting;
	//插入单位类型ID
	private String insert_unit_type_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_inspection_people, R.id.rl_top, R.id.elv_person);
		// fetchIntent must run before getData, because the request parameters and the filtering in
		// setData read the extras it stores.
		fetchIntent();
		bindViews();
		setListener();
		getData();
		// Types "2" and "5" are the multi-select modes, so only they reveal the finish button; any
		// other value, including a missing extra, leaves the title and button as the layout
		// defines them.
		if ("1".equals(type)) {

			tv_title.setText("责任人");

		}
		else if ("2".equals(type)) {

			tv_title.setText("检查人员");
			tv_finish.setVisibility(View.VISIBLE);
		}
		else if ("3".equals(type)) {

			tv_title.setText("被检查方");

		}
		else if ("4".equals(type)) {

			tv_title.setText("责任人");

		}else if ("5".equals(type)){

			tv_title.setText("整改组人员");
			tv_finish.setVisibility(View.VISIBLE);
		}

	}

	private void fetchIntent() {
		type = getIntent().getStringExtra("type");
		leader_excutor = getIntent().getStringExtra("leader_excutor");
		be_patrol_user = getIntent().getStringExtra("be_patrol_user");
		// An absent extra makes this null, replacing the empty list from the field initialiser;
		// setData checks for null before using it.
		usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) getIntent()
				.getSerializableExtra("usersEntityList");
		project_group_id = getIntent().getStringExtra("project_group_id");
		internallyPiloting = getIntent().getStringExtra("internallyPiloting");
		insert_unit_type_id = getIntent().getStringExtra("insert_unit_type_id");
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		elv_person = (ExpandableListView) findViewById(R.id.elv_person);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);

		elv_person.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				// Multi-select: the entity's flag and the row icon are flipped together, so no
				// adapter refresh is needed; getChildView later restores the icon from the same
				// flag when rows are recycled.
				if ("2".equals(type) || "5".equals(type)) {
					ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
					if (units.get(groupPosition).getUsers().get(childPosition).getIsChecked()) {
						units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);
						iv_select.setSelected(false);
					}
					else {
						units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
						iv_select.setSelected(true);
					}

				}
				else {
					// Single-select: the launching intent is reused as the result, with the id
					// turned into a string by concatenation (id 42 becomes "42"), and the screen
					// closes.
					Intent intent = getIntent();
					intent.putExtra("name", units.get(groupPosition).getUsers().get(childPosition)
							.getName());
					intent.putExtra("user_id", units.get(groupPosition).getUsers().get(childPosition)
							.getUser_id() + "");
					setResult(RESULT_OK, intent);
					finish();
				}

				// Returning true marks the click as handled.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finish:
				// Gathers every checked user across all units, skipping units whose user list is
				// null.
				List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> list = new ArrayList();
				for (int j = 0; j < units.size(); j++) {
					if (units.get(j).getUsers() == null) {
						continue;
					}
					int count_i = units.get(j).getUsers().size();
					for (int i = 0; i < count_i; i++) {
						if (units.get(j).getUsers().get(i).getIsChecked()) {
							list.add(units.get(j).getUsers().get(i));
						}
					}
				}
				// With nothing checked a toast is shown and the screen stays open; break leaves
				// the switch before any result is set.
				if (list.size() <= 0) {
					ToastUtils.shortgmsg(InspectionPeopleActivity.this, "请选择参与人！");
					break;
				}
				Intent in = getIntent();
				Bundle bundle = new Bundle();
				// Stored under the same key that fetchIntent reads, as an ArrayList, which is
				// Serializable.
				bundle.putSerializable("usersEntityList", (Serializable) list);
				in.putExtras(bundle);
				setResult(RESULT_OK, in);
				finish();
				break;

		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		loadStart();
		// Token, unit id and unit type come from shared preferences and are null if never stored.
		String token = SpUtils.getInstance(context).get("token", null);
		String unit_id = SpUtils.getInstance(context).get("unit_id", null);
		String unit_type = SpUtils.getInstance(context).get("unit_type", null);
		HttpUtils utils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String url = "";
		//项目群ID为空
		if (TextUtils.isEmpty(project_group_id)) {
			// Without a project group id, units under parent units are requested with need_user=1,
			// and none of the unit-kind filters below are added.
			url = ConstantUtils.getUnitsByParentUnits;
			params.addQueryStringParameter("need_user", "1");
		}
		else {
			url = ConstantUtils.getUsersOfProjectGroupByUnitV2;
			params.addQueryStringParameter("project_group_id", project_group_id);
			UtilLog.e("TAG", "project_group_id" + project_group_id);
			UtilLog.e("TAG", "insert_unit_type_id" + insert_unit_type_id);
			// With a group id the branches are tried in order and the first match wins; when
			// Util.isCurrentUnitIsJiafang is true, kinds 1,2,3,4,7,8 are requested whatever the
			// two flags hold.
			if (Util.isCurrentUnitIsJiafang(context)) {
				//当前单位是甲方
				//添加查询参数
				params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
				params.addQueryStringParameter("leader", "-1");
			}
			else if (Util.isCurrentUnitIsJianli(context) && ("1".equals(
					internallyPiloting) || "4".equals(
					insert_unit_type_id))) {
				//当前单位是监理单位
				//添加查询参数
				params.addQueryStringParameter("unitKinds", "4");
				params.addQueryStringParameter("leader", "-1");
				// This branch and the next two limit the request to one kind and to the user's own
				// unit via unit_id; each needs internallyPiloting "1" or an insert_unit_type_id
				// equal to that kind.
				params.addQueryStringParameter("unit_id", unit_id);
			}
			else if ("2".equals(unit_type) && ("1".equals(
					internallyPiloting) || "2".equals(insert_unit_type_id))) {
				//添加查询参数
				params.addQueryStringParameter("unitKinds", "2");
				// For example, when no earlier branch matched, unit_type "2" with
				// insert_unit_type_id "2" picks this branch even if internallyPiloting is absent;
				// with insert_unit_type_id "3" it falls through to the final else.
				params.addQueryStringParameter("leader", "-1");
				params.addQueryStringParameter("unit_id", unit_id);
			}
			else if ("3".equals(unit_type) && ("1".equals(
					internallyPiloting) || "3".equals(insert_unit_type_id))) {
				//添加查询参数
				params.addQueryStringParameter("unitKinds", "3");
				params.addQueryStringParameter("leader", "-1");
				params.addQueryStringParameter("unit_id", unit_id);
			}
			else {
				// Fallback uses the same broad kinds as the first branch, without unit_id.
				params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
				params.addQueryStringParameter("leader", "-1");
			}

		}


		// The request runs asynchronously, so the title set in onCreate is applied before any
		// callback.
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				// Any request failure shows the toast and then the no-network state.
				ToastUtils.shortgmsg(context, "没有数据");
				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("manager", responseInfo.result.toString());
				// The loading state is cleared before parsing. A JSONException is printed and the
				// no-data view is shown.
				loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// getString throws JSONException when errcode is missing; msg must also be
					// present, since reading it throws the same way, and both cases end in the
					// catch.
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("msg");
					if (errcode.equals("200")) {
						// Gson parsing of the whole body; only errcode "200" with a non-empty
						// units list reaches setData.
						userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
						units = userOfProject.getMsg().getUnits();
						if (units != null && units.size() > 0) {
							setData();
						}
						else {
							loadNoData();
						}
					}
					else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}


	/**
	 * 设置数据
	 */


	private void setData() {

		// Each pass below scans a unit's list from the end and removes at most one matching entry
		// per unit, then moves to the next unit.
		String user_id = SpUtils.getInstance(context).get("user_id", null);
		//去掉自己
		for (int i = 0; i < units.size(); i++) {
			UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(i);
			List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users_list = unitsEntity
					.getUsers();
			if (users_list != null && users_list.size() > 0) {
				for (int j = users_list.size() - 1; j >= 0; j--) {
					UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = users_list
							.get(j);
					if (user_id.equals(usersEntity.getUser_id() + "")) {
						users_list.remove(j);
						break;
					}
				}
			}
		}


		// Ids are compared as strings, so a user id of 17 matches leader_excutor "17".
		if (!TextUtils.isEmpty(leader_excutor)) {
			//去掉选择好的责任人
			for (int i = 0; i < units.size(); i++) {
				UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(i);
				List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users_list = unitsEntity
						.getUsers();
				if (users_list != null && users_list.size() > 0) {
					for (int j = users_list.size() - 1; j >= 0; j--) {
						UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = users_list
								.get(j);
						if (leader_excutor.equals(usersEntity.getUser_id() + "")) {
							users_list.remove(j);
							break;
						}
					}
				}
			}

		}
		// Same removal pass, keyed on be_patrol_user.
		if (!TextUtils.isEmpty(be_patrol_user)) {
			//去掉已选择的被检查负责人
			for (int i = 0; i < units.size(); i++) {
				UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(i);
				List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users_list = unitsEntity
						.getUsers();
				if (users_list != null && users_list.size() > 0) {
					for (int j = users_list.size() - 1; j >= 0; j--) {
						UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = users_list
								.get(j);
						if (be_patrol_user.equals(usersEntity.getUser_id() + "")) {
							users_list.remove(j);
							break;
						}
					}
				}
			}
		}
		//去掉已选择的人员
		if (usersEntityList != null && usersEntityList.size() > 0) {
			// For each previously chosen user, at most one matching entry is removed from every
			// unit; work grows with chosen users times units times users per unit.
			for (int i = 0; i < usersEntityList.size(); i++) {
				UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList
						.get(i);
				for (int j = 0; j < units.size(); j++) {
					UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(j);
					List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> list = unitsEntity
							.getUsers();
					if (list != null && list.size() > 0) {
						for (int k = list.size() - 1; k >= 0; k--) {
							UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity1 = list
									.get(k);
							if ((usersEntity.getUser_id() + "").equals(usersEntity1.getUser_id() + "")) {
								list.remove(k);
								break;
							}
						}
					}

				}
			}
		}

		// A fresh adapter is attached on each call; it holds no copy of the data and reads units
		// directly.
		departmentAdapter = new DepartmentAdapter();
		elv_person.setAdapter(departmentAdapter);
	}


	/**
	 * 部门适配器
	 */

	private class DepartmentAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// One group per unit, in server order.
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A unit with a null user list shows as a group with no children.
			return units.get(groupPosition).getUsers() != null ? units.get(groupPosition).getUsers()
					.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a unit whose user list is null.
			return units.get(groupPosition).getUsers() != null ? units.get(groupPosition).getUsers()
					.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are always 0, which hasStableIds returning false allows.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
								 ViewGroup parent) {
			ViewHolder holder;
			// View-holder pattern; one ViewHolder class serves both row kinds, with group rows
			// filling only the type name and arrow fields.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(context, R.layout.item_company_type, null);

				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type_name.setText(units.get(groupPosition).getName());

			// The arrow drawable follows the expansion state on every bind.
			if (isExpanded) {
				holder.iv_expand.setBackgroundResource(R.drawable.up);
			}
			else {
				holder.iv_expand.setBackgroundResource(R.drawable.down);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
								 View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(context, R.layout.item_people_name, null);

				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getUsers is assumed non-null here, which holds because getChildrenCount reports no
			// children for a null list.
			UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = units
					.get(groupPosition).getUsers().get(childPosition);

			holder.tv_company_name.setText(usersEntity.getName());
			// The icon is set from the flag on every bind, because recycled rows otherwise keep
			// the previous user's state.
			if (usersEntity.getIsChecked()) {
				holder.iv_select.setSelected(true);
			}
			else {
				holder.iv_select.setSelected(false);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must be true, otherwise the child click listener set in setListener never fires.
			return true;
		}

		class ViewHolder {
			public TextView tv_type_name;
			public ImageView iv_expand;
			public TextView tv_company_name;
			public ImageView iv_select;

		}
	}
}
