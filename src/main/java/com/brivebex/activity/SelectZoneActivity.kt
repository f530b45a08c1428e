package com.brivebex.activity

import android.app.AlertDialog
import android.location.Location
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.brivebex.R
import com.brivebex.base.BaseActivity
import com.brivebex.callback_interface.ParkingCallback
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.enums.ParkingFragmentMode
import com.brivebex.fragment.ParkingFragment
import com.brivebex.fragment.PaymentDetailsFragment
import com.brivebex.pojo.user.UserProfile
import com.brivebex.pojo.zone.CountryState
import com.brivebex.pojo.zone.CreateSessionRequest
import com.brivebex.pojo.zone.ExtendSessionRequest
import com.brivebex.pojo.zone.ParkingData
import com.brivebex.pojo.zone.Payment
import com.brivebex.pojo.zone.QuoteData
import com.brivebex.pojo.zone.QuoteRequest
import com.brivebex.pojo.zone.Rate
import com.brivebex.pojo.zone.RateData
import com.brivebex.pojo.zone.Session
import com.brivebex.pojo.zone.Vehicle
import com.brivebex.pojo.zone.Zone
import com.brivebex.utils.Constants
import com.brivebex.utils.DateUtil
import com.brivebex.utils.Helpers
import com.brivebex.utils.MODE
import com.brivebex.utils.addFragment
import io.realm.Realm
import timber.log.Timber

/**
 * Drives a multi-step parking flow: zone, then vehicle or space, then time, then payment. One
 * ParkingData object collects each choice. Fragments write to it through ParkingCallback and the
 * setters, and later read it back to build quote, create and extend requests.
 */
