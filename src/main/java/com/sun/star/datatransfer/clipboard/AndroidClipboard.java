/*
 * Connects the Android system clipboard to a native peer through JNI calls. getContents walks
 * every item of the primary clip and pushes plain text, HTML and URI-backed content into a native
 * transferable with addDataFlavor. URI-backed images are always re-encoded as PNG. setContents
 * reads flavors from the peer by index and builds a ClipData from them. Text and HTML are carried
 * inline, while images become FileProvider URIs to temporary files. Both methods return
 * getTimestamp, which reads the clip description on API 26+ and otherwise the olderTimestamp kept
 * by a listener and by setContents. While the clipboard is disabled in settings, both return 0 and
 * do nothing.
 */
package com.sun.star.datatransfer.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import aoo.android.AppServices;
import aoo.android.ErrorReporter;
import aoo.android.ExtensionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import mime.MimeTypes;

@Keep
public final class AndroidClipboard {

    /**
     * Native handle passed to every flavor-reading JNI call in setContents. getPeer also exposes
     * it.
     */
    private final long peer;

    /** The system clipboard service. */
    private final ClipboardManager clipboardManager;

    /** A label identifying the clip. It is set as the ClipDescription's label. */
    public static final String CLIPBOARD_LABEL = "com.cyletix.CLIPBOARD_LABEL";

    /**
     * Older Android versions don't report the clipboard timestamp. Use a separate timestamp
     * in this case.
     */
    private long olderTimestamp;

    public AndroidClipboard(long clipboardPeer) {
        peer = clipboardPeer;

        clipboardManager = AppServices.getInstance().getClipboardManager();

        System.out.println("AndroidClipboard#<init>");

        // On API 26+ the description carries its own timestamp, so the listener is registered only
        // below that level.
        if (Build.VERSION.SDK_INT < 26) {
            clipboardManager.addPrimaryClipChangedListener(() -> {
                ClipDescription description = clipboardManager.getPrimaryClipDescription();
                // Only clips without CLIPBOARD_LABEL move the timestamp here; clips placed by
                // setContents are stamped there. A null description compares as a null label, so
                // it also counts as a change.
                if (!Objects.equals(description != null ? description.getLabel() : null, CLIPBOARD_LABEL)) {
                    olderTimestamp = System.currentTimeMillis();
                }
            });
        }
    }


    // JNI methods

    private native String getDataFlavorMimeType(long peer, int index);
    private native boolean isDataFlavorSupported(long peer, int index);
    private native String getDataFlavorAsString(long peer, int index);
    private native byte[] getDataFlavorAsByteArray(long peer, int index);
    private native void addDataFlavor(long transferable, String text);
    private native void addDataFlavor(long transferable, String mimeType, byte[] data);


