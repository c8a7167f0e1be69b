/*
 * Shows the whole list of joint checking records of type 2 for the saved project group, and opens
 * JointTaskDetailActivity for a tapped row. Data is fetched in onResume and again on
 * pull-to-refresh. Each fetch sends one GET with the saved token and, on success, puts in a new
 * adapter built from the parsed records. The parsed response is kept in info so the click handler
 * can find the record behind a row. There is no paging, so pull-to-load stays off.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DesignJointInfo;
import com.mellania.ejianli.ui.JointTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced for the constructor that takes a context. The empty constructor stays for
 * re-creation, which leaves context null until initView.
 */
@SuppressLint("ValidFragment")
public class DesignJointDependFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private Context context;
	private View view;
	private XListView xlv_base;
	
	/**
	 * The latest parsed response, replaced on each successful fetch. Row clicks read its checkings
	 * list, whose order matches the adapter's rows.
	 */
	private DesignJointInfo info;
	
	public DesignJointDependFragment() {
	}

	public DesignJointDependFragment(Context context) {
		this.context = context;
	}

	@Override
	public View initView() {
		if (context == null) {
			context = getActivity();
		}
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		xlv_base = (XListView) view.findViewById(R.id.xlv_base);
		bindListeners();
		return view;
	}

	private void bindListeners() {
		xlv_base.setPullLoadEnable(false);
		xlv_base.setPullRefreshEnable(true);
		xlv_base.setPullLoadFinish();
		xlv_base.setXListViewListener(this);
		xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context,JointTaskDetailActivity.class);
				// Position minus one gives the list index, so position 1 opens the first record.
				// Type 2 matches the last path segment of the list request.
				intent.putExtra("jh_id", info.checkings.get(arg2-1).jh_id);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetching here means the list is loaded again each time the fragment resumes, for example
	 * after coming back from the detail screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		String token = SpUtils.getInstance(getActivity()).get("token", null);
		String project_group_id = SpUtils.getInstance(getActivity()).get(
				"project_group_id", null);
		// Group id and type are sent as URL path segments, not as query parameters.
		String url = ConstantUtils.getDesignJhLists + "/"+project_group_id+"/2";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						xlv_base.stopRefresh();
						Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT)
								.show();
						Log.i("Design_fail_1111111", "连接不成功");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							xlv_base.stopRefresh();
							// Only errcode 200 counts as success. The records are the JSON text
							// held in msg, which is parsed a second time.
							if (Integer.parseInt(errcode) == 200) {
								String result = arg0.result;
								info = JsonUtils.ToGson(msg, DesignJointInfo.class);
								// A null result, a missing array or zero records all show the
								// no-data state. Otherwise a new adapter replaces the old one.
								if (info!=null&&info.checkings!=null&&info.checkings.size()>0) {
									DesignJointAdapter adapter = new DesignJointAdapter(context,info.checkings);
									xlv_base.setAdapter(adapter);
								}else {
									loadNoData();
								}
							} else {
								// A non-200 errcode only shows a toast and keeps whatever list was
								// shown before.
								Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
								
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks errcode or msg. The
							// spinner is stopped so the list can be pulled again.
							e.printStackTrace();
							xlv_base.stopRefresh();
							Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Refresh just fetches again. Nothing is cleared first, because a successful response
		// replaces both info and the adapter.
		getData();
	}

	@Override
	public void onLoadMore() {

	}
	
	/**
	 * Shows the given records as they are, without copying them. getCount treats a null list as
	 * empty.
	 */
	static class DesignJointAdapter extends BaseAdapter {
	    private LayoutInflater mInflate;
	    private List<DesignJointInfo.JointInfo> data;
	    private android.content.Context context;

	    public DesignJointAdapter(android.content.Context context,
	                               List<DesignJointInfo.JointInfo> data) {
	        mInflate = LayoutInflater.from(context);
	        this.context = context;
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
	        // Each row keeps its TextViews in a ViewHolder tag, so findViewById runs only when the
	        // row is first inflated.
	        if (convertView == null) {// 加快Listview缓存
	            viewHolder = new ViewHolder();
	            convertView = mInflate.inflate(R.layout.design_joint_listview_item, null);
	            viewHolder.tv_joint_person = (TextView) convertView.findViewById(R.id.tv_joint_person);
	            viewHolder.tv_joint_profess = (TextView) convertView.findViewById(R.id.tv_joint_profess);
	            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }

	        viewHolder.tv_joint_person.setText("创建人:"+ data.get(position).create_user_name);
	        viewHolder.tv_joint_profess.setText("专业:" + data.get(position).speciaty_desc);
	        viewHolder.tv_name.setText(data.get(position).jh_name);
	        // 时间戳以秒为单位
	        long time = data.get(position).finish_time;
	        // For example, 3600 is scaled to 3,600,000 ms, one hour after the epoch, and is
	        // printed as year, month and day in the default time zone.
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
         	long times = Long.valueOf(time);
         	String times_lv = formatter.format(new Date(times * 1000l));
	        viewHolder.tv_time.setText("创建时间:" + times_lv);
	        return convertView;
	    }

		static class ViewHolder {
			public TextView tv_joint_person;
			public TextView tv_joint_profess;
			public TextView tv_name;
			public TextView tv_time;
	    }
	}
	
}
