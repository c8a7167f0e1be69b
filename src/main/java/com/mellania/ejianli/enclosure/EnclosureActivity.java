/*
 * Shows a bid's tenders in a grid and opens a tapped one with whatever app handles its URI.
 * onCreate parses the JSON string from the intent extra "result" into a BidDetailsInfo, looks up
 * the views, then attaches the adapter and the click handlers. getData and initView must run
 * before that, because the adapter and listeners read tenders and the view fields. The grid has
 * one cell per tender, or none when tenders is null.
 */
package com.mellania.ejianli.enclosure;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.BidDetailsInfo;
import com.mellania.ejianli.bean.BidTenders;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

/**
 * 相关附件
 */

public class EnclosureActivity extends BaseActivity {

	private GridView gridView_Enclosure;
	private GridViewAdapter adapter;
	private String result;
	private BidDetailsInfo info;
	private List<BidTenders> tenders;
	private TextView title;
	private ImageView iv_title_project, iv_back_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enclosure_activity);
		ViewUtils.inject(this, this);
		getData();
		initView();
		title.setText("相关附件");
		iv_title_project.setVisibility(View.INVISIBLE);
		iv_back_main.setVisibility(View.VISIBLE);
		iv_back_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back icon calls ActivityCollector.finishAll() rather than finish().
				ActivityCollector.finishAll();
				
			}
		});

		adapter = new GridViewAdapter();
		gridView_Enclosure.setAdapter(adapter);

		gridView_Enclosure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items of type 4, 5 or 9 are handled the same way: the tender's mime value is
				// parsed as a URI and sent in an ACTION_VIEW intent. Tapping any other type does
				// nothing. arg2 is the clicked position, which indexes tenders directly because
				// getCount is tenders.size().
				int type = tenders.get(arg2).getType();
				// 点击附件后用系统程序打开

				if (type == 4) {
					String url = tenders.get(arg2).getMime();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri path = Uri.parse(url);
					intent.setData(path);
					startActivity(intent);
				}
				if (type == 5) {
					String url = tenders.get(arg2).getMime();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri path = Uri.parse(url);
					intent.setData(path);
					startActivity(intent);

				}
				if (type == 9) {
					String url = tenders.get(arg2).getMime();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri path = Uri.parse(url);
					intent.setData(path);
					startActivity(intent);
				}

			}
		});

	}

	// 接收传递过来的数据
	private void getData() {
		result = getIntent().getStringExtra("result");
		Log.i("Enclosure_result", result);
		// The whole response is parsed here; tenders comes from its msg and may be null, which the
		// adapter treats as zero items.
		info = JsonUtils.ToGson(result, BidDetailsInfo.class);
		tenders = info.getMsg().getTenders();
		if (tenders != null) {

			for (int i = 0; i < tenders.size(); i++) {
				
			}
		}

	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);

		iv_title_project = (ImageView) findViewById(R.id.iv_title_project);
		
		gridView_Enclosure = (GridView) findViewById(R.id.enclosure_document);
		iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null tenders list gives an empty grid instead of an exception.
			return tenders == null ? 0 : tenders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return tenders.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder;

			// Recycles convertView: a new cell is inflated, and its ImageView kept in a ViewHolder
			// tag, only when there is no view to reuse.
			if (arg1 == null) {
				viewHolder = new ViewHolder();
				arg1 = View.inflate(getApplicationContext(),
						R.layout.item_risk_pohto, null);
				viewHolder.imageview = (ImageView) arg1
						.findViewById(R.id.iv_risk_photo);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			return arg1;
		}
	}

	static class ViewHolder {
		public ImageView imageview;
	}

}
