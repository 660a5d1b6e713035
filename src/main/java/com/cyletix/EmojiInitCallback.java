/*
 * Resumes the thread blocked in AppController.waitForState when EmojiCompat finishes initializing.
 * On failure it first clears AppController's cached instance, so the woken caller uses the fixed
 * code point ranges and a later call tries again.
 */
package com.cyletix;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wakes the thread waiting in AppController.waitForState() on the shared lock.
 */
public final class EmojiInitCallback extends EmojiCompat.InitCallback {
    final Object lock;
    final AppController appController;

    EmojiInitCallback(Object lock, AppController appController) {
        super();
        this.lock = lock;
        this.appController = appController;
    }

    @Override
    public void onFailed(Throwable throwable) {
        AppController.setEmojiCompat(this.appController, null);
        synchronized (this.lock) {
            // One notify is enough, since each lock is created per init and has at most one
            // waiting thread.
            this.lock.notify();
        }
    }

    @Override
    public void onInitialized() {
        synchronized (this.lock) {
            this.lock.notify();
        }
    }
}
