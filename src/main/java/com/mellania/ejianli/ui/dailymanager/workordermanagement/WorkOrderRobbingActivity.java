/*
 * Shows one work order loaded from the server and lets the user grab it, dispatch it to a chosen
 * person, or push it on from a read-only detail view. onCreate reads the order id and status from
 * the intent and the token and permission from preferences. getData then loads the order, and
 * setData picks which buttons are visible. Every action button ends in submit with a type code of
 * 1, 2 or 3, which selects the endpoint. A non-200 reply to a grab or dispatch opens a countdown
 * dialog; it shares time, back, tv_time and alertDialog with mHandler and closes the screen when
 * it runs out.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.WorkOrderRobbingBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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

public class WorkOrderRobbingActivity extends BaseActivity {

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_reason;
    private TextView tv_property;
    private TextView tv_locate;
    private TextView tv_grade;
    private TextView tv_photo;
    private LinearLayout ll_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_fault_type;
    private TextView tv_hint_content;
    private TextView tv_content;
    private TextView tv_robbing;
    private RelativeLayout rl_send_name;
    private TextView tv_send_name;
    private LinearLayout ll_double;
    private TextView tv_robbing_left;
    private TextView tv_send;
    private TextView tv_further_process;
    /**
     * Whole parsed reply and its order part; both stay null until getData succeeds, and setData
     * and the person picker read orderRobbingBean.
     */
    private WorkOrderRobbingBean workOrderRobbingBean;
    private WorkOrderRobbingBean.OrderRobbingBean orderRobbingBean;

    private String order_status;//工单状态（2：展示工单详情）
    private String work_order_id;
    private String token;
    private String user_id;
    private String work_order_auth;//工单权限（1：抢单，其他：协调）
    /**
     * Set only from the picker result in onActivityResult; the dispatch button refuses to submit
     * while it is empty.
     */
    private String send_user_id;
    private String send_user_name;
    /**
     * Dialog, its window and its countdown text are rebuilt each time showChangeSuggestion runs.
     */
    private AlertDialog alertDialog;
    private Window window;
    private TextView tv_time;
    private Thread thread;
    /**
     * Stop flag for the countdown, set by dialog dismissal and by onDestroy; each tick checks it
     * first and does nothing once it is true.
     */
    private boolean back = false;
    /**
     * Seconds left on the countdown; showChangeSuggestion resets it to 6 before the first tick.
     */
    private int time = 5;
    /**
     * Message code that redraws the countdown text; code 0 is sent instead when the count runs
     * out.
     */
    private static final int SEND_TASK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_robbing,R.id.rl_top,R.id.scroll_view);
        // fetchIntent must run before getData because the request URL and header need the order id
        // and token.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        work_order_id = getIntent().getStringExtra("work_order_id");
        order_status = getIntent().getStringExtra("order_status");
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        // Compared against "1" in setData to choose grab mode over coordinate mode.
        work_order_auth = SpUtils.getInstance(this).getString("work_order_auth", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_property = (TextView) findViewById(R.id.tv_property);
        tv_locate = (TextView) findViewById(R.id.tv_locate);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_fault_type = (TextView) findViewById(R.id.tv_fault_type);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_robbing = (TextView) findViewById(R.id.tv_robbing);
        rl_send_name = (RelativeLayout) findViewById(R.id.rl_send_name);
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        ll_double = (LinearLayout) findViewById(R.id.ll_double);
        tv_robbing_left = (TextView) findViewById(R.id.tv_robbing_left);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_further_process = (TextView) findViewById(R.id.tv_further_process);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_robbing.setOnClickListener(this);
        rl_send_name.setOnClickListener(this);
        tv_robbing_left.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_further_process.setOnClickListener(this);
    }

    /**
     * The two grab buttons share type 1, so grab mode and coordinate mode use the same request.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Dispatch needs a chosen person, so it stops here with a prompt until the picker
                // has returned one.
                if (TextUtils.isEmpty(send_user_id)) {
                    ToastUtils.shortgmsg(context, "请选择派单人员");
                    break;
                }
                submit("2");
                break;
            case R.id.tv_robbing:
            case R.id.tv_robbing_left:
                submit("1");
                break;
            case R.id.rl_send_name:
                // Request code 1 ties this picker to onActivityResult; the fault type and creator
                // come from the loaded order.
                Intent intent1 = new Intent(this, WorkOrderSendPersonActivity.class);
                intent1.putExtra("fault_type_id", orderRobbingBean.fault_type_id);
                intent1.putExtra("type", "1");
                intent1.putExtra("insert_user", orderRobbingBean.insert_user);
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_further_process:
                submit("3");
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK check and leaves any earlier choice in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            send_user_id = data.getStringExtra("send_user_id");
            send_user_name = data.getStringExtra("send_user_name");
            tv_send_name.setText(send_user_name);
        }
    }

    /**
     * Builds and shows a bare dialog whose width is the screen width minus 60dp. For example, if
     * Util.dip2px gives 180px for 60dp, a 1080px screen gets a 900px dialog. Touching outside does
     * not close it, and any dismissal sets back so the countdown stops.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int screenWidht = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidht - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        // Cached so showChangeSuggestion can swap in its own layout once the dialog is showing.
        window = alertDialog.getWindow();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                back = true;
            }
        });
    }

    /**
     * Opened when the server rejects a grab or dispatch. It shows a "you were a step late" message
     * with a countdown, and then closes this screen.
     */
    private void showChangeSuggestion() {
        // A previous dismissal left back true; without this reset the new countdown would never
        // tick.
        back = false;
        initTotal();
        window.setContentView(R.layout.pw_order_out_date);
        tv_time = (TextView) window.findViewById(R.id.tv_content);
        TextView tv_finish = (TextView) window.findViewById(R.id.tv_finish);
        // The button skips the wait, closing the dialog and the screen at once.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        // Written with whatever time holds before the reset; the first tick overwrites it almost
        // at once.
        tv_time.setText(getSpannableString(time));
        // Each tick decrements before it displays, so starting at 6 shows 5, 4, 3, 2 and 1 a
        // second apart. The sixth tick reaches 0 and sends message 0.
        time = 6;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!back) {
                    --time;
                    if (time <= 0) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(SEND_TASK);
                        // postDelayed reposts this same runnable on mHandler, so only the first
                        // tick runs on the new thread and later ticks run on mHandler's thread.
                        // The UI is changed only through messages in both cases.
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }
        };
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Builds the two-line countdown text and colours part of it.
     */
    private SpannableString getSpannableString(int time) {
        SpannableString sp = new SpannableString("喔噢～您慢了一步！" + "\n" + time + "s后跳转");
        // Indices 9 to 12 cover the newline, the digit and the "s" for a one-digit count, e.g.
        // "\n5s" when time is 5.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#D0A115")), 9, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Created as a field while the activity is built on the UI thread, so its messages and posted
     * ticks run there. SEND_TASK redraws the count. Case 0 dismisses and finishes, then falls into
     * the empty default.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SEND_TASK:
                    tv_time.setText(getSpannableString(time));
                    break;
                case 0:
                    alertDialog.dismiss();
                    finish();
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the order by appending its id to the info endpoint, with the token as the
     * Authorization header. A network failure, non-200 errcode, missing order or unparsable reply
     * each ends in loadNonet; onReloadClick calls this method again.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        String url = ConstantUtils.getWyWorkOrderInfo + "/" + work_order_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功" + msg.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功" + responseInfo.result);
                // A reply for a screen the user has left is dropped: Glide throws on a destroyed activity.
                if (!Util.isActivityRun(context)) {
                    return;
                }
                loadSuccess();
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    String errcode = jo.getString("errcode");
                    String msg = jo.getString("msg");
                    if ("200".equals(errcode)) {
                        // msg is read as text and parsed a second time by JsonUtils.ToGson into
                        // the bean.
                        workOrderRobbingBean = JsonUtils.ToGson(msg, WorkOrderRobbingBean.class);
                        orderRobbingBean = workOrderRobbingBean.order;
                        if (orderRobbingBean != null) {
                            setData();
                        } else {
                            loadNonet();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * Sends a PUT with the order id to the endpoint picked by type. Type 1 grabs, type 2 assigns
     * to send_user_id (the only type adding a user_id), and type 3 calls the cancel-suspend
     * endpoint.
     */
    private void submit(final String type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("work_order_id", work_order_id);
        String url = "";
        if ("1".equals(type)) {
            url = ConstantUtils.grapWyWorkOrder;
        } else if ("2".equals(type)) {
            params.addBodyParameter("user_id", send_user_id);
            url = ConstantUtils.assignWyWorkOrder;
        } else if ("3".equals(type)) {
            url = ConstantUtils.cancelSuspendWyWorkOrder;
        }
        // Both callbacks dismiss this progress dialog before doing anything else.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功" + msg.toString());
                dialog.dismiss();
                // The failure toast text depends on the type: grab failed, dispatch failed, or
                // submit failed.
                if ("1".equals(type)) {
                    ToastUtils.shortgmsg(context, "抢单失败");
                } else if ("2".equals(type)) {
                    ToastUtils.shortgmsg(context, "派单失败");
                } else if ("3".equals(type)) {
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功" + responseInfo.result);
                dialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    String errcode = jo.getString("errcode");
                    String msg = jo.getString("msg");
                    if ("200".equals(errcode)) {
                        // Grab and further-process both open the repair screen for this order and
                        // close this one; dispatch only closes this one.
                        if ("1".equals(type)) {
                            ToastUtils.shortgmsg(context, "抢单成功！");
                            Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                            intent.putExtra("work_order_id", work_order_id);
                            startActivity(intent);
                            finish();
                        } else if ("2".equals(type)) {
                            ToastUtils.shortgmsg(context, "派单成功！");
                            finish();
                        } else if ("3".equals(type)) {
                            ToastUtils.shortgmsg(context, "提交成功！");
                            Intent intent = new Intent(context, WorkOrderRepairActivity.class);
                            intent.putExtra("work_order_id", work_order_id);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // For a grab or dispatch, a non-200 reply opens the countdown dialog. For
                        // type 3 nothing is shown beyond the dismissed progress dialog.
                        if (!"3".equals(type)){
                            showChangeSuggestion();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply gets the same type-specific failure text as a network
                    // failure.
                    ToastUtils.shortgmsg(context, "1".equals(type) ? "抢单失败" : "2".equals(type) ? "派单失败" : "提交失败");
                }
            }
        });
    }

    /**
     * Status 2 means detail view with only the further-process button. Otherwise, permission 1
     * gives grab mode with the single grab button, and any other permission gives coordinate mode
     * with the picker row and the button pair. tv_further_process is set visible only in the
     * detail branch and is left as the layout has it elsewhere.
     */
    private void setData() {
        //标题、按钮随工单状态和权限变化(1：抢单，其他：协调)
        if ("2".equals(order_status)) {
            tv_title.setText("工单详情");
            ll_double.setVisibility(View.GONE);
            rl_send_name.setVisibility(View.GONE);
            tv_robbing.setVisibility(View.GONE);
            tv_further_process.setVisibility(View.VISIBLE);
        } else {
            if ("1".equals(work_order_auth)) {
                tv_title.setText("抢单");
                ll_double.setVisibility(View.GONE);
                rl_send_name.setVisibility(View.GONE);
                tv_robbing.setVisibility(View.VISIBLE);
            } else {
                tv_title.setText("工单协调");
                ll_double.setVisibility(View.VISIBLE);
                rl_send_name.setVisibility(View.VISIBLE);
                tv_robbing.setVisibility(View.GONE);
            }
        }
        tv_reason.setText("事由：" + orderRobbingBean.title);
        tv_property.setText("单体：" + orderRobbingBean.project_name);
        tv_locate.setText("位置：" + orderRobbingBean.address);
        // Only level "2" shows the urgent label; any other level hides the grade row.
        if ("2".equals(orderRobbingBean.level)) {
            tv_grade.setText("等级：加急");
            tv_grade.setVisibility(View.VISIBLE);
        } else {
            tv_grade.setVisibility(View.GONE);
        }
        tv_fault_type.setText("故障：" + orderRobbingBean.fault_type_name);
        // The comment label and text are shown together, and both are hidden when the comment is
        // null or empty.
        if (!TextUtils.isEmpty(orderRobbingBean.comment)) {
            tv_hint_content.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(orderRobbingBean.comment);
        } else {
            tv_hint_content.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }
        //照片
        if (orderRobbingBean.mimes != null && orderRobbingBean.mimes.size() > 0) {
            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderRobbingBean.mimes.size(); i++) {
                addPicToList(orderRobbingBean.mimes.get(i).mime, orderRobbingBean.mimes.get(i).type);
            }
        } else {
            tv_photo.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one 50dp square tile with a 10dp right margin to the attachment row. Type "1" is loaded
     * through Glide, using the same drawable while loading and on error. Type "2" gets a fixed
     * video thumbnail. Any other type leaves the tile blank, and tapping it does nothing.
     */
    private void addPicToList(final String path, final String type) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if ("1".equals(type)) {//照片
            Glide.with(this)
                    .load(Uri.parse(path)).error(R.drawable.ic_photo_loading).placeholder(R.drawable.ic_photo_loading)
                    .into(iv);
        } else if ("2".equals(type)) {//视频
            iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {//照片
                    // Photos open full size in ShowBigImage, which is passed the same path as its
                    // url.
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", path);
                    startActivity(intent);
                } else if ("2".equals(type)) {//视频
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(path), "video/*");
                    Util.openSanfangIntent(context, it);
                }
            }
        });
        ll_photo_list.addView(view, params);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running: a tick that fires after this point sees back
        // and neither dismisses the dialog nor calls finish again.
        back = true;
    }
}
