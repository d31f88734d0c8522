// Stands in for the extractor of the app's customised multidex library: only its preferences file is used.
package android.support.multidex;

import android.content.Context;
import android.content.SharedPreferences;

public final class MultiDexExtractor {

    private static final String PREFS_FILE = "multidex.version";

    private MultiDexExtractor() {
    }

    public static SharedPreferences getMultiDexPreferences(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_MULTI_PROCESS);
    }
}
