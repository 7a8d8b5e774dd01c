/*
 * A plain mutable record of one trip summary: a title and a code, amount, distance, fee and weight
 * as doubles, an integer count, a long timestamp and a remark. It has no constructor logic,
 * validation or computed values. Each getter returns exactly what its setter last stored; numbers
 * default to zero and strings to null.
 */
package com.cynemex.driver.service.trip;

public class TripInfo {

    private String title, code;
    /**
     * These four doubles share one declaration, and no unit or currency is fixed here.
     */
    private double amount, distance, fee,weight;
    private int count;
    private long timestamp;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getDistance() {
        return distance;
    }

    public double getFee() {
        return fee;
    }

    public int getCount() {
        return count;
    }

    public String getRemark() {
        return remark;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
