/*
 * Shows a paged list of acceptance tasks fetched with an HTTP GET through xUtils HttpUtils. The
 * query combines the token, project id and check type stored in SpUtils with the specialty and
 * condition from the launching Intent. pageIndex, totalPage and currentFlag are shared between
 * getData, its callbacks and onLoadMore, so scrolling repeats the last kind of query for the next
 * page. The search and node-select screens send results back through onActivityResult, which
 * resets to page 1 and reloads with flag 2 or 1. Tapping a row opens TaskResultDetails for that
 * task's id.
 */
package com.mellania.ejianli.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.EngineeringStateCheckListAdapter;
import com.mellania.ejianli.bean.EnginCheckListInfo;
import com.mellania.ejianli.bean.EnginCheckListInfoAccepTasks;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineeringStateCheckList extends com.mellania.ejianli.base.project.BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private XListView xlv;
	/**
	 * Null until the first page loads, then replaced on page 1 and appended to on later pages; the
	 * adapter is built over this same list.
	 */
	private List<EnginCheckListInfoAccepTasks> data;
	private Context context=this;
	private RelativeLayout layout1;
	private ImageView back_image;
	private EngineeringStateCheckListAdapter adapter;
	private RelativeLayout iv_search;
	private String specialty;
	private String condition;
	/**
	 * One-based page number, incremented by onLoadMore before the request and decremented again
	 * when that request fails.
	 */
	private int pageIndex=1;
	private int pageSize=20;
	/**
	 * Taken from each successful response; once pageIndex reaches it, load-more is switched off.
	 */
	private int totalPage=0;
	/**
	 * Remembers the flag of the last getData call so that onLoadMore pages through the same query.
	 */
	private int currentFlag=0;
	private TextView tv_engineer_state;
	private RelativeLayout rl_select_node;
	private  String code_name;
	/**
	 * Set from the node-select result and sent only when flag is 1.
	 */
	private  String code_tree_id;
	/**
	 * startTime, endTime, edtName and taskName come from the search result and are sent only when
	 * flag is 2.
	 */
	private String startTime;
	private String endTime;
	private String edtName;
	private String taskName;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineering_state_check_list);
		//获取控件
		xlv=(XListView) findViewById(R.id.engin_state_cl_listView1);
		// onRefresh is empty, so requests come only from the initial load, load-more and returned
		// results.
		xlv.setPullRefreshEnable(false);// 关闭下拉刷新
		xlv.setPullLoadEnable(true);// 设置可以加载更多
		xlv.setXListViewListener(this);
		layout1 = (RelativeLayout)findViewById(R.id.engin_state_cl_layout1);
		back_image=(ImageView) findViewById(R.id.engin_state_cl_ImageView1);
		iv_search=(RelativeLayout) findViewById(R.id.iv_search);
		tv_engineer_state= (TextView) findViewById(R.id.tv_engineer_state);
		rl_select_node = (RelativeLayout) findViewById(R.id.rl_select_node);
		
		// Must run before getData(0), because the query sends specialty and condition.
		fetchIntent();
		
		getData(0);
		iv_search.setOnClickListener(this);
		layout1.setOnClickListener(this);
		back_image.setOnClickListener(this);
		
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i =  new Intent(EngineeringStateCheckList.this, TaskResultDetails.class);
				// The row index is position minus one, so tapping position 1 opens data.get(0);
				// the int task id is passed as a String extra.
				i.putExtra("project_task_id", Integer.toString(data.get(position-1).getProject_task_id()));
				startActivity(i);
				
			}
		});
	}
	private void fetchIntent() {
		Intent intent = getIntent();
		specialty = intent.getStringExtra("specialty");
		Log.i("EnGGGGG_fasasdasdsad",specialty);
		
		condition = intent.getStringExtra("condition");
		
	}
	/**
	 * 
	 * @param flag  标识要加载的内容 0 加载全部，1 搜索特定 code_tree_id 的内容，2 根据筛选条件加载数据
	 */
	public void getData(final int flag) {
		currentFlag = flag;
		// Each stored value is read back as null when it is absent; the token is sent as the
		// Authorization header unchanged.
		String token = SpUtils.getInstance(context).get("token", null);
		String project_id = SpUtils.getInstance(context).get("projectid", null);
		String code_attr_id = Integer.toString(1);
		
		String type = SpUtils.getInstance(context).get("new_check_type", null);
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_id", project_id);
		params.addQueryStringParameter("code_attr_id", code_attr_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("specialty", specialty);
		params.addQueryStringParameter("condition", condition);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
	
		if (flag==1){//flag == 1 表示搜索特定树结构节点的内容
			params.addQueryStringParameter("code_tree_id", code_tree_id);
		}
		
		if (flag==2){//flag == 2 表示筛选市要加载的内容
			// Each filter is added only when non-empty; for example, if only startTime is set,
			// start_time is the only extra parameter.
			if(!TextUtils.isEmpty(startTime)){
				params.addQueryStringParameter("start_time", startTime);
			}
			if(!TextUtils.isEmpty(endTime)){
				params.addQueryStringParameter("end_time", endTime);
			}
			if(!TextUtils.isEmpty(edtName)){
				params.addQueryStringParameter("user_name", edtName);
			}
			if(!TextUtils.isEmpty(taskName)){
				params.addQueryStringParameter("key", taskName);
			}
		}
		
		// project_or_group is always sent, while project_group_id is added only when
		// project_or_group equals "1".
		String project_or_group=SpUtils.getInstance(getApplicationContext()).getString("all_village", null);
	 	params.addQueryStringParameter("project_or_group", project_or_group);
	 	String project_group_id=SpUtils.getInstance(getApplicationContext()).getString("project_group_id", null);
		if("1".equals(project_or_group)){
			params.addQueryStringParameter("project_group_id", project_group_id);
		}
		
		List<NameValuePair> list = params.getQueryStringParams();
		for (NameValuePair nameValuePair : list) {
			UtilLog.e("tag", nameValuePair.getName()+"--"+nameValuePair.getValue());
		}
		
		
		// All UI updates for this request happen inside these callbacks, after the response
		// arrives.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAcceptanceTasks,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("check_result", "未连接成功");
				// On page 1 only a network toast is shown; on a later page the increment from
				// onLoadMore is undone, so if page 3 fails, pageIndex returns to 2 and the next
				// scroll asks for page 3 again.
				if (pageIndex == 1) {
					Toast.makeText(context, "请检查网络是否连接，然后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					pageIndex--;
					Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT)
							.show();
					xlv.stopLoadMore();
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String check_result = responseInfo.result;
				Log.i("check_result",check_result);
				try {
					// The body is read twice: once as a JSONObject for errcode and msg, where
					// errcode is compared as the string "200", and once through Gson into
					// EnginCheckListInfo for the task list.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String mzg = json.getString("msg");
					Log.e("TAG", responseInfo.result);
					if (errcode.equals("200")) {
						Log.i("ENGIN_SUCCEDLL", "连接成功");
						String result = responseInfo.result;
						Log.i("KOLOLOLO_SE",result);
						Gson gson=new Gson();
						EnginCheckListInfo info = gson.fromJson(result, EnginCheckListInfo.class);
						totalPage=info.getMsg().getTotalPage();
						
						// Page 1 replaces the list and builds a new adapter; the node-select
						// listener is attached only after a non-empty first page.
						if (pageIndex == 1){
							data = info.getMsg().getAcceptanceTasks();
							xlv.setPullLoadEnable(true);
							if (data!=null&&data.size()>0) {
								adapter = new EngineeringStateCheckListAdapter(context,
										data);
								xlv.setAdapter(adapter);
								rl_select_node.setOnClickListener(EngineeringStateCheckList.this);
								
							} else {
								Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
							}
							
							
						} else {
							Log.i("PageIndex_value", "加载更多www");
							// Later pages are appended to the list the adapter already holds, so
							// notifying the adapter is enough.
							data.addAll(info.getMsg().getAcceptanceTasks());
							Log.i("PageIndex_value", "加载更多kkk");
							adapter.notifyDataSetChanged();
							
						}
						xlv.stopLoadMore();
						// With totalPage 3, loading page 3 makes 3 >= 3 and load-more is disabled;
						// with totalPage 0 this happens after page 1.
						if (pageIndex >= totalPage) {
							Log.i("PageIndex_value", "加载更多zzz");
							xlv.setPullLoadFinish();
							Log.i("PageIndex_value", "加载更多aaaaaa");
							xlv.setPullLoadEnable(false);//全部加载完毕
							Log.i("PageIndex_value", "加载更多bbbbbbb");
						}
					} else {
						// A non-200 reply on page 1 shows nothing; on a later page it rolls back
						// pageIndex and shows the server's msg.
						if (pageIndex != 1) {
							pageIndex--;
							Toast.makeText(context, mzg, Toast.LENGTH_SHORT).show();
							xlv.stopLoadMore();
						}
					}
				} catch (JSONException e) {
					// A parse error is only printed; no toast is shown.
					e.printStackTrace();
				}

			}
		});
		
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Advances the page first, so getData sends the next page number.
		pageIndex++;
		getData(currentFlag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.engin_state_cl_ImageView1:// 返回主页面
			ActivityCollector.finishAll();
			break;
		case R.id.engin_state_cl_layout1: // 返回上一级页面
			finish();
			break;
		case R.id.iv_search://搜索按钮
			Intent intent = new Intent(this,EngineerSearchActivity.class);
			// Search and node select both use request code 1; onActivityResult tells them apart by
			// result code 2 for a node and 3 for filters.
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_select_node:
			Intent i = new Intent(this,EngineerNodeSelectActivity.class);
			// Node selection receives the same specialty and condition that this list was opened
			// with.
			i.putExtra("specialty", specialty);
			i.putExtra("condition", condition);
			startActivityForResult(i, 1);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1) {
			if (resultCode==2) {
				// With flag 1 the filter fields are not sent, even if set earlier.
				code_tree_id = data.getStringExtra("code_tree_id");
				code_name = data.getStringExtra("code_name");
				tv_engineer_state.setText(code_name);
				pageIndex = 1;
				// Clearing and nulling the list makes the next page-1 response build a fresh
				// adapter.
				if (this.data!=null) {
					this.data.clear();
					this.data=null;
					adapter.notifyDataSetChanged();
				}
				getData(1);
			}else if (resultCode==3) {
				startTime = data.getStringExtra("startTime");
				endTime = data.getStringExtra("endTime");
				edtName = data.getStringExtra("edtName");
				taskName = data.getStringExtra("taskName");
				pageIndex = 1;
				if (this.data!=null) {
					this.data.clear();
					this.data=null;
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
				getData(2);
			}
		}
	}
}
