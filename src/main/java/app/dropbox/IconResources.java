/*
 * Holds the drawable id for the Dropbox scheme icon.
 */
package app.dropbox;

public abstract class IconResources {

    public static final int iconId;

    static {
        iconId = R.drawable.dropbox32;
    }
}
