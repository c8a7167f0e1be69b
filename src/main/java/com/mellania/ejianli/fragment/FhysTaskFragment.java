/*
 * Shows a paged, pull-to-refresh list of acceptance tasks for one project group, fetched by GET
 * with a numeric condition derived from the fragment arguments tab_type and type. initView must
 * run fetchIntent before initDatas, because the condition mapping reads those arguments. getDatas
 * always requests the current pageIndex: onResume, onRefresh and onRefreshFragment reset it to 1,
 * and onLoadMore increments it. Each callback remembers the page it asked for and drops stale
 * load-more responses; page 1 replaces the list and adapter, while later pages are appended. Item
 * clicks open one of three detail activities, chosen by applied_to and tab_type.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FhysTaskResult;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.fhys.MyAssignTaskDetailsActivity;
import com.mellania.ejianli.ui.fhys.SummaryTaskExecuteActivity;
import com.mellania.ejianli.ui.fhys.TaskExcuteDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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
 * 分活验收 ->审核申请和参与人员审核的任务
 *
 */

public class FhysTaskFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener {
	/**
	 * Next page to request, 1-based; after a later page fails it is rolled back by one so the next
	 * load-more retries the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Taken from the last successful response; once the requested page reaches it, load-more is
	 * switched off.
	 */
	private int totalPage = 0;
	private MyAdapter adapter;
	private XListView xlv;
	/**
	 * type picks the filter within the tab and condition is the value sent to the server;
	 * initDatas fills it in, and it stays 0 when tab_type or type falls outside the mapped values.
	 */
	private int type;
	private int condition;
	private int tab_type;//分活验收的两个子模块,0是施工单位分配的,1是接受施工单位分配的
	private String projectGroupId;
	private View view;
	private TextView tv_no_data;
	/**
	 * Backing list for the adapter; a page-1 response replaces it and builds a new adapter around
	 * the new list.
	 */
	private List<FhysTaskResult.Task> list=new ArrayList<FhysTaskResult.Task>();
	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		// Must run before initDatas, which maps tab_type and type to condition.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		UtilLog.e("im","fhys----onResume");
		// Reloads from the first page every time the fragment comes back to the foreground.
		pageIndex = 1;
		getDatas();
	}
	private void bindViews() {
		tv_no_data = (TextView)view.findViewById(R.id.tv_no_data_base_xlistview);
		xlv = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void bindListeners() {
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部,点击头部或底部时不处理
				if (list == null || position < 1 || position > list.size()) {
					return;
				}
				FhysTaskResult.Task task = list.get(position-1);
				//分活状态单独处理,applied_to=4的时候为分活;
				if(task.applied_to==4){
					if(tab_type==0){//施工单位分配的任务,不需要管状态
						Intent intent=new Intent(context, SummaryTaskExecuteActivity.class);
						intent.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
						intent.putExtra("tab_type", tab_type);
						startActivity(intent);
					}else if(tab_type==1){
						Intent intent=new Intent(context, SummaryTaskExecuteActivity.class);
						intent.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
						intent.putExtra("individual_acceptan_task_member_id", task.individual_acceptan_task_member_id);
						intent.putExtra("tab_type", tab_type);
						startActivity(intent);
						Log.i("task", task.individual_acceptan_task_member_id);
					}
				}else{
					// For other applied_to values, tab 0 opens the assigner's detail page with
					// only the task id; any other tab_type opens the execution page with member
					// id, task id and applied_to.
					if (tab_type == 0) {
						// 我分配的任务--item点击事件
						Intent intent2 = new Intent(context, MyAssignTaskDetailsActivity.class);
						intent2.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
						startActivity(intent2);
					} else {
						//task.individual_acceptan_task_member_id代表被分配人员的id,task.individual_acceptan_task_id代表任务id;
						Intent intent = new Intent(context, TaskExcuteDetailsActivity.class);
						intent.putExtra("individual_acceptan_task_member_id", task.individual_acceptan_task_member_id);
						intent.putExtra("individual_acceptan_task_id", task.individual_acceptan_task_id);
						intent.putExtra("applied_to", task.applied_to);
						startActivity(intent);
					}
				}
			}
		});
		// This fragment handles both pull-to-refresh and load-more through onRefresh and
		// onLoadMore.
		xlv.setXListViewListener(this);
	}

	private void initDatas() {
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		// Read from shared preferences, falling back to an empty string when nothing is stored; it
		// is sent with every request.
		projectGroupId = SpUtils.getInstance(context).get("project_group_id", "");
		// Tab 0 maps type 0 to 4 onto 20, 26, 23, 24, 25, and tab 1 onto 10, 16, 13, 14, 15; for
		// example tab 1 with type 2 queries condition 13.
		if (tab_type == 0) {// 我分配的任务
			if (type == 0) {
				this.condition = 20;
			} else if (type == 1) {
				this.condition = 26;
			} else if (type == 2) {
				this.condition = 23;
			} else if (type == 3) {
				this.condition = 24;
			} else if (type == 4) {
				this.condition = 25;
			}
		} else if (tab_type == 1) {//我参与的任务
			if (type == 0) {
				this.condition = 10;
			} else if (type == 1) {
				this.condition = 16;
			} else if (type == 2) {
				this.condition = 13;
			} else if (type == 3) {
				this.condition = 14;
			} else if (type == 4) {
				this.condition = 15;
			}
		}

	}

	private void fetchIntent() {
		// Assumes the arguments bundle was set; missing keys read as 0, which means tab 0 and type
		// 0.
		Bundle intent = getArguments();
		this.tab_type = intent.getInt("tab_type");
		this.type = intent.getInt("type");
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		// The list argument is ignored; an outside refresh just reloads page 1.
		pageIndex = 1;
		getDatas();
	}

	private void getDatas() {
		String token = SpUtils.getInstance(getActivity()).get("token", null);
		// Captured when the request is sent so the callbacks can tell whether a newer request has
		// moved pageIndex since.
		final int requestPage = pageIndex;
		// Only first-page loads switch to the loading state; load-more relies on the list footer.
		if (pageIndex == 1) {// 首次加载
			loadStart();
		}
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token is read from shared preferences and may be null if none is stored.
		params.addHeader("Authorization", token);
		// 项目主键
		params.addQueryStringParameter("project_group_id", projectGroupId);
		// 页码
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		// 每页显示的数目
		params.addQueryStringParameter("pageSize", "" + pageSize);
		// 查询条件
		params.addQueryStringParameter("condition", "" + condition);
		UtilLog.e("im","fhys----getData");
		utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getIndividualTasks, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Page-1 responses are always handled, but a load-more response is dropped if
				// pageIndex has changed, e.g. a refresh reset it to 1 while page 3 was in flight.
				if (requestPage != 1 && requestPage != pageIndex) {
					return;
				}
				xlv.stopLoadMore();
				xlv.stopRefresh();
				if (requestPage == 1) {
					loadNonet();
					Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
				} else {
					// Undo the increment from onLoadMore so the failed page is requested again.
					pageIndex--;
					Toast.makeText(context, "加载更多失败", 2000).show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				if (requestPage != 1 && requestPage != pageIndex) {
					return;
				}
				xlv.stopLoadMore();
				xlv.stopRefresh();
				try {
					JSONObject jsonObject = new JSONObject(info.result);
					// The envelope carries errcode and msg; with errcode "200", msg holds the JSON
					// payload for Gson, otherwise it is error text shown in a toast.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						String json = info.result;
						UtilLog.e("tag", condition+"  "+msg);
						Gson gson = new Gson();
						FhysTaskResult result = gson.fromJson(msg, FhysTaskResult.class);
						totalPage = result.totalPage;
						if(requestPage==1){//第一页:首次加载或下拉刷新
							list=result.tasks;
							// Re-enabled on every first page because reaching the end earlier may
							// have switched load-more off.
							xlv.setPullLoadEnable(true);
							if(list!=null&&list.size()>0){
								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);
								loadSuccess();
							}else{
								loadNoData();
							}
						}else{
							// Appends to the same list the adapter holds, so notifyDataSetChanged
							// is enough to show the new rows.
							list.addAll(result.tasks);
							adapter.notifyDataSetChanged();
						}
						//设置加载完毕界面
						if(requestPage>=totalPage){
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					} else {
						if (requestPage == 1) {
							loadNonet();
						} else {
							pageIndex--;
							Toast.makeText(context, msg, 2000).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (requestPage == 1) {
						loadNonet();
					} else {
						pageIndex--;
					}
				}
			}

		});

	}

	@Override
	public void onReloadClick() {
		// Reloads whatever page pageIndex currently holds.
		super.onReloadClick();
		// 重新加载
		getDatas();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// Advanced before fetching; each failure path in getDatas undoes it.
		pageIndex++;
		getDatas();
	}
	class MyAdapter extends BaseListAdapter<FhysTaskResult.Task>{

		public MyAdapter(Context context, List<FhysTaskResult.Task> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row's views once, then reuses them through the view tag when
			// a row is recycled.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_fhys_task_fragment, null);
				holder=new ViewHolder();
				holder.tv_code_name=(TextView)convertView.findViewById(R.id.tv_code_name);
				holder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
				holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_assigner_name=(TextView)convertView.findViewById(R.id.tv_assigner_name);
				holder.tv_zhuzeren_name=(TextView)convertView.findViewById(R.id.tv_zhuzeren_name);
				holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_time_desc=(TextView)convertView.findViewById(R.id.tv_time_desc);
				holder.tv_zhuzeren_desc=(TextView)convertView.findViewById(R.id.tv_zhuzeren_desc);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			FhysTaskResult.Task task = list.get(position);
			//单体任务的状态
			if (task.task_status==5) {//已完成
				holder.tv_state.setText("已完成");
			} else if (task.task_status==4) {//已驳回
				holder.tv_state.setText("已驳回");
			} else if (task.task_status==3) {//待确认
				holder.tv_state.setText("待确认");
			} else if (task.task_status==2) {//执行中
				holder.tv_state.setText("执行中");
			} else if (task.task_status==1) {//未开始
				holder.tv_state.setText("未开始");
			} else {//已分配
				holder.tv_state.setText("已分配");
			}
			// Only applied_to 1 and 2 get a fixed label; every other value, 4 included, builds a
			// location line from the project, unit, room and code names.
			if (task.applied_to==1) {// 前期任务
				holder.tv_code_name.setText("前期任务");
			} else if (task.applied_to==2) {// 单体任务
				holder.tv_code_name.setText("单体任务");
			} else {// 具体的施工任务
				holder.tv_code_name.setText(task.project_name + " " + task.unit_name + " " + task.room_code + " "
						+ task.code_name);
			}
			holder.tv_title.setText(task.name);
			holder.tv_assigner_name.setText(task.assigner_name);
			if (!StringUtil.isNullOrEmpty(task.keyperson_name)) {
				holder.tv_zhuzeren_name.setText(task.keyperson_name);
				holder.tv_zhuzeren_name.setVisibility(View.VISIBLE);
				holder.tv_zhuzeren_desc.setVisibility(View.VISIBLE);
			} else {
				holder.tv_zhuzeren_name.setText("无");
				// INVISIBLE rather than GONE keeps the row height the same with or without a key
				// person.
				holder.tv_zhuzeren_name.setVisibility(View.INVISIBLE);
				holder.tv_zhuzeren_desc.setVisibility(View.INVISIBLE);

			}
			// 需要判断加载哪些时间的布局
			if (task.task_status==0 || 1 == task.task_status || 2 == task.task_status) {
				holder.tv_time_desc.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time_desc.setText("预计完成时间:");
				holder.tv_time.setText(TimeTools.parseTimeYmd(task.expected_dt));
			} else if (3 == task.task_status) {
				holder.tv_time_desc.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time_desc.setText("完成时间:");
				holder.tv_time.setText(TimeTools.parseTimeYmd(task.finished_dt));
			} else if (4 == task.task_status) {
				holder.tv_time_desc.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time_desc.setText("驳回时间:");
				holder.tv_time.setText(TimeTools.parseTimeYmd(task.reject_time));
			} else if (5 == task.task_status) {
				holder.tv_time_desc.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time_desc.setText("完成时间:");
				holder.tv_time.setText(TimeTools.parseTimeYmd(task.finished_dt));
			} else {
				holder.tv_time_desc.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder{
			private TextView tv_code_name;
			private TextView tv_state;
			private TextView tv_title;
			private TextView tv_assigner_name;
			private TextView tv_zhuzeren_name;
			private TextView tv_time;
			private TextView tv_time_desc;
			private TextView tv_zhuzeren_desc;

		}
	}
}
