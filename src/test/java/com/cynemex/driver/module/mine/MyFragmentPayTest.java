/*
 * Logs driver 1001 in, builds HomeAty and drives the pay entries on its tab fragments. showCodes
 * opens MyFragment's QR panel, enters an amount and collects the QrCodeFragment children, ordered
 * by type. The payment test then starts LocationServices from HomeAty's started-service queue so
 * that a position reaches the socket, pays through the WeChat link on StandIn, and watches for
 * QrPaySuccessedActivity. Another test rebuilds HomeAty with recreate and checks that the panel
 * still builds both code pages. The last test checks the wallet, scan and collection-code entries
 * by the intents they start; tearDown destroys the activity after each test.
 */
package com.cynemex.driver.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynemex.driver.module.home.GrapOrderListFragment;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.myincome.WalletFragment;
import com.cynemex.driver.service.LocationServices;
import com.cynemex.drivercommon.module.fare.OpenScanCameraActivity;
import com.cynemex.drivercommon.module.pay.QrPaySuccessedActivity;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The pay entries of the home screen's tabs: MyFragment's QR panel (WeChat and Alipay codes for
 * an amount; a passenger paying through one is reported over the socket and opens
 * QrPaySuccessedActivity), and the wallet, scan and collection-code entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentPayTest {
    private ActivityController<HomeAty> controller;
    /**
     * Reassigned after recreate, because the controller then holds a new activity.
     */
    private HomeAty home;

    @Before
    public void setUp() {
        StandIn.reset();
        AppSession.login("13800000001");
        controller = Robolectric.buildActivity(HomeAty.class).setup();
        home = controller.get();
        // Runs the tasks HomeAty posted while starting, so its fragments are in place before a
        // test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppSession.await("the stand-in's answer", done);
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first fragment of this type among HomeAty's fragments, and fails the test
        // rather than returning null when there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /** Opens MyFragment's QR panel and asks for codes of this amount; the code pages, WeChat first. */
    private List<QrCodeFragment> showCodes(String amount) {
        View mine = page(MyFragment.class).getView();
        // The QR icon opens the panel, the amount goes into its field, and tapping tv_Wei builds
        // the code pages.
        mine.findViewById(R.id.img_QR_code).performClick();
        ((EditText) mine.findViewById(R.id.edit_qr)).setText(amount);
        mine.findViewById(R.id.tv_Wei).performClick();
        List<QrCodeFragment> codes = new ArrayList<>();
        for (Fragment f : page(MyFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof QrCodeFragment) codes.add((QrCodeFragment) f);
        }
        // Sorted by ascending getType, so the indexes callers use don't depend on the order the
        // fragment manager keeps.
        codes.sort((a, b) -> a.getType() - b.getType());
        return codes;
    }

    /** The started activity's class, or fails when nothing was started. */
    private static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void qrPanelShowsBothCodesAndAPaymentOpensTheSuccessScreen() throws InterruptedException {
        List<QrCodeFragment> codes = showCodes("25.5");
        assertEquals(2, codes.size());
        ImageView wechat = codes.get(0).getView().findViewById(R.id.img_code);
        ImageView alipay = codes.get(1).getView().findViewById(R.id.img_code);
        // The images fill in after the server answers, so this waits until Screens.qrText can read
        // text from both of them.
        waitFor(() -> Screens.qrText(wechat) != null && Screens.qrText(alipay) != null);
        String link = Screens.qrText(wechat);
        assertTrue(link, link.startsWith("https://host.example/api/QrcodeFragment/wx/pay?no="));
        assertTrue(Screens.qrText(alipay).startsWith("https://host.example/api/QrcodeFragment/alipay/pay?no="));
        // The amount 25.5 is shown with two decimals, as 25.50.
        assertEquals("25.50", ((TextView) codes.get(0).getView().findViewById(R.id.tv_num)).getText().toString());
        assertEquals("请乘客使用微信扫码付款", ((TextView) codes.get(0).getView().findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("请乘客使用支付宝扫码付款", ((TextView) codes.get(1).getView().findViewById(R.id.tv_tip)).getText().toString());

        // The location service HomeAty starts brings the first position, which opens the socket.
        Intent service;
        // Drains the started-service queue until LocationServices appears. getNextStartedService
        // removes each intent it returns, so other services are passed over on the way, and
        // service is null if LocationServices never started.
        while ((service = shadowOf(home).getNextStartedService()) != null
                && !LocationServices.class.getName().equals(service.getComponent().getClassName())) {
            // other services
        }
        assertNotNull(service);
        // Creates the service and delivers one start command, with flags 0 and start id 1, as a
        // startService call would.
        Robolectric.buildService(LocationServices.class, service).create().startCommand(0, 1);
        // HomeAty sends the first position 8 s after it starts (real time).
        AppSession.await("the first position on the socket",
                () -> StandIn.call("GET", "/admin/list", "table", "positions").getAsJsonArray("data").size() > 0);

        // The passenger's phone opens the link it read.
        Uri uri = Uri.parse(link);
        // Requesting the link's path with its no parameter plays the passenger paying; errCode 0
        // means StandIn accepted the payment.
        assertEquals(0, StandIn.call("GET", uri.getPath(), "no", uri.getQueryParameter("no")).get("errCode").getAsInt());
        Intent success = null;
        // Polls up to 200 times, 25 ms apart, for about five seconds. Each pass idles the main
        // looper so the socket's report can reach the UI and start the success screen; any other
        // activities started meanwhile are passed over.
        for (int i = 0; i < 200 && success == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && QrPaySuccessedActivity.class.getName().equals(next.getComponent().getClassName())) success = next;
        }
        assertNotNull(success);
        QrPaySuccessedActivity paid = Robolectric.buildActivity(QrPaySuccessedActivity.class, success).setup().get();
        // The success screen shows the amount as it was entered, 25.5, and not the two-decimal
        // form.
        assertEquals("25.5元", ((TextView) paid.findViewById(R.id.tvMouney)).getText().toString());
        // Opening the same link again is refused because the order is already paid.
        assertEquals("该订单已支付", StandIn.call("GET", uri.getPath(), "no", uri.getQueryParameter("no")).get("message").getAsString());
    }

    @Test
    public void qrPanelWorksAfterTheScreenIsMadeAgain() {
        showCodes("25.5");
        // recreate destroys and rebuilds HomeAty as a configuration change would; the second
        // showCodes must then find its code pages in the new fragments.
        controller.recreate();
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> tips = new ArrayList<>();
        for (QrCodeFragment code : showCodes("25.5")) {
            tips.add(((TextView) code.getView().findViewById(R.id.tv_tip)).getText().toString());
        }
        assertEquals("[请乘客使用微信扫码付款, 请乘客使用支付宝扫码付款]", tips.toString());
    }

    @Test
    public void payEntriesOpenTheirScreens() {
        View mine = page(MyFragment.class).getView();
        mine.findViewById(R.id.my_indicator).performClick();
        // The wallet entry opens CommonAty with WalletFragment as the type extra.
        assertEquals(WalletFragment.class, started(home).getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        mine.findViewById(R.id.icon_qrcode).performClick();
        assertEquals(OpenScanCameraActivity.class.getName(), started(home).getComponent().getClassName());
        // The order list's QR button opens the collection code, a different QrCodeFragment from
        // the drivercommon pay package, so its full name is needed next to this package's class of
        // the same name.
        page(GrapOrderListFragment.class).getView().findViewById(R.id.qrcode_btn).performClick();
        assertEquals(com.cynemex.drivercommon.module.pay.QrCodeFragment.class,
                started(home).getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
    }
}
