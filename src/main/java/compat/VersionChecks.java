package compat;

import android.os.Build;

import java.util.Locale;

/**
 * Helpers for platform version checks (including pre-release codenames).
 */
public abstract class VersionChecks {
    /**
     * Checks if the device runs API level 30 or higher.
     */
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Checks if the device runs API level 33 or higher, or API level 32 with a
     * code name at least as recent as TIRAMISU.
     */
    public static boolean isAtLeastTiramisu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2
                && isCodenameAtLeast(/* targetCodeName= */ "Tiramisu", Build.VERSION.CODENAME);
    }

    /**
     * Checks whether the code name represents a platform version at least as recent as
     * targetCodeName.
     *
     * @param targetCodeName The code name for a target platform version, for example
     *                       "Tiramisu".
     * @param codeName       The build version's code name.
     * @return Whether the code name represents a platform version at least as recent as
     * targetCodeName. Always returns 'false' for release builds ("REL").
     */
    public static boolean isCodenameAtLeast(String targetCodeName, String codeName) {
        if ("REL".equals(codeName)) {
            return false;
        } else {
            return codeName.toUpperCase(Locale.ROOT)
                    .compareTo(targetCodeName.toUpperCase(Locale.ROOT)) >= 0;
        }
    }
}
