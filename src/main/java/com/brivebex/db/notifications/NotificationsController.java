/*
 * Caches place-listing notifications in the default Realm as NotificationsRealm rows and reads
 * them back as Datum objects. Writes (bulk page insert, single insert, clear, remove by place id)
 * run in asynchronous transactions on a background Realm and report through the caller's OnSuccess
 * and OnError callbacks. Reads run synchronously on the calling thread. Each method opens its own
 * Realm instance, closes it through try-with-resources, and logs exceptions instead of throwing
 * them.
 */
package com.brivebex.db.notifications;

import android.text.TextUtils;
import android.util.Log;

import com.brivebex.pojo.iaccessplacelisting.Datum;
import com.brivebex.pojo.iaccessplacelisting.ServerPlacesListingResponse;
import com.brivebex.pojo.notifications.NotificationBase;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;

public class NotificationsController {

    /**
     * Stores one page of a listing response, overwriting rows whose id already exists, so
     * refetching a page updates rows rather than duplicating them. The catch only sees errors
     * thrown while opening the Realm or scheduling the transaction; errors inside the transaction
     * go to onError.
     */
    public void insertNotificationItem(ServerPlacesListingResponse notificationsList, Realm.Transaction.OnSuccess onSuccess,
                                       Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {

                // The first page replaces the cached notifications
                if (notificationsList.getData().getCurrentPage() == 1)
                    bgRealm.delete(NotificationsRealm.class);

                RealmList<NotificationsRealm> realmObjectList = new RealmList<>();

                for (Datum bean : notificationsList.getData().getData()) {
                    // Every row gets the response's page-level unread count, so all rows written
                    // by one call carry the same total, which getUnreadNotificationsCount later
                    // reads from a single row. The place title goes into the name field and
                    // createdAt goes into updateAt.
                    realmObjectList.add(new NotificationsRealm(
                            bean.getId(),
                            bean.getAddress(),
                            bean.getGoogle_place_title(),
                            bean.getGooglePlaceId(),
                            bean.getIs_read(),
                            notificationsList.getData().getUnread_count(),
                            bean.getCreatedAt()));
                }

                bgRealm.insertOrUpdate(realmObjectList);
            }, onSuccess, onError);
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.insertNotificationItem: " + e.getMessage());
        }
    }

    /**
     * Copies each cached row into a newly created Datum, taking the title from name and createdAt
     * from updateAt. Rows come back in findAll order, which applies no sort. Returns an empty list
     * when nothing is cached or the read fails.
     */
    public ArrayList<Datum> getNotifications() {
        ArrayList<Datum> notificationList = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<NotificationsRealm> notifications = realm.where(NotificationsRealm.class).findAll();
            for (NotificationsRealm notificationsRealm : notifications) {
                Datum notificationBean = new Datum();
                notificationBean.setId(notificationsRealm.getId());
                notificationBean.setGooglePlaceId(notificationsRealm.getGoogle_place_id());
                notificationBean.setGoogle_place_title(notificationsRealm.getName());
                notificationBean.setAddress(notificationsRealm.getAddress());
                notificationBean.setIs_read(notificationsRealm.getIsRead());
                notificationBean.setCreatedAt(notificationsRealm.getUpdateAt());
                notificationList.add(notificationBean);
            }
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.getNotifications: " + e.getMessage());
        }
        return notificationList;
    }

    public int getNotificationsCount() {
        int count = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<NotificationsRealm> notifications = realm.where(NotificationsRealm.class).findAll();
            // Returns 0 when the table is empty or the query throws.
            if (notifications != null && notifications.size() > 0)
                count = notifications.size();
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.getNotifications: " + e.getMessage());
        }
        return count;
    }

    /**
     * Reads the stored total from the first row rather than counting isRead values. A row written
     * by insertNotification carries 0. A null total throws on unboxing, which is caught, so the
     * method returns 0.
     */
    public int getUnreadNotificationsCount() {
        int count = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<NotificationsRealm> notifications = realm.where(NotificationsRealm.class).findAll();
            if (notifications != null && notifications.size() > 0)
                count = notifications.get(0).getTotalUnreadCount();
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.getNotifications: " + e.getMessage());
        }
        return count;
    }

    public void clearNotifications(Realm.Transaction.OnSuccess onSuccess,
                                   Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> bgRealm.delete(NotificationsRealm.class), onSuccess, onError);
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.deleteall: " + e.getMessage());
        }
    }

    /**
     * Despite the parameter name, id is matched against the google_place_id field, not the primary
     * key, and the query string must match that field's name in NotificationsRealm. Only the first
     * match is deleted. When nothing matches, the transaction writes nothing and onSuccess still
     * fires.
     */
    public void removeNotificationsById(String id, Realm.Transaction.OnSuccess onSuccess,
                                        Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {
                NotificationsRealm notification = bgRealm.where(NotificationsRealm.class).equalTo("google_place_id", id).findFirst();
                if (notification != null) {
                    notification.deleteFromRealm();
                }
            }, onSuccess, onError);
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.deleteall: " + e.getMessage());
        }
    }

    /**
     * Stores a single notification from a NotificationBase, replacing any row with the same id,
     * with its unread total stored as 0. A payload with no data, or a null or empty place id, is
     * skipped: the early return ends the transaction with nothing written, and onSuccess still
     * fires.
     */
    public void insertNotification(NotificationBase notificationBase, Realm.Transaction.OnSuccess onSuccess,
                                   Realm.Transaction.OnError onError) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {
                if (notificationBase.getData() == null || TextUtils.isEmpty(notificationBase.getData().getGooglePlaceId())) {
                    return;
                }

                NotificationsRealm realmObject =
                        new NotificationsRealm(notificationBase.getData().getId(),
                                notificationBase.getData().getAddress(),
                                notificationBase.getData().getGoogle_place_title(),
                                notificationBase.getData().getGooglePlaceId(),
                                notificationBase.getData().getIs_read(),
                                0,
                                notificationBase.getData().getCreatedAt());

                bgRealm.copyToRealmOrUpdate(realmObject);
            }, onSuccess, onError);
        } catch (Exception e) {
            Log.e("RealmError", "NotificationsController.insertNotificationItem: " + e.getMessage());
        }
    }


}
