/*
 * Wraps one private SharedPreferences file. Each put method applies a single change and returns
 * this so calls can be chained, and each getter supplies a fixed default.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public SharedPreferences prefs;

    public PrefsHelper(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public PrefsHelper putInt(String name, int value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(name, value);
        // apply writes to disk in the background, while reads through the same preferences see the
        // new value at once.
        prefsEditor.apply();
        return this;
    }

    public PrefsHelper putString(String name, String value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(name, value);
        prefsEditor.apply();
        return this;
    }

    public PrefsHelper putLong(String name, long value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(name, value);
        prefsEditor.apply();
        return this;
    }

    public PrefsHelper putBoolean(String name, boolean value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(name, value);
        prefsEditor.apply();
        return this;
    }

    public boolean getBoolean(String name, boolean def) {
        return prefs.getBoolean(name, def);
    }

    public int getInt(String name) {
        // A missing key reads as 0 here, as -1 from getLong and as null from getString, so a
        // stored 0 looks the same as an absent int.
        return prefs.getInt(name, 0);
    }

    public Long getLong(String name) {
        return prefs.getLong(name, -1);
    }

    public String getString(String name) {
        return prefs.getString(name, null);
    }
}
