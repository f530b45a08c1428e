/*
 * Upgrades the Realm schema from version 1 to 2 through Realm's DynamicRealm migration callback.
 * migrate dispatches on the old version, and migrateV1ToV2 applies three groups of schema edits in
 * turn: a rating list on UserReviews, new and retyped columns on UserProfile, and extra columns on
 * GetAroundRealm. Each edit first checks the current schema, so a column that already exists is
 * left as it is. The getAroundId conversion is the only step that rewrites stored data; it reads
 * GetAroundRealm through the realm being migrated to fill the new string column.
 */
package com.brivebex.utils

import io.realm.DynamicRealm
import io.realm.RealmFieldType
import io.realm.RealmMigration
import io.realm.RealmSchema
import timber.log.Timber

class DataBaseMigration : RealmMigration {

    companion object {
        val TAG = "DataBaseMigration"
        /**
         * migrate handles only oldVersion 1, so raising this above 2 needs a matching branch
         * there, or later upgrades change nothing.
         */
        const val DATABASE_SCHEMA_VERSION = 2
        const val REALM_FILE_NAME = "iAccessdb.realm"


        const val TABLE_USER_REVIEWS = "UserReviews"
        const val TABLE_USER_PROFILE = "UserProfile"
        const val TABLE_GET_AROUND = "GetAroundRealm"

        /**
         * Exists only during the getAroundId conversion: it is added, filled, then renamed to
         * COLUMN_GET_AROUND_ID once the old int column is removed.
         */
        const val COLUMN_GET_AROUND_ID_TMP = "get_around_id_tmp"
        const val COLUMN_GET_AROUND_ID = "getAroundId"
        const val COLUMN_PRIMARY_IMAGE_URL = "getAroundPrimaryImage"
        const val COLUMN_IS_BRAND_AMBASSADOR = "is_brand_ambassador"
        const val COLUMN_IS_SUBSCRIBED = "is_subscribed"

        const val COLUMN_GET_AROUND_IMAGE = "image"
        const val COLUMN_GET_AROUND_IS_SELECTED = "isSelected"
        const val COLUMN_GET_AROUND_IS_PRIMARY = "isPrimary"

    }

