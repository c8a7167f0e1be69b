/*
 * Lets a user assign an acceptance task by choosing a task type from a row of tabs, an execution
 * object, one or more tasks, the people involved, an expected finish date and a description, then
 * posting the assignment as JSON. Each picker is a separate activity started for a result, and
 * onActivityResult stores what comes back in fields. The tab value applied_to decides which
 * sections show, what isLegal checks and what assignTask sends. Types 1 and 2 use a leader with
 * optional assistants; higher types use the three party lists. A successful response hands the new
 * task id to RedPaperUtil, whose data-change callback finishes the activity with RESULT_OK.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FhysOpereateUserResult;
import com.mellania.ejianli.bean.FhysOpereateUserResult.User;
import com.mellania.ejianli.bean.GetIndividualPreTasks;
import com.mellania.ejianli.bean.GetIndividualPreTasks.PreTasksEntity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.designchange.ChooseFloorsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验收任务分配页面
 *
 */
public class TaskAssignActivity extends BaseActivity {

	/**
	 * Every child of this row is cast to TextView and treated as a type tab; the child's index
	 * plus one becomes applied_to.
	 */
	private LinearLayout ll_task_type;

	private LinearLayout ll_excute_object;
	private TextView tv_excute_object;

	private LinearLayout ll_zhuzeren_and_xiezhuren;
	private LinearLayout ll_zhuzeren_select;
	private CircleImageView cir_zhuzeren_head;
	private TextView tv_zhuzeren_name;
	private TextView tv_zhuzeren_edit;

	private TextView tv_xiezhuren_edit;
	private LinearLayout ll_xiezhuren_select;
	private CircleImageView cir_xiezhuren_head;
	private TextView tv_xiezhuren_name;
	private MyGridView gv_xiezhuren;

	private TextView tv_time_measure_node_assign;
	private EditText et_task_des;
	private TextView tv_project_name;
	private TextView tv_task_name;
	private TextView tv_expect_time;

	private Button bt_confirm_assign;

	private LinearLayout ll_sifang;
	private CircleImageView civ_add_jianlifang;
	private CircleImageView civ_add_shigongfang;
	private CircleImageView civ_add_jianshefang;
	private MyGridView gv_jianlifang;
	private MyGridView gv_shigongfang;
	private MyGridView gv_jianshefang;

	/**
	 * Request codes for startActivityForResult. onActivityResult routes each returned Intent by
	 * this value, so the codes must stay distinct from one another.
	 */
	private final int TO_SELECT_OBJECT = 0;
	/** 选择主责 */
	private final int TO_SELECT_ZHUZHEREN = 1;
	/** 选择协助 */
	private final int TO_SELECT_XIEZHUREN = 2;
	/** 选择监理方 */
	private final int TO_SELECT_JIANLI = 3;
	/** 选择施工方 */
	private final int TO_SELECT_SHIGONG = 4;
	/** 选择建设方 */
	private final int TO_SELECT_JIANSHE = 5;
	/** 选择任务 */
	private final int TO_SELECT_TASK = 7;
	/** 选择楼栋 */
	private final int TO_SELECT_PROJECT = 8;
	/**
	 * Loads the leader's head image; while loading or on failure it shows the default person
	 * drawable.
	 */
	private BitmapUtils bitmapUtils;

	// 主责人和协助人
	private List<FhysOpereateUserResult.User> zhuzerenList;
	/**
	 * Both lists are replaced together whenever the person picker returns, and both are sent back
	 * to it so it can show the current choice.
	 */
	private List<FhysOpereateUserResult.User> xiezhurenList;

	private ScrollView sv;

	private TimePickerView tpv;
	private AlertDialog selectTimeDialog;
	/**
	 * Holds the picker's latest value; it only reaches finishTime when Save is pressed, so Cancel
	 * leaves the earlier date in place.
	 */
	private String selectTime;

	// 空的user，用作占位
	private FhysOpereateUserResult.User emptyJiliUser;
	private FhysOpereateUserResult.User emptyShigongUser;
	private FhysOpereateUserResult.User emptyJianseUser;

