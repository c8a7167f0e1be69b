/*
 * Hosts a one-to-one or group Hyphenate chat inside a ChatFragment, marks the conversation as
 * read, and turns taps on shared-record messages into navigation to the matching detail screen.
 * onCreate reads the peer, chat type and group from the intent and the login data from
 * preferences, then passes them to the fragment as arguments. It then installs a helper that adds
 * sender attributes to outgoing messages and routes bubble clicks by the car_type field of the
 * car_rtf attribute. Some inspection types open screens for a result, and an OK result starts the
 * red-packet check in onActivityResult. Type 13 first fetches the task status over HTTP and
 * chooses a screen from the returned flags, using the static activityInstance as its context.
 */
package com.mellania.ejianli.addresslist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShareAccidentTask;
import com.mellania.ejianli.base.project.ShareBigtEventsTask;
import com.mellania.ejianli.base.project.ShareChange;
import com.mellania.ejianli.base.project.ShareLogTask;
import com.mellania.ejianli.base.project.ShareMeetTask;
import com.mellania.ejianli.base.project.ShareMonthly;
import com.mellania.ejianli.base.project.ShareNegotiateTask;
import com.mellania.ejianli.base.project.ShareReviewDetails;
import com.mellania.ejianli.base.project.ShareRiskTask;
import com.mellania.ejianli.base.project.historydata.ShareHistoryTask;
import com.mellania.ejianli.base.project.historydata.ShareTaskDetail;
import com.mellania.ejianli.base.project.historydata.TaskDetail;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.bean.TaskDaibaoyanDetails;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.contract.activity.ShowConstractDetialActivity;
import com.mellania.ejianli.ui.jintai.fileview.FileWebSignActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousTaskDetailActivity;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanExcuteActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExcutedRunningActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExecuteTaskActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanRejectActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangExecuteTaskActivity;
import com.mellania.ejianli.ui.schedule.ScheduleTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ChatActivity2 extends EaseBaseActivity {
	/**
	 * Refers to the most recently created instance; onDestroy clears it only while it still points
	 * at the dying instance, so a newer chat screen keeps its reference when an older one is torn
	 * down later.
	 */
	public static ChatActivity2 activityInstance;
	/**
	 * Hyphenate id of the peer user or group, from the userId extra; it keys the conversation in
	 * initData, is passed to the fragment and is compared in onNewIntent.
	 */
	private String toChatUsername;
	private UserInfo userinfo;
	/**
	 * Parsed car_rtf payload of the most recently clicked bubble; each click overwrites it, and
	 * the switch cases read ids and titles from it.
	 */
	private ShareMessage sharemessage;
	private int car_type;
	/**
	 * Kept in a field so the item listener created together with it can dismiss it.
	 */
	private Dialog selectDialog;

	/**
	 * 聊天类型，2为群聊
	 */
	private int chatType;
	private String group_name;
	private String group_id;
	/**
	 * Current user's display name from the stored login info; with user_pic it is attached to
	 * every outgoing message except those to the customer-service peer.
	 */
	private String from_name;
	/**
	 * Stored login token, handed to the fragment as the token argument.
	 */
	private String token;
	private String user_pic;
	/**
	 * Built with this activity during field initialization; bindChatListener sets its listener and
	 * onActivityResult starts its order check.
	 */
	private RedPaperUtil redPaperUtil = new RedPaperUtil(this);
	/**
	 * Holds the chat fragment and is also the anchor view for the red-packet popup.
	 */
	private FrameLayout chatcontant;
	/**
	 * Request code shared by every inspection screen started for a result; onActivityResult
	 * ignores all other codes.
	 */
	private final int TOBAOYAN = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the following calls matters: fetchIntent fills the fields that
		// initChatFragment copies into the fragment arguments, and bindChatListener needs the
		// fragment that initChatFragment creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat1);
		activityInstance = this;
		fetchIntent();
		initChatFragment();
		bindChatListener();
		initData();
	}

	private void initData() {
		// getConversation can return null when no conversation exists yet for this peer, so the
		// read marking is guarded.
		EMConversation conversation=EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if(conversation!=null){
			conversation.markAllMessagesAsRead();	
		}

	}


	/**
	 * Wires two callbacks: the red-packet listener that reacts to order checks, and the fragment
	 * helper that decorates outgoing messages and handles bubble clicks.
	 */
	private void bindChatListener() {
		// 创建完订单可以发送红包
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

			@Override
			public void onIsCreateRewordOrder(String result, String CountUnit) {
				UtilLog.e("tag", "走过创建");
				// The result string is parsed as an integer, and the popup opens only when it
				// equals 1; any other value leaves the chat unchanged.
				if(1 == Integer.parseInt(result)){
					UtilLog.e("tag", "可以创建");
					// The helper's context is pointed back at this activity before the popup is
					// shown over the chat container.
					redPaperUtil.context  = ChatActivity2.this;
					redPaperUtil.showRedPaperPW(ChatActivity2.this,chatcontant);
				}
			}
		});
		mychatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {
			@Override
			public void onSetMessageAttributes(EMMessage message) {
				// Messages to the customer-service peer carry a weichat visitor object instead of
				// the plain sender attributes.
				if (toChatUsername.equals("dhytkefu")) {
					// 环信客服需要的参数信息
					// 获取当前登录用户的信息
					String userinfo = SpUtils.getInstance(getApplicationContext()).get("userinfo", null);
					UserInfo info = JsonUtils.ToGson(userinfo, UserInfo.class);
					JSONObject waichat = new JSONObject();
					JSONObject visitor = new JSONObject();
					try {
						visitor.put("trueName", info.getMsg().getUser().getName());
						visitor.put("companyName", info.getMsg().getUser().getUnit_name());
						visitor.put("userNickname", info.getMsg().getUser().getName());
						visitor.put("phone", info.getMsg().getUser().getLoginid());
						visitor.put("description", "客户当前使用为android端，版本号为1.0.0");
						waichat.put("visitor", visitor);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					message.setAttribute("weichat", waichat);
					Log.i("weichat", waichat.toString());
				} else {
					// Other peers receive the sender name and avatar so the receiving side can
					// show who sent the message.
					UtilLog.e("tag","received:user_name:" + from_name + "  user_pic:" + user_pic);
				message.setAttribute("from_name", from_name);
				message.setAttribute("user_pic", user_pic);
				}

			}

			@Override
			public void onEnterToChatDetails() {

			}

			@Override
			public void onAvatarClick(String username) {

			}

			@Override
			public void onAvatarLongClick(String username) {

			}

			@Override
			public boolean onMessageBubbleClick(EMMessage message) {


				// 点击分享的消息
				try {
					if (message.getJSONObjectAttribute("car_rtf") != null) {
						String car_rtf = message.getJSONObjectAttribute("car_rtf")
								.toString();
						// The car_rtf JSON is parsed once into ShareMessage, and car_type then
						// chooses the destination screen.
						sharemessage = JsonUtils.ToGson(car_rtf,
								ShareMessage.class);
						car_type = sharemessage.getCar_type();
						UtilLog.e("tag", "--"+car_type+"car_type");
						JSONObject jsstring= message.getJSONObjectAttribute("car_rtf");
						String car_title = "";
						String car_ = "";
						String car_content = "";
						UtilLog.e("tag", "聊天返回的字符串"+jsstring);
						// The three fields are read in order and any missing key stops the reads
						// there; for example, a payload without car_navBarTitle keeps its title
						// but leaves car_ and car_content as empty strings.
						try {
							car_title = jsstring.getString("car_title");
							car_  =  jsstring.getString("car_navBarTitle");
							UtilLog.e("tag", "car_navBarTitle"+car_);
							car_content= jsstring.getString("car_content");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Most record types forward the raw car_rtf string to a Share* screen,
						// while the inspection and task types pass individual ids plus a pageType
						// that tells the target screen which role or view to show.
						switch (car_type) {
						case 0: // 通知

							Intent noticeintent = new Intent(ChatActivity2.this,
									ZonjianInformDetailsActivity.class);
							// The notice case passes the parsed ShareMessage object itself rather
							// than the JSON string, plus the group id as a separate extra.
							noticeintent.putExtra("car_rtf", sharemessage);
							Log.i("chatactivity",
									"通知"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							noticeintent
									.putExtra("car_group_id", sharemessage.getCar_group_id());
							startActivity(noticeintent);
							break;
						case 1:// 风险管理
							Intent riskintent = new Intent(ChatActivity2.this,
									ShareRiskTask.class);
							riskintent.putExtra("car_rtf", car_rtf);
							Log.i("chatactivity",
									"风险管理"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(riskintent);
							break;
						case 2:// 任务
							Log.i("chatactivity",
									"任务详情"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							Intent taskintent = new Intent(ChatActivity2.this,
									TaskDetail.class);
							// The payload is parsed again here; only its id, passed as riskId, and
							// its title, passed as name, reach TaskDetail.
							sharemessage = JsonUtils.ToGson(car_rtf,
									ShareMessage.class);
							taskintent.putExtra("riskId",
									sharemessage.getCar_id());
							taskintent
									.putExtra("name", sharemessage.getCar_title());
							startActivity(taskintent);
							break;
						case 3:// 大事记
							Intent bigevent = new Intent(ChatActivity2.this,
									ShareBigtEventsTask.class);
							bigevent.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"大事记"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(bigevent);
							break;
						case 4:// 会议
							Intent meetintent = new Intent(ChatActivity2.this,
									ShareMeetTask.class);
							meetintent.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"会议"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(meetintent);
							break;
						case 5:// 协调事宜
							Intent negotiate = new Intent(ChatActivity2.this,
									ShareNegotiateTask.class);
							negotiate.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"协调事宜"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(negotiate);
							break;
						case 6:// 日志
							Intent logintent = new Intent(ChatActivity2.this,
									ShareLogTask.class);
							logintent.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"日志"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(logintent);
							break;
						case 7:// 事故管理
							Intent accident = new Intent(ChatActivity2.this,
									ShareAccidentTask.class);
							accident.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"事故"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(accident);
							break;
						case 8:// 进度管理
							Intent intent = new Intent(ChatActivity2.this,
									ShareTaskDetail.class);
							intent.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"进度管理"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(intent);
							break;
						case 9:// 会审
							Intent review = new Intent(ChatActivity2.this,
									ShareReviewDetails.class);
							review.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"会审"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(review);
							break;
						case 10:// 变更
							Intent change = new Intent(ChatActivity2.this,
									ShareChange.class);
							change.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"变更"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(change);
							break;
						case 11:// 月计量
							Intent monthly = new Intent(ChatActivity2.this,
									ShareMonthly.class);
							monthly.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							Log.i("chatactivity",
									"月计量"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(monthly);
							break;
						case 99:// 未签收，分配计划的工作
							UtilLog.e("tag", "聊天返回的字符串"+jsstring);
							try {
								// Titles containing the unassigned marker get an in-place dialog
								// built from the payload texts, and every other type-99 message
								// opens the history task screen.
								if (car_title.contains("未分配")) {

									AlertDialog alertDialog = new AlertDialog.Builder(ChatActivity2.this).create();
									// The dialog is shown first and its window is then resized and
									// given the custom layout, which replaces the default alert
									// content.
									alertDialog.show();

									/** 获得屏幕宽度，固定高度，使其自动适应 */
									WindowManager wm = (WindowManager) ChatActivity2.this
											.getSystemService(Context.WINDOW_SERVICE);
									Display disp = wm.getDefaultDisplay();
									int dispWidth = disp.getWidth();
									WindowManager.LayoutParams params = alertDialog.getWindow()
											.getAttributes();
									// The width is the display width minus Util.dip2px(this, 30);
									// for example, if that call returns 90 on a 1080-pixel-wide
									// display, the dialog is 990 pixels wide.
									params.width = dispWidth - Util.dip2px(ChatActivity2.this,30); // 设置控件宽度
									alertDialog.getWindow().setAttributes(params);

									Window window = alertDialog.getWindow();
									/** 设置窗口布局 */
									window.setContentView(R.layout.dialog_un_assign);
									TextView tv_title = (TextView) window.findViewById(R.id.tv_un_assign_title);
									TextView tv_content = (TextView) window.findViewById(R.id.tv_un_assign_content);
									TextView tv_node_name = (TextView) window.findViewById(R.id.tv_un_assign_node_name);
									tv_title.setText(car_);
									// The node name is the segment between the first and second
									// hyphens of the title, so "Plan-Node A-x" shows "Node A".
									tv_node_name.setText(car_title.split("-")[1]);
									tv_content.setText(car_content);
								} else {
									Intent intent99 = new Intent(ChatActivity2.this,ShareHistoryTask.class);
									intent99.putExtra("car_rtf", message.getJSONObjectAttribute("car_rtf").toString());
									Log.i("chatactivity","任务详情"+ message.getJSONObjectAttribute("car_rtf").toString());
									startActivity(intent99);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}


							break;

						case 13://工序报验
							// Type 13 does not open a screen directly; getDaibaoyanDetail first
							// asks the server for the task status.
							getDaibaoyanDetail(sharemessage.getCar_id(),car_content);
							break;
						case 14://监理报验
							Intent yibaoyan = new Intent(ChatActivity2.this,ShigongbaoyanExcutedRunningActivity.class);
							yibaoyan.putExtra("project_task_id", sharemessage.getCar_id());
							yibaoyan.putExtra("pageType", 2);
							yibaoyan.putExtra("car_group_id", sharemessage.getCar_group_id());
							// Started for a result under TOBAOYAN, so that finishing the
							// inspection with RESULT_OK can lead to the red-packet check.
							startActivityForResult(yibaoyan, TOBAOYAN);
							break;
						case 15://监理报验待施工执行
							Intent jianliyibaoyanIntent = new Intent(ChatActivity2.this,ShigongbaoyanExecuteTaskActivity.class);
							jianliyibaoyanIntent.putExtra("project_task_id",sharemessage.getCar_id());
							jianliyibaoyanIntent.putExtra("car_group_id", sharemessage.getCar_group_id());
							jianliyibaoyanIntent.putExtra("pageType", 1);
							startActivityForResult(jianliyibaoyanIntent,TOBAOYAN);
							break;
						case 16://部门日志
							Intent bumenrizhiIntent = new Intent(ChatActivity2.this, ShareLogTask.class);
							bumenrizhiIntent.putExtra("car_rtf", message
									.getJSONObjectAttribute("car_rtf")
									.toString());
							// Uses the same log screen as type 6, with isFromBmrz set to true to
							// tell the two apart.
							bumenrizhiIntent.putExtra("isFromBmrz", true);
							Log.i("chatactivity", "日志"
									+ message.getJSONObjectAttribute("car_rtf")
											.toString());
							startActivity(bumenrizhiIntent);
							break;
						case 17://施工执行
							Intent shigongTaskIntent = new Intent(ChatActivity2.this,ShigongfangExecuteTaskActivity.class);
							shigongTaskIntent.putExtra("pageType", 0);
							shigongTaskIntent.putExtra("isFromChat", true);
							shigongTaskIntent.putExtra("car_group_id",sharemessage.getCar_group_id());
							shigongTaskIntent.putExtra("project_task_id", sharemessage.getCar_id());
							startActivity(shigongTaskIntent);
							break;
						case 18://监理执行
							Intent jianliTaskIntent = new Intent(ChatActivity2.this,ExecuteTaskActivity.class);
							jianliTaskIntent.putExtra("pageType", 0);
							jianliTaskIntent.putExtra("isFromChat", true);
							jianliTaskIntent.putExtra("car_group_id",sharemessage.getCar_group_id());
							jianliTaskIntent.putExtra("project_task_id", sharemessage.getCar_id());
							startActivity(jianliTaskIntent);
							break;
						case 19://监理报验被驳回
							Intent baoyanRejectIntent = new Intent(ChatActivity2.this,ShigongbaoyanRejectActivity.class);
							baoyanRejectIntent.putExtra("project_task_id",sharemessage.getCar_id());
							baoyanRejectIntent.putExtra("pageType", 2);
							baoyanRejectIntent.putExtra("car_group_id", sharemessage.getCar_group_id());
							startActivityForResult(baoyanRejectIntent, TOBAOYAN);
							break;
						case 20://进度计划
							Intent jhjd = new Intent(ChatActivity2.this,ScheduleTaskDetailActivity.class);
							jhjd.putExtra("file_id", sharemessage.getCar_id());
							jhjd.putExtra("pager_type", 1);
							jhjd.putExtra("file_name", sharemessage.getCar_title());
							jhjd.putExtra("yanshi", true);
							// car_mime is read straight from the bean and carries the extension id
							// for this schedule screen.
							jhjd.putExtra("yanshi_sm_id", sharemessage.car_mime);
							startActivity(jhjd);
							break;
						case 21://危大工程跳转到详情
							Intent dangerousIntent = new Intent(ChatActivity2.this,DangerousTaskDetailActivity.class);
							dangerousIntent.putExtra("dangerous_task_id", sharemessage.getCar_id());
							startActivity(dangerousIntent);
							break;
						case 24://合同文件
							Intent intent24=new Intent(ChatActivity2.this, ShowConstractDetialActivity.class);
							intent24.putExtra("base_info_id", sharemessage.getCar_id());
							startActivity(intent24);
							break;
						case 100:
							Intent excuteTaskIntent = new Intent(ChatActivity2.this, ExecuteTaskActivity.class);
							excuteTaskIntent.putExtra("pageType", 0);
							excuteTaskIntent.putExtra("car_group_id", sharemessage.getCar_group_id());
							excuteTaskIntent.putExtra("userTaskId", sharemessage.getCar_id());
							startActivity(excuteTaskIntent);
							break;
						case 104://消息通知
							Intent noticeintent2 = new Intent(ChatActivity2.this,
									InformDetailsActivity.class);
							noticeintent2.putExtra("extraNoticeId", sharemessage.getCar_id());
							Log.i("chatactivity",
									"通知"
											+ message.getJSONObjectAttribute(
													"car_rtf").toString());
							startActivity(noticeintent2);
							break;

						case 105://监理报验
							Intent sign = new Intent(ChatActivity2.this,ShigongbaoyanExcutedRunningActivity.class);
							sign.putExtra("project_task_id", sharemessage.getCar_id());
							sign.putExtra("car_group_id", sharemessage.getCar_group_id());
							sign.putExtra("pageType", 2);
							startActivityForResult(sign, TOBAOYAN);
							break;

						case 106://验收
							Intent yanshou = new Intent(ChatActivity2.this,FileWebSignActivity.class);
							yanshou.putExtra("url",sharemessage.car_mime);
							yanshou.putExtra("title", sharemessage.getCar_title());
							// Types 106 and 107 open the same web sign screen with identical
							// extras apart from pagetype, which is 15 for acceptance and 14 for
							// quality control.
							yanshou.putExtra("pagetype",15);
							yanshou.putExtra("file_id",sharemessage.getCar_id());
							yanshou.putExtra("file_name",""+sharemessage.getCar_navBar_title());
							startActivity(yanshou);
							break;
						case 107://质量控制
							Intent kongzhi = new Intent(ChatActivity2.this,FileWebSignActivity.class);
							kongzhi.putExtra("url",sharemessage.car_mime);
							kongzhi.putExtra("title", sharemessage.getCar_title());
							kongzhi.putExtra("pagetype",14);
							kongzhi.putExtra("file_id",sharemessage.getCar_id());
							kongzhi.putExtra("file_name",""+sharemessage.getCar_navBar_title());
							startActivity(kongzhi);
							break;
						// Unlisted types open nothing but still fall through to return true, so
						// the fragment treats the click as consumed.
						default:
							break;
						}
					} else {
						return false;
					}
					return true;
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void onMessageBubbleLongClick(EMMessage message) {


			}

			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {

				return false;
			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				// Returning null supplies no custom chat-row provider.
				return null;
			}

		});

	}

	/**
	 * Creates the fragment with the peer under both userId and user_id, plus the chat type and
	 * token; the group name and id are added only when chatType is 2.
	 */
	private void initChatFragment() {
		chatcontant = (FrameLayout) findViewById(R.id.chatcontant);
		mychatFragment = new ChatFragment();
		Bundle argus = new Bundle();
		argus.putInt("chatType", chatType);
		argus.putString("userId", toChatUsername);
		argus.putString("token", token);
		argus.putString("user_id", toChatUsername);
		if (chatType == 2) {
			argus.putString("group_name", group_name);
			argus.putString("group_id", group_id);
		}
		mychatFragment.setArguments(argus);
		// The fragment is added into the chatcontant container, the same view the red-packet popup
		// later uses as its anchor.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.chatcontant, mychatFragment).commit();

	}

	/**
	 * Assigned in initChatFragment; the helper binding and onBackPressed both depend on it being
	 * set first.
	 */
	private ChatFragment mychatFragment;

	private void fetchIntent() {
		Intent myintent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly to
		// read the required userId.
		toChatUsername = myintent.getExtras().getString("userId");
		chatType = myintent.getIntExtra("chatType", -3);
		group_name = myintent.getStringExtra("group_name");
		group_id = myintent.getStringExtra("group_id");
		String user = SpUtils.getInstance(this.getApplicationContext()).getString("userinfo", null);
		// Saved login JSON under userinfo must exist, because the sender name is read from its
		// nested msg.user object right away.
		userinfo = JsonUtils.ToGson(user, UserInfo.class);
		from_name = userinfo.getMsg().getUser().getName();
		user_pic = SpUtils.getInstance(this.getApplicationContext()).get("user_pic", null);
		token = SpUtils.getInstance(this.getApplicationContext()).get("token",null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// make sure only one chat activity is opened
		String username = intent.getStringExtra("userId");
		// The same peer keeps this screen and uses the default handling; a different peer finishes
		// this screen and starts a fresh one with the new intent, so only one chat screen stays
		// open.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back handling goes entirely to the fragment, and the activity's own super.onBackPressed
		// is not called here.
		mychatFragment.onBackPressed();


	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from an inspection screen started with TOBAOYAN continues to
		// the red-packet check.
		if(resultCode==RESULT_OK && requestCode == TOBAOYAN){
			UtilLog.e("tag", "进入红包流程");
			// The stored project_group_id takes priority; the returned car_group_id is used only
			// when the preference is missing and the result carries a project_task_id.
			String project_group_id= SpUtils.getInstance(this).get("project_group_id", null);
			String project_task_id = null;
			if(data.getStringExtra("project_task_id")!=null){
				project_task_id = data.getStringExtra("project_task_id");
				if(project_group_id==null){
					project_group_id = data.getStringExtra("car_group_id");
				}
			}
			if(project_task_id!=null){
				// Without a task id nothing is requested; otherwise the answer arrives through the
				// listener in bindChatListener, which shows the popup when the result is 1.
				redPaperUtil.isCreateRewordOrder(this,project_group_id,"3",project_task_id);
			}

		}
	}
	/**
	 * 获取待报验任务详情
	 */
	private void getDaibaoyanDetail(final String project_task_id,final String task_name) {
		// The static activityInstance serves as the context for the preferences, the dialogs and
		// the callbacks in this request.
		final String token = SpUtils.getInstance(activityInstance).get("token", null);

		final Dialog dialog = Util.createProgressDialog(activityInstance, "正在...");
		Util.showDialog(dialog, activityInstance);
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Sends a GET to ConstantUtils.getTaskStatus followed by a slash and the task id, so id
		// 123 requests .../123 with the stored token as the Authorization header.
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTaskStatus + "/" + project_task_id, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// A network failure shows the generic network-error toast and closes the progress
				// dialog.
				ToastUtils.shortgmsg(activityInstance, activityInstance.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					// The dialog is dismissed before parsing, so it also closes when the body
					// turns out not to be valid JSON.
					dialog.dismiss();
					// The body has errcode and msg fields; on success msg is itself a JSON string
					// whose task field holds the status bean.
					JSONObject obj = new JSONObject(responseInfo.result);
					String errcode = obj.getString("errcode");
					String msg = obj.getString("msg");
					UtilLog.e("tag", msg);
					// The logged-in user's id defaults to an empty string and is compared with
					// inspection_user to choose between the supervisor page (0) and the
					// construction page (1).
					String userId = SpUtils.getInstance(activityInstance).getString("user_id", "");
					// Any errcode other than 200 just shows the server's msg as a toast.
					if (Integer.parseInt(errcode) == 200) {
						String task = new JSONObject(msg).getString("task");
						final TaskDaibaoyanDetails taskDaibaoyanDetails = JsonUtils.ToGson(task, TaskDaibaoyanDetails.class);
						// Supervisor side: status -1 and unconfirmed shows "not executed"; status
						// 2 and unassigned opens assignment; status 2 and assigned opens execution
						// with pageType 0; status 3 and unconfirmed opens the reject page;
						// everything else opens the result details.
						if (Util.isCurrentUnitIsJianli(activityInstance)) { // 当前是监理
							if ((taskDaibaoyanDetails.inspection_status ==  -1 &&  taskDaibaoyanDetails.manager_confirmed == 0)) {//等级0
								ToastUtils.shortgmsg(activityInstance, "该任务暂未执行");
							} else if (taskDaibaoyanDetails.inspection_status == 2 && taskDaibaoyanDetails.assign_status == 0 && taskDaibaoyanDetails.manager_confirmed == 0) {
								//待分配监理报验
								Intent intent = new Intent(activityInstance, JianliBaoyanExcuteActivity.class);
								intent.putExtra("project_task_id", project_task_id);
								startActivity(intent);
							} else if(taskDaibaoyanDetails.inspection_status == 2 && taskDaibaoyanDetails.assign_status==1 && taskDaibaoyanDetails.manager_confirmed ==0){
								//待监理分配完监理执行人
								Intent intent = new Intent(activityInstance, ShigongbaoyanExecuteTaskActivity.class);
								intent.putExtra("pageType", 0);
								intent.putExtra("userTaskId", taskDaibaoyanDetails.user_task_id);
								intent.putExtra("project_task_id", taskDaibaoyanDetails.project_task_id);
								startActivity(intent);
							}else if( taskDaibaoyanDetails.inspection_status == 3 && taskDaibaoyanDetails.manager_confirmed == 0){//被驳回
								Intent intent = new Intent(activityInstance, ShigongbaoyanRejectActivity.class);
								intent.putExtra("project_task_id", taskDaibaoyanDetails.project_task_id);
								intent.putExtra("pageType", 1);
								startActivity(intent);
							}else {
								//带回报验的详情
								Intent intent = new Intent(activityInstance, ExecuteTaskResultDetailsActivity.class);
								intent.putExtra("isFromShigongbaoyan", true);
								intent.putExtra("project_task_id", taskDaibaoyanDetails.project_task_id);
								intent.putExtra("isConfirmTask", false);
								// Document confirmation is flagged only when required_doc_status
								// is 2; every other value opens the details without it.
								if(taskDaibaoyanDetails.required_doc_status == 2){
									intent.putExtra("isZiliaoConfirm", true);
								}else {
									intent.putExtra("isZiliaoConfirm", false);
								}
								startActivity(intent);
							}

						} else {  // 不是监理
							// Non-supervisor side: a task counts as not started when it has status
							// -1 and is unconfirmed, or status 0, is assigned and
							// constructor_visible is positive.
							if((taskDaibaoyanDetails.inspection_status ==  -1 &&  taskDaibaoyanDetails.manager_confirmed == 0)||
									(taskDaibaoyanDetails.inspection_status ==  0 &&  taskDaibaoyanDetails.assign_status==1 && taskDaibaoyanDetails.constructor_visible>0) ){
								// Only the construction unit gets the start-or-remind choice;
								// other units just see the "not executed" toast.
								if (Util.isCurrentUnitIsShigongfang(activityInstance)) { //是施工方
									List<String> items = new ArrayList<>();
									items.add("发起报验");
									items.add("发送提示");
									selectDialog = Util.createSelectDialog(activityInstance, "提示", items, new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
											selectDialog.dismiss();
											// Item 0 asks for confirmation and then creates the
											// inspection with isFinsh false; item 1 shares a
											// reminder using the task's own project_group_id.
											if (postion == 0) {
												Util.showDialog(activityInstance, "开始执行此任务?", "取消", "执行", null, new DialogButtonOnClickListener() {
													@Override
													public void onClick(View v) {
														createBaoyan(false, project_task_id);
													}
												});
											} else {
												sendDaibaoyanPrompt(project_task_id, task_name, taskDaibaoyanDetails.project_group_id);
											}
										}
									});
									selectDialog.show();
								} else {
									ToastUtils.shortgmsg(activityInstance, "该任务暂未执行");
								}
							}  else if(taskDaibaoyanDetails.inspection_status == 1 || taskDaibaoyanDetails.inspection_status == 2 ){
								if(taskDaibaoyanDetails.manager_confirmed == 0){
									Intent intent = new Intent(activityInstance, ShigongbaoyanExcutedRunningActivity.class);
									intent.putExtra("project_task_id", project_task_id);
									if(userId.equals(taskDaibaoyanDetails.inspection_user)){//监理方
										intent.putExtra("pageType",0);
									}else {//施工方
										intent.putExtra("pageType",1);
									}
									startActivity(intent);
								}else {
									//带回报验的详情
									Intent intent = new Intent(activityInstance, ExecuteTaskResultDetailsActivity.class);
									intent.putExtra("isFromShigongbaoyan", true);
									intent.putExtra("project_task_id", project_task_id);
									intent.putExtra("isConfirmTask", false);
									intent.putExtra("isZiliaoConfirm", false);
									startActivity(intent);
								}
							}else if(taskDaibaoyanDetails.inspection_status == 3 && taskDaibaoyanDetails.manager_confirmed == 0){//报验被驳回跳转到驳回页面
								Intent intent = new Intent(activityInstance, ShigongbaoyanRejectActivity.class);
								intent.putExtra("project_task_id", project_task_id);
								if(userId.equals(taskDaibaoyanDetails.inspection_user)){//监理方
									intent.putExtra("pageType",0);
								}else {//施工方
									intent.putExtra("pageType",1);
								}
								startActivity(intent);
							}else {
								//带回报验的详情
								Intent intent = new Intent(activityInstance, ExecuteTaskResultDetailsActivity.class);
								intent.putExtra("isFromShigongbaoyan", true);
								intent.putExtra("project_task_id", project_task_id);
								intent.putExtra("isConfirmTask", false);
								intent.putExtra("isZiliaoConfirm", false);
								startActivity(intent);
							}
						}
					} else {
						ToastUtils.shortgmsg(activityInstance, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送待报验提示
	 */
	private void sendDaibaoyanPrompt(String project_task_id, String task_name, String project_group_id) {
		// Opens the share user list with a prefilled card; car_type 13 is the type that
		// onMessageBubbleClick sends back to getDaibaoyanDetail.
		Intent intent = new Intent(activityInstance, ShareUserListActivity.class);
		intent.putExtra("car_title", "待报验施工报验详情");
		intent.putExtra("car_type", "13");
		intent.putExtra("car_id", project_task_id);
		intent.putExtra("unitKind", "2");
		intent.putExtra("car_group_id", project_group_id);
		intent.putExtra("car_content", task_name);
		startActivity(intent);
	}
	/**
	 * 创建报验
	 */
	private void createBaoyan(boolean isFinsh, final String project_task_id) {
		final Dialog dialog = Util.createProgressDialog(activityInstance, "正在执行...");
		dialog.show();
		String token = SpUtils.getInstance(activityInstance).get("token", null);
		Map<String, Object> params = new HashMap<>();
		params.put("project_task_id", "" + project_task_id);
		if (isFinsh) {
			params.put("inspect_finish", "1");
		} else {
			params.put("inspect_finish", "0");
		}
		// Each call builds its own request queue, and both callbacks stop it once the single
		// request has answered.
		final RequestQueue mQueue = Volley.newRequestQueue(activityInstance);
		// The token is copied into a final local so the anonymous header override below can read
		// it.
		final String finalToken = token;
		MultipartRequest mRrequest = new MultipartRequest(ConstantUtils.inspectTask, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mQueue.stop();
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.shortgmsg(activityInstance,activityInstance.getResources().getString(R.string.net_error));
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				mQueue.stop();
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as the string "200"; on success the running inspection
					// page opens with pageType 0.
					if ("200".equals(errcode)) {
						Intent intent = new Intent(activityInstance, ShigongbaoyanExcutedRunningActivity.class);
						intent.putExtra("project_task_id", project_task_id);
						intent.putExtra("pageType", 0);
						startActivity(intent);
					} else {
						ToastUtils.shortgmsg(activityInstance, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null, null, params) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Supplies the stored token as the Authorization header on this request.
				HashMap<String, String> headers = new HashMap<>();
				headers.put("Authorization", finalToken);
				return headers;
			}
		};
		mQueue.add(mRrequest);
	}
}
