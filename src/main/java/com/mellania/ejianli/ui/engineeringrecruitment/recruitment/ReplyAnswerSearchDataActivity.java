/*
 * Shows paged search results for the questions of one tendering, fetched by HTTP GET using filter
 * values from the launching intent, and opens a reply screen for a tapped question. onCreate reads
 * the filters, wires the recycler's refresh and load-more callbacks, then requests the first page.
 * Pull-to-refresh, reload and load-more all call getDatas, which advances pageIndex before
 * sending. The response handler replaces the shared questions list on page 1, appends to it on
 * later pages, and steps pageIndex back on any failure so the next attempt asks for the same page.
 * The inner adapter reads questions directly, so the list and the adapter must change together.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.GetQuestions;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
 * 回复题目结果
 */
@SuppressWarnings("unused")
public class ReplyAnswerSearchDataActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener{
	private ImageView iv_back;
	private SuperRecyclerView super_recycler_view;
	private QuestionAdapter questionAdapter;
	/**
	 * Holds the page last requested, not the last one loaded. getDatas increments it before
	 * sending, so 0 means nothing has been requested and the first request asks for page 1.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Makes getDatas call loadStart only for the first request after creation or after a reload,
	 * so refresh and load-more skip the full-screen loading state.
	 */
	private boolean isFirst = true;
	private String insert_start;
	private String insert_end;
	private String auditor_start;
	private String auditor_end;
	private String search_unit_id;
	private String unit_id;
	private String content;
	private String tendering_id;
	/**
	 * Shared with QuestionAdapter. On page 1 it is replaced by the response's own list, not
	 * refilled, so any other reference to the old list stops seeing updates.
	 */
	private List<GetQuestions.Question> questions = new ArrayList<GetQuestions.Question>();
	/**
	 * Holds the most recent successful response. onMoreAsked reads its totalRecorder to decide
	 * whether more pages remain.
	 */
	private GetQuestions getQuestions;
	private String dytjjz_time;
	private String dyjz_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_reply_answer_search_data, R.id.rl_top, R.id.super_recycler_view);
		fetchIntent();
		bindViews();
		initDatas();
		setListener();
		getDatas();
	}
	
	private void fetchIntent() {
		Intent intent = getIntent();
		insert_start = intent.getStringExtra("insert_start");
		insert_end = intent.getStringExtra("insert_end");
		auditor_start = intent.getStringExtra("auditor_start");
		auditor_end = intent.getStringExtra("auditor_end");
		search_unit_id = intent.getStringExtra("search_unit_id");
		unit_id = intent.getStringExtra("unit_id");
		content = intent.getStringExtra("content");
		tendering_id = intent.getStringExtra("tendering_id");
		dytjjz_time = getIntent().getStringExtra("dytjjz_time");
		dyjz_time = getIntent().getStringExtra("dyjz_time");
	}

	private void bindViews() {
		super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	private void initDatas() {
		super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
		super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
		super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
		super_recycler_view.setRefreshListener(this);
		super_recycler_view.setOnMoreListener(this);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onLongClick(View view, int position) {
			}

			@Override
			public void onItemClick(View view, int position) {
				// 回复题目
				Intent intent = new Intent(context, SubmissionActivity.class);
				intent.putExtra("tendering_id", tendering_id);
				// The position comes from the touch listener and indexes the same questions list
				// the adapter draws from, so it identifies the tapped row's question.
				intent.putExtra("tendering_question_id", questions.get(position).tendering_question_id);
				// Forwards the intent's unit_id, not search_unit_id, which is used only as a query
				// filter.
				intent.putExtra("unit_id", unit_id);
				intent.putExtra("dytjjz_time", dytjjz_time);
				intent.putExtra("dyjz_time", dyjz_time);
				startActivity(intent);
			}
		}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// pageIndex is not reset here, but every failed request steps it back, so after a failed
		// first page it is 0 again and getDatas requests page 1.
		questions.clear();
		isFirst = true;
		getDatas();
	}

	@Override
	public void onRefresh() {
		// Set to 0 because getDatas increments before sending. For example, with page 3 loaded,
		// refresh sets 0 and the request goes out for page 1, which then replaces the list.
		pageIndex = 0;
		getDatas();
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
		// Requests another page only while fewer rows are held than the server's total. For
		// example, with 40 of 45 loaded, page 3 is requested; at 45 of 45, nothing is sent.
		if (questions.size() < getQuestions.totalRecorder) {
			getDatas();
		}
	}

	private void getDatas() {
		pageIndex++;
		if (isFirst) {
			loadStart();
			isFirst = false;
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		// The stored token is sent as the Authorization header on every page request.
		params.addHeader("Authorization", token);
		// Empty content, unit or date filters are left out of the query. Tendering and paging values
		// are always sent.
		if (!TextUtils.isEmpty(content)) {
			params.addQueryStringParameter("content", "" + content);
		}
		if (!TextUtils.isEmpty(search_unit_id)) {
			// The search filter search_unit_id is sent under the key unit_id. The activity's own
			// unit_id is never part of the query.
			params.addQueryStringParameter("unit_id", "" + search_unit_id);
		}
		if (!TextUtils.isEmpty(insert_start)) {
			params.addQueryStringParameter("insert_start", insert_start);
		}
		if (!TextUtils.isEmpty(insert_end)) {
			params.addQueryStringParameter("insert_end", insert_end);
		}
		if (!TextUtils.isEmpty(auditor_start)) {
			params.addQueryStringParameter("auditor_start", auditor_start);
		}
		if (!TextUtils.isEmpty(auditor_end)) {
			params.addQueryStringParameter("auditor_end", auditor_end);
		}
		params.addQueryStringParameter("tendering_id", "" + tendering_id);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		// Records which page this request is for. A refresh sets pageIndex back to 1 while an
		// older request may still be in flight, and the callbacks use this value to drop that
		// older response.
		final int requestPage = pageIndex;
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchQuestions, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A stale failure returns before the rollback below. Otherwise it would decrement
				// the pageIndex of the newer request.
				if (requestPage != pageIndex) {
					return;
				}
				// Only a first-page failure switches to the no-network screen. Later pages keep
				// the rows already shown and only show a toast.
				if (pageIndex == 1) {
					loadNonet();
					UtilLog.e("tag", msg.toString());
					Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				}
				// Steps back the increment from getDatas, so the next load-more or refresh asks
				// for the same page again.
				pageIndex--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Same stale check as onFailure. For example, if page 2 is pending when a refresh
				// starts, requestPage is 2 but pageIndex is 1, so the late page 2 rows are not
				// appended to the new list.
				if (requestPage != pageIndex) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// errcode arrives as a string and 200 marks success. The msg field then holds
					// the JSON payload that is parsed into GetQuestions.
					if (Integer.parseInt(str) == 200) {
						getQuestions = JsonUtils.ToGson(msg, GetQuestions.class);
						if (getQuestions.totalRecorder > 0) {
							loadSuccess();
							// Page 1 installs a new adapter over the new list. Later pages append
							// in place and notify the existing adapter created here.
							if (pageIndex == 1) {
								questions.clear();
								questions = getQuestions.questions;
								questionAdapter = new QuestionAdapter();
								super_recycler_view.setAdapter(questionAdapter);
								super_recycler_view.setLoadingMore(false);
							} else {
								questions.addAll(getQuestions.questions);
								questionAdapter.notifyDataSetChanged();
							}
						} else {
							// A total of zero shows the empty state, on any page.
							loadNoData();
						}
					} else {
						if (pageIndex == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, "请求失败" + msg);
						}
						// Same rollback as in onFailure, for a non-200 errcode.
						pageIndex--;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNonet();
					} else {
						ToastUtils.shortgmsg(context, "请求失败");
					}
					// Same rollback, for a body whose JSON lacks errcode or msg or cannot be
					// parsed.
					pageIndex--;
				}
			}
		});

	}

	class QuestionAdapter extends RecyclerView.Adapter<LocalViewHolder> {
		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// 1.找到item布局样式，创建view
			View view = LayoutInflater.from(context).inflate(R.layout.item_answering_qusetion, parent, false);
			// 2.创建viewHolder
			return new LocalViewHolder(view);
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			holder.tv_question_title.setText(questions.get(position).title);
			holder.tv_question_content.setText(questions.get(position).content);
			// The selection mark is always hidden. Its selected state is still set from
			// is_selected, so it is correct if the view is shown again.
			holder.iv_selected.setVisibility(View.GONE);
			if (questions.get(position).is_selected) {
				holder.iv_selected.setSelected(true);
			} else {
				holder.iv_selected.setSelected(false);
			}

		}

		@Override
		public int getItemCount() {
			// Reads the field on each call, so after page 1 replaces the list the count comes from
			// the new one.
			return questions.size();
		}

	}

	static class LocalViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_question_title;
		public TextView tv_question_content;
		public ImageView iv_selected;
		public LinearLayout ll_content;

		public LocalViewHolder(View itemView) {
			super(itemView);
			iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
			tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
			tv_question_content = (TextView) itemView.findViewById(R.id.tv_question_content);
			ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
		}

	}
}
