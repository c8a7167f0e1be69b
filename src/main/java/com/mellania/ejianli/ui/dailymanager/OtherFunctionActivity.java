/*
 * Shows three grids of icon tiles (top, middle, bottom), each tile opening another project screen
 * scoped to the project group id read from shared preferences. onCreate reads the stored session
 * values, binds the views, attaches one click handler per grid and then fills each grid's list and
 * adapter. Each handler looks up the tapped NineInfo by position and switches on its id, so the id
 * decides the target, not the position. Some tiles open a screen at once, some first ask the
 * server (device list, acceptance permission) and go on only on errcode 200, and some start a
 * picker for a result. For a picker, the pending action is kept in the type field, and
 * onActivityResult reads it to choose the follow-up screen.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.base.project.AccidentTreatment;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.bean.GetComAccAuthorization;
import com.mellania.ejianli.bean.GetIndividualAuthorization;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.project.tasklist.JLTaskListActivity;
import com.mellania.ejianli.project.tasklist.TaskList;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.JournalManageActivity;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.fhys.FhysMainActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.notice.GetTaskProjectsActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyGridView;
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

public class OtherFunctionActivity extends BaseActivity{
	
	private ImageView iv_back;
	private MyGridView mgv_top;
	private MyGridView mgv_middle;
	private MyGridView mgv_bottom;
	
	/**
	 * Each list backs one grid, and its entry order is the display order. The click handlers index
	 * these same lists with the tapped position, so each list and its adapter must stay the same
	 * object.
	 */
	private List<NineInfo> managerTopList = new ArrayList<>();
	private List<NineInfo> managerMiddleList = new ArrayList<>();
	private List<NineInfo> managerBottomList = new ArrayList<>();
	
	/**
	 * project_group_id, system, token and projectInfo are copied from SpUtils in fetchIntent. The
	 * type field is set instead by clickMiddle just before a picker starts, and onActivityResult
	 * reads it back.
	 */
	private String project_group_id;
	private String system;
	private String token;
	private String type;
	private String projectInfo;
	
	/**
	 * A picker returns this result code to reach the second branch of onActivityResult. It is
	 * distinct from Activity.RESULT_OK, which is -1.
	 */
	private int RESULT_CODE = 101;
	/**
	 * Every startActivityForResult here uses this one request code. The pending action is told
	 * apart by the type field, not by this code.
	 */
	private int REQUEST_CODE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_function);
		// fetchIntent must run before initData, because initData reads system to decide whether
		// the bottom grid gets its id 4 tile. bindViews must also come first, since setListener
		// and initData use the grid fields.
		fetchIntent();
		bindViews();
		setListener();
		initData();
	}
	
	/**
	 * Reads nothing from the Intent. All four values come from shared preferences, defaulting to
	 * "" or -1 when a key is missing.
	 */
	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		projectInfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
		// The stored int is turned into a String so initData can compare it with "0". A missing
		// key gives "-1".
		system = (SpUtils.getInstance(context).getInt("sytem", -1))+"";
		token = SpUtils.getInstance(context).getString("token", "");
	}
	
	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mgv_top = (MyGridView) findViewById(R.id.mgv_top);
		mgv_middle = (MyGridView) findViewById(R.id.mgv_middle);
		mgv_bottom = (MyGridView) findViewById(R.id.mgv_bottom);
	}

	private void setListener() {
		// The back icon uses the activity itself as listener, so its tap lands in onClick below.
		iv_back.setOnClickListener(this);
		// Each grid sends the tapped position to its own handler, because each handler indexes a
		// different list.
		mgv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickTop(position);
			}
		});
		
		mgv_middle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickMiddle(position);
			}
		});
		
		mgv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickBottom(position);
			}
		});
	}
	
	/**
	 * Maps a top-grid tap to a screen by the item's id. For example, tapping the third tile gets
	 * the item with id 3, which calls getTowerPermission("101") instead of opening a screen
	 * directly. Ids with no case fall through to default and do nothing.
	 */
	private void clickTop(int position) {
		NineInfo nineInfo = managerTopList.get(position);
		switch (nineInfo.id) {
			case 1://环境监测
				Intent dustintent = new Intent(context,DustMainActivity.class);
				startActivity(dustintent);
				break;
			case 2://实时监控
				Intent monitorintent = new Intent(context,RealTimeMonitorListActivity.class);
				startActivity(monitorintent);
				break;
			case 3://塔吊
				// The tower crane screen opens only after the server answers with devices of
				// monitor type "101".
				getTowerPermission("101");
				break;
			case 4://危险源
				Intent dangersourceintent = new Intent(context,HazardsActivity.class);
				startActivity(dangersourceintent);
				break;
			case 5://临边
				Intent sideprotectionintent = new Intent(context,SideProtectionActivity.class);
				startActivity(sideprotectionintent);
				break;
			case 6://工资管理
				Intent salaryintent = new Intent(context,WorkSalaryActivity.class);
				startActivity(salaryintent);
				break;
			case 7://门禁管理
				Intent PersonnelManageintent = new Intent(context,PersonnelManageActivity.class);
				// Only ids 7 and 8 pass the project group id as an extra, under different keys
				// ("project_group_id" and "projectId").
				PersonnelManageintent.putExtra("project_group_id",project_group_id);
				startActivity(PersonnelManageintent);
				break;
			case 8://工作沟通
				Intent releaseTaskintent = new Intent(context,ReleaseTaskActivity.class);
				releaseTaskintent.putExtra("projectId",project_group_id);
				startActivity(releaseTaskintent);
				break;
			case 9://项目简介
				Intent intent_InProjectDescription  = new Intent(context,InProjectDescription.class);
				startActivity(intent_InProjectDescription );
				break;
			case 10://口碑评价
				Intent relatedpartyintent = new Intent(context,Relatedparty.class);
				startActivity(relatedpartyintent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Maps a middle-grid tap by id. The middle list holds ids 1, 2, 3, 5 and 6, so position 3 maps
	 * to id 5, not 4. The picker cases start an activity for a result, clear the stored
	 * "projectid" and set type, which tells onActivityResult which screen to open after a choice.
	 */
	private void clickMiddle(int position) {
		NineInfo nineInfo = managerMiddleList.get(position);
		switch (nineInfo.id) {
			case 1://监理通知
				Intent noticeintent = new Intent(context,NoticeInterface.class);
				startActivity(noticeintent);
				break;
			case 2://监理日志
				Intent intent = new Intent(context,JournalManageActivity.class);
				startActivity(intent);
				break;
			case 3://周报月报
				Intent week_moth = new Intent(context,MonthWeekDayReportActivity.class);
				week_moth.putExtra("project_group_id",project_group_id);
				week_moth.putExtra("projectinfo",projectInfo);
				startActivity(week_moth);
				break;
			case 4://安全事故 
				Intent itemtype = new Intent(context,FloorList_mian.class);
				itemtype.putExtra("Floor_intent_id","1");
				startActivityForResult(itemtype,REQUEST_CODE);
				// Clears the key that the RESULT_CODE branch of onActivityResult later fills with
				// the picked project_id. This order of steps keeps an earlier pick from lingering.
				SpUtils.getInstance(context).save("projectid","");
				// "8" selects the accident treatment screen in the RESULT_CODE branch.
				type = "8";
				break;
			case 5://监理任务
				Intent intentask = new Intent(context,GetTaskProjectsActivity.class);
				intentask.putExtra("isExistProject",false);
				// Uses a different picker from cases 4 and 6, with isExistProject set to false.
				// Its type "2" is acted on only when the picker returns RESULT_OK.
				startActivityForResult(intentask,REQUEST_CODE);
				SpUtils.getInstance(context).save("projectid","");
				type = "2";
				break;
			case 6://施工报验
				Intent itemtype7 = new Intent(context,FloorList_mian.class);
				itemtype7.putExtra("Floor_intent_id","1");
				startActivityForResult(itemtype7,REQUEST_CODE);
				SpUtils.getInstance(context).save("projectid","");
				// "7" leads to the report-inspection summary list once a floor is picked.
				type = "7";
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// project_or_group is read here and in the second branch, but the code shown never
			// uses it.
			String project_name = data.getStringExtra("name");
			String project_or_group = data.getStringExtra("project_or_group");
			String project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
			String project_id = data.getStringExtra("id");
			boolean isProject = data.getBooleanExtra("isProject", false);
				// Types "7" and "8" are acted on only in the RESULT_CODE branch below.
				if("2".equals(type)){
					Intent intentask = new Intent(context,JLTaskListActivity.class);
					intentask.putExtra("projectId",project_id);
					intentask.putExtra("project_name",project_group_name);
					intentask.putExtra("name",project_name);
					intentask.putExtra("isProject",isProject);
					startActivity(intentask);
				}
		}else if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			String name = data.getStringExtra("name");
			String project_id = data.getStringExtra("project_id");
			String project_or_group = data.getStringExtra("project_or_group");
			// Saved before the type check, so the stored selection is updated even when no screen
			// opens.
			SpUtils.getInstance(context).save("projectid",project_id);
			if("6".equals(type)){
				Intent inten = new Intent(context,TaskList.class);
				inten.putExtra("projectId",project_id);
				// unit_id is read through the untyped get, and "" plus the value turns it into a
				// String extra.
				inten.putExtra("unit_id",""+SpUtils.getInstance(context).get("unit_id", ""));
				startActivity(inten);	
			}else if("7".equals(type)){
				Intent jilijia = new Intent(context,JiafangbaoyanHuizongListActivity.class);
				startActivity(jilijia);
			}else if("8".equals(type)){
				Intent accidentTreatmentintent = new Intent(context,AccidentTreatment.class);//事故处理
				// The picked id is handed to the accident screen under the key floorId.
				accidentTreatmentintent.putExtra("floorId",project_id);
				startActivity(accidentTreatmentintent);
			}
		}
	}
	
	/**
	 * Maps a bottom-grid tap by id. The id 4 tile is only added when system is "0". Without it,
	 * position 3 holds id 5, so switching on id keeps each tile's target right while positions
	 * shift.
	 */
	private void clickBottom(int position) {
		NineInfo nineInfo = managerBottomList.get(position);
		switch (nineInfo.id) {
			case 1://通知管理
				Intent informListActivityintent1 = new Intent(context,InformListActivity.class);
				informListActivityintent1.putExtra("projectId",project_group_id);
				startActivity(informListActivityintent1);
				break;
			case 2://设计图纸
				Intent	 intent2 = new Intent(context,DesignFileListActivity.class);
				intent2.putExtra("assign_guajie",false);
				startActivity(intent2);
				break;
			case 3://竣工验收
				 // Nothing opens here. The server is asked for permission first, and the screen
				 // opens from the response callback.
				 initCompletionAcceptanceAuthorization();
				 break;
			case 4://分户验收
				initFhysAuthorization();
				break;
			case 5://档案数据
				Intent intent4 = new Intent(context,HistoryMainActivity.class);
				startActivity(intent4);
				break;
			case 6://月度评测
				// Ids 6 and 8 only show a "not yet available" toast. They open nothing.
				ToastUtils.shortgmsg(context, "暂未开通！");
				break;
			case 7://工作报告
				Intent workreport = new Intent(context,WorkReportActivity.class);
				workreport.putExtra("projectInfo",projectInfo);
				workreport.putExtra("project_group_id",project_group_id);
				startActivity(workreport);
				break;
			case 8://试验报告
				ToastUtils.shortgmsg(context, "暂未开通！");
				break;
			case 9://前期任务
				Intent projectconstructionintent = new Intent(context,ProjectConstructionActivity.class);
				projectconstructionintent.putExtra("projectId",project_group_id);
				startActivity(projectconstructionintent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class click handling runs first. Then the back icon closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the three item lists. Each item carries a display name, a drawable and an id that the
	 * click handlers switch on. Ids restart at 1 in each grid, so the same id means different
	 * things in different grids. After each list is filled, its adapter is attached and the grid
	 * height is set.
	 */
	private void initData() {
		NineInfo hjjc = new NineInfo();
		hjjc.name = "环境监测";
		hjjc.id = 1;
		hjjc.image = R.drawable.hjjc_icon;
		
		NineInfo ssjk = new NineInfo();
		ssjk.name = "实时监控";
		ssjk.id = 2;
		ssjk.image = R.drawable.ssjk_icon;
		
		NineInfo td = new NineInfo();
		td.name = "塔        吊";
		td.id = 3;
		td.image = R.drawable.td_icon;
		
		NineInfo wxy = new NineInfo();
		wxy.name = "危  险  源";
		wxy.id = 4;
		wxy.image = R.drawable.wxy_icon;
		
		NineInfo lbfh = new NineInfo();
		lbfh.name = "临边防护";
		lbfh.id = 5;
		lbfh.image = R.drawable.lbfh_icon;
		
		NineInfo gzgl = new NineInfo();
		gzgl.name = "工资管理";
		gzgl.id = 6;
		gzgl.image = R.drawable.gzgl_icon;
		
		NineInfo mj = new NineInfo();
		mj.name = "门        禁";
		mj.id = 7;
		mj.image = R.drawable.mj_icon;
		
		NineInfo gzgt = new NineInfo();
		gzgt.name = "工作沟通";
		gzgt.id = 8;
		gzgt.image = R.drawable.gzgt_icon;
		
		NineInfo xmjj = new NineInfo();
		xmjj.name = "项目简介";
		xmjj.id = 9;
		xmjj.image = R.drawable.xxjj_icon;
		
		NineInfo kbpj = new NineInfo();
		kbpj.name = "口碑评价";
		kbpj.id = 10;
		kbpj.image = R.drawable.kbpj_icon;
		
		
		managerTopList.add(hjjc);
		managerTopList.add(ssjk);
		managerTopList.add(td);
		managerTopList.add(wxy);
		managerTopList.add(lbfh);
		managerTopList.add(gzgl);
		managerTopList.add(mj);
		managerTopList.add(gzgt);
		managerTopList.add(xmjj);
		managerTopList.add(kbpj);
		
		GridViewItemAdapter gridViewItemAdapter = new GridViewItemAdapter(managerTopList);
		
		mgv_top.setAdapter(gridViewItemAdapter);
		// Must follow setAdapter, since the height is worked out from the children the adapter
		// supplies.
		ScrollviewAndListViewUtils.setGridViewHeightBasedOnChildren(mgv_top);
		
		NineInfo jltz = new NineInfo();
		jltz.name = "监理通知";
		jltz.id = 1;
		jltz.image = R.drawable.jltz_icon;
		
		NineInfo jlrz = new NineInfo();
		jlrz.name = "监理日志";
		jlrz.id = 2;
		jlrz.image = R.drawable.jlrz_icon;
		
		NineInfo zbyb = new NineInfo();
		zbyb.name = "周报月报";
		zbyb.id = 3;
		zbyb.image = R.drawable.zbyb_icon;
		
		// The ids jump from 3 to 5 here, so the fourth middle tile runs clickMiddle's case 5.
		NineInfo jlrw = new NineInfo();
		jlrw.name = "监理任务";
		jlrw.id = 5;
		jlrw.image = R.drawable.jlrw_icon;
		
		NineInfo sgbyrw = new NineInfo();
		sgbyrw.name = "施工报验";
		sgbyrw.id = 6;
		sgbyrw.image = R.drawable.sgbyrw_icon;
		
		managerMiddleList.add(jltz);
		managerMiddleList.add(jlrz);
		managerMiddleList.add(zbyb);
		managerMiddleList.add(jlrw);
		managerMiddleList.add(sgbyrw);
		
		GridViewItemAdapter gridViewItemAdapter2 = new GridViewItemAdapter(managerMiddleList);
		
		mgv_middle.setAdapter(gridViewItemAdapter2);
		ScrollviewAndListViewUtils.setGridViewHeightBasedOnChildren(mgv_middle);
		
// Bottom grid ids run from 1 to 9 in display order, except that id 4 may be missing.
NineInfo tzgl = new NineInfo();
		
		tzgl.name = "通知管理";
		tzgl.id = 1;
		tzgl.image = R.drawable.tzgl_icon;
		
		NineInfo sjtz = new NineInfo();
		sjtz.name = "设计图纸";
		sjtz.id = 2;
		sjtz.image = R.drawable.sjtz_icon;
		
		NineInfo jgys = new NineInfo();
		jgys.name = "竣工验收";
		jgys.id = 3;
		jgys.image = R.drawable.jgys_icon;
		
		NineInfo fhys = new NineInfo();
		fhys.name = "分户验收";
		fhys.id = 4;
		fhys.image = R.drawable.fhys_icon;
		
		NineInfo dasj = new NineInfo();
		dasj.name = "档案数据";
		dasj.id = 5;
		dasj.image = R.drawable.dasj_icon;
		
		NineInfo ydcp = new NineInfo();
		ydcp.name = "月度测评";
		ydcp.id = 6;
		ydcp.image = R.drawable.ydcp_icon;
		
		NineInfo gzbg = new NineInfo();
		gzbg.name = "工作报告";
		gzbg.id = 7;
		gzbg.image = R.drawable.gzbg_icon;
		
		NineInfo sybg = new NineInfo();
		sybg.name = "试验报告";
		sybg.id = 8;
		sybg.image = R.drawable.sybg_icon;
		
		NineInfo qqrwtj = new NineInfo();
		qqrwtj.name = "前期任务";
		qqrwtj.id = 9;
		qqrwtj.image = R.drawable.qqrwtj_icon;
		
		
		managerBottomList.add(tzgl);
		managerBottomList.add(sjtz);
		managerBottomList.add(jgys);
		// The id 4 tile is added only when the stored system value is 0. With the -1 default for a
		// missing key, it is left out and every later tile moves up one position.
		if("0".equals(system)){
			managerBottomList.add(fhys);
		}
		managerBottomList.add(dasj);
		managerBottomList.add(ydcp);
		managerBottomList.add(gzbg);
		managerBottomList.add(sybg);
		managerBottomList.add(qqrwtj);
		
		GridViewItemAdapter gridViewItemAdapter3 = new GridViewItemAdapter(managerBottomList);
		
		mgv_bottom.setAdapter(gridViewItemAdapter3);
		ScrollviewAndListViewUtils.setGridViewHeightBasedOnChildren(mgv_bottom);
		
		
	}
	
	/**
	 * Loads the smart devices of the given monitor type for the current project group, with a
	 * progress dialog until a reply or failure. On errcode 200 with a parsed bean whose info is
	 * not null, the bean goes as a Serializable extra to the screen for that type: "101" for the
	 * tower crane, "2" for dust. A 200 reply with no info shows a no-device toast. Any other
	 * errcode, or a network failure, shows a "not yet available" toast. The parameter hides the
	 * type field, so the picker state is left untouched.
	 */
	private void getTowerPermission(final String type) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Reads the token from preferences at call time, while the permission requests below use
		// the token field cached by fetchIntent.
		params.addHeader("Authorization",SpUtils.getInstance(context).getString("token", ""));
		final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
		dialog.show();
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("monitor_type", type);
		utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Dismissed before parsing, so a JSONException, which is only printed, still
					// leaves the dialog closed.
					dialog.dismiss();
					UtilLog.e("TAG","getSmartInfo"+responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (Integer.parseInt(errcode) == 200) {
						// msg holds a JSON text, which is parsed a second time into the bean.
						SmartDeviceBean smartDeviceBean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
						if(smartDeviceBean != null && smartDeviceBean.info != null){
							// Any other type string opens nothing, even on a successful reply with
							// devices.
							if("101".equals(type)){//塔机
								Intent towerintent = new Intent(context,TowerCraneActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("smartDeviceBean", smartDeviceBean);
								towerintent.putExtras(bundle);
								startActivity(towerintent);
							}else if("2".equals(type)){//扬尘
								Intent dustintent = new Intent(context,DustMainActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("smartDeviceBean", smartDeviceBean);
								dustintent.putExtras(bundle);
								startActivity(dustintent);
							}
						}else{
							ToastUtils.shortgmsg(context,"暂无设备！");
						}
					} else {
						ToastUtils.shortgmsg(context,"暂未开通！");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,"暂未开通！");
			}
		});
	}
	
	/**
	 * Adapter shared by all three grids. It keeps the very list it is given, so that list's
	 * contents are what it shows.
	 */
	private class GridViewItemAdapter extends BaseAdapter{
		
		/**
		 * The empty ArrayList set here is replaced by the list passed to the constructor.
		 */
		private List<NineInfo> managerList = new ArrayList<>();
		
		public GridViewItemAdapter(List<NineInfo> managerList) {
			this.managerList = managerList;
		}
		
		@Override
		public int getCount() {
			return managerList.size();
		}

		@Override
		public Object getItem(int position) {
			return managerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id. The grid handlers ignore it and switch on NineInfo.id
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a row is inflated and its child views looked up only once, then
			// cached in the view's tag and reused when the grid recycles the view.
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_other_function, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			NineInfo nineInfo = managerList.get(position);
			viewHolder.tv_name.setText(nineInfo.name);
			// The icon is set as the background resource, not as the image source.
			viewHolder.iv_icon.setBackgroundResource(nineInfo.image);
			return convertView;
		}
		class ViewHolder{
			public TextView tv_name;
			public ImageView iv_icon;
			public LinearLayout ll_item;
		}
	}
	
	
    
    /**
	 * 获取分户验收权限
	 */
	private void initFhysAuthorization() {
		// Asks the server whether the user may open the household acceptance screen. On errcode
		// "200", msg is parsed into GetIndividualAuthorization. An authorization above -1 opens
		// FhysMainActivity with that value. If the authorization is not above -1 but a manager
		// with a user id and name is present, a dialog offers to view that manager. Otherwise a
		// no-permission toast is shown. A non-200 errcode or a network failure shows a retry
		// toast, and parse errors are only printed.
		final Dialog dialog = Util.createProgressDialog(context, "正在获取分户验收权限");
		dialog.show();
		String url = ConstantUtils.getIndividualAuthorization;
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The group id goes as a query parameter here, while the completion acceptance request
		// puts it in the URL path.
		params.addQueryStringParameter("project_group_id", project_group_id);
		utils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("houseAuthorizationF", arg1.toString());
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						// Dismissed before parsing, so an exception caught below does not leave
						// the dialog showing.
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								JSONObject js = new JSONObject(msg);
								GetIndividualAuthorization getIndividualAuthorization = JsonUtils.ToGson(msg, GetIndividualAuthorization.class);
								// For example, an authorization of 0 counts as permitted and is
								// passed on unchanged, while -1 falls through to the manager
								// check.
								if (getIndividualAuthorization.authorization > -1) {//具有权限
									Intent payhouseactivity = new Intent(context, FhysMainActivity.class);
									payhouseactivity.putExtra("authorization", getIndividualAuthorization.authorization);
									startActivity(payhouseactivity);
								}else if(getIndividualAuthorization.manager != null && getIndividualAuthorization.manager.user_id != null && getIndividualAuthorization.manager.name != null){
									// 显示权限申请弹窗
									showChatDialog(getIndividualAuthorization.manager.user_id,getIndividualAuthorization.manager.name);
								} else {
									ToastUtils.shortgmsg(context, "没有权限");
								}

							} else {
								ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 获取竣工验收权限
	 */
	private void initCompletionAcceptanceAuthorization() {
		// Same flow as initFhysAuthorization, but for completion acceptance. On success, it also
		// passes the project group id as projectId to CompletionAcceptanceActivity.
		final Dialog dialog = Util.createProgressDialog(context, "正在获取竣工验收权限");
		dialog.show();
		// The id is appended as a path segment: the base URL, then "/", then the group id.
		String url = ConstantUtils.getComAccAuthorization+"/"+project_group_id;
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		utils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", arg1.toString());
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								JSONObject js = new JSONObject(msg);
								GetComAccAuthorization getComAccAuthorization = JsonUtils.ToGson(msg, GetComAccAuthorization.class);
								// Same threshold as the household check: any value from 0 up opens
								// the screen and is forwarded as the authorization extra.
								if (getComAccAuthorization.authorization > -1) {//具有权限
									Intent completionAcceptance = new Intent(context, CompletionAcceptanceActivity.class);
									completionAcceptance.putExtra("projectId",  project_group_id);
									completionAcceptance.putExtra("authorization", getComAccAuthorization.authorization);
									startActivity(completionAcceptance);
								} else if(getComAccAuthorization.manager != null && getComAccAuthorization.manager.user_id != null && getComAccAuthorization.manager.name != null){
									// 显示权限申请弹窗
									showChatDialog(getComAccAuthorization.manager.user_id,getComAccAuthorization.manager.name);
								} else {
									ToastUtils.shortgmsg(context, "没有权限");
								}
							} else {
								ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}
	/**
	 * 没有权限
	 */
	private void showChatDialog(final String user_id,final String user_name) {
		// Shows a two-button dialog that names the manager. The cancel listener does nothing of
		// its own, and the other button opens PersonDetail for user_id under the key otherUserId.
		// Both permission checks call this method with the same message text.
		Util.showDialog(context, "您没有权限进入，请联系竣工管理员<"+user_name+">",
				"取消", "查看资料", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PersonDetail.class);
						intent.putExtra("otherUserId", user_id+"");
						startActivity(intent);
					}
				});
	}
	
   
}
