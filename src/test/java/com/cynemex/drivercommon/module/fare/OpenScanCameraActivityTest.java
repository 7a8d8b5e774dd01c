/*
 * The scanner runs without a camera. scan sets SCAN_TEXT_PROPERTY before the tap that starts
 * ScanActivity, idles the main looper until the scanner finishes, and passes its result back to
 * OpenScanCameraActivity with receiveResult. Robolectric does not start activities by itself, so
 * next builds each following screen from the intent the previous one recorded. setUp logs in and
 * turns first use off so the agreement dialog appears only where a test turns it back on. tearDown
 * clears the property so a scan does not reach the next test.
 */
package com.cynemex.drivercommon.module.fare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.module.fare.scan.ScanActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * Scanning a passenger's free-ride coupon as MyFragment's scan icon opens it
 * (OpenScanCameraActivity): the scanner reads the coupon's QR text, the stand-in checks the coupon,
 * the fare typed decides between a reward and a rest the passenger still pays.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScanCameraActivityTest {
    /**
     * Plain activity that serves as the caller of OpenScanCameraActivity.start and records the
     * intent it starts.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        StandIn.reset();
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
        SpUtil.getInstance().setFirstUse(false);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(ScanActivity.SCAN_TEXT_PROPERTY);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppSession.await("the stand-in's answer", done);
    }

    /**
     * Takes the next started intent, fails if there is none or if it names another class, then
     * builds and sets up that activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the scan screen, scans the QR text given and waits for the coupon check's answer. */
    private OpenScanCameraActivity scan(String qrText) throws InterruptedException {
        OpenScanCameraActivity.start(host);
        OpenScanCameraActivity screen = next(host, OpenScanCameraActivity.class);
        // ScanActivity is meant to take its QR text from this property, so it must be set before
        // the click that starts the scanner.
        System.setProperty(ScanActivity.SCAN_TEXT_PROPERTY, qrText);
        screen.findViewById(R.id.scan_layout).performClick();
        ScanActivity scanner = next(screen, ScanActivity.class);
        // Idling runs the scanner's queued work, which is what lets it finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // Delivers the scanner's result code and intent to the scan screen as its activity result.
        shadowOf(screen).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Either outcome ends the wait: coupon info loaded or a refusal dialog shown.
        waitFor(() -> screen.getCodeInfo() != null || ShadowDialog.getLatestDialog() != null);
        return screen;
    }


    @Test
    public void couponBelowTheFareIsTakenAndThePassengerPaysTheRest() throws InterruptedException {
        OpenScanCameraActivity screen = scan("880001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.code_info_layout).getVisibility());
        // Coupon 880001 is worth 10.0 and is shown with the 元 suffix.
        assertEquals("10.0元", ((TextView) screen.findViewById(R.id.mouney)).getText().toString());
        assertEquals("来自乘客小陈", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        ((EditText) screen.findViewById(R.id.edInput)).setText("30");
        // A fare of 30 against a 10.0 coupon leaves 30 − 10.0 = 20.0 for the passenger to pay.
        assertEquals("乘客还需向你支付 20.0 元车费", ((TextView) screen.findViewById(R.id.text_note)).getText().toString());
        screen.findViewById(R.id.tvBtn).performClick();
        waitFor(screen::isFinishing);
        // Because the fare is above the coupon, the screen leads to ScanResulteActivity before the
        // info page.
        ScanResulteActivity rest = next(screen, ScanResulteActivity.class);
        assertEquals("钱包已入账10.0元免单券金额", ((TextView) rest.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("请自行向乘客收取剩余 20.0元车费", ((TextView) rest.findViewById(R.id.note)).getText().toString());
        // Taking the coupon marks it used on the server, so it cannot be scanned again.
        assertEquals("1", AppSession.row("luckyCoupons", "880001").get("is_used").getAsString());

        rest.findViewById(R.id.tv_btn).performClick();
        waitFor(rest::isFinishing);
        ScanInfoActivity info = next(rest, ScanInfoActivity.class);
        assertEquals("10.0元", ((TextView) info.findViewById(R.id.dcf_p)).getText().toString());
        // The first luckyOrders row is taken as the order this scan created; its remain_money
        // matches the 20.0 the passenger still owes.
        JsonObject order = StandIn.call("GET", "/admin/list", "table", "luckyOrders").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("2", order.get("status").getAsString());
        assertEquals(20.0, order.get("remain_money").getAsDouble(), 0.001);
        JsonObject driver = StandIn.call("GET", "/admin/list", "table", "drivers").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(366.5, driver.get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void couponCoveringTheFareEndsAtOnce() throws InterruptedException {
        OpenScanCameraActivity screen = scan("880001");
        ((EditText) screen.findViewById(R.id.edInput)).setText("8");
        // A fare of 8 against a 10.0 coupon leaves 10.0 − 8 = 2.0 as the driver's reward.
        assertEquals("你将获得 2.0 元奖励", ((TextView) screen.findViewById(R.id.text_note)).getText().toString());
        screen.findViewById(R.id.tvBtn).performClick();
        waitFor(screen::isFinishing);
        // When the coupon covers the fare, the screen goes straight to ScanInfoActivity and skips
        // ScanResulteActivity.
        ScanInfoActivity info = next(screen, ScanInfoActivity.class);
        assertEquals("+2.0元", ((TextView) info.findViewById(R.id.free_pay)).getText().toString());
    }

    @Test
    public void usedExpiredAndUnknownCouponsAreRefused() throws InterruptedException {
        // Each pair is the QR text and the refusal expected: used, expired, and a code the server
        // does not know.
        String[][] cases = {{"880002", "该免单券已使用"}, {"880003", "该免单券已过期"}, {"123", "无效的免单券"}};
        for (String[] c : cases) {
            OpenScanCameraActivity screen = scan(c[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertEquals(c[1], ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
            // After a refusal the screen stays at the scanning stage, with the scan area shown and
            // the fare input hidden.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_layout).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.input_layout).getVisibility());
            dialog.findViewById(R.id.tvBtn0).performClick();
            // Without this reset, the next scan's wait would see this old dialog and stop at once.
            ShadowDialog.reset();
        }

        // A coupon used elsewhere between the check and the fare: the reward is refused too.
        OpenScanCameraActivity screen = scan("880001");
        // The coupon is marked used after the check and before the fare is sent, so the server
        // refuses at submit time too.
        StandIn.set("luckyCoupons", "880001", "is_used", "1");
        ((EditText) screen.findViewById(R.id.edInput)).setText("30");
        screen.findViewById(R.id.tvBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("该免单券已使用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        // After that refusal the screen stays open, so the driver can scan again.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void firstOpenAsksToAgreeAndLinksTheActivityRules() {
        // Setting first use before start is what makes the agreement dialog appear.
        SpUtil.getInstance().setFirstUse(true);
        OpenScanCameraActivity.start(host);
        OpenScanCameraActivity screen = next(host, OpenScanCameraActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the dialog's text opens the activity rules in a WebAty, while the dialog stays
        // up.
        dialog.findViewById(R.id.tvContent).performClick();
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), rules.getComponent().getClassName());
        dialog.findViewById(R.id.tvBtn1).performClick();
        // Idling lets the dismissal run before the dialog's state and the flag are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertTrue(!SpUtil.getInstance().isFirstUse());
    }
}
