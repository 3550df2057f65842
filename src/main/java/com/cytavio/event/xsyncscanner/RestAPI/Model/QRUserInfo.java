/*
 * Response envelope for the lead list call. Besides the status fields, only the nested result is
 * exposed. That result holds the email and code-only flags, total and today's counts, and the
 * LeadRetrievalList entries.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QRUserInfo implements Serializable {

    @SerializedName("resCode")
    private int resCode;

    @SerializedName("message")
    private String message;

    @SerializedName("token")
    private String token;

    @SerializedName("tokenLevel")
    private String tokenLevel;

    @SerializedName("result")
    private LeadRetrievalListResult result;

    @SerializedName("eventInfo")
    private String eventInfo;

    public LeadRetrievalListResult getResult() {
        return result;
    }

    /**
     * Filled by Gson from the response's result object; it has no setters, so its values come only
     * from deserialization.
     */
    public class LeadRetrievalListResult {

        @SerializedName("isEmailOpen")
        private Boolean isEmailOpen;

        @SerializedName("isOnlyCode")
        private Boolean isOnlyCode;

        /**
         * The two counts are primitive and default to 0 when absent, while the two Boolean flags
         * stay null.
         */
        @SerializedName("totalCount")
        private int totalCount;

        /**
         * The field name differs from the JSON key: entries arrive under dataList, and getList
         * returns them.
         */
        @SerializedName("dataList")
        private ArrayList<LeadRetrievalList> list;

        @SerializedName("todayCount")
        private int todayCount;

        public Boolean getEmailOpen() {
            return isEmailOpen;
        }

        public ArrayList<LeadRetrievalList> getList() {
            return list;
        }

        public Boolean getOnlyCode() {
            return isOnlyCode;
        }

        public int getTodayCount() {
            return todayCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }





}
