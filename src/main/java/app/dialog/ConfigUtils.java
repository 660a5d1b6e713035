package app.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import openoffice.android.ConfigActivity;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import androidx.preference.PreferenceManager;

/**
 * Boot options of one engine start, made by the editor and handed to the engine service: X display
 * port, UI mode, recovery, private fonts, document key and screen metrics.
 */
public class ConfigUtils implements Parcelable {
    private final int displayPort;
    private final boolean androidUi;
    private final boolean recovery;
    private final byte[] key;
    private final byte[] keyValue;
    private final int dpi;
    private final int baseSize;
    private final boolean desktopMode;
    private final String privateFontPath;

    /**
     * @param embedded the editor runs embedded in the Android UI (file picker, clipboard, temp
     *                 folders on the Android side)
     */
    public ConfigUtils(Context context, int displayPort, boolean embedded, boolean recovery,
                       byte[] key, byte[] keyValue) {
        this.displayPort = displayPort;
        this.androidUi = embedded;
        this.recovery = recovery;
        this.key = key;
        this.keyValue = keyValue;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.dpi = metrics.densityDpi;
        this.baseSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.desktopMode = prefs.getBoolean("DesktopMode",
                context instanceof FragmentActivity && ConfigActivity.isDesktopMode((FragmentActivity) context));
        this.privateFontPath = prefs.getBoolean("EnableFontPath", false) ? prefs.getString("FontPath", "") : "";
    }

    protected ConfigUtils(Parcel in) {
        displayPort = in.readInt();
        androidUi = in.readInt() != 0;
        recovery = in.readInt() != 0;
        key = in.createByteArray();
        keyValue = in.createByteArray();
        dpi = in.readInt();
        baseSize = in.readInt();
        desktopMode = in.readInt() != 0;
        privateFontPath = in.readString();
    }

    /**
     * The editor's own (Android) layout, which shows engine dialogs as Android views; screen size
     * picks only how (OfficeActivity.onIsNativeViewSupported).
     */
    public static boolean isTabletLayout(Context context) {
        return isNativeLayout((FragmentActivity) context);
    }

    /**
     * Dialogs and toolbars as Android views unless the user chose desktop mode.
     */
    public static boolean isNativeLayout(FragmentActivity activity) {
        return !ConfigActivity.isDesktopMode(activity);
    }

    public int getDisplayPort() {
        return displayPort;
    }

    public boolean isAndroidUi() {
        return androidUi;
    }

    public boolean isRecovery() {
        return recovery;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public int getDpi() {
        return dpi;
    }

    /**
     * Shorter screen side in pixels; native views size themselves from it.
     */
    public int getBaseSize() {
        return baseSize;
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    /**
     * Dialogs and toolbars as Android views; off in desktop mode.
     */
    public boolean isNativeUi() {
        return !desktopMode;
    }

    /**
     * Selection handles and popups are the Android UI's, so only with the native UI.
     */
    public boolean isSelectionAllowed() {
        return isNativeUi();
    }

    public boolean isUsePrivateFonts() {
        return !"".equals(privateFontPath);
    }

    public String getPrivateFontPath() {
        return privateFontPath;
    }

    /**
     * The start module is chosen by the app's config, not per start.
     */
    public boolean isUseStartModule() {
        return false;
    }

    /**
     * Clipboard is kept from other apps when embedded.
     */
    public boolean isBlocked() {
        return androidUi;
    }

    public static final Creator<ConfigUtils> CREATOR = new Creator<ConfigUtils>() {
        @Override
        public ConfigUtils createFromParcel(Parcel in) {
            return new ConfigUtils(in);
        }

        @Override
        public ConfigUtils[] newArray(int size) {
            return new ConfigUtils[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayPort);
        dest.writeInt(androidUi ? 1 : 0);
        dest.writeInt(recovery ? 1 : 0);
        dest.writeByteArray(key);
        dest.writeByteArray(keyValue);
        dest.writeInt(dpi);
        dest.writeInt(baseSize);
        dest.writeInt(desktopMode ? 1 : 0);
        dest.writeString(privateFontPath);
    }
}
