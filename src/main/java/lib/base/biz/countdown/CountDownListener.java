/*
 * Receives each tick of a countdown with the milliseconds left, then its end.
 */
package lib.base.biz.countdown;

public interface CountDownListener {

    void onTick(long remaining);

    void onFinish();
}
