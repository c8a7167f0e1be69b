/*
 * Shows people passed in by the caller as three parallel string lists (avatar URLs, names, ids)
 * and, on a tap, sends `pager_name` to the tapped person through SendMessageUtil.sendTaskTitle. No
 * network request is made here; position i in each list describes the same person. The row count
 * comes from `ids`, and avatars appear only when a non-empty `heads` list was passed.
 */
package com.mellania.ejianli.ui.designchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class CommunicateListActivity extends BaseActivity {

	/**
	 * Replaced by the intent extras in fetchIntent; a missing extra leaves the field null.
	 */
	private ArrayList<String> heads = new ArrayList<>();
	private ArrayList<String> names = new ArrayList<>();
	private ArrayList<String> ids = new ArrayList<>();
	private String pager_name;

	private ListView lv_communication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_communication_list);
		
		setBaseTitle("沟通");

		// Must run before bindViews, since the adapter reads these lists as soon as it is
		// attached.
		fetchIntent();
		bindViews();
		bindListener();
	}

	/**
	 * 设置监听
	 */
	private void bindListener() {
		lv_communication.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the context, `pager_name` and the id at the tapped position.
				SendMessageUtil.sendTaskTitle(context, pager_name, ids.get(position));
			}
		});
	}

	/**
	 * 绑定Views
	 */
	private void bindViews() {
		lv_communication = (ListView) findViewById(R.id.lv_communication);

		ComAdapter comAdapter = new ComAdapter();
		lv_communication.setAdapter(comAdapter);
	}

	/**
	 * 获取Intent传递过来的数据
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		heads = intent.getStringArrayListExtra("heads");
		names = intent.getStringArrayListExtra("names");
		ids = intent.getStringArrayListExtra("ids");
		pager_name = intent.getStringExtra("pager_name");
	}

	/**
	 * Adapter
	 */
	private class ComAdapter extends BaseAdapter{

		private BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			// Count comes from `ids`; `names` and `heads` are read at the same positions, so they
			// need at least as many entries.
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			return ids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context ,R.layout.item_communicate , null);
				holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			// With no avatar list every row hides its image; otherwise each row loads the URL at
			// its own position.
			if(heads != null && heads.size() > 0){
				bitmapUtils.display(holder.civ_head , heads.get(position));
				holder.civ_head.setVisibility(View.VISIBLE);
			} else {
				holder.civ_head.setVisibility(View.GONE);
			}
			holder.tv_user_name.setText(names.get(position));

			return convertView;

		}
	}

	/**
	 * ViewHolder封装View
	 */
	static class ViewHolder{
		public CircleImageView civ_head;
		public TextView tv_user_name;
	}
}
