/*
 * Lets the user pick one construction method from a TemplateShigongfaMehodResult passed under
 * "transmit" and returns it to the caller. Methods are listed by their sgffmc name. Tapping one
 * returns that Method under "result" with RESULT_OK and closes the screen. A missing extra or an
 * empty methods list shows the no-data view.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TemplateShigongfaMehodResult;
import com.mellania.ejianli.ui.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 施工法选择界面
 */
public class TemplateSelectShigongfaActivity extends BaseActivity {
	private ListView lv;
	private TemplateShigongfaMehodResult templateShigongfaMehodResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		// If the "transmit" extra is absent, the field stays null and initDatas shows the no-data
		// view.
		templateShigongfaMehodResult = (TemplateShigongfaMehodResult) getIntent()
				.getSerializableExtra("transmit");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("施工法");
		if (templateShigongfaMehodResult != null
				&& templateShigongfaMehodResult.methods != null
				&& templateShigongfaMehodResult.methods.size() > 0) {
			lv.setAdapter(new MyAdapter(context,
					templateShigongfaMehodResult.methods));
		} else {
			loadNoData();
		}

	}

	private void bindListeners() {

	}

	private class MyAdapter extends
			BaseListAdapter<TemplateShigongfaMehodResult.Method> {

		public MyAdapter(Context context,
				List<TemplateShigongfaMehodResult.Method> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(position).sgffmc);
			// The listener is replaced on every bind, so a recycled row returns the Method at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the process picker, the result goes in a new, empty Intent, so only
					// "result" reaches the caller. The returned Method also carries the sites list
					// that the site picker reads from its own Method extra.
					Intent intent = new Intent();
					intent.putExtra("result", (Serializable) list.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

	}
}
