/*
 * Shows one process record of a work order and lets the current user accept it, review it after a
 * rejection, and edit its actual start or planned end time. onCreate reads the process id and a
 * source flag from the Intent, binds the views, and then fetches the process with a GET. initPage
 * fills the labels from the returned ProcessInfo, and acceptRole decides which panels, buttons and
 * edit icons appear, based on the stored role, member type and team id. Pictures chosen or marked
 * in other screens come back through onActivityResult into yanshouList or fujianList, and two
 * MyAdapter instances show them; their rows write captions back into the same Mimes objects.
 * sendPass and sendFujianPass upload those pictures with the form fields as one multipart request,
 * and a success code of 200 ends the screen with RESULT_OK.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ProcessInfo;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: processInfo is filled when the GET returns and is read by every
 * later click handler, while yanshouList and fujianList hold the pictures of the two picture
 * sections and back the two adapters.
 */
public class ProcessDetailActivity extends BaseActivity {

	private LinearLayout ll_parent_template;
	private TextView tv_number_process,tv_name_process,tv_tunnel_name,tv_gongdian_name_process,tv_team_name,tv_weiyanduan_name_process;
	private TextView tv_shigongfa_name_process,tv_shiyongbuwei_name_process,tv_task_type_name_process,tv_xunhuangongxu_process;
	private TextView tv_start_licheng_process,tv_end_licheng_process,tv_qianzhigongxu_process;
	private TextView tv_fuzeren_qianzhi_process,tv_gongxu_process,tv_fuzeren_gongxu_process,tv_jihua_start_time_process;
	private TextView tv_jihua_end_time_process,tv_houzhigongxu_process,tv_fuzeren_houzhi_process,tv_shiji_start_time_process;
	private TextView tv_shiji_end_time_process;
	private ImageView iv_add_picture_process;
	private ImageView iv_add_picture_fujian_process;
	private MyListView lv_yanshou_picture_process;
	private TextView tv_yanshoujieguo_process,tv_yanshou_end_time_process,tv_zhenggaifuzeren_process;

	private MyListView lv_fujian_picture_process;
	private TextView tv_end_time_fujian_process,tv_fujianjieguo_process,tv_jilijinexiuzheng_process;
	private EditText et_update_cause_process,et_fujianyijian_process,et_yanshouyijian_process;

	/**
	 * Id of the process to show, read from the Intent extra "processId" and appended to the GET
	 * path; with no extra, string concatenation puts "null" at the end of the path.
	 */
	private String processId;
	private ProcessInfo processInfo;

	/**
	 * Values sent as the "result" field by sendPass: 0 for a rejection, which goes out straight
	 * from its button, and 1 for a pass, which first goes through the confirm popup.
	 */
	private static final int TO_NO_PASS = 0;
	private static final int TO_PASS = 1;
	/**
	 * Picture kinds. They match ProcessInfo.Mimes.kind, so initPage splits server pictures by
	 * them, and they choose which list, adapter and request code the picture flow uses.
	 */
	private static final int KIND_YANSHOU = 1;
	private static final int KIND_FUJISN = 2;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the picks and marks of the
	 * two sections apart only by these four values, so they must stay distinct.
	 */
	private static final int TO_PICK_PHOTO = 100;
	private static final int TO_PICK_PHOTO_FUJIAN = 101;
	private static final int TO_MARK_PIC = 102;
	private static final int TO_MARK_PIC_FUJIAN = 105;
	private LinearLayout ll_ispass_process,ll_fujianxinxi_process;
	private LinearLayout ll_jihua_start_time_process,ll_xiugaijihua_end_time_process,ll_shiji_end_time_process,ll_gongxu_time_hide_process;//是否隐藏显示
	private LinearLayout ll_jilijinexiuzheng_process,ll_yanshou_process;//根据情况显示
	private LinearLayout ll_xiugaishiji_start_time_process;//修改实际开始时间
	private RelativeLayout rl_add_picture_process,rl_add_picture_fujian_process;
	private LinearLayout ll_yanshou_end_time_process,ll_update_cause_process;
	/**
	 * Reject and pass buttons of the first acceptance; acceptRole shows their row only to a type-2
	 * member of the process's own team.
	 */
	private Button bt_nopass_process,bt_pass_process;
	private String curentZhaoxianjiPicPath;
	private UserInfo userInfo;
	/**
	 * Value of the "tunnel_auth" preference, parsed in initDatas; 2 lets acceptRole open the
	 * acceptance panels even when the team check fails.
	 */
	private int userRole;
	/**
	 * Holds the time picked in showTimePicker as the string TimeTools.createTime returns; the
	 * picker listener overwrites it on every change, and both update callbacks read it to refresh
	 * their label.
	 */
	private String newTime;//新的工单或者工序时间
	private ScrollView sv;
	/**
	 * Pictures of the first section (kind 1) and the second (kind 2); initPage clears and refills
	 * both lists, addPictureImageView adds to them, and the submit methods walk them.
	 */
	List<ProcessInfo.Mimes> yanshouList = new ArrayList<ProcessInfo.Mimes>();
	List<ProcessInfo.Mimes> fujianList = new ArrayList<ProcessInfo.Mimes>();
	private MyAdapter myAdapterYanshou,myAdapterFujian;

	private View v_end_time_fujian_process_below_line,v_fujianjieguo_process_below_line;
	private LinearLayout ll_end_time_fujian_process,ll_fujianjieguo_process;

