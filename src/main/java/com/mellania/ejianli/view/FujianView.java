/*
 * A compound LinearLayout that inflates a title, a copy button and a list, and shows DefineFile
 * attachments in that list. Each item's mime field is used as its address, and Util.getFileType on
 * it picks both the row icon and the click action. Images, pdfs, html, video and audio open
 * straight from that address. Every other type is downloaded into UtilVar.FILE_PARENT_PATH and
 * then opened, and the saved paths are collected so they can be deleted when the view leaves the
 * window. The adapter also shows tick boxes, and getSelectFileList returns the items the user
 * ticked.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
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
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @function 附件控件
 *
 */
public class FujianView  extends LinearLayout{

	/**
	 * Kept from the constructor and used to build every Intent, dialog, toast and adapter in this
	 * view.
	 */
	private Context context;
	private TextView tv_copy;
	private LinearLayout ll_content;
	private ListView lv;
	/**
	 * Host set by the Activity overloads of setData; the pdf-signing branch prefers it over
	 * fragment whenever it is non-null.
	 */
	private Activity activity;
	/**
	 * The same list object that the adapter draws and that the click handlers index by position,
	 * so changes made through removeIndextof stay in step with clicks.
	 */
	private List<DefineFile> fileList;
	private boolean isCanCopy;
	/**
	 * Local copies written by finished downloads; onDetachedFromWindow deletes them.
	 */
	private List<String> downPathList = new ArrayList<String>();
	private boolean isPdfCanSign;
	/**
	 * Request code passed on to the pdf-signing dialog so the host can match the result it gets
	 * back.
	 */
	private int pdfRequestCode;
	private TextView tv_title;
	private Fragment fragment;
	
