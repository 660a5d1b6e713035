package com.cyletix;

import a8.g_2;
import a8.i_2;
import a8.j_2;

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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.u_2;

import collections.f_2;

import s1.h_2;

import z7.q_2;

/**
 * Application that handles the in-app purchase of the professional version.
 */
public final class BillingApplication extends AdsApplication implements h_2 {

	public static final Companion Companion = new Companion(null);
	private static final String[] PROFESSIONAL_SKUS = {"professional.version", "professional.version.2",
			"professional.version.3", "professional.version.4"};

	public static BillingApplication instance;

	private boolean inAppPurchased;
	private com.android.billingclient.api.a_2 billingClient;
	private List purchases = new ArrayList();

	public static final class Companion {
		public Companion(g_2 marker) {
			this();
		}

		public final BillingApplication getInstance() {
			BillingApplication instance = BillingApplication.instance;
			if (instance != null) {
				return instance;
			}
			i_2.n("instance");
			return null;
		}

		public final void setInstance(BillingApplication billingApplication) {
			i_2.e(billingApplication, "<set-?>");
			BillingApplication.instance = billingApplication;
		}

		private Companion() {
		}
	}

	/**
	 * Starts the in-app purchase flow for the professional version.
	 */
	public final void showPurchaseOptions(final FragmentActivity activity) {
		i_2.e(activity, "activity");

		long pricing = getUpgradeInAppPricing();
		if (pricing == 0L || pricing == 1L || pricing == 2L || pricing == 3L){
			String productSku = PROFESSIONAL_SKUS[(int)getUpgradeInAppPricing()];
		}

		final boolean requiresPrivacyOptions = u4.f_2.a(this).getPrivacyOptionsRequirementStatus() == u4.c_2.c_3.REQUIRED;

		// Launches the billing flow once the product details are known
		showPromoDialog(activity, (client, details, baseDetails) -> {
			final a_2 billingClient = (a_2) client;
			final SkuDetails skuDetails = (SkuDetails) details;
			i_2.e(billingClient, "billingClient");
			i_2.e(skuDetails, "skuDetails");
			final c_2 billingFlowParams = c_2.a().c(skuDetails).b(requiresPrivacyOptions).a();
			i_2.d(billingFlowParams, "newBuilder()\n           \u2026                 .build()");
			final d_2 result = billingClient.b(activity, billingFlowParams);
			i_2.d(result, "billingClient.launchBill\u2026low(activity, flowParams)");
			if (result.b() != 0) {
				reportBillingError(this, activity, result, new z7.a_2() {
					@Override
					public Object a() {
						for (Purchase purchase2 : (List<Purchase>) BillingApplication.getPurchases(BillingApplication.this)) {
							Iterable iterable = purchase2.e();
							i_2.d(iterable, "purchase.skus");
							Iterator it = iterable.iterator();
							while (it.hasNext()) {
								String sku = (String) it.next();
								if (i_2.a(sku, sku) && purchase2.b() == 2) {
									new LifecycleAlertBuilder(activity).setPositiveButton(R.string.STR_OK, (di, i) -> {}).setTitle(R.string.STR_ERRORS).setMessage("Your purchase is pending.").show();
								}

							}
						}
						return u_2.a;
					}
				});
			}
			return u_2.a;
		});
	}

