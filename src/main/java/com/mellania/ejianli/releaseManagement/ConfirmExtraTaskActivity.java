/*
 * Shows one extra task fetched from the server by the id passed in the launching intent, and lets
 * the task's creator confirm it. onCreate reads the id, binds views and listeners, then calls
 * getData, whose success callback stores the task and hands it to parseData to fill the text
 * fields, media lists, remark images and drawing annotation. The shared lists and the task field
 * are filled only after that response arrives, and the click handlers read them then. Confirming
 * sends a PUT with the task id, and a confirmed task closes the screen.
 */
package com.mellania.ejianli.releaseManagement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.HlvPicAdapter;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.HorizontalListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmExtraTaskActivity extends BaseActivity {

	/**
	 * View references are all looked up in bindView, which must run before any listener is
	 * attached or data is shown.
	 */
	private TextView tv_from;
	private TextView tv_expand_time;
	private EditText edt_desc;
	private EditText edt_content;
	private HorizontalListView lv_pic;
	private HorizontalListView lv_voice;
	private HorizontalListView lv_video;
	private Button btn_submit;
	private TextView tv_assign_pic;
	private LinearLayout ll_pic;
	private HorizontalScrollView hsv_pic;
	private TextView tv_task_name;
	private TextView tv_user_name;
	public TextView tv_room_name;
	public TextView tv_tuzhi_name;
	public LinearLayout ll_suolue;
	private LinearLayout ll_desc;
	private RelativeLayout rl_suolue;
	private ImageView iv_pdf;
	private LinearLayout ll_result;
	/**
	 * fetchIntent runs before getData because the request URL is built from taskId; bindView runs
	 * before bindListener because the listeners are attached to the found views.
	 */
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_confirm_extra_task);
		setBaseTitle("待确认");
		fetchIntent();
		bindView();
		bindListener();
		initData();
		getData();

	}

	/**
	 * Filled in parseData from task.files by type code, and read by position in the item click
	 * handlers, so each list must stay in the order its adapter shows.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private ArrayList<String> voiceList = new ArrayList<String>();
	private ArrayList<String> videoList = new ArrayList<String>();
	/**
	 * Null until the detail request succeeds; parseData, tuzhibiaozhu and submitTask all read it
	 * afterwards.
	 */
	private GetExtraTask.Task task;
	/**
	 * Read from the "extra_task_id" intent extra and appended to the detail URL.
	 */
	private String taskId;

	private void initData() {

	}

	private void bindListener() {
		// Passes the whole picture list plus the tapped position, so the full-screen viewer can
		// start at the tapped picture and page through the rest.
		lv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent imgintent = new Intent(context,
						PicFullScreenShowActivity.class);
				Bundle imgBundle = new Bundle();
				imgBundle.putSerializable("imgPath", picList);
				imgBundle.putInt("startIndex", position);
				UtilLog.e("tag", "点击的位置" + position);
				imgintent.putExtras(imgBundle);
				startActivity(imgintent);
			}
		});
		lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = videoList.get(position);
				if (!StringUtil.isNullOrEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (url.startsWith("http")) {
						intent.setDataAndType(Uri.parse(url), "video/*");
					} else {
						intent.setDataAndType(Uri.parse("file://" + url),
								"video/*");
					}
					// The built VIEW intent is handed to Util.openSanfangIntent, which opens it
					// with whatever app can play it.
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});
		lv_voice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same handling as the video list, but with the audio MIME type, so an MP3-capable
				// app is chosen.
				String url = voiceList.get(position);
				if (!StringUtil.isNullOrEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (url.startsWith("http")) {
						intent.setDataAndType(Uri.parse(url), "audio/MP3");
					} else {
						intent.setDataAndType(Uri.parse("file://" + url),
								"audio/MP3");
					}
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});

		// The activity itself is the listener, so taps reach the onClick override below, which
		// routes them by view id.
		btn_submit.setOnClickListener(this);
		// Toggles the remark-image strip: a visible strip is hidden and its label reset, otherwise
		// the strip is shown and the label changes to collapse.
		tv_assign_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hsv_pic.getVisibility() == View.VISIBLE) {
					hsv_pic.setVisibility(View.GONE);
					tv_assign_pic.setText("查看备注图片");
				} else {
					hsv_pic.setVisibility(View.VISIBLE);
					tv_assign_pic.setText("收起");
				}
			}
		});
	}

	/**
	 * Loads the task detail with the saved token in the Authorization header. Failure shows the
	 * no-network state. A body whose errcode is not "200", whose task is null, or which is not
	 * valid JSON shows the no-data state.
	 */
	private void getData() {
		String token = SpUtils.getInstance(this).get("token", null);
		String url = ConstantUtils.getEextraTask + "/" + taskId;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

						super.onStart();
						loadStart();
					}

					@Override
					public void onFailure(HttpException exception,
							String msg) {
						Log.i("releasetask", msg.toString());
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("deyail", arg0.result.toString());
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								loadSuccess();
								// The msg field holds the payload itself as a JSON string, so it
								// is parsed a second time into GetExtraTask.
								GetExtraTask getExtraTask = JsonUtils.ToGson(
										msg, GetExtraTask.class);
								task = getExtraTask.task;
								if (task != null) {
									parseData();
								} else {
									loadNoData();
								}
								
							} else {
								loadNoData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNoData();
						}
					}
				});
	}

	/**
	 * Called only with a non-null task. It fills every visible field, splits the attachments into
	 * the three media lists, and shows the submit button only to the creator.
	 */
	protected void parseData() {
		tuzhibiaozhu();
		String userName = task.create_user_name;
		setBaseTitle("执行任务");
		tv_task_name.setText(task.task_name);
		tv_from.setText(userName);
		// Executor names are appended in list order; with no users the label stays empty.
		String excuteUserName = "";
		if (task.users != null && task.users.size() > 0) {
			for (int i = 0; i < task.users.size(); i++) {
				excuteUserName += task.users.get(i).name;
			}
		}
		tv_user_name.setText(excuteUserName);
		tv_from.setText(userName);
		// expect_finish_time is formatted by TimeTools and cut to its first 11 characters, so the
		// formatted string must be at least that long or substring throws.
		String expand_time = TimeTools.parseTime(task.expect_finish_time + "");
		tv_expand_time.setText(expand_time.substring(0, 11));
		edt_desc.setText(task.task_desc);
		//已有执行结果时显示
		if(EmptyUtils.isNotEmpty(task.task_result)){
			edt_content.setText(task.task_result);
		}


		// Type "1" goes to pictures, "2" to videos and "3" to voice; other types are skipped. Each
		// stored value is the file's mime field, which the click handlers use as a path or URL.
		for (int i = 0; i < task.files.size(); i++) {
			if (task.files.get(i).type.equals("1")) {
				picList.add(task.files.get(i).mime);
			}
			if (task.files.get(i).type.equals("2")) {
				videoList.add(task.files.get(i).mime);
			}
			if (task.files.get(i).type.equals("3")) {
				voiceList.add(task.files.get(i).mime);
			}
		}
		// The third argument tells the shared adapter which media kind it is showing: 1, 2 or 3,
		// matching the type codes above.
		HlvPicAdapter HlvPicAdapter = new HlvPicAdapter(this, picList, 1);
		lv_pic.setAdapter(HlvPicAdapter);
		HlvPicAdapter HlvVideoAdapter = new HlvPicAdapter(this, videoList, 2);
		lv_video.setAdapter(HlvVideoAdapter);
		HlvPicAdapter HlvVoiceAdapter = new HlvPicAdapter(this, voiceList, 3);
		lv_voice.setAdapter(HlvVoiceAdapter);
		//备注图片
		if(task.assignImgs!=null&&task.assignImgs.size()>0){
			for (int i = 0; i < task.assignImgs.size(); i++) {
				addPic(task.assignImgs.get(i).mime);
			}
		}
		// Submission is allowed when the saved user id equals the creator id as a string;
		// submitTask checks this again before sending.
		String userId = SpUtils.getInstance(context).get("user_id", null);
		String creatUserId = task.create_user_id+"";
		if(creatUserId!=null&&userId.equals(creatUserId)){
			//设置提交的按钮可用
			btn_submit.setVisibility(View.VISIBLE);
		}else{
			btn_submit.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the drawing thumbnail with its mark only when both mark and design exist; otherwise
	 * the whole thumbnail block is hidden.
	 */
	private void tuzhibiaozhu() {
		UtilLog.e("tag",JsonUtils.toJSonStr(task.mark)+"---"+JsonUtils.toJSonStr(task.design)+"---");
		if (task.mark != null && task.design != null) {
			String task_name = "";
			if (task.design.project_name != null) {
				task_name += task.design.project_name;
			}
			
			if (task.design.code_name != null) {
				task_name += "/" + task.design.code_name;
			}
          // With no project name and an empty code name the label would be a bare "/", so it is
          // cleared instead.
          if("/".equals(task_name)){
        	  tv_room_name.setText("");
          }else{
        	  tv_room_name.setText("节点信息：" + task_name);
          }
			
			tv_tuzhi_name.setText("图纸名称：" + task.design.mime_name);

			// 图纸标注
			ll_suolue.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
			bitmapUtils.display(iv_pdf, task.design.page1_img);
			// The scale factors map drawing coordinates onto the 80dp by 100dp thumbnail. For
			// example, a page width of 800 against a thumbnail of 160 px gives scalX 5, so a mark
			// at loc_x 500 is drawn at 100 px.
			float scalX = task.design.page1_width
					/ Util.dip2px(context, 80);
			float scalY = task.design.page1_height
					/ Util.dip2px(context, 100);
			int loc_x = (int) (task.mark.loc_x / scalX);
			int loc_y = (int) (task.mark.loc_y / scalY);
			int type = task.mark.mark_type;
			ImageView markView = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					20, 20);
			// The marker is 20 by 20 px, so moving its margins back by 10 centres it on the
			// computed point.
			params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			markView.setLayoutParams(params);
			markView.setBackground(selectedDrawable(type));
			rl_suolue.addView(markView, params);

			iv_pdf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The flag is saved before the PDF screen starts, so that screen can read it
					// from shared preferences.
					SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
					Intent intent = new Intent(context,
							WorkCommunicatePDFActivity.class);
					intent.putExtra("code_name", task.design.project_name
							+ "/" + task.design.floor_name + "/"
							+ task.design.code_name);
					intent.putExtra("project_id", task.project_group_id);
					intent.putExtra("project_name", task.design.project_name);
					intent.putExtra("is_only_look", true);
					intent.putExtra("page1_width", task.design.page1_width + "");
					intent.putExtra("page1_height", task.design.page1_height
							+ "");
					intent.putExtra("url_path", task.design.mime);
					intent.putExtra("pdf_name", task.design.mime_name);
					// Mark is an inner class of Task, which is an inner class of GetExtraTask, so
					// outer instances are built first just to create a Mark. Its fields are then
					// copied from the task's mark and sent as the "task_mark" extra.
					GetExtraTask getExtraTask = new GetExtraTask();
					GetExtraTask.Task myTask = getExtraTask.new Task();
					GetExtraTask.Task.Mark mark = myTask.new Mark();
					mark.color = task.mark.color;
					mark.comment = task.mark.comment;
					mark.file_id = task.mark.file_id;
					mark.loc_x = task.mark.loc_x;
					mark.loc_y = task.mark.loc_y;
					mark.mark_type = task.mark.mark_type;
					mark.mime_mark_id = task.mark.mime_mark_id;
					mark.module_type = task.mark.module_type;
					mark.page = task.mark.page;
					intent.putExtra("task_mark", mark);
					// module_type is cast to int before being turned into a string, which drops
					// any fraction from the text.
					intent.putExtra("module_type", (int) task.mark.module_type + "");
					intent.putExtra("file_id", task.design.file_id);
					intent.putExtra("file_type", task.design.file_type);
					startActivity(intent);

				}
			});
		} else {
			ll_suolue.setVisibility(View.GONE);
		}
	}

	/**
	 * 增加一帐图片
	 * 
	 * @param picturePath
	 */
	private void addPic(final String picturePath) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_is_upload_sign = (ImageView) view
				.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		// BitmapUtils shows the loading drawable while fetching and the same drawable if loading
		// fails.
		bitmapUtils.display(iv, picturePath);
		iv_is_upload_sign.setVisibility(View.INVISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", picturePath);
				startActivity(intent);
			}
		});
		ll_pic.addView(view, params);
	}

	/**
	 * Runs once from onCreate, before bindListener needs these views.
	 */
	private void bindView() {
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		edt_desc = (EditText) findViewById(R.id.edt_desc);
		edt_content = (EditText) findViewById(R.id.edt_content);
		lv_pic = (HorizontalListView) findViewById(R.id.lv_pic);
		lv_voice = (HorizontalListView) findViewById(R.id.lv_voice);
		lv_video = (HorizontalListView) findViewById(R.id.lv_video);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_assign_pic = (TextView) findViewById(R.id.tv_assign_pic);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_room_name = (TextView) findViewById(R.id.tv_room_name);
		tv_tuzhi_name = (TextView) findViewById(R.id.tv_tuzhi_name);
		ll_suolue = (LinearLayout) findViewById(R.id.ll_suolue);
		edt_desc = (EditText) findViewById(R.id.edt_desc);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
		iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
	}

	private void fetchIntent() {
		// May be null when the extra is absent; the detail URL then ends in "/null".
		taskId = getIntent().getStringExtra("extra_task_id");
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so BaseActivity can handle its own views; only btn_submit is
		// handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			submitTask();
			break;

		default:
			break;
		}
	}

	/**
	 * Repeats the creator check from parseData before sending. A progress dialog stays up until
	 * either callback dismisses it. Errcode "200" shows a success toast and finishes the activity;
	 * any other code shows the server's msg; unparseable JSON shows a submit-failed toast.
	 */
	private void submitTask() {
		String userId = SpUtils.getInstance(context).get("user_id", null);
		String creatUserId = task.create_user_id+"";
		if(userId.equals(creatUserId)){
		String token = SpUtils.getInstance(this).get("token", null);
		String url = ConstantUtils.confirmExtraTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The task's id from the response is sent as a form body parameter of the PUT.
		params.addBodyParameter("extra_task_id", task.extra_task_id+"");
		final ProgressDialog pd = ProgressDialog.show(ConfirmExtraTaskActivity.this, "提示", "正在提交数据中");
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.shortgmsg(getApplicationContext(), "没有网络");
				pd.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pd.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "确认成功");
						ConfirmExtraTaskActivity.this.finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "提交失败");
				}
			}
		});
	}else{
		ToastUtils.shortgmsg(context, "不是分配人不能确认");
	}
	}
	
	/**
	 * Maps mark_type to the red marker drawable for the thumbnail: codes 0 to 10 and 13 each have
	 * their own drawable, and any other value falls back to the same drawable as type 1.
	 */
	public Drawable selectedDrawable(int type) {
		if (type == 2) {
			return getResources().getDrawable(R.drawable.pdf_red_sanjiao);

		} else if (type == 1) {
			return getResources().getDrawable(R.drawable.pdf_red_yuan);

		} else if (type == 0) {
			return getResources().getDrawable(R.drawable.pdf_red_location);

		} else if (type == 3) {
			return getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);

		} else if (type == 4) {
			return getResources().getDrawable(R.drawable.pdf_red_xingxing);

		} else if (type == 5) {
			return getResources().getDrawable(R.drawable.pdf_red_duigou);

		} else if (type == 6) {
			return getResources().getDrawable(R.drawable.pdf_red_cha);

		} else if (type == 7) {
			return getResources().getDrawable(R.drawable.pdf_red_camera);

		} else if (type == 8) {
			return getResources().getDrawable(R.drawable.pdf_red_sensor);

		} else if (type == 9) {
			return getResources().getDrawable(R.drawable.pdf_red_power_box);

		} else if (type == 10) {
			return getResources().getDrawable(R.drawable.pdf_red_indicator);

		}else if (type == 13) {
			return getResources().getDrawable(R.drawable.pdf_red_photo);

		} else {
			return getResources().getDrawable(R.drawable.pdf_red_yuan);

		}
	}
	
}
