/*
 * Wraps a list of route points in a LitePal model. The setter keeps the given list itself, and the
 * field stays null until it is set.
 */
package com.cynemex.driver.service.trip;

import java.util.List;

import org.litepal.crud.DataSupport;

public class RoutePointList extends DataSupport {

    private List<RoutePoint> points;

    public List<RoutePoint> getPoints() {
        return points;
    }

    public void setPoints(List<RoutePoint> points) {
        this.points = points;
    }
}
