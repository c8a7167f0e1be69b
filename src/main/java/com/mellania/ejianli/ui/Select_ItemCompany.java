/*
 * Shows the supervision units returned by the server and, when a text view is tapped, posts an
 * internal bidding invitation built from the launching intent's extras. onCreate sends a GET with
 * an empty name filter and fills listView1 through Select_ItemCompanyAdapter from the parsed
 * reply. The tap handler reads a unit id from shared preferences and shows a progress dialog. It
 * then copies the project fields from the intent into a multipart POST that carries three image
 * files. Whatever the reply, the screen closes afterwards.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.Select_ItemCompanyAdapter;
import com.mellania.ejianli.bean.SelectSupervisionComInfo;
import com.mellania.ejianli.bean.SelectSupervisionComInfoUnits;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Select_ItemCompany extends Activity {
	
	private ListView listView1;
	/**
	 * Set only when the GET reply arrives, and null until then.
	 */
	private List<SelectSupervisionComInfoUnits> mData;
	/**
	 * Kept as an Activity reference for the adapter, the progress dialog and the failure toast
	 * inside the callbacks.
	 */
	private Context context = this;
	private SelectSupervisionComInfo info;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_item_company);
		TextView textVeiw = (TextView) findViewById(R.id.select_item_company_textView2);
		
		listView1 = (ListView) findViewById(R.id.select_item_company_listView1);
		
		String token = SpUtils.getInstance(getApplication()).get("token",null);
		String name = "";

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		// The query always carries name, here with an empty value.
		params.addQueryStringParameter("name", name);
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.getSupervisionUnits,
				params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("Select_klkljjj", "连接不成功");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("Select_dfdg", "连接成功");
				String result = responseInfo.result;
				Log.i("Select_khnh", result);
				Gson gson = new Gson();
				// The body goes straight into SelectSupervisionComInfo with no errcode check, and
				// the rows come from msg.supervisionUnits.
				info = gson.fromJson(result, SelectSupervisionComInfo.class);
				mData = info.getMsg().getSupervisionUnits();
				Select_ItemCompanyAdapter adapter = new Select_ItemCompanyAdapter(context, mData);
				listView1.setAdapter(adapter);
			}
		});		
		textVeiw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The unit id comes from preferences under select_project_company_id, not from a
				// row in this list, so the last value stored under that key is sent; an unset key
				// gives null.
				String id = SpUtils.getInstance(
						getApplicationContext()).getString("select_project_company_id",null);
				final String supervisionUnit_id = id;
				final Dialog dialog = Util.createProgressDialog(
						Select_ItemCompany.this.context, "...");
				Util.showDialog(dialog, Select_ItemCompany.this.context);
				
				// Every project field comes from the intent that opened this screen; any missing
				// extra is null.
				Intent intent = Select_ItemCompany.this.getIntent();
				final String project_name = intent
						.getStringExtra("project_name");
				Log.i("Select_projectname", project_name);
				final String area = intent.getStringExtra("area");
				Log.i("Select_area", area + "");
				final String unit_id = intent.getStringExtra("unit_id");
				Log.i("Select_unitid", unit_id + "");
				final String t_district_id = intent.getStringExtra("t_district_id");
				Log.i("Select_t_district_id", t_district_id + "");
				final String end_time = intent.getStringExtra("end_time");
				Log.i("Select_endtime", end_time + "");
				String street = intent.getStringExtra("street");
				Log.i("Select_street", street);
				String project_plan = intent.getStringExtra("project_plan");
				Log.i("Select_project_plan", project_plan);
				final String start_time = intent.getStringExtra("start_time");
				Log.i("Select_start_time", start_time+"");
				
				final String level = intent.getStringExtra("level");
				Log.i("Select_level", level+"");
				final String tj_num = intent.getStringExtra("tj_num");
				Log.i("Select_tj_num", tj_num+"");
				final String sn_num = intent.getStringExtra("sn_num");
				Log.i("Select_sn_num", sn_num+"");
				final String jd_num = intent.getStringExtra("jd_num");
				Log.i("Select_jd_num", jd_num+"");
				final String aq_num = intent.getStringExtra("aq_num");
				Log.i("Select_aq_num", aq_num+"");
				final String jl_num = intent.getStringExtra("jl_num");
				Log.i("Select_jl_num", jl_num+"");
				final String zly_num = intent.getStringExtra("zly_num");
				Log.i("Select_zly_num", zly_num+"");
				final String other_num = intent.getStringExtra("other_num");
				Log.i("Select_other_num", other_num+"");
				
				final String project_start_dt = intent.getStringExtra("project_start_dt");
				Log.i("Select_project_start_dt", project_start_dt+"");
				
				final String project_end_dt = intent.getStringExtra("project_end_dt");
				Log.i("Select_project_end_dt", project_end_dt+"");
				
				final String budget = intent.getStringExtra("budget");
				Log.i("Select_budget", budget+"");
				

				String project_image = 	intent.getStringExtra("project_image");
				Log.i("Select_picturePath1", project_image);
				String project_image1 =	intent.getStringExtra("project_image1");
				Log.i("Select_picturePath2", project_image1);
				String project_image2 =	intent.getStringExtra("project_image2");
				Log.i("Select_picturePath3", project_image2);
				
				final String total_price = intent.getStringExtra("total_price");
				final String unit_price = intent.getStringExtra("unit_price");

				HttpUtils httpUtils = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				String token = SpUtils.getInstance(Select_ItemCompany.this.getApplicationContext()).get("token", null);
				requestParams.addHeader("Authorization", token);
				requestParams.addBodyParameter("project_name", project_name);
				// Appending "" turns each value into text, so a missing extra is sent as the word
				// null; for example, with no area extra the form carries area=null.
				requestParams.addBodyParameter("area", area + "");
				requestParams.addBodyParameter("unit_id", unit_id + "");
				requestParams.addBodyParameter("t_district_id",t_district_id + "");
				requestParams.addBodyParameter("end_time", end_time + "");
				requestParams.addBodyParameter("street", street);
				requestParams.addBodyParameter("project_plan", project_plan);
				requestParams.addBodyParameter("start_time", start_time + "");
				// new File throws NullPointerException on a null path, so the launching intent
				// must supply project_image, project_image1 and project_image2 before the tap.
				requestParams.addBodyParameter("project_image", new File(project_image));
				requestParams.addBodyParameter("project_image1", new File(project_image1));
				requestParams.addBodyParameter("project_image2", new File(project_image2));
				requestParams.addBodyParameter("level", level+ "");
				requestParams.addBodyParameter("tj_num", tj_num+ "");
				requestParams.addBodyParameter("sn_num", sn_num+ "");
				requestParams.addBodyParameter("jd_num", jd_num+ "");
				requestParams.addBodyParameter("aq_num", aq_num+ "");
				requestParams.addBodyParameter("jl_num", jl_num+ "");
				requestParams.addBodyParameter("zly_num", zly_num+ "");
				requestParams.addBodyParameter("other_num", other_num+ "");
				requestParams.addBodyParameter("project_start_dt", project_start_dt + "");
				requestParams.addBodyParameter("project_end_dt", project_end_dt + "");
				requestParams.addBodyParameter("supervisionUnit_id", supervisionUnit_id + "");
				requestParams.addBodyParameter("budget", budget + "");
				// total_price, unit_price, street and project_plan are passed as they are, without
				// the "" conversion used for most other fields.
				requestParams.addBodyParameter("total_price", total_price);
				requestParams.addBodyParameter("unit_price", unit_price);
				httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addInvitation,
						requestParams, new RequestCallBack<String>() {
							
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								dialog.dismiss();
								Select_ItemCompany.this.finish();
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									String str = jsonObject.getString("errcode");
									String mzg = jsonObject.getString("msg");
									Log.e("TAG", "str+++" + str);
									// An errcode of "200" means the invitation was published; any
									// other code shows the server's msg text.
									if (str.equals("200")) {
									Toast.makeText(getApplicationContext(),"对内发布竞标成功", Toast.LENGTH_SHORT)
												.show();
									} else {
									ToastUtils.shortgmsg(getApplicationContext(),mzg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),"获取数据失败", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.i("Select_kkkkkfail", "对内发布竞标不成功");
							Toast.makeText(context,"获取数据失败", Toast.LENGTH_SHORT)
										.show();
								dialog.dismiss();
								Select_ItemCompany.this.finish();
							}
						});
				// The screen closes from the callbacks, once the progress dialog has been dismissed.
				
			}
		});
		
	}

}
