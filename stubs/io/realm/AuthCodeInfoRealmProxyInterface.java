// Stand-in for the io.realm.AuthCodeInfoRealmProxyInterface that Realm's annotation processor would generate: the accessors AuthCodeInfo implements.
package io.realm;

public interface AuthCodeInfoRealmProxyInterface {

    String realmGet$key();

    void realmSet$key(String key);

    String realmGet$value();

    void realmSet$value(String value);

    int realmGet$order();

    void realmSet$order(int order);
}
