package com.mellania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.utils.ConstantUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.function.BooleanSupplier;

/**
 * The host's part only: runs the app's activities under Robolectric the way Android would. It starts
 * the activities the app starts, hands results back, finishes what the app finishes, and lets a
 * caller type, click (by id name or by text, list rows too), tap, long-press, drag and go back. Its phone has a
 * gallery (MediaStore, {@link PhoneGallery}) that holds the pictures the host hands the app. It adds no behaviour.
 */
public class AppDriver {

    /** The backend stand-in, on the address and port of the app's base URL (the hosts file maps its name). */
    private static BackendStub backend;

    public static synchronized BackendStub backend() {
        if (backend == null) {
            try {
                URL base = new URL(ConstantUtils.base_url_host);
                backend = new BackendStub(InetAddress.getByName(base.getHost()),
                        base.getPort() < 0 ? 80 : base.getPort(), new File("stubs/server/data")).start();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in can't listen on " + ConstantUtils.base_url_host, e);
            }
        }
        return backend;
    }

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** The last request the app sent outside it (the gallery's, the camera's), till the host answers it. */
    private Intent outside;
    /** The phone's MediaStore. */
    private final PhoneGallery gallery = PhoneGallery.register();

    /**
     * A test starts the app as a new process would, but the JVM keeps the static state of the
     * classes: the HTTP client's worker threads may still be answering the test before, and its
     * in-memory GET cache (60 s) would hand this test that test's replies. Starting lets the old
     * requests finish, drops what they posted for the old screens, and empties the cache.
     */
    private static void newProcess() {
        backend();
        awaitRequests();
        try {
            for (int i = 0; i < 100; i++) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                } catch (RuntimeException answerForAScreenOfTheTestBefore) {
                    // the screens it was meant for are gone with that test
                }
            }
            Field cache = HttpHandler.class.getDeclaredField("GET_CACHE");
            cache.setAccessible(true);
            Map<?, ?> replies = (Map<?, ?>) cache.get(null);
            synchronized (replies) {
                replies.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowToast.reset();
        ShadowDialog.reset();
        new HttpUtils().configDefaultHttpCacheExpiry(60 * 1000);
    }

