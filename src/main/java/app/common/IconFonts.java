/*
 * Loads the icon font file from the app's assets and returns it as a Typeface.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;

public abstract class IconFonts {
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
    }
}
