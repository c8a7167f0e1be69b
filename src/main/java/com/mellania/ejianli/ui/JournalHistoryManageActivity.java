/*
 * Shows a project's journal history on two pages, each a fragment, chosen with two tab buttons
 * whose selected state and text color are kept in step with the page shown. onCreate reads the
 * project identifiers from the launching Intent, finds the views, attaches listeners, and then
 * builds the pager, which opens on the first page. The identifiers are used only when the data
 * label is tapped, when they are forwarded to a search screen flagged as a history search.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.base.project.historydata.DataSearchActivity;
import com.mellania.ejianli.fragment.JournalHistoryBmrzFragment;
import com.mellania.ejianli.fragment.JournalHistoryJlrzFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JournalHistoryManageActivity
 * @Description: 日志管理类
 */

public class JournalHistoryManageActivity extends BaseActivity {

	private RelativeLayout rl_head;
	private ImageView iv_back;
	private Button bt_bmrz;
	private Button bt_jlrz;
	private MainViewPager vp;
	/**
	 * Set once from the launching Intent; it is null if the caller left the extra out, and it is
	 * passed on unchanged.
	 */
	private String project_id;
	private String project_group_id;
	private TextView tv_data;
	private String template_type_id;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journal_history_manage);
		fetchIntent();
		// bindViews has to run before bindListeners and initDatas, because both dereference the
		// view fields it fills.
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_id = intent.getStringExtra("project_id");
		project_group_id = intent.getStringExtra("project_group_id");
		template_type_id = intent.getStringExtra("template_type_id");
		name = intent.getStringExtra("name");
	}

	private void bindViews() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_bmrz = (Button) findViewById(R.id.bt_bmrz);
		bt_jlrz = (Button) findViewById(R.id.bt_jlrz);
		vp = (MainViewPager) findViewById(R.id.vp);
		tv_data = (TextView) findViewById(R.id.tv_data);
	}

	private void initDatas() {
		// List order sets the page indices: the first fragment added is page 0 and the second is
		// page 1, and the button listeners depend on this.
		List<Fragment> list = new ArrayList<Fragment>();
		JournalHistoryBmrzFragment bmrzFragment = new JournalHistoryBmrzFragment();
		JournalHistoryJlrzFragment jlrzFragment = new JournalHistoryJlrzFragment();
		list.add(bmrzFragment);
		list.add(jlrzFragment);
		BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), list);
		vp.setAdapter(adapter);

		// The starting tab state matches page 0: the selected button gets the title color and the
		// other button white.
		bt_bmrz.setSelected(true);
		bt_bmrz.setTextColor(getResources().getColor(R.color.base_title_bg));
		bt_jlrz.setSelected(false);
		bt_jlrz.setTextColor(getResources().getColor(R.color.white));
		vp.setCurrentItem(0);
	}

	private void bindListeners() {
		bt_bmrz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_bmrz.setSelected(true);
				bt_bmrz.setTextColor(getResources().getColor(
						R.color.base_title_bg));
				bt_jlrz.setSelected(false);
				bt_jlrz.setTextColor(getResources().getColor(
						R.color.white));
				vp.setCurrentItem(0);
			}
		});
		bt_jlrz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This mirrors the first listener with the roles swapped, so exactly one button is
				// selected after either click.
				bt_jlrz.setSelected(true);
				bt_bmrz.setSelected(false);
				bt_jlrz.setTextColor(getResources().getColor(
						R.color.base_title_bg));
				bt_bmrz.setTextColor(getResources().getColor(
						R.color.white));
				vp.setCurrentItem(1);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search screen receives the identifiers read in fetchIntent; this screen only
				// adds the fixed originated value and the isHistory flag.
				Intent intent = new Intent(context, DataSearchActivity.class);
				intent.putExtra("project_id",project_id);
				intent.putExtra("project_group_id",project_group_id);
				intent.putExtra("template_type_id",template_type_id);
				intent.putExtra("originated","3");
				intent.putExtra("name",name);
				intent.putExtra("isHistory",true);
				startActivity(intent);
			}
		});
	}
}
