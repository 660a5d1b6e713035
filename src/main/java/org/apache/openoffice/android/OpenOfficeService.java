/*
 * Hosts the native office runtime inside this service's process and connects it to a bound client
 * over binder interfaces. A client binds and gets an IOpenOffice stub. Its start() call stores the
 * listener, document URI, recovery settings and configuration, then queues run() on a
 * single-thread executor behind the native library loading that onCreate queued. run() exports
 * environment variables and the module-to-library map while a watchdog runs, builds the command
 * line and blocks in startOpenOffice. While native code runs, it calls the public callbacks, which
 * forward to the listener and return fixed fallbacks when there is no listener or a remote call
 * fails. Unbinding or destroying the service ends the process two seconds later.
 */
package org.apache.openoffice.android;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.RemoteException;
import android.view.WindowManager;

import openoffice.android.OfficeApplication;
import openoffice.android.OfficeActivity;

import app.filepicker.ExecuteRequest;

import app.dialog.ProfileUris;
import app.dialog.ConfigUtils;
import app.dialog.OfficeInstaller;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cursor.CursorResult;

import org.apache.openoffice.android.desktop.DesktopNative;
import org.apache.openoffice.android.sfx.ISfxViewFrame;
import org.apache.openoffice.android.sfx.SFXNative;
import org.apache.openoffice.android.vcl.AIDLFactory;
import org.apache.openoffice.android.vcl.AndroidSalInstance;
import org.apache.openoffice.android.vcl.Application;
import org.apache.openoffice.android.vcl.IAndroidSalFrameListener;
import org.apache.openoffice.android.vcl.IAndroidSalInstance;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;
import org.apache.openoffice.android.vcl.IMobileSelection;
import org.apache.openoffice.android.vcl.ISystemWindow;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.MessageDialog;
import org.apache.openoffice.android.vcl.SystemWindow;
import org.apache.openoffice.android.vcl.VCLNative;

public class OpenOfficeService extends Service implements Runnable {
  
  /**
   * Constants travel to the client as strings through name() in notifyNativeEvent, so renaming a
   * constant changes what the client receives.
   */
  public enum Event {
    EVENT_PROGRESS_MODE;
  }
  
  public static final long WAIT_FOR_EXIT = 2000;
  /**
   * Milliseconds that initOpenOffice may take before the watchdog ends the process; 180000 ms is
   * three minutes.
   */
  private static final long WATCHDOG_TIMER = 180000; 
  
  /**
   * Only start() assigns this, and it stays set afterwards, so a second start() in the same
   * process sees it non-null and takes the error path.
   */
  private static OpenOfficeService instance;
  
  /**
   * Created in onBind and passed to the native postMainThread, so every posted IRunnable receives
   * it; run() sets it to null once the native runtime returns or fails.
   */
  private IMainThreadApi api;
  
  /**
   * Set by onUnbind; run() checks it before and after initialization so a client that has already
   * left does not get a full native start.
   */
  private boolean unbound;
  
  /**
   * A daemon timer, so a pending watchdog task does not keep the JVM alive on its own.
   */
  private final Timer timer = new Timer(true);
  
  /**
   * The watchdog task currently armed, or null when none is armed; startWatchdog and stopWatchdog
   * cancel it before they drop it.
   */
  private TimerTask timerTask;
  
  /**
   * Fallback font names already exported; its size after each insert numbers the next
   * FALLBACK_FONT_n variable, starting at 1.
   */
  private final Set<String> fallbackSet = new HashSet<String>();
  
  /**
   * Single thread, so OfficeInstaller.loadNativeLibraries() queued in onCreate always finishes before run()
   * queued by start() begins.
   */
  private final ExecutorService executorService = Executors.newSingleThreadExecutor();
  
  /**
   * Client configuration received in start(); initOpenOffice, run() and notifyEvent read it.
   */
  private ConfigUtils settings;
  
  /**
   * Result handed over by notifyExecuteResult and returned by execute(ExecuteRequest); reset to
   * null before each request.
   */
  private ExecuteRequest filePickerResult;
  
  /**
   * True while execute(ExecuteRequest) is polling; cleared on the main thread by the runnable that
   * notifyExecuteResult posts.
   */
  private boolean isInFilePickerExecute;
  
  /**
   * Toggled by the START_EXECUTE and END_EXECUTE events in notifyEvent; while it is false,
   * IOpenOffice.postMainThread refuses work and returns false.
   */
  private boolean isInExecute;

  private long time;
  
  /**
   * Launch arguments read from the bind intent, only when the application config selects
   * start-module mode; run() then uses them in place of the built command line.
   */
  private String [] args;
  
  private IOpenOfficeListener listener;
  
  /**
   * Document or command URI from start(); run() turns it into a command-line argument according to
   * its scheme.
   */
  private Uri fromUri;
  
  /**
   * Supplies the UserInstallation path that run() passes to the runtime outside start-module mode.
   */
  private ProfileUris recoverySettings;
  
  /**
   * Written by the client through IMainThreadApi.setNextOpenUri and left public for other code to
   * read.
   */
  public Uri nextOpenUri;

  public native int chdir(String path);

  public native int chmod(String path);
  
  /**
   * Registers with the native side a module name, the path of the file that provides it, and a
   * third string; the shown callers pass an empty string or a short name such as bootstrap when
   * several entries share one file.
   */
  public native void addModuleMap(String library, String module, String init);

  /**
   * Overload for entries that need no third string; it passes the empty string.
   */
  private void addModuleMap(String library, String module) {
    addModuleMap(library, module, "");
  }
  
  /**
   * Prepares the process for startOpenOffice: sets environment variables, changes the working
   * directory and registers every module name the runtime may load. run() calls it under the
   * watchdog, and a failed chdir ends it with an IOException that run() forwards to the client
   * through onError.
   */
  private void initOpenOffice(Context context, ConfigUtils settings) throws IOException {

    // The display number is the configured port minus 6000: port 6000 gives ":0.0" and port 6003
    // gives ":3.0".
    int displayNum = settings.getDisplayPort() - 6000;
    String unxDisplay = ":" + displayNum + ".0";

    // The native library directory goes first in the search path, ahead of whatever the process
    // already had.
    setenv("LD_LIBRARY_PATH", OfficeInstaller.getNativeLibraryDirectory(context).getAbsolutePath() + ":" + System.getenv("LD_LIBRARY_PATH"));
    setenv("AOO_LIBRARY_PATH", "file://" + OfficeInstaller.getNativeLibraryDirectory(context).getAbsolutePath() + "/");
    setenv("AOO_PROGRAM_PATH", "file://" + OfficeInstaller.getFilesDirectory(context).getAbsolutePath() + "/4/program/");
    // The temporary directory depends on the Android UI flag, so the two UI modes do not share a
    // temp location.
    setenv("TEMP", OfficeInstaller.getCacheTempDirectory(context, settings.isAndroidUi()).getAbsolutePath());
    setenv("DISPLAY", unxDisplay);
    setenv("PROTOCOL_TXT", new File(OfficeApplication.getInstance().getRootDir(), "xorg/protocol.txt").getAbsolutePath());
    setenv("XKM_DIR", new File(OfficeApplication.getInstance().getRootDir(), "xkm").getAbsolutePath());
    // ICU data is looked up in a versioned subdirectory of the ICU directory; the trailing slash
    // is part of the value.
    setenv("ICU_DATA", new File(OfficeInstaller.getIcuDirectory(context), "4.6.1").getAbsolutePath() + "/");
    // Private fonts are added after /system/fonts, separated by a semicolon; when private fonts
    // are off or the path is empty, only /system/fonts is exported.
    if (settings.isUsePrivateFonts() && !"".equals(settings.getPrivateFontPath())) {
      setenv("SAL_FONTPATH_PRIVATE", "/system/fonts;" + settings.getPrivateFontPath());
    } else {
      setenv("SAL_FONTPATH_PRIVATE", "/system/fonts");
    }
    // Start-module mode, read from the application config, decides both the exported locale and
    // the command line that run() builds.
    boolean isStartModule = OfficeApplication.getInstance().getConfig().isStartModule();
    
    String lang = OfficeInstaller.getLanguage();
    String country = OfficeInstaller.getCountry();
    // With lang "pt" and country "BR" this exports LANG pt_BR and LOCALE pt-BR; with country ""
    // and lang "de" both become "de". Start-module mode always uses en_US and en-US.
    if (!isStartModule) {
      if (!"".equals(country) && !"".equals(lang)) {
        setenv("LANG", lang + "_" + country);
        setenv("LOCALE", lang + "-" + country);
      } else {
        setenv("LANG", lang + country);
        setenv("LOCALE", lang + country);
      }
    } else {
      setenv("LANG", "en_US");
      setenv("LOCALE", "en-US");
    }
    
    // Fonts for the primary language are added first, so they get the lowest FALLBACK_FONT
    // numbers.
    addFallbackFonts(lang, country);
    
    // On API 24 and later, each configured locale other than the default adds its own fallback
    // fonts; fonts already added are skipped by fallbackSet.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      LocaleList list = context.getResources().getConfiguration().getLocales();
      for (int i = 0; i < list.size(); i++) {
        Locale locale = list.get(i);
        if (!locale.equals(Locale.getDefault())) {
          String lang2 = OfficeApplication.getInstance().getLanguageCode(locale);
          String country2 = OfficeApplication.getInstance().getCountryCode(locale);
          addFallbackFonts(lang2, country2);
        }
      }
    }
    
