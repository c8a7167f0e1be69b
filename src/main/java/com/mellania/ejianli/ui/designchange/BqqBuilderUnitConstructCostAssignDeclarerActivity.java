/*
 * Lets the user pick one person from the project group's units and submits that person as the
 * applicant for a task. onCreate reads the task id from the launching Intent, then getData fetches
 * users grouped by unit, stores the reply in projectUserResult and sets an expandable list adapter
 * that reads that same field. Tapping a person row rewrites the isSelect flags across all units so
 * that a single user id is marked. The right title button runs confirmAssign, which uses
 * checkLegal to copy the marked id into applicant and then sends a PUT; on a 200 reply the
 * activity returns RESULT_OK and closes.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.ProjectUserResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BqqBuilderUnitConstructCostAssignDeclarerActivity extends BaseActivity {

	/**
	 * Task id read from the Intent extra "bqq_task_id"; it is only used in the assignment body, so
	 * getData works without it.
	 */
	private String bqq_task_id;
	private ExpandableListView elv;
	/**
	 * Parsed server reply; it stays null until getData gets a 200, and the adapter and checkLegal
	 * both read it directly, so selection state lives in its User objects.
	 */
	private ProjectUserResult projectUserResult;
	private final int TO_SELECT_PERSON = 0;
	/**
	 * Written by checkLegal just before each submit, not when a row is tapped.
	 */
	private String applicant;// 申报人id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setViewTitleAndLoad installs the layout, so it must run before bindViews looks up the
		// list, and initDatas in turn needs elv bound.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		initDatas();
		getData();

	}

	private void fetchIntent() {
		bqq_task_id = getIntent().getStringExtra("bqq_task_id");
	}

	private void initDatas() {
		setBaseTitle("费用申报");

		// 隐藏自带的组件指示器
		elv.setGroupIndicator(null);
	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Nested units-to-users shape with per-user selection flags; the adapter and request code
	 * below work with ProjectUserResult instead.
	 */
	class AddMemberResut implements Serializable {

		public List<Unit> units;

		class Unit implements Serializable {
			public String unit_id;
			public String name;
			public String unit_type_name;
			public List<User> users;

			class User implements Serializable {
				public String user_id;
				public int level;
				public String title;
				public String name;
				public String user_pic;
				public boolean isSelect = false;
				public boolean isZuzheren = false;
				public String user_type_id;
			}
		}
	}

	/**
	 * Two-level list adapter over the activity's projectUserResult.units: groups are units,
	 * children are that unit's users. It keeps no copy, so it must only be built once that field
	 * is set, as getData does.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// BitmapUtils loads user_pic into the avatar, showing the pepple drawable while
			// loading and when loading fails.
			bitmapUtils = new BitmapUtils(context);    
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// A null or empty units list yields 0 groups, so the list stays blank instead of
			// throwing.
			return (null != projectUserResult.units && projectUserResult.units.size() > 0) ? projectUserResult.units.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes groupPosition is within units; only the user list itself is null-checked,
			// giving 0 children when it is null.
			List<ProjectUserResult.Unit.User> users = projectUserResult.units.get(groupPosition).users;
			return (null != users && users.size() > 0) ? users.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (null != projectUserResult.units && projectUserResult.units.size() > 0) ? projectUserResult.units
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<ProjectUserResult.Unit.User> users = projectUserResult.units.get(groupPosition).users;
			return (null != users && users.size() > 0) ? users.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds returns false, so the list cannot track
			// rows by id across data changes.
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
			ViewHolderParent holder = null;
			// View-holder reuse: a recycled row already carries its holder in the tag, so the view
			// lookups run once per inflated row.
			if (convertView == null) {
				holder = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_measure_add_member_parent, null);
				holder.tv_company_type = (TextView) convertView.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
				holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
				holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark_item_measure_add_member_parent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderParent) convertView.getTag();
			}

			ProjectUserResult.Unit oldUnit = projectUserResult.units.get(groupPosition);
			// The arrow shows the expanded state only for a unit with users; a unit with no users
			// always shows the collapsed arrow, even when isExpanded is true.
			if (null != oldUnit.users && oldUnit.users.size() > 0) {
				if (isExpanded) {
					holder.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
				} else {
					holder.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
				}
			} else {
				holder.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);

			}

			// The type label is hidden, so a group row shows only the unit name.
			holder.tv_company_type.setVisibility(View.GONE);
			holder.tv_company_name.setText(oldUnit.name);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolderChild holder = null;
			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_measure_add_member_child, null);
				holder.iv_member_select = (ImageView) convertView.findViewById(R.id.iv_member_select_item_measure_add_member_child);
				holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_add_member_child);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_add_member_child);
				holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_add_member_child);
				holder.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
				holder.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
				holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}

			final ProjectUserResult.Unit.User user = projectUserResult.units.get(groupPosition).users.get(childPosition);
			// Rows are recycled, so the avatar is set on every bind to replace the picture of the
			// row's previous user.
			bitmapUtils.display(holder.civ_head,user.user_pic);
			// The selector image reflects user.isSelect, which the click handler below changes
			// before refreshing through notifyDataSetChanged.
			if (user.isSelect) {
				holder.iv_member_select.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				holder.iv_member_select.setBackgroundResource(R.drawable.pic_selector_normal);
			}
			holder.tv_name.setText(user.name);
			// The company label repeats the group's unit name for each child.
			String jiansheUnit = projectUserResult.units.get(groupPosition).name;
			holder.tv_company.setText(jiansheUnit);
			holder.tv_quanxian_mark.setVisibility(View.GONE);
			holder.iv_quanxian_mark.setVisibility(View.GONE);
			// A new listener is attached on each bind so it captures the user at this position,
			// not the one from the row's earlier use.
			holder.ll_parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					user.isSelect = !user.isSelect;
					// notifyDataSetChanged only requests a redraw that runs after this handler
					// returns, so the flags set by the loop below are what get shown.
					notifyDataSetChanged();

					// The loop sets isSelect true exactly for users whose user_id equals the
					// tapped one and false for all others, overriding the toggle above, so tapping
					// an already marked user keeps it marked. Example: if user 7 is listed under
					// two units, tapping either copy marks both and unmarks everyone else.
					if (null != projectUserResult.units && projectUserResult.units.size() > 0) {
						for (ProjectUserResult.Unit oldUnit : projectUserResult.units) {
							if (null != oldUnit.users && oldUnit.users.size() > 0) {
								for (ProjectUserResult.Unit.User oldUer : oldUnit.users) {
									if (oldUer.user_id.equals(user.user_id)) {
										oldUer.isSelect = true;
									} else {
										oldUer.isSelect = false;
									}
								}
							}
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report as selectable; marking is handled by the row's own click listener,
			// not by the list.
			return true;
		}

		class ViewHolderParent {
			private TextView tv_company_type;
			private TextView tv_company_name;
			private ImageView iv_mark;
		}

		class ViewHolderChild {
			private ImageView iv_member_select;
			private CircleImageView civ_head;
			private TextView tv_name;
			private TextView tv_company;
			private TextView tv_quanxian_mark;
			private ImageView iv_quanxian_mark;
			private LinearLayout ll_parent;
		}
	}

	/**
	 * Right title button: submits the chosen applicant.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		confirmAssign();
	}

	private void confirmAssign() {

		if (checkLegal()) {
			// The dialog is dismissed when the request fails, after the reply is parsed, and when
			// parsing throws a JSONException.
			final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
			dialog.show();
			String token = SpUtils.getInstance(this).get("token", null);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			Gson gson = new Gson();
			// Body is a JSON object with keys bqq_task_id and applicant, sent with the stored
			// token as the Authorization header.
			Map<String, Object> map = new HashMap<>();
			map.put("bqq_task_id", bqq_task_id);
			map.put("applicant", applicant);

			// An encoding failure is only logged; the request is then still sent, without a body.
			try {
				StringEntity entityItems = new StringEntity(gson.toJson(map), "UTF-8");
				params.setBodyEntity(entityItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
			http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.chooseBqqTaskApplicant, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException paramHttpException, String paramString) {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();

				}

				@Override
				public void onSuccess(ResponseInfo<String> paramResponseInfo) {
					try {
						JSONObject json = new JSONObject(paramResponseInfo.result);
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						dialog.dismiss();
						UtilLog.e("tag", paramResponseInfo.result);
						// errcode arrives as a string and is compared numerically; 200 hands
						// RESULT_OK to the caller and closes, other codes show the server's msg.
						if (Integer.parseInt(errcode) == 200) {
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							Toast.makeText(context, msg, 2000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
						Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
					}

				}
			});
		}

	}

	/**
	 * Walks every unit and user, copies the user_id of a marked user into applicant, and returns
	 * false with a toast when nobody is marked. The break leaves only the inner loop, so a marked
	 * user in a later unit overwrites applicant, but the click handler marks by user_id, so every
	 * marked entry carries the same id: user 7 listed in units A and C ends as applicant 7 either
	 * way.
	 */
	private boolean checkLegal() {
		boolean isRus = false;

		boolean isSelect = false;
		if (null != projectUserResult.units && projectUserResult.units.size() > 0) {
			for (ProjectUserResult.Unit oldUnit : projectUserResult.units) {
				if (null != oldUnit.users && oldUnit.users.size() > 0) {
					for (ProjectUserResult.Unit.User oldUer : oldUnit.users) {
						if (oldUer.isSelect) {

							isSelect = true;
							applicant = oldUer.user_id;
							break;
						}
					}

				}
			}
		}

		if (!isSelect) {

			Toast.makeText(context, "请先选择申报人", 2000).show();
			isRus = false;
		} else {
			isRus = true;
		}

		return isRus;
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// loadStart is followed by loadSuccess, loadNonet or loadNoData in each outcome below.
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		// The project group comes from stored preferences, defaulting to an empty string; unitKind
		// is fixed at "2".
		String projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", projectGroupId);
		params.addQueryStringParameter("unitKind", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// loadSuccess runs as soon as any response arrives; the checks below may still
				// switch to loadNoData or loadNonet.
				loadSuccess();
				UtilLog.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The user list is a JSON string inside the msg field, parsed a second
						// time into ProjectUserResult.
						projectUserResult = JsonUtils.ToGson(msg, ProjectUserResult.class);
						// The submit label is set for any 200 reply, even with no units;
						// checkLegal then finds nothing marked and shows its toast.
						setRight1Text("分配");
						if (projectUserResult.units != null && projectUserResult.units.size() > 0) {
							// A fresh adapter over freshly parsed objects, so a reload drops any
							// earlier selection.
							MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(context);
							elv.setAdapter(myExpandableAdapter);
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
					}

				} catch (Exception e) {
					// Any parse failure, including a malformed msg, is handled the same way as a
					// network failure.
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		// Reload repeats the whole fetch and rebuilds the adapter.
		super.onReloadClick();
		getData();
	}
}
