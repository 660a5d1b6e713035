/*
 * Abstract handle for a document behind a content URI, with factories that pick the concrete kind.
 * fromSingleUri wraps one URI in a SingleDocumentFile. fromTreeUri rebuilds a document URI inside
 * the granted tree and wraps it in a TreeDocumentFile. Subclasses supply the metadata queries and
 * the listing, and findFile searches that listing by display name.
 */
package documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentFile {

    private final DocumentFile parent;

    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new SingleDocumentFile(null, context, singleUri);
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String rootId = DocumentsContract.getTreeDocumentId(treeUri);
        // When the tree URI already points at a document inside the tree, that document is kept; a
        // bare tree URI resolves to the tree's root document.
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri)
                : rootId;

        return new TreeDocumentFile(null, context,
                DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public abstract DocumentFile createDirectory(String displayName);
    public abstract DocumentFile createFile(String mimeType, String displayName);
    public abstract boolean delete();
    public abstract boolean exists();
    public abstract String getName();
    public abstract String getType();
    public abstract Uri getUri();
    public abstract boolean isDirectory();
    public abstract long lastModified();
    public abstract long length();
    public abstract DocumentFile[] listFiles();

    /**
     * Returns the first child whose name equals displayName, or null if none does. displayName
     * must be non-null, and on a SingleDocumentFile listFiles throws
     * UnsupportedOperationException.
     */
    public DocumentFile findFile(String displayName) {
        for (DocumentFile doc : listFiles()) {
            if (displayName.equals(doc.getName())) {
                return doc;
            }
        }
        return null;
    }

}
