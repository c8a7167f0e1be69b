/*
 * Shows one cost-check subtask loaded from the server by task id, and lets the current user act on
 * it according to role. onCreate reads the intent extras, binds views and listeners and reads the
 * user and project group ids from shared preferences, then issues a GET. The success callback
 * stores the task and its taskUser entry in assignerTask and excuterTask, then calls initPage,
 * which fills the views and picks which panels to show. The executor's save and submit, and the
 * reviewer's pass and reject, each send a JSON PUT; on errcode 200 the activity returns RESULT_OK
 * and finishes. The submit and chat handlers read excuterTask, which is set only after a
 * successful load.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetBqqTaskTwoInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 施工方费用核定 任务详情页面
 *
 */
public class BqqConstructionUnitCostCheckDetailsActivity extends BaseActivity {
//任务Id
	private String bqq_task_id;
//主任务id
	private String bqq_main_task_id;
	/**
	 * Progress dialog shared by submit and its callbacks; conformTask uses its own local dialog
	 * instead.
	 */
	private Dialog dialog;
	/**
	 * 发起人 姓名
	 */
	private TextView tv_assiner_name;
	/**
	 * 发起人 任务描述
	 */
	private EditText et_task_des;
	/**
	 * 发起人 附件
	 */
	private FujianView fv_assiner;
	/**
	 * 执行人 名字
	 */
	private TextView tv_excuter_name;
	/**
	 * 执行人 任务完成结果
	 */
	private EditText et_excuter_suggestion_result;
	/**
	 * 执行人 完成时间
	 */
	private TextView tv_task_assign_time;
	/**
	 * 执行人 完成状态
	 */
	private TextView tv_assign_state;
	/**
	 * 执行人 意见
	 */
	private EditText et_suggestion;
	/**
	 * 执行人 附件
	 */
	private FujianView fv;
	/**
	 * 添加按钮 保存和提交
	 */
	private Button bt_excuter_save,bt_excuter_submit;
	/**
	 * 显示 执行结果
	 */
	private LinearLayout ll_excuter_result;
	/**
	 * 显示执行人 输入内容  提交和保存
	 */
	private LinearLayout ll_excuter_input_content,ll_excuter_operate;
	/**
	 * 显示审核人 驳回和通过
	 */
	private LinearLayout ll_assiner_operate;
	/**
	 * 显示审核意见 
	 */
	private LinearLayout ll_conformer_suggesion;
	/**
	 * 用于显示 审核人 提示
	 */
	private TextView tv_title;
	/**
	 * 用于显示 执行人 职称
	 */
	private TextView tv_excuter_leve;
	/**
	 * 用于显示 审批人的 审批 意见 
	 */
	private EditText et_conformer_suggestion;
	/**
	 * 用于显示 审批人的通过和驳回
	 */
	private Button bt_assiner_reject,bt_assiner_pass;
	/**
	 * Whole task from the loaded response. Null until getDatas succeeds; initPage reads its
	 * critical, files, post2 and finish_post.
	 */
	private GetBqqTaskTwoInfo.Task assignerTask;
	/**
	 * Current user's subtask entry, taken from assignerTask.taskUser. Supplies bqq_task_user_id
	 * for submit and the ids used by the chat button.
	 */
	private GetBqqTaskTwoInfo.Task.TaskExcuter excuterTask;
	/**
	 * 发任务人日期
	 */
	private TextView tv_assign_time;
/**
 * 紧急状态
 */
	private TextView tv_assign_urgency_state;
	/**
	 * Read in initDatas. Compared with post2 and user_id in initPage to pick the role, and with
	 * the assigner id in the chat handler.
	 */
	private String userId;
	private ImageButton ib_communicate;

