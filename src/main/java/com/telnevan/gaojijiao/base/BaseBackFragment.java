/*
 * Base fragment that sets up a toolbar with a back arrow. On click it calls a registered
 * OnBackListener, or otherwise the host activity's back handling. It restarts the arrow's
 * animation when the fragment resumes.
 */
package com.telnevan.gaojijiao.base;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.listener.OnBackListener;

public class BaseBackFragment extends BaseFragment {
    private Toolbar toolbar;
    protected OnBackListener mListener;

    protected void initToolbarNav(Toolbar toolbar) {
        initToolbarNav(toolbar, null);
    }

    protected void initToolbarNav(Toolbar toolbar, String title) {
        // A null toolbar leaves the fragment without back navigation, and onResume then skips the
        // icon animation.
        if (toolbar == null) return;
        this.toolbar = toolbar;
        // An empty or null title keeps whatever title the toolbar already shows.
        if (!TextUtils.isEmpty(title)) this.toolbar.setTitle(title);
        if (Build.VERSION.SDK_INT >= 21) {
            this.toolbar.setNavigationIcon(R.drawable.anim_vector_arrows);
        } else {
            this.toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        }
        this.toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBackListener();
                else _mActivity.onBackPressed();
            }
        });
        // The menu is set up after navigation, on the same toolbar.
        initToolbarMenu(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbar != null && toolbar.getNavigationIcon() instanceof Animatable)
            ((Animatable) (toolbar.getNavigationIcon())).start();
    }

    public void setBackListener(OnBackListener cBack) {
        mListener = cBack;
    }
}
