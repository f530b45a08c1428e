/*
 * Sends Branch analytics events for registration, login, search, ad views and clicks, venue
 * ratings and email subscriptions. Each tracker builds a BranchEvent with a standard event type,
 * sets a fixed description, attaches string custom properties keyed by the label constants, and
 * calls logEvent with the caller's Context. The search and rating trackers also read the first
 * stored UserProfile from the default Realm to set a customer alias. The object keeps no state, so
 * the trackers can be called in any order. getProviderTypeByApiType maps sign-in API types to the
 * provider value that the registration and login trackers take.
 */
package com.brivebex.utils

import android.content.Context
import com.brivebex.pojo.IAccessNativeAd
import com.brivebex.pojo.user.UserProfile
import com.brivebex.pojo.venuedetail.Data
import com.brivebex.pojo.venuedetailiaccess.Datum
import com.brivebex.utils.Constants.API_TYPE
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.realm.Realm

object BranchEventManager {

    private const val USER_ID = "User Id"
    private const val REGISTRATION_ID = "Registration Id"
    private const val EMAIL = "Email"
    private const val PROVIDER = "provider"
    private const val KEYWORD = "Keyword"
    private const val SEARCHED_LOCATION = "Searched Location"
    private const val PLACE_SEARCH = "Place Search"
    private const val VENUENAME = "Venue Name"
    private const val AVERAGE_RATING = "Average Rating"
    private const val GOOGLE_RATING = "Google Rating"
    /**
     * Key for the screen a subscription came from, and its trailing space is part of the key. The
     * two public constants below are values callers can pass, and the first is the default.
     */
    private const val SUBSCRIBE_SCREEN = "Subscribed From "
    const val SUBSCRIBE_TO_EMAIL_SCREEN_REG = "Registration Screen"
    const val SUBSCRIBE_TO_EMAIL_SCREEN_USER_PROF = "User Profile Screen"
    private const val RATING_DESCRIPTION = "Submitted Ratings & Reviews"

    private const val AD_TITLE = "Ad Title"
    private const val AD_ID = "Ad Id"

    private const val IACCESS_NATIVE_AD_DESC = "This is native ad from iAccess"
    private const val IACCESS_CTA_AD_DESC = "This is CTA ad from iAccess"

    private const val REGISTRATION_COMPLETED = "User completed registration"
    private const val SUBSCRIBE_TO_EMAIL_NOTIFICATION =
        "User subscribed to email notification"
    private const val LOGIN_COMPLETED = "User logged In"


    /**
     * Sign-in and sign-up both map to NATIVE, as does any API type not listed. For example,
     * API_SIGNIN_GOOGLE gives GOOGLE, whose type string "google" is what the trackers send.
     */
    fun getProviderTypeByApiType(apiType: API_TYPE): ProviderType {
        return when (apiType) {
            API_TYPE.API_SIGNIN -> ProviderType.NATIVE
            API_TYPE.API_SIGNUP -> ProviderType.NATIVE
            API_TYPE.API_SIGNIN_FACEBOOK -> ProviderType.FACEBOOK
            API_TYPE.API_SIGNIN_GOOGLE -> ProviderType.GOOGLE
            else -> ProviderType.NATIVE
        }
    }

    /**
        *Branch event triggered when user completes registration process
     */

    fun trackRegistrationBranchEvent(context: Context, userId: Int, providerType: ProviderType) {
        // The user id is sent as text under the Registration Id key, and the login event uses the
        // same key and the provider key.
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
        branchEvent.setDescription(REGISTRATION_COMPLETED)
            .addCustomDataProperty(REGISTRATION_ID, userId.toString())
            .addCustomDataProperty(PROVIDER, providerType.type)
        branchEvent.logEvent(context)


    }

    /**
     *Branch event triggered when user signs in  some of the properties are shared as part of the reg event
     */

    fun trackLoginBranchEvent(context: Context, userId: Int, providerType: ProviderType) {
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
        branchEvent.setDescription(
        LOGIN_COMPLETED
            )
            .addCustomDataProperty(REGISTRATION_ID, userId.toString())
            .addCustomDataProperty(PROVIDER, providerType.type)
        branchEvent.logEvent(context)
    }


    fun trackSearchBranchEvent(context: Context, searchedItem: String?,searchedLocation:String?=null){
        val branchEvent= BranchEvent(BRANCH_STANDARD_EVENT.SEARCH)
        // The alias is set only when a profile is stored. With no profile, the event is sent
        // without one.
        getLoggedInUserName()?.let {
            branchEvent.setCustomerEventAlias(it)
        }
        // setSearchQuery receives the item even when it is null, but the Keyword and location
        // properties are added only for non-null values. Inside apply, the calls go to the same
        // branchEvent.
        branchEvent.setDescription(PLACE_SEARCH).setSearchQuery(searchedItem)
            .apply {
                searchedItem?.let {
                    branchEvent.addCustomDataProperty(KEYWORD,it)
                }
                searchedLocation?.let {
                    branchEvent.addCustomDataProperty(SEARCHED_LOCATION, it)
                }
            }

        branchEvent.logEvent(context)

    }



