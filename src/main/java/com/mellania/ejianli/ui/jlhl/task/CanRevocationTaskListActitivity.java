/*
 * Hosts a pager of ZongjianRevocationTaskFragment pages, one for each child of ll_tab, and gives
 * each page the stored project id and a code_attr_id. Tapping a tab moves the pager to that page
 * and recolors every tab, and the back row closes the activity. Both initDatas and bindListeners
 * count ll_tab's children, so the number of tab views in the layout sets the number of pages.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.ZongjianRevocationTaskFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class CanRevocationTaskListActitivity extends BaseActivity {

	private LinearLayout ll_head;
	private RelativeLayout rl_back;
	private LinearLayout ll_tab;
	private MainViewPager vp;
	private List<Fragment> fragmentList=new ArrayList<Fragment>();
	private String projectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_can_revocation_task_list, R.id.ll_head,R.id.vp);
		bindViews();
		bindListeners();
		initDatas();
	}

	private void bindViews() {
		ll_head=(LinearLayout) findViewById(R.id.ll_head);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		vp = (MainViewPager) findViewById(R.id.vp);
		
	}

	private void initDatas() {
		// An empty string is used when no project_id is stored, and every page gets the same
		// value.
		projectId=SpUtils.getInstance(context).getString("project_id", "");
		//初始化ViewPager，每个标签页一个Fragment
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			ZongjianRevocationTaskFragment fragment=new ZongjianRevocationTaskFragment();
			Bundle bundle=new Bundle();
			if (i==0) {
				// The first tab gets "1" and every later tab "3"; for example, three tabs get "1",
				// "3", "3".
				bundle.putString("code_attr_id",1+"");
			}else{
				bundle.putString("code_attr_id", 3+"");
			}
			bundle.putString("projectId", projectId);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}
		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Only the pager moves here; tab colors and underlines change after the first tap.
		vp.setCurrentItem(0);
		
	}

	private void bindListeners() {
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll=(LinearLayout) ll_tab.getChildAt(i);
			 // A final copy of i, so each listener keeps its own tab's position.
			 final int index=i;
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vp.setCurrentItem(index);
					//设置文本的颜色
					for (int i = 0; i < ll_tab.getChildCount(); i++) {
						LinearLayout ll=(LinearLayout) ll_tab.getChildAt(i);

						// Each tab must be a LinearLayout whose child 0 is a TextView and child 1
						// its underline, or these casts fail.
						TextView tv=(TextView) ll.getChildAt(0);
						View line=ll.getChildAt(1); 
						// The tapped tab turns red with its underline shown; all others go black
						// with the underline invisible, which still keeps its space.
						if (i==index) {
							tv.setTextColor(context.getResources().getColor(R.color.bg_red));
							line.setVisibility(View.VISIBLE);
						}else {
							tv.setTextColor(context.getResources().getColor(R.color.font_black));
							line.setVisibility(View.INVISIBLE);
						}
					} 
				} 
			}); 
		}
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CanRevocationTaskListActitivity.this.finish();
			}
		});
		
	}
	/**
	 * Returns the prebuilt fragments by position, so the page count equals the list size.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		List<Fragment> list;
		public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
			super(fm);
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		
	}
}
