/*
 * Defines a Realm row for a place attribute with a name and a slug, keyed by a string Id whose
 * capitalised field name is the one queries must use.
 */
package com.brivebex.db.category;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PlaceAttributesRealm extends RealmObject {
    @PrimaryKey
    private String Id;
    private String name;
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
}
