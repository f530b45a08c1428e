/*
 * Realm model for one cached notification, keyed by the integer id so that an insert with an
 * existing id replaces the stored row.
 */
package com.brivebex.db.notifications;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NotificationsRealm extends RealmObject {

    @PrimaryKey
    private int id;
    private String address;
    private String google_place_id;
    private String name;
    /**
     * Boxed Integer fields can be stored as null, so callers that unbox them must handle that
     * case.
     */
    private Integer isRead;
    private Integer totalUnreadCount;
    private String updateAt;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public NotificationsRealm() {
    }

    /**
     * The parameter order puts name before google_place_id, unlike the field order, so callers
     * pass the place title third and the place id fourth. Swapping them would store each value in
     * the other's column without any error.
     */
    public NotificationsRealm(int id, String address, String name, String google_place_id, Integer isRead, Integer totalUnreadCount, String updateAt) {
        this.id = id;
        this.address = address;
        this.google_place_id = google_place_id;
        this.name = name;
        this.isRead = isRead;
        this.totalUnreadCount = totalUnreadCount;
        this.updateAt = updateAt;
    }

    public String getGoogle_place_id() {
        return google_place_id;
    }

    public void setGoogle_place_id(String google_place_id) {
        this.google_place_id = google_place_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public void setTotalUnreadCount(Integer totalUnreadCount) {
        this.totalUnreadCount = totalUnreadCount;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
}
