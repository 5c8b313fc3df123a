/*
 * A small promise: settle stores a value or an Error once under the promise's lock, then runs the
 * waiting tasks outside it. then and caught each return a new promise that follow settles from the
 * promise the task itself returns, so chains flatten. A failure skips every then until a caught,
 * and a task that throws a RuntimeException fails the next promise instead of escaping to the
 * caller.
 */
package com.base.foundation.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that arrives later. Tasks added with then/caught run on the thread that settles the
 * promise (the network layer settles on the main thread), or at once when it is already settled.
 */
public class Promise<T> {

    public interface Task<I, O> {
        Promise<O> run(I input);
    }

    /** Settles a new promise: the network layer calls one of them when its answer arrives. */
    public interface Settler<T> {
        void settle(Promise<T> promise);
    }

    /**
     * Set once by settle; any later fulfil or fail is ignored.
     */
    private boolean settled;
    private T value;
    private Error error;
    /**
     * Continuations added before settling; emptied when the promise settles.
     */
    private final List<Runnable> waiting = new ArrayList<>();

    public Promise() {
    }

    /**
     * The settler runs inside the constructor, before the caller holds the promise, so it may
     * settle at once or keep the reference and settle later.
     */
    public Promise(Settler<T> settler) {
        settler.settle(this);
    }

    public static Promise<Void> resolve() {
        return resolve(null);
    }

    public static <T> Promise<T> resolve(T value) {
        Promise<T> promise = new Promise<>();
        promise.fulfil(value);
        return promise;
    }

    public static <T> Promise<T> reject(String message) {
        Promise<T> promise = new Promise<>();
        promise.fail(new Error(message));
        return promise;
    }

    public void fulfil(T result) {
        settle(result, null);
    }

    public void fail(Error reason) {
        settle(null, reason);
    }

    private void settle(T result, Error reason) {
        List<Runnable> run;
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            value = result;
            error = reason;
            // Copied and cleared under the lock and run after it is released, so a task that adds
            // another then, or runs long, does not hold other threads out of this promise.
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    private void whenSettled(Runnable r) {
        synchronized (this) {
            if (!settled) {
                waiting.add(r);
                return;
            }
        }
        r.run();
    }

    /** Runs the task with the value; a failure skips it and passes on to the next caught. */
    public <R> Promise<R> then(Task<T, R> task) {
        Promise<R> next = new Promise<>();
        whenSettled(() -> {
            if (error != null) {
                next.fail(error);
                return;
            }
            follow(next, () -> task.run(value));
        });
        return next;
    }

    /** Runs the task with the failure; a value passes through as a settled Void. */
    public Promise<Void> caught(Task<Error, Void> task) {
        Promise<Void> next = new Promise<>();
        whenSettled(() -> {
            if (error == null) {
                next.fulfil(null);
                return;
            }
            follow(next, () -> task.run(error));
        });
        return next;
    }

    private interface Step<R> {
        Promise<R> run();
    }

    private static <R> void follow(Promise<R> next, Step<R> step) {
        Promise<R> out;
        try {
            out = step.run();
        } catch (RuntimeException e) {
            next.fail(new Error(e.toString(), e));
            return;
        }
        // A task may return null: the next promise is then fulfilled with null, as when a caught
        // task only logs the error.
        if (out == null) {
            next.fulfil(null);
            return;
        }
        out.whenSettled(() -> {
            if (out.error != null) {
                next.fail(out.error);
            } else {
                next.fulfil(out.value);
            }
        });
    }
}
