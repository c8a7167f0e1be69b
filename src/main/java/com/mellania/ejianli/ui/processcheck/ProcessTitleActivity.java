/*
 * Asks for a title and hands it back to the caller. Finish returns the trimmed text as the "title"
 * extra with RESULT_OK. Back closes the screen without setting a result, and an empty or
 * whitespace-only title shows a toast and keeps the screen open.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;

public class ProcessTitleActivity extends BaseActivity
{

	private RelativeLayout rl_back;
	private TextView tv_finish;
	private EditText edt_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_title);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		tv_finish = (TextView) findViewById(R.id.tv_finish);
		edt_title = (EditText) findViewById(R.id.edt_title);

		rl_back.setOnClickListener(this);

		tv_finish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.rl_back:

			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.tv_finish:

			if (!TextUtils.isEmpty(edt_title.getText().toString().trim()))
			{

				// The launching intent is reused, so any extras the caller passed come back
				// together with "title".
				Intent intent = getIntent();
				intent.putExtra("title", edt_title.getText().toString().trim());

				setResult(RESULT_OK, intent);

				finish();
			} else
				ToastUtils.shortgmsg(this, "标题不能为空！");
			break;

		default:
			break;
		}
	}

}
