/*
 * Static entry points that route office events and error messages to the application. notifyEvent
 * forwards each event to the office service obtained from OfficeApplication, then builds a
 * space-separated line and passes it to info. The two-argument error passes non-null messages to
 * AppHost's logMessage.
 */
package org.apache.openoffice.android;

import androidx.annotation.Keep;

import openoffice.android.OfficeApplication;
import openoffice.android.AppHost;

@Keep
public class NativeDispatcher {
    public static synchronized void error(final String tag, final String msg,
                                         final Throwable tr) {
    }

    public static synchronized void info(final String tag, final String msg) {
    }

    /**
     * The tag is not used, and a null msg is dropped.
     */
    public static synchronized void error(final String tag, final String msg) {
        if (null != msg) {
            AppHost.companion.getInstance().logMessage(msg);
        }
    }

    public static void notifyEvent(final String type) {
        // The short form fills in value null, intValue 0 and longValue 0L.
        notifyEvent(type, null, 0, 0L);
    }

    /**
     * Notify the application service of an event
     * @param type - Event type
     * @param value - String value
     * @param intValue - integer value
     * @param longValue - long integer value
     */

    public static void notifyEvent(final String type, final String value,
                                   final int intValue, final long longValue) {
        OfficeApplication.getInstance()
                .getOfficeService().notifyEvent(type, value,
                                                intValue, longValue);
        // Example: notifyEvent("x") builds "x null 0 0" plus a newline, since StringBuilder
        // appends a null String as null.
        StringBuilder sb = new StringBuilder();
        sb.append(type).append(' ').append(value).append(' ')
                .append(intValue).append(' ').append(longValue).append('\n');
        info("openoffice/java", sb.toString());
    }

    public static void notifyEventWithValue(final String type, final String value,
                                            final int intValue, final long longValue) {
        notifyEvent(type, value, intValue, longValue);
    }
}
