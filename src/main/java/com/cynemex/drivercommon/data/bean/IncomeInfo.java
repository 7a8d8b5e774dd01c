/*
 * Holds an income summary as six package-private fields with matching getters and setters. Nothing
 * here is computed, validated or derived, so every value is exactly what a caller or deserializer
 * stored.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class IncomeInfo  implements Serializable {
    double balance;
    /**
     * This is the only int field; the other five values are doubles. All of them default to zero
     * when never set, so an unset amount reads the same as a real zero.
     */
    int cash_in_num;
    double cash_in_value;
    double income_five;
    double income_mon;
    double income_sum;
    
    public double getBalance() {
        return balance;
    }
    
    public int getCash_in_num() {
        return cash_in_num;
    }
    
    public double getCash_in_value() {
        return cash_in_value;
    }
    
    public double getIncome_five() {
        return income_five;
    }
    
    public double getIncome_mon() {
        return income_mon;
    }
    
    public double getIncome_sum() {
        return income_sum;
    }
    
    public void setBalance(double balance) {
        this.balance = balance;
    }
    
    public void setCash_in_num(int cash_in_num) {
        this.cash_in_num = cash_in_num;
    }
    
    public void setCash_in_value(double cash_in_value) {
        this.cash_in_value = cash_in_value;
    }
    
    public void setIncome_five(double income_five) {
        this.income_five = income_five;
    }
    
    public void setIncome_mon(double income_mon) {
        this.income_mon = income_mon;
    }
    
    public void setIncome_sum(double income_sum) {
        this.income_sum = income_sum;
    }
}
