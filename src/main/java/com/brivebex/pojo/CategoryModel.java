/*
 * Mutable category record that travels between screens inside Intent extras, which is why it is
 * Serializable; FilterActivity sends lists of it and shows the getCategoryName of each selected
 * entry.
 */
package com.brivebex.pojo;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    private String categoryId;
    private String categoryName;
    private String imageUrl;
    private String googleTitle;
    private String slug;
    /**
     * Boxed, so it stays null until it is set.
     */
    private Integer position;
    /**
     * Defaults to false for a new instance.
     */
    private boolean selected;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    /**
     * Returns null when the position was never set, so unboxing it into an int would throw.
     */
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
