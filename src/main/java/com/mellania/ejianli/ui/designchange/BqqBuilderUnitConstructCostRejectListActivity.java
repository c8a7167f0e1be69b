/*
 * Lists the rejected cost applications of one task. getDatas GETs them by appending bqq_task_id to
 * the endpoint path, parses the response's msg text into BqqRejectDeclareResult, and binds its
 * applys list to the ListView. Each row shows the application date, amount and rejection reason.
 * Tapping a row opens the declare screen in declared mode with that record and the ids received
 * from the launching Intent, and onReloadClick repeats the load.
 */
package com.mellania.ejianli.ui.designchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.BqqRejectDeclareResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BqqBuilderUnitConstructCostRejectListActivity extends BaseActivity {
	private ListView lv;
	private List<BqqRejectDeclareResult.Declare> list;
	/**
	 * Only bqq_task_id is used for the request. The other three values are forwarded unchanged to
	 * the declare screen.
	 */
	private String bqq_task_id;
	private String applicant_unit_id;
	private String bqq_task_name;
	private String bqq_main_task_id;

	/**
	 * fetchIntent and bindViews must run before getDatas, because the request needs bqq_task_id
	 * and the callback sets an adapter on lv.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		applicant_unit_id = intent.getStringExtra("applicant_unit_id");
		bqq_task_name = intent.getStringExtra("bqq_task_name");
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
	}

	private void initDatas() {
		setBaseTitle("费用申请驳回列表");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record comes from the list set by the last successful load. Putting it whole
				// into the Intent requires Declare to be Serializable or Parcelable for putExtra
				// to accept it.
				BqqRejectDeclareResult.Declare rejectDeclare = list.get(position);

				Intent intent = new Intent(context, BqqBuilderUnitConstructCostDeclareActivity.class);
				intent.putExtra("isDeclared", true);
				// The task id forwarded here comes from the tapped record, not from this screen's
				// bqq_task_id field.
				intent.putExtra("bqq_task_id", rejectDeclare.bqq_task_id);
				intent.putExtra("rejectDeclare", rejectDeclare);
				intent.putExtra("applicant_unit_id", applicant_unit_id);
				intent.putExtra("bqq_task_name", bqq_task_name);
				intent.putExtra("bqq_main_task_id", bqq_main_task_id);
				// Started without a request code, so nothing here reloads the list when the
				// declare screen returns.
				startActivity(intent);

			}
		});

	}

	private void getDatas() {
		String token = SpUtils.getInstance(this).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The id is a path segment rather than a query parameter. With bqq_task_id "12" the URL is
		// getBqqRejectedApplys followed by "/12".
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBqqRejectedApplys + "/" + bqq_task_id, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							// On errcode 200 the msg text is parsed for the list. Any other code
							// shows the no-network state and toasts msg.
							if (Integer.parseInt(errcode) == 200) {

								String result = responseInfo.result;
								loadSuccess();
								BqqRejectDeclareResult bqqResult = JsonUtils
										.ToGson(msg, BqqRejectDeclareResult.class);
								list = bqqResult.applys;
								// A null or empty applys list shows the no-data state instead of
								// an adapter.
								if (list != null && list.size() > 0) {
									MyAdapter adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
								} else {
									loadNoData();
								}
							} else {
								loadNonet();
								Toast.makeText(context, msg, 2000).show();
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

	/**
	 * Builds one row per rejected application and reuses row views through the ViewHolder kept as
	 * the view tag.
	 */
	class MyAdapter extends BaseListAdapter<BqqRejectDeclareResult.Declare> {

		public MyAdapter(Context context, List<BqqRejectDeclareResult.Declare> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bqq_reject_declare, null);
				viewHolder = new ViewHolder();
				viewHolder.ll_reject_record = (LinearLayout) convertView.findViewById(R.id.ll_reject_record);
				viewHolder.tv_declare_time = (TextView) convertView.findViewById(R.id.tv_declare_time);
				viewHolder.tv_declare_cost = (TextView) convertView.findViewById(R.id.tv_declare_cost);
				viewHolder.et_reject_reason = (EditText) convertView.findViewById(R.id.et_reject_reason);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BqqRejectDeclareResult.Declare declare = list.get(position);
			viewHolder.tv_declare_time.setText(TimeTools.parseTimeYmd(declare.apply_time));
			// The amount is followed by the yuan sign, so apply_money 1500 shows as "1500 元".
			viewHolder.tv_declare_cost.setText(declare.apply_money + " 元");
			// The server's result text is shown after a fixed rejection-reason label.
			viewHolder.et_reject_reason.setText("驳回原因:" + declare.result);

			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_reject_record;
			private TextView tv_declare_time, tv_declare_cost;
			private EditText et_reject_reason;

		}
	}
}
