/*
 * Runs one Alipay payment per payV2 call and reports a success or failure code back to the screen
 * that owns it. Each payV2 call starts a new background thread, because PayTask blocks until the
 * user leaves the payment screen. The outcome is then posted through a main-looper Handler, so the
 * listener can touch views. PayTask shows its UI over the Activity passed to the constructor.
 */
package com.mellania.ejianli.ui.topupaward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务器生成的订单串交给支付宝 SDK。支付在子线程里进行（SDK 会阻塞），
 * 结果回到主线程通知监听：resultStatus 为 "9000" 时 OnRedPaperDataChange(1)（支付成功），
 * 其他结果 OnRedPaperDataChange(2)（支付失败或取消）。
 */
public class AliPayUtill {

    /**
     * 支付成功
     */
    private static final int PAY_SUCCESS = 1;
    /**
     * 支付失败（含取消、处理中）
     */
    private static final int PAY_FAIL = 2;

    private OnRedPaperDataChangeListener onRedPaperDataChangeListener;
    private Activity activity;
    private Handler handler = new Handler(Looper.getMainLooper());

    public AliPayUtill(OnRedPaperDataChangeListener onRedPaperDataChangeListener, Activity activity) {
        this.onRedPaperDataChangeListener = onRedPaperDataChangeListener;
        this.activity = activity;
    }

    public void payV2(final String orderString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderString, true);
                // A null result map is treated like any non-9000 status, so it reports PAY_FAIL.
                final int change = result != null && "9000".equals(result.get("resultStatus")) ? PAY_SUCCESS : PAY_FAIL;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRedPaperDataChangeListener.OnRedPaperDataChange(change);
                    }
                });
            }
        }).start();
    }

    public interface OnRedPaperDataChangeListener {
        void OnRedPaperDataChange(int change);
    }
}
