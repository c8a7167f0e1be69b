/*
 * Shows a grid of PDF entries whose URLs, names, file ids and sign flags arrive in the launching
 * intent as parallel lists read by the same grid position. Tapping an entry either calls
 * Util.showSlectOpenPdfDialog with the request code TO_PDF (flag true) or hands the URL to an
 * ACTION_VIEW intent (flag false). When onActivityResult later sees TO_PDF with RESULT_OK, it
 * returns the received "path" and the fileId remembered at tap time to the caller, then finishes.
 * onCreate reads the intent before binding views and building the adapter, since initDatas needs
 * both the lists and the grid.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasePdfSignListActivity extends BaseActivity {
	/**
	 * Absolute path of the "dhyt/file/" folder under external storage; initDatas creates it if it
	 * does not exist.
	 */
	private String downPath;

	private Dialog selectDialog;

	private GridView gv;
	/**
	 * Parallel lists indexed by grid position; fileIdList, nameList and isSingList need an entry
	 * for every URL, because each row and each click reads them at its position.
	 */
	private ArrayList<String> urlList;
	private ArrayList<String> nameList;
	private ArrayList<String> fileIdList;
	private ArrayList<Boolean> isSingList;

	/**
	 * Id of the most recently tapped entry, kept so onActivityResult can return it after the
	 * dialog flow.
	 */
	private String fileId;

	/**
	 * Request code passed to the dialog helper and matched in onActivityResult.
	 */
	private final int TO_PDF = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.base_img_show);
		fetchIntent();
		bindViews();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		urlList = intent.getStringArrayListExtra("urlList");
		nameList = intent.getStringArrayListExtra("nameList");
		fileIdList = intent.getStringArrayListExtra("fileIdList");
		isSingList = (ArrayList<Boolean>) intent
				.getSerializableExtra("isSingList");
	}

	private void bindViews() {
		gv = (GridView) findViewById(R.id.gv_base_img_show);
	}

	private void initDatas() {
		// A null or empty name list is filled with one "未命名.pdf" placeholder per URL, e.g. 3 URLs
		// give 3 placeholders; a non-empty list is kept even if it is shorter.
		if (nameList == null || nameList.size() == 0) {
			if (nameList == null) {
				nameList = new ArrayList<String>();
			}
			for (int i = 0; i < urlList.size(); i++) {
				nameList.add("未命名.pdf");
			}
		}
		// 获取屏幕的宽高
		WindowManager wm = this.getWindowManager();
		// Screen size is stored in the shared UtilVar fields, which the adapter reads to size each
		// cell.
		UtilVar.screenWidth = wm.getDefaultDisplay().getWidth();
		UtilVar.screenHeight = wm.getDefaultDisplay().getHeight();
		setBaseTitle("pdf展示");
		// The grid shows one cell per URL in urlList.
		gv.setAdapter(new MyAdapter(context, urlList));
		downPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/dhyt/file/";
		File file = new File(downPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Grid adapter that shows a PDF icon and an optional file name per URL and routes taps by the
	 * sign flag.
	 */
	class MyAdapter extends BaseListAdapter<String> {
		BitmapUtils bitmapUtils;
		/**
		 * Holder kept as a field and reassigned on every getItemView call to the holder of the
		 * view being bound.
		 */
		ViewHolder viewHolder = null;

		public MyAdapter(Context context, List<String> list) {
			super(context, list);
			// Both the loading image and the failure image are the PDF icon, and getItemView also
			// sets that icon directly.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.history_pdf);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_pdf);
		}

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_iv, null);
				// Cell width is a quarter of the screen minus 10dp; e.g. on a 1080px screen where
				// 10dp is 30px, each cell is 270 - 30 = 240px wide.
				ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
						UtilVar.screenWidth
								/ 4
								- Util.dip2px(context, 10.0F), 
								AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.iv_base);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.base_file_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String url = list.get(position);
			viewHolder.iv.setTag(position);
			viewHolder.iv
					.setImageResource(R.drawable.history_pdf);

			final String fileName = nameList.get(position);
			// An empty name hides the label; the visibility is set both ways because recycled
			// views may carry the other state.
			if (StringUtil.isNullOrEmpty(fileName)) {
				viewHolder.tv_name.setVisibility(View.GONE);
			} else {
				viewHolder.tv_name.setVisibility(View.VISIBLE);
				viewHolder.tv_name.setText(fileName);
			}

			// The listener is replaced on each bind, so a recycled view always acts on its current
			// position, URL and name.
			viewHolder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored in the field before the dialog opens, because the result callback
					// cannot see this position.
					fileId = fileIdList.get(position);
					boolean isSign = isSingList.get(position);
					if (isSign) {
						Util.showSlectOpenPdfDialog(BasePdfSignListActivity.this, 
								fileName, url, fileId,
								TO_PDF);
					} else {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv_name;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful TO_PDF result returns to the caller; any other result leaves this
		// screen open.
		if (requestCode == TO_PDF && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("path", data.getStringExtra("path"));
			intent.putExtra("fileId", fileId);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Plain text-list adapter that puts each string into one TextView row.
	 */
	class TypeAdapter extends BaseListAdapter<String> {

		public TypeAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewGroup parent) {
			// Unlike MyAdapter, the holder here is a local variable.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}
}
