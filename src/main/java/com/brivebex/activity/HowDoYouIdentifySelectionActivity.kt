/*
 * Shows identity items as chips, lets the user select several and keeps exactly one selected item
 * flagged as primary, then either returns the picks to the caller or sends them to the server.
 * When the launching intent has the sign-up extra, the list is read from the Realm table;
 * otherwise it is fetched through ApiManager and arrives in onSuccess. Each tap runs
 * mGetAroundSelectionAction, which flips isSelected and keeps mGetAroundSelectedList and the
 * primary flag in step. getAroundList is shared with the adapter and every path mutates it in
 * place, followed by notifyDataSetChanged.
 */
package com.brivebex.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.google.gson.Gson
import com.brivebex.R
import com.brivebex.adapter.GetAroundAdapter
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.base.BaseActivity
import com.brivebex.db.category.GetAroundRealm
import com.brivebex.db.category.insertIntoDb
import com.brivebex.pojo.user.GetAroundUpdateRequest
import com.brivebex.pojo.user.UserGround
import com.brivebex.pojo.user.UsergroundsGetAroundPojo
import com.brivebex.utils.Constants
import com.brivebex.utils.EXTRA_IS_FROM_SIGN_UP
import com.brivebex.utils.EXTRA_SELECTED_GET_AROUND_LIST_JSON
import com.brivebex.utils.Helpers
import com.brivebex.utils.SharedPrefHelper
import com.brivebex.utils.ifTrueThenExecute
import com.brivebex.utils.logD
import com.brivebex.utils.openDialog
import com.brivebex.utils.toast
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import timber.log.Timber

/**
 * Passes itself to ApiManager as the ApiCallback, so both network calls report back through
 * onSuccess, onFailure or onLogout.
 */
class HowDoYouIdentifySelectionActivity : BaseActivity(), ApiCallback {

    @BindView(R.id.tvTitle)
    lateinit var mTitle: TextView

    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    private var compositeDisposable: CompositeDisposable? = null
    private var unBinder: Unbinder? = null
    private lateinit var getAroundAdapter: GetAroundAdapter
    /**
     * Lazy because it needs the Activity as context; it is first read in initializeRecyclerView,
     * after onCreate has started.
     */
    private val chipsLayoutManager by lazy {
        ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(true)
            .setGravityResolver { Gravity.CENTER }
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
            .withLastRow(true)
            .build()
    }
    /**
     * The adapter holds this same list instance, so it is refilled with clear and addAll rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private var getAroundList: MutableList<UserGround> = mutableListOf()
    /**
     * Holds selected items in the order they were picked, so its first entry is the fallback
     * primary in updatePrimary.
     */
    private var mGetAroundSelectedList: MutableList<UserGround> = ArrayList()

