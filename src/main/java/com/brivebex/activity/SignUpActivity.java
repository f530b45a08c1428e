/*
 * Runs the registration screen: email sign-up with local field validation, and Google and Facebook
 * sign-in that end either on the home screen or on a social sign-up screen. onCreate binds the
 * views, reads the launch intent, builds the terms sentence with tappable spans, attaches input
 * filters and error-clearing watchers, and prepares the Google client. A sign-up tap runs
 * validationUserCredentials and then signUpUser, which posts the form map through ApiManager.
 * Results return to onSuccess or onFailure because the activity is its own ApiCallback, while
 * social flows pass through onActivityResult, the Facebook and Google helper callbacks, and
 * onSignInSuccess. Rx subscriptions and API calls share compositeDisposable, which onDestroy
 * disposes together with the ButterKnife binding.
 */
package com.brivebex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.callback_interface.GoogleAccessTokenCallback;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.SwitchView;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.db.category.GetAroundUtilsKt;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.MasterDataModel;
import com.brivebex.pojo.UserModel;
import com.brivebex.pojo.user.UserGround;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfileBasePojo;
import com.brivebex.socialloginhelper.FbConnectHelper;
import com.brivebex.socialloginhelper.GoogleSignInHelper;
import com.brivebex.utils.AddClickableSpan;
import com.brivebex.utils.BranchEventManager;
import com.brivebex.utils.Constants;
import com.brivebex.utils.ExtraConstantsKt;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class SignUpActivity extends BaseActivity implements ApiCallback, GoogleAccessTokenCallback, FbConnectHelper.OnFbSignInListener {
    @BindView(R.id.toolbarSignUp)
    Toolbar toolbarSignUp;
    @BindView(R.id.home_sign_in)
    ImageView toolbarHome;
    @BindView(R.id.tv_explore_sign_in)
    TextViewWithCustomFont toolbarExplore;
    @BindView(R.id.error_signup_first_name)
    TextViewWithCustomFont errorFirstName;
    @BindView(R.id.error_signup_last_name)
    TextViewWithCustomFont errorLastName;
    @BindView(R.id.error_signup_email)
    TextViewWithCustomFont errorEmail;
    @BindView(R.id.tvErrorSignupPassword)
    TextViewWithCustomFont errorPassword;
    @BindView(R.id.tvErrorSignupConfirmPassword)
    TextViewWithCustomFont errorConfirmPassword;
    @BindView(R.id.tvErrorSignupGetAround)
    TextViewWithCustomFont errorChooseGetAround;
    @BindView(R.id.error_referral_code)
    TextViewWithCustomFont errorReferralCode;
    @BindView(R.id.tvTermsAndCondition)
    TextViewWithCustomFont tvTermsAndCondition;
    @BindView(R.id.sign_up_switch)
    SwitchView switchView;
    @BindView(R.id.svEmailSubscription)
    SwitchView svEmailSubscription;
    @BindView(R.id.svBrandAmbassador)
    SwitchView svBrandAmbassador;
    @BindView(R.id.flSwitchView)
    FrameLayout flSwitchView;
    @BindView(R.id.signup_first_name_input)
    EditTextWithCustomFontWithOutCross etFirstName;
    @BindView(R.id.signup_last_name_input)
    EditTextWithCustomFontWithOutCross etLastname;
    @BindView(R.id.signup_email_input)
    EditTextWithCustomFontWithOutCross etEmail;
    @BindView(R.id.etSignupPassword)
    EditTextWithCustomFontWithOutCross etPassword;
    @BindView(R.id.tvGetAround)
    TextViewWithCustomFont tvGetAround;
    @BindView(R.id.etSignupConfirmPassword)
    EditTextWithCustomFontWithOutCross etConfirmPassword;
    @BindView(R.id.referral_code_input)
    EditTextWithCustomFontWithOutCross etReferralCode;
    @BindView(R.id.btn_sign_up)
    ButtonWithCustomFont buttonSignUp;
    @BindView(R.id.signup_get_around_spinner)
    Spinner getAroundSpinner;
    @BindView(R.id.rlGoogle)
    RelativeLayout googleLogin;
    @BindView(R.id.rlFacebook)
    RelativeLayout facebookLogin;
    @BindView(R.id.imgEyeIconPasswordSignUp)
    ImageView imgEyeIconPasswordSignUp;
    @BindView(R.id.imgEyeIconConfirmPasswordSignUp)
    ImageView imgEyeIconConfirmPasswordSignUp;
    ArrayAdapter<MasterDataModel> getAroundTypeAdapter;
    /**
     * True while the password shows as plain text; showHidePassword flips it and picks the
     * matching eye icon.
     */
    private boolean mShowPassword = false;
    private boolean mShowConfirmPassword = false;
    /**
     * Set from the EXTRA_TYPE launch extra in getValueFromIntent; when true, the toolbar also
     * swaps the home icon for a close icon and hides the explore link.
     */
    boolean userNotLogin;
    Unbinder unbinder;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Google account id saved in handleSignInResult and read in onAccessTokenReceived, so it must
     * be set before the token callback runs; while it is empty, no Google sign-in request is made.
     */
    private String googleId;
    private FbConnectHelper fbConnectHelper;
    /**
     * Created in initVars and filled by setListeners and the API calls, so it must exist before
     * either runs.
     */
    private CompositeDisposable compositeDisposable;
    ArrayList<MasterDataModel> mGetAroundArray = new ArrayList<>();
    /**
     * Options picked on the selection screen, parsed from JSON in onActivityResult and sorted
     * primary-first; it stays null until a pick returns, and validation treats null the same as no
     * choice.
     */
    private ArrayList<UserGround> mUserGroundList;

    /**
     * The order matters: ButterKnife must bind before any view is touched, and initVars must
     * create compositeDisposable before setListeners adds subscriptions to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        unbinder = ButterKnife.bind(this);
        initVars();
        getValueFromIntent();
        setClickableSpan();
        setListeners();
        googleSignIn();
        GetAroundUtilsKt.resetSelectionAndPrimaryStatus();
    }

    private void initVars() {
        compositeDisposable = new CompositeDisposable();
        // The helper gets this activity both as host and as OnFbSignInListener, which is how
        // OnFbSuccess and OnFbError end up here.
        fbConnectHelper = new FbConnectHelper(this, this);
    }

    private void getValueFromIntent() {

        // The extra defaults to false when it is missing, so only an explicit true switches the
        // toolbar to the close-icon layout.
        if (getIntent().getBooleanExtra("EXTRA_TYPE", false)) {
            userNotLogin = true;
            toolbarHome.setImageDrawable(getDrawable(R.drawable.cross_icn));
            toolbarExplore.setVisibility(View.GONE);
        } else {
            userNotLogin = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an onCreate that stopped before these were assigned; disposing
        // ends the text-change streams and pending API requests so their callbacks no longer reach
        // views that were unbound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * One ButterKnife handler serves all nine clickable views and routes by view id.
     */
    @OnClick({R.id.btn_sign_up, R.id.rlGoogle, R.id.rlFacebook, R.id.home_sign_in, R.id.flSwitchView, R.id.tv_explore_sign_in, R.id.tvGetAround,
            R.id.imgEyeIconPasswordSignUp, R.id.imgEyeIconConfirmPasswordSignUp})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                // Nothing is sent unless every check passes; validation shows its own error
                // labels.
                if (validationUserCredentials()) {
                    signUpUser();
                }
                break;
            case R.id.rlGoogle:
                // Progress is shown before the Google flow starts and is dismissed either in
                // onActivityResult on failure or in handleSignInResult.
                if (Helpers.getInstance().isNetworkAvailable(this)) {
                    showProgress();
                    googleLoginRequest();
                } else {
                    Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlFacebook:
                if (Helpers.getInstance().isNetworkAvailable(this)) {
                    showProgress();
                    // The outcome arrives through OnFbSuccess or OnFbError, and both dismiss the
                    // progress shown here.
                    fbConnectHelper.connect();
                } else {
                    showToast(getString(R.string.network_alert_string));
                }
                break;
            case R.id.home_sign_in:
                finish();
                break;
            case R.id.tvGetAround:
                // Opens the selection screen for a result; the chosen list comes back as JSON
                // under RC_GET_AROUND and is handled in onActivityResult.
                Intent intent = new Intent(this, HowDoYouIdentifySelectionActivity.class);
                intent.putExtra(ExtraConstantsKt.EXTRA_IS_FROM_SIGN_UP, true);
                startActivityForResult(intent, ExtraConstantsKt.RC_GET_AROUND);
                break;
            case R.id.flSwitchView:
                // The frame around the switch toggles it, so a tap anywhere in that area flips the
                // terms acceptance that signUpUser checks.
                if (switchView.isChecked())
                    switchView.setChecked(false);
                else
                    switchView.setChecked(true);
                break;
            case R.id.tv_explore_sign_in:
                GoogleAnalyticsController.with().setEvent(this, "Explore_category", "Explore_category_button_clicked");
                startActivity(new Intent(this, HomeActivity.class));
                // Sets LOGIN_SUCCESS_REQUEST as the result, the same code persistSignInResponse
                // sets after a sign-in, before closing this screen.
                setResult(Constants.LOGIN_SUCCESS_REQUEST);
                finish();
                break;
            case R.id.imgEyeIconPasswordSignUp:
                showHidePassword();
                break;
            case R.id.imgEyeIconConfirmPasswordSignUp:
                showHideConfirmPassword();
                break;
        }
    }

    private void showHidePassword() {
        // Error visibility is captured before the toggle and applied again afterwards, so a
        // password error that was showing stays visible.
        boolean errorVisible = errorPassword.getVisibility() == View.VISIBLE;
        // The selection is read before the transformation changes, because replacing the
        // transformation can move the cursor; restoring start and end keeps it in place, e.g. a
        // cursor at 5 (start = end = 5) stays at 5.
        int start = etPassword.getSelectionStart();
        int end = etPassword.getSelectionEnd();
        if (!mShowPassword) {
            mShowPassword = true;
            // A null transformation method shows the characters exactly as typed.
            etPassword.setTransformationMethod(null);
            etPassword.setSelection(start, end);
            imgEyeIconPasswordSignUp.setImageDrawable(getDrawable(R.drawable.eye_active_icn));

        } else {
            mShowPassword = false;
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            etPassword.setSelection(start, end);
            imgEyeIconPasswordSignUp.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn));
        }
        if (errorVisible) {
            errorPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle as showHidePassword, applied to the confirm field, its error label and its own
     * eye icon.
     */
    private void showHideConfirmPassword() {
        boolean errorConfirmVisible = errorConfirmPassword.getVisibility() == View.VISIBLE;
        int start = etConfirmPassword.getSelectionStart();
        int end = etConfirmPassword.getSelectionEnd();
        // mShowConfirmPassword is this field's own flag, apart from the password field's.
        if (!mShowConfirmPassword) {
            mShowConfirmPassword = true;
            etConfirmPassword.setTransformationMethod(null);
            etConfirmPassword.setSelection(start, end);
            imgEyeIconConfirmPasswordSignUp.setImageDrawable(getDrawable(R.drawable.eye_active_icn));

        } else {
            mShowConfirmPassword = false;
            etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
            etConfirmPassword.setSelection(start, end);
            imgEyeIconConfirmPasswordSignUp.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn));
        }
        if (errorConfirmVisible) {
            errorConfirmPassword.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one span per label. On a tap, the label is compared with the three string resources,
     * and the matching page opens in the in-app web view with the resource text as its title,
     * followed by an analytics event. A label that matches none of them does nothing.
     */
    private AddClickableSpan getClickableSpan(final String clickableLabel) {
        return new AddClickableSpan(this) {
            @Override
            public void onClick(View widget) {
                if (clickableLabel.equals(getString(R.string.terms))) {
                    Helpers.getInstance().navigateToWebViewActivity(SignUpActivity.this, "https://venues.example/page/terms-and-conditions", getString(R.string.terms));
                    GoogleAnalyticsController.with().setEvent(SignUpActivity.this, "Terms_of_Service", "Terms_of_Service");

                } else if (clickableLabel.equals(getString(R.string.privacy))) {
                    Helpers.getInstance().navigateToWebViewActivity(SignUpActivity.this, "https://venues.example/page/privacy-policy", getString(R.string.privacy));
                    GoogleAnalyticsController.with().setEvent(SignUpActivity.this, "Privacy_Policy", "Privacy_Policy");

                } else if (clickableLabel.equals(getString(R.string.content_policy))) {
                    Helpers.getInstance().navigateToWebViewActivity(SignUpActivity.this, "https://venues.example/page/content-policies", getString(R.string.content_policy));
                    GoogleAnalyticsController.with().setEvent(SignUpActivity.this, "Content_Policies", "Content_Policies");

                }
            }
        };
    }

    private void setClickableSpan() {

        // Spans are placed by searching this sentence for each label, so each label string must
        // appear verbatim in it; indexOf returns -1 for a missing label, and setSpan would then
        // get a negative start.
        String clickableString = getString(R.string.by_signing_in_you_agree_to_iaccess_s_terms_of_service_privacy_policy_and_content_policies_signu);

        SpannableStringBuilder ssb = new SpannableStringBuilder(clickableString);
        // Each span runs from the first occurrence of the label to that index plus the label
        // length; e.g. a label found at 40 with length 16 covers 40 to 56. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        ssb.setSpan(getClickableSpan(getString(R.string.terms)), clickableString.indexOf(getString(R.string.terms)), clickableString.indexOf(getString(R.string.terms)) + getString(R.string.terms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(getClickableSpan(getString(R.string.content_policy)), clickableString.indexOf(getString(R.string.content_policy)), clickableString.indexOf(getString(R.string.content_policy)) + getString(R.string.content_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(getClickableSpan(getString(R.string.privacy)), clickableString.indexOf(getString(R.string.privacy)), clickableString.indexOf(getString(R.string.privacy)) + getString(R.string.privacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvTermsAndCondition.setText(ssb);
        // LinkMovementMethod is what lets the spans receive taps, and the transparent highlight
        // stops a tapped word from staying tinted.
        tvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsAndCondition.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Each field gets input filters and a watcher that hides its error once the field holds text.
     * A watcher only ever hides an error: emptying a field does not bring the error back, which
     * waits for the next validation run.
     */
    private void setListeners() {

        //first name listner
        etFirstName.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().MAX_LENGTH_FILTER});
        // RxTextView emits the current text when subscribed as well as on each change; the
        // subscription is kept in compositeDisposable so onDestroy ends it.
        compositeDisposable.add(RxTextView.textChanges(etFirstName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    errorFirstName.setVisibility(View.INVISIBLE);

                }
            }
        }));

        //last name listner
        etLastname.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().MAX_LENGTH_FILTER});
        compositeDisposable.add(RxTextView.textChanges(etLastname).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    errorLastName.setVisibility(View.INVISIBLE);

                }
            }
        }));
        //email listener
        etEmail.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER});
        // Email uses a plain TextWatcher instead of Rx; only onTextChanged does any work, and the
        // other two callbacks are there because the interface requires them.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    errorEmail.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //password listner
        etPassword.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER, new InputFilter.LengthFilter(16)});
        // The LengthFilter(16) above drops input beyond 16 characters, so the field can never hold
        // more than that, including pasted text.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    errorPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The confirm field has the same three filters as the password, so any value accepted in
        // one can be typed in the other.
        etConfirmPassword.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER, new InputFilter.LengthFilter(16)});
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    errorConfirmPassword.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //referral_code  listner
        etReferralCode.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER, new InputFilter.LengthFilter(10)});
        // The referral filter caps input at 10 characters, which is also the upper bound checked
        // in validationUserCredentials.
        compositeDisposable.add(RxTextView.textChanges(etReferralCode).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    errorReferralCode.setVisibility(View.INVISIBLE);
                }
            }
        }));
    }


    /**
     * Checks every field in one pass and shows all errors together instead of stopping at the
     * first; output starts true and any failed check sets it to false.
     */
    private boolean validationUserCredentials() {
        boolean output = true;
        String firstName, lastName, email, password, confirmPassword;

        // All error labels are hidden first, so only the errors from this run stay visible.
        errorFirstName.setVisibility(View.INVISIBLE);
        errorLastName.setVisibility(View.INVISIBLE);
        errorEmail.setVisibility(View.INVISIBLE);
        errorPassword.setVisibility(View.INVISIBLE);
        errorConfirmPassword.setVisibility(View.INVISIBLE);
        errorChooseGetAround.setVisibility(View.INVISIBLE);
        errorReferralCode.setVisibility(View.INVISIBLE);


        // Names and email are trimmed, so a value made only of spaces counts as empty.
        firstName = etFirstName.getText().toString().trim();

        if (firstName.isEmpty()) {
            errorFirstName.setText(getString(R.string.error_first_name_cannot_be_empty));
            errorFirstName.setVisibility(View.VISIBLE);
            output = false;
        }

        lastName = etLastname.getText().toString().trim();
        if (lastName.isEmpty()) {
            errorLastName.setText(getString(R.string.error_last_name_cannot_be_empty));
            errorLastName.setVisibility(View.VISIBLE);
            output = false;
        }

        email = etEmail.getText().toString().trim();
        if (email.isEmpty()) {
            errorEmail.setText(getString(R.string.error_email_is_empty));
            errorEmail.setVisibility(View.VISIBLE);
            output = false;
        } else if (!Helpers.getInstance().isValidEmail(email)) {
            errorEmail.setText(getString(R.string.error_email_is_not_valid));
            errorEmail.setVisibility(View.VISIBLE);
            output = false;
        }

        // The password is read without trimming, so spaces count toward its length and format
        // here.
        password = etPassword.getText().toString();
        if (password.isEmpty()) {
            errorPassword.setText(getString(R.string.error_password_is_empty));
            errorPassword.setVisibility(View.VISIBLE);
            output = false;

        }
        // The format check runs only when something was typed, so an empty password shows just the
        // empty message, not both messages.
        if (password.length() > 0) {
            if (!Helpers.getInstance().isValidPassword(password)) {
                errorPassword.setText(getString(R.string.error_at_least_8_characters_with_1_number_and_1_letter));
                errorPassword.setVisibility(View.VISIBLE);
                output = false;
            }
        }


        confirmPassword = etConfirmPassword.getText().toString();
        if (confirmPassword.isEmpty()) {
            errorConfirmPassword.setText(getString(R.string.error_confirm_password_is_empty));
            errorConfirmPassword.setVisibility(View.VISIBLE);
            output = false;
        }

        if (confirmPassword.length() > 0) {
            // Runs only for a non-empty confirm value and compares it with the trimmed password
            // text; e.g. abc12345 in both fields passes.
            if (!confirmPassword.equals(etPassword.getText().toString().trim())) {
                errorConfirmPassword.setText(getString(R.string.error_password_and_confirm_password_are_not_same));
                errorConfirmPassword.setVisibility(View.VISIBLE);
                output = false;
            }
        }
        // A choice can only come from the selection screen result; null before any pick and an
        // empty list after a pick of nothing both fail here.
        if (mUserGroundList == null || mUserGroundList.isEmpty()) {
            errorChooseGetAround.setText((getString(R.string.error_please_select_get_around)));
            errorChooseGetAround.setVisibility(View.VISIBLE);
            output = false;
        }

        String referralCode = etReferralCode.getText().toString().trim();
        // An empty code passes because the code is optional; otherwise the trimmed length must be
        // between 4 and 10, e.g. AB1 (3) fails and AB12 (4) passes.
        if (!referralCode.isEmpty() && (referralCode.length() < 4 || referralCode.length() > 10)) {
            errorReferralCode.setVisibility(View.VISIBLE);
            errorReferralCode.setText(getString(R.string.referral_code_validation));
            output = false;
        }


        return output;
    }


    /**
     * For type 0, the bearer token, user id and role id are saved to shared preferences and the
     * user is stored through UserController; only after that insert succeeds is the login tracked
     * and the home screen opened. For any other type, the whole response and the sign-in kind are
     * passed to SignUpSocialActivity.
     */
    private void persistSignInResponse(UserLoginBase userModel, Integer type, Constants.API_TYPE apiType) {
        // 0 means an existing user signing in; anything else opens the social sign-up screen
        if (type == 0) {
            // The token is stored with the Bearer prefix already attached, e.g. token abc is saved
            // as "Bearer abc".
            SharedPrefHelper.putPref(this, "AuthToken", "Bearer " + userModel.getData().getToken());
            SharedPrefHelper.putPref(this, "user_id", userModel.getData().getUser().getId().intValue());
            SharedPrefHelper.putPref(this, "role_id", userModel.getData().getUser().getRoleId().intValue());
            // Navigation waits for the insert callback, so the home screen opens only after the
            // user has been stored; on error, the user stays here and sees a toast.
            new UserController().insertUserData(userModel.getData().getUser(), () -> {
                BranchEventManager.INSTANCE.trackLoginBranchEvent(this, userModel.getData().getUser().getId(), BranchEventManager.INSTANCE.getProviderTypeByApiType(apiType));
                startActivity(new Intent(this, HomeActivity.class));
                setResult(Constants.LOGIN_SUCCESS_REQUEST);
                finish();
                return null;
            }, throwable -> {
                showToast(getString(R.string.something_went_wrong));
                return null;
            });
        } else {
            Intent intent = new Intent(SignUpActivity.this, SignUpSocialActivity.class);
            intent.putExtra("USER_DATA", userModel);
            // The API type is sent as its ordinal, so the receiving screen has to map it back with
            // the same enum order; reordering API_TYPE would change the number sent.
            intent.putExtra("EXTRA_SOCIAL_TYPE", apiType.ordinal());
            startActivity(intent);
            finish();
        }
    }


    /**
     * Progress is dismissed first for every API type. Email sign-up stores the returned profile
     * and, once it is stored, logs analytics and opens the verify-email success screen; Google and
     * Facebook sign-in share onSignInSuccess.
     */
    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object object) {
        dismissProgress();
        switch (apiType) {
            case API_SIGNUP:
                UserProfileBasePojo userProfileBasePojo = (UserProfileBasePojo) object;
                // With null data, nothing more happens and the form stays as filled.
                if (userProfileBasePojo.getData() != null) {
                    new UserController().insertUserData(userProfileBasePojo.getData(), () -> {
                        // The subscription event is tracked only when the user turned on the email
                        // subscription switch.
                        if (svEmailSubscription.isChecked()) {
                            BranchEventManager.INSTANCE.trackEmailSubscriptionBranchEvent(this, userProfileBasePojo.getData().getId(), userProfileBasePojo.getData().getEmail(), "Registration Screen");
                        }
                        GoogleAnalyticsController.with().setEvent(SignUpActivity.this, "Sign_up", getString(R.string.sign_up_email));
                        BranchEventManager.INSTANCE.trackRegistrationBranchEvent(this, userProfileBasePojo.getData().getId(), BranchEventManager.INSTANCE.getProviderTypeByApiType(apiType));
                        // The address shown on the success screen is read again from the email
                        // field and trimmed, the same way getStringObjectHashMap read it for the
                        // request.
                        Helpers.getInstance().startSuccessActivity(this, getString(R.string.verify_your_email), String.format(getString(R.string.verify_email_body), etEmail.getText().toString().trim()), getString(R.string.back_to_sign_in), R.drawable.verify_email_icn, "signUp", etEmail.getText().toString().trim());
                        return null;
                    }, throwable -> {
                        showToast(getString(R.string.something_went_wrong));
                        return null;
                    });
                }
                break;
            case API_SIGNIN_GOOGLE:
            case API_SIGNIN_FACEBOOK:
                onSignInSuccess((UserLoginBase) object, apiType);
                break;
            default:
                break;
        }
    }

    /**
     * Continues only when the response carries both data and a user. Analytics is logged per
     * provider; then, for a user whose isVerified equals 1, getIs_new picks the route: a returning
     * user gets type 0 (stored and sent home), a new one gets type 1 (social sign-up screen).
     */
    private void onSignInSuccess(UserLoginBase userModel, Constants.API_TYPE apiType) {
        if (userModel.getData() != null && userModel.getData().getUser() != null) {

            if (apiType == Constants.API_TYPE.API_SIGNIN_GOOGLE) {
                GoogleAnalyticsController.with().setEvent(SignUpActivity.this, "Google_social_log_in", getString(R.string.sign_in_google));
            } else {
                GoogleAnalyticsController.with().setEvent(SignUpActivity.this, "Facebook_social_log_in", getString(R.string.sign_in_facebook));
            }

            if (!userModel.getData().getIs_new()) {
                // The null check comes first because isVerified is a boxed value, and comparing a
                // null with 1 would unbox it and throw.
                if (userModel.getData().getUser().getIsVerified() != null && userModel.getData().getUser().getIsVerified() == 1) {
                    persistSignInResponse(userModel, 0, apiType);
                }

            } else if (userModel.getData().getIs_new()) {
                if (userModel.getData().getUser().getIsVerified() != null && userModel.getData().getUser().getIsVerified() == 1) {
                    persistSignInResponse(userModel, 1, apiType);
                }

            }
        }
    }


    /**
     * Shows the server message in a dialog with one OK button that only closes it; the message is
     * declared nullable.
     */
    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String message) {
        dismissProgress();
        AlertDialog alert = Helpers.getInstance().displaySettingAlert(this, getString(R.string.app_name), message, R.string.ok, (dialog, which) -> dialog.dismiss(), null).create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Only clears the progress indicator; this screen does nothing else on logout.
     */
    @Override
    public void onLogout() {
        dismissProgress();
    }

    /**
     * Turns the Graph response into a UserModel and, when that works, sends the Facebook id with
     * the access token to the server; a null model ends the flow here, with progress already
     * dismissed.
     */
    @Override
    public void OnFbSuccess(GraphResponse response, String access_Token) {
        dismissProgress();

        UserModel user = Helpers.getInstance().getUserModelFromGraphResponse(response);
        if (user != null) {
            signInUserByFacebook(user.id, access_Token);
        }
    }

    @Override
    public void OnFbError(String errorMsg) {
        dismissProgress();
        showToast(errorMsg);
    }

    /**
     * Three sources share this method: the Google sign-in intent, the selection screen, and all
     * other request codes, which go to the Facebook helper so its login result can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.GOOGLE_REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A failed or cancelled Google sign-in ends here, with progress removed and an
            // authentication message shown.
            if (task.isSuccessful()) {
                handleSignInResult(task);
            } else {
                dismissProgress();
                showToast(getString(R.string.authentication_failed));
            }
        } else if (requestCode == ExtraConstantsKt.RC_GET_AROUND) {
            // The list is read only when the extra is present and non-empty; otherwise the
            // previous choice and label stay as they were.
            if (data != null && (data.hasExtra(ExtraConstantsKt.EXTRA_SELECTED_GET_AROUND_LIST_JSON)) && !TextUtils.isEmpty(data.getStringExtra(ExtraConstantsKt.EXTRA_SELECTED_GET_AROUND_LIST_JSON))) {
                if (mUserGroundList != null && !mUserGroundList.isEmpty()) {
                    mUserGroundList.clear();
                }
                Gson gson = new Gson();
                // The JSON is parsed as List<UserGround> and cast to ArrayList, which works
                // because Gson builds an ArrayList for a List type.
                mUserGroundList = (ArrayList<UserGround>) gson.fromJson(data.getStringExtra(ExtraConstantsKt.EXTRA_SELECTED_GET_AROUND_LIST_JSON), new TypeToken<List<UserGround>>() {
                }.getType());

                if (mUserGroundList != null && !mUserGroundList.isEmpty()) {
                    // Sorts by isPrimary in descending order so the primary choice comes first;
                    // with lhs 0 and rhs 1 the comparator returns 1, which places the 1 ahead.
                    Collections.sort(mUserGroundList, (lhs, rhs) -> rhs.isPrimary() - lhs.isPrimary());
                    // With several choices, the label shows the first name plus a count of the
                    // rest, e.g. three choices show the primary name and 2.
                    if (mUserGroundList.size() > 1)
                        tvGetAround.setText(String.format(getString(R.string.get_around_more), mUserGroundList.get(0).getName(), mUserGroundList.size() - 1));
                    else
                        tvGetAround.setText(mUserGroundList.get(0).getName());
                    errorChooseGetAround.setVisibility(View.INVISIBLE);
                } else {
                    // A parsed empty list resets the label to the prompt; mUserGroundList stays
                    // empty, so validation still reports a missing choice.
                    tvGetAround.setText(R.string.how_do_you_identify);
                }
            }
        } else {
            fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    /////////////////////Google Login////////////////////
    private void googleSignIn() {
        // Email is requested on top of the default sign-in options; the client built here is
        // reused by googleLoginRequest and googleLogout.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * Signs the Google client out after each attempt, so the next sign-in starts without a cached
     * account; the completion result is not used.
     */
    private void googleLogout() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, task -> task.isSuccessful());
    }

    /**
     * The result comes back to onActivityResult under GOOGLE_REQUEST_CODE.
     */
    private void googleLoginRequest() {
        showProgress();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, Constants.GOOGLE_REQUEST_CODE);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            dismissProgress();
            // getResult rethrows a failed sign-in as ApiException, which is caught below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null && account.getAccount() != null) {
                // The helper receives this activity and the account name; onAccessTokenReceived
                // needs googleId, which is assigned right after execute is called.
                GoogleSignInHelper googleSignInHelper = new GoogleSignInHelper(SignUpActivity.this);
                googleSignInHelper.execute(account.getAccount().name);
                googleId = account.getId();
            }
            googleLogout();
        } catch (ApiException e) {
        }
    }


    /**
     * Builds the email sign-up request body from the form, using the server's field names as keys.
     * Values are read from the views at call time, after validation has passed.
     */
    private HashMap<String, Object> getStringObjectHashMap() {
//Sign-up with email
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("first_name", etFirstName.getText().toString().trim()); //String
        hashMap.put("last_name", etLastname.getText().toString().trim()); // String
        hashMap.put("email", etEmail.getText().toString().trim()); //String
        hashMap.put("password", etPassword.getText().toString().trim()); //String
        hashMap.put("confirm_password", etConfirmPassword.getText().toString().trim()); // String
        // get_around_id is derived from the selected list by GetAroundUtilsKt.
        hashMap.put("get_around_id", GetAroundUtilsKt.getAroundListFromSelectedItem(mUserGroundList));
        hashMap.put("device_id", Helpers.getInstance().getUniqueDeviceId(this)); //String
        hashMap.put("device_token", FirebaseInstanceId.getInstance().getToken());
        hashMap.put("device_type", "android");
        // Switch states are sent as 1 or 0, not as booleans.
        hashMap.put("is_brand_ambassador", svBrandAmbassador.isChecked() ? 1 : 0);
        hashMap.put("is_subscribed", svEmailSubscription.isChecked() ? 1 : 0);
        // referal_code is added only when a code was typed, so an empty field sends no key at all.
        if (etReferralCode.getText().toString().trim().length() > 0) {
            hashMap.put("referal_code", etReferralCode.getText().toString().trim());
        }

        return hashMap;
    }

    /**
     * Body for Facebook sign-in: the Facebook id and token, plus the same three device fields that
     * email sign-up sends.
     */
    private HashMap<String, Object> getStringObjectHashMapForSocial(String fbId, String fbToken) {
//Social-sign-in using facebook
        HashMap<String, Object> map = new HashMap<>();
        map.put("fb_id", fbId); // String
        map.put("fb_token", fbToken); //String
        map.put("device_id", Helpers.getInstance().getUniqueDeviceId(this)); //String
        map.put("device_token", FirebaseInstanceId.getInstance().getToken()); // String
        map.put("device_type", "android"); //String
        return map;
    }


    /**
     * Posts through ApiManager with this activity as both context and callback; onSuccess hands
     * Facebook sign-in results to onSignInSuccess, and errors reach onFailure.
     */
    public void signInUserByFacebook(String fbId, String fbToken) {
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            compositeDisposable.add(ApiManager.INSTANCE.postFacebookSignIn(this, this, getStringObjectHashMapForSocial(fbId, fbToken)));
        } else {
            showToast((getString(R.string.network_alert_string)));
        }
    }

    /**
     * Same shape as the Facebook body, with google_id and google_token in place of the Facebook
     * pair.
     */
    private HashMap<String, Object> getStringObjectHashMapForGoogle(String googleId, String googleToken) {
//Social-sign-in using google
        HashMap<String, Object> map = new HashMap<>();
        map.put("google_id", googleId); // String
        map.put("google_token", googleToken); //String
        map.put("device_id", Helpers.getInstance().getUniqueDeviceId(this)); //String
        map.put("device_token", FirebaseInstanceId.getInstance().getToken()); // String
        map.put("device_type", "android"); //String
        return map;
    }

    @Override
    public void onAccessTokenReceived(String apiToken) {

        // Both the token and the saved googleId must be non-empty; otherwise no sign-in request is
        // made and the flow stops here.
        if (!TextUtils.isEmpty(apiToken) && !TextUtils.isEmpty(googleId)) {
            signInUserByGoogle(googleId, apiToken);
        }
    }

    /**
     * The values are sent as google_id and google_token.
     */
    public void signInUserByGoogle(String googleId, String googleToken) {
        // Without a network, only a toast is shown and no request is queued.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            compositeDisposable.add(ApiManager.INSTANCE.postGoogleSignIn(this, this, getStringObjectHashMapForGoogle(googleId, googleToken)));
        } else {
            showToast((getString(R.string.network_alert_string)));
        }
    }


    /**
     * Terms_Conditions & Brand Ambassador Setting....
     */

    public void signUpUser() {
        // The keyboard is hidden first. The request is sent only when the terms switch is on and
        // the network is up; with the switch off, a dialog asks the user to accept the terms and
        // nothing is sent.
        Helpers.getInstance().hideKeyboard(this);
        if (switchView.isChecked()) {
            if (Helpers.getInstance().isNetworkAvailable(this)) {
                showProgress();
                // Progress stays visible until onSuccess or onFailure dismisses it.
                compositeDisposable.add(ApiManager.INSTANCE.postSignUp(this, this, getStringObjectHashMap()));
            } else {
                showToast(getString(R.string.network_alert_string));
            }
        } else {
            AlertDialog alert = Helpers.getInstance().displaySettingAlert(this, getString(R.string.app_name), getString(R.string.please_accept_terms_amp_conditions), R.string.ok, (dialog, which) -> dialog.dismiss(), null).create();
            if (!alert.isShowing()) {
                alert.show();
            }
        }
    }
    /*End Terms_Conditions & Brand Ambassador Setting....*/

}
