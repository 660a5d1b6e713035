package com.cyletix.smb;

import android.content.SharedPreferences;
import android.net.Uri;

import openoffice.android.BaseApplication;

import app.filepicker.FileEntry;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SambaEntry implements FileEntry {

    private final String displayName;
    private final Uri uri;
    private final boolean browsable;
    private boolean connected;

    private final NetbiosNative.NetbiosEntry entry;
    private final SharedPreferences preferences;
    /**
     * Table shared with other code, keyed by host name.
     */
    private final Hashtable entryTable;

    @Override
    public boolean isDirectory() {
        return this.browsable;
    }

    @Override
    public boolean isLoaded() {
        return this.connected;
    }

    @Override
    public long getSize() {
        // Throws Error rather than IOException, so callers catching IOException do not absorb it.
        throw new Error("invalid call");
    }

    @Override
    public Date getLastModified() {
        throw new Error("invalid call");
    }

    public final void delete() throws IOException {
        // Automatically found hosts cannot be deleted; only NetbiosTypeManual entries pass.
        if (this.entry.getKind() != NetbiosNative.NetbiosType.NetbiosTypeManual) {
            throw new IOException();
        } else {
            this.entryTable.remove(this.entry.getName());
            SharedPreferences preferences = this.preferences;
            // The constructor does not check preferences, so a null value fails here with a
            // NullPointerException.
            Intrinsics.checkNotNull(preferences);
            // Removes the host from the table, from the saved name set and from its settings. For
            // host "nas1" these keys are "key.nas.nas1.username", "key.nas.nas1.password" and
            // "key.nas.nas1.version".
            // Copy: the set returned by SharedPreferences must not be modified in place
            Set<String> names = new HashSet<>(preferences.getStringSet("key.host.names", new HashSet<>()));
            names.remove(this.entry.getName());
            String keyUsername = "key.nas." + this.entry.getName() + ".username";
            String keyPassword = "key.nas." + this.entry.getName() + ".password";
            String keyVersion = "key.nas." + this.entry.getName() + ".version";
            // apply saves the edits in the background; the table entry is already gone by then.
            this.preferences.edit().putStringSet("key.host.names", names).remove(keyUsername).remove(keyPassword).remove(keyVersion).apply();
        }
    }

    @Override
    public String getContentType() {
        throw new Error("invalid call");
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    public SambaEntry(SharedPreferences preferences, Hashtable entryHashtable, NetbiosNative.NetbiosEntry entry) {
        this.preferences = preferences;
        Intrinsics.checkNotNullParameter(entryHashtable, "entryHashtable");
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.entryTable = entryHashtable;
        this.entry = entry;
        Uri uri = (new Uri.Builder()).scheme("smb").authority(entry.getName()).build();
        Intrinsics.checkNotNullExpressionValue(uri, "Builder().scheme(SambaCo…      entry.name).build()");
        this.uri = uri;
        // Every host entry is a folder, so isDirectory is always true.
        this.browsable = true;
        // manually added hosts carry a marker after their name
        this.displayName = entry.getKind() == NetbiosNative.NetbiosType.NetbiosTypeManual
                ? entry.getName() + " (" + BaseApplication.companion.getInstance().getString(R.string.manual_entry) + ")"
                : entry.getName();
    }

}
