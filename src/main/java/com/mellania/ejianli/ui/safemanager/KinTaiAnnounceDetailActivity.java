/*
 * Shows the detail of one announcement. The id comes from the launching intent and the token from
 * stored preferences, and the announcement is fetched by GET with the token as the Authorization
 * header. The reply is parsed and the views are filled with the title, content, photo thumbnails,
 * attachment rows, a numbered list of companies and projects, the publisher, the publish time and
 * the validity period with an out-of-date marker. onCreate's order matters: the layout and views
 * must exist and the intent fields must be read before the request starts.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.AnnouncementBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 公告详情页面
 *
 */
public class KinTaiAnnounceDetailActivity extends BaseActivity {
	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_photo;
	private LinearLayout ll_photo;
	private LinearLayout ll_photo_list;
	private LinearLayout ll_unit;
	private TextView tv_push_company;
	private TextView tv_push_time;
	private TextView tv_term_time;
	private ImageView iv_out_of_date;
	private TextView tv_attachment;
	private LinearLayout ll_attachment;


	/**
	 * Appended as the last path segment of the announcement URL in getData; it is read once from
	 * the intent extra.
	 */
	private String jt_announcement_id;
	/**
	 * Sent as the Authorization header value; it is an empty string when no token is stored.
	 */
	private String token;

