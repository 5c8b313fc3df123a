/*
 * Holds one shared registry of Android CountDownTimers keyed by a caller's tag. start builds a
 * timer that forwards its ticks and its finish to a listener, files it under the tag and starts
 * it. cancel stops every timer filed under one tag.
 */
package lib.base.biz.countdown;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs countdowns on the main thread, grouped by tag so that a page cancels all of its own at once.
 */
public class CountDownManager {

    private static final CountDownManager INSTANCE = new CountDownManager();
    /**
     * A timer stays listed under its tag after it finishes, until cancel(tag) removes the whole
     * group.
     */
    private final Map<String, List<CountDownTimer>> timers = new HashMap<>();

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public void start(long millis, long interval, final CountDownListener listener, String tag) {
        CountDownTimer timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long remaining) {
                listener.onTick(remaining);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
        List<CountDownTimer> list = timers.get(tag);
        if (list == null) {
            timers.put(tag, list = new ArrayList<>());
        }
        list.add(timer);
        timer.start();
    }

    public void cancel(String tag) {
        List<CountDownTimer> list = timers.remove(tag);
        // An unknown tag, or one already cancelled, does nothing.
        if (list != null) {
            for (CountDownTimer timer : list) {
                timer.cancel();
            }
        }
    }
}
