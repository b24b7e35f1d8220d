package com.android.billingclient.api;

/**
 * Stand-in for the billing client's result (see BillingClient).
 */
public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
