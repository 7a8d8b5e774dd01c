/*
 * Exercises the JPush order path while HomeAty is built and then paused and stopped, so the app is
 * not in the foreground. setUp marks driver 1001's turnoutStatus as "2", stamps order 2001 as
 * created now, logs in, builds HomeAty, starts the driver's services and sends HomeAty to the
 * background. Each test posts a push through StandIn.call to /admin/jpush and polls with waitFor
 * until a started activity or a StandIn table changes. It then builds the started activity from
 * its recorded intent by hand. The home controller is shared by setUp, the tests and orderList,
 * and is destroyed in tearDown.
 */
package com.cynemex.driver.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.OrderRuns.order;
import static testsupport.HomeRun.started;
import static testsupport.OrderRuns.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.AppConfig;
import com.cynemex.driver.module.home.GrapOrderListFragment;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.order.ShowOrderListActivity;
import com.cynemex.drivercommon.module.order.OrderDetailAty;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.OrderRuns;
import testsupport.StandIn;

/**
 * With the app in the background, an order comes as a JPush custom message to MyReceiver, which
 * fetches it, posts the notification and shows ShowOrderListActivity, where it is grabbed.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundOrderTest {
    /**
     * Stays created but stopped unless a test resumes it; orderList reads HomeAty's fragments
     * through it.
     */
    private ActivityController<HomeAty> home;

    @Before
    public void setUp() throws InterruptedException {
        StandIn.reset();
        StandIn.set("drivers", "1001", "turnoutStatus", "2");
        // A creation time of now keeps the offer fresh. tappedOfferIsListedAgain overwrites it to
        // make the offer old.
        StandIn.set("orders", "2001", "createdOn", String.valueOf(System.currentTimeMillis()));
        AppSession.login("13800000001");
        home = Robolectric.buildActivity(HomeAty.class).setup();
        OrderRuns.runServices("1001");
        // Pausing and then stopping leaves HomeAty in the background, which is the state the
        // receiver acts on; pushInTheForegroundShowsNothing resumes it to test the other branch.
        home.pause().stop();
    }

    @After
    public void tearDown() {
        home.destroy();
    }

    /**
     * Measures and lays out the list at exactly 1080x1920 so the RecyclerView creates its rows.
     * getChildAt(0) is then the first row, or null when the adapter is empty.
     */
    private static View row(ShowOrderListActivity offer) {
        RecyclerView list = offer.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void pushedOrderIsShownAndGrabbed() throws InterruptedException {
        StandIn.call("POST", "/admin/jpush", "driverId", "1001", "orderId", "2001");
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] offerIntent = new Intent[1];
        waitFor(() -> (offerIntent[0] = started(ShowOrderListActivity.class)) != null);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the order's numeric id, 2001.
        Notification notification = shadowOf(nm).getNotification(2001);
        assertNotNull(notification);
        assertEquals("1", notification.getChannelId());
        assertNotNull(nm.getNotificationChannel("1"));
        assertEquals("新订单", shadowOf(notification).getContentTitle().toString());
        assertEquals("实时，从深圳北站到深圳湾公园", shadowOf(notification).getContentText().toString());
        // The notification's tap intent targets HomeAty and carries task "1" with the order id as
        // JSON in EXTRA_EXTRA. tappedOfferIsListedAgain feeds this same intent back through
        // newIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeAty.class.getName(), tap.getComponent().getClassName());
        assertEquals("{\"task\":\"1\",\"orderId\":\"2001\"}", tap.getStringExtra(JPushInterface.EXTRA_EXTRA));

        ActivityController<ShowOrderListActivity> offer = Robolectric.buildActivity(ShowOrderListActivity.class, offerIntent[0]).setup();
        View row = row(offer.get());
        assertEquals("深圳北站", ((TextView) row.findViewById(R.id.tvFrom)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().startsWith("距您"));
        // Tapping the row's tasks_view grabs the order; the offer then finishes and the order
        // detail screen starts.
        row.findViewById(R.id.tasks_view).performClick();

        waitFor(() -> offer.get().isFinishing());
        assertNotNull(started(OrderDetailAty.class));
        // On the server the order now carries this driver's id.
        assertEquals("1001", order("2001").get("driverId").getAsString());
        // HomeAty heard of it too (EventBus): the order is in its list, marked grabbed.
        assertTrue(orderList().getOrderList().get(0).isSucceess());
    }

    /** The close button of the offer: the countdown's time is kept and status 6 reported. */
    @Test
    public void closedOfferIsReportedAndLeft() throws InterruptedException {
        StandIn.call("POST", "/admin/jpush", "driverId", "1001", "orderId", "2001");
        Intent[] offerIntent = new Intent[1];
        waitFor(() -> (offerIntent[0] = started(ShowOrderListActivity.class)) != null);
        ActivityController<ShowOrderListActivity> offer = Robolectric.buildActivity(ShowOrderListActivity.class, offerIntent[0]).setup();
        row(offer.get());
        // Five seconds of main-looper time pass before the close, so the countdown has run at
        // least five seconds; AppConfig.elapsedTime is checked for that below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        offer.get().findViewById(R.id.close).performClick();
        assertTrue(offer.get().isFinishing());
        assertTrue(AppConfig.elapsedTime >= 5);
        // Closing reports asynchronously, so this polls the pushRecords table until a record with
        // status "6" appears. The order's own status must still be 1.
        waitFor(() -> StandIn.call("GET", "/admin/list", "table", "pushRecords").toString().contains("\"status\":\"6\""));
        assertEquals(1, (int) order("2001").get("status").getAsInt());
    }

    /** Task 1 of the notification's tap: an offer that ran out of the home list is listed again. */
    @Test
    public void tappedOfferIsListedAgain() throws InterruptedException {
        // The order is stamped 170 000 ms (170 s) old, so 15 more seconds of looper time (185 s in
        // all) are enough for the home list to drop it, as the empty-map assertion shows.
        StandIn.set("orders", "2001", "createdOn", String.valueOf(System.currentTimeMillis() - 170_000));
        StandIn.call("POST", "/admin/jpush", "driverId", "1001", "orderId", "2001");
        // Waits until both the offer screen has started and the home list holds the order, so the
        // later removal is really observed.
        waitFor(() -> started(ShowOrderListActivity.class) != null && orderList().getOrderMap().containsKey("2001"));
        RecyclerView list = orderList().getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Advancing 15 s runs the list's expiry timer, after which the map must be empty.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(orderList().getOrderMap().isEmpty());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first shadowOf gets the posted notification, the second the intent saved in its
        // PendingIntent. That intent is delivered to HomeAty as if the notification were tapped.
        home.newIntent(shadowOf(shadowOf(nm).getNotification(2001).contentIntent).getSavedIntent());
        // Task "1" puts the order back into the list with PROGRESS_PUSH as its progress.
        assertEquals(AppConfig.PROGRESS_PUSH, orderList().getOrderMap().get("2001").getProgress());
    }

    /** In the foreground the socket brings orders; a push is only read. */
    @Test
    public void pushInTheForegroundShowsNothing() throws InterruptedException {
        // Resuming brings HomeAty to the foreground, the case where the push is only read.
        home.start().resume();
        StandIn.call("POST", "/admin/jpush", "driverId", "1001", "orderId", "2001");
        // The jpush table empties once the message is consumed. The looper is then advanced, a
        // real second passes for background threads, and the looper is idled again before
        // asserting that nothing started.
        waitFor(() -> StandIn.call("GET", "/admin/list", "table", "jpush").getAsJsonArray("data").size() == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(started(ShowOrderListActivity.class));
    }

    /** During a trip (the trip page sets isProcessingOrder) a pushed new order is ignored. */
    @Test
    public void pushDuringATripIsIgnored() throws InterruptedException {
        // isProcessingOrder is static, so it is reset in finally to keep it from reaching later
        // tests.
        MyReceiver.isProcessingOrder = true;
        try {
            StandIn.call("POST", "/admin/jpush", "driverId", "1001", "orderId", "2001");
            waitFor(() -> StandIn.call("GET", "/admin/list", "table", "jpush").getAsJsonArray("data").size() == 0);
            Thread.sleep(1000);
            shadowOf(getMainLooper()).idle();
            assertNull(started(ShowOrderListActivity.class));
            // An ignored push leaves the order's status at 1.
            assertEquals(1, (int) order("2001").get("status").getAsInt());
        } finally {
            MyReceiver.isProcessingOrder = false;
        }
    }

    /**
     * Scans HomeAty's attached fragments for the order list. It returns null when none is
     * attached, so callers would then fail with a NullPointerException.
     */
    private GrapOrderListFragment orderList() {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GrapOrderListFragment) return (GrapOrderListFragment) f;
        }
        return null;
    }
}