    /** Lets the HTTP client's running and queued requests finish (at most 10 s). */
    static void awaitRequests() {
        try {
            Field executor = HttpHandler.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            ThreadPoolExecutor workers = (ThreadPoolExecutor) executor.get(null);
            long end = System.currentTimeMillis() + 10000;
            while ((workers.getActiveCount() > 0 || !workers.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A slow network: the HTTP client's three workers wait until the returned latch is counted down. */
    public static CountDownLatch holdRequests() {
        CountDownLatch slow = new CountDownLatch(1);
        try {
            Field executor = HttpHandler.class.getDeclaredField("EXECUTOR");
            executor.setAccessible(true);
            for (int i = 0; i < 3; i++) {
                ((ThreadPoolExecutor) executor.get(null)).execute(() -> {
                    try {
                        slow.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return slow;
    }

    /** Starts the manifest's launcher activity. */
    public static AppDriver launch() {
        AppDriver d = new AppDriver();
        newProcess();
        Intent intent = d.app.getPackageManager().getLaunchIntentForPackage(d.app.getPackageName());
        d.open(intent);
        return d;
    }

    /** Starts one activity of the app with the caller's intent, as another screen would. */
    public static AppDriver start(Class<? extends Activity> cls, Intent intent) {
        AppDriver d = new AppDriver();
        newProcess();
        d.open(intent == null ? new Intent(d.app, cls) : intent.setClass(d.app, cls));
        return d;
    }

    /**
     * Logs in through the Login screen as the stand-in's user (stubs/server/data/login.json) and
     * returns at the home screen, MainActivity, as a user would arrive after the guide.
     */
    public static AppDriver loggedIn() {
        AppDriver d = start(com.mellania.ejianli.ui.Login.class, null);
        d.type("et_username", "13800000000").type("et_password", "123456").click("btn_login");
        d.until(com.mellania.ejianli.MainActivity.class, 10000);
        // the home's own loading dialogs (the bonus wallet's) close before a test goes on
        d.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
        return d.run(500);
    }

    /**
     * Logs in as {@link #loggedIn()} does, as the stand-in's user working for a unit of the given
     * type (stubs/server/data/login.json with its unit_type changed).
     */
    public static AppDriver loggedInAs(int unitType) {
        try {
            String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
            backend().answer("login", login.replace("\"unit_type\": 4", "\"unit_type\": " + unitType));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return loggedIn();
    }

    /** Lets the screen draw frames 50 ms apart, so scrolling views (wheels, a pager turning to a page) move on as on a device. */
    public AppDriver frames(int count) {
        return frames(current().getWindow().getDecorView(), count);
    }

    /** The same for the window that holds root (a popup's too). */
    public AppDriver frames(View root, int count) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            run(50);
            root.draw(new Canvas(frame));
        }
        return this;
    }

    /** Starts an activity of the app on top of the current one, as a screen of the app would. */
    public AppDriver open(Class<? extends Activity> cls, Intent intent) {
        open(intent == null ? new Intent(app, cls) : intent.setClass(app, cls));
        return run(200);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int running = indexOf(cls);
        if (running >= 0 && launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            bringToFront(running, intent);
            return;
        }
        if (!stack.isEmpty()) {
            top().controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty() && !top().controller.get().isFinishing()) {
            top().controller.stop();
        }
        stack.add(new Screen(c, intent));
    }

    private int indexOf(Class<? extends Activity> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == cls && !stack.get(i).controller.get().isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    private int launchMode(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** A singleTask activity that runs already: the screens above it finish and it gets the intent. */
    private void bringToFront(int index, Intent intent) {
        boolean wasTop = index == stack.size() - 1;
        while (stack.size() - 1 > index) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        Screen s = top();
        s.controller.newIntent(intent);
        if (!wasTop) {
            s.controller.restart().start().resume();
        }
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().controller.get();
    }

    /** Runs the main looper and what the app starts or finishes, for about the given time. */
    public AppDriver run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Runs until the condition holds; fails after the given time. */
    public AppDriver until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + (current() == null ? "no screen" : current().getClass().getName()));
            }
            step();
        }
        return this;
    }

    /** Runs until the current screen is of the given class. */
    public <T extends Activity> T until(Class<T> cls, long millis) {
        until(() -> cls.isInstance(current()), millis);
        return cls.cast(current());
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !isAppActivity(next.getComponent().getClassName())) {
                System.out.println("[host] outside the app: " + next);
                outside = next;
                continue;
            }
            open(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller.get().isFinishing()) {
                finishScreen(i);
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean isAppActivity(String name) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void finishScreen(int i) {
        Screen s = stack.remove(i);
        boolean wasTop = i == stack.size();
        s.controller.pause();
        if (wasTop && !stack.isEmpty()) {
            Screen parent = top();
            try {
                shadowOf(parent.controller.get()).receiveResult(s.intent,
                        shadowOf(s.controller.get()).getResultCode(), shadowOf(s.controller.get()).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result to hand back
            }
            parent.controller.restart().start().resume();
        }
        s.controller.stop().destroy();
    }

    /**
     * Answers the screen's pending gallery or camera request with a plain picture: the gallery hands back the
     * content URI of NAME.png, a new picture of the phone's gallery; the camera writes
     * a JPEG into the path it was given (EXTRA_OUTPUT) and hands back no data, or, given none, hands back the
     * picture as its "data".
     */
    public AppDriver picture(String name) throws IOException {
        Intent request = outside;
        boolean pick = request != null && Intent.ACTION_PICK.equals(request.getAction());
        if (!pick && (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()))) {
            throw new IllegalStateException("no gallery or camera request pending: " + request);
        }
        outside = null;
        Bitmap picture = plainPicture(Color.LTGRAY);
        Uri output = pick ? addPicture(name + ".png", Color.LTGRAY) : request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = pick ? new Intent().setData(output) : output == null ? new Intent().putExtra("data", picture) : null;
        if (!pick && output != null) {
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        shadowOf(current()).receiveResult(request, Activity.RESULT_OK, result);
        return run(100);
    }

    /**
     * Puts a new plain picture of one colour (a PNG or, by its name, a JPEG) in the phone's gallery, a file in its
     * public Pictures folder (the app empties its own cache); returns its content URI.
     */
    public Uri addPicture(String fileName, int color) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            plainPicture(color).compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return gallery.add(file);
    }

    private static Bitmap plainPicture(int color) {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** The view tree a user sees on top: the last popup or dialog still showing over the screen, else the screen. */
    public View window() {
        View screen = current().getWindow().getDecorView();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root == screen) {
                break;
            }
            boolean dialog = ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == root);
            if (root != null && root.isShown() && (dialog || root.getClass().getSimpleName().equals("PopupDecorView"))) {
                return root;
            }
        }
        return screen;
    }

    public View byId(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", "com.mellania");
        View v = id == 0 ? null : find(window(), x -> x.getId() == id);
        if (v == null && id != 0) {
            v = find(current().getWindow().getDecorView(), x -> x.getId() == id);
        }
        if (v == null && id != 0) {
            v = window().findViewById(id);
        }
        if (v == null && id != 0) {
            v = current().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + current().getClass().getName());
        }
        return v;
    }

    public TextView byText(String text) {
        Predicate<View> hasText = v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim());
        TextView found = (TextView) find(window(), hasText);
        if (found == null && window() != current().getWindow().getDecorView()) {
            found = (TextView) find(current().getWindow().getDecorView(), hasText);
        }
        if (found == null) {
            // a page the pager is still scrolling to
            List<View> shown = new ArrayList<>();
            for (TextView t : all(current().getWindow().getDecorView(), TextView.class)) {
                if (t.isShown() && hasText.test(t)) {
                    shown.add(t);
                }
            }
            found = shown.isEmpty() ? null : (TextView) shown.get(0);
        }
        if (found == null) {
            throw new AssertionError("no text \"" + text + "\" on " + current().getClass().getName() + ": " + texts());
        }
        return found;
    }

    /**
     * The shown view that matches as a user sees it: the first one on the screen and in front (no view drawn over
     * its centre), else the first one shown; only on the page each pager shows (pagers keep the pages beside it too).
     */
    private static View find(View root, Predicate<View> match) {
        List<View> shown = new ArrayList<>();
        find(root, match, shown);
        for (View v : shown) {
            if (inFront(v)) {
                return v;
            }
        }
        return shown.isEmpty() ? null : shown.get(0);
    }

    private static void find(View v, Predicate<View> match, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (match.test(v)) {
            out.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g instanceof ViewPager && !isCurrentPage((ViewPager) g, g.getChildAt(i))) {
                    continue;
                }
                find(g.getChildAt(i), match, out);
            }
        }
    }

    /**
     * Whether the view shows on the screen (not scrolled or laid out off it) and no view drawn after it covers its
     * centre: a later sibling of it or of a parent that holds that point and takes touches or paints a background.
     */
    private static boolean inFront(View v) {
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen) || seen.isEmpty()) {
            return false;
        }
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup g = (ViewGroup) c.getParent();
            for (int i = g.indexOfChild(c) + 1; i < g.getChildCount(); i++) {
                View over = g.getChildAt(i);
                Rect r = new Rect();
                if (over.isShown() && (over.isClickable() || over.getBackground() != null)
                        && over.getGlobalVisibleRect(r) && r.contains(seen.centerX(), seen.centerY())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Each page's layout params hold its position. */
    private static boolean isCurrentPage(ViewPager pager, View page) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(page.getLayoutParams()) == pager.getCurrentItem();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return true;
        }
    }

