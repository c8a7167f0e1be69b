/*
 * Lists the design-drawing categories and opens the chosen list screen, passing on the flags this
 * screen was started with. A server lookup sets the title bar's right icon to show whether the
 * user manages the project group. onCreate reads the extras, attaches a click handler to each
 * child of ll_parent, reads the group id and then requests the group's design data. initPage sets
 * userType and the icon from the reply. When a list screen returns RESULT_OK, its data is passed
 * back to this screen's own caller and this screen closes, so a selection goes straight through.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.bean.DesignBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignFileListActivity extends BaseActivity {

	private LinearLayout ll_parent;
	private DesignBean designBean;
	private String localUserId;
	/**
	 * Only initPage sets this, after a successful reply. Until then it stays 1, so onRight1Click
	 * opens DesignManagerActivity.
	 */
	private int userType = 1; // 1为普通用户 2为管理员
	private boolean assign_guajie; // 是否是指派挂接
	private boolean from_measure; // 是否是实测适量进来的
	private boolean showguajie;
	private boolean bujutu;
	private String module_type; // 模块类型
	private String module_id; // 模块id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.design_file_list);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		assign_guajie = intent.getBooleanExtra("assign_guajie", false);
		from_measure = intent.getBooleanExtra("from_measure", false);
		UtilLog.e("tag", assign_guajie + "hehe");
		UtilLog.e("tag", from_measure + "从实测适量进入");

		module_type = intent.getStringExtra("module_type");
		module_id = intent.getStringExtra("module_id");

		// showguajie defaults to true while the other flags default to false, so a caller has to
		// pass false to turn it off.
		showguajie = intent.getBooleanExtra("showguajie", true);
		bujutu = intent.getBooleanExtra("bujutu", false);
	}

	private void bindViews() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
	}

	private void initDatas() {
		setBaseTitle("设计图纸");

		// This must run before getDatas, which builds its URL from this field, and onCreate keeps
		// that order.
		project_group_id = SpUtils.getInstance(this).get("project_group_id", null);

	}

	private String project_group_id;

	private void bindListeners() {
		// The child's position, not its view id, picks the target. Child 0 opens
		// DrawZhuanyeListActivity with file_type "3". Child 1, child 2 and any later child open
		// DrawListActivity with file_type "1" and pageType 1, 0 and 2 respectively, so reordering
		// the layout's children changes where each one leads.
		int count = ll_parent.getChildCount();
		for (int i = 0; i < count; i++) {
			// The index is copied into a final local because the listener runs later and needs
			// this loop's value.
			final int index = i;
			View view = ll_parent.getChildAt(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tap writes "1" under this key before launching, whichever child was
					// tapped.
					SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
					Intent intent = null;
					if (index == 0) {
						intent = new Intent(context, DrawZhuanyeListActivity.class);
						intent.putExtra("file_type", "3");
						intent.putExtra("assign_guajie", assign_guajie);
						intent.putExtra("from_measure", from_measure);
					} else if (index == 1) {
						intent = new Intent(context, DrawListActivity.class);
						intent.putExtra("pageType", 1);
						intent.putExtra("file_type", "1");
						intent.putExtra("assign_guajie", assign_guajie);
						intent.putExtra("from_measure", from_measure);
					} else if (index == 2) {
						intent = new Intent(context, DrawListActivity.class);
						intent.putExtra("pageType", 0);
						intent.putExtra("file_type", "1");
						intent.putExtra("assign_guajie", assign_guajie);
						intent.putExtra("from_measure", from_measure);
					} else {
						intent = new Intent(context, DrawListActivity.class);
						intent.putExtra("pageType", 2);
						intent.putExtra("file_type", "1");
						intent.putExtra("assign_guajie", assign_guajie);
						intent.putExtra("from_measure", from_measure);
					}

					// module_type is added only when present, while module_id is always put, even
					// when it is null.
					if (module_type != null)
						intent.putExtra("module_type", module_type);

					intent.putExtra("module_id", module_id);
					intent.putExtra("showguajie", showguajie);
					intent.putExtra("bujutu", bujutu);
					// The screen is started for a result so that onActivityResult can pass an OK
					// reply back.
					startActivityForResult(intent, TO_LIST);
				}
			});
		}
	}

	private void getDatas() {
		String token = SpUtils.getInstance(this).get("token", null);
		String url = ConstantUtils.getDesignUnitsProjectGroup + "/" + project_group_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// onReloadClick below runs getDatas again after this failure.
				loadNonet();
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str_errcode = jsonObject.getString("errcode");
					// Only errcode 200 updates the icon. Any other code, like a JSONException,
					// leaves userType and the right icon as they were.
					if (Integer.parseInt(str_errcode) == 200) {
						String str_msg = jsonObject.getString("msg");
						Log.i("tag", str_msg);
						Gson gson = new Gson();
						designBean = gson.fromJson(str_msg, DesignBean.class);
						initPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * A user is a manager only when designBean.manager exists and its user_id equals the stored
	 * user_id. For example, stored "15" against manager "15" gives 2 and the tick icon, while
	 * anything else gives 1.
	 */
	private void initPage() {
		// 判断userId
		localUserId = SpUtils.getInstance(this).get("user_id", null);
		if (designBean.manager != null && localUserId.equals(designBean.manager.user_id)) {
			userType = 2;
			setRight1ResouceId(R.drawable.design_right_ico);
		} else {
			userType = 1;
			setRight1ResouceId(R.drawable.design_manager_white);
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (userType == 1) {
			// 普通用户 跳分管理员
			Intent intent = new Intent(context, DesignManagerActivity.class);
			startActivity(intent);
		} else {
			// 管理员,显示弹窗
			showPopupWindow();

		}
	}

	/**
	 * A manager gets a one-row popup whose label, icon and listener all sit at index 0. It is
	 * anchored on the title bar's right icon view, and its row opens DesignManagerActivity.
	 */
	private void showPopupWindow() {
		List<String> list = new ArrayList<String>();
		List<Integer> iconList = new ArrayList<Integer>();
		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		list.add("管理员");
		iconList.add(R.drawable.change_people);

		listenerList.add(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到管理员添加页
				Intent intent = new Intent(context, DesignManagerActivity.class);
				startActivity(intent);
			}
		});
		BasePopWindow pw = new BasePopWindow(this, list, iconList, listenerList, 3, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
		pw.showPopupWindow(findViewById(R.id.iv_base_right1));
	}

	/**
	 * This is the only request code this screen uses. As an instance field it is already set when
	 * the click handlers read it.
	 */
	private final int TO_LIST = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or any other code is ignored, and this screen stays open.
		if (requestCode == TO_LIST && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
