// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, RealmFieldType> fields = new HashMap<>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        RealmFieldType type = RealmFieldType.OBJECT;
        if (fieldType == String.class) {
            type = RealmFieldType.STRING;
        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
            type = RealmFieldType.BOOLEAN;
        } else if (fieldType == Double.class || fieldType == double.class) {
            type = RealmFieldType.DOUBLE;
        } else if (fieldType == Float.class || fieldType == float.class) {
            type = RealmFieldType.FLOAT;
        } else if (Number.class.isAssignableFrom(fieldType) || fieldType.isPrimitive()) {
            type = RealmFieldType.INTEGER;
        }
        // Adding a name that already exists overwrites it here; Realm throws
        // IllegalArgumentException.
        fields.put(fieldName, type);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, RealmFieldType.LIST);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmFieldType getFieldType(String fieldName) {
        return fields.get(fieldName);
    }

    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        fields.put(newFieldName, fields.remove(currentFieldName));
        return this;
    }

    /**
     * Never calls the function, so no object changes; Realm applies it to every object of the
     * class.
     */
    public RealmObjectSchema transform(Function function) {
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
