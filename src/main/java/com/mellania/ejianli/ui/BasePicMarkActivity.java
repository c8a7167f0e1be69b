/*
 * Lets the user mark up an image passed in the "path" extra, with buttons that set the
 * DrawPanelView's draw mode, undo the last step or clear everything. The "保存" title button runs
 * csDrawPanel.saveBitmap on a background thread while a progress dialog is shown. If that returns
 * at least one path, the paths go back to the caller as "picPathList" with RESULT_OK and the
 * activity finishes. initView must run before setImageBackPath and initListener, because both use
 * the views it looks up.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.DrawPanelView;

import java.io.Serializable;
import java.util.List;

/**
 * 图片标记
 */
public class BasePicMarkActivity extends BaseActivity {
	/**
	 * The panel holds all drawing state; the buttons only change its dt mode or call undo and
	 * clearAll on it.
	 */
	private DrawPanelView csDrawPanel;// 主面板View
	private Button yuan;
	private Button zhixian;
	private Button xian;
	private Button juxing;
	private Button sanjiao;
	private Button chexiao;
	private Button xiangpi;
	private Button qingkong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.draw_main);
		setBaseTitle("图片标记");
		setRight1Text("保存");
		initView();
		String picPath = getIntent().getStringExtra("path");
		csDrawPanel.setImageBackPath(picPath);
		initListener();
	}

	public void initView() {
		csDrawPanel = (DrawPanelView) findViewById(R.id.draw_panel_view);

		yuan = (Button) findViewById(R.id.yuan);
		zhixian = (Button) findViewById(R.id.zhixian);
		xian = (Button) findViewById(R.id.xian);
		juxing = (Button) findViewById(R.id.juxing);
		sanjiao = (Button) findViewById(R.id.sanjiao);
		chexiao = (Button) findViewById(R.id.chexiao);
		xiangpi = (Button) findViewById(R.id.xiangpi);
		qingkong = (Button) findViewById(R.id.qingkong);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// An empty panel only shows a toast; nothing is saved and no dialog is shown.
		if(csDrawPanel.isEmpty()){
			Toast.makeText(context, "当前没有要标记的内容", 2000).show();
		}else{
			final Dialog dialog = Util.createProgressDialog(context, "正在保存...");
			dialog.show();
			// saveBitmap runs in doInBackground, off the UI thread; onPostExecute dismisses the
			// dialog back on the UI thread.
			new AsyncTask<Void, Void, List<String>>() {

				@Override
				protected List<String> doInBackground(Void... params) {
					return csDrawPanel.saveBitmap();
				}
				@Override
				protected void onPostExecute(List<String> result) {
					dialog.dismiss();
					// A null or empty result dismisses the dialog but keeps the activity open with
					// no result set.
					if(result!=null && result.size()>0){
						Intent intent = new Intent();
						// putExtra needs a Serializable, so the returned List is cast to one.
						intent.putExtra("picPathList", (Serializable)result);
						setResult(RESULT_OK,intent);
						finish();
					}
					super.onPostExecute(result);
				}
			}.execute();
		}
	}
	
	
	public void initListener() {
		// Each shape button sets csDrawPanel.dt, and the chosen mode stays in effect until another
		// mode button is pressed.
		yuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.dt = DrawPanelView.drawtype.yuan;
				Log.v("sssssss", "ssssssssss");
			}
		});
		zhixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.dt = DrawPanelView.drawtype.zhixian;

			}
		});
		xian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.dt = DrawPanelView.drawtype.xian;

			}
		});
		juxing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.dt = DrawPanelView.drawtype.juxing;

			}
		});
		sanjiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.dt = DrawPanelView.drawtype.sanjiao;
				// In triangle mode the toast tells the user to tap three points.
				Toast.makeText(BasePicMarkActivity.this, "请开始点击，确定3个点！", Toast.LENGTH_SHORT).show();
			}
		});
		xiangpi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.dt = DrawPanelView.drawtype.xiangpi;

			}
		});
		chexiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undo and clear act on the panel directly and do not change the current draw
				// mode.
				csDrawPanel.undo();

			}
		});
		qingkong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				csDrawPanel.clearAll();

			}
		});
	}

}
