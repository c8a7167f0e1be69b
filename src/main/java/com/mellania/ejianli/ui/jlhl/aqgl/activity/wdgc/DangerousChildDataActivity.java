/*
 * Lists the child items ("son") of one design bean that arrives through the intent, with no
 * network call. Tapping an item opens DangerousDataHtmlActivity with the node id and that item's
 * design item id. dangerousDesignBean is the only data source: setData, the click listener and
 * DataAdapter all read its son list.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DangerousDesignListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class DangerousChildDataActivity extends BaseActivity {
	private String project_group_id;
	private DangerousDesignListBean.DangerousDesignBean dangerousDesignBean;
	private List<DangerousDesignListBean.DangerousDesignBean> designBeanList = new ArrayList<>();
	private ListView list_view;
	private ImageView iv_back;
	private TextView tv_title;
	private String dangerous_task_node_id;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_dangerous_parent_data, R.id.rl_top, R.id.list_view);

		// fetchIntent must run before setData, because setData reads the dangerousDesignBean that
		// fetchIntent loads from the intent.
		fetchIntent();
		bindViews();
		setListener();

		setData();
	}

	private void setData() {
		// A null or empty son list shows the no-data state, and no adapter is set.
		if(dangerousDesignBean.son != null && dangerousDesignBean.son.size() > 0){
			DataAdapter dataAdapter = new DataAdapter();
			list_view.setAdapter(dataAdapter);
		}else{
			loadNoData();
		}
	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// The bean comes in as a Serializable extra under the key "dangerousDesignBean" and is
		// cast to DangerousDesignBean.
		dangerousDesignBean = (DangerousDesignListBean.DangerousDesignBean) getIntent().getSerializableExtra("dangerousDesignBean");
		dangerous_task_node_id = getIntent().getStringExtra("dangerous_task_node_id");
	}

	private void bindViews() {
		list_view = (ListView) findViewById(R.id.list_view);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(context, DangerousDataHtmlActivity.class);
				intent.putExtra("dangerous_task_node_id", dangerous_task_node_id);
				// The row position indexes son directly, because DataAdapter lists son in the same
				// order.
				intent.putExtra("dangerous_design_item_id", dangerousDesignBean.son.get(i).dangerous_design_item_id);
				startActivity(intent);
			}
		});
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
					break;
		}
	}

	/**
	 * Counts and items come straight from dangerousDesignBean.son. Every item id is 0.
	 */
	public class DataAdapter extends BaseAdapter {
		@Override public int getCount() {
			return dangerousDesignBean.son.size();
		}

		@Override public Object getItem(int i) {
			return dangerousDesignBean.son.get(i);
		}

		@Override public long getItemId(int i) {
			return 0;
		}

		@Override public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_note_history, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_title_note_history);
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_note_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The icon is hidden on every bind, so recycled rows stay the same. Only the name text
			// is shown.
			holder.iv_icon.setVisibility(View.GONE);

			holder.tv_name.setText(dangerousDesignBean.son.get(i).name);
			return view;
		}
	}

	/**
	 * Caches the title and icon views of a row, stored in the row's tag by DataAdapter.getView.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public ImageView iv_icon;
	}
}
