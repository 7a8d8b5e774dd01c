// Stand-in for the AMap map SDK: the map view. It draws a plain placeholder (a solid background
// and a label) and owns the AMap controller.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(0xE6, 0xE8, 0xDC));
        TextView label = new TextView(context);
        label.setText("地图");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        map.clear();
    }
}
