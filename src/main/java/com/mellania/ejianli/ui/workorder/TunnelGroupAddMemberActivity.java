/*
 * Loads the users that can be added to a team, grouped by unit, and shows them in an expandable
 * list where tapping a user toggles a selection mark. requstResult holds the parsed response. The
 * adapter reads it directly and flips each User's isSelect flag in place, and onRight1Click later
 * reads those same flags. getDatas must have filled requstResult before the adapter is built. The
 * "完成" right button is only labelled after a successful load. Pressing it posts the team id from
 * the intent with the chosen user ids, and on success the screen returns RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隧道小组添加人员
 *
 */
public class TunnelGroupAddMemberActivity extends BaseActivity
{
	private ExpandableListView elv;
	/**
	 * Parsed response shared by the adapter and onRight1Click; stays null until the first
	 * successful load, which is what the onResume check relies on.
	 */
	private RequstResult requstResult;
	/**
	 * Team id from the "bzid" intent extra; it is only used as the "bzid" field of the add-members
	 * request body.
	 */
	private String bzid;
	private TextView tv_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only while no list has been loaded yet, so selections made before leaving are
		// kept when the user returns.
		if (requstResult == null) {
			getDatas();
		}
	}

	private void fetchIntent() {
		bzid = getIntent().getStringExtra("bzid");
	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		tv_no_data=(TextView)findViewById(R.id.tv_no_data_base_expandable_listview);
	}

	private void initDatas() {
		setBaseTitle("添加小组人员");
		// Removes the default group indicator because getGroupView draws its own expand/collapse
		// arrow.
		elv.setGroupIndicator(null);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Walks every unit and every user and collects the ids whose isSelect flag is set; units
		// or user lists that are null are skipped. For example, unit 1 with users A (selected) and
		// B, plus unit 2 with C (selected), gives ["A","C"].
		final List<String> selectUserIdList=new ArrayList<String>();
		if(requstResult!=null&&requstResult.units!=null){
			for(RequstResult.Unit unit:requstResult.units){
				if(unit.users!=null){
					for(RequstResult.Unit.User user:unit.users){
						if(user.isSelect){
							selectUserIdList.add(user.user_id);
						}
					}
				}
			}
		}
		// An empty selection only shows a toast and sends no request.
		if(selectUserIdList.size()==0){
			ToastUtils.shortgmsg(context, "当前选中的人员为空");
		}else{
			addGroupMember(selectUserIdList);
		}
	}

	private void bindListeners() {
	}
	/** 获取人员列表*/
	private void getDatas() {
		loadStart();
		RequestParams params = new RequestParams();
		SpUtils sp = SpUtils.getInstance(getApplicationContext());
		String token = sp.get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// The project group id comes from preferences and is sent as the projectGroupId query
		// parameter.
		String project_group_id=SpUtils.getInstance(context).getString("project_group_id","");
		// A cache expiry of 0 stops xUtils from answering this GET from its response cache, so
		// each load reflects the server's current list.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("projectGroupId", project_group_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanAddTeamUsers,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// loadSuccess runs before parsing, so any later failure switches the
						// screen back to loadNonet.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// The response envelope carries a string errcode, compared against
							// "200", and a msg field whose text is the JSON payload parsed into
							// RequstResult.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								requstResult = JsonUtils.ToGson(msg, RequstResult.class);
								// With no units, loadNoData is called, but the adapter is still
								// attached and the "完成" button is still shown.
								if(requstResult.units==null||requstResult.units.size()<=0){
									loadNoData();
								}
								elv.setAdapter(new MyExpandableAdapter(context));
								setRight1Text("完成");
							} else {
								ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
							loadNonet();
						}

					}
				});
	}
	/**
	 * 添加小组人员
	 * @param userIdLst
	 */
	private void addGroupMember(List<String> userIdLst){
		String token=SpUtils.getInstance(context).get("token", null);
		// The progress dialog stays up until one of the two callbacks below dismisses it.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", token);
		// The request body is the JSON object {"bzid": ..., "userIds": [...]}, serialized by Gson
		// and sent as UTF-8 text.
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("bzid", bzid);
		map.put("userIds", userIdLst);
		Gson gson=new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTeamMembers, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// On success the RESULT_OK result lets the caller that started this screen for
					// a result know members were added. Otherwise the server's msg text is shown
					// as the error.
					if(Integer.parseInt(str)==200){
						ToastUtils.shortgmsg(context, "添加成功");
						setResult(RESULT_OK);
						finish();
					}else{
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				}

			}
		});
	}
	/**
	 * Gson target for the msg payload: a list of units, each with its list of users.
	 */
	private class RequstResult implements Serializable {
		public List<Unit> units;

		public class Unit implements Serializable {
			public String unit_id;
			public String unit_name;
			public String unit_type_name;
			public List<User> users;

			public class User implements Serializable {
				public String user_id;
				public String user_pic;
				public String name;
				public String user_type_name;
				/**
				 * Client-side selection flag, false unless the payload sets it. Row clicks toggle
				 * it and onRight1Click reads it.
				 */
				public boolean isSelect=false;
			}

		}
	}

	/**
	 * Reads the activity's requstResult instead of keeping a copy, so selection changes made here
	 * are the ones onRight1Click sees.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// Returns 0 when units is null or empty, so the list shows no groups.
			return requstResult.units != null && requstResult.units.size() > 0 ? requstResult.units.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			RequstResult.Unit unit = requstResult.units.get(groupPosition);
			// A unit whose users list is null reports no children, so getChildView is never asked
			// for its rows.
			return unit.users != null && unit.users.size() > 0 ? unit.users.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return requstResult.units != null && requstResult.units.size() > 0 ? requstResult.units.get(groupPosition)
					: null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			RequstResult.Unit unit = requstResult.units.get(groupPosition);
			return unit.users != null && unit.users.size() > 0 ? unit.users.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions and hasStableIds returns false, so the list does not track
			// rows by id.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderParent viewHolderParent;
			// Inflates a new row only when there is no recycled view. Otherwise it reuses the
			// holder stored in the view's tag.
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(
						R.layout.item_tunnel_group_member_add_group,
						null);
				viewHolderParent.iv_sanjiao = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
				viewHolderParent.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			RequstResult.Unit unit = requstResult.units.get(groupPosition);
			viewHolderParent.tv_unit_name.setText(unit.unit_name);
			// The arrow image is chosen from isExpanded on every bind, so it follows the group's
			// current expand state.
			if (isExpanded) {
				viewHolderParent.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
			} else {
				viewHolderParent.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(
						R.layout.item_tunnel_group_member_add_child,
						null);
				viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				viewHolderChild.civ = (CircleImageView) convertView.findViewById(R.id.civ);
				viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolderChild.tv_level_name = (TextView) convertView.findViewById(R.id.tv_level_name);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// The user is looked up by position on each bind, so a recycled row always shows the
			// user now at that position.
			final RequstResult.Unit.User user = requstResult.units.get(groupPosition).users.get(childPosition);
			if(user.isSelect){
				viewHolderChild.iv_select.setImageResource(R.drawable.check_true);
			}else{
				viewHolderChild.iv_select.setImageResource(R.drawable.check_false);
			}
			bitmapUtils.display(viewHolderChild.civ, user.user_pic);
			viewHolderChild.tv_name.setText(user.name);
			viewHolderChild.tv_level_name.setText(user.user_type_name);
			// A fresh listener is set on each bind so a recycled row toggles the user it currently
			// shows. notifyDataSetChanged then redraws the check image from the new flag.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					user.isSelect= !user.isSelect;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderParent {
			private ImageView iv_sanjiao;
			private TextView tv_unit_name;
		}

		class ViewHolderChild {
			private CircleImageView civ;
			private TextView tv_name;
			private TextView tv_level_name;
			private ImageView iv_select;
		}
	}
}
