/*
 * Lets the user name a new group chat, tick friends from their friend list and submit both to the
 * server. onCreate binds the list and the name field, sets the title and a submit text on the
 * right, then fetches friends. The resulting friends list is shared by the adapter, whose
 * checkboxes write each friend's is_checked flag, and by onRight1Click, which reads those flags
 * back. Submitting posts the group name and the ticked user ids as JSON, and the screen closes
 * when the server answers with errcode 200.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetFriends;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.PinYinUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class InitiateGroupChat extends BaseActivity implements View.OnClickListener {
	private ListView lv_addpeople_group_chat;
	private EditText et_group_name;
	/**
	 * Null until the friend request succeeds; each entry's is_checked holds the tick state, which
	 * survives row recycling because it lives here and not in the views.
	 */
	private List<GetFriends.Friend> friends;
	private AddgroupfriendAdapter addgroupfriendAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.activity_initiate_group_chat);

		bindViews();

		initData();

		getfriendlist();
	}

	private void bindViews() {
		lv_addpeople_group_chat = (ListView) findViewById(R.id.lv_addpeople_group_chat);
		et_group_name = (EditText) findViewById(R.id.et_group_name);

	}

	private void initData() {
		setRight1Text("提交");
		setBaseTitle("发起群聊");

	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();

		// An empty name stops submission with a toast; a name with no friends ticked is still
		// sent, with an empty users list.
		if (!TextUtils.isEmpty(et_group_name.getText().toString())){
			List<Integer> list = new ArrayList<>();
			// The null check lets a submit pressed before the friend list arrives go ahead with no
			// users.
			for (int i = 0;friends != null && i<friends.size();i++){
				if (friends.get(i).is_checked){
					// Each ticked friend's user_id is added to the list as an Integer, in list
					// order.
					list.add(Integer.valueOf(friends.get(i).user_id));
				}
			}

			initgroupchat(list);

		}else{
			ToastUtils.shortgmsg(context,"群组名称不能为空");
		}

	}


	private void getfriendlist() {
		String token = SpUtils.getInstance(context).get("token", null);

		String url = ConstantUtils.getFriends;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", s.toString());
				// A failed request, a non-200 errcode and an unparseable body all show the no-data
				// state and leave the list without an adapter.
				loadNoData();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						GetFriends getFriends = JsonUtils.ToGson(msg, GetFriends.class);

						friends = getFriends.friends;
						addgroupfriendAdapter = new AddgroupfriendAdapter();
						lv_addpeople_group_chat.setAdapter(addgroupfriendAdapter);
					} else {
						loadNoData();
					}


				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}


			}
		});
	}
	private void initgroupchat(List<Integer> users) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.initgroupchat;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Jackson serializes this map to a JSON object with group_name and users keys; the headers
		// below mark both the request body and the expected response as JSON.
		Map<String,Object> map = new HashMap<>();
		map.put("group_name",et_group_name.getText().toString());
		map.put("users",users);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonText = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			//指定params数据实体类型为json
			params.setHeader("Content-Type", "application/json");

		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", s.toString());
				ToastUtils.shortgmsg(context, "发起失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result);

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "创建成功");
						finish();

					} else {
						// On a non-200 errcode the server's msg text is shown as the toast, and
						// the screen stays open for another try.
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	public class AddgroupfriendAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHldor holder;
			if (convertView == null){
				holder = new ViewHldor();
				convertView = View.inflate(context, R.layout.item_add_group_friend,null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
				holder.tv_item_first_word = (TextView) convertView.findViewById(R.id.tv_item_first_word);
				holder.cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
				convertView.setTag(holder);
			}else {
				holder = (ViewHldor) convertView.getTag();
			}

			// A new BitmapUtils is built for every row that is bound; both the loading placeholder
			// and the failure placeholder are the default avatar.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			// The index letter is the first character of the pinyin of the friend's name.
			String fristword = PinYinUtils.getPinYin(friends.get(position).name).substring(0, 1);

			bitmapUtils.display(holder.iv_icon,friends.get(position).user_pic);

			holder.tv_name.setText(friends.get(position).name);
			if (friends.get(position).title != null){
				holder.tv_type.setText(friends.get(position).title);
			}else{
				// Friends without a title show this fixed label instead.
				holder.tv_type.setText("公司ID");
			}

			holder.tv_item_first_word.setText(fristword);

			if (position == 0) {// 如果是第0个联系人的话,需要将索引进行显示
				holder.tv_item_first_word.setVisibility(View.VISIBLE);
			} else {
				// Later rows show the header only when their letter differs from the previous
				// friend's, so for the letters a, a, b the headers appear on rows 0 and 2.
				GetFriends.Friend friend = friends.get(position - 1);
				String curword = PinYinUtils.getPinYin(friend.name).substring(0,
						1);
				if (curword.equals(fristword)) {
					holder.tv_item_first_word.setVisibility(View.GONE);
				} else {
					holder.tv_item_first_word.setVisibility(View.VISIBLE);
				}
			}
			// The listener is attached before setChecked, so restoring the state fires this row's
			// listener. In the other order, a recycled checkbox would call the listener of the row
			// it last showed and write this row's state into that friend.
			holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						friends.get(position).is_checked = true;
					}else{
						friends.get(position).is_checked = false;
					}

				}
			});
			holder.cb_isadd.setChecked(friends.get(position).is_checked);


			return convertView;
		}
		class ViewHldor {
			public CircleImageView iv_icon;
			public TextView tv_name;
			public TextView tv_type;
			public TextView tv_item_first_word;
			public CheckBox cb_isadd;
		}
	}
}
