/*
 * Holds the app's shared keys, request codes, labels, URL pieces and a payment page script, plus
 * static helpers that build photo URLs. Both getBrandImage overloads take the first photo of a
 * place, check each link of the chain for null, and pass its width and reference to
 * getCategoryBrandImage, which appends the Google API key read from string resources. Every member
 * is static and the class keeps no state.
 */
package com.brivebex.utils;

import com.brivebex.IAccessApplication;
import com.brivebex.R;
import com.brivebex.pojo.PlacesModel;
import com.brivebex.pojo.venuedetail.PlaceDetail;

public class Constants {

    /**
     * Key strings: a value stored under one must be read back with the same constant, so changing
     * a value breaks the pairing.
     */
    public static final String SPACE = " ";
    public static final String BLANK = "";
    public static final String DISTANCE = "distance";
    public static final String ADDRESS = "address";
    public static final String POSITION = "position";
    public static final String EXTRA_PAGE_FROM = "EXTRA_PAGE_FROM";

    /*
     * Intent request codes
     * */
    public static final int GLOBAL_SEARCH_KEY = 2001;
    /**
     * Every request code here is below 65536, inside the 16-bit range androidx allows for request
     * codes started from fragments.
     */
    public static final int FILTER_APPLIED_CODE =  2002;
    public static final int FILTER_CODE =  2003;
    public static final int SELECTED_FILTER_CATEGORY_CODE =  2004;

    public static final int FILTER_CATEGORY_CODE = 2005;
    public static final int CHANGE_FAV_DATA = 2004;
    public static final int FAVOURITES_UPDATE = 2005;
    public static final int UPDATE_FAV_UNFAV_STATE = 2006; //Its used to update marker visualization when a venue is fav or un fav (2006)
    public static final int VENUE_FROM_FAVOURITES = 2007; //Its used to identify that a venue detail comes from favourite section
    /*
     * Constants for image capture
     * */
    public static final int READ_WRITE_CAMERA_EXT_STORAGE = 101;
    /**
     * Display labels. BottomSheetPickerDialog returns the tapped item's text, so a caller that
     * lists these labels can match the result with equals.
     */
    public static final String CAMERA = "Take a photo";
    public static final String STORAGE = "Choose from storage";
    public static final String REMOVE = "Remove photo";
    public static final String ERROR_MESSAGE = "message";
    //String constants
    public static final String STATUS = "status";
    /**
     * Extra and field keys. Writer and reader must use the same string.
     */
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String NAME = "name";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String ID = "id";
    public static final String SLUG = "slug";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_SEARCH_KEY = "EXTRA_SEARCH_KEY";
    public static final String EXTRA_SEARCH_CITY_ZIP = "EXTRA_SEARCH_CITY_ZIP";
    public static final String EXTRA_UPDATED_TYPE = "EXTRA_UPDATED_TYPE";
    public static final String EXTRA_COUNTRY_STATE = "EXTRA_COUNTRY_STATE";

    /**
     * The three slash-led values are shaped as path suffixes, unlike the two plain session tokens
     * above them.
     */
    public static final String SESSION_EXTEND = "session_extend";
    public static final String SESSION_CREATE = "session_create";
    public static final String CANCELED = "/canceled";
    public static final String CHECKOUT = "/checkout";
    public static final String CHECKOUT_UPDATE = "/checkout_update";

