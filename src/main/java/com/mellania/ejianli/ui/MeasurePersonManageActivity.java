/*
 * Lists the members of the project group whose id is stored under "project_group_id", lets the
 * user change each member's member_type by swiping a row, and saves only the changes. getData
 * fetches the members and keeps their starting types in initMemberTypeList, index for index with
 * list. Row clicks change the User objects in that same list. The save action compares the two
 * lists and PUTs only the changed entries. The add button opens MeasureAddMemberActivity and
 * reloads the list when it returns RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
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
import org.json.JSONObject;

/**
 * 现场测量，添加人员成员
 */
public class MeasurePersonManageActivity extends BaseActivity {
	private SwipeListView slv;
	private ProgressBar pb;
	/**
	 * Holds the users from the last successful fetch; the adapter receives this same object, so
	 * row clicks change the entries that onRight1Click later reads.
	 */
	private List<MemberMangeResult.User> list;

	// 原始组织者权限表
	private List<Integer> initMemberTypeList = new ArrayList<Integer>();
	// 属性有改变的列表
	private List<Map<String, Integer>> changeMemberTypeList = new ArrayList<Map<String, Integer>>();

	/**
	 * Request code sent with startActivityForResult and matched again in onActivityResult.
	 */
	private int TO_ADD_MEMBER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_swipelistview);
		// Views are bound before getData runs, because its callbacks use slv and pb.
		bindViews();
		initDatas();
		getData();
	}

	private void initDatas() {
		setBaseTitle("小组人员管理");
		setRight1Text("保存");
		setRight2ResouceId(R.drawable.addtitlebar);
	}

	private void bindViews() {
		slv = (SwipeListView) findViewById(R.id.slv_base_swipelistview);
		pb = (ProgressBar) findViewById(R.id.pb_base_swipelistview);

	}

	/**
	 * Builds swipeable rows whose shown actions depend on member_type; its click handlers change
	 * the User in place and redraw the list.
	 */
	private class MyAdapter extends BaseListAdapter<MemberMangeResult.User> {
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context, List<User> list) {
			super(context, list);
			// Rows with no picture, or whose picture fails to load, show R.drawable.pepple.
			this.bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple); // 设置加载的loading图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple); // 设置加载失败的Failed图片
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// New rows join a left content view and a right action view in a SwipeItemLayout; the
			// holder is kept in the view's tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				View leftContentView = inflater.inflate(
						R.layout.item_measure_person_manage_left, null);
				View rightContentView = inflater.inflate(
						R.layout.item_measure_person_manage_right, null);
				convertView = new SwipeItemLayout(leftContentView,
						rightContentView, null, null);

				viewHolder.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_head_item_measure_person_manage_left);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_person_manage_left);
				viewHolder.tv_positon = (TextView) convertView
						.findViewById(R.id.tv_positon_item_measure_person_manage_left);
				viewHolder.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company_item_measure_person_manage_left);
				viewHolder.tv_quanxian_mark = (TextView) convertView
						.findViewById(R.id.tv_quanxian_mark_item_measure_person_manage_left);
				viewHolder.iv_quanxian_mark = (ImageView) convertView
						.findViewById(R.id.iv_quanxian_mark_item_measure_person_manage_left);

				viewHolder.ll_zuzhizhi_cancel = (LinearLayout) convertView
						.findViewById(R.id.ll_zuzhizhi_cancel_measure_person_right);
				viewHolder.ll_zuzhizhi_set = (LinearLayout) convertView
						.findViewById(R.id.ll_zuzhizhi_set_measure_person_right);
				viewHolder.ll_quanxian_cancel = (LinearLayout) convertView
						.findViewById(R.id.ll_quanxian_cancel_measure_person_right);
				viewHolder.ll_quanxian_open = (LinearLayout) convertView
						.findViewById(R.id.ll_quanxian_open_measure_person_right);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listeners below hold on to this row's user.
			final User user = list.get(position);
			// 加载头像
			bitmapUtils.display(viewHolder.civ_head, user.user_pic);
			// 设置名字
			viewHolder.tv_name.setText(user.name);
			// 设置职位
			viewHolder.tv_positon.setText(user.title);
			// 设置公司
			viewHolder.tv_company.setText(user.unit_name);

			// 判断权限
			if (user.member_type == 0) {// 没有权限
				// Type 0 shows the text mark, and offers the set and open actions.
				viewHolder.tv_quanxian_mark.setVisibility(View.VISIBLE);
				viewHolder.iv_quanxian_mark.setVisibility(View.GONE);
				viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
				viewHolder.ll_zuzhizhi_set.setVisibility(View.VISIBLE);
				viewHolder.ll_quanxian_cancel.setVisibility(View.GONE);
				viewHolder.ll_quanxian_open.setVisibility(View.VISIBLE);

			} else if (user.member_type == 1) {// 普通人员
				// Type 1 shows no mark, and offers the set and quanxian-cancel actions.
				viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
				viewHolder.iv_quanxian_mark.setVisibility(View.GONE);
				viewHolder.ll_zuzhizhi_cancel.setVisibility(View.GONE);
				viewHolder.ll_zuzhizhi_set.setVisibility(View.VISIBLE);
				viewHolder.ll_quanxian_cancel.setVisibility(View.VISIBLE);
				viewHolder.ll_quanxian_open.setVisibility(View.GONE);

			} else {// 组织者
				// Any other type shows the red star, and offers the zuzhizhi-cancel and
				// quanxian-cancel actions.
				viewHolder.tv_quanxian_mark.setVisibility(View.GONE);
				viewHolder.iv_quanxian_mark.setVisibility(View.VISIBLE);
				viewHolder.iv_quanxian_mark
						.setBackgroundResource(R.drawable.star_red);
				viewHolder.ll_zuzhizhi_cancel.setVisibility(View.VISIBLE);
				viewHolder.ll_zuzhizhi_set.setVisibility(View.GONE);
				viewHolder.ll_quanxian_cancel.setVisibility(View.VISIBLE);
				viewHolder.ll_quanxian_open.setVisibility(View.GONE);

			}

			// Every action changes only the local member_type (cancel→1, set→2, quanxian cancel→0,
			// open→1) and redraws; nothing is sent until save is pressed.
			viewHolder.ll_zuzhizhi_cancel
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							user.member_type = 1;
							MyAdapter.this.notifyDataSetChanged();
						}
					});
			viewHolder.ll_zuzhizhi_set
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							user.member_type = 2;
							MyAdapter.this.notifyDataSetChanged();
						}
					});
			viewHolder.ll_quanxian_cancel
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							user.member_type = 0;
							MyAdapter.this.notifyDataSetChanged();
						}
					});
			viewHolder.ll_quanxian_open
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							user.member_type = 1;
							MyAdapter.this.notifyDataSetChanged();
						}
					});

			return convertView;
		}

		/**
		 * One holder shared by the whole adapter; getItemView sets it again on each call before
		 * using it.
		 */
		private ViewHolder viewHolder;

		class ViewHolder {
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_positon;
			private TextView tv_company;

			private TextView tv_quanxian_mark;
			private ImageView iv_quanxian_mark;

			private LinearLayout ll_zuzhizhi_cancel;
			private LinearLayout ll_zuzhizhi_set;
			private LinearLayout ll_quanxian_cancel;
			private LinearLayout ll_quanxian_open;

		}
	}

	/**
	 * Builds changeMemberTypeList from the users whose type differs from its starting value; if
	 * none differ, only a toast is shown.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// 处理组织者权限修改
		changeMemberTypeList.clear();// 改为空

		int size = initMemberTypeList.size();
		if (initMemberTypeList == null || size <= 0) {
			// 数据有误
		} else {
			// Index i pairs the starting value with list's entry; for example, starting [1,2,0]
			// and current [2,2,1] give entries for index 0 (type 2) and index 2 (type 1).
			for (int i = 0; i < size; i++) {
				User user = list.get(i);// 新的用户属性
				int memberType = initMemberTypeList.get(i);
				// 判断对应的属性有没有改变
				if (memberType != user.member_type) {
					Map<String, Integer> map = new HashMap<String, Integer>();
					// user_id is a String in the bean, but the body sends it as an integer.
					map.put("member_user_id", Integer.parseInt(user.user_id));
					map.put("member_type", user.member_type);
					changeMemberTypeList.add(map);
				}

			}

		}
		// The list was cleared above, so pressing save twice never sends the same entries twice.
		if (changeMemberTypeList.size() > 0) {
			submitChange();
		} else {
			Toast.makeText(context, "当前权限没有改变", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();
		// The result is read in onActivityResult under TO_ADD_MEMBER.
		Intent intent = new Intent(context, MeasureAddMemberActivity.class);
		startActivityForResult(intent, TO_ADD_MEMBER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only when the add screen reports success; cancelling leaves the current
		// edits in place.
		if ((TO_ADD_MEMBER == requestCode) && (RESULT_OK == resultCode)) {
			getData();
		}
	}

	/**
	 * 提交修改
	 */
	private void submitChange() {
		// PUTs a JSON body {"project_group_id": id, "users": [{member_user_id, member_type}, ...]}
		// and closes the screen with RESULT_OK if errcode is "200".
		pb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		final String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);

		String projectId = SpUtils.getInstance(context).getString(
				"project_group_id", "");

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("project_group_id", projectId);
		// Gson serializes the list of maps as an array of objects.
		map.put("users", changeMemberTypeList);
		Gson gson = new Gson();
		try {
			// If the entity can't be built, the stack trace is printed and the request is still
			// sent, with no body set.
			StringEntity bodyEntity = new StringEntity(gson.toJson(map),
					"UTF-8");
			params.setBodyEntity(bodyEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();

		HttpMethod get_token_method = HttpMethod.PUT;

		httpUtils.send(get_token_method,
				ConstantUtils.updateActualMeasureMembers, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						pb.setVisibility(View.GONE);
						UtilLog.e("tag", "请求异常" + error + "--" + msg);
						Toast.makeText(context, "请求失败，请检查网络是否连接", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result);
						pb.setVisibility(View.GONE);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// errcode is compared as a String; any other value shows the server's
							// msg and keeps the screen open.
							if (errcode.equals("200")) {// 上传成功
								Toast.makeText(context, "修改成功",
										Toast.LENGTH_LONG).show();
								// Lets the calling screen know that membership was saved.
								setResult(RESULT_OK);
								finish();
							} else {
								pb.setVisibility(View.GONE);
								Toast.makeText(context, msg, Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "修改失败", Toast.LENGTH_LONG)
									.show();

						}
					}
				});

	}

	/**
	 * Fetches the group's members, sets list and the starting-type baseline, and attaches a new
	 * adapter; server or parse failures call loadNonet, and an empty users list calls loadNoData.
	 */
	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		final String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();

		HttpMethod get_token_method = HttpMethod.GET;
		String projectId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// The path is the base URL, then the project group id, then the fixed segment 11.
		httpUtils.send(get_token_method, ConstantUtils.getActualMeasureMembers
				+ "/" + projectId + "/11", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {// 获取成功
								// On success msg holds the member payload as a JSON string, which
								// is parsed a second time into MemberMangeResult.
								MemberMangeResult memberMemberResult = JsonUtils
										.ToGson(msg, MemberMangeResult.class);
								// 解析数据
								if (memberMemberResult.users != null
										&& memberMemberResult.users.size() > 0) {
									list = memberMemberResult.users;

									// The baseline is rebuilt after every reload, so edits made
									// before returning from the add screen are counted against the
									// new data.
									initMemberTypeList.clear();
									for (User user : list) {
										initMemberTypeList
												.add(user.member_type);
									}
									MyAdapter adapter = new MyAdapter(context,
											list);
									slv.setAdapter(adapter);
								} else {
									// The old list and baseline stay as they were when the reply
									// has no users.
									loadNoData();
								}
							} else {
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadNonet();

						}
					}
				});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Runs the same fetch again; it is the only call made after the base class handles the
		// click.
		getData();
	}
}
