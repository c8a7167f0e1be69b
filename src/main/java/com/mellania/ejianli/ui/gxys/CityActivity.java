/*
 * Shows a list of units fetched by an HTTP GET and hands the tapped unit's id and name back to the
 * calling screen as the activity result. onCreate binds the list view and its click listener, then
 * starts the request. onReloadClick repeats the request. On success, the response's "msg" field is
 * parsed into a GetStatisticsCityUnits, its units replace the shared units field, and a new
 * CityAdapter is attached. The click listener and the adapter both index into that same field.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetStatisticsCityUnits;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * 
 * @ClassName: CityActivity
 * @Description: 选择城市
 */
public class CityActivity extends BaseActivity {
	private ListView lv_city;

	/**
	 * Starts as an empty list so the adapter and click listener can index it before any response
	 * arrives; a non-empty response replaces it.
	 */
	private List<GetStatisticsCityUnits.UnitInfo> units = new ArrayList<GetStatisticsCityUnits.UnitInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content view first, because bindViews looks up the list view inside this
		// layout.
		setViewTitleAndLoad(R.layout.base_listview);

		fetchIntent();
		bindViews();
		bindLitener();
		initData();
		// Runs last, after lv_city is bound, because the callback sets an adapter on it.
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();

		getData();
	}

	private void bindLitener() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the intent that started this screen as the result data, so the caller
				// gets back its own extras plus unit_id and unit_name.
				Intent i = getIntent();
				i.putExtra("unit_id", units.get(position).unit_id);
				i.putExtra("unit_name", units.get(position).name);
				setResult(RESULT_OK, i);
				finish();

			}
		});
	}

	private void getData() {
		HttpUtils utils = new HttpUtils();
		String url = "";
		RequestParams params = new RequestParams();

		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// 响应码errcode和响应消息msg
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only an errcode that reads "200" leads to parsing msg. Any other code, or a
					// missing errcode or msg key (which throws JSONException), ends in the no-data
					// state.
					if ("200".equals(errcode)) {
						GetStatisticsCityUnits getStatisticsCityUnits = JsonUtils
								.ToGson(msg, GetStatisticsCityUnits.class);
						// A null or empty list shows no data and leaves units and the current
						// adapter unchanged.
						if (getStatisticsCityUnits.units != null
								&& getStatisticsCityUnits.units.size() > 0) {
							units = getStatisticsCityUnits.units;
							// The adapter holds no list of its own; it reads the units field each
							// time it is asked.
							CityAdapter adapter = new CityAdapter();
							lv_city.setAdapter(adapter);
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
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows the no-network state plus a toast, unlike the no-data
				// state used for a bad response.
				loadNonet();
				ToastUtils
						.shortgmsg(context, "请求失败,请检查网络");

			}
		});
	}

	private void initData() {
		setBaseTitle("选择城市");
	}

	private void bindViews() {
		lv_city = (ListView) findViewById(R.id.lv_base_listview);

	}

	private void fetchIntent() {

	}

	public class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return units.size();
		}

		@Override
		public Object getItem(int position) {
			return units.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its holder in the tag, so inflation and the lookup happen only
			// for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_fixed_condition, null);
				holder.tv_fixed_condition_name = (TextView) convertView
						.findViewById(R.id.tv_fixed_condition_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_fixed_condition_name.setText(units.get(position).name);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_fixed_condition_name;
		}
	}
}
