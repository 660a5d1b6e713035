/*
 * Serves as the Application object that connects ads, analytics, consent, add-on install records
 * and storage schemes for the office app. onCreate stores the singleton, opens the install
 * database and starts Firebase, and it sets up Mobile Ads when the subclass enables ads. canHandle
 * gates a PermissionActivity through remote config, consent and the emoji font in turn. Each stage
 * returns false and later resumes the activity from its callback through setupBanner. Remote
 * config values land in private fields that createBanner, createDocumentHelper, open and the
 * getters read. The install table backs isInstalled, isWithinLimits and isPremium, and open uses
 * it for purchase-stage tracking and for the chain of prompts on the top screen.
 */
package com.cyletix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.admob.AdMobBanner;
import app.admob.AdMobInterstitial;
import app.admob.BannerAds;

import openoffice.android.BackgroundExecutor;
import openoffice.android.ConfigActivity;
import openoffice.android.OfficeActivity;
import openoffice.android.OfficeApplication;
import openoffice.android.PermissionActivity;
import openoffice.android.TopActivity;
import openoffice.android.X11Activity;
import aoo.android.fragment.HouseAdFragment;

import binding.TopBinding;

import box.provider.BoxDocumentProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.cyletix.lib.BaseFragment;
import com.cyletix.nativeview.FilePickerFragment;
import com.cyletix.smb.SambaScheme;
import com.cyletix.webdav.WebDavProvider;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.dialog.AdView2;
import app.dialog.AppComponent;
import app.dialog.InterstitialAdController;
import app.dialog.LifecycleAlertBuilder;
import app.dialog.OfficeInstaller;
import app.dialog.ResultHolder;
import app.dialog.StatusListener;

import config.AppComponentImpl;
import config.PromoConfig;

import database.InstallDbHelper;

import app.document.DocumentSchemeDelegate;

import drive.DriveSchemeDelegate;

import app.dropbox.DropboxStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import hotchemi.android.rate.AppRate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import app.onedrive.OneDriveSource;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

import app.filepicker.ExecuteRequest;

import app.scheme.CloudSchemeDelegate;
import app.scheme.FileSchemeDelegate;
import app.scheme.PrivateSchemeDelegate;
import scheme.SlotSchemeDelegate;

import mime.SchemeDelegate;

/**
 * Subclasses supply isAdsEnabled, which decides in onCreate whether Mobile Ads is set up, and
 * showPromoDialog, which open uses for the billing-backed pro promotion. Other code reaches this
 * object through the App and ExtensionManager interfaces or through Companion.getInstance.
 */
public abstract class AppController extends OfficeApplication implements aoo.android.App, aoo.android.ExtensionManager {
    /**
     * Written by onCreate through Companion.setInstance. Reading it through Companion.getInstance
     * before then throws UninitializedPropertyAccessException rather than returning null.
     */
    public static AppController instance;
    public static final Companion Companion = new Companion(null);
    /**
     * Passed to the Mobile Ads request configuration in onCreate, so requests from these devices
     * are served as test ads. Nothing else in this class reads it.
     */
    private static final List<String> TEST_DEVICE_IDS = CollectionsKt.listOf(new String[]{"E95B683BA2EC29EF88CA281C2B9644E4",
            "0A8740EDEACF304E5CF3F5EB01FDECC3", "5163B3EEC30A04282B17DBE33C862640", "3DBD0D242DC385DAFE1DA12924E1AFF7",
            "9DFD55316777F25DB6CF730341FB25E9", "6AA102C629239536F808A54925A32F40", "487AEA3C621B1BDCB704E78CB621B779",
            "B6DFBB90ED40E7D61847A9D5572532CD", "4EB8A5FF86607FFAF4B79B6119392334", "B3EEABB8EE11C2BE770B684D95219ECB",
            "C933D8356E757AC8AA46D6AAD7CDFFAD"});
    /**
     * Sets the tab order for the top pager. AddOnsPagerAdapter takes its page count from this
     * array's length and each tab title from the entry at the same index. getItem builds the
     * fragment for that index, which makes index 2 the add-ons page that openAddonsTab and
     * showAddonsTab jump to.
     */
    private static final int[] PAGE_TITLE_IDS = { R.string.RID_STR_BTNNEW,
                                          R.string.STR_PB_OPEN,
                                          R.string.STR_MENU_ADDONS
                                        };
    /**
     * This flag and the other ad, promotion and upgrade settings below keep these initial values
     * until applyRemoteConfig overwrites them after a successful fetch. A failed fetch leaves them
     * as written here.
     */
    private boolean adsAggressive;
    private String addonAdsType = "rewarded";
    private boolean adsEnableVolume;
    private long browseViaSystemVersion;
    /**
     * Both promotion configs are parsed from JSON literals at construction, so open has rules
     * before remote config arrives. open passes shouldShow the pre-increment launch count and the
     * launch count at which that promotion last showed.
     */
    private PromoConfig promoConfigLang = PromoConfig.Companion.parse("{\"min_count\":2,\"repeat_count\":10,\"disable\":true}");
    private PromoConfig promoConfigPro = PromoConfig.Companion.parse("{\"min_count\":7,\"repeat_count\":10}");
    private String mainAdsType = "admob";
    private boolean mainEnableBanner;
    private long mainLandingPageVersion = 1L;
    /**
     * Created on the first call to waitForState. EmojiInitCallback.onFailed resets it to null
     * through setEmojiCompat.
     */
    private EmojiCompat emojiCompat;
    /**
     * Set when canHandle first starts the emoji font step for an X11Activity, so that step runs
     * only on the first qualifying call.
     */
    private boolean emojiRequested;
    /**
     * Set by requestConsent. For users with neither premium nor a trial, isConsentRequired returns
     * this flag, so canHandle starts the consent flow only until it has run once.
     */
    private boolean consentFlowStarted;
    /**
     * Read by createBanner to pick the banner kind and by open to decide whether the pro promotion
     * may show.
     */
    private String topAdsType = "house";
    /**
     * Value logged, in JPY, with the purchase and refund analytics events in open.
     */
    private double purchaseValue = 500.0d;
    private boolean permissionRequestDisabled = true;
    private boolean remoteConfigLoaded;
    public FirebaseAnalytics firebaseAnalytics;
    /** Database of installed add-on packages. */
    public InstallDbHelper helper;
    /**
     * open consumes it: the next live call passes it to display, clears it, and shows no other
     * prompt.
     */
    private String pendingPackage;
    private boolean upgradeEnableInApp = true;
    private boolean upgradeForPrinting = true;
    private boolean upgradeForPdfExport;
    private long upgradeInAppPricing;
    private FirebaseRemoteConfig remoteConfig;
    private SharedPreferences appPrefs;
    /**
     * The Kotlin lazy holder builds AppComponentImpl on first access and hands the same instance
     * to every later createAppComponent call.
     */
    private final Lazy serviceLocator;

