/*
 * Shows a paged list of tender records for the status passed in the fragment arguments, fetched by
 * a GET request that sends the stored token as the Authorization header. initView wires up the
 * views, listeners and list styling, then requests page 1, and onResume requests again while the
 * list is still empty. Swipe-to-refresh resets pageIndex to 1 and load-more raises it; both then
 * call getData, whose callback replaces the list on page 1 and appends to it on later pages.
 * Tapping a row opens one of two screens, chosen by the row's status, and passes along its
 * tendering_id.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTenderings;
import com.mellania.ejianli.fragment.BaseFragment;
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
 * 招投标列表
 *
 */
public class TenderingFragment extends BaseFragment {

	private View view;
	private SuperRecyclerView srv_tendering;
	/**
	 * Read from the "status" argument and sent unchanged as the status query parameter;
	 * Bundle.getInt yields 0 if the key is absent.
	 */
	private int status;
	/**
	 * Last parsed page response, assigned only when a reply has errcode "200"; onMoreAsked reads
	 * its curPage and totalPage to decide whether another page exists.
	 */
	private GetTenderings getTenderings;
	/**
	 * One-based page number shared by the request builder and both callbacks; refresh sets it to
	 * 1, load-more increments it, and a failed later page decrements it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Rows backing the adapter and the click listener by position; page 1 replaces the whole list,
	 * later pages append to it.
	 */
	private List<GetTenderings.Tender> tenderings = new ArrayList<>();
	private InformAdapter informAdapter;
	private TextView tv_external_release;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_tendering, 0, R.id.ll_content);
		// fetchIntent must run before getData because status is sent with the request, and
		// bindViews must run before the listener and list setup that use srv_tendering.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches only when nothing has loaded yet, so coming back to a filled list keeps its
		// rows.
		if(tenderings.size()==0){
			getData();
		}
	}

	private void fetchIntent() {
		status = getArguments().getInt("status");
	}

	private void getData() {
		String url = ConstantUtils.getTenderings;
		String token = SpUtils.getInstance(context).get("token",
				"");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("status", status + "");

		// Page captured at send time; each callback drops its result if pageIndex has changed
		// since, e.g. a slow page 2 reply arriving after a pull-to-refresh has set pageIndex back
		// to 1.
		final int requestPage = pageIndex;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (requestPage != pageIndex) {
							return;
						}
						UtilLog.e("tag", responseInfo.result.toString());
						// Both spinners and the more-progress view are stopped before parsing, so
						// they also end on the error paths below.
						loadSuccess();
						srv_tendering.setRefreshing(false);
						srv_tendering.setLoadingMore(false);
						srv_tendering.getMoreProgressView().setVisibility(
								View.GONE);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The reply carries errcode and msg as strings, with msg holding the
							// JSON of the page; a missing key throws JSONException and is handled
							// like a network failure.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if ("200".equals(errcode)) {
								getTenderings = JsonUtils.ToGson(msg,
										GetTenderings.class);
								if (getTenderings != null
										&& getTenderings.tenderings.size() > 0) {
									// The first page builds a new adapter over the new list; later
									// pages only append and notify the existing adapter.
									if (pageIndex == 1) {
										tenderings = getTenderings.tenderings;
										informAdapter = new InformAdapter();
										srv_tendering.setAdapter(informAdapter);
									} else {
										tenderings.addAll(getTenderings.tenderings);
										informAdapter.notifyDataSetChanged();
									}
								} else {
									// An empty page 1 shows the no-data state, while an empty
									// later page only shows a toast.
									if (pageIndex == 1) {
										loadNoData();
									} else {
										ToastUtils.shortgmsg(context, "没有更多数据");
									}
								}
							} else {
								// Any errcode other than "200" shows the same state as a failed
								// connection.
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (requestPage != pageIndex) {
							return;
						}
						srv_tendering.setRefreshing(false);
						srv_tendering.setLoadingMore(false);
						srv_tendering.getMoreProgressView().setVisibility(
								View.GONE);
						// A failed later page steps pageIndex back, so the next load-more asks for
						// the same page again, e.g. page 3 fails, pageIndex drops to 2, and the
						// retry requests 3.
						if (pageIndex == 1) {
							loadNonet();
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						}
					}
				});
	}

	private void initDatas() {
		srv_tendering.setLayoutManager(new LinearLayoutManager(context));
		srv_tendering.getSwipeToRefresh().setColorSchemeResources(
				R.color.bg_blue, R.color.bg_blue, R.color.bg_blue,
				R.color.bg_blue);
		srv_tendering.addItemDecoration(new DividerItemDecoration(context,
				1));
	}

	private void bindListener() {
		srv_tendering
				.addOnItemTouchListener(new RecyclerItemClickListener(context,
						new RecyclerItemClickListener.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								// Status "1" opens AddBiddingActivity; every other status opens
								// RelationDetailActivity, both receiving the row's tendering_id.
								if ("1".equals(tenderings.get(
										position).status)) {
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
		srv_tendering
				.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting to page 1 makes the success handler replace the list instead
						// of appending.
						pageIndex = 1;
						getData();
					}
				});

		srv_tendering.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				// Fetches the next page only while curPage < totalPage; with curPage 2 and
				// totalPage 2 it just hides the progress view and sends nothing.
				if (getTenderings.curPage < getTenderings.totalPage) {
					pageIndex++;
					getData();
				} else {
					srv_tendering.getMoreProgressView().setVisibility(
							View.GONE);
				}
			}
		});
	}

	private void bindViews() {
		srv_tendering = (SuperRecyclerView) view
				.findViewById(R.id.srv_tendering);
		tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
	}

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
			ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
		}
	}

	class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {

		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_bidding_fragment, parent, false);
			return new LocalViewHolder(view);
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			// The status picks both the label and the date field: "1" uses insert_time, "4", "5"
			// and "7" use open_time, "6" uses auditor_time, and any other status uses zgtj_time.
			// An empty or "0" value shows the label alone.
			if ("1".equals(tenderings.get(position).status)) {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).insert_time)
						|| "0".equals(tenderings.get(position).insert_time)) {
					holder.tv_bidding_time.setText("创建时间:");
				} else {
					holder.tv_bidding_time.setText("创建时间:"
							+ TimeTools.parseTime(
									tenderings.get(position).insert_time,
									TimeTools.BAR_YMD));
				}
			} else if ("4".equals(tenderings.get(position).status)|| "5".equals(tenderings
					.get(position).status) || "7".equals(tenderings
					.get(position).status)) {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).open_time)
						|| "0".equals(tenderings.get(position).open_time)) {
					holder.tv_bidding_time.setText("开标时间:");
				} else {
					holder.tv_bidding_time.setText("开标时间:"
							+ TimeTools.parseTime(
									tenderings.get(position).open_time,
									TimeTools.BAR_YMD));
				}
			} else if ("6".equals(tenderings.get(position).status)) {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).auditor_time)
						|| "0".equals(tenderings.get(position).auditor_time)) {
					holder.tv_bidding_time.setText("驳回时间:");
				} else {
					holder.tv_bidding_time.setText("驳回时间:"
							+ TimeTools.parseTime(
									tenderings.get(position).auditor_time,
									TimeTools.BAR_YMD));
				}
			} else {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).zgtj_time)
						|| "0".equals(tenderings.get(position).zgtj_time)) {
					holder.tv_bidding_time.setText("报名截止时间:");
				} else {
					holder.tv_bidding_time.setText("报名截止时间:"
							+ TimeTools.parseTime(
									tenderings.get(position).zgtj_time,
									TimeTools.BAR_YMD));
				}
			}

			holder.tv_bidding_name.setText(tenderings.get(position).title);
			// Type "1" shows the tag; other types use INVISIBLE rather than GONE, so the row keeps
			// its space.
			if("1".equals(tenderings.get(position).type)){
				holder.tv_bidding_type.setText("资格预审");
				holder.tv_bidding_type.setVisibility(View.VISIBLE);
			}else{
				holder.tv_bidding_type.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public int getItemCount() {
			return tenderings.size();
		}

	}

}
