/*
 * Lets the user mark each related unit of a project as a send target (state 1), a copy target
 * (state 2) or neither (state 0), then returns the choices to the caller. onCreate reads the
 * current selection from the Intent, sets up the list and requests the units with a GET call. The
 * response handler marks each unit from the incoming id strings and installs the adapter. Row taps
 * change a unit's state in place in unitList, which the adapter draws. The right title button,
 * labelled only after a successful load, builds the result extras and finishes.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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

public class BaseSelectUnitActivity extends BaseActivity {

	private String project_group_id;
	private String sendToPersonIds;
	private String copyToPersonIds;
	/**
	 * Chooses which tap cycle bindListeners applies: true favours marking units as send targets,
	 * false as copy targets.
	 */
	private boolean isFromSend;
	private XListView xlv;
	private MyAdapter adapter;
	/**
	 * Shared by the click handler, the adapter and onRight1Click, so a state change made here is
	 * what both the screen and the result see.
	 */
	private List<MsgResult.Unit> unitList;

	/**
	 * These start empty but fetchIntent overwrites them with whatever the Intent carries, which
	 * may be null.
	 */
	private String sendToPersonNames = "";
	private String copyToPersonNames = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	/**
	 * 获取传递进来的值
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("projectid");
		sendToPersonIds = intent.getStringExtra("sendToPersonIds");
		copyToPersonIds = intent.getStringExtra("copyToPersonIds");
		sendToPersonNames = intent.getStringExtra("sendToPersonNames");
		copyToPersonNames = intent.getStringExtra("copyToPersonNames");
		UtilLog.e("tag", "select 接收的" + sendToPersonIds + "  name"
				+ sendToPersonNames + "--copyid---" + copyToPersonIds + "name "
				+ copyToPersonNames);
		isFromSend = intent.getBooleanExtra("isFromSend", false);
	}

	/**
	 * 绑定页面上的组件
	 */
	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row position is one ahead of the unitList index, so position 1 maps to the
				// first unit.
				final MsgResult.Unit unit = unitList.get(position - 1);
				// Send mode flips none and send; a copy-marked unit becomes send only after the
				// dialog listener runs. Copy mode flips none and copy, and a send-marked unit
				// needs the dialog before becoming copy.
				if (isFromSend) {
					if (unit.state == 0) {
						unit.state = 1;
						adapter.notifyDataSetChanged();
					} else if (unit.state == 1) {
						unit.state = 0;
						adapter.notifyDataSetChanged();
					} else {
						// 抄送状态
						Util.showDialog(context, "是否取消抄送方？", "否", "是", null,
								new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										unit.state = 1;
										adapter.notifyDataSetChanged();
									}
								});
					}

				} else {
					if (unit.state == 0) {
						unit.state = 2;
						adapter.notifyDataSetChanged();
					} else if (unit.state == 1) {
						Util.showDialog(context, "是否取消发送方？", "否", "是", null,
								new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										unit.state = 2;
										adapter.notifyDataSetChanged();
									}
								});
					} else {
						unit.state = 0;
						adapter.notifyDataSetChanged();
					}

				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		setBaseTitle("选择公司");
		xlv.setPullLoadEnable(false);
		xlv.setPullRefreshEnable(false);
	}

	/**
	 * Rebuilds all four strings from the current states. Units A (id 5, state 1), B (id 7, state
	 * 2) and C (id 9, state 1) give send ids "5,9" and copy ids "7". Ids lose their trailing comma
	 * only when non-empty.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent();
		copyToPersonIds = "";
		copyToPersonNames = "";
		sendToPersonIds = "";
		sendToPersonNames = "";
		for (MsgResult.Unit unit : unitList) {
			if (unit.state == 1) {
				sendToPersonIds += unit.unit_id + ",";
				sendToPersonNames += unit.name + ",";
			} else if (unit.state == 2) {
				copyToPersonIds += unit.unit_id + ",";
				copyToPersonNames += unit.name + ",";
				Log.i("copyToPersonIds", copyToPersonIds + "      0");
			}
		}
		if (!(StringUtil.isNullOrEmpty(sendToPersonIds))) {
			sendToPersonIds = sendToPersonIds.substring(0,
					sendToPersonIds.length() - 1);
		}
		if (!(StringUtil.isNullOrEmpty(copyToPersonIds))) {
			copyToPersonIds = copyToPersonIds.substring(0,
					copyToPersonIds.length() - 1);
			Log.i("copyToPersonIds", copyToPersonIds + "      1");
		}
		Log.i("copyToPersonIds", copyToPersonIds + "      2");
		intent.putExtra("copyToPersonIds", copyToPersonIds);
		intent.putExtra("copyToPersonNames", copyToPersonNames);
		intent.putExtra("sendToPersonIds", sendToPersonIds);
		intent.putExtra("sendToPersonNames", sendToPersonNames);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Gson target for the response's msg string; the RelatedUnits field name must match the JSON
	 * key to be filled.
	 */
	class MsgResult implements Serializable {

		public List<Unit> RelatedUnits;

		class Unit implements Serializable {
			public String name;
			public String unit_id;
			/**
			 * Whatever this holds after parsing, getData overwrites it from the incoming id lists
			 * before display.
			 */
			public int state = 0;
		}
	}

	class MyAdapter extends BaseListAdapter<MsgResult.Unit> {
		public MyAdapter(Context context, List<MsgResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_select_unit, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.text_item_company_name);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state_item_select_unit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MsgResult.Unit unit = list.get(position);
			viewHolder.tv_name.setText(unit.name);
			// INVISIBLE keeps the label's space, so names stay aligned. The final branch draws
			// state 2 and any other value as copy.
			if (unit.state == 0) {
				viewHolder.tv_state.setVisibility(View.INVISIBLE);
			} else if (unit.state == 1) {
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("发送");
				viewHolder.tv_state
						.setBackgroundResource(R.drawable.base_shape5_blue);
			} else {
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("抄送");
				viewHolder.tv_state
						.setBackgroundResource(R.drawable.base_shape5_green);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_state;
		}

	}

	/**
	 * Returns true at the first element equal to str; a null or empty array gives false. Elements
	 * are compared with equals, so an element of the array must not be null.
	 */
	private boolean arrContain(String[] arr, String str) {
		boolean isExit = false;
		if (null != arr && arr.length > 0) {
			for (String item : arr) {
				if (item.equals(str)) {
					return true;
				}
			}
		} else {
			return isExit;
		}
		return isExit;
	}

	private void getData() {
		// The token may be null when none is stored; it is sent as the Authorization header. The
		// unit list endpoint gets the project id appended as a path segment.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getRelatedUnitsExceptMe
						+ "/" + project_group_id,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "返回错误" + arg1);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading state ends before parsing, so every later branch must set
						// its own result view: the list, no data, or no network.
						loadSuccess();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							// Any errcode other than 200, or a JSON error, shows the no-network
							// state.
							if (Integer.parseInt(errcode) == 200) {
								Gson gson = new Gson();
								// msg holds a nested JSON string, so it is parsed a second time
								// into MsgResult.
								MsgResult result = gson.fromJson(msg,
										MsgResult.class);
								unitList = result.RelatedUnits;
								if (unitList != null && unitList.size() > 0) {
									for (MsgResult.Unit unit : unitList) {
										// Send ids are checked first, so an id present in both
										// incoming lists is marked as send (state 1).
										if (arrContain(
												sendToPersonIds.split(","),
												unit.unit_id)) {
											// 发送状态
											unit.state = 1;
										} else if (arrContain(
												copyToPersonIds.split(","),
												unit.unit_id)) {
											// 抄送状态
											unit.state = 2;
										} else {
											// 啥都不是
											unit.state = 0;
										}
									}
									adapter = new MyAdapter(context, unitList);
									xlv.setAdapter(adapter);
									// The done button is labelled only after units exist, and
									// onRight1Click iterates unitList.
									setRight1Text("完成");
								} else {
									loadNoData();
								}
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}
}
