package com.cynemex.drivercommon.presenter;

/**
 * A presenter bound to one view. The view is dropped in onDestroy; onPause and onResume follow
 * the view's life and do nothing here.
 */
public class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        view = null;
    }
}
