/*
 * Lists the teams of the current project group, each with a line of member names, and reloads on
 * every resume so changes made in the add or update screens show up on return. tunnel_auth is read
 * once from preferences. When it is 2, the right-hand add button and each row's manage icon are
 * shown. Both the add screen and the update screen receive, under "otherGropNameList", the names
 * of the other teams.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 *隧道项目下的小组管理
 */
public class TunnelGroupManageActivity extends BaseActivity
{
	private ListView lv;
	private RequstResult requstResult;
	/** 为2时可新增和管理小组 */
	private int tunnel_auth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume rather than only the first time, so the list is refreshed
		// after returning from the add or update screens.
		getDatas();
	}
	private void fetchIntent() {
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("小组管理");
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Read once in onCreate, so a change to the stored value only takes effect when the screen
		// is recreated.
		tunnel_auth=  Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent=new Intent(context,TunnelGroupAddActivity.class);
		// Passes every current team name to the add screen. The list is empty if no data has
		// loaded yet.
		ArrayList<String> otherGropNameList=new ArrayList<String>();
		if(requstResult!=null&&requstResult.teams!=null){
			for(RequstResult.Team trransTeam:requstResult.teams){
				otherGropNameList.add(trransTeam.bzmc);
			}
		}
		intent.putStringArrayListExtra("otherGropNameList", otherGropNameList);
		startActivity(intent);
	}

	private void bindListeners() {
	}
	private void getDatas() {
		loadStart();
		RequestParams params = new RequestParams();
		SpUtils sp = SpUtils.getInstance(getApplicationContext());
		String token = sp.get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String project_group_id=SpUtils.getInstance(context).getString("project_group_id","");
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("projectGroupId", project_group_id);
		// getMembers=1 is sent with the group id; each returned Team carries a members string that
		// is shown under its name.
		params.addQueryStringParameter("getMembers", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTunnelTeams,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								requstResult = JsonUtils.ToGson(msg, RequstResult.class);
								// An empty team list calls loadNoData and attaches no adapter.
								if(requstResult.teams==null||requstResult.teams.size()<=0){
									loadNoData();
								}else{
									lv.setAdapter(new MyAdapter(context,requstResult.teams));
								}
								// The add icon appears only after a successful load and only when
								// tunnel_auth is 2.
								if(tunnel_auth==2){
									setRight1ResouceId(R.drawable.add_change_task);

								}
							} else {
								ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadNonet();
						}

					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload runs the same fetch as onResume.
		getDatas();
	}
	/**
	 * Gson target for the msg payload: bzid is the team id, bzmc the name shown, members the text
	 * of member names.
	 */
	private class RequstResult implements Serializable {
		public List<Team> teams;

		private class Team implements Serializable {
			public String bzid;
			public String bzmc;
			public String members;
		}
	}

	class MyAdapter extends BaseListAdapter<RequstResult.Team> {
		public MyAdapter(Context context, List<RequstResult.Team> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_tunnel_group_manage, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.iv_manage=(ImageView)convertView.findViewById(R.id.iv_manage);
				viewHolder.tv_group_member_name = (TextView) convertView.findViewById(R.id.tv_group_member_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RequstResult.Team team=list.get(position);
			viewHolder.tv_name.setText(team.bzmc);
			// The member line is hidden when members is null or empty, so a team without members
			// shows only its name.
			if (!StringUtil.isNullOrEmpty(team.members)) {
				viewHolder.tv_group_member_name.setVisibility(View.VISIBLE);
				viewHolder.tv_group_member_name.setText(team.members);
			}else{
				viewHolder.tv_group_member_name.setVisibility(View.GONE);
			}
			// The manage icon is shown only when tunnel_auth is 2, but its click listener is
			// attached in both cases.
			if(tunnel_auth==2){
				viewHolder.iv_manage.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_manage.setVisibility(View.GONE);
			}
			viewHolder.iv_manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,TunnelGroupUpdateActivity.class);
					intent.putExtra("bzid", team.bzid);
					intent.putExtra("bzmc", team.bzmc);
					// Collects the names of every team other than this one, comparing by bzid. For
					// example, with teams T1 "A", T2 "B" and T3 "C", managing T2 sends ["A","C"].
					ArrayList<String> otherGropNameList=new ArrayList<String>();
					for(RequstResult.Team trransTeam:list){
						if(!team.bzid.equals(trransTeam.bzid)){
							otherGropNameList.add(trransTeam.bzmc);
						}
					}
					intent.putStringArrayListExtra("otherGropNameList", otherGropNameList);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			private TextView tv_name;
			private ImageView iv_manage;
			private TextView tv_group_member_name;
		}
	}
}
