/*
 * Check-in status response that Realm stores under the server's _id. It holds a code, key names as
 * RealmString entries, AuthCodeInfo values, the auth flag, creation time, event id and a local
 * offline flag. The public accessors go through the realmGet$ and realmSet$ methods, so a managed
 * proxy reads and writes the database instead of the plain fields.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;
import com.cytavio.event.xsyncscanner.Util.RealmString;

import io.realm.RealmAuthCodeInfoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class RealmAuthCodeInfo extends RealmObject implements Serializable, RealmAuthCodeInfoRealmProxyInterface {

    /**
     * As the primary key, _id lets Realm keep just one object per id. A plain insert of a second
     * object with the same id fails, while an insert-or-update copy replaces the stored object.
     */
    @SerializedName("_id")
    @PrimaryKey
    private String _id;

    @SerializedName("code")
    private String code;

    @SerializedName("keys")
    private RealmList<RealmString> keys;

    @SerializedName("values")
    private RealmList<AuthCodeInfo> values;

    @SerializedName("isAuth")
    private Boolean isAuth;

    @SerializedName("createDt")
    private String createDt;

    @SerializedName("eventId")
    private String eventId;

    /**
     * A local-only flag with no SerializedName. The constructor sets it false, and it stays false
     * unless the JSON has a key with the same name or setOfflineAuth changes it.
     */
    private Boolean isOfflineAuth;

    /**
     * Gson calls this constructor as well, so responses parsed from the network also start with
     * the offline flag false.
     */
    public RealmAuthCodeInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Setting it through realmSet$ lets a managed proxy store the default too.
        realmSet$isOfflineAuth(false);
    }


    public Boolean getAuth() {
        return realmGet$isAuth();
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getCreateDt() {
        return realmGet$createDt();
    }

    public String getEventId() {
        return realmGet$eventId();
    }

    /**
     * Returns the live list itself; on a managed object, any change to it has to happen inside a
     * Realm write transaction.
     */
    public RealmList<RealmString> getKeys() {
        return realmGet$keys();
    }

    public Boolean getOfflineAuth() {
        return realmGet$isOfflineAuth();
    }

    public RealmList<AuthCodeInfo> getValues() {
        return realmGet$values();
    }

    /**
     * Only isAuth and isOfflineAuth have public setters; every other field is set by Gson or
     * through its realmSet$ method.
     */
    public void setAuth(Boolean auth) {
        realmSet$isAuth(auth);
    }

    public void setOfflineAuth(Boolean offlineAuth) {
        realmSet$isOfflineAuth(offlineAuth);
    }

    @Override
    public String realmGet$_id() {
        return _id;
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
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public Boolean realmGet$isAuth() {
        return isAuth;
    }

    @Override
    public Boolean realmGet$isOfflineAuth() {
        return isOfflineAuth;
    }

    @Override
    public RealmList realmGet$keys() {
        return keys;
    }

    @Override
    public RealmList realmGet$values() {
        return values;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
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
    public void realmSet$eventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void realmSet$isAuth(Boolean isAuth) {
        this.isAuth = isAuth;
    }

    @Override
    public void realmSet$isOfflineAuth(Boolean isOfflineAuth) {
        this.isOfflineAuth = isOfflineAuth;
    }

    @Override
    public void realmSet$keys(RealmList keys) {
        this.keys = keys;
    }

    @Override
    public void realmSet$values(RealmList values) {
        this.values = values;
    }

}
