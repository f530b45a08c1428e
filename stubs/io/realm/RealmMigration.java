// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
