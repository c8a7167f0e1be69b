/*
 * Lets the user pick members from the units returned for the saved project group, then posts the
 * picks back. On create it loads the list using the saved token and project group id. It keeps the
 * parsed result in addMemberResut and shows units as groups and their users as children of an
 * expandable list. Tapping a child row flips that user's isSelect flag, and tapping its star flips
 * isZuzheren; both flags live on the shared result objects, so the adapter redraws from them. The
 * right-hand button gathers the selected ids into organisers and members and posts them, and on a
 * 200 errcode the activity finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MeasureAddMemberActivity extends BaseActivity {

	private ExpandableListView elv;
	private ProgressBar pb;
	/**
	 * Parsed list response, set only after a 200 response; the adapter and onRight1Click read and
	 * change the same User objects inside it.
	 */
	private AddMemberResut addMemberResut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		bindViews();
		// initDatas must run after bindViews because it calls setGroupIndicator on elv, which is
		// null until bound.
		initDatas();
		getData();
	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		pb = (ProgressBar) findViewById(R.id.pb_base_expandable_listview);
	}

	/**
	 * Fetches the units and users that can join, for the project group id saved in SpUtils,
	 * sending the saved token as the Authorization header. The base class load state moves to
	 * no-network on failure or a non-200 errcode, and to no-data when units is null or empty.
	 */
	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.getActualMeasureCanJoinUnitsUsers + "/"
						+ projectId, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						UtilLog.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// The body is a JSON object whose msg field holds the payload as a
							// string, which is parsed again into AddMemberResut; getString throws
							// if either key is missing, and the catch only prints the trace.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								addMemberResut = JsonUtils.ToGson(msg,
										AddMemberResut.class);
								// The right-hand button gets its text only after a 200 response.
								setRight1Text("确定");
								if (addMemberResut.units != null
										&& addMemberResut.units.size() > 0) {
									// A new adapter is built on each successful load; it reads
									// addMemberResut directly rather than holding its own copy.
									MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(
											context);
									elv.setAdapter(myExpandableAdapter);
								} else {
									loadNoData();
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

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reloading repeats the whole fetch, which replaces addMemberResut and with it every
		// isSelect and isZuzheren flag set so far.
		getData();
	};

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<Integer> organisers = new ArrayList<Integer>();
		List<Integer> members = new ArrayList<Integer>();
		if (addMemberResut.units != null && addMemberResut.units.size() > 0) {
			for (AddMemberResut.Unit unit : addMemberResut.units) {
				if (unit.users != null && unit.users.size() > 0) {
					for (AddMemberResut.Unit.User user : unit.users) {
						if (user.isSelect) {
							if (user.isZuzheren) {// 领导
								// user_id arrives as a string and is parsed to int here;
								// Integer.parseInt throws NumberFormatException on a non-numeric
								// id.
								organisers.add(Integer
										.parseInt(user.user_id));
							} else {// 普通成员
								members.add(Integer.parseInt(user.user_id));
							}
						}
					}
				}
			}
		}

		// With no user selected, a toast is shown and no request is sent.
		if (organisers.size() <= 0 && members.size() <= 0) {
			Toast.makeText(context, "当前没有选中任何成员", Toast.LENGTH_LONG).show();
		} else {
			addMember(organisers, members);
		}
	}

	@SuppressWarnings("deprecation")
	private void addMember(List<Integer> organisers, List<Integer> members) {
		pb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_group_id", projectId);
		map.put("organisers", organisers);
		map.put("members", members);
		Gson gson = new Gson();
		try {
			// If building the entity throws, the trace is printed and the request below is still
			// sent, with no body entity set.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addActualMeasureMembers,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
						pb.setVisibility(View.GONE);
						Toast.makeText(context, "请求失败，请检查网络是否连接",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result);
						pb.setVisibility(View.GONE);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// On 200 the caller gets RESULT_OK with no intent data; any other
							// errcode shows the server's msg text and leaves the screen open with
							// the selections intact.
							if (errcode.equals("200")) {
								Toast.makeText(context, "添加成功",
										Toast.LENGTH_LONG).show();
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								Toast.makeText(context, msg, Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void initDatas() {
		// 设置标题
		setBaseTitle("添加小组成员");
		// Removing the default group indicator leaves getGroupView to draw its own arrow in
		// iv_mark.
		elv.setGroupIndicator(null);
	}

	/**
	 * Adapter that reads addMemberResut.units as groups and each unit's users as children; flag
	 * changes on User objects appear once notifyDataSetChanged redraws the rows.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private Context context;
		/**
		 * Loader configured to show the same placeholder drawable while an image loads and when
		 * loading fails.
		 */
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);// 加载中显示的图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);// 加载不成功显示的图片
		}

		@Override
		public int getGroupCount() {
			// A null units list and an empty one both give zero groups.
			return addMemberResut.units != null
					&& addMemberResut.units.size() > 0 ? addMemberResut.units
					.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A unit whose users list is null reports zero children, so expanding it shows no
			// rows.
			List<AddMemberResut.Unit.User> userList = addMemberResut.units.get(groupPosition).users;
			return userList != null && userList.size() > 0 ? userList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return addMemberResut.units != null
					&& addMemberResut.units.size() > 0 ? addMemberResut.units
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<AddMemberResut.Unit.User> userList = addMemberResut.units.get(groupPosition).users;
			return userList != null && userList.size() > 0 ? userList
					.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderParent viewHolderParent;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(
						R.layout.item_measure_add_member_parent, null);
				viewHolderParent.tv_company_type = (TextView) convertView
						.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
				viewHolderParent.tv_company_name = (TextView) convertView
						.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
				viewHolderParent.iv_mark = (ImageView) convertView
						.findViewById(R.id.iv_mark_item_measure_add_member_parent);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			// The arrow shows the expanded image only when the unit has users; a unit with no
			// users always shows the collapsed image, even while expanded.
			AddMemberResut.Unit unit = addMemberResut.units.get(groupPosition);
			if (unit.users != null && unit.users.size() > 0) {
				if (isExpanded) {// 展开
					viewHolderParent.iv_mark
							.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
				} else {// 收起
					viewHolderParent.iv_mark
							.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
				}
			} else {
				viewHolderParent.iv_mark
						.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			viewHolderParent.tv_company_type.setText(unit.unit_type_name);
			viewHolderParent.tv_company_name.setText(unit.name);
			return convertView;
		}

		class ViewHolderParent {
			private TextView tv_company_type;
			private TextView tv_company_name;
			private ImageView iv_mark;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(
						R.layout.item_measure_add_member_child, null);
				viewHolderChild.iv_member_select = (ImageView) convertView
						.findViewById(R.id.iv_member_select_item_measure_add_member_child);
				viewHolderChild.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_head_item_measure_add_member_child);
				viewHolderChild.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_add_member_child);
				viewHolderChild.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company_item_measure_add_member_child);
				viewHolderChild.tv_quanxian_mark = (TextView) convertView
						.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.iv_quanxian_mark = (ImageView) convertView
						.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.ll_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_parent_item_measure_add_member_child);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// This row's User is captured so the two listeners below change its flags; the
			// listeners are reset on every bind because a recycled view still carries the
			// listeners of the row it showed before.
			final AddMemberResut.Unit.User user = addMemberResut.units.get(groupPosition).users
					.get(childPosition);
			// Loads user_pic into the round head image, with the placeholders configured in the
			// constructor.
			bitmapUtils.display(viewHolderChild.civ_head, user.user_pic);
			if (user.isSelect) {
				viewHolderChild.iv_member_select
						.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				viewHolderChild.iv_member_select
						.setBackgroundResource(R.drawable.pic_selector_normal);
			}
			viewHolderChild.tv_name.setText(user.name);
			viewHolderChild.tv_company
					.setText(addMemberResut.units.get(groupPosition).name);
			if (user.isZuzheren) {// 当前被设为组长
				viewHolderChild.tv_quanxian_mark.setVisibility(View.VISIBLE);
				viewHolderChild.iv_quanxian_mark
						.setBackgroundResource(R.drawable.star_red);
			} else {// 当前没有被设为组长
				viewHolderChild.tv_quanxian_mark.setVisibility(View.INVISIBLE);
				viewHolderChild.iv_quanxian_mark
						.setBackgroundResource(R.drawable.star_gray_unselect);
			}
			viewHolderChild.iv_quanxian_mark
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggling the star changes only isZuzheren; it affects the posted
							// lists only if the user is also selected.
							user.isZuzheren = !user.isZuzheren;
							notifyDataSetChanged();
						}
					});

			viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles isSelect, and notifyDataSetChanged
					// redraws the row so the selector image matches the flag.
					user.isSelect = !user.isSelect;
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolderChild {
			private ImageView iv_member_select;
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_company;
			private TextView tv_quanxian_mark;
			private ImageView iv_quanxian_mark;
			private LinearLayout ll_parent;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Gson target for the msg payload; isSelect and isZuzheren default to false and hold the
	 * choices made on this screen.
	 */
	class AddMemberResut implements Serializable {
		public List<Unit> units;

		class Unit implements Serializable {
			public String unit_type_name;
			public List<User> users;
			public String unit_id;
			public String name;

			class User implements Serializable {
				/**
				 * Kept as a string and parsed to int only when the selection is posted.
				 */
				public String user_id;
				public String user_type_id;
				public String name;
				public int level;
				public String title;
				public String user_pic;
				public boolean isSelect = false;
				public boolean isZuzheren = false;
			}
		}
	}
}
