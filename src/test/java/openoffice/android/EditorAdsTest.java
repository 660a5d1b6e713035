/*
 * Runs the editor on a large landscape screen, with the remote config enabling an AdMob banner,
 * for a free user and for a paying one. A dynamic proxy stands in for the engine's view frame so
 * the document can be closed. For a free user the banner shows and closing the document waits on
 * an interstitial before the activity finishes. For a paying user there is no banner and closing
 * finishes at once. Purchases and the engine process are reset after each test.
 */
package openoffice.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import engine.shadows.ShadowOpenOfficeService;

import java.lang.reflect.Proxy;
import java.util.List;

import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.vcl.IAndroidSalFrame;
import org.apache.openoffice.android.vcl.IWindow;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;

/**
 * Issue 13 in the editor: on a large screen a free user gets the banner in the editor's banner
 * container and an interstitial when the document is closed; a paying user gets neither.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpenOfficeService.class, qualifiers = "xlarge-land")
public class EditorAdsTest {

    /** The remote config server enables the editor banner as an AdMob banner. */
    @Before
    public void serveRemoteConfig() {
        // Both values are read when the editor decides whether and which banner to show.
        FirebaseRemoteConfig.SERVER.put("main_enable_banner", "true");
        FirebaseRemoteConfig.SERVER.put("top_ads_type", "admob");
    }

    @After
    public void endEngine() throws Exception {
        // Clears purchases so the paid state does not leak into the next test.
        BillingClient.OWNED.clear();
        ShadowOpenOfficeService.endProcess();
    }

    /** The engine's view frame of the opened document, with a window on frame 1. */
    private static Object engineObject(Class<?> type) {
        // Answers the few calls the editor makes by name and gives type defaults otherwise; an int
        // result of 1 is what puts the window on frame 1.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                // Nested proxies let calls go on from the frame to its window and native frame.
                case "getWindow": return engineObject(IWindow.class);
                case "getFrame": return engineObject(IAndroidSalFrame.class);
                case "getDocumentServiceName": return "com.sun.star.text.TextDocument";
                case "toString": return type.getSimpleName();
                default:
            }
            Class<?> r = method.getReturnType();
            // Booleans answer false, longs 0, and object results null.
            return r == int.class ? 1 : r == boolean.class ? false : r == long.class ? 0L : null;
        });
    }

    /**
     * Depth-first search of the view tree; returns the first AdView found, or null.
     */
    private static AdView findAd(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView ad = findAd(((ViewGroup) view).getChildAt(i));
                if (ad != null) {
                    return ad;
                }
            }
        }
        return null;
    }

    @Test
    public void freeUserGetsBannerAndInterstitial() throws Exception {
        EditorSession editor = new EditorSession();
        X11Activity activity = editor.activity;
        ViewGroup container = activity.findViewById(res.R.id.frame);
        assertEquals(View.VISIBLE, container.getVisibility());
        AdView banner = findAd(container);
        // The banner has been filled with exactly one child view.
        assertTrue(banner != null && banner.getChildCount() == 1);

        // Closing the document shows the interstitial; the editor ends when the ad is closed.
        editor.service.setViewFrame((ISfxViewFrame) engineObject(ISfxViewFrame.class));
        // With an interstitial pending, closing does not finish the activity at once but hides the
        // banner container first.
        activity.finishSession();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, container.getVisibility());
        // Idling lets the interstitial run and close, after which the activity finishes.
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidUserGetsNoAds() throws Exception {
        // Owning "professional.version" marks the user as paying.
        BillingClient.OWNED.add(new Purchase(List.of("professional.version"), Purchase.PurchaseState.PURCHASED, "token", true));
        EditorSession editor = new EditorSession();
        X11Activity activity = editor.activity;
        ViewGroup container = activity.findViewById(res.R.id.frame);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(findAd(container));

        editor.service.setViewFrame((ISfxViewFrame) engineObject(ISfxViewFrame.class));
        // With no interstitial to wait for, closing finishes the activity immediately.
        activity.finishSession();
        assertTrue(activity.isFinishing());
    }
}
