/*
 * Shows a paged list of reward-wallet transactions for the types "2,3", with a total line,
 * pull-to-refresh, load-more and an optional date-range filter. initView binds the views and
 * listeners, then getDatas creates one GetRewordWalletTransactionsNet. Its callback stops the
 * list's refresh or load-more spinner and hands the response to datasChanges. Refresh, reload,
 * load-more and the filter's search button all reuse that same object. Each sets pageIndex and
 * type_update first, so the callback knows which kind of load finished. The filter popup and its
 * date-picker popup write start_time and end_time, which every later request sends.
 */
package com.mellania.ejianli.ui.topupaward.view.redfragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.mypager.PayOutActivity;
import com.mellania.ejianli.ui.topupaward.entity.GetRewordWalletTransactionsNetEntity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletTransactionsNet;
import com.mellania.ejianli.ui.topupaward.view.adapter.RedListAdapter;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.XListView;
import com.mellania.ejianli.view.XListView.IXListViewListener;

public class RedPayOffFragment extends BaseFragment {
	private TextView tv_money_sum;
	private View view;
	private XListView xlv_base;
	/**
	 * Page to request, starting at 1; datasChanges overwrites it with the page the server reports
	 * as current.
	 */
	private int pageIndex = 1;
	private String types = "2,3";
	private int totalPage = 0;
	private int totalRecorder = 0;
	private GetRewordWalletTransactionsNet transactionsNet;
	/**
	 * 1 marks a refresh from page 1 and 2 marks a further page; it picks which spinner to stop and
	 * is passed to the adapter. It starts at 2, so the first load's callback calls stopLoadMore
	 * rather than stopRefresh.
	 */
	private int type_update = 2;
	private RedListAdapter adapter;
	private LinearLayout ll_title;
	private TextView tv_time;
	private LinearLayout ll_content;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private ImageView iv_delete_time;
	/**
	 * Time chosen on the picker wheel, already converted by TimeTools.createTime; it is reset to
	 * the current time each time the picker opens.
	 */
	private String newTime;
	private final int START_TIME = 1;
	private final int END_TIME = 2;
	/**
	 * Range bounds as numeric strings, compared with Long.parseLong on search; an empty value
	 * means no bound.
	 */
	private String start_time;
	private String end_time;
	private ImageView iv_money_count;
	private TextView tv_money_count;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_red_payoff, R.id.ll_title, R.id.xlv_base);
		bindViews();
		bindListener();
		initDatas();
		// getDatas must run before any list or reload callback fires, because those call
		// transactionsNet directly and it is only created here.
		getDatas();
		return view;
	}

	private void initDatas() {
		tv_time.setVisibility(View.GONE);
	}

	private void getDatas() {
		// The request object is created once and reused, so later calls only send a new request
		// built from the current fields.
		if (transactionsNet == null) {
			transactionsNet = new GetRewordWalletTransactionsNet(context) {

				@Override
				public void getEntity(GetRewordWalletTransactionsNetEntity transactionsNetEntity) {
					//					下拉刷新
					if (type_update == 1) {
						xlv_base.stopRefresh();
					} else {
						//						 加载更多
						xlv_base.stopLoadMore();
					}
					datasChanges(transactionsNetEntity);
				}
			};
		}
		transactionsNet.net(pageIndex, types, start_time, end_time);

	}

	/**
	 * 数据变化
	 * 
	 * @param transactionsNetEntity
	 */
	private void datasChanges(GetRewordWalletTransactionsNetEntity transactionsNetEntity) {
		totalRecorder = transactionsNetEntity.getMsg().getTotalRecorder();
		totalPage = transactionsNetEntity.getMsg().getTotalPage();
		// Taking the page from the response keeps pageIndex in step with what was loaded, so the
		// next onLoadMore asks for the page after it.
		pageIndex = transactionsNetEntity.getMsg().getCurPage();
		// An empty total is shown as 0 instead of leaving the amount blank.
		if (!StringUtil.isNullOrEmpty(transactionsNetEntity.getMsg().getTotal())) {
			tv_money_sum.setText("收入支出:" + transactionsNetEntity.getMsg().getTotal());
		} else {
			tv_money_sum.setText("收入支出:" + 0);
		}
		if (totalRecorder > 0) {
			loadSuccess();
			// The first non-empty result creates the adapter; later results go through
			// dataChandges with type_update, so the adapter can tell a refresh from an added page.
			if (adapter == null) {
				adapter = new RedListAdapter(transactionsNetEntity.getMsg().getTransactions(), context);
				xlv_base.setAdapter(adapter);
			} else {
				adapter.dataChandges(transactionsNetEntity.getMsg().getTransactions(), type_update);
			}
			// A page with fewer than 10 rows is treated as the last one: 7 rows disables
			// pull-to-load and marks the list finished, while 10 rows keeps it enabled.
			if (transactionsNetEntity.getMsg().getTransactions().size() < 10) {
				xlv_base.setPullLoadEnable(false);
				xlv_base.setPullLoadFinish();
			} else {
				xlv_base.setPullLoadEnable(true);
			}
		} else {
			loadNoData();
		}

	}

	private void bindViews() {
		xlv_base = (XListView) view.findViewById(R.id.xlv_base);
		tv_money_sum = (TextView) view.findViewById(R.id.tv_money_sum);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		tv_money_count = (TextView) view.findViewById(R.id.tv_money_count);
		iv_money_count = (ImageView) view.findViewById(R.id.iv_money_count);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_time:
			showTimewPw();
			break;
		// The count icon and its label both open PayOutActivity.
		case R.id.iv_money_count:
		case R.id.tv_money_count:
			Intent intent = new Intent(context, PayOutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void bindListener() {
		tv_money_count.setOnClickListener(this);
		iv_money_count.setOnClickListener(this);
		xlv_base.setPullLoadEnable(true);
		xlv_base.setPullRefreshEnable(true);
		xlv_base.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and re-enables load-more, which a short last page may
				// have turned off.
				type_update = 1;
				pageIndex = 1;
				xlv_base.setPullLoadEnable(true);
				transactionsNet.net(pageIndex, types, start_time, end_time);
			}

			@Override
			public void onLoadMore() {
				type_update = 2;
				// pageIndex is incremented before the check. With totalPage 3 and pageIndex 3 it
				// becomes 4, which is past the limit, so no request is sent and load-more is
				// switched off with a toast.
				pageIndex++;
				if (pageIndex <= totalPage) {
					transactionsNet.net(pageIndex, types, start_time, end_time);
				} else {
					ToastUtils.centermsg(context, "无更多数据");
					xlv_base.setPullLoadEnable(false);
				}
			}
		});

		xlv_base.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 点击重新加载按钮
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload repeats the first-page request with the current range and is handled as a
		// refresh.
		type_update = 1;
		pageIndex = 1;
		transactionsNet.net(pageIndex, types, start_time, end_time);
	}

	/**
	 * pw_show_time.xml
	 */
	public void showTimewPw() {

		// The filter popup is built fresh on every call; its start and end labels are kept in
		// fields so the picker popup can update them.
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		int width = Util.getScreenWidth(context);
		// The popup is 90% of the screen width, e.g. 1080 px gives 972.
		pw_timepicker.setWidth(width * 9 / 10);

		View view = View.inflate(context, R.layout.pw_show_time, null);
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
		TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);

		// The screen is dimmed to 0.7 while the popup is open; the dismiss listener below restores
		// full alpha.
		Util.setScreenAlpha(getActivity(), 0.7f);

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw_timepicker != null && pw_timepicker.isShowing()) {
					pw_timepicker.dismiss();
				}
			}
		});

		tv_start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_start_time.setSelected(true);
				tv_end_time.setSelected(false);
				showTimePicker(START_TIME);
			}
		});

		tv_end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_start_time.setSelected(false);
				tv_end_time.setSelected(true);
				showTimePicker(END_TIME);
			}
		});
		iv_delete_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing puts the placeholder labels back, and the search step reads those
				// placeholders as no bound.
				start_time = "";
				end_time = "";
				tv_time.setText("");
				tv_start_time.setText("开始时间");
				tv_end_time.setText("结束时间");
			}
		});

		//		搜索
		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
				// A label that still shows its placeholder means that bound was never picked, so
				// any stale value is dropped.
				if ("开始时间".equals(tv_start_time.getText().toString())) {
					start_time = "";
				}
				if ("结束时间".equals(tv_end_time.getText().toString())) {
					end_time = "";
				}
				if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
					tv_time.setVisibility(View.VISIBLE);
					// An end before the start is rejected: the end is cleared and the method
					// returns without a request, with the popup already dismissed.
					if (Long.parseLong(end_time) < Long.parseLong(start_time)) {
						ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
						end_time = "";
						tv_end_time.setText("结束时间");
						return;
					}
				} else {
					tv_time.setVisibility(View.GONE);
				}
				// The label is built before the request, so it already shows the new range while
				// the first page loads.
				tv_time.setText(getStr(start_time, end_time));
				type_update = 1;
				pageIndex = 1;
				xlv_base.setPullLoadEnable(true);
				// The filtered list is loaded as a refresh from page 1, with load-more re-enabled.
				transactionsNet.net(pageIndex, types, start_time, end_time);
			}
		});

		pw_timepicker.setContentView(view);
		// The background drawable is set together with setFocusable so the popup receives touch
		// and key events; outside touches do not close it, while the close and search buttons do.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(false);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.CENTER, 0, 0);

		pw_timepicker.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(getActivity(), 1f);
			}
		});

	}

	private void showTimePicker(final int type) {
		// Seeding with the current time means confirming without moving the wheel picks now.
		newTime = TimeTools.createTime(TimeTools.getCurTime());
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			// 获取滚轮上的时间
			@Override
			public void getTime(String time) {
				newTime = TimeTools.createTime(time);
			}
		});

		// 确定按钮的监听
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm stores newTime in the bound chosen by type and shows it as a date
				// through BAR_YMD; the else branches fall back to the current time.
				if (type == START_TIME) {
					if (newTime != null) {
						tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						start_time = newTime;
					} else {
						start_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						end_time = newTime;
					} else {
						end_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
					}
				}
				pw_timepicker.dismiss();
			}
		});

		// 关闭对话框
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clear empties both bounds, whichever one the picker was opened for, and sets
				// both labels to empty text rather than the placeholders.
				if (type == START_TIME || type == END_TIME) {
					tv_start_time.setText("");
					tv_end_time.setText("");
					start_time = null;
					end_time = null;
				}
				pw_timepicker.dismiss();
			}
		});

		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);

		// Unlike the filter popup, this picker closes on an outside touch and leaves the bound
		// unchanged.
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Builds the range label: both bounds give "start至end", a single bound gives that date alone,
	 * and neither gives "".
	 */
	private String getStr(String start_time, String end_time) {
		String str = "";
		if (!StringUtil.isNullOrEmpty(start_time)) {
			str = TimeTools.parseTime(start_time, TimeTools.BAR_YMD);
			if (!StringUtil.isNullOrEmpty(end_time)) {
				str += "至" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
			}
		} else {
			if (!StringUtil.isNullOrEmpty(end_time)) {
				str = TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
			}
		}
		UtilLog.e("tag", start_time + "--" + end_time);
		return str;
	}
}
