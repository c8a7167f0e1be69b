/*
 * Builds a safety-acceptance record and uploads it as a multipart form, either as a submission or
 * as a draft. The intent's safety_acceptance_id picks the mode: 0 starts a new record whose header
 * comes from values read through SpUtils, and any other value loads that record's details and node
 * check lists from the server. Check answers live in listHashMap, keyed by a node's index in
 * datas, and the nested adapters write into it from radio buttons and text fields. getUpData
 * flattens those answers, the text fields, the attachments and the deleted file ids into up_bean,
 * and upNet sends them. After a successful submit, sendOrBack shows a dialog that either opens
 * SendAcceptanceActivity or calls into RedPaperUtil.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.FloorSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ACCNodeChoseEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.NodeACCBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.NodeACCRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.OtherNodeBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ReviewACCRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.SafetyAccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.StartAcceptanceBean;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.aqgl.view.AddMyCheckDialog;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartAcceptanceActivity extends BaseActivity {

	/**
	 * Request code for the acceptance-node picker, compared in onActivityResult; the unit picker
	 * uses the literal 5 instead.
	 */
	private int GET_CONTENT_PATROL = 111;

	private LinearLayout ll_content_problem_record;
	private AddRecodNet addRecodNet;
	private MyListView lv_content_check;
	/**
	 * One entry per node whose check list is not empty; each entry's id is that node's index in
	 * datas, which is also its key in listHashMap.
	 */
	private List<NodeACCRecordBean> showDatas = new ArrayList<NodeACCRecordBean>();
	private List<ReviewACCRecordBean> showDatasDraft = new ArrayList<ReviewACCRecordBean>();
	/**
	 * Scratch list that getUpData clears and refills on every upload, then hands to
	 * up_bean.itemLists.
	 */
	private List<ACCNodeChoseEntity> choseEntities = new ArrayList<ACCNodeChoseEntity>();
	/**
	 * Current node list; it is replaced both by the netNode response and by the node picker's
	 * result.
	 */
	private List<NodeACCBean.MsgBean.NodeListsBean> datas;
	private LinearLayout ll_record_all;//--界面
	private TextView tv_process_title;
	private TextView tv_person_name;
	private TextView tv_time_insert;

	private AddFileView afv;//多个文件组件
	private LinearLayout ll_patrol_ietm_new_patrol;//选择分项工程

	private TextView tv_chose_single;
	private Button bt_send_new_patrol;//提交按钮
	private CheckBox checkBox_ok;
	private EditText et_content_problem;
	private EditText et_location;
	/**
	 * Sent as "status": 0 saves a draft, 1 submits. The submit button sets it to 1, the draft save
	 * on back-press sets it to 0.
	 */
	private int upType = 0;
	/**
	 * 0 means a new record. Any other value makes onCreate load a draft, is sent with the upload,
	 * and lets MyChoseAdapter pre-set saved answers.
	 */
	private int safety_acceptance_id = 0;
	private int node_id = 0;
	/**
	 * Key is the node index i in datas; the value holds one ACCNodeChoseEntity per check item, in
	 * check-list order, so the adapters can address an item as get(id).get(position). A status of
	 * "-1" marks an unanswered item, and getUpData drops it.
	 */
	private HashMap<Integer, List<ACCNodeChoseEntity>> listHashMap = new HashMap<>();
	/**
	 * Items the user adds through AddMyCheckDialog; they are sent as otherItemLists only when the
	 * list is not empty.
	 */
	private List<OtherNodeBean> otherItemLists = new ArrayList<>();
	private LinearLayout ll_add_my_check;//其他检查项模块
	private ImageView iv_add_my_check;
	private MyListView lv_my_check;
	/**
	 * Created in bindViews, so it exists before initDatas, the network callbacks or any picker
	 * result write into it.
	 */
	private StartAcceptanceBean up_bean;//上传的bean对象
	/**
	 * Created lazily by the first sendOrBack call, which attaches its listeners only at that
	 * point.
	 */
	private RedPaperUtil redPaperUtil;
	private int state_get_red_packet = 0;
	private LinearLayout ll_record_my_chose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_start_acceptance);
		setBaseTitle("发起验收");
		//得到前一个页面传递过来的值
		bindIntent();
		//关联View
		bindViews();
		//设置监听事件
		setListener();
		// The order of the three calls above matters: bindIntent sets the id tested here, and
		// bindViews creates the views and up_bean that both branches fill.
		if (safety_acceptance_id == 0) {//意思是当前界面中没有数据
			initDatas();//初始化基本数据；

		} else {//草稿修改
			// These two GETs run independently and may finish in either order; netData sets
			// up_bean.project_ids and netNode sets up_bean.node_id, so they do not overwrite each
			// other.
			netData();//草稿修改
			netNode();//草稿修改
		}
	}

	/**
	 * Fetches the check lists for node_id within this record, rebuilds showDatas and listHashMap,
	 * and seeds each entity's status with the saved input_result. For example, three items saved
	 * as "1", "2" and null become statuses "1", "2" and "", and all three are uploaded because
	 * none equals "-1".
	 */
	private void netNode() {
		MyCallBack<NodeACCBean> callBack = new MyCallBack<NodeACCBean>() {

			@Override
			public void onMySucess(NodeACCBean bean) {
				showDatas.clear();
				listHashMap.clear();
				datas = bean.getMsg().getNodeLists();
				//整理数据，组装进入showDatas集合;
				for (int i = 0; i < datas.size(); i++) {
					// Nodes with no check items are skipped, so showDatas positions can differ
					// from datas indices. For example, datas [A (empty), B (2 items)] gives
					// showDatas[0].id = 1 and listHashMap key 1.
					if (!datas.get(i).getCheckLists().isEmpty()) {
						NodeACCRecordBean recordBean = new NodeACCRecordBean();
						recordBean.node_name = datas.get(i).getNode_name();
						recordBean.node_id = datas.get(i).getNode_id();
						recordBean.id = i;
						recordBean.datas = datas.get(i).getCheckLists();
						showDatas.add(recordBean);
						//组装上传的数据
						List<NodeACCBean.MsgBean.NodeListsBean.CheckListsBean> listsBeens = datas.get(i).getCheckLists();
						List<ACCNodeChoseEntity> entities = new ArrayList<>();
						for (int j = 0; j < listsBeens.size(); j++) {
							NodeACCBean.MsgBean.NodeListsBean.CheckListsBean lists = listsBeens.get(j);
							String input_result;
							if (lists.getInput_result() == null) {
								input_result = "";
							} else {
								input_result = lists.getInput_result();
							}
							ACCNodeChoseEntity entity = new ACCNodeChoseEntity(lists.getSafety_acceptance_node_id(), input_result, lists.getNode_name());
							entities.add(entity);
						}
						listHashMap.put(i, entities);
					}

				}
				// The node id sent on upload comes from the intent's node_id here, not from the
				// response.
				String node_id = StartAcceptanceActivity.this.node_id + "";
				up_bean.node_id = node_id;
				//并且添加到界面中
				lv_content_check.setAdapter(new MyAdapter());
				//设置可显示
				ll_record_all.setVisibility(View.VISIBLE);

			}

			@Override
			public void onMyFail(HttpException error, String msg) {
				ToastUtils.centermsg(context, msg);
			}
		};
		addRecodNet = new AddRecodNet(callBack);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));

		params.addQueryStringParameter("node_id", node_id + "");
		params.addQueryStringParameter("safety_acceptance_id", safety_acceptance_id + "");
		addRecodNet.request(params, ConstantUtils.getSafetyAccNodeName, HttpRequest.HttpMethod.GET);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddFileView receives every result, whatever the request code; the two checks below act
		// only on this activity's own request codes.
		afv.onActivityResult(requestCode, resultCode, data);
		//这部分是选择验收节点后的返回结果
		if (GET_CONTENT_PATROL == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				datas = null;
				//数据在此进行了转换
				datas = (List<NodeACCBean.MsgBean.NodeListsBean>) data.getSerializableExtra("data");
				showDatas.clear();
				listHashMap.clear();
				//整理数据，组装进入showDatas集合;
				for (int i = 0; i < datas.size(); i++) {
					if (!datas.get(i).getCheckLists().isEmpty()) {
						NodeACCRecordBean recordBean = new NodeACCRecordBean();
						recordBean.node_name = datas.get(i).getNode_name();
						recordBean.node_id = datas.get(i).getNode_id();
						recordBean.id = i;
						recordBean.datas = datas.get(i).getCheckLists();
						showDatas.add(recordBean);
						//组装上传的数据
						List<NodeACCBean.MsgBean.NodeListsBean.CheckListsBean> listsBeens = datas.get(i).getCheckLists();
						List<ACCNodeChoseEntity> entities = new ArrayList<>();
						for (int j = 0; j < listsBeens.size(); j++) {
							NodeACCBean.MsgBean.NodeListsBean.CheckListsBean lists = listsBeens.get(j);
							// Fresh picks start every item at "-1", so only the items the user
							// then answers are uploaded.
							ACCNodeChoseEntity entity = new ACCNodeChoseEntity(lists.getSafety_acceptance_node_id(), String.valueOf("-1"), lists.getNode_name());
							entities.add(entity);
						}
						listHashMap.put(i, entities);
					}

				}
				// After a fresh pick, the node id that gets uploaded is the picker's
				// node_parent_id extra, not the intent's node_id.
				String node_parent_id = data.getStringExtra("node_parent_id");
				up_bean.node_id = node_parent_id;
				//并且添加到界面中
				lv_content_check.setAdapter(new MyAdapter());
				//设置可显示
				ll_record_all.setVisibility(View.VISIBLE);
			}
		}
		//这部分是选择分项工程
		if (requestCode == 5 && resultCode == RESULT_OK) {
			// The full list, including unselected units, is kept so the next picker launch can
			// pass it back with ishave "1".
			units = data.getParcelableArrayListExtra("units");
			showUnits = new ArrayList<>();
			//存放选中的数据
			for (int i = 0; i < units.size(); i++) {
				if (units.get(i).chose == 1) {
					showUnits.add(units.get(i));
				}
			}
			// Selected ids and names are joined with commas in list order; for example, units 3
			// "A" and 7 "B" give project_ids "3,7" and the label "A,B". If nothing is selected,
			// up_bean.project_ids and the label keep their previous values.
			if (!showUnits.isEmpty()) {
				String ids = showUnits.get(0).id + "";
				String names = showUnits.get(0).name + "";
				for (int i = 1; i < showUnits.size(); i++) {
					ids = ids + "," + showUnits.get(i).id;
					names = names + "," + showUnits.get(i).name;
				}
				up_bean.project_ids = ids;
				tv_chose_single.setVisibility(View.VISIBLE);
				tv_chose_single.setText(names);
			}

		}
	}


	/**
	 * units is everything the unit picker returned; showUnits is its subset with chose == 1.
	 */
	ArrayList<UnitSelectBean> units, showUnits;

	//得到文件列表
	public List<File> getFiles() {

		// Turns each local audio, video and picture entry into a File, in that order, treating the
		// entry's mime field as a file path. These are the files uploaded under the "files" part.
		List<File> files = new ArrayList<File>();

		List<DefineFile> yinpinLocalList = afv.getYinpinLocalList();
		List<DefineFile> shipinLocalList = afv.getShipinLocalList();
		List<DefineFile> picLocalList = afv.getPicLocalList();

		for (int i = 0; i < yinpinLocalList.size(); i++) {
			files.add(new File(yinpinLocalList.get(i).mime));
		}

		for (int i = 0; i < shipinLocalList.size(); i++) {
			files.add(new File(shipinLocalList.get(i).mime));
		}

		for (int i = 0; i < picLocalList.size(); i++) {
			files.add(new File(picLocalList.get(i).mime));

		}

		return files;

	}

	/**
	 * Loads the saved record details with step 2 and details_status 1 and passes the result to
	 * initNetDatas; a failure only shows the message.
	 */
	private void netData() {
		netHttpIP = new NetUtill(new MyCallBack<SafetyAccDetailsEntity>() {
			@Override
			public void onMySucess(SafetyAccDetailsEntity entity) {
				initNetDatas(entity);
			}

			@Override
			public void onMyFail(HttpException error, String msg) {
				ToastUtils.centermsg(context, msg);
			}
		});
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(StartAcceptanceActivity.this.context).get("token", null);
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("safety_acceptance_id", safety_acceptance_id + "");
		params.addQueryStringParameter("step", 2 + "");
		params.addQueryStringParameter("details_status", 1 + "");
		netHttpIP.request(params, ConstantUtils.getSafetyAccDetails, HttpRequest.HttpMethod.GET);
	}

	/**
	 * Fills the header, unit, location and description from the saved record. It also copies
	 * project_ids into up_bean so a re-upload keeps them even if the unit picker is never opened.
	 */
	private void initNetDatas(SafetyAccDetailsEntity entity) {
		SafetyAccDetailsEntity.MsgBean msg = entity.getMsg();
		//填充数据;
		String project_group_name = msg.getProject_group_name();
		tv_process_title.setText(project_group_name);
		String insert_user_name = msg.getInsert_user_name();
		tv_person_name.setText("检查员：" + insert_user_name);
		String insert_time = "" + msg.getInsert_time();
		String time_insert = TimeTools.parseTime(insert_time, TimeTools.ZI_YMD_HMS);
		tv_time_insert.setText(time_insert);
		//  单位工程
		String single = msg.getProject_ids_name();
		tv_chose_single.setVisibility(View.VISIBLE);
		tv_chose_single.setText(single);
		up_bean.project_ids = msg.getProject_ids();
		//位置
		String location = msg.getLocation();
		et_location.setText(location);
		//验收内容
		String tv_content = msg.getQuestion_desc();
		et_content_problem.setText(tv_content);
		//附件
		List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes = msg.getAccMimes();
		// With no saved attachments, AddFileView is set up empty, exactly as initDatas does for a
		// new record.
		if (accMimes.isEmpty()) {
			//图片;视频;语音;是否显示三种
			afv.setPicType(true, true, false, false);
			afv.setShipinType(true, true, false, false);
			afv.setYinpinType(true, true, false, false);
			afv.setVisibility(View.VISIBLE);
			afv.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
		} else {
			showAddFileView(accMimes);
		}
	}

	/**
	 * Drops entries whose mime does not start with "http", which mutates the caller's list. The
	 * rest become DefineFiles carrying mime and name, and the view is hidden when none remain.
	 */
	private void showAddFileView(List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> lists) {
		//去除非网络地址的数据;
		for (int i = 0; i < lists.size(); i++) {
			SafetyAccDetailsEntity.MsgBean.AccMimesBean bean = lists.get(i);
			if (!bean.getMime().startsWith("http")) {
				lists.remove(i);
				// Stepping the index back after a removal keeps the element that shifted into slot
				// i from being skipped; for example, removing index 1 of [a, b, c] moves c to
				// index 1, and it is checked next.
				i--;
			}
		}
		//查找附件类型
		if (Util.isListNotNull(lists)) {
			List<DefineFile> defineFiles = new ArrayList<>();
			for (int i = 0; i < lists.size(); i++) {
				SafetyAccDetailsEntity.MsgBean.AccMimesBean file = lists.get(i);
				if (Util.getFileType(file.getMime()) == 0) {

				} else if (Util.getFileType(file.getMime()) == 1) {

				} else if (Util.getFileType(file.getMime()) == 2) {

				}
				DefineFile defineFile = new DefineFile();
				defineFile.mime = file.getMime();
				defineFile.name = file.getName();
				defineFiles.add(defineFile);
			}
			//图片;视频;语音;是否显示三种
			afv.setPicType(true, true, false, false);
			afv.setShipinType(true, true, false, false);
			afv.setYinpinType(true, true, false, false);
			afv.setDataType(this, defineFiles, true, true, true);
		} else {
			afv.setVisibility(View.GONE);
		}
	}


	/**
	 * Both extras default to 0 when absent, which sends onCreate down the new-record branch.
	 */
	private void bindIntent() {
		safety_acceptance_id = getIntent().getIntExtra("safety_acceptance_id", 0);
		node_id = getIntent().getIntExtra("node_id", 0);
	}

	/**
	 * Header values for a new record come from stored preferences, and the time is the current
	 * time in ZI_YMD_HM format; drafts show their saved time in ZI_YMD_HMS.
	 */
	private void initDatas() {
		String token = SpUtils.getInstance(context).get("token", null);
		String group_id = SpUtils.getInstance(context).get("project_group_id", null);
		//获取到group_name和user_name
		String group_name = SpUtils.getInstance(context).get("project_group_name", null);
		String user_name = SpUtils.getInstance(context).get("user_name", null);
		//得到系统的时间
		String time = TimeTools.getCurTime(TimeTools.ZI_YMD_HM);
		//填充数据
		tv_process_title.setText(group_name);
		tv_person_name.setText("检查员：" + user_name);
		tv_time_insert.setText(time);
		//图片;视频;语音;是否显示三种
		afv.setPicType(true, true, false, false);
		afv.setShipinType(true, true, false, false);
		afv.setYinpinType(true, true, false, false);
		afv.setVisibility(View.VISIBLE);
		afv.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
	}

	private void setListener() {
		ll_content_problem_record.setOnClickListener(new View.OnClickListener() {
			//进入验收节点选择页面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SafetyAccNodeSelectActivity.class);
				startActivityForResult(intent, GET_CONTENT_PATROL);
			}
		});


		ll_patrol_ietm_new_patrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passing the earlier units back with ishave "1" lets the picker start from the
				// previous selection; the first open sends "0" and no list.
				Intent intent = new Intent(context, FloorSelectActivity.class);
				if (units != null) {
					intent.putExtra("ishave", "1");
					intent.putParcelableArrayListExtra("units", units);
				} else {
					intent.putExtra("ishave", "0");
				}
				startActivityForResult(intent, 5);
			}
		});
		//添加;上传
		bt_send_new_patrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// upType 1 marks a submission; addNet goes through getUpData to upNet, which sends
				// it as the status field.
				upType = 1;
				addNet();
			}
		});
		//添加自己检查项目
		iv_add_my_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each confirmation appends an OtherNodeBean with id 0 and shows the custom-items
				// section. The adapter is created on the first item and only notified afterwards.
				AddMyCheckDialog addMyCheckDialog = new AddMyCheckDialog(context) {
					@Override
					public void getData(String edit_str, int ck_choose) {
						//包装自选检查项
						OtherNodeBean bean = new OtherNodeBean(0, ck_choose, edit_str);
						otherItemLists.add(bean);
						ll_record_my_chose.setVisibility(View.VISIBLE);
						if (otherAdapter == null) {
							otherAdapter = new OtherChoseAdapter();
							lv_my_check.setAdapter(otherAdapter);
						} else {
							otherAdapter.notifyDataSetChanged();
						}
					}
				};
				addMyCheckDialog.show();
			}
		});
		ll_add_my_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Null until the first custom check item is added.
	 */
	private OtherChoseAdapter otherAdapter;

	/**
	 * Besides looking up the views, this creates up_bean, which later steps rely on, so it must
	 * run before any data is loaded.
	 */
	private void bindViews() {
		tv_process_title = (TextView) findViewById(R.id.tv_process_title);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_time_insert = (TextView) findViewById(R.id.tv_time_insert);
		tv_chose_single = (TextView) findViewById(R.id.tv_chose_single);
		ll_content_problem_record = (LinearLayout) findViewById(R.id.ll_content_problem_record);
		ll_record_all = (LinearLayout) findViewById(R.id.ll_record_all);
		lv_content_check = (MyListView) findViewById(R.id.lv_content_check);
		ll_patrol_ietm_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_ietm_new_patrol);
		et_location = (EditText) findViewById(R.id.et_location);
		et_content_problem = (EditText) findViewById(R.id.et_content_problem);
		afv = (AddFileView) findViewById(R.id.afv);
		checkBox_ok = (CheckBox) findViewById(R.id.checkBox_ok);
		bt_send_new_patrol = (Button) findViewById(R.id.bt_send_new_patrol);
		ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);

		ll_add_my_check = (LinearLayout) findViewById(R.id.ll_add_my_check);
		iv_add_my_check = (ImageView) findViewById(R.id.iv_add_my_check);
		lv_my_check = (MyListView) findViewById(R.id.lv_my_check);
		//初始化数据
		up_bean = new StartAcceptanceBean(context);
	}

	private void addNet() {
		getUpData();

	}

	/**
	 * Copies the text fields into up_bean, then collects every answered entity from listHashMap
	 * along with files, deleted file ids and the project group id. It always ends by calling upNet
	 * with the current upType.
	 */
	private void getUpData() {
		if (et_content_problem.getText() != null) {
			String s = et_content_problem.getText().toString();
			up_bean.question_desc = et_content_problem.getText().toString();
		}
		if (et_location.getText() != null) {
			String ss = et_location.getText().toString();
			up_bean.location = et_location.getText().toString();
		}
		choseEntities.clear();
		// HashMap iteration order is unspecified, so item order in the upload is not tied to node
		// order; within one node, items stay in check-list order.
		for (Map.Entry<Integer, List<ACCNodeChoseEntity>> entry : listHashMap.entrySet()) {
			List<ACCNodeChoseEntity> entities = entry.getValue();
			for (int j = 0; j < entities.size(); j++) {
				if (!entities.get(j).getStatus().equals("-1")) {
					choseEntities.add(entities.get(j));
				}
			}
		}
		choseEntities.toString();
		up_bean.itemLists = choseEntities;
		// Attachments and deletions are read from AddFileView at upload time, so edits made right
		// up to pressing the button are included.
		up_bean.files = getFiles();
		up_bean.delete_file_ids = getDelFiles();
		String group_id = SpUtils.getInstance(context).get("project_group_id", null);
		up_bean.project_group_id = group_id;
		//文件上传
		upNet(upType);
	}

	/**
	 * Shows the loading state, then, if up_bean.canUp() allows it, posts the form fields and files
	 * to addSafetyAcc on a new Volley queue. If it is refused, only a draft save (type 0) closes
	 * the screen, and a submit stays open.
	 */
	private void upNet(final int type) {
		loadStart();
		if (up_bean.canUp()) {
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			HashMap<String, String> map = new HashMap<>();
			//项目组id
			map.put("project_group_id", up_bean.project_group_id);
			//单位工程
			map.put("project_ids", up_bean.project_ids);
			//位置
			map.put("location", up_bean.location);
			//部分项工程
			map.put("node_id", up_bean.node_id);
			//问题描述
			map.put("question_desc", up_bean.question_desc);
			//状态
			map.put("status", String.valueOf(type));
			//删除队列
			if (!up_bean.delete_file_ids.isEmpty()) {
				// Deleted ids go out as the List's toString text, for example "[12, 15]"; the
				// field is left out when there are none.
				map.put("delete_file_ids", up_bean.delete_file_ids.toString());
			}
			//检查项
			map.put("itemLists", up_bean.itemLists.toString());
			//不为空的情况是修改草稿的情况
			if (safety_acceptance_id != 0) {
				// The record id is included only when editing an existing record.
				map.put("safety_acceptance_id", safety_acceptance_id + "");
			}
			//组装自选列表
			if (otherItemLists.size() > 0) {
				map.put("otherItemLists", otherItemLists.toString());
			}
			//dialog
			final ProgressDialog loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage("正在上传...");
			MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.addSafetyAcc, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					loadSuccess();
					loadingDialog.dismiss();
					// A new queue is created for each upload, so each response handler stops its
					// own queue.
					mQueue.stop();
					ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				}
			}, new Response.Listener<String>() {

				@Override
				public void onResponse(String s) {
					loadSuccess();
					loadingDialog.dismiss();
					mQueue.stop();
					//在这里先不关闭当前页面
					UtilLog.e("tag", "返回的结果" + s.toString());
					try {
						JSONObject jsonObject = new JSONObject(s.toString());
						String errcode = jsonObject.getString("errcode");
						String msg = jsonObject.getString("msg");
						// errcode "200" means success; msg is then parsed as a JSON object whose
						// safety_acceptance_id (the server's value, not the field) drives the
						// follow-up. Any other errcode shows msg, and a parse error shows a toast;
						// both leave the screen open.
						if ("200".equals(errcode)) {
							JSONObject objectMsg = new JSONObject(msg);
							String safety_acceptance_id = objectMsg.getString("safety_acceptance_id");
							if (type == 1) {
								ToastUtils.imgmsg(context, "上传成功", true);
								sendOrBack(safety_acceptance_id);

							} else {
								//保存到草稿
								ToastUtils.imgmsg(context, "保存到草稿", true);
								finish();
							}

						} else {
							ToastUtils.imgmsg(context, msg, true);
						}

					} catch (Exception e) {
						ToastUtils.shortgmsg(context, "数据解析失败");
					}

				}
			}, "files", up_bean.files, map) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Authorization", SpUtils.getInstance(context).get("token", null));
					return headers;
				}
			};

			mQueue.add(multipartRequest);
		} else {
			loadSuccess();
			//此时为保存到草稿
			if (type == 0) {
				finish();
			}
		}
	}

	/**
	 * Offers two follow-ups for the saved id. One button asks RedPaperUtil.isCreateRewordOrder
	 * with the project group, "37" and the id; the other opens SendAcceptanceActivity with the id
	 * as a String extra and closes this screen.
	 */
	private void sendOrBack(final String safety_acceptance_id) {
		final String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		//红包
		if (redPaperUtil == null) {
			redPaperUtil = new RedPaperUtil(context);
			redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
				@Override
				public void OnRedPaperDataChange(String isCreateRewordOrderResult) {
					ToastUtils.shortgmsg(context, "检验完成");
					finish();
				}
			});
			redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
				@Override
				public void onIsCreateRewordOrder(String s, String result) {
					UtilLog.e("tag", "走过创建");
					// Only a result of 1 shows the RedPaperUtil popup, anchored to
					// ll_content_problem_record. The screen closes when the data-change listener
					// above fires.
					if (1 == Integer.parseInt(s)) {
						//说明可以创建
						UtilLog.e("tag", "可以创建");
						redPaperUtil.context = context;
						redPaperUtil.showRedPaperPW(context, ll_content_problem_record);
					}
				}
			});
		}
		Util.showDialog(context, "是否发送整改", "不整改", "整改", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View view) {
				//判断是否可以创建红包
				redPaperUtil.isCreateRewordOrder(context, project_group_id, "37", safety_acceptance_id);
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View view) {
				//前往验收界面
				Intent intent = new Intent(context, SendAcceptanceActivity.class);
				intent.putExtra("safety_acceptance_id", safety_acceptance_id);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Collects the server file ids of removed picture, video and audio entries, in that order, so
	 * the upload can send them as delete_file_ids.
	 */
	public List<Integer> getDelFiles() {

		List<Integer> delFiles = new ArrayList<Integer>();

		List<DefineFile> picDeleteList = afv.getPicDeleteNetList();
		List<DefineFile> shipinDeleteList = afv.getShipinDeleteNetList();
		List<DefineFile> yinpinDeleteList = afv.getYinpinDeleteNetList();

		for (int i = 0; i < picDeleteList.size(); i++) {
			delFiles.add(Integer.valueOf(picDeleteList.get(i).fileId));
		}

		for (int i = 0; i < shipinDeleteList.size(); i++) {
			delFiles.add(Integer.valueOf(shipinDeleteList.get(i).fileId));
		}

		for (int i = 0; i < yinpinDeleteList.size(); i++) {
			delFiles.add(Integer.valueOf(yinpinDeleteList.get(i).fileId));
		}

		return delFiles;
	}

	//    弹出框
	@Override
	public void onBackPressed() {
		// "保存" uploads as a draft (upType 0).
		Util.showDialog(context, "是否保存草稿", "不保存", "保存", new DialogButtonOnClickListener() {
					// Leaves without uploading anything.
					@Override
					public void onClick(View view) {
						finish();
					}
				}, new
						DialogButtonOnClickListener() {
							@Override
							public void onClick(View view) {
								// A save goes through the same getUpData and upNet path as a
								// submit; on success upNet finishes the activity for type 0.
								upType = 0;
								getUpData();
							}
						}

		);
	}


	/**
	 * 草稿回显
	 * 1
	 */
	class MyDraftChoseAdapter extends MyBaseAdapter {

		/**
		 * Shows one node's saved check items and writes answers into listHashMap under the id
		 * passed in, so that id must be a key already present there.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);
		List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists;
		int id = 0;

		public MyDraftChoseAdapter(List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists, int id) {
			super();
			this.id = id;
			this.checkLists = checkLists;
		}


		@Override
		public int getNum() {
			return checkLists.size();
		}

		@Override
		public View getContenView(final int position, View convertView, ViewGroup parent) {
			convertView = inflate.inflate(R.layout.item_lv_back_select, null);
			MyDraftChoseAdapter.ViewHolder holder = new MyDraftChoseAdapter.ViewHolder(convertView);
			holder.mTv.setText((position + 1) + "." + checkLists.get(position).getNode_name());
			//先设置按钮监听
			holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
					// Yes is stored as "1" and no as "2", the same codes the saved status is
					// compared against below.
					if (i == R.id.rb_yes_add_record) {
						//listHashMap中的情况，可以通过索引id得到arraylist
						listHashMap.get(id).get(position).setStatus("1");
					} else if (i == R.id.rb_no_add_record) {
						listHashMap.get(id).get(position).setStatus("2");
					}
				}
			});
			//设置按钮的可见性;
			switch (checkLists.get(position).getInput_content_type()) {
				case 1:
					break;
				case 2:
					//按钮
					holder.mRb_no.setText("否");
					holder.mRb_yes.setText("是");
					break;
				case 3:
					//填表
					holder.mRg.setVisibility(View.GONE);
					holder.et_content_acc.setVisibility(View.VISIBLE);
					showET(holder.et_content_acc, position, id);
					break;
				case 4:
					//按钮
					holder.mRb_no.setText("无");
					holder.mRb_yes.setText("有");
					break;
				default:
					break;
			}
			// The listener was attached before the saved state is applied, so restoring a checked
			// button also writes its status into listHashMap.
			if (checkLists.get(position).getInput_content_type() != 3) {
				//按钮情况
				if (checkLists.get(position).getStatus() == 1) {
					holder.mRb_yes.setChecked(true);
				} else if (checkLists.get(position).getStatus() == 2) {
					holder.mRb_no.setChecked(true);
				}
			} else {
				//填表情况
				if (!checkLists.get(position).getInput_result().isEmpty()) {
					holder.et_content_acc.setText(checkLists.get(position).getInput_result());
				}
			}

			return convertView;

		}

		private void showET(EditText et, final int position, final int id) {
			final ACCNodeChoseEntity entity = new ACCNodeChoseEntity(checkLists.get(position).getSafety_acceptance_id(), 4 + "", checkLists.get(position).getNode_name());
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, so clearing the field keeps the last non-empty value.
					if (!s.toString().isEmpty()) {
						listHashMap.get(id).get(position).setStatus(s.toString());
					}
				}
			};
		}


		class ViewHolder {
			private TextView mTv;
			private RadioGroup mRg;
			private RadioButton mRb_yes;
			private RadioButton mRb_no;
			private EditText et_content_acc;

			public ViewHolder(View itemView) {
				mTv = (TextView) itemView.findViewById(R.id.tv_title_add_record);
				mRg = (RadioGroup) itemView.findViewById(R.id.rg_add_record);
				mRb_yes = (RadioButton) itemView.findViewById(R.id.rb_yes_add_record);
				mRb_no = (RadioButton) itemView.findViewById(R.id.rb_no_add_record);
				et_content_acc = (EditText) itemView.findViewById(R.id.et_content_acc);
			}
		}

	}

	/**
	 * 草稿回显
	 * 0
	 */
	class MyDraftAdapter extends MyBaseAdapter {
		/**
		 * One row per showDatasDraft entry, titled "parent>node", with a nested
		 * MyDraftChoseAdapter for that entry's items and id.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);

		@Override
		public int getNum() {
			return showDatasDraft.size();
		}

		@Override
		public View getContenView(final int position, View convertView, ViewGroup parent) {
			convertView = inflate.inflate(R.layout.item_lv_acc_back_select, null);
			StartAcceptanceActivity.MyDraftAdapter.ViewHolder holder = new StartAcceptanceActivity.MyDraftAdapter.ViewHolder(convertView);
			// A row for an entry with no items is still inflated but left without a title or list.
			if (!showDatasDraft.get(position).datas.isEmpty()) {
				holder.title.setText(showDatasDraft.get(position).parent_name_str + ">" + showDatasDraft.get(position).node_name);
				//根据datas近一步填充listview,得到相应的转向view；
				holder.listView.setAdapter(new MyDraftChoseAdapter(showDatasDraft.get(position).datas, showDatasDraft.get(position).id));
			}

			return convertView;
		}

		class ViewHolder {
			private TextView title;
			private MyListView listView;

			public ViewHolder(View itemView) {
				title = (TextView) itemView.findViewById(R.id.node_title);
				listView = (MyListView) itemView.findViewById(R.id.node_listview);
			}
		}

	}

	/**
	 * 自选检查项
	 * 1
	 */
	class OtherChoseAdapter extends MyBaseAdapter {

		/**
		 * Rows for the custom check items; input_result 1 maps to the yes button and 2 to the no
		 * button.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);

		@Override
		public int getNum() {
			return otherItemLists.size();
		}

		@Override
		public View getContenView(final int position, View convertView, ViewGroup parent) {
			convertView = inflate.inflate(R.layout.item_lv_other_check, null);
			ViewHolder holder = new ViewHolder(convertView);
			holder.mTv.setText((position + 1) + ". " + otherItemLists.get(position).getNode_name());
			// Here the saved state is applied before the listener is attached, so redrawing a row
			// does not write anything back.
			if (otherItemLists.get(position).getInput_result() == 1) {
				holder.mRb_yes.setChecked(true);
			} else if (otherItemLists.get(position).getInput_result() == 2) {
				holder.mRb_no.setChecked(true);
			}
			holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					if (i == R.id.rb_yes_add_record) {
						otherItemLists.get(position).setInput_result(1);
					} else if (i == R.id.rb_no_add_record) {
						otherItemLists.get(position).setInput_result(2);
					}
				}
			});

			return convertView;

		}

		class ViewHolder {
			private TextView mTv;
			private RadioGroup mRg;
			private RadioButton mRb_yes;
			private RadioButton mRb_no;
			private EditText et_content_acc;

			public ViewHolder(View itemView) {
				mTv = (TextView) itemView.findViewById(R.id.tv_title_add_record);
				mRg = (RadioGroup) itemView.findViewById(R.id.rg_add_record);
				mRb_yes = (RadioButton) itemView.findViewById(R.id.rb_yes_add_record);
				mRb_no = (RadioButton) itemView.findViewById(R.id.rb_no_add_record);
				et_content_acc = (EditText) itemView.findViewById(R.id.et_content_acc);
			}
		}

	}

	/**
	 * 第一次选择后添加
	 * 0
	 */
	class MyAdapter extends MyBaseAdapter {

		/**
		 * One row per showDatas entry, each holding a nested list of that node's check items.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);

		@Override
		public View getContenView(int position, View convertView, ViewGroup parent) {
			convertView = inflate.inflate(R.layout.item_lv_acc_back_select, null);
			ViewHolder holder = new ViewHolder(convertView);
			// Reading item 0 is safe because showDatas only holds nodes with non-empty check
			// lists.
			holder.title.setText(showDatas.get(position).datas.get(0).getParent_name_str());
			//id为该节点在datas中的索引
			holder.listView.setAdapter(new MyChoseAdapter(datas.get(showDatas.get(position).id).getCheckLists(), showDatas.get(position).id));
			return convertView;
		}

		@Override
		public int getNum() {
			return showDatas.size();
		}

		class ViewHolder {
			private TextView title;
			private MyListView listView;

			public ViewHolder(View itemView) {
				title = (TextView) itemView.findViewById(R.id.node_title);
				listView = (MyListView) itemView.findViewById(R.id.node_listview);
			}
		}

	}

	class MyChoseAdapter extends MyBaseAdapter {

		/**
		 * Renders one node's check items; id is the node's datas index and its listHashMap key.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);
		List<NodeACCBean.MsgBean.NodeListsBean.CheckListsBean> checkLists;
		private int id = 0;


		public MyChoseAdapter(List<NodeACCBean.MsgBean.NodeListsBean.CheckListsBean> checkLists, int id) {
			super();
			this.id = id;
			this.checkLists = checkLists;
		}

		@Override
		public int getNum() {
			return checkLists.size();
		}

		@Override
		public View getContenView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and the visibility and labels below are set
			// per item type.
			convertView = inflate.inflate(R.layout.item_lv_back_select, null);
			ViewHolder holder = new ViewHolder(convertView);
			holder.mTv.setText((position + 1) + "." + checkLists.get(position).getNode_name());
			//先设置按钮监听；
			holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
					if (i == R.id.rb_yes_add_record) {
						//listHashMap中的情况，可以通过索引id得到arraylist
						listHashMap.get(id).get(position).setStatus("1");
					} else if (i == R.id.rb_no_add_record) {
						listHashMap.get(id).get(position).setStatus("2");
					}
				}
			});
			//默认显示单选按钮，隐藏输入框
			holder.mRg.setVisibility(View.VISIBLE);
			holder.et_content_acc.setVisibility(View.GONE);
			switch (checkLists.get(position).getInput_content_type()) {
				case 1:
					break;
				case 2:
					//按钮
					holder.mRb_no.setText("否");
					holder.mRb_yes.setText("是");
					break;
				case 3:
					//填表
					holder.mRg.setVisibility(View.GONE);
					holder.et_content_acc.setVisibility(View.VISIBLE);
					showET(holder.et_content_acc, position);
					break;
				case 4:
					//按钮
					holder.mRb_no.setText("无");
					holder.mRb_yes.setText("有");
					break;
				default:
					break;
			}
			// Saved answers are shown only when editing a record: status 0 fills the text field, 1
			// checks yes and 2 checks no. Because the listeners are already attached, restoring
			// also writes "1", "2" or, for a fill-in item, the text itself into listHashMap.
			if (safety_acceptance_id != 0) {
				switch (checkLists.get(position).getStatus()) {
					//填写内容
					case 0:
						holder.et_content_acc.setText(checkLists.get(position).getInput_result());
						break;
					//有
					case 1:
						holder.mRb_yes.setChecked(true);
						break;
					//无
					case 2:
						holder.mRb_no.setChecked(true);
						break;
					default:
						break;
				}
			}

			return convertView;

		}

		/**
		 * For fill-in items the entity's status becomes the typed text itself rather than a code;
		 * for example, typing "2.5m" sets status "2.5m", which is uploaded because it is not "-1".
		 * Empty text leaves the previous status in place.
		 */
		private void showET(EditText et, final int position) {
			final ACCNodeChoseEntity entity = new ACCNodeChoseEntity(checkLists.get(position).getSafety_acceptance_node_id(), 4 + "", checkLists.get(position).getNode_name());
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!s.toString().isEmpty()) {
						listHashMap.get(id).get(position).setStatus(s.toString());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			et.addTextChangedListener(textWatcher);
		}


		class ViewHolder {
			private TextView mTv;
			private RadioGroup mRg;
			private RadioButton mRb_yes;
			private RadioButton mRb_no;
			private EditText et_content_acc;

			public ViewHolder(View itemView) {
				mTv = (TextView) itemView.findViewById(R.id.tv_title_add_record);
				mRg = (RadioGroup) itemView.findViewById(R.id.rg_add_record);
				mRb_yes = (RadioButton) itemView.findViewById(R.id.rb_yes_add_record);
				mRb_no = (RadioButton) itemView.findViewById(R.id.rb_no_add_record);
				et_content_acc = (EditText) itemView.findViewById(R.id.et_content_acc);
			}
		}

	}
}
