/*
 * Collects a user's name, ID number and sex, and for a new user also a phone number, SMS code and
 * password typed twice, then passes them all to UserRegistedImageActivity. The saved status picks
 * the mode. When status is null, the phone code is checked through SMSSDK before moving on. When
 * status is "2", the next button skips the phone fields; if a saved user level also exists and is
 * not "10", those rows are hidden and prefilled from the stored user. SMSSDK callbacks are wrapped
 * into Messages for handler, which updates the dialog and toasts and drives the resend countdown.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mellania.R;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

/**
 * 用户注册界面
 */
public class UserRegisteredActivity extends BaseActivity {

    private EditText et_name_regist;
    private ImageView iv_name_regist;
    private EditText et_born_number_regist;
    private ImageView iv_born_number_regist;
    private RadioGroup rg_sex;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private RelativeLayout rl_phone_number;
    private EditText et_phone_number;
    private RelativeLayout rl_check_phone;
    private EditText et_check_number;
    private Button btn_check_number;
    private RelativeLayout rl_password;
    private EditText et_password;
    private RelativeLayout rl_check_password;
    private EditText et_password2;
    private Button btn_next;
    /**
     * Credentials passed to SMSSDK.initSDK in initSMSSDK.
     */
    private String appKey = "YOUR_SMSSDK_APP_KEY";
    private String appSecret = "YOUR_SMSSDK_APP_SECRET";
    private String phone;
    private String zone;
    private String phone_code;
    /**
     * Set to "1" or "2" by the radio group or from the stored user; both branches of the next
     * button require it to be non-null.
     */
    private String sex;
    private String user_type_id;
    private String unit_id;
    private String speciaty;
    private String identity_code;
    private String name;
    private String password;
    /**
     * Starts at "0", so the first press on next submits the SMS code. It is then replaced by the
     * value the image screen returns under request code 1; at "1", next() runs without another SMS
     * check, and any other value makes that branch do nothing.
     */
    private String isChecked = "0";
    /**
     * 60-second resend countdown, created in initSMSSDK and cancelled in onDestroy.
     */
    private TimeCount time;
    private String unit_department_id;
    private Dialog pdialog;//验证框的dialog
    private String status;//为2时可以修改信息
    private String kind;
    private String leader;
    private String user_type_name;//用户类型名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_user_registered);
        // Added to ActivityCollector here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
        setBaseTitle("个人信息填写");
        // fetchIntent must run first because initData reads status and the listeners forward its
        // extras; bindViews must run before bindListener and initData, which use the views.
        fetchIntent();
        initSMSSDK();
        bindViews();
        bindListener();
        initData();


    }

    /**
     * 完成下一步跳转到图片上传界面
     */
    private void next() {
        // Started with request code 1 so onActivityResult can read isChecked back. Optional extras
        // are added only when non-null, while phone, code and password come from the registration
        // branch of the next button.
        Intent intent = new Intent(this, UserRegistedImageActivity.class);
        intent.putExtra("unit_department_id", unit_department_id);
        if (user_type_name != null) {
            intent.putExtra("user_type_name", user_type_name);
        }
        if (leader != null) {
            intent.putExtra("leader", leader);
        }
        if (kind != null) {
            intent.putExtra("kind", kind);
        }
        if (user_type_id != null) {
            intent.putExtra("user_type_id", user_type_id);
        }
        intent.putExtra("phone", phone);
        intent.putExtra("zone", zone);
        intent.putExtra("phone_code", phone_code);
        intent.putExtra("speciaty", speciaty);
        intent.putExtra("name", name);
        intent.putExtra("identity_code", identity_code);
        intent.putExtra("password", password);
        intent.putExtra("sex", sex);
        if (unit_id != null) {
            intent.putExtra("unit_id", unit_id);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 为各个控件绑定数据信息
     */
    private void initData() {
        // Edit mode needs a saved level that is not "10" as well as status "2". For example, level
        // "5" with status "2" hides the four phone and password rows and prefills the form, while
        // level "10" or no level leaves the full form showing.
        String level = SpUtils.getInstance(getApplicationContext()).get("userlevel", null);
        if (level != null && !level.equals("10")) {
            if (status != null && status.equals("2")) {
                rl_phone_number.setVisibility(View.GONE);
                rl_check_phone.setVisibility(View.GONE);
                rl_password.setVisibility(View.GONE);
                rl_check_password.setVisibility(View.GONE);
                btn_next.setText("确认修改");//改变按钮名字
                getUserInfo();
            }
        }

    }

    /**
     * 初始化验证
     */
    private void initSMSSDK() {
        // 60000 ms in total with a tick every 1000 ms.
        time = new TimeCount(60000, 1000);
        SMSSDK.initSDK(getApplicationContext(), appKey, appSecret);
        // afterEvent only packs event, result and data into a Message; all UI work happens in
        // handler.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Stays registered until onDestroy unregisters all handlers.
        SMSSDK.registerEventHandler(eh);
    }

    /**
     * 点击事件的绑定
     */
    private void bindListener() {
        // Any other checked id leaves sex unchanged.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sex = "1";
                        break;
                    case R.id.rb_woman:
                        sex = "2";
                        break;
                }
            }
        });
        btn_check_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, and the zone is fixed at +86.
                if (!TextUtils.isEmpty(et_phone_number.getText().toString())) {
                    SMSSDK.getVerificationCode("+86", et_phone_number.getText().toString());
                    // The countdown starts at once, before SMSSDK reports anything; a non-complete
                    // result in handler cancels it and restores the button.
                    time.start();
                    btn_check_number.setClickable(false);
                    btn_check_number.setBackgroundResource(R.color.bg_gray_dark);
                } else {
                    ToastUtils.shortgmsg(context, "电话不能为空");
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode comes from status: null means registration, "2" means editing, and any
                // other value makes the button do nothing.
                if (status == null) {
                    // All six text fields must be non-empty and a sex chosen; the two passwords
                    // are compared only after this check passes.
                    if (!et_name_regist.getText().toString().isEmpty() && !et_born_number_regist.getText().toString().isEmpty() && !et_phone_number.getText().toString().isEmpty() && !et_check_number.getText().toString().isEmpty() && !et_password.getText().toString().isEmpty() && !et_password2.getText().toString().isEmpty() && sex != null) {
                        phone = et_phone_number.getText().toString();
                        zone = "+86";
                        phone_code = et_check_number.getText().toString();
                        name = et_name_regist.getText().toString();
                        identity_code = et_born_number_regist.getText().toString();
                        if (et_password.getText().toString().equals(et_password2.getText().toString())) {
                            password = et_password.getText().toString();
                            // In this branch next() runs only from handler after SMSSDK reports a
                            // completed submit event.
                            if (isChecked.equals("0")) {
                                // handler dismisses this dialog on every reply.
                                pdialog.show();//弹出progress
                                SMSSDK.submitVerificationCode("+86", et_phone_number.getText().toString().trim(), et_check_number.getText().toString().trim());
                                Log.i("isChecked", isChecked);
                            } else if (isChecked.equals("1")) {
                                next();
                                Log.i("isChecked", isChecked);
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "两次密码输入不一致");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "资料不完整,请认真填写");
                    }
                } else if (status.equals("2")) {
                    // Edit mode checks only name, ID and sex, and starts the image screen without
                    // a result request, so isChecked is never updated from it.
                    if (!et_name_regist.getText().toString().isEmpty() && !et_born_number_regist.getText().toString().isEmpty() && sex != null) {
                        name = et_name_regist.getText().toString();
                        identity_code = et_born_number_regist.getText().toString();
                        Intent intent = new Intent(UserRegisteredActivity.this, UserRegistedImageActivity.class);
                        intent.putExtra("unit_department_id", unit_department_id);
                        intent.putExtra("name", name);
                        intent.putExtra("identity_code", identity_code);
                        intent.putExtra("sex", sex);
                        intent.putExtra("status", status);
                        if (unit_id != null) {
                            intent.putExtra("unit_id", unit_id);
                        }
                        if (user_type_name != null) {
                            intent.putExtra("user_type_name", user_type_name);
                        }
                        if (leader != null) {
                            intent.putExtra("leader", leader);
                        }
                        if (kind != null) {
                            intent.putExtra("kind", kind);
                        }
                        if (user_type_id != null) {
                            intent.putExtra("user_type_id", user_type_id);
                        }
                        UtilLog.e("tag", "详细资料" + user_type_name + "--" + leader + "--" + kind + "--" + user_type_id);
                        startActivity(intent);
                    } else {
                        ToastUtils.shortgmsg(context, "资料不完整,请认真填写");
                    }
                }

            }
        });
    }

    /**
     * 获取传递过来的数据
     */
    private void fetchIntent() {
        // status comes from shared preferences, while every other value here comes from the intent
        // extras.
        status = SpUtils.getInstance(getApplicationContext()).get("status", null);
        Intent intent = getIntent();
        user_type_id = intent.getStringExtra("user_type_id");
        unit_id = intent.getStringExtra("unit_id");
        speciaty = intent.getStringExtra("speciaty");
        user_type_name = intent.getStringExtra("user_type_name");
        leader = intent.getStringExtra("leader");
        kind = intent.getStringExtra("kind");
        unit_department_id = intent.getStringExtra("unit_department_id");
    }

    /**
     * 从登录信息中获取个人信息
     */
    private void getUserInfo() {
        // Fields come from the stored login user. Checking a radio button here also fires the
        // group listener, which sets sex to the same value.
        UserInfo.MsgEntity.UserEntity user = UserTools.getUser(context);
        et_name_regist.setText(user.getName());
        et_born_number_regist.setText(user.getIdentity_code());
        sex = user.getSex();
        if (sex != null) {
            if (sex.equals("1")) {
                rb_man.setChecked(true);
                rb_woman.setChecked(false);
            } else {
                rb_man.setChecked(false);
                rb_woman.setChecked(true);
            }
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        et_name_regist = (EditText) findViewById(R.id.et_name_regist);
        iv_name_regist = (ImageView) findViewById(R.id.iv_name_regist);
        et_born_number_regist = (EditText) findViewById(R.id.et_born_number_regist);
        iv_born_number_regist = (ImageView) findViewById(R.id.iv_born_number_regist);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        rl_phone_number = (RelativeLayout) findViewById(R.id.rl_phone_number);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        rl_check_phone = (RelativeLayout) findViewById(R.id.rl_check_phone);
        et_check_number = (EditText) findViewById(R.id.et_check_number);
        btn_check_number = (Button) findViewById(R.id.btn_check_number);
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        et_password = (EditText) findViewById(R.id.et_password);
        rl_check_password = (RelativeLayout) findViewById(R.id.rl_check_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Created here and shown while a code is being submitted.
        pdialog = Util.createProgressDialog(context,"正在验证");
    }

    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from posting to this activity's handler after destruction,
        // and cancelling the timer stops onTick from touching the button.
        SMSSDK.unregisterAllEventHandler();
        time.cancel();
        ActivityCollector.removeActivity(this);
    }


    /**
     * Created as a field during construction, so it uses the main thread's looper. It receives
     * every SMSSDK event registered in initSMSSDK.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object obj = msg.obj;
            //如果progressdialog显示
            if(pdialog!=null&&pdialog.isShowing()){
                pdialog.dismiss();
            }
            UtilLog.e("tag","result"+result);
            // On a complete result, a get-code event only informs the user, a submit-code event
            // moves on to next(), and any other event shows the failure toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    ToastUtils.longmsg(context,"验证码已经发送,请耐心等待");
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    next();
                }else {
                    ToastUtils.shortgmsg(context,"验证失败");
                }
            } else {
                ToastUtils.shortgmsg(context,"验证失败");
                // onFinish is called directly after cancel, because cancel alone does not trigger
                // it; this returns the button to its clickable resend state.
                time.cancel();
                time.onFinish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 1 updates isChecked, which decides the branch the
        // next button takes.
        if (resultCode == RESULT_OK && requestCode == 1) {
            isChecked = data.getStringExtra("isChecked");
        }
    }

    /**
     * 验证的倒计时
     */
    private class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Also called directly by handler on a failed result, not only when the 60 seconds run
         * out.
         */
        @Override
        public void onFinish() {
            btn_check_number.setText("重新验证");
            btn_check_number.setClickable(true);
            btn_check_number.setBackgroundResource(R.color.bg_red);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable state and gray background are applied again on every tick.
            btn_check_number.setClickable(false);
            // Whole seconds by integer division; for example, 42500 ms remaining shows 42.
            btn_check_number.setText(millisUntilFinished / 1000 + "秒");
            btn_check_number.setBackgroundResource(R.color.bg_gray_dark);
        }
    }
}
