/*
 * Drives the parking feature under Robolectric: the venue screen's pay-to-park entry, the
 * multi-step zone flow in SelectZoneActivity, the dashboard's session card and the payment web
 * view. The flow swaps fragments in one container, each tagged by a "Mode" argument. step() waits
 * for the wanted mode before any view is read, and rows() waits for a list to have rows. Each tap
 * is followed by idling the main looper so posted UI work lands before the assertions. Outcomes
 * are checked on screen and at the backend through call() and its request record, with sessions
 * started either through the flow or directly by startSession().
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.PaymentWebViewActivity;
import com.brivebex.activity.SelectZoneActivity;
import com.brivebex.activity.VenueDetailActivity;
import com.brivebex.adapter.TimeAdapter;
import com.brivebex.enums.ParkingFragmentMode;
import com.brivebex.pojo.zone.CountryState;
import com.brivebex.utils.DateUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A tall screen, so the quick times below the time pickers get rows. */
@Config(qualifiers = "h1000dp")
public class ParkingTest extends AppTest {

    @Test
    public void checkoutPageLinkIsLoadedByTheAppAlone() {
        PaymentWebViewActivity checkout = launch(PaymentWebViewActivity.class,
                new Intent().putExtra("paymentHtml", "<a href='https://pay.example/checkout'>Pay</a>"));
        WebView view = checkout.findViewById(R.id.wvPaymentGateWay);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/checkout"));
        assertEquals("https://pay.example/checkout", shadowOf(view).getLastLoadedUrl());
    }

    /** The parking flow's screen once it shows the given step. */
    private static View step(SelectZoneActivity flow, ParkingFragmentMode mode) {
        // The top fragment must have a view and carry the wanted mode; == is enough because the
        // mode is an enum constant. requireArguments() throws if that fragment has no arguments.
        FragmentManager fm = flow.getSupportFragmentManager();
        waitUntil(() -> {
            Fragment top = fm.findFragmentById(R.id.container);
            return top != null && top.getView() != null && mode == top.requireArguments().getSerializable("Mode");
        });
        // The fragment is looked up again after the wait because the lambda keeps nothing.
        return fm.findFragmentById(R.id.container).requireView();
    }

    /** Each shown row of a list as the text of its views, joined by a space. */
    private static List<String> rows(View screen, int list, int... ids) {
        // Only attached children are read, so rows scrolled off screen are left out; waiting for a
        // first child stops an empty read from passing before the adapter fills.
        RecyclerView rv = screen.findViewById(list);
        waitUntil(() -> rv.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Each id's text is trimmed and the parts are joined by one space, so a title "Zone"
            // and data "1234" give "Zone 1234".
            for (int id : ids) row.append(row.length() > 0 ? " " : "").append(text(rv.getChildAt(i), id).trim());
            rows.add(row.toString());
        }
        return rows;
    }

    private static void click(View screen, int id) {
        tap(screen.findViewById(id));
    }

