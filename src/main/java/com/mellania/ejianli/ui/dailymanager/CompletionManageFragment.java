/*
 * Shows the completion-stage tiles for one project group and sends each tap to another screen,
 * often after asking the server for permission. newInstance packs the project id, system flag,
 * project name and count bean into the arguments. onCreate unpacks them and reads the saved token
 * and the user's unit type. onActivityCreated uses those values to choose which tiles, icons and
 * count badges appear, so onCreate must run first. Each permission method sends an authorized GET
 * through xUtils and reads an errcode/msg envelope. When the server's authorization is -1 or
 * lower, it offers the manager's profile through showChatDialog or shows a toast.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.GetComAccAuthorization;
import com.mellania.ejianli.bean.GetHouseDeliveryAuthorization;
import com.mellania.ejianli.bean.GetIndividualAuthorization;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.fhys.FhysMainActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceActivity;
import com.mellania.ejianli.ui.house.PayHouseActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * The fragment is the one click listener for every tile, and onClick tells them apart by view id.
 */
public class CompletionManageFragment extends Fragment implements View.OnClickListener {
    /**
     * Appended to the completion-acceptance URL path, sent as a query parameter for the individual
     * and house-delivery checks, and passed on to the opened activities.
     */
    private String project_group_id;
    /**
     * Only ever compared with "0"; any other value, including null when no arguments were given,
     * gets the greyed tile look and a "not yet available" toast on tap.
     */
    private String system;
    /**
     * Forwarded only to PayHouseActivity as project_group_name.
     */
    private String Sname;
    /**
     * Set in onAttach and used later inside network callbacks for toasts, dialogs and intents.
     */
    private Context context;

    private ImageView iv_final_acceptance;


    private ImageView iv_household_acceptance;


    private ImageView iv_survey_report;


    /**
     * Shown for unit types 2, 3, 15, 4 (only when system is "0") and for types 6 and 9; hidden in
     * every other layout.
     */
    private RelativeLayout rl_others_manage;


    private ImageView iv_others_manage;


    private ImageView iv_left2;


    private ImageView iv_right2;


    /**
     * Visible only in the layout for types 1, 7, 8 and in the fallback layout.
     */
    private LinearLayout ll_middle2;


    /**
     * Badge for backCountBean.compAcc; every branch except the one for types 5 and 17 sets it.
     */
    private TextView tv_top_num;


    /**
     * Individual-acceptance badge in the layouts for types 2, 3, 15, 4 and 5, 17.
     */
    private TextView tv_left_num;


    /**
     * Individual-acceptance badge in the layout for types 1, 7, 8 and in the fallback layout.
     */
    private TextView tv_left_num2;


    /**
     * Holds actualMeasure for types 6 and 9 but houseDelivery for types 5 and 17, so its meaning
     * depends on the branch.
     */
    private TextView tv_right_num;


    /**
     * House-delivery badge in the layout for types 1, 7, 8 and in the fallback layout.
     */
    private TextView tv_left2_num;


    /**
     * House-delivery badge only in the layout for types 2, 3, 15, 4.
     */
    private TextView tv_bottom_num;


    private ImageView iv_survey_normal;


    /**
     * Made visible only in the layout for types 6 and 9.
     */
    private ImageView iv_others_manage_normal;


    /**
     * Overlay on the household tile, made visible whenever system is not "0".
     */
    private ImageView iv_left_normal;

    /**
     * String form of the user's unit type, made by appending "", so each layout and click check
     * compares string literals such as "7".
     */
    private String unit_tupe;
    /**
     * Read once in onCreate and sent as the Authorization header by the three permission checks;
     * null if no token was saved.
     */
    private String token;
    /**
     * Starts at -2 and changes only when the measure-authority response has errcode "200".
     */
    private int measureAuthority = -2;
    /**
     * Anchor view for the popup in showIKnow.
     */
    private ScrollView sv_content;
    /**
     * May be null; then every badge branch is skipped and the badges keep the visibility set in
     * the layout.
     */
    private BackCountBean backCountBean;


