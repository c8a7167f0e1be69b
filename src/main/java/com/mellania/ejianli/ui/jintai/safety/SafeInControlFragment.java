/*
 * Shows inspection records in six status tabs, each backed by its own SafetyFragment. Each page is
 * built with a status code plus the "internal_control" and "myall" values from this fragment's
 * arguments. initView must call fetchIntent before initViewPager, because the page bundles copy
 * those two values when the pages are created. After the pages exist, the type list for type "1"
 * is fetched and pushed into every page through setTypes. On each onResume, getTypeNum fetches
 * per-status counts, and setLayoutStyle writes them as badges on the custom tab views, matching
 * each count to its tab by title through getNumber.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeInControlFragment extends BaseFragment {
	private View view;
	private TabLayout tl_type;
	private ViewPager vp_content;
	private LinearLayout ll_content;
	/**
	 * Parallel to titles by index: page i is labelled by titles.get(i), and setLayoutStyle loops
	 * over fragments.size() while reading titles at the same index.
	 */
	private List<SafetyFragment> fragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();
	private int internal_control;
	/**
	 * Sent to the count request as "is_all" and passed to every page as "myall".
	 */
	private int myall = 0;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_safe_incontrol, 0, R.id.ll_content);
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		getjtSafetyEnvironmentInspectionTypes();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge counts every time this fragment becomes visible again, not only on
		// first creation.
		getTypeNum();
	}

	/**
	 * 设置布局
	 */
	private void setLayoutStyle(SafetyEnvir safetyEnvir) {
		// Because the loop is bounded by fragments.size(), a call made before the pages are added
		// does nothing. A custom view is attached only when missing, so repeated calls reuse the
		// same tab views.
		for (int i = 0; i < fragments.size(); i++) {
			TabLayout.Tab tabAt = tl_type.getTabAt(i);
			if(tabAt.getCustomView() == null) {
				tabAt.setCustomView(R.layout.item_hidden_trouble_num);
			}
			TextView tv_name = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
			RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
			TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);

			tv_name.setText(titles.get(i));
			// Only the current tab's name is marked selected here; clearing the mark on other tabs
			// is left to onTabUnselected.
			if(i == vp_content.getCurrentItem()){
				tv_name.setSelected(true);
			}

			// With a null argument the names are still written, but the badges keep whatever state
			// they already had.
			if (safetyEnvir != null) {
				int titleNum = getNumber(titles.get(i), safetyEnvir);
				if (titleNum > 0) {
					rl_count.setVisibility(View.VISIBLE);
					// For example, 150 shows "99+", 5 shows "5", and 0 or less hides the badge.
					if (titleNum > 99) {
						tv_count.setText("99+");
					} else {
						tv_count.setText(titleNum + "");
					}
				} else {
					rl_count.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initViewPager() {
		// The order of these titles must match the order the pages are added below. "编辑中" maps to
		// status "-1", and the next five map to "1" through "5".
		titles.add("编辑中");
		titles.add("未处理");
		titles.add("已发送");
		titles.add("已回复");
		titles.add("已复查");
		titles.add("已销项");
		// Runs while fragments is still empty, so the loop body is skipped; the call that actually
		// builds the tab views comes after setupWithViewPager.
		setLayoutStyle(null);
		UtilLog.e("tag",internal_control+"infragment");
		SafetyFragment bjz = new SafetyFragment();
		Bundle bjzbundle = new Bundle();
		bjzbundle.putString("status", "-1");
		bjzbundle.putInt("internal_control", internal_control);
		bjzbundle.putInt("myall", myall);
		bjz.setArguments(bjzbundle);
		SafetyFragment dcl = new SafetyFragment();
		Bundle dclbundle = new Bundle();
		dclbundle.putString("status", "1");
		dclbundle.putInt("internal_control", internal_control);
		dclbundle.putInt("myall", myall);
		dcl.setArguments(dclbundle);
		SafetyFragment yfs = new SafetyFragment();
		Bundle yfsbundle = new Bundle();
		yfsbundle.putString("status", "2");
		yfsbundle.putInt("internal_control", internal_control);
		yfsbundle.putInt("myall", myall);
		yfs.setArguments(yfsbundle);
		SafetyFragment yhf = new SafetyFragment();
		Bundle yhfbundle = new Bundle();
		yhfbundle.putString("status", "3");
		yhfbundle.putInt("internal_control", internal_control);
		yhfbundle.putInt("myall", myall);
		yhf.setArguments(yhfbundle);
		SafetyFragment yfc = new SafetyFragment();
		Bundle yfcbundle = new Bundle();
		yfcbundle.putString("status", "4");
		yfcbundle.putInt("internal_control", internal_control);
		yfcbundle.putInt("myall", myall);
		yfc.setArguments(yfcbundle);
		SafetyFragment yxx = new SafetyFragment();
		Bundle yxxbundle = new Bundle();
		yxxbundle.putString("status", "5");
		yxxbundle.putInt("internal_control", internal_control);
		yxxbundle.putInt("myall", myall);
		yxx.setArguments(yxxbundle);
		fragments.add(bjz);
		fragments.add(dcl);
		fragments.add(yfs);
		fragments.add(yhf);
		fragments.add(yfc);
		fragments.add(yxx);
		SafetyAdapter safetyAdapter = new SafetyAdapter(getChildFragmentManager());
		vp_content.setAdapter(safetyAdapter);
		// A limit of 6 with six pages keeps every page alive, so swiping never destroys a page and
		// its loaded list.
		vp_content.setOffscreenPageLimit(6);
		// setupWithViewPager rebuilds the tabs from the adapter. The custom tab views are then
		// attached by setLayoutStyle, wherever they are still null.
		tl_type.setupWithViewPager(vp_content);
		setLayoutStyle(null);
		tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
		vp_content.setCurrentItem(0);
	}

	private void bindListener() {
		// Relies on every tab already having the custom view set by setLayoutStyle, since
		// getCustomView is used without a null check. The listener moves the pager to the tapped
		// tab itself.
		tl_type.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				vp_content.setCurrentItem(tab.getPosition());
				TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
				tv_name.setSelected(true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
				tv_name.setSelected(false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Hands out the pre-built instances in fragments rather than creating pages on demand.
	 */
	class SafetyAdapter extends FragmentPagerAdapter {
		public SafetyAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private void bindViews() {
		tl_type = (TabLayout) view.findViewById(R.id.tl_type);
		vp_content = (ViewPager) view.findViewById(R.id.vp_content);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

	}


	private void fetchIntent() {
		// getArguments must not be null; missing keys default to 0.
		internal_control = getArguments().getInt("internal_control", 0);
		myall = getArguments().getInt("myall",0);
	}

	/**
	 * Holds one count per status tab, parsed from the "msg" of the backlog-number response.
	 */
	public class SafetyEnvir {
		/**
		 * 编辑中
		 */
		public int editors;
		/**
		 * 未处理
		 */
		public int backlog;
		/**
		 * 已发送
		 */
		public int send;
		/**
		 * 回复
		 */
		public int reply;
		/**
		 * 复查
		 */
		public int review;
		/**
		 * 销项
		 */
		public int output;
	}

	private int getNumber(String tab_name, SafetyEnvir safetyEnvir) {
		// Maps a tab title to its count field. A title with no match gets 0, which hides its
		// badge, so renaming a title in initViewPager also needs a change here.
		return "未处理".equals(tab_name) ? safetyEnvir.backlog :
				"已发送".equals(tab_name) ? safetyEnvir.send :
						"已回复".equals(tab_name) ? safetyEnvir.reply :
								"已复查".equals(tab_name) ? safetyEnvir.review :
										"已销项".equals(tab_name) ? safetyEnvir.output :
												"编辑中".equals(tab_name) ? safetyEnvir.editors : 0;
	}

	private void setTypeFragment(List<GetjtSafetyEnvironmentType.TypeInfo> types) {
		// The same list instance is handed to every page.
		if (fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
				fragments.get(i).setTypes(types);
			}
		}
	}

	private void getTypeNum() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getjtSafetyEnvironmentInspectionBacklogNumber;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Both values are sent as decimal strings, for example internal_control 0 becomes "0".
		params.addQueryStringParameter("internal_control", internal_control + "");
		params.addQueryStringParameter("is_all", myall+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// A non-200 code, an unparsable body or a network failure all fall back to
					// setLayoutStyle(null), so earlier badges stay as they were.
					if (errcode.equals("200")) {
						SafetyEnvir safetyEnvir = JsonUtils.ToGson(msg, SafetyEnvir.class);
						if (safetyEnvir != null) {
							setLayoutStyle(safetyEnvir);
						} else {
							setLayoutStyle(null);
						}
					} else {
						setLayoutStyle(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setLayoutStyle(null);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				setLayoutStyle(null);
			}
		});
	}

	/**
	 * 通过type获取此项检查配置下的日常检查类别
	 */
	private void getjtSafetyEnvironmentInspectionTypes() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getjtSafetyEnvironmentInspectionTypes;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The type is fixed at "1" here, so every page receives the same type list regardless of
		// its status.
		params.addQueryStringParameter("type","1");
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetjtSafetyEnvironmentType getjtSafetyEnvironmentType = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentType.class);
						if (getjtSafetyEnvironmentType.types != null && getjtSafetyEnvironmentType.types.size() > 0) {
							setTypeFragment(getjtSafetyEnvironmentType.types);
						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					// A JSON error here only prints the stack trace; the load state set by
					// loadSuccess above is left as it is.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure shows the no-network state and logs the exception.
				loadNonet();
				UtilLog.e("tag", e.toString());
			}
		});
	}
}
