/*
 * Shows one step of a parking booking flow: choosing a zone, entering a vehicle plate or space
 * number, or choosing a duration, as picked by the mode in the arguments. getArgument sets the
 * mode and builds that step's view, and setListeners wires only that step's inputs. Requests go
 * through ApiManager with this fragment as ApiCallback. onSuccess and onFailure route results by
 * API type into the hosting SelectZoneActivity or the ParkingCallback and hide the progress
 * indicator. Every request's disposable joins one CompositeDisposable that onDestroyView disposes.
 * parkingData holds the summary rows shown by parkingDataAdapter, and it is rebuilt for the
 * vehicle and time steps.
 */
package com.brivebex.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.brivebex.R
import com.brivebex.activity.SelectZoneActivity
import com.brivebex.adapter.ParkingDataAdapter
import com.brivebex.adapter.TimeAdapter
import com.brivebex.adapter.ZoneAdapter
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.callback_interface.ParkingCallback
import com.brivebex.callback_interface.TimeChangeListener
import com.brivebex.callback_interface.TimeSelectedListener
import com.brivebex.callback_interface.ZoneSelectListener
import com.brivebex.custom_views.ButtonWithCustomFont
import com.brivebex.custom_views.EditTextWithCustomFontWithOutCross
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.custom_views.TimeView
import com.brivebex.enums.ParkingFragmentMode
import com.brivebex.pojo.country_city.GetCountryResponse
import com.brivebex.pojo.country_city.GetStateResponse
import com.brivebex.pojo.zone.ParkingAdapterData
import com.brivebex.pojo.zone.QuoteResponse
import com.brivebex.pojo.zone.RateResponse
import com.brivebex.pojo.zone.Zone
import com.brivebex.pojo.zone.ZoneDetailResponse
import com.brivebex.pojo.zone.ZonesResponse
import com.brivebex.utils.Constants
import com.brivebex.utils.DateUtil
import com.brivebex.utils.Helpers
import com.brivebex.utils.MODE
import com.brivebex.utils.SharedPrefHelper
import com.brivebex.utils.SpinnerUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * Instances come from getInstance. The mode travels in the arguments bundle, while the callback
 * is held only as a constructor field; the system re-creates the fragment with the public
 * constructor, and the host activity is then the callback.
 */