	/**
	 * Assigned only when the reply has errcode "200". setData reads it without a null check, so
	 * setData must run only after that assignment.
	 */
	private AnnouncementBean.AnnounceBean announceBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_kin_tai_announce_detail, R.id.rl_top,
				R.id.scroll_view);
		// fetchIntent must come before getData, because the URL and header use its fields.
		// bindView must come before it too, so the async callback finds the views.
		fetchIntent();
		bindView();
		setListener();
		getData();

	}

	private void fetchIntent() {
		jt_announcement_id = getIntent().getStringExtra("jt_announcement_id");
		token = SpUtils.getInstance(this).getString("token", "");
	}

	private void bindView() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		tv_push_company = (TextView) findViewById(R.id.tv_push_company);
		tv_push_time = (TextView) findViewById(R.id.tv_push_time);
		tv_term_time = (TextView) findViewById(R.id.tv_term_time);
		iv_out_of_date = (ImageView) findViewById(R.id.iv_out_of_date);
		tv_attachment = (TextView) findViewById(R.id.tv_attachment);
		ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);

	}

	private void setListener() {
		iv_back.setOnClickListener(this);

	}

	/**
	 * super.onClick runs first so the base activity can handle its own views. Here only the back
	 * icon, which closes the page.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	/**
	 * loadStart shows the loading state. A transport failure shows a toast and the no-network
	 * state. A reply switches to the loaded state before parsing. If errcode or msg is missing,
	 * getString throws JSONException, which is only printed, so the page stays loaded but empty.
	 */
	private void getData() {
		loadStart();
		String url = ConstantUtils.getAnnouncement + "/" + jt_announcement_id;
		final HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(KinTaiAnnounceDetailActivity.this.context, "请检查网络连接是否异常");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								// msg is itself a JSON string, which is parsed a second time into
								// the bean.
								AnnouncementBean announcementBean = JsonUtils.ToGson(msg, AnnouncementBean.class);
								announceBean = announcementBean.announcement;
								setData();
							} else {
								// A non-200 errcode shows the same no-network state as a transport
								// failure.
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private void setData() {
		tv_title.setText(announceBean.title);
		tv_content.setText(announceBean.content);
		// Items with type "1" become image thumbnails, and every other type becomes an attachment
		// row. Each section is made visible only when an item of its kind arrives, so an empty or
		// null list leaves both hidden.
		if (announceBean.mimes != null && announceBean.mimes.size() > 0) {
			for (int i = 0; i < announceBean.mimes.size(); i++) {
				if ("1".equals(announceBean.mimes.get(i).type)) {
					tv_photo.setVisibility(View.VISIBLE);
					ll_photo.setVisibility(View.VISIBLE);
					addPicToList(announceBean.mimes.get(i).mime,"1");
				} else {
					tv_attachment.setVisibility(View.VISIBLE);
					ll_attachment.setVisibility(View.VISIBLE);
					addInspectionFujianView(announceBean.mimes.get(i));
				}
			}
		}


		if (announceBean.units != null && announceBean.units.size() > 0) {
			for (int i = 0; i < announceBean.units.size(); i++) {
				// Units with empty names are skipped, but numbering still uses the list index. For
				// example, units [A, "", C] produce "1.A" and "3.C".
				if (!TextUtils.isEmpty(announceBean.units.get(i).name)) {
					View view = View.inflate(context, R.layout.item_new_unit, null);
					TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
					tv_unit_name.setText("[公司]" + (i + 1) + "." + announceBean.units.get(i).name);
					ll_unit.addView(view);
				}
			}
		}

		// Set to "1" when at least one company row was added. Projects then continue numbering
		// after units.size(), the full list size including skipped names. With two units, the
		// first project reads "[项目]3.". If every unit name is empty, projects start at 1.
		String unit = "0";
		if(ll_unit.getChildCount()>0){
			unit = "1";
		}
		if (announceBean.pgs != null && announceBean.pgs.size() > 0) {
			for (int i = 0; i < announceBean.pgs.size(); i++) {
				View view = View.inflate(context, R.layout.item_new_unit, null);
				TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
				// The project label prefers unit_name and falls back to pg_name. A project with
				// both empty gets no row, although its index still counts toward numbering.
				if (!TextUtils.isEmpty(announceBean.pgs.get(i).unit_name)) {
					if("1".equals(unit)){
						tv_unit_name.setText("[项目]" + (announceBean.units.size() + i + 1) + "." + announceBean.pgs.get(i).unit_name);
					}else{
						tv_unit_name.setText("[项目]" + (i + 1) + "." + announceBean.pgs.get(i).unit_name);
					}

					ll_unit.addView(view);
				} else if (!TextUtils.isEmpty(announceBean.pgs.get(i).pg_name)) {
					if("1".equals(unit)){
						tv_unit_name.setText("[项目]" + (announceBean.units.size() + i + 1) + "." + announceBean.pgs.get(i).pg_name);
					}else{
						tv_unit_name.setText("[项目]" + (i + 1) + "." + announceBean.pgs.get(i).pg_name);
					}
					ll_unit.addView(view);
				}
			}
		}


		tv_push_company.setText("发布公司：" + announceBean.unit_name);
		// insert_time is formatted via TimeTools.parseTime with ZI_YMD. An empty value leaves just
		// the label.
		if (!TextUtils.isEmpty(announceBean.insert_time)) {
			tv_push_time.setText("发布时间：" + TimeTools.parseTime(announceBean.insert_time,TimeTools.ZI_YMD));
		} else {
			tv_push_time.setText("发布时间：");
		}
		// Type "1" means long-term, so the period shows as "长期" and the expired marker is hidden
		// whatever the dates are.
		if ("1".equals(announceBean.valid_period_type)) {    //长期有效
			tv_term_time.setVisibility(View.VISIBLE);
			tv_term_time.setText("有效期：长期");
			iv_out_of_date.setVisibility(View.GONE);
		} else {            //不是长期有效
			// Both ends must be present to show a period. Otherwise the period line and the marker
			// are both hidden.
			if (!TextUtils.isEmpty(announceBean.valid_period_start)
					&& !TextUtils.isEmpty(announceBean.valid_period_end)) {
				tv_term_time.setVisibility(View.VISIBLE);
				tv_term_time.setText("有效期：" + TimeTools.parseTime(announceBean.valid_period_start,TimeTools.ZI_YMD) + "  至  " + TimeTools.parseTime(announceBean.valid_period_end,TimeTools.ZI_YMD));
				if (!TextUtils.isEmpty(announceBean.valid_period_end)) {

					// The first ten digits of the current epoch milliseconds give whole seconds,
					// since that value has 13 digits. For example, 1700000000123 becomes
					// "1700000000". That figure is compared with valid_period_end, so the end is
					// expected in epoch seconds. The marker appears once now is strictly past the
					// end.
					String time = ("" + System.currentTimeMillis()).substring(0, 10);
					if (Long.parseLong(time) > Long.parseLong(announceBean.valid_period_end)) {
						iv_out_of_date.setVisibility(View.VISIBLE);
					} else {
						iv_out_of_date.setVisibility(View.GONE);
					}
				}
			} else {
				tv_term_time.setVisibility(View.GONE);
				iv_out_of_date.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Adds one 50dp square thumbnail with a 10dp right margin. Glide loads the URI and falls back
	 * to ic_photo_loading on error. Tapping it opens ShowBigImage with the address in the "url"
	 * extra.
	 */
	private void addPicToList(final String mime, String type) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

		LinearLayout.LayoutParams params = new
				LinearLayout.LayoutParams(Util.dip2px(context, 50),
				Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		view.setTag(ll_photo_list.getChildCount() - 1);

		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(context).load(Uri.parse(mime))
				.error(R.drawable.ic_photo_loading).into(iv);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KinTaiAnnounceDetailActivity.this.context,
						ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});

		ll_photo_list.addView(view, params);

		// The tag set before adding is overwritten here. Every child is renumbered so its tag
		// equals its position in the row.
		for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
			ll_photo_list.getChildAt(i).setTag(i);
		}
	}

	/**
	 * 用于添加巡检附件View
	 * @param file
	 */
	private void addInspectionFujianView(final AnnouncementBean.AnnounceBean.MimeBean file) {
		/**
		 * 获取base_item_file.xml 的视图
		 */
		View view = LayoutInflater.from(this)
				.inflate(R.layout.base_item_file, null);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		// The icon is chosen by type: "5" gives the pdf icon, "4" doc and "9" xls. Any other
		// non-image type, or a null type, gets the html icon.
		if ("5".equals(file.type)) {
			iv.setImageResource(R.drawable.history_pdf);
		} else if ("4".equals(file.type)) {
			iv.setImageResource(R.drawable.history_doc);
		} else if ("9".equals(file.type)) {
			iv.setImageResource(R.drawable.history_xls);
		} else {
			iv.setImageResource(R.drawable.history_html);
		}

		// String concatenation turns a null name into the text "null" instead of throwing.
		tv_name.setText(file.name + "");

		/** 把设置好内容的视图 添加到容器里面 */
		ll_attachment.addView(view);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 跳转到第三方应用打开程序 */
				Intent intent = new Intent();
				// Tapping builds an ACTION_VIEW intent for the file's address and passes it to
				// Util.openSanfangIntent, which launches it in another app.
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(file.mime);
				intent.setData(content_url);
				Util.openSanfangIntent(KinTaiAnnounceDetailActivity.this.context, intent);

			}
		});
	}
}
