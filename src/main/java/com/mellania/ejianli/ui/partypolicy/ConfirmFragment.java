/*
 * Shows a paged list of party notices from getPartyNotices, queried with type "2" and status_type
 * "1", and each row shows a title, a date and the confirmed count against the total. onResume and
 * pull-to-refresh fetch page 1, and load-more moves on to the next page unless the reported total
 * is already loaded. A page-1 response replaces items and builds a new Adapter, and a later page
 * is appended to items and the existing adapter is notified. Tapping a row opens
 * NotifyDetailsActivity for that notice with the is_auth and token read by fetchIntent.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NotifyList;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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

public class ConfirmFragment extends BaseFragment {

	View view = null;
	private TextView textView;
	private String is_auth;
	/**
	 * 1-based page number for the next request. onLoadMore raises it, and a failed later page
	 * lowers it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private XListView xListView;
	private String status_type = "1";
	private String type = "2";
	private String token;
	private Adapter adapter;
	private NotifyList notifyList;
	private List<NotifyList.User> items = new ArrayList<NotifyList.User>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bindListener uses xListView, which initView assigns, so initView must have run before
		// this point.
		fetchIntent();
		bindListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads from page 1, so appended pages are dropped once that
		// response arrives.
		pageIndex = 1;
		getData();
		initData();
	}
	
	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
		is_auth = getArguments().getString("is_auth");
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		xListView = (XListView) view.findViewById(R.id.xlv_base);
		textView = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
		xListView.setEmptyView(textView);
		return view;
	}

	@Override
	public void initData() {
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
	}

	/**
	 * 功能：绑定监听器
	 */
	private void bindListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				UtilLog.e("TAG", "position="+position);
				// For example, a tap reported at position 1 opens items.get(0).
				NotifyList.User user = items.get(position - 1);// 实际位置需要-1

				Intent intent = new Intent(getActivity(),
						NotifyDetailsActivity.class);
				intent.putExtra("is_auth", is_auth);
				intent.putExtra("type", "receiveY");
				intent.putExtra("Party_notice_id", ""
						+ user.getParty_notice_id());
				startActivity(intent);
			}

		});
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				UtilLog.e("TAG", "onLoadMore");
				// Load-more stops once every record the server reports is in items. For example, a
				// total of 45 with 40 loaded fetches page 3, while a total of 40 with 40 loaded
				// stops. notifyList holds the last parsed response, so a page must have loaded
				// before this runs.
				if (notifyList.getTotalRecorder() == items.size()) {
					xListView.setPullLoadFinish();
				} else {
					pageIndex++;
					getData();
				}
			}

		});

	}

	/**
	 * 功能：获取信息通知数据
	 */
	private void getData() {
		loadStart();
		// Records which page this request is for, because a refresh or another load-more can
		// change pageIndex before the callback runs. The callbacks use this value to choose
		// between replacing and appending, and to decide on a rollback.
		final int requestedPage = pageIndex;
		String url = ConstantUtils.getPartyNotices;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("status_type", status_type);
		params.addQueryStringParameter("pageIndex",
				JsonUtils.toJSonStr(pageIndex));
		params.addQueryStringParameter("pageSize",
				JsonUtils.toJSonStr(pageSize));
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						UtilLog.e("tag", responseInfo.result.toString());
						// 解析
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int errcode = json.getInt("errcode");
							// Only errcode 200 is parsed. Any other code shows the no-data state
							// on page 1 and on later pages only stops the indicators.
							if (errcode == 200) {
								String msg = json.getString("msg");

								notifyList = JsonUtils.ToGson(msg,
										NotifyList.class);
								if (notifyList.getNotices() != null
										&& notifyList.getNotices().size() > 0) {
									// Page 1 replaces the backing list and adapter outright, so a
									// refresh drops earlier pages, and later pages are added to
									// that same list.
									if (requestedPage == 1) {
										items = notifyList.getNotices();
										UtilLog.e(
												"TAG",
												"ConfirmFragment-----------items="
														+ items.toString());
										adapter = new Adapter(context, items);
										xListView.setAdapter(adapter);
									} else {
										
										items.addAll(notifyList.getNotices());
										UtilLog.e("TAG", "ConfirmFragmentelse-----------items="+items.toString());
										adapter.notifyDataSetInvalidated();
									}

								} else {
									// An empty page after the first leaves the current rows as
									// they are.
									if (requestedPage == 1) {
										loadNoData();
									}
								}
							} else {
								if (requestedPage == 1) {
									loadNoData();
								}
							}
						} catch (JSONException e) {
							// A malformed body is only logged, and control falls through so the
							// refresh and load-more indicators still stop.
							e.printStackTrace();
						}
						xListView.stopLoadMore();
						xListView.stopRefresh();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (requestedPage == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, "请求失败");
							// Rolls the page back so the next load-more retries it: a failed page
							// 3 sets pageIndex back to 2. The rollback is skipped if a refresh or
							// a newer request has already moved pageIndex.
							if (pageIndex == requestedPage) {
								pageIndex--;
							}
						}
						UtilLog.e("tag", e.toString());
						xListView.stopLoadMore();
						xListView.stopRefresh();

					}
				});
	}

	class Adapter extends BaseListAdapter<NotifyList.User> {

		public Adapter(Context context, List<NotifyList.User> items) {
			super(context, items);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_notify_list, null);
				viewHolder.textViewTitle = (TextView) convertView
						.findViewById(R.id.textTitle);
				viewHolder.textViewLookThrough = (TextView) convertView
						.findViewById(R.id.textLookThrough);
				viewHolder.textViewDate = (TextView) convertView
						.findViewById(R.id.textDate);

				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			NotifyList.User items = (NotifyList.User) getItem(position);

			Log.i("TAG", items.toString());

			viewHolder.textViewTitle.setText(items.getTitle());
			viewHolder.textViewDate.setText(TimeTools.parseTime(""
					+ items.getInsert_time(), TimeTools.BAR_YMD));
			// Builds HTML so that only the confirmed count shows in red. For example, confirm_num
			// 3 and total_num 10 show the label, a red 3, then /10.
			String readCount = "已确认人数：<font color='red'>"
					+ items.getConfirm_num() + "</font>/" + items.getTotal_num();
			viewHolder.textViewLookThrough.setText(Html.fromHtml(readCount));

			return convertView;
		}

		class ViewHolder {
			TextView textViewTitle;
			TextView textViewLookThrough;
			TextView textViewDate;
		}

	}

	@Override
	public void onReloadClick() {
		// Reload restarts from page 1, the same way pull-to-refresh does.
		pageIndex = 1;
		getData();
	}
}
