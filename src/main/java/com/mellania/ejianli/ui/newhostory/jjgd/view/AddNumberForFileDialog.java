/*
 * Shows a centred, untitled dialog where the user types a number for one record and submits it to
 * the server. On a non-empty entry it creates one UpdateDigDateInfoNet and reuses it for later
 * taps. On success the dialog closes, a toast confirms, and the hosting activity is told to
 * refresh. The close button only dismisses the dialog, and tapping outside does nothing.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mellania.R;
import com.mellania.ejianli.ui.newhostory.CanReportBjMimesActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.UpdateDigDateInfoNet;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 补充编号弹窗
 */
public class AddNumberForFileDialog extends Dialog {
    private View view;
    private ImageButton ib_close;
    private Button bt_ok;
    private EditText et_content;
    private String bj_mime_id;
    private Context context;
    private UpdateDigDateInfoNet updateDigDateInfoNet;


    /**
     * Stores context and bj_mime_id, which onCreate and the submit handler read. The context must
     * be a CanReportBjMimesActivity because the success path casts it to that type.
     */
    public AddNumberForFileDialog(@NonNull Context context, String bj_mime_id) {
        super(context);
        this.context = context;
        this.bj_mime_id = bj_mime_id;
    }

    public AddNumberForFileDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AddNumberForFileDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shwo_add_number);


        // 将窗口宽度设置为屏幕宽度的4/5
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Worked example: on a 1080-pixel-wide display the target width is 4 * 1080 / 5 = 864
        // pixels. Multiplying before dividing keeps integer division from losing precision.
        int width = wm.getDefaultDisplay().getWidth();// 取得屏幕宽度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = 4 * width / 5;
        // 点击窗口外边，窗口不消失

        getWindow().setBackgroundDrawableResource(android.R.color.white);
        // Outside taps are ignored, so the dialog closes through the close button, a successful
        // submit or the back key.
        setCanceledOnTouchOutside(false);

        ib_close = (ImageButton) findViewById(R.id.ib_close);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_ok = (Button) findViewById(R.id.bt_ok);

        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank entry shows a prompt and sends nothing. Whitespace-only text does not
                // count as blank here and is sent as is.
                if (et_content.getText() == null || et_content.getText().toString().isEmpty()) {
                    ToastUtils.centermsg(context, "请输入编号");
                } else {
                    String number = et_content.getText().toString();
                    // Created once per dialog and reused, so repeated submits go through the same
                    // object and the same success hook.
                    if (updateDigDateInfoNet == null) {
                        updateDigDateInfoNet = new UpdateDigDateInfoNet(context) {
                            @Override
                            public void success() {
                                dismiss();
                                ToastUtils.centermsg(context, "补充成功");
                                ((CanReportBjMimesActivity) context).refresh();
                            }

                            @Override
                            public void fail() {

                            }

                        };
                    }
                    // Passes "" as project_id, so the update request leaves that parameter out.
                    updateDigDateInfoNet.net(bj_mime_id, number, "");
                }

            }
        });

    }

}