    /**
     * Clicks a view by its id name or, when no id has that name, by its text; list rows get an item click,
     * and a view that has no click listener in its way (RecyclerView rows too) a tap.
     */
    public AppDriver click(String idOrText) {
        click(byIdOrText(idOrText));
        return run(100);
    }

    /** The view with that id name or, when no id has that name, with that text. */
    private View byIdOrText(String idOrText) {
        // getIdentifier reads a name of digits as the id number itself: a number (a year, a day) is a text
        int id = idOrText.matches("\\d+") ? 0 : app.getResources().getIdentifier(idOrText, "id", "com.mellania");
        return id != 0 ? byId(idOrText) : byText(idOrText);
    }

    public AppDriver click(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            boolean recyclerRow = p.getParent() instanceof RecyclerView;
            if (p.hasOnClickListeners() || p.isClickable() && !recyclerRow) {
                // the deepest view that takes the tap, as touch dispatch finds it (radio buttons, tabs too)
                p.performClick();
                return this;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return this;
            }
            if (recyclerRow) {
                // its list hears the touch (rows read through RecyclerItemClickListener have no click listener)
                return tap(v);
            }
        }
        return tap(v);
    }

    /** Taps the view as a finger does: down and up at its centre, dispatched to its window, which finds who takes it. */
    public AppDriver tap(View v) {
        return tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Taps the view at a point, x and y pixels from its top left corner (what a page draws with no view of its own). */
    public AppDriver tap(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        touch(v.getRootView(), t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        touch(v.getRootView(), t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        return this;
    }

    /** Long-presses a view by its id name or, when no id has that name, by its text, as click finds it. */
    public AppDriver longClick(String idOrText) {
        return longClick(byIdOrText(idOrText)).run(100);
    }

    /**
     * Presses the view as a finger does: down at its centre, held past the long-press time while the screen runs
     * (the view, its list or its gesture detector sees a long press), then up; its window finds who takes it.
     * A popup or dialog the press opens that takes the focus takes it from the pressed view's window, as on a
     * device, so the pressed view lets go and lifting the finger clicks nothing.
     */
    public AppDriver longClick(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        View before = window();
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        View top = window();
        if (top != before && top != root && top.getLayoutParams() instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) top.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
            root.dispatchWindowFocusChanged(false);
        }
        touch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
        return this;
    }

    /**
     * Drags the view by dy pixels (negative: up) as a finger does: down at its centre, moves a frame apart,
     * a rest (so no fling), up; the screen then draws until a wheel has come to rest.
     */
    public AppDriver drag(View v, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy);
        touch(root, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy);
        return frames(root, 20);
    }

    private static void touch(View root, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Types into a field, which takes the focus first, as a tap gives it on a device. */
    public AppDriver type(String idName, String text) {
        // a user types into a loaded screen: the replies already asked for (which may fill the field) come first
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = (EditText) byId(idName);
        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus() answers what the host last set, not the focused view
        shadowOf(current()).setCurrentFocus(field);
        field.setText(text);
        return run(50);
    }

    public AppDriver back() {
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        } else {
            current().onBackPressed();
        }
        return run(100);
    }

    /** The texts of the shown views: the screen's (and a shown dialog's or popup's) TextViews, and the last toast. */
    public List<String> texts() {
        return texts(false);
    }

    /** With onScreen, only the texts of the pages the pagers show (not those of the pages beside them). */
    public List<String> texts(boolean onScreen) {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out, onScreen);
        View w = window();
        if (w != current().getWindow().getDecorView()) {
            collect(w, out, onScreen);
        }
        String toast = toast();
        if (toast != null) {
            out.add("toast: " + toast);
        }
        return out;
    }

    /** The views of a type in a view tree, in tree order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(all(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The text of the last toast, also of one shown with a view of its own (icon and text). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        allTexts(toast.getView(), texts);
        return texts.isEmpty() ? null : String.join(" ", texts);
    }

    private static void allTexts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                allTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void collect(View v, List<String> out, boolean onScreen) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                s = s.replaceAll(".", "•");
            }
            if (s.isEmpty() && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (onScreen && g instanceof ViewPager && !isCurrentPage((ViewPager) g, g.getChildAt(i))) {
                    continue;
                }
                collect(g.getChildAt(i), out, onScreen);
            }
        }
    }

    /** Writes a PNG of what the user sees. */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        View top = window();
        if (top != root && top.getWidth() > 0) {
            Canvas c = new Canvas(bitmap);
            c.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(c);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
