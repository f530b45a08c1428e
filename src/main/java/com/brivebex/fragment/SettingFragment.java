package com.brivebex.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.R;
import com.brivebex.BuildConfig;
import com.brivebex.activity.ChangePasswordActivity;
import com.brivebex.activity.DeleteAccountActivity;
import com.brivebex.activity.HomeActivity;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.google_Analytics.GoogleAnalyticsController;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Settings screen. It is also the ApiCallback for the logout request, and each callback dismisses
 * the progress shown when logout is confirmed.
 */
public class SettingFragment extends Fragment implements ApiCallback {


    @BindView(com.brivebex.R.id.imgSearch)
    ImageView imgSearch;
    /**
     * This id comes from com.facebook.R, unlike the other bindings, which use com.brivebex.R or
     * com.iaccessapp.R.
     */
    @BindView(R.id.home)
    ImageView home;
    @BindView(com.iaccessapp.R.id.tvTitle)
    TextViewWithCustomFont tvTitle;
    @BindView(com.brivebex.R.id.rlChangePassword)
    RelativeLayout rlChangePassword;
    @BindView(com.brivebex.R.id.rlDeleteAccount)
    RelativeLayout rlDeleteAccount;
    @BindView(com.brivebex.R.id.rlLogout)
    RelativeLayout rlLogout;
    @BindView(com.brivebex.R.id.tvAppVersionValue)
    TextViewWithCustomFont tvAppVersionValue;

    Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brivebex.R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initToolbar and initViews, because both dereference the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        // Initialize UI components
        initToolbar();
        initViews();
        // compositeDisposable is first used from the logout dialog's confirm handler, which can
        // only run after this point.
        initVars();

