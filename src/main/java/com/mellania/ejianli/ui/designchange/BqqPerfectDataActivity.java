/*
 * Loads one task by the id passed in the launching intent and shows either a prompt or the task's
 * account details. Which of the two appears depends on the task's critical and finish_post flags
 * and on whether the stored user id matches post1 or post2. The fetched task is kept in a field
 * that initPage and initAccout read. When the user is post1 on a critical task that is not yet
 * posted, the confirm button sends a PUT. A 200 reply sets RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetBqqTaskTwoInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BqqPerfectDataActivity
 * @Description: TODO(提交完善资料)
 * 
 */

public class BqqPerfectDataActivity extends BaseActivity {

	private TextView tv_title_name;
	private TextView tv_time;
	private TextView tv_sign_code;
	private TextView tv_major_name;
	private TextView tv_reason;
	private TextView tv_page_number;
	private TextView tv_content_zhaiyao;
	private TextView tv_sign_gusuan_mount;
	private TextView tv_sign_jiesuan_mount;
	private TextView tv_unit_name;
	private LinearLayout ll_accout_page;
	/**
	 * Set only in getDatas' success branch; initPage and initAccout read it and assume it is
	 * non-null.
	 */
	private GetBqqTaskTwoInfo.Task task;
	private LinearLayout ll_propmt;
	private TextView tv_prompt;
	private Button bt_confirm;
	/**
	 * Used twice: as the last path segment of the GET URL and as a field of the confirm PUT body.
	 */
	private String bqq_task_id;
	/**
	 * Compared with task.post1 and task.post2 to pick the prompt and whether the confirm button
	 * shows.
	 */
	private String userId;
	private FujianView fv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.bqq_perfect_data);
		// Runs before getDatas because the request URL is built from bqq_task_id; bindViews must
		// run before bindListeners and before any reply reaches initPage.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		bqq_task_id = getIntent().getStringExtra("bqq_task_id");
	}

	private void initDatas() {
		setBaseTitle("成果详情");
		// Falls back to an empty string when no id is stored, so the equals calls in initPage
		// never run on null.
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}

	private void bindListeners() {
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conformTask();

			}
		});
	}

	private void bindViews() {
		ll_propmt = (LinearLayout) findViewById(R.id.ll_propmt);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);

		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_sign_code = (TextView) findViewById(R.id.tv_sign_code);
		tv_major_name = (TextView) findViewById(R.id.tv_major_name);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_page_number = (TextView) findViewById(R.id.tv_page_number);
		tv_content_zhaiyao = (TextView) findViewById(R.id.tv_content_zhaiyao);
		tv_sign_gusuan_mount = (TextView) findViewById(R.id.tv_sign_gusuan_mount);
		tv_sign_jiesuan_mount = (TextView) findViewById(R.id.tv_sign_jiesuan_mount);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		ll_accout_page = (LinearLayout) findViewById(R.id.ll_accout_page);
		fv = (FujianView) findViewById(R.id.fv);// 附件

	}

	private void getDatas() {
		// 获得进度条
		loadStart();

		// The task id is appended as a path segment, for example base + "/" + id.
		String url = ConstantUtils.getBqqTask + "/" + bqq_task_id;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(this).get("token", null);
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				loadNonet();
				Log.i("getBqqTask", message.toString() + "");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				// 加载成功
				loadSuccess();

				try {
					JSONObject json = new JSONObject(response.result);
					// getString throws JSONException when errcode or msg is missing, which sends
					// control to the catch and the no-network page.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						UtilLog.e("tag", msg);
						loadSuccess();

						// The msg field carries the task JSON itself, which is parsed a second
						// time into GetBqqTaskTwoInfo.
						GetBqqTaskTwoInfo taskInfo = JsonUtils.ToGson(msg, GetBqqTaskTwoInfo.class);

						task = taskInfo.task;
						initPage();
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
		// Retry repeats the same GET; the page is rebuilt once the reply arrives.
		getDatas();
	}

	/**
	 * 
	 * @return void
	 * @todo TODO(根据有无资料选择显示信息)
	 */
	private void initPage() {

		// For critical == 1, finish_post 0 shows a prompt and finish_post 1 shows a prompt. Any
		// other value shows the details. For other critical values, finish_post 0 shows a prompt
		// and anything else shows the details. For example, critical 1, finish_post 0 and userId
		// equal to post1 shows the confirm button.
		GetBqqTaskTwoInfo.Task.Account account = task.account;

		// 重要
		if (task.critical == 1) {
			// 未上传归档资料
			if (task.finish_post == 0) {
				ll_propmt.setVisibility(View.VISIBLE);
				ll_accout_page.setVisibility(View.GONE);

				// post1 is checked before post2, so a user who matches both gets the confirm
				// button.
				if (userId.equals(task.post1)) {
					tv_prompt.setText("您核对内容无误并确认后，资料员方能上传归档资料");
					bt_confirm.setVisibility(View.VISIBLE);
				} else if (userId.equals(task.post2)) {
					tv_prompt.setText("请等待建设单位最终确认");
					bt_confirm.setVisibility(View.GONE);
				} else {
					tv_prompt.setText("暂无资料信息");
					bt_confirm.setVisibility(View.GONE);
				}

			}// 已上传归档资料
			else if (task.finish_post == 1) {

				ll_propmt.setVisibility(View.VISIBLE);
				ll_accout_page.setVisibility(View.GONE);
				if (userId.equals(task.post2)) {
					tv_prompt.setText("请从PC端操作");
					bt_confirm.setVisibility(View.GONE);
				}

				else {
					tv_prompt.setText("暂无资料信息");
					bt_confirm.setVisibility(View.GONE);
				}

			} else {// 内容有资料信息

				ll_propmt.setVisibility(View.GONE);
				ll_accout_page.setVisibility(View.VISIBLE);
				// 初始化台账内容
				initAccout(account);

			}

		} else {
			if (task.finish_post == 0) {
				ll_propmt.setVisibility(View.VISIBLE);
				ll_accout_page.setVisibility(View.GONE);
				// The confirm button is hidden for every user on a non-critical task.
				bt_confirm.setVisibility(View.GONE);

				if (userId.equals(task.post1)) {
					tv_prompt.setText("请从PC端操作");
				} else {
					tv_prompt.setText("暂无资料信息");

				}
			} else {// 内容有资料信息

				ll_propmt.setVisibility(View.GONE);
				ll_accout_page.setVisibility(View.VISIBLE);
				// 初始化台账内容
				initAccout(account);

			}
		}

	}

	private void initAccout(GetBqqTaskTwoInfo.Task.Account account) {
		ll_accout_page.setVisibility(View.VISIBLE);
		tv_title_name.setText(account.main_name);

		tv_time.setText(TimeTools.parseTimeYmd(account.insert_time));
		tv_sign_code.setText(account.number);

		// Joins the two specialty names with a dash, for example "A" and "B" give "A-B". When the
		// second name is null or empty, only the first is shown.
		String majorName = account.specialty1_name;
		if (!StringUtil.isNullOrEmpty(account.specialty2_name)) {
			majorName = majorName + "-" + account.specialty2_name;
		}

		tv_major_name.setText(majorName);
		tv_unit_name.setText(account.unit_name);

		tv_page_number.setText(account.page_size);
		tv_reason.setText(account.cause);
		tv_content_zhaiyao.setText(account.summary);

		String gusuanAmount = account.estimated_amount;
		String jiesuanAmout = account.settlement_amount;
		// Each amount string goes through Util.parseDouble and then Util.keepTwoDecimal before the
		// yuan suffix is appended.
		tv_sign_gusuan_mount.setText(Util.keepTwoDecimal(Util.parseDouble(gusuanAmount)) + "元");
		tv_sign_jiesuan_mount.setText(Util.keepTwoDecimal(Util.parseDouble(jiesuanAmout)) + "元");

		// 附件默认无
		List<DefineFile> fileList = new ArrayList<>();
		// Only mime and name are copied into each DefineFile; with no files the attachment view
		// still gets an empty list.
		if (Util.isListNotNull(task.files)) {
			for (GetBqqTaskTwoInfo.Task.File file : task.files) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = file.mime;
				defineFile.name = file.name;
				fileList.add(defineFile);
			}
		}

		fv.setText("附件资料：");
		fv.setData(this, fileList, false, false, 0);

	}

	/**
	 * 
	 * @return void
	 * @todo TODO(上传确定)
	 */
	private void conformTask() {

		// The dialog is created before the request so that both callbacks can dismiss it.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// The body is a JSON object with bqq_task_id, is_reject set to "0" and a fixed result
		// string.
		Map<String, String> map = new HashMap<>();
		map.put("bqq_task_id", bqq_task_id);
		map.put("is_reject", "0");
		map.put("result", "123456");
		Gson gson = new Gson();
		try {
			// If building the entity throws, params keeps no body and the PUT is still sent.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {

		}
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.PUT;
		http.send(method, ConstantUtils.postConfirmBqqTask, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException paramHttpException, String paramString) {
				dialog.dismiss();
				// Shown for transport failures only; a reply with a non-200 errcode is handled in
				// onSuccess.
				Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", response.result);

					// 设计变更请求成功
					if (Integer.parseInt(errcode) == 200) {

						ToastUtils.shortgmsg(context, "确定成功");
						// RESULT_OK tells the launching screen that the confirmation was accepted
						// before this screen finishes.
						setResult(RESULT_OK);
						finish();

					} else {

						// For any errcode other than 200, the server's msg text is shown as is.
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "提交失败，请重试");
				}

			}
		});
	}

}