	/**
	 * Übergibt d3n Kauf Product Codes to the Billing Client
	 *
	 * @param activity
	 * @param listener
	 */
	@Override
	public void showPromoDialog(final FragmentActivity activity, final q_2 listener) {
		i_2.e(activity, "activity");
		i_2.e(listener, "listener");

		String orUse = PROFESSIONAL_SKUS[0];

		long pricing = getUpgradeInAppPricing();
		if (pricing == 0L || pricing == 1L || pricing == 2L || pricing == 3L){
			orUse = PROFESSIONAL_SKUS[(int)getUpgradeInAppPricing()];
		}
		final String sku = orUse;

		a_2 _billingClient = billingClient;
		if (_billingClient != null) {
			queryProductDetails(activity, sku, _billingClient, listener);
		}
		else {
			final a_2 apply = com.android.billingclient.api.a_2.c(this)
					.c(this).b().a();

			apply.g(new s1.d_2() {

				@Override
				public void a(d_2 billingResult) {
					i_2.e(billingResult, "billingResult");
					if (billingResult.b() == 0) {
						i_2.d(apply, "this@apply");
						queryProductsAndLaunch(BillingApplication.this, activity, sku, apply, listener);
						return;
					}
					BillingApplication proApplication = BillingApplication.this;
					BillingApplication.reportBillingError(proApplication, activity, billingResult, DismissErrorAction.INSTANCE);
				}

				@Override // s1.d_2
				public void b() {
					BillingApplication.setBillingClient(BillingApplication.this, null);
				}
			});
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
		return getSharedPreferences("main", 0).getBoolean("key.inapp.purchase", false);
	}

	/**
	 * Receives purchase updates: stores the purchases, acknowledges purchased professional versions
	 * that are not acknowledged yet and reports pending or canceled purchases.
	 * @param billingResult
	 * @param list
	 */
	@Override
	public void a(d_2 billingResult, List list) {
		i_2.e(billingResult, "billingResult");

		if (billingResult.b() == 0 && list != null) {
			updatePurchases(list);
			Iterator it = list.iterator();
			while (it.hasNext()) {

				Purchase purchase = (Purchase) it.next();

				Iterable skus = purchase.e();
				i_2.d(skus, "purchase.skus");

				Iterator it2 = skus.iterator();
				while (it2.hasNext()) {
					String str = (String)it2.next();

					if (f_2.f(PROFESSIONAL_SKUS, str)) {
						if (purchase.b() == 1) {
							if (!purchase.f()) {
								s1.a_2 params = s1.a_2.b()
										.b(purchase.c()).a();
								i_2.d(params, "newBuilder()\n           \u2026                 .build()");
								a_2 billingClient = this.billingClient;
								if (billingClient != null) {
									billingClient.a(params, (result) -> ignoreResult(result));
								}
							}
						} else if (purchase.b() == 2) {
							Toast.makeText(this, "Your purchase is pending.", 1).show();
						}
					}
				}
			}
			return;
		}

		if (billingResult.b() == 1 && list != null) {
			updatePurchases(list);
			Toast.makeText(this, "Your purchase is canceled.", 1).show();
		}
	}

	@Override
	public boolean canHandle(final PermissionActivity activity) {
		i_2.e(activity, "activity");

		if (!super.canHandle(activity)) {
			return false;
		}
		a_2 _billingClient = billingClient;
		if (_billingClient != null) {
			_billingClient.e("inapp", (result, purchases) -> onPurchasesResponse(activity, BillingApplication.this, result, purchases));
			return true;
		}
		final a_2 apply = com.android.billingclient.api.a_2.c(this)
				.c(this).b().a();
		apply.g(new s1.d_2() {

			@Override // s1.d_2
			public void a(d_2 billingResult) {
				i_2.e(billingResult, "billingResult");
				if (billingResult.b() != 0) {
					activity.runOnUiThread(() -> reportSetupError(BillingApplication.this, activity, billingResult));
					return;
				}
				final boolean inAppPurchased = isInAppPurchased(BillingApplication.this);
				if (inAppPurchased) {
					activity.runOnUiThread(() -> setupBannerIfReady(activity));
					return;
				}
				apply.d("inapp", (result, purchases) -> onQueryResult(activity, result, purchases));
				setInAppPurchased(BillingApplication.this, true);
			}

			@Override // s1.d_2
			public void b() {
				BillingApplication.setBillingClient(BillingApplication.this, null);
			}
		});
		billingClient = apply;
		return false;
	}

	private static final void setupBannerIfReady(PermissionActivity permissionActivity) {
		i_2.e(permissionActivity, "$activity");
		if (permissionActivity.canProceed()) {
			permissionActivity.setupBanner();
		}
	}

	private static final void onQueryResult(PermissionActivity permissionActivity, d_2 billingResult, List list) {
		i_2.e(permissionActivity, "$activity");
		i_2.e(billingResult, "<anonymous parameter 0>");
		permissionActivity.runOnUiThread(() -> setupBannerOnUi(permissionActivity));
	}

	private static final void setupBannerOnUi(PermissionActivity permissionActivity) {
		i_2.e(permissionActivity, "$activity");
		if (permissionActivity.canProceed()) {
			permissionActivity.setupBanner();
		}
	}

	private static final void reportSetupError(BillingApplication application, PermissionActivity permissionActivity, d_2 billingResult) {
		i_2.e(application, "$this_run");
		i_2.e(permissionActivity, "$activity");
		i_2.e(billingResult, "$billingResult");

		// Sets up the banner once the error dialog is closed
		final class SetupBannerAction extends j_2 implements z7.a_2 {
			@Override
			public Object a() {
				doSetupBanner();
				return u_2.a;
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

	@Override
	public void display(final FragmentActivity activity, final String campaign, final int anInt) {
		i_2.e(activity, "activity");
		i_2.e(campaign, "campaign");

		if (!this.isRemoteConfigLoaded()) {
			setPendingPackage(campaign);
			return;
		}
		final LandingPageDialog newInstance = LandingPageDialog.Companion.newInstance();
        FragmentManager walue = activity.getSupportFragmentManager();
        i_2.d(walue, "activity.supportFragmentManager");
        DialogUtilsKt.showFragmentWhenStarted(newInstance, activity, walue, "landing_page");
	}

	@Override
	public void onCreate() {
		Companion.setInstance(this);
		super.onCreate();
	}

	private final void queryProductDetails(final FragmentActivity activity, final String sku, final a_2 billingClient,
										   final q_2 listener) {
		final ArrayList list = new ArrayList();
		list.add("professional.version");
		if (!i_2.a(sku, "professional.version")) {
			list.add(sku);
		}
		e_2.a_2 builder = e_2.c();
		i_2.d(builder, "newBuilder()");
		builder.b(list).c("inapp");

		billingClient.f(builder.a(), (result, list2) -> onProductDetailsResponse(activity, sku, listener, billingClient, BillingApplication.this, result, list2));
	}

	private static final void onProductDetailsResponse(FragmentActivity activity, String sku, q_2 listener, a_2 billingClient, BillingApplication proApplication, d_2 billingResult, List list) {
		i_2.e(activity, "$activity");
		i_2.e(sku, "$sku");
		i_2.e(listener, "$listener");
		i_2.e(billingClient, "$billingClient");
		i_2.e(proApplication, "this$0");
		i_2.e(billingResult, "billingResult");
		activity.runOnUiThread(() -> dispatchProductDetails(billingResult, list, sku, listener, billingClient, proApplication, activity));
	}

	private static final void dispatchProductDetails(d_2 billingResult, List list, String str, q_2 billingLauncher, a_2 billingClient, BillingApplication proApplication, FragmentActivity activity) {
		i_2.e(billingResult, "$billingResult");
		i_2.e(str, "$sku");
		i_2.e(billingLauncher, "$listener");
		i_2.e(billingClient, "$billingClient");
		i_2.e(proApplication, "this$0");
		i_2.e(activity, "$activity");
		if (billingResult.b() == 0) {
			SkuDetails _skuDetails = null;
			if (list != null) {
				Iterator it = list.iterator();
				while (it.hasNext()) {
					Object next = it.next();
					if (i_2.a(((SkuDetails)next).c(), "professional.version")) {
						_skuDetails = (SkuDetails) next;
					}
				}
			}
			if (list != null) {
				Iterator it2 = list.iterator();
				while (it2.hasNext()) {
					SkuDetails skuDetails = (SkuDetails)it2.next();
					if (i_2.a(skuDetails.c(), str)) {
						i_2.d(skuDetails, "skuDetails");
						billingLauncher.f(billingClient, skuDetails, _skuDetails);
					}
				}
			}
		} else {
			proApplication.showErrorDialog(activity, billingResult, NoOpAction.INSTANCE);
		}
	}

	private static final void onPurchasesResponse(PermissionActivity permissionActivity, BillingApplication proApplication, d_2 billingResult, List purchases) {
		i_2.e(permissionActivity, "$activity");
		i_2.e(proApplication, "this$0");
		i_2.e(billingResult, "billingResult");
		i_2.e(purchases, "purchases");
		permissionActivity.runOnUiThread(() -> dispatchPurchases(billingResult, proApplication, purchases));
	}

	private static final void dispatchPurchases(d_2 billingResult, BillingApplication proApplication, List list) {
		i_2.e(billingResult, "$billingResult");
		i_2.e(proApplication, "this$0");
		i_2.e(list, "$purchases");
		if (billingResult.b() == 0) {
			proApplication.updatePurchases(list);
		}
	}

	private static final void ignoreResult(d_2 billingResult) {
		i_2.e(billingResult, "it");
	}

	private final void updatePurchases(final List updated) {
		this.purchases = updated;

		final SharedPreferences sharedPreferences = getSharedPreferences("main", 0);

		boolean b = false;
		for (Purchase purchase : (List<Purchase>) updated) {
			Iterable skus = purchase.e();
			i_2.d(skus, "purchase.skus");

			Iterator it = skus.iterator();
			while (it.hasNext()) {
				String ekt = (String) it.next();
				if (f_2.f(PROFESSIONAL_SKUS, ekt) && purchase.b() == 1) {
					b = true;
				}
			}
		}
		if (sharedPreferences.getBoolean("key.inapp.purchase", false) != b) {
			sharedPreferences.edit().putBoolean("key.inapp.purchase", b).apply();
			sendBroadcast(new Intent("aoo.android.ACTION_EXTENSION_INSTALLED"));
		}
	}

	private final void showErrorDialog(final FragmentActivity activity, final d_2 billingResult,
			final z7.a_2 listener) {
		LifecycleAlertBuilder builder = new LifecycleAlertBuilder(activity);
        builder.setPositiveButton(R.string.STR_OK, (di, val) -> onErrorDialogClosed(listener, di, val)).setTitle(R.string.STR_ERRORS).setMessage(billingResult.a());
		builder.show();
	}

	public static final boolean isInAppPurchased(final BillingApplication proApplication) {
		return proApplication.inAppPurchased;
	}

	public static final List getPurchases(final BillingApplication proApplication) {
		return proApplication.purchases;
	}

	public static final void queryProductsAndLaunch(final BillingApplication proApplication, final FragmentActivity activity, final String str, final a_2 billingClient, final q_2 listener) {
		proApplication.queryProductDetails(activity, str, billingClient, listener);
	}

	public static final void setBillingClient(final BillingApplication proApplication, final a_2 billingClient) {
		proApplication.billingClient = billingClient;
	}

	public static final void setInAppPurchased(final BillingApplication proApplication, final boolean inAppPurchased) {
		proApplication.inAppPurchased = inAppPurchased;
	}

	public static final void reportBillingError(final BillingApplication proApplication, final FragmentActivity activity, final d_2 billingResult, final z7.a_2 listener) {
		proApplication.showErrorDialog(activity, billingResult, listener);
	}

	private static final void onErrorDialogClosed(final z7.a_2 listener,
			final DialogInterface dialogInterface, final int n) {
		i_2.e(listener, "$listener");
		listener.a();
	}
}
