// Stand-in for Google Play Billing (com.android.billingclient.api.Purchase).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final ArrayList<String> skus;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * Built from plain fields, whereas a Play Billing Purchase is built from the purchase JSON and
     * its signature.
     */
    public Purchase(List<String> skus, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.skus = new ArrayList<>(skus);
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
