/*
 * Holds income totals, a fiveIncome list and a list of payment entries, and turns the totals into
 * display strings through two private formatters. The Str getters route through getMoneyFormat,
 * which passes the text of the Double to CommonUtils.padTrailingZero, while getIncomeExtStr1 alone
 * uses getMoneyStr with its own DecimalFormat. PaymentListEntity describes one payment and is read
 * the same way, with getTimeStr formatting its creation time.
 */
package com.cynemex.drivercommon.data.entity;

import com.cynemex.base.utils.DateUtils;
import com.cynemex.driver.image.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyIncomeInfo {

    private List<Integer> fiveIncome;
    private Double incomeSum;
    private Double incomeMon;
    private Double incomeExt;
    private List<PaymentListEntity> paymentList;

    private String getMoneyFormat(Double money) {
        // String.valueOf receives a Double here, so a null amount becomes the text null before it
        // reaches padTrailingZero rather than throwing.
        return CommonUtils.padTrailingZero(String.valueOf(money));
    }

    /**
     * Null becomes 0; otherwise the pattern keeps at most two fraction digits and drops trailing
     * zeros, so 12.50 gives 12.5, 3.0 gives 3 and 0.126 gives 0.13, with the decimal separator
     * taken from the default locale.
     */
    private String getMoneyStr(Double money) {
        if (money == null) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(money);
    }

    public List<Integer> getFiveIncome() {
        return fiveIncome;
    }

    public Double getIncomeExt() {
        return incomeExt;
    }

    public String getIncomeExtStr() {
        return getMoneyFormat(incomeExt);
    }

    /**
     * Uses the trimmed DecimalFormat output rather than the padded form that getIncomeExtStr
     * returns.
     */
    public String getIncomeExtStr1() {
        return getMoneyStr(incomeExt);
    }

    public Double getIncomeMon() {
        return incomeMon;
    }

    public String getIncomeMonStr() {
        return getMoneyFormat(incomeMon);
    }

    public Double getIncomeSum() {
        return incomeSum;
    }

    public String getIncomeSumStr() {
        return getMoneyFormat(incomeSum);
    }

    public List<PaymentListEntity> getPaymentList() {
        return paymentList;
    }

    public void setFiveIncome(List<Integer> fiveIncome) {
        this.fiveIncome = fiveIncome;
    }

    public void setIncomeExt(Double incomeExt) {
        this.incomeExt = incomeExt;
    }

    public void setIncomeMon(Double incomeMon) {
        this.incomeMon = incomeMon;
    }

    public void setIncomeSum(Double incomeSum) {
        this.incomeSum = incomeSum;
    }

    public void setPaymentList(List<PaymentListEntity> paymentList) {
        this.paymentList = paymentList;
    }


    /**
     * One payment entry with ids, a type name, a message, an amount in two forms and audit times;
     * moneyStr is stored as given and is never derived from money.
     */
    public static class PaymentListEntity {

        private int id;
        private int userId;
        private int cashInId;
        /**
         * The ids are primitive ints, so unset values read as 0.
         */
        private int orderId;
        private String typeName;
        private String message;
        private Double money;
        private String moneyStr;
        private int payCode;
        private Long createdOn;
        private Long updatedBy;
        private Long updatedOn;

        public int getCashInId() {
            return cashInId;
        }

        public Long getCreatedOn() {
            return createdOn;
        }

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public Double getMoney() {
            return money;
        }

        public String getMoneyStr() {
            return moneyStr;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getPayCode() {
            return payCode;
        }

        /**
         * createdOn is unboxed here, so it must be set before this is called.
         */
        public String getTimeStr() {
            return DateUtils.formatDateTime(createdOn.longValue());
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Returns the same typeName as getTypeName, with no mapping.
         */
        public String getTypeStr() {
            return typeName;
        }

        public Long getUpdatedBy() {
            return updatedBy;
        }

        public Long getUpdatedOn() {
            return updatedOn;
        }

        public int getUserId() {
            return userId;
        }

        public void setCashInId(int cashInId) {
            this.cashInId = cashInId;
        }

        public void setCreatedOn(Long createdOn) {
            this.createdOn = createdOn;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMoney(Double money) {
            this.money = money;
        }

        public void setMoneyStr(String moneyStr) {
            this.moneyStr = moneyStr;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setPayCode(int payCode) {
            this.payCode = payCode;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setUpdatedBy(Long updatedBy) {
            this.updatedBy = updatedBy;
        }

        public void setUpdatedOn(Long updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
