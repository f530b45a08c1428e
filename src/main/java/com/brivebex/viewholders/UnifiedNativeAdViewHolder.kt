/*
 * Holds one native ad row and, once per holder, tells its ad view which child view carries each ad
 * asset, so later binding code only has to set their contents.
 */
package com.brivebex.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivebex.R
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * Google native ad row (layout ad_unified); the asset views are registered once here so
 * GoogleNativeAdsUtils can fill them.
 */
class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val adView: UnifiedNativeAdView = view.findViewById(R.id.ad_view)

    /**
     * Registration runs in init, so a holder recycled for another ad keeps its asset views; an id
     * absent from the layout leaves that asset's view null.
     */
    init {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
    }
}
