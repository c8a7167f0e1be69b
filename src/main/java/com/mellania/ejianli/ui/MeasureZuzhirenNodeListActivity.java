/*
 * Shows measurement task lists under three top-level tabs, reading an authority code from the
 * launching intent (2 when it is absent). Each top tab owns a ViewPager of four
 * MeasureNodeFragment pages. One shared row of four second-level titles, underlines and count
 * badges is retitled for whichever top tab is active. onCreate finds views, builds the lists,
 * pagers and the "more" pop-up menu, then wires listeners. changeYijiTab swaps the visible pager
 * and calls getDatas, which fetches per-condition counts to fill the badges. yijiTabIndex ties tab
 * clicks, menu actions and late HTTP replies together, and an OK return from group management
 * re-checks the measure authorization and reopens the matching list activity.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.fragment.MeasureNodeFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureZuzhirenNodeListActivity extends BaseActivity {

	private TextView tv_assign;
	private View v_assign_line;
	private TextView tv_excute;
	private View v_excute_line;
	private TextView tv_my;
	private View v_my_line;
	private TextView tv_right;
	private ImageView iv_right;
	private ViewPager vp_assign;
	private ViewPager vp_excute;
	private ViewPager vp_my;
	private ImageView iv_left;
	private TextView tv_unexcute;
	private View v_unexcute_line;
	private TextView tv_unconfirm;
	private View v_unconfirm_line;
	private TextView tv_reject;
	private View v_reject_line;
	private TextView tv_finish;
	private View v_finish_line;
	private int yijiTabIndex = 0;// 一级页面当前是那一个
	private boolean isZuzhiren = false;// 判断是否是组织人
	/**
	 * Filled in initDatas in tab order, so index i of yijiTitleList, yijiLineList and vpList all
	 * refer to the same top-level tab.
	 */
	private List<TextView> yijiTitleList = new ArrayList<TextView>();
	private List<View> yijiLineList = new ArrayList<View>();
	/**
	 * Four second-level titles and underlines, filled in initDatas; index i matches pager page i
	 * and badge i.
	 */
	private List<TextView> erjiTitleList = new ArrayList<TextView>();
	private List<View> erjiLineList = new ArrayList<View>();
	/**
	 * Holds vp_assign, vp_excute and vp_my in that order; changeYijiTab and the second-level click
	 * handler pick the pager by yijiTabIndex, so this order must match yijiTitleList.
	 */
	private List<ViewPager> vpList = new ArrayList<ViewPager>();
	private BasePopWindow popWindow;
	private BasePopWindow basePopWindow;
	private RelativeLayout rl_count0;
	private TextView tv_count0;
	private RelativeLayout rl_count1;
	private TextView tv_count1;
	private RelativeLayout rl_count2;
	private TextView tv_count2;
	private RelativeLayout rl_count3;
	private TextView tv_count3;
	/**
	 * Badge containers and their number views for the four second-level tabs; getDatas hides a
	 * container when its count is 0.
	 */
	private List<RelativeLayout> erjiCountRlList = new ArrayList<RelativeLayout>();
	private List<TextView> erjiCountTvList = new ArrayList<TextView>();
	/**
	 * Each title array needs exactly four entries, because changeYijiTab indexes it with every
	 * second-level tab index.
	 */
	private String[] assignTileArr = new String[] { "已分配", "待确认", "已驳回", "已确认", };
	private String[] excuteTileArr = new String[] { "待执行", "已完成", "被驳回", "已确认", };
	private String[] allTileArr = new String[] { "已分配", "待确认", "已驳回", "已确认", };
	/**
	 * Read in fetchIntent; a value of 3 adds a group management entry at the top of the "more"
	 * menu.
	 */
	private int authority;
	
	/**
	 * Conditions of the latest count request; each request keeps its own copy for its reply.
	 * Slot i belongs to second-level tab i.
	 */
	int[] currentConditionArr = new int[4];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature sits ahead of setViewLoad because Android only accepts window
		// features before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setViewLoad(R.layout.measure_zuzhiren_task_list, R.id.rl_title_measure_zhuziren_task,
				R.id.ll_content_measure_zhuziren_task);
		// The order matters: initDatas reads authority, so fetchIntent runs first; initDatas fills
		// the lists from the found views, so bindViews comes before it; bindListeners walks those
		// lists and uses basePopWindow, so it comes last.
		fetchIntent();
		bindViews();
		initDatas();
		bindListeners();
	}

	/**
	 * 获取跳转过来传递的参数
	 */
	private void fetchIntent() {
		// A missing extra defaults to 2, which also makes isZuzhiren true; any other value sets it
		// false.
		authority = getIntent().getIntExtra("authority", 2);
		if (authority == 2) {
			isZuzhiren = true;
		} else {
			isZuzhiren = false;
		}
	}

	/**
	 * 特殊情况监听事件
	 */
	private void bindListeners() {
		iv_left.setOnClickListener(this);
		// basePopWindow is created in initDatas, which is why this listener is attached only after
		// initDatas has run.
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				basePopWindow.showPopupWindow(tv_right);
			}
		});
		for (int i = 0; i < yijiTitleList.size(); i++) {
			TextView tv = yijiTitleList.get(i);
			// The tab index is stored as the view's tag, so one handler shape serves every title
			// and reads the position back on click.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// 切换一级的面板
					changeYijiTab(index);
				}
			});
		}

		for (int i = 0; i < erjiTitleList.size(); i++) {
			TextView tvTab = erjiTitleList.get(i);
			tvTab.setTag(i);
			tvTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// 切换对应的二级面板
					vpList.get(yijiTabIndex).setCurrentItem(index);
				}
			});
		}

		// All three pagers share the same second-level title row, so each one forwards its page
		// selection to changeErjiTab.
		vp_assign.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				changeErjiTab(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		vp_excute.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				changeErjiTab(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		vp_my.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				changeErjiTab(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 查找视图
	 */
	private void bindViews() {
		tv_assign = (TextView) findViewById(R.id.tv_assign_measure_zhuziren_task);
		v_assign_line = findViewById(R.id.v_assign_line_measure_zhuziren_task);
		tv_excute = (TextView) findViewById(R.id.tv_excute_measure_zhuziren_task);
		v_excute_line = findViewById(R.id.v_excute_line_measure_zhuziren_task);
		tv_my = (TextView) findViewById(R.id.tv_my_measure_zhuziren_task);
		v_my_line = findViewById(R.id.v_my_line_measure_zhuziren_task);
		tv_right = (TextView) findViewById(R.id.tv_right_measure_zhuziren_task);
		iv_right = (ImageView) findViewById(R.id.iv_right_measure_zhuziren_task);

		vp_assign = (ViewPager) findViewById(R.id.vp_assign_measure_zhuziren_task);
		vp_excute = (ViewPager) findViewById(R.id.vp_excute_measure_zhuziren_task);
		vp_my = (ViewPager) findViewById(R.id.vp_my_measure_zhuziren_task);

		iv_left = (ImageView) findViewById(R.id.iv_left_measure_zhuziren_task);

		tv_unexcute = (TextView) findViewById(R.id.tv_unexcute_measure_zuzhiren_task_list);
		v_unexcute_line = findViewById(R.id.v_unexcute_line_measure_zuzhiren_task_list);

		tv_unconfirm = (TextView) findViewById(R.id.tv_unconfirm_measure_zuzhiren_task_list);
		v_unconfirm_line = findViewById(R.id.v_unconfirm_line_measure_zuzhiren_task_list);

		tv_reject = (TextView) findViewById(R.id.tv_reject_measure_zuzhiren_task_list);
		v_reject_line = findViewById(R.id.v_reject_line_measure_zuzhiren_task_list);

		tv_finish = (TextView) findViewById(R.id.tv_finish_measure_zuzhiren_task_list);
		v_finish_line = findViewById(R.id.v_finish_line_measure_zuzhiren_task_list);

		rl_count0 = (RelativeLayout) findViewById(R.id.rl_count0);
		tv_count0 = (TextView) findViewById(R.id.tv_count0);

		rl_count1 = (RelativeLayout) findViewById(R.id.rl_count1);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);

		rl_count2 = (RelativeLayout) findViewById(R.id.rl_count2);
		tv_count2 = (TextView) findViewById(R.id.tv_count2);

		rl_count3 = (RelativeLayout) findViewById(R.id.rl_count3);
		tv_count3 = (TextView) findViewById(R.id.tv_count3);
	}

	/**
	 * Switches the active top-level tab, rewrites the shared second-level titles, shows only the
	 * matching pager and underline, and then refreshes the badge counts. Any index other than 0 or
	 * 1 falls through to allTileArr, and the index must be below vpList's size (3).
	 */
	private void changeYijiTab(int index) {
		// 1)切换状态
		yijiTabIndex = index;

		// 2)改变二级标题文字
		for (int i = 0; i < erjiTitleList.size(); i++) {
			TextView tvTab = erjiTitleList.get(i);
			if (index == 0) {
				tvTab.setText(assignTileArr[i]);
			} else if (index == 1) {
				tvTab.setText(excuteTileArr[i]);
			} else {
				tvTab.setText(allTileArr[i]);
			}
		}

		// 3)改变一级状态
		for (int i = 0; i < yijiLineList.size(); i++) {
			View line = yijiLineList.get(i);
			ViewPager vp = vpList.get(i);
			// Hidden pagers are set GONE so they take no space, while unselected underlines are
			// only INVISIBLE so the tab row keeps its layout.
			if (index == i) {
				line.setVisibility(View.VISIBLE);
				vp.setVisibility(View.VISIBLE);
				// 强制刷新对应的二级面板
				vp.setCurrentItem(0);
				changeErjiTab(0);
			} else {
				line.setVisibility(View.INVISIBLE);
				vp.setVisibility(View.GONE);
			}

		}
		// The counts are fetched for every switch, including the initial changeYijiTab(0) from
		// initDatas.
		getDatas(index);
	}

	/**
	 * 切换二级导航栏的颜色展示
	 * 
	 * @param index
	 */
	private void changeErjiTab(int index) {
		// 二级面板切换
		for (int i = 0; i < erjiTitleList.size(); i++) {
			TextView tvTab = erjiTitleList.get(i);
			View line = erjiLineList.get(i);
			if (index == i) {
				tvTab.setTextColor(getResources().getColor(R.color.bg_red));
				line.setVisibility(View.VISIBLE);
			} else {
				tvTab.setTextColor(getResources().getColor(R.color.font_black));
				line.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 初始化基础数据
	 */
	private void initDatas() {

		// 一级页面
		yijiTitleList.add(tv_assign);
		yijiTitleList.add(tv_excute);
		yijiTitleList.add(tv_my);

		yijiLineList.add(v_assign_line);
		yijiLineList.add(v_excute_line);
		yijiLineList.add(v_my_line);

		// 二级页面
		erjiTitleList.add(tv_unexcute);
		erjiTitleList.add(tv_unconfirm);
		erjiTitleList.add(tv_reject);
		erjiTitleList.add(tv_finish);
		erjiLineList.add(v_unexcute_line);
		erjiLineList.add(v_unconfirm_line);
		erjiLineList.add(v_reject_line);
		erjiLineList.add(v_finish_line);

		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);

		// 二级标题数量
		erjiCountRlList.add(rl_count0);
		erjiCountRlList.add(rl_count1);
		erjiCountRlList.add(rl_count2);
		erjiCountRlList.add(rl_count3);

		erjiCountTvList.add(tv_count0);
		erjiCountTvList.add(tv_count1);
		erjiCountTvList.add(tv_count2);
		erjiCountTvList.add(tv_count3);

		List<String> nameList = new ArrayList<String>();
		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		// Menu names and listeners are appended in the same order, so position i in nameList and
		// listenerList describes the same entry; for authority 3 everything shifts down by one.
		if (authority == 3) {
			nameList.add("小组管理");
			listenerList.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MeasurePersonManageActivity.class);
					// Started for a result with TO_MANAGE so onActivityResult can re-check
					// authorization when this screen returns RESULT_OK.
					startActivityForResult(intent, TO_MANAGE);
				}
			});
		}
		nameList.add("任务库");
		nameList.add("统计报表");
		nameList.add("成果趋势");
		nameList.add("整改通知");
		nameList.add("设计图纸");

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MeasureTaskLibraryActivity.class);
				startActivity(intent);
			}
		});

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MeasureFilteStatisticalFormActivity.class);
				// Maps the active top tab to the extra passed on: top tab 0 sends 1, top tab 1
				// sends 2, and top tab 2 keeps 0.
				int curentTabState = 0;
				if (yijiTabIndex == 0) {
					curentTabState = 1;
				} else if (yijiTabIndex == 1) {
					curentTabState = 2;
				}
				intent.putExtra("curentTabState", curentTabState);
				// This is the only difference from the next entry, which opens the same activity
				// without the isTongjibaobiao flag.
				intent.putExtra("isTongjibaobiao", true);
				startActivity(intent);
			}
		});

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MeasureFilteStatisticalFormActivity.class);
				int curentTabState = 0;
				if (yijiTabIndex == 0) {
					curentTabState = 1;
				} else if (yijiTabIndex == 1) {
					curentTabState = 2;
				}
				intent.putExtra("curentTabState", curentTabState);
				startActivity(intent);
			}
		});

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeasureZuzhirenNodeListActivity.this,
						MeasureRectificationNoticeActivity.class);
				startActivity(intent);
			}

		});

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DesignFileListActivity.class);
				intent.putExtra("from_measure", true);
				startActivity(intent);
			}
		});

		// Built once here with the collected names and listeners, and shown under tv_right when
		// the "更多" text is tapped.
		basePopWindow = new BasePopWindow(context, nameList, null, listenerList, 3, 0, 0);
		basePopWindow.setTextColor(Color.WHITE);
		basePopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
		tv_right.setText("更多");
		// 装载一分类的fragment集合
		// 待分配的集合
		List<BaseFragment> unAssignList = new ArrayList<>();
		// Each fragment's "tab" argument names its top-level group (1 for this pager, 2 for the
		// next, 0 for the last), and "state" equals its page position 0–3.
		MeasureNodeFragment assignunExcuteFragment = new MeasureNodeFragment();
		Bundle assigunExcuteFrBundle = new Bundle();
		assigunExcuteFrBundle.putInt("tab", 1);// 大状态的状态集合
		assigunExcuteFrBundle.putInt("state", 0);// 子状态
		// Only the four fragments in this first pager get isAssigner set to true.
		assigunExcuteFrBundle.putBoolean("isAssigner", true);
		assignunExcuteFragment.setArguments(assigunExcuteFrBundle);
		unAssignList.add(assignunExcuteFragment);

		MeasureNodeFragment assigunConfirmFragment = new MeasureNodeFragment();
		Bundle assigunConfirmFrBundle = new Bundle();
		assigunConfirmFrBundle.putInt("tab", 1);// 大状态的状态集合
		assigunConfirmFrBundle.putInt("state", 1);// 子状态
		assigunConfirmFrBundle.putBoolean("isAssigner", true);
		assigunConfirmFragment.setArguments(assigunConfirmFrBundle);
		unAssignList.add(assigunConfirmFragment);

		MeasureNodeFragment assigrejectFragment = new MeasureNodeFragment();
		Bundle assigrejectFrBundle = new Bundle();
		assigrejectFrBundle.putInt("tab", 1);// 大状态的状态集合
		assigrejectFrBundle.putInt("state", 2);// 子状态
		assigrejectFrBundle.putBoolean("isAssigner", true);
		assigrejectFragment.setArguments(assigrejectFrBundle);
		unAssignList.add(assigrejectFragment);

		MeasureNodeFragment assigconfirmFragment = new MeasureNodeFragment();
		Bundle assigconfirmFrBundle = new Bundle();
		assigconfirmFrBundle.putInt("tab", 1);// 大状态的状态集合
		assigconfirmFrBundle.putInt("state", 3);// 子状态
		assigconfirmFrBundle.putBoolean("isAssigner", true);
		assigconfirmFragment.setArguments(assigconfirmFrBundle);
		unAssignList.add(assigconfirmFragment);

		// 待执行的集合

		List<BaseFragment> excuteList = new ArrayList<>();
		MeasureNodeFragment excuteunExcuteFragment = new MeasureNodeFragment();
		Bundle excuteunExcuteFrBundle = new Bundle();
		excuteunExcuteFrBundle.putInt("tab", 2);// 大状态的状态集合
		excuteunExcuteFrBundle.putInt("state", 0);// 子状态
		excuteunExcuteFragment.setArguments(excuteunExcuteFrBundle);
		excuteList.add(excuteunExcuteFragment);

		MeasureNodeFragment excuteunConfirmFragment = new MeasureNodeFragment();
		Bundle excuteunConfirmFrBundle = new Bundle();
		excuteunConfirmFrBundle.putInt("tab", 2);// 大状态的状态集合
		excuteunConfirmFrBundle.putInt("state", 1);// 子状态
		excuteunConfirmFragment.setArguments(excuteunConfirmFrBundle);
		excuteList.add(excuteunConfirmFragment);

		MeasureNodeFragment excuterejectFragment = new MeasureNodeFragment();
		Bundle excuterejectFrBundle = new Bundle();
		excuterejectFrBundle.putInt("tab", 2);// 大状态的状态集合
		excuterejectFrBundle.putInt("state", 2);// 子状态
		excuterejectFragment.setArguments(excuterejectFrBundle);
		excuteList.add(excuterejectFragment);

		MeasureNodeFragment excuteconfirmFragment = new MeasureNodeFragment();
		Bundle excuteconfirmFrBundle = new Bundle();
		excuteconfirmFrBundle.putInt("tab", 2);// 大状态的状态集合
		excuteconfirmFrBundle.putInt("state", 3);// 子状态
		excuteconfirmFragment.setArguments(excuteconfirmFrBundle);
		excuteList.add(excuteconfirmFragment);

		// 我的集合
		List<BaseFragment> myList = new ArrayList<>();
		MeasureNodeFragment allUnexcuteFragment = new MeasureNodeFragment();
		Bundle allunExcuteFrBundle = new Bundle();
		allunExcuteFrBundle.putInt("tab", 0);// 大状态的状态集合
		allunExcuteFrBundle.putInt("state", 0);// 子状态
		allUnexcuteFragment.setArguments(allunExcuteFrBundle);
		myList.add(allUnexcuteFragment);

		MeasureNodeFragment allunConfirmFragment = new MeasureNodeFragment();
		Bundle allunConfirmFrBundle = new Bundle();
		allunConfirmFrBundle.putInt("tab", 0);// 大状态的状态集合
		allunConfirmFrBundle.putInt("state", 1);// 子状态
		allunConfirmFragment.setArguments(allunConfirmFrBundle);
		myList.add(allunConfirmFragment);

		MeasureNodeFragment allrejectFragment = new MeasureNodeFragment();
		Bundle allrejectFrBundle = new Bundle();
		allrejectFrBundle.putInt("tab", 0);// 大状态的状态集合
		allrejectFrBundle.putInt("state", 2);// 子状态
		allrejectFragment.setArguments(allrejectFrBundle);
		myList.add(allrejectFragment);

		MeasureNodeFragment allconfirmFragment = new MeasureNodeFragment();
		Bundle allconfirmFrBundle = new Bundle();
		allconfirmFrBundle.putInt("tab", 0);// 大状态的状态集合
		allconfirmFrBundle.putInt("state", 3);// 子状态
		allconfirmFragment.setArguments(allconfirmFrBundle);
		myList.add(allconfirmFragment);

		vp_assign.setVisibility(View.VISIBLE);
		// Each pager gets its own adapter over a prebuilt fragment list, all sharing the support
		// FragmentManager.
		vp_assign.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), unAssignList));
		vp_excute.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), excuteList));
		vp_my.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), myList));

		vp_assign.setOffscreenPageLimit(0);
		vp_excute.setOffscreenPageLimit(0);
		vp_my.setOffscreenPageLimit(0);

		vp_assign.setCurrentItem(0);
		vp_excute.setCurrentItem(0);
		vp_my.setCurrentItem(0);

		// vpList is filled only here, just before changeYijiTab(0), because that method looks up
		// pagers from this list.
		vpList.add(vp_assign);
		vpList.add(vp_excute);
		vpList.add(vp_my);

		// 初始化tab样式
		changeYijiTab(0);

	}

	/**
	 * Serves the fragments built in initDatas instead of creating them on demand; getItem returns
	 * the instance at that position, so positions must stay below the list size.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {

		List<BaseFragment> list;

		public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			UtilLog.e("tag", "getitem" + position);
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * 获取数量
	 */
	private void getDatas(int tabIndex) {
		// One condition code per second-level tab, in page order; the reply's counts are matched
		// against these codes by getCount.
		int[] assignConditonArr = new int[] { 26, 23, 24, 25, };
		int[] excuteConditonArr = new int[] { 16, 13, 14, 15, };
		int[] allConditonArr = new int[] { 6, 3, 4, 5, };

		// Top tab 0 requests status 2, tab 1 requests status 1, and any other tab requests 0. For
		// tab 1 the URL ends in "/<project_group_id>/1" and the slots become 16, 13, 14, 15.
		int status = 0;
		if (tabIndex == 0) {
			status = 2;
			currentConditionArr[0]=assignConditonArr[0];
			currentConditionArr[1]=assignConditonArr[1];
			currentConditionArr[2]=assignConditonArr[2];
			currentConditionArr[3]=assignConditonArr[3];
		} else if (tabIndex == 1) {
			status = 1;
			currentConditionArr[0]=excuteConditonArr[0];
			currentConditionArr[1]=excuteConditonArr[1];
			currentConditionArr[2]=excuteConditonArr[2];
			currentConditionArr[3]=excuteConditonArr[3];

		} else {
			status = 0;
			currentConditionArr[0]=allConditonArr[0];
			currentConditionArr[1]=allConditonArr[1];
			currentConditionArr[2]=allConditonArr[2];
			currentConditionArr[3]=allConditonArr[3];
		}

		final int[] requestConditionArr = currentConditionArr.clone();
		// Captured so the reply can tell whether the user has switched top tabs since this request
		// was sent.
		final int requestTabIndex = tabIndex;
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualBacklogCount + "/" + project_group_id + "/" + status, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							// loadSuccess runs once the reply parses as JSON, before errcode is
							// checked; a non-200 code then switches the state to loadNonet and
							// shows the server's msg.
							loadSuccess();
							if (Integer.parseInt(str) == 200) {
								RequstResult requstResult = JsonUtils.ToGson(msg, RequstResult.class);

								// 显示数量
								for (int i = 0; requestTabIndex == yijiTabIndex && i < erjiCountRlList.size(); i++) {
									int number=getCount(requstResult.counts,requestConditionArr[i]);
									// A zero count, including a condition missing from the reply,
									// hides the badge instead of showing "0".
									if (number== 0) {
										erjiCountRlList.get(i).setVisibility(View.GONE);
									} else {
										erjiCountRlList.get(i).setVisibility(View.VISIBLE);
										erjiCountTvList.get(i).setText(number + "");
									}
								}
							} else {
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}
	
	/**
	 * 根据condition返回过滤后的数量
	 * @param counts
	 * @param current	
	 * @return
	 */
	private int getCount(List<RequstResult.Count> counts,int current){
		int number=0;
		if(counts!=null){
			for(RequstResult.Count count:counts){
				if(count.condition==current){
					number=count.count;
					break;
				}
			}
		}
		return number;
	}

	/**
	 * Filled by JsonUtils.ToGson from the reply's msg string; counts holds one entry per condition
	 * code, each with its number of items.
	 */
	class RequstResult implements Serializable {
		public  List<Count> counts;

		class Count implements Serializable {
			public int condition;
			public int count;
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first; this activity only adds closing itself from the
		// back icon, which bindListeners registered with this as its listener.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_left_measure_zhuziren_task:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 判断权限
	 */
	private void initMeasureAuthority() {
		RequestParams params = new RequestParams();
		
		loadStart();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// 该配置设置不要缓存
		httpUtils.configCurrentHttpCacheExpiry(0);
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureAuthorization + "/" + project_group_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						UtilLog.e("tag", "请求权限失败");
						ToastUtils.shortgmsg(context, getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "请求权限成功");
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							Log.e("TAG", "Home==msg" + msg);
							loadSuccess();
							if (str.equals("200")) {
								JSONObject jsonobject = new JSONObject(msg);
								int measureAuthority = jsonobject.getInt("authorization");
								if (measureAuthority == 0 || measureAuthority == 1) {
									// finish() runs before startActivity, so this screen is left
									// off the back stack and replaced by the chosen list.
									finish();
									Intent intentMeasure = new Intent(context, MeasureNodeListActivity.class);
									intentMeasure.putExtra("authority", measureAuthority);
									startActivity(intentMeasure);
								} else if (measureAuthority == 2 || measureAuthority == 3) {
									finish();
									Intent intentMeasure = new Intent(context, MeasureZuzhirenNodeListActivity.class);
									intentMeasure.putExtra("authority", measureAuthority);
									startActivity(intentMeasure);
								} else {
									ToastUtils.longmsg(context, "没有操作权限，不可进入该模块");
								}
							} else {
								ToastUtils.shortgmsg(context, getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Request code for the group management screen started from the "more" menu.
	 */
	private int TO_MANAGE = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from group management re-checks authorization, because the user's role
		// may have changed there.
		if (requestCode == TO_MANAGE) {
			if (resultCode == Activity.RESULT_OK) {
				initMeasureAuthority();
			} 
		} 
	}
}
