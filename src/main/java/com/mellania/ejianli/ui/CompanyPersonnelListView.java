/*
 * Shows the people of one company in a paged pull-to-refresh list. The company name from the
 * Intent becomes the title, and the unit id and token come from shared preferences. getDatas
 * fetches page pageIndex with 20 per page: page 1 replaces the list and creates the adapter, while
 * later pages append to it. When pageIndex reaches totalPage, load-more is turned off. onLoadMore
 * raises pageIndex before the request and each failure path lowers it again, while onRefresh
 * resets to page 1.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.CompanyPersonnelListViewAdapter;
import com.mellania.ejianli.bean.CompanyUserInfo;
import com.mellania.ejianli.bean.CompanyUserInfoUsers;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司人员管理
 *
 */
public class CompanyPersonnelListView extends BaseActivity implements XListView.IXListViewListener {

	private XListView xlv;
	private String titleName;
	private List<CompanyUserInfoUsers> list;
	private CompanyPersonnelListViewAdapter adapter;
	/**
	 * One-based page to request next; only page 1 drives the full-screen loading and error states.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Updated from each successful reply; 0 until the first one arrives.
	 */
	private int totalPage = 0;
	/**
	 * The activity itself, used for toasts and for building the adapter.
	 */
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		initDatas();
		getDatas();
	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
		titleName = getIntent().getStringExtra("company_name");
	}

	private void initDatas() {
		setBaseTitle(titleName);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
	}

	private void getDatas() {
		// Later pages keep the current list on screen and rely on the XListView footer instead.
		if (pageIndex == 1) {
			loadStart();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		new HashMap<String, String>();
		String token = SpUtils.getInstance(
				CompanyPersonnelListView.this.getApplicationContext()).get(
				"token", null);
		params.addHeader("Authorization", token);
		String unit_id = SpUtils.getInstance(
				CompanyPersonnelListView.this.getApplicationContext()).getString("connection_unit_id", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("unit_id", unit_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		httpUtils.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.getUsersOfUnit, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both indicators are stopped because the request may have come from
						// either pull gesture.
						xlv.stopLoadMore();
						xlv.stopRefresh();
						if (pageIndex == 1) {
							loadNonet();
						}else {
							// Rolling back means the next load-more asks for the same page again;
							// a failed page 3 leaves pageIndex at 2, so the retry requests 3.
							pageIndex--;
							Toast.makeText(context, "加载更多失败",Toast.LENGTH_SHORT).show();
							xlv.stopLoadMore();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result.toString());

						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							xlv.stopLoadMore();
							xlv.stopRefresh();
							if (errcode.equals("200")) {
								Gson g = new Gson();
								CompanyUserInfo userInfo = g.fromJson(
										responseInfo.result,
										CompanyUserInfo.class);
								// For example, with totalPage 3, loading page 3 makes pageIndex >=
								// totalPage and disables load-more.
								totalPage = userInfo.getMsg().getTotalPage();
								if (pageIndex == 1) {
									loadSuccess();
									// Page 1 builds a new adapter over this list, so later pages
									// can append to the same list and just notify.
									list = userInfo.getMsg().getUsers();
									adapter = new CompanyPersonnelListViewAdapter(
											context, list);
									xlv.setAdapter(adapter);
								} else {
									list.addAll(userInfo.getMsg().getUsers());
									adapter.notifyDataSetChanged();
								}

								if (pageIndex >= totalPage) {
									xlv.setPullLoadFinish();
									xlv.setPullLoadEnable(false);
								}
							} else {
								// A server error on page 1 shows both the no-network state and the
								// server's msg.
								if (pageIndex == 1) {
									loadNonet();
									Toast.makeText(context, msg,
											Toast.LENGTH_SHORT).show();
								}else {
									pageIndex--;
									Toast.makeText(context, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							xlv.stopLoadMore();
							xlv.stopRefresh();
							if (pageIndex == 1) {
								loadNonet();
							} else {
								// A parse error on a later page is rolled back silently, without a
								// toast.
								pageIndex--;
							}
						}

					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled because an earlier run may have reached the last page and turned
		// it off.
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getDatas();
	}
}
