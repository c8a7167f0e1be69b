/*
 * Fetches one assigned task from the server by its id and fills a read-only detail screen with it.
 * onCreate reads the id, binds views and the toggle listener, then calls getData, whose success
 * callback stores the parsed task and hands it to parseData. parseData writes the text fields,
 * calls tuzhibiaozhu for the drawing thumbnail and its mark, and adds one picture per remark
 * image. The task field is shared by these methods and by the thumbnail click handler, so all of
 * them depend on getData having set it first.
 */
package com.mellania.ejianli.releaseManagement;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.ui.BaseActivityAddController;
import com.mellania.ejianli.utils.ConstantUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/** 已分配任务*/
public class AssignedTaskDetailActivity extends BaseActivityAddController{

	/**
	 * Read from the "extra_task_id" extra and appended to the request URL; a missing extra gives
	 * null, so the URL ends in "/null".
	 */
	private String taskId;
	/**
	 * Set only in the getData success callback; null until the request succeeds.
	 */
	private GetExtraTask.Task task;
	private TextView tv_task_name;
	private TextView tv_expand_finish_time;
	private TextView tv_user_name;
	private TextView edt_content;
	private TextView tv_from;
	private String local_user_id;
	private TextView tv_assign_pic;
	private LinearLayout ll_pic;
	private HorizontalScrollView hsv_pic;
	public TextView tv_room_name;
	public TextView tv_tuzhi_name;
	public LinearLayout ll_suolue;
	private ImageView iv_pdf;
	private String pdfPath;

