/*
 * Completes an account after a social login: the Intent supplies a UserLoginBase and a login-type
 * ordinal, the form is prefilled from that data, and a separate selection screen returns the
 * how-do-you-identify entries. On submit the form is validated, the terms switch is checked, and a
 * profile update is posted with the received token. A successful response is stored through
 * UserController, after which the token and ids go to shared preferences, Branch events are
 * tracked and HomeActivity opens. Text-change subscriptions and the request share one
 * CompositeDisposable, created in onCreate and disposed with the ButterKnife binding in onDestroy.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.SwitchView;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.db.category.GetAroundUtilsKt;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.MasterDataModel;
import com.brivebex.pojo.user.UserGround;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.utils.AddClickableSpan;
import com.brivebex.utils.BranchEventManager;
import com.brivebex.utils.Constants;
import com.brivebex.utils.ExtraConstantsKt;
import com.brivebex.utils.GenExtKt;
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

public class SignUpSocialActivity extends BaseActivity implements ApiCallback {
    /**
     * Holds the ordinal of a Constants.API_TYPE constant; getValueFromIntent indexes values() with
     * it, so a caller must always put a valid ordinal here.
     */
    public static final String EXTRA_SOCIAL_TYPE = "EXTRA_SOCIAL_TYPE";
    /**
     * Key for the serialized UserLoginBase whose user prefills the form and whose token authorises
     * the update call.
     */
    public static final String USER_DATA = "USER_DATA";
    @BindView(R.id.toolbarSignUpSocial)
    Toolbar toolbarSignUp;
    @BindView(R.id.home_sign_in)
    ImageView toolbarHome;
    @BindView(R.id.tv_explore_sign_in)
    TextViewWithCustomFont toolbarExplore;

    @BindView(R.id.signup_social_first_name_input)
    EditTextWithCustomFontWithOutCross etFirstName;
    @BindView(R.id.signup_social_last_name_input)
    EditTextWithCustomFontWithOutCross etLastname;
    @BindView(R.id.signup_social_email_input)
    EditTextWithCustomFontWithOutCross etEmail;
    @BindView(R.id.error_signup_social_first_name)
    TextViewWithCustomFont errorFirstName;
    @BindView(R.id.error_signup_social_last_name)
    TextViewWithCustomFont errorLastName;
    @BindView(R.id.error_signup_social_email)
    TextViewWithCustomFont errorEmail;
    @BindView(R.id.error_referral_code_social)
    TextViewWithCustomFont errorReferralCode;
    @BindView(R.id.sign_up_social_switch)
    SwitchView switchView;
    @BindView(R.id.svEmailSubscription)
    SwitchView svEmailSubscription;
    @BindView(R.id.svBrandAmbassador)
    SwitchView svBrandAmbassador;
    @BindView(R.id.btn_sign_up_social)
    ButtonWithCustomFont buttonSignUpSocial;
    @BindView(R.id.signup_social_get_around_spinner)
    Spinner getAroundSpinner;
    @BindView(R.id.tvTermsAndCondition_social)
    TextViewWithCustomFont tvTermsAndCondition;
    @BindView(R.id.tvErrorSignup_socialGetAround)
    TextViewWithCustomFont errorChooseGetAround;
    @BindView(R.id.tvGetAround)
    TextViewWithCustomFont tvGetAround;
    @BindView(R.id.referral_code_input_social)
    EditTextWithCustomFontWithOutCross etReferralCode;
    /**
     * Tapping this frame toggles switchView, the terms-acceptance switch that signUpUser checks
     * before sending anything.
     */
    @BindView(R.id.flSwitchSocialSignUp)
    FrameLayout flSwitchSocialSignUp;

    ArrayList<MasterDataModel> mGetAroundArray = new ArrayList<>();
    ArrayAdapter<MasterDataModel> getAroundTypeAdapter;
    private CompositeDisposable compositeDisposable;
    /**
     * Login data received through the Intent; it supplies the bearer token for the update and the
     * token and ids saved after success.
     */
    private UserLoginBase mUserLoginBase;
    /**
     * Which login flow started this screen; it picks the analytics label and the Branch provider
     * type in onSuccess.
     */
    private Constants.API_TYPE apiType;
    private Unbinder unbinder;
    /**
     * Entries returned by the selection activity, sorted primary-first; null until the first
     * result arrives, and validation requires it to be non-empty.
     */
    private ArrayList<UserGround> mUserGroundList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_social);
        // Views must be bound before any later step touches them.
        unbinder = ButterKnife.bind(this);
        // Must precede setListeners, which adds subscriptions to the CompositeDisposable created
        // here.
        initVars();
        // Runs before getProfile because it sets mUserLoginBase, which getProfile reads.
        getValueFromIntent();
        setClickableSpan();
        setListeners();
        getProfile(mUserLoginBase);
        GetAroundUtilsKt.resetSelectionAndPrimaryStatus();
    }

    /**
     * Initialize Variables
     */
    private void initVars() {
        compositeDisposable = new CompositeDisposable();
    }



    /**
     * Get Values from intents
     */
    private void getValueFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserLoginBase = (UserLoginBase) intent.getSerializableExtra(USER_DATA);
            // A missing extra falls back to -1, and values()[-1] would throw
            // ArrayIndexOutOfBoundsException; ordinal 0 maps to the first declared constant, 1 to
            // the second, and so on.
            apiType = Constants.API_TYPE.values()[intent.getIntExtra(EXTRA_SOCIAL_TYPE, -1)];
            GenExtKt.logD("Received API Type - " + apiType.name(), "SignupSocialActivity");
        }
        // Set regardless of the Intent: home icon shown, explore link hidden.
        toolbarHome.setVisibility(View.VISIBLE);
        toolbarExplore.setVisibility(View.GONE);
    }

    //Prefill user details from the received login data
    private void getProfile(UserLoginBase userLoginBase) {
        // Each level of the login data is checked so an incomplete response leaves the fields
        // empty instead of failing.
        if (userLoginBase != null && userLoginBase.getData() != null && userLoginBase.getData().getUser() != null) {
            etFirstName.setText(userLoginBase.getData().getUser().getFirstName());
            etLastname.setText(userLoginBase.getData().getUser().getLastName());
            // When the social account supplied an email, the field is filled, disabled and greyed
            // with the hint colour so it cannot be edited; otherwise the user types one.
            if (!userLoginBase.getData().getUser().getEmail().isEmpty()) {
                etEmail.setText(userLoginBase.getData().getUser().getEmail());
                etEmail.setEnabled(false);
                etEmail.setFocusable(false);
                etEmail.setTextColor(getResources().getColor(R.color.editbox_hint));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Create HashMap for Update Profile Data
     */
    private HashMap<String, Object> getStringObjectHashMap() {
        // Builds the update-profile body from trimmed field text, the identify selection, and the
        // two switches sent as 1 or 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("first_name", etFirstName.getText().toString().trim());
        params.put("last_name", etLastname.getText().toString().trim());
        params.put("email", etEmail.getText().toString().trim());
        params.put("get_around_id", GetAroundUtilsKt.getAroundListFromSelectedItem(mUserGroundList));
        params.put("is_brand_ambassador", svBrandAmbassador.isChecked() ? 1 : 0);
        params.put("is_subscribed", svEmailSubscription.isChecked() ? 1 : 0);
        // The referral key is added only when the trimmed code is non-empty, so a blank field
        // sends no referral at all.
        if (etReferralCode.getText().toString().trim().length() > 0) {
            params.put("referal_code", etReferralCode.getText().toString().trim());
        }
        return params;
    }

    /**
     * Walks the array to the given position and returns that item's id; a position outside the
     * list returns 0, e.g. position 5 with three items gives 0.
     */
    private Integer getGetAroundID(Integer position) {
        Integer aroundID = 0;
        for (int i = 0; i < mGetAroundArray.size(); i++) {
            if (i == position) {
                aroundID = Integer.valueOf(mGetAroundArray.get(i).getId());
                break;
            }
        }
        return aroundID;
    }


    /**
     * Call Update profile Api
     */
    public void updateUserProfile() {
        // The network check comes before showProgress, so an offline tap shows only a toast and no
        // spinner.
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }
        showProgress();
        // The stored token lacks the scheme, so "Bearer " is prefixed here.
        String token = "Bearer " + mUserLoginBase.getData().getToken();
        // Adding the request to the disposable lets onDestroy cancel it; its outcome arrives
        // through onSuccess or onFailure of this activity.
        compositeDisposable.add(ApiManager.INSTANCE.postUpdateProfile(this, this,
                token, getStringObjectHashMap()));
    }


    /**
     * OnClick Method for different types of buttons
     *
     * @param v the clicked view
     */
    @OnClick({R.id.home_sign_in, R.id.btn_sign_up_social,
            R.id.tv_explore_sign_in, R.id.flSwitchSocialSignUp, R.id.tvGetAround})
    public void onClick(View v) {
        // Only the view ids listed in @OnClick reach this switch.
        switch (v.getId()) {
            case R.id.home_sign_in:
                Helpers.getInstance().hideKeyboard(this);
                alertOnBackPress();
                break;
            case R.id.btn_sign_up_social:
                // Validation runs first and shows every field error; signUpUser then checks the
                // terms switch.
                if (validationUserCredentials()) {
                    signUpUser();
                }
                break;
            // The explore link is hidden in getValueFromIntent and does nothing here.
            case R.id.tv_explore_sign_in:
                break;
            case R.id.flSwitchSocialSignUp:
                if (switchView.isChecked()) {
                    switchView.setChecked(false);
                } else {
                    switchView.setChecked(true);
                }
                break;
            case R.id.tvGetAround:
                Intent intent = new Intent(this, HowDoYouIdentifySelectionActivity.class);
                intent.putExtra(ExtraConstantsKt.EXTRA_IS_FROM_SIGN_UP, true);
                // The chosen entries come back in onActivityResult under RC_GET_AROUND.
                startActivityForResult(intent, ExtraConstantsKt.RC_GET_AROUND);
                break;
            default:
                // Reached only if a new id is added to @OnClick without a case here.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    /**
     * Picks the page by comparing the span's label with the string resources; each match opens the
     * matching web page and logs an analytics event, and a label matching none does nothing.
     */
    private AddClickableSpan getClickableSpan(final String clickableLabel) {
        return new AddClickableSpan(this) {
            @Override
            public void onClick(View view) {
                if (clickableLabel.equals(getString(R.string.terms))) {
                    Helpers.getInstance().navigateToWebViewActivity(SignUpSocialActivity.this, "https://portal.example/page/terms-and-conditions",
                            getString(R.string.terms));
                    GoogleAnalyticsController.with().setEvent(SignUpSocialActivity.this, "Terms_of_Service",
                            "Terms_of_Service");
                } else if (clickableLabel.equals(getString(R.string.privacy))) {
                    Helpers.getInstance().navigateToWebViewActivity(SignUpSocialActivity.this, "https://portal.example/page/privacy-policy",
                            getString(R.string.privacy));
                    GoogleAnalyticsController.with().setEvent(SignUpSocialActivity.this, "Privacy_Policy",
                            "Privacy_Policy");
                } else if (clickableLabel.equals(getString(R.string.content_policy))) {
                    Helpers.getInstance().navigateToWebViewActivity(SignUpSocialActivity.this, "https://portal.example/page/content-policies",
                            getString(R.string.content_policy));
                    GoogleAnalyticsController.with().setEvent(SignUpSocialActivity.this, "Content_Policies",
                            "Content_Policies");
                }
            }
        };
    }


    private void setClickableSpan() {
        String clickableString = getString(R.string.by_signing_in_you_agree_to_iaccess_s_terms_of_service_privacy_policy_and_content_policies_signu);
        SpannableStringBuilder ssb = new SpannableStringBuilder(clickableString);
        // Each span covers the first occurrence of its label, from indexOf to indexOf plus length;
        // e.g. a label of length 16 found at index 40 spans 40 to 56. The sentence resource must
        // contain every label in each locale, since a missing label gives -1 and setSpan rejects
        // that range.
        ssb.setSpan(getClickableSpan(getString(R.string.terms)), clickableString.indexOf
                (getString(R.string.terms)), clickableString.indexOf
                (getString(R.string.terms)) + getString(R.string.terms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(getClickableSpan(getString(R.string.content_policy)), clickableString.indexOf
                (getString(R.string.content_policy)), clickableString.indexOf
                (getString(R.string.content_policy)) + getString(R.string.content_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(getClickableSpan(getString(R.string.privacy)), clickableString.indexOf
                (getString(R.string.privacy)), clickableString.indexOf
                (getString(R.string.privacy)) + getString(R.string.privacy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTermsAndCondition.setText(ssb);
        // LinkMovementMethod is what routes taps to the clickable spans; the transparent highlight
        // hides the tap colour.
        tvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsAndCondition.setHighlightColor(Color.TRANSPARENT);
    }

    private void setListeners() {
        // setFilters replaces any filters already on the view, so this array is the full set for
        // the first name.
        etFirstName.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER, Helpers.getInstance().MAX_LENGTH_FILTER});
        // Subscriptions only hide the error once text appears; clearing the field never re-shows
        // it, as errors are shown only by validationUserCredentials.
        compositeDisposable.add(RxTextView.textChanges(etFirstName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    errorFirstName.setVisibility(View.INVISIBLE);
                }
            }
        }));

        etLastname.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER, Helpers.getInstance().MAX_LENGTH_FILTER});
        compositeDisposable.add(RxTextView.textChanges(etLastname).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    errorLastName.setVisibility(View.INVISIBLE);
                }
            }
        }));


        // Email gets only the emoji filter, with no length cap.
        etEmail.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER});

        // Same hide-on-text behaviour as the Rx listeners, but as a plain TextWatcher it is not
        // held in the CompositeDisposable.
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

        // LengthFilter(10) caps typed or pasted input at 10 characters, matching the upper bound
        // checked in validation.
        etReferralCode.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER, Helpers.getInstance().PASSWORD_FILTER
                , new InputFilter.LengthFilter(10)});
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
     * Every error is hidden first, then each field is checked without early return so all failing
     * fields show their messages in one pass.
     */
    private boolean validationUserCredentials() {
        boolean valid = true;
        errorFirstName.setVisibility(View.INVISIBLE);
        errorLastName.setVisibility(View.INVISIBLE);
        errorEmail.setVisibility(View.INVISIBLE);
        errorChooseGetAround.setVisibility(View.INVISIBLE);
        errorReferralCode.setVisibility(View.INVISIBLE);
        if (etFirstName.getText().toString().trim().isEmpty()) {
            errorFirstName.setText(getString(R.string.error_first_name_cannot_be_empty));
            errorFirstName.setVisibility(View.VISIBLE);
            valid = false;
        }
        if (etLastname.getText().toString().trim().isEmpty()) {
            errorLastName.setText(getString(R.string.error_last_name_cannot_be_empty));
            errorLastName.setVisibility(View.VISIBLE);
            valid = false;
        }
        String strEmail = etEmail.getText().toString().trim();
        if (strEmail.isEmpty()) {
            errorEmail.setText(getString(R.string.error_email_is_empty));
            errorEmail.setVisibility(View.VISIBLE);
            valid = false;
        } else if (!Helpers.getInstance().isValidEmail(strEmail)) {
            errorEmail.setText(getString(R.string.error_email_is_not_valid));
            errorEmail.setVisibility(View.VISIBLE);
            valid = false;
        }
        // At least one identify entry must have been returned from the selection screen.
        if (mUserGroundList == null || mUserGroundList.isEmpty()) {
            errorChooseGetAround.setText(getString(R.string.error_please_select_get_around));
            errorChooseGetAround.setVisibility(View.VISIBLE);
            valid = false;
        }
        String strReferralCode = etReferralCode.getText().toString().trim();
        // The referral code is optional, but when present must be 4 to 10 characters after
        // trimming; "AB1" fails, "AB12" passes.
        if (!strReferralCode.isEmpty() &&
                (strReferralCode.length() < 4
                        || strReferralCode.length() > 10)) {
            valid = false;
            errorReferralCode.setVisibility(View.VISIBLE);
            errorReferralCode.setText(getString(R.string.referral_code_validation));
        }
        return valid;
    }


    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object response) {
        dismissProgress();
        switch (apiType) {
            case API_UPDATE_PROFILE:
                UserLoginBase userLoginBase = (UserLoginBase) response;
                // A null status leaves the screen as it is with no message.
                if (userLoginBase.getStatus() != null) {
                    String message = userLoginBase.getMessage();
                    // Status is compared as the string "true"; any other value shows the server's
                    // message.
                    if (userLoginBase.getStatus().equals("true")) {
                        // A "true" status without user data does nothing further.
                        if (userLoginBase.getData() != null && userLoginBase.getData().getUser() != null) {
                            // Label is Google for API_SIGNIN_GOOGLE, Facebook for
                            // API_SIGNIN_FACEBOOK, and the email label for any other type.
                            GoogleAnalyticsController.with().setEvent(this, "Sign_up",
                                    (this.apiType == Constants.API_TYPE.API_SIGNIN_GOOGLE) ? this.getString(R.string.sign_up_google)
                                            : (this.apiType == Constants.API_TYPE.API_SIGNIN_FACEBOOK) ? this.getString(R.string.sign_up_facebook)
                                            : this.getString(R.string.sign_up_email));
                            // The following steps run only in the success callback of the user
                            // insert; an insert error shows a generic toast and keeps the user on
                            // this screen.
                            new UserController().insertUserData(userLoginBase.getData().getUser(), () -> {
                                if (mUserLoginBase != null) {
                                    // Token and ids come from the login data received through the
                                    // Intent, not from the update response.
                                    SharedPrefHelper.putPref(this, "AuthToken", "Bearer " + mUserLoginBase.getData().getToken());
                                    SharedPrefHelper.putPref(this, "user_id", mUserLoginBase.getData().getUser().getId().intValue());
                                    SharedPrefHelper.putPref(this, "role_id", mUserLoginBase.getData().getUser().getRoleId().intValue());
                                }

                                // The subscription event uses the user id and email from the
                                // update response.
                                if (svEmailSubscription.isChecked()) {
                                    BranchEventManager.INSTANCE.trackEmailSubscriptionBranchEvent(this,
                                            userLoginBase.getData().getUser().getId(), userLoginBase.getData().getUser().getEmail(),
                                            "Registration Screen");
                                }

                                // The provider type is derived from the login type this screen was
                                // opened with.
                                BranchEventManager.INSTANCE.trackRegistrationBranchEvent(this, mUserLoginBase.getData().getUser().getId(),
                                        BranchEventManager.INSTANCE.getProviderTypeByApiType(this.apiType));

                                // Home is started, the login result is set for the caller, and
                                // this screen finishes.
                                startActivity(new Intent(SignUpSocialActivity.this, HomeActivity.class));
                                setResult(Constants.LOGIN_SUCCESS_REQUEST);
                                finish();
                                Helpers.getInstance().hideKeyboard(this);
                            }, error -> showToast(getString(R.string.something_went_wrong)));
                        }
                    } else {
                        showToast(message);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String message) {
        dismissProgress();
        AlertDialog.Builder builder = Helpers.getInstance().displaySettingAlert(this, getString(R.string.app_name),
                message, R.string.ok,
                ((dialog, which) -> {
                    dialog.dismiss();
                }),
                null);
        AlertDialog alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onLogout() {
        dismissProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RC_GET_AROUND with a non-empty JSON extra; a cancelled or empty result
        // keeps the previous selection and label.
        if (requestCode == ExtraConstantsKt.RC_GET_AROUND
                && data != null && data.hasExtra(ExtraConstantsKt.EXTRA_SELECTED_GET_AROUND_LIST_JSON)
                && !TextUtils.isEmpty(data.getStringExtra(ExtraConstantsKt.EXTRA_SELECTED_GET_AROUND_LIST_JSON))) {
            if (mUserGroundList != null && !mUserGroundList.isEmpty())
                mUserGroundList.clear();
            // Gson rebuilds the list from JSON; a JSON null yields null, which the next check
            // handles.
            mUserGroundList = new Gson().fromJson(data.getStringExtra(ExtraConstantsKt.EXTRA_SELECTED_GET_AROUND_LIST_JSON),
                    new TypeToken<List<UserGround>>() {
                    }.getType());
            // An empty or null selection restores the default prompt text.
            if (mUserGroundList == null || mUserGroundList.isEmpty()) {
                tvGetAround.setText(R.string.how_do_you_identify);
            } else {
                // primary entries first
                Collections.sort(mUserGroundList, (a, b) -> b.isPrimary() - a.isPrimary());
                // After sorting on isPrimary in descending order the first item is a primary one
                // if any exists; with several entries the label shows that name and the count of
                // the rest, e.g. three entries give the first name and 2.
                if (mUserGroundList.size() > 1)
                    tvGetAround.setText(String.format(getString(R.string.get_around_more), mUserGroundList.get(0).getName(), mUserGroundList.size() - 1));
                else
                    tvGetAround.setText(mUserGroundList.get(0).getName());
                // A valid selection clears any earlier identify error.
                errorChooseGetAround.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends the update only when the terms switch is on; otherwise an alert asks the user to
     * accept and nothing is sent.
     */
    public void signUpUser() {
        Helpers.getInstance().hideKeyboard(this);
        if (switchView.isChecked()) {
            updateUserProfile();
        } else {
            //show alert asking to accept the terms & conditions
            AlertDialog.Builder builder = Helpers.getInstance().displaySettingAlert(this, getString(R.string.app_name),
                    getString(R.string.please_accept_terms_amp_conditions), R.string.ok,
                    ((dialog, which) -> {
                        dialog.dismiss();
                    }),
                    null);
            AlertDialog alertDialog = builder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        alertOnBackPress();
    }

    /**
     * Opens the login screen through Helpers and finishes this one at once, with no confirmation
     * dialog.
     */
    private void alertOnBackPress() {
        Helpers.getInstance().callLoginActivity(this);
        finish();
    }
}
