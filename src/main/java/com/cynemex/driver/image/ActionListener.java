package com.cynemex.driver.image;

/**
 * The order screens' listener: dialog actions (as com.cynemex.base.ActionListener) plus the
 * order status reports.
 */
public interface ActionListener extends com.cynemex.base.ActionListener {

    void notifyStatus(String status);

    void notifyStatusWithDetail(String orderInfo, String detail);

    void notifyError(String orderInfo, String message);
}