    /*
     * Constants for signin via google
     * for selector account to pick which account to use
     * */
    public static final int GOOGLE_REQUEST_CODE = 1000;
    public static final String GOOGLE_TITLE = "google_title";
    public static final String DEVICE_ID = "device_id";
    //Date Patterns
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String GOOGLE_PLACE_ID = "google_place_id";
    public static final String IMAGE = "image";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String DEVICE_TYPE_LABEL = "device_type";
    public static final String DEVICE_TYPE = "android";
    /**
     * Both end in id=, so a package name appended to either forms a store link. The market scheme
     * is handled by an installed store app, the http one by a browser.
     */
    public static final String GOOGLE_PLAY_STORE_URL = "http://play.google.com/store/apps/details?id=";
    public static final String GOOGLE_PLAY_MARKET = "market://details?id=";
    public static final String CATEGORY = "category";
    /**
     * Address component type names from Google geocoding results; level 1 areas are states or
     * provinces.
     */
    public static final String STATE_INFO = "administrative_area_level_1";
    public static final String COUNTRY_INFO = "country";
    /**
     * Four distinct codes from 1 to 4, declared out of numeric order. Code that checks them
     * depends on the numbers, not on this order.
     */
    public static final int INTERIOR = 4;
    public static final int ENTRANCE = 1;
    public static final int BATHROOM = 2;
    public static final int PARKING = 3;
    /**
     * Request codes for activity results, kept apart from the 2000 and 3000 ranges.
     */
    public static final int LOCATION_PICKER_REQUEST = 1001;
    public static final int LOGIN_SUCCESS_REQUEST = 1002;
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final int CHANGE_PASSWORD_SUCCESS_REQUEST = 3002;
    public static final int EDIT_PROFILE_SUCCESS_REQUEST = 3003;
    public static final int FORGOT_PASSWORD_SUCCESS_REQUEST = 3001;
    public static final int VIEW_TYPE_LOADER = 1;
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    public static final String UTC = "UTC";
    /**
     * Together these span 0 to 25 in steps of 0.5, which gives 50 steps and 51 values.
     */
    public static final double MIN = 0;
    public static final double MAX = 25;
    public static final double STEP = 0.5;
    public static final int PROFILE = 2009;
    public static final String REALM_ERROR = "RealmError";
    /**
     * Ends with a colon and a space so a message can follow it directly in a log line.
     */
    public static final String NOTIFICATION_CONTROLLER = "NotificationsController.getNotifications: ";
    /**
     * Ends with token= so a token string is appended right after it.
     */
    public static final String ACTIVITY_URL_END_POINT = "/user/lifetime-activity?token=";
    /**
     * Hour and minute labels in short, long, singular and plural forms; choosing among them is
     * left to the caller.
     */
    public static final String STR_HRS = "hrs";
    public static final String STR_HOUR = "Hour";
    public static final String STR_MIN = "min";
    public static final String STR_HOURS = "Hours";
    public static final String STR_MINS = "mins";
    public static final String STR_HR = "hr";
    public static final String STR_MINUTE = "Minute";
    public static final String STR_MINUTES = "Minutes";
    public static final String VIEWED_ADS_PENDING = "VIEWED_ADS_PENDING";
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int SIXTY = 60;
    //this is for update the layout according is the device height
    public static final int DEVICE_HEIGHT = 595;
    public static final int DEVICE_MAX_HEIGHT = 790;
    /**
     * Both this and HOSTED_CHECKOUT_URL hold MIME type strings.
     */
    public static final String APPLICATION_JSON = "application/json";
    public static final String HOSTED_CHECKOUT_URL = "text/html";
    public static final String PAYMENT_REDIRECT = "/payment/redirect";
    /**
     * For each form in the page, the script reads the payment_token and req_card_type fields and
     * stops scanning early once both are non-empty. It then calls window.TOKEN.paymentToken with
     * the form's action URL and the two values, and a form lacking either field reports an empty
     * string for it. The page must expose an object named TOKEN with that method, or the call
     * throws inside the page.
     */
    public static final String PAYMENT_TOKEN_JS =
            "function parseForm(form) {\n" +
                    "    var paymentToken = '';\n" +
                    "    var cardType = '';\n" +
                    "    for (var i = 0; i < form.elements.length; i++) {\n" +
                    "        if (form.elements[i].name == 'payment_token') {\n" +
                    "            paymentToken = form.elements[i].value;\n" +
                    "        } else if (form.elements[i].name == 'req_card_type') {\n" +
                    "            cardType = form.elements[i].value;\n" +
                    "        }\n" +
                    "      \tif (paymentToken !== '' && cardType !== '') {\n" +
                    "          break;\n" +
                    "        }\n" +
                    "    }\n" +
                    "    var url = form.action;\n" +
                    "    window.TOKEN.paymentToken(url, paymentToken, cardType);\n" +
                    "}\n" +
                    "for (var i = 0; i < document.forms.length; i++) {\n" +
                    "    parseForm(document.forms[i]);\n" +
                    "};";
    //Credit Card Type Constants
    public static final String CARD_TYPE_VISA = "001";
    /**
     * Kept as strings so the leading zeros survive; a numeric comparison would not match them.
     */
    public static final String CARD_TYPE_MASTERCARD = "002";
    public static final String CARD_TYPE_AMEX = "003";

    /**
     * Inserts the id as given; for example, id 42 gives the path /42/picture with type=normal.
     */
    public static String facebookProfileUrl(String id) {
        return "https://graph.facebook.com/" + id + "/picture?type=normal";
    }

