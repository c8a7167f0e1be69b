/*
 * Lets the user pick people on a project group for one of two roles and returns the choice to the
 * caller: a main responsible person (single choice) or assistants (multiple choice). fetchIntent
 * reads the mode flag and the two lists already chosen. getData loads the group's users over HTTP
 * with the stored token, flattens them into list, and pre-marks the users already chosen for the
 * current mode. Taps flip each Users.isSelect flag, which MyAdapter draws. onRight1Click collects
 * the marked users, settles any overlap between the two roles, and finishes with RESULT_OK,
 * carrying both lists under zhuzerenList and xiezhuorenList.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.AssignUserInfo;
import com.mellania.ejianli.bean.AssignUserInfo.Msg;
import com.mellania.ejianli.bean.AssignUserInfo.Msg.AssignUser.Users;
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
 * 添加主责人/协助人 页面获取人员列表信息
 * 
 */
public class AddPeopleListActivity extends BaseActivity {

	/**
	 * Holds the last parsed response and is replaced on every successful load.
	 */
	private AssignUserInfo assignUserInfo;
	private String url;
	private String project_group_id;
	private MyAdapter myadapter;
	private ListView lv;
	private ProgressBar pb;
	private String unit_name;

	/**
	 * Flat list of every user from all AssignUser groups, shared by the click listener, the
	 * adapter and onRight1Click; each row's selection lives in its Users.isSelect field.
	 */
	private List<Users> list = new ArrayList<Users>();
	/**
	 * True means assistant mode (multiple choice) and false means main-person mode (single
	 * choice); only fetchIntent sets it.
	 */
	private boolean isXiezhuren = false;
	/**
	 * Lists already chosen, handed in by the caller; they decide which rows start marked and are
	 * sent back, possibly changed, in the result.
	 */
	private List<Msg.AssignUser.Users> zhuzerenList;
	private List<Msg.AssignUser.Users> xiezhuorenList;
	private int com_acceptance_id;

