/*
 * Describes one attribute by its name, value and explanation, together with an approval status,
 * table, message and record id. It is a plain serializable holder: each field is set and read
 * through its own accessor, and nothing links the fields to one another.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class ErrorBean implements Serializable{

    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly without passing through the accessors.
     */
    int id;
    String attribute;
    String attributeName;
    String attributeValue;
    String attributeExplain;
    /**
     * id and approvalStatus are primitive ints, so an unset value reads as 0 rather than null.
     */
    int approvalStatus;
    String approvalTable;
    String approvalMsg;
    String approvalRecordId;


    public String getApprovalMsg() {
        return approvalMsg;
    }

    public String getApprovalRecordId() {
        return approvalRecordId;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getApprovalTable() {
        return approvalTable;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeExplain() {
        return attributeExplain;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public int getId() {
        return id;
    }

    public void setApprovalMsg(String approvalMsg) {
        this.approvalMsg = approvalMsg;
    }

    public void setApprovalRecordId(String approvalRecordId) {
        this.approvalRecordId = approvalRecordId;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setApprovalTable(String approvalTable) {
        this.approvalTable = approvalTable;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeExplain(String attributeExplain) {
        this.attributeExplain = attributeExplain;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setId(int id) {
        this.id = id;
    }
}