	private ImageView iv_edit_jihua_endtime_process,iv_edit_shiji_starttime_process;
	private LinearLayout ll_ispass_fujian_process;
	private Button bt_pass_fujian_process;
	/**
	 * Extra "isFromGongban" from the Intent; the actual start time can be edited only when it is
	 * true, and both acceptRole and the start-time click handler check it.
	 */
	private boolean isFromGongban = false;
	/**
	 * Main-thread handler used to defer the scroll to the top until after the lists are replaced.
	 */
	private Handler handler = new Handler();
	/**
	 * Created on the first submit and stopped in onDestroy; null until a submit runs.
	 */
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_tunnel_process_detail);
		ferchIntent();
		bindViews();
		initDatas();
		bindListeners();	
		getProcessInfo();
	}

	private  void getProcessInfo(){
		// Shows the loading state; the callbacks below replace it with the success, no-network or
		// no-data state.
		loadStart();
		HttpUtils  http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The saved token goes as is into the Authorization header; an empty string is sent when
		// none is stored.
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.getTemplateOrderProcess+"/"+processId,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();						
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On network failure the screen switches to the no-network state and shows
						// the shared error text.
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));					
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The reply carries a status in "errcode" and the payload in "msg"; on
							// success msg is itself JSON text, whose "process" member JsonUtils
							// turns into ProcessInfo.
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							// The loading state is cleared before the code is checked, so the
							// error branch below must switch to the no-network state itself.
							loadSuccess();
							if(Integer.parseInt(str) == 200){
								JSONObject msgJsonObject = new JSONObject(msg);
								processInfo = JsonUtils.ToGson(msgJsonObject.get("process").toString(), ProcessInfo .class);
								// A null result from the conversion shows the no-data state
								// instead of the page.
								if(processInfo != null){
									initPage();
								}else{
									loadNoData();
								}			
							}else{
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							// A malformed reply is only printed; the success state set above
							// stays, and no labels are filled.
							e.printStackTrace();
						}				
					}
				});		
	}
	/**
	 * Copies processInfo into the labels and sets the visibility of the time, result and reward
	 * rows, then calls acceptRole, then rebuilds both picture lists and adapters. acceptRole must
	 * run before the adapters are set, because each row enables its caption field by reading the
	 * visibility of the add-picture views.
	 */
	private void initPage() {
		tv_tunnel_name.setText(processInfo.order.project_name);
		tv_team_name.setText(processInfo.order.bzmc);
		// A missing work order number still shows the prefix, with nothing after it.
		if(!StringUtil.isNullOrEmpty(processInfo.order.num)){
			tv_number_process.setText("工单:"+processInfo.order.num);
		}else{
			tv_number_process.setText("工单:");
		}
		tv_name_process.setText(processInfo.order.order_name);
		tv_gongdian_name_process.setText(processInfo.order.gdmc);
		tv_weiyanduan_name_process.setText(processInfo.order.wymc);

		tv_shigongfa_name_process.setText(processInfo.order.sgffmc);
		tv_shiyongbuwei_name_process.setText(processInfo.order.sgbwmc);

		// The reason for a changed plan is shown only when one is stored.
		if(!StringUtil.isNullOrEmpty(processInfo.update_et_cause)){
			et_update_cause_process.setText(processInfo.update_et_cause);
			ll_update_cause_process.setVisibility(View.VISIBLE);
		}else{
			ll_update_cause_process.setVisibility(View.GONE);
		}

		tv_task_type_name_process.setText(processInfo.order.gxxhmc);
		// sfgj equal to 1 shows "是"; any other value shows "否".
		if(processInfo.order.sfgj==1){
			tv_xunhuangongxu_process.setText("是");
		}else{
			tv_xunhuangongxu_process.setText("否");
		}
		tv_start_licheng_process.setText(Util.subMileage(processInfo.order.mileage_start));
		tv_end_licheng_process.setText(Util.subMileage(processInfo.order.mileage_end));
		// When there is no previous or next process, its labels keep their layout text.
		if(processInfo.pre_process != null){
			tv_qianzhigongxu_process.setText(processInfo.pre_process.gxmc);
			tv_fuzeren_qianzhi_process.setText( processInfo.pre_process.zx_name);
		}
		tv_gongxu_process.setText( processInfo.gxmc);
		tv_fuzeren_gongxu_process.setText(processInfo.zx_name);
		// Without a planned start, both planned rows are hidden, because the end is derived from
		// the start.
		if(StringUtil.isNullOrEmpty(processInfo.expect_start_time)){
			tv_jihua_start_time_process.setText("");
			ll_jihua_start_time_process.setVisibility(View.GONE);
			ll_xiugaijihua_end_time_process.setVisibility(View.GONE);
			tv_jihua_end_time_process.setText("");
		}else{
			ll_jihua_start_time_process.setVisibility(View.VISIBLE);
			ll_xiugaijihua_end_time_process.setVisibility(View.VISIBLE);
			tv_jihua_start_time_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(processInfo.expect_start_time)));
			// Planned end is planned start plus expect_time: a start of 1000 and an expect_time of
			// 500 give 1500, which is then formatted. Long.parseLong is used on expect_start_time
			// here, so it must be a plain integer string.
			tv_jihua_end_time_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(""+(Long.parseLong(processInfo.expect_start_time)+Util.parseLong(processInfo.expect_time)))));
		}

		if(processInfo.post_process != null){
			tv_houzhigongxu_process.setText(processInfo.post_process.gxmc);
			tv_fuzeren_houzhi_process.setText(processInfo.post_process.zx_name);
		}
		// An empty actual start leaves the label blank, but the row itself stays visible.
		if(StringUtil.isNullOrEmpty(processInfo.start_time)){
			tv_shiji_start_time_process.setText("");
		}else{
			tv_shiji_start_time_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(processInfo.start_time)));
		}
		// The actual end row uses end_time when accept_status is 1 and review_time when it is 2;
		// any other status, or an empty time, hides the row.
		if(processInfo.accept_status==1){
			if(!StringUtil.isNullOrEmpty(processInfo.end_time)){
				ll_shiji_end_time_process.setVisibility(View.VISIBLE);
				tv_shiji_end_time_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(processInfo.end_time)));
			}else{
				ll_shiji_end_time_process.setVisibility(View.GONE);
			}

		}else if(processInfo.accept_status==2){
			if(!StringUtil.isNullOrEmpty(processInfo.review_time)){
				ll_shiji_end_time_process.setVisibility(View.VISIBLE);
				tv_shiji_end_time_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(processInfo.review_time)));
			}else{
				ll_shiji_end_time_process.setVisibility(View.GONE);
			}

		}else{
			ll_shiji_end_time_process.setVisibility(View.GONE);
		}
		et_yanshouyijian_process.setText(processInfo.accept_suggestion);
		// accept_status sets the result label: -1 shows "未验收" in black, 0 and 2 show "不通过" on the
		// same background colour, and 1 shows "通过" on another colour; other values leave the label
		// as laid out.
		if(processInfo.accept_status==-1){
			tv_yanshoujieguo_process.setText("未验收");
			tv_yanshoujieguo_process.setTextColor(Color.BLACK);
		}else if(processInfo.accept_status==0 ){
			tv_yanshoujieguo_process.setText("不通过");
			tv_yanshoujieguo_process.setBackgroundColor(Color.parseColor("#ed7e41"));
			tv_yanshoujieguo_process.setTextColor(Color.WHITE);
		}else if(processInfo.accept_status==1){
			tv_yanshoujieguo_process.setText("通过");
			tv_yanshoujieguo_process.setBackgroundColor(Color.parseColor("#33be6a"));
			tv_yanshoujieguo_process.setTextColor(Color.WHITE);
		}else if(processInfo.accept_status==2){
			tv_yanshoujieguo_process.setText("不通过");
			tv_yanshoujieguo_process.setBackgroundColor(Color.parseColor("#ed7e41"));
			tv_yanshoujieguo_process.setTextColor(Color.WHITE);
		}

		// The acceptance time row, and the review time row with its divider line, are each hidden
		// when their time is empty.
		if(StringUtil.isNullOrEmpty(processInfo.accept_time)){
			tv_yanshou_end_time_process.setText("");
			ll_yanshou_end_time_process.setVisibility(View.GONE);
		}else{
			ll_yanshou_end_time_process.setVisibility(View.VISIBLE);
			tv_yanshou_end_time_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(processInfo.accept_time)));
		}

		tv_zhenggaifuzeren_process.setText( processInfo.review_user_name);
		et_fujianyijian_process.setText( processInfo.review_suggestion);
		if(StringUtil.isNullOrEmpty(processInfo.review_time)){
			ll_end_time_fujian_process.setVisibility(View.GONE);
			v_end_time_fujian_process_below_line.setVisibility(View.GONE);
			tv_end_time_fujian_process.setText("");
		}else{
			ll_end_time_fujian_process.setVisibility(View.VISIBLE);
			v_end_time_fujian_process_below_line.setVisibility(View.VISIBLE);
			tv_end_time_fujian_process.setText( TimeTools.parseTimeYMDHMS(""+Util.parseLong(processInfo.review_time)));
		}

		// The review result row appears only for status 2, and it always reads "通过".
		if(processInfo.accept_status==2){
			ll_fujianjieguo_process.setVisibility(View.VISIBLE);
			v_fujianjieguo_process_below_line.setVisibility(View.VISIBLE);
			tv_fujianjieguo_process.setText("通过");
			tv_fujianjieguo_process.setBackgroundColor(Color.parseColor("#33be6a"));
			tv_fujianjieguo_process.setTextColor(Color.WHITE);
		}else{
			ll_fujianjieguo_process.setVisibility(View.GONE);
			v_fujianjieguo_process_below_line.setVisibility(View.GONE);
		}

		// The reward figure shows only when it is present and the status is 1 or 2.
		if(!StringUtil.isNullOrEmpty(processInfo.reward_money)){
			if(processInfo.accept_status==1||processInfo.accept_status==2){
				tv_jilijinexiuzheng_process.setText(processInfo.reward_money);
				ll_jilijinexiuzheng_process.setVisibility(View.VISIBLE);
			}else{
				ll_jilijinexiuzheng_process.setVisibility(View.GONE);
			}
		}else{
			ll_jilijinexiuzheng_process.setVisibility(View.GONE);
		}
		acceptRole();
		// Clearing first keeps a second call from doubling the pictures; mimes whose kind is
		// neither 1 nor 2 are dropped.
		yanshouList.clear();
		fujianList.clear();
		if(processInfo.mimes != null){
			for (ProcessInfo.Mimes mine : processInfo.mimes) {
				if(mine.kind == KIND_YANSHOU){
					yanshouList.add(mine);	
				}else if(mine.kind == KIND_FUJISN){
					fujianList.add(mine);
				}
			}
			// Both branches build the adapters, so after initPage has run, addPictureImageView
			// always has an adapter to notify.
			myAdapterYanshou = new MyAdapter(context, yanshouList, KIND_YANSHOU);
			lv_yanshou_picture_process.setAdapter(myAdapterYanshou);
			myAdapterFujian = new MyAdapter(context, fujianList, KIND_FUJISN);
			lv_fujian_picture_process.setAdapter(myAdapterFujian);
		}else{
			myAdapterYanshou = new MyAdapter(context, yanshouList, KIND_YANSHOU);
			lv_yanshou_picture_process.setAdapter(myAdapterYanshou);
			myAdapterFujian = new MyAdapter(context, fujianList, KIND_FUJISN);
			lv_fujian_picture_process.setAdapter(myAdapterFujian);	
		}
		// Posting defers the scroll to a later pass of the main loop, after the list changes made
		// above.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				 sv.fullScroll(ScrollView.FOCUS_UP); //滚动到顶部
			}
		});
	}
	
	/**
	 *验收权限
	 */
	private void acceptRole() {
		// The block of time-edit rows is hidden while process_status is 1.
		if(processInfo.process_status==1){
			ll_gongxu_time_hide_process.setVisibility(View.GONE);
		}else{
			ll_gongxu_time_hide_process.setVisibility(View.VISIBLE);
		}
		// Team id and member type come from stored preferences, and a missing value reaches
		// Util.parseInt as an empty string. The team test below (member type 2 and a bzid equal to
		// the process's) grants the review and edit actions.
		int bzid = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_bzid",""));
		int memberType = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_member_type",""));
		// Users with role 2, and type-2 members of the process's own team, get the acceptance
		// layouts chosen by accept_status; everyone else gets every panel and button hidden in the
		// last branch.
		if(userRole==2 || (memberType==2 &&  bzid== processInfo.bzid)){
			// Status -1 with process_status 3 allows adding pictures for the first acceptance and
			// hides the review section.
			if(processInfo.accept_status==-1 && processInfo.process_status==3){
				rl_add_picture_process.setVisibility(View.VISIBLE);
				ll_fujianxinxi_process.setVisibility(View.GONE);
				// Only a type-2 member of the same team gets the pass and reject buttons; a role-2
				// user sees the add-picture row but no buttons.
				if(memberType==2 &&  bzid== processInfo.bzid){
					ll_yanshou_process.setVisibility(View.VISIBLE);
					ll_ispass_process.setVisibility(View.VISIBLE);
				}else{
					ll_yanshou_process.setVisibility(View.GONE);
					ll_ispass_process.setVisibility(View.GONE);
				}
				ll_ispass_fujian_process.setVisibility(View.GONE);
			}else if(processInfo.accept_status ==0 ){
				ll_yanshou_process.setVisibility(View.VISIBLE);
				if(memberType==2 &&  bzid== processInfo.bzid){
					ll_fujianxinxi_process.setVisibility(View.VISIBLE);
					ll_ispass_fujian_process.setVisibility(View.VISIBLE);
					rl_add_picture_fujian_process.setVisibility(View.VISIBLE);
					et_fujianyijian_process.setEnabled(true);
				}else if(!StringUtil.isNullOrEmpty(processInfo.review_suggestion)){
					ll_fujianxinxi_process.setVisibility(View.VISIBLE);
					rl_add_picture_fujian_process.setVisibility(View.GONE);
					et_fujianyijian_process.setEnabled(false);
					ll_ispass_fujian_process.setVisibility(View.GONE);
				}else{
					ll_fujianxinxi_process.setVisibility(View.GONE);
					et_fujianyijian_process.setEnabled(false);
					rl_add_picture_fujian_process.setVisibility(View.GONE);
					ll_ispass_fujian_process.setVisibility(View.GONE);
				}
				ll_ispass_process.setVisibility(View.GONE);
				rl_add_picture_process.setVisibility(View.GONE);
				et_yanshouyijian_process.setEnabled(false);
			}else if(processInfo.accept_status==1){
				rl_add_picture_process.setVisibility(View.GONE);
				ll_fujianxinxi_process.setVisibility(View.GONE);
				ll_yanshou_process.setVisibility(View.VISIBLE);
				ll_ispass_process.setVisibility(View.GONE);
				ll_ispass_fujian_process.setVisibility(View.GONE);
			}else if(processInfo.accept_status==2){  
				rl_add_picture_fujian_process.setVisibility(View.GONE);
				rl_add_picture_process.setVisibility(View.GONE);
				ll_fujianxinxi_process.setVisibility(View.VISIBLE);
				iv_add_picture_fujian_process.setVisibility(View.GONE);
				et_fujianyijian_process.setEnabled(false);
				ll_yanshou_process.setVisibility(View.VISIBLE);
				ll_ispass_fujian_process.setVisibility(View.GONE);
				ll_ispass_process.setVisibility(View.GONE);
			}else{
				rl_add_picture_process.setVisibility(View.GONE);
				rl_add_picture_fujian_process.setVisibility(View.GONE);
				ll_fujianxinxi_process.setVisibility(View.GONE);
				ll_yanshou_process.setVisibility(View.GONE);
				ll_ispass_fujian_process.setVisibility(View.GONE);
				ll_ispass_process.setVisibility(View.GONE);
			}
		}else{
			rl_add_picture_process.setVisibility(View.GONE);
			rl_add_picture_fujian_process.setVisibility(View.GONE);
			ll_fujianxinxi_process.setVisibility(View.GONE);
			ll_yanshou_process.setVisibility(View.GONE);
			ll_ispass_fujian_process.setVisibility(View.GONE);
			ll_ispass_process.setVisibility(View.GONE);
		}
		// The pencil for the actual start shows only when the screen was opened with isFromGongban
		// and the status is -1 with process_status 2, or is 0; the click handler repeats this
		// test, so the two must change together.
		if(isFromGongban){
			if((processInfo.accept_status==-1 && processInfo.process_status==2) || processInfo.accept_status==0){
				iv_edit_shiji_starttime_process.setVisibility(View.VISIBLE);
			}else{
				iv_edit_shiji_starttime_process.setVisibility(View.GONE);
			}
		}else{
			iv_edit_shiji_starttime_process.setVisibility(View.GONE);
		}
		// The pencil for the planned end shows for the team member until the process is accepted
		// (status 1 or 2); the click handler repeats the same test.
		if(memberType==2 &&  bzid== processInfo.bzid){
			if(processInfo.accept_status==1||processInfo.accept_status==2){
				iv_edit_jihua_endtime_process.setVisibility(View.GONE);
			}else{
				iv_edit_jihua_endtime_process.setVisibility(View.VISIBLE);
			}
		}else{
			iv_edit_jihua_endtime_process.setVisibility(View.GONE);
		}

	}
	

	private void bindListeners() {
		iv_add_picture_process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImagePicker(KIND_YANSHOU);
			}
		});
		iv_add_picture_fujian_process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImagePicker(KIND_FUJISN);
			}
		});

		// Reject is sent without a confirm popup, while pass asks first; both need a non-empty
		// acceptance text.
		bt_nopass_process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(yanshouIsLegal()){
					sendPass(TO_NO_PASS);
				}
			}
		});
		bt_pass_process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(yanshouIsLegal()){
					showCyclePw(TO_PASS,KIND_YANSHOU);
				}
			}
		});
		// The review has only a pass button, and its confirm popup leads to sendFujianPass.
		bt_pass_fujian_process.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fujianIsLegal()){
					showCyclePw(TO_PASS,KIND_FUJISN);
				}
				
			}
		});
		ll_xiugaishiji_start_time_process.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row reacts to clicks even when its pencil is hidden, so the acceptRole
				// condition is checked again here before the picker opens in mode 0.
				if(isFromGongban&&((processInfo.accept_status==-1&& processInfo.process_status==2) || processInfo.accept_status==0)){
					showTimePicker(0);
				}
			}
		});
		ll_xiugaijihua_end_time_process.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the stored team id and member type on each click, then opens the picker
				// in mode 1 unless the process is already accepted.
				int bzid = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_bzid",""));
				int memberType = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_member_type",""));
				if(memberType==2 &&  bzid== processInfo.bzid){
					if(processInfo.accept_status==1||processInfo.accept_status==2){
						return;
					}else{
						showTimePicker(1);
					}
				}
			}
		});

	}

	/**
	 * Opens a time picker in a popup at the bottom. Type 0 edits the actual start and, after the
	 * checks below, sends it at once through updateShijiTime; any other type edits the planned end
	 * and goes on to the confirm popup showUpdatePw. The picked value is kept in the newTime
	 * field.
	 */
	private void showTimePicker(final int type){
		final PopupWindow  pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context,R.layout.pw_time_picker, null);
		final TimePickerView timepick = (TimePickerView)view.findViewById(R.id.tpv_base);
		TextView  tv_cancle =(TextView)view.findViewById(R.id.tv_cancle);
		TextView  tv_submit =(TextView)view.findViewById(R.id.tv_submit);
		TextView   tv_clear = (TextView)view.findViewById(R.id.tv_clear);


		// Mode 0 starts the wheel at the order's planned start when there is one, and at the
		// current time otherwise; mode 1 always starts at the current time.
		if(type==0){
			if(!StringUtil.isNullOrEmpty(processInfo.order.expect_start_time)){
				newTime = ""+Util.parseLong(processInfo.order.expect_start_time);
			}else{
				newTime = TimeTools.createTime(TimeTools.getCurTime());
			}

		}else{
			newTime = TimeTools.createTime(TimeTools.getCurTime());
		}
		timepick.setTime(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS));	
		// Every wheel change overwrites newTime, so submit uses the last value shown; with no
		// change, newTime keeps the starting value set above.
		timepick.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				newTime = TimeTools.createTime(time);
			}
		});		
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==0){
					// For the start time, TimeTools.compareDate first compares the pick with now;
					// a false result shows the message that it cannot be later than now and leaves
					// the popup open.
					boolean boolean1 = TimeTools.compareDate(TimeTools.parseDate(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS)), TimeTools.parseDate(TimeTools.getCurTime()));
					if(boolean1){
						// With a previous process, the pick is also checked against that process's
						// review_time, or its end_time when it has no review_time; a failed check
						// shows the message that it cannot be earlier than the previous
						// acceptance.
						if(processInfo.pre_process!=null){
							if(!StringUtil.isNullOrEmpty(processInfo.pre_process.review_time)){
								boolean boolean2 = TimeTools.compareDate(TimeTools.parseDate(TimeTools.parseTime(""+Util.parseLong(processInfo.pre_process.review_time), TimeTools.ZI_YMD_HMS)), TimeTools.parseDate(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS)));
								if(boolean2){
									pw_timepicker.dismiss();
									updateShijiTime(newTime);
								}else{
									ToastUtils.centermsg(context, "不能小于前置工序验收时间");

								}
							}else{
								// If the previous process has neither review_time nor end_time,
								// neither branch acts. The picker stays open with no message.
								if(!StringUtil.isNullOrEmpty(processInfo.pre_process.end_time)){
									boolean boolean3 = TimeTools.compareDate(TimeTools.parseDate(TimeTools.parseTime(""+Util.parseLong(processInfo.pre_process.end_time), TimeTools.ZI_YMD_HMS)), TimeTools.parseDate(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS)));
									if(boolean3){
										pw_timepicker.dismiss();
										updateShijiTime(newTime);
									}else{
										ToastUtils.centermsg(context, "不能小于前置工序验收时间");
									}
								}
							}
						}else{
							// With no previous process, only the check against now applies.
							pw_timepicker.dismiss();
							updateShijiTime(newTime);			
						}
					}else{
						ToastUtils.centermsg(context, "不能大于当前时间");
					}					
				}else{//改计划结束时间
					// The planned end is not sent from here; the confirm popup takes the value
					// together with a reason.
					showUpdatePw(newTime);
					pw_timepicker.dismiss();
				}

			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		// Dims the window behind the popup; the dismiss listener below sets alpha back to 1.0
		// however the popup closes.
		Util.setScreenAlpha(this, 0.7f); // 设置屏幕透明度
		pw_timepicker.setContentView(view);
		// A background drawable is set so that an outside touch or the back key can dismiss the
		// popup.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(sv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ProcessDetailActivity.this, 1.0f);
			}
		});
	}
	/**
	 * Confirm popup for a new planned end: it shows the formatted time and a reason field filled
	 * with the stored reason, and yes sends both through updateJihuaTime. The parameter hides the
	 * newTime field inside this method.
	 */
	private void showUpdatePw(final String newTime){
		final PopupWindow  pw_cycle = new PopupWindow(context);
		// 得到屏幕的宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		pw_cycle.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is 80% of the display width, so a display 1080 pixels wide gives 864.
		pw_cycle.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context,R.layout.pw_update_text, null);
		TextView  tv_yes = (TextView)view.findViewById(R.id.tv_yes);
		TextView   tv_no = (TextView)view.findViewById(R.id.tv_no);
		TextView   tv_update_end_time = (TextView)view.findViewById(R.id.tv_update_end_time);
		final EditText   et_update_cause = (EditText)view.findViewById(R.id.et_update_cause);
		if(!StringUtil.isNullOrEmpty(processInfo.update_et_cause)){
			et_update_cause.setText(processInfo.update_et_cause);
		}else{
			et_update_cause.setText("");
		}
		tv_update_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS));	
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateJihuaTime(newTime,et_update_cause.getText().toString().trim());
				pw_cycle.dismiss();
			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();
			}
		});

		Util.setScreenAlpha(this, 0.6f); // 设置屏幕透明度
		pw_cycle.setContentView(view);
		pw_cycle.setBackgroundDrawable(new BitmapDrawable());
		pw_cycle.setFocusable(true);
		// Outside touches do not close this popup, so only yes or no ends it.
		pw_cycle.setOutsideTouchable(false);
		pw_cycle.showAtLocation(sv, Gravity.CENTER, 0, 0);
		pw_cycle.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ProcessDetailActivity.this, 1.0f);
			}
		});

	}


	/**
	 * Sends a PUT with a JSON body holding the process id, the new duration and the reason; on
	 * code 200 it updates the planned end label and the reason row in place, without fetching the
	 * process again.
	 */
	private void updateJihuaTime(final String time,final String cause){
		loadStart();
		HttpUtils  http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		Map<String, String> hasMap =new HashMap<String,String>();
		hasMap.put("work_order_process_id", processInfo.work_order_process_id);
		// The server gets a duration, not an end time: the new end minus the planned start, the
		// reverse of initPage. A new end of 1500 with a start of 1000 sends "500".
		hasMap.put("expect_time", ""+(Util.parseLong(time)-Util.parseLong(processInfo.expect_start_time)));
		hasMap.put("update_et_cause", cause);
		Gson gson = new Gson();
		try {
			// Gson turns the map into a JSON object. UTF-8 is supported on every Java platform, so
			// the encoding exception cannot occur here.
			params.setBodyEntity( new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.PUT,
				ConstantUtils.modifyProcessExpectTime, 
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));					
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							loadSuccess();
							if(Integer.parseInt(str) == 200){
								ToastUtils.shortgmsg(context, "修改成功！");
								// Shows the field newTime, which still holds the picked value, in
								// the BAR format that the edited times use.
								tv_jihua_end_time_process.setText( TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
								if(!StringUtil.isNullOrEmpty(cause)){
									ll_update_cause_process.setVisibility(View.VISIBLE);
									et_update_cause_process.setText(cause);
								}else{
									ll_update_cause_process.setVisibility(View.GONE);
								}

							}else{
								ToastUtils.shortgmsg(context,msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}
				});			
	}

	/**
	 * Sends a PUT with the new actual start time; on code 200 it updates the label and sets
	 * RESULT_OK so the calling screen can tell a change was made, while this screen stays open.
	 */
	private void updateShijiTime(final String time){
		loadStart();
		HttpUtils  http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		Map<String, String> hasMap =new HashMap<String,String>();
		hasMap.put("work_order_process_id", processInfo.work_order_process_id);
		// The time string passes through Util.parseLong before it goes into the body.
		hasMap.put("start_time", ""+Util.parseLong(time));
		Gson gson = new Gson();
		try {
			params.setBodyEntity( new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.PUT,
				ConstantUtils.modifyProcessStartTime, 
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));					
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							loadSuccess();
							if(Integer.parseInt(str) == 200){
								ToastUtils.shortgmsg(context, "修改成功！");
								tv_shiji_start_time_process.setText( TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
								setResult(RESULT_OK);
							}else{
								ToastUtils.shortgmsg(context,msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}
				});			
	}
	
	
	
	/**
	 * Confirm popup before a pass: yes closes it and sends the acceptance with the given type for
	 * kind 1, or the review for any other kind. Both kinds show the same title text.
	 */
	private void showCyclePw(final int type,final int kind){
		final PopupWindow  pw_cycle = new PopupWindow(context);
		// 得到屏幕的宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		pw_cycle.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_cycle.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context,R.layout.pw_is_cycle, null);
		TextView  tv_yes = (TextView)view.findViewById(R.id.tv_yes);
		TextView   tv_no = (TextView)view.findViewById(R.id.tv_no);
		TextView   tv_title = (TextView)view.findViewById(R.id.tv_title);
		ImageView  iv_canle = (ImageView)view.findViewById(R.id.iv_canle);
		tv_title.setText("是否保存验收意见并完成验收?");
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();
				if(kind==KIND_YANSHOU){
					sendPass(type); //保存验收
				}else{
					sendFujianPass(); //保存附件验收
				}

			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();
			}
		});
		iv_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();
			}
		});

		Util.setScreenAlpha(this, 0.6f); // 设置屏幕透明度
		pw_cycle.setContentView(view);
		pw_cycle.setBackgroundDrawable(new BitmapDrawable());
		pw_cycle.setFocusable(true);
		pw_cycle.setOutsideTouchable(true);
		pw_cycle.showAtLocation(sv, Gravity.CENTER, 0, 0);
		pw_cycle.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ProcessDetailActivity.this, 1.0f);
			}
		});

	}



	// 以备注为名复制文件
	public String renameFile(String path, String comment) {
		new File(path);

		// An empty caption returns the path unchanged, so the upload keeps the picture's own file
		// name.
		if (!StringUtil.isNullOrEmpty(comment)) {
			// Each picture is copied into a folder of its own (made if missing), so two pictures
			// with the same caption keep two files.
			String dir = UtilVar.FILE_PARENT_PATH + "/" + Integer.toHexString(path.hashCode());
			new File(dir).mkdirs();
			Util.copyFile(path, dir + "/" + comment
					+ ".png");
			// The returned path points at the copy, and that copy is what gets uploaded.
			path = dir + "/" + comment + ".png";
		}

		return path;
	}
	/**
	 * Builds a multipart upload of the acceptance: the process id, the result 0 or 1 and the
	 * trimmed text go as fields, and each picture of the first section whose path passes
	 * Util.isFilePathExist goes as a file part named "imgs". On code 200 the screen closes with
	 * RESULT_OK; other codes only show msg.
	 */
	private void sendPass(final int isPass) {
		// Both Volley listeners dismiss the progress dialog, and Volley runs them on the main
		// thread.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("work_order_process_id", processInfo.work_order_process_id);
		hasMap.put("result", isPass+"");
		hasMap.put("accept_suggestion", et_yanshouyijian_process.getText().toString().trim());
		List<File> imgs = new ArrayList<File>();
		for (ProcessInfo.Mimes mimes : yanshouList) { //上传验收的照片
			if (Util.isFilePathExist(mimes.mime)) {
				// The picture is copied to a file named after its caption, so the caption travels
				// as the file name. Caption "crack" gives FILE_PARENT_PATH/<folder>/crack.png. A
				// blank caption keeps the original path. Two pictures with the same caption go to
				// two folders.
				String fileUrl = renameFile(mimes.mime, mimes.comment);
				File file = new File(fileUrl);
				imgs.add(file);
			}
		}
		// Captions are sent a second time as file names without extension, in upload order;
		// through List.toString, files "crack.png" and "a.b.png" give "[crack, a.b]".
		List<String> fileNames = new ArrayList<String>();
		for (File file : imgs) {
			String name = file.getName();
			String sub = name.substring(name.lastIndexOf('/') + 1);
			sub = sub.substring(0, name.lastIndexOf("."));
			fileNames.add(sub);
		}
		hasMap.put("comments",fileNames.toString());
		// One request queue is shared by all submits on this screen.
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(context);
		}
		MultipartRequest request = new MultipartRequest(ConstantUtils.acceptProcess,
				new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.centermsg(context, context.getResources().getString(R.string.net_error));
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						ToastUtils.centermsg(context,msg);
						setResult(RESULT_OK);
						// On success the server's msg is shown before the screen finishes.
						finish();
					}else{
						ToastUtils.centermsg(context,msg);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}, "imgs", imgs, hasMap) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String token = SpUtils.getInstance(context).getString("token", "");// token验证
				headers.put("Authorization", token);
				return headers;
			}
		};
		// Volley gets a 250000 ms timeout and zero retries, so a slow upload is never sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(250000, 0, 1.0f));
		mQueue.add(request);
	}
	
	
	/**
	 * The same upload as sendPass, for the review section: the fields are the process id and the
	 * review text, the files come from fujianList, and the request goes to the review endpoint
	 * with no result field.
	 */
	private void sendFujianPass() {
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("work_order_process_id", processInfo.work_order_process_id);
		hasMap.put("review_suggestion", et_fujianyijian_process.getText().toString().trim());
		List<File> imgs = new ArrayList<File>();
		for (ProcessInfo.Mimes mimes : fujianList) { //上传验收的照片
			if (Util.isFilePathExist(mimes.mime)) {
				String fileUrl = renameFile(mimes.mime, mimes.comment);
				File file = new File(fileUrl);
				imgs.add(file);
			}
		}
		List<String> fileNames = new ArrayList<String>();
		for (File file : imgs) {
			String name = file.getName();
			String sub = name.substring(name.lastIndexOf('/') + 1);
			sub = sub.substring(0, name.lastIndexOf("."));
			fileNames.add(sub);
		}
		hasMap.put("comments",fileNames.toString());
		if(mQueue == null){
			mQueue = Volley.newRequestQueue(context);
		}
		MultipartRequest request = new MultipartRequest(ConstantUtils.reviewProcess,
				new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.centermsg(context, context.getResources().getString(R.string.net_error));
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {
						ToastUtils.centermsg(context,msg);
						setResult(RESULT_OK);
						finish();
					}else{
						ToastUtils.centermsg(context,msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}, "imgs", imgs, hasMap) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String token = SpUtils.getInstance(context).getString("token", "");// token验证
				headers.put("Authorization", token);
				return headers;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(250000, 0, 1.0f));
		mQueue.add(request);
	}
	
	
	/**
	 * Returns true only when the trimmed acceptance text is non-empty; otherwise it shows a short
	 * message and returns false.
	 */
	private boolean yanshouIsLegal() {
		boolean isLegal = false;
		String yanshouyijian = et_yanshouyijian_process.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(yanshouyijian)){
			ToastUtils.shortgmsg(context, "验收意见不能为空");
		}else {
			isLegal = true;
		}
		return isLegal;
	}

	/**
	 * The same check for the review text; because of the trim, input of only spaces counts as
	 * empty.
	 */
	private boolean fujianIsLegal() {
		boolean isLegal = false;
		String yanshouyijian = et_fujianyijian_process.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(yanshouyijian)){
			ToastUtils.shortgmsg(context, "验收意见不能为空");
		}else {
			isLegal = true;
		}
		return isLegal;
	}
	
	
	/**
	 * Appends to the list of the given kind and refreshes its adapter; any kind other than 1 goes
	 * to the review list. The adapters must already exist, which initPage ensures.
	 */
	private void addPictureImageView(ProcessInfo.Mimes file,int kind) {
		if(kind==KIND_YANSHOU){
			yanshouList.add(file);
			myAdapterYanshou.notifyDataSetChanged();	
		}else{
			fujianList.add(file);
			myAdapterFujian.notifyDataSetChanged();
		}
	}

	/**
	 * Both kinds open the same picker with the same flag; only the request code differs, and that
	 * code routes the result.
	 */
	private void ShowImagePicker(int kind){
		if(kind==KIND_YANSHOU){
			Util.startPickPhotoActivity(context,true,  TO_PICK_PHOTO);
		}else{
			Util.startPickPhotoActivity(context,true,  TO_PICK_PHOTO_FUJIAN);
		}
	}

	/**
	 * Styles the title bar and reads the user role that acceptRole uses.
	 */
	private void initDatas() {

		setTitleBackColor("#FFFFFF");
		setTilteTextColor("#5a5858");
		setImmersiveTitleBarGone();
		setLeftIcon(R.drawable.arrow_person1);
		setBaseTitle("工序详情");
		userRole= Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));
	}

	private void ferchIntent() {
		Intent intent  =getIntent();
		processId = intent.getStringExtra("processId");
		// A missing isFromGongban extra defaults to false, which keeps start-time editing off.
		isFromGongban = intent.getBooleanExtra("isFromGongban", false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only if a submit ran; stopping it halts its dispatchers when the screen
		// goes away.
		if(mQueue != null){
			mQueue.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (TO_PICK_PHOTO == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// With exactly one picture, the first listener adds it as is, and the second
					// opens BasePicMarkActivity with its path; that result returns under
					// TO_MARK_PIC.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								ProcessInfo.Mimes file = new ProcessInfo.Mimes();
								file.mime = path;
								file.type = 1;
								file.kind = KIND_YANSHOU;
								addPictureImageView(file,KIND_YANSHOU);
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,BasePicMarkActivity.class);
								intent.putExtra("path", path);
								startActivityForResult(intent, TO_MARK_PIC);
							}
						});

					} else {
						// Several picks skip the marking question and are added in the order the
						// picker returned them.
						for (String path : selectPicPathList) {
							ProcessInfo.Mimes file = new ProcessInfo.Mimes();
							file.mime = path;
							file.type = 1;
							file.kind = KIND_YANSHOU;
							addPictureImageView(file,KIND_YANSHOU);
						}
					}
				}
			}
		}else if(TO_MARK_PIC == requestCode && resultCode == RESULT_OK){
			// The marking screen returns its paths in "picPathList", and only the first one is
			// used.
			List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
			ProcessInfo.Mimes file = new ProcessInfo.Mimes();
			file.mime = picPathList.get(0);
			file.kind = KIND_YANSHOU;
			file.type = 1;
			addPictureImageView(file,KIND_YANSHOU);
		}else if (TO_PICK_PHOTO_FUJIAN == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								ProcessInfo.Mimes file = new ProcessInfo.Mimes();
								file.mime = path;
								file.type = 1;
								file.kind = KIND_FUJISN;
								addPictureImageView(file,KIND_FUJISN);
							}
						}, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,BasePicMarkActivity.class);
								intent.putExtra("path", path);
								startActivityForResult(intent, TO_MARK_PIC_FUJIAN);
							}
						});

					} else {
						for (String path : selectPicPathList) {
							ProcessInfo.Mimes file = new ProcessInfo.Mimes();
							file.mime = path;
							file.type = 1;
							file.kind = KIND_FUJISN;
							addPictureImageView(file,KIND_FUJISN);
						}
					}
				}
			}
		}else if(TO_MARK_PIC_FUJIAN == requestCode && resultCode == RESULT_OK){
			List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
			ProcessInfo.Mimes file = new ProcessInfo.Mimes();
			file.mime = picPathList.get(0);
			file.kind = KIND_FUJISN;
			file.type = 1;
			addPictureImageView(file,KIND_FUJISN);
		}
	}

	/**
	 * Looks up every view of the layout; it must run after onCreate sets the layout and before any
	 * label or listener is touched.
	 */
	private void bindViews() {
		sv = (ScrollView)findViewById(R.id.sv);
		ll_parent_template= (LinearLayout)findViewById(R.id.ll_parent_template);
		tv_number_process= (TextView)findViewById(R.id.tv_number_process);
		tv_name_process= (TextView)findViewById(R.id.tv_name_process);
		tv_tunnel_name= (TextView)findViewById(R.id.tv_tunnel_name);
		tv_gongdian_name_process= (TextView)findViewById(R.id.tv_gongdian_name_process);
		tv_team_name= (TextView)findViewById(R.id.tv_team_name);
		tv_weiyanduan_name_process= (TextView)findViewById(R.id.tv_weiyanduan_name_process);
		tv_shigongfa_name_process= (TextView)findViewById(R.id.tv_shigongfa_name_process);
		tv_shiyongbuwei_name_process= (TextView)findViewById(R.id.tv_shiyongbuwei_name_process);
		tv_task_type_name_process= (TextView)findViewById(R.id.tv_task_type_name_process);
		tv_xunhuangongxu_process= (TextView)findViewById(R.id.tv_xunhuangongxu_process);
		tv_start_licheng_process= (TextView)findViewById(R.id.tv_start_licheng_process);
		tv_end_licheng_process= (TextView)findViewById(R.id.tv_end_licheng_process);
		tv_qianzhigongxu_process= (TextView)findViewById(R.id.tv_qianzhigongxu_process);
		tv_fuzeren_qianzhi_process= (TextView)findViewById(R.id.tv_fuzeren_qianzhi_process);
		tv_gongxu_process= (TextView)findViewById(R.id.tv_gongxu_process);
		tv_fuzeren_gongxu_process= (TextView)findViewById(R.id.tv_fuzeren_gongxu_process);
		ll_jihua_start_time_process= (LinearLayout)findViewById(R.id.ll_jihua_start_time_process);
		tv_jihua_start_time_process= (TextView)findViewById(R.id.tv_jihua_start_time_process);

		ll_xiugaijihua_end_time_process= (LinearLayout)findViewById(R.id.ll_xiugaijihua_end_time_process);
		iv_edit_jihua_endtime_process= (ImageView)findViewById(R.id.iv_edit_jihua_endtime_process);

		tv_jihua_end_time_process= (TextView)findViewById(R.id.tv_jihua_end_time_process);
		ll_update_cause_process= (LinearLayout)findViewById(R.id.ll_update_cause_process);
		et_update_cause_process= (EditText)findViewById(R.id.et_update_cause_process);
		tv_houzhigongxu_process= (TextView)findViewById(R.id.tv_houzhigongxu_process);
		tv_fuzeren_houzhi_process= (TextView)findViewById(R.id.tv_fuzeren_houzhi_process);


		ll_gongxu_time_hide_process= (LinearLayout)findViewById(R.id.ll_gongxu_time_hide_process);
		ll_xiugaishiji_start_time_process= (LinearLayout)findViewById(R.id.ll_xiugaishiji_start_time_process);
		iv_edit_shiji_starttime_process= (ImageView)findViewById(R.id.iv_edit_shiji_starttime_process);
		tv_shiji_start_time_process= (TextView)findViewById(R.id.tv_shiji_start_time_process);

		ll_shiji_end_time_process= (LinearLayout)findViewById(R.id.ll_shiji_end_time_process);
		tv_shiji_end_time_process= (TextView)findViewById(R.id.tv_shiji_end_time_process);


		ll_yanshou_process= (LinearLayout)findViewById(R.id.ll_yanshou_process);
		et_yanshouyijian_process= (EditText)findViewById(R.id.et_yanshouyijian_process);

		rl_add_picture_process= (RelativeLayout)findViewById(R.id.rl_add_picture_process);
		iv_add_picture_process= (ImageView)findViewById(R.id.iv_add_picture_process);
		lv_yanshou_picture_process= (MyListView)findViewById(R.id.lv_yanshou_picture_process);
		tv_yanshoujieguo_process= (TextView)findViewById(R.id.tv_yanshoujieguo_process);
		ll_yanshou_end_time_process= (LinearLayout)findViewById(R.id.ll_yanshou_end_time_process);
		tv_yanshou_end_time_process= (TextView)findViewById(R.id.tv_yanshou_end_time_process);

		ll_fujianxinxi_process= (LinearLayout)findViewById(R.id.ll_fujianxinxi_process);
		tv_zhenggaifuzeren_process= (TextView)findViewById(R.id.tv_zhenggaifuzeren_process);
		et_fujianyijian_process= (EditText)findViewById(R.id.et_fujianyijian_process);
		rl_add_picture_fujian_process= (RelativeLayout)findViewById(R.id.rl_add_picture_fujian_process);
		iv_add_picture_fujian_process= (ImageView)findViewById(R.id.iv_add_picture_fujian_process);
		lv_fujian_picture_process= (MyListView)findViewById(R.id.lv_fujian_picture_process);

		ll_end_time_fujian_process= (LinearLayout)findViewById(R.id.ll_end_time_fujian_process);
		tv_end_time_fujian_process= (TextView)findViewById(R.id.tv_end_time_fujian_process);
		v_end_time_fujian_process_below_line= findViewById(R.id.v_end_time_fujian_process_below_line);

		ll_fujianjieguo_process= (LinearLayout)findViewById(R.id.ll_fujianjieguo_process);
		tv_fujianjieguo_process= (TextView)findViewById(R.id.tv_fujianjieguo_process);
		v_fujianjieguo_process_below_line= findViewById(R.id.v_fujianjieguo_process_below_line);

		tv_jilijinexiuzheng_process= (TextView)findViewById(R.id.tv_jilijinexiuzheng_process);

		ll_ispass_process= (LinearLayout)findViewById(R.id.ll_ispass_process);
		bt_nopass_process= (Button)findViewById(R.id.bt_nopass_process);
		bt_pass_process= (Button)findViewById(R.id.bt_pass_process);

		ll_ispass_fujian_process= (LinearLayout)findViewById(R.id.ll_ispass_fujian_process);
		bt_pass_fujian_process= (Button)findViewById(R.id.bt_pass_fujian_process);

		ll_jilijinexiuzheng_process= (LinearLayout)findViewById(R.id.ll_jilijinexiuzheng_process);


	}


	/**
	 * List adapter for one picture section: each row shows a picture and a caption field, and
	 * caption edits are written straight into the Mimes object at that position, where the submit
	 * methods later read them. kind chooses which add-picture view decides whether captions can be
	 * edited.
	 */
	class MyAdapter extends BaseListAdapter<ProcessInfo.Mimes> {
		int  kind;
		BitmapUtils  bitmapUtils;

		public MyAdapter(Context context, List<ProcessInfo.Mimes> list,int kind) {
			super(context, list);
			this.kind = kind;
			// Each adapter has its own BitmapUtils, with the same placeholder for loading and for
			// failure.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row gets a
			// fresh EditText carrying only the one watcher added below.
			View view  = inflater.inflate(R.layout.item_process_picture, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.iv_picture_show_process =(ImageView)view.findViewById(R.id.iv_picture_show_process);
			viewHolder.ll_picture =(LinearLayout)view.findViewById(R.id.ll_picture);
			viewHolder.et_picture_detail_process =(EditText)view.findViewById(R.id.et_picture_detail_process);


			viewHolder.et_picture_detail_process.setTag(position);

			if(KIND_YANSHOU==kind){			
				viewHolder.ll_picture.setVisibility(View.VISIBLE);			
				viewHolder.et_picture_detail_process.setVisibility(View.VISIBLE);
				viewHolder.iv_picture_show_process.setVisibility(View.VISIBLE);
				viewHolder.et_picture_detail_process.setText(list.get(position).comment);
				viewHolder.et_picture_detail_process.setTag(position);
				if(list.get(position).mime.startsWith("http")){
					bitmapUtils.display(viewHolder.iv_picture_show_process,list.get(position).mime);
				}else{
					ImageLoader.getInstance().displayImage("file://"+list.get(position).mime,viewHolder.iv_picture_show_process);
				}
				// Captions can be edited only while the add-picture row is visible, so they lock
				// whenever acceptRole hides that row.
				if(rl_add_picture_process.getVisibility()==View.VISIBLE){
					viewHolder.et_picture_detail_process.setEnabled(true);
				}else{
					viewHolder.et_picture_detail_process.setEnabled(false);
				}
				viewHolder.et_picture_detail_process.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						// Writes the caption back to the item; renameFile later turns it into the
						// uploaded file name.
						list.get(position).comment = s.toString();
						UtilLog.e("tag", position+"----"+s.toString());
					}
				});
			}else{
				// Review rows repeat the layout of the first kind, but their editing follows a
				// different view.
				viewHolder.ll_picture.setVisibility(View.VISIBLE);			
				viewHolder.et_picture_detail_process.setVisibility(View.VISIBLE);
				viewHolder.iv_picture_show_process.setVisibility(View.VISIBLE);
				viewHolder.et_picture_detail_process.setText(list.get(position).comment);
				viewHolder.et_picture_detail_process.setTag(position);
				if(list.get(position).mime.startsWith("http")){
					bitmapUtils.display(viewHolder.iv_picture_show_process,list.get(position).mime);
				}else{
					ImageLoader.getInstance().displayImage("file://"+list.get(position).mime,viewHolder.iv_picture_show_process);
				}
				// For review rows the test is the add icon itself, which acceptRole hides for
				// status 2 even inside a visible row.
				if(iv_add_picture_fujian_process.getVisibility()==View.VISIBLE){
					viewHolder.et_picture_detail_process.setEnabled(true);
				}else{
					viewHolder.et_picture_detail_process.setEnabled(false);
				}
				viewHolder.et_picture_detail_process.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						list.get(position).comment = s.toString();
						UtilLog.e("tag", position+"----"+s.toString());
					}
				});


			}

			return view;
		}
		/**
		 * Holds the three row views for a single call only; it is never stored on the row.
		 */
		class ViewHolder {
			private  ImageView iv_picture_show_process;
			private EditText et_picture_detail_process;
			private  LinearLayout ll_picture;
		}
	}
}
