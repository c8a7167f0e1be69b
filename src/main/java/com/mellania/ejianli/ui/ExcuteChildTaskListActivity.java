/*
 * Lists the child tasks passed in the Intent, showing each as "task_name-name" with a finished or
 * unfinished label. Tapping a finished task opens ExecuteTaskActivity with pageType 2 and its
 * user_task_id, but only when isFromZhuzeren is true.
 */
package com.mellania.ejianli.ui;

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
import com.mellania.ejianli.bean.MyTaskUploadResult;

import java.util.List;

public class ExcuteChildTaskListActivity extends BaseActivity {
	
	private ListView lv;
	private List<MyTaskUploadResult.ChildTask> list;
	private boolean isFromZhuzeren=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.base_listview);
		// fetchIntent must run before initDatas, which builds the adapter over the list, and
		// bindViews must run before bindListeners, which uses lv.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	

	private void fetchIntent() {
		Intent intent = getIntent();
		// The cast is unchecked, and the list is null when the "list" extra is absent.
		list = (List<MyTaskUploadResult.ChildTask>) intent.getSerializableExtra("list");
		isFromZhuzeren = intent.getBooleanExtra("isFromZhuzeren", false);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyTaskUploadResult.ChildTask childTask = list.get(position);
				// Unfinished rows ignore taps; for a finished row the Intent is built, but it is
				// started only when isFromZhuzeren is true.
				if (childTask.is_finish == 1) {
					Intent intent = new Intent(context, ExecuteTaskActivity.class);
					intent.putExtra("pageType", 2);
					intent.putExtra("userTaskId", "" + childTask.user_task_id);
					// 从主责任人端（监理端）进入的子任务
					if (isFromZhuzeren) {
						intent.putExtra("isFromZhuzerenToChildTask", true);
						startActivity(intent);
					}
				
				}
			}
		});
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("子任务");
	
		lv.setAdapter(new MyAdapter(context, list));
	}

	class MyAdapter extends BaseListAdapter<MyTaskUploadResult.ChildTask> {

		public MyAdapter(Context context, List<MyTaskUploadResult.ChildTask> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The holder caches both TextViews on first inflation, and recycled views reuse them
			// through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_child_task, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_child_task);
				viewHolder.tv_finish_state = (TextView) convertView
						.findViewById(R.id.tv_finish_state_item_child_task);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 取数据
			MyTaskUploadResult.ChildTask childTask = list.get(position);
			// For task_name "A" and name "B" the row reads "A-B".
			viewHolder.tv_name.setText(childTask.task_name + "-" + childTask.name);
			// Any is_finish value other than 1 is shown as unfinished.
			if (childTask.is_finish == 1) {
				viewHolder.tv_finish_state.setText("已完成");
			} else {

				viewHolder.tv_finish_state.setText("未完成");
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_finish_state;
		}

	}
}