	private EditText edt_desc;
	private LinearLayout ll_desc;
	private LinearLayout ll_result;
	private RelativeLayout rl_suolue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_assigned_task_detail);
		setBaseTitle("已分配任务");
		setTitleLeftIcon(R.drawable.nine);

		// fetchIntent must run before getData because the URL needs taskId, and bindView before
		// bindListener because the listener is attached to a bound view.
		fetchIntent();
		bindView();
		bindListener();
		getData();
	}

	/** 绑定监听*/
	private void bindListener() {


		tv_assign_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the remark picture strip; the label shows "收起" while the strip is
				// visible and "查看备注图片" while it is hidden.
				if (hsv_pic.getVisibility()==View.VISIBLE){
					hsv_pic.setVisibility(View.GONE);
					tv_assign_pic.setText("查看备注图片");
				}else{
					hsv_pic.setVisibility(View.VISIBLE);
					tv_assign_pic.setText("收起");
				}

			}
		});



	}

	private void getData(){

		String token = SpUtils.getInstance(this).get("token", null);

		// For a task id of "42" the request goes to the getEextraTask base followed by "/42".
		String url = ConstantUtils.getEextraTask+"/"+taskId;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		// Every callback path below ends the loading state with loadNonet, loadSuccess or
		// loadNoData.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				Log.i("releasetask",errorMsg.toString());
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("deyail",responseInfo.result.toString());
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					// A missing "errcode" or "msg" key makes getString throw JSONException, which
					// the catch turns into the no-data state.
					String code =jo.getString("errcode");
					String msg = jo.getString("msg");
					// Only the exact string "200" counts as success, and the "msg" value is itself
					// a JSON string that is parsed a second time into GetExtraTask.
					if (code.equals("200")) {
						// loadSuccess runs before the null check, so a response without a task
						// passes through loadSuccess and then loadNoData.
						loadSuccess();
						GetExtraTask extraTask = JsonUtils.ToGson(msg, GetExtraTask.class);
						task = extraTask.task;
						if (task!=null) {
							parseData();
						}else{
							loadNoData();
						}
					}else{
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}

	protected void parseData() {
		tuzhibiaozhu();
		String task_name = task.task_name;
		String expect_finish_time = TimeTools.parseTime(task.expect_finish_time+"");
		String excutor_name = null;
		String task_content = task.task_result;
		edt_desc.setText(task.task_desc);
		// task.users must be non-null. If several users have executor_type "1", the last one wins;
		// if none do, the executor label is set to null.
		for (int i = 0; i < task.users.size(); i++) {
			if(task.users.get(i).executor_type.equals("1")){
				excutor_name = task.users.get(i).name;
			}
		}
		tv_task_name.setText(task_name);
		// Keeps only the first 11 characters of the formatted time, so the formatted string must
		// be at least that long or substring throws.
		tv_expand_finish_time.setText(expect_finish_time.substring(0, 11));
		tv_user_name.setText(excutor_name);
		tv_from.setText(task.create_user_name);
		// The result block is shown only for a non-empty task_result; otherwise it is hidden.
		if (!TextUtils.isEmpty(task_content)) {
			edt_content.setText(task_content);
			ll_result.setVisibility(View.VISIBLE);
		}else{
			ll_result.setVisibility(View.GONE);
		}

		// Adds one thumbnail per remark image in list order; a null or empty list adds nothing.
		if (task.assignImgs!=null&&task.assignImgs.size()>0) {
			for (int i = 0; i < task.assignImgs.size(); i++) {
				addPic(task.assignImgs.get(i).mime);
			}

		}
	}

	private void tuzhibiaozhu() {


		UtilLog.e("tag",JsonUtils.toJSonStr(task.mark)+"---"+JsonUtils.toJSonStr(task.design)+"---");
		// The drawing section is shown only when the task has both a mark and a design; otherwise
		// it is hidden.
		if (task.mark!=null&&task.design!=null) {
			String text = "";

			if (task.design.project_name!=null) {
				text += task.design.project_name;
			}
			if (task.design.code_name!=null) {
				text+="/"+task.design.code_name;
			}

			// With project "A" and code "B" the text is "A/B". It equals "/" only when both parts
			// are empty strings, and then the label is cleared instead of showing a lone slash; if
			// both are null the text is "" and only the prefix is shown.
			if ("/".equals(text)) {
				tv_room_name.setText("");
			}else{
				tv_room_name.setText("节点信息："+text);
			}
			tv_tuzhi_name.setText("图纸名称："+task.design.mime_name);
			ll_suolue.setVisibility(View.VISIBLE);

			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
			bitmapUtils.display(iv_pdf, task.design.page1_img);


			// Factors that map page coordinates into an 80 by 100 dp thumbnail; for example, a
			// page 1600 wide with 80 dp equal to 160 px gives a factor of 10, so loc_x 500 lands
			// at 50.
			float scalX = task.design.page1_width/Util.dip2px(context, 80);
			float scalY = task.design.page1_height/Util.dip2px(context, 100);
			//标注点坐标
			int loc_x =(int) (task.mark.loc_x/scalX);
			int loc_y = (int) (task.mark.loc_y/scalY);
			int mark_type = task.mark.mark_type;
			//加在布局上
			ImageView iv = new ImageView(context);
			// The marker is 20 by 20 raw pixels, and the margins subtract half of that to centre
			// it on the point; x 50 gives a left margin of 40.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20,20);
			params.setMargins(loc_x-10,loc_y-10, 0, 0);
			params.addRule(RelativeLayout .ALIGN_PARENT_LEFT);
			iv.setLayoutParams(params);
			// The mark type chooses the shape drawn on the thumbnail.
			iv.setBackground(selectedDrawable(mark_type));
			rl_suolue.addView(iv,params);



			// The handler reads task when it is clicked, so it always sees the task stored by the
			// latest successful load.
			iv_pdf.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
					Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
					intent.putExtra("code_name",task.design.project_name+"/"+task.design.floor_name+"/"+task.design.code_name);
					intent.putExtra("path",pdfPath);
					intent.putExtra("project_id",task.project_group_id);
					intent.putExtra("project_name",task.design.project_name);
					intent.putExtra("is_only_look",true);
					intent.putExtra("page1_width",task.design.page1_width+"");
					intent.putExtra("page1_height",task.design.page1_height+"");
					intent.putExtra("url_path",task.design.mime);
					intent.putExtra("pdf_name",task.design.mime_name);

					// Mark and Task are non-static inner classes, so a fresh copy must be created
					// through an outer GetExtraTask instance. The nine fields are then copied, and
					// putExtra needs Mark to be Serializable or Parcelable.
					GetExtraTask go = new GetExtraTask();
					GetExtraTask.Task to = go.new Task();
					GetExtraTask.Task.Mark ma= to.new Mark();
					ma.color = task.mark.color;
					ma.comment = task.mark.comment;
					ma.file_id = task.mark.file_id;
					ma.loc_x = task.mark.loc_x;
					ma.loc_y = task.mark.loc_y;
					ma.mark_type = task.mark.mark_type;
					ma.mime_mark_id = task.mark.mime_mark_id;
					ma.module_type = task.mark.module_type;
					ma.page = task.mark.page;

					intent.putExtra("task_mark", ma);
					// The cast binds before the concatenation, so the extra holds the integer part
					// of module_type as text.
					intent.putExtra("module_type", (int) task.mark.module_type+"");
					intent.putExtra("file_id", task.design.file_id);
					intent.putExtra("file_type", task.design.file_type);
					startActivity(intent);
				}
			});
		}else{
			ll_suolue.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call inflates a new item, loads picturePath into a 60 dp square with a 10 dp right
	 * margin, and appends it to the strip. Tapping the item opens ShowBigImage with the same path.
	 */
	private void addPic( final String  picturePath) {

		BitmapUtils utils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 60),Util.dip2px(context, 60));
		layoutParams.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		utils.configDefaultLoadingImage(R.drawable.isloading);
		utils.configDefaultLoadFailedImage(R.drawable.isloading);
		utils.display(iv, picturePath);
		// INVISIBLE hides the upload marker but keeps its space in the item layout.
		iv_mark.setVisibility(View.INVISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", picturePath);
				startActivity(intent);
			}
		});
		ll_pic.addView(view, layoutParams);
	}

	/** 初始化View*/
	private void bindView() {
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_expand_finish_time = (TextView) findViewById(R.id.tv_expand_finish_time);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		edt_content = (TextView) findViewById(R.id.edt_content);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_assign_pic = (TextView) findViewById(R.id.tv_assign_pic);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);

		tv_room_name = (TextView) findViewById(R.id.tv_room_name); 
		tv_tuzhi_name = (TextView) findViewById(R.id.tv_tuzhi_name); 
		ll_suolue = (LinearLayout) findViewById(R.id.ll_suolue); 
		edt_desc = (EditText) findViewById(R.id.edt_desc);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
		iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
	}

	/** 获取上个界面传递的数据, 以及SP中存储的数据*/
	private void fetchIntent() {
		taskId = getIntent().getStringExtra("extra_task_id");
		local_user_id = SpUtils.getInstance(context).get("user_id", null);
	}
	/**
	 * 根据传递过来的type值显示对应的ImageView
	 * @param type  对应值  0：定位，1：圆，2：三角，3：正方型，4：星星,
	 * 5：对钩，6：叉号，7：摄像头，8：传感器，9：电源箱，10：指示牌，13：照相机，其余：圆
	 */
	public Drawable selectedDrawable(int type){
		// Type 1, types 11 and 12, and any other unlisted value all fall through to the same
		// circle drawable.
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_red_sanjiao)
				:type == 1 ? getResources().getDrawable(R.drawable.pdf_red_yuan)
				:type == 0 ? getResources().getDrawable(R.drawable.pdf_red_location)
				:type == 3 ? getResources().getDrawable(R.drawable.pdf_red_zhengfangxing)
				:type == 4 ? getResources().getDrawable(R.drawable.pdf_red_xingxing)
				:type == 5 ? getResources().getDrawable(R.drawable.pdf_red_duigou)
				:type == 6 ? getResources().getDrawable(R.drawable.pdf_red_cha)
				:type == 7 ? getResources().getDrawable(R.drawable.pdf_red_camera)
				:type == 8 ? getResources().getDrawable(R.drawable.pdf_red_sensor)
				:type == 9 ? getResources().getDrawable(R.drawable.pdf_red_power_box)
				:type == 10 ? getResources().getDrawable(R.drawable.pdf_red_indicator)
				:type == 13 ? getResources().getDrawable(R.drawable.pdf_red_photo)
				: getResources().getDrawable(R.drawable.pdf_red_yuan);
	}
}
