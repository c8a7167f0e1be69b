/*
 * Shows a list of units fetched from the server and hands the tapped unit back to the activity
 * that launched this one. onCreate sets the shared list layout, binds the ListView and title, then
 * calls getDatas. getDatas sends one GET with the saved token as the Authorization header and the
 * saved project_group_id as a query parameter. The reply's msg field is parsed again as JSON into
 * YdjjUnitResult, and its units fill the list through MyAdapter. A tap on a row returns that unit
 * as the "result" extra with RESULT_OK, and onReloadClick repeats the request.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.YdjjUnitResult;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiafangYdjjUnitList extends BaseActivity {

	/**
	 * Gets an adapter only when a successful reply holds at least one unit; otherwise it stays
	 * empty behind the base class's no-data or no-network state.
	 */
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before bindViews, because findViewById only finds lv once this layout is
		// inflated.
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();

	}

	private void fetchIntent() {
	}

	private void bindViews() {
		this.lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("月度计价的申报单位");
	}

	private void bindListeners() {
	}

	private void getDatas() {

		// Read with a null default, so the header carries whatever value was last stored under
		// "token".
		String token = SpUtils.getInstance(context).get("token", null);

		// Puts the screen in its loading state; the callbacks below move it on with loadSuccess,
		// loadNoData or loadNonet.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMonthlyPriceUnits, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				JiafangYdjjUnitList.this.loadNonet();
				ToastUtils.shortgmsg(JiafangYdjjUnitList.this.context,
						JiafangYdjjUnitList.this.context.getResources().getString(R.string.net_error));

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// Both getString calls throw JSONException when the key is absent, which lands
					// in the catch and shows the no-network state.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// Runs before errcode is checked, so the error and empty branches below
					// replace this state with loadNonet or loadNoData.
					JiafangYdjjUnitList.this.loadSuccess();
					// errcode arrives as a string and is compared as a number: "200" fills the
					// list, while any other code such as "500" shows msg as a toast.
					if (Integer.parseInt(errcode) == 200) {

						// 成功
						YdjjUnitResult ydjjUnitResult = JsonUtils.ToGson(msg, YdjjUnitResult.class);

						// A null or empty units list shows the no-data view instead of a blank
						// list.
						if (ydjjUnitResult.units != null && ydjjUnitResult.units.size() > 0) {

							lv.setAdapter(new MyAdapter(context, ydjjUnitResult.units));

						} else {
							// 没有数据
							JiafangYdjjUnitList.this.loadNoData();
						}

					} else {
						// 异常
						JiafangYdjjUnitList.this.loadNonet();
						ToastUtils.shortgmsg(JiafangYdjjUnitList.this.context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					JiafangYdjjUnitList.this.loadNonet();
				}

			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Sends the whole request again, including rereading the token and project_group_id.
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<YdjjUnitResult.Unit> {

		public MyAdapter(Context context, List<YdjjUnitResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated and its holder made only when there is no recycled view; recycled
			// rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);

				viewHolder = new ViewHolder();

				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			viewHolder.tv.setText(list.get(position).unit_name);

			// Set again on every bind, so a recycled row returns the unit at its current position
			// rather than the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reuses the launching intent to carry the result; the cast requires the Unit
					// instance to be Serializable at runtime.
					Intent intent = JiafangYdjjUnitList.this.getIntent();
					intent.putExtra("result", (Serializable) list.get(position));
					JiafangYdjjUnitList.this.setResult(JiafangYdjjUnitList.this.RESULT_OK, intent);

					JiafangYdjjUnitList.this.finish();
				}
			});

			return convertView;
		}

		class ViewHolder {

			TextView tv;
		}

	}

}
