package com.cynemex.base.mvp;

/**
 * A presenter's life: start when its view is ready, destroy when the view goes away.
 */
public interface BasePresenter {

    void start();

    void destroy();
}
