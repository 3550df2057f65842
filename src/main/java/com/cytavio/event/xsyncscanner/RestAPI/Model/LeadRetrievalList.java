/*
 * One scanned lead from the lead list: its code, scan time, a completion flag and a map of profile
 * fields from name to value. It has no setters, so all of these are fixed once Gson fills them.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class LeadRetrievalList implements Serializable {

    @SerializedName("profiles")
    private HashMap<String, String> profiles;

    @SerializedName("code")
    private String code;

    @SerializedName("createDt")
    private String createDt;

    /**
     * Boxed, so it is null when the JSON leaves it out.
     */
    @SerializedName("isCompleted")
    private Boolean isCompleted;

    public String getCode() {
        return code;
    }

    public String getCreateDt() {
        return createDt;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    /**
     * Null when the entry has no profiles object.
     */
    public HashMap<String, String> getProfiles() {
        return profiles;
    }


}
