/*
 * Each test dispatches an order to driver 1001, parses the server's order detail into OrderInfo
 * and opens OrderDetailAty through start, as the app does. It then presses through the screens and
 * reads the server status with serverOrder after each step. Robolectric does not start activities
 * by itself, so open builds each following screen from the intent the previous one recorded, and
 * the previous screen finishing marks the end of a step. The token saved in setUp lets serverOrder
 * query as the logged-in driver.
 */
package com.cynemex.drivercommon.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.navi.DrivingFinishedActivity;
import com.cynemex.driver.module.navi.GPSNaviActivity;
import com.cynemex.driver.module.navi.GPSNaviDesActivity;
import com.cynemex.driver.module.navi.PaySuccessActivity;
import com.cynemex.driver.module.order.DriverOngoingNaviFragment;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * J15-J17: the trip of an accepted order on OrderDetailAty's driver page (DriverOngoingNaviFragment),
 * through the navigation screens, to the fare collected; and J16, cancelling it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    /**
     * Login token from setUp; serverOrder sends it so the order detail is read as this driver.
     */
    private String token;

    @Before
    public void setUp() {
        StandIn.reset();
        token = StandIn.login("13800000001");
        SpUtil.getInstance().setToken(token);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void cashTripFromAcceptedOrderToPaySuccess() {
        OrderDetailAty order = openAcceptedOrder("2001");
        assertTrue(order.currentFragment2 instanceof DriverOngoingNaviFragment);
        assertEquals("深圳北站", text(order, R.id.tvTextSecondary));
        assertEquals("深圳湾公园", text(order, R.id.tvTextTertiary));
        assertEquals("到达上车点", text(order, R.id.tvStatusMain));
        order.findViewById(R.id.imgPhone).performClick();
        // The phone icon dials the passenger number stored on the order.
        assertEquals("tel:13900000001", shadowOf(order).getNextStartedActivity().getDataString());

        order.findViewById(R.id.tvStatusMain).performClick();
        // The server status is awaited first because the button label changes only after the
        // server has answered.
        until(() -> "3".equals(serverOrder("2001").get("status").getAsString()));
        until(() -> "接到乘客".equals(text(order, R.id.tvStatusMain)));
        order.findViewById(R.id.tvStatusMain).performClick();
        until(() -> "到达目的地".equals(text(order, R.id.tvStatusMain)));
        order.findViewById(R.id.tvStatusMain).performClick();
        // The third press ends the trip: the server holds status "5" and the page closes, leaving
        // DrivingFinishedActivity as the next intent.
        until(order::isFinishing);
        assertEquals("5", serverOrder("2001").get("status").getAsString());

        DrivingFinishedActivity finished = open(DrivingFinishedActivity.class, shadowOf(order).getNextStartedActivity());
        ((EditText) finished.findViewById(R.id.input_money)).setText("35.5");
        finished.findViewById(R.id.tv_cash_pay).performClick();
        // Cash payment goes through a confirmation dialog, and nothing is sent until confirm is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        until(finished::isFinishing);
        PaySuccessActivity success = open(PaySuccessActivity.class, shadowOf(finished).getNextStartedActivity());
        assertEquals("35.5", text(success, R.id.pay_cash));
        JsonObject paid = serverOrder("2001");
        // After confirming a cash fare of 35.5, the server holds status 10 with payType "0".
        assertEquals(10, paid.get("status").getAsInt());
        assertEquals("0", paid.get("payType").getAsString());
    }

    @Test
    public void navigationScreensMoveTheTripToTheFare() {
        OrderDetailAty order = openAcceptedOrder("2001");
        order.findViewById(R.id.imgDirection).performClick();
        // Choosing gode_map in the chooser starts navigation and closes the order page.
        ShadowDialog.getLatestDialog().findViewById(R.id.gode_map).performClick();
        assertTrue(order.isFinishing());

        GPSNaviActivity toPickup = open(GPSNaviActivity.class, shadowOf(order).getNextStartedActivity());
        until(() -> "到达上车地点".equals(text(toPickup, R.id.tip_view)));
        toPickup.findViewById(R.id.tip_view).performClick();
        until(() -> "3".equals(serverOrder("2001").get("status").getAsString()));
        // Waits for the navigation screen's own copy of the status, not only the server's, before
        // the second tap.
        until(() -> toPickup.getOrderStatusCode() == 3);
        toPickup.findViewById(R.id.tip_view).performClick();
        until(toPickup::isFinishing);

        GPSNaviDesActivity toDest = open(GPSNaviDesActivity.class, shadowOf(toPickup).getNextStartedActivity());
        // The destination screen loads status 4, which it then passes on to the fare screen.
        until(() -> toDest.getOrderStatus() == 4);
        assertEquals("深圳湾公园", text(toDest, R.id.end_addr));
        toDest.findViewById(R.id.action_text).performClick();
        assertTrue(toDest.isFinishing());
        Intent fare = shadowOf(toDest).getNextStartedActivity();
        assertEquals(DrivingFinishedActivity.class.getName(), fare.getComponent().getClassName());
        assertEquals(4, fare.getIntExtra("status", 0));

        // once closed, the navigation screens take no part in a passenger's cancel
        Screens.closeAll();
        // Counts the dialogs already shown, so the check below detects any new one.
        int shown = ShadowDialog.getShownDialogs().size();
        // A passenger cancel reported now must not open a dialog, since no navigation screen is
        // left.
        OrderManager.getInstance().notifyOrderUpdated("2001", "不需要了");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void navigationWithoutADestinationStartsAtThePickup() {
        // Order 2201 has an origin but no destination field and no driver until openAcceptedOrder
        // dispatches it.
        StandIn.call("POST", "/admin/add", "table", "orders", "id", "2201", "type", "0", "status", "1",
                "driverId", "", "passenger", "{\"id\":\"3001\",\"mobile\":\"13900000001\"}",
                "origin", "{\"address\":\"深圳北站\",\"lat\":22.6093,\"lng\":114.0296}",
                "price", "0", "surcharge", "0");
        OrderDetailAty order = openAcceptedOrder("2201");
        order.findViewById(R.id.imgDirection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gode_map).performClick();
        assertTrue(order.isFinishing());
        GPSNaviActivity toPickup = open(GPSNaviActivity.class, shadowOf(order).getNextStartedActivity());
        // Even with no destination, navigation opens toward the pickup.
        until(() -> "到达上车地点".equals(text(toPickup, R.id.tip_view)));
    }

    @Test
    public void cancelAsksForAReasonAndSendsIt() {
        OrderDetailAty order = openAcceptedOrder("2001");
        order.findViewById(R.id.tvTopRight).performClick();
        // Confirming the first dialog with tvBtn1 replaces it with the reason list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Confirming with no reason picked only shows a toast and leaves the list open.
        reasons.findViewById(R.id.tvBtn1).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());

        RecyclerView list = reasons.findViewById(R.id.recyclerView);
        // Idling lets the reason list lay out its rows before one is clicked.
        idle();
        // Row index 2 is the reason "联系不上乘客", which the server then holds as cancelmsg.
        list.getChildAt(2).performClick();
        reasons.findViewById(R.id.tvBtn1).performClick();
        until(() -> "25".equals(serverOrder("2001").get("status").getAsString()));
        assertEquals("联系不上乘客", serverOrder("2001").get("cancelmsg").getAsString());
        until(order::isFinishing);
    }

    @Test
    public void stepOnAnOrderThatHasEndedClosesThePage() {
        OrderDetailAty order = openAcceptedOrder("2001");
        // The passenger cancels through the API, so the page still shows the order as active.
        StandIn.call("POST", "/api/order/cancel", "orderId", "2001", "cancelMsg", "不需要了", "type", "0");
        order.findViewById(R.id.tvStatusMain).performClick();
        until(order::isFinishing);
        assertEquals("该订单已结束", ShadowToast.getTextOfLatestToast());
        // The status stays "22" from the passenger's cancel, so the later tap did not change it.
        assertEquals("22", serverOrder("2001").get("status").getAsString());
    }

    /** The driver's accepted order, opened as the app opens it (OrderDetailAty.start). */
    private OrderDetailAty openAcceptedOrder(String orderId) {
        // The order is dispatched first so the detail read back already names driver 1001.
        StandIn.call("POST", "/admin/dispatch", "orderId", orderId, "driverId", "1001");
        // fastjson turns the detail returned by the server into the OrderInfo that start expects.
        OrderInfo info = JSON.parseObject(serverOrder(orderId).toString(), OrderInfo.class);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailAty.start(caller, info);
        OrderDetailAty order = open(OrderDetailAty.class, shadowOf(caller).getNextStartedActivity());
        // Idling lets the page attach its first fragment before the tests inspect it.
        idle();
        return order;
    }

    private JsonObject serverOrder(String orderId) {
        // Returns the order under "data" of the detail answer; a missing or non-object "data"
        // makes the Gson call fail.
        return StandIn.callWithToken(token, "POST", "/api/order/orderDetail", "orderId", orderId).getAsJsonObject("data");
    }

    /**
     * Fails on a null intent or one for another class before building the activity.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.open(type, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier condition) {
        AppSession.await("the condition", condition);
    }
}
