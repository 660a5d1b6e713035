package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import openoffice.android.BaseApplication;
import openoffice.android.OfficeApplication;
import openoffice.android.X11Activity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import documents.DocumentUris;
import mime.SchemeDelegate;

import org.apache.openoffice.android.NativeDispatcher;

import res.AppStrings;
import res.AppStyles;

public abstract class OfficeInstaller {

    private static final String[] localeTags = {
            "fr",
            "de",
            "en-US",
            "it",
            "es",
            "en-GB",
            "ru",
            "pl",
            "nl",
            "ja",
            "id",
            "pt-BR",
            "tr",
            "cs",
            "sv",
            "pt",
            "fi",
            "hu",
            "zh-TW",
            "ca",
            "el",
            "ro",
            "da",
            "ar",
            "sk",
            "nb",
            "bg",
            "sr",
            "vi",
            "th",
            "sl",
            "ko",
            "zh-CN",
            "he",
            "hi",
            "bn",
            "fa",
            "eu",
            "gd",
            "gl",
            "km",
            "lt",
            "ta"
    };

    private static final String[] localeFolderNames = {
            "fr",
            "de",
            "en_US",
            "it",
            "es",
            "en_GB",
            "ru",
            "pl",
            "nl",
            "ja",
            "in_ID",
            "pt_BR",
            "tr",
            "cs",
            "sv",
            "pt",
            "fi",
            "hu",
            "zh_TW",
            "ca",
            "el",
            "ro",
            "da",
            "ar",
            "sk",
            "nb",
            "bg",
            "sr",
            "vi",
            "th",
            "sl",
            "ko",
            "zh_CN",
            "iw",
            "hi",
            "bn",
            "fa",
            "eu",
            "gd",
            "gl",
            "km",
            "lt",
            "ta"
            };

    private static final String[] localeLowerNames = {
            "fr",
            "de",
            "en_us",
            "it",
            "es",
            "en_gb",
            "ru",
            "pl",
            "nl",
            "ja",
            "id",
            "pt_br",
            "tr",
            "cs",
            "sv",
            "pt",
            "fi",
            "hu",
            "zh_tw",
            "ca",
            "el",
            "ro",
            "da",
            "ar",
            "sk",
            "nb",
            "bg",
            "sr",
            "vi",
            "th",
            "sl",
            "ko",
            "zh_cn",
            "he",
            "hi",
            "bn",
            "fa",
            "eu",
            "gd",
            "gl",
            "km",
            "lt",
            "ta"
            };

    private static final int[] localeNameIds = {
            AppStrings.lang_name_fr,
            AppStrings.lang_name_de,
            AppStrings.lang_name_en_us,
            AppStrings.lang_name_it,
            AppStrings.lang_name_es,
            AppStrings.lang_name_en_gb,
            AppStrings.lang_name_ru,
            AppStrings.lang_name_pl,
            AppStrings.lang_name_nl,
            AppStrings.lang_name_ja,
            AppStrings.lang_name_id,
            AppStrings.lang_name_pt_br,
            AppStrings.lang_name_tr,
            AppStrings.lang_name_cs,
            AppStrings.lang_name_sv,
            AppStrings.lang_name_pt,
            AppStrings.lang_name_fi,
            AppStrings.lang_name_hu,
            AppStrings.lang_name_zh_tw,
            AppStrings.lang_name_ca,
            AppStrings.lang_name_el,
            AppStrings.lang_name_ro,
            AppStrings.lang_name_da,
            AppStrings.lang_name_ar,
            AppStrings.lang_name_sk,
            AppStrings.lang_name_nb,
            AppStrings.lang_name_bg,
            AppStrings.lang_name_sr,
            AppStrings.lang_name_vi,
            AppStrings.lang_name_th,
            AppStrings.lang_name_sl,
            AppStrings.lang_name_ko,
            AppStrings.lang_name_zh_cn,
            AppStrings.lang_name_he,
            AppStrings.lang_name_hi,
            AppStrings.lang_name_bn,
            AppStrings.lang_name_fa,
            AppStrings.lang_name_eu,
            AppStrings.lang_name_gd,
            AppStrings.lang_name_gl,
            AppStrings.lang_name_km,
            AppStrings.lang_name_lt,
            AppStrings.lang_name_ta,
            };

