package com.brivebex.activity

import com.brivebex.pojo.AdDataObject

// Adds a fetched page of native ads to the listing and falls back to other ads once the last page is reached
internal class HandleIAccessNativeAdsCallback(
    private val adData: AdDataObject,
    private val activity: VenueLisingActivity
) : () -> Unit {
    override fun invoke() {
        // On the last page the flag is cleared first, so loadAds runs after this final page is
        // inserted.
        if (adData.lastPage == adData.currentPage) {
            activity.isIaccessNativeAdsAvailable = false
        }
        adData.adsList?.toList()?.let { activity.mIAccessNativeAds.addAll(it) }
        activity.insertIAccessNativeAdsInPlaceListing()
        if (!activity.isIaccessNativeAdsAvailable) {
            activity.loadAds()
        }
    }
}
