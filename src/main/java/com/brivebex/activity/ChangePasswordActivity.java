/*
 * Lets a signed-in user change their password: three masked fields take the current, new and
 * confirmation passwords, each with its own error label and an eye icon that shows or hides its
 * text. Pressing the change button runs validation, and only if every field passes does it post
 * the trimmed values with the saved auth token through ApiManager. The activity hands itself to
 * that call, so the outcome arrives in onSuccess, onFailure or onLogout. A successful change
 * closes the screen with a result intent carrying a flag and the server message.
 */
package com.brivebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivebex.R;
import com.brivebex.api.ApiCallback;
import com.brivebex.api.ApiManager;
import com.brivebex.base.BaseActivity;
import com.brivebex.custom_views.ButtonWithCustomFont;
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross;
import com.brivebex.custom_views.TextViewWithCustomFont;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import javax.annotation.Nullable;

import timber.log.Timber;

public class ChangePasswordActivity extends BaseActivity implements ApiCallback {
    /**
     * Intent extra keys read by whoever started this screen: a boolean success flag and the
     * server's message text.
     */
    public static final String SUCCESSFUL_CHANGE_PASS = "SUCCESSFUL_CHANGE_PASS";
    public static final String MESSAGE = "MESSAGE";
    @BindView(R.id.toolbarChangePassword)
    Toolbar toolbarChangePassword;
    @BindView(R.id.etExistingPassword)
    EditTextWithCustomFontWithOutCross etExistingPassword;
    @BindView(R.id.etNewPasswordChangePassword)
    EditTextWithCustomFontWithOutCross etNewPasswordChangePassword;
    @BindView(R.id.etConfirmNewPassword)
    EditTextWithCustomFontWithOutCross etConfirmNewPassword;
    @BindView(R.id.btn_Change_password)
    ButtonWithCustomFont buttonChangePassword;
    @BindView(R.id.tvErrorExistingPassword)
    TextViewWithCustomFont errorExistingPassword;
    @BindView(R.id.tvErrorNewPassword)
    TextViewWithCustomFont errorNewPassword;
    @BindView(R.id.tvErrorConfirmNewPassword)
    TextViewWithCustomFont errorConfirmNewPassword;
    @BindView(R.id.tvTitle)
    TextViewWithCustomFont toolbarTitle;
    @BindView(R.id.home)
    ImageView toolbarHome;
    @BindView(R.id.imgEyeIconExistingPassword)
    ImageView imgEyeIconExistingPassword;
    @BindView(R.id.imgEyeIconNewPassword)
    ImageView imgEyeIconNewPassword;
    @BindView(R.id.imgEyeIconConfirmNewPassword)
    ImageView imgEyeIconConfirmNewPassword;
    /**
     * Released in onDestroy together with compositeDisposable.
     */
    Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    /**
     * Per-field visibility state for the eye toggles: false means the field is masked, true means
     * plain text is shown.
     */
    private boolean mShowExistingPassword = false;
    private boolean mShowNewPassword = false;
    private boolean mShowConfirmNewPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initVars binds views to it, and views must be bound before
        // setListeners touches them.
        setContentView(R.layout.activity_change_password);

