package com.cyletix.webdav;

import androidx.annotation.Keep;

/**
 * Kept from shrinking because native PUT code calls read to fill the request body.
 */
@Keep
public interface PutListener {
    /**
     * Fills the given buffer with the body of a PUT request.
     */
    int read(byte[] data);
}
