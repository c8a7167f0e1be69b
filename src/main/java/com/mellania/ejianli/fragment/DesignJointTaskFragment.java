/*
 * Shows a pull-to-refresh list of design joint tasks for the project group saved in SpUtils.
 * getData runs when the activity is created and again on each pull refresh. It sends a GET with
 * the saved token as the Authorization header, reads the errcode/msg envelope, decodes msg into
 * DesignJointInfo, and binds its checkings to the nested DesignJointAdapter. The decoded response
 * is kept in info so the item click handler can turn a tapped row into a jh_id for
 * JointTaskDetailActivity. context comes from the one-argument constructor, or from the hosting
 * activity before the first request, because toasts and intents need it.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * Lint's ValidFragment check is suppressed because one constructor takes a Context.
 */
@SuppressLint("ValidFragment")
public class DesignJointTaskFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private View view;
	private XListView xlv_base;
	/**
	 * Replaced by each decoded 200 response; the click handler indexes its checkings, which is the
	 * same list the current adapter shows.
	 */
	private DesignJointInfo info;
	/**
	 * Set by the one-argument constructor, otherwise filled from getActivity() in
	 * onActivityCreated.
	 */
	private Context context;

	/**
	 * Leaves context null; onActivityCreated fills it before anything uses it.
	 */
	public DesignJointTaskFragment() {
	}

	public DesignJointTaskFragment(Context context) {
		this.context = context;
	}

	@Override
	public View initView() {
		// The view returned by createViewLoad must contain xlv_base, because the list is looked up
		// in it.
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		xlv_base = (XListView) view.findViewById(R.id.xlv_base);
		bindListeners();
		return view;
	}

	private void bindListeners() {

		// Only pull-to-refresh is enabled; load-more is off and marked finished, so the empty
		// onLoadMore is never needed. Pulls reach onRefresh through the listener set below.
		xlv_base.setPullLoadEnable(false);
		xlv_base.setPullRefreshEnable(true);
		xlv_base.setPullLoadFinish();
		xlv_base.setXListViewListener(this);

		xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				Intent intent = new Intent(context,
						JointTaskDetailActivity.class);
				// Example: tapping the first data row gives position 1, which maps to checkings
				// index 0.
				intent.putExtra("jh_id", info.checkings.get(position - 1).jh_id);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Null when the no-argument constructor was used.
		if (context == null) {
			context = getActivity();
		}
		// The first load runs here, after context is set, because the callbacks toast with it.
		getData();
	}

	private void getData() {
		// Both values default to null when absent; the token is sent as the raw Authorization
		// header value.
		String token = SpUtils.getInstance(getActivity()).get("token", null);
		String project_group_id = SpUtils.getInstance(getActivity()).get(
				"project_group_id", null);

		// Example: group id 12 gives getDesignJhLists + "/12/1"; a missing id is concatenated as
		// the text null.
		String url = ConstantUtils.getDesignJhLists + "/" + project_group_id
				+ "/1";
	
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
	
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Ends the refresh header even when the request fails.
						xlv_base.stopRefresh();
						Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();
						Log.e("getDesignJhLists", "连接不成功" + msg.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							// The envelope needs string keys errcode and msg; a missing key throws
							// JSONException, handled below. msg itself holds JSON for
							// DesignJointInfo.
							jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							Log.e("TAG1",""+responseInfo.result);
							
							// Stopped before the errcode check so each parsed outcome ends the
							// refresh.
							xlv_base.stopRefresh();
							// errcode is compared as a number, so "200" matches.
							if (Integer.parseInt(errcode) == 200) {
								info = JsonUtils.ToGson(msg,
										DesignJointInfo.class);
								if (info != null && info.checkings != null
										&& info.checkings.size() > 0) {
									// A new adapter is built on each successful load, replacing
									// the previous one.
									DesignJointAdapter adapter = new DesignJointAdapter(
											context, info.checkings);
									xlv_base.setAdapter(adapter);
								} else {
									loadNoData();
								}
							} else {
								// Non-200 replies only toast; the list keeps whatever adapter it
								// already had.
								Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Also stops the refresh on a parse error so the header does not stay
							// open.
							xlv_base.stopRefresh();
							Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	@Override
	public void onRefresh() {
		// A refresh repeats the full request and rebuilds the adapter.
		getData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Static nested class, so it keeps its own context and list rather than reading fragment
	 * fields.
	 */
	static class DesignJointAdapter extends BaseAdapter {
		private List<DesignJointInfo.JointInfo> data;
		private Context context;
		private LayoutInflater mInflate;

		public DesignJointAdapter(Context context, List<DesignJointInfo.JointInfo> data) {
			mInflate = LayoutInflater.from(context);
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused; a new row caches its four text views in a ViewHolder tag, and a
			// recycled row reads them back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflate.inflate(
						R.layout.design_joint_listview_item, null);
				viewHolder.tv_joint_person = (TextView) convertView
						.findViewById(R.id.tv_joint_person);
				viewHolder.tv_joint_profess = (TextView) convertView
						.findViewById(R.id.tv_joint_profess);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_joint_person
					.setText("创建人:" + data.get(position).create_user_name);
			viewHolder.tv_joint_profess.setText("专业:"
					+ data.get(position).speciaty_desc);
			viewHolder.tv_name.setText(data.get(position).jh_name);
			// finish_time is in seconds. Example: 86400 becomes 86,400,000 ms, one day after the
			// epoch, formatted as year/month/day in the device's default time zone.
			long time = data.get(position).finish_time;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			long time1 = Long.valueOf(time);
			// finish_time is in seconds
			String time2 = formatter.format(new Date(time1 * 1000));
			viewHolder.tv_time.setText("完成时间:" + time2);

			return convertView;
		}

		/**
		 * Holds the four text views of one row so recycled rows skip findViewById.
		 */
		static class ViewHolder {

			public TextView tv_joint_person;
			public TextView tv_joint_profess;
			public TextView tv_name;
			public TextView tv_time;
		}

	}

}
