// Stand-in for the AMap location SDK: a position fix (an android.location.Location) with the
// error code and the address texts of the SDK's fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String city = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * 0 when the fix is good.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Empty: the stand-in has no reverse geocoder, as the SDK gives no address when it has none.
     */
    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
