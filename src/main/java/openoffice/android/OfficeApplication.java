/*
 * Holds application-wide office state: a static instance, the tracked office service connections,
 * a rotating choice among four service classes, the display size and the preference-driven
 * opt-outs. onCreate measures the real display, applies the stored opt-out flags and listens for
 * later changes, then hands on to AppHost. Archive streams come from two raw resources, each with
 * its own length limit. Subclasses supply ads, premium and trial state, dialogs, fragments and
 * document opening through the abstract methods.
 */
package openoffice.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dialog.AdView2;
import app.dialog.InterstitialAdController;
import app.dialog.OfficeInstaller;
import app.dialog.ResultHolder;
import app.dialog.StatusListener;
import app.filepicker.ExecuteRequest;

import com.cyletix.lib.BaseFragment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.openoffice.android.IOpenOffice;
import org.apache.openoffice.android.OpenOfficeService;
import org.apache.openoffice.android.OpenOfficeService1;
import org.apache.openoffice.android.OpenOfficeService2;
import org.apache.openoffice.android.OpenOfficeService3;
import org.apache.openoffice.android.OpenOfficeService4;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

import com.cyletix.R;

public abstract class OfficeApplication extends AppHost
    implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * One limit per archive; the array length is the count that getArchiveCount reports.
     */
    private static final int maxLengths[] = {
        554,
        554,
    };

    /**
     * Set by the constructor, so getInstance is null only before the application object exists.
     */
    private static OfficeApplication instance;

    private OpenOfficeService officeService;
    private ClipboardManager clipboard;
    private int serviceIndex = 0;
    // Tracked OpenOfficeService instances
    private final List<IOpenOffice> services = new ArrayList<IOpenOffice>();
    /**
     * Both sizes hold the longer real display side rounded up to an even number, set in onCreate
     * and zero before that.
     */
    private int screenSizePx;
    private int maxSizePx;

    public OfficeApplication() {
        instance = this;
    }


    public static OfficeApplication getInstance() {
        return instance;
    }


    public void addService(IOpenOffice service) {
        services.add(service);
    }


    /**
     * Counts services whose isAlive answers true; a service whose call throws is reported and
     * removed, while one that answers false stays listed. Removal waits for the second loop,
     * because removing inside the for-each would throw ConcurrentModificationException. For
     * example, one alive, one not alive and one throwing gives 1 and leaves two services.
     */
    public int countAliveServices() {
        int alive = 0;
        List<IOpenOffice> killList = new ArrayList<IOpenOffice>();
        for (IOpenOffice service: services) {
            try {
                if (service.isAlive()) {
                    alive++;
                }
            } catch (RemoteException unexpected) {
                OfficeInstaller.reportUncaught(this, unexpected);
                killList.add(service);
            }
        }
        // Remove services that report an error.
        for (IOpenOffice killable: killList) {
            services.remove(killable);
        }
        return alive;
    }


    /**
     * The same four classes, in the order that serviceIndex selects them.
     */
    public Intent[] getServiceIntents(Context context) {
        return new Intent[]{
            new Intent(context, OpenOfficeService1.class),
            new Intent(context, OpenOfficeService2.class),
            new Intent(context, OpenOfficeService3.class),
            new Intent(context, OpenOfficeService4.class)
        };
    }


    public InputStream openArchive(Context context, int index, int length) {
        InputStream resourceStream;
        // index must be below getArchiveCount because the limit table is read first; a length at
        // or above the limit gives null. For example, index 1 with a length under its limit opens
        // the secondary raw resource.
        if (maxLengths[index] <= length) {
            resourceStream = null;
        } else if (index == 0) {
            resourceStream = context.getResources().openRawResource(R.raw.primaryData);
        } else if (index == 1) {
            resourceStream = context.getResources().openRawResource(R.raw.secondaryData);
        } else {
            resourceStream = null;
        }
        return resourceStream;
    }


    public int getArchiveCount() {
        return maxLengths.length;
    }


    public Intent getServiceIntent(Context context) {
        Intent intent;
        // serviceIndex changes only through advanceServiceIndex, which keeps it in 0 to 3; each
        // value maps to the service class numbered one higher.
        switch (serviceIndex) {
            case 0:
                intent = new Intent(context, OpenOfficeService1.class);
                break;
            case 1:
                intent = new Intent(context, OpenOfficeService2.class);
                break;
            case 2:
                intent = new Intent(context, OpenOfficeService3.class);
                break;
            case 3:
                intent = new Intent(context, OpenOfficeService4.class);
                break;
            default:
                intent = new Intent(context, OpenOfficeService1.class);
        }
        return intent;
    }


    public OpenOfficeService getOfficeService() {
        return officeService;
    }


    public void advanceServiceIndex() {
        // Cycles 0, 1, 2, 3, then back to 0.
        serviceIndex = (serviceIndex + 1) % 4;
    }


    public void removeService(IOpenOffice service) {
        services.remove(service);
    }


    public void setOfficeService(OpenOfficeService officeService) {
        this.officeService = officeService;
    }


    @Override
    public String[] getArgs() {
        return new String[]{"-nocursor"};
    }


    @Override
    public Runnable[] getStartTasks() {
        return new Runnable[0];
    }


    /**
     * Width and height both report the same longest-side value, so a rotation does not change what
     * the host receives.
     */
    @Override
    public int getDisplayWidth() {
        return screenSizePx;
    }


    @Override
    public int getDisplayHeight() {
        return maxSizePx;
    }


    @Override
    public File getHomeDir() {
        return OfficeInstaller.getDataRootDirectory(this, false);
    }


    public abstract boolean isInstalled(String packageName);
    public abstract boolean isWithinLimits(String packageName, int minVersion, int maxVersion);


    public enum ScreenSize {
        SMALL, MEDIUM, LARGE
    };

    public abstract AdView2 createBanner(
        FragmentActivity parent,
        ViewGroup container,
        ScreenSize size
    );
    public abstract ConfigActivity.ConfigFragment createConfigFragment();
    public abstract BaseFragment createBaseFragment(ExecuteRequest request);
    public abstract InterstitialAdController createDocumentHelper(Activity activity);
    public abstract INativeView createNativeView(
        IMobileLayout layout,
        IMobileView view,
        OfficeActivity activity
    );
    public abstract Dialog createProgressDialog(
        int status,
        Activity activity,
        int nameRes,
        DialogInterface.OnCancelListener c
    );
    public abstract Map getSchemeMap(Activity activity);
    public abstract FragmentStatePagerAdapter createPagerAdapter(FragmentManager fm);
    public abstract boolean isViewActive(IMobileView view);
    public abstract boolean isReady();
    public abstract void openDocument(
        FragmentActivity fm,
        StatusListener statusListener,
        String url);
    public abstract void setAdsPersonalizationOptOut(boolean optedOut);
    public abstract void setAnalyticsOptOut(boolean optedOut);
    public abstract boolean isPremium();
    public abstract int getInstallStatus(Activity activity);
    public abstract boolean isTrialActive();
    public abstract boolean tryOpenDocument(Activity activity, ExecuteRequest request, ResultHolder dest);
    public abstract void showError(Activity activity, String errorMessage);

    public boolean isTempCleanupEnabled() {
        return true;
    }

    // --- Application --------------------------

    @Override
    public void onCreate() {
        // getInstance() is this object here, because the constructor has already set it.
        clipboard = (ClipboardManager)getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // getRealMetrics overwrites the getMetrics values and includes the area taken by system
        // bars.
        display.getRealMetrics(metrics);
        int tempSize = java.lang.Math.max(metrics.widthPixels, metrics.heightPixels);
        // An odd size is rounded up, so 2341 becomes 2342 while 2340 stays 2340.
        maxSizePx = screenSizePx = tempSize + tempSize % 2;

        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(this);
        // The stored opt-outs are applied before the listener is registered, so the subclass gets
        // the current choice even if no preference changes later.
        setAdsPersonalizationOptOut(
            prefs.getBoolean("OptOutAdsPersonalization", false)
        );
        setAnalyticsOptOut(
            prefs.getBoolean("OptOutGoogleAnalytics", false)
        );
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Called last, so the display size and opt-outs are set before AppHost's own startup runs.
        super.onCreate();
    }


    @Override
    public void onTerminate() {
        if (isTempCleanupEnabled()) {
            File temp = OfficeInstaller.getExternalTempDirectory(this);
            // The current time is the cutoff passed for the external temp directory.
            OfficeInstaller.deleteOlderThan(temp, System.currentTimeMillis());
        }
        super.onTerminate();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // These keys must match the ones read in onCreate; changes to any other key are ignored.
        if (key.equals("OptOutGoogleAnalytics")) {
            boolean optedOut =
                prefs.getBoolean("OptOutGoogleAnalytics", false);
            setAnalyticsOptOut(optedOut);
        } else if (key.equals("OptOutAdsPersonalization")) {
            boolean optedOut =
                prefs.getBoolean("OptOutAdsPersonalization", false);
            setAdsPersonalizationOptOut(optedOut);
        }
    }
}