    public abstract boolean isAdsEnabled();
    public abstract void showPromoDialog(FragmentActivity activity, Function3 callback);

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate () {
        // Firebase is initialized and the singleton stored first. Analytics, the install database
        // and the prefs are all in place before super.onCreate runs. The setters reject null
        // values.
        FirebaseApp.initializeApp(this);
        Companion.setInstance(this);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(this)");
        setFirebaseAnalytics(firebaseAnalytics);
        setHelper(new InstallDbHelper(this));
        // Private preferences file "app". The launch counter, purchase stage and
        // prompt-suppression keys used by open live in a separate file, "main".
        SharedPreferences appPrefs = getSharedPreferences("app", MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(appPrefs, "getSharedPreferences(\"app\", Context.MODE_PRIVATE)");
        this.appPrefs = appPrefs;
        super.onCreate();
        // Mobile Ads is initialized only when the subclass enables ads. The test-device list set
        // here then applies to every later ad request in the process.
        if (isAdsEnabled()) {
            MobileAds.initialize(this);
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(TEST_DEVICE_IDS);
            RequestConfiguration build = builder.build();
            Intrinsics.checkNotNullExpressionValue(build, "Builder().apply {\n      \u2026ES)\n            }.build()");
            MobileAds.setRequestConfiguration(build);
        }
    }

    @Override
    public InterstitialAdController createDocumentHelper(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only the exact string "fluct" selects the first unit id. The default "admob", or any
        // other value from remote config, selects the second. Each call builds a new interstitial
        // controller for the given activity.
        String adUnitId = Intrinsics.areEqual(mainAdsType, "fluct") ? "/00000000/interstitial-video-unit" : "ca-app-pub-0000000000000000/1111111111";
        return AdMobInterstitial.Companion.create(activity, adUnitId);
    }

    @Override
    public void setAnalyticsOptOut(boolean optOut) {
        // One flag drives both services: opting out turns off Analytics and Crashlytics
        // collection, and opting back in turns both on again.
        getFirebaseAnalytics().setAnalyticsCollectionEnabled(!optOut);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!optOut);
    }

    @Override
    public void setAdsPersonalizationOptOut(boolean optOut) {
        // Only records a user property for analytics. Ad requests instead read the
        // OptOutAdsPersonalization preference in openDocument.
        getFirebaseAnalytics().setUserProperty("allow_personalized_ads", optOut ? "false" : "true");
    }

    @Override
    public AppComponent createAppComponent() {
        return (AppComponent) serviceLocator.getValue();
    }

    @Override
    public AdView2 createBanner(FragmentActivity activity, ViewGroup layout, ScreenSize adType) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(layout, "layout");
        Intrinsics.checkNotNullParameter(adType, "adType");
        // Each size follows the same rule. "adaptive" gives BannerAds. "house" gives the house ad,
        // or BannerAds when adsAggressive is set. Any other value gives an AdMob banner at the
        // fixed size for that ScreenSize.
        switch (adType) {
            // topAdsType is read on every call, so a remote config change affects banners created
            // afterwards, not ones already on screen.
            case SMALL: {
                String adsType = topAdsType;
                if (!Intrinsics.areEqual(adsType, "adaptive")) {
                    if (!Intrinsics.areEqual(adsType, "house")) {
                        AdSize adSize = AdSize.BANNER;
                        Intrinsics.checkNotNullExpressionValue(adSize, "BANNER");
                        return AdMobBanner.Companion.create(activity, layout, "ca-app-pub-0000000000000000/0000000000", adSize);
                    }
                    // Example: with topAdsType "house" and adsAggressive true, this branch is
                    // skipped and control falls through to BannerAds. With adsAggressive false,
                    // the house ad is returned.
                    if (!adsAggressive) {
                        return HouseAdFragment.companion.create(activity);
                    }
                }
                return BannerAds.Companion.create(activity, layout, "ca-app-pub-0000000000000000/0000000000");
            }
            case MEDIUM: {
                String adsType = topAdsType;
                if (!Intrinsics.areEqual(adsType, "adaptive")) {
                    if (!Intrinsics.areEqual(adsType, "house")) {
                        AdSize adSize = AdSize.LARGE_BANNER;
                        Intrinsics.checkNotNullExpressionValue(adSize, "LARGE_BANNER");
                        return AdMobBanner.Companion.create(activity, layout, "ca-app-pub-0000000000000000/0000000000", adSize);
                    }
                    if (!adsAggressive) {
                        return HouseAdFragment.companion.create(activity);
                    }
                }
                return BannerAds.Companion.create(activity, layout, "ca-app-pub-0000000000000000/0000000000");
            }
            case LARGE: {
                String adsType = topAdsType;
                if (!Intrinsics.areEqual(adsType, "adaptive")) {
                    if (!Intrinsics.areEqual(adsType, "house")) {
                        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
                        Intrinsics.checkNotNullExpressionValue(adSize, "MEDIUM_RECTANGLE");
                        return AdMobBanner.Companion.create(activity, layout, "ca-app-pub-0000000000000000/0000000000", adSize);
                    }
                    if (!adsAggressive) {
                        return HouseAdFragment.companion.create(activity);
                    }
                }
                return BannerAds.Companion.create(activity, layout, "ca-app-pub-0000000000000000/0000000000");
            }
            default:
                // Reached only for a ScreenSize value other than the three handled above.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public ConfigActivity.ConfigFragment createConfigFragment() {
        return new GooglePlayConfigFragment();
    }

    @Override
    public BaseFragment createBaseFragment(ExecuteRequest executeRequest) {
        Intrinsics.checkNotNullParameter(executeRequest, "controller");
        return FilePickerFragment.Companion.newInstance(executeRequest);
    }

