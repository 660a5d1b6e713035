// Stand-in for Google Play Billing (com.android.billingclient.api.PurchaseHistoryRecord).
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final ArrayList<String> skus;
    private final String purchaseToken;

    /**
     * Play Billing builds this from JSON and a signature instead.
     */
    PurchaseHistoryRecord(ArrayList<String> skus, String purchaseToken) {
        this.skus = skus;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
