/*
 * Contract through which order fragments read or replace the host's current order, ask for a
 * reload, and send named actions with one parameter.
 */
package com.cynemex.drivercommon.module.order;

import com.cynemex.drivercommon.data.entity.OrderInfo;

public interface OrderActionListener {

    OrderInfo getOrderInfo();

    void setOrderInfo(OrderInfo info);

    String getOrderId();

    int getOrderStatus();

    void refreshOrder();

    void handleAction(String action, Object param);

}
