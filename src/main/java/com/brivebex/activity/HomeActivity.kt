/*
 * Hosts the app's main screen: a bottom navigation bar swaps fragments into one container, and
 * intents that carry notification or deeplink extras are routed to a tab, a fragment or another
 * activity. onCreate builds the shared state first: the LiveData for branch data, the disposables,
 * the notifications controller and the badge view. Only then can listeners attach and the launch
 * intent be read. A "branch_data" extra goes into branchData, whose observer copies it into the
 * intent as "deeplink" and runs the same handleDeeplink path used for notifications. Tab taps pass
 * through clickedOn* handlers, which gate some tabs on a stored AuthToken before calling
 * switchFragment. Each resume fetches notifications, and onSuccess stores them and refreshes the
 * badge.
 */
package com.brivebex.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.google.gson.Gson
import com.brivebex.R
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.db.notifications.NotificationsController
import com.brivebex.fcmservice.FCMMessageService
import com.brivebex.fragment.DashBoardFragment
import com.brivebex.fragment.FavoritesFragment
import com.brivebex.fragment.NotificationsFragment
import com.brivebex.fragment.ProfileFragment
import com.brivebex.fragment.SettingFragment
import com.brivebex.pojo.AdRequestCombined
import com.brivebex.pojo.iaccessplacelisting.ServerPlacesListingResponse
import com.brivebex.utils.Constants
import com.brivebex.utils.Helpers
import com.brivebex.utils.SharedPrefHelper
import com.brivebex.utils.ifTrueThenExecute
import com.brivebex.utils.logD
import com.brivebex.utils.runInHandlerWithDelay
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx

import io.reactivex.disposables.CompositeDisposable

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Implements ApiCallback so the notification request started in onResume reports back here through
 * onSuccess and onFailure.
 */
class HomeActivity : BaseActivity(), ApiCallback {
    @BindView(R.id.bottomNavigation)
    lateinit var bottomNavigationView: BottomNavigationViewEx
    /**
     * Set by the first back press and cleared by a delayed task; a second press while it is true
     * lets the activity finish.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    @BindView(R.id.fllDashBoardMain)
    lateinit var flMainActivityContainer: FrameLayout

    /**
     * Kept so onDestroy can release the view bindings made in initVars.
     */
    private var unbinder: Unbinder? = null

    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * Holds the fragment last assigned by the tab handlers and some deeplink branches; handlers
     * compare its type to avoid replacing a fragment with another of the same kind. Paths that
     * call switchFragment without assigning it leave it unchanged.
     */
    var fragment: Fragment? = null

    /**
     * Collects the subscriptions returned by the notification and viewed-ads API calls so they can
     * be disposed together in onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var notificationsController: NotificationsController? = null
    private var badge: Badge? = null
    /**
     * Created in initVars; each value set on it reaches the observer in setListeners, which feeds
     * it into handleDeeplink.
     */
    private lateinit var branchData: MutableLiveData<HashMap<String, String>>

    /**
     * Milliseconds the search and category deeplink actions wait before running.
     */
    private val mDeeplinkDelay = 200L

    /**
     * Queues opening the venue listing with the keyword as "EXTRA_SEARCH_KEY"; the Boolean it
     * yields is the result of postDelayed, meaning whether the task was queued, not whether the
     * screen opened.
     */
    private val mDeeplinkSearchAction: (String) -> Boolean = { keyword ->
        Handler().postDelayed({
            val intentAction = Intent(this, VenueLisingActivity::class.java)
            intentAction.putExtra("EXTRA_SEARCH_KEY", keyword)
            startActivity(intentAction)
        }, mDeeplinkDelay)
    }

    /**
     * The cast to DashBoardFragment happens inside the posted task, after the delay; a null
     * category id is sent as 0.
     */
    private val mDeeplinkCategoryRedirectAction: (Fragment, Int?) -> Boolean = { fragment, action->
        Handler().postDelayed({
            (fragment as DashBoardFragment).deeplinkCategory(action ?: 0)
        }, mDeeplinkDelay)
    }

    /**
     * Opens venue detail only when the place id is neither null nor empty; otherwise nothing
     * happens.
     */
    private val mDeeplinkWithLocationProfileAction: (googlePlaceID:String?) -> Unit = { googlePlaceId ->
        ifTrueThenExecute(!googlePlaceId.isNullOrEmpty()) {
            startActivity(Intent(this, VenueDetailActivity::class.java).apply {
                putExtra("google_place_id", googlePlaceId)
            })
        }
    }

