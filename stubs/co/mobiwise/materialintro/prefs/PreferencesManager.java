package co.mobiwise.materialintro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the intro library's "shown once" store (no registry here serves the library), with
 * the member the app calls: the intro ids already shown live in one preferences file, which
 * resetAll() clears.
 */
public class PreferencesManager {
    private final SharedPreferences prefs;

    public PreferencesManager(Context context) {
        prefs = context.getSharedPreferences("material_intro_preferences", Context.MODE_PRIVATE);
    }

    /** Forgets every intro shown. */
    public void resetAll() {
        prefs.edit().clear().apply();
    }
}
