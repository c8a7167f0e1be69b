/*
 * Project list screen that holds three tab fragments in a pager and keeps two radio buttons in
 * step with the pager's position. A stored lookInvitation preference picks one of two
 * near-identical setups. They differ only in the offscreen page limit and in which pager positions
 * update a button. Tapping a button resets both backgrounds, highlights the checked one and moves
 * the pager. A page change highlights the matching button.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellania.R;
import com.mellania.ejianli.adapter.ContentFragmentPagerAdapter;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.fragment.TabFragment;
import com.mellania.ejianli.fragment.TabFragment2;
import com.mellania.ejianli.fragment.TabFragment3;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.Content_NoSccrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表主页界面
 */
public class ProjectListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgp_content_base_title;
	private RadioButton rb_jinxing;
	private RadioButton rb_history;
	private RadioButton rb_jingbiao;
	private RadioButton rb_jingbiao1;
	private Content_NoSccrollViewPager vp_viewPager;
	/**
	 * Pager pages in order: position 0 is TabFragment3, 1 is TabFragment2 and 2 is TabFragment.
	 * rb_jinxing is paired with position 1 and rb_history with position 2.
	 */
	private List<BaseFragment> list;
	private RadioButton[] radioButtons;
	private ImageView iv_logo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_project_list);

		rb_jinxing = (RadioButton) findViewById(R.id.rb_jinxing);
		rb_history = (RadioButton) findViewById(R.id.rb_history);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		rgp_content_base_title = (RadioGroup) findViewById(R.id.rgp_content_base_title);
		vp_viewPager = (Content_NoSccrollViewPager) findViewById(R.id.vp_viewPager);

		// The default is "0" when nothing is stored. Integer.parseInt throws NumberFormatException
		// if the stored value is not a whole number, so onCreate would fail.
		String lookInvitation = SpUtils.getInstance(context).get("lookInvitation", "0");
		setBaseTitle("项目管理");
		int look_invitation = Integer.parseInt(lookInvitation);
		// A value of 0 gives an offscreen limit of 2. Any other number takes the else branch,
		// which is the same except for a limit of 3 and no handling of position 0.
		if(look_invitation == 0){
			list = new ArrayList<BaseFragment>();
			Fragment fragment1 = new TabFragment();
			Fragment fragment2 = new TabFragment2();
			Fragment fragment3 = new TabFragment3();

			// Added in reverse order, so the middle tab, TabFragment2, is the one shown first by
			// setCurrentItem(1).
			list.add((BaseFragment) fragment3);
			list.add((BaseFragment) fragment2);
			list.add((BaseFragment) fragment1);

			// ViewPager每个item的RadioButton
			radioButtons = new RadioButton[list.size()];

			vp_viewPager.setAdapter(new ContentFragmentPagerAdapter(
					getSupportFragmentManager(), list));

			// With three pages and the current item at 1, a limit of 2 (or 3 below) keeps every
			// page attached while the user switches tabs.
			vp_viewPager.setOffscreenPageLimit(2);

			// rb_jinxing is highlighted up front to match the starting page, position 1, set
			// further down.
			rb_jinxing.setSelected(true);
			rb_jinxing.setBackgroundResource(R.drawable.com_tab);

			vp_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {

					// Highlights the button matching the new page but does not clear the other
					// button's background; only reSetImg does that.
					switch (position) {
					case 0:
						rb_jingbiao.setSelected(true);
						rb_jingbiao.setBackgroundResource(R.drawable.com_tab);
						break;
					case 1:
						rb_jinxing.setSelected(true);
						rb_jinxing.setBackgroundResource(R.drawable.com_tab);
						break;
					case 2:
						rb_history.setSelected(true);
						rb_history.setBackgroundResource(R.drawable.com_tab);
						break;

					default:
						break;
					}
				}

				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			vp_viewPager.setCurrentItem(1);
			// The group listener is registered last, after the pager and the initial highlight are
			// in place.
			rgp_content_base_title.setOnCheckedChangeListener(this);
		}else{
			list = new ArrayList<BaseFragment>();
			Fragment fragment1 = new TabFragment();
			Fragment fragment2 = new TabFragment2();
			Fragment fragment3 = new TabFragment3();

			list.add((BaseFragment) fragment3);
			list.add((BaseFragment) fragment2);
			list.add((BaseFragment) fragment1);

			// ViewPager每个item的RadioButton
			radioButtons = new RadioButton[list.size()];

			vp_viewPager.setAdapter(new ContentFragmentPagerAdapter(
					getSupportFragmentManager(), list));

			vp_viewPager.setOffscreenPageLimit(3);

			rb_jinxing.setSelected(true);
			rb_jinxing.setBackgroundResource(R.drawable.com_tab);

			vp_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {

					switch (position) {
					// Only positions 1 and 2 update a button in this branch; position 0 falls
					// through to default.
					case 1:
						rb_jinxing.setSelected(true);
						rb_jinxing.setBackgroundResource(R.drawable.com_tab);
						break;
					case 2:
						rb_history.setSelected(true);
						rb_history.setBackgroundResource(R.drawable.com_tab);
						break;

					default:
						break;
					}
				}

				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			vp_viewPager.setCurrentItem(1);
			rgp_content_base_title.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * RadioGroup的单选按钮切换事件
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both backgrounds are cleared first so that only the checked button ends up with com_tab.
		reSetImg();
		// Every child of the group is cast to RadioButton, so a child of any other type would
		// throw ClassCastException. Example: checking rb_history sets its background to com_tab
		// and moves the pager to 2, TabFragment.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			if (rb.isChecked()) {
				switch (rb.getId()) {
				case R.id.rb_jinxing:
					rb_jinxing.setSelected(true);
					rb_history.setSelected(false);
					rb_jinxing.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(1);
					break;
				case R.id.rb_history:
					rb_history.setSelected(true);
					rb_jinxing.setSelected(false);
					rb_history.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(2);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * 把背景图片都设为普通状态
	 */
	private void reSetImg() {
		rb_history.setBackgroundResource(R.drawable.com_tab_normal);
		rb_jinxing.setBackgroundResource(R.drawable.com_tab_normal);
	}

}
