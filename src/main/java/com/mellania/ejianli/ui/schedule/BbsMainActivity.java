/*
 * Shows a paged, sortable list of forum posts loaded from the server, with scope and sort order
 * chosen by the user. getData builds one GET request from the shared fields type, order_by,
 * pageIndex and pageSize, plus the token and project_group_id read in fetchIntent. Each callback
 * either replaces the post list (page 1) or appends to it, then sets whether the list may load
 * more. Every control that changes scope or sort resets pageIndex to 1 before calling getData.
 * Results from the add and detail screens also trigger a reload.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmBBSLists;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

public class BbsMainActivity extends BaseActivity {

	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private ImageView iv_add_bbs;
	private ImageView iv_my_bbs;
	private LinearLayout ll_content;
	private TextView tv_time_sort;
	private ImageView iv_time_up;
	private ImageView iv_time_down;
	private TextView tv_heat_sort;
	private ImageView iv_heat_up;
	private ImageView iv_heat_down;
	private ImageView iv_bbs_search;
	private XListView xlv_bbs;
	private String token;
	private String project_group_id;
	/**
	 * Starts as "1", and fetchIntent falls back to "1" when the intent carries no type. onClick
	 * switches it to "2" when file_id is set or "3" when only sm_id is set. getData sends file_id
	 * and sm_id only when this is not "1".
	 */
	private String type = "1";
	private String file_id;
	private String file_name;
	private String sm_id;
	private String sm_name;
	private TextView tv_cur_pager;
	private TextView tv_all_pager;
	/**
	 * "1" and "2" go with the time up and down arrows, "3" and "4" with the heat up and down
	 * arrows. A scope change puts it back to "2", matching the time-down arrow that initData
	 * selects first.
	 */
	private String order_by = "2";
	private int pageSize = 20;
	/**
	 * A 1-based number for the next page to request. onSuccess increments it only after a
	 * non-empty page and only while it is below totalPage, so load-more asks for the following
	 * page.
	 */
	private int pageIndex = 1;
	/**
	 * The adapter reads this field directly, so it must be replaced (page 1) or appended to (later
	 * pages) before the adapter is created or notified.
	 */
	private List<GetSmBBSLists.Post> posts = new ArrayList<GetSmBBSLists.Post>();
	private BbsListAdapter bbsListAdapter;
	/**
	 * Its value is 1, the same as the literal request code used when starting AddBbsActivity,
	 * which is how onActivityResult recognises that result.
	 */
	private final int ADD_BBS = 1;
	private final int DELETE_BBS = 2;
	private final int BBS_DETAIL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fetchIntent must run before initData and getData, which read file_id, sm_id, type and
		// token. bindViews must run before bindListener and initData, which use the views.
		setViewLoad(R.layout.activity_bbs_main, R.id.ll_title, R.id.ll_content);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	/**
	 * Selects the time-down arrow, matching the initial order_by "2". The scope tabs are hidden
	 * when neither file_id nor sm_id was passed. Otherwise only the current-scope tab's colour is
	 * set here.
	 */
	private void initData() {
		sortSelector(iv_time_down);
		tv_time_sort.setTextColor(getResources().getColor(R.color.font_red));
		tv_heat_sort.setTextColor(getResources().getColor(R.color.font_black));
		if (file_id == null && sm_id == null) {
			tv_cur_pager.setVisibility(View.GONE);
			tv_all_pager.setVisibility(View.GONE);

		} else {
			tv_cur_pager.setVisibility(View.VISIBLE);
			tv_cur_pager.setTextColor(getResources().getColor(R.color.font_red));
		}

	}

	/**
	 * Clears all four arrows and selects only the given one. onClick decides the next sort
	 * direction by reading which arrow is selected, so exactly one must stay selected.
	 */
	private void sortSelector(ImageView imageview) {
		iv_time_up.setSelected(false);
		iv_time_down.setSelected(false);
		iv_heat_up.setSelected(false);
		iv_heat_down.setSelected(false);
		imageview.setSelected(true);
	}

	private void getData() {
		String url = ConstantUtils.getSmBBSLists;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// With type "1" any file_id or sm_id is left out of the request, even when the screen was
		// opened with them.
		if (!type.equals("1")) {
			if (file_id != null) {
				params.addQueryStringParameter("file_id", file_id);
			}
			if (sm_id != null) {
				params.addQueryStringParameter("sm_id", sm_id);
			}
		}
		params.addQueryStringParameter("order_by", order_by);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		final Dialog dialog = Util.createProgressDialog(context, "正在请求...");
		// The progress dialog is shown only for a first-page load, so pull-to-load-more does not
		// block the screen. Both callbacks dismiss it only if it is showing.
		if (pageIndex == 1) {
			dialog.show();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				loadSuccess();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UtilLog.i("tag", responseInfo.result.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// errcode is compared as the string "200". On success msg holds the JSON
					// payload parsed into GetSmBBSLists; otherwise it is the server's message text
					// shown in the toast.
					if (errcode.equals("200")) {
						GetSmBBSLists getSmBBSLists = JsonUtils.ToGson(msg, GetSmBBSLists.class);
						if (getSmBBSLists != null && getSmBBSLists.posts != null && getSmBBSLists.posts.size() > 0) {

							// Page 1 adopts the response list and sets a new adapter, dropping
							// earlier rows. Later pages append to that same list and notify the
							// existing adapter.
							if (pageIndex == 1) {
								posts = getSmBBSLists.posts;
								bbsListAdapter = new BbsListAdapter();
								xlv_bbs.setAdapter(bbsListAdapter);
							} else {
								posts.addAll(getSmBBSLists.posts);
								bbsListAdapter.notifyDataSetChanged();
							}
							// For example, with totalPage 3, loading page 1 moves pageIndex to 2
							// and enables load-more. Loading page 3 leaves pageIndex at 3 and
							// disables it.
							if (pageIndex < getSmBBSLists.totalPage) {
								pageIndex++;
								xlv_bbs.setPullLoadEnable(true);
							} else {
								xlv_bbs.setPullLoadEnable(false);
							}

							xlv_bbs.stopLoadMore();
							xlv_bbs.stopRefresh();

						} else {
							// An empty page shows the no-data view only on a first-page load. A
							// later page just shows msg, leaving the rows already loaded in place.
							if (pageIndex == 1) {
								loadNoData();
							} else {
								ToastUtils.imgmsg(context, msg, false);
							}
							xlv_bbs.stopLoadMore();
							xlv_bbs.stopRefresh();
						}
					} else {
						if (pageIndex == 1) {
							loadNoData();
						} else {
							ToastUtils.imgmsg(context, msg, false);

						}
						xlv_bbs.stopLoadMore();
						xlv_bbs.stopRefresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (pageIndex == 1) {
					loadNonet();
				} else {
					ToastUtils.imgmsg(context, "请检查网络", false);
				}

				xlv_bbs.stopLoadMore();
				xlv_bbs.stopRefresh();
			}
		});
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		iv_add_bbs.setOnClickListener(this);
		iv_my_bbs.setOnClickListener(this);
		tv_time_sort.setOnClickListener(this);
		tv_heat_sort.setOnClickListener(this);
		tv_cur_pager.setOnClickListener(this);
		tv_all_pager.setOnClickListener(this);
		iv_bbs_search.setOnClickListener(this);
		// Refresh restarts from page 1. Load-more calls getData unchanged because onSuccess has
		// already advanced pageIndex to the next page.
		xlv_bbs.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
		xlv_bbs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_add_bbs:
			intent = new Intent(context, AddBbsActivity.class);
			// file_id and file_name may be put twice when both sm_id and file_id are set. The
			// second put writes the same values under the same keys, so the extras end up
			// identical either way.
			if (sm_id != null) {
				intent.putExtra("sm_name", sm_name);
				intent.putExtra("sm_id", sm_id);
				if (file_id != null) {
					intent.putExtra("file_id", file_id);
				}
				if (file_name != null) {
					intent.putExtra("file_name", file_name);
				}
			}
			if (file_id != null) {
				intent.putExtra("file_id", file_id);
				if (file_name != null) {
					intent.putExtra("file_name", file_name);
				}
			}

			// Request code 1 equals ADD_BBS, so a successful post reloads the list from page 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_my_bbs:
			intent = new Intent(context, MyBBSMainActivity.class);
			startActivity(intent);
			break;
		// file_id takes priority over sm_id when choosing the scope. The tab stays highlighted as
		// all-posts when neither is set. Changing scope also resets sorting to time descending.
		case R.id.tv_cur_pager:
			if (file_id != null) {
				type = "2";
				tv_cur_pager.setTextColor(getResources().getColor(R.color.font_red));
				tv_all_pager.setTextColor(getResources().getColor(R.color.font_black));
			} else if (sm_id != null) {
				type = "3";
				tv_cur_pager.setTextColor(getResources().getColor(R.color.font_red));
				tv_all_pager.setTextColor(getResources().getColor(R.color.font_black));
			} else {
				type = "1";
				tv_cur_pager.setTextColor(getResources().getColor(R.color.font_black));
				tv_all_pager.setTextColor(getResources().getColor(R.color.font_red));
			}
			pageIndex = 1;
			sortSelector(iv_time_down);
			order_by = "2";
			getData();
			break;
		case R.id.tv_all_pager:
			tv_cur_pager.setTextColor(getResources().getColor(R.color.font_black));
			tv_all_pager.setTextColor(getResources().getColor(R.color.font_red));
			pageIndex = 1;
			type = "1";
			sortSelector(iv_time_down);
			order_by = "2";
			getData();
			break;
		case R.id.tv_time_sort:
			tv_time_sort.setTextColor(getResources().getColor(R.color.font_red));
			tv_heat_sort.setTextColor(getResources().getColor(R.color.font_black));
			// Each tap toggles direction. If the time-down arrow is selected, one tap selects up
			// with order_by "1" and the next tap returns to down with "2". When heat was active,
			// neither time arrow is up, so the first time tap gives ascending.
			if (iv_time_up.isSelected()) {
				sortSelector(iv_time_down);
				order_by = "2";
			} else {
				sortSelector(iv_time_up);
				order_by = "1";
			}
			pageIndex = 1;
			getData();
			break;
		case R.id.tv_heat_sort:
			tv_heat_sort.setTextColor(getResources().getColor(R.color.font_red));
			tv_time_sort.setTextColor(getResources().getColor(R.color.font_black));
			// Same toggle as for time. Coming from a time sort, heat-up is not selected, so the
			// first heat tap selects up with order_by "3".
			if (iv_heat_up.isSelected()) {
				sortSelector(iv_heat_down);
				order_by = "4";
			} else {
				sortSelector(iv_heat_up);
				order_by = "3";
			}
			pageIndex = 1;
			getData();
			break;
		case R.id.iv_bbs_search:
			intent = new Intent(context, BbsSearchActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 after a successful add. After a detail screen, it reloads only when
		// the result's "delete" extra is true.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_BBS) {
				pageIndex = 1;
				getData();
			} else if (requestCode == BBS_DETAIL) {
				boolean delete = data.getBooleanExtra("delete", false);
				// 删除了该贴
				if (delete) {
					pageIndex = 1;
					getData();
				}

			}

		}
	}

	private void bindViews() {

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_add_bbs = (ImageView) findViewById(R.id.iv_add_bbs);
		iv_my_bbs = (ImageView) findViewById(R.id.iv_my_bbs);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_time_sort = (TextView) findViewById(R.id.tv_time_sort);
		iv_time_up = (ImageView) findViewById(R.id.iv_time_up);
		iv_time_down = (ImageView) findViewById(R.id.iv_time_down);
		tv_heat_sort = (TextView) findViewById(R.id.tv_heat_sort);
		iv_heat_up = (ImageView) findViewById(R.id.iv_heat_up);
		iv_heat_down = (ImageView) findViewById(R.id.iv_heat_down);
		iv_bbs_search = (ImageView) findViewById(R.id.iv_bbs_search);
		xlv_bbs = (XListView) findViewById(R.id.xlv_bbs);
		tv_cur_pager = (TextView) findViewById(R.id.tv_cur_pager);
		tv_all_pager = (TextView) findViewById(R.id.tv_all_pager);

	}

	private void fetchIntent() {
		// Both values come from shared preferences with a null default. token is sent as the
		// Authorization header and project_group_id as a query parameter on every request.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		file_id = intent.getStringExtra("file_id");
		file_name = intent.getStringExtra("file_name");
		sm_id = intent.getStringExtra("sm_id");
		sm_name = intent.getStringExtra("sm_name");
		if (type == null) {
			type = "1";
		}
	}

	/**
	 * Holds one row's child views so recycled rows skip findViewById. It is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		public TextView tv_post_name;
		public CircleImageView iv_user_pic;
		public TextView tv_user_name;
		public TextView tv_insert_time;
		public TextView tv_post_content;
		public ImageView iv_first_mime;
		public TextView tv_viewed_number;
		public ImageView iv_prais_number;
		public TextView tv_prais_number;
		public ImageView iv_reply_number;
		public TextView tv_reply_number;
		public LinearLayout ll_content;
		public TextView tv_node_name;
		public TextView tv_plan_name;
		public LinearLayout ll_plan;
		public LinearLayout ll_node;
	}

	/**
	 * Reads the outer posts field on each call, so replacing or appending to that list is what
	 * changes the rows shown. getItemId returns 0 for every row.
	 */
	private class BbsListAdapter extends BaseAdapter {

		private BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView and its tagged ViewHolder when given one. Otherwise it inflates
		 * item_bbs_list and looks up each child once. Every field is then rebound, because a
		 * recycled row still holds the previous post's values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_bbs_list, null);
				holder.tv_post_name = (TextView) convertView.findViewById(R.id.tv_post_name);
				holder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
				holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
				holder.iv_first_mime = (ImageView) convertView.findViewById(R.id.iv_first_mime);
				holder.tv_viewed_number = (TextView) convertView.findViewById(R.id.tv_viewed_number);
				holder.iv_prais_number = (ImageView) convertView.findViewById(R.id.iv_prais_number);
				holder.tv_prais_number = (TextView) convertView.findViewById(R.id.tv_prais_number);
				holder.iv_reply_number = (ImageView) convertView.findViewById(R.id.iv_reply_number);
				holder.tv_reply_number = (TextView) convertView.findViewById(R.id.tv_reply_number);
				holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				holder.tv_node_name = (TextView) convertView.findViewById(R.id.tv_node_name);
				holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
				holder.ll_plan = (LinearLayout) convertView.findViewById(R.id.ll_plan);
				holder.ll_node = (LinearLayout) convertView.findViewById(R.id.ll_node);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_post_name.setText(posts.get(position).post_name);
			// The loading and failed images are shared settings on the one bitmapUtils. They are
			// set to the avatar before each avatar load because the attachment image below
			// switches them to isloading.
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_user_pic, posts.get(position).user_pic);
			holder.tv_user_name.setText(posts.get(position).user_name);
			if (posts.get(position).insert_time != null) {
				holder.tv_insert_time.setText(TimeTools.parseTime(posts.get(position).insert_time, TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_insert_time.setText("");
			}
			holder.tv_post_content.setText(posts.get(position).post_content);
			holder.tv_viewed_number.setText("浏览" + posts.get(position).viewed_number + "次");
			// Both branches show the count as text, so a count of 0 gives "0" either way.
			if (posts.get(position).prais_number != 0) {
				holder.tv_prais_number.setText(posts.get(position).prais_number + "");
			} else {
				holder.tv_prais_number.setText("0");
			}
			if (posts.get(position).reply_number != 0) {
				holder.tv_reply_number.setText(posts.get(position).reply_number + "");
			} else {
				holder.tv_reply_number.setText("0");
			}
			// The plan and node rows are shown only when their name is non-null and non-empty. A
			// recycled row therefore hides a row the previous post had shown.
			if (posts.get(position).file_name != null && !posts.get(position).file_name.equals("")) {
				holder.tv_plan_name.setText(posts.get(position).file_name);
				holder.ll_plan.setVisibility(View.VISIBLE);
			} else {
				holder.ll_plan.setVisibility(View.GONE);
			}
			if (posts.get(position).node_name != null && !posts.get(position).node_name.equals("")) {
				holder.tv_node_name.setText(posts.get(position).node_name);
				holder.ll_node.setVisibility(View.VISIBLE);
			} else {
				holder.ll_node.setVisibility(View.GONE);
			}
			// Only the first attachment in mimes is shown. The image is hidden when the post has
			// none.
			if (posts.get(position).mimes != null && posts.get(position).mimes.size() > 0) {
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
				bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
				bitmapUtils.display(holder.iv_first_mime, posts.get(position).mimes.get(0).mime);
				holder.iv_first_mime.setVisibility(View.VISIBLE);
			} else {
				holder.iv_first_mime.setVisibility(View.GONE);
			}

			holder.iv_prais_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// The row's content area opens the post detail with request code BBS_DETAIL. That lets
			// onActivityResult reload the list when the post was deleted there.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BbsDetailActivity.class);
					intent.putExtra("bbs_id", posts.get(position).bbs_id);
					startActivityForResult(intent, BBS_DETAIL);
				}
			});
			return convertView;
		}

	}
}
