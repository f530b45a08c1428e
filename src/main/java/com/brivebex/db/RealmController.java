package com.brivebex.db;

import android.app.Activity;

import com.brivebex.db.User.FavouriteRealm;
import com.brivebex.db.category.GetAroundUtilsKt;
import com.brivebex.db.notifications.NotificationsRealm;
import com.brivebex.db.recentsearch.RecentSearchRealm;
import com.brivebex.pojo.user.UserProfile;
import com.brivebex.pojo.user.UserReviews;

import io.realm.Realm;

/**
 * Wipes the signed-in user's data from Realm on logout. The master data (categories and
 * get-around identities, unselected) stays for guests.
 */
public class RealmController {
    private final Activity activity;

    private RealmController(Activity activity) {
        this.activity = activity;
    }

    public static RealmController with(Activity activity) {
        return new RealmController(activity);
    }

    public void logOut(Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        // The get-around choice marked in the master data is the user's too.
        GetAroundUtilsKt.resetSelectionAndPrimaryStatus();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(r -> {
                r.delete(UserProfile.class);
                r.delete(UserReviews.class);
                r.delete(FavouriteRealm.class);
                r.delete(NotificationsRealm.class);
                r.delete(RecentSearchRealm.class);
            }, onSuccess, onError);
        }
    }
}
