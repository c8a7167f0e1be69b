/*
 * Collects contract search criteria into a SearchHtBean and returns it to the calling screen. The
 * type chooser fetches contract type options from the server on the first tap and fills the cached
 * types list. It builds one PopSelectType that later taps reuse without another request. Start and
 * end dates come from a bottom PopupWindow around a TimePickerView and are stored in date_left and
 * date_right. The search button copies the text fields and dates into searchBean, and the bean is
 * returned only when isSearch accepts it; otherwise a toast asks for at least one criterion.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.SearchHtBean;
import com.mellania.ejianli.ui.contract.entity.TypeChoseEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.PopSelectType;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchContractActivity extends BaseActivity {

	private EditText et_name;
	private TextView tv_type;
	private EditText et_id;
	private EditText et_money_left;
	private EditText et_money_right;
	private TextView tv_time_left;
	private TextView tv_time_right;
	private TextView tv_search;
	private LinearLayout ll_search;
	private String newTime;
	private String date_left;
	private String date_right;
	/**
	 * Tells the shared date picker which of the two date fields a confirmed pick should fill.
	 */
	private final int START_TIME = 1, END_TIME = 2;
	/**
	 * Kept for the whole screen: the type popup writes contract_type_id into it, and getSearchData
	 * fills the other fields just before returning it.
	 */
	SearchHtBean searchBean = new SearchHtBean();
	/**
	 * An empty list means the type options have not been loaded successfully yet, which makes the
	 * next tap on the type field send a request.
	 */
	List<String> types = new ArrayList<>();
	private PopSelectType selectType;
	/**
	 * Built on the first request and reused on every later one, including retries after a failure.
	 */
	private MyCallBack<TypeChoseEntity> callBack;
	private Dialog typeDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.search_contract_activity);
		setBaseTitle("搜索合同");
		bindView();
		bindListener();

	}

	private void bindListener() {
		// 点击搜索类型
		tv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netType();
			}
		});
		// 开始时间
		tv_time_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeLoop(3, START_TIME);
			}
		});
		// 结束时间
		tv_time_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeLoop(3, END_TIME);
			}
		});
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSearchData();
			}
		});
	}

	private void netType() {
		// 已有类型时直接弹窗，否则先请求合同类型
		if (!types.isEmpty()) {
			// Before Android N the plain drop-down is used, and from N on the overload with
			// offsets and a gravity argument.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				// Calling showAsDropDown again while the popup is up is skipped, so repeated taps
				// do nothing.
				if (!selectType.isShowing()) {
					selectType.showAsDropDown(tv_type);
				}
			} else {
				if (!selectType.isShowing()) {
					selectType.showAsDropDown(tv_type, 17, 5, 5);
				}

			}
		} else {
			// The progress dialog is dismissed in both the success and the failure callback.
			typeDialog = Util.createProgressDialog(context, "正在请求合同类型...");
			typeDialog.show();
			if(callBack==null){
				callBack = new MyCallBack<TypeChoseEntity>() {

					@Override
					public void onMySucess(TypeChoseEntity entity) {
						typeDialog.dismiss();
						// A null or empty option list only shows a toast, and types stays empty so
						// the next tap requests again.
						if (entity.msg.options!=null && !entity.msg.options.isEmpty()) {
							showChoiceType(entity.msg.options);
						} else {
							ToastUtils.shortgmsg(context, "后台无类型筛选");
						}
					}
					
					@Override
					public void onMyFail(HttpException e,String s) {
						typeDialog.dismiss();
						ToastUtils.shortgmsg(context, s);
					}
				};
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("options_type", "1");
			ContractNet.INSTANCE.getHtTypeChose(params, ConstantUtils.getHtBaseInfoOptions, callBack, context);
		}
	}

	/**
	 * 
	 * @param options 存储所有合同类型options
	 */
	private void showChoiceType(final List<TypeChoseEntity.MsgBean.OptionsBean> options) {
		// types is refilled from the server's options in the same order, so popup index i matches
		// options index i.
		types.clear();
		for (int i = 0; i < options.size(); i++) {
			types.add(options.get(i).name);
		}
		if(selectType==null){
			// Created only once, and its choseSucceed keeps the options list from this first call.
			// It shows the chosen name and stores the chosen id as a string in contract_type_id.
			selectType = new PopSelectType(this, types) {
				
				@Override
				public void choseSucceed(int i) {
					tv_type.setText(options.get(i).name);
					searchBean.contract_type_id = String.valueOf(options.get(i).id);
				}
			};
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			if (!selectType.isShowing()) {
				selectType.showAsDropDown(tv_type);
			}
		} else {
			if (!selectType.isShowing()) {
				selectType.showAsDropDown(tv_type, 21, 5, 5);
			}

		}
	}

	private String showTimeLoop(final int type, final int state) {
		// 设置popupwindow宽高
		final PopupWindow pw_timepicker = new PopupWindow(context);
		// Cleared on every open, so a time scrolled in an earlier picker cannot be reused by this
		// one.
		newTime = null;
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		// 设置popupwindow相关UI
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		// 设置滚动时间
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each scroll of the wheel replaces newTime, so confirming takes the last position
				// scrolled to.
				newTime = TimeTools.createTime(time);
			}
		});
		// 增加pw界面监听
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果获取新时间为空则赋于默认时间
				if (type == 3) {
					// If the wheel was never scrolled, the current time is used.
					if (newTime == null && newTime == null) {
						newTime = TimeTools.createTime(TimeTools.getCurTime());
					}
					if (state == START_TIME) {
						// The label shows the value formatted through ZI_YMD, and the search field
						// keeps the value returned by createTime.
						tv_time_left.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						date_left = newTime;
					} else {
						tv_time_right.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						date_right = newTime;
					}
				}
				// 设置关闭之后将主页面层叠样式改过来
				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// 设置popupwindow背景透明度
		Util.setScreenAlpha(this, 0.7f);
		// 设置显示布局
		pw_timepicker.setContentView(view);
		// 设置背景
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		// 设置可获取焦点、点击外部关闭
		pw_timepicker.setFocusable(true);
		// Together with the background drawable and focusable set above, this lets a tap outside
		// the picker close it.
		pw_timepicker.setOutsideTouchable(true);
		// 加载动画
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		// 设置pw出现位置
		pw_timepicker.showAtLocation(ll_search, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// pw监听
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SearchContractActivity.this, 1f);
			}
		});

		return "";

	}

	private void bindView() {
		et_name = (EditText) findViewById(R.id.et_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_id = (EditText) findViewById(R.id.et_id);
		et_money_left = (EditText) findViewById(R.id.et_money_left);
		et_money_right = (EditText) findViewById(R.id.et_money_right);
		tv_time_left = (TextView) findViewById(R.id.tv_time_left);
		tv_time_right = (TextView) findViewById(R.id.tv_time_right);
		tv_search = (TextView) findViewById(R.id.tv_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);

	}
	//点击搜索按钮
	private void getSearchData() {
		// Empty fields are still copied as empty strings, so isSearch decides whether anything was
		// entered.
		if (et_name.getText() != null) {
			searchBean.contract_name = et_name.getText().toString();
		}
		if (et_id.getText() != null) {
			searchBean.contract_number = et_id.getText().toString();
		}
		if (et_money_left.getText() != null) {
			searchBean.contract_total_price_pre = et_money_left.getText().toString();
		}
		if (et_money_right.getText() != null) {
			searchBean.contract_total_price_suf = et_money_right.getText().toString();
		}
		// Dates that were never picked stay null here.
		searchBean.confirm_time_pre = date_left;
		searchBean.confirm_time_suf = date_right;
		// When no criterion is set, the screen stays open and nothing is returned.
		if(!searchBean.isSearch()){
			ToastUtils.shortgmsg(context, "请输入至少一条搜索数据");
		}else{
			Intent intent = new Intent();
			intent.putExtra("searchbean", searchBean);
			// The caller receives searchBean under the "searchbean" extra.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
