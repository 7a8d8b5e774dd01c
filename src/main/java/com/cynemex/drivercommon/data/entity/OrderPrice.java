/*
 * Holds the price breakdown for one order: fare, surcharge, price, money, cash-back amounts and an
 * optional coupon id. Two public flags record whether a coupon covers the whole payment and
 * whether coupons are declined. hasSelectCoupon reads the coupon id to tell whether a coupon was
 * chosen.
 */
package com.cynemex.drivercommon.data.entity;

import com.cynemex.base.utils.StringUtils;

import java.io.Serializable;

/**
 * 订单价格
 */
public class OrderPrice implements Serializable {

    /**
     * Fixed stream identity for Java serialization; changing it breaks reading earlier serialized
     * prices.
     */
    private static final long serialVersionUID = 8109046423032097618L;
    private String newCashBack;
    private Double money;
    private String orderId;
    private Double cashBack;
    private Double fare;
    private Double surcharge;
    private Double price;
    private Integer couponId;
    /**
     * Both flags are public primitives and start false. No method in this class reads them.
     */
    public boolean isAllPayByCoupon, notUseCoupon;//是否全部由优惠券支付，是否不使用优惠券


    public Double getCashBack() {
        return cashBack;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public double getDoubleCashBack() {
        // Primitive form of cashBack, produced through StringUtils.valueOrDefault.
        return StringUtils.valueOrDefault(cashBack);
    }

    public Double getFare() {
        return fare;
    }

    public Double getMoney() {
        return money;
    }

    public String getNewCashBack() {
        return newCashBack;
    }

    public String getOrderId() {
        return orderId;
    }

    public Double getPrice() {
        return price;
    }

    public Double getSurcharge() {
        return surcharge;
    }

    public void setCashBack(Double cashBack) {
        this.cashBack = cashBack;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public void setFare(Double fare) {
        this.fare = fare;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setNewCashBack(String newCashBack) {
        this.newCashBack = newCashBack;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setSurcharge(Double surcharge) {
        this.surcharge = surcharge;
    }

    public boolean hasSelectCoupon() {
        // The null check runs first, so the Integer is unboxed only when present. For example,
        // null gives false, 0 gives false and 15 gives true.
        return couponId != null && couponId != 0;
    }

    @Override
    public String toString() {
        return "OrderPrice{" +
                "newCashBack='" + newCashBack + '\'' +
                ", price=" + price +
                ", surcharge=" + surcharge +
                ", couponId=" + couponId +
                ", money=" + money +
                ", fare=" + fare +
                ", orderId='" + orderId + '\'' +
                ", cashBack=" + cashBack +
                '}';
    }
}
