/*
 * Runs the app as an interactive device under Robolectric. Once the launcher activity starts, each
 * line read from standard input becomes a touch, key, scroll, text entry or screenshot on the top
 * window, and the resulting screen is printed as an indented tree of ids and texts. The host keeps
 * its own back stack of activity controllers, starting, pausing, resuming and closing them in a
 * device's order and handing results back to the activity that asked. Between commands the
 * Robolectric clock is kept in step with real time and the main looper runs. Web views get a small
 * engine: pages are fetched over HTTP, parsed with regular expressions and printed, and the web
 * view's clients receive the usual callbacks.
 */
package com.renletra.geekbuying.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.geekbuying.app.GKApplication;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.net.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.core.app.constant.ApiUrls;

/**
 * The host's part, a device and a finger: Robolectric creates the application and its launcher
 * activity as a device would, prints the top window, and takes commands on standard input until
 * its end (see {@link #COMMANDS}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    /**
     * Printed whenever the first word is not a known command, so it must be kept in step with the
     * cases in command().
     */
    private static final String COMMANDS = "commands: screen, tap ID|\"TEXT\" [N], type ID TEXT, enter ID, scroll [ID] [up], "
            + "pull ID, swipe ID [N] left|right, back, up, link \"TEXT\", shot FILE.png; launch once the app has closed";
    /** The longest the clock runs on after a command, in milliseconds, and its frame step. */
    private static final long RUN_ON = 1000, FRAME = 16;
    /** The affiliate tracker's own log tags: what it forms and sends shows as it would in a device's log. */
    private static final List<String> TRACKER_LOG = java.util.Arrays.asList("OptimiseAppTracker", "InstallReferrerReceiver",
            "OmgAppTrackerController", "OmgBaseController", "HttpClientConnection");

    /**
     * The host's back stack, bottom first: the last controller is the top activity. An empty list
     * means the app has closed, and only "launch" reopens it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity started for a result: the request, and the activity that asked. */
    private final Map<Activity, ShadowActivity.IntentForResult> forResult = new HashMap<>();
    /**
     * Keyed by the started activity, like forResult; close() removes both entries when that
     * activity goes.
     */
    private final Map<Activity, Activity> askedBy = new HashMap<>();
    /** The page each web view shows, and what its last load was when the host read it. */
    private final Map<WebView, Page> pages = new HashMap<>();
    /** When the last gesture's events end (uptime): the clock runs at least that far. */
    private long gestureEnd;
    /**
     * One display-sized bitmap, created on first use and reused for every frame drawn.
     */
    private Bitmap frame;
    /**
     * How many of ShadowLog's entries have already been looked at, so each tracker line is printed
     * only once.
     */
    private int logsShown;
    /** The toast printed last: a toast shows once. */
    private Toast lastToast;
    /** The real time and the host's clock when the app started: a device's clock goes on in real time. */
    private long realStart, clockStart;

    @Test
    public void run() throws Exception {
        // Lets the requests the application started on creation answer before its settings are
        // printed.
        settle();
        // a device has been up a while (Robolectric's clock starts near 0): a text field takes its first
        // 15 s as just after a cut or copy, and a tap on it then offers "Select all"
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Recorded after the advance, so catchUp() measures the clock's lag from this pair and the
        // added minute is not counted as lag.
        realStart = java.time.Clock.systemUTC().millis();
        clockStart = SystemClock.uptimeMillis();
        GlobalControlHelper global = GlobalControlHelper.getInstance();
        System.out.println("application started: " + GKApplication.getInstance().getClass().getName());
        System.out.println("server: " + ApiUrls.host);
        System.out.println("country: " + global.getCountry().getName() + " (" + global.getCountry().getCode() + ")");
        System.out.println("currency: " + global.getCurrency().getCode() + " " + global.getCurrency().getSymbol());
        System.out.println("language: " + global.getLanguage().getName());
        System.out.println("signed in: " + global.getUserData().isLogin());
        System.out.println("unread messages: " + global.getBaseData().getMsgNum());
        // The launcher is looked up as a home screen would: a MAIN/LAUNCHER intent limited to the
        // app's package. Only the first match is used.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(GKApplication.getInstance().getPackageName());
        List<ResolveInfo> launchers = GKApplication.getInstance().getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("no launcher activity is declared yet");
            return;
        }
        Class<? extends Activity> first = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        launch.setClassName(GKApplication.getInstance(), first.getName());
        // setup() takes the activity to resumed. follow() then handles whatever it started and
        // lets its startup work run before the first screen is printed.
        stack.add(Robolectric.buildActivity(first, launch).setup());
        follow();
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Standard input is read on its own thread so the main loop can keep the clock moving
        // while no line arrives. An empty Optional marks the end of input, because the queue takes
        // no nulls.
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(Optional.of(line));
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            lines.add(Optional.empty());
        });
        // A daemon thread, so a read that is still blocked does not keep the process alive once
        // the loop ends.
        reader.setDaemon(true);
        reader.start();
        // Blank lines are skipped. A failing command prints its error and the loop goes on with
        // the next line.
        for (String line; (line = next(lines)) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                // While the stack is empty only "launch" does anything, and every other line is
                // ignored. Launch reuses the first launcher class with a copy of the launch
                // intent.
                if (stack.isEmpty() && line.trim().equals("launch")) {
                    // the launcher's icon: the app's process goes on, its launcher activity starts anew
                    stack.add(Robolectric.buildActivity(first, new Intent(launch)).setup());
                    follow();
                    printScreen();
                } else if (!stack.isEmpty()) {
                    command(line.trim());
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            if (stack.isEmpty()) {
                System.out.println("the app has closed (launch starts it again)");
            }
        }
    }

    /** The command's words; a quoted text is one word that keeps its opening quote. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"?|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(2) != null ? m.group(2) : "\"" + m.group(1));
        }
        return words;
    }

    /**
     * The first word picks the action, and the last word carries the direction for scroll and
     * swipe. After every action except shot and an unknown word, follow() runs the device on and
     * the new screen is printed.
     */
    private void command(String line) throws Exception {
        // Real time that passed while the host waited for this line reaches the app's clock before
        // the command acts.
        catchUp();
        List<String> w = words(line);
        String last = w.get(w.size() - 1);
        switch (w.get(0)) {
            case "screen":
                break;
            case "tap":
                tap(find(w.get(1), w.size() > 2 ? Integer.parseInt(w.get(2)) : 1));
                break;
            case "type": {
                // The line is split into at most three parts so the typed text keeps its inner
                // spaces; with no text the field is cleared. The field is named by the raw second
                // word, so a quoted text cannot name a field here.
                String[] parts = line.split("\\s+", 3);
                ((EditText) find(parts[1], 1)).setText(parts.length > 2 ? parts[2] : "");
                break;
            }
            case "enter": {
                // the keyboard's action key: the field's action, as the field tells a soft keyboard
                EditText field = (EditText) find(w.get(1), 1);
                // onCreateInputConnection fills the EditorInfo with the field's imeOptions. The
                // mask keeps only the action part, for example IME_ACTION_SEARCH for a search
                // field, and that action is performed as the keyboard's key would.
                EditorInfo info = new EditorInfo();
                field.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "scroll": {
                // a finger's drag over about the view's height, held at its end so that it doesn't fling
                boolean up = last.equals("up");
                // An id is present when there are more words than the command itself (plus "up");
                // otherwise the largest scrolling view is used. For a visible height of 1000
                // starting at top 0, a plain scroll drags from y 900 to y 100 and shows what lies
                // below; up reverses the drag.
                View view = w.size() > (up ? 2 : 1) ? find(w.get(1), 1) : largestScrollable();
                Rect r = visibleRect(view);
                float from = r.top + r.height() * (up ? 0.1f : 0.9f), to = r.top + r.height() * (up ? 0.9f : 0.1f);
                drag(view, r.exactCenterX(), from, r.exactCenterX(), to, true);
                break;
            }
            case "pull": {
                View view = find(w.get(1), 1);
                Rect r = visibleRect(view);
                // A drag from 5% to 95% of the view's height, held at its end, as a finger pulls a
                // list down.
                drag(view, r.exactCenterX(), r.top + r.height() * 0.05f, r.exactCenterX(), r.top + r.height() * 0.95f, true);
                break;
            }
            case "swipe": {
                // N is read only when there are four words, as in swipe list 2 left; swipe list
                // left uses the first match. Left drags from 90% to 10% of the width along the
                // middle row.
                View view = find(w.get(1), w.size() > 3 ? Integer.parseInt(w.get(2)) : 1);
                Rect r = visibleRect(view);
                boolean left = last.equals("left");
                drag(view, r.left + r.width() * (left ? 0.9f : 0.1f), r.exactCenterY(),
                        r.left + r.width() * (left ? 0.1f : 0.9f), r.exactCenterY(), false);
                break;
            }
            case "back":
                backKey();
                break;
            case "up":
                tap(upButton());
                break;
            case "link":
                link(w.get(1).substring(1));
                break;
            case "shot": {
                View root = rootView();
                DisplayMetrics display = root.getResources().getDisplayMetrics();
                // The shot is the root's size clamped to the display, and at least 1 pixel each
                // way because a bitmap cannot have a zero side.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.min(root.getWidth(), display.widthPixels)),
                        Math.max(1, Math.min(root.getHeight(), display.heightPixels)), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The path is taken relative to the working directory. Shot returns before
                // follow(), so the clock does not move and no screen is printed.
                try (FileOutputStream out = new FileOutputStream(w.get(1))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + w.get(1));
                return;
            }
            default:
                // Returning early leaves the clock and the screen untouched.
                System.out.println(COMMANDS);
                return;
        }
        follow();
        if (!stack.isEmpty()) {
            printScreen();
        }
    }

    /**
     * The next command, null at the input's end. Until it comes the device goes on: its clock keeps up
     * with the real time and what other threads hand the main thread runs, so a countdown ticks.
     */
    private String next(BlockingQueue<Optional<String>> lines) throws InterruptedException {
        Optional<String> line;
        // For each 50 ms with no line, the clock catches up with real time and the main looper
        // runs what is due, so timers keep advancing between commands.
        while ((line = lines.poll(50, TimeUnit.MILLISECONDS)) == null) {
            catchUp();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The empty Optional queued at the input's end becomes null here and ends the loop in
        // run().
        return line.orElse(null);
    }

    /** The time that the host's clock lags behind the real time passed since the start passes now, as on a device. */
    private void catchUp() {
        // Lag is the real time elapsed minus the clock time elapsed since start: 5000 ms real
        // against 3200 ms on the clock runs the looper 1800 ms on. When gestures or follow() have
        // put the clock ahead, the lag is negative and nothing happens, because the clock never
        // goes back.
        long lag = java.time.Clock.systemUTC().millis() - realStart - (SystemClock.uptimeMillis() - clockStart);
        if (lag > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lag));
        }
    }

    // ---- the finger and the keys

    /** A touch, down and up, at the centre of the view's visible part, through its window. */
    private void tap(View view) {
        // With equal start and end points drag() sends no moves: only a down and, 60 ms later, an
        // up.
        Rect r = visibleRect(view);
        drag(view, r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY(), false);
    }

    /** A finger put down at one point, moved in steps to another (held there if hold) and lifted. */
    private void drag(View view, float x0, float y0, float x1, float y1, boolean hold) {
        // Events go to the window's root view, so dispatch runs through the whole hierarchy as it
        // would from the window.
        View root = view.getRootView();
        // A new gesture starts at least 100 ms after the previous one ended, even if the clock has
        // not reached that time yet. Event times may therefore run ahead of the clock, and
        // follow() runs the clock on to gestureEnd.
        long down = Math.max(SystemClock.uptimeMillis(), gestureEnd + 100);
        long time = down;
        touch(root, down, time, MotionEvent.ACTION_DOWN, x0, y0);
        // A drag is 12 moves spaced 10 ms apart. A scroll starting at time t has moves from t+10
        // to t+120, the held move at t+420 and the up at t+430, which becomes gestureEnd.
        int steps = x0 == x1 && y0 == y1 ? 0 : 12;
        for (int i = 1; i <= steps; i++) {
            time += 10;
            touch(root, down, time, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        // The held move repeats the end point 300 ms later, so the velocity at lift-off is near
        // zero and a scroll does not fling.
        if (hold) {
            time += 300;
            touch(root, down, time, MotionEvent.ACTION_MOVE, x1, y1);
        }
        time += steps == 0 ? 60 : 10;
        touch(root, down, time, MotionEvent.ACTION_UP, x1, y1);
        gestureEnd = time;
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        // Meta state is 0 and the source is the touchscreen. The event is recycled as soon as it
        // has been dispatched, so nothing may keep a reference to it.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The device's back key, down and up, through the top window. */
    private void backKey() {
        // Sent to the topmost window, so an open dialog or pop-up receives it before the activity
        // does. The up comes 50 ms after the down, both timed from one clock reading.
        View root = rootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** The top activity's toolbar navigation (up) button. */
    private View upButton() throws Exception {
        List<View> toolbars = new ArrayList<>();
        // Both the AndroidX toolbar and the framework toolbar are searched, since a layout may use
        // either class.
        all(top().getWindow().getDecorView(), v -> (v instanceof Toolbar || v instanceof android.widget.Toolbar) && v.isShown(), toolbars);
        for (View toolbar : toolbars) {
            // Neither toolbar exposes its navigation button, so it is read by reflection from
            // mNavButtonView. A null or off-screen button is skipped and the next shown toolbar is
            // tried.
            Field field = (toolbar instanceof Toolbar ? Toolbar.class : android.widget.Toolbar.class).getDeclaredField("mNavButtonView");
            field.setAccessible(true);
            View button = (View) field.get(toolbar);
            if (button != null && onScreen(button)) {
                return button;
            }
        }
        throw new IllegalArgumentException("no up button");
    }

    // ---- the activities

    private Activity top() {
        // Throws when the stack is empty, so callers check for that first.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Starts the activities the app asked for and closes the finished ones, handing results back, as
     * a device would; then lets the main looper's clock run on in frame steps until nothing is due
     * (at most RUN_ON), so animations, smooth scrolls and countdowns go on.
     */
    private void follow() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = SystemClock.uptimeMillis();
        while (true) {
            // Requests and posted work finish before the stack is looked at.
            settle();
            if (stack.isEmpty()) {
                return;
            }
            // Each of these handles at most one step (one batch of starts, one closed activity,
            // one page read) and reports whether it did. The loop then settles again before trying
            // the next, because any step can start new work.
            if (startActivities() || closeFinished() || readPages()) {
                continue;
            }
            drawFrame();
            // The next task time is treated as 0 when nothing is scheduled. A task counts as due
            // only if it falls within RUN_ON of this call's start.
            long now = SystemClock.uptimeMillis(), next = looper.getNextScheduledTaskTime().toMillis();
            boolean due = next > 0 && next <= start + RUN_ON;
            // However busy the app stays, follow() returns once the clock is RUN_ON ms past its
            // start: an endless 16 ms animation stops being driven after about 1000 ms.
            if (now - start >= RUN_ON) {
                return;
            }
            // Once the gesture's events are past and nothing is due in the window, the host waits
            // for other threads instead of advancing the clock. If after 30 ms the looper is still
            // idle and its next task is unchanged, the screen counts as settled.
            if (now >= gestureEnd && !due) {
                // what other threads still hand the main thread (a frame, a decoded image) comes first
                Thread.sleep(30);
                if (looper.isIdle() && next == looper.getNextScheduledTaskTime().toMillis()) {
                    return;
                }
                continue;
            }
            // Otherwise the clock moves one frame and the loop draws again, so a 300 ms animation
            // is driven through about 19 frames.
            looper.idleFor(Duration.ofMillis(FRAME));
        }
    }

    /** Draws the top activity's windows, as the display does each frame: smooth scrolls go on as they are drawn. */
    private void drawFrame() {
        if (frame == null) {
            DisplayMetrics display = GKApplication.getInstance().getResources().getDisplayMetrics();
            frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        }
        for (View root : windows()) {
            // Each window is drawn over the same bitmap, lowest first. The drawing is what matters
            // here, since the host reads this bitmap nowhere else.
            root.draw(new Canvas(frame));
        }
    }

    /**
     * Only the top activity's requests are drained: every intent it started since the last check,
     * each with its request code.
     */
    private boolean startActivities() throws Exception {
        Activity from = top();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Robolectric hands the newest first: the device starts them in the order started
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult request : started) {
            start(from, request);
        }
        // True when anything was started, so that follow() settles and looks again.
        return !started.isEmpty();
    }

    /** One started activity, with its launch mode and the intent's flags (one task, as the app has). */
    private void start(Activity from, ShadowActivity.IntentForResult request) throws Exception {
        Intent intent = request.intent;
        Context app = GKApplication.getInstance();
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager and kept only when it
        // resolves inside the app. Anything else, such as a share intent, is printed and dropped,
        // so no result ever returns for it.
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
                component = new ComponentName(app, resolved.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("opened outside the app: " + intent);
            return;
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        int flags = intent.getFlags();
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the stack; closeFinished()
        // removes them afterwards, one per pass of follow().
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        int existing = -1;
        // Searches from the top for a live instance of the target class; finishing instances do
        // not count.
        for (int i = stack.size() - 1; i >= 0 && existing < 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(component.getClassName()) && !stack.get(i).get().isFinishing()) {
                existing = i;
            }
        }
        boolean clearTop = singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean onTop = existing == stack.size() - 1;
        // With an existing instance and clear-top, or single-top with that instance already on
        // top, everything above it is finished and closed at once. Nothing below is resumed,
        // because the instance itself is handled next.
        if (existing >= 0 && (clearTop || (singleTop && onTop))) {
            while (stack.size() - 1 > existing) {
                stack.get(stack.size() - 1).get().finish();
                close(stack.size() - 1, false);
            }
            // Launch modes that keep the instance deliver the intent to it. On top, it is paused,
            // handed the intent and resumed; below, it was stopped, so it is restarted first. No
            // result request is recorded for it.
            if (singleTask || singleTop) {
                ActivityController<? extends Activity> c = stack.get(existing);
                if (onTop) {
                    c.pause().newIntent(intent).resume();
                } else {
                    c.restart().newIntent(intent).resume();
                }
                return;
            }
            // A standard activity under CLEAR_TOP is finished and a new instance is started. With
            // A, B, C and a CLEAR_TOP start of B, C closes, the old B finishes and a new B goes on
            // top.
            stack.get(existing).get().finish();
        }
        // The new activity is set up between the pause and the stop of the activity below it, the
        // order a device uses.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setComponent(component)).setup();
        stack.add(c);
        // The request and the asker are recorded so that close() can deliver the result when this
        // activity finishes.
        forResult.put(c.get(), request);
        askedBy.put(c.get(), from);
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Closes only the topmost finishing activity and reports it; follow() calls again until none
     * is left.
     */
    private boolean closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(i, true);
                return true;
            }
        }
        return false;
    }

    /** Closes the finished activity at i; its result goes to the one that asked, and the one below comes back if it was on top. */
    private void close(int i, boolean resumeBelow) {
        boolean wasTop = i == stack.size() - 1;
        ActivityController<? extends Activity> done = stack.remove(i);
        Activity activity = done.get();
        ShadowActivity.IntentForResult request = forResult.remove(activity);
        Activity asker = askedBy.remove(activity);
        // The steps follow a device's order: the finished activity pauses, the one below restarts,
        // receives the result and resumes, and only then is the finished one stopped and
        // destroyed.
        if (wasTop) {
            done.pause();
        }
        ActivityController<? extends Activity> back = wasTop && resumeBelow && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        if (back != null) {
            back.restart();
        }
        // A result goes back only for a non-negative request code, and only to an asker that is
        // neither finishing nor gone from the stack. It carries the finished activity's result
        // code and data.
        if (request != null && request.requestCode >= 0 && asker != null && !asker.isFinishing()
                && stack.stream().anyMatch(c -> c.get() == asker)) {
            shadowOf(asker).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (back != null) {
            back.resume();
        }
        if (wasTop) {
            done.stop();
        }
        done.destroy();
        // Pages of web views that lived in the destroyed activity are dropped, so pages keeps no
        // entry for them.
        pages.keySet().removeIf(web -> activityOf(web.getContext()) == activity);
    }

    // ---- the windows

    /** The top activity's windows, lowest first: its own, then its dialogs and pop-ups in the order shown. */
    private List<View> windows() {
        View decor = top().getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // Other root views count only when they are visible and were created from the top
            // activity's context, so windows of activities lower in the stack are left out.
            if (root != null && root != decor && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == top()) {
                windows.add(root);
            }
        }
        return windows;
    }

    /**
     * Pop-up windows use the sub-window types, while dialogs have a window of their own. find()
     * therefore reaches below a pop-up but not below a dialog.
     */
    private static boolean isPopup(View root) {
        int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /**
     * The last window is the topmost: it takes keys and is the one printed.
     */
    private View rootView() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /**
     * Unwraps context wrappers, such as a dialog's themed context, until an Activity is found;
     * returns null when the chain ends anywhere else.
     */
    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A clickable image with neither id nor text (a swipe menu's button): printed, and tapped, by its class. */
    private static boolean icon(View view) {
        return view instanceof ImageView && view.isClickable() && idName(view) == null;
    }

    /**
     * The N-th shown view of the top window with that id, or with that exact text for "TEXT (an edit
     * field's typed text is no label); under a pop-up, the window below it is in reach too.
     */
    private View find(String target, int n) {
        List<View> found = new ArrayList<>();
        List<View> windows = windows();
        // Windows are searched from the top. The search moves to the window below only while the
        // current one is a pop-up, and the count restarts in each window, so N counts within one
        // window. An id missing from a pop-up is found in the activity under it; under a dialog it
        // is not.
        for (int i = windows.size() - 1; i >= 0 && found.size() < n; i--) {
            found.clear();
            all(windows.get(i), v -> onScreen(v) && (target.startsWith("\"")
                    ? v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().equals(target.substring(1))
                    : target.equals(idName(v)) || (icon(v) && target.equals(v.getClass().getSimpleName()))), found);
            if (!isPopup(windows.get(i))) {
                break;
            }
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no visible view " + target + (n > 1 ? " #" + n : ""));
        }
        return found.get(n - 1);
    }

    /** The top window's largest shown scrolling view. */
    private View largestScrollable() {
        List<View> found = new ArrayList<>();
        all(rootView(), v -> onScreen(v) && (v instanceof ScrollView || v instanceof NestedScrollView
                || v instanceof RecyclerView || v instanceof AbsListView || v instanceof WebView), found);
        View largest = null;
        for (View v : found) {
            // Views are compared by visible area; when two areas are equal, the one drawn first is
            // kept.
            if (largest == null || area(visibleRect(v)) > area(visibleRect(largest))) {
                largest = v;
            }
        }
        if (largest == null) {
            throw new IllegalArgumentException("nothing to scroll");
        }
        return largest;
    }

    private static int area(Rect r) {
        return r.width() * r.height();
    }

    /** Every view under view (itself included) that matches, in the order drawn. */
    private static void all(View view, Predicate<View> match, List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all(group.getChildAt(i), match, found);
            }
        }
    }

    /**
     * An id with nothing in its top byte is not a resource id, since it carries no package, so it
     * has no name. A lookup that still fails yields null.
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The part of the view within its window, in the window's coordinates. */
    private static Rect visibleRect(View view) {
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r)) {
            throw new IllegalArgumentException("not within the window: " + view);
        }
        return r;
    }

    /** Shown and at least partly within the window (a pager's other pages are not). */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Prints a header naming the top window: the activity, a pop-up, or a dialog by class when
     * ShadowDialog lists it as shown. Then come the view tree, any tracker log lines not yet
     * printed, and the latest toast if it is new.
     */
    private void printScreen() {
        View root = rootView();
        String over = top().getClass().getSimpleName();
        if (root == top().getWindow().getDecorView()) {
            System.out.println("== " + over);
        } else {
            String name = "pop-up";
            if (!isPopup(root)) {
                name = "dialog";
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.getWindow().peekDecorView() == root) {
                        name = "dialog " + dialog.getClass().getSimpleName();
                    }
                }
            }
            System.out.println("== " + name + " over " + over);
        }
        print(root, 0);
        // logsShown is kept between calls, so only entries added since the last screen are looked
        // at.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (TRACKER_LOG.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A view is printed when it has an id or a non-empty text, or is a web view or an id-less
     * clickable image, as in: buy_button Button "Buy" disabled. Children are indented one level
     * deeper only below a printed view, and a hidden or off-screen view hides its whole subtree.
     */
    private void print(View view, int depth) {
        // a web view here has no engine to size it to its page: shown is enough
        if (view instanceof WebView ? !view.isShown() : !onScreen(view)) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty()) || view instanceof WebView || icon(view)) {
            StringBuilder line = new StringBuilder(indent(depth));
            line.append(id == null ? "-" : id).append(" ").append(view.getClass().getSimpleName());
            if (text != null && !text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            } else if (view.isSelected()) {
                line.append(" selected");
            }
            if (!view.isEnabled()) {
                line.append(" disabled");
            }
            System.out.println(line);
            depth++;
        }
        // Once a web view's page has been read, it is printed under the web view: title and
        // address first, then the text lines, then each link's text, which the link command takes.
        Page page = pages.get(view);
        if (page != null) {
            System.out.println(indent(depth) + "page \"" + page.title + "\" " + page.url);
            for (String l : page.lines) {
                System.out.println(indent(depth) + "| " + l);
            }
            for (String[] link : page.links) {
                System.out.println(indent(depth) + "link \"" + link[0] + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth);
            }
        }
    }

    /**
     * Two spaces per level.
     */
    private static String indent(int depth) {
        return String.join("", Collections.nCopies(depth, "  "));
    }

    // ---- the web views, as their engine would show them

    /** A page as read: from where, its title, its text by lines, its links (text, href), and a form it sends on load. */
    private static final class Page {
        String url = "about:blank", title = "", html = "";
        final List<String> lines = new ArrayList<>();
        final List<String[]> links = new ArrayList<>();
        String sendsOnLoad;
        /** The web view's loads when it was read: url, headers, data, data with base, reloads, goBacks. */
        List<Object> seen;
    }

    /**
     * The six values are in the order Page.seen keeps them, and readPages() compares the two lists
     * position by position.
     */
    private static List<Object> loads(WebView web) {
        ShadowWebView s = shadowOf(web);
        return java.util.Arrays.asList(s.getLastLoadedUrl(), s.getLastAdditionalHttpHeaders(), s.getLastLoadData(),
                s.getLastLoadDataWithBaseURL(), s.getReloadInvocations(), s.getGoBackInvocations());
    }

    /** Reads the page of each of the top activity's web views whose load is new; true if one was read. */
    private boolean readPages() throws Exception {
        List<View> webs = new ArrayList<>();
        for (View window : windows()) {
            all(window, v -> v instanceof WebView, webs);
        }
        for (View view : webs) {
            WebView web = (WebView) view;
            List<Object> now = loads(web);
            Page old = pages.get(web);
            // A web view never read before is compared against no loads and zero reloads and steps
            // back, so a web view that has loaded nothing yet gets no page.
            List<Object> before = old == null ? java.util.Arrays.asList(null, null, null, null, 0, 0) : old.seen;
            if (sameLoads(now, before)) {
                continue;
            }
            Page page = read(web, now, before, old);
            page.seen = now;
            pages.put(web, page);
            loaded(web, page);
            // Only one page is read per call: loaded() may start another load, and follow() calls
            // again after settling.
            return true;
        }
        return false;
    }

    /** The same loads: the very same url, headers and data (a new load of one url is a new load), as many reloads and steps back. */
    private static boolean sameLoads(List<Object> a, List<Object> b) {
        for (int i = 0; i < a.size(); i++) {
            // The first four values are compared by identity, the two counts by value.
            if (i < 4 ? a.get(i) != b.get(i) : !a.get(i).equals(b.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The page of the web view's newest load: the one of its loads that changed since the last read. */
    private Page read(WebView web, List<Object> now, List<Object> before, Page old) {
        ShadowWebView s = shadowOf(web);
        Page page = new Page();
        try {
            // The kinds of load are checked in this order: data with a base url, plain data, a url
            // (or its headers, or a first read), and last a reload or step back.
            if (now.get(3) != before.get(3)) {
                ShadowWebView.LoadDataWithBaseURL data = s.getLastLoadDataWithBaseURL();
                page.url = data.baseUrl != null ? data.baseUrl : page.url;
                parse(page, data.data);
            } else if (now.get(2) != before.get(2)) {
                ShadowWebView.LoadData data = s.getLastLoadData();
                // Plain data is either base64 encoded or percent-encoded, and its page keeps the
                // url about:blank.
                parse(page, "base64".equals(data.encoding) ? new String(android.util.Base64.decode(data.data, 0), StandardCharsets.UTF_8)
                        : Uri.decode(data.data));
            } else if (now.get(0) != before.get(0) || now.get(1) != before.get(1) || old == null) {
                page.url = s.getLastLoadedUrl();
                // The url is pushed onto the shadow's history so that a later step back and
                // getUrl() have it to return.
                s.pushEntryToHistory(page.url);
                parse(page, fetch(page.url, s.getLastAdditionalHttpHeaders()));
            } else {
                // a reload or a step back: the page at the web view's current address
                page.url = web.getUrl() != null ? web.getUrl() : old.url;
                // A page that did not come over http is not fetched again; its html from the last
                // read is parsed anew.
                parse(page, page.url.startsWith("http") ? fetch(page.url, null) : old.html);
            }
        } catch (Exception e) {
            page.lines.add("Web page not available: " + e.getMessage());
            WebViewClient client = s.getWebViewClient();
            if (client != null) {
                client.onReceivedError(web, request(page.url), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return WebViewClient.ERROR_CONNECT;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return String.valueOf(e.getMessage());
                    }
                });
            }
        }
        return page;
    }

    /** What the engine tells the app of a loaded page; then a form the page sends on load goes as a navigation. */
    private void loaded(WebView web, Page page) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        if (client != null) {
            // The callbacks come in a device's order: started, title, progress 100, finished.
            client.onPageStarted(web, page.url, null);
        }
        if (chrome != null) {
            chrome.onReceivedTitle(web, page.title);
            chrome.onProgressChanged(web, 100);
        }
        if (client != null) {
            client.onPageFinished(web, page.url);
        }
        if (page.sendsOnLoad != null) {
            navigate(web, page.sendsOnLoad);
        }
    }

    /** Follows the link of the top window's web page as a tap in the page would. */
    private void link(String text) {
        // Only the topmost window's shown web views are searched, and the link text must match
        // exactly. A relative href is resolved against the page's url.
        for (View view : windowsWebViews()) {
            Page page = pages.get(view);
            for (String[] link : page == null ? Collections.<String[]>emptyList() : page.links) {
                if (link[0].equals(text)) {
                    navigate((WebView) view, resolve(page.url, link[1]));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no link " + text);
    }

    private List<View> windowsWebViews() {
        List<View> webs = new ArrayList<>();
        all(rootView(), v -> v instanceof WebView && v.isShown(), webs);
        return webs;
    }

    /** A navigation inside the page: the web view's client may take it (true), else the web view loads it. */
    public static boolean navigate(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        boolean taken = client != null && client.shouldOverrideUrlLoading(web, request(url));
        if (!taken) {
            web.loadUrl(url);
        }
        return taken;
    }

    /**
     * An href with a scheme is kept as it is; anything else is resolved by URI rules, so base
     * .../pay/5 with href done gives .../pay/done.
     */
    private static String resolve(String base, String href) {
        if (href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return href;
        }
        return URI.create(base).resolve(href).toString();
    }

    /**
     * Every request is for the main frame, with a gesture, as a GET and with no headers, as a tap
     * in the page would make it. shouldOverrideUrlLoading and onReceivedError receive this
     * request.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The page at url, as a web engine asks for it (GET, with the load's extra headers). */
    public static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect timeout of 3 s and read timeout of 10 s. A timeout throws, and read() turns the
        // exception into an error page.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(10000);
        if (headers != null) {
            headers.forEach(connection::setRequestProperty);
        }
        int code = connection.getResponseCode();
        // For codes of 400 and above the error stream is read, so a server's error page is shown
        // as a page. A missing stream reads as empty.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in == null ? InputStream.nullInputStream() : in, StandardCharsets.UTF_8.name())) {
            // A start-of-input delimiter makes the whole body a single token; an empty body gives
            // an empty string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Patterns over raw HTML: hrefs, actions, names and values are read only when double-quoted,
     * and an input matches only when its name comes before its value.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("<a\\b[^>]*?href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern FORM = Pattern.compile("<form\\b[^>]*?action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*?name=\"([^\"]*)\"[^>]*?value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** The title, the text by lines and the links of an HTML page; a body that submits its first (GET) form on load sends it. */
    private static void parse(Page page, String html) {
        page.html = html;
        Matcher title = TITLE.matcher(html);
        if (title.find()) {
            page.title = text(title.group(1));
        }
        Matcher link = LINK.matcher(html);
        while (link.find()) {
            page.links.add(new String[]{text(link.group(2)), link.group(1).replace("&amp;", "&")});
        }
        // Only a body whose onload is exactly document.forms[0].submit() counts. Its first form is
        // then sent on load unless the form's method is post.
        if (Pattern.compile("<body[^>]*onload=\"document\\.forms\\[0]\\.submit\\(\\)\"", Pattern.CASE_INSENSITIVE).matcher(html).find()) {
            Matcher form = FORM.matcher(html);
            if (form.find() && !form.group(0).toLowerCase().matches("(?s)<form[^>]*method=\"post\".*")) {
                StringBuilder query = new StringBuilder();
                Matcher input = INPUT.matcher(form.group(2));
                while (input.find()) {
                    // Inputs are joined in document order, each name and value URL-encoded, so a
                    // space becomes +. An action "return" with inputs order=5 and st=ok gives the
                    // resolved action plus ?order=5&st=ok.
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(input.group(1), StandardCharsets.UTF_8))
                            .append('=').append(URLEncoder.encode(input.group(2), StandardCharsets.UTF_8));
                }
                page.sendsOnLoad = resolve(page.url, form.group(1)) + (query.length() > 0 ? "?" + query : "");
            }
        }
        // Head, script and style blocks are removed first. Line breaks and block tags then become
        // newlines, tags are stripped and blank lines dropped, so each printed line holds one
        // block's text.
        String body = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</?(p|div|h[1-6]|li|tr|ul|ol|table|form|body)\\b[^>]*>", "\n");
        for (String line : text(body).split("\n")) {
            if (!line.trim().isEmpty()) {
                page.lines.add(line.trim());
            }
        }
    }

    /** HTML without its tags and with its common entities decoded. */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").replaceAll("[ \\t\\r]+", " ");
    }

    /** Runs the main looper until no request is open and nothing is due. */
    static void settle() throws InterruptedException {
        // Gives up after 15 s of real time and returns without an error, even if requests are
        // still running.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (API.runningRequests() == 0) {
                // A second idle after the count reaches zero runs the work the first idle posted.
                // settle() returns only if that work started no request; otherwise it sleeps 10 ms
                // and checks again.
                shadowOf(Looper.getMainLooper()).idle();
                if (API.runningRequests() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
