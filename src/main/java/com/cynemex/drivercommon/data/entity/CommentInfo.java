/*
 * Serializable record of one rating left for a driver on an order. It holds who left the rating,
 * the order and driver it concerns, the chosen remark and its tag, the score, and audit fields.
 * Everything goes through plain accessors, and toString prints the fields for logging.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class CommentInfo implements Serializable {
    private static final long serialVersionUID = -3982930606816941683L;

    private int id;
    /**
     * The rater is identified by a String, while the rated driver in toId is an int, so the two
     * IDs are not interchangeable.
     */
    private String fromId;          // 乘客ID
    private String mobile;          // 电话号码
    private String orderId;         /* 订单ID */
    private int toId;               /* 司机 */
    private String comment;         // 所选评语
    private String commentId;       // 此评语标签ID
    /**
     * score is a primitive int that defaults to 0, so an unscored record cannot be told apart from
     * a score of 0.
     */
    private int score;              // 评分
    /**
     * anonymous is a String flag rather than a boolean; its values are whatever the source
     * supplies.
     */
    private String anonymous;       /* 是否匿名 */
    /**
     * createdOn is a long while updatedOn is a String, so the two timestamps need different
     * handling when compared or shown.
     */
    private long createdOn;
    private String updatedOn;
    private String updatedBy;
    private String name;

    public String getAnonymous() {
        return anonymous;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getFromId() {
        return fromId;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getScore() {
        return score;
    }

    public int getToId() {
        return toId;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String toString() {
        // Covers every field except name, which is never printed.
        return "CommentInfo{" + "id=" + id + ", fromId='" + fromId + '\'' + ", mobile='" + mobile + '\'' + ", orderId='" + orderId + '\'' + ", toId=" + toId + ", comment='" + comment + '\'' + ", commentId='" + commentId + '\'' + ", score=" + score + ", anonymous='" + anonymous + '\'' + ", createdOn=" + createdOn + ", updatedOn='" + updatedOn + '\'' + ", updatedBy='" + updatedBy + '\'' + '}';
    }
}
