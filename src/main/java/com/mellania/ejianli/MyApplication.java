/*
 * Sets up the process-wide libraries in onCreate in this order: image loader, push service, then
 * the chat helper's notifier. initImageLoader is static and returns the shared loader whether or
 * not it had already been set up, so it can also be called from elsewhere.
 */
package com.mellania.ejianli;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用入口：初始化图片加载（Universal Image Loader）、极光推送和环信聊天帮助类。
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Any context works here, because initImageLoader takes the application context from
        // whatever it is given.
        initImageLoader(getApplicationContext());
        JPushInterface.init(this);
        DHYTHXSDKHelper.getInstance().init(this);
    }

    /**
     * 初始化 ImageLoader（内存缓存 + 50M 磁盘缓存），已初始化过时保持原配置
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Loader threads run two steps below normal priority, each image is kept in memory at
            // one size only, and disk files are named by MD5 hash. The disk cache is capped at
            // 52,428,800 bytes, and the newest queued tasks run first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }
}