    // HOME is the data root directory resolved with a fixed false flag, whatever the UI mode.
    setenv("HOME", OfficeInstaller.getDataRootDirectory(context, false).getAbsolutePath());
    setenv("SOLAR_USER_RTL_TEXTENCODING", "76");
    
    // The Android file picker is requested in Android UI mode and in every non-start-module run;
    // the folder picker and the clipboard below are requested only in Android UI mode.
    if (settings.isAndroidUi() || !isStartModule) {
      setenv("USE_ANDROID_FILEPICKER", "1");
    }
    
    if (settings.isAndroidUi()) {
      setenv("USE_ANDROID_FOLDERPICKER", "1");
    }
    
    if (settings.isAndroidUi()) {
      setenv("USE_ANDROID_CLIPBOARD", "1");
    }
    
    // Start-module mode sets this flag whether it was chosen by the client settings or by the
    // application config.
    if (settings.isUseStartModule() || isStartModule) {
      setenv("USE_STARTMODULE", "1");
    }
    
    if (settings.isRecovery()) {
      setenv("AOO_RECOVERY", "1");
    }
    
    if (OfficeApplication.getInstance().getConfig().isEditDocDisabled()) {
      setenv("AOO_DISABLE_EDITDOC", "1");
    }
    
    // This value is exported as AOO_COMNAME and also joined into several library file names below,
    // so changing it changes every one of those names.
    String com = "s5abi";
    
    setenv("AOO_COMNAME", com);
      
    // Relative paths in the native runtime resolve against this program directory; any nonzero
    // return aborts initialization with the code in the message.
    int ret = chdir(OfficeInstaller.getFilesDirectory(context).getAbsolutePath() + "/4/program");
    if (ret != 0) {
      throw new IOException("native init error: code=" + ret);
    }

    // map module names to the library files that provide them
    File libDir = OfficeInstaller.getNativeLibraryDirectory(context);
    // A few libraries, such as the versioned solver libraries and the dictionaries, are registered
    // from the program directory and not from the native library directory.
    File programDir = OfficeInstaller.getProgramDirectory(context);
    