    /** Get the MIME type of an URI. */
    private String getMimeType(Uri uri) {
        // Used when the resolver has no type, or when the clip description has no MIME types.
        String mimeType = "application/octet-stream";
        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            ContentResolver resolver = ExtensionManager.Companion.getInstance().getContentResolver();
            String type = resolver.getType(uri);
            if (type != null)
                mimeType = type;
        }
        else {
            // For non-content URIs the type comes from the first MIME type of the whole primary
            // clip, not from the URI itself.
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            if (description != null && description.getMimeTypeCount() > 0)
                mimeType = description.getMimeType(0);
        }
        return mimeType;
    }


    /**
     * Read the content of an URI.
     */
    private byte[] readContent(Uri uri) throws IOException {
        byte[] data;
        // Content URIs are streamed fully into memory. For any other scheme the data is the URI
        // string itself as UTF-8, not the resource it points to.
        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ContentResolver resolver = ExtensionManager.Companion.getInstance().getContentResolver();

            try (InputStream inputStream = resolver.openInputStream(uri)) {
                // A null stream from the resolver yields an empty array rather than an error.
                if (inputStream != null) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 only at end of stream, so zero-length reads just loop again.
                    while ((read = inputStream.read(buffer)) >= 0) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }

            data = outputStream.toByteArray();
        } else {
            data = uri.toString().getBytes(StandardCharsets.UTF_8);
        }
        return data;
    }

    /**
     * Add the clipboard content to the given XTransferable.
     */
    public long getContents(long xTransferable) {
        if (ExtensionManager.Companion.getInstance().getSettings().isClipboardDisabled()) {
            // Returns 0 instead of a timestamp and adds no flavors.
            return 0;
        }

        if (!clipboardManager.hasPrimaryClip()) {
            // An empty clipboard still reports the current timestamp so the caller can compare it
            // with an earlier one.
            return getTimestamp();
        }

        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null) {
            return getTimestamp();
        }

        final int count = clipData.getItemCount();
        for (int i=0; i<count; ++i) {
            System.out.println("clipData.itemCount)=" + clipData.getItemCount());
            ClipData.Item item = clipData.getItemAt(i);

            // isText and isHtml record whether this item already supplied those flavors. The URI
            // branch below then skips adding a duplicate from the URI's content.
            boolean isText = false;

            CharSequence text = item.getText();
            if (text != null) {
                // The single-argument overload hands plain text to the peer, while HTML and images
                // use the MIME-typed byte overload.
                addDataFlavor(xTransferable, text.toString());
                isText = true;
            }

            boolean isHtml = false;

            String htmlText = item.getHtmlText();
            if (htmlText != null) {
                addDataFlavor(xTransferable, "text/html", htmlText.getBytes(StandardCharsets.UTF_8));
                isHtml = true;
            }

            Intent intent = item.getIntent();
            // An Intent's data URI takes precedence over the item's own URI.
            Uri uri = intent != null ? intent.getData() : null;
            if (uri == null) {
                uri = item.getUri();
            }

            if (uri == null) {
                // Items with only inline text or HTML are finished at this point.
                continue;
            }

            try {
                String mimeType = getMimeType(uri);
                if (Objects.equals(mimeType, "text/plain")) {
                    if (!isText) {
                        byte[] data = readContent(uri);
                        addDataFlavor(xTransferable, new String(data, StandardCharsets.UTF_8));
                    }
                }
                else if (Objects.equals(mimeType, "text/html")) {
                    if (!isHtml) {
                        byte[] data = readContent(uri);
                        addDataFlavor(xTransferable, mimeType, data);
                    }
                }
                else if (mimeType.startsWith("image/")) {
                    // If BitmapFactory cannot decode the bytes it returns null, and the item adds
                    // no image flavor.
                    byte[] data = readContent(uri);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        // always pass PNG format to AOO
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        addDataFlavor(xTransferable, "image/png", outputStream.toByteArray());
                    }
                }
            } catch (SecurityException e) {
                // read failed -> log, continue
                ErrorReporter.log(e);
            } catch (FileNotFoundException e) {
                // file not found -> log, continue
                ErrorReporter.log(e);
            } catch (Throwable th) {
                // log, but not pass as exception, continue
                ExtensionManager.Companion.getInstance().reportException(th);
            }
        }

        return getTimestamp();
    }

    /**
     * Return the native peer pointer of the clipboard.
     */
    public long getPeer() {
        return peer;
    }

    /**
     * Return the current clip timestamp.
     */
    public long getTimestamp() {
        // On API 26+ this returns 0 when there is no clip description. Below API 26 it returns 0
        // until the listener or setContents first sets olderTimestamp.
        System.out.println("AndroidClipboard#getTimestamp");
        if (Build.VERSION.SDK_INT >= 26) {
            final ClipDescription description = clipboardManager.getPrimaryClipDescription();
            return description != null ? description.getTimestamp() : 0;
        }
        else {
            return olderTimestamp;
        }
    }

    /**
     * Put the data flavors offered by the native peer on the clipboard.
     */
    public long setContents(int formatCount) throws IOException {
        if (ExtensionManager.Companion.getInstance().getSettings().isClipboardDisabled()) {
            return 0;
        }

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<ClipData.Item> items = new ArrayList<>();

        String html = null;
        String string = null;

        for (int i=0; i<formatCount; ++i) {
            if (!isDataFlavorSupported(peer, i)) {
                continue;
            }

            String mimeType = getDataFlavorMimeType(peer, i);
            if (Objects.equals(mimeType, "text/plain;charset=utf-16")) {
                String text = getDataFlavorAsString(peer, i);
                if (text != null) {
                    // If several UTF-16 text flavors appear, the last non-null one is kept. The
                    // same holds for html.
                    string = text;
                    labels.add(mimeType);
                }
            }
            else if (Objects.equals(mimeType, "text/html")) {
                byte[] data = getDataFlavorAsByteArray(peer, i);
                if (data != null) {
                    html = new String(data, StandardCharsets.UTF_8);
                    // Removes a STYLE element of type text/css whose body is a single HTML
                    // comment, with the exact newline and tab layout shown. find runs first so
                    // replaceAll is skipped when nothing matches.
                    Pattern pattern = Pattern.compile("<STYLE TYPE=\"text/css\">\\n\\t<!--[^>]*-->\\n\\t</STYLE>");
                    if (pattern.matcher(html).find()) {
                        html = pattern.matcher(html).replaceAll("");
                    }
                    labels.add(mimeType);
                }
            }
            else if (mimeType.startsWith("image/")) {
                byte[] data = getDataFlavorAsByteArray(peer, i);
                if (data != null) {
                    // Each image flavor is written to its own temp file in the cache directory,
                    // with an extension derived from its MIME type. The clip then carries a
                    // FileProvider content URI, not the bytes.
                    String extension = "." + MimeTypes.getExtension(mimeType);

                    ExtensionManager.Companion companion = ExtensionManager.Companion;
                    File file = File.createTempFile("image", extension, companion.getInstance().getCacheDir());

                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        outputStream.write(data);
                        outputStream.flush();
                    }

                    Uri uri = FileProvider.getUriForFile(companion.getInstance(), "com.cyletix.fileprovider", file);

                    items.add(new ClipData.Item(uri));
                    labels.add(mimeType);
                }
            }
        }

		// Text and HTML share one item. When html is set but string is null, the item's text is
		// a plain-text rendering of the html.
		if (html != null && string != null) {
            CharSequence text = string.toString();
            items.add(new ClipData.Item(text, html));
        }
        else if (string != null) {
            items.add(new ClipData.Item(string));
        }
        else if (html != null) {
            items.add(new ClipData.Item(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY), html));
        }

        if (items.size() > 0) {
            String[] mimeTypes = labels.toArray(new String[0]);
            // Items are ordered image URIs first, then the text item, since images are collected
            // inside the loop.
            ClipData clipData = new ClipData(CLIPBOARD_LABEL, mimeTypes, items.get(0));
            final int count = items.size();
            for (int i=1; i<count; ++i) {
                clipData.addItem(items.get(i));
            }

            try {
                clipboardManager.setPrimaryClip(clipData);
            } catch (RuntimeException e) {
                // setting the clip failed, leave the clipboard as it is
                return getTimestamp();
            }

            // used as the timestamp on older Android versions
            olderTimestamp = System.currentTimeMillis();
        } else if (Build.VERSION.SDK_INT >= 28) {
            // With nothing to offer, API 28+ clears the clipboard; older versions leave the
            // previous clip in place.
            clipboardManager.clearPrimaryClip();
        }

        return getTimestamp();
    }
}
