/*
 * Shows the rows of a serialized list of string maps, received under the "list" extra, and opens
 * AssistTaskDetailsActivity for the tapped row. The row's "house_delivery_task_member_id" goes out
 * as "house_delivery_task_member_id_ass", and the task and member ids this screen was launched
 * with are passed on under their own keys, matching what AssistTaskDetailsActivity.fetchIntent
 * reads.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插入协助人员名字的List集合
 */

public class AssistPersonlList extends BaseActivity {
	
	private ListView lv_personal_list;
	private String house_delivery_task_id;
	private String house_delivery_task_member_id;
	private List<Map<String, String>> data=new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_assist_personal_list, 0, 0);

		lv_personal_list = (ListView) findViewById(R.id.lv_personal_list);
		// fetchIntent replaces data with the list from the intent, so it must run before the
		// adapter is built; otherwise the adapter would hold the empty initial list.
		fetchIntent();
		AssistPersonalAdapter adapter = new AssistPersonalAdapter(
				getApplicationContext(), data);

		lv_personal_list.setAdapter(adapter);
		bindListeners();
	}

	private void bindListeners() {
		lv_personal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(AssistPersonlList.this,AssistTaskDetailsActivity.class);
				data.get(position).get("house_delivery_task_member_id").toString();
				intent.putExtra("house_delivery_task_member_id_ass", data.get(position).get("house_delivery_task_member_id").toString());
				// Extras missing from the launching intent stay null here and are not forwarded.
				if(house_delivery_task_id!=null){
				intent.putExtra("house_delivery_task_id", house_delivery_task_id);
				}
				if(house_delivery_task_member_id!=null){
					intent.putExtra("house_delivery_task_member_id", house_delivery_task_member_id);
					}
				startActivity(intent);
			}

			
		});
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		data = (List<Map<String, String>>) intent.getExtras().getSerializable(
				"list");
		house_delivery_task_id= intent.getStringExtra("house_delivery_task_id");
		house_delivery_task_member_id=intent.getStringExtra("house_delivery_task_member_id");
		
		Log.i("Data_list", data.toString());
	}

}
