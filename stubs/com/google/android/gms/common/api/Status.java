/*
 * Stand-in for Google Play services' status: a status code, 0 for success.
 */
package com.google.android.gms.common.api;

public class Status {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
