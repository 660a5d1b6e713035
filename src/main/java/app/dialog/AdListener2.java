/*
 * Callbacks telling a listener that an ad has loaded or has closed.
 */
package app.dialog;

public interface AdListener2 {
    void onAdLoaded();
    void onAdClosed();
}
