package app.dialog;

/**
 * A full-screen ad loaded ahead of time: show it once loaded; the listener hears when it closes.
 */
public interface InterstitialAdController {

    void show();

    void setListener(AdListener2 listener);

    boolean isLoaded();
}
