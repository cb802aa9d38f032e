// Stands in for rey5137 material's ThemeManager: remembers how many themes the app has, which one is
// current and who is told of theme changes.
package com.rey.material.app;

import android.content.Context;

public class ThemeManager {
    public interface EventDispatcher {
        void dispatchThemeChanged(int theme);
    }

    private static int sThemeCount;
    private static int sCurrentTheme;
    private static EventDispatcher sDispatcher;

    public static void init(Context context, int totalTheme, int defaultTheme, EventDispatcher dispatcher) {
        sThemeCount = totalTheme;
        sCurrentTheme = defaultTheme;
        sDispatcher = dispatcher;
    }
}