        // Log the event for analytics
        GoogleAnalyticsController.with().setEvent(getActivity(), "Settings_button", "Open_Settings_view");
    }

    /**
     * Initializes variables used in the class.
     */
    private void initVars() {
        // Create a new CompositeDisposable instance for managing subscriptions
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Initializes the toolbar.
     */

    private void initToolbar() {
        tvTitle.setText(getString(com.brivebex.R.string.settings));
        home.setVisibility(View.INVISIBLE);
        imgSearch.setVisibility(View.INVISIBLE);
    }


    /**
     * Initializes the views in the fragment.
     */
    private void initViews() {
        // Retrieve the authentication token from shared preferences
        String authToken = SharedPrefHelper.getPref(getActivity(), "AuthToken", null);

        // Check if the authentication token is empty
        boolean isAuthTokenEmpty = TextUtils.isEmpty(authToken);

        // Check if the authentication token is not empty
        if (!isAuthTokenEmpty) {
            // Password change is only offered to users without a social login
            if (canChangePassword()) {
                // Shown only when the stored profile has neither a Facebook nor a Google id.
                rlChangePassword.setVisibility(View.VISIBLE);
            } else {
                rlChangePassword.setVisibility(View.GONE);
            }
        } else {
            // Hide the rlChangePassword and rlDeleteAccount buttons
            rlChangePassword.setVisibility(View.GONE);
            // rlDeleteAccount is set again at the end of this method from the same token test, so
            // that later assignment is the one that takes effect.
            rlDeleteAccount.setVisibility(View.GONE);
        }

        // Set the app version value in the tvAppVersionValue TextView
        tvAppVersionValue.setText(BuildConfig.VERSION_NAME);

        // Set the visibility of rlLogout based on whether the authentication token is empty or not
        rlLogout.setVisibility(isAuthTokenEmpty ? View.GONE : View.VISIBLE);

        // Set the visibility of rlDeleteAccount based on whether the authentication token is empty or not
        rlDeleteAccount.setVisibility(isAuthTokenEmpty ? View.GONE : View.VISIBLE);
    }

    // Returns false when the stored profile belongs to a Facebook or Google login
    private boolean canChangePassword() {
        // Defaults to true. With no stored profile, or when the Realm read throws, change password
        // stays visible for a logged-in user.
        boolean canChange = true;
        // try-with-resources closes the Realm instance on every exit path, including when the
        // query throws.
        try (Realm realm = Realm.getDefaultInstance()) {
            // Query the UserProfile table in the database to retrieve the first row
            UserProfile userProfile = realm.where(UserProfile.class).findFirst();

            // Check if the user is logged in with a social media account (e.g. Facebook or Google)
            if (userProfile != null) {
                // Check if the FacebookId is not empty, which means the user has logged in with Facebook
                if (userProfile.getFbId() != null && !userProfile.getFbId().isEmpty()) {
                    // An empty id string counts as not set; only a non-empty value hides change
                    // password.
                    canChange = false;
                }

                // Check if the GoogleId is not empty, which means the user has logged in with Google
                if (userProfile.getGoogleId() != null && !userProfile.getGoogleId().isEmpty()) {
                    canChange = false;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the method returns the default true.
            Timber.e(e);
        }
        return canChange;
    }


    /**
     * Handle the click event for the views in the Settings screen.
     *
     * @param v the view that was clicked.
     */
    @OnClick({com.brivebex.R.id.rlPrivacyPolicy, com.brivebex.R.id.rlTermsAndConditions, com.brivebex.R.id.rlAboutAppliaction, com.brivebex.R.id.rlLogout
            , com.brivebex.R.id.rlDeleteAccount, com.brivebex.R.id.rlChangePassword, com.brivebex.R.id.rlFaq, com.brivebex.R.id.rlContactUs, com.brivebex.R.id.rlFaqPassport})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.brivebex.R.id.rlPrivacyPolicy:
                // Privacy policy opens through navigateToWebViewForProfileActivity, while every
                // other link uses navigateToWebViewActivity.
                Helpers.getInstance().navigateToWebViewForProfileActivity(getActivity(), "https://venues.example/page/privacy-policy", getString(com.brivebex.R.string.privacy));
                GoogleAnalyticsController.with().setEvent(getActivity(), "Privacy_Policy", "Privacy_Policy");
                break;

            case com.brivebex.R.id.rlTermsAndConditions:
                Helpers.getInstance().navigateToWebViewActivity(getActivity(), "https://venues.example/page/terms-and-conditions", getString(com.brivebex.R.string.terms));
                GoogleAnalyticsController.with().setEvent(getActivity(), "Terms_of_Service", "Terms_of_Service");
                break;

            case com.brivebex.R.id.rlAboutAppliaction:
                Helpers.getInstance().navigateToWebViewActivity(getActivity(), "https://venues.example/page/about-us", getString(com.brivebex.R.string.about_app));
                break;

            case com.brivebex.R.id.rlLogout:
                // Create an AlertDialog to confirm that the user wants to log out
                AlertDialog.Builder logoutBuilder = Helpers.getInstance()
                        .displaySettingAlert(getActivity(), getString(com.brivebex.R.string.app_name),
                                getString(com.brivebex.R.string.are_you_sure_you_want_to_logout), com.brivebex.R.string.ok,
                                (dialog, which) -> {
                                    // Dismiss the dialog
                                    dialog.dismiss();

                                    // Check if the network is available
                                    if (!Helpers.getInstance().isNetworkAvailable(getActivity())) {
                                        // Show an error message
                                        ((HomeActivity) getActivity()).showToast(getString(com.brivebex.R.string.network_alert_string));
                                        // Without a network the request is not sent and no
                                        // progress is shown, so nothing needs dismissing.
                                        return;
                                    }

                                    // Show a progress dialog
                                    ((HomeActivity) getActivity()).showProgress();

                                    // Call the logoutUser() method in the ApiManager to log out the user
                                    compositeDisposable.add(
                                            ApiManager.INSTANCE.logoutUser(getActivity(), this,
                                                    SharedPrefHelper.getPref(getActivity(), "AuthToken", null)));
                                }, (dialog, which) -> dialog.dismiss());

                // Set the alert dialog to be not cancelable
                logoutBuilder.setCancelable(false);

                // Create the alert dialog
                AlertDialog logoutAlertDialog = logoutBuilder.create();

                // Show the alert dialog if it is not already showing
                if (!logoutAlertDialog.isShowing()) {
                    // A dialog that has just been created is not showing yet, so this shows it on
                    // every click.
                    logoutAlertDialog.show();
                }
                break;

            case com.brivebex.R.id.rlChangePassword:
                // Navigate to the changePassword activity using an intent.
                startActivityForResult(new Intent(getContext(), ChangePasswordActivity.class), Constants.CHANGE_PASSWORD_SUCCESS_REQUEST);
                break;

            case com.brivebex.R.id.rlDeleteAccount:
                startActivity(new Intent(getActivity(), DeleteAccountActivity.class));
                break;
            case com.brivebex.R.id.rlFaq:
                Helpers.getInstance().navigateToWebViewActivity(getActivity(), "https://venues.example/page/faqs", getString(com.brivebex.R.string.faq_s));
                GoogleAnalyticsController.with().setEvent(getActivity(), "FAQ", "FAQ_option_clicked");
                break;
            case com.brivebex.R.id.rlFaqPassport:
                Helpers.getInstance().navigateToWebViewActivity(getActivity(), "https://venues.example/page/passport-faq", getString(com.brivebex.R.string.faq_passport));
                GoogleAnalyticsController.with().setEvent(getActivity(), "FAQ", "FAQ_Passport_option_clicked");
                break;
            case com.brivebex.R.id.rlContactUs:
                Helpers.getInstance().navigateToWebViewActivity(getActivity(), "https://venues.example/page/contact-us", getString(com.brivebex.R.string.contact_us));
                GoogleAnalyticsController.with().setEvent(getActivity(), "Contact_Us", "Contact_us_option_clicked");
                break;

        }
    }

    @Override
    public void onSuccess(Constants.API_TYPE responseFor, Object message) {
        ((HomeActivity) getActivity()).dismissProgress();
        // Only API_LOGOUT is acted on; any other response type just dismisses the progress.
        switch (responseFor) {
            case API_LOGOUT:
                Helpers.getInstance().clearDatabaseOnLogout(getActivity());
                ((HomeActivity) getActivity()).showToast(getString(com.brivebex.R.string.msg_logout_success));
                break;
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE responseFor, @Nullable final String errorMessage) {
        ((HomeActivity) getActivity()).dismissProgress();
        switch (responseFor) {
            case API_LOGOUT:
                // A failed logout call still clears local data, so the user ends up logged out
                // locally, but no message is shown.
                Helpers.getInstance().clearDatabaseOnLogout(getActivity());
                break;
        }
    }

    @Override
    public void onLogout() {
        ((HomeActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null if onViewCreated never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (compositeDisposable != null) {
            // Disposes of a pending logout request. The callbacks cast getActivity() without a
            // null check.
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so the button visibility follows the current auth token
        // after returning from another screen. On first display it runs twice: once here and once
        // in onViewCreated.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when ChangePasswordActivity finishes without a result intent. Only an
        // explicit true SUCCESSFUL_CHANGE_PASS extra shows the toast.
        if (requestCode == Constants.CHANGE_PASSWORD_SUCCESS_REQUEST && data != null) {
            boolean isPasswordChanged = data.getBooleanExtra("SUCCESSFUL_CHANGE_PASS", false);
            if (isPasswordChanged) {
                String message = "Password change successfully.";
                // A MESSAGE extra, when present, replaces the default text.
                if (data.hasExtra("MESSAGE"))
                    message = data.getStringExtra("MESSAGE");

                // Unlike the API callbacks, this path checks the host type before casting.
                if (getActivity() instanceof HomeActivity)
                    ((HomeActivity) getActivity()).showSuccessToast(message);
            }
        }
    }


}
