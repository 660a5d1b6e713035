/*
 * Receives a resource's URI and raw property strings from propFind; add may throw ParseException.
 */
package com.cyletix.webdav;

import androidx.annotation.Keep;

import java.text.ParseException;

@Keep
public interface PropFindListener {
    void add(String uri, String resourceType, String displayName, String contentLength, String lastModified) throws ParseException;
}
