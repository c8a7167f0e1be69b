/*
 * Shows a paged list of notices fetched from the getHouseDeliveryNotices endpoint with filters
 * passed in by the intent, and opens InformDetailsActivity for a tapped row. onCreate reads the
 * token from SpUtils and the filters from the intent, sets the title, wires the list listeners and
 * requests the first page. getData derives the page number from how many notices are already held.
 * onRefresh and onReloadClick therefore clear notices first to get page 1 again, while onLoadMore
 * just calls getData for the next page. Each response is appended to notices, the one list the
 * adapter reads.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetHouseDeliveryNotices;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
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
 * 整改通知列表
 *
 */
public class RectificationNoticeListActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private XListView xlv_rectification;
	private int pageIndex;
	/**
	 * getData's page arithmetic and the end-of-list test both use a literal 20 that matches this
	 * value.
	 */
	private int pageSize = 20;
	private String project_group_id;
	private String project_id;
	private String startTime;
	private String endTime;
	private String token;
	private RectificationAdapter rectificationAdapter;
	private String project_name;
	private List<GetHouseDeliveryNotices.Notice> notices = new ArrayList<GetHouseDeliveryNotices.Notice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setViewTitleAndLoad(R.layout.activity_rectification_notice_list);

		xlv_rectification = (XListView) findViewById(R.id.xlv_rectification);
		fetchIntent();
		bindListener();
		initData();
		getData();
	}
	
	private void initData() {
		// project_name arrives only when a single project was chosen; otherwise a fixed fallback
		// title is used.
		if(project_name!=null){
			setBaseTitle("通知    "+project_name);
		}else{
			setBaseTitle("通知    前期任务");
		}
	}

	private void bindListener() {
		xlv_rectification.setXListViewListener(this);
		xlv_rectification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context,InformDetailsActivity.class);
				// The click position runs one ahead of the index into notices, so position 1 opens
				// the first notice.
				intent.putExtra("extraNoticeId", notices.get(position-1).extra_notice_id);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// The page number comes from the list length: 0 notices gives page 1, 20 gives page 2, and
		// 40 gives page 3.
		pageIndex = notices.size()/20+1;
		String url = ConstantUtils.getHouseDeliveryNotices;
		RequestParams params = new RequestParams();
		// The saved token goes in the Authorization header; project_id, startTime and endTime are
		// added only when the intent supplied them.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if(project_id!=null){
			params.addQueryStringParameter("project_id", project_id);
		}
		if(startTime!=null){
			params.addQueryStringParameter("startTime", startTime);
		}
		if(endTime!=null){
			params.addQueryStringParameter("endTime", endTime);
		}
		params.addQueryStringParameter("pageIndex", pageIndex+"");
		params.addQueryStringParameter("pageSize", pageSize+"");
		HttpUtils httpUtils = new HttpUtils();
		// A progress dialog is shown for each request and dismissed in both callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在请求数据...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				xlv_rectification.stopLoadMore();
				xlv_rectification.stopRefresh();
				// A failed first page calls loadNonet; a failed later page only shows a toast and
				// keeps the rows already loaded.
				if(pageIndex==1){
					loadNonet();
				}else{
					ToastUtils.shortgmsg(context, "请求失败");
				}
				Log.i("getHouseDeliveryNoticesF", msg.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getHouseDeliveryNoticesF", responseInfo.result.toString());
				dialog.dismiss();
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The body carries an errcode and a msg string; on errcode "200" the msg
					// string is itself parsed as JSON into GetHouseDeliveryNotices.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if(errcode.equals("200")){
						GetHouseDeliveryNotices getHouseDeliveryNotices = JsonUtils.ToGson(msg, GetHouseDeliveryNotices.class);
						if(getHouseDeliveryNotices.notices!=null&&getHouseDeliveryNotices.notices.size()>=0){
							// On page 1 an empty list calls loadNoData and a non-empty one creates
							// the adapter; later pages append and notify the adapter made on page
							// 1.
							if(pageIndex==1){
								//空数据
								if(getHouseDeliveryNotices.notices.size()==0){
									loadNoData();
								}else{
									notices.addAll(getHouseDeliveryNotices.notices);
									rectificationAdapter = new RectificationAdapter();
									xlv_rectification.setAdapter(rectificationAdapter);
								}
							}else{
								notices.addAll(getHouseDeliveryNotices.notices);
								rectificationAdapter.notifyDataSetChanged();
							}
							//上拉加载
							if(getHouseDeliveryNotices.notices.size()<20){
								xlv_rectification.setPullLoadFinish();
							}
						}else{
							if(pageIndex==1){
								loadNonet();
							}else{
								ToastUtils.shortgmsg(context, "没有数据");
							}
						}
					}else{
						if(pageIndex==1){
							loadNonet();
						}else{
							ToastUtils.shortgmsg(context, "没有数据");
						}
					}
				
						// Only reached after the response parses as JSON. A JSONException stops
						// the indicators in its catch below.
						xlv_rectification.stopLoadMore();
						xlv_rectification.stopRefresh();
					
					
				} catch (JSONException e) {
					// Parse errors follow the same split as request failures: page 1 calls
					// loadNonet, later pages show a toast.
					e.printStackTrace();
					xlv_rectification.stopLoadMore();
					xlv_rectification.stopRefresh();
					if(pageIndex==1){
						loadNonet();
					}else{
						ToastUtils.shortgmsg(context, "没有数据");
					}
				}
				
			}
		});
		
	}
	private void fetchIntent() {
		token = SpUtils.getInstance(context).getString("token", null);
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		project_id = intent.getStringExtra("project_id");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		project_name = intent.getStringExtra("project_name");
	}
	
	@Override
	public void onRefresh() {
		// Clearing before getData drops the page number back to 1, and notifying first keeps the
		// list from showing rows that are gone.
		notices.clear();
		if(rectificationAdapter!=null){
			rectificationAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// onReloadClick also clears notices so the new request starts again at page 1.
		notices.clear();
		getData();
	}
	
	/**
	 * Reads notices directly, so once notified it reflects whatever getData has appended.
	 */
	private class RectificationAdapter extends BaseAdapter{
		
		
		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_rectification_notice_house, null);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//低 中 高
			if(notices.get(position).level.equals("1")){
				holder.tv_level.setText("低");
			}else if(notices.get(position).level.equals("2")){
				holder.tv_level.setText("中");
			}else if(notices.get(position).level.equals("3")){
				holder.tv_level.setText("高");
			}else{
				holder.tv_level.setText("");
			}
			
			holder.tv_name.setText(notices.get(position).title);
			if(notices.get(position).insert_time!=null){
				// The formatted insert time is cut to its first 11 characters; a null time shows
				// an empty label.
				holder.tv_time.setText(TimeTools.parseTimeBar(notices.get(position).insert_time).substring(0, 11));
			}else{
				holder.tv_time.setText("");
			}
			// Status codes "0", "1" and "2" map to received, closed and replied labels; any other
			// code shows nothing.
			if(notices.get(position).status.equals("0")){
				holder.tv_status.setText("已接收");
			}else if(notices.get(position).status.equals("1")){
				holder.tv_status.setText("已销项");
			}else if(notices.get(position).status.equals("2")){
				holder.tv_status.setText("已回复");
			}else{
				holder.tv_status.setText("");
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the four row TextViews, stored on the row view's tag so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		 public TextView tv_level;
		 public TextView tv_name;
		 public TextView tv_time;
		 public TextView tv_status;
	}

}