    /**
     * Order matters: initVars must run before setListeners, because branchData is lateinit, and
     * before any use of bottomNavigationView, which ButterKnife binds there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        initVars()
        setListeners()
        setBottomNavigationView()

        checkIfViewedAdsAreStillPending()

        // When either extra is present, handleDeeplink picks the screen. Otherwise selecting
        // Explore runs the tab listener, which shows a DashBoardFragment.
        if (intent.hasExtra("NOTIFICATION") or intent.hasExtra("deeplink")) {
            handleDeeplink(intent)
        } else {
            bottomNavigationView.selectedItemId = R.id.menuExplore
        }

        if (intent.hasExtra("branch_data")) {
            // LiveData delivers this value to the observer only once the activity is started, so
            // the branch deeplink is handled after the launch intent has been processed above.
            branchData.value = intent.getSerializableExtra("branch_data") as HashMap<String, String>?
        }

        // Shows the locally stored unread count before the network refresh in onResume; afterwards
        // every notification this app posted is cleared from the status bar.
        setBadgeCount()


        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A recreated activity starts with a null fragment field, and this resets the bar to its
        // first item; fragments restored by the fragment manager are not touched here.
        bottomNavigationView.currentItem = 0
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the activity's intent lets later reads of intent, such as in the branchData
        // observer, see the new extras.
        this.intent = intent
        ifTrueThenExecute(intent.hasExtra("NOTIFICATION") or intent.hasExtra("deeplink")) {
            handleDeeplink(intent)
        }
        if (intent.hasExtra("branch_data")) {
            branchData.value = intent.getSerializableExtra("branch_data") as HashMap<String, String>?
        }
    }

    /**
     * Requests page 1 of notifications with the stored AuthToken, or an empty string when there is
     * none; this activity is the ApiCallback, so the result arrives in onSuccess or onFailure.
     */
    private fun getNotificationsFromApi() {
        compositeDisposable?.add(
            ApiManager.getNotification(
                this,
                this,
                SharedPrefHelper.getPref(this, "AuthToken", ""),
                1
            )
        )
    }

    private fun initVars() {
        branchData = MutableLiveData()
        compositeDisposable = CompositeDisposable()
        // Fills the @BindView fields; nothing may touch bottomNavigationView or
        // flMainActivityContainer before this call.
        unbinder = ButterKnife.bind(this)
        notificationsController = NotificationsController()

        badge = QBadgeView(this)
    }

    /**
     * Shows the message through Helpers, inflated with this activity's layout inflater into the
     * main container.
     */
    fun showSuccessToast(message: String) {
        Helpers.getInstance().successToastInflate(
            this,
            layoutInflater,
            flMainActivityContainer,
            2000,
            message
        )
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the badge reflects
        // notifications received while the app was away.
        getNotificationsFromApi()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (unbinder != null) {
            unbinder!!.unbind()
        }
        if (compositeDisposable != null) {
            // Disposing ends every subscription added by the API calls of this activity.
            compositeDisposable!!.dispose()
        }
    }

    /**
     * Example: a stored count of 5 shows "5" on bar item 3; a count of 0, or no controller, hides
     * the badge and resets its number.
     */
    private fun setBadgeCount() {
        val unreadNotificationsCount =
            notificationsController?.unreadNotificationsCount ?: 0

        if (unreadNotificationsCount > 0) {
            addBadgeAt(3, unreadNotificationsCount)
        } else
            removeBadge()
    }

    private fun setBottomNavigationView() {
        bottomNavigationView.enableAnimation(false)
        // A null tint list makes the bar draw each icon in its own colors instead of tinting them.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.setIconsMarginTop(BottomNavigationViewEx.dp2px(this, 8f))
        bottomNavigationView.labelVisibilityMode = 1
        bottomNavigationView.itemHorizontalTranslationEnabled = false
        bottomNavigationView.setTextSize(10f)
    }


    /**
     * Reuses the single QBadgeView from initVars, so each call updates and rebinds that same badge
     * onto the item view at position.
     */
    fun addBadgeAt(position: Int, number: Int) {
        badge?.setBadgeNumber(number)?.setGravityOffset(12f, 2f, true)
            ?.bindTarget(bottomNavigationView.getBottomNavigationItemView(position))
    }

    fun removeBadge() {
        // Relies on initVars having created the badge; hide(true) hides it with animation.
        badge!!.hide(true)
        badge!!.setBadgeNumber(0)
    }


