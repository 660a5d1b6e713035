/*
 * Static helpers that prepare and locate the office runtime on Android: they load native
 * libraries, map the device locale to tags and string resources, and build the directory layout
 * under the files, cache, security and external data roots. writeConfigAndExtract rewrites the two
 * bootstrap rc files, then re-extracts the bundled zip archives when the init_version stored in
 * the "init" preferences is older than the package version code or the locale changed, and records
 * the new state only after that work finishes. installLanguagePack chains ConfirmDownloadTask and
 * DownloadTask and blocks its caller on a lock until the DownloadListener reports success or
 * cancel. remapUri turns paths under a SchemeDelegate root back into scheme URIs, and
 * showErrorDialog is the shared error path for the download tasks.
 */
package app.dialog;

import res.R;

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

import androidx.documentfile.provider.DocumentFile;
import mime.SchemeDelegate;

import org.apache.openoffice.android.NativeDispatcher;


/**
 * Holds only static members and nested types; being abstract, it cannot be instantiated directly.
 */
public abstract class OfficeInstaller {

    /**
     * Hyphenated tags returned by getLocaleTag. Entry i belongs with entry i of localeFolderNames,
     * localeLowerNames, localeNameIds and localeHelpIds, so all five arrays must be edited
     * together and kept in the same order.
     */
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

    /**
     * Prefixes matched with startsWith against Locale.getDefault().toString(), which uses
     * underscores. The first match wins, so pt_BR sits before pt: a pt_BR locale maps to pt-BR
     * while pt_PT falls through to pt. Hebrew and Indonesian use the legacy Java codes iw and
     * in_ID here.
     */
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

    /**
     * Lowercase suffixes that getLanguagePackageName appends to its fixed package prefix, at the
     * same index as the matching folder name.
     */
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

    /**
     * Display-name string resources, one per locale entry, returned by getLanguageNameId.
     */
    private static final int[] localeNameIds = {
            R.string.lang_name_fr,
            R.string.lang_name_de,
            R.string.lang_name_en_us,
            R.string.lang_name_it,
            R.string.lang_name_es,
            R.string.lang_name_en_gb,
            R.string.lang_name_ru,
            R.string.lang_name_pl,
            R.string.lang_name_nl,
            R.string.lang_name_ja,
            R.string.lang_name_id,
            R.string.lang_name_pt_br,
            R.string.lang_name_tr,
            R.string.lang_name_cs,
            R.string.lang_name_sv,
            R.string.lang_name_pt,
            R.string.lang_name_fi,
            R.string.lang_name_hu,
            R.string.lang_name_zh_tw,
            R.string.lang_name_ca,
            R.string.lang_name_el,
            R.string.lang_name_ro,
            R.string.lang_name_da,
            R.string.lang_name_ar,
            R.string.lang_name_sk,
            R.string.lang_name_nb,
            R.string.lang_name_bg,
            R.string.lang_name_sr,
            R.string.lang_name_vi,
            R.string.lang_name_th,
            R.string.lang_name_sl,
            R.string.lang_name_ko,
            R.string.lang_name_zh_cn,
            R.string.lang_name_he,
            R.string.lang_name_hi,
            R.string.lang_name_bn,
            R.string.lang_name_fa,
            R.string.lang_name_eu,
            R.string.lang_name_gd,
            R.string.lang_name_gl,
            R.string.lang_name_km,
            R.string.lang_name_lt,
            R.string.lang_name_ta,
            };