	/**
	 * Task name from the intent. Forwarded to ChangeDetailsActivity and used as the chat message
	 * title.
	 */
	private String bqq_task_name;
	private String project_group_id;
	/**
	 * 执行人里的发任务时间 标签
	 */
	private TextView tv_time_tag;
	/**
	 * 执行人完成任务的时间 标签
	 */
	private TextView tv_excute_time_tag;
	/**
	 * 查看主任务 
	 */
	private Button bt_look_all;
    /**
     * The call order matters. fetchIntent runs before initDatas because initDatas checks
     * bqq_main_task_id. bindViews runs before bindListeners and initDatas because both dereference
     * view fields. getDatas starts the request last.
     */
    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.bqq_construction_unit_cost_check_details);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }
    /**
     * Missing extras leave the matching fields null.
     */
    private void fetchIntent(){
    	Intent intent = getIntent();
    	bqq_task_id = intent.getStringExtra("bqq_task_id");
    	bqq_task_name = intent.getStringExtra("bqq_task_name");
    	bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
    }
    
    /**
     * Sets the title and reads stored ids. It also decides whether the main-task button is shown.
     */
    private void initDatas() {
    	setBaseTitle("任务详情");
//    	当前用户id
    	userId = SpUtils.getInstance(context).getString("user_id", "");
    	project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
//      判断  有没有主任务ID  有才显示查看主任务
    	if(!StringUtil.isNullOrEmpty(bqq_main_task_id)){
    		bt_look_all.setVisibility(View.VISIBLE);
    	}else {
    		bt_look_all.setVisibility(View.GONE);
		}
    	
    }
    private void bindListeners() {
//    	查看主任务
    	bt_look_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the parent task's details, passing the main task id, project group and
				// task name.
				Intent intent = new Intent(context, ChangeDetailsActivity.class);
				intent.putExtra("bqq_main_task_id", bqq_main_task_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("bqq_task_name", bqq_task_name);
				startActivity(intent);
			}
		});
//    	点击提交按钮
    	bt_excuter_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submitting needs a non-empty tracking remark. submit(false) sends is_finish "1",
				// marking the subtask finished.
				if(StringUtil.isNullOrEmpty(et_suggestion.getText().toString())){
					ToastUtils.shortgmsg(context, "跟踪备注不能为空");
				}else {
					submit(false);
				}
				
			}
		});
//    	点击保存
    	bt_excuter_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtil.isNullOrEmpty(et_suggestion.getText().toString())){
					ToastUtils.shortgmsg(context, "跟踪备注不能为空");
				}else {
					// Saving also needs a remark. submit(true) sends is_finish "0", which stores
					// the text but leaves the subtask in progress.
					submit(true);
				}
				
			}
		});
//    	 点击审核人的通过
    	bt_assiner_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pass needs a non-empty review comment. conformTask(false, ...) sends is_reject
				// "0".
				if(StringUtil.isNullOrEmpty(et_conformer_suggestion.getText().toString())){
					Toast.makeText(context, "审核意见不能为空", 2000).show();
				}else {
					conformTask(false,et_conformer_suggestion.getText().toString());
				}
				
			}
		});
//     点击审核人的驳回按钮
    	bt_assiner_reject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reject uses the same check. conformTask(true, ...) sends is_reject "1".
				if(StringUtil.isNullOrEmpty(et_conformer_suggestion.getText().toString())){
					Toast.makeText(context, "审核意见不能为空", 2000).show();
				}else {
					conformTask(true,et_conformer_suggestion.getText().toString());
				}
			}
		});
        // 即时通信
        ib_communicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the current user is the one who assigned the subtask, the message goes to the
                // executor; otherwise it goes to the assigner. ""+userId compares userId as a
                // string.
                if (excuterTask.assigner.user_id.equals(""+userId)) {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, excuterTask.executor_id);
                }else {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, excuterTask.assigner.user_id);
                }
            }
        });
	}
/**
 * 	审核  通过还是被驳回
 * @param isReject	是否被驳回
 * @param reason	审核意见
 */