    /**
     * Realm calls this when the stored version is below the configured one. Any oldVersion other
     * than 1 falls through with no schema change.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        "DataBaseMigration -> oldVersion = $oldVersion ,  newVersion = $newVersion".logD(TAG)
        if (oldVersion == 1L) {
            migrateV1ToV2(realm)
        }
    }

    private fun migrateV1ToV2(realm: DynamicRealm) {
        // If the schema is null, none of the steps run, but the completion line is still logged.
        realm.schema?.let { realmSchema ->
            addRatingFieldToUserReviewsTable(realmSchema)
            addUpdateFieldsIntoUserProfileTable(realmSchema)
            addImageFieldsToGetAroundCategoryTable(realmSchema)
        }

        "Migration From V1 -> V2 !!!!!!!!!!!!! Executed!".logD(TAG)
    }

    private fun addUpdateFieldsIntoUserProfileTable(realmSchema: RealmSchema) {
        addIsBrandAmbassadorAndIsSubscribedColumns(realmSchema)
        // Runs on UserProfile between the two column-adding steps; it touches only getAroundId, so
        // its position relative to them does not affect the result.
        updateGetAroundDataTypeToString(realmSchema)
        addPrimaryGetAroundUrl(realmSchema)
    }

    private fun updateGetAroundDataTypeToString(realmSchema: RealmSchema) {
        // The condition is true when the type is not STRING and also when the table is absent,
        // because a null chain compares as not equal to true; a missing table then turns the chain
        // below into a no-op, though the log line still runs.
        if (!(realmSchema.get(TABLE_USER_PROFILE)?.getFieldType(COLUMN_GET_AROUND_ID)
                ?.equals(RealmFieldType.STRING) == true)
        ) {
            // Order matters: transform must run while the old int column still exists so each row
            // can read it, and only then is it removed and the temporary column renamed into its
            // place. Example: a profile with getAroundId 5 is looked up as "5"; if a
            // GetAroundRealm row has Id "5" the new column holds "5", otherwise null.
            realmSchema.get(TABLE_USER_PROFILE)?.addField(
                COLUMN_GET_AROUND_ID_TMP,
                String::class.java
            )?.transform {
                //Get around from realm will be taken from id
                it.setString(
                    COLUMN_GET_AROUND_ID_TMP,
                    getAroundStringFromId(it.dynamicRealm, it.getInt(COLUMN_GET_AROUND_ID).toString())
                )
            }?.removeField(COLUMN_GET_AROUND_ID)
                ?.renameField(COLUMN_GET_AROUND_ID_TMP, COLUMN_GET_AROUND_ID)
            "Renamed get_around_id key to get_around and copied get around string from id".logD(TAG)
        }
    }

    private fun addIsBrandAmbassadorAndIsSubscribedColumns(realmSchema: RealmSchema) {
        // Both columns are added only when neither exists; if just one of them is already present,
        // nothing is added.
        if (!(realmSchema.get(TABLE_USER_PROFILE)?.hasField(COLUMN_IS_BRAND_AMBASSADOR) ?: false)) {
            if (!(realmSchema.get(TABLE_USER_PROFILE)?.hasField(COLUMN_IS_SUBSCRIBED)
                    ?: false)
            ) {
                realmSchema.get(TABLE_USER_PROFILE)?.let {
                    // Integer::class.java is the boxed type, which Realm stores as a nullable
                    // integer, so existing rows get null.
                    it.addField(COLUMN_IS_BRAND_AMBASSADOR, Integer::class.java)
                        .addField(COLUMN_IS_SUBSCRIBED, Integer::class.java)
                }
                "is_brand_ambassador & is_subscribed key added into UserProfile!!!!!!!!!!!!! Executed!".logD(
                    TAG
                )
            }
        }
    }

    private fun addPrimaryGetAroundUrl(realmSchema: RealmSchema) {
        // Adds a nullable string column; existing profiles start with null here.
        if (!(realmSchema.get(TABLE_USER_PROFILE)?.hasField(COLUMN_PRIMARY_IMAGE_URL) ?: false)) {
            realmSchema.get(TABLE_USER_PROFILE)?.let {
                it.addField(
                    COLUMN_PRIMARY_IMAGE_URL,
                    String::class.java
                )
            }
            "getAroundPrimaryImage key added into UserProfile!!!!!!!!!!!!! Executed!".logD(
                TAG
            )
        }
    }

    private fun addRatingFieldToUserReviewsTable(realmSchema: RealmSchema) {
        // The guard checks only the rating list on UserReviews; the Rating class is created inside
        // it, so it is created only when that list is missing.
        if (!(realmSchema.get(TABLE_USER_REVIEWS)?.hasField("rating") ?: false)) {
            realmSchema.get(TABLE_USER_REVIEWS)?.let {
                // Builds the Rating class and links it as a list, so every existing review starts
                // with an empty rating list.
                it.addRealmListField(
                    "rating",
                    realmSchema.create("Rating")
                        .addField("id", Integer::class.java)
                        .addField("userId", Integer::class.java)
                        .addField("placeId", Integer::class.java)
                        .addField("reviewId", Integer::class.java)
                        .addField("placeAttributeId", Integer::class.java)
                        .addField("googlePlaceId", String::class.java)
                        .addField("rating", java.lang.Double::class.java)
                        .addField("deletedAt", String::class.java)
                        .addField("createdAt", String::class.java)
                        .addField("updatedAt", String::class.java)
                )
            }
            "Rating key added into UserReviews!!!!!!!!!!!!! Executed!".logD(TAG)
        }
    }

    private fun addImageFieldsToGetAroundCategoryTable(realmSchema: RealmSchema) {
        if (!(realmSchema.get(TABLE_GET_AROUND)?.hasField(COLUMN_GET_AROUND_IMAGE) ?: false)) {
            realmSchema.get(TABLE_GET_AROUND)?.let {
                it.addField(
                    COLUMN_GET_AROUND_IMAGE,
                    String::class.java
                )
            }
            "image column added into GetAroundRealm!!!!!!!!!!!!! Executed!".logD(
                TAG
            )
        }
        // Int::class.java is Kotlin's primitive int, unlike the boxed Integer used elsewhere, so
        // these two columns are non-nullable integers.
        addFieldToTable(realmSchema, TABLE_GET_AROUND, COLUMN_GET_AROUND_IS_SELECTED, Int::class.java)
        addFieldToTable(realmSchema, TABLE_GET_AROUND, COLUMN_GET_AROUND_IS_PRIMARY, Int::class.java)
    }

    private fun addFieldToTable(realmSchema: RealmSchema, tableName: String, columnName: String, clazz: Class<*>) {
        // Shared guard for single columns: does nothing when the table is missing or already has
        // the column.
        if (!(realmSchema.get(tableName)?.hasField(columnName) ?: false)) {
            realmSchema.get(tableName)?.let {
                it.addField(
                    columnName,
                    clazz
                )
            }
            "$columnName column added into $tableName!!!!!!!!!!!!! Executed!".logD(
                TAG
            )
        }
    }


    /**
     * Reads GetAroundRealm through the Realm being migrated (the default Realm can't be opened
     * during its own migration). Returns null when nothing matches, because indexing the empty
     * list throws and the catch handles it, and also on any other failure.
     */
    private fun getAroundStringFromId(realm: DynamicRealm, id: String): String? {
        try {
            // Loads every GetAroundRealm row and filters in memory, comparing the string "Id"
            // field with the id passed in; the returned value is that same Id when a match exists.
            val getArounds =
                realm.where(TABLE_GET_AROUND).findAll().filter { it.getString("Id") == id }
            return getArounds[0].getString("Id")
        } catch (ex: Exception) {
            Timber.e(ex)
            return null
        }
    }
}
