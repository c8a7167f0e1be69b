/*
 * Shows meeting statistics for the current project group and lets the user filter them by month
 * and by one project member. onCreate binds the views, reads meeting_belong from the intent, sets
 * up the month picker dialog, loads the group's members into allUserList, and asks the server for
 * statistics straight away. Typing in the user field filters allUserList into a popup, and picking
 * a name stores it in currentUser. The start button calls tongji. That builds query parameters
 * from the two radio pairs, the shown month and currentUser. initPage then fills the result rows
 * from the parsed RequstResult.
 */
package com.mellania.ejianli.base.project;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.bean.UserOfProject.MsgEntity.UnitsEntity;
import com.mellania.ejianli.bean.UserOfProject.MsgEntity.UnitsEntity.UsersEntity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.RadioBox;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议统计
 */
public class MeetTonjiActivity extends BaseActivity
{
	/**
	 * The radio boxes are kept mutually exclusive in pairs by the click listeners: rb_zhouqi_all
	 * with rb_time, and rb_user_all with rb_user_select.
	 */
	private LinearLayout ll_zhouqi_all, ll_time;//选择周期-全部,选择时间
	private LinearLayout ll_user_all, ll_user_select;//选择用户-全部，选择单个
	private LinearLayout ll_result;//统计结果
	private LinearLayout ll_jllh, ll_tlh;//监理领导,统计类型为工程的才有
	private RadioBox rb_zhouqi_all, rb_time;
	private TextView tv_time;//选择时间
	private RadioBox rb_user_all, rb_user_select;
	private TextView tv_zth_total;//总体巡视-发起总数
	private TextView tv_zth_zl, tv_zth_aq, tv_zth_jd, tv_zth_tz;
	private TextView tv_jllh_total;//监理领导-发起总数
	private TextView tv_jllh_yk;//监理领导-已开总数
	private TextView tv_tlh_total;//统筹-发起总数
	private TextView tv_tlh_zl, tv_tlh_aq, tv_tlh_jd, tv_tlh_tz;
	private TextView tv_qt_total;//其他-发起总数
	private TextView tv_qt_zl, tv_qt_aq, tv_qt_jd, tv_qt_tz;
	private TextView tv_xmlh_total;//项目领导-发起总数
	private TextView tv_xmlh_yk;//项目领导-已开总数
	private EditText et_user;//用户选择
	private Button bt_start;//开始检索
	/**
	 * Seconds since the epoch, as a string; it is set again in initDatas and replaced only when
	 * the picker's save button is pressed.
	 */
	private String finishTime = "" + System.currentTimeMillis() / 1000L;//选择的时间
	/**
	 * Holds the picker's value while the dialog is open, so cancelling leaves finishTime and the
	 * shown month unchanged.
	 */
	private String selectTime;//临时选择的时间
	private TimePickerView tpv;
	private AlertDialog selectTimeDialog;

	/**
	 * Last parsed statistics response; initPage reads it, so it must be set before initPage runs.
	 */
	private RequstResult requstResult;

	/**
	 * The call order matters: the views must be bound before initDatas and the listeners use them,
	 * and tongji runs at once, so the first statistics request uses the radio states left by
	 * initDatas and the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_meet_tongji);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
		tongji();
	}

	/**
	 * Sent as a query parameter on every statistics request; a value of 1 also hides the
	 * supervisor and coordination rows in initPage.
	 */
	private int meeting_belong = 0;//会议归属
	private void fetchIntent()
	{
		meeting_belong = getIntent().getIntExtra("meeting_belong", 0);
	}

