/*
 * Links the app update check: start on the presenter runs a check, and the view's newVersion gets
 * the download URL and an update flag.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;

public interface UpdateAppContract {

    interface Presenter extends BasePresenter {

        /**
         * showUpToDate chooses whether a check that finds no new version is still reported.
         */
        void start(boolean showUpToDate);

    }

    interface View extends BaseView<Presenter> {

        /**
         * isUpdate is a separate flag next to url, so a call carries both values.
         */
        void newVersion(String url, boolean isUpdate);

    }
}
