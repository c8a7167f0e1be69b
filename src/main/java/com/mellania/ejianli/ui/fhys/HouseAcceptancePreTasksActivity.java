/*
 * Shows a tree of acceptance pre-tasks (nodes and tasks) that is fetched from the server one level
 * at a time. In assign mode it lets the user pick tasks and hands them back to the caller.
 * onCreate reads the launch extras, binds views and listeners, sets titles and visibility, then
 * calls getData for the first level. In browse mode the rows go into a flat list, and tapping a
 * node opens another instance one level deeper. In assign mode the first-level rows become groups
 * of an expandable list, and getData loads their children on demand into childPreTasks, which is
 * kept index-parallel with preTasks. Choices travel back through setResult, onActivityResult
 * relays a deeper instance's choice up the chain, and finishHouse posts the room as finished and
 * then reloads.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualPreTasks;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供多个节点选择,判断是否有子集,再递归
 */
public class HouseAcceptancePreTasksActivity extends BaseActivity {

    /**
     * IDs from the launch extras; only the first element is sent, and only when applied_to is "2".
     */
    private ArrayList<Integer> project_id;
    private LinearLayout ll_pre_task;
    private ListView lv_pre_task;
    /**
     * Rows of the current level; in assign mode these are also the groups of the expandable list,
     * and their ischecked flags hold each group's selection.
     */
    private List<GetIndividualPreTasks.PreTasksEntity> preTasks = new ArrayList<GetIndividualPreTasks.PreTasksEntity>();
    private PreTaskAdapter preTaskAdapter;
    private String applied_to;
    /**
     * Children per group, matched to preTasks by index: getData adds one empty list per
     * first-level row, and ElvAdapter and the click listeners index both lists with the same
     * groupPosition, so the two sizes must stay equal.
     */
    private List<List<GetIndividualPreTasks.PreTasksEntity>> childPreTasks = new ArrayList<>();
    private ExpandableListView elv_pre_task;
    /**
     * Level as a numeric string, with null treated as "1". In assign mode getData sets it to "2"
     * after the first load so that later calls fetch a group's children, and finishHouse restores
     * it from the intent.
     */
    private String level;
    /**
     * Parent id from the intent; when level is above 1 and this is null, getData uses the pid of
     * the tapped group instead.
     */
    private String pid;
    private String project_group_id;
    private Button btn_finish_house;
    private String house_delivery_room_id;
    private String name;
    private int authorization;
    // 是否可以创建巡检任务
    private String canAssign;
    private String token;
    private String status;
    private String room_comment;
    private TextView tv_room_comment;
    private String room_name;
    private RelativeLayout rl_room_comment;
    private TextView tv_edit;
    private PopupWindow pw_change_room_comment;
    private ElvAdapter elvAdapter;
	private String isGroupManager;
	/**
	 * Chooses between picking tasks (expandable list, result returned to the caller) and browsing
	 * (flat list, report and add-task screens).
	 */
	private boolean isAssignTask=false;
	/**
	 * Request code for the nested instance started from a node row; onActivityResult relays only
	 * results that carry it.
	 */
	private int TO_SELECT_TASK=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_house_acceptance_pretasks);
        // Extras must be read before initData, which sets titles and visibility from them, and
        // views must be bound before listeners attach to them; getData(-1) comes last, with -1
        // marking a load that belongs to no group.
        fetcheIntent();
        bindViews();
        bindListener();
        initData();
        getData(-1);
    }

    /**
     * Fetches one level of pre-tasks and merges it into preTasks or, for a group, into that
     * group's child list. groupPosition is read only when level is above 1 without an intent pid,
     * and by the child branch. Example: a top instance with no level sends level=1; after the load
     * level becomes "2", and tapping group 0 then sends level=2 with pid taken from
     * preTasks.get(0).
     */
    private void getData(final int groupPosition) {
        String url = ConstantUtils.getIndividualPreTasks;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(5); // 设置缓存时间

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
		
        params.addQueryStringParameter("applied_to", applied_to);
        if (level != null) {
            params.addQueryStringParameter("level", level);
            // Only levels below the first are scoped to a parent node.
            if (Integer.parseInt(level) > 1) {
                if (pid != null) {// 有下级点击
                    params.addQueryStringParameter("pid", pid);
                } else {
				
                    params.addQueryStringParameter("pid", preTasks.get(groupPosition).pid);
                }
            }
        } else {
            params.addQueryStringParameter("level", "1");
        }

        // The stored project_group_id replaces the one from the intent, and this stored value is
        // what later screens and finishHouse receive.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // applied_to is compared without a null check, so every caller must supply it.
        if (applied_to.equals("3")) {
            params.addQueryStringParameter("house_delivery_room_id", house_delivery_room_id);
        }
		if(project_id!=null&&applied_to.equals("2")){
			params.addQueryStringParameter("project_id", project_id.get(0)+ "");
		}
		
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        // First-level loads use the base activity's page-wide loading states; deeper loads show a
        // progress dialog instead, and the callbacks below close the same indicator.
        if (level == null || (level != null && level.equals("1"))) {
            loadStart();
        } else {
            dialog.show();
        }
		UtilLog.e("tag", applied_to + "--" + project_group_id + "--"
				+ house_delivery_room_id + "--" + project_id + "--" + level
				+ "--" + status + "--" + authorization);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (level == null || (level != null && level.equals("1"))) {
                    loadNonet();
                } else {
                    dialog.dismiss();
                }
                UtilLog.e("tag", msg.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

				UtilLog.e("tag", responseInfo.result.toString());
                // 收起动画,dismiss
                if (level == null || (level != null && level.equals("1"))) {
                    loadSuccess();
                } else {
                    dialog.dismiss();
                }

                try {
                    // The response wraps an errcode and a msg; on success msg holds the payload as
                    // a JSON string, which is parsed a second time into GetIndividualPreTasks.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {

                        GetIndividualPreTasks getIndividualPreTasks = JsonUtils.ToGson(msg, GetIndividualPreTasks.class);
                        if (getIndividualPreTasks.preTasks != null && getIndividualPreTasks.preTasks.size() > 0) {
                            // Assign mode fills the expandable list; browse mode appends
                            // everything to the flat list.
                            if(isAssignTask){
								if (level == null || (level != null && level.equals("1"))) {
									if(!applied_to.equals("2")){
										// 不是加载验评data时,只取节点和未分配的任务(验评不做此判断)
										for (int i = 0; i < getIndividualPreTasks.preTasks.size(); i++) {
											// Keeps nodes and tasks whose task_status is "0". For
											// example, from a node, a task with status "0" and a
											// task with status "2", the first two are kept.
											if("0".equals(getIndividualPreTasks.preTasks.get(i).is_task)||("1".equals(getIndividualPreTasks.preTasks.get(i).is_task)&&getIndividualPreTasks.preTasks.get(i).task_status.equals("0"))){// 0-节点,1-任务
												preTasks.add(getIndividualPreTasks.preTasks.get(i));
											}
										}
										if(preTasks.size()==0){
											ToastUtils.shortgmsg(context, "没有可分配的任务");
										}
									}else{//加载验评data
										preTasks.addAll(getIndividualPreTasks.preTasks);
									}
									// One empty child list per kept row, so childPreTasks matches
									// preTasks index for index.
									for (int i = 0; i < preTasks.size(); i++) {
										List<GetIndividualPreTasks.PreTasksEntity> child = new ArrayList<GetIndividualPreTasks.PreTasksEntity>();
										childPreTasks.add(child);
									}
									elvAdapter.notifyDataSetChanged();
									// From now on, calls are child loads for a tapped group.
									level = "2";
								} else if (level != null && level.equals("2") && groupPosition >= 0) {
									if(!applied_to.equals("2")){//不是验评
										for (int i = 0; i < getIndividualPreTasks.preTasks.size(); i++) {
											// Only unassigned children are added, and each one
											// takes the group's checked state, so a group that was
											// selected before its children arrived stays fully
											// selected.
											if(getIndividualPreTasks.preTasks.get(i).task_status.equals("0")){// 只加入未分配的任务
												childPreTasks.get(groupPosition).add(getIndividualPreTasks.preTasks.get(i));
												for (int j = 0; j < childPreTasks.get(groupPosition).size(); j++) {
													if (preTasks.get(groupPosition).ischecked) {
														childPreTasks.get(groupPosition).get(j).ischecked = true;
													} else {
														childPreTasks.get(groupPosition).get(j).ischecked = false;
													}
												}
											}
										}
									}else{//是验评
										// Children are added unfiltered here, and the group's
										// checked state is not copied to them.
										childPreTasks.get(groupPosition).addAll(getIndividualPreTasks.preTasks);
									}
									elvAdapter.notifyDataSetChanged();
								}
                            } else {
                                preTasks.addAll(getIndividualPreTasks.preTasks);
                                preTaskAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty answer at level "2" only closes the dialog; at the first
                            // level it shows the no-data state.
                            if (level != null && level.equals("2")) {

                                dialog.dismiss();
                            } else {
                                loadNoData();
                            }
                        }

                    } else {
                        if (level != null && level.equals("2")) {

                            dialog.dismiss();
                        } else {
                            loadNoData();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the title, shows the controls that the user's authorization and the room allow, and
     * picks the list and title-bar action that belong to the mode.
     */
    private void initData() {

		UtilLog.e("tag", "authorization" + authorization);
        if (name == null) {
            setBaseTitle("预加载任务");
        } else {
            setBaseTitle(name);
        }
        // Only authorization 3 or 4 may finish the room or edit the comment. The finish button
        // also needs a room id and a status other than "2"; a missing status is not "2".
        if (authorization == 3 || authorization == 4) {
            if (house_delivery_room_id != null && !"2".equals(status)) {
                btn_finish_house.setVisibility(View.VISIBLE);
            } else {
                btn_finish_house.setVisibility(View.INVISIBLE);
            }
            tv_edit.setVisibility(View.VISIBLE);
		} else {
			tv_edit.setVisibility(View.INVISIBLE);
		}
        if (house_delivery_room_id != null) {
            rl_room_comment.setVisibility(View.VISIBLE);
            if (room_comment != null) {
                tv_room_comment.setText(room_comment);
            }
        } else {
            rl_room_comment.setVisibility(View.GONE);
        }
		// Assign mode shows the expandable list with an add action; browse mode shows the flat
		// list with a report action.
		if(isAssignTask){
			 setRight1Text("添加");//  添加
			 elv_pre_task.setVisibility(View.VISIBLE);
			 lv_pre_task.setVisibility(View.GONE);
		}else{
			 elv_pre_task.setVisibility(View.GONE);
			 lv_pre_task.setVisibility(View.VISIBLE);
			 setRight2Text("报表");//  报表
		}

        if( house_delivery_room_id != null) {
            rl_room_comment.setVisibility(View.VISIBLE);
        } else {
            rl_room_comment.setVisibility(View.GONE);
        }
    }

    private void bindListener() {
        btn_finish_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHouse();
            }
        });
		
		
        lv_pre_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the flat list uses this listener, so position indexes preTasks directly.
                String is_task = preTasks.get(position).is_task;
                String task_status = preTasks.get(position).task_status;
                // A node ("0") opens another instance one level deeper. A missing level counts
                // as level 1, as in getData.
                if (is_task.equals("0")) {// 节点,进入下一级
                    Intent intent = new Intent(context, HouseAcceptancePreTasksActivity.class);
                    intent.putExtra("applied_to", applied_to);
                    intent.putExtra("level", ((level == null ? 1 : Integer.parseInt(level)) + 1) + "");
                    intent.putExtra("pid", preTasks.get(position).pid);
                    intent.putExtra("project_group_id", project_group_id);
                    if (applied_to.equals("3")) {
                        intent.putExtra("house_delivery_room_id", house_delivery_room_id);
                    }
                    intent.putExtra("project_name", preTasks.get(position).name);
                    intent.putExtra("authorization", authorization);
                    // The node's own task_status becomes the child screen's status, which that
                    // screen's initData compares with "2".
                    intent.putExtra("status", preTasks.get(position).task_status);
					intent.putExtra("isAssignTask", isAssignTask);
                    // Started for a result so that a task chosen deeper down can be relayed back
                    // through onActivityResult.
                    startActivityForResult(intent,TO_SELECT_TASK);
                } else if(is_task.equals("1")&&isAssignTask){//任务,点击设置返回数据
					// A task tapped in assign mode is returned on this activity's own launch
					// intent; ids that are absent on the row are left out.
					Intent intent = getIntent();
					if (preTasks.get(position).individual_acceptan_pred_task_id != null) {
						intent.putExtra("individual_acceptan_pred_task_id",preTasks.get(position).individual_acceptan_pred_task_id);
					}
					if (preTasks.get(position).individual_acceptan_extra_task_id != null) {
						intent.putExtra("individual_acceptan_extra_task_id",preTasks.get(position).individual_acceptan_extra_task_id);
					}
					intent.putExtra("taskName", preTasks.get(position).name);
					intent.putExtra("is_parallel", preTasks.get(position).is_parallel);
					setResult(RESULT_OK, intent);
					finish();
				}
            }
        });
        elv_pre_task.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // Group taps act only while the group has no loaded children. For applied_to "1"
                // or "2" the tap toggles the group's selection, and the child loops find nothing
                // to change; for other values it loads the group's children instead. Returning
                // false lets the list still expand or collapse the group.
                if (childPreTasks.get(groupPosition).size() == 0) {
                    if (applied_to.equals("1") || applied_to.equals("2")) {
                        if (preTasks.get(groupPosition).ischecked) {
                            preTasks.get(groupPosition).ischecked = false;
                            for (int j = 0; j < childPreTasks.get(groupPosition).size(); j++) {
                                childPreTasks.get(groupPosition).get(j).ischecked = false;
                            }
                        } else {
                            preTasks.get(groupPosition).ischecked = true;
                            for (int j = 0; j < childPreTasks.get(groupPosition).size(); j++) {
                                childPreTasks.get(groupPosition).get(j).ischecked = true;
                            }
                        }
                        elvAdapter.notifyDataSetChanged();
                    } else {
                        getData(groupPosition);
                    }
                }
                return false;
            }
        });
        elv_pre_task.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Unchecking a child always clears the group flag, while checking one sets the
                // group flag only when every loaded child is checked. Example: with three children
                // of which two are checked, checking the third gives checkedNum 3, equal to the
                // size, so the group becomes checked.
                if (childPreTasks.get(groupPosition).get(childPosition).ischecked) {
                    childPreTasks.get(groupPosition).get(childPosition).ischecked = false;
                    preTasks.get(groupPosition).ischecked = false;
                } else {
                    childPreTasks.get(groupPosition).get(childPosition).ischecked = true;
                    // 如果子集全都选了,父集默认选中
                    int checkedNum = 0;
                    for (int i = 0; i < childPreTasks.get(groupPosition).size(); i++) {
                        if (childPreTasks.get(groupPosition).get(i).ischecked) {
                            checkedNum++;
                        }
                    }
                    if (checkedNum == childPreTasks.get(groupPosition).size() && checkedNum != 0) {//全部选中
                        preTasks.get(groupPosition).ischecked = true;
                    }
                }
                elvAdapter.notifyDataSetChanged();
                return false;
            }
        });

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调
		super.onActivityResult(requestCode, resultCode, data);
		// Relays a choice made in a deeper instance: the ids, name and is_parallel are copied onto
		// this activity's launch intent and returned, so each instance in the chain finishes in
		// turn back to the first caller. Ids missing from the child's result are not set.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_TASK) {
			String individual_acceptan_pred_task_id = data.getStringExtra("individual_acceptan_pred_task_id");
			String individual_acceptan_extra_task_id = data.getStringExtra("individual_acceptan_extra_task_id");
			String taskName = data.getStringExtra("taskName");
			String is_parallel = data.getStringExtra("is_parallel");
			Intent intent = getIntent();
			if (individual_acceptan_pred_task_id != null) {
				intent.putExtra("individual_acceptan_pred_task_id",individual_acceptan_pred_task_id);
			}
			if (individual_acceptan_extra_task_id != null) {
				intent.putExtra("individual_acceptan_extra_task_id",individual_acceptan_extra_task_id);
			}
			intent.putExtra("taskName", taskName);
			intent.putExtra("is_parallel", is_parallel);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onRight1Click() {
		//添加按钮 or 批量设置
		super.onRight1Click();
		// In assign mode the right action returns the selection under "tasks": with a room id, the
		// checked children of every group; otherwise, the checked first-level rows. In browse mode
		// it opens the extra-task screen at the current level.
		if(isAssignTask){
			List<GetIndividualPreTasks.PreTasksEntity> backDatas = new ArrayList<GetIndividualPreTasks.PreTasksEntity>();
			if (house_delivery_room_id != null) {
				for (int i = 0; i < childPreTasks.size(); i++) {
					for (int j = 0; j < childPreTasks.get(i).size(); j++) {
						if (childPreTasks.get(i).get(j).ischecked) {
							backDatas.add(childPreTasks.get(i).get(j));
						}
					}
				}
			} else {
				for (int i = 0; i < preTasks.size(); i++) {
					if (preTasks.get(i).ischecked) {
						backDatas.add(preTasks.get(i));
					}
				}
			}
			
			Intent intent = getIntent();
			// The list is passed as a Serializable extra, so its entries are serialized with it.
			intent.putExtra("tasks", (Serializable) backDatas);
			Log.i("tasks",backDatas.toString());
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Intent intent = new Intent(context, HouseAcceptanceAddExtraTaskActivity.class);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("applied_to", applied_to);
			
			if (house_delivery_room_id != null) {
				intent.putExtra("house_delivery_room_id", house_delivery_room_id);
			}
			// parentNode is sent only below the first level; level is parsed here, so it has to be
			// set.
			if (Integer.parseInt(level) > 1) {
				intent.putExtra("parentNode", pid);
			}
			intent.putExtra("level", level);
			startActivity(intent);
		}
	
	}
	
	@Override
	public void onRight2Click() {
		// 巡检报表
		super.onRight2Click();
                // Opens the report screen for this room and project group.
                Intent intent = new Intent(context,
                        ReportFromActivity.class);
		intent.putExtra("house_delivery_room_id",
				house_delivery_room_id);
		intent.putExtra("project_group_id",
				project_group_id);
		startActivity(intent);
	}

    /**
     * Both adapters read preTasks and childPreTasks directly, so getData only has to change the
     * lists and call notifyDataSetChanged.
     */
    private void bindViews() {

        rl_room_comment = (RelativeLayout) findViewById(R.id.rl_room_comment);
        tv_room_comment = (TextView) findViewById(R.id.tv_room_comment);
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        lv_pre_task = (ListView) findViewById(R.id.lv_pre_task);
        ll_pre_task = (LinearLayout) findViewById(R.id.ll_pre_task);

        btn_finish_house = (Button) findViewById(R.id.btn_finish_house);

        elv_pre_task = (ExpandableListView) findViewById(R.id.elv_pre_task);

        preTaskAdapter = new PreTaskAdapter();
        lv_pre_task.setAdapter(preTaskAdapter);
        pw_change_room_comment = new PopupWindow(context);

        elvAdapter = new ElvAdapter();
        elv_pre_task.setAdapter(elvAdapter);
    }

    /**
     * Reads the launch extras into fields, while token and the assign-permission flag come from
     * SpUtils. authorization defaults to 0 and isAssignTask to false when they are absent.
     */
    private void fetcheIntent() {
        Intent intent = getIntent();
        applied_to = intent.getStringExtra("applied_to");
        level = intent.getStringExtra("level");
        pid = intent.getStringExtra("pid");
        project_group_id = intent.getStringExtra("project_group_id");
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        name = intent.getStringExtra("project_name");
        authorization = intent.getIntExtra("authorization", 0);
        canAssign = SpUtils.getInstance(context).get(SpUtils.ISASSIGNHOUSETASK, null);

        token = SpUtils.getInstance(context).get("token", null);
        status = intent.getStringExtra("status");

        room_comment = intent.getStringExtra("room_comment");
        room_name = intent.getStringExtra("room_name");
        isGroupManager = intent.getStringExtra("isGroupManager");
		isAssignTask=intent.getBooleanExtra("isAssignTask", false);
		project_id = intent.getIntegerArrayListExtra("project_id");
    }

    /**
     * Posts the room and project group as a UTF-8 JSON body to mark the room finished.
     */
    protected void finishHouse() {

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<>();
        hasMap.put("house_delivery_room_id", house_delivery_room_id);
        hasMap.put("project_group_id", project_group_id);

        Gson gson = new Gson();

        try {
            // If building the entity throws, the request is still sent, just without this body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ConstantUtils.finishIndividualRoom;

        final Dialog dialog = Util.createProgressDialog(context, "正在完成");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "完成失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "任务已完成");
                        // The lists are emptied and level is restored from the intent, since
                        // getData may have moved it to "2", so the reload starts again from the
                        // first level.
                        preTasks.clear();
                        childPreTasks.clear();
                        level = getIntent().getStringExtra("level");
                        getData(-1);
                        // The room is now finished, so the button is hidden whether or not the
                        // reload succeeds.
                        btn_finish_house.setVisibility(View.INVISIBLE);
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "任务完成失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flat-list adapter over preTasks: node rows get a blue node label and an arrow icon, while
     * task rows get a red task label and a status badge.
     */
    class PreTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return preTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return preTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder that is stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_house_acception_pre_task, null);

                holder.tv_name_pre_task = (TextView) convertView.findViewById(R.id.tv_name_pre_task);
                holder.tv_status_pre_task = (TextView) convertView.findViewById(R.id.tv_status_pre_task);
                holder.iv_istask_pre_task = (ImageView) convertView.findViewById(R.id.iv_istask_pre_task);
                holder.tv_note_or_task = (TextView) convertView.findViewById(R.id.tv_note_or_task);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name_pre_task.setText(preTasks.get(position).name);

            String is_task = preTasks.get(position).is_task;
            String is_extra = preTasks.get(position).is_extra;
            String status = preTasks.get(position).task_status;
            if (is_task.equals("0")) {
                holder.tv_status_pre_task.setVisibility(View.INVISIBLE);
                holder.iv_istask_pre_task.setVisibility(View.VISIBLE);
                holder.tv_note_or_task.setText("[节点]");
                holder.tv_note_or_task.setTextColor(getResources().getColor(R.color.bg_blue_light));
            } else if (is_task.equals("1")) {
                holder.tv_status_pre_task.setVisibility(View.VISIBLE);
                holder.iv_istask_pre_task.setVisibility(View.INVISIBLE);

                holder.tv_note_or_task.setText("[任务]");
                holder.tv_note_or_task.setTextColor(getResources().getColor(R.color.font_red));


                // task_status is parsed as an integer. Codes 0 through 5 each set a text and a
                // background, and any other code matches no case, so the badge is not updated.
                if (status != null) {
                    switch (Integer.parseInt(status)) {
                        case 0:
                            holder.tv_status_pre_task.setText("未分配");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                            break;
                        case 1:
                            holder.tv_status_pre_task.setText("未开始");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
                            break;
                        case 2:
                            holder.tv_status_pre_task.setText("进行中");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
                            break;
                        case 3:
                            holder.tv_status_pre_task.setText("待确认");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
                            break;
                        case 4:
                            holder.tv_status_pre_task.setText("已驳回");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_reject));
                            break;
                        case 5:
                            holder.tv_status_pre_task.setText("已确认");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_complete));
                            break;
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Cached row views for PreTaskAdapter.
     */
    static class ViewHolder {
        public TextView tv_name_pre_task;
        public TextView tv_status_pre_task;
        public ImageView iv_istask_pre_task;
        public TextView tv_note_or_task;
    }

    /**
     * Groups are preTasks and children are childPreTasks at the same index; getChildrenCount
     * relies on childPreTasks having an entry for every group.
     */
    private class ElvAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return preTasks.size();

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childPreTasks.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return preTasks.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPreTasks.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = View.inflate(context, R.layout.item_group_pre_task, null);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // These two views are looked up on every bind rather than being kept in the holder.
            ImageView iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
			TextView tv_choose = (TextView) convertView.findViewById(R.id.tv_choose);
            if (isExpanded) {
                holder.iv_arrow.setImageResource(R.drawable.elv_open);
            } else {
                holder.iv_arrow.setImageResource(R.drawable.elv_chose);
            }
            holder.tv_task_name.setText(preTasks.get(groupPosition).name);
            
            	// The selection controls depend on mode and applied_to: "1" and "2" show a check
            	// icon for the group, "3" shows a text toggle reading select-all or cancel, and
            	// any other value, or browse mode, hides the icon.
            	if (isAssignTask) {
            		
            	if(applied_to.equals("1")||applied_to.equals("2")){
			iv_ischecked.setVisibility(View.VISIBLE);
				if (preTasks.get(groupPosition).ischecked) {
					iv_ischecked.setSelected(true);
			} else {
					iv_ischecked.setSelected(false);
				}
			}else	if("3".equals(applied_to)){
				iv_ischecked.setVisibility(View.INVISIBLE);
				iv_ischecked.setSelected(false);
		
				tv_choose.setVisibility(View.VISIBLE);
				if (preTasks.get(groupPosition).ischecked) {
					tv_choose.setText("取消");
					tv_choose.setSelected(true);
					tv_choose.setTextColor(getResources().getColor(R.color.white));
				} else {
					tv_choose.setText("全选");
					tv_choose.setSelected(false);
					tv_choose.setTextColor(getResources().getColor(R.color.bg_red));
				}
			}else{
				iv_ischecked.setVisibility(View.INVISIBLE);
				iv_ischecked.setSelected(false);
			}
		} else { // 不可见,巡检不需要
            iv_ischecked.setVisibility(View.INVISIBLE);
			iv_ischecked.setSelected(false);
            }
            
			// The listener is set again on every bind, so a recycled row acts on its current
			// groupPosition. It toggles the group and every child loaded so far. Selecting a group
			// whose children were never loaded loads them, and they arrive checked with it.
			tv_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (preTasks.get(groupPosition).ischecked) {
						preTasks.get(groupPosition).ischecked = false;
						for (int i = 0; i < childPreTasks.get(groupPosition).size(); i++) {
							childPreTasks.get(groupPosition).get(i).ischecked = false;
						}
					} else {
						preTasks.get(groupPosition).ischecked = true;
						for (int i = 0; i < childPreTasks.get(groupPosition).size(); i++) {
							childPreTasks.get(groupPosition).get(i).ischecked = true;
						}
						if (childPreTasks.get(groupPosition).size() == 0) {
							getData(groupPosition);
						}
					}
					elvAdapter.notifyDataSetChanged();
				}
			});
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = View.inflate(context, R.layout.item_child_pre_task, null);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.tv_task_name.setText(childPreTasks.get(groupPosition).get(childPosition).name);
            ImageView iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
            // The icon's selected state is set from the child's ischecked flag on every bind, so a
            // recycled row takes the state of its current child.
            if (childPreTasks.get(groupPosition).get(childPosition).ischecked) {
                iv_ischecked.setSelected(true);
            } else {
                iv_ischecked.setSelected(false);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }
    }

    /**
     * Cached group-row views for ElvAdapter.
     */
    static class GroupHolder {
        public ImageView iv_arrow;
        public TextView tv_task_name;
		public ImageView iv_ischecked;
    }

    /**
     * Cached child-row views for ElvAdapter.
     */
    static class ChildHolder {
        public TextView tv_task_name;
		public ImageView iv_ischecked;
    }
}
