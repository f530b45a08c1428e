/*
 * Mutable record of an id, a name and a slug.
 */
package com.brivebex.pojo;

public class MasterDataModel {
    private String id;
    private String name;
    private String slug;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Since toString gives only the name, widgets that render items through toString, such as an
     * ArrayAdapter, show the name; if no name is set, it returns null.
     */
    @Override
    public String toString() {
        return name;
    }
}
