/*
 * Names three string keys for passenger, driver and first-page driver info data.
 */
package com.cynemex.drivercommon.api;

public interface BeanKeys {

    String PASSENGER_BEAN_KEY = "PASSENGER_BEAN";

    String DRIVER_BEAN_KEY = "DRIVER_BEAN";

    String DRIVER_INFO_FIRST_PAGE_KEY = "K_DRIVER_INFO_FIRST_PAGE";
}
