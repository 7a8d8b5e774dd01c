/*
 * Shares one user id string through a static instance that getInstance creates on the first call
 * and returns on every later call; the id is null until setUserId runs.
 */
package com.cynemex.drivercommon.data.entity;

public class USerIdBean {

    private static USerIdBean uSerIdBean = null;
    String userId;

    public static USerIdBean getInstance(){
        if(uSerIdBean == null){
            uSerIdBean = new USerIdBean();
        }

        return uSerIdBean;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
