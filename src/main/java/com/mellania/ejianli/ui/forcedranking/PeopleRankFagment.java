/*
 * Shows a paged, pull-to-refresh ranking list of users fetched by a GET request, with optional
 * start/end time and type filters. initView wires the list and sends the first request. refresh()
 * swaps in new filters and reloads page 1, while the list's own refresh and load-more callbacks
 * adjust pageIndex and call the same getDatas. The response handler replaces the shared users list
 * on page 1 and appends to it on later pages, and RankAdapter renders that field directly. Tapping
 * a row opens a detail screen for that user with the current time range.
 */
package com.mellania.ejianli.ui.forcedranking;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUserAchievements;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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
 * 人员排名的fragment
 */
public class PeopleRankFagment extends BaseFragment {

	private XListView xlv_rank;
	private View view;
	/**
	 * One-based page to request; after the first load the next value comes from the last
	 * response's curPage.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Last parsed response; onLoadMore compares its totalPage and curPage to decide whether
	 * another page exists.
	 */
	private GetUserAchievements getUserAchievements;
	/**
	 * Read by RankAdapter on every getView, so replacing or appending here changes what the list
	 * shows.
	 */
	private List<GetUserAchievements.User> users = new ArrayList<>();
	private RankAdapter rankAdapter;
	/**
	 * Filter values sent as query parameters only when non-empty; they stay null until refresh()
	 * sets them.
	 */
	private String start_time;
	private String end_time;
	private String type;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);

		// bindViews has to run before bindListener and initDatas, which both use xlv_rank.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas();

		return view;
	}

	/**
	 * Resets to page 1 so the response handler replaces the list instead of appending the filtered
	 * results to old rows.
	 */
	public void refresh(String statr_time, String end_time, String type) {
		this.start_time = statr_time;
		this.end_time = end_time;
		this.type = type;
		pageIndex = 1;
		pageSize = 20;
		getDatas();
	}

	private void initDatas() {
		xlv_rank.setPullRefreshEnable(true);
		xlv_rank.setPullLoadEnable(true);
	}

	private void bindListener() {
		xlv_rank.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Example: curPage 2 of totalPage 5 requests page 3; with no response yet or the
				// last page reached, only the spinners are stopped.
				if (getUserAchievements != null && getUserAchievements.totalPage > getUserAchievements.curPage) {
					pageIndex = getUserAchievements.curPage + 1;
					getDatas();
				} else {
					xlv_rank.stopLoadMore();
					xlv_rank.stopRefresh();
				}
			}
		});

		xlv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() { //调到个人详情

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, PeopleRankDetailActivity.class);
				// Position is shifted down by one before indexing users, so row position 1 maps to
				// users[0].
				intent.putExtra("user_id", users.get(arg2 - 1).user_id);
				if (start_time != null)
					intent.putExtra("start_time", start_time);
				if (end_time != null)
					intent.putExtra("end_time", end_time);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the query from the current page, page size, stored project group and any non-empty
	 * filters, and sends the stored token as the Authorization header.
	 */
	private void getDatas() {

		String url = ConstantUtils.getUserAchievements;
		String token = SpUtils.getInstance(context).get("token", null);
		String project_group_id = SpUtils.getInstance(context).get(
				"project_group_id", "");
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if (!StringUtil.isNullOrEmpty(start_time))
		params.addQueryStringParameter("start_time", "" + start_time);
		if (!StringUtil.isNullOrEmpty(end_time))
		params.addQueryStringParameter("end_time", "" + end_time);
		if (!StringUtil.isNullOrEmpty(type))
		params.addQueryStringParameter("type", "" + type);
		
		UtilLog.e("tag", start_time + "--" + end_time + "--" + type);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				UtilLog.e("tag", responseInfo.result.toString());
				
				// Called before parsing, so the loaded state is set even when errcode is not 200.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Both keys must be present; a missing one throws JSONException and, on page
					// 1, shows the no-network state.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						// On success msg carries the JSON payload of the ranking page.
						getUserAchievements = JsonUtils.ToGson(msg, GetUserAchievements.class);
						if (getUserAchievements.users != null && getUserAchievements.users.size() > 0) {
							// Page 1 takes the parsed list and a fresh adapter; later pages
							// append, which needs the adapter created by an earlier page-1 load.
							if (pageIndex == 1) {
								users = getUserAchievements.users;
								rankAdapter = new RankAdapter();
								xlv_rank.setAdapter(rankAdapter);
							} else {
								users.addAll(getUserAchievements.users);
								rankAdapter.notifyDataSetChanged();
							}

							// Once curPage reaches totalPage, load-more is marked finished;
							// otherwise it is re-enabled.
							if (getUserAchievements.totalPage <= getUserAchievements.curPage) {
								xlv_rank.setPullLoadFinish();
							} else {
								xlv_rank.setPullLoadEnable(true);
							}

						} else {
							// An empty page 1 clears old rows and shows the no-data state; an
							// empty later page only toasts msg.
							if (pageIndex == 1) {
								if (users != null)
									users.clear();
								if (rankAdapter != null)
									rankAdapter.notifyDataSetChanged();
								loadNoData();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						}
					} else {
						// A non-200 code on later pages leaves the rows already shown untouched.
						if (pageIndex == 1) {
							if (users != null)
								users.clear();
							if (rankAdapter != null)
								rankAdapter.notifyDataSetChanged();
							loadNoData();
						}

					}

					// Both spinners are stopped because the handler does not track whether a
					// refresh or a load-more started the request.
					xlv_rank.stopLoadMore();
					xlv_rank.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNonet();
					}
					xlv_rank.stopLoadMore();
					xlv_rank.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure on a later page keeps the existing rows and only clears the
				// spinners.
				if (pageIndex == 1) {
					loadNonet();
				}
				xlv_rank.stopLoadMore();
				xlv_rank.stopRefresh();
			}
		});

	}

	private void bindViews() {
		xlv_rank = (XListView) view.findViewById(R.id.xlv_base);
	}

	private class RankAdapter extends BaseAdapter {
		/**
		 * Created per adapter, and a new adapter is built on every page-1 load.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_people_rank, null);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The top three rows show a medal drawable with no text; from position 3 on the rank
			// number is position + 1, so position 3 shows "4".
			if (position == 0) {
				holder.tv_position.setText("");
				holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_first));
			} else if (1 == position) {
				holder.tv_position.setText("");
				holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_second));
			} else if (2 == position) {
				holder.tv_position.setText("");
				holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_third));
			} else {
				holder.tv_position.setText("" + (position + 1));
				holder.tv_position.setBackground(getResources().getDrawable(R.color.white));
			}


			// Avatar placeholder is used both while loading and when the image fails.
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_user_pic, users.get(position).user_pic);
			holder.tv_user_name.setText(users.get(position).name);
			holder.tv_unit_name.setText(users.get(position).user_type_name);

			// An empty score shows "0分"; otherwise the value gets the 分 suffix.
			if (StringUtil.isNullOrEmpty(users.get(position).integral))
				holder.tv_score.setText("0分");
			else
				holder.tv_score.setText(users.get(position).integral + "分");

			return convertView;
		}

		class ViewHolder {
			public TextView tv_position;
			public CircleImageView iv_user_pic;
			public TextView tv_user_name;
			public TextView tv_unit_name;
			public TextView tv_score;
		}
	}

	private void fetchIntent() {
	}
}
