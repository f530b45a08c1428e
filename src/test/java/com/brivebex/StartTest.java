/*
 * Robolectric tests of the splash screen's start-up routing against a test backend whose seed data
 * individual tests edit and restart. Each test launches SplashActivity, then checks which activity
 * it started next and what master data reached Realm. The tests cover an unsigned start, a
 * signed-in start, failing or refusing master-data answers, and a required app update.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.SplashActivity;
import com.brivebex.activity.WelcomeActivity;
import com.brivebex.db.category.CategoryRealm;
import com.brivebex.db.category.GetAroundRealm;
import com.brivebex.utils.Constants;
import com.brivebex.utils.SharedPrefHelper;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void withoutTokenStartLandsOnWelcomeWithMasterDataStored() {
        launch(SplashActivity.class, new Intent());
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        try (Realm realm = Realm.getDefaultInstance()) {
            // The default seed yields ten categories and five get-around entries, so these counts
            // show the master data was fully stored before moving on.
            assertEquals(10, realm.where(CategoryRealm.class).findAll().size());
            assertEquals(5, realm.where(GetAroundRealm.class).findAll().size());
        }
    }

    @Test
    public void masterDataWithoutCategoriesFailedOrRefusedStillLeadsOn() throws Exception {
        // Swapping the categories array for an empty one, while the old array stays under an
        // unused key, gives a master-data answer with no categories.
        restartBackendWithSeed("\"categories\": [", "\"categories\": [], \"unused\": [");
        launch(SplashActivity.class, new Intent());
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        restartBackendWithSeed("\"categories\": [", "\"unused\": ["); // master-data answers 500
        launch(SplashActivity.class, new Intent());
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Calls onSuccess directly with a status-false body, so the refusal path runs without
        // editing the seed. Its message must reach a toast and routing must still go on to
        // Welcome.
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        splash.onSuccess(Constants.API_TYPE.API_MASTER_DATA, JsonParser.parseString("{\"status\": false, \"message\": \"Down for maintenance.\"}"));
        assertEquals("Down for maintenance.", ShadowToast.getTextOfLatestToast());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTokenStartOpensHome() {
        // Any stored bearer token counts as signed in here; its value is never checked.
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "AuthToken", "Bearer any");
        launch(SplashActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateNeededShowsTheDialogAndGoesNoFurther() throws Exception {
        // Raising the seed's Android version from 3.0 to 3.1 makes the running app out of date.
        restartBackendWithSeed("\"android\": \"3.0\"", "\"android\": \"3.1\"");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        // Idling two seconds of main-looper time lets any delayed step run, so the null check
        // below means nothing was started at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        try (Realm realm = Realm.getDefaultInstance()) {
            // An empty category table shows that master data is not stored once an update is
            // required.
            assertTrue(realm.where(CategoryRealm.class).findAll().isEmpty());
        }
    }
}
