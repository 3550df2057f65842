/*
 * Login response envelope: a numeric result code, a message, a token and its level, event info,
 * and a UserInfoResult with the account details. Each field has a setter as well as a getter, so a
 * caller can build one or change it after Gson parses it.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Primitive, so a missing resCode reads as 0.
     */
    @SerializedName("resCode")
    private int resCode;

    @SerializedName("message")
    private String message;

    @SerializedName("token")
    private String token;

    @SerializedName("tokenLevel")
    private String tokenLevel;

    /**
     * Null when the response carries no result object, so callers must check it before reading the
     * account details.
     */
    @SerializedName("result")
    private UserInfoResult result;

    @SerializedName("eventInfo")
    private String eventInfo;

    public String getEventInfo() {
        return eventInfo;
    }

    public String getMessage() {
        return message;
    }

    public int getResCode() {
        return resCode;
    }

    public UserInfoResult getResult() {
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

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResult(UserInfoResult result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenLevel(String tokenLevel) {
        this.tokenLevel = tokenLevel;
    }
}
