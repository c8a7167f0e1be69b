/*
 * Shows a paged list of discussion-board posts fetched by GET from ConstantUtils.getSmBBSOfMe,
 * filtered by the stored project group and by a "type" argument, and sent with the stored token as
 * the Authorization header. initView builds the list, reads the token, group id and type, and
 * attaches the refresh and load-more listeners. onResume and pull-to-refresh reset pageIndex to 1
 * and call getData, while load-more calls getData with whatever page the previous success left.
 * The response callback either replaces postLists and installs a new adapter (page 1) or appends
 * to it, and the inner adapter renders rows straight from that shared list.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmBBSOfMe;
import com.mellania.ejianli.fragment.BaseFragment;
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

/**
 * 新的计划任务 我的讨论区 消息
 */
public class MyBbsMSgFragment extends BaseFragment {

	/**
	 * Sent as the Authorization header on every request; read from SpUtils in fetchIntent.
	 */
	private String token;
	private int pageSize = 20;
	/**
	 * Next page to request. It is reset to 1 by onResume and onRefresh, and advanced only after a
	 * non-empty success while it is still below totalPage.
	 */
	private int pageIndex = 1;
	private String project_group_id;
	/**
	 * Taken from the fragment arguments. It is sent as a query parameter, and the adapter shows
	 * the browse time instead of the post time when it equals "2".
	 */
	private String type;
	private View view;
	private XListView xlv_my_bbs_msg;
	private MyBbsMsgAdapter myBbsMsgAdapter;
	/**
	 * Shared by the HTTP callback and the adapter. Page 1 swaps in the response's list object, and
	 * later pages append to it, so the adapter always reads the current field.
	 */
	private List<GetSmBBSOfMe.PostList> postLists = new ArrayList<GetSmBBSOfMe.PostList>();

