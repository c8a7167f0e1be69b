/*
 * Shows one work order fetched from the server, in one of three layouts chosen by the order_type
 * intent extra. The value 1 loads a template order with its process list; 2 and any other value
 * load a temporary order, shown with or without process fields. onCreate reads the extras, binds
 * views and listeners, picks the visible section and starts the matching GET. The JSON callback
 * stores the bean in mobanWorkSheetDetail or tempWorkSheetDetail, and initPage copies it into the
 * views. For template orders, tapping a process's status label loads its neighbouring processes
 * into a dialog, where the assigned executor can start or finish timing or send a notice.
 * RESULT_OK returns from child screens, and successful start or finish calls, fetch the order
 * again.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.WorkSheetDetailTempResult;
import com.mellania.ejianli.bean.WorkSheetDetailTemplateResult;
import com.mellania.ejianli.bean.WorkSheetDetailTemplateResult.Processe;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 工单详情页面
 *
 */
public class WorkSheetTemplateDetailActivity extends BaseActivity {
	/**
	 * Views of the template section, which initPage fills only when order_type is 1.
	 */
	private TextView tv_name_template, tv_tunnel_name,
			tv_gongdian_name_template, tv_weiyanduan_name_template,
			tv_shigongfa_name_template, tv_shiyongbuwei_name_template,
			tv_task_type_name_template, tv_xunhuangongxu_template,
			tv_start_licheng_template, tv_end_licheng_template,
			tv_expect_start_time_template, tv_real_start_time_template,
			tv_expect_end_time_template, tv_real_end_time_template,
			tv_number_template, tv_team_name,tv_jinchi_template;
	/**
	 * Rows holding the four optional timestamps; initPage hides each row whose source string is
	 * null or empty.
	 */
	private LinearLayout ll_expect_start_time_template,
			ll_real_start_time_template, ll_expect_end_time_template,
			ll_real_end_time_template;
	/**
	 * Process list of the template order; each row click opens that process's detail screen with
	 * TO_PROCESS_DETAIL as request code.
	 */
	private MyListView lv_process_template;
	/**
	 * Made visible only for the creator of a template order whose order_status is 1; it asks for
	 * confirmation before calling deleteOrder.
	 */
	private Button bt_delete;

	/**
	 * Request codes for startActivityForResult; onActivityResult refetches the order for either
	 * code when the child returns RESULT_OK.
	 */
	private int TO_PROCESS_DETAIL = 0, TO_UPDATE = 1;
	/**
	 * Template order from the last successful getTemplate, null until then; read by initPage, the
	 * modify action, deleteOrder, the row click and the process dialog.
	 */
	private WorkSheetDetailTemplateResult mobanWorkSheetDetail;
	/**
	 * Order id from the launching intent, appended as a path segment to both order GET urls.
	 */
	private String work_order_id;
	private ScrollView sv;
	/**
	 * Containers of the three layouts; initDatas makes exactly one of them visible, based on
	 * order_type.
	 */
	private LinearLayout ll_parent_temp_process, ll_parent_temp,
			ll_parent_template;
	/**
	 * Views of the two temporary layouts: the _temp_process set is used for order_type 2 and the
	 * _temp set for any other non-template value.
	 */
	private TextView tv_name_temp_process, tv_jiazidui_name_temp_process,
			tv_gongdian_name_temp_process, tv_weiyanduan_name_temp_process,
			tv_shigongfa_name_temp_process, tv_shiyongbuwei_name_temp_process,
			tv_process_name_temp_process, tv_fuzeren_name_temp_process,
			tv_des_temp_process, tv_start_licheng_temp_process,
			tv_end_licheng_temp_process, tv_name_temp, tv_jiazidui_name_temp,
			tv_gongdian_name_temp, tv_fuzeren_name_temp, tv_des_temp;

	/**
	 * 1 for a template order, 2 for a temporary order with process details; -1 when the extra is
	 * absent, which is then handled like any other non-template value.
	 */
	private int order_type;

	/**
	 * Temporary order from the last successful getTemp; initPage reads it for every order_type
	 * other than 1.
	 */
	private WorkSheetDetailTempResult tempWorkSheetDetail;