    private static final int[] localeHelpIds = {
            AppStrings.lang_help_fr,
            AppStrings.lang_help_de,
            AppStrings.lang_help_en_us,
            AppStrings.lang_help_it,
            AppStrings.lang_help_es,
            AppStrings.lang_help_en_gb,
            AppStrings.lang_help_ru,
            AppStrings.lang_help_pl,
            AppStrings.lang_help_nl,
            AppStrings.lang_help_ja,
            AppStrings.lang_help_id,
            AppStrings.lang_help_pt_br,
            AppStrings.lang_help_tr,
            AppStrings.lang_help_cs,
            AppStrings.lang_help_sv,
            AppStrings.lang_help_pt,
            AppStrings.lang_help_fi,
            AppStrings.lang_help_hu,
            AppStrings.lang_help_zh_tw,
            AppStrings.lang_help_ca,
            AppStrings.lang_help_el,
            AppStrings.lang_help_ro,
            AppStrings.lang_help_da,
            AppStrings.lang_help_ar,
            AppStrings.lang_help_sk,
            AppStrings.lang_help_nb,
            AppStrings.lang_help_bg,
            AppStrings.lang_help_sr,
            AppStrings.lang_help_vi,
            AppStrings.lang_help_th,
            AppStrings.lang_help_sl,
            AppStrings.lang_help_ko,
            AppStrings.lang_help_zh_cn,
            AppStrings.lang_help_he,
            AppStrings.lang_help_hi,
            AppStrings.lang_help_bn,
            AppStrings.lang_help_fa,
            AppStrings.lang_help_eu,
            AppStrings.lang_help_gd,
            AppStrings.lang_help_gl,
            AppStrings.lang_help_km,
            AppStrings.lang_help_lt,
            AppStrings.lang_help_ta,
            };

    private static final String[] langTags = {
            "fr",
            "de",
            "it",
            "es",
            "en-GB",
            "ru",
            "pl",
            "nl",
            "ja",
            "id",
            "pt-BR",
            "tr",
            "cs",
            "sv",
            "pt",
            "fi",
            "hu",
            "zh-TW",
            "ca",
            "el",
            "ro",
            "da",
            "ar",
            "sk",
            "nb",
            "bg",
            "sr",
            "vi",
            "th",
            "sl",
            "ko",
            "zh-CN",
            "he",
            "hi",
            "bn",
            "fa",
            "eu",
            "gd",
            "gl",
            "km",
            "lt",
            "ta"
    };

    private static final int[] langNameIds = {
            AppStrings.langpack_fr,
            AppStrings.langpack_de,
            AppStrings.langpack_it,
            AppStrings.langpack_es,
            AppStrings.langpack_en_gb,
            AppStrings.langpack_ru,
            AppStrings.langpack_pl,
            AppStrings.langpack_nl,
            AppStrings.langpack_ja,
            AppStrings.langpack_id,
            AppStrings.langpack_pt_br,
            AppStrings.langpack_tr,
            AppStrings.langpack_cs,
            AppStrings.langpack_sv,
            AppStrings.langpack_pt,
            AppStrings.langpack_fi,
            AppStrings.langpack_hu,
            AppStrings.langpack_zh_tw,
            AppStrings.langpack_ca,
            AppStrings.langpack_el,
            AppStrings.langpack_ro,
            AppStrings.langpack_da,
            AppStrings.langpack_ar,
            AppStrings.langpack_sk,
            AppStrings.langpack_nb,
            AppStrings.langpack_bg,
            AppStrings.langpack_sr,
            AppStrings.langpack_vi,
            AppStrings.langpack_th,
            AppStrings.langpack_sl,
            AppStrings.langpack_ko,
            AppStrings.langpack_zh_cn,
            AppStrings.langpack_he,
            AppStrings.langpack_hi,
            AppStrings.langpack_bn,
            AppStrings.langpack_fa,
            AppStrings.langpack_eu,
            AppStrings.langpack_gd,
            AppStrings.langpack_gl,
            AppStrings.langpack_km,
            AppStrings.langpack_lt,
            AppStrings.langpack_ta
    };

