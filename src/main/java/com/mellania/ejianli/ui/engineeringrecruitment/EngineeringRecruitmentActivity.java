/*
 * Entry screen for the engineering tender features: image buttons open the announcement list, the
 * open tender screen, or a company list chosen by user and unit type, or show a toast, and one
 * more button opens a dialog for the announcement receive setting. That setting button is visible
 * only when the saved user level is "10", and only then does onCreate call getData to load the
 * current is_received value. showEnroll builds the dialog through initTotal, draws the switch from
 * is_received, lets the switch flip it in memory, and setNotice posts it to the server.
 * is_received is the state shared by getData, the dialog's switch and setNotice.
 */
package com.mellania.ejianli.ui.engineeringrecruitment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.FindO2OActivity;
import com.mellania.ejianli.ui.FindO2OActivitySupervisor;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RecruitmentMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTypeConstants;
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
 * 工程招标
 */
public class EngineeringRecruitmentActivity extends BaseActivity {


    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_engineering_announce;
    private ImageView iv_open_tender;
    private ImageView iv_simple_inquiry;
    private ImageView iv_bid_publicity;
    private String token;
    private ImageView iv_announce_set;
    /**
     * Created anew by initTotal each time the setting dialog opens; setNotice dismisses it after a
     * successful submit.
     */
    private AlertDialog alertDialog;
    private Window window;
    private TextView tv_receive;
    private ImageView iv_switch_background;
    private ImageView iv_switch_left;
    private ImageView iv_switch_right;
    private String user_id;
    /**
     * Holds "0" or "1"; it starts at "0", so the dialog shows the off state until getData returns
     * a value, and the switch changes it before anything is submitted.
     */
    private String is_received = "0";
    private String user_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setViewLoad from the base class sets the layout; fetchIntent then reads the user level
        // and token before the level check below needs user_level.
        setViewLoad(R.layout.activity_engineering_recruitment, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();

        // Only level "10" sees the setting button, and only then is the current setting fetched on
        // creation.
        if("10".equals(user_level)){
            iv_announce_set.setVisibility(View.VISIBLE);
            getData();
        } else {
            iv_announce_set.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        // Both values default to an empty string, so a missing level hides the setting button.
        user_level = SpUtils.getInstance(context).getString("userlevel", "");
        token = SpUtils.getInstance(context).getString("token", "");
    }

    private void bindViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_engineering_announce = (ImageView) findViewById(R.id.iv_engineering_announce);
        iv_announce_set = (ImageView) findViewById(R.id.iv_announce_set);
        iv_open_tender = (ImageView) findViewById(R.id.iv_open_tender);
        iv_simple_inquiry = (ImageView) findViewById(R.id.iv_simple_inquiry);
        iv_bid_publicity = (ImageView) findViewById(R.id.iv_bid_publicity);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_engineering_announce.setOnClickListener(this);
        iv_announce_set.setOnClickListener(this);
        iv_open_tender.setOnClickListener(this);
        iv_simple_inquiry.setOnClickListener(this);
        iv_bid_publicity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for whatever the base class does, then the view id picks the
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_engineering_announce:
                //工程招标公告
                Intent intent = new Intent(this, EngineeringAnnounceActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_announce_set:
                //招标公告设置
                showEnroll();
                break;
            case R.id.iv_open_tender:
                //公开招标
                Intent tender = new Intent(context, RecruitmentMainActivity.class);
                startActivity(tender);
                break;
            case R.id.iv_simple_inquiry:
                //简易询价
                startActivityO2O();
                break;
            case R.id.iv_bid_publicity:
                //中标公示
                ToastUtils.shortgmsg(this, "开发中！");
                break;
        }
    }
    /**
     * 初始化dialog
     */
    private void initTotal() {

        // The dialog is shown before its window is resized here and before showEnroll calls
        // setContentView on that window.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        // Tapping outside the dialog does not close it.
        alertDialog.setCanceledOnTouchOutside(false);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽（像素）
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The width leaves 60dp of margin in total: on a 1080px-wide screen where 60dp converts to
        // 180px, the dialog is 900px wide.
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        // Kept in a field so showEnroll can set the content view and find the dialog's child
        // views.
        window = alertDialog.getWindow();

    }

