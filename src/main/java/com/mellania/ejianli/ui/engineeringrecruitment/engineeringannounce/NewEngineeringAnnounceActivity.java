/*
 * Lets a user create, edit or view an engineering recruitment announcement and send it to the
 * server. On start it reads the announcement id, token and user level, then loads unit types; once
 * they arrive it builds the unit-type chips and, if an id was passed, fetches the stored
 * announcement and fills the form. The form state (announcement type, agent choice, selected unit
 * type, picked times, photo paths and ids of removed server files) lives in fields that submit
 * reads and posts as one multipart request. Only users whose level is "10" get the editing
 * listeners; everyone else sees a read-only detail view.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.EngineeringAnnounceDetailBean;
import com.mellania.ejianli.bean.GetUnitTypes;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CoustomFlowLayout;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新增工程招募公告的界面
 */
public class NewEngineeringAnnounceActivity extends BaseActivity
{
	private LinearLayout ll_all, ll_content;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_title;
	private ScrollView scroll_view;
	private TextView tv_public_announce;
	private TextView tv_bidding_announce;
	private TextView tv_hint_title;
	private EditText edit_title;
	private TextView tv_hint_content;
	private EditText edit_content;
	private LinearLayout ll_switch_project;
	private ImageView iv_select_true;
	private TextView tv_select_true;
	private ImageView iv_select_false;
	private TextView tv_select_false;
	private EditText edit_registered_capital;
	private EditText edit_other_content;
	private TextView tv_photo;
	private LinearLayout ll_photo_list;
	private ImageView iv_take_photo;
	private EditText edit_buy_file;
	private EditText edit_drawing_deposit;
	private RelativeLayout rl_announce_time;
	private TextView tv_announce_time;
	private RelativeLayout rl_enroll_time;
	private TextView tv_enroll_time;
	private LinearLayout ll_bottom;
	private TextView tv_reserve;
	private TextView tv_send;
	/**
	 * Filled only by getData when an existing announcement id was passed; setData reads it to fill
	 * the form.
	 */
	private EngineeringAnnounceDetailBean engineeringAnnounceDetailBean;
	/**
	 * Null or empty means a new announcement; otherwise it is added to submit's parameters and
	 * used as the query parameter in getData.
	 */
	private String tender_announcement_id;
	private String token;
	/**
	 * Compared with "10" throughout: that level gets editing listeners, delete-on-long-press and
	 * the save/send bar, and any other value gets a read-only view.
	 */
	private String user_level;
	/**
	 * Holds every shown photo in display order, as URLs for photos loaded by setData and as local
	 * paths for new ones from the picker; submit uploads only entries without "http".
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Server mime ids of remote photos and attachments the user removed; submit sends them in the
	 * list's toString form, such as "[12, 15]".
	 */
	private ArrayList<String> delete_files = new ArrayList<String>();
	/**
	 * URLs of the attachments shown in ll_attachment, used to find the matching entry when one is
	 * deleted.
	 */
	private ArrayList<String> fileList = new ArrayList<String>();
	private TextView tv_attachment;
	private LinearLayout ll_attachment;
	/**
	 * Last value reported by the time picker wheel; it is reset to empty each time the picker
	 * opens, so an untouched picker falls back to the current time.
	 */
	private String selectTime;
	/**
	 * Both periods are stored in TimeTools.createTime's form and sent as they are; setData copies
	 * the server value here unless it is empty or "0".
	 */
	private String announcement_period;//公告有效期
	private String register_period;//报名有效期
	private String type;//1=公示公告 2=招标公告
	/**
	 * Starts as "1" and is switched between "0" and "1" by the agent radio views or by setData.
	 */
	private String use_agent = "1";//是否启用代理商
	/**
	 * Unit types from the server, after setUnitData has dropped ids 1, 7, 8 and 17 and put a
	 * name-only placeholder entry at index 0.
	 */
	private GetUnitTypes getUnitTypes;
	private CoustomFlowLayout cfl_unit;
	/**
	 * Id of the selected unit type: first set by setUnitData to the first remaining type, then by
	 * update whenever a chip with the given id is drawn. submit always sends it.
	 */
	private String need_unit_type;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_engineering_announce, R.id.iv_back ,R.id.ll_content);
        // fetchIntent must run before setListener, which reads user_level to choose which views
        // get click handlers, and before getUnitData, whose callback checks
        // tender_announcement_id.
        fetchIntent();
        bindViews();
        setListener();
        initData();
        // Started last, because its callback calls setUnitData and possibly getData, which need
        // every view bound by bindViews.
        getUnitData();
    }

	/**
	 * 获取上一个界面传过来的数据
	 */
	private void fetchIntent() {
		// Null when the screen is opened to create a new announcement; a value switches it to
		// editing or viewing that announcement.
		tender_announcement_id = getIntent().getStringExtra("tender_announcement_id");
		// Saved login token, sent as the Authorization header by submit and getData; empty if none
		// is stored.
		token = SpUtils.getInstance(context).getString("token", "");
		user_level = SpUtils.getInstance(context).getString("userlevel", "");
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		tv_public_announce = (TextView) findViewById(R.id.tv_public_announce);
		tv_bidding_announce = (TextView) findViewById(R.id.tv_bidding_announce);
		tv_hint_title = (TextView) findViewById(R.id.tv_hint_title);
		edit_title = (EditText) findViewById(R.id.edit_title);
		tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
		edit_content = (EditText) findViewById(R.id.edit_content);
		ll_switch_project = (LinearLayout) findViewById(R.id.ll_switch_project);
		iv_select_true = (ImageView) findViewById(R.id.iv_select_true);
		tv_select_true = (TextView) findViewById(R.id.tv_select_true);
		iv_select_false = (ImageView) findViewById(R.id.iv_select_false);
		tv_select_false = (TextView) findViewById(R.id.tv_select_false);
		edit_registered_capital = (EditText) findViewById(R.id.edit_registered_capital);
		edit_other_content = (EditText) findViewById(R.id.edit_other_content);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		edit_buy_file = (EditText) findViewById(R.id.edit_buy_file);
		edit_drawing_deposit = (EditText) findViewById(R.id.edit_drawing_deposit);
		rl_announce_time = (RelativeLayout) findViewById(R.id.rl_announce_time);
		tv_announce_time = (TextView) findViewById(R.id.tv_announce_time);
		rl_enroll_time = (RelativeLayout) findViewById(R.id.rl_enroll_time);
		tv_enroll_time = (TextView) findViewById(R.id.tv_enroll_time);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_reserve = (TextView) findViewById(R.id.tv_reserve);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_attachment = (TextView) findViewById(R.id.tv_attachment);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
		cfl_unit = (CoustomFlowLayout) findViewById(R.id.cfl_unit);
	}


	/**
	 * 设置监听
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		// Only level "10" users can change anything; for others the type tabs, agent choice, photo
		// picker, time rows and save/send buttons stay without listeners.
		if ("10".equals(user_level)){
			tv_public_announce.setOnClickListener(this);
			tv_bidding_announce.setOnClickListener(this);
			iv_select_true.setOnClickListener(this);
			tv_select_true.setOnClickListener(this);
			iv_select_false.setOnClickListener(this);
			tv_select_false.setOnClickListener(this);
			iv_take_photo.setOnClickListener(this);
			rl_announce_time.setOnClickListener(this);
			rl_enroll_time.setOnClickListener(this);
			tv_reserve.setOnClickListener(this);
			tv_send.setOnClickListener(this);
		}
	}

	private void initData()
	{
		// Matches type "1", so the highlighted tab and the value submit sends agree before any
		// data is loaded.
		tv_public_announce.setSelected(true);
		tv_bidding_announce.setSelected(false);
		type = "1";
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_take_photo:
				//调用选照片的框架
				final int selectedMode = 1;
				//是否显示拍摄图片
				final boolean showCamera = true;
				//最大照片数量
				final int maxNum = 9;
				// Request code 1 equals PICK_PHOTO, so onActivityResult handles the returned
				// paths; max_num caps a single pick at nine images.
				Intent i = new Intent(NewEngineeringAnnounceActivity.this, PhotoPickerActivity.class);
				i.putExtra("is_show_camera", showCamera);
				i.putExtra("select_mode", selectedMode);
				i.putExtra("max_num", maxNum);
				startActivityForResult(i, 1);
				break;
			case R.id.tv_send://发布公告
				// Publishing requires title, body, other requirements and both validity times. The
				// time checks read the shown text, and the first empty field stops with a toast
				// before submit("2") runs.
				if (TextUtils.isEmpty(edit_title.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请输入标题！");
					return;
				}
				if (TextUtils.isEmpty(edit_content.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请输入正文！");
					return;
				}
				if (TextUtils.isEmpty(edit_other_content.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请输入其他要求！");
					return;
				}
				if (TextUtils.isEmpty(tv_announce_time.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请选择公告有效期！");
					return;
				}
				if (TextUtils.isEmpty(tv_enroll_time.getText().toString().trim())){
					ToastUtils.shortgmsg(context, "请选择报名有效期！");
					return;
				}
				submit("2");
				break;
			case R.id.tv_reserve://保存公告
				// Saving as a draft skips every check, so any field may be empty; submit then
				// leaves out those keys.
				submit("1");
				break;
			case R.id.rl_announce_time://选择公告有效期
				// The argument tells the picker which period to fill: "1" is the announcement
				// period, and anything else is the enrollment period.
				showTimePicker("1");
				break;
			case R.id.rl_enroll_time://选择报名有效期
				showTimePicker("2");
				break;
			case R.id.tv_public_announce://公告类型-公示公告
				type = "1";
				tv_public_announce.setSelected(true);
				tv_bidding_announce.setSelected(false);
				break;
			case R.id.tv_bidding_announce://公告类型-招标公告
				type = "2";
				tv_public_announce.setSelected(false);
				tv_bidding_announce.setSelected(true);
				break;
			// The image and the label act as one radio choice; both set use_agent and swap the two
			// circle drawables.
			case R.id.iv_select_true:
			case R.id.tv_select_true:
				use_agent = "1";
				iv_select_true.setBackgroundResource(R.drawable.circle_point_true);
				iv_select_false.setBackgroundResource(R.drawable.circle_point_false);
				break;
			case R.id.iv_select_false:
			case R.id.tv_select_false:
				use_agent = "0";
				iv_select_true.setBackgroundResource(R.drawable.circle_point_false);
				iv_select_false.setBackgroundResource(R.drawable.circle_point_true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onReloadClick()
	{
		super.onReloadClick();
		// Retries the whole load chain after a failed load, starting again from the unit types.
		getUnitData();
	}

	/**
	 * Sends all form data as one multipart POST to addTenAnn, with status "1" for save or "2" for
	 * publish. Optional text fields are added only when they are non-empty after trim, so an empty
	 * field leaves its key out instead of sending "". A fresh Volley queue is made for each call
	 * and stopped in both the error and the response callback. On errcode "200" the screen returns
	 * RESULT_OK and closes; any other code shows the server msg and keeps the form open.
	 */
	private void submit(String status)
	{
		Map<String, String> mParams = new HashMap<String, String>();
		/**
		 保存: 1
		 发布: 2
		 */
		mParams.put("status", status);
		/**
		 * 是否使用代理商 0=否 1=是
		 */
		mParams.put("use_agent", use_agent);
		//1=公示公告 2=招标公告
		mParams.put("type", type);
		if (!TextUtils.isEmpty(edit_title.getText().toString().trim())){
			mParams.put("title", edit_title.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(edit_content.getText().toString().trim())){
			mParams.put("content", edit_content.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(edit_registered_capital.getText().toString().trim())){
			mParams.put("register_money", edit_registered_capital.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(edit_other_content.getText().toString().trim())){
			mParams.put("requirement", edit_other_content.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(edit_buy_file.getText().toString().trim())){
			mParams.put("file_cost", edit_buy_file.getText().toString().trim());
		}
		if (!TextUtils.isEmpty(edit_drawing_deposit.getText().toString().trim())){
			mParams.put("drowing_diposit", edit_drawing_deposit.getText().toString().trim());
		}

		if (!TextUtils.isEmpty(announcement_period)){
			mParams.put("announcement_period", announcement_period);
			UtilLog.e("tag",""+announcement_period);
		}
		if (!TextUtils.isEmpty(register_period)){
			mParams.put("register_period", register_period);
		}
		if (!TextUtils.isEmpty(tender_announcement_id)){
			mParams.put("tender_announcement_id", tender_announcement_id);
		}
		// Added even if no unit type was ever selected; it holds whatever setUnitData or update
		// last stored.
		mParams.put("need_unit_type", need_unit_type);
		List<File> allFiles = new ArrayList<File>();
		// Remote photos are already on the server and are skipped; only local picker paths become
		// upload files. For example, of a URL and /storage/b.jpg, only b.jpg is uploaded.
		if (photoPaths != null && photoPaths.size() > 0)
		{
			for (int i = 0; i < photoPaths.size(); i++)
			{
				// 包含文件的链接表示是原先有的不需要再添加了
				if (!photoPaths.get(i).contains("http"))
				{
					allFiles.add(new File(photoPaths.get(i)));
				}
			}
		}
		if (delete_files != null && delete_files.size() > 0)
		{
			// ArrayList.toString gives a bracketed list separated by comma and space, such as
			// "[12, 15]", and that string is what the server receives.
			mParams.put("delete_files", delete_files.toString());
		}
		UtilLog.e("tag",""+allFiles.size());
		// The progress dialog is dismissed in both callbacks; nothing else closes it.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.addTenAnn, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();
				mQueue.stop();
				UtilLog.e("TAG", "" + error);
			}
		}, new Response.Listener<Object>()
		{
			@Override
			public void onResponse(Object response)
			{
				Log.e("tag", "返回的结果" + response);
				dialog.dismiss();
				mQueue.stop();
				try
				{
					// Any parse failure, or a missing errcode or msg key, lands in the catch and
					// shows a generic failure toast.
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errcode))
					{
						ToastUtils.imgmsg(context, "添加成功", true);
						// The launching intent is returned with RESULT_OK so the caller's
						// onActivityResult sees a success.
						setResult(RESULT_OK, getIntent());
						finish();
					}
					else
					{
						ToastUtils.imgmsg(context, "" + msg, false);
					}
				}
				catch (Exception e)
				{
					ToastUtils.imgmsg(context, "提交失败", false);
				}
			}
		}, "files", allFiles, mParams)
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// The token is sent unchanged as the Authorization header, the same way getData
				// sends it.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		// 将请求加入到请求队列中进行请求
		mQueue.add(request);

	}

	/**
	 * First step of loading, sent without an auth header. A "200" errcode with a non-empty list
	 * builds the chips, then either fetches the announcement (edit or view) or ends loading. An
	 * error code, an empty list, a JSON error or a network failure all end in loadNonet, after
	 * which onReloadClick can restart the chain.
	 */
	private void getUnitData()
	{
		// Every outcome of this chain, including the nested getData call, ends in loadSuccess or
		// loadNonet.
		loadStart();
		// 第三方框架的get请求
		String url = ConstantUtils.getUnitTypes;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UtilLog.e("getUnitTypes", responseInfo.result.toString());
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200"))
					{
						// On success msg carries the payload, which JsonUtils.ToGson maps to
						// GetUnitTypes.
						getUnitTypes = JsonUtils.ToGson(msg, GetUnitTypes.class);
						//当数据为null的时候添加暂无数据界面
						if (getUnitTypes.unitTypes != null && getUnitTypes.unitTypes.size() > 0)
						{
							setUnitData();
							if (!TextUtils.isEmpty(tender_announcement_id)) {
								//当tender_announcement_id即公告编号不为null的时候去请求对应的公告数据
								getData();
							} else {
								loadSuccess();
							}
						}
						else
						{
							loadNonet();
						}
					}
					else
					{
						loadNonet();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					loadNonet();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				loadNonet();
			}
		});
	}

	/**
	 * Walks backward so that removing ids 1, 7, 8 and 17 never shifts an index still to be
	 * visited. At i == 0 the first remaining type becomes the default selection. For ids [1, 2,
	 * 3], 3 and 2 are kept, 1 is removed at i = 0, and need_unit_type becomes "2". A name-only
	 * placeholder then goes to index 0, and update draws the chips with that default selected.
	 */
	private void setUnitData()
	{
		for (int i = getUnitTypes.unitTypes.size()-1; i >= 0; i--){
			if ("1".equals(getUnitTypes.unitTypes.get(i).unit_type_id) || "7".equals(getUnitTypes.unitTypes.get(i).unit_type_id) ||
					"8".equals(getUnitTypes.unitTypes.get(i).unit_type_id) || "17".equals(getUnitTypes.unitTypes.get(i).unit_type_id)){
				getUnitTypes.unitTypes.remove(i);
			}
			if (i == 0){
				need_unit_type = getUnitTypes.unitTypes.get(i).unit_type_id;
			}

		}
		GetUnitTypes difUnit = new GetUnitTypes();
		// UnitType is an inner class, so it has to be created through an enclosing GetUnitTypes
		// instance.
		GetUnitTypes.UnitType unitType = difUnit.new UnitType();
		unitType.unit_type_name = "拟招选单位类型";
		getUnitTypes.unitTypes.add(0, unitType);
		update(need_unit_type);
	}

	/**
	 * Fetches the stored announcement with the token and the id. loadSuccess is called as soon as
	 * any response arrives, so a non-200 code then switches to loadNonet, and a JSON error keeps
	 * the loaded state without filling the form.
	 */
	private void getData()
	{
		String url = ConstantUtils.getTenAnnDetails;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("tender_announcement_id", tender_announcement_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException e, String s)
			{
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
				loadSuccess();
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200"))
					{
						engineeringAnnounceDetailBean = JsonUtils.ToGson(msg, EngineeringAnnounceDetailBean.class);
						setData();
					}
					else
					{
						loadNonet();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	//设置控件的实例数据
	private void setData()
	{
		// Copies the fetched announcement into the form. Unknown type or use_agent values keep the
		// current defaults, and empty text fields are left unchanged. The title set here is
		// replaced by "公告详情" at the end for non-editors.
		tv_title.setText("编辑公告");
		if ("1".equals(engineeringAnnounceDetailBean.type)){
			type = engineeringAnnounceDetailBean.type;
			tv_public_announce.setSelected(true);
			tv_bidding_announce.setSelected(false);
		} else if ("2".equals(engineeringAnnounceDetailBean.type)) {
			type = engineeringAnnounceDetailBean.type;
			tv_public_announce.setSelected(false);
			tv_bidding_announce.setSelected(true);
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.need_unit_type)){
			// Reselects the chip for the stored type; this also sets need_unit_type when that id
			// is still in the filtered list.
			update(engineeringAnnounceDetailBean.need_unit_type);
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.title)){
			edit_title.setText(engineeringAnnounceDetailBean.title);
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.content)){
			edit_content.setText(engineeringAnnounceDetailBean.content);
		}

		if ("1".equals(engineeringAnnounceDetailBean.use_agent)){
			use_agent = engineeringAnnounceDetailBean.use_agent;
			iv_select_true.setBackgroundResource(R.drawable.circle_point_true);
			iv_select_false.setBackgroundResource(R.drawable.circle_point_false);
		} else if ("0".equals(engineeringAnnounceDetailBean.use_agent)) {
			use_agent = engineeringAnnounceDetailBean.use_agent;
			iv_select_true.setBackgroundResource(R.drawable.circle_point_false);
			iv_select_false.setBackgroundResource(R.drawable.circle_point_true);
		}

		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.requirement)){
			edit_other_content.setText(engineeringAnnounceDetailBean.requirement);
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.register_money)){
			edit_registered_capital.setText(engineeringAnnounceDetailBean.register_money);
		}
		//设置图片信息和附件信息
		if (engineeringAnnounceDetailBean.mimes != null && engineeringAnnounceDetailBean.mimes.size() > 0){
			for (int i = 0; i < engineeringAnnounceDetailBean.mimes.size(); i++){
				// A mime of type "1" is a picture and goes to the photo strip. Any other type
				// becomes an attachment row, and the attachment section is shown only once one
				// exists.
				if ("1".equals(engineeringAnnounceDetailBean.mimes.get(i).type)){
					addPicToList(engineeringAnnounceDetailBean.mimes.get(i).mime, engineeringAnnounceDetailBean.mimes.get(i).tender_announcement_mime_id);
				}
				else {
					tv_attachment.setVisibility(View.VISIBLE);
					ll_attachment.setVisibility(View.VISIBLE);
					//根据返回的数据动态添加附件视图到界面上
					addInspectionFujianView(engineeringAnnounceDetailBean.mimes.get(i));
				}
			}
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.file_cost)){
			edit_buy_file.setText(engineeringAnnounceDetailBean.file_cost);
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.drowing_diposit)){
			edit_drawing_deposit.setText(engineeringAnnounceDetailBean.drowing_diposit);
		}
		// A period of "0" or empty means none was set: editors keep whatever the time row already
		// shows, while viewers see a blank.
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.announcement_period) && !"0".equals(engineeringAnnounceDetailBean.announcement_period)){
			announcement_period = engineeringAnnounceDetailBean.announcement_period;
			// Server periods are shown with BAR_YMD_HM, while times picked in showTimePicker are
			// shown with ZI_YMD_HM.
			tv_announce_time.setText(TimeTools.parseTime(engineeringAnnounceDetailBean.announcement_period, TimeTools.BAR_YMD_HM));

		} else {
			if (!"10".equals(user_level)) {
				tv_announce_time.setText("");
			}
		}
		if (!TextUtils.isEmpty(engineeringAnnounceDetailBean.register_period) && !"0".equals(engineeringAnnounceDetailBean.register_period)){
			register_period = engineeringAnnounceDetailBean.register_period;
			tv_enroll_time.setText(TimeTools.parseTime(engineeringAnnounceDetailBean.register_period, TimeTools.BAR_YMD_HM));

		} else {
			if (!"10".equals(user_level)) {
				tv_enroll_time.setText("");
			}
		}

		//非编辑权限的用户只能查看详情
		if (!"10".equals(user_level)) {
			// Viewers cannot edit: every text field is disabled and unfocusable, and the add-photo
			// button and the bottom save/send bar are removed. setListener has already left the
			// other controls without listeners.
			tv_title.setText("公告详情");
			edit_title.setEnabled(false);
			edit_title.setFocusable(false);
			edit_content.setEnabled(false);
			edit_content.setFocusable(false);
			edit_other_content.setEnabled(false);
			edit_other_content.setFocusable(false);
			edit_registered_capital.setEnabled(false);
			edit_registered_capital.setFocusable(false);
			edit_drawing_deposit.setEnabled(false);
			edit_drawing_deposit.setFocusable(false);
			edit_buy_file.setEnabled(false);
			edit_buy_file.setFocusable(false);
			iv_take_photo.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}
	}

	//弹出时间选择器
	private void showTimePicker(final String type)
	{
		// Clears any earlier pick, so confirming without moving the wheel falls back to the
		// current time.
		selectTime = "";
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		tpv_base.setPickerType(3);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener()
		{
			@Override
			public void getTime(String temptime)
			{
				// Each wheel change is converted with TimeTools.createTime, and the last one wins.
				selectTime = TimeTools.createTime(temptime);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// type here is the parameter, which hides the field of the same name: "1" fills
				// the announcement period, and any other value fills the enrollment period.
				if ("1".equals(type)) {
					if (!TextUtils.isEmpty(selectTime)) {
						announcement_period = selectTime;
						tv_announce_time.setText(TimeTools.parseTime(announcement_period, TimeTools.ZI_YMD_HM));
					} else {
						// With no wheel change, the current time in seconds is formatted by
						// TimeTools.parseTime and turned back with createTime, so it is stored in
						// the same form as a picked time.
						selectTime = TimeTools.createTime(TimeTools.parseTime(System.currentTimeMillis() / 1000 + ""));
						announcement_period = selectTime;
						tv_announce_time.setText(TimeTools.parseTime(announcement_period, TimeTools.ZI_YMD_HM));
					}
				} else {
					if (!TextUtils.isEmpty(selectTime)) {
						register_period = selectTime;
						tv_enroll_time.setText(TimeTools.parseTime(register_period, TimeTools.ZI_YMD_HM));
					} else {
						selectTime = TimeTools.createTime(TimeTools.parseTime(System.currentTimeMillis() / 1000 + ""));
						register_period = selectTime;
						tv_enroll_time.setText(TimeTools.parseTime(register_period, TimeTools.ZI_YMD_HM));
					}
				}
				pw_timepicker.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				pw_timepicker.dismiss();
			}
		});

		// The screen is dimmed to 70% while the popup is shown. The dismiss listener restores full
		// brightness, and it runs for confirm, cancel and outside taps alike.
		Util.setScreenAlpha(NewEngineeringAnnounceActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		// An empty BitmapDrawable background, together with the focusable and outside-touchable
		// settings, lets a tap outside or the back key close the popup.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				Util.setScreenAlpha(NewEngineeringAnnounceActivity.this, 1f);
			}
		});
	}

	/**
	 * 选择图片数据返回
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return is handled, so the intent is read only when the picker reported
		// RESULT_OK.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case PICK_PHOTO:
					// Each returned local path is added with an empty mime id, since it has no
					// server record yet.
					ArrayList<String> mSelectPath = data
							.getStringArrayListExtra("picker_result");
					for (int i = 0; i < mSelectPath.size(); i++)
					{
						addPicToList(mSelectPath.get(i), "");
					}
					break;
			}
		}
	}

	/**
	 * Matches the request code 1 used when onClick starts PhotoPickerActivity.
	 */
	private static final int PICK_PHOTO = 0x01;

	private void addPicToList(final String mime, final String tender_announcement_mime_id)
	{
		photoPaths.add(mime);
		final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		// Provisional tag; the renumbering loop after addView replaces it with the row's real
		// position.
		view.setTag(ll_photo_list.getChildCount() - 1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mime.startsWith("http"))
		{
			Glide.with(context).load(Uri.parse(mime))
					.error(R.drawable.ic_photo_loading).into(iv);
		}
		else
		{
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
		}

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);

			}
		});
		if ("10".equals(user_level)){
			view.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							for (int i = 0; i < photoPaths.size(); i++)
							{
								if (photoPaths.get(i).equals(mime))
								{
									if (mime.contains("http"))
									{
										delete_files.add(tender_announcement_mime_id);
									}
									photoPaths.remove(i);
								}
							}
							// The tag equals the view's current position, because every add and
							// every delete renumbers the rows, so removeViewAt removes this row;
							// the remaining rows are then renumbered.
							int index = (Integer) view.getTag();
							ll_photo_list.removeViewAt(index);
							for (int i = 0; i < ll_photo_list.getChildCount(); i++)
							{
								ll_photo_list.getChildAt(i).setTag(i);
							}

						}
					}, new DialogButtonOnClickListener()
					{

						@Override
						public void onClick(View v)
						{
						}
					});
					return true;
				}
			});
		}
		ll_photo_list.addView(view, params);
		// Tags every child with its index. Adding a third photo, for example, tags the children 0,
		// 1 and 2, and the delete handler uses that tag as its removeViewAt index.
		for (int i = 0; i < ll_photo_list.getChildCount(); i++)
		{
			ll_photo_list.getChildAt(i).setTag(i);
		}
	}

	/**
	 * Adds one attachment row with an icon chosen by mime type and the file name; a tap opens the
	 * URL with a VIEW intent through Util.openSanfangIntent. For level "10", a long press can
	 * delete it the same way as a photo, adding its mime id to delete_files when the URL is
	 * remote.
	 */
	private void addInspectionFujianView(final EngineeringAnnounceDetailBean.MimeBean file)
	{
		fileList.add(file.mime);
		final View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		//文件类型 4=doc 5=pdf 9=xls
		if ("5".equals(file.type))
		{
			iv.setImageResource(R.drawable.history_pdf);
		}
		else if ("4".equals(file.type))
		{
			iv.setImageResource(R.drawable.history_doc);
		}
		else if ("9".equals(file.type))
		{
			iv.setImageResource(R.drawable.history_xls);
		} else {
			iv.setImageResource(R.drawable.history_html);
		}
		tv_name.setText("" + file.name);
		// Added before the rows are tagged; the loop at the end of this method gives it its
		// position tag.
		ll_attachment.addView(view);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(file.mime);
				intent.setData(content_url);
				Util.openSanfangIntent(context, intent);
			}
		});
		if ("10".equals(user_level)){
			view.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							for (int i = 0; i < fileList.size(); i++)
							{
								if (fileList.get(i).equals(file.mime))
								{
									if (file.mime.contains("http"))
									{
										delete_files.add(file.tender_announcement_mime_id);
									}
									fileList.remove(i);
								}
							}
							int index = (Integer) view.getTag();
							ll_attachment.removeViewAt(index);
							for (int i = 0; i < ll_attachment.getChildCount(); i++)
							{
								ll_attachment.getChildAt(i).setTag(i);
							}
						}
					}, new DialogButtonOnClickListener()
					{

						@Override
						public void onClick(View v)
						{
						}
					});
					return true;
				}
			});
		}
		for (int i = 0; i < ll_attachment.getChildCount(); i++)
		{
			ll_attachment.getChildAt(i).setTag(i);
		}
	}

	/**
	 * 刷新流布局
	 *
	 * @param unit_type_id 选中的单位类型id
	 */
	private void update(String unit_type_id)
	{
		// Rebuilds all unit-type chips from scratch. The chip whose id equals unit_type_id is
		// selected and its id stored in need_unit_type; an id not in the list leaves
		// need_unit_type unchanged and no chip selected. Each chip's tag is its list index, which
		// its click handler reads.
		cfl_unit.setHorizontalSpacingNew(10);
		cfl_unit.setVisibility(View.VISIBLE);
		cfl_unit.removeAllViews();
		for (int i = 0; i < getUnitTypes.unitTypes.size(); i++)
		{
			final View view = View.inflate(context, R.layout.item_unit_type, null);
			TextView tv_part = (TextView) view.findViewById(R.id.tv_part);

			tv_part.setText(getUnitTypes.unitTypes.get(i).unit_type_name);
			tv_part.setText(getUnitTypes.unitTypes.get(i).unit_type_name);
			if (unit_type_id.equals(getUnitTypes.unitTypes.get(i).unit_type_id))
			{
				need_unit_type = getUnitTypes.unitTypes.get(i).unit_type_id;
				tv_part.setSelected(true);
			}
			else
			{
				tv_part.setSelected(false);
			}
			tv_part.setTag(i);
			tv_part.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//获取点击view的下标然后执行刷新操作
					int position = (Integer) v.getTag();
					// Tapping the chip that is already selected does nothing; any other chip
					// redraws the whole layout with its id selected. Tapping index 2, for example,
					// calls update with the id of unitTypes.get(2).
					if (!unit_type_id.equals(getUnitTypes.unitTypes.get(position).unit_type_id))
					{
						update(getUnitTypes.unitTypes.get(position).unit_type_id);
					}

				}
			});


			cfl_unit.setHorizontalSpacing(10);
			cfl_unit.setVerticalSpacing(10);

			cfl_unit.addView(view);
		}
		// Child 0 is the placeholder added by setUnitData; INVISIBLE hides it but keeps its space
		// in the flow layout.
		cfl_unit.getChildAt(0).setVisibility(View.INVISIBLE);
	}

}
