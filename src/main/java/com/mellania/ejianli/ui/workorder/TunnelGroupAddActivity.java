/*
 * Loads the units and users of the current project group from the server and shows them as an
 * expandable list, units as groups and users as checkable rows. The user taps rows to mark people,
 * then presses the confirm title button; the selected ids are gathered and a naming dialog opens.
 * A valid name triggers two chained POSTs: one creates the group, and the returned group id is
 * used to add the members, after which the activity finishes with RESULT_OK. The parsed response
 * in requstResult is the shared state: the adapter reads it and flips its selection flags, and
 * onRight1Click collects them.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隧道组添加人员
 * 
 * 
 */

public class TunnelGroupAddActivity extends BaseActivity {

	/**
	 * List whose groups are units and whose children are those units' users.
	 */
	private ExpandableListView elv;
	/**
	 * Stays null until the first successful load; it then holds both the server data and each
	 * user's isSelect flag.
	 */
	private RequstResult requstResult;
	private TextView tv_no_data;
	/**
	 * Names of the other groups, passed in through the intent; when the extra is absent this is
	 * null and the name-conflict check is skipped.
	 */
	private ArrayList<String> otherGropNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and initDatas uses elv, so these
		// steps run in this order; the fetch itself happens in onResume, which follows onCreate.
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches only while no list has been loaded yet, so selections made before leaving are
		// kept when the user returns.
		if (requstResult == null) {
			getDatas();
		}
	}

	private void fetchIntent() {
		otherGropNameList = getIntent().getStringArrayListExtra("otherGropNameList");
	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data_base_expandable_listview);
	}

	private void initDatas() {
		setBaseTitle("创建小组");
		// Removes the default expand arrow, since getGroupView draws its own triangle icon.
		elv.setGroupIndicator(null);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Collects the user_id of every selected user across all units, skipping null lists; for
		// example, unit 1 with A selected and B not, plus unit 2 with C selected, gives [A, C].
		List<String> selectUserIdList = new ArrayList<String>();
		if (requstResult != null && requstResult.units != null) {
			for (RequstResult.Unit unit : requstResult.units) {
				if (unit.users != null) {
					for (RequstResult.Unit.User user : unit.users) {
						if (user.isSelect) {
							selectUserIdList.add(user.user_id);
						}
					}
				}
			}
		}
		// With nothing selected only a toast appears and no dialog opens.
		if (selectUserIdList.size() == 0) {
			ToastUtils.shortgmsg(context, "当前选中的人员为空");
		}else {
			showEditDialog(selectUserIdList);
		}
	}

	private void bindListeners() {

	}

	private void getDatas() {
		loadStart();
		RequestParams params = new RequestParams();
		// Sends the stored token as the Authorization header and the stored project group id (an
		// empty string if unset) as a query parameter.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// An expiry of 0 means each call goes to the network instead of reusing a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);// 过期时间 0:为不缓存
		params.addQueryStringParameter("projectGroupId", project_group_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanAddTeamUsers, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loaded state is shown before parsing; a malformed response then switches to
				// the error view.
				loadSuccess();
				try {
					// The reply is an envelope in which errcode is compared as the string "200"
					// and msg carries the payload as a JSON string; a missing key throws and lands
					// in the catch below.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						requstResult = JsonUtils.ToGson(msg, RequstResult.class);
						// An empty unit list shows the no-data view, but the adapter is still
						// attached with zero groups.
						if (requstResult.units == null || requstResult.units.size() <= 0) {
							loadNoData();
						}

						// The adapter is created only after requstResult is assigned, because it
						// reads that field directly and would fail on null.
						elv.setAdapter(new MyExpandableAdapter(context));
						// The confirm button gets its label only once data is present.
						setRight1Text("确定");
					} else {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

				} catch (Exception e) {
					// Any exception, parse errors included, ends in the network-error toast and
					// error view.
					e.printStackTrace();
					ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
					loadNonet();
				}

			}
		});
	}

	/**
	 * 小组命名的dialog
	 * 
	 * @param userIdLst
	 */
	public void showEditDialog(final List<String> userIdLst) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The EditText is set before show so the dialog window accepts soft-keyboard input;
		// setContentView later replaces this placeholder with the real layout.
		alertDialog.setView(new EditText(context));
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// Dialog width is the screen width minus 60dp; for example, a 1080px screen at density 3
		// gives 1080 − 180 = 900px.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		// The custom content is set after show, once the dialog window has been created.
		window.setContentView(R.layout.base_dialog_edit);
		final TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		final TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		final TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		et.setMinLines(1);
		tv_title.setText("请命名");
		tv_left_bt.setText("取消");
		tv_right_bt.setText("确定");
		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The name is trimmed first, so input made only of spaces counts as empty.
				if (StringUtil.isNullOrEmpty(et.getText().toString().trim())) {
					ToastUtils.shortgmsg(context, tv_title.getText().toString() + "小组命名不能为空");
				} else if (otherGropNameList != null && otherGropNameList.contains(et.getText().toString().trim())) {
					ToastUtils.shortgmsg(context, "当前命名与其他组的冲突");
				} else {
					alertDialog.dismiss();
					// The dialog closes before the requests start, and the selected ids are passed
					// on to the member step.
					addGroup(userIdLst, et.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * 添加小组
	 * 
	 * @param userIdLst
	 * @param bzmc
	 */
	private void addGroup(final List<String> userIdLst, String bzmc) {
		// The first of two steps: this request creates the group, and its onSuccess calls
		// addGroupMember with the new group id. Each step shows its own progress dialog and
		// dismisses it in both callbacks.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();

		// 添加小组名请求
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		// The body is JSON of the form {"bzmc": name, "projectGroupId": stored id}.
		map.put("bzmc", bzmc);

		String project_group_name = SpUtils.getInstance(context).getString("project_group_id", "");
		map.put("projectGroupId", project_group_name);

		Gson gson = new Gson();
		try {
			// UTF-8 is a standard Java charset, so this catch is not expected to run.
			StringEntity stringEntity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTunnelTeam, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// 响应码
					jsonObject.getString("errcode");
					// 响应信息
					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", msg);

					// Success here depends only on a non-empty bzid inside the msg JSON string; if
					// bzid is missing, the JSONException leads to the "添加小组异常" toast.
					JSONObject joMsg = new JSONObject(msg);
					String bzid = joMsg.getString("bzid");
					if (!StringUtil.isNullOrEmpty(bzid)) {
						ToastUtils.shortgmsg(context, "添加小组成功");
						// The activity stays open until the member request finishes.
						addGroupMember(userIdLst, bzid);
					} else {
						ToastUtils.shortgmsg(context, "添加小组失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "添加小组异常");
				}

			}
		});
	}

	/**
	 * 添加成员
	 * 
	 * @param userIdLst
	 * @param bzid
	 */
	private void addGroupMember(List<String> userIdLst, String bzid) {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();

		// 添加成员请求
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bzid", bzid);
		// Gson writes the id list as a JSON array, giving {"bzid": id, "userIds": ["a", "b"]}.
		map.put("userIds", userIdLst);

		Gson gson = new Gson();
		try {
			StringEntity stringEntity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTeamMembers, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// 响应码
					String errcode = jsonObject.getString("errcode");
					// 响应信息
					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", msg);
					// errcode is parsed as an integer here; 200 sets RESULT_OK and closes the
					// screen so the caller can react. Otherwise the server's msg is shown and the
					// activity stays open, although the group from the first step was already
					// created.
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "添加成功");

						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "添加成员异常");
				}

			}
		});
	}

	/**
	 * 数据
	 * 
	 * 
	 */

	private class RequstResult implements Serializable {
		/**
		 * Units of the response, mapped by Gson from matching JSON keys; this may be null when the
		 * key is absent.
		 */
		public List<Unit> units;

		public class Unit implements Serializable {
			public String unit_type_name;
			public String unit_id;
			public String unit_name;
			public List<User> users;

			public class User implements Serializable {
				public String user_pic;
				public String name;
				public String user_type_name;
				public String user_id;
				/**
				 * Local selection state that starts false; only a tap on the user's row flips it.
				 */
				public boolean isSelect = false;
			}
		}
	}

	/**
	 * Reads requstResult directly rather than holding a copy, so selection changes made in rows
	 * are what onRight1Click later collects.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Loads avatars asynchronously, showing the default image both while loading and when
			// loading fails.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// Returns 0 when the unit list is null or empty, so an empty response renders no
			// groups.
			return requstResult.units != null && requstResult.units.size() > 0 ? requstResult.units.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			RequstResult.Unit unit = requstResult.units.get(groupPosition);
			// A unit with a null user list shows no children.
			return unit.users != null && unit.users.size() > 0 ? unit.users.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return requstResult.units != null && requstResult.units.size() > 0 ? requstResult.units.get(groupPosition)
					: null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			RequstResult.Unit unit = requstResult.units.get(groupPosition);
			return unit.users != null && unit.users.size() > 0 ? unit.users.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderParent viewHolderParent;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				// Views are recycled, so the holder is built once per inflated row and reused
				// through the tag.
				convertView = inflater.inflate(R.layout.item_tunnel_group_member_add_group, null);
				viewHolderParent.iv_sanjiao = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
				viewHolderParent.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			RequstResult.Unit unit = requstResult.units.get(groupPosition);

			viewHolderParent.tv_unit_name.setText(unit.unit_name);
			// Chooses the expanded or collapsed triangle icon from the current group state on
			// every bind.
			if (isExpanded) {
				viewHolderParent.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
			} else {
				viewHolderParent.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, final ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_tunnel_group_member_add_child, null);
				viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				viewHolderChild.civ = (CircleImageView) convertView.findViewById(R.id.civ);
				viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolderChild.tv_level_name = (TextView) convertView.findViewById(R.id.tv_level_name);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// The user is looked up on every bind, and the click listener is replaced each time,
			// so a recycled row always toggles the user it currently shows.
			final RequstResult.Unit.User user = requstResult.units.get(groupPosition).users.get(childPosition);
			if (user.isSelect) {
				viewHolderChild.iv_select.setImageResource(R.drawable.check_true);
			} else {
				viewHolderChild.iv_select.setImageResource(R.drawable.check_false);
			}
			// user_pic is passed straight to BitmapUtils as the image source.
			bitmapUtils.display(viewHolderChild.civ, user.user_pic);
			viewHolderChild.tv_name.setText(user.name);
			viewHolderChild.tv_level_name.setText(user.user_type_name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/** 改变状态 **/
					user.isSelect = !user.isSelect;
					// Rebinding the visible rows redraws the check icon from the flipped flag.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// All rows report themselves as selectable; the selection toggle itself comes from the
			// row's click listener.
			return true;
		}

		/**
		 * Caches a group row's views so recycled rows skip findViewById.
		 */
		class ViewHolderParent {
			private TextView tv_unit_name;
			private ImageView iv_sanjiao;
		}

		/**
		 * Caches a user row's views, including the check icon that shows isSelect.
		 */
		class ViewHolderChild {
			private TextView tv_name;
			private TextView tv_level_name;
			private CircleImageView civ;
			private ImageView iv_select;
		}
	}

}
