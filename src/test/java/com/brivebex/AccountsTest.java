/*
 * Drives the account screens end to end in Robolectric, against the backend that AppTest starts
 * before each test: welcome, sign-in, sign-up, forgot password, the verify/check-email page,
 * social sign-in and referral code. Each test launches an activity, fills fields with type,
 * presses buttons with click, then reads the Intent the app started and launches it with follow.
 * Success is judged from the stored prefs (AuthToken, user_id, role_id) and the Realm UserProfile.
 * Links written to standard output after a VERIFY or RESET word are captured and then opened over
 * HTTP to check that the backend accepts them.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.ForgotPasswordActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.HowDoYouIdentifySelectionActivity;
import com.brivebex.activity.ReferralCodeActivity;
import com.brivebex.activity.SignInActivity;
import com.brivebex.activity.SignUpActivity;
import com.brivebex.activity.SignUpSocialActivity;
import com.brivebex.activity.SplashActivity;
import com.brivebex.activity.SuccessActivity;
import com.brivebex.activity.WelcomeActivity;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.utils.Constants;
import com.brivebex.utils.SharedPrefHelper;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountsTest extends AppTest {
    private static final String JANE = "jane.doe@example.com";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A fresh buffer per test instance, so link only ever sees output printed during the current
     * test.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void capturePrintedLinks() {
        stdout = System.out;
        // Tees every byte into the buffer and the real stdout, so printed links still appear in
        // the test log; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                stdout.write(b);
            }
        }, true));
    }

    @After
    public void releaseOutput() {
        // Without this, the next test would save this wrapper as its stdout and chain tees, and
        // old buffers would keep growing.
        System.setOut(stdout);
    }

    @Test
    public void verifiedSignInLandsOnHomeWithSessionStored() {
        click(launch(WelcomeActivity.class, new Intent()), R.id.btnWelcomeSignIn);
        // The welcome button only starts an Intent; follow launches the sign-in screen from it.
        SignInActivity signIn = follow(nextStartedActivity());
        signIn(signIn, JANE, "Access2024");
        assertScreen(HomeActivity.class, nextStartedActivity());
        // Id 1 is the seed user; assertSignedIn also checks the Bearer token, role 2 and the Realm
        // profile.
        assertSignedIn(1, JANE);
        // Sign-in finishes itself once home is started, so back does not return to it.
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void emailSignUpWithPickerCreatesUnverifiedAccountAndShowsVerifyPage() {
        click(welcome(), R.id.btnWelcomeSignUp);
        SignUpActivity signUp = follow(nextStartedActivity());
        fillSignUp(signUp, "Sam", "sam@example.com", "Roll2024", "Roll2024");
        type(signUp, R.id.referral_code_input, "JANE24");
        // Taps row 4 and then row 0; the label and the stored ids below keep that tap order: the
        // first pick's name plus a "+1 more" count, and ids "5,1".
        pickGetAround(signUp, 4, 0);
        assertEquals("Stroller +1 more", text(signUp, R.id.tvGetAround));
        signUp.findViewById(R.id.svBrandAmbassador).performClick(); // a switch: toggles, no click listener
        // Accepts the terms; without it sign-up stops at the terms dialog, as the refusal test
        // shows.
        click(signUp, R.id.flSwitchView);
        click(signUp, R.id.btn_sign_up);
        SuccessActivity page = follow(nextStartedActivity());
        assertEquals(app.getString(R.string.verify_your_email), text(page, R.id.tvHeader));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnResendVerificationEmail).getVisibility());
        try (Realm realm = Realm.getDefaultInstance()) {
            UserProfile sam = realm.where(UserProfile.class).equalTo("email", "sam@example.com").findFirst();
            // New email accounts are stored unverified; the brand ambassador flag is 1 from the
            // toggle above, and subscription stays 0 because nothing sets it.
            assertEquals(0, (int) sam.getIsVerified());
            assertEquals(1, (int) sam.getIs_brand_ambassador());
            assertEquals(0, (int) sam.getIs_subscribed());
            assertEquals("5,1", sam.getGetAroundId());
        }
        // Registering prints a verify link, so a non-null result proves one was sent.
        assertNotNull(link("VERIFY"));
    }

    @Test
    public void unverifiedSignInResendsAVerificationLinkThatLetsTheUserIn() throws Exception {
        // Rewrites every seed record with that text to unverified, so the seed user's sign-in
        // leads to the verify page instead of home.
        restartBackendWithSeed("\"is_verified\": 1", "\"is_verified\": 0");
        SignInActivity signIn = launch(SignInActivity.class, new Intent());
        signIn(signIn, JANE, "Access2024");
        SuccessActivity page = follow(nextStartedActivity());
        assertEquals(app.getString(R.string.verify_your_email), text(page, R.id.tvHeader));
        click(page, R.id.btnResendVerificationEmail);
        // The toast appears only after the backend answers, so the main looper is run until it
        // shows.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A new verification link has been sent to your email address.", ShadowToast.getTextOfLatestToast());
        // Opening the newest verify link must succeed; the fresh sign-in that follows then reaches
        // home, showing the account became verified.
        assertEquals(200, open(link("VERIFY")));
        signIn(launch(SignInActivity.class, new Intent()), JANE, "Access2024");
        assertScreen(HomeActivity.class, nextStartedActivity());
    }

    @Test
    public void forgotPasswordMailsAResetLinkAndShowsThePageWithoutResend() throws Exception {
        click(launch(SignInActivity.class, new Intent()), R.id.tvSignInForgotPassword);
        ForgotPasswordActivity forgot = follow(nextStartedActivity());
        type(forgot, R.id.signup_email_forgot_password_input, JANE);
        click(forgot, R.id.btn_forgot_password);
        SuccessActivity page = follow(nextStartedActivity());
        assertEquals(app.getString(R.string.check_your_email), text(page, R.id.tvHeader));
        // The same page serves both flows; for a reset it hides the resend button with INVISIBLE,
        // not GONE, keeping its space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btnResendVerificationEmail).getVisibility());
        // The reset link printed for the request must open with HTTP 200.
        assertEquals(200, open(link("RESET")));
    }

    @Test
    public void newFacebookUserFinishesSocialSignUpOnHomeThenSignsInStraightThere() throws Exception {
        click(welcome(), R.id.btnWelcomeSignIn);
        SignInActivity signIn = follow(nextStartedActivity());
        click(signIn, R.id.rlFacebook);
        // The Facebook login screen is only checked as started, never run; the test calls the
        // success callback itself.
        assertScreen(FacebookActivity.class, nextStartedActivity());
        JSONObject me = new JSONObject().put("id", "fb-77").put("name", "Kim Park");
        // Feeds a profile with an id the backend does not know, so the app treats the user as new
        // and opens social sign-up.
        signIn.OnFbSuccess(new GraphResponse(new GraphRequest(), null, me.toString(), me), "fb-token");
        SignUpSocialActivity social = follow(nextStartedActivity());
        type(social, R.id.signup_social_first_name_input, "Kim");
        type(social, R.id.signup_social_last_name_input, "Park");
        type(social, R.id.signup_social_email_input, "kim@example.com");
        pickGetAround(social, 2);
        click(social, R.id.flSwitchSocialSignUp);
        click(social, R.id.btn_sign_up_social);
        assertScreen(HomeActivity.class, nextStartedActivity());
        // The role checked inside assertSignedIn is 2 for the social account as well.
        assertSignedIn(9, "kim@example.com"); // the id after the seed users 1, 7 and 8

        SignInActivity again = launch(SignInActivity.class, new Intent());
        // Same profile id with a new token: the account now exists, so the app skips social
        // sign-up and goes straight home.
        again.OnFbSuccess(new GraphResponse(new GraphRequest(), null, me.toString(), me), "fb-token-2");
        assertScreen(HomeActivity.class, nextStartedActivity());
    }

    @Test
    public void socialSignInAnswerWithoutAUserLeavesTheScreenOpen() {
        SignInActivity signIn = launch(SignInActivity.class, new Intent());
        // A successful answer that carries a token and is_new false but no user object must not
        // sign anyone in.
        signIn.onSuccess(Constants.API_TYPE.API_SIGNIN_FACEBOOK, new Gson().fromJson(
                "{\"status\": true, \"data\": {\"token\": \"t\", \"is_new\": false}}", UserLoginBase.class));
        assertFalse(signIn.isFinishing());
        assertNull(SharedPrefHelper.getPref(app, "AuthToken", null));
    }

    @Test
    public void existingGoogleUserLandsOnHome() throws Exception {
        // Adds a Google id to the seed record with that referral code, so a Google sign-in with
        // that id matches the seed user.
        restartBackendWithSeed("\"referal_code\": \"JANE24\"", "\"referal_code\": \"JANE24\", \"google_id\": \"g-1\"");
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent());
        click(signUp, R.id.rlGoogle);
        // Only checks that some activity can handle the Google sign-in Intent; it is not launched.
        assertNotNull(app.getPackageManager().resolveActivity(nextStartedActivity(), 0));
        // The Google account flow never runs here, so the private field it would fill is set by
        // reflection before the token callback.
        Field googleId = SignUpActivity.class.getDeclaredField("googleId");
        googleId.setAccessible(true);
        googleId.set(signUp, "g-1");
        signUp.onAccessTokenReceived("google-token");
        assertScreen(HomeActivity.class, nextStartedActivity());
        assertSignedIn(1, JANE);
    }

    @Test
    public void exploreOpensHomeWithoutAnAccount() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        click(welcome, R.id.btnWelcomeExplore);
        Intent home = nextStartedActivity();
        assertScreen(HomeActivity.class, home);
        assertTrue(welcome.isFinishing());
        assertNull(SharedPrefHelper.getPref(app, "AuthToken", null));
        // Launching home proves it starts with no stored token.
        follow(home);
    }

    @Test
    public void emailAndPasswordChecksStopTheRequestWithFieldErrors() {
        SignInActivity signIn = launch(SignInActivity.class, new Intent());
        // An empty form shows both "empty" errors and sends nothing.
        click(signIn, R.id.btn_sign_in);
        assertVisibleText(signIn, R.id.errorLoginEmail, R.string.error_email_is_empty);
        assertVisibleText(signIn, R.id.tvErrorLoginPassword, R.string.error_password_is_empty);
        // An email without a dot after the @ is rejected; a filled password hides its error with
        // INVISIBLE.
        signIn(signIn, "jane.doe@example", "Access2024");
        assertVisibleText(signIn, R.id.errorLoginEmail, R.string.error_email_is_not_valid);
        assertEquals(View.INVISIBLE, signIn.findViewById(R.id.tvErrorLoginPassword).getVisibility());

        SignUpActivity signUp = launch(SignUpActivity.class, new Intent());
        type(signUp, R.id.signup_email_input, "sam@");
        // Eight letters with no digit break the password rule, and no get-around has been picked,
        // so three errors show at once.
        type(signUp, R.id.etSignupPassword, "abcdefgh");
        click(signUp, R.id.btn_sign_up);
        assertVisibleText(signUp, R.id.error_signup_email, R.string.error_email_is_not_valid);
        assertVisibleText(signUp, R.id.tvErrorSignupPassword, R.string.error_at_least_8_characters_with_1_number_and_1_letter);
        assertVisibleText(signUp, R.id.tvErrorSignupGetAround, R.string.error_please_select_get_around);

        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, new Intent());
        click(forgot, R.id.btn_forgot_password);
        assertVisibleText(forgot, R.id.error_forgot_passowrd_email, R.string.error_email_is_empty);
        type(forgot, R.id.signup_email_forgot_password_input, "jane.doe@");
        click(forgot, R.id.btn_forgot_password);
        assertVisibleText(forgot, R.id.error_forgot_passowrd_email, R.string.error_email_is_not_valid);
        // Gives any late request a second to act; no screen may open and no reset link may be
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(link("RESET"));
    }

    @Test
    public void referralCodeSubmitWithoutACodeShowsTheError() {
        ReferralCodeActivity referral = launch(ReferralCodeActivity.class, new Intent());
        click(referral, R.id.btn_submit_referral_code);
        assertVisibleText(referral, R.id.error_referral_code, R.string.error_code_cannot_be_empty);
    }

    @Test
    public void signUpWantsMatchingConfirmationThenTermsThenShowsTheServersRefusal() {
        click(welcome(), R.id.btnWelcomeSignUp);
        SignUpActivity signUp = follow(nextStartedActivity());
        // The confirmation differs by one digit, so the check fails before any dialog or request.
        fillSignUp(signUp, "Jane", JANE, "Roll2024", "Roll2025");
        pickGetAround(signUp, 1);
        click(signUp, R.id.btn_sign_up);
        assertVisibleText(signUp, R.id.tvErrorSignupConfirmPassword, R.string.error_password_and_confirm_password_are_not_same);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(signUp, R.id.etSignupConfirmPassword, "Roll2024");
        click(signUp, R.id.btn_sign_up);
        // With matching passwords, the terms check comes next and shows as a dialog.
        assertEquals(app.getString(R.string.please_accept_terms_amp_conditions), dialogMessage());
        // Cleared so the wait below sees only the dialog that carries the server's answer.
        ShadowAlertDialog.reset();
        click(signUp, R.id.flSwitchView);
        click(signUp, R.id.btn_sign_up);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The seed already holds this email, so the backend refuses and its message is shown as
        // is.
        assertEquals("The email has already been taken.", dialogMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverMessagesReachTheUserOnAWrongPasswordAndAnUnknownEmail() {
        // A wrong password gets the server's message in a dialog and stores no token.
        signIn(launch(SignInActivity.class, new Intent()), JANE, "Access2025");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("These credentials do not match our records.", dialogMessage());
        assertNull(SharedPrefHelper.getPref(app, "AuthToken", null));

        // Cleared so the forgot-password wait does not return on the old dialog at once.
        ShadowAlertDialog.reset();
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, new Intent());
        type(forgot, R.id.signup_email_forgot_password_input, "nobody@example.com");
        click(forgot, R.id.btn_forgot_password);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("We can't find a user with that email address.", dialogMessage());
    }

    /**
     * Text of the latest alert dialog; fails with a NullPointerException when none was shown.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void assertVisibleText(Activity activity, int id, int string) {
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        assertEquals(app.getString(string), text(activity, id));
    }

    private WelcomeActivity welcome() {
        // The splash's next Intent is followed as the welcome screen; the cast fails if it opens
        // something else.
        launch(SplashActivity.class, new Intent());
        return follow(nextStartedActivity());
    }

    /** Opens the get-around picker from host, taps the rows in order, Done, and hands the result back. */
    private static void pickGetAround(Activity host, int... rows) {
        click(host, R.id.tvGetAround);
        // Kept because the result must be delivered to host against this same Intent.
        Intent intent = nextStartedActivity();
        HowDoYouIdentifySelectionActivity picker = follow(intent);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        for (int row : rows) {
            // A row not yet laid out gives a null holder; idling after each tap lets the selection
            // update before the next tap.
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rlView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(picker, R.id.tvDone);
        // Done sets the result and finishes the picker, possibly after a post, so the test waits
        // for finishing.
        waitUntil(picker::isFinishing);
        // Robolectric does not pass results between separately launched activities, so the
        // picker's result code and data are handed to host's onActivityResult here.
        shadowOf(host).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void fillSignUp(SignUpActivity signUp, String name, String email, String password, String confirm) {
        type(signUp, R.id.signup_first_name_input, name);
        // The last name is fixed; callers only vary the first name, email and both passwords.
        type(signUp, R.id.signup_last_name_input, "Doe");
        type(signUp, R.id.signup_email_input, email);
        type(signUp, R.id.etSignupPassword, password);
        type(signUp, R.id.etSignupConfirmPassword, confirm);
    }

    private static void signIn(SignInActivity signIn, String email, String password) {
        type(signIn, R.id.login_email_input, email);
        type(signIn, R.id.etLoginPassword, password);
        click(signIn, R.id.btn_sign_in);
    }

    private void assertSignedIn(int userId, String email) {
        // Signed-in means a token stored with a "Bearer " prefix, the user and role ids in prefs,
        // and a Realm profile with that id and email.
        assertTrue(SharedPrefHelper.getPref(app, "AuthToken", "").startsWith("Bearer "));
        assertEquals(userId, SharedPrefHelper.getPref(app, "user_id", 0));
        assertEquals(2, SharedPrefHelper.getPref(app, "role_id", 0));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(email, realm.where(UserProfile.class).equalTo("id", userId).findFirst().getEmail());
        }
    }

    private String link(String kind) {
        // Scans all output so far for the kind word, a space and a run of non-space characters,
        // keeping the last match: "VERIFY a" then "VERIFY b" gives "b", so a resent link wins;
        // null when none was printed.
        Matcher m = Pattern.compile(kind + " (\\S+)").matcher(printed.toString());
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    private static int open(String url) throws Exception {
        // A plain GET; only the status code is read.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Intent intent) {
        try {
            // Launches the class named in the Intent's component, passing the Intent so its extras
            // reach the activity; an Intent without a component throws here.
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        // Compares class names only; the activity is not launched.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
