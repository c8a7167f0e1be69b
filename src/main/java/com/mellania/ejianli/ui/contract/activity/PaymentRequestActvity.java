/*
 * Collects a contract payment request and posts it to the server. On creation it loads the user's
 * approval setup for the stored project group and lists the approvers and copy recipients in two
 * horizontal rows. The contract, payment method and payment date come from another activity and
 * two bottom popups, and the bank account field is regrouped as the user types. Each choice is
 * written into one shared PostHtApproveBean, which submit fills with the typed text and sends
 * through ContractNet once canPost() allows it.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowCheckAdapter;
import com.mellania.ejianli.ui.contract.adapter.ShowPersonAdapter;
import com.mellania.ejianli.ui.contract.entity.HtApprovePayMehotdEntity;
import com.mellania.ejianli.ui.contract.entity.HtApproveSettingOfUserEntity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.entity.PostHtApproveBean;
import com.mellania.ejianli.ui.contract.entity.ShowSetPeopleBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.MyRecyclerView;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同-付款申请
 */

public class PaymentRequestActvity extends BaseActivity
{

	private EditText et_reason;
	private EditText et_pay_condition_summary;
	private EditText et_pay_money;
	private EditText et_pay_name;
	private EditText et_open_back;
	private EditText et_back_id;
	private TextView tv_name;
	private TextView tv_pay_type;
	private TextView tv_pay_time;
	private TextView tv_submit;
	private MyRecyclerView rlv_check;
	private MyRecyclerView rlv_person;
	/**
	 * Copy recipients, filled from copy_user_list and shown in rlv_person.
	 */
	private List<ShowSetPeopleBean> dataCS = new ArrayList<>();
	/**
	 * Approvers, filled from approve_user_list and shown in rlv_check.
	 */
	private List<ShowSetPeopleBean> dataSP = new ArrayList<>();
	private MyCallBack<HtApproveSettingOfUserEntity> callBack;
	private MyCallBack<PostEntity> postCallBack;
	/**
	 * Holds every value of the request as it is chosen or typed; created in initData and read by
	 * submitNet when building the body.
	 */
	private PostHtApproveBean postHtApproveBean;

