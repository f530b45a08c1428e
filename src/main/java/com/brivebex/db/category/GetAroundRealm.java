/*
 * Holds one get-around entry as a Realm row keyed by its string Id, which CategoryController fills
 * field by field from JSON.
 */
package com.brivebex.db.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GetAroundRealm extends RealmObject {
    /**
     * The primary key field is named Id with a capital letter, and that is the name Realm queries
     * must use.
     */
    @PrimaryKey
    private String Id;
    private String name;
    private String image;
    /**
     * A plain int rather than a boxed type, so an entry whose JSON omits the flag stores 0 instead
     * of null.
     */
    @SerializedName("is_selected")
    @Expose
    private int isSelected;
    @SerializedName("is_primary")
    @Expose
    private int isPrimary;
    /**
     * Left null when the JSON slug is missing or null.
     */
    private String slug;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }
}
