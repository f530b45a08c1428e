/*
 * Runs the startup chain: after a short delay it asks the server whether an app update is
 * required, then fetches master data (categories and get-around entries) into the local category
 * store, then opens the welcome screen, the home screen or a Branch deep-link target. onCreate
 * waits mDELAY_BRANCH, then builds the update dialog and posts mRunnable, which calls
 * postForceUpdate. Its API result leads to updateMasterData, and that result leads to
 * setNavigation. onInitFinished, triggered from onStart and onNewIntent, sets fromBranch and
 * branchData, which setNavigation reads later, so deep-link routing depends on Branch answering
 * before navigation. When offline, each network step is skipped and the chain goes straight on.
 */
package com.brivebex.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.brivebex.R
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.db.category.CategoryController
import com.brivebex.fcmservice.FCMMessageService
import com.brivebex.utils.Constants
import com.brivebex.utils.Helpers
import com.brivebex.utils.SharedPrefHelper
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class SplashActivity : BaseActivity(), ApiCallback, Branch.BranchReferralInitListener {
    private var fromNotification: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var fromBranch: Boolean = false
    /**
     * Set only in onInitFinished when a link was clicked; handleBranchNavigation reads it only
     * after fromBranch became true.
     */
    private lateinit var branchData: HashMap<String, String>

    /**
     * Milliseconds between posting mRunnable and running it; mDELAY_BRANCH is the 500 ms wait in
     * onCreate before setup.
     */
    var mDELAY: Int = 100
    var mDELAY_BRANCH: Long = 500
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null

    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // mHandler and mRunnable are still null when the framework first calls onResume, so that
        // call posts nothing; the explicit onResume here posts the first step of the chain.
        Handler().postDelayed({
            initVars()
            displayForceUpdateAlert()
            onResume()
        }, mDELAY_BRANCH)

    }

    override fun onStart() {
        super.onStart()
        // The Branch result arrives asynchronously in onInitFinished, using the launching intent's
        // data URI.
        Branch.sessionBuilder(this).withCallback(this).withData(intent?.data).init()
    }

    private fun initVars() {
        compositeDisposable = CompositeDisposable()

        if (intent.hasExtra("NOTIFICATION"))
            fromNotification = true

        mHandler = Handler()
        // mRunnable starts as the update check; postForceUpdate replaces it with the master-data
        // step when offline, and onStop/onResume cancel and repost whichever one is current.
        mRunnable = Runnable {
            postForceUpdate()
        }


    }

    // Re-initialises the Branch session for intents delivered to the running activity
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
        Branch.sessionBuilder(this).withCallback(this).reInit()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.dispose()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the pending step while the activity is stopped; the next onResume posts it again
        // after mDELAY ms, so returning to the screen restarts the current step.
        mRunnable?.let { mHandler?.removeCallbacks(it) }
    }

    override fun onResume() {
        super.onResume()
        mRunnable?.let { mHandler?.postDelayed(it, mDELAY.toLong()) }
    }

    /*
     * POST FORCE UPDATE USING API
     */
    fun postForceUpdate() {
        // Without a network the update check is skipped and the master-data step is scheduled in
        // its place.
        if (Helpers.getInstance().isNetworkAvailable(this)) {
            val currentVersion: String = Helpers.getInstance().getCurrentVersion(this)
            val requestParams: HashMap<String, Any> = HashMap()
            requestParams["device_type"] =
                "android"
            requestParams["app_version"] = currentVersion
            // The result comes back to onSuccess or onFailure as API_FORCE_UPDATE; the disposable
            // is kept so onDestroy can dispose it.
            compositeDisposable!!.add(ApiManager.postForceUpdate(this, this, requestParams)!!)
        } else {
            mRunnable = Runnable {
                updateMasterData()
            }
            mHandler!!.postDelayed(mRunnable!!, mDELAY.toLong())
        }
    }

    /*
     * DIALOG FOR APP VERSION UPDATE
     */
    private fun displayForceUpdateAlert() {
        // The dialog is built once here but shown only when the update API reports is_update true;
        // its button opens this package's store page.
        alertDialog = Helpers.getInstance()
            .displayAlertWithUpdate(this,
                getString(R.string.app_update_title),
                getString(R.string.app_update_msg),
                DialogInterface.OnClickListener { dialog, _ ->
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + applicationContext.packageName)
                        )
                    )
                    dialog.dismiss()
                }, null).create()
    }

    fun updateMasterData() {
        // Offline, navigation goes ahead with whatever master data was stored before.
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            setNavigation()
            return
        }

        // GET MASTER DATA
        compositeDisposable!!.add(
            ApiManager.getMasterData(
                this,
                this
            )!!
        )

    }

    private fun setNavigation() {
        // A clicked Branch link takes precedence over the notification extra.
        if (fromBranch)
            handleBranchNavigation()
        else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            // A missing stored AuthToken means no login, so the welcome screen opens instead of
            // home.
            val intent: Intent = if (SharedPrefHelper.getPref(
                    this,
                    "AuthToken",
                    null
                ) == null
            ) {
                Intent(this, WelcomeActivity::class.java)
            } else {
                Intent(this, HomeActivity::class.java).apply {
                    // The notification marker is forwarded, and the flags reuse an existing
                    // HomeActivity on top of the stack.
                    if (fromNotification) {
                        putExtra("NOTIFICATION", "NOTIFICATION")
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                }
            }
            startActivity(intent)
            finish()
        }
    }


    /*
     * API CALLBACK
     */
    override fun onSuccess(type: Constants.API_TYPE, response: Any) {
        dismissProgress()
        when (type) {

            Constants.API_TYPE.API_MASTER_DATA -> {
                val jsonObject: JsonObject = response as JsonObject
                if (jsonObject["status"] != null) {
                    val strMessage: String =
                        jsonObject["message"].asString
                    if (jsonObject["status"].asString == "true" && jsonObject["data"] != null) {
                        val categoryController = CategoryController()
                        val dataObject: JsonObject =
                            jsonObject["data"].asJsonObject
                        val categoryArray: JsonArray? =
                            dataObject.getAsJsonArray("categories")
                        // When categories are present, navigation waits for the insert's success
                        // callback; an empty or missing array navigates immediately.
                        if (categoryArray != null) {
                            try {
                                if (categoryArray.size() > 0) {
                                    categoryController.insertCategoryDetail(categoryArray, {
                                        setNavigation()
                                    }, {
                                    })
                                } else setNavigation()
                            } catch (exe: Exception) {
                                Timber.e(exe)
                            }

                        } else setNavigation()

                        // Get-around entries are saved without waiting, and navigation does not
                        // depend on them.
                        val getAroundArray: JsonArray? =
                            dataObject.getAsJsonArray("get_around")
                        if (getAroundArray != null && getAroundArray.size() > 0) {
                            categoryController.insertGetAroundDetail(getAroundArray)
                        }
                    } else {
                        // SHOW ERROR MESSAGE; startup goes on without new master data.
                        showToast(strMessage)
                        setNavigation()
                    }
                }
            }

            Constants.API_TYPE.API_FORCE_UPDATE -> {

                val responseObject: JsonObject = response as JsonObject
                if (responseObject["status"] != null) {
                    try {
                        if (responseObject.has("data")) {
                            val dataObject: JsonObject =
                                responseObject["data"].asJsonObject
                            // A true value leaves the user on the update dialog, and master data
                            // is not fetched; false continues the chain.
                            val isForceUpdate: Boolean =
                                dataObject["is_update"].asBoolean
                            if (isForceUpdate) {
                                // The isShowing check prevents a second show if the response
                                // arrives again after the activity resumes.
                                if (!alertDialog!!.isShowing)
                                    alertDialog!!.show()
                            } else {
                                updateMasterData()
                            }
                        }
                    } catch (exe: Exception) {
                        Timber.e(exe)
                    }
                }
            }
        }
    }

    override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
        dismissProgress()
        // SHOW ERROR MESSAGE
        showToast(errorMessage)
        when (type) {
            // A failed update check is treated as no update required, so startup continues.
            Constants.API_TYPE.API_FORCE_UPDATE -> {
                updateMasterData()
            }
            // A failed master data fetch goes on as offline does, with the data stored before.
            Constants.API_TYPE.API_MASTER_DATA -> {
                setNavigation()
            }
        }
    }

    override fun onLogout() {
        dismissProgress()
    }


    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
        try {
            // Deep-link data is kept only when the clicked_branch_link value equals the is_true
            // string; a missing key makes get throw JSONException, which is caught and leaves
            // fromBranch false.
            if (referringParams != null && referringParams.get(getString(R.string.clicked_branch_link)).toString() == getString(
                    R.string.is_true
                )
            ) {
                val gson = Gson()
                val typeToken = object : TypeToken<HashMap<String, String?>?>() {}.type
                // The whole set of referring params is parsed into a string map, so nested values
                // are read as strings.
                branchData = gson.fromJson(referringParams.toString(), typeToken)
                fromBranch = true
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun handleBranchNavigation() {
        // Location links open home with the Branch data even without a login; other link types
        // need a stored AuthToken first.
        if (branchData["type"] == FCMMessageService.NotificationType.LOCATION.type) {
            val intent = Intent(
                this,
                HomeActivity::class.java
            )
            intent.putExtra("branch_data", branchData)
            startActivity(intent)
        } else {
            if (SharedPrefHelper.getPref(
                    this,
                    "AuthToken",
                    null
                ) == null
            ) {
                val intent = Intent(
                    this,
                    WelcomeActivity::class.java
                )
                startActivity(intent)
            } else {
                val intent = Intent(
                    this,
                    HomeActivity::class.java
                )
                intent.putExtra("branch_data", branchData)
                startActivity(intent)
            }
        }
        // Splash is finished on every path, so Back does not return to it.
        finish()
    }
}
