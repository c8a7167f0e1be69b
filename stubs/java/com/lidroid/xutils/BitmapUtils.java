// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: image loading handed on to
// Universal Image Loader. An ImageView gets ImageLoader.displayImage; any other view gets the loaded
// bitmap as its background. The configured loading / load-failed images become the
// DisplayImageOptions. UIL is set up by the app's Application; if it is not yet, a default
// configuration is used.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    /** The last uri asked for each non-ImageView view, so a slower earlier load does not overwrite it. */
    private static final Map<View, String> BACKGROUND_URIS = new WeakHashMap<View, String>();

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ensureImageLoader(this.context);
    }

    /**
     * The disk cache path and the cache sizes belong to the one Universal Image Loader
     * configuration of the app, so they are not set per instance here.
     */
    public BitmapUtils(Context context, String diskCachePath, float memoryCacheSizePercent, int diskCacheSize) {
        this(context);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        this.loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
        return this;
    }

    /** Shows the image at uri (http(s) URL or local file path) in the view. */
    public void display(final View container, String uri) {
        final String imageUri = toImageUri(uri);
        DisplayImageOptions options = buildOptions();
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(imageUri, (ImageView) container, options);
            return;
        }
        synchronized (BACKGROUND_URIS) {
            BACKGROUND_URIS.put(container, imageUri);
        }
        if (imageUri == null) {
            if (loadFailedImage != 0) {
                container.setBackgroundResource(loadFailedImage);
            }
            return;
        }
        if (loadingImage != 0) {
            container.setBackgroundResource(loadingImage);
        }
        ImageLoader.getInstance().loadImage(imageUri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String loadedUri, View view, Bitmap loadedImage) {
                if (isLatest(container, imageUri)) {
                    container.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
                }
            }

            @Override
            public void onLoadingFailed(String failedUri, View view, FailReason failReason) {
                if (loadFailedImage != 0 && isLatest(container, imageUri)) {
                    container.setBackgroundResource(loadFailedImage);
                }
            }
        });
    }

    /** The file the image of uri was saved to in the disk cache, or null when it is not there. */
    public File getBitmapFileFromDiskCache(String uri) {
        String imageUri = toImageUri(uri);
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        if (imageUri == null || diskCache == null) {
            return null;
        }
        File file = diskCache.get(imageUri);
        return file != null && file.exists() ? file : null;
    }

    private DisplayImageOptions buildOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageOnFail(loadFailedImage)
                .showImageForEmptyUri(loadFailedImage)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (bitmapConfig != null) {
            builder.bitmapConfig(bitmapConfig);
        }
        return builder.build();
    }

    private static boolean isLatest(View container, String imageUri) {
        synchronized (BACKGROUND_URIS) {
            return imageUri.equals(BACKGROUND_URIS.get(container));
        }
    }

    /** A local path becomes a file:// uri for Universal Image Loader; an empty uri becomes null. */
    private static String toImageUri(String uri) {
        if (uri == null || uri.trim().length() == 0) {
            return null;
        }
        if (uri.startsWith("/")) {
            return "file://" + uri;
        }
        return uri;
    }

    private static void ensureImageLoader(Context context) {
        synchronized (ImageLoader.class) {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
            }
        }
    }
}
