/*
 * Realm accessor pairs for a news category's int id and String name.
 */
package io.realm;

public interface NewsCategoryDBObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
