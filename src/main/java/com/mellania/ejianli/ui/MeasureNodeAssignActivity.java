/*
 * Lets the user assign a batch of measurement tasks for one node and submit the assignment as a
 * JSON POST. The task list, node name and item id arrive through the intent. A building, a leader
 * and helpers, drawing documents and each task's details are picked in child activities started
 * for a result, and onActivityResult stores their answers in fields. A bottom date dialog sets
 * finishTime, and the title-bar button starts assignTaskData. That method validates the fields
 * through checkLegal, builds the request from them, and on success hands the new task id to
 * showRed, whose listener closes the screen.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DesignDocumentInfo;
import com.mellania.ejianli.bean.DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult.Task;
import com.mellania.ejianli.bean.MemberMangeResult;
import com.mellania.ejianli.ui.measure.MeasureNodeAssignDrawListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperDataChangeListener;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperListener;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureNodeAssignActivity extends BaseActivity
{

	private TextView								tv_node_name, tv_zhuzeren_name, tv_xiezhuren_name, tv_zhuzeren_edit, tv_xiezhuren_edit, tv_unit_name, tv_time;
	private MyListView								lv;
	private BitmapUtils								bitmapUtils;
	private MyGridView								gv_xiezhuren;
	private List<MemberMangeResult.User>			zhuzerenList, xiezhuorenList;
	private CircleImageView							cir_zhuzeren_head, cir_xiezhuren_head;
	private LinearLayout							ll_zhuzeren_select, ll_xiezhuren_select;
	private EditText								et_remarks;
	private ScrollView								sv;
	private List<MeasureTaskLiraryResult.Task>		taskList;
	private String									nodeName;
	private ProgressBar								pb;
	private RedPaperUtil							redPaperUtil;
	private String									projectId;
	private String									actual_measure_item_id;
	/**
	 * Request codes for the child activities; onActivityResult tells their answers apart by these
	 * values.
	 */
	private final int								TO_SELECT_UNIT							= 0;
	private final int								TO_SELECT_ZHUZEREN						= 1;
	private final int								TO_SELECT_XIEZHUREN						= 2;
	private int										TO_TASK_DES								= 3;
	private int										selecTaskIndex;
	private final int								TO_SELECT_BUDIAN						= 4;

	/**
	 * Drawings returned by the drawing-list screen; assignTaskData joins their ids into every
	 * selected task before sending.
	 */
	private List<DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns>	selectDocumentList;

	private Button									bt_select_budian;
	private ListView								lv_draw_list;
	private AlertDialog								selectTimeDialog;
	/**
	 * Expected finish time as a string of Unix seconds, not milliseconds; checkLegal multiplies it
	 * by 1000 before comparing it with the clock.
	 */
	private String									finishTime								= System.currentTimeMillis() / 1000 + "";
	private String									selectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.measure_node_assign);
		fetchIntent();
		bindViews();
		bindListenes();
		initDatas();

	}

	private void fetchIntent()
	{
		// The task list must be in the intent: initDatas hands it straight to the adapter, and
		// onItemClick and onActivityResult index into it.
		Intent intent = getIntent();
		taskList = (List<MeasureTaskLiraryResult.Task>) intent.getSerializableExtra("taskList");
		nodeName = intent.getStringExtra("nodeName");
		actual_measure_item_id = intent.getStringExtra("actual_measure_item_id");
	}

	private void bindViews()
	{
		// Only looks up views; initDatas and bindListenes use these fields afterwards, so onCreate
		// must call this first.
		tv_node_name = (TextView) findViewById(R.id.tv_node_name_measure_node_assign);
		lv = (MyListView) findViewById(R.id.lv_measure_node_assign);

		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name_measure_node_assign);

		ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select_measure_node_assign);
		cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head_measure_node_assign);
		tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name_measure_node_assign);
		tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit_measure_node_assign);

		tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit_measure_node_assign);
		ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select_measure_node_assign);
		cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head_measure_node_assign);
		tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name_measure_node_assign);
		gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren_measure_node_assign);

		et_remarks = (EditText) findViewById(R.id.et_remarks_measure_node_assign);
		sv = (ScrollView) findViewById(R.id.sv_measure_node_assign);
		pb = (ProgressBar) findViewById(R.id.pb_measure_node_assign);

		bt_select_budian = (Button) findViewById(R.id.bt_select_budian);
		lv_draw_list = (ListView) findViewById(R.id.lv_draw_list);

		tv_time = (TextView) findViewById(R.id.tv_time);

	}

	// 检测合法性
	private boolean checkLegal()
	{
		// Checks run in order and only the first failure is toasted. The default finishTime is the
		// current second, so the time check rejects it until the user saves a later time.
		boolean legal = false;
		if (StringUtil.isNullOrEmpty(projectId))
		{
			Toast.makeText(context, "请先选择楼", Toast.LENGTH_LONG).show();
		} else if (zhuzerenList == null || zhuzerenList.size() == 0)
		{
			Toast.makeText(context, "主责人不能为空", Toast.LENGTH_LONG).show();
		} else if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis())
		{
			Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
		} else
		{
			// Builds the ids only to count the selected tasks; assignTaskData sends the Task
			// objects themselves, not these ids.
			List<String> taskIdList = new ArrayList<String>();
			if (taskList != null && taskList.size() > 0)
			{
				for (Task task : taskList)
				{
					if (task.isSelect)
					{
						// A task with is_custom equal to 1 is counted by its custom item id, and
						// any other task by its standard item id.
						if (task.is_custom == 1)
						{
							taskIdList.add(task.actual_measure_custom_item_id);
						} else
						{
							taskIdList.add(task.actual_measure_item_id);
						}
					}
				}
			}
			if (taskIdList.size() == 0)
			{
				Toast.makeText(context, "当前没有选中任务", Toast.LENGTH_LONG).show();
			} else
			{
				legal = true;
			}
		}
		return legal;
	}

	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		// The right title-bar button, labelled in initDatas, is the only place this file starts a
		// submit.
		assignTaskData();
	}

	// 提交
	private void assignTaskData()
	{
		if (checkLegal())
		{
			// The bar is hidden again in both callbacks; if validation fails it is never shown.
			pb.setVisibility(View.VISIBLE);
			// 处理接口对接
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
			params.addHeader("Authorization", token);

			Map<String, Object> map = new HashMap<String, Object>();

			List<Integer> xiezhurenIdList = new ArrayList<Integer>();
			if (xiezhuorenList != null && xiezhuorenList.size() > 0)
			{
				for (MemberMangeResult.User user : xiezhuorenList)
				{
					// Helper ids are sent as integers, so a user_id that is not numeric throws
					// NumberFormatException here before any request goes out.
					xiezhurenIdList.add(Integer.parseInt(user.user_id));
				}
			}

			List<MeasureTaskLiraryResult.Task> selectTaskList = new ArrayList<MeasureTaskLiraryResult.Task>();
			if (taskList != null && taskList.size() > 0)
			{
				for (MeasureTaskLiraryResult.Task task : taskList)
				{
					if (task.isSelect)
					{
						selectTaskList.add(task);
					}
				}
			}

			// Joins ids with commas and no trailing comma: ids 7, 9 and 12 give "7,9,12", one id
			// gives "7", and no selection gives "".
			String documentIds = "";
			if (selectDocumentList != null)
			{
				for (int i = 0; i < selectDocumentList.size(); i++)
				{
					DesignDocumentInfoDesigns documentInfoDesigns = selectDocumentList.get(i);
					if (i == selectDocumentList.size() - 1)
					{
						documentIds += documentInfoDesigns.design_document_id;
					} else
					{
						documentIds += documentInfoDesigns.design_document_id + ",";
					}
				}
			}

			if (selectTaskList != null)
			{
				// 设置布点为选中的布点
				for (MeasureTaskLiraryResult.Task task : selectTaskList)
				{
					// This writes into the same Task objects held by taskList, so the selected
					// tasks keep these ids even if the request later fails.
					task.distribution_maps = documentIds;
				}
			}

			map.put("project_id", projectId);
			map.put("actual_measure_item_id", actual_measure_item_id);
			// Only the first picked leader is sent; checkLegal has already ensured the list has at
			// least one entry.
			map.put("leader", zhuzerenList.get(0).user_id); // 测量负责人
			map.put("executors", xiezhurenIdList); // 测量执行人(列表)
			map.put("expect_time", finishTime); // 预计完成时间
			map.put("assign_comment", et_remarks.getText().toString().trim()); // 备注
			map.put("tasks", selectTaskList); // 任务列表

			Gson gson = new Gson();

			try
			{
				// If the charset is rejected the body stays unset, yet the request is still sent.
				params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
			} catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}

			httpUtils.send(HttpMethod.POST, ConstantUtils.assignActualMeasureNodeTasks, params, new RequestCallBack<String>()
			{

				@Override
				public void onFailure(HttpException error, String msg)
				{
					pb.setVisibility(View.GONE);
					Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					pb.setVisibility(View.GONE);
					Log.i("tag", responseInfo.result.toString());
					try
					{
						JSONObject json = new JSONObject(responseInfo.result);
						// errcode is compared as the string "200". On success msg is itself JSON
						// text that must be parsed again to get the task id; otherwise msg is
						// shown to the user as the error.
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if (errcode.equals("200"))
						{
							JSONObject json1 = new JSONObject(msg);
							String actual_measure_task_id = json1.getString("actual_measure_task_id");
							showRed(actual_measure_task_id);
						} else
						{
							Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e)
					{
						// A malformed response is only printed; the progress bar was already
						// hidden, so the screen stays open with no message.
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 弹出红包
	private void showRed(String actual_measure_task_id)
	{
		// The helper and its listeners are created once and reused by later submits; only the
		// check call below runs every time.
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		if (redPaperUtil == null)
		{
			redPaperUtil = new RedPaperUtil(context);
			redPaperUtil.setOnRedPaperDataChangeListener(new OnRedPaperDataChangeListener()
			{
				@Override
				public void OnRedPaperDataChange(String change)
				{
					// setResult comes before finish so the calling screen receives RESULT_OK.
					Toast.makeText(context, "分配成功", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
					ActivityCollector.finishAll();
				}
			});
			redPaperUtil.setOnRedPaperListener(new OnRedPaperListener()
			{
				@Override
				public void onIsCreateRewordOrder(String result, String unitResult)
				{
					UtilLog.e("tag", "走过创建");
					// The popup opens only when result parses to 1; otherwise the flow ends at
					// once. result must be numeric or parseInt throws.
					if (1 == Integer.parseInt(result))
					{
						UtilLog.e("tag", "可以创建");
						// Refreshes the helper's context before it shows the popup, anchored on
						// the helper row.
						redPaperUtil.context = context;
						redPaperUtil.showRedPaperPW(context, ll_xiezhuren_select);
					}
				}
			});
		}
		// Only after this check reports back does the popup listener run, and only a later data
		// change from the popup closes this screen.
		redPaperUtil.isCreateRewordOrder(context, project_group_id, "25", actual_measure_task_id);
	}

	private void initDatas()
	{
		// Both finishTime and its label start at the current time, so the user must still choose a
		// later date before submitting.
		sv.scrollTo(0, 0); // 滚到最上面
		finishTime = System.currentTimeMillis() / 1000 + "";
		setBaseTitle("批量分配");
		setRight1Text("分配");
		tv_node_name.setText("节点名称:    " + nodeName);
		TaskAdapter adapter = new TaskAdapter(context, taskList);
		lv.setAdapter(adapter);

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		tv_time.setText(TimeTools.parseTimeYmd(finishTime));

		// 加载时间选择器
		initSelectTimeDialog();
	}

	private void bindListenes()
	{
		// Each click handler starts a child activity whose answer lands in onActivityResult under
		// the matching request code.
		tv_unit_name.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 跳转到楼选择界面
				Intent intent = new Intent(context, BaseSelectFloorActivity.class);
				startActivityForResult(intent, TO_SELECT_UNIT);
			}
		});

		tv_zhuzeren_edit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
			}
		});

		ll_zhuzeren_select.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This row opens the picker only while no leader is set; once one is chosen, the
				// edit text, made visible in onActivityResult, reopens it.
				if (zhuzerenList == null || zhuzerenList.size() == 0)
				{
					gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
				}
			}
		});

		tv_xiezhuren_edit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});

		ll_xiezhuren_select.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});
		// 条目点击事件
		lv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Remembers the position so the edited task returned under TO_TASK_DES replaces
				// the same entry in taskList.
				selecTaskIndex = position;
				Task task = taskList.get(position);
				Intent intent = new Intent(context, MeasureTaskDesActivity.class);
				intent.putExtra("isEdit", true);
				intent.putExtra("task", task);
				startActivityForResult(intent, TO_TASK_DES);
			}
		});

		bt_select_budian.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, MeasureNodeAssignDrawListActivity.class);
				// pageType 0 opens the drawing list in its new-assignment mode.
				intent.putExtra("pageType", 0); // 新建
				startActivityForResult(intent, TO_SELECT_BUDIAN);
			}
		});

		tv_time.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the dialog, which initSelectTimeDialog must already have built during
				// initDatas.
				if (selectTimeDialog.isShowing())
				{
					selectTimeDialog.dismiss();
				} else
				{
					selectTimeDialog.show();
				}
			}
		});

	}

	// 跳转到选择人分配界面
	private void gotoSelectPersonActivity(int requestCode)
	{
		// Both current lists go to the picker so it can show what is already chosen, whichever
		// role is being edited.
		Intent intent = new Intent(context, MeasureSelectTaskOperatePersonActivity.class);
		intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
		intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);

		// Only the helper request adds the isXiezhuren flag; a request code other than these two
		// starts nothing.
		if (requestCode == TO_SELECT_XIEZHUREN)
		{
			intent.putExtra("isXiezhuren", true);
			startActivityForResult(intent, requestCode);
		} else if (requestCode == TO_SELECT_ZHUZEREN)
		{
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 楼选择
		if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK)
		{
			// projectId is only set here; checkLegal refuses to submit while it is empty.
			projectId = data.getStringExtra("id");
			tv_unit_name.setText(data.getStringExtra("name"));
		}
		// 选中主责人和协助人
		else if ((requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZEREN) && resultCode == RESULT_OK)
		{
			// Both request codes replace both lists, so the picker is expected to return the full
			// leader and helper lists every time.
			List<MemberMangeResult.User> xiezhu = (List<MemberMangeResult.User>) data.getSerializableExtra("zhuzerenList");
			zhuzerenList = xiezhu;
			xiezhuorenList = (List<MemberMangeResult.User>) data.getSerializableExtra("xiezhuorenList");
			// 主责人填充
			if (zhuzerenList != null && zhuzerenList.size() > 0)
			{
				tv_zhuzeren_edit.setVisibility(View.VISIBLE);
				// Only the first leader is shown, which matches the single leader id that
				// assignTaskData sends.
				bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
				tv_zhuzeren_name.setText(zhuzerenList.get(0).name);
			} else
			{
				tv_zhuzeren_edit.setVisibility(View.GONE);
				cir_zhuzeren_head.setImageResource(R.drawable.pepple);
				tv_zhuzeren_name.setText("请选择");
			}
			// 协助人填充
			if (xiezhuorenList != null && xiezhuorenList.size() > 0)
			{
				// With helpers, the grid and edit link replace the empty select row; with none,
				// the row comes back so a tap can add helpers again.
				ll_xiezhuren_select.setVisibility(View.GONE);
				gv_xiezhuren.setVisibility(View.VISIBLE);
				tv_xiezhuren_edit.setVisibility(View.VISIBLE);
				PersonAdapter adapter = new PersonAdapter(context, xiezhuorenList);
				gv_xiezhuren.setAdapter(adapter);
			} else
			{
				ll_xiezhuren_select.setVisibility(View.VISIBLE);
				gv_xiezhuren.setVisibility(View.GONE);
				tv_xiezhuren_edit.setVisibility(View.GONE);
			}
		}
		// 选中了任务，返回该任务的内容，重新填充
		else if (requestCode == TO_TASK_DES && resultCode == RESULT_OK)
		{
			MeasureTaskLiraryResult.Task task = (Task) data.getSerializableExtra("task");
			// A fresh adapter is set rather than notifying the old one, so the list redraws with
			// the returned task.
			taskList.set(selecTaskIndex, task);
			TaskAdapter adapter = new TaskAdapter(context, taskList);
			lv.setAdapter(adapter);
		} else if (requestCode == TO_SELECT_BUDIAN && resultCode == RESULT_OK)
		{
			// 1.将返回的数据赋值到当前界面
			// 1.1返回集合

			selectDocumentList = (List<DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns>) data.getSerializableExtra("selectDocumentList");
			if (selectDocumentList != null && selectDocumentList.size() > 0)
			{
				lv_draw_list.setAdapter(new DrawAdapter(context, selectDocumentList));
			} else
			{
				// A null adapter clears the drawings shown when the user returns with no
				// selection.
				lv_draw_list.setAdapter(null);
			}

		}

	}

	// 任务内容的适配器
	private class TaskAdapter extends BaseListAdapter<MeasureTaskLiraryResult.Task>
	{

		/**
		 * Rows share the Task objects in taskList, so toggling a row changes what checkLegal and
		 * assignTaskData see.
		 */
		public TaskAdapter(Context context, List<MeasureTaskLiraryResult.Task> list)
		{
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_measure_node, null);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_item_measure_node);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_node);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final MeasureTaskLiraryResult.Task task = list.get(position);
			viewHolder.tv_content.setText(task.name);

			if (task.isSelect)
			{
				viewHolder.iv_select.setImageResource(R.drawable.checked);
			} else
			{
				viewHolder.iv_select.setImageResource(R.drawable.uncheck);
			}

			// The listener is set again on every bind because recycled rows can show another task;
			// it captures this position's task and flips its isSelect before redrawing.
			viewHolder.iv_select.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					task.isSelect = !task.isSelect;
					TaskAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder
		{
			TextView	tv_content;
			ImageView	iv_select;
		}
	}

	// 责任人和协助人适配器
	private class PersonAdapter extends BaseListAdapter<MemberMangeResult.User>
	{
		/**
		 * Each adapter instance keeps its own image loader, with the same placeholder and failure
		 * image as the activity's.
		 */
		private BitmapUtils	bitmapUtils	= null;

		public PersonAdapter(Context context, List<MemberMangeResult.User> list)
		{
			super(context, list);

			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_measure_task_assign, null);
				viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_icon_item_measure_task_assign);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_task_assign);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MemberMangeResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.civ_head, user.user_pic);
			viewHolder.tv_name.setText(user.name);

			return convertView;
		}

		class ViewHolder
		{
			private CircleImageView	civ_head;
			private TextView		tv_name;
		}
	}

	/**
	 * 选中图集展示
	 */
	class DrawAdapter extends BaseListAdapter<DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns>
	{

		/**
		 * Shows the name of each chosen drawing in a one-line row, read-only.
		 */
		public DrawAdapter(Context context, List<DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns> list)
		{
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{

				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);

				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns document = list.get(position);
			viewHolder.tv.setText(document.name);
			return convertView;
		}

		class ViewHolder
		{
			TextView tv;
		}
	}

	/**
	 * 初始化时间选择器
	 */
	private void initSelectTimeDialog()
	{
		// Showing and dismissing once makes the dialog build its own content first, so the custom
		// layout set on its window next replaces it and is not overwritten on a later show.
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		selectTimeDialog.show();
		selectTimeDialog.dismiss();

		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Makes the dialog as wide as the display; with bottom gravity it shows as a full-width
		// sheet.
		lp.width = d.getWidth(); // 宽度
		window.setAttributes(lp);

		// 取消按钮
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		// 保存按钮
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);
		tpv.setPickerType(2);
		// Seeds selectTime from the picker, so saving without moving it still sets a value.
		selectTime = tpv.getParseTime();

		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener()
		{
			@Override
			public void getTime(String text)
			{
				// The picker reports text, which TimeTools.createTime turns into the stored form
				// before save copies it into finishTime.
				selectTime = TimeTools.createTime(text);
			}
		});
		// 保存按钮单击事件
		btn_save.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectTimeDialog.dismiss();
				// Only save copies the pick into finishTime; cancel leaves the previous time and
				// label as they were.
				finishTime = selectTime;
				tv_time.setText(TimeTools.parseTimeYmd(finishTime));
			}
		});

		// 取消按钮单击事件
		btn_cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTimeDialog.dismiss();
			}
		});
	}
}
