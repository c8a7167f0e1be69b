/*
 * Search screen that, depending on the "type" extra, asks the server for schedule nodes ("2"),
 * plan files ("3") or forum posts ("1") and shows the hits in one ListView. onCreate reads the
 * extras and the stored token, binds views, then installs only the adapter that matches the type.
 * The search button dispatches on the same type to one of three GET requests. Each response
 * handler swaps or clears the list field its adapter reads and calls notifyDataSetChanged. Tapping
 * a node or plan row hands the choice back to the caller through setResult and finishes, while
 * tapping a post opens BbsDetailActivity.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmBBSLists;
import com.mellania.ejianli.bean.SearchSmFile;
import com.mellania.ejianli.bean.SearchSmNode;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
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

public class BbsSearchActivity extends BaseActivity {

	private EditText et_search_bbs_node;
	private TextView tv_bbs_search;
	/**
	 * Selects the mode ("1" posts, "2" nodes, "3" plans); initData and the search click handler
	 * both branch on it, and they must agree so each search notifies only the adapter that was
	 * actually created.
	 */
	private String type;
	/**
	 * Sent as the Authorization header on all three requests; read from SpUtils, with null as the
	 * default when nothing is stored.
	 */
	private String token;
	/**
	 * Scopes plan and post searches; node searches are scoped by file_id instead.
	 */
	private String project_group_id;
	/**
	 * Backing list for PlanAdapter; searchSmFile replaces the reference rather than copying into
	 * it, which works because the adapter reads this field on every getCount and getView call.
	 */
	private List<SearchSmFile.Result> results = new ArrayList<SearchSmFile.Result>();
	/**
	 * Backing list for NodeAdapter, replaced on a hit and cleared on an empty result in
	 * searchSmNode.
	 */
	private List<SearchSmNode.Result> nodeResults = new ArrayList<SearchSmNode.Result>();
	private PlanAdapter planAdapter;
	private NodeAdapter nodeAdapter;
	private ListView lv_bbs_search;
	/**
	 * Supplied by the launching intent and used only to scope node searches.
	 */
	private String file_id;
	/**
	 * Backing list for BbsListAdapter, replaced or cleared by searchSmBBS.
	 */
	List<GetSmBBSLists.Post> posts = new ArrayList<GetSmBBSLists.Post>();;
	private BbsListAdapter bbsListAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout has to be set before bindViews can find its views, and fetchIntent has to run
		// before initData because initData branches on type.
		setViewTitleAndLoad(R.layout.activity_bbs_search);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	private void initData() {

		// Exactly one adapter is created and the other two stay null, so a type outside "1" to "3"
		// leaves the list without an adapter and the search button matches no branch.
		if (type.equals("2")) {
			setBaseTitle("搜索节点");
			nodeAdapter = new NodeAdapter();
			lv_bbs_search.setAdapter(nodeAdapter);
		} else if (type.equals("3")) {
			setBaseTitle("搜索计划");
			planAdapter = new PlanAdapter();
			lv_bbs_search.setAdapter(planAdapter);
		} else if (type.equals("1")) {
			setBaseTitle("搜索帖子");
			bbsListAdapter = new BbsListAdapter();
			lv_bbs_search.setAdapter(bbsListAdapter);
		}
	}

	private void bindListener() {

		tv_bbs_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 网络请求数据
				if (type.equals("2")) {
					// Input is trimmed first, so text made only of spaces counts as empty; nodes
					// and plans still search with an empty name, but posts refuse to search
					// without text.
					if (!StringUtil.isNullOrEmpty(et_search_bbs_node.getText()
							.toString().trim())) {
						searchSmNode(
								file_id,
								et_search_bbs_node.getText().toString().trim());

					} else {
						searchSmNode(file_id, "");
					}
				} else if (type.equals("3")) {
					if (!StringUtil.isNullOrEmpty(et_search_bbs_node.getText()
							.toString().trim())) {
						searchSmFile(et_search_bbs_node.getText().toString()
								.trim());
					} else {
						searchSmFile("");
					}

				} else if (type.equals("1")) {
					if (!StringUtil.isNullOrEmpty(et_search_bbs_node.getText()
							.toString().trim())) {
						searchSmBBS(et_search_bbs_node.getText().toString()
								.trim());
					} else {
						ToastUtils.shortgmsg(context, "搜索内容不能为空");
					}
				}
			}
		});
	}

	/**
	 * Fetches the nodes of file_id, optionally filtered by name; on errcode "200" the msg field is
	 * itself JSON and is parsed into SearchSmNode.
	 */
	private void searchSmNode(String file_id, String name) {
		String url = ConstantUtils.searchSmNode;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("file_id", file_id);
		// An empty name leaves the parameter out entirely instead of sending an empty value.
		if (name != null && !name.equals("")) {
			params.addQueryStringParameter("name", name);
		}
		UtilLog.i("tag", file_id + "--" + name);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Called before any parsing, so it runs even when the body turns out to be
						// an error code or malformed JSON.
						loadSuccess();
						UtilLog.i("tag", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.toString());
							// Both keys are read before the status check; a missing key throws
							// JSONException, which is only logged and leaves the list as it was.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								SearchSmNode searchSmNode = JsonUtils.ToGson(
										msg, SearchSmNode.class);
								if (searchSmNode.results != null
										&& searchSmNode.results.size() > 0) {
									nodeResults = searchSmNode.results;
									nodeAdapter.notifyDataSetChanged();
								} else {
									// Clearing empties the hits left over from an earlier search,
									// so the "no data" toast is not shown over stale rows.
									nodeResults.clear();
									nodeAdapter.notifyDataSetChanged();
									ToastUtils.imgmsg(context, "没有数据",
											false);
								}
							} else {
								// For any errcode other than "200", msg is shown as the error text
								// instead of being parsed.
								ToastUtils.imgmsg(context, msg,
										false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure leaves the current list untouched and only shows a
						// toast.
						ToastUtils.imgmsg(context, "请检查网络",
								false);
					}
				});
	}

	/**
	 * Same flow as searchSmNode, but scoped by project_group_id and filling results for
	 * PlanAdapter.
	 */
	private void searchSmFile(String name) {
		String url = ConstantUtils.searchSmFile;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if (name != null && !name.equals("")) {
			params.addQueryStringParameter("name", name);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						UtilLog.i("tag", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.toString());
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								SearchSmFile searchSmFile = JsonUtils.ToGson(
										msg, SearchSmFile.class);
								if (searchSmFile.results != null
										&& searchSmFile.results.size() > 0) {
									results = searchSmFile.results;
									planAdapter.notifyDataSetChanged();
								} else {
									results.clear();
									planAdapter.notifyDataSetChanged();
									ToastUtils.imgmsg(context, "没有数据",
											false);
								}

							} else {
								ToastUtils.imgmsg(context, msg,
										false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.imgmsg(context, "请检查网络",
								false);
					}
				});
	}

	/**
	 * Same flow again, except the query goes in post_name and the payload is parsed into
	 * GetSmBBSLists, whose posts feed BbsListAdapter; the click handler only calls this with
	 * non-empty text.
	 */
	private void searchSmBBS(String name) {
		String url = ConstantUtils.searchSmBBS;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if (name != null && !name.equals("")) {
			params.addQueryStringParameter("post_name", name);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						UtilLog.i("tag", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.toString());
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								GetSmBBSLists getSmBBSLists = JsonUtils
										.ToGson(msg, GetSmBBSLists.class);
								if (getSmBBSLists.posts != null
										&& getSmBBSLists.posts.size() > 0) {
									posts = getSmBBSLists.posts;
									bbsListAdapter.notifyDataSetChanged();
								} else {
									posts.clear();
									bbsListAdapter.notifyDataSetChanged();
									ToastUtils.imgmsg(context, "没有数据",
											false);
								}

							} else {
								ToastUtils.imgmsg(context, msg,
										false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.imgmsg(context, "请检查网络",
								false);
					}
				});

	}

	private void bindViews() {
		et_search_bbs_node = (EditText) findViewById(R.id.et_search_bbs_node);
		tv_bbs_search = (TextView) findViewById(R.id.tv_bbs_search);
		lv_bbs_search = (ListView) findViewById(R.id.lv_bbs_search);

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		file_id = intent.getStringExtra("file_id");
		// Token and group id come from shared storage rather than from the intent.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get(
				"project_group_id", null);

	}

	/**
	 * Caches the single label of item_plan_name so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tv_plan_name;
	}

	/**
	 * Lists plan file names from results, each row acting as a button that returns that file to
	 * the caller.
	 */
	private class PlanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_plan_name,
						null);
				holder.tv_plan_name = (TextView) convertView
						.findViewById(R.id.tv_plan_name);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_plan_name.setText(results.get(position).file_name);

			// The listener is set again on every bind so a recycled row captures its current
			// position, not the one it was inflated for.
			holder.tv_plan_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reuses the launching intent, so the caller gets back its own extras, such as
					// type, together with file_id and file_name.
					Intent intent = getIntent();
					intent.putExtra("file_id", results.get(position).file_id);
					intent.putExtra("file_name",
							results.get(position).file_name);
					setResult(RESULT_OK, intent);
					finish();

				}
			});

			return convertView;
		}
	}

	/**
	 * Caches item_search_node views for NodeAdapter rows.
	 */
	static class NoderViewHolder {
		public TextView tv_task_name;
		public LinearLayout ll_node;
		public TextView tv_expect_start_time;
		public TextView tv_expect_end_time;
		public TextView tv_actual_start_time;
		public TextView tv_actual_end_time;
		public LinearLayout ll_item_content;
		public TextView tv_rely_on;
		public ImageView iv_task_list;
		public SeekBar sb_plan;
		public TextView tv_sb_progress;
		public View v_point;
		public TextView tv_task_status;
		public ImageView iv_pb_task;
		public ImageView iv_menu;
		public TextView tv_type;
		public TextView tv_cycle;
		public TextView tv_day;

	}

	/**
	 * Renders each node with its planned and actual dates, progress, duration in days and schedule
	 * status.
	 */
	private class NodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nodeResults.size();
		}

		@Override
		public Object getItem(int position) {
			return nodeResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			NoderViewHolder holder = null;
			if (convertView == null) {
				holder = new NoderViewHolder();
				convertView = View.inflate(context, R.layout.item_search_node,
						null);
				holder.tv_expect_start_time = (TextView) convertView
						.findViewById(R.id.tv_expect_start_time);
				holder.tv_expect_end_time = (TextView) convertView
						.findViewById(R.id.tv_expect_end_time);
				holder.tv_actual_end_time = (TextView) convertView
						.findViewById(R.id.tv_actual_end_time);
				holder.tv_task_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				holder.tv_actual_start_time = (TextView) convertView
						.findViewById(R.id.tv_actual_start_time);
				holder.tv_actual_end_time = (TextView) convertView
						.findViewById(R.id.tv_actual_end_time);
				holder.tv_sb_progress = (TextView) convertView
						.findViewById(R.id.tv_sb_progress);
				holder.iv_pb_task = (ImageView) convertView
						.findViewById(R.id.iv_pb_task);
				holder.tv_task_status = (TextView) convertView
						.findViewById(R.id.tv_task_status);
				holder.ll_item_content = (LinearLayout) convertView
						.findViewById(R.id.ll_item_content);
				holder.tv_cycle = (TextView) convertView
						.findViewById(R.id.tv_cycle);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.ll_node = (LinearLayout) convertView
						.findViewById(R.id.ll_node);

				convertView.setTag(holder);
			} else {

				holder = (NoderViewHolder) convertView.getTag();
			}

			// The SeekBar is looked up on every bind instead of through the holder, and disabled
			// so it only displays progress; percentage_work_complete is a numeric string, so "45"
			// gives progress 45 and the label "45%", while null gives 0 and "0%".
			SeekBar sb_plan = (SeekBar) convertView.findViewById(R.id.sb_plan);
			sb_plan.setEnabled(false);
			if (nodeResults.get(position).percentage_work_complete != null) {
				sb_plan.setProgress(Integer.parseInt(nodeResults.get(position).percentage_work_complete));
			} else {
				sb_plan.setProgress(0);
			}
			// Each date is set to an empty string when null, because a recycled row would
			// otherwise keep the previous item's text.
			if (nodeResults.get(position).start_date != null) {
				holder.tv_expect_start_time.setText(TimeTools.parseTime(
						nodeResults.get(position).start_date, TimeTools.BAR_YMD));
			}else{
				holder.tv_expect_start_time.setText("");
			}
			
			if (nodeResults.get(position).end_date != null) {
				holder.tv_expect_end_time.setText(TimeTools.parseTime(
						nodeResults.get(position).end_date, TimeTools.BAR_YMD));
			}else{
				holder.tv_expect_end_time.setText("");
			}

			holder.tv_task_name.setText(nodeResults.get(position).task_name);
			if (nodeResults.get(position).actual_start != null) {
				holder.tv_actual_start_time.setText(TimeTools.parseTime(nodeResults.get(position).actual_start, TimeTools.BAR_YMD));
			}else{
				holder.tv_actual_start_time.setText("");
			}
			
			if (nodeResults.get(position).actual_end != null) {
				holder.tv_actual_end_time.setText(TimeTools.parseTime(
						nodeResults.get(position).actual_end, TimeTools.BAR_YMD));
			}else{
				holder.tv_actual_end_time.setText("");
			}
		

			holder.tv_sb_progress.setText((nodeResults.get(position).percentage_work_complete != null
					? nodeResults.get(position).percentage_work_complete : "0")
					+ "%");

			String task_status = "";

			if (nodeResults.get(position).end_date != null
					&& nodeResults.get(position).start_date != null) {
				// Worked example: start_date 0 and end_date 172800 give 172800 / 86400 = 2, plus 1
				// is 3, so the label reads 3天.
				int end = Integer.parseInt(nodeResults.get(position).end_date);
				int sta = Integer.parseInt(nodeResults.get(position).start_date);
				// 起止时间为秒，周期按天计算（含首尾）
				holder.tv_cycle.setText(Math.round(((end - sta) / (double) 86400 + 1))
						+ "天");
			}else{
				holder.tv_cycle.setText("");
			}

			// ahead_or_lag picks the label: "0" not started, "1" ahead by befor_day days with the
			// ahead icon, "2" normal, "3" behind by befor_day days with the behind icon, and null
			// or any other value gives a blank label; the icon is hidden in every case that has
			// none.
			if (nodeResults.get(position).ahead_or_lag != null
					&& nodeResults.get(position).ahead_or_lag.equals("0")) {

				task_status = "未开始";
				holder.iv_pb_task.setVisibility(View.INVISIBLE);
			} else if ("1".equals(nodeResults.get(position).ahead_or_lag)) {

				task_status = "提前" + nodeResults.get(position).befor_day + "天";
				holder.iv_pb_task.setVisibility(View.VISIBLE);
				holder.iv_pb_task.setImageDrawable(getResources().getDrawable(
						R.drawable.acc_plan_before));
			} else if ("2".equals(nodeResults.get(position).ahead_or_lag)) {

				task_status = "正常";
				holder.iv_pb_task.setVisibility(View.INVISIBLE);

			} else if ("3".equals(nodeResults.get(position).ahead_or_lag)) {

				task_status = "滞后" + nodeResults.get(position).befor_day + "天";
				holder.iv_pb_task.setVisibility(View.VISIBLE);
				holder.iv_pb_task.setImageDrawable(getResources().getDrawable(
						R.drawable.acc_plan_behind));
			} else {
				task_status = "";
				holder.iv_pb_task.setVisibility(View.INVISIBLE);
			}

			holder.tv_task_status.setText(task_status);

			// Returns sm_id, file_id and the task name (as sm_name) to the caller and closes the
			// search.
			holder.ll_node.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = getIntent();

					intent.putExtra("sm_id", nodeResults.get(position).sm_id);
					intent.putExtra("file_id", nodeResults.get(position).file_id);
					intent.putExtra("sm_name", nodeResults.get(position).task_name);
					setResult(RESULT_OK, intent);
					finish();

				}
			});

			return convertView;
		}
	}

	/**
	 * Caches item_bbs_list views for BbsListAdapter rows.
	 */
	static class BbsViewHolder {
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
	 * Renders each post with author, time, counters, optional plan and node badges and a
	 * first-attachment preview.
	 */
	private class BbsListAdapter extends BaseAdapter {
		/**
		 * One BitmapUtils is shared by all rows, so its default images are shared state that each
		 * display call depends on.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			BbsViewHolder holder = null;
			if (convertView == null) {
				holder = new BbsViewHolder();
				convertView = View.inflate(context,
						R.layout.item_bbs_list, null);
				holder.tv_post_name = (TextView) convertView
						.findViewById(R.id.tv_post_name);
				holder.iv_user_pic = (CircleImageView) convertView
						.findViewById(R.id.iv_user_pic);
				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.tv_insert_time = (TextView) convertView
						.findViewById(R.id.tv_insert_time);
				holder.tv_post_content = (TextView) convertView
						.findViewById(R.id.tv_post_content);
				holder.iv_first_mime = (ImageView) convertView
						.findViewById(R.id.iv_first_mime);
				holder.tv_viewed_number = (TextView) convertView
						.findViewById(R.id.tv_viewed_number);
				holder.iv_prais_number = (ImageView) convertView
						.findViewById(R.id.iv_prais_number);
				holder.tv_prais_number = (TextView) convertView
						.findViewById(R.id.tv_prais_number);
				holder.iv_reply_number = (ImageView) convertView
						.findViewById(R.id.iv_reply_number);
				holder.tv_reply_number = (TextView) convertView
						.findViewById(R.id.tv_reply_number);
				holder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				holder.tv_node_name = (TextView) convertView
						.findViewById(R.id.tv_node_name);
				holder.tv_plan_name = (TextView) convertView
						.findViewById(R.id.tv_plan_name);
				holder.ll_plan = (LinearLayout) convertView
						.findViewById(R.id.ll_plan);
				holder.ll_node = (LinearLayout) convertView
						.findViewById(R.id.ll_node);

				convertView.setTag(holder);
			} else {

				holder = (BbsViewHolder) convertView.getTag();
			}
			holder.tv_post_name.setText(posts.get(position).post_name);
			// The avatar placeholders are set again on every bind because the attachment branch
			// below switches this same instance to the isloading image; without this, later
			// avatars would show that placeholder.
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_user_pic,
					posts.get(position).user_pic);
			holder.tv_user_name.setText(posts.get(position).user_name);
			// insert_time is formatted with date and minutes; a null value blanks the field so a
			// recycled row does not show the previous post's time.
			if (posts.get(position).insert_time != null) {
				holder.tv_insert_time.setText(TimeTools.parseTime(
						posts.get(position).insert_time, TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_insert_time.setText("");
			}
			holder.tv_post_content.setText(posts.get(position).post_content);
			holder.tv_viewed_number.setText("浏览"
					+ posts.get(position).viewed_number + "次");
			if (posts.get(position).prais_number != 0) {
				holder.tv_prais_number.setText(posts.get(position).prais_number
						+ "");
			} else {
				holder.tv_prais_number.setText("0");
			}

			if (posts.get(position).reply_number != 0) {
				holder.tv_reply_number.setText(posts.get(position).reply_number
						+ "");
			} else {
				holder.tv_reply_number.setText("0");
			}

			// The plan and node badges are hidden with GONE when their names are null or empty, so
			// rows without them take up no space for them.
			if (posts.get(position).file_name != null
					&& !posts.get(position).file_name.equals("")) {
				holder.tv_plan_name.setText(posts.get(position).file_name);
				holder.ll_plan.setVisibility(View.VISIBLE);
			} else {
				holder.ll_plan.setVisibility(View.GONE);
			}

			if (posts.get(position).node_name != null
					&& !posts.get(position).node_name.equals("")) {
				holder.tv_node_name.setText(posts.get(position).node_name);
				holder.ll_node.setVisibility(View.VISIBLE);
			} else {
				holder.ll_node.setVisibility(View.GONE);
			}

			// Only the first attachment is shown, as a preview; with no attachments the image view
			// is removed from the layout.
			if (posts.get(position).mimes != null
					&& posts.get(position).mimes.size() > 0) {
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
				bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
				bitmapUtils.display(holder.iv_first_mime,
						posts.get(position).mimes.get(0).mime);
				holder.iv_first_mime.setVisibility(View.VISIBLE);
			} else {
				holder.iv_first_mime.setVisibility(View.GONE);
			}

			holder.iv_prais_number.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					

				}
			});

			// Opens the post's detail screen by bbs_id; unlike node and plan rows, this leaves the
			// search screen open underneath.
			holder.ll_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BbsDetailActivity.class);
					intent.putExtra("bbs_id", posts.get(position).bbs_id);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