    // Most entries map a name to a file of the same name, but many do not: i18nsearch.uno.so and
    // i18npool.uno.so below both resolve to libi18npool.uno.so, so several modules can share one
    // file.
    addModuleMap("libc++_shared.so", new File(libDir, "libc++_shared.so").getAbsolutePath());
    addModuleMap("i18nsearch.uno.so", new File(libDir, "libi18npool.uno.so").getAbsolutePath());
    addModuleMap("i18npool.uno.so", new File(libDir, "libi18npool.uno.so").getAbsolutePath());
    addModuleMap("libPresenterScreen.so", new File(libDir, "libPresenterScreen.so").getAbsolutePath());
    addModuleMap("libabp.so", new File(libDir, "libabp.so").getAbsolutePath());
    addModuleMap("libanalysis.so", new File(libDir, "libanalysis.so").getAbsolutePath());
    addModuleMap("libanimcore.so", new File(libDir, "libanimcore.so").getAbsolutePath());
    // A request for libavmedia.so loads libsvx.so.
    addModuleMap("libavmedia.so", new File(libDir, "libsvx.so").getAbsolutePath());
    addModuleMap("libavmedia_mobile.so", new File(libDir, "libavmedia_mobile.so").getAbsolutePath());
    addModuleMap("libbasctl.so", new File(libDir, "libbasctl.so").getAbsolutePath());
    addModuleMap("libbasegfx.so", new File(libDir, "libbasegfx.so").getAbsolutePath());
    addModuleMap("libbinaryurp.so", new File(libDir, "libbinaryurp.so").getAbsolutePath());
    // Several names resolve to libstoc.so; the third argument (bootstrap, introspection,
    // reflection and so on) is what tells these entries apart.
    addModuleMap("libbootstrap.so", new File(libDir, "libstoc.so").getAbsolutePath(), "bootstrap");
    addModuleMap("libcalc.so", new File(libDir, "libcalc.so").getAbsolutePath());
    addModuleMap("libchart2.so", new File(libDir, "libchart2.so").getAbsolutePath());
    addModuleMap("libcollator_data.so", new File(libDir, "libcollator_data.so").getAbsolutePath());
    // Names built with com get the same suffix on both the requested name and the file, so they
    // stay matched if com changes.
    addModuleMap("libcomphelp" + com + ".so", new File(libDir, "libcomphelp" + com + ".so").getAbsolutePath());
    addModuleMap("libctl.so", new File(libDir, "libctl.so").getAbsolutePath());
    addModuleMap("libcui.so", new File(libDir, "libcui.so").getAbsolutePath());
    addModuleMap("libdate.so", new File(libDir, "libdate.so").getAbsolutePath());
    addModuleMap("libdba.so", new File(libDir, "libdba.so").getAbsolutePath());
    addModuleMap("libdbase.so", new File(libDir, "libdbase.so").getAbsolutePath());
    addModuleMap("libdbaxml.so", new File(libDir, "libdbaxml.so").getAbsolutePath());
    addModuleMap("libdbp.so", new File(libDir, "libdbp.so").getAbsolutePath());
    addModuleMap("libdbpool2.so", new File(libDir, "libdbpool2.so").getAbsolutePath());
    addModuleMap("libdbtools.so", new File(libDir, "libdbtools.so").getAbsolutePath());
    addModuleMap("libdbu.so", new File(libDir, "libdbu.so").getAbsolutePath());
    addModuleMap("libdeployment.so", new File(libDir, "libdeployment.so").getAbsolutePath());
    addModuleMap("libegi.so", new File(libDir, "libegi.so").getAbsolutePath());
    addModuleMap("libembobj.so", new File(libDir, "libembobj.so").getAbsolutePath());
    addModuleMap("libemboleobj.so", new File(libDir, "libemboleobj.so").getAbsolutePath());
    addModuleMap("libeme.so", new File(libDir, "libeme.so").getAbsolutePath());
    addModuleMap("libepb.so", new File(libDir, "libepb.so").getAbsolutePath());
    addModuleMap("libepg.so", new File(libDir, "libepg.so").getAbsolutePath());
    addModuleMap("libepp.so", new File(libDir, "libepp.so").getAbsolutePath());
    addModuleMap("libeps.so", new File(libDir, "libeps.so").getAbsolutePath());
    addModuleMap("libept.so", new File(libDir, "libept.so").getAbsolutePath());
    addModuleMap("libera.so", new File(libDir, "libera.so").getAbsolutePath());
    addModuleMap("libeti.so", new File(libDir, "libeti.so").getAbsolutePath());
    addModuleMap("libexp.so", new File(libDir, "libexp.so").getAbsolutePath());
    addModuleMap("libext_libs.so", new File(libDir, "libext_libs.so").getAbsolutePath());
    addModuleMap("libfastsax.so", new File(libDir, "libfastsax.so").getAbsolutePath());
    addModuleMap("libfile.so", new File(libDir, "libfile.so").getAbsolutePath());
    addModuleMap("libfileacc.so", new File(libDir, "libfileacc.so").getAbsolutePath());
    addModuleMap("libflash.so", new File(libDir, "libflash.so").getAbsolutePath());
    addModuleMap("libflat.so", new File(libDir, "libflat.so").getAbsolutePath());
    addModuleMap("libfor.so", new File(libDir, "libfor.so").getAbsolutePath());
    addModuleMap("libfpicker.so", new File(libDir, "libfpicker.so").getAbsolutePath());
    addModuleMap("libfrm.so", new File(libDir, "libfrm.so").getAbsolutePath());
    addModuleMap("libfwk.so", new File(libDir, "libfwk.so").getAbsolutePath());
    addModuleMap("libfwl.so", new File(libDir, "libfwl.so").getAbsolutePath());
    addModuleMap("lib" + com + "_uno.so", new File(libDir, "lib" + com + "_uno.so").getAbsolutePath());
    addModuleMap("libhsqldb.so", new File(libDir, "libhsqldb.so").getAbsolutePath());
    addModuleMap("libi18nisolang1" + com + ".so", new File(libDir, "libi18nisolang1" + com + ".so").getAbsolutePath());
    addModuleMap("libicd.so", new File(libDir, "libicd.so").getAbsolutePath());
    addModuleMap("libicg.so", new File(libDir, "libicg.so").getAbsolutePath());
    addModuleMap("libidx.so", new File(libDir, "libidx.so").getAbsolutePath());
    addModuleMap("libime.so", new File(libDir, "libime.so").getAbsolutePath());
    addModuleMap("libindex_data.so", new File(libDir, "libindex_data.so").getAbsolutePath());
    addModuleMap("libintrospection.so", new File(libDir, "libstoc.so").getAbsolutePath(), "introspection");
    addModuleMap("libio.so", new File(libDir, "libio.so").getAbsolutePath());
    addModuleMap("libipb.so", new File(libDir, "libipb.so").getAbsolutePath());
    addModuleMap("libipd.so", new File(libDir, "libipd.so").getAbsolutePath());
    addModuleMap("libips.so", new File(libDir, "libips.so").getAbsolutePath());
    addModuleMap("libipt.so", new File(libDir, "libipt.so").getAbsolutePath());
    addModuleMap("libipx.so", new File(libDir, "libipx.so").getAbsolutePath());
    addModuleMap("libira.so", new File(libDir, "libira.so").getAbsolutePath());
    addModuleMap("libitg.so", new File(libDir, "libitg.so").getAbsolutePath());
    addModuleMap("libiti.so", new File(libDir, "libiti.so").getAbsolutePath());
    addModuleMap("libjavavm.uno.so", new File(libDir, "libjavavm.uno.so").getAbsolutePath());
    addModuleMap("liblingucomponent.so", new File(libDir, "liblingucomponent.so").getAbsolutePath());
    addModuleMap("liblng.so", new File(libDir, "liblng.so").getAbsolutePath());
    addModuleMap("liblocaledata_en.so", new File(libDir, "liblocaledata_en.so").getAbsolutePath());
    addModuleMap("liblocaledata_es.so", new File(libDir, "liblocaledata_es.so").getAbsolutePath());
    addModuleMap("liblocaledata_euro.so", new File(libDir, "liblocaledata_euro.so").getAbsolutePath());
    addModuleMap("liblocaledata_others.so", new File(libDir, "liblocaledata_others.so").getAbsolutePath());
    addModuleMap("liblogging.so", new File(libDir, "liblogging.so").getAbsolutePath());
    addModuleMap("libmcnttype.so", new File(libDir, "libmcnttype.so").getAbsolutePath());
    addModuleMap("libmsfilter.so", new File(libDir, "libmsfilter.so").getAbsolutePath());
    addModuleMap("libmsword.so", new File(libDir, "libmsword.so").getAbsolutePath());
    addModuleMap("libootk.so", new File(libDir, "libootk.so").getAbsolutePath());
    addModuleMap("liboox.so", new File(libDir, "liboox.so").getAbsolutePath());
    addModuleMap("libpackage.so", new File(libDir, "libpackage.so").getAbsolutePath());
    addModuleMap("libpcr.so", new File(libDir, "libpcr.so").getAbsolutePath());
    addModuleMap("libpdffilter.so", new File(libDir, "libpdffilter.so").getAbsolutePath());
    addModuleMap("libplaceware.so", new File(libDir, "libplaceware.so").getAbsolutePath());
    addModuleMap("libreflection.so", new File(libDir, "libstoc.so").getAbsolutePath(), "reflection");
    
