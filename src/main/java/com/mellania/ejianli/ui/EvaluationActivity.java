/*
 * Collects free text and returns it: the first layout closes without a result, and the second
 * returns the entered text as "text" with RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mellania.R;

public class EvaluationActivity extends Activity {
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private EditText editText ;
	private int index=1;
	private  boolean isChanged=false;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_activity);
		Log.i("Posadsa", position+"");
		layout1 = (RelativeLayout)findViewById(R.id.evalution_layout1);
		layout2 = (RelativeLayout)findViewById(R.id.evalution_layout2);
		editText = (EditText) findViewById(R.id.evalution_edittext1);
		editText.getText().toString();
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					String text = editText.getText().toString();
					// The Intent that launched this activity is sent back, so the caller's
					// original extras return along with "text".
					Intent i = getIntent();
					i.putExtra("text",text);
					Log.i("Posadsa_a", position+"");
					setResult(RESULT_OK,i);
				finish();
			}
		});
	}
 }
