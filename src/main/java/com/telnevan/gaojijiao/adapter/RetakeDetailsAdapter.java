/*
 * Supplies one RetakeDetailsFragment page per tab model, each built from its model plus the shared
 * id, and takes tab titles from tabTitle. A null model list counts as zero pages, so the pager
 * then asks for no items or titles.
 */
package com.telnevan.gaojijiao.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telnevan.gaojijiao.bean.retake.RetakeBean;
import com.telnevan.gaojijiao.fragment.RetakeDetailsFragment;

import java.util.List;

public class RetakeDetailsAdapter extends FragmentPagerAdapter {
    List<RetakeBean.TabModel> modelList;
    String id;

    public RetakeDetailsAdapter(FragmentManager fm, List<RetakeBean.TabModel> modelList, String id) {
        super(fm);
        this.modelList = modelList;
        this.id = id;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when it needs a new fragment for a position. The
        // fragment is therefore built once per page and then reused by the fragment manager.
        return RetakeDetailsFragment.newInstance(modelList.get(position), id);
    }

    @Override
    public int getCount() {
        if (modelList == null) {
            return 0;
        } else {
            return modelList.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return modelList.get(position).tabTitle;
    }
}
