/*
 * Shows a centred dialog where the user types a filter title and picks one of two radio options,
 * then hands both to the subclass through getData. onCreate loads the layout, binds the views in
 * initView and only then attaches listeners in initListenter, which use those bound fields. The
 * radio listener records the choice in tag_chose. The confirm button checks the title and that
 * choice before calling getData and dismissing.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellania.R;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * Desc:添加个人筛选
 */

public abstract class AddMyCheckDialog extends Dialog {

    /**
     * Kept from the constructor so onCreate can reach the window service and the toasts have a
     * context.
     */
    private Context activity;
    private LinearLayout ll_main_add_task;
    private EditText et_add_check_name;
    private RadioGroup rg_add_check;
    private RadioButton rb_ok_add_check;
    private RadioButton rb_no_add_check;
    private ImageView iv_add_check_no;
    private Button bt_add_check_ok;
    /**
     * 0 means no option has been checked yet; the radio listener sets it to 1 or 2, and confirm
     * refuses to go on while it is 0.
     */
    private int tag_chose = 0;
    private String tag_title = "";

    protected AddMyCheckDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = context;
    }

    public AddMyCheckDialog(@NonNull Context context) {
        super(context);
        activity = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.add_my_check_dialog_view);    //设置布局文件
        // Views must be bound before initListenter runs, otherwise its listener setup would hit
        // null fields.
        initView();
        initListenter();
        /*当该Dialog想设置点击外围是否可取消时，需要设置此动作*/
        setCanceledOnTouchOutside(true);

        //设置一下对话框基于视图的高宽
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        //  获取屏幕显示宽度
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px; integer
        // division drops any remainder.
        lp.width = (width * 4 / 5);

        //当布局文件有背景色还在有边缘突出的时候，设置完对话框宽高后还需要允许一下
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    private void initListenter() {

        /*筛选按钮的监听*/
        rg_add_check.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the yes button maps to 1; any other checked id, including the no button,
                // maps to 2.
                if (checkedId == R.id.rb_ok_add_check) {
                    tag_chose = 1;          //筛选选择为1
                } else {
                    tag_chose = 2;          //筛选选择为2
                }
            }
        });

        /*关闭dialog监听*/
        iv_add_check_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();           //取消dialog
            }
        });

        /*确认监听*/
        bt_add_check_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title made only of spaces is not empty, so it passes this check and is sent
                // unchanged.
                if (et_add_check_name.getText() == null || et_add_check_name.getText().toString().isEmpty()) {
                    ToastUtils.centermsg(activity, "请输入筛选标题");
                } else {
                    if (tag_chose == 0) {
                        ToastUtils.centermsg(activity, "请确认选项");
                    } else {
                        tag_title = et_add_check_name.getText().toString();
                        // getData runs before dismiss, so the subclass receives the values while
                        // the dialog is still showing.
                        getData(tag_title, tag_chose);
                        dismiss();              //取消dialog
                    }
                }
            }
        });
    }

    /**
     * Called only from the confirm button, with a non-empty title and a tag_chose of 1 or 2.
     */
    public abstract void getData(String tag_title, int tag_chose);

    private void initView() {
        ll_main_add_task = (LinearLayout) findViewById(R.id.ll_main_add_task);    //主布局框
        et_add_check_name = (EditText) findViewById(R.id.et_add_check_name);    //筛选标题

        rg_add_check = (RadioGroup) findViewById(R.id.rg_add_check);             //按钮组
        rb_ok_add_check = (RadioButton) findViewById(R.id.rb_ok_add_check);      //按钮是
        rb_no_add_check = (RadioButton) findViewById(R.id.rb_no_add_check);      //按钮否
        iv_add_check_no = (ImageView) findViewById(R.id.iv_add_check_no);        //关闭按钮
        bt_add_check_ok = (Button) findViewById(R.id.bt_add_check_ok);           //确认按钮

    }


}
