/*
 * Holds string resource ids for the scheme title and the Dropbox app key.
 */
package app.dropbox;

public abstract class StringResources {

    public static final int titleId;
    public static final int appKeyId;

    static {
        titleId = R.string.schemeDropbox;
        appKeyId = R.string.dropbox_app_key;
    }
}
