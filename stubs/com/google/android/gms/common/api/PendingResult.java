/*
 * Stand-in for Google Play services' pending result: the in-memory data layer answers at once,
 * so the callback gets the answer as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