	/**
	 * Inflates the layout into this view and binds the child views at once, because every setData
	 * overload and setter touches tv_copy, ll_content or lv.
	 */
	public FujianView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.base_fujian_view, this);
		bindViews();
	}

	private void bindViews() {
		tv_copy = (TextView) findViewById(R.id.tv_copy_base_fujian);
		ll_content = (LinearLayout) findViewById(R.id.ll_content_base_fujian);
		lv = (ListView) findViewById(R.id.lv_base_fujian);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 *
	 * @param activity
	 * @param fileList
	 * @param isCanCopy 是否允许复制分享
	 * @param isPdfCanSign 是否点击pdf文件可以签字
	 * @param pdfRequestCode 跳转到具备签字功能的pdf页面的请求码
	 */
	public void setData(Activity activity,List<DefineFile> fileList,boolean isCanCopy,boolean isPdfCanSign,int pdfRequestCode) {
		// Stores the host and flags, shows or hides the copy button, and shows the list section
		// only when there is at least one file; a null or empty list hides it.
		this.isCanCopy = isCanCopy;
		this.activity = activity;
		this.fileList = fileList;
		this.isPdfCanSign = isPdfCanSign;
		this.pdfRequestCode = pdfRequestCode;
		if (isCanCopy) {
			tv_copy.setVisibility(View.VISIBLE);
		}else {
			tv_copy.setVisibility(View.GONE);
		}

		if (fileList != null && fileList.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
			lv.setAdapter(new MyAdapter(context,fileList));
			// The listener captures this call's fileList, isPdfCanSign and activity parameters, so
			// later changes to the fields do not change its routing.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// position indexes the same list the adapter was given, so rows and files
					// match one to one.
					final DefineFile file = fileList.get(position);

					// The int decides the branch below: 0 image, 4 pdf, 6 html, 1 video, 2 audio;
					// any other value goes to download, where 3, 5 and 7 get a specific MIME type.
					int fileType = Util.getFileType(file.mime);

					final String path = file.mime;
					// The full-screen viewer takes a list plus a start index, so the single image
					// is wrapped in a one-item list that starts at 0.
					if (fileType == 0) {// 图片
						Intent intent = new Intent(context, PicFullScreenShowActivity.class);// 黑色背景全屏显示
						Bundle bundle = new Bundle();
						ArrayList<String> urlList = new ArrayList<String>();
						urlList.add(file.mime);
						bundle.putSerializable("imgPath", urlList);
						bundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置"+0);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else if (fileType == 4) {// pdf
						if (isPdfCanSign) {//点击pdf文件可以签字
							// If a null activity was passed, this falls back to the fragment
							// field, which is set only by a Fragment overload.
							if (activity != null) {
								Util.showSlectOpenPdfDialog(activity, file.name, file.mime, file.fileId, pdfRequestCode);
							}else {
								Util.showSlectOpenPdfDialog(fragment, context, file.name, file.mime, file.fileId, pdfRequestCode);
							}
						}else {
							// Plain viewing passes an empty fileId, unlike the signing dialog,
							// which gets file.fileId.
							Intent intent = new Intent(context, BasePDFActivity.class);
							intent.putExtra("url_path", file.mime);
							intent.putExtra("pdf_name", file.name);
							intent.putExtra("fileId", "");
							context.startActivity(intent);
						}

					}else if (fileType == 6) {// html
						Intent intent = new Intent(context, BaseShowWebViewActivity.class);
						intent.putExtra("url", path);
						// A blank name is replaced by StringUtil.getHtmlName of the address, the
						// same fallback the adapter uses for the row label.
						if (!StringUtil.isNullOrEmpty(file.name)) {
							intent.putExtra("title", file.name);
						} else {
							intent.putExtra("title", StringUtil.getHtmlName(file.mime));
						}
						context.startActivity(intent);

					}else if (fileType == 1) {// 视频
						// Video and audio are not downloaded; the remote address itself is handed
						// to whatever app Util.openSanfangIntent finds.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(path), "video/*");
						Util.openSanfangIntent(context, intent);

					}else if (fileType == 2) {// 音频
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(path), "audio/MP3");
						Util.openSanfangIntent(context, intent);

					}else {//其他格式的文件全部下载到本地再打开
						// A new HttpUtils is created per click, and the folder is created on
						// demand before the target path is built.
						HttpUtils httpUtils = new HttpUtils();
						// 先判断文件夹是否存在
						File parentFile = new File(UtilVar.FILE_PARENT_PATH);
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						// Joins the folder with the name taken from the address, e.g. folder "/d"
						// and name "x.doc" give "/d/x.doc", so two files with the same name share
						// one target.
						final String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(path);
						File downFile = new File(downPath);
						// Removes any earlier copy at the same path before the new download writes
						// there.
						if (downFile.exists()) {
							downFile.delete();
						}
						//弹出dialog
						final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
						dialog.show();
						// The callback runs after the click has returned, so it uses the final
						// locals downPath, fileType and file from this click.
						httpUtils.download(path, downPath, true, true,
								new RequestCallBack<File>() {
									//记录一下当前下载的文件path,当退出这个界面的时候删除这些文件
									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total, long current,
														  boolean isUploading) {
									}

									@Override
									public void onFailure(HttpException error,
														  String msg) {
										// On failure the dialog is closed and a network-error
										// toast is shown; nothing is added to downPathList.
										dialog.dismiss();
										ToastUtils.shortgmsg(context,
												context.getResources().getString(R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										// The path is recorded before opening, so the file is
										// deleted on detach even if no app can open it.
										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"+downPath);
										dialog.dismiss();
										if (fileType == 3) {// doc
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											// The viewer is started through the Context with a
											// new-task flag, so a non-Activity context can still
											// launch it.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri
													.fromFile(new File(
															downPath));
											intent.setDataAndType(uri,
													"application/msword");
											Util.openSanfangIntent(context,
													intent);
										} else if (fileType == 5) {// xls
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri
													.fromFile(new File(
															downPath));
											intent.setDataAndType(uri,
													"application/vnd.ms-excel");
											Util.openSanfangIntent(context,
													intent);

										} else if (fileType == 7) {// .dwg
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri
													.fromFile(new File(
															downPath));
											intent.setDataAndType(uri,
													"application/x-autocad");
											Util.openSanfangIntent(context,
													intent);
										} else {// 其他
											// For types without a MIME mapping, the Intent carries
											// the remote address file.mime and no type, not the
											// downloaded downPath.
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri.parse(file.mime);
											intent.setData(content_url);
											Util.openSanfangIntent(context,
													intent);
										}
									}
								});
					}
				}
			});
		}else {
			ll_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Same steps as the Activity overload, but it records the fragment instead. Inside the
	 * listener, activity is the field, so a view that earlier got an Activity overload still takes
	 * the Activity branch for signing.
	 */
	public void setData(Fragment fragment,List<DefineFile> fileList,boolean isCanCopy,boolean isPdfCanSign,int pdfRequestCode) {
		this.isCanCopy = isCanCopy;
		this.fragment = fragment;
		this.fileList = fileList;
		this.isPdfCanSign = isPdfCanSign;
		this.pdfRequestCode = pdfRequestCode;
		if (isCanCopy) {
			tv_copy.setVisibility(View.VISIBLE);
		}else {
			tv_copy.setVisibility(View.GONE);
		}

		if (fileList != null && fileList.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
			lv.setAdapter(new MyAdapter(context,fileList));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					final DefineFile file = fileList.get(position);

					int fileType = Util.getFileType(file.mime);

					final String path = file.mime;
					if (fileType == 0) {// 图片
						Intent intent = new Intent(context, PicFullScreenShowActivity.class);// 黑色背景全屏显示
						Bundle bundle = new Bundle();
						ArrayList<String> urlList = new ArrayList<String>();
						urlList.add(file.mime);
						bundle.putSerializable("imgPath", urlList);
						bundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置"+0);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else if (fileType == 4) {// pdf
						if (isPdfCanSign) {//点击pdf文件可以签字
							if (activity != null) {
								Util.showSlectOpenPdfDialog(activity, file.name, file.mime, file.fileId, pdfRequestCode);
							}else {
								Util.showSlectOpenPdfDialog(fragment, context, file.name, file.mime, file.fileId, pdfRequestCode);
							}
						}else {
							Intent intent = new Intent(context, BasePDFActivity.class);
							intent.putExtra("url_path", file.mime);
							intent.putExtra("pdf_name", file.name);
							intent.putExtra("fileId", "");
							context.startActivity(intent);
						}

					}else if (fileType == 6) {// html
						Intent intent = new Intent(context, BaseShowWebViewActivity.class);
						intent.putExtra("url", path);
						if (!StringUtil.isNullOrEmpty(file.name)) {
							intent.putExtra("title", file.name);
						} else {
							intent.putExtra("title", StringUtil.getHtmlName(file.mime));
						}
						context.startActivity(intent);

					}else if (fileType == 1) {// 视频
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(path), "video/*");
						Util.openSanfangIntent(context, intent);

					}else if (fileType == 2) {// 音频
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(path), "audio/MP3");
						Util.openSanfangIntent(context, intent);

					}else {//其他格式的文件全部下载到本地再打开
						HttpUtils httpUtils = new HttpUtils();
						// 先判断文件夹是否存在
						File parentFile = new File(UtilVar.FILE_PARENT_PATH);
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						final String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(path);
						File downFile = new File(downPath);
						if (downFile.exists()) {
							downFile.delete();
						}
						//弹出dialog
						final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
						dialog.show();
						httpUtils.download(path, downPath, true, true,
								new RequestCallBack<File>() {
									//记录一下当前下载的文件path,当退出这个界面的时候删除这些文件
									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total, long current,
														  boolean isUploading) {
									}

									@Override
									public void onFailure(HttpException error,
														  String msg) {
										dialog.dismiss();
										ToastUtils.shortgmsg(context,
												context.getResources().getString(R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"+downPath);
										dialog.dismiss();
										if (fileType == 3) {// doc
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri
													.fromFile(new File(
															downPath));
											intent.setDataAndType(uri,
													"application/msword");
											Util.openSanfangIntent(context,
													intent);
										} else if (fileType == 5) {// xls
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri
													.fromFile(new File(
															downPath));
											intent.setDataAndType(uri,
													"application/vnd.ms-excel");
											Util.openSanfangIntent(context,
													intent);

										} else if (fileType == 7) {// .dwg
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Uri uri = Uri
													.fromFile(new File(
															downPath));
											intent.setDataAndType(uri,
													"application/x-autocad");
											Util.openSanfangIntent(context,
													intent);
										} else {// 其他
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri.parse(file.mime);
											intent.setData(content_url);
											Util.openSanfangIntent(context,
													intent);
										}
									}
								});
					}
				}
			});
		}else {
			ll_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets the caller supply its own adapter. fileList, the item click listener and ll_content
	 * visibility are left as they were, so getSelectFileList keeps reading any earlier list.
	 */
	public void setData(Fragment fragment,boolean isCanCopy,boolean isPdfCanSign,int pdfRequestCode,BaseAdapter adapter) {
		this.isCanCopy = isCanCopy;
		this.fragment = fragment;
		this.isPdfCanSign = isPdfCanSign;
		this.pdfRequestCode = pdfRequestCode;
		if (isCanCopy) {
			tv_copy.setVisibility(View.VISIBLE);
		}else {
			tv_copy.setVisibility(View.GONE);
		}
		lv.setAdapter(adapter);
	}

	/**
	 * Activity form of the adapter overload, with the same limits: no click routing is installed,
	 * and the list section's visibility is not changed.
	 */
	public void setData(Activity activity,boolean isCanCopy,boolean isPdfCanSign,int pdfRequestCode,BaseAdapter adapter) {
		this.isCanCopy = isCanCopy;
		this.activity = activity;
		this.isPdfCanSign = isPdfCanSign;
		this.pdfRequestCode = pdfRequestCode;
		if (isCanCopy) {
			tv_copy.setVisibility(View.VISIBLE);
		}else {
			tv_copy.setVisibility(View.GONE);
		}
		lv.setAdapter(adapter);
	}

	/**
	 * A null or empty name leaves the layout's existing title text unchanged.
	 */
	public void setText(String name) {
		if (!StringUtil.isNullOrEmpty(name)) {
			tv_title.setText(name);
		}
	}

	/**
	 * Deletes each recorded download when the view leaves its window. The list is not cleared, so
	 * a later detach tries the same paths again, and the exists check makes that harmless.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UtilLog.e("tag", "onDetachedFromWindow-----");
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
	 * 设置是否可以拷贝按钮是否显示
	 * @param isVisibile
	 */
	public void setCopyButtonVisivble(int isVisibile){
		// Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean, and
		// overrides what setData chose.
		tv_copy.setVisibility(isVisibile);
	}

	/**
	 * 设置复制按钮监听
	 * @param listener
	 */
	public void setCopyListener(OnClickListener listener){
		// Replaces the copy button's click listener; the view itself attaches none.
		tv_copy.setOnClickListener(listener);
	}

	/**
	 * Row adapter for fileList; list and inflater come from BaseListAdapter.
	 */
	class MyAdapter extends BaseListAdapter<DefineFile> {

		BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<DefineFile> list) {
			super(context, list);
			// Remote thumbnails show the same placeholder drawable while loading and when loading
			// fails.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the ViewHolder is built once per inflated row and reused from
			// the tag afterward.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_fujian, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
				viewHolder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);
				viewHolder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);
				viewHolder.iv_left_bottom_item_fujian = (ImageView) convertView.findViewById(R.id.iv_left_bottom_item_fujian);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final DefineFile file = list.get(position);
			// A resource id of 0 means no corner badge; the badge is hidden explicitly so a
			// recycled row does not keep an old one.
			if (file.leftBottomResId != 0) {
				viewHolder.iv_left_bottom_item_fujian.setVisibility(VISIBLE);
				viewHolder.iv_left_bottom_item_fujian.setImageResource(file.leftBottomResId);
			}else {
				viewHolder.iv_left_bottom_item_fujian.setVisibility(GONE);
			}
			if (!StringUtil.isNullOrEmpty(file.name)) {
				viewHolder.tv_name_item_fujian.setText(file.name);
			}else {
				viewHolder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
			}
			int fileType = Util.getFileType(file.mime);
			String path = file.mime;

			if (fileType == 0) {// 图片
				if (path.startsWith("http")) {
					bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
				}else {
					ImageLoader.getInstance().displayImage("file://"+ path, viewHolder.iv_icon_item_fujian);
				}

			}else if (fileType == 1) {// 视频
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_wav);

			}else if (fileType == 2) {// 音频
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_mp3);

			}else if (fileType == 3) {// doc
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_doc);
			}else if (fileType == 4) {// pdf
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_pdf);

			}else if (fileType == 5) {// xls
				viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_xls);

			}else if (fileType == 6) {// html
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_html);

			}else if (fileType == 7) {// dwg
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_cad);
			}else {
				viewHolder.iv_icon_item_fujian
						.setImageResource(R.drawable.history_other);
			}
			// The check image is set on every bind because a recycled row may still show the
			// previous item's state.
			if (file.isSelect) {
				viewHolder.iv_select_item_fujian.setImageResource(R.drawable.checked);
			}else {
				viewHolder.iv_select_item_fujian.setImageResource(R.drawable.uncheck);
			}
			// The tick box appears only when copying is enabled for the view and the file allows
			// selection; isCanCopy is read at bind time, so it takes the latest setData value.
			if (isCanCopy && file.isCanSelect) {
				viewHolder.iv_select_item_fujian.setVisibility(VISIBLE);
				viewHolder.iv_select_item_fujian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the flag on the shared DefineFile, which getSelectFileList reads
						// later, then redraws so the check image updates.
						file.isSelect = !file.isSelect;
						notifyDataSetChanged();
					}
				});
			}else {
				viewHolder.iv_select_item_fujian.setVisibility(GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_icon_item_fujian, iv_select_item_fujian;
			private TextView tv_name_item_fujian;
			private ImageView iv_left_bottom_item_fujian;//左下角绘图小图标
		}
	}

	/**
	 * 获取所有已经选中的对象
	 * @return
	 */
	public List<DefineFile> getSelectFileList(){
		// Returns a new list holding the files whose isSelect is true, in list order; it is empty
		// when fileList is null or empty.
		List<DefineFile> selectFileList = new ArrayList<>();

		if (Util.isListNotNull(fileList)) {
			for (DefineFile file : fileList) {
				if (file.isSelect) {
					selectFileList.add(file);
				}
			}
		}

		return selectFileList;
	}

	/**
	 * 设置长按的监听
	 * @param listener
	 */
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
		// A null listener is ignored, so this cannot remove a long-click listener once it is set.
		if (listener != null) {
			lv.setOnItemLongClickListener(listener);
		}
	}

	/**
	 * 移除指定索引上的对象
	 * @param index
	 */
	public void removeIndextof(int index){
		// Out-of-range indexes do nothing. After removal a fresh adapter is built on the same
		// list, and the existing click listener still indexes that list, so positions stay
		// matched.
		if (index >= 0 && index < fileList.size()) {
			fileList.remove(index);
			lv.setAdapter(new MyAdapter(context, fileList));
		}
	}

	/**
	 * 设置分类列表的item至间距消失
	 */
	public void setDividerHeight(){
		// Removes the list's dividers and makes the content background fully transparent with an
		// alpha of 0.
		lv.setDivider(null);
		ll_content.getBackground().setAlpha(0);
	}
}
