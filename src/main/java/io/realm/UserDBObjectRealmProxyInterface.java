/*
 * Realm accessor pairs, one getter and one setter for each stored field of a user record: token
 * type, email, name, phone, the int expiry, refresh token and access token.
 */
package io.realm;

public interface UserDBObjectRealmProxyInterface {
    public String realmGet$token_type();
    public void realmSet$token_type(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public int realmGet$expires_in();
    public void realmSet$expires_in(int value);
    public String realmGet$refresh_token();
    public void realmSet$refresh_token(String value);
    public String realmGet$access_token();
    public void realmSet$access_token(String value);
}
