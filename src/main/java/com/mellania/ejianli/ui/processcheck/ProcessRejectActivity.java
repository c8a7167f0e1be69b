/*
 * Lets the user reject a patrol item with a written reason. The item id and count come from the
 * launching intent and the token from SpUtils. After the user confirms in a dialog, the activity
 * posts them with type "1" and the reason to rejectPatrolThird through xUtils HttpUtils. A
 * response whose errcode is "200" returns result code 1 and closes the screen; any other outcome
 * shows a failure toast and leaves the screen open.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessRejectActivity extends BaseActivity
{

	private RelativeLayout rlBack;
	private TextView tvReject;
	private EditText edtReason;
	private String patrol_third_id;
	private String changeCount;
	/**
	 * Sent to the server as the "unfinished" body parameter.
	 */
	private String count;
	/**
	 * Sent as the Authorization header; it is null if nothing was stored under "token".
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_process_reject, R.id.ll_top, 0);

		bindView();

		fetchIntent();

		setListener();
	}

	private void bindView()
	{
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tvReject = (TextView) findViewById(R.id.tv_reject);
		edtReason = (EditText) findViewById(R.id.edt_reason);
	}

	private void fetchIntent()
	{
		patrol_third_id = getIntent().getStringExtra("patrol_third_id");
		count = getIntent().getStringExtra("count");
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void setListener()
	{
		rlBack.setOnClickListener(this);
		tvReject.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_reject:
			reject();
			break;
		}
	}

	private void reject()
	{
		// A reason that is empty or only whitespace stops here with a toast, and no dialog or
		// request follows.
		if (TextUtils.isEmpty(edtReason.getText().toString().trim()))
		{
			ToastUtils.shortgmsg(this, "驳回理由不能为空！");
		} else
		{
			// The request is built only in the "是" listener; the second listener is empty, so
			// choosing "否" sends nothing.
			Util.showDialog(context, "是否驳回?", "是", "否", new DialogButtonOnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String url = ConstantUtils.rejectPatrolThird;
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", token);
					params.addBodyParameter("patrol_third_id", patrol_third_id);
					params.addBodyParameter("type", "1");
					params.addBodyParameter("unfinished", count);
					// The reason is read again when the request is sent, so it reflects the text
					// at confirmation time.
					params.addBodyParameter("reject_content", edtReason.getText().toString().trim());

					HttpUtils httpUtils = new HttpUtils();
					// The progress dialog is dismissed first in both the failure and success
					// callbacks.
					final Dialog dialog = Util.createProgressDialog(context, "正在提交");
					dialog.show();
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
					{
						@Override
						public void onFailure(HttpException error, String msg)
						{

							dialog.dismiss();
							ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							dialog.dismiss();
							Log.e("tag", "" + responseInfo.result.toString());
							try
							{
								// Success requires errcode to be exactly "200". If errcode or msg
								// is missing, a failure toast is shown and the screen stays open.
								JSONObject json = new JSONObject(responseInfo.result);
								String str_errcode = json.getString("errcode");
								String str_msg = json.getString("msg");
								if (str_errcode.equals("200"))
								{
									ToastUtils.shortgmsg(context, "驳回成功");
									// The result code is 1, not RESULT_OK (-1), so the caller must
									// check for 1; the launching intent is returned as the data.
									setResult(1, getIntent());
									finish();
								} else
								{
									ToastUtils.shortgmsg(context, "驳回失败");

								}
							} catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtils.shortgmsg(context, "驳回失败");
							}
						}
					});
				}
			}, new DialogButtonOnClickListener()
			{

				@Override
				public void onClick(View v)
				{

				}
			});
		}
	}
}
