/*
 * Sends the app's server and Google place requests and turns each HTTP outcome into a call on an
 * ApiCallback, tagged with a Constants.API_TYPE value. Every public method takes a service from
 * ApiController, runs the request on the RxJava io scheduler, observes on the Android main thread,
 * and returns the Disposable so the caller can stop delivery. Each method switches on the status
 * code: success hands the body to onSuccess, and most errors pass onFailure a message from one of
 * the two private parsers or the generic string resource. Many calls send a 401 to
 * Helpers.clearDatabaseOnLogout without calling back, and nothing is stored between calls.
 */
package com.brivebex.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.brivebex.R;
import com.brivebex.pojo.AdRequest;
import com.brivebex.pojo.AdRequestCombined;
import com.brivebex.pojo.IAccessNativeAdRequest;
import com.brivebex.pojo.iaccessplacelisting.ServerPlacesListingResponse;
import com.brivebex.pojo.user.DeleteAccountRequest;
import com.brivebex.pojo.user.GetAroundUpdateRequest;
import com.brivebex.pojo.user.UserFavourites;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfileBasePojo;
import com.brivebex.pojo.user.UserReviewBase;
import com.brivebex.pojo.venuedetailiaccess.VenueDetailResponse;
import com.brivebex.pojo.zone.CreateSessionRequest;
import com.brivebex.pojo.zone.ExtendSessionRequest;
import com.brivebex.pojo.zone.QuoteRequest;
import com.brivebex.utils.Constants;
import com.brivebex.utils.Helpers;
import com.brivebex.utils.SharedPrefHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * A single-constant enum used as a process-wide instance. It declares no fields, so concurrent
 * requests share no state and may finish in any order. The only shared code is the two private
 * error-text parsers.
 */
public enum ApiManager {
    INSTANCE;

    /**
     * Returns the top-level "message" value of an error body as text, else defaultMessage.
     * Examples: {"message":"Email taken"} gives "Email taken", while {"message":""} or
     * {"error":"x"} gives the default. A body that is not a JSON object throws JSONException,
     * which is logged and also gives the default. A JSON null value yields the text "null", which
     * is not empty and is returned as is.
     */
    private String getErrorMessageFromJsonObject(ResponseBody body, String defaultMessage) {

        String errorMsg = "";
        try {
            // body.string() reads the whole stream. An OkHttp ResponseBody can be consumed only
            // once, so the same error body cannot be parsed again after this call.
            JSONObject jsonObject = new JSONObject(body.string());
            if (jsonObject.has("message")) {
                errorMsg = jsonObject.get("message").toString();
            } else {
                errorMsg = defaultMessage;
            }
            // errorMsg here is either server text or defaultMessage. TextUtils.isEmpty only
            // catches null or zero length, so a message made of spaces is returned unchanged.
            if (!TextUtils.isEmpty(errorMsg)) {
                return errorMsg;
            } else {
                return defaultMessage;
            }
        } catch (JSONException | IOException e) {
            Timber.e(e);
        }
        return defaultMessage;

    }

    /**
     * The parser used by the zone, parking, session, account and payment calls. It returns the
     * first of "error", "errors" or "message" that is present, as text, and a null body returns
     * defaultMessage without parsing. An array or object value comes back as its JSON text, so
     * {"errors":["Plate required"]} yields ["Plate required"].
     */
    private String getErrorMessage(ResponseBody body, String defaultMessage) {

        String errorMsg = "";
        try {
            if (body != null) {
                JSONObject jsonObject = new JSONObject(body.string());

                // Order matters: a body with both "error" and "message" reports "error". If none
                // of the three keys exists, get("message") throws JSONException, which lands in
                // the catch and returns defaultMessage.
                if (jsonObject.has("error")) {
                    errorMsg = jsonObject.get("error").toString();
                } else if (jsonObject.has("errors")) {
                    errorMsg = jsonObject.get("errors").toString();
                } else {
                    errorMsg = jsonObject.get("message").toString();
                }

                if (!TextUtils.isEmpty(errorMsg)) {
                    return errorMsg;
                } else {
                    return defaultMessage;
                }
            }
        } catch (JSONException | IOException e) {
            Timber.e(e);
        }
        return defaultMessage;

    }


