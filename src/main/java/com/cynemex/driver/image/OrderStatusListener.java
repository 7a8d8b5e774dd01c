package com.cynemex.driver.image;

/**
 * A screen that follows the order status reports (notifyStatus, notifyStatusWithDetail,
 * notifyError) that OrderManager passes on.
 */
public interface OrderStatusListener extends ActionListener {
}
