/*
 * Drives the venue detail screen and the two review lists under Robolectric against a local
 * backend that tests can stop and restart. Assertions cover views, started intents, toasts,
 * alarms, notifications, Realm rows and the backend's request log. Each test opens an activity
 * through detail() or launch(), then polls with waitUntil because network answers arrive
 * asynchronously. The @Before method seeds a current location, which the distance and directions
 * depend on. The helpers read the backend log as strings of the form "METHOD path code", which may
 * be followed by a body, and filter them by prefix.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.SignInActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.activity.ViewAllReviewsActivity;
import com.brivebex.activity.ViewUsersReviewActivity;
import com.brivebex.activity.WebViewActivity;
import com.brivebex.adapter.UserReviewsListAdapter;
import com.brivebex.db.User.FavouriteRealm;
import com.brivebex.db.User.UserController;
import com.brivebex.db.notifications.NotificationsRealm;
import com.brivebex.pojo.user.UserReviews;
import com.brivebex.utils.SharedPrefHelper;
import com.brivebex.utils.UserReviewModelMapperKt;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import io.branch.referral.Branch;
import io.branch.referral.BranchShareSheetBuilder;
import io.realm.Realm;
import io.realm.RealmModel;

public class DetailTest extends AppTest {
    /**
     * The signed-in user's own review of Green Table Bistro in the backend data. The detail screen
     * prefills it into the review box, and the all-reviews list shows it as the third row.
     */
    private static final String JANES_REVIEW = "Automatic door and a roomy restroom on the ground floor.";

    // ---- venue detail

    @Test
    public void detailShowsThePlaceTheRatingsAndTheUsersOwnReview() throws IOException {
        // Signing in before the screen opens makes the load include the user's own review; a guest
        // sees an empty review box, as the next test shows.
        signIn();
        VenueDetailActivity d = detail("ChIJgreentable");
        assertEquals("Green Table Bistro", text(d, R.id.tvVenueTitle));
        assertEquals("1501 Broadway, New York, NY 10036, USA", text(d, R.id.tvVenueAddress));
        // The distance depends on the location seeded in locate(), 40.758,-73.9855.
        assertEquals("0.09 miles away", text(d, R.id.tvVenueDistance));
        assertTrue(text(d, R.id.tvVenueTiming).startsWith("Monday: Open 24 hours\nTuesday: Open 24 hours"));
        assertEquals("Open", text(d, R.id.tvStatusVenue));
        // Google's rating and the app's own rating are separate views with separate values.
        assertEquals("4.6", text(d, R.id.tvGoogleRatingValue));
        assertEquals("4.5", text(d, R.id.tvRatingValue));
        assertEquals("3 Reviews", text(d, R.id.tvTotalReview));
        assertEquals(JANES_REVIEW, text(d, R.id.etWriteReview));
        // The bars are read in the order entrance, bathroom, parking, interior and show the
        // signed-in user's own ratings; unrated categories read 0.
        assertEquals(List.of(5f, 4f, 0f, 0f), bars(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgPremium).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.llWebsite).getVisibility());
        // The heart starts blank because this place is not yet a favourite.
        assertEquals(R.drawable.heart_tab_blank_icn, heart(d));
    }

    @Test
    public void aGuestIsSentToSignInAndTheRatingsReloadAfter() throws IOException {
        // There is no signIn() here, so the screen opens as a guest.
        VenueDetailActivity d = detail("ChIJgreentable");
        assertEquals("", text(d, R.id.etWriteReview));
        click(d, R.id.btnVenueDetailSubmit);
        // A guest's submit sends no review; it starts SignInActivity for a result with request
        // code 1002.
        ShadowActivity.IntentForResult signIn = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(1002, signIn.requestCode);
        // Signing in before the result is delivered means the reload triggered by RESULT_OK runs
        // with the new credentials and brings back the user's review.
        signIn();
        shadowOf(d).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        waitUntil(() -> text(d, R.id.etWriteReview).equals(JANES_REVIEW));
        assertEquals(List.of(5f, 4f, 0f, 0f), bars(d));
    }

    // ---- rate and review

    @Test
    public void aFirstRatingIsPostedAndAChangeIsPut() throws IOException {
        signIn();
        VenueDetailActivity d = detail("ChIJrampstreet");
        assertEquals("1 Review", text(d, R.id.tvTotalReview));
        // Although 600 characters are typed, the view keeps only 500 and the counter reads
        // 500/500.
        type(d, "x".repeat(600));
        assertEquals(500, text(d, R.id.etWriteReview).length());
        assertEquals("500/500", text(d, R.id.tvCharacterCount));
        type(d, "Wide aisles by the window.");
        // The counter follows each change: "Wide aisles by the window." is 26 characters.
        assertEquals("26/500", text(d, R.id.tvCharacterCount));
        ((RatingBar) d.findViewById(R.id.ratingEntrance)).setRating(4);
        // This is the first submit from this user for this place, so it goes out as a POST and the
        // count rises from 1 to 2.
        click(d, R.id.btnVenueDetailSubmit);
        waitUntil(() -> text(d, R.id.tvTotalReview).equals("2 Reviews"));
        // The thank-you confirmation is a toast with a custom view, identified by its root view id
        // rather than by text.
        assertEquals(R.id.rl_thankyou, ShadowToast.getLatestToast().getView().getId());
        assertEquals("3.5", text(d, R.id.tvRatingValue));

        // A second submit with changed text updates the existing review as a PUT, leaving the
        // count at 2.
        type(d, "Wide aisles by the window, and a ramp.");
        click(d, R.id.btnVenueDetailSubmit);
        // Waiting for both the second call and the second toast ensures the checks below see the
        // state after the PUT.
        waitUntil(() -> reviewCalls().size() == 2 && ShadowToast.shownToastCount() == 2);
        assertEquals(List.of("POST review 200", "PUT review 200"), reviewCalls());
        assertEquals("2 Reviews", text(d, R.id.tvTotalReview));
    }

    @Test
    public void aReviewWithNoTextAndNoRatingIsNotSent() throws IOException {
        signIn();
        VenueDetailActivity d = detail("ChIJsunsetdiner");
        // Neither text nor a rating is set yet, so this submit must send nothing.
        click(d, R.id.btnVenueDetailSubmit);
        // Whitespace-only text counts as no text.
        type(d, "   ");
        click(d, R.id.btnVenueDetailSubmit);
        ((RatingBar) d.findViewById(R.id.ratingParking)).setRating(2);
        click(d, R.id.btnVenueDetailSubmit);
        waitUntil(() -> text(d, R.id.tvTotalReview).equals("2 Reviews"));
        assertEquals(List.of("POST review 200"), reviewCalls());
    }

    // ---- favourite, share, directions, call, website, ad

    @Test
    public void favouriteAndUnfavouriteReachTheServerRealmAndTheCaller() throws IOException {
        signIn();
        VenueDetailActivity d = detail("ChIJgreentable");
        // Favouriting flips the heart at once. A notification row for the place is then stored in
        // Realm and the favourite is posted to the backend, both asynchronously.
        click(d, R.id.imgFavourite);
        assertEquals(R.drawable.heart_tab_filled_icn, heart(d));
        waitUntil(() -> realmHas(NotificationsRealm.class, "google_place_id", "ChIJgreentable"));
        String added = request("POST favourite 200");
        assertTrue(added, added.contains("photoreference\\u003dgreentable-front") && added.contains("\"restaurant\""));

        // A cached favourite row is inserted so that unfavouriting has a Realm row to delete.
        try (Realm realm = Realm.getDefaultInstance()) {
            FavouriteRealm cached = new FavouriteRealm();
            cached.setGooglePlaceId("ChIJgreentable");
            realm.executeTransaction(r -> r.insertOrUpdate(cached));
        }
        click(d, R.id.imgFavourite);
        assertEquals(R.drawable.heart_tab_blank_icn, heart(d));
        // Unfavouriting deletes that row and posts to the unfavourite endpoint.
        waitUntil(() -> !realmHas(FavouriteRealm.class, "googlePlaceId", "ChIJgreentable"));
        request("POST unfavourite 200");
        // Going back returns the place id with EXTRA_TYPE set to false; the default of true in the
        // read proves the false was actually set.
        d.onBackPressed();
        assertEquals("ChIJgreentable", shadowOf(d).getResultIntent().getStringExtra("EXTRA_ID"));
        assertFalse(shadowOf(d).getResultIntent().getBooleanExtra("EXTRA_TYPE", true));
    }

    @Test
    @Config(shadows = NewYorkGeocoder.class)
    public void shareOffersTheBranchLinkToThePlaceWithItsCity() throws Exception {
        VenueDetailActivity d = detail("ChIJgreentable");
        click(d, R.id.share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Branch keeps the share sheet's builder in private fields, so reflection reads
        // shareLinkManager_ from the Branch instance and then builder_ from that.
        BranchShareSheetBuilder sheet = ReflectionHelpers.getField(ReflectionHelpers.getField(Branch.getInstance(), "shareLinkManager_"), "builder_");
        assertEquals("Check out this accessible Restaurant in New York: Green Table Bistro", sheet.getShareMsg());
        // The short link carries the same type and type_value pair that HomeActivity routes on;
        // the type "location" with a place id opens that place's detail.
        JSONObject link = ReflectionHelpers.getField(sheet.getShortLinkBuilder(), "params_");
        assertEquals("location", link.getString("type"));
        assertEquals("ChIJgreentable", link.getString("type_value"));
    }

    @Test
    public void directionsCallAndWebsiteOpenTheirAppsAndTheCallSetsTodaysReminder() throws Exception {
        signIn();
        VenueDetailActivity d = detail("ChIJgreentable");
        click(d, R.id.llGetDirection);
        Intent directions = nextStartedActivity();
        // Directions run from the seeded current location to the place's coordinates and are
        // pinned to the Google Maps app package.
        assertEquals("http://maps.google.com/maps?saddr=40.758,-73.9855&daddr=40.759,-73.9845", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        click(d, R.id.llMakeCall);
        Intent call = nextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("(212) 555-0101", call.getData().getSchemeSpecificPart());
        // Starting a call also posts a notification record to the backend.
        request("POST notification 200");

        // The call schedules a reminder for 17:19 today. Both times are divided by 1000 so the
        // comparison ignores milliseconds.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) d.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 17);
        today.set(Calendar.MINUTE, 19);
        today.set(Calendar.SECOND, 0);
        assertEquals(today.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        // Sending the alarm's PendingIntent and idling the main looper lets its target run and
        // post the reminder notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(d.getString(R.string.rate_and_review_reminder_notification), reminder.extras.getString(Notification.EXTRA_TEXT));

        click(d, R.id.llWebsite);
        // The website opens with its URL passed in the WEB_URL extra.
        assertEquals("https://greentable.example", nextStartedActivity().getStringExtra("WEB_URL"));
    }

    @Test
    public void ctaAdIsShownAndItsClickTracked() throws IOException {
        signIn();
        VenueDetailActivity d = detail("ChIJgreentable");
        // The CTA ad comes from its own request, so the test waits for its view to become visible.
        waitUntil(() -> d.findViewById(R.id.llCtaAd).getVisibility() == View.VISIBLE);
        assertEquals("Book a step-free table", text(d, R.id.tvCtaAds));
        click(d, R.id.llCtaAd);
        Intent web = nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tables.example/step-free", web.getStringExtra("WEB_URL"));
        // The click is reported with the ad's id, 15, at the end of the logged body.
        assertTrue(request("POST ads-save-click 200").endsWith("{\"advertisement_id\":15}"));
    }

    // ---- reviews lists

    @Test
    public void placeReviewsLoadTheNextPageFromItsUrl() {
        VenueDetailActivity d = detail("ChIJgreentable");
        // Tapping the review count opens the review list for this place id.
        click(d, R.id.tvTotalReview);
        Intent started = nextStartedActivity();
        assertEquals("ChIJgreentable", started.getStringExtra("google_place_id"));
        ViewUsersReviewActivity reviews = launch(ViewUsersReviewActivity.class, started);
        RecyclerView rv = reviews.findViewById(R.id.rvUserReviewsDetailList);
        // The first page holds two reviews.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Priya Shah", "Sam Lee"), rows(rv, R.id.tvVenueTitle));
        assertEquals("2 Reviews", text(reviews, R.id.tvTotalReviewsCount));
        // Scrolling far past the end requests page 2, which adds the third review and updates the
        // count.
        rv.scrollBy(0, 100000);
        waitUntil(() -> text(reviews, R.id.tvTotalReviewsCount).equals("3 Reviews"));
        // A further scroll to the end must not request a page 3; the log check below expects
        // exactly two page requests.
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Priya Shah", "Sam Lee", "Jane Doe"), rows(rv, R.id.tvVenueTitle));
        assertEquals(List.of("GET place-reviews/ChIJgreentable?page=1 200", "GET place-reviews/ChIJgreentable?page=2 200"), calls("GET place-reviews"));
    }

    @Test
    public void placeReviewsTheServerRefusesShowItsMessageAndKeepTheUserSignedIn() throws IOException {
        signIn();
        ViewUsersReviewActivity reviews = launch(ViewUsersReviewActivity.class, new Intent().putExtra("google_place_id", "ChIJunknown"));
        // A 404 on the place reviews shows the server's message in a toast.
        waitUntil(() -> "No such place.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("GET place-reviews/ChIJunknown?page=1 404"), calls("GET place-reviews"));
        // The Bearer token is still stored, so this 404 does not sign the user out.
        assertTrue(SharedPrefHelper.getPref(reviews, "AuthToken", "").startsWith("Bearer "));
    }

    @Test
    public void placeReviewsPageThatFailedIsAskedAgain() throws IOException {
        ViewUsersReviewActivity reviews = launch(ViewUsersReviewActivity.class, new Intent().putExtra("google_place_id", "ChIJgreentable"));
        RecyclerView rv = reviews.findViewById(R.id.rvUserReviewsDetailList);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        failNextPageThenRestart(rv);
        waitUntil(() -> text(reviews, R.id.tvTotalReviewsCount).equals("3 Reviews"));
        assertEquals(List.of("Priya Shah", "Sam Lee", "Jane Doe"), rows(rv, R.id.tvVenueTitle));
    }

    @Test
    public void allReviewsOfAPlaceAskTheNextPageAgainAfterAFailure() throws IOException {
        ViewAllReviewsActivity reviews = launch(ViewAllReviewsActivity.class, new Intent().putExtra("google_place_id", "ChIJgreentable"));
        RecyclerView rv = reviews.findViewById(R.id.rvUserReviewsDetailList);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        failNextPageThenRestart(rv);
        waitUntil(() -> text(reviews, R.id.tvTotalReviewsCount).startsWith("3 "));
        List<String> texts = rows(rv, R.id.tvReviewDescription);
        // Three distinct descriptions show that page 2 was appended once and not duplicated.
        assertEquals(3, texts.stream().distinct().count());
        assertEquals(JANES_REVIEW, texts.get(2));
        // The log holds exactly one request on this endpoint: the retried page 2.
        assertEquals(List.of("GET place/reviews/ChIJgreentable?page=2 200"), calls("GET place/reviews"));
    }

    @Test
    public void myReviewsShowWhatRealmHoldsThenTheServersList() throws IOException {
        signIn();
        // Realm is seeded directly with one cached review named Old Place.
        new UserController().insertUserReviewsData(List.of(new Gson().fromJson("{\"name\":\"Old Place\"}", UserReviews.class)), 1, () -> { }, null);
        waitUntil(() -> realmHas(UserReviews.class, "name", "Old Place"));
        // With the backend stopped, the list can only come from Realm.
        backend.stop();
        ViewAllReviewsActivity offline = launch(ViewAllReviewsActivity.class, new Intent());
        assertEquals("1 Review", text(offline, R.id.tvTotalReviewsCount));
        assertEquals(List.of("Old Place"), rows(offline.findViewById(R.id.rvUserReviewsDetailList), R.id.tvVenueTitle));

        restartBackendWithSeed("", ""); // the same seed
        // The user signs in again against the restarted backend.
        signIn();
        ViewAllReviewsActivity mine = launch(ViewAllReviewsActivity.class, new Intent());
        // This list writes "reviews" in lower case, unlike the place lists.
        waitUntil(() -> text(mine, R.id.tvTotalReviewsCount).equals("5 reviews"));
        assertEquals(List.of("Riverside Park", "Queens Dumpling Hall", "Beacon Hill Cafe", "Green Table Bistro", "Brooklyn Pie Co"),
                rows(mine.findViewById(R.id.rvUserReviewsDetailList), R.id.tvVenueTitle));
        // The server's list replaces Realm's cached reviews, so Old Place is gone.
        assertFalse(realmHas(UserReviews.class, "name", "Old Place"));
    }

    @Test
    public void aReviewWithoutRatingsShowsNoAmenitiesOfTheRowItReplaced() throws IOException {
        signIn();
        ViewAllReviewsActivity mine = launch(ViewAllReviewsActivity.class, new Intent());
        waitUntil(() -> text(mine, R.id.tvTotalReviewsCount).equals("5 reviews"));
        RecyclerView rv = mine.findViewById(R.id.rvUserReviewsDetailList);
        // The first row from the server has ratings, so its ratings block is visible; the swap
        // below rebinds this same row.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.llRatings).getVisibility());
        UserReviews textOnly = new Gson().fromJson("{\"name\":\"Text Only\"}", UserReviews.class);
        ((UserReviewsListAdapter) rv.getAdapter()).swapData(UserReviewModelMapperKt.getUserReviewsModels(List.of(textOnly)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Text Only", text(rv.getChildAt(0), R.id.tvVenueTitle));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.llRatings).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.viewDivider).getVisibility());
    }

    // ---- helpers

    @Before
    public void locate() {
        // Seeds the current location as "lat,long" before every test; the directions start point
        // comes from it.
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "CurrentLocationLatLong", "40.758,-73.9855");
    }

    /** Opens a place's detail as the Restaurants list does and waits for its details and ratings. */
    private static VenueDetailActivity detail(String placeId) {
        // The extras match an open from the Restaurants list: EXTRA_ID 1 and CATEGORY_NAME
        // Restaurants.
        VenueDetailActivity d = launch(VenueDetailActivity.class, new Intent().putExtra("google_place_id", placeId)
                .putExtra("EXTRA_ID", "1").putExtra("CATEGORY_NAME", "Restaurants"));
        // Details and ratings fill different views, so the helper waits until both the title and
        // the review count are non-empty.
        waitUntil(() -> !text(d, R.id.tvVenueTitle).isEmpty() && !text(d, R.id.tvTotalReview).isEmpty());
        return d;
    }

    /** Scrolls for the next page while the backend is down (it fails, leaving the list as it was), then again once it is back. */
    private void failNextPageThenRestart(RecyclerView rv) throws IOException {
        backend.stop();
        rv.scrollBy(0, 100000);
        // The toast signals that the page request failed.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        restartBackendWithSeed("", ""); // the same seed
        // Scrolling back a little and then down again makes the list ask for the next page once
        // more.
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 100000);
    }

    private static void type(VenueDetailActivity d, String review) {
        ((TextView) d.findViewById(R.id.etWriteReview)).setText(review);
    }

    private static List<Float> bars(VenueDetailActivity d) {
        List<Float> bars = new ArrayList<>();
        for (int id : new int[]{R.id.ratingEntrance, R.id.ratingBathroom, R.id.ratingParking, R.id.ratingInterior}) {
            bars.add(((RatingBar) d.findViewById(id)).getRating());
        }
        return bars;
    }

    private static int heart(VenueDetailActivity d) {
        // Returns the resource id the heart drawable was created from, read through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) d.findViewById(R.id.imgFavourite)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens and closes its own Realm instance on each call, so it can be polled from waitUntil.
     */
    private static <T extends RealmModel> boolean realmHas(Class<T> type, String field, String value) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(type).equalTo(field, value).findFirst() != null;
        }
    }

    private List<String> calls(String prefix) {
        // Keeps the backend log entries that start with the given prefix.
        return backend.requests().stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The review posts and puts the backend answered, as "METHOD path code". */
    private List<String> reviewCalls() {
        // Only entries whose path is exactly "review" match. Each is cut four characters past its
        // second space, keeping the three-digit code: "POST review 200 {...}" has spaces at 4 and
        // 11, so substring(0, 15) gives "POST review 200".
        return backend.requests().stream().filter(r -> r.matches("(POST|PUT) review .*"))
                .map(r -> r.substring(0, r.indexOf(' ', r.indexOf(' ') + 1) + 4)).collect(Collectors.toList());
    }

    /** Waits for the backend to answer the request that starts so; returns it with its body. */
    private String request(String start) {
        // Returns the first matching entry once one has been logged.
        waitUntil(() -> !calls(start).isEmpty());
        return calls(start).get(0);
    }
}
