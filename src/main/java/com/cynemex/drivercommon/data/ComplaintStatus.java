/*
 * Integer complaint states, running from default 0 through dealing 1 to done 2.
 */
package com.cynemex.drivercommon.data;

public interface ComplaintStatus {
    int DEFAULT = 0;
    int DEALING = 1;
    int DONE = 2;
}
