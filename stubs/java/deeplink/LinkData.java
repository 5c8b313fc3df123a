// Stands in for the attribution SDK's deeplink.LinkData: the key/values a deep link carries.
package deeplink;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkData {
    final Map<String, String> values = new LinkedHashMap<>();

    public LinkData add(String key, String value) {
        values.put(key, value);
        return this;
    }
}
