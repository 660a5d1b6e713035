/*
 * Sells and tracks the in-app professional upgrade through the Play Billing client. One
 * BillingClient is built when first needed, either by showPromoDialog or by canHandle. It is
 * cached in billingClient and set back to null on disconnect, so the next caller builds a new one.
 * Product queries run asynchronously, switch to the activity's UI thread and pass the matching
 * SkuDetails to a three-argument callback that launches the billing flow. Purchase results from
 * onPurchasesUpdated or from purchase queries go through updatePurchases. That method keeps the
 * latest list and mirrors whether any professional SKU is purchased into the "main" preferences,
 * which isTrialActive reads.
 */
package com.cyletix;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import openoffice.android.PermissionActivity;
import aoo.android.fragment.LandingPageDialog;

import app.dialog.DialogUtilsKt;
import app.dialog.LifecycleAlertBuilder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Application that handles the in-app purchase of the professional version.
 */
public final class BillingApplication extends AdsApplication implements PurchasesUpdatedListener {

	/**
	 * Static accessors for instance; onCreate fills it before the superclass starts.
	 */
	public static final Companion Companion = new Companion(null);
	/**
	 * Indexes 0 to 3 are chosen by getUpgradeInAppPricing(). Any SKU listed here counts as the
	 * professional purchase when purchases are checked.
	 */
	private static final String[] PROFESSIONAL_SKUS = {"professional.version", "professional.version.2",
			"professional.version.3", "professional.version.4"};

	/**
	 * Null until onCreate runs. Companion.getInstance throws if it is read earlier.
	 */
	public static BillingApplication instance;

	/**
	 * canHandle sets this to true after the first successful setup that starts a history query.
	 * Later setups skip the query and go straight to banner setup.
	 */
	private boolean inAppPurchased;
	/**
	 * Shared connection, null until first use and reset to null on disconnect.
	 */
	private BillingClient billingClient;
	/**
	 * Latest purchase list, replaced wholesale by updatePurchases. The pending check in
	 * showPurchaseOptions reads it.
	 */
	private List purchases = new ArrayList();

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Returns the stored instance. If onCreate has not run yet,
		 * throwUninitializedPropertyAccessException throws, so the return null after it is never
		 * reached.
		 */
		public final BillingApplication getInstance() {
			BillingApplication instance = BillingApplication.instance;
			if (instance != null) {
				return instance;
			}
			Intrinsics.throwUninitializedPropertyAccessException("instance");
			return null;
		}

		public final void setInstance(BillingApplication billingApplication) {
			Intrinsics.checkNotNullParameter(billingApplication, "<set-?>");
			BillingApplication.instance = billingApplication;
		}

