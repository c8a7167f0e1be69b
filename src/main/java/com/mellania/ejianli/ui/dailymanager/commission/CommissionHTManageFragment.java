/*
 * Lists payment requests for the saved project group page by page and opens a detail screen for
 * the tapped one. net() sends each request through ContractNet with a callback that is built once
 * and reused. net_state records whether a call came from a first load or reload (0), a refresh (1)
 * or a load-more (2), so the callback stops the right indicator. Rows accumulate in tasks:
 * refresh, reload and an OK result from a detail screen clear it and restart at page 1, while
 * load-more appends the next page.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestMyDetailsActivity;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestOKDetailsActivity;
import com.mellania.ejianli.ui.contract.entity.BLHtApproveListEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同管理
 */
public class CommissionHTManageFragment extends BaseFragment {
	View view;
	private XListView xListView;
	private MyCallBack<BLHtApproveListEntity> callBack;
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Set before each net() call: 0 for a first load or reload, 1 for a pull refresh, 2 for load
	 * more.
	 */
	private int net_state = 0;
	private Adapter adapter;
	@Override
	public View initView() {
		// The view and the first request are made only once. Later calls return the built view, so
		// the list and its rows survive.
		if (view==null){
			view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
			bindViews();
			bindListener();
			net() ;
		}
		return view;
	}
	private void net() {
		loadStart();
		// The callback is created on first use and kept. It reads net_state when the response
		// arrives, so it follows whichever call set it last.
		if (callBack==null){
			callBack = new MyCallBack<BLHtApproveListEntity>() {
				@Override
				public void onMySucess(BLHtApproveListEntity entity) {
					loadSuccess();
					if (net_state==1){
						xListView.stopRefresh();
					}else if(net_state==2){
						xListView.stopLoadMore();
					}

					// Paging ends when the server's current page equals its page count, for
					// example curPage 2 of totalPage 2.
					if (entity.msg.curPage==entity.msg.totalPage){
						xListView.setPullLoadEnable(false);
					}else {
						xListView.setPullLoadEnable(true);
					}
					// Rows are added only when totalRecorder is positive. A zero count shows the
					// no-data state and turns off load-more.
					if (entity.msg.totalRecorder>0){
						showData(entity.msg.tasks);
					}else{
						loadNoData();
						xListView.setPullLoadEnable(false);
					}
				}

				@Override
				public void onMyFail(HttpException e, String msg) {
					// Any state other than refresh, including a first load, stops the load-more
					// footer.
					if (net_state==1){
						xListView.stopRefresh();
					}else {
						xListView.stopLoadMore();
					}
					loadNonet();
				}
			};
		}
		// An unsaved project group is sent as an empty string.
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id","");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id",project_group_id);
		params.addQueryStringParameter("pageIndex",""+pageIndex);
		params.addQueryStringParameter("pageSize",""+pageSize);
		ContractNet.INSTANCE.getBLHtApproveList(params,callBack,context);
	}
	private void showData(List<BLHtApproveListEntity.MsgBean.TasksBean> tasks) {
		// Appends rather than replaces, so callers that start over clear tasks first. The adapter
		// is created and attached only when the first data arrives.
		this.tasks.addAll(tasks);
		if (adapter==null){
			adapter = new Adapter();
			xListView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	private void bindListener() {
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				net_state=1;
				pageIndex = 1;
				// Clearing and redrawing before the request keeps stale rows off screen while page
				// 1 loads.
				tasks.clear();
				if (adapter!=null){
					adapter.notifyDataSetChanged();
				}
				net();
			}
			
			@Override
			public void onLoadMore() {
				net_state=2;
				pageIndex+=1;
				net();
			}
		});
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
	}

	private void bindViews() {
		xListView = (XListView) view.findViewById(R.id.xlv_base);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 888 is the request code used for both detail screens. An OK result reloads from page 1
		// so changes made there show up.
		if (requestCode==888&&resultCode==Activity.RESULT_OK){
			pageIndex = 1;
			tasks.clear();
			net_state=0;
			net();
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		net_state=0;
		tasks.clear();
		net();
	}

	/**
	 * Shared by the adapter and all loaders; the adapter reads it directly on each bind.
	 */
	List<BLHtApproveListEntity.MsgBean.TasksBean> tasks = new ArrayList<>();
	class Adapter extends MyBaseAdapter{
		@Override
		public int getNum() {
			return tasks.size();
		}

		@Override
		public View getContenView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder  = null;
			if (view ==null){
				view = LayoutInflater.from(context).inflate(R.layout.item_fragment_patment_my,null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
			// Statuses 2 to 5 set the state text and color; any other status clears the text.
			switch (tasks.get(i).approve_status){
				case 2:
					holder.tv_state.setText(tasks.get(i).next_approve_user_name+"审批中");
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_0));
					break;
				case 3:
					holder.tv_state.setText("审批通过待付款");
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_1));
					break;
				case 4:
					holder.tv_state.setText("已付款");
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_0));
					break;
				case 5:
					holder.tv_state.setText(tasks.get(i).last_approve_user_name+"拒绝");
					holder.tv_state.setTextColor(context.getResources().getColor(R.color.state_contracts_2));
					break;
				default:
					holder.tv_state.setText("");
					break;
			}

			// A listener is set on every bind because rows are reused. Status 3 opens the
			// approved-request screen; every other status opens the requester's detail screen with
			// state_form 0.
			if (tasks.get(i).approve_status==3) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PaymentRequestOKDetailsActivity.class);
						intent.putExtra("approve_id", tasks.get(i).approve_id);
						startActivityForResult(intent, 888);
					}
				});
			}else {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PaymentRequestMyDetailsActivity.class);
						intent.putExtra("state_form", 0);
						intent.putExtra("approve_id", tasks.get(i).approve_id);
						startActivityForResult(intent, 888);
					}
				});
			}
			holder.tv_reason.setText("付款事由:"+tasks.get(i).reason);
			holder.tv_pay_way.setText(tasks.get(i).pay_method_name);
			// When isHideData is true for the amount or the date, that value is shown raw.
			// Otherwise the amount goes through toMoney and the date is formatted as
			// BAR_YMD.
			if (StringUtil.isHideData(tasks.get(i).pay_money)){
				holder.tv_money_number.setText("总额:"+tasks.get(i).pay_money+"元");
			}else {
				holder.tv_money_number.setText("总额:"+StringUtil.toMoney(tasks.get(i).pay_money)+"元");
			}
			if (StringUtil.isHideData(tasks.get(i).pay_date)){
				holder.tv_time.setText("申请时间:"+tasks.get(i).pay_date);
			}else {
				holder.tv_time.setText("申请时间:"+ TimeTools.parseTime(tasks.get(i).pay_date,TimeTools.BAR_YMD));
			}


			return view;
		}
		class ViewHolder{
			private TextView tv_state;
			private TextView tv_reason;
			private TextView tv_pay_way;
			private TextView tv_money_number;
			private TextView tv_time;
			public ViewHolder(View view) {
				tv_reason = (TextView) view.findViewById(R.id.tv_reason);
				tv_state = (TextView) view.findViewById(R.id.tv_state);
				tv_money_number = (TextView) view.findViewById(R.id.tv_money_number);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_pay_way = (TextView) view.findViewById(R.id.tv_pay_way);
			}
		}
	}
}
