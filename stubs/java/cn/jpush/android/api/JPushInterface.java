// Stand-in for the JPush client SDK (cn.jpush.android.api), which no registry serves. There is no
// push service here: the registration id is made once and kept in SharedPreferences, and the alias,
// tags and the stopped state are kept for the process; setAliasAndTags answers its callback with
// code 0 on the main looper (and, as the real service, does nothing while push is stopped).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPush";
    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static boolean stopped;

    private JPushInterface() {
    }

    /** Makes sure the registration id exists. */
    public static void init(Context context) {
        Log.d(TAG, "init, registration id " + getRegistrationID(context));
    }

    /** The id of this installation: made on first use, then read from SharedPreferences. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String registrationId = preferences.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        }
        return registrationId;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    /**
     * Keeps alias and tags (null leaves each as it is) and answers callback with code 0. While push
     * is stopped (stopPush until resumePush) the call has no effect, as with the real service.
     */
    public static void setAliasAndTags(Context context, final String newAlias, Set<String> newTags,
                                       final TagAliasCallback callback) {
        final String currentAlias;
        final Set<String> currentTags;
        synchronized (JPushInterface.class) {
            if (stopped) {
                Log.w(TAG, "push is stopped, alias and tags not set");
                return;
            }
            if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null) {
                tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
            }
            currentAlias = alias;
            currentTags = tags;
        }
        Log.d(TAG, "alias " + currentAlias + ", tags " + currentTags);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, currentAlias, currentTags);
                }
            });
        }
    }
}
