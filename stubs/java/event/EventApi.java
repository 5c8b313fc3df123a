// Stands in for the attribution SDK's event.EventApi: only its Callback, which the SDK would call
// with the link data of an opened deep link (the stand-in opens none).
package event;

import response.EventResponse;

public class EventApi {
    public interface Callback {
        void onEventCallback(EventResponse response);

        void throwError(int code, String message);
    }
}
