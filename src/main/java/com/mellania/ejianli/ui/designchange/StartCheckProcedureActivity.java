/*
 * Shows one sign-off task fetched by its id, tracks which of the sequential sign stages it has
 * reached, and lets the user assigned to the current stage sign its PDF files and then finish the
 * stage. onResume and the reload button call getData, whose parsed result drives parseData: it
 * fills the shared files list for FilesAdapter, sets which from finish_post, decides whether the
 * submit button and the can-sign marker appear, and marks finished stages in red. Each row can
 * download a file to external storage and then open it; PDFs open in MuPDFActivity with request
 * code 1, and a RESULT_OK return uploads the file recorded in path. The submit button sends a PUT
 * that finishes the stage and then reloads the task.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.BqqTaskTwoInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * 开启审核流程
 */
public class StartCheckProcedureActivity extends BaseActivity {

	private TextView tv_design_unit;
	private ImageView iv_design_finish;
	private View v_design;
	private TextView tv_construction_unit;
	private ImageView iv_construction_finish;
	private View v_construction;
	private TextView tv_supervisor_unit;
	private ImageView iv_supervisor_finish;
	private ListView lv_files;
	private TextView tv_submit;
	/**
	 * Sent as the Authorization header on every request in this activity; read once in
	 * fetchIntent.
	 */
	private String token;
	/**
	 * Set from UserTools in fetchIntent and used to prefix local file names; parseData compares
	 * against a separate id read from SpUtils instead.
	 */
	private String user_id;
	private TextView tv_data_unit;
	private ImageView iv_data_finish;
	private View v_data;
	/** 当前签认阶段，取自 finish_post */
	private int which;
	/**
	 * Backing list for FilesAdapter; it is only filled in parseData, after bqqTaskTwoInfo has been
	 * assigned a non-null value, so getView can read bqqTaskTwoInfo.task whenever the list has
	 * rows.
	 */
	public List<BqqTaskTwoInfo.Task.MyFile> files = new ArrayList<BqqTaskTwoInfo.Task.MyFile>();
	/**
	 * Replaced by each getData response whose errcode is 200.
	 */
	private BqqTaskTwoInfo bqqTaskTwoInfo;
	private FilesAdapter filesAdapter;
	private String bqq_task_id;
	/**
	 * bqq_task_mime_id is set by any look click and path only by a PDF one; upLoadData reads both
	 * when the PDF viewer returns, so they must be set before the viewer is started.
	 */
	private String bqq_task_mime_id;
	private String path;

