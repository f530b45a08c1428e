/*
 * Replaces the stored categories and upserts get-around entries from JSON arrays, parsing each
 * element inside a background Realm transaction. Categories are cleared and rewritten in one
 * transaction, so a parse failure cancels it and leaves the previous set in place. Get-around
 * entries are merged by id instead.
 */
package com.brivebex.db.category;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmList;

import timber.log.Timber;

public class CategoryController {
    public void insertCategoryDetail(JsonArray categories, Realm.Transaction.OnSuccess onSuccess,
                                     Realm.Transaction.OnError onError) {
        RealmList<CategoryRealm> categoryRealms = new RealmList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {
                // Clearing first makes the array the full category set, so any category absent
                // from it is dropped.
                bgRealm.delete(CategoryRealm.class);
                for (int i = 0; i < categories.size(); i++) {
                    // Throws if an element is not a JSON object, which cancels the whole
                    // transaction and reaches onError.
                    JsonObject jsonObject = categories.get(i).getAsJsonObject();
                    CategoryRealm categoryRealm = new CategoryRealm();
                    // The keys id, name, google_title, slug and position must each be present and
                    // non-null; otherwise the call fails and the transaction is cancelled.
                    categoryRealm.setCategoryId(jsonObject.get("id").getAsString());
                    categoryRealm.setCategoryName(jsonObject.get("name").getAsString());
                    // Only image is allowed to be JSON null, and it is then stored as an empty
                    // string so readers need no null check.
                    if (!jsonObject.get("image").isJsonNull()) {
                        categoryRealm.setImageUrl(jsonObject.get("image").getAsString());
                    } else {
                        categoryRealm.setImageUrl("");
                    }
                    categoryRealm.setGoogleTitle(jsonObject.get("google_title").getAsString());
                    categoryRealm.setSlug(jsonObject.get("slug").getAsString());
                    categoryRealm.setPosition(jsonObject.get("position").getAsInt());
                    categoryRealms.add(categoryRealm);
                }
                bgRealm.insertOrUpdate(categoryRealms);
            }, onSuccess, onError);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Upserts by id without deleting, so entries absent from getArounds stay stored. No callbacks
     * report success or failure.
     */
    public void insertGetAroundDetail(JsonArray getArounds) {
        RealmList<GetAroundRealm> getAroundRealms = new RealmList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransactionAsync(bgRealm -> {
                for (int i = 0; i < getArounds.size(); i++) {
                    JsonObject jsonObject = getArounds.get(i).getAsJsonObject();
                    GetAroundRealm getAroundRealm = new GetAroundRealm();
                    getAroundRealm.setId(jsonObject.get("id").getAsString());
                    getAroundRealm.setName(jsonObject.get("name").getAsString());
                    if (jsonObject.has("slug")) {
                        // A JSON null prints as the text null, so this check skips null slugs and
                        // leaves the field null.
                        if (!jsonObject.get("slug").toString().equals("null"))
                            getAroundRealm.setSlug(jsonObject.get("slug").getAsString());
                    }
                    if (jsonObject.has("image")) {
                        if (!jsonObject.get("image").toString().equals("null"))
                            getAroundRealm.setImage(jsonObject.get("image").getAsString());
                    }
                    // A missing is_selected or is_primary key leaves the int at 0.
                    if (jsonObject.has("is_selected")) {
                        getAroundRealm.setIsSelected(jsonObject.get("is_selected").getAsInt());
                    }
                    if (jsonObject.has("is_primary")) {
                        getAroundRealm.setIsPrimary(jsonObject.get("is_primary").getAsInt());
                    }
                    getAroundRealms.add(getAroundRealm);
                }
                // Upserting copies every field, so an existing entry whose incoming JSON lacks
                // slug or image has that column overwritten with null.
                bgRealm.insertOrUpdate(getAroundRealms);
            });
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
}
