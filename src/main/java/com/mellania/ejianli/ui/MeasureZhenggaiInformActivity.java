/*
 * Sends a rectification notice for a measurement task. The task comes from the launching intent,
 * and the user picks a deadline, a level, and the units to notify or copy. Unit choices come back
 * from BaseSelectUnitActivity through onActivityResult, which overwrites the four id and name
 * strings and rebuilds both name lists. The submit button runs checkLegal and then upload. upload
 * posts a multipart request with the form fields and pictureFileList, and on errcode 200 it opens
 * MeasureSelectAreaActivity with the task, deadline and remark.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureZhenggaiInformActivity extends BaseActivity {
	private TextView tv_submit;
	private TextView tv_zhenggai_task;
	private ImageView iv_zhenggaifang;
	private MyListView lv_zhenggaifang;
	private ImageView iv_copy_to;
	private MyListView lv_copy_to;

	private LinearLayout ll_major;
	private LinearLayout ll_level;
	/**
	 * Task read from the details extra. Its name fills the header and the request title, and it is
	 * forwarded whole to MeasureSelectAreaActivity on success.
	 */
	private MeasureTaskDetails details;
	private String projectGroupId;
	private TimePickerView tpv;
	/**
	 * Set only when the time picker reports a time, so it stays null until the user picks one.
	 */
	private String finishTime;
	/**
	 * Level sent to the server as 3, 2 or 1. It starts at 3 to match the first level option and is
	 * changed only by the level click handlers.
	 */
	private int level = 3;
	/**
	 * Request codes for the unit picker. onActivityResult treats both alike because the picker
	 * always returns both sides' ids and names.
	 */
	private static final int TO_SEND_PERSON = 2;
	private static final int TO_COPY_PERSON = 3;
	/**
	 * Strings returned by the unit picker and sent back to it on each open. The ids go to the
	 * server as unitIds and unitCCIds as they are, while the names are split on commas to fill the
	 * two lists.
	 */
	private String sendToPersonIds = "";
	private String copyToPersonIds = "";
	private String sendToPersonNames = "";
	private String copyToPersonNames = "";
	private EditText et_content;
	/**
	 * Files attached to the multipart request under the part name file.
	 */
	private List<File> pictureFileList = new ArrayList<File>();
	/**
	 * Level options in ll_level child order. The position in this list is the tag each option
	 * carries and decides the level.
	 */
	private List<TextView> leveList = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fetchIntent must run before initDatas, which reads details.name, and bindViews before
		// bindListeners, which attaches to the views it finds.
		setViewTitleAndLoad(R.layout.measure_zhenggai_inform);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		// The launching intent must carry a MeasureTaskDetails under details, since later steps
		// read its fields without a check.
		details = (MeasureTaskDetails) getIntent().getSerializableExtra("details");

	}

	/**
	 * 检测合法性
	 */
	private boolean checkLegal() {
		boolean isLegal = false;
		// At least one recipient is required: either the rectifying units or the copied units may
		// be empty, but not both. The remark is checked after trimming, so whitespace alone fails.
		if (StringUtil.isNullOrEmpty(sendToPersonIds) && StringUtil.isNullOrEmpty(copyToPersonIds)) {
			Toast.makeText(context, "必须有整改方或者抄送发", 2000).show();
		} else if (StringUtil.isNullOrEmpty(et_content.getText().toString().trim())) {
			Toast.makeText(context, "备注不能为空", 2000).show();
		} else {
			isLegal = true;
		}
		return isLegal;
	}

	/**
	 * 发送请求
	 */
	private void upload() {
		// Both callbacks dismiss this dialog; the JSON-parse path dismisses it before parsing.
		final Dialog dialog = Util.createProgressDialog(context, "发送中...");
		dialog.show();
		// Token from preferences, sent as the Authorization header by the getHeaders override
		// below.
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Here the project group comes from saved preferences, not from details.
		paramsMap.put("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
		paramsMap.put("title", details.name);
		paramsMap.put("content", et_content.getText().toString().trim());
		// Numeric fields go as strings because the multipart form map holds only strings.
		paramsMap.put("level", level + "");
		paramsMap.put("unitIds", sendToPersonIds);
		paramsMap.put("unitCCIds", copyToPersonIds);
		paramsMap.put("type", "1");
		paramsMap.put("actual_measure_task_id", details.actual_measure_task_id);
		paramsMap.put("expect_finish_time", finishTime);

		// A new queue is made for each send, and each callback stops it once its single response
		// arrives.
		final RequestQueue mQueue = Volley.newRequestQueue(context);

		MultipartRequest request = new MultipartRequest(ConstantUtils.addExtraNotice, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mQueue.stop();
				dialog.dismiss();
				Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				mQueue.stop();
				try {
					dialog.dismiss();
					// The body is parsed as JSON with errcode and msg. Errcode 200 is success and
					// any other code shows the server's msg. A body that is not JSON, or lacks
					// either key, falls into the catch and shows a generic failure toast.
					JSONObject jsonObject = new JSONObject(response.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", response.toString());
					if (Integer.parseInt(errcode) == 200) {
						Toast.makeText(context, "发送整改通知成功", 2000).show();
						// The task, deadline and untrimmed remark go on to area selection. This
						// screen is not finished, so it stays in the back stack.
						Intent intent = new Intent(context, MeasureSelectAreaActivity.class);
						intent.putExtra("details", details);
						intent.putExtra("finishTime", finishTime);
						intent.putExtra("remark", et_content.getText().toString());
						startActivity(intent);

					} else {
						Toast.makeText(context, msg, 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "发送失败，请重试", 2000).show();
				}
			}
		}, "file", pictureFileList, paramsMap) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};

		// 将请求加入全局队列中
		mQueue.add(request);

	}

	/**
	 * Sends the same notice as a JSON body through xUtils, with no files. It differs from upload
	 * in three ways: project_group_id comes from details.project_id, level and type are numbers,
	 * and on success only the task's assigner is sent to area selection while anyone else just
	 * closes this screen.
	 */
	private void submitData() {
		final Dialog dialog = Util.createProgressDialog(context, "发送中...");
		dialog.show();
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("project_group_id", details.project_id);
		paramsMap.put("title", details.name);
		paramsMap.put("content", et_content.getText().toString().trim());
		paramsMap.put("level", level);
		paramsMap.put("unitIds", sendToPersonIds);
		paramsMap.put("unitCCIds", copyToPersonIds);
		paramsMap.put("type", 1);
		paramsMap.put("actual_measure_task_id", details.actual_measure_task_id);
		paramsMap.put("expect_finish_time", finishTime);

		Gson gson = new Gson();
		try {
			// Gson serialises the map into the body. If building the entity throws, the body stays
			// unset and the POST is still sent.
			params.setBodyEntity(new StringEntity(gson.toJson(paramsMap), "UTF-8"));
		} catch (Exception e) {
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addExtraNotice, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						String user_id = SpUtils.getInstance(context).getString("user_id", "");

						Toast.makeText(context, "发送整改通知成功", 2000).show();
						// The saved user id is compared with details.assigner to choose between
						// area selection and finishing.
						if (user_id.equals(details.assigner)) {
							Intent intent = new Intent(context, MeasureSelectAreaActivity.class);
							intent.putExtra("details", details);
							intent.putExtra("finishTime", finishTime);
							intent.putExtra("remark", et_content.getText().toString());
							startActivity(intent);
						} else {
							finish();
						}

					} else {
						Toast.makeText(context, msg, 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void bindViews() {
		tv_submit = (TextView) findViewById(R.id.tv_submit_measure_zhenggai_inform);
		tv_zhenggai_task = (TextView) findViewById(R.id.tv_zhenggai_task_measure_zhenggai_inform);
		iv_zhenggaifang = (ImageView) findViewById(R.id.iv_zhenggaifang_measure_zhenggai_inform);
		lv_zhenggaifang = (MyListView) findViewById(R.id.lv_zhenggaifagn_measure_zhenggai_inform);
		iv_copy_to = (ImageView) findViewById(R.id.iv_copy_to_measure_zhenggai_inform);
		lv_copy_to = (MyListView) findViewById(R.id.lv_copy_to_measure_zhenggai_inform);
		ll_major = (LinearLayout) findViewById(R.id.ll_major_measure_zhenggai_inform);
		ll_level = (LinearLayout) findViewById(R.id.ll_level_measure_zhenggai_inform);
		tpv = (TimePickerView) findViewById(R.id.tpv_measure_task_assign);
		et_content = (EditText) findViewById(R.id.et_content_measure_zhenggai_inform);
	}

	private void bindListeners() {
		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// The picker's time string is converted by TimeTools.createTime before it is
				// stored as the deadline.
				finishTime = TimeTools.createTime(time);
				UtilLog.e("tag", "得到完成时间" + finishTime + TimeTools.parseTime(finishTime, TimeTools.ZI_YMD));
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkLegal()) {

					upload();
				}
			}
		});
		// Opens the unit picker for the copied side. All four current selections are sent so the
		// picker can show them, and isFromSend false marks which side is being edited.
		iv_copy_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BaseSelectUnitActivity.class);
				intent.putExtra("projectid", projectGroupId);
				intent.putExtra("sendToPersonIds", sendToPersonIds);
				intent.putExtra("copyToPersonIds", copyToPersonIds);
				intent.putExtra("sendToPersonNames", sendToPersonNames);
				intent.putExtra("copyToPersonNames", copyToPersonNames);
				intent.putExtra("isFromSend", false);
				startActivityForResult(intent, TO_COPY_PERSON);
			}
		});
		// Same as the copy button but for the rectifying side: isFromSend is true and the request
		// code is TO_SEND_PERSON.
		iv_zhenggaifang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BaseSelectUnitActivity.class);
				intent.putExtra("projectid", projectGroupId);
				intent.putExtra("sendToPersonIds", sendToPersonIds);
				intent.putExtra("copyToPersonIds", copyToPersonIds);
				intent.putExtra("sendToPersonNames", sendToPersonNames);
				intent.putExtra("copyToPersonNames", copyToPersonNames);
				intent.putExtra("isFromSend", true);
				startActivityForResult(intent, TO_SEND_PERSON);
			}
		});

		// Every child of ll_level must be a TextView, or this cast fails.
		for (int i = 0; i < ll_level.getChildCount(); i++) {
			TextView tv = (TextView) ll_level.getChildAt(i);
			leveList.add(tv);
		}
		for (int i = 0; i < leveList.size(); i++) {
			TextView tv = leveList.get(i);
			// The tag stores the option's index, so the shared listener body can tell which option
			// was tapped.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 第一个选项对应等级3，第二个对应2，其余对应1
					int index = (Integer) v.getTag();
					if (index == 0) {
						level = 3;
					} else if (index == 1) {
						level = 2;
					} else {
						level = 1;
					}
					// The tapped option turns red and all others turn black; the colour is the
					// only visual sign of the current level.
					for (int i = 0; i < leveList.size(); i++) {
						TextView tv = leveList.get(i);
						if (index == i) {
							tv.setTextColor(getResources().getColor(R.color.font_red));
						} else {
							tv.setTextColor(getResources().getColor(R.color.font_black));
						}
					}

				}
			});
		}

	}

	private void initDatas() {
		// Project group id from preferences, passed to the unit picker as projectid.
		projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
		tv_zhenggai_task.setText(details.name);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with another request code or a non-OK result leave the selections unchanged. On
		// OK, data must carry all four strings, which replace the current ones.
		if ((requestCode == TO_COPY_PERSON || requestCode == TO_SEND_PERSON) && resultCode == RESULT_OK) {
			sendToPersonIds = data.getStringExtra("sendToPersonIds");
			copyToPersonIds = data.getStringExtra("copyToPersonIds");
			sendToPersonNames = data.getStringExtra("sendToPersonNames");
			copyToPersonNames = data.getStringExtra("copyToPersonNames");

			UtilLog.e("tag", "activity返回的" + sendToPersonIds + "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name "
					+ copyToPersonNames);
			// Each list is rebuilt from scratch. For example, "A,B" splits into rows A and B,
			// while a null or empty string, or one made only of commas such as ",", which splits
			// to zero items, gets an adapter with a null list.
			if (!StringUtil.isNullOrEmpty(copyToPersonNames)) {
				String[] arr = copyToPersonNames.split(",");
				if (arr != null && arr.length > 0) {
					List<String> list = Arrays.asList(arr);
					MyAdapter adapter = new MyAdapter(context, list);
					lv_copy_to.setAdapter(adapter);
				} else {
					MyAdapter adapter = new MyAdapter(context, null);
					lv_copy_to.setAdapter(adapter);
				}

			} else {
				MyAdapter adapter = new MyAdapter(context, null);
				lv_copy_to.setAdapter(adapter);
			}
			if (!StringUtil.isNullOrEmpty(sendToPersonNames)) {
				String[] arr = sendToPersonNames.split(",");
				if (arr != null && arr.length > 0) {
					List<String> list = Arrays.asList(arr);
					MyAdapter adapter = new MyAdapter(context, list);
					lv_zhenggaifang.setAdapter(adapter);
				} else {
					MyAdapter adapter = new MyAdapter(context, null);
					lv_zhenggaifang.setAdapter(adapter);
				}

			} else {
				MyAdapter adapter = new MyAdapter(context, null);
				lv_zhenggaifang.setAdapter(adapter);

			}

		}
	}

	/**
	 * Shows one string per row using base_item_tv. A recycled row reuses its ViewHolder instead of
	 * looking up the TextView again.
	 */
	class MyAdapter extends BaseListAdapter<String> {

		public MyAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				view = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) view.findViewById(R.id.tv_base_item_tv);
				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// list and inflater are inherited from BaseListAdapter.
			viewHolder.tv.setText(list.get(position));
			return view;
		}

		class ViewHolder {
			TextView tv;
		}
	}
}
