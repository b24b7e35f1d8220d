package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the billing client's purchase record (see BillingClient).
 */
public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    private final int state;

    Purchase(String productId, int state) {
        this.productId = productId;
        this.state = state;
    }

    /**
     * Always a one-item list here, though a real purchase can list several products.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return state;
    }
}
