/*
 * Runs once at process start, before any activity, and keeps the application context in a static
 * field for code that has no Context of its own. Realm is initialized before its default
 * configuration is set, so every later Realm.getDefaultInstance call opens the named file at the
 * migration's schema version.
 */
package com.brivebex;

import android.app.Application;
import android.content.Context;

import com.brivebex.utils.DataBaseMigration;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import io.branch.referral.Branch;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the local database and the SDKs the screens call: Realm with the app's schema and
 * migration, Firebase, Facebook and Branch.
 */
public class IAccessApplication extends Application {
    /**
     * Null until onCreate runs, so a caller that reads it earlier gets null.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must come before setDefaultConfiguration, because a RealmConfiguration can only be built
        // after Realm.init.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(DataBaseMigration.REALM_FILE_NAME)
                .schemaVersion(DataBaseMigration.DATABASE_SCHEMA_VERSION)
                .migration(new DataBaseMigration())
                .build());
        // Initializing a second default FirebaseApp throws, so the explicit options from string
        // resources are used only when no app exists yet.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setProjectId(getString(R.string.project_id))
                    .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                    .build());
        }
        FacebookSdk.sdkInitialize(this);
        Branch.getAutoInstance(this);
    }
}
