package com.brivebex.db.category;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmList;

import timber.log.Timber;

public class CategoryController {
    /**
     * Replaces the whole category table in one transaction. Keys id, name, google_title, slug and
     * position must be present and non-null. A missing key or JSON null throws, which rolls back
     * the delete and calls onError.
     */
    public void insertCategoryDetail(JsonArray feature, Realm.Transaction.OnSuccess onSuccess,
                                     Realm.Transaction.OnError onError) {
        RealmList<CategoryRealm> categoryRealmRealmList = new RealmList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {
                bgRealm.delete(CategoryRealm.class);
                for (int i = 0; i < feature.size(); i++) {
                    JsonObject jsonObject = feature.get(i).getAsJsonObject();
                    CategoryRealm categoryRealm = new CategoryRealm();
                    categoryRealm.setCategoryId(jsonObject.get("id").getAsString());
                    categoryRealm.setCategoryName(jsonObject.get("name").getAsString());
                    // The image key must exist, but its value may be JSON null, in which case an
                    // empty string is stored.
                    if (!jsonObject.get("image").isJsonNull()) {
                        categoryRealm.setImageUrl(jsonObject.get("image").getAsString());
                    } else {
                        categoryRealm.setImageUrl("");
                    }
                    categoryRealm.setGoogleTitle(jsonObject.get("google_title").getAsString());
                    categoryRealm.setSlug(jsonObject.get("slug").getAsString());
                    categoryRealm.setPosition(jsonObject.get("position").getAsInt());
                    categoryRealmRealmList.add(categoryRealm);
                }
                bgRealm.insertOrUpdate(categoryRealmRealmList);
            }, onSuccess, onError);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Upserts by id without deleting, so entries absent from feature stay stored. No callbacks
     * report success or failure.
     */
    public void insertGetAroundDetail(JsonArray feature) {
        RealmList<GetAroundRealm> getAroundRealms = new RealmList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {
                for (int i = 0; i < feature.size(); i++) {
                    JsonObject jsonObject = feature.get(i).getAsJsonObject();
                    GetAroundRealm categoryRealm = new GetAroundRealm();
                    categoryRealm.setId(jsonObject.get("id").getAsString());
                    categoryRealm.setName(jsonObject.get("name").getAsString());
                    if (jsonObject.has("slug")) {
                        // A JSON null prints as null, while the string "null" prints with quotes
                        // and is stored.
                        if (!jsonObject.get("slug").toString().equals("null"))
                            categoryRealm.setSlug(jsonObject.get("slug").getAsString());
                    }
                    if (jsonObject.has("image")) {
                        if (!jsonObject.get("image").toString().equals("null"))
                            categoryRealm.setImage(jsonObject.get("image").getAsString());
                    }
                    // Absent flags stay at the int default 0, which overwrites any stored value on
                    // update.
                    if (jsonObject.has("is_selected")) {
                        categoryRealm.setIsSelected(jsonObject.get("is_selected").getAsInt());
                    }
                    if (jsonObject.has("is_primary")) {
                        categoryRealm.setIsPrimary(jsonObject.get("is_primary").getAsInt());
                    }
                    getAroundRealms.add(categoryRealm);
                }
                bgRealm.insertOrUpdate(getAroundRealms);
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
}
