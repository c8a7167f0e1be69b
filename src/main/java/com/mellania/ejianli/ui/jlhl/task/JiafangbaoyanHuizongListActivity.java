/*
 * Shows per-tab inspection task pages for the stored project, with a row of filter buttons and a
 * count badge on each tab. Setup builds one task fragment per tab from shared preferences; each
 * resume fetches pending counts from the server and paints the badges. Tab clicks, filter clicks
 * and floor selection change the shared project id and filter index, then push them to every
 * fragment through the refresh listener. The tab order, conditionArr, freshList and the badge
 * mapping must stay aligned index by index.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.ShigongBaoyanTaskFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 甲方报验汇总的任务大厅
 */
public class JiafangbaoyanHuizongListActivity extends BaseActivity {

	private HorizontalScrollView hs_type;
	private ImageView iv_daiqianzi;
	private LinearLayout ll_type;
	private LinearLayout ll_tab;
	private MainViewPager vp;
	private TextView tv_floor_name;
	/**
	 * Index of the highlighted tab; also the current ViewPager page.
	 */
	private int selectStateIndex = 0;
	/**
	 * Index of the highlighted filter button in ll_type, used to pick the value from
	 * constructorArr.
	 */
	private int selectShaixuanIndex = 0;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Holds the same fragments as fragmentList in the same order, so entry i is refreshed with
	 * conditionArr[i].
	 */
	private List<OnFragmentRefreshListener> freshList = new ArrayList<OnFragmentRefreshListener>();
	private final int TO_SELECT_FLOOR = 0;
	private final int TO_ADD = 1;
	private String projectId;
	private String projectName;
	/**
	 * Last parsed count result; it is replaced only when the response carries a non-empty
	 * "inspect" string, so an empty one keeps the previous counts.
	 */
	private RequestResult requestResult;
	/**
	 * Maps the filter button index to the value sent to fragments: button 0 sends -1, button 3
	 * sends 4.
	 */
	private int[] constructorArr = new int[] { -1, 1, 2, 4, 5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.jiafang_shigongbaoyan_huizong_list);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has loaded projectId, and again after a floor pick, because
		// onActivityResult is called before onResume.
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * 获取各标签页的待办数量
	 */
	private void getData() {
		// The "msg" field is itself a JSON string that is parsed again, and its "inspect" field is
		// a third JSON string that Gson turns into RequestResult.
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getInspectBacklogCount + "/" + projectId, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Loading ends only after the body is parsed. A malformed body shows the
						// error page.
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							if (errcode.equals("200")) {
								JSONObject msgObj = new JSONObject(msg);
								String inspectStr = msgObj.getString("inspect");
								if (!StringUtil.isNullOrEmpty(inspectStr)) {
									requestResult = JsonUtils.ToGson(inspectStr, RequestResult.class);
								}
								loadSuccess();
								initPage();
							} else {
								ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
								loadNonet();
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
							loadNonet();
						}
					}
				});
	}

	/**
	 * 根据返回的数据加载对应的页面
	 */
	private void initPage() {
		// Counts are copied by fixed position, so tab 0 shows cond7, tab 1 cond1, tab 2 cond2 and
		// tab 3 cond8; with no result every count stays 0 and every badge is hidden.
		int[] numberArr = new int[ll_tab.getChildCount()];
		if (requestResult != null) {
			numberArr[0] = requestResult.cond7;
			numberArr[1] = requestResult.cond1;
			numberArr[2] = requestResult.cond2;
			numberArr[3] = requestResult.cond8;
		}
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout vg = (LinearLayout) ll_tab.getChildAt(i);
			// Each tab expects a first child group whose second child is the badge group, and the
			// badge's second child is the number text.
			ViewGroup numberVg = (ViewGroup) ((ViewGroup) vg.getChildAt(0)).getChildAt(1);
			TextView numberTv = (TextView) numberVg.getChildAt(1);
			// A count of 0 or less hides the badge, so a tab never shows "0".
			if (numberArr[i] > 0) {
				numberVg.setVisibility(View.VISIBLE);
				numberTv.setText("" + numberArr[i]);
			} else {
				numberVg.setVisibility(View.GONE);
			}
		}

	}

	private void bindViews() {
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		vp = (MainViewPager) findViewById(R.id.vp);
		hs_type = (HorizontalScrollView) findViewById(R.id.hs_type);
		iv_daiqianzi = (ImageView) findViewById(R.id.iv_daiqianzi);
	}

	private void initDatas() {
		// 项目ID
		projectId = SpUtils.getInstance(context).getString("project_id", "");
		projectName = SpUtils.getInstance(context).getString("project_name", "");
		// 楼层名称
		tv_floor_name.setText(SpUtils.getInstance(context).getString("project_name", ""));
		// title
		String projectGroupName = SpUtils.getInstance(context).getString("proname", "");
		setBaseTitle(projectGroupName);
		// conditionArr is declared further down but, as a field initializer, is already set before
		// onCreate runs.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			ShigongBaoyanTaskFragment fragment = new ShigongBaoyanTaskFragment();
			Bundle bundle = new Bundle();
			bundle.putString("projectId", projectId);
			// At creation the filter index is 0, so every fragment starts with -1.
			bundle.putInt("constructor_visible", constructorArr[selectShaixuanIndex]);
			bundle.putInt("condition", conditionArr[i]);
			bundle.putString("all", "1");
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
			freshList.add(fragment);
		}
		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		vp.setCurrentItem(0);
		// Keeping every other page alive means refreshData can reach all fragments, not only those
		// next to the visible page.
		vp.setOffscreenPageLimit(fragmentList.size() - 1);
		initShaixuanState(selectShaixuanIndex);
	}

	private void bindListeners() {
		// Opens the signing summary list; it takes no extras.
		iv_daiqianzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShigongbaoyanSignHuizongListActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 选择楼层
		 */
		tv_floor_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSelectFloorActivity.class);
				startActivityForResult(intent, TO_SELECT_FLOOR);
			}
		});
		/**
		 * 构件类型筛选点击
		 */
		for (int i = 0; i < ll_type.getChildCount(); i++) {
			final Button button = (Button) ll_type.getChildAt(i);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initShaixuanState(index);
					// A filter choice hides the filter bar until a tab is clicked again.
					hs_type.setVisibility(View.GONE);
					refreshData();
				}
			});
		}
		/**
		 * 小标题点击
		 */
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			final int index = i;
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hs_type.setVisibility(View.VISIBLE);
					// Changing tabs resets the filter, so all pages are refreshed with constructor
					// value -1.
					initShaixuanState(0);//进来选项默认为全部
					initTabState(index);
					refreshData();
				}
			});
		}
	}

	/**
	 * 初始化筛选的构件状态栏
	 * 
	 * @param index
	 */
	private void initShaixuanState(int index) {
		// Only the button at index gets the red fill; every other button is reset to white.
		this.selectShaixuanIndex = index;
		for (int i = 0; i < ll_type.getChildCount(); i++) {
			Button button = (Button) ll_type.getChildAt(i);
			if (selectShaixuanIndex == i) {
				button.setBackgroundResource(R.drawable.base_red_fill);
				button.setTextColor(getResources().getColor(R.color.white));
			} else {
				button.setBackgroundColor(getResources().getColor(R.color.white));
				button.setTextColor(getResources().getColor(R.color.font_black));
			}
		}
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param index
	 */
	private void initTabState(int index) {
		// Switches the page first, then restyles titles; selected tab gets red text and a visible
		// underline, others become INVISIBLE so the tab height stays the same.
		vp.setCurrentItem(index);
		this.selectStateIndex = index;
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout vg = (LinearLayout) ll_tab.getChildAt(i);
			TextView tv = (TextView) ((ViewGroup) vg.getChildAt(0)).getChildAt(0);
			View v_line = vg.getChildAt(1);
			if (selectStateIndex == i) {
				tv.setTextColor(getResources().getColor(R.color.font_red));
				v_line.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_black));
				v_line.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Keeps a reference to the activity's fragmentList, so the pages are the fragments built in
	 * initDatas.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_OK && data != null) {
			projectId = data.getStringExtra("id");
			projectName = data.getStringExtra("name");
			// Stores the new project so later screens and the next initDatas read it; the badge
			// counts are refetched in the onResume that follows.
			Util.saveProjectInfor(context, projectId, projectName);
			tv_floor_name.setText(projectName);
			refreshData();
		} else if (requestCode == TO_ADD && resultCode == RESULT_OK && data != null) {
			int index = data.getIntExtra("selectShaixuanIndex", selectShaixuanIndex);
			// The returned index is shifted by one before use: a returned 2 highlights button 3
			// and sends constructor value 4.
			this.selectShaixuanIndex = index + 1;
			initShaixuanState(selectShaixuanIndex);
			refreshData();
		}
	}

	/**
	 * 刷新子页面
	 */
	private void refreshData() {
		for (int i = 0; i < freshList.size(); i++) {
			OnFragmentRefreshListener listener = freshList.get(i);
			// Arguments go in a fixed order matching the creation bundle: project id, constructor
			// value, then the tab's condition.
			List<Object> list = new ArrayList<Object>();
			list.add(projectId);
			list.add(constructorArr[selectShaixuanIndex]);
			list.add(conditionArr[i]);
			listener.onRefreshFragment(list);
		}
	}

	/**
	 * 各标签页对应的查询条件
	 */
	int[] conditionArr = new int[] { 6, 1, 2, 7 };

	/**
	 * Gson fills fields by name from the "inspect" JSON; absent keys stay 0. Only cond1, cond2,
	 * cond7 and cond8 are read here.
	 */
	class RequestResult implements Serializable {
		public int cond1;
		public int cond2;
		public int cond3;
		public int cond4;
		public int cond5;
		public int cond6;
		public int cond7;
		public int cond8;
		public int total;
	}

}
