package app.filepicker;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import mime.SchemeDelegate;

/**
 * The activity hosting the Open tab: gives the scheme delegates, copies picked files into the
 * cache and hands the picker result back to the engine.
 */
public interface DocumentHost {

    SchemeDelegate getSchemeDelegate(String scheme);

    /**
     * isLocal: resolve the cache file in place; otherwise download it into the delegate's root dir.
     */
    File resolveFile(Uri uri, SchemeDelegate delegate, boolean isLocal) throws IOException;

    void notifyExecuteResult(ExecuteRequest request);

    /**
     * Registers a local file uri as the document's own (written back only through it).
     */
    void openLocalUrl(Uri uri);
}
