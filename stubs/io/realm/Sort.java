// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
