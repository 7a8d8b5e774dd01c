/*
 * Serializable record of one withdrawal request, with getters and setters that store and return
 * each value unchanged.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class CashInfo implements Serializable {
    String balance;//币种单位
    /**
     * The requested amount is a double, and values such as 0.1 are not exact in binary, so format
     * to fixed decimals for display.
     */
    double cash;//申请金额
    String collect_bank;//收款银行
    String create_time;//申请时间
    /**
     * The id is a String here while BalanceDetailInfo uses an int id, so ids from the two types
     * cannot be compared directly.
     */
    String id;//明细id
    String pay_type;//付款方式
    String serial_num;//提现流水号
    /**
     * Status is an int, unlike BalanceDetailInfo's String cash_status, and it defaults to 0 when
     * never set, which reads as the first documented state.
     */
    int status;//0,待审核，1 通过 ，2拒绝
    String update_time;//修改时间

    public String getBalance() {
        return balance;
    }

    public double getCash() {
        return cash;
    }

    public String getCollect_bank() {
        return collect_bank;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCollect_bank(String collect_bank) {
        this.collect_bank = collect_bank;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
