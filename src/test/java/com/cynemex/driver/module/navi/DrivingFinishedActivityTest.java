/*
 * Runs DrivingFinishedActivity as a trip page would start it, against a StandIn reset before each
 * test, with Screens and the home screen closed after each. arrive() dispatches an order to driver
 * 1001 on StandIn, marks it status 4, starts the page and waits for the order to load. serverOrder
 * reads the order back through StandIn's API with the test's token. The online-payment test also
 * starts HomeAty and opens its socket for driver 1001; the other two only store a token.
 */
package com.cynemex.driver.module.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cynemex.base.utils.SpUtil;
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
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * J17: the trip-end page of an order that has just arrived, as the trip pages open it
 * (DrivingFinishedActivity.start with status 4): the fare, online payment and its refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingFinishedActivityTest {
    /**
     * Token of the logged-in driver, set by logIn or HomeRun.loggedIn; serverOrder sends it, so it
     * must be set before any order is read.
     */
    private String token;

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        HomeRun.closeHome();
    }

    /**
     * Logs in on StandIn and stores the token in SpUtil so the page's requests carry it, with no
     * HomeAty running.
     */
    private void logIn() {
        token = StandIn.login("13800000001");
        SpUtil.getInstance().setToken(token);
    }

    @Test
    public void onlinePaymentWaitsForThePassengerUntilThePaymentMessage() {
        // the payment message comes over HomeAty's socket
        token = HomeRun.loggedIn("13800000001");
        // Sets two config properties on StandIn before HomeAty starts, so the home screen loads
        // with them.
        StandIn.call("POST", "/admin/config", "properties.SWITCH_RECOGNIZE_FACE", "false", "version.versionCode", "1");
        HomeRun.home();
        HomeRun.socketOpen("1001");

        DrivingFinishedActivity page = arrive("2001", "3001");
        page.findViewById(R.id.wechat_layout).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_text)).setText("42");
        // Confirming 42 picks online payment: StandIn records pay way 2, price 42.0 and status 5,
        // and the result fragment shows while the passenger has not paid.
        amount.findViewById(R.id.tvBtn1).performClick();
        assertTrue(HomeRun.waitFor(() -> page.resultFragment != null && page.resultFragment.isVisible()));
        assertTrue(HomeRun.waitFor(() -> serverOrder("2001").has("payWayChoosed")));
        JsonObject order = serverOrder("2001");
        assertEquals(2, order.get("payWayChoosed").getAsInt());
        assertEquals(42.0, order.get("price").getAsDouble(), 0.001);
        assertEquals(5, order.get("status").getAsInt());

        // Marks the order paid on StandIn; the page then finishes, PaySuccessActivity starts with
        // the amount as "42.0", and the order reaches status 10.
        StandIn.call("POST", "/admin/passengerPay", "orderId", "2001");
        // One-element array so the lambda can hand the started intent out to the assertions.
        Intent[] success = new Intent[1];
        // HomeAty's handler runs the message; the looper runs without moving the clock on
        assertTrue(HomeRun.waitFor(() -> (success[0] = HomeRun.started(PaySuccessActivity.class)) != null));
        assertTrue(page.isFinishing());
        assertEquals("42.0", success[0].getStringExtra("input"));
        assertEquals(10, serverOrder("2001").get("status").getAsInt());
    }

    @Test
    public void onlinePaymentRefusedForAPassengerWithoutWeChat() {
        logIn();
        DrivingFinishedActivity page = arrive("2002", "3002");
        // For order 2002 with passenger 3002 the confirm is refused with a toast, leaving no
        // result fragment and no pay way on the server.
        page.findViewById(R.id.tvBtnOnline).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_text)).setText("42");
        amount.findViewById(R.id.tvBtn1).performClick();
        until(() -> "乘客未绑定微信，请选择现金收款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page.resultFragment);
        assertFalse(serverOrder("2002").has("payWayChoosed"));
    }

    @Test
    public void fareInputRules() {
        logIn();
        DrivingFinishedActivity page = arrive("2001", "3001");
        assertFalse("cash waits for a fare", page.cashPayButton.isEnabled());
        EditText fare = page.findViewById(R.id.input_money);
        // Each entry is checked as typed: 0 and 10000 get their own toasts, 12.345 has three
        // decimals and is refused, and 9999.99, under 10000 with two decimals, enables cash
        // payment.
        fare.setText("0");
        assertEquals("金额为0", ShadowToast.getTextOfLatestToast());
        assertFalse(page.cashPayButton.isEnabled());
        fare.setText("10000");
        assertEquals("金额不能超过10000", ShadowToast.getTextOfLatestToast());
        fare.setText("12.345");
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        assertFalse(page.cashPayButton.isEnabled());
        fare.setText("9999.99");
        assertTrue(page.cashPayButton.isEnabled());
    }

    /** The order arrives at its destination and the trip page opens the trip-end page. */
    private DrivingFinishedActivity arrive(String orderId, String passengerId) {
        // Dispatches the order to driver 1001 and sets status 4, the same status the page is
        // started with.
        StandIn.call("POST", "/admin/dispatch", "orderId", orderId, "driverId", "1001");
        StandIn.set("orders", orderId, "status", "4");
        Activity trip = Robolectric.buildActivity(Activity.class).setup().get();
        DrivingFinishedActivity.start(trip, 4, orderId, 0, passengerId);
        // The trip activity only starts the intent; Screens.open builds the page from it.
        DrivingFinishedActivity page = Screens.open(DrivingFinishedActivity.class, shadowOf(trip).getNextStartedActivity());
        until(() -> page.orderInfo != null);
        // Once the order has loaded, the page's status is 5, not the 4 it was started with.
        assertEquals(5, page.status);
        return page;
    }

    private JsonObject serverOrder(String orderId) {
        return StandIn.callWithToken(token, "POST", "/api/order/orderDetail", "orderId", orderId).getAsJsonObject("data");
    }

    /**
     * Polls the condition through AppSession.await until it holds.
     */
    private static void until(BooleanSupplier condition) {
        AppSession.await("the condition", condition);
    }
}
