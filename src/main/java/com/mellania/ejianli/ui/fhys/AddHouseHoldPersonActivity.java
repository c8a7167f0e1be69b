/*
 * Loads, for the project group id passed in the launching intent, a list of units and their users
 * and shows them in an expandable list grouped by unit. Posts the users the person has ticked as a
 * JSON body to add them to that group. The `units` list is the shared state: `getData` fills it,
 * the adapter renders it by position, row taps flip each user's `isChecked` flag in it, and
 * `addHouseHoldPerson` reads those flags on submit. A success reply sets `RESULT_OK` and closes
 * the screen.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualAcceptanJoinUsers;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单体验收 新增住户页面
 */
public class AddHouseHoldPersonActivity extends BaseActivity {
	private RelativeLayout rl_head_add_house_prople;
	private TextView tv_cancle;
	private TextView tv_submit;
	private LinearLayout ll_content_add_house_people;
	private ExpandableListView elv_can_join_users;
	private String project_group_id;
	private String token;
	/**
	 * Filled once by `getData`; group and child positions in the adapter index straight into this
	 * list. Each user's `isChecked` field is the only record of the selection.
	 */
	private List<GetIndividualAcceptanJoinUsers.Unit> units = new ArrayList<GetIndividualAcceptanJoinUsers.Unit>();