    /**
     * For example, maxwidth 400 and reference abc give a query of
     * maxwidth=400&photoreference=abc&key= followed by the key. The key is read through
     * IAccessApplication.getAppContext(), so that context must already exist.
     */
    public static String getCategoryBrandImage(int maxwidth, String photoreference) {
        return "https://maps.googleapis.com/maps/api/place/photo?maxwidth=" + maxwidth + "&photoreference=" + photoreference
                + "&key="+ IAccessApplication.getAppContext().getString(R.string.google_api_key);
    }
    /*
     * Get Brand Logo Image
     * @param placesInfo Place Object
     * */
    public static String getBrandImage(PlacesModel.PlacesInfo placesInfo) {
        // With short-circuit && each later getter runs only after the earlier checks passed, and
        // only the first photo is used.
        if(placesInfo != null && placesInfo.getPhotos() != null && placesInfo.getPhotos().size() > 0 &&
                placesInfo.getPhotos().get(0) != null && placesInfo.getPhotos().get(0).getWidth() != null &&
                placesInfo.getPhotos().get(0).getPhotoReference() != null){
            // getWidth's Integer is unboxed to int here; it was checked for null above.
            return getCategoryBrandImage(placesInfo.getPhotos().get(0).getWidth(),placesInfo.getPhotos().get(0).getPhotoReference());
        }else{
            // Null means the place has no usable first photo, so callers must handle it.
            return null;
        }
    }
    /*
     * Get Brand Logo Image
     * @param placeDetail Place Object
     * */
    public static String getBrandImage(PlaceDetail placeDetail){
        // Same checks and result as the PlacesModel overload, applied to a PlaceDetail.
        if(placeDetail != null && placeDetail.getPhotos() != null && placeDetail.getPhotos().size() > 0 &&
                placeDetail.getPhotos().get(0) != null && placeDetail.getPhotos().get(0).getWidth() != null &&
                placeDetail.getPhotos().get(0).getPhotoReference() != null){
            return getCategoryBrandImage(placeDetail.getPhotos().get(0).getWidth(),placeDetail.getPhotos().get(0).getPhotoReference());
        }else{
            return null;
        }
    }

    /**
     * One value per remote call kind: app server, Google Places, parking and payment calls. Values
     * compare by identity, so their order matters only if ordinal() is used.
     */
    public enum API_TYPE {
        API_LOGOUT,
        API_SIGNIN,
        API_SIGNIN_GOOGLE,
        API_SIGNIN_FACEBOOK,
        API_SIGNUP,
        API_NEARBY_PLACES_FROM_GOOGLE,
        API_PLACES_AUTOCOMPLETE,
        API_GOOGLE_PLACES_DETAIL_INFO,
        API_GOOGLE_PLACES_GEO_LOCATION,
        API_FORGOT_PASSWORD,
        API_RESEND_VERIFICATION_EMAIL,
        API_CHANGE_PASSWORD,
        API_ADD_TO_FAVOURITE,
        API_REMOVE_FROM_FAVOURITE,
        API_FAVOURITE_LIST,
        API_UPDATE_PROFILE,
        API_GET_PROFILE,
        API_UPDATE_PROFILE_PIC,
        API_DELETE_PROFILE_PIC,
        API_POST_RATING_AND_REVIEWS,
        API_UPDATE_RATING_AND_REVIEWS,
        API_MASTER_DATA,
        API_GET_USER_PROFILE_REVIEWS,
        API_GET_VENUE_RATING_DETAILS,
        API_GET_SERVER_PLACE_LISTING,
        API_GET_PLACE_REVIEWS,
        API_FORCE_UPDATE,
        API_POST_NOTIFICATION,
        API_GET_NOTIFICATION,
        API_DELETE_NOTIFICATION,
        API_DELETE_NOTIFICATION_BY_ID,
        API_READ_NOTIFICATION,
        API_GET_CTA_ADS,
        API_GET_IACCESS_NATIVE_ADS,
        API_GET_AROUND_BY_TOKEN,
        API_UPDATE_GET_AROUND,
        API_GET_ZONES,
        API_IS_PARKING_AVAILABLE,
        API_ZONE_DETAIL,
        API_PARKING_RATES,
        API_GET_QUOTES,
        API_CREATE_SESSION,
        API_GET_COUNTRY,
        API_GET_CITY,
        API_GET_PARKING_SESSION,
        API_STOP_PARKING_SESSION,
        API_EXTEND_PARKING_SESSION,
        API_DELETE_ACCOUNT,
        API_GET_PAYMENT_HTML
    }

}
