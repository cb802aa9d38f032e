package com.telnevan.gaojijiao.base;

import android.content.Context;

import com.telnevan.gaojijiao.fragment.ClassListFragment;

/**
 * Base of the main screen's tabs. Back pops the tab's own child stack first; on any other tab it
 * asks the host to go back to the first tab (the course list), and on that tab it leaves the
 * press to the activity.
 */
public class BaseMainFragment extends BaseFragment {
    private OnBackToFirstListener mBackToFirstListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBackToFirstListener) {
            mBackToFirstListener = (OnBackToFirstListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackToFirstListener = null;
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        if (this instanceof ClassListFragment || mBackToFirstListener == null) {
            return false;
        }
        mBackToFirstListener.onBackToFirstFragment();
        return true;
    }

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}
