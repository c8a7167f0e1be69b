/*
 * Lets the user pick people from a project group, grouped by unit, and hands the picks back to the
 * activity that opened this screen. onCreate reads the single-select flag and the project group id
 * from the intent, then sends one GET request. On success the request stores the units, with their
 * users, in the shared units field and attaches a new expandable adapter. The adapter draws units
 * as groups and users as children, and its row click flips each user's ischecked flag in that same
 * list. onRight1Click later walks the list, turns the checked users into ReturnUser objects and
 * returns them as the "users" extra before finishing.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class NewGroupManagerActivity extends BaseActivity {
	/**
	 * Shared by the adapter and the confirm handler. It starts empty, so confirming before the
	 * load ends returns an empty list, and a successful load replaces it rather than adding to it.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private MyExpandableAdapter myExpandableAdapter;
	/**
	 * When true, a click clears every other user's check first. It stays false when the intent has
	 * no "is_single" extra.
	 */
	private boolean is_single = false;
	private String project_group_id;
	private ExpandableListView elv_base_expandable_listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		setBaseTitle("选择人员");
		setRight1Text("确定");
		fetchIntent();
		bindViews();
		// initData uses the list view field, so it must run after bindViews has looked the view
		// up.
		initData();
		getData();
	}

	private void initData() {
		// Hides the default group arrow, because getGroupView draws its own arrow in iv_mark.
		elv_base_expandable_listview.setGroupIndicator(null);
	}

	/**
	 * 顶部栏右边文字被点击
	 */
	public void onRight1Click() {
		super.onRight1Click();
		// Collects checked users in unit order. For example, unit A with users x (checked) and y,
		// plus unit B with null users, gives one ReturnUser carrying x's id and name and A's unit
		// id and name.
		List<ReturnUser> reusers = new ArrayList<ReturnUser>();
		for (int i = 0; i < units.size(); i++) {
			// The null test sits in the loop condition, so a unit whose users list is null is
			// skipped instead of throwing.
			for (int j = 0; units.get(i).users != null && j < units.get(i).users.size(); j++) {
				if (units.get(i).users.get(j).ischecked) {
					ReturnUser returnUser = new ReturnUser();
					returnUser.user_id = units.get(i).users.get(j).user_id;
					returnUser.user_name = units.get(i).users.get(j).name;
					returnUser.unit_id = units.get(i).unit_id;
					returnUser.unit_name = units.get(i).name;
					reusers.add(returnUser);
				}
			}
		}
		// Reuses the launching intent as the result, so its original extras travel back along with
		// "users".
		Intent intent = getIntent();
		// ArrayList implements Serializable, which is what makes this cast succeed.
		intent.putExtra("users", (Serializable) reusers);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		is_single = intent.getBooleanExtra("is_single", false);
		project_group_id = intent.getStringExtra("project_group_id");
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		// Reads the token saved under "token" in local preferences and sends it as the
		// Authorization header.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);// 获取本地的token的
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("leader", "-1");
		params.addQueryStringParameter("unitKinds", "2,3,4,8");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", "网络请求失败" + arg1);
				// A transport failure shows the no-network state.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Success is shown before parsing. The branches below may replace it with the
				// no-data or no-network state, and a parse exception shows the no-data state.
				loadSuccess();
				UtilLog.e("tag1", info.result);
				try {
					JSONObject json = new JSONObject(info.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string; any value other than "200" shows the
					// no-network state. The "msg" field holds the payload that is converted to the
					// units bean.
					if (errcode.equals("200")) {
						// 将json串转换成单位人员列表
						GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
						// A missing or empty units list only shows a toast, so the success state
						// set above stays on screen.
						if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
							units = getUsersOfProjectGroupByUnit.units;
							if (units != null && units.size() > 0) {
								// A new adapter is built on each successful load so that it draws
								// the freshly assigned units.
								myExpandableAdapter = new MyExpandableAdapter();
								elv_base_expandable_listview.setAdapter(myExpandableAdapter);
							} else {
								loadNoData();
							}
						} else {
							ToastUtils.shortgmsg(context, "没有查询到公司人员");
						}
					} else {
						loadNonet();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception here, including a missing "errcode" or "msg" key or a failed
					// conversion, lands on the no-data state.
					loadNoData();
				}
			}
		});
	}

	/**
	 * Reads the outer units list directly instead of keeping a copy, so every redraw shows the
	 * current ischecked flags that the row clicks change.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter() {
			inflater = LayoutInflater.from(context);
			// The same drawable is shown while a head picture loads and when it fails to load.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// Returns 0 for an empty list, so the view shows no groups.
			return (units != null && units.size() > 0) ? units.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Expects units to be non-null and the position valid. A unit with null or empty users
			// reports 0 children.
			List<GetUsersOfProjectGroupByUnit.Unit.User> userList = units.get(groupPosition).users;
			return (userList != null && userList.size() > 0) ? userList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (units != null && units.size() > 0) ? units.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<GetUsersOfProjectGroupByUnit.Unit.User> userList = units.get(groupPosition).users;
			// Returns null when the unit has no users, instead of indexing into a missing list.
			return (userList != null && userList.size() > 0) ? userList.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, which matches hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderParent viewHolderParent;
			// A recycled row keeps its view holder in its tag, so the child lookups run only once
			// per inflated row.
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_measure_add_member_parent, null);
				viewHolderParent.tv_company_type = (TextView) convertView.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
				viewHolderParent.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
				viewHolderParent.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark_item_measure_add_member_parent);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			GetUsersOfProjectGroupByUnit.Unit unit = units.get(groupPosition);
			// The expanded arrow is shown only for a unit that has users; an empty unit always
			// shows the collapsed arrow, even when expanded.
			if (unit.users != null && unit.users.size() > 0) {
				if (isExpanded) {
					viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
				} else {
					viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
				}
			} else {
				viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			viewHolderParent.tv_company_name.setText(unit.name);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_new_group_manager, null);
				viewHolderChild.iv_member_select = (ImageView) convertView.findViewById(R.id.iv_member_select_item_measure_add_member_child);
				viewHolderChild.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_add_member_child);
				viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_add_member_child);
				viewHolderChild.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_add_member_child);

				viewHolderChild.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// 设置图片
			bitmapUtils.display(viewHolderChild.civ_head, units.get(groupPosition).users.get(childPosition).user_pic);
			// 设置为选中图片
			if (units.get(groupPosition).users.get(childPosition).ischecked) {
				viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_normal);
			}
			viewHolderChild.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
			// The company column of each user shows the name of the unit that user sits under.
			viewHolderChild.tv_company.setText(units.get(groupPosition).name);
			// The permission label is hidden but keeps its space, and the star always uses the
			// unselected drawable on this screen.
			viewHolderChild.tv_quanxian_mark.setVisibility(View.INVISIBLE);
			viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_gray_unselect);
			// A new listener is set on every bind, replacing the old one on a recycled row, so it
			// always captures this row's current positions.
			viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Single mode clears the flag of every user in every unit, then checks the
					// clicked user. Clicking an already checked user therefore leaves it checked,
					// while multi mode flips the flag.
					if (is_single) {
						for (int i = 0; i < units.size(); i++) {
							for (int j = 0; units.get(i).users != null && j < units.get(i).users.size(); j++) {
								units.get(i).users.get(j).ischecked = false;
							}
						}
						units.get(groupPosition).users.get(childPosition).ischecked = true;
					} else {
						units.get(groupPosition).users.get(childPosition).ischecked = !units.get(groupPosition).users.get(childPosition).ischecked;
					}
					// Redraws all rows so that every selection icon matches the flags that were
					// just changed.
					MyExpandableAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every user row is reported as selectable.
			return true;
		}

		class ViewHolderParent {
			private TextView tv_company_type;// 公司类型
			private TextView tv_company_name;// 公司名称
			private ImageView iv_mark;
		}

		class ViewHolderChild {
			private ImageView iv_member_select;// 选择与否
			private CircleImageView civ_head;// 头像
			private TextView tv_name;// 姓名
			private TextView tv_company;// 单位
			private TextView tv_quanxian_mark;// 权限
			private ImageView iv_quanxian_mark;// 权限
			private LinearLayout ll_parent;
		}
	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}
}
