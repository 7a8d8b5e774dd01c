/*
 * Response wrapper whose payload, HomeOrderStatus, groups an order status string, a chosen
 * payment-way code and the OrderInfo itself.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.io.Serializable;

public class OrderStatusBean extends ApiResponse {

    private static final long serialVersionUID = 2524329614061636102L;

    private HomeOrderStatus data;

    public HomeOrderStatus getData() {
        return data;
    }

    public void setData(HomeOrderStatus data) {
        this.data = data;
    }

    /**
     * Declared as an inner, non-static class, so each instance holds a reference to an enclosing
     * OrderStatusBean, and outside code cannot create one without an outer instance.
     */
    public class HomeOrderStatus implements Serializable {

        private static final long serialVersionUID = -6081041920403712974L;
        private String status; // 订单状态
        private int payWayChoosed; // 支付方式
        private OrderInfo order;

        public OrderInfo getOrder() {
            return order;
        }

        public int getPayWayChoosed() {
            return payWayChoosed;
        }

        public String getStatus() {
            return status;
        }

        public void setOrder(OrderInfo order) {
            this.order = order;
        }

        public void setPayWayChoosed(int payWayChoosed) {
            this.payWayChoosed = payWayChoosed;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Prints only status and order; payWayChoosed is left out, so logs do not show the chosen
         * payment way.
         */
        @Override
        public String toString() {
            return "HomeOrderStatus{" +
                    "status='" + status + '\'' +
                    ", order=" + order +
                    '}';
        }
    }
}
