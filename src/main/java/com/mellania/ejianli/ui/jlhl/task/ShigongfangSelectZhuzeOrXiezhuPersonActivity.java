/*
 * Lets the user pick one main responsible person, or several collaborators, from users grouped by
 * unit, and hands the choice back to the calling screen. onCreate reads the earlier lists from the
 * Intent, sets the title, then requests the candidate users. On success the reply is parsed into
 * unit groups, every user is also copied into a flat list, and anyone already in the earlier list
 * for the current mode is pre-marked. Taps in the adapter flip the isSelect flag on those same
 * objects. The confirm button gathers the flagged users from the flat list and returns both role
 * lists with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.UnderUserAs;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择施工方主责人（或者已有协作人）
 */
public class ShigongfangSelectZhuzeOrXiezhuPersonActivity extends BaseActivity
{

	/**
	 * Parsed server reply; the adapter reads units and users from it directly, so it must be set
	 * before the adapter is created.
	 */
	private RequstResult requstResult;
	private MyAdapter adapter;
	/**
	 * Flat list of every user across all units, holding the same objects as requstResult, so a
	 * flag toggled in the adapter is visible here when confirming.
	 */
	private List<UnderUserAs> list = new ArrayList<UnderUserAs>();
	private ExpandableListView elv_base_expandable_listview;
	// 是否是协作人
	private boolean isXiezhuren = false;
	// 以前的主责人List
	private List<UnderUserAs> zhuzerenList;
	// 以前的协作人List
	private List<UnderUserAs> xiezhurenList;
	/**
	 * Read from SpUtils in initDatas and sent as a query parameter by getData.
	 */
	private String project_cur_code_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view steps below depend on this order: bindViews must run before initDatas, which
		// uses the list view, and initDatas must run before getData, which sends
		// project_cur_code_id.
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent()
	{
		Intent intent = getIntent();

		// 是否是协作人
		isXiezhuren = intent.getBooleanExtra("isXiezhuren", false);
		// Unchecked casts of serialized extras; each list is null when the caller did not pass it.
		zhuzerenList = (List<UnderUserAs>) intent.getSerializableExtra("zhuzerenList");
		xiezhurenList = (List<UnderUserAs>) intent.getSerializableExtra("xiezhurenList");

	}

