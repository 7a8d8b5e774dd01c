/*
 * Holds an ApiResponse whose one ListBean payload splits OrderInfo records into two lists,
 * orderDoing and orderDone. Callers fill and read the lists only through plain getters and
 * setters, and nothing here checks, sorts or copies them.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.io.Serializable;
import java.util.List;

public class PassengerOrderListBean extends ApiResponse {

    private ListBean data;

    private static final long serialVersionUID = 3737194583551939177L;

    public ListBean getData() {
        return data;
    }

    public void setData(ListBean data) {
        this.data = data;
    }

    /**
     * Serializable with its own fixed serialVersionUID; each list stays null until its setter
     * runs, and a getter hands back the stored list itself, so changes to it show up here.
     */
    public static class ListBean implements Serializable {

        private static final long serialVersionUID = -6682785541836507929L;
        private List<OrderInfo> orderDoing;
        private List<OrderInfo> orderDone;

        public List<OrderInfo> getOrderDoing() {
            return orderDoing;
        }

        public List<OrderInfo> getOrderDone() {
            return orderDone;
        }

        public void setOrderDoing(List<OrderInfo> orderDoing) {
            this.orderDoing = orderDoing;
        }

        public void setOrderDone(List<OrderInfo> orderDone) {
            this.orderDone = orderDone;
        }
    }
}