	/**
	 * Created with the activity on the main thread; used only to defer the scroll-to-top after
	 * initPage fills the views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_work_sheet_detail);
		// The extras must be read first, because initDatas and the fetch choice below both branch
		// on order_type.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Template orders use their own endpoint and bean; every other value, including the -1
		// default, goes to getTemp.
		if (order_type == 1) {
			getTemplate();
		} else {
			getTemp();
		}

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		work_order_id = intent.getStringExtra("work_order_id");
		// Defaults to -1 when the extra is missing; getStringExtra likewise leaves work_order_id
		// null when it has no value.
		order_type = intent.getIntExtra("order_type", -1);
	}

	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);

		ll_parent_temp_process = (LinearLayout) findViewById(R.id.ll_parent_temp_process);
		tv_name_temp_process = (TextView) findViewById(R.id.tv_name_temp_process);
		tv_jiazidui_name_temp_process = (TextView) findViewById(R.id.tv_jiazidui_name_temp_process);
		tv_gongdian_name_temp_process = (TextView) findViewById(R.id.tv_gongdian_name_temp_process);
		tv_weiyanduan_name_temp_process = (TextView) findViewById(R.id.tv_weiyanduan_name_temp_process);
		tv_shigongfa_name_temp_process = (TextView) findViewById(R.id.tv_shigongfa_name_temp_process);
		tv_shiyongbuwei_name_temp_process = (TextView) findViewById(R.id.tv_shiyongbuwei_name_temp_process);
		tv_process_name_temp_process = (TextView) findViewById(R.id.tv_process_name_temp_process);
		tv_fuzeren_name_temp_process = (TextView) findViewById(R.id.tv_fuzeren_name_temp_process);
		tv_des_temp_process = (TextView) findViewById(R.id.tv_des_temp_process);
		tv_start_licheng_temp_process = (TextView) findViewById(R.id.tv_start_licheng_temp_process);
		tv_end_licheng_temp_process = (TextView) findViewById(R.id.tv_end_licheng_temp_process);

		ll_parent_temp = (LinearLayout) findViewById(R.id.ll_parent_temp);
		tv_name_temp = (TextView) findViewById(R.id.tv_name_temp);
		tv_jiazidui_name_temp = (TextView) findViewById(R.id.tv_jiazidui_name_temp);
		tv_gongdian_name_temp = (TextView) findViewById(R.id.tv_gongdian_name_temp);
		tv_fuzeren_name_temp = (TextView) findViewById(R.id.tv_fuzeren_name_temp);
		tv_des_temp = (TextView) findViewById(R.id.tv_des_temp);

		ll_parent_template = (LinearLayout) findViewById(R.id.ll_parent_template);
		tv_number_template = (TextView) findViewById(R.id.tv_number_template);
		tv_name_template = (TextView) findViewById(R.id.tv_name_template);
		tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
		tv_gongdian_name_template = (TextView) findViewById(R.id.tv_gongdian_name_template);
		tv_weiyanduan_name_template = (TextView) findViewById(R.id.tv_weiyanduan_name_template);
		tv_shigongfa_name_template = (TextView) findViewById(R.id.tv_shigongfa_name_template);
		tv_shiyongbuwei_name_template = (TextView) findViewById(R.id.tv_shiyongbuwei_name_template);
		tv_task_type_name_template = (TextView) findViewById(R.id.tv_task_type_name_template);
		tv_xunhuangongxu_template = (TextView) findViewById(R.id.tv_xunhuangongxu_template);
		tv_jinchi_template= (TextView) findViewById(R.id.tv_jinchi_template);
		lv_process_template = (MyListView) findViewById(R.id.lv_process_template);
		tv_start_licheng_template = (TextView) findViewById(R.id.tv_start_licheng_template);
		ll_expect_start_time_template = (LinearLayout) findViewById(R.id.ll_expect_start_time_template);
		tv_expect_start_time_template = (TextView) findViewById(R.id.tv_expect_start_time_template);
		ll_real_start_time_template = (LinearLayout) findViewById(R.id.ll_real_start_time_template);
		tv_real_start_time_template = (TextView) findViewById(R.id.tv_real_start_time_template);
		tv_end_licheng_template = (TextView) findViewById(R.id.tv_end_licheng_template);
		ll_expect_end_time_template = (LinearLayout) findViewById(R.id.ll_expect_end_time_template);
		tv_expect_end_time_template = (TextView) findViewById(R.id.tv_expect_end_time_template);
		ll_real_end_time_template = (LinearLayout) findViewById(R.id.ll_real_end_time_template);
		tv_real_end_time_template = (TextView) findViewById(R.id.tv_real_end_time_template);
		tv_team_name = (TextView) findViewById(R.id.tv_team_name);
		bt_delete = (Button) findViewById(R.id.bt_delete);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Only template orders open the modify screen; the current bean is passed as the
		// "transmit" extra, and a RESULT_OK return makes onActivityResult fetch the order again.
		if (order_type == 1) {
			Intent intent = new Intent(context,
					WorkSheetTemplateDetailModifyActivity.class);
			intent.putExtra("transmit", mobanWorkSheetDetail);
			startActivityForResult(intent, TO_UPDATE);
		}
	}

	private void initDatas() {
		setTitleBackColor("#FFFFFF");
		setTilteTextColor("#5a5858");
		setImmersiveTitleBarGone();
		setLeftIcon(R.drawable.arrow_person1);
		// Each branch shows one container and hides the other two; order_type 2 and the fallback
		// share a title but show different containers.
		if (order_type == 1) {
			ll_parent_template.setVisibility(View.VISIBLE);
			ll_parent_temp.setVisibility(View.GONE);
			ll_parent_temp_process.setVisibility(View.GONE);
			setBaseTitle("模板工单详情");

		} else if (order_type == 2) {
			ll_parent_temp_process.setVisibility(View.VISIBLE);
			ll_parent_template.setVisibility(View.GONE);
			ll_parent_temp.setVisibility(View.GONE);
			setBaseTitle("临时工单详情");
		} else {
			ll_parent_template.setVisibility(View.GONE);
			ll_parent_temp.setVisibility(View.VISIBLE);
			ll_parent_temp_process.setVisibility(View.GONE);
			setBaseTitle("临时工单详情");
		}

	}

	private void bindListeners() {
		lv_process_template.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, ProcessDetailActivity.class);
				// Positions line up with mobanWorkSheetDetail.processes, because initPage builds
				// MyAdapter from that same list; rows exist only after a template order has
				// loaded.
				intent.putExtra("processId", mobanWorkSheetDetail.processes
						.get(position).work_order_process_id);
				startActivityForResult(intent, TO_PROCESS_DETAIL);
			}
		});

		bt_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the 是 choice is given a listener, and 否 gets null, so the delete request
				// runs only after an explicit yes.
				Util.showDialog(context, "删除工单后将不可恢复，是否继续?", "否", "是", null,
						new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								deleteOrder();
							}
						});
			}
		});
	}

	/**
	 * 删除模板工单
	 */
	private void deleteOrder() {
		// Sends a DELETE carrying the order id as a query parameter and the saved token as the
		// Authorization header; the progress dialog is dismissed in both the failure and the
		// success callback.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The empty-string concatenation turns the id into text for the query parameter.
		params.addQueryStringParameter("work_order_id", ""
				+ mobanWorkSheetDetail.work_order_id);
		http.send(HttpMethod.DELETE, ConstantUtils.deleteOrder, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The server reports its own status as a string in errcode; only 200
							// counts as success, and any other value is shown to the user through
							// msg.
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "删除成功");
								// Hands RESULT_OK back to the activity that started this one, then
								// closes this screen.
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes lead to the same fetch; any other result, such as RESULT_CANCELED
		// from a back press, leaves the shown data untouched.
		if (requestCode == TO_PROCESS_DETAIL && resultCode == RESULT_OK) {
			if (order_type == 1) {
				getTemplate();
			} else {
				getTemp();
			}
		} else if (requestCode == TO_UPDATE && resultCode == RESULT_OK) {
			if (order_type == 1) {
				getTemplate();
			} else {
				getTemp();
			}

		}
	}