	/**
	 * The order matters: the view must exist before bindViews looks up the list, and fetchIntent
	 * must run before any getData call uses the token and ids.
	 */
	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1 and re-enables load-more, the same as pull-to-refresh.
		pageIndex = 1;
		xlv_my_bbs_msg.setPullLoadEnable(true);
		getData();
	}

	private void initDatas() {

		xlv_my_bbs_msg.setDividerHeight(Util.dip2px(context, 2.0f));

	}

	/**
	 * 分页获取我的帖子列表
	 */
	private void getData() {
		String url = ConstantUtils.getSmBBSOfMe;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		final Dialog dialog = Util.createProgressDialog(context, "正在请求...");
		// The blocking dialog appears only for the first page; later pages rely on the list's own
		// load-more footer, and dismissal checks isShowing so the unshown dialog is left alone.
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
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					// errcode is compared as the string "200". On success msg holds the payload
					// JSON; otherwise it is the text shown in the toast. A missing key throws
					// JSONException, which is only logged.
					String str = json.getString("errcode");
					String msg = json.getString("msg");

					if (str.equals("200")) {
						GetSmBBSOfMe getSmBBSOfMe = JsonUtils.ToGson(msg, GetSmBBSOfMe.class);
						if (getSmBBSOfMe != null && getSmBBSOfMe.postLists != null && getSmBBSOfMe.postLists.size() > 0) {
							// Page 1 replaces the data and creates a fresh adapter; any later page
							// appends and notifies the existing adapter, which must already exist
							// from an earlier page-1 load.
							if (pageIndex == 1) {
								postLists = getSmBBSOfMe.postLists;
								myBbsMsgAdapter = new MyBbsMsgAdapter();
								xlv_my_bbs_msg.setAdapter(myBbsMsgAdapter);

							} else {
								postLists.addAll(getSmBBSOfMe.postLists);
								myBbsMsgAdapter.notifyDataSetChanged();
							}

							// Example with totalPage 3: loading page 1 moves pageIndex to 2, page
							// 2 moves it to 3, and page 3 disables load-more and leaves it at 3.
							if (pageIndex < getSmBBSOfMe.totalPage) {
								pageIndex++;
							} else {
								xlv_my_bbs_msg.setPullLoadEnable(false);
							}
							// Both indicators are stopped because either a refresh or a load-more
							// may have started this request.
							xlv_my_bbs_msg.stopLoadMore();
							xlv_my_bbs_msg.stopRefresh();
						} else {
							// An empty result shows the no-data state on page 1, but past page 1
							// it only toasts msg and keeps the rows already shown.
							if (pageIndex == 1) {
								loadNoData();

							} else {
								ToastUtils.imgmsg(context, msg, false);
							}
							xlv_my_bbs_msg.stopLoadMore();
							xlv_my_bbs_msg.stopRefresh();
						}

					} else {

						if (pageIndex == 1) {
							loadNoData();

						} else {
							ToastUtils.imgmsg(context, msg, false);
						}
						xlv_my_bbs_msg.stopLoadMore();
						xlv_my_bbs_msg.stopRefresh();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// A network failure shows the no-network state on page 1; on later pages it only
				// toasts, so the loaded rows stay visible and pageIndex is unchanged for a retry.
				if (pageIndex == 1) {

					loadNonet();
				} else {
					ToastUtils.imgmsg(context, "请检查网络", false);
				}
				xlv_my_bbs_msg.stopLoadMore();
				xlv_my_bbs_msg.stopRefresh();
			}
		});
	}

	private void bindListener() {
		xlv_my_bbs_msg.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Load-more is re-enabled because reaching the last page may have turned it off.
				pageIndex = 1;
				xlv_my_bbs_msg.setPullLoadEnable(true);
				getData();
			}

			@Override
			public void onLoadMore() {
				// Requests pageIndex as already advanced by the previous successful load.
				getData();
			}
		});

	}

	private void bindViews() {
		xlv_my_bbs_msg = (XListView) view.findViewById(R.id.xlv_base);
		xlv_my_bbs_msg.setPullLoadEnable(true);
		xlv_my_bbs_msg.setPullRefreshEnable(true);
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		type = getArguments().getString("type");
	}

	/**
	 * Reads the outer postLists field directly, so getCount and getView always reflect the
	 * fragment's current list.
	 */
	private class MyBbsMsgAdapter extends BaseAdapter {

		/**
		 * One loader is shared by every row. The default images are reconfigured before each
		 * display call because the avatar and the attachment use different placeholders.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return postLists.size();
		}

		@Override
		public Object getItem(int position) {
			return postLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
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
				holder.v_bottom = convertView.findViewById(R.id.v_bottom);
				holder.v_top = convertView.findViewById(R.id.v_top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_post_name.setText(postLists.get(position).post_name);
			// The avatar defaults must be set again here, or a row drawn after an attachment would
			// inherit the attachment placeholder.
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_user_pic, postLists.get(position).user_pic);
			holder.tv_user_name.setText(postLists.get(position).user_name);

			// Every branch sets the text, including the empty string for a null time, so a
			// recycled row never keeps the previous post's time.
			if ("2".equals(type)) {
				if (postLists.get(position).browser_time != null) {
					holder.tv_insert_time.setText("浏览时间:" + TimeTools.parseTime(postLists.get(position).browser_time, TimeTools.BAR_YMD_HM));
				} else {
					holder.tv_insert_time.setText("");
				}
			} else {
				if (postLists.get(position).insert_time != null) {
					holder.tv_insert_time.setText("发表时间:" + TimeTools.parseTime(postLists.get(position).insert_time, TimeTools.BAR_YMD_HM));
				} else {
					holder.tv_insert_time.setText("");
				}
			}

			holder.tv_post_content.setText(postLists.get(position).post_content);
			holder.tv_viewed_number.setText("浏览" + postLists.get(position).viewed_number + "次");
			if (postLists.get(position).prais_number != 0) {
				holder.tv_prais_number.setText(postLists.get(position).prais_number + "");
			} else {
				holder.tv_prais_number.setText("0");
			}
			if (postLists.get(position).reply_number != 0) {
				holder.tv_reply_number.setText(postLists.get(position).reply_number + "");
			} else {
				holder.tv_reply_number.setText("0");
			}

			// Only the first attachment is previewed; with no attachments the image is GONE and
			// takes no space.
			if (postLists.get(position).mimes != null && postLists.get(position).mimes.size() > 0) {
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
				bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
				bitmapUtils.display(holder.iv_first_mime, postLists.get(position).mimes.get(0).mime);
				holder.iv_first_mime.setVisibility(View.VISIBLE);
			} else {
				holder.iv_first_mime.setVisibility(View.GONE);
			}

			// 点赞
			holder.iv_prais_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// The click opens BbsDetailActivity with this post's bbs_id; position is final so the
			// listener keeps the row it was bound for.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, BbsDetailActivity.class);
					intent.putExtra("bbs_id", postLists.get(position).bbs_id);
					startActivity(intent);
				}
			});

			// The plan row appears only for a non-null, non-empty file_name; the node row below
			// follows the same rule.
			if (postLists.get(position).file_name != null && !postLists.get(position).file_name.equals("")) {
				holder.ll_plan.setVisibility(View.VISIBLE);
				holder.tv_plan_name.setText(postLists.get(position).file_name);
			} else {
				holder.ll_plan.setVisibility(View.GONE);
			}

			if (postLists.get(position).node_name != null && !postLists.get(position).node_name.equals("")) {
				holder.ll_node.setVisibility(View.VISIBLE);
				holder.tv_node_name.setText(postLists.get(position).node_name);
			} else {
				holder.ll_node.setVisibility(View.GONE);
			}

			// The top divider shows when either the node row or the plan row is visible. INVISIBLE
			// keeps its space so row heights stay consistent.
			if (holder.ll_node.getVisibility() == View.VISIBLE || holder.ll_plan.getVisibility() == View.VISIBLE) {
				holder.v_top.setVisibility(View.VISIBLE);
			} else {
				holder.v_top.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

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
		public LinearLayout ll_node;
		public LinearLayout ll_plan;
		public View v_bottom;
		public View v_top;
	}
}
