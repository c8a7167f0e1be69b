/*
 * Lets the user pick a unit of type 8 under the company id kept in shared preferences, and returns
 * the choice to the caller. onCreate shows a progress dialog and sends one authorized GET. On
 * errcode "200" it maps the whole body to UnitsCompanyInfo and lists the unit names. Tapping a row
 * sets RESULT_OK with unit_name and unit_id, then finishes.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnitsCompanyInfo;
import com.mellania.ejianli.bean.UnitsCompanyInfoUnits;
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

public class Select_SupervisionCompany extends Activity {
	
	private TextView textView1;
	private ListView listView1;
	
	private Context context = this;
	private List<UnitsCompanyInfoUnits> mData;
	private ProgressDialog progressDialog;
	private TextView textView2;
	private int RESULT_CODE = 101;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_supervision_company);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据...");
		progressDialog.show();
		listView1 = (ListView) findViewById(R.id.select_supervision_com_listView1);
		textView2 = (TextView) findViewById(R.id.select_supervision_com_text2);
		// Hidden before loading, and nothing in this class shows it again.
		textView2.setVisibility(View.GONE);
		String token = SpUtils.getInstance(getApplication()).get("token",null);
	    String type = Integer.toString(8);
		String id = SpUtils.getInstance(getApplicationContext()).getString("project_company_id", null);
	    
	    HttpUtils httpUtils = new HttpUtils();
	    RequestParams params = new RequestParams();
	    params.addHeader("Authorization",token);
	    params.addQueryStringParameter("type", type);
	    params.addQueryStringParameter("parent_unit_id", id);
	    
	    
	    // The type and parent id go both into the query and into the path; for example, an id of
	    // 42 gives getUnitsByType + "/8/42".
	    String url = ConstantUtils.getUnitsByType+"/"+type+"/"+id;
	    httpUtils.send(HttpRequest.HttpMethod.GET,
	    		url,
	    		params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("Selwklekl", "没有连接成功");
				progressDialog.dismiss();
				Toast.makeText(context, "加载数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("Skoskdso", "连接成功了");
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("msg");
					// Any other errcode is silent: the dialog is gone, no adapter is set, and no
					// message is shown.
					if (errcode.equals("200")) {
						 String result = responseInfo.result;
						 Gson gson = new Gson();
						 
						 Log.i("Dgfg_kllsk", result);
						 // Gson parses the raw body a second time; the JSONObject above served
						 // only the errcode check.
						 UnitsCompanyInfo info = gson.fromJson(result, UnitsCompanyInfo.class);
						 mData = info.getMsg().getUnits();
						 MyAdapter adapter = new MyAdapter(context, mData);
						 listView1.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "加载数据失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}
	
	class MyAdapter extends BaseListAdapter<UnitsCompanyInfoUnits> {

		public MyAdapter(Context context, List<UnitsCompanyInfoUnits> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row gets its ViewHolder back from the tag, so only the first inflation
			// looks up the TextView.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final UnitsCompanyInfoUnits unit = list.get(position);
			holder.tv.setText(unit.getName());
			
			// The listener is replaced on every bind, so a recycled row returns the unit now at
			// this position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					intent.putExtra("unit_name", unit.getName());
					intent.putExtra("unit_id", unit.getUnit_id());
					Select_SupervisionCompany.this.setResult(RESULT_OK, intent);
					Select_SupervisionCompany.this.finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

}
