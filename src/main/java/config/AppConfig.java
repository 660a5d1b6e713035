package config;

/**
 * Deployment configuration of the app: kiosk and embedded use, limits, the engine port and the
 * switches that hide parts of the UI. A store install runs with these defaults.
 */
public final class AppConfig {
    private boolean kiosk;
    private boolean embedded;
    private boolean trial;
    private boolean limited;
    private boolean unattended;
    private boolean blocked;
    private boolean settingsHidden;
    private boolean startModule;
    private boolean editDocDisabled;
    private boolean documentsEnabled = true;
    private boolean bannerEnabled = true;
    private long fileAccessMode;
    private int port;

    public boolean isKiosk() {
        return kiosk;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isUnattended() {
        return unattended;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isSettingsHidden() {
        return settingsHidden;
    }

    public boolean isStartModule() {
        return startModule;
    }

    public boolean isEditDocDisabled() {
        return editDocDisabled;
    }

    public boolean isDocumentsEnabled() {
        return documentsEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public long getFileAccessMode() {
        return fileAccessMode;
    }

    public int getPort() {
        return port;
    }
}
