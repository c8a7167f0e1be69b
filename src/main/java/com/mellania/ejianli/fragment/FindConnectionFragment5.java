/*
 * Paged list of units of one type, with pull-to-refresh and load-more. Refresh, reload and the
 * first load set pageIndex to 1, and a successful page 1 replaces the list; load-more raises
 * pageIndex and appends. A failed later page steps pageIndex back so the next load-more asks for
 * it again. Load-more turns off once the loaded page reaches totalPage.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.adapter.FindConnectionFragmentAdapter;
import com.mellania.ejianli.bean.UnitsByTypeInfo;
import com.mellania.ejianli.bean.UnitsByTypeInfoUnits;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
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

/**
 * 人脉：某一类单位（构造时传入单位类型，并存入 arguments 供系统重建时使用）的列表，分页加载，点开看单位人员
 */
@SuppressLint("ValidFragment")
public class FindConnectionFragment5 extends BaseFragment implements XListView.IXListViewListener {

	private String condition_type;
	private XListView xlv_find_connection;
	private FindConnectionFragmentAdapter adapter;
	private List<UnitsByTypeInfoUnits> units = new ArrayList<UnitsByTypeInfoUnits>();
	private int pageIndex = 1;
	private int pageSize = 20;

	public FindConnectionFragment5() {
	}

	/**
	 * The type is also saved to arguments, since a fragment the system re-creates comes through
	 * the empty constructor and only the arguments carry the type over.
	 */
	public FindConnectionFragment5(String condition_type) {
		this.condition_type = condition_type;
		Bundle args = new Bundle();
		args.putString("condition_type", condition_type);
		setArguments(args);
	}

	@Override
	public View initView() {
		if (getArguments() != null) {
			condition_type = getArguments().getString("condition_type");
		}
		// Title id 0 means no title view; the list is the content view that the load-state views
		// stand in for.
		View view = createViewLoad(R.layout.fragment_find_connection_units, 0, R.id.xlv_find_connection);
		xlv_find_connection = (XListView) view.findViewById(R.id.xlv_find_connection);
		xlv_find_connection.setPullRefreshEnable(true);
		xlv_find_connection.setPullLoadEnable(true);
		xlv_find_connection.setXListViewListener(this);
		adapter = new FindConnectionFragmentAdapter(getActivity(), units);
		xlv_find_connection.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// 视图重建（如 ViewPager 中切回来）时像下拉刷新一样从第一页重新加载，不把当前页再追加一遍
		onRefresh();
	}

	private void getData() {
		if (pageIndex == 1) {
			loadStart();
		}
		// Yields null when no token is stored, and that null is what addHeader receives.
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("type", condition_type);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.findUnits, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				xlv_find_connection.stopRefresh();
				xlv_find_connection.stopLoadMore();
				if (pageIndex == 1) {
					// A failed first page leaves nothing to show, so the page switches to the
					// no-network view with its reload button.
					loadNonet();
				} else {
					// 下次加载更多时重新请求这一页
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("FindConnection", responseInfo.result);
				xlv_find_connection.stopRefresh();
				xlv_find_connection.stopLoadMore();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						UnitsByTypeInfo.MsgEntity page = JsonUtils.ToGson(msg, UnitsByTypeInfo.MsgEntity.class);
						// Page 1 replaces the list: a refresh after three full pages drops 60
						// units before adding the new page.
						if (pageIndex == 1) {
							units.clear();
						}
						if (page != null && page.getUnits() != null) {
							units.addAll(page.getUnits());
						}
						adapter.notifyDataSetChanged();
						if (units.size() > 0) {
							loadSuccess();
						} else {
							loadNoData();
						}
						// With totalPage 3, loading page 3 gives 3 >= 3 and turns load-more off; a
						// totalPage of 0 or a null page turns it off after page 1.
						if (page == null || pageIndex >= page.getTotalPage()) {
							xlv_find_connection.setPullLoadEnable(false);
						}
					} else if (pageIndex == 1) {
						// A non-200 code shows the empty view on page 1. On later pages the index
						// steps back without the toast that onFailure shows.
						loadNoData();
					} else {
						pageIndex--;
					}
				} catch (JSONException e) {
					// A body that is not JSON, or that lacks errcode or msg, only logs the trace;
					// the list and pageIndex stay unchanged.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		getData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		xlv_find_connection.setPullLoadEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so that getData asks for the next page; the callbacks lower it
		// again on failure.
		pageIndex++;
		getData();
	}
}
