// Stand-in for the AMap search SDK: the result type of a route search the code never starts; it
// exists for RouteSearch.OnRouteSearchListener.
package com.amap.api.services.route;

public class RideRouteResult {
}
