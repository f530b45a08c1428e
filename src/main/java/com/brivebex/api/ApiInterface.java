/*
 * Declares the HTTP endpoints the app calls through Retrofit: account and profile actions, place
 * listings and reviews, favourites, notifications, ads, parking zones and sessions, payments, and
 * place search under maps/api paths. Each method returns an RxJava Observable wrapping a Retrofit
 * Response. A non-2xx status therefore arrives as a Response with its code and error body rather
 * than as a stream error. Authorization, Content-Type and timezone are plain header arguments
 * filled by each caller, and Retrofit omits any header whose value is null. Paths are relative, so
 * each resolves against the base URL of the Retrofit instance that creates the interface.
 */
package com.brivebex.api;

import com.google.gson.JsonObject;
import com.brivebex.pojo.AdRequest;
import com.brivebex.pojo.AdRequestCombined;
import com.brivebex.pojo.IAccessNativeAdsResponse;
import com.brivebex.pojo.PlacesModel;
import com.brivebex.pojo.country_city.GetCountryResponse;
import com.brivebex.pojo.country_city.GetStateResponse;
import com.brivebex.pojo.geolocation.GeoLocationBaseParser;
import com.brivebex.pojo.iaccessplacelisting.ServerPlacesListingResponse;
import com.brivebex.pojo.notifications.NotificationBase;
import com.brivebex.pojo.user.DeleteAccountRequest;
import com.brivebex.pojo.user.DeleteAccountResponse;
import com.brivebex.pojo.user.GetAroundUpdateRequest;
import com.brivebex.pojo.user.UserFavourites;
import com.brivebex.pojo.user.UserLoginBase;
import com.brivebex.pojo.user.UserProfileBasePojo;
import com.brivebex.pojo.user.UserReviewBase;
import com.brivebex.pojo.user.UsergroundsGetAroundPojo;
import com.brivebex.pojo.venuedetail.CtaAdsResponse;
import com.brivebex.pojo.venuedetail.VenueDetailBaseParser;
import com.brivebex.pojo.venuedetailiaccess.VenueDetailResponse;
import com.brivebex.pojo.zone.CreateSessionRequest;
import com.brivebex.pojo.zone.CreateSessionResponse;
import com.brivebex.pojo.zone.ExtendSessionRequest;
import com.brivebex.pojo.zone.ExtendSessionResponse;
import com.brivebex.pojo.zone.GetSessionResponse;
import com.brivebex.pojo.zone.ParkingAvailabilityResponse;
import com.brivebex.pojo.zone.QuoteRequest;
import com.brivebex.pojo.zone.QuoteResponse;
import com.brivebex.pojo.zone.RateResponse;
import com.brivebex.pojo.zone.StopSessionResponse;
import com.brivebex.pojo.zone.ZoneDetailResponse;
import com.brivebex.pojo.zone.ZonesResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {
    /**
     * Header values are sent verbatim, so auth_key must already hold the full Authorization value,
     * including any scheme prefix the server expects.
     */
    @GET("logout")
    Observable<Response<UserLoginBase>> userLogout(@Header("Content-Type") String content_type,
                                                   @Header("Authorization") String auth_key);

    /**
     * Only the Authorization header is declared here, so this GET carries no Content-Type from
     * this declaration.
     */
    @GET("get-country")
    Observable<Response<GetCountryResponse>> getCountry(@Header("Authorization") String auth_key);

    /**
     * A null id makes Retrofit throw IllegalArgumentException when the request is built, because
     * path parameters may not be null.
     */
    @GET("get-state/{id}")
    Observable<Response<GetStateResponse>> getState(@Header("Authorization") String auth_key,
                                                    @Path("id") Integer id);


    /**
     * The HashMap body is serialized by the converter registered on the Retrofit instance, so its
     * keys become the field names the server receives. No Authorization header is declared.
     */
    @POST("user")
    Observable<Response<UserProfileBasePojo>> userSignUp(@Header("Content-Type") String content_type,
                                                         @Body HashMap<String, Object> body);


    /**
     * The timezone header carries whatever string the caller passes. A null leaves the header out
     * rather than sending an empty one.
     */
    @POST("login")
    Observable<Response<UserLoginBase>> userLogin(@Header("Content-Type") String content_type,
                                                  @Header("timezone") String timezone,
                                                  @Body HashMap<String, Object> body);


    @POST("resend-verification-link")
    Observable<Response<UserLoginBase>> resendEmail(@Header("Content-Type") String content_type,
                                                    @Body HashMap<String, Object> body);

    /**
     * This call is unauthenticated and returns UserLoginBase, like the resend call above, so the
     * caller reads the outcome from that shared type.
     */
    @POST("forgot-password")
    Observable<Response<UserLoginBase>> userForgotPassword(@Header("Content-Type") String content_type,
                                                           @Body HashMap<String, Object> body);

    /**
     * The typed GetAroundUpdateRequest body takes its field names from that class's serialization
     * rather than from map keys. The call returns the profile type rather than UserLoginBase.
     */
    @PUT("user/identity/update")
    Observable<Response<UserProfileBasePojo>> updateUserGetAround(@Header("Content-Type") String content_type,
                                                                  @Header("Authorization") String auth,
                                                                  @Body GetAroundUpdateRequest body);

    @GET("usergrounds")
    Observable<Response<UsergroundsGetAroundPojo>> getGetAroundListing(@Header("Authorization") String auth_key);

    /**
     * Returns a raw JsonObject, so the caller reads fields by name, and a missing field only shows
     * up when it is read.
     */
    @POST("app-version")
    Observable<Response<JsonObject>> postUserForceUpdate(@Header("Content-Type") String content_type,
                                                         @Body HashMap<String, Object> body);


    /**
     * The body maps String to String, so every value must already be text before the call is made.
     */
    @POST("notification")
    Observable<Response<NotificationBase>> postNotification(@Header("Content-Type") String content_type,
                                                            @Header("Authorization") String auth_key,
                                                            @Header("timezone") String timezone,
                                                            @Body HashMap<String, String> body);

    /**
     * Each String query that is null is dropped from the URL, while page is a primitive int and is
     * always sent. Parameters follow declaration order. For example, page 1 with only latitude and
     * longitude set yields place?page=1&latitude=..&longitude=..
     */
    @GET("place")
    Observable<Response<ServerPlacesListingResponse>> getPlaceListingWithToken(@Header("Content-Type") String content_type,
                                                                               @Header("Authorization") String auth_key,
                                                                               @Query("page") int page,
                                                                               @Query("category_id") String category_id,
                                                                               @Query("place_name") String place_name,
                                                                               @Query("rating") String rating,
                                                                               @Query("latitude") String latitude,
                                                                               @Query("longitude") String longitude,
                                                                               @Query("min_distance") String min_distance,
                                                                               @Query("max_distance") String max_distance,
                                                                               @Query("page_token") String pageToken);


    /**
     * Same path and query set as getPlaceListingWithToken, differing only in having no
     * Authorization header.
     */
    @GET("place")
    Observable<Response<ServerPlacesListingResponse>> getPlaceListingWithOutToken(@Header("Content-Type") String content_type,
                                                                                  @Query("page") int page,
                                                                                  @Query("category_id") String category_id,
                                                                                  @Query("place_name") String place_name,
                                                                                  @Query("rating") String rating,
                                                                                  @Query("latitude") String latitude,
                                                                                  @Query("longitude") String longitude,
                                                                                  @Query("min_distance") String min_distance,
                                                                                  @Query("max_distance") String max_distance,
                                                                                  @Query("page_token") String pageToken);

    /**
     * The same review path is also declared with PUT below. Both send a map body and return
     * VenueDetailResponse, so the caller picks the verb and the parsing stays the same.
     */
    @POST("review")
    Observable<Response<VenueDetailResponse>> postRatingAndReviews(@Header("Content-Type") String content_type,
                                                                   @Header("Authorization") String auth_key,
                                                                   @Body HashMap<String, Object> body);


    @PUT("review")
    Observable<Response<VenueDetailResponse>> postUpdateRatingAndReviews(@Header("Content-Type") String content_type,
                                                                         @Header("Authorization") String auth_key,
                                                                         @Body HashMap<String, Object> body);

    /**
     * Social login sends the timezone header like the email login, and returns the same
     * UserLoginBase type so both flows share one response handler.
     */
    @POST("login/facebook")
    Observable<Response<UserLoginBase>> userLoginByFacebook(@Header("Content-Type") String content_type,
                                                            @Header("timezone") String timezone,
                                                            @Body HashMap<String, Object> body);


    /**
     * Declared as POST with a map body and the timezone header, matching the facebook login call
     * above.
     */
    @POST("signup/google")
    Observable<Response<UserLoginBase>> userSignUpByGoogle(@Header("Content-Type") String content_type,
                                                           @Header("timezone") String timezone,
                                                           @Body HashMap<String, Object> body);


    /**
     * PUT on user returns UserLoginBase, unlike the POST to the same path, which returns
     * UserProfileBasePojo.
     */
    @PUT("user")
    Observable<Response<UserLoginBase>> updateProfile(@Header("Content-Type") String content_type,
                                                      @Header("Authorization") String auth,
                                                      @Body HashMap<String, Object> body);


    /**
     * Authenticated POST with a map body. The field names are whatever keys the caller puts in the
     * map.
     */
    @POST("changepassword")
    Observable<Response<UserLoginBase>> changePassword(@Header("Content-Type") String content_type,
                                                       @Header("Authorization") String auth_key,
                                                       @Body HashMap<String, Object> body);

    /**
     * Uses POST with a typed DeleteAccountRequest body rather than an HTTP DELETE, so the request
     * carries a serialized body.
     */
    @POST("delete-account")
    Observable<Response<DeleteAccountResponse>> deleteAccount(@Header("Content-Type") String content_type,
                                                              @Header("Authorization") String auth_key,
                                                              @Body DeleteAccountRequest body);

    /**
     * venue_id is not encoded=true, so Retrofit percent-encodes it. An id containing a slash
     * becomes %2F instead of adding a path segment. page is a primitive int and is always sent.
     */
    @GET("place-reviews/{id}")
    Observable<Response<UserReviewBase>> getUsersReviewByPlaceId(@Header("Content-Type") String content_type,
                                                                 @Path("id") String venue_id,
                                                                 @Query("page") int page);


    /**
     * page and page_limit are Strings here, unlike the int page used elsewhere, so passing null
     * leaves either one out of the query.
     */
    @GET("rating")
    Observable<Response<UserReviewBase>> getUsersRating(@Header("Content-Type") String content_type,
                                                        @Header("Authorization") String auth_key,
                                                        @Query("page") String page,
                                                        @Query("page_limit") String page_limit);

    /**
     * page is always sent, and a null place_name is omitted, so the unfiltered list is requested
     * by passing null.
     */
    @GET("favourite")
    Observable<Response<UserFavourites>> getFavourites(
            @Header("Content-Type") String content_type,
            @Header("Authorization") String auth_key,
            @Query("page") int page,
            @Query("place_name") String place_name);

    /**
     * Same favourite path as getFavourites with extra optional queries. With every extra argument
     * null, it builds the same URL as getFavourites.
     */
    @GET("favourite")
    Observable<Response<UserFavourites>> getFavouritesByFilter(
            @Header("Content-Type") String content_type,
            @Header("Authorization") String auth_key,
            @Query("page") int page,
            @Query("place_name") String place_name,
            @Query("category_id") String category_id,
            @Query("rating") String rating,
            @Query("latitude") String latitude,
            @Query("longitude") String longitude,
            @Query("min_distance") String min_distance,
            @Query("max_distance") String max_distance);


    /**
     * Notification listing is parsed as ServerPlacesListingResponse, while postNotification on the
     * same path returns NotificationBase.
     */
    @GET("notification")
    Observable<Response<ServerPlacesListingResponse>> getNotification(@Header("Content-Type") String content_type,
                                                                      @Header("Authorization") String auth_key,
                                                                      @Query("page") int page);

    /**
     * POST with only a key query and no body parameter, so Retrofit sends an empty request body.
     */
    @POST("geolocation/v1/geolocate")
    Observable<Response<GeoLocationBaseParser>> postGeoLocation(@Query("key") String key);

    /**
     * Favouriting and unfavouriting are two separate POST paths taking the same kind of map body,
     * not one path with two verbs.
     */
    @POST("favourite")
    Observable<Response<UserLoginBase>> addToFavourite(@Header("Content-Type") String content_type,
                                                       @Header("Authorization") String auth_key,
                                                       @Body HashMap<String, Object> body);


    /**
     * Mirrors addToFavourite: same headers and body shape, different path.
     */
    @POST("unfavourite")
    Observable<Response<UserLoginBase>> removeFromFavourite(@Header("Content-Type") String content_type,
                                                            @Header("Authorization") String auth_key,
                                                            @Body HashMap<String, Object> body);


    /**
     * Takes an AdRequestCombined body, while adClicked below takes a single AdRequest. The two
     * calls are not interchangeable.
     */
    @POST("ads-save-view")
    Observable<Response<UserLoginBase>> adsViewed(@Header("Content-Type") String content_type,
                                                  @Header("Authorization") String auth_key,
                                                  @Body AdRequestCombined body);

    /**
     * Records one click with a typed AdRequest body and returns UserLoginBase like the view call.
     */
    @POST("ads-save-click")
    Observable<Response<UserLoginBase>> adClicked(@Header("Content-Type") String content_type,
                                                  @Header("Authorization") String auth_key,
                                                  @Body AdRequest body);

    /**
     * Starts the parking-session calls: getParkingSession, extendSession and stopParkingSession
     * below act on the session this request creates.
     */
    @POST("create-seesion")
    Observable<Response<CreateSessionResponse>> createSession(@Header("Content-Type") String content_type,
                                                              @Header("Authorization") String auth_key,
                                                              @Body CreateSessionRequest body);

    /**
     * DELETE with the session id in the path and no body. A null sessionId throws when the request
     * is built.
     */
    @DELETE("stop-session/{sessionId}")
    Observable<Response<StopSessionResponse>> stopParkingSession(@Header("Authorization") String auth_key,
                                                                 @Path("sessionId") String sessionId);

    /**
     * Only the Authorization header is sent. Which session is returned is decided from that header
     * alone, since no id is passed.
     */
    @GET("get-session")
    Observable<Response<GetSessionResponse>> getParkingSession(@Header("Authorization") String auth_key);


    /**
     * latitude and longitude are primitive doubles, so they are always sent, formatted with
     * Double.toString. For example, 40.5 stays 40.5, but 0.00001 becomes 1.0E-5.
     */
    @GET("paytopark")
    Observable<Response<ParkingAvailabilityResponse>> isParkingAvailable(
            @Header("Authorization") String auth_key,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);


    /**
     * PATCH with a typed body and no Content-Type argument, so the content type comes from the
     * request body the converter produces.
     */
    @PATCH("extend-session")
    Observable<Response<ExtendSessionResponse>> extendSession(@Header("Authorization") String auth_key,
                                                              @Body ExtendSessionRequest extendSessionRequest);


    /**
     * Sent with no Authorization header. googlePlaceId is percent-encoded into the path.
     */
    @GET("ads/cta/{googlePlaceId}")
    Observable<Response<CtaAdsResponse>> getAds(@Path("googlePlaceId") String googlePlaceId);


    /**
     * Same place/{id} path as the next method, differing only in having no Authorization header.
     */
    @GET("place/{id}")
    Observable<Response<VenueDetailResponse>> getVenueRatingDetailsWithOutToken(@Header("Content-Type") String content_type,
                                                                                @Path("id") String placeId);

    /**
     * Adds the Authorization header to the same request as getVenueRatingDetailsWithOutToken.
     */
    @GET("place/{id}")
    Observable<Response<VenueDetailResponse>> getVenueRatingDetailsWithToken(@Header("Content-Type") String content_type,
                                                                             @Header("Authorization") String auth_key,
                                                                             @Path("id") String placeId);


    @GET("get-rate")
    Observable<Response<RateResponse>> getRates(@Header("Authorization") String auth_key,
                                                @QueryMap Map<String, String> options);

    /**
     * The body is returned as a String rather than a parsed object, so a converter able to produce
     * String must be registered.
     */
    @GET("payments/hosted-checkout")
    Observable<Response<String>> getPaymentHtml(@Header("Authorization") String auth_key);

    /**
     * Typed QuoteRequest body with both headers. The result is parsed as QuoteResponse.
     */
    @POST("get-quotes")
    Observable<Response<QuoteResponse>> getQuotes(@Header("Content-Type") String content_type,
                                                  @Header("Authorization") String auth_key,
                                                  @Body QuoteRequest body);


    /**
     * Coordinates are Strings here, unlike the doubles in isParkingAvailable, so the caller
     * controls their formatting, and a null omits the value.
     */
    @GET("search-zone")
    Observable<Response<ZonesResponse>> getZones(@Header("Authorization") String auth_key,
                                                 @Query("latitude") String latitude,
                                                 @Query("longitude") String longitude);

    /**
     * location and radius are encoded=true, so they are inserted verbatim and the caller must
     * escape reserved characters. input, key, types and components are escaped by Retrofit.
     */
    @GET("maps/api/place/autocomplete/json")
    Observable<Response<JsonObject>> getAutoCompleteAddress(@Query("input") String keyword,
                                                            @Query("key") String key,
                                                            @Query("types") String types,
                                                            @Query("components") String components,
                                                            @Query(value = "location", encoded = true) String location,
                                                            @Query(value = "radius", encoded = true) String radius);


    /**
     * Every query is encoded=true, so values go into the URL unescaped, and the caller must escape
     * spaces or & in keyword. requestCount is a primitive long and is always sent.
     */
    @GET("maps/api/place/nearbysearch/json?")
    Observable<Response<PlacesModel.PlacesBaseModel>> getSearchPlaces(@Query(encoded = true, value = "location") String location,
                                                                       @Query(encoded = true, value = "rankby") String rankBy,
                                                                       @Query(encoded = true, value = "type") String type,
                                                                       @Query(encoded = true, value = "key") String key,
                                                                       @Query(encoded = true, value = "keyword") String keyword,
                                                                       @Query(encoded = true, value = "pagetoken") String pagetoken,
                                                                       @Query(encoded = true, value = "request_count") long requestCount);


    /**
     * Both queries are escaped by Retrofit. A null placeid or key is omitted rather than sent
     * empty.
     */
    @GET("maps/api/place/details/json")
    Observable<Response<VenueDetailBaseParser>> getPlaceDetails(@Query("placeid") String placeid,
                                                                @Query("key") String key);

    /**
     * A separate reviews path, place/reviews/{id}, with page as a String. This is distinct from
     * place-reviews/{id} above, which takes an int page.
     */
    @GET("place/reviews/{id}")
    Observable<Response<UserReviewBase>> getReviewsByPlaceId(@Header("Content-Type") String content_type,
                                                             @Path("id") String place_id,
                                                             @Query("page") String page);


    /**
     * The annotation gives no part name, so the MultipartBody.Part must carry its own form name
     * and file name. Retrofit sets the multipart/form-data content type and boundary itself.
     */
    @Multipart
    @POST("profile-avatar")
    Observable<Response<JsonObject>> uploadProfilePic(@Header("Authorization") String auth_key,
                                                      @Part MultipartBody.Part profile_image);

    /**
     * DELETE on the same path the upload posts to, so it removes the avatar set by
     * uploadProfilePic.
     */
    @DELETE("profile-avatar")
    Observable<Response<JsonObject>> deleteProfilePhoto(@Header("Content-Type") String content_type,
                                                        @Header("Authorization") String auth_key);

    /**
     * Fetched without authorization and returned as a raw JsonObject for the caller to read by
     * field name.
     */
    @GET("master-data")
    Observable<Response<JsonObject>> getMasterData(@Header("Content-Type") String content_type);

    /**
     * keyword is encoded=true, so it must arrive already percent-encoded. page and pageLimit are
     * boxed Integers, so a null leaves them out.
     */
    @GET("ads/native")
    Observable<Response<IAccessNativeAdsResponse>> getIAccessNativeAds(@Query(encoded = true, value = "keyword") String keyword,
                                                                       @Query("latitude") String latitude,
                                                                       @Query("longitude") String longitude,
                                                                       @Query("category_id") String categoryID,
                                                                       @Query("page") Integer page,
                                                                       @Query("page_limit") Integer pageLimit);

    /**
     * zone_id goes in the query rather than the path, so a null omits it instead of throwing.
     */
    @GET("retrieve-zone")
    Observable<Response<ZoneDetailResponse>> zoneDetail(@Header("Authorization") String auth_key, @Query("zone_id") String zoneid);

    /**
     * String-to-String map body, like postNotification, so the ids and flags the caller sends must
     * already be text.
     */
    @POST("notification/read")
    Observable<Response<JsonObject>> readNotification(@Header("Content-Type") String content_type,
                                                      @Header("Authorization") String auth_key,
                                                      @Body HashMap<String, String> body);


    /**
     * Deletes every notification at the collection path. deleteNotificationById below deletes one
     * entry.
     */
    @DELETE("notification")
    Observable<Response<JsonObject>> deleteAllNotification(@Header("Content-Type") String content_type,
                                                           @Header("Authorization") String auth_key);

    /**
     * A null id throws when the request is built. Otherwise it is percent-encoded into the path.
     */
    @DELETE("notification/{id}")
    Observable<Response<JsonObject>> deleteNotificationById(@Header("Content-Type") String content_type,
                                                            @Header("Authorization") String auth_key,
                                                            @Path("id") String id);


    /**
     * Returns UserLoginBase, the same type updateProfile returns, so profile reads and updates
     * share one parser.
     */
    @GET("user")
    Observable<Response<UserLoginBase>> getUsersProfile(@Header("Content-Type") String content_type,
                                                        @Header("Authorization") String auth);

}
