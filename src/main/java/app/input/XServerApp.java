package app.input;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import openoffice.android.BaseApplication;
import org.x.android.XServer;
import org.x.android.XServerNative;

/**
 * Application base that starts an embedded X server in the main process: onCreate loads the native
 * library, builds the server on a random port and queues the start tasks and then itself via
 * execute. Its run sets environment variables for the native side, unpacks a bundled archive into
 * the files directory once per app version, and then starts the server thread. Subclasses supply
 * display size, arguments, home directory and start tasks.
 */
public abstract class XServerApp extends BaseApplication
        implements Runnable {

    private XServer xServer;

    private File rootDir;

    /**
     * Set in onCreate, so it stays null until the application is created.
     */
    private static XServerApp instance2;

    public static XServerApp getInstance3() {
        return instance2;
    }

    public String getCountryCode(Locale locale) {
        return locale.getCountry();
    }

    public abstract Runnable[] getStartTasks();

    public abstract String[] getArgs();

    public abstract int getDisplayHeight();

    public abstract File getHomeDir();

    public abstract int getDisplayWidth();

    public String getLanguageCode(Locale locale) {
        String language = locale.getLanguage();

        // Java Locale still reports the legacy codes "in" and "iw"; they are mapped to "id" and
        // "he".
        if ("in".equals(language)) {
            return "id";
        } else {
            return "iw".equals(language) ? "he" : language;
        }
    }

    public void onCreate() {
        super.onCreate();
        instance2 = this;
        rootDir = new File(getFilesDir(), "X11");

        // Secondary processes skip all server setup, so getXServer returns null there.
        if (isMainProcess()) {
            // The library load is queued before the start tasks and before run.
            execute(new Runnable() {
                public void run() {
                    System.loadLibrary("xserver");
                }
            });

            // Port is in 6000..15999, so the display number becomes 0..9999.
            int port = new Random().nextInt(10000) + 6000;
            xServer = new XServer(port, getDisplayWidth(), getDisplayHeight(), rootDir, getArgs());

            for (Runnable runnable : getStartTasks()) {
                execute(runnable);
            }
            execute(this);
        }
    }

    public File getRootDir() {
        return rootDir;
    }

    public XServer getXServer() {
        return xServer;
    }

    protected boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String processName;

        // Before Android P, the name comes from scanning running processes for this pid; from P
        // on, from Application.getProcessName.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            processName = null;

            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        } else {
            processName = Application.getProcessName();
        }

        // A name without ":", or no name found, counts as the main process; names like
        // "app:worker" do not.
        return processName == null || !processName.contains(":");
    }

    public void run() {
        // The display number is the server port minus 6000
        String display = ":" + (xServer.getDisplay() - 6000) + ".0";
        // The native library directory goes first; if LD_LIBRARY_PATH was unset, the concatenation
        // yields the text "null" after the colon.
        XServerNative.setenv("LD_LIBRARY_PATH",
                new File(getApplicationInfo().nativeLibraryDir).getAbsolutePath() + ":" + System.getenv("LD_LIBRARY_PATH"));
        XServerNative.setenv("TEMP", new File(getFilesDir(), "temp").getAbsolutePath());
        XServerNative.setenv("DISPLAY", display);
        XServerNative.setenv("PROTOCOL_TXT", new File(rootDir, "xorg/protocol.txt").getAbsolutePath());
        XServerNative.setenv("XKM_DIR", new File(rootDir, "xkm").getAbsolutePath());
        XServerNative.setenv("HOME", getHomeDir().getAbsolutePath());
        // LANG uses an underscore and LOCALE a hyphen, e.g. "he_IL" and "he-IL" for a
        // Hebrew/Israel default locale.
        XServerNative.setenv("LANG", getLanguageCode(Locale.getDefault()) + "_" + getCountryCode(Locale.getDefault()));
        XServerNative.setenv("LOCALE", getLanguageCode(Locale.getDefault()) + "-" + getCountryCode(Locale.getDefault()));

        SharedPreferences preference = getSharedPreferences("xserver", 0);
        // Defaults to -1, so a first run unpacks even when versionCode stays 0.
        int initVersion = preference.getInt("init_version", -1);
        int versionCode = 0;

        try {
            // If the package lookup fails, versionCode stays 0.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Unpack the bundled archive once per app version
        if (initVersion < versionCode) {
            ZipInputStream zipInputStream = new ZipInputStream(getResources().openRawResource(ResourceIds.RESOURCE_ID));

            try {
                byte[] arrayOfByte = new byte[10240];

                try {
                    String canonicalPath = getFilesDir().getCanonicalPath();

                    while (true) {
                        ZipEntry zipEntry = zipInputStream.getNextEntry();

                        if (zipEntry == null) {
                            break;
                        }

                        File file = new File(canonicalPath, zipEntry.getName());

                        // Each entry must resolve inside the files directory; a name such as
                        // "../x" resolves outside it and aborts the unpack with SecurityException.
                        if (!file.getCanonicalPath().startsWith(canonicalPath + File.separator)) {
                            throw new SecurityException();
                        }

                        file.getName();

                        if (zipEntry.isDirectory()) {
                            file.mkdirs();
                        } else {
                            // Parent directories are created for file entries, because a file
                            // entry may come before its directory entry.
                            file.getParentFile().mkdirs();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                            try {
                                int bytesRead;

                                while ((bytesRead = zipInputStream.read(arrayOfByte)) != -1) {
                                    bufferedOutputStream.write(arrayOfByte, 0, bytesRead);
                                    // The buffer is flushed after every chunk of up to 10240
                                    // bytes.
                                    bufferedOutputStream.flush();
                                }
                            } finally {
                                bufferedOutputStream.close();
                            }
                        }
                    }
                } finally {
                    zipInputStream.close();
                }
            } catch (IOException ex) {
                // On I/O failure the exception escapes before the preference is written, so the
                // unpack is tried again on the next run.
                throw new RuntimeException(ex);
            }

            // The version is recorded only after every entry has been written.
            preference.edit().putInt("init_version", versionCode).apply();
        }

        // Daemon, so the server thread does not keep the process alive on its own.
        xServer.setDaemon(true);
        xServer.start();

        try {
            // Waits one second after start; an interruption is only printed and run returns
            // normally.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
