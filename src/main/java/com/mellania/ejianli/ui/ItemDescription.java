/*
 * Edits a project description. The "project_plan" extra prefills the field; the first text view
 * closes without a result, and the second returns the edited text under the same key with
 * RESULT_OK, refusing empty input with a toast.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

public class ItemDescription extends Activity {
	private TextView textView1;
	private TextView textView2;
	private EditText editText;
	private String project_plan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_description_activity);

		textView1 = (TextView) findViewById(R.id.item_description_textView1);
		textView2 = (TextView) findViewById(R.id.item_description_textView2);
		editText = (EditText) findViewById(R.id.item_description_editText1);

		project_plan = getIntent().getStringExtra("project_plan");
		// A null or empty extra leaves the field blank.
		if (!StringUtil.isNullOrEmpty(project_plan)) {
			editText.setText(project_plan);
		}

		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing without setResult gives the caller RESULT_CANCELED and no data.
				ItemDescription.this.finish();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This local shadows the field, so the field keeps the value passed in.
				String project_plan = editText.getText().toString();
				if (StringUtil.isNullOrEmpty(project_plan)) {
					ToastUtils.shortgmsg(ItemDescription.this, "项目描述不能为空");
				} else {
					Intent intent = new Intent();
					intent.putExtra("project_plan", project_plan);
					ItemDescription.this.setResult(RESULT_OK, intent);
					ItemDescription.this.finish();
				}

			}
		});

	}
}
