/*
 * Lists the type-2 attachments of a task passed in as JSON and hands a tapped one to an outside
 * viewer by URI. onCreate runs getData, which parses the "info" extra and prunes the attachment
 * list, and then initView, which finds the views. After that, when the "type" extra is "mine", it
 * binds RelyRiskPhotoAdapter and the click handler to the grid. The adapter and the handler share
 * the files field, so a grid position indexes the filtered list.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ImplementTaskInfoReplyMinmes;
import com.mellania.ejianli.bean.ImplementTaskInfoTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TaskDetailsPdf extends BaseActivity {

	private TextView title;
	private ImageView iv_title_project;
	private GridView gv_risk_photo;

	RelyRiskPhotoAdapter relyriskphotoadapter;
	ImplementTaskInfoTask data;
	BitmapUtils bitmapUtils;
	List<String> photo;
	String info, type;
	/**
	 * Filtered attachment list shared by the adapter and the click handler; null when the parsed
	 * task has none.
	 */
	private List<ImplementTaskInfoReplyMinmes> files;
	@ViewInject(R.id.iv_back_main)
	private ImageView iv_back_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newtask_details_pdf);
		// Must follow setContentView so the annotated iv_back_main can be found in this layout.
		ViewUtils.inject(this, this);
		// getData touches no views, so it can run before initView; the grid binding below must
		// stay after initView, because gv_risk_photo is assigned there.
		getData();
		initView();

		title.setText("相关视频文件");
		iv_title_project.setVisibility(View.INVISIBLE);
		iv_back_main.setVisibility(View.VISIBLE);
		iv_back_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon delegates to ActivityCollector.finishAll instead of calling
				// finish() on this screen.
				ActivityCollector.finishAll();
			}
		});
		// Any type other than "mine" leaves the grid with no adapter, so no cells and no taps; a
		// missing type extra makes this equals call fail.
		if (type.equals("mine")) {
			relyriskphotoadapter = new RelyRiskPhotoAdapter();
			gv_risk_photo.setAdapter(relyriskphotoadapter);
			gv_risk_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Valid because the adapter's count is files.size(), so every tapped position
					// exists in files.
					String url = files.get(position).getMime();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri path = Uri.parse(url);
					// The intent carries a data URI but no MIME type; resolving a viewer is left
					// to the system via Util.openSanfangIntent.
					intent.setData(path);
					Util.openSanfangIntent(context, intent);
				}
			});
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		iv_title_project = (ImageView) findViewById(R.id.iv_title_project);
		gv_risk_photo = (GridView) findViewById(R.id.monthly_details_video);
		gv_risk_photo.setSelector(getResources().getDrawable(
				R.drawable.grid_board_selecter));
	}

	private void getData() {
		Intent intent = getIntent();
		info = intent.getStringExtra("info");
		type = intent.getStringExtra("type");
		data = JsonUtils.ToGson(info, ImplementTaskInfoTask.class);
		// The "info" JSON must parse to ImplementTaskInfoTask; its reply attachment list is kept
		// as files.
		files = data.getReplyMimes();
		// keep only attachments of type 2
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				// i-- after remove re-tests the slot that the next item has just shifted into.
				// Example: types 2,1,1,2 keep index 0, remove index 1 twice while i stays at 1,
				// then keep the last, leaving 2,2. A non-numeric type throws
				// NumberFormatException.
				if (Integer.parseInt(files.get(i).getType()) != 2) {
					files.remove(i);
					i--;
				}
			}
		}
	}

	class RelyRiskPhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An absent list shows as an empty grid.
			return (files != null) ? files.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The view-holder pattern: a new cell is inflated and tagged once, and a recycled cell
			// reuses the tagged holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_risk_pohto, null);
				holder.imgRiskTask = (ImageView) convertView
						.findViewById(R.id.iv_risk_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Same fixed drawable for every position, so nothing per-file is displayed.
			holder.imgRiskTask.setImageResource(R.drawable.risk_video);
			return convertView;
		}
	}

	static class ViewHolder {
		public ImageView imgRiskTask;
	}


}