    /**
     * The values go into the arguments bundle rather than fields, so they survive re-creation of
     * the fragment; backCountBean must be Serializable for putSerializable.
     */
    public static CompletionManageFragment newInstance(String project_group_id, String system, String Sname, BackCountBean backCountBean) {
        CompletionManageFragment completionManageFragment = new CompletionManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_group_id", project_group_id);
        bundle.putString("system", system);
        bundle.putString("Sname", Sname);
        bundle.putSerializable("backCountBean", backCountBean);
        completionManageFragment.setArguments(bundle);
        return completionManageFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here because onCreate runs after onAttach and needs it for SpUtils and UserTools.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field stays null, and the system checks then treat the fragment
        // as non-"0".
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            system = getArguments().getString("system");
            Sname = getArguments().getString("Sname");
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }

        token = SpUtils.getInstance(context).get("token", null);
        unit_tupe = UserTools.getUser(context).getUnit_type() + "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout_* params are not applied
        // from the container.
        View view = inflater.inflate(R.layout.fragment_completion_manage, null);

        iv_final_acceptance = (ImageView) view.findViewById(R.id.iv_final_acceptance);

        iv_household_acceptance = (ImageView) view.findViewById(R.id.iv_household_acceptance);

        iv_survey_report = (ImageView) view.findViewById(R.id.iv_survey_report);

        rl_others_manage = (RelativeLayout) view.findViewById(R.id.rl_others_manage);

        iv_others_manage = (ImageView) view.findViewById(R.id.iv_others_manage);

