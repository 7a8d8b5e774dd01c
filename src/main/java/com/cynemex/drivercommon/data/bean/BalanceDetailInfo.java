/*
 * Serializable record of one account transaction, holding amounts, status codes, addresses and
 * timestamps as plain fields with one getter and one setter each. Nothing is validated or derived:
 * every setter stores its argument as given and every getter returns it unchanged, so callers must
 * interpret the codes and amounts themselves.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class BalanceDetailInfo implements Serializable {
    /**
     * Unlike the numeric amount fields, the withdrawable balance is kept as a String, so it must
     * be parsed before any arithmetic, and a null means it was never set.
     */
    String balance;//剩余支持提现的余额
    /**
     * The status codes are held in a String, so compare against "0", "1" and so on with equals
     * rather than as numbers; a null here means no status was set.
     */
    String cash_status;//0=待审核 1完成  2拒绝 3正在提现中(待审批)
    String collect_bank;
    /**
     * Both timestamps are Strings, not longs, so sorting records by time needs them parsed first;
     * plain string order matches time order only when every value uses the same fixed-width
     * format.
     */
    String created_on;//记录创建时间
    String desc;//描述(代价方式+流水号，系统流水号)
    String end_address;
    /**
     * A primitive int, so it reads 0 when never set and a 0 id cannot be told apart from a missing
     * one.
     */
    int id;//主键ID
    String mobile;//手机号码
    /**
     * Amounts are binary doubles, where 0.1 + 0.2 yields 0.30000000000000004, so format them to a
     * fixed number of decimals before showing them.
     */
    double money;//交易金额
    double order_money;//订单金额
    String order_serial_num;//服务端订单号
    /**
     * Unlike cash_status, the transaction type is an int, and it defaults to 0 when never set,
     * which reads the same as the first documented type.
     */
    int pay_code;//交易类型 0用户端支付  1司机端提现
    String pay_desc;
    String pay_type;
    /**
     * remain_money and reward_money are stored separately and nothing here recomputes either from
     * money or order_money, so each reflects only what was last set.
     */
    double remain_money;//交易后账户余额
    double reward_money;//交易后司机余额
    String serial_num;//本地订单号
    String source;
    String source_desc;
    String start_address;
    String updated_on;//记录更新时间


    public String getBalance() {
        return balance;
    }

    public String getCash_status() {
        return cash_status;
    }

    public String getCollect_bank() {
        return collect_bank;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnd_address() {
        return end_address;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public double getMoney() {
        return money;
    }

    public double getOrder_money() {
        return order_money;
    }

    public String getOrder_serial_num() {
        return order_serial_num;
    }

    public int getPay_code() {
        return pay_code;
    }

    public String getPay_desc() {
        return pay_desc;
    }

    public String getPay_type() {
        return pay_type;
    }

    public double getRemain_money() {
        return remain_money;
    }

    public double getReward_money() {
        return reward_money;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public String getSource() {
        return source;
    }

    public String getSource_desc() {
        return source_desc;
    }

    public String getStart_address() {
        return start_address;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCash_status(String cash_status) {
        this.cash_status = cash_status;
    }

    public void setCollect_bank(String collect_bank) {
        this.collect_bank = collect_bank;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOrder_money(double order_money) {
        this.order_money = order_money;
    }

    public void setOrder_serial_num(String order_serial_num) {
        this.order_serial_num = order_serial_num;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public void setPay_desc(String pay_desc) {
        this.pay_desc = pay_desc;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setRemain_money(double remain_money) {
        this.remain_money = remain_money;
    }

    public void setReward_money(double reward_money) {
        this.reward_money = reward_money;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_desc(String source_desc) {
        this.source_desc = source_desc;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }
}
