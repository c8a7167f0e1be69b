/*
 * Lists the units of the current project group, fetched from the server, and returns the one the
 * user picks to the caller. getData sends a GET to ConstantUtils.getProjects plus "/" and the
 * stored "project_group_id", with the stored token as the Authorization header. The reply's "msg"
 * string is parsed into MeasureProjectResult. When isExistProject is set, a header row for the
 * project itself sits at position 0 and returns the group id with isProject true. Unit rows return
 * the unit name and project_id with isProject false. bindViews runs before bindListeners and
 * initDatas because both use lv, and the header is added before getData sets any adapter.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.bean.MeasureProjectResult.Unit;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择楼层/工区
 */
public class BaseSelectFloorActivity extends BaseActivity {
	private ListView lv;
	/**
	 * Units that back the adapter; null until a fetch succeeds.
	 */
	private List<Unit> list;

	/**
	 * When true, the project header row occupies position 0 and shifts every unit's list position
	 * by one.
	 */
	private boolean isExistProject = false;
	/**
	 * With no header row, only pageType 0 returns a tapped unit; the intent value overrides the
	 * default of 0 if present.
	 */
	private int pageType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		isExistProject = intent.getBooleanExtra("isExistProject", false);
		pageType = intent.getIntExtra("pageType", pageType);
	}

	private void initDatas() {
		setBaseTitle("选择楼");
		if (isExistProject) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.base_item_iv_and_tv, null);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_base_iv_and_tv);
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_base_iv_and_tv);
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			// The header icon is forced to 30dp square, the same size the adapter gives each unit
			// row icon.
			params.width = Util.dip2px(context, 30.0F);
			params.height = Util.dip2px(context, 30.0F);
			iv.setLayoutParams(params);
			iv.setBackgroundResource(R.drawable.lou_xm);
			tv.setText(SpUtils.getInstance(context).getString(
					"proname", ""));
			// Header row shows the stored project name, "proname".
			lv.addHeaderView(view);
		}
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isExistProject) {
					// Position 0 is the header; unit rows map to list index position-1, e.g.
					// position 3 returns list.get(2).
					if(position==0){
						Intent intent = new Intent();
						intent.putExtra("id", SpUtils.getInstance(context)
								.getString("project_group_id", ""));
						intent.putExtra("name", 
								SpUtils.getInstance(context).getString("proname", ""));
						intent.putExtra("isProject", true);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Unit unit = list.get(position-1);
						Intent intent = new Intent();
						intent.putExtra("name", unit.name);
						intent.putExtra("id", unit.project_id);
						intent.putExtra("isProject", false);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					Unit unit = list.get(position);
					// For any other pageType, tapping a unit does nothing.
					if (pageType == 0) {
						Intent intent = new Intent();
						intent.putExtra("name", unit.name);
						intent.putExtra("id", unit.project_id);
						intent.putExtra("isProject", false);
						setResult(RESULT_OK, intent);
						finish();
					} 
				}
			}
		});
	}

	private void getData() {
		/**访问网络***/
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		// The stored token is sent as the Authorization header.
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// With no stored group id, the default "" makes the URL end with "/".
		String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
		httpUtils.send(HttpRequest.HttpMethod.GET, 
				ConstantUtils.getProjects+"/"+projectId, 
				params, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows the no-network state, from which onReloadClick
						// retries the fetch.
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// loadSuccess is called before parsing, so a parse failure below switches
						// the page back to the no-network state.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// errcode is compared as the string "200"; msg holds nested JSON, not
							// a message text.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								MeasureProjectResult result = JsonUtils.ToGson(msg, MeasureProjectResult.class);
								// Three outcomes: units exist, there are none but the header must
								// stay selectable, or there are none and no header, which shows
								// the no-data state.
								if(result.projects!=null && result.projects.size()>0){
									list = result.projects;
									MyAdapter adapter = new MyAdapter(context, list);
									lv.setAdapter(adapter);
								}else if (isExistProject) {
									// No units: an empty adapter still lets the project header row show.
									list = new ArrayList<Unit>();
									lv.setAdapter(new MyAdapter(context, list));
								}else{
									loadNoData();
								}
							}else{
								// A non-200 errcode is shown the same way as a network failure.
								ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
							loadNonet();
						}
					}
		});
	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries the same request after the parent's reload handling.
		getData();
	}

	private class MyAdapter extends BaseListAdapter<Unit>{

		public MyAdapter(Context context, List<Unit> list) {
			super(context, list);
		}
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The icon size and drawable are set on every bind, so recycled rows get them too.
			ViewGroup.LayoutParams params = viewHolder.iv.getLayoutParams();
			params.width = Util.dip2px(context, 30.0F);
			params.height = Util.dip2px(context, 30.0F);
			viewHolder.iv.setLayoutParams(params);
			viewHolder.iv.setBackgroundResource(R.drawable.lt2);
			
			Unit unit = list.get(position);
			viewHolder.tv.setText(unit.name);
			
			return convertView;
		}
		class ViewHolder{
			TextView tv;
			ImageView iv;
		}
	}
	
}
