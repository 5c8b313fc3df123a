/*
 * Runs a countdown on a background thread that wakes every second and posts a main-thread update,
 * which writes the remaining time into the attached TextView and subtracts 1000 ms. The adapter
 * and TextView are held through weak references. The TextView can be swapped with setTextRef
 * between ticks. Once the countdown reaches zero, the adapter's listener gets a single onTick
 * call.
 */
package com.renletra.geekbuying.page.usercenter.adapter;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.renletra.geekbuying.util.DateUtils;

import java.lang.ref.WeakReference;

/**
 * 倒计时类
 */
class MyThread extends Thread {

    private long countdownMillis;
    /**
     * The loop checks this flag once per second, so setRunning(false) ends the thread within about
     * a second.
     */
    private boolean running = true;
    private Handler handler;
    /**
     * Starts true and is cleared after the first listener call, so onTick fires at most once per
     * thread.
     */
    private boolean callbackSent = true;
    private WeakReference<HomeAdapter> adapterRef;
    private WeakReference<TextView> textRef;

    MyThread(HomeAdapter adapter) {
        handler = new Handler(Looper.getMainLooper());
        // 使用弱引用来持有adapter和TextView对象引用
        adapterRef = new WeakReference<>(adapter);
        // Stays empty until setTextRef is called; run skips every tick while it yields null.
        textRef = new WeakReference<>(null);
    }

    void setCountdownMillis(long countdownMillis) {
        this.countdownMillis = countdownMillis;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    void setTextRef(TextView textRef) {
        this.textRef = new WeakReference<>(textRef);
    }

    @Override
    public void run() {
        super.run();
        // Resolved once before the loop; the local variable keeps the adapter reachable for the
        // thread's whole run.
        HomeAdapter adapter = adapterRef.get();

        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Re-read on every tick so that a view set later through setTextRef is picked up.
            TextView textView = textRef.get();
            if (textView == null) continue;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread: a countdown of 3000 shows 3000, then 2000, then
                    // 1000, and stops changing at 0.
                    if (countdownMillis > 0) {
                        textView.setText(DateUtils.formatCountdown(countdownMillis));
                        countdownMillis -= 1000;
                    }
                }
            });

            // 在倒计时结束后回调 onTick() 方法
            if (adapter != null && adapter.listener != null && countdownMillis <= 0 && callbackSent) {
                adapter.listener.onTick();
                // Clearing the flag here stops the callback from repeating on the ticks that
                // follow zero.
                callbackSent = false;
            }
        }
    }
}
