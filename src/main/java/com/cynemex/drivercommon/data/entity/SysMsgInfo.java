/*
 * One system message with its id, text, link and creation time; it is serializable so it can
 * travel in Intent extras.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SysMsgInfo implements Serializable {

    private String id;
    private String message;
    private String url;
    /**
     * Boxed Long, so a missing time stays null; unboxing it into a long throws
     * NullPointerException.
     */
    private Long createdOn;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Leaves id out of the printed form.
     */
    @Override
    public String toString() {
        return "SysMsgInfo{" +
                "message='" + message + '\'' +
                ", url='" + url + '\'' +
                ", createdOn=" + createdOn +
                '}';
    }
}
