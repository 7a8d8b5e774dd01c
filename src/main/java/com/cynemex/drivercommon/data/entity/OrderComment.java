/*
 * Holds the rating a passenger left on an order: remark, score, mobile and comment, all kept as
 * text. It is Serializable, and toString renders all four fields.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class OrderComment implements Serializable {
    /**
     * Java serialization compares this value when reading a stream, so changing it stops older
     * serialized comments from loading.
     */
    private static final long serialVersionUID = 8698975018178184295L;
    private String remark;
    private String score;
    private String mobile;
    private String comment;

    public String getComment() {
        return comment;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    public String getScore() {
        return score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "OrderComment{" +
                "remark='" + remark + '\'' +
                ", score='" + score + '\'' +
                ", mobile='" + mobile + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }
}
