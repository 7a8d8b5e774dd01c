/*
 * Each test opens OrderDetailAty through startFromConfig with only an order id, using a throwaway
 * caller activity. It waits until currentFragment2 has become the fragment that the order's server
 * status selects, then reads its views. Orders 2101, 2105 and 2107 are ones StandIn holds after
 * reset. Order 2001 is dispatched to driver 1001 and its status is edited to steer the page into
 * the error fragment and back out.
 */
package com.cynemex.drivercommon.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.order.DriverOngoingNaviFragment;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * J18: an order opened by its id (OrderDetailAty.startFromConfig, as a notification or a home
 * message opens it) shows the page its status calls for.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedOrderTest {

    @Before
    public void setUp() {
        StandIn.reset();
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void finishedOrderShowsItsDetailAndFareBreakdown() {
        OrderDetailAty page = openById("2101");
        // The detail fragment takes over from whatever was shown while loading, so views are read
        // only after the swap.
        until(() -> page.currentFragment2 instanceof OrderDetailFragment);
        assertEquals("已完成", text(page.findViewById(R.id.tvStatus)));
        assertEquals("福田口岸", text(page.findViewById(R.id.tv_origin)));
        assertEquals("乘客3101先生", text(page.findViewById(R.id.tv1)));
        assertEquals("18.0", text(page.findViewById(R.id.tvFare)));
        assertEquals("师傅很准时", text(page.findViewById(R.id.tvEvalContent)));

        page.findViewById(R.id.layFare).performClick();
        // The tap on layFare starts a CommonAty for the fare breakdown; it is built from the
        // intent the page recorded.
        CommonAty fare = Screens.open(CommonAty.class, shadowOf(page).getNextStartedActivity());
        assertEquals("18.0", text(fare.findViewById(R.id.tvRemain)));
        // tvTag2 is a row whose value sits in its own tvItem, so the lookup goes through two
        // levels.
        assertEquals("0", text(fare.findViewById(R.id.tvTag2).findViewById(R.id.tvItem)));
    }

    @Test
    public void cancelledAndClosedOrdersShowWhatEndedThem() {
        OrderDetailAty cancelled = openById("2105");
        until(() -> cancelled.currentFragment2 instanceof OrderDetailFragment);
        assertEquals("已取消", text(cancelled.findViewById(R.id.tvStatus)));
        assertEquals("乘客未到上车点", text(cancelled.findViewById(R.id.tv_reason)));
        assertEquals(View.GONE, cancelled.findViewById(R.id.layNeedEvaluate).getVisibility());

        OrderDetailAty closed = openById("2107");
        until(() -> closed.currentFragment2 instanceof OrderDetailFragment);
        assertEquals("已关闭", text(closed.findViewById(R.id.tvStatus)));
        assertEquals("订单已关闭", text(closed.findViewById(R.id.tvCancelReason)));
    }

    @Test
    public void unknownStatusShowsTheErrorPageUntilARetryLoadsTheOrder() {
        // Dispatching gives order 2001 to driver 1001 before its status is changed.
        StandIn.call("POST", "/admin/dispatch", "orderId", "2001", "driverId", "1001");
        // Status "0" is one the page has no screen for, so it falls back to OrderErrorFragment.
        StandIn.set("orders", "2001", "status", "0");
        OrderDetailAty page = openById("2001");
        until(() -> page.currentFragment2 instanceof OrderErrorFragment);
        // The error fragment is kept so the test can check that a failed retry leaves the same
        // instance in place.
        OrderFragment error = page.currentFragment2;
        page.findViewById(R.id.btnAgain).performClick();
        // One second gives the retry time to answer; with the status still "0" the fragment must
        // not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.currentFragment2 == error);

        // With status "2" the retry loads the driver's ongoing page instead.
        StandIn.set("orders", "2001", "status", "2");
        page.findViewById(R.id.btnAgain).performClick();
        until(() -> page.currentFragment2 instanceof DriverOngoingNaviFragment);
        assertEquals("深圳北站", text(page.findViewById(R.id.tvTextSecondary)));
    }

    private static OrderDetailAty openById(String orderId) {
        // A plain Activity is enough as caller, because startFromConfig only starts an intent,
        // which is read back from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailAty.startFromConfig(caller, orderId);
        return Screens.open(OrderDetailAty.class, shadowOf(caller).getNextStartedActivity());
    }

    private static String text(View view) {
        // Throws ClassCastException if the view found is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static void until(BooleanSupplier condition) {
        // Fails through AppSession.await if the condition does not come true.
        AppSession.await("the condition", condition);
    }
}
