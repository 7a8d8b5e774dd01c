package com.cynemex.driver.view;

/**
 * Posted on the EventBus about the order in hand: type 1 = the ongoing order changed (data its
 * OnGoingSpecialOrderInfo, or null when there is none), 3 = an order ended (the home messages
 * reload), 4 = the driver has logged in.
 */
public class OrderStatusEvent {

    public int type;

    public Object data;

    public OrderStatusEvent(int type) {
        this(type, null);
    }

    public OrderStatusEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
