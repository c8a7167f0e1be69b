/*
 * Picks either one main responsible person or several assistants from the current project group's
 * members, chosen by the intent flag isXiezhuren, and returns the result to the caller.
 * fetchIntent must run before initDatas and getData, because the title and which members are
 * preselected depend on the flag and on the lists passed in. getData loads the members, drops
 * those with member_type 0 and preselects by user_id; taps then toggle isSelect on the shared list
 * that the adapter draws. On confirm the selection goes back through setResult, with any person
 * appearing in both roles removed from the role not being edited.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MemberMangeResult;
import com.mellania.ejianli.bean.MemberMangeResult.User;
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

/***
 * 选择主责人或协助人的页面
 */
public class MeasureSelectTaskOperatePersonActivity extends BaseActivity {
	private ListView lv;
	private ProgressBar pb;
	// 数据源
	private List<User> list = new ArrayList<MemberMangeResult.User>();
	/**
	 * Created anew on each successful load; the click listener calls notifyDataSetChanged on it
	 * after changing isSelect in place.
	 */
	private MyAdapter adapter;
	private boolean isXiezhuren = false;//是否为选择协助人

	/**
	 * Read from the intent and null if the caller passed none; only its first element is treated
	 * as the main person.
	 */
	private List<User> zhuzerenList;// 主责人集合

