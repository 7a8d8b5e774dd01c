/*
 * Robolectric tests that open QrCodeFragment inside CommonAty and wait for its QR image to decode
 * to a pay link. They then pay through that link against StandIn and check the driver's balance.
 * setUp resets StandIn and logs in driver 13800000001 before each test, so every balance check
 * starts from the same reset data. pay() replays a scanned link as a StandIn call, balance() reads
 * the drivers table, and toast() drains the main looper before reading the latest toast.
 */
package com.cynemex.drivercommon.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The collection QR codes as GrapOrderListFragment's button opens them (CommonAty with
 * pay.QrCodeFragment): the driver's fixed code and a code for an amount, each read back to its pay
 * link, and a passenger paying through it.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeFragmentTest {
    private AppCompatActivity host;

    @Before
    public void setUp() {
        StandIn.reset();
        // The token has to be stored before CommonAty starts, so that the fragment's first QR
        // request already carries the login.
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
        // As on a device: bytes that are no picture decode to nothing, so an image request fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A bare host activity whose shadow records the intent that CommonAty.start sends, so the
        // test can build CommonAty from it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppSession.await("the stand-in's answer", done);
    }

    /** What the passenger's phone does with a scanned link: calls it (with the fare, if given). */
    static JsonObject pay(String link, String... more) {
        // Only the link's path and query are used; the host in the link is never contacted,
        // because StandIn.call gets the path alone.
        Uri uri = Uri.parse(link);
        java.util.List<String> params = new java.util.ArrayList<>();
        // Each query name is copied with its value in the link's order, so "driverId", "1001"
        // comes first.
        for (String name : uri.getQueryParameterNames()) {
            params.add(name);
            params.add(uri.getQueryParameter(name));
        }
        // Extra pairs such as "fare", "25" go after the link's own parameters; this is how the
        // fixed code, which carries no fare, gets paid.
        params.addAll(java.util.Arrays.asList(more));
        return StandIn.call("GET", uri.getPath(), params.toArray(new String[0]));
    }

    private static double balance() {
        // Reads the balance of the first row of the drivers table that StandIn lists.
        return StandIn.call("GET", "/admin/list", "table", "drivers").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("balance").getAsDouble();
    }

    private static String toast() {
        // Running the queued main-looper work first lets a toast posted from a callback show
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fixedAndAmountCodesCarryTheDriversPayLink() throws InterruptedException {
        CommonAty.start(host, QrCodeFragment.class);
        // The intent recorded on the host is replayed into a new CommonAty, which hosts
        // QrCodeFragment.
        CommonAty screen = Robolectric.buildActivity(CommonAty.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ImageView image = screen.findViewById(R.id.qr_image);
        waitFor(() -> Screens.qrText(image) != null);
        String fixed = Screens.qrText(image);
        assertEquals("https://host.example/api/v1/taxiscan/pay?driverId=1001", fixed);
        // The fixed code carries only the driver id, so the payer supplies the fare of 25 and
        // errCode 0 means the payment was accepted.
        assertEquals(0, pay(fixed, "fare", "25").get("errCode").getAsInt());
        assertEquals(381.5, balance(), 0.001);

        EditText amount = screen.findViewById(R.id.qr_amount_input);
        amount.setText("18.5");
        screen.findViewById(R.id.qr_set_amount).performClick();
        // The typed 18.5 is shown with two decimals as ¥18.50.
        assertEquals("¥18.50", ((TextView) screen.findViewById(R.id.qr_amount)).getText().toString());
        // The old fixed code stays on screen until the new picture arrives, so the wait is for
        // text that differs from it.
        waitFor(() -> Screens.qrText(image) != null && !fixed.equals(Screens.qrText(image)));
        String forAmount = Screens.qrText(image);
        // The amount code is the fixed link plus the fare with two decimals and an order number
        // "no", whose value varies.
        assertTrue(forAmount, forAmount.startsWith(fixed + "&fare=18.50&no="));
        assertEquals(0, pay(forAmount).get("errCode").getAsInt());
        // Worked number: 381.5 + 18.50 = 400.0, so the full amount reaches the balance.
        assertEquals(400.0, balance(), 0.001);
        assertEquals("该订单已支付", pay(forAmount).get("message").getAsString());
        assertEquals(400.0, balance(), 0.001);
    }

    @Test
    public void amountsOutsideTheLimitsGetNoCode() throws InterruptedException {
        CommonAty.start(host, QrCodeFragment.class);
        CommonAty screen = Robolectric.buildActivity(CommonAty.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ImageView image = screen.findViewById(R.id.qr_image);
        waitFor(() -> Screens.qrText(image) != null);
        EditText amount = screen.findViewById(R.id.qr_amount_input);
        // The click comes with the input still empty, which gives the first refusal.
        screen.findViewById(R.id.qr_set_amount).performClick();
        assertEquals("请输入金额", toast());
        amount.setText("0");
        screen.findViewById(R.id.qr_set_amount).performClick();
        assertEquals("金额不能为零", toast());
        // Above the property max_pay_money (200): the stand-in draws no code.
        amount.setText("250");
        screen.findViewById(R.id.qr_set_amount).performClick();
        waitFor(() -> "获取二维码失败".equals(toast()));
        assertEquals("获取二维码失败", toast());
        // No code is drawn for 250, so the image holds no readable link.
        assertEquals(null, Screens.qrText(image));
    }
}