    /**
     * Help string resources, one per locale entry, returned by getLanguageHelpId.
     */
    private static final int[] localeHelpIds = {
            R.string.lang_help_fr,
            R.string.lang_help_de,
            R.string.lang_help_en_us,
            R.string.lang_help_it,
            R.string.lang_help_es,
            R.string.lang_help_en_gb,
            R.string.lang_help_ru,
            R.string.lang_help_pl,
            R.string.lang_help_nl,
            R.string.lang_help_ja,
            R.string.lang_help_id,
            R.string.lang_help_pt_br,
            R.string.lang_help_tr,
            R.string.lang_help_cs,
            R.string.lang_help_sv,
            R.string.lang_help_pt,
            R.string.lang_help_fi,
            R.string.lang_help_hu,
            R.string.lang_help_zh_tw,
            R.string.lang_help_ca,
            R.string.lang_help_el,
            R.string.lang_help_ro,
            R.string.lang_help_da,
            R.string.lang_help_ar,
            R.string.lang_help_sk,
            R.string.lang_help_nb,
            R.string.lang_help_bg,
            R.string.lang_help_sr,
            R.string.lang_help_vi,
            R.string.lang_help_th,
            R.string.lang_help_sl,
            R.string.lang_help_ko,
            R.string.lang_help_zh_cn,
            R.string.lang_help_he,
            R.string.lang_help_hi,
            R.string.lang_help_bn,
            R.string.lang_help_fa,
            R.string.lang_help_eu,
            R.string.lang_help_gd,
            R.string.lang_help_gl,
            R.string.lang_help_km,
            R.string.lang_help_lt,
            R.string.lang_help_ta,
            };

    /**
     * Tags that have a downloadable language pack, matched in installLanguagePack against language
     * or language-country; en-US has no entry, so it never triggers a download. Parallel with
     * langNameIds, and pt-BR must stay before pt for the same first-match reason as in
     * localeFolderNames.
     */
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

    /**
     * Title resources for the language-pack download prompt, indexed like langTags.
     */
    private static final int[] langNameIds = {
            R.string.langpack_fr,
            R.string.langpack_de,
            R.string.langpack_it,
            R.string.langpack_es,
            R.string.langpack_en_gb,
            R.string.langpack_ru,
            R.string.langpack_pl,
            R.string.langpack_nl,
            R.string.langpack_ja,
            R.string.langpack_id,
            R.string.langpack_pt_br,
            R.string.langpack_tr,
            R.string.langpack_cs,
            R.string.langpack_sv,
            R.string.langpack_pt,
            R.string.langpack_fi,
            R.string.langpack_hu,
            R.string.langpack_zh_tw,
            R.string.langpack_ca,
            R.string.langpack_el,
            R.string.langpack_ro,
            R.string.langpack_da,
            R.string.langpack_ar,
            R.string.langpack_sk,
            R.string.langpack_nb,
            R.string.langpack_bg,
            R.string.langpack_sr,
            R.string.langpack_vi,
            R.string.langpack_th,
            R.string.langpack_sl,
            R.string.langpack_ko,
            R.string.langpack_zh_cn,
            R.string.langpack_he,
            R.string.langpack_hi,
            R.string.langpack_bn,
            R.string.langpack_fa,
            R.string.langpack_eu,
            R.string.langpack_gd,
            R.string.langpack_gl,
            R.string.langpack_km,
            R.string.langpack_lt,
            R.string.langpack_ta
    };

