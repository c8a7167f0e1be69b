/*
 * Lets the user pick one or more inspection types from a server-supplied list and returns the
 * chosen ones to the caller. onCreate reads the "type" and "isSingle" extras, then requests the
 * list with the stored token. A successful response replaces the shared types list and attaches a
 * fresh adapter. Row taps flip the is_selected flag on the list elements and refresh the adapter.
 * The right button collects the flagged elements and returns them as the "types" extra with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JtDailyinspectionTypeActivity extends BaseActivity{
	private String type;
	/**
	 * Selection state lives in each element's is_selected flag, not in the ListView, so the click
	 * handler, the adapter and onRight1Click all read and write this one list.
	 */
	private List<GetjtSafetyEnvironmentType.TypeInfo> types = new ArrayList<>();
	private ListView lv_danger_types;
	private DangerTypeAdapter dangerTypeAdapter;
	/**
	 * Read from the "isSingle" extra, defaulting to false (multi-select) when absent.
	 */
	private boolean isSingle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// fetchIntent must run before getData because the request sends the type it reads, and
		// bindViews must run before bindListener, which uses lv_danger_types.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<GetjtSafetyEnvironmentType.TypeInfo> typeInfos = new ArrayList<>();
		// Keeps list order, so the returned types appear in the same order as the rows.
		for (int i=0;i<types.size();i++) {
			if(types.get(i).is_selected){
				typeInfos.add(types.get(i));
			}
		}
		// With nothing chosen the activity stays open and only shows a toast.
		if(typeInfos.size()==0){
			ToastUtils.shortgmsg(context, "必须选择类型");
		}else{
			// Adds the result to the launching intent, so any extras the caller sent travel back
			// alongside "types".
			Intent intent = getIntent();
			intent.putExtra("types", (Serializable)typeInfos);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	private void bindListener() {
		lv_danger_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single mode clears every flag and then sets the tapped row. For example, tapping
				// row 2 after row 0 leaves only row 2 selected, and tapping row 2 again keeps it
				// selected. Multi mode toggles just the tapped row.
				if(isSingle){
					for (int i=0;i<types.size();i++) {
						types.get(i).is_selected=false;
					}
					types.get(position).is_selected=true;
				}else{
					types.get(position).is_selected=!types.get(position).is_selected;
				}
				// The adapter is null until the first successful load, so taps before then change
				// flags without a refresh.
				if(dangerTypeAdapter!=null){
					dangerTypeAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}
	private void getData() {
		// The token comes from preferences and may be null; it is sent as the Authorization
		// header.
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getjtQualityDailyTypes;
		//创建请求工具类
		HttpUtils httpUtils = new HttpUtils();
		//封装请求参数
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("type", type);
		//发送请求
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo){
				UtilLog.e("tag",responseInfo.result.toString());
				// The loading state is cleared before parsing; the no-data branches below then
				// override it.
				loadSuccess();
                try {
                    JSONObject json  = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string. The msg field holds the JSON payload that
                    // JsonUtils.ToGson turns into the type list.
                    if(errcode.equals("200")){
                    	GetjtSafetyEnvironmentType getjtSafetyEnvironmentType = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentType.class);
                    	// A missing or empty list shows the no-data state and leaves the previous
                    	// types untouched.
                    	if(getjtSafetyEnvironmentType.types!=null&&getjtSafetyEnvironmentType.types.size()>0){
                    //更新数据
                    	types = getjtSafetyEnvironmentType.types;
                    	// A new adapter is attached on each load instead of notifying the old one,
                    	// because types now points to a different list.
                    	dangerTypeAdapter = new DangerTypeAdapter();
                    	lv_danger_types.setAdapter(dangerTypeAdapter);
                    }else{
                    	loadNoData();
                    }
                    }else{
                    	loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure shows the no-network state; onReloadClick retries through
				// getData.
				loadNonet();
				UtilLog.e("tag",error.toString());
			}
		});
	}
	private void initData() {
		setBaseTitle("日常检查类型");
		setRight1Text("确定");
	}
	private void bindViews() {
		lv_danger_types = (ListView) findViewById(R.id.lv_base_listview);
	}
	private void fetchIntent() {
		type = getIntent().getStringExtra("type");
		isSingle = getIntent().getBooleanExtra("isSingle", false);
}

	private class DangerTypeAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reads the field at call time, so it always reflects the list most recently assigned
			// in getData.
			return types.size();
		}
		@Override
		public Object getItem(int position) {
			return types.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the two child views only for fresh rows; recycled rows reuse the
			// holder stored in their tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_dailyinspection_type, null);
				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type_name.setText(types.get(position).type_name);
			// The image's selected state mirrors the element's flag and must be set both ways,
			// because recycled rows keep their previous state.
			if(types.get(position).is_selected){
				holder.iv_selected.setSelected(true);
			}else{
				holder.iv_selected.setSelected(false);
			}
			return convertView;
		}
		class ViewHolder {
			public TextView tv_type_name;
			public ImageView iv_selected;
		}
	}
}