    private static void tap(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main thread, so the next assertion sees the
        // new state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the zone list, taps row n and returns the vehicle (or space) step. */
    private static View pickZone(SelectZoneActivity flow, int n) {
        View zones = step(flow, ParkingFragmentMode.SELECT_ZONE);
        // Called only for its wait, because the tap below needs row n to exist.
        rows(zones, R.id.rvItems, R.id.tvZone);
        tap(((RecyclerView) zones.findViewById(R.id.rvItems)).getChildAt(n));
        // A space zone also lands on SELECT_VEHICLE, where the same fields ask for a space number.
        return step(flow, ParkingFragmentMode.SELECT_VEHICLE);
    }

    /** The step's summary rows: zone, vehicle or space, time. */
    private static List<String> summary(View screen) {
        // The title id comes from the com.iaccessapp resource class, while the data id comes from
        // this package's.
        return rows(screen, R.id.rvParkingData, com.iaccessapp.R.id.tvTitle, R.id.tvData);
    }

    private static String localTime(Instant utc, int plusMinutes) throws Exception {
        // The instant is moved by the given minutes and cut to whole seconds before its ISO-8601
        // text is passed on, so 10:15:30.7Z plus 60 minutes becomes 11:15:30Z with no fraction.
        return DateUtil.convertUtcDateToLocalTime(utc.plusSeconds(plusMinutes * 60L).truncatedTo(ChronoUnit.SECONDS).toString(), null);
    }

    /** Green Table Bistro, a few hundred metres from zones 1234, 1201 and 3120. */
    private static Location venue() {
        // Only the coordinates matter here, so the provider name is left empty.
        Location venue = new Location("");
        venue.setLatitude(40.759);
        venue.setLongitude(-73.9845);
        return venue;
    }

    /** The user's active session as the backend has it, or null. */
    private JsonObject activeSession() throws Exception {
        JsonObject reply = call("GET", "get-session", null);
        // A JSON null under "data" means the backend holds no session.
        return reply.get("data").isJsonNull() ? null : reply.getAsJsonObject("data");
    }

    @Test
    public void payToParkIsOfferedOnlyNearAZoneAndTheFlowsResultHidesIt() throws Exception {
        // The first venue lies near a zone, so its parking section appears; the second lies far
        // from one, so its section must stay hidden.
        VenueDetailActivity near = launch(VenueDetailActivity.class, new Intent().putExtra("google_place_id", "ChIJgreentable"));
        View parking = near.findViewById(R.id.llParking);
        waitUntil(() -> parking.getVisibility() == View.VISIBLE);
        tap(near.findViewById(R.id.btnPayPark));
        Intent flow = nextStartedActivity();
        assertEquals(SelectZoneActivity.class.getName(), flow.getComponent().getClassName());
        Location at = flow.getParcelableExtra("EXTRA_DATA");
        assertEquals("40.759,-73.9845", at.getLatitude() + "," + at.getLongitude());
        // The request code is read from the started-for-result record so the result reaches the
        // handler the venue screen registered; RESULT_OK with no data is enough to hide the
        // section.
        shadowOf(near).callOnActivityResult(shadowOf(near).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
        assertEquals(View.GONE, parking.getVisibility());

        VenueDetailActivity far = launch(VenueDetailActivity.class, new Intent().putExtra("google_place_id", "ChIJrampstreet"));
        waitUntil(() -> text(far.getWindow().getDecorView(), R.id.tvVenueTitle).equals("Ramp Street Cafe"));
        // No event marks "parking stayed hidden", so about a second of sleeps and idles gives any
        // late reply a chance to show the section before the check.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, far.findViewById(R.id.llParking).getVisibility());
    }

    /** Starts an hour in zone 1234 at the backend, as the start flow does, paid by this test; returns the active session. */
    private JsonObject startSession() throws Exception {
        // The quote asks for 60 minutes starting now, cut to whole seconds. Its id is then passed
        // to session creation together with a test payment token.
        JsonObject quote = call("POST", "get-quotes", "{\"operation_type\":\"session_create\",\"duration\":\"60\",\"zone_id\":\"zn-1234\",\"start_time\":\""
                + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "\",\"vehicle\":{\"vehicle_plate\":\"ABC123\",\"vehicle_state\":\"IL\",\"vehicle_country\":\"US\"}}");
        call("POST", "create-seesion", "{\"quote_id\":\"" + quote.getAsJsonObject("data").get("id").getAsString()
                + "\",\"zone_id\":\"zn-1234\",\"payment\":{\"token\":\"tok_visa_4242\"}}");
        return activeSession();
    }

    /** The dashboard's session card, once shown. */
    private static View card(HomeActivity home) {
        View card = home.findViewById(R.id.activeSessionParent);
        // The card stays hidden until it is shown, so the wait keeps reads away from an unfilled
        // card.
        waitUntil(() -> card.getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void theDashboardShowsTheActiveSessionAndAddTimeExtendsItWithoutANewCard() throws Exception {
        signIn();
        JsonObject session = startSession();
        Instant end = Instant.parse(session.get("end_time").getAsString());
        HomeActivity home = launch(HomeActivity.class, new Intent());
        View card = card(home);
        String reference = "#" + session.get("reference_id").getAsString();
        assertEquals("1234 " + reference + " " + localTime(end, 0), text(card, R.id.tvZoneNumber) + " " + text(card, R.id.tvReferenceValue)
                + " " + text(card, R.id.tvSessionEndOnTime));
        tap(card.findViewById(R.id.referenceIdParent));
        assertEquals(reference, home.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        tap(card.findViewById(R.id.btnAddTime));
        // The intent the card started is launched as a real activity so the flow can be driven.
        SelectZoneActivity flow = launch(SelectZoneActivity.class, nextStartedScreen());
        View time = step(flow, ParkingFragmentMode.SELECT_TIME);
        // Adding time opens on the time step with the session's zone and vehicle, and a default
        // extra hour counted from the current end.
        assertEquals(List.of("Zone 1234", "Vehicle ABC123", "Park for 1 hr until " + localTime(end, 60)), summary(time));
        // Each plus tap on the minutes picker adds 30 minutes, so 60 becomes 90 and the price
        // becomes $3.00 plus the $0.35 fee.
        tap(time.findViewById(R.id.timeViewMinutes).findViewById(R.id.ivPlus));
        assertEquals("Extend for (USD $3.35)", text(time, R.id.btnPayment));
        click(time, R.id.btnPayment);
        View payment = step(flow, ParkingFragmentMode.PAYMENT);
        assertEquals("$3.00 $0.35 $3.35", text(payment, R.id.tvParkingFree) + " " + text(payment, R.id.tvConvenienceFeeValue)
                + " " + text(payment, R.id.tvTotalFeeValue));
        // On an extension the payment-type row is dimmed to half alpha and Continue is already
        // enabled, so no checkout round comes before paying.
        assertEquals(0.5f, payment.findViewById(R.id.tvPaymentType).getAlpha(), 0);
        assertTrue(payment.findViewById(R.id.btnContinue).isEnabled());
        click(payment, R.id.btnContinue);
        assertEquals(HomeActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertEquals(flow.getString(R.string.parking_update_success), ShadowToast.getTextOfLatestToast());
        // The backend end moves by 90 minutes: the default hour plus the one 30-minute tap.
        assertEquals(end.plus(90, ChronoUnit.MINUTES), Instant.parse(activeSession().get("end_time").getAsString()));
        // A fresh dashboard is launched so the card is read from the backend again instead of from
        // the old screen.
        assertEquals(localTime(end, 90), text(card(launch(HomeActivity.class, new Intent())), R.id.tvSessionEndOnTime));
    }

    @Test
    public void stopAfterConfirmingEndsTheSessionAndHidesTheCard() throws Exception {
        signIn();
        startSession();
        View card = card(launch(HomeActivity.class, new Intent()));
        tap(card.findViewById(R.id.btnStop));
        // Stop first opens a confirmation, and nothing ends until its positive button is tapped.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(card.getContext().getString(R.string.msg_stop_session_alert), shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(() -> card.getVisibility() == View.GONE);
        assertNull(activeSession());
    }

    @Test
    public void aChangedCountryOffersItsOwnStatesAndTheQuoteCarriesThePickedOne() throws Exception {
        signIn();
        SelectZoneActivity flow = launch(SelectZoneActivity.class, new Intent().putExtra("EXTRA_DATA", venue())
                .putExtra("EXTRA_COUNTRY_STATE", new CountryState("United States", "US", "New York", "NY")));
        View vehicle = pickZone(flow, 0);
        Spinner country = vehicle.findViewById(R.id.selectCountry), state = vehicle.findViewById(R.id.selectState);
        waitUntil(() -> state.getAdapter() != null);
        // Passing false skips the spinner's animation; the state list then reloads for the new
        // country and selects its first state.
        country.setSelection(1, false);
        waitUntil(() -> "Ontario".equals(state.getSelectedItem()));
        state.setSelection(1, false);
        // The flow holds the state code, not the name, so the wait checks "QC" after the second
        // state is picked.
        waitUntil(() -> "QC".equals(flow.getState()));
        ((EditText) vehicle.findViewById(R.id.licensePlateNumber)).setText("KLM5521");
        click(vehicle, R.id.btnContinue);
        View time = step(flow, ParkingFragmentMode.SELECT_TIME);
        // Tapping the first quick time enables the payment button, so the quote request goes out.
        tap(((RecyclerView) time.findViewById(R.id.rvItems)).getChildAt(0));
        click(time, R.id.btnPayment);
        step(flow, ParkingFragmentMode.PAYMENT);
        // Only a get-quotes POST record that reads 201 after the path is taken, so a rejected
        // quote fails here instead of matching.
        String quote = backend.requests().stream().filter(r -> r.startsWith("POST get-quotes 201")).findFirst().orElseThrow();
        assertTrue(quote, quote.contains("\"vehicle_plate\":\"KLM5521\",\"vehicle_state\":\"QC\",\"vehicle_country\":\"CA\""));
    }

    @Test
    public void theFlowGoesOnAfterTheSystemRecreatesIt() throws Exception {
        signIn();
        // The controller is built directly, not through launch(), so recreate() can be called on
        // it later.
        ActivityController<SelectZoneActivity> controller = Robolectric.buildActivity(SelectZoneActivity.class,
                new Intent().putExtra("EXTRA_DATA", venue())).setup();
        // Waiting for the zone rows makes sure the first step has finished loading before the
        // activity is torn down.
        rows(step(controller.get(), ParkingFragmentMode.SELECT_ZONE), R.id.rvItems, R.id.tvZone);
        // recreate() destroys the activity and builds a new one from saved state, as on a
        // configuration change; get() then returns the new instance.
        controller.recreate();
        SelectZoneActivity flow = controller.get();
        pickZone(flow, 0);
        // The new instance must still know the venue and its zones for row 0 to be zone 1234.
        assertEquals("1234", String.valueOf(flow.getSelectedZone().getNumber()));
    }

    @Test
    public void aSpaceZoneAsksForTheSpaceNumberInsteadOfAVehicle() throws Exception {
        signIn();
        SelectZoneActivity flow = launch(SelectZoneActivity.class, new Intent().putExtra("EXTRA_DATA", venue()));
        // Row 1 is zone 1201 in the list order 1234, 1201, 3120, and it asks for a space.
        View space = pickZone(flow, 1);
        assertEquals(flow.getString(R.string.select_space), text(flow.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(flow.getString(R.string.enter_space_number), ((EditText) space.findViewById(R.id.licensePlateNumber)).getHint().toString());
        // A space needs no plate region, so the country picker is hidden.
        assertEquals(View.GONE, space.findViewById(R.id.selectCountry).getVisibility());
        ((EditText) space.findViewById(R.id.licensePlateNumber)).setText("42");
        click(space, R.id.btnContinue);
        View time = step(flow, ParkingFragmentMode.SELECT_TIME);
        assertEquals(List.of("Zone 1201", "Space Number 42"), summary(time).subList(0, 2));
        // In this zone the default hour costs $3.78 in total.
        assertEquals("Continue (USD $3.78)", text(time, R.id.btnPayment));
    }

    @Test
    public void underAPersianLocaleTheQuoteStillGetsItsStartTimeInLatinDigits() throws Exception {
        Locale locale = Locale.getDefault();
        // The JVM-wide default locale is changed for this test only and restored in finally,
        // otherwise it would leak into later tests.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        try {
            signIn();
            SelectZoneActivity flow = launch(SelectZoneActivity.class, new Intent().putExtra("EXTRA_DATA", venue()));
            View space = pickZone(flow, 1);
            ((EditText) space.findViewById(R.id.licensePlateNumber)).setText("42");
            click(space, R.id.btnContinue);
            View time = step(flow, ParkingFragmentMode.SELECT_TIME);
            tap(((RecyclerView) time.findViewById(R.id.rvItems)).getChildAt(0));
            click(time, R.id.btnPayment);
            // The wait accepts any get-quotes record, not only a 201 one, so a rejected quote
            // fails the assertion below instead of timing out.
            waitUntil(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST get-quotes")));
            String quote = backend.requests().stream().filter(r -> r.startsWith("POST get-quotes")).findFirst().orElseThrow();
            // (?s) lets .* cross line breaks in the record, and \d without the Unicode flag
            // matches only 0 to 9, so Persian digits in the start time fail the match.
            assertTrue(quote, quote.startsWith("POST get-quotes 201") && quote.matches("(?s).*\"start_time\":\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ\".*"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void quickTimesFromAStartWithMinutesStayWithinTheMaximum() {
        List<Integer> minutes = new ArrayList<>();
        // With a start of 90 and a maximum of 180 the slots are 90 and 150; the next hourly step,
        // 210, would pass 180 and is left out.
        for (TimeAdapter.MinutesAndText slot : new TimeAdapter(90, 180, chosen -> { }).getList()) minutes.add(slot.getMinutes());
        assertEquals(List.of(90, 150), minutes);
    }

    @Test
    public void aSessionStartsFromZoneVehicleAndTimeOnlyOnceTheCheckoutIsPaid() throws Exception {
        signIn();
        SelectZoneActivity flow = launch(SelectZoneActivity.class, new Intent().putExtra("EXTRA_DATA", venue())
                .putExtra("EXTRA_COUNTRY_STATE", new CountryState("United States", "US", "New York", "NY")));

        View zones = step(flow, ParkingFragmentMode.SELECT_ZONE);
        assertEquals(List.of("1234", "1201", "3120"), rows(zones, R.id.rvItems, R.id.tvZone));
        ((EditText) zones.findViewById(R.id.etZoneCode)).setText("12");
        // Typing "12" filters the list, and waiting for exactly two rows keeps the read below from
        // seeing the old three.
        waitUntil(() -> ((RecyclerView) zones.findViewById(R.id.rvItems)).getChildCount() == 2);
        assertEquals(List.of("1234", "1201"), rows(zones, R.id.rvItems, R.id.tvZone));
        tap(((RecyclerView) zones.findViewById(R.id.rvItems)).getChildAt(0));

        View vehicle = step(flow, ParkingFragmentMode.SELECT_VEHICLE);
        Spinner country = vehicle.findViewById(R.id.selectCountry), state = vehicle.findViewById(R.id.selectState);
        waitUntil(() -> state.getAdapter() != null);
        // Country and state come preset from EXTRA_COUNTRY_STATE, and the state list here has two
        // entries.
        assertEquals("United States", country.getSelectedItem());
        assertEquals(2, state.getAdapter().getCount());
        assertEquals("New York", state.getSelectedItem());
        // Continue stays disabled until a plate is typed.
        assertFalse(vehicle.findViewById(R.id.btnContinue).isEnabled());
        ((EditText) vehicle.findViewById(R.id.licensePlateNumber)).setText("ABC123");
        click(vehicle, R.id.btnContinue);

        // Taken before the step appears, so the default end can be checked against both bounds.
        Instant before = Instant.now();
        View time = step(flow, ParkingFragmentMode.SELECT_TIME);
        List<String> rows = summary(time);
        assertEquals(List.of("Zone 1234", "Vehicle ABC123"), rows.subList(0, 2));
        // Either reading passes, so a second ticking over between these instants and the rendering
        // cannot fail the test.
        assertTrue(rows.get(2).equals("Park for 1 hr until " + localTime(before, 60)) || rows.get(2).equals("Park for 1 hr until " + localTime(Instant.now(), 60)));
        // The parking amount grows by $2.00 per hour and a flat $0.35 is added: one hour shows
        // $2.35 and 90 minutes show $3.35.
        assertEquals("Continue (USD $2.35)", text(time, R.id.btnPayment));
        View minutesPlus = time.findViewById(R.id.timeViewMinutes).findViewById(R.id.ivPlus);
        tap(minutesPlus);
        assertEquals("Continue (USD $3.35)", text(time, R.id.btnPayment));
        tap(minutesPlus);
        tap(minutesPlus);
        // Three taps give 60 + 3 × 30 = 150 minutes, and the 28 characters kept are the text
        // before the end time.
        assertEquals("Park for 2 hrs 30 mins until", summary(time).get(2).substring(0, 28));
        // At 150 minutes no price is shown and payment is disabled; picking a quick time below
        // makes the choice valid again.
        assertFalse(time.findViewById(R.id.btnPayment).isEnabled());
        assertEquals("Continue", text(time, R.id.btnPayment));
        assertEquals(List.of("1 hr", "2 hrs", "3 hrs"), rows(time, R.id.rvItems, com.iaccessapp.R.id.tvTitle).subList(0, 3));
        // Row 2 is the "3 hrs" quick time, which gives 180 minutes and $6.00 + $0.35 = $6.35.
        tap(((RecyclerView) time.findViewById(R.id.rvItems)).getChildAt(2));
        assertTrue(time.findViewById(R.id.btnPayment).isEnabled());
        click(time, R.id.btnPayment);

        View payment = step(flow, ParkingFragmentMode.PAYMENT);
        assertEquals("Broadway North", text(payment, R.id.tvZoneNameValue));
        assertEquals("1234", text(payment, R.id.tvNumber));
        assertEquals("$6.00 $0.35 $6.35", text(payment, R.id.tvParkingFree) + " " + text(payment, R.id.tvConvenienceFeeValue)
                + " " + text(payment, R.id.tvTotalFeeValue));
        // Payment cannot continue before a checkout has returned a token.
        assertFalse(payment.findViewById(R.id.btnContinue).isEnabled());

        // The hosted checkout answers unpaid: its page has no payment token and closes without a result.
        click(payment, R.id.tvPaymentType);
        Intent checkout = nextStartedActivity();
        // The request code ties the results fed below to the handler the flow registered.
        int requestCode = shadowOf(flow).getNextStartedActivityForResult().requestCode;
        assertEquals(PaymentWebViewActivity.class.getName(), checkout.getComponent().getClassName());
        assertFalse(checkout.getStringExtra("paymentHtml").contains("payment_token"));
        shadowOf(flow).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled checkout leaves Continue disabled and creates nothing at the backend.
        assertFalse(payment.findViewById(R.id.btnContinue).isEnabled());
        assertNull(activeSession());

        // Paid, as set by this test: the checkout page hands back a token.
        shadowOf(flow).callOnActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra("paymentToken", "tok_visa_4242").putExtra("cardType", "001"));
        // The card type from the result is shown as the card's name.
        assertEquals("My Visa", text(payment, R.id.tvCardName));
        assertTrue(payment.findViewById(R.id.btnContinue).isEnabled());
        click(payment, R.id.btnContinue);
        Intent home = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The dashboard must carry exactly these two flags, which replace the whole task, so Back
        // cannot return to the flow.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals(flow.getString(R.string.parking_create_success), ShadowToast.getTextOfLatestToast());
        JsonObject session = activeSession();
        // The payment view's time field shows the new session's end in local time.
        assertEquals(localTime(Instant.parse(session.get("end_time").getAsString()), 0), text(payment, R.id.tvTime));
        // The session spans 180 minutes, the quick time picked above.
        assertEquals(180, ChronoUnit.MINUTES.between(Instant.parse(session.get("start_time").getAsString()), Instant.parse(session.get("end_time").getAsString())));
        assertEquals("zn-1234", session.get("zone_id").getAsString());
        assertEquals("ABC123 NY US", session.getAsJsonObject("vehicle").get("vehicle_plate").getAsString() + " "
                + session.getAsJsonObject("vehicle").get("vehicle_state").getAsString() + " "
                + session.getAsJsonObject("vehicle").get("vehicle_country").getAsString());
    }
}