		private Companion() {
		}
	}

	/**
	 * Starts the in-app purchase flow for the professional version.
	 */
	public final void showPurchaseOptions(final FragmentActivity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");

		// A pricing value from 0 to 3 selects that index, so a value of 2 gives
		// professional.version.3. Any other value, such as 7, keeps professional.version.
		String orUse = PROFESSIONAL_SKUS[0];
		long pricing = getUpgradeInAppPricing();
		if (pricing == 0L || pricing == 1L || pricing == 2L || pricing == 3L){
			orUse = PROFESSIONAL_SKUS[(int)getUpgradeInAppPricing()];
		}
		final String productSku = orUse;

		// Launches the billing flow once the product details are known
		showPromoDialog(activity, (client, details, baseDetails) -> {
			// The callback receives the connected client, the details for productSku and the
			// details for the base professional.version.
			final BillingClient billingClient = (BillingClient) client;
			final SkuDetails skuDetails = (SkuDetails) details;
			Intrinsics.checkNotNullParameter(billingClient, "billingClient");
			Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
			final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
			Intrinsics.checkNotNullExpressionValue(billingFlowParams, "newBuilder()\n           \u2026                 .build()");
			final BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
			Intrinsics.checkNotNullExpressionValue(result, "billingClient.launchBill\u2026low(activity, flowParams)");
			// A response code other than 0 means the flow did not start. The error dialog is
			// shown, and after OK is pressed the stored purchases are scanned for this SKU in the
			// pending state (2).
			if (result.getResponseCode() != 0) {
				reportBillingError(this, activity, result, new Function0() {
					@Override
					public Object invoke() {
						for (Purchase purchase2 : (List<Purchase>) BillingApplication.getPurchases(BillingApplication.this)) {
							Iterable iterable = purchase2.getSkus();
							Intrinsics.checkNotNullExpressionValue(iterable, "purchase.skus");
							Iterator it = iterable.iterator();
							while (it.hasNext()) {
								String sku = (String) it.next();
								if (Intrinsics.areEqual(sku, productSku) && purchase2.getPurchaseState() == 2) {
									// One alert is shown for each matching SKU entry found.
									new LifecycleAlertBuilder(activity).setPositiveButton(R.string.STR_OK, (di, i) -> {}).setTitle(R.string.STR_ERRORS).setMessage("Your purchase is pending.").show();
								}

							}
						}
						return Unit.INSTANCE;
					}
				});
			}
			return Unit.INSTANCE;
		});
	}

	/**
	 * Übergibt d3n Kauf Product Codes to the Billing Client
	 *
	 * @param activity
	 * @param listener
	 */
	@Override
	public void showPromoDialog(final FragmentActivity activity, final Function3 listener) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(listener, "listener");

		// Uses the same 0 to 3 selection as showPurchaseOptions, so both methods pick the same SKU
		// for a given pricing value.
		String orUse = PROFESSIONAL_SKUS[0];

		long pricing = getUpgradeInAppPricing();
		if (pricing == 0L || pricing == 1L || pricing == 2L || pricing == 3L){
			orUse = PROFESSIONAL_SKUS[(int)getUpgradeInAppPricing()];
		}
		final String sku = orUse;

		// An existing client goes straight to the product query, without a new connection.
		BillingClient _billingClient = billingClient;
		if (_billingClient != null) {
			queryProductDetails(activity, sku, _billingClient, listener);
		}
		else {
			// enablePendingPurchases must be called before build. Registering this class as the
			// listener routes purchase results to onPurchasesUpdated.
			final BillingClient apply = BillingClient.newBuilder(this)
					.setListener(this).enablePendingPurchases().build();

			apply.startConnection(new BillingClientStateListener() {

				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					Intrinsics.checkNotNullParameter(billingResult, "billingResult");
					// Code 0 means the connection is set up, so the product query runs on this
					// same client.
					if (billingResult.getResponseCode() == 0) {
						Intrinsics.checkNotNullExpressionValue(apply, "this@apply");
						queryProductsAndLaunch(BillingApplication.this, activity, sku, apply, listener);
						return;
					}
					BillingApplication proApplication = BillingApplication.this;
					// On setup failure the debug message is shown, and pressing OK does nothing
					// further.
					BillingApplication.reportBillingError(proApplication, activity, billingResult, DismissErrorAction.INSTANCE);
				}

				@Override
				public void onBillingServiceDisconnected() {
					// Clearing the field makes the next showPromoDialog or canHandle build and
					// connect a new client.
					BillingApplication.setBillingClient(BillingApplication.this, null);
				}
			});
			// The client is cached as soon as the connection starts, before setup reports back.
			billingClient = apply;
		}
	}

	/**
	 * Returns true is the in app product is purchased otherwise returns false
	 * this method did not trigger active billing client
	 * @return
	 */
	@Override
	public boolean isTrialActive(){
		// Reads the flag that updatePurchases writes; it is false when nothing has been stored
		// yet. Mode 0 is the private mode.
		return getSharedPreferences("main", 0).getBoolean("key.inapp.purchase", false);
	}

	/**
	 * Receives purchase updates: stores the purchases, acknowledges purchased professional versions
	 * that are not acknowledged yet and reports pending or canceled purchases.
	 * @param billingResult
	 * @param list
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List list) {
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");

		// For code 0 with a list, purchases are recorded first so the stored flag is updated. Then
		// each purchased (state 1) professional SKU that is not yet acknowledged gets an
		// acknowledgement.
		if (billingResult.getResponseCode() == 0 && list != null) {
			updatePurchases(list);
			Iterator it = list.iterator();
			while (it.hasNext()) {

				Purchase purchase = (Purchase) it.next();

				Iterable skus = purchase.getSkus();
				Intrinsics.checkNotNullExpressionValue(skus, "purchase.skus");

				Iterator it2 = skus.iterator();
				while (it2.hasNext()) {
					String str = (String)it2.next();

					// Matches any of the four professional SKUs, not only the one currently
					// offered.
					if (ArraysKt.contains(PROFESSIONAL_SKUS, str)) {
						if (purchase.getPurchaseState() == 1) {
							if (!purchase.isAcknowledged()) {
								AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
										.setPurchaseToken(purchase.getPurchaseToken()).build();
								Intrinsics.checkNotNullExpressionValue(params, "newBuilder()\n           \u2026                 .build()");
								// Acknowledgement needs a live client. If a disconnect has cleared
								// the field, this purchase is not acknowledged in this call.
								BillingClient billingClient = this.billingClient;
								if (billingClient != null) {
									billingClient.acknowledgePurchase(params, (result) -> ignoreResult(result));
								}
							}
						} else if (purchase.getPurchaseState() == 2) {
							// Duration 1 is Toast.LENGTH_LONG.
							Toast.makeText(this, "Your purchase is pending.", 1).show();
						}
					}
				}
			}
			return;
		}

		// Code 1 (user canceled) still refreshes the stored purchases when a list is given. Other
		// codes, and a null list, change nothing.
		if (billingResult.getResponseCode() == 1 && list != null) {
			updatePurchases(list);
			Toast.makeText(this, "Your purchase is canceled.", 1).show();
		}
	}

	/**
	 * Returns true only when the superclass allows it and a client already exists; the purchases
	 * are then refreshed asynchronously. Otherwise it starts a connection and returns false, and
	 * the setup callbacks later call setupBanner when canProceed allows.
	 */
	@Override
	public boolean canHandle(final PermissionActivity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");

		if (!super.canHandle(activity)) {
			return false;
		}
		BillingClient _billingClient = billingClient;
		if (_billingClient != null) {
			_billingClient.queryPurchasesAsync("inapp", (result, purchases) -> onPurchasesResponse(activity, BillingApplication.this, result, purchases));
			return true;
		}
		final BillingClient apply = BillingClient.newBuilder(this)
				.setListener(this).enablePendingPurchases().build();
		apply.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Intrinsics.checkNotNullParameter(billingResult, "billingResult");
				// On failure the error dialog is posted to the UI thread, and banner setup follows
				// once OK is pressed.
				if (billingResult.getResponseCode() != 0) {
					activity.runOnUiThread(() -> reportSetupError(BillingApplication.this, activity, billingResult));
					return;
				}
				// After the first successful history query the flag is true, so later setups only
				// set up the banner.
				final boolean inAppPurchased = isInAppPurchased(BillingApplication.this);
				if (inAppPurchased) {
					activity.runOnUiThread(() -> setupBannerIfReady(activity));
					return;
				}
				// The history result itself is not read; its arrival only triggers banner setup.
				// The flag is set right away, before the query returns.
				apply.queryPurchaseHistoryAsync("inapp", (result, purchases) -> onQueryResult(activity, result, purchases));
				setInAppPurchased(BillingApplication.this, true);
			}

			@Override
			public void onBillingServiceDisconnected() {
				BillingApplication.setBillingClient(BillingApplication.this, null);
			}
		});
		// Cached before setup completes; the false return tells the caller the check has not
		// finished.
		billingClient = apply;
		return false;
	}

	/**
	 * Calls setupBanner only when the activity reports it can proceed.
	 */
	private static final void setupBannerIfReady(PermissionActivity permissionActivity) {
		Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
		if (permissionActivity.canProceed()) {
			permissionActivity.setupBanner();
		}
	}

	/**
	 * The result and list are ignored. Their only role is to post banner setup to the UI thread.
	 */
	private static final void onQueryResult(PermissionActivity permissionActivity, BillingResult billingResult, List list) {
		Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
		Intrinsics.checkNotNullParameter(billingResult, "<anonymous parameter 0>");
		permissionActivity.runOnUiThread(() -> setupBannerOnUi(permissionActivity));
	}

	/**
	 * Same canProceed guard as setupBannerIfReady, run from the history-query path.
	 */
	private static final void setupBannerOnUi(PermissionActivity permissionActivity) {
		Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
		if (permissionActivity.canProceed()) {
			permissionActivity.setupBanner();
		}
	}

	/**
	 * Shows the billing error. The local SetupBannerAction runs banner setup when OK is pressed.
	 */
	private static final void reportSetupError(BillingApplication application, PermissionActivity permissionActivity, BillingResult billingResult) {
		Intrinsics.checkNotNullParameter(application, "$this_run");
		Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
		Intrinsics.checkNotNullParameter(billingResult, "$billingResult");

		// Sets up the banner once the error dialog is closed
		final class SetupBannerAction extends Lambda implements Function0 {
			@Override
			public Object invoke() {
				doSetupBanner();
				return Unit.INSTANCE;
			}

			public final void doSetupBanner() {
				if (permissionActivity.canProceed()) {
					permissionActivity.setupBanner();
				}
			}

			SetupBannerAction() {
				super(0);
			}
		}
		reportBillingError(application, permissionActivity, billingResult, new SetupBannerAction());
	}

	/**
	 * Until remote config is loaded, the campaign is only handed to setPendingPackage and nothing
	 * is shown. After that, a new landing-page dialog is given to showFragmentWhenStarted under
	 * the tag "landing_page".
	 */
	@Override
	public void display(final FragmentActivity activity, final String campaign, final int anInt) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(campaign, "campaign");

		if (!this.isRemoteConfigLoaded()) {
			setPendingPackage(campaign);
			return;
		}
		final LandingPageDialog newInstance = LandingPageDialog.Factory.create();
        FragmentManager walue = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(walue, "activity.supportFragmentManager");
        DialogUtilsKt.showFragmentWhenStarted(newInstance, activity, walue, "landing_page");
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, so the instance is already reachable while the superclass
		// starts.
		Companion.setInstance(this);
		super.onCreate();
	}

	/**
	 * Always asks for professional.version, and also for the selected SKU when it differs. For
	 * example, professional.version.3 gives the list [professional.version,
	 * professional.version.3]. The base details are needed because the callback receives them as
	 * its third argument.
	 */
	private final void queryProductDetails(final FragmentActivity activity, final String sku, final BillingClient billingClient,
										   final Function3 listener) {
		final ArrayList list = new ArrayList();
		list.add("professional.version");
		if (!Intrinsics.areEqual(sku, "professional.version")) {
			list.add(sku);
		}
		SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
		Intrinsics.checkNotNullExpressionValue(builder, "newBuilder()");
		builder.setSkusList(list).setType("inapp");

		billingClient.querySkuDetailsAsync(builder.build(), (result, list2) -> onProductDetailsResponse(activity, sku, listener, billingClient, BillingApplication.this, result, list2));
	}

	/**
	 * The billing library delivers this response on its own thread, so handling is moved to the
	 * activity's UI thread.
	 */
	private static final void onProductDetailsResponse(FragmentActivity activity, String sku, Function3 listener, BillingClient billingClient, BillingApplication proApplication, BillingResult billingResult, List list) {
		Intrinsics.checkNotNullParameter(activity, "$activity");
		Intrinsics.checkNotNullParameter(sku, "$sku");
		Intrinsics.checkNotNullParameter(listener, "$listener");
		Intrinsics.checkNotNullParameter(billingClient, "$billingClient");
		Intrinsics.checkNotNullParameter(proApplication, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		activity.runOnUiThread(() -> dispatchProductDetails(billingResult, list, sku, listener, billingClient, proApplication, activity));
	}

	/**
	 * On code 0 it finds the base details, then invokes the listener once for each entry whose SKU
	 * equals the selected one. If no entry matches, nothing happens. Any other code shows the
	 * debug message, and pressing OK does nothing.
	 */
	private static final void dispatchProductDetails(BillingResult billingResult, List list, String str, Function3 billingLauncher, BillingClient billingClient, BillingApplication proApplication, FragmentActivity activity) {
		Intrinsics.checkNotNullParameter(billingResult, "$billingResult");
		Intrinsics.checkNotNullParameter(str, "$sku");
		Intrinsics.checkNotNullParameter(billingLauncher, "$listener");
		Intrinsics.checkNotNullParameter(billingClient, "$billingClient");
		Intrinsics.checkNotNullParameter(proApplication, "this$0");
		Intrinsics.checkNotNullParameter(activity, "$activity");
		if (billingResult.getResponseCode() == 0) {
			SkuDetails _skuDetails = null;
			if (list != null) {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					Object next = it.next();
					// If several entries match, the last one wins; the value stays null when the
					// base SKU is missing from the list.
					if (Intrinsics.areEqual(((SkuDetails)next).getSku(), "professional.version")) {
						_skuDetails = (SkuDetails) next;
					}
				}
			}
			if (list != null) {
				Iterator it2 = list.iterator();
				while (it2.hasNext()) {
					SkuDetails skuDetails = (SkuDetails)it2.next();
					// When the selected SKU is professional.version itself, the second and third
					// arguments are the same object.
					if (Intrinsics.areEqual(skuDetails.getSku(), str)) {
						Intrinsics.checkNotNullExpressionValue(skuDetails, "skuDetails");
						billingLauncher.invoke(billingClient, skuDetails, _skuDetails);
					}
				}
			}
		} else {
			proApplication.showErrorDialog(activity, billingResult, NoOpAction.INSTANCE);
		}
	}

	/**
	 * Moves the purchase query result to the UI thread before it is applied.
	 */
	private static final void onPurchasesResponse(PermissionActivity permissionActivity, BillingApplication proApplication, BillingResult billingResult, List purchases) {
		Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
		Intrinsics.checkNotNullParameter(proApplication, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		Intrinsics.checkNotNullParameter(purchases, "purchases");
		permissionActivity.runOnUiThread(() -> dispatchPurchases(billingResult, proApplication, purchases));
	}

	private static final void dispatchPurchases(BillingResult billingResult, BillingApplication proApplication, List list) {
		Intrinsics.checkNotNullParameter(billingResult, "$billingResult");
		Intrinsics.checkNotNullParameter(proApplication, "this$0");
		Intrinsics.checkNotNullParameter(list, "$purchases");
		// Only a successful query replaces the stored purchases.
		if (billingResult.getResponseCode() == 0) {
			proApplication.updatePurchases(list);
		}
	}

	/**
	 * The acknowledgement result is discarded after its null check.
	 */
	private static final void ignoreResult(BillingResult billingResult) {
		Intrinsics.checkNotNullParameter(billingResult, "it");
	}

	/**
	 * Replaces the stored list, then works out whether any purchase in the purchased state (1)
	 * carries a professional SKU; pending purchases do not count. An empty list gives false.
	 */
	private final void updatePurchases(final List updated) {
		this.purchases = updated;

		final SharedPreferences sharedPreferences = getSharedPreferences("main", 0);

		boolean b = false;
		for (Purchase purchase : (List<Purchase>) updated) {
			Iterable skus = purchase.getSkus();
			Intrinsics.checkNotNullExpressionValue(skus, "purchase.skus");

			Iterator it = skus.iterator();
			while (it.hasNext()) {
				String ekt = (String) it.next();
				if (ArraysKt.contains(PROFESSIONAL_SKUS, ekt) && purchase.getPurchaseState() == 1) {
					b = true;
				}
			}
		}
		// The flag is written and the broadcast sent only when the value changes. Repeated
		// identical updates therefore broadcast nothing.
		if (sharedPreferences.getBoolean("key.inapp.purchase", false) != b) {
			sharedPreferences.edit().putBoolean("key.inapp.purchase", b).apply();
			sendBroadcast(new Intent("aoo.android.ACTION_EXTENSION_INSTALLED"));
		}
	}

	/**
	 * Shows the result's debug message under the error title. The listener is run from the OK
	 * button's click handler.
	 */
	private final void showErrorDialog(final FragmentActivity activity, final BillingResult billingResult,
			final Function0 listener) {
		LifecycleAlertBuilder builder = new LifecycleAlertBuilder(activity);
        builder.setPositiveButton(R.string.STR_OK, (di, val) -> onErrorDialogClosed(listener, di, val)).setTitle(R.string.STR_ERRORS).setMessage(billingResult.getDebugMessage());
		builder.show();
	}

	/**
	 * These static accessors give the anonymous listeners and lambdas access to private state.
	 */
	public static final boolean isInAppPurchased(final BillingApplication proApplication) {
		return proApplication.inAppPurchased;
	}

	public static final List getPurchases(final BillingApplication proApplication) {
		return proApplication.purchases;
	}

	public static final void queryProductsAndLaunch(final BillingApplication proApplication, final FragmentActivity activity, final String str, final BillingClient billingClient, final Function3 listener) {
		proApplication.queryProductDetails(activity, str, billingClient, listener);
	}

	public static final void setBillingClient(final BillingApplication proApplication, final BillingClient billingClient) {
		proApplication.billingClient = billingClient;
	}

	public static final void setInAppPurchased(final BillingApplication proApplication, final boolean inAppPurchased) {
		proApplication.inAppPurchased = inAppPurchased;
	}

	public static final void reportBillingError(final BillingApplication proApplication, final FragmentActivity activity, final BillingResult billingResult, final Function0 listener) {
		proApplication.showErrorDialog(activity, billingResult, listener);
	}

	/**
	 * The dialog and the button index are ignored; only the listener is run.
	 */
	private static final void onErrorDialogClosed(final Function0 listener,
			final DialogInterface dialogInterface, final int n) {
		Intrinsics.checkNotNullParameter(listener, "$listener");
		listener.invoke();
	}
}
