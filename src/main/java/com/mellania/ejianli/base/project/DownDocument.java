/*
 * Downloads the file named by the intent's url, name and type extras into UtilVar.FILE_PARENT_PATH
 * and shows the progress as a percentage. onCreate reads the extras and binds the views before
 * download(), because download() uses both. On success a pdf opens in a MuPDF ReaderView, and any
 * other type only shows where it was saved. On failure the code calls loadNonet(), and
 * onReloadClick() starts the whole download again.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.ReaderView;
import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载文档（如使用手册）到本地并打开：url 为文件地址，name 为本地文件名，type 为扩展名（pdf 时直接显示页面）
 */
public class DownDocument extends BaseActivity {

	private FrameLayout fl_document_content;
	private ProgressBar pb_down_document;
	private TextView tv_down_progress;
	private String url;
	private String type;
	private String name;
	private String path;
	private MuPDFCore core;
	private HttpHandler<File> downHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_down_document);
		setBaseTitle("文档");
		fetchIntent();
		bindViews();
		download();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		name = intent.getStringExtra("name");
	}

	private void bindViews() {
		fl_document_content = (FrameLayout) findViewById(R.id.fl_document_content);
		pb_down_document = (ProgressBar) findViewById(R.id.pb_down_document);
		tv_down_progress = (TextView) findViewById(R.id.tv_down_progress);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		download();
	}

	private void download() {
		if (StringUtil.isNullOrEmpty(url)) {
			ToastUtils.shortgmsg(context, "当前文件不存在");
			return;
		}
		File dir = new File(UtilVar.FILE_PARENT_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// For example, name "manual" and type "pdf" give FILE_PARENT_PATH + "/manual.pdf"; a
		// missing extra is joined in as "null".
		path = UtilVar.FILE_PARENT_PATH + "/" + name + "." + type;
		// 每次重新下载，不打开旧文件
		File file = new File(path);
		// Deleting any existing file makes every call fetch a fresh copy, even though resuming is
		// turned on below.
		if (file.exists()) {
			file.delete();
		}
		pb_down_document.setProgress(0);
		tv_down_progress.setText("正在下载...");
		tv_down_progress.setVisibility(View.VISIBLE);
		pb_down_document.setVisibility(View.VISIBLE);
		HttpUtils httpUtils = new HttpUtils();
		// In xUtils' download(url, target, autoResume, autoRename, callback), autoRename is false,
		// so the file is written to path rather than renamed after the server's name.
		downHandler = httpUtils.download(url, path, true, false, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// total is not positive when the length is unknown, and this check avoids dividing
				// by zero. current*100 is a long product, so 512 of 2048 bytes gives 25.
				if (total > 0) {
					int progress = (int) (current * 100 / total);
					pb_down_document.setProgress(progress);
					tv_down_progress.setText("正在下载..." + progress + "%");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", "下载失败" + msg);
				pb_down_document.setVisibility(View.GONE);
				tv_down_progress.setVisibility(View.GONE);
				loadNonet();
				ToastUtils.centermsg(context, "下载失败");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				loadSuccess();
				// Only the bar is hidden; the text stays visible because showDocument writes the
				// page counter or the saved path into it.
				pb_down_document.setVisibility(View.GONE);
				showDocument();
			}
		});
	}

	/** pdf 显示页面，其他类型提示保存位置 */
	private void showDocument() {
		if ("pdf".equalsIgnoreCase(type)) {
			try {
				core = new MuPDFCore(path);
			} catch (Exception e) {
				e.printStackTrace();
				tv_down_progress.setText("文件无法打开：" + path);
				return;
			}
			ReaderView readerView = new ReaderView(this) {
				@Override
				protected void onMoveToChild(int i) {
					// i is zero-based, so the first page of a 12-page file shows "1/12".
					tv_down_progress.setText((i + 1) + "/" + core.countPages());
				}
			};
			readerView.setAdapter(new MuPDFPageAdapter(this, core));
			// Index 0 places the reader behind the FrameLayout's existing children, so the
			// progress text stays drawn on top of it.
			fl_document_content.addView(readerView, 0, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			tv_down_progress.setText("已下载到：" + path);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the callbacks from touching views of a destroyed activity, and
		// core.onDestroy releases the opened document.
		if (downHandler != null) {
			downHandler.cancel();
		}
		if (core != null) {
			core.onDestroy();
		}
	}
}
