/*
 * Lists events of one type for a project group or project, loaded from the server into a ListView.
 * initView builds the loading-state view, reads the arguments, wires the views and item click,
 * then starts getDatas. The request callback parses the reply with Gson and either fills the list
 * or switches to the no-data or no-network state. Tapping an event stores its id and opens the
 * details screen, and refresh and the reload button rerun the same request.
 */
package com.mellania.ejianli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.InProjectBigEAdapter;
import com.mellania.ejianli.bean.BigEventInfo;
import com.mellania.ejianli.ui.InProjectBigEventsDetails;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重大事件
 */
public class BigEventFragment extends BaseFragment {
	private View view;
	private ListView lv;
	private String type;


	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_listview, 0, R.id.rl_content);
		// fetchIntent must run before getDatas, because the query uses type and the two ids read
		// there. bindViews must run before bindListeners, which needs lv.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		
		getDatas();
		return view;
	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		// Arguments must be set before the fragment is shown. A missing isCanEdit key reads as
		// false, replacing the field's default of true.
		type = bundle.getString("type");
		project_group_id = bundle.getString("project_group_id");
		project_id = bundle.getString("project_id");
		isCanEdit = bundle.getBoolean("isCanEdit");
	}

	private void bindViews() {
		lv = (ListView) view.findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {

	}

	private void bindListeners() {

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 重大事件id
				String event_id=list.get(arg2).event_id;
				// The event id reaches the details screen through SpUtils under "event_id", not as
				// an intent extra; only isCanEdit and type go in the intent.
				SpUtils.getInstance(context).save("event_id", event_id);
				
				Intent intent  = new Intent(context,InProjectBigEventsDetails.class);
				intent.putExtra("isCanEdit", isCanEdit);
				intent.putExtra("type",type);
				startActivity(intent);
			
				
			}
		});

	}

	/**
	 * Set from the last parsed response's msg.events; null until a request succeeds.
	 */
	private List<BigEventInfo.BigDetails.BigEvent_nts> list;
	private String project_group_id;
	private String project_id;
	private boolean isCanEdit=true;
	/**
	 * 链接网络，获取数据
	 */
	private void getDatas() {

		loadStart();
		// 获取token
		String token = SpUtils.getInstance(context).get("token", null);
		String start_time = "0";
		String end_time = "0";
		String code_attr_id = "0";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		
		// A null or empty id leaves its parameter out, so refreshing with empty ids drops that
		// filter. code_attr_id, start_time and end_time are always sent as "0".
		if (!TextUtils.isEmpty(project_group_id)) {
			params.addQueryStringParameter("project_group_id", project_group_id);
		
		}
		
		if (!TextUtils.isEmpty(project_id)) {
			params.addQueryStringParameter("project_id",project_id);
			
		}
		
		params.addQueryStringParameter("code_attr_id", code_attr_id);
		params.addQueryStringParameter("start_time", start_time);
		params.addQueryStringParameter("end_time", end_time);
		params.addQueryStringParameter("type", type);
		// With a cache expiry of 0, xUtils does not answer this GET from a cached response, so
		// reloads fetch fresh data.
		httpUtils.configCurrentHttpCacheExpiry(0);
		
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectBigEvents, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
						loadNonet();
				
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("Succed", "网络连接成功");
						// The success state is shown before parsing; a JSONException below
						// falls back to the no-network state.
						loadSuccess();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							// Only errcode 200 counts as success. Any other code shows the
							// server's msg text in a toast and switches to the no-network state.
							if (Integer.parseInt(str) == 200) {
								String result = arg0.result;
								Log.i("Big_event_msg", result);

								// 获取Json

								Gson gson = new Gson();
								BigEventInfo info = gson.fromJson(result,
										BigEventInfo.class);
								list = info.msg.events;

								
								
								// A missing or empty events array shows the no-data state instead
								// of an empty list.
								if (list!=null && list.size()>0) {
									BaseAdapter adapter = new InProjectBigEAdapter(
											context, list);
									lv.setAdapter(adapter);
									
								}else {
									loadNoData();
								}

							} else {
								ToastUtils.shortgmsg(context, msg);
								loadNonet();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}

					}
				});

	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
		
	}
	
	//刷新指定项目组和项目的数据
	public void refresh(String project_group_id,String project_id) {
		// Only the two ids change; type and isCanEdit keep the values read from the arguments.
		this.project_group_id=project_group_id;
		this.project_id=project_id;
		getDatas();
		
		
	}
	
	



}
