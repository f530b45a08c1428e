// Stand-in for Realm Java (io.realm): in-memory, the members this app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.util.Collection;

public class Realm implements Closeable {
    public static final String DEFAULT_REALM_NAME = "default.realm";
    private static String filesDir;
    private static volatile RealmConfiguration defaultConfiguration;
    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        synchronized (RealmStore.class) {
            if (!dir.equals(filesDir)) {
                filesDir = dir;
                defaultConfiguration = null;
                RealmStore.clearAll();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * With no default configuration this opens the default name, where Realm throws
     * IllegalStateException.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        return new Realm(RealmStore.named(configuration == null ? DEFAULT_REALM_NAME : configuration.name));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        Throwable error = store.write(() -> transaction.execute(this));
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        } else if (error instanceof Error) {
            throw (Error) error;
        } else if (error != null) {
            throw new RuntimeException(error);
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                                  Transaction.OnError onError) {
        // Runs the body right here on the calling thread, not on a background thread as Realm
        // does.
        Throwable error = store.write(() -> transaction.execute(new Realm(store)));
        Runnable callback = null;
        if (error == null && onSuccess != null) {
            callback = onSuccess::onSuccess;
        } else if (error != null && onError != null) {
            callback = () -> onError.onError(error);
        } else if (error != null) {
            Log.e("Realm", "Async transaction failed", error);
        }
        if (callback != null && Looper.myLooper() != null) {
            new Handler(Looper.myLooper()).post(callback);
        } else if (callback != null) {
            callback.run();
        }
        // Cancelling does nothing here, as the work has already finished.
        return new RealmAsyncTask() {
            @Override
            public void cancel() {
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
    }

    public void insertOrUpdate(RealmModel object) {
        store.upsert(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            store.upsert(object);
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store.upsert(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.delete(clazz);
    }

    public void deleteAll() {
        store.deleteAll();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only sets the flag; this instance can still query and write afterward, unlike a closed
        // Realm, which throws.
        closed = true;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
