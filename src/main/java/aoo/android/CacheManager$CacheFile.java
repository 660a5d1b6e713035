package aoo.android;

import android.net.Uri;
import android.os.FileObserver;

import com.cyletix.lib.Protocol;

import java.io.File;

/** Specialized file observer class. */
final class CacheManager$CacheFile extends FileObserver {
	/** Parent object. */
	final CacheManager manager;
	/** URL of the file. */
	public final Uri uri;
	/** Cached file. */
	public final File file;
	/** Protocol handler of the file. */
	public final Protocol callback;
	/** Last modified date. */
	public long modifiedTime;
	
	/** Construct a new CacheFile object.
	 * @param manager Parent object.
	 * @param uri URL of the file.
	 * @param file Cached file.
	 * @param callback Protocol handler of the file.
	 */
	public CacheManager$CacheFile(CacheManager manager, Uri uri, File file, Protocol callback) {
		// Only CLOSE_WRITE is observed, so opening or reading the cached file raises no event.
		super(file.getAbsolutePath(), FileObserver.CLOSE_WRITE);
		this.manager = manager;
		this.uri = uri;
		this.file = file;
		this.callback = callback;
		// The baseline time is taken before startWatching, so it reflects the file as first
		// cached.
		modifiedTime = lastModified(file.getAbsolutePath());
		startWatching();
	}
	
	/** Native method to get the last-modified time of a file.
	 * @param path to the file.
	 * @return the last-modified time of a file.
	 */
	final native long lastModified(String path);

	@Override
	public void onEvent(int event, String path) {
		// FileObserver delivers events on its own thread. The handling is passed to the manager's
		// executor rather than run here.
		manager.executor.execute(new CacheFileChangedTask(this));
	}
}