        initVars();
        setListeners();
    }

    private void initVars() {
        // Binding has to happen first because every later step reads the bound views.
        unbinder = ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        // This local shadows the bound toolbarTitle field and looks the title view up inside the
        // toolbar.
        TextViewWithCustomFont toolbarTitle = toolbarChangePassword.findViewById(R.id.tvTitle);
        toolbarTitle.setText(R.string.change_password);
    }


    @Override
    protected void onDestroy() {
        // Unbinds the views and disposes everything the API calls added, so held requests are
        // released with the activity.
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
        if (compositeDisposable != null)
            compositeDisposable.dispose();
    }

    @OnClick({R.id.home, R.id.btn_Change_password, R.id.imgEyeIconExistingPassword, R.id.imgEyeIconNewPassword, R.id.imgEyeIconConfirmNewPassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                // Closes the screen without setting a result, so the caller sees no success flag.
                finish();
                Helpers.getInstance().hideKeyboard(this);
                break;
            case R.id.btn_Change_password:
                // validationUserPassword checks all three fields and shows every error it finds;
                // the request is sent only when all checks pass.
                if (validationUserPassword())
                    changePasswordAPI();
                break;
            case R.id.imgEyeIconExistingPassword:
                showHideExistingPassword();
                break;
            case R.id.imgEyeIconNewPassword:
                showHideNewPassword();
                break;
            case R.id.imgEyeIconConfirmNewPassword:
                showHideConfirmNewPassword();
                break;
        }
    }

    /**
     * Toggles the current-password field between plain and masked text and swaps the eye icon to
     * match.
     */
    private void showHideExistingPassword() {

        boolean isError = false;

        // Changing the transformation method can re-fire the field's text watcher, which hides a
        // visible error whenever the field is non-empty, so the error's visibility is saved here
        // and put back at the end.
        if (errorExistingPassword.getVisibility() == View.VISIBLE)
            isError = true;

        // The cursor or selection is saved because swapping the transformation method can reset
        // it; both branches restore it afterwards.
        int start = etExistingPassword.getSelectionStart();
        int end = etExistingPassword.getSelectionEnd();
        if (!mShowExistingPassword) {
            // Show password
            mShowExistingPassword = true;
            // A null transformation shows the raw characters.
            etExistingPassword.setTransformationMethod(null);
            etExistingPassword.setSelection(start, end);

            imgEyeIconExistingPassword.setImageDrawable(getDrawable(R.drawable.eye_active_icn));
        } else {
            // Hide password
            mShowExistingPassword = false;
            etExistingPassword.setTransformationMethod(new PasswordTransformationMethod());
            etExistingPassword.setSelection(start, end);

            imgEyeIconExistingPassword.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn));
        }

        if (isError)
            errorExistingPassword.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as showHideExistingPassword, applied to the new-password field, its error label
     * and its eye icon.
     */
    private void showHideNewPassword() {

        boolean isError = false;

        if (errorNewPassword.getVisibility() == View.VISIBLE)
            isError = true;

        int start = etNewPasswordChangePassword.getSelectionStart();
        int end = etNewPasswordChangePassword.getSelectionEnd();
        if (!mShowNewPassword) {
            // Show password
            mShowNewPassword = true;
            etNewPasswordChangePassword.setTransformationMethod(null);
            etNewPasswordChangePassword.setSelection(start, end);

            imgEyeIconNewPassword.setImageDrawable(getDrawable(R.drawable.eye_active_icn));
        } else {
            // Hide password
            mShowNewPassword = false;
            etNewPasswordChangePassword.setTransformationMethod(new PasswordTransformationMethod());
            etNewPasswordChangePassword.setSelection(start, end);

            imgEyeIconNewPassword.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn));
        }

        if (isError)
            errorNewPassword.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as showHideExistingPassword, applied to the confirmation field, its error label
     * and its eye icon.
     */
    private void showHideConfirmNewPassword() {

        boolean isError = false;

        if (errorConfirmNewPassword.getVisibility() == View.VISIBLE)
            isError = true;

        int start = etConfirmNewPassword.getSelectionStart();
        int end = etConfirmNewPassword.getSelectionEnd();
        if (!mShowConfirmNewPassword) {
            // Show password
            mShowConfirmNewPassword = true;
            etConfirmNewPassword.setTransformationMethod(null);
            etConfirmNewPassword.setSelection(start, end);

            imgEyeIconConfirmNewPassword.setImageDrawable(getDrawable(R.drawable.eye_active_icn));
        } else {
            // Hide password
            mShowConfirmNewPassword = false;
            etConfirmNewPassword.setTransformationMethod(new PasswordTransformationMethod());
            etConfirmNewPassword.setSelection(start, end);

            imgEyeIconConfirmNewPassword.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn));
        }

        if (isError)
            errorConfirmNewPassword.setVisibility(View.VISIBLE);
    }


    /**
     * Gives each of the three fields the same setup: the helper's emoji and password filters plus
     * a 16-character length cap, and a watcher that hides that field's error as soon as it holds
     * any text.
     */
    private void setListeners() {

        // InputFilter.LengthFilter(16) truncates typed or pasted input beyond 16 characters, so no
        // field can send more than 16.
        etExistingPassword.setFilters(new InputFilter[]{
                Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER,
                new InputFilter.LengthFilter(16)});

        etExistingPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text clears the error; deleting down to an empty field leaves the
                // label as it was.
                if (s.length() > 0) {
                    errorExistingPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        etNewPasswordChangePassword.setFilters(new InputFilter[]{
                Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER,
                new InputFilter.LengthFilter(16)});

        etNewPasswordChangePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    errorNewPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etConfirmNewPassword.setFilters(new InputFilter[]{
                Helpers.getInstance().EMOJI_FILTER,
                Helpers.getInstance().PASSWORD_FILTER,
                new InputFilter.LengthFilter(16)});

        etConfirmNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    errorConfirmNewPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Clears all three error labels, then checks every field without stopping at the first
     * failure, so one press can show up to three errors. Returns true only if no check failed.
     */
    private boolean validationUserPassword() {
        errorExistingPassword.setVisibility(View.INVISIBLE);
        errorNewPassword.setVisibility(View.INVISIBLE);
        errorConfirmNewPassword.setVisibility(View.INVISIBLE);
        boolean flag = true;

        if (etExistingPassword.getText().toString().trim().isEmpty()) {
            errorExistingPassword.setText(getString(R.string.error_existing_password_cannot_be_empty));
            errorExistingPassword.setVisibility(View.VISIBLE);
            flag = false;
        }

        // Values are trimmed here and again in getStringObjectHashMap, so what is validated is
        // what gets sent.
        String password = etNewPasswordChangePassword.getText().toString().trim();
        if (password.isEmpty()) {
            errorNewPassword.setText(getString(R.string.error_New_Password_cannot_be_empty));
            errorNewPassword.setVisibility(View.VISIBLE);
            flag = false;
        }
        // The length guard keeps the empty and invalid messages exclusive: an empty field shows
        // only the empty error, and non-empty text failing the helper's check shows the rule
        // message.
        if (password.length() > 0 && !Helpers.getInstance().isValidPassword(password)) {
            errorNewPassword.setText(getString(R.string.error_at_least_8_characters_with_1_number_and_1_letter));
            errorNewPassword.setVisibility(View.VISIBLE);
            flag = false;
        }

        String strConfirmNewPass = etConfirmNewPassword.getText().toString().trim();
        if (strConfirmNewPass.isEmpty()) {
            errorConfirmNewPassword.setText(getString(R.string.error_confirm_New_Password_cannot_be_empty));
            errorConfirmNewPassword.setVisibility(View.VISIBLE);
            flag = false;
        }
        // Compares against the trimmed new password, so "abc12345 " and "abc12345" count as the
        // same; a mismatch is reported even when the new password itself failed its own check.
        if (strConfirmNewPass.length() > 0 && !strConfirmNewPass.equals(etNewPasswordChangePassword.getText().toString().trim())) {
            errorConfirmNewPassword.setText(getString(R.string.error_password_and_confirm_password_are_not_same));
            errorConfirmNewPassword.setVisibility(View.VISIBLE);
            flag = false;
        }

        return flag;
    }


    /**
     * Builds the request body from the three trimmed field values under the keys old_password,
     * new_password and password_confirmation.
     */
    private HashMap<String, Object> getStringObjectHashMap() {
        HashMap<String, Object> bodyRequest = new HashMap<>();

        // Old_password
        bodyRequest.put("old_password", etExistingPassword.getText().toString().trim());
        // new_password
        bodyRequest.put("new_password", etNewPasswordChangePassword.getText().toString().trim());
        // password_confirmation
        bodyRequest.put("password_confirmation", etConfirmNewPassword.getText().toString().trim());

        return bodyRequest;
    }

    private void changePasswordAPI() {

        // When offline, only a toast is shown; no progress indicator starts and no request is
        // made.
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string));
            return;
        }

        // Progress stays up until onSuccess, onFailure or onLogout dismisses it.
        showProgress();
        // The auth token is read from shared preferences under "AuthToken"; if none is stored,
        // null is passed on.
        compositeDisposable.add(ApiManager.INSTANCE.changePasswordUser(this,
                this,
                SharedPrefHelper.getPref(this, "AuthToken", null),
                getStringObjectHashMap()));
    }

    @Override
    public void onSuccess(Constants.API_TYPE apiType, Object object) {
        dismissProgress();

        switch (apiType) {
            case API_CHANGE_PASSWORD:
                // The cast assumes the API_CHANGE_PASSWORD response is a UserLoginBase.
                UserLoginBase userLoginBase = (UserLoginBase) object;
                // With a null status the progress is dismissed and nothing else happens: no toast,
                // no result and the screen stays open.
                if (userLoginBase.getStatus() != null) {
                    String message = userLoginBase.getMessage();
                    // Status is a string, so only the exact text "true" counts as success; any
                    // other value shows the server message as a toast and keeps the form open.
                    if (userLoginBase.getStatus().equals("true")) {

                        Intent intent = new Intent();
                        intent.putExtra(SUCCESSFUL_CHANGE_PASS, true);
                        try {
                            intent.putExtra(MESSAGE, message);
                        } catch (Exception ex) {
                            Timber.e(ex);
                        }
                        // Constants.CHANGE_PASSWORD_SUCCESS_REQUEST is used as the result code, so
                        // the caller must check for that value rather than RESULT_OK.
                        setResult(Constants.CHANGE_PASSWORD_SUCCESS_REQUEST, intent);
                        Helpers.getInstance().hideKeyboard(this);
                        finish();
                    } else {
                        showToast(message);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Constants.API_TYPE apiType, @Nullable String errorMsg) {
        dismissProgress();
        showToast(errorMsg);
    }

    @Override
    public void onLogout() {
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        Helpers.getInstance().hideKeyboard(this);
        finish();
    }
}
