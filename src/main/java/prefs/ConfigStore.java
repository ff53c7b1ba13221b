package prefs;

import android.content.SharedPreferences;

/** Configuration flags kept in shared preferences (TaskRunner kind 13 resets one to false). */
public final class ConfigStore {
    private final SharedPreferences preferences;

    public ConfigStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putFlag(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
