/*
 * Callback that receives a single selected LostInfo item.
 */
package com.cynemex.drivercommon.lost;

import com.cynemex.drivercommon.data.entity.LostInfo;

public interface LostSelectListener {
    void onLostSelected(LostInfo info);
}
