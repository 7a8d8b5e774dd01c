/*
 * Opens My points from the "my" tab after setting driver 1001's points in StandIn. It checks how
 * the number is shown and that the rules open in a dialog.
 */
package com.cynemex.drivercommon.ui.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/** My points, as the "my" tab's points cell opens them: the whole points and the rules. */
@RunWith(RobolectricTestRunner.class)
public class PointsFragmentTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void showsTheWholePointsAndTheRules() {
        // Sets 86.75 for driver 1001 before the screen asks for it.
        StandIn.set("drivers", "1001", "points", "86.75");
        Screens.tap(Screens.myTab(), R.id.cell_my_points);
        CommonAty aty = Screens.open(CommonAty.class);
        TextView score = aty.findViewById(R.id.points_tv);
        // The layout shows "0" until the stand-in answers.
        HomeRun.waitFor(() -> !"0".contentEquals(score.getText()));
        // 86.75 is shown as "86": the fraction is dropped, not rounded.
        assertEquals("86", score.getText().toString());

        aty.findViewById(R.id.tv_point_ruler).performClick();
        // tv_point_ruler shows the rules as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
