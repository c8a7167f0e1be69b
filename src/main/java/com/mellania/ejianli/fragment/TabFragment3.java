/*
 * Shows a paged list of competitive entries for city id 0, with the same page-by-page loading flow
 * as the in-progress list. Each authorized GET sends city_id, pageIndex and pageSize. The first
 * successful page builds a BidInfoAdapter over the list, and later pages are appended to that list
 * and announced through notifyDataSetChanged. onLoadMore raises the shared pageIndex, and failures
 * after the first page lower it again. The lifecycle overrides log each callback under a fixed tag
 * and then hand off to the base fragment.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BidInfoAdapter;
import com.mellania.ejianli.bean.BidInfo;
import com.mellania.ejianli.bean.Competitives;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment3 extends BaseFragment implements XListView.IXListViewListener {
	private int pageIndex = 1;// 当前加载的页码
	private int pageSize = 20;// 每页的大小
	/**
	 * Page count from the last successful response; load-more stops when pageIndex reaches it.
	 */
	private int totalPage = 0;
	private Context context;
	private BidInfoAdapter adapter;
	private BitmapUtils bitmapUtils;
	private BitmapUtils mBitmapUtils;
	private View view;
	private XListView xlv;
	/**
	 * Shared by reference with the adapter after the first page loads.
	 */
	private List<Competitives> list = new ArrayList<Competitives>();

	/**
	 * Prefix put in front of the callback name in the lifecycle log lines.
	 */
	private String name = "----第二个";
	private ImageLoader imageLoader;
	private String tag = "haha";

	@Override
	public View initView() {
		// The inflated view is kept, so a later initView reuses the same hierarchy instead of
		// inflating it again.
		if (view == null) {
			view = View.inflate(activity, R.layout.tab_fragment3, null);
		}
		xlv = (XListView) view.findViewById(R.id.xlv_my_list);
		context = getActivity();
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
		// Resets paging so each initView fetches the first page again.
		pageIndex = 1;
		getData();
		return view;
	}

	private void getData() {
		String token = SpUtils.getInstance(activity).get("token", null);
		String cityId = "0";
		final HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(5);
		RequestParams params = new RequestParams();
		Log.i("Request", "-----------");
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("city_id", cityId);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.competitivesByCityUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// Only load-more failures are handled: the page number is rolled back
						// (page 2 failing returns it to 1), and the footer loading is stopped.
						if (pageIndex != 1) {
							pageIndex--;
							Toast.makeText(context, "加载更多失败", 2000).show();
							xlv.stopLoadMore();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						JSONObject jsonObject;

						try {

							jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (Integer.parseInt(errcode) == 200) {
								Gson gson = new Gson();
								BidInfo infos = gson.fromJson(result,
										BidInfo.class);
								totalPage = infos.getMsg().getTotalPage();
								if (pageIndex == 1) {
									// The first page replaces the list reference; a null or empty
									// page leaves no adapter attached.
									list = infos.getMsg().getCompetitives();
									if (list != null && list.size() > 0) {
										adapter = new BidInfoAdapter(context,
												list, imageLoader);
										xlv.setAdapter(adapter);
									}
								} else {
									// Appends to the list the adapter already holds, then tells
									// the adapter to redraw.
									list.addAll(infos.getMsg()
											.getCompetitives());
									adapter.notifyDataSetChanged();
								}
								xlv.stopLoadMore();
								// For example, with totalPage 2 the pull is closed once page 2
								// succeeds.
								if (pageIndex >= totalPage) {
									xlv.setPullLoadFinish();
									xlv.setPullLoadEnable(false);
								}
							} else {
								// A non-200 code on a later page rolls back the page number and
								// shows the server's msg.
								if (pageIndex != 1) {
									pageIndex--;
									Toast.makeText(context, msg,
											2000).show();
									xlv.stopLoadMore();
								}
							}
						} catch (JSONException e) {
							// A body that is not JSON is only printed, and the paging state stays
							// unchanged.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; getData's failure paths undo the increment.
		pageIndex++;
		getData();
	}

	@Override
	public void onAttach(Activity activity) {
		// Each lifecycle override logs the name prefix plus the callback name under tag before or
		// after calling the base implementation.
		UtilLog.e(tag, name + "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UtilLog.e(tag, name + "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilLog.e(tag, name + "onCreateView");
		// Returns whatever view the base fragment builds.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		UtilLog.e(tag, name + "onResume");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		UtilLog.e(tag, name + "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		UtilLog.e(tag, name + "onStart");
		super.onStart();
	}

	@Override
	public void onPause() {
		UtilLog.e(tag, name + "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		UtilLog.e(tag, name + "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		UtilLog.e(tag, name + "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		UtilLog.e(tag, name + "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		UtilLog.e(tag, name + "onDetach");
		super.onDetach();
	}
}
