/*
 * Lets the user pick inspection types fetched from the server and hands them back to the screen
 * that opened it. onCreate reads the "type" and "isSingle" extras before getData requests the
 * list, so the query is filtered by that type. On a 200 errcode the server list replaces `types`
 * and a new adapter is attached. Row taps flip the `is_selected` flag on those shared TypeInfo
 * objects, and the adapter draws each row's check state from the same flag. The confirm button
 * returns the flagged items as the "types" extra with RESULT_OK, or shows a toast and stays open
 * when none are flagged.
 */
package com.mellania.ejianli.ui.jintai.safety;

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

/**
 * 日常检查类型选择界面
 */
public class JtSafetyEnvironmentTypeActivity extends BaseActivity {
	private ListView lv_danger_types;
	private String type;
	private DangerTypeAdapter dangerTypeAdapter;
	/**
	 * Starts empty, so the list shows no rows until a load succeeds; getData swaps in a new list
	 * reference rather than filling this one.
	 */
	private List<GetjtSafetyEnvironmentType.TypeInfo> types = new ArrayList<GetjtSafetyEnvironmentType.TypeInfo>();
	/**
	 * Comes from the "isSingle" extra and defaults to false, which means multi-select.
	 */
	private boolean isSingle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}


	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Items are collected in list order, so the result keeps the server's order.
		List<GetjtSafetyEnvironmentType.TypeInfo> typeInfos = new ArrayList<>();
		for(int i = 0;i<types.size();i++){
			if(types.get(i).is_selected){
				typeInfos.add(types.get(i));
			}
		}
		if(typeInfos.size() == 0){
			ToastUtils.shortgmsg(context,"必须选择类型");
		}else{
			// The launching intent is reused, so its extras, such as "type" and "isSingle", travel
			// back with the result.
			Intent intent = getIntent();
			intent.putExtra("types",(Serializable)typeInfos);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	private void bindListener() {
		lv_danger_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single mode clears every flag and then sets the tapped one. If A is checked and
				// B is tapped, only B ends up checked; tapping B again leaves it checked instead
				// of toggling it off.
				if(isSingle) {
					for(int i = 0;i<types.size();i++){
						types.get(i).is_selected = false;
					}
					types.get(position).is_selected = true;
				}else{
					types.get(position).is_selected = !types.get(position).is_selected;
				}
				// No adapter exists before the first successful load.
				if (dangerTypeAdapter != null) {
					dangerTypeAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries the same request from the reload control shown by loadNoData or loadNonet.
		getData();
	}

	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getjtSafetyEnvironmentInspectionTypes;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token saved in preferences under "token" is sent as the Authorization header.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("type", type);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string, and "msg" holds the nested JSON that
					// becomes the type list. A non-200 code, an empty or missing list, or a JSON
					// error all end in the no-data state.
					if (errcode.equals("200")) {
						GetjtSafetyEnvironmentType getjtSafetyEnvironmentType = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentType.class);
						if (getjtSafetyEnvironmentType.types != null && getjtSafetyEnvironmentType.types.size() > 0) {
							// Replacing the list drops any earlier selections, and a fresh adapter
							// is built for the new list.
							types = getjtSafetyEnvironmentType.types;
							dangerTypeAdapter = new DangerTypeAdapter();
							lv_danger_types.setAdapter(dangerTypeAdapter);
						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
				UtilLog.e("tag", e.toString());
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
		isSingle = getIntent().getBooleanExtra("isSingle",false);
	}

	private class DangerTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works by position, not by id.
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. Both branches of the selection check are
		 * needed so that a reused row does not keep the previous item's check state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_safety_danger_type, null);
				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type_name.setText(types.get(position).type_name);
			if(types.get(position).is_selected) {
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
