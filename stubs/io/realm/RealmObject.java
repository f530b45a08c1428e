// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient boolean managed;

    public final void deleteFromRealm() {
        if (!RealmStore.remove(this)) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        }
    }

    public final boolean isValid() {
        return !managed || RealmStore.holds(this);
    }

    public final boolean isManaged() {
        return managed;
    }
}
