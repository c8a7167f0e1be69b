/*
 * Shows a two-page tab screen for a project group's design documents and asks the server whether
 * the signed-in user is that group's manager. onCreate wires the views, builds the pager, selects
 * page 0 and then calls getData. getData also runs on every onRestart, so the manager status is
 * fetched again when the user comes back from another screen. getData's asynchronous callback sets
 * userType and the iv_manager icon. onClick later reads userType to choose between opening
 * DesignManagerActivity and showing the manager popup, and setSelect keeps the two buttons in step
 * with the pager.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.DesignFragmentPagerAdapter;
import com.mellania.ejianli.bean.DesignBean;
import com.mellania.ejianli.fragment.DesignFragment2;
import com.mellania.ejianli.fragment.DesignNewFragment1;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.MainViewPager;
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

public class DesignDocumentActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout ll_back;
	private Button btn_joint_hearing;
	private Button btn_change;
	private ImageView iv_manager;
	private TextView tv_icon;

	private MainViewPager view_pager;
	private ArrayList<Fragment> list;
	private DesignBean designBean;
	private DesignBean managerBean;
	private String localUserId;
	private String  project_group_id;
	/**
	 * Only getData's callbacks and setRightIcon write this. It stays 1 until the first reply
	 * arrives, so a tap on iv_manager before then opens DesignManagerActivity.
	 */
	private int userType = 1; //1为普通用户  2为管理员
	private String  project_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_document);
		bindViews();
		initViewPager();
		setListener();
		// This runs after bindViews and initViewPager because setSelect touches both buttons and
		// the pager.
		setSelect(0);
		getData();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		getData();
	}

	private void getData() {
		// Both values are read from SpUtils on each call, so a change of project group is picked
		// up on restart.
		project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
		String token = SpUtils.getInstance(this).get("token", null);
		// The group id is the last path segment: a base URL ending in /units with id 7 gives
		// /units/7.
		String url = ConstantUtils.getDesignUnitsProjectGroup+"/" + project_group_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		// send returns at once and the callbacks run later, so nothing after this call can rely on
		// designBean or userType being set.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the user is shown and treated as non-manager.
				userType = 1;
				iv_manager.setImageResource(R.drawable.design_manager_white);
				Log.i("Design_fail_1111111", "连接不成功");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// The body must be a JSON object with errcode as a numeric string and msg
					// holding the DesignBean JSON. Only code 200 counts as success, and any other
					// code resets to the non-manager state. A JSONException leaves userType and
					// the icon as they were.
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str_errcode = jsonObject.getString("errcode");
					if(Integer.parseInt(str_errcode) == 200){
						String  str_msg = jsonObject.getString("msg");
						Log.i("designBean", str_msg);
						Gson   gson = new Gson();
						designBean = gson.fromJson(str_msg, DesignBean.class);
						//判断userId
						setRightIcon();
					}else{
						userType = 1;
						iv_manager.setImageResource(R.drawable.design_manager_white);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * This needs designBean set by getData's success path. The user counts as manager only when
	 * the bean has a manager and its user_id equals the stored user_id exactly. For example,
	 * stored "15" against manager "15" gives userType 2 and the tick icon, while a bean with no
	 * manager gives 1.
	 */
	private void setRightIcon() {
		//判断userId
		localUserId = SpUtils.getInstance(this).get("user_id", null);
		if(designBean.manager != null && localUserId.equals(designBean.manager.user_id)){
			userType = 2;
			iv_manager.setImageResource(R.drawable.design_right_ico);
		}else{
			userType = 1;
			iv_manager.setImageResource(R.drawable.design_manager_white);
		}
	}
	private void bindViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_joint_hearing = (Button) findViewById(R.id.btn_joint_hearing);
		btn_change = (Button) findViewById(R.id.btn_change);
		iv_manager = (ImageView) findViewById(R.id.iv_manager);
		tv_icon = (TextView) findViewById(R.id.tv_icon);

		view_pager =(MainViewPager) findViewById(R.id.view_pager);
	}

	private void initViewPager() {
		// When the projectId extra is present, it goes under key "info" into one Bundle shared by
		// both fragments. When it is absent, neither fragment gets arguments.
		project_id = getIntent().getStringExtra("projectId");
		list = new ArrayList<Fragment>();
		Fragment fragment1 =new DesignNewFragment1();
		Fragment fragment2 =new DesignFragment2();
		if(project_id !=null){
			Bundle b = new Bundle();
			b.putString("info", project_id);
			fragment1.setArguments(b);
			fragment2.setArguments(b);
		}

		// Insertion order sets the page index: page 0 is DesignFragment2 and page 1 is
		// DesignNewFragment1. onClick maps btn_joint_hearing to 0 and btn_change to 1.
		list.add(fragment2);
		list.add(fragment1);

		view_pager.setAdapter(new DesignFragmentPagerAdapter(getSupportFragmentManager(),list));
		view_pager.setCurrentItem(0);

	}

	private void setListener() {
		ll_back.setOnClickListener(this);
		btn_joint_hearing.setOnClickListener(this);
		btn_change.setOnClickListener(this);

		iv_manager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_change:
			setSelect(1);
			break;
		case R.id.btn_joint_hearing:
			setSelect(0);
			break;
		case R.id.iv_manager:
			//设计管理
			if(userType ==1){
				//普通用户  跳分管理员
				Intent intent = new Intent(this,DesignManagerActivity.class);
				startActivity(intent);
			}else{
				//管理员,显示弹窗
				showPopupWindow();
			}
			break;
			default:
				break;
		}

	}
	private void showPopupWindow() {
		// These are three parallel lists: index i of each gives the label, icon and click handler
		// of row i in the popup, so they must keep the same length and order.
		List<String> list = new ArrayList<String>();
		List<Integer> iconList = new ArrayList<Integer>();
		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		list.add("  新建  ");
		list.add("管理员");
		iconList.add(R.drawable.add_change_task);
		iconList.add(R.drawable.change_people);
		listenerList.add(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳到联合会审添加页
				Intent intent = new Intent(DesignDocumentActivity.this,NewJointChangeActivity.class);
				startActivity(intent);
			}
		});
		listenerList.add(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳到管理员添加页
				Intent intent = new Intent(DesignDocumentActivity.this,DesignManagerActivity.class);
				startActivity(intent);
			}
		});
		BasePopWindow pw = new BasePopWindow(this, list, iconList, listenerList, 3, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
		// The popup is anchored to iv_manager, the view whose tap opened it.
		pw.showPopupWindow(iv_manager);
	}
	/**
	 * Only onCreate and the two buttons call this, and it moves the highlight and the pager
	 * together.
	 */
	private void setSelect(int i) {
		setTab(i);
		view_pager.setCurrentItem(i);
	}
	private void reSetTextColor() {
		btn_joint_hearing.setTextColor(Color.WHITE);
		btn_change.setTextColor(Color.WHITE);
	}

	private void reSet() {
		btn_joint_hearing.setSelected(false);
		btn_change.setSelected(false);
	}

	/**
	 * Both buttons are cleared to unselected white first, so index 0 or 1 leaves exactly one
	 * button red and selected. Any other index leaves both white.
	 */
	private void setTab(int currentItem) {
		reSet();
		reSetTextColor();
		switch (currentItem) {
		case 0:
			btn_joint_hearing.setTextColor(Color.RED);
			btn_joint_hearing.setSelected(true);

			break;
		case 1:
			btn_change.setTextColor(Color.RED);
			btn_change.setSelected(true);

			break;
		}
	}
}
