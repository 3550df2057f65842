// Stand-in for the io.realm.RealmStringRealmProxyInterface that Realm's annotation processor would generate: the accessors RealmString implements.
package io.realm;

public interface RealmStringRealmProxyInterface {

    String realmGet$string();

    void realmSet$string(String string);
}
