/*
 * Ad view contract: attach a listener and follow the pause, resume and destroy lifecycle.
 */
package app.dialog;

public interface AdView2 {
    void setAdListener(AdListener2 listener);
    void onPause();
    void onResume();
    void onDestroy();
}
