/*
 * Shows the parking quote held by the hosting SelectZoneActivity and lets the user pay for it,
 * starting a new session or extending one depending on the activity's isExtended flag. initView
 * fills the zone and fee fields and registers the activity-result launcher. setListeners wires the
 * continue button to createSession or extendSession and, for new sessions only, the payment-type
 * text to a payment HTML request. API results return through onSuccess and onFailure; the payment
 * HTML opens PaymentWebViewActivity, whose result reaches onActivityResult, which shows the card
 * and stores the payment token on the activity. Every request goes into one CompositeDisposable
 * that is disposed with the view.
 */
package com.brivebex.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView

import com.brivebex.R
import com.brivebex.activity.HomeActivity
import com.brivebex.activity.PaymentWebViewActivity
import com.brivebex.activity.SelectZoneActivity
import com.brivebex.api.ApiCallback
import com.brivebex.api.ApiManager.INSTANCE as ApiManager
import com.brivebex.custom_views.ButtonWithCustomFont
import com.brivebex.custom_views.TextViewWithCustomFont
import com.brivebex.enums.ParkingFragmentMode
import com.brivebex.pojo.zone.QuoteData
import com.brivebex.utils.Constants
import com.brivebex.utils.DateUtil
import com.brivebex.utils.Helpers
import com.brivebex.utils.MODE
import com.brivebex.utils.SharedPrefHelper

import io.reactivex.disposables.CompositeDisposable

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaymentDetailsFragment#getInstance} factory method to
 * create an instance of this fragment.
 *
 */
