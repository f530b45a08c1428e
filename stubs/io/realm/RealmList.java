// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
