/*
 * Shows the members passed in the launching Intent as a checkable list and removes the checked
 * ones from a group on the server. fetchIntent has to run before bindViews, because the adapter
 * reads the users list that fetchIntent replaces. Tapping a row flips that member's ischecked
 * flag, which both the rows and deleteFriend read. The right title action sends the group id and
 * the checked user ids as JSON with PUT. The screen closes when the reply's errcode is "200".
 */
package com.mellania.ejianli.addresslist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetGroup.Group.User;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除群成员
 */
public class DeleteFriendActivity extends BaseActivity {

	private DeleteAdapter deleteAdapter;
	private ListView lv_delete;
	private String group_id;
	/**
	 * Replaced by the Intent's list in fetchIntent. The adapter and deleteFriend share these same
	 * objects, so checking a row marks the entry that goes into the request.
	 */
	private List<User> users = new ArrayList<User>();
	private String token;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_delete_friend);
		setBaseTitle("删除人员");
		setRight1Text("删除");
		fetchIntent();
		bindViews();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		deleteFriend();
	}

	private void deleteFriend() {

		String url = ConstantUtils.kitoutgroup;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("Authorization", token);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("group_id", group_id);
		List<Integer> list = new ArrayList<Integer>();
		// Only checked members are collected. user_id is a String parsed to int, so a non-numeric
		// id throws NumberFormatException before any request is sent. With nothing checked, an
		// empty users array is still sent. Example: group 12 with ids "7" and "9" checked gives a
		// body such as {"group_id":"12","users":[7,9]}, where group_id stays a JSON string.
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).ischecked) {
				list.add(Integer.parseInt(users.get(i).user_id));
			}
		}
		map.put("users", list);

		ObjectMapper mapper = new ObjectMapper();
		// A serialization failure is only printed, and the request still goes out without the JSON
		// body.
		try {
			String json = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Dialog dialog = Util.createProgressDialog(context, "正在删除....");
		dialog.show();
		httpUtils.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.imgmsg(context, "删除失败!请检查网络", false);

				Log.i("Faddgroup", exception.toString());

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();

				Log.i("addgroup", arg0.result);
				try {
					// errcode is compared as a string. A reply without errcode or msg throws
					// JSONException, which is only printed, so the screen stays open with no
					// toast.
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "删除成功!", true);
						finish();
					} else {
						ToastUtils.imgmsg(context, "删除失败!", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void bindViews() {

		lv_delete = (ListView) findViewById(R.id.lv_delete);
		deleteAdapter = new DeleteAdapter();
		lv_delete.setAdapter(deleteAdapter);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		users = (List<User>) intent.getSerializableExtra("users");
		// The group id arrives as the int extra "groupid" and is kept as a string; a missing extra
		// gives "0".
		group_id = intent.getIntExtra("groupid", 0) + "";
		token = SpUtils.getInstance(context).get("token", null);
	}

	private class DeleteAdapter extends BaseAdapter {
		/**
		 * One BitmapUtils instance serves every row of the list.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_delete_friend, null);
				holder.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The check image's selected state is set from ischecked on every bind, so a recycled
			// row never shows the previous member's state.
			final ImageView iv_checked = (ImageView) convertView
					.findViewById(R.id.iv_checked);
			if (users.get(position).ischecked) {
				iv_checked.setSelected(true);
			} else {
				iv_checked.setSelected(false);
			}
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.civ_head, users.get(position).user_pic);
			holder.tv_name.setText(users.get(position).name);

			// A new listener is attached on each bind and captures this position and image view.
			// This keeps the flag and the image in step for the member now shown.
			holder.ll_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (users.get(position).ischecked) {
						users.get(position).ischecked = false;
						iv_checked.setSelected(false);

					} else {
						users.get(position).ischecked = true;
						iv_checked.setSelected(true);

					}

				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		public CircleImageView civ_head;
		public ImageView iv_checked;
		public TextView tv_name;
		public LinearLayout ll_content;
	}
}
