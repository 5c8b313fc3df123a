// Stands in for the attribution SDK's track.EventKeyValues: the key/values of a custom event.
package track;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventKeyValues {
    public final Map<String, String> values = new LinkedHashMap<>();

    public EventKeyValues add(String key, String value) {
        values.put(key, value);
        return this;
    }
}
