/*
 * Callbacks reporting per-URL progress values, text messages and completion of work.
 */
package app.dialog;

public interface StatusListener {

    void onProgress(String url, int progress);

    void onMessage(String message);

    void onComplete();
}
