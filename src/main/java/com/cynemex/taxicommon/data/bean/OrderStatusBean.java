/*
 * Response wrapper whose data is a HomeOrderStatus: an order status string, the OrderInfo it
 * refers to and an int pay-way choice. Both classes are Serializable and declare fixed version
 * ids.
 */
package com.cynemex.taxicommon.data.bean;

import com.cynemex.base.bean.BaseResponse;
import com.cynemex.taxicommon.data.entity.OrderInfo;

import java.io.Serializable;

public class OrderStatusBean extends BaseResponse {
    private static final long serialVersionUID = 2524329614061636102L;

    private HomeOrderStatus data;

    public HomeOrderStatus getData() {
        return data;
    }

    public void setData(HomeOrderStatus data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing OrderStatusBean to be
     * created.
     */
    public class HomeOrderStatus implements Serializable {
        private static final long serialVersionUID = -6081041920403712974L;
        private String status;
        private OrderInfo order;
        private int payWayChoosed;

        public int getPayWayChoosed() {
            return payWayChoosed;
        }

        public void setPayWayChoosed(int payWayChoosed) {
            this.payWayChoosed = payWayChoosed;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public OrderInfo getOrder() {
            return order;
        }

        public void setOrder(OrderInfo order) {
            this.order = order;
        }

        @Override
        public String toString() {
            // Leaves out payWayChoosed, so text built from this never shows the pay way.
            return "HomeOrderStatus{" +
                    "status='" + status + '\'' +
                    ", order=" + order +
                    '}';
        }
    }
}