	/**
	 * Request code for the contract picker; onActivityResult only accepts results with this code.
	 */
	private int GET_CONTRACT_ID = 8;
	/**
	 * Kept in a field so the listener can remove and re-add itself while it rewrites the text it
	 * is watching.
	 */
	private TextWatcher watcher;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.payment_request_activity);
		setBaseTitle("付款申请");
		// The order matters: views must be bound before listeners are attached, and initData
		// creates postHtApproveBean, which the listeners write into.
		bindViews();
		bindListener();
		initData();
	}

	private String user_id;

	private void initData()
	{
		postHtApproveBean = new PostHtApproveBean(context);
		user_id = SpUtils.getInstance(context).get("user_id", "");
		net();
	}

	private void bindListener()
	{
		tv_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		tv_name.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(context, ChoseNameByContactsActivity.class), GET_CONTRACT_ID);
			}
		});

		tv_pay_time.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showTimeLoop(3);
			}
		});
		tv_pay_type.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Payment methods are fetched only while the cached list is null or empty. A
				// non-empty result is kept in methods and reused, so later taps open the picker
				// without a request.
				if (methods == null || (methods != null && methods.isEmpty()))
				{

					ContractNet.INSTANCE.getHtApprovePayMehotd(new RequestParams(), new MyCallBack<HtApprovePayMehotdEntity>()
					{
						@Override
						public void onMySucess(HtApprovePayMehotdEntity entity)
						{

							// An empty list is stored too, so the next tap fetches again.
							methods = entity.msg.methods;
							if (methods.isEmpty())
							{
								ToastUtils.shortgmsg(context, "后台返回支付方式为空");
							}
							else
							{
								showPayState(methods);
							}
						}

						@Override
						public void onMyFail(HttpException e, String s)
						{
							ToastUtils.shortgmsg(context, "后台返回支付方式异常");

						}
					}, context);
				}
				else
				{
					showPayState(methods);
				}

			}
		});
		watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Spaces are stripped first, so the stored bank_account holds digits only and the
				// spaces added for display are not sent.
				String trim = s.toString().trim().replace(" ", "");
				postHtApproveBean.bank_account = trim;
				// group the account number in blocks of four digits
				String result = "";
				// Shorter input is stored but left as typed. For "622202" the loop adds a space
				// after each fourth character, giving "6222 02". For "62220212" it gives "6222
				// 0212 ", and the trailing space is then cut off.
				if (trim.length() >= 4)
				{
					// Without removing the watcher, the setText below would call afterTextChanged
					// again from inside itself.
					et_back_id.removeTextChangedListener(watcher);
					for (int i = 0; i < trim.length(); i++)
					{
						result += trim.charAt(i);
						if ((i + 1) % 4 == 0)
						{
							result += " ";
						}
					}
					if (result.endsWith(" "))
					{
						result = result.substring(0, result.length() - 1);

					}
					et_back_id.setText(result);
					et_back_id.addTextChangedListener(watcher);
					// setText leaves the cursor at the start, so it is moved to the end of the
					// regrouped text so typing can continue.
					et_back_id.setSelection(et_back_id.getText().toString().length());
				}
			}
		};
		et_back_id.addTextChangedListener(watcher);
	}

	private void bindViews()
	{
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		et_reason = (EditText) findViewById(R.id.et_reason);
		et_pay_condition_summary = (EditText) findViewById(R.id.et_pay_condition_summary);
		et_pay_name = (EditText) findViewById(R.id.et_pay_name);
		et_open_back = (EditText) findViewById(R.id.et_open_back);
		et_back_id = (EditText) findViewById(R.id.et_back_id);

		rlv_check = (MyRecyclerView) findViewById(R.id.rlv_check);
		rlv_person = (MyRecyclerView) findViewById(R.id.rlv_person);
		// The right title button opens the list of earlier requests; see onRight1Click.
		setRight1Text("申请记录");
	}

	@Override
	public void onRight1Click()
	{
		startActivity(new Intent(context, PaymentRequestRecordActivity.class));
	}

	private String newTime;
	private String date_left;
	private String date_right;

	/**
	 * 选择时间
	 *
	 * @param type
	 *            3为付款时间
	 */
	private String showTimeLoop(final int type)
	{
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener()
		{

			@Override
			public void getTime(String time)
			{
				// Each wheel change updates the newTime field. Because it is a field, a value
				// picked earlier stays set the next time the popup opens.
				newTime = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (type == 3)
				{
					// If the wheel was never moved, newTime is null and the current time is used
					// instead, so confirming always sets a date.
					if (newTime != null)
					{
						tv_pay_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						postHtApproveBean.pay_date = newTime;
						date_left = newTime;
					}
					else
					{
						newTime = TimeTools.createTime(TimeTools.getCurTime());
						tv_pay_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						postHtApproveBean.pay_date = newTime;
						date_left = newTime;
					}
				}

				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pw_timepicker.dismiss();
			}
		});

		// Dim the screen to 0.7; the dismiss listener sets it back to 1.0 however the popup is
		// closed.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable is set so that, together with outside-touchable, a tap outside the
		// popup dismisses it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(tv_pay_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				Util.setScreenAlpha(PaymentRequestActvity.this, 1.0f);

			}

		});
		return "";
	}

	List<HtApprovePayMehotdEntity.MsgBean.MethodsBean> methods;

	/**
	 * 显示支付方式
	 * 
	 */
	private void showPayState(final List<HtApprovePayMehotdEntity.MsgBean.MethodsBean> list)
	{
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_pay_state_picker, null);
		final LoopView lp_pay_state = (LoopView) view.findViewById(R.id.lp_pay_state);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		// Names are added in the same order as list, so the wheel's selected index picks both the
		// shown name and the list entry whose id is stored.
		final List<String> data = new ArrayList<>();
		for (int i = 0; i < list.size(); i++)
		{

			data.add(list.get(i).pay_method_name);
		}
		lp_pay_state.setItems(data);
		// The wheel starts on the first method, so confirming without scrolling selects index 0.
		lp_pay_state.setInitPosition(0);
		tv_cancle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pw_timepicker.dismiss();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				tv_pay_type.setText(data.get(lp_pay_state.getSelectedItem()));

				postHtApproveBean.pay_method_id = list.get(lp_pay_state.getSelectedItem()).pay_method_id;
				// The alpha is also restored in the dismiss listener; setting it here as well has
				// no further effect on the result.
				Util.setScreenAlpha(PaymentRequestActvity.this, 1.0f);
				pw_timepicker.dismiss();
			}
		});

		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// This popup dims the screen further, to 0.5.
		Util.setScreenAlpha(this, 0.5f);
		pw_timepicker.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw_timepicker.showAtLocation(tv_pay_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				Util.setScreenAlpha(PaymentRequestActvity.this, 1.0f);
			}
		});
	}

	/**
	 * Loads the approval setup for the project group saved in SpUtils; an empty string is sent if
	 * none is stored. It shows the loading state until the reply arrives.
	 */
	private void net()
	{
		loadStart();
		// The callback is built once and reused on later calls. Success hides the loader and fills
		// the people lists; failure switches to the no-network view.
		if (callBack == null)
		{
			callBack = new MyCallBack<HtApproveSettingOfUserEntity>()
			{

				@Override
				public void onMySucess(HtApproveSettingOfUserEntity entity)
				{
					loadSuccess();
					showSetData(entity);
				}

				@Override
				public void onMyFail(HttpException e, String s)
				{
					loadNonet();
				}
			};
		}
		RequestParams params = new RequestParams();
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", project_group_id + "");

		ContractNet.INSTANCE.getHtApproveSetting(params, callBack, context);
	}

	/**
	 * A null entity disables the submit button, greys it and replaces its text with a prompt to
	 * set up the approval flow on the web side.
	 */
	private void showSetData(HtApproveSettingOfUserEntity entity)
	{

		if (entity == null)
		{
			tv_submit.setBackgroundColor(getResources().getColor(R.color.grey));
			tv_submit.setText("请联系web端设置审配流程");
			tv_submit.setClickable(false);
		}
		else
		{
			HtApproveSettingOfUserEntity.MsgBean settingBean = entity.msg;
			showCheck(settingBean);
		}
	}

	/**
	 * Copies the default approvers and copy recipients into dataSP and dataCS and binds both rows.
	 * Both lists are read without null checks, so a missing list throws a NullPointerException.
	 */
	private void showDefault(HtApproveSettingOfUserEntity.MsgBean settingBean)
	{
		List<HtApproveSettingOfUserEntity.MsgBean.ApproveUserListBean> default_approve_users = settingBean.approve_user_list;
		List<HtApproveSettingOfUserEntity.MsgBean.CopyUserListBean> default_copy_users = settingBean.copy_user_list;

		int i;
		for (i = 0; i < default_approve_users.size(); i++)
		{
			ShowSetPeopleBean peopleBean = new ShowSetPeopleBean();
			peopleBean.name = default_approve_users.get(i).name;
			peopleBean.user_id = default_approve_users.get(i).user_id;
			peopleBean.user_pic = default_approve_users.get(i).user_pic;
			peopleBean.user_type_name = default_approve_users.get(i).user_type_name;
			dataSP.add(peopleBean);
		}
		for (i = 0; i < default_copy_users.size(); i++)
		{
			ShowSetPeopleBean peopleBean = new ShowSetPeopleBean();
			peopleBean.name = default_copy_users.get(i).name;
			peopleBean.user_id = default_copy_users.get(i).user_id;
			peopleBean.user_pic = default_copy_users.get(i).user_pic;
			peopleBean.user_type_name = default_copy_users.get(i).user_type_name;
			dataCS.add(peopleBean);
		}
		rlv_check.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		rlv_check.setAdapter(new ShowCheckAdapter(context, dataSP));
		rlv_person.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		rlv_person.setAdapter(new ShowPersonAdapter(context, dataCS));

	}

	/**
	 * Same mapping as showDefault, but each list is skipped when null, and that row then gets no
	 * adapter. People are appended to the existing lists, not replacing them.
	 */
	private void showCheck(HtApproveSettingOfUserEntity.MsgBean settingBean)
	{
		List<HtApproveSettingOfUserEntity.MsgBean.ApproveUserListBean> approve_users = settingBean.approve_user_list;
		List<HtApproveSettingOfUserEntity.MsgBean.CopyUserListBean> copy_users = settingBean.copy_user_list;
		if (approve_users != null)
		{
			for (int i = 0; i < approve_users.size(); i++)
			{
				ShowSetPeopleBean peopleBean = new ShowSetPeopleBean();
				peopleBean.name = approve_users.get(i).name;
				peopleBean.user_id = approve_users.get(i).user_id;
				peopleBean.user_pic = approve_users.get(i).user_pic;
				peopleBean.user_type_name = approve_users.get(i).user_type_name;
				dataSP.add(peopleBean);
			}
			// A staggered grid with one span and horizontal orientation lays the people out as a
			// single scrolling row.
			rlv_check.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
			rlv_check.setAdapter(new ShowCheckAdapter(context, dataSP));
		}

		if (copy_users != null)
		{
			for (int i = 0; i < copy_users.size(); i++)
			{
				ShowSetPeopleBean peopleBean = new ShowSetPeopleBean();
				peopleBean.name = copy_users.get(i).name;
				peopleBean.user_id = copy_users.get(i).user_id;
				peopleBean.user_pic = copy_users.get(i).user_pic;
				peopleBean.user_type_name = copy_users.get(i).user_type_name;
				dataCS.add(peopleBean);
			}
			rlv_person.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
			rlv_person.setAdapter(new ShowPersonAdapter(context, dataCS));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_CONTRACT_ID && resultCode == RESULT_OK)
		{
			// Assumes data is present whenever the result is RESULT_OK.
			String contract_name = data.getStringExtra("contract_name");
			tv_name.setText(contract_name);
			// Without a contract_id extra the bean gets -1.
			postHtApproveBean.contract_id = data.getIntExtra("contract_id", -1);
		}

	}

	/**
	 * Only non-empty fields are copied, so clearing a field keeps the value it held at an earlier
	 * submit. The bank account and payment date are already in the bean from the watcher and
	 * popup. canPost() decides whether anything is sent.
	 */
	private void submit()
	{
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_pay_condition_summary = (EditText) findViewById(R.id.et_pay_condition_summary);
		et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		et_pay_name = (EditText) findViewById(R.id.et_pay_name);
		et_open_back = (EditText) findViewById(R.id.et_open_back);
		et_back_id = (EditText) findViewById(R.id.et_back_id);
		if (!TextUtils.isEmpty(et_reason.getText()))
		{
			postHtApproveBean.reason = et_reason.getText().toString();
		}
		if (!TextUtils.isEmpty(et_pay_condition_summary.getText()))
		{
			postHtApproveBean.pay_condition_summary = et_pay_condition_summary.getText().toString();
		}
		if (!TextUtils.isEmpty(et_pay_money.getText()))
		{
			postHtApproveBean.pay_money = et_pay_money.getText().toString();
		}
		if (!TextUtils.isEmpty(et_pay_name.getText()))
		{
			postHtApproveBean.pay_acceptor = et_pay_name.getText().toString();
		}
		if (!TextUtils.isEmpty(et_open_back.getText()))
		{
			postHtApproveBean.opening_account = et_open_back.getText().toString();
		}

		if (postHtApproveBean.canPost())
		{
			submitNet();
		}
	}

	/**
	 * Builds the form body from postHtApproveBean and posts it. Each value is concatenated with an
	 * empty string, so numbers become text and a field that is still null is sent as the text
	 * "null".
	 */
	private void submitNet()
	{
		loadStart();
		if (postCallBack == null)
		{
			// Built once and reused on later submits. Success shows a toast and closes the screen;
			// failure hides the loader and shows the server's message s, keeping the form so the
			// user can retry.
			postCallBack = new MyCallBack<PostEntity>()
			{

				@Override
				public void onMySucess(PostEntity entity)
				{
					loadSuccess();
					ToastUtils.shortgmsg(context, "提交成功");
					finish();
				}

				@Override
				public void onMyFail(HttpException e, String s)
				{
					loadSuccess();
					ToastUtils.shortgmsg(context, "提交异常：" + s);
				}
			};
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("contract_id", postHtApproveBean.contract_id + "");
		params.addBodyParameter("reason", postHtApproveBean.reason + "");
		params.addBodyParameter("pay_condition_summary", postHtApproveBean.pay_condition_summary + "");
		params.addBodyParameter("pay_money", postHtApproveBean.pay_money + "");
		params.addBodyParameter("pay_method_id", postHtApproveBean.pay_method_id + "");
		params.addBodyParameter("pay_date", postHtApproveBean.pay_date + "");
		params.addBodyParameter("pay_acceptor", postHtApproveBean.pay_acceptor + "");
		params.addBodyParameter("opening_account", postHtApproveBean.opening_account + "");
		params.addBodyParameter("bank_account", postHtApproveBean.bank_account + "");
		// The result of toString() is not used.
		postHtApproveBean.toString();
		ContractNet.INSTANCE.addHtApprove(params, postCallBack, context);
	}

}
