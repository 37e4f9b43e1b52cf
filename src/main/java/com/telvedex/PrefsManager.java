package com.telvedex;

import android.content.SharedPreferences;

/**
 * Holds the app's "myprivate" preferences, handed over by CoverActivity on start.
 */
public class PrefsManager {
    private static PrefsManager instance;
    private SharedPreferences preferences;

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
