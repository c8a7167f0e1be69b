/*
 * Shows a paged list of policy news items fetched from the server, twenty per request, and opens a
 * tapped item's detail URL in a web view screen. getDatas sends the current pageIndex with the
 * saved token. Its callback either replaces the list (page 1) or appends to it (later pages).
 * Scrolling to the bottom calls onLoadMore, which advances pageIndex before fetching; a network
 * error, a non-200 code or unparsable JSON on a later page steps it back. Pull-to-refresh is off,
 * so a fresh first page is requested only through onReloadClick.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiafangLeaderZcqyListActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView xlv;
	private MyAdapter adapter;

	/**
	 * 1-based page number sent as pageIndex; the value 1 also marks a first load, which uses the
	 * full-screen loading, empty and no-network states instead of toasts.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count reported by the last response; load-more is switched off once pageIndex reaches
	 * it.
	 */
	private int totalPage = 0;

	/**
	 * Rows for the adapter: replaced by the result of page 1 and grown with addAll by later pages.
	 */
	private List<PolicyNewResult.PolicyNew> list = new ArrayList<PolicyNewResult.PolicyNew>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		getIntent();
	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);
	}

	private void bindListeners() {
	}

	private void initDatas() {
		setBaseTitle("政策前沿");
		// Only bottom loading is enabled; onRefresh is empty, so pulling down would do nothing.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
		
	}

	private void getDatas() {
		String token = SpUtils.getInstance(context).get("token", null);

		// Only the first page covers the screen with the loading state; later pages load while the
		// existing rows stay visible.
		if (pageIndex == 1) {
			loadStart();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		UtilLog.e("im", "fhys----getData");
		
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPolicyNewsLists, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed page 1 switches to the no-network screen. A later page keeps its rows
				// and rolls pageIndex back, e.g. a failed page 3 leaves pageIndex at 2, so the
				// next scroll asks for page 3 again.
				xlv.stopLoadMore();
				xlv.stopRefresh();
				if (pageIndex == 1) {
					loadNonet();
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				xlv.stopLoadMore();
				xlv.stopRefresh();
				try {
					JSONObject json = new JSONObject(arg0.result);
					// The envelope carries a status in errcode and, on success, the page data as a
					// JSON string in msg, which is why msg is parsed a second time below.
					String str = json.getString("errcode");

					String msg = json.getString("msg");
					UtilLog.e("tag", msg);
					if (str.equals("200")) {
						String result = arg0.result;
						Gson gson = new Gson();
						PolicyNewResult result2 = JsonUtils.ToGson(msg, PolicyNewResult.class);
						totalPage = result2.totalPage;
						if (pageIndex == 1) {
							// Page 1 swaps in the new list and builds a fresh adapter around it,
							// so a reload after a failure starts from a clean list.
							list = result2.policyLists;
							if (list != null && list.size() > 0) {
								loadSuccess();
								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);
							} else {
								loadNoData();
							}
						} else {
							// Later pages append to the existing rows and refresh the adapter
							// built for page 1.
							list.addAll(result2.policyLists);
							adapter.notifyDataSetChanged();
						}

						// Example: with totalPage 3, once page 3 arrives 3 >= 3 and load-more is
						// disabled; an empty result with totalPage 0 already disables it on page
						// 1.
						if (pageIndex >= totalPage) {
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}

					} else {
						if (pageIndex == 1) {
							loadNonet();
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
						ToastUtils.shortgmsg(context, "加载更多失败");
					}
				}

			}
		});

	}

	/**
	 * Binds each PolicyNew to a row of image, title and date; the same placeholder drawable is
	 * shown while an image loads and when it fails.
	 */
	private class MyAdapter extends BaseListAdapter<PolicyNewResult.PolicyNew> {
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		public MyAdapter(Context context, List<PolicyNewResult.PolicyNew> list) {
			super(context, list);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);

		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is inflated once, and its child views are cached in the tag and reused when
			// the row is recycled on scroll.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_study_fragment, null);
				holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			final PolicyNewResult.PolicyNew policyNew = list.get(position);
			// Both branches set visibility because a recycled row may still carry the state of the
			// item it showed before.
			if (!StringUtil.isNullOrEmpty(policyNew.img)) {
				holder.iv_new.setVisibility(View.VISIBLE);
				bitmapUtils.display(holder.iv_new, policyNew.img);
			} else {
				holder.iv_new.setVisibility(View.GONE);
			}

			holder.tv_title.setText(policyNew.title);

			if (!StringUtil.isNullOrEmpty(policyNew.insert_time)) {
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setText(TimeTools.parseTimeYmd(policyNew.insert_time));
			} else {
				holder.tv_time.setVisibility(View.GONE);
			}

			// The listener is replaced on each bind so a recycled row opens its current item; the
			// detail screen receives that item's title and detailsUrl.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BaseShowWebViewActivity.class);
					intent.putExtra("title", policyNew.title);
					intent.putExtra("url", policyNew.detailsUrl);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		public ImageView iv_new;
		public TextView tv_title;
		public TextView tv_time;
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Resetting to page 1 restores first-load behaviour and re-enables load-more, which may
		// have been turned off after the last page.
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Advance first so getDatas requests the next page; the failure handling in getDatas
		// undoes this increment.
		pageIndex++;
		getDatas();
	}

	/**
	 * Shape of the JSON held in msg, filled by JsonUtils.ToGson; only policyLists and totalPage
	 * are read here.
	 */
	private class PolicyNewResult implements Serializable {
		public int curPage;
		public List<PolicyNew> policyLists;
		public int totalPage;
		public int totalRecorder;

		class PolicyNew implements Serializable {

			public String detailsUrl;
			public int has_img;
			public String img;
			public String insert_time;
			public int kind;
			public String policy_news_id;
			public String title;
			public String view_num;
		}
	}
}
