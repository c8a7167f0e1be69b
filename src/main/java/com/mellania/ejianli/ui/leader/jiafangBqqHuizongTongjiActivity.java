/*
 * Shows two rows that each open a summary table in BaseShowWebViewActivity; the two requests
 * differ only in condition=1 or condition=2 and in the title extra. onCreate inflates the layout,
 * binds the two rows, attaches the click handlers and sets the title, in that order. Each handler
 * reads the stored project_group_id when it is clicked, not when the screen opens, and asks the
 * web view to add the token.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;

public class jiafangBqqHuizongTongjiActivity extends BaseActivity {

	private LinearLayout ll_jingxingzhong;
	private LinearLayout ll_confirmed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_jiafang_bqq_huizong_tongji);
		fetchIntent();
		// bindViews must run before bindListeners, because bindListeners calls setOnClickListener
		// on the fields that bindViews fills.
		bindViews();
		bindListeners();
		initDatas();

	}

	private void fetchIntent() {
	}

	private void bindViews() {
		ll_jingxingzhong = (LinearLayout) findViewById(R.id.ll_jingxingzhong);
		ll_confirmed = (LinearLayout) findViewById(R.id.ll_confirmed);

	}

	private void initDatas() {
		setBaseTitle("变洽签汇总表");
	}

	private void bindListeners() {
		ll_jingxingzhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
				// Example: with a stored project_group_id of 7 the URL becomes getBqqSummaryTable
				// + "?project_group_id=7&condition=1". If no id is stored, the default "" gives
				// "project_group_id=&condition=1". The id is appended as is, without URL encoding.
				String url = ConstantUtils.getBqqSummaryTable + "?project_group_id=" + project_group_id + "&condition=1";

				Intent intent = new Intent(context, BaseShowWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "项目变洽签汇总表(进行中)");
				intent.putExtra("isAddToken", true);
				startActivity(intent);

			}
		});
		ll_confirmed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
				String url = ConstantUtils.getBqqSummaryTable + "?project_group_id=" + project_group_id + "&condition=2";

				Intent intent = new Intent(context, BaseShowWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "项目变洽签汇总表(已确认)");
				intent.putExtra("isAddToken", true);
				startActivity(intent);

			}
		});
	}

}
