package mime;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.lib.SchemeDelegateFragment;

import java.io.File;
import java.io.IOException;

public interface SchemeDelegate {

    /** True when the file exists, so a save asks before replacing it; nothing is deleted. */
    boolean deleteFile(Uri uri, FragmentActivity fragmentManager) throws IOException;
    /**
     * download returns nothing, while downloadTo returns a File. Both report progress through the
     * listener and failures through IOException.
     */
    void download(Uri uri, File file, SchemeProgressListener listener) throws IOException;
    File downloadTo(Uri uri, File file, SchemeProgressListener listener) throws IOException;
    SchemeDelegateFragment createFragment(Uri uri);
    /** The existing child of that name, or null; resolveChild names a new one. */
    Uri createChild(Uri uri, String str, FragmentActivity fragmentManager) throws IOException;
    String getSchemeName();
    int getTitleResId();
    int getIconResId();
    boolean isAvailable();
    boolean supportsUri(Uri uri);
    File getRootDir();
    File resolveLocal(Uri uri, File file);
    Uri resolveChild(Uri dir, String name) throws IOException;

}
