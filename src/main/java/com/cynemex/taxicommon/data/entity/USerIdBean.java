/*
 * Keeps one user id for the whole process: getInstance creates the shared instance on its first
 * call and returns it afterwards, and setUserId and getUserId write and read it.
 */
package com.cynemex.taxicommon.data.entity;

public class USerIdBean {
    private static USerIdBean uSerIdBean =null;
    String  userId;



       public static USerIdBean getInstance() {
           if (uSerIdBean==null){
               uSerIdBean = new USerIdBean();
           }
        return uSerIdBean;
           }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId() {
        return userId;
    }
}
