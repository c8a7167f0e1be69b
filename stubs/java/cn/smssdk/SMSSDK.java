// Stand-in for Mob SMSSDK 2.x (cn.smssdk), which no registry serves. No SMS is sent: a requested
// verification code (4 digits) is written to the log (tag "SMSSDK") and to System.out, so a run can
// read it, and submitVerificationCode checks the code against the last one made for that phone.
// The registered EventHandlers get the results on the main looper.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
    /** "country phone" -> the last code made for it. */
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static String appKey;

    private SMSSDK() {
    }

    public static synchronized void initSDK(Context context, String key, String secret) {
        appKey = key;
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    /** Makes a new 4-digit code for the phone and logs it in place of the SMS. */
    public static void getVerificationCode(String country, String phone) {
        if (!isPhone(phone)) {
            answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("手机号码格式不正确: " + phone));
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (SMSSDK.class) {
            CODES.put(key(country, phone), code);
        }
        String message = "verification code for +" + normalizeCountry(country) + " " + phone.trim() + ": " + code
                + " (app key " + appKey + ")";
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Answers RESULT_COMPLETE when code is the last one made for the phone (it is then used up). */
    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (SMSSDK.class) {
            expected = phone == null ? null : CODES.get(key(country, phone));
            if (expected != null && expected.equals(code == null ? null : code.trim())) {
                CODES.remove(key(country, phone));
            } else {
                expected = null;
            }
        }
        if (expected == null) {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", normalizeCountry(country));
        data.put("phone", phone.trim());
        answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static void answer(final int event, final int result, final Object data) {
        final List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<EventHandler>(HANDLERS);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.trim().matches("[0-9]{5,20}");
    }

    private static String normalizeCountry(String country) {
        return country == null ? "" : country.trim().replace("+", "");
    }

    private static String key(String country, String phone) {
        return normalizeCountry(country) + " " + phone.trim();
    }
}
