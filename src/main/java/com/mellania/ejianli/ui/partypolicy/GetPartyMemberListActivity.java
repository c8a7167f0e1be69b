/*
 * Lets the user pick party members from a server list and returns the choice to the calling
 * activity. onCreate reads the stored token, binds the XListView, sets the title and a right-hand
 * confirm button, and requests the members. The response is parsed into users, and entries whose
 * name matches the stored user_name are removed before the list is shown through Adapter, where
 * tapping a row toggles that user's ischecked flag. Confirm gathers the checked users into the
 * parallel lists ids and names and returns them with RESULT_OK. If no one is checked, it shows a
 * toast and stays open.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUserList;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPartyMemberListActivity extends BaseActivity {
	private XListView xListView;
	private String token;
	private Adapter adapter;
	/**
	 * names and ids are parallel: the same index in both comes from the same checked user.
	 */
	private List<String> names = new ArrayList<>();
	private List<Integer> ids = new ArrayList<>();
	/**
	 * Shared by the request callback, the adapter and the confirm handler; it is replaced as a
	 * whole on each successful load.
	 */
	private List<GetUserList.User> users = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void bindViews() {
		xListView = (XListView) findViewById(R.id.xlv_base);
	}

	private void initData() {
		setBaseTitle("选择人员");
		setRight1Text("确定");
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Walks users in list order, so ids and names follow display order. For example, A
		// unchecked, B checked with id "7" and C checked with id "9" give ids [7, 9] and names [B,
		// C].
		for (int i = 0; users.size() > i; i++) {
			if (users.get(i).ischecked) {
				// user_id is a string parsed with Integer.valueOf, so a non-numeric id throws
				// NumberFormatException here.
				ids.add(Integer.valueOf(users.get(i).user_id));
				names.add(users.get(i).user_name);
			}
		}
		if (ids.isEmpty()) {
			ToastUtils.shortgmsg(context, "请选择人员");
		} else {
			Intent intent = new Intent();
			// The extras are put as Serializable lists under the keys "ids" and "names"; the
			// caller reads them by those keys.
			intent.putExtra("ids", (Serializable) ids);
			intent.putExtra("names", (Serializable) names);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void getData() {
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getPartyMembers;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("TAG", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Here errcode is read as an int. Any value other than 200, or an empty user
					// list, gives the no-data state, while a JSON error gives the no-network
					// state.
					int errcode = json.getInt("errcode");
					String msg = json.getString("msg");
					if (errcode == 200) {
						GetUserList getUserList = JsonUtils.ToGson(msg, GetUserList.class);
						if (getUserList.users != null && getUserList.users.size() > 0) {
							users = getUserList.users;
							// Reads the signed-in user's name from preferences; any list entry
							// whose user_name equals it is removed, so it is not offered for
							// selection.
							String userName = SpUtils.getInstance(GetPartyMemberListActivity.this.context).get("user_name", null);
							for (int i = 0; i < users.size(); i++) {
								if (users.get(i).user_name.equals(userName)) {
									users.remove(i);
								}
							}
							adapter = new Adapter(context, users);
							xListView.setAdapter(adapter);
							xListView.setPullLoadFinish();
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
				// Stops both list indicators after any response that reached onSuccess, including
				// one that failed to parse.
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loadNonet();
				ToastUtils.shortgmsg(context, "请求失败");
				UtilLog.e("tag", e.toString());
			}
		});
	}

	/**
	 * Rows are read from the activity's users field by position; it is the same list passed to the
	 * constructor.
	 */
	class Adapter extends BaseListAdapter<GetUserList.User> {
		/**
		 * One holder field is shared by the adapter and taken again from the row's tag on every
		 * call.
		 */
		ViewHodler viewHodler;

		public Adapter(Context context, List<GetUserList.User> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_add_party_people, null);
				viewHodler = new ViewHodler();
				viewHodler.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
				viewHodler.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
				viewHodler.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				viewHodler.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
				viewHodler.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				convertView.setTag(viewHodler);
			}
			viewHodler = (ViewHodler) convertView.getTag();
			final String picPath = users.get(position).user_pic;
			final CircleImageView head = viewHodler.civ_head;
			// Tags the avatar view with the URL it should show. The load callbacks check that tag
			// before drawing, so a recycled view that now belongs to another row keeps that row's
			// image.
			head.setTag(R.id.civ_head, picPath);
			// Only URLs starting with "http" are loaded. For any other value, the avatar view
			// shows the placeholder.
			if (picPath != null && picPath.startsWith("http")) {
				ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						if (picPath.equals(head.getTag(R.id.civ_head))) {
							head.setImageResource(R.drawable.picture_suoluetu);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (picPath.equals(head.getTag(R.id.civ_head))) {
							head.setImageBitmap(loadedImage);
						}
					}

				});
			} else {
				viewHodler.civ_head.setImageResource(R.drawable.picture_suoluetu);
			}
			viewHodler.tv_type.setText(users.get(position).type_name);
			viewHodler.tv_child_name.setText(users.get(position).user_name);
			// The check icon shows ischecked through the view's selected state rather than a
			// separate image.
			viewHodler.iv_ischecked.setSelected(users.get(position).ischecked);

			viewHodler.ll_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the flag on the shared users entry and then invalidates the adapter so
					// every row redraws with the new check state.
					if (users.get(position).ischecked) {
						users.get(position).ischecked = false;
					} else {
						users.get(position).ischecked = true;
					}
					adapter.notifyDataSetInvalidated();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onReloadClick() {
		// Runs the member request again after the user taps reload on the error state.
		getData();
	}

	class ViewHodler {
		public CircleImageView civ_head;
		public TextView tv_child_name;
		public TextView tv_type;
		public ImageView iv_ischecked;
		public LinearLayout ll_child;
	}

}
