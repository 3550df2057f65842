/*
 * Serializable holder pairing a date string with a count, one row of a per-date tally, filled and
 * read through plain setters and getters.
 */
package com.cytavio.event.xsyncscanner.RestAPI.Model;

import java.io.Serializable;

public class QRUserListCountItem implements Serializable {

    private String date;

    private int count;

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
