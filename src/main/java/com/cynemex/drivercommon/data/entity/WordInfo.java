/*
 * Pairs an id with a leaveMsg text as a Serializable bean and prints both through toString.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

public class WordInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 7896038967891895061L;
    private String id;
    private String leaveMsg;

    public String getId() {
        return id;
    }

    public String getLeaveMsg() {
        return leaveMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeaveMsg(String leaveMsg) {
        this.leaveMsg = leaveMsg;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as null, giving WordInfo [id=null,
        // leaveMsg=null] for a fresh instance.
        return "WordInfo [id=" + id + ", leaveMsg=" + leaveMsg + "]";
    }
}
