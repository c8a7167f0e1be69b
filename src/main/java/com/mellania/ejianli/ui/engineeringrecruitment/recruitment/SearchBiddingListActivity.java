/*
 * Shows a paged list of tendering search results for the filters passed in the launching Intent.
 * onCreate reads the filters, sets up the SuperRecyclerView, attaches listeners and loads page 1.
 * getDatas sends a GET for the current pageIndex, and its callback either replaces the list (page
 * 1) or appends to it. Pull-to-refresh resets pageIndex to 1, and load-more raises it while the
 * last response's curPage is below its totalPage. Tapping a row opens one of two screens depending
 * on the item's status, and InformAdapter uses that same status to pick which date to show.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SearchTenderings;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果列表
 *
 */
public class SearchBiddingListActivity extends BaseActivity {

	private SuperRecyclerView srv_bid;
	/**
	 * 1-based page to request next; refresh sets it to 1, load-more raises it, and a failed
	 * load-more lowers it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * 列表数据
	 */
	private List<SearchTenderings.Tendering> tenderings = new ArrayList<>();
	/**
	 * Last parsed response; onMoreAsked reads its curPage and totalPage to decide whether another
	 * page exists.
	 */
	private SearchTenderings searchTenderings;
	private InformAdapter informAdapter;
	/**
	 * Search filters read from the Intent; getDatas leaves any null one out of the query.
	 */
	private String tendering_type;
	private String type;
	private String title;
	private String content;
	private String pretrial_title;
	private String tender_announcement_title;
	private String start_time;
	private String end_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_search_biddinglist);
		fetchIntent();
		bindViews();
		initData();
		bindListener();
		getDatas();

	}

	private void bindListener() {
		srv_bid.addOnItemTouchListener(new RecyclerItemClickListener(
				context, new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, final int position) {

						// Status "1" opens AddBiddingActivity; any other status, including null,
						// opens RelationDetailActivity; both receive the row's tendering_id.
						if ("1".equals(tenderings.get(position).status)) {
							Intent intent = new Intent(context,
									AddBiddingActivity.class);
							intent.putExtra("tendering_id",
									tenderings.get(position).tendering_id);
							startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									RelationDetailActivity.class);
							intent.putExtra("tendering_id",
									tenderings.get(position).tendering_id);
							startActivity(intent);
						}
					}
					@Override
					public void onLongClick(View view, int position) {
					}
				}));

		srv_bid.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh starts over from the first page, so the page-1 branch of the callback
				// replaces the list instead of appending.
				pageIndex = 1;

				getDatas();


			}
		});
		srv_bid.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
									int maxLastVisiblePosition) {
				// Uses the paging values from the most recent successful response; for example,
				// curPage 2 of totalPage 2 requests nothing more and hides the spinner.
				if (searchTenderings.curPage < searchTenderings.totalPage) {
					pageIndex++;
					getDatas();
				} else {
					srv_bid.getMoreProgressView().setVisibility(View.GONE);
				}

			}
		});


	}

	/**
	 * 获取列表数据
	 */
	private void getDatas() {
		// Builds a GET with the stored token as Authorization, pageIndex and pageSize, plus only
		// the filters that were present in the Intent.
		String url = ConstantUtils.searchTenderings;
		String token = SpUtils.getInstance(context).get("token", "");
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("pageIndex",pageIndex+"");
		params.addQueryStringParameter("pageSize",pageSize+"");
		if (tendering_type != null) {
			params.addQueryStringParameter("tendering_type",tendering_type+"");
		}

		if (type != null) {
			params.addQueryStringParameter("type",type+"");
		}

		if (title != null) {
			params.addQueryStringParameter("title",title+"");
		}
		if (content != null) {
			params.addQueryStringParameter("content",content+"");
		}
		if (pretrial_title != null) {
			params.addQueryStringParameter("pretrial_title",pretrial_title+"");
		}
		if (tender_announcement_title != null) {
			params.addQueryStringParameter("tender_announcement_title",tender_announcement_title+"");
		}
		if (start_time != null) {
			params.addQueryStringParameter("start_time",start_time+"");
		}
		if (end_time != null) {
			params.addQueryStringParameter("end_time",end_time+"");
		}
		UtilLog.e("tag",pageIndex+"--"+tendering_type+"--"+type+"--"+title+"--"+content+"--"+tender_announcement_title+"--"+pretrial_title+"--"+start_time+"--"+end_time);
		// Remembers which page this request was for, so a late reply can be told apart from the
		// page now wanted.
		final int requestedPage = pageIndex;

		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// Drops a reply whose page no longer matches: if a load-more for page 3 is pending
				// and a refresh resets pageIndex to 1, the page-3 reply returns here without
				// touching the list or the spinners.
				if (requestedPage != pageIndex) {
					return;
				}
				// Clears both the refresh and the load-more indicators, whichever one started the
				// request.
				srv_bid.setRefreshing(false);
				srv_bid.setLoadingMore(false);
				srv_bid.getMoreProgressView().setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" counts as success; msg then holds the result JSON, which
					// is parsed into SearchTenderings.
					if ("200".equals(errcode)) {
						searchTenderings = JsonUtils.ToGson(msg, SearchTenderings.class);


						// An empty result on page 1 shows the no-data view; on a later page it
						// only shows a toast and keeps the rows already loaded.
						if (searchTenderings == null ||  searchTenderings.tenderings.size() <= 0) {
							if (pageIndex == 1) {
								loadNoData();
							} else {
								ToastUtils.shortgmsg(context,"没有更多数据");
							}
						} else {




							// Page 1 replaces the list with the response's list and attaches a
							// fresh adapter; later pages append to that list and notify the
							// adapter created by an earlier page-1 reply.
							if (pageIndex == 1){
								tenderings = searchTenderings.tenderings;
								informAdapter = new InformAdapter();
								srv_bid.setAdapter(informAdapter);
							}else {


								tenderings.addAll(searchTenderings.tenderings);
								informAdapter.notifyDataSetChanged();

							}

						}
					} else {
						// A non-200 errcode and a body that is not valid JSON both show the
						// no-network view.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", s.toString());
				if (requestedPage != pageIndex) {
					return;
				}
				srv_bid.setRefreshing(false);
				srv_bid.setLoadingMore(false);
				srv_bid.getMoreProgressView().setVisibility(View.GONE);

				// A failed first page shows the no-network view. A failed later page steps
				// pageIndex back so the next load-more asks for the same page again: if page 3
				// fails, pageIndex goes to 2 and the next scroll requests 3.
				if (pageIndex == 1) {

					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				}

			}
		});


	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		setBaseTitle("搜索结果");

		srv_bid.setLayoutManager(new LinearLayoutManager(context));
		srv_bid.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
		srv_bid.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

	}


	/**
	 * 绑定控件
	 */
	private void bindViews() {
		srv_bid = (SuperRecyclerView) findViewById(R.id.srv_bid);
	}

	/**
	 * 获取传过来的值
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
			tendering_type = intent.getStringExtra("tendering_type");
			type = intent.getStringExtra("type");
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
			pretrial_title = intent.getStringExtra("pretrial_title");
			tender_announcement_title = intent.getStringExtra("tender_announcement_title");
			start_time = intent.getStringExtra("start_time");
			end_time = intent.getStringExtra("end_time");

	}


	/**
	 * Binds tenderings to rows of item_bidding_fragment using BiddingFragment's view holder; it
	 * reads the activity's list directly, so it must be notified after that list changes.
	 */
	class InformAdapter extends RecyclerView.Adapter<BiddingFragment.LocalViewHolder> {


		@Override
		public BiddingFragment.LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(context).inflate(R.layout.item_bidding_fragment, parent,
					false);
			return new BiddingFragment.LocalViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final BiddingFragment.LocalViewHolder holder, final int position) {

			// Status chooses which timestamp is shown and its label: "1" shows insert_time, "4",
			// "5" or "7" show open_time, "6" shows auditor_time, and anything else shows
			// zgtj_time; a null, empty or "0" timestamp leaves just the label.
			if("1".equals(tenderings.get(position).status)){
				if (!StringUtil.isNullOrEmpty(tenderings.get(position).insert_time) && !"0".equals(tenderings.get(position).insert_time)) {
					holder.tv_bidding_time.setText("创建时间:" + TimeTools.parseTime(tenderings.get(position).insert_time ,TimeTools.BAR_YMD));
				} else {

					holder.tv_bidding_time.setText("创建时间:");
				}

			}else if("4".equals(tenderings.get(position).status)||"5".equals(tenderings.get(position).status)||"7".equals(tenderings.get(position).status)){
				if (!StringUtil.isNullOrEmpty(tenderings.get(position).open_time) && !"0".equals(tenderings.get(position).open_time)) {
					holder.tv_bidding_time.setText("开标时间:" + TimeTools.parseTime(tenderings.get(position).open_time,TimeTools.BAR_YMD));
				} else {

					holder.tv_bidding_time.setText("开标时间:");
				}
			}else if("6".equals(tenderings.get(position).status)){
				if (!StringUtil.isNullOrEmpty(tenderings.get(position).auditor_time) && !"0".equals(tenderings.get(position).auditor_time)) {
					holder.tv_bidding_time.setText("驳回时间:" + TimeTools.parseTime(tenderings.get(position).auditor_time,TimeTools.BAR_YMD));
				} else {

					holder.tv_bidding_time.setText("驳回时间:");
				}
			}else{
				if (!StringUtil.isNullOrEmpty(tenderings.get(position).zgtj_time) && !"0".equals(tenderings.get(position).zgtj_time)) {
					holder.tv_bidding_time.setText("报名截止时间:" + TimeTools.parseTime( tenderings.get(position).zgtj_time,TimeTools.BAR_YMD));
				} else {

					holder.tv_bidding_time.setText("报名截止时间:");
				}
			}
			holder.tv_bidding_name.setText(tenderings.get(position).title);
			// Type "1" shows the badge; otherwise it is made INVISIBLE, which keeps its space and
			// also hides it on a recycled holder that showed it before.
			if("1".equals(tenderings.get(position).type)){
				holder.tv_bidding_type.setText("资格预审");
				holder.tv_bidding_type.setVisibility(View.VISIBLE);
			}else {
				holder.tv_bidding_type.setVisibility(View.INVISIBLE);
			}


		}

		@Override
		public int getItemCount() {
			return tenderings.size();
		}

	}

	/**
	 * Looks up the row's text views and content container once for each inflated item view.
	 */
	static class LocalViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_bidding_time;
		public TextView tv_bidding_name;
		public TextView tv_bidding_type;
		public LinearLayout ll_content;

		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_bidding_time = (TextView) itemView
					.findViewById(R.id.tv_bidding_time);
			tv_bidding_name = (TextView) itemView
					.findViewById(R.id.tv_bidding_name);
			tv_bidding_type = (TextView) itemView
					.findViewById(R.id.tv_bidding_type);
			ll_content = (LinearLayout) itemView
					.findViewById(R.id.ll_content);

		}
	}

}
