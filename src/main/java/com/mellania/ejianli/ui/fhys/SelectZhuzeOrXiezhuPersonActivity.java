/*
 * Lets the user choose either one main responsible person or several assisting people, depending
 * on the "isXiezhuren" extra, from the server's assignable-user list for the stored project group.
 * The intent also carries the caller's current main and assistant lists, and the fetched users are
 * pre-flagged from whichever list matches the mode. Main mode allows one pick at most, while
 * assistant mode allows many. On confirm, both lists go back with RESULT_OK after overlap between
 * them is resolved, so one person does not end up as both the main person and an assistant.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONObject;

/**
 * 选择主责人或者协办人
 * 
 */
public class SelectZhuzeOrXiezhuPersonActivity extends BaseActivity {

	private ListView lv;

	/**
	 * The caller's current main person list; when assistants are confirmed only its first element
	 * is compared.
	 */
	private List<User> zhuzerenList;
	/**
	 * The caller's current assistant list; in main mode it is edited in place to drop the newly
	 * chosen main person before being returned.
	 */
	private List<User> xiezhurenList;

	private List<User> list = new ArrayList<User>();

	private MyAdapter adapter;
	/**
	 * False selects main mode, with single choice; true selects assistant mode, with multiple
	 * choice.
	 */
	private boolean isXiezhuren = false;

	/**
	 * fetchIntent must run before initDatas and getData, since both branch on isXiezhuren and the
	 * pre-flagging reads the passed lists.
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
		isXiezhuren = intent.getBooleanExtra("isXiezhuren", false);
		zhuzerenList = (List<User>) intent
				.getSerializableExtra("zhuzerenList");
		xiezhurenList = (List<User>) intent
				.getSerializableExtra("xiezhurenList");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// In main mode, tapping the selected row clears every row, so zero picks are
				// possible; tapping another row selects only it. Example: with rows A, B, C and B
				// selected, tapping C leaves only C selected, and tapping C again leaves none.
				User operateUser = list.get(position);
				if (isXiezhuren) {
					operateUser.isSelect = !operateUser.isSelect;
				} else {

					if (operateUser.isSelect) {
						for (User user : list) {
							user.isSelect = false;
						}
					} else {
						for (int i = 0; i < list.size(); i++) {
							User user = list.get(i);
							if (i == position) {
								user.isSelect = true;
							} else {
								user.isSelect = false;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Builds the result for the current mode; with nothing picked it shows a toast and stays open.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<User> zhuzerenSelecList = new ArrayList<User>();
		List<User> xiezuorenSelecList = new ArrayList<User>();
		if (isXiezhuren) {
			// 协作人
			for (User user : list) {
				if (user.isSelect) {
					xiezuorenSelecList.add(user);
				}
			}

			if (xiezuorenSelecList.size() > 0) {
				Intent intent = new Intent();
				// Example: the main person is X and the chosen assistants include X, so
				// zhuzerenList becomes null and the caller receives null under "zhuzerenList".
				if (zhuzerenList != null && zhuzerenList.size() > 0) {
					User zhuUser = zhuzerenList.get(0);
					if (isUserExist(zhuUser, xiezuorenSelecList)) {
						zhuzerenList = null;
					}
				}
				// Without overlap the caller's main list is passed back unchanged, and it may be
				// null if none was supplied.
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
				intent.putExtra("xiezhurenList",
						(Serializable) xiezuorenSelecList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "请选择协作人", 2000).show();
			}

		} else {
			// 主责人
			for (User user : list) {
				if (user.isSelect) {
					zhuzerenSelecList.add(user);
				}
			}

			// 主责人同时在协助人中时，从协助人中移除
			if (xiezhurenList != null && xiezhurenList.size() > 0) {
				if (zhuzerenSelecList.size() > 0) {
					User zuzeUser = zhuzerenSelecList.get(0);
					// Stepping i back after remove keeps the index on the element that shifted
					// into slot i, so repeated entries are all removed; [A, X, X, B] with X chosen
					// becomes [A, B].
					for (int i = 0; i < xiezhurenList.size(); i++) {
						User xieuser = xiezhurenList.get(i);
						if (zuzeUser.user_id.equals(xieuser.user_id)) {
							xiezhurenList.remove(i);
							i -= 1;
						}
					}
				}
			}

			if (zhuzerenSelecList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("zhuzerenList",
						(Serializable) zhuzerenSelecList);
				// Returned as received apart from the removal above, so it is null if the caller
				// passed no assistants.
				intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "请选择协作人", 2000).show();
			}
		}

	}

	private void initDatas() {
		if (isXiezhuren) {
			setBaseTitle("选择协助人");
		} else {
			setBaseTitle("选择主责人");
		}
		// The confirm button is shown before data arrives, so it can be pressed on an empty list
		// and then only produces the toast.
		setRight1Text("确定");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void getData() {
		loadStart();
		String token = SpUtils.getInstance(context).get("token", null);
		String project_group_id = SpUtils.getInstance(context).get(
				"project_group_id", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);

		String url = ConstantUtils.getIndividualTaskCanAssignUsers + '/'
				+ project_group_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "网络连接异常，请检查网络连接", 2000).show();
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
								FhysOpereateUserResult userResult = JsonUtils
										.ToGson(msg,
												FhysOpereateUserResult.class);
								if (userResult.taskCanAssignUsers != null
										&& userResult.taskCanAssignUsers
												.size() > 0) {
									// Cleared before refilling so a reload does not add the same
									// users twice.
									if (list != null) {
										list.clear();
									}
									// No type filtering here: every returned user is listed in
									// both modes.
									if ((userResult.taskCanAssignUsers != null)
											&& (userResult.taskCanAssignUsers
													.size() > 0)) {
										for (User user : userResult.taskCanAssignUsers) {
											list.add(user);
										}
									}
									// Only the list matching the mode is used for pre-flagging, so
									// in assistant mode the current main person is not shown as
									// selected.
									if (isXiezhuren) {
										if (list != null && list.size() > 0) {
											for (User user : list) {
												if (isUserExist(user,
														xiezhurenList)) {
													user.isSelect = true;
												}
											}

										}
									} else {

										if (list != null && list.size() > 0) {
											for (User user : list) {
												if (isUserExist(user,
														zhuzerenList)) {
													user.isSelect = true;
												}
											}
										}
									}
									adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
								}else{
									loadNoData();
								}

							} else {
								Toast.makeText(context, "网络连接异常，请检查网络连接",
										2000).show();
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "网络连接异常，请检查网络连接",
									2000).show();
							loadNonet();
						}

					}
				});

	}

	/**
	 * Same matching rule as the other selection screen: equality on user_id, and false for a null
	 * or empty list.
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
	 * Retrying re-runs the request and re-applies pre-flagging from the lists passed in,
	 * discarding taps made before the reload.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Row rendering identical to the other selection screen; the selection icon reflects isSelect
	 * on every bind.
	 */
	private class MyAdapter extends BaseListAdapter<User> {
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context, List<User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
