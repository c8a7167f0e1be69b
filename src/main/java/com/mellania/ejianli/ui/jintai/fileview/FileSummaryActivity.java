/*
 * Shows the read-only text passed in the "summary" extra under the title "摘要". fetchIntent must
 * run before initData, and a missing extra leaves the text view as the layout defines it.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

public class FileSummaryActivity extends BaseActivity {
	private TextView tv_summary;
	private String summary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_file_summary);
		fetchIntent();
		bindViews();
		initData();
	}

	private void initData() {
		setBaseTitle("摘要");
		if (summary != null) {
			tv_summary.setText(summary);
		}
	}

	private void bindViews() {
		this.tv_summary = (TextView) findViewById(R.id.tv_summary);
	}

	private void fetchIntent() {
		summary = getIntent().getStringExtra("summary");
	}

}
