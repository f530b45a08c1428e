/*
 * Holds one native-ad row in a RecyclerView, finding its child views once at construction so
 * binding code can reuse the references.
 */
package com.brivebex.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivebex.R

class IAccessNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val adView: RelativeLayout
    val adMediaIv: ImageView
    val headlineTv: TextView
    val callToActionButton: Button
    val adIconIv: ImageView

    init {
        adView = view.findViewById(R.id.ad_view)
        // These lookups search inside adView, so the ids must be descendants of ad_view.
        adMediaIv = adView.findViewById(R.id.ad_media)
        headlineTv = adView.findViewById(R.id.ad_headline)
        callToActionButton = adView.findViewById(R.id.ad_call_to_action)
        adIconIv = adView.findViewById(R.id.ad_icon)
    }
}
