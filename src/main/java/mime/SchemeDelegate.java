package mime;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyletix.lib.SchemeDelegateFragment;

import java.io.File;
import java.io.IOException;

public interface SchemeDelegate {

    boolean deleteFile(Uri uri, FragmentActivity fragmentManager) throws IOException;
    /**
     * download returns nothing, while downloadTo returns a File. Both report progress through the
     * listener and failures through IOException.
     */
    void download(Uri uri, File file, SchemeProgressListener listener) throws IOException;
    File downloadTo(Uri uri, File file, SchemeProgressListener listener) throws IOException;
    SchemeDelegateFragment createFragment(Uri uri);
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
