// Stand-in for the AMap search SDK: the answer of a driving route search.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Parcels only the two end points and the paths; AMap's class also carries the drive query and the
 * taxi cost.
 */
public class DriveRouteResult implements Parcelable {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<DrivePath> paths;

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.paths = paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startPos, flags);
        dest.writeParcelable(targetPos, flags);
        dest.writeTypedList(paths);
    }

    public static final Creator<DriveRouteResult> CREATOR = new Creator<DriveRouteResult>() {
        @Override
        public DriveRouteResult createFromParcel(Parcel source) {
            ClassLoader loader = LatLonPoint.class.getClassLoader();
            return new DriveRouteResult((LatLonPoint) source.readParcelable(loader),
                    (LatLonPoint) source.readParcelable(loader), source.createTypedArrayList(DrivePath.CREATOR));
        }

        @Override
        public DriveRouteResult[] newArray(int size) {
            return new DriveRouteResult[size];
        }
    };
}