private void conformTask(final boolean isReject, String reason) {
	// Local dialog, so this request does not replace the field used by submit.
	final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
	dialog.show();
	String token = SpUtils.getInstance(this).get("token", null);
	HttpUtils http = new HttpUtils();
	RequestParams params = new RequestParams();
	params.addHeader("Authorization",token);
	Map<String, String> map = new HashMap<String, String>();
	map.put("bqq_task_id", bqq_task_id);
	// The reviewer decision is sent as a string flag. For example, a reject sends
	// {"bqq_task_id":"<id>","is_reject":"1","result":"<comment>"}.
	if(isReject){
		map.put("is_reject", "1");
	}else {
		map.put("is_reject", "0");
	}
	map.put("result", reason);
	Gson gson = new Gson();
	try {
		params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
	} catch (Exception e) {
	}
	// PUT to the confirm endpoint, authenticated by the stored token in the Authorization header.
	http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.postConfirmBqqTask, params, new RequestCallBack<String>() {
		
		@Override
		public void onFailure(HttpException exception, String message) {
			dialog.dismiss();
			Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The dialog is dismissed before parsing, so it closes whatever the response contains.
			dialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				String errcode = jsonObject.getString("errcode");
				String msg = jsonObject.getString("msg");
				UtilLog.e("tag", responseInfo.result);
				// Only errcode 200 counts as success. Any other code shows the server's msg and
				// keeps the page open so the user can retry.
				if(Integer.parseInt(errcode)==200){
					// The result is set before finish so the calling screen receives RESULT_OK.
					setResult(RESULT_OK);
					BqqConstructionUnitCostCheckDetailsActivity.this.finish();
				}else {
					Toast.makeText(context, msg, 2000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "提交失败，请重试", 2000).show();
			}
		}
	});
}


    /**
     * Executor's save or submit for this subtask. isSave only changes the dialog text and the
     * is_finish value ("0" to save, "1" to finish). The body carries bqq_task_user_id and the
     * remark from et_suggestion.
     */
    private void submit(final boolean isSave) {
		if(isSave){
			dialog = Util.createProgressDialog(context, "正在保存...");
		}else {
			dialog = Util.createProgressDialog(context, "正在提交...");
		}
		dialog.show();
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		Map<String, String> map = new HashMap<String, String>();
		map.put("bqq_task_user_id", excuterTask.bqq_task_user_id);
		map.put("content", et_suggestion.getText().toString());
		if(isSave){
			map.put("is_finish", "0");
		}else {
			map.put("is_finish", "1");
		}
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
		}
		// PUT to the executor endpoint. The response is handled the same way as in conformTask:
		// 200 finishes with RESULT_OK, anything else toasts msg.
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.executeBqqTaskUser, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String message) {
				dialog.dismiss();
				Toast.makeText(context, "请检查网络是否连接，然后重试", 2000).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if(Integer.parseInt(errcode)==200){
						setResult(RESULT_OK);
						BqqConstructionUnitCostCheckDetailsActivity.this.finish();
					}else {
						Toast.makeText(context, msg, 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "提交失败，请重试", 2000).show();
				}
			}
		});
	}
	/**
	 * Looks up every view field from the layout set in onCreate. Everything after it in onCreate
	 * depends on these being bound.
	 */
	private void bindViews() {
		tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
		tv_assign_urgency_state = (TextView) findViewById(R.id.tv_assign_urgency_state);
		tv_assiner_name = (TextView) findViewById(R.id.tv_assiner_name);
		et_task_des = (EditText) findViewById(R.id.et_task_des);
		ll_excuter_result = (LinearLayout) findViewById(R.id.ll_excuter_result);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
		tv_excuter_leve = (TextView) findViewById(R.id.tv_excuter_leve);
		et_excuter_suggestion_result = (EditText) findViewById(R.id.et_excuter_suggestion_result);
		tv_task_assign_time = (TextView) findViewById(R.id.tv_task_assign_time);
		tv_assign_state = (TextView) findViewById(R.id.tv_assign_state);
		ll_excuter_input_content = (LinearLayout) findViewById(R.id.ll_excuter_input_content);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		ll_excuter_operate = (LinearLayout) findViewById(R.id.ll_excuter_operate);
		bt_excuter_save = (Button) findViewById(R.id.bt_excuter_save);
		bt_excuter_submit = (Button) findViewById(R.id.bt_excuter_submit);
		ll_assiner_operate = (LinearLayout) findViewById(R.id.ll_assiner_operate);
		bt_assiner_reject = (Button) findViewById(R.id.bt_assiner_reject);
		bt_assiner_pass = (Button) findViewById(R.id.bt_assiner_pass);
		et_conformer_suggestion = (EditText) findViewById(R.id.et_conformer_suggestion);
		ll_conformer_suggesion = (LinearLayout) findViewById(R.id.ll_conformer_suggesion);
		ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
		bt_look_all = (Button) findViewById(R.id.bt_look_all);
		tv_time_tag = (TextView) findViewById(R.id.tv_time_tag);
		tv_excute_time_tag = (TextView) findViewById(R.id.tv_excute_time_tag);

		fv = (FujianView) findViewById(R.id.fv);
		fv_assiner = (FujianView) findViewById(R.id.fv_assiner);

	}

	/**
	 * Loads the task by appending bqq_task_id to the getBqqTask URL. The base activity's
	 * loadStart, loadSuccess and loadNonet switch between loading, content and retry states, and
	 * onReloadClick calls this again.
	 */
	private void getDatas() {
		loadStart();
		// 创建网络地址
		String url = ConstantUtils.getBqqTask+"/"+bqq_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(this).get("token", null);
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network failure shows the no-network state, from which onReloadClick
						// retries.
						loadNonet();
						Log.i("getBqqTask", arg1.toString());
					}

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// errcode is compared as the string "200". On success, msg holds the
							// task JSON itself, which is parsed into GetBqqTaskTwoInfo.
							if (errcode.equals("200")) {
								UtilLog.e("tag", msg);
								loadSuccess();
								GetBqqTaskTwoInfo taskInfo = JsonUtils.ToGson(
										msg, GetBqqTaskTwoInfo.class);
									// Both fields are assigned before initPage because it reads
									// from both.
									assignerTask = taskInfo.task;
									excuterTask = assignerTask.taskUser;
									initPage();
							} else {
								// A non-200 code or unparsable JSON falls back to the same retry
								// state as a network failure.
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}
	/**
	 * Fills the views from the loaded task and shows or hides panels by role. It runs only from
	 * the load's success path.
	 */
	private void initPage(){
//		判断是否被驳回
		if (!StringUtil.isNullOrEmpty(excuterTask.reject_reason)) {
			setRight1Text("驳回原因");
		}
//		判断是否是紧急
		if(assignerTask.critical==1){
			tv_assign_urgency_state.setVisibility(View.VISIBLE);
		}else {
			tv_assign_urgency_state.setVisibility(View.GONE);
		}
		tv_assiner_name.setText(excuterTask.assigner.user_name);
//		设置任务描述
		et_task_des.setText("任务描述:"+excuterTask.assign_desc);
		tv_excuter_name.setText(excuterTask.executor_name);
		tv_excuter_leve.setText(excuterTask.executor_title);
		// Both time labels and values follow is_finish. When it is 1 they show "完成时间" with
		// finish_time; otherwise they show "分配时间" with assign_time.
		if(excuterTask.is_finish==1){//完成
			tv_time_tag.setText("完成时间:");
			tv_excute_time_tag.setText("完成时间:");

			tv_task_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.finish_time));
			tv_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.finish_time));
		}else {
			tv_time_tag.setText("分配时间:");
			tv_excute_time_tag.setText("分配时间:");

			tv_task_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.assign_time));
			tv_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.assign_time));

		}
