/*
 * Robolectric tests of the home screen's favourites and notifications tabs, run against a test
 * backend with a fixed current location and a signed-in user. Each test opens a tab through a
 * launch intent, waits for its list, drives it with clicks, dialog answers, scrolls and activity
 * results, then checks rows, the Realm caches and the server's own state. Blocks synchronized on
 * the backend hold its answers back, so states in mid-flight can be asserted. The helpers row and
 * texts scroll each position into view and idle the main looper before reading a holder, so
 * reading titles also scrolls the list.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.FilterActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.db.User.FavouriteRealm;
import com.brivebex.db.notifications.NotificationsRealm;
import com.brivebex.utils.SharedPrefHelper;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

public class TabsTest extends AppTest {
    /**
     * The server's favourites for the signed-in user, in the order the list shows them.
     */
    private static final List<String> FAVOURITES = List.of("Riverside Park", "Harbor Noodle House", "Brooklyn Pie Co", "Beacon Hill Cafe");

    // ---- favourites

    @Test
    public void favouritesShowTheCacheThenTheServerListWhichReplacesItAndRowsGiveDirections() {
        cacheOldFavourite();
        RecyclerView rv;
        // The assertion inside runs before any answer is let through, so only the cached entry can
        // be on screen.
        synchronized (backend) { // holds the backend's answers back
            rv = tab(R.id.menuFavorites).findViewById(R.id.rvFavouriteList);
            assertEquals(List.of("Old Place"), texts(rv, R.id.tvCategoryTitle));
        }
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(FAVOURITES));
        // Four cache entries and not five mean the server list replaced the cached Old Place
        // instead of being added to it.
        assertEquals(FAVOURITES.size(), cachedFavourites().size());
        View harbor = row(rv, 1);
        assertEquals("21 Water St, New York, NY 10004, USA", text(harbor, R.id.tvCategoryAddress));
        assertEquals("4.0", text(harbor, R.id.tvRatingValue));
        // Distance from the location set in signInNearTimesSquare, 40.758,-73.9855, to the venue's
        // coordinates.
        assertEquals("3.79 miles away", text(harbor, R.id.tvDistance));
        click(harbor.findViewById(R.id.tvDistance));
        // saddr is the stored current location and daddr is the venue's own position,
        // 40.7061,-74.0087.
        assertEquals("http://maps.google.com/maps?saddr=40.758,-73.9855&daddr=40.7061,-74.0087", nextStartedActivity().getDataString());
    }

    @Test
    public void noFavouritesOnTheServerClearTheCacheAndShowTheEmptyView() throws IOException {
        // Moving the seed's favourites to user 2 leaves the server with none for this test's user.
        restartBackendWithSeed("\"user_id\": 1, \"google_place_id\"", "\"user_id\": 2, \"google_place_id\"");
        // Signs in again against the restarted backend.
        signIn();
        cacheOldFavourite();
        View tab = tab(R.id.menuFavorites);
        // Child 1 of the flipper is the empty view.
        waitUntil(() -> ((ViewFlipper) tab.findViewById(R.id.vfFavouriteList)).getDisplayedChild() == 1);
        assertEquals(View.GONE, tab.findViewById(R.id.rlFilterView).getVisibility());
        assertTrue(cachedFavourites().isEmpty());
    }

    @Test
    public void searchAsksTheServerFromThreeCharactersAndIsNotCached() {
        View tab = favourites();
        RecyclerView rv = tab.findViewById(R.id.rvFavouriteList);
        click(tab.findViewById(R.id.imgSearch));
        TextView search = tab.findViewById(R.id.et_search_place);
        search.setText("Be");
        long end = System.currentTimeMillis() + 400;
        // Waits 400 ms of wall time, so a two-character query has had time to be sent, if it were
        // sent at all.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(FAVOURITES, texts(rv, R.id.tvCategoryTitle));
        search.setText("Bea");
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(List.of("Beacon Hill Cafe")));
        // Search results leave the cache at the four stored favourites.
        assertEquals(FAVOURITES.size(), cachedFavourites().size());
        click(tab.findViewById(R.id.tvCancel));
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(FAVOURITES));
    }

    @Test
    public void aSearchTypedOnBeforeTheEarlierOneIsAnsweredShowsOnlyItsOwnResults() {
        View tab = favourites();
        RecyclerView rv = tab.findViewById(R.id.rvFavouriteList);
        click(tab.findViewById(R.id.imgSearch));
        TextView search = tab.findViewById(R.id.et_search_place);
        // Both queries go out while answers are held, so the earlier "Bea" answer may arrive after
        // the later one.
        synchronized (backend) { // both first pages are asked for before either is answered
            search.setText("Bea");
            search.setText("Riv");
        }
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).contains("Riverside Park"));
        // The extra 400 ms gives the stale "Bea" answer time to arrive; the list must still show
        // only the "Riv" result.
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(List.of("Riverside Park"), texts(rv, R.id.tvCategoryTitle));
    }

    @Test
    public void filterAsksForItsDistanceAndRatingAndItsResetListsAllAgain() {
        View tab = favourites();
        RecyclerView rv = tab.findViewById(R.id.rvFavouriteList);
        FilterActivity filter = openFilter(tab);
        ((SeekBar) filter.findViewById(R.id.sbMinDistance)).setProgress(7);
        ((SeekBar) filter.findViewById(R.id.sbMaxDistance)).setProgress(12);
        synchronized (backend) { // the emptied list leaves no stale rows on screen while the page is on its way
            applyFilter(filter);
            waitUntil(() -> rv.getChildCount() == 0);
        }
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(List.of("Harbor Noodle House", "Brooklyn Pie Co")));
        // filterView stays visible while a filter is active and is hidden again after a reset.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.filterView).getVisibility());
        filter = openFilter(tab);
        ((RatingBar) filter.findViewById(R.id.rbMinRating)).setRating(4);
        applyFilter(filter);
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(List.of("Harbor Noodle House")));
        filter = openFilter(tab);
        click(filter.findViewById(R.id.tvReset));
        applyFilter(filter);
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(FAVOURITES));
        assertEquals(View.GONE, tab.findViewById(R.id.filterView).getVisibility());
    }

    @Test
    public void aRowOpensTheVenueAndReturningReloadsTheList() throws IOException {
        RecyclerView rv = favourites().findViewById(R.id.rvFavouriteList);
        click(row(rv, 1));
        Intent detail = nextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ChIJharbornoodle", detail.getStringExtra("google_place_id"));
        // The Location extra carries the stored current location, not the venue's position.
        assertEquals(40.758, ((Location) detail.getParcelableExtra("EXTRA_DATA")).getLatitude(), 0);
        // Removes the favourite on the server first, so the reload triggered by the result below
        // comes back without it.
        call("POST", "unfavourite", "{\"google_place_id\":\"ChIJharbornoodle\"}"); // as the venue's heart does
        // EXTRA_UPDATED_TYPE false with RESULT_OK is the result that must still make the tab
        // reload from the server.
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ID", "ChIJharbornoodle")
                .putExtra("EXTRA_TYPE", false).putExtra("EXTRA_UPDATED_TYPE", false));
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(List.of("Riverside Park", "Brooklyn Pie Co", "Beacon Hill Cafe")));
    }

    @Test
    public void removeAsksFirstThenUnfavouritesAndDropsTheRowAndItsCacheEntry() {
        RecyclerView rv = favourites().findViewById(R.id.rvFavouriteList);
        click(row(rv, 2).findViewById(R.id.imgFavourite));
        // Declining the confirmation must leave the list unchanged, with no request sent.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FAVOURITES, texts(rv, R.id.tvCategoryTitle));
        click(row(rv, 2).findViewById(R.id.imgFavourite));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> texts(rv, R.id.tvCategoryTitle).equals(List.of("Riverside Park", "Harbor Noodle House", "Beacon Hill Cafe")));
        // Row 2 is Brooklyn Pie Co; its cache entry must go along with its row.
        assertTrue(cachedFavourites().stream().noneMatch(f -> f.getGooglePlaceId().equals("ChIJbrooklynpie")));
        assertEquals(3, cachedFavourites().size());
    }

    @Test
    @Config(qualifiers = "h300dp") // a short screen, where scrolling rebinds rows
    public void aRemovalAnsweredAfterTheListScrolledDropsTheFavouriteAskedFor() {
        RecyclerView rv = favourites().findViewById(R.id.rvFavouriteList);
        // After the scroll, the holder that showed row 0 may be bound to another favourite. The
        // removal must still drop Riverside Park and not whatever that holder now shows.
        synchronized (backend) { // holds the answer back while the list scrolls to its end
            click(row(rv, 0).findViewById(R.id.imgFavourite));
            answer(DialogInterface.BUTTON_POSITIVE);
            rv.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> cachedFavourites().size() == 3);
        assertEquals(List.of("Harbor Noodle House", "Brooklyn Pie Co", "Beacon Hill Cafe"), texts(rv, R.id.tvCategoryTitle));
        assertTrue(cachedFavourites().stream().noneMatch(f -> f.getGooglePlaceId().equals("ChIJriversidepark")));
    }

    // ---- notifications

    @Test
    public void notificationsShowTheCacheThenPagesWithTheLoadMoreBar() throws IOException {
        // Nine new unread notifications join the seed's three, which makes twelve in all and more
        // than one first page of ten.
        for (int i = 1; i <= 9; i++) call("POST", "notification", "{\"google_place_title\":\"Place " + i + "\",\"google_place_id\":\"ChIJplace" + i + "\"}");
        try (Realm realm = Realm.getDefaultInstance()) {
            // A cached entry that the server does not have, so the first render can be told apart
            // from the server's page.
            realm.executeTransaction(r -> r.insertOrUpdate(new NotificationsRealm(99, "", "Old Place", "ChIJold", 0, 1, "")));
        }
        RecyclerView rv;
        View tab;
        synchronized (backend) {
            tab = tab(R.id.menuNotification);
            rv = tab.findViewById(R.id.rvNotificationsList);
            assertEquals(List.of("How was your experience? Please rate your visit to Old Place"), texts(rv, R.id.tvItNotificationTitle));
        }
        // Ten rows make the first page. The badge of 11 counts the nine new notifications plus the
        // two unread ones in the seed.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && badge(home) == 11);
        View bar = tab.findViewById(R.id.progressLoadMore);
        // Holding the answer keeps the load-more bar visible for the assertion after scrolling to
        // the end requests page 2.
        synchronized (backend) {
            rv.scrollBy(0, 100000);
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        waitUntil(() -> rv.getAdapter().getItemCount() == 12 && bar.getVisibility() == View.GONE);
        List<String> titles = texts(rv, R.id.tvItNotificationTitle);
        // Newest first: Place 9 heads page 1, Riverside Park ends it at index 9, and Beacon Hill
        // Cafe is last of the two rows on page 2.
        assertTrue(titles.get(0).endsWith("Place 9") && titles.get(9).endsWith("Riverside Park") && titles.get(11).endsWith("Beacon Hill Cafe"));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Twelve cached rows mean the server pages replaced the cached Old Place.
            assertEquals(12, realm.where(NotificationsRealm.class).findAll().size());
        }
    }

    @Test
    public void aTapMarksItReadOpensTheVenueAndTheBadgeFollows() throws IOException {
        RecyclerView rv = notifications().findViewById(R.id.rvNotificationsList);
        View dumplings = row(rv, 1);
        // The dot marks row 1 as unread before the tap.
        assertEquals(View.VISIBLE, dumplings.findViewById(R.id.tvItNotificationDot).getVisibility());
        click(dumplings.findViewById(R.id.llItemView));
        Intent detail = nextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ChIJqueensdumpling", detail.getStringExtra("google_place_id"));
        assertTrue(detail.getBooleanExtra("FromNotification", false));
        // The tap marks the notification read on the server, taking its unread count from 2 to 1,
        // before the venue returns.
        waitUntil(() -> unreadOnServer() == 1);
        shadowOf(home).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("EXTRA_UPDATED_TYPE", false));
        waitUntil(() -> badge(home) == 1);
        waitUntil(() -> row(rv, 1).findViewById(R.id.tvItNotificationDot).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void swipeDeleteAndClearAllUpdateTheListTheCacheAndTheBadge() {
        View tab = notifications();
        RecyclerView rv = tab.findViewById(R.id.rvNotificationsList);
        SwipeLayout riverside = (SwipeLayout) row(rv, 0);
        riverside.open();
        click(riverside.findViewById(R.id.tvDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Riverside Park was unread, so deleting it drops the badge from 2 to 1.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2 && badge(home) == 1);
        assertEquals(1, unreadOnServer());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(2, realm.where(NotificationsRealm.class).findAll().size());
            assertNull(realm.where(NotificationsRealm.class).equalTo("google_place_id", "ChIJriversidepark").findFirst());
        }
        // tvDone clears all notifications, after which the flipper shows its empty child and the
        // button hides.
        click(tab.findViewById(R.id.tvDone));
        waitUntil(() -> ((ViewFlipper) tab.findViewById(R.id.vfNotification)).getDisplayedChild() == 1 && badge(home) == 0);
        assertEquals(View.GONE, tab.findViewById(R.id.tvDone).getVisibility());
        assertEquals(0, unreadOnServer());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(NotificationsRealm.class).findAll().isEmpty());
        }
    }

    // ---- helpers

    private HomeActivity home;

    @Before
    public void signInNearTimesSquare() throws IOException {
        // Stored as a "lat,long" string. Distances, directions and the detail's Location extra are
        // all derived from it.
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "CurrentLocationLatLong", "40.758,-73.9855");
        signIn();
    }

    /** Opens the tab as its push link does (the dashboard, never shown, would relocate Jane); returns the tab's view. */
    private View tab(int menuId) {
        // Copied into a HashMap so that putExtra takes it as Serializable. The favourites tab is
        // reached by a deeplink of type fav, and any other menuId opens notifications through the
        // NOTIFICATION extra.
        HashMap<String, String> fav = new HashMap<>(Map.of("type", "fav"));
        home = launch(HomeActivity.class, menuId == R.id.menuFavorites ? new Intent().putExtra("deeplink", fav) : new Intent().putExtra("NOTIFICATION", ""));
        // The fragment and its view appear asynchronously, so both are polled.
        waitUntil(() -> shown() != null && shown().getView() != null);
        return shown().getView();
    }

    /**
     * The fragment currently shown in the dashboard container, or null before one is attached.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fldashBoard);
    }

    private View favourites() {
        View tab = tab(R.id.menuFavorites);
        // Waits until the server list has replaced any cached rows, so callers start from the four
        // known favourites.
        waitUntil(() -> texts(tab.findViewById(R.id.rvFavouriteList), R.id.tvCategoryTitle).equals(FAVOURITES));
        return tab;
    }

    private View notifications() {
        View tab = tab(R.id.menuNotification);
        // The seed gives three notifications, two of them unread.
        waitUntil(() -> ((RecyclerView) tab.findViewById(R.id.rvNotificationsList)).getAdapter().getItemCount() == 3 && badge(home) == 2);
        return tab;
    }

    /**
     * A bare favourite with only an id and a name, stored so that cached rows can be told apart
     * from server rows.
     */
    private static void cacheOldFavourite() {
        FavouriteRealm old = new FavouriteRealm();
        old.setGooglePlaceId("ChIJold");
        old.setName("Old Place");
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(old));
        }
    }

    /**
     * Opens and closes its own Realm on each call, so it reads the cache as it stands at that
     * moment.
     */
    private static List<FavouriteRealm> cachedFavourites() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return new ArrayList<>(realm.where(FavouriteRealm.class).findAll());
        }
    }

    private int unreadOnServer() {
        try {
            // unread_count comes from the first page's data object. The IOException is rethrown
            // unchecked so this method can be used inside waitUntil lambdas.
            return call("GET", "notification?page=1", null)
                    .getAsJsonObject("data").get("unread_count").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling and then idling the looper lays the position out, so its holder exists before
        // it is looked up.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        // Walks every adapter item, not just the visible ones, and trims each text.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) texts.add(text(row(rv, i), id).trim());
        return texts;
    }

    private static void answer(int button) {
        // Only the most recent dialog is used, so this must run right after the click that opened
        // it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    private static FilterActivity openFilter(View tab) {
        click(tab.findViewById(R.id.rlFilterView));
        // The tab's click only records a start intent; launching from that intent gives the filter
        // the same extras the tab sent.
        return launch(FilterActivity.class, nextStartedActivity());
    }

    private void applyFilter(FilterActivity filter) {
        click(filter.findViewById(R.id.btnApply));
        // The filter's result is passed back to home by hand. The request intent names
        // FilterActivity so that receiveResult can match it to the tab's earlier start.
        shadowOf(home).receiveResult(new Intent(home, FilterActivity.class), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }
}
