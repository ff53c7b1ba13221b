package settings;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings, one preferences file: keys, splash and GPS data, flags. */
public final class AppSettings {
    public static SharedPreferences preferences;
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance(Context context) {
        preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        return instance;
    }

    /** A Boolean is kept as a boolean, anything else (text, JSON) as its text. */
    public void put(Object value, String key) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    /** The mobile keys, a JSON array, or "". */
    public static String getKeysData() {
        return preferences.getString("keys_data", "");
    }
}
