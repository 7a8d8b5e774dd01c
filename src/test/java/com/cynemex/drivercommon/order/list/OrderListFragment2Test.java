/*
 * Robolectric tests of the driver's order history, opened as CommonAty with OrderListFragment2 the
 * way "my trips" starts it. They cover paging, opening a trip in TripDetailActivity and then its
 * fare screen. Each test resets StandIn and logs in its own driver: 13800000001 has twelve orders,
 * and 13800000002 has none. tearDown closes every screen opened through Screens.
 */
package com.cynemex.drivercommon.order.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.TripDetailActivity;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * J19: the order history as "my trips" opens it (CommonAty with OrderListFragment2), its pages, a
 * trip's detail (TripDetailActivity) and its fare (PayDetailFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragment2Test {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void historyNewestFirstPagesAndOpensATripAndItsFare() {
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
        CommonAty host = openHistory();
        // The list fragment is the one CommonAty placed in frg_container; its currentPage,
        // refreshing and orderAdapter fields are read directly.
        OrderListFragment2 list = (OrderListFragment2) host.getSupportFragmentManager().findFragmentById(R.id.frg_container);
        // currentPage becomes 1 once the first page has arrived.
        until(() -> list.currentPage == 1);
        // The first page holds ten rows: 2003, then 2101 to 2109.
        assertEquals(Arrays.asList("2003", "2101", "2102", "2103", "2104", "2105", "2106", "2107", "2108", "2109"),
                ids(list.orderAdapter.getDataList()));

        RecyclerView rows = host.findViewById(R.id.recyclerView);
        // Scrolling far past the end reaches the last row, which makes the fragment load page 2.
        rows.scrollBy(0, 100000);
        until(() -> list.currentPage == 2);
        // Page 2 adds only two rows, appended at positions 10 and 11.
        assertEquals(Arrays.asList("2110", "2111"), ids(list.orderAdapter.getDataList()).subList(10, 12));
        // A further scroll after the short page adds nothing, so the count stays at twelve.
        rows.scrollBy(0, 100000);
        idle();
        assertEquals(12, list.orderAdapter.getDataCount());

        // Scrolls back so that child 0 is again the first row, order 2003.
        rows.scrollToPosition(0);
        idle();
        rows.getChildAt(0).performClick();
        Intent trip = shadowOf(host).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), trip.getComponent().getClassName());
        TripDetailActivity detail = Screens.open(TripDetailActivity.class, trip);
        assertEquals("华强北", text(detail.findViewById(R.id.tvStart)));
        assertEquals("南山科技园", text(detail.findViewById(R.id.tvEnd)));
        assertEquals("30.5", text(detail.findViewById(R.id.tvFare)));
        // The passenger's phone is shown with its middle four digits masked.
        assertEquals("138****0001", text(detail.findViewById(R.id.phone)));

        // The fare detail opens a further CommonAty, started from the trip screen.
        detail.findViewById(R.id.tvFareDetail).performClick();
        CommonAty fare = Screens.open(CommonAty.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("30.5", text(fare.findViewById(R.id.tvRemain)));
        assertEquals("32.5", text(fare.findViewById(R.id.tvTag1)));
        assertEquals("2", text(fare.findViewById(R.id.tvTag2).findViewById(R.id.tvItem)));
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() {
        SpUtil.getInstance().setToken(StandIn.login("13800000002"));
        CommonAty host = openHistory();
        OrderListFragment2 list = (OrderListFragment2) host.getSupportFragmentManager().findFragmentById(R.id.frg_container);
        until(() -> list.currentPage == 1);
        assertFalse(list.refreshing);
        assertEquals(0, list.orderAdapter.getDataCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvEmpty).getVisibility());
    }

    /** "My trips" on the mine page: CommonAty.start(context, OrderListFragment2.class). */
    private static CommonAty openHistory() {
        // The plain Activity plays the mine page; its shadow records the intent that
        // CommonAty.start sends.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAty.start(mine, OrderListFragment2.class);
        return Screens.open(CommonAty.class, shadowOf(mine).getNextStartedActivity());
    }

    private static List<String> ids(List<OrderInfo> orders) {
        List<String> ids = new ArrayList<>();
        for (OrderInfo o : orders) ids.add(o.getId());
        return ids;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs the main-looper work queued by the scroll before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier condition) {
        // Polls through AppSession.await until the condition holds.
        AppSession.await("the condition", condition);
    }
}