    addModuleMap("libres.so", new File(libDir, "libres.so").getAbsolutePath());
    addModuleMap("libsaxuno.so", new File(libDir, "libsaxuno.so").getAbsolutePath());
    addModuleMap("libsb.so", new File(libDir, "libsb.so").getAbsolutePath());
    addModuleMap("libsc.so", new File(libDir, "libsc.so").getAbsolutePath());
    // The libscui, libsdui and libswui names below are served by libsc.so, libsd.so and libsw.so.
    addModuleMap("libscui.so", new File(libDir, "libsc.so").getAbsolutePath());
    addModuleMap("libscd.so", new File(libDir, "libscd.so").getAbsolutePath());
    addModuleMap("libscfilt.so", new File(libDir, "libscfilt.so").getAbsolutePath());
    addModuleMap("libscripting.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("libsd.so", new File(libDir, "libsd.so").getAbsolutePath());
    addModuleMap("libsdui.so", new File(libDir, "libsd.so").getAbsolutePath());
    addModuleMap("libsdbc2.so", new File(libDir, "libsdbc2.so").getAbsolutePath());
    addModuleMap("libsdbt.so", new File(libDir, "libsdbt.so").getAbsolutePath());
    addModuleMap("libsdd.so", new File(libDir, "libsdd.so").getAbsolutePath());
    addModuleMap("libsdfilt.so", new File(libDir, "libsdfilt.so").getAbsolutePath());
    addModuleMap("libsfx.so", new File(libDir, "libsfx.so").getAbsolutePath());
    addModuleMap("libshell.so", new File(libDir, "libshell.so").getAbsolutePath());
    addModuleMap("libslideshow.so", new File(libDir, "libslideshow.so").getAbsolutePath());
    addModuleMap("libsm.so", new File(libDir, "libsm.so").getAbsolutePath());
    addModuleMap("libsmd.so", new File(libDir, "libsmd.so").getAbsolutePath());
    addModuleMap("libsot.so", new File(libDir, "libsot.so").getAbsolutePath());
    addModuleMap("libstoc.so", new File(libDir, "libstoc.so").getAbsolutePath());
    addModuleMap("libsvgfilter.so", new File(libDir, "libsvgfilter.so").getAbsolutePath());
    addModuleMap("libsvgio.so", new File(libDir, "libsvgio.so").getAbsolutePath());
    addModuleMap("libsvl.so", new File(libDir, "libsvl.so").getAbsolutePath());
    addModuleMap("libsvt.so", new File(libDir, "libsvt.so").getAbsolutePath());
    addModuleMap("libsvx.so", new File(libDir, "libsvx.so").getAbsolutePath());
    addModuleMap("libsw.so", new File(libDir, "libsw.so").getAbsolutePath());
    addModuleMap("libswui.so", new File(libDir, "libsw.so").getAbsolutePath());
    addModuleMap("libswd.so", new File(libDir, "libswd.so").getAbsolutePath());
    addModuleMap("libt602filter.so", new File(libDir, "libt602filter.so").getAbsolutePath());
    addModuleMap("libtl.so", new File(libDir, "libtl.so").getAbsolutePath());
    addModuleMap("libucb.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("libucbhelper4" + com + ".so", new File(libDir, "libucbhelper4" + com + ".so").getAbsolutePath());
    addModuleMap("libucpchelp1.so", new File(libDir, "libucpchelp1.so").getAbsolutePath());
    addModuleMap("libucpdav1.so", new File(libDir, "libucpdav1.so").getAbsolutePath());
    addModuleMap("libuno_cppu.so", new File(libDir, "libuno_cppu.so").getAbsolutePath());
    addModuleMap("libuno_cppuhelper" + com + ".so", new File(libDir, "libuno_cppuhelper" + com + ".so").getAbsolutePath());
    addModuleMap("libuno_sal.so", new File(libDir, "libuno_sal.so").getAbsolutePath());
    addModuleMap("libuno_salhelper" + com + ".so", new File(libDir, "libuno_salhelper" + com + ".so").getAbsolutePath());
    addModuleMap("libunordf.so", new File(libDir, "libunordf.so").getAbsolutePath());
    addModuleMap("libunoxml.so", new File(libDir, "libunoxml.so").getAbsolutePath());
    addModuleMap("libutl.so", new File(libDir, "libutl.so").getAbsolutePath());
    addModuleMap("libuui.so", new File(libDir, "libuui.so").getAbsolutePath());
    addModuleMap("libvbaobj.uno.so", new File(libDir, "libvbaobj.uno.so").getAbsolutePath());
    addModuleMap("libvbaswobj.so", new File(libDir, "libvbaswobj.so").getAbsolutePath());
    addModuleMap("libvcl.so", new File(libDir, "libvcl.so").getAbsolutePath());
    addModuleMap("libvclcanvas.so", new File(libDir, "libvclcanvas.so").getAbsolutePath());
    addModuleMap("libvos3" + com + ".so", new File(libDir, "libvos3" + com + ".so").getAbsolutePath());
    addModuleMap("libwpft.so", new File(libDir, "libwpft.so").getAbsolutePath(), "wpft");
    addModuleMap("libwriterfilter.so", new File(libDir, "libwriterfilter.so").getAbsolutePath());
    addModuleMap("libxcr.so", new File(libDir, "libxcr.so").getAbsolutePath());
    addModuleMap("libxmlfa.so", new File(libDir, "libxmlfa.so").getAbsolutePath());
    addModuleMap("libxmlfd.so", new File(libDir, "libxmlfd.so").getAbsolutePath());
    addModuleMap("libxmlsecurity.so", new File(libDir, "libxmlsecurity.so").getAbsolutePath());
    addModuleMap("libxo.so", new File(libDir, "libxo.so").getAbsolutePath());
    addModuleMap("libxof.so", new File(libDir, "libxof.so").getAbsolutePath());
    // The plain xsec name resolves to a bridge file while the _bare name resolves to the file
    // named libxsec_xmlsec.so; the solver entries further down follow the same pattern.
    addModuleMap("libxsec_xmlsec.so", new File(libDir, "libxsec_xmlsec_bridge.so").getAbsolutePath());
    addModuleMap("libxsec_xmlsec_bare.so", new File(libDir, "libxsec_xmlsec.so").getAbsolutePath());
    addModuleMap("libxsec_fw.so", new File(libDir, "libxsec_fw.so").getAbsolutePath());
    addModuleMap("libxsltdlg.so", new File(libDir, "libxsltdlg.so").getAbsolutePath());
    addModuleMap("libxstor.so", new File(libDir, "libxstor.so").getAbsolutePath());
    addModuleMap("libbib.so", new File(libDir, "libbib.so").getAbsolutePath(), "bib");

    // Security, runtime and SQLite libraries, each mapped to a file of the same name in the native
    // library directory.
    addModuleMap("libsmime3.so", new File(libDir, "libsmime3.so").getAbsolutePath());
    addModuleMap("libnssutil3.so", new File(libDir, "libnssutil3.so").getAbsolutePath());
    addModuleMap("libsoftokn3.so", new File(libDir, "libsoftokn3.so").getAbsolutePath());
    addModuleMap("libplc4.so", new File(libDir, "libplc4.so").getAbsolutePath());
    addModuleMap("libnss3.so", new File(libDir, "libnss3.so").getAbsolutePath());
    addModuleMap("libfreebl3.so", new File(libDir, "libfreebl3.so").getAbsolutePath());
    addModuleMap("libplds4.so", new File(libDir, "libplds4.so").getAbsolutePath());
    addModuleMap("libnssckbi.so", new File(libDir, "libnssckbi.so").getAbsolutePath());
    addModuleMap("libnspr4.so", new File(libDir, "libnspr4.so").getAbsolutePath());
    addModuleMap("libsqlite3.so", new File(libDir, "libsqlite3.so").getAbsolutePath());
    
    addModuleMap("updatefeed.uno.so", new File(libDir, "libupdatefeed.uno.so").getAbsolutePath());
    addModuleMap("uuresolver.uno.so", new File(libDir, "libuuresolver.uno.so").getAbsolutePath());

    // Versioned solver libraries registered under their full .so.N names from the program
    // directory.
    addModuleMap("libCoinUtils.so.3", new File(programDir, "libCoinUtils.so.3").getAbsolutePath());
    addModuleMap("libOsi.so.1", new File(programDir, "libOsi.so.1").getAbsolutePath());
    addModuleMap("libClp.so.1", new File(programDir, "libClp.so.1").getAbsolutePath());
    addModuleMap("libClpSolver.so.1", new File(programDir, "libClpSolver.so.1").getAbsolutePath());
    addModuleMap("libOsiClp.so.1", new File(programDir, "libOsiClp.so.1").getAbsolutePath());
    addModuleMap("libCgl.so.1", new File(programDir, "libCgl.so.1").getAbsolutePath());
    addModuleMap("libCbc.so.3", new File(programDir, "libCbc.so.3").getAbsolutePath());
    addModuleMap("libCbcSolver.so.3", new File(programDir, "libCbcSolver.so.3").getAbsolutePath());
    addModuleMap("libCoinMP.so.1", new File(programDir, "libCoinMP.so.1").getAbsolutePath());
    
    addModuleMap("libsolver.so", new File(libDir, "libsolver_bridge.so").getAbsolutePath());
    addModuleMap("libsolver_bare.so", new File(libDir, "libsolver.so").getAbsolutePath());
    
    addModuleMap("libdict_ja.so", new File(programDir, "libdict_ja.so").getAbsolutePath());
    addModuleMap("libdict_zh.so", new File(programDir, "libdict_zh.so").getAbsolutePath());
    
    // Component names ending in .uno.so mapped onto combined libraries; many share libio.so,
    // libstoc.so, libucb.so, libscripting.so or libshell.so.
    addModuleMap("acceptor.uno.so", new File(libDir, "libio.so").getAbsolutePath());
    addModuleMap("binaryurp.uno.so", new File(libDir, "libbinaryurp.so").getAbsolutePath());
    addModuleMap("connector.uno.so", new File(libDir, "libio.so").getAbsolutePath());
    addModuleMap("bootstrap.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "bootstrap");
    addModuleMap("introspection.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "introspection");
    addModuleMap("invocadapt.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "invocadapt");
    addModuleMap("invocation.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "invocation");
    addModuleMap("proxyfac.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "proxyfac");
    addModuleMap("reflection.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "reflection");
    addModuleMap("namingservice.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "namingservice");
    addModuleMap("stocservices.uno.so", new File(libDir, "libstoc.so").getAbsolutePath(), "stoc");
    addModuleMap("streams.uno.so", new File(libDir, "libio.so").getAbsolutePath());
    addModuleMap("textinstream.uno.so", new File(libDir, "libio.so").getAbsolutePath());
    addModuleMap("textoutstream.uno.so", new File(libDir, "libio.so").getAbsolutePath());
    addModuleMap("basprov.uno.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("canvasfactory.uno.so", new File(libDir, "libsvx.so").getAbsolutePath());
    addModuleMap("libchartcontroller.so", new File(libDir, "libchart2.so").getAbsolutePath());
    addModuleMap("libchartmodel.so", new File(libDir, "libchart2.so").getAbsolutePath());
    addModuleMap("libcharttools.so", new File(libDir, "libchart2.so").getAbsolutePath());
    addModuleMap("libchartview.so", new File(libDir, "libchart2.so").getAbsolutePath());
    addModuleMap("libdrawinglayer.so", new File(libDir, "libsvx.so").getAbsolutePath());
    addModuleMap("msforms.uno.so", new File(libDir, "libmsforms.so").getAbsolutePath());
    addModuleMap("fsstorage.uno.so", new File(libDir, "libsvl.so").getAbsolutePath());
    addModuleMap("passwordcontainer.uno.so", new File(libDir, "libsvl.so").getAbsolutePath());
    addModuleMap("hatchwindowfactory.uno.so", new File(libDir, "libsvt.so").getAbsolutePath());
    addModuleMap("libsvxcore.so", new File(libDir, "libsvx.so").getAbsolutePath());
    addModuleMap("vbaswobj.uno.so", new File(libDir, "libvbaswobj.so").getAbsolutePath());
    // The configmgr component is served by the com-suffixed comphelp library, with configmgr as
    // its third argument.
    addModuleMap("configmgr.uno.so", new File(libDir, "libcomphelp" + com + ".so").getAbsolutePath(), "configmgr");
    addModuleMap("deployment.uno.so", new File(libDir, "libdeployment.so").getAbsolutePath());
    addModuleMap("libdeploymentgui.uno.so", new File(libDir, "libdeployment.so").getAbsolutePath());
    addModuleMap("dlgprov.uno.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("libevtatt.so", new File(libDir, "libcomphelp" + com + ".so").getAbsolutePath());
    addModuleMap("fastsax.uno.so", new File(libDir, "libfastsax.so").getAbsolutePath());
    addModuleMap("libfilterconfig1.so", new File(libDir, "libfilterconfig1.so").getAbsolutePath());
    addModuleMap("fpicker.uno.so", new File(libDir, "libfpicker.so").getAbsolutePath());
    addModuleMap("fps_office.uno.so", new File(libDir, "libfpicker.so").getAbsolutePath());
    addModuleMap("libguesslang.so", new File(libDir, "liblingucomponent.so").getAbsolutePath());
    addModuleMap("liblnth.uno.so", new File(libDir, "liblingucomponent.so").getAbsolutePath());
    addModuleMap("localebe1.uno.so", new File(libDir, "libshell.so").getAbsolutePath());
    addModuleMap("migrationoo2.uno.so", new File(libDir, "libmigrationoo2.so").getAbsolutePath());
    addModuleMap("libmysql.uno.so", new File(libDir, "libmysql.so").getAbsolutePath());
    addModuleMap("libodbc.uno.so", new File(libDir, "libodbc.so").getAbsolutePath());
    addModuleMap("liboffacc.so", new File(libDir, "libdeployment.so").getAbsolutePath());
    addModuleMap("libpackage2.so", new File(libDir, "libpackage.so").getAbsolutePath());
    addModuleMap("libprotocolhandler.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("sax.uno.so", new File(libDir, "libsaxuno.so").getAbsolutePath());
    addModuleMap("libscriptframe.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("simplecanvas.uno.so", new File(libDir, "libsimplecanvas.so").getAbsolutePath());
    addModuleMap("slideshow.uno.so", new File(libDir, "libslideshow.uno.so").getAbsolutePath());
    addModuleMap("libspl.so", new File(libDir, "libdeployment.so").getAbsolutePath());
    addModuleMap("libsrtrs1.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("stringresource.uno.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("syssh.uno.so", new File(libDir, "libshell.so").getAbsolutePath());
    addModuleMap("libtvhlp1.so", new File(libDir, "libucpchelp1.so").getAbsolutePath());
    addModuleMap("libucb1.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("ucpexpand1.uno.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("ucpext.uno.so", new File(libDir, "libucpext.uno.so").getAbsolutePath(), "ucpext");
    addModuleMap("libucpfile1.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("libucphier1.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("libucppkg1.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("ucptdoc1.uno.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("libucpcloud.so", new File(libDir, "libucb.so").getAbsolutePath());
    addModuleMap("libupdchk.so", new File(libDir, "libupdchk.so").getAbsolutePath());
    addModuleMap("vbaevents.uno.so", new File(libDir, "libscripting.so").getAbsolutePath());
    addModuleMap("vclcanvas.uno.so", new File(libDir, "libvclcanvas.so").getAbsolutePath());
    addModuleMap("PresentationMinimizer.uno.so", new File(libDir, "libPresentationMinimizer.uno.so").getAbsolutePath());
    addModuleMap("PresenterScreen.uno.so", new File(libDir, "libPresenterScreen.uno.so").getAbsolutePath());
    addModuleMap("javaloader.uno.so", new File(libDir, "libjavavm.uno.so").getAbsolutePath());
    addModuleMap("javavm.uno.so", new File(libDir, "libjavavm.uno.so").getAbsolutePath());
    addModuleMap("libhyphen.uno.so", new File(libDir, "liblingucomponent.so").getAbsolutePath());
    addModuleMap("libspell.uno.so", new File(libDir, "liblingucomponent.so").getAbsolutePath());
    addModuleMap("desktopbe1.uno.so", new File(libDir, "libshell.so").getAbsolutePath());
    addModuleMap("cmdmail.uno.so", new File(libDir, "libshell.so").getAbsolutePath());
    addModuleMap("libxsltfilter.so", new File(libDir, "libxsltfilter.so").getAbsolutePath());
    addModuleMap("pdfimport.uno.so", new File(libDir, "libpdfimport.uno.so").getAbsolutePath());
    addModuleMap("libcairo.so.2", new File(libDir, "libvcl.so").getAbsolutePath());
    addModuleMap("cairocanvas.uno.so", new File(libDir, "libcairocanvas.uno.so").getAbsolutePath());
    // Names with the gcc3 suffix redirect to the com-suffixed files, so a lookup under either
    // suffix finds the same library.
    addModuleMap("libcomphelpgcc3.so", new File(libDir, "libcomphelp" + com + ".so").getAbsolutePath());
    addModuleMap("libi18nisolang1gcc3.so", new File(libDir, "libi18nisolang1" + com + ".so").getAbsolutePath());
    addModuleMap("libucbhelper4gcc3.so", new File(libDir, "libucbhelper4" + com + ".so").getAbsolutePath());
    addModuleMap("libuno_cppuhelpergcc3.so", new File(libDir, "libuno_cppuhelper" + com + ".so").getAbsolutePath());
    addModuleMap("libuno_salhelpergcc3.so", new File(libDir, "libuno_salhelper" + com + ".so").getAbsolutePath());
    addModuleMap("libvos3gcc3.so", new File(libDir, "libvos3" + com + ".so").getAbsolutePath());
  }
  
  private void setEnv(Context context, ConfigUtils settings) {
  }
  
  /**
   * Blocking call: it sends the request to the client, then keeps calling VCLNative.yield until
   * the runnable posted by notifyExecuteResult clears the flag, and returns that result. It
   * returns null without waiting when there is no listener or the send fails.
   */
  public ExecuteRequest execute(ExecuteRequest request) {
    if (listener != null) {
      try {
        // The old result is cleared first, so a stale result from an earlier request cannot be
        // returned.
        filePickerResult = null;
        isInFilePickerExecute = true;
        listener.onExecute(request);
        // spin the native event loop until the result arrives
        while (isInFilePickerExecute) {
          VCLNative.yield();
        }
        return filePickerResult;
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return null;
  }
  
  public IMainThreadApi getApi() {
    return api;
  }

  public ConfigUtils getSettings() {
    return settings;
  }
  
  /**
   * Wraps a plain Runnable in an IRunnable stub and hands it, with the current api, to the native
   * main-thread queue; the native boolean result is dropped here.
   */
  public void postMainThread(final Runnable r) {
    postMainThread(new IRunnable.Stub() {
      @Override
      public void run(IMainThreadApi api) {
        r.run();
      }
    }, api);
  }
  
  /**
   * Does not block here: it returns 1 once the menu has been handed to the client, which gets a
   * fresh IYieldHandlerImpl to block with and release. It returns 0 when there is no listener or
   * the call fails.
   */
  public short execute(IAndroidSalMenu rMenu, IMobileSelection rSel, Rect rMenuRect) {
    if (listener != null) {
      try {
        listener.onExecutePopupMenu(rMenu, rSel, new IYieldHandlerImpl(), rMenuRect);
        return 1;
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return 0;
  }
  
  /**
   * The client's int result is cast to short; 0 is returned when there is no listener or the call
   * fails.
   */
  public short execute(MessageDialog dialog) {
    if (listener != null) {
      try {
        return (short)listener.onExecuteMessageDialog(dialog);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return 0;
  }
  
  /**
   * Adds each name only once: the first new font is exported as FALLBACK_FONT_1, the second as
   * FALLBACK_FONT_2, and a repeated name exports nothing.
   */
  private void addFallbackFont(String font) {
    if (fallbackSet.contains(font)) {
      return;
    }
    fallbackSet.add(font);
    setenv("FALLBACK_FONT_" + fallbackSet.size(), font);
  }
  
  /**
   * Languages not listed add no fonts; for zh, fonts are added only when the country is TW or CN.
   */
  private void addFallbackFonts(String lang, String country) {
    switch (lang) {
    case "km":
      addFallbackFont("notosanskhmer");
      break;
    case "ko":
      addFallbackFont("notosanskrregular");
      addFallbackFont("notosanscjkkr");
      addFallbackFont("notosanscjkkrregular");
      break;
    case "hi":
      addFallbackFont("notosansdevanagari");
      break;
    case "bn":
      addFallbackFont("notosansbengali");
      break;
    case "ta":
      addFallbackFont("notosanstamil");
      break;
    case "th":
      addFallbackFont("notosansthai");
      break;
    case "ja":
      addFallbackFont("ipamincho");
      addFallbackFont("droidsansjapanese");
      addFallbackFont("motoyalmaruberi");
      addFallbackFont("notosansjpregular");
      addFallbackFont("notosanscjkjp");
      addFallbackFont("notosanscjkjpregular");
      break;
    case "ar":
      addFallbackFont("notosansarabic");
      break;
    case "he":
      addFallbackFont("notosanshebrew");
      break;
    case "zh":
      if ("TW".equals(country)) {
        addFallbackFont("notosanstcregular");
        addFallbackFont("notosanscjktcregular");
      } else if ("CN".equals(country)) {
        addFallbackFont("notosansscregular");
        addFallbackFont("notosanscjkscregular");
      }
      break;
    }
  }
  
  /**
   * Turns each byte into two uppercase hex digits, high nibble first: {0x0A, (byte)0xFF} becomes
   * "0AFF", and an empty array gives "". Masking with 0xFF turns negative bytes into 0..255, so
   * both nibble indexes stay within 0..15.
   */
  public static String bytesToHex(byte[] bytes) {
    char[] hexArray = "0123456789ABCDEF".toCharArray();
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
        int v = bytes[j] & 0xFF;
        hexChars[j * 2] = hexArray[v >>> 4];
        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
}
  
  /**
   * Blocking handle given to the client. yield() spins the native loop until endYield() has taken
   * effect, and each instance starts in the blocking state. Its isInExecute field hides the
   * service field of the same name.
   */
  private class IYieldHandlerImpl extends IYieldHandler.Stub {
    
    /**
     * volatile so that the write made by the posted runnable is seen by the thread spinning in
     * yield().
     */
    private volatile boolean isInExecute = true;
    
    @Override
    public void yield() {
      while (isInExecute) {
        VCLNative.yield();
      }
    }

    @Override
    public void endYield() {
      // The flag is cleared by a runnable posted to the native main thread, not directly on the
      // binder thread, so yield() returns only after the main thread has processed the post.
      postMainThread(new IRunnable.Stub() {
        @Override
        public void run(IMainThreadApi api) {
          isInExecute = false;
        }
      }, api);
    }
    
  }
  
  // native part called by Java
  
  public native int setenv(String key, String value);
  
  /**
   * Set through IMainThreadApi.setScaleFactor from the client.
   */
  private native void setScaleFactor(float scaleFactor);
  
  private native boolean postMainThread(IRunnable r, IMainThreadApi api);
  
  /**
   * run() treats the return of this call as the end of the office session and then calls onFinish.
   */
  public native void startOpenOffice(String [] args);
  
  private native int exportPDF (String inputUrl, String outputPath);
  
  public native boolean saveSession();
  
  private native void queryDispatch(String commandUrl);
  
  /**
   * Null until the first start() call; after that it is the service that owns the runtime.
   */
  public static OpenOfficeService getInstance() {
    return instance;
  }
  
  // exits the process if initialization does not finish within the timeout
  private void startWatchdog(long timeout) {
    // Any earlier task is cancelled first, so at most one watchdog is armed.
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    timerTask = new TimerTask() {
      
      @Override
      public void run() {
        // Failures while notifying the client are swallowed so the exit below happens anyway.
        try {
          if (listener != null) {
            listener.onError("watchdog error");
          }
        } catch (Throwable t) {
          // ignore
        }
        System.exit(0);
      }
    };
    timer.schedule(timerTask, timeout);
  }
  
  /**
   * Safe to call when nothing is armed; it does nothing then.
   */
  private void stopWatchdog() {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
  }
  
  /**
   * Builds two binders. api exposes native operations that posted IRunnables receive, and the
   * returned IOpenOffice stub is what the client calls. Launch args are read from the intent only
   * in start-module mode.
   */
  @Override
  public IBinder onBind(Intent intent) {
    if (OfficeApplication.getInstance().getConfig().isStartModule()) {
      args = intent.getStringArrayExtra("args");
    }
    api = new IMainThreadApi.Stub() {
      @Override
      public void queryDispatch(String commandUrl) {
        OpenOfficeService.this.queryDispatch(commandUrl);
      }
      
      @Override
      public int exportPDF(String inputUrl, String folder) {
        return OpenOfficeService.this.exportPDF(inputUrl, folder);
      }
      
      @Override
      public boolean saveSession() {
        return OpenOfficeService.this.saveSession();
      }
      
      @Override
      public IAndroidSalInstance getInstance() {
        return AIDLFactory.createIAndroidSalInstance(AndroidSalInstance.getInstance());
      }
      
      @Override
      public void notifySelectionChanged() {
        SFXNative.notifySelectionChanged();
      }
      
      @Override
      public void postSelectionChanged() {
        SFXNative.postSelectionChanged();
      }
      
      // Only the "sfx" and "dkt" modules are served; any other module name gives null.
      @Override
      public String getNativeString(String module, int stringIndex) {
        switch (module) {
        case "sfx":
          return SFXNative.getNativeString(module, stringIndex);
        case "dkt":
          return DesktopNative.getNativeString(module, stringIndex);
        }
        return null;
      }
      
      @Override
      public IWindow getActiveTopWindow() {
        return AIDLFactory.createIWindow(Application.getActiveTopWindow());
      }
      
      // Returns null for a null window or a peer that is not a system window; otherwise it wraps
      // the peer and exposes only SetMenuBarMode.
      @Override
      public ISystemWindow querySystemWindow(final IWindow w) throws RemoteException {
        if (w == null) {
          return null;
        }
        final SystemWindow window = SystemWindow.queryInterface(w.getPeer());
        if (window != null) {
          return new ISystemWindow.Stub() {
            
            @Override
            public void SetMenuBarMode(int nMode) {
              window.setMenuBarMode(nMode);
            }
          };
        }
        return null;
      }
      
      @Override
      public String getFontFileSysPath(String fontFileName) {
        return VCLNative.getFontFileSysPath(fontFileName);
      }
      
      @Override
      public void setNextOpenUri(Uri uri) {
        nextOpenUri = uri;
      }
      
      @Override
      public void setScaleFactor(float scaleFactor) {
        OpenOfficeService.this.setScaleFactor(scaleFactor);
      }
    };
    return new IOpenOffice.Stub() {

      // Only one runtime per process: a second call reports "other process is running" and ends
      // the process ten seconds later from a daemon thread. The first call records its arguments
      // and queues run(), which waits behind library loading on the single executor thread.
      @Override
      public void start(final Uri uri, final ProfileUris recoverySettings, ConfigUtils settings, IOpenOfficeListener listener) throws RemoteException {
        if (instance != null) {
          listener.onError("other process is running");
          final Thread thread = new Thread(new Runnable() {
            public void run() {
              try {
                Thread.sleep(10000);
              } catch (InterruptedException e) {
                OfficeInstaller.reportUncaught(getApplication(), e);
              }
              System.exit(0);
            }
          });
          thread.setDaemon(true);
          thread.start();
        } else {
          instance = OpenOfficeService.this;
          OpenOfficeService.this.listener = listener;
          OpenOfficeService.this.fromUri = uri;
          OpenOfficeService.this.recoverySettings = recoverySettings;
          OpenOfficeService.this.settings = settings;
          executorService.execute(OpenOfficeService.this);
        }
      }

      @Override
      public boolean isAlive() throws RemoteException {
        return true;
      }

      // Work is accepted only between START_EXECUTE and END_EXECUTE events; at other times the
      // call returns false and nothing is queued.
      @Override
      public boolean postMainThread(IRunnable r) throws RemoteException {
        if (!isInExecute) {
          return false;
        }
        return OpenOfficeService.this.postMainThread(r, api);
      }
      
      // The result and the flag are written on the native main thread, the thread whose loop
      // execute(ExecuteRequest) is waiting on.
      @Override
      public void notifyExecuteResult(final ExecuteRequest request) {
        OpenOfficeService.this.postMainThread(new Runnable() {
          
          @Override
          public void run() {
            filePickerResult = request;
            isInFilePickerExecute = false;
          }
        });
      }
      
      @Override
      public CursorResult createCursor(int cursor) {
        // The first two values are the bitmap width and height; the remaining two are passed to
        // CursorResult unchanged. A null array means no cursor, and null is returned.
        int [] pt = VCLNative.getMouseCursor(cursor);
        if (pt != null) {
          final Bitmap bitmap = Bitmap.createBitmap(pt[0], pt[1], Bitmap.Config.ARGB_8888);
          VCLNative.getMouseCursorBitmap(cursor, bitmap);
          CursorResult result = new CursorResult(cursor, pt[2], pt[3], bitmap);
          return result;
        }
        return null;
      }
    };
  }
  
  @TargetApi(11)
  @Override
  public void onCreate() {
    // Registers this service with the application object; the library loading queued next runs
    // before any run() that start() queues later.
    super.onCreate();
    OfficeApplication.getInstance().setOfficeService(this);
    executorService.execute(new Runnable() {
      
      @Override
      public void run() {
        OfficeInstaller.loadNativeLibraries();
      }
    });
  }
  
  @Override
  public void onDestroy() {
    // The process exits two seconds after destruction, from a separate thread, so onDestroy itself
    // returns at once.
    super.onDestroy();
    // exit the process after a short delay
    new Thread(new Runnable() {
      
      @Override
      public void run() {
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        System.exit(0);
      }
    }).start();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The system does not recreate the service after killing it unless a new start command
    // arrives.
    return START_NOT_STICKY;
  }
  
  @Override
  public boolean onUnbind(Intent intent) {
    // The flag makes a pending run() stop before or after initialization, and the thread below
    // ends the whole process two seconds later.
    unbound = true;
    new Thread(new Runnable() {
      
      @Override
      public void run() {
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        System.exit(0);
      }
    }).start();
    return super.onUnbind(intent);
  }
  
  public void open(String filename) {
    if (listener != null) {
      try {
        listener.onOpen(filename);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
  }
  
  /**
   * Without a listener, or when the call fails, native execution is reported as unsupported.
   */
  public boolean isSupportExecuteNative(int type) {
    if (listener != null) {
      try {
        return listener.isSupportExecuteNative(type);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return false;
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void notifyEvent(String event, String owner, int nId, long nPara) {
    if (listener != null) {
      try {
        listener.onEvent(event, owner, nId, nPara);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    switch (OfficeActivity.OfficeEvent.valueOf(event.substring(18))) {
    case SET_SPLASH_PROGRESS:
      settings.isAndroidUi();
      break;
    case START_EXECUTE:
      // Opens the window in which IOpenOffice.postMainThread accepts work; END_EXECUTE closes it.
      isInExecute = true;
      break;
    case END_EXECUTE:
      isInExecute = false;
      break;
    default:
      break;
    }

  }
  
  /**
   * The client receives the constant name, for example "EVENT_PROGRESS_MODE", not the enum value.
   */
  public void notifyNativeEvent(Event event, String name, int nId, long nPara) {
    if (listener != null) {
      try {
        listener.onNativeEvent(event.name(), name, nId, nPara);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
  }

  @Override
  public void run() {
    try {
      // The client hears onStart first; if it has already unbound by then, nothing is initialized.
      listener.onStart();
      if (unbound) {
        return;
      }
      // The watchdog covers only initOpenOffice, and the finally block disarms it even when
      // initialization throws.
      startWatchdog(WATCHDOG_TIMER);
      try {
        initOpenOffice(this, settings);
      } finally {
        stopWatchdog();
      }
      if (unbound) {
        return;
      }
      // Outside start-module mode the command line is built here; in start-module mode the args
      // from the bind intent are used, followed by two env settings.
      List<String> commands = new ArrayList<String>();
      if (!OfficeApplication.getInstance().getConfig().isStartModule()) {
        commands.add("soffice");
        commands.add("-nologo");
        commands.add("-nofirststartwizard");
        if (fromUri != null) {
          String source;
          // For private URIs the first 9 characters of the scheme-specific part are dropped and a
          // dash is added: "private:123456789writer" gives "-writer".
          if ("private".equals(fromUri.getScheme())) {
            source = "-" + fromUri.getSchemeSpecificPart().substring(9);
          } else if ("file".equals(fromUri.getScheme())) {
            source = fromUri.getPath();
          } else if ("slot".equals(fromUri.getScheme())) {
            commands.add("-command=" + fromUri.toString());
            source = "-nodefault";
          } else {
            // Any other scheme, including content URIs, is passed as the full URI string.
            source = fromUri.toString();
          }
          commands.add(source);
        }
        commands.add("-env:INIFILENAME=file://" + OfficeInstaller.getBootstrapRcFile(this, settings.isAndroidUi()).getAbsolutePath());
        commands.add("-env:UserInstallation=" + recoverySettings.getUserInstallation());
        commands.add("-env:UNO_USER_PACKAGES=file://" + OfficeInstaller.getFilesDirectory(this).getAbsolutePath() + "/4/user/uno_packages");
        // Only when a key, a URI and a URI path all exist: an env variable named by the document
        // path gets the key as hex, for example {0x01, 0xAB} gives "01AB". When a key value is
        // present, a second variable, named by that hex string, gets the value as hex.
        byte [] key = settings.getKey();
        if (key != null && fromUri != null && fromUri.getPath() != null) {
          String liveActivityKey = bytesToHex(key);
          setenv(fromUri.getPath(), liveActivityKey);
          byte [] live = settings.getKeyValue();
          if (live != null) {
            setenv(liveActivityKey, bytesToHex(live));
          }
        }
      } else {
        commands.addAll(Arrays.asList(args));
        commands.add("-env:INIFILENAME=file://" + OfficeInstaller.getBootstrapRcFile(this, false).getAbsolutePath());
        commands.add("-env:UserInstallation=file://" + OfficeInstaller.getDataRootDirectory(this, settings.isAndroidUi()).getAbsolutePath());
      }
      String arg [] = new String[commands.size()];
      commands.toArray(arg);
      // Blocks for the life of the runtime; afterwards the client gets onFinish, and clearing
      // listener and api makes every later callback take its no-listener fallback.
      startOpenOffice(arg);
      listener.onFinish();
      listener = null;
      api = null;
    } catch (RemoteException e) {
      OfficeInstaller.reportUncaught(getApplication(), e);
      try {
        listener.onError(e.getMessage());
      } catch (RemoteException e2) {
        OfficeInstaller.reportUncaught(getApplication(), e2);
      }
      listener = null;
      api = null;
    } catch (IOException e) {
      OfficeInstaller.reportUncaught(getApplication(), e);
      try {
        listener.onError(e.getMessage());
      } catch (RemoteException e2) {
        OfficeInstaller.reportUncaught(getApplication(), e2);
      }
      listener = null;
      api = null;
    } catch (Throwable t) {
      OfficeInstaller.reportUncaught(getApplication(), t);
      try {
        listener.onError(t.getMessage());
      } catch (RemoteException e2) {
        OfficeInstaller.reportUncaught(getApplication(), e2);
      }
      listener = null;
      api = null;
    }
  }
  
  /**
   * Failures here are only logged, not reported as uncaught, and the document is treated as
   * writable.
   */
  public boolean isReadOnly(String filter, Uri uri) {
    if (listener != null) {
      try {
        return listener.onIsReadOnly(filter, uri);
      } catch (RemoteException e) {
        OfficeInstaller.logError(e);
      }
    }
    return false;
  }
  
  /**
   * -1 is returned when there is no listener or the call fails.
   */
  public int transfer(String uri) {
    if (listener != null) {
      try {
        return listener.onTransfer(uri);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return -1;
  }
  
  public IMediaPlayer createMediaPlayer(String url) {
    if (listener != null) {
      try {
        return listener.createMediaPlayer(url);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return null;
  }
  
  public void setViewFrame(ISfxViewFrame viewObj) {
    if (listener != null) {
      try {
        listener.onSetViewFrame(viewObj);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
  }
  
  public void setPointer(int id) {
    if (listener != null) {
      try {
        listener.setPointer(id);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
  }
  
  public void handleSelection(IMobileSelection sel, boolean hasArea, boolean hasGraphic, int status, boolean haveCell) {
    if (listener != null) {
      try {
        listener.onSelection(sel, hasArea, hasGraphic, status, haveCell);
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
  }
  
  /**
   * Unlike the other forwarders, a RemoteException here goes to the caller.
   */
  public IAndroidSalFrameListener getAndroidSalFrameListener(int type) throws RemoteException {
    if (listener != null) {
      return listener.getAndroidSalFrameListener(type);
    }
    return null;
  }
  
  /**
   * A width of 0 from the client counts as unknown, and the default display width is used instead;
   * getHeight handles 0 the same way.
   */
  public int getWidth() {
    if (listener != null) {
      try {
        int width = listener.getWidth();
        if (width != 0) {
          return width;
        }
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
  }
  
  public int getHeight() {
    if (listener != null) {
      try {
        int height = listener.getHeight();
        if (height != 0) {
          return height;
        }
      } catch (RemoteException e) {
        OfficeInstaller.reportUncaught(getApplication(), e);
      }
    }
    return ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
  }
  
  /**
   * Without a listener, or when the call fails, the module counts as absent.
   */
  public boolean hasOnDemandModule(String module) {
    if (listener != null) {
      try {
        return listener.onHasModule(module);
      } catch (RemoteException e) {
        OfficeInstaller.logError(e);
      }
    }
    return false;
  }
  
  public boolean handleOnDemandModule(String module) {
    if (listener != null) {
      try {
        // The client gets a fresh yield handler, so the native side can block on it until the
        // client calls endYield.
        return listener.onDemandModule(new IYieldHandlerImpl(), module);
      } catch (RemoteException e) {
        OfficeInstaller.logError(e);
      }
    }
    return false;
  }

  /**
   * The family name is exported as a fallback font if it is new, and then the client is asked for
   * font files. The completion callback runs on the main thread and registers each file.
   * endFallback receives true when at least one file was added and false for an empty array.
   */
  public void handleFallback(String familyName, final long nCallBack) {
    addFallbackFont(familyName);
    if (listener != null) {
      try {
        listener.onFallbackFont(familyName, new IFallbackFontListener.Stub() {
          
          @Override
          public void completion(final String[] fileNames) {
            postMainThread(new Runnable() {
              
              @Override
              public void run() {
                boolean bDone = false;
                for (String fileName : fileNames) {
                  VCLNative.addFontFile(fileName);
                  bDone = true;
                }
                VCLNative.endFallback(bDone, nCallBack);
              }
            });
          }
        });
      } catch (RemoteException e) {
        OfficeInstaller.logError(e);
      }
    }
  }
  
  /**
   * Forwards the conversion to the client; returns null when there is no listener or the call
   * fails, as unqFromUrl below does.
   */
  public Uri urlFromUnq(String filter, Uri uri) {
    if (listener != null) {
      try {
        return listener.onUrlFromUnq(filter, uri);
      } catch (RemoteException e) {
        OfficeInstaller.logError(e);
      }
    }
    return null;
  }
  
  public Uri unqFromUrl(String filter, Uri uri) {
    if (listener != null) {
      try {
        return listener.onUnqFromUrl(filter, uri);
      } catch (RemoteException e) {
        OfficeInstaller.logError(e);
      }
    }
    return null;
  }

}
