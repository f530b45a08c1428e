/*
 * Starts AdMob with an app id and builds default ad requests that carry no targeting.
 */
package com.brivebex.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdsUtil {

    private static AdsUtil adUtil;

    public static AdsUtil getInstance() {
        if (adUtil == null) {
            return new AdsUtil();
        }

        return adUtil;
    }

    public void initializeAdMob(Context context, String appId) {
        // Must run before ads are loaded; it uses the given context and app id.
        MobileAds.initialize(context, appId);
    }

    public AdRequest getAdRequest() {
        // Returns a new, empty request on each call.
        return new AdRequest.Builder().build();
    }
}
