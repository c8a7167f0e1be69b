/*
 * Lets the user pick one construction process from a TemplateProcessResult passed in under the
 * "transmit" extra and hands it back to the caller. Each process is shown by its gxmc name.
 * Tapping a row puts that Process under "result", sets RESULT_OK and finishes. A missing or empty
 * process list shows the no-data view instead of the list.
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
import com.mellania.ejianli.bean.TemplateProcessResult;
import com.mellania.ejianli.ui.BaseActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 工序选择界面
 */
public class TemplateSelectGongxuActivity extends BaseActivity {
	private ListView lv;
	private TemplateProcessResult templateProcessResult;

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
		// If the "transmit" extra is absent, the field stays null and initDatas falls back to the
		// no-data view.
		templateProcessResult = (TemplateProcessResult) getIntent()
				.getSerializableExtra("transmit");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("工序");
		if (templateProcessResult != null
				&& templateProcessResult.processLists != null
				&& templateProcessResult.processLists.size() > 0) {
			lv.setAdapter(new MyAdapter(context,
					templateProcessResult.processLists));
		} else {
			loadNoData();
		}

	}

	private void bindListeners() {

	}

	/**
	 * Lists Process entries; BaseListAdapter supplies the list and inflater fields used below.
	 */
	private class MyAdapter extends
			BaseListAdapter<TemplateProcessResult.Process> {

		public MyAdapter(Context context,
				List<TemplateProcessResult.Process> list) {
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
			viewHolder.tv.setText(list.get(position).gxmc);

			// A new click listener is attached on every bind, so the captured position matches the
			// row a recycled view is now showing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reuses the launching intent as the result, so the caller gets its own
					// extras, "transmit" included, back alongside "result".
					Intent intent = getIntent();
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
