package d.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the intro library's "shown once" store (no registry here serves the library), named
 * as the app calls it: the intro ids already shown live in one preferences file, which a() clears.
 */
public class a_2 {
    private final SharedPreferences prefs;

    public a_2(Context context) {
        prefs = context.getSharedPreferences("material_intro_preferences", Context.MODE_PRIVATE);
    }

    /** Forgets every intro shown. */
    public void a() {
        prefs.edit().clear().apply();
    }
}
