/*
 * Shows the construction-side inspection summary: a row of status tabs, each backed by a child
 * task-list page in a view pager, plus a row of filter buttons and a project selector. On every
 * resume it fetches per-status counts for the current project and shows them as badges on the
 * tabs. Filter clicks and refresh calls from the host push the project id, filter value and each
 * tab's condition into the child pages through OnFragmentRefreshListener. Picking a new project
 * reports the tab index, filter index, project id and name up to the host activity.
 */
package com.mellania.ejianli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.utils.CallBackValue;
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
 * 施工方施工报验汇总任务fragment
 */
public class ShigongfangSgbyHuizongTaskFragment extends BaseFragment implements OnFragmentRefreshListener {
	private View view;
	private LinearLayout ll_type, ll_tab;
	private TextView tv_floor_name;
	private MainViewPager vp;
	/**
	 * Index of the selected tab; reported to the host in sendToParent and overwritten from
	 * onRefreshFragment.
	 */
	private int selectStateIndex = 0;
	/**
	 * Index of the selected filter button; picks the value from constructorArr that child pages
	 * receive.
	 */
	private int selectShaixuanIndex = 0;
	/**
	 * Maps filter button index to the value sent to children as constructor_visible, so index 0
	 * sends -1 and index 3 sends 4; needs an entry for every button in ll_type.
	 */
	private int[] constructorArr = new int[] { -1, 1, 2, 4, 5 };
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Holds the same child fragments as fragmentList, in tab order, so position i lines up with
	 * conditionArr[i] in refreshData.
	 */
	private List<OnFragmentRefreshListener> freshList = new ArrayList<OnFragmentRefreshListener>();
	/**
	 * Maps tab index to the condition each child page is created and refreshed with: tab 0 uses 6
	 * and tab 3 uses 7.
	 */
	int[] conditionArr = new int[] { 6, 1, 2, 7 };
	/**
	 * all comes from the fragment arguments and is forwarded to every child; only the value "0"
	 * shows the count badges.
	 */
	private String projectId, projectName, all;
	/**
	 * Last counts parsed from the server; stays null until a reply carries a non-empty inspect
	 * value, and a reply with an empty one keeps the previous counts.
	 */
	private RequestResult requestResult;
	private HorizontalScrollView hs_type;

	/**
	 * Counts from the inspect object, filled by JSON field name; initPage reads only cond1, cond2,
	 * cond7 and cond8.
	 */
	class RequestResult implements Serializable {
		public int total, cond1, cond2, cond3, cond4, cond5, cond6, cond7, cond8;
	}

	@Override
	public View initView() {
		// The order below matters: arguments are read before initDatas copies all into the child
		// bundles, and views are bound before listeners and data setup use them.
		view = createViewLoad(R.layout.fragment_shigongfang_shigongbaoyan_huizong, 0, R.id.ll_content);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		// The list uses the order sendToParent builds: tab index, filter index, project id,
		// project name; a null or empty list is ignored. Only the stored indexes change here, not
		// the highlighted tab or button.
		if (list != null && list.size() > 0) {
			selectStateIndex = (Integer) list.get(0);
			selectShaixuanIndex = (Integer) list.get(1);
			projectId = (String) list.get(2);
			projectName = (String) list.get(3);
			tv_floor_name.setText(projectName);
			refreshData();
		}
	}

	/**
	 * 接收传入的参数
	 */
	private void fetchIntent() {
		all = getArguments().getString("all", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are fetched on every resume, so the badges catch up after returning from another
		// screen.
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/** 获取数据 */
	private void getData() {
		// Requests the tab counts for projectId with the saved token as the Authorization header,
		// showing the loading state until a reply arrives.
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getInspectBacklogCount + "/" + projectId, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						try {
							JSONObject js = new JSONObject(responseInfo.result);
							String errcode = js.getString("errcode");
							String msg = js.getString("msg");
							// errcode is compared as a string, and msg is itself JSON text that
							// holds the inspect object.
							if (errcode.equals("200")) {
								JSONObject jso = new JSONObject(msg);
								String inspectStr = jso.getString("inspect");
								if (!StringUtil.isNullOrEmpty(inspectStr)) {
									requestResult = JsonUtils.ToGson(inspectStr, RequestResult.class);
								}
								// initPage runs even when inspect is empty, redrawing badges from
								// whatever counts were kept.
								initPage();
							} else {
								ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							// A parse error only prints the trace; the view stays in the loaded
							// state set above.
							e.printStackTrace();
						}
					}
				});
	}

	private void initPage() {
		// One slot per tab, all zero while no counts exist, so every badge is hidden in that case.
		int[] numberArr = new int[ll_tab.getChildCount()];
		if (requestResult != null) {
			// Tab to count mapping: tab 0 shows cond7, tab 1 cond1, tab 2 cond2, tab 3 cond8; for
			// example cond1 = 3 shows "3" on tab 1, while cond7 = 0 hides tab 0's badge.
			numberArr[0] = requestResult.cond7;
			numberArr[1] = requestResult.cond1;
			numberArr[2] = requestResult.cond2;
			numberArr[3] = requestResult.cond8;
		}
		if ("0".equals(all)) {
			for (int i = 0; i < ll_tab.getChildCount(); i++) {
				LinearLayout vg = (LinearLayout) ll_tab.getChildAt(i);
				// Each tab holds a header group whose child 1 is the badge group, and the number
				// text is the badge's child 1.
				ViewGroup numberVg = (ViewGroup) ((ViewGroup) vg.getChildAt(0)).getChildAt(1);
				TextView numberTv = (TextView) numberVg.getChildAt(1);
				if (numberArr[i] > 0) {//角标隐藏否
					numberVg.setVisibility(View.VISIBLE);
					numberTv.setText("" + numberArr[i]);
				} else {
					numberVg.setVisibility(View.GONE);
				}
			}
		} else {
			// For any other all value the badges are hidden whatever the counts are.
			for (int i = 0; i < ll_tab.getChildCount(); i++) {
				LinearLayout vg = (LinearLayout) ll_tab.getChildAt(i);
				ViewGroup numberVg = (ViewGroup) ((ViewGroup) vg.getChildAt(0)).getChildAt(1);
				numberVg.setVisibility(View.GONE);
			}
		}
	}

