/*
 * Lets the signed-in user delete their account: the stored profile is read from Realm, and whether
 * it holds an fbId or googleId decides the form shown. A non-social user must type a password,
 * which enables the continue button. A social user gets no password field and an enabled button.
 * The delete request goes out with the saved auth token. A success wipes local data through the
 * logout helper, a failure shows the server message, and Realm and the request subscriptions are
 * released in onDestroy.
 */
package com.brivebex.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import com.brivebex.R
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.pojo.user.DeleteAccountRequest
import com.brivebex.pojo.user.UserProfile
import com.brivebex.utils.Constants
import com.brivebex.utils.Helpers
import com.brivebex.utils.SharedPrefHelper
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_delete_account.*

/**
 * Delete user account
 */
class DeleteAccountActivity : BaseActivity(),ApiCallback {
    // Holds the delete request subscription so onDestroy can dispose it if the screen closes while
    // the call is pending.
    private var disposables = CompositeDisposable()
    private var userProfile: UserProfile? = null
    // Set once in setupUI and read again when the request is built, so the UI and the request body
    // agree on the account type.
    private var isSocial = false
    private var showPassword = false
    private lateinit var realm: Realm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)
        // The profile may be null; every later read goes through safe calls. The Realm it lives
        // in stays open until onDestroy.
        realm = Realm.getDefaultInstance()
        userProfile = realm.where(UserProfile::class.java).findFirst()
        setListener()
        setupUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        realm.close()
    }

    override fun onSuccess(apiType: Constants.API_TYPE?, response: Any) {
        dismissProgress()
        Helpers.getInstance().clearDatabaseOnLogout(this)
        Toast.makeText(this, getString(R.string.msg_account_delete_success), Toast.LENGTH_LONG).show()
    }

    override fun onFailure(apiType: Constants.API_TYPE?, errorMessage: String?) {
        // Returns early on a closing activity, so neither the progress nor a toast is touched on a
        // finishing window.
        if (isFinishing)
            return
        dismissProgress()

        // A null message still dismisses the progress but shows nothing.
        if (errorMessage != null)
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    private fun setListener() {
        home.setOnClickListener {
            Helpers.getInstance().hideKeyboard(this)
            onBackPressed()
        }

        imgEyeIconPassword.setOnClickListener {
            showHidePassword()
        }
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trimmed so input of only spaces keeps the button disabled.
                btnContinue.isEnabled = !TextUtils.isEmpty(s.toString().trim())
            }
        })

        btnContinue.setOnClickListener {
            // Without a connection only a short toast appears; no progress and no request.
            if (Helpers.getInstance().isNetworkAvailable(this)) {
                showProgress()
                // Social accounts send null for the password, others the trimmed text; if no token
                // is stored, the getPref default null is passed.
                disposables.add(ApiManager.deleteAccount(
                        this,
                        this,
                        SharedPrefHelper.getPref(this, "AuthToken", null),
                        DeleteAccountRequest(isSocial,
                                if (!isSocial) etPassword.text.toString().trim() else null)))
            } else {
                Toast.makeText(this, getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showHidePassword() {
        // Flips between masked and plain text with a matching eye icon; showPassword starts false,
        // so the first tap reveals the text.
        if (showPassword) {
            showPassword = false
            etPassword.transformationMethod = PasswordTransformationMethod()
            imgEyeIconPassword.setImageDrawable(getDrawable(R.drawable.eye_inactive_icn))
        } else {
            showPassword = true
            etPassword.transformationMethod = null
            imgEyeIconPassword.setImageDrawable(getDrawable(R.drawable.eye_active_icn))
        }
    }

    private fun setupUI() {
        tvTitle.text = getString(R.string.delete_account)
        isSocial = isSocialLogin()
        if (isSocial) {
            tvHeading.text = String.format(getString(R.string.delete_account_heading_social),
                    getSocialAccountName())
            // Social accounts need no password, so the field is hidden and the button is enabled
            // without the text watcher.
            etPasswordLayout.visibility = View.GONE
            btnContinue.isEnabled = true
            tvHeading.text = getString(R.string.social_delete_account_heading)
            footerText.text = getString(R.string.social_delete_account_sub_text)
        }
        // A null profile or email leaves the label empty.
        tvEmail.text = userProfile?.email ?: ""
    }

    private fun isSocialLogin(): Boolean {
        // TextUtils.isEmpty treats null as empty, so a missing profile counts as non-social.
        return !TextUtils.isEmpty(userProfile?.fbId) || !TextUtils.isEmpty(userProfile?.googleId)
    }

    private fun getSocialAccountName(): String? {
        // fbId is checked first, so a profile with both ids yields "facebook"; neither yields
        // null.
        return when {
            !TextUtils.isEmpty(userProfile?.fbId) -> {
                "facebook"
            }
            !TextUtils.isEmpty(userProfile?.googleId) -> {
                "google"
            }
            else -> {
                null
            }
        }
    }
    override fun onLogout() {
    }
}
