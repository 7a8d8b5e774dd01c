/*
 * Drives two server events through a live trip page and checks the dialog each one raises. setUp
 * resets StandIn, sets its config, logs in, opens home and opens the socket as driver 1001. Each
 * test calls assignedOrder, which dispatches order 2001 to that driver and returns the
 * OrderDetailAty once its container holds DriverOngoingNaviFragment. The test then triggers a
 * cancel or a close on the server, waits for the dialog texts and compares all four in order. It
 * clicks tvBtn1, which must leave the page finishing; tearDown closes the opened screens before
 * home.
 */
package com.cynemex.driver.module.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cynemex.driver.sound.RecordingService;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.module.order.OrderDetailAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * J15 item 5: what the server says during a trip reaches the trip page (DriverOngoingNaviFragment)
 * through HomeAty's socket handling and OrderManager: the passenger's cancellation (type 2) and
 * the company closing the order (type 12), each with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TripMessagesTest {
    /**
     * Read by recordingStopped through its Robolectric shadow, which records the services the app
     * stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.reset();
        // Written before the login and the home screen, so the app starts against these config
        // properties.
        StandIn.call("POST", "/admin/config", "properties.SWITCH_RECOGNIZE_FACE", "false", "version.versionCode", "1");
        HomeRun.loggedIn("13800000001");
        HomeRun.home();
        // the fix HomeAty hands SocketManager before the heartbeat opens the socket
        SocketManager.getInstance().setLat(22.5431);
        SocketManager.getInstance().setLng(114.0579);
        // Driver id 1001 here is the driverId that assignedOrder dispatches to, so the order's
        // socket messages reach this driver.
        HomeRun.socketOpen("1001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        HomeRun.closeHome();
    }

    @Test
    public void passengerCancellationShowsItsDialogAndEndsThePage() {
        OrderDetailAty page = assignedOrder("2001");
        StandIn.call("POST", "/api/order/cancel", "orderId", "2001", "cancelMsg", "行程有变", "type", "0");
        // The wait's result is asserted, so a dialog that never appears fails here instead of as a
        // null array below.
        assertTrue(HomeRun.waitFor(() -> HomeRun.dialogTexts() != null));
        // The title, then the cancelMsg sent above, then the two button labels.
        assertArrayEquals(new String[]{"乘客已取消订单", "行程有变", "投诉", "忽略"}, HomeRun.dialogTexts());
        // recordingStopped drains the stopped-service queue as it reads it, so it gives a
        // meaningful answer once per test.
        assertTrue(recordingStopped());

        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closedOrderShowsItsDialogAndEndsThePage() {
        OrderDetailAty page = assignedOrder("2001");
        // No message is sent with the close, so the second dialog text comes from the app.
        StandIn.call("POST", "/admin/closeOrder", "orderId", "2001");
        assertTrue(HomeRun.waitFor(() -> HomeRun.dialogTexts() != null));
        assertArrayEquals(new String[]{"订单已关闭", "该订单已被关闭，如有疑问可以上报", "上报", "忽略"}, HomeRun.dialogTexts());

        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        assertTrue(page.isFinishing());
    }

    /** Whether the app stopped RecordingService (other services it stopped are skipped). */
    private boolean recordingStopped() {
        // getNextStoppedService removes each intent it returns, so the loop walks the queue once;
        // the first RecordingService match returns true at once, and null ends the loop with
        // false.
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            if (RecordingService.class.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** The server assigns the order (socket type 101) and HomeAty opens its trip page. */
    private OrderDetailAty assignedOrder(String orderId) {
        StandIn.call("POST", "/admin/dispatch", "orderId", orderId, "driverId", "1001");
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        assertTrue(HomeRun.waitFor(() -> (started[0] = HomeRun.started(OrderDetailAty.class)) != null));
        OrderDetailAty page = Screens.open(OrderDetailAty.class, started[0]);
        // The page is only returned once the trip fragment sits in layFrg; settle then lets
        // pending work run before the status view is looked up.
        assertTrue(HomeRun.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.layFrg) instanceof DriverOngoingNaviFragment));
        HomeRun.settle();
        assertNotNull(page.findViewById(R.id.tvStatusMain));
        return page;
    }
}
