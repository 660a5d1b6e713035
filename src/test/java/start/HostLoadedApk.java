package start;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The host's installed package as a device has it: Robolectric leaves the application's native
 * library folder unset, which a device always sets (the app's lib folder).
 */
@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class HostLoadedApk extends ShadowLoadedApk {
    @RealObject
    private LoadedApk realObject;

    @Implementation
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = ReflectionHelpers.getField(realObject, "mApplicationInfo");
        if (info != null && info.nativeLibraryDir == null && info.dataDir != null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getAbsolutePath();
        }
        return info;
    }
}
