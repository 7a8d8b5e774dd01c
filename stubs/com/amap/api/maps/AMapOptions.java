// Stand-in for the AMap map SDK: the options a MapView is made with (the code sets none).
package com.amap.api.maps;

public class AMapOptions {
}
