// Stand-in for the Umeng analytics page-session calls: analytics are off in this build, so they do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
