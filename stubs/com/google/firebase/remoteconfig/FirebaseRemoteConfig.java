package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firebase Remote Config (the real one needs the maker's project and servers). It
 * reads the in-app defaults from an XML resource (defaultsMap/entry/key,value) and, on
 * fetchAndActivate, activates the values published to its console map: by a test, or by nobody.
 */
public final class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** What the Remote Config console would serve. */
    private static final Map<String, String> console = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets a value on the console side; it takes effect at the next fetchAndActivate. */
    public static synchronized void publish(String key, String value) {
        console.put(key, value);
    }

    public synchronized Task<Void> setDefaultsAsync(int xmlResId) {
        defaults.clear();
        try (XmlResourceParser parser = FirebaseApp.getContext().getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "could not read defaults", e);
        }
        return Task.forResult(null);
    }

    /** Activates the console's values; the result tells whether any active value changed. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = false;
        synchronized (FirebaseRemoteConfig.class) {
            for (Map.Entry<String, String> entry : console.entrySet()) {
                changed |= !Objects.equals(active.put(entry.getKey(), entry.getValue()), entry.getValue());
            }
        }
        return Task.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Only "true" in any case and "1" count as true in this stub, unlike Firebase, which also
        // accepts "t", "yes", "y" and "on".
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
