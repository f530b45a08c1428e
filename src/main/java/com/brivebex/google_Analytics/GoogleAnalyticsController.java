/*
 * Sends named user-action events to Firebase Analytics through one shared controller. Callers get
 * the controller from with(), which creates it on first use and then returns the same object. They
 * then pass one of the constant event names and a detail string to setEvent. Each call builds a
 * fresh Bundle that holds only that detail, so events carry no other parameters from this class.
 */
package com.brivebex.google_Analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleAnalyticsController {

    /**
     * Created lazily by with(); stays null until the first call.
     */
    private static GoogleAnalyticsController instance;
    /**
     * Reassigned at the start of every setEvent call, so any earlier value is never read.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Event names passed as the key to setEvent; Firebase records the string, not the constant
     * name, so editing a value makes later events appear under a new name.
     */
    public static final String EXPLORE_CATEGORY = "Explore_category";
    public static final String ALL_ACTIVE_CATEGORIES = "All_active_categories";
    public static final String NAVIGATE_BUTTON = "Navigate_button";
    public static final String READ_NOTIFICATION = "Read_notification";
    public static final String CLICK_CTA_ADS = "Click_cta_ad";
    public static final String CLICK_NATIVE_ADS = "Click_native_ad";
    public static final String VIEW_NATIVE_AD = "View_native_ad";
    public static final String EDIT_PROFILE_BUTTON_CLICKED = "Edit_profile_button_clicked";
    public static final String FAVORITE_BUTTON_CLICKED = "Favorite_button_clicked";
    public static final String SEARCH_BUTTON_CLICKED = "Search_button_clicked";
    public static final String SUBMIT_PLACE_REVIEW_BUTTON_CLICKED = "Submit_place_review_button_clicked";
    public static final String PROFILE_BUTTON = "Profile_button";
    public static final String NOTIFICATION_BUTTON = "Notification_button";
    public static final String SETTINGS_BUTTON = "Settings_button";
    public static final String SEE_ALL_CATEGORIES_PAGE = "See_All_Categories_Page";
    public static final String FILTERS_BUTTON = "Filters_button";
    public static final String MAP_VIEW_BUTTON = "Map_view_button";
    public static final String CONTENT_POLICIES = "Content_Policies";
    public static final String FORGOT_PASSWORD_LINK = "Forgot_Password_Link";
    public static final String TERMS_OF_SERVICE = "Terms_of_Service";
    public static final String PRIVACY_POLICY = "Privacy_Policy";
    public static final String SIGN_IN = "Sign_In";
    public static final String CONTACT_US = "Contact_Us";
    public static final String FAQ = "FAQ";
    public static final String ABOUT_US = "About_Us";
    public static final String FAVORITES_BUTTON = "Favorites_button";
    public static final String SEE_ALL_LINK = "See_all_link";
    public static final String CALL_BUTTON = "Call_button";
    public static final String GOOGLE_SOCIAL_LOG_IN = "Google_social_log_in";
    public static final String FACEBOOK_SOCIAL_LOG_IN = "Facebook_social_log_in";
    /**
     * The four accessibility ratings are separate event names, one for each rated area.
     */
    public static final String BATHROOM_RATING = "Bathroom_accessibility_rating";
    public static final String PARKING_RATING = "Parking_accessibility_rating";
    public static final String ENTRANCE_RATING = "Entrance_accessibility_rating";
    public static final String INTERIOR_RATING = "Interior_accessibility_rating";
    public static final String SIGN_UP = "Sign_up";
    public static final String SIGN_IN_PAGE = "Sign_in_page";


    /**
     * Returns the one shared controller, building it on the first call and reusing it afterwards.
     */
    public static GoogleAnalyticsController with() {
        if (instance == null) {
            instance = new GoogleAnalyticsController();
        }

        return instance;
    }

    // Logs a Firebase event named by key, with the value stored as "event_detail"
    public void setEvent(Context context, String key, String value) {
        // Fetching the instance on each call lets any Context be passed and means no setup step
        // must run before the first event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // The detail always goes under the fixed parameter name event_detail; a null value is
        // stored as null.
        bundle.putString("event_detail", value);
        mFirebaseAnalytics.logEvent(key, bundle);
    }
}
