/*
 * Drives MyFragment through the Screens and HomeRun helpers against a StandIn that is reset before
 * each test. One test changes the logged-in driver's figures on StandIn. It then checks that
 * showing the tab loads and displays those figures, and stores the listen settings and the lottery
 * flag. The other test taps the avatar and reads the profile that CommonAty opens. Screens are
 * closed after each test so one test's screens don't carry into the next.
 */
package com.cynemex.driver.module.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The "my" tab: what it loads each time it shows (the driver, the lottery flag, the platform
 * properties) and the driver's profile that tapping the avatar opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void resumeRefreshesTheDriverAndItsListenSettings() {
        Screens.loggedIn("13800000002");
        // Changes driver 1002's order count and score on StandIn before the tab is built, so the
        // values asserted below can only come from the load that showing the tab starts.
        StandIn.set("drivers", "1002", "successNum", "40", "score", "4.2");
        MyFragment tab = Screens.myTab();
        // Waits for both the lottery preference and the session's order count, since the two are
        // filled separately; settle then lets the views catch up before they are read.
        HomeRun.waitFor(() -> !SpUtil.getInstance().getData("lottery").isEmpty()
                && DriverSession.getInstance().getDriverInfo().getSuccessNum() == 40);
        HomeRun.settle();

        // The new figures are shown, and the listen settings the server keeps are stored.
        assertEquals("订单数：40", ((TextView) tab.getView().findViewById(R.id.tx_evaluate_desc)).getText().toString());
        assertEquals("4.2", ((TextView) tab.getView().findViewById(R.id.tv_my_stars)).getText().toString());
        assertArrayEquals(new Boolean[]{true, false}, AppStatusUtils.getRemindSettings(RuntimeEnvironment.getApplication()));
        assertEquals(3, AppStatusUtils.getScope(RuntimeEnvironment.getApplication()));
        assertEquals("lottery:1", SpUtil.getInstance().getData("lottery"));
    }

    @Test
    public void avatarOpensTheDriversProfile() {
        Screens.loggedIn("13800000001");
        Screens.tap(Screens.myTab(), R.id.img_my_head);

        CommonAty profile = Screens.open(CommonAty.class);
        HomeRun.waitFor(() -> text(profile, R.id.personal_name).length() > 0);
        assertEquals("张伟", text(profile, R.id.personal_name));
        assertEquals("13800000001", text(profile, R.id.personal_phone));
        assertEquals("粤B12345", text(profile, R.id.personal_plate));
        assertEquals("深圳市示例出租汽车有限公司", text(profile, R.id.personal_company));
    }

    /**
     * Reads the text of a TextView on the profile screen; the cast throws ClassCastException if
     * the id names a view of another type.
     */
    private static String text(CommonAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }
}
