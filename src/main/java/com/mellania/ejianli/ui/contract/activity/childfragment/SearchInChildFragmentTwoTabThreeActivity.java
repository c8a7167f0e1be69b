/*
 * Search screen that gathers a name, a start and end date, and a type, and returns them to the
 * caller as a SearchBaseBean extra with RESULT_OK. Each date label opens a bottom time-picker
 * popup through showTimeLoop; confirming writes a formatted date into the label and the raw value
 * into date_left or date_right. The type list comes from the getHtDynamicRewardOptions request.
 * The first tap shows a progress dialog and fetches it, and the callback fills types and builds
 * one PopSelectType; later taps reopen that cached popup without a new request. A pick stores the
 * option id in bean.type, and the search button needs at least one criterion before it finishes.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.SearchBaseBean;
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

public class SearchInChildFragmentTwoTabThreeActivity extends BaseActivity {


    private EditText et_name;
    private TextView tv_type;
    private LinearLayout ll_search;
    private TextView tv_search;
    private MyCallBack<TypeChoseEntity> callBack;
    // 当前请求的进度框，回调中关闭
    private Dialog dialog;


    /**
     * START_TIME and END_TIME tell the confirm handler in showTimeLoop which label and which date
     * field to write.
     */
    private final int START_TIME=1;
    private final int END_TIME=2;
    private TextView tv_time_left;
    private TextView tv_time_right;
    /**
     * Raw values from TimeTools.createTime; the labels show the same value reformatted with
     * BAR_YMD, and only these raw values go into the bean.
     */
    private String date_left;
    private String date_right;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.search_in_child_fragment_two_tab_three_activity);
        setBaseTitle("搜索");
        bindViews();
        bindListener();
    }

    /**
     * Kept as a field because bean.type is set by the popup selection well before the search
     * button is pressed.
     */
    SearchBaseBean bean=new SearchBaseBean();
    /**
     * 按钮监听
     */
    private void bindListener() {
        // 搜索：回传查询条件
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean canSearch=false;
                if (!TextUtils.isEmpty(et_name.getText())) {
                    bean.name = et_name.getText().toString();
                    canSearch=true;
                }
                // The label is checked rather than date_left, which works because the confirm
                // handler sets the label and date_left together.
                if (!TextUtils.isEmpty(tv_time_left.getText())) {
                    bean.time_start = date_left;
                    canSearch=true;
                }
                if (!TextUtils.isEmpty(tv_time_right.getText())) {
                    bean.time_end = date_right;
                    canSearch=true;

                }
                if (!TextUtils.isEmpty(bean.type)) {
                    canSearch=true;

                }
                if (canSearch){
                    Intent intent=new Intent();
                    intent.putExtra("SearchBaseBean",bean);
                    setResult(Activity.RESULT_OK,intent);
                    finish();


                }else {
                    ToastUtils.shortgmsg(context,"请输入至少一条查询条件");
                }







            }
        });
        //开始时间监听
        tv_time_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 is the only type value the confirm handler acts on; any other value would just
                // close the picker.
                showTimeLoop(3, START_TIME);
            }
        });
        //结束时间监听
        tv_time_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeLoop(3, END_TIME);
            }
        });
        //类型监听
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netType();

            }
        });
    }

    private void bindViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }


    /**
     * Last time reported by the picker. It is cleared each time a popup opens.
     */
    private String newTime;
    /**
     * 从底部弹出时间选择器,加载选择好的时间到对应TextView上
     */
    private String showTimeLoop(final int type, final int state) {
        // Reset so that confirming without scrolling falls back to the current time instead of
        // reusing the value from an earlier popup.
        newTime = null;
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context,
                R.layout.pw_show_time_picker, null);
        final TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);// 取消
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);// 确定

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each change is converted with createTime, so newTime has the same form whether
                // it came from the wheel or from the fallback below.
                newTime = TimeTools.createTime(time);
            }
        });
        // 点击确定监听
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    // No change event since the popup opened means the user accepted the initial
                    // position, which is taken here as the current time.
                    if (newTime == null && newTime == null) {
                        newTime = TimeTools.createTime(TimeTools.getCurTime());
                    }
                    if (state == START_TIME) {
                        tv_time_left.setText(TimeTools
                                .parseTime(newTime, TimeTools.BAR_YMD));
                        date_left=newTime;
                    } else {
                        tv_time_right.setText(TimeTools
                                .parseTime(newTime, TimeTools.BAR_YMD));
                        date_right=newTime;

                    }

                }
                // Dismissing also fires the listener set below, which restores the screen alpha.
                pw_timepicker.dismiss();
            }
        });
        // 点击取消监听
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the activity to 0.7 while the picker is open; the dismiss listener sets it back to
        // 1 whichever way the popup closes.
        Util.setScreenAlpha(SearchInChildFragmentTwoTabThreeActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable lets the focusable, outside-touchable popup close on a touch
        // outside it on older Android versions.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());

        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // ll_search is used only as the anchor that supplies the window; the popup sits at the
        // bottom centre of the screen.
        pw_timepicker.showAtLocation(ll_search,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(
                        SearchInChildFragmentTwoTabThreeActivity.this, 1f);

            }
        });


        return "";
    }
    /**
     * 获取合同类型筛选集合
     */
    private void netType() {
        // types is filled only by showChoiceType, which also creates selectType, so a non-empty
        // list means the popup exists and no request is needed.
        if (!types.isEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (!selectType.isShowing()) {
                    selectType.showAsDropDown(tv_type);
                }
            } else {
                if (!selectType.isShowing()) {
                    // From Android N on, this reopening uses x offset 17, while showChoiceType
                    // uses 21 for the first display.
                    selectType.showAsDropDown(tv_type, 17, 5, 5);

                }
            }
        } else {
            // A new dialog is created for each request and stored in the field, so the callback
            // dismisses the one shown for the latest request.
            dialog = Util.createProgressDialog(context, "正在请求选择类型...");
            dialog.show();
            // Built once and reused; a failed or empty response leaves types empty, so the next
            // tap sends the request again with this same callback.
            if (callBack == null) {
                callBack = new MyCallBack<TypeChoseEntity>() {
                    @Override
                    public void onMySucess(TypeChoseEntity entity) {
                        dialog.dismiss();
                        // An empty or null list leaves types empty, which keeps netType fetching
                        // on later taps.
                        if (entity.msg.options != null && !entity.msg.options.isEmpty()) {
                            showChoiceType(entity.msg.options);
                        }else {
                            ToastUtils.shortgmsg(context, "后台无类型筛选");
                        }
                    }

                    @Override
                    public void onMyFail(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, msg);
                    }
                };
            }
            RequestParams paramsq = new RequestParams();
            // No query parameters are added; the list comes from the endpoint alone.
            ContractNet.INSTANCE.getHtTypeChose(paramsq, ConstantUtils.getHtDynamicRewardOptions, callBack, context);
        }
    }

    List<String> types = new ArrayList<>();

    /**
     * Created only once, and its choseSucceed uses the options list from the first non-empty
     * response.
     */
    private PopSelectType selectType;

    private void showChoiceType(final List<TypeChoseEntity.MsgBean.OptionsBean> options) {
        types.clear();
        for (int i = 0; i < options.size(); i++) {
            types.add(options.get(i).name);
        }
        // netType calls this only while types is empty, so in practice it runs once, after the
        // first non-empty response.
        if (selectType==null){
            selectType= new PopSelectType(SearchInChildFragmentTwoTabThreeActivity.this,types) {
                @Override
                public void choseSucceed(int pos) {
                    tv_type.setText(options.get(pos).name);
                    // The id is stored as a string for the search result, while the label shows
                    // the option name.
                    bean.type=String.valueOf(options.get(pos).id);
                }
            };
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!selectType.isShowing()) {
                selectType.showAsDropDown(tv_type);
            }
        } else {
            if (!selectType.isShowing()) {
                selectType.showAsDropDown(tv_type,21,5,5);
            }
        }
    }




}
