/*
 * Serializable holder for four strings (idCardNo, idenyifyCode, moble, name) with plain accessors
 * and no checks, so empty or malformed values pass through unchanged.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class MarkParmsBean  implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
     * renaming a field stops older serialized instances from being read back.
     */
    private String idCardNo;
    private String idenyifyCode;
    private String moble;
    private String name;
    
    public String getIdCardNo() {
        return this.idCardNo;
    }
    
    public String getIdenyifyCode() {
        return this.idenyifyCode;
    }
    
    public String getMoble() {
        return this.moble;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
    
    public void setIdenyifyCode(String idenyifyCode) {
        this.idenyifyCode = idenyifyCode;
    }
    
    public void setMoble(String moble) {
        this.moble = moble;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
