/*
 * Shows the users the server says can be assigned for the stored project group, lets the user tick
 * any number of them, and hands the ticked ones back to the calling screen. onCreate reads
 * pageType and the earlier picks from the intent, then requests the users. The response is
 * filtered by user type according to pageType, and earlier picks are pre-flagged by matching
 * user_id. Taps flip the isSelect flag on the shared list that the adapter draws. The right title
 * button collects the flagged users and returns them with RESULT_OK under "selectList".
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FhysOpereateUserResult;
import com.mellania.ejianli.bean.FhysOpereateUserResult.User;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * 选择任务参与人
 * 
 */
public class SelectTaskOperatePersonActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Chooses which user types are kept: 2 keeps type 4, 3 keeps types 2 or 3, and any other value
	 * keeps types 1, 7 or 8.
	 */
	private int pageType = 0;
	/**
	 * Null when the caller sends no such extra; isUserExist treats null the same as an empty list.
	 */
	private List<User> allreadyExsitList;// 之前已经选中的人员
	private MyAdapter adapter;
	/**
	 * Shared by the response handler, the click listener and the adapter, which is built on this
	 * same list, so flipping isSelect on an element changes the row drawn after
	 * notifyDataSetChanged.
	 */
	private List<User> list = new ArrayList<User>();

	/**
	 * The order of steps matters: fetchIntent must run before getData because the response filter
	 * reads pageType and allreadyExsitList, and bindViews must run before bindListeners because
	 * the listener is attached to lv.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		pageType = intent.getIntExtra("pageType", 0);
		// Unchecked cast, so the caller must put a Serializable List of User under this key.
		allreadyExsitList = (List<User>) intent
				.getSerializableExtra("allreadyExsitList");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position indexes list directly, which holds because list is exactly the
				// adapter's data; each tap flips only that row, so several rows can be selected.
				list.get(position).isSelect = !list.get(position).isSelect;
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Reached from the right title button, whose text is set only once a non-empty list has
	 * loaded; with three rows where the first and third are flagged, selectList holds those two in
	 * list order.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();

		List<User> selectList = new ArrayList<User>();

		for (int i = 0; i < list.size(); i++) {
			User operateUser = list.get(i);
			if (operateUser.isSelect) {
				selectList.add(operateUser);
			}
		}
		// With nothing flagged the screen stays open and only shows a toast, so the caller
		// receives RESULT_OK only with a non-empty list.
		if (selectList.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("selectList", (Serializable) selectList);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtils.shortgmsg(context, "当前没有选中任何人员");
		}
	}

	private void initDatas() {

		setBaseTitle("选择人员");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	/**
	 * The token and project group id come from SpUtils and are null if never stored; the id is
	 * sent both as a path segment and as a query parameter.
	 */
	private void getData() {
		loadStart();
		String token = SpUtils.getInstance(context).get("token", null);
		String project_group_id = SpUtils.getInstance(context).get("project_group_id",
				null);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id",
				project_group_id);

		String url = ConstantUtils.getIndividualTaskCanAssignUsers + '/'
				+ project_group_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG)
								.show();
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The loading state is cleared first; the branches below then switch to
						// the no-data or no-network view as needed.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							String result = arg0.result;
							Log.i("Monthly_result", result);
							// errcode is compared as a string, and any value other than "200" is
							// handled like a network failure.
							if (str.equals("200")) {
								Gson gson = new Gson();
								// The payload is the "msg" string, parsed a second time into
								// FhysOpereateUserResult.
								FhysOpereateUserResult userResult = JsonUtils
										.ToGson(msg,
												FhysOpereateUserResult.class);
								if (userResult.taskCanAssignUsers != null
										&& userResult.taskCanAssignUsers.size() > 0) {
									// Clearing before refilling keeps a reload from appending the
									// same users twice.
									if (list != null) {
										list.clear();
									}
									for (User user : userResult.taskCanAssignUsers) {
										// Pre-flagging happens before the type filter, so an
										// earlier pick whose type is filtered out is flagged but
										// never shown or returned.
										if (isUserExist(user, allreadyExsitList)) {
											user.isSelect = true;
										}

										// Example: with pageType 3, a user of type 2 is added,
										// while a type 4 user is skipped by continue before the
										// general rule is reached.
										if (pageType == 2) {
											if (user.type == 4) {
												list.add(user);
											}
											continue;
										}
										if (pageType == 3) {
											if ((user.type == 2)
													|| (user.type == 3)) {
												list.add(user);
											}
											continue;
										}

										// 其他
										if ((user.type == 1)
												|| (user.type == 7)
												|| (user.type == 8)) {
											list.add(user);
										}

									}
								}
								// A new adapter is built on each successful load, so a reload
								// rebinds the list view and the confirm button.
								if (list != null && list.size() > 0) {
									adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
									setRight1Text("确定");
								} else {
									loadNoData();
								}

							} else {
								Toast.makeText(context, "网络访问异常，请连接网络",
										Toast.LENGTH_LONG).show();
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "网络访问异常，请连接网络",
									Toast.LENGTH_LONG).show();
							loadNonet();
						}

					}
				});

	}

	/**
	 * Linear search that compares user_id with equals and returns false for a null or empty list;
	 * an element with a null user_id throws NullPointerException.
	 */
	private boolean isUserExist(User user, List<User> userList) {
		boolean isExsit = false;

		if (userList != null && userList.size() > 0) {
			for (User operateUser : userList) {
				if (operateUser.user_id.equals(user.user_id)) {
					isExsit = true;
					break;
				}
			}

		}

		return isExsit;
	}

	/**
	 * Retrying from the no-network view re-runs the whole request and filter.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Draws each user row with avatar, name, title, unit and a selection icon, reusing row views
	 * through a ViewHolder kept in the view tag.
	 */
	private class MyAdapter extends BaseListAdapter<User> {
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context, List<User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			// The same placeholder is shown while an avatar loads and when loading it fails.
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row, so it is inflated once and its child views are
			// cached in the tag; recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_measure_select_operate, null);
				holder.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_head_item_measure_select_operate);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_select_operate);
				holder.tv_positon = (TextView) convertView
						.findViewById(R.id.tv_positon_item_measure_select_operate);
				holder.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company_item_measure_select_operate);
				holder.iv_isselect = (ImageView) convertView
						.findViewById(R.id.iv_isselect_item_measure_select_operate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			User item = list.get(position);
			bitmapUtils.display(holder.civ_head, item.user_pic);
			holder.tv_name.setText(item.name);
			holder.tv_positon.setText(item.title);
			holder.tv_company.setText(item.unitName);
			// The icon is set on every bind so a recycled row never keeps the previous user's
			// selection state.
			if (item.isSelect) {
				holder.iv_isselect
						.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				holder.iv_isselect
						.setBackgroundResource(R.drawable.pic_selector_normal);
			}
			return convertView;
		}

		class ViewHolder {
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_positon;
			private TextView tv_company;
			private ImageView iv_isselect;
		}

	}
}
