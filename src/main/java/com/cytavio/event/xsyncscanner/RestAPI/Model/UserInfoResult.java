/*
 * Account details returned at login: an id, event and user names, a type string and five feature
 * flags. Each flag is a primitive boolean, so a key that is absent or null in the JSON leaves it
 * false.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoResult implements Serializable {

    @SerializedName("_id")
    private String _id;

    /**
     * Each flag's getter keeps the isX form, while its setter drops the prefix; for example,
     * setEmailOpen writes isEmailOpen.
     */
    @SerializedName("isEmailOpen")
    private boolean isEmailOpen;

    @SerializedName("isOnlyCode")
    private boolean isOnlyCode;

    @SerializedName("isOutsideCompany")
    private boolean isOutsideCompany;

    @SerializedName("isAbsence")
    private boolean isAbsence;

    @SerializedName("isScanOverlap")
    private boolean isScanOverlap;

    @SerializedName("eventName")
    private String eventName;

    @SerializedName("userName")
    private String userName;

    /**
     * Kept as the server's raw string; nothing here limits which values it can take.
     */
    @SerializedName("type")
    private String type;

    /**
     * Every field in this class has both a getter and a setter, so any value Gson parsed can be
     * replaced afterwards.
     */
    public String getEventName() {
        return eventName;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String get_id() {
        return _id;
    }

    public boolean isAbsence() {
        return isAbsence;
    }

    public boolean isEmailOpen() {
        return isEmailOpen;
    }

    public boolean isOnlyCode() {
        return isOnlyCode;
    }

    public boolean isOutsideCompany() {
        return isOutsideCompany;
    }

    public boolean isScanOverlap() {
        return isScanOverlap;
    }

    public void setAbsence(boolean absence) {
        isAbsence = absence;
    }

    public void setEmailOpen(boolean emailOpen) {
        isEmailOpen = emailOpen;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setOnlyCode(boolean onlyCode) {
        isOnlyCode = onlyCode;
    }

    public void setOutsideCompany(boolean outsideCompany) {
        isOutsideCompany = outsideCompany;
    }

    public void setScanOverlap(boolean scanOverlap) {
        isScanOverlap = scanOverlap;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
