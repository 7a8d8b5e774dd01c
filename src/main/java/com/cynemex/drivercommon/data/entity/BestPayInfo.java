/*
 * Holds one payment order's parameters as a serializable bean with no logic beyond accessors and
 * toString. Every value is a String, including amounts, times and the key, so no parsing, rounding
 * or formatting happens here. Whatever the caller sets is exactly what the getters return. Setters
 * accept null and empty values without checks, and nothing ties the fields to each other, so any
 * consistency between order, product and attached amounts must be kept by the caller.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class BestPayInfo implements Serializable {

    /**
     * Keep this number fixed so serialized instances still read back after compatible changes to
     * the class; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 4806513639090120703L;

    private String service;            // 服务名
    private String merchantId;         // 商户编号
    private String merchantPwd;        // 商户密码
    private String subMerchantId;      // 二级商户编号
    private String backMerchantUrl;    // 后台应答URL
    private String orderSeq;           // 订单序号
    private String orderReqtrnSeq;     // 外部系统订单序号
    /**
     * orderTime and orderValidityTime are free-form strings; their format is whatever the caller
     * sets.
     */
    private String orderTime;          // 订单时间
    private String orderValidityTime;  // 容许时延
    /**
     * Kept as text; nothing here checks that it equals productAmount plus attachAmount.
     */
    private String orderAmount;        // 总金额
    private String curType;            // 币种
    private String productId;          // 产品代码
    private String productDesc;        // 产品描述
    private String productAmount;      // 产品金额
    private String attachAmount;       // 附加金额
    private String attach;             // 附加字段
    /**
     * divDetails is one opaque string; this class never splits or parses its contents.
     */
    private String divDetails;         // 分账信息
    private String accountId;          // 银行帐号
    private String customerId;         // 证书卡号
    private String busiType;           // 支付类型
    private String key;                // 秘钥

    public String getService() {
        return service;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantPwd() {
        return merchantPwd;
    }

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public String getBackMerchantUrl() {
        return backMerchantUrl;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public String getOrderReqtrnSeq() {
        return orderReqtrnSeq;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderValidityTime() {
        return orderValidityTime;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getCurType() {
        return curType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getAttachAmount() {
        return attachAmount;
    }

    public String getAttach() {
        return attach;
    }

    public String getDivDetails() {
        return divDetails;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getBusiType() {
        return busiType;
    }

    public String getKey() {
        return key;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantPwd(String merchantPwd) {
        this.merchantPwd = merchantPwd;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public void setBackMerchantUrl(String backMerchantUrl) {
        this.backMerchantUrl = backMerchantUrl;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public void setOrderReqtrnSeq(String orderReqtrnSeq) {
        this.orderReqtrnSeq = orderReqtrnSeq;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderValidityTime(String orderValidityTime) {
        this.orderValidityTime = orderValidityTime;
    }

    /**
     * Stores the value as given, without trimming or validation; a null reaches getOrderAmount and
     * toString unchanged.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setCurType(String curType) {
        this.curType = curType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public void setAttachAmount(String attachAmount) {
        this.attachAmount = attachAmount;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setDivDetails(String divDetails) {
        this.divDetails = divDetails;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    /**
     * The key field is not transient, so it is serialized together with all the other fields.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, each value wrapped in single quotes; a
        // null field appears as null inside the quotes, e.g. merchantId null gives
        // merchantId='null'.
        return "BestPayInfo{" + "service='" + service + '\'' + ", merchantId='" + merchantId + '\'' + ", merchantPwd='" + merchantPwd + '\'' + ", subMerchantId='" + subMerchantId + '\'' + ", backMerchantUrl='" + backMerchantUrl + '\'' + ", orderSeq='" + orderSeq + '\'' + ", orderReqtrnSeq='" + orderReqtrnSeq + '\'' + ", orderTime='" + orderTime + '\'' + ", orderValidityTime='" + orderValidityTime + '\'' + ", orderAmount='" + orderAmount + '\'' + ", curType='" + curType + '\'' + ", productId='" + productId + '\'' + ", productDesc='" + productDesc + '\'' + ", productAmount='" + productAmount + '\'' + ", attachAmount='" + attachAmount + '\'' + ", attach='" + attach + '\'' + ", divDetails='" + divDetails + '\'' + ", accountId='" + accountId + '\'' + ", customerId='" + customerId + '\'' + ", busiType='" + busiType + '\'' + ", key='" + key + '\'' + '}';
    }
}
