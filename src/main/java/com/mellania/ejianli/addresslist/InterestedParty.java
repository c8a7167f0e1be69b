/*
 * Shows the units tied to one project group, whose id comes from the projectid intent extra.
 * Unlike the other list screens, it extends Activity directly, so it sets its own layout, injects
 * its annotated views with xUtils, sets the title and hides the back icon itself. initData appends
 * the id to the units endpoint and sends an authorized GET. On errcode 200 it feeds msg.units from
 * the parsed body to InterestedPartyAdapter; other codes, failures and parse errors only log or
 * print and leave the list empty.
 */
package com.mellania.ejianli.addresslist;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.InterestedPartyAdapter;
import com.mellania.ejianli.bean.InterestedPartyInfo;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestedParty extends Activity {
	@ViewInject(R.id.lv_interested_party)
	private ListView lv_interested_party;
	@ViewInject(R.id.iv_back_main)
	private ImageView iv_back_main;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private InterestedPartyInfo interestedPartyInfo;
	private List<InterestedPartyInfo.MsgEntity.UnitsEntity> units;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_interested_party);
		// This has to follow setContentView: it fills the three @ViewInject fields from that
		// layout, and tv_title and iv_back_main are used right after.
		ViewUtils.inject(this, this);
		tv_title.setText("相关方");
		iv_back_main.setVisibility(View.INVISIBLE);

		initData();
	}

	private void initData() {
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String project_group_id = getIntent().getStringExtra("projectid");
		// The id is a path segment; for example, projectid 7 gives the base URL followed by /7.
		String url = ConstantUtils.getUnitsOfProjectGroup + "/" + project_group_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("InterestedPartyInfo", e.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("InterestedPartyInfo", responseInfo.result.toString());


				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					json.getString("msg");

					if (errcode.equals("200")){
						interestedPartyInfo = JsonUtils.ToGson(responseInfo.result,InterestedPartyInfo.class);

						// The units come from the msg object of the full parsed response and are
						// passed to the adapter as a list.
						units = interestedPartyInfo.getMsg().getUnits();
						InterestedPartyAdapter interestedPartyAdapter = new InterestedPartyAdapter(InterestedParty.this,units);
						lv_interested_party.setAdapter(interestedPartyAdapter);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});


	}
}
