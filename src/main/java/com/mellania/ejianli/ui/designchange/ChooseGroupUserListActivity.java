/*
 * Lists the users of a project group, optionally narrowed to one unit, and returns the one the
 * user picks. onCreate reads the group id, the optional level, unitType and unitKind filters, the
 * stored token and an optional local_unit_id. getData then requests users with those as query
 * parameters and appends them to the shared users list. The adapter draws each user with an avatar
 * and a selector image, and tapping the selector marks that user as the only checked one and
 * finishes with the user's fields as the result. Reload clears the list and repeats the request.
 */
package com.mellania.ejianli.ui.designchange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGroupUserListActivity extends BaseActivity {
	private String project_group_id;
	private ListView lv_choose_group_userlist;
	private List<UsersOfProjectGroupInfo.UsersEntity> users = new ArrayList<>();
	private UserListAdapter userListAdapter;
	private String level;
	private String unitType;
	private String unitKind;
	private String token;
	private String local_unit_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_choose_group_userlist);
		// fetcheIntent must run first because it loads the token and ids that getData sends, and
		// bindViews must create the adapter that the response callback notifies.
		fetcheIntent();
		bindViews();
		initData();
		getData();
	}

	private void getData() {
		String url = ConstantUtils.getUsersOfProjectGroup;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Filters are added only when the caller passed them, so an absent extra sends no
		// parameter at all rather than an empty one.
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
			public void onFailure(HttpException error,
								  String msg) {
				loadNonet();
				Log.i("getUsersOfProjectGroupF", error.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getUsersOfProjectGroupS", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// errcode and msg are required; getString throws JSONException if either is
					// missing, and the catch then calls loadNonet. msg carries the user list as a
					// nested JSON string.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						loadSuccess();
						UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
						// The emptiness check runs on the server's list before the unit filter, so
						// if local_unit_id matches nobody, loadSuccess stays in effect and the
						// list is simply empty.
						if (usersOfProjectGroupInfo.users != null && usersOfProjectGroupInfo.users.size() > 0) {
							// only keep users of the given unit when one is passed
							if (local_unit_id != null) {
								for (int i = 0; i < usersOfProjectGroupInfo.users.size(); i++) {
									// Matching is exact string equality: local_unit_id "12" keeps
									// only users whose unit_id is "12".
									if (usersOfProjectGroupInfo.users.get(i).unit_id.equals(local_unit_id)) {
										users.add(usersOfProjectGroupInfo.users.get(i));
									}
								}
							} else {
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

	private void initData() {
		setBaseTitle("人员列表");
	}

	private void bindViews() {
		lv_choose_group_userlist = (ListView) findViewById(R.id.lv_choose_group_userlist);
		userListAdapter = new UserListAdapter();
		lv_choose_group_userlist.setAdapter(userListAdapter);
	}

	private void fetcheIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		level = intent.getStringExtra("level");
		unitType = intent.getStringExtra("unitType");
		unitKind = intent.getStringExtra("unitKind");
		token = SpUtils.getInstance(context).get("token", null);
		local_unit_id = intent.getStringExtra("local_unit_id");
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// getData appends to users, so the list is cleared first to avoid showing each user twice.
		users.clear();
		getData();
	}

	class UserListAdapter extends BaseAdapter {
		/**
		 * One BitmapUtils per adapter, shared by all rows to load avatar URLs into their image
		 * views.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choose_group_userlist, null);
				holder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.iv_isChecked = (ImageView) convertView.findViewById(R.id.iv_isChecked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Default loading and failure images are set before display, so a slow or failed
			// download shows the stock avatar. A null user_pic skips loading and sets that avatar
			// directly, which also replaces any avatar left on a recycled row.
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			if (users.get(position).user_pic != null) {
				bitmapUtils.display(holder.civ_user_pic, users.get(position).user_pic);
			} else {
				holder.civ_user_pic.setImageResource(R.drawable.employee_avatar1);
			}
			holder.tv_name.setText(users.get(position).name);
			holder.tv_title.setText(users.get(position).title);
			holder.tv_unit_name.setText(users.get(position).unit_name);
			// The selector's selected state mirrors the entry's isChecked flag, which only the
			// click below changes.
			holder.iv_isChecked.setSelected(users.get(position).isChecked);
			holder.iv_isChecked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single choice: every flag is cleared before the tapped one is set, so at
					// most one user is checked.
					for (int i = 0; i < users.size(); i++) {
						users.get(i).isChecked = false;
					}
					users.get(position).isChecked = true;
					userListAdapter.notifyDataSetChanged();
					// The launching intent is returned with the chosen user's id, name, title and
					// unit id added, so the caller's own extras come back too. finish then closes
					// the screen.
					Intent intent = getIntent();
					intent.putExtra("to_user_id", users.get(position).user_id);
					intent.putExtra("to_user_name", users.get(position).name);
					intent.putExtra("to_user_post", users.get(position).title);
					intent.putExtra("to_user_unit_id", users.get(position).unit_id);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's child views in its tag so recycled rows reuse them.
	 */
	private static class ViewHolder {
		public ImageView iv_isChecked;
		public TextView tv_unit_name;
		public TextView tv_title;
		public TextView tv_name;
		public CircleImageView civ_user_pic;
	}
}
