/*
 * Records a searched place in the recent-search history and trims the history, all inside one
 * asynchronous Realm transaction whose outcome goes to the caller's callbacks.
 */
package com.brivebex.db.recentsearch;

import com.brivebex.pojo.PlacesSearchBaseClass;
import com.brivebex.utils.Helpers;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import timber.log.Timber;

public class RecentSearchController {

    public void insertRecentDetail(PlacesSearchBaseClass data, Realm.Transaction.OnSuccess onSuccess,
                                   Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {

                // Queried at the start of the transaction; its size decides whether the trimming
                // step runs.
                RealmResults<RecentSearchRealm> realmList = bgRealm.where(RecentSearchRealm.class)
                        .findAll();

                if (data != null) {
                    RecentSearchRealm realmObject = new RecentSearchRealm();
                    realmObject.setAddressTitle(data.getAddressLine1());
                    realmObject.setAddressComplete(data.getAddressLine2());
                    realmObject.setPlaceId(data.getId());
                    realmObject.setCreated_at(Helpers.getInstance().getUnixTimeStampDateTime());
                    // Keyed by placeId, so searching the same place again refreshes its title,
                    // address and timestamp instead of adding a row.
                    bgRealm.insertOrUpdate(realmObject);
                }

                // Drop the oldest entry once the history grows too long
                if (realmList.size() > 6) {
                    RecentSearchRealm oldest = bgRealm.where(RecentSearchRealm.class)
                            .sort("created_at", Sort.ASCENDING)
                            .findFirst();
                    if (oldest != null) {
                        oldest.deleteFromRealm();
                    }
                }

            }, onSuccess, onError);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

}
