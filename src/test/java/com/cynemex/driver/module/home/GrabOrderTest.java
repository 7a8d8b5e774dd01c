package com.cynemex.driver.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.OrderRuns.dispatch;
import static testsupport.OrderRuns.order;
import static testsupport.OrderRuns.started;
import static testsupport.OrderRuns.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.service.SocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.OrderRuns;
import testsupport.StandIn;

/**
 * Orders offered over the socket reach the home list (GrapOrderListFragment, tab 1 of HomeAty)
 * and are grabbed from it.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
    private HomeAty home;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.set("drivers", "1001", "turnoutStatus", "2");
        StandIn.set("orders", "2001", "createdOn", String.valueOf(System.currentTimeMillis()));
        OrderRuns.logIn("13800000001");
    }

    @After
    public void tearDown() {
        SocketManager.getInstance().stopHeartbeat();
    }

    /** HomeAty as the launcher opens it for a logged-in driver, with its socket open. */
    private void openHome() throws InterruptedException {
        home = Robolectric.buildActivity(HomeAty.class).setup().get();
        OrderRuns.runServices();
    }

    private GrapOrderListFragment orderList() {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GrapOrderListFragment) return (GrapOrderListFragment) f;
        }
        return null;
    }

    private View row(int position) {
        RecyclerView list = orderList().getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void socketOrderIsListedAndGrabbed() throws InterruptedException {
        openHome();
        assertEquals(1, dispatch("orderId", "2001"));
        waitFor(() -> orderList().getOrderMap().containsKey("2001"));
        String spoken = ShadowToast.getTextOfLatestToast();
        assertTrue(spoken, spoken.startsWith("实时，收到从深圳北站出发的订单,目的地为深圳湾公园，您距离乘客"));

        View row = row(0);
        assertEquals("深圳北站", ((TextView) row.findViewById(R.id.tvFrom)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().startsWith("距您"));
        row.findViewById(R.id.tasks_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_title).performClick();

        waitFor(() -> started(OrderDetailAty.class) != null);
        assertEquals("1001", order("2001").get("driverId").getAsString());
        assertEquals(2, order("2001").get("status").getAsInt());
    }
}
