package start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric: the device's Google Play services and Play Store
 * packages (signed with the certificate Play services' own client library trusts), then the
 * activity the system would start for an intent, and what its screen shows.
 */
public final class Host {
    private Host() {
    }

    /**
     * Installs com.google.android.gms and com.android.vending as a device with Play services has them,
     * and gives the device its primary storage volume.
     */
    public static void installPlayServices(Application app) throws ReflectiveOperationException {
        // The client library's list of Google release certificates (play-services-basement).
        Field field = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        field.setAccessible(true);
        Object certificate = Array.get(field.get(null), 0);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(certificate));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("primary", android.os.Environment.getExternalStorageDirectory(),
                        "Internal storage", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());
    }

    /** The launcher's intent for this app. */
    public static Intent launcherIntent(Application app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /**
     * The app's new process: Robolectric keeps a library's static state from the earlier tests' Applications,
     * so Android-Rate's singleton (bound to the first Application's preferences) is dropped.
     */
    public static void newProcess() {
        org.robolectric.util.ReflectionHelpers.setStaticField(hotchemi.android.rate.AppRate.class, "singleton", null);
    }

    /** Starts the activity the system resolves for the intent, through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static Activity start(Application app, Intent intent) throws ClassNotFoundException {
        newProcess();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("No activity in the manifest handles " + intent);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        intent.setClassName(app, info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * What a device does for a bind: creates the service the intent names and hands its binder to
     * the connection that binds with that intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T serveBind(Application app, Intent intent) throws ClassNotFoundException {
        T service = Robolectric.buildService((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        return texts(view, false);
    }

    /**
     * As above; with descriptions, also the content descriptions of shown views without children or
     * text (image buttons).
     */
    public static List<String> texts(View view, boolean descriptions) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, descriptions);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean descriptions) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            texts.add(text.toString());
        } else if (descriptions && !(view instanceof ViewGroup) && view.getContentDescription() != null
                && view.getContentDescription().length() > 0) {
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, descriptions);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
