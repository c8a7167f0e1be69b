/*
 * Shows a paged, pull-to-refresh list of design change tasks for the project group saved in
 * SpUtils, and opens DesignChangeTaskDetailActivity for a tapped row. initData, onRefresh and
 * onReloadClick all end in getData. getData works out the page number from how many rows
 * changeList already holds, sends a GET with the saved token, and appends the parsed changes.
 * changeList is shared by the network callback, the adapter and the click handler, so it has to be
 * cleared before asking again for page 1.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DesignChangeTaskInfo;
import com.mellania.ejianli.ui.DesignChangeTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced because one constructor takes arguments. The no-argument constructor stays for
 * the framework to re-create the fragment, and in that case context is null until initView.
 */
@SuppressLint("ValidFragment")
public class DesignChangeTaskFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private Context context;
	private View view;
	private XListView xlv_base;
	private DesignChangeTaskAdapter designChangeTaskAdapter;

	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Rows loaded so far, in page order. Its size gives the next page number, and its indexes line
	 * up with adapter rows.
	 */
	private List<DesignChangeTaskInfo.ChangeInfo> changeList = new ArrayList<DesignChangeTaskInfo.ChangeInfo>();

	public DesignChangeTaskFragment() {
	}

	public DesignChangeTaskFragment(Context context) {
		this.context = context;
	}

	@Override
	public View initView() {
		// Falls back to the host activity when the no-argument constructor was used.
		if (context == null) {
			context = getActivity();
		}
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		xlv_base = (XListView) view.findViewById(R.id.xlv_base);
		bindListeners();
		return view;
	}

	private void bindListeners() {
		xlv_base.setPullLoadEnable(true);
		xlv_base.setPullRefreshEnable(true);
		// Pull-to-load starts enabled and is switched off in getData once a page comes back short
		// or empty.
		xlv_base.setPullLoadFinish();
		xlv_base.setXListViewListener(this);
		xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,DesignChangeTaskDetailActivity.class);
				// The clicked position is one ahead of the list index, so position 1 opens the
				// first loaded change.
				intent.putExtra("bqq_main_task_id", changeList.get(arg2-1).bqq_main_task_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		getData();
	}

	private void getData() {
		String token = SpUtils.getInstance(getActivity()).get("token", null);
		String project_group_id = SpUtils.getInstance(getActivity()).get(
				"project_group_id", null);
		// Counts 20 rows per page: 0 rows gives page 1, 40 gives page 3, and 25 gives page 2 by
		// integer division. Clearing changeList therefore restarts at page 1.
		pageIndex = changeList.size() / 20 + 1;
		String url = ConstantUtils.getDesignBqqChanges;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Shows the no-network state and stops the spinner so the list can be
						// pulled again.
						loadNonet();
						xlv_base.stopRefresh();
						Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							xlv_base.stopRefresh();
							// Only errcode 200 counts as success. The payload is the JSON text
							// inside the msg field, which is parsed a second time into
							// DesignChangeTaskInfo.
							if (Integer.parseInt(errcode) == 200) {
								String result = arg0.result;
								DesignChangeTaskInfo info = JsonUtils.ToGson(msg, DesignChangeTaskInfo.class);
								if (info!=null&&info.changes!=null) {
									// An empty first page means there is nothing to show, while an
									// empty later page means the previous page was the last one.
									if (info.changes.size() == 0) {
										if (pageIndex == 1) {
											loadNoData();
										} else {
											xlv_base.setPullLoadEnable(false);
											xlv_base.setPullLoadFinish();
										}
									} else {
										// Page 1 builds the adapter over changeList itself, so
										// later pages only append to that same list and notify the
										// adapter.
										if (pageIndex == 1) {
											changeList.addAll(info.changes);
											designChangeTaskAdapter = new DesignChangeTaskAdapter(
													context, changeList);
											xlv_base.setAdapter(designChangeTaskAdapter);
										} else {
											changeList.addAll(info.changes);
											designChangeTaskAdapter.notifyDataSetChanged();
										}
										// A page shorter than 20 rows is taken as the last one;
										// for example, 13 rows stops further loading.
										if (info.changes.size() < 20) {
											xlv_base.setPullLoadEnable(false);
											xlv_base.setPullLoadFinish();
										}
									}
								}else{
									loadNoData();
									ToastUtils.shortgmsg(context, "无数据");
								}
							} else {
								loadNoData();
								Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks errcode or msg. Only the
							// spinner is stopped, and the state view is left as it was.
							e.printStackTrace();
							xlv_base.stopRefresh();
							Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Cleared first so that getData asks for page 1 and rebuilds the adapter.
		changeList.clear();
		getData();
	}
	
	@Override
	public void onRefresh() {
		// The adapter is told at once so the view does not keep showing rows that were just
		// removed from changeList.
		changeList.clear();
		if (designChangeTaskAdapter != null) {
			designChangeTaskAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {

	}
	
	static class DesignChangeTaskAdapter extends BaseAdapter {
	    private LayoutInflater mInflate;
	    private List<DesignChangeTaskInfo.ChangeInfo> data;
	    private android.content.Context context;

	    public DesignChangeTaskAdapter(android.content.Context context,
	                               List<DesignChangeTaskInfo.ChangeInfo> data) {
	        mInflate = LayoutInflater.from(context);
	        this.data = data;
	    }

	    /**
	     * 获取总记录数
	     */
	    @Override
	    public int getCount() {
	        return (data != null) ? data.size() : 0;
	    }

	    @Override
	    public Object getItem(int position) {
	        return data.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder = null;
	        // A new row inflates the layout and caches its four TextViews in a ViewHolder tag. A
	        // recycled row reads them back from that tag.
	        if (convertView == null) {// 加快Listview缓存
	            viewHolder = new ViewHolder();
	            convertView = mInflate.inflate(R.layout.design_new_change_listview_item, null);
	            viewHolder.tv_change_person = (TextView) convertView.findViewById(R.id.tv_change_person);
	            viewHolder.tv_house = (TextView) convertView.findViewById(R.id.tv_house);
	            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }

	        if (data.get(position).sponsor_name!=null) {
	        	viewHolder.tv_change_person.setText("创建人:"+ data.get(position).sponsor_name);
			}else {
				viewHolder.tv_change_person.setText("创建人:");
			}
	        viewHolder.tv_house.setText(data.get(position).project_names);
	        viewHolder.tv_name.setText(data.get(position).name);
	        // 时间戳以秒为单位
	        if (data.get(position).sponsor_time!=null&&Long.parseLong(data.get(position).sponsor_time)!=0) {
				// Only reached for a non-null, non-zero value. The seconds are scaled by 1000 for
				// Date's milliseconds: 86400 becomes 86,400,000 ms, one day after the epoch,
				// printed as year, month and day in the default time zone.
				long time = Long.parseLong(data.get(position).sponsor_time);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
	         	long times = Long.valueOf(time);
	         	String times_lv = formatter.format(new Date(times * 1000l));
	         	viewHolder.tv_time.setText("完成时间:" + times_lv);
			}else {
				viewHolder.tv_time.setText("完成时间:");
			}
	        return convertView;
	    }

	    static class ViewHolder {
	        public  TextView tv_change_person;
	        public  TextView tv_house;
	        public  TextView tv_name;
	        public  TextView tv_time;
	    }
	}
	
}
