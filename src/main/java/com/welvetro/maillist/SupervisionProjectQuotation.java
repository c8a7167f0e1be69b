/*
 * Quotation form that keeps a unit price and a total cost in step for a project area passed in by
 * the caller. Two text watchers convert in opposite directions: price times area divided by 10000
 * gives the total, and total times 10000 divided by area gives the price. Each watcher acts only
 * while its own view has focus, so setting the other field in code does not trigger the reverse
 * conversion and loop back. The finish button returns both strings to the caller, and cancel
 * closes the form without a result.
 */
package com.welvetro.maillist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;

import java.text.DecimalFormat;

public class SupervisionProjectQuotation extends Activity implements
		View.OnClickListener {

	private EditText supervision_edit_total;
	private TextView supervision_project_area;
	private TextView tv_price;
	private RelativeLayout supervision_finish;
	private RelativeLayout supervision_cancel;
	/**
	 * Kept as text from the intent and parsed again on every edit; when the extra is absent the
	 * label reads "null".
	 */
	private String area;
	private String total_cost;
	/**
	 * Result code sent with the finish result in place of RESULT_OK, so the caller has to check
	 * for 303.
	 */
	private int SUPERVISION_CODE = 303;
	private String part_cost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervision_project_quotation);
		fetchIntent();
		supervision_finish = (RelativeLayout) findViewById(R.id.supervision_project_quotation_finish);
		supervision_cancel = (RelativeLayout) findViewById(R.id.supervision_project_quotation_cancel);
		supervision_edit_total = (EditText) findViewById(R.id.supervision_project_quotation_total);
		supervision_project_area = (TextView) findViewById(R.id.supervision_project_area);
		tv_price = (TextView) findViewById(R.id.tv_price);
		supervision_project_area.setText("项目面积是:" + area + "平米");
		initClick();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		area = intent.getStringExtra("area");

	}

	private void initClick() {
		tv_price.setOnClickListener(this);
		// Price to total. Example: price 50 and area 200 give 50 × 200 / 10000 = 1.0, shown as
		// "1.00".
		tv_price.addTextChangedListener(new TextWatcher() {
			private DecimalFormat df;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 计算总价
				boolean hasFocus = tv_price.hasFocus();
				// Without this focus check, the total watcher's setText on tv_price would run this
				// conversion again.
				if (hasFocus) {
					if (!StringUtil.isNullOrEmpty(s.toString())) {
						df = new DecimalFormat("0.00");
						try {
							double aa = Double.parseDouble(s.toString().trim());// 单价
							double bb = Double.parseDouble(area);// 面积
							double cc = aa * bb / 10000;// 总价
							supervision_edit_total.setText(df.format(cc));
						} catch (Exception e) {
							// An unparseable price, or an area missing from the intent
							// (parseDouble then throws), both show a total of "0".
							supervision_edit_total.setText("0");
						}

					} else {
						supervision_edit_total.setText("0");
					}
				}

			}
		});
		supervision_finish.setOnClickListener(this);
		supervision_cancel.setOnClickListener(this);
		// Total to price. Example: total 1 with area 200 gives 1 × 10000 / 200 = 50.0, shown as
		// "50.00".
		supervision_edit_total.addTextChangedListener(new TextWatcher() {
			private DecimalFormat df;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("TAG", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.e("TAG", "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 计算单价
				Log.e("TAG", "afterTextChanged");
				boolean hasFocus = supervision_edit_total.hasFocus();
				if (hasFocus) {
					if (!StringUtil.isNullOrEmpty(s.toString())) {

						df = new DecimalFormat("0.00");
						try {
							double aa = Double.parseDouble(s.toString().trim());// 总价
							double bb = Double.parseDouble(area);// 面积
							// An area of 0 gives an infinite double here rather than an exception,
							// so the catch below does not apply.
							double cc = aa * 10000 / bb;// 单价
							tv_price.setText(df.format(cc));
						} catch (Exception e) {
							tv_price.setText("0");
						}

					} else {
						tv_price.setText("0");
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// tv_price is also registered with this listener, but it has no case here, so clicking it
		// does nothing.
		switch (v.getId()) {
		case R.id.supervision_project_quotation_finish:
			// Both fields are returned exactly as displayed, which may be "0" after a failed
			// conversion.
			total_cost = supervision_edit_total.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("total_cost", total_cost);// 总价
			intent.putExtra("part_cost", tv_price.getText().toString());// 单价

			setResult(SUPERVISION_CODE, intent);
			finish();

			break;
		case R.id.supervision_project_quotation_cancel:
			// No result is set, so the caller receives RESULT_CANCELED and no data.
			finish();
			break;

		}
	}

}
