// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient). There is no store:
// the connection comes up, products are listed with prices from a local catalogue (PRICES), nothing
// is owned, and a purchase flow ends as cancelled by the user, so the app stays unpaid. A test alone
// may put purchases into OWNED to play a paid user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The in-app products the stand-in store lists, with prices in micros (JPY). */
    public static final Map<String, Long> PRICES = new LinkedHashMap<>();
    /** Purchases the stand-in store reports as owned; empty unless a test fills it. */
    public static final List<Purchase> OWNED = new ArrayList<>();

    static {
        PRICES.put("professional.version", 1_000_000_000L);
        PRICES.put("professional.version.2", 800_000_000L);
        PRICES.put("professional.version.3", 600_000_000L);
        PRICES.put("professional.version.4", 500_000_000L);
    }

    /**
     * The context is ignored in this stub, whereas Play Billing uses it to bind to the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A listener and enablePendingPurchases() are required");
            }
            return new LocalBillingClient(listener);
        }
    }

    private static final class LocalBillingClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connected;

        LocalBillingClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        private static BillingResult result(int code, String message) {
            return new BillingResult(code, message);
        }

        private BillingResult check() {
            return connected ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_UNAVAILABLE, "Service not connected");
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Setup always succeeds here and onBillingServiceDisconnected is never called, while
            // Play Billing can report a failed setup or drop the connection later.
            connected = true;
            handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            BillingResult state = check();
            if (state.getResponseCode() != BillingResponseCode.OK) return state;
            // The activity is never used and no purchase screen opens, unlike Play Billing, which
            // shows its purchase UI over that activity; a product missing from PRICES gets
            // ITEM_UNAVAILABLE at once.
            if (params.skuDetails == null || !PRICES.containsKey(params.skuDetails.getSku())) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable");
            }
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), new ArrayList<>()));
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
            BillingResult state = check();
            if (state.getResponseCode() == BillingResponseCode.OK) {
                boolean found = false;
                for (Purchase purchase : OWNED) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchase.acknowledged = true;
                        found = true;
                    }
                }
                if (!found) state = result(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown purchase token");
            }
            BillingResult answer = state;
            handler.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
            BillingResult state = check();
            List<Purchase> owned = new ArrayList<>();
            if (state.getResponseCode() == BillingResponseCode.OK && SkuType.INAPP.equals(skuType)) owned.addAll(OWNED);
            handler.post(() -> purchasesListener.onQueryPurchasesResponse(state, owned));
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            BillingResult state = check();
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            if (state.getResponseCode() == BillingResponseCode.OK && SkuType.INAPP.equals(skuType)) {
                for (Purchase purchase : OWNED) records.add(new PurchaseHistoryRecord(purchase.getSkus(), purchase.getPurchaseToken()));
            }
            handler.post(() -> historyListener.onPurchaseHistoryResponse(state, records));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
            BillingResult state = check();
            List<SkuDetails> details = new ArrayList<>();
            // Subscriptions are never listed in this stub, so a SUBS query gets OK with an empty
            // list, whereas Play Billing returns the store's subscription products.
            if (state.getResponseCode() == BillingResponseCode.OK && SkuType.INAPP.equals(params.type)) {
                for (String sku : params.skus) {
                    Long price = PRICES.get(sku);
                    if (price != null) details.add(new SkuDetails(sku, params.type, price, "JPY"));
                }
            }
            handler.post(() -> detailsListener.onSkuDetailsResponse(state, details));
        }
    }
}
