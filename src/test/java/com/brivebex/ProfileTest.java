/*
 * Exercises the signed-in app's profile and settings screens against the backend at
 * backend.baseUrl(). Sign-in happens over plain HTTP. The stored token, user ids and Realm user
 * then take the place of the sign-in screen's own work before the splash and home screens are
 * launched. Each test drives screens under Robolectric and checks what they show and what the
 * server and local stores hold, through serverUser(), storedUser() and the shared preferences.
 * Screens started for a result are opened with next() and answered with answer(); the started
 * intent must be peeked before next() takes it from the queue.
 */
package com.brivebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivebex.activity.ChangePasswordActivity;
import com.brivebex.activity.DeleteAccountActivity;
import com.brivebex.activity.EditProfileActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.HowDoYouIdentifySelectionActivity;
import com.brivebex.activity.ImageEditActivity;
import com.brivebex.activity.SplashActivity;
import com.brivebex.activity.ViewAllReviewsActivity;
import com.brivebex.activity.WebViewActivity;
import com.brivebex.activity.WelcomeActivity;
import com.brivebex.db.User.UserController;
import com.brivebex.db.category.GetAroundRealm;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.pojo.user.UserReviews;
import com.brivebex.utils.SharedPrefHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import io.realm.Realm;

public class ProfileTest extends AppTest {
    /**
     * The password tests swap the password text out with replace(), so it must appear only once in
     * this JSON.
     */
    private static final String JANE = "{\"email\":\"jane.doe@example.com\",\"password\":\"Access2024\"}";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private HttpURLConnection http(String method, String path, String body, String auth) throws IOException {
        // HttpURLConnection sends the request only once the response is asked for, so a caller
        // that reads nothing back must still read the response code.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // A null auth sends no Authorization header, which is used for sign-in and for checks made
        // without a session.
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    /** The user the backend holds for the stored token, or null when it answers otherwise. */
    private JsonObject serverUser(String auth) throws IOException {
        HttpURLConnection c = http("GET", "user", null, auth);
        // Any status but 200 gives null, which the tests use to show that a token no longer works.
        if (c.getResponseCode() != 200) return null;
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
    }

    private static String token() {
        // The stored value keeps its "Bearer " prefix, so it can be passed straight to http() as
        // the Authorization header.
        return SharedPrefHelper.getPref(app(), "AuthToken", null);
    }

    /** Signs in through the backend, keeps the session as the sign-in screen does, and starts the app. */
    private HomeActivity signIn(String path, String body) throws IOException {
        HttpURLConnection c = http("POST", path, body, null);
        // Reading the input stream throws on an error status, so a failed sign-in ends the test
        // here.
        UserLoginBase login = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), UserLoginBase.class);
        SharedPrefHelper.putPref(app(), "AuthToken", "Bearer " + login.getData().getToken());
        SharedPrefHelper.putPref(app(), "user_id", login.getData().getUser().getId());
        SharedPrefHelper.putPref(app(), "role_id", login.getData().getUser().getRoleId());
        // An empty callback and null are passed, since only the saved user is needed.
        new UserController().insertUserData(login.getData().getUser(), () -> { }, null);
        // Granted up front: an unanswered request from the dashboard would take the next fragment result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The splash screen picks the next screen, and the intent it starts is launched as the
        // home screen.
        launch(SplashActivity.class, new Intent());
        return launch(HomeActivity.class, nextStartedActivity());
    }

    private static HomeActivity tab(HomeActivity home, int menuId) {
        // Selecting the menu item makes the bottom bar switch tabs, and the wait below covers the
        // new fragment's view being created.
        home.bottomNavigationView.setSelectedItemId(menuId);
        waitUntil(() -> home.getFragment().getView() != null);
        return home;
    }

    /** Opens the profile tab once its refresh from the server is done (the reviews come last). */
    private static HomeActivity profile(HomeActivity home) {
        // The backend holds three reviews for this user, so a count of three marks the refresh as
        // complete.
        RecyclerView reviews = tab(home, R.id.menuProfile).findViewById(R.id.rvProfileReviewList);
        waitUntil(() -> reviews.getAdapter().getItemCount() == 3);
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(ChangePasswordActivity change, String old, String password, String confirm) {
        type(change, R.id.etExistingPassword, old);
        type(change, R.id.etNewPasswordChangePassword, password);
        type(change, R.id.etConfirmNewPassword, confirm);
        click(change, R.id.btn_Change_password);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps an option of the bottom-sheet picker. */
    private static void pick(FragmentManager fm, String option) {
        // A one-element array lets the lambda hand the list it found to the loop below.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> fm.findFragmentByTag("dialog") != null && (list[0] = (RecyclerView) fm.findFragmentByTag("dialog").getView()) != null
                && list[0].getChildCount() > 0);
        for (int i = 0; i < list[0].getChildCount(); i++) {
            // Every row whose text equals the option is clicked; no idle follows, so callers wait
            // for the outcome themselves.
            if (((TextView) list[0].getChildAt(i)).getText().toString().equals(option)) list[0].getChildAt(i).performClick();
        }
    }

    /** Answers the activity the host started for a result, as the opened screen finishing would. */
    private static void answer(Activity host, Intent started, Activity opened) {
        // Waiting for finishing ensures the opened screen has set its result before the result is
        // read.
        waitUntil(opened::isFinishing);
        // The host receives the opened screen's own result code and data, matched against the
        // intent that started it.
        shadowOf(host).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    private static String successToast(HomeActivity home) {
        TextView[] toast = new TextView[1];
        // The success message is a view in the home layout and can be found only once it has been
        // added.
        waitUntil(() -> (toast[0] = home.findViewById(R.id.tvSuccessToast)) != null);
        return toast[0].getText().toString();
    }

    private static UserProfile storedUser() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The first stored profile is taken, and null means no user is stored.
            return realm.where(UserProfile.class).findFirst();
        }
    }

    private static void assertSignedOutOnWelcome() {
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Sign-out must clear the Realm user and the token, and the user id falls back to -1.
        assertNull(storedUser());
        assertNull(token());
        assertEquals(-1, SharedPrefHelper.getPref(app(), "user_id", -1));
    }

    @Test
    public void profileShowsTheUserAndTheLatestReviews() throws IOException {
        HomeActivity home = profile(signIn("login", JANE));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals("Riverside Park", realm.where(UserReviews.class).findFirst().getName());
        }
        assertEquals("Jane Doe", text(home, R.id.tvProfileUserName));
        assertEquals("jane.doe@example.com", text(home, R.id.tvUserEmail));
        assertEquals("JANE24", text(home, R.id.tvUserReferralCode));
        assertEquals("How I get around: Wheelchair, Blind or Low Vision", text(home, R.id.tvVenueDistance));
        // The ambassador icon is invisible rather than gone, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, visibility(home, R.id.ivBrandAmbassadorIcon));
        assertEquals(View.VISIBLE, visibility(home, R.id.ivGetAroundIcon));
        click(home, R.id.tvViewAllReview);
        assertEquals(ViewAllReviewsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedProfileIsSavedAndTheProfileToastsIt() throws IOException {
        HomeActivity home = profile(signIn("login", JANE));
        // The last name is changed at the server first, so the edit screen can show it only by
        // fetching the user itself; getResponseCode() is what sends the request.
        http("PUT", "user", "{\"last_name\":\"Doe-Smith\"}", token()).getResponseCode();
        click(home, R.id.imgEdit);
        // The intent is peeked, not taken, so next() can still open the edit screen and answer()
        // can match the result to this intent.
        Intent started = shadowOf(home).peekNextStartedActivity();
        EditProfileActivity edit = next(EditProfileActivity.class);
        // Two choices are summed up as the first one plus a count of the rest.
        assertEquals("Wheelchair +1 more", text(edit, R.id.tvGetAround));
        waitUntil(() -> text(edit, R.id.edit_profile_last_name_input).equals("Doe-Smith"));
        // the get-around list the update sends comes from GET usergrounds when the store has none
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(edit, "getAroundList")).isEmpty());
        type(edit, R.id.edit_profile_first_name_input, "Janet");
        // With an unsaved change, Back asks whether to save and leaves the screen open.
        edit.onBackPressed();
        assertEquals(app().getString(R.string.want_to_save_changes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(edit.isFinishing());
        // performClick toggles the switch, which marks the user as an ambassador in the update.
        edit.findViewById(R.id.svBrandAmbassador).performClick(); // a switch: toggles, no click listener
        click(edit, R.id.tvDone);
        answer(home, started, edit);
        assertEquals("Profile updated successfully.", successToast(home));
        waitUntil(() -> text(home, R.id.tvProfileUserName).equals("Janet Doe-Smith"));
        assertEquals(View.VISIBLE, visibility(home, R.id.ivBrandAmbassadorIcon));
        // The server stores the ambassador flag as 1.
        assertEquals(1, serverUser(token()).get("is_brand_ambassador").getAsInt());
    }

    @Test
    public void getAroundEditModeSendsTheNewChoice() throws IOException {
        HomeActivity home = profile(signIn("login", JANE));
        click(home, R.id.imgEdit);
        EditProfileActivity edit = next(EditProfileActivity.class);
        click(edit, R.id.tvGetAround);
        Intent started = shadowOf(edit).peekNextStartedActivity();
        HowDoYouIdentifySelectionActivity choose = next(HowDoYouIdentifySelectionActivity.class);
        RecyclerView chips = choose.findViewById(R.id.recyclerView);
        // Both the adapter count and the bound children must reach five, so that a view holder
        // exists at position 4.
        waitUntil(() -> chips.getAdapter().getItemCount() == 5 && chips.getChildCount() == 5);
        // Tapping the fifth chip adds a third choice.
        chips.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rlView).performClick();
        choose.onBackPressed();
        assertEquals(app().getString(R.string.want_to_save_changes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(choose, R.id.tvDone);
        answer(edit, started, choose);
        waitUntil(() -> text(edit, R.id.tvGetAround).equals("Wheelchair +2 more"));
        // The server keeps the choices as comma-separated ids, now three of them.
        assertEquals("1,3,5", serverUser(token()).get("get_around").getAsString());
    }

    @Test
    public void pickedPhotoIsCroppedUploadedAndRemovedInTheImageEditor() throws Exception {
        // Storage and camera permissions are granted up front so the picker goes straight to its
        // choices without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = profile(signIn("login", JANE));
        click(home, R.id.imgUserProfileEditIcon);
        pick(home.getFragment().getChildFragmentManager(), "Choose from storage");
        // The started-for-result record gives the gallery intent that the result below must be
        // delivered against.
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 120 × 60 PNG is served for the content URI, so the upload starts from a 2:1
        // picture.
        ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload runs in the background, and a stored avatar URL marks it as done.
        waitUntil(() -> storedUser().getAvatar() != null);
        String avatar = storedUser().getAvatar();
        assertEquals(avatar, serverUser(token()).get("avatar").getAsString());
        BufferedImage served = ImageIO.read(new URL(avatar));
        // A square served image shows the 2:1 picture was cropped before upload.
        assertEquals(served.getHeight(), served.getWidth());

        click(home, R.id.imgProfile);
        Intent started = shadowOf(home).peekNextStartedActivity();
        ImageEditActivity editor = next(ImageEditActivity.class);
        // The editor receives the current avatar URL as EXTRA_DATA.
        assertEquals(avatar, started.getStringExtra("EXTRA_DATA"));
        click(editor, R.id.imgSearch);
        pick(editor.getSupportFragmentManager(), "Remove photo");
        waitUntil(editor::isFinishing);
        // After the photo is removed, the editor finishes with result code 3003.
        assertEquals(3003, shadowOf(editor).getResultCode());
        // Locally the avatar becomes an empty string, while the server holds JSON null and the old
        // image URL answers 404.
        assertEquals("", storedUser().getAvatar());
        assertTrue(serverUser(token()).get("avatar").isJsonNull());
        assertEquals(404, ((HttpURLConnection) new URL(avatar).openConnection()).getResponseCode());
    }

    @Test
    public void failedPhotoUploadIsToldAndTheCallerSeesNoChange() throws Exception {
        // The inherited sign-in is enough here, since the editor is started directly with an empty
        // avatar.
        signIn();
        ImageEditActivity editor = launch(ImageEditActivity.class, new Intent().putExtra("EXTRA_DATA", ""));
        File notAnImage = File.createTempFile("photo", ".jpg");
        Files.writeString(notAnImage.toPath(), "not an image");
        // A text file with an image extension is handed over as the selection, so the upload
        // reaches the server and is refused there.
        editor.onSelected(notAnImage.getPath());
        // The toast carries the server's own message.
        waitUntil(() -> "The avatar must be an image.".equals(latestToast()));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // Backing out after the failure reports RESULT_CANCELED, so the caller sees no change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void referralCodeIsCopiedAndSharedWithTheLinkOrWithout() throws IOException {
        HomeActivity home = profile(signIn("login", JANE));
        click(home, R.id.icon_Copy);
        assertEquals("JANE24", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals(app().getString(R.string.copied_to_clipboard), latestToast());

        // Without a stored share link, the shared text still carries the code.
        click(home, R.id.icon_Share);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("JANE24"));

        // Once a share link is stored, the shared text ends with it.
        SharedPrefHelper.putPref(app(), "BranchIoShareUrl", "https://iaccess.app.link/jane");
        click(home, R.id.icon_Share);
        String shared = ((Intent) nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("JANE24") && shared.endsWith("https://iaccess.app.link/jane"));
    }

    @Test
    public void pagesOpenTheWebViewWithTheirUrlAndTitle() throws IOException {
        HomeActivity home = tab(signIn("login", JANE), R.id.menuSetting);
        assertEquals("3.0", text(home, R.id.tvAppVersionValue));
        // The three arrays line up by index, giving the row, page path and title string for each
        // settings page.
        int[] rows = {R.id.rlTermsAndConditions, R.id.rlPrivacyPolicy, R.id.rlAboutAppliaction, R.id.rlFaq, R.id.rlFaqPassport, R.id.rlContactUs};
        String[] pages = {"terms-and-conditions", "privacy-policy", "about-us", "faqs", "passport-faq", "contact-us"};
        int[] titles = {R.string.terms, R.string.privacy, R.string.about_app, R.string.faq_s, R.string.faq_passport, R.string.contact_us};
        Intent terms = null;
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            Intent page = nextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Each page URL is its page path under one fixed base.
            assertEquals("https://venues.example/page/" + pages[i], page.getStringExtra("WEB_URL"));
            assertEquals(app().getString(titles[i]), page.getStringExtra("TOOLBAR_TITLE"));
            // The terms intent is kept so a real web screen can be opened with it below.
            if (i == 0) terms = page;
        }
        WebViewActivity web = launch(WebViewActivity.class, terms);
        assertEquals(app().getString(R.string.terms), text(web, R.id.tvTitle));
        android.webkit.WebView view = web.findViewById(R.id.webview_application);
        // The loaded URL adds a query to the page URL, so only its start is compared.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://venues.example/page/terms-and-conditions?"));
        // Following a link to another known page changes the toolbar title to match.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://venues.example/page/content-policies");
        assertEquals(app().getString(R.string.content_policy), text(web, R.id.tvTitle));

        tab(home, R.id.menuProfile);
        click(home, R.id.rlViewActivity);
        Intent activity = nextStartedActivity();
        // substring(7) drops the seven-character "Bearer " prefix, so the URL carries the bare
        // token.
        assertEquals("https://venues.portal.example/user/lifetime-activity?token=" + token().substring(7), activity.getStringExtra("WEB_URL"));
        assertTrue(activity.hasExtra("ACTION_OPEN_PUBLIC_URL"));
    }

    @Test
    public void mailLinkOnAPageOpensAMailApp() {
        WebViewActivity web = launch(WebViewActivity.class, new Intent().putExtra("WEB_URL", "https://venues.example/page/contact-us"));
        android.webkit.WebView view = web.findViewById(R.id.webview_application);
        // The app takes over a mail link instead of loading it in the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@venues.example?subject=Ramp"));
        Intent mail = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject is split off the link's query into its own extra, and the bare recipient is
        // left as the data.
        assertEquals("mailto:help@venues.example", mail.getDataString());
        assertEquals("Ramp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void changedPasswordIsSavedAndSettingsToastsIt() throws IOException {
        HomeActivity home = tab(signIn("login", JANE), R.id.menuSetting);
        click(home, R.id.rlChangePassword);
        Intent started = shadowOf(home).peekNextStartedActivity();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        submit(change, "Access2024", "Better2025", "Better2025");
        answer(home, started, change);
        assertEquals("Password changed successfully.", successToast(home));
        // A 200 from signing in with the new password proves the server saved it.
        assertEquals(200, http("POST", "login", JANE.replace("Access2024", "Better2025"), null).getResponseCode());
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheServersAnswer() throws IOException {
        HomeActivity home = tab(signIn("login", JANE), R.id.menuSetting);
        click(home, R.id.rlChangePassword);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // Empty fields are caught on the device, with one error for each field.
        submit(change, "", "", "");
        assertEquals(app().getString(R.string.error_existing_password_cannot_be_empty), text(change, R.id.tvErrorExistingPassword));
        assertEquals(app().getString(R.string.error_New_Password_cannot_be_empty), text(change, R.id.tvErrorNewPassword));
        assertEquals(app().getString(R.string.error_confirm_New_Password_cannot_be_empty), text(change, R.id.tvErrorConfirmNewPassword));
        // "lettersonly" has no digit and the confirmation differs from it by one character, so
        // both new-password errors show, while the filled existing field clears its error.
        submit(change, "Access2024", "lettersonly", "letters0nly");
        assertEquals(View.INVISIBLE, visibility(change, R.id.tvErrorExistingPassword));
        assertEquals(app().getString(R.string.error_at_least_8_characters_with_1_number_and_1_letter), text(change, R.id.tvErrorNewPassword));
        assertEquals(app().getString(R.string.error_password_and_confirm_password_are_not_same), text(change, R.id.tvErrorConfirmNewPassword));
        submit(change, "Wrong2024", "Better2025", "Better2025");
        // A wrong old password passes the local checks and is refused by the server; its message
        // is toasted and the screen stays open.
        waitUntil(() -> "The old password is incorrect.".equals(latestToast()));
        assertFalse(change.isFinishing());
        // The password is unchanged, so the old one still signs in.
        assertEquals(200, http("POST", "login", JANE, null).getResponseCode());
    }

    @Test
    public void emailAccountIsDeletedWithItsPassword() throws IOException {
        HomeActivity home = tab(signIn("login", JANE), R.id.menuSetting);
        // The token is kept before deletion so it can be shown afterwards that the server rejects
        // it.
        String auth = token();
        click(home, R.id.rlDeleteAccount);
        DeleteAccountActivity delete = next(DeleteAccountActivity.class);
        assertEquals(View.VISIBLE, visibility(delete, R.id.etPasswordLayout));
        // Continue stays disabled until a password is typed.
        assertFalse(delete.findViewById(R.id.btnContinue).isEnabled());
        type(delete, R.id.etPassword, "Wrong2024");
        click(delete, R.id.btnContinue);
        waitUntil(() -> "The password is incorrect.".equals(latestToast()));
        type(delete, R.id.etPassword, "Access2024");
        click(delete, R.id.btnContinue);
        assertSignedOutOnWelcome();
        assertNull(serverUser(auth));
        // The deleted account can no longer sign in.
        assertEquals(401, http("POST", "login", JANE, null).getResponseCode());
    }

    @Test
    public void socialAccountHasNoPasswordToChangeAndDeletesWithoutOne() throws IOException {
        // An account from the social sign-in path has no password, so the change-password row is
        // gone and deletion asks for none.
        HomeActivity home = tab(signIn("login/facebook", "{\"fb_id\":\"fb-77\",\"email\":\"sam@example.com\"}"), R.id.menuSetting);
        assertEquals(View.GONE, visibility(home, R.id.rlChangePassword));
        String auth = token();
        click(home, R.id.rlDeleteAccount);
        DeleteAccountActivity delete = next(DeleteAccountActivity.class);
        assertEquals(View.GONE, visibility(delete, R.id.etPasswordLayout));
        click(delete, R.id.btnContinue);
        assertSignedOutOnWelcome();
        assertNull(serverUser(auth));
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheUsersData() throws IOException {
        HomeActivity home = profile(signIn("login", JANE));
        try (Realm realm = Realm.getDefaultInstance()) {
            // One get-around entry is marked selected so that logout clearing the selection can be
            // observed.
            realm.executeTransaction(r -> r.where(GetAroundRealm.class).findFirst().setIsSelected(1));
        }
        String auth = token();
        tab(home, R.id.menuSetting);
        click(home, R.id.rlLogout);
        assertEquals(app().getString(R.string.are_you_sure_you_want_to_logout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Tapping the positive button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOutOnWelcome();
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(UserReviews.class).findAll().isEmpty());
            assertTrue(realm.where(GetAroundRealm.class).equalTo("isSelected", 1).findAll().isEmpty());
            // Logout clears the selections and reviews but keeps all five get-around entries.
            assertEquals(5, realm.where(GetAroundRealm.class).findAll().size());
        }
        assertNull(serverUser(auth));
    }

    @Test
    public void rejectedTokenSignsTheUserOut() throws IOException {
        HomeActivity home = signIn("login", JANE);
        // Logging out over HTTP ends the token at the server while the app still holds it.
        assertEquals(200, http("GET", "logout", null, token()).getResponseCode());
        // Opening the profile tab makes the app use the dead token, and the refused reply signs
        // the user out.
        tab(home, R.id.menuProfile);
        assertSignedOutOnWelcome();
    }
}
