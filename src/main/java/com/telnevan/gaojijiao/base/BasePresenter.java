/*
 * Presenter lifecycle: start begins work and onDestroy releases it.
 */
package com.telnevan.gaojijiao.base;

public interface BasePresenter {

    void start();

    void onDestroy();
}
