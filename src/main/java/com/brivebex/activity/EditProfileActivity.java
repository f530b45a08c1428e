/*
 * Lets the user edit first name, last name and the email-subscription and brand-ambassador
 * switches, and sends them with the chosen get-around items to the server. onCreate fills the form
 * from the first stored UserProfile and records its names and switch values as the baseline that
 * isValueChanged compares against; it then fetches a fresh profile. onResume reloads the selected
 * get-around items from the database and fetches them over the network when none are stored. Every
 * API call reports to onSuccess or onFailure, which switch on API_TYPE, and all subscriptions
 * share one CompositeDisposable that is disposed in onDestroy.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.SwitchView;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.db.User.UserController;
import com.brivebex.db.category.GetAroundRealm;
import com.brivebex.db.category.GetAroundUtilsKt;
import com.brivebex.pojo.user.UserGround;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.pojo.user.UsergroundsGetAroundPojo;
import com.brivebex.utils.AlertDialogUtils;
import com.brivebex.utils.BranchEventManager;
import com.brivebex.utils.Constants;
import com.brivebex.utils.ExtraConstantsKt;
import com.brivebex.utils.GenExtKt;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;
import com.brivebex.utils.ViewExtKt;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import kotlin.Unit;

import timber.log.Timber;

public class EditProfileActivity extends BaseActivity implements ApiCallback {
    /**
     * Extra keys written into the result intent after a successful update in updateUserInDb.
     */
    public static final String MESSAGE = "MESSAGE";
    public static final String SUCCESSFUL_UPDATE_PROFILE = "SUCCESSFUL_UPDATE_PROFILE";

    @BindView(R.id.toolbarEditProfile)
    Toolbar toolbarEditProfile;
    @BindView(com.facebook.R.id.home)
    ImageView toolbarHome;
    @BindView(com.iaccessapp.R.id.tvTitle)
    TextViewWithCustomFont title;
    @BindView(R.id.tvDone)
    TextViewWithCustomFont updateProfile;
    @BindView(R.id.edit_profile_first_name_input)
    EditTextWithCustomFontWithOutCross etFirstName;
    @BindView(R.id.edit_profile_last_name_input)
    EditTextWithCustomFontWithOutCross etLastname;
    @BindView(R.id.edit_profile_email_input)
    EditTextWithCustomFontWithOutCross etEmail;
    @BindView(R.id.tvEmailSubscription)
    TextViewWithCustomFont tvEmailSubscription;
    @BindView(R.id.svEmailSubscription)
    SwitchView svEmailSubscription;
    @BindView(R.id.tvBrandAmbassador)
    TextViewWithCustomFont tvBrandAmbassador;
    @BindView(R.id.svBrandAmbassador)
    SwitchView svBrandAmbassador;
    @BindView(R.id.edit_profile_get_around_spinner)
    Spinner getAroundSpinner;
    @BindView(R.id.tvGetAround)
    TextViewWithCustomFont tvGetAround;
    @BindView(R.id.error_edit_profile_first_name)
    TextViewWithCustomFont errorFirstName;
    @BindView(R.id.error_edit_profile_last_name)
    TextViewWithCustomFont errorLastName;
    @BindView(R.id.error_edit_profile_email)
    TextViewWithCustomFont errorEmail;
    @BindView(R.id.error_edit_profile_get_around)
    TextViewWithCustomFont errorChooseGetAround;

    /**
     * Set in onCreate and released in onDestroy.
     */
    Unbinder unbinder;

    /**
     * Created in initVars, which must run before setListeners and before any API call, since all
     * of them add to it.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * The selected get-around items; validation fails while it is empty. It is refilled in
     * onResume, in onActivityResult and on an API_GET_AROUND_BY_TOKEN response.
     */
    private List<UserGround> getAroundList = new ArrayList<>();
    /**
     * Baseline for isValueChanged; with no stored profile it stays empty and 0, so any typed name
     * counts as a change.
     */
    private String userPreviousFirstName = "", userPreviousLastName = "";
    private int userPreviousAmbassador = 0, userPreviousSubscribe = 0;

    //===================================================================================================
    // Life cycle methods
    //==================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Views must be bound before initVars, which sets the title, and initVars must run before
        // setListeners, which adds to the disposable.
        unbinder = ButterKnife.bind(this);
        initVars();
        setListeners();
        // Filling from the database first shows stored data at once; the server response later
        // re-runs getProfileFromDatabase.
        getProfileFromDatabase();
        updateGetAroundView();
        getUserProfileFromServer();
    }

    private void updateGetAroundView() {
        // Without a network nothing opens. With unsaved edits a dialog appears whose OK button
        // only closes it, while Cancel opens the selection screen with the edits still unsaved.
        tvGetAround.setOnClickListener(view -> {
            if (!Helpers.getInstance().isNetworkAvailable(EditProfileActivity.this)) {
                showToast(getString(R.string.network_alert_string));
                return;
            }
            boolean isValueChanged = isValueChanged();
            if (isValueChanged) {
                AlertDialogUtils.INSTANCE.showAlertDialog(
                        this,
                        null, getString(R.string.want_to_save_changes),
                        getString(R.string.ok),
                        () -> Unit.INSTANCE,
                        getString(R.string.cancel),
                        () -> {
                            openIdentifyActivity();
                            return Unit.INSTANCE;
                        }
                );
            } else {
                openIdentifyActivity();
            }

        });
    }

    private void openIdentifyActivity() {
        // The result comes back through onActivityResult under RC_GET_AROUND.
        startActivityForResult(new Intent(this, HowDoYouIdentifySelectionActivity.class), ExtraConstantsKt.RC_GET_AROUND);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so selections stored elsewhere are picked up.
        resetAndReloadGetAroundListFromDatabase();
    }

    private void resetAndReloadGetAroundListFromDatabase() {
        getAroundList.clear();
        // When the database holds no selection, the list is fetched, and the response fills it in
        // onSuccess under API_GET_AROUND_BY_TOKEN.
        getAroundList.addAll(GetAroundUtilsKt.getSelectedGetAround());
        if (getAroundList.isEmpty()) {
            GenExtKt.logD("getAroundList is empty ... calling API to updated database ", "");
            getAroundListAPI();
        }
    }

    private void getAroundListAPI() {
        if (!Helpers.getInstance().isNetworkAvailable(EditProfileActivity.this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }
        // The auth token is read from shared preferences with a null default; the activity is
        // passed both as context and as callback.
        compositeDisposable.add(ApiManager.INSTANCE.getGetAroundListByToken(this, this, SharedPrefHelper.getPref(this, "AuthToken", null)));
    }

    //===================================================================================================
    // Init UI..
    //==================================================================================================
    private void initVars() {
        compositeDisposable = new CompositeDisposable();
        title.setText(getResources().getString(R.string.edit_profile));
        updateProfile.setText(getResources().getString(R.string.update));
    }

    private void getProfileFromDatabase() {
        // The try-with-resources block closes the Realm instance. Any exception is only logged, so
        // the form may stay partly filled.
        try (Realm db = Realm.getDefaultInstance()) {
            UserProfile userProfile = db.where(UserProfile.class).findFirst();
            if (userProfile != null) {
                updateUserInfo(userProfile);
                updateBrandAmbassadorOrEmailSubsStatus(userProfile);
                updateGetAroundText(userProfile);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void updateUserInfo(UserProfile userProfile) {
        // These values become the baseline that isValueChanged compares against.
        userPreviousFirstName = userProfile.getFirstName();
        userPreviousLastName = userProfile.getLastName();
        userPreviousAmbassador = userProfile.getIs_brand_ambassador();
        userPreviousSubscribe = userProfile.getIs_subscribed();

        etFirstName.setText(userProfile.getFirstName());
        etLastname.setText(userProfile.getLastName());
        // A non-empty email is shown read-only and greyed out; an empty one leaves the field
        // editable.
        if (!userProfile.getEmail().isEmpty()) {
            etEmail.setText(userProfile.getEmail());
            etEmail.setEnabled(false);
            etEmail.setFocusable(false);
            etEmail.setTextColor(getResources().getColor(R.color.editbox_hint));
        }
    }


    private void updateBrandAmbassadorOrEmailSubsStatus(UserProfile userProfile) {
        // Each switch is first set off and then set to the stored value; 1 means on and any other
        // value means off.
        svBrandAmbassador.setChecked(false);
        svBrandAmbassador.setChecked(userProfile.getIs_brand_ambassador() == 1);
        svEmailSubscription.setChecked(false);
        svEmailSubscription.setChecked(userProfile.getIs_subscribed() == 1);
    }

    private void updateGetAroundText(UserProfile userProfile) {
        // Ids are comma-separated. The first is shown by name, with the count of the rest when
        // there are several: "3,5,8" shows the name of 3 plus 2.
        String[] chosenGetAround = userProfile.getGetAroundId().split(",");
        try (Realm db = Realm.getDefaultInstance()) {
            // The Realm instance is closed right after the name lookup, and only the name string
            // is kept.
            chosenGetAround[0] = db.where(GetAroundRealm.class).equalTo("Id", chosenGetAround[0]).findFirst().getName();
        }
        if (chosenGetAround.length > 1) {
            tvGetAround.setText(String.format(getString(R.string.get_around_more), chosenGetAround[0], chosenGetAround.length - 1));
        } else {
            tvGetAround.setText(chosenGetAround[0]);
        }
    }

    //===================================================================================================
    // Life cycle methods
    //==================================================================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending API and text-change subscriptions so their callbacks no longer
        // reach this activity.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @OnClick({com.facebook.R.id.home, R.id.tvDone})
    public void onClick(View view) {
        // Only home and tvDone are registered, so the default branch throws for any other id. Home
        // goes through the same unsaved-changes check as back.
        switch (view.getId()) {
            case com.facebook.R.id.home:
                alertOnBackPress();
                break;
            case R.id.tvDone:
                Helpers.getInstance().hideKeyboard(this);
                if (validationUserCredentials()) {
                    updateUserProfile();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }


    private void setListeners() {

        // First name
        etFirstName.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER, Helpers.getInstance().MAX_LENGTH_FILTER});
        compositeDisposable.add(RxTextView.textChanges(etFirstName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Hides the error once text is present but never shows it again when cleared;
                // errors appear only from validation.
                if (charSequence.length() > 0) {
                    errorFirstName.setVisibility(View.INVISIBLE);
                }
            }
        }));
        // Last Name
        etLastname.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER, Helpers.getInstance().MAX_LENGTH_FILTER});
        compositeDisposable.add(RxTextView.textChanges(etLastname).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    errorLastName.setVisibility(View.INVISIBLE);
                }
            }
        }));

        // Email
        etEmail.setFilters(new InputFilter[]{Helpers.getInstance().EMOJI_FILTER});
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the name fields, done with a TextWatcher instead of an Rx stream.
                if (charSequence.length() > 0) {
                    errorEmail.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private boolean validationUserCredentials() {
        boolean isValid = true;

        // Hide Errors ...
        errorFirstName.setVisibility(View.INVISIBLE);
        errorLastName.setVisibility(View.INVISIBLE);
        errorEmail.setVisibility(View.INVISIBLE);
        errorChooseGetAround.setVisibility(View.INVISIBLE);

        // First Name
        if (etFirstName.getText().toString().trim().isEmpty()) {
            errorFirstName.setText(getString(R.string.error_first_name_cannot_be_empty));
            errorFirstName.setVisibility(View.VISIBLE);
            isValid = false;
        }

        // Last Name
        if (etLastname.getText().toString().trim().isEmpty()) {
            errorLastName.setText(getString(R.string.error_last_name_cannot_be_empty));
            errorLastName.setVisibility(View.VISIBLE);
            isValid = false;
        }

        // Email
        if (etEmail.getText().toString().trim().isEmpty()) {
            errorEmail.setText(getString(R.string.error_email_is_empty));
            errorEmail.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (!Helpers.getInstance().isValidEmail(etEmail.getText().toString().trim())) {
            errorEmail.setText(getString(R.string.error_email_is_not_valid));
            errorEmail.setVisibility(View.VISIBLE);
            isValid = false;
        }

        // Get Around
        if (getAroundList.isEmpty()) {
            errorChooseGetAround.setText(getString(R.string.error_please_select_get_around));
            errorChooseGetAround.setVisibility(View.VISIBLE);
            isValid = false;
        }
        return isValid;
    }

    //===================================================================================================
    // Update Profile
    //==================================================================================================
    private HashMap<String, Object> getStringObjectHashMap() {
        // The email is not sent. The switches go as 1 or 0, and get_around_id is built from
        // getAroundList by getAroundListFromSelectedItem.
        HashMap<String, Object> params = new HashMap<>();
        params.put("first_name", Objects.requireNonNull(etFirstName.getText()).toString().trim());
        params.put("last_name", Objects.requireNonNull(etLastname.getText()).toString().trim());
        params.put("get_around_id", GetAroundUtilsKt.getAroundListFromSelectedItem(getAroundList));
        params.put("is_brand_ambassador", svBrandAmbassador.isChecked() ? 1 : 0);
        params.put("is_subscribed", svEmailSubscription.isChecked() ? 1 : 0);
        return params;
    }

    public void updateUserProfile() {
        if (!Helpers.getInstance().isNetworkAvailable(EditProfileActivity.this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }
        // The progress indicator is dismissed in onSuccess, onFailure or onLogout.
        showProgress();
        compositeDisposable.add(ApiManager.INSTANCE.postUpdateProfile(
                EditProfileActivity.this,
                EditProfileActivity.this,
                SharedPrefHelper.getPref(this, "AuthToken", null),
                getStringObjectHashMap()));

    }


    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object response) {
        // The indicator is dismissed for every type, including the background profile fetch that
        // never showed it.
        dismissProgress();
        switch (apiType) {
            case API_GET_PROFILE:
                // The server user is stored and the form is then re-read from the database. This
                // replaces typed edits and the baseline with the server values.
                new UserController().insertUserData(
                        ((UserLoginBase) response).getData().getUser(),
                        this::getProfileFromDatabase,
                        e -> {
                            showToast(getString(R.string.something_went_wrong));
                        });
                break;
            case API_UPDATE_PROFILE:
                UserLoginBase userLoginBase = (UserLoginBase) response;
                // Status is compared as the string "true". A null status does nothing, any other
                // status shows the server message, and "true" with no data or user also does
                // nothing.
                if (userLoginBase.getStatus() != null) {
                    final String msg = userLoginBase.getMessage();
                    if (userLoginBase.getStatus().equals("true")) {
                        if (userLoginBase.getData() != null && userLoginBase.getData().getUser() != null) {
                            // The subscription event is sent before the user is written to the
                            // database.
                            updateEmailSubsOnBranchIO(userLoginBase);
                            updateUserInDb(userLoginBase, msg);
                        }
                    } else {
                        showToast(msg);
                    }
                }
                break;
            case API_GET_AROUND_BY_TOKEN:
                UsergroundsGetAroundPojo getAroundResponse = (UsergroundsGetAroundPojo) response;
                getAroundList.clear();
                // Only the items filterSelectedGetAround keeps are stored in the list and then
                // written to the database.
                getAroundList.addAll(GetAroundUtilsKt.filterSelectedGetAround(getAroundResponse.getData().getUserGround()));
                GetAroundUtilsKt.insertIntoDb(getAroundList,null);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + apiType);
        }
    }

    private void updateEmailSubsOnBranchIO(UserLoginBase userLoginBase) {
        // An event is sent only while the switch is on; turning it off sends nothing.
        if (svEmailSubscription.isChecked()) {
            BranchEventManager.INSTANCE.trackEmailSubscriptionBranchEvent(this, userLoginBase.getData().getUser().getId(), userLoginBase.getData().getUser().getEmail(), "User Profile Screen");
        }
    }

    private void updateUserInDb(UserLoginBase userLoginBase, String msg) {
        new UserController().insertUserData(
                userLoginBase.getData().getUser(),
                () -> {
                    // Once the user is stored, the activity returns the message and a success flag
                    // under result code EDIT_PROFILE_SUCCESS_REQUEST, then finishes.
                    Intent intent = new Intent();
                    try {
                        intent.putExtra(MESSAGE, msg);
                        intent.putExtra(SUCCESSFUL_UPDATE_PROFILE, true);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    setResult(Constants.EDIT_PROFILE_SUCCESS_REQUEST, intent);
                    finish();
                    Helpers.getInstance().hideKeyboard(EditProfileActivity.this);
                },
                e -> {
                    showToast(getString(R.string.something_went_wrong));
                });
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String errMsg) {
        dismissProgress();
        // errMsg may be null and is passed to showToast as given.
        showToast(errMsg);
    }

    @Override
    public void onLogout() {
        // Only the progress indicator is dismissed here; nothing else happens on logout.
        dismissProgress();

    }

    @Override
    public void onBackPressed() {
        // The system back button does not finish directly; it runs the same unsaved-changes check
        // as the toolbar home.
        alertOnBackPress();
    }

    private void alertOnBackPress() {
        Helpers.getInstance().hideKeyboard(EditProfileActivity.this);
        boolean isValueChanged = isValueChanged();
        if (isValueChanged) {
            // With changes, openDialog handles what follows; otherwise the screen closes at once.
            ViewExtKt.openDialog(this);
        } else finish();
    }

    private void getUserProfileFromServer() {
        // Without a network this fetch is skipped silently, unlike the other calls, which show a
        // toast.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            compositeDisposable.add(ApiManager.INSTANCE.getUserProfile(
                    this,
                    EditProfileActivity.this,
                    SharedPrefHelper.getPref(this, "AuthToken", null)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever resultCode comes back, the profile is fetched again to refresh the get-around
        // text, and the list is reloaded.
        if (requestCode == ExtraConstantsKt.RC_GET_AROUND) {
            getUserProfileFromServer();
            resetAndReloadGetAroundListFromDatabase();
        }
    }

    private boolean isValueChanged() {
        // Names are compared untrimmed, so a stored "Ann" against a typed "Ann " counts as a
        // change. The get-around selection is not part of this check.
        return ((!userPreviousFirstName.equals(etFirstName.getText().toString())) ||
                ((!userPreviousLastName.equals(etLastname.getText().toString()))) ||
                ((userPreviousAmbassador != (svBrandAmbassador.isChecked() ? 1 : 0)) ||
                        (userPreviousSubscribe != (svEmailSubscription.isChecked() ? 1 : 0))));
    }
}
