/*
 * Wraps the private SharedPreferences file user_preferences with typed getters and savers.
 * getInstance builds a new wrapper on each call, always over the application context, so wrappers
 * from different callers read and write the same file.
 */
package app.evdalin.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class UserPreferences {
    private static final String PREFERENCES_NAME = "user_preferences";
    private final SharedPreferences mPreferences;

    private UserPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static UserPreferences getInstance(Context context) {
        return new UserPreferences(context.getApplicationContext());
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a get right after
        // a save already sees the value.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInteger(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void saveInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
