// Stand-in for the Pgyer update SDK 2.x (com.pgyersdk), which no registry serves: the answer of
// PgyUpdateManager.register. There is no update service here (see PgyUpdateManager), so
// startDownloadTask downloads nothing.
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    /** @param result the update answer (JSON), readable with getAppBeanFromString */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /**
     * Reads the version record of an update answer: the object itself, or its "data" object;
     * the download address is its "downloadURL". Unreadable JSON gives an AppBean with no URL.
     */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            return new AppBean(data.optString("downloadURL", null));
        } catch (JSONException e) {
            Log.w("PgyUpdate", "unreadable update answer: " + result, e);
            return new AppBean(null);
        }
    }

    /** Stand-in: no update service, so nothing is downloaded or installed. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        Log.i("PgyUpdate", "no update service; not downloading " + downloadURL);
    }
}
