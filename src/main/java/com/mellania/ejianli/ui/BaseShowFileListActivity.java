/*
 * Shows the files passed in by intent extras as a grid, one cell per URL or local path. One
 * numeric type, shared by the whole screen, decides the title, the cell icons and what a tap does.
 * onCreate reads the extras and binds the grid. It then pairs each URL with its optional name in a
 * MyFile and hands the list to MyAdapter. On a tap the adapter opens an in-app viewer, hands a URI
 * to an external app, or downloads the file first and then opens it. Downloaded paths are
 * collected so onDestroy can delete them.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseShowFileListActivity extends BaseActivity{
	 //1 视频  2 音频  0 图片  3 doc 4,pdf 5 excel
	private int type = -1; 	
	private GridView gv ; 
	/**
	 * Parallel lists: entry i of nameList labels entry i of urlList. urlList is also passed whole
	 * to the full-screen image viewer.
	 */
	private ArrayList<String>  urlList , nameList;
	private ProgressDialog  progressDialog ;
	private boolean isSign = false ;
	private Dialog selectDialog;  
	private final int TO_PDF = 0  ;
	/**
	 * Folder on external storage; initDatas creates it if it does not exist.
	 */
	private String downPath ;
	/**
	 * Backing list for MyAdapter, filled once in initDatas.
	 */
	private List<MyFile> fileList = new ArrayList<MyFile>() ; 
	/**
	 * Only successful downloads of the type 3, 5 and 7 files are added here.
	 */
	private List<String> downPathList = new ArrayList<String>() ;		//层下载的临时文件地址,ondestory清除
	/**
	 * 文件
	 *
	 */
	class MyFile implements Serializable{
		/**
		 * Stays null when nameList is missing or empty; getItemView then hides the label.
		 */
		String name  ;
		String url ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.base_img_show);
		// fetchIntent must run first because initDatas reads type and urlList, and bindViews must
		// come before initDatas because initDatas sets the adapter on gv.
		fetchIntent() ; 
		bindViews() ; 
		initDatas();
	}
	
	private void fetchIntent(){
		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1) ; 
		urlList = intent.getStringArrayListExtra("urlList") ;
		nameList= intent.getStringArrayListExtra("nameList") ;
		isSign = intent.getBooleanExtra("isSign", false) ;
	}
	
	private void bindViews(){
		gv = (GridView) findViewById(R.id.gv_base_img_show); 
	}
	private void initDatas() {
		
		WindowManager  wm = this.getWindowManager();
		// Stores the screen size in the shared static UtilVar fields, replacing any earlier
		// values.
		UtilVar.screenWidth = wm.getDefaultDisplay().getWidth();
		UtilVar.screenHeight = wm.getDefaultDisplay().getHeight();
		
		switch (type) {
		case 0:
			setBaseTitle("图片展示");
			break;
		case 1:
			setBaseTitle("视频展示");
			break ;
		case 2:
			setBaseTitle("音频展示");
			break ;
		case 3:
			setBaseTitle("word展示");
			break ;
		case 4:
			setBaseTitle("pdf展示");
			break ;
		case 5:
			setBaseTitle("电子表格展示");
			break ;
		case 6:
			setBaseTitle("模板展示");
			break ;
		case 7:
			setBaseTitle("Cad展示");
			break ;
		default:
			break;
		}
		
		int size = urlList.size() ;
		for(int i = 0 ; i < size ; i++){
			MyFile myFile = new MyFile() ; 
			myFile.url = urlList.get(i) ; 
			// Names are applied only when a non-empty nameList was passed; otherwise each MyFile
			// keeps a null name.
			if(nameList != null && nameList.size() > 0){
				myFile.name = nameList.get(i) ; 
			}
			fileList.add(myFile) ; 
		}
		
		// The adapter's constructor reads type, so type must already be set when this runs.
		gv.setAdapter(new MyAdapter(context, fileList));
		downPath  = Environment.getExternalStorageDirectory().getAbsolutePath() +"/dhyt/file/";
		File file = new File(downPath);
		if(!file.exists()){
			file.mkdirs() ; 
		}
		progressDialog = new ProgressDialog(context) ;
		progressDialog.setMessage("正在下载...") ;
	}

	/**
	 * Grid adapter over fileList. Every cell uses the activity-wide type, so all cells share the
	 * same icon and tap behavior.
	 */
	class MyAdapter extends BaseListAdapter<MyFile>{
		int scrrenWidth  = 0  ;
		public MyAdapter(Context context, List<MyFile> list) {
			super(context, list);
			
			// BitmapUtils is only asked to load for type 0 with an http path. Its default loading
			// image is chosen per type below.
			bitmapUtils = new BitmapUtils(context);
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			scrrenWidth = wm.getDefaultDisplay().getWidth();
			
			switch (type) {
			case 0:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_jpg);
				// Only images get a load-failed image; other types show a fixed drawable set in
				// getItemView.
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture) ;
				break;
			case 1:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_wav);
				break ;
			case 2:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_mp3);
				break ;
			case 3:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_doc);
				break ;
			case 4:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_pdf);
				break ;
			case 5:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_xls);
				break ;
			case 6:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_html);
				break ;
			case 7:
				bitmapUtils.configDefaultLoadingImage(R.drawable.history_cad);
				break ;
			default:
				break;
			}
		}

		class ViewHolder{
			ImageView iv ; 
			TextView tv_name ;
		}
		
		BitmapUtils bitmapUtils  ;
		ViewHolder viewHolder = null  ; 
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.base_iv, null) ; 
				
				// Each cell is a quarter of the screen width, minus 10dp in pixels. For example,
				// on a 1080px-wide screen that is 270px less the pixel value of 10dp.
				AbsListView.LayoutParams  param = new AbsListView.LayoutParams(scrrenWidth/4 - Util.dip2px(context, 10), AbsListView.LayoutParams.WRAP_CONTENT) ; 
				convertView.setLayoutParams(param );
				
				viewHolder = new ViewHolder() ; 
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base) ;  
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.base_file_name) ; 
				convertView.setTag(viewHolder) ; 
			}else{
				viewHolder = (ViewHolder) convertView.getTag() ; 
			}
			

			final MyFile file  = list.get(position) ; 
			viewHolder.iv.setTag(position) ;
			final String path =  file.url ;
			final String fileName = file.name ;
			
			// The label is set back to VISIBLE explicitly, because a recycled cell may still be
			// GONE from an earlier row that had no name.
			if(StringUtil.isNullOrEmpty(fileName)){
				viewHolder.tv_name.setVisibility(View.GONE);
			}else{
				viewHolder.tv_name.setVisibility(View.VISIBLE);
				viewHolder.tv_name.setText(fileName);
			}
			
			switch (type) {
			case 0:
				if(path.startsWith("http")){
					bitmapUtils.display(viewHolder.iv, path);
				}else{
					ImageLoader.getInstance().displayImage("file://"+path, viewHolder.iv);
				}
				break;
			case 1:
				viewHolder.iv.setImageResource(R.drawable.history_wav);
				break ;
			case 2:
				viewHolder.iv.setImageResource(R.drawable.history_mp3);
				break ;
			case 3:
				viewHolder.iv.setImageResource(R.drawable.history_doc);
				break ;
			case 4:
				viewHolder.iv.setImageResource(R.drawable.history_pdf);
				break ;
			case 5:
				viewHolder.iv.setImageResource(R.drawable.history_xls);
				break ;
			case 6:
				viewHolder.iv.setImageResource(R.drawable.history_html);
				break ;
			case 7:
				viewHolder.iv.setImageResource(R.drawable.history_cad);
				break ;
			default:
				break;
			}
			// A new listener is set on every bind, so the captured position, path and fileName
			// always match the row now shown.
			viewHolder.iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(type == 0){
						Intent imgintent = new Intent(context, PicFullScreenShowActivity.class) ; 
						Bundle imgBundle = new Bundle() ; 
						// The whole urlList is sent along with the tapped index, so the viewer can
						// page through every image starting at the tapped one.
						imgBundle.putSerializable("imgPath",urlList ); 
						imgBundle.putInt("startIndex" ,position); 
						
						UtilLog.e("tag", "点击的位置"+position);
						imgintent.putExtras(imgBundle); 
						startActivity(imgintent) ; 
					}else if(type  ==1){
						Intent intent3 = new Intent(Intent.ACTION_VIEW);
						intent3.setDataAndType(Uri.parse(path), "video/*");
						Util.openSanfangIntent(context, intent3 );
					}
				 
					else if(type  == 2) {
						Intent intent3 = new Intent(Intent.ACTION_VIEW);
						intent3.setDataAndType(Uri.parse(path), "audio/MP3");
						Util.openSanfangIntent(context, intent3 );
					}
					else  if(type == 3 || type == 5 || type == 7){
						HttpUtils  httpUtils = new HttpUtils() ; 
						File parentFile = new File(UtilVar.FILE_PARENT_PATH) ; 
						if(!parentFile.exists()){
							parentFile.mkdirs() ; 
						}
						// The local name comes from StringUtil.getHtmlName(path). An existing file
						// with that name is deleted first so the download starts fresh.
						final String downPath = UtilVar.FILE_PARENT_PATH+"/" + StringUtil.getHtmlName(path);
						File downFile = new File(downPath) ; 
						if(downFile.exists()){
							downFile.delete()  ; 
						}
						final Dialog dialog = Util.createProgressDialog(context, "正在下载...") ; 
						dialog.show() ; 
						httpUtils.download(path , downPath, true, true,  new RequestCallBack<File>() {

							@Override
							public void onStart() {
								
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								dialog.dismiss() ; 
								
								// On failure the dialog closes and a network-error toast is shown;
								// nothing is added to downPathList.
								ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// The saved path is taken from the response rather than the
								// requested path. It is recorded so that onDestroy deletes it.
								String savedPath = responseInfo.result.getAbsolutePath();
								downPathList.add(savedPath) ; 
								UtilLog.e("tag", "当前下载的path" + savedPath) ; 
								dialog.dismiss();
								 
								// The MIME type is chosen by type: 3 gives msword, 5 gives
								// ms-excel and 7 gives x-autocad.
								if(type == 3 ){
									Intent intent = new Intent("android.intent.action.VIEW"); 
									intent.addCategory("android.intent.category.DEFAULT"); 
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
									Uri uri = Uri.fromFile(new File(savedPath)); 
									intent.setDataAndType(uri, "application/msword");  
									Util.openSanfangIntent(context, intent) ; 
								}else if(type == 5){
									Intent intent = new Intent("android.intent.action.VIEW"); 
									intent.addCategory("android.intent.category.DEFAULT"); 
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
									Uri uri = Uri.fromFile(new File(savedPath)); 
									intent.setDataAndType(uri, "application/vnd.ms-excel");  
									Util.openSanfangIntent(context, intent) ; 
								}else if(type == 7){
									Intent intent = new Intent("android.intent.action.VIEW"); 
									intent.addCategory("android.intent.category.DEFAULT"); 
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
									Uri uri = Uri.fromFile(new File(savedPath)); 
									intent.setDataAndType(uri, "application/x-autocad");  
									Util.openSanfangIntent(context, intent) ; 
								}
							}
						}) ;
					}else if(type == 4){
						// PDFs are not downloaded here; BasePDFActivity receives the URL along
						// with the file name.
						Intent intent  = new Intent(context, BasePDFActivity.class) ; 
						intent.putExtra("url_path", path) ; 
						intent.putExtra("pdf_name", fileName);
						startActivity(intent) ; 
					}else if(type == 6){
						// The page opens without the "isAddToken" extra, so the web view screen
						// sends no Authorization header.
						Intent intent = new Intent(context, BaseShowWebViewActivity.class) ; 
						intent.putExtra("url", path) ; 
						intent.putExtra("title", "网页浏览") ; 
						startActivity(intent) ;  
					}
					else{
						// Any other type, including -1, gets a bare ACTION_VIEW with the path as
						// data and no MIME type.
						Intent intent3 = new Intent();
						intent3.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(path);
						intent3.setData(content_url); 
						Util.openSanfangIntent(context, intent3);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * List adapter that shows each string in a single TextView.
	 */
	class TypeAdapter extends BaseListAdapter<String>{

		public TypeAdapter(Context context, List<String> list) {
			super(context, list);
		}

		class ViewHolder{
			TextView tv ; 
		}
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null ; 
			if(convertView == null){
				convertView = inflater.inflate(R.layout.base_item_tv, null) ; 
				viewHolder = new ViewHolder() ; 
				viewHolder.tv =  (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder) ; 
			}else{
				viewHolder = (ViewHolder) convertView.getTag() ; 
			}
			
			viewHolder.tv.setText(list.get(position));
			
			return convertView ; 
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes each file downloaded while this screen was open; paths that no longer exist are
		// skipped.
		if(downPathList != null && downPathList.size() > 0){
			for(String path : downPathList){
				File file = new File(path);
				if(file.exists()){
					file.delete() ; 
				}
			}
		}
	}

	}