class SelectZoneActivity : BaseActivity(), ParkingCallback, FragmentManager.OnBackStackChangedListener {
    var location: Location? = null
        private set
    /**
     * Shared state for the whole flow; it is created once per activity instance and filled step by
     * step, so a getter returns null until its step (or setExtendedData) has set the value.
     */
    private val parkingData = ParkingData()
    /**
     * True when the activity is opened to extend an existing session; it switches the quote
     * operation type and is the only case where a session id is exposed or sent.
     */
    var isExtended = false
        private set
    private var countryState: CountryState? = null
    private var mode: ParkingFragmentMode? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_zone)
        // The back stack listener is registered before the first fragment is added, so the first
        // fragment transaction already triggers onBackStackChanged and sets the title.
        setListener()
        location = intent.extras?.getParcelable(Constants.EXTRA_DATA)
        countryState = intent.extras?.getParcelable(Constants.EXTRA_COUNTRY_STATE)
        // The elvis covers a launch with no extras at all, where getBoolean is never reached.
        isExtended = intent.extras?.getBoolean(IS_EXTENDED, false) ?: false
        if (isExtended) {
            // Prefilling from the session comes before setRateData, because setRateData adds the
            // time fragment and the zone, number and session id should already be in place when it
            // is created.
            setExtendedData(intent.getParcelableExtra(PARKING_DATA))
            setRateData(intent.getParcelableExtra(RATE_DATA))
        } else
            updateContainer(ParkingFragmentMode.SELECT_ZONE)
    }

    fun updateContainer(parkingMode: ParkingFragmentMode) {
        // The activity passes itself as the fragment's callback, so selections made in the
        // fragment come back to onZoneSelected, onVehicleSelected and makePayment.
        addFragment(this, supportFragmentManager, ParkingFragment.getInstance(parkingMode, this), findViewById<FrameLayout>(R.id.container).id, true, true)
        mode = parkingMode
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Close asks for confirmation first: the positive button finishes the whole flow, and
            // the negative listener does nothing beyond dismissing the dialog.
            val builder: AlertDialog.Builder = Helpers.getInstance().displaySettingAlert(this, getString(R.string.app_name), getString(R.string.sure_to_go_back),
                    R.string.ok, { _, _ -> finish() }, { _, _ -> })
            val alertDialog = builder.create()
            alertDialog.setCancelable(true)
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.show()
        }
        supportFragmentManager.addOnBackStackChangedListener(this)

    }

    fun setHeader(mode: ParkingFragmentMode) {
        val title: String = when (mode) {
            ParkingFragmentMode.SELECT_ZONE -> resources.getString(R.string.select_a_location_id)
            // The vehicle step is titled for spaces when the session type is "space", so
            // setSessionType has to run before this step's header is set.
            ParkingFragmentMode.SELECT_VEHICLE -> resources.getString(if (isSessionTypeSpace()) R.string.select_space else R.string.select_a_vehicle)
            ParkingFragmentMode.SELECT_TIME -> resources.getString(R.string.set_time)
            ParkingFragmentMode.PAYMENT -> resources.getString(R.string.payment)
        }
        findViewById<TextViewWithCustomFont>(R.id.tvTitle).text = title

    }

    override fun onZoneSelected(zone: Zone) {
        // Selecting a zone only stores it; unlike vehicle selection, it does not move the flow to
        // another fragment.
        parkingData.selectedZone = zone
    }

    override fun onVehicleSelected(number: String) {
        parkingData.number = number
        updateContainer(ParkingFragmentMode.SELECT_TIME)
    }

    companion object {
        const val PARKING_DATA = "parkingData"
        const val RATE_DATA = "rateData"
        const val IS_EXTENDED = "isExtended"
    }

    override fun makePayment(quoteData: QuoteData) {
        // The quote is stored before PaymentDetailsFragment is added, because
        // getCreateSessionRequest and getExtendSessionRequest read it from parkingData.
        parkingData.quote = quoteData
        addFragment(this, supportFragmentManager, PaymentDetailsFragment.getInstance(), findViewById<FrameLayout>(R.id.container).id, true, true)
    }

    fun getSelectedZone() = parkingData.selectedZone
    fun getSessionType() = parkingData.sessionType
    fun getNumber() = parkingData.number
    fun setSessionType(sessionType: String?) {
        parkingData.sessionType = sessionType
    }

    /**
     * A null or any other session type counts as a vehicle session.
     */
    fun isSessionTypeSpace() = parkingData.sessionType == "space"
    private fun getRateList() = parkingData.rateList
    fun setRateList(rates: List<Rate>?) {
        // Sorting ascending makes index 0 the shortest rate and index 1 the next one, which the
        // interval and minimum-duration helpers rely on; a null list stays null.
        this.parkingData.rateList = rates?.sortedBy { it.increment }
    }

    // First slot of at least an hour, otherwise the longest slot
    fun getParkingMinDuration() = getRateList()?.firstOrNull { (it.increment ?: 0) >= 60 }?.increment
            ?: getParkingMaxDuration()

    /**
     * With increments 15, 30 and 60 this gives 30 - 15 = 15. A single rate of 120 gives 120, and a
     * null or empty list gives 0.
     */
    fun getParkingIntervalDuration() = if (getRateList()?.size == 1) getRateList()!![0].increment
            ?: 0 else if ((getRateList()?.size ?: 0) == 0) 0 else (getRateList()!![1].increment
            ?: 0) - (getRateList()!![0].increment ?: 0)

    fun getParkingStartSlotMinutes() = getRateList()?.sortedBy { it.increment }
            ?.get(0)?.increment ?: 0
    /**
     * Picks the longest increment, or 0 with no list; for rates 15 and 30, none reaches 60, so the
     * minimum duration falls back to 30.
     */
    fun getParkingMaxDuration() = getRateList()?.sortedByDescending { it.increment }?.get(0)?.increment
            ?: 0

    /**
     * Needs an exact match, so minutes that fall between two increments give null.
     */
    fun getRateObject(minutes: Int) = getRateList()?.firstOrNull { it.increment == minutes }
    fun getCountry() = parkingData.country
    fun getState() = parkingData.state
    fun setCountry(country: String) {
        parkingData.country = country
    }

    fun setState(state: String) {
        parkingData.state = state
    }

    fun setBookingMinutes(minutes: Int) {
        parkingData.bookingMinutes = minutes
    }

    fun setStartTime(startTime: String) {
        parkingData.startTime = startTime
    }


    fun getQuoteRequest(): QuoteRequest {
        // Vehicle and space number never appear together. For a space session with number "A12",
        // spaceNumber is "A12" and vehicle is null; bookingMinutes is sent as a string, for
        // example "45".
        return QuoteRequest(operationType = if (isExtended) "session_extend" else "session_create",
                duration = parkingData.bookingMinutes.toString(),
                zoneId = getSelectedZone()?.id,
                startTime = parkingData.startTime,
                vehicle = if (!isSessionTypeSpace()) Vehicle(getNumber(), parkingData.state, parkingData.country) else null,
                spaceNumber = if (isSessionTypeSpace()) getNumber() else null,
                sessionId = if (isExtended) getActiveSessionId() else null)

    }

    fun getQuote() = parkingData.quote

    fun getCreateSessionRequest(): CreateSessionRequest? {
        try {
            var email = ""
            // Uses the email of the first stored UserProfile; use closes the Realm instance even
            // when the query throws.
            val userEmail = Realm.getDefaultInstance().use { it.where(UserProfile::class.java).findFirst()?.email }
            val quote = getQuote() ?: return null
            email = userEmail ?: ""
            // Missing quote or zone ids are sent as empty strings rather than null.
            return CreateSessionRequest(quoteId = quote.id ?: "", zoneId = quote.zoneId ?: "", payment = Payment(parkingData.paymentToken), receiptEmail = email)
        } catch (e: Exception) {
            Timber.e(e)
            // Any failure is logged and turned into null, the same result as having no quote yet.
            return null
        }
    }

    fun setPaymentToken(token: String?) {
        this.parkingData.paymentToken = token
    }

    fun getActiveSessionId() = if (isExtended) parkingData.sessionId else null
    private fun setExtendedData(session: Session?) {
        session?.let {
            this.parkingData.selectedZone = Zone(id = session.zoneId, number = session.zoneNumber)
            this.parkingData.sessionType = session.sessionType
            // The plate takes priority; the space number is used only when the session has no
            // vehicle plate.
            this.parkingData.number = session.vehicle?.vehiclePlate ?: session.spaceNumber
            this.parkingData.state = session.vehicle?.vehicleState
            this.parkingData.country = session.vehicle?.vehicleCountry
            this.parkingData.endTime = DateUtil.convertStringToDate(session.endTime)
            this.parkingData.sessionId = session.sessionId
        }

    }

    private fun setRateData(rateData: RateData?) {
        // Extension mode skips zone and vehicle selection and opens time selection directly, once
        // the rates are known.
        rateData?.let { setRateList(it.data); updateContainer(ParkingFragmentMode.SELECT_TIME) }
    }

    fun getEndTime() = parkingData.endTime
    /**
     * Both ids can be null, for example when no quote has been stored yet.
     */
    fun getExtendSessionRequest() = ExtendSessionRequest(getQuote()?.id, parkingData.sessionId)
    fun getCountryAndState() = countryState
    fun haveOnlyOneSlot() = getRateList()?.size == 1
    override fun onBackStackChanged() {
        // After every back stack change, each visible fragment's MODE argument sets the title. A
        // visible fragment without a ParkingFragmentMode under MODE leaves the title unchanged.
        supportFragmentManager.fragments.forEach {
            if (it.isVisible) {
                it.arguments?.let {
                    val parkingFragmentMode = it.getSerializable(MODE)
                    if (parkingFragmentMode is ParkingFragmentMode)
                        setHeader(parkingFragmentMode)
                }
            }
        }
    }
}
