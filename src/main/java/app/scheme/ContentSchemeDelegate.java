/*
 * Handles "content" URIs by reaching Android content providers through the context's
 * ContentResolver. supportsUri judges writability in two ways: from an integer "flags" column, or,
 * when there is none, by trying to open the document for write-append. downloadTo copies a
 * document into a new cache path made by buildCacheFile, laid out as provider package, then random
 * hex, then display name. download writes a local file back over the URI. Both copies call
 * onCancel on the listener before starting and onStarted in a finally block, whatever the outcome.
 * resolveLocal makes an empty file at a fresh cache path and copies nothing.
 */
package app.scheme;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import mime.SchemeDelegate;
import mime.SchemeProgressListener;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Random;

/**
 * Abstract, so a subclass supplies the SchemeDelegate methods this class leaves out.
 */
public abstract class ContentSchemeDelegate implements SchemeDelegate {
    private final File cacheDir;
    private final Context context;

    public ContentSchemeDelegate(Context context, File cacheDir) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        this.context = context;
        this.cacheDir = cacheDir;
    }

    @Override // mime.SchemeDelegate
    public boolean supportsUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The result is true when the document counts as read-only. A failed query returns this
        // initial true.
        boolean readOnly = true;
        try {
            // Worked example: flags 6 gives 6 & 2 = 2, so the result is false (writable). Flags 1
            // gives 0, so the result is true.
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                boolean hasFlags = false;
                int flags = 0;
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("flags");
                        // Type 1 is Cursor.FIELD_TYPE_INTEGER. A flags column stored as text is
                        // ignored and the write probe below decides instead.
                        if (columnIndex != -1 && !cursor.isNull(columnIndex) && cursor.getType(columnIndex) == 1) {
                            flags = cursor.getInt(columnIndex);
                            hasFlags = true;
                        }
                    }
                } catch (Throwable e) {
                    // closeFinally closes the cursor before rethrowing, in the manner of
                    // try-with-resources.
                    CloseableKt.closeFinally(cursor, e);
                    throw e;
                }
                CloseableKt.closeFinally(cursor, null);
                if (hasFlags) {
                    // without bit 2 in the flags the document is treated as read-only
                    return (flags & 2) == 0;
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return readOnly;
        }
        // For the one authority compared here, no write probe is made. Without a flags column,
        // such a URI stays read-only.
        if (!Intrinsics.areEqual("com.microsoft.skydrive.content.external", uri.getAuthority())) {
            try {
                // Mode "wa" opens for write-append, so the probe leaves the content untouched. The
                // descriptor is closed at once; opening at all counts as writable.
                AssetFileDescriptor descriptor = this.context.getContentResolver().openAssetFileDescriptor(uri, "wa");
                if (descriptor != null) {
                    descriptor.close();
                }
                readOnly = false;
            } catch (IllegalArgumentException | IOException | SecurityException e) {
                // the document could not be opened for writing
            }
        }
        return readOnly;
    }

    private final String resolveProviderPackage(Uri uri) {
        String authority = uri.getAuthority();
        // "Unknown" is used when the URI has no authority or no provider resolves, and it becomes
        // the top folder of the cache path.
        String packageName = "Unknown";
        if (authority != null) {
            ProviderInfo providerInfo = this.context.getPackageManager().resolveContentProvider(authority, 0);
            if (providerInfo != null) {
                packageName = providerInfo.packageName;
                Intrinsics.checkNotNullExpressionValue(packageName, "{\n                provid\u2026packageName\n            }");
            }
        }
        return packageName;
    }

    /**
     * Returns defaultName on a null cursor, an empty result, a missing, null or non-string column,
     * or a query that throws IllegalArgumentException or SecurityException.
     */
    private final String queryDisplayName(Uri uri, String defaultName) {
        try {
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return defaultName;
            }
            String displayName = defaultName;
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    // Type 3 is Cursor.FIELD_TYPE_STRING.
                    if (columnIndex != -1 && !cursor.isNull(columnIndex) && cursor.getType(columnIndex) == 3) {
                        displayName = cursor.getString(columnIndex);
                        Intrinsics.checkNotNullExpressionValue(displayName, "cursor.getString(index)");
                    }
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            CloseableKt.closeFinally(cursor, null);
            return displayName;
        } catch (IllegalArgumentException | SecurityException e) {
            return defaultName;
        }
    }

    @Override // mime.SchemeDelegate
    public File getRootDir() {
        return this.cacheDir;
    }

    @Override // mime.SchemeDelegate
    public String getSchemeName() {
        return "content";
    }

    @Override // mime.SchemeDelegate
    public void download(Uri uri, File file, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(listener, "listener");
        listener.onCancel();
        try {
            // The length is read before the copy and is used as the progress total. A missing file
            // gives 0, so progress then reports bytes against a total of 0.
            long length = file.length();
            // Mode "rwt" truncates the document first, so a shorter local file leaves no old bytes
            // at the end.
            OutputStream outputStream = this.context.getContentResolver().openOutputStream(uri, "rwt");
            if (outputStream == null) {
                // A null stream fails the upload; the finally block still calls onStarted.
                throw new IOException();
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // With a 25000-byte file, the reads return 10240, 10240 and 4520 bytes.
                    // Progress then reports (10240, 25000), (20480, 25000) and (25000, 25000).
                    byte[] buffer = new byte[10240];
                    long written = 0L;
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                        written += read;
                        listener.onProgress(written, length);
                    }
                    outputStream.flush();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(fileInputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(fileInputStream, null);
            } catch (Throwable e) {
                CloseableKt.closeFinally(outputStream, e);
                throw e;
            }
            CloseableKt.closeFinally(outputStream, null);
        } catch (IllegalArgumentException e) {
            // Resolver errors are wrapped so callers deal with IOException alone.
            throw new IOException(e);
        } catch (SecurityException e2) {
            throw new IOException(e2);
        } finally {
            listener.onStarted();
        }
    }

    @Override // mime.SchemeDelegate
    public File resolveLocal(Uri uri, File cacheDir) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        // Each call makes a new random path, so resolveLocal never returns the same file twice. It
        // only ensures an empty file exists there and copies no content.
        File buildCacheFile = buildCacheFile(uri, cacheDir);
        File parentFile = buildCacheFile.getParentFile();
        // The result of mkdirs is ignored; if the folders can't be made, createNewFile throws
        // instead.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!buildCacheFile.exists()) {
            try {
                buildCacheFile.createNewFile();
            } catch (IOException e) {
                // rethrow throws the IOException unchecked, because this override does not declare
                // it.
                throw rethrow(e);
            }
        }
        return buildCacheFile;
    }

    @Override // mime.SchemeDelegate
    public File downloadTo(Uri uri, File cacheDir, SchemeProgressListener listener) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        Intrinsics.checkNotNullParameter(listener, "listener");
        File buildCacheFile = buildCacheFile(uri, cacheDir);
        File parentFile = buildCacheFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        listener.onCancel();
        try {
            ContentResolver contentResolver = this.context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // The total defaults to 1 when the provider reports no integer "_size".
            long size = 1;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("_size");
                        if (columnIndex != -1 && !cursor.isNull(columnIndex) && cursor.getType(columnIndex) == 1) {
                            size = cursor.getLong(columnIndex);
                        }
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(cursor, e);
                    throw e;
                }
                CloseableKt.closeFinally(cursor, null);
            }
            InputStream inputStream = contentResolver.openInputStream(uri);
            // With no stream, nothing can be copied and the download fails.
            if (inputStream == null) {
                throw new IOException();
            } else {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(buildCacheFile);
                    try {
                        byte[] buffer = new byte[10240];
                        long copied = 0L;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            copied += read;
                            // Math.max keeps the total at least equal to the bytes copied. With no
                            // size, after 10240 bytes the report is (10240, 10240). With size
                            // 50000, it is (10240, 50000).
                            listener.onProgress(copied, Math.max(copied, size));
                        }
                        fileOutputStream.flush();
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(fileOutputStream, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(fileOutputStream, null);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(inputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(inputStream, null);
            }
            // The finally block below still calls onStarted after this return value is set.
            return buildCacheFile;
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        } catch (SecurityException e2) {
            throw new IOException(e2);
        } finally {
            listener.onStarted();
        }
    }

    /**
     * Worked example: a provider in package p with display name "report.pdf" gives
     * cacheDir/p/<hex>/report.pdf. Each call draws fresh random values, so repeated calls give
     * different paths.
     */
    public File buildCacheFile(Uri uri, File cacheDir) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        String resolveProviderPackage = resolveProviderPackage(uri);
        // The value has 80 random bits in hex, at most 20 digits and fewer when leading zeros
        // drop. This folder keeps documents with the same name apart.
        String bigInteger = new BigInteger(80, new Random()).toString(16);
        String bigInteger2 = new BigInteger(80, new Random()).toString(16);
        Intrinsics.checkNotNullExpressionValue(bigInteger2, "BigInteger(80, Random()).toString(16)");
        // A second random hex value is the fallback name, used when there is no display name or it
        // yields no usable last segment.
        String fileName = fileNameOf(queryDisplayName(uri, bigInteger2), bigInteger2);
        return new File(cacheDir, resolveProviderPackage + "/" + bigInteger + "/" + fileName);
    }

    // keeps only the last path segment of a display name
    private static String fileNameOf(String displayName, String defaultName) {
        // File.getName keeps the part after the last separator, so "../a/b.txt" gives "b.txt". A
        // name of "/" gives "" and falls back to the default.
        String name = new File(displayName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return defaultName;
        }
        return name;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown as it is. The
        // RuntimeException return type lets callers write "throw rethrow(e)", but the method never
        // returns.
        throw (T) thrown;
    }
}
