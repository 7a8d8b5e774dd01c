/*
 * Serializable complaint tag holding an id, its complaint text and an identify string, with plain
 * accessors and a toString that prints all three.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class ComplaintTag implements Serializable {

    private static final long serialVersionUID = 5050376122020175250L;

    private String id;
    private String complaint;   // 投诉
    /**
     * All three fields are Strings that may be null; nothing here validates them.
     */
    private String identify;

    public String getComplaint() {
        return complaint;
    }

    public String getId() {
        return id;
    }

    public String getIdentify() {
        return identify;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    @Override
    public String toString() {
        return "ComplaintTag{" + "id='" + id + '\'' + ", complaint='" + complaint + '\'' + ", identify='" + identify + '\'' + '}';
    }
}
