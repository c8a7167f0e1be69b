/*
 * Builds the whole dialog in code, with no XML layout. The Builder collects a title, up to two
 * button texts and their listeners. create() assembles a vertical layout of title, old-password
 * field, new-password field and a row of buttons. Each button calls its listener with the dialog
 * and the matching BUTTON_NEGATIVE or BUTTON_POSITIVE constant. A button without a listener just
 * dismisses the dialog. Listeners read the two entries through getOldPassword and getNewPassword.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 修改密码对话框：标题、旧密码和新密码两个输入框、取消和确定两个按钮。用 Builder 创建。
 */
public class PasswordDialog extends Dialog {

    /**
     * Both fields are assigned only inside Builder.create. A dialog built with the public
     * constructor leaves them null.
     */
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    public PasswordDialog(Context context) {
        super(context);
    }

    public String getOldPassword() {
        // Returns "" when the field is null, so callers never have to check for null here.
        return oldPasswordEdit == null ? "" : oldPasswordEdit.getText().toString();
    }

    public String getNewPassword() {
        return newPasswordEdit == null ? "" : newPasswordEdit.getText().toString();
    }

    public static class Builder {
        /**
         * Used as the Context for every child view and for the display metrics in create.
         */
        private final Activity activity;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The button is created only if text is non-null. A null listener makes the button just
         * dismiss the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public PasswordDialog create() {
            final PasswordDialog dialog = new PasswordDialog(activity);
            // Must be called before setContentView. Android rejects window features requested
            // after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Converts 16dp to pixels. For example, at a display density of 2.0 this gives 32 px
            // on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    activity.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding);

            TextView titleView = new TextView(activity);
            // A null title still adds an empty TextView, so the layout order stays the same.
            titleView.setText(title);
            titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);

            dialog.oldPasswordEdit = createPasswordEdit("请输入旧密码");
            dialog.newPasswordEdit = createPasswordEdit("请输入新密码");
            root.addView(dialog.oldPasswordEdit);
            root.addView(dialog.newPasswordEdit);

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first, so it sits on the left. Each button gets width 0
            // and weight 1, so two buttons split the row evenly and a single button fills it.
            if (negativeText != null) {
                buttons.addView(createButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(createButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private EditText createPasswordEdit(String hint) {
            EditText editText = new EditText(activity);
            editText.setHint(hint);
            editText.setSingleLine(true);
            // The password variation needs the text class alongside it. Together they hide the
            // typed characters.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return editText;
        }

        private Button createButton(final PasswordDialog dialog, String text,
                                    final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(activity);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog is not dismissed automatically. The
                    // listener must call dismiss itself, which lets it keep the dialog open for
                    // invalid input.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
