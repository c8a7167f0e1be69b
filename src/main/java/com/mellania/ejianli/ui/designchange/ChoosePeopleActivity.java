/*
 * Lists the users of a project group fetched from the server and returns the ones the user checks
 * when the "确定" button is tapped. fetcheIntent collects the request filters, the token and the
 * selection mode; bindViews attaches the adapter; getData fills `users`, the list shared by the
 * network callback, the adapter and the click handlers. Selection lives in each entity's
 * `isChecked` flag and is toggled by row taps, either as one exclusive choice or as independent
 * toggles. onRight1Click gathers the checked entities in list order and returns them as the
 * result.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePeopleActivity extends BaseActivity {

	/**
	 * All read from intent extras and null when the caller omitted them; `local_unit_id` filters
	 * results on the client.
	 */
	private String project_group_id, level, unitType, unitKind, local_unit_id;
	private String token;

	/**
	 * False (the default) lets several users be checked at once; true keeps exactly one checked
	 * after a tap.
	 */
	private boolean isSingle;

	private ListView lv_choose_group_userlist;

	/**
	 * Appended to by each successful load and cleared on reload; the adapter reads it directly.
	 */
	private List<UsersOfProjectGroupInfo.UsersEntity> users = new ArrayList<>();
	private UserListAdapter userListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_choose_group_userlist);

		// Order matters: the request needs the token and filters from the intent, and the callback
		// notifies the adapter that bindViews creates.
		fetcheIntent();
		bindViews();
		initData();
		getData();

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		String url = ConstantUtils.getUsersOfProjectGroup;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Optional filters are sent only when the caller supplied them.
		if (level != null) {
			params.addQueryStringParameter("level", level);
		}
		if (unitKind != null) {
			params.addQueryStringParameter("unitKind", unitKind);
		}
		if (unitType != null) {
			params.addQueryStringParameter("unitType", unitType);
		}

		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
				Log.i("getUsersOfProjectGroupF", e.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getUsersOfProjectGroupS", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// Success state is shown only for errcode "200"; other codes and parse
						// errors show the no-network state.
						loadSuccess();
						UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
						if (usersOfProjectGroupInfo.users != null && usersOfProjectGroupInfo.users.size() > 0) {
							// Keeps only users whose unit_id equals `local_unit_id`; e.g. unit ids
							// "a","b","a" with local "a" keep two users.
							if (local_unit_id != null) {
								for (int i = 0; i < usersOfProjectGroupInfo.users.size(); i++) {
									// Calls equals on each user's unit_id, so every returned user
									// is expected to carry one.
									if (usersOfProjectGroupInfo.users.get(i).unit_id.equals(local_unit_id)) {
										users.add(usersOfProjectGroupInfo.users.get(i));
									}
								}
							} else {
								// Appends rather than replaces, which is why onReloadClick clears
								// the list first.
								users.addAll(usersOfProjectGroupInfo.users);
							}
							userListAdapter.notifyDataSetChanged();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setBaseTitle("人员列表");
		setRight1Text("确定");
	}

	/**
	 * 确定后点击
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Collects checked users in list order; with none checked an empty list is still returned
		// with RESULT_OK.
		List<UsersOfProjectGroupInfo.UsersEntity> chooseusers = new ArrayList<>();
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).isChecked) {
				chooseusers.add(users.get(i));
			}
		}
		Intent intent = getIntent();
		// The cast relies on ArrayList being Serializable; the entities must be Serializable too
		// for the extra to be written.
		intent.putExtra("users", (Serializable) chooseusers);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 绑定Views
	 */
	private void bindViews() {
		lv_choose_group_userlist = (ListView) findViewById(R.id.lv_choose_group_userlist);
		userListAdapter = new UserListAdapter();
		lv_choose_group_userlist.setAdapter(userListAdapter);
	}

	/**
	 * 获取Intent传递过来的数据
	 */
	private void fetcheIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		level = intent.getStringExtra("level");
		unitType = intent.getStringExtra("unitType");
		unitKind = intent.getStringExtra("unitKind");
		// Token saved in preferences, or null when none is stored.
		token = SpUtils.getInstance(context).get("token", null);
		local_unit_id = intent.getStringExtra("local_unit_id");
		isSingle = intent.getBooleanExtra("isSingle" , false);
	}

	/**
	 * 重新加载
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Cleared before refetching because onSuccess appends to the list.
		users.clear();
		getData();
	}

	/**
	 * Adapter
	 */
	class UserListAdapter extends BaseAdapter {

		/**
		 * One image loader shared by all rows of this adapter.
		 */
		private BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choose_group_userlist, null);
				holder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);
				holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Placeholder and failure images are configured again on each bind.
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			// Without a picture URL the placeholder is set directly, which also clears any image
			// left on a recycled row.
			if(users.get(position).user_pic != null){
				bitmapUtils.display(holder.civ_user_pic, users.get(position).user_pic);
			} else {
				holder.civ_user_pic.setImageResource(R.drawable.employee_avatar1);
			}
			holder.tv_name.setText(users.get(position).name);
			holder.tv_title.setText(users.get(position).title);
			holder.tv_unit_name.setText(users.get(position).unit_name);
			// The checked state is shown through the icon's selected flag.
			holder.iv_isChecked.setSelected(users.get(position).isChecked);

			// A new listener per bind, capturing this row's position.
			holder.rl_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single mode clears every flag and then sets the tapped one, so tapping an
					// already checked user keeps it checked; multi mode flips only the tapped
					// user.
					if (isSingle) {
						for(int i = 0; i < users.size(); i++){
							users.get(i).isChecked = false;
						}
						users.get(position).isChecked = true;
					} else {
						if (users.get(position).isChecked) {
							users.get(position).isChecked = false;
						} else {
							users.get(position).isChecked = true;
						}
					}
					// Redraws every row, so in single mode the previously checked row loses its
					// mark.
					userListAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		public CircleImageView civ_user_pic;
		public TextView tv_name;
		public TextView tv_title;
		public TextView tv_unit_name;
		public ImageView iv_isChecked;
		public RelativeLayout rl_content;
	}
}
