/*
 * Moves favourites, the user profile and user reviews between plain objects and the default Realm,
 * and does every write in an asynchronous transaction. Each write method opens the default
 * instance only long enough to queue the transaction, and then closes it. The transaction runs on
 * a background Realm and reports through the supplied success and error callbacks, where a method
 * takes them. Exceptions raised while queuing are logged and swallowed, so in that case neither
 * callback fires. Favourites are copied field by field in both directions, so callers never hold
 * managed objects.
 */
package com.brivebex.db.User;

import com.brivebex.pojo.user.DataFavourite;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.pojo.user.UserReviews;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public class UserController {
    private static UserController controller;

    /**
     * Lazily creates one shared controller on the first call; instances hold no fields, so sharing
     * one carries no data between callers.
     */
    public static UserController getInstance() {
        if (controller == null) {
            controller = new UserController();
        }
        return controller;
    }
    public void insertFavouriteList(ArrayList<DataFavourite> dataList, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError){
        // Built unmanaged on the calling thread and then handed to the background transaction; an
        // empty dataList gives an empty upsert that still reports success.
        RealmList<FavouriteRealm> favouriteRealms = new RealmList<>();
        for (DataFavourite data : dataList){
            FavouriteRealm favouriteRealm = new FavouriteRealm();
            favouriteRealm.setAddress(data.getAddress());
            favouriteRealm.setAvgRate(data.getAvgRate());
            favouriteRealm.setCategoryId(data.getCategoryId());
            favouriteRealm.setCreatedAt(data.getCreatedAt());
            favouriteRealm.setDeletedAt(data.getDeletedAt());
            favouriteRealm.setGooglePlaceId(data.getGooglePlaceId());
            favouriteRealm.setGoogleRating(data.getGoogleRating());
            favouriteRealm.setId(data.getId());
            favouriteRealm.setImage(data.getImage());
            favouriteRealm.setLatitude(data.getLatitude());
            favouriteRealm.setLongitude(data.getLongitude());
            favouriteRealm.setName(data.getName());
            favouriteRealm.setParams(data.getParams());
            favouriteRealm.setSlug(data.getSlug());
            favouriteRealm.setUpdatedAt(data.getUpdatedAt());
            favouriteRealms.add(favouriteRealm);

        }
        try (Realm realm = Realm.getDefaultInstance()){
            // Upserts by googlePlaceId, so favourites that are already stored but absent from
            // dataList are kept, not removed.
            realm.executeTransactionAsync(bgRealm -> bgRealm.insertOrUpdate(favouriteRealms), onSuccess, onError);
        } catch (Exception e) {
            Timber.e(e);
        }
    }
    public ArrayList<DataFavourite> getFavouritesData() {
        Realm realm = Realm.getDefaultInstance();
        // Calling findAllAsync and then load blocks until the query finishes, which makes this
        // read synchronous on the caller's thread.
        RealmResults<FavouriteRealm> realmResult = realm.where(FavouriteRealm.class).findAllAsync();
        realmResult.load();
        ArrayList<DataFavourite> dataArray = new ArrayList<>();
        // An empty table yields an empty list, never null.
        for(FavouriteRealm favourite :realmResult){
            DataFavourite data = new DataFavourite();
            data.setAddress(favourite.getAddress());
            data.setAvgRate(favourite.getAvgRate());
            data.setCategoryId(favourite.getCategoryId());
            data.setCreatedAt(favourite.getCreatedAt());
            data.setDeletedAt(favourite.getDeletedAt());
            data.setGooglePlaceId(favourite.getGooglePlaceId());
            data.setGoogleRating(favourite.getGoogleRating());
            data.setId(favourite.getId());
            data.setImage(favourite.getImage());
            data.setLatitude(favourite.getLatitude());
            data.setLongitude(favourite.getLongitude());
            data.setName(favourite.getName());
            data.setParams(favourite.getParams());
            data.setSlug(favourite.getSlug());
            data.setUpdatedAt(favourite.getUpdatedAt());
            dataArray.add(data);
        }
        // The rows are copied out above, so the instance opened here is released before returning.
        realm.close();
        return dataArray;
    }
    public void removeFavouritesData(String placeId) {
        try (Realm realm = Realm.getDefaultInstance()){
            realm.executeTransactionAsync(bgRealm -> {
                // contains matches any stored place id that includes placeId as a substring, and
                // findFirst means only the first such row is deleted; if nothing matches, the
                // transaction commits with no change.
                FavouriteRealm favourite = bgRealm.where(FavouriteRealm.class).contains("googlePlaceId", placeId).findFirst();
                if (favourite != null) {
                    favourite.deleteFromRealm();
                }
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
    /**
     * Clears every favourite row in one background transaction, with no callback to report
     * completion.
     */
    public void removeAllFavouritesData() {
        try (Realm realm = Realm.getDefaultInstance()){
            realm.executeTransactionAsync(bgRealm -> {
                RealmResults<FavouriteRealm> results = bgRealm.where(FavouriteRealm.class).findAll();
                if (results != null)
                    results.deleteAllFromRealm();
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
    public void insertUserData(UserProfile user, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()){
            realm.executeTransactionAsync(bgRealm -> bgRealm.insertOrUpdate(user), onSuccess, onError);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
    /** The same insert for callers written with Kotlin function types. */
    public void insertUserData(UserProfile user, Function0<Unit> onSuccess, Function1<Throwable, Unit> onError) {
        // The casts select the Realm overload, since the method references would also fit this
        // overload's Kotlin parameter types.
        insertUserData(user, (Realm.Transaction.OnSuccess) onSuccess::invoke, (Realm.Transaction.OnError) onError::invoke);
    }
    public void updateProfilePicToDb(String imageUrl,Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()){
            realm.executeTransactionAsync(bgRealm -> {
                // Only the first stored profile is updated; when none exists, nothing changes and
                // onSuccess still fires.
                UserProfile userProfile = bgRealm.where(UserProfile.class).findFirst();
                if(userProfile!=null){
                    userProfile.setAvatar(imageUrl);
                    bgRealm.insertOrUpdate(userProfile);
                }
            }, onSuccess, onError);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
    public void insertUserReviewsData(List<UserReviews> userReviews, int type, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()){
            realm.executeTransactionAsync(bgRealm -> {
                // type 1 replaces all stored reviews
                if (type == 1) {
                    // Deleting and inserting in the same transaction commits both together, so
                    // readers never see an empty table; any other type, such as 2, upserts into
                    // the existing reviews.
                    bgRealm.delete(UserReviews.class);
                }
                bgRealm.insertOrUpdate(userReviews);
            }, onSuccess, onError);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
}
