// Stands in for Fragmentation's ISupportFragment: a fragment that SupportActivity can load and that hears its visibility and back presses.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    /** First time visible to the user. */
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    /** @return true when the fragment has handled the back press */
    boolean onBackPressedSupport();
}
