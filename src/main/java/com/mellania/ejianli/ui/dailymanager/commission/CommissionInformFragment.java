/*
 * Shows a paged, pull-to-refresh list of notice tasks fetched from a server, and opens a detail
 * screen when a row is tapped. A refresh or load-more first sets pageIndex and then calls
 * getDatas, which sends a GET with the stored token, project group id and paging values. The
 * callback replaces the list on page 1 and appends to it on later pages. When a later page fails,
 * pageIndex is stepped back so the next load-more asks for that page again. The click handler and
 * the adapter both read rows from taskList, so a new list is always paired with a new adapter.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CommissionTZBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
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

public class CommissionInformFragment extends BaseFragment implements XListView.IXListViewListener{

	View view;
	/**
	 * The 1-based page number sent to the server. onRefresh resets it to 1, onLoadMore raises it,
	 * and it is lowered again when a later page fails.
	 */
	private int pageIndex = 1;
	/**
	 * Rows requested per page, sent as the pageSize query parameter.
	 */
	private int pageSize = 20;
	/**
	 * Page count from the last successful response. Once pageIndex reaches it, load-more is
	 * switched off.
	 */
	private int totalPage = 0;
	private MyAdapter adapter;
	/**
	 * Rows shown by the list. Page 1 replaces this reference with the server's list; later pages
	 * append into it.
	 */
	private List<CommissionTZBean.TaskBean> taskList = new ArrayList<CommissionTZBean.TaskBean>();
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

				// Data rows start at list position 1, so position 0 is ignored and each row's bean
				// is at position minus one. For example, tapping position 3 opens taskList.get(2).
				if(position>=1){
					CommissionTZBean.TaskBean taskBean = taskList.get(position - 1);
					// Type "0" opens InformDetailsActivity, and any other type opens
					// ZonjianInformDetailsActivity. Integer.parseInt throws if status or
					// notice_type is not numeric.
					if("0".equals(taskBean.type)){
						Intent intent = new Intent(activity,InformDetailsActivity.class);
						intent.putExtra("extraNoticeId",
								taskBean.extra_notice_id + "");
						
						intent.putExtra("status", Integer.parseInt(taskBean.status));
														
						// Statuses -2, 2 and 3 pass type 1; these are the same group the adapter
						// colors red. Every other status passes type 2.
						if ("-2".equals(taskBean.status)
										|| "2".equals(taskBean.status)
										||"3".equals(taskBean.status)){
									intent.putExtra("type", 1);
								}else
						intent.putExtra("type", 2);
                        activity.startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),
								ZonjianInformDetailsActivity.class);
						intent.putExtra("informType", Integer.parseInt(taskBean.notice_type));
						intent.putExtra("notice_id", taskBean.extra_notice_id);
						startActivity(intent);
					}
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
		// Fetches again from page 1 each time the fragment resumes, replacing whatever rows were
		// shown.
		onRefresh();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries with the current pageIndex without resetting it.
		getDatas();
	}
	
	@Override
	public void onRefresh() {
		// Going back to page 1 and re-enabling load-more undoes the switch-off made when the last
		// page was previously reached.
		pageIndex=1;
		xListView.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before fetching, and the failure paths in getDatas decrement it
		// again.
		pageIndex++;
		getDatas();
	}
	private void getDatas(){
		// Only the first page shows the full-screen loading state; later pages use the list's own
		// load-more footer.
		if(pageIndex==1){
			loadStart();
		}
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		// The token and project group id are read from SpUtils on every request, so changes to
		// them take effect on the next fetch.
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("project_group_id",""+project_group_id);
		params.addQueryStringParameter("pageIndex",""+pageIndex);
		params.addQueryStringParameter("pageSize",""+pageSize);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBLTZTaskLists, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A first-page failure shows the no-network state. A later-page failure keeps the
				// rows already shown, steps pageIndex back and stops the footer.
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
					// The body must be a JSON object whose errcode parses to 200. Its msg field
					// holds the page as a JSON string, which Gson maps to CommissionTZBean.
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if(Integer.parseInt(errcode)==200){
						Gson gson=new Gson();
						CommissionTZBean commissionTZBean = gson.fromJson(msg, CommissionTZBean.class);
						totalPage = commissionTZBean.totalPage;

						// Page 1 swaps in a new list and adapter; if notices is empty or absent,
						// the no-data state is shown instead.
						if(pageIndex==1){
							if(commissionTZBean.notices!=null&&commissionTZBean.notices.size()>0){
								taskList=commissionTZBean.notices;
								adapter = new MyAdapter(context, taskList);
								xListView.setAdapter(adapter);
								loadSuccess();
								xListView.stopRefresh();
							}else{
								loadNoData();
							}
						}else{
							// Later pages append to the list the adapter already holds, so
							// notifyDataSetChanged is enough to show them.
							if(commissionTZBean.notices!=null){
								taskList.addAll(commissionTZBean.notices);
							}
							adapter.notifyDataSetChanged();
						}

						xListView.stopLoadMore();
						// With totalPage 3, loading page 3 makes pageIndex >= totalPage true and
						// load-more is turned off. A totalPage of 0 turns it off right after page
						// 1.
						if(pageIndex>=totalPage){
							xListView.setPullLoadFinish();
							xListView.setPullLoadEnable(false);
						}


					}else{
						// A non-200 errcode on page 1 shows the no-network state. On later pages,
						// the server's msg text is shown in a toast and pageIndex is stepped back.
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
					// A response that cannot be parsed as JSON is handled like a network failure,
					// but without a toast.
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
	 * Row adapter for notice tasks; it reuses row views through a ViewHolder stored as the view's
	 * tag.
	 */
	class MyAdapter extends BaseListAdapter<CommissionTZBean.TaskBean> {

		public MyAdapter(Context context, List<CommissionTZBean.TaskBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up only when a row is first inflated; recycled rows use the
			// cached holder.
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.item_commission_notice, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_important = (TextView) convertView.findViewById(R.id.tv_important);
				viewHolder.iv_important = (ImageView) convertView.findViewById(R.id.iv_important);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CommissionTZBean.TaskBean taskBean = list.get(position);
			viewHolder.tv_name.setText(""+ taskBean.title);

			if (!TextUtils.isEmpty(taskBean.project_name)) {
				viewHolder.tv_num.setText("单体："+ taskBean.project_name);
			} else {
				viewHolder.tv_num.setText("");
			}
			// Levels 1, 2 and 3 map to low, medium and high. Any other level clears the icon
			// and the text.
			if("1".equals(taskBean.level)){
				viewHolder.iv_important.setImageResource(R.drawable.green_yuan);
				viewHolder.tv_important.setText("重要性：低");
			}else if("2".equals(taskBean.level)){
				viewHolder.iv_important.setImageResource(R.drawable.yellow);
				viewHolder.tv_important.setText("重要性：中");
			}else if("3".equals(taskBean.level)){
				viewHolder.iv_important.setImageResource(R.drawable.redpoint);
				viewHolder.tv_important.setText("重要性：高");
			}else{
				viewHolder.iv_important.setImageDrawable(null);
				viewHolder.tv_important.setText("");
			}

			// Statuses -1 and 0 each get their own label and color, and -2, 2 and 3 share one. Any
			// other status gets empty text.
			String type = "";
			if("-1".equals(taskBean.status)){
				type = "待处理";
				viewHolder.tv_status.setTextColor(Color.parseColor("#8f8f8f"));
			}else if("0".equals(taskBean.status)){
				type = "待回复";
				viewHolder.tv_status.setTextColor(Color.parseColor("#50b272"));
			}else if("-2".equals(taskBean.status)||"2".equals(taskBean.status)||
					"3".equals(taskBean.status)){
				type = "待销项";
				viewHolder.tv_status.setTextColor(Color.parseColor("#c83b3b"));
			}
			viewHolder.tv_status.setText(type);
			// insert_time is formatted by TimeTools.parseTimeYMDHM; when it is empty, only the
			// label prefix is shown.
			if (!TextUtils.isEmpty(taskBean.insert_time)) {
				viewHolder.tv_time.setText("创建时间："
						+ TimeTools.parseTimeYMDHM(taskBean.insert_time));
			} else {
				viewHolder.tv_time.setText("创建时间：");
			}
			return convertView;
		}
		/**
		 * Caches a row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView iv_important;
			TextView tv_important,tv_name,tv_time,tv_status,tv_num;
		}
	}
}
