/*
 * A Realm-storable triple of key, value and order, filled from JSON by Gson through the serialized
 * names. The public getters read through the realmGet$ methods, so a Realm-managed proxy can
 * supply stored values in place of the plain fields.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import io.realm.AuthCodeInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class AuthCodeInfo extends RealmObject implements AuthCodeInfoRealmProxyInterface, Serializable {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    /**
     * Primitive, so a missing order in the JSON leaves it at 0.
     */
    @SerializedName("order")
    private int order;

    /**
     * Only a Realm proxy instance gets its object context injected here; a plain instance skips
     * the step.
     */
    public AuthCodeInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getKey() {
        return realmGet$key();
    }

    public int getOrder() {
        return realmGet$order();
    }

    public String getValue() {
        return realmGet$value();
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
