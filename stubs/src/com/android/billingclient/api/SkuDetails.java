// Stand-in for Google Play Billing (com.android.billingclient.api.SkuDetails): an in-app product with
// its price.
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        // Gives the currency code and two decimals, as in "JPY 1000.00"; Play Billing returns the
        // store's own formatted price.
        return String.format(Locale.US, "%s %.2f", priceCurrencyCode, priceAmountMicros / 1_000_000.0);
    }
}
