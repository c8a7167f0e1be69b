/*
 * Bare Dialog subclass whose only constructor passes the context to Dialog.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 提交选择对话框
 */
public class CompleteDialog extends Dialog {

    public CompleteDialog(Context context) {
        super(context);
    }
}
