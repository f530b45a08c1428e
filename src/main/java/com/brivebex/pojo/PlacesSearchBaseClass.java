/*
 * Mutable record of one place search entry: an id, two address lines, a description, an optional
 * creation time and the SearchType it came from.
 */
package com.brivebex.pojo;

import com.brivebex.utils.SearchType;

public class PlacesSearchBaseClass {
    private String id;
    private String addressLine1;
    private String addressLine2;
    private String description;
    /**
     * Boxed, so it stays null until set and must be checked before unboxing into a long.
     */
    private Long createdAt;
    /**
     * Null until set; nothing in this class defaults it to any search type.
     */
    private SearchType searchType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
}
