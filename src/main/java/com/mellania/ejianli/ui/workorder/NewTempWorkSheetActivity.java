/*
 * Builds a temporary work order from a chosen work site, team, person in charge and typed
 * description, then posts it to the server as a JSON body. Each choice is made in a picker
 * activity started for a result. onActivityResult reads the returned Serializable extra "result"
 * into one of the current* fields and shows its name. The person picker is scoped to the chosen
 * team's bzid, so a team has to be picked first. The right title button runs isLegal and then
 * submit. When the server returns errcode 200, the activity sets RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.TunnelTeamMemberResult;
import com.mellania.ejianli.bean.TunnelTeamResult;
import com.mellania.ejianli.bean.WorksiteResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTempWorkSheetActivity extends BaseActivity {

	private TextView tv_gongdian_name;
	private LinearLayout ll_fuzeren_name;
	private TextView tv_fuzeren_name;
	private EditText et_des;
	private LinearLayout ll_gongdian_name;
	private TextView tv_xiaozu_name;
	private LinearLayout ll_xiaozu_name;
	private TextView tv_tunnel_name;
	private TunnelTeamResult.Team currentTunnelTeam;
	private WorksiteResult.Site currentWorkSite;
	private TunnelTeamMemberResult.Member currentTunnelTeamMember;
	/**
	 * Request codes that onActivityResult uses to tell which picker returned, so the three values
	 * must stay distinct.
	 */
	private final int TO_GX_FZR = 0;
	private final int TO_WORK_SITE = 1;
	private final int TO_TEAM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters here: the layout must be set before bindViews looks up views, and
		// bindViews must run before bindListeners and initDatas touch those fields.
		setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_new_temp_work_sheet);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
	}

	private void bindViews() {
		tv_gongdian_name = (TextView) findViewById(R.id.tv_gongdian_name);
		ll_fuzeren_name = (LinearLayout) findViewById(R.id.ll_fuzeren_name);
		tv_fuzeren_name = (TextView) findViewById(R.id.tv_fuzeren_name);
		et_des = (EditText) findViewById(R.id.et_des);
		ll_gongdian_name = (LinearLayout) findViewById(R.id.ll_gongdian_name);
		tv_xiaozu_name = (TextView) findViewById(R.id.tv_xiaozu_name);
		ll_xiaozu_name = (LinearLayout) findViewById(R.id.ll_xiaozu_name);
		tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);

	}

	private void initDatas() {
		setBaseTitle("新建临时工单");

		setTitleBackColor("#FFFFFF");
		setTilteTextColor("#5a5858");
		setImmersiveTitleBarGone();
		setLeftIcon(R.drawable.arrow_person1);
		setRight1Text("提交");
		setRight1TextColor("#4388e5");

		// The tunnel name comes from shared preferences stored elsewhere and is only displayed; it
		// is not sent with the order.
		String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
		tv_tunnel_name.setText(tunnel_name);
	}

	private void bindListeners() {
		ll_fuzeren_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member picker receives the team's bzid, so without this guard
				// currentTunnelTeam.bzid would throw a NullPointerException.
				if (currentTunnelTeam == null) {
					ToastUtils.shortgmsg(context, "请先选择小组后才能选择人员");
					return;
				}
				Intent intent = new Intent(context, TemplateSelectTeamMemberActivity.class);
				intent.putExtra("bzid", currentTunnelTeam.bzid);
				startActivityForResult(intent, TO_GX_FZR);
			}
		});
		ll_gongdian_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TunnelSelectWorkSiteActivity.class);
				startActivityForResult(intent, TO_WORK_SITE);
			}
		});
		ll_xiaozu_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TemplateSelectTeamActivity.class);

				startActivityForResult(intent, TO_TEAM);
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// submit dereferences the site, team and member without checks, so it is only reached
		// after isLegal has confirmed that none of them is null.
		if (isLegal()) {
			submit();
		}
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first problem. For example, with
	 * nothing chosen, only the work-site message appears, even if the description is also blank.
	 */
	private boolean isLegal() {
		boolean isLegal = false;
		if (currentWorkSite == null) {
			ToastUtils.shortgmsg(context, "工点不能为空");
		} else if (currentTunnelTeam == null) {
			ToastUtils.shortgmsg(context, "小组不能为空");
		} else if (currentTunnelTeamMember == null) {
			ToastUtils.shortgmsg(context, "负责人不能为空");
		} else if (StringUtil.isNullOrEmpty(et_des.getText().toString())) {
			ToastUtils.shortgmsg(context, "任务描述不能为空");
		} else {
			isLegal = true;
		}

		return isLegal;
	}

	private void submit() {
		// The stored token goes into the Authorization header of the request.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "提交...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Gson serialises this map as a flat JSON object. gdid comes from the site, jzdid from the
		// "tunnel_id" preference, gxzxrid from the member's user_id, and bzid from the team;
		// order_name is a fixed label.
		Map<String, String> hasMap = new HashMap<>();
		String jzdid = SpUtils.getInstance(context).getString("tunnel_id", "");
		String previous = hasMap.put("gdid", currentWorkSite.gdid);
		hasMap.put("jzdid", jzdid);
		hasMap.put("gxzxrid", currentTunnelTeamMember.user_id);

		hasMap.put("comment", et_des.getText().toString());
		hasMap.put("order_name", "临时工单");
		hasMap.put("bzid", currentTunnelTeam.bzid);
		Gson gson = new Gson();

		try {
			// The JSON text is wrapped as a UTF-8 string entity, so the Chinese description and
			// order name keep their characters in the POST body.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTemWorkOrder, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// The progress dialog is dismissed on both the failure path and the success path
				// before any message is shown.
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// errcode arrives as a string and is parsed to an int. Only 200 counts as
					// success; any other code shows the server's msg and keeps the form open for
					// another try.
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "添加成功");
						// Reports success to the activity that started this screen before closing
						// it.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
	}

	private void initPage() {
		setRight1Text("提交");
		setRight1TextColor("#4388e5");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch also requires RESULT_OK, so a cancelled picker leaves the current selection
		// and its label unchanged.
		if (requestCode == TO_GX_FZR && resultCode == RESULT_OK) {
			TunnelTeamMemberResult.Member member = (TunnelTeamMemberResult.Member) data.getSerializableExtra("result");
			currentTunnelTeamMember = member;
			tv_fuzeren_name.setText(currentTunnelTeamMember.name);
		} else if (requestCode == TO_WORK_SITE && resultCode == RESULT_OK) {
			WorksiteResult.Site site = (WorksiteResult.Site) data.getSerializableExtra("result");
			// A site is replaced only when its gdid differs from the current one. Changing the
			// site does not clear the team or the member.
			if (currentWorkSite == null) {
				currentWorkSite = site;
				tv_gongdian_name.setText(currentWorkSite.gdmc);
			} else {
				if (!currentWorkSite.gdid.equals(site.gdid)) {
					currentWorkSite = site;
					tv_gongdian_name.setText(currentWorkSite.gdmc);
				}
			}
		} else if (requestCode == TO_TEAM && resultCode == RESULT_OK) {
			TunnelTeamResult.Team team = (TunnelTeamResult.Team) data.getSerializableExtra("result");
			// On a first team choice the member can be left as is, because the member picker
			// cannot run until a team exists.
			if (currentTunnelTeam == null) {
				currentTunnelTeam = team;
				tv_xiaozu_name.setText(currentTunnelTeam.bzmc);
			} else {
				if (!currentTunnelTeam.bzid.equals(team.bzid)) {
					// a different team invalidates the chosen person in charge
					currentTunnelTeam = team;
					tv_xiaozu_name.setText(currentTunnelTeam.bzmc);
					currentTunnelTeamMember = null;
					tv_fuzeren_name.setText("");
				}
			}
		}
	}

}