	private void bindViews() {
		tv_floor_name = (TextView) view.findViewById(R.id.tv_floor_name);
		ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		vp = (MainViewPager) view.findViewById(R.id.vp);
		hs_type = (HorizontalScrollView) view.findViewById(R.id.hs_type);
	}

	private void initDatas() {
		// Project id and name start from the saved preferences and can later change through the
		// selector or the host.
		projectId = SpUtils.getInstance(context).getString("project_id", "");
		projectName = SpUtils.getInstance(context).getString("project_name", "");
		tv_floor_name.setText(projectName);

		String projectGroupName = SpUtils.getInstance(context).getString("proname", "");
		setBaseTitle(projectGroupName);

		// One child page per tab; with the starting filter index 0, tab 1 gets constructor_visible
		// -1 and condition 1.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			ShigongBaoyanTaskFragment fragment = new ShigongBaoyanTaskFragment();
			Bundle bundle = new Bundle();
			bundle.putString("all", all);
			bundle.putString("projectId", projectId);
			// 筛选
			bundle.putInt("constructor_visible", constructorArr[selectShaixuanIndex]);
			// 状态
			bundle.putInt("condition", conditionArr[i]);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
			freshList.add(fragment);
		}
		vp.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		vp.setCurrentItem(0);
		// Keeps every other page loaded alongside the current one, so children are not rebuilt
		// while switching tabs.
		vp.setOffscreenPageLimit(fragmentList.size() - 1);
		// Highlights the starting filter button to match selectShaixuanIndex.
		initShaixuanState(selectShaixuanIndex);
	}

	private void bindListeners() {
		tv_floor_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSelectFloorActivity.class);
				startActivityForResult(intent, TO_SELECT_FLOOR);
			}
		});

		// Choosing a filter hides the filter bar and pushes the new filter value to every child
		// page at once.
		for (int i = 0; i < ll_type.getChildCount(); i++) {
			Button button = (Button) ll_type.getChildAt(i);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initShaixuanState(index);
					hs_type.setVisibility(View.GONE);
					refreshData();
				}
			});
		}

		// Tapping a tab shows the filter bar again, resets the highlighted filter to index 0 and
		// switches the pager; the children are not refreshed by this tap.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
			final int index = i;
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hs_type.setVisibility(View.VISIBLE);
					initShaixuanState(0);
					initTabState(index);
				}
			});
		}
	}

	/**
	 * Request codes for started activities; a TO_ADD result is not acted on.
	 */
	private final int TO_SELECT_FLOOR = 0;
	private final int TO_ADD = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_SELECT_FLOOR:
			// A chosen project is saved, shown in the label and passed to the host; this branch
			// does not itself refresh the children or the counts.
			if (resultCode == android.app.Activity.RESULT_OK && data != null) {
				projectId = data.getStringExtra("id");
				projectName = data.getStringExtra("name");
				Util.saveProjectInfor(context, projectId, projectName);
				tv_floor_name.setText(projectName);
				sendToParent();
			}
			break;

		case TO_ADD:
			break;

		default:
			break;
		}
	}

	/** 刷新数据 */
	private void refreshData() {
		// Each child receives project id, filter value and its own condition, in that order, which
		// differs from the order onRefreshFragment takes; for example filter index 2 on tab 1
		// gives [projectId, 2, 1].
		for (int i = 0; i < freshList.size(); i++) {
			OnFragmentRefreshListener listener = freshList.get(i);
			List<Object> list = new ArrayList<Object>();
			list.add(projectId);
			list.add(constructorArr[selectShaixuanIndex]);
			list.add(conditionArr[i]);
			listener.onRefreshFragment(list);
		}
	}

	/** 将当前状态传给父界面 */
	private void sendToParent() {
		// Index-based adds fix the positions onRefreshFragment reads back; the host activity must
		// implement CallBackValue or the cast below fails.
		List<Object> toActivityList = new ArrayList<Object>();
		toActivityList.add(0, selectStateIndex);
		toActivityList.add(1, selectShaixuanIndex);
		toActivityList.add(2, projectId);
		toActivityList.add(3, projectName);
		((CallBackValue) activity).SendMessageValue(toActivityList);
	}

	/** 修改筛选状态 */
	private void initShaixuanState(int index) {
		// Updates only the stored index and the button styles; callers decide whether the children
		// are refreshed.
		selectShaixuanIndex = index;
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

	/** 修改标签状态 */
	private void initTabState(int index) {
		// Switches the page first, then colors the chosen tab's title red and shows its underline,
		// the tab's second child; other underlines turn invisible so the row keeps its height.
		vp.setCurrentItem(index);
		selectStateIndex = index;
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
}
