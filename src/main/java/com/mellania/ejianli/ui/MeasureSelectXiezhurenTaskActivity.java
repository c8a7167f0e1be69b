/*
 * Lists the assistants of a measure task passed in as "details", and tapping one opens
 * MeasureSelectAreaActivity for that assistant's actual_measure_user_id. When that screen returns
 * RESULT_OK, this activity passes the same result and data on to its own caller and closes. Any
 * other result leaves it open on the list.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureTaskDetails;

import java.util.List;

/**
 * 选择协助人任务
 */
public class MeasureSelectXiezhurenTaskActivity extends BaseActivity {

	private ListView lv;

	/**
	 * Required: initDatas reads details.assistors without a null check, so the caller must pass a
	 * non-null "details".
	 */
	private MeasureTaskDetails details;// 上级页面提交过来的信息

	/**
	 * Request code used to recognise the area screen's result in onActivityResult.
	 */
	private int TO_SELECT_TASK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	/**
	 * 绑定相关的view
	 */
	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	/**
	 * 获取上级页面传递过来的相关信息
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		details = (MeasureTaskDetails) intent.getSerializableExtra("details");
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		setBaseTitle("选择协助人");

		// A null or empty assistant list sets the prompt "无协助人" and shows the no-data state; no
		// adapter is set, so there are no rows to tap.
		if (details.assistors != null && details.assistors.size() > 0) {
			lv.setAdapter(new MyAdapter(context, details.assistors));
		} else {
			setNoDataPrompt("无协助人");
			loadNoData();
		}

	}

	/**
	 * 绑定相关的监听器
	 */
	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes details.assistors, the same list handed to the adapter.
				MeasureTaskDetails.Assistor assistor = details.assistors.get(position);
				Intent intent = new Intent(context, MeasureSelectAreaActivity.class);
				intent.putExtra("actual_measure_user_id",assistor.actual_measure_user_id);
				startActivityForResult(intent, TO_SELECT_TASK);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the area screen is forwarded; a cancel returns here so another
		// assistant can be picked.
		if(requestCode==TO_SELECT_TASK&&resultCode==Activity.RESULT_OK){
			// The child's data intent is passed on unchanged, so the caller gets exactly what the
			// area screen returned.
			setResult(resultCode, data);
			finish();
		}
	}
	
	/**
	 * 协助人列表的数据适配器
	 */
	class MyAdapter extends BaseListAdapter<MeasureTaskDetails.Assistor> {

		public MyAdapter(Context context, List<MeasureTaskDetails.Assistor> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when none is recycled; reused rows carry their ViewHolder in the
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MeasureTaskDetails.Assistor assistor = list.get(position);

			viewHolder.tv_name.setText(assistor.executor_name);// 协助人姓名
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}
}
