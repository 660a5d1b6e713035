// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): there is
// no server, so a fetch succeeds with no remote values and the getters answer from the in-app defaults
// (the XML resource given to setDefaults, a <defaultsMap> of <entry><key/><value/></entry>). A test may
// put the server's values in SERVER; a fetch then brings those.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    public static final Map<String, String> SERVER = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are stored but never read, so they change nothing here, unlike Remote Config,
     * where they govern how often fetches may go out.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int xmlResourceId) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        defaults.clear();
        try (XmlResourceParser parser = context.getResources().getXml(xmlResourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText().trim();
                    else if (tag.equals("value")) value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry") && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults", e);
        }
    }

    /** The fetch completes at once with the values in SERVER. */
    public Task<Void> fetch() {
        fetched.clear();
        fetched.putAll(SERVER);
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        // Reports true whenever the last fetch brought any value, even values that are already
        // active, while Remote Config reports false once those fetched values were activated
        // before.
        boolean changed = !fetched.isEmpty();
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    private String value(String key) {
        String v = active.get(key);
        if (v == null) v = defaults.get(key);
        return v;
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        // Only true, 1, yes and on count as true (case aside), where Remote Config also reads t
        // and y as true.
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"));
    }

    public long getLong(String key) {
        String v = value(key);
        try {
            return v == null ? 0L : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        String v = value(key);
        try {
            return v == null ? 0.0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
