/*
 * Stand-in for the mobile ads request: carries nothing, since no ad service is here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