    /**
     * Opens the default Realm and closes it through use once the first UserProfile is read. The
     * name is built inside the block because a managed object can't be read after its Realm
     * closes, and the result is null when no profile exists.
     */
    private fun getLoggedInUserName():String? {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(UserProfile::class.java).findFirst()?.let {
                "${it.firstName} ${it.lastName}"
            }
        }
    }

    /**
     * The native-ad click and view events differ only in event type. Both send the ad's title and
     * its id converted to text.
     */
    fun trackNativeAdClickBranchEvent(context: Context, iAccessNativeAd: IAccessNativeAd) {
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.CLICK_AD)
        branchEvent.setDescription(IACCESS_NATIVE_AD_DESC)
            .addCustomDataProperty(AD_TITLE, iAccessNativeAd.title)
            .addCustomDataProperty(AD_ID, iAccessNativeAd.id.toString())
        branchEvent.logEvent(context)
    }

    fun trackNativeViewAdBranchEvent(context: Context, iAccessNativeAd: IAccessNativeAd) {
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.VIEW_AD)
        branchEvent.setDescription(IACCESS_NATIVE_AD_DESC)
            .addCustomDataProperty(AD_TITLE, iAccessNativeAd.title)
            .addCustomDataProperty(AD_ID, iAccessNativeAd.id.toString())
        branchEvent.logEvent(context)
    }

    /**
     * The CTA ad events mirror the native-ad pair but take a venue detail Data object and use the
     * CTA description.
     */
    fun trackCtaAdClickBranchEvent(context: Context, ctaAds: Data) {
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.CLICK_AD)
        branchEvent.setDescription(IACCESS_CTA_AD_DESC)
            .addCustomDataProperty(AD_TITLE, ctaAds.title)
            .addCustomDataProperty(AD_ID, ctaAds.id.toString())
        branchEvent.logEvent(context)
    }


    fun trackCtaViewAdBranchEvent(context: Context, ctaAds: Data) {
        val branchEvent = BranchEvent(BRANCH_STANDARD_EVENT.VIEW_AD)
        branchEvent.setDescription(IACCESS_CTA_AD_DESC)
            .addCustomDataProperty(AD_TITLE, ctaAds.title)
            .addCustomDataProperty(AD_ID, ctaAds.id.toString())
        branchEvent.logEvent(context)
    }

    /**
        * Branch event triggered when user submits Ratings and review*/
    fun trackVenueRatingReviewBranchEvent(context: Context,mPlacesInfo: Datum?){
        // Nothing is logged when the venue is null.
        mPlacesInfo?.let {
            val branchEvent= BranchEvent(BRANCH_STANDARD_EVENT.RATE)
            getLoggedInUserName()?.let { alias->
                branchEvent.setCustomerEventAlias(alias)
            }
            branchEvent.setDescription(RATING_DESCRIPTION)
                .addCustomDataProperty(VENUENAME,it.name)
                .addCustomDataProperty(GOOGLE_RATING,it.googleRating.toString())
                .apply {
                    // The average rating is added only when present, after rounding through
                    // Helpers. The Google rating is always sent, converted with toString.
                    it.avg_rate?.let {avgRate->
                        addCustomDataProperty(
                            AVERAGE_RATING,
                            Helpers.getInstance().getRoundedValue(avgRate.toDouble())
                        )
                    }
                }

            branchEvent.logEvent(context)

        }
    }

    fun trackEmailSubscriptionBranchEvent(context:Context,
                                          userId: Int,
                                          emailId:String,
                                          subscribedFrom:String=SUBSCRIBE_TO_EMAIL_SCREEN_REG){

        // The user id is sent as text and the email as given, alongside the screen label.
        val branchEvent= BranchEvent(BRANCH_STANDARD_EVENT.SUBSCRIBE)
        branchEvent.setDescription(SUBSCRIBE_TO_EMAIL_NOTIFICATION)
            .addCustomDataProperty(SUBSCRIBE_SCREEN,subscribedFrom)
            .addCustomDataProperty(USER_ID,userId.toString())
            .addCustomDataProperty(EMAIL,emailId)

        branchEvent.logEvent(context)



    }

    /**
     * Holds the lowercase provider label sent as the provider property.
     */
    enum class ProviderType(val type:String) {
        NATIVE("native"),
        FACEBOOK("facebook"),
        GOOGLE("google")
    }
}
