/*
 * Shows a small navigation panel as a dialog anchored to the lower left of the screen. The panel
 * has text for GPS state, current road, speed, remaining time, two remaining-distance views, the
 * next road and along-meters, plus a turn icon and an enlarged image. All views are looked up in
 * onCreate, so every setter checks for null and does nothing if called before the dialog is first
 * created. showEnlargedView and showRouteGuide switch between the enlarged image and the
 * route-guide layout, keeping one of them visible at a time.
 */
package com.cynemex.driver.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import szaz.taxi.driver.R;

/**
 * 导航过程中的小窗口UI
 */
public class NaviEventDialog extends Dialog {

    /**
     * Kept so onCreate can get the layout inflater from it.
     */
    private Context context;
    private LinearLayout routeGuideLayout;
    private ImageView enlargeImage;
    private TextView locateText;
    private TextView remainTimeText;
    private TextView remainDistanceText;
    private TextView currentSpeedText;
    private TextView currentRoadText;
    private ImageView turnImage;
    /**
     * Separate from remainDistanceText: this is the remain_distance view, which setRemainDistance
     * fills, while the other is remain_distance_tx, which setRemainDistanceText fills.
     */
    private TextView remainDistanceView;
    private TextView nextRoadText;
    private TextView alongMetersText;

    public NaviEventDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * true shows the located message and false shows the still-locating one.
     */
    public void setLocateStatus(boolean gpsStatus) {
        if (locateText != null) {
            locateText.setText(gpsStatus ? "定位成功" : "定位中");
        }
    }

    public void setCurrentRoad(String text) {
        if (currentRoadText != null) {
            currentRoadText.setText(text);
        }
    }

    public void setCurrentSpeed(String text) {
        if (currentSpeedText != null) {
            currentSpeedText.setText(text);
        }
    }

    public void setRemainDistance(String text) {
        if (remainDistanceView != null) {
            remainDistanceView.setText(text);
        }
    }

    public void setNextRoad(String text) {
        if (nextRoadText != null) {
            nextRoadText.setText(text);
        }
    }

    public void setRemainDistanceText(String text) {
        if (remainDistanceText != null) {
            remainDistanceText.setText(text);
        }
    }

    public void setRemainTime(String text) {
        if (remainTimeText != null) {
            remainTimeText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped and the window
        // attributes below decide the size.
        View view = inflater.inflate(R.layout.navi_event_dialog, null);
        setContentView(view);

        // If inflation gave no view, every field stays null and all setters become no-ops.
        if (view == null) {
            return;
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixed 700 by 700 pixels, whatever the screen density.
        lp.width = 700;
        lp.height = 700;

        dialogWindow.setAttributes(lp);

        // Combined with the fixed size, this pins the panel to the lower-left corner.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        routeGuideLayout = (LinearLayout) view
                .findViewById(R.id.route_guide_ll);
        remainTimeText = (TextView) view
                .findViewById(R.id.remain_time_tx);
        remainDistanceText = (TextView) view
                .findViewById(R.id.remain_distance_tx);
        currentSpeedText = (TextView) view
                .findViewById(R.id.current_speed_tx);
        turnImage = (ImageView) view.findViewById(R.id.turn_img);
        remainDistanceView = (TextView) view
                .findViewById(R.id.remain_distance);
        nextRoadText = (TextView) view.findViewById(R.id.next_road_tx);
        alongMetersText = (TextView) view
                .findViewById(R.id.along_meters_tx);
        currentRoadText = (TextView) view
                .findViewById(R.id.current_road_tx);
        enlargeImage = (ImageView) view
                .findViewById(R.id.enlarge_view_img);
        locateText = (TextView) view.findViewById(R.id.loacte_tx);
    }


    /**
     * The image is drawn as the foreground over the background bitmap, and the route-guide layout
     * is hidden so the two never show together.
     */
    public void showEnlargedView(int key, Bitmap image, Bitmap background) {
        if (enlargeImage != null) {
            enlargeImage.setImageBitmap(image);
            enlargeImage.setBackgroundDrawable(new BitmapDrawable(background));
            enlargeImage.setVisibility(View.VISIBLE);
        }
        if (routeGuideLayout != null) {
            routeGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showEnlargedView and brings the route-guide layout back.
     */
    public void showRouteGuide() {
        if (enlargeImage != null) {
            enlargeImage.setVisibility(View.GONE);
        }
        if (routeGuideLayout != null) {
            routeGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTurnIcon(Bitmap image) {
        if (turnImage != null) {
            turnImage.setImageBitmap(image);
        }
    }

    public void setAlongMeters(String text) {
        if (alongMetersText != null) {
            alongMetersText.setText(text);
        }
    }

}
