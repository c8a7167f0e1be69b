/*
 * Shows one task fetched from the server by its id. onCreate reads the id from the launching
 * intent, binds views and listeners, then getData requests the task; when the reply's errcode is
 * "200" it stores the task in the task field and calls parseData to fill the screen. parseData
 * writes the text fields, picks which time to show, reveals one button per attachment type found
 * in the task's files and reply files, adds thumbnails for assigned images, and through
 * tuzhibiaozhu draws the drawing thumbnail with a marker scaled onto it. Later button clicks read
 * the same task field through getUrl and getName, and a reload repeats the request.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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

public class ReleaseTaskDetailActivity extends BaseActivity {

	private TextView tv_from;
	private TextView tv_expand_time;
	private EditText edt_desc;
	private TextView edt_constant;
	private TextView tv_time_show;
	private TextView tv_finish_time;
	private TextView tv_pic;
	private TextView tv_video;
	private TextView tv_voice;
	private TextView tv_word;
	private TextView tv_pdf;
	private TextView tv_exl;
	private TextView tv_pic_reply;
	private TextView tv_video_reply;
	private TextView tv_voice_reply;
	private TextView tv_word_reply;
	private TextView tv_pdf_reply;
	private TextView tv_exl_reply;
	private TextView tv_assign_pic;
	private LinearLayout ll_pic;
	private HorizontalScrollView hsv_pic;
	private TextView tv_task_name;
	private TextView tv_user_name; // 执行者
	public TextView tv_room_name;
	public TextView tv_tuzhi_name;
	public LinearLayout ll_suolue;
	private RelativeLayout rl_suolue;
	private ImageView iv_pdf;
	private LinearLayout ll_desc;
	private LinearLayout ll_result;
	/**
	 * Id of the task to show, read from the "extra_task_id" intent extra and appended to the
	 * request URL.
	 */
	private String taskId;
	/**
	 * Set only in the success callback of getData; parseData, the thumbnail click handler, getUrl
	 * and getName all read it afterwards.
	 */
	private GetExtraTask.Task task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_release_task_detail);
		setBaseTitle("任务详情");
		// The intent is read before getData because the request URL is built from taskId, and the
		// views are bound before the listeners are attached to them.
		fetchIntent();
		bindView();
		bindListener();
		getData();
	}

	/**
	 * Sends a GET request with the stored token in the Authorization header and switches the
	 * loading state by result: a network failure or JSON parse error shows the no-network state, a
	 * non-"200" errcode or a missing task shows the no-data state.
	 */
	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getEextraTask + '/' + taskId;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("releasetask", arg1.toString());
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("deyail", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						loadSuccess();
						// The "msg" field is read as a string and parsed a second time into
						// GetExtraTask, so the server sends the payload as JSON nested inside a
						// string.
						GetExtraTask getExtraTask = JsonUtils.ToGson(msg, GetExtraTask.class);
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
					loadNonet();
				}
			}
		});

	}

	/**
	 * Fills every view from the task field, so it must run only after getData has stored a
	 * non-null task.
	 */
	protected void parseData() {
		tuzhibiaozhu();

		int party_type = Integer.parseInt(task.party_type);
		String userName = task.create_user_name;
		tv_task_name.setText(task.task_name);
		tv_from.setText(userName); // 发布人
		String excuteUserName = "";
		// Names are joined with no separator, so users "A" and "B" display as "AB"; with no users
		// the field is set to an empty string.
		if (task.users != null && task.users.size() > 0) {
			for (int i = 0; i < task.users.size(); i++) {
				excuteUserName += task.users.get(i).name;
			}
		}
		tv_user_name.setText(excuteUserName);
		edt_desc.setText(task.task_desc);
		if (EmptyUtils.isNotEmpty(task.task_result)) {
			edt_constant.setText(task.task_result);
		}
		// A confirmation time takes precedence; otherwise an unfinished task shows its expected
		// time, and a finished but unconfirmed task shows its finish time. If none of these holds,
		// the label keeps its layout text.
		if ("1".equals(task.task_confirm)) {
			tv_time_show.setText("确认时间:");
			String task_confirm_time = TimeTools.parseTime("" + task.task_confirm_time);
			// Only the first 11 characters of the formatted time are kept; a shorter string from
			// TimeTools.parseTime would throw StringIndexOutOfBoundsException.
			tv_expand_time.setText(task_confirm_time.substring(0, 11));
		} else if ("0".equals(task.task_finish)) {
			tv_time_show.setText("预计完成时间:");
			String expect_finish_time = TimeTools.parseTime("" + task.expect_finish_time);
			tv_expand_time.setText(expect_finish_time.substring(0, 11));
		} else if ("1".equals(task.task_finish) && "0".equals(task.task_confirm)) {
			tv_time_show.setText("完成时间:");
			String task_finish_time = TimeTools.parseTime("" + task.task_finish_time);
			tv_expand_time.setText(task_finish_time.substring(0, 11));
		}

		if (task.task_finish.equals("1")) {// 1:已完成 0:未完成
			String finish_time = TimeTools.parseTime("" + task.task_finish_time);
			tv_finish_time.setText(finish_time.substring(0, 11));
		} else {
			tv_finish_time.setText("未完成");
		}

		// Type codes 1 to 5 and 9 each reveal one button; a repeated type just sets the same
		// button visible again, and other codes are ignored.
		for (int i = 0; i < task.files.size(); i++) {
			switch (Integer.parseInt(task.files.get(i).type)) {
			case 1// 照片
					:
				tv_pic.setVisibility(View.VISIBLE);
				break;
			case 2:// 视频
				tv_video.setVisibility(View.VISIBLE);
				break;
			case 3:// 音频
				tv_voice.setVisibility(View.VISIBLE);
				break;
			case 4:// word
				tv_word.setVisibility(View.VISIBLE);
				break;
			case 5:// pdf
				tv_pdf.setVisibility(View.VISIBLE);
				break;
			case 9:// excel
				tv_exl.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		// Same mapping as above, applied to the reply files and their separate set of buttons.
		for (int i = 0; i < task.replyFiles.size(); i++) {
			switch (Integer.parseInt(task.replyFiles.get(i).type)) {
			case 1// 照片
					:
				tv_pic_reply.setVisibility(View.VISIBLE);
				break;
			case 2:// 视频
				tv_video_reply.setVisibility(View.VISIBLE);
				break;
			case 3:// 音频
				tv_voice_reply.setVisibility(View.VISIBLE);
				break;
			case 4:// word
				tv_word_reply.setVisibility(View.VISIBLE);
				break;
			case 5:// pdf
				tv_pdf_reply.setVisibility(View.VISIBLE);
				break;
			case 9: // excel
				tv_exl_reply.setVisibility(View.VISIBLE);
			default:
				break;
			}

		}
		// Each assigned image becomes one thumbnail in ll_pic, which is shown or hidden as a whole
		// by the tv_assign_pic toggle.
		if (task.assignImgs != null && task.assignImgs.size() > 0) {
			for (int i = 0; i < task.assignImgs.size(); i++) {
				addPic(task.assignImgs.get(i).mime);
			}
		}
	}

	/**
	 * Shows the drawing thumbnail and its marker only when the task has both a mark and a design;
	 * otherwise the thumbnail area is hidden.
	 */
	private void tuzhibiaozhu() {
		UtilLog.e("tag", JsonUtils.toJSonStr(task.mark) + "---" + JsonUtils.toJSonStr(task.design) + "---");
		if (task.mark != null && task.design != null) {
			String task_name = "";
			if (null != task.design.project_name) {
				task_name += task.design.project_name;
			}
			if (null != task.design.code_name) {
				task_name += "/" + task.design.code_name;
			}
			// A result of just "/" happens when project_name is null and code_name is empty, for
			// example; the node label is then cleared instead of showing a bare slash.
			if ("/".equals(task_name)) {
				tv_room_name.setText("");
			} else {
				tv_room_name.setText("节点信息：" + task_name);
			}
			tv_tuzhi_name.setText("图纸名称：" + task.design.mime_name);

			ll_suolue.setVisibility(View.VISIBLE);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
			bitmapUtils.display(iv_pdf, task.design.page1_img);
			// Scale factors map drawing coordinates onto the 80 by 100 dp thumbnail. For example,
			// with 80 dp equal to 240 px and page1_width 1200, scalX is 5, so a mark at loc_x 600
			// lands at x 120 on the thumbnail.
			float scalX = task.design.page1_width / Util.dip2px(context, 80);
			float scalY = task.design.page1_height / Util.dip2px(context, 100);

			int loc_x = (int) (task.mark.loc_x / scalX);// 标注x轴的位置
			int loc_y = (int) (task.mark.loc_y / scalY);// 标注y轴的位置

			int type = task.mark.mark_type;

			ImageView markView = new ImageView(context);
			// The marker is 20 by 20 px, and margins of minus 10 centre it on the point: x 120
			// gives a left margin of 110, so the marker spans 110 to 130.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
			params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			markView.setLayoutParams(params);
			markView.setBackground(selectedDrawable(type));
			rl_suolue.addView(markView, params);

			iv_pdf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This flag is saved before starting the PDF screen so that screen can tell
					// which mode it was opened in.
					SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");// 存入标注或挂接标志
					Intent intentPDF = new Intent(context, WorkCommunicatePDFActivity.class);
					intentPDF.putExtra("code_name", task.design.project_name + "/" + task.design.floor_name+"/"+task.design.code_name);// 大标题
					intentPDF.putExtra("project_id", task.project_group_id);// 项目组ID
					intentPDF.putExtra("project_name", task.design.project_name);
					intentPDF.putExtra("is_only_look", true);// 是否是只看
					intentPDF.putExtra("page1_width", task.design.page1_width + "");// PDF宽
					intentPDF.putExtra("page1_height", task.design.page1_height + "");// PDf高
					intentPDF.putExtra("url_path", task.design.mime); // pdf路径
					intentPDF.putExtra("pdf_name", task.design.mime_name); // pdf名字
					GetExtraTask getExtraTask = new GetExtraTask();
					// Mark is an inner class of Task, which is an inner class of GetExtraTask, so
					// a throwaway enclosing instance of each is created just to build a fresh copy
					// of the mark's fields.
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
					intentPDF.putExtra("task_mark", mark);// 初始化标注数据
					// module_type is cast to int and then turned into a string, so the extra
					// carries a whole number as text.
					intentPDF.putExtra("module_type", (int) task.mark.module_type + "");// 初始化标注数据
					intentPDF.putExtra("file_id",task.design.file_id);
					intentPDF.putExtra("file_type",task.design.file_type);
					startActivity(intentPDF);
				}
			});
		} else {
			ll_suolue.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one 60 dp square thumbnail with a 10 dp right margin to ll_pic; tapping it opens
	 * ShowBigImage with the same path as its "url" extra.
	 */
	private void addPic(final String picturePath) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(context).load(picturePath).centerCrop().into(iv);
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
		bitmapUtils.display(iv, picturePath);
		// The upload-sign overlay from the shared item layout is hidden but still takes up its
		// space.
		iv_mark.setVisibility(View.INVISIBLE);
		view.setOnClickListener(new  android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShowBigImage.class);
				intent.putExtra("url", picturePath);
				startActivity(intent);
			}
		});
		ll_pic.addView(view, params);
	}

	private void bindListener() {
		// These twelve buttons are handled by the overridden onClick below, keyed by view id.
		tv_pic.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_voice.setOnClickListener(this);
		tv_word.setOnClickListener(this);
		tv_pdf.setOnClickListener(this);
		tv_exl.setOnClickListener(this);
		tv_pic_reply.setOnClickListener(this);
		tv_video_reply.setOnClickListener(this);
		tv_voice_reply.setOnClickListener(this);
		tv_word_reply.setOnClickListener(this);
		tv_pdf_reply.setOnClickListener(this);
		tv_exl_reply.setOnClickListener(this);
		// Toggles the assigned-image strip and swaps the button text between its show and collapse
		// labels.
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

	private void bindView() {
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		edt_desc = (EditText) findViewById(R.id.edt_desc);
		edt_constant = (TextView) findViewById(R.id.edt_constant);
		tv_time_show = (TextView) findViewById(R.id.tv_time_show);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);

		tv_pic = (TextView) findViewById(R.id.tv_pic);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_word = (TextView) findViewById(R.id.tv_word);
		tv_pdf = (TextView) findViewById(R.id.tv_pdf);
		tv_exl = (TextView) findViewById(R.id.tv_exl);

		tv_pic_reply = (TextView) findViewById(R.id.tv_pic_reply);
		tv_video_reply = (TextView) findViewById(R.id.tv_video_reply);
		tv_voice_reply = (TextView) findViewById(R.id.tv_voice_reply);
		tv_word_reply = (TextView) findViewById(R.id.tv_word_reply);
		tv_pdf_reply = (TextView) findViewById(R.id.tv_pdf_reply);
		tv_exl_reply = (TextView) findViewById(R.id.tv_exl_reply);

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
		Intent intent = getIntent();
		taskId = intent.getStringExtra("extra_task_id");
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	@Override
	public void onClick(View v) {
		// The first argument to openFileListActivity runs 0 to 5, while the matching server type
		// codes are 1 to 5 and 9; for example, excel passes 5 with type 9, and pdf passes 4 with
		// type 5.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_pic:
			Util.openFileListActivity(this, 0, getUrl(1, "mine"), getName(1, "mine"));
			break;
		case R.id.tv_video:
			Util.openFileListActivity(this, 1, getUrl(2, "mine"), getName(2, "mine"));
			break;
		case R.id.tv_voice:
			Util.openFileListActivity(this, 2, getUrl(3, "mine"), getName(3, "mine"));
			break;
		case R.id.tv_word:
			Util.openFileListActivity(this, 3, getUrl(4, "mine"), getName(4, "mine"));
			break;
		case R.id.tv_exl:
			Util.openFileListActivity(this, 5, getUrl(9, "mine"), getName(9, "mine"));
			break;
		case R.id.tv_pdf:
			Util.openFileListActivity(this, 4, getUrl(5, "mine"), getName(5, "mine"));
			break;
		case R.id.tv_pic_reply:
			Util.openFileListActivity(this, 0, getUrl(1, "reply"), getName(1, "reply"));
			break;
		case R.id.tv_video_reply:
			Util.openFileListActivity(this, 1, getUrl(2, "reply"), getName(2, "reply"));
			break;
		case R.id.tv_voice_reply:
			Util.openFileListActivity(this, 2, getUrl(3, "reply"), getName(3, "reply"));
			break;
		case R.id.tv_word_reply:
			Util.openFileListActivity(this, 3, getUrl(4, "reply"), getName(4, "reply"));
			break;
		case R.id.tv_exl_reply:
			Util.openFileListActivity(this, 5, getUrl(9, "reply"), getName(9, "reply"));
			break;
		case R.id.tv_pdf_reply:
			Util.openFileListActivity(this, 4, getUrl(5, "reply"), getName(5, "reply"));
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the names of the files whose type string equals the given code, for example i of 9
	 * matches "9". "mine" selects the task's own files and any other value selects the reply
	 * files.
	 */
	private ArrayList<String> getName(int i, String string) {
		if (string.equals("mine")) {
			ArrayList<String> files = new ArrayList<String>();
			for (int j = 0; j < task.files.size(); j++) {
				if (task.files.get(j).type.equals(i + "")) {
					files.add(task.files.get(j).name);
				}
			}
			return files;
		} else {
			ArrayList<String> files = new ArrayList<String>();
			for (int j = 0; j < task.replyFiles.size(); j++) {
				if (task.replyFiles.get(j).type.equals(i + "")) {
					files.add(task.replyFiles.get(j).name);
				}
			}
			return files;
		}
	}

	/**
	 * Uses the same filter and order as getName, so index j in both lists refers to the same file;
	 * the list is empty when no file matches.
	 */
	private ArrayList<String> getUrl(int i, String string) {
		if (string.equals("mine")) {
			ArrayList<String> files = new ArrayList<String>();
			for (int j = 0; j < task.files.size(); j++) {
				if (task.files.get(j).type.equals(i + "")) {
					files.add(task.files.get(j).mime);
				}
			}
			return files;
		} else {
			ArrayList<String> files = new ArrayList<String>();
			for (int j = 0; j < task.replyFiles.size(); j++) {
				if (task.replyFiles.get(j).type.equals(i + "")) {
					files.add(task.replyFiles.get(j).mime);
				}
			}
			return files;
		}
	}

	/**
	 * Maps a mark type to its red marker icon: 0 to 10 and 13 each have their own drawable, and
	 * any other value, such as 11 or 12, falls back to the circle used for type 1.
	 */
	public Drawable selectedDrawable(int type) {
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_red_sanjiao)// 三角形
				: type == 1 ? getResources().getDrawable(R.drawable.pdf_red_yuan)// 圆形
						: type == 0 ? getResources().getDrawable(R.drawable.pdf_red_location)// 红点
								: type == 3 ? getResources().getDrawable(R.drawable.pdf_red_zhengfangxing)// 正方型
										: type == 4 ? getResources().getDrawable(R.drawable.pdf_red_xingxing)// 星星
												: type == 5 ? getResources().getDrawable(R.drawable.pdf_red_duigou)// 对钩
														: type == 6 ? getResources().getDrawable(R.drawable.pdf_red_cha)// 叉
																: type == 7
																		? getResources().getDrawable(R.drawable.pdf_red_camera) // 摄像头
																		: type == 8
																				? getResources().getDrawable(R.drawable.pdf_red_sensor) // 传感器
																				: type == 9 ? getResources().getDrawable(R.drawable.pdf_red_power_box)// 配电箱
																						: type == 10
																								? getResources().getDrawable(
																										R.drawable.pdf_red_indicator)
																								: type == 13
																										? getResources()
																												.getDrawable(
																														R.drawable.pdf_red_photo)// 拍照点
																										: getResources()
																												.getDrawable(
																														R.drawable.pdf_red_yuan);// 圆形
	}
}