class PaymentDetailsFragment : BaseFragment(R.layout.fragment_payment_details), ApiCallback,
    ActivityResultCallback<ActivityResult> {

    /**
     * Holds every API subscription started here; it is created in initView and disposed in
     * onDestroyView, and while it is null the safe-call adds do nothing.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Launcher for PaymentWebViewActivity with this fragment as its callback, so results arrive in
     * onActivityResult; onSuccess dereferences it with !!, so it must be registered before the
     * payment HTML arrives.
     */
    private var intentActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Card code from the payment web view result, read by getCardType and getCardIcon; it stays
     * null until a RESULT_OK result arrives.
     */
    private var cardType: String? = null

    companion object {
        /**
         * Builds the fragment with the MODE argument set to ParkingFragmentMode.PAYMENT.
         */
        fun getInstance(): PaymentDetailsFragment {
            return PaymentDetailsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(MODE, ParkingFragmentMode.PAYMENT)
                }
            }
        }
    }

    /**
     * setData uses requireView, so this must run after the view exists. The continue button starts
     * enabled only when extending; for a new session it stays disabled until onActivityResult
     * receives a non-empty payment token.
     */
    override fun initView() {
        setData((activity as SelectZoneActivity).getQuote())
        disposables = CompositeDisposable()
        intentActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            this
        )
        val isExtended = (activity as SelectZoneActivity).isExtended
        requireView().findViewById<ButtonWithCustomFont>(R.id.btnContinue)
            .apply {
                isEnabled = isExtended
            }
        // When extending, the payment controls are dimmed, and setListeners gives the payment-type
        // text no click handler.
        if (isExtended) {
            disablePayment()
        }
    }

    /**
     * Disposing here cancels pending API subscriptions once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables?.dispose()
    }

    /**
     * The header is set on every resume, including the return from the payment web view.
     */
    override fun onResume() {
        super.onResume()
        if (activity is SelectZoneActivity)
            (activity as SelectZoneActivity).setHeader(ParkingFragmentMode.PAYMENT)
    }

    override fun setListeners() {
        requireView().findViewById<ButtonWithCustomFont>(R.id.btnContinue).apply {
            setOnClickListener {
                // When offline, isNetworkAvailable has already shown a toast, so the click simply
                // does nothing.
                if (isNetworkAvailable()) {
                    (activity as SelectZoneActivity).apply {
                        // Progress is shown before the request, and either onSuccess or onFailure
                        // dismisses it.
                        showProgress()
                        if (isExtended) {
                            // The auth token comes from shared preferences with null as default,
                            // and the request body comes from the activity's
                            // getExtendSessionRequest or getCreateSessionRequest.
                            disposables?.add(
                                ApiManager
                                    .extendSession(this@PaymentDetailsFragment.context,
                                        this@PaymentDetailsFragment,
                                        SharedPrefHelper.getPref(this@PaymentDetailsFragment.context, "AuthToken", null),
                                        getExtendSessionRequest())
                            )
                        } else {
                            disposables?.add(
                                ApiManager.createSession(this@PaymentDetailsFragment.context,
                                    this@PaymentDetailsFragment,
                                    SharedPrefHelper.getPref(this@PaymentDetailsFragment.context, "AuthToken", null),
                                    getCreateSessionRequest())
                            )
                        }
                    }
                }
            }
        }
        // The payment-type text is clickable only for new sessions, which matches the dimmed look
        // initView gives it when extending.
        if (!(activity as SelectZoneActivity).isExtended) {
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvPaymentType).apply {
                setOnClickListener { payment() }
            }
        }
    }

    /**
     * Results are ignored once the activity is gone or finishing. Both session calls end the flow:
     * a toast chosen by isExtended, then HomeActivity is started with NEW_TASK and CLEAR_TASK so
     * the task's stack is replaced, and this activity is finished.
     */
    override fun onSuccess(apiType: Constants.API_TYPE?, response: Any) {
        if (activity != null && activity?.isFinishing != true) {
            if (apiType === Constants.API_TYPE.API_CREATE_SESSION || apiType === Constants.API_TYPE.API_EXTEND_PARKING_SESSION) {
                if ((activity as SelectZoneActivity).isExtended) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.parking_update_success),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.parking_create_success),
                        Toast.LENGTH_LONG
                    ).show()
                }
                val intent = Intent(activity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                activity?.finish()
            } else if (apiType === Constants.API_TYPE.API_GET_PAYMENT_HTML) {
                // The payment HTML response is cast to String and passed as the paymentHtml extra,
                // and the web view's result comes back to onActivityResult.
                val paymentHtml = response as String
                val intent = Intent(activity, PaymentWebViewActivity::class.java)
                intent.putExtra("paymentHtml", paymentHtml)
                intentActivityResultLauncher!!.launch(intent)
            }
            (activity as SelectZoneActivity).dismissProgress()
        }
    }

    /**
     * Uses the same guard as onSuccess, then hides progress and shows the error through the
     * activity.
     */
    override fun onFailure(type: Constants.API_TYPE?, errorMessage: String?) {
        if (activity != null && activity?.isFinishing != true) {
            (activity as SelectZoneActivity).dismissProgress()
            (activity as SelectZoneActivity).showToast(errorMessage)
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled web view leaves the card display and token
     * unchanged. Example: cardType "002" sets the text to "My Mastercard" and the image to
     * ic_matercard; an unknown code yields icon 0, so the image becomes invisible.
     */
    override fun onActivityResult(result: ActivityResult?) {
        if (result?.resultCode == Activity.RESULT_OK) {
            val paymentToken = result.data?.extras?.getString("paymentToken")
            cardType = result.data?.extras?.getString("cardType")
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvCardName).text = "My ${
                getCardType()
            }"
            val cardIcon = getCardIcon()
            if (cardIcon > 0) {
                requireView().findViewById<AppCompatImageView>(R.id.cardImg).setImageResource(cardIcon)
                requireView().findViewById<AppCompatImageView>(R.id.cardImg).visibility =
                    View.VISIBLE
            } else
                requireView().findViewById<AppCompatImageView>(R.id.cardImg).visibility =
                    View.INVISIBLE

            // Continue is enabled only for a non-empty token, and the token is stored on the
            // activity whether or not it is empty.
            requireView().findViewById<ButtonWithCustomFont>(R.id.btnContinue)
                .apply { isEnabled = !TextUtils.isEmpty(paymentToken) }
            (activity as SelectZoneActivity).setPaymentToken(paymentToken)
        }
    }

    /**
     * Returns early when offline; otherwise shows progress and requests the payment HTML, which
     * onSuccess opens in the web view.
     */
    private fun payment() {
        if (!isNetworkAvailable())
            return
        (activity as SelectZoneActivity).showProgress()
        disposables?.add(
            ApiManager.getPaymentHtml(
                context,
                this,
                SharedPrefHelper.getPref(context, "AuthToken", null)
            )
        )
    }

    /**
     * Does nothing for a null quote. The end time is converted from UTC to local time by DateUtil,
     * and fees are shown as a dollar sign followed by the value as given, with no number
     * formatting.
     */
    private fun setData(quote: QuoteData?) {
        if (quote != null) {
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvZoneNameValue)
                .apply { text = quote.zoneData?.name }
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvNumber)
                .apply { text = quote.zoneData?.number }
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvTime)
                .apply {
                    text = DateUtil.convertUtcDateToLocalTime(quote.endTime, null)
                }


            requireView().findViewById<TextViewWithCustomFont>(R.id.tvParkingFree)
                .apply { text = "$" + quote.fees?.parkingFee }
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvConvenienceFeeValue)
                .apply { text = "$" + quote.fees?.convenienceFee }
            requireView().findViewById<TextViewWithCustomFont>(R.id.tvTotalFeeValue)
                .apply { text = "$" + quote.totalFees?.amount }
        }
    }

    /**
     * Maps the card code from the web view result to a display name, giving an empty string for
     * null or any other code.
     */
    private fun getCardType(): String {
        return when (cardType) {
            "001" -> {
                "Visa"
            }
            "002" -> {
                "Mastercard"
            }
            "003" -> {
                "Amex"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Uses the same codes as getCardType but maps them to drawables; 0 means no icon, and
     * onActivityResult then hides the image.
     */
    private fun getCardIcon(): Int {
        return when (cardType) {
            "001" -> {
                R.drawable.group_5
            }
            "002" -> {
                R.drawable.ic_matercard
            }
            "003" -> {
                R.drawable.ic_amex
            }
            else -> {
                0
            }
        }
    }

    /**
     * Dims the payment controls to half opacity when extending; it only changes their look and
     * leaves their listeners as they are.
     */
    private fun disablePayment() {
        requireView().findViewById<TextViewWithCustomFont>(R.id.tvPaymentType)
            .apply { alpha = 0.5f }
        requireView().findViewById<TextViewWithCustomFont>(R.id.tvCardName)
            .apply { alpha = 0.5f }
        requireView().findViewById<AppCompatImageView>(R.id.cardImg)
            .apply { alpha = 0.5f }
    }

    /**
     * Checks connectivity through Helpers and shows a short toast when offline, so callers only
     * need to stop on false.
     */
    private fun isNetworkAvailable(): Boolean {
        return if (!Helpers.getInstance().isNetworkAvailable(activity)) {
            Toast.makeText(
                activity,
                activity?.getString(R.string.network_alert_string),
                Toast.LENGTH_SHORT
            ).show()
            false
        } else {
            true
        }
    }

    /**
     * Overrides the logout hook with no action.
     */
    override fun onLogout() {

    }
}