    /**
     * Set only outside sign-up; when true, back or home opens a dialog instead of finishing.
     */
    private var isChangeDetected = false
    private var isFromSignUp = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getaround_selection)
        // Binding must come before initVars, which writes mTitle, and the adapter must exist
        // before either data path calls notifyDataSetChanged.
        unBinder = ButterKnife.bind(this)
        initVars()
        initializeRecyclerView()

        intent.hasExtra(EXTRA_IS_FROM_SIGN_UP).ifTrueThenExecute(
            onIf = {
                isFromSignUp = true
                getUpdateGetAroundListFromDatabase()
            },
            onElse = { getGetAroundListAPI() }
        )
    }

    private fun getUpdateGetAroundListFromDatabase() {
        try {
            // use closes the Realm instance even if mapping throws; each stored row becomes a
            // UserGround with its id converted by toInt.
            Realm.getDefaultInstance().use { realm ->
                realm.where(GetAroundRealm::class.java).findAll().let { userGroundRealmList ->
                    getAroundList.addAll(
                        userGroundRealmList.map { realmObject ->
                            realmObject.run {
                                UserGround(
                                    id = id.toInt(),
                                    name = name,
                                    slug = slug,
                                    image = image,
                                    isPrimary = isPrimary,
                                    isSelected = isSelected,
                                )
                            }
                        }
                    )
                    // Rebuilds the selection from the stored isSelected flags so later taps and
                    // the primary fallback see the saved picks.
                    updateGetAroundSelectionList()
                    getAroundAdapter.notifyDataSetChanged()
                }
            }
        } catch (exp: java.lang.Exception) {
            Timber.e(exp)
        }
    }

    private fun initVars() {
        compositeDisposable = CompositeDisposable()

        mTitle.text = resources.getString(R.string.how_do_you_identify)
    }

    private fun initializeRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)

        recyclerView.layoutManager = chipsLayoutManager
        getAroundAdapter = GetAroundAdapter(getAroundList, context = this, mGetAroundSelectionAction)

        recyclerView.adapter = getAroundAdapter
    }

    //Used to update selection of get Around items
    private val mGetAroundSelectionAction = { position: Int ->
        getAroundList.get(position).apply {
            // During sign-up changes are not flagged, so leaving never prompts.
            if (!isFromSignUp) isChangeDetected = true
            // Toggles 1 to 0; any other value, including 0, becomes 1.
            isSelected = if (isSelected == 1) 0
            else 1
            if (isSelected == 1) {
                // The first item picked while nothing is selected becomes primary: select A then
                // B, and only A has isPrimary 1.
                if (mGetAroundSelectedList.size == 0) isPrimary = 1
                mGetAroundSelectedList.add(this)
            } else {
                mGetAroundSelectedList.remove(this)
                // Deselecting the primary clears the flag on every item, then updatePrimary
                // promotes the earliest remaining pick: with [A primary, B, C], deselecting A
                // makes B primary.
                if (isPrimary == 1) {
                    isPrimary = 0
                    getAroundList.forEach {
                        it.isPrimary = 0
                    }
                    updatePrimary()
                }
            }

        }
        getAroundAdapter.notifyDataSetChanged()
    }

    @OnClick(R.id.home, R.id.tvDone)
    fun onClick(view: View) {
        when (view.id) {
            R.id.home -> {
                alertOnBackPress()
            }
            R.id.tvDone -> {
                // Filtering getAroundList gives list order, not the order of selection.
                val saveList = getAroundList.filter { it.isSelected == 1 }
                saveList.logD()
                if (isFromSignUp)
                    // In sign-up the whole list, unselected items included, is stored; the
                    // callback then posts to the UI thread, puts the selected items as JSON into
                    // the launching intent, returns it with RESULT_OK and finishes.
                    insertIntoDb(getAroundList) {
                        runOnUiThread {
                            intent.run {
                                putExtra(EXTRA_SELECTED_GET_AROUND_LIST_JSON, Gson().toJson(saveList))
                                setResult(Activity.RESULT_OK, this)
                                finish()
                            }
                        }

                    }
                else
                    actionDoneOnEditProfile(saveList)

            }
        }
    }

    /**
     * Outside sign-up a save needs a network and at least one selection; an empty selection only
     * shows a toast.
     */
    private val actionDoneOnEditProfile = { selectedList: List<UserGround> ->
        if (Helpers.getInstance().isNetworkAvailable(this@HowDoYouIdentifySelectionActivity)) {
            if (selectedList.isNotEmpty())
                updateGetAroundListingToServer(selectedList)
            else
                getString(R.string.please_choose_at_least_one_identity).run {
                    toast(this@HowDoYouIdentifySelectionActivity)
                }
        } else
            showToast(getString(R.string.network_alert_string))

    }

    override fun onDestroy() {
        super.onDestroy()
        unBinder?.unbind()
        compositeDisposable?.dispose()
    }

    /**
     * Progress is dismissed for every response type before dispatching.
     */
    override fun onSuccess(type: Constants.API_TYPE, response: Any) {
        dismissProgress()
        when (type) {

            Constants.API_TYPE.API_GET_AROUND_BY_TOKEN -> {
                handleGetAroundResponse(response)
            }
            Constants.API_TYPE.API_UPDATE_GET_AROUND -> {
                // After the server accepts the update, the local table is refreshed with the full
                // list; finish does not wait for the insert callback.
                insertIntoDb(getAroundList) {
                }
                finish()

            }

        }
    }

    override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
        dismissProgress()
        showToast(errorMessage)
    }

    override fun onLogout() {
        dismissProgress()
    }

    override fun onBackPressed() {
        alertOnBackPress()
    }

    /**
     * Used by both the toolbar home button and the system back key.
     */
    private fun alertOnBackPress() {
        if (isChangeDetected)
            openDialog(
                this@HowDoYouIdentifySelectionActivity
            )
        else
            finish()
    }

    /**
     * When offline it returns before showing progress, so the list stays empty. The token comes
     * from the "AuthToken" preference, with null if absent, and the call is added to
     * compositeDisposable so onDestroy disposes it.
     */
    private fun getGetAroundListAPI() {
        if (!Helpers.getInstance().isNetworkAvailable(this)) {
            showToast(getString(R.string.network_alert_string))
            return
        }
        showProgress()
        compositeDisposable?.add(
            ApiManager.getGetAroundListByToken(
                this,
                this,
                SharedPrefHelper.getPref(this, "AuthToken", null)
            )
        )

    }

    /**
     * Only reached for API_GET_AROUND_BY_TOKEN, so the cast expects a UsergroundsGetAroundPojo;
     * the fresh list is shown, stored, and then used to rebuild the selection.
     */
    private fun handleGetAroundResponse(response: Any) {
        (response as UsergroundsGetAroundPojo)
            .run {
                getAroundList.clear()
                getAroundList.addAll(data.userGround)
            }
        getAroundAdapter.notifyDataSetChanged()
        insertIntoDb(getAroundList) {
        }
        updateGetAroundSelectionList()
    }

    /**
     * The parameter shadows the field, so only the selected items passed in are sent in the
     * request.
     */
    private val updateGetAroundListingToServer = { getAroundList: List<UserGround> ->
        showProgress()
        compositeDisposable?.add(
            ApiManager.updateUserGetAround(
                this,
                this,
                SharedPrefHelper.getPref(this, "AuthToken", null),
                GetAroundUpdateRequest(getAroundList)
            )
        )
    }


    /**
     * Order here follows getAroundList, so after a reload the first selected item in list order
     * becomes the primary fallback.
     */
    private fun updateGetAroundSelectionList() {
        mGetAroundSelectedList.clear()
        mGetAroundSelectedList.addAll(getAroundList.filter { it.isSelected == 1 })
    }

    //Used to update primary for selected list
    private fun updatePrimary() {
        mGetAroundSelectedList.isNotEmpty().ifTrueThenExecute {
            // Runs only when no selected item is primary, and then promotes the first one.
            if (mGetAroundSelectedList.find { it.isPrimary == 1 } == null) {
                mGetAroundSelectedList.firstOrNull()?.run {
                    isSelected = 1
                    isPrimary = 1
                    getAroundList.forEach {
                        it.isPrimary = 0
                    }
                    // The matching entry in getAroundList is found by id, and indexing with 0
                    // needs at least one item with that id.
                    val getAroundItem = getAroundList.filter { it.id == id }[0]
                    getAroundItem.isPrimary = 1
                    getAroundItem.isSelected = 1
                }
            }
        }
    }


}
