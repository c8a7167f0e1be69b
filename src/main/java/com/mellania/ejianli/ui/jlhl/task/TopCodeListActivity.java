/*
 * Lists the top-level codes of the project saved in preferences and lets the user either open a
 * code or assign units to it. Each resume runs two chained GET requests: getDatas loads the codes
 * into codeResult, and only on success does getUnits load the package units, drop hidden codes,
 * show the list and build unitAdapter over unitList. The click handlers read codeResult, unitList
 * and unitAdapter, and the list only gets its adapter, and so can only be tapped, after both
 * requests succeed. A code without a unit id opens a multi-select unit dialog whose confirmation
 * PUTs the chosen ids through setUnit before moving to SecondCodeListActivity; other codes move
 * there directly.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取顶级编码列表(当前单体全部节点界面)
 */
public class TopCodeListActivity extends BaseActivity {

	private ListView lv;

	/**
	 * Read once in initDatas; the lifecycle runs onCreate before onResume, so it is set before the
	 * first getDatas builds the URL from it.
	 */
	private String projectId;
	/**
	 * Parsed top-code response, replaced on every successful getDatas; its topCodes list is
	 * filtered in place in getUnits and is the same list MyAdapter displays, so click positions
	 * index it directly.
	 */
	private CodeResult codeResult;
	/**
	 * Units from the last getUnits call; their isSelect flags hold the dialog's selection state
	 * and nothing here clears them, so ticks remain when the dialog is opened again.
	 */
	private List<GetAllPackageUnits.Unit> unitList;
	private UnitAdapter unitAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again each time the screen comes back to the front; the first call also comes
		// through here right after onCreate.
		getDatas();
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		projectId = SpUtils.getInstance(context).getString("project_id", "");
		setBaseTitle("当前单体全部节点");
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final CodeResult.Code code = codeResult.topCodes.get(position);
				//为空说明,这个节点不是末级 unit
				if (StringUtil.isNullOrEmpty(code.unit_id)) {
					Dialog selectDialog = Util.createSelectDialog(context,code.name, "确定", new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							// Collects the ids of every ticked unit in list order, e.g. ticked
							// units with ids "3" and "5" give [3, 5].
							List<Integer> unitIdList = new ArrayList<>();
							for (int i = 0; i < unitList.size(); i++) {
								GetAllPackageUnits.Unit unit = unitList.get(i);
								if (unit.isSelect) {
									unitIdList.add(Util.parseInt(unit.unit_id));
								}
							}
							// With nothing ticked no request is sent and the confirm click only
							// shows a toast.
							if (unitIdList !=null && unitIdList.size()>0) {
								setUnit(code,unitIdList);
							}else {
								ToastUtils.shortgmsg(context,"当前没有选中任何内容");
							}
						}
					}, unitAdapter, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Toggles the flag on the shared Unit object and redraws, so
							// UnitAdapter shows the new check image.
							unitList.get(position).isSelect = !unitList.get(position).isSelect;
							unitAdapter.notifyDataSetChanged();
						}
					});
					selectDialog.show();
				} else {
					// Leaf codes skip assignment and open the next level directly, with the same
					// extras setUnit passes on success.
					Intent intent = new Intent(context, SecondCodeListActivity.class);
					intent.putExtra("code_tree_id", code.code_tree_id);
					intent.putExtra("codeName", code.name);
					intent.putExtra("unitList", (Serializable) unitList);
					// Concatenation turns the id into a string, so a null id arrives as the text
					// "null".
					intent.putExtra("project_cur_code_id", ""+code.project_cur_code_id);
					startActivity(intent);
				}
			}
		});

	}

	private void getDatas() {
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		// The token stored in preferences is sent as the Authorization header; every request in
		// this class does the same.
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		// Example: a stored project id of 12 gives getTopCodes + "/12"; an empty id leaves a
		// trailing slash.
		String url = ConstantUtils.getTopCodes + "/" + projectId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					// The body is a JSON object whose errcode is compared as the string "200" and
					// whose msg is itself JSON text for CodeResult on success, or the message
					// shown in a toast otherwise.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						codeResult = JsonUtils.ToGson(msg, CodeResult.class);
						// The units request runs only after the codes arrive, and it is that
						// request which ends the loading state.
						getUnits();

					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});

	}

	private void getUnits() {
		// Units come from the project group id, a different preference key from the project id
		// used for codes.
		final String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String url = ConstantUtils.getAllPackageUnits + "/" + project_group_id;
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						loadSuccess();
						UtilLog.e("tag", msg);
						GetAllPackageUnits getAllPackageUnits = JsonUtils.ToGson(msg,
								GetAllPackageUnits.class);
						// Hidden codes are removed in place; stepping i back after a removal makes
						// the loop check the element that shifted into slot i, e.g. with hidden
						// codes at 1 and 2, removing 1 puts the old 2 at index 1, which is checked
						// next.
						if (codeResult.topCodes != null &&  codeResult.topCodes.size()>0) {
							for (int i = 0; i < codeResult.topCodes.size(); i++) {
								CodeResult.Code code = codeResult.topCodes.get(i);
								if (code.is_hide == 1) { //说明是隐藏的目录
									codeResult.topCodes.remove(i);
									i--;
								}
							}
							// Checked again because removing hidden codes can empty the list, in
							// which case the empty state is shown instead.
							if (codeResult.topCodes != null && codeResult.topCodes.size() > 0) {
								lv.setAdapter(new MyAdapter(context, codeResult.topCodes));
							} else {
								loadNoData();
							}
						}else
							{
							loadNoData();
						}
						// Units are kept even when no code is visible, so the dialog adapter is
						// rebuilt alongside each fresh unit list.
						unitList = getAllPackageUnits.units;
						unitAdapter = new UnitAdapter(context, unitList);
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}
		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<CodeResult.Code> {

		public MyAdapter(Context context, List<CodeResult.Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Rows are recycled: a view is inflated only when none is supplied, and its child
			// views are cached in the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv_and_state, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CodeResult.Code code = list.get(position);
			viewHolder.tv_name.setText(code.name);
			//任务状态( 0未开始 、 1 施工中 ，2 已完成 ）
			if (code.status == 0) {
				viewHolder.tv_state.setText("未开始");
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_black));
			} else if (code.status == 1) {
				viewHolder.tv_state.setText("施工中");
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				viewHolder.tv_state.setText("已完成");
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_state;
		}
	}

	/**
	 * 获取顶级编码列表接口返回实体
	 * 
	 */
	class CodeResult implements Serializable {
		/**
		 * Gson fills these fields by matching their names to the keys inside msg.
		 */
		public List<Code> topCodes; // 顶级编码列表

		class Code implements Serializable {

			public String code_tree_id;
			public String project_id;
			public String name;
			public String building_type;
			public int status; // 任务状态( 0未开始 、 1 施工中 ，2 已完成 )
			public int init_floor; // 起始层
			public String start_time; // 开始时间
			public String end_time; // 结束时间
			public String unit_id; // 单体Id
			/**
			 * Codes with 1 are removed in getUnits before the list is shown.
			 */
			public int is_hide; // 1 为隐藏
			/**
			 * Sent as project_cur_code_id both in the setUnit request body and as an extra to
			 * SecondCodeListActivity.
			 */
			public String  project_cur_code_id;//当前编码id
		}
	}

	/**
	 * 单位列表适配器
	 *
	 */
	class UnitAdapter extends BaseListAdapter<GetAllPackageUnits.Unit> {

		public UnitAdapter(Context context, List<GetAllPackageUnits.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			GetAllPackageUnits.Unit unit = list.get(position);
			viewHolder.tv_name.setText(unit.name);
			// The check image mirrors isSelect, which the dialog's item click toggles before
			// calling notifyDataSetChanged.
			if (unit.isSelect) {
				viewHolder.iv_select.setImageResource(R.drawable.check_true);
			} else {
				viewHolder.iv_select.setImageResource(R.drawable.check_false);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_select;
		}
	}
	/**
	 * Assigns the given unit ids to the code's current-code id with a PUT and, when the server
	 * answers errcode 200, opens SecondCodeListActivity for that code; a progress dialog stays up
	 * until the response or a network failure.
	 */
	private void setUnit(final CodeResult.Code code, List<Integer> unitIdList) {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> hasMap = new HashMap<>();
		// Gson writes the map as the JSON body, e.g. {"project_cur_code_id":"7","units":[3,5]}.
		hasMap.put("project_cur_code_id", code.project_cur_code_id);
		hasMap.put("units", unitIdList);
		Gson gson = new Gson();

		try {
			// UTF-8 is always supported in Java, so the catch is not expected to run.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateCodeUnits, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					dialog.dismiss();
					UtilLog.e("tag", responseInfo.result);
					// Unlike the GET callbacks, errcode is compared as a number here.
					if (Integer.parseInt(errcode) == 200) {
						Intent intent = new Intent(context, SecondCodeListActivity.class);
						intent.putExtra("code_tree_id", code.code_tree_id);
						intent.putExtra("unitList", (Serializable) unitList);
						intent.putExtra("project_cur_code_id", "" + code.project_cur_code_id);
						intent.putExtra("codeName", code.name);
						// The toast is shown after starting the next screen, using this activity's
						// context.
						startActivity(intent);
						ToastUtils.shortgmsg(context, "确定成功");
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
