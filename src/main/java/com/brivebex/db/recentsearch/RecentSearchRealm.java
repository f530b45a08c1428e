/*
 * Realm model for one recent-search entry, keyed by place id.
 */
package com.brivebex.db.recentsearch;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RecentSearchRealm extends RealmObject {

    /**
     * As the primary key, this keeps each place to at most one entry in the history.
     */
    @PrimaryKey
    private String placeId;
    private String addressTitle;
    private String addressComplete;
    /**
     * Timestamp set from Helpers when the entry is written. RecentSearchController sorts ascending
     * on the field name "created_at" to find the oldest entry, so renaming this field breaks
     * trimming.
     */
    private Long created_at;


    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public String getAddressComplete() {
        return addressComplete;
    }

    public void setAddressComplete(String addressComplete) {
        this.addressComplete = addressComplete;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }
}
