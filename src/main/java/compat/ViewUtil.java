/*
 * Static wrappers that set a view's elevation or background drawable directly on the View.
 */
package compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers used by the custom views.
 */
public abstract class ViewUtil {
    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
