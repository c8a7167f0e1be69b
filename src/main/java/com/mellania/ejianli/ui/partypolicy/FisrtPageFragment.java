/*
 * Builds a tabbed news screen whose tabs come from the server. initView reads the stored token,
 * wires a ViewPager to a TabLayout through FirstPageAdapter, and then requests the list of party
 * info types. On errcode "200" each returned type becomes a tab and a FirstPageChildFragment that
 * carries its party_info_type_id. One fixed first tab with id "0" comes before them. The adapter
 * reads both newsPageFragment and types, so the two lists must stay in step: position 0 is the
 * fixed page and position n maps to types entry n-1.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PartyInfoType;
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

public class FisrtPageFragment extends BaseFragment {
	private View view = null;
	private LinearLayout ll_title;
	private ImageView iv_back;
	private TabLayout tl_first_page;
	private ViewPager vp_first_page;
	private FirstPageAdapter firstPageAdapter;
	/**
	 * Child pages in tab order; the adapter's count and items come straight from this list, with
	 * index 0 the fixed first page.
	 */
	private List<BaseFragment> newsPageFragment = new ArrayList<BaseFragment>();
	private String token;
	/**
	 * Type entries returned by the server; entry i-1 supplies the label and id for tab i, because
	 * tab 0 is fixed.
	 */
	private List<PartyInfoType.Type> types = new ArrayList<PartyInfoType.Type>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fisrt_page, R.id.ll_title, R.id.vp_first_page);
		// Order matters here: the token must be read before partyInfoType puts it in the request
		// header, and bindViews must run first because the response callback uses tl_first_page
		// and firstPageAdapter.
		fetchIntent();
		bindViews();
		bindlistener();
		initDatas();
		partyInfoType();
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets the translucent status flag on the host activity's window before the base class
		// builds the view.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void bindlistener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			// The back button closes the whole host activity, not only this fragment.
			getActivity().finish();
			break;
		}
	}

	private void initDatas() {

	}

	private void bindViews() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tl_first_page = (TabLayout) view.findViewById(R.id.tl_first_page);
		vp_first_page = (ViewPager) view.findViewById(R.id.vp_first_page);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		firstPageAdapter = new FirstPageAdapter(getChildFragmentManager());
		vp_first_page.setAdapter(firstPageAdapter);
		tl_first_page.setupWithViewPager(vp_first_page);
		tl_first_page.setTabMode(TabLayout.MODE_SCROLLABLE);
	}

	private void fetchIntent() {
		// Yields null if no token was ever stored; that value is still sent as the Authorization
		// header.
		token = SpUtils.getInstance(context).get("token", null);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Runs the type request again after the user taps reload on the error state.
		partyInfoType();
	}

	private void partyInfoType() {
		String url = ConstantUtils.partyInfoType;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The raw token is sent as the Authorization header value, with no scheme prefix.
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Here errcode is read as a string and compared with "200"; msg holds a nested
					// JSON string that JsonUtils parses into PartyInfoType.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						PartyInfoType partyInfoType = JsonUtils.ToGson(msg, PartyInfoType.class);
						if (partyInfoType.type != null && partyInfoType.type.size() > 0) {
							types = partyInfoType.type;
							// Runs types.size()+1 times. For example, 3 types give tabs 0 to 3:
							// tab 0 is the fixed page with id "0", and tabs 1 to 3 come from types
							// 0 to 2.
							for (int i = 0; i < types.size() + 1; i++) {
								if (i == 0) {
									TabLayout.Tab tab = tl_first_page.newTab();
									tab.setText("新时代");
									tl_first_page.addTab(tab);
									FirstPageChildFragment firstPageChildFragment = new FirstPageChildFragment();
									Bundle bundle = new Bundle();
									bundle.putString("party_info_type_id", "0");
									firstPageChildFragment.setArguments(bundle);
									newsPageFragment.add(firstPageChildFragment);
									// Notifies after each add so the adapter's count matches
									// newsPageFragment before the next tab is added.
									firstPageAdapter.notifyDataSetChanged();
								} else {
									TabLayout.Tab tab = tl_first_page.newTab();
									tab.setText(types.get(i - 1).name);
									tl_first_page.addTab(tab);
									FirstPageChildFragment firstPageChildFragment = new FirstPageChildFragment();
									Bundle bundle = new Bundle();
									bundle.putString("party_info_type_id", types.get(i - 1).party_info_type_id);
									firstPageChildFragment.setArguments(bundle);
									newsPageFragment.add(firstPageChildFragment);
									firstPageAdapter.notifyDataSetChanged();
								}
							}
							// A second pass gives every tab the custom item_party_first_news view
							// and writes its label again, since the custom view replaces the
							// default tab text. Only tab 0's label starts selected, to match the
							// page shown first.
							for (int i = 0; i < firstPageAdapter.getCount(); i++) {
								TabLayout.Tab tab = tl_first_page.getTabAt(i);
								tab.setCustomView(R.layout.item_party_first_news);
								if (i == 0) {
									tab.getCustomView().findViewById(R.id.tv_tab_name).setSelected(true);
								}
								TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
								if (i == 0) {
									textView.setText("新时代");
								} else {
									textView.setText(types.get(i - 1).name);
								}
							}
							// Selection state lives on each custom label view, so this listener
							// toggles it and moves the pager to the chosen tab's position.
							tl_first_page.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
								@Override
								public void onTabReselected(TabLayout.Tab tab) {

								}

								@Override
								public void onTabSelected(TabLayout.Tab tab) {
									tab.getCustomView().findViewById(R.id.tv_tab_name).setSelected(true);
									vp_first_page.setCurrentItem(tab.getPosition());
								}

								@Override
								public void onTabUnselected(TabLayout.Tab tab) {
									tab.getCustomView().findViewById(R.id.tv_tab_name).setSelected(false);
								}
							});
						} else {
							// A missing or empty type list shows the no-data state and adds no
							// tabs.
							loadNoData();
						}
					} else {
						// A non-200 errcode shows the same no-network state as a JSON parse error
						// or a failed request.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loadNonet();
				UtilLog.e("tag", e.toString());
			}
		});
	}

	private class FirstPageAdapter extends FragmentPagerAdapter {

		public FirstPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return newsPageFragment.get(position);
		}

		@Override
		public int getCount() {
			return newsPageFragment.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the same mapping as the tabs: the fixed label at position 0, and otherwise the
			// name of types entry position-1.
			return position == 0 ? "新时代" : types.get(position - 1).name;
		}
	}
}
