/*
 * Gives the Robolectric page tests a common base. One ShopServer serves each test class, and
 * before every test ApiUrls.host is pointed at it. After every test the activities are destroyed
 * and their windows removed. The helpers open activities and drive them by view id, then pump the
 * main looper through settle until API reports no running requests. They read text only from views
 * laid out at a fixed size. The static token links signIn to call, so a test signs in before
 * calling endpoints that need a user.
 */
package com.renletra.geekbuying.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renletra.geekbuying.cachedeal.datacontrol.GlobalControlHelper;
import com.renletra.geekbuying.cachedeal.datacontrol.UserData;
import com.renletra.geekbuying.net.API;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import lib.core.app.constant.ApiUrls;
import shopserver.ShopServer;
import shopserver.Store;

/** What the page tests share: the stand-in server, waiting for answers, opening screens, reading what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {

    /**
     * Shared by every test of a class; its url() gives the base address that ApiUrls.host and call
     * use.
     */
    public static ShopServer server;
    /** The signed-in user's token, once {@link #signIn} ran. */
    public static String token;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        // ApiUrls.host is static and some tests overwrite it, so it is set again before each test,
        // and token is cleared so one test's sign-in never reaches another's call headers.
        ApiUrls.host = server.url();
        token = null;
        // Drains anything queued while the application started, before the test body runs.
        settle();
    }

    /**
     * Ends what the test left open: once the requests are answered, each activity with a window is
     * destroyed as the system would, so its timers stop (a flash deal's or the home feed's
     * countdown), and every window is removed. No later tick or answer then lays out a view of this
     * test while the next one is set up.
     */
    @After
    public void closeWindows() throws Exception {
        // Answers still in flight are delivered first, so their callbacks run against live
        // activities rather than destroyed ones.
        settle();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Each root is a window of the test: an activity's decor view or a dialog.
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == null) {
                continue;
            }
            View content = root.findViewById(android.R.id.content);
            // Looks for the owning activity through the content view's context, falling back to
            // the root's; windows with no activity are only removed.
            Activity activity = Host.activityOf((content != null ? content : root).getContext());
            // Only a LifecycleOwner has a state to read, and isDestroyed keeps an activity the
            // test already finished from being destroyed twice.
            if (activity instanceof LifecycleOwner && !activity.isDestroyed()) {
                Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                // Pause is called only on a resumed activity and stop only on a started one, in
                // the system's order, so no callback runs for a state the activity never reached.
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            }
            // The true argument asks for immediate removal, so no pending traversal of this window
            // survives into the next test.
            global.removeView(root, true);
        }
        // Runs whatever the destroy callbacks and removals posted, while this test's state is
        // still in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric makes a new application per test in one process: Glide's view tag may be set again. */
    @After
    public void forgetGlideTag() throws Exception {
        // The field is private and static, so it is reached by reflection and reset on the class
        // itself, with null as the target.
        java.lang.reflect.Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /** Runs the main thread until no request is in flight and no answer waits. */
    public static void settle() throws InterruptedException {
        // Runs at least one round even with nothing in flight (i == 0), then repeats while
        // requests run, for at most 1000 rounds of 5 ms, about five seconds; past that it returns
        // quietly and a later assertion fails instead.
        for (int i = 0; i < 1000 && (API.runningRequests() > 0 || i == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background network threads time to answer; idling the looper alone
            // does not advance them.
            Thread.sleep(5);
        }
        // A last idle delivers the callbacks posted by the final answer, after runningRequests
        // already reached zero.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so the requests the screen
        // sends on showing are in flight when settle waits for them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c.get();
    }

    /** Opens the activity the caller started last, checking its class. */
    public static <T extends Activity> T openNext(Activity caller, Class<T> type) throws Exception {
        // getNextStartedActivity takes the intent off the caller's queue, so each started intent
        // can be opened only once.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started by " + caller.getClass().getSimpleName(), next);
        // The classes are compared by name; the message shows the name actually started.
        assertTrue(next.getComponent().getClassName(), type.getName().equals(next.getComponent().getClassName()));
        return open(type, next);
    }

    /** The texts of the shown views under root, rows of lists included. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A fixed, exact 1080×1920 measure and layout make RecyclerViews bind their rows; an
        // unlaid-out list has no children, and its rows would be missing from the texts.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden placeholders
        // never show up in the texts.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Texts are added depth first in child order, and the tests compare indexOf positions
            // on this order to check sorting.
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The text of the TextView id under root. */
    public static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view under root has it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, without key events, and does not settle, so work a text watcher
     * posts runs at the next settle.
     */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view id and lets what it starts run. */
    public static void tap(Activity activity, int id) throws Exception {
        // Settling here lets the request or navigation the click starts finish before the test
        // reads the screen.
        activity.findViewById(id).performClick();
        settle();
    }

    /** Hands the result of the screen the caller started for a result back to the caller. */
    public static void returnTo(Activity caller, Intent started, Activity shown) throws Exception {
        ShadowActivity s = shadowOf(shown);
        // started must be the intent the caller started for a result; the code and data are what
        // the shown activity set with setResult.
        shadowOf(caller).receiveResult(started, s.getResultCode(), s.getResultIntent());
        settle();
    }

    /** The list's row at position, laid out (scrolled to it first). */
    public static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a scroll; the layout done by texts() carries it out, so
        // the holder for position exists afterwards.
        list.scrollToPosition(position);
        texts(list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** The first row of the list that shows text; fails if none does. */
    public static View rowShowing(RecyclerView list, String text) {
        // Lays out each row in turn and matches against the joined text of the row, so a substring
        // matches: "Mouse" finds the row showing "Corvid Wireless Mouse".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            if (texts(v).toString().contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text + " among " + list.getAdapter().getItemCount());
    }

    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Only the manager's own fragments are searched, not their children; the first fragment of
        // the type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Registers a user on the server and signs the app in as it, as the sign-in screen stores it. */
    public static Store.Account signIn(String email) {
        // Every test account gets the same password; token is kept for call, and the app's
        // UserData gets the same token as a Bearer authorization.
        Store.Account account = server.store.register(email, "secret-123");
        token = server.store.signIn(account);
        UserData user = GlobalControlHelper.getInstance().getUserData();
        user.setAuthorization(token);
        user.setToken_type("Bearer");
        user.setLoginType(1);
        return account;
    }

    /** A request to the stand-in server as the signed-in user; the whole answer, which must be a success. */
    public static JsonObject call(String method, String path, String type, String body, String country) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // Without a prior signIn no Authorization header is sent; Country is sent only when a test
        // names one.
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (country != null) {
            c.setRequestProperty("Country", country);
        }
        if (body != null) {
            // The body is written only when one is given, and then with its content type; with
            // body null, type is ignored.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes next() return the whole stream; an HTTP error status makes
        // getInputStream throw, so the test fails before any parsing.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject answer = JsonParser.parseString(s.next()).getAsJsonObject();
            // An answer without isSuccess fails with a NullPointerException instead of the
            // assertion message.
            assertTrue(path + ": " + answer, answer.get("isSuccess").getAsBoolean());
            return answer;
        }
    }

    /** Puts a goods in the signed-in user's cart, ticked. */
    public static void addToCart(Store.Account account, int goodsId) throws Exception {
        // Needs a signed-in token; afterwards every row of the account's cart is marked checked
        // directly in the store, including rows added earlier.
        call("POST", "/api/cart/add", "application/json", "{\"id\":" + goodsId + ",\"qty\":1}", null);
        for (JsonObject row : account.list("cart")) {
            row.addProperty("checked", true);
        }
    }

    @SuppressWarnings("unchecked")
    public static Bundle extras(Object... pairs) {
        // Keys and values alternate, so pairs of odd length throw ArrayIndexOutOfBoundsException.
        // extras("SearchType", 0, "name", "Top sellers") gives an int and a string. A non-empty
        // ArrayList whose first item is Parcelable becomes a parcelable list, an empty one becomes
        // a string list, and anything else, null included, is put as Serializable.
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof Integer) b.putInt(key, (Integer) v);
            else if (v instanceof Long) b.putLong(key, (Long) v);
            else if (v instanceof Double) b.putDouble(key, (Double) v);
            else if (v instanceof Boolean) b.putBoolean(key, (Boolean) v);
            else if (v instanceof String) b.putString(key, (String) v);
            else if (v instanceof ArrayList && !((ArrayList<?>) v).isEmpty()
                    && ((ArrayList<?>) v).get(0) instanceof android.os.Parcelable) b.putParcelableArrayList(key, (ArrayList) v);
            else if (v instanceof ArrayList) b.putStringArrayList(key, (ArrayList<String>) v);
            else b.putSerializable(key, (Serializable) v);
        }
        return b;
    }
}
