package com.mellania;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellania.ejianli.utils.ConstantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: runs the app from its launcher under Robolectric (its host here) with the backend
 * stand-in, prints each screen (activity and visible texts) and writes target/start/NN.png.
 * Steps come from -Dstart.steps, separated by ';': wait:SECONDS, type:ID=TEXT (TEXT @sms: the code the SMS
 * stand-in last sent), click:ID_OR_TEXT (a tap where no click listener is in the way), longclick:ID_OR_TEXT (a long
 * press), tap:ID=X,Y (a tap X,Y pixels into the view), swipe:ID=DY (drags the view by DY pixels, negative up; ID/N:
 * its Nth child), open:CLASS=URI (starts the activity com.mellania.ejianli.CLASS with the link as its data, as
 * another app would: only an exported one), picture (answers the pending gallery or camera request with a new plain
 * picture), back. The phone's gallery holds two plain pictures from the start, IMG_0001.jpg and IMG_0002.jpg.
 * Pages a WebView shows from the app's host are fetched.
 *
 *   mvn -q test -Dtest=AppStart -Dstart.steps="wait:3;click:下一页;..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private int shot;
    private final Set<String> pages = new HashSet<>();

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device's storage, where the camera saves
        AppDriver app = AppDriver.launch();
        app.addPicture("IMG_0001.jpg", Color.rgb(0xcc, 0xe5, 0xff));
        app.addPicture("IMG_0002.jpg", Color.rgb(0xff, 0xe0, 0xb2));
        show(app, "start");
        String steps = System.getProperty("start.steps", "wait:3");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            switch (verb) {
                case "wait":
                    app.run((long) (Double.parseDouble(arg) * 1000));
                    break;
                case "type":
                    int eq = arg.indexOf('=');
                    String text = arg.substring(eq + 1);
                    app.type(arg.substring(0, eq), text.equals("@sms") ? smsCode() : text);
                    break;
                case "swipe":
                    int by = arg.indexOf('=');
                    app.drag(view(app, arg.substring(0, by)), Float.parseFloat(arg.substring(by + 1))).run(500);
                    break;
                case "click":
                    app.click(arg).run(1000);
                    break;
                case "longclick":
                    app.longClick(arg).run(1000);
                    break;
                case "tap":
                    int at = arg.indexOf('=');
                    String[] xy = arg.substring(at + 1).split(",");
                    app.tap(view(app, arg.substring(0, at)), Float.parseFloat(xy[0]), Float.parseFloat(xy[1])).run(1000);
                    break;
                case "open":
                    int uri = arg.indexOf('=');
                    app.open(exported(arg.substring(0, uri)), new Intent(Intent.ACTION_VIEW, Uri.parse(arg.substring(uri + 1)))).run(1000);
                    break;
                case "picture":
                    app.picture("picture" + shot).run(1000);
                    break;
                case "back":
                    app.back().run(500);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, step);
        }
    }

    /** A view by its id name; ID/N is its Nth child (one wheel of a time picker: tpv_assign_task/0 the years). */
    private static View view(AppDriver app, String name) {
        int slash = name.indexOf('/');
        if (slash < 0) {
            return app.byId(name);
        }
        return ((ViewGroup) app.byId(name.substring(0, slash))).getChildAt(Integer.parseInt(name.substring(slash + 1)));
    }

    /** An activity of the app by its class name after com.mellania.ejianli.; another app may start only an exported one. */
    private static Class<? extends Activity> exported(String name) throws Exception {
        Class<? extends Activity> cls = Class.forName("com.mellania.ejianli." + name).asSubclass(Activity.class);
        if (!RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).exported) {
            throw new IllegalArgumentException(name + " is not exported: another app can't start it");
        }
        return cls;
    }

    /** The code the SMS stand-in last made (it logs it in place of sending an SMS). */
    private static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        if (logs.isEmpty()) {
            throw new IllegalStateException("no SMS code sent yet");
        }
        Matcher m = Pattern.compile(": (\\d+) \\(").matcher(logs.get(logs.size() - 1).msg);
        if (!m.find()) {
            throw new IllegalStateException("no SMS code in " + logs.get(logs.size() - 1).msg);
        }
        return m.group(1);
    }

    private void show(AppDriver app, String step) throws Exception {
        File png = new File(String.format("target/start/%02d.png", shot++));
        app.screenshot(png);
        System.out.println("== " + step + " -> " + app.current().getClass().getName() + "  (" + png + ")");
        System.out.println("   " + String.join(" | ", app.texts(true)));
        fetchPages(app.current().getWindow().getDecorView());
    }

    /** Robolectric's WebView loads nothing: fetch each new page shown from the app's own host, as a device would. */
    private void fetchPages(View v) throws Exception {
        if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            if (url != null && pages.add(url) && new URL(url).getHost().equals(new URL(ConstantUtils.base_url_host).getHost())) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                System.out.println("   page " + url + " -> " + c.getResponseCode());
                c.disconnect();
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                fetchPages(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