//		任务状态
		if(excuterTask.is_finish==0){//正在执行 
			tv_assign_state.setText("执行中");
		}else if(excuterTask.is_finish==1){//已完成
			tv_assign_state.setText("已完成");
		}else{//驳回
			tv_assign_state.setText("驳回");
		}
//		任务附件资料 主任务的资料
		List<DefineFile> assinerFileList = new ArrayList<DefineFile>();
		if(Util.isListNotNull(assignerTask.files)){
			for (GetBqqTaskTwoInfo.Task.File file : assignerTask.files) {
				DefineFile defineFile = new DefineFile();
				defineFile.mime=file.mime;
				defineFile.name=file.name;
				assinerFileList.add(defineFile);
			}
		}
		fv_assiner.setText("附件资料：");
		fv_assiner.setData(this, assinerFileList, false, false, 0);
		
		
//		子任务的资料
		et_suggestion.setText(excuterTask.content);
//		设置子任务详情
		if(!StringUtil.isNullOrEmpty(excuterTask.content)){
			et_excuter_suggestion_result.setText(excuterTask.content);
		}else {
			et_excuter_suggestion_result.setText("执行人没有提交意见");
		}
        // Builds the subtask's attachments the same way, copying mime and name only.
        List<DefineFile> fileList = new ArrayList<DefineFile>();
        if(Util.isListNotNull(excuterTask.files)){
        	for (GetBqqTaskTwoInfo.Task.TaskExcuter.File file : excuterTask.files) {
        		DefineFile defineFile = new DefineFile();
        		defineFile.mime=file.mime;
        		defineFile.name=file.name;
        		fileList.add(defineFile);
        	}
        }
        fv.setData(this, fileList, false, false, 0);
