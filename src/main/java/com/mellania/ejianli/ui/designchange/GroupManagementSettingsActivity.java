/*
 * Shows who holds each role in a project group (one group manager and three responsible people)
 * and lets the manager hand any role to another member. onCreate reads the group id, the current
 * holders and the token, binds the views, and sets which controls the current user sees. It then
 * fetches the holders from the server with a GET and fills in the three responsible-person rows.
 * Choosing a person opens ChooseGroupUserListActivity for a result, and onActivityResult keeps the
 * choice in fields chosen by request code. A separate submit click sends that choice with a PUT,
 * and a successful manager handover reruns the visibility rule.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BqqManagerInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:变迁群管理设置页面
 */
public class GroupManagementSettingsActivity extends BaseActivity {

	private RelativeLayout rl_head_group_settings;
	private ImageView iv_back_design_change;
	/**
	 * Read once from the launching intent; used as the path segment of the GET URL and as a body
	 * parameter of every PUT.
	 */
	private String project_group_id;
	/**
	 * Starts as the intent value and may be replaced by getMagagement; initData compares against
	 * whatever value it holds when initData runs.
	 */
	private String manager_user_id;// 群管理id
	private String approver_user_id;// 执行负责人
	private String manager_name;
	private String approver_name;
	private LinearLayout ll_yijiao_group_manager;
	private LinearLayout rl_content_group_settings;
	private TextView tv_management_name_desc;
	private TextView tv_management_name;
	private ImageView iv_yijiao;
	private TextView tv_submit_manmager;
	private LinearLayout rl_approvers;
	private TextView tv_approvers_desc;
	private TextView tv_approvers;
	private ImageView iv_yijiao_approvers;
	private TextView tv_submit_approvers;
	private TextView tv_be_manager;
	/**
	 * Read from SpUtils under the key "token" with a null default, then sent as the Authorization
	 * header on every request.
	 */
	private String token;
	private TextView tv_management_post;
	private TextView tv_approvers_post;
	private String user_id;
	private String approver_user_title;
	private String manager_user_title;
	/**
	 * Target of submitManager: set by the picker result for GROUPMAGAGERMENT, or preset to the
	 * current user by initData when the become-manager button is offered.
	 */
	private String to_manager_user_id;
	private String to_manager_user_name;
	private String to_user_post;
	private BqqManagerInfo bqqManagerInfo;
	private TextView tv_construction_submit_approvers;
	private TextView tv_desgin_submit_approvers;
	private ImageView iv_construction_yijiao_approvers;
	private ImageView iv_desgin_yijiao_approvers;
	private TextView tv_construction_approvers;
	private TextView tv_desgin_approvers;
	private TextView tv_construction_approvers_post;
	private TextView tv_desgin_approvers_post;
	/**
	 * The suffixes 1, 2 and 6 match the Approver1, Approver2 and Approver6 objects from the server
	 * and the unit_kind value submitApprovers sends.
	 */
	private String approver_user_id1;
	private String approver_user_id2;
	private String approver_user_id6;
	private String approver_user_name1;
	private String approver_user_name2;
	private String approver_user_name6;
	private String approver_user_post1;
	private String approver_user_post2;
	private String approver_user_post6;
	/**
	 * Passed to the picker for the manager and the main responsible person; the construction and
	 * design pickers pass their own literal values instead.
	 */
	private String level = "1";
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on these four values,
	 * so each one must stay distinct.
	 */
	private static int GROUPMAGAGERMENT = 1;
	private static int APPROVERS = 2;
	private static int CON_APPROVERS = 3;
	private static int DES_APPROVERS = 4;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewLoad(R.layout.activity_group_management_settings, R.id.rl_head_group_settings,
				R.id.ll_yijiao_group_manager);
		// Order matters: initData needs both the intent fields and the bound views, bindListener
		// needs the views, and getMagagement needs project_group_id and token.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getMagagement();

	}

	private void getMagagement() {
		// The group id is appended as a path segment, for example id "42" gives getBqqManager +
		// "/42".
		String url = ConstantUtils.getBqqManager + "/" + project_group_id;
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// loadStart is balanced by loadSuccess on every path: network failure, a parsed reply, or
		// a JSONException while reading errcode or msg.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadSuccess();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getBqqManager", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					// Android's JSONObject.getString returns the text form of the value, so a
					// numeric 200 also matches "200" below; any other code updates nothing.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					loadSuccess();
					if (str.equals("200")) {
						// msg holds the payload as a JSON string, parsed a second time into
						// BqqManagerInfo; only the manager fields are updated here, not the
						// manager row's views.
						bqqManagerInfo = JsonUtils.ToGson(msg, BqqManagerInfo.class);
						if (bqqManagerInfo.getManager() != null) {
							manager_user_id = bqqManagerInfo.getManager().getManager_user_id();
							manager_name = bqqManagerInfo.getManager().getName();
						}

						// 1.执行负责人 2.施工执行负责人 6.设计执行负责人
						if (bqqManagerInfo.getApprover1().getApprover_user_id() != null) {
							// Each role is filled in only when its id is non-null, so a role with
							// no holder keeps the text the layout started with.
							approver_user_id1 = bqqManagerInfo.getApprover1().getApprover_user_id();
							approver_user_name1 = bqqManagerInfo.getApprover1().getName();
							tv_approvers.setText(approver_user_name1);
							tv_approvers_post.setText(bqqManagerInfo.getApprover1().getTitle());
						}
						if (bqqManagerInfo.getApprover2().getApprover_user_id() != null) {
							approver_user_id2 = bqqManagerInfo.getApprover2().getApprover_user_id();
							approver_user_name2 = bqqManagerInfo.getApprover2().getName();
							tv_construction_approvers.setText(approver_user_name2);
							tv_construction_approvers_post.setText(bqqManagerInfo.getApprover2().getTitle());
						}
						if (bqqManagerInfo.getApprover6().getApprover_user_id() != null) {
							approver_user_id6 = bqqManagerInfo.getApprover6().getApprover_user_id();
							approver_user_name6 = bqqManagerInfo.getApprover6().getName();
							tv_desgin_approvers.setText(approver_user_name6);
							tv_desgin_approvers_post.setText(bqqManagerInfo.getApprover6().getTitle());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadSuccess();
				}
			}

		});
	}

	private void initData() {
		// Concatenating with "" turns the numeric id into text, for example 15 becomes "15", so it
		// can be compared with the string manager id.
		user_id = UserTools.getUser(context).getUser_id() + "";
		String unit_type = UserTools.getUser(context).getUnit_type() + "";
		String user_level = UserTools.getUser(context).getLevel() + "";
		String user_name = UserTools.getUser(context).getName() + "";
		// Handover controls are shown only to the current manager; a null manager_user_id hides
		// all eight.
		if (manager_user_id != null && user_id.equals(manager_user_id)) {
			tv_submit_approvers.setVisibility(View.VISIBLE);
			tv_submit_manmager.setVisibility(View.VISIBLE);
			tv_construction_submit_approvers.setVisibility(View.VISIBLE);
			tv_desgin_submit_approvers.setVisibility(View.VISIBLE);
			iv_yijiao.setVisibility(View.VISIBLE);
			iv_yijiao_approvers.setVisibility(View.VISIBLE);
			iv_construction_yijiao_approvers.setVisibility(View.VISIBLE);
			iv_desgin_yijiao_approvers.setVisibility(View.VISIBLE);
		} else {

			tv_submit_approvers.setVisibility(View.INVISIBLE);
			tv_submit_manmager.setVisibility(View.INVISIBLE);
			tv_construction_submit_approvers.setVisibility(View.INVISIBLE);
			tv_desgin_submit_approvers.setVisibility(View.INVISIBLE);
			iv_yijiao.setVisibility(View.INVISIBLE);
			iv_yijiao_approvers.setVisibility(View.INVISIBLE);
			iv_construction_yijiao_approvers.setVisibility(View.INVISIBLE);
			iv_desgin_yijiao_approvers.setVisibility(View.INVISIBLE);
		}

		if (manager_name != null) {
			tv_management_name.setText(manager_name);
			tv_management_post.setText(manager_user_title);
		}
		// The become-manager button appears only when the group has no manager, the user's unit
		// type is "1", "7" or "8", and their level is "1". It presets the user as the handover
		// target, so tv_be_manager can submit without a picker.
		if ((unit_type.equals("1") || unit_type.equals("7") || unit_type.equals("8"))
				&& user_level.equals("1")&&manager_user_id==null) {
			tv_be_manager.setVisibility(View.VISIBLE);
			to_manager_user_id = user_id;
			to_manager_user_name = user_name;
		}

	}

	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Cancelled pickers are ignored. Each request code writes the to_user_id, to_user_name and
		// to_user_post extras into that role's fields and views; nothing is sent until the
		// matching submit click.
		if (arg1 == RESULT_OK) {
			if (arg0==GROUPMAGAGERMENT) {
					// A manager pick replaces any self-target preset by initData, so a later
					// become-manager click sends the picked user.
					to_manager_user_id = arg2.getStringExtra("to_user_id");
					to_manager_user_name = arg2.getStringExtra("to_user_name");
					to_user_post = arg2.getStringExtra("to_user_post");
					tv_management_name.setText(to_manager_user_name);
					tv_management_post.setText(to_user_post);
			}else if (arg0==APPROVERS) {
				approver_user_id1 = arg2.getStringExtra("to_user_id");
				approver_user_name1 = arg2.getStringExtra("to_user_name");
				approver_user_post1 = arg2.getStringExtra("to_user_post");
				tv_approvers.setText(approver_user_name1);
				tv_approvers_post.setText(approver_user_post1);
			} else if (arg0==CON_APPROVERS) {
				approver_user_id2 = arg2.getStringExtra("to_user_id");
				approver_user_name2 = arg2.getStringExtra("to_user_name");
				approver_user_post2 = arg2.getStringExtra("to_user_post");
				tv_construction_approvers.setText(approver_user_name2);
				tv_construction_approvers_post.setText(approver_user_post2);
			} else if (arg0==DES_APPROVERS) {
				approver_user_id6 = arg2.getStringExtra("to_user_id");
				approver_user_name6 = arg2.getStringExtra("to_user_name");
				approver_user_post6 = arg2.getStringExtra("to_user_post");
				tv_desgin_approvers.setText(approver_user_name6);
				tv_desgin_approvers_post.setText(approver_user_post6);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The picker extras differ by role: the manager and the main responsible person pass the
		// level field; construction passes level "2" and unitKind "2"; design passes level "1" and
		// unitType "6".
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back_design_change:
			finish();
			break;
		case R.id.iv_yijiao:
			// 移交群主
			Intent intent = new Intent(this, ChooseGroupUserListActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("level", level);
			startActivityForResult(intent, GROUPMAGAGERMENT);
			break;
		case R.id.tv_submit_manmager:
			// 执行群管理移交
			submitManager();
			break;
		case R.id.tv_be_manager:
			// 成为群主
			submitManager();
			break;
		case R.id.iv_yijiao_approvers:
			// 执行负责人
			Intent intentApprovers = new Intent(this, ChooseGroupUserListActivity.class);
			intentApprovers.putExtra("project_group_id", project_group_id);
			intentApprovers.putExtra("level", level);
			startActivityForResult(intentApprovers, APPROVERS);
			break;
		case R.id.tv_submit_approvers:
			submitApprovers(1);

			break;
		case R.id.iv_construction_yijiao_approvers:
			// 施工执行负责人
			Intent constructionApprovers = new Intent(this, ChooseGroupUserListActivity.class);
			constructionApprovers.putExtra("project_group_id", project_group_id);
			constructionApprovers.putExtra("level", "2");
			constructionApprovers.putExtra("unitKind", "2");
			startActivityForResult(constructionApprovers, CON_APPROVERS);
			break;
		case R.id.tv_construction_submit_approvers:
			// 交接施工执行负责人
			submitApprovers(2);
			break;
		case R.id.iv_desgin_yijiao_approvers:
			// 设计执行负责人
			Intent desginApprovers = new Intent(this, ChooseGroupUserListActivity.class);
			desginApprovers.putExtra("project_group_id", project_group_id);
			desginApprovers.putExtra("level", "1");
			desginApprovers.putExtra("unitType", "6");
			startActivityForResult(desginApprovers, DES_APPROVERS);
			break;
		case R.id.tv_desgin_submit_approvers:
			// 交接设计执行负责人
			submitApprovers(6);
			break;

		default:
			break;
		}

	}

	/**
	 * onClick passes only 1, 2 or 6. When the chosen id for that type is null, a toast is shown
	 * and no request is made.
	 */
	private void submitApprovers(int type) {
		String url = ConstantUtils.getBqqApprover;
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		if (type == 1) {
			if (approver_user_id1 == null) {
				ToastUtils.shortgmsg(context, "请先选择用户");
				return;
			}
			params.addBodyParameter("to_user_id", approver_user_id1);
		} else if (type == 2) {
			if (approver_user_id2 == null) {
				ToastUtils.shortgmsg(context, "请先选择用户");
				return;
			}
			params.addBodyParameter("to_user_id", approver_user_id2);
		} else if (type == 6) {
			if (approver_user_id6== null) {
				ToastUtils.shortgmsg(context, "请先选择用户");
				return;
			}
			params.addBodyParameter("to_user_id", approver_user_id6);
		}

		params.addBodyParameter("project_group_id", project_group_id);
		// The type goes out as text, for example 6 becomes "6", and identifies which responsible
		// role is being handed over.
		params.addBodyParameter("unit_kind", type + "");
		HttpUtils httpUtils = new HttpUtils();
		// The dialog is dismissed in both callbacks; on success it is dismissed before parsing, so
		// a JSONException still closes it.
		final Dialog dialog = Util.createProgressDialog(context, "正在移交...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "移交失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// On success only a toast is shown; the stored ids and views already show the
					// submitted choice. On failure the server's msg is appended to the toast.
					if (str.equals("200")) {
						ToastUtils.shortgmsg(context, "移交成功");
					} else {
						ToastUtils.shortgmsg(context, "移交失败" + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 交接群管理
	 */
	private void submitManager() {
		String url = ConstantUtils.updateBqqManager;
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Without a target no request is made, only the "choose a user first" toast.
		if (to_manager_user_id != null) {
			params.addBodyParameter("to_user_id", to_manager_user_id);
			params.addBodyParameter("project_group_id", project_group_id);
			HttpUtils httpUtils = new HttpUtils();
			final Dialog dialog = Util.createProgressDialog(context, "正在移交...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dialog.dismiss();
					ToastUtils.shortgmsg(context, "移交失败,请检查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i("updateBqqManager", arg0.result.toString());
					dialog.dismiss();
					try {
						JSONObject json = new JSONObject(arg0.result);
						String str = json.getString("errcode");
						String msg = json.getString("msg");
						if (str.equals("200")) {
							ToastUtils.shortgmsg(context, "移交成功");
							// All controls are hidden first, then the manager and approver
							// controls are shown again only if the new manager is the current
							// user. The construction and design controls follow the same rule.
							tv_submit_approvers.setVisibility(View.INVISIBLE);
							tv_submit_manmager.setVisibility(View.INVISIBLE);
							iv_yijiao.setVisibility(View.INVISIBLE);
							iv_yijiao_approvers.setVisibility(View.INVISIBLE);
							tv_construction_submit_approvers.setVisibility(View.INVISIBLE);
							tv_desgin_submit_approvers.setVisibility(View.INVISIBLE);
							iv_construction_yijiao_approvers.setVisibility(View.INVISIBLE);
							iv_desgin_yijiao_approvers.setVisibility(View.INVISIBLE);
							// After a successful handover the become-manager button is hidden, and
							// nothing in this screen shows it again.
							tv_be_manager.setVisibility(View.INVISIBLE);
							// Only the name is refreshed here; the post text stays as it was set
							// by initData or by the picker result.
							tv_management_name.setText(to_manager_user_name);
							// user_id is the current user's id as text, so this branch is taken
							// when the user made themselves manager, either through become-manager
							// or by picking themselves.
							if (to_manager_user_id.equals(user_id)) {
								tv_submit_approvers.setVisibility(View.VISIBLE);
								tv_submit_manmager.setVisibility(View.VISIBLE);
								iv_yijiao.setVisibility(View.VISIBLE);
								iv_yijiao_approvers.setVisibility(View.VISIBLE);
								tv_construction_submit_approvers.setVisibility(View.VISIBLE);
								tv_desgin_submit_approvers.setVisibility(View.VISIBLE);
								iv_construction_yijiao_approvers.setVisibility(View.VISIBLE);
								iv_desgin_yijiao_approvers.setVisibility(View.VISIBLE);
							} else {
								tv_submit_approvers.setVisibility(View.INVISIBLE);
								tv_submit_manmager.setVisibility(View.INVISIBLE);
								iv_yijiao.setVisibility(View.INVISIBLE);
								iv_yijiao_approvers.setVisibility(View.INVISIBLE);
							}
							// The new manager id and name are put on this activity's own launching
							// intent, and setResult passes only RESULT_OK to the caller.
							Intent intent = getIntent();
							intent.putExtra("manager_user_id", to_manager_user_id);
							intent.putExtra("manager_name", to_manager_user_name);
							setResult(RESULT_OK);
						} else {
							ToastUtils.shortgmsg(context, "移交失败" + msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else {
			ToastUtils.shortgmsg(context, "请先选择用户");
		}

	}

	/**
	 * Every registered view routes to onClick, which dispatches on the view id; the views must
	 * already be bound by bindViews.
	 */
	private void bindListener() {
		iv_yijiao.setOnClickListener(this);
		iv_yijiao_approvers.setOnClickListener(this);
		iv_construction_yijiao_approvers.setOnClickListener(this);
		iv_desgin_yijiao_approvers.setOnClickListener(this);
		tv_submit_manmager.setOnClickListener(this);
		tv_submit_approvers.setOnClickListener(this);
		tv_construction_submit_approvers.setOnClickListener(this);
		tv_desgin_submit_approvers.setOnClickListener(this);
		tv_be_manager.setOnClickListener(this);
		iv_back_design_change.setOnClickListener(this);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		manager_user_id = intent.getStringExtra("manager_user_id");
		approver_user_id = intent.getStringExtra("approver_user_id");
		manager_name = intent.getStringExtra("manager_name");
		approver_name = intent.getStringExtra("approver_name");
		// Stays null if no token was ever saved; the requests then go out with that value as the
		// header.
		token = SpUtils.getInstance(context).get("token", null);
		// 职位
		approver_user_title = intent.getStringExtra("approver_user_title");
		manager_user_title = intent.getStringExtra("manager_user_title");
	}

	private void bindViews() {
		// Each cast must match the view type declared in activity_group_management_settings, which
		// onCreate loads first; a mismatch throws ClassCastException here.
		rl_head_group_settings = (RelativeLayout) findViewById(R.id.rl_head_group_settings);
		iv_back_design_change = (ImageView) findViewById(R.id.iv_back_design_change);
		ll_yijiao_group_manager = (LinearLayout) findViewById(R.id.ll_yijiao_group_manager);
		rl_content_group_settings = (LinearLayout) findViewById(R.id.rl_content_group_settings);
		tv_management_name_desc = (TextView) findViewById(R.id.tv_management_name_desc);
		tv_management_name = (TextView) findViewById(R.id.tv_management_name);
		iv_yijiao = (ImageView) findViewById(R.id.iv_yijiao);
		tv_submit_manmager = (TextView) findViewById(R.id.tv_submit_manmager);
		rl_approvers = (LinearLayout) findViewById(R.id.rl_approvers);
		tv_approvers_desc = (TextView) findViewById(R.id.tv_approvers_desc);
		tv_approvers = (TextView) findViewById(R.id.tv_approvers);
		iv_yijiao_approvers = (ImageView) findViewById(R.id.iv_yijiao_approvers);
		tv_submit_approvers = (TextView) findViewById(R.id.tv_submit_approvers);
		tv_be_manager = (TextView) findViewById(R.id.tv_be_manager);
		tv_management_post = (TextView) findViewById(R.id.tv_management_post);
		tv_approvers_post = (TextView) findViewById(R.id.tv_approvers_post);
		tv_construction_submit_approvers = (TextView) findViewById(R.id.tv_construction_submit_approvers);
		tv_desgin_submit_approvers = (TextView) findViewById(R.id.tv_desgin_submit_approvers);
		iv_construction_yijiao_approvers = (ImageView) findViewById(R.id.iv_construction_yijiao_approvers);
		iv_desgin_yijiao_approvers = (ImageView) findViewById(R.id.iv_desgin_yijiao_approvers);
		tv_construction_approvers = (TextView) findViewById(R.id.tv_construction_approvers);
		tv_desgin_approvers = (TextView) findViewById(R.id.tv_desgin_approvers);
		tv_construction_approvers_post = (TextView) findViewById(R.id.tv_construction_approvers_post);
		tv_desgin_approvers_post = (TextView) findViewById(R.id.tv_desgin_approvers_post);
	}
}
