// Stand-in for the io.realm.CheckInListResultRealmProxyInterface that Realm's annotation processor would generate: the accessors CheckInListResult implements.
package io.realm;

public interface CheckInListResultRealmProxyInterface {

    String realmGet$__v();

    void realmSet$__v(String __v);

    String realmGet$_id();

    void realmSet$_id(String _id);

    String realmGet$accountId();

    void realmSet$accountId(String accountId);

    String realmGet$code();

    void realmSet$code(String code);

    String realmGet$createDt();

    void realmSet$createDt(String createDt);

    String realmGet$currentStatus();

    void realmSet$currentStatus(String currentStatus);

    String realmGet$email();

    void realmSet$email(String email);

    String realmGet$eventId();

    void realmSet$eventId(String eventId);

    Boolean realmGet$isOfflineAuth();

    void realmSet$isOfflineAuth(Boolean isOfflineAuth);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$phone();

    void realmSet$phone(String phone);

    String realmGet$registrationId();

    void realmSet$registrationId(String registrationId);

    String realmGet$ticketId();

    void realmSet$ticketId(String ticketId);
}
