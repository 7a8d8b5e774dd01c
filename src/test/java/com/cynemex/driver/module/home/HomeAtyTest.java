/*
 * Checks HomeAty end to end under Robolectric. HomeRun logs a driver in and opens the home, and
 * StandIn's tables and admin calls set up server-side state and read it back. The assertions look
 * at the view pager, the overlay views, toasts, dialogs and started activities. The tap helper
 * clicks a view, lets queued work run and then lets half a second pass, so each step sees the
 * result of the one before. Each test opens the home through HomeRun, and tearDown closes it with
 * HomeRun.closeHome.
 */
package com.cynemex.driver.module.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.dialog.ConfirmDialog;
import com.cynemex.driver.dialog.RewardDialog;
import com.cynemex.driver.dialog.RewardDialog2;
import com.cynemex.driver.image.OrderManager;
import com.cynemex.driver.module.message.MessageFragment;
import com.cynemex.driver.module.mine.MyFragment;
import com.cynemex.driver.module.navi.PaySuccessActivity;
import com.cynemex.driver.module.site.SiteFragment;
import com.cynemex.drivercommon.data.entity.OrderInfo;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.module.pay.QrPaySuccessedActivity;
import com.cynemex.drivercommon.util.config.ConfigManager;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * The home screen as the login opens it (HomeAty with driver 1001 logged in), against the
 * stand-in: its tabs, going on and off duty, the checks it makes on resume, the home messages and
 * their badge, the update check, and what the server tells it over the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAtyTest {
    /**
     * The Robolectric application, whose shadow is used to read and clear the activities it was
     * asked to start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The config call below comes after the reset, so every test starts from the same
        // settings.
        StandIn.reset();
        // no face check before going on duty, and no newer version on offer (its dialog would
        // cover the others)
        StandIn.call("POST", "/admin/config", "properties.SWITCH_RECOGNIZE_FACE", "false", "version.versionCode", "1");
    }

    /**
     * Lists every driver record on each call and returns the one whose id matches, or null if none
     * does. The result therefore reflects whatever the home has sent up to that point.
     */
    private static JsonObject driver(String id) {
        for (com.google.gson.JsonElement d : StandIn.call("GET", "/admin/list", "table", "drivers").getAsJsonArray("data")) {
            if (id.equals(d.getAsJsonObject().get("id").getAsString())) return d.getAsJsonObject();
        }
        return null;
    }

    /**
     * Gets the page at position 1, the home list, through the pager adapter's instantiateItem, and
     * returns the text of its empty view.
     */
    private static String emptyText(HomeAty home) {
        GrapOrderListFragment list = (GrapOrderListFragment) home.viewPager.getAdapter().instantiateItem(home.viewPager, 1);
        return list.getEmptyText().getText().toString();
    }

    /**
     * After the click, settle runs pending work and pass moves time 500 ms forward, so delayed
     * reactions to the tap are done before the caller asserts.
     */
    private static void tap(View v) {
        v.performClick();
        HomeRun.settle();
        HomeRun.pass(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        HomeRun.closeHome();
    }

    /**
     * The home list is at position 1 at start. The my and more indicators switch to positions 0
     * and 2, and the more page loads three stations.
     */
    @Test
    public void tabsSwitchPagesAndTheMoreTabShowsTheStations() {
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.viewPager.getAdapter().instantiateItem(home.viewPager, 1) instanceof GrapOrderListFragment);

        tap(home.findViewById(R.id.tb_home_indicator_my));
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(home.viewPager.getAdapter().instantiateItem(home.viewPager, 0) instanceof MyFragment);

        tap(home.findViewById(R.id.tb_home_indicator_more));
        assertEquals(2, home.viewPager.getCurrentItem());
        Fragment more = (Fragment) home.viewPager.getAdapter().instantiateItem(home.viewPager, 2);
        assertTrue(more instanceof SiteFragment);
        RecyclerView stations = more.getView().findViewById(R.id.recyclerView);
        // The station adapter is only set once the page's data arrives, so the test waits for it
        // before counting.
        assertTrue(HomeRun.waitFor(() -> stations.getAdapter() != null));
        assertEquals(3, stations.getAdapter().getItemCount());

        tap(home.findViewById(R.id.tb_home_indicator_home));
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void goingOnAndOffDutyTellsTheServerAndChangesTheList() {
        // The players are collected before login, so both the start and the stop tone of this test
        // are captured.
        List<MediaPlayer> players = HomeRun.soundBound();
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();
        assertEquals("请您先出车...", emptyText(home));
        // The property supplies the position that going on duty sends. It is cleared in finally so
        // it does not leak into other tests.
        System.setProperty("stub.location", "22.6093,114.0296");
        try {
            HomeRun.locationRunning();
            tap(home.overlayViews.offdutyText);
            JsonObject d = driver("1001");
            assertEquals(2, d.get("turnoutStatus").getAsInt());
            // the position in the server's (BD-09) coordinates
            assertEquals(22.6153, d.get("lat").getAsDouble(), 0.0001);
            assertEquals(114.0361, d.get("lng").getAsDouble(), 0.0001);
        } finally {
            System.clearProperty("stub.location");
        }
        assertTrue(HomeAty.isRunning);
        assertEquals("收车", home.overlayViews.offdutyText.getText().toString());
        assertEquals("正在为您寻找新订单...", emptyText(home));

        // A second tap on the same view goes off duty: turnoutStatus becomes 1, the flag clears
        // and the empty text returns to the off-duty one.
        tap(home.overlayViews.offdutyText);
        assertEquals(1, driver("1001").get("turnoutStatus").getAsInt());
        assertFalse(HomeAty.isRunning);
        assertEquals("出车", home.overlayViews.offdutyText.getText().toString());
        assertEquals("请您先出车...", emptyText(home));
        // Exactly two tones are played, start and then stop, one for each change of duty.
        assertEquals(Arrays.asList(R.raw.start_listen, R.raw.stop_listen), HomeRun.tones(players));
    }

    @Test
    public void refusedGoingOnDutyShowsWhyAndStaysOffDuty() {
        // validated 1 makes the server refuse the request. The toast shows the reason, and the
        // duty state changes neither on screen nor in the record.
        StandIn.set("drivers", "1001", "validated", "1");
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();
        tap(home.overlayViews.offdutyText);
        assertEquals("您的注册信息尚未审核通过，暂不能出车", ShadowToast.getTextOfLatestToast());
        assertFalse(HomeAty.isRunning);
        assertEquals("出车", home.overlayViews.offdutyText.getText().toString());
        assertEquals("请您先出车...", emptyText(home));
        assertEquals(1, driver("1001").get("turnoutStatus").getAsInt());
    }

    @Test
    public void resumeShowsTheServersDutyStateAndTheOrderInHand() {
        // Both records are set before login, so the first resume restores the on-duty state and
        // offers the order in hand in a dialog.
        StandIn.set("drivers", "1001", "turnoutStatus", "2");
        StandIn.set("orders", "2002", "driverId", "1001", "status", "3");
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();
        assertEquals("正在为您寻找新订单...", emptyText(home));
        assertTrue(HomeAty.isRunning);
        assertEquals("收车", home.overlayViews.offdutyText.getText().toString());

        String[] dialog = HomeRun.dialogTexts();
        assertNotNull(dialog);
        assertEquals("订单提醒", dialog[0]);
        assertTrue(dialog[1].contains("宝安国际机场T3"));
        // tvBtn1, the dialog's second button, opens the order's detail with the order passed as
        // the PARAMS extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        Intent next = HomeRun.started(OrderDetailAty.class);
        assertEquals("2002", ((OrderInfo) next.getSerializableExtra("PARAMS")).getId());
    }

    @Test
    public void serverTakesTheDriverOffDuty() {
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();
        // The socket is opened before going on duty so that the server's pushes below reach the
        // home.
        HomeRun.socketOpen("1001");
        tap(home.overlayViews.offdutyText);
        assertTrue(HomeAty.isRunning);

        // driver 1002 takes the shared car by force: 1001 gets type 9
        String other = StandIn.login("13800000002");
        assertEquals(0, StandIn.callWithToken(other, "POST", "/api/driver/forceTurnoutVehicle", "lat", "22.54", "lng", "114.05")
                .get("errCode").getAsInt());
        assertTrue(HomeRun.waitFor(() -> !HomeAty.isRunning));
        assertArrayEquals(new String[]{"强制收车", "车辆粤B12345已由司机李娜强制出车", "联系公司", "知道了"}, HomeRun.dialogTexts());
        assertEquals("出车", home.overlayViews.offdutyText.getText().toString());
        assertEquals(1, driver("1001").get("turnoutStatus").getAsInt());
        // 联系公司 dials the service line
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn0).performClick();
        assertEquals("tel:95128", shadowOf(app).getNextStartedActivity().getDataString());

        // on duty again (the car is forced back), then the company takes 1001 off duty: type 102
        tap(home.overlayViews.offdutyText);
        assertTrue(HomeAty.isRunning);
        assertEquals(1, StandIn.call("POST", "/admin/turnin", "driverId", "1001").getAsJsonObject("data").get("sent").getAsInt());
        assertTrue(HomeRun.waitFor(() -> !HomeAty.isRunning));
        assertEquals("出车", home.overlayViews.offdutyText.getText().toString());
    }

    @Test
    public void homeMessagesShowTheBadgeAndRefreshEveryMinute() {
        // The badge counts unread payments plus unread messages. It shows 2 at start (1 + 1), 1
        // once a message is read and the minute refresh has run, and it is hidden once both are
        // read.
        String token = HomeRun.loggedIn("13800000001");
        ActivityController<HomeAty> controller = HomeRun.home();
        HomeAty home = controller.get();
        TextView badge = home.overlayViews.msgCountText;
        // an unread payment (incomes 1) and an unread system message (messages 1)
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        StandIn.callWithToken(token, "POST", "/api/common/markMessageRead", "messageIds", "1");
        // 61 seconds is just over one minute, so at least one refresh falls inside it.
        HomeRun.pass(Duration.ofSeconds(61));
        assertTrue(HomeRun.waitFor(() -> "1".equals(badge.getText().toString())));

        StandIn.callWithToken(token, "POST", "/api/driver/markPaymentRead", "paymentIds", "1");
        // The payment is already marked read here, but the badge keeps showing 1 until the next
        // refresh.
        tap(home.overlayViews.settingsView);
        Intent next = HomeRun.started(CommonAty.class);
        assertNotNull(next);
        assertEquals(MessageFragment.class, next.getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));

        // no refresh while the screen is away; back on it, the messages are read again
        controller.pause();
        HomeRun.pass(Duration.ofSeconds(61));
        HomeRun.settle();
        // The badge still shows 1 even though the payment was read before the pause.
        assertEquals("1", badge.getText().toString());
        controller.resume();
        // Resuming reads the messages again. With none unread, the badge goes GONE rather than
        // showing 0.
        assertTrue(HomeRun.waitFor(() -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void updateDialogOnlyForANewerVersion() {
        HomeRun.loggedIn("13800000001");
        HomeRun.home();
        assertNull(HomeRun.dialogTexts());

        StandIn.call("POST", "/admin/config", "version.versionCode", "20");
        HomeAty home = HomeRun.home().get();
        assertArrayEquals(new String[]{"发现新版本2.0.0", "1.优化接单体验\n2.修复已知问题", "以后再说", "立即更新"}, HomeRun.dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        while (download != null && !Intent.ACTION_VIEW.equals(download.getAction())) download = shadowOf(app).getNextStartedActivity();
        assertNotNull(download);
        assertEquals("https://host.example/download/driver-2.0.0.apk", download.getDataString());

        // a forced version can't be put off
        StandIn.call("POST", "/admin/config", "version.force", "true");
        HomeRun.home();
        // For a forced version, the third entry, the put-off button's text, is null.
        assertArrayEquals(new String[]{"发现新版本2.0.0", "1.优化接单体验\n2.修复已知问题", null, "立即更新"}, HomeRun.dialogTexts());
    }

    @Test
    public void paymentAndRewardMessagesShowTheirScreens() {
        HomeRun.loggedIn("13800000001");
        HomeRun.home();
        HomeRun.socketOpen("1001");

        StandIn.push("1001", "5", "乘客已支付32.5元", "{\"orderId\":\"2003\",\"message\":\"订单2003收入32.50元\",\"money\":32.5,\"type\":\"1\"}");
        // The array is reused by both waits below to carry out the Intent each one found.
        Intent[] started = new Intent[1];
        assertTrue(HomeRun.waitFor(() -> (started[0] = HomeRun.started(PaySuccessActivity.class)) != null));
        Intent paid = started[0];
        assertEquals("32.5", paid.getStringExtra("input"));
        assertEquals("2003", paid.getStringExtra("orderId"));

        StandIn.push("1001", "5", "扫码收款12元", "{\"orderId\":\"9001\",\"message\":\"扫码收款12元\",\"money\":12,\"type\":\"2\"}");
        assertTrue(HomeRun.waitFor(() -> (started[0] = HomeRun.started(QrPaySuccessedActivity.class)) != null));
        Intent scanned = started[0];
        // The money value 12 comes out as 12.0 in the extra, and 3 below shows as 3.0 in the
        // subsidy dialog.
        assertEquals("12.0", scanned.getStringExtra("mouney"));

        StandIn.push("1001", "1006", "获得奖励", "{\"reward_value\":5.5,\"message\":\"扫码支付奖励5.5元\"}");
        assertTrue(HomeRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog));
        assertEquals("获得 5.5元 奖金", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.get_mouney)).getText().toString());
        assertEquals("扫码支付奖励5.5元", ShadowToast.getTextOfLatestToast());

        StandIn.push("1001", "1007", "获得补贴", "{\"reward_value\":3,\"message\":\"广告补贴3元\"}");
        assertTrue(HomeRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog2));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("获得 3.0元 补贴", ((TextView) ad.findViewById(R.id.get_mouney)).getText().toString());
        // Clicking the dialog's txt_title view closes it.
        ad.findViewById(R.id.txt_title).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void reminderStatusFaceCheckAndStopMessages() {
        HomeRun.loggedIn("13800000001");
        HomeRun.home();
        HomeRun.socketOpen("1001");

        StandIn.push("1001", "10", "预约单提醒", "{\"id\":\"2002\",\"type\":\"1\",\"status\":2,"
                + "\"origin\":{\"address\":\"宝安国际机场T3\"},\"dest\":{\"address\":\"福田高铁站\"},\"departTime\":1893456000000}");
        assertTrue(HomeRun.waitFor(() -> HomeRun.dialogTexts() != null));
        assertEquals("预约提醒", HomeRun.dialogTexts()[0]);
        assertEquals("接近预约时间，现在前往福田高铁站", ShadowToast.getTextOfLatestToast());

        // 666: the order screens listening to OrderManager are told
        List<String> told = new java.util.ArrayList<>();
        // A minimal listener that records only status strings. It is removed in finally so the
        // OrderManager instance keeps no reference to it once the test ends.
        com.cynemex.driver.image.ActionListener orderScreen = new com.cynemex.driver.image.ActionListener() {
            public void notifyStatus(String status) {
                told.add(status);
            }

            public void notifyStatusWithDetail(String orderInfo, String detail) {
            }

            public void notifyError(String orderInfo, String message) {
            }
        };
        OrderManager.getInstance().addListener(orderScreen);
        try {
            StandIn.push("1001", "666", "", "{\"orderInfo\":{\"id\":\"2002\",\"source\":1}}");
            assertTrue(HomeRun.waitFor(() -> told.contains("666")));
        } finally {
            OrderManager.getInstance().removeListener(orderScreen);
        }

        StandIn.push("1001", "1103", "请刷脸", "{\"checkId\":\"77\"}");
        assertTrue(HomeRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        assertEquals("77", SpUtil.getInstance().getCheckId());

        StandIn.push("1001", "2000", "", "{}");
        HomeRun.settle();
        assertEquals(0, StandIn.push("1001", "7", "系统消息", "{\"message\":\"今晚有雨\",\"url\":\"\"}"));
    }

    @Test
    public void startUpRegistersThePushIdAndReadsTheConfig() {
        // The ConfigManager singleton is dropped first, so the config checked below has to come
        // from this start-up.
        AppSession.dropSingleton(ConfigManager.class);
        HomeRun.loggedIn("13800000001");
        HomeRun.home();
        // The registration id that the push library reports locally must equal the one in the
        // driver record, which shows start-up sent it.
        assertEquals(JPushInterface.getRegistrationID(app), driver("1001").get("registrationId").getAsString());
        assertTrue(HomeRun.waitFor(() -> ConfigManager.getInstance().getConfig() != null));
        assertEquals("邀请好友", ConfigManager.getInstance().getConfig().getTitle());
        assertEquals("https://cms.example/activity/share.html", ConfigManager.getInstance().getConfig().getHost());
    }
}
