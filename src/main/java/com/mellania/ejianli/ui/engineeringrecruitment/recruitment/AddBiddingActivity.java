/*
 * Lets a user create a tender, or open an existing one by the "tendering_id" intent extra, and
 * fill in its type, related announcement, optional prequalification, title, content, pictures,
 * three deadlines and bidding situations, then save it as draft or submit it. When an id is
 * present, getData fetches the record and parseData copies it into the shared fields (type, ids,
 * times, situations, pictureFileList) and the views, locking editing for anyone but the creating
 * unit. Child screens return picks through onActivityResult into the same fields. tenderingAdd
 * validates those fields and posts them, with local picture files, as one multipart request.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.EngineeringAnnounceBean;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.bean.TenderCondition;
import com.mellania.ejianli.bean.TenderingPretrials;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建招标
 * 
 */
public class AddBiddingActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them.
	 */
	private final int TO_PICK_PHOTO = 1;
	private final int TO_MARK_PIC = 5;
	private final int TO_PRETRIAL_RELATION = 6;
	private final int TO_BULLETIN = 7;
	private final int TO_BIDDING_SITUATION = 8;// 招标情况
	/**
	 * Tender type values sent as "type": ZGYS hides the prequalification row, ZTB shows it and
	 * allows sending pretrial_id.
	 */
	private final String ZGYS = "1";
	private final String ZTB = "2";
	/**
	 * Picker selectors for showTimePicker, not request codes; they are compared only with its type
	 * argument, so sharing the value 8 with TO_BIDDING_SITUATION does not collide.
	 */
	private final int SUBMIT = 8;// 提交
	private final int ANSWER = 9;// 答疑
	private final int FILE = 10;// 文件
	private TextView tv_prequalification;// 资格预审
	private TextView tv_bidding;// 招标
	private LinearLayout ll_relation_notice;// 关联公告
	private LinearLayout ll_pretrial_relation;// 关联资格预审
	/**
	 * Index i here matches child i of ll_pic_list, and each child's tag holds that index; entries
	 * starting with "http" are pictures already on the server, others are local paths.
	 */
	private List<String> pictureFileList = new ArrayList<String>();// 要上传的图片地址
	/**
	 * Ids of server pictures removed by long press; sent with the next save or submit.
	 */
	private List<Integer> mime_ids = new ArrayList<Integer>();// 要删除的已上传图片id
	private List<TenderCondition> situations = new ArrayList<TenderCondition>();
	private LinearLayout ll_content;
	private TextView tv_notice_name;
	private TextView tv_pretrial_relation;
	private EditText et_title;
	private EditText et_content;
	private FujianView fv_bindding_file;
	private HorizontalScrollView hsv_pic;
	private LinearLayout ll_pic_list;
	private FujianView fv_web_file;
	private TextView tv_submit_time;
	private TextView tv_answer_time;
	private TextView tv_file_time;
	private LinearLayout ll_bidding_situation;
	private LinearLayout ll_dytjjz_time;
	private LinearLayout ll_dyjz_time;
	private LinearLayout ll_zgtj_time;
	private TextView tv_save;
	private TextView tv_submit;
	/**
	 * Pending value of the open time picker; it is copied to one of the three time fields only
	 * when the popup's confirm button is pressed.
	 */
	private String newTime;



	private Handler handler = new Handler();

	private String tendering_id;
	private String tender_announcement_id;
	private String pretrial_id;
	private String type;
	/**
	 * Deadlines held as strings that timeIsNotRight parses with Long.parseLong; null means unset,
	 * and parseData maps a server value of "0" to null.
	 */
	private String dytjjz_time;
	private String dyjz_time;
	private String zgtj_time;
	/**
	 * Record loaded by getData; stays null for a new tender, which makes isCreateUnit false.
	 */
	private GetTendering getTendering;
	private ImageView iv_add_picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before bindListener and initData touch them, and tendering_id must
		// be read before deciding to load; getData runs last so the loaded record overrides the
		// ZGYS default set by initData.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_add_bidding);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		if(tendering_id!=null){
			getData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results are ignored, so every case below may assume data is non-null.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case TO_PICK_PHOTO:
				final ArrayList<String> selectPicPathList = data
						.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// A single picked picture offers marking first: "否" adds it as is, "是" opens
					// BasePicMarkActivity and the marked path returns under TO_MARK_PIC; several
					// pictures are added unmarked.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?","否" ,"是", new DialogButtonOnClickListener() {
							
							@Override
							public void onClick(View v) {
								addPictureImageView(path,null);
							}
						}, new DialogButtonOnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,BasePicMarkActivity.class);
								intent.putExtra("path", path);
								startActivityForResult(intent, TO_MARK_PIC);
							}
						});
					} else {
						for (String path : selectPicPathList) {
							addPictureImageView(path,null);
						}
					}
				}
				break;
			case TO_MARK_PIC:
				// Only the first path of the returned list is added.
				List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
				addPictureImageView(picPathList.get(0),null);
				break;
			case TO_PRETRIAL_RELATION:
				// Only the first returned selection is used; an empty list keeps the previous
				// prequalification.
				List<TenderingPretrials.Tender> tenders = (List<TenderingPretrials.Tender>) data.getSerializableExtra("tenders");
				if(tenders!=null&&tenders.size()>0){
					tv_pretrial_relation.setText(tenders.get(0).title);
					pretrial_id = tenders.get(0).pretrial_id;
				}
				break;
			case TO_BULLETIN:
				List<EngineeringAnnounceBean.AnnounceBean> datas = (List<EngineeringAnnounceBean.AnnounceBean>) data.getSerializableExtra("redatas");
				if(datas!=null&&datas.size()>0){
					tv_notice_name.setText(datas.get(0).title);
					tender_announcement_id = datas.get(0).tender_announcement_id;
				}
				break;
			case TO_BIDDING_SITUATION:
				// When everything was deleted on an existing tender, the whole record is reloaded
				// instead of reading the returned lists, and the method returns early.
				boolean deleteall = data.getBooleanExtra("deleteall", false);
				if(deleteall){
					if(tendering_id!=null){
						getData();
						return;
					}
				}
				situations = (List<TenderCondition>) data.getSerializableExtra("situations");
				List<Integer> del_title_ids = (List<Integer>) data.getSerializableExtra("del_title_ids");
				// Existing tenders push situation changes to the server at once; for a new tender
				// the list is only kept and is sent later by tenderingAdd as "situation".
				if(tendering_id!=null){
					addTenderingSituationTitle(del_title_ids);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the current situations list and the deleted title ids, both as JSON strings, for the
	 * existing tendering_id. Success only shows a toast and does not refresh getTendering. A JSON
	 * parse error is only printed.
	 */
	private void addTenderingSituationTitle(final List<Integer> del_title_ids) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.addTenderingSituationTitle;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("tendering_id", tendering_id);
		params.addBodyParameter("situation", JsonUtils.toJSonStr(situations));
		params.addBodyParameter("del_title_ids", JsonUtils.toJSonStr(del_title_ids));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.shortgmsg(context, "请求失败，请检查网络");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string; any other value shows the server's msg.
					if(errcode.equals("200")){
						ToastUtils.shortgmsg(context, "成功");
					}else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_prequalification:
			tv_prequalification.setSelected(true);
			tv_bidding.setSelected(false);
			type = ZGYS;
			ll_pretrial_relation.setVisibility(View.GONE);
			break;
		case R.id.tv_bidding:
			tv_prequalification.setSelected(false);
			tv_bidding.setSelected(true);
			type = ZTB;
			ll_pretrial_relation.setVisibility(View.VISIBLE);
			break;
		// A new tender may always pick an announcement; an existing one only when the current user
		// is its creating unit, otherwise the tap does nothing.
		case R.id.ll_relation_notice:
			if(tendering_id!=null){
				//创建单位
				if(isCreateUnit()){
					Intent relation_notice = new Intent(context,BulletinListActivity.class);
					startActivityForResult(relation_notice, TO_BULLETIN);
				}
				
			}else{
				Intent relation_notice = new Intent(context,BulletinListActivity.class);
				startActivityForResult(relation_notice, TO_BULLETIN);
			}
			
			break;
		case R.id.ll_pretrial_relation:
			Intent intent = new Intent(context, PrequalificationActivity.class);
			startActivityForResult(intent, TO_PRETRIAL_RELATION);
			break;
		case R.id.iv_add_picture:
			Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
			break;
		case R.id.tv_submit_time:
			showTimePicker(SUBMIT);
			break;
		case R.id.tv_answer_time:
			showTimePicker(ANSWER);
			break;
		case R.id.tv_file_time:
			showTimePicker(FILE);
			break;
		case R.id.ll_bidding_situation:
			//当前用户是单位
			if(Util.isCurrentUserIsUnit(context)){
				Intent bidding_situation = new Intent(context,AddTenderConditionActivity.class);
				bidding_situation.putExtra("situations", (Serializable) situations);
				bidding_situation.putExtra("tendering_id", tendering_id);
				if(getTendering!=null&&getTendering.unit_id!=null){
					bidding_situation.putExtra("unit_id", getTendering.unit_id);
				}
				startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
			}else{//当前用户不是单位
				if(tendering_id!=null&&getTendering!=null){
					// Local "type" shadows the field and is passed to TenderConditionsActivity; it
					// starts as "1" and the checks below compare the local unit id with the
					// record's bidding units and with its owner unit.
					String type = "1";
					for(int i =0;i<getTendering.units.size();i++){
						if(Util.isCurrentUserIsUnit(context)&&Util.getLocalUnitId(context).equals(getTendering.units.get(i).unit_id)){
							type = "2";
						}
					}
					if(Util.isCurrentUserIsUnit(context)&&Util.getLocalUnitId(context).equals(getTendering.unit_id)){
						type = "3";
					}
					Intent bidding_situation = new Intent(context,TenderConditionsActivity.class);
					bidding_situation.putExtra("situations",(Serializable)getTendering.situations);
					bidding_situation.putExtra("type", type);
					bidding_situation.putExtra("tendering_id", tendering_id);
					startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
				}
				
			}
			break;
		// 暂存
		case R.id.tv_save:
			tenderingAdd(1);
			break;
		// 提交
		case R.id.tv_submit:
			tenderingAdd(3);
			break;
		default:
			break;
		}
	}

	/**
	 * @param status 1 暂存，3 提交
	 */
	private void tenderingAdd(final int status) {
		// Checks run in a fixed order and stop at the first failure with a toast: announcement,
		// title, content, then, for submit only, the three deadlines and their order. A draft
		// (status 1) may leave times empty and skips the order check. Passing values go into
		// mParams, which MultipartRequest sends with the two file groups. Example: submit with a
		// title but no dyjz_time puts several params, then stops at "答疑截止时间不能为空" without sending.
		String token = SpUtils.getInstance(context).get("token", "");
		Map<String, Object> mParams = new HashMap<String, Object>();
		if(situations!=null){
			mParams.put("situation", situations);
		}
		
		// 修改
		if (!StringUtil.isNullOrEmpty(tendering_id)) {
			mParams.put("tendering_id", tendering_id);
		}
		//类型
		if(!StringUtil.isNullOrEmpty(type)){
			mParams.put("type", type);
		}
		if(!StringUtil.isNullOrEmpty(tender_announcement_id)){
			mParams.put("tender_announcement_id", tender_announcement_id);
		}else{
			ToastUtils.shortgmsg(context, "公告不能为空");
			return;
		}
		// pretrial_id is sent only for ZTB tenders, even if one was picked earlier before
		// switching to ZGYS.
		if(!ZGYS.equals(type)){
			if(!StringUtil.isNullOrEmpty(pretrial_id)){
				mParams.put("pretrial_id", pretrial_id);
			}
		}
		if(TextUtils.isEmpty(et_title.getText().toString().trim())){
			ToastUtils.shortgmsg(this, "标题不能为空");
			return;
		}else{
			mParams.put("title", et_title.getText().toString().trim());
		}
		if(TextUtils.isEmpty(et_content.getText().toString().trim())){
			ToastUtils.shortgmsg(this, "内容不能为空");
			return;
		}else{
			mParams.put("content", et_content.getText().toString().trim());
		}
		mParams.put("status", status);
		if(!StringUtil.isNullOrEmpty(dytjjz_time)){
			mParams.put("dytjjz_time", dytjjz_time);
		}else if(3 == status){
			ToastUtils.shortgmsg(context, "提交截止时间不能为空");
			return;
		}
		if(!StringUtil.isNullOrEmpty(dyjz_time)){
			mParams.put("dyjz_time", dyjz_time);
		}else if(3 == status){
			ToastUtils.shortgmsg(context, "答疑截止时间不能为空");
			return;
		}
		if(!StringUtil.isNullOrEmpty(zgtj_time)){
			mParams.put("zgtj_time", zgtj_time);
		}else if(3 == status){
			ToastUtils.shortgmsg(context, "投标截止时间不能为空");
			return;
		}
		if(3 == status&&timeIsNotRight()){
			return;
		}
		// The two names and the two lists in allFileList pair up by position, so both lists must
		// be added in the same order as the names.
		List<String> fileValueList = new ArrayList<String>();
		// 招标文件集合
		fileValueList.add("tenderingFiles");
		// 附件集合
		fileValueList.add("addFiles");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		ArrayList<File> tenderingFiles = new ArrayList<File>();
		ArrayList<File> list = new ArrayList<File>();
		// 本地图片
		if (pictureFileList != null && pictureFileList.size() > 0) {
			for (int i = 0; i < pictureFileList.size(); i++) {
				// Paths starting with "http" are already on the server, so only local pictures are
				// uploaded; removed server pictures are reported through mime_ids instead.
				if(!pictureFileList.get(i).startsWith("http")){
					UtilLog.e("tag", "path:"+pictureFileList.get(i));
					list.add(new File(pictureFileList.get(i)));
					
				}
			}
			
		}
		// 招标文件集合
		allFileList.add(tenderingFiles);
		// 附件集合
		allFileList.add(list);
		mParams.put("mime_ids", mime_ids);
		UtilLog.e("tag", JsonUtils.toJSonStr(mParams));
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		// A new queue is created per submission and stopped in both callbacks, after the progress
		// dialog is dismissed.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(
				ConstantUtils.tenderingAdd, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						dialog.dismiss();
						mQueue.stop();

					}
				}, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						UtilLog.e("tag", "返回的结果" + response);
						dialog.dismiss();
						mQueue.stop();
						// On success the screen closes; parse errors are swallowed, leaving the
						// screen open with no message.
						try {
							JSONObject json = new JSONObject(response.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if ("200".equals(errcode)) {
								ToastUtils.imgmsg(context, "添加成功", true);
								finish();
							} else {
								ToastUtils.imgmsg(context, "添加失败", false);
							}
						} catch (Exception e) {
						}
					}
				}, fileValueList, allFileList, mParams) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
		
	}

	/**
	 * 判断时间顺序是否正确
	 * @return
	 */
	private boolean timeIsNotRight() {
		// Returns true, blocking submit, unless zgtj_time ≥ dyjz_time ≥ dytjjz_time holds. A zero
		// zgtj_time or dyjz_time skips the comparison and leaves the result true with no toast.
		// Example: 300, 200, 100 gives false; zgtj 150 against dyjz 200 shows the file-time toast
		// and returns true.
		boolean falg = true;
		Long tjjz_time = 0l;
		Long mydyjz_time = 0l;
		Long tbwj_time = 0l;
		if(dytjjz_time!=null){
			tjjz_time = Long.parseLong(dytjjz_time);
		}
		if(dyjz_time!=null){
			mydyjz_time = Long.parseLong(dyjz_time);
		}
		if(zgtj_time!=null){
			tbwj_time = Long.parseLong(zgtj_time);
		}
		// Unset fields stay 0 after the null checks above.
		if(tbwj_time != 0&&mydyjz_time != 0&&tbwj_time != 0){
			if(tbwj_time>=mydyjz_time){
				if(mydyjz_time>=tjjz_time){
					falg = false;
				}else{
					ToastUtils.shortgmsg(context, "答疑截止时间不能小于答疑提交时间");
				}
			}else{
				ToastUtils.shortgmsg(context, "投标文件递交时间不能小于答疑截止时间");
			}
		}
		
		return falg;
	}

	private void bindListener() {
		tv_prequalification.setOnClickListener(this);
		tv_bidding.setOnClickListener(this);
		ll_relation_notice.setOnClickListener(this);
		ll_pretrial_relation.setOnClickListener(this);
		iv_add_picture.setOnClickListener(this);
		tv_submit_time.setOnClickListener(this);
		tv_answer_time.setOnClickListener(this);
		tv_file_time.setOnClickListener(this);
		ll_bidding_situation.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * Default state for a new tender: prequalification type with no pretrial row; parseData
	 * overrides it when a record loads.
	 */
	private void initData() {
		setBaseTitle("新建招标");
		tv_prequalification.setSelected(true);
		type = ZGYS;
		ll_pretrial_relation.setVisibility(View.GONE);
	}

	private void bindViews() {
		tv_prequalification = (TextView) findViewById(R.id.tv_prequalification);
		tv_bidding = (TextView) findViewById(R.id.tv_bidding);
		ll_relation_notice = (LinearLayout) findViewById(R.id.ll_relation_notice);
		tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
		ll_pretrial_relation = (LinearLayout) findViewById(R.id.ll_pretrial_relation);
		tv_pretrial_relation = (TextView) findViewById(R.id.tv_pretrial_relation);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		fv_bindding_file = (FujianView) findViewById(R.id.fv_bindding_file);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		fv_web_file = (FujianView) findViewById(R.id.fv_web_file);
		tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
		tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
		tv_file_time = (TextView) findViewById(R.id.tv_file_time);
		ll_bidding_situation = (LinearLayout) findViewById(R.id.ll_bidding_situation);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_dytjjz_time = (LinearLayout) findViewById(R.id.ll_dytjjz_time);
		ll_dyjz_time = (LinearLayout) findViewById(R.id.ll_dyjz_time);
		ll_zgtj_time = (LinearLayout) findViewById(R.id.ll_zgtj_time);
	}

	private void fetchIntent() {
		// Null means a new tender; onCreate, onClick and onActivityResult branch on this.
		tendering_id = getIntent().getStringExtra("tendering_id");
	}


	/**
	 * Adds a 60dp thumbnail to ll_pic_list and its path to pictureFileList together, so the view's
	 * tag is the shared index. file_id is given only for server pictures added by parseData;
	 * locally picked ones pass null.
	 */
	private void addPictureImageView(final String picPath,final String file_id) {
		pictureFileList.add(picPath);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_task_upload, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		iv_mark.setVisibility(View.GONE);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		if(picPath.startsWith("http")){
			iv_mark.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					iv.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					iv.setImageResource(R.drawable.picture_suoluetu);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
				
			});
		}else{
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		ll_pic_list.addView(view, params);
		// Posted so the scroll to the right end runs after the new child has been laid out.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				hsv_pic.fullScroll(View.FOCUS_RIGHT);
			}
		});
		view.setTag(pictureFileList.size()-1);
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Deletion is offered only when isCreateUnit holds, which needs a loaded record;
				// on a new tender the long press is consumed without a dialog.
				if (isCreateUnit()) {
					Util.showDialog(
							context,
							"是否删除",
							"否",
							"是",
							new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {

								}
							},
							new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									// Server pictures also record their id in mime_ids; both
									// branches then remove index from the view list and the path
									// list and renumber the remaining tags to keep them in step.
									if(picPath.startsWith("http")){
										mime_ids.add(Integer.parseInt(file_id));
										int index = (Integer) view.getTag();
										ll_pic_list.removeViewAt(index);
										pictureFileList.remove(index);
										for (int i =0;i<ll_pic_list.getChildCount();i++) {
											ll_pic_list.getChildAt(i).setTag(i);
										}
									}else{
										int index = (Integer) view.getTag();
										ll_pic_list.removeViewAt(index);
										pictureFileList.remove(index);
										for (int i =0;i<ll_pic_list.getChildCount();i++) {
											ll_pic_list.getChildAt(i).setTag(i);
										}
									}
								}
							});
				}

				return true;
			}
		});
	}

	/**
	 * 显示时间选择器
	 * 
	 * @param type
	 *            SUBMIT 提交截止时间 ANSWER 答疑截止时间 FILE 投标文件递交时间
	 */
	private void showTimePicker(final int type) {
		// Seeds the picker from the field being edited; the type argument here is one of SUBMIT,
		// ANSWER or FILE, and any value besides the first two edits zgtj_time.
		if(type == SUBMIT){
			newTime = dytjjz_time;
		}else if(type == ANSWER){
			newTime = dyjz_time;
		}else{
			newTime = zgtj_time;
		}
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view
				.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		// With no stored value the pending time defaults to the end of the current day, built from
		// the first 11 characters of the current time string followed by " 23:59:59"; the picker
		// itself is then not preset.
		if(newTime==null){
			newTime = TimeTools.createTime(TimeTools.getCurTime().substring(0,11)+" 23:59:59");
		}else{
			tpv_base.setTime(TimeTools.parseTime(newTime));
		}
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			
			@Override
			public void getTime(String time) {
				// Each pick is normalised the same way, so a stored deadline always falls at
				// 23:59:59 of the chosen day.
				newTime = TimeTools.createTime(time.substring(0,11)+" 23:59:59");
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm copies newTime into the matching field and label; cancel or an outside
				// touch leaves the field unchanged.
				if(type == SUBMIT){
					if(newTime!=null){
						tv_submit_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						dytjjz_time = newTime;
					}else{
						dytjjz_time = TimeTools.createTime(TimeTools.getCurTime().substring(0,11)+" 23:59:59");
						tv_submit_time.setText(TimeTools.parseTime(dytjjz_time, TimeTools.BAR_YMD));
					}
				}else if(type == ANSWER){
					if(newTime!=null){
						tv_answer_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						dyjz_time = newTime;
					}else{
						dyjz_time = TimeTools.createTime(TimeTools.getCurTime().substring(0,11)+" 23:59:59");
						tv_answer_time.setText(TimeTools.parseTime(dyjz_time, TimeTools.BAR_YMD));
					}
				}else{
					if(newTime!=null){
						tv_file_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						zgtj_time = newTime;
					}else{
						zgtj_time = TimeTools.createTime(TimeTools.getCurTime().substring(0,11)+" 23:59:59");
						tv_file_time.setText(TimeTools.parseTime(zgtj_time, TimeTools.BAR_YMD));
					}
				}
				pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		// Dims the screen while the popup is open; the dismiss listener restores full alpha on
		// every way of closing.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(AddBiddingActivity.this, 1.0f);

			}
		});

	}

	public void getData() {
		// Fetches the record by id; on errcode "200" the "msg" field holds the record JSON. A null
		// parse result shows the no-data state, any other errcode or a network failure shows the
		// no-network state, and a JSON error is only printed.
		String url = ConstantUtils.getTendering + "/"
				+ tendering_id;
		// 获取token
		String token = SpUtils.getInstance(context).get("token", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if ("200".equals(errcode)) {
								getTendering = JsonUtils.ToGson(msg,
										GetTendering.class);
								if (getTendering != null) {
									parseData();
								} else {
									loadNoData();
								}
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
					}
				});
	}

	private void parseData() {
		// Users other than the creating unit get a read-only view: inputs disabled, the
		// add-picture and save/submit controls hidden.
		if(!isCreateUnit()){
			et_title.setEnabled(false);
			et_content.setEnabled(false);
			ll_pretrial_relation.setClickable(false);
			iv_add_picture.setVisibility(View.GONE);
			tv_answer_time.setClickable(false);
			tv_file_time.setClickable(false);
			tv_submit_time.setClickable(false);
			tv_save.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
			tv_prequalification.setClickable(false);
			tv_bidding.setClickable(false);
			ll_relation_notice.setClickable(false);
		}
		tv_notice_name.setText(getTendering.tender_announcement_name);
		// A null situations list from the server keeps the current list.
		if(getTendering.situations!=null){
			situations = getTendering.situations;
		}
		if(ZGYS.equals(getTendering.type)){
			tv_prequalification.setSelected(true);
			tv_bidding.setSelected(false);
			type = ZGYS;
			ll_pretrial_relation.setVisibility(View.GONE);
		}else{
			tv_prequalification.setSelected(false);
			tv_bidding.setSelected(true);
			type = ZTB;
			ll_pretrial_relation.setVisibility(View.VISIBLE);
		}
		tender_announcement_id = getTendering.tender_announcement_id;
		pretrial_id = getTendering.pretrial_id;
		// Repeats the visibility choice above and also fills the prequalification name for ZTB
		// records.
		if(ZTB.equals(getTendering.type)){
			ll_pretrial_relation.setVisibility(View.VISIBLE);
			if(StringUtil.isNullOrEmpty(getTendering.pretrial_name)){
				tv_pretrial_relation.setText("");
			}else{
				tv_pretrial_relation.setText(getTendering.pretrial_name);
			}
		}else{
			ll_pretrial_relation.setVisibility(View.GONE);
		}
		et_title.setText(getTendering.title);
		et_content.setText(getTendering.content);
		List<DefineFile> fileList = new ArrayList<DefineFile>();
		if(getTendering.tendering_mime!=null){
			for(GetTendering.TenderingMine mime:getTendering.tendering_mime){
				DefineFile defineFile = new DefineFile();
				defineFile.mime = mime.mime;
				defineFile.name = mime.name;
				fileList.add(defineFile);
			}
		}
		if(Util.isListNotNull(getTendering.tendering_mime)){
			fv_bindding_file.setVisibility(View.VISIBLE);
		}else{
			fv_bindding_file.setVisibility(View.GONE);
		}
		fv_bindding_file.setText("招标文件：");
		fv_bindding_file.setData(this,fileList,false,false,0);
		final List<DefineFile> web_files = new ArrayList<DefineFile>();
		// Repeated loads, such as the reload after all situations are deleted, would otherwise
		// duplicate thumbnails.
		ll_pic_list.removeAllViews();
		// 图片列表与视图一一对应，需同时清空
		pictureFileList.clear();
		for(GetTendering.Mime mime:getTendering.mime ){
			// mime_type "1" marks a picture shown as a thumbnail; any other type is listed as an
			// attachment.
			if("1".equals(mime.mime_type)){
				addPictureImageView(mime.mime,mime.tendering_mime_id);
			}else{
				DefineFile defineFile = new DefineFile();
				defineFile.mime = mime.mime;
				defineFile.name = mime.name;
				web_files.add(defineFile);
			}
		}
		if(Util.isListNotNull(web_files)){
			fv_web_file.setVisibility(View.VISIBLE);
		}else{
			fv_web_file.setVisibility(View.GONE);
		}
		fv_web_file.setText("附件：");
		fv_web_file.setData(this,web_files,false,false,0);
		// A null time from the server leaves the field and label as they were; "0" clears them.
		if(getTendering.dytjjz_time!=null){
			if(!"0".equals(getTendering.dytjjz_time)){
				tv_submit_time.setText(TimeTools.parseTime(getTendering.dytjjz_time, TimeTools.BAR_YMD));
				dytjjz_time = getTendering.dytjjz_time;
			}else{
				tv_submit_time.setText("");
				dytjjz_time = null;
			}
		}
		if(getTendering.dyjz_time!=null){
			if(!"0".equals(getTendering.dyjz_time)){
				tv_answer_time.setText(TimeTools.parseTime(getTendering.dyjz_time, TimeTools.BAR_YMD));
				dyjz_time = getTendering.dyjz_time;
			}else{
				tv_answer_time.setText("");
				dyjz_time = null;
			}
		}
		if(getTendering.zgtj_time!=null){
			if(!"0".equals(getTendering.zgtj_time)){
				tv_file_time.setText(TimeTools.parseTime(getTendering.zgtj_time, TimeTools.BAR_YMD));
				zgtj_time = getTendering.zgtj_time;
			}else{
				tv_file_time.setText("");
				zgtj_time = null;
			}
		}
		// Statuses "1" to "3" show the three deadline rows; every other status hides them.
		if("1".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.VISIBLE);
			ll_dyjz_time.setVisibility(View.VISIBLE);
			ll_zgtj_time.setVisibility(View.VISIBLE);
		}else if("2".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.VISIBLE);
			ll_dyjz_time.setVisibility(View.VISIBLE);
			ll_zgtj_time.setVisibility(View.VISIBLE);
		}else if("3".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.VISIBLE);
			ll_dyjz_time.setVisibility(View.VISIBLE);
			ll_zgtj_time.setVisibility(View.VISIBLE);
		}else if("4".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		}else if("5".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		}else if("6".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		}else if("7".equals(getTendering.status)){
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		}else{
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		}
		
	}

	private boolean isCreateUnit() {
		// True only for a loaded record whose unit_id equals the local unit id while the current
		// user is a unit.
		return (getTendering!=null&&getTendering.unit_id!=null)&&(Util.getLocalUnitId(context).equals(getTendering.unit_id)&&Util.isCurrentUserIsUnit(context));
	}

}