    private void showEnroll() {

        initTotal();
        // Each opening inflates the layout again and rebinds the switch views, so the fields point
        // at the current dialog's views.
        window.setContentView(R.layout.pw_announce_setting);

        TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        tv_receive = (TextView) window.findViewById(R.id.tv_receive);
        iv_switch_background = (ImageView) window.findViewById(R.id.iv_switch_background);
        iv_switch_left = (ImageView) window.findViewById(R.id.iv_switch_left);
        iv_switch_right = (ImageView) window.findViewById(R.id.iv_switch_right);
        RelativeLayout rl_switch = (RelativeLayout) window.findViewById(R.id.rl_switch);
        // The switch is drawn from is_received as it stands now: "1" shows the open background
        // with the right knob, any other value the closed background with the left knob.
        if ("1".equals(is_received)) {
            iv_switch_background.setBackgroundResource(R.drawable.open_set_icon);
            iv_switch_left.setVisibility(View.GONE);
            iv_switch_right.setVisibility(View.VISIBLE);
            tv_receive.setText("接收");
        } else {
            iv_switch_background.setBackgroundResource(R.drawable.close_set_icon);
            iv_switch_left.setVisibility(View.VISIBLE);
            iv_switch_right.setVisibility(View.GONE);
            tv_receive.setText("不接收");
        }


        rl_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips is_received in memory and redraws; the server is told only when tv_submit
                // is pressed, so closing with iv_close keeps the flipped value for the next
                // opening of the dialog.
                if ("1".equals(is_received)) {
                    is_received = "0";
                    iv_switch_background.setBackgroundResource(R.drawable.close_set_icon);
                    iv_switch_left.setVisibility(View.VISIBLE);
                    iv_switch_right.setVisibility(View.GONE);
                    tv_receive.setText("不接收");
                } else {
                    is_received = "1";
                    iv_switch_background.setBackgroundResource(R.drawable.open_set_icon);
                    iv_switch_left.setVisibility(View.GONE);
                    iv_switch_right.setVisibility(View.VISIBLE);
                    tv_receive.setText("接收");
                }

            }
        });

        /**
         * 提交公告接收设置
         */
        tv_submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setNotice();
            }
        });
        /**
         * 关闭dialog
         */
        iv_close.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // 监听dialog消失
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                // Clears the switch image references once the dialog is gone; showEnroll binds
                // them again on the next opening.
                iv_switch_background = null;
                iv_switch_left = null;
                iv_switch_right = null;
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Refetches the receive setting whatever the user level is.
        getData();
    }

    /**
     * @des is_received      是否接收 0:=否 1:=是
     * 获取招标公告接收设置
     */
    private void getData() {
        loadStart();
        String url = ConstantUtils.getTenAnnReceivedUnit;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The GET sends only the Authorization header, with no query parameters.
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException paramHttpException, String paramString) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> dataInfo) {
                UtilLog.e("getTenAnnReceivedUnit", dataInfo.result.toString());
                //请求成功记得隐藏
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(dataInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // msg is itself a JSON string holding is_received and user_id, so it is
                        // parsed a second time.
                        JSONObject jsonMsg = new JSONObject(msg);
                        is_received = jsonMsg.getString("is_received");
                        user_id = jsonMsg.getString("user_id");
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @des is_received      是否接收 0:=否 1:=是
     * 提交招标公告接收设置
     */
    private void setNotice() {
        // The progress dialog is dismissed in both callbacks; a JSON error after a successful
        // response leaves the setting dialog open.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        String url = ConstantUtils.setTenAnnReceivedUnit;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Sends whatever value the switch last left in is_received as a form body field.
        params.addBodyParameter("is_received", is_received);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException paramHttpException, String paramString) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> dataInfo) {
                UtilLog.e("getTenAnnReceivedUnit", dataInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(dataInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200" the setting dialog closes; otherwise it stays open and the
                    // server's msg is shown.
                    if (str.equals("200")) {
                        alertDialog.dismiss();
                        ToastUtils.shortgmsg(context, "设置成功！");
                    } else {
                        ToastUtils.shortgmsg(context, msg + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转到找公司列表
     */
    private void startActivityO2O() {
        // unit_type and userlevel are read as strings and parsed to int, so both must have been
        // saved as numeric strings before this runs.
        String unit_type = SpUtils.getInstance(context).get("unit_type", null);
        int int_unit_type = Integer.parseInt(unit_type);
        int userlevel = Integer.parseInt(SpUtils.getInstance
                (EngineeringRecruitmentActivity.this).get("userlevel", null));
        // The first check requires the user level to be LEVEL_DEVELOPER_COMPANY, LEVEL_JINGLI or
        // LEVEL_ZONGJIAN; the second lets the unit type choose the target, sending developer city
        // and developer project companies to FindO2OActivity and supervision companies to
        // FindO2OActivitySupervisor.
        if (userlevel == UserTypeConstants.LEVEL_DEVELOPER_COMPANY || userlevel == UserTypeConstants.LEVEL_JINGLI || userlevel == UserTypeConstants.LEVEL_ZONGJIAN) {
            if (int_unit_type == UserTypeConstants.DEVELOPER_CITY_COMPANY || int_unit_type == UserTypeConstants.DEVELOPER_PROJECT_COMPANY) {
                Intent intent = new Intent(EngineeringRecruitmentActivity.this, FindO2OActivity.class);
                startActivity(intent);
            } else if (int_unit_type == UserTypeConstants.SUPERVISION_COMPANY) {
                Intent intent = new Intent(EngineeringRecruitmentActivity.this, FindO2OActivitySupervisor.class);
                startActivity(intent);
            } else
                ToastUtils.shortgmsg(context, "只有监理、城市、项目公司用户才能进入");
        } else
            ToastUtils.shortgmsg(context, "只有公司用户才能进入");
    }


}
