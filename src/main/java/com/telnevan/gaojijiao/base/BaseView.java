package com.telnevan.gaojijiao.base;

/**
 * T is the presenter type. BaseFragment has methods with the same signatures as the last three.
 */
public interface BaseView<T> {

    /**
     * Set the presenter in View
     */
    void setPresenter(T presenter);

    void showToast(Object msg);

    void showLoading();

    void closeLoading();
}
