/*
 * Shows a paged list of safety hazards fetched over HTTP, filtered by the status and
 * internal_control fragment arguments and by an optional hazard type picked from a row of chips
 * that setTypes builds. initView reads the arguments, binds views and listeners, and turns on pull
 * refresh and load-more; onResume, pull refresh, a chip tap and a RESULT_OK return from the detail
 * screen all reset pageIndex to 1 and call getDatas, while load-more asks for the next page. The
 * shared fields pageIndex, dangers, danger_types and getjtSafetyDangers link these paths: each
 * response replaces dangers on page 1 or appends to it on later pages. setTypes needs initView to
 * have run, since it fills ll_type.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.bean.GetjtSafetyDangers;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

/**
 * 隐患排查页面
 */
public class HiddenTroubleFragment extends BaseFragment {

	/**
	 * Row of type chips: setTypes adds the "全部" chip at index 0 and one chip per type after it,
	 * and the click handlers find chips by that child index.
	 */
	private LinearLayout ll_type;
	private XListView xlv_hidden_trouble;
	private View view;
	/**
	 * 1-based page being requested; every full reload sets it back to 1, and the callbacks compare
	 * it with the page they asked for.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private HiddenTroubleAdapter hiddenTroubleAdapter;
	/**
	 * Last parsed response; onLoadMore uses its curPage and totalPage to choose the next page, and
	 * it stays null until the first successful reply.
	 */
	private GetjtSafetyDangers getjtSafetyDangers;
	/**
	 * Request code for the detail screen; onActivityResult reloads page 1 only when that screen
	 * returns RESULT_OK with this code.
	 */
	private final int TO_DETAIL = 2;
	/**
	 * Backing list read by HiddenTroubleAdapter.
	 */
	private List<GetjtSafetyDangers.Danger> dangers = new ArrayList<GetjtSafetyDangers.Danger>();
	/**
	 * Holds at most one type id; empty means all types, and then no danger_types parameter is
	 * sent.
	 */
	private List<String> danger_types = new ArrayList<String>();
	private String status;
	private int internal_control;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_hidden_trouble, R.id.ll_type, R.id.xlv_base);
		// Arguments are read before anything else, and views are bound before listeners are
		// attached to them.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, using the current type filter.
		pageIndex = 1;
		getDatas();
	}

	private void initDatas() {
		xlv_hidden_trouble.setPullRefreshEnable(true);
		xlv_hidden_trouble.setPullLoadEnable(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断结果码 如果等于RESULT_OK
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case TO_DETAIL:
				pageIndex = 1;
				getDatas();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds types.size()+1 chips: with 3 types there are 4, and chip i (i ≥ 1) stands for
	 * types[i-1]. A null or empty list adds nothing. Each chip is appended to ll_type.
	 */
	public void setTypes(final List<GetjtSafetyDangerTypes.TypeInfo> types) {
		if (types != null && types.size() > 0) {
			for (int i = 0; i < types.size() + 1; i++) {
				View view = View.inflate(context, R.layout.item_hidden_trouble_type_fragment, null);
				final TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
				if (i == 0) {
					tv_type_name.setText("全部");
					tv_type_name.setSelected(true);
				} else {
					tv_type_name.setText(types.get(i - 1).type_name);
					tv_type_name.setSelected(false);
				}
				final int finalI = i;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Clears the first types.size()+1 children of ll_type, which are the chips
						// added above, so only the tapped chip stays highlighted.
						for (int j = 0; j < types.size() + 1; j++) {
							ll_type.getChildAt(j).findViewById(R.id.tv_type_name).setSelected(false);
						}

						tv_type_name.setSelected(true);
						danger_types.clear();
						// Chip 0 ("全部") leaves the filter empty.
						if (finalI != 0) {
							danger_types.add(types.get(finalI - 1).safety_danger_type_id);
						}
						pageIndex = 1;
						getDatas();
					}
				});
				ll_type.addView(view);
			}
		}
	}

	private void bindListener() {
		xlv_hidden_trouble.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so row p maps to dangers[p-1]; with 20 items only
				// positions 1 to 20 open the detail screen, and later positions are ignored.
				if (position > 0 && position < dangers.size() + 1) {
					Intent intent = new Intent(context, HiddenTroubleDetailActivity.class);
					intent.putExtra("safety_danger_id", dangers.get(position - 1).safety_danger_id);
					startActivityForResult(intent, TO_DETAIL);
				}
			}
		});

		xlv_hidden_trouble.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Requests curPage+1 while pages remain; for example, curPage 2 of totalPage 5
				// asks for page 3. With no response yet, or on the last page, it only stops the
				// indicators.
				if (getjtSafetyDangers != null && getjtSafetyDangers.totalPage > getjtSafetyDangers.curPage) {
					pageIndex = getjtSafetyDangers.curPage + 1;
					getDatas();
				} else {
					xlv_hidden_trouble.stopLoadMore();
					xlv_hidden_trouble.stopRefresh();
				}
			}
		});

	}

	private void getDatas() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getjtSafetyDangers;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("status", "" + status);
		params.addQueryStringParameter("internal_control", "" + internal_control);
		if (danger_types != null && danger_types.size() > 0) {
			params.addQueryStringParameter("danger_types", "" + JsonUtils.toJSonStr(danger_types));
		}

		// Captures the page this request is for, so that the callbacks can tell whether a newer
		// reload has superseded it.
		final int requestPage = pageIndex;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// A reply for a page other than the one now wanted (a load-more overtaken by a
				// refresh) is dropped; the newer request fills the list.
				if (requestPage != pageIndex) {
					return;
				}
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode "200" marks success, and the msg field then holds the list data as
					// nested JSON.
					if (str.equals("200")) {
						getjtSafetyDangers = JsonUtils.ToGson(msg, GetjtSafetyDangers.class);
						// An empty page 1 shows the no-data state; an empty later page leaves the
						// loaded items in place.
						if (getjtSafetyDangers.dangers == null || getjtSafetyDangers.dangers.size() <= 0) {
							if (pageIndex == 1) {
								loadNoData();
							} else {
								if (hiddenTroubleAdapter != null) {
									hiddenTroubleAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// Page 1 installs the response list under a new adapter; later pages
							// append to it.
							if (pageIndex == 1) {
								dangers = getjtSafetyDangers.dangers;
								hiddenTroubleAdapter = new HiddenTroubleAdapter();
								xlv_hidden_trouble.setAdapter(hiddenTroubleAdapter);
							} else {
								dangers.addAll(getjtSafetyDangers.dangers);
								hiddenTroubleAdapter.notifyDataSetChanged();
							}
							// Stops load-more once everything is loaded; with totalRecorder 45 and
							// pageSize 20, that happens after page 3 brings the count to 20+20+5.
							if (getjtSafetyDangers.totalRecorder == dangers.size()) {
								xlv_hidden_trouble.setPullLoadFinish();
							}
						}
					} else {
						// An error code empties the list only for a page-1 load; a failed later
						// page keeps what is shown.
						if (pageIndex == 1) {
							if (dangers != null) {
								dangers.clear();
							}
							if (hiddenTroubleAdapter != null) {
								hiddenTroubleAdapter.notifyDataSetChanged();
							}
							loadNoData();
						}
					}
					// The refresh and load-more indicators are stopped on every parsed path as
					// well as on a parse error.
					xlv_hidden_trouble.stopLoadMore();
					xlv_hidden_trouble.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNoData();
					}
					xlv_hidden_trouble.stopLoadMore();
					xlv_hidden_trouble.stopRefresh();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				if (requestPage != pageIndex) {
					return;
				}
				// A network failure swaps in the no-network view only for page 1.
				if (pageIndex == 1) {
					loadNonet();
				}
				xlv_hidden_trouble.stopLoadMore();
				xlv_hidden_trouble.stopRefresh();
			}
		});
	}

	private void bindViews() {
		ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
		xlv_hidden_trouble = (XListView) view.findViewById(R.id.xlv_hidden_trouble);
	}

	private void fetchIntent() {
		// Needs arguments to have been set; internal_control defaults to 0 when absent.
		status = getArguments().getString("status");
		internal_control = getArguments().getInt("internal_control", 0);
	}

	/**
	 * Reads the fragment's dangers field on every call, so it shows whatever list that field holds
	 * at the time.
	 */
	private class HiddenTroubleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dangers.size();
		}

		@Override
		public Object getItem(int position) {
			return dangers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(context, R.layout.item_hidden_trouble, null);

				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);

				holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);

				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);

				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);

				holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_unit_name.setText(dangers.get(position).originate_unit_name);

			holder.tv_task_type.setText(dangers.get(position).type_name);

			holder.tv_task_name.setText(dangers.get(position).title);

			holder.tv_user_name.setText(dangers.get(position).duty_user_name);

			// A null time clears the field, so a recycled row does not keep the previous item's
			// date.
			if (dangers.get(position).originate_time != null) {
				holder.tv_task_time
						.setText("创建时间：" + TimeTools.parseTime(dangers.get(position).originate_time, TimeTools.ZI_YMD));
			} else {
				holder.tv_task_time.setText("");
			}

			return convertView;
		}

		/**
		 * Caches the row's TextViews on the recycled view's tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		class ViewHolder {
			public TextView tv_unit_name;
			public TextView tv_task_type;
			public TextView tv_task_name;
			public TextView tv_user_name;
			public TextView tv_task_time;
		}

	}
}
