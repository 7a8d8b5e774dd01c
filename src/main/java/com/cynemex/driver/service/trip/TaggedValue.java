/*
 * Pairs an int code with a payload object of any type, plus an optional label. The constructor
 * sets only the code and payload, so the label stays null until setLabel is called.
 */
package com.cynemex.driver.service.trip;

public class TaggedValue {
    private String label;
    private int code;
    private Object payload;


    public TaggedValue(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public String getLabel() {
        return label;
    }

    public Object getPayload() {
        return payload;
    }

    public int getCode() {return code;}

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(int code) {this.code = code; }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