	private ElvAdapter elvAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		// `fetchIntent` must run before `getData`, because the request URL needs
		// `project_group_id` and the header needs `token`. `bindViews` must run before
		// `bindListener` and `getData`, which use the views it looks up.
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_add_house_hold_person,
				R.id.rl_head_add_house_prople, R.id.ll_content_add_house_people);
		fetchIntent();
		bindViews();
		bindListener();
		getData();
	}

	private void bindListener() {
		tv_cancle.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:// 提交
			addHouseHoldPerson();
			break;
		case R.id.tv_cancle:// 取消
			finish();
			break;
		}
	}

	/**
	 * 单体验收 添加住户
	 */
	private void addHouseHoldPerson() {
		// Builds a JSON body from the group id and the ticked user ids and POSTs it with the
		// stored token as the `Authorization` header.
		String url = ConstantUtils.addIndividualTeamUsers;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_group_id", project_group_id);

		// Walks every unit and every user and keeps the ids whose flag is set. For example, unit A
		// with users 5 (ticked) and 9 (not ticked) plus unit B with user 12 (ticked) gives [5,
		// 12]. The body is then {"project_group_id": ..., "users": [5, 12]}.
		List<Integer> users = new ArrayList<Integer>();
		for (int i = 0; i < units.size(); i++) {
			for (int j = 0; j < units.get(i).users.size(); j++) {
				if (units.get(i).users.get(j).isChecked == true) {
					users.add(Integer.parseInt(units.get(i).users.get(j).user_id));
				}
			}
		}

		// With nothing ticked, a toast is shown and the method returns before any request is made.
		if (users.size() > 0) {
			map.put("users", users);
		} else {
			ToastUtils.shortgmsg(context, "请选择用户");
			return;
		}
		
		
		if (map.size() == 0) {
			ToastUtils.shortgmsg(context, "新增用户为空，请添加人员");
		} else {
			ObjectMapper mapper = new ObjectMapper();
			try {
				// 转换成json, 如果vo对象为空，则转换后的json串为"{}"
				String jsonText = mapper.writeValueAsString(map);
				// Both headers and the UTF-8 body are set only after serialization succeeds.
				params.setHeader("Accept", "application/json");
				params.setHeader("Content-Type", "application/json");
				params.setBodyEntity(new StringEntity(jsonText, "UTF-8"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// The progress dialog stays up until a callback runs; each callback dismisses it
			// first.
			final Dialog dialog = Util.createProgressDialog(context, "正在提交");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							Log.i("addUserF", arg1.toString());
							ToastUtils.imgmsg(context, "提交失败，请检查网络", false);

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dialog.dismiss();

							Log.i("addUserS", arg0.result.toString());
							try {
								JSONObject json = new JSONObject(arg0.result);
								// The reply carries a string status in `errcode` and either a
								// message or a payload in `msg`.
								String str = json.getString("errcode");
								String msg = json.getString("msg");

								// Only status "200" counts as success. It returns `RESULT_OK` with
								// the original intent to the caller. Any other status shows the
								// server's `msg` text as a toast, and the screen stays open.
								if (str.equals("200")) {
									ToastUtils.imgmsg(context, "提交成功", true);
									Intent intent = getIntent();
									setResult(RESULT_OK, intent);
									finish();
								} else {
									ToastUtils.imgmsg(context, msg, false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}		

	}

	private void bindViews() {
		rl_head_add_house_prople = (RelativeLayout) findViewById(R.id.rl_head_add_house_prople);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		ll_content_add_house_people = (LinearLayout) findViewById(R.id.ll_content_add_house_people);
		elv_can_join_users = (ExpandableListView) findViewById(R.id.elv_can_join_users);

	}

	/**
	 * 获取添加住户的可选够列表信息
	 */
	private void getData() {
		// The group id is appended as a path segment, for example base + "/42" for id "42".
		String url = ConstantUtils.getIndividualAcceptanJoinUsers + "/"
				+ project_group_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// `loadStart` switches the content area to its loading state. Each outcome below ends in
		// `loadSuccess` or `loadNoData`.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNoData();
						UtilLog.i("getHouseDeliveryCanJoinUsersF", arg1.toString());

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.i("getHouseDeliveryCanJoinUsersS", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// On status "200", `msg` holds a JSON string that is parsed into the
							// bean. A null or empty unit list is treated the same as a failure and
							// shows the no-data state.
							if (str.equals("200")) {
								GetIndividualAcceptanJoinUsers getIndividualAcceptanJoinUsers = JsonUtils
										.ToGson(msg,
												GetIndividualAcceptanJoinUsers.class);
								if (getIndividualAcceptanJoinUsers.units != null
										&& getIndividualAcceptanJoinUsers.units
												.size() > 0) {
									// The adapter is created only after the list holds data, so
									// its counts are never read from an empty source.
									units.addAll(getIndividualAcceptanJoinUsers.units);
									elvAdapter = new ElvAdapter();
									elv_can_join_users.setAdapter(elvAdapter);
									loadSuccess();
								} else {
									loadNoData();
								}

							} else {
								loadNoData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void fetchIntent() {
		project_group_id = getIntent().getStringExtra("project_group_id");
		// The token is read from shared preferences under "token" with a null default, and is sent
		// unchanged as the `Authorization` header.
		token = SpUtils.getInstance(context).get("token", null);

	}

	/**
	 * 添加住户的可选够列表的适配器
	 */
	private class ElvAdapter extends BaseExpandableListAdapter {
		/**
		 * One loader serves all child rows. Its placeholder and failure images are set again each
		 * time a row is bound.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes every unit has a non-null `users` list.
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
			// Ids are plain positions, so `hasStableIds` reports false.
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
			// Rows are reused: a new row is inflated only when no recycled view is passed in. Its
			// holder is kept in the view tag so later binds skip the view lookups.
			GroupViewHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = View.inflate(context,
						R.layout.item_add_people_group_house, null);
				groupHolder.tv_unit_type = (TextView) convertView
						.findViewById(R.id.tv_unit_type);

				groupHolder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				groupHolder.iv_arrow = (ImageView) convertView
						.findViewById(R.id.iv_arrow_open);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}

			// The unit type is a numeric string: "1", "7" and "8" map to fixed labels, and any
			// other number leaves the label visible but empty. A null type hides the label
			// entirely.
			String type = units.get(groupPosition).type;
			if (type != null) {
				groupHolder.tv_unit_type.setVisibility(View.VISIBLE);
				if (Integer.parseInt(type) == 1) {
					groupHolder.tv_unit_type.setText("集团公司");
				} else if (Integer.parseInt(type) == 7) {
					groupHolder.tv_unit_type.setText("城市公司");
				} else if (Integer.parseInt(type) == 8) {
					groupHolder.tv_unit_type.setText("项目公司");
				} else {
					groupHolder.tv_unit_type.setText("");
				}
			} else {
				groupHolder.tv_unit_type.setVisibility(View.GONE);
			}

			groupHolder.tv_unit_name.setText(units.get(groupPosition).name);

			// The arrow image follows the group's current expanded state, so it is refreshed each
			// time the group is redrawn.
			if (isExpanded) {
				groupHolder.iv_arrow.setImageResource(R.drawable.close_item);
			} else {
				groupHolder.iv_arrow.setImageResource(R.drawable.open_item);
			}

			return convertView;

		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = View.inflate(context,
						R.layout.item_add_people_child_house, null);

				holder.tv_name_child_house = (TextView) convertView
						.findViewById(R.id.tv_name_child_house);
				holder.tv_title_child_house = (TextView) convertView
						.findViewById(R.id.tv_title_child_house);
				holder.civ_head_child_house = (CircleImageView) convertView
						.findViewById(R.id.civ_head_child_house);
				holder.iv_level_child_house = (ImageView) convertView
						.findViewById(R.id.iv_level_child_house);
				holder.rl_choos_person = (RelativeLayout) convertView
						.findViewById(R.id.rl_choos_person);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			// The checkbox is looked up on every bind and captured by the click listener below.
			final CheckBox cb_isadd_child_house = (CheckBox) convertView
					.findViewById(R.id.cb_isadd_child_house);
			bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);// 默认背景图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);// 加载失败图片

			bitmapUtils.display(holder.civ_head_child_house,
					units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_name_child_house
					.setText(units.get(groupPosition).users.get(childPosition).name);
			holder.tv_title_child_house
					.setText(units.get(groupPosition).users.get(childPosition).title);
			// Level "1" shows the badge. Other levels use `INVISIBLE` rather than `GONE`, so the
			// row keeps the same layout either way.
			if (units.get(groupPosition).users.get(childPosition).level
					.equals("1")) {
				holder.iv_level_child_house.setVisibility(View.VISIBLE);
			} else {
				holder.iv_level_child_house.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on every bind. A recycled row therefore toggles the user it
			// currently shows, not the one it showed before. Each tap flips the model flag and
			// mirrors it on the checkbox.
			holder.rl_choos_person.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (units.get(groupPosition).users.get(childPosition).isChecked) {
						units.get(groupPosition).users.get(childPosition).isChecked = false;
						cb_isadd_child_house.setChecked(false);
					} else {
						units.get(groupPosition).users.get(childPosition).isChecked = true;
						cb_isadd_child_house.setChecked(true);
					}
				}
			});

			// The checkbox is set from the model on every bind. Without this, a recycled row would
			// keep the tick of the user it showed earlier.
			cb_isadd_child_house
					.setChecked(units.get(groupPosition).users.get(childPosition).isChecked);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Caches the child row's views in the row's tag so they are looked up only when a row is first
	 * inflated.
	 */
	class ChildViewHolder {
		public TextView tv_name_child_house;
		public TextView tv_title_child_house;
		public CircleImageView civ_head_child_house;
		public ImageView iv_level_child_house;
		public RelativeLayout rl_choos_person;
		public CheckBox cb_isadd_child_house;

	}

	/**
	 * Caches the group row's type label, name and arrow so they are looked up only when a group
	 * row is first inflated.
	 */
	class GroupViewHolder {

		public TextView tv_unit_type;
		public TextView tv_unit_name;
		public ImageView iv_arrow;

	}

}