//        判断角色整体完成还是分别完成
        if(userId.equals(assignerTask.post2)){//总负责人
        	if(assignerTask.finish_post==2){
        		ll_excuter_result.setVisibility(View.VISIBLE);
        		ll_excuter_input_content.setVisibility(View.GONE);
        		ll_excuter_operate.setVisibility(View.GONE);
        		ll_assiner_operate.setVisibility(View.GONE);
        		ll_conformer_suggesion.setVisibility(View.GONE);
        	}else {
        		ll_excuter_result.setVisibility(View.VISIBLE);
        		ll_excuter_input_content.setVisibility(View.GONE);
        		ll_excuter_operate.setVisibility(View.GONE);
        		ll_assiner_operate.setVisibility(View.VISIBLE);
        		ll_conformer_suggesion.setVisibility(View.VISIBLE);
        		// When the executor has not finished, the content text is replaced by a centered
        		// "执行中..." note. Otherwise the text stays aligned to the top.
        		if(excuterTask.is_finish==0){
        			et_excuter_suggestion_result.setGravity(Gravity.CENTER);
        			et_excuter_suggestion_result.setText("执行中...");
        		}else {
        			et_excuter_suggestion_result.setGravity(Gravity.TOP);
        		}
        		
        	}
        }else if(userId.equals(excuterTask.user_id)){//子负责人
        	if(assignerTask.finish_post==2){
        		ll_excuter_result.setVisibility(View.VISIBLE);
        		ll_excuter_input_content.setVisibility(View.GONE);
        		ll_excuter_operate.setVisibility(View.GONE);
        		ll_assiner_operate.setVisibility(View.GONE);
        		ll_conformer_suggesion.setVisibility(View.GONE);
        	}else {
        		if(excuterTask.is_finish==0){//正在执行中
        			ll_excuter_result.setVisibility(View.GONE);
        			ll_excuter_input_content.setVisibility(View.VISIBLE);
        			ll_excuter_operate.setVisibility(View.VISIBLE);
        			ll_assiner_operate.setVisibility(View.GONE);
        			ll_conformer_suggesion.setVisibility(View.GONE);
        		}else{//已完成
        			ll_excuter_result.setVisibility(View.VISIBLE);
        			ll_excuter_input_content.setVisibility(View.GONE);
        			ll_excuter_operate.setVisibility(View.GONE);
        			ll_assiner_operate.setVisibility(View.GONE);
        			ll_conformer_suggesion.setVisibility(View.GONE);
        		}
        	}
        }else {//其他的不是执行人也不是总负责人 
        	ll_excuter_result.setVisibility(View.VISIBLE);
        	ll_excuter_input_content.setVisibility(View.GONE);
    		ll_excuter_operate.setVisibility(View.GONE);
    		ll_assiner_operate.setVisibility(View.GONE);
    		ll_conformer_suggesion.setVisibility(View.GONE);
    		if(excuterTask.is_finish==0){
    			et_excuter_suggestion_result.setGravity(Gravity.CENTER);
    			et_excuter_suggestion_result.setText("执行中...");
    		}else {
    			et_excuter_suggestion_result.setGravity(Gravity.TOP);
    		}
        }
	}
	/**
	 * Opens BaseEditActivity to show the reject reason. The button is only added when that reason
	 * is non-empty.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context,BaseEditActivity.class);
		intent.putExtra("title", "驳回的原因");
		intent.putExtra("content", excuterTask.reject_reason);
		startActivity(intent);
	}
	/**
	 * Retry from the no-network state repeats the whole load, and initPage runs again on success.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}
}
