/*
 * Serializable comment tag pairing an id with its text, a type, an identify string and a count.
 * All of them are exposed through plain accessors and printed in full by toString.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class CommentTag implements Serializable {

    private static final long serialVersionUID = 6937457062940577051L;
    private String id;
    private String comment; // 评论
    private String type;
    private String identify;
    /**
     * num is a primitive int, so a tag without a count reads as 0.
     */
    private int num;

    public String getComment() {
        return comment;
    }

    public String getId() {
        return id;
    }

    public String getIdentify() {
        return identify;
    }

    public int getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all five fields, with string fields in single quotes and num bare.
        return "CommentTag{" + "id='" + id + '\'' + ", comment='" + comment + '\'' + ", type='" + type + '\'' + ", identify='" + identify + '\'' + ", num=" + num + '}';
    }
}