    private fun setListeners() {
        // Copies the current map into a fresh HashMap under "deeplink" in the activity's intent,
        // then handles it like a notification deeplink. The extra stays on the intent afterwards.
        branchData.observe(this, Observer {
            val bundle = Bundle()
            bundle.putSerializable("deeplink", HashMap(branchData.value))
            intent.putExtras(bundle)
            handleDeeplink(intent)
        })


        // The returned Boolean decides whether the bar marks the item selected. It is false for
        // unknown ids, when sign-in is launched instead, or when a fragment of that type is
        // already held.
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            return@setOnNavigationItemSelectedListener when (menuItem.itemId) {
                R.id.menuExplore -> clickedOnMenuExplore(menuItem)
                R.id.menuProfile -> clickedOnMenuTab(menuItem)
                R.id.menuFavorites -> clickedOnFavorites(menuItem)
                R.id.menuNotification -> clickedOnNotifications(menuItem)
                R.id.menuSetting -> clickedOnSettings(menuItem)
                else -> false
            }

        }
    }

    /**
     * A missing or empty AuthToken sends the user to SignInActivity for a result; returning false
     * keeps the Notifications tab unselected.
     */
    private fun clickedOnNotifications(menuItem: MenuItem): Boolean {
        return if (TextUtils.isEmpty(SharedPrefHelper.getPref(this, "AuthToken", null))) {
            startActivityForResult(
                Intent(this, SignInActivity::class.java).apply {
                    putExtra("EXTRA_TYPE", true)
                },
                Constants.LOGIN_SUCCESS_REQUEST
            )

            false
        } else {
            // Checked before the type test, so the tab highlights even when the current fragment
            // is kept and false is returned.
            menuItem.isChecked = true

            if (fragment is NotificationsFragment) {
                return false
            }
            this.fragment = NotificationsFragment()
            switchFragment(fragment!!)
            true
        }
    }

    /**
     * Settings needs no sign-in; it only skips replacement when a SettingFragment is already held.
     */
    private fun clickedOnSettings(menuItem: MenuItem): Boolean {
        menuItem.isChecked = true

        if (fragment is SettingFragment) {
            return false
        }
        this.fragment = SettingFragment()
        switchFragment(fragment!!)
        return true
    }

    /**
     * Same sign-in gate as the Notifications tab, applied to Favorites.
     */
    private fun clickedOnFavorites(menuItem: MenuItem): Boolean {
        return if (TextUtils.isEmpty(SharedPrefHelper.getPref(this, "AuthToken", null))) {
            startActivityForResult(
                Intent(this, SignInActivity::class.java).apply {
                    putExtra("EXTRA_TYPE", true)
                },
                Constants.LOGIN_SUCCESS_REQUEST
            )

            false
        } else {
            menuItem.isChecked = true
            if (fragment is FavoritesFragment) {
                return false
            }

            this.fragment = FavoritesFragment()
            switchFragment(fragment!!)
            true
        }
    }

    /**
     * Handles the Profile tab with the same sign-in gate.
     */
    private fun clickedOnMenuTab(menuItem: MenuItem): Boolean {
        return if (TextUtils.isEmpty(SharedPrefHelper.getPref(this, "AuthToken", null))) {
            startActivityForResult(
                Intent(this, SignInActivity::class.java).apply {
                    putExtra("EXTRA_TYPE", true)
                },
                Constants.LOGIN_SUCCESS_REQUEST
            )
            false
        } else {
            menuItem.isChecked = true
            if (fragment is ProfileFragment) {
                return false
            }
            this.fragment = ProfileFragment()
            switchFragment(fragment!!)
            true
        }
    }

    /**
     * Explore is open without sign-in and is the default tab chosen in onCreate.
     */
    private fun clickedOnMenuExplore(menuItem: MenuItem): Boolean {
        menuItem.isChecked = true
        if (fragment is DashBoardFragment) {
            return false
        }
        this.fragment = DashBoardFragment()
        switchFragment(fragment!!)
        return true
    }

    /**
     * replace removes whatever fragment sits in fldashBoard; commit schedules the change, so the
     * new fragment attaches after this method returns.
     */
    private fun switchFragment(fragment: Fragment) {
        this.fragmentTransaction = this.supportFragmentManager.beginTransaction()
        this.fragmentTransaction!!.replace(R.id.fldashBoard, fragment)
        this.fragmentTransaction!!.commit()
    }

    override fun onSuccess(apiType: Constants.API_TYPE, response: Any) {
        when (apiType) {
            Constants.API_TYPE.API_GET_NOTIFICATION -> {
                // Only API_GET_NOTIFICATION is handled. The response is cast to
                // ServerPlacesListingResponse?, setBadgeCount is passed as the first callback, and
                // the second callback is empty.
                notificationsController!!.insertNotificationItem(
                    response as ServerPlacesListingResponse?, {
                        setBadgeCount()
                    }, { })
            }
        }
    }

    /**
     * Failures are ignored, so the badge keeps its last count.
     */
    override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {}

    /**
     * The first press shows a toast and arms the flag; a second press within 2000 ms runs the
     * default back behavior.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT).show()

        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On PROFILE with RESULT_OK, the selection goes through the tab listener, and the
        // container then gets a new ProfileFragment. UPDATE_FAV_UNFAV_STATE is forwarded, whatever
        // its result code, to the fragment currently in the container.
        if (requestCode == Constants.PROFILE && resultCode == Activity.RESULT_OK) {
            bottomNavigationView.selectedItemId = R.id.menuProfile
            switchFragment(ProfileFragment())
        } else if (requestCode == Constants.UPDATE_FAV_UNFAV_STATE) {
            supportFragmentManager.findFragmentById(R.id.fldashBoard)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onLogout() {}


    /**
     * Two shapes of extras are handled. A "deeplink" map is dispatched on its "type" entry and may
     * carry "type_value" and "title". Any other non-null extras open the notifications tab.
     */
    private fun handleDeeplink(intent: Intent) {
        "handling deeplinking is in progress .....".logD()

        val bundle = intent.extras

        if (bundle != null) {
            if (bundle.containsKey("deeplink")) {
                val branchData = bundle.getSerializable("deeplink")
                if (branchData != null && branchData is MutableMap<*, *>) {

                    when (branchData["type"]) {

                        FCMMessageService.NotificationType.REVIEW_ON_APP_STORE.type -> {
                            try {
                                // Tries the store app's market scheme first and falls back to the
                                // web store page when no activity can handle it.
                                startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$packageName"))
                                )
                            } catch (anfe: ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
                                )
                            }
                        }
                        FCMMessageService.NotificationType.PROFILE.type -> {
                            // Setting the selection runs the tab listener, which keeps the
                            // previous selection when it sends the user to sign-in.
                            bottomNavigationView.selectedItemId = R.id.menuProfile
                            // Only when the tab listener let the user in (not sent to sign-in).
                            if (bottomNavigationView.selectedItemId == R.id.menuProfile) {
                                fragment = ProfileFragment()
                                switchFragment(fragment!!)
                            }
                        }
                        FCMMessageService.NotificationType.ACTIVITY_DASHBOARD.type,
                        FCMMessageService.NotificationType.EDIT_PROFILE.type -> {
                            bottomNavigationView.selectedItemId = R.id.menuProfile
                            val profileBundle = Bundle()

                            // Example: an ACTIVITY_DASHBOARD type puts the argument under
                            // "activity_dashboard", and an EDIT_PROFILE type puts it under
                            // "edit_profile"; in both cases the value is the type string itself.
                            if (branchData["type"]!! == FCMMessageService.NotificationType.ACTIVITY_DASHBOARD.type) {
                                profileBundle.putString(
                                    "activity_dashboard",
                                    FCMMessageService.NotificationType.ACTIVITY_DASHBOARD.type
                                )
                            } else {
                                profileBundle.putString(
                                    "edit_profile",
                                    FCMMessageService.NotificationType.EDIT_PROFILE.type
                                )
                            }
                            val profileFragment = ProfileFragment()
                            profileFragment.arguments = profileBundle
                            // Only when the tab listener let the user in (not sent to sign-in).
                            if (bottomNavigationView.selectedItemId == R.id.menuProfile) {
                                fragment = profileFragment
                                switchFragment(profileFragment)
                            }
                        }

                        FCMMessageService.NotificationType.FAVORITE.type -> {
                            bottomNavigationView.selectedItemId = R.id.menuFavorites
                            switchFragment(FavoritesFragment())
                        }
                        FCMMessageService.NotificationType.SEARCH.type -> {
                            deeplinkWithDashboardFragmentByType(
                                FCMMessageService.NotificationType.SEARCH,
                                branchData
                            )
                        }

                        FCMMessageService.NotificationType.LOCATION.type,
                        FCMMessageService.NotificationType.LOCATION_PROFILE.type -> {
                            // The venue screen opens through the delay helper with type_value as a
                            // string, while the dashboard is made the shown fragment below.
                            runInHandlerWithDelay {
                                mDeeplinkWithLocationProfileAction.invoke(
                                    branchData["type_value"].toString()
                                )
                            }
                            if (fragment is DashBoardFragment) {
                                // Returning here leaves handleDeeplink; nothing further would run
                                // anyway.
                                return
                            } else {
                                fragment = DashBoardFragment()
                                switchFragment(fragment!!)
                            }
                        }

                        FCMMessageService.NotificationType.CATEGORY.type -> {
                            deeplinkWithDashboardFragmentByType(
                                FCMMessageService.NotificationType.CATEGORY,
                                branchData
                            )
                        }

                        FCMMessageService.NotificationType.EXTERNAL_LINK.type -> {
                            // The page title is the capitalized "title" entry, or the app name
                            // when the map has no title.
                            Helpers.getInstance().navigateToWebViewWithPublicURL(
                                this,
                                branchData["type_value"].toString(),
                                branchData["title"]?.toString()?.capitalize()
                                    ?: getString(R.string.app_name)
                            )
                            if (fragment is DashBoardFragment) {
                                return
                            } else {
                                fragment = DashBoardFragment()
                                switchFragment(fragment!!)
                            }
                        }

                        else -> {
                            // For an unknown or missing type, only intents marked "NOTIFICATION"
                            // go to the notifications tab; a branch deeplink with an unknown type
                            // does nothing.
                            if (intent.hasExtra("NOTIFICATION")) {
                                navigateToNotificationScreen()
                            }
                        }
                    }
                }
            } else {
                // Extras without "deeplink", such as a notification carrying only "NOTIFICATION",
                // open the notifications tab.
                navigateToNotificationScreen()
            }
        }
    }


    /**
     * Makes sure fragment holds a DashBoardFragment before dispatching, because
     * deeplinkSearchAndCategory casts it. Its commit is deferred, but the category action only
     * touches it after mDeeplinkDelay.
     */
    private fun deeplinkWithDashboardFragmentByType(
        notificationType: FCMMessageService.NotificationType,
        data: MutableMap<*, *>
    ) {
        if (fragment is DashBoardFragment) {
            deeplinkSearchAndCategory(notificationType, data)
        } else {
            fragment = DashBoardFragment()
            switchFragment(fragment!!)
            deeplinkSearchAndCategory(notificationType, data)
        }
    }


    private fun deeplinkSearchAndCategory(
        notificationType: FCMMessageService.NotificationType,
        data: MutableMap<*, *>
    ) {
        if (notificationType == FCMMessageService.NotificationType.CATEGORY) {
            mDeeplinkCategoryRedirectAction.invoke(
                fragment as DashBoardFragment,
                data["type_value"]?.toString()?.toInt() ?: 0
            )
        } else if (notificationType == FCMMessageService.NotificationType.SEARCH) {
            // The keyword is the string form of type_value.
            mDeeplinkSearchAction.invoke(data["type_value"].toString())
        }
    }


    private fun navigateToNotificationScreen() {
        // Selecting the tab runs the sign-in gate. The replacement below then shows a
        // NotificationsFragment directly, without assigning fragment.
        bottomNavigationView.selectedItemId = R.id.menuNotification
        switchFragment(NotificationsFragment())
    }

    private fun checkIfViewedAdsAreStillPending() {
        // Reads pending viewed-ads JSON from preferences; when no entry is stored, Gson gets a
        // null string and returns null.
        val adsRequestCombined: AdRequestCombined? = Gson().fromJson(
            SharedPrefHelper.getPref(
                this,
                "VIEWED_ADS_PENDING",
                null
            ), AdRequestCombined::class.java
        )

        val authToken = SharedPrefHelper.getPref(this, "AuthToken", null)

        // Sends the report only when at least one ad is pending and a non-empty AuthToken exists;
        // the call's subscription joins compositeDisposable.
        if (adsRequestCombined != null && adsRequestCombined.ads.isNotEmpty() && !authToken.isNullOrEmpty()) {
            compositeDisposable?.add(
                ApiManager.adsViewed(
                    this,
                    authToken,
                    adsRequestCombined
                )
            )
        }
    }
}
