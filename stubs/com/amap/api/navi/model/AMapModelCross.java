// Stand-in for the AMap navigation SDK: the type of an AMapNaviListener callback the stand-in
// never makes (it has no roads, lanes, cameras or traffic to report).
package com.amap.api.navi.model;

public class AMapModelCross {
}
