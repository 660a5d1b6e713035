package aoo.android;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.cyletix.lib.Protocol;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

/** Responsible for managing the cached files.
 */
public class CacheManager {
	
	/** Application context. */
	final Context context;
	/** Executor for background processing. */
	final Executor executor;
	/** Main thread handler. */
	final Handler handler;
	/** List of files to manage. */
	private final List files = new ArrayList();
	
	/** Construct a new CacheManager object.
	 * @param context application context.
	 * @param executor Executor for background processing.
	 */
	public CacheManager(Context context, Executor executor) {
		this.context = context;
		this.executor = executor;
		// The no-argument Handler binds to the calling thread's looper, so this constructor must
		// run on the main thread.
		handler = new Handler();
	}
	
	/** Release this object. */
	public void release() {
		// Each observer is stopped, but files still on disk are only scheduled for deletion at VM
		// exit. The list itself is kept.
		for (Iterator it=files.iterator(); it.hasNext();) {
			CacheManager$CacheFile cfile = (CacheManager$CacheFile) it.next();
			cfile.stopWatching();
			if (cfile.file.exists())
				cfile.file.deleteOnExit();
		}
	}
	
	/** Add a Url file to the cache manager, unless it is already managed.
	 * @param uri Url to add.
	 * @param file Cached file.
	 * @param listener Protocol handler of the file.
	 */
	public void addFile(Uri uri, File file, Protocol listener) {
		// Duplicates are matched by URI alone. A later call for the same URI keeps the first file
		// and protocol handler.
		for (Iterator it=files.iterator(); it.hasNext();)
			if (((CacheManager$CacheFile) it.next()).uri.equals(uri))
				return;
		// Creating the CacheFile starts watching at once.
		CacheManager$CacheFile cfile = new CacheManager$CacheFile(this, uri, file, listener);
		files.add(cfile);
	}
}
