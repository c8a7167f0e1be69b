/*
 * Loads one competitive-bidding project from the server and fills this detail screen with it.
 * onCreate binds the views, shows a progress dialog and sends one GET request with the saved
 * token. The success callback parses the JSON with Gson into infos, keeps the raw text in
 * result_string, and fills the text fields, the image pager and the units list. The unit rows and
 * the attachment row read that shared state later when clicked. Before a successful load, infos is
 * null and the unit rows do nothing, while the attachment row passes a null result.
 */
package com.mellania.ejianli.base.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BidDetailsAdapter;
import com.mellania.ejianli.adapter.TrainActivityViewPageAdapter;
import com.mellania.ejianli.bean.BidDetailsInfo;
import com.mellania.ejianli.bean.BidUnits;
import com.mellania.ejianli.enclosure.EnclosureActivity;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener only for the attachment row, wired in initClick; the
 * other rows use anonymous listeners.
 */
public class BiddingDetails_select extends Activity implements
		View.OnClickListener {

	private Context context = null;
	private BitmapUtils bitmapUtils;
	private ViewPager Top_viewPager;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;
	private TextView text7;
	private TextView text8;
	private TextView text9;
	private TextView text10;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView7;
	private TextView textView8;
	private TextView end_time;
	private TextView pro_select_sup_quotation;
	private TextView pro_select_sup_quotation_price;
	private BidDetailsAdapter badapter;
	/**
	 * Set only when the response's errcode is "200"; stays null after a failure, so the three
	 * unit-row listeners check it before reading any ids.
	 */
	private BidDetailsInfo infos;
	private List<BidUnits> data;
	private TextView tv_guanxi;
	private ImageView Top_image;
	private Button btn1;
	 private RelativeLayout enclosure_layout;//附件布局
	 /**
	  * Copied from the same response as infos and handed on unchanged as the "result" extra, so
	  * EnclosureActivity reparses the full JSON itself.
	  */
	 private String result_string;//接口返回的json数据
	
	private ProgressDialog progressDialog;	
	
	private RelativeLayout layout;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout lay1;
	private RelativeLayout lay2;
	private RelativeLayout lay3;
	private ListView listView1;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView pro_his_img5;
	private ImageView pro_his_img7;
	private List<String> list = new ArrayList<String>();
	private ImageView imageView1;
	private ImageView project_image;
	private ImageView project_image1;
	private ImageView project_image2;
	/**
	 * Starts empty; the three code-built image views are added only on success, and only then does
	 * the pager get an adapter.
	 */
	private List<ImageView> views;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_select_bidding_details);
		context = this;
		// Shown before the request starts; both onFailure and onSuccess dismiss it first, so it
		// never stays up after a reply.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据...");
		progressDialog.show();
		end_time=(TextView) findViewById(R.id.pro_his_text8);
		views=new ArrayList<ImageView>();
		// These image views are created in code rather than found in the layout, because they
		// become the pages of the top ViewPager.
		project_image= new ImageView(this);
		project_image1= new ImageView(this);
		project_image2= new ImageView(this);
		Top_viewPager = (ViewPager) findViewById(R.id.project_select_viewPager1);
		text1 = (TextView) findViewById(R.id.pro_his_text10);
		text2 = (TextView) findViewById(R.id.pro_his_text7);
		text3 = (TextView) findViewById(R.id.pro_his_text2);
		text4 = (TextView) findViewById(R.id.pro_his_text4);
		text5 = (TextView) findViewById(R.id.pro_his_text6);
		text6 = (TextView) findViewById(R.id.pro_his_text12);
		text7 = (TextView) findViewById(R.id.pro_his_text14);
		text8 = (TextView) findViewById(R.id.pro_his_text16);
		text10 = (TextView) findViewById(R.id.pro_his_text19);
		textView1 = (TextView) findViewById(R.id.project_select_details_textView1);
		textView2 = (TextView) findViewById(R.id.project_select_details_textView2);
		textView3 = (TextView) findViewById(R.id.project_select_details_textView3);
		textView4 = (TextView) findViewById(R.id.project_select_details_textView4);
		textView5 = (TextView) findViewById(R.id.project_select_details_textView5);
		textView6 = (TextView) findViewById(R.id.project_select_details_textView6);
		textView7 = (TextView) findViewById(R.id.project_select_details_textView7);
		textView8 = (TextView) findViewById(R.id.project_select_details_textView8);
		layout = (RelativeLayout) findViewById(R.id.pro_his_layout_his);
		layout1 = (RelativeLayout) findViewById(R.id.pro_his_layout_this1);
		layout2 = (RelativeLayout) findViewById(R.id.pro_his_lay3);
		image1 = (ImageView) findViewById(R.id.pro_his_img1);
		image2 = (ImageView) findViewById(R.id.pro_his_img2);
		image3 = (ImageView) findViewById(R.id.pro_his_img3);
		pro_his_img5 = (ImageView) findViewById(R.id.pro_his_img5);
		pro_his_img7 = (ImageView) findViewById(R.id.pro_his_img7);
		lay1 = (RelativeLayout) findViewById(R.id.project_select_lay1);
		lay2 = (RelativeLayout) findViewById(R.id.project_select_lay2);
		lay3 = (RelativeLayout) findViewById(R.id.project_select_lay3);

		tv_guanxi = (TextView) findViewById(R.id.tv_guanxi);
		listView1 = (ListView) findViewById(R.id.pro_select_details_listView);
		btn1 = (Button) findViewById(R.id.pro_his_buttn1);
		// The outer history layout and one arrow image start hidden, and nothing in this activity
		// shows them again.
		layout.setVisibility(View.GONE);
		pro_his_img5.setVisibility(View.GONE);
		enclosure_layout = (RelativeLayout) findViewById(R.id.pro_select_details_layout);
		pro_select_sup_quotation_price = (TextView) findViewById(R.id.pro_select_sup_quotation_price);

		// 奇数次点击展开，偶数次点击收起
		layout1.setOnClickListener(new View.OnClickListener() {
			// Starts at 1, so clicks go 1 expand, 2 collapse, 3 expand; it only grows and is never
			// reset.
			int count = 1;

			public void onClick(View v) {
				if (count % 2 != 0) {
					layout2.setVisibility(View.VISIBLE);
					pro_his_img7.setBackgroundResource(R.drawable.down);

					count++;
				} else {
					layout2.setVisibility(View.GONE);
					pro_his_img7.setBackgroundResource(R.drawable.tech_process_arow);
					
					count++;
				}
			}
		});
		imageView1 = (ImageView) findViewById(R.id.bidding_itemimg1);

		// 获取token
		final String token = SpUtils.getInstance(context).get("token", null);
		// With no extra, the id defaults to 1 and that project is requested.
		int a = getIntent().getIntExtra("Pro_invation_id", 1);
		String project_invitation_id = a + "";
		Log.i("TR", a + "");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_invitation_id",
				project_invitation_id);
		// The id travels twice, appended to the base URL and as a query parameter.
		String url = ConstantUtils.getCompetitiveById +project_invitation_id; 

		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progressDialog.dismiss();
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					// getString also accepts a numeric errcode, so 200 becomes "200"; a missing
					// errcode or msg key throws JSONException and ends in the failure toast below.
					String errcode = json.getString("errcode");
					json.getString("msg");
					if (errcode.equals("200")) {
						String result = arg0.result;
						
						result_string=arg0.result;
						Log.i("Details", result + "");

						Gson gson = new Gson();
						// The raw text is parsed a second time, now into the typed bean that every
						// field below reads.
						infos = gson.fromJson(result, BidDetailsInfo.class);
						// is_open 0 picks the outward label; any other value picks the inward one.
						if(infos.getMsg().getCompetitive().getIs_open()==0){
							tv_guanxi.setText("对外对接:");
						}else{
							tv_guanxi.setText("对内对接:");
						}

						// Budget is shown in units of ten thousand, so a budget of 50 reads "50万".
						text1.setText(infos.getMsg().getCompetitive().getBudget() + "万");
						
						text2.setText(	infos.getMsg().getCompetitive().getProject_name());

						text3.setText(infos.getMsg().getCompetitive().getGroupUnitName());
						text4.setText(infos.getMsg().getCompetitive().getCityUnitName());
						text5.setText(infos.getMsg().getCompetitive().getProjectUnitName());
					
						int d = infos.getMsg().getCompetitive().getProject_start_dt();
						int e = infos.getMsg().getCompetitive().getProject_end_dt();
						SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
						SimpleDateFormat forma= new SimpleDateFormat("yyyy年MM月dd日");
						// Server dates are seconds since the epoch; Long.valueOf widens the int
						// first, so the *1000 is done in long and cannot overflow. Example: 86400
						// becomes 86400000 ms, one day after the epoch, formatted in the device
						// time zone.
						long Start_time = Long.valueOf(d);
						
						String Start_time1 = format.format(new Date(Start_time *1000));
					
						long Start_time21 = Long.valueOf(e);
						
						String date1 =format.format(new Date(Start_time21 *1000));
					text6.setText(Start_time1 +"至"+ date1);
					
					
					text7.setText(infos.getMsg().getCompetitive().getArea()
							+ "m²");

					text8.setText(infos.getMsg().getCompetitive().getStreet());
					
					
					// Level is compared as text; 1, 2 and 3 map to the three director grades, and
					// any other value leaves textView1 with its layout text.
					if (Integer.toString(infos.getMsg().getCompetitive()
							.getDemand().getLevel()).equals("1")) {
						textView1.setText("资深总监,");

					} else if (Integer.toString(infos.getMsg().getCompetitive()
							.getDemand().getLevel()).equals("2")) {
						textView1.setText("高级总监,");

					} else if (Integer.toString(infos.getMsg().getCompetitive()
							.getDemand().getLevel()).equals("3")) {
						textView1.setText("普通总监,");

					}

					// Each headcount gets a label and a trailing comma except the last, so the row
					// of text views reads as one sentence.
					textView2.setText("安全人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getAq_num()) + " 人,");
					textView3.setText("土建人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getTj_num()) + " 人,");
					textView4.setText("水暖人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getSn_num()) + " 人,");
					textView5.setText("机电人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getJd_num()) + " 人,");
					textView6.setText("计量人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getJl_num()) + " 人,");
					textView7.setText("资料员人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getZly_num()) + " 人,");
					textView8.setText("其他人数 "
							+ Integer.toString(infos.getMsg().getCompetitive()
									.getDemand().getOther_num()) + " 人");
					// "Not set" appears only when both prices are exactly 0.0. If just one is
					// zero, both are still shown; total 0.0 with unit 50.0 reads "0.0万元&50.0元/m²".
					if(infos.getMsg().getCompetitive().getTotal_price()==0.0 &&infos.getMsg().getCompetitive().getUnit_price()==0.0){
						pro_select_sup_quotation_price.setText("暂未设定");
					}else{
					pro_select_sup_quotation_price.setText(infos.getMsg().getCompetitive().getTotal_price()+"万元&"+infos.getMsg().getCompetitive().getUnit_price()+"元/m²");
					}
					
					
					// The bid deadline uses the same seconds-to-milliseconds conversion as the
					// project dates.
					int  jk =infos.getMsg().getCompetitive().getEnd_time();
					SimpleDateFormat k = new SimpleDateFormat("yyyy年MM月dd日");
					long  h =Long.valueOf(jk);
					
					String en=k.format(new Date(h*1000));
					
					
					end_time.setText("招标截止日期:"+en);
					
					String  Url =infos.getMsg().getCompetitive().getProject_image();
					String  Url1 =infos.getMsg().getCompetitive().getProject_image1();
					String  Url2 =infos.getMsg().getCompetitive().getProject_image2();
					
					// The same drawable stands in while each image loads and when it fails;
					// RGB_565 uses less memory per pixel than ARGB_8888.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.project_details_top)
	                .showImageOnFail(R.drawable.project_details_top)//加载失败时显示的图片
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .build();
					
					// displayImage loads in the background, so the views go into the pager right
					// away and receive their bitmaps later.
					ImageLoader.getInstance().displayImage(Url, project_image, options);		
					ImageLoader.getInstance().displayImage(Url1, project_image1, options);		
					ImageLoader.getInstance().displayImage(Url2, project_image2, options);		
					views.add(project_image);
					views.add(project_image1);
					views.add(project_image2);
					Top_viewPager.setAdapter(new TrainActivityViewPageAdapter(views));
	
					text10.setText(infos.getMsg().getCompetitive().getProject_plan());
					
					//详情列表
					data = infos.getMsg().getUnits();

					Log.i("List",data+ "");
					BidDetailsAdapter adapter = new BidDetailsAdapter(BiddingDetails_select.this.context,data);
					listView1.setAdapter(adapter);
					} else {
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
				
				// Opens the group unit's detail page; the id is sent as a string extra, and clicks
				// before a successful load are ignored.
				lay1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(BiddingDetails_select.this,
								UnitDetailActivity.class);
						if (infos == null) return;
						intent.putExtra("unit_id", infos.getMsg().getCompetitive()
								.getGroupUnitId()+"");
						startActivity(intent);
					}
				});
				// Same as lay1, but passes the city unit's id.
				lay2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(BiddingDetails_select.this,
								UnitDetailActivity.class);
						if (infos == null) return;
						intent.putExtra("unit_id", infos.getMsg().getCompetitive()
								.getCityUnitId()+"");
						startActivity(intent);
					}
				});
				// Same as lay1, but passes the project unit's id.
				lay3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(BiddingDetails_select.this,
								UnitDetailActivity.class);
						if (infos == null) return;
						intent.putExtra("unit_id", infos.getMsg().getCompetitive()
								.getProjectUnitId()+"");
						startActivity(intent);
					}
				});
				// Registers the attachment row after all other listeners, so it can be clicked
				// while the request is still running.
				initClick();
		}
	/* 初始化点击事件 */
	private void initClick() {
		
		enclosure_layout.setOnClickListener(this);//附件布局

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts EnclosureActivity with the raw response text; if no successful reply has arrived
		// yet, the extra is null.
		case R.id.pro_select_details_layout:
			Intent intent = new Intent(this, EnclosureActivity.class);

			intent.putExtra("result", result_string);

			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