	/** 我是否能签字，刚开始不能 0 表示不能 1表示可以 */
	private String is_executer = "0";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_start_check_procedure);
		// fetchIntent has to run before the first getData in onResume, since the request URL and
		// header come from bqq_task_id and token; bindViews has to run before bindListener, which
		// uses the views it finds.
		fetchIntent();
		bindViews();
		bindListener();
		initData();

	}

	private void bindListener() {
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				completeTask();
			}
		});

		// Row taps do nothing; rows act only through their own download and look buttons.
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

	}

	/**
	 * Marks the current stage finished on the server with a PUT of the task id and which, the
	 * stage number taken from finish_post. On errcode 200 the submit button is hidden and getData
	 * reloads the task, so parseData can move the screen to the next stage; any other errcode, or
	 * a transport failure, only shows a failure toast. A JSON parse error is only printed, after
	 * the dialog has already been dismissed.
	 */
	protected void completeTask() {
		String url = ConstantUtils.signBqqTaskFinish;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("bqq_task_id", bqq_task_id);
		params.addBodyParameter("which", "" + which);

		HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在完成");
		dialog.show();

		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("signBqqTaskFinish", arg1.toString());
						dialog.dismiss();
						ToastUtils.imgmsg(context, "上传失败", false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("signBqqTaskFinish", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getString("errcode").equals("200")) {
								ToastUtils.imgmsg(context, "上传成功", true);
								tv_submit.setVisibility(View.GONE);
								getData();

							} else {
								ToastUtils.imgmsg(context, "上传失败", false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * The adapter is attached here with an empty list; rows appear only after parseData fills
	 * files.
	 */
	private void bindViews() {
		tv_design_unit = (TextView) findViewById(R.id.tv_design_unit);
		iv_design_finish = (ImageView) findViewById(R.id.iv_design_finish);
		v_design = findViewById(R.id.v_design);
		tv_construction_unit = (TextView) findViewById(R.id.tv_construction_unit);
		iv_construction_finish = (ImageView) findViewById(R.id.iv_construction_finish);
		v_construction = findViewById(R.id.v_construction);
		tv_supervisor_unit = (TextView) findViewById(R.id.tv_supervisor_unit);
		iv_supervisor_finish = (ImageView) findViewById(R.id.iv_supervisor_finish);
		lv_files = (ListView) findViewById(R.id.lv_files);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_data_unit = (TextView) findViewById(R.id.tv_data_unit);
		iv_data_finish = (ImageView) findViewById(R.id.iv_data_finish);
		v_data = findViewById(R.id.v_data);
		filesAdapter = new FilesAdapter();
		lv_files.setAdapter(filesAdapter);

	}

	private void initData() {
		setBaseTitle("签认");
	}

	@Override
	protected void onResume() {
		// Reloading on every resume also runs after returning from the PDF viewer, alongside the
		// upload that onActivityResult starts just before.
		super.onResume();
		// 获取网络数据
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// 重新加载数据
		getData();
	}

	/**
	 * Fetches the task with a GET on getBqqTask/bqq_task_id. The text of the msg field is parsed
	 * again by JsonUtils into BqqTaskTwoInfo; errcode 200 with a non-null result goes to
	 * parseData, a null result shows the no-data state, and any other errcode, a JSON error or a
	 * transport failure shows the no-network state.
	 */
	private void getData() {
		loadStart();
		String url = ConstantUtils.getBqqTask + "/" + bqq_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						UtilLog.e("tag", arg1.toString());

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						// loadSuccess is called before parsing, so a JSON error switches the page
						// back to the reload state.
						loadSuccess();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (errcode.equals("200")) {
								bqqTaskTwoInfo = JsonUtils
										.ToGson(msg, BqqTaskTwoInfo.class);
								if (bqqTaskTwoInfo != null) {
									parseData();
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
	 * Applies the loaded task to the screen. For stages 0 to 3 the submit button shows only when
	 * the saved user id equals that stage's assignee (task_post1 for stage 0 up to task_post4 for
	 * stage 3) and status is "1"; is_executer then copies is_upload_finish. Each stage colors all
	 * earlier units red with their finish icons: stage 1 the data unit, stage 2 adds design, stage
	 * 3 adds construction, stage 4 adds the supervisor. Views are only turned red here, never
	 * reset.
	 */
	protected void parseData() {
		// When the response has no file list, the previous rows are kept rather than cleared.
		if (bqqTaskTwoInfo.task.files != null) {
			files.clear();
			files.addAll(bqqTaskTwoInfo.task.files);
			filesAdapter.notifyDataSetChanged();
		}
		which = bqqTaskTwoInfo.task.finish_post;
		Log.i("which", "" + which);
		Log.i("user_id", "" + user_id);

		// This local shadows the user_id field for the rest of the method, so the assignee checks
		// use the id stored in SpUtils while file names use the field.
		String user_id = SpUtils.getInstance(context).get("user_id", null);// 拿到自己的id
		if (bqqTaskTwoInfo.task.finish_post == 0) {
			if (user_id.equals(bqqTaskTwoInfo.task.task_post1)
					&& bqqTaskTwoInfo.task.status.equals("1")) {// 说明是执行人
				tv_submit.setVisibility(View.VISIBLE);
				if (bqqTaskTwoInfo.task.is_upload_finish.equals("1")) {// 如果是自己上次是签了字的
					is_executer = "1";
				} else {
					is_executer = "0";
				}
			} else {// 说明不是执行人
				is_executer = "0";
				tv_submit.setVisibility(View.GONE);
			}

		} else if (bqqTaskTwoInfo.task.finish_post == 1) {
			if (user_id.equals(bqqTaskTwoInfo.task.task_post2)
					&& bqqTaskTwoInfo.task.status.equals("1")) {// 说明是执行人
				tv_submit.setVisibility(View.VISIBLE);
				if (bqqTaskTwoInfo.task.is_upload_finish.equals("1")) {// 如果是自己上次是签了字的
					is_executer = "1";
				} else {
					is_executer = "0";
				}

			} else {// 说明不是执行人
				is_executer = "0";
				tv_submit.setVisibility(View.GONE);

			}
			tv_data_unit.setTextColor(getResources().getColor(R.color.font_red));
			iv_data_finish.setVisibility(View.VISIBLE);
			v_data.setBackgroundColor(getResources().getColor(R.color.bg_red));

		} else if (bqqTaskTwoInfo.task.finish_post == 2) {
			if (user_id.equals(bqqTaskTwoInfo.task.task_post3)
					&& bqqTaskTwoInfo.task.status.equals("1")) {// 说明是执行人
				tv_submit.setVisibility(View.VISIBLE);
				if (bqqTaskTwoInfo.task.is_upload_finish.equals("1")) {// 如果是自己上次是签了字的
					is_executer = "1";
				} else {
					is_executer = "0";
				}

			} else {// 说明不是执行人
				is_executer = "0";
				tv_submit.setVisibility(View.GONE);
			}
			tv_data_unit.setTextColor(getResources().getColor(R.color.font_red));
			iv_data_finish.setVisibility(View.VISIBLE);
			v_data.setBackgroundColor(getResources().getColor(R.color.bg_red));

			tv_design_unit
					.setTextColor(getResources().getColor(R.color.font_red));
			iv_design_finish.setVisibility(View.VISIBLE);
			v_design.setBackgroundColor(getResources().getColor(R.color.bg_red));

		} else if (bqqTaskTwoInfo.task.finish_post == 3) {
			if (user_id.equals(bqqTaskTwoInfo.task.task_post4)
					&& bqqTaskTwoInfo.task.status.equals("1")) {// 说明是执行人
				tv_submit.setVisibility(View.VISIBLE);
				if (bqqTaskTwoInfo.task.is_upload_finish.equals("1")) {// 如果是自己上次是签了字的
					is_executer = "1";
				} else {
					is_executer = "0";
				}

			} else {// 说明不是执行人
				is_executer = "0";
				tv_submit.setVisibility(View.GONE);
			}
			tv_data_unit.setTextColor(getResources().getColor(R.color.font_red));
			iv_data_finish.setVisibility(View.VISIBLE);
			v_data.setBackgroundColor(getResources().getColor(R.color.bg_red));

			tv_design_unit
					.setTextColor(getResources().getColor(R.color.font_red));
			iv_design_finish.setVisibility(View.VISIBLE);
			v_design.setBackgroundColor(getResources().getColor(R.color.bg_red));

			tv_construction_unit.setTextColor(getResources().getColor(
					R.color.font_red));
			iv_construction_finish.setVisibility(View.VISIBLE);
			v_construction.setBackgroundColor(getResources().getColor(
					R.color.bg_red));

		} else if (bqqTaskTwoInfo.task.finish_post == 4) {
			// Stage 4 checks no assignee: submit is hidden and signing is off for everyone.
			is_executer = "0";
			tv_submit.setVisibility(View.GONE);
			tv_data_unit.setTextColor(getResources().getColor(R.color.font_red));
			iv_data_finish.setVisibility(View.VISIBLE);
			v_data.setBackgroundColor(getResources().getColor(R.color.bg_red));

			tv_design_unit
					.setTextColor(getResources().getColor(R.color.font_red));
			iv_design_finish.setVisibility(View.VISIBLE);
			v_design.setBackgroundColor(getResources().getColor(R.color.bg_red));

			tv_construction_unit.setTextColor(getResources().getColor(
					R.color.font_red));
			iv_construction_finish.setVisibility(View.VISIBLE);
			v_construction.setBackgroundColor(getResources().getColor(
					R.color.bg_red));

			// No divider is colored for the supervisor unit; only its text and finish icon change.
			tv_supervisor_unit.setTextColor(getResources().getColor(
					R.color.font_red));
			iv_supervisor_finish.setVisibility(View.VISIBLE);

		} else {
			tv_submit.setVisibility(View.GONE);
		}
	}

	private void fetchIntent() {
		bqq_task_id = getIntent().getStringExtra("bqq_task_id");
		token = SpUtils.getInstance(context).get("token", null);
		// Appending an empty string turns the user id into the String that getLocalFilePath
		// prefixes to file names.
		user_id = UserTools.getUser(context).getUser_id() + "";

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		Log.i("arg0", arg0 + "--" + arg1);
		// Request code 1 is used only for MuPDFActivity started from a PDF row; a RESULT_OK return
		// from it uploads the file at path.
		if (arg1 == RESULT_OK && arg0 == 1) {// 阅读pdf回来了
			upLoadData();
		}

	}

	/**
	 * POSTs the local file at path as the multipart field file, with task id, current stage and
	 * file id as query parameters. Unlike completeTask, a success does not reload the task or the
	 * list; the onResume that follows the viewer's return does that.
	 */
	private void upLoadData() {
		String url = ConstantUtils.signBqqTaskFile;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bqq_task_id", bqq_task_id);
		params.addQueryStringParameter("which", "" + which);
		params.addQueryStringParameter("bqq_task_mime_id", bqq_task_mime_id);
		params.addBodyParameter("file", new File(path));
		final Dialog dialog = Util.createProgressDialog(context, "正在上传");
		dialog.show();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("signBqqTaskFile", arg1.toString());
						dialog.dismiss();
						ToastUtils.imgmsg(context, "上传失败", false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("signBqqTaskFile", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getString("errcode").equals("200")) {
								ToastUtils.imgmsg(context, "上传成功", true);
							} else {
								ToastUtils.imgmsg(context, "上传失败", false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Caches the row views found once per inflated row; the download and look buttons are looked
	 * up again on every getView.
	 */
	static class ViewHolder {

		public TextView tv_download;
		public TextView tv_look;
		public TextView tv_has_complete;
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_time;
		public ImageView iv_can_qianzi;
		public ImageView iv_file_type;
	}

	/**
	 * Renders one row per entry of files, reading is_executer and bqqTaskTwoInfo from the activity
	 * at bind time, so notifyDataSetChanged is needed for rows to reflect a change in either.
	 */
	private class FilesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_files, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.tv_has_complete = (TextView) convertView
						.findViewById(R.id.tv_has_complete);
				holder.iv_can_qianzi = (ImageView) convertView
						.findViewById(R.id.iv_can_qianzi);
				holder.iv_file_type = (ImageView) convertView
						.findViewById(R.id.iv_file_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Type codes 1, 2, 3, 4, 5 and 9 pick the history_jpg, history_wav, history_mp3,
			// history_doc, history_pdf and history_xls drawables; any other code gets
			// history_other.
			if (1 == files.get(position).type) {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_jpg));
			} else if (2 == files.get(position).type) {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_wav));
			} else if (3 == files.get(position).type) {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_mp3));
			} else if (4 == files.get(position).type) {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_doc));
			} else if (5 == files.get(position).type) {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_pdf));
			} else if (9 == files.get(position).type) {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_xls));
			} else {
				holder.iv_file_type.setImageDrawable(getResources()
						.getDrawable(R.drawable.history_other));
			}

			if (is_executer != null && is_executer.equals("1")) {// 说明是该阶段的执行人且可以签字
				holder.iv_can_qianzi.setVisibility(View.VISIBLE);
			} else {
				holder.iv_can_qianzi.setVisibility(View.INVISIBLE);
			}

			final TextView tv_download = (TextView) convertView
					.findViewById(R.id.tv_down);

			final TextView tv_look = (TextView) convertView
					.findViewById(R.id.tv_look);

			holder.tv_name.setText(files.get(position).name);
			holder.tv_time.setText(TimeTools.parseTimeBar(files.get(position).insert_time));
			// Look or download is chosen only by whether the local copy exists; for example user
			// 12, file id 7 and name a.pdf check /storage/emulated/0/127a.pdf.
			boolean hasFile = getFile(getLocalFilePath(
					files.get(position).bqq_task_mime_id,
					files.get(position).name));
			if (hasFile) {
				tv_look.setVisibility(View.VISIBLE);
				tv_download.setVisibility(View.INVISIBLE);
			} else {
				tv_look.setVisibility(View.INVISIBLE);
				tv_download.setVisibility(View.VISIBLE);
			}
			
			// The done label shows when the file carries the signature of the current stage, sign0
			// for stage 0 up to sign3 for stage 3; at stage 4 or any other value it is hidden.
			if(bqqTaskTwoInfo.task.finish_post==0&&files.get(position).sign0!=null){
				holder.tv_has_complete.setVisibility(View.VISIBLE);
			}else if(bqqTaskTwoInfo.task.finish_post==1&&files.get(position).sign1!=null){
				holder.tv_has_complete.setVisibility(View.VISIBLE);
			}else if(bqqTaskTwoInfo.task.finish_post==2&&files.get(position).sign2!=null){
				holder.tv_has_complete.setVisibility(View.VISIBLE);
			}else if(bqqTaskTwoInfo.task.finish_post==3&&files.get(position).sign3!=null){
				holder.tv_has_complete.setVisibility(View.VISIBLE);
			}else{
				holder.tv_has_complete.setVisibility(View.GONE);
			}
			
			// Downloads from the mime URL to the same local path the existence check uses, so a
			// success makes the look button valid; a failure reports the path as invalid.
			tv_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HttpUtils httpUtils = new HttpUtils();
					final Dialog dialog = Util.createProgressDialog(context,
							"正在下载...");
					dialog.show();
					Log.i("url", files.get(position).mime);
					httpUtils.download(
							files.get(position).mime,
							getLocalFilePath(
									files.get(position).bqq_task_mime_id,
									files.get(position).name),
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									dialog.dismiss();
									ToastUtils.imgmsg(context, "下载成功", true);
									tv_look.setVisibility(View.VISIBLE);
									tv_download.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Log.i("arg1", arg1.toString());
									dialog.dismiss();
									ToastUtils.imgmsg(context, "路径失效", false);
								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {
									super.onLoading(total, current, isUploading);
								}
							});

				}
			});
			tv_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The file id is stored for every type, but path only for PDFs, the only type
					// whose viewer result leads to an upload.
					bqq_task_mime_id = files.get(position).bqq_task_mime_id;
					if (files.get(position).type == 5) {

						path = getLocalFilePath(bqq_task_mime_id,
								files.get(position).name);
						// The file may have been deleted since the row was bound, so its existence
						// is checked again before the viewer starts.
						boolean isExit = getFile(getLocalFilePath(
								bqq_task_mime_id, files.get(position).name));
						if (isExit) {
							Intent intent = new Intent(getApplicationContext(),
									MuPDFActivity.class);
							intent.putExtra("path", getLocalFilePath(
									bqq_task_mime_id, files.get(position).name));
							// is_executer tells the viewer whether signing is allowed; request
							// code 1 routes its result to onActivityResult.
							intent.putExtra("is_executer", is_executer);
							startActivityForResult(intent, 1);
						} else {
							ToastUtils.shortgmsg(context, "文件不存在请重新下载");
							tv_download.setVisibility(View.VISIBLE);
							tv_look.setVisibility(View.INVISIBLE);
						}
					} else if (files.get(position).type == 1) {
						Intent intent = new Intent(context,
								ShowBigImage.class);
						intent.putExtra("url", files.get(position).mime);
						startActivity(intent);


					} else if (files.get(position).type == 4) {
						String url = files.get(position).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri path = Uri.parse(url);
						intent.setData(path);
						Util.openSanfangIntent(context, intent);

					} else if (files.get(position).type == 2
							|| files.get(position).type == 3) {
						String url = files.get(position).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri path = Uri.parse(url);
						intent.setDataAndType(path, "video/*");
						Util.openSanfangIntent(context, intent);
						
					} else if (files.get(position).type == 9) {
						String url = files.get(position).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri path = Uri.parse(url);
						intent.setData(path);
						Util.openSanfangIntent(context, intent);
						
					}else {
						ToastUtils.shortgmsg(context, "无法识别类型无法打开");
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Builds the download target from user id, file id and name joined without separators; getName
	 * keeps only the part after the last slash, so name dir/a.pdf with user 12 and id 7 gives
	 * /storage/emulated/0/a.pdf.
	 */
	private String getLocalFilePath(String mimeId, String name) {
		String fileName = new File(user_id + mimeId + name).getName();
		return "/storage/emulated/0/" + fileName;
	}

	/**
	 * Any exception from the check is swallowed and reported as false, the same as a missing file.
	 */
	private boolean getFile(String path) {
		boolean result = false;
		try {
			File f = new File(path);
			result = f.exists();
		} catch (Exception e) {

		}

		return result;

	}
}
