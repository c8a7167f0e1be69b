/*
 * Builds the engineering-monitoring dashboard: a grid of image tiles that open scheduling,
 * measurement, notice, release, process-transfer, inspection and tunnel screens for one project
 * group. The factory packs the project values and a count bean into arguments, onCreate unpacks
 * them and reads the current user's unit type, and onActivityCreated uses that unit type and the
 * system flag to choose which rows, highlights and count badges appear. onClick routes each tile
 * by the same unit type and system values, either starting an activity or showing a toast. Two
 * authenticated GET requests, keyed by project_group_id, decide access: one runs on the
 * measurement tile tap and picks a screen from the returned authority level, the other runs at
 * startup and alone can make the tunnel tile visible.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.MeasureNodeListActivity;
import com.mellania.ejianli.ui.MeasureZuzhirenNodeListActivity;
import com.mellania.ejianli.ui.gxys.GxysMainActivity;
import com.mellania.ejianli.ui.processcheck.NewProcessCheckActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMainActivity;
import com.mellania.ejianli.ui.workorder.TunnelMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 工程监控
 */
public class EngineerMonitoringFragment extends Fragment implements View.OnClickListener {
    /**
     * Host context captured in onAttach; every Intent, toast, dialog and preference lookup below
     * uses it, so none of them may run before attach.
     */
    private Context context;

    private String unit_id;
    private String project_group_id;

    /**
     * Unit type of the logged-in user as a string, such as "7"; every visibility and click branch
     * compares it with string literals.
     */
    private String unit_tupe;
    /**
     * Badge counts passed in through the arguments; may be null, in which case the top badge is
     * hidden and the other two are left as the layout sets them.
     */
    private BackCountBean backCountBean;

    private String Sname;

    /**
     * Count badges for the top tile, the measurement tile and the notice tile; each is shown only
     * when its count is above zero.
     */
    private TextView  tv_top_num,tv_left_num2,tv_right_num;

    private String projectInfo;
    private String system;
    private ImageView iv_real_time_monitoring,iv_middle_left,iv_middle_right,iv_gcjc,iv_gxys,iv_tunnel;
    private ImageView iv_left_normal,iv_gcjc_normal,iv_gxys_normal,iv_right_normal;
    private LinearLayout ll_middle;
    private LinearLayout ll_longhu;
    /**
     * Starts at -2 and is overwritten by the authority value from the last successful measurement
     * permission response.
     */
    private int measureAuthority = -2;
    /**
     * Anchor view for the no-permission popup; showAtLocation needs a view that is attached to the
     * window.
     */
    private ScrollView sv_content;

