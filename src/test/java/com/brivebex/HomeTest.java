package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brivebex.activity.EditProfileActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.SignInActivity;
import com.brivebex.activity.SplashActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.activity.VenueLisingActivity;
import com.brivebex.activity.WebViewActivity;
import com.brivebex.activity.WelcomeActivity;
import com.brivebex.db.notifications.NotificationsRealm;
import com.brivebex.fcmservice.FCMMessageService;
import com.brivebex.fragment.DashBoardFragment;
import com.brivebex.fragment.FavoritesFragment;
import com.brivebex.fragment.NotificationsFragment;
import com.brivebex.fragment.ProfileFragment;
import com.brivebex.fragment.SettingFragment;
import com.brivebex.pojo.AdRequest;
import com.brivebex.pojo.AdRequestCombined;
import com.brivebex.utils.SharedPrefHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.realm.Realm;

public class HomeTest extends AppTest {

    private static Fragment shown(HomeActivity home) {
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fldashBoard) != null);
        return home.getSupportFragmentManager().findFragmentById(R.id.fldashBoard);
    }

    private static void tap(HomeActivity home, int item) {
        home.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int badge(HomeActivity home) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(home, "badge"), "badgeNumber");
    }

    private static HomeActivity openLink(String type, String value) {
        HashMap<String, String> link = new HashMap<>();
        link.put("type", type);
        link.put("type_value", value);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return launch(HomeActivity.class, new Intent().putExtra("deeplink", link));
    }

    @Test
    public void guestTapsOnAccountSectionsOpenSignInAndTheirBadgeCallKeepsThemIn() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(new NotificationsRealm(9, "", "Old", "ChIJold", 0, 4, "")));
        }
        HomeActivity home = launch(HomeActivity.class, new Intent());
        assertTrue(shown(home) instanceof DashBoardFragment);
        for (int item : new int[]{R.id.menuFavorites, R.id.menuProfile, R.id.menuNotification}) {
            tap(home, item);
            Intent signIn = nextStartedScreen();
            assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
            assertTrue(signIn.getBooleanExtra("EXTRA_TYPE", false));
            assertTrue(shown(home) instanceof DashBoardFragment);
            assertEquals(R.id.menuExplore, home.bottomNavigationView.getSelectedItemId());
        }
        tap(home, R.id.menuSetting);
        waitUntil(() -> shown(home) instanceof SettingFragment);
        waitUntil(() -> badge(home) == 0);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(WelcomeActivity.class.getName(), String.valueOf(i.getComponent()));
        }
    }

    @Test
    public void signedInTabsSwitchSections() throws IOException {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        tap(home, R.id.menuFavorites);
        waitUntil(() -> shown(home) instanceof FavoritesFragment);
        tap(home, R.id.menuProfile);
        waitUntil(() -> shown(home) instanceof ProfileFragment);
        tap(home, R.id.menuNotification);
        waitUntil(() -> shown(home) instanceof NotificationsFragment);
        tap(home, R.id.menuExplore);
        waitUntil(() -> shown(home) instanceof DashBoardFragment);
    }

    @Test
    public void unreadCountFromTheServerIsStoredAndShownOnNotifications() throws IOException {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        waitUntil(() -> badge(home) == 2);
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(3, realm.where(NotificationsRealm.class).findAll().size());
        }
    }

    @Test
    public void deepLinksOpenTheirTargetByType() throws IOException {
        signIn();
        startFromSplash();
        HomeActivity home = openLink("profile", null);
        waitUntil(() -> shown(home) instanceof ProfileFragment);
        assertEquals(R.id.menuProfile, home.bottomNavigationView.getSelectedItemId());
        openLink("edit_profile", null);
        assertEquals(EditProfileActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        HomeActivity favourites = openLink("fav", null);
        waitUntil(() -> shown(favourites) instanceof FavoritesFragment);
        openLink("search", "ramp");
        assertEquals("ramp", nextStartedScreen().getStringExtra("EXTRA_SEARCH_KEY"));
        openLink("category", "3");
        Intent category = nextStartedScreen();
        assertEquals(VenueLisingActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Cafes", category.getStringExtra("EXTRA_TITLE"));
        assertEquals("3", category.getStringExtra("EXTRA_ID"));
        openLink("location", "ChIJcitymuseum");
        Intent venue = nextStartedScreen();
        assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("ChIJcitymuseum", venue.getStringExtra("google_place_id"));
        openLink("external_link", "https://venues.example/page/faqs");
        Intent web = nextStartedScreen();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://venues.example/page/faqs", web.getStringExtra("WEB_URL"));
        String app = openLink("review_on_app_store", null).getPackageName();
        assertEquals("market://details?id=" + app, nextStartedScreen().getDataString());
        HomeActivity notifications = launch(HomeActivity.class, new Intent().putExtra("NOTIFICATION", "NOTIFICATION"));
        waitUntil(() -> shown(notifications) instanceof NotificationsFragment);
    }

    @Test
    public void branchLinkHandedOnBySplashOpensTheVenue() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        splash.onInitFinished(new JSONObject().put("+clicked_branch_link", true)
                .put("type", "location").put("type_value", "ChIJriversidepark"), null);
        Intent home = nextStartedScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        launch(HomeActivity.class, home);
        Intent venue = nextStartedScreen();
        assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("ChIJriversidepark", venue.getStringExtra("google_place_id"));
    }

    @Test
    public void pendingAdViewsAreSentAndCleared() throws IOException {
        signIn();
        List<AdRequest> ads = new ArrayList<>(List.of(new AdRequest(7), new AdRequest(9)));
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "VIEWED_ADS_PENDING", new Gson().toJson(new AdRequestCombined(ads)));
        launch(HomeActivity.class, new Intent());
        waitUntil(() -> SharedPrefHelper.getPref(RuntimeEnvironment.getApplication(), "VIEWED_ADS_PENDING", null) == null);
    }

    @Test
    public void pushIsPostedOnlyWithATokenAndItsTapOpensTheLink() throws IOException {
        FCMMessageService service = Robolectric.setupService(FCMMessageService.class);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "fav").addData("title", "Saved places").addData("body", "See your favourites").build();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        service.onMessageReceived(message);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        signIn();
        service.onMessageReceived(message);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Saved places", shadowOf(posted).getContentTitle());
        HomeActivity home = launch(HomeActivity.class, shadowOf(posted.contentIntent).getSavedIntent());
        waitUntil(() -> shown(home) instanceof FavoritesFragment);
    }
}
