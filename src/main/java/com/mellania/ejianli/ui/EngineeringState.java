/*
 * Shows the status of one project or one project group. A header names the selected floor, four
 * clickable tiles show the current risk state, and a five-page pager carries per-category
 * statistics. The screen values come from two GET requests that run on every resume. getData fills
 * the tiles, and setThread fills the tab labels and page fragments. The state they share lives in
 * fields and in SpUtils keys such as "projectid", "all_village" and "new_check_type". getData must
 * run before setThread, because setThread reads "projectid" back from SpUtils after getData has
 * saved it. A floor picked in GetEngineeringProjectsActivity returns through onActivityResult and
 * changes the fields that the next resume sends.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ProjectRiskActivity;
import com.mellania.ejianli.bean.EngineerStateInfo;
import com.mellania.ejianli.bean.GetAcceptanceStatistics;
import com.mellania.ejianli.ui.jlhl.gczt.EngineeringStateFragment;
import com.mellania.ejianli.ui.notice.GetEngineeringProjectsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//工程状态
public class EngineeringState extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Project id from the "projectId" extra; getData uses it only while no floor has been picked
	 * from the selector.
	 */
	private String InPoject_floor_id;
	/**
	 * Raw "boolean" extra; getData checks it only for null, together with floor_values.
	 */
	String values;
	/**
	 * Set to "0" only when a non-group entry is picked, which lets getData store project_or_group
	 * in SpUtils.
	 */
	String floor_values;
	/**
	 * Id actually sent with the requests, chosen in getData from the intent id or the picked floor
	 * id.
	 */
	private String project_id;
	/**
	 * Group id read once in onCreate and passed to setThread and to the history screen.
	 */
	private String project_group_id;
	private String InProject_name;
	private String floor_name;
	/**
	 * Id returned by the floor picker; once set, it overrides the intent id in getData.
	 */
	private String floor_project_id;
	/**
	 * "0" selects the single-project endpoint and parameters; any other value, including null,
	 * takes the group branch in both requests.
	 */
	private String project_or_group;
	private TextView textView7, textView8, textView9, textView10, textView11;
	private TextView textView_title, textView_select_floor_name, textView_zl,
			textView_jd, textView_aq, textView_jl;
	private RelativeLayout layout_cancel, layout_select_floor, layout_zl,
			layout_jd, layout_aq, layout_jl;

	/**
	 * Shared scale animation played on the selected tab label; it must be loaded before setTab
	 * first runs.
	 */
	private Animation animation;
	/**
	 * Filled once with five pages in setThread and reused on later resumes, so only the page data
	 * is refreshed.
	 */
	private List<EngineeringStateFragment> fragments = new ArrayList<EngineeringStateFragment>();
	private ViewPager vPage;
	/**
	 * Risks from the latest getData response, one entry per tile keyed by code_attr_id 1 to 4.
	 */
	private List<EngineerStateInfo.EngineerStateMsg.EngineerStateRisks> risks;
	private Context context = this;

	/**
	 * Request code for the floor picker, matched in onActivityResult.
	 */
	private int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.engineering_state, R.id.rl_title, R.id.ll_content);

		// Read before fetchIntent so that cheakHistoryData and setThread have the stored group id
		// even if no floor is picked.
		project_group_id = SpUtils.getInstance(context).get(
				"project_group_id", null);
		fetchIntent();
		// Views must be bound before bindListener and initData, because both dereference them.
		bindViews();
		bindListener();
		initData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		InPoject_floor_id = intent.getStringExtra("projectId");
		InProject_name = intent.getStringExtra("floor_name");
		project_or_group = intent.getStringExtra("project_or_group");
		values = intent.getStringExtra("boolean");
	}

	private void initData() {
		animation = AnimationUtils.loadAnimation(this, R.anim.scale);
		// Selects page 0 and stores "new_check_type" as "1" right after, matching the mapping in
		// onClick where page index plus one is saved.
		setSelect(0);
		textView_title.setText("工程状态");
		// Stores the launch mode under "all_village"; onActivityResult overwrites it when the user
		// picks another entry.
		SpUtils.getInstance(context).save("all_village", project_or_group);
		SpUtils.getInstance(context).save("new_check_type", "1");
	}

	private void bindViews() {
		vPage = (ViewPager) findViewById(R.id.engineer_vPager);

		layout_cancel = (RelativeLayout) findViewById(R.id.eng_state_layout_cancel);
		layout_select_floor = (RelativeLayout) findViewById(R.id.eng_state_layout_select_floor);
		layout_zl = (RelativeLayout) findViewById(R.id.eng_state_layout_zl);
		layout_jd = (RelativeLayout) findViewById(R.id.eng_state_layout_jd);
		layout_aq = (RelativeLayout) findViewById(R.id.eng_state_layout_aq);
		layout_jl = (RelativeLayout) findViewById(R.id.eng_state_layout_jl);
		textView7 = (TextView) findViewById(R.id.eng_state_text7);
		textView8 = (TextView) findViewById(R.id.eng_state_text8);
		textView9 = (TextView) findViewById(R.id.eng_state_text9);
		textView10 = (TextView) findViewById(R.id.eng_state_text10);
		textView11 = (TextView) findViewById(R.id.eng_state_text11);
		textView_select_floor_name = (TextView) findViewById(R.id.eng_state_text_select_floor_name);
		textView_zl = (TextView) findViewById(R.id.eng_state_text_zl);
		textView_jd = (TextView) findViewById(R.id.eng_state_text_jd);
		textView_aq = (TextView) findViewById(R.id.eng_state_text_aq);
		textView_jl = (TextView) findViewById(R.id.eng_state_text_jl);

		textView_title = (TextView) findViewById(R.id.eng_state_textView_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getData saves "projectid" synchronously before sending its request, so setThread, which
		// reads that key, must run second.
		getData();
		setThread();
	}

	@Override
	public void onReloadClick() {
		// Reloads only the tile data; tab labels and fragments are refreshed on the next resume.
		super.onReloadClick();
		getData();
	}

	private void getData() {
		// Starts the loading state; the callback ends it with loadSuccess or loadNonet.
		loadStart();

		String token = SpUtils.getInstance(context).get("token", null);
		// Both flags are non-null only when the activity got a "boolean" extra and the user then
		// picked a non-group entry.
		if (values != null && floor_values != null) {
			SpUtils.getInstance(context).save("project_or_group",
					project_or_group);
		}

		// Header choice: for example, launched with "A" and then picked "B", it shows "B". With no
		// pick, or an empty pick name, it shows the launch name.
		if (InProject_name != null && floor_name != null) {
			textView_select_floor_name.setText(floor_name);
		}
		if (floor_name == null || floor_name.equals("")) {
			textView_select_floor_name.setText(InProject_name);
		}
		// With no intent id, project_id keeps its old value and nothing is saved, so setThread
		// then reads whatever "projectid" already holds.
		if (InPoject_floor_id != null && floor_project_id == null) {
			project_id = InPoject_floor_id;
			SpUtils.getInstance(context).save("projectid", project_id);
		} else if (InPoject_floor_id != null && floor_project_id != null) {
			project_id = floor_project_id;
			SpUtils.getInstance(context).save("projectid", project_id);
		}

		// Local copy that shadows the field and is used only for this request's group parameter.
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", null);

		// code_attr_id "0" asks for all risk categories, which the loop below sorts onto tiles by
		// their own code_attr_id.
		String code_attr_id = 0 + "";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String url;
		// Project mode sends project_id to riskCur; every other mode sends project_group_id to the
		// group endpoint.
		if ("0".equals(project_or_group)) {
			url = ConstantUtils.riskCur;
			params.addQueryStringParameter("code_attr_id", code_attr_id);
			params.addQueryStringParameter("project_id", project_id);
		} else {
			url = ConstantUtils.getRiskCurOfProjectGroup;
			params.addQueryStringParameter("code_attr_id", code_attr_id);
			params.addQueryStringParameter("project_group_id", project_group_id);
		}

		UtilLog.e("tag", "getdata" + code_attr_id + "--" + project_id + "--"
				+ project_group_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, "网络请求失败,请稍后重试");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The loading state is ended before parsing, so a JSONException leaves the
						// content shown with only a printed stack trace.
						loadSuccess();

						try {
							JSONObject json = new JSONObject(arg0.result);
							// getString throws JSONException when the key is missing, which the
							// catch below absorbs; errcode is compared as the string "200".
							String errcode = json.getString("errcode");
							String mzg = json.getString("msg");

							UtilLog.e("tag", mzg);

							if (errcode.equals("200")) {

								String result = arg0.result;
								Gson gson = new Gson();
								EngineerStateInfo info = gson.fromJson(result,
										EngineerStateInfo.class);
								// Gson parses the whole response again into EngineerStateInfo to
								// reach the typed risk list under msg.
								risks = info.getMsg().getRisks();

								// An empty or missing list leaves every tile as it was, so a tile
								// also keeps its old look when its category is absent from the
								// response.
								if (risks != null && risks.size() > 0) {
									// Each risk updates at most one tile by code_attr_id; ids
									// other than 1 to 4 are ignored, and if an id repeats, the
									// last entry wins.
									for (EngineerStateInfo.EngineerStateMsg.EngineerStateRisks risk : risks) {
										if (risk.getCode_attr_id() == 1) {

											// Levels 1 to 4 map to backgrounds round2, round1,
											// round4 and round3. Any other level gets round2 here
											// but keeps the previous text and color.
											int risk_level = risk.getLevel();

											if (risk_level == 1) {
												layout_zl
														.setBackgroundResource(R.drawable.round2);

											} else if (risk_level == 2) {
												layout_zl
														.setBackgroundResource(R.drawable.round1);

											} else if (risk_level == 3) {
												layout_zl
														.setBackgroundResource(R.drawable.round4);
											} else if (risk_level == 4) {

												layout_zl
														.setBackgroundResource(R.drawable.round3);
											} else {
												layout_zl
														.setBackgroundResource(R.drawable.round2);
											}

											// Text and color follow the same level, for example
											// level 3 gives "危险" in the weixian color.
											if (risk_level == 1) {
												textView_zl.setText("受控");
												textView_zl
														.setTextColor(getResources()
																.getColor(
																		R.color.shoukong));

											} else if (risk_level == 2) {
												textView_zl.setText("轻度危险");
												textView_zl
														.setTextColor(getResources()
																.getColor(
																		R.color.qingduweixian));
											} else if (risk_level == 3) {
												textView_zl.setText("危险");
												textView_zl
														.setTextColor(getResources()
																.getColor(
																		R.color.weixian));

											} else if (risk_level == 4) {
												textView_zl.setText("重度危险");
												textView_zl
														.setTextColor(getResources()
																.getColor(
																		R.color.feichangweixian));
											}

										}

										// Tile 2 is driven by the delay value and not by the
										// level.
										if (risk.getCode_attr_id() == 2) {
											// The delay is shown as a number of days: 5 gives "提前5天", and
											// -3 gives "滞后3天", without the minus sign. Zero
											// shows "正常".
											if (risk.getDelay() > 0) {
												layout_jd
														.setBackgroundResource(R.drawable.round2);
												textView_jd.setText("提前"
														+ Integer.toString(risk
																.getDelay())
														+ "天");
												textView_jd
														.setTextColor(getResources()
																.getColor(
																		R.color.shoukong));
											} else if (risk.getDelay() < 0) {
												// A negative delay uses round4 with the
												// qingduweixian color, while a positive or zero
												// delay shares round2 and differs only in text
												// color.
												layout_jd
														.setBackgroundResource(R.drawable.round4);
												textView_jd.setText("滞后"
														+ Integer.toString(Math.abs(risk
																.getDelay()))
														+ "天");
												textView_jd
														.setTextColor(getResources()
																.getColor(
																		R.color.qingduweixian));
											} else {
												layout_jd
														.setBackgroundResource(R.drawable.round2);
												textView_jd.setText("正常");
												textView_jd
														.setTextColor(getResources()
																.getColor(
																		R.color.bg_green));
											}

										}

										// Tile 3 uses the same level table, except that an unknown
										// level falls back to round1 with "受控" text.
										if (risk.getCode_attr_id() == 3) {
											int risk_level = risk.getLevel();

											if (risk_level == 1) {
												layout_aq
														.setBackgroundResource(R.drawable.round2);
											} else if (risk_level == 2) {
												layout_aq
														.setBackgroundResource(R.drawable.round1);
											} else if (risk_level == 3) {
												layout_aq
														.setBackgroundResource(R.drawable.round4);
											} else if (risk_level == 4) {
												layout_aq
														.setBackgroundResource(R.drawable.round3);
											} else {
												layout_aq
														.setBackgroundResource(R.drawable.round1);
											}

											if (risk_level == 1) {
												textView_aq.setText("受控");
												textView_aq
														.setTextColor(getResources()
																.getColor(
																		R.color.shoukong));

											} else if (risk_level == 2) {
												textView_aq.setText("轻度危险");
												textView_aq
														.setTextColor(
																getResources()
																		.getColor(
																				R.color.qingduweixian));

											} else if (risk_level == 3) {
												textView_aq.setText("危险");
												textView_aq
														.setTextColor(getResources()
																.getColor(
																		R.color.weixian));
											} else if (risk_level == 4) {
												textView_aq.setText("重度危险");
												textView_aq
														.setTextColor(
																getResources()
																		.getColor(
																				R.color.feichangweixian));
											} else {
												textView_aq.setText("受控");
												textView_aq
														.setTextColor(getResources()
																.getColor(
																		R.color.shoukong));
											}
										}
										// Tile 4 mirrors tile 3, including the round1 and "受控"
										// fallback for levels outside 1 to 4.
										if (risk.getCode_attr_id() == 4) {
											int risk_level = risk.getLevel();

											if (risk_level == 1) {
												layout_jl
														.setBackgroundResource(R.drawable.round2);
											} else if (risk_level == 2) {
												layout_jl
														.setBackgroundResource(R.drawable.round1);
											} else if (risk_level == 3) {
												layout_jl
														.setBackgroundResource(R.drawable.round4);
											} else if (risk_level == 4) {
												layout_jl
														.setBackgroundResource(R.drawable.round3);
											} else {
												layout_jl
														.setBackgroundResource(R.drawable.round1);
											}

											if (risk_level == 1) {
												textView_jl.setText("受控");
												textView_jl
														.setTextColor(getResources()
																.getColor(
																		R.color.shoukong));
											} else if (risk_level == 2) {
												textView_jl.setText("轻度危险");
												textView_jl
														.setTextColor(getResources()
																.getColor(
																		R.color.qingduweixian));
											} else if (risk_level == 3) {
												textView_jl.setText("危险");
												textView_jl
														.setTextColor(getResources()
																.getColor(
																		R.color.weixian));
											} else if (risk_level == 4) {
												textView_jl.setText("重度危险");
												textView_jl
														.setTextColor(getResources()
																.getColor(
																		R.color.feichangweixian));
											} else {
												textView_jl.setText("受控");
												textView_jl
														.setTextColor(getResources()
																.getColor(
																		R.color.shoukong));
											}
										}

									}
								}
							} else {
								// A non-200 errcode switches to the no-network state, the same as
								// a transport failure.
								ToastUtils.shortgmsg(context, "网络请求失败,请稍后重试");
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				});
	}

	private void bindListener() {
		// The five tab labels and four tiles share onClick, which dispatches by view id.
		textView7.setOnClickListener(this);
		textView8.setOnClickListener(this);
		textView9.setOnClickListener(this);
		textView10.setOnClickListener(this);
		textView11.setOnClickListener(this);

		layout_zl.setOnClickListener(this);
		layout_jd.setOnClickListener(this);
		layout_aq.setOnClickListener(this);
		layout_jl.setOnClickListener(this);
		// Swipes reach onPageSelected, which keeps the tab styling and "new_check_type" in step
		// with the pager.
		vPage.setOnPageChangeListener(this);

		layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_select_floor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GetEngineeringProjectsActivity.class);
				// The result arrives in onActivityResult under REQUEST_CODE.
				intent.putExtra("isExistProject", true);// 存在分组项目
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	/**
	 * 下拉楼层名称选择回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers this result before onResume, so the resume that follows already
		// requests data for the new selection.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

			// 拿到选择的楼层名字
			floor_name = data.getStringExtra("name");
			// 拿到选择的楼层id
			floor_project_id = data.getStringExtra("id");
			// 拿到选择的是否是项目组
			boolean isProject = data.getBooleanExtra("isProject", false);
			// A group pick sets mode "1". A project pick sets mode "0" and floor_values, and
			// stores the project via Util.saveProjectInfor.
			if (isProject) {
				project_or_group = "1";
			} else {
				project_or_group = "0";
			
				floor_values = "0";
				Util.saveProjectInfor(context, floor_project_id, floor_name);
			}
			// Stored for both kinds of pick, so "all_village" always mirrors the current mode.
			SpUtils.getInstance(context).save("all_village", project_or_group);

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Reads the pager's current item rather than the argument, then stores it one-based, so
		// page 0 gives "1" and page 4 gives "5".
		int currentItem = vPage.getCurrentItem();
		setTab(currentItem);
		SpUtils.getInstance(context).save("new_check_type",
				String.valueOf(currentItem + 1));
	}

	private void reSetTextColor() {
		// Every label goes grey first, so setTab only has to darken the selected one.
		textView7.setTextColor(Color.GRAY);
		textView8.setTextColor(Color.GRAY);
		textView9.setTextColor(Color.GRAY);
		textView10.setTextColor(Color.GRAY);
		textView11.setTextColor(Color.GRAY);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eng_state_layout_zl:
			// Tiles pass 1 to 4, the same numbers as the code_attr_id values that colour them in
			// getData.
			cheakHistoryData(1);
			break;

		case R.id.eng_state_layout_jd:
			cheakHistoryData(2);
			break;

		case R.id.eng_state_layout_aq:
			cheakHistoryData(3);
			break;

		case R.id.eng_state_layout_jl:
			cheakHistoryData(4);
			break;
		case R.id.eng_state_text7:
			// Each label stores its one-based index before switching pages; onPageSelected then
			// stores the same value again.
			SpUtils.getInstance(context).save("new_check_type", "1");
			setSelect(0);
			break;
		case R.id.eng_state_text8:
			SpUtils.getInstance(context).save("new_check_type", "2");
			setSelect(1);
			break;

		case R.id.eng_state_text9:
			SpUtils.getInstance(context).save("new_check_type", "3");
			setSelect(2);
			break;

		case R.id.eng_state_text10:
			SpUtils.getInstance(context).save("new_check_type", "4");
			setSelect(3);
			break;

		case R.id.eng_state_text11:
			SpUtils.getInstance(context).save("new_check_type", "5");
			setSelect(4);
			break;
		}
	}

	/**
	 * 查看历史数据
	 * 
	 * @param type
	 */
	private void cheakHistoryData(int type) {
		// The history screen gets the tile type with the current project id, mode and stored group
		// id.
		Intent intent = new Intent(this, ProjectRiskActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("project_id", project_id);
		intent.putExtra("project_or_group", project_or_group);
		intent.putExtra("project_group_id", project_group_id);
		startActivity(intent);
	}

	private void setSelect(int item) {
		// Styles the tab first and then moves the pager, which also triggers onPageSelected once
		// an adapter is set.
		setTab(item);
		vPage.setCurrentItem(item);
	}

	private void setTab(int currentItem) {
		// Index 0 to 4 darkens and animates one label and clears animation on the other four; any
		// other index leaves all labels grey.
		reSetTextColor();
		switch (currentItem) {
		case 0:
			textView7.setTextColor(Color.BLACK);
			textView7.startAnimation(animation);
			textView8.clearAnimation();
			textView9.clearAnimation();
			textView10.clearAnimation();
			textView11.clearAnimation();
			break;
		case 1:
			textView8.setTextColor(Color.BLACK);
			textView8.startAnimation(animation);
			textView7.clearAnimation();
			textView9.clearAnimation();
			textView10.clearAnimation();
			textView11.clearAnimation();
			break;
		case 2:
			textView9.setTextColor(Color.BLACK);
			textView9.startAnimation(animation);
			textView7.clearAnimation();
			textView8.clearAnimation();
			textView10.clearAnimation();
			textView11.clearAnimation();
			break;
		case 3:
			textView10.setTextColor(Color.BLACK);
			textView10.startAnimation(animation);
			textView7.clearAnimation();
			textView8.clearAnimation();
			textView9.clearAnimation();
			textView11.clearAnimation();
			break;
		case 4:
			textView11.setTextColor(Color.BLACK);
			textView11.startAnimation(animation);
			textView7.clearAnimation();
			textView8.clearAnimation();
			textView9.clearAnimation();
			textView10.clearAnimation();
			break;
		}
	}

	/**
	 * Pager adapter over the activity's fragment list.
	 */
	public class EngineeFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<EngineeringStateFragment> list;
		FragmentManager fm;

		public EngineeFragmentPagerAdapter(FragmentManager fm,
				List<EngineeringStateFragment> fragmentList) {
			super(fm);
			// The cast holds for the call in setThread, which passes the ArrayList field.
			this.list = (ArrayList<EngineeringStateFragment>) fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so replaced fragments are picked up again.
			return POSITION_NONE;
		}

		public void setFragments(ArrayList<EngineeringStateFragment> fragments) {
			if (this.list != null) {
				// Old fragments are removed in one transaction, run at once before the list is
				// swapped, so they are gone before the pager asks for new items.
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.list) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.list = fragments;
			notifyDataSetChanged();
		}

	}

	/**
	 * 填充数据
	 */
	private void setThread() {
		// Reads "projectid" from SpUtils instead of the field; getData has just saved it on the
		// same resume.
		String token = SpUtils.getInstance(context).get("token", null);
		String project_id = SpUtils.getInstance(context)
				.get("projectid", null);

		// code_attr_id "1" is sent for every statistics request, with project_or_group as "0" or
		// "1".
		String code_attr_id = 1 + "";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", token);
		param.addQueryStringParameter("code_attr_id", code_attr_id);
		/**
		 * 传当前登陆的方式类型
		 */
		if ("0".equals(project_or_group)) {
			param.addQueryStringParameter("project_id", project_id);
			param.addQueryStringParameter("project_or_group", "0");
		} else {
			param.addQueryStringParameter("project_group_id", project_group_id);
			param.addQueryStringParameter("project_or_group", "1");
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.EngineeringStateLevel,
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A transport failure is only logged; the tabs keep their previous labels
						// and data.
						Log.i("Engin_false", "接口请求不成功");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							if (errcode.equals("200")) {
								// msg is taken as a string and parsed a second time by JsonUtils
								// into the statistics holder.
								GetAcceptanceStatistics getAcceptanceStatistics = JsonUtils
										.ToGson(msg,
												GetAcceptanceStatistics.class);
								List<GetAcceptanceStatistics.Statistic> statistics = getAcceptanceStatistics != null
										? getAcceptanceStatistics.statistics : null;

								// At least five statistics are required, one per tab label; with
								// fewer, the labels and pages stay unchanged.
								if (getAcceptanceStatistics != null
										&& getAcceptanceStatistics.statistics != null
										&& getAcceptanceStatistics.statistics
												.size() >= 5) {
									// 设置tab标签名称
									textView7.setText(statistics.get(0).type_name);
									textView8.setText(statistics.get(1).type_name);
									textView9.setText(statistics.get(2).type_name);
									textView10.setText(statistics.get(3).type_name);
									textView11.setText(statistics.get(4).type_name);

									if (statistics != null
											&& statistics.size() > 0) {
										// 设置fragment
										if (fragments != null
												&& fragments.size() == 0) {
											EngineeringStateFragment qualityFragment = new EngineeringStateFragment();
											EngineeringStateFragment safeFragment = new EngineeringStateFragment();
											EngineeringStateFragment schedFragment = new EngineeringStateFragment();
											EngineeringStateFragment cainliFragment = new EngineeringStateFragment();
											EngineeringStateFragment stenciFragment = new EngineeringStateFragment();
											fragments
													.add(qualityFragment);
											fragments.add(safeFragment);
											fragments.add(schedFragment);
											fragments.add(cainliFragment);
											fragments.add(stenciFragment);
											vPage.setAdapter(new EngineeFragmentPagerAdapter(
													getSupportFragmentManager(),
													fragments));

											// A limit of 5 keeps all five pages alive, so setData
											// can reach every fragment and not only the one on
											// screen.
											vPage.setOffscreenPageLimit(5);
											vPage.setCurrentItem(0);
										}

										// The loop is bounded by both sizes, so with seven
										// statistics only the first five reach fragments.
										for (int i = 0; i < statistics.size()
												&& i < fragments.size(); i++) {
											fragments.get(i).setData(
													statistics.get(i));
										}
									}
								}
							} else {
								// A non-200 errcode shows a toast but leaves the loading state
								// untouched, unlike getData.
								ToastUtils.shortgmsg(context, "获取数据失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
