// Stand-in for the AMap location SDK: a position fix (an android.location.Location) with the
// error code and the address texts of the SDK's fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * 0: a good fix (the stand-in makes no others).
     */
    public int getErrorCode() {
        return 0;
    }

    /**
     * Empty: the stand-in has no reverse geocoder, as the SDK gives no address when it has none.
     */
    public String getCity() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