    public static boolean isLargeScreen(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE));
    }

    public static void loadNativeLibraries() {
        String abi = Build.SUPPORTED_ABIS[0];
        if ("x86".equals(abi) || "x86_64".equals(abi)) {
            System.loadLibrary("deployment");
            System.loadLibrary("svx");
            System.loadLibrary("sfx");
            System.loadLibrary("vcl");
            System.loadLibrary("fpicker");
        } else {
            System.loadLibrary("c++_shared");
            System.loadLibrary("ext_libs");
            System.loadLibrary("uno_sal");
            System.loadLibrary("uno_salhelper" + "s5abi");
            System.loadLibrary("uno_cppu");
            System.loadLibrary("uno_cppuhelper" + "s5abi");
            System.loadLibrary("basegfx");
            System.loadLibrary("ucbhelper4" + "s5abi");
            System.loadLibrary("vos3" + "s5abi");
            System.loadLibrary("comphelp" + "s5abi");
            System.loadLibrary("s5abi" + "_uno");
            System.loadLibrary("saxuno");
            System.loadLibrary("fastsax");
            System.loadLibrary("stoc");
            System.loadLibrary("i18nisolang1" + "s5abi");
            System.loadLibrary("tl");
            System.loadLibrary("utl");
            System.loadLibrary("sot");
            System.loadLibrary("svl");
            System.loadLibrary("vcl");
            System.loadLibrary("ootk");
            System.loadLibrary("svt");
            System.loadLibrary("fpicker");
            System.loadLibrary("xo");
            System.loadLibrary("xcr");
            System.loadLibrary("fwk");
            System.loadLibrary("sb");
            System.loadLibrary("sfx");
            System.loadLibrary("dbtools");
            System.loadLibrary("lng");
            System.loadLibrary("svx");
            System.loadLibrary("filterconfig1");
            System.loadLibrary("msfilter");
            System.loadLibrary("oox");
            System.loadLibrary("for");
            System.loadLibrary("deployment");
            System.loadLibrary("localedata_en");
        }
    }

    public static Uri remapUri(Uri uri, Map<String, SchemeDelegate> schemes) {

        for (Map.Entry<String, SchemeDelegate> entry : schemes.entrySet()) {
            if (!entry.getValue().isAvailable()) {
                continue;
            }
            String root = entry.getValue().getRootDir().getAbsolutePath();
            if (uri.getPath().startsWith(root)) {
                String resolve;
                if (entry.getKey().equals("content")) {
                    List<String> list = new ArrayList<String>(uri.getPathSegments());
                    for (int i = 0; i < Uri.fromFile(entry.getValue().getRootDir()).getPathSegments().size(); i++) {
                        list.remove(0);
                    }

                    String authority = list.remove(0);
                    Uri.Builder builder = new Uri.Builder().scheme(entry.getKey()).authority(authority);
                    if (hasDocumentsProvider(OfficeApplication.getInstance(), authority)) {
                        if ("document".equals(list.get(0)) && list.size() > 2) {
                            builder.appendPath(list.remove(0));
                            list.remove(list.size() - 1);
                            StringBuilder path = new StringBuilder();
                            for (String p : list) {
                                if (path.length() != 0) {
                                    path.append("/");
                                }
                                path.append(p);
                            }
                            builder.appendPath(path.toString());
                        } else if ("tree".equals(list.get(0)) && list.size() > 4) {
                            for (int i = 0; i < 3; i++) {
                                builder.appendPath(list.remove(0));
                            }
                            list.remove(list.size() - 1);
                            StringBuilder path = new StringBuilder();
                            for (String p : list) {
                                if (path.length() != 0) {
                                    path.append("/");
                                }
                                path.append(p);
                            }
                            builder.appendPath(path.toString());
                        } else {
                            for (String p : list) {
                                builder.appendPath(p);
                            }
                        }
                    } else {
                        for (String p : list) {
                            builder.appendPath(p);
                        }
                    }
                    Uri resolvedUri = builder.build();
                    if (DocumentUris.isDocument(OfficeApplication.getInstance(), resolvedUri)) {
                        return resolvedUri;
                    } else {
                        return new Uri.Builder().scheme("content").authority(uri.getAuthority()).path(uri.getPath()).build();
                    }
                    
                } else {
                    resolve = uri.getPath().substring(root.length());
                    if (resolve.startsWith("/")) {
                        resolve = resolve.substring(1);
                    }
                }
                if (resolve.indexOf('/') == -1) {
                    return new Uri.Builder().scheme(entry.getKey()).authority(resolve).build();
                } else {
                    String authority = resolve.substring(0, resolve.indexOf('/'));
                    if ("smb".equals(entry.getKey())) {
                        authority = authority.substring(0, authority.indexOf(" - "));
                    }
                    return new Uri.Builder().scheme(entry.getKey()).authority(authority).path(resolve.substring(resolve.indexOf('/'))).build();
                }
            }
        }
        return uri;
    }

    public static void showErrorDialog(final Activity activity, final String message, final DialogInterface.OnClickListener listener) {
        if (activity.isFinishing() || OfficeApplication.getInstance().getRuntimeOptions().isUnattended()) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final String msg = message;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(activity, msg, listener);
                }
            });
        } else {
            new AlertDialog.Builder(new ContextThemeWrapper(activity, AppStyles.dialog_theme))
            .setTitle(AppStrings.error_title)
            .setMessage(message == null ? activity.getString(AppStrings.error_generic) : message)
            .setCancelable(false)
            .setPositiveButton(AppStrings.ok, listener)
            .show();
        }
    }

    public static void reportUncaught(Application app, Throwable th) {
        OfficeInstaller.logError(th);
    }

    public static void logError(Throwable th) {
        NativeDispatcher.error("openoffice/java", "trace", th);
    }

    public static void deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursive(child);
            }
        }
        dir.delete();
    }

    public static void deleteOlderThan(File dir, long time) {
        if (dir == null || dir.listFiles() == null) {
            return;
        }
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                deleteOlderThan(child, time);
                if (child.lastModified() < time && (child.listFiles() == null || child.listFiles().length == 0)) {
                    child.delete();
                }
            } else {
                if (child.lastModified() < time) {
                    child.delete();
                }
            }
        }
    }
    
    private static class DownloadTask extends UrlTasks.UrlProgressTask {

        private final DownloadListener listener;

        private final Activity activity;
        private final String fileName;

        private DownloadTask(Activity activity, String url, String fileName, DownloadListener listener, Long length) {

            super(new String[]{url}, new File[]{null}, length);

            this.activity = activity;
            this.fileName = fileName;
            this.listener = listener;
        }

        protected void onResult(Exception result) {
            if (result == null) {
                listener.onSuccess();
            } else {
                String message = activity.getString(AppStrings.download_failed).replaceAll("\\[2\\]", this.fileName);
                OfficeInstaller.showErrorDialog(activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onCancel();
                    }
                });
            }
        }

        protected void reportProgress(Long... values) {
            listener.progress(values[0], getLength());
        }

        @Override
        protected void onPostExecute(Object result) { onResult((Exception)result); }
        @Override
        protected void onProgressUpdate(Object[] values) { reportProgress((Long[]) values); }
    }

    public static class ConfirmDownloadTask extends UrlTasks.UrlTask {

        final private String url;
        final private Activity activity;
        final private String name;
        final private DownloadListener listener;

        public ConfirmDownloadTask(Activity activity, String url, String name, DownloadListener listener) {
            super(new String[]{url});
            this.name = name;
            this.activity = activity;
            this.url = url;
            this.listener = listener;
        }

        protected void showPrompt(final Long length) {
            if (activity.isFinishing())
                return;

            String message = activity.getString(AppStrings.download_confirm);
            message += "\n\n" + name + " (" + OfficeInstaller.formatSize(length) + ")";

            listener.onStart();

            final ContextThemeWrapper ctx = new ContextThemeWrapper(activity, AppStyles.dialog_theme);
            if (BaseApplication.instance.getRuntimeOptions().isUnattended()) {
                new DownloadTask(activity, url, name, listener, length).execute();
            } else {
                new AlertDialog.Builder(ctx)
                .setTitle(AppStrings.download)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(AppStrings.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new DownloadTask(activity, url, name, listener, length).execute();
                    }
                })
                .setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        listener.onCancel();
                    }
                })
                .show();
            }

        }

        @Override
        protected void onPostExecute(Object result) { showPrompt((Long)result); }
    }

    public static String getLocaleTag() {
        String lang = Locale.getDefault().toString();
        for (int i = 0; i < localeFolderNames.length; i++) {
            if (lang.startsWith(localeFolderNames[i])) {
                return localeTags[i];
            }
        }
        return "en-US";
    }

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDirectory(Context ctx, boolean secure) {
        File dir;
        if (secure) {
            dir = new File(getSecurityDirectory(ctx), "cache");
        } else {
            dir = ctx.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getSubDirectory(Context ctx, boolean secure, final String name) {
        File dir;
        if (secure) {
            dir = new File(getSecurityDirectory(ctx), name);
        } else {
            dir = new File(getCacheTempDirectory(ctx, secure), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCountry() {
        return OfficeApplication.getInstance().getCountryCode(Locale.getDefault());
    }

    public static File getFontsDirectory(Context context) {
        return new File(getFilesDirectory(context), "4/share/fonts/truetype");
    }

    public static File getIcuDirectory(Context context) {
        return new File(context.getFilesDir(), "icu");
    }

    public static String getLanguage() {
        return OfficeApplication.getInstance().getLanguageCode(Locale.getDefault());
    }

    public static int getLanguageHelpId() {
        String current = Locale.getDefault().toString();
        for (int i = 0; i < localeFolderNames.length; i++) {
            if (current.startsWith(localeFolderNames[i])) {
                return localeHelpIds[i];
            }
        }
        return AppStrings.lang_help_en_us;
    }

    public static int getLanguageNameId() {
        String current = Locale.getDefault().toString();
        for (int i = 0; i < localeFolderNames.length; i++) {
            if (current.startsWith(localeFolderNames[i])) {
                return localeNameIds[i];
            }
        }
        return AppStrings.lang_name_en_us;
    }

    public static String getLanguagePackageName() {
        String current = Locale.getDefault().toString();
        for (int i = 0; i < localeFolderNames.length; i++) {
            if (current.startsWith(localeFolderNames[i])) {
                return "com.cyletix.extensions.lang." + localeLowerNames[i];
            }
        }
        return "com.cyletix.extensions.lang.en_us";
    }

    public static File getNativeLibraryDirectory(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir);
    }

    public static File getExternalTempDirectory(Context ctx) {
        File dir = new File(getDataRootDirectory(ctx, false), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getProgramDirectory(Context context) {
        String abi = Build.SUPPORTED_ABIS[0];
        File dir = new File(getFilesDirectory(context), "4/program");
        if ("x86_64".equals(abi)) {
            dir = new File(dir, "x86_64");
        } else if ("x86".equals(abi)) {
            dir = new File(dir, "x86");
        } else if ("arm64-v8a".equals(abi)) {
            dir = new File(dir, "arm64-v8a");
        }
        return dir;
    }

    private static boolean hasDocumentsProvider(Context context, String authority) {
        Intent providerIntent = new Intent("android.content.action.DOCUMENTS_PROVIDER");
        for (ResolveInfo app : context.getPackageManager().queryIntentContentProviders(providerIntent, 0)) {
            if (authority.equals(app.providerInfo.authority)) {
                return true;
            }
        }

        return false;
    }

    public static File getBootstrapRcFile(Context context, boolean secure) {
        if (secure) {
            return new File(getFilesDirectory(context), "securityrc");
        }
        return new File(getFilesDirectory(context), "aoorc");
    }

    public static File createTempFile(Context ctx, String ext, boolean secure) {
        if (ext != null) {
            return new File(getCacheTempDirectory(ctx, secure), new BigInteger(32, new Random()).toString(16) + "." + ext);
        }
        return new File(getCacheTempDirectory(ctx, secure), new BigInteger(32, new Random()).toString(16));
    }

    public static File getSecurityDirectory(Context context) {
        return new File(getFilesDirectory(context), "security");
    }

    public static String formatSize(Long length) {
        if (length != null) {
            if (length > 1024 * 1024) {
                return (length / 1024 / 1024) + " MB";
            } else if (length > 1024) {
                return (length / 1024) + " KB";
            }
            return length + " Byte";
        }
        return "? KB";
    }

    public static File getCacheTempDirectory(Context context, boolean secure) {
        File dir;
        if (secure) {
            dir = new File(getSecurityDirectory(context), "temp");
        } else {
            dir = new File(context.getCacheDir(), "temp");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDataRootDirectory(Context context, boolean secure) {
        File rootDir = null;
        if (secure) {
            rootDir = getSecurityDirectory(context);
        } else {
            rootDir = context.getExternalFilesDir(null);
            // if the app-specific external directory is not available, fall back to the shared external storage
            if (rootDir == null) {
                rootDir = Environment.getExternalStorageDirectory();
                // if neither is available, fall back to the internal files directory
                if (rootDir == null) {
                    rootDir = context.getFilesDir();
                }
            }
        }
        File dataRoot = new File(rootDir, "4");
        if (!dataRoot.exists()) {
            dataRoot.mkdirs();
        }
        return dataRoot;
    }

    public static File getExternalStorageRoot(final Context ctx) {
        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir == null) {
            rootDir = new File("/");
        }
        return rootDir;
    }

    public static void writeConfigAndExtract(X11Activity activity, BootstrapOptions options) throws IOException {

        File filesDir = getFilesDirectory(activity);

        // bootstrap configuration
        SharedPreferences prefs = activity.getSharedPreferences("init", 0);

        File bootstrap = OfficeInstaller.getBootstrapRcFile(activity, false);

        bootstrap.getParentFile().mkdirs();
        PrintWriter pw = new PrintWriter(new FileOutputStream(bootstrap));
        try {
            pw.write("[Bootstrap]\n");
            pw.write("Logo=1\n");
            pw.write("NativeProgress=true\n");
            pw.write("ProgressBarColor=14,133,205\n");
            pw.write("ProgressFrameColor=207,208,211\n");
            pw.write("ProgressPosition=185,206\n");
            pw.write("ProgressSize=320,7\n");
            pw.write("URE_BOOTSTRAP=vnd.sun.star.pathname:" + filesDir.getAbsolutePath() + "/4/program/fundamentalrc\n");
            pw.write("USER_BASE_DIR=file://" + getDataRootDirectory(activity, false).getAbsolutePath() + "\n");
            pw.write("SHARED_LIB_DIR=file://" + getNativeLibraryDirectory(activity).getAbsolutePath() + "\n");
            pw.flush();
        } finally {
            pw.close();
        }
        File bootstrapSecure = OfficeInstaller.getBootstrapRcFile(activity, true);

        bootstrapSecure.getParentFile().mkdirs();
        PrintWriter pws = new PrintWriter(new FileOutputStream(bootstrapSecure));
        try {
            pws.write("[Bootstrap]\n");
            pws.write("Logo=1\n");
            pws.write("NativeProgress=true\n");
            pws.write("ProgressBarColor=14,133,205\n");
            pws.write("ProgressFrameColor=207,208,211\n");
            pws.write("ProgressPosition=185,206\n");
            pws.write("ProgressSize=320,7\n");
            pws.write("URE_BOOTSTRAP=vnd.sun.star.pathname:" + filesDir.getAbsolutePath() + "/4/program/fundamentalrc\n");
            pws.write("USER_BASE_DIR=file://" + getDataRootDirectory(activity, true).getAbsolutePath() + "\n");
            pws.write("SHARED_LIB_DIR=file://" + getNativeLibraryDirectory(activity).getAbsolutePath() + "\n");
            pws.flush();
        } finally {
            pws.close();
        }

        int lastVersion = prefs.getInt("init_version", -1);

        int lastVersionCode;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            lastVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            lastVersionCode = 0;
        }

        String lastLocale = prefs.getString("last_locale", getLanguage() + "_" + getCountry());
        String currentLocale = getLanguage() + "_" + getCountry();
        boolean localeChange = !lastLocale.equals(currentLocale);

        boolean lastNativeUI = prefs.getBoolean("last_native_ui", true);
        boolean currentNativeUI = options.isNativeUi();
        boolean nativeUIChange = lastNativeUI != currentNativeUI;
        
        boolean lastDesktopMode = prefs.getBoolean("last_desktop_mode", false);
        boolean currentDesktopMode = options.isDesktopMode();
        boolean desktopModeChange = lastDesktopMode != currentDesktopMode;

        if (localeChange) {
            NativeDispatcher.info("openoffice", "locale or UI is changed.\n");
            lastVersion = -1; // force update
        }

        if (lastVersion < lastVersionCode) {
            // internal files init
            activity.setProgressTitle(AppStrings.extracting);
            activity.showProgress();
            String path = filesDir.getCanonicalPath();
            for (int j = 0; j < OfficeApplication.getInstance().getArchiveCount(); j++) {
                NativeDispatcher.info("openoffice/java", "extracting ... \n");
	            long offset = 0;
			    byte[] tbuffer = new byte[256 * 1024];
                try {
                    InputStream stream = OfficeApplication.getInstance().openArchive(activity, j, lastVersion % 1000);
                    if (stream == null) {
                        continue;
                    }
                    long total = stream.available();
			        ZipInputStream zis = new ZipInputStream(stream);

	                try {
                        for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                            String name = ze.getName();
					        File file = new File(path, name);
					        String os = file.getCanonicalPath();
					        // reject entries that resolve outside the target directory
					        if (!os.equals(path) && !os.startsWith(path + File.separator)) {
						        throw new SecurityException();
					        }
					        if (ze.isDirectory()) {
                                file.mkdirs();
                                continue;
					        } else {
						        file.getParentFile().mkdirs();
                            }
					        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                for (int x; (x = zis.read(tbuffer)) != -1; ) {
                                    bos.write(tbuffer, 0, x);
                                    offset += x;
                                    activity.updateProgress(offset, total);
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        }
                    } finally {
                        zis.close();
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                NativeDispatcher.info("openoffice/java", "done ... \n");
            }
            activity.hideProgress();

            // Generate default autotext folder
            NativeDispatcher.info("openoffice/java", "mkdir autotext\n");
            String autotextLocale = getLocaleTag();
            File autotextDir = new File(getFilesDirectory(activity), "4/share/autotext/" + autotextLocale);
            if (!autotextDir.exists()) {
                autotextDir.mkdirs();
            }

            // Generate help folder
            File helpDir;
            if (autotextLocale.equals("en-US")) {
                helpDir = new File(getFilesDirectory(activity), "4/help/en");
            } else {
                helpDir = new File(getFilesDirectory(activity), "4/help/" + autotextLocale);
            }
            if (!helpDir.exists()) {
                helpDir.mkdirs();
            }

            if (lastVersion < 77) {
                // cleanup old initialization files
                File oldPresetsDir = new File(getFilesDirectory(activity), "presets");
                if (oldPresetsDir.exists()) {
                    deleteRecursive(oldPresetsDir);
                }
                File oldProgramDir = new File(getFilesDirectory(activity), "program");
                if (oldProgramDir.exists()) {
                    deleteRecursive(oldProgramDir);
                }
                File oldShareDir = new File(getFilesDirectory(activity), "share");
                if (oldShareDir.exists()) {
                    deleteRecursive(oldShareDir);
                }
                File oldUreLinkDir = new File(getFilesDirectory(activity), "ure-link");
                if (oldUreLinkDir.exists()) {
                    deleteRecursive(oldUreLinkDir);
                }
                File oldUnorc = new File(getFilesDirectory(activity), "unorc");
                if (oldUnorc.exists()) {
                    oldUnorc.delete();
                }
            }
        }

        if (localeChange || nativeUIChange || desktopModeChange) {
            // Reset user registry modifications on locale or UI change.
            File registyModifications = new File(getDataRootDirectory(activity, false), "user/registrymodifications.xcu");
            if (registyModifications.exists()) {
                registyModifications.delete();
            }
        }
            
        prefs.edit()
          .putInt("init_version", lastVersionCode)
          .putString("last_locale", currentLocale)
          .putBoolean("last_native_ui", currentNativeUI)
          .putBoolean("last_desktop_mode", currentDesktopMode)
          .apply();
        NativeDispatcher.info("openoffice/java", "init done\n");
    }

    public static void installLanguagePack(final X11Activity activity, final Handler handler) {
        int index = -1;
        for (int i = 0; i < langTags.length; i++) {
            if (langTags[i].equals(getLanguage()) || langTags[i].equals(getLanguage() + "-" + getCountry())) {
                index = i;
            }
        }
        if (index == -1) {
            return;
        }
        final String tag = langTags[index];
        final SharedPreferences prefs = activity.getSharedPreferences("init", 0);
        int installedVersion = prefs.getInt("init_version-" + tag, -1);
        int requiredVersion = 583;

        if (requiredVersion <= installedVersion) {
            return;
        }

        final String packageName = getLanguagePackageName();
        final String versionKey = "init_version-" + tag;

        if (OfficeApplication.getInstance().isWithinLimits(packageName, 1, 10)) {
            prefs.edit().putInt(versionKey, requiredVersion).apply();
            return;
        }

        final Object lock = new Object();
        final String title = activity.getString(OfficeInstaller.langNameIds[index]) + (installedVersion != -1 ? " (Apache OpenOffice 4.1.14)" : "");
        final String url = "http://dl.downloads.example/LangPacks/4.1.14/" + tag + "/data.zip";
        activity.setProgressTitle(AppStrings.language_pack);
        synchronized (lock) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new OfficeInstaller.ConfirmDownloadTask(activity, url, title, new OfficeInstaller.DownloadListener() {

                        @Override
                        public void onStart() { activity.showProgress(); }

                        @Override
                        public void onSuccess() {
                            activity.getSharedPreferences("init", 0).edit().putInt(versionKey, 583).apply();
                            activity.hideProgress();
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }

                        @Override
                        public void onCancel() {
                            activity.hideProgress();
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }

                        @Override
                        public void progress(long current, long total) { activity.updateProgress(current, total); }

                    }).execute();
                };
            });
            try {
                lock.wait();
            } catch (InterruptedException e) {}
        }
    }

    public interface DownloadListener {
        public abstract void onStart(); // called before showing a prompt and a progress dialog
        public abstract void onSuccess(); // called after download finish
        public abstract void onCancel(); // called when the error dialog is dismissed or the download is canceled
        public abstract void progress(long downloaded, long size);
    }
}