	/**
	 * In main-person mode, entries matching the chosen person are removed from this same list,
	 * which is then returned.
	 */
	private List<User> xiezhuorenList;// 协助人集合


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Unchecked casts: the caller must put each list as a Serializable List of User, or the
		// cast fails when the value is not a List.
		zhuzerenList = (List<User>) intent.getSerializableExtra("zhuzerenList");
		xiezhuorenList = (List<User>) intent.getSerializableExtra("xiezhuorenList");
	}


	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes list directly, because the adapter was built over this same
				// list object.
				User user = list.get(position);
				if (isXiezhuren) {// 如果这个跳转是协作分配
					user.isSelect = !user.isSelect;
				} else {// 主责人分配
					// Example in main mode with A selected: tapping B selects B and clears A,
					// while tapping A again clears everyone, so confirming with zero selected is
					// possible and gets the prompt below.
					if (user.isSelect) {// 再次点击已选中的人则全部取消选中
						for (User operateUser : list) {
							operateUser.isSelect = false;
						}
					} else {// 只选中点击的这一项
						for (int i = 0; i < list.size(); i++) {
							User operateUser = list.get(i);
							if (i == position) {
								operateUser.isSelect = true;
							} else {
								operateUser.isSelect = false;
							}
						}
					}

				}

				// Needed because only fields of existing items changed, and the ListView would
				// otherwise keep showing the old check marks.
				adapter.notifyDataSetChanged();// 刷新数据
			}
		});
	}

	/**
	 * 点击"确定"按钮保存数据
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<User> zhuzerenSelecList = new ArrayList<User>();
		List<User> xiezuorenSelecList = new ArrayList<User>();

		if (isXiezhuren) {// 选择协作人
			for (User operateUser : list) {
				if (operateUser.isSelect) {// 如果这个人被选中了
					xiezuorenSelecList.add(operateUser);// 加入协助人集合中
				}
			}

			// Assistant mode requires at least one choice; otherwise a toast is shown and the page
			// stays open.
			if (xiezuorenSelecList.size() > 0) {

				// 先判断主责人中是否有协助人中的人并从主责人中剔除
				Intent intent = new Intent();

				if (zhuzerenList != null && zhuzerenList.size() > 0) {
					// 主责人只有一个
					User zhuzerenUser = zhuzerenList.get(0);
					// 判断主责人是否在协助人中有选中
					boolean isExsit = isUserExist(zhuzerenUser, xiezuorenSelecList);
					// Example: main person U1 with assistants U1 and U2 selected makes
					// zhuzerenList null, so the result carries a null main list and assistants
					// [U1, U2].
					if (isExsit) {// 协助人中包含主责人,将主责人的这一项删除
						zhuzerenList = null;
					}
				}

				intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
				intent.putExtra("xiezhuorenList", (Serializable) xiezuorenSelecList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "请选择协作人", 2000).show();
			}
		} else {// 选择主责人

			for (User operateUser : list) {
				if (operateUser.isSelect) {// 如果这个人被选中了
					zhuzerenSelecList.add(operateUser);// 加入主责人集合中
				}
			}
			if (xiezhuorenList != null && xiezhuorenList.size() > 0) {// 先判断协助人中是否存在主责人的人并从协助人中剔除

				if (zhuzerenSelecList.size() > 0) {
					// 主责人只有一个
					User zhuzerenUser = zhuzerenSelecList.get(0);

					// The i-- after remove keeps the index on the element that shifted into slot
					// i, so back-to-back matches are all removed; [U1, U1, U2] with main U1
					// becomes [U2].
					for (int i = 0; i < xiezhuorenList.size(); i++) {
						User xiezhurenUser = xiezhuorenList.get(i);
						if (zhuzerenUser.user_id.equals(xiezhurenUser.user_id)) {// 移除
							xiezhuorenList.remove(i);
							i--;
						}
					}
				}
			}

			// Both lists are returned even when the assistant list was not changed, so the caller
			// always gets the current pair.
			if (zhuzerenSelecList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenSelecList);
				intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(context, "请选择主责人", 2000).show();
			}
		}
	}

	private void initDatas() {

		if (isXiezhuren) {// 选择协作人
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

	/**
	 * 获取可选择的成员数据
	 */
	private void getData() {
		loadStart();// 开始加载数据

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// The saved token goes in the Authorization header of the request.
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
		// The URL is the members endpoint followed by the saved project_group_id and a fixed
		// trailing segment 11; an empty project id still sends the request.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureMembers + "/" + projectId + "/"
				+ 11, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String arg1) {
				Toast.makeText(context, "网络连接异常，请检查网络连接", 2000).show();
				// A failed request shows the no-network state, whose reload action calls
				// onReloadClick.
				loadNonet();// 没有网络
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// This runs before parsing. If parsing throws, the exception is printed and the
				// error state with reload is shown.
				loadSuccess();// 成功请求到数据

				try {
					// The body is a JSON object whose msg field is itself a JSON string, which
					// Gson then maps to MemberMangeResult.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");// 返回状态码
					String msg = jsonObject.getString("msg");// 返回数据

					// Any errcode other than "200" is handled like a network failure.
					if (errcode.equals("200")) {
						MemberMangeResult memberMangeResult = JsonUtils.ToGson(msg, MemberMangeResult.class);

						// With no users, loadNoData runs and the previous list and adapter stay as
						// they were.
						if (memberMangeResult.users != null && memberMangeResult.users.size() > 0) {

							// 刷新数据
							if (list != null) {
								// Cleared before refilling so a reload does not append duplicates.
								list.clear();// 清空之前的数据
							}

							if (memberMangeResult.users != null && memberMangeResult.users.size() > 0) {
								for (User user : memberMangeResult.users) {
									// 排除member_type为0的成员
									if (user.member_type != 0) {
										list.add(user);
									}
								}
							}

							// 判断那些人是被选中的
							if (isXiezhuren) {
								for (User user : list) {
									boolean isExsit = isUserExist(user, xiezhuorenList);
									if (isExsit) {
										user.isSelect = true;
									}
								}
							} else {
								for (User user : list) {
									boolean isExsit = isUserExist(user, zhuzerenList);
									if (isExsit) {
										user.isSelect = true;
									}
								}
							}

							// 新建一个适配器
							adapter = new MyAdapter(context, list);
							// 把数据设置给listview
							lv.setAdapter(adapter);
						} else {
							loadNoData();
						}
					} else {
						Toast.makeText(context, "网络连接异常，请检查网络连接", 2000).show();
						loadNonet();// 没有网络
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "网络连接异常，请检查网络连接", 2000).show();
					loadNonet();// 没有网络
				}
			}
		});
	}

	/**
	 * 判断此user在userList中是否存在
	 */
	private boolean isUserExist(User user, List<User> userList) {
		boolean isExsit = false;// 默认userList中是否包含user
		// Linear scan by user_id; a null or empty list gives false, so nothing is preselected when
		// the caller passed no list.
		if (userList != null && userList.size() > 0) {
			for (User compareUser : userList) {
				if (compareUser.user_id.equals(user.user_id)) {
					isExsit = true;
					break;
				}
			}
		}
		return isExsit;
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload repeats the whole request, which clears and refills the list on success.
		getData();
	}

	/**
	 * listview数据的适配器
	 */
	private class MyAdapter extends BaseListAdapter<User> {
		/**
		 * One loader per adapter, configured once with the same placeholder for loading and
		 * failure.
		 */
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context, List<User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			// 设置默认加载图片
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			// 设置默认加载失败图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses recycled rows through the tag, so finding the child views happens only once
			// per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_measure_select_operate, null);
				viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_select_operate);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_select_operate);
				viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_select_operate);
				viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_select_operate);
				viewHolder.iv_isselect = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_select_operate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			User user = list.get(position);

			// Loads user_pic into the avatar, showing the configured placeholder while loading or
			// if loading fails.
			bitmapUtils.display(viewHolder.civ_head, user.user_pic);
			viewHolder.tv_name.setText(user.name);
			viewHolder.tv_positon.setText(user.title);
			viewHolder.tv_company.setText(user.unit_name);

			// Both branches set the background, because a recycled row keeps the mark left by its
			// previous user.
			if (user.isSelect) {
				viewHolder.iv_isselect.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				viewHolder.iv_isselect.setBackgroundResource(R.drawable.pic_selector_normal);
			}

			return convertView;
		}

		class ViewHolder {
			private CircleImageView civ_head;
			private TextView tv_name, tv_positon, tv_company;
			private ImageView iv_isselect;
		}
	}
}
