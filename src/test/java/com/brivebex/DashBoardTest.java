/*
 * Tests the home dashboard: the category grid and the see-all list, both built from Realm data
 * that startFromSplash loads, and how the current position and country are found and stored in
 * prefs. A cached GPS position is used with the geocoder's country; without one, the backend's
 * geolocation answer is used, with the phone network's country when permission is denied. A live
 * position arriving later must not change what was stored. Prefs are read as strings, empty while
 * unset, which the waits rely on.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.SeeAllCategoryActivity;
import com.brivebex.activity.VenueLisingActivity;
import com.brivebex.pojo.PlacesModel;
import com.brivebex.utils.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class DashBoardTest extends AppTest {
    /**
     * Category names in position order; their ids do not follow position, so the second row
     * (Cafes) has id "3" while the first (Restaurants) has id "1".
     */
    private static final List<String> BY_POSITION = List.of("Restaurants", "Cafes", "Parks", "Hotels", "Museums", "Bars",
            "Libraries", "Shopping", "Gyms", "Movie Theaters");

    private static void assertOpensVenueList(RecyclerView list, int row, String title, String id) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // nextStartedScreen skips the location permission request that home may start first.
        Intent venues = nextStartedScreen();
        assertEquals(VenueLisingActivity.class.getName(), venues.getComponent().getClassName());
        assertEquals(title, venues.getStringExtra("EXTRA_TITLE"));
        assertEquals(id, venues.getStringExtra("EXTRA_ID"));
    }

    private static String pref(String key) {
        return SharedPrefHelper.getPref(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void categoriesShowInPositionOrderEightOrTenByScreenHeightAndATapOpensTheirVenues() {
        startFromSplash();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.rvDashboardCategories);
        // At the default screen height the grid shows only the first eight categories.
        assertEquals(BY_POSITION.subList(0, 8), rows(grid, R.id.tvCategoryName));
        assertOpensVenueList(grid, 1, "Cafes", "3");
        // The new height applies only to activities created after it, so a fresh home is launched,
        // and it shows all ten.
        RuntimeEnvironment.setQualifiers("+h900dp");
        assertEquals(BY_POSITION, rows(launch(HomeActivity.class, new Intent()).findViewById(R.id.rvDashboardCategories), R.id.tvCategoryName));
    }

    @Test
    public void seeAllListsEveryCategoryInOrder() {
        startFromSplash();
        launch(HomeActivity.class, new Intent()).findViewById(R.id.llSeeAll).performClick();
        Intent seeAll = nextStartedScreen();
        assertEquals(SeeAllCategoryActivity.class.getName(), seeAll.getComponent().getClassName());
        RecyclerView list = launch(SeeAllCategoryActivity.class, seeAll).findViewById(R.id.rv_all_category);
        assertEquals(BY_POSITION, rows(list, R.id.txt_name));
        assertOpensVenueList(list, 0, "Restaurants", "1");
    }

    @Test
    @Config(shadows = NewYorkGeocoder.class)
    public void gpsFixAndItsCountryAreStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.006);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        launch(HomeActivity.class, new Intent());
        // Waits on the country code, the value that needs the geocoder; it is stored in lower
        // case.
        waitUntil(() -> !pref("CurrentLocationCountryCode").isEmpty());
        assertEquals("40.7128,-74.006", pref("CurrentLocationLatLong"));
        assertEquals("us", pref("CurrentLocationCountryCode"));
        // A later live position must leave the stored "lat,lng" unchanged.
        laterGpsFix();
        assertEquals("40.7128,-74.006", pref("CurrentLocationLatLong"));
    }

    @Test
    public void withoutACachedFixTheGeolocationApiLocatesTheUserOnce() {
        // Permission is granted but no position is cached, so the backend's geolocation answer is
        // used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(HomeActivity.class, new Intent());
        waitUntil(() -> !pref("CurrentLocationLatLong").isEmpty());
        assertEquals("40.758,-73.9855", pref("CurrentLocationLatLong"));
        laterGpsFix();
        assertEquals("40.758,-73.9855", pref("CurrentLocationLatLong"));
    }

    /** A live GPS fix arriving after the dashboard has its location, which must not replace it. */
    private static void laterGpsFix() {
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(41.5);
        later.setLongitude(-72.5);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionTheGeolocationApiAndThePhoneNetworkLocateTheUserAmongTheVenues() {
        startFromSplash();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Set before the denial, so the fallback reads "DE" and stores "de".
        shadowOf(home.getSystemService(TelephonyManager.class)).setNetworkCountryIso("DE");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Answers the app's own request with its request code, denied, to take the path without
        // permission.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitUntil(() -> !pref("CurrentLocationLatLong").isEmpty());
        assertEquals("40.758,-73.9855", pref("CurrentLocationLatLong"));
        assertEquals("de", pref("CurrentLocationCountryCode"));
        home.<RecyclerView>findViewById(R.id.rvDashboardCategories).findViewHolderForAdapterPosition(0).itemView.performClick();
        VenueLisingActivity restaurants = launch(VenueLisingActivity.class, nextStartedScreen());
        // The list may hold other kinds of rows; the wait ends once at least one venue entry has
        // arrived.
        waitUntil(() -> restaurants.getPlacesInfoArrayList().stream().anyMatch(i -> i instanceof PlacesModel.PlacesInfo));
    }
}
