/*
 * Shows one temporary work order fetched by its id and lets permitted users record a yanshou or
 * fujian result with pictures, change the process start time, or delete the order. onCreate reads
 * the intent, binds views and listeners, then requests the order; on success initPage fills the
 * fields and tempWorkOrderRole shows or hides sections based on userRole, order_type,
 * process_status and accept_status. Picked or marked pictures come back through onActivityResult
 * and are appended to tempWorkOrder.process.mimes, the single list both MyAdapter instances read,
 * each filtering by kind. sendPass and sendFujianPass upload the pictures of their kind with the
 * typed opinion; each successful write sets RESULT_OK.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.bean.WorkSheetDetailTempResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时工单的详情
 */
public class TempWordOrderDetailActivity extends BaseActivity {


    /**
     * Anchor view for both popups, and the view scrolled back to the top once initPage has filled
     * the page.
     */
    private ScrollView sv;
    private TextView tv_team_name;
    private TextView tv_tunnel_name;
    private LinearLayout ll_parent_template;
    /**
     * Stays null until getTempWorkOrderInfo parses a response, so every listener that reads it
     * depends on that request having succeeded. Its process.mimes list is shared by both adapters
     * and by the upload methods.
     */
    private WorkSheetDetailTempResult tempWorkOrder;
    /**
     * Read from the intent in ferchIntent and appended as the last path segment of the fetch URL.
     */
    private String work_order_id;
    private TextView tv_number_tempworkorde;
    private TextView tv_name_tempworkorde;
    private TextView tv_gongdian_name_tempworkorde;
    private TextView tv_weiyanduan_name_tempworkorde;
    private TextView tv_shigongfa_name_tempworkorde;
    private TextView tv_shiyongbuwei_name_tempworkorde;
    private TextView tv_gongxu_tempworkorde;
    private TextView tv_fuzeren_tempworkorde;
    private TextView tv_des_temp_tempworkorde;
    private TextView tv_start_licheng_tempworkorde;
    private TextView tv_end_licheng_tempworkorde;
    private TextView tv_shiji_start_time_tempworkorde;
    private TextView tv_shiji_end_time_tempworkorde;
    private LinearLayout ll_yanshou_tempworkorde;
    private EditText et_yanshouyijian_tempworkorde;
    private RelativeLayout rl_add_picture_tempworkorde;
    private ImageView iv_add_picture_tempworkorde;
    private MyListView lv_yanshou_picture_tempworkorde;
    /**
     * Both adapters are built over the same mimes list; each shows only the entries whose kind
     * equals its own.
     */
    private MyAdapter myAdapterYanshou;
    private MyAdapter myAdapterFujian;
    private TextView tv_yanshoujieguo_tempworkorde;
    private TextView tv_yanshou_end_time_tempworkorde;
    private LinearLayout ll_fujianxinxi_tempworkorde;
    private EditText et_fujianyijian_tempworkorde;
    private RelativeLayout rl_add_picture_fujian_tempworkorde;
    private ImageView iv_add_picture_fujian_tempworkorde;
    private MyListView lv_fujian_picture_tempworkorde;
    private TextView tv_fujian_end_time_tempworkorde;
    private LinearLayout ll_ispass_tempworkorde;
    private Button bt_nopass_tempworkorde;
    private Button bt_pass_tempworkorde;
    private LinearLayout ll_ispass_fujian_tempworkorde;
    private Button bt_pass_fujian_tempworkorde;
    private String curentZhaoxianjiPicPath;
    /**
     * Request codes that onActivityResult uses to tell picker results from mark results and
     * yanshou pictures from fujian pictures. The four values 100, 101, 102 and 105 are distinct,
     * so each result reaches exactly one branch.
     */
    private static final int TO_PICK_PHOTO = 100;
    private static final int TO_MARK_PIC = 102;
    /**
     * Sent as the "result" form field in sendPass, as the string "1" or "0".
     */
    private static final int TO_PASS = 1;
    private static final int TO_NO_PASS = 0;
    /**
     * Match the File.kind values 1 and 2 that onActivityResult stamps on new pictures and that the
     * upload loops and MyAdapter filter on.
     */
    private static final int KIND_YANSHOU = 1;
    private static final int KIND_FUJISN = 2;
    private static final int TO_PICK_PHOTO_FUJIAN = 101;
    private static final int TO_MARK_PIC_FUJIAN = 105;
    /**
     * 用户的角色
     */
    private int userRole;
    /**
     * The next four layouts are toggled in tempWorkOrderRole: the first three by order_type, the
     * fourth by process_status.
     */
    private LinearLayout ll_paigong_hide_tempworkorder;
    private LinearLayout ll_licheng_hide_tempworkorder;
    private LinearLayout ll_gongxu_hide_tempworkorde;
    private LinearLayout ll_gongxu_time_hide_tempworkorde;
    private LinearLayout ll_xiugaishiji_start_time_tempworkorde;
    private LinearLayout ll_shiji_end_time_tempworkorde;
    /**
     * Made visible only under the same isFromGongban and status condition that the click listener
     * on ll_xiugaishiji_start_time_tempworkorde checks.
     */
    private ImageView iv_edit_shiji_starttime_tempworkorde;
    /**
     * Time string shared by the picker's change callback, the submit check and updateShijiTime's
     * success branch, which puts it on screen. It is in TimeTools.createTime form, or the digits
     * of a parsed start_time.
     */
    private String newTime;
    private UserInfo userInfo;
    /**
     * Hidden or shown in initPage. Only the creator of an order with order_status 1 sees it.
     */
    private Button bt_delete;
    /**
     * 是否来自工班
     */
    private boolean isFromGongban = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps that follow depend on each other: work_order_id must be read before the fetch,
        // and views must be bound before listeners are attached to them.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_tempworkorder_detail);
        ferchIntent();
        bindViews();
        initDatas();
        bindListeners();
        // Asynchronous. Until it succeeds, tempWorkOrder is null and the sections toggled in
        // tempWorkOrderRole remain in whatever state the layout gives them.
        getTempWorkOrderInfo();
    }

    /**
     * Attaches every click handler. Those that read tempWorkOrder or its process assume the order
     * has already loaded.
     */
    private void bindListeners() {
        iv_add_picture_tempworkorde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Launches the picker with TO_PICK_PHOTO; the chosen paths come back in
                // onActivityResult.
                ShowImagePicker(KIND_YANSHOU);


            }
        });
        iv_add_picture_fujian_tempworkorde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImagePicker(KIND_FUJISN);
            }
        });

        bt_nopass_tempworkorde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The opinion text must not be blank before the confirmation popup opens.
                // TO_NO_PASS then travels through showCyclePw into sendPass as result "0".
                if (yanshouIsLegal()) {

                    showCyclePw(TO_NO_PASS, KIND_YANSHOU);
                }


            }
        });
        // Same path as the button above, but with TO_PASS, so sendPass sends result "1".
        bt_pass_tempworkorde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yanshouIsLegal()) {
                    showCyclePw(TO_PASS, KIND_YANSHOU);
                }


            }
        });
        // The fujian flow has only a pass button. showCyclePw ignores the type for KIND_FUJISN and
        // calls sendFujianPass, which sends no result field.
        bt_pass_fujian_tempworkorde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fujianIsLegal()) {

                    showCyclePw(TO_PASS, KIND_FUJISN);
                }


            }
        });
        ll_xiugaishiji_start_time_tempworkorde.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Outside isFromGongban the row does nothing. Inside it, the picker opens when
                // accept_status is -1 with process_status 2, or when accept_status is 0 whatever
                // the process_status is.
                if (isFromGongban) {
                    if ((tempWorkOrder.process.accept_status == -1 && tempWorkOrder.process.process_status == 2) || tempWorkOrder.process.accept_status == 0) {
                        showTimePicker();
                    }

                }


            }
        });
        bt_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first listener (null) goes with the first label and the second goes with the
                // second label. Only the second button therefore runs deleteOrder; the first just
                // closes the dialog.
                Util.showDialog(context,  "删除工单后将不可恢复，是否继续?", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder();
                    }
                });

            }
        });
    }

    /**
     * Sends a DELETE with the order id as a query parameter and the stored token as the
     * Authorization header. A progress dialog stays up until either callback dismisses it.
     */
    private void deleteOrder() {
        // Unlike the other requests, the default here is null rather than "", so a missing token
        // is passed to addHeader as null.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Concatenating with "" turns the id into a string whatever its declared type.
        params.addQueryStringParameter("work_order_id",""+tempWorkOrder.work_order_id);
        http.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteOrder, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Dismissed before the toast so the dialog does not remain on screen after a
                // network failure.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    dialog.dismiss();
                    // The body must be a JSON object with "errcode" and "msg"; a missing key
                    // throws JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode arrives as a string and is parsed to int, so "200" succeeds and any
                    // other number shows msg as a toast.
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, "删除成功");
                        // RESULT_OK tells the launching activity that the order changed, then the
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        ToastUtils.shortgmsg(context,  msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 更改实际的开始时间
     */
    @SuppressWarnings("deprecation")
    private void showTimePicker() {
        // Builds a bottom popup holding a TimePickerView, seeded with the current start time or
        // the present moment. Submit sends the change only when the chosen time passes the
        // compareDate check against now.
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);         //自定义控件
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);


        // With a stored start_time, newTime becomes the digits of its parsed long. Otherwise it is
        // built from the current time, so the picker never opens empty.
        if (!StringUtil.isNullOrEmpty(tempWorkOrder.process.start_time)) {
            newTime = "" + Util.parseLong(tempWorkOrder.process.start_time);

        } else {
            newTime = TimeTools.createTime(TimeTools.getCurTime());

        }
        //设置要显示的时间
        tpv_base.setTime(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS));
        //回调时间

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each scroll of the picker replaces newTime, so submit always reads the last
                // value shown.
                newTime = TimeTools.createTime(time);


            }
        });

        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both sides go through parseTime and parseDate so they are compared in one
                // format. When compareDate returns false, a toast rejects the choice and the popup
                // stays open.
                if (TimeTools.compareDate(TimeTools.parseDate(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS)), TimeTools.parseDate(TimeTools.getCurTime()))) {

                    // The request starts before the popup is dismissed. The popup's own dismiss
                    // listener then restores full screen alpha.
                    updateShijiTime(newTime);

                    pw_timepicker.dismiss();
                } else {
                    ToastUtils.centermsg(context, "不能大于当前时间");
                }
            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Dims the window behind the popup; the OnDismissListener below resets alpha to 1 however
        // the popup closes.
        Util.setScreenAlpha(this, (float) 0.7);// 设置屏幕透明度
        pw_timepicker.setContentView(view);
        // A non-null background drawable lets an outside touch dismiss a PopupWindow on older
        // platform versions, together with setOutsideTouchable(true).
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to sv only to obtain a window token. Gravity places the popup at the bottom
        // center whatever sv's position.
        pw_timepicker.showAtLocation(sv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(TempWordOrderDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 更改工序的实际开始时间
     */
    private void updateShijiTime(final String time) {
        // Puts the screen into the BaseActivity loading state, then PUTs a JSON body with the
        // process id and the new start time.
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("work_order_process_id", tempWorkOrder.process.work_order_process_id);
        // Util.parseLong turns the time string into a number, and "" + turns it back into digits
        // for the JSON map.
        hasMap.put("start_time", "" + Util.parseLong(time));
        Gson gson = new Gson();

        try {
            // Gson serialises the two-entry map into a flat JSON object. If UTF-8 were
            // unsupported, the exception would be logged and the request would still go out
            // without a body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.modifyProcessStartTime, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // Failure switches the page to the BaseActivity no-network state as well as
                // showing a toast.
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // The loading state ends before the errcode check, so a server rejection still
                    // restores the page and shows msg.
                    loadSuccess();
                    if (Integer.parseInt(str) == 200) {
                        //修改成功
                        ToastUtils.shortgmsg(context, "修改成功！");
                        // The label is formatted from newTime, which submit passed in as time, so
                        // the label matches what was sent.
                        tv_shiji_start_time_tempworkorde.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD_HMS));
                        // The result is set without finishing, so the user stays on the page but
                        // the caller still sees a change.
                        setResult(RESULT_OK);
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 提示是否合格
     *
     * @param type 验收是否通过
     */
    @SuppressWarnings("deprecation")
    private void showCyclePw(final int type, final int kind) {
        // Centered confirmation popup. Yes dismisses it and then sends the yanshou or fujian
        // result; no and the close icon only dismiss it.
        final PopupWindow pw_cycle = new PopupWindow(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_cycle.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Width is 80% of the default display width, truncated to int: a 1080 px display gives 864
        // px.
        pw_cycle.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_is_cycle, null);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_canle = (ImageView) view.findViewById(R.id.iv_canle);

        tv_title.setText("是否保存验收意见并完成验收?");
        tv_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送给服务器是否合格
                pw_cycle.dismiss();


                // kind selects the endpoint; type matters only for the yanshou branch, where it
                // becomes the result field.
                if (kind == KIND_YANSHOU) {
                    sendPass(type);
                } else {
                    sendFujianPass();
                }


            }
        });
        tv_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_cycle.dismiss();

            }
        });
        iv_canle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_cycle.dismiss();
            }
        });

        // Dims slightly darker than the time picker (0.6 against 0.7). The dismiss listener resets
        // the alpha to 1.
        Util.setScreenAlpha(this, (float) 0.6);// 设置屏幕透明度
        pw_cycle.setContentView(view);
        pw_cycle.setBackgroundDrawable(new BitmapDrawable());
        pw_cycle.setFocusable(true);
        pw_cycle.setOutsideTouchable(true);
        pw_cycle.showAtLocation(sv, Gravity.CENTER, 0, 0);
        pw_cycle.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(TempWordOrderDetailActivity.this, 1f);
            }
        });

    }

    /**
     * 选择图片
     */
    private void ShowImagePicker(int kind) {
        // The request code carries the kind through the picker activity, so onActivityResult can
        // stamp kind 1 or 2 on the returned paths.
        if (kind == KIND_YANSHOU) {

            Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
        } else {
            Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO_FUJIAN);
        }


    }


    /**
     * Styles the BaseActivity title bar and loads the stored role.
     */
    private void initDatas() {
        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);
        // 设置title
        setBaseTitle("临时工单详情");

        // tunnel_auth is stored as a string and parsed to int. tempWorkOrderRole grants the
        // yanshou and fujian actions only to values 2 and 4.
        userRole = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));


    }

    /**
     * Uploads the yanshou decision as a Volley multipart request: form fields for the process id,
     * result and opinion, plus every kind 1 picture under the "imgs" part name. Success closes the
     * activity with RESULT_OK.
     */
    private void sendPass(int isPass) {

        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("work_order_process_id", tempWorkOrder.process.work_order_process_id);
        // isPass is TO_PASS or TO_NO_PASS, sent as "1" or "0".
        hasMap.put("result", "" + isPass);
        hasMap.put("accept_suggestion", et_yanshouyijian_tempworkorde.getText().toString().trim());

        List<File> imgs = new ArrayList<File>();
        List<String> fileNames = new ArrayList<String>();


        // 收集验收图片及其说明
        for (WorkSheetDetailTempResult.Process.File mimes : tempWorkOrder.process.mimes) {

            // Only kind 1 entries are yanshou pictures. Each file and its comment are added
            // together, so imgs and fileNames keep the same order.
            if (mimes.kind == 1) {
                File file = new File(mimes.mime);
                imgs.add(file);
                fileNames.add(mimes.comment);
            }
        }
        // The comments go as List.toString, in the same order as imgs: comments "a" and "b"
        // produce "[a, b]", and a null comment appears as "null".
        hasMap.put("comments", fileNames.toString());

        // A fresh queue serves this single request; both callbacks stop it once the response or
        // error arrives.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.acceptProcess, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", error.toString());
                ToastUtils.centermsg(context, context.getResources().getString(R.string.net_error));
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The dialog is dismissed and the queue stopped before parsing, so a malformed
                // body, caught below, does not leave them running.
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Compared as a string here, unlike the HttpUtils callbacks, which parse
                    // errcode to int.
                    if ("200".equals(str)) {

                        ToastUtils.centermsg(context, msg);
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        ToastUtils.centermsg(context, msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "imgs", imgs, hasMap) {
            // Token is read at send time and attached as the Authorization header, as in the
            // HttpUtils requests.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();


                String token = SpUtils.getInstance(context).getString("token", "");
                headers.put("Authorization",  token);
                return headers;
            }
        };
        // In Volley's DefaultRetryPolicy this means a 250000 ms (250 s) timeout, zero retries and
        // a backoff multiplier of 1.0, which allows a long upload and sends it only once.
        request.setRetryPolicy(new DefaultRetryPolicy(250000, 0, 1.0f));
        mQueue.add(request);


    }

    /**
     * Same multipart flow as sendPass but posts to ConstantUtils.reviewProcess with kind 2
     * pictures and review_suggestion, and with no result field.
     */
    private void sendFujianPass() {

        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("work_order_process_id", tempWorkOrder.process.work_order_process_id);

        hasMap.put("review_suggestion", et_fujianyijian_tempworkorde.getText().toString().trim());
        List<File> imgs = new ArrayList<File>();
        List<String> fileNames = new ArrayList<String>();

        // 收集复检图片及其说明
        for (WorkSheetDetailTempResult.Process.File mimes : tempWorkOrder.process.mimes) {

            // Only kind 2 entries are fujian pictures, so kind 1 pictures added earlier in the
            // same list are left out.
            if (mimes.kind == 2) {
                File file = new File(mimes.mime);
                imgs.add(file);
                fileNames.add(mimes.comment);
            }
        }
        // Same bracketed List.toString form as in sendPass, in the order of the kind 2 entries.
        hasMap.put("comments", fileNames.toString());

        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.reviewProcess, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", error.toString());
                ToastUtils.centermsg(context, context.getResources().getString(R.string.net_error));
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Cleanup mirrors sendPass: the dialog closes and the queue stops before the body
                // is parsed.
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success the server's msg is shown, RESULT_OK is set and the activity
                    // closes; otherwise msg is shown and the page stays open.
                    if ("200".equals(str)) {

                        ToastUtils.centermsg(context, msg);
                        setResult(RESULT_OK);
                        finish();


                    } else {
                        ToastUtils.centermsg(context, msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "imgs", imgs, hasMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();


                String token = SpUtils.getInstance(context).getString("token", "");
                headers.put("Authorization",  token);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(250000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * The BaseActivity reload control fetches the whole order again and redraws the page through
     * initPage.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getTempWorkOrderInfo();
    }

    /**
     * GETs the order, then parses the envelope. The "msg" field is itself a JSON string whose
     * "order" member becomes tempWorkOrder. Success runs initPage, a null parse shows the no-data
     * state, and any other errcode or JSON error shows the no-network state.
     */
    private void getTempWorkOrderInfo() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);

        // The id is appended as a path segment: an id "17" requests getTemporaryOrder + "/17".
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTemporaryOrder + "/" + work_order_id, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {

                    JSONObject jsonObject = new JSONObject(response.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Loading ends before the status check; loadNoData or loadNonet below then
                    // replace the state when needed.
                    loadSuccess();
                    if (Integer.parseInt(str) == 200) {

                        // msg is parsed a second time as JSON here; it is logged above as a raw
                        // string.
                        JSONObject msgJsonObject = new JSONObject(msg);
                        // JsonUtils.ToGson maps the "order" member's JSON text onto
                        // WorkSheetDetailTempResult; a null result is treated as no data.
                        tempWorkOrder = JsonUtils.ToGson(msgJsonObject.get("order").toString(), WorkSheetDetailTempResult.class);
                        if (tempWorkOrder != null) {
                            initPage();
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error anywhere in the envelope or in msg ends in the no-network
                    // state.
                    loadNonet();
                }
            }

        });

    }

    /**
     * 初始化界面
     */
    private void initPage() {
        // Fills every field from tempWorkOrder, applies the role rules and creates the picture
        // adapters. It assumes tempWorkOrder.process is present, since most lines read from it.
        String userId = SpUtils.getInstance(context).getString("user_id", "");

        // Delete is offered only when order_status is 1 and the creater string equals the stored
        // user_id; creater must be non-null for equals to be called.
        if (tempWorkOrder.order_status==1&&tempWorkOrder.creater.equals(userId)) {
            bt_delete.setVisibility(View.VISIBLE);
        }else {
            bt_delete.setVisibility(View.GONE);

        }
        tv_tunnel_name.setText(tempWorkOrder.project_name);
        tv_team_name.setText(tempWorkOrder.bzmc);

        // An empty num leaves just the label prefix.
        if (!StringUtil.isNullOrEmpty(tempWorkOrder.num)) {
            tv_number_tempworkorde.setText("工单" + tempWorkOrder.num);
        } else {
            tv_number_tempworkorde.setText("工单");
        }
        tv_name_tempworkorde.setText(tempWorkOrder.order_name);
        tv_gongdian_name_tempworkorde.setText(tempWorkOrder.gdmc);
        tv_weiyanduan_name_tempworkorde.setText(tempWorkOrder.wymc);
        tv_shigongfa_name_tempworkorde.setText(tempWorkOrder.sgffmc);
        tv_shiyongbuwei_name_tempworkorde.setText(tempWorkOrder.sgbwmc);
        tv_gongxu_tempworkorde.setText(tempWorkOrder.process.gxmc);
        tv_fuzeren_tempworkorde.setText(tempWorkOrder.process.zx_name);
        tv_des_temp_tempworkorde.setText(tempWorkOrder.comment);
        // Util.subMileage formats the raw start and end mileage values for display.
        tv_start_licheng_tempworkorde.setText(Util.subMileage(tempWorkOrder.mileage_start));
        tv_end_licheng_tempworkorde.setText(Util.subMileage(tempWorkOrder.mileage_end));

        // Times arrive as strings, go through Util.parseLong, and are formatted by
        // TimeTools.parseTimeYMDHMS; an empty value leaves the label blank.
        if (StringUtil.isNullOrEmpty(tempWorkOrder.process.start_time)) {
            tv_shiji_start_time_tempworkorde.setText("");
        } else {
            tv_shiji_start_time_tempworkorde.setText(TimeTools.parseTimeYMDHMS("" + Util.parseLong(tempWorkOrder.process.start_time)));

        }
        // The end row prefers review_time and falls back to accept_time. With neither, the whole
        // row is hidden.
        if (!StringUtil.isNullOrEmpty(tempWorkOrder.process.review_time)) {

            tv_shiji_end_time_tempworkorde.setText(TimeTools.parseTimeYMDHMS("" + Util.parseLong(tempWorkOrder.process.review_time)));
            ll_shiji_end_time_tempworkorde.setVisibility(View.VISIBLE);
        } else if (!StringUtil.isNullOrEmpty(tempWorkOrder.process.accept_time)) {

            tv_shiji_end_time_tempworkorde.setText(TimeTools.parseTimeYMDHMS("" + Util.parseLong(tempWorkOrder.process.accept_time)));
            ll_shiji_end_time_tempworkorde.setVisibility(View.VISIBLE);
        } else {
            ll_shiji_end_time_tempworkorde.setVisibility(View.GONE);
        }
        et_yanshouyijian_tempworkorde.setText(tempWorkOrder.process.accept_suggestion);
        // accept_status -1, 0, 1 and 2 each get a label and colors; 0 and 2 share the same label
        // and the same orange background.
        if (tempWorkOrder.process.accept_status == -1) {
            tv_yanshoujieguo_tempworkorde.setText("未验收");

            tv_yanshoujieguo_tempworkorde.setTextColor(Color.BLACK);
        } else if (tempWorkOrder.process.accept_status == 0) {
            tv_yanshoujieguo_tempworkorde.setText("不通过");

            tv_yanshoujieguo_tempworkorde.setBackgroundColor(Color.parseColor("#ed7e41"));
            tv_yanshoujieguo_tempworkorde.setTextColor(Color.WHITE);
        } else if (tempWorkOrder.process.accept_status == 1) {
            tv_yanshoujieguo_tempworkorde.setText("通过");

            tv_yanshoujieguo_tempworkorde.setBackgroundColor(Color.parseColor("#33be6a"));
            tv_yanshoujieguo_tempworkorde.setTextColor(Color.WHITE);
        } else if (tempWorkOrder.process.accept_status == 2) {
            tv_yanshoujieguo_tempworkorde.setText("不通过");
            tv_yanshoujieguo_tempworkorde.setBackgroundColor(Color.parseColor("#ed7e41"));
            tv_yanshoujieguo_tempworkorde.setTextColor(Color.WHITE);
        }

        // end_time fills the yanshou end label; review_time fills the fujian end label below.
        if (StringUtil.isNullOrEmpty(tempWorkOrder.process.end_time)) {
            tv_yanshou_end_time_tempworkorde.setText("");
        } else {
            tv_yanshou_end_time_tempworkorde.setText(TimeTools.parseTimeYMDHMS("" + Util.parseLong(tempWorkOrder.process.end_time)));

        }
        et_fujianyijian_tempworkorde.setText(tempWorkOrder.process.review_suggestion);

        if (StringUtil.isNullOrEmpty(tempWorkOrder.process.review_time)) {
            tv_fujian_end_time_tempworkorde.setText("");
        } else {
            tv_fujian_end_time_tempworkorde.setText(TimeTools.parseTimeYMDHMS("" + Util.parseLong(tempWorkOrder.process.review_time)));

        }


        // Visibility is decided after the text is filled, so hidden sections already hold the
        // loaded values.
        tempWorkOrderRole();


        /**
         * 初始化图片
         */
        if (tempWorkOrder.process.mimes != null) {

            // Both adapters wrap the same mimes list. Pictures added later through
            // addPictureImageView reach both adapters, each of which filters by its own kind. When
            // mimes is null, neither adapter is created.
            myAdapterYanshou = new MyAdapter(context, tempWorkOrder.process.mimes, KIND_YANSHOU);
            lv_yanshou_picture_tempworkorde.setAdapter(myAdapterYanshou);
            myAdapterFujian = new MyAdapter(context, tempWorkOrder.process.mimes, KIND_FUJISN);
            lv_fujian_picture_tempworkorde.setAdapter(myAdapterFujian);
        }


        // Posted to the main-thread handler so the scroll runs after the new content has been laid
        // out; otherwise the ScrollView could keep an offset.
        handler.post(new Runnable() {
            @Override
            public void run() {

                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });


    }


    /**
     * 角色界面展示
     */
    private void tempWorkOrderRole() {

        /**
         * 1、当工单类型为2时，才显示路程
         */
        if (tempWorkOrder.order_type == 2) {
            // Only order_type 2 shows the mileage, dispatch and gongxu sections; every other type
            // hides all three.
            ll_licheng_hide_tempworkorder.setVisibility(View.VISIBLE);
            ll_paigong_hide_tempworkorder.setVisibility(View.VISIBLE);
            ll_gongxu_hide_tempworkorde.setVisibility(View.VISIBLE);
        } else {
            ll_licheng_hide_tempworkorder.setVisibility(View.GONE);
            ll_paigong_hide_tempworkorder.setVisibility(View.GONE);
            ll_gongxu_hide_tempworkorde.setVisibility(View.GONE);
        }

        // process_status 1 hides the gongxu time block; every other status shows it.
        if (tempWorkOrder.process.process_status == 1) {
            ll_gongxu_time_hide_tempworkorde.setVisibility(View.GONE);
        } else {
            ll_gongxu_time_hide_tempworkorde.setVisibility(View.VISIBLE);
        }


        // Only roles 2 and 4 get interactive sections; the cases below depend on accept_status
        // and, for the first two, on process_status 3.
        if (userRole == 2 || userRole == 4) {

            // accept_status -1 with process_status 3: yanshou section with add-picture and
            // pass/no-pass buttons; fujian section hidden.
            if (tempWorkOrder.process.accept_status == -1 && tempWorkOrder.process.process_status == 3) {   /**
             * 验收人显示
             * 附件信息隐藏
             * 提交验收可以添加图片
             * 是否通过界面显示
             * 是否通过界面隐藏
             */
                rl_add_picture_tempworkorde.setVisibility(View.VISIBLE);
                ll_fujianxinxi_tempworkorde.setVisibility(View.GONE);
                ll_yanshou_tempworkorde.setVisibility(View.VISIBLE);
                ll_ispass_fujian_tempworkorde.setVisibility(View.GONE);
                ll_ispass_tempworkorde.setVisibility(View.VISIBLE);

            } else if (tempWorkOrder.process.accept_status == 0 && tempWorkOrder.process.process_status == 3) {   /**
             * 附件验收
             * 附件有信息，
             * 添加图片按钮可用
             */

                rl_add_picture_tempworkorde.setVisibility(View.GONE);
                // accept_status 0 with process_status 3: yanshou is read-only, while fujian gets
                // its add-picture control and its pass button.
                ll_ispass_tempworkorde.setVisibility(View.GONE);
                rl_add_picture_fujian_tempworkorde.setVisibility(View.VISIBLE);
                ll_fujianxinxi_tempworkorde.setVisibility(View.VISIBLE);
                ll_yanshou_tempworkorde.setVisibility(View.VISIBLE);
                ll_ispass_fujian_tempworkorde.setVisibility(View.VISIBLE);
            } else if (tempWorkOrder.process.accept_status == 1) {   //验收通过
                // accept_status 1: yanshou is shown read-only and nothing can be submitted.
                rl_add_picture_tempworkorde.setVisibility(View.GONE);
                ll_fujianxinxi_tempworkorde.setVisibility(View.GONE);
                ll_yanshou_tempworkorde.setVisibility(View.VISIBLE);
                ll_ispass_tempworkorde.setVisibility(View.GONE);
                ll_ispass_fujian_tempworkorde.setVisibility(View.GONE);

            } else if (tempWorkOrder.process.accept_status == 2) {    //验收未通过
                // accept_status 2: both sections are shown read-only, with no add-picture controls
                // and no buttons.
                rl_add_picture_fujian_tempworkorde.setVisibility(View.GONE);
                rl_add_picture_tempworkorde.setVisibility(View.GONE);
                ll_fujianxinxi_tempworkorde.setVisibility(View.VISIBLE);
                ll_yanshou_tempworkorde.setVisibility(View.VISIBLE);
                ll_ispass_fujian_tempworkorde.setVisibility(View.GONE);
                ll_ispass_tempworkorde.setVisibility(View.GONE);

            } else {/**
             * 已经没有权限验收，附件信息隐藏，验收部分
             * 附件收起图片按钮
             * 验收按钮隐藏
             */

                rl_add_picture_tempworkorde.setVisibility(View.GONE);
                // Any other status combination hides everything, the same as a user outside roles
                // 2 and 4.
                rl_add_picture_fujian_tempworkorde.setVisibility(View.GONE);
                ll_fujianxinxi_tempworkorde.setVisibility(View.GONE);
                ll_yanshou_tempworkorde.setVisibility(View.GONE);
                ll_ispass_fujian_tempworkorde.setVisibility(View.GONE);
                ll_ispass_tempworkorde.setVisibility(View.GONE);

            }

        } else {

            // Roles other than 2 and 4, including a tunnel_auth that failed to parse, see none of
            // the yanshou or fujian sections.
            rl_add_picture_tempworkorde.setVisibility(View.GONE);
            rl_add_picture_fujian_tempworkorde.setVisibility(View.GONE);
            ll_fujianxinxi_tempworkorde.setVisibility(View.GONE);
            ll_yanshou_tempworkorde.setVisibility(View.GONE);
            ll_ispass_fujian_tempworkorde.setVisibility(View.GONE);
            ll_ispass_tempworkorde.setVisibility(View.GONE);
        }


        /**
         * 来自工班且工序状态允许时，可以编辑开始时间
         */
        if (isFromGongban) {
            // Same test as the row's click listener: status -1 with process_status 2, or status 0.
            // The icon therefore appears only when a tap would open the picker.
            if ((tempWorkOrder.process.accept_status == -1 && tempWorkOrder.process.process_status == 2) || tempWorkOrder.process.accept_status == 0) {
                iv_edit_shiji_starttime_tempworkorde.setVisibility(View.VISIBLE);
            } else {
                iv_edit_shiji_starttime_tempworkorde.setVisibility(View.GONE);
            }

        } else {
            iv_edit_shiji_starttime_tempworkorde.setVisibility(View.GONE);
        }

    }

    /**
     * 获取Intent传过来的值
     */
    private void ferchIntent() {
        // Reads both extras; isFromGongban defaults to false when the caller does not pass it.
        Intent intent = getIntent();

        work_order_id = intent.getStringExtra("work_order_id");
        isFromGongban = intent.getBooleanExtra("isFromGongban", false);

    }

    /**
     * Requires that initPage created both adapters, which happens only when mimes was non-null.
     * The new entry goes to the end of the shared list.
     */
    private void addPictureImageView(WorkSheetDetailTempResult.Process.File file, int kind) {

        // The picture is appended to the list both adapters share. Both adapters are notified,
        // because the shared list's count changes for each of them.
        tempWorkOrder.process.mimes.add(file);
        if (kind == KIND_YANSHOU) {
            myAdapterYanshou.notifyDataSetChanged();
            myAdapterFujian.notifyDataSetChanged();

        } else {
            myAdapterFujian.notifyDataSetChanged();
            myAdapterYanshou.notifyDataSetChanged();
        }
    }

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TO_PICK_PHOTO == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns its selection as a string list under "picker_result"; a null
                // or empty list adds nothing.
                ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                if (Util.isListNotNull(selectPicPathList)) {

                    // A single picture offers marking: the first listener adds it as picked, the
                    // second opens BasePicMarkActivity with TO_MARK_PIC.
                    if (selectPicPathList.size() == 1) {
                        final String path = selectPicPathList.get(0);
                        Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkSheetDetailTempResult.Process.File file = new WorkSheetDetailTempResult.Process.File();
                                file.mime = path;
                                file.type = 1;
                                file.kind = 1;  // 验收图片

                                addPictureImageView(file, KIND_YANSHOU);

                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BasePicMarkActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, TO_MARK_PIC);
                            }
                        });
                    } else {
                        // With several pictures there is no marking step; each path is added in
                        // the order the picker returned.
                        for (String path : selectPicPathList) {
                            WorkSheetDetailTempResult.Process.File file = new WorkSheetDetailTempResult.Process.File();
                            file.mime = path;
                            file.type = 1;
                            file.kind = 1;

                            addPictureImageView(file, KIND_YANSHOU);
                        }

                    }
                }
            }

        } else if (TO_MARK_PIC == requestCode && resultCode == RESULT_OK) {
            // The mark screen returns a serialized list under "picPathList"; only its first path
            // is used, as kind 1.
            List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");

            WorkSheetDetailTempResult.Process.File file = new WorkSheetDetailTempResult.Process.File();
            file.mime = picPathList.get(0);
            file.kind = 1;
            file.type = 1;

            addPictureImageView(file, KIND_YANSHOU);
        } else if (TO_PICK_PHOTO_FUJIAN == requestCode && resultCode == RESULT_OK) {
            // Fujian mirror of the branch above, stamping kind 2 and using the fujian request
            // codes.
            if (data != null) {
                ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                if (Util.isListNotNull(selectPicPathList)) {

                    if (selectPicPathList.size() == 1) {
                        final String path = selectPicPathList.get(0);
                        Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkSheetDetailTempResult.Process.File file = new WorkSheetDetailTempResult.Process.File();
                                file.mime = path;
                                file.type = 1;
                                file.kind = 2;  // 附件信息

                                addPictureImageView(file, KIND_FUJISN);

                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BasePicMarkActivity.class);
                                intent.putExtra("path", path);
                                startActivityForResult(intent, TO_MARK_PIC_FUJIAN);
                            }
                        });
                    } else {
                        for (String path : selectPicPathList) {
                            WorkSheetDetailTempResult.Process.File file = new WorkSheetDetailTempResult.Process.File();
                            file.mime = path;
                            file.type = 1;
                            file.kind = 2;

                            addPictureImageView(file, KIND_FUJISN);
                        }

                    }
                }
            }
        } else if (TO_MARK_PIC_FUJIAN == requestCode && resultCode == RESULT_OK) {
            // Marked fujian picture: first returned path, kind 2.
            List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");

            WorkSheetDetailTempResult.Process.File file = new WorkSheetDetailTempResult.Process.File();
            file.mime = picPathList.get(0);
            file.kind = 2;
            file.type = 1;

            addPictureImageView(file, KIND_FUJISN);

        }
    }

    /**
     * Must run before bindListeners and before any response arrives, since both use these fields.
     */
    private void bindViews() {
        tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        sv = (ScrollView) findViewById(R.id.sv);

        ll_parent_template = (LinearLayout) findViewById(R.id.ll_parent_template);
        tv_number_tempworkorde = (TextView) findViewById(R.id.tv_number_tempworkorde);
        tv_name_tempworkorde = (TextView) findViewById(R.id.tv_name_tempworkorde);
        tv_gongdian_name_tempworkorde = (TextView) findViewById(R.id.tv_gongdian_name_tempworkorde);
        tv_weiyanduan_name_tempworkorde = (TextView) findViewById(R.id.tv_weiyanduan_name_tempworkorde);
        tv_shigongfa_name_tempworkorde = (TextView) findViewById(R.id.tv_shigongfa_name_tempworkorde);
        tv_shiyongbuwei_name_tempworkorde = (TextView) findViewById(R.id.tv_shiyongbuwei_name_tempworkorde);
        tv_gongxu_tempworkorde = (TextView) findViewById(R.id.tv_gongxu_tempworkorde);
        tv_fuzeren_tempworkorde = (TextView) findViewById(R.id.tv_fuzeren_tempworkorde);
        tv_des_temp_tempworkorde = (TextView) findViewById(R.id.tv_des_temp_tempworkorde);
        tv_start_licheng_tempworkorde = (TextView) findViewById(R.id.tv_start_licheng_tempworkorde);
        tv_end_licheng_tempworkorde = (TextView) findViewById(R.id.tv_end_licheng_tempworkorde);
        tv_shiji_start_time_tempworkorde = (TextView) findViewById(R.id.tv_shiji_start_time_tempworkorde);
        tv_shiji_end_time_tempworkorde = (TextView) findViewById(R.id.tv_shiji_end_time_tempworkorde);
        ll_yanshou_tempworkorde = (LinearLayout) findViewById(R.id.ll_yanshou_tempworkorde);
        et_yanshouyijian_tempworkorde = (EditText) findViewById(R.id.et_yanshouyijian_tempworkorde);
        rl_add_picture_tempworkorde = (RelativeLayout) findViewById(R.id.rl_add_picture_tempworkorde);
        iv_add_picture_tempworkorde = (ImageView) findViewById(R.id.iv_add_picture_tempworkorde);
        lv_yanshou_picture_tempworkorde = (MyListView) findViewById(R.id.lv_yanshou_picture_tempworkorde);
        tv_yanshoujieguo_tempworkorde = (TextView) findViewById(R.id.tv_yanshoujieguo_tempworkorde);
        tv_yanshou_end_time_tempworkorde = (TextView) findViewById(R.id.tv_yanshou_end_time_tempworkorde);
        ll_fujianxinxi_tempworkorde = (LinearLayout) findViewById(R.id.ll_fujianxinxi_tempworkorde);
        et_fujianyijian_tempworkorde = (EditText) findViewById(R.id.et_fujianyijian_tempworkorde);
        rl_add_picture_fujian_tempworkorde = (RelativeLayout) findViewById(R.id.rl_add_picture_fujian_tempworkorde);
        iv_add_picture_fujian_tempworkorde = (ImageView) findViewById(R.id.iv_add_picture_fujian_tempworkorde);
        lv_fujian_picture_tempworkorde = (MyListView) findViewById(R.id.lv_fujian_picture_tempworkorde);
        tv_fujian_end_time_tempworkorde = (TextView) findViewById(R.id.tv_fujian_end_time_tempworkorde);
        ll_ispass_tempworkorde = (LinearLayout) findViewById(R.id.ll_ispass_tempworkorde);
        bt_nopass_tempworkorde = (Button) findViewById(R.id.bt_nopass_tempworkorde);
        bt_pass_tempworkorde = (Button) findViewById(R.id.bt_pass_tempworkorde);
        ll_ispass_fujian_tempworkorde = (LinearLayout) findViewById(R.id.ll_ispass_fujian_tempworkorde);
        bt_pass_fujian_tempworkorde = (Button) findViewById(R.id.bt_pass_fujian_tempworkorde);
        ll_paigong_hide_tempworkorder = (LinearLayout) findViewById(R.id.ll_paigong_hide_tempworkorder);
        ll_licheng_hide_tempworkorder = (LinearLayout) findViewById(R.id.ll_licheng_hide_tempworkorder);
        ll_gongxu_hide_tempworkorde = (LinearLayout) findViewById(R.id.ll_gongxu_hide_tempworkorde);
        ll_gongxu_time_hide_tempworkorde = (LinearLayout) findViewById(R.id.ll_gongxu_time_hide_tempworkorde);
        ll_xiugaishiji_start_time_tempworkorde = (LinearLayout) findViewById(R.id.ll_xiugaishiji_start_time_tempworkorde);
        ll_shiji_end_time_tempworkorde = (LinearLayout) findViewById(R.id.ll_shiji_end_time_tempworkorde);
        iv_edit_shiji_starttime_tempworkorde = (ImageView) findViewById(R.id.iv_edit_shiji_starttime_tempworkorde);
        bt_delete = (Button) findViewById(R.id.bt_delete);

    }

    /**
     * 验收意见是否合法
     */
    private boolean yanshouIsLegal() {
        // Returns false and shows a toast when the trimmed yanshou opinion is empty; whitespace
        // alone counts as empty.
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(et_yanshouyijian_tempworkorde.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "验收意见不能为空");

        } else {
            isLegal = true;
        }

        return isLegal;

    }

    /**
     * 验收意见是否合法
     */
    private boolean fujianIsLegal() {
        // Same check applied to the fujian opinion field, which gates the fujian pass button.
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(et_fujianyijian_tempworkorde.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "验收意见不能为空");

        } else {
            isLegal = true;
        }

        return isLegal;

    }

    /**
     * 展示图片的适配器
     *
     */

    class MyAdapter extends BaseListAdapter<WorkSheetDetailTempResult.Process.File> {

        /**
         * 1 or 2; rows whose File.kind differs are collapsed so the list shows only this kind.
         */
        int kind;
        BitmapUtils bitmapUtils;

        /**
         * Loading and failure placeholders are set before any display call, so remote pictures
         * show the thumbnail while loading or after an error.
         */
        public MyAdapter(Context context, List<WorkSheetDetailTempResult.Process.File> list, int kind) {
            super(context, list);
            this.kind = kind;
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {

            // Every call inflates a new row and ignores convertView, so the TextWatcher added
            // below belongs only to this row's EditText.
            View view = inflater.inflate(R.layout.item_process_picture, null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.iv_picture_show_process = (ImageView) view.findViewById(R.id.iv_picture_show_process);
            viewHolder.ll_picture = (LinearLayout) view.findViewById(R.id.ll_picture);
            viewHolder.et_picture_detail_process = (EditText) view.findViewById(R.id.et_picture_detail_process);


            // position indexes the shared list of both kinds. Rows of the other kind are set to
            // GONE instead of being removed, which keeps positions aligned with mimes.
            if (list.get(position).kind == kind) {
                viewHolder.ll_picture.setVisibility(View.VISIBLE);
                viewHolder.et_picture_detail_process.setVisibility(View.VISIBLE);
                viewHolder.iv_picture_show_process.setVisibility(View.VISIBLE);

                viewHolder.et_picture_detail_process.setText(list.get(position).comment);
                viewHolder.et_picture_detail_process.setTag(position);


                if (list.get(position).mime.startsWith("http")) {
                    bitmapUtils.display(viewHolder.iv_picture_show_process, list.get(position).mime);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + list.get(position).mime, viewHolder.iv_picture_show_process);
                }


                viewHolder.et_picture_detail_process.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits are written back into the shared File, which is where sendPass and
                        // sendFujianPass read the comments they upload.
                        list.get(position).comment = s.toString();
                        UtilLog.e("tag", position + "----" + s.toString());

                    }
                });
            } else {
                viewHolder.ll_picture.setVisibility(View.GONE);
                viewHolder.et_picture_detail_process.setVisibility(View.GONE);
                viewHolder.iv_picture_show_process.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Holds the three row views for one getItemView call; it is not attached to the row as a
         * tag.
         */
        class ViewHolder {
            private ImageView iv_picture_show_process;
            private LinearLayout ll_picture;
            private EditText et_picture_detail_process;
        }
    }

}
