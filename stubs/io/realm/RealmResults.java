// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        synchronized (RealmStore.class) {
            if (version != query.store.version || rows == null) {
                rows = query.evaluate();
                version = query.store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    /**
     * Does nothing and returns true, since the rows are computed on first read on the calling
     * thread.
     */
    public boolean load() {
        return true;
    }

    public boolean deleteAllFromRealm() {
        List<E> deleted = rows();
        for (E row : deleted) {
            RealmStore.remove(row);
        }
        return !deleted.isEmpty();
    }
}
