/*
 * Robolectric tests that drive the venue search, listing, paging, ads, filter, map and favourite
 * screens against the backend reachable as `backend`, and check both the screens and what reached
 * the server or Realm. Each test launches activities directly and, because Robolectric does not
 * route a finished activity's result back to its caller, passes results on itself with
 * `receiveResult`. The helpers `list`, `settle` and `idle` wait for asynchronous loads to finish
 * before anything is asserted. The tests share the preferences written through `SharedPrefHelper`,
 * with the current location set before each test, the default Realm, and the server's in-memory
 * state.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.FilterActivity;
import com.brivebex.activity.MapViewActivity;
import com.brivebex.activity.MultiSelectCategoryActivity;
import com.brivebex.adapter.MultiSelectCategoryAdapter;
import com.brivebex.activity.SearchPlacesActivity;
import com.brivebex.activity.SignInActivity;
import com.brivebex.activity.SplashActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.activity.VenueLisingActivity;
import com.brivebex.activity.WebViewActivity;
import com.brivebex.db.recentsearch.RecentSearchRealm;
import com.brivebex.pojo.CategoryModel;
import com.brivebex.pojo.IAccessNativeAd;
import com.brivebex.pojo.PlacesModel;
import com.brivebex.utils.SharedPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

public class VenuesTest extends AppTest {
    /**
     * Category extras used by most tests. `list` copies this intent before launching, so no launch
     * ever receives this shared instance.
     */
    private static final Intent RESTAURANTS = new Intent().putExtra("EXTRA_TITLE", "Restaurants").putExtra("EXTRA_ID", "1");

    // ---- search

    @Test
    public void keywordPredictionsOpenTheVenueAndAreRemembered() {
        // `pause` inside `search` lets the text boxes' first emissions clear before anything is
        // typed.
        SearchPlacesActivity search = search(new Intent().putExtra("EXTRA_PAGE_FROM", "DashBoard"));
        type(search, R.id.et_search_place, "cafe");
        RecyclerView rv = search.findViewById(R.id.rvAutoComplete);
        // Two predictions match "cafe", in the order the server returns them, and the first one is
        // tapped.
        waitUntil(() -> rv.getChildCount() == 2);
        assertEquals("Ramp Street Cafe", text(rv.getChildAt(0), R.id.txt_name));
        assertEquals("Beacon Hill Cafe", text(rv.getChildAt(1), R.id.txt_name));
        click(rv.getChildAt(0));
        Intent detail = nextStartedActivity();
        assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ChIJrampstreet", detail.getStringExtra("google_place_id"));
        // The tap also stores a recent search, so the first Realm row carries the tapped venue's
        // title.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals("Ramp Street Cafe", realm.where(RecentSearchRealm.class).findFirst().getAddressTitle());
        }
    }

    @Test
    public void recentSearchesShowNewestFirstAndDropTheOldestPastSix() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Seeds six recent searches whose `created_at` values run 1 to 6, so "Old 6" is the
            // newest.
            realm.executeTransaction(r -> {
                for (long i = 1; i <= 6; i++) {
                    RecentSearchRealm recent = new RecentSearchRealm();
                    recent.setPlaceId("old" + i);
                    recent.setAddressTitle("Old " + i);
                    recent.setCreated_at(i);
                    r.insertOrUpdate(recent);
                }
            });
        }
        SearchPlacesActivity search = search(new Intent().putExtra("EXTRA_PAGE_FROM", "DashBoard"));
        RecyclerView rv = search.findViewById(R.id.rvAutoComplete);
        waitUntil(() -> rv.getChildCount() > 0);
        // Before any typing, the box lists recent searches newest first.
        assertEquals("Old 6", text(rv.getChildAt(0), R.id.txt_name));
        type(search, R.id.et_search_place, "diner");
        waitUntil(() -> rv.getChildCount() == 1 && text(rv.getChildAt(0), R.id.txt_name).equals("Sunset Diner"));
        click(rv.getChildAt(0));
        nextStartedActivity();
        try (Realm realm = Realm.getDefaultInstance()) {
            List<String> titles = new ArrayList<>();
            for (RecentSearchRealm r : realm.where(RecentSearchRealm.class).sort("created_at", Sort.DESCENDING).findAll()) {
                titles.add(r.getAddressTitle());
            }
            // Picking a seventh venue stores it with the newest timestamp and keeps six entries.
            // "Old 1", the oldest, is the one dropped.
            assertEquals(List.of("Sunset Diner", "Old 6", "Old 5", "Old 4", "Old 3", "Old 2"), titles);
        }
    }

    @Test
    public void cityPickedInSearchGivesTheListItsCoordinates() {
        ShadowGeocoder.setIsPresent(false); // Robolectric's Geocoder answers no name lookups: place details resolve the city
        SearchPlacesActivity search = search(new Intent().putExtra("EXTRA_PAGE_FROM", "DashBoard"));
        // Focus moves to the location box before typing, so the suggestions asserted below are the
        // city ones.
        search.findViewById(R.id.et_search_location).requestFocus();
        type(search, R.id.et_search_location, "bos");
        RecyclerView rv = search.findViewById(R.id.rvAutoComplete);
        waitUntil(() -> rv.getChildCount() == 1 && text(rv.getChildAt(0), R.id.txt_name).equals("Boston"));
        click(rv.getChildAt(0));
        TextView city = search.findViewById(R.id.et_search_location);
        waitUntil(() -> city.getText().toString().equals("Boston"));
        // Picking the city stores its coordinates as "lat,long". The search button then forwards
        // the city name to the listing.
        assertEquals("42.3601,-71.0589", SharedPrefHelper.getPref(search, "SelectedCityZipLocationLatLong", ""));
        click(search.findViewById(R.id.tvSearch));
        Intent listing = nextStartedActivity();
        assertEquals("Boston", listing.getStringExtra("EXTRA_SEARCH_CITY_ZIP"));
        VenueLisingActivity list = list(listing);
        assertEquals(List.of("Beacon Hill Cafe"), names(list));
        // The distance is measured from the picked city, not from the New York location set in
        // `locate`. From 42.3601,-71.0589 to Beacon Hill's 42.3588,-71.0707 is about 0.98 km,
        // shown as 0.61 miles.
        assertEquals("0.61 miles away", text(row(list, 0), R.id.tvDistance));
        assertEquals("Boston", ((TextView) list.findViewById(R.id.tvlocation)).getText().toString());
    }

    @Test
    public void withNoCurrentLocationDirectionsStartFromTheSearchedCity() {
        // Blanks the current location, so the directions link has to fall back to the searched
        // city.
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "CurrentLocationLatLong", "");
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "SelectedCityZipLocationLatLong", "42.3601,-71.0589");
        VenueLisingActivity list = list(new Intent().putExtra("EXTRA_SEARCH_CITY_ZIP", "Boston"));
        click(row(list, "Beacon Hill Cafe").findViewById(R.id.tvDistance));
        // The `saddr` is the stored city and the `daddr` is the venue's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=42.3601,-71.0589&daddr=42.3588,-71.0707", nextStartedActivity().getDataString());
    }

    @Test
    public void searchDoneReturnsToTheListWithTheKeywordWhichBackFromSearchKeeps() {
        VenueLisingActivity list = list(RESTAURANTS);
        click(list.findViewById(R.id.imgSearch));
        Intent started = nextStartedActivity();
        SearchPlacesActivity search = search(started);
        // Typing "r" and pressing Done finishes the search screen with its result instead of
        // opening a venue.
        type(search, R.id.et_search_place, "r");
        ((TextView) search.findViewById(R.id.et_search_place)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(search.isFinishing());
        shadowOf(list).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle(list);
        // The keyword results include Riverside Park, which is missing from the Restaurants
        // category list. The list therefore follows the keyword, not the category.
        assertEquals(List.of("Green Table Bistro", "Ramp Street Cafe", "Sunset Diner", "Riverside Park", "Harbor Noodle House"), names(list));
        // The keyword is shown as "R", and the toolbar flipper switches to child 1, the keyword
        // bar.
        assertEquals("R", ((TextView) list.findViewById(R.id.tvSearchedKeyword)).getText().toString());
        assertEquals(1, ((ViewFlipper) list.findViewById(R.id.toolbarCategoryList)).getDisplayedChild());

        click(list.findViewById(R.id.mKeywordSearchToolbarLayout));
        started = nextStartedActivity();
        // Tapping the keyword bar reopens search with the current keyword in `EXTRA_SEARCH_KEY`.
        assertEquals("R", started.getStringExtra("EXTRA_SEARCH_KEY"));
        search(started).onBackPressed();
        // Going back returns RESULT_CANCELED with no data. The list keeps the keyword, so its
        // second page is the keyword query's page rather than the category's (Brooklyn Pie Co, not
        // Queens Dumpling Hall).
        shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
        ((RecyclerView) list.findViewById(R.id.rvCategoriesDetailList)).scrollBy(0, 100000);
        waitUntil(() -> names(list).size() == 6 && !list.getPlacesInfoArrayList().contains(null));
        assertEquals("Brooklyn Pie Co", names(list).get(5));
    }

    // ---- list, paging, ads

    @Test
    public void categoryListShowsRowsByDistanceOrTheEmptyView() {
        VenueLisingActivity list = list(RESTAURANTS);
        // Page one of Restaurants, ordered by distance from the location set in `locate`. Ads are
        // left out because `names` skips them.
        assertEquals(List.of("Green Table Bistro", "Ramp Street Cafe", "Sunset Diner", "Harbor Noodle House", "Brooklyn Pie Co"), names(list));
        View green = row(list, "Green Table Bistro");
        assertEquals("1501 Broadway, New York, NY 10036, USA", text(green, R.id.tvCategoryAddress));
        // Green Table Bistro lies about 0.14 km from 40.758,-73.9855, which is 0.09 miles.
        assertEquals("0.09 miles away", text(green, R.id.tvDistance));
        assertEquals("4.5", text(green, R.id.tvRatingValue));
        assertEquals(4.5f, ((RatingBar) green.findViewById(R.id.rating_star)).getRating(), 0);
        assertEquals(View.VISIBLE, green.findViewById(R.id.imgPremium).getVisibility());
        // A guest sees blank hearts. Only some rows carry the premium badge.
        assertEquals(R.drawable.heart_tab_blank_icn, heart(green));
        assertEquals(View.GONE, row(list, "Sunset Diner").findViewById(R.id.imgPremium).getVisibility());
        assertEquals(0, ((ViewFlipper) list.findViewById(R.id.vfCategoriesDetail)).getDisplayedChild());

        VenueLisingActivity gyms = list(new Intent().putExtra("EXTRA_TITLE", "Gyms").putExtra("EXTRA_ID", "9"));
        // Category 9 has no venues. The flipper shows its empty view (child 1), and the map and
        // filter container is hidden.
        assertEquals(1, ((ViewFlipper) gyms.findViewById(R.id.vfCategoriesDetail)).getDisplayedChild());
        assertEquals(View.GONE, gyms.findViewById(R.id.llMapFilterContainer).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
        VenueLisingActivity list = list(RESTAURANTS);
        RecyclerView rv = list.findViewById(R.id.rvCategoriesDetailList);
        // Scrolling past the end asks for page two. While it loads, a null loading row sits in the
        // list, so the wait also needs that row gone.
        rv.scrollBy(0, 100000);
        waitUntil(() -> names(list).size() == 6 && !list.getPlacesInfoArrayList().contains(null));
        // Page two adds a single venue, making six in all.
        assertEquals("Queens Dumpling Hall", names(list).get(5));
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 100000);
        // After the last page, scrolling to the end again adds no loading row.
        assertFalse(list.getPlacesInfoArrayList().contains(null));
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainAndItsAdsOnce() throws Exception {
        VenueLisingActivity list = list(RESTAURANTS);
        RecyclerView rv = list.findViewById(R.id.rvCategoriesDetailList);
        // With the server down, the page-two request fails. The app shows a toast and removes its
        // loading row.
        backend.stop();
        rv.scrollBy(0, 100000);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(list.getPlacesInfoArrayList().contains(null));

        restartBackendWithSeed("", ""); // the same seed
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 100000);
        waitUntil(() -> names(list).size() == 6 && !list.getPlacesInfoArrayList().contains(null));
        // Ads for a page are requested after its venues arrive, so the wait for them comes second.
        waitUntil(() -> !calls("GET ads/native", 2).isEmpty());
        // `pause` leaves 400 ms for any repeated request to show up before counting.
        pause();
        // Exactly one recorded page-two listing call and one page-two ads call show that the retry
        // asked only once.
        assertEquals(1, calls("GET place?", 2).size());
        assertEquals(1, calls("GET ads/native", 2).size());
    }

    @Test
    public void backendAdsSitBetweenRowsAndRecordViewsAndClicks() throws Exception {
        signIn();
        VenueLisingActivity list = list(RESTAURANTS);
        List<Object> items = list.getPlacesInfoArrayList();
        // Of seven items, five are venues and two are backend ads, at positions 1 and 5.
        assertTrue(items.get(1) instanceof IAccessNativeAd && items.get(5) instanceof IAccessNativeAd);
        assertEquals(7, items.size());
        // `row(list, 5)` scrolls the second ad into view, which binds it.
        assertEquals("Ramp rentals", text(row(list, 5), R.id.ad_headline));
        click(row(list, 1));
        String pending = SharedPrefHelper.getPref(list, "VIEWED_ADS_PENDING", "");
        // Both ads bound so far are queued as viewed under VIEWED_ADS_PENDING. The tap on the
        // first ad then opens its link in the web view.
        assertTrue(pending, pending.contains("{\"advertisement_id\":7}") && pending.contains("{\"advertisement_id\":9}"));
        Intent web = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tours.example/accessible", web.getStringExtra("WEB_URL"));

        // Page 2 brings no more backend ads: the list falls back to AdMob, which fails offline.
        ((RecyclerView) list.findViewById(R.id.rvCategoriesDetailList)).scrollBy(0, 100000);
        waitUntil(() -> names(list).size() == 6 && !items.contains(null));
        // Page two adds one venue and no ad row, so the list grows from seven items to eight.
        assertEquals(8, items.size());
    }

    @Test
    public void aSignedInTapOnABackendAdWithoutAnAdvertisementIdOpensItsLink() throws Exception {
        // Restarts the server with an altered seed before signing in and listing. The tap on the
        // first ad must still open the web view with the ad's link.
        restartBackendWithSeed("\"advertisement_id\": 7, ", "");
        signIn();
        VenueLisingActivity list = list(RESTAURANTS);
        click(row(list, 1));
        assertEquals("https://tours.example/accessible", nextStartedActivity().getStringExtra("WEB_URL"));
    }

    // ---- filter

    @Test
    public void filterWithCategoriesPickedReloadsTheListAndShowsTheChip() {
        // Runs the splash screen and consumes the activity it starts, before the ZIP-code listing
        // opens.
        launch(SplashActivity.class, new Intent());
        nextStartedActivity();
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "SelectedCityZipLocationLatLong", "40.759,-73.9897");
        VenueLisingActivity list = list(new Intent().putExtra("EXTRA_SEARCH_CITY_ZIP", "10036"));
        assertEquals(5, names(list).size());
        FilterActivity filter = openFilter(list);
        // A city or ZIP listing offers the category picker in its filter. A category listing hides
        // it (see the next test).
        assertEquals(View.VISIBLE, filter.findViewById(R.id.llCategories).getVisibility());
        click(filter.findViewById(R.id.llCategories));
        Intent pick = nextStartedActivity();
        MultiSelectCategoryActivity categories = launch(MultiSelectCategoryActivity.class, pick);
        RecyclerView rv = categories.findViewById(R.id.rvCategoriesList);
        assertEquals("Restaurants", text(rv.getChildAt(0), R.id.txt_name));
        assertEquals("Cafes", text(rv.getChildAt(1), R.id.txt_name));
        // Selects Cafes, the second row. Done returns the selection, and the filter shows it as
        // its chip text.
        click(rv.getChildAt(1));
        click(categories.findViewById(R.id.tvDone));
        shadowOf(filter).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("Cafes", text(filter.getWindow().getDecorView(), R.id.tvSelectedCategories));
        ((SeekBar) filter.findViewById(R.id.sbMaxDistance)).setProgress(10);
        applyFilter(list, filter);
        // Only the cafe survives the category filter, and the filter indicator becomes visible.
        assertEquals(List.of("Ramp Street Cafe"), names(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.filterView).getVisibility());
    }

    @Test
    public void thePickedCategoriesAreReadPastALoadingRow() {
        CategoryModel restaurants = new CategoryModel(), cafes = new CategoryModel();
        cafes.setSelected(true);
        ArrayList<CategoryModel> rows = new ArrayList<>(List.of(restaurants, cafes));
        rows.add(null);
        // The trailing null stands for a loading row. `getSelectedItem` skips it and returns only
        // the selected model.
        assertEquals(List.of(cafes), new MultiSelectCategoryAdapter(rows).getSelectedItem());
    }

    @Test
    public void filterRangeAndRatingGoToTheQueryAndResetClearsThem() {
        VenueLisingActivity list = list(RESTAURANTS);
        FilterActivity filter = openFilter(list);
        assertEquals(View.GONE, filter.findViewById(R.id.llCategories).getVisibility());
        ((SeekBar) filter.findViewById(R.id.sbMinDistance)).setProgress(1);
        ((SeekBar) filter.findViewById(R.id.sbMaxDistance)).setProgress(10);
        ((RatingBar) filter.findViewById(R.id.rbMinRating)).setRating(3);
        // Each seek-bar step is half a mile: progress 1 gives 0.5 and progress 10 gives 5.
        assertEquals("0.5 - 5 miles", text(filter.getWindow().getDecorView(), R.id.tvDistanceRange));
        applyFilter(list, filter);
        // The 0.5-mile minimum drops Green Table Bistro at 0.09 miles. A minimum rating of 3
        // leaves two venues.
        assertEquals(List.of("Ramp Street Cafe", "Harbor Noodle House"), names(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.filterView).getVisibility());

        filter = openFilter(list);
        // Reopening the filter shows the applied rating, so the filter state passes back into
        // FilterActivity.
        assertEquals(3f, ((RatingBar) filter.findViewById(R.id.rbMinRating)).getRating(), 0);
        click(filter.findViewById(R.id.tvReset));
        applyFilter(list, filter);
        // Reset followed by Apply restores all five venues and hides the indicator.
        assertEquals(5, names(list).size());
        assertEquals(View.GONE, list.findViewById(R.id.filterView).getVisibility());
    }

    // ---- map

    @Test
    public void mapShowsTheCardAndHandsTheListBack() throws Exception {
        signIn();
        VenueLisingActivity list = list(RESTAURANTS);
        click(list.findViewById(R.id.rlMapView));
        Intent started = nextStartedActivity();
        // The map is opened with the same category id as the list.
        assertEquals("1", started.getStringExtra("EXTRA_ID"));
        MapViewActivity map = launch(MapViewActivity.class, started);
        View card = map.getWindow().getDecorView();
        assertEquals("Green Table Bistro", text(card, R.id.tvMapVenueTitle));
        // The card shows the nearest venue with the same distance text as its list row.
        assertEquals("0.09 miles away", text(card, R.id.tvDistance));
        assertEquals(View.VISIBLE, map.findViewById(R.id.imgPremium).getVisibility());

        click(map.findViewById(R.id.imgMapFavourite));
        idle();
        // `idle` waits for the favourite request's progress dialog to close before the heart is
        // checked.
        assertEquals(R.drawable.heart_tab_filled_icn, shadowOf(((ImageView) map.findViewById(R.id.imgMapFavourite)).getDrawable()).getCreatedFromResId());
        click(map.findViewById(R.id.rlFilter));
        // The filter opened from the map also hides the category picker.
        assertEquals(View.GONE, launch(FilterActivity.class, nextStartedActivity()).findViewById(R.id.llCategories).getVisibility());
        click(map.findViewById(R.id.tvDistance));
        // Directions start from the current location set in `locate` and end at Green Table
        // Bistro's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=40.758,-73.9855&daddr=40.759,-73.9845", nextStartedActivity().getDataString());
        click(map.findViewById(R.id.cdMapVenueInfo));
        assertEquals("ChIJgreentable", nextStartedActivity().getStringExtra("google_place_id"));

        click(map.findViewById(R.id.rlListView));
        shadowOf(list).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Back from the map, the list again has seven items with the ad at position 1. The
        // favourite set on the map shows on the returned list and on a freshly loaded one.
        assertEquals(7, list.getPlacesInfoArrayList().size());
        assertTrue(list.getPlacesInfoArrayList().get(1) instanceof IAccessNativeAd);
        assertEquals(R.drawable.heart_tab_filled_icn, heart(row(list, "Green Table Bistro")));
        assertEquals(R.drawable.heart_tab_filled_icn, heart(row(list(RESTAURANTS), "Green Table Bistro")));
    }

    @Test
    public void favouriteSetOnTheDetailIsWhatTheMapsHeartTurnsNext() throws Exception {
        signIn();
        VenueLisingActivity list = list(RESTAURANTS);
        click(list.findViewById(R.id.rlMapView));
        Intent started = nextStartedActivity();
        assertEquals("Sunset Diner", text(row(list, 2), R.id.tvCategoryTitle)); // the rows follow the ads taken out
        MapViewActivity map = launch(MapViewActivity.class, started);
        click(map.findViewById(R.id.cdMapVenueInfo));
        Intent opened = nextStartedActivity();
        VenueDetailActivity detail = launch(VenueDetailActivity.class, opened);
        // Waits until the detail screen has loaded both the title and the review count, so the
        // heart tap acts on a loaded venue.
        waitUntil(() -> !text(detail, R.id.tvVenueTitle).isEmpty() && !text(detail, R.id.tvTotalReview).isEmpty());
        click(detail, R.id.imgFavourite);
        // Page 0 in `calls` means any page. The match is on method, path and status 200.
        waitUntil(() -> !calls("POST favourite 200", 0).isEmpty());
        idle();
        detail.onBackPressed();
        shadowOf(map).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ImageView heart = map.findViewById(R.id.imgMapFavourite);
        // The detail screen's result updates the map card's heart without a reload.
        assertEquals(R.drawable.heart_tab_filled_icn, shadowOf(heart.getDrawable()).getCreatedFromResId());

        click(heart);
        idle();
        assertEquals(R.drawable.heart_tab_blank_icn, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Tapping the now-filled heart on the map sends exactly one successful unfavourite.
        assertEquals(1, calls("POST unfavourite 200", 0).size());
        click(map.findViewById(R.id.rlListView));
        shadowOf(list).receiveResult(started, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The card opened is Green Table Bistro, so it is that row's heart in the list that turns
        // blank.
        assertEquals(R.drawable.heart_tab_blank_icn, heart(row(list, "Green Table Bistro")));
    }

    // ---- favourite from a row

    @Test
    public void heartOnARowAddsAndRemovesTheFavourite() throws Exception {
        VenueLisingActivity guest = list(RESTAURANTS);
        click(row(guest, "Ramp Street Cafe").findViewById(R.id.imgFavourite));
        // A guest's tap goes to sign-in and leaves the heart blank.
        assertEquals(SignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.heart_tab_blank_icn, heart(row(guest, "Ramp Street Cafe")));

        signIn();
        View ramp = row(list(RESTAURANTS), "Ramp Street Cafe");
        click(ramp.findViewById(R.id.imgFavourite));
        // The heart fills at once, before `idle` waits for the request to finish.
        assertEquals(R.drawable.heart_tab_filled_icn, heart(ramp));
        idle();
        // A fresh listing shows the favourite kept by the server. Tapping again removes it.
        VenueLisingActivity again = list(RESTAURANTS);
        ramp = row(again, "Ramp Street Cafe");
        assertEquals(R.drawable.heart_tab_filled_icn, heart(ramp));
        click(ramp.findViewById(R.id.imgFavourite));
        assertEquals(R.drawable.heart_tab_blank_icn, heart(ramp));
        idle();
        assertEquals(R.drawable.heart_tab_blank_icn, heart(row(list(RESTAURANTS), "Ramp Street Cafe")));
    }

    @Test
    public void heartRevertsWhenTheRequestFails() throws Exception {
        signIn();
        // Favourites Ramp Street Cafe on the server before the list loads, so its heart starts
        // filled.
        call("POST", "favourite", "{\"name\":\"Ramp Street Cafe\",\"google_place_id\":\"ChIJrampstreet\"}");
        VenueLisingActivity list = list(RESTAURANTS);
        View ramp = row(list, "Ramp Street Cafe"), sunset = row(list, "Sunset Diner");
        assertEquals(R.drawable.heart_tab_filled_icn, heart(ramp));
        backend.stop();
        click(sunset.findViewById(R.id.imgFavourite));
        click(ramp.findViewById(R.id.imgFavourite));
        waitUntil(() -> ShadowToast.shownToastCount() == 3); // add, its notification, remove
        // With the server down, both taps fail. Each heart goes back to its state before the tap:
        // Sunset Diner blank, Ramp Street Cafe filled.
        assertEquals(R.drawable.heart_tab_blank_icn, heart(sunset));
        assertEquals(R.drawable.heart_tab_filled_icn, heart(ramp));
    }

    @Test
    @Config(qualifiers = "h300dp") // a short screen, where scrolling rebinds rows
    public void aHeartRefusedAfterTheListScrolledRevertsThePlaceTapped() throws Exception {
        signIn();
        VenueLisingActivity list = list(RESTAURANTS);
        // This favourite is added after the list has loaded, so the row still shows a blank heart.
        // The tap then asks to add a favourite the server already holds.
        call("POST", "favourite", "{\"name\":\"Green Table Bistro\",\"google_place_id\":\"ChIJgreentable\"}"); // from another device
        synchronized (backend) { // holds the refusal back while the list scrolls to its end
            click(row(list, "Green Table Bistro").findViewById(R.id.imgFavourite));
            ((RecyclerView) list.findViewById(R.id.rvCategoriesDetailList)).scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> "This place is already in your favourites.".equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling rebinds the rows, yet the refusal reverts the heart of the place tapped, Green
        // Table Bistro, to blank.
        assertEquals(R.drawable.heart_tab_blank_icn, heart(row(list, "Green Table Bistro")));
    }

    // ---- helpers

    @Before
    public void locate() {
        // Every test starts from this New York location, which the distances and directions above
        // are measured from.
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "CurrentLocationLatLong", "40.758,-73.9855");
    }

    private static void idle() {
        // Passes once no dialog has been shown or the latest one is dismissed. Progress dialogs
        // mark requests still running.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lets the text boxes' first (skipped) emissions pass their 300 ms debounce before typing. */
    private static void pause() {
        // 400 ms of wall-clock time, so the wait covers the 300 ms debounce with margin.
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The requests the backend answered that start so, of the given page (0: any). */
    private List<String> calls(String start, int page) {
        List<String> calls = new ArrayList<>();
        // Each log entry reads "METHOD path?query code body". The page test needs `page=N`
        // followed by `&` or the space before the status code. For example, "GET
        // place?lat=1&page=2 200" counts for page 2 but not page 20.
        for (String r : backend.requests()) if (r.startsWith(start) && (page == 0 || r.matches(".*[?&]page=" + page + "[& ].*"))) calls.add(r);
        return calls;
    }

    private static SearchPlacesActivity search(Intent intent) {
        // `setClass` changes and launches the given intent, so an intent taken from
        // `nextStartedActivity` is reused as it is.
        SearchPlacesActivity search = launch(SearchPlacesActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SearchPlacesActivity.class));
        pause();
        return search;
    }

    private static VenueLisingActivity list(Intent intent) {
        VenueLisingActivity list = launch(VenueLisingActivity.class, new Intent(intent));
        // `settle` makes the list's first page, and its ads, ready before any test reads rows.
        settle(list);
        return list;
    }

    /** Waits for the page and, when it has rows, for the backend ads placed among them. */
    private static void settle(VenueLisingActivity list) {
        idle();
        // An empty list never gets ads placed in it, so the ad wait runs only when venues are
        // present. Otherwise the Gyms case would wait on something that never happens.
        if (!names(list).isEmpty()) waitUntil(() -> list.getPlacesInfoArrayList().stream().anyMatch(i -> i instanceof IAccessNativeAd));
    }

    private static List<String> names(VenueLisingActivity list) {
        List<String> names = new ArrayList<>();
        // Keeps only venue items, so ads and the null loading row never appear among the names.
        for (Object item : list.getPlacesInfoArrayList()) if (item instanceof PlacesModel.PlacesInfo) names.add(((PlacesModel.PlacesInfo) item).getName());
        return names;
    }

    private static View row(VenueLisingActivity list, String name) {
        List<Object> items = list.getPlacesInfoArrayList();
        for (int i = 0; i < items.size(); i++) {
            // The index is taken in the full item list, ads included, which matches the adapter
            // position `row(list, int)` needs.
            if (items.get(i) instanceof PlacesModel.PlacesInfo && ((PlacesModel.PlacesInfo) items.get(i)).getName().equals(name)) return row(list, i);
        }
        throw new AssertionError(name + " not listed");
    }

    private static View row(VenueLisingActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rvCategoriesDetailList);
        // Scrolls to the position first, since `findViewHolderForAdapterPosition` only finds rows
        // that are laid out. The main looper is idled so the layout runs.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int heart(View row) {
        // The resource the heart drawable came from, compared against the blank and filled heart
        // icons.
        return shadowOf(((ImageView) row.findViewById(R.id.imgFavourite)).getDrawable()).getCreatedFromResId();
    }

    private static FilterActivity openFilter(VenueLisingActivity list) {
        click(list.findViewById(R.id.rlFilter));
        return launch(FilterActivity.class, nextStartedActivity());
    }

    private static void applyFilter(VenueLisingActivity list, FilterActivity filter) {
        click(filter.findViewById(R.id.btnApply));
        // Hands the filter's result to the list as its answer to the filter request, then waits
        // for the reloaded page.
        shadowOf(list).receiveResult(new Intent(list, FilterActivity.class), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle(list);
    }
}
