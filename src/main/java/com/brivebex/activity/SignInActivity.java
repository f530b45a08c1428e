/*
 * Drives the sign-in screen: email and password login, plus Facebook and Google social login. Each
 * path ends in an ApiManager request whose outcome comes back to onSuccess or onFailure with an
 * API_TYPE tag. Email login validates the fields and posts a request map. Facebook goes through
 * FbConnectHelper to OnFbSuccess, and Google goes through the sign-in intent, onActivityResult,
 * handleSignInResult and GoogleSignInHelper to onAccessTokenReceived before posting. Successful
 * responses pass through persistSignInResponse, which either stores the session and finishes, or
 * hands a new social user to SignUpSocialActivity; compositeDisposable collects the subscriptions
 * and requests until onDestroy.
 */
package com.brivebex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.callback_interface.GoogleAccessTokenCallback;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.UserModel;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.socialloginhelper.FbConnectHelper;
import com.brivebex.socialloginhelper.GoogleSignInHelper;
import com.brivebex.utils.BranchEventManager;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Implements three callback interfaces, so API results, Google access tokens and Facebook Graph
 * results all return to this activity.
 */
public class SignInActivity extends BaseActivity implements ApiCallback,
        GoogleAccessTokenCallback, FbConnectHelper.OnFbSignInListener {

    @BindView(R.id.toolbarSignIn)
    Toolbar toolbarSignIn;
    @BindView(R.id.short_link_to_sign_up)
    TextViewWithCustomFont signUp;
    @BindView(R.id.etLoginPassword)
    EditTextWithCustomFontWithOutCross etLoginPassword;
    @BindView(R.id.imgEyeIconLoginPassword)
    ImageView imgEyeIconLoginPassword;
    @BindView(R.id.btn_sign_in)
    ButtonWithCustomFont buttonSignIn;
    @BindView(R.id.home_sign_in)
    ImageView toolbarHome;
    @BindView(R.id.tv_explore_sign_in)
    TextViewWithCustomFont toolbarExplore;
    @BindView(R.id.login_email_input)
    EditTextWithCustomFontWithOutCross etLoginEmail;
    @BindView(R.id.errorLoginEmail)
    TextViewWithCustomFont errorLoginEmail;
    @BindView(R.id.tvErrorLoginPassword)
    TextViewWithCustomFont errorLoginPassword;
    @BindView(R.id.tvSignInForgotPassword)
    TextViewWithCustomFont signinForgotPassword;
    @BindView(R.id.rlGoogle)
    RelativeLayout googleLogin;
    @BindView(R.id.rlFacebook)
    RelativeLayout facebookLogin;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * True while the password field shows plain text; showHidePassword flips it on each eye-icon
     * tap.
     */
    private boolean mShowPassword = false;
    /**
     * Set from the EXTRA_TYPE extra; when true, a successful login only finishes this screen
     * instead of opening HomeActivity, and the flag is forwarded to sign-up.
     */
    boolean userNotLogin;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Filled by handleSignInResult and read by onAccessTokenReceived; while it is empty, a
     * received token is ignored.
     */
    private String googleId;
    private CompositeDisposable compositeDisposable;
    private FbConnectHelper fbConnectHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be bound before getValueFromIntent touches the toolbar, and
        // initVars must run before setListeners adds to compositeDisposable.
        setContentView(R.layout.activity_sign_in);
        unbinder = ButterKnife.bind(this);
        initVars();
        getValueFromIntent();
        setListeners();
        // Must run before any Google tap, because googleLoginRequest uses the mGoogleSignInClient
        // created here.
        googleSignIn();
        GoogleAnalyticsController.with().setEvent(this, "Sign_in_page", "Open_Sign_in_view");
    }

    private void initVars() {
        compositeDisposable = new CompositeDisposable();
        // The activity is passed in twice; as an OnFbSignInListener it receives the outcome in
        // OnFbSuccess or OnFbError.
        fbConnectHelper = new FbConnectHelper(this, this);
    }

    private void getValueFromIntent() {
        // A missing extra defaults to false, so a plain launch behaves as a normal login that
        // continues to HomeActivity.
        userNotLogin = getIntent().getBooleanExtra("EXTRA_TYPE", false);

        // In this mode the home icon becomes a cross and explore is hidden; tapping the icon still
        // just finishes the screen.
        if (userNotLogin) {
            toolbarHome.setImageDrawable(getDrawable(R.drawable.cross_icn));
            toolbarExplore.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guards skip release if onCreate never got as far as assigning these fields.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (compositeDisposable != null) {
            // Disposing drops both text-change subscriptions and every disposable the API calls
            // added.
            compositeDisposable.dispose();
        }
    }


    @OnClick({R.id.short_link_to_sign_up, R.id.imgEyeIconLoginPassword, R.id.btn_sign_in,
            R.id.home_sign_in, R.id.tv_explore_sign_in, R.id.tvSignInForgotPassword, R.id.rlGoogle, R.id.rlFacebook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.short_link_to_sign_up:
                // Started for result, so when sign-up returns resultCode LOGIN_SUCCESS_REQUEST,
                // onActivityResult closes this screen with the same result.
                Intent intent = new Intent(this, SignUpActivity.class);
                if (userNotLogin) {
                    intent.putExtra("EXTRA_TYPE", true);
                }
                startActivityForResult(intent, Constants.LOGIN_SUCCESS_REQUEST);
                Helpers.getInstance().hideKeyboard(this);
                break;
            case R.id.imgEyeIconLoginPassword:
                showHidePassword();
                break;
            case R.id.btn_sign_in:
                // On failure, validationUserCredentials has already shown the inline errors, so
                // nothing else happens here.
                if (validationUserCredentials()) {
                    signInUser();
                }
                break;
            case R.id.home_sign_in:
                Helpers.getInstance().hideKeyboard(this);
                finish();
                break;
            case R.id.tv_explore_sign_in:
                GoogleAnalyticsController.with().setEvent(this,
                        "Explore_category", "Explore_category_button_clicked");
                startActivity(new Intent(this, HomeActivity.class));
                // Sets the same result code that a successful login sets, so a caller sees
                // exploring the same way as signing in.
                setResult(Constants.LOGIN_SUCCESS_REQUEST);
                Helpers.getInstance().hideKeyboard(this);
                finish();
                break;
            case R.id.tvSignInForgotPassword:
                GoogleAnalyticsController.with().setEvent(this,
                        "Forgot_Password_Link", "Forgot_password_button_clicked");
                // Not started for result, so this screen stays underneath and is shown again when
                // the user comes back.
                startActivity(new Intent(this, ForgotPasswordActivity.class));

                Helpers.getInstance().hideKeyboard(this);
                break;
            case R.id.rlFacebook:
                if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    showToast(getString(R.string.network_alert_string));
                    return;
                }
                // The progress shown here is dismissed in OnFbSuccess or OnFbError.
                showProgress();
                fbConnectHelper.connect();
                break;
            case R.id.rlGoogle:
                if (!Helpers.getInstance().isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Progress is dismissed either in onActivityResult when the Google task fails or
                // at the start of handleSignInResult.
                showProgress();
                googleLoginRequest();
                break;
        }
    }


    /**
     * Changing the transformation method can move the cursor, so the selection is read first and
     * restored after the switch.
     */
    private void showHidePassword() {

        int start = etLoginPassword.getSelectionStart();
        int end = etLoginPassword.getSelectionEnd();

        if (!mShowPassword) {
            mShowPassword = true;
            // A null transformation shows the raw text; a new PasswordTransformationMethod masks
            // it again in the other branch.
            etLoginPassword.setTransformationMethod(null);
            etLoginPassword.setSelection(start, end);
            imgEyeIconLoginPassword.setImageDrawable(getDrawable(R.drawable.eye_active_icn));
        } else {
            mShowPassword = false;
            etLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
            etLoginPassword.setSelection(start, end);
            imgEyeIconLoginPassword.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn));
        }
    }

    private void setListeners() {

        // Both input fields get the same pair of filters from Helpers.
        etLoginEmail.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER});

        // Only hides the error once text is present; an emptied field shows no error again until
        // the next validation.
        compositeDisposable.add(RxTextView.textChanges(etLoginEmail).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {


                if (s.length() > 0) {
                    errorLoginEmail.setVisibility(View.INVISIBLE);
                }
            }
        }));


        etLoginPassword.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER});

        compositeDisposable.add(RxTextView.textChanges(etLoginPassword).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {


                if (s.length() > 0) {
                    errorLoginPassword.setVisibility(View.INVISIBLE);
                }
            }
        }));

    }


    /**
     * Clears both errors first so only the current problems are shown. The checks overlap: the
     * both-empty case sets the same texts as the two single checks after it, so the final state
     * matches either way. The format check runs only on a non-empty email, so an empty email shows
     * the empty message rather than the invalid one. The password is not trimmed here but is
     * trimmed when the request is built, so a password made only of spaces passes validation and
     * is sent as an empty string.
     */
    private boolean validationUserCredentials() {

        boolean result = true;
        String email = etLoginEmail.getText().toString().trim();
        String password = etLoginPassword.getText().toString();

        errorLoginEmail.setVisibility(View.INVISIBLE);
        errorLoginPassword.setVisibility(View.INVISIBLE);


        if (email.isEmpty() && password.isEmpty()) {
            errorLoginEmail.setText(getString(R.string.error_email_is_empty));
            errorLoginEmail.setVisibility(View.VISIBLE);
            errorLoginPassword.setText(getString(R.string.error_password_is_empty));
            errorLoginPassword.setVisibility(View.VISIBLE);
            result = false;
        }


        if (email.isEmpty()) {
            errorLoginEmail.setText(getString(R.string.error_email_is_empty));
            errorLoginEmail.setVisibility(View.VISIBLE);
            result = false;
        }


        if (password.isEmpty()) {
            errorLoginPassword.setText(getString(R.string.error_password_is_empty));
            errorLoginPassword.setVisibility(View.VISIBLE);
            result = false;
        }


        if (!email.isEmpty() && !Helpers.getInstance().isValidEmail(email)) {
            errorLoginEmail.setText(getString(R.string.error_email_is_not_valid));
            errorLoginEmail.setVisibility(View.VISIBLE);
            result = false;
        }


        return result;
    }

    /**
     * make map for user input
     */
    private HashMap<String, Object> getStringObjectHashMap() {
        // Each of the three request builders adds the same device_id, device_token and device_type
        // fields; only the credential keys differ.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("email", etLoginEmail.getText().toString().trim());
        hashMap.put("password", etLoginPassword.getText().toString().trim());
        hashMap.put("device_id", Helpers.getInstance().getUniqueDeviceId(this));
        hashMap.put("device_token", FirebaseInstanceId.getInstance().getToken());
        hashMap.put("device_type", "android");
        return hashMap;
    }

    /**
     * Facebook credentials go under the fb_id and fb_token keys.
     */
    private HashMap<String, Object> getStringObjectHashMapForSocial(String id, String token) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("fb_id", id);
        hashMap.put("fb_token", token);
        hashMap.put("device_id", Helpers.getInstance().getUniqueDeviceId(this));
        hashMap.put("device_token", FirebaseInstanceId.getInstance().getToken());
        hashMap.put("device_type", "android");
        return hashMap;
    }

    /**
     * Google credentials go under the google_id and google_token keys.
     */
    private HashMap<String, Object> getStringObjectHashMapForGoogle(String id, String token) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("google_id", id);
        hashMap.put("google_token", token);
        hashMap.put("device_id", Helpers.getInstance().getUniqueDeviceId(this));
        hashMap.put("device_token", FirebaseInstanceId.getInstance().getToken());
        hashMap.put("device_type", "android");
        return hashMap;
    }

    /**
     * signin request
     */
    public void signInUser() {

        // The network check comes before showProgress, so no spinner is left up while offline; the
        // response is handled in onSuccess or onFailure, which dismiss the progress.
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }
        showProgress();
        compositeDisposable.add(ApiManager.INSTANCE.postSignIn(this, this, getStringObjectHashMap()));
    }

    /**
     * Unlike signInUser, no progress is shown here; the one started on tap was already dismissed
     * in OnFbSuccess before this call.
     */
    public void signInUserByFacebook(String id, String token) {

        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }

        compositeDisposable.add(ApiManager.INSTANCE.postFacebookSignIn(this, this, getStringObjectHashMapForSocial(id, token)));
    }

    /**
     * Also runs without progress, since handleSignInResult dismissed it before the token was
     * requested.
     */
    public void signInUserByGoogle(String id, String token) {

        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }

        compositeDisposable.add(ApiManager.INSTANCE.postGoogleSignIn(this, this, getStringObjectHashMapForGoogle(id, token)));
    }

    /**
     * When isNew is 0, the token is stored with a "Bearer " prefix, so a token "abc" becomes
     * "Bearer abc". The user id and role id are stored as well, and the user row is then inserted
     * locally before the screen closes. Any other isNew value sends the whole response to
     * SignUpSocialActivity instead; callers pass only 0 or 1.
     */
    private void persistSignInResponse(UserLoginBase response, Integer isNew, Constants.API_TYPE apiType) {


        if (isNew == 0) {
            SharedPrefHelper.putPref(SignInActivity.this, "AuthToken"
                    , "Bearer " + response.getData().getToken());
            SharedPrefHelper.putPref(SignInActivity.this, "user_id"
                    , response.getData().getUser().getId());
            SharedPrefHelper.putPref(SignInActivity.this, "role_id"
                    , response.getData().getUser().getRoleId());

            UserController userController = new UserController();

            // Closing waits for the insert's success callback, so the local user row exists before
            // HomeActivity starts; on error only a toast appears, and the preferences written
            // above stay in place.
            userController.insertUserData(response.getData().getUser(),
                    () -> {

                        // When launched with EXTRA_TYPE, no Branch event is sent, HomeActivity is
                        // not opened and no result is set before finish.
                        if (!userNotLogin) {
                            BranchEventManager.INSTANCE.trackLoginBranchEvent(SignInActivity.this,
                                    response.getData().getUser().getId(),
                                    BranchEventManager.INSTANCE.getProviderTypeByApiType(apiType));

                            startActivity(new Intent(this, HomeActivity.class));
                            setResult(Constants.LOGIN_SUCCESS_REQUEST);
                        }
                        Helpers.getInstance().hideKeyboard(this);
                        finish();

                    }, error -> showToast(getString(R.string.something_went_wrong)));
        } else {


            Intent intent = new Intent(this, SignUpSocialActivity.class);
            intent.putExtra("USER_DATA", response);
            // The enum is passed as its ordinal, so the receiver must map the index back through
            // API_TYPE; reordering its constants changes what an existing index means.
            intent.putExtra("EXTRA_SOCIAL_TYPE", apiType.ordinal());
            startActivity(intent);
            finish();
        }
    }


    //----------------------------------------------
    // Method for API CallBacks
    //----------------------------------------------

    @Override
    public void onSuccess(Constants.API_TYPE tag, Object response) {

        // Progress is dismissed first, for every tag.
        dismissProgress();
        switch (tag) {


            // A verified user (isVerified == 1) is persisted. Otherwise, including a null
            // isVerified, a success screen asks for email verification and is given the trimmed
            // email from the field. A response without data or user does nothing beyond dismissing
            // progress.
            case API_SIGNIN:

                UserLoginBase userLoginResponse = (UserLoginBase) response;

                if (userLoginResponse.getData() != null && userLoginResponse.getData().getUser() != null) {

                    GoogleAnalyticsController.with().setEvent(this, "Sign_In",
                            getString(R.string.sign_in_email));
                    if (userLoginResponse.getData().getUser().getIsVerified() != null
                            && userLoginResponse.getData().getUser().getIsVerified() == 1) {
                        persistSignInResponse(userLoginResponse, 0, tag);
                    } else {

                        Helpers.getInstance().startSuccessActivity(this,
                                getString(R.string.verify_your_email),
                                "The email verification link has been expired that we sent on last login. Please click Re-send button to generate another link.",
                                getString(R.string.back_to_sign_in),
                                R.drawable.verify_email_icn, "login",
                                etLoginEmail.getText().toString().trim());
                    }
                }

                break;

            case API_SIGNIN_FACEBOOK:
            case API_SIGNIN_GOOGLE:

                UserLoginBase userLoginSocialResponse = (UserLoginBase) response;

                if (userLoginSocialResponse.getData() != null && userLoginSocialResponse.getData().getUser() != null) {



                    // The analytics label is chosen by tag; both social providers share the rest
                    // of this branch.
                    if (tag == Constants.API_TYPE.API_SIGNIN_GOOGLE)
                        GoogleAnalyticsController.with().setEvent(this, "Google_social_log_in",
                                getString(R.string.sign_in_google));
                    else
                        GoogleAnalyticsController.with().setEvent(this, "Facebook_social_log_in",
                                getString(R.string.sign_in_facebook));

                    // An existing verified social user is persisted as 0 and signed in directly; a
                    // new verified one is passed as 1, which routes it to SignUpSocialActivity. An
                    // unverified user on either path gets no further action.
                    if (!userLoginSocialResponse.getData().getIs_new()) {

                        if (userLoginSocialResponse.getData().getUser().getIsVerified() != null
                                && userLoginSocialResponse.getData().getUser().getIsVerified() == 1) {
                            persistSignInResponse(userLoginSocialResponse, 0, tag);
                        }
                    } else {

                        if (userLoginSocialResponse.getData().getIs_new() && userLoginSocialResponse.getData().getUser()
                                .getIsVerified() != null && userLoginSocialResponse.getData().getUser().getIsVerified() == 1) {
                            persistSignInResponse(userLoginSocialResponse, 1, tag);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE tag, @Nullable String message) {
        // message is declared nullable and is passed straight to the dialog text.
        dismissProgress();

        AlertDialog alertDialog = Helpers.getInstance().displaySettingAlert(
                this,
                getString(R.string.app_name),
                message,
                R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                }, null).create();
        if (!alertDialog.isShowing())
            alertDialog.show();
    }

    @Override
    public void onLogout() {
        // Only the progress is cleared here; no other logout handling happens on this screen.
        dismissProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code. Any other result whose resultCode is
        // LOGIN_SUCCESS_REQUEST, as from sign-up, closes this screen with the same result. All
        // remaining results go to fbConnectHelper, which receives the Facebook login result.
        if (requestCode == Constants.GOOGLE_REQUEST_CODE) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Only a task that is already successful reaches handleSignInResult; a failed one ends
            // here with progress dismissed and a toast.
            if (task.isSuccessful()) {
                handleSignInResult(task);
            } else {
                dismissProgress();
                showToast(getString(R.string.authentication_failed));
            }
        } else if (resultCode == Constants.LOGIN_SUCCESS_REQUEST) {
            setResult(Constants.LOGIN_SUCCESS_REQUEST);
            Helpers.getInstance().hideKeyboard(this);
            finish();
        } else
            fbConnectHelper.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void OnFbSuccess(GraphResponse response, String fbToken) {
        dismissProgress();
        // If no user model can be built from the Graph response, nothing further happens; progress
        // is already dismissed.
        UserModel userModel = Helpers.getInstance().getUserModelFromGraphResponse(response);
        if (userModel != null) {
            signInUserByFacebook(userModel.id, fbToken);
        }

    }

    @Override
    public void OnFbError(String message) {
        dismissProgress();
        showToast(message);
    }

    private void googleSignIn() {

        // Requests the default sign-in scopes plus email. The access token used for the backend is
        // fetched separately and reaches onAccessTokenReceived by way of GoogleSignInHelper.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        GoogleSignIn.getLastSignedInAccount(this);
    }


    private void googleLogout() {
        // Clears the signed-in account on the client after each handled attempt.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, task -> task.isSuccessful());
    }

    private void googleLoginRequest() {
        showProgress();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult under GOOGLE_REQUEST_CODE.
        startActivityForResult(signInIntent, Constants.GOOGLE_REQUEST_CODE);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            dismissProgress();
            // getResult throws ApiException on failure. That is caught below and only logged, with
            // progress already dismissed on the first line of the try.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null && account.getAccount() != null) {

                GoogleSignInHelper googleSignInHelper = new GoogleSignInHelper(this);
                // The account name is given to the helper, and googleId is kept so
                // onAccessTokenReceived can pair it with the token it receives.
                googleSignInHelper.execute(account.getAccount().name);
                googleId = account.getId();
            }

            // Runs whether or not the account had a usable Account, but is skipped when getResult
            // throws.
            googleLogout();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Timber.e(e);

        }
    }

    @Override
    public void onAccessTokenReceived(String token) {

        // Both the token and googleId must be non-empty; otherwise the result is dropped without a
        // message, since no progress is showing at this point.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(googleId)) {
            signInUserByGoogle(googleId, token);
        }
    }

}