    /**
     * The keys put here must match the ones read in onCreate; the bean is stored as Serializable,
     * so BackCountBean has to implement Serializable.
     */
    public static EngineerMonitoringFragment newInstance(String unit_id, String project_group_id, String Sname, String projectInfo, String system, BackCountBean backCountBean) {
        EngineerMonitoringFragment fragment = new EngineerMonitoringFragment();
        Bundle args = new Bundle();
        args.putString("unit_id", unit_id);
        args.putString("project_group_id", project_group_id);
        args.putString("Sname", Sname);
        args.putString("projectInfo", projectInfo);
        args.putString("system", system);
        args.putSerializable("backCountBean",backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved before onCreate runs, which the UserTools.getUser(context) call there depends on.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field stays null, so onActivityCreated falls into its final else
        // branch and hides ll_longhu, because "0".equals(null) is false.
        if (getArguments() != null) {
            unit_id = getArguments().getString("unit_id");
            project_group_id = getArguments().getString("project_group_id");
            Sname = getArguments().getString("Sname");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            // Appending "" turns the unit type into a string, so a value of 7 becomes "7" and
            // matches the equals checks below.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_* attributes in the XML are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_engineer_monitor,null);
        iv_real_time_monitoring = (ImageView) view.findViewById(R.id.iv_real_time_monitoring);
        ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
        ll_longhu = (LinearLayout) view.findViewById(R.id.ll_longhu);
        iv_middle_left = (ImageView) view.findViewById(R.id.iv_middle_left);
        iv_middle_right = (ImageView) view.findViewById(R.id.iv_middle_right);
        iv_left_normal = (ImageView) view.findViewById(R.id.iv_left_normal);
        tv_top_num = (TextView) view.findViewById(R.id.tv_top_num);
        //实测实量
        tv_left_num2 = (TextView) view.findViewById(R.id.tv_left_num2);
        tv_right_num = (TextView) view.findViewById(R.id.tv_right_num);
        iv_right_normal = (ImageView) view.findViewById(R.id.iv_right_normal);
        //工序移送
        iv_gxys = (ImageView) view.findViewById(R.id.iv_gxys);
        //工程检查
        iv_gcjc = (ImageView) view.findViewById(R.id.iv_gcjc);
        iv_gcjc_normal = (ImageView) view.findViewById(R.id.iv_gcjc_normal);
        iv_gxys_normal = (ImageView) view.findViewById(R.id.iv_gxys_normal);
        //隧道施工
        iv_tunnel = (ImageView) view.findViewById(R.id.iv_tunnel);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set here rather than in onCreateView, after the fields have been filled
        // and the arguments read.
        iv_real_time_monitoring.setOnClickListener(this);
        iv_middle_left.setOnClickListener(this);
        iv_middle_right.setOnClickListener(this);
        iv_gcjc.setOnClickListener(this);
        iv_gxys.setOnClickListener(this);
        iv_tunnel.setOnClickListener(this);

        // Unit types 1, 2, 3, 4, 7 and 8 show the middle row with all three badges; this branch
        // never hides ll_longhu, whatever the system value.
        if("1".equals(unit_tupe)  || "7".equals(unit_tupe) ||"8".equals(unit_tupe) ||"4".equals(unit_tupe) ||
                "2".equals(unit_tupe) || "3".equals(unit_tupe)){
            ll_middle.setVisibility(View.VISIBLE);

            if(backCountBean != null){
                int actualMeasure = backCountBean.actualMeasure;
                // Badge rule used throughout: a count of 3 shows the text "3" and makes the badge
                // visible, while 0 or a negative count hides it with GONE.
                if (actualMeasure > 0){
                    tv_left_num2.setText(actualMeasure +"");
                    tv_left_num2.setVisibility(View.VISIBLE);
                }else{
                    tv_left_num2.setVisibility(View.GONE);
                }

                int extraNotice = backCountBean.extraNotice;
                if (extraNotice > 0){
                    tv_right_num.setText(extraNotice +"");
                    tv_right_num.setVisibility(View.VISIBLE);
                }else{
                    tv_right_num.setVisibility(View.GONE);
                }

                int sm = backCountBean.sm;
                if (sm > 0){
                    tv_top_num.setText(sm + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                }else {
                    tv_top_num.setVisibility(View.GONE);
                }
            }else{
                tv_top_num.setVisibility(View.GONE);
            }

        }else if("6".equals(unit_tupe) || "9".equals(unit_tupe)){
            if(backCountBean != null){
                int sm = backCountBean.sm;
                if (sm > 0){
                    tv_top_num.setText(sm + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                }else {
                    tv_top_num.setVisibility(View.GONE);
                }
            }else{
                tv_top_num.setVisibility(View.GONE);
            }
            ll_middle.setVisibility(View.GONE);

            if(!"0".equals(system)){
                ll_longhu.setVisibility(View.GONE);
            }

        }else if("15".equals(unit_tupe)||"16".equals(unit_tupe)){
            if(backCountBean != null){
                int sm = backCountBean.sm;
                if (sm > 0){
                    tv_top_num.setText(sm + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                }else {
                    tv_top_num.setVisibility(View.GONE);
                }
            }else{
                tv_top_num.setVisibility(View.GONE);
            }
            ll_middle.setVisibility(View.VISIBLE);
            iv_left_normal.setVisibility(View.VISIBLE);
            iv_middle_left.setBackgroundColor(getResources().getColor(R.color.engineer_monitor));
            if(!"0".equals(system)){
                ll_longhu.setVisibility(View.GONE);
            }
        }else if("18".equals(unit_tupe)){
            ll_middle.setVisibility(View.VISIBLE);
            iv_left_normal.setVisibility(View.VISIBLE);
            iv_middle_left.setBackgroundColor(getResources().getColor(R.color.engineer_monitor));
            ll_longhu.setVisibility(View.GONE);
        }else {
            ll_middle.setVisibility(View.VISIBLE);
            if(backCountBean != null){
                int actualMeasure = backCountBean.actualMeasure;
                if (actualMeasure > 0){
                    tv_left_num2.setText(actualMeasure +"");
                    tv_left_num2.setVisibility(View.VISIBLE);
                }else{
                    tv_left_num2.setVisibility(View.GONE);
                }

                int extraNotice = backCountBean.extraNotice;
                if (extraNotice > 0){
                    tv_right_num.setText(extraNotice +"");
                    tv_right_num.setVisibility(View.VISIBLE);
                }else{
                    tv_right_num.setVisibility(View.GONE);
                }

                int sm = backCountBean.sm;
                if (sm > 0){
                    tv_top_num.setText(sm + "");
                    tv_top_num.setVisibility(View.VISIBLE);
                }else {
                    tv_top_num.setVisibility(View.GONE);
                }
            }else{
                tv_top_num.setVisibility(View.GONE);
            }
            if(!"0".equals(system)){
                ll_longhu.setVisibility(View.GONE);
            }
        }

        // The tunnel tile is hidden first; only a successful initTunnelAuth response with an auth
        // other than -1 or 0 can show it again.
        iv_tunnel.setVisibility(View.GONE);
        if(Util.isCurrentUnitIsJiafang(context) || Util.isCurrentUnitIsShigongfang(context)  || Util.isCurrentUnitIsJianli(context)){
            initTunnelAuth();
        }else {
            iv_tunnel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_real_time_monitoring:
                Intent intentProgress1 = new Intent(context,ScheduleMainActivity.class);
                intentProgress1.putExtra("project_group_id", project_group_id);
                startActivity(intentProgress1);
                break;
            // Group 1/2/3/4/7/8 checks measurement permission over the network, but only when
            // system is "0". Types 5, 6, 9 and 17 open ReleaseTaskActivity with the project id
            // under the key "projectId", and every other type gets a toast.
            case R.id.iv_middle_left://根据身份校验权限

                if("1".equals(unit_tupe)  || "7".equals(unit_tupe) ||"8".equals(unit_tupe) ||"4".equals(unit_tupe) ||
                        "2".equals(unit_tupe) || "3".equals(unit_tupe)){
                    if("0".equals(system)){
                        initMeasureAuthority();
                    }else {
                        ToastUtils.shortgmsg(context,"暂未开通");
                    }

                }else if(            "5".equals(unit_tupe) ||
                        "6".equals(unit_tupe) ||
                        "9".equals(unit_tupe) ||
                        "17".equals(unit_tupe) ){   //跳转到发布命令页面

                    Intent task = new Intent(context, ReleaseTaskActivity.class);
                    task.putExtra("projectId", project_group_id);
                    startActivity(task);

                }else {
                    ToastUtils.shortgmsg(context,"此功能暂未添加");
                }
                break;
            case R.id.iv_middle_right:
                // Types 5, 6, 9 and 17 get a toast; every other unit type, including the first
                // group, opens InformListActivity with no extras.
                if("1".equals(unit_tupe)  || "7".equals(unit_tupe) ||"8".equals(unit_tupe) ||"4".equals(unit_tupe) ||
                        "2".equals(unit_tupe) || "3".equals(unit_tupe)) {
                    Intent Inform = new Intent(context, InformListActivity.class);
                    startActivity(Inform);
                }else if("5".equals(unit_tupe) ||
                        "6".equals(unit_tupe) ||
                        "9".equals(unit_tupe) ||
                        "17".equals(unit_tupe) ){
                    ToastUtils.shortgmsg(context,"此功能暂未添加");
                }else {
                    Intent Inform = new Intent(context, InformListActivity.class);
                    startActivity(Inform);
                }
                break;
            case R.id.iv_gxys://工序移送
                // Process transfer opens only when system is "0"; every unit type gets the toast
                // otherwise.
                if("0".equals(system)) {
                    Intent gxys = new Intent(context, GxysMainActivity.class);
                    startActivity(gxys);

                }else{
                    ToastUtils.shortgmsg(context,"此功能暂未添加");
                }



                break;
            case R.id.iv_gcjc://工程检查
                // Inspection opens when system is "0", or for group 1/2/3/4/7/8 under any system
                // value; all other cases get the toast.
                if("0".equals(system)) {
                    Intent processCheck = new Intent(context, NewProcessCheckActivity.class);
                    startActivity(processCheck);
                }else if("1".equals(unit_tupe)  || "7".equals(unit_tupe) ||"8".equals(unit_tupe) ||"4".equals(unit_tupe) ||
                        "2".equals(unit_tupe) || "3".equals(unit_tupe)) {
                    Intent processCheck = new Intent(context, NewProcessCheckActivity.class);
                    startActivity(processCheck);

                }else {
                    ToastUtils.shortgmsg(context,"此功能暂未添加");
                }
                break;
            case R.id.iv_tunnel:
                Intent suidaoIntent = new Intent(context,TunnelMainActivity.class);
                startActivity(suidaoIntent);
                break;
        }
    }


    /**
     * 实测实量权限
     */
    private void initMeasureAuthority() {
        // Sends a GET to getActualMeasureAuthorization + "/" + project_group_id with the saved
        // token as the Authorization header, while a progress dialog is shown. Both callbacks
        // dismiss the dialog before doing anything else.
        RequestParams params = new RequestParams();
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 disables the xUtils response cache, so each tap asks the server again
        // instead of reusing an earlier permission answer.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureAuthorization+"/"+project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // 请求接口失败回调
                UtilLog.e("tag", "请求权限失败");
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // 请求接口成功回调
                UtilLog.e("tag", "请求权限成功");
                dialog.dismiss();
                try {
                    // The response carries errcode and msg, and on success msg is itself a JSON
                    // string that is parsed a second time. When errcode is not "200", nothing is
                    // shown to the user.
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.e("TAG", "Home==msg" + msg);
                    if (str.equals("200")) {
                        JSONObject msgJson = new JSONObject(msg);
                        measureAuthority = msgJson.getInt("authorization");
                        // Authority 0 or 1 opens MeasureNodeListActivity and 2 or 3 opens
                        // MeasureZuzhirenNodeListActivity, each receiving the value as the
                        // "authority" extra. Any other value, such as -1, shows the popup and a
                        // long toast.
                        if(measureAuthority == 0 || measureAuthority == 1){
                            Intent intentMeasure = new Intent(context, MeasureNodeListActivity.class);
                            intentMeasure.putExtra("authority",measureAuthority);
                            startActivity(intentMeasure);
                        }else if(measureAuthority == 2 || measureAuthority == 3){
                            Intent intentMeasure = new Intent(context, MeasureZuzhirenNodeListActivity.class);
                            intentMeasure.putExtra("authority",measureAuthority);
                            startActivity(intentMeasure);
                        }else{
                            showIKnow();
                            ToastUtils.longmsg(context,"没有操作权限，不可进入该模块");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void showIKnow(){
        // Popup telling the user they lack permission; its width is the screen width minus
        // Util.dip2px(context, 40), and its height wraps the content.
        final PopupWindow pw_show_describe = new PopupWindow(context);
        int width = Util.getScreenWidth(context);
        pw_show_describe.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_show_describe.setWidth(width - Util.dip2px(context,40));
        View view = View.inflate(context, R.layout.pw_no_auth, null);
        TextView view1 = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_i_know = (TextView) view.findViewById(R.id.tv_i_know);
        // The screen is dimmed to 0.7 before the popup shows; both the dismiss listener and the
        // button restore 1.0, so restoring it twice does no harm.
        Util.setScreenAlpha(getActivity(), 0.7f);
        pw_show_describe.setContentView(view);
        // Giving the popup a background drawable, together with focusable and outside-touchable,
        // lets a touch outside it or the back key dismiss it.
        pw_show_describe.setBackgroundDrawable(new BitmapDrawable());
        pw_show_describe.setFocusable(true);
        pw_show_describe
                .setOutsideTouchable(true);
        // sv_content supplies the window token, and the popup is placed centered vertically at
        // offset 0,0.
        pw_show_describe.showAtLocation(sv_content, Gravity.CENTER_VERTICAL,0, 0);
        pw_show_describe.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });

        tv_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() also fires the OnDismissListener, which resets the alpha as well.
                pw_show_describe.dismiss();
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });
    }


    private void initTunnelAuth(){
        // Reads the token through the fragment context, not the application context, then sends a
        // GET to getTunnelAuth + "/" + project_group_id. No cache expiry is configured on this
        // request.
        String token = SpUtils.getInstance(context).get("token",null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTunnelAuth + "/" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context,context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The dialog is dismissed inside the try, before parsing, so a malformed body
                    // still closes it.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Here errcode is compared as a number, so "200" parses to 200 and matches.
                    if(Integer.parseInt(str) == 200){
                        JSONObject msgObject = new JSONObject(msg);
                        int auth = msgObject.getInt("auth");
                        String bzid = msgObject.getString("bzid");
                        String member_type = msgObject.getString("member_type");
                        String bzmc = msgObject.getString("bzmc");
                        // The four fields are stored as strings under the tunnel_ preference keys,
                        // replacing any earlier values; auth is saved before the visibility
                        // decision.
                        SpUtils.getInstance(context).save("tunnel_auth", auth + "");
                        SpUtils.getInstance(context).save("tunnel_bzid", bzid + "");
                        SpUtils.getInstance(context).save("tunnel_member_type", member_type + "");
                        SpUtils.getInstance(context).save("tunnel_bzmc", bzmc + "");
                        // An auth of -1 or 0 keeps the tunnel tile hidden, while any other value,
                        // such as 1, shows it.
                        if(auth == -1 || auth == 0){
                            iv_tunnel.setVisibility(View.GONE);
                        }else {
                            iv_tunnel.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // On a non-200 errcode, the server's msg text is shown directly as a
                        // toast.
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
