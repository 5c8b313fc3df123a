/*
 * Part of the stand-in shop server (see ShopServer): the message center's requests.
 */
package shopserver;

import com.google.gson.JsonObject;

public class MessageHandler {

    void register(Router router) {
        router.get("/api/messages/unread", call -> {
            int unread = 0;
            for (JsonObject message : call.account().list("messages")) {
                if (!message.get("isRead").getAsBoolean()) {
                    unread++;
                }
            }
            return Call.success(unread);
        });
    }
}
