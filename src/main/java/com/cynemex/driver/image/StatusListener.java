/*
 * Callback that receives a status string from StatusNotifier.
 */
package com.cynemex.driver.image;

import com.cynemex.base.utils.listener.BaseListener;

public interface StatusListener extends BaseListener {
    void onStatusChanged(String status);
}