	private void bindListeners()
	{

	}

	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		List<UnderUserAs> zhuzerenSelecList = new ArrayList<UnderUserAs>();
		List<UnderUserAs> xiezuorenSelecList = new ArrayList<UnderUserAs>();
		// In collaborator mode any number of users may be flagged; in main-person mode the tap
		// handler clears other rows in the same unit.
		if (isXiezhuren)
		{// 如果是选择协作人

			for (UnderUserAs operateUser : list)
			{
				if (operateUser.isSelect)
				{
					xiezuorenSelecList.add(operateUser);
				}
			}

			if (xiezuorenSelecList.size() > 0)
			{
				Intent intent = new Intent();
				// 如果之前选择的主责人也在选中的协作人中，那么就去掉主责人。
				if (zhuzerenList != null && zhuzerenList.size() > 0)
				{
					// Only the first earlier main person is checked. If that person is among the
					// chosen collaborators, null is returned for the main list instead.
					UnderUserAs zhuzerenUser = zhuzerenList.get(0);
					boolean isZhuzerenSameAsXiezuoren = isUserExist(zhuzerenUser, xiezuorenSelecList);
					if (isZhuzerenSameAsXiezuoren)
					{// 如果协作人和主责人相同，就给空。
						zhuzerenList = null;
					}
				}

				// The main list is passed back unchanged when there is no overlap, so the caller
				// keeps its earlier main person.
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
				intent.putExtra("xiezhurenList", (Serializable) xiezuorenSelecList);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				ToastUtils.shortgmsg(context, "请选择协作人");
			}

		}
		else
		{
			for (UnderUserAs operateUser : list)
			{
				if (operateUser.isSelect)
				{
					zhuzerenSelecList.add(operateUser);
				}
			}

			// 筛选协作人，去除 主责人。
			if (xiezhurenList != null && xiezhurenList.size() > 0 && zhuzerenSelecList.size() > 0)
			{
				// The first flagged user is taken as the main person. Flags in other units are not
				// cleared by the tap handler, so this follows the order of the flat list.
				UnderUserAs zhuzerenUser = zhuzerenSelecList.get(0);
				for (int i = 0; i < xiezhurenList.size(); i++)
				{
					UnderUserAs xiezhurenUser = xiezhurenList.get(i);
					// Users are matched by user_id, the same test used in isUserExist.
					if (zhuzerenUser.user_id == xiezhurenUser.user_id)
					{// 如果是主责人，移除该协作人
						xiezhurenList.remove(i);
						// Stepping back after a removal keeps the next element, which has shifted
						// into index i, from being skipped. This edits the list received from the
						// Intent in place.
						i--;
					}
				}
			}

			if (zhuzerenSelecList.size() > 0)
			{
				Intent intent = new Intent();
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenSelecList);
				// The filtered collaborator list, or null if none was passed in, goes back
				// together with the new main person.
				intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				ToastUtils.shortgmsg(context, "请选择协作人");
			}
		}
	}

	private void initDatas()
	{
		// Falls back to an empty string if the key was never stored.
		project_cur_code_id = SpUtils.getInstance(context).getString("task_assign_project_cur_code_id", "");
		if (isXiezhuren)
		{
			setBaseTitle("选择协助人");
		}
		else
		{
			setBaseTitle("选择主责人");
		}
		setRight1Text("确定");
		elv_base_expandable_listview.setGroupIndicator(null);
	}

	private void bindViews()
	{
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	private void getData()
	{
		// Switches the base screen to its loading state; each callback path below ends by calling
		// loadSuccess, loadNoData or loadNonet.
		loadStart();
		// Both values may be null if absent; they are sent as they are.
		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

		String url = ConstantUtils.getCanSgTaskAssignUsers;
		HttpUtils udHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("project_cur_code_id", project_cur_code_id);

		udHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException e, String arg0)// 失败或异常
			{
				Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)// 成功
			{
				loadSuccess();
				Log.i("Journal_activity", "连接成功");
				String result = responseInfo.result;
				Log.i("JournalActivity", result);
				try
				{
					// The body must hold errcode and msg. msg is itself a JSON string that is
					// parsed into RequstResult.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (Integer.parseInt(errcode) == 200)
					{
						Gson gson = new Gson();
						requstResult = JsonUtils.ToGson(msg, RequstResult.class);

						// Cleared so that a reload through onReloadClick does not add users twice.
						list.clear();
						if (Util.isListNotNull(requstResult.units))
						{
							for (RequstResult.Unit unit : requstResult.units)
							{
								if (Util.isListNotNull(unit.users))
								{
									for (UnderUserAs user : unit.users)
									{
										list.add(user);
									}
								}
							}
						}

						// An empty flat list covers both no units and units without users, and
						// shows the no-data state.
						if (Util.isListNotNull(list))
						{
							if (isXiezhuren)
							{// 如果是协作人

								for (UnderUserAs user : list)
								{
									// Pre-marks users from the earlier collaborator list. For
									// example, if xiezhurenList holds user_id 7, every row with
									// user_id 7 starts flagged.
									boolean isExsit = isUserExist(user, xiezhurenList);
									if (isExsit)
									{// 存在数据，即选中这个数据
										user.isSelect = true;
									}
								}
							}
							else
							{
								for (UnderUserAs user : list)
								{
									boolean isExsit = isUserExist(user, zhuzerenList);
									if (isExsit)
									{
										user.isSelect = true;
									}
								}
							}

							// Created only once units is known to be non-empty, which keeps
							// getGroupCount from reading a null list.
							adapter = new MyAdapter(context);
							elv_base_expandable_listview.setAdapter(adapter);

							// Read right after setAdapter and before any group is expanded, so it
							// equals the number of units and the index lines up with
							// requstResult.units.
							int groupCount = elv_base_expandable_listview.getCount();
							for (int i = 0; i < groupCount; i++)
							{
								// A unit whose is_open is 1 starts expanded; any other value
								// leaves it collapsed.
								RequstResult.Unit unit = requstResult.units.get(i);
								if (unit.is_open == 1)
								{
									elv_base_expandable_listview.expandGroup(i);
								}
							}
							elv_base_expandable_listview.setFocusable(false);
						}
						else
						{// 没有数据。
							loadNoData();
						}

					}
					else
					{
						Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
						loadNonet();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	/**
	 * Linear search by user_id. It returns false for a null or empty list, so callers may pass the
	 * lists from the Intent without a null check.
	 */
	private boolean isUserExist(UnderUserAs user, List<UnderUserAs> userList)
	{
		boolean isExsit = false;
		if (userList != null && userList.size() > 0)
		{
			for (UnderUserAs compareUser : userList)
			{
				if (compareUser.user_id == user.user_id)
				{// 比较，存在Id相同的。
					isExsit = true;
					break;
				}
			}
		}
		return isExsit;
	}

	/**
	 * Groups are units and children are their users, read straight from requstResult; the tap
	 * handler mutates isSelect and redraws.
	 */
	private class MyAdapter extends BaseExpandableListAdapter
	{

		private LayoutInflater inflater;
		private Context context;
		/**
		 * Shows each user's picture, using the same placeholder drawable while loading and on
		 * failure.
		 */
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount()
		{
			return requstResult.units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// A unit whose users list is null has no children.
			List<UnderUserAs> users = requstResult.units.get(groupPosition).users;
			// A null users list counts as zero children, so getChild is never asked for a child of
			// that unit.
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return requstResult.units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return requstResult.units.get(groupPosition).users.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			// Positions serve as IDs, and hasStableIds is false, so IDs may change after a reload.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			ViewHolderParent viewHolder = null;

			if (convertView == null)
			{
				viewHolder = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_shigongfang_select_zhuzexizhu_person_group, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolderParent) convertView.getTag();

			}

			viewHolder.tv.setText(requstResult.units.get(groupPosition).name);

			// The arrow reflects the expanded state only for units that have users; an empty unit
			// always shows the collapsed-style icon.
			if (Util.isListNotNull(requstResult.units.get(groupPosition).users))
			{ // 有数据
				if (isExpanded)
				{// 已经展开
					viewHolder.iv.setImageResource(R.drawable.sanjiao_gray_shouqi);
				}
				else
				{// 未展开
					viewHolder.iv.setImageResource(R.drawable.sanjiao_gray_zhankai);
				}
			}
			else
			{// 没有数据
				viewHolder.iv.setImageResource(R.drawable.sanjiao_gray_shouqi);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ViewHolderChild viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_measure_select_operate, null);
				viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_select_operate);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_select_operate);
				viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_select_operate);
				viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_select_operate);
				viewHolder.iv_isselect = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_select_operate);
				viewHolder.tv_specialty = (TextView) convertView.findViewById(R.id.tv_specialty);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolderChild) convertView.getTag();
			}

			// Rows are recycled, so every field below is set on each bind, and position and
			// company are hidden each time.
			final UnderUserAs user = requstResult.units.get(groupPosition).users.get(childPosition);

			/// 图片
			bitmapUtils.display(viewHolder.civ_head, user.user_pic);
			// 名字
			viewHolder.tv_name.setText(user.name);
			// 职位
			viewHolder.tv_positon.setVisibility(View.GONE);
			// 公司
			viewHolder.tv_company.setVisibility(View.GONE);
			// 是被选中
			if (user.isSelect)
			{
				viewHolder.iv_isselect.setBackgroundResource(R.drawable.check_true);
			}
			else
			{
				viewHolder.iv_isselect.setBackgroundResource(R.drawable.check_false);
			}

			// 1.土建 2.水暖 3.电气 4.安全 5.计量
			String specialty = "";
			// Specialty codes 1 to 5 give a prefix; any other value gives none. For example,
			// speciaty 3 with user_type_id 2 shows "电气-工程师", and speciaty 0 with user_type_id 1
			// shows "总监".
			if (1 == user.speciaty)
			{
				specialty = "土建-";
			}
			else if (2 == user.speciaty)
			{
				specialty = "水暖-";
			}
			else if (3 == user.speciaty)
			{
				specialty = "电气-";
			}
			else if (4 == user.speciaty)
			{
				specialty = "安全-";
			}
			else if (5 == user.speciaty)
			{
				specialty = "计量-";
			}

			if (user.user_type_id == 1)
			{// 1:总监，其他:工程师
				specialty = specialty + "总监";
			}
			else
			{
				specialty = specialty + "工程师";
			}

			viewHolder.tv_specialty.setVisibility(View.VISIBLE);
			viewHolder.tv_specialty.setText(specialty);

			// A new listener is attached on every bind, so a recycled row captures the user and
			// positions it is showing now.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isXiezhuren)
					{// 是协作人，只改变选择状态即可
						user.isSelect = !user.isSelect;
					}
					else
					{

						if (user.isSelect)
						{// 如果被选中，取消选中状态。
							// Tapping the already-flagged row clears every row in this unit, which
							// leaves no main person chosen there.
							for (UnderUserAs operateUser : requstResult.units.get(groupPosition).users)
							{
								operateUser.isSelect = false;
							}
						}
						else
						{

							// Flags only the tapped row and clears the rest of this unit; users in
							// other units keep their flags.
							for (int i = 0; i < requstResult.units.get(groupPosition).users.size(); i++)
							{
								UnderUserAs operateUser = requstResult.units.get(groupPosition).users.get(i);
								if (i == childPosition)
								{// 被选中，
									operateUser.isSelect = true;
								}
								else
								{// 其他不被选中
									operateUser.isSelect = false;
								}

							}

						}
					}
					// A full redraw is needed because one tap can change several rows in the unit.
					MyAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolderParent
		{
			private TextView tv;
			private ImageView iv;
		}

		class ViewHolderChild
		{
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_positon;
			private TextView tv_company;
			private TextView tv_specialty;
			private ImageView iv_isselect;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}

	}

	/**
	 * Model for the msg string parsed by JsonUtils.ToGson. Field names must match the JSON keys.
	 */
	class RequstResult implements Serializable
	{

		public List<Unit> units;

		class Unit implements Serializable
		{

			public String name;
			/**
			 * 1 means the unit is expanded when the list first appears.
			 */
			public int is_open;
			public String unit_type_name;
			public String unit_id;
			public List<UnderUserAs> users;

		}

	}

	@Override
	public void onReloadClick()
	{
		// Called from the base screen's reload action; the request is repeated, and on success
		// list is cleared before refilling.
		super.onReloadClick();
		getData();
	}

}
