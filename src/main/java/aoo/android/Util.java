/*
 * Prepares the on-device environment for the X server and the office engine. setEnv exports
 * library paths, the display and the event port through native setenv. initXvfb calls setEnv, then
 * does setup once per installed app version: it writes the bootstrap rc file, unpacks the
 * expansion files into the files dir, makes xkbcomp executable and drops saved user registry
 * changes. initOpenOffice, called from the service's run, sets the environment again, gathers
 * system TrueType fonts, creates user folders and calls native init. The directory getters create
 * missing folders each time they are called.
 */
package aoo.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;

import aoo.android.downloader.SampleDownloaderActivity;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class Util {

	public static final String SYSTEM_FONT_PATH = "/system/fonts";
	
	public static void loadXvfbLibrary() {
		System.loadLibrary("stlport_shared");
		System.loadLibrary("ext_libs");
	}
	
	/**
	 * Libraries load one by one in this order; the first one that cannot be found throws
	 * UnsatisfiedLinkError and the rest are not loaded.
	 */
	public static void loadOpenOfficeLibrary() throws UnsatisfiedLinkError {
		System.loadLibrary("stlport_shared");
		System.loadLibrary("ext_libs");
		System.loadLibrary("comphelper");
		System.loadLibrary("gcc3_uno");
		System.loadLibrary("saxuno");
		System.loadLibrary("fastsax");
		System.loadLibrary("bootstrap");
		System.loadLibrary("introspection");
		System.loadLibrary("stoc");
		System.loadLibrary("reflection");
		System.loadLibrary("i18npool");
		System.loadLibrary("unotools");
		System.loadLibrary("sot");
		System.loadLibrary("fsstorage");
		System.loadLibrary("svl");
		System.loadLibrary("localebe");
		System.loadLibrary("desktopbe");
		System.loadLibrary("vcl");
		System.loadLibrary("tk");
		System.loadLibrary("svt");
		System.loadLibrary("xo");
		System.loadLibrary("xmlscript");
		System.loadLibrary("fwk");
		System.loadLibrary("basic");
		System.loadLibrary("sfx2");
		System.loadLibrary("connectivity");
		System.loadLibrary("linguistic");
		System.loadLibrary("svx");
		System.loadLibrary("filterconfig");
		System.loadLibrary("filter");
		System.loadLibrary("pdffilter");
		System.loadLibrary("oox");
		System.loadLibrary("for");
	}

	public static void deleteLockFile(Uri uri) {
		 if (uri.getScheme().equals("file")) {
			 File docFile = new File(uri.getPath());
			 File lockFile = new File(docFile.getParentFile(),
					 ".~lock." + docFile.getName() + "#");
			 if (lockFile.exists()) {
				 lockFile.delete();
			 }
		 }
	 }
	
	public static String getUriPath(Uri uri) {
		if (uri.getScheme().equals("file")) {
			return "file://" + uri.getPath();
		} else {
			return uri.toString();
		}
	}
	
	public static void setEnv(Context context, int xvfbPort, int eventPort) {
		// The X display number is the port minus 6000, e.g. port 6001 gives ":1.0"; XvfbServer
		// uses the same mapping.
		String displayNumber = ":" + (xvfbPort - 6000) + ".0";
		String libraryPath = getLibDir(context).getAbsolutePath() + ":" + System.getenv("LD_LIBRARY_PATH");
		
		// Values go through native setenv, so they reach the native environment of this process.
		XvfbAPI.setenv("LD_LIBRARY_PATH", libraryPath);
		XvfbAPI.setenv("AOO_LIBRARY_PATH", "file://" + getLibDir(context).getAbsolutePath() + "/");
		XvfbAPI.setenv("TEMP", getTempDir(context).getAbsolutePath());
		XvfbAPI.setenv("DISPLAY", displayNumber);
		XvfbAPI.setenv("PROTOCOL_TXT", new File(getBaseDir(context), "X11/xorg/protocol.txt").getAbsolutePath());
		XvfbAPI.setenv("ICU_DATA", getBaseDir(context).getAbsolutePath() + "/icu/4.6.1/");
		XvfbAPI.setenv("SO_EVENT_PORT", String.valueOf(eventPort));
	}
	
	public static void initXvfb(Context context, int xvfbPort, int eventPort) throws IOException {
		
		setEnv(context, xvfbPort, eventPort);
		
		File baseDir = getBaseDir(context);
		
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, 0);
		// Setup runs only when the stored version is below the current versionCode; if the package
		// lookup fails, toVersion is 0 and setup is skipped.
		int fromVersion = sp.getInt(INIT_PREFERENCE_KEY, 0);
		int toVersion;
		try {
			toVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			toVersion = 0;
		}
		
		if (fromVersion < toVersion) {
			
			new File(baseDir, "program").mkdirs();
			
			File rcFile = new File(baseDir, "aoorc");
			// The rc file is rewritten on each upgrade; URE_BOOTSTRAP points into program/,
			// created just above.
			PrintWriter pw = new PrintWriter(new FileOutputStream(rcFile));
			try {
				pw.write("[Bootstrap]\n");
				pw.write("Logo=1\n");
				pw.write("NativeProgress=true\n");
				pw.write("ProgressBarColor=14,133,205\n");
				pw.write("ProgressFrameColor=207,208,211\n");
				pw.write("ProgressPosition=185,206\n");
				pw.write("ProgressSize=320,7\n");
				pw.write("URE_BOOTSTRAP=vnd.sun.star.pathname:" + baseDir.getAbsolutePath() + "/program/fundamentalrc\n");
				pw.write("USER_BASE_DIR=file://" + getUserBaseDir(context).getAbsolutePath() + "\n");
				pw.write("SHARED_LIB_DIR=file://" + getLibDir(context).getAbsolutePath() + "\n");
				pw.flush();
			} finally {
				pw.close();
			}
			
			// Every listed expansion file must exist with its expected size, else setup throws
			// before the version is stored, so it runs again on the next call.
			for (SampleDownloaderActivity.XAPKFile xf : SampleDownloaderActivity.xAPKS) {
				String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
				if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false))
					throw new RuntimeException("not found xapk file");
				fileName = Helpers.generateSaveFileName(context, fileName);
				// One 256 KiB buffer (0x40000) is reused for all entries of this file.
				byte[] buf = new byte[0x40000];
				try {
					ZipResourceFile zrf = new ZipResourceFile(fileName);
					ZipResourceFile.ZipEntryRO[] ents = zrf.getAllEntries();
					for (ZipResourceFile.ZipEntryRO zentry : ents) {
						// Entries whose mCRC32 is -1 are not extracted.
						if (-1 != zentry.mCRC32) {
							long length = zentry.mUncompressedLength;
							DataInputStream dis = new DataInputStream(zrf.getInputStream(zentry.mFileName));
							try {
								File cfile = new File(baseDir, zentry.mFileName);
								cfile.getParentFile().mkdirs();
								BufferedOutputStream dos = new BufferedOutputStream(new FileOutputStream(cfile));
								try {
									while (length > 0) {
										// Copies in chunks of at most the buffer size, e.g. a
										// 600000-byte entry is written as 262144, 262144, then
										// 75712 bytes; readFully throws if the stream ends early.
										int bufSize = length > buf.length ? buf.length : (int) length;
										dis.readFully(buf, 0, bufSize);
										length -= bufSize;
										dos.write(buf, 0, bufSize);
										dos.flush();
									}
								} finally {
									dos.close();
								}
							} finally {
								dis.close();
							}
						}
					}
				} catch (IOException e) {
					// I/O failures become unchecked and, like a missing file, leave the version
					// unstored.
					throw new RuntimeException(e);
				}
			}
			
			// xkbcomp in getBinDir is made executable; XvfbServer passes that directory to the X
			// server as -xkbbin.
			XvfbAPI.chmod(new File(getBinDir(context), "xkbcomp").getAbsolutePath());
			
			File autotextDir = new File(getBaseDir(context), "share/autotext/en-US");
			if (!autotextDir.exists()) {
				autotextDir.mkdirs();
			}
			
			// Deleting this file on upgrade drops the user settings stored there by an earlier
			// install.
			File registryModFileName = new File(getUserDir(context), "user/registrymodifications.xcu");
			if (registryModFileName.exists()) {
				registryModFileName.delete();
			}
			
			// Stored last, so only a fully completed setup stops it from running again; commit
			// writes synchronously.
			sp.edit().putInt(INIT_PREFERENCE_KEY, toVersion).commit();
		}
	}
	
	public static File getBinDir(Context context) {
		File dir = new File(getBaseDir(context), "X11/bin");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public static File getBaseDir(Context context) {
		return context.getFilesDir();
	}
	
	public static File getLibDir(Context context) {
		// Prefers the lib dir next to the files dir and falls back to a fixed /data/data path when
		// that does not exist.
		File dir1 = new File(context.getFilesDir().getParentFile(), "lib");
		File dir2 = new File("/data/data/" + context.getPackageName() + "/lib");
		return dir1.exists() ? dir1 : dir2;
	}
	
	public static void initOpenOffice(Context context, int xvfbPort, int eventPort)
			throws RemoteException {
		setEnv(context, xvfbPort, eventPort);
		
		File fontDir = new File(Util.SYSTEM_FONT_PATH);
		// Only .ttf files directly in /system/fonts, matched case-insensitively, are passed to the
		// engine.
		File[] fontFiles = fontDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().toLowerCase().endsWith(".ttf");
			}
		});
		
		String[] fontPaths = new String[fontFiles.length];
		for (int i = 0; i < fontFiles.length; ++i) {
			fontPaths[i] = fontFiles[i].getAbsolutePath();
		}
		
		// The user folders are created before native init receives the base dir and the font list.
		initUserDirs(context);
		
		int ret = NativeAPI.init(getBaseDir(context).getAbsolutePath(), fontPaths);
		if (ret != 0) {
			// An init failure surfaces as an unchecked exception carrying the native code.
			throw new RuntimeException("native init error: code=" + ret);
		}
	}
	
	public static File getTempDir(Context context) {
		File tempDir = new File(getUserBaseDir(context), "temp");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		return tempDir;
	}
	
	public static File getTempDir(Context context, String dirName) {
		File dir = new File(getTempDir(context), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public static File getUserBaseDir(Context context) {
		// Falls back from the app's external files dir to the external storage root, then to the
		// internal files dir.
		File userBaseDir = context.getExternalFilesDir(null);
		if (userBaseDir == null) {
			userBaseDir = Environment.getExternalStorageDirectory();
		}
		if (userBaseDir == null) {
			userBaseDir = context.getFilesDir();
		}
		if (!userBaseDir.exists()) {
			userBaseDir.mkdirs();
		}
		return userBaseDir;
	}
	
	public static File getUserDir(Context context) {
		File userDir = new File(getUserBaseDir(context), "user");
		if (!userDir.exists()) {
			userDir.mkdirs();
		}
		return userDir;
	}
	
	public static File getUserDir(Context context, String name) {
		File dir =  new File(getUserDir(context), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public static File getWorkDir(Context context) {
		// The work dir is the external storage root, or "/" when there is none.
		File workDir = Environment.getExternalStorageDirectory();
		if (workDir == null) {
			workDir = new File("/");
		}
		return workDir;
	}
	
	/**
	 * Called only for the side effect of creating folders; mkdirs also creates the parent, so
	 * "config/folders" creates "config" as well.
	 */
	private static void initUserDirs(Context context) {
		getUserDir(context, "autocorr");
		getUserDir(context, "autotext");
		getUserDir(context, "basic");
		getUserDir(context, "backup");
		getUserDir(context, "gallery");
		getUserDir(context, "config");
		getUserDir(context, "config/folders");
		getUserDir(context, "template");
		getUserDir(context, "wordbook");
	}
	
	/**
	 * Holds the versionCode for which initXvfb last completed setup.
	 */
	private static final String INIT_PREFERENCE_KEY = "init_version";
	private static final String PREFERENCE_NAME = "init";
}
