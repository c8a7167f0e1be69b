/*
 * Lists the plan attachments passed in through the "mimes" extra and, when one is tapped, opens it
 * according to its type code. onCreate reads the list, binds the views and wires the listeners,
 * then wraps that same list in MyAdapter, so a tapped position indexes the bean that was drawn.
 * Type "4" items are first downloaded into UtilVar.FILE_PARENT_PATH and then handed to an external
 * viewer. Their saved paths are collected in downPathList and deleted in onDestroy. The other
 * types go either to in-app viewer activities or to Util.openSanfangIntent with a view intent.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.InspectionPlanBean.PlanMimeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InspectionPlanActivity extends BaseActivity {

	private ListView list_view;
	private ImageView iv_back;
	/**
	 * Shared by the adapter and the item click handler, so list positions and bean indexes line
	 * up.
	 */
	private List<PlanMimeBean> mimeBeanList;

	/**
	 * Absolute paths of files saved by successful downloads on this screen, removed again in
	 * onDestroy.
	 */
	private List<String> downPathList = new ArrayList<String>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_inspection_plan, R.id.rl_top, R.id.list_view);
		fetchIntent();
		bindView();
		setListener();
		// Built after fetchIntent so the adapter wraps the list read from the intent.
		adapter = new MyAdapter(context, mimeBeanList);
		list_view.setAdapter(adapter);
	}

	private void fetchIntent() {
		// Unchecked cast: the "mimes" extra must hold a serializable List of PlanMimeBean.
		mimeBeanList = (List<PlanMimeBean>) getIntent().getSerializableExtra("mimes");
	}

	private void bindView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_view = (ListView) findViewById(R.id.list_view);
	}

	private void setListener() {
		this.iv_back.setOnClickListener(this);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				PlanMimeBean file = mimeBeanList.get(position);
				String path = file.mime;
				String type = file.type;
				if ("1".equals(type)) {
					// 图片
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(path);
					Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
					Bundle imgBundle = new Bundle();
					imgBundle.putSerializable("imgPath", urlList);
					imgBundle.putInt("startIndex", 0);
					UtilLog.e("tag", "点击的位置" + position);
					imgintent.putExtras(imgBundle);
					startActivity(imgintent);

				} else if ("2".equals(type)) {
					// 视频
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(path), "video/*");
					Util.openSanfangIntent(context, intent);

				} else if ("3".equals(type)) {
					// 音频
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(path);
					intent.setData(content_url);
					Util.openSanfangIntent(context, intent);

				} else if ("7".equals(type)||"8".equals(type)) {
					Intent intent = new Intent(context, BaseShowWebViewActivity.class);
					intent.putExtra("url", path);
					intent.putExtra("title", "网页浏览");
					startActivity(intent);
				} else if ("5".equals(type)) {
					// pdf
					Intent intent = new Intent(context, BasePDFActivity.class);
					intent.putExtra("url_path", path);
					intent.putExtra("pdf_name", file.name);
					startActivity(intent);
				} else if ("4".equals(type)) {

					// doc
					HttpUtils httpUtils = new HttpUtils();
					// The target folder must exist before the download writes into it.
					File parentFile = new File(UtilVar.FILE_PARENT_PATH);
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					// The local name comes from the URL through StringUtil.getHtmlName, so tapping
					// the same document twice targets the same file.
					final String downPath = UtilVar.FILE_PARENT_PATH + "/"
							+ StringUtil.getHtmlName(path);
					File downFile = new File(downPath);
					// Any earlier copy at that path is removed so the download writes a fresh
					// file.
					if (downFile.exists()) {
						downFile.delete();
					}
					// The progress dialog is dismissed in both onFailure and onSuccess, so every
					// finished request closes it.
					final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
					dialog.show();
					httpUtils.download(path, downPath, true, true, new RequestCallBack<File>() {
						public void onStart() {
						}

						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							ToastUtils.shortgmsg(context,
									context.getResources().getString(R.string.net_error));

						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// The path of the file the download reports is used, not downPath.
							String savedPath = responseInfo.result.getAbsolutePath();
							downPathList.add(savedPath);
							UtilLog.e("tag", "当前下载的path" + savedPath);
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(savedPath));
							// Opened with the Word MIME type so an external document viewer can be
							// chosen.
							intent.setDataAndType(uri, "application/msword");
							Util.openSanfangIntent(context, intent);
						}
					});

				} else {
					// excel等
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(path);
					intent.setData(content_url);
					Util.openSanfangIntent(context, intent);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将已经下载的word删除，如果存在的话
		if (downPathList != null && downPathList.size() > 0) {
			for (String path : downPathList) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}

	}

	/**
	 * Renders each bean as a type icon plus its name.
	 */
	class MyAdapter extends BaseListAdapter<PlanMimeBean> {

		public MyAdapter(Context context, List<PlanMimeBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates only when no recycled row is passed in and caches the child views in the
			// tag, so scrolling reuses rows without new lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_plan_data, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PlanMimeBean fileBean = list.get(position);
			// Maps type codes to icons. Any code outside 1 to 9 gets the generic icon.
			if ("1".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
			} else if ("2".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_video);
			} else if ("3".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_music);
			} else if ("4".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
			} else if ("5".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
			} else if ("6".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_cad);
			} else if ("7".equals(fileBean.type)||"8".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
			}else if ("9".equals(fileBean.type)) {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
			} else {
				viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_other);
			}
			viewHolder.tv_name.setText(fileBean.name);
			return convertView;
		}

		class ViewHolder {
			ImageView iv_type;
			TextView tv_name;
		}

	}

}
