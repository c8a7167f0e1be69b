/*
 * Shows a group's members in a grid with two extra cells, one for adding and one for removing
 * members, and lets the owner rename or delete the group and toggle its is_show setting. getData
 * runs on every onResume, so returning from the add or delete screens reloads the group. Each load
 * replaces users, builds a new adapter and calls parseData, which sets the owner-only controls and
 * the is_show switch. Ownership is judged by comparing the stored user_id with the group's
 * user_id. Every request sends the stored token in the Authorization header and treats errcode
 * "200" as success.
 */
package com.mellania.ejianli.addresslist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.GetGroup;
import com.mellania.ejianli.bean.GetGroup.Group.User;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组详情界面
 */
public class GroupDetail extends BaseActivity {
	private GetGroup getGroup;
	private LinearLayout ll_group_detail;
	private GridView gv_groupdetail;
	private GroupDetailAdapter groupdetailadapter;
	private List<User> users = new ArrayList<User>();
	private TextView tv_change_name;
	private Button btn_savegroup;
	private String userid;
	private String group_id;
	private String token;
	private Button btn_delete_group;
	/**
	 * Mirrors the server's is_show value. parseData sets it, the save button flips it, and
	 * isShowContact restores it when the request fails.
	 */
	private boolean isSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_group_detail);
		setBaseTitle("群组详情");
		fetchIntent();
		bindViews();
		bindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes members and settings after the add or delete screens finish.
		getData();
	}

	private void bindListener() {
		tv_change_name.setOnClickListener(this);
		btn_savegroup.setOnClickListener(this);
		btn_delete_group.setOnClickListener(this);
		gv_groupdetail.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions 0 to n-1 are members, n is the add cell and n+1 is the delete
				// cell. With 3 members, position 3 opens AddGroupFriend and position 4 opens
				// DeleteFriendActivity. Taps on member cells do nothing.
				if (position == getGroup.group.users.size()) {

					Intent intent = new Intent(GroupDetail.this,
							AddGroupFriend.class);
					// The add and delete screens get the id from the loaded group, not the
					// "group_id" string extra this screen was started with.
					intent.putExtra("groupid", getGroup.group.group_id);
					intent.putExtra("addOrdelete", "add");
					startActivity(intent);

				} else if (position == getGroup.group.users.size() + 1) {
					// Only a user whose stored id equals the group's user_id may open the delete
					// screen; anyone else gets a toast.
					if (userid.equals(getGroup.group.user_id)) {
						Intent intent = new Intent(GroupDetail.this,
								DeleteFriendActivity.class);
						intent.putExtra("groupid", getGroup.group.group_id);
						// The member list is passed as Serializable, and DeleteFriendActivity
						// reads it back with getSerializableExtra.
						intent.putExtra("users",
								(Serializable) getGroup.group.users);
						startActivity(intent);					
					} else {
						Toast.makeText(getApplicationContext(), "不是群主，没有操作权限", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete_group:
			deleteGroup();
			break;
		case R.id.tv_change_name:
			changeName();
			break;

		case R.id.btn_savegroup:
			// The flag and button image flip before the request is sent. isShowContact flips them
			// back if the request fails.
			isSave = !isSave;
			if (isSave) {
				btn_savegroup.setBackgroundResource(R.drawable.open1);
				isShowContact(isSave);
			} else {
				btn_savegroup.setBackgroundResource(R.drawable.close1);
				isShowContact(isSave);
			}
			break;
		}

	}

	private void deleteGroup() {
		// The group id is appended as a path segment, and the DELETE carries only the
		// Authorization header.
		String url = ConstantUtils.deleteGroup + "/" + group_id;
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
		dialog.show();
		httpUtils.send(HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						UtilLog.e("tag", msg.toString());
						dialog.dismiss();
						ToastUtils.imgmsg(context, "删除失败,请检查网络", false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// On "200" the activity closes; otherwise the server's msg text is
							// shown as the failure message.
							if (errcode.equals("200")) {
								ToastUtils.imgmsg(context, "删除成功", true);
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

	private void changeName() {
		// The popup is 80% of the screen width and as tall as its content. The activity is dimmed
		// to 0.7 alpha while it is open, and the dismiss listener restores full alpha however the
		// popup closes.
		final PopupWindow pw_rename = new PopupWindow(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		pw_rename.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 动态设置高度
		pw_rename.setWidth((int) (screenWidth * 0.8));

		View view = View.inflate(context, R.layout.pw_custom_task, null);

		final EditText edt_add_custom_task = (EditText) view
				.findViewById(R.id.edt_add_custom_task);
		TextView tv_cancle_add_custom = (TextView) view
				.findViewById(R.id.tv_cancle_add_custom);
		TextView tv_submit_add_custom = (TextView) view
				.findViewById(R.id.tv_submit_add_custom);
		TextView tv_title_add_custom_task = (TextView) view
				.findViewById(R.id.tv_title_pw);
		tv_title_add_custom_task.setText("重新输入名称");

		Util.setScreenAlpha(this, 0.7f);// 设置窗口背景色
		pw_rename.setContentView(view);

		pw_rename.setBackgroundDrawable(new BitmapDrawable());// 设置背景，点击外围设置为消失

		pw_rename.setFocusable(true);// 设置焦点
		pw_rename.setOutsideTouchable(true);// 外部触摸，可以取消

		pw_rename.showAtLocation(ll_group_detail, Gravity.CENTER, 0, 0);

		pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(GroupDetail.this, 1.0f);

			}
		});

		tv_cancle_add_custom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_rename.dismiss();
				Util.setScreenAlpha(GroupDetail.this, 1.0f);
			}
		});

		tv_submit_add_custom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the request is sent. The trimmed text is sent even when
				// empty, and the label shows the new name only after a "200" reply.
				pw_rename.dismiss();
				updateGroupName(edt_add_custom_task.getText().toString().trim());
			}
		});

	}

	private void updateGroupName(final String name) {
		String url = ConstantUtils.updateGroupName;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The name and id go as form body parameters, not as a JSON body.
		params.addBodyParameter("group_name", name);
		params.addBodyParameter("group_id", group_id);

		final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
		dialog.show();

		httpUtils.send(HttpMethod.PUT, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							json.getString("msg");

							if (errcode.equals("200")) {
								ToastUtils.shortgmsg(context, "修改成功");
								tv_change_name.setText(name);
							} else {
								ToastUtils.shortgmsg(context, "修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "修改失败");
					}
				});

	}

	private void getData() {

		// The URL is the group id followed by a fixed segment 1.
		String url = ConstantUtils.getGroup + "/" + group_id + "/" + 1;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						UtilLog.e("tag", msg.toString());
						// A network failure calls loadNonet, and a non-"200" reply calls
						// loadNoData.
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							if (errcode.equals("200")) {
								// The msg field holds the group as a JSON string, which is parsed
								// into GetGroup. If group or users is null, the grid and the
								// controls keep their previous state.
								getGroup = JsonUtils.ToGson(msg, GetGroup.class);
								if (getGroup.group != null) {
									if (getGroup.group.users != null) {
										// The adapter and owner state are set on every load, even
										// when the group has no members.
										users = getGroup.group.users;
										groupdetailadapter = new GroupDetailAdapter();
										gv_groupdetail
												.setAdapter(groupdetailadapter);
										parseData();

									}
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

	private void parseData() {
		// parseData runs after bindListener has set the click listener, so this
		// setClickable(false) stays in effect and blocks renaming for non-owners.
		if (!userid.equals(getGroup.group.user_id + "")) {
			tv_change_name.setText("不是群主不可修改");
			tv_change_name.setClickable(false);
			btn_delete_group.setVisibility(View.GONE);
		} else {
			btn_delete_group.setVisibility(View.VISIBLE);
			tv_change_name.setText(getGroup.group.group_name);
		}

		// Any value other than 1 is shown as off.
		int is_show = getGroup.group.is_show;// 1 显示 0不显示
		if (is_show == 1) {
			btn_savegroup.setBackgroundResource(R.drawable.open1);
			isSave = true;
		} else {
			btn_savegroup.setBackgroundResource(R.drawable.close1);
			isSave = false;
		}
	}

	private void bindViews() {
		gv_groupdetail = (GridView) findViewById(R.id.gv_groupdetail);
		tv_change_name = (TextView) findViewById(R.id.tv_change_name);
		btn_savegroup = (Button) findViewById(R.id.btn_savegroup);
		btn_delete_group = (Button) findViewById(R.id.btn_delete_group);
		ll_group_detail = (LinearLayout) findViewById(R.id.ll_group_detail);

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		group_id = intent.getStringExtra("group_id");
		userid = SpUtils.getInstance(getApplicationContext()).get("user_id",
				null);
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
	}

	protected void isShowContact(boolean isSave) {

		String url = ConstantUtils.isShowContacturl;
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);
		params.addBodyParameter("group_id", group_id);
		// sent keeps the value this request asked for, so a failure restores the opposite state
		// even if isSave has changed since. A success changes nothing further.
		final boolean sent = isSave;
		if (isSave) {
			params.addBodyParameter("is_show", "1");
		} else {
			params.addBodyParameter("is_show", "0");
		}

		httpUtils.send(HttpMethod.PUT, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						UtilLog.e("tag", msg.toString());
						GroupDetail.this.isSave = !sent;
						btn_savegroup.setBackgroundResource(sent ? R.drawable.close1
								: R.drawable.open1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
					}
				});

	}

	public class GroupDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The two extra cells are the add and delete buttons after the members.
			return users.size() + 2;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_group_detail, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_group_detail);
				holder.iv_headpic = (CircleImageView) convertView
						.findViewById(R.id.iv_headpic_group_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both action cells clear the name text, because a recycled view may still hold a
			// member's name.
			if (position == users.size()) {
				holder.tv_name.setText("");
				holder.iv_headpic.setImageDrawable(getResources().getDrawable(
						R.drawable.addgroupfriend));

			} else if (position == users.size() + 1) {
				holder.tv_name.setText("");
				holder.iv_headpic.setImageDrawable(getResources().getDrawable(
						R.drawable.delete));
			} else {
				holder.tv_name.setText(users.get(position).name);
				// A new BitmapUtils is made on every member-cell bind, and the avatar falls back
				// to the default image while loading and on failure.
				BitmapUtils bitmaputils = new BitmapUtils(context);
				bitmaputils.configDefaultLoadingImage(R.drawable.employee_avatar1);
				bitmaputils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);	
				bitmaputils.display(holder.iv_headpic, users.get(position).user_pic);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_name;
			private CircleImageView iv_headpic;
		}
	}

}
