/*
 * Static bridge that passes clipboard text and events from native code to the app's listener,
 * keeping the latest clipboard text and logging each event.
 */
package org.apache.openoffice.android.vcl;

import aoo.android.EventHub;
import aoo.android.App;

import org.apache.openoffice.android.sal.SALNativeDispatcher;

public class VCLNativeDispatcher {
	/**
	 * Latest text given to notifyClipboardText; null before the first call.
	 */
	private static String clipboardText;

	public static String getLastClipboardText() {
		return clipboardText;
	}

	public static void notifyClipboardText(String text) {
		clipboardText = text;
        App app = App.getInstance();
        app.getNativeListener().onClipboardText(text);
	}

	public static void notifyEvent(String category, String action, int label, long value) {
        App.getInstance().getNativeListener().onEvent(category, action, label, value);
        
        // debug out
        String out = category + " " + action + " " + label + " " + value + "\n";
        // Logs the event's four values, space-separated, through the native info logger.
        SALNativeDispatcher.info("openoffice/java", out);
	}

    public static void notifyGAEvent(String category, String action, String label, long value) {
        EventHub.getInstance().getTracker().sendEvent(category, action, label, value);
    }
}
