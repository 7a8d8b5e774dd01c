/*
 * Drives HomeAty under Robolectric and checks how orders offered to a driver enter
 * GrapOrderListFragment's list and leave it. Each test logs a driver in through openHome, which
 * builds the activity and then starts its services. Orders then come in through dispatch or
 * StandIn.push, and waitFor blocks until the fragment's order map, a dialog or the latest toast
 * shows the result. Rows are read after a forced measure and layout of the RecyclerView, and timed
 * removals are reached by moving the main looper's clock forward. The controller field is shared
 * between openHome and tearDown, and every test here calls openHome before tearDown runs.
 */
package com.cynemex.driver.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.OrderRuns.dispatch;
import static testsupport.OrderRuns.order;
import static testsupport.HomeRun.started;
import static testsupport.OrderRuns.waitFor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.sound.RecordingService;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.HomeRun;
import testsupport.OrderRuns;
import testsupport.StandIn;

/**
 * Orders offered over the socket reach the home list (GrapOrderListFragment, tab 1 of HomeAty)
 * and are grabbed from it.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
    /**
     * Set by openHome and run down by tearDown, so it must be non-null by the end of each test.
     */
    private ActivityController<HomeAty> controller;
    private HomeAty home;

    /**
     * Resetting StandIn first keeps fields set by one test from reaching the next.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.set("drivers", "1001", "turnoutStatus", "2");
        StandIn.set("drivers", "1002", "turnoutStatus", "2", "faceRecognizeStatus", "1");
        // createdOn is stamped with the current epoch milliseconds on each run rather than with a
        // fixed value.
        StandIn.set("orders", "2001", "createdOn", String.valueOf(System.currentTimeMillis()));
    }

    @After
    public void tearDown() {
        // Takes the activity all the way to destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** HomeAty as the launcher opens it for a logged-in driver, with its socket open. */
    private void openHome(String mobile, String driverId) throws InterruptedException {
        // The session is logged in before setup() takes the activity through create, start and
        // resume, so the activity opens already logged in.
        AppSession.login(mobile);
        controller = Robolectric.buildActivity(HomeAty.class).setup();
        home = controller.get();
        // Runs after setup(), once the activity exists, for the same driver id that later
        // dispatches and pushes address.
        OrderRuns.runServices(driverId);
    }

    /**
     * Returns the first GrapOrderListFragment the activity's FragmentManager holds, or null if
     * there is none. Callers dereference the result directly, so they rely on setup() having
     * created the list tab.
     */
    private GrapOrderListFragment orderList() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GrapOrderListFragment) return (GrapOrderListFragment) f;
        }
        return null;
    }

    /**
     * Gives the RecyclerView an exact 1080 by 1920 size and lays it out so that its child views
     * exist before getChildAt is called. The position is an index among the laid-out children,
     * which matches the adapter position only while every row fits on the screen.
     */
    private View row(int position) {
        RecyclerView list = orderList().getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * Driver 1001 starts on duty (turnoutStatus 2 from setUp), so the dispatched order 2001
     * becomes a list row and is announced in a toast.
     */
    @Test
    public void socketOrderIsListedAndGrabbed() throws InterruptedException {
        openHome("13800000001", "1001");
        assertEquals(1, dispatch("orderId", "2001"));
        waitFor(() -> orderList().getOrderMap().containsKey("2001"));
        String spoken = ShadowToast.getTextOfLatestToast();
        // Passing spoken as the message makes a failed prefix match report the actual toast text.
        assertTrue(spoken, spoken.startsWith("实时，收到从深圳北站出发的订单,目的地为深圳湾公园，您距离乘客"));

        View row = row(0);
        assertEquals("深圳北站", ((TextView) row.findViewById(R.id.tvFrom)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().startsWith("距您"));
        // Clicking the row only opens a dialog; the grab goes ahead on the click on that dialog's
        // txt_title view.
        row.findViewById(R.id.tasks_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_title).performClick();

        // The grab counts as done once OrderDetailAty starts. Only then are driverId and status
        // read back from the order's record.
        waitFor(() -> started(OrderDetailAty.class) != null);
        assertEquals("1001", order("2001").get("driverId").getAsString());
        assertEquals(2, order("2001").get("status").getAsInt());
        // The trip's recording starts for the grabbed order.
        Intent service;
        // Started services are queued in the order they were started. Any that come before
        // RecordingService are taken off the queue and skipped.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!RecordingService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals("2001", service.getStringExtra("orderId"));
    }

    /**
     * Order 2001 leaves the list after another driver grabs it. Order 2002 is already taken when
     * this driver tries to grab it, so the grab fails and its row leaves too.
     */
    @Test
    public void orderGrabbedByAnotherDriverLeavesTheList() throws InterruptedException {
        openHome("13800000001", "1001");
        dispatch("orderId", "2001");
        waitFor(() -> orderList().getOrderMap().size() == 1);
        dispatch("orderId", "2002");
        waitFor(() -> orderList().getOrderMap().size() == 2);
        // row(1) is order 2002, the second order dispatched, and its book_label marks it as a
        // reserved order.
        assertTrue(((TextView) row(1).findViewById(R.id.book_label)).getText().toString().startsWith("预约 "));

        // Another driver is first: the server tells this one (1004) and the row goes.
        String other = StandIn.login("13800000002");
        // The grab uses the other driver's own token, so the server sees a driver other than the
        // one on the home screen.
        assertEquals(0, StandIn.callWithToken(other, "POST", "/api/order/grabSingle", "orderId", "2001").get("errCode").getAsInt());
        // At this point get(0) is still 2001: it is flagged as grabbed but not yet removed.
        waitFor(() -> orderList().getOrderList().get(0).isGrap());
        assertEquals("订单已被抢", ShadowToast.getTextOfLatestToast());
        assertEquals("订单已被抢", ((TextView) row(0).findViewById(R.id.graped)).getText().toString());
        // Moves the main looper's clock 1300 ms forward so the delayed removal of the grabbed row
        // runs. Both the backing list and the adapter must then drop to one item.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(1, orderList().getOrderList().size());
        assertEquals(1, orderList().getRecyclerView().getAdapter().getItemCount());

        // Taken before this driver heard of it: the grab is refused (5001) and the row fails.
        StandIn.set("orders", "2002", "status", "2", "driverId", "1002");
        row(0).findViewById(R.id.tasks_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_title).performClick();
        waitFor(() -> orderList().getOrderList().get(0).isFailed());
        assertEquals("订单已被抢", ShadowToast.getTextOfLatestToast());
        assertEquals("抢单失败", ((TextView) row(0).findViewById(R.id.graped)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        // With both rows gone the map is empty and the empty view shows.
        assertTrue(orderList().getOrderMap().isEmpty());
        assertEquals(View.VISIBLE, orderList().getEmptyView().getVisibility());
        // Order 2001 still carries the id of the driver whose grab went through first.
        assertEquals("1002", order("2001").get("driverId").getAsString());
    }

    /** Driver 1002 takes assigned orders (listenModel 1): HomeAty grabs what comes for them. */
    @Test
    public void assignedOrderCountsDownIntoTheTrip() throws InterruptedException {
        // The wait looks for the down_time view, so only the countdown popup satisfies it and not
        // some earlier dialog.
        openHome("13800000002", "1002");
        dispatch("orderId", "2001");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.down_time) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("实时单", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("深圳北站", ((TextView) popup.findViewById(R.id.start)).getText().toString());
        assertEquals("深圳湾公园", ((TextView) popup.findViewById(R.id.end)).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已为您指派实时订单，从深圳北站出发,目的地为深圳湾公园"));
        // The server has already recorded the assignment while the popup is still counting down.
        assertEquals("1002", order("2001").get("driverId").getAsString());

        // Six seconds of looper time let the countdown finish, which closes the popup and opens
        // the trip.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(popup.isShowing());
        assertNotNull(started(OrderDetailAty.class));

        // Orders the server assigns (101): an immediate one opens the trip at once ...
        StandIn.call("POST", "/admin/add", "table", "orders", "id", "2005", "type", "0", "status", "1",
                "origin", "{\"address\":\"华强北\",\"lat\":22.547,\"lng\":114.086}",
                "dest", "{\"address\":\"南山科技园\",\"lat\":22.54,\"lng\":113.953}");
        // Passing driverId names the driver that order 2005 is meant for. The order was added just
        // above with type 0 and status 1.
        dispatch("orderId", "2005", "driverId", "1002");
        // A one-element array lets the lambda given to waitFor store the Intent it finds, because
        // a lambda can only capture effectively final locals.
        Intent[] assigned = new Intent[1];
        waitFor(() -> (assigned[0] = started(OrderDetailAty.class)) != null);
        assertEquals("2005", ((OrderInfo) assigned[0].getSerializableExtra("PARAMS")).getId());
        // The expected text is the string resource filled with the origin address, with a fixed
        // tail appended.
        assertEquals(home.getString(R.string.sh_grab_success_imme, "华强北") + "，请尽快联系乘客。", ShadowToast.getTextOfLatestToast());
        // ... a reserved one is announced, not opened.
        dispatch("orderId", "2002", "driverId", "1002");
        waitFor(() -> home.getString(R.string.sh_grab_success_pre).equals(ShadowToast.getTextOfLatestToast()));
        // No further OrderDetailAty start follows the reserved order 2002.
        assertNull(started(OrderDetailAty.class));

        // An open order of the driver's (555) is opened while the home screen is in front.
        JsonObject open = new JsonObject();
        // order() returns the record as a JsonObject, and its string form is nested as the
        // orderInfo property of the message body.
        open.addProperty("orderInfo", order("2001").toString());
        StandIn.push("1002", "555", "", open.toString());
        Intent[] trip = new Intent[1];
        waitFor(() -> (trip[0] = started(OrderDetailAty.class)) != null);
        assertEquals("2001", ((OrderInfo) trip[0].getSerializableExtra("PARAMS")).getId());
    }

    /**
     * The type 1 push carries a text with no destination, and the order body gets realDiatance
     * 500. The announcement still names the destination, which it takes from the order.
     */
    @Test
    public void reportWithoutDestinationIsAnnounced() throws InterruptedException {
        openHome("13800000001", "1001");
        JsonObject offer = order("2001");
        offer.addProperty("realDiatance", 500);
        StandIn.push("1001", "1", "实时,深圳北站", offer.toString());
        waitFor(() -> orderList().getOrderMap().containsKey("2001"));
        String spoken = ShadowToast.getTextOfLatestToast();
        assertTrue(spoken, spoken.startsWith("实时，收到深圳北站出发的订单,目的地为深圳湾公园"));
    }

    /**
     * A 1004 cancel for order 2002, which was never listed, leaves 2001 in place even after the
     * 1300 ms a removal would take.
     */
    @Test
    public void cancelOfAnUnlistedOrderKeepsTheList() throws InterruptedException {
        openHome("13800000001", "1001");
        dispatch("orderId", "2001");
        waitFor(() -> orderList().getOrderMap().containsKey("2001"));
        StandIn.push("1001", "1004", "订单已取消", "{\"id\":\"2002\",\"status\":\"21\"}");
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(1, orderList().getOrderList().size());
        assertEquals("2001", orderList().getOrderList().get(0).getId());
    }

    /** Type 8, the reminder of a reserved order: the begin-soon tone, once for each order. */
    @Test
    public void reminderRingsOncePerOrder() throws InterruptedException {
        // The player list is obtained before openHome, so it is in place when the activity starts
        // playing tones.
        List<MediaPlayer> players = HomeRun.soundBound();
        openHome("13800000001", "1001");
        // Each of the two orders gets two reminders. At one tone per order, two begin_soon tones
        // are expected, not four.
        StandIn.push("1001", "8", "", order("2002").toString());
        StandIn.push("1001", "8", "", order("2002").toString());
        StandIn.push("1001", "8", "", order("2001").toString());
        StandIn.push("1001", "8", "", order("2001").toString());
        // Waiting for the row of a later dispatch is the point after which the reminder pushes
        // above are taken as handled, before the tones are counted.
        dispatch("orderId", "2001");
        waitFor(() -> orderList().getOrderMap().containsKey("2001"));
        assertEquals(2, Collections.frequency(HomeRun.tones(players), R.raw.begin_soon));
    }

    /**
     * AppStatusUtils: the driver listens to immediate orders only (remindPre 0, which MyFragment
     * stores from the driver's info); a reserved order that still comes is not listed.
     */
    @Test
    public void switchedOffKindIsNotListed() throws InterruptedException {
        StandIn.set("drivers", "1001", "remindPre", "0");
        openHome("13800000001", "1001");
        // canAcceptOrder(home, false) turning false shows that the driver's setting has loaded
        // before any order is pushed.
        waitFor(() -> !AppStatusUtils.canAcceptOrder(home, false));
        StandIn.push("1001", "1", "预约,从宝安国际机场T3到福田高铁站", order("2002").toString());
        // Nothing here can be waited for, so the loop idles the main looper ten times with 50 ms
        // real sleeps in between. That gives background threads about 500 ms to deliver the push.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        dispatch("orderId", "2001");
        waitFor(() -> orderList().getOrderMap().containsKey("2001"));
        // Only 2001 is in the map; the reserved 2002 pushed earlier never got in.
        assertEquals(1, orderList().getOrderMap().size());
    }
}
