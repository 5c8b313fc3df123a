package com.renletra.geekbuying.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import lib.core.app.constant.ApiUrls;

/**
 * The host's part: Robolectric creates the application and its launcher activity as a device
 * would, prints the screen, and takes commands on standard input until its end:
 * screen, tap ID [N], type ID TEXT, back, shot FILE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, ShadowActivity.IntentForResult> forResult = new HashMap<>();

    @Test
    public void run() throws Exception {
        settle();
        GlobalControlHelper global = GlobalControlHelper.getInstance();
        System.out.println("application started: " + GKApplication.getInstance().getClass().getName());
        System.out.println("server: " + ApiUrls.host);
        System.out.println("country: " + global.getCountry().getName() + " (" + global.getCountry().getCode() + ")");
        System.out.println("currency: " + global.getCurrency().getCode() + " " + global.getCurrency().getSymbol());
        System.out.println("language: " + global.getLanguage().getName());
        System.out.println("signed in: " + global.getUserData().isLogin());
        System.out.println("unread messages: " + global.getBaseData().getMsgNum());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(GKApplication.getInstance().getPackageName());
        List<ResolveInfo> launchers = GKApplication.getInstance().getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("no launcher activity is declared yet");
            return;
        }
        open(launch.setClassName(GKApplication.getInstance(), launchers.get(0).activityInfo.name));
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                command(words);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                return;
            }
        }
    }

    private void command(String[] words) throws Exception {
        switch (words[0]) {
            case "screen":
                break;
            case "tap": {
                View view = find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                // as a finger would: the tap lands on the nearest clickable view around it
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            }
            case "type": {
                View view = find(words[1], 1);
                ((EditText) view).setText(words.length > 2 ? words[2] : "");
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "shot": {
                View root = rootView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + words[1]);
                return;
            }
            default:
                System.out.println("commands: screen, tap ID [N], type ID TEXT, back, shot FILE.png");
                return;
        }
        follow();
        printScreen();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        follow();
    }

    /** Starts the activities the app asked for, closes the finished ones and hands results back, as a device would. */
    private void follow() throws Exception {
        settle();
        while (!stack.isEmpty()) {
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                stack.get(stack.size() - 1).pause().stop();
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls, next.intent).setup());
                forResult.put(stack.get(stack.size() - 1).get(), next);
                settle();
                continue;
            }
            if (top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                ShadowActivity.IntentForResult request = forResult.remove(top);
                int code = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    if (request != null && request.requestCode >= 0) {
                        shadowOf(top()).receiveResult(request.intent, code, data);
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
                settle();
                continue;
            }
            return;
        }
    }

    private View rootView() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The newest showing dialog of the top activity, if any. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                return dialog;
            }
        }
        return null;
    }

    private View find(String idName, int n) {
        List<View> found = new ArrayList<>();
        collect(rootView(), idName, found);
        if (found.size() < n) {
            throw new IllegalArgumentException("no visible view " + idName + (n > 1 ? " #" + n : ""));
        }
        return found.get(n - 1);
    }

    private void collect(View view, String idName, List<View> found) {
        if (!onScreen(view)) {
            return;
        }
        if (idName.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), idName, found);
            }
        }
    }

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

    private void printScreen() {
        Dialog dialog = topDialog();
        boolean inDialog = dialog != null;
        System.out.println("== " + (inDialog ? "dialog " + dialog.getClass().getSimpleName() + " over " : "")
                + top().getClass().getSimpleName());
        print(rootView(), 0);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Shown and at least partly within the window (a pager's other pages are not). */
    private static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    private void print(View view, int depth) {
        if (!onScreen(view)) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(id == null ? "-" : id).append(" ").append(view.getClass().getSimpleName());
            if (text != null && !text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            }
            if (!view.isEnabled()) {
                line.append(" disabled");
            }
            System.out.println(line);
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth);
            }
        }
    }

    /** Runs the main looper until no request is open and nothing is due. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (API.runningRequests() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (API.runningRequests() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
