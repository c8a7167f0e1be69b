/*
 * Lists units fetched from the server and returns the one the user taps to the caller as an
 * activity result. onCreate wires views and listeners, then getUnitData sends one authorized GET
 * while a progress dialog is shown. A successful non-empty response replaces unitList and installs
 * a UnitAdapter, which shares that list with the click handler by position. project_group_id is
 * read from SpUtils preferences, not from the launching intent, and defaults to an empty string.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsOfProjectGroup;
import com.mellania.ejianli.ui.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目小组选参建单位的界面
 *
 */
public class HazardUnitActivity extends BaseActivity {

	private ImageView iv_back;
	private ListView list_view;
	private String project_group_id;
	/**
	 * Empty until a successful response, so the list shows no rows and no click can index it
	 * before then.
	 */
	private List<GetUnitsOfProjectGroup.Unit> unitList = new ArrayList<GetUnitsOfProjectGroup.Unit>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_hazard_unit, R.id.rl_top, R.id.list_view);
		fetchIntent();
		bindViews();
		setListener();
		getUnitData();
	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_view = (ListView) findViewById(R.id.list_view);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses the launching intent, so the result carries any caller extras along with
				// unit_id and name.
				Intent intent = getIntent();
				intent.putExtra("unit_id", unitList.get(position).unit_id);
				intent.putExtra("name", unitList.get(position).name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getUnitData() {
		String url = ConstantUtils.getUnitsByParentUnits;
		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// The dialog is final so both callbacks can reach it. onFailure and onSuccess each dismiss
		// it first, so it is closed whichever way the request ends.
		final Dialog dialog = Util.createProgressDialog(context, "正在获取数据");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the dialog is dismissed, and the list keeps whatever it showed,
				// which is empty on first load.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.e("getUnitsOfProjectGroup", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" is handled: msg holds the payload JSON that Gson maps
					// onto GetUnitsOfProjectGroup. Any other code falls through with the list
					// unchanged.
					if (errcode.equals("200")) {
						GetUnitsOfProjectGroup getUnitsOfProjectGroup = JsonUtils.ToGson(msg, GetUnitsOfProjectGroup.class);
						// A null or empty units list shows the no-data toast and keeps the current
						// adapter.
						if (getUnitsOfProjectGroup.units != null && getUnitsOfProjectGroup.units.size() > 0) {
							unitList = getUnitsOfProjectGroup.units;
							UnitAdapter unitAdapter = new UnitAdapter();
							list_view.setAdapter(unitAdapter);
						} else {
							ToastUtils.shortgmsg(context, "没有数据");
						}
					}
				} catch (JSONException e1) {
					// A JSONException, for example from a missing errcode or msg key, is only
					// printed; the dialog was already dismissed above.
					e1.printStackTrace();
				}
			}
		});
	}

	class UnitAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return unitList.size();
		}

		@Override
		public Object getItem(int position) {
			return unitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; selection uses position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows reuse the company-type item layout, which includes an expand arrow that
				// getView hides below.
				convertView = View.inflate(context, R.layout.item_company_type, null);
				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GetUnitsOfProjectGroup.Unit unitBean = unitList.get(position);
			holder.tv_type_name.setText(unitBean.name);
			// Set on every bind rather than only at inflation, so a recycled row never shows the
			// arrow.
			holder.iv_expand.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_type_name;
			// 展开缩回箭头
			public ImageView iv_expand;
		}
	}

}
