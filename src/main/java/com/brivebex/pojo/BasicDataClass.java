/*
 * Holds an id paired with an integer rating as a serializable bean; both are boxed, so either is
 * null until set.
 */
package com.brivebex.pojo;

import java.io.Serializable;

public class BasicDataClass implements Serializable{

    private Integer Id;
    private Integer rating;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }
}
