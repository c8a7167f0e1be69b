/*
 * Lists the attachments related to one given attachment, for a meeting, a notice or a task, chosen
 * by the "type" intent extra. onCreate reads the mode and the current attachment id, then one of
 * three loaders sends an authorized GET, parses the nested "msg" JSON into a bean, drops the
 * current attachment and installs the adapter for that mode. Tapping a row branches first on the
 * mode and then on the attachment's own kind code, opening an image viewer, web view, PDF viewer
 * or external app, or first downloading Word files to a local folder. Downloaded paths are
 * collected in downPathList and deleted in onDestroy. The mode field drives loading, reloading,
 * row binding and click handling, so it must be read from the intent before any of them run.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FileAboutFileBean;
import com.mellania.ejianli.bean.MeetingMimeBean;
import com.mellania.ejianli.bean.NoticeMimeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener interface, but both pull gestures are switched off in
 * bindListener, so each loader fills the list in a single request with no paging.
 */
public class FileAboutFileActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView xListView;
	/**
	 * Screen mode from the intent: "1" meeting, "2" notice, "3" task attachments. Any other value,
	 * including null, means no loader runs and row clicks fall through every branch without
	 * effect.
	 */
	private String type;
	/**
	 * Id of the attachment whose relatives are shown; it is sent as the query parameter and
	 * compared against each result row to drop that attachment. The loaders call equals on it, so
	 * it must be non-null whenever the server returns rows.
	 */
	private String task_mime_id;// mime_id
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	/**
	 * One adapter per mode; only the one matching type is ever created, by its loader.
	 */
	private MyAdapter adapter;
	private MeetingAdapter meetingAdapter;
	private NoticeAdapter noticeAdapter;
	/**
	 * Local paths of Word files downloaded successfully from this screen, consumed by onDestroy to
	 * delete them.
	 */
	private List<String> downPathList = new ArrayList<String>();

	/**
	 * The click handler and each adapter index these lists with the same position, so every loader
	 * assigns the field before building its adapter to keep both reading one list instance.
	 */
	private List<FileAboutFileBean.File> fileList = new ArrayList<FileAboutFileBean.File>();// 任务附件列表
	private List<MeetingMimeBean.File> meetingList = new ArrayList<MeetingMimeBean.File>();// 会议附件列表
	private List<NoticeMimeBean.File> noticeList = new ArrayList<NoticeMimeBean.File>();// 通知附件列表
	/**
	 * Kept after a task load because the mime_type "5" click branch reads project_task_id from it.
	 */
	private FileAboutFileBean fileAboutFileBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		setBaseTitle("相关附件");
		// Must run before bindListener and the loaders, since both read type and task_mime_id.
		fetchIntent();
		bindView();
		bindListener();

		// Only one of the three loaders runs; the same dispatch is repeated in onReloadClick.
		if ("1".equals(type)) {
			// 会议附件
			getMeetingData();
		} else if ("2".equals(type)) {
			// 通知附件
			getNoticeData();
		} else if ("3".equals(type)) {
			// 任务附件
			getDatas();
		}
	}

	private void bindView() {
		xListView = (XListView) findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
		type = getIntent().getStringExtra("type");
		task_mime_id = getIntent().getStringExtra("task_mime_id");
	}

	private void bindListener() {

		// Each handler below turns the tapped row into an intent according to the mode and the
		// row's kind code; the kind codes mean different things in each mode.
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and data rows are read at position - 1, so the list is
				// treated as having one leading row ahead of the data; tapping position 3 reads
				// list index 2.
				if (position < 1)
					return;

				if ("1".equals(type)) {
					MeetingMimeBean.File meetFile = meetingList.get(position - 1);
					String path = meetFile.file;
					// This local shadows the mode field; inside the branch, type is the
					// attachment's own kind code.
					String type = meetFile.type;
					if ("1".equals(type)) {
						// The image viewer receives a one-element list with startIndex 0, so only
						// the tapped image is shown, not the other images in the list.
						ArrayList<String> stringArrayListExtra = new ArrayList<String>();
						stringArrayListExtra.add(path);

						Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
						Bundle imgBundle = new Bundle();
						imgBundle.putSerializable("imgPath", stringArrayListExtra);
						imgBundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置" + position);
						imgintent.putExtras(imgBundle);
						startActivity(imgintent);
					} else if ("2".equals(type)) {// 视频
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse(path), "video/*");
						Util.openSanfangIntent(context, intent1);
					} else if ("3".equals(type)) {
						// Kind 3 is viewed with no MIME type, so the target is resolved from the
						// URI alone.
						Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(path);
						intent1.setData(content_url);
						Util.openSanfangIntent(context, intent1);
					} else if ("6".equals(type)) {// 查看网页文件
						Intent intent1 = new Intent(context,
								BaseShowWebViewActivity.class);
						intent1.putExtra("url", path);
						intent1.putExtra("title", "网页浏览");
						startActivity(intent1);
					} else if ("5".equals(type)) {// pdf
						Intent intent1 = new Intent(context,
								BasePDFActivity.class);
						intent1.putExtra("url_path", path);
						intent1.putExtra("pdf_name", meetFile.name);
						startActivity(intent1);
					} else if ("4".equals(type)) {// word
						// Word flow: make sure the download folder exists, delete any file already
						// at the target path, show a progress dialog, then download; the dialog is
						// dismissed on both the success and the failure path.
						HttpUtils httpUtils = new HttpUtils();
						File fileFilder = new File(UtilVar.FILE_PARENT_PATH);
						if (!fileFilder.exists()) {
							fileFilder.mkdirs();
						}
						// The local name is derived from the URL by StringUtil.getHtmlName, so two
						// attachments that give the same name share one local path.
						final String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(path);
						File file = new File(downPath);
						// Removing an earlier copy means the download always writes into an empty
						// target.
						if (file.exists()) {
							file.delete();
						}
						final Dialog dialog = Util.createProgressDialog(
								context, "正在下载...");
						dialog.show();
						httpUtils.download(path, downPath, true, true,
								new RequestCallBack<File>() {
									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// On failure the path is not recorded, so onDestroy leaves
										// it alone.
										dialog.dismiss();
										ToastUtils.shortgmsg(
												context,
												context.getResources().getString(
														R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										// Recorded only after a successful download, so cleanup in
										// onDestroy deletes just the files this screen actually
										// fetched.
										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"
												+ downPath);
										dialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										// NEW_TASK lets the document app start from inside this
										// callback using the stored context.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Uri uri = Uri.fromFile(new File(
												downPath));
										// A file URI plus the application/msword MIME type lets a
										// document app pick up the local copy rather than the
										// remote URL.
										intent.setDataAndType(uri,
												"application/msword");
										Util.openSanfangIntent(context, intent);
									}
								});
					} else {// 其它
						Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(path);
						intent1.setData(content_url);
						Util.openSanfangIntent(context, intent1);
					}
				} else if ("2".equals(type)) {// 通知附件

					// 获取到相关的数据
					NoticeMimeBean.File noticeFile = noticeList
							.get(position - 1);
					// Notice rows keep their URL in mime, not in file as meeting rows do.
					String path = noticeFile.mime;
					String type = noticeFile.type;
					// For notices, 1 and 11 are both images; 2 and 3 are web pages and 13 is Word.
					if ("1".equals(type)||"11".equals(type)) {// 图片
						ArrayList<String> stringArrayListExtra = new ArrayList<String>();
						stringArrayListExtra.add(path);

						Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
						Bundle imgBundle = new Bundle();
						imgBundle.putSerializable("imgPath", stringArrayListExtra);
						imgBundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置" + position);
						imgintent.putExtras(imgBundle);
						startActivity(imgintent);
					} else if ("2".equals(type) || "3".equals(type)) {// 网页文件
						Intent intent1 = new Intent(context,
								BaseShowWebViewActivity.class);
						intent1.putExtra("url", path);
						intent1.putExtra("title", "网页浏览");
						startActivity(intent1);
					} else if ("13".equals(type)) {// word
						HttpUtils httpUtils = new HttpUtils();
						File fileFilder = new File(UtilVar.FILE_PARENT_PATH);
						if (!fileFilder.exists()) {
							fileFilder.mkdirs();
						}
						final String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(path);
						File file = new File(downPath);
						if (file.exists()) {
							file.delete();
						}
						final Dialog dialog = Util.createProgressDialog(
								context, "正在下载...");
						dialog.show();
						httpUtils.download(path, downPath, true, true,
								new RequestCallBack<File>() {
									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dialog.dismiss();
										ToastUtils.shortgmsg(
												context,
												context.getResources().getString(
														R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"
												+ downPath);
										dialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Uri uri = Uri.fromFile(new File(
												downPath));
										intent.setDataAndType(uri,
												"application/msword");
										Util.openSanfangIntent(context, intent);
									}
								});
					} else {
						Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(path);
						intent1.setData(content_url);
						Util.openSanfangIntent(context, intent1);
					}

				} else if ("3".equals(type)) {// 任务附件
					// 获取到相关的数据
					FileAboutFileBean.File mineFile = fileList
							.get(position - 1);
					String mime = mineFile.mime;
					String type = mineFile.type;
					String task_mime_id = mineFile.task_mime_id;

					// Task kinds: 1 image, 2 video, 3 recording, 5 and 15 web page, 11 PDF, 12
					// Word, 0 decided by mime_type.
					if ("1".equals(type)) {// 图片
						ArrayList<String> stringArrayListExtra = new ArrayList<String>();
						stringArrayListExtra.add(mime);
						Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
						Bundle imgBundle = new Bundle();
						imgBundle.putSerializable("imgPath", stringArrayListExtra);
						imgBundle.putInt("startIndex", 0);
						UtilLog.e("tag", "点击的位置" + position);
						imgintent.putExtras(imgBundle);
						startActivity(imgintent);
					} else if ("2".equals(type)) {// 视频
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setDataAndType(Uri.parse(mime), "video/*");
						Util.openSanfangIntent(context, intent1);
					} else if ("3".equals(type)) {// 录音
						Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(mime);
						intent1.setData(content_url);
						Util.openSanfangIntent(context, intent1);
					} else if ("5".equals(type) || "15".equals(type)) {// 网页文件
						Intent intent1 = new Intent(context,
								BaseShowWebViewActivity.class);
						intent1.putExtra("url", mime);
						intent1.putExtra("title", "网页浏览");
						startActivity(intent1);
					} else if ("11".equals(type)) {// pdf
						Intent intent1 = new Intent(context,
								BasePDFActivity.class);
						intent1.putExtra("url_path", mime);
						intent1.putExtra("pdf_name", mineFile.name);
						startActivity(intent1);
					} else if ("12".equals(type)) {// word
						HttpUtils httpUtils = new HttpUtils();
						File fileFilder = new File(UtilVar.FILE_PARENT_PATH);
						if (!fileFilder.exists()) {
							fileFilder.mkdirs();
						}
						final String downPath = UtilVar.FILE_PARENT_PATH + "/"
								+ StringUtil.getHtmlName(mime);
						File file = new File(downPath);
						if (file.exists()) {
							file.delete();
						}
						final Dialog dialog = Util.createProgressDialog(
								context, "正在下载...");
						dialog.show();
						httpUtils.download(mime, downPath, true, true,
								new RequestCallBack<File>() {
									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dialog.dismiss();
										ToastUtils.shortgmsg(
												context,
												context.getResources().getString(
														R.string.net_error));
									}

									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										downPathList.add(downPath);
										UtilLog.e("tag", "当前下载的path"
												+ downPath);
										dialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Uri uri = Uri.fromFile(new File(
												downPath));
										intent.setDataAndType(uri,
												"application/msword");
										Util.openSanfangIntent(context, intent);
									}
								});
					} else if ("0".equals(type)) {// 按mime_type区分打开方式

						if ("1".equals(mineFile.mime_type)) {// 图片
							ArrayList<String> stringArrayListExtra = new ArrayList<String>();
							stringArrayListExtra.add(mime);

							Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
							Bundle imgBundle = new Bundle();
							imgBundle.putSerializable("imgPath", stringArrayListExtra);
							imgBundle.putInt("startIndex", 0);
							UtilLog.e("tag", "点击的位置" + position);
							imgintent.putExtras(imgBundle);
							startActivity(imgintent);
						} else if ("4".equals(mineFile.mime_type)) {// word
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(mime);
							intent1.setData(content_url);
							Util.openSanfangIntent(context, intent1);
						} else if ("5".equals(mineFile.mime_type)) {// pdf
							// A mime_type 5 PDF opens in WorkCommunicatePDFActivity.
							// fileAboutFileBean is set here because kind "0" rows exist only after
							// getDatas has assigned it.
							Intent intent1 = new Intent(context,
									WorkCommunicatePDFActivity.class);
							intent1.putExtra("url_path", mineFile.mime);
							intent1.putExtra("pdf_name", mineFile.name);
							intent1.putExtra("module_id",
									fileAboutFileBean.project_task_id);

							// file_type and the id are passed only when their string form is not
							// empty; the id here is the file_id copied from the map entry.
							if (!StringUtil.isNullOrEmpty(mineFile.file_type
									+ "")) {
								intent1.putExtra("file_type",
										mineFile.file_type + "");
							}

							if (!StringUtil.isNullOrEmpty(mineFile.task_mime_id
									+ "")) {
								intent1.putExtra("file_id",
										mineFile.task_mime_id);
							}

							// These extras open the viewer in look-only mode with no linking
							// options, under module type "3".
							intent1.putExtra("assign_guajie", false);
							intent1.putExtra("from_measure", false);
							intent1.putExtra("showguajie", false);
							intent1.putExtra("module_type", "3");
							intent1.putExtra("is_only_look", true);
							Log.e("TAG", mineFile.toString() + "");
							startActivity(intent1);
						} else if ("6".equals(mineFile.mime_type)) {
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(mime);
							intent1.setData(content_url);
							Util.openSanfangIntent(context, intent1);
						} else {// 其他
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(mime);
							intent1.setData(content_url);
							Util.openSanfangIntent(context, intent1);
						}

					} else {// 其他
						Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(mime);
						intent1.setData(content_url);
						Util.openSanfangIntent(context, intent1);
					}
				}
			}
		});

		// Both pull-to-refresh and load-more are disabled, so onRefresh and onLoadMore are never
		// needed.
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();

		if ("1".equals(type)) {// 会议附件
			getMeetingData();
		} else if ("2".equals(type)) {// 通知附件
			getNoticeData();
		} else if ("3".equals(type)) {// 任务附件
			getDatas();
		}
	}

	/**
	 * Binds task attachment rows; the icon comes from the kind code, and for kind "0" from
	 * mime_type.
	 */
	class MyAdapter extends BaseListAdapter<FileAboutFileBean.File> {

		public MyAdapter(Context context, List<FileAboutFileBean.File> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: a new row is inflated and its views looked up once, and
			// recycled rows fetch the holder from the tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_history_data, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				viewHolder.tv_code_name = (TextView) convertView
						.findViewById(R.id.tv_code_name);
				viewHolder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the adapter's own list field, which getDatas filled from fileList.
			FileAboutFileBean.File mineFile = list.get(position);
			// The icon codes mirror the click codes; kind 9 has a form icon but no click branch,
			// so tapping it falls back to a plain view.
			if ("1".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_jpg);
			} else if ("2".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_video);
			} else if ("3".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_music);
			} else if ("5".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_html);
			} else if ("11".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_pdf);
			} else if ("12".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_word);
			}else if ("15".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_html);
			} else if ("9".equals(mineFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_form);
			} else if ("0".equals(mineFile.type)) {
				if ("1".equals(mineFile.mime_type)) {
					viewHolder.iv_type
							.setBackgroundResource(R.drawable.data_history_jpg);
				} else if ("4".equals(mineFile.mime_type)) {
					viewHolder.iv_type
							.setBackgroundResource(R.drawable.data_history_word);
				} else if ("5".equals(mineFile.mime_type)) {
					viewHolder.iv_type
							.setBackgroundResource(R.drawable.data_history_pdf);
				} else if ("6".equals(mineFile.mime_type)) {
					viewHolder.iv_type
							.setBackgroundResource(R.drawable.data_history_cad);
				} else if ("9".equals(mineFile.mime_type)) {
					viewHolder.iv_type
							.setBackgroundResource(R.drawable.data_history_form);
				} else {
					viewHolder.iv_type
							.setBackgroundResource(R.drawable.data_history_other);
				}
			} else {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_other);
			}

			// Every optional field is set in both branches, text or visibility, so a recycled row
			// never keeps the previous row's number, code name, uploader or time.
			if (!TextUtils.isEmpty(mineFile.num)) {
				viewHolder.tv_num.setText("文件编号：" + mineFile.num);
				viewHolder.tv_num.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_num.setVisibility(View.GONE);
			}
			viewHolder.tv_name.setText("文件名：" + mineFile.name);

			if (!TextUtils.isEmpty(mineFile.code_name)) {
				viewHolder.tv_code_name.setVisibility(View.VISIBLE);
				viewHolder.tv_code_name.setText("" + mineFile.code_name);
			} else {
				viewHolder.tv_code_name.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mineFile.user_name)) {
				viewHolder.tv_user_name.setText("上传人：" + mineFile.user_name);
			} else {
				viewHolder.tv_user_name.setText("");
			}

			// The raw insert_time is formatted by TimeTools.parseTimeYMDHM before display.
			if (!TextUtils.isEmpty(mineFile.insert_time)) {
				viewHolder.tv_time.setText("上传时间："
						+ TimeTools.parseTimeYMDHM(mineFile.insert_time));
			} else {
				viewHolder.tv_time.setText("");
			}

			return convertView;
		}

		/**
		 * Caches the row's views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			TextView tv_name;
			TextView tv_code_name;
			TextView tv_num;
			TextView tv_user_name;
			TextView tv_time;
			ImageView iv_type;
		}
	}

	/**
	 * Pull-to-refresh is disabled in bindListener, so this callback has no work.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Load-more is disabled too; every loader fetches its full list in one request.
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * Loads meeting attachments linked to the current one and shows the list, the no-data state or
	 * the no-network state.
	 */
	private void getMeetingData() {
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token is sent as the Authorization header.
		String token = SpUtils.getInstance(
				context.getApplicationContext()).get("token", null);
		String projectGroupId = SpUtils.getInstance(
				context.getApplicationContext()).get(
				"project_group_id", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("meeting_mime_id", task_mime_id + "");

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMeetingMimesByFile, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failure shows the no-network state plus a toast asking the
						// user to check the connection and retry.
						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getString throws JSONException if errcode or msg is missing, which
							// the catch below turns into the no-network state.
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("getMeetingMimesByFile", responseInfo.result);
							// Only errcode 200 counts as success; any other code shows the
							// no-network state.
							if (Integer.parseInt(errcode) == 200) {
								// msg holds a JSON string of its own, which is parsed into the
								// bean here.
								MeetingMimeBean meetingMimeBean=JsonUtils.ToGson(msg, MeetingMimeBean.class);

								// 去掉当前文件本身
								if(meetingMimeBean.mimes!=null&&meetingMimeBean.mimes.size()>0){
									// Only the first row whose meeting_mime_id equals the current
									// id is removed, then the loop breaks, which also avoids
									// stepping over a shifted index; with current id 7 and rows
									// [5, 7, 9], index 1 goes and [5, 9] remains.
									for (int i = 0; i < meetingMimeBean.mimes.size(); i++) {
										if(task_mime_id.equals(meetingMimeBean.mimes.get(i).meeting_mime_id)){
											meetingMimeBean.mimes.remove(i);
											break;
										}
									}
								}
								
								
								// Checked again after removal, so a result that held only the
								// current file shows the no-data state.
								if(meetingMimeBean.mimes!=null&&meetingMimeBean.mimes.size()>0){
									// The field is assigned before the adapter is built because
									// the adapter and the click handler both read meetingList.
									meetingList=meetingMimeBean.mimes;
									meetingAdapter = new MeetingAdapter(context, meetingList);
									xListView.setAdapter(meetingAdapter);
									loadSuccess();
									xListView.stopRefresh();
								}else{
									loadNoData();
								}
								
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});

	}

	/**
	 * 获取通知相关附件信息
	 */
	private void getNoticeData() {
		// Same flow as getMeetingData, against the notice endpoint with the notice_mime_id
		// parameter.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(
				context.getApplicationContext()).get("token", null);
		String projectGroupId = SpUtils.getInstance(
				context.getApplicationContext()).get(
				"project_group_id", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("notice_mime_id", task_mime_id + "");

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getNoticeMimesByFile, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("getBLConBYTaskLists", responseInfo.result);
							if (Integer.parseInt(errcode) == 200) {
								NoticeMimeBean noticeMimeBean=JsonUtils.ToGson(msg, NoticeMimeBean.class);
								// 去掉当前文件本身
								if(noticeMimeBean.mimes!=null&&noticeMimeBean.mimes.size()>0){
									for (int i = 0; i < noticeMimeBean.mimes.size(); i++) {
										// Matches on notice_mime_id and removes only the first hit
										// before breaking.
										if(task_mime_id.equals(noticeMimeBean.mimes.get(i).notice_mime_id)){
											noticeMimeBean.mimes.remove(i);
											break;
										}
									}
								}
								
								// A list emptied by the removal shows the no-data state.
								if(noticeMimeBean.mimes!=null&&noticeMimeBean.mimes.size()>0){
									noticeList=noticeMimeBean.mimes;
									noticeAdapter = new NoticeAdapter(context, noticeList);
									xListView.setAdapter(noticeAdapter);
									loadSuccess();
									xListView.stopRefresh();
								}else{
									loadNoData();
								}
								
								
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});

	}

	/**
	 * Loads task attachments: rows from mimes plus rows converted from maps, with the current file
	 * removed before display.
	 */
	private void getDatas() {
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(
				context.getApplicationContext()).get("token", null);
		String projectGroupId = SpUtils.getInstance(
				context.getApplicationContext()).get(
				"project_group_id", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("task_mime_id", task_mime_id + "");

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTaskMimesByFile, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("getTaskMimesByFile", responseInfo.result);
							if (Integer.parseInt(errcode) == 200) {
								// Stored in the field so the PDF click branch can read
								// project_task_id later.
								fileAboutFileBean = JsonUtils.ToGson(msg,
										FileAboutFileBean.class);

								// mimes replaces fileList only when non-empty; otherwise map rows
								// are appended to the list fileList already holds, which on first
								// load is the empty list from the field initializer.
								if (fileAboutFileBean.mimes != null && fileAboutFileBean.mimes.size() > 0) {
									fileList = fileAboutFileBean.mimes;
								}

								// maps中的条目转成type为0的文件加入列表
								if (fileAboutFileBean.maps != null && fileAboutFileBean.maps.size() > 0) {
									for (int i = 0; i < fileAboutFileBean.maps.size(); i++) {
										// FileAboutFileBean.File is created through an outer bean
										// instance, as the qualified new syntax requires for an
										// inner class.
										FileAboutFileBean.File newFile = new FileAboutFileBean().new File();

										// file_id goes into task_mime_id so the removal loop below
										// and the PDF branch's file_id extra treat map rows like
										// mimes rows.
										newFile.task_mime_id = fileAboutFileBean.maps.get(i).file_id;
										newFile.name = fileAboutFileBean.maps.get(i).mime_name;
										// Kind "0" tells both the adapter and the click handler to
										// choose by mime_type.
										newFile.type = "0";
										newFile.mime = fileAboutFileBean.maps.get(i).mime;
										newFile.mime_type = fileAboutFileBean.maps.get(i).mime_type;
										newFile.file_type = fileAboutFileBean.maps.get(i).file_type;

										fileList.add(newFile);
									}

								}

								// The current file is removed inside the emptiness check. A
								// list that held nothing but the current file then shows the
								// no-data state, as in the meeting and notice loaders.
								if (fileList != null && fileList.size() > 0) {
									for (int i = 0; i < fileList.size(); i++) {
										// With current id "42" and rows whose ids are 41, 42, 43,
										// index 1 is removed and the rows for 41 and 43 are shown.
										if(task_mime_id.equals(fileList.get(i).task_mime_id)){
											fileList.remove(i);
											break;
										}
									}
									if (fileList.isEmpty()) {
										loadNoData();
										return;
									}
									
									// The adapter gets the same fileList instance the click
									// handler indexes.
									adapter = new MyAdapter(context, fileList);
									xListView.setAdapter(adapter);
									loadSuccess();
								} else {
									loadNoData();
								}

							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}
	
	/**
	 * Binds meeting attachment rows with the meeting kind codes: 1 image, 2 video, 3 audio, 4
	 * Word, 5 PDF, 6 web page.
	 */
	class MeetingAdapter extends BaseListAdapter<MeetingMimeBean.File> {

		public MeetingAdapter(Context context, List<MeetingMimeBean.File> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_history_data, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				viewHolder.tv_code_name = (TextView) convertView
						.findViewById(R.id.tv_code_name);
				viewHolder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the activity's meetingList, the same instance passed to this adapter by
			// getMeetingData.
			MeetingMimeBean.File meetFile = meetingList.get(position);
			if ("1".equals(meetFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_jpg);
			} else if ("2".equals(meetFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_video);
			} else if ("3".equals(meetFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_music);
			} else if ("4".equals(meetFile.type)) {// word文件
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_word);
			} else if ("5".equals(meetFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_pdf);
			} else if ("6".equals(meetFile.type)) {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_html);
			} else {
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_other);
			}

			// Unlike task rows, the file number line stays visible here even when num is empty.
			viewHolder.tv_num.setText("文件编号："+meetFile.num);
			viewHolder.tv_name.setText("文件名："+meetFile.name);
			
			if(!TextUtils.isEmpty(meetFile.code_name)){
				viewHolder.tv_code_name.setVisibility(View.VISIBLE);
				viewHolder.tv_code_name.setText(""+meetFile.code_name);
			}else{
				viewHolder.tv_code_name.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(meetFile.user_name)){
				viewHolder.tv_user_name.setText("上传人："+meetFile.user_name);
			}else{
				viewHolder.tv_user_name.setText("");
			}
			
			if(!TextUtils.isEmpty(meetFile.insert_time)){
				viewHolder.tv_time.setText("上传时间："+TimeTools.parseTimeYMDHM(meetFile.insert_time));
			}else{
				// With no time the label alone is shown, so the row layout keeps its height.
				viewHolder.tv_time.setText("上传时间：");
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_code_name;
			TextView tv_num;
			TextView tv_user_name;
			TextView tv_time;
			ImageView iv_type;
		}
	}

	/**
	 * Binds notice attachment rows with the notice kind codes.
	 */
	class NoticeAdapter extends BaseListAdapter<NoticeMimeBean.File> {

		public NoticeAdapter(Context context, List<NoticeMimeBean.File> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_history_data, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				viewHolder.tv_code_name = (TextView) convertView
						.findViewById(R.id.tv_code_name);
				viewHolder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the activity's noticeList, the same instance passed in by getNoticeData.
			NoticeMimeBean.File mineFile = noticeList.get(position);
			// 1 and 11 both show the image icon, matching the click handler, where both open the
			// image viewer.
			if ("1".equals(mineFile.type)||"11".equals(mineFile.type)) {// 图片
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_jpg);
			} else if ("2".equals(mineFile.type)) {// 网页文件
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_html);
			} else if ("3".equals(mineFile.type)) {// 网页文件
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_html);
			} else if ("13".equals(mineFile.type)) {// word
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_word);
			}else if ("12".equals(mineFile.type)) {// pdf
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_pdf);
			}  else {// 其他
				viewHolder.iv_type
						.setBackgroundResource(R.drawable.data_history_other);
			}

			// The number and name lines are set on every bind, so recycled rows are overwritten.
			viewHolder.tv_num.setText("文件编号："+mineFile.num);
			viewHolder.tv_name.setText("文件名："+mineFile.name);
			
			if(!TextUtils.isEmpty(mineFile.code_name)){
				viewHolder.tv_code_name.setVisibility(View.VISIBLE);
				viewHolder.tv_code_name.setText(""+mineFile.code_name);
			}else{
				viewHolder.tv_code_name.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(mineFile.user_name)){
				viewHolder.tv_user_name.setText("上传人："+mineFile.user_name);
			}else{
				viewHolder.tv_user_name.setText("");
			}
			
			if(!TextUtils.isEmpty(mineFile.insert_time)){
				viewHolder.tv_time.setText("上传时间："+TimeTools.parseTimeYMDHM(mineFile.insert_time));
			}else{
				// As in the meeting rows, the label is kept without a time.
				viewHolder.tv_time.setText("上传时间：");
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_code_name;
			TextView tv_num;
			TextView tv_user_name;
			TextView tv_time;
			ImageView iv_type;
		}
	}

	@Override
	protected void onDestroy() {
		// Files handed to external apps are removed once this screen is destroyed; opening one
		// again starts a new download, and the download step deletes any same-named leftover
		// first.
		super.onDestroy();
		// 删除本页下载过的临时文件
		if (downPathList != null && downPathList.size() > 0) {
			// Entries whose file no longer exists are skipped by the exists check.
			for (String path : downPathList) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}

	}
}
