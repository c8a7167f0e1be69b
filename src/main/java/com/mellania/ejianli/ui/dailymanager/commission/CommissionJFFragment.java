/*
 * Shows a paged, pull-to-refresh list of house delivery tasks from the server, and opens
 * HouseTaskDetailActivity for a tapped row. onRefresh resets pageIndex to 1 and onLoadMore
 * advances it. getDatas then sends a GET with the stored token, project group id and paging
 * values, and either replaces taskList on page 1 or appends to it on later pages. When a later
 * page fails, pageIndex is stepped back so that page is requested again. The click handler and the
 * adapter both read rows from taskList, which is the list the current adapter was built with.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CommissionJFBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.house.HouseTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class CommissionJFFragment extends BaseFragment implements XListView.IXListViewListener{

	View view;
	/**
	 * The 1-based page sent to the server. onRefresh resets it, onLoadMore raises it, and failed
	 * later pages lower it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count from the last successful response; reaching it turns load-more off.
	 */
	private int totalPage = 0;

	private MyAdapter adapter;
	/**
	 * Rows shown by the list. Page 1 replaces this reference, and later pages append into it.
	 */
	private List<CommissionJFBean.TaskBean> taskList = new ArrayList<CommissionJFBean.TaskBean>();
	private XListView xListView;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		bindViews();
		bindListener();
		return view;
	}

	private void bindViews() {
		xListView=(XListView)view.findViewById(R.id.xlv_base);
	}

	private void bindListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is skipped and data rows map to position minus one, so tapping
				// position 1 opens taskList.get(0).
				if(position>=1){
					CommissionJFBean.TaskBean taskBean = taskList.get(position - 1);
					Intent intent = new Intent(getActivity(),
							HouseTaskDetailActivity.class);
					// The member id is passed only when it is non-empty and not the literal text
					// "null". The delivery id only needs to be non-empty.
					if (!TextUtils.isEmpty(taskBean.house_delivery_task_member_id)
							&& !"null".equals(taskBean.house_delivery_task_member_id)) {
						intent.putExtra("task_member_id",
								taskBean.house_delivery_task_member_id);// 任务id
					}
					
					if (!TextUtils.isEmpty(taskBean.house_delivery_task_id)) {
						intent.putExtra("task_delivery_id",
								taskBean.house_delivery_task_id);// delivery_id
					}

					// 判断跳转页面状态
					if ("2".equals(taskList.get(position - 1).task_status)) {
						intent.putExtra("taskType", "16");
					} else if ("1".equals(taskBean.task_status)) {
						intent.putExtra("condition", "16");
					} else if ("4".equals(taskBean.task_status)) {
						intent.putExtra("taskType", "14");
					} else if ("3".equals(taskBean.task_status)) {
						intent.putExtra("condition", "23");
					}
					// This reads the project group id with getString and an empty default, whereas
					// getDatas uses get with a null default.
					intent.putExtra("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
					
                    startActivity(intent);
				
				}
			}
		});
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches again from page 1 every time the fragment resumes.
		onRefresh();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries the current page without resetting pageIndex.
		getDatas();
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 1 and re-enabling load-more undoes the switch-off made when the last
		// page was previously reached.
		pageIndex=1;
		xListView.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced first; the failure paths in getDatas step it back.
		pageIndex++;
		getDatas();
	}
	private void getDatas(){
		// The full-screen loading state is shown only for page 1.
		if(pageIndex==1){
			loadStart();
		}
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("project_group_id",""+project_group_id);
		params.addQueryStringParameter("pageIndex",""+pageIndex);
		params.addQueryStringParameter("pageSize",""+pageSize);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getJFGLTaskLists, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A first-page failure shows the no-network state. A later-page failure keeps
				// existing rows, steps pageIndex back and stops the footer.
				if(pageIndex==1)
				{
					loadNonet();
					Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					pageIndex--;
					Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
					xListView.stopLoadMore();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// errcode must parse to 200. msg holds the page as a JSON string that Gson
					// maps to CommissionJFBean, with rows in its tasks field.
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if(Integer.parseInt(errcode)==200){
						Gson gson=new Gson();
						CommissionJFBean commissionJFBean = gson.fromJson(msg, CommissionJFBean.class);
						totalPage = commissionJFBean.totalPage;

						// Page 1 installs a new list and adapter. An empty or absent tasks list
						// shows the no-data state instead.
						if(pageIndex==1){
							if(commissionJFBean.tasks!=null&&commissionJFBean.tasks.size()>0){
								taskList=commissionJFBean.tasks;
								adapter = new MyAdapter(context, taskList);
								xListView.setAdapter(adapter);
								loadSuccess();
								xListView.stopRefresh();
							}else{
								loadNoData();
							}
						}else{
							// Later pages append to the adapter's existing list, so
							// notifyDataSetChanged shows the new rows.
							if(commissionJFBean.tasks!=null){
								taskList.addAll(commissionJFBean.tasks);
							}
							adapter.notifyDataSetChanged();
						}

						xListView.stopLoadMore();
						// With totalPage 2, finishing page 2 turns load-more off; onRefresh turns
						// it back on.
						if(pageIndex>=totalPage){
							xListView.setPullLoadFinish();
							xListView.setPullLoadEnable(false);
						}


					}else{
						// A non-200 errcode on page 1 shows the no-network state. On later pages,
						// the server's msg is shown in a toast and pageIndex is stepped back.
						if(pageIndex==1)
							loadNonet();
						else
						{
							pageIndex--;
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							xListView.stopLoadMore();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable JSON is handled like a network failure, but without a toast.
					if(pageIndex==1)
						loadNonet();
					else
					{
						pageIndex--;
						xListView.stopLoadMore();
					}
				}
			}
		});
	}
	
	/**
	 * Row adapter for delivery tasks; it reuses row views through a ViewHolder kept in the view's
	 * tag.
	 */
	class MyAdapter extends BaseListAdapter<CommissionJFBean.TaskBean> {

		public MyAdapter(Context context, List<CommissionJFBean.TaskBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only on first inflation; recycled rows use the cached
			// holder.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_commission_jf, null);
				holder=new ViewHolder();
				holder.tv_node_name = (TextView) convertView.findViewById(R.id.tv_node_name);
				holder.tv_confirm = (TextView) convertView.findViewById(R.id.tv_confirm);
				holder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
				holder.tv_organizer_name = (TextView) convertView.findViewById(R.id.tv_organizer_name);
				holder.tv_responsibility_name = (TextView) convertView.findViewById(R.id.tv_responsibility_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_zhenggai= (ImageView) convertView.findViewById(R.id.iv_zhenggai);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Reads from the fragment's taskList, which is the same list handed to this adapter's
			// constructor.
			CommissionJFBean.TaskBean taskBean = taskList.get(position);

			holder.tv_node_name.setText(taskBean.code_name);
			// Statuses 1 through 4 each set a label and a color resource; any other value clears
			// the label.
			if ("1".equals(taskBean.task_status)) {
				holder.tv_confirm.setText("未开始");
				holder.tv_confirm.setTextColor(context.getResources().getColor(
						R.color.orange));
			} else if ("2".equals(taskBean.task_status)) {
				holder.tv_confirm.setText("进行中");
				holder.tv_confirm.setTextColor(context.getResources().getColor(
						R.color.bg_in_task));
			} else if ("3".equals(taskBean.task_status)) {
				holder.tv_confirm.setText("待确认");
				holder.tv_confirm.setTextColor(context.getResources().getColor(
						R.color.bg_confirm));
			} else if ("4".equals(taskBean.task_status)) {
				holder.tv_confirm.setText("已驳回");
				holder.tv_confirm.setTextColor(context.getResources().getColor(
						R.color.bg_reject));
			} else {
				holder.tv_confirm.setText("");
			}

			holder.tv_task.setText(taskBean.name);
			holder.tv_organizer_name.setText(taskBean.assigner_name);
			holder.tv_responsibility_name.setText(taskBean.keyperson_name);
			// expected_dt is formatted with the BAR_YMD pattern via TimeTools.parseTime; an empty
			// value blanks the field.
			if (!TextUtils.isEmpty(taskBean.expected_dt)) {
				holder.tv_time.setText(TimeTools.parseTime(
						taskBean.expected_dt, TimeTools.BAR_YMD));
			} else {
				holder.tv_time.setText("");
			}
			
			holder.iv_zhenggai.setVisibility(View.GONE); // 正改图标
			

			return convertView;
		}
		
		/**
		 * Caches a row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
					public ImageView iv_zhenggai;
					public TextView tv_node_name, tv_confirm, tv_task,
							tv_organizer_name, tv_responsibility_name, tv_time;
				}

	}
}
