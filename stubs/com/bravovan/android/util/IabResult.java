/*
 * Stand-in for the result of a call to Google Play's in-app billing (see IabHelper).
 */
package com.bravovan.android.util;

public class IabResult {
    private final boolean success;
    private final String message;

    /**
     * Takes a success flag where the billing class takes a response code.
     */
    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
