/*
 * Subscribes the app once to the promotions and Order push topics on a background thread and
 * records each success in the app_setting preferences. Each call starts a new thread that builds a
 * PushSubscriber, attaches a callback, then subscribes to every topic whose init flag is still
 * false. Only the success callback writes preferences, so a topic that did not report success is
 * tried again on the next call.
 */
package com.renletra.geekbuying.firebase;

import lib.data.util.prefs.PrefsUtil;

import android.util.Log;

import com.renletra.geekbuying.app.GKApplication;

public class FirebaseSubscribeUtil {

    public static FirebaseSubscribeUtil getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private FirebaseSubscribeUtil(){

    }

    /**
     * Uses the holder-class idiom: the JVM creates the instance once, thread-safely, when the
     * holder is first loaded on the first getInstance call.
     */
    private static class InstanceHolder{
        private static FirebaseSubscribeUtil INSTANCE = new FirebaseSubscribeUtil();

    }

    public void subscribeTopics(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushSubscriber subscriber = new PushSubscriber();
                // The callback is attached before any subscribe call so that a reported success
                // can be recorded.
                subscriber.setCallback(new TopicCallback() {
                    @Override
                    public void onSubscribeSuccess(String topic) {
                        if(topic.equalsIgnoreCase("promotions")){
                            Log.i("initSubscribe","PUSH_PROMOTIONS_INIT  true");
                            // Sets two keys: the init flag stops later calls from subscribing
                            // again, and push_promotions turns the promotions setting on.
                            PrefsUtil.putBoolean(GKApplication.getInstance().getApplicationContext(),"app_setting","push_promotions_init",true);
                            PrefsUtil.putBoolean(GKApplication.getInstance().getApplicationContext(),"app_setting","push_promotions",true);
                        }else{
                            if(topic.equalsIgnoreCase("Order")){
                                Log.i("initSubscribe","PUSH_ORDER_INIT  true");
                                PrefsUtil.putBoolean(GKApplication.getInstance().getApplicationContext(),"app_setting","push_order_init",true);
                                PrefsUtil.putBoolean(GKApplication.getInstance().getApplicationContext(),"app_setting","push_order",true);
                            }
                        }
                    }

                    @Override
                    public void onUnsubscribeSuccess(String topic) {
                    }

                    @Override
                    public void onSubscribeFailure(String topic) {
                    }

                    @Override
                    public void onUnsubscribeFailure(String topic) {
                    }
                });
                boolean promoInit = PrefsUtil.getBoolean(GKApplication.getInstance().getApplicationContext(), "app_setting", "push_promotions_init",false);
                if(!promoInit) { // The first time to open the App, subscribe for promotion
                    subscriber.subscribe("promotions");
                }
                boolean orderInit = PrefsUtil.getBoolean(GKApplication.getInstance().getApplicationContext(), "app_setting", "push_order_init",false);
                if(!orderInit) { // The first time to open the App, subscribe for order
                    subscriber.subscribe("Order");
                }
            }
        }).start();
    }
}
