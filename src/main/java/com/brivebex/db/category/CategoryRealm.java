/*
 * Holds one category row as CategoryController writes it from the server's JSON, keyed by the
 * string form of the category's id.
 */
package com.brivebex.db.category;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CategoryRealm extends RealmObject {
    /**
     * Set from the JSON id through getAsString, so a numeric id such as 7 is stored as "7".
     */
    @PrimaryKey
    private String categoryId;
    /**
     * Stored as an empty string when the JSON image is null, so rows written by CategoryController
     * never hold null here.
     */
    private String imageUrl;
    private String categoryName;
    private String googleTitle;
    private String slug;
    private Integer position;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGoogleTitle() {
        return googleTitle;
    }

    public void setGoogleTitle(String googleTitle) {
        this.googleTitle = googleTitle;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
