// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();
    private final RealmStore store = new RealmStore();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }

    /** The objects of one class, by its name; this stand-in holds none. */
    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(store, DynamicRealmObject.class);
    }
}