    /**
     * Google nearby search. Only a successful response reaches the callback. A non-2xx response
     * produces neither onSuccess nor onFailure, so a caller waiting on this tag gets no reply in
     * that case. Transport failures report the generic string.
     */
    public Disposable getNearbyPlaceFromGoogle(Context context, ApiCallback callback,
                                               String location,
                                               String rankBy, String type, String key,
                                               String keyword, String pageToken) {
        // The current epoch time in milliseconds is passed as the final service argument on every
        // request. location, rankBy, type, key, keyword and pageToken are forwarded unchanged.
        return ApiController.getInstance()
                .getServiceForGoogle(context)
                .getSearchPlaces(location, rankBy, type, key, keyword, pageToken, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.d("Invalid", "1111");
                        // The body is passed without a null check, so a 2xx response with no body
                        // hands null to onSuccess.
                        callback.onSuccess(Constants.API_TYPE.API_NEARBY_PLACES_FROM_GOOGLE, response.body());
                    }
                }, throwable -> {
                    // Reached for connection or conversion failures. The cause goes only to
                    // Timber, and the caller sees just the generic string resource.
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_NEARBY_PLACES_FROM_GOOGLE,
                            context.getString(R.string.something_went_wrong));
                });


    }

    /**
     * Google autocomplete. The fourth service argument is always null here. keyword, key, types,
     * location and radius are forwarded as given. As with the nearby search, a non-2xx response is
     * dropped without any callback.
     */
    public Disposable getAutoCompleteAddress(Context context, ApiCallback callback,
                                             String keyword,
                                             String key,
                                             String types,
                                             String location,
                                             String radius) {

        return ApiController.getInstance().getServiceForGoogle(context)
                .getAutoCompleteAddress(keyword, key, types, null, location, radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(Constants.API_TYPE.API_PLACES_AUTOCOMPLETE, response.body());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_PLACES_AUTOCOMPLETE,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Google place details for one place id. A 2xx body is passed on as is, and any other status
     * produces no callback. Only a thrown error reports API_GOOGLE_PLACES_DETAIL_INFO with the
     * generic string.
     */
    public Disposable getVenueDetailsByPlaceId(Context context, ApiCallback callback,
                                               String placeId,
                                               String googleMapKey) {
        return ApiController.getInstance().getServiceForGoogle(context)
                .getPlaceDetails(placeId, googleMapKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful()) {
                        callback.onSuccess(Constants.API_TYPE.API_GOOGLE_PLACES_DETAIL_INFO, response.body());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_GOOGLE_PLACES_DETAIL_INFO,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Geolocation lookup through the service from getServiceForGeoLocation, sending only the key.
     * Unlike the other Google calls, every status other than 200 or 201 does reach onFailure,
     * always with the generic string and never with text from the server.
     */
    public Disposable getUserGeoLocation(Context context, ApiCallback callback, String key) {
        return ApiController.getInstance().getServiceForGeoLocation(context)
                .postGeoLocation(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                        case 201:
                            callback.onSuccess(Constants.API_TYPE.API_GOOGLE_PLACES_GEO_LOCATION, response.body());
                            break;
                        default:
                            // Any other code, 204 and 5xx included, lands here. The error body is
                            // never read, so the message is always the resource string.
                            callback.onFailure(
                                    Constants.API_TYPE.API_GOOGLE_PLACES_GEO_LOCATION,
                                    context.getString(R.string.something_went_wrong));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_GOOGLE_PLACES_GEO_LOCATION,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Registers a user from the field map, sent with the "application/json" argument and no token
     * or time zone. Only 200 counts as success. Both failure branches use the "message" parser, so
     * every other status, including 5xx, reports server text when the body has it.
     */
    public Disposable postSignUp(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {

        return ApiController.getInstance().getService(context).userSignUp("application/json", hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserProfileBasePojo>>() {
                    @Override
                    public void accept(Response<UserProfileBasePojo> userProfileBasePojoResponse) throws Exception {
                        // 201 is not listed, so a 201 from this endpoint goes through the default
                        // branch and is reported as a failure.
                        switch (userProfileBasePojoResponse.code()) {

                            case 200:
                                // Objects.requireNonNull makes a 200 without a body throw
                                // NullPointerException inside this consumer, instead of passing
                                // null to onSuccess.
                                callback.onSuccess(Constants.API_TYPE.API_SIGNUP, Objects.requireNonNull(userProfileBasePojoResponse.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_SIGNUP,
                                        getErrorMessageFromJsonObject(userProfileBasePojoResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                // Same call as the client-error branch: a 500 with {"message":"Try
                                // later"} reports "Try later", and an HTML error page falls back
                                // to the generic string.
                                callback.onFailure(Constants.API_TYPE.API_SIGNUP,
                                        getErrorMessageFromJsonObject(userProfileBasePojoResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(
                                Constants.API_TYPE.API_SIGNUP,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Password sign-in. The map is sent together with the value from
     * Helpers.getInstance().getTimeZone(). Status 400, 401, 404 and 422 report the server's
     * "message". Any other non-200 code, such as 500, reports the generic string without reading
     * the body.
     */
    public Disposable postSignIn(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .userLogin("application/json", Helpers.getInstance().getTimeZone(), hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {
                            case 200:
                                // A 200 must carry a body, because requireNonNull throws
                                // otherwise. The UserLoginBase body is the only thing the caller
                                // receives on success.
                                callback.onSuccess(Constants.API_TYPE.API_SIGNIN, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;

                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_SIGNIN,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            // Unlike postSignUp, this default does not parse the body, so a 503
                            // shows only the resource string.
                            default:
                                callback.onFailure(Constants.API_TYPE.API_SIGNIN,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_SIGNIN,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Facebook sign-in. It uses the same map, time-zone argument and status mapping as postSignIn,
     * but calls userLoginByFacebook and is tagged API_SIGNIN_FACEBOOK, so one callback can tell
     * the two outcomes apart.
     */
    public Disposable postFacebookSignIn(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .userLoginByFacebook("application/json", Helpers.getInstance().getTimeZone(), hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_SIGNIN_FACEBOOK, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;

                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_SIGNIN_FACEBOOK,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_SIGNIN_FACEBOOK,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_SIGNIN_FACEBOOK,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Requests a password reset from the map, with no token or time zone. The result is typed
     * UserLoginBase like the sign-in calls. Status 400, 401, 404 and 422 report the server's
     * "message", and any other failure reports the generic string.
     */
    public Disposable postForgotPassword(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .userForgotPassword("application/json", hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_FORGOT_PASSWORD, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;

                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_FORGOT_PASSWORD,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_FORGOT_PASSWORD,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_FORGOT_PASSWORD,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Asks the server to resend the verification email for the values in the map. 200 passes the
     * body on, the four listed client errors carry the server's "message", and anything else is
     * generic.
     */
    public Disposable resendVerificationEmail(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {

        return ApiController.getInstance().getService(context)
                .resendEmail("application/json", hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_RESEND_VERIFICATION_EMAIL, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;

                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_RESEND_VERIFICATION_EMAIL,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_RESEND_VERIFICATION_EMAIL,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_RESEND_VERIFICATION_EMAIL,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }


    /**
     * Changes the password for the session named by token. Here 401 is reported like 400, with the
     * server's message, and does not call clearDatabaseOnLogout, unlike the profile and favourite
     * calls further down.
     */
    public Disposable changePasswordUser(Context context, ApiCallback callback, String token, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .changePassword("application/json", token, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_CHANGE_PASSWORD, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_CHANGE_PASSWORD,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_CHANGE_PASSWORD,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_CHANGE_PASSWORD,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }


    /**
     * Google sign-in through userSignUpByGoogle. It sends the time-zone value like the other
     * sign-in calls and is tagged API_SIGNIN_GOOGLE. The status mapping is the same as in
     * postSignIn.
     */
    public Disposable postGoogleSignIn(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .userSignUpByGoogle("application/json", Helpers.getInstance().getTimeZone(), hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_SIGNIN_GOOGLE, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_SIGNIN_GOOGLE,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_SIGNIN_GOOGLE,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_SIGNIN_GOOGLE,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Updates profile fields for the token's user. Like postSignUp, the default branch also parses
     * the error body, so every non-200 status reports the server's "message" when it has one. 401
     * is reported as text rather than clearing data.
     */
    public Disposable postUpdateProfile(Context context, ApiCallback callback, String token, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .updateProfile("application/json", token, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> userProfileBaseResponse) throws Exception {
                        switch (userProfileBaseResponse.code()) {

                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_UPDATE_PROFILE, Objects.requireNonNull(userProfileBaseResponse.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_UPDATE_PROFILE,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_UPDATE_PROFILE,
                                        getErrorMessageFromJsonObject(userProfileBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_UPDATE_PROFILE,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Fetches the profile for the token. 200 and 201 both count as success, and the body is passed
     * without a null check, so onSuccess can receive null.
     */
    public Disposable getUserProfile(Context context, ApiCallback callback, String token) {
        return ApiController.getInstance().getService(context).getUsersProfile("application/json", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> response) throws Exception {
                        // Only 400, 404 and 422 read the error body here. 401 has its own branch,
                        // and other codes get the resource string.
                        switch (response.code()) {
                            case 200:
                            case 201:
                                callback.onSuccess(Constants.API_TYPE.API_GET_PROFILE, response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_GET_PROFILE,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            // On 401 the caller's callback is not invoked at all.
                            // clearDatabaseOnLogout receives the context cast to Activity, so
                            // context must be an Activity whenever this branch can run, or the
                            // cast throws ClassCastException. The same rule holds for every later
                            // 401 branch with this call.
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;

                            default:
                                callback.onFailure(
                                        Constants.API_TYPE.API_GET_PROFILE,
                                        context.getString(R.string.something_went_wrong)
                                );
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(
                                Constants.API_TYPE.API_GET_PROFILE,
                                context.getString(R.string.something_went_wrong)
                        );
                    }
                });
    }

    /**
     * Uploads an image file as a multipart form part named "avatar" that carries the file's own
     * name. No "application/json" argument is passed to this service method, unlike most calls
     * here.
     */
    public Disposable postUpdateProfilePicture(Context context, File file, String userToken, ApiCallback callback) {
        // The part is typed multipart/form-data and holds the File itself. The file's bytes are
        // read when the request is written on the io thread, so the file must still exist and be
        // readable at that point.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        return ApiController.getInstance().getService(context)
                .uploadProfilePic(userToken, body)
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<JsonObject>>() {
                    @Override
                    public void accept(Response<JsonObject> response) throws Exception {
                        // 200 and 201 both pass the raw JsonObject on without a null check.
                        switch (response.code()) {
                            case 200:
                            case 201:
                                callback.onSuccess(Constants.API_TYPE.API_UPDATE_PROFILE_PIC,
                                        response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(
                                        Constants.API_TYPE.API_UPDATE_PROFILE_PIC,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                // A 401 stops here with no callback, so any upload progress UI
                                // must not wait on this call for that status.
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                // The default branch parses the body too, so text from a 5xx error
                                // body reaches the user for this call.
                                callback.onFailure(Constants.API_TYPE.API_UPDATE_PROFILE_PIC,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)
                                        )
                                );
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs only once the retries are used up, with the last error. Earlier
                        // failed attempts are not logged.
                        Timber.e(throwable);
                        callback.onFailure(
                                Constants.API_TYPE.API_UPDATE_PROFILE_PIC,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Deletes the current profile photo. A 2xx passes the raw JsonObject on. 401 goes to
     * clearDatabaseOnLogout with no callback. 400, 404 and 422 report the server's message, and
     * other codes give the generic string.
     */
    public Disposable deleteUserProfilePic(Context context, ApiCallback callback, String userToken) {
        return ApiController.getInstance().getService(context)
                .deleteProfilePhoto("application/json", userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<JsonObject>>() {
                    @Override
                    public void accept(Response<JsonObject> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                callback.onSuccess(Constants.API_TYPE.API_DELETE_PROFILE_PIC,
                                        response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_DELETE_PROFILE_PIC,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_DELETE_PROFILE_PIC,
                                        context.getString(R.string.something_went_wrong)
                                );
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(
                                Constants.API_TYPE.API_DELETE_PROFILE_PIC,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Posts a rating and review from the map for the token's user. The 200 body is parsed as
     * VenueDetailResponse and is required to be present. 401 is reported as server text, not by
     * clearing data.
     */
    public Disposable postRatingAndReviews(Context context, ApiCallback callback, String token, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .postRatingAndReviews("application/json", token, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VenueDetailResponse>>() {
                    @Override
                    public void accept(Response<VenueDetailResponse> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_POST_RATING_AND_REVIEWS, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_POST_RATING_AND_REVIEWS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_POST_RATING_AND_REVIEWS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_POST_RATING_AND_REVIEWS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Same flow as postRatingAndReviews, through postUpdateRatingAndReviews. It is tagged
     * API_UPDATE_RATING_AND_REVIEWS, so a screen that uses one callback for both can tell them
     * apart.
     */
    public Disposable postUpdateRatingAndReviews(Context context, ApiCallback callback, String token, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .postUpdateRatingAndReviews("application/json", token, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VenueDetailResponse>>() {
                    @Override
                    public void accept(Response<VenueDetailResponse> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_UPDATE_RATING_AND_REVIEWS, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_UPDATE_RATING_AND_REVIEWS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_UPDATE_RATING_AND_REVIEWS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_UPDATE_RATING_AND_REVIEWS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Loads master data without a token. 200 and 201 are success, but both require a body. 401
     * still goes to clearDatabaseOnLogout, so context must be an Activity here as well.
     */
    public Disposable getMasterData(Context context, ApiCallback callback) {
        return ApiController.getInstance().getService(context)
                .getMasterData("application/json")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<JsonObject>>() {
                    @Override
                    public void accept(Response<JsonObject> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                // requireNonNull applies to 201 as well, so an empty 201 throws
                                // here instead of calling back.
                                callback.onSuccess(Constants.API_TYPE.API_MASTER_DATA, Objects.requireNonNull(response.body()));
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_MASTER_DATA,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_MASTER_DATA,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_MASTER_DATA,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Pages through the token user's reviews. page and pageLimit are strings forwarded unchanged,
     * and the 2xx body is passed on without a null check.
     */
    public Disposable getUserReviews(Context context, ApiCallback callback, String token,
                                     String page, String pageLimit) {
        return ApiController.getInstance().getService(context)
                .getUsersRating("application/json", token, page, pageLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserReviewBase>>() {
                    @Override
                    public void accept(Response<UserReviewBase> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                callback.onSuccess(Constants.API_TYPE.API_GET_USER_PROFILE_REVIEWS, response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_GET_USER_PROFILE_REVIEWS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_GET_USER_PROFILE_REVIEWS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_GET_USER_PROFILE_REVIEWS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Logs out on the server. Every listed client error, 401 included, is reported with the
     * server's message. This method clears no local data itself on any status.
     */
    public Disposable logoutUser(Context context, ApiCallback callback, String token) {
        return ApiController.getInstance().getService(context)
                .userLogout("application/json", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                // A 200 must carry a UserLoginBase body. An empty 200 throws here
                                // rather than reporting a logout.
                                callback.onSuccess(Constants.API_TYPE.API_LOGOUT, Objects.requireNonNull(response.body()));
                                break;
                            case 400:
                            case 404:
                            case 422:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_LOGOUT,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_LOGOUT,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_LOGOUT,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }


    /**
     * Adds a favourite from the map. 401 clears data through Helpers instead of calling back,
     * while 400, 404 and 422 report the server's message.
     */
    public Disposable addToFavourite(Context context, ApiCallback callback, String token, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .addToFavourite("application/json", token, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> loginBaseResponse) throws Exception {
                        switch (loginBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_ADD_TO_FAVOURITE, Objects.requireNonNull(loginBaseResponse.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                                callback.onFailure(Constants.API_TYPE.API_ADD_TO_FAVOURITE,
                                        getErrorMessageFromJsonObject(loginBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            // Unlike changePasswordUser or logoutUser, a 401 here ends with no
                            // callback, so the caller must not keep a pending state that only
                            // onSuccess or onFailure would reset.
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_ADD_TO_FAVOURITE,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_ADD_TO_FAVOURITE,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Records an ad click. No callback method is called on any outcome, and a thrown error is only
     * logged, so the caller cannot learn from this call whether the server accepted the click.
     */
    public Disposable adClicked(Context context, ApiCallback callback, String token, AdRequest adRequest) {
        return ApiController.getInstance().getService(context)
                .adClicked("application/json", token, adRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    response.code();
                }, throwable -> {
                    Timber.e(throwable);
                });
    }

    /**
     * Sends the combined ad-view request with no callback. On a 200, null is stored under the
     * "VIEWED_ADS_PENDING" preference. On any other status, or on a thrown error, that preference
     * is left as it was.
     */
    public Disposable adsViewed(Context context, String token, AdRequestCombined adRequest) {
        return ApiController.getInstance().getService(context)
                .adsViewed("application/json", token, adRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only an exact 200 counts here. A 201 or 204 is logged at info level below,
                    // and the preference stays unchanged.
                    if (response.code() == 200) {
                        SharedPrefHelper.putPref(context, "VIEWED_ADS_PENDING", null);
                    } else {
                        // Response.toString is logged and the error body is not read.
                        Timber.i(response.toString());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                });
    }

    /**
     * Mirror of addToFavourite through removeFromFavourite. It has the same status mapping,
     * including the silent 401, and its own API_REMOVE_FROM_FAVOURITE tag.
     */
    public Disposable removeFromFavourite(Context context, ApiCallback callback, String token, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .removeFromFavourite("application/json", token, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserLoginBase>>() {
                    @Override
                    public void accept(Response<UserLoginBase> loginBaseResponse) throws Exception {
                        switch (loginBaseResponse.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_REMOVE_FROM_FAVOURITE, Objects.requireNonNull(loginBaseResponse.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                                callback.onFailure(Constants.API_TYPE.API_REMOVE_FROM_FAVOURITE,
                                        getErrorMessageFromJsonObject(loginBaseResponse.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_REMOVE_FROM_FAVOURITE,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_REMOVE_FROM_FAVOURITE,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Filtered favourites. page is an int, and the filter values are strings forwarded in the same
     * order. It is tagged API_FAVOURITE_LIST, the same tag getFavourites uses, so a callback
     * cannot tell which of the two answered from the tag alone.
     */
    public Disposable getFavouritesByFilter(Context context, ApiCallback callback, String token,
                                            int page, String placeName, String categoryId, String rating,
                                            String latitude, String longitude, String minDistance, String maxDistance) {
        return ApiController.getInstance().getService(context)
                .getFavouritesByFilter("application/json", token,
                        page, placeName, categoryId, rating, latitude, longitude, minDistance, maxDistance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserFavourites>>() {
                    @Override
                    public void accept(Response<UserFavourites> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_FAVOURITE_LIST, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                                callback.onFailure(Constants.API_TYPE.API_FAVOURITE_LIST,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                // A 401 clears data here with no callback, while the unfiltered
                                // getFavourites reports the same status as a message.
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_FAVOURITE_LIST,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_FAVOURITE_LIST,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Unfiltered favourites by page and place name. 401 joins the client errors and reports the
     * server's "message". Any other non-200 code reports the generic string.
     */
    public Disposable getFavourites(Context context, ApiCallback callback, String token, int page, String placeName) {
        return ApiController.getInstance().getService(context)
                .getFavourites("application/json", token, page, placeName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserFavourites>>() {
                    @Override
                    public void accept(Response<UserFavourites> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_FAVOURITE_LIST, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_FAVOURITE_LIST,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_FAVOURITE_LIST,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_FAVOURITE_LIST,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Venue rating details for a signed-in user, looked up by place id. A 2xx with a null body
     * produces no callback at all, because the success branch calls onSuccess only when a body
     * exists.
     */
    public Disposable getVenueRatingDetailsWithToken(Context context, ApiCallback callback, String authtoken, String placeId) {
        return ApiController.getInstance().getService(context)
                .getVenueRatingDetailsWithToken("application/json", authtoken, placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VenueDetailResponse>>() {
                    @Override
                    public void accept(Response<VenueDetailResponse> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                // Without a body, neither onSuccess nor onFailure runs for this
                                // response.
                                if (response.body() != null)
                                    callback.onSuccess(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS, response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Same as the token variant but without an auth token. It shares the
     * API_GET_VENUE_RATING_DETAILS tag and still sends a 401 to clearDatabaseOnLogout.
     */
    public Disposable getVenueRatingDetailsWithOutToken(Context context, ApiCallback callback, String placeId) {
        return ApiController.getInstance().getService(context)
                .getVenueRatingDetailsWithOutToken("application/json", placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VenueDetailResponse>>() {
                    @Override
                    public void accept(Response<VenueDetailResponse> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                if (response.body() != null)
                                    callback.onSuccess(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS, response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_GET_VENUE_RATING_DETAILS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Server place listing for a signed-in user, paged by an int offset with an optional
     * pageToken. The service call takes categoryId before placeName, the reverse of this method's
     * parameter order, and the values are handed over in the service's order.
     */
    public Disposable getiAccessPlacesListWithToken(Context context, ApiCallback callback, String userToken,
                                                    int offset, String placeName, String categoryId, String rating,
                                                    String latitude, String longitude, String minDistance,
                                                    String maxDistance, String pageToken) {
        return ApiController.getInstance().getService(context)
                .getPlaceListingWithToken("application/json", userToken,
                        offset, categoryId, placeName, rating, latitude, longitude, minDistance, maxDistance, pageToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ServerPlacesListingResponse>>() {
                    @Override
                    public void accept(Response<ServerPlacesListingResponse> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                // A 200 must carry the listing body. An empty 200 throws rather
                                // than reporting an empty list.
                                callback.onSuccess(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                                callback.onFailure(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            // 401 clears data with no callback. In
                            // getiAccessPlacesListWithOutToken the same status is reported as text
                            // instead.
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                // Every other non-200 status, including 5xx, reports the server's
                                // "message" when the body has one.
                                callback.onFailure(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Listing without a token. Its parameters are already in the service's order, categoryId then
     * placeName. 401 is reported as a message here.
     */
    public Disposable getiAccessPlacesListWithOutToken(Context context, ApiCallback callback, int offset,
                                                       String categoryId, String placeName, String rating,
                                                       String latitude, String longitude, String minDistance,
                                                       String maxDistance, String pageToken
    ) {

        return ApiController.getInstance().getService(context)
                .getPlaceListingWithOutToken("application/json",
                        offset, categoryId, placeName, rating, latitude, longitude, minDistance, maxDistance, pageToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ServerPlacesListingResponse>>() {
                    @Override
                    public void accept(Response<ServerPlacesListingResponse> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This handler reports the generic string without passing the throwable to
                        // Timber, so failures of this call leave no log entry.
                        callback.onFailure(Constants.API_TYPE.API_GET_SERVER_PLACE_LISTING,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Reviews for one place; a null page asks for the first. 200 and 201 are success, and the body
     * is passed on unchecked.
     */
    public Disposable getPlaceReviewsByPlaceId(Context context, ApiCallback callback, String placeId, String page) {
        // Sends no auth token, yet a 401 still goes to clearDatabaseOnLogout. 400, 404 and 422
        // carry the server's message.
        return ApiController.getInstance().getService(context)
                .getReviewsByPlaceId("application/json", placeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserReviewBase>>() {
                    @Override
                    public void accept(Response<UserReviewBase> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                callback.onSuccess(Constants.API_TYPE.API_GET_PLACE_REVIEWS, response.body());
                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_GET_PLACE_REVIEWS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_GET_PLACE_REVIEWS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_GET_PLACE_REVIEWS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Reviews by place with an int page. It shares API_GET_PLACE_REVIEWS and the status mapping
     * with getPlaceReviewsByPlaceId, so their results look the same to a callback.
     */
    public Disposable getUsersReviewByPlaceId(Context context, ApiCallback callback, String placeId, int page) {
        return ApiController.getInstance().getService(context)
                .getUsersReviewByPlaceId("application/json", placeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserReviewBase>>() {
                    @Override
                    public void accept(Response<UserReviewBase> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                            case 201:
                                // The body is passed on without a null check, as in the other 200
                                // or 201 review branches.
                                callback.onSuccess(Constants.API_TYPE.API_GET_PLACE_REVIEWS, response.body());

                                break;
                            case 400:
                            case 404:
                            case 422:
                                callback.onFailure(Constants.API_TYPE.API_GET_PLACE_REVIEWS,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            case 401:
                                Helpers.getInstance().clearDatabaseOnLogout((Activity) context);

                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_GET_PLACE_REVIEWS,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_GET_PLACE_REVIEWS,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Posts the map to postUserForceUpdate without a token. A 200 must carry a JsonObject body,
     * which is passed on. Status 400, 401, 404 and 422 report the server's "message", and other
     * codes are generic.
     */
    public Disposable postForceUpdate(Context context, ApiCallback callback, HashMap<String, Object> hashMap) {
        return ApiController.getInstance().getService(context)
                .postUserForceUpdate("application/json", hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<JsonObject>>() {
                    @Override
                    public void accept(Response<JsonObject> response) throws Exception {
                        switch (response.code()) {
                            case 200:
                                callback.onSuccess(Constants.API_TYPE.API_FORCE_UPDATE, Objects.requireNonNull(response.body()));
                                break;
                            case 404:
                            case 422:
                            case 400:
                            case 401:
                                callback.onFailure(Constants.API_TYPE.API_FORCE_UPDATE,
                                        getErrorMessageFromJsonObject(response.errorBody(),
                                                context.getString(R.string.something_went_wrong)));
                                break;
                            default:
                                callback.onFailure(Constants.API_TYPE.API_FORCE_UPDATE,
                                        context.getString(R.string.something_went_wrong));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.onFailure(Constants.API_TYPE.API_FORCE_UPDATE,
                                context.getString(R.string.something_went_wrong));
                    }
                });
    }

    /**
     * Posts a string map with the token and the time-zone value from Helpers. A 422 ends with no
     * callback, 401 clears data, and any other non-200 code gives the generic string.
     */
    public Disposable postNotification(Context context, ApiCallback callback, String userToken, HashMap<String, String> hashMap, Boolean notificationStatus) {
        return ApiController.getInstance().getService(context)
                .postNotification("application/json", userToken, Helpers.getInstance().getTimeZone(), hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_POST_NOTIFICATION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        // A 422 ends the call silently: neither onSuccess nor onFailure runs, and
                        // nothing is logged.
                        case 422:
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_POST_NOTIFICATION,
                                    context.getString(R.string.something_went_wrong));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_POST_NOTIFICATION,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Fetches notifications from an int offset. None of the notification calls reads the error
     * body, so every non-200 code except 401 reports only the generic string.
     */
    public Disposable getNotification(Context context, ApiCallback callback, String userToken, int offset) {
        return ApiController.getInstance().getService(context)
                .getNotification("application/json", userToken, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            // A 200 must have a body, because requireNonNull throws on null.
                            callback.onSuccess(Constants.API_TYPE.API_GET_NOTIFICATION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_GET_NOTIFICATION,
                                    context.getString(R.string.something_went_wrong));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_GET_NOTIFICATION,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Deletes every notification of the token's user. It uses the same 200, 401 and default
     * mapping as getNotification and is tagged API_DELETE_NOTIFICATION.
     */
    public Disposable clearAllNotification(Context context, ApiCallback callback, String userAuthToken) {
        return ApiController.getInstance().getService(context)
                .deleteAllNotification("application/json", userAuthToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_DELETE_NOTIFICATION, Objects.requireNonNull(response.body()));

                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);

                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_DELETE_NOTIFICATION,
                                    context.getString(R.string.something_went_wrong));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_DELETE_NOTIFICATION,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Deletes one notification by id. It is tagged API_DELETE_NOTIFICATION_BY_ID, so its result
     * can be told apart from the clear-all call.
     */
    public Disposable deleteSingleNotification(Context context, ApiCallback callback, String userAuthToken, String notificationId) {
        return ApiController.getInstance().getService(context)
                .deleteNotificationById("application/json", userAuthToken, notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_DELETE_NOTIFICATION_BY_ID, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_DELETE_NOTIFICATION_BY_ID,
                                    context.getString(R.string.something_went_wrong));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_DELETE_NOTIFICATION_BY_ID,
                            context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Marks notifications read using the string map. It uses the same 200, 401 and default mapping
     * as the other notification calls.
     */
    public Disposable readUserNotification(Context context, ApiCallback callback, String userAuthToken, HashMap<String, String> hashMap) {
        return ApiController.getInstance().getService(context)
                .readNotification("application/json", userAuthToken, hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_READ_NOTIFICATION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);

                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_READ_NOTIFICATION,
                                    context.getString(R.string.something_went_wrong));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(
                            Constants.API_TYPE.API_READ_NOTIFICATION,
                            context.getString(R.string.something_went_wrong));
                });
    }


    /**
     * Ads for a place, requested without a token. onSuccess needs both a 2xx status and a body.
     * Any other response is dropped with no callback, while a thrown error reports API_GET_CTA_ADS
     * with the generic string.
     */
    public Disposable getAdsByPlaceId(Context context, ApiCallback callback, String placeId) {
        return ApiController.getInstance().getService(context)
                .getAds(placeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(Constants.API_TYPE.API_GET_CTA_ADS, response.body());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_CTA_ADS, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Native ads built from the getters of IAccessNativeAdRequest. The getters run when this
     * method is called, before the request starts, so later changes to the request object are not
     * sent. request must not be null.
     */
    public Disposable getiAccessNativeAds(Context context, ApiCallback callback, IAccessNativeAdRequest request) {
        return ApiController.getInstance().getService(context)
                .getIAccessNativeAds(request.getKeyword(), request.getLatitude(), request.getLongitude(), request.getCategoryId(), request.getPage(), request.getPageLimit())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Same drop rule as the place ads: a non-2xx or empty response gets no
                    // callback.
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(Constants.API_TYPE.API_GET_IACCESS_NATIVE_ADS, response.body());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_IACCESS_NATIVE_ADS, context.getString(R.string.something_went_wrong));
                });
    }


    /**
     * GetAround listing for the token's user. It follows the same rule as the ad calls: a non-2xx
     * status or empty body produces no callback, and only thrown errors reach onFailure.
     */
    public Disposable getGetAroundListByToken(Context context, ApiCallback callback, String userAuthToken) {
        return ApiController.getInstance().getService(context)
                .getGetAroundListing(userAuthToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(Constants.API_TYPE.API_GET_AROUND_BY_TOKEN, response.body());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_AROUND_BY_TOKEN, context.getString(R.string.something_went_wrong));
                });
    }


    /**
     * Updates the user's GetAround data with a typed request body. Success needs a 2xx with a
     * body, and otherwise nothing is called back unless an error is thrown.
     */
    public Disposable updateUserGetAround(Context context, ApiCallback callback, String userAuthToken, GetAroundUpdateRequest request) {
        return ApiController.getInstance().getService(context)
                .updateUserGetAround("application/json", userAuthToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(Constants.API_TYPE.API_UPDATE_GET_AROUND, response.body());
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_UPDATE_GET_AROUND, context.getString(R.string.something_went_wrong));
                });
    }


    /**
     * Parking zones near a point, with latitude and longitude passed as strings. From here on, the
     * zone, parking, account and payment calls use getErrorMessage, so a failure reports the
     * server's "error", "errors" or "message" value, checked in that order.
     */
    public Disposable getZones(Context context, ApiCallback callback, String iAccessToken, String latitude, String longitude) {
        return ApiController.getInstance().getService(context)
                .getZones(iAccessToken, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_GET_ZONES, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            // Every status except 200 and 401 lands here, including other 2xx
                            // codes. For those, errorBody() is null and getErrorMessage returns
                            // the generic string.
                            callback.onFailure(Constants.API_TYPE.API_GET_ZONES, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_ZONES, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Same lookup as getZones but with double coordinates. 200 passes the body on, 401 clears data
     * with no callback, and anything else reports the parsed error text.
     */
    public Disposable isParkingAvailable(Context context, ApiCallback callback, String iAccessToken, double latitude, double longitude) {
        return ApiController.getInstance().getService(context)
                .isParkingAvailable(iAccessToken, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_IS_PARKING_AVAILABLE, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_IS_PARKING_AVAILABLE, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_IS_PARKING_AVAILABLE, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Details for one zone id, with the usual zone mapping: 200 is success, 401 goes to
     * clearDatabaseOnLogout, and everything else goes through getErrorMessage.
     */
    public Disposable getZoneDetail(Context context, ApiCallback callback, String iAccessToken, String zoneId) {
        return ApiController.getInstance().getService(context)
                .zoneDetail(iAccessToken, zoneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_ZONE_DETAIL, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_ZONE_DETAIL, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_ZONE_DETAIL, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Rates for the given query map. The map is changed in place before the request, so the caller
     * sees the removals afterwards and must pass a mutable map whenever "space_number" has a
     * value.
     */
    public Disposable getParkingRates(Context context, ApiCallback callback, String iAccessToken, Map<String, String> map) {
        // With a space number, the vehicle fields are not sent
        if (map.get("space_number") != null) {
            // Reached only when get returns non-null, so a key mapped to null counts as having no
            // space number. Example: {space_number=12, vehicle_plate=ABC, zone=7} is sent as
            // {space_number=12, zone=7}, while {vehicle_plate=ABC, zone=7} is sent unchanged.
            map.remove("vehicle_country");
            map.remove("vehicle_state");
            map.remove("vehicle_plate");
        }
        return ApiController.getInstance().getService(context)
                .getRates(iAccessToken, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            // A 200 must carry the rates body, and it is passed on as received.
                            callback.onSuccess(Constants.API_TYPE.API_PARKING_RATES, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_PARKING_RATES, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_PARKING_RATES, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Requests price quotes with a JSON body. Only 201 counts as success. A 200 falls to the
     * default branch, where errorBody() is null for a 2xx, so getErrorMessage returns the generic
     * string.
     */
    public Disposable getQuotes(Context context, ApiCallback callback, String iAccessToken, QuoteRequest request) {
        return ApiController.getInstance().getService(context)
                .getQuotes("application/json", iAccessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 201:
                            callback.onSuccess(Constants.API_TYPE.API_GET_QUOTES, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_GET_QUOTES, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_QUOTES, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Starts a parking session from the typed request. Unlike getQuotes, both 200 and 201 are
     * accepted, and both require a body.
     */
    public Disposable createSession(Context context, ApiCallback callback, String iAccessToken, CreateSessionRequest request) {
        return ApiController.getInstance().getService(context)
                .createSession("application/json", iAccessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                        case 201:
                            callback.onSuccess(Constants.API_TYPE.API_CREATE_SESSION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_CREATE_SESSION, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_CREATE_SESSION, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Country list, requested with only the token. It uses the standard zone mapping and reports
     * under API_GET_COUNTRY.
     */
    public Disposable getCountry(Context context, ApiCallback callback, String iAccessToken) {
        return ApiController.getInstance().getService(context)
                .getCountry(iAccessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_GET_COUNTRY, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_GET_COUNTRY, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_COUNTRY, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * States for a country id. The result is tagged API_GET_CITY, so a callback receives this list
     * under that tag.
     */
    public Disposable getState(Context context, ApiCallback callback, String iAccessToken, Integer countryId) {
        return ApiController.getInstance().getService(context)
                .getState(iAccessToken, countryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_GET_CITY, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_GET_CITY, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_CITY, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * The current parking session for the token. It uses the standard mapping under
     * API_GET_PARKING_SESSION, and a 200 must carry a body.
     */
    public Disposable getParkingSession(Context context, ApiCallback callback, String iAccessToken) {
        return ApiController.getInstance().getService(context)
                .getParkingSession(iAccessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_GET_PARKING_SESSION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_GET_PARKING_SESSION, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_PARKING_SESSION, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Stops the session with the given id. A 200 body is passed on, 401 clears data with no
     * callback, and other codes report the parsed error text.
     */
    public Disposable stopParkingSession(Context context, ApiCallback callback, String iAccessToken, String id) {
        return ApiController.getInstance().getService(context)
                .stopParkingSession(iAccessToken, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_STOP_PARKING_SESSION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_STOP_PARKING_SESSION, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_STOP_PARKING_SESSION, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Extends a session with the typed request. No "application/json" argument is passed, unlike
     * createSession. The status mapping matches the other session calls.
     */
    public Disposable extendSession(Context context, ApiCallback callback, String iAccessToken, ExtendSessionRequest request) {
        return ApiController.getInstance().getService(context)
                .extendSession(iAccessToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_EXTEND_PARKING_SESSION, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_EXTEND_PARKING_SESSION, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_EXTEND_PARKING_SESSION, context.getString(R.string.something_went_wrong));
                });
    }

    /**
     * Deletes the account with a JSON body. A 401 clears data locally and skips the callback, so
     * the caller's success handling does not run in that case.
     */
    public Disposable deleteAccount(Context context, ApiCallback callback, String userAuthToken, DeleteAccountRequest request) {
        return ApiController.getInstance().getService(context)
                .deleteAccount("application/json", userAuthToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_DELETE_ACCOUNT, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_DELETE_ACCOUNT, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_DELETE_ACCOUNT, context.getString(R.string.something_went_wrong));
                });

    }

    public Disposable getPaymentHtml(Context context, ApiCallback callback, String iAccessToken) {
        // Uses getPlainTextService instead of getService, so the body comes from that service's
        // own conversion. A 200 hands it to onSuccess, and the usual 401 and getErrorMessage
        // handling covers the rest.
        return ApiController.getInstance().getPlainTextService(context)
                .getPaymentHtml(iAccessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    switch (response.code()) {
                        case 200:
                            callback.onSuccess(Constants.API_TYPE.API_GET_PAYMENT_HTML, Objects.requireNonNull(response.body()));
                            break;
                        case 401:
                            Helpers.getInstance().clearDatabaseOnLogout((Activity) context);
                            break;
                        default:
                            callback.onFailure(Constants.API_TYPE.API_GET_PAYMENT_HTML, getErrorMessage(response.errorBody(), context.getString(R.string.something_went_wrong)));
                            break;
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    callback.onFailure(Constants.API_TYPE.API_GET_PAYMENT_HTML, context.getString(R.string.something_went_wrong));
                });

    }
}
