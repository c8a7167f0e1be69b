/*
 * Shows one bid invitation's details and lets the current unit act on it. onResume calls getData,
 * which loads the invitation by the project_invitation_id stored in SpUtils and parses it with
 * Gson into the shared infos field. getData then fills the text views, the image pager and the
 * unit list, and sets btn1's label from is_open, status and Util.isCurrentUnitIsJianli. The click
 * handlers read btn1's label and infos to choose one of three calls: selectJingbiao, cacelJingbiao
 * or acceptOrReject. Each of these calls getData again after the server answers with errcode 200,
 * so the screen is redrawn from fresh data.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.adapter.BidDetailsAdapter;
import com.mellania.ejianli.adapter.TrainActivityViewPageAdapter;
import com.mellania.ejianli.bean.BidDetailsInfo;
import com.mellania.ejianli.bean.BidUnits;
import com.mellania.ejianli.bean.SupervisorDemandInfoUsers;
import com.mellania.ejianli.enclosure.EnclosureActivity;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.welvetro.maillist.SelectionOfBidders;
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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BiddingDetails_select_a extends Activity implements OnClickListener {
	private TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, end_time;
	private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, pro_select_sup_quotation, pro_select_sup_quotation_price;
	private ViewPager project_select_viewPager1;
	private RelativeLayout layout, layout1, layout2, lay1, lay2, lay3, enclosure_layout;
	private ImageView image1, image2, image3, pro_his_img5, pro_his_img7, imageView1;
	private ListView listView1;
	private Button btn1;
	private Context context = null;
	private BidDetailsAdapter badapter;
	private ProgressDialog progressDialog;
	/**
	 * Parsed response from the last successful getData. It stays null until then, so the lay1–lay3
	 * handlers return early while it is null.
	 */
	private BidDetailsInfo infos;
	private List<BidUnits> data;
	private UnitAdapter unitAdapter;
	Map<Integer, Boolean> map = new HashMap<>();
	private List<String> list = new ArrayList<>();
	/**
	 * Raw JSON text of the last successful detail response, passed unchanged to EnclosureActivity.
	 * It is null if no load has succeeded yet.
	 */
	private String result_string;
	/**
	 * Request code used when tv_accept opens SelectionOfBidders for a result; onActivityResult
	 * matches on it.
	 */
	private final int TO_SELECT_PERSON = 0;
	private TextView tv_guanxi;
	/**
	 * Read again from SpUtils on every getData, so actions started after a refresh use the stored
	 * id.
	 */
	String project_invitation_id;
	private LinearLayout ll_reject_and_accept;
	private TextView tv_reject;
	private TextView tv_accept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_select_bidding_details);
		context = this;
		bindViews();
		initData();
		bindListeners();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The dialog must exist before onResume calls getData, which calls show(); onCreate runs
		// initData before the first onResume, which keeps that order.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据...");
		pro_his_img5.setVisibility(View.GONE);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		end_time = (TextView) findViewById(R.id.pro_his_text8);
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
		project_select_viewPager1 = (ViewPager) findViewById(R.id.project_select_viewPager1);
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
		listView1 = (ListView) findViewById(R.id.pro_select_details_listView);
		btn1 = (Button) findViewById(R.id.pro_his_buttn1);
		pro_select_sup_quotation_price = (TextView) findViewById(R.id.pro_select_sup_quotation_price);
		enclosure_layout = (RelativeLayout) findViewById(R.id.pro_select_details_layout);
		imageView1 = (ImageView) findViewById(R.id.bidding_itemimg1);
		tv_guanxi = (TextView) findViewById(R.id.tv_guanxi);

		ll_reject_and_accept = (LinearLayout) findViewById(R.id.ll_reject_and_accept);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		tv_accept = (TextView) findViewById(R.id.tv_accept);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so returning from SelectionOfBidders,
		// UnitDetailActivity or the tender screen reloads the invitation and resets btn1.
		getData();
	}

	/**
	 * 获取详情数据
	 */
	private void getData() {
		progressDialog.show();
		String token = SpUtils.getInstance(context).get("token", null);
		project_invitation_id = SpUtils.getInstance(getApplicationContext()).getString("project_invitation_id", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The id is sent twice, once as a query parameter and once appended to the path at
		// getCompetitiveById.
		params.addQueryStringParameter("project_invitation_id", project_invitation_id);
		String url = ConstantUtils.getCompetitiveById + project_invitation_id;
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure only the dialog is closed; infos keeps its previous value,
				// which is still null on a first load.
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				result_string = responseInfo.result;
				progressDialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws JSONException when a key is missing, and the catch at the
					// end of this callback only prints it. Views set before the throw stay as they
					// are.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						Log.i("Details", result + "");
						Gson gson = new Gson();
						infos = gson.fromJson(result, BidDetailsInfo.class);
						// is_open 0 selects the external label and any other value the internal
						// one. The button logic below uses the same 0/1 split.
						if (infos.getMsg().getCompetitive().getIs_open() == 0) {
							tv_guanxi.setText("对外对接:");
						} else {
							tv_guanxi.setText("对内对接:");
						}

						List<ImageView> views = new ArrayList<ImageView>();
						String Iamges = infos.getMsg().getCompetitive().getProject_image();
						String Iamges1 = infos.getMsg().getCompetitive().getProject_image1();
						String Iamges2 = infos.getMsg().getCompetitive().getProject_image2();
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.project_details_top).showImageOnFail(R.drawable.project_details_top).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageView project_image = new ImageView(context);
						ImageView project_image1 = new ImageView(context);
						ImageView project_image2 = new ImageView(context);

						// The loader is asked to fill all three views, but only views whose URL is
						// not null or empty are added as pages. Example: if only getProject_image1
						// is set, the pager holds one page.
						ImageLoader.getInstance().displayImage(Iamges, project_image, options);
						ImageLoader.getInstance().displayImage(Iamges1, project_image1, options);
						ImageLoader.getInstance().displayImage(Iamges2, project_image2, options);

						if (!StringUtil.isNullOrEmpty(Iamges)) {
							views.add(project_image);
						}
						if (!StringUtil.isNullOrEmpty(Iamges1)) {
							views.add(project_image1);
						}
						if (!StringUtil.isNullOrEmpty(Iamges2)) {
							views.add(project_image2);
						}

						// With no image URLs the pager is hidden rather than left showing an empty
						// adapter.
						if (views.size() != 0) {
							project_select_viewPager1.setVisibility(View.VISIBLE);
							project_select_viewPager1.setAdapter(new TrainActivityViewPageAdapter(views));
						} else {
							project_select_viewPager1.setVisibility(View.GONE);
						}

						text1.setText(infos.getMsg().getCompetitive().getBudget() + "万");
						text2.setText(infos.getMsg().getCompetitive().getProject_name());
						text3.setText(infos.getMsg().getCompetitive().getGroupUnitName());
						text4.setText(infos.getMsg().getCompetitive().getCityUnitName());
						text5.setText(infos.getMsg().getCompetitive().getProjectUnitName());

						// The numeric timestamp is turned into a string before being parsed, and
						// the two dates are joined into one range.
						String str1 = TimeTools.parseTimeYmd(infos.getMsg().getCompetitive().getProject_start_dt() + "");
						String str2 = TimeTools.parseTimeYmd(infos.getMsg().getCompetitive().getProject_end_dt() + "");
						text6.setText(str1 + "至" + str2);

						text7.setText(infos.getMsg().getCompetitive().getArea() + "m²");
						text8.setText(infos.getMsg().getCompetitive().getStreet());
						// Comparing the level's string form with "1" is the same as comparing the
						// int with 1. A level other than 1, 2 or 3 leaves textView1's earlier text
						// unchanged.
						if (Integer.toString(infos.getMsg().getCompetitive().getDemand().getLevel()).equals("1")) {
							textView1.setText("资深总监,");
						} else if (Integer.toString(infos.getMsg().getCompetitive().getDemand().getLevel()).equals("2")) {
							textView1.setText("高级总监,");
						} else if (Integer.toString(infos.getMsg().getCompetitive().getDemand().getLevel()).equals("3")) {
							textView1.setText("普通总监,");
						}
						textView2.setText("安全人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getAq_num()) + " 人,");
						textView3.setText("土建人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getTj_num()) + " 人,");
						textView4.setText("水暖人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getSn_num()) + " 人,");
						textView5.setText("机电人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getJd_num()) + " 人,");
						textView6.setText("计量人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getJl_num()) + " 人,");
						textView7.setText("资料员人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getZly_num()) + " 人,");
						textView8.setText("其他人数 " + Integer.toString(infos.getMsg().getCompetitive().getDemand().getOther_num()) + " 人");
						text10.setText(infos.getMsg().getCompetitive().getProject_plan());
						// The quotation shows the placeholder only when both prices are 0. If
						// either is nonzero, both are shown, so a total of 0 and a unit price of
						// 50 displays as 0万元&50元/m².
						if (infos.getMsg().getCompetitive().getTotal_price() == 0 && infos.getMsg().getCompetitive().getUnit_price() == 0) {
							pro_select_sup_quotation_price.setText("暂未设定");
						} else {
							pro_select_sup_quotation_price.setText(infos.getMsg().getCompetitive().getTotal_price() + "万元&" + infos.getMsg().getCompetitive().getUnit_price() + "元/m²");
						}

						long endTime = infos.getMsg().getCompetitive().getEnd_time();
						SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日");

						String str3 = TimeTools.parseTimeYmd(infos.getMsg().getCompetitive().getStart_time() + "");
						String str4 = TimeTools.parseTimeYmd(infos.getMsg().getCompetitive().getEnd_time() + "");
						end_time.setText("招标时间:" + str3 + "至" + str4);

						// 判断当前单位，如果是监理 则显示为 列表形式，如果是3.0 则显示为单选形式
						data = infos.getMsg().getUnits();
						Log.i("List", String.valueOf(data) + "");

						// 如果是监理公司登录
						String unitId = SpUtils.getInstance(context).getString("unit_id", "");
						if (Util.isCurrentUnitIsJianli(context)) {
							int is_open = infos.getMsg().getCompetitive().getIs_open();
							int status = infos.getMsg().getCompetitive().getStatus();

							if (is_open == 0 && status == 0) {// 对外对接，招标中
								boolean isExist = false;
								// Linear search for the logged-in unit's id among the bidders. Its
								// result decides whether btn1 offers joining or quitting.
								if (infos.getMsg().units != null && infos.getMsg().units.size() > 0) {
									for (int i = 0; i < infos.getMsg().units.size(); i++) {
										if (infos.getMsg().units.get(i).getUnit_id() == Util.parseInt(unitId)) {
											isExist = true;
											break;
										}
									}
								}
								btn1.setVisibility(View.VISIBLE);
								// level is read but not used on this path.
								int level = Util.parseInt(SpUtils.getInstance(context).get("level", ""));
								if (isExist) {
									btn1.setText("退出竞标");
								} else {
									btn1.setText("参与竞标");
								}

							} else if (is_open == 1 && status == 0) {// 是对内对接
								// This path hides btn1 and shows the reject/accept pair instead.
								// Those two views answer through tv_reject and tv_accept, not
								// through btn1.
								ll_reject_and_accept.setVisibility(View.VISIBLE);
								btn1.setVisibility(View.GONE);
							} else if (status == 1) {
								ll_reject_and_accept.setVisibility(View.GONE);
								// end_time is compared with the current time in seconds, so the
								// server value is in epoch seconds. Before it the label reads
								// waiting, after it ended.
								if ((System.currentTimeMillis() / 1000) < infos.getMsg().getCompetitive().getEnd_time()) {
									btn1.setVisibility(View.VISIBLE);
									btn1.setText("等待进场");
								} else {
									btn1.setVisibility(View.VISIBLE);
									btn1.setText("已结束");
								}
							} else if (status == 2) {
								ll_reject_and_accept.setVisibility(View.GONE);
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("已取消");
							} else if (status == 3) {
								ll_reject_and_accept.setVisibility(View.GONE);
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("已对接");
							} else if (status == 4) {
								ll_reject_and_accept.setVisibility(View.GONE);
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("已拒绝");
							} else {
								ll_reject_and_accept.setVisibility(View.GONE);
								btn1.setVisibility(View.GONE);
							}

							// 过滤出该公司信息
							if (infos.getMsg().units != null && infos.getMsg().units.size() > 0) {
								// Removes every unit whose id differs from the logged-in unit, in
								// place. i-- makes up for the shift after each removal. Example:
								// ids [5,7,5] with unitId 5 keeps index 0, removes 7 at index 1,
								// steps back to 0 and then checks the next 5 at index 1, leaving
								// [5,5].
								for (int i = 0; i < infos.getMsg().units.size(); i++) {
									if (infos.getMsg().units.get(i).getUnit_id() != Util.parseInt(unitId)) {
										infos.getMsg().units.remove(i);
										i--;
									}
								}
							}
							unitAdapter = new UnitAdapter(context, infos.getMsg().units);
							listView1.setAdapter(unitAdapter);

						} else {// 如果是3.0单位
							int is_open = infos.getMsg().getCompetitive().getIs_open();
							int status = infos.getMsg().getCompetitive().getStatus();
							ll_reject_and_accept.setVisibility(View.GONE);
							// 对内对接且招标中允许取消招标，对外对接且招标中并已有单位投标时允许选定中标
							if (is_open == 1 && status == 0) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("取消招标");
							} else if (is_open == 0 && status == 0) {
								// Choosing a winner is offered only once at least one unit has
								// bid. With an empty or null list the button stays hidden.
								if (infos.getMsg().units != null && infos.getMsg().units.size() > 0) {
									btn1.setVisibility(View.VISIBLE);
									btn1.setText("选定中标");
								} else {
									btn1.setVisibility(View.GONE);
								}
							} else if (status == 1) {
								// Same time check as the other branch: current epoch seconds
								// against end_time decides between the waiting and ended labels.
								if ((System.currentTimeMillis() / 1000) < infos.getMsg().getCompetitive().getEnd_time()) {
									btn1.setVisibility(View.VISIBLE);
									btn1.setText("等待进场");
								} else {
									btn1.setVisibility(View.VISIBLE);
									btn1.setText("已结束");
								}
							} else if (status == 2) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("已取消");
							} else if (status == 3) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("已对接");
							} else if (status == 4) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("已拒绝");
							} else {
								btn1.setVisibility(View.GONE);
							}

							unitAdapter = new UnitAdapter(context, infos.getMsg().units);
							listView1.setAdapter(unitAdapter);
						}

					} else {
						Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// count starts at 1, so the first tap (odd) expands layout2 and switches the arrow. The
		// next tap (even) collapses it. count grows on each tap, so the two states alternate.
		layout1.setOnClickListener(new OnClickListener() {
			int count = 1;

			@Override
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

		// 跳转单位详情
		lay1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infos == null) {
					return;
				}
				Intent intent = new Intent(BiddingDetails_select_a.this, UnitDetailActivity.class);
				// Each of lay1, lay2 and lay3 opens the same detail screen, passing a different
				// unit id from the competitive record as a string.
				intent.putExtra("unit_id", infos.getMsg().getCompetitive().getGroupUnitId() + "");
				startActivity(intent);

			}
		});

		lay2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infos == null) {
					return;
				}
				Intent intent = new Intent(BiddingDetails_select_a.this, UnitDetailActivity.class);
				intent.putExtra("unit_id", infos.getMsg().getCompetitive().getCityUnitId() + "");
				startActivity(intent);
			}
		});

		lay3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (infos == null) {
					return;
				}
				Intent intent = new Intent(BiddingDetails_select_a.this, UnitDetailActivity.class);
				intent.putExtra("unit_id", infos.getMsg().getCompetitive().getProjectUnitId() + "");
				startActivity(intent);
			}
		});

		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 【对外对接】：参与竞标，退出竞标，选定中标
				// 【对内对接】：通过、拒绝
				if (Util.isCurrentUnitIsJianli(context)) {// 如果是监理公司登录
					// btn1's state is carried only by its text. These string checks must match the
					// labels getData sets exactly, or the tap does nothing.
					if ("参与竞标".equals(btn1.getText().toString().trim())) {
						Intent intent = new Intent(BiddingDetails_select_a.this, SelectionOfBidders.class);
						intent.putExtra("level", Integer.toString(infos.getMsg().getCompetitive().getDemand().getLevel()));
						intent.putExtra("demand", infos.getMsg().getCompetitive().getDemand());
						intent.putExtra("project_invitation_id", project_invitation_id + "");
						intent.putExtra("area", infos.getMsg().getCompetitive().getArea() + "");

						// 指定url替换部分
						String substring = ConstantUtils.base_url_host.substring(0, ConstantUtils.base_url_host.length() - 3);

						intent.putExtra("baojiaUrl", substring + "template/competitive/JLBJB.htm");
						startActivity(intent);

					} else if ("退出竞标".equals(btn1.getText().toString().trim())) {
						Util.showDialog(context, "是否退出竞标?", "否", "是", null, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								cacelJingbiao();
							}
						});
					}

				} else {// 如果是三方单位
					if ("选定中标".equals(btn1.getText().toString().trim())) {
						int unit_id = 0;
						// Takes the first unit marked isSelect. The UnitAdapter click handler
						// clears the others, so at most one is marked.
						for (int i = 0; i < infos.getMsg().units.size(); i++) {
							BidUnits u1 = infos.getMsg().units.get(i);
							if (u1.isSelect) {
								unit_id = u1.getUnit_id();
								break;
							}
						}
						// unit_id 0 is treated as no choice made, so a real unit id of 0 could not
						// be selected.
						if (unit_id == 0) {
							ToastUtils.shortgmsg(context, "当前没有选中任何公司");
							return;
						}
						selectJingbiao(unit_id + "");
					} else if ("取消招标".equals(btn1.getText().toString().trim())) {
						Util.showDialog(context, "是否取消招标?", "否", "是", null, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								// Both quitting a bid and cancelling a tender go through
								// cacelJingbiao. It builds the same URL from the stored unit_id
								// either way.
								cacelJingbiao();
							}
						});
					}
				}

			}
		});

		enclosure_layout.setOnClickListener(this);

		tv_accept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BiddingDetails_select_a.this, SelectionOfBidders.class);
				intent.putExtra("area", infos.getMsg().getCompetitive().getArea() + "");
				intent.putExtra("level", Integer.toString(infos.getMsg().getCompetitive().getDemand().getLevel()));
				intent.putExtra("demand", infos.getMsg().getCompetitive().getDemand());
				intent.putExtra("project_invitation_id", project_invitation_id + "");

				// 指定url替换部分
				String substring = ConstantUtils.base_url_host.substring(0, ConstantUtils.base_url_host.length() - 3);

				intent.putExtra("baojiaUrl", substring + "template/competitive/JLBJB.htm");

				// Unlike btn1's join path, this opens SelectionOfBidders for a result. The chosen
				// users come back through onActivityResult with request code TO_SELECT_PERSON.
				intent.putExtra("isFromSlect", true);
				startActivityForResult(intent, TO_SELECT_PERSON);
			}
		});

		tv_reject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不同意
				acceptOrReject(true, null);

			}
		});

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TO_SELECT_PERSON && resultCode == RESULT_OK) {
			// The result Intent must carry a serializable List under "usersList". It then goes
			// straight to the accept path of acceptOrReject.
			List<SupervisorDemandInfoUsers> usersList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("usersList");
			// 同意
			acceptOrReject(false, usersList);
		}

	}

	/**
	 * 同意邀请或者拒绝邀请邀请
	 */

	private void acceptOrReject(boolean isReject, List<SupervisorDemandInfoUsers> usersList) {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, String> hasMap = new HashMap<>();
		// Builds the JSON body: reply "1" for accept or "0" for reject, plus
		// project_invitation_id. "list" holds the users as a JSON string and is added only when
		// accepting with a non-null list.
		if (!isReject) {
			hasMap.put("reply", "1");

			if (usersList != null) {
				hasMap.put("list", JsonUtils.toJSonStr(usersList));
			}
		} else {
			hasMap.put("reply", "0");
		}
		hasMap.put("project_invitation_id", infos.getMsg().getCompetitive().getProject_invitation_id() + "");
		Gson gs = new Gson();
		try {
			// If the encoding were unsupported, the error is only printed and the request is still
			// sent without a body. "UTF-8" is always supported by the JVM.
			params.setBodyEntity(new StringEntity(gs.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.replyInvitation, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// errcode arrives as a string and is parsed to an int. Only 200 counts as
					// success and triggers a refresh; any other code shows the server's msg.
					if (Integer.parseInt(errcode) == 200) {
						if (isReject) {
							ToastUtils.shortgmsg(context, "拒绝邀请成功");
						} else {
							ToastUtils.shortgmsg(context, "同意邀请成功");
						}
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 选定中标
	 */

	private void selectJingbiao(String unit_id) {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The path is selectedCompetitive/{project_invitation_id}/{unit_id}. The order differs
		// from cacelJingbiao's URL.
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.selectedCompetitive + "/" + infos.getMsg().getCompetitive().getProject_invitation_id() + "/" + unit_id, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "选定成功");
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 退出竞标或取消招标
	 */

	private void cacelJingbiao() {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
		// The path is cancelCompetitive/{unit_id}/{project_invitation_id}, using the logged-in
		// unit's id from SpUtils rather than a chosen bidder.
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.cancelCompetitive + "/" + unit_id + "/" + infos.getMsg().getCompetitive().getProject_invitation_id(), params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					if (Integer.parseInt(errcode) == 200) {
						// The same success text is shown whether this was called to quit a bid or
						// to cancel a tender.
						ToastUtils.shortgmsg(context, "退出竞标成功");
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * List adapter that shows each string in the list as an image loaded by xUtils BitmapUtils.
	 * The same placeholder drawable is used while loading and on failure.
	 */
	class PicAdapter extends BaseListAdapter<String> {
		private BitmapUtils bitmapUtils;

		public PicAdapter(Context context, List<String> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			// A new ImageView is made for every row instead of reusing convertView. Each call
			// therefore starts a fresh load.
			ImageView imageView = new ImageView(context);
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(context, null);
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
			bitmapUtils.display(imageView, list.get(position));
			return imageView;
		}
	}

	/**
	 * Renders bidding units, one name per row. It adds a single-choice marker when the viewer may
	 * pick a winner, and each row opens that unit's tender details.
	 */
	class UnitAdapter extends BaseListAdapter<BidUnits> {

		public UnitAdapter(Context context, List<BidUnits> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Standard view recycling: the holder is stored in the row's tag, so a reused row
			// skips inflating and findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bidding_com_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.bidding_itemimg1);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.bidding_itemtext1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final BidUnits u1 = list.get(position);
			// 如果是监理公司
			if (Util.isCurrentUnitIsJianli(context)) {
				viewHolder.iv_select.setVisibility(View.GONE);

			} else {// 如果是3.0单位
				// The marker is shown only in the same state where btn1 reads choose winner:
				// is_open 0 and status 0.
				int is_open = infos.getMsg().getCompetitive().getIs_open();
				int status = infos.getMsg().getCompetitive().getStatus();
				if (is_open == 0 && status == 0) {
					viewHolder.iv_select.setVisibility(View.VISIBLE);
					viewHolder.iv_select.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Keeps the selection single-choice by setting isSelect true only at
							// the tapped position and false on every other unit.
							// notifyDataSetChanged then redraws all marker icons.
							for (int i = 0; i < infos.getMsg().units.size(); i++) {
								BidUnits u = infos.getMsg().units.get(i);
								if (i == position) {
									u.isSelect = true;
								} else {
									u.isSelect = false;
								}
							}
							notifyDataSetChanged();
						}
					});
				} else {
					viewHolder.iv_select.setVisibility(View.GONE);
				}

			}

			// The icon is set even when the marker is hidden. A recycled row then never keeps the
			// previous unit's checked image.
			if (u1.isSelect) {
				viewHolder.iv_select.setImageResource(R.drawable.xuanzhong);
			} else {
				viewHolder.iv_select.setImageResource(R.drawable.weixuan);
			}

			viewHolder.tv_content.setText(u1.getName());

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row opens the tender screen with the unit's excel, name and id,
					// plus the invitation id.
					Intent intent = new Intent(context, O2OCompetitiveTenderUnitActivity.class);
					intent.putExtra("excel", u1.excel);
					// Rewrites the quotation text when either price is nonzero. It uses the same
					// format getData uses.
					if (infos.getMsg().getCompetitive().getTotal_price() != 0 || infos.getMsg().getCompetitive().getUnit_price() != 0) {
						pro_select_sup_quotation_price.setText(infos.getMsg().getCompetitive().getTotal_price() + "万元&" + infos.getMsg().getCompetitive().getUnit_price() + "元/m²");
					}
					// The unit's own quoted prices are sent when its total_price is not null or
					// empty. Otherwise the invitation's prices are sent as strings.
					if (!StringUtil.isNullOrEmpty(u1.total_price)) {
						intent.putExtra("total_price", u1.total_price);
						intent.putExtra("unit_price", u1.unit_price);
					} else {
						intent.putExtra("total_price", infos.getMsg().getCompetitive().getTotal_price() + "");
						intent.putExtra("unit_price", infos.getMsg().getCompetitive().getUnit_price() + "");
					}
					intent.putExtra("unit_name", u1.name);
					intent.putExtra("unit_id", u1.getUnit_id() + "");
					intent.putExtra("project_invitation_id", infos.getMsg().getCompetitive().getProject_invitation_id() + "");
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_content;
			ImageView iv_select;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the attachment row is routed here through the Activity's OnClickListener. Every
		// other view has its own anonymous listener.
		switch (v.getId()) {
		case R.id.pro_select_details_layout:// 附件
			Intent intent = new Intent(BiddingDetails_select_a.this, EnclosureActivity.class);
			intent.putExtra("result", result_string);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
