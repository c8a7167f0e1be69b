/*
 * Shows a paged, pull-to-refresh list of safety acceptance records requested with process_schedule
 * "2" and status "2", and opens ReviewACCActivity for a tapped record. netData sends a GET for the
 * current pageIndex through a NetUtill stored on the host activity. Its callback replaces or
 * extends sccListsBeen, builds or refreshes the adapter, and updates pull-up loading. Refresh, the
 * no-data label and UpData reset paging to page 1 before calling netData, while load-more only
 * advances pageIndex. The host must be an AcceptanceListFragActivity, since onCreate casts to it
 * and every request reports progress through it.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.AcceptanceListFragActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.ReviewACCActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.AccListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改待审核（安全验收）
 * status注意,wait采用状态2
 */
public class RectifyWaitFragment extends Fragment
{

	private View view;
	private TextView tv_load_no_data;
	private XListView xlv;

	/**
	 * curPage and totalPage come from each response and only drive isShowMore; pageIndex is the
	 * value actually sent.
	 */
	private int curPage = 1;//分页
	private int totalPage = 1;
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set true by load-more before netData, which then increments pageIndex; the success callback
	 * recomputes it from whether the list already holds rows.
	 */
	private boolean loadMore = false;
	private AcceptanceListFragActivity activity;
	private RectificationAdapter adapter;
	List<AccListEntity.MsgBean.SafetyAccListsBean> sccListsBeen = new ArrayList<>();

	/**
	 * Sent as process_schedule; status is sent as a query parameter and also passed to the
	 * adapter.
	 */
	private  String	check_process  ="2";
	private  String status = "2" ;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A host of any other activity type makes this cast throw ClassCastException.
		activity = (AcceptanceListFragActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The inflated view is kept in a field, so a recreated view returns the same instance and
		// the first load runs only once.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragmentment_rectification, container, false);
			bindView(view);
			netData();
		}
		return view;
	}

	private void netData()
	{
		tv_load_no_data.setVisibility(View.GONE);
		// A fresh load clears the adapter so the success callback creates a new one and calls
		// setAdapter; load-more keeps it and only notifies it.
		if (loadMore)
			pageIndex++;
		else
			adapter = null;

		activity.loadStart();
		// The callback object is stored in the activity's netHttpIP, so each call replaces the
		// request object held there.
		activity.netHttpIP = new NetUtill(new MyCallBack<AccListEntity>()
		{

			@Override
			public void onMySucess(AccListEntity sccListEntity)
			{
				activity.loadSuccess();
				xlv.stopRefresh();
				if (sccListEntity.getMsg().getTotalRecorder()==0){
					tv_load_no_data.setVisibility(View.VISIBLE);
				}
				// After a reset the list is a new empty ArrayList, so this is false and the
				// response list replaces it; with rows already present, the new page is appended.
				loadMore = sccListsBeen != null && sccListsBeen.size() > 0 ? true : false;
				//设置数据
				if (loadMore)
					sccListsBeen.addAll(sccListEntity.getMsg().getSafetyAccLists());
				else
					sccListsBeen = sccListEntity.getMsg().getSafetyAccLists();

				curPage = sccListEntity.getMsg().getCurPage();
				totalPage = sccListEntity.getMsg().getTotalPage();
				if (adapter == null)
				{
					adapter = new RectificationAdapter(activity, sccListsBeen,status);
					xlv.setAdapter(adapter);
				} else
				{
					adapter.notifyDataSetChanged();
				}
				isShowMore();  //展示和隐藏底部加载更多

			}

			/**
			 * 数据异常返回
			 */
			@Override
			public void onMyFail(HttpException e, String msg)
			{
				activity.loadSuccess();
				xlv.stopRefresh();
				xlv.stopLoadMore();
				// Undoes the increment from netData so a retry asks for the same page: pageIndex 2
				// becomes 3 for the request and returns to 2 on failure.
				if (loadMore)
					pageIndex--;
				ToastUtils.shortgmsg(activity, "请求异常：" + msg);
			}
		});

		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(activity).get("token", null);
		String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);

		params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("process_schedule", check_process);
		params.addQueryStringParameter("status", status);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		activity.netHttpIP.request(params, ConstantUtils.getSafetyAccLists, HttpRequest.HttpMethod.GET);
	}


	private void bindView(View view)
	{
		tv_load_no_data = (TextView) view.findViewById(R.id.tv_load_no_data);
		tv_load_no_data.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pageIndex = 1;
				loadMore = false;
				sccListsBeen = new ArrayList<>();
				netData();
			}
		});
		xlv = (XListView) view.findViewById(R.id.xlv);
		xlv.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				pageIndex = 1;
				loadMore = false;
				sccListsBeen = new ArrayList<>();
				netData();
			}

			@Override
			public void onLoadMore()
			{
				loadMore = true;
				netData();
			}
		});

		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Position 0 is the XListView header and the row after the last record is its
				// footer, so records sit at position-1; tapping position 1 opens record 0.
				if (position == 0)
				{
					xlv.stopRefresh();
					return;
				} else if (position == sccListsBeen.size() + 1)
				{
					loadMore = true;
					netData();
				} else
				{
					//整改待审核前往页面
					Intent intent = new Intent(activity, ReviewACCActivity.class);
					String safety_common_check_id = sccListsBeen.get(position-1).getSafety_acceptance_id()+"";

					intent.putExtra("safety_common_check_id", safety_common_check_id);
					startActivity(intent);
				}
			}
		});
	}

	private void isShowMore()
	{
		if (sccListsBeen.size() > 10)
			xlv.setPullLoadEnable(false);
		else
			xlv.setPullLoadEnable(true);

		// This second check sets the final state: with curPage 3 and totalPage 3 pull-up loading
		// is turned off, otherwise it is on.
		if (curPage == totalPage)
			xlv.setPullLoadEnable(false);
		else
			xlv.setPullLoadEnable(true);
	}

	/**
	 * 刷新数据
	 */
	public void UpData()
	{
		// activity is only assigned in onCreate, so a call before that does nothing.
		if (activity != null){

			pageIndex = 1;
			loadMore = false;
			sccListsBeen = new ArrayList<>();
			netData();
		}
	}

}
