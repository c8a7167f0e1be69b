/*
 * Loads a paged list of FindO2OInfoCompetitives records from the competitives-by-city endpoint and
 * shows it in an XListView that only supports loading more at the bottom. initView wires up the
 * list and calls getData, onLoadMore bumps pageIndex and calls getData, and onResume starts again
 * from page 1. getData's callback keeps pageIndex, totalPage, data and adapter in step. Page 1
 * replaces the list and adapter, and later pages append to data. A failure on a later page steps
 * pageIndex back, so the next scroll retries the same page.
 */
package com.mellania.ejianli.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.FindO2OInfo;
import com.mellania.ejianli.bean.FindO2OInfoCompetitives;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindO2OFragment2 extends BaseFragment implements XListView.IXListViewListener{

	private View view;
	private Context context;
	private ListView listView; 	
	private ProgressDialog progressDialog;
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	private XListView xlistView;
	private FindO2OFragmentAdapter adapter;
	private List<FindO2OInfoCompetitives> data;

	@Override
	public View initView() {
		// The view comes from the base class's createViewLoad. getData later moves it between the
		// loadStart, loadNonet, loadNoData and loadSuccess states.
		View view = createViewLoad(R.layout.find_o2o_fragment2,0,R.id.find_o2o_fragment2_listView2);
		context = getActivity();
		xlistView = (XListView) view.findViewById(R.id.find_o2o_fragment2_listView2);
		// Pull-to-refresh is off and onRefresh is empty, so paging happens only through
		// onLoadMore.
		xlistView.setPullRefreshEnable(false);
		xlistView.setPullLoadEnable(true);
		xlistView.setXListViewListener(this);
		getData();
		
		return view;
	}

	private void getData() {
		String token = SpUtils.getInstance(activity).get("token", null);
		// Only the first page shows the full loading state. Later pages rely on the list footer,
		// which stopLoadMore closes.
		if (pageIndex == 1) {
			loadStart();
		}
		// city_id and is_open are fixed at "0" for every request; only pageIndex changes between
		// calls.
		String city_id="0";
		String is_open=Integer.toString(0);
		
		HttpUtils httpUtils = new HttpUtils();
	    RequestParams params=new RequestParams();
	    params.addHeader("Authorization", token);
		params.addQueryStringParameter("city_id", city_id);
		params.addQueryStringParameter("pageIndex", pageIndex+"");
		params.addQueryStringParameter("pageSize", pageSize+"");
		params.addQueryStringParameter("is_open", is_open);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.competitivesByCityUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed later page undoes the increment from onLoadMore. For example, a failure
				// on pageIndex 3 returns it to 2, and the next load-more asks for 3 again.
				if (pageIndex == 1) {
					loadNonet();
					Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
				} else {
					pageIndex--;
					Toast.makeText(context, "加载更多失败",2000).show();
					xlistView.stopLoadMore();
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("Gkoijon", "连接成功");
				try {
					JSONObject obj = new JSONObject(arg0.result);
					String errcode = obj.getString("errcode");
					String msg = obj.getString("msg");
					// Success is decided by errcode alone. The whole body is then parsed again
					// with Gson into FindO2OInfo, whose msg holds totalPage and the item list.
					if (errcode.equals("200")) {
						String result = arg0.result;
						// 使用GSON解析json数据
						 Log.i("Tncdsjfhs", result);
						Gson gson = new Gson();
						FindO2OInfo fg =gson.fromJson(result,FindO2OInfo.class);
						totalPage=fg.getMsg().getTotalPage();
						// Page 1 (first load, reload or resume) replaces the list and builds a new
						// adapter on it.
						if (pageIndex == 1) {
							//第一次加载
							data = fg.getMsg().getCompetitives();
							
					    	//判断搜索得到的数据是否为空
							if (data != null && data.size() > 0) {
								adapter = new FindO2OFragmentAdapter(getActivity(), data);
								xlistView.setAdapter(adapter);
								loadSuccess();
							} else {
								loadNoData();
							}
						} else {
							//更新数据
							data.addAll(fg.getMsg().getCompetitives());
							// The adapter keeps the same list object it was built with, so
							// appending to data and notifying is enough to show the new rows.
							adapter.notifyDataSetChanged();
						}
						
						xlistView.stopLoadMore();
						//是否还有更多数据
						if (pageIndex >= totalPage) {
							xlistView.setPullLoadFinish();
							xlistView.setPullLoadEnable(false);
						}
					}
					else {
						// A non-200 errcode on page 1 shows the no-network state. On later pages
						// the reply's msg is shown and the page is rolled back.
						if (pageIndex ==1) {
							loadNonet();
						} else {
							pageIndex--;
							Toast.makeText(context, msg,2000).show();
							xlistView.stopLoadMore();
						}
					}
					
				} catch (JSONException e) {
					// A JSON error is handled like an error reply: page 1 shows the no-network
					// state, later pages roll back pageIndex and close the footer.
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
						xlistView.stopLoadMore();
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requests page 1 again each time the fragment resumes, in addition to the call in
		// initView.
		pageIndex = 1;
		xlistView.setPullLoadEnable(true);
		getData();
	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Incremented before getData so that the request asks for the next page; each failure
		// branch in the callback decrements it again.
		pageIndex ++;
		getData();
	}

	
}
