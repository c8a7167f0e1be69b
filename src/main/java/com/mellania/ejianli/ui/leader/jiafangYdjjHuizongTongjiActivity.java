/*
 * Shows up to five rows for monthly summary tables and picks which rows are visible from the
 * current unit. initDatas reads unit_type through SpUtils and checks Util.isCurrentUnitIsJiafang,
 * then shows or hides each row together with its divider view. bindListeners gives each row an
 * intent to JiafangYdjjTongjiWebViewActivity carrying a type string and a title. The rows differ
 * only in the type and title they pass, and the activity keeps no other state.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

public class jiafangYdjjHuizongTongjiActivity extends BaseActivity {

	private LinearLayout ll_changgui;
	/**
	 * Each v_*_bottom view is toggled together with the row above it. ll_finished has no paired
	 * view.
	 */
	private View v_changgui_bottom;
	private LinearLayout ll_a;
	private View v_a_bottom;
	private LinearLayout ll_b;
	private View v_b_bottom;
	private LinearLayout ll_jingxingzhong;
	private View v_jingxingzhong_bottom;
	private LinearLayout ll_finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_jiafang_ydjj_huizong_tongji);
		fetchIntent();
		bindViews();
		bindListeners();
		// initDatas runs after bindViews because it sets visibility on the bound fields.
		initDatas();
	}

	private void fetchIntent() {
	}

	private void bindViews() {
		ll_changgui = (LinearLayout) findViewById(R.id.ll_changgui);
		v_changgui_bottom = findViewById(R.id.v_changgui_bottom);
		ll_a = (LinearLayout) findViewById(R.id.ll_a);
		v_a_bottom = findViewById(R.id.v_a_bottom);
		ll_b = (LinearLayout) findViewById(R.id.ll_b);
		v_b_bottom = findViewById(R.id.v_b_bottom);
		ll_jingxingzhong = (LinearLayout) findViewById(R.id.ll_jingxingzhong);
		v_jingxingzhong_bottom = findViewById(R.id.v_jingxingzhong_bottom);
		ll_finished = (LinearLayout) findViewById(R.id.ll_finished);
	}

	private void initDatas() {
		setBaseTitle("月度计价汇总表");

		// Util.parseInt receives "" when unit_type was never stored. The result is only compared
		// with 2 and 3 below.
		int unitType = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));

		// The isCurrentUnitIsJiafang check comes first, so it takes precedence over unitType. Such
		// a unit sees ll_changgui, ll_a, ll_jingxingzhong and ll_finished, but not ll_b.
		if (Util.isCurrentUnitIsJiafang(context)) {
			ll_changgui.setVisibility(View.VISIBLE);
			v_changgui_bottom.setVisibility(View.VISIBLE);

			ll_a.setVisibility(View.VISIBLE);
			v_a_bottom.setVisibility(View.VISIBLE);

			ll_jingxingzhong.setVisibility(View.VISIBLE);
			v_jingxingzhong_bottom.setVisibility(View.VISIBLE);

			ll_finished.setVisibility(View.VISIBLE);

			ll_b.setVisibility(View.GONE);
			v_b_bottom.setVisibility(View.GONE);

		} else if (unitType == 2) {
			// This branch is reached for unitType 2 only when the first check fails. It shows
			// ll_changgui, ll_a and ll_b and hides the two project rows.
			ll_changgui.setVisibility(View.VISIBLE);
			v_changgui_bottom.setVisibility(View.VISIBLE);

			ll_a.setVisibility(View.VISIBLE);
			v_a_bottom.setVisibility(View.VISIBLE);

			ll_b.setVisibility(View.VISIBLE);
			v_b_bottom.setVisibility(View.VISIBLE);

			ll_jingxingzhong.setVisibility(View.GONE);
			v_jingxingzhong_bottom.setVisibility(View.GONE);

			ll_finished.setVisibility(View.GONE);

		} else if (unitType == 3) {
			// For unitType 3 only ll_a and ll_b remain. Any other value matches no branch, so
			// every row keeps whatever visibility it had after the layout was inflated.
			ll_changgui.setVisibility(View.GONE);
			v_changgui_bottom.setVisibility(View.GONE);

			ll_a.setVisibility(View.VISIBLE);
			v_a_bottom.setVisibility(View.VISIBLE);

			ll_b.setVisibility(View.VISIBLE);
			v_b_bottom.setVisibility(View.VISIBLE);

			ll_jingxingzhong.setVisibility(View.GONE);
			v_jingxingzhong_bottom.setVisibility(View.GONE);

			ll_finished.setVisibility(View.GONE);
		}

	}

	private void bindListeners() {
		// Each listener stores the type extra as a String such as "1", not as an int.
		ll_changgui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, JiafangYdjjTongjiWebViewActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("title", "月度计价统计表(总包)");
				startActivity(intent);
			}
		});
		ll_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, JiafangYdjjTongjiWebViewActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("title", "月度计价统计表(甲分包)");
				startActivity(intent);
			}
		});
		ll_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, JiafangYdjjTongjiWebViewActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("title", "月度计价统计表(总分包)");
				startActivity(intent);
			}
		});
		// ll_jingxingzhong sends type "5", while ll_finished, handled next, sends "4". The type
		// values do not follow the row order.
		ll_jingxingzhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, JiafangYdjjTongjiWebViewActivity.class);
				intent.putExtra("type", "5");
				intent.putExtra("title", "项目月度计划汇总表(进行中)");
				startActivity(intent);
			}
		});
		ll_finished.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, JiafangYdjjTongjiWebViewActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("title", "项目月度计划汇总表(已完成)");
				startActivity(intent);
			}
		});
	}

}
