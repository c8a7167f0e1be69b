/*
 * Entry screen for a project group's history, titled with the group name kept in preferences. The
 * user first picks a unit through FloorList_mian; the returned project_id is kept here and saved
 * under "projectid", and the data, supervision, construction and unit tiles and the search button
 * refuse to open until it is set. The construction tile's visibility follows a unit check, and the
 * committee-archive tile is shown only when IsSupportBjNet reports state 1. The activity itself
 * receives every click through onClick.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.SearchHistoryActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.newhostory.jjgd.NewConstructionCommitteeArchivedActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.IsSupportBjNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;

public class HistoryMainActivity extends BaseActivity {

	private TextView tv_project_name;
	private LinearLayout ll_choose_project;
	private ImageView iv_jianli;
	private ImageView iv_data;
	private ImageView iv_shigong;
	private ImageView iv_unit;
	private String name;
	/**
	 * Result code the unit picker must return for its choice to be accepted; REQUEST_CODE below
	 * identifies that request.
	 */
	private int RESULT_CODE = 101;
	private int REQUEST_CODE = 1;
	/**
	 * Null until a unit is picked, so the empty checks in onClick and onRight1Click show a toast
	 * before then.
	 */
	private String project_id;
	private String project_group_name;
	private ImageView iv_jainwei_guidang;
	private IsSupportBjNet supportBjNet;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_history_main);
		fetchIntent();
		bindViews();
		bindListener();
		// Views are bound before initData because it sets tile visibility, and fetchIntent runs
		// first so the title has the group name.
		initData();
	}

	private void fetchIntent() {
		project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");

	}

	private void initData() {
		setBaseTitle("" + project_group_name);
		setRight1ResouceId(R.drawable.search);
		if (Util.isCurrentUnitIsShigongfang(context)) {
			iv_shigong.setVisibility(View.VISIBLE);
		} else {
			iv_shigong.setVisibility(View.GONE);
		}
		isSupportBj();
	}

	private void isSupportBj() {
		if (supportBjNet == null) {
			// Built once; state 1 shows the archive tile and any other value hides it.
			supportBjNet = new IsSupportBjNet(context) {
				@Override
				public void getIsSupportBj(int state) {
					if (state == 1)
					{
						iv_jainwei_guidang.setVisibility(View.VISIBLE);
					}else
					{
						iv_jainwei_guidang.setVisibility(View.GONE);
					}
				}
			};
		}
		supportBjNet.net();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Search needs a chosen unit, which it passes as floorId.
		if (!TextUtils.isEmpty(project_id)) {
			Intent intent = new Intent(this, SearchHistoryActivity.class);
			intent.putExtra("floorId", project_id);
			startActivity(intent);
		} else {
			ToastUtils.shortgmsg(context, "请先选择单体");

		}

	}

	private void bindListener() {

		iv_jianli.setOnClickListener(this);
		iv_data.setOnClickListener(this);
		iv_unit.setOnClickListener(this);
		iv_shigong.setOnClickListener(this);
		iv_jainwei_guidang.setOnClickListener(this);
		ll_choose_project.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_choose_project:
			Intent intent = new Intent(context, FloorList_mian.class);
			intent.putExtra("Floor_intent_id", 1 + "");
			// The "Floor_intent_id" extra is sent as the string "1".
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.iv_data:// 资料
			if (!TextUtils.isEmpty(project_id)) {
				Intent dataintent = new Intent(context, NewDataListActivity.class);
				dataintent.putExtra("project_id", project_id);
				startActivity(dataintent);
			} else {
				ToastUtils.shortgmsg(context, "请先选择单体");
			}

			break;
		case R.id.iv_jianli:// 监理
			// The supervision and construction tiles open the same node list; only this one passes
			// isFromShigong false.
			if (!TextUtils.isEmpty(project_id)) {
				Intent intent1 = new Intent(context, NewNodeListActivity.class);
				intent1.putExtra("isFromShigong", false);
				startActivity(intent1);
			} else {
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		case R.id.iv_shigong:// 施工
			if (!TextUtils.isEmpty(project_id)) {
				Intent intent1 = new Intent(context, NewNodeListActivity.class);
				startActivity(intent1);
			} else {
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		case R.id.iv_unit:// 单位
			if (!TextUtils.isEmpty(project_id)) {
				Intent shigongintent = new Intent(context, NewConstructionUnitListActivity.class);
				shigongintent.putExtra("project_id", project_id);
				startActivity(shigongintent);
			} else {
				ToastUtils.shortgmsg(context, "请先选择单体");
			}
			break;
		// Unlike the other tiles this one needs no chosen unit and opens the archive tree with
		// parent_id -1.
		case R.id.iv_jainwei_guidang:// 建委归档
			Intent intent1 = new Intent(context, NewConstructionCommitteeArchivedActivity.class);
			intent1.putExtra("parent_id", -1);
			startActivity(intent1);
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with both codes updates the unit; cancelled or other results keep the
		// previous choice.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			name = data.getStringExtra("name");
			project_id = data.getStringExtra("project_id");
			SpUtils.getInstance(getApplicationContext()).save("projectid", project_id);
			tv_project_name.setText(name);
		}
	}

	private void bindViews() {
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		ll_choose_project = (LinearLayout) findViewById(R.id.ll_choose_project);
		iv_jianli = (ImageView) findViewById(R.id.iv_jianli);
		iv_data = (ImageView) findViewById(R.id.iv_data);
		iv_shigong = (ImageView) findViewById(R.id.iv_shigong);
		iv_unit = (ImageView) findViewById(R.id.iv_unit);
		iv_jainwei_guidang = (ImageView) findViewById(R.id.iv_jainwei_guidang);

	}
}
