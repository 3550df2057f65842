// Stand-in for the io.realm.RealmAuthCodeInfoRealmProxyInterface that Realm's annotation processor would generate: the accessors RealmAuthCodeInfo implements.
package io.realm;

/**
 * Declares the getter and setter pairs for a model's eight stored fields.
 */
public interface RealmAuthCodeInfoRealmProxyInterface {

    String realmGet$_id();

    void realmSet$_id(String _id);

    String realmGet$code();

    void realmSet$code(String code);

    String realmGet$createDt();

    void realmSet$createDt(String createDt);

    String realmGet$eventId();

    void realmSet$eventId(String eventId);

    Boolean realmGet$isAuth();

    void realmSet$isAuth(Boolean isAuth);

    Boolean realmGet$isOfflineAuth();

    void realmSet$isOfflineAuth(Boolean isOfflineAuth);

    RealmList realmGet$keys();

    void realmSet$keys(RealmList keys);

    RealmList realmGet$values();

    void realmSet$values(RealmList values);
}
