package com.dorletec.ttmall.testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.launcher.splash.SplashActivity;
import com.dorletec.ttmall.TestTTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part and no more. It creates the app from the manifest (Robolectric), starts
 * the launcher activity, follows the activities that the app starts, and reads plain commands from
 * standard input:
 * <pre>
 *   show              the current screen's visible views: class, id name, text
 *   tap NAME [N]      tap the (Nth) view whose id name, text or class name is NAME
 *   type NAME TEXT    type TEXT into the field whose id name is NAME
 *   swipe NAME [back] swipe the pager whose id name is NAME to its next (or previous) page
 *   camera TEXT       hold the phone's camera up to a QR code of TEXT (the scanner must be open)
 *   permit yes|no     answer the system's permission request that the app made last
 *   finger yes|no     touch the fingerprint sensor with the enrolled finger or another
 *   wechat yes|no     answer the WeChat login request as the user: authorise or refuse
 *   js METHOD ARG...  call a method of the current screen's WebView's JavaScript interface
 *   rate NAME N       set the rating bar whose id name is NAME to N stars with a finger
 *   pick NAME TEXT    turn the wheel picker whose id name is NAME to its item TEXT
 *   restart           close the app's screens and open it again from its launcher
 *   back              press the back key
 *   wait [SECONDS]    let the app run (network answers, timers); default 1
 *   png FILE          save a PNG of the screen
 *   quit              (or the end of the input)
 * </pre>
 * The phone holds a few pictures in two album folders, a camera and a crop app that answer with a
 * picture, a fingerprint sensor with one enrolled finger and a WeChat app; the upload SDK uploads to the stand-in.
 * Not a test: surefire does not pick it (see README for the command that runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> starts = new ArrayList<>();
    private Intent permissionRequest;
    private Activity permissionAsker;
    private int logSeen;
    private final List<String> notices = new ArrayList<>();
    private ShadowFingerprintManager sensor;

    @Test
    public void run() throws Exception {
        HostMedia.install();
        sensor = HostFingerprint.install();
        HostWeChat.install();
        QiniuZoneOnStandIn.install("127.0.0.1:" + TestTTApp.backend().port());
        start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            try {
                if (!command(parts)) {
                    break;
                }
                settle(200);
            } catch (Exception | Error e) {
                System.out.println("error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            report();
        }
    }

    private boolean command(String[] p) throws Exception {
        switch (p[0]) {
            case "show":
                show();
                return true;
            case "tap":
                boolean nth = find(line(p)) == null && p.length > 2 && p[2].matches("\\d+");
                List<View> views = all(nth ? p[1] : line(p));
                int n = nth ? Integer.parseInt(p[2]) : 1;
                if (views.size() < n) {
                    System.out.println("no such view: " + line(p));
                } else {
                    tap(views.get(n - 1));
                }
                return true;
            case "type":
                View field = find(p[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(p.length > 2 ? p[2] : "");
                } else {
                    System.out.println("no such field: " + p[1]);
                }
                return true;
            case "swipe":
                View pager = find(p[1]);
                if (pager instanceof ViewPager) {
                    ViewPager viewPager = (ViewPager) pager;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + (p.length > 2 ? -1 : 1));
                } else {
                    System.out.println("no such pager: " + p[1]);
                }
                return true;
            case "camera":
                HostCamera.show(current(), line(p));
                return true;
            case "permit":
                permit(p.length > 1 && p[1].equals("yes"));
                return true;
            case "finger":
                if (p.length > 1 && p[1].equals("yes")) {
                    sensor.authenticationSucceeds();
                } else {
                    sensor.authenticationFails();
                }
                return true;
            case "wechat":
                System.out.println("WeChat: " + HostWeChat.answer(p.length > 1 && p[1].equals("yes")));
                return true;
            case "js":
                js(p[1], p.length > 2 ? p[2].split("\\s+") : new String[0]);
                return true;
            case "rate":
                // a finger on the middle of the Nth star
                RatingBar bar = (RatingBar) find(p[1]);
                float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                        * (Float.parseFloat(p[2]) - 0.5f) / bar.getNumStars();
                touch(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
                return true;
            case "pick":
                View wheel = find(p[1]);
                List<String> items = ReflectionHelpers.getField(wheel, "items");
                if (!items.contains(p[2])) {
                    System.out.println("no such item: " + p[2] + " of " + items);
                    return true;
                }
                float row = ReflectionHelpers.getField(wheel, "rowHeight");
                int rows = items.indexOf(p[2]) - (int) ReflectionHelpers.getField(wheel, "selected");
                touch(wheel, 0, wheel.getHeight() / 2f, 0, wheel.getHeight() / 2f - rows * row);
                return true;
            case "restart":
                restart();
                return true;
            case "back":
                root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "wait":
                settle(p.length > 1 ? (long) (Double.parseDouble(p[1]) * 1000) : 1000);
                return true;
            case "png":
                png(p[1]);
                return true;
            case "quit":
                return false;
            default:
                System.out.println("commands: show, tap NAME [N], type NAME TEXT, swipe NAME [back], camera TEXT, "
                        + "permit yes|no, finger yes|no, wechat yes|no, js METHOD ARG..., rate NAME N, pick NAME TEXT, restart, back, "
                        + "wait [SECONDS], png FILE, quit");
                return true;
        }
    }

    private static String line(String[] p) {
        return p.length > 2 ? p[1] + " " + p[2] : p[1];
    }

    /** A finger on the view: the nearest clickable view under it, or the list item it belongs to, takes the tap. */
    private static void tap(View view) {
        View target = view;
        while (target != null && !target.isClickable()) {
            ViewParent parent = target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = parent instanceof View ? (View) parent : null;
        }
        (target != null ? target : view).performClick();
    }

    /** A finger put down at (x, y), moved to (toX, toY) and lifted. */
    private static void touch(View view, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The page's script calling its JavaScript interface: that of the current screen's WebView. */
    private void js(String method, String[] args) throws Exception {
        List<View> webs = new ArrayList<>();
        collect(current().getWindow().getDecorView(), view -> view instanceof WebView, webs);
        for (View web : webs) {
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf((WebView) web), "javascriptInterfaces");
            for (Object bridge : bridges.values()) {
                for (Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length
                            && m.isAnnotationPresent(JavascriptInterface.class)) {
                        Object answer = m.invoke(bridge, (Object[]) args);
                        System.out.println(answer != null ? "js answer: " + answer : "js: " + method);
                        return;
                    }
                }
            }
        }
        System.out.println("no such method of the page's interface: " + method);
    }

    /** Closes the app's screens and opens it again from its launcher, as a user does; what it stored stays. */
    private void restart() {
        finishAbove(-1);
        start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Class<? extends Activity> type, Intent intent) {
        if (!stack.isEmpty() && resumed(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        starts.add(intent);
        controller.setup();
        System.out.println("screen: " + type.getName());
    }

    /** Whether the screen is in the foreground, as the host's controller has moved it (each step once). */
    private static boolean resumed(ActivityController<? extends Activity> screen) {
        return ReflectionHelpers.getField(screen, "currentState").toString().equals("RESUMED");
    }

    /** Finishes the screens above the one at INDEX (all with -1), top first, each from where it is. */
    private void finishAbove(int index) {
        while (stack.size() > index + 1) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            starts.remove(starts.size() - 1);
            done.get().finish();
            done.close();
            System.out.println("finished: " + done.get().getClass().getName());
        }
    }

    /**
     * The phone's launch rules, from the manifest's launch mode and the intent's flags: NEW_TASK with CLEAR_TASK
     * finishes the app's screens first; a singleTask (singleInstance) or CLEAR_TOP target already in the stack, or a
     * singleTop one on top, gets the screens above it finished and the intent as a new one (a standard CLEAR_TOP
     * target without SINGLE_TOP is finished too and started again). Returns whether a screen there took the intent.
     */
    private boolean launch(Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        int flags = intent.getFlags();
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        if ((flags & newTask) == newTask) {
            finishAbove(-1);
            return false;
        }
        int at = stack.size() - 1;
        while (at >= 0 && !stack.get(at).get().getClass().getName().equals(intent.getComponent().getClassName())) {
            at--;
        }
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean clearTop = singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (at < 0 || !clearTop && !(singleTop && at == stack.size() - 1)) {
            return false;
        }
        finishAbove(singleTask || singleTop ? at : at - 1);
        if (stack.size() == at) {
            return false;
        }
        ActivityController<? extends Activity> target = stack.get(at);
        if (resumed(target)) {
            target.pause().newIntent(intent).resume();
        } else {
            target.newIntent(intent).start().resume();
        }
        System.out.println("screen: " + target.get().getClass().getName() + " (new intent)");
        return true;
    }

    /**
     * Runs the main looper in steps of 100 ms of app time, as much real time passing for the app's timer threads,
     * and the jobs that the app scheduled, as the phone's job scheduler does.
     */
    private void settle(long millis) throws Exception {
        for (long done = 0; done < millis; done += 100) {
            Thread.sleep(100);
            for (String job : ShadowJobSchedulerKeepingWork.runPending()) {
                System.out.println("job started: " + job);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (stack.isEmpty()) {
                return;
            }
        }
    }

    /** Starts the activities that the app asked for and drops the ones that finished. */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity asker = null;
        for (int i = stack.size() - 1; next == null && i >= 0; i--) {
            next = shadowOf(stack.get(i).get()).getNextStartedActivity();
            asker = stack.get(i).get();
        }
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            permissionRequest = next;
            permissionAsker = asker != null ? asker : current();
            System.out.println("permission request: "
                    + Arrays.toString(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    + " (answer: permit yes|no)");
            next = null;
        }
        boolean hadScreen = !stack.isEmpty();
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            Intent started = starts.remove(starts.size() - 1);
            done.close();
            System.out.println("finished: " + done.get().getClass().getName());
            if (!stack.isEmpty()) {
                try {
                    // the result of an activity started for one goes back to the activity below
                    shadowOf(current()).receiveResult(started, shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
            }
            if (!stack.isEmpty() && next == null) {
                stack.get(stack.size() - 1).start().resume();
                System.out.println("screen: " + current().getClass().getName());
            }
        }
        if (next != null) {
            if (next.getComponent() == null && !stack.isEmpty() && HostMedia.answer(current(), next)) {
                System.out.println("the phone's app answered with a picture: " + next.getAction());
                shadowOf(current()).receiveResult(next, Activity.RESULT_OK, new Intent());
            } else if (next.getComponent() == null) {
                System.out.println("started outside the app: " + next);
            } else if (HostWeChat.PACKAGE.equals(next.getComponent().getPackageName())) {
                System.out.println("WeChat: " + HostWeChat.receive(next));
            } else if (!launch(next)) {
                start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            }
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            System.out.println("service started: " + service.getComponent().getClassName());
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        }
        if (stack.isEmpty() && hadScreen) {
            System.out.println("the app has no screen left");
        }
    }

    /** The host's permission dialog: grants or denies what the app asked for and hands the answer back. */
    private void permit(boolean yes) {
        if (permissionRequest == null || permissionAsker == null) {
            System.out.println("no permission request");
            return;
        }
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (yes) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(permissionAsker).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
        permissionRequest = null;
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logSeen; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (item.tag != null && item.tag.startsWith("ARouter") && item.type >= android.util.Log.WARN) {
                System.out.println("route: " + item.msg);
            }
        }
        logSeen = logs.size();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String notice = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!notices.contains(notice)) {
                notices.add(notice);
                System.out.println("notification: " + notice);
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        Toast latest = ShadowToast.getLatestToast();
        if (toast == null && latest != null && latest.getView() != null) {
            toast = texts(latest.getView());
        }
        if (toast != null) {
            System.out.println("toast: " + toast);
            ShadowToast.reset();
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The window on top: a popup or dialog over the screen, else the screen itself. */
    private View root() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.getVisibility() == View.VISIBLE && window.isAttachedToWindow()) {
                return window;
            }
        }
        return current().getWindow().getDecorView();
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("no screen");
            return;
        }
        System.out.println("screen: " + current().getClass().getName()
                + (root() != current().getWindow().getDecorView() ? " (dialog or popup on top)" : ""));
        print(root(), 0);
    }

    private void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName());
            if (!id.isEmpty()) {
                line.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + (id.isEmpty() && text.isEmpty() ? 0 : 1));
            }
        }
    }

    private View find(String name) {
        List<View> found = all(name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The visible views of the window on top whose id name, text or class name is NAME, in order. */
    private List<View> all(String name) {
        List<View> found = new ArrayList<>();
        collect(root(), view -> name.equals(idName(view)) || name.equals(view.getClass().getSimpleName())
                || (view instanceof TextView && name.equals(((TextView) view).getText().toString())), found);
        return found;
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() < 0x7f000000) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private void png(String file) throws Exception {
        View decor = root();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