	/**
	 * These party lists are only cleared and refilled, never reassigned, so the adapters and click
	 * listeners that hold them always see the current content.
	 */
	private List<FhysOpereateUserResult.User> jianlifagnList = new ArrayList<>();
	private List<FhysOpereateUserResult.User> shigongfangList = new ArrayList<>();
	private List<FhysOpereateUserResult.User> jianshefangList = new ArrayList<>();

	// 预计完成时间
	private String finishTime = (System.currentTimeMillis() / 1000) + "";

	/**
	 * Null until tasks are picked, and reset to null when the type tab changes; isLegal rejects
	 * null or empty.
	 */
	private List<GetIndividualPreTasks.PreTasksEntity> taskList;

	private String project_group_id;

	/**
	 * Taken as-is from the task picker's result, with no check.
	 */
	private String individual_acceptan_extra_task_id;

	/**
	 * Ids of the chosen tasks, rebuilt in pick order each time the task picker returns a non-empty
	 * list, and sent as a JSON array.
	 */
	private List<String> individual_acceptan_pred_task_id = new ArrayList<>();
	/**
	 * Room ids from the household picker. Only the first is passed to the task picker, and the
	 * list is sent only when applied_to is 3.
	 */
	private ArrayList<Integer> house_delivery_room_id = new ArrayList<>();
	/**
	 * Tab index plus one, so the first tab gives 1. It starts at 1 to match the first tab, which
	 * is also the starting curentSelectIndex.
	 */
	private int applied_to = 1;
	// 楼栋id
	private ArrayList<Integer> project_id = new ArrayList<>();
	// 楼栋name
	private List<String> project_name = new ArrayList<>();
	/**
	 * Index of the last chosen tab, compared on each tap to decide whether earlier object and task
	 * choices must be cleared.
	 */
	private int curentSelectIndex = 0;
	private String roomName;
	/**
	 * Created on the first successful assignment and reused after that, so its listeners are
	 * registered only once.
	 */
	private RedPaperUtil redPaperUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.fhys_task_assign);

		// Views must be bound first, because both bindListeners and initDatas use the view fields.
		bindViews();

		bindListeners();

		initDatas();
	}

	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);
		bt_confirm_assign = (Button) findViewById(R.id.bt_confirm_assign);
		ll_task_type = (LinearLayout) findViewById(R.id.ll_task_type);
		ll_excute_object = (LinearLayout) findViewById(R.id.ll_excute_object);
		tv_excute_object = (TextView) findViewById(R.id.tv_excute_object);
		ll_zhuzeren_and_xiezhuren = (LinearLayout) findViewById(R.id.ll_zhuzeren_and_xiezhuren);
		ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select);
		cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head);
		tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name);
		tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit);
		tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit);

		ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select);
		cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head);
		tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name);
		gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);

		tv_time_measure_node_assign = (TextView) findViewById(R.id.tv_time_measure_node_assign);
		et_task_des = (EditText) findViewById(R.id.et_task_des);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);

		ll_sifang = (LinearLayout) findViewById(R.id.ll_sifang);

		gv_jianlifang = (MyGridView) findViewById(R.id.gv_jianlifang);
		gv_shigongfang = (MyGridView) findViewById(R.id.gv_shigongfang);
		gv_jianshefang = (MyGridView) findViewById(R.id.gv_jianshefang);

		tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);

		civ_add_jianlifang = (CircleImageView) findViewById(R.id.civ_add_jianlifang);
		civ_add_jianshefang = (CircleImageView) findViewById(R.id.civ_add_jianshefang);
		civ_add_shigongfang = (CircleImageView) findViewById(R.id.civ_add_shigongfang);
	}

	private void bindListeners() {

		// Each tab gets its own listener that captures its index; tapping it recolours every tab,
		// so only the tapped one is red.
		for (int i = 0; i < ll_task_type.getChildCount(); i++) {
			final TextView tv = (TextView) ll_task_type.getChildAt(i);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The body of this loop sets applied_to, the section visibility and the reset
					// on every pass. The values depend only on index, so the result matches doing
					// it once.
					for (int i = 0; i < ll_task_type.getChildCount(); i++) {
						TextView tv = (TextView) ll_task_type.getChildAt(i);
						if (i == index) {
							tv.setTextColor(getResources().getColor(R.color.bg_red));
						} else {
							tv.setTextColor(getResources().getColor(R.color.font_black));
						}
						// Tab index to type: 0 gives 1, 1 gives 2, 2 gives 3. Every type from 3 up
						// shows the three party grids in place of the leader and assistant
						// section.
						applied_to = index + 1;

						if (applied_to == 1) {
							ll_sifang.setVisibility(View.GONE);
							ll_zhuzeren_and_xiezhuren.setVisibility(View.VISIBLE);
						} else if (applied_to == 2) {
							ll_sifang.setVisibility(View.GONE);
							ll_zhuzeren_and_xiezhuren.setVisibility(View.VISIBLE);
						} else {
							ll_sifang.setVisibility(View.VISIBLE);
							ll_zhuzeren_and_xiezhuren.setVisibility(View.GONE);
						}

						// Type 1 needs no execution object, so the object row is hidden; isLegal
						// and the task picker skip the object check while it is hidden.
						if (applied_to == 1) {
							ll_excute_object.setVisibility(View.GONE);
						} else {
							ll_excute_object.setVisibility(View.VISIBLE);
						}

						// Switching to a different type clears the object and task choices, since
						// they depend on the type. Leader, assistants and party lists are kept.
						if (curentSelectIndex != index) {
							roomName = "";
							taskList = null;
							individual_acceptan_pred_task_id.clear();
							house_delivery_room_id.clear();
							project_name.clear();
							project_id.clear();
							tv_task_name.setText("");
							tv_excute_object.setText("");
						}
						curentSelectIndex = index;
					}
				}
			});
		}

		tv_zhuzeren_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
			}
		});

		ll_zhuzeren_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The whole row opens the picker only while no leader is chosen; after that the
				// edit label, shown once a leader exists, is the way in.
				if (zhuzerenList == null || zhuzerenList.size() == 0) {
					gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
				}
			}
		});

		tv_xiezhuren_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});

		ll_xiezhuren_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});

		tv_excute_object.setOnClickListener(new OnClickListener() {// 选择执行对象
			@Override
			public void onClick(View v) {
				// Types 1 and 3 pick rooms from the household page, and type 2 picks floors from
				// the floors page. Since type 1 hides this row, rooms are picked in practice only
				// for type 3.
				if (applied_to == 1 || applied_to == 3) {
					Intent intent = new Intent(context, HouseholdAcceptanceActivity.class);
					startActivityForResult(intent, TO_SELECT_OBJECT);
				} else if (applied_to == 2) {// 公摊层
					Intent intent = new Intent(context, ChooseFloorsActivity.class);
					startActivityForResult(intent, TO_SELECT_PROJECT);
				}
			}
		});

		tv_task_name.setOnClickListener(new OnClickListener() {// 选择任务名称
			@Override
			public void onClick(View v) {

				// When the object row is visible, its text must be filled in before tasks can be
				// chosen, because the task list is fetched for that object.
				if (ll_excute_object.getVisibility() == View.VISIBLE && StringUtil.isNullOrEmpty(tv_excute_object.getText().toString())) {
					ToastUtils.shortgmsg(context, "请先选择对象");
					return;
				}

				Intent intent = new Intent(context, HouseAcceptancePreTasksActivity.class);
				if (applied_to == 0) {
					ToastUtils.shortgmsg(context, "请先选择任务类型");
					return;
				}
				intent.putExtra("applied_to", applied_to + "");
				intent.putExtra("level", "1");
				intent.putExtra("project_group_id", project_group_id);

				// For type 3 only the first chosen room id is sent as a string. An empty list
				// stops here even if the row text is filled.
				if (ll_excute_object.getVisibility() == View.VISIBLE && applied_to == 3) {
					if (house_delivery_room_id.size() == 0) {
						ToastUtils.shortgmsg(context, "必须先选择对象");
						return;
					}
					intent.putExtra("house_delivery_room_id", house_delivery_room_id.get(0) + "");
				}

				// Only the first floor name is passed, while the full project_id list follows as
				// an extra.
				if (project_name != null && project_name.size() > 0) {
					intent.putExtra("project_name", project_name.get(0));
				}

				intent.putExtra("isAssignTask", true);

				intent.putExtra("project_id", project_id);

				Log.i("taskAssign", applied_to + "--" + project_group_id + "--" + house_delivery_room_id + "--" + project_id);
				startActivityForResult(intent, TO_SELECT_TASK);
			}
		});

		tv_expect_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once in initDatas, and this tap toggles it.
				if (selectTimeDialog.isShowing()) {
					selectTimeDialog.dismiss();
				} else {
					selectTimeDialog.show();
				}
			}
		});

		bt_confirm_assign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent only when every check passes; isLegal shows a toast for the
				// first failing field.
				if (isLegal()) {
					assignTask();
				}
			}
		});

		civ_add_jianlifang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// pageType 2, 3 and 4 tell the shared picker which party is wanted. The current
				// list is passed so the picker can mark people already chosen.
				Intent intent = new Intent(context, SelectTaskOperatePersonActivity.class);
				intent.putExtra("pageType", 2);
				if (jianlifagnList != null) {
					intent.putExtra("allreadyExsitList", (Serializable) jianlifagnList);
				}
				startActivityForResult(intent, TO_SELECT_JIANLI);
			}
		});

		civ_add_jianshefang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, SelectTaskOperatePersonActivity.class);
				intent.putExtra("pageType", 4);
				if (jianshefangList != null) {
					intent.putExtra("allreadyExsitList", (Serializable) jianshefangList);
				}

				startActivityForResult(intent, TO_SELECT_JIANSHE);
			}
		});

		civ_add_shigongfang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, SelectTaskOperatePersonActivity.class);
				intent.putExtra("pageType", 3);

				if (shigongfangList != null) {
					intent.putExtra("allreadyExsitList", (Serializable) shigongfangList);
				}

				startActivityForResult(intent, TO_SELECT_SHIGONG);
			}
		});

	}

	private void initDatas() {
		// Must run before the time label is clicked, since that click uses selectTimeDialog.
		initSelectTimeDialog();

		setBaseTitle("任务分配");

		// finishTime starts as the current epoch second, so the label shows today's date until the
		// user saves another.
		tv_expect_time.setText(TimeTools.parseTimeYmd(finishTime));// 显示预计完成时间

		// 显示单位工程名称
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// The project name for the label and the project_group_id used in requests both come from
		// shared preferences; an empty string is used when no value is stored.
		String projectName = SpUtils.getInstance(context).getString("project_name", "");
		tv_project_name.setText(projectName);

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);


		//--------------------监理方---------------------------
		emptyJiliUser = new FhysOpereateUserResult.User();
		emptyJiliUser.tag = "监理方";
		emptyJiliUser.name = "名字";

		// Each grid is bound to its own party list; the lists start empty, so the grids start with
		// no items.
		SanfangPersonAdapter jianliAdapter = new SanfangPersonAdapter(context, jianlifagnList);
		gv_jianlifang.setAdapter(jianliAdapter);
		//-----------------------------------------------------

		//--------------------施工方---------------------------
		emptyShigongUser = new FhysOpereateUserResult.User();
		emptyShigongUser.tag = "施工方";
		emptyShigongUser.name = "名字";

		SanfangPersonAdapter shigongAdapter = new SanfangPersonAdapter(context, shigongfangList);
		gv_shigongfang.setAdapter(shigongAdapter);
		//-----------------------------------------------------

		//--------------------建设方---------------------------
		emptyJianseUser = new FhysOpereateUserResult.User();
		emptyJianseUser.tag = "建设方";
		emptyJianseUser.name = "名字";

		SanfangPersonAdapter jiansheAdapter = new SanfangPersonAdapter(context, jianshefangList);
		gv_jianshefang.setAdapter(jiansheAdapter);

	}

	/**
	 * Both lists go to the picker either way; only the assistant case adds isXiezhuren. Any code
	 * other than these two starts nothing.
	 */
	private void gotoSelectPersonActivity(int toWhere) {
		Intent intent = new Intent(context, SelectZhuzeOrXiezhuPersonActivity.class);
		intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
		intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);

		if (toWhere == TO_SELECT_XIEZHUREN) {
			intent.putExtra("isXiezhuren", true);
			startActivityForResult(intent, toWhere);
		} else if (toWhere == TO_SELECT_ZHUZHEREN) {
			startActivityForResult(intent, toWhere);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The person picker returns both lists at once, so either request code replaces leader and
		// assistants together, even when they come back null.
		if ((requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZHEREN) && resultCode == RESULT_OK) {
			zhuzerenList = (List<User>) data.getSerializableExtra("zhuzerenList");
			xiezhurenList = (List<User>) data.getSerializableExtra("xiezhurenList");

			// Only the first entry is shown as leader, and assignTask sends only its team id as
			// leader_id.
			if (zhuzerenList != null && zhuzerenList.size() > 0) {
				tv_zhuzeren_edit.setVisibility(View.VISIBLE);
				bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
				tv_zhuzeren_name.setText(zhuzerenList.get(0).name);
			} else {
				tv_zhuzeren_edit.setVisibility(View.GONE);
				cir_zhuzeren_head.setImageResource(R.drawable.pepple);
				tv_zhuzeren_name.setText("请选择");
			}

			// With assistants, the placeholder row gives way to a grid and an edit label; with
			// none, the placeholder row comes back.
			if (xiezhurenList != null && xiezhurenList.size() > 0) {

				ll_xiezhuren_select.setVisibility(View.GONE);
				gv_xiezhuren.setVisibility(View.VISIBLE);
				tv_xiezhuren_edit.setVisibility(View.VISIBLE);
				PersonAdapter adapter = new PersonAdapter(context, xiezhurenList);
				gv_xiezhuren.setAdapter(adapter);
			} else {
				ll_xiezhuren_select.setVisibility(View.VISIBLE);
				gv_xiezhuren.setVisibility(View.GONE);
				tv_xiezhuren_edit.setVisibility(View.GONE);
			}

		}
		// An empty or null selection leaves the previous party list untouched. Each chosen user is
		// tagged with the party name before it replaces the list.
		if (requestCode == TO_SELECT_JIANLI && resultCode == RESULT_OK) {
			List<User> selectList = (List<User>) data.getSerializableExtra("selectList");
			if (selectList != null && selectList.size() > 0) {
				for (User user : selectList) {
					user.tag = "监理方";
				}
				jianlifagnList.clear();
				jianlifagnList.addAll(selectList);
				SanfangPersonAdapter adapter = new SanfangPersonAdapter(context, jianlifagnList);
				gv_jianlifang.setAdapter(adapter);
			}
		} else if (requestCode == TO_SELECT_SHIGONG && resultCode == RESULT_OK) {
			List<User> selectList = (List<User>) data.getSerializableExtra("selectList");
			if (selectList != null && selectList.size() > 0) {
				for (User user : selectList) {
					user.tag = "施工方";
				}
				shigongfangList.clear();
				shigongfangList.addAll(selectList);
				SanfangPersonAdapter adapter = new SanfangPersonAdapter(context, shigongfangList);
				gv_shigongfang.setAdapter(adapter);
			}
		} else if (requestCode == TO_SELECT_JIANSHE && resultCode == RESULT_OK) {
			List<User> selectList = (List<User>) data.getSerializableExtra("selectList");
			if (selectList != null && selectList.size() > 0) {
				for (User user : selectList) {
					user.tag = "建设方";
				}
				jianshefangList.clear();
				jianshefangList.addAll(selectList);
				SanfangPersonAdapter adapter = new SanfangPersonAdapter(context, jianshefangList);
				gv_jianshefang.setAdapter(adapter);
			}
		} else if (resultCode == RESULT_OK && requestCode == TO_SELECT_OBJECT) {
			// The room id list is replaced by the returned one, not merged with the earlier
			// choice.
			house_delivery_room_id = data.getIntegerArrayListExtra("house_delivery_room_ids");
			ArrayList<String> roomNames = data.getStringArrayListExtra("house_delivery_room_names");

			// 重新选择时不保留上一次的房间名
			roomName = null;
			// Names are joined with single spaces: ["101", "102"] becomes "101 102", and the row
			// reads unit_name followed by "(101 102)".
			for (int i = 0; i < roomNames.size(); i++) {
				if (roomName == null) {
					roomName = roomNames.get(i);
				} else {
					roomName = roomName + " " + roomNames.get(i);
				}
			}
			tv_excute_object.setText(data.getStringExtra("unit_name") + "(" + roomName + ")");
			Log.i("TO_SELECT_OBJECT", house_delivery_room_id + "--" + roomName);

		} else if (resultCode == RESULT_OK && requestCode == TO_SELECT_TASK) {
			// A non-empty task list rebuilds both the id list and the label; an empty or null list
			// keeps the earlier label and ids.
			individual_acceptan_extra_task_id = data.getStringExtra("individual_acceptan_extra_task_id");
			taskList = (List<PreTasksEntity>) data.getSerializableExtra("tasks");
			if (taskList != null && taskList.size() > 0) {
				String taskName = "";
				individual_acceptan_pred_task_id.clear();
				for (int i = 0; i < taskList.size(); i++) {
					PreTasksEntity task = taskList.get(i);
					individual_acceptan_pred_task_id.add(task.individual_acceptan_pred_task_id);
					// Each name is numbered and every line but the last ends in a newline: tasks A
					// and B give "1、A\n2、B".
					if (i == taskList.size() - 1) {
						taskName = taskName + (i + 1) + "、" + task.name;
					} else {
						taskName = taskName + (i + 1) + "、" + task.name + "\n";
					}
				}

				tv_task_name.setText(taskName);
			}

		} else if (resultCode == RESULT_OK && requestCode == TO_SELECT_PROJECT) {
			// 返回楼栋信息
			Bundle bundle = data.getExtras();
			// Floor ids and names replace the earlier lists. Each name is followed by two spaces,
			// so ["X", "Y"] shows as "X  Y  ".
			if (bundle != null) {
				project_id = bundle.getIntegerArrayList("projectIds");
				project_name = bundle.getStringArrayList("projectNames");
				String objectName = "";
				for (int i = 0; i < project_name.size(); i++) {
					String name = project_name.get(i);
					objectName = objectName + name + "  ";
				}
				tv_excute_object.setText(objectName);
			}
		}
	}

	/**
	 * 数据是否合法
	 *
	 * @return
	 */
	private boolean isLegal() {
		// Checks run in a fixed order and stop at the first failure with a toast: object, tasks,
		// then either the leader or all three parties, then time, then description.
		boolean isLegal = false;
		
		
		if (ll_excute_object.getVisibility() == View.VISIBLE && StringUtil.isNullOrEmpty(tv_excute_object.getText().toString())) {
			ToastUtils.shortgmsg(context, "选择户不能为空");
			return isLegal;
		} else if (taskList == null || taskList.size() == 0) {
			ToastUtils.shortgmsg(context, "任务不能为空");
			return isLegal;
		} else if (ll_zhuzeren_and_xiezhuren.getVisibility() == View.VISIBLE) {
			UtilLog.e("tag","可见");
			if (zhuzerenList == null || zhuzerenList.size() == 0) {
				ToastUtils.shortgmsg(context, "主责人不能为空");
				return isLegal;
			}

		} else {
			UtilLog.e("tag","不可见");
			// This branch runs whenever the leader section is hidden, that is for types 3 and up,
			// and requires at least one person in each party.
			if (jianlifagnList == null || jianlifagnList.size() == 0) {
				ToastUtils.shortgmsg(context, "监理方不能为空");
				return isLegal;
			}

			if (shigongfangList == null || shigongfangList.size() == 0) {
				ToastUtils.shortgmsg(context, "施工方不能为空");
				return isLegal;
			}

			if (jianshefangList == null || jianshefangList.size() == 0) {
				ToastUtils.shortgmsg(context, "建设方不能为空");
				return isLegal;
			}

			
		}

		// finishTime is in seconds, so it is multiplied by 1000 before it is compared with the
		// clock in milliseconds, e.g. "5" becomes 5000. The default value is the second the page
		// opened, so it always fails this check until a later date is saved.
		if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()) {
			Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(et_task_des.getText().toString())) {
			ToastUtils.shortgmsg(context, "任务描述不能为空");
		} else {
			// Reached only after the time and description checks both pass.
			isLegal = true;
		}

		return isLegal;
	}

	private void assignTask() {
		Log.i("assign", project_group_id + "--" + individual_acceptan_pred_task_id + "--" + house_delivery_room_id + "--" + applied_to + "--" + finishTime + "--" + et_task_des.getText().toString());
		// The progress dialog is dismissed in both the failure and success callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
		dialog.show();
		// The stored token is sent as the Authorization header; null is used when none is stored.
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> map = new HashMap<>();
		map.put("project_group_id", project_group_id);
		map.put("individual_acceptan_pred_task_id", individual_acceptan_pred_task_id);
		// The object id list depends on the type: rooms for 3, floors for 2, and nothing for 1.
		if (applied_to == 3) {
			map.put("house_delivery_room_id", house_delivery_room_id);
		} else if (applied_to == 2) {
			map.put("project_id", project_id);
		}

		// applied_to is sent as a string, and expected_dt is the epoch-second string from
		// finishTime.
		map.put("applied_to", applied_to + "");
		map.put("expected_dt", finishTime);
		map.put("comments", et_task_des.getText().toString());


		// Leader section visibility follows applied_to, so it chooses between the leader and
		// assistants form and the three-party form.
		if (ll_zhuzeren_and_xiezhuren.getVisibility() == View.VISIBLE) {
			map.put("leader_id", zhuzerenList.get(0).individual_acceptan_team_id);
			List<Integer> xiezhurenIdList = new ArrayList<Integer>();
			// assistants_ids is left out of the body when no assistant is chosen. Each id must
			// parse as a decimal int, or Integer.parseInt throws.
			if (xiezhurenList != null && xiezhurenList.size() > 0) {
				for (User u : xiezhurenList) {
					int j =  Integer.parseInt((u.individual_acceptan_team_id));
					xiezhurenIdList.add(j);
				}
				map.put("assistants_ids", xiezhurenIdList);
			}
		}

		else {
			// All three parties are sent together under assistants_ids. Entries of every party
			// are kept when they have a team id, and that team id is the value parsed.
			List<Integer> xiezhurenIdList = new ArrayList<Integer>();
			for (User u : jianlifagnList) {
				if (!StringUtil.isNullOrEmpty(u.individual_acceptan_team_id)) {
					xiezhurenIdList.add(Integer.parseInt(u.individual_acceptan_team_id));
				}
			}
			for (User u : shigongfangList) {
				if (!StringUtil.isNullOrEmpty(u.individual_acceptan_team_id)) {
					xiezhurenIdList.add(Integer.parseInt(u.individual_acceptan_team_id));
				}
			}
			for (User u : jianshefangList) {
				if (!StringUtil.isNullOrEmpty(u.individual_acceptan_team_id)) {
					xiezhurenIdList.add(Integer.parseInt(u.individual_acceptan_team_id));
				}
			}

			map.put("assistants_ids", xiezhurenIdList);
		}

		// Builds a key and value dump of the request map, which is only written to the log.
		String mappp ="";
		for (String set:map.keySet()) {
			mappp +=set+"的值"+map.get(set)+"  ";
		}
		UtilLog.e("tag",mappp);

		// The map is serialised to JSON as the UTF-8 request body, so list values such as
		// individual_acceptan_pred_task_id go out as JSON arrays.
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {

		}

		http.send(HttpMethod.POST, ConstantUtils.assignIndividualTask, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response has errcode and msg. On 200, msg is itself a JSON string that holds
				// individual_acceptan_task_id; on other codes, msg is shown as the toast text.
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						JSONObject jsonObject2 = new JSONObject(msg);
						String individual_acceptan_task_id = jsonObject2.getString("individual_acceptan_task_id");
						// Read again from preferences with a null default. This local hides the
						// field of the same name inside the callback.
						String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

						// The activity is finished only inside OnRedPaperDataChange, so on success
						// the page stays open until RedPaperUtil reports a change.
						if (redPaperUtil == null) {
							redPaperUtil = new RedPaperUtil(context);
							redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
								@Override
								public void OnRedPaperDataChange(String change) {
									setResult(RESULT_OK);
									ToastUtils.shortgmsg(context, "分配成功");
									finish();
								}
							});
							redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
								@Override
								public void onIsCreateRewordOrder(String result, String unitResult) {
									UtilLog.e("tag", "走过创建");
									// A result of 1 shows the popup anchored on the leader row.
									// Any other value ends the flow at once.
									if (1 == Integer.parseInt(result)) {
										UtilLog.e("tag", "可以创建");
										redPaperUtil.context = context;
										redPaperUtil.showRedPaperPW(context, ll_zhuzeren_select);
									}
								}
							});

						}
						// Asks RedPaperUtil whether a reward order can be created for the new
						// task; the answer comes back through onIsCreateRewordOrder.
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "28", individual_acceptan_task_id);


					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.shortgmsg(context, "分配失败，请重试");
				}

			}
		});
	}

	/**
	 * The dialog anchors at the bottom at full screen width and swaps in a date picker layout with
	 * Save and Cancel buttons.
	 */
	private void initSelectTimeDialog() {
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		// Showing and dismissing once makes the AlertDialog run its creation step, so the content
		// view set next is not replaced when the dialog is later shown.
		selectTimeDialog.show();
		selectTimeDialog.dismiss();
		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		// 获取屏幕宽高
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// Only the width is changed, to the display width; the other window attributes stay as
		// they are.
		LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
		lp.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		tpv = (TimePickerView) window.findViewById(R.id.tpv);
		// Seeds selectTime with the picker's starting value, so Save works even if the picker is
		// never moved.
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each change is passed through TimeTools.createTime. The stored string must suit
				// Long.parseLong, since isLegal parses finishTime as a number of seconds.
				selectTime = TimeTools.createTime(time);
			}
		});
		/** 保存 */
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				// Save copies the pending value into finishTime and updates the label; Cancel only
				// closes the dialog.
				finishTime = selectTime;
				tv_expect_time.setText(TimeTools.parseTimeYmd(finishTime));
			}
		});
		/** 取消 */
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
			}
		});
	}

	/**
	 * Shows each task as its position plus one followed by "、" and its name, reusing rows through
	 * a ViewHolder tag.
	 */
	private class TaskAdapter extends BaseListAdapter<GetIndividualPreTasks.PreTasksEntity> {

		public TaskAdapter(Context context, List<PreTasksEntity> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PreTasksEntity task = list.get(position);
			viewHolder.tv.setText((position + 1) + "、" + task.name);

			return convertView;
		}

		class ViewHolder {
			private TextView tv;
		}

	}

	/**
	 * 三方人员的适配器
	 */
	private class SanfangPersonAdapter extends BaseListAdapter<FhysOpereateUserResult.User> {
		/**
		 * Each adapter makes its own BitmapUtils with the same person placeholder for loading and
		 * failure.
		 */
		private BitmapUtils bitmapUtils = null;

		public SanfangPersonAdapter(Context context, List<User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.base_item_person_head, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.cv = (CircleImageView) convertView.findViewById(R.id.cv);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			FhysOpereateUserResult.User user = list.get(position);

			// INVISIBLE hides the title but keeps its space, so every cell keeps the same height.
			viewHolder.tv_title.setVisibility(View.INVISIBLE);
			bitmapUtils.display(viewHolder.cv, user.user_pic);
			viewHolder.tv_name.setText(user.name);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_title;
			private CircleImageView cv;
			private TextView tv_name;
		}
	}

	/**
	 * 协助人列表的适配器
	 */
	private class PersonAdapter extends BaseListAdapter<FhysOpereateUserResult.User> {
		/**
		 * Binds assistant head and name; onActivityResult builds a new instance each time the
		 * assistant list changes.
		 */
		private BitmapUtils bitmapUtils = null;

		public PersonAdapter(Context context, List<User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_measure_task_assign, null);
				viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_icon_item_measure_task_assign);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_task_assign);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			FhysOpereateUserResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.civ_head, user.user_pic);
			viewHolder.tv_name.setText(user.name);

			return convertView;
		}

		class ViewHolder {
			private CircleImageView civ_head;
			private TextView tv_name;
		}
	}

}
