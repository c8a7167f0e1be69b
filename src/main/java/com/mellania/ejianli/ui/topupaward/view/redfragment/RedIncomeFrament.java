/*
 * Shows a paged, pull-to-refresh list of wallet transactions of type "1", with an income total and
 * an optional date-range filter. initView binds views and listeners, then requests page 1 through
 * GetRewordWalletTransactionsNet. Its getEntity callback stops the refresh or load-more indicator
 * and hands the result to datasChanges, which updates the paging counters, the total label and the
 * adapter. The fields pageIndex, type_update, start_time and end_time are shared by every request
 * path, so they must be set before each net call. Dates come from two nested popups: showTimewPw
 * holds start and end fields, and showTimePicker fills one of them.
 */
package com.mellania.ejianli.ui.topupaward.view.redfragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.topupaward.entity.GetRewordWalletTransactionsNetEntity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletTransactionsNet;
import com.mellania.ejianli.ui.topupaward.view.adapter.RedListAdapter;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.XListView;

public class RedIncomeFrament extends BaseFragment {



    private XListView xlv_base;
    /**
     * One-based page to request; after each response it is overwritten with the server's current
     * page.
     */
    private int pageIndex = 1;
    private RedListAdapter adapter;
    /**
     * Transaction type sent with every request; nothing in this class changes it.
     */
    private String types = "1";
    /**
     * Page count from the last response; onLoadMore stops requesting once pageIndex passes it.
     */
    private int totalPage = 0;
    private int totalRecorder = 0;
    private GetRewordWalletTransactionsNet transactionsNet;
    /**
     * 1 means a refresh is in flight and 2 means a load-more; it starts at 2, so the first load
     * from initView ends with stopLoadMore.
     */
    private int type_update = 2;
    private TextView tv_money_sum;
    private TextView tv_time;
    /**
     * Range bounds as produced by TimeTools.createTime; they are null or empty when not chosen,
     * are passed unchanged to every request, and are compared with Long.parseLong in the search
     * handler.
     */
    private String start_time;
    private String end_time;
    private LinearLayout ll_content;
    private TextView tv_start_time;
    private TextView tv_end_time;
    /**
     * Latest value from the wheel picker, preset to the current time each time showTimePicker
     * opens.
     */
    private String newTime;
    private String time;
    /**
     * Tells showTimePicker which of the two bounds its submit button writes.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    private ImageView iv_delete_time;
    private View view;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.frament_red_income, 0, R.id.xlv_base);
        // bindViews must run before bindListener, initDatas and getDatas, because they all
        // dereference the view fields it assigns.
        bindViews();
        bindListener();
        initDatas();
        // Creates transactionsNet; onRefresh and onReloadClick call it directly, so they depend on
        // this first call having run.
        getDatas();
        return view;

    }

    private void initDatas() {
        tv_time.setVisibility(View.GONE);
    }

    private void getDatas() {
        // The callback instance is built once and reused for every later request.
        if (transactionsNet == null) {
            transactionsNet = new GetRewordWalletTransactionsNet(context) {
                @Override
                public void getEntity(GetRewordWalletTransactionsNetEntity transactionsNetEntity) {
                    UtilLog.e("tag", JsonUtils.toJSonStr(transactionsNetEntity));
                    if (type_update == 1) {
                        xlv_base.stopRefresh();
                    } else {
                        xlv_base.stopLoadMore();
                    }
                    datasChanges(transactionsNetEntity);
                }
            };
        }
        transactionsNet.net(pageIndex, types,start_time,end_time);
    }

    private void datasChanges(GetRewordWalletTransactionsNetEntity transactionsNetEntity) {
        // Paging state follows the server rather than local counting, so a curPage different from
        // the one requested resets pageIndex.
        totalRecorder = transactionsNetEntity.getMsg().getTotalRecorder();
        totalPage = transactionsNetEntity.getMsg().getTotalPage();
        pageIndex = transactionsNetEntity.getMsg().getCurPage();
        // A null or empty total from the server is shown as 0.
        if (!StringUtil.isNullOrEmpty(transactionsNetEntity.getMsg().getTotal())) {
            tv_money_sum.setText("收入总计:"+transactionsNetEntity.getMsg().getTotal());
        } else {
            tv_money_sum.setText("收入总计:0");
        }


        // A zero record count switches to the no-data state and leaves the adapter untouched.
        if (totalRecorder > 0) {
            loadSuccess();
            // The first non-empty response creates the adapter; later ones pass the rows plus
            // type_update so the adapter knows whether a refresh or a load-more produced them.
            if (adapter == null) {
                adapter = new RedListAdapter(transactionsNetEntity.getMsg().getTransactions(), context);
                xlv_base.setAdapter(adapter);
            } else {
                adapter.dataChandges(transactionsNetEntity.getMsg().getTransactions(), type_update);
            }
            // A page with fewer than 10 rows is taken as the last one; for example, 7 rows turn
            // load-more off.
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time:
                showTimewPw();
                break;
        }
    }

    private void bindListener() {
        tv_time.setOnClickListener(this);
        // Both gestures start enabled; refresh and search enable load-more again after it has been
        // turned off.
        xlv_base.setPullLoadEnable(true);
        xlv_base.setPullRefreshEnable(true);
        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                type_update = 1;
                // Refresh always restarts at page 1 and keeps the current date range.
                pageIndex = 1;
                xlv_base.setPullLoadEnable(true);
                transactionsNet.net(pageIndex, types,start_time,end_time);
            }

            @Override
            public void onLoadMore() {
                type_update = 2;
                // The counter is incremented before the check: with totalPage 3 and pageIndex 3 it
                // becomes 4, so the toast shows and load-more is disabled with no request sent.
                pageIndex++;
                if (pageIndex <= totalPage) {
                    transactionsNet.net(pageIndex, types,start_time,end_time);
                } else {
                    ToastUtils.centermsg(context, "无更多数据");
                    xlv_base.setPullLoadEnable(false);
                }

            }
        });
        // Row taps are accepted but trigger nothing.
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload repeats the refresh path with the current date filter.
        type_update = 1;
        pageIndex = 1;
        transactionsNet.net(pageIndex, types,start_time,end_time);

    }

    public void showTimewPw() {

        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        int width = Util.getScreenWidth(context);
        // The dialog is 90% of the screen width; a 1080-pixel screen gives 972.
        pw_timepicker.setWidth(width * 9 / 10);
        View view = View.inflate(context, R.layout.pw_show_time, null);
        // Stored in fields because the picker popup's submit and clear handlers write to these
        // labels; each opening replaces them with fresh views.
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Dims the activity; the dismiss listener below restores full opacity, including after the
        // inner picker popup closes.
        Util.setScreenAlpha(getActivity(), 0.7f);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw_timepicker != null && pw_timepicker.isShowing()) {
                    pw_timepicker.dismiss();
                }
            }
        });
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setSelected(true);
                tv_end_time.setSelected(false);
                showTimePicker(START_TIME);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setSelected(false);
                tv_end_time.setSelected(true);
                showTimePicker(END_TIME);
            }
        });
        iv_delete_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the filter and resets the labels to their placeholders, but the list is
                // not reloaded until search is tapped.
                start_time = "";
                end_time = "";
                tv_time.setText("");
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
                // A label still showing its placeholder means that bound was not picked, so any
                // leftover value is discarded.
                if ("开始时间".equals(tv_start_time.getText().toString())) {
                    start_time = "";
                }
                if ("结束时间".equals(tv_end_time.getText().toString())) {
                    end_time = "";
                }
                // Order is checked only when both bounds exist: if the parsed end is smaller than
                // the start, the end is cleared and the handler returns without querying, with the
                // dialog already dismissed.
                if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
                    tv_time.setVisibility(View.VISIBLE);
                    if (Long.parseLong(end_time) < Long.parseLong(start_time)) {
                        ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
                        end_time = "";
                        tv_end_time.setText("结束时间");
                        return;
                    }
                } else {
                    tv_time.setVisibility(View.GONE);
                }
                // With only one bound, tv_time still gets that date as text but stays hidden.
                tv_time.setText(getStr(start_time, end_time));
                // A search is a fresh query: page 1, refresh mode, load-more enabled again.
                type_update = 1;
                pageIndex = 1;
                xlv_base.setPullLoadEnable(true);
                transactionsNet.net(pageIndex, types,start_time,end_time);
            }
        });

        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        // Touches outside do not close this dialog; only the close button, search or the back key
        // do.
        pw_timepicker.setOutsideTouchable(false);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        // Restores the screen alpha set to 0.7 above.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1f);
            }
        });
    }

    private void showTimePicker(final int type) {
        // Presetting to now means tapping submit without moving the wheel picks the current time.
        newTime = TimeTools.createTime(TimeTools.getCurTime());
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen time to the bound selected by type, storing the raw value and
                // showing it in the year-month-day format.
                if (type == START_TIME) {
                    if (newTime != null) {

                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                        start_time=newTime;
                    } else {
                        // Fallback when newTime is null: the bound becomes the current time.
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
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets both bounds, whichever field opened the picker; the labels
                // become blank rather than placeholders, and the values are null, so search treats
                // them as unset.
                if (type == START_TIME || type == END_TIME) {
                    tv_start_time.setText("");
                    tv_end_time.setText("");
                    start_time = null;
                    end_time = null;
                }
                pw_timepicker.dismiss();
            }
        });

        Util.setScreenAlpha(getActivity(), 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        // Unlike the outer dialog, this picker closes on an outside touch.
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Builds the range text: both bounds give "start至end", only one bound gives that date alone,
     * and neither gives an empty string.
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
                str += TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
            }
        }
        UtilLog.e("tag", start_time + "--" + end_time);
        return str;
    }

}
