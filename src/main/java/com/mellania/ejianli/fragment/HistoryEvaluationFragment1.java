/*
 * Shows appraisals from getAppraisalsOfUser in a load-more XListView, for the user id given in the
 * fragment arguments under "otheruserid". initView sets up the list and fetches page 1, onLoadMore
 * increments pageIndex and fetches again, and onReloadClick repeats the current page. The request
 * callback sets totalPage, creates the HistoryEvaluateAdapter from the first response, appends
 * later pages to the appraisals list, and turns load-more off at the last page. Every failure on a
 * later page decrements pageIndex so that the same page is requested again.
 */
package com.mellania.ejianli.fragment;

import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.adapter.HistoryEvaluateAdapter;
import com.mellania.ejianli.bean.HistoryEvaluateInfo;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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

public class HistoryEvaluationFragment1 extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Starts as an empty list but is replaced by the list from the page-1 reply.
	 */
	private List<HistoryEvaluateInfo.MsgEntity.AppraisalsEntity> appraisals=new ArrayList<>();
	private XListView xlistView;
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	private HistoryEvaluateAdapter adapter;

	@Override
	public View initView() {
		View view = createViewLoad(R.layout.history_evaluation_fragment1, 0, R.id.history_evaluation_listView1);

		xlistView = (XListView) view.findViewById(R.id.history_evaluation_listView1);
		xlistView.setPullRefreshEnable(false);
		xlistView.setPullLoadEnable(true);
		xlistView.setXListViewListener(this);
        getData();

		return view;
	}

	private void getData() {

		String token = SpUtils.getInstance(getActivity()).getString( "token", null);
		// getArguments() is null unless the fragment was given a Bundle, so the fragment must be
		// created with "otheruserid" set before it is shown.
		String user_id = getArguments().getString("otheruserid");
		// Only page 1 shows the full loading state; later pages use the list footer.
		if (pageIndex == 1) {
			loadStart();
		}

		 //连接网络
		 HttpUtils httpUtils = new HttpUtils();
	     RequestParams params=new RequestParams();
	     params.addHeader("Authorization", token);
		 params.addQueryStringParameter("user_id",user_id);
		 params.addQueryStringParameter("pageIndex", pageIndex+"");
		 params.addQueryStringParameter("pageSize", pageSize+"");

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAppraisalsOfUser, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (pageIndex == 1) {
					loadNonet();
					ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					xlistView.stopLoadMore();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;

				try {

					JSONObject jsonObject=new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// errcode is parsed to an int before being compared with 200.
					int mIntCode=Integer.parseInt(errcode);
					if (mIntCode == 200) {
						// 使用GSON解析json数据
						Gson gson = new Gson();

						HistoryEvaluateInfo historyEvaluateInfo  = gson.fromJson(result,HistoryEvaluateInfo.class);
						totalPage=historyEvaluateInfo.getMsg().getTotalPage();
						if (pageIndex == 1) {
							// 第一次加载
							appraisals = historyEvaluateInfo.getMsg().getAppraisals();
							// 判断搜索得到的数据是否为空
							if (appraisals != null && appraisals.size() > 0) {
								// The adapter is built from the whole page-1 response object, not
								// from the appraisals list. Later pages are appended to the list
								// taken from that response before notifyDataSetChanged.
								adapter = new HistoryEvaluateAdapter(activity, historyEvaluateInfo);
								xlistView.setAdapter(adapter);
								loadSuccess();
							} else {
								loadNoData();
							}
						} else {
							// 更新数据
							appraisals.addAll(historyEvaluateInfo.getMsg().getAppraisals());
							adapter.notifyDataSetChanged();
						}

						xlistView.stopLoadMore();
						// 是否还有更多数据
						if (pageIndex >= totalPage) {
							xlistView.setPullLoadFinish();
							xlistView.setPullLoadEnable(false);
						}
					} else {
						if (pageIndex == 1) {
							loadNonet();
						} else {
							// Undoes the increment from onLoadMore and shows the server's msg.
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
							xlistView.stopLoadMore();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is handled like a network error. Page 1 shows the
					// no-network state, while later pages show a toast, roll back and close the
					// footer.
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
						ToastUtils.shortgmsg(context, "加载更多失败");
						xlistView.stopLoadMore();
					}
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Re-requests the current pageIndex, which is still 1 after a page-1 failure because page
		// 1 is never decremented.
		getData();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		// There is no check against totalPage here; load-more is already disabled once the last
		// page arrives.
		pageIndex++;
		getData();
	}
}
