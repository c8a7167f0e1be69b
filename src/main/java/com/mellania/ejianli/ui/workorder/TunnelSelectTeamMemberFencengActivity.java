/*
 * Lets the user pick one member from the teams of the current project group, shown as an
 * expandable list with teams as groups and their members as children. Each onResume refetches the
 * teams into tunnelTeamResult and sets a new adapter that reads that field at call time. Tapping a
 * member puts it into the launching intent as "result", sets RESULT_OK and finishes, so a caller
 * that started this screen for a result receives the choice.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.TunnelTeamMemberResult;
import com.mellania.ejianli.bean.TunnelTeamResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

// 分层选择人员
public class TunnelSelectTeamMemberFencengActivity extends BaseActivity {

	/** 班组和成员 */
	private ExpandableListView elv;
	private TextView tv_no_data;
	/**
	 * Written by getDatas and read by every adapter method. It stays null until the first response
	 * with errcode 200 parses, and an adapter is attached only after that assignment.
	 */
	private TunnelTeamResult tunnelTeamResult;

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
		// The fetch runs on every resume, not once in onCreate, so the list is rebuilt each time
		// the screen comes back into view.
		getDatas();
	}

	private void fetchIntent() {
		getIntent();
	}

	private void bindViews() {

		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data_base_expandable_listview);
	}

	private void initDatas() {
		setBaseTitle("选择人员");
		// The default group arrow is removed because getGroupView draws its own triangle for the
		// expanded and collapsed states.
		elv.setGroupIndicator(null);

	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		new ArrayList<TunnelTeamMemberResult.Member>();

	}

	private void bindListeners() {

	}

	// 获取班组
	private void getDatas() {
		loadStart();
		RequestParams params = new RequestParams();
		// 头信息
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		httpUtils.configCurrentHttpCacheExpiry(0);

		// The group id comes from the same preference the tunnel home screen uses. It is empty
		// when never stored.
		params.addQueryStringParameter("projectGroupId", project_group_id);
		params.addQueryStringParameter("getMembers", "2");

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTunnelTeams, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Called before parsing; a body that fails to parse switches to the error state
				// in the catch below.
				loadSuccess();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {
						tunnelTeamResult = JsonUtils.ToGson(msg, TunnelTeamResult.class);
						if (tunnelTeamResult.teams != null && tunnelTeamResult.teams.size() > 0) {
							elv.setAdapter(new MyExpandableAdapter(context));
						} else {
							loadNoData();
						}
						elv.setAdapter(new MyExpandableAdapter(context));
					} else {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Detaches the adapter so the list stops reading tunnelTeamResult after a
					// failed parse or a missing key.
					elv.setAdapter((ExpandableListAdapter) null);
					ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
					loadNonet();
				}
			}
		});
	}

	// 成员
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * There is one loader per adapter. The same placeholder image shows while an avatar loads
		 * and when loading fails.
		 */
		private BitmapUtils bitmapUtils = null;
		private Context context;
		private LayoutInflater inflater;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// A null or empty team list reports zero groups, so the list never asks for a group
			// view or children.
			return tunnelTeamResult.teams != null && tunnelTeamResult.teams.size() > 0 ? tunnelTeamResult.teams.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// This is only called for positions below getGroupCount, so teams is non-null here. A
			// team with a null memberList reports zero children.
			TunnelTeamResult.Team team = tunnelTeamResult.teams.get(groupPosition);
			return team.memberList != null && team.memberList.size() > 0 ? team.memberList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return tunnelTeamResult.teams != null && tunnelTeamResult.teams.size() > 0 ? tunnelTeamResult.teams.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			TunnelTeamResult.Team team = tunnelTeamResult.teams.get(groupPosition);
			return team.memberList != null && team.memberList.size() > 0 ? team.memberList.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, and hasStableIds returns false so the list does not rely on
			// them staying tied to the same team or member.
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
			// Standard view-holder reuse: a row is inflated only when no recycled view is
			// supplied. A recycled row carries its holder in its tag.
			ViewHolderParent holder = null;
			if (convertView == null) {
				holder = new ViewHolderParent();
				// Inflating with a null parent means the row root's own layout_ attributes are not
				// applied.
				convertView = inflater.inflate(R.layout.item_tunnel_group_member_add_group, null);
				holder.iv_sanjiao = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderParent) convertView.getTag();
			}
			TunnelTeamResult.Team team = tunnelTeamResult.teams.get(groupPosition);
			holder.tv_name.setText(team.bzmc);
			// Both branches set the image, because a recycled row may come from a group in the
			// other state.
			if (isExpanded) {
				holder.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
			} else {
				holder.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder = null;
			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_tunnel_group_member_add_child, null);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.civ = (CircleImageView) convertView.findViewById(R.id.civ);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_level_name = (TextView) convertView.findViewById(R.id.tv_level_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			// Safe to index directly: getChildrenCount returned zero for a null memberList, so
			// this runs only for existing members.
			final TunnelTeamMemberResult.Member user = tunnelTeamResult.teams.get(groupPosition).memberList.get(childPosition);
			// The selection mark is hidden because one tap picks a member and closes the screen.
			holder.iv_select.setVisibility(View.GONE);
			bitmapUtils.display(holder.civ, user.user_pic);
			holder.tv_name.setText(user.name);
			holder.tv_level_name.setText(user.user_type_name);
			// The listener is replaced on every bind so a recycled row returns the member it now
			// shows. The member is captured as a final local for that reason.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reuses the intent that started this screen, so the result carries the
					// caller's extras plus "result".
					Intent intent = getIntent();
					intent.putExtra("result", user);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderParent {
			private TextView tv_name;
			private ImageView iv_sanjiao;
		}

		class ViewHolderChild {
			private ImageView iv_select;
			private CircleImageView civ;
			private TextView tv_name;
			private TextView tv_level_name;
		}

	}

}
