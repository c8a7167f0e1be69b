/*
 * Helpers for screens: a null-or-empty list check and four overloads that open PhotoPickerActivity
 * for a result. Every overload builds the same intent with camera visibility and a maximum count,
 * which defaults to 5. They differ only in who receives the result: an Activity context or a given
 * Fragment.
 */
package com.hyphenate.easeui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lling.photopicker.PhotoPickerActivity;

import java.util.List;

public class Util {
    /**
     * Returns true only when the list is non-null and has at least one element; null and empty
     * both give false.
     */
    public static boolean isListNotNull(List list) {
        return (list != null && list.size() > 0);
    }

    /*
  * 选择图片(可以设置可选择的最大张数)
  * */
    public static void startPickPhotoActivity(Context context, boolean showCamera, int maxCount, int requestCode) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxCount);// 最多选择照片数量
        // A Context that is not an Activity has no startActivityForResult, so in that case the
        // picker is silently not opened.
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /*
     * 选择图片(满足一般需求，最多可选择5张)
     * */
    public static void startPickPhotoActivity(Context context, boolean showCamera, int requestCode) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 5);// 最多选择照片数量
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /*
* 选择图片(可以设置可选择的最大张数)
* */
    public static void startPickPhotoActivity(Context context, Fragment fragment, boolean showCamera, int maxCount, int requestCode) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxCount);// 最多选择照片数量
        // The result is delivered to the fragment's onActivityResult with this requestCode; the
        // context only serves to build the intent.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 当在fragment中调用系统相册的时候
     * 由于onActivityResult中需要将path传到Fragment中故直接事先传一个fragment过来
     * 选择图片(满足一般需求，最多可选择5张)
     * */

    public static void startPickPhotoActivity(Context context, Fragment fragment, boolean showCamera, int requestCode) {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", 5);// 最多选择照片数量
        fragment.startActivityForResult(intent, requestCode);
    }
}