    @Override
    public INativeView createNativeView(IMobileLayout layout, IMobileView mobileView, OfficeActivity activity) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // No native view is ever provided, whatever the layout, view or activity.
        return null;
    }

    @Override
    public Dialog createProgressDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(cancelListener, "cancelListener");
        // Google Play services' own error dialog for the code is preferred. When it returns none,
        // a plain dialog shows the numeric code, and cancelling it still reaches cancelListener.
        Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode, cancelListener);
        if (errorDialog != null) return errorDialog;
        // The OK listener does nothing on its own. The AlertDialog closes itself when a button is
        // pressed.
        AlertDialog create = new AlertDialog.Builder(activity).setMessage("errorCode = " + errorCode).setOnCancelListener(cancelListener).setNegativeButton(R.string.STR_OK, (dialog, which) -> ignoreClickOk(dialog, which)).create();
        Intrinsics.checkNotNullExpressionValue(create, "Builder(activity)\n      \u2026                .create()");
        return create;
    }

    private static final void ignoreClickOk(DialogInterface dialogInterface, int which) {
        // No-op intentionally.
    }

    @Override
    public FragmentStatePagerAdapter createPagerAdapter(FragmentManager fm) {
        Intrinsics.checkNotNullParameter(fm, "fm");
        // Each call builds a new adapter that uses this controller for its page titles.
        return new AddOnsPagerAdapter(fm, this);
    }

    @Override
    public Map getSchemeMap(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Builds new delegates on every call, keyed by URI scheme. Callers holding an earlier map
        // do not share instances with a later one.
        Map hashMap = new HashMap();
        hashMap.put("private", new PrivateSchemeDelegate());
        hashMap.put("file", new FileSchemeDelegate());
        // The getClass calls on companions and on the helper in this method leave the map
        // unchanged, and their results are discarded.
        DocumentSchemeDelegate.Companion.getClass();
        // Every cache directory is requested with false as the second argument. The content scheme
        // uses the base cache directory, and the remote schemes use a subdirectory named after
        // their key.
        File cacheDirectory = OfficeInstaller.getCacheDirectory(activity, false);
        Intrinsics.checkNotNullExpressionValue(cacheDirectory, "getCacheBaseDir(activity, false)");
        hashMap.put("content", new DocumentSchemeDelegate(activity, cacheDirectory));
        File subDirectory = OfficeInstaller.getSubDirectory(activity, false, "dropbox");
        Intrinsics.checkNotNullExpressionValue(subDirectory, "getCacheBaseDirForScheme\u2026Constants.DROPBOX_SCHEME)");
        hashMap.put("dropbox", new DropboxStorage(activity, subDirectory));
        File subDirectory2 = OfficeInstaller.getSubDirectory(activity, false, "onedrive");
        Intrinsics.checkNotNullExpressionValue(subDirectory2, "getCacheBaseDirForScheme\u2026onstants.ONEDRIVE_SCHEME)");
        hashMap.put("onedrive", new OneDriveSource(activity, subDirectory2));
        File subDirectory3 = OfficeInstaller.getSubDirectory(activity, false, "box");
        Intrinsics.checkNotNullExpressionValue(subDirectory3, "getCacheBaseDirForScheme\u2026 BoxConstants.BOX_SCHEME)");
        hashMap.put("box", new BoxDocumentProvider(activity, subDirectory3));
        SambaScheme.helper.getClass();
        File subDirectory4 = OfficeInstaller.getSubDirectory(activity, false, "smb");
        Intrinsics.checkNotNullExpressionValue(subDirectory4, "getCacheBaseDirForScheme\u2026baConstants.SAMBA_SCHEME)");
        hashMap.put("smb", new SambaScheme(subDirectory4));
        WebDavProvider.companion.getClass();
        File subDirectory5 = OfficeInstaller.getSubDirectory(activity, false, "webdav");
        Intrinsics.checkNotNullExpressionValue(subDirectory5, "getCacheBaseDirForScheme\u2026VConstants.WEBDAV_SCHEME)");
        hashMap.put("webdav", new WebDavProvider(subDirectory5));
        hashMap.put("slot", new SlotSchemeDelegate());
        File subDirectory6 = OfficeInstaller.getSubDirectory(activity, false, "cloud");
        Intrinsics.checkNotNullExpressionValue(subDirectory6, "getCacheBaseDirForScheme\u2026, Constants.CLOUD_SCHEME)");
        hashMap.put("cloud", new CloudSchemeDelegate(subDirectory6));
        DriveSchemeDelegate.Companion.getClass();
        File subDirectory7 = OfficeInstaller.getSubDirectory(activity, false, "drive");
        Intrinsics.checkNotNullExpressionValue(subDirectory7, "getCacheBaseDirForScheme\u2026veConstants.DRIVE_SCHEME)");
        hashMap.put("drive", new DriveSchemeDelegate(activity, subDirectory7));
        return hashMap;
    }

    @Override
    public List queryItems(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Builds a full scheme map and keeps only the six remote sources. Each checkNotNull throws
        // if getSchemeMap stops registering that key.
        Map createSchemeDelegates = getSchemeMap(activity);
        Object drive = createSchemeDelegates.get("drive");
        Intrinsics.checkNotNull(drive);
        Object dropbox = createSchemeDelegates.get("dropbox");
        Intrinsics.checkNotNull(dropbox);
        Object oneDrive = createSchemeDelegates.get("onedrive");
        Intrinsics.checkNotNull(oneDrive);
        Object box = createSchemeDelegates.get("box");
        Intrinsics.checkNotNull(box);
        Object smb = createSchemeDelegates.get("smb");
        Intrinsics.checkNotNull(smb);
        Object webDav = createSchemeDelegates.get("webdav");
        Intrinsics.checkNotNull(webDav);
        // List order is the display order: drive, dropbox, onedrive, box, smb, webdav.
        return CollectionsKt.listOf(new SchemeDelegate[]{(SchemeDelegate) drive, (SchemeDelegate) dropbox, (SchemeDelegate) oneDrive, (SchemeDelegate) box, (SchemeDelegate) smb, (SchemeDelegate) webDav});
    }

    public final InstallDbHelper getHelper() {
        InstallDbHelper installDbHelper = this.helper;
        if (installDbHelper != null) return installDbHelper;
        // This call always throws, so the return after it is never reached. The helper exists only
        // once onCreate has set it, and getFirebaseAnalytics behaves the same way.
        Intrinsics.throwUninitializedPropertyAccessException("helper");
        return null;
    }

    public final FirebaseAnalytics getFirebaseAnalytics() {
        FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
        if (firebaseAnalytics != null) return firebaseAnalytics;
        Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
        return null;
    }

    public final void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        Intrinsics.checkNotNullParameter(firebaseAnalytics, "<set-?>");
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public final void setHelper(InstallDbHelper helper) {
        Intrinsics.checkNotNullParameter(helper, "<set-?>");
        this.helper = helper;
    }

    /**
     * Writes one row to the install table, then logs a level_up event. The package is sent as
     * character, and the row count after the insert is sent as level.
     */
    public final void recordInstall(String name, String packageName, int version, String versionName) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(versionName, "versionName");
        ContentValues contentValues = new ContentValues();
        contentValues.put("package", packageName);
        contentValues.put("version", Integer.valueOf(version));
        contentValues.put("name", name);
        contentValues.put("versionName", versionName);
        // SQLiteDatabase.insert returns -1 instead of throwing on failure, so a failed insert
        // still logs the event with an unchanged count.
        getHelper().getWritableDatabase().insert("install", null, contentValues);
        Bundle bundle = new Bundle();
        bundle.putString("character", contentValues.getAsString("package"));
        // Example: with two rows already present, a successful insert logs level 3.
        bundle.putLong("level", DatabaseUtils.queryNumEntries(getHelper().getWritableDatabase(), "install"));
        getFirebaseAnalytics().logEvent("level_up", bundle);
    }

    /**
     * These getters return the initial field values until a successful remote config fetch
     * replaces them. Other screens read them on every use.
     */
    public final boolean isUpgradeForPrinting() {
        return upgradeForPrinting;
    }

    public final boolean isAdsAggressive() {
        return adsAggressive;
    }

    public final long getBrowseViaSystemVersion() {
        return browseViaSystemVersion;
    }

    public final boolean isMainEnableBanner() {
        return mainEnableBanner;
    }

    public final boolean isAdsEnableVolume() {
        return adsEnableVolume;
    }

    public final long getUpgradeInAppPricing() {
        return upgradeInAppPricing;
    }

    public final boolean isPermissionRequestDisabled() {
        return permissionRequestDisabled;
    }

    public final String getAddonAdsType() {
        return addonAdsType;
    }

    /**
     * The next open call on a live activity consumes this value.
     */
    public final void setPendingPackage(String pendingPackage) {
        this.pendingPackage = pendingPackage;
    }

    /**
     * Building AppComponentImpl is deferred to the first createAppComponent call. The local
     * factory captures this controller for that later call.
     */
    public AppController() {
        final class AppComponentFactory extends Lambda implements Function0 {
            @Override
            public final AppComponentImpl invoke() {
                return new AppComponentImpl(AppController.this);
            }

            AppComponentFactory() {
                super(0);
            }
        }
        serviceLocator = LazyKt.lazy(new AppComponentFactory());
    }

    @Override
    public boolean tryOpenDocument(Activity activity, ExecuteRequest controller, ResultHolder resultHolder) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(resultHolder, "result");
        return false;
    }

    @Override
    public int getInstallStatus(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // getCallingActivity is non-null only when the activity was started for a result, so the
        // package check can match only in that case.
        ComponentName callingActivity = activity.getCallingActivity();
        String packageName = callingActivity != null ? callingActivity.getPackageName() : null;
        // For three specific calling packages a warning dialog is shown. The return value does not
        // change either way.
        if (Intrinsics.areEqual("jp.co.inos.c1Browser", packageName) || Intrinsics.areEqual("jp.co.connectone.docan", packageName) || Intrinsics.areEqual("jp.co.connectone.docanlt", packageName)) {
            new AlertDialog.Builder(activity).setMessage("\u3010\u91cd\u8981\u3011DoCAN Browser\u304b\u3089\u306e\u30bb\u30ad\u30e5\u30ea\u30c6\u30a3\u6a5f\u80fd\u306f\u3001\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002\u30bb\u30ad\u30e5\u30ea\u30c6\u30a3\u4e0a\u554f\u984c\u304c\u767a\u751f\u3059\u308b\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002").show();
        }
        // Google Play services availability code, where 0 means available. getStoreType returns
        // the same value.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    }

    @Override
    public boolean isInstalled(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Any row for the package counts, whatever its version. The cursor is closed in finally
        // even if moveToFirst throws.
        Cursor query = getHelper().getWritableDatabase().query("install", null, "package=?", new String[]{packageName}, null, null, null);
        try {
            return query.moveToFirst();
        } finally {
            query.close();
        }
    }

    @Override
    public boolean isWithinLimits(String packageName, int minVersion, int maxVersion) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Both bounds are inclusive. Example: minVersion 18 with Integer.MAX_VALUE matches any row
        // at version 18 or higher, and showInstallPrompt relies on this to tell whether an
        // up-to-date copy is recorded.
        Cursor query = getHelper().getWritableDatabase().query("install", null, "package=? AND version>=? AND version<=?", new String[]{packageName, String.valueOf(minVersion), String.valueOf(maxVersion)}, null, null, null);
        try {
            return query.moveToFirst();
        } finally {
            query.close();
        }
    }

    @Override
    public boolean isViewActive(IMobileView mobileView) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPremium() {
        // The pro package must both have a row in the install table and be present on the device.
        Cursor query = getHelper().getWritableDatabase().query("install", null, "package=?", new String[]{"com.cyletix.extensions.pro"}, null, null, null);
        boolean installed;
        try {
            installed = query.moveToFirst();
        } finally {
            query.close();
        }
        try {
            getPackageManager().getPackageInfo("com.cyletix.extensions.pro", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package overrides a database row, so an uninstalled add-on with a stale
            // record still gives false.
            installed = false;
        }
        return installed;
    }

    // aoo.android.App (older About / navigation screens), answered from the main line's checks.
    @Override
    public int getLicenseState(Context context) {
        // No licence state here: Pro and packs are sold through Google Play, so its availability (0 = available) stands in.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }

    /**
     * Gives the same answer as isPremium, so Pro needs both the install record and the installed
     * package.
     */
    @Override
    public boolean isPro() {
        return isPremium();
    }

    /**
     * The lang argument is not used. The answer is whether the package
     * OfficeInstaller.getLanguagePackageName names has an install row.
     */
    @Override
    public boolean hasLanguagePack(String lang) {
        // lang is the current language; OfficeInstaller names its pack add-on.
        return isInstalled(OfficeInstaller.getLanguagePackageName());
    }

    @Override
    public boolean isFeedbackHidden() {
        // The main line has no switch hiding feedback; every install shows it.
        return false;
    }

    /**
     * Loads a rewarded ad and shows it as soon as it arrives. Results go to statusListener:
     * onProgress for the reward, onComplete on close or onMessage on a load failure.
     */
    @Override
    public void openDocument(FragmentActivity activity, StatusListener statusListener, String unitId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(statusListener, "listener");
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        // Ad audio goes to full volume for the rewarded ad. RewardAdDismissCallback mutes it again
        // on close unless remote config enables ad volume.
        MobileAds.setAppVolume(1.0f);
        // The dismiss callback, reward listener and load callback are all wired before the load
        // starts, because the outcome is reported only through them.
        RewardAdDismissCallback dismissCallback = new RewardAdDismissCallback(this, statusListener);
        OnUserEarnedRewardListener earnedListener = item -> onRewardEarned(statusListener, item);
        RewardAdLoadCallback rewardAdLoadCallback = new RewardAdLoadCallback(dismissCallback, activity, earnedListener, statusListener);
        AdRequest.Builder builder = new AdRequest.Builder();
        // When the user has opted out in the default preferences, npa=1 in the AdMob network
        // extras asks for non-personalized ads.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("OptOutAdsPersonalization", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        // Loading is asynchronous. RewardAdLoadCallback shows the ad as soon as it arrives, on the
        // activity given here.
        RewardedAd.load(activity, unitId, builder.build(), rewardAdLoadCallback);
    }

    @Override
    public void logMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // Crashlytics keeps this message as a log line for the next crash or recorded exception
        // report.
        FirebaseCrashlytics.getInstance().log(message);
    }

    @Override
    public void reportError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "t");
        // Recorded as a non-fatal exception, so the app keeps running.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Returns the shared array itself, which both the pager adapter and this class index.
     */
    public static final int[] getPageTitleIds() {
        return PAGE_TITLE_IDS;
    }

    /**
     * Gives EmojiInitCallback access to the private field, so a failed init can clear it.
     */
    public static final void setEmojiCompat(AppController appController, EmojiCompat emoji) {
        appController.emojiCompat = emoji;
    }

    public final boolean isRemoteConfigLoaded() {
        return remoteConfigLoaded;
    }

    public final boolean isUpgradeForPdfExport() {
        return upgradeForPdfExport;
    }

    @Override
    public void prepare(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * True for premium or trial users. Otherwise true only after requestConsent has run. canHandle
     * starts the consent flow when this returns false, so premium and trial users never get it,
     * and other users get it once per process.
     */
    private final boolean isConsentRequired() {
        if (!isPremium() && !isTrialActive()) {
            return consentFlowStarted;
        }
        return true;
    }

    public final void requestConsent(FragmentActivity activity, ConsentCallback listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Marked before the asynchronous update, so a canHandle call that arrives meanwhile does
        // not start a second flow.
        consentFlowStarted = true;
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this).build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).setTagForUnderAgeOfConsent(false).build();
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(this);
        AppController appController = this;
        // Every path through the callbacks ends in one listener call. A failed update, a failed
        // form load or a dismiss error gives onError. No form, a status other than required, or a
        // clean dismiss gives onComplete.
        consentInfo.requestConsentInfoUpdate(activity, params, () -> checkConsentForm(consentInfo, appController, listener, activity), formError -> onConsentUpdateFailed(listener, formError));
    }

    private static final void checkConsentForm(ConsentInformation consentInfo, AppController appController, ConsentCallback consentCallback, FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(appController, "this$0");
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // The form is loaded only when UMP reports one available. Without a form the flow ends at
        // once with onComplete.
        if (consentInfo.isConsentFormAvailable()) {
            UserMessagingPlatform.loadConsentForm(appController, form -> showConsentForm(consentInfo, activity, consentCallback, form), formError -> onConsentFormFailed(consentCallback, formError));
        } else {
            consentCallback.onComplete();
        }
    }

    private static final void showConsentForm(ConsentInformation consentInfo, FragmentActivity activity, ConsentCallback consentCallback, ConsentForm form) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        // 2 is ConsentInformation.ConsentStatus.REQUIRED. With any other status the loaded form is
        // dropped without being shown.
        if (consentInfo.getConsentStatus() == 2) {
            form.show(activity, formError -> onConsentFormDismissed(consentCallback, formError));
        } else {
            consentCallback.onComplete();
        }
    }

    private static final void onConsentFormDismissed(ConsentCallback consentCallback, FormError formError) {
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        // The dismiss listener receives null after a normal close and an error object otherwise.
        if (formError == null) {
            consentCallback.onComplete();
        } else {
            consentCallback.onError();
        }
    }

    private static final void onConsentFormFailed(ConsentCallback consentCallback, FormError formError) {
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        consentCallback.onError();
    }

    private static final void onConsentUpdateFailed(ConsentCallback consentCallback, FormError formError) {
        Intrinsics.checkNotNullParameter(consentCallback, "$listener");
        consentCallback.onError();
    }

    private static final void onRewardEarned(StatusListener statusListener, RewardItem rewardItem) {
        Intrinsics.checkNotNullParameter(statusListener, "$listener");
        Intrinsics.checkNotNullParameter(rewardItem, "reward");
        String type = rewardItem.getType();
        Intrinsics.checkNotNullExpressionValue(type, "reward.type");
        // Forwards the reward's type string and amount to the caller through onProgress.
        statusListener.onProgress(type, rewardItem.getAmount());
    }

    /**
     * Prompts only when the add-on is recorded, no recorded row reaches the target version, and
     * the user has not suppressed this version. The key stores the version at which "don't ask
     * again" was pressed, or -1 when it never was.
     */
    private final boolean showInstallPrompt(final TopActivity topActivity, String packageName, int version, final String key) {
        final SharedPreferences sharedPreferences = getSharedPreferences("main", 0);
        // Example: language pack recorded at 15, target 18, key unset. isInstalled is true,
        // isWithinLimits(18..MAX) is false and -1 < 18, so the dialog shows and true is returned,
        // which stops open's prompt chain.
        if (!isInstalled(packageName) || isWithinLimits(packageName, version, Integer.MAX_VALUE) || sharedPreferences.getInt(key, -1) >= version) return false;
        // LifecycleAlertBuilder is given the TopActivity, so the buttons can switch its pager or
        // save the suppression.
        new LifecycleAlertBuilder(topActivity).setTitle(R.string.STR_MENU_ADDONS).setIcon(R.drawable.ic_extensions).setMessage(R.string.RID_EM_FT_MSG).setPositiveButton(R.string.InstallLabel, (dialog, which) -> openAddonsTab(topActivity, dialog, which)).setNeutralButton(R.string.STR_DONT_ASK_AGAIN, (dialog, which) -> dontAskAgain(sharedPreferences, key, version, dialog, which)).setNegativeButton(R.string.NotNow, (dialog, which) -> ignoreClickLater(dialog, which)).show();
        return true;
    }

    private static final void openAddonsTab(TopActivity topActivity, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(topActivity, "$activity");
        // Index 2 is the add-ons page in AddOnsPagerAdapter.
        topActivity.getBinding().viewPager.setCurrentItem(2);
    }

    private static final void dontAskAgain(SharedPreferences sharedPreferences, String key, int version, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(key, "$key");
        // Stores the prompted version. A later call for the same or a lower version stays silent,
        // while a higher target version prompts again.
        sharedPreferences.edit().putInt(key, version).apply();
    }

    private static final void ignoreClickLater(DialogInterface dialogInterface, int which) {
        // No-op intentionally.
    }

    public void onCategorySelected(Activity activity, String category) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(category, "category");
    }

    @Override
    public boolean waitForState(int codepoint) throws InterruptedException {
        // On the first call the calling thread blocks until EmojiInitCallback notifies. After a
        // failed init the field is null again, so the next call gets the failed instance back
        // from init, does not block, and uses the fixed ranges below.
        if (emojiCompat == null) {
            // A new lock is used for each init, shared only with the callback registered on that
            // init.
            final Object lock = new Object();
            synchronized (lock) {
                emojiCompat = EmojiCompat.init(new FontRequestEmojiCompatConfig(this, new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", "Noto Color Emoji Compat", R.array.com_google_android_gms_fonts_certs)).registerInitCallback(new EmojiInitCallback(lock, this)));
                // Block until the init callback notifies the lock
                if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_LOADING) {
                    // wait releases the lock while blocked. The callback must take the same lock
                    // to notify, so it cannot notify between the state check and the wait.
                    lock.wait();
                } else if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_FAILED) {
                    // An init that has already failed is not kept, so the fallback ranges below
                    // answer this call.
                    emojiCompat = null;
                }
            }
        }
        // The field is copied to a local so the null check and the glyph lookup use the same
        // instance, even if EmojiInitCallback clears the field meanwhile.
        EmojiCompat emoji = emojiCompat;
        boolean result;
        if (emoji != null) {
            // Character.toChars gives a surrogate pair for code points above 65535, so
            // hasEmojiGlyph sees the whole character.
            char[] chars = Character.toChars(codepoint);
            Intrinsics.checkNotNullExpressionValue(chars, "toChars(codepoint)");
            result = emoji.hasEmojiGlyph(new String(chars));
        } else {
            // Fallback: common emoji code point ranges
            result = (128512 <= codepoint && codepoint < 128592) || (127744 <= codepoint && codepoint < 128512)
                    || (128640 <= codepoint && codepoint < 128768) || (9728 <= codepoint && codepoint < 9984)
                    || (9984 <= codepoint && codepoint < 10176) || (65024 <= codepoint && codepoint < 65040)
                    || (129280 <= codepoint && codepoint < 129536) || (127462 <= codepoint && codepoint < 127488);
        }
        // Fallback example: 128520 lies in [128512, 128592) and returns true, while 65 lies in no
        // range and returns false.
        return result;
    }

    @Override
    public void close2(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The offer applies only to users with neither premium nor a trial.
        boolean proInstalled = isPremium();
        if (!(proInstalled || isTrialActive())) {
            // A launch intent exists only when the pro package is installed and launchable. Since
            // isPremium is false here, the dialog appears only when the package is on the device
            // but has no install row.
            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage("com.cyletix.extensions.pro");
            if (launchIntentForPackage != null) {
                final AppController appController = this;
                // The themed wrapper makes the dialog use AppTheme_DayNight whatever the
                // activity's own theme is.
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.AppTheme_DayNight);
                new AlertDialog.Builder(contextThemeWrapper).setTitle(R.string.pro_title).setIcon(R.drawable.ic_extensions).setMessage(R.string.install_pro).setOnCancelListener(dialog -> ignoreCancelPro(dialog)).setPositiveButton(R.string.STR_OK, (dialog, which) -> launchProApp(launchIntentForPackage, appController, dialog, which)).setNegativeButton(R.string.STR_CANCEL,
                        (dialog, which) -> ignoreClickCancel(dialog, which)).show();
            }
        }
    }

    @Override
    public void open(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean proInstalled = isPremium();
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage("com.cyletix.extensions.pro");
        SharedPreferences sharedPreferences = getSharedPreferences("main", 0);
        // Purchase tracking runs on key.purchase.stage. Stage 0 is only initialized. Stage 1 moves
        // to 2 once isPremium is true and logs ecommerce_purchase with a new transaction id. Stage
        // 2 moves to 1 once the pro package is neither premium nor launchable and logs
        // purchase_refund with the stored id.
        int purchaseStage = sharedPreferences.getInt("key.purchase.stage", 0);
        SharedPreferences.Editor editor = null;
        if (purchaseStage == 0) {
            // Example: a first run without pro stores 1, and a first run with a launchable pro
            // package stores 2. No purchase event is logged for a package that was already there.
            editor = sharedPreferences.edit().putInt("key.purchase.stage", ((proInstalled || launchIntentForPackage != null) ? 2 : 1));
            editor.apply();
        } else if (purchaseStage != 1) {
            if (purchaseStage == 2 && !proInstalled && launchIntentForPackage == null) {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", this.purchaseValue);
                bundle.putString("currency", "JPY");
                // The stored id is attached and removed, so a later refund and repurchase cycle
                // uses a new id.
                String string = sharedPreferences.getString("key.purchase.id", null);
                if (string != null) {
                    bundle.putString("transaction_id", string);
                    sharedPreferences.edit().remove("key.purchase.id").apply();
                }
                getFirebaseAnalytics().logEvent("purchase_refund", bundle);
                editor = sharedPreferences.edit().putInt("key.purchase.stage", 1);
                editor.apply();
            }
        } else if (proInstalled) {
            Bundle bundle2 = new Bundle();
            String transactionId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(transactionId, "randomUUID().toString()");
            bundle2.putDouble("value", this.purchaseValue);
            bundle2.putString("currency", "JPY");
            bundle2.putString("transaction_id", transactionId);
            getFirebaseAnalytics().logEvent("ecommerce_purchase", bundle2);
            // The UUID is stored so a later refund event can carry the same transaction_id.
            editor = sharedPreferences.edit().putInt("key.purchase.stage", 2).putString("key.purchase.id", transactionId);
            editor.apply();
        }
        // Tints the menu and rebuilds every pager page, since the adapter reports each page as
        // changed.
        TopActivity topActivity = activity instanceof TopActivity ? (TopActivity) activity : null;
        if (topActivity != null) {
            topActivity.tintMenuTitle();
            topActivity.getFragmentStatePagerAdapter().notifyDataSetChanged();
        }
        // repeat_count starts at 1 and rises once per call. The value read before the increment
        // drives the promotion checks below. Example: the first call reads 1 and stores 2.
        int repeatCount = sharedPreferences.getInt("repeat_count", 1);
        sharedPreferences.edit().putInt("repeat_count", repeatCount + 1).apply();
        // Purchase tracking and counting happen even for a finishing activity. Prompts do not.
        if (activity.isFinishing()) return;

        // A pending package takes priority over every other prompt and is cleared after one
        // display.
        String pending = pendingPackage;
        if (pending != null) {
            Intrinsics.checkNotNull(pending);
            display(activity, pending, 0);
            pendingPackage = null;
            return;
        }
        if (activity instanceof TopActivity) {
            final AppController appController = this;
            // AppRate watches launch conditions, and onRateResult records the button the user
            // picks in its dialog.
            AppRate.with(activity).setOnClickButtonListener(which -> onRateResult(appController, which)).monitor();
        }
        if (activity instanceof TopActivity) {
            // The chain shows at most one dialog per call. The language, font and
            // additional-libraries upgrade prompts are tried first, at target versions 18, 14 and
            // 12, and each successful prompt returns.
            String languagePackageName = OfficeInstaller.getLanguagePackageName();
            final TopActivity topActivity2 = (TopActivity) activity;
            Intrinsics.checkNotNullExpressionValue(languagePackageName, "packageName");
            if (showInstallPrompt(topActivity2, languagePackageName, 18, "dont_show_again_lang_pack")) {
                return;
            }
            if (showInstallPrompt(topActivity2, "com.cyletix.extensions.fonts", 14, "dont_show_again_font_pack")) {
                return;
            }
            if (showInstallPrompt(topActivity2, "com.cyletix.extensions.additionallibraries", 12, "dont_show_again_additional")) {
                return;
            }
            int proShownAt = sharedPreferences.getInt("show_pro_pack_2", 0);
            int langShownAt = sharedPreferences.getInt("show_lang_pack_2", 0);
            // The pro promotion applies only without premium or trial, and only when top ads are
            // not the house kind unless adsAggressive is set.
            if (!proInstalled && !isTrialActive() && (!Intrinsics.areEqual(topAdsType, "house") || adsAggressive)) {
                // With the pro package launchable but unrecorded, the call returns with no prompt
                // at all, not even the language pack offer or the rate dialog.
                if (launchIntentForPackage != null) return;
                PromoConfig proConfig = promoConfigPro;
                if (proConfig != null && proConfig.shouldShow(repeatCount, proShownAt)) {
                    PromoConfig proConfig2 = promoConfigPro;
                    // isEnabled chooses between the billing-backed promotion through
                    // showPromoDialog and a plain upgrade dialog with no billing lookup.
                    if (proConfig2 != null && proConfig2.isEnabled()) {
                        final class SalePromoCallback extends Lambda implements Function3 {
                            @Override
                            public Object invoke(Object arg1, Object arg2, Object arg3) {
                                invoke((BillingClient) arg1, (SkuDetails) arg2, (SkuDetails) arg3);
                                return Unit.INSTANCE;
                            }

                            public final void invoke(BillingClient result, SkuDetails skuDetails, SkuDetails details) {
                                Intrinsics.checkNotNullParameter(result, "<anonymous parameter 0>");
                                Intrinsics.checkNotNullParameter(skuDetails, "skuDetails");
                                String saleTitle = null;
                                // The discount is computed in integer micros and truncates.
                                // Example: 500,000,000 in details and 350,000,000 in skuDetails
                                // give 150,000,000 * 100 / 500,000,000 = 30, so the title is "SALE
                                // 30% OFF". A null details or a price that is not lower gives no
                                // title.
                                if (details != null && skuDetails.getPriceAmountMicros() < details.getPriceAmountMicros()) {
                                    saleTitle = "SALE " + (details.getPriceAmountMicros() - skuDetails.getPriceAmountMicros()) * 100 / details.getPriceAmountMicros() + "% OFF";
                                }
                                if (saleTitle != null) {
                                    // show returns the dialog, which is never null, so with a sale
                                    // title the method returns here and the plain upgrade dialog
                                    // below is skipped.
                                    if (new AlertDialog.Builder(activity).setTitle(saleTitle).setMessage(R.string.PromoteOnSale).setOnCancelListener(dialog -> noopCancel(dialog)).setPositiveButton(R.string.Detail, (dialog, which) -> promoteOnSale(AppController.this, activity, dialog, which)).setNegativeButton(R.string.STR_CANCEL, (dialog, which) -> noopClick(dialog, which)).show() != null) return;
                                }
                                new AlertDialog.Builder(activity).setTitle(R.string.Upgrade).setMessage(R.string.PromotePaidVersion).setOnCancelListener(dialog -> noopCancel2(dialog)).setPositiveButton(R.string.Detail, (dialog, which) -> promotePaidVersion(AppController.this, activity, dialog, which)).setNegativeButton(R.string.NotNow, (dialog, which) -> noopClick2(dialog, which)).show();
                            }

                            private static final void noopCancel(DialogInterface dialogInterface) {
                                // No-op intentionally.
                            }

                            /** Opens the upgrade screen for the sale. */
                            private static final void promoteOnSale(AppController appController, FragmentActivity fragmentActivity, DialogInterface dialogInterface, int which) {
                                Intrinsics.checkNotNullParameter(appController, "this$0");
                                Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
                                appController.display(fragmentActivity, "PromoteOnSale", 0);
                            }

                            private static final void noopClick(DialogInterface dialogInterface, int which) {
                                // No-op intentionally.
                            }

                            private static final void noopCancel2(DialogInterface dialogInterface) {
                                // No-op intentionally.
                            }

                            /** Opens the upgrade screen for the paid version. */
                            private static final void promotePaidVersion(AppController appController, FragmentActivity fragmentActivity, DialogInterface dialogInterface, int which) {
                                Intrinsics.checkNotNullParameter(appController, "$this_run");
                                Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
                                appController.display(fragmentActivity, "PromotePaidVersion", 0);
                            }

                            private static final void noopClick2(DialogInterface dialogInterface, int which) {
                                // No-op intentionally.
                            }

                            SalePromoCallback() {
                                super(3);
                            }
                        }
                        showPromoDialog(activity, new SalePromoCallback());
                    } else {
                        final AppController appController = this;
                        new AlertDialog.Builder(activity).setTitle(R.string.Upgrade).setMessage(R.string.PromotePaidVersion).setOnCancelListener(dialog -> ignoreCancelRate(dialog)).setPositiveButton(R.string.Detail, (dialog, which) -> promotePaid(appController, activity, dialog, which)).setNegativeButton(R.string.NotNow, (dialog, which) -> ignoreClickNotNow(dialog, which)).show();
                    }
                    // The launch count is recorded as soon as either dialog is requested, before
                    // the user answers, so the next shouldShow check measures from this launch.
                    sharedPreferences.edit().putInt("show_pro_pack_2", repeatCount).apply();
                    return;
                }
            }

            PromoConfig langConfig = promoConfigLang;
            // This offer needs the language pack to have no install row at all. The upgrade prompt
            // earlier in the chain needs an older row to be present.
            if (langConfig != null && langConfig.shouldShow(repeatCount, langShownAt) && !isInstalled(languagePackageName)) {
                String message = getString(R.string.STRING_INSTALLATIONIMMINENT2) + "\n\n" + getString(OfficeInstaller.getLanguageHelpId());
                new AlertDialog.Builder(activity).setTitle(OfficeInstaller.getLanguageNameId()).setIcon(R.drawable.ic_extensions).setMessage(message).setOnCancelListener(dialog -> ignoreCancelInstall(dialog)).setPositiveButton(R.string.InstallLabel, (dialog, which) -> showAddonsTab(activity, dialog, which)).setNegativeButton(R.string.NotNow, (dialog, which) -> ignoreClickInstall(dialog, which)).show();
                sharedPreferences.edit().putInt("show_lang_pack_2", repeatCount).apply();
                return;
            }

            // Reached only when no other prompt was shown on this call.
            AppRate.showRateDialogIfMeetsConditions(activity);
        }
    }

    private static final void ignoreCancelPro(DialogInterface dialogInterface) {
        // No-op intentionally.
    }

    /** Launches the installed pro extension app. */
    private static final void launchProApp(Intent launchIntent, AppController appController, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(appController, "this$0");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        appController.startActivity(launchIntent);
    }

    private static final void ignoreClickCancel(DialogInterface dialogInterface, int which) {
        // No-op intentionally.
    }

    private static final void onRateResult(AppController appController, int which) {
        Intrinsics.checkNotNullParameter(appController, "this$0");
        // -1, -2 and -3 are DialogInterface BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL,
        // logged as yes, no and later. Any other value logs a null item_id.
        Map mapOf = MapsKt.mapOf(TuplesKt.to(-1, "yes"), TuplesKt.to(-2, "no"), TuplesKt.to(-3, "later"));
        Bundle bundle = new Bundle();
        bundle.putString("item_id", (String) mapOf.get(which));
        bundle.putString("content_type", "app_rate");
        appController.getFirebaseAnalytics().logEvent("select_content", bundle);

        if (which == -1) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("character", "app_rate");
            // A yes is logged one level above the number of install rows. Example: two rows give
            // level 3.
            bundle1.putLong("level", DatabaseUtils.queryNumEntries(appController.getHelper().getWritableDatabase(), "install") + 1L);
            appController.getFirebaseAnalytics().logEvent("level_up", bundle1);
        }
    }

    private static final void ignoreCancelRate(DialogInterface dialogInterface) {
        // No-op intentionally.
    }

    private static final void promotePaid(AppController appController, FragmentActivity fragmentActivity, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(appController, "this$0");
        Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
        appController.display(fragmentActivity, "PromotePaidVersion", 0);
    }

    private static final void ignoreClickNotNow(DialogInterface dialogInterface, int which) {
        // No-op intentionally.
    }

    private static final void ignoreCancelInstall(DialogInterface dialogInterface) {
        // No-op intentionally.
    }

    /** Switches to the add-ons tab. */
    private static final void showAddonsTab(FragmentActivity fragmentActivity, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
        // The cast is unconditional. This listener is attached only inside open's TopActivity
        // branch, so the activity is always a TopActivity there.
        TopActivity topActivity = (TopActivity) fragmentActivity;
        TopBinding binding = topActivity.getBinding();
        ViewPager viewPager = binding != null ? binding.viewPager : null;
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
        }
        topActivity.adsEnabled = true;
    }

    private static final void ignoreClickInstall(DialogInterface dialogInterface, int which) {
        // No-op intentionally.
    }

    /**
     * Returning true lets the PermissionActivity proceed. Each false return first starts
     * asynchronous work, and that work's callback calls setupBanner on the activity when
     * canProceed allows.
     */
    @Override
    public boolean canHandle(PermissionActivity permissionActivity) {
        Intrinsics.checkNotNullParameter(permissionActivity, "activity");
        // An analytics opt-out skips every later stage, including the remote config fetch, consent
        // and the emoji font download.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("OptOutGoogleAnalytics", false)) {
            return true;
        }
        // The first call only starts the fetch and returns false. remoteConfig is assigned before
        // the fetch completes, so the next call moves on to the consent stage even while the fetch
        // is still running.
        if (remoteConfig == null) {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
            Intrinsics.checkNotNullExpressionValue(settings, "Builder()\n              \u2026                 .build()");
            config.setConfigSettings(settings);
            // The XML defaults answer any key the fetch does not supply.
            config.setDefaults(R.xml.remote_config_defaults);
            final AppController appController = this;
            config.fetchAndActivate().addOnCompleteListener(task -> applyRemoteConfig(config, appController, permissionActivity, task));
            remoteConfig = config;
            return false;
        }
        // Starts the consent flow once for users with neither premium nor a trial, and resumes
        // through ExitOnConsentListener whether consent succeeds or fails.
        if (!isConsentRequired()) {
            requestConsent(permissionActivity, new ExitOnConsentListener(permissionActivity, this));
            return false;
        }
        // The emoji font stage runs only for X11Activity and only once, because the flag is set
        // before any file check.
        if (!emojiRequested && (permissionActivity instanceof X11Activity)) {
            emojiRequested = true;
            final File fontsDirectory = OfficeInstaller.getFontsDirectory(permissionActivity);
            final File file = new File(fontsDirectory, "NotoColorEmoji.ttf");
            final Ref.ObjectRef objectRef = new Ref.ObjectRef();
            objectRef.element = file;
            if (!file.exists()) {
                // When the app's own copy is missing, the system font is checked instead, but any
                // download still writes to the app fonts directory.
                objectRef.element = new File("/system/fonts", "NotoColorEmoji.ttf");
            }
            // Fetch the emoji font when it is missing or older than a week
            if (!((File) objectRef.element).exists() || ((File) objectRef.element).lastModified() + 604800000 < System.currentTimeMillis()) {
                final AppController appController2 = this;
                // fetchFonts blocks, so the work runs on BackgroundExecutor and returns false
                // until its callback resumes the activity.
                BackgroundExecutor.INSTANCE.execute(() -> loadEmojiFont(permissionActivity, appController2, objectRef, fontsDirectory, file));
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when the fetch completes, successful or not. On failure every field keeps its value,
     * yet remoteConfigLoaded is still set and the activity is still resumed.
     */
    private static final void applyRemoteConfig(FirebaseRemoteConfig remoteConfig, AppController appController, PermissionActivity permissionActivity, Task task) {
        Intrinsics.checkNotNullParameter(remoteConfig, "$this_apply");
        Intrinsics.checkNotNullParameter(appController, "$this_run");
        Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            remoteConfig.activate();
            String topAdsType = remoteConfig.getString("top_ads_type");
            Intrinsics.checkNotNullExpressionValue(topAdsType, "getString(KEY_TOP_ADS_TYPE)");
            appController.topAdsType = topAdsType;
            // The fields below are overwritten together, so readers see either all defaults or all
            // fetched values once this callback has run.
            appController.purchaseValue = remoteConfig.getDouble("upgrade_purchase_value");
            appController.permissionRequestDisabled = remoteConfig.getBoolean("top_disable_permission_request");
            PromoConfig.Companion promoParser = PromoConfig.Companion;
            String langConfig = remoteConfig.getString("top_promotion_config_lang");
            Intrinsics.checkNotNullExpressionValue(langConfig, "getString(KEY_TOP_PROMOTION_CONFIG_LANG)");
            appController.promoConfigLang = promoParser.parse(langConfig);
            String proConfig = remoteConfig.getString("top_promotion_config_pro");
            Intrinsics.checkNotNullExpressionValue(proConfig, "getString(KEY_TOP_PROMOTION_CONFIG_PRO)");
            appController.promoConfigPro = promoParser.parse(proConfig);
            String addonAdsType = remoteConfig.getString("addon_ads_type");
            Intrinsics.checkNotNullExpressionValue(addonAdsType, "getString(KEY_ADDON_ADS_TYPE)");
            appController.addonAdsType = addonAdsType;
            String mainAdsType = remoteConfig.getString("main_ads_type");
            Intrinsics.checkNotNullExpressionValue(mainAdsType, "getString(KEY_MAIN_ADS_TYPE)");
            appController.mainAdsType = mainAdsType;
            appController.adsEnableVolume = remoteConfig.getBoolean("ads_enable_volume");
            remoteConfig.getBoolean("addon_enable_spell");
            appController.mainLandingPageVersion = remoteConfig.getLong("main_landing_page_version");
            appController.upgradeEnableInApp = remoteConfig.getBoolean("upgrade_enable_in_app");
            appController.upgradeInAppPricing = remoteConfig.getLong("upgrade_in_app_pricing");
            appController.upgradeForPrinting = remoteConfig.getBoolean("upgrade_for_printing");
            appController.mainEnableBanner = remoteConfig.getBoolean("main_enable_banner");
            appController.adsAggressive = remoteConfig.getBoolean("ads_aggressive");
            appController.browseViaSystemVersion = remoteConfig.getLong("browse_via_system_version");
            appController.upgradeForPdfExport = remoteConfig.getBoolean("upgrade_for_pdfexport");
            // When ad volume is off, ad audio stays muted for the app. openDocument raises it only
            // while a rewarded ad plays.
            if (!appController.adsEnableVolume) {
                MobileAds.setAppVolume(0.0f);
            }
        }
        appController.remoteConfigLoaded = true;
        if (permissionActivity.canProceed()) {
            permissionActivity.setupBanner();
        }
    }

    /**
     * Runs on a background thread. It copies each font the provider returns to dest unless the
     * candidate file already exists with a length equal to the stream's available count, then
     * hands back to the UI thread.
     */
    private static final void loadEmojiFont(PermissionActivity permissionActivity, AppController appController, Ref.ObjectRef emojiFont, File fontsDirectory, File dest) {
        Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
        Intrinsics.checkNotNullParameter(appController, "this$0");
        Intrinsics.checkNotNullParameter(emojiFont, "$emojiFont");
        Intrinsics.checkNotNullParameter(dest, "$dest");
        // This is the same font query waitForState uses, so the file on disk and the EmojiCompat
        // font come from the same provider request.
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", "Noto Color Emoji Compat", R.array.com_google_android_gms_fonts_certs);
        try {
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(permissionActivity, null, request);
            Intrinsics.checkNotNullExpressionValue(result, "fetchFonts(activity, null, request)");
            if (result.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_OK) {
                FontsContractCompat.FontInfo[] fonts = result.getFonts();
                Intrinsics.checkNotNullExpressionValue(fonts, "result.fonts");
                for (FontsContractCompat.FontInfo font : fonts) {
                    InputStream inputStream = appController.getContentResolver().openInputStream(font.getUri());
                    if (inputStream != null) {
                        Throwable inputError = null;
                        try {
                            // Copy only when the existing font differs in size
                            if (!(((File) emojiFont.element).exists() && ((File) emojiFont.element).length() == inputStream.available())) {
                                // The fonts directory is created only when a copy is needed.
                                if (!fontsDirectory.exists()) fontsDirectory.mkdirs();
                                FileOutputStream fileOutputStream = new FileOutputStream(dest);
                                Throwable outputError = null;
                                try {
                                    Intrinsics.checkNotNullExpressionValue(inputStream, "input");
                                    ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                                } catch (Throwable error) {
                                    outputError = error;
                                    throw error;
                                } finally {
                                    // closeFinally closes the stream and, when the copy failed,
                                    // attaches any close failure to that error.
                                    CloseableKt.closeFinally(fileOutputStream, outputError);
                                }
                            }
                        } catch (Throwable error) {
                            inputError = error;
                            throw error;
                        } finally {
                            CloseableKt.closeFinally(inputStream, inputError);
                        }
                    }
                }
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
        }
        // Reached after a successful copy, a non-OK status, or a caught IOException or
        // NameNotFoundException, so the startup gate resumes in each of these cases.
        permissionActivity.runOnUiThread(() -> onEmojiFontReady(permissionActivity));
    }

    private static final void onEmojiFontReady(PermissionActivity permissionActivity) {
        Intrinsics.checkNotNullParameter(permissionActivity, "$activity");
        if (permissionActivity.canProceed()) {
            permissionActivity.setupBanner();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The install database is closed after the base class's terminate work.
        getHelper().close();
    }

    // The older line's names (aoo.android.ExtensionManager) for the members that hold the same state.
    // There is no subscription product: only the in-app purchase and the Pro add-on count as paid.
    @Override
    public boolean isPurchased() {
        // An active trial counts as purchased here, unlike in isPremium and isPro.
        return isPremium() || isTrialActive();
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public int getStoreType(Activity activity) {
        // Also shows getInstallStatus's warning dialog for the listed calling packages.
        return getInstallStatus(activity);
    }

    @Override
    public boolean isExtensionInstalled(String extensionId) {
        return isInstalled(extensionId);
    }

    @Override
    public boolean isExtensionVersionInRange(String extensionId, int minVersion, int maxVersion) {
        return isWithinLimits(extensionId, minVersion, maxVersion);
    }

    @Override
    public void startPurchase(FragmentActivity activity, String campaign, int index) {
        // Passes campaign and index to display unchanged.
        display(activity, campaign, index);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Throws UninitializedPropertyAccessException until onCreate has stored the instance, so
         * code running before then must not call it.
         */
        public final AppController getInstance() {
            AppController appController = AppController.instance;
            if (appController != null) return appController;
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }

        public final void setInstance(AppController appController) {
            Intrinsics.checkNotNullParameter(appController, "<set-?>");
            AppController.instance = appController;
        }
    }

    /**
     * requestConsent calls exactly one of these per flow. ExitOnConsentListener treats both the
     * same way.
     */
    public interface ConsentCallback {
        void onError();

        void onComplete();
    }
}
