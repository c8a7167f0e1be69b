/*
 * Shows the list of process items for one room, fetched from the server each time the screen
 * resumes, with each row marked by its type and inspection status. fetchIntent fills the room and
 * technology ids from the Intent, and bindViews and bindListeners then use them. getDatas sends a
 * GET with the saved token and the room and technology ids. A response with errcode 200 is parsed
 * by Gson into techList, which both the adapter and the item click handler read by position. When
 * entered with type "to_gxys", a header shows the saved building, floor and room names, and
 * tapping it opens GxysCengActivity to switch location.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TechListDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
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

public class GXYSListActivity extends BaseActivity {

	private ListView listview;
	private String houseDeliveryRoomId;
	private String processId;
	private String technology_id;
	private String intoTtype;//接收Intent传来的值，判断从哪里跳转进来的
	private RelativeLayout rlCodeChange;
	private TextView tvCodeName;
	/**
	 * Replaced on every successful load; row rendering and item clicks both index into this list,
	 * so it must match the adapter currently set on the list view.
	 */
	private List<TechListDetailBean.MsgBean.ItemsBean> techList;
	/**
	 * When true, tapping a row does nothing; otherwise the row opens ProcessDetailsActivity.
	 */
	private boolean isjm;
	private String technology_name;//某个技术工艺的名称
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setViewTitleAndLoad(R.layout.activity_gxyslist);
		//接收Intent传来的值，判断从哪里跳转进来的
		fetchIntent();
		
		// Runs after fetchIntent because the title comes from the technology_name extra.
		setBaseTitle(technology_name);

		// Views must be found before bindListeners attaches handlers to listview and rlCodeChange.
		bindViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list after returning from the detail
		// or floor-switch screens.
		getDatas();

	}

	/**
	 * 接收Intent传来的值，判断从哪里跳转进来的
	 */
	private void fetchIntent() {
		houseDeliveryRoomId = getIntent().getStringExtra("house_delivery_room_id");
		processId = getIntent().getStringExtra("parent_id");
		technology_id = getIntent().getStringExtra("technology_id");	
		technology_name = getIntent().getStringExtra("technology_name");
		
		//intoType为to_gxys，就是进入工序验收
		intoTtype = getIntent().getStringExtra("type");
		// The field's current value is the default; on a fresh instance that is false, so a
		// missing extra leaves clicks enabled.
		isjm = getIntent().getBooleanExtra("isjm", isjm);

	}
	
	private void bindViews() {
		listview = (ListView) findViewById(R.id.lv_base_listview);
		
		//判断从哪里跳转进来的，是否切换楼栋楼层，进入查看详情
		rlCodeChange = (RelativeLayout) findViewById(R.id.rl_code_change);
		tvCodeName = (TextView)findViewById(R.id.tv_code_name);	
		// The header is built from three saved names joined by ">>", for example "A>>3>>301"; any
		// missing key contributes an empty string.
		if("to_gxys".equals(intoTtype)){
			rlCodeChange.setVisibility(View.VISIBLE);
			tvCodeName.setText(SpUtils.getInstance(this).getString("gxys_floor_name", "")+">>"
					+SpUtils.getInstance(this).getString("gxys_layer_name", "")+">>"
					+SpUtils.getInstance(this).getString("GXYS_ROOM_NAME", ""));
		}else{
			rlCodeChange.setVisibility(View.GONE);
		}
		
		
	}

	private void bindListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isjm) {
					Intent intent = new Intent(GXYSListActivity.this, ProcessDetailsActivity.class);
					intent.putExtra("house_delivery_room_id", houseDeliveryRoomId);
					// The tapped position selects the row's process_id, which the detail screen
					// receives along with the room id.
					intent.putExtra("process_id",techList.get(position).process_id);
					startActivity(intent);

				}
			}
		});
        
        // The activity itself handles the click, and onClick routes it by view id.
        rlCodeChange.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		//切换楼栋楼层
		case R.id.rl_code_change:					
			Intent yanshouIntent = new Intent(context, GxysCengActivity.class);
			// The floor picker receives pageType 3 to tell it which caller opened it.
			yanshouIntent.putExtra("pageType", 3);
			startActivity(yanshouIntent);
			break;
			
		}
	}

	private void getDatas() {
		loadStart();
		// The token is read from shared preferences with a null default and sent unchanged as the
		// Authorization header.
		String token = SpUtils.getInstance(this.getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("house_delivery_room_id", houseDeliveryRoomId);
		// The server's parent_id is filled from technology_id, not from the parent_id extra stored
		// in processId.
		params.addQueryStringParameter("parent_id", technology_id);
		Log.e("Second", "01" + params.getQueryStringParams());
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessRoomItems, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tag", "CodeSelect:" + responseInfo.result.toString());
				// This ends the loading state first; the branches below may then switch to the
				// no-data or no-network view.
				loadSuccess();
				String errcode;
				try {
					errcode = new JSONObject(responseInfo.result).getString("errcode");
					Log.e("TAG", "ProApplyList" + Integer.parseInt(errcode));
					Log.e("TAG", "GXYSList" + Integer.parseInt(errcode));
					// Only errcode 200 counts as success; any other code shows a toast and the
					// no-network view.
					if (Integer.parseInt(errcode) == 200) {
						String result = responseInfo.result;
						Log.i("Personal_message", result);
						Gson gson = new Gson();
						TechListDetailBean techListDetailBean = gson.fromJson(result, TechListDetailBean.class);
						// A new adapter is created on each load so the rows reflect the freshly
						// parsed list.
						techList = techListDetailBean.msg.items;
						// A null or empty item list shows the no-data view instead of setting an
						// adapter.
						if (EmptyUtils.isNotEmpty(techList)) {
							listview.setAdapter(new TechListDetailAdapter(GXYSListActivity.this, techList));
						} else {
							loadNoData();
						}
						Log.i("Mypage_result", result);
					} else {
						Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
						loadNonet();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON, or has no errcode, is treated like a network
					// failure.
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				// Transport errors such as a timeout or an HTTP failure also fall back to the
				// no-network view.
				loadNonet();
			}
		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		//重新加载
		getDatas();
	}

	/**
	 * Rows read from the activity's techList, which is the same list passed to this constructor.
	 */
	private class TechListDetailAdapter extends BaseListAdapter<TechListDetailBean.MsgBean.ItemsBean> {

		public TechListDetailAdapter(Context context, List<TechListDetailBean.MsgBean.ItemsBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view exists; otherwise the cached holder
			// skips repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GXYSListActivity.this, R.layout.item_techlist, null);
				holder.rl_tech_detail = (RelativeLayout) convertView.findViewById(R.id.rl_tech_detail);
				holder.tv_tech_type = (TextView) convertView.findViewById(R.id.tv_tech_type);
				holder.tv_tech_status = (TextView) convertView.findViewById(R.id.tv_tech_status);
				holder.tv_tech_name = (TextView) convertView.findViewById(R.id.tv_tech_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//关键,一般,形象
			if (techList.get(position).process_type==1) {
				holder.tv_tech_type.setText("【"+getString(R.string.guanjian) +"】");
				holder.tv_tech_type.setTextColor(getResources().getColor(R.color.bt_gray));
			} else if (techList.get(position).process_type ==2) {
				holder.tv_tech_type.setText("【"+getString(R.string.yiban)+"】");
				holder.tv_tech_type.setTextColor(getResources().getColor(R.color.destroy));
			} else if (techList.get(position).process_type == 3) {
				holder.tv_tech_type.setText("【"+getString(R.string.xingxiang)+"】");
				holder.tv_tech_type.setTextColor(getResources().getColor(R.color.completion_manage));
			}
			
			//待检查，已检查，不合格，已合格
			if (techList.get(position).status == 0) {		
				holder.tv_tech_status.setText(getString(R.string.wait_inspect));
				holder.tv_tech_status.setBackgroundResource(R.color.font_has_output_656565);			
			} else if (techList.get(position).status == 1) {
				holder.tv_tech_status.setText(getString(R.string.over_inspect));
				holder.tv_tech_status.setBackgroundResource(R.color.font_has_reply_26c648);
			} else if (techList.get(position).status == 2) {
				holder.tv_tech_status.setText(getString(R.string.pass_inspect));
				holder.tv_tech_status.setBackgroundResource(R.color.e3792c);
			} else if (techList.get(position).status == 3) {
				holder.tv_tech_status.setText(getString(R.string.success_inspect));
				holder.tv_tech_status.setBackgroundResource(R.color.font_has_sent_337bcd);
			}
			
			holder.tv_tech_name.setText(techList.get(position).name);
			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_tech_detail;
			TextView tv_tech_name;
			TextView tv_tech_status;
			TextView tv_tech_type;
		}
	}
}
