/*
 * Holds one attendee's check-in record, which Gson fills from the check-in list and which Realm
 * can store. Every public getter and setter goes through the matching realmGet$ or realmSet$
 * method. A Realm-managed proxy that overrides those accessors therefore serves and saves the
 * values, while an unmanaged instance just uses the fields. The record also carries a local
 * offline flag that starts out false.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import io.realm.CheckInListResultRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class CheckInListResult extends RealmObject implements Serializable, CheckInListResultRealmProxyInterface {

    @SerializedName("code")
    private String code;

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("accountId")
    private String accountId;

    @SerializedName("createDt")
    private String createDt;

    @SerializedName("registrationId")
    private String registrationId;

    @SerializedName("name")
    private String name;

    @SerializedName("ticketId")
    private String ticketId;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    /**
     * Kept as the raw string the server sends; setCurrentStatus can overwrite it locally, and
     * nothing here checks its value.
     */
    @SerializedName("currentStatus")
    private String currentStatus;

    /**
     * The server's identifier fields keep their JSON spelling, _id and __v, in both the field
     * names and the accessor names.
     */
    @SerializedName("_id")
    private String _id;

    @SerializedName("__v")
    private String __v;

    /**
     * Without a SerializedName, Gson still matches a JSON key spelled isOfflineAuth if one
     * appears; otherwise the constructor's false remains. It has no public getter and is read only
     * through realmGet$isOfflineAuth.
     */
    private Boolean isOfflineAuth;

    /**
     * Gson uses this no-argument constructor, so the false default is in place before any JSON
     * values are written over the fields.
     */
    public CheckInListResult() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The default is set through the setter rather than the field, so a managed proxy records
        // it as well.
        realmSet$isOfflineAuth(false);
    }

    public String getAccountId() {
        return realmGet$accountId();
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getCreateDt() {
        return realmGet$createDt();
    }

    public String getCurrentStatus() {
        return realmGet$currentStatus();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getEventId() {
        return realmGet$eventId();
    }

    /**
     * name, phone and email have getters but no public setters; apart from deserialization they
     * change only through their realmSet$ methods.
     */
    public String getName() {
        return realmGet$name();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getRegistrationId() {
        return realmGet$registrationId();
    }

    public String getTicketId() {
        return realmGet$ticketId();
    }

    public String get__v() {
        return realmGet$__v();
    }

    public String get_id() {
        return realmGet$_id();
    }

    public void setAccountId(String accountId) {
        realmSet$accountId(accountId);
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public void setCreateDt(String createDt) {
        realmSet$createDt(createDt);
    }

    public void setCurrentStatus(String currentStatus) {
        realmSet$currentStatus(currentStatus);
    }

    public void setEventId(String eventId) {
        realmSet$eventId(eventId);
    }

    /**
     * Takes a boxed Boolean, so null can be stored, and realmGet$isOfflineAuth then returns null.
     */
    public void setOfflineAuth(Boolean offlineAuth) {
        realmSet$isOfflineAuth(offlineAuth);
    }

    public void setRegistrationId(String registrationId) {
        realmSet$registrationId(registrationId);
    }

    public void setTicketId(String ticketId) {
        realmSet$ticketId(ticketId);
    }

    public void set__v(String __v) {
        realmSet$__v(__v);
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    /**
     * The realmGet$ and realmSet$ methods below are the only code that touches the fields
     * directly. A Realm proxy subclass overrides them, which is why the public accessors above
     * never read or write the fields themselves.
     */
    @Override
    public String realmGet$__v() {
        return __v;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$accountId() {
        return accountId;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$createDt() {
        return createDt;
    }

    @Override
    public String realmGet$currentStatus() {
        return currentStatus;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public Boolean realmGet$isOfflineAuth() {
        return isOfflineAuth;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$registrationId() {
        return registrationId;
    }

    @Override
    public String realmGet$ticketId() {
        return ticketId;
    }

    @Override
    public void realmSet$__v(String __v) {
        this.__v = __v;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$accountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$createDt(String createDt) {
        this.createDt = createDt;
    }

    @Override
    public void realmSet$currentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$eventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void realmSet$isOfflineAuth(Boolean isOfflineAuth) {
        this.isOfflineAuth = isOfflineAuth;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$registrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    public void realmSet$ticketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
