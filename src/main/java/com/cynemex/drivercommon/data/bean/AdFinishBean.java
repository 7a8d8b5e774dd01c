/*
 * Fieldless class, so an instance carries meaning only through its type.
 */
package com.cynemex.drivercommon.data.bean;

public class AdFinishBean {
}
