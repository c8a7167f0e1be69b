/*
 * Shows a grid of the project group's users other than the signed-in one, and opens a user's
 * journal list when a cell is tapped. onCreate binds the grid and its click listener, reads the
 * signed-in user id, then calls getDatas. getDatas sends a GET with the stored project group id
 * and token, fills the shared list from the reply and installs a MyAdapter over that same list.
 * The click listener indexes into the same list, so its order is what the grid shows.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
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
 * 工程师列表界面
 */

public class JournalEngineerListActivity extends BaseActivity {

	private GridView gv;
	/**
	 * Holds the users currently shown. The same instance is handed to MyAdapter and read by the
	 * click listener, so a grid position maps straight to an index here.
	 */
	private List<RequstResult.User> list = new ArrayList<RequstResult.User>();
	/**
	 * Signed-in user's id, or "" when none is stored. getDatas uses it to drop that user from the
	 * grid, so initDatas must run before the first request.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_gv);
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void bindViews() {
		gv = (GridView) findViewById(R.id.gv_base_gv);
	}

	private void bindListeners() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes from the grid, whose adapter wraps this list, so both see the
				// same order.
				RequstResult.User user = list.get(position);
				Intent intent = new Intent(context, JournalListActivity.class);
				intent.putExtra("lookUserId", user.user_id + "");
				intent.putExtra("lookUserName", user.user_name);
				// The reply carries the type id as text; Util.parseInt turns it into the int extra
				// that the journal list screen receives.
				intent.putExtra("lookUserTypeId", Util.parseInt(user.user_type_id));
				intent.putExtra("lookUserUnitId", user.unit_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// A reload reruns the whole request, and getDatas rebuilds the list from scratch.
		getDatas();
	}

	private void initDatas() {
		userId = SpUtils.getInstance(context).getString("user_id", "");
		setBaseTitle("工程师列表");
	}

	private void getDatas() {

		// Puts the screen into its loading state; the callback later switches it to success, no
		// data or no network.
		loadStart();

		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getUserLogUsers;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id", project_group_id);
		// The stored token goes in the Authorization header as it is, with no prefix added.
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success is marked before the body is checked, so the no data and no network
				// calls below override it when the reply is an error or is empty.
				loadSuccess();
				Log.i("Journal_activity", "连接成功");
				String result = responseInfo.result;
				Log.i("JournalActivity", result);

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (Integer.parseInt(errcode) == 200) {
						Gson gson = new Gson();

						// msg is itself JSON text; it is parsed a second time into RequstResult to
						// get the users array.
						RequstResult requstResult = JsonUtils.ToGson(msg, RequstResult.class);
						// Cleared first so that a reload does not append a second copy of the
						// users.
						list.clear();
						if (Util.isListNotNull(requstResult.users)) {
							for (RequstResult.User user : requstResult.users) {
								// Skips the signed-in user. With userId "12", a user whose user_id
								// is "12" is left out and every other user is kept.
								if ((!userId.equals(user.user_id))) {
									list.add(user);
								}
							}
						}
						// An empty result, whether from no users or only the signed-in one, shows
						// the no data state instead of a grid.
						if (Util.isListNotNull(list)) {
							gv.setAdapter(new MyAdapter(context, list));
						} else {
							loadNoData();
						}

					} else {
						ToastUtils.shortgmsg(context, msg);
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
	 * Grid adapter that shows each user's round avatar and name, reusing recycled cells through a
	 * ViewHolder tag.
	 */
	class MyAdapter extends BaseListAdapter<RequstResult.User> {

		BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<RequstResult.User> list) {
			super(context, list);
			// The same drawable is used while an avatar loads and when it fails, so a cell never
			// shows an empty image.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a newly inflated cell looks up its views; a recycled cell gets its holder back
			// from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_head_icon, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_base_item_head_icon);
				viewHolder.cir = (CircleImageView) convertView.findViewById(R.id.civ_base_item_head_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			RequstResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.cir, user.user_pic);
			viewHolder.tv.setText(user.user_name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
			CircleImageView cir;
		}
	}

	/**
	 * Gson target for the parsed msg text; users may be absent, which the caller checks with
	 * Util.isListNotNull.
	 */
	private class RequstResult implements Serializable {

		public List<User> users;

		class User implements Serializable {
			public String user_id, unit_id, user_name, user_position, user_pic, user_type_id;
		}

	}
}
