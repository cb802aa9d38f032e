// Stands in for rey5137 material's ThemeManager: the stand-in widgets keep the app's one theme, so there is
// nothing to set up and no theme change to tell anyone of.
package com.rey.material.app;

import android.content.Context;

public class ThemeManager {
    public interface EventDispatcher {
    }

    public static void init(Context context, int totalTheme, int defaultTheme, EventDispatcher dispatcher) {
    }
}