class ParkingFragment private constructor(private val callback: ParkingCallback?) : BaseFragment(R.layout.fragment_parking),
    ZoneSelectListener, TimeSelectedListener, ApiCallback, TimeChangeListener {

    /**
     * Public no-argument constructor for system re-creation; callback is then null, so listener
     * falls back to the host activity.
     */
    constructor() : this(null)

    /**
     * Resolved on every access, never cached. It throws if callback is null and the activity is
     * null or does not implement ParkingCallback.
     */
    private val listener: ParkingCallback get() = callback ?: activity as ParkingCallback

    /**
     * Created in initVars and disposed in onDestroyView; a request made while it is still null is
     * not tracked.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Same list instance handed to parkingDataAdapter below, so any change here must be followed
     * by a notify call for the RecyclerView to show it.
     */
    private val parkingData = ArrayList<ParkingAdapterData>()
    private var zoneAdapter: ZoneAdapter? = null
    private var timeAdapter: TimeAdapter? = null
    /**
     * Full zone list from the last API_GET_ZONES response; getFilteredZones filters this list and
     * never replaces it.
     */
    private var zoneList = mutableListOf<Zone>()
    /**
     * Set only when the arguments carry a ParkingFragmentMode; reading it before then throws,
     * which is why onResume checks isInitialized.
     */
    private lateinit var mode: ParkingFragmentMode
    private val parkingDataAdapter = ParkingDataAdapter(parkingData)
    /**
     * Filled from the activity in initTimeViews; caps both TimeViews and the TimeAdapter range.
     */
    private var maxParkingAvailableMinutes: Int = 0
    /**
     * Replaced by the activity's start slot in initTimeViews, which selectTime runs before reading
     * this value.
     */
    private var minParkingAvailableMinutes: Int = 15 // default
    /**
     * Taken from the zone detail response and forwarded to the activity, which decides between
     * space and vehicle entry.
     */
    private var sessionType: String? = null
    /**
     * Spinner labels, index-aligned with the country response list the spinner listener reads by
     * position.
     */
    private val countryList = ArrayList<String>()
    private val stateList = ArrayList<String>()

    companion object {
        // The mode goes into the bundle so it survives re-creation; the listener is only a
        // constructor field.
        fun getInstance(mode: ParkingFragmentMode, listener: ParkingCallback): ParkingFragment {
            val fragment = ParkingFragment(listener)
            val args = Bundle()
            args.putSerializable(MODE, mode)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * initVars must run first: getArgument can start fetchZones or hitApiCountry at once, and
     * those add to disposables.
     */
    override fun initView() {
        initVars()
        getArgument()
        setAdapters()
    }

    override fun onLogout() {

    }

    /**
     * Each branch registers listeners only for views that the current mode made visible.
     */
    override fun setListeners() {
        if (mode == ParkingFragmentMode.SELECT_ZONE)
            // Re-filters on every keystroke; typing "12" keeps zones numbered 12, 120 or 1234 and
            // drops 21.
            requireView().findViewById<EditText>(R.id.etZoneCode).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    zoneAdapter?.updateZoneList(getFilteredZones(s.toString()))
                }
            })

        if (mode == ParkingFragmentMode.SELECT_VEHICLE) {
            requireView().findViewById<EditTextWithCustomFontWithOutCross>(R.id.licensePlateNumber).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Continue stays disabled for blank or space-only input, since the text is
                    // trimmed before the check.
                    requireView().findViewById<ButtonWithCustomFont>(R.id.btnContinue).isEnabled = !TextUtils.isEmpty(s.toString().trim())
                }
            })

            requireView().findViewById<ButtonWithCustomFont>(R.id.btnContinue).setOnClickListener {
                parkingRateBtnClick()
            }
        }

        if (mode == ParkingFragmentMode.SELECT_TIME) {
            // Both time views report changes to onTimeChanged, which keeps the summary row, button
            // and quick-time highlight in step.
            requireView().findViewById<TimeView>(R.id.timeViewHours).setTimeChangeListener(this)
            requireView().findViewById<TimeView>(R.id.timeViewMinutes).setTimeChangeListener(this)

            requireView().findViewById<ButtonWithCustomFont>(R.id.btnPayment).setOnClickListener {
                // isNetworkAvailable already shows the offline toast, so returning is enough here.
                if (!isNetworkAvailable()) return@setOnClickListener
                (activity as SelectZoneActivity).showProgress()
                // The quote result arrives in the API_GET_QUOTES branch of onSuccess, which passes
                // it to makePayment.
                disposables?.add(
                    ApiManager.getQuotes(
                        context, this, SharedPrefHelper.getPref(context, "AuthToken", null), (activity as SelectZoneActivity).getQuoteRequest()
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The header is refreshed only under SelectZoneActivity and once a mode has been read.
        if (activity is SelectZoneActivity)
            if (::mode.isInitialized) {
                (activity as SelectZoneActivity).setHeader(mode)
            }
    }

    private fun getArgument() {
        val mode = arguments?.getSerializable(MODE)
        // A missing or foreign value falls through to selectZone while mode stays unset.
        if (mode != null && mode is ParkingFragmentMode) {
            this.mode = mode

            when (mode) {
                ParkingFragmentMode.SELECT_ZONE -> selectZone()

                ParkingFragmentMode.SELECT_VEHICLE -> selectVehicle()

                ParkingFragmentMode.SELECT_TIME -> selectTime()
            }
        } else {
            selectZone()
        }
    }

    private fun setAdapters() {
        requireView().findViewById<RecyclerView>(R.id.rvParkingData).adapter = parkingDataAdapter
    }

    /**
     * Shows zone code entry, hides the summary rows, loads nearby zones into rvItems, and focuses
     * the code field.
     */
    private fun selectZone() {
        requireView().findViewById<TextViewWithCustomFont>(R.id.tvEnterZone).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.etZoneCode).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvParkingData).visibility = View.GONE

        requireView().findViewById<TextViewWithCustomFont>(R.id.tvSheetTitle).text = "Zones"

        fetchZones()
        requireView().findViewById<EditText>(R.id.etZoneCode).requestFocus()
    }

    private fun selectVehicle() {
        requireView().findViewById<LinearLayout>(R.id.vehicleParent).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvParkingData).visibility = View.VISIBLE

        // Cleared first so a rebuilt view does not duplicate rows; only the zone row is shown in
        // this step.
        parkingData.clear()

        parkingAdapterAddZone()

        requireView().findViewById<TextViewWithCustomFont>(R.id.tvSheetTitle).text =
            if ((activity as SelectZoneActivity).isSessionTypeSpace()) "Space Number" else "Vehicle"
        requireView().findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE

        (activity as SelectZoneActivity).apply {
            // For space sessions the plate field takes the space number and country and state are
            // hidden; otherwise the country list loads, and picking a country loads its states.
            if (isSessionTypeSpace()) {
                requireView().findViewById<EditTextWithCustomFontWithOutCross>(R.id.licensePlateNumber).hint = getString(R.string.enter_space_number)
                requireView().findViewById<AppCompatSpinner>(R.id.selectCountry).visibility = View.GONE
                requireView().findViewById<AppCompatSpinner>(R.id.selectState).visibility = View.GONE
            } else {
                hitApiCountry()
            }
        }
    }

    private fun hitApiCountry() {
        // Progress is shown only after the network check passes; onSuccess or onFailure hides it
        // again.
        if (!isNetworkAvailable()) return
        (activity as SelectZoneActivity).showProgress()
        disposables?.add(ApiManager.getCountry(context, this, SharedPrefHelper.getPref(context, "AuthToken", null)))
    }

    private fun selectTime() {
        // initTimeViews must come first: it sets minParkingAvailableMinutes, which the time row
        // and button text below depend on.
        initTimeViews()
        // Rows are rebuilt in a fixed order: zone, vehicle or space, then time.
        parkingData.clear()
        parkingAdapterAddZone()
        parkingAdapterAddVehicleNumber()
        parkingAdapterAddTime(minParkingAvailableMinutes)

        requireView().findViewById<LinearLayout>(R.id.timeViewsParent).visibility = View.VISIBLE

        // With a single slot there is nothing to pick, so the quick-time list and its title are
        // hidden.
        if ((activity as SelectZoneActivity).haveOnlyOneSlot()) {
            requireView().findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvSheetTitle).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvItems).visibility = View.VISIBLE
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvSheetTitle).visibility = View.VISIBLE
            // Quick times span from the activity's start slot to maxParkingAvailableMinutes, with
            // the current minimum preselected.
            timeAdapter =
                TimeAdapter((activity as SelectZoneActivity).getParkingStartSlotMinutes(), maxParkingAvailableMinutes, this).apply {
                    setSelected(minParkingAvailableMinutes)
                }
            requireView().findViewById<RecyclerView>(R.id.rvItems).adapter = timeAdapter
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvSheetTitle).text = "Quick Times"
        }

        setContinueBtnText(minParkingAvailableMinutes)
        // Keeps the soft keyboard hidden, since duration is set through the TimeViews and not
        // typed in.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    private fun initTimeViews() {
        // Hour and minute views are linked both ways so each can adjust the other when a value
        // carries over.
        requireView().findViewById<TimeView>(R.id.timeViewMinutes).setHourView(requireView().findViewById<TimeView>(R.id.timeViewHours))
        requireView().findViewById<TimeView>(R.id.timeViewHours).setMinuteView(requireView().findViewById<TimeView>(R.id.timeViewMinutes))

        maxParkingAvailableMinutes = (activity as SelectZoneActivity).getParkingMaxDuration()
        requireView().findViewById<TimeView>(R.id.timeViewMinutes).setMaxLimit(maxParkingAvailableMinutes)
        requireView().findViewById<TimeView>(R.id.timeViewHours).setMaxLimit(maxParkingAvailableMinutes)
        // Only the minute view gets the step interval; the hour view gets the cap and the one-slot
        // flag.
        requireView().findViewById<TimeView>(R.id.timeViewMinutes).setInterval((activity as SelectZoneActivity).getParkingIntervalDuration())

        requireView().findViewById<TimeView>(R.id.timeViewMinutes).haveOneSlot((activity as SelectZoneActivity).haveOnlyOneSlot())
        requireView().findViewById<TimeView>(R.id.timeViewHours).haveOneSlot((activity as SelectZoneActivity).haveOnlyOneSlot())

        minParkingAvailableMinutes = (activity as SelectZoneActivity).getParkingStartSlotMinutes()
        requireView().findViewById<TimeView>(R.id.timeViewMinutes).setTime(minParkingAvailableMinutes)
    }

    /**
     * Heading "Zone" with the selected zone's number; if the activity has no selected zone,
     * toString on null yields the text "null".
     */
    private fun parkingAdapterAddZone() {
        parkingData.add(
            ParkingAdapterData(
                "Zone", (activity as SelectZoneActivity).getSelectedZone()?.number.toString(), ParkingFragmentMode.SELECT_ZONE
            )
        )
        parkingDataAdapter.notifyItemInserted(parkingData.size - 1)
    }

    /**
     * Updates the existing time row in place or appends one, so repeated changes never stack rows.
     * A new row takes the current mode, which is SELECT_TIME from both callers, so later lookups
     * find it. The detail is the activity's end time plus minutes, formatted by DateUtil.
     */
    private fun parkingAdapterAddTime(minutes: Int) {
        val activity = activity as SelectZoneActivity
        val timeIndex = parkingData.indexOfFirst { it.mode == ParkingFragmentMode.SELECT_TIME }
        var heading = DateUtil.convertMinutesToHourMinutes(minutes).trim()
        heading = "Park for $heading until"
        val detail = DateUtil.addMinutesInDate(minutes, activity.getEndTime())

        if (timeIndex >= 0) {
            parkingData[timeIndex].heading = heading
            parkingData[timeIndex].detail = detail
        } else {
            parkingData.add(ParkingAdapterData(heading, detail, mode))
        }

        parkingDataAdapter.notifyDataSetChanged()
        // The activity's booking minutes and start time are reset on every duration change, not
        // only at step start.
        activity.setBookingMinutes(minutes)
        activity.setStartTime(DateUtil.getUtcDateByMinutes(0))
    }

    /**
     * Labelled like the sheet title; a null number is shown as an empty string.
     */
    private fun parkingAdapterAddVehicleNumber() {
        val activity = activity as SelectZoneActivity
        parkingData.add(
            ParkingAdapterData(
                if (activity.isSessionTypeSpace()) "Space Number" else "Vehicle", activity.getNumber() ?: "", ParkingFragmentMode.SELECT_VEHICLE
            )
        )
        parkingDataAdapter.notifyDataSetChanged()
    }

    override fun onZoneSelected(zone: Zone) {
        // When offline nothing happens, so the listener is not told of a zone that cannot be
        // loaded.
        if (!isNetworkAvailable()) return
        listener.onZoneSelected(zone)
        // A successful detail response moves the activity on to SELECT_VEHICLE in onSuccess.
        fetchZoneDetail()
    }

    /**
     * Splits a quick-time choice across the two views: 135 gives 2 hours and 15 minutes.
     */
    override fun onTimeSelected(minutes: Int) {
        requireView().findViewById<TimeView>(R.id.timeViewHours).setText(minutes / 60)
        requireView().findViewById<TimeView>(R.id.timeViewMinutes).setText(minutes % 60)
    }

    override fun onSuccess(apiType: Constants.API_TYPE?, response: Any) {
        // Late responses after the activity is gone or finishing are dropped, so no cast or view
        // lookup runs on it.
        if (activity == null || activity?.isFinishing == true) return
        when (apiType) {
            Constants.API_TYPE.API_GET_ZONES -> {
                val zonesResponse = response as ZonesResponse
                val zoneList = zonesResponse.data
                // With null data the previous list and adapter stay in place.
                if (zoneList != null) {
                    this.zoneList = zoneList.toMutableList()
                    zoneAdapter = ZoneAdapter(this.zoneList, this)
                    requireView().findViewById<RecyclerView>(R.id.rvItems).adapter = zoneAdapter
                }
            }

            Constants.API_TYPE.API_ZONE_DETAIL -> {
                // Store the zone's session type, then continue with vehicle entry
                sessionType = (response as ZoneDetailResponse).data?.sessionType

                (activity as SelectZoneActivity).setSessionType(sessionType)
                (activity as SelectZoneActivity).updateContainer(ParkingFragmentMode.SELECT_VEHICLE)
            }

            Constants.API_TYPE.API_PARKING_RATES -> {
                response as RateResponse
                // A non-null detail is shown as a toast and the flow stays on this step; otherwise
                // the rates are stored and the untrimmed field text goes to the listener.
                if(response.data?.detail != null)
                    Toast.makeText(activity,response.data?.detail,Toast.LENGTH_LONG).show()
                else {
                    (activity as SelectZoneActivity).setRateList(response.data?.data)
                    listener.onVehicleSelected(requireView().findViewById<EditTextWithCustomFontWithOutCross>(R.id.licensePlateNumber).text.toString())
                }
            }

            // With null quote data no payment starts; only the progress is dismissed.
            Constants.API_TYPE.API_GET_QUOTES -> {
                (response as QuoteResponse).data?.let { listener.makePayment(it) }
            }

            // Filling the country spinner then leads, through its selection listener, to the state
            // request.
            Constants.API_TYPE.API_GET_COUNTRY -> {
                setCountry((response as GetCountryResponse).data)
            }

            Constants.API_TYPE.API_GET_CITY -> {
                setState((response as GetStateResponse).data)
            }

            else -> {

            }
        }
        (activity as SelectZoneActivity).dismissProgress()
    }

    /**
     * Progress is always dismissed; a toast appears only when an error message exists.
     */
    override fun onFailure(type: Constants.API_TYPE, errorMessage: String?) {
        if (activity == null || activity?.isFinishing == true) return
        (activity as SelectZoneActivity).dismissProgress()

        if (errorMessage != null)
            Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_SHORT).show()
    }

    private fun initVars() {
        disposables = CompositeDisposable()
    }

    /**
     * Disposing drops pending requests so their callbacks do not reach a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables?.dispose()
    }

    private fun fetchZones() {
        if (!isNetworkAvailable()) return
        // Without a known location the method returns quietly, with no progress and no message.
        val location = (activity as SelectZoneActivity).location ?: return
        (activity as SelectZoneActivity).showProgress()
        disposables?.add(
            ApiManager.getZones(
                context, this, SharedPrefHelper.getPref(context, "AuthToken", null), location.latitude.toString(), location.longitude.toString()
            )
        )
    }

    private fun fetchZoneDetail() {
        if (!isNetworkAvailable()) return
        // The zone id is passed even if null; the activity's selected zone was set through
        // listener.onZoneSelected just before.
        val zone = (activity as SelectZoneActivity).getSelectedZone()
        (activity as SelectZoneActivity).showProgress()
        disposables?.add(
            ApiManager.getZoneDetail(
                context, this, SharedPrefHelper.getPref(context, "AuthToken", null), zone?.id
            )
        )
    }

    /**
     * Shows the offline toast as a side effect, so callers just return on false.
     */
    private fun isNetworkAvailable(): Boolean {
        return if (!Helpers.getInstance().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity?.getString(R.string.network_alert_string), Toast.LENGTH_SHORT).show()
            false
        } else
            true
    }

    /**
     * Matches on the number's string prefix; an empty query returns every zone.
     */
    private fun getFilteredZones(zoneNumber: String): List<Zone> = zoneList.filter { it.number.toString().startsWith(zoneNumber) }

    /**
     * Label is "extend" or "continue" by the activity's isExtended flag. A rate for these minutes
     * appends its currency code and amount and enables payment; with no rate the button is
     * disabled.
     */
    private fun setContinueBtnText(minutes: Int) {
        var text = getString(if ((activity as SelectZoneActivity).isExtended) R.string.extend_for else R.string.continue_text)
        val rateObject = (activity as SelectZoneActivity).getRateObject(minutes)
        val btnEnable = if (rateObject != null) {
            text += " (${rateObject.totalFees?.currencyCode} $${rateObject.totalFees?.amount})"
            true
        } else
            false

        requireView().findViewById<ButtonWithCustomFont>(R.id.btnPayment).isEnabled = btnEnable
        requireView().findViewById<ButtonWithCustomFont>(R.id.btnPayment).text = text
    }

    private fun setCountry(countryResponse: List<GetCountryResponse.Data>) {
        // Names are added in response order, so spinner position pos maps directly to
        // countryResponse[pos]; the list is cleared because a rebuilt view loads them again.
        countryList.clear()
        for (i in countryResponse.indices) {
            countryList.addAll(
                listOf(
                    countryResponse[i].name
                )
            )
        }
        SpinnerUtil.setSpinner(requireView().findViewById<AppCompatSpinner>(R.id.selectCountry), countryList, requireContext())
        requireView().findViewById<AppCompatSpinner>(R.id.selectCountry).setSelection(getDefaultCountryIndex(countryResponse))

        requireView().findViewById<AppCompatSpinner>(R.id.selectCountry).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                (activity as SelectZoneActivity).setCountry(countryResponse[pos].code)
                hitApiState(countryResponse[pos].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Disabled when there is nothing to choose between, with one country or none.
        requireView().findViewById<AppCompatSpinner>(R.id.selectCountry).isEnabled = countryList.size > 1
    }

    /**
     * Results arrive as API_GET_CITY and are handled by setState.
     */
    private fun hitApiState(countryId: Int) {
        if (!isNetworkAvailable()) return
        (activity as SelectZoneActivity).showProgress()
        disposables?.add(ApiManager.getState(context, this, SharedPrefHelper.getPref(context, "AuthToken", null), countryId))
    }

    private fun setState(stateResponse: List<GetStateResponse.Data>) {
        stateList.clear()
        for (i in stateResponse.indices) {
            stateList.addAll(
                listOf(
                    stateResponse[i].name
                )
            )
        }
        // As with countries, spinner position pos maps directly to stateResponse[pos].
        SpinnerUtil.setSpinner(requireView().findViewById<AppCompatSpinner>(R.id.selectState), stateList, requireContext())
        // getDefaultStateIndex picks the stored state if it is in this list, else the first.
        requireView().findViewById<AppCompatSpinner>(R.id.selectState).setSelection(getDefaultStateIndex(stateResponse))

        requireView().findViewById<AppCompatSpinner>(R.id.selectState).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Only the state code is stored; no further request follows.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                (activity as SelectZoneActivity).setState(stateResponse[pos].code)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Disabled with one state or none, as for countries.
        requireView().findViewById<AppCompatSpinner>(R.id.selectState).isEnabled = stateList.size > 1
    }

    private fun getDefaultCountryIndex(countryResponse: List<GetCountryResponse.Data>): Int {
        // With no stored country and state, or one not in this list, the first entry becomes the default.
        val countryState = (activity as SelectZoneActivity).getCountryAndState() ?: return 0
        val index = countryResponse.indexOfFirst { it.code == countryState.countryCode }
        return index.coerceAtLeast(0)
    }

    private fun getDefaultStateIndex(stateResponse: List<GetStateResponse.Data>): Int {
        val countryState = (activity as SelectZoneActivity).getCountryAndState() ?: return 0
        // indexOfFirst gives -1 when the stored code is absent, and coerceAtLeast turns that into
        // 0.
        val index = stateResponse.indexOfFirst { it.code == countryState.stateCode }
        return index.coerceAtLeast(0)
    }

    /**
     * Builds the rate query from activity state: country, state and session_id only when set, a
     * trimmed plate, the untrimmed field as space_number for space sessions, and operation_type
     * from isExtended. The result arrives as API_PARKING_RATES.
     */
    private fun parkingRateBtnClick() {
        if (!isNetworkAvailable()) return

        val activity = activity as SelectZoneActivity
        activity.showProgress()
        val isSpace = activity.isSessionTypeSpace()
        val queryParams = HashMap<String, String?>()
        queryParams["zone_id"] = activity.getSelectedZone()?.id
        if (activity.getCountry() != null)
            queryParams["vehicle_country"] = activity.getCountry()
        if (activity.getState() != null)
            queryParams["vehicle_state"] = activity.getState()
        queryParams["vehicle_plate"] = requireView().findViewById<EditTextWithCustomFontWithOutCross>(R.id.licensePlateNumber).text.toString().trim()
        if (isSpace)
            queryParams["space_number"] = requireView().findViewById<EditTextWithCustomFontWithOutCross>(R.id.licensePlateNumber).text.toString()
        queryParams["operation_type"] = if (activity.isExtended) "session_extend" else "session_create"
        if (activity.getActiveSessionId() != null)
            queryParams["session_id"] = activity.getActiveSessionId()
        disposables?.add(
            ApiManager.getParkingRates(
                context, this, SharedPrefHelper.getPref(context, "AuthToken", null), queryParams
            )
        )
    }

    override fun onTimeChanged(minutes: Int) {
        // Order: the summary row and activity booking first, then the priced button, then the
        // quick-time highlight.
        parkingAdapterAddTime(minutes)
        setContinueBtnText(minutes)
        timeAdapter?.setSelected(minutes)
    }
}
