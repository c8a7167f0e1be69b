/*
 * Shows a splash advertisement for five seconds and then opens MainActivity, passing on the chat
 * login extras it was started with. initData loads the ad picture and logo from URLs stored in
 * preferences, with bundled drawables as fallbacks. It sizes the image views to their drawables'
 * aspect ratio and starts StartThread. The thread sends one message per second to handler, which
 * updates the countdown text and launches the main screen on 0. The skip button launches it at
 * once. Both skipping and onDestroy interrupt the thread, and onDestroy also clears the handler's
 * pending messages.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * <p/>
 * 程序主要的广告浏览界面
 */
public class AdvertisementActivity extends BaseActivity {

    private StartThread startThread;

    private ImageView iv_tiaoguo;
    private ImageView iv_pic;
    private TextView tv_daojishi;
    private String unit_ad;
    private LinearLayout ll_bottom;
    private ImageView iv_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        unit_ad = SpUtils.getInstance(context).getString("unit_ad", "");
        // Heights come from the bundled drawables' ratios, not from the downloaded images, so each
        // box keeps the drawable's shape whatever size the remote image has.
        resizeImageHeight(iv_logo, R.drawable.advertisement_logo);
        resizeImageHeight(iv_tiaoguo, R.drawable.advertisement_logo_tiaoguo);
        resizeImageHeight(iv_pic, R.drawable.advertisement_pic);

        // Both loads fall back to the bundled drawable when loading fails or completes with a null
        // bitmap, so neither view is left without an image.
        ImageLoader.getInstance().loadImage(unit_ad, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    iv_pic.setImageBitmap(loadedImage);
                } else {
                    iv_pic.setImageResource(R.drawable.advertisement_pic);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                iv_pic.setImageResource(R.drawable.advertisement_pic);
            }
        });

        String unit_ad_logo = SpUtils.getInstance(context).getString("unit_ad_logo", "");
        ImageLoader.getInstance().loadImage(unit_ad_logo, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    iv_logo.setImageBitmap(loadedImage);
                } else {
                    iv_logo.setImageResource(R.drawable.advertisement_logo);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                iv_logo.setImageResource(R.drawable.advertisement_logo);
            }
        });

        // The countdown starts as soon as the loads are queued and does not wait for them to
        // finish.
        startThread = new StartThread();
        startThread.start();
    }

    /**
     * 接受上一个界面传递过来的数据
     */
    private String chatUserName;
    private String chatPassword;
    private String verifyCode;

    /**
     * These extras are not used on this screen; they are kept only to be forwarded to
     * MainActivity.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        chatUserName = intent.getStringExtra("chatUserName");
        chatPassword = intent.getStringExtra("chatPassword");
        verifyCode = intent.getStringExtra("verifyCode");
    }

    private void bindViews() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_tiaoguo = (ImageView) findViewById(R.id.iv_tiaoguo);
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
    }

    private void bindListener() {
        iv_tiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interrupting the thread stops it before it sends message 0, so the handler does
                // not start a second MainActivity after this one.
                if (startThread != null) {
                    startThread.interrupt();
                }
                finish();
                Intent intent = new Intent(context, MainActivity.class);
                // Concatenating with "" always gives a non-null string, so an absent extra is
                // forwarded as the text null.
                intent.putExtra("chatUserName", "" + chatUserName);
                intent.putExtra("chatPassword", "" + chatPassword);
                intent.putExtra("verifyCode", "" + verifyCode);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (startThread != null) {
            startThread.interrupt();
        }
        // Passing null removes every pending message of this handler, so a tick already queued
        // cannot update the text or launch MainActivity after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);  //启动首页
            // Message 0 is the final tick; any other value is the number of seconds still shown in
            // the countdown.
            if (msg.what == 0) {
                finish();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("chatUserName", "" + chatUserName);
                intent.putExtra("chatPassword", "" + chatPassword);
                intent.putExtra("verifyCode", "" + verifyCode);
                startActivity(intent);
            } else {
                int number = msg.what;
                // For example, message 3 shows "3 秒后关闭".
                tv_daojishi.setText(number + " 秒后关闭");
            }

        }
    };

    /**
     * 设置控件的高度和图片的高度一致
     *
     * @param iv
     * @param resourceId
     */
    private void resizeImageHeight(final ImageView iv, final int resourceId) {
        ViewTreeObserver vto = iv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw, so the height is computed
                // once, after layout has given the view its measured width.
                iv.getViewTreeObserver().removeOnPreDrawListener(this);
                int width = iv.getMeasuredWidth();// 获取控件的宽度
                Bitmap bitmap = BitmapFactory.decodeResource(
                        getResources(), resourceId);
                double bitmapHeight = bitmap.getHeight();
                double btimapWidth = bitmap.getWidth();
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                // Height is width times the drawable's height/width ratio; a 1080-pixel-wide view
                // with a 750x1334 bitmap gives 1080 * 1334 / 750 = 1920.96, truncated to 1920.
                params.height = (int) (width * (bitmapHeight / btimapWidth));
                iv.setLayoutParams(params);
                return true;
            }

        });
    }

    public class StartThread extends Thread {
        @Override
        public void run() {
            // Each pass sleeps one second before sending, so 4 arrives at 1 s, 3 at 2 s, 2 at 3 s,
            // 1 at 4 s and 0 at 5 s, which triggers the launch.
            for (int i = 4; i >= 0; i--) {
                try {
                    UtilLog.e("tag", "打印当前时间" + i);
                    Thread.sleep(1000);
                    handler.sendEmptyMessage(i);
                } catch (InterruptedException e) {
                    // 跳过广告时停止倒计时
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
