/*
 * Shows the read-only details of one inspection task. The task id comes from the launching intent,
 * and getData fetches the task with an HTTP GET. It parses the JSON "task" object into a
 * MyTaskUploadResult and then calls initPage to fill the screen. initPage sorts the inspect files
 * by type: type 1 files become thumbnails in a horizontal strip, type 15 files fill the template
 * list backed by mobanList, and every other file goes to the attachment view. Users of type 1 give
 * the lead name, and the remaining users fill a helper grid. onCreate must bind views and create
 * the adapter and bitmap loader before getData, because the response callback uses them.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskBaoyanEndActivity extends BaseActivity {

	/**
	 * Taken from the "project_task_id" intent extra and appended as the last path segment of the
	 * request URL in getData.
	 */
	private String project_task_id;
	/**
	 * Read from the shared preference "project_group_id", defaulting to an empty string.
	 */
	private String car_group_id;

	private LinearLayout ll_content;
	private LinearLayout ll_code_name;
	private TextView tv_code_name;
	private TextView tv_task_name;
	private LinearLayout ll_baoyanfang_name;
	private TextView tv_baoyanfang_name;
	private LinearLayout ll_baoyan_time;
	private TextView tv_baoyan_time;
	private LinearLayout ll_assign_time;
	private TextView tv_assign_time;
	private TextView tv_zhuzeren;
	private LinearLayout ll_xiezhuren;
	private TextView tv_xiezhuren_tag;
	private MyGridView gv_xiezhuren;
	private LinearLayout ll_task_des;
	private TextView tv_task_des;
	private LinearLayout ll_excute_content;
	private EditText edt_note;
	private LinearLayout ll_baoyan_pic_parent;
	private HorizontalScrollView hsv_baoyan_pic;
	private LinearLayout ll_baoyan_pic;
	private FujianView fv_baoyanziliao;
	private LinearLayout ll_parent_moban_jianli;
	private LinearLayout ll_moban_list_jianli;
	private MyListView lv_add_moban_jianli;

	/**
	 * Null until the first successful response; initPage dereferences it, so initPage may only run
	 * after onSuccess in getData assigns it.
	 */
	private MyTaskUploadResult myTaskUploadResult;
	/**
	 * Template files (type 15), shared by reference with mobanAdapter; initPage clears and refills
	 * this same instance and then notifies the adapter, and the list click handlers index it by
	 * row position.
	 */
	private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<MyTaskUploadResult.InspectFile>();
	private MobanAdapter mobanAdapter;
	/**
	 * Paths of the thumbnails added to the strip, in insertion order; each thumbnail view's tag
	 * holds its index in this list.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private BitmapUtils bitmapUtils;
	/**
	 * Main-thread handler used to defer scrolling until the strip has laid out a newly added
	 * child.
	 */
	private Handler handler = new Handler();
	private List<MyTaskUploadResult.Template.TemplateFile> netTemplateList = new ArrayList<MyTaskUploadResult.Template.TemplateFile>();
	/**
	 * Set in initPage to the user_id of the last user of type 1; stays empty when no such user
	 * exists.
	 */
	private String zhuzerenUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_data_baoyan_end);
		fetchIntent();
		bindViews();
		bindListeners();
		// initDatas must run before getData: it creates bitmapUtils and mobanAdapter, and initPage
		// uses both from the network callback.
		initDatas();
		getData(false);
	}

	private void fetchIntent() {
		project_task_id = getIntent().getStringExtra("project_task_id");
		car_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
	}

	private void bindViews() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_code_name = (LinearLayout) findViewById(R.id.ll_code_name);
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		ll_baoyanfang_name = (LinearLayout) findViewById(R.id.ll_baoyanfang_name);
		tv_baoyanfang_name = (TextView) findViewById(R.id.tv_baoyanfang_name);
		ll_baoyan_time = (LinearLayout) findViewById(R.id.ll_baoyan_time);
		tv_baoyan_time = (TextView) findViewById(R.id.tv_baoyan_time);
		ll_assign_time = (LinearLayout) findViewById(R.id.ll_assign_time);
		tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		ll_xiezhuren = (LinearLayout) findViewById(R.id.ll_xiezhuren);
		tv_xiezhuren_tag = (TextView) findViewById(R.id.tv_xiezhuren_tag);
		gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);
		ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
		tv_task_des = (TextView) findViewById(R.id.tv_task_des);
		ll_excute_content = (LinearLayout) findViewById(R.id.ll_excute_content);
		edt_note = (EditText) findViewById(R.id.edt_note);
		ll_baoyan_pic_parent = (LinearLayout) findViewById(R.id.ll_baoyan_pic_parent);
		hsv_baoyan_pic = (HorizontalScrollView) findViewById(R.id.hsv_baoyan_pic);
		ll_baoyan_pic = (LinearLayout) findViewById(R.id.ll_baoyan_pic);
		fv_baoyanziliao = (FujianView) findViewById(R.id.fv_baoyanziliao);
		ll_parent_moban_jianli = (LinearLayout) findViewById(R.id.ll_parent_moban_jianli);
		ll_moban_list_jianli = (LinearLayout) findViewById(R.id.ll_moban_list_jianli);
		lv_add_moban_jianli = (MyListView) findViewById(R.id.lv_add_moban_jianli);
	}

	private void bindListeners() {
		// Tapping a template opens its mime value as the URL of the web view screen, with the
		// template name as the title.
		lv_add_moban_jianli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, BaseShowWebViewActivity.class);
				intent.putExtra("url", mobanList.get(position).mime);
				intent.putExtra("title", mobanList.get(position).name);
				startActivity(intent);
			}
		});
		// A long press shows the archive type name only when the file has a template type id;
		// returning true consumes the event either way, so no click follows.
		lv_add_moban_jianli.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MyTaskUploadResult.InspectFile file = mobanList.get(position);
				if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
					Util.showTextDialog(context, "归档信息", file.template_type_name);
				}
				return true;
			}
		});
	}

	// 动态添加图片view ,动态添加view，设置参数，设置tag，背景等
	private void addBaoyanPictureImageView(final MyTaskUploadResult.InspectFile file) {
		// The path is recorded first, so picList.size() - 1 below is this picture's index; for the
		// first picture the tag becomes 0.
		picList.add(file.mime);

		final String picPath = file.mime;// 图片的路径
		final View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
		ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
		ImageView iv_left_bottom = (ImageView) view.findViewById(R.id.iv_left_bottom);
		// A corner badge marks files that carry a template type id, the same rule the template
		// list uses.
		if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
			iv_left_bottom.setVisibility(View.VISIBLE);
			iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
		} else {
			iv_left_bottom.setVisibility(View.GONE);
		}
		tv_des.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 10 dp gap to the right of each thumbnail, converted to pixels for the screen
		// density.
		params.rightMargin = Util.dip2px(context, 10);

		// Posting the scroll defers it to a later main-loop pass so it runs after layout, keeping
		// the newest thumbnail at the right edge in view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_baoyan_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});

		view.setTag(ll_baoyan_pic.getChildCount() - 1);
		iv_select.setTag(ll_baoyan_pic.getChildCount() - 1);
		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
			iv_isupload.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
			iv_isupload.setVisibility(View.GONE);
		}
		ll_baoyan_pic.addView(view, params);

		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_baoyan_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});

		// Replaces the earlier tag with this picture's index in picList.
		view.setTag(picList.size() - 1);// 代表添加的是第几张照片，在第几个索引位置
		// The full-screen viewer receives a one-element list holding only this picture, so the
		// start index is always 0.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
				Bundle imgBundle = new Bundle();
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(file.mime);
				imgBundle.putSerializable("imgPath", urlList);
				imgBundle.putInt("startIndex", 0);
				UtilLog.e("tag", "点击的位置0");
				imgintent.putExtras(imgBundle);
				startActivity(imgintent);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// 获取点击图片所在索引的position
				int index = (Integer) view.getTag();
				// Shows the same archive-info dialog as the template list; the long press is
				// consumed whether or not a dialog appears.
				if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
					Util.showTextDialog(context, "归档信息", file.template_type_name);
				}
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		setBaseTitle("任务详情");
		// Loader for remote thumbnails; the thumbnail placeholder appears both while loading and
		// when loading fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

		// The adapter keeps this mobanList instance, so later code must change the list's contents
		// rather than assign a new list.
		mobanAdapter = new MobanAdapter(this, mobanList);
		lv_add_moban_jianli.setAdapter(mobanAdapter);
	}

	private void initPage() {
		// Only type 1 files become thumbnails; the strip and picList are not cleared here, so each
		// call appends to what is already shown.
		if (myTaskUploadResult.inspectFiles != null) {
			for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
				if (file.type == 1) {
					addBaoyanPictureImageView(file);// 添加图片到界面
				}
			}
		}
		boolean isExsitMoban = false;// 判断是否有模板，如果有就显示，没有就不显示；逻辑 今在附件中看能否找到moban类型的file
		mobanList.clear();
		// For example, files of types 1, 15 and 15 yield two template entries and make the
		// template section visible; with no type 15 file the whole section is hidden.
		if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
			for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
				if (myTaskUploadResult.inspectFiles.get(i).type == 15) {// 模板文件的类型为15
					mobanList.add(myTaskUploadResult.inspectFiles.get(i));
					isExsitMoban = true;// 代表有模板
				}
			}
		}
		// The note field only displays the stored inspection comment and cannot be edited on this
		// screen.
		edt_note.setEnabled(false);
		if (isExsitMoban) {// 如果有模板就显示
			ll_parent_moban_jianli.setVisibility(View.VISIBLE);
			mobanAdapter.notifyDataSetChanged();
		} else {
			ll_parent_moban_jianli.setVisibility(View.GONE);
		}
		// Each optional row is hidden when its field is null or empty and shown with the value
		// otherwise; the time rows format their raw values through TimeTools.parseTimeYMDHM.
		if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_comment)) {
			ll_task_des.setVisibility(View.GONE);
		} else {
			ll_task_des.setVisibility(View.VISIBLE);
			tv_task_des.setText(myTaskUploadResult.assign_comment);
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_time)) {
			ll_baoyan_time.setVisibility(View.GONE);
		} else {
			ll_baoyan_time.setVisibility(View.VISIBLE);
			tv_baoyan_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_time));
		}

		if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_user_name)) {
			ll_baoyanfang_name.setVisibility(View.GONE);
		} else {
			ll_baoyanfang_name.setVisibility(View.VISIBLE);
			tv_baoyanfang_name.setText(myTaskUploadResult.inspection_user_name);
		}

		tv_code_name.setText(myTaskUploadResult.code_name);
		tv_task_name.setText(myTaskUploadResult.task_name);
		if (StringUtil.isNullOrEmpty(myTaskUploadResult.assign_time)) {
			ll_assign_time.setVisibility(View.GONE);
		} else {
			ll_assign_time.setVisibility(View.VISIBLE);
			tv_assign_time.setText(TimeTools.parseTimeYMDHM(myTaskUploadResult.assign_time));
		}
		// When the comment is empty, the note keeps whatever text it already had.
		if (!StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_comment)) {
			edt_note.setText("" + myTaskUploadResult.inspection_comment);
		}
		String zhuzerenName = "";
		List<MyTaskUploadResult.User> xiezhurenUserList = new ArrayList<MyTaskUploadResult.User>();
		// The response must include a users list because it is iterated directly; if several users
		// have type 1 the last one wins, and every other type counts as a helper.
		for (MyTaskUploadResult.User user : myTaskUploadResult.users) {
			if (user.type == 1) {// 责任人
				zhuzerenName = user.name;
				zhuzerenUserId = user.user_id;
			} else {
				xiezhurenUserList.add(user);
			}
		}
		tv_zhuzeren.setText(zhuzerenName);
		// With no helpers the whole helper row is hidden and the grid gets no adapter.
		if (xiezhurenUserList.size() > 0) {
			gv_xiezhuren.setAdapter(new PersonAdapter(context, xiezhurenUserList));
		} else {
			ll_xiezhuren.setVisibility(View.GONE);
		}

		// Every non-template file, pictures included, goes to the attachment view as a DefineFile,
		// with task_mime_id turned into a string to serve as its id.
		List<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
		if (Util.isListNotNull(myTaskUploadResult.inspectFiles)) {
			// ziliaoList is filled in the same order as baoyanFileList, so a position reported by
			// the attachment view maps directly to its source InspectFile for the long-press
			// dialog.
			final List<MyTaskUploadResult.InspectFile> ziliaoList = new ArrayList<MyTaskUploadResult.InspectFile>();
			for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
				if (file.type != 15) {
					ziliaoList.add(file);
					DefineFile defineFile = new DefineFile();
					defineFile.mime = file.mime;
					defineFile.name = file.name;
					defineFile.fileId = ("" + file.task_mime_id);
					baoyanFileList.add(defineFile);
				}
			}
			fv_baoyanziliao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
					MyTaskUploadResult.InspectFile file = ziliaoList.get(position);
					if (!StringUtil.isNullOrEmpty(file.template_type_id)) {
						Util.showTextDialog(context, "归档信息", file.template_type_name);
					}
					return true;
				}
			});
		}
		fv_baoyanziliao.setText("报验资料：");
		// Called even when there are no inspect files, in which case the attachment view receives
		// an empty list.
		fv_baoyanziliao.setData(this, baoyanFileList, false, false, 0);

	}

	@Override
	public void onReloadClick() {
		getData(false);
		super.onReloadClick();
	}

	// 联网请求已经派发出去的任务 详情
	private void getData(final boolean isOnlyRefreshFujian) {

		// Puts the base screen into its loading state; the callbacks below end in either
		// loadSuccess or loadNonet.
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<>();
		// The saved login token is sent as the Authorization header.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		// For example, task id 42 gives getTaskResult + "/42", sent with the query parameter
		// inspect_alone=1.
		String url = ConstantUtils.getTaskResult + "/" + project_task_id;
		params.addQueryStringParameter("inspect_alone",  "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				UtilLog.e("tag", "上传的获取接口返回的数据失败" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Log.i("tag", responseInfo.result.toString());
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);

					// The response carries errcode and msg at the top level; msg is parsed again
					// as JSON, and its "task" member is mapped onto MyTaskUploadResult.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// Only errcode "200" counts as success; any other code shows the no-network
					// state and leaves the page unchanged.
					if (str.equals("200")) {
						loadSuccess();
						JSONObject msgObject = new JSONObject(msg);
						myTaskUploadResult = JsonUtils.ToGson(msgObject.getString("task"), MyTaskUploadResult.class);
						// initPage runs inside the callback and depends on the myTaskUploadResult
						// assigned just above.
						initPage();

					} else {
						loadNonet();
					}

				} catch (JSONException e) {
					// On malformed JSON the stack trace is printed and the no-network state is
					// shown.
					e.printStackTrace();
					loadNonet();
				}

			}
		});

	}

	/**
	 * Renders template rows from mobanList, reusing each row's views through a ViewHolder stored
	 * in the view tag.
	 */
	private class MobanAdapter extends BaseListAdapter {

		private BitmapUtils bitmapUtils = null;

		public MobanAdapter(Context context, List list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.html);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_moban, null);
				viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
				viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
				viewHolder.iv_html_sign = (ImageView) convertView.findViewById(R.id.iv_html_sign);
				viewHolder.iv_left_bottom = (ImageView) convertView.findViewById(R.id.iv_left_bottom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the outer mobanList, which is the same list instance passed to the
			// constructor.
			viewHolder.tv_moban_name.setText(mobanList.get(position).name);
			viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
			// Rows with a template type id get the archive badge in the corner; other rows hide
			// it.
			if (!StringUtil.isNullOrEmpty(mobanList.get(position).template_type_id)) {
				viewHolder.iv_left_bottom.setVisibility(View.VISIBLE);
				viewHolder.iv_left_bottom.setImageResource(R.drawable.pic_guidang_icon);
			} else {
				viewHolder.iv_left_bottom.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_moban_name;
			private ImageView iv_moban;
			private ImageView iv_html_sign;
			private ImageView iv_left_bottom;
		}
	}

	/**
	 * Shows the helper users in the grid as round avatars with their names, reusing row views
	 * through a ViewHolder.
	 */
	class PersonAdapter extends BaseListAdapter<MyTaskUploadResult.User> {

		BitmapUtils bitmapUtils;

		public PersonAdapter(Context context, List<MyTaskUploadResult.User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		}

		@Override
		@SuppressLint("NewApi")
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_head_icon, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_base_item_head_icon);
				viewHolder.cir = (CircleImageView) convertView.findViewById(R.id.civ_base_item_head_icon);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_parent_base_item_head_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyTaskUploadResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.cir, user.user_pic);

			// Users whose is_finish is 0 appear at half opacity; any other value shows them fully
			// opaque.
			if (user.is_finish == 0) {
				viewHolder.cir.setAlpha((float) 0.5);
			} else {
				viewHolder.cir.setAlpha((float) 1.0);
			}
			viewHolder.tv.setText(user.name);
			return convertView;
		}

		class ViewHolder {
			CircleImageView cir;
			TextView tv;
			LinearLayout ll;
		}
	}

}