	/**
	 * 获取模板工单
	 */
	private void getTemplate() {
		// loadStart, loadSuccess, loadNonet and loadNoData switch the page's loading state;
		// onReloadClick below calls this method again from the failed state.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context)
				.getString("token", "");
		params.addHeader("Authorization", token);
		// A cache expiry of zero makes every call reach the server, so a fetch after an edit or a
		// process change does not reuse an earlier GET response.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, ConstantUtils.getTemplateOrder + "/"
				+ work_order_id, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources()
						.getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// loadSuccess runs before the errcode check, so a non-200 reply passes through
					// it and then switches on to loadNonet.
					loadSuccess();
					if (Integer.parseInt(str) == 200) {
						// On success msg is itself JSON text whose "order" member holds the bean,
						// so it is parsed a second time before JsonUtils.ToGson maps it onto
						// WorkSheetDetailTemplateResult.
						JSONObject msgJsonObject = new JSONObject(msg);
						mobanWorkSheetDetail = JsonUtils.ToGson(
								msgJsonObject.getString("order"),
								WorkSheetDetailTemplateResult.class);
						// A null mapping result shows the empty-data state instead of calling
						// initPage, which dereferences the bean throughout.
						if (mobanWorkSheetDetail != null) {
							initPage();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					// A malformed body, or a missing errcode, msg or order member, ends here and
					// shows the same no-network state as a failed request.
					e.printStackTrace();
					loadNonet();
				}
			}
		});

	}

	/**
	 * 获取临时工单
	 */
	private void getTemp() {
		// Same request flow as getTemplate, but against the temporary-order endpoint and into
		// tempWorkSheetDetail; initPage then picks the layout by order_type.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context)
				.getString("token", "");
		params.addHeader("Authorization", token);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpMethod.GET, ConstantUtils.getTemporaryOrder + "/"
				+ work_order_id, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources()
						.getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					loadSuccess();
					if (Integer.parseInt(str) == 200) {
						JSONObject msgJsonObject = new JSONObject(msg);
						tempWorkSheetDetail = JsonUtils.ToGson(
								msgJsonObject.getString("order"),
								WorkSheetDetailTempResult.class);
						if (tempWorkSheetDetail != null) {
							initPage();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});

	}

	private void initPage() {
		// Fills the section that initDatas made visible, from the matching bean; the caller must
		// already have set mobanWorkSheetDetail for order_type 1, or tempWorkSheetDetail
		// otherwise.
		String userId = SpUtils.getInstance(context).getString(
				"user_id", "");
		if (order_type == 1) {
			// Modify and delete are offered only when order_status is 1 and the saved user_id
			// equals creater; otherwise the right action text is cleared and the delete button
			// hidden.
			if (mobanWorkSheetDetail.order_status == 1
					&& mobanWorkSheetDetail.creater.equals(userId)) {
				bt_delete.setVisibility(View.VISIBLE);
				setRight1Text("修改");
				setRight1TextColor("#4388e5");
			} else {
				bt_delete.setVisibility(View.GONE);
				setRight1Text("");
			}
			// num is shown as a prefix label, so num 3 reads 工单3:.
			tv_number_template.setText("工单" + mobanWorkSheetDetail.num + ":");
			tv_name_template.setText(mobanWorkSheetDetail.order_name);
			tv_tunnel_name.setText(mobanWorkSheetDetail.project_name);
			tv_team_name.setText(mobanWorkSheetDetail.bzmc);
			tv_gongdian_name_template.setText(mobanWorkSheetDetail.gdmc);
			tv_weiyanduan_name_template.setText(mobanWorkSheetDetail.wymc);
			tv_shigongfa_name_template.setText(mobanWorkSheetDetail.sgffmc);
			tv_shiyongbuwei_name_template.setText(mobanWorkSheetDetail.sgbwmc);
			tv_task_type_name_template.setText(mobanWorkSheetDetail.gxxhmc);
			// sfgj is shown as 是 only for the value 1; every other value, including 0, reads 否.
			if (mobanWorkSheetDetail.sfgj == 1) {
				tv_xunhuangongxu_template.setText("是");
			} else {
				tv_xunhuangongxu_template.setText("否");
			}
			tv_start_licheng_template.setText(Util
					.subMileage(mobanWorkSheetDetail.mileage_start));
			tv_end_licheng_template.setText(Util
					.subMileage(mobanWorkSheetDetail.mileage_end));

			// Each timestamp row appears only when its string is non-empty; the string is turned
			// into a number with Util.parseLong, then passed back as text to
			// TimeTools.parseTimeYMDHMS.
			if (!StringUtil
					.isNullOrEmpty(mobanWorkSheetDetail.expect_start_time)) {
				ll_expect_start_time_template.setVisibility(View.VISIBLE);
				tv_expect_start_time_template
						.setText(TimeTools.parseTimeYMDHMS(""
								+ Util.parseLong(mobanWorkSheetDetail.expect_start_time)));
			} else {
				ll_expect_start_time_template.setVisibility(View.GONE);

			}
			if (!StringUtil.isNullOrEmpty(mobanWorkSheetDetail.expect_end_time)) {
				ll_expect_end_time_template.setVisibility(View.VISIBLE);
				tv_expect_end_time_template.setText(TimeTools
						.parseTimeYMDHMS(""
								+ Util.parseLong(mobanWorkSheetDetail.expect_end_time)));
			} else {
				ll_expect_end_time_template.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(mobanWorkSheetDetail.start_time)) {
				ll_real_start_time_template.setVisibility(View.VISIBLE);
				tv_real_start_time_template.setText(TimeTools
						.parseTimeYMDHMS(""
								+ Util.parseLong(mobanWorkSheetDetail.start_time)));
			} else {
				ll_real_start_time_template.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(mobanWorkSheetDetail.end_time)) {
				ll_real_end_time_template.setVisibility(View.VISIBLE);
				tv_real_end_time_template.setText(TimeTools
						.parseTimeYMDHMS(""
								+ Util.parseLong(mobanWorkSheetDetail.end_time)));
			} else {
				ll_real_end_time_template.setVisibility(View.GONE);
			}
			// 进尺=结束里程-开始里程
			float startValue = Util.parseFloat(mobanWorkSheetDetail.mileage_start);
			float endValue = Util.parseFloat(mobanWorkSheetDetail.mileage_end);
			// The float difference goes to saveYiwei as text: mileage_start "100" and mileage_end
			// "113" give "13.0", which saveYiwei returns as "13"; an end below the start gives a
			// negative value.
			String jinchiStr = saveYiwei(endValue - startValue + "");
			tv_jinchi_template.setText(jinchiStr);
			// A new adapter is built from the freshly fetched process list on every load, so each
			// fetch replaces all rows.
			lv_process_template.setAdapter(new MyAdapter(context,
					mobanWorkSheetDetail.processes));
		} else if (order_type == 2) {
			// The order_type 2 layout also reads tempWorkSheetDetail.process, for its gxmc and
			// zx_name, so that member must be non-null.
			tv_name_temp_process.setText(tempWorkSheetDetail.order_name);
			tv_jiazidui_name_temp_process.setText(tempWorkSheetDetail.jzdmc);
			tv_gongdian_name_temp_process.setText(tempWorkSheetDetail.gdmc);
			tv_weiyanduan_name_temp_process.setText(tempWorkSheetDetail.wymc);
			tv_shigongfa_name_temp_process.setText(tempWorkSheetDetail.sgffmc);
			tv_shiyongbuwei_name_temp_process.setText(tempWorkSheetDetail.sgbwmc);
			tv_process_name_temp_process
					.setText(tempWorkSheetDetail.process.gxmc);
			tv_fuzeren_name_temp_process
					.setText(tempWorkSheetDetail.process.zx_name);
			tv_des_temp_process.setText(tempWorkSheetDetail.comment);
			tv_start_licheng_temp_process.setText(Util
					.subMileage(tempWorkSheetDetail.mileage_start));
			tv_end_licheng_temp_process.setText(Util
					.subMileage(tempWorkSheetDetail.mileage_end));
		} else {
			// The fallback layout shows only order_name, jzdmc, gdmc, comment and process.zx_name,
			// so process must be non-null here as well.
			tv_name_temp.setText(tempWorkSheetDetail.order_name);
			tv_jiazidui_name_temp.setText(tempWorkSheetDetail.jzdmc);
			tv_gongdian_name_temp.setText(tempWorkSheetDetail.gdmc);
			tv_des_temp.setText(tempWorkSheetDetail.comment);
			tv_fuzeren_name_temp.setText(tempWorkSheetDetail.process.zx_name);
		}
		// The scroll is posted to the main-thread handler, so it runs in a later message, after
		// this method has finished changing the views.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);

			}
		});

	}
	
	/**
	 * 保留1位小数，四舍五入
	 */
	public String saveYiwei(String timeStr){
		// Returns "0" for null or empty input and for any text Double.parseDouble rejects.
		// Otherwise it rounds half up to one decimal, so "-2.25" gives "-2.3" because HALF_UP
		// rounds away from zero.
		String s;
		try {
			if (StringUtil.isNullOrEmpty(timeStr)) {
				s = "0";
			}else {
				Double valueDouble=Double.parseDouble(timeStr);
				// BigDecimal.valueOf uses the decimal string of the value, so 12.34 gives 12.3
				// and 0.15 gives 0.2.
				double value = BigDecimal.valueOf(valueDouble).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				// Math.ceil equals the value only for whole numbers, which print without a
				// decimal, so 13 appears as "13".
				double zhengshu = Math.ceil(value);
				// For negative values ceil moves toward zero, so -2.3 still differs from its
				// ceiling -2.0 and keeps its decimal.
				if (zhengshu == value) {
					// The long cast drops the ".0" that a double adds when turned into a string.
					s = (long) zhengshu + "";
				}else {
					s = value + "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			s = "0";
		}
		return s;
	}
	
	/**
	 * Renders each template process as a number, a name and a coloured status label; a click on
	 * the label fetches that process's neighbours for the execution dialog.
	 */
	class MyAdapter extends BaseListAdapter<Processe> {

		public MyAdapter(Context context, List<Processe> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated only when no view is available for reuse; the ViewHolder kept in
			// the tag saves repeated findViewById calls on recycled rows.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_work_sheet_detail_template, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_number_name = (TextView) convertView
						.findViewById(R.id.tv_number_name);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_state_name = (TextView) convertView
						.findViewById(R.id.tv_state_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Status 3 shows 待验收 only when accept_status is -1; after that the label follows
			// accept_status alone, so process_status 3 with accept_status 1 reads 已验收.
			final Processe processe = list.get(position);
			viewHolder.tv_name.setText(processe.gxmc);
			// seq becomes a label such as 工序2: for seq 2.
			viewHolder.tv_number_name.setText("工序" + processe.seq + ":");
			// 1未开始，2执行中，3已完成
			if (processe.process_status == 1) {
				viewHolder.tv_state_name.setText("未开始");
				viewHolder.tv_state_name.setBackgroundColor(Color
						.parseColor("#757575"));
			} else if (processe.process_status == 2) {
				viewHolder.tv_state_name.setText("执行中");
				viewHolder.tv_state_name.setBackgroundColor(Color
						.parseColor("#77a479"));
			} else if (processe.process_status == 3
					&& processe.accept_status == -1) {
				viewHolder.tv_state_name.setText("待验收");
				viewHolder.tv_state_name.setBackgroundColor(Color
						.parseColor("#5891cb"));
			} else if (processe.accept_status == 0) {
				viewHolder.tv_state_name.setText("整改中");
				viewHolder.tv_state_name.setBackgroundColor(Color
						.parseColor("#cb4f4f"));
			} else if (processe.accept_status == 1) {
				viewHolder.tv_state_name.setText("已验收");
				viewHolder.tv_state_name.setBackgroundColor(Color
						.parseColor("#ef7726"));
			} else if (processe.accept_status == 2) {
				viewHolder.tv_state_name.setText("已复检");
				viewHolder.tv_state_name.setBackgroundColor(Color
						.parseColor("#58b0e7"));
			}
			// A new listener is set on every bind, so a recycled label always refers to the
			// process now at this position.
			viewHolder.tv_state_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is sent as text; the reply is shown by showDialg, which treats index
					// 1 of the returned list as this process.
					getProcessqianzhiAndHouzhi(""
							+ processe.work_order_process_id);
				}
			});
			return convertView;
		} 
		
		class ViewHolder {
			private TextView tv_number_name, tv_name, tv_state_name;
		}

	}

	@Override
	public void onReloadClick() {
		// Repeats the fetch for the current order_type, the same choice onCreate makes.
		super.onReloadClick();
		if (order_type == 1) {
			getTemplate();
		} else {
			getTemp();
		}
	}

	/**
	 * 获取工序的前置和后置
	 */
	private void getProcessqianzhiAndHouzhi(String work_order_process_id) {
		// GETs the neighbouring processes of one process by query parameter. On errcode 200, msg
		// is mapped directly onto RequstResult and shown in the dialog; any other code only
		// displays msg.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("work_order_process_id",
				work_order_process_id);
		http.send(HttpMethod.GET, ConstantUtils.getProcessPreAndPost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								RequstResult requstResult = JsonUtils.ToGson(
										msg, RequstResult.class);
								showDialg(requstResult);
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 展示对话框
	 */
	private void showDialg(final RequstResult requstResult) {
		// Builds the execution dialog for proccessLists.get(1), the current process, with index 0
		// as its predecessor; the list needs at least two entries or get(1) throws.
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		Util.showDialog(alertDialog, context);
		alertDialog.setCanceledOnTouchOutside(false);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		// Width is the screen width minus the pixel value Util.dip2px returns for 60.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		final Window window = alertDialog.getWindow();
		// The custom layout is set on the window after Util.showDialog, so every findViewById
		// below searches dialog_process_excute.
		window.setContentView(R.layout.dialog_process_excute);
		TextView tv_process_name = (TextView) window
				.findViewById(R.id.tv_process_name);
		TextView tv_start_licheng = (TextView) window
				.findViewById(R.id.tv_start_licheng);
		ListView lv = (ListView) window.findViewById(R.id.lv);
		TextView tv_state = (TextView) window.findViewById(R.id.tv_state);
		ImageView iv_time_icon = (ImageView) window
				.findViewById(R.id.iv_time_icon);
		TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
		LinearLayout ll_inform = (LinearLayout) window
				.findViewById(R.id.ll_inform);
		Button bt = (Button) window.findViewById(R.id.bt);

		final RequstResult.Process currentProcess = requstResult.proccessLists
				.get(1);
		// The header comes from the template order, not from the fetched process; this holds
		// because MyAdapter, the only way in, is attached only for template orders.
		tv_process_name.setText(mobanWorkSheetDetail.order_name);
		if (StringUtil.isNullOrEmpty(mobanWorkSheetDetail.mileage_start)) {
			tv_start_licheng.setVisibility(View.GONE);
		} else {
			tv_start_licheng.setText(Util
					.subMileage(mobanWorkSheetDetail.mileage_start));
		}
		lv.setAdapter(new ProcessAdapter(context, requstResult.proccessLists));
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog closes first; placeholder rows without a process id then do nothing.
				alertDialog.dismiss();
				RequstResult.Process process = requstResult.proccessLists
						.get(position);
				if (process == null
						|| StringUtil.isNullOrEmpty(process.work_order_process_id))
					return;
				// Neighbours of order_type 1 open ProcessDetailActivity by process id; others open
				// TempWordOrderDetailActivity by order id. Both use TO_PROCESS_DETAIL, so a
				// RESULT_OK return fetches this order again.
				if (process.order_type == 1) {
					Intent intent = new Intent(context,
							ProcessDetailActivity.class);
					intent.putExtra("processId", process.work_order_process_id);
					intent.putExtra("isFromGongban", true);
					startActivityForResult(intent, TO_PROCESS_DETAIL);
				} else {
					Intent intent = new Intent(context,
							TempWordOrderDetailActivity.class);
					intent.putExtra("work_order_id",
							process.work_order_id);
					intent.putExtra("isFromGongban", true);
					startActivityForResult(intent, TO_PROCESS_DETAIL);
				}
			}
		});

		// Uses the same state order as MyAdapter's label but stops at 整改中; for accepted or
		// re-inspected processes tv_state keeps the layout's own text.
		if (currentProcess.process_status == 1) {// 未开始
			tv_state.setText("未开始");
		} else if (currentProcess.process_status == 2) {// 执行中
			tv_state.setText("执行中");
		} else if (currentProcess.process_status == 3
				&& currentProcess.accept_status == -1) {// 待验收
			tv_state.setText("待验收");
		} else if (currentProcess.accept_status == 0) {// 整改中
			tv_state.setText("整改中");
		}
		String userId = SpUtils.getInstance(context).getString(
				"user_id", "");
		// Only the executor, whose zxrid equals the saved user_id, gets an active button; everyone
		// else sees only the time display.
		if (userId.equals(currentProcess.zxrid)) {
			// 执行人
			if (currentProcess.process_status == 1) {// 未开始
				RequstResult.Process preProcess = requstResult.proccessLists
						.get(0);
				// Timing may start when there is no predecessor (empty id) or when the
				// predecessor's accept_status is 1 or 2; tv_time then shows the current time, in
				// seconds, formatted to minutes.
				if (StringUtil.isNullOrEmpty(preProcess.work_order_process_id)
						|| preProcess.accept_status == 1
						|| preProcess.accept_status == 2) {// 验收通过,自动填入开始时间，手动结束
					bt.setBackgroundResource(R.drawable.base_shape5_title_down_corner);
					bt.setText("开始计时");
					ll_inform.setVisibility(View.INVISIBLE);
					iv_time_icon.setVisibility(View.GONE);
					tv_time.setText(TimeTools.parseTimeYMDHM(""
							+ System.currentTimeMillis() / 1000));
					bt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							startProcess(currentProcess.work_order_process_id);
						}
					});
				} else {// 没有验收通过，不能开始计时
					// Same text, but with the gray background and no click listener, so the button
					// does nothing until the predecessor is accepted.
					bt.setBackgroundResource(R.drawable.base_shape5_gray_down_corner);
					bt.setText("开始计时");
					ll_inform.setVisibility(View.INVISIBLE);
					iv_time_icon.setVisibility(View.GONE);
					tv_time.setText(TimeTools.parseTimeYMDHM(""
							+ System.currentTimeMillis() / 1000));
				}
			} else if (currentProcess.process_status == 2) {// 执行中
				bt.setBackgroundResource(R.drawable.base_shape5_title_down_corner);
				bt.setText("结束计时");
				ll_inform.setVisibility(View.VISIBLE);
				iv_time_icon.setVisibility(View.VISIBLE);
				// The planned end is start_time plus expect_time, both in seconds, hence the ×1000
				// against currentTimeMillis: start "1000" and expect "3600" give 4600, that is
				// 4,600,000 ms.
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				tv_time.setText(getJiangeStr(endTime * 1000,
						System.currentTimeMillis()));
				// Finishing is offered only while the process is 执行中; the dialog closes before the
				// PUT is sent.
				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						finishProcess(currentProcess.work_order_process_id);
					}
				});
			} else if (currentProcess.process_status == 3
					&& currentProcess.accept_status == -1) {// 待验收
				// While waiting for acceptance the button is gray, has no listener and reads 等待验收.
				bt.setBackgroundResource(R.drawable.base_shape5_gray_down_corner);
				bt.setText("等待验收");
				ll_inform.setVisibility(View.INVISIBLE);
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				tv_time.setText(getJiangeStr(endTime * 1000,
						System.currentTimeMillis()));
			} else if (currentProcess.accept_status == 0) {// 整改中
				// During rectification the executor loses the button but keeps the notify row and
				// the countdown.
				bt.setVisibility(View.GONE);
				ll_inform.setVisibility(View.VISIBLE);
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				tv_time.setText(getJiangeStr(endTime * 1000,
						System.currentTimeMillis()));
			} else {// 已验收和已复检
				bt.setVisibility(View.GONE);
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				String time_text = getJiangeStr(endTime * 1000,
						System.currentTimeMillis());
				// getJiangeStr marks an already-passed planned end with a leading "+", which turns
				// the text yellow; anything else shows green.
				if (time_text.startsWith("+")) {
					tv_time.setTextColor(getResources().getColor(
							R.color.font_yellow));
				} else {
					tv_time.setTextColor(getResources().getColor(
							R.color.font_green));
				}
				tv_time.setText(time_text);
			}
		} else {
			// Non-executors get no button and a hidden notify row; only the time display changes
			// with the state.
			bt.setVisibility(View.GONE);
			ll_inform.setVisibility(View.INVISIBLE);
			if (currentProcess.process_status == 1) {// 未开始
				RequstResult.Process preProcess = requstResult.proccessLists
						.get(0);
				// Here a null predecessor counts as no predecessor; both branches set the same
				// views.
				if (preProcess == null
						|| preProcess.accept_status == 1
						|| preProcess.accept_status == 2) {
					iv_time_icon.setVisibility(View.GONE);
					tv_time.setText(TimeTools.parseTimeYMDHM(""
							+ System.currentTimeMillis() / 1000));
				} else {// 没有验收通过
					iv_time_icon.setVisibility(View.GONE);
					tv_time.setText(TimeTools.parseTimeYMDHM(""
							+ System.currentTimeMillis() / 1000));
					ll_inform.setVisibility(View.INVISIBLE);
				}
			} else if (currentProcess.process_status == 2) {// 执行中
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				tv_time.setText(getJiangeStr(endTime * 1000,
						System.currentTimeMillis()));
			} else if (currentProcess.process_status == 3
					&& currentProcess.accept_status == 1) {// 已验收
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				tv_time.setText(getJiangeStr(endTime * 1000,
						System.currentTimeMillis()));
			} else if (currentProcess.accept_status == 0) {// 整改中
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				tv_time.setText(getJiangeStr(endTime * 1000,
						System.currentTimeMillis()));
			} else {
				bt.setVisibility(View.GONE);
				iv_time_icon.setVisibility(View.VISIBLE);
				long endTime = Util.parseLong(currentProcess.start_time)
						+ Util.parseLong(currentProcess.expect_time);
				String time_text = getJiangeStr(endTime * 1000,
						System.currentTimeMillis());
				if (time_text.startsWith("+")) {
					tv_time.setTextColor(getResources().getColor(
							R.color.font_yellow));
				} else {
					tv_time.setTextColor(getResources().getColor(
							R.color.font_green));
				}
				tv_time.setText(time_text);
			}
		}
		// The notify row is made visible only in the executor's 执行中 and 整改中 branches; confirming 是
		// sends notifyProcess for the current process id.
		ll_inform.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Util.showDialog(context, "是否给下一个工序执行人发送通知", "是", "否",
						new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								notifyProcess(currentProcess.work_order_process_id);
							}
						}, null);
			}
		});
	}

	/**
	 * 获取当前时间与结束时间的时间差，超时时以"+"开头
	 */
	public static String getJiangeStr(long endDate, long nowDate) {
		// Both arguments are milliseconds. The gap is split into whole hours and leftover minutes,
		// seconds dropped, each padded to at least two digits: 9,000,000 ms ahead gives "02:30",
		// 75 minutes overdue "+01:15", 100 hours ahead "100:00".
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		String s;
		// Equal times count as not overdue and give "00:00" without a plus; a gap under one minute
		// also prints as "00:00".
		if (endDate >= nowDate) {// 结束时间>=当前时间
			long diff = endDate - nowDate;
			long hour = diff / nh;
			long min = diff % nh / nm;
			String hourStr, minStr;
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = hour + "";
			}
			if (min < 10) {
				minStr = "0" + min;
			} else {
				minStr = min + "";
			}
			s = hourStr + ":" + minStr;

		} else {// 结束时间小于当前时间
			long diff = nowDate - endDate;
			long hour = diff / nh;
			long min = diff % nh / nm;
			String hourStr, minStr;
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = hour + "";
			}
			if (min < 10) {
				minStr = "0" + min;
			} else {
				minStr = min + "";
			}
			s = "+" + hourStr + ":" + minStr;
		}
		return s;
	}

	/**
	 * 给工序执行人发送通知
	 */
	private void notifyProcess(String work_order_process_id) {
		// PUTs the JSON body {"work_order_process_id": id} in UTF-8 to the notice endpoint;
		// success only shows a toast and fetches nothing again.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<>();
		hasMap.put("work_order_process_id", work_order_process_id);
		Gson gson = new Gson();
		try {
			// If building the entity throws, the request is still sent, only without a body.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpMethod.PUT, ConstantUtils.noticePostProcess, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "通知成功");
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 结束计时
	 */
	private void finishProcess(String work_order_process_id) {
		// Same PUT shape as notifyProcess, against the finish endpoint; on errcode 200 a template
		// order is fetched again so the list shows the new status.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<>();
		hasMap.put("work_order_process_id", work_order_process_id);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpMethod.PUT, ConstantUtils.finishProcess, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "结束成功");
								// The process dialog is reachable only from template orders, so
								// the refetch is limited to them.
								if (order_type == 1) {
									getTemplate();
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 开始计时
	 */
	private void startProcess(String work_order_process_id) {
		// Same PUT shape as finishProcess, against the start endpoint; on errcode 200 a template
		// order is fetched again.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<>();
		hasMap.put("work_order_process_id", work_order_process_id);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpMethod.PUT, ConstantUtils.startProcess, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "开始成功");
								if (order_type == 1) {
									getTemplate();
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取工序的前置和后置 请求结果
	 */
	class RequstResult implements Serializable {
		/**
		 * Gson target for the neighbour-process reply; this class reads only proccessLists, with
		 * the predecessor at index 0 and the current process at index 1.
		 */
		public int curPage;
		public int totalRecorder;
		public int totalPage;
		public List<Process> proccessLists;

		/**
		 * One neighbouring process. Time fields are strings holding seconds, read through
		 * Util.parseLong. order_type 1 routes a row click to ProcessDetailActivity. process_status
		 * 3 with accept_status -1 is shown as 待验收.
		 */
		class Process implements Serializable {
			public String work_order_id;
			public String zx_bzmc;
			public String order_name;
			public String expect_start_time;
			public String num;
			public String mileage_start;
			public String end_time;
			public int sfgj;
			public String zxrid;
			public String expect_time;// 计划耗时
			public int accept_status;// 验收状态 0：整改中，1：已验收，2：已复检
			public String work_order_process_id;
			public int process_status;// 工序状态 1.未开始；2.执行中；3.已完成
			public String start_time;
			public String accept_time;// 验收时间
			public String gxmc;
			public String review_time;// 复检时间
			public int order_type;
		}
	}

	/**
	 * 前后置工序列表的适配器
	 */
	class ProcessAdapter extends BaseListAdapter<RequstResult.Process> {

		public ProcessAdapter(Context context,
				List<RequstResult.Process> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView,
								ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_dialog_process_excute, null);
				viewHolder = new ViewHolder();
				viewHolder.ll_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_parent);
				viewHolder.iv_my_excute = (ImageView) convertView
						.findViewById(R.id.iv_my_excute);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_start_time = (TextView) convertView
						.findViewById(R.id.tv_start_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// BaseListAdapter supplies list and inflater; position indexes the same proccessLists
			// that showDialg reads.
			RequstResult.Process process = list.get(position);
			// Rows without a process id are placeholders, such as the no-predecessor case
			// showDialg allows, and are drawn with empty texts.
			if (process == null
					|| StringUtil.isNullOrEmpty(process.work_order_process_id)) {
				viewHolder.tv_name.setText("");
				viewHolder.tv_start_time.setText("");
			} else {
				// zx_bzmc, when present, is appended to gxmc in parentheses; otherwise only gxmc
				// is shown.
				if (!StringUtil.isNullOrEmpty(process.zx_bzmc)) {
					viewHolder.tv_name.setText(process.gxmc+"("+process.zx_bzmc+")");
				}else {
					viewHolder.tv_name.setText(process.gxmc);
				}
				
				// The time label follows the state: planned start for 未开始, start for 执行中, end for
				// 待验收, accept_time for 驳回 and 验收通过, and review_time for 复检.
				if (process.process_status == 1) {// 未开始
					if (StringUtil.isNullOrEmpty(process.expect_start_time)) {
						viewHolder.tv_start_time.setText("");
					} else {
						viewHolder.tv_start_time
								.setText("计划开始时间: "
										+ TimeTools.parseTimeYMDHM(""
												+ Util.parseLong(process.expect_start_time)));
					}

				} else if (process.process_status == 2) {// 执行中
					viewHolder.tv_start_time.setText("开始时间: "
							+ TimeTools.parseTimeYMDHM(""
									+ Util.parseLong(process.start_time)));
				} else if (process.process_status == 3
						&& process.accept_status == -1) {// 待验收
					viewHolder.tv_start_time.setText("完成时间: "
							+ TimeTools.parseTimeYMDHM(""
							+ Util.parseLong(process.end_time)));
				} else if (process.accept_status == 0) {// 驳回
					viewHolder.tv_start_time.setText("驳回时间: "
							+ TimeTools.parseTimeYMDHM(""
									+ Util.parseLong(process.accept_time)));
				} else if (process.accept_status == 1) {// 验收通过
					viewHolder.tv_start_time.setText("验收时间: "
							+ TimeTools.parseTimeYMDHM(""
									+ Util.parseLong(process.accept_time)));
				} else if (process.accept_status == 2) {// 复检
					viewHolder.tv_start_time.setText("复检时间: "
							+ TimeTools.parseTimeYMDHM(""
									+ Util.parseLong(process.review_time)));
				}
			}

			// Index 1 is the current process, the same index showDialg reads, so only that row
			// gets the marker icon and the white background.
			if (position == 1) {// 当前工序
				viewHolder.iv_my_excute.setVisibility(View.VISIBLE);
				viewHolder.ll_parent.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				viewHolder.iv_my_excute.setVisibility(View.INVISIBLE);
				viewHolder.ll_parent.setBackgroundColor(getResources().getColor(
						R.color.bg_gray));
			}
			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_parent;
			private ImageView iv_my_excute;
			private TextView tv_name, tv_start_time;
		}

	}

}
