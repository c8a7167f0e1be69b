/*
 * Adds friends to an existing group. onCreate reads the group id and the stored token, then
 * getFriends loads the friend list into a checkable ListView. The title-bar 添加 button collects the
 * user_ids of checked entries, and addFriends sends them with the group id in one PUT request. The
 * screen closes on success. Load states go through BaseActivity's loadStart, loadSuccess,
 * loadNoData and loadNonet, and onReloadClick repeats the friend request.
 */
package com.mellania.ejianli.addresslist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddgroupfriendcheckAdapter;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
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
 * 添加群成员：从好友列表中勾选，加入群组
 */
public class AddGroupFriend extends BaseActivity {

	private ListView lv_add_group_friend;
	/**
	 * The group id is kept as text so it can go straight into the JSON body.
	 */
	private String group_id;
	private String token;
	/**
	 * The list starts empty, so pressing 添加 before the friends arrive finds nothing checked and
	 * only shows the prompt.
	 */
	private List<AddressListInfo.FriendsEntity> friends = new ArrayList<AddressListInfo.FriendsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_add_group_member);
		setBaseTitle("添加成员");
		setRight1Text("添加");
		fetchIntent();
		bindViews();
		getFriends();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// 群组 id 以 int 传入
		group_id = intent.getIntExtra("groupid", 0) + "";
		// This token is sent as the Authorization header of both requests; the default is null if
		// nothing is stored.
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void bindViews() {
		lv_add_group_friend = (ListView) findViewById(R.id.lv_add_group_friend);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getFriends();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The adapter was built on this same list object, so the checked flags read here belong to
		// the entries it displays.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < friends.size(); i++) {
			if (friends.get(i).getisChecked()) {
				list.add(friends.get(i).getUser_id());
			}
		}
		// If nothing is checked, no request is sent.
		if (list.size() == 0) {
			ToastUtils.shortgmsg(context, "请选择要添加的好友");
			return;
		}
		addFriends(list);
	}

	/** 获取好友列表 */
	private void getFriends() {
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpMethod.GET, ConstantUtils.getFriends, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("addgroupfriend", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString from org.json converts a numeric errcode to text, so both 200 and
					// "200" match below.
					String errcode = json.getString("errcode");
					// msg holds the payload as a JSON string, which is parsed a second time into
					// AddressListInfo.
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						AddressListInfo addressListInfo = JsonUtils.ToGson(msg, AddressListInfo.class);
						// A null result, a missing friends field or an empty list all show the
						// no-data state instead of an empty list.
						if (addressListInfo != null && addressListInfo.friends != null
								&& addressListInfo.friends.size() > 0) {
							loadSuccess();
							// friends now points to the server's list, which the new adapter also
							// uses, so onRight1Click reads the entries on screen.
							friends = addressListInfo.friends;
							lv_add_group_friend.setAdapter(new AddgroupfriendcheckAdapter(AddGroupFriend.this, friends));
						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	/** 把勾选的好友加入群组，请求体如 {"group_id":"12","users":[3,7]} */
	private void addFriends(List<Integer> users) {
		HttpUtils httpUtils = new HttpUtils();
		// The params and the StringEntity below both use UTF-8.
		RequestParams params = new RequestParams("UTF-8");
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("group_id", group_id);
		map.put("users", users);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson writes users as a JSON array of numbers and group_id as a JSON string.
			String json = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			// The JSON Accept and Content-Type headers tell the server to parse the body as JSON.
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is shown for the duration of the request; both callbacks dismiss it before
		// doing anything else.
		final Dialog dialog = Util.createProgressDialog(context, "正在添加....");
		dialog.show();
		httpUtils.send(HttpMethod.PUT, ConstantUtils.addgroup, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.imgmsg(context, "添加失败!请检查网络", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.i("addgroup", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					if (errcode.equals("200")) {
						// 返回群组详情，详情页在 onResume 中重新加载成员
						ToastUtils.imgmsg(context, "添加成功!", true);
						finish();
					} else {
						ToastUtils.imgmsg(context, "添加失败!", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.imgmsg(context, "添加失败!", false);
				}
			}
		});
	}
}
