/*
 * Keeps a reference to the home screen and answers permission results with empty granted and
 * denied handlers.
 */
package com.cynemex.driver.module.home;

import com.cynemex.base.BaseAty;

class HomeAtyCallback implements BaseAty.PermissionCallback{
    final HomeAty homeAty;

    HomeAtyCallback(HomeAty homeAty) {
        this.homeAty = homeAty;
    }

    @Override
    public void onGranted() {
    }

    @Override
    public void onDenied() {
    }
}
