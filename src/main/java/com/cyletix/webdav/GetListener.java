package com.cyletix.webdav;

import androidx.annotation.Keep;

/**
 * Kept from shrinking because it is handed to native GET request code.
 */
@Keep
public interface GetListener {
    /**
     * Receives the response body of a GET request.
     */
    int write(byte[] data);
}
