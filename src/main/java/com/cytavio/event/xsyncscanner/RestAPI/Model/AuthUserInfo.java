/*
 * A read-only Gson model for an authentication result: a code, its key names, the matching
 * AuthCodeInfo values, an auth flag, creation time, partner number and event id. It has no
 * setters, so its values come only from deserialization.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthUserInfo implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("keys")
    private ArrayList<String> keys;

    @SerializedName("values")
    private ArrayList<AuthCodeInfo> values;

    /**
     * Boxed, so getAuth returns null rather than false when the JSON leaves out the flag.
     */
    @SerializedName("isAuth")
    private Boolean isAuth;

    @SerializedName("createDt")
    private String createDt;

    /**
     * Primitive, so a missing partner reads as 0.
     */
    @SerializedName("partner")
    private int partner;

    @SerializedName("eventId")
    private String eventId;

    public String getCode() {
        return code;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public ArrayList<AuthCodeInfo> getValues() {
        return values;
    }

    public Boolean getAuth() {
        return isAuth;
    }

    public String getCreateDt() {
        return createDt;
    }

    public int getPartner() {
        return partner;
    }

    public String getEventId() {
        return eventId;
    }

}
