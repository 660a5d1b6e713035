/*
 * Document handle for one URI with no tree behind it. Each metadata query passes context and uri
 * to DocumentQueries, and delete goes straight to DocumentsContract. Creating children and listing
 * throw UnsupportedOperationException.
 */
package documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

class SingleDocumentFile extends DocumentFile {

    private Context context;
    private Uri uri;

    SingleDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean delete() {
        // Any exception from deleteDocument becomes false, so callers get a plain success flag and
        // never an exception.
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean exists() {
        return DocumentQueries.exists(context, uri);
    }

    @Override
    public String getName() {
        return DocumentQueries.getName(context, uri);
    }

    @Override
    public String getType() {
        return DocumentQueries.getType(context, uri);
    }

    @Override
    public Uri getUri() {
        // Returns the URI given to the constructor without querying the provider.
        return uri;
    }

    @Override
    public boolean isDirectory() {
        return DocumentQueries.isDirectory(context, uri);
    }

    @Override
    public long lastModified() {
        return DocumentQueries.lastModified(context, uri);
    }

    @Override
    public long length() {
        return DocumentQueries.length(context, uri);
    }

    @Override
    public DocumentFile[] listFiles() {
        throw new UnsupportedOperationException();
    }
}
