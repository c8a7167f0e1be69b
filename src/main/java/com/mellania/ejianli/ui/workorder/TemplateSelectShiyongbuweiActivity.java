/*
 * Lets the user pick one construction site from the sites of a single
 * TemplateShigongfaMehodResult.Method passed under "transmit" and returns it to the caller. Sites
 * are listed by their sgbwmc name. A tap returns the chosen Site under "result" with RESULT_OK and
 * finishes. A missing Method or an empty sites list shows the no-data view.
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
 * 适用部位选择界面
 */
public class TemplateSelectShiyongbuweiActivity extends BaseActivity {
	private ListView lv;
	private TemplateShigongfaMehodResult.Method method;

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
		// This screen receives a single Method rather than a whole result, and it lists only that
		// method's sites.
		method = (TemplateShigongfaMehodResult.Method) getIntent()
				.getSerializableExtra("transmit");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("施工部位");
		// All three checks are needed, since a null Method, a null sites list and an empty one
		// each lead to the no-data view instead of an adapter.
		if (method != null && method.sites != null && method.sites.size() > 0) {
			lv.setAdapter(new MyAdapter(context, method.sites));
		} else {
			loadNoData();
		}

	}

	private void bindListeners() {

	}

	private class MyAdapter extends
			BaseListAdapter<TemplateShigongfaMehodResult.Method.Site> {

		public MyAdapter(Context context,
				List<TemplateShigongfaMehodResult.Method.Site> list) {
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
			viewHolder.tv.setText(list.get(position).sgbwmc);
			// Attached anew on each bind, so the captured position follows whatever row a recycled
			// view is showing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the chosen Site travels back, in a new Intent, under "result".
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
