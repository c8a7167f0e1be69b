/*
 * Shows four ProcessChildrenFragment pages in a tabbed pager; every page gets the same project
 * group id and condition and differs only in its status code, "1" through "4". initView binds the
 * layout, fills the pager and gives each tab a custom view, then attaches the selection listener.
 * The adapter serves pages straight from the fragments list, so that list must be filled before
 * setAdapter is called. A selected tab's text turns red and an unselected one turns gray.
 */
package com.mellania.ejianli.ui.processcheck;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检父Fragment
 */
@SuppressLint("ValidFragment")
public class ProcessParentFragment extends BaseFragment
{
	private View view;
	private MainViewPager view_pager;
	private TabLayout tab_layout;
	private String condition;

	/**
	 * Pages in tab order: index i is both pager page i and tab i, and the adapter takes its count
	 * from this list.
	 */
	private ArrayList<ProcessChildrenFragment> fragments = new ArrayList<>();
	private String[] list =
	{ "待处理", "已回复", "已驳回", "已销项" };
	private Resources resources;
	private List<ImageView> imageViews = new ArrayList<>();

	private Drawable drawable;
	private String project_group_id;

	/**
	 * Both values are stored as given and passed unchanged to each child page in initViewPager.
	 */
	public ProcessParentFragment(String project_group_id, String condition)
	{
		this.condition = condition;
		this.project_group_id = project_group_id;
	}

	@Override
	public View initView()
	{
		// The order is required: bindViews creates view_pager and tab_layout, which initViewPager
		// fills, and setListener relies on the custom tab views that initViewPager installs.
		bindViews();

		initDatas();

		initViewPager();

		setListener();

		return view;
	}

	private void initDatas()
	{
		String user_id = SpUtils.getInstance(context).get("user_id", null);
	}

	private void initViewPager()
	{
		// The third argument is the page's status code; tab 0 gets "1" and tab 3 gets "4".
		ProcessChildrenFragment changeFragment = new ProcessChildrenFragment(project_group_id, condition, "1");
		ProcessChildrenFragment replyFragment = new ProcessChildrenFragment(project_group_id, condition, "2");
		ProcessChildrenFragment rejectFragment = new ProcessChildrenFragment(project_group_id, condition, "3");
		ProcessChildrenFragment outputFragment = new ProcessChildrenFragment(project_group_id, condition, "4");

		Log.e("tag", project_group_id + "--" + condition + "--");

		fragments.add(changeFragment);
		fragments.add(replyFragment);
		fragments.add(rejectFragment);
		fragments.add(outputFragment);

		// The child fragment manager keeps the pages nested under this fragment instead of the
		// activity.
		InspectionChildrenAdapter childrenAdapter = new InspectionChildrenAdapter(getChildFragmentManager());
		view_pager.setAdapter(childrenAdapter);
		view_pager.setCurrentItem(0);
		// setupWithViewPager creates one tab per adapter page, so getTabAt(i) in the loop below
		// finds a tab for each of the four fragments.
		tab_layout.setupWithViewPager(view_pager);
		tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE); // / FIXED与SCROLLABLE
		/***** 自定义Tab的View时使用 ***********/
		for (int i = 0; i < fragments.size(); i++)
		{
			TabLayout.Tab tab = tab_layout.getTabAt(i);
			// The tab_item_one_add layout supplies the tv_name label and iv_change icon looked up
			// next; the icon is hidden on every tab.
			tab.setCustomView(R.layout.tab_item_one_add);

			TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
			ImageView iv_change = (ImageView) tab.getCustomView().findViewById(R.id.iv_change);
			switch (i)
			{
			case 0:
				tv_name.setText("待整改");
				// Only the first tab starts red because page 0 is the current item; the others
				// keep the layout's default text color until a selection changes them.
				tv_name.setTextColor(getResources().getColor(R.color.bg_red));
				iv_change.setVisibility(View.GONE);
				break;
			case 1:
				tv_name.setText("已回复");
				iv_change.setVisibility(View.GONE);
				break;
			case 2:
				tv_name.setText("已驳回");
				iv_change.setVisibility(View.GONE);
				break;
			case 3:
				tv_name.setText("已销项");
				iv_change.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// Each tab's icon is collected in tab order.
			imageViews.add(iv_change);
		}
	}

	private void setListener()
	{
		tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				// Moving the pager here keeps the page in step with the tapped tab.
				view_pager.setCurrentItem(tab.getPosition());
				/***** 自定义Tab的View时使用 ********/
				TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
				ImageView iv_visible = (ImageView) tab.getCustomView().findViewById(R.id.iv_change);
				tv_name.setTextColor(getResources().getColor(R.color.bg_red));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
				TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
				// The tab losing focus goes back to font_gray, so only one label is red at a time.
				tv_name.setTextColor(getResources().getColor(R.color.font_gray));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{

			}
		});
	}

	private void bindViews()
	{
		view = createViewLoad(R.layout.fragment_process_parent, R.id.tab_layout, R.id.view_pager);
		view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
		// Both views are looked up in the root created by createViewLoad; later steps assume these
		// ids exist in fragment_process_parent.
		tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
	}

	/**
	 * Adapter backed by the fragments list; position maps directly to list index.
	 */
	class InspectionChildrenAdapter extends FragmentPagerAdapter
	{
		public InspectionChildrenAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
	}
}