        iv_left2 = (ImageView) view.findViewById(R.id.iv_left2);
        iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);

        ll_middle2 = (LinearLayout) view.findViewById(R.id.ll_middle2);

        tv_top_num = (TextView) view.findViewById(R.id.tv_top_num);
        tv_left_num = (TextView) view.findViewById(R.id.tv_left_num);
        tv_left_num2 = (TextView) view.findViewById(R.id.tv_left_num2);
        tv_right_num = (TextView) view.findViewById(R.id.tv_right_num);
        tv_left2_num = (TextView) view.findViewById(R.id.tv_left2_num);
        tv_bottom_num = (TextView) view.findViewById(R.id.tv_bottom_num);

        iv_survey_normal = (ImageView) view.findViewById(R.id.iv_survey_normal);
        iv_others_manage_normal = (ImageView) view.findViewById(R.id.iv_others_manage_normal);
        iv_left_normal = (ImageView) view.findViewById(R.id.iv_left_normal);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field bound there is non-null here.
        super.onActivityCreated(savedInstanceState);

        // Seven views get the click listener; the "normal" overlay images and the badges are not
        // clickable.
        iv_final_acceptance.setOnClickListener(this);
        iv_household_acceptance.setOnClickListener(this);
        iv_survey_report.setOnClickListener(this);
        rl_others_manage.setOnClickListener(this);
        iv_left2.setOnClickListener(this);
        iv_right2.setOnClickListener(this);
        iv_others_manage.setOnClickListener(this);

        // 按单位类型切换界面布局和角标数量
        if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)) {
            // Layout for types 1, 7, 8: the middle row is shown, the others tile is hidden, and
            // the top, left-2 and left2 badges carry compAcc, individual and houseDelivery.
            iv_household_acceptance.setBackgroundResource(R.drawable.completion_manage_check);
            ll_middle2.setVisibility(View.VISIBLE);
            rl_others_manage.setVisibility(View.GONE);
            iv_right2.setBackgroundResource(R.drawable.completion_manage_icon9);
            if (backCountBean != null) {
                // A badge shows only for a count above zero: compAcc 3 shows "3", and 0 or a
                // negative count hides it.
                if (backCountBean.compAcc > 0) {
                    tv_top_num.setText(backCountBean.compAcc + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                } else {
                    tv_top_num.setVisibility(View.GONE);
                }
                if (backCountBean.individual > 0) {
                    tv_left_num2.setText(backCountBean.individual + "");
                    tv_left_num2.setVisibility(View.VISIBLE);
                } else {
                    tv_left_num2.setVisibility(View.GONE);
                }
                if (backCountBean.houseDelivery > 0) {
                    tv_left2_num.setText(backCountBean.houseDelivery + "");
                    tv_left2_num.setVisibility(View.VISIBLE);
                } else {
                    tv_left2_num.setVisibility(View.GONE);
                }
            }
            // For a non-"0" system the household tile's drawable is replaced by a flat colour and
            // the overlay is shown.
            if (!"0".equals(system)) {
                iv_household_acceptance.setBackgroundColor(getResources().getColor(R.color.completion_manage));
                iv_left_normal.setVisibility(View.VISIBLE);
            }
        } else if ("2".equals(unit_tupe) || "3".equals(unit_tupe) || "15".equals(unit_tupe) || "4".equals(unit_tupe)) {
            // Layout for types 2, 3, 15, 4: the middle row is hidden, the others tile shows its
            // icon, and houseDelivery goes to the bottom badge.
            iv_household_acceptance.setBackgroundResource(R.drawable.completion_manage_icon2);
            ll_middle2.setVisibility(View.GONE);
            rl_others_manage.setVisibility(View.VISIBLE);
            iv_others_manage.setBackgroundResource(R.drawable.completion_manage_icon4);
            if (backCountBean != null) {
                if (backCountBean.compAcc > 0) {
                    tv_top_num.setText(backCountBean.compAcc + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                } else {
                    tv_top_num.setVisibility(View.GONE);
                }
                if (backCountBean.individual > 0) {
                    tv_left_num.setText(backCountBean.individual + "");
                    tv_left_num.setVisibility(View.VISIBLE);
                } else {
                    tv_left_num.setVisibility(View.GONE);
                }
                if (backCountBean.houseDelivery > 0) {
                    tv_bottom_num.setText(backCountBean.houseDelivery + "");
                    tv_bottom_num.setVisibility(View.VISIBLE);
                } else {
                    tv_bottom_num.setVisibility(View.GONE);
                }
            }

            // Overrides the VISIBLE set above, so for these types the others tile only appears
            // when system is "0".
            if (!"0".equals(system)) {
                rl_others_manage.setVisibility(View.GONE);
            }

        } else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
            // Layout for types 6 and 9: the others tile becomes the measure-report tile, and its
            // badge on the right shows actualMeasure.
            iv_household_acceptance.setBackgroundResource(R.drawable.completion_manage_check);
            ll_middle2.setVisibility(View.GONE);
            rl_others_manage.setVisibility(View.VISIBLE);
            iv_others_manage.setBackgroundResource(R.drawable.completion_manage_measure_report);
            iv_others_manage.setBackgroundColor(getResources().getColor(R.color.completion_manage));
            iv_others_manage_normal.setVisibility(View.VISIBLE);
            if (backCountBean != null) {
                if (backCountBean.compAcc > 0) {
                    tv_top_num.setText(backCountBean.compAcc + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                } else {
                    tv_top_num.setVisibility(View.GONE);
                }
                if (backCountBean.actualMeasure > 0) {
                    tv_right_num.setText(backCountBean.actualMeasure + "");
                    tv_right_num.setVisibility(View.VISIBLE);
                } else {
                    tv_right_num.setVisibility(View.GONE);
                }
            }

        } else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {

            // Layout for types 5 and 17: new icons for the household and survey tiles, the compAcc
            // badge is left alone, and both extra rows are hidden.
            iv_household_acceptance.setBackgroundResource(R.drawable.completion_manage_icon6);
            iv_survey_report.setBackgroundResource(R.drawable.completion_manage_icon8);
            if (backCountBean != null) {
                if (backCountBean.individual > 0) {
                    tv_left_num.setText(backCountBean.individual + "");
                    tv_left_num.setVisibility(View.VISIBLE);
                } else {
                    tv_left_num.setVisibility(View.GONE);
                }
                if (backCountBean.houseDelivery > 0) {
                    tv_right_num.setText(backCountBean.houseDelivery + "");
                    tv_right_num.setVisibility(View.VISIBLE);
                } else {
                    tv_right_num.setVisibility(View.GONE);
                }
            }
            ll_middle2.setVisibility(View.GONE);
            rl_others_manage.setVisibility(View.GONE);

        } else {

            // Fallback for any unit type not listed above; it repeats the layout for types 1, 7,
            // 8.
            iv_household_acceptance.setBackgroundResource(R.drawable.completion_manage_check);
            ll_middle2.setVisibility(View.VISIBLE);
            rl_others_manage.setVisibility(View.GONE);
            iv_right2.setBackgroundResource(R.drawable.completion_manage_icon9);
            if (backCountBean != null) {
                if (backCountBean.compAcc > 0) {
                    tv_top_num.setText(backCountBean.compAcc + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                } else {
                    tv_top_num.setVisibility(View.GONE);
                }
                if (backCountBean.individual > 0) {
                    tv_left_num2.setText(backCountBean.individual + "");
                    tv_left_num2.setVisibility(View.VISIBLE);
                } else {
                    tv_left_num2.setVisibility(View.GONE);
                }
                if (backCountBean.houseDelivery > 0) {
                    tv_left2_num.setText(backCountBean.houseDelivery + "");
                    tv_left2_num.setVisibility(View.VISIBLE);
                } else {
                    tv_left2_num.setVisibility(View.GONE);
                }
            }
            if (!"0".equals(system)) {
                iv_household_acceptance.setBackgroundColor(getResources().getColor(R.color.completion_manage));
                iv_left_normal.setVisibility(View.VISIBLE);
            }
        }
        // Starts an asynchronous request, so measureAuthority is still -2 when this method
        // returns.
        initMeasureAuthority();


        // Applies after every branch: for a non-"0" system both individual badges are hidden
        // whatever their count. For example, individual 4 with system "1" sets the badge to "4"
        // here and hides it again just after.
        if (!"0".equals(system)) {
            iv_household_acceptance.setBackgroundColor(getResources().getColor(R.color.completion_manage));
            tv_left_num.setVisibility(View.GONE);
            tv_left_num2.setVisibility(View.GONE);
            iv_left_normal.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Final acceptance has no unit-type or system gate; the server check alone decides.
            case R.id.iv_final_acceptance:
                initCompletionAcceptanceAuthorization();
                break;
            case R.id.iv_household_acceptance:
                // Any unlisted type is missing here, so tapping the household tile does nothing
                // for it.
                if ("1".equals(unit_tupe) || "2".equals(unit_tupe) || "3".equals(unit_tupe) || "15".equals(unit_tupe) ||
                        "4".equals(unit_tupe) || "5".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)
                        || "6".equals(unit_tupe) || "9".equals(unit_tupe) || "17".equals(unit_tupe)) {
                    // Only a system of "0" reaches the server check; any other value shows the
                    // toast instead.
                    if (!"0".equals(system)) {
                        ToastUtils.shortgmsg(context, "暂未开通");
                    } else {
                        initFhysAuthorization();
                    }
                }
                break;
            case R.id.iv_survey_report:
                // The survey report opens directly, with no permission request.
                Intent intent_history = new Intent(context, HistoryMainActivity.class);
                startActivity(intent_history);
                break;
            case R.id.iv_others_manage:
                UtilLog.e("tag", unit_tupe + "--unit_tupe");
                // Types 1, 4, 7, 8, 3, 2 go through the house-delivery check. Types 6 and 9 get a
                // "not added" toast. Everything else, including 15, 5 and 17, gets the
                // no-permission toast.
                if ("1".equals(unit_tupe) || "4".equals(unit_tupe)
                        || "7".equals(unit_tupe) || "8".equals(unit_tupe) || "3".equals(unit_tupe) || "2".equals(unit_tupe)) {
                    if (!"0".equals(system)) {
                        ToastUtils.shortgmsg(context, "暂未开通");
                    } else {
                        initHouseDeliveryAuthorization();
                    }
                } else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "此功能暂未添加");
                } else {
                    ToastUtils.shortgmsg(context, "没有权限");
                }
                break;

            case R.id.iv_left2:
                // Gated only by system, not by unit type.
                if (!"0".equals(system)) {
                    ToastUtils.shortgmsg(context, "暂未开通");
                } else {
                    initHouseDeliveryAuthorization();
                }

                break;
            case R.id.iv_right2:
                // Any earlier value is removed, then "0" is stored under work_order_auth just
                // before the work-order screen opens.
                SpUtils.getInstance(context).remove("work_order_auth");
                SpUtils.getInstance(context).save("work_order_auth", "0");
                Intent intent = new Intent(context, WorkOrderManagementActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Re-reads the token through the application context and puts the project id in the URL path.
     * A "200" errcode stores the server's authorization in measureAuthority. Any other errcode
     * opens the popup from showIKnow. Parse errors are only printed, so measureAuthority keeps its
     * previous value.
     */
    private void initMeasureAuthority() {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureAuthorization + "/" + project_group_id, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tag", "请求权限失败");
                        ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", "请求权限成功" + arg0.result.toString());
                        JSONObject json;
                        try {
                            json = new JSONObject(arg0.result);
                            // On Android, org.json getString converts non-string values, so
                            // errcode matches "200" whether it is sent as a number or a string.
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                // msg was read with getString, so a nested object arrives as JSON
                                // text and is parsed again here; an embedded JSON string works the
                                // same way.
                                JSONObject msgJson = new JSONObject(msg);
                                measureAuthority = msgJson.getInt("authorization");
                            } else {
                                showIKnow();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * The popup is the screen width minus 40dp wide; for example, a 1080px screen at density 3
     * gives 1080 - 120 = 960px. The activity is dimmed to 0.7 alpha while it is shown.
     */
    private void showIKnow() {
        final PopupWindow pw_show_describe = new PopupWindow(context);
        int width = Util.getScreenWidth(context);
        pw_show_describe.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_show_describe.setWidth(width - Util.dip2px(context, 40));
        View view = View.inflate(context, R.layout.pw_no_auth, null);
        TextView view1 = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_i_know = (TextView) view.findViewById(R.id.tv_i_know);
        Util.setScreenAlpha(getActivity(), 0.7f);
        pw_show_describe.setContentView(view);
        // Together with focusable and outside-touchable, a non-null background lets a tap outside
        // close the popup.
        pw_show_describe.setBackgroundDrawable(new BitmapDrawable());
        pw_show_describe.setFocusable(true);
        pw_show_describe.setOutsideTouchable(true);
        pw_show_describe.showAtLocation(sv_content, Gravity.CENTER_VERTICAL, 0, 0);
        // Tapping outside closes the popup without the button, and this listener restores full
        // alpha in that case.
        pw_show_describe.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });

        tv_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_show_describe.dismiss();
                // Dismissing also runs the onDismiss listener, so full alpha is set twice on this
                // path.
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });
    }

    /**
     * Puts the project id in the URL path, and the progress dialog stays up until a callback
     * arrives. An authorization of 0 or more opens CompletionAcceptanceActivity with projectId and
     * the authorization. A lower value offers the manager's profile, or shows the no-permission
     * toast if the manager data is incomplete.
     */
    private void initCompletionAcceptanceAuthorization() {
        final Dialog dialog = Util.createProgressDialog(context, "正在获取竣工验收权限");
        dialog.show();
        String url = ConstantUtils.getComAccAuthorization + "/" + project_group_id;// 接口地址
        // 获取XUtils工具对象
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        // 用httpUtils对象调用send()方法服务器
        // send(请求方式，接口地址，请求回调)
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", arg1.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
            }

            // 服务器响应成功的回调
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                // Dismissed before the try block, so a parse exception cannot leave the dialog
                // showing.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The result is not kept, but parsing here throws when msg is not a JSON
                        // object, so such a response goes to the catch block before Gson runs.
                        JSONObject msgJson = new JSONObject(msg);
                        GetComAccAuthorization getComAccAuthorization = JsonUtils.ToGson(msg, GetComAccAuthorization.class);
                        // For example, authorization 0 opens the screen, and -1 goes to the
                        // manager branch.
                        if (getComAccAuthorization.authorization > -1) {
                            Intent completionAcceptance = new Intent(context, CompletionAcceptanceActivity.class);
                            completionAcceptance.putExtra("projectId", project_group_id);
                            completionAcceptance.putExtra("authorization", getComAccAuthorization.authorization);
                            startActivity(completionAcceptance);
                        } else {
                            // All three manager fields must be non-null before the dialog is
                            // offered; a partial manager record falls back to the toast.
                            if (getComAccAuthorization.manager != null && getComAccAuthorization.manager.user_id != null && getComAccAuthorization.manager.name != null) {
                                showChatDialog(getComAccAuthorization.manager.user_id, getComAccAuthorization.manager.name);
                            } else {
                                ToastUtils.shortgmsg(context, "没有权限");
                            }

                        }

                    } else {

                        ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The manager's name is shown inside angle brackets in the message. The first button's
     * listener does nothing, and the second opens PersonDetail for the manager.
     */
    private void showChatDialog(final String user_id, String user_name) {
        Util.showDialog(context, "您没有权限进入，请联系竣工管理员<" + user_name + ">", "取消", "查看资料",
                new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,
                                PersonDetail.class);
                        // Sent as a String extra under otherUserId; callers have already checked
                        // that user_id is not null.
                        intent.putExtra("otherUserId", "" + user_id);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Unlike the completion check, the project id goes as a query parameter. On success only the
     * authorization is passed to FhysMainActivity, with no project id extra. The decision rule and
     * the manager fallback match initCompletionAcceptanceAuthorization.
     */
    private void initFhysAuthorization() {
        final Dialog dialog = Util.createProgressDialog(context, "正在获取分户验收权限");

        dialog.show();


        String url = ConstantUtils.getIndividualAuthorization;// 接口地址
        // 获取XUtils工具对象
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("tag", "project_group_id" + project_group_id);
        // 用httpUtils对象调用send()方法服务器
        // send(请求方式，接口地址，请求回调)
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("houseAuthorizationF", arg1.toString());
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
            }

            // 服务器响应成功的回调
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        JSONObject msgJson = new JSONObject(msg);
                        GetIndividualAuthorization getIndividualAuthorization = JsonUtils.ToGson(msg, GetIndividualAuthorization.class);
                        // Any value of 0 or more opens the screen, and that value goes along as
                        // the authorization extra.
                        if (getIndividualAuthorization.authorization > -1) {
                            Intent payhouseactivity = new Intent(context, FhysMainActivity.class);
                            payhouseactivity.putExtra("authorization", getIndividualAuthorization.authorization);
                            startActivity(payhouseactivity);
                        } else {
                            if (getIndividualAuthorization.manager != null && getIndividualAuthorization.manager.user_id != null && getIndividualAuthorization.manager.name != null) {
                                showChatDialog(getIndividualAuthorization.manager.user_id, getIndividualAuthorization.manager.name);
                            } else {
                                ToastUtils.shortgmsg(context, "没有权限");
                            }
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The project id goes as a query parameter. On success PayHouseActivity gets the project id,
     * the authorization as a String, and Sname as the project name. On network failure the
     * callback only logs and closes the dialog.
     */
    private void initHouseDeliveryAuthorization() {
        final Dialog dialog = Util.createProgressDialog(context, "正在获取交房权限");

        dialog.show();


        String url = ConstantUtils.getHouseDeliveryAuthorization;// 接口地址
        // 获取XUtils工具对象
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("project_group_id", project_group_id);
        // 用httpUtils对象调用send()方法服务器
        // send(请求方式，接口地址，请求回调)
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("houseAuthorizationF", arg1.toString());
                dialog.dismiss();
            }

            // 服务器响应成功的回调
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
                Log.i("houseAuthorizationS", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // optJSONObject returns null instead of throwing, so a msg that is not an
                        // object still reaches the Gson conversion below.
                        JSONObject msgJson = json.optJSONObject("msg");
                        GetHouseDeliveryAuthorization getHouseDeliveryAuthorization = JsonUtils.ToGson(msg, GetHouseDeliveryAuthorization.class);
                        // Checks for a null conversion result first, so a missing bean falls
                        // through to the no-permission toast instead of throwing.
                        if (getHouseDeliveryAuthorization != null && getHouseDeliveryAuthorization.authorization > -1) {
                            Intent payhouseactivity = new Intent(context, PayHouseActivity.class);
                            payhouseactivity.putExtra("project_group_id", project_group_id);
                            // Sent as a String, for example authorization 2 becomes "2", not as an
                            // int extra like the other two screens.
                            payhouseactivity.putExtra("houseAuthorization", getHouseDeliveryAuthorization.authorization + "");
                            payhouseactivity.putExtra("project_group_name", Sname);
                            startActivity(payhouseactivity);
                        } else {
                            if (getHouseDeliveryAuthorization != null && getHouseDeliveryAuthorization.manager != null && getHouseDeliveryAuthorization.manager.user_id != null && getHouseDeliveryAuthorization.manager.name != null) {
                                showChatDialog(getHouseDeliveryAuthorization.manager.user_id, getHouseDeliveryAuthorization.manager.name);
                            } else {
                                ToastUtils.shortgmsg(context, "没有权限");
                            }
                        }
                    } else {
                        // Any errcode other than "200" shows the same generic network toast as the
                        // other checks.
                        ToastUtils.shortgmsg(context, "网络请求失败，请重新请求");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
