// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    private final Map<String, Object> values = new HashMap<>();
    DynamicRealm realm;

    DynamicRealmObject() {
    }

    public void setString(String fieldName, String value) {
        values.put(fieldName, value);
    }

    public DynamicRealm getDynamicRealm() {
        return realm;
    }

    public String getString(String fieldName) {
        Object value = values.get(fieldName);
        return value == null ? null : value.toString();
    }

    /**
     * An absent or non-numeric field gives 0 here, where Realm throws IllegalArgumentException.
     */
    public int getInt(String fieldName) {
        Object value = values.get(fieldName);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
