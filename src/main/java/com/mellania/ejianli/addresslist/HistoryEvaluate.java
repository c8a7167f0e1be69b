/*
 * Loads the evaluation history of the user whose id arrives in the otheruserid intent extra and
 * shows it in a list. onCreate sets up the layout, injects the annotated ListView and binds the
 * back button that finishes the activity. It then calls initData, which sends the authorized GET
 * request. A 200 errcode hands the whole response body to HistoryEvaluateAdapter; other codes show
 * the no-data state. Network failures show the no-network state, from which onReloadClick runs
 * initData again.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.adapter.HistoryEvaluateAdapter;
import com.mellania.ejianli.bean.HistoryEvaluateInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEvaluate extends BaseActivity {
	@ViewInject(R.id.lv_history_evaluate)
	private ListView lv_history_evaluate;
	private HistoryEvaluateInfo historyEvaluateInfo;
	private HistoryEvaluateAdapter historyEvaluateAdapter;
	private LinearLayout ll_base_left;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_history_evaluate,0,R.id.ll_history_evaluate);
		// Fills the fields marked with @ViewInject, here lv_history_evaluate; it has to run after
		// the layout is set so the view can be found.
		ViewUtils.inject(this, this);
		bindViews();
		bindListener();
		initData();
	}
	private void bindListener() {

		ll_base_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindViews() {
		ll_base_left = (LinearLayout) findViewById(R.id.ll_base_left);
	}

	private void initData() {
		String otheruserid = getIntent().getStringExtra("otheruserid");
		String url = ConstantUtils.getHistoryEvaluate;
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("user_id",otheruserid);
		// Only the first page is requested, so at most 20 evaluations are shown; no later page is
		// loaded.
		params.addQueryStringParameter("pageIndex","1");
		params.addQueryStringParameter("pageSize","20");

		Log.i("historyevaluate",otheruserid+"--"+url+"--");


		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("historyevaluate", e.toString());
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("historyevaluate", responseInfo.result.toString());
				loadSuccess();

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					json.getString("msg");
					if (errcode.equals("200")){
						// The full body, not just msg, is mapped onto HistoryEvaluateInfo, and the
						// adapter receives it whole.
						historyEvaluateInfo = JsonUtils.ToGson(responseInfo.result,HistoryEvaluateInfo.class);
						historyEvaluateAdapter = new HistoryEvaluateAdapter(HistoryEvaluate.this,historyEvaluateInfo);
						lv_history_evaluate.setAdapter(historyEvaluateAdapter);
					}else{
						loadNoData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Sends the same request again, starting over from loadStart.
		initData();
	}
}
