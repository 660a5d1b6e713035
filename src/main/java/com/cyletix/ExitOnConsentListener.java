/*
 * Closes the consent flow that AppController.canHandle starts. Error and completion both resume
 * the PermissionActivity through setupBanner when canProceed allows, so a consent failure never
 * stalls startup.
 */
package com.cyletix;

import openoffice.android.PermissionActivity;

public final class ExitOnConsentListener implements AppController.ConsentCallback {
    final PermissionActivity activity;
    final AppController appController;

    ExitOnConsentListener(PermissionActivity activity, AppController appController) {
        this.activity = activity;
        this.appController = appController;
    }

    @Override
    public void onError() {
        if (this.activity.canProceed()) {
            this.activity.setupBanner();
        }
    }

    @Override
    public void onComplete() {
        if (this.activity.canProceed()) {
            this.activity.setupBanner();
        }
    }
}
