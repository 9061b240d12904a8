/*
 * Realm model with one row per phone number, which is the primary key. Besides email and name it
 * holds the token type, access and refresh tokens and an int expiry, which UserDBOperator fills.
 */
package org.galdenix.masterTJ.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserDBObject extends RealmObject{
    /**简要:
     * 这个类用来保存用户登录后返回的token和其他用户信息到本地数据库
     */
    @PrimaryKey
    private String phone;
    private String email;
    private String name;
    private String token_type;
    private String access_token;
    private String refresh_token;
    /**
     * An int defaulting to 0, so a row saved without token data reads an expiry of 0.
     */
    private int expires_in;

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return this.access_token;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    /**
     * Phone is the primary key, so changing it and saving through copyToRealmOrUpdate targets a
     * different row rather than renaming the old one.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRefresh_token() {
        return this.refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return this.token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