	private void bindViews()
	{
		ll_zhouqi_all = (LinearLayout) findViewById(R.id.ll_zhouqi_all);
		ll_jllh = (LinearLayout) findViewById(R.id.ll_jllh);//监理领导,统计类型为工程的才有
		ll_tlh = (LinearLayout) findViewById(R.id.ll_tlh);
		rb_zhouqi_all = (RadioBox) findViewById(R.id.rb_zhouqi_all);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		rb_time = (RadioBox) findViewById(R.id.rb_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_user_all = (LinearLayout) findViewById(R.id.ll_user_all);
		rb_user_all = (RadioBox) findViewById(R.id.rb_user_all);
		ll_user_select = (LinearLayout) findViewById(R.id.ll_user_select);
		rb_user_select = (RadioBox) findViewById(R.id.rb_user_select);
		et_user = (EditText) findViewById(R.id.et_user);
		bt_start = (Button) findViewById(R.id.bt_start);

		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		tv_xmlh_yk = (TextView) findViewById(R.id.tv_xmlh_yk);
		tv_xmlh_total = (TextView) findViewById(R.id.tv_xmlh_total);
		tv_jllh_yk = (TextView) findViewById(R.id.tv_jllh_yk);
		tv_jllh_total = (TextView) findViewById(R.id.tv_jllh_total);
		this.tv_zth_total = (TextView) findViewById(R.id.tv_zth_total);
		this.tv_zth_zl = (TextView) this.findViewById(R.id.tv_zth_zl);
		this.tv_zth_aq = (TextView) this.findViewById(R.id.tv_zth_aq);
		this.tv_zth_jd = (TextView) this.findViewById(R.id.tv_zth_jd);
		this.tv_zth_tz = (TextView) this.findViewById(R.id.tv_zth_tz);
		tv_tlh_total = (TextView) findViewById(R.id.tv_tlh_total);
		tv_tlh_zl = (TextView) this.findViewById(R.id.tv_tlh_zl);
		tv_tlh_aq = (TextView) this.findViewById(R.id.tv_tlh_aq);
		tv_tlh_jd = (TextView) this.findViewById(R.id.tv_tlh_jd);
		tv_tlh_tz = (TextView) this.findViewById(R.id.tv_tlh_tz);
		this.tv_qt_total = (TextView) findViewById(R.id.tv_qt_total);
		tv_qt_zl = (TextView) this.findViewById(R.id.tv_qt_zl);
		tv_qt_aq = (TextView) this.findViewById(R.id.tv_qt_aq);
		tv_qt_jd = (TextView) this.findViewById(R.id.tv_qt_jd);
		tv_qt_tz = (TextView) this.findViewById(R.id.tv_qt_tz);
	}

	/**
	 * Turns off the month and single-user boxes and hides the result panel until a statistics
	 * response arrives; the shown month starts as the current one.
	 */
	private void initDatas()
	{
		rb_time.setStateOn(false);
		rb_user_select.setStateOn(false);
		ll_result.setVisibility(View.GONE);
		setBaseTitle("会议统计");
		finishTime = (System.currentTimeMillis() / 1000) + "";//默认是今天
		tv_time.setText(TimeTools.parseTimeYm(finishTime));
		initSelectTimeDialog();
	}

	/**
	 * Builds the bottom-anchored, full-width month picker once; the time TextView toggles it
	 * later.
	 */
	private void initSelectTimeDialog()
	{
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		// Showing and dismissing once makes the dialog create its window, so the custom layout and
		// the findViewById calls below work before the user ever opens it.
		selectTimeDialog.show();
		selectTimeDialog.dismiss();

		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = selectTimeDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		tpv = (TimePickerView) window.findViewById(R.id.tpv);
		tpv.setPickerType(6);
		// Seeds selectTime with the picker's initial value so saving without scrolling still
		// stores a time.
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new OnTimeChangeListener()
		{

			@Override
			public void getTime(String time)
			{
				// Converts the picker's text into the same seconds-string form that finishTime
				// uses and TimeTools.parseTimeYm reads.
				selectTime = TimeTools.createTime(time);
			}
		});
		btn_save.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectTimeDialog.dismiss();
				// Only saving commits the choice; the label shows the year-month form that tongji
				// later splits.
				finishTime = selectTime;
				tv_time.setText(TimeTools.parseTimeYm(finishTime));
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectTimeDialog.dismiss();//点击取消

			}
		});
	}

	private void bindListeners()
	{
		// Tapping the month label also selects the month option, then opens the dialog or closes
		// it if it is already showing.
		this.tv_time.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rb_time.setStateOn(true);
				rb_zhouqi_all.setStateOn(false);
				if (selectTimeDialog.isShowing())//如果是显示的状态，则隐藏
				{
					selectTimeDialog.dismiss();
				}
				else
				{
					selectTimeDialog.show();
				}
			}
		});
		ll_zhouqi_all.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rb_zhouqi_all.setStateOn(true);
				rb_time.setStateOn(false);

			}
		});
		ll_time.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rb_time.setStateOn(true);
				rb_zhouqi_all.setStateOn(false);
			}
		});
		ll_user_all.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rb_user_all.setStateOn(true);
				rb_user_select.setStateOn(false);

			}
		});
		this.ll_user_select.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				rb_user_select.setStateOn(true);
				rb_user_all.setStateOn(false);
			}
		});
		// Every edit, including the one made when a name is picked from the popup, ends up in
		// showChoosePW.
		et_user.addTextChangedListener(new TextWatcher()
		{

			/**
			 * 输入框输入字符之前
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				UtilLog.e("tag", "beforeTextChanged");
			}

			/**
			 * 输入框输入字符
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				UtilLog.e("tag", "onTextChanged");

			}

			/**
			 * 输入框输入字符完毕
			 */
			@Override
			public void afterTextChanged(Editable s)
			{
				UtilLog.e("tag", "afterTextChanged");
				// Typing switches the user filter to single-user mode before the matches are
				// shown.
				rb_user_select.setStateOn(true);
				rb_user_all.setStateOn(false);
				showChoosePW();
			}
		});
		bt_start.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Blocks the request when single-user mode is on but no name has been picked from
				// the popup; typed text alone never sets currentUser.
				if (rb_user_select.getStateOn() && currentUser == null)
				{
					ToastUtils.shortgmsg(context, "当前没有选择的用户");
				}
				else
				{
					tongji();//统计请求
				}
			}
		});
	}

	/**
	 * Filters the loaded members by the typed text and shows matches in a popup; clicking one sets
	 * currentUser and writes the name back into the field.
	 */
	private void showChoosePW()
	{

		// Picking a name calls setText, which fires afterTextChanged again; this flag skips that
		// one call so the chosen user is kept and the popup is not reopened.
		if (isSelectUserAddText == true)
		{
			isSelectUserAddText = false;
		}
		else
		{
			// Any other edit drops the earlier choice, so the user must pick again from the popup.
			currentUser = null;
			if (!StringUtil.isNullOrEmpty(et_user.getText().toString()))
			{
				final List<UsersEntity> currentUserList = new ArrayList<UsersEntity>();
				final List<String> list = new ArrayList<String>();
				if (allUserList != null && allUserList.size() > 0)
				{
					for (UsersEntity user : allUserList)
					{
						// The match is a case-sensitive substring test, so typing one character
						// lists every name that contains it; an empty field or no match shows no
						// popup.
						if (user.getName().contains(et_user.getText().toString()))
						{
							currentUserList.add(user);
							list.add(user.getName());
						}
					}
				}
				if (currentUserList.size() > 0)
				{
					List<OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
					for (int i = 0; i < currentUserList.size(); i++)
					{
						// The index is copied into a final local so each listener reads its own
						// row from the two parallel lists, currentUserList and list.
						final int index = i;
						listenerList.add(new OnClickListener()
						{

							@Override
							public void onClick(View v)
							{

								isSelectUserAddText = true;
								currentUser = currentUserList.get(index);
								et_user.setText(list.get(index));
							}
						});
					}
					BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, et_user.getWidth(), 0);
					pw.setTextColor(ContextCompat.getColor(context, R.color.white));
					pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#474646")));
					pw.showPopupWindow(et_user);
				}
			}
		}

	}

	/**
	 * Reloading after an error fetches the member list again.
	 */
	@Override
	public void onReloadClick()
	{
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Filled by getDatas with one entry per user of every unit; showChoosePW reads it.
	 */
	private List<UsersEntity> allUserList = new ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>();

	/**
	 * Fetches the project group's members, using the group id and token saved in SpUtils. Any
	 * failure, a non-200 errcode or unparseable JSON switches the screen to its no-network state.
	 */
	private void getDatas()
	{
		loadStart();

		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// The group id is appended as a path segment; if none is saved, the URL ends with a slash.
		String url = ConstantUtils.getUsersOfProjectGroup + "/" + project_group_id;
		Log.i("addmeetpeople", url);
		// 获取保存在本地的token		
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String message)
			{
				Log.i("addmeetpeople", message.toString());
				loadNonet();
				ToastUtils.shortgmsg(context, getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("tag", responseInfo.result);
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					loadSuccess();
					// The errcode is compared as a string here, while tongji parses it as an
					// integer.
					if (errcode.equals("200"))
					{
						UserOfProject userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
						List<UnitsEntity> units = userOfProject.getMsg().getUnits();
						if (units != null)
						{
							for (int i = 0; i < units.size(); i++)
							{
								UnitsEntity unit = units.get(i);
								if (unit != null)
								{
									for (int j = 0; j < unit.getUsers().size(); j++)
									{
										// Each user is copied into a new entity with isChecked
										// cleared, so flags from the response are not carried
										// over.
										UsersEntity user = new UsersEntity();
										user.setName(unit.getUsers().get(j).getName());
										user.setTitle(unit.getUsers().get(j).getTitle());
										user.setUser_id(unit.getUsers().get(j).getUser_id());
										user.setUser_pic(unit.getUsers().get(j).getUser_pic());
										user.setIsChecked(false);
										allUserList.add(user);
									}
								}
							}
						}
					}
					else
					{
						loadNonet();
						ToastUtils.shortgmsg(context, getString(R.string.net_error));
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					loadNonet();
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
				}
			}
		});
	}

	/**
	 * Sends the statistics query with a progress dialog that is dismissed on failure and on
	 * success; the response's msg field is itself JSON and is parsed into RequstResult.
	 */
	private void tongji()
	{
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("meeting_belong", String.valueOf(meeting_belong));
		// Year and month of 0 request all periods; otherwise both are taken from the shown label
		// by splitting it on "-", so parseTimeYm's output must be year-dash-month.
		if (rb_zhouqi_all.getStateOn())
		{
			params.addQueryStringParameter("year", "0");
			params.addQueryStringParameter("month", "0");
		}
		else
		{
			params.addQueryStringParameter("year", tv_time.getText().toString().split("-")[0]);
			params.addQueryStringParameter("month", tv_time.getText().toString().split("-")[1]);

		}
		// A user_id of 0 means all users; otherwise the id of the user picked from the popup is
		// sent.
		if (rb_user_all.getStateOn())
		{
			params.addQueryStringParameter("user_id", "0");
		}
		else
		{
			//只有选择的时候才需要这个参数
			params.addQueryStringParameter("user_id", currentUser.getUser_id() + "");
		}
		http.send(HttpMethod.GET, ConstantUtils.getMeetingStatistics, params, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				super.onStart();

			}

			@Override
			public void onFailure(HttpException error, String message)
			{
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// Integer.parseInt throws NumberFormatException for a non-numeric errcode, and
					// the catch below handles only JSONException.
					if (Integer.parseInt(errcode) == 200)
					{
						// On a non-200 code the msg text is shown in a toast instead of being
						// parsed.
						requstResult = JsonUtils.ToGson(msg, RequstResult.class);
						ll_result.setVisibility(View.VISIBLE);
						initPage();
					}
					else
					{

						ToastUtils.shortgmsg(context, msg);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				}
			}

		});
	}

	/**
	 * Copies the counts into the result rows. Each group total is the sum of its four property
	 * counts; for example, properties 2, 1, 0 and 3 show a total of 6.
	 */
	private void initPage()
	{
		// A missing statistics object is replaced with an empty one, so every count shows 0
		// instead of failing on a null read.
		if (requstResult.statistics == null)
		{
			requstResult.statistics = new RequstResult.Result();
		}
		// Rows are only hidden here and never shown again, which is fine because meeting_belong is
		// fixed for the life of the screen.
		if (meeting_belong == 1)
		{
			ll_jllh.setVisibility(View.GONE);
			ll_tlh.setVisibility(View.GONE);
		}
		// The project-leader row and the supervisor row both show shouldCount as their total, next
		// to type3 and type1 respectively.
		tv_xmlh_total.setText(requstResult.shouldCount + "");
		tv_xmlh_yk.setText(requstResult.statistics.type3 + "");

		tv_jllh_total.setText(requstResult.shouldCount + "");
		tv_jllh_yk.setText(requstResult.statistics.type1 + "");
		int zth_total_number = requstResult.statistics.type2_property1 + requstResult.statistics.type2_property2
				+ requstResult.statistics.type2_property3 + requstResult.statistics.type2_property4;
		tv_zth_total.setText(zth_total_number + "");//总数		
		tv_zth_zl.setText(requstResult.statistics.type2_property1 + "");
		tv_zth_aq.setText(requstResult.statistics.type2_property2 + "");
		tv_zth_jd.setText(requstResult.statistics.type2_property3 + "");
		tv_zth_tz.setText(requstResult.statistics.type2_property4 + "");

		int tlh_total_number = requstResult.statistics.type4_property1 + requstResult.statistics.type4_property2
				+ requstResult.statistics.type4_property3 + requstResult.statistics.type4_property4;
		tv_tlh_total.setText(tlh_total_number + "");
		tv_tlh_zl.setText(requstResult.statistics.type4_property1 + "");
		tv_tlh_aq.setText(requstResult.statistics.type4_property2 + "");
		tv_tlh_jd.setText(requstResult.statistics.type4_property3 + "");
		tv_tlh_tz.setText(requstResult.statistics.type4_property4 + "");

		int qt_total_number = requstResult.statistics.type5_property1 + requstResult.statistics.type5_property2
				+ requstResult.statistics.type5_property3 + requstResult.statistics.type5_property4;
		tv_qt_total.setText(qt_total_number + "");
		tv_qt_zl.setText(requstResult.statistics.type5_property1 + "");
		tv_qt_aq.setText(requstResult.statistics.type5_property2 + "");
		tv_qt_jd.setText(requstResult.statistics.type5_property3 + "");
		tv_qt_tz.setText(requstResult.statistics.type5_property4 + "");

	}

	/**
	 * Gson target for the statistics msg; field names must match the server's JSON keys. Missing
	 * keys leave ints at 0 and statistics at null.
	 */
	static class RequstResult implements Serializable
	{
		/**
		 * 应当有多少条，
		 */
		public int shouldCount;
		public Result statistics;

		static class Result implements Serializable
		{
			public int type1;//1监理领导，会议滞后数量
			public int type2_property1;//2总体巡视会议滞后数量属性1
			public int type2_property2;//属性2
			public int type2_property3;//属性3
			public int type2_property4;//属性4
			public int type3;//3项目领导 会议滞后数量

			public int type4_property1;//4统筹滞后数量属性1
			public int type4_property2;//属性2
			public int type4_property3;//属性3
			public int type4_property4;//属性4

			public int type5_property1;//5其他会议滞后数量属性1
			public int type5_property2;//属性2
			public int type5_property3;//属性3
			public int type5_property4;//属性4
		}
	}
	/**
	 * Set just before the popup's setText, and cleared by the single showChoosePW call that the
	 * setText triggers.
	 */
	private boolean isSelectUserAddText = false;

	/**
	 * Set only by a popup click and cleared by any typed edit; tongji reads its id when the
	 * single-user option is on.
	 */
	private UsersEntity currentUser;
}
