/*
 * Response envelope for the check-in list: status code, message, token, token level, event info
 * and a list of CheckInListResult records. It is a plain Serializable class, not a RealmObject, so
 * only the records inside can go into Realm. Its offline flag starts out false.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RealmCheckInList implements Serializable {

    @SerializedName("resCode")
    private int resCode;

    @SerializedName("message")
    private String message;

    @SerializedName("token")
    private String token;

    @SerializedName("tokenLevel")
    private String tokenLevel;

    /**
     * Null when the response has no result key.
     */
    @SerializedName("result")
    private ArrayList<CheckInListResult> result;

    @SerializedName("eventInfo")
    private String eventInfo;

    /**
     * Neither annotated nor Realm-backed. The no-argument constructor, which Gson calls, sets it
     * false, and after that it changes only through setOfflineAuth or a JSON key with the same
     * name.
     */
    private Boolean isOfflineAuth;

    public RealmCheckInList() {
        this.isOfflineAuth = false;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getOfflineAuth() {
        return isOfflineAuth;
    }


    public int getResCode() {
        return resCode;
    }

    public ArrayList<CheckInListResult> getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public String getTokenLevel() {
        return tokenLevel;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOfflineAuth(Boolean offlineAuth) {
        isOfflineAuth = offlineAuth;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResult(ArrayList<CheckInListResult> result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenLevel(String tokenLevel) {
        this.tokenLevel = tokenLevel;
    }
}
