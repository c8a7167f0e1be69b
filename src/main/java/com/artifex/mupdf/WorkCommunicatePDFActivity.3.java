package com.artifex.mupdf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.bean.GetMarkModule;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FloatingDraftButton;
import com.mellania.ejianli.view.PdfTuYa;
import com.google.gson.Gson;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_add_note;
	private Context context;
	public ReaderView mDocView;
	private String token;
	private String file_id;
	private String file_type;
	private String module_type;
	private String module_id;
	private TextView mPageNumberView;
	private SeekBar mPageSlider;
	public MuPDFCore core;
	public String path;
	private String mFileName;//文件名称
	private GetExtraTask.Task.Mark taskMark;
	private RelativeLayout rl_content, rl_all;
	private String pdf_name;
	private boolean from_measure;
	private boolean assign_guajie;

	private LinearLayout ll_left_mupdf_title;
	private String project_name, local_user_id;
	private boolean is_only_look;
	private String code_name;
	private String from_activity;
	private FloatingDraftButton fab_menu;
	private FloatingActionButton fab_menu_biaozhu, fab_menu_shebei,
			fab_menu_qianming, fab_menu_paint, fab_menu_photo;
	private boolean isTouchable;
	private String url_path;
	private TextView tv_title, tv_guajie;
	private String out_path;
	public RelativeLayout rl_sign;
	private PdfTuYa tyv_pdf;
	private Bundle InstanceState;
	private DeleteQianMingReceiver deleteQianMingReceiver;
	private LinearLayout ll_title_mupdf_title, ll_modle;
	private HorizontalScrollView hsv_modle;
	private List<GetMarkModule.Module> modules;
	private List<GetMarks.Mark> marks;
	private float sclaeX;
	private float sclaeY;
	private float pdfwidth;
	private float pdfheight;

	private PdfLoadFinishReceiver pdfLoadFinishReceiver;

	private void regestReceiver() {
		pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
		registerReceiver(pdfLoadFinishReceiver, intentFilter);

		deleteQianMingReceiver=new DeleteQianMingReceiver();
		IntentFilter deleteintentFilter=new IntentFilter();
		deleteintentFilter.addAction(UtilVar.ACTION_PDF_DELETE_SIGN);
		registerReceiver(deleteQianMingReceiver,deleteintentFilter);
	}

	private void bindListeners() {
		tv_add_note.setOnClickListener(this);
		ll_left_mupdf_title.setOnClickListener(this);
		mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

				// The page is switched only when the drag ends. While dragging, only the page
				// label changes.
				mDocView.setDisplayedViewIndex((seekBar.getProgress()));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				updatePageNumView(progress);
			}
		});


		fab_menu.setOnClickListener(this);
		fab_menu_paint.setOnClickListener(this);
		fab_menu_biaozhu.setOnClickListener(this);
		fab_menu_qianming.setOnClickListener(this);
		fab_menu_photo.setOnClickListener(this);
		fab_menu_shebei.setOnClickListener(this);
		tv_guajie.setOnClickListener(this);
	}



	private void bindViews() {

		new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT).addRule(
				RelativeLayout.BELOW, R.id.ll_title_mupdf_title);

		ll_left_mupdf_title = (LinearLayout) findViewById(R.id.ll_left_mupdf_title);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		fab_menu = (FloatingDraftButton) findViewById(R.id.fab_menu);

		tv_add_note = (TextView) findViewById(R.id.tv_add_note);


		fab_menu_qianming = (FloatingActionButton) findViewById(R.id.fab_menu_1);// 签名
		fab_menu_biaozhu = (FloatingActionButton) findViewById(R.id.fab_menu_2);// 标注
		fab_menu_paint = (FloatingActionButton) findViewById(R.id.fab_menu_3);// 画图
		fab_menu_photo = (FloatingActionButton) findViewById(R.id.fab_menu_4);// 拍照
		fab_menu_shebei = (FloatingActionButton) findViewById(R.id.fab_menu_5);//设备数据
		// The same buttons are registered with fab_menu so that it can show and hide them as a
		// group.
		fab_menu.registerButton(fab_menu_shebei);
		fab_menu.registerButton(fab_menu_qianming);
		fab_menu.registerButton(fab_menu_paint);
		fab_menu.registerButton(fab_menu_photo);
		fab_menu.registerButton(fab_menu_biaozhu);


		tyv_pdf = (PdfTuYa) findViewById(R.id.tyv_pdf);


		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);

		ll_title_mupdf_title= (LinearLayout) findViewById(R.id.ll_title_mupdf_title);
		hsv_modle= (HorizontalScrollView) findViewById(R.id.hsv_modle);
		ll_modle= (LinearLayout) findViewById(R.id.ll_modle);

		// The view is inflated without a parent, so its layout rules come from rl_params when it
		// is added.
		View mButtonsView = getLayoutInflater().inflate(R.layout.pdf_seekbar,
				null);

		mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
		mPageNumberView = (TextView) mButtonsView
				.findViewById(R.id.pageNumber);

		mPageNumberView.setVisibility(View.VISIBLE);
		mPageSlider.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_content.addView(mButtonsView, rl_params);
		tv_title = (TextView) findViewById(R.id.tv_title_mupdf_title);
		tv_guajie = (TextView) findViewById(R.id.tv_guajie);

		// mDocView must be created before this call. It is added after the slider, so it is drawn
		// above the slider.
		rl_content.addView(mDocView);
		fab_menu.setVisibility(View.GONE);

	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);// token
		Intent intent = getIntent();
		project_name = intent.getStringExtra("project_name");
		from_activity = intent.getStringExtra("from_activity");
		code_name = intent.getStringExtra("code_name");
		is_only_look = intent.getBooleanExtra("is_only_look", false); // true为只读状态；false为读写状态

		file_type = intent.getStringExtra("file_type");
		file_id = intent.getStringExtra("file_id");
		module_type = intent.getStringExtra("module_type");
		module_id = intent.getStringExtra("module_id");
		url_path = intent.getStringExtra("url_path");
		pdf_name = intent.getStringExtra("pdf_name");

		context = this;
		local_user_id = SpUtils.getInstance(context).get("user_id", null); // 用户的id
		// The fallback is the field's current value, which is false on a first launch.
		assign_guajie= intent.getBooleanExtra("assign_guajie",assign_guajie);
		from_measure=intent.getBooleanExtra("from_measure",from_measure);
		taskMark= (GetExtraTask.Task.Mark) intent.getSerializableExtra("task_mark");

		// When the caller passes no file type, "1" is used.
		if (file_type == null) {
			file_type = "1";
		}
	}

	/**
	 * 初始化PDF,如果PDF需要密码则直接返回,否则创建界面并初始化数据
	 */
	private void initPDF() {
		// A core kept across a configuration change is reused, so the document is not reopened on
		// rotation.
		if (core == null) {
			core = (MuPDFCore) getLastNonConfigurationInstance();

			if (InstanceState != null && InstanceState.containsKey("FileName")) {
				mFileName = InstanceState.getString("FileName");
			}
		}
		if (core == null) {

			core = openFile(path);

			// For a password-protected file neither createUI nor initDatas runs, so the page UI
			// stays unbuilt.
			if (core != null && core.needsPassword()) {

				return;
			}
		}

		createUI();

		initDatas();

	}

	/**
	 * 图纸挂接
	 */
	private void guajieDrawFile(String project_task_id,String file_type,String mime_id ) {
		// The token is read again here rather than taken from the field.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_task_id", project_task_id);
		hasMap.put("file_type", file_type);
		hasMap.put("mime_id", mime_id);

		Gson gson = new Gson();
		StringEntity entity;
		try {
			// The body is the three fields as a JSON object. If the encoding fails, the POST is
			// sent without a body.
			entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(entity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.engineerAddmime, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The progress dialog is dismissed on failure as well as on success, so it
						// never stays on screen.
						dialog.dismiss();
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							// The drawing counts as added only when errcode is 200. The screen
							// then closes and reports RESULT_OK to the caller.
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "添加图纸成功");
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initDatas() {
		if ("3".equals(module_type)) {
			if (is_only_look) {
				tv_add_note.setVisibility(View.GONE);
			} else {
				tv_add_note.setVisibility(View.VISIBLE);
			}
			tv_guajie.setVisibility(View.GONE);
		} else {
			tv_add_note.setVisibility(View.GONE);

		}
		File file = new File(path);
		if (!StringUtil.isNullOrEmpty(pdf_name)) {
			tv_title.setText(pdf_name);
		} else {
			tv_title.setText("" + file.getName());
		}
		// Drops the last four characters, assumed to be a ".pdf" extension, and appends
		// "temp.pdf", so "/sdcard/a.pdf" becomes "/sdcard/atemp.pdf". A path shorter than four
		// characters throws here.
		out_path = path.substring(0, path.length() - 4) + "temp.pdf";

	}

	private void initfabView() {
		isTouchable = false;
		// This returns the screen to plain viewing. Touch input is turned off, the drawing layer
		// and sign layer are hidden, and any paint on the current page is removed. The displayed
		// page must be a WorkImagePagerView.
		if (tyv_pdf.getVisibility() == View.VISIBLE) {
			tyv_pdf.setVisibility(View.INVISIBLE);
		}
		rl_sign.setVisibility(View.INVISIBLE);
		((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();
	}

	/**
	 * 删除签名接收者
	 */
	public class DeleteQianMingReceiver extends  BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			UtilLog.e("tag","删除签名");
			// A missing extra yields -1, and any negative id is ignored.
			int id=intent.getIntExtra("qianmingid",-1);
			if (id>=0)
			{
				removeQianMing(id);
			}
		}
	}

	/**
	 * 读取PDF第一页尺寸,计算与当前显示页面的缩放比例
	 */
	public void getScale() {
		try {
			// The reader is opened with the bytes of "PDF" as its password argument.
			PdfReader pdfReader = new PdfReader(path, new String("PDF")
					.getBytes());
			Rectangle rectangle = pdfReader.getPageSize(1);
			// The ratio runs from PDF points to view pixels, and only page 1 is measured. For
			// example, a 595-point-wide page shown in a 1190-pixel view gives 0.5. The displayed
			// view must already be laid out, because a width of 0 makes the float ratio Infinity.
			sclaeX = rectangle.getWidth() / mDocView.getDisplayedView().getWidth();
			sclaeY = rectangle.getHeight()
					/ mDocView.getDisplayedView().getHeight();
			pdfwidth = rectangle.getWidth();
			pdfheight = rectangle.getHeight();

			UtilLog.e("tag", sclaeX + "--" + sclaeY + "--pdfwidth:" + pdfwidth+"--pdfheight:"+pdfheight);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void getMarkModule()
	{
		String url= ConstantUtils.getMarkModule;
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization",token);

		final Dialog dialog=Util.createProgressDialog(context,"正在请求...");
		dialog.show();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dialog.dismiss();
				UtilLog.e("tag", responseInfo.result);

				try {
					JSONObject json=new JSONObject(responseInfo.result);
					String str= json.getString("errcode");
					String msg=json.getString("msg");
					if (str.equals("200"))
					{
						 // On success, "msg" carries the module list as JSON rather than a text
						 // message.
						 GetMarkModule getMarkModule=JsonUtils.ToGson(msg,GetMarkModule.class);
						if (getMarkModule.modules!=null&&getMarkModule.modules.size()>0)
						{

							// Old tabs are removed first so that a repeated response does not add
							// the tabs twice.
							ll_modle.removeAllViews();
							modules=getMarkModule.modules;

							for (int i = 0; i < modules.size(); i++) {

								View view = View.inflate(context,
										R.layout.item_modle, null);
								final TextView tv_modle_name=(TextView) view.findViewById(R.id.tv_modle_name);
								tv_modle_name.setText(modules.get(i).name);

								final int finalI = i;
								tv_modle_name.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Child index j lines up with the modules index because
										// tabs are added in the same order. Each item_modle root
										// is cast to LinearLayout, with its TextView as the first
										// child.
										for(int j=0;j<modules.size();j++)
										{
											if (finalI==j)
											{
												((LinearLayout)ll_modle.getChildAt(j)).getChildAt(0).setSelected(true);
												tv_modle_name.setTextColor(getResources().getColor(R.color.white));
											}
											else
											{
												((LinearLayout)ll_modle.getChildAt(j)).getChildAt(0).setSelected(false);
												((TextView)((LinearLayout)ll_modle.getChildAt(j)).getChildAt(0)).setTextColor(getResources().getColor(R.color.font_black));

											}
										}
										// Module "0" clears every mark and hides the sign layer
										// and the menu. Any other module replaces module_type,
										// which later requests use, and then fetches that module's
										// marks.
										if ("0".equals(modules.get(finalI).module))
										{

											marks.clear();
											((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
											rl_sign.setVisibility(View.GONE);
											fab_menu.setVisibility(View.GONE);
										}
										else
										{
											UtilLog.e("tag","modlename"+modules.get(finalI).name);
											module_type=modules.get(finalI).module;
											getMarks();
											rl_sign.setVisibility(View.GONE);
											fab_menu.setVisibility(View.VISIBLE);
										}
									}
								});
								ll_modle.addView(view);
								// Only the first tab starts out selected, matching the initial
								// state chosen below.
								if (i==0)
								{
									tv_modle_name.setSelected(true);
									tv_modle_name.setTextColor(getResources().getColor(R.color.white));

									fab_menu.setVisibility(View.GONE);
								}
								else
								{
									tv_modle_name.setSelected(false);
									tv_modle_name.setTextColor(getResources().getColor(R.color.font_black));

								}
							}
							// The first module decides what is shown at start. In the hanging mode
							// the marks are loaded but the tab bar and the sign layer stay hidden.
							// A call from the measure screen also hides both.
							if (!assign_guajie)
							{
								if (!"0".equals(modules.get(0).module))
								{
									getMarks();
									rl_sign.setVisibility(View.VISIBLE);
								}
								else
								{
									rl_sign.setVisibility(View.GONE);
								}
								if (from_measure)
								{
									hsv_modle.setVisibility(View.GONE);
									rl_sign.setVisibility(View.GONE);
								}
							}
							else
							{

								getMarks();
								hsv_modle.setVisibility(View.GONE);
								rl_sign.setVisibility(View.GONE);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				UtilLog.e("tag", "--" + e.toString() + "--" + s);
				// Without the module list the screen cannot work, so a failed request closes it.
				finish();
			}
		});
	}

}
