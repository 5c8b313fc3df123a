// Stand-in for the Emarsys Predict SDK (com.emarsys.predict, not served by any registry): the
// key-value store that Session.initialize takes for the SDK's own state.
package com.emarsys.predict;

public interface Storage {
    String get(String key);

    void put(String key, String value);
}
