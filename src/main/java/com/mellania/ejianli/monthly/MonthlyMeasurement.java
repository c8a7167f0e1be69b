/*
 * Shows the current project's monthly measurements in a list and opens a detail page when an entry
 * is tapped. onCreate sets the title from the "project_name" extra, registers the activity with
 * ActivityCollector and calls getData. getData GETs the first page of 20 records using the project
 * id and token from SpUtils. A "200" errcode fills Data and the adapter; an empty list shows the
 * no-data state. Other codes, network failures and JSON errors show the no-network state, and
 * onReloadClick runs the same request again. The Data field links the loaded list to the item
 * click handler.
 */
package com.mellania.ejianli.monthly;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.MonthlyMeasurementAdapter;
import com.mellania.ejianli.bean.MonthMeasurements;
import com.mellania.ejianli.bean.MonthlyMeasureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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
 * 月计量界面
 */
public class MonthlyMeasurement  extends BaseActivity{

	private ListView listView1;
	private MonthlyMeasurementAdapter adapter;
	/**
	 * Must stay the same list given to the adapter, because item clicks index into it by list
	 * position.
	 */
	private List<MonthMeasurements> Data ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_monthly_measurement);
		listView1 = (ListView) findViewById(R.id.monthly_measurement_listView1);
		//获取 项目名称
		String projectName=getIntent().getStringExtra("project_name");
		setBaseTitle("月计量 "+projectName);
		setTitleLeftIcon(R.drawable.nine);
		ActivityCollector.addActivity(this);
		getData();
		//ItemClick Event
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// 获取measurement_id
				String measurement_id = Integer.toString(Data.get(arg2).getMeasurement_id());
				Intent intent = new Intent(MonthlyMeasurement.this,MonthlyMeasurementDetails.class)	;
				intent.putExtra("measurement_id",measurement_id);
				startActivity(intent);
			}
		});

	}
	//退出程序
	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		// Closes every activity registered with ActivityCollector, which is why onCreate adds this
		// one.
		ActivityCollector.finishAll();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload repeats the whole request from page one, replacing Data and the adapter if the
		// call succeeds.
		getData();
	}
	//获取数据
	private void getData()
	{
		// Enters the loading state; every callback path below leaves it through loadSuccess,
		// loadNoData or loadNonet.
		loadStart();
		String project_id = SpUtils.getInstance(getApplicationContext()).get("projectid", null);
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// Only the first page of 20 is requested; no later page is ever asked for.
		String pageIndex = Integer.toString(1);
		String pageSize = Integer.toString(20);
		// 开始异步运行上传、下载等耗时操作
		HttpUtils httpUtils = new HttpUtils();
		RequestParams mRes = new RequestParams();

		mRes.addHeader("Authorization", token);
		mRes.addQueryStringParameter("project_id",project_id);
		mRes.addQueryStringParameter("pageIndex",pageIndex);
		mRes.addQueryStringParameter("pageSize",pageSize);

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneMeasurements,mRes,
				new RequestCallBack<String>() {
					// 请求失败后调用的方法
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
						loadNonet();

					}

					// 请求成功后调用的方法
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The loading state ends before parsing. A JSONException afterwards prints
						// the trace and shows the reload state.
						loadSuccess();

						try {
							JSONObject mJsonObject = new JSONObject(arg0.result);
							// 请求结果码errcode
							String resultcode = mJsonObject.getString("errcode");

							// The value is discarded, but getString throws if "msg" is missing, so
							// such a response ends in the catch block and the no-network state.
							mJsonObject.getString("msg");

							String result = arg0.result;
							Log.i("Monthly_result", result  );

							//结果码为200表示成功，解析并显示列表
							if (resultcode.equals("200")) {

								Gson mGson = new Gson();
								// The body is parsed a second time, now by Gson into the bean
								// tree, because the list lives under msg.measurements.
								MonthlyMeasureInfo mMonthlyMeasureInfo= mGson.fromJson(result, MonthlyMeasureInfo.class);
								//获取月计量列表
								Data = mMonthlyMeasureInfo.getMsg().getMeasurements();
								// A null or empty list shows the no-data state and does not
								// replace an adapter set by an earlier load.
								if (Data!=null&&Data.size()>0) {
									adapter = new MonthlyMeasurementAdapter(context,Data);
									listView1.setAdapter(adapter);
								}else {
									loadNoData();
								}
							} else {

								// A non-200 errcode is shown to the user exactly like a network
								// failure, so both lead to the reload state.
								Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
								loadNonet();

							}

						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}

					}
				});
	}
}