	private List<AssignUserInfo.Msg.AssignUser> list1 = new ArrayList<AssignUserInfo.Msg.AssignUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// fetchIntent must run first, because initDatas reads isXiezhuren for the title and
		// getData needs url.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		project_group_id = extras.getString("project_group_id");
		String flag = extras.getString("flag");
		// A switch on a String throws NullPointerException when the flag extra is absent, so
		// callers must pass it; any other value leaves both lists null and the screen in
		// main-person mode.
		switch (flag) {
		case "isxiezhuren":
			zhuzerenList = (List<Msg.AssignUser.Users>) intent
					.getSerializableExtra("zhuzerenList");
			xiezhuorenList = (List<Msg.AssignUser.Users>) intent
					.getSerializableExtra("xiezhuorenList");
			isXiezhuren = true;
			break;
		case "iszhuzeren":
			zhuzerenList = (List<Msg.AssignUser.Users>) intent
					.getSerializableExtra("zhuzerenList");
			xiezhuorenList = (List<Msg.AssignUser.Users>) intent
					.getSerializableExtra("xiezhuorenList");
			isXiezhuren = false;
			break;
		default:
			break;
		}
		// The request path is the assign-user endpoint followed by the project group id.
		url = ConstantUtils.getAssignUser + "/" + project_group_id;
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Users operateUser = list.get(position);
				// Assistant mode toggles only the tapped row, e.g. rows [F,T,F] with a tap on row
				// 0 become [T,T,F].
				if (isXiezhuren) {// 当处理人是协助人的时候，单选多选，多选
					if (operateUser.isSelect) {
						operateUser.isSelect = false;
					} else {
						operateUser.isSelect = true;
					}
				} else {// 当处理人是主责人的时候，多选单选，单选
					if (operateUser.isSelect) {
						for (Users operateUser2 : list) {
							operateUser2.isSelect = false;
						}
					} else {
						for (int i = 0; i < list.size(); i++) {
							Users operateUser1 = list.get(i);
							if (i == position) {
								operateUser1.isSelect = true;
							} else {
								operateUser1.isSelect = false;
							}
						}
					}
				}
				// The adapter reads isSelect on each redraw, so it must be notified after flags
				// change.
				myadapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<Users> zhuzerenSelecList = new ArrayList<Users>();// 主责人选择的人
		List<Users> xiezuorenSelecList = new ArrayList<Users>();// 协作人选择的人
		if (isXiezhuren) {// 协作人
			for (Users operateUser : list) {
				if (operateUser.isSelect == true) {
					xiezuorenSelecList.add(operateUser);
				}
			}
			if (xiezuorenSelecList.size() > 0) {
				Intent intent = new Intent();
				// 当主责人列表和协作人列表有出现冲突的时候，以协作人为准,保留协作人，把主责人删去
				if (zhuzerenList != null && zhuzerenList.size() > 0) {
					Msg.AssignUser.Users zhuzerenUser = zhuzerenList.get(0);
					boolean isConflict = isUserExist(zhuzerenUser,
							xiezuorenSelecList);
					if (isConflict) {
						// 如果为true，則代表負責人hi協助人界面都存在了，根據優先級原則，負責人咋該被刪除
						zhuzerenList = null;
					}
				}
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
				intent.putExtra("xiezhuorenList",
						(Serializable) xiezuorenSelecList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "请选择协作人", Toast.LENGTH_SHORT).show();
			}
		} else {// 主责人
			for (Users operateUser : list) {
				if (operateUser.isSelect == true) {
					zhuzerenSelecList.add(operateUser);
				}
			}
			// 主责人列表和协助人列表出现冲突的时候，以主责人为准，把重复人员添删去 反向删除集合中的数据
			if (xiezhuorenList != null && xiezhuorenList.size() > 0
					&& zhuzerenSelecList.size() > 0) {
				Msg.AssignUser.Users zhuzerenUser = zhuzerenSelecList.get(0);
				for (int i = 0; i < xiezhuorenList.size(); i++) {
					Msg.AssignUser.Users xiezhurenUser = xiezhuorenList.get(i);
					if (zhuzerenUser.getUser_id() == xiezhurenUser.getUser_id()) {
						xiezhuorenList.remove(i);
						// Stepping back keeps the next element after a removal: for [A,B,A] with
						// main A, index 0 removes A to give [B,A], index 0 checks B, index 1
						// removes A, and [B] is left.
						i--;
					}
				}
			}
			// With nothing marked, a toast is shown and the screen stays open; the assistant list
			// is only trimmed when a main person is chosen.
			if (zhuzerenSelecList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenSelecList);
				intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "请选择完再走", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initDatas() {
		if (isXiezhuren) {
			setBaseTitle("选择协助人");
		} else {
			setBaseTitle("选择主责人");
		}
		setRight1Text("确定");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
		pb = (ProgressBar) findViewById(R.id.pb_base_listview);
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		// The token comes from SpUtils and is sent as the Authorization header.
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token",
				null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(
							HttpException error,
							String msg) {
						Toast.makeText(context,
								"网络连接异常，请检查网络连接",Toast.LENGTH_SHORT).show();
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// The success state is shown before parsing, so a later exception only
						// prints its trace and the loading state is not changed again.
						loadSuccess();

						try {
							JSONObject json = new JSONObject(result.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// A body errcode other than "200" is treated like a network failure.
							if (errcode.equals("200")) {
								assignUserInfo = new AssignUserInfo();
								assignUserInfo = JsonUtils.ToGson(
										result.result,
										AssignUserInfo.class);
								Log.i("Info", result.result + "");
								if (assignUserInfo.getMsg().getAssignUser() != null
										&& assignUserInfo.getMsg()
												.getAssignUser().size() > 0) {
									// All groups are merged into one list, e.g. groups of 2 and 3
									// users give 5 rows.
									if (list != null) {
										list.clear();
										for (int i = 0; i < assignUserInfo
												.getMsg().getAssignUser().size(); i++) {
											list.addAll(assignUserInfo.getMsg()
													.getAssignUser().get(i)
													.getUsers());
										}
									}

									// Users already in the list for the current mode start marked,
									// matched by user_id through isUserExist.
									if (isXiezhuren) {
										for (Users user : list) {
											boolean isSelect = isUserExist(user,
													xiezhuorenList);
											if (isSelect) {
												user.isSelect = true;
											}
										}
									} else {
										for (Users user : list) {
											boolean isSelect = isUserExist(user,
													zhuzerenList);
											if (isSelect) {
												user.isSelect = true;
											}
										}
									}
									// A new adapter is built on each successful load, so the click
									// listener's myadapter is only set after the first success.
									myadapter = new MyAdapter(context, list);
									lv.setAdapter(myadapter);
								} else {
									// An empty or missing group list shows the no-data state.
									loadNoData();
								}
							} else {
								Toast.makeText(context, "网络连接异常，请检查网络连接",Toast.LENGTH_SHORT).show();
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 判断某个人是否出现在了主责人列表和协助人列表中
	 * 
	 * @param userList 要查找的人员列表
	 */
	private boolean isUserExist(Users user, List<Users> userList) {
		boolean isExsit = false;
		if (userList != null && userList.size() > 0) {
			for (Users users2 : userList) {
				if (users2.getUser_id() == user.getUser_id()) {
					isExsit = true;
					return isExsit;
				}
			}
		}
		return isExsit;
	}

	/**
	 * Draws one row per Users entry, with the pepple drawable shown while a photo loads and when
	 * it fails.
	 */
	private class MyAdapter extends BaseListAdapter {
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context, List list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag instead of searching the
			// layout again.
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_measure_select_operate, null);
				viewHolder.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_head_item_measure_select_operate);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_select_operate);
				viewHolder.tv_positon = (TextView) convertView
						.findViewById(R.id.tv_positon_item_measure_select_operate);
				viewHolder.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company_item_measure_select_operate);
				viewHolder.iv_isselect = (ImageView) convertView
						.findViewById(R.id.iv_isselect_item_measure_select_operate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Users user = (Users) list.get(position);
			bitmapUtils.display(viewHolder.civ_head,
					user.getUser_pic());
			viewHolder.tv_name.setText(user.getUser_name());
			viewHolder.tv_positon.setText(user.getUser_type());
			viewHolder.tv_company.setText(user.getUnit_name());
			// The selection icon is picked from isSelect on every bind, so recycled rows never
			// keep a stale mark.
			if (user.isSelect) {
				viewHolder.iv_isselect
						.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				viewHolder.iv_isselect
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

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retrying runs the same request again; getData clears list before refilling it.
		getData();
	}

}
