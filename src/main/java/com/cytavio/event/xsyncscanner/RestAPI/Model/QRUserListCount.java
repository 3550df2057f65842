/*
 * Maps the count response's result object to a map from String to Integer; looking up a missing
 * key returns null.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class QRUserListCount implements Serializable {

    @SerializedName("result")
    private HashMap<String,Integer> countList;

    public HashMap<String,Integer> getCountList() {
        return countList;
    }


}