    /**
     * Masks the size bits out of screenLayout; true only for the LARGE and XLARGE buckets, so
     * NORMAL, SMALL and UNDEFINED all give false.
     */
    public static boolean isLargeScreen(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE));
    }

    /**
     * Chooses the library set from the device's primary ABI only (SUPPORTED_ABIS[0]); x86 and
     * x86_64 load a short list, every other ABI the full chain.
     */
    public static void loadNativeLibraries() {
        String abi = Build.SUPPORTED_ABIS[0];
        if ("x86".equals(abi) || "x86_64".equals(abi)) {
            System.loadLibrary("deployment");
            System.loadLibrary("svx");
            System.loadLibrary("sfx");
            System.loadLibrary("vcl");
            System.loadLibrary("fpicker");
        } else {
            // Libraries load one at a time in this order; System.loadLibrary throws
            // UnsatisfiedLinkError when a name cannot be found or linked, which aborts the rest of
            // the chain, so new entries belong after the libraries they link against.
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

    /**
     * Converts a local path under a SchemeDelegate root back into a URI of that delegate's scheme.
     * Delegates are tried in map iteration order, unavailable ones are skipped, and the first
     * whose root is a prefix of uri.getPath() decides the result; with no match the input uri is
     * returned unchanged.
     */
    public static Uri remapUri(Uri uri, Map<String, SchemeDelegate> schemes) {

        for (Map.Entry<String, SchemeDelegate> entry : schemes.entrySet()) {
            if (!entry.getValue().isAvailable()) {
                continue;
            }
            String root = entry.getValue().getRootDir().getAbsolutePath();
            if (uri.getPath().startsWith(root)) {
                String resolve;
                if (entry.getKey().equals("content")) {
                    // For content the path below the root is the authority followed by the
                    // provider's own segments, so as many leading segments as the root has are
                    // stripped first. Example: root /r/content and path
                    // /r/content/auth/document/primary:Docs/a.odt/a.odt leave [auth, document,
                    // primary:Docs, a.odt, a.odt].
                    List<String> list = new ArrayList<String>(uri.getPathSegments());
                    for (int i = 0; i < Uri.fromFile(entry.getValue().getRootDir()).getPathSegments().size(); i++) {
                        list.remove(0);
                    }

                    String authority = list.remove(0);
                    Uri.Builder builder = new Uri.Builder().scheme(entry.getKey()).authority(authority);
                    // Only authorities served by an installed documents provider get the document
                    // or tree rebuild below; any other authority keeps each remaining segment as a
                    // separate path part.
                    if (hasDocumentsProvider(OfficeApplication.getInstance(), authority)) {
                        // Keeps document, drops the last segment and joins the rest with slashes
                        // into a single segment, which Uri.Builder encodes, so an id containing
                        // slashes stays one segment. Continuing the example, [document,
                        // primary:Docs, a.odt, a.odt] becomes document followed by
                        // primary:Docs/a.odt.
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
                            // Tree paths need more than four segments; their first three stay
                            // separate parts before the same drop-last-and-join step.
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
                    // When the rebuilt URI is not recognised as a document URI, a content URI with
                    // the input's own authority and full path is returned instead, so the content
                    // branch never reaches the code below.
                    if (DocumentFile.isDocumentUri(OfficeApplication.getInstance(), resolvedUri)) {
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
                    // For smb the first segment is cut at " - ", so a folder named srv - x yields
                    // authority srv.
                    if ("smb".equals(entry.getKey())) {
                        authority = authority.substring(0, authority.indexOf(" - "));
                    }
                    return new Uri.Builder().scheme(entry.getKey()).authority(authority).path(resolve.substring(resolve.indexOf('/'))).build();
                }
            }
        }
        return uri;
    }

    /**
     * Shows a non-cancelable error dialog whose only button runs listener. Nothing is shown while
     * the activity is finishing or the config is unattended, and then listener is not called
     * either, so callers waiting on it must check those cases themselves, as DownloadTask.onResult
     * does.
     */
    public static void showErrorDialog(final Activity activity, final String message, final DialogInterface.OnClickListener listener) {
        if (activity.isFinishing() || OfficeApplication.getInstance().getConfig().isUnattended()) {
            return;
        }
        // Dialogs must be built on the main thread, so calls from other threads re-enter this
        // method through runOnUiThread, which repeats the finishing and unattended checks there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final String msg = message;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(activity, msg, listener);
                }
            });
        } else {
            // Themed through dialog_theme; a null message shows the generic error text.
            new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.dialog_theme))
            .setTitle(R.string.error_title)
            .setMessage(message == null ? activity.getString(R.string.error_generic) : message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, listener)
            .show();
        }
    }

    /**
     * Routes an uncaught throwable to logError.
     */
    public static void reportUncaught(Application app, Throwable th) {
        OfficeInstaller.logError(th);
    }

    /**
     * Sends the throwable to the native log with tag openoffice/java and message trace.
     */
    public static void logError(Throwable th) {
        NativeDispatcher.error("openoffice/java", "trace", th);
    }

    /**
     * Depth-first, so children are removed before their parent, since File.delete removes only
     * empty directories. Failed deletions are ignored and leave those entries in place.
     */
    public static void deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursive(child);
            }
        }
        dir.delete();
    }

    /**
     * Prunes files whose lastModified is before time, in epoch milliseconds as File.lastModified
     * reports. Subdirectories are pruned first and then removed only if they are older than time
     * and now empty; a null dir or an unreadable listing does nothing.
     */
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
    
    /**
     * One-file download that reports its outcome to a DownloadListener; the transfer itself is
     * done by FontCatalog.DownloadTask.
     */
    private static class DownloadTask extends FontCatalog.DownloadTask {

        private final DownloadListener listener;

        private final Activity activity;
        private final String fileName;

        private DownloadTask(Activity activity, String url, String fileName, DownloadListener listener, Long length) {

            // Single-element arrays: one url and a null File target, with the length from the
            // confirmation step passed through.
            super(new String[]{url}, new File[]{null}, length);

            this.activity = activity;
            this.fileName = fileName;
            this.listener = listener;
        }

        /**
         * A null exception means success. On failure a finishing activity or unattended run
         * cancels without a dialog; otherwise the download_failed text has its [2] placeholder
         * replaced by the file name, and onCancel runs when the user presses OK.
         */
        protected void onResult(Exception result) {
            if (result == null) {
                listener.onSuccess();
            } else if (activity.isFinishing() || OfficeApplication.getInstance().getConfig().isUnattended()) {
                listener.onCancel();
            } else {
                String message = activity.getString(R.string.download_failed).replaceAll("\\[2\\]", this.fileName);
                OfficeInstaller.showErrorDialog(activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onCancel();
                    }
                });
            }
        }

        /**
         * Forwards the first progress value as the downloaded count together with the content
         * length held by the superclass.
         */
        protected void reportProgress(Long... values) {
            listener.progress(values[0], getContentLength());
        }

        /**
         * Framework callbacks delegate to onResult and reportProgress.
         */
        @Override
        protected void onPostExecute(Exception result) { onResult(result); }
        @Override
        protected void onProgressUpdate(Long... values) { reportProgress(values); }
    }

    /**
     * First step of a download: the Long the superclass hands to onPostExecute is used as the
     * download size, and showPrompt asks the user before starting a DownloadTask with it.
     */
    public static class ConfirmDownloadTask extends FontCatalog.ContentLengthTask {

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

        /**
         * length may be null, which formatSize shows as ? KB. A finishing activity gets onCancel
         * and never onStart; otherwise onStart runs before any dialog. In unattended mode the
         * prompt is skipped and the download starts at once with the same length.
         */
        protected void showPrompt(final Long length) {
            if (activity.isFinishing()) {
                listener.onCancel();
                return;
            }

            String message = activity.getString(R.string.download_confirm);
            message += "\n\n" + name + " (" + OfficeInstaller.formatSize(length) + ")";

            listener.onStart();

            final ContextThemeWrapper ctx = new ContextThemeWrapper(activity, R.style.dialog_theme);
            if (OfficeApplication.getInstance().getConfig().isUnattended()) {
                new DownloadTask(activity, url, name, listener, length).execute();
            } else {
                new AlertDialog.Builder(ctx)
                .setTitle(R.string.download)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new DownloadTask(activity, url, name, listener, length).execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        listener.onCancel();
                    }
                })
                .show();
            }

        }

        @Override
        protected void onPostExecute(Long result) { showPrompt(result); }
    }

    /**
     * Maps the default locale to a tag by the first prefix match in localeFolderNames. Example:
     * en_AU matches neither en_US nor en_GB and falls back to en-US, while de_AT matches de.
     */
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

    /**
     * secure selects security/cache under the files directory, otherwise the platform cache
     * directory; the directory is created if missing, and a failed mkdirs is not reported.
     */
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

    /**
     * Secure subdirectories go directly under the security directory, non-secure ones under
     * cache/temp through getCacheTempDirectory; either is created on demand.
     */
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

    /**
     * Points into the 4/ tree that writeConfigAndExtract unpacks into the files directory.
     */
    public static File getFontsDirectory(Context context) {
        return new File(getFilesDirectory(context), "4/share/fonts/truetype");
    }

    public static File getIcuDirectory(Context context) {
        return new File(context.getFilesDir(), "icu");
    }

    public static String getLanguage() {
        return OfficeApplication.getInstance().getLanguageCode(Locale.getDefault());
    }

    /**
     * Same prefix match as getLocaleTag, returning the matched entry's help string, or the en-US
     * one when nothing matches.
     */
    public static int getLanguageHelpId() {
        String current = Locale.getDefault().toString();
        for (int i = 0; i < localeFolderNames.length; i++) {
            if (current.startsWith(localeFolderNames[i])) {
                return localeHelpIds[i];
            }
        }
        return R.string.lang_help_en_us;
    }

    /**
     * Same prefix match, returning the matched display-name string, or en-US when nothing matches.
     */
    public static int getLanguageNameId() {
        String current = Locale.getDefault().toString();
        for (int i = 0; i < localeFolderNames.length; i++) {
            if (current.startsWith(localeFolderNames[i])) {
                return localeNameIds[i];
            }
        }
        return R.string.lang_name_en_us;
    }

    /**
     * Builds the language-pack package name from a fixed prefix plus the lowercase name of the
     * matched entry; pt_BR gives suffix pt_br, and unmatched locales get en_us.
     */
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

    /**
     * Non-secure data root plus temp, so usually the app's external files directory /4/temp,
     * created on demand.
     */
    public static File getExternalTempDirectory(Context ctx) {
        File dir = new File(getDataRootDirectory(ctx, false), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Appends an ABI subfolder for x86_64, x86 and arm64-v8a; any other primary ABI, such as
     * armeabi-v7a, uses 4/program itself.
     */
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

    /**
     * Lists content providers that handle the DOCUMENTS_PROVIDER action and compares each declared
     * authority string for an exact match.
     */
    private static boolean hasDocumentsProvider(Context context, String authority) {
        Intent providerIntent = new Intent("android.content.action.DOCUMENTS_PROVIDER");
        for (ResolveInfo app : context.getPackageManager().queryIntentContentProviders(providerIntent, 0)) {
            if (authority.equals(app.providerInfo.authority)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The two rc files differ only in name here; writeConfigAndExtract fills them with different
     * USER_BASE_DIR values.
     */
    public static File getBootstrapRcFile(Context context, boolean secure) {
        if (secure) {
            return new File(getFilesDirectory(context), "securityrc");
        }
        return new File(getFilesDirectory(context), "aoorc");
    }

    /**
     * Only a path is produced; nothing is created on disk. The name is a random 32-bit number in
     * hex without leading zeros, 1 to 8 digits, e.g. 255 gives ff, or ff.odt with ext odt.
     */
    public static File createTempFile(Context ctx, String ext, boolean secure) {
        if (ext != null) {
            return new File(getCacheTempDirectory(ctx, secure), new BigInteger(32, new Random()).toString(16) + "." + ext);
        }
        return new File(getCacheTempDirectory(ctx, secure), new BigInteger(32, new Random()).toString(16));
    }

    public static File getSecurityDirectory(Context context) {
        return new File(getFilesDirectory(context), "security");
    }

    /**
     * Integer division truncates and the thresholds are strict: 1024 gives 1024 Byte, 2048 gives 2
     * KB, 1572864 gives 1 MB, and null gives ? KB.
     */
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

    /**
     * Base for temp files: security/temp when secure, otherwise temp inside the platform cache
     * directory; created on demand.
     */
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

    /**
     * Every data root gets a 4 subfolder, created if missing; secure roots live under the internal
     * security directory.
     */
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

    /**
     * Falls back to the filesystem root when external storage reports no path.
     */
    public static File getExternalStorageRoot(final Context ctx) {
        File rootDir = Environment.getExternalStorageDirectory();
        if (rootDir == null) {
            rootDir = new File("/");
        }
        return rootDir;
    }

    /**
     * Both rc files are rewritten on every call; extraction and cleanup run only when the stored
     * init_version is below the package version code or the locale changed. The init preferences
     * are written only at the end, so an exception leaves the old values and the next call tries
     * again.
     */
    public static void writeConfigAndExtract(X11Activity activity, ConfigUtils options) throws IOException {

        File filesDir = getFilesDirectory(activity);

        // bootstrap configuration
        SharedPreferences prefs = activity.getSharedPreferences("init", 0);

        // The regular rc points USER_BASE_DIR at the non-secure data root; both files point
        // URE_BOOTSTRAP at 4/program/fundamentalrc in the files directory and SHARED_LIB_DIR at
        // the native library directory.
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
        // Same contents except USER_BASE_DIR, which uses the secure data root, security/4.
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

        // -1 when never initialised, so a first run extracts even if the version code lookup falls
        // back to 0.
        int lastVersion = prefs.getInt("init_version", -1);

        int lastVersionCode;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            lastVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            lastVersionCode = 0;
        }

        // The default for last_locale is the current locale, so a first run does not count as a
        // locale change.
        String lastLocale = prefs.getString("last_locale", getLanguage() + "_" + getCountry());
        String currentLocale = getLanguage() + "_" + getCountry();
        boolean localeChange = !lastLocale.equals(currentLocale);

        // Native UI and desktop mode changes do not force extraction; further down they only reset
        // the user registry modifications.
        boolean lastNativeUI = prefs.getBoolean("last_native_ui", true);
        boolean currentNativeUI = options.isNativeUi();
        boolean nativeUIChange = lastNativeUI != currentNativeUI;
        
        boolean lastDesktopMode = prefs.getBoolean("last_desktop_mode", false);
        boolean currentDesktopMode = options.isDesktopMode();
        boolean desktopModeChange = lastDesktopMode != currentDesktopMode;

        // A locale change forces full re-extraction by treating nothing as installed; this also
        // runs the cleanup for versions below 77 and passes -1 % 1000, which is -1 in Java, to
        // openArchive.
        if (localeChange) {
            NativeDispatcher.info("openoffice", "locale or UI is changed.\n");
            lastVersion = -1; // force update
        }

        if (lastVersion < lastVersionCode) {
            // internal files init
            activity.setStatusText(R.string.extracting);
            activity.onCancel();
            // Canonical form lets the containment check below compare like with like after
            // symlinks and .. are resolved.
            String path = filesDir.getCanonicalPath();
            for (int j = 0; j < OfficeApplication.getInstance().getArchiveCount(); j++) {
                NativeDispatcher.info("openoffice/java", "extracting ... \n");
	            long offset = 0;
			    byte[] tbuffer = new byte[256 * 1024];
                try {
                    // Archive j is requested from the application; a null stream skips that
                    // archive.
                    InputStream stream = OfficeApplication.getInstance().openArchive(activity, j, lastVersion % 1000);
                    if (stream == null) {
                        continue;
                    }
                    // available() is only what can be read without blocking, so total is an
                    // estimate; offset and total restart for each archive.
                    long total = stream.available();
			        ZipInputStream zis = new ZipInputStream(stream);

	                try {
                        for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                            String name = ze.getName();
					        File file = new File(path, name);
					        // An entry resolving outside the target, such as ../x, throws
					        // SecurityException, which the IOException handler does not catch, so
					        // it aborts extraction and reaches the caller.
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
					        // Existing files are overwritten; each read of up to 256 KB advances
					        // offset and reports progress to the activity.
					        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                for (int x; (x = zis.read(tbuffer)) != -1; ) {
                                    bos.write(tbuffer, 0, x);
                                    offset += x;
                                    activity.onProgress(offset, total);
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
                    // Read failures are rethrown unchecked, abandoning the remaining archives and
                    // leaving the preferences unchanged.
                    throw new RuntimeException(e);
                }
                NativeDispatcher.info("openoffice/java", "done ... \n");
            }
            // Called once all archives are processed, before the locale-specific folders are
            // created.
            activity.onStarted();

            // Generate default autotext folder
            NativeDispatcher.info("openoffice/java", "mkdir autotext\n");
            // Folder names come from getLocaleTag; en-US help uses help/en, every other tag its
            // own name, e.g. help/pt-BR.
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

            // Removes an older layout kept directly in the files directory rather than under 4/;
            // runs only when the stored version is below 77, including after a forced locale
            // re-extract.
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

        // Only the copy under the non-secure data root is removed; the secure root's file is not
        // touched.
        if (localeChange || nativeUIChange || desktopModeChange) {
            // Reset user registry modifications on locale or UI change.
            File registyModifications = new File(getDataRootDirectory(activity, false), "user/registrymodifications.xcu");
            if (registyModifications.exists()) {
                registyModifications.delete();
            }
        }
            
        // apply() writes asynchronously; storing the package version code makes the next call skip
        // extraction unless the app is updated or the locale changes.
        prefs.edit()
          .putInt("init_version", lastVersionCode)
          .putString("last_locale", currentLocale)
          .putBoolean("last_native_ui", currentNativeUI)
          .putBoolean("last_desktop_mode", currentDesktopMode)
          .apply();
        NativeDispatcher.info("openoffice/java", "init done\n");
    }

    /**
     * Blocks the calling thread until a language-pack download for the current language succeeds
     * or is cancelled. The prompt is posted to handler, so this must not run on handler's thread,
     * which would sit in lock.wait() and never run the posted task.
     */
    public static void installLanguagePack(final X11Activity activity, final Handler handler) {
        int index = -1;
        // Matches language or language-country in array order. If getLanguage() and getCountry()
        // give pt and BR, pt-BR at the earlier index wins over pt; en with a country other than GB
        // finds no entry and returns.
        for (int i = 0; i < langTags.length; i++) {
            if (langTags[i].equals(getLanguage()) || langTags[i].equals(getLanguage() + "-" + getCountry())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        final String tag = langTags[index];
        final SharedPreferences prefs = activity.getSharedPreferences("init", 0);
        // Per-tag version stored under init_version-<tag>; nothing happens once it reaches the
        // required 583.
        int installedVersion = prefs.getInt("init_version-" + tag, -1);
        int requiredVersion = 583;

        if (requiredVersion <= installedVersion) {
            return;
        }

        final String packageName = getLanguagePackageName();
        final String versionKey = "init_version-" + tag;

        // When isWithinLimits accepts packageName with these bounds, the required version is
        // recorded without any download.
        if (OfficeApplication.getInstance().isWithinLimits(packageName, 18, Integer.MAX_VALUE)) {
            prefs.edit().putInt(versionKey, requiredVersion).apply();
            return;
        }

        final Object lock = new Object();
        // A suffix is added to the title only when some earlier version was recorded for this tag.
        final String title = activity.getString(OfficeInstaller.langNameIds[index]) + (installedVersion != -1 ? " (Apache OpenOffice 4.1.14)" : "");
        final String url = "https://dl.downloads.example/LangPacks/4.1.14/" + tag + "/data.zip";
        activity.setStatusText(R.string.language_pack);
        // The lock is held from before posting until wait() releases it, and the listener notifies
        // only inside synchronized (lock), so a fast notifyAll cannot fire before this thread
        // starts waiting.
        synchronized (lock) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new OfficeInstaller.ConfirmDownloadTask(activity, url, title, new OfficeInstaller.DownloadListener() {

                        @Override
                        public void onStart() { activity.onCancel(); }

                        @Override
                        public void onSuccess() {
                            // Stores the same value as requiredVersion, so the next call returns
                            // early.
                            activity.getSharedPreferences("init", 0).edit().putInt(versionKey, 583).apply();
                            activity.onStarted();
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancellation also wakes the waiting thread but records no version,
                            // so the prompt is offered again next time.
                            activity.onStarted();
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }

                        @Override
                        public void progress(long current, long total) { activity.onProgress(current, total); }

                    }).execute();
                };
            });
            try {
                // An interrupt ends the wait silently and the method returns without knowing the
                // outcome.
                lock.wait();
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Callbacks for the confirm-then-download flow; installLanguagePack relies on onSuccess or
     * onCancel to release its waiting thread.
     */
    public interface DownloadListener {
        public abstract void onStart(); // called before showing a prompt and a progress dialog
        public abstract void onSuccess(); // called after download finish
        public abstract void onCancel(); // called when the error dialog is dismissed or the download is canceled
        /**
         * Receives the downloaded byte count and the download task's content length.
         */
        public abstract void progress(long downloaded, long size);
    }
}
