/*
 * Feeds the messaging service two pushes and then looks at the notification manager to see where a
 * tap on the shown notification leads. Each push is a RemoteMessage built from a Bundle carrying a
 * notification title plus type, value and geekTitle entries.
 */
package com.renletra.geekbuying.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.renletra.geekbuying.page.goods.GoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aNotificationOpensItsOwnPushNotAnEarlierOnes() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("4", "DE", "Germany Warehouse"));
        service.onMessageReceived(push("3", "31", "Robot Vacuums"));
        // Notification id 0 is read after both pushes and must carry the second push's target. Its
        // content intent must therefore hold the later push's extras, not the first one's.
        Notification shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GoodsListActivity.class.getName(), opens.getComponent().getClassName());
        // The second push's value "31" is expected as the int extra CATEGORY_ID, and its title as
        // the "title" extra.
        assertEquals(31, opens.getIntExtra("CATEGORY_ID", 0));
        assertEquals("Robot Vacuums", opens.getStringExtra("title"));
    }

    private static RemoteMessage push(String type, String value, String title) {
        Bundle b = new Bundle();
        // The gcm.notification.title key fills the message's notification part; type, value and
        // geekTitle travel as data entries.
        b.putString("gcm.notification.title", title);
        b.putString("type", type);
        b.putString("value", value);
        b.putString("geekTitle", title);
        return new RemoteMessage(b);
    }
}
