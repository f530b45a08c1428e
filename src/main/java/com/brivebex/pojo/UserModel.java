/*
 * Public-field holder for a user's name, email, picture and id, with no defaults.
 */
package com.brivebex.pojo;

public class UserModel {
    public String userName;
    public String userEmail;
    public String profilePic;
    public String id;
}
