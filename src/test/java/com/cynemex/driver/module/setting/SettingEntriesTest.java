/*
 * Drives the app's settings screen through Robolectric against the StandIn server, one entry per
 * test: the WeChat notice row and the guide it opens, the floating-window switch and the overlay
 * permission screen it sends the driver to, the privacy page, and the update check's dialog and
 * download. Each test first calls openSettings, which stores the hosting CommonAty in aty for the
 * assertions that follow. setUp resets StandIn and logs in before each test. tearDown closes the
 * screens and clears FloatingButtonService.isRunning, which the floating-window test sets.
 */
package com.cynemex.driver.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import com.cynemex.driver.floatwindows.FloatingButtonService;
import com.cynemex.driver.module.home.WechatMessageIndicationActivity;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The other entries of the settings screen: the WeChat order notice and its guide, the floating
 * window's permission, the privacy page, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingEntriesTest {
    /**
     * Set by openSettings; each test must call it before reading any view through aty.
     */
    private CommonAty aty;

    @Before
    public void setUp() {
        // The reset comes before the login, so the login sees StandIn as reset and not as an
        // earlier test left it.
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        // isRunning is a static flag set to true in the floating-window test; clearing it here
        // keeps that value from reaching the next test in the same JVM.
        FloatingButtonService.isRunning = false;
    }

    private void openSettings() {
        // The tap must come first, because the CommonAty taken next is the one this tap opens.
        Screens.tap(Screens.myTab(), R.id.item_more_setting);
        aty = Screens.open(CommonAty.class);
    }

    @Test
    public void weChatNoticeStateAndItsGuide() {
        // Set before openSettings so the value is already on StandIn when the screen loads it.
        StandIn.set("drivers", "1001", "wechatNotice", "true");
        openSettings();
        TextView state = aty.findViewById(R.id.swItemWechat);
        // The label is filled after the screen loads, so the test waits for non-empty text before
        // comparing it.
        HomeRun.waitFor(() -> state.getText().length() > 0);
        assertEquals("已开启", state.getText().toString());

        aty.findViewById(R.id.swItemWechat_layout).performClick();
        WechatMessageIndicationActivity guide = Screens.open(WechatMessageIndicationActivity.class);
        assertEquals("开启微信接单", ((TextView) guide.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theFloatingWindowSwitchFollowsThePermissionGiven() {
        openSettings();
        Switch floating = aty.findViewById(R.id.swItemFloatWinds);
        assertFalse(floating.isChecked());

        // The switch opens the system's permission screen; the driver allows the app there.
        floating.performClick();
        // One shadow serves both rounds, so getNextStartedActivityForResult hands back each
        // permission request in the order the switch sent them.
        ShadowActivity shadow = shadowOf(aty);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(Uri.parse("package:" + aty.getPackageName()), asked.intent.getData());
        // The permission is set before the result comes back, and both rounds return
        // RESULT_CANCELED, so the switch's new state can only come from what the permission reads
        // after the return, not from the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(floating.isChecked());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        // Taken back there while the floating button runs: the button goes, the switch is off.
        FloatingButtonService.isRunning = true;
        // With isRunning set, this second round also expects the floating button service to be
        // stopped.
        floating.performClick();
        ShadowSettings.setCanDrawOverlays(false);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(floating.isChecked());
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        // The stop is read from the application's shadow, not the activity's, as the next
        // stopped-service intent.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FloatingButtonService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void privacyPageOpens() {
        openSettings();
        aty.findViewById(R.id.setting_private).performClick();
        WebAty page = Screens.open(WebAty.class);
        assertEquals("https://www.company.example/agreement/driver/UserAgreement.html", page.getIntent().getStringExtra("url"));
    }

    /** The shown dialog whose title starts so, or null. */
    private static Dialog dialogTitled(String start) {
        // getShownDialogs includes dialogs that were later dismissed; isShowing filters those out,
        // and the null check skips dialogs that have no tvTitle view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tvTitle);
            if (d.isShowing() && title != null && title.getText().toString().startsWith(start)) return d;
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOffered() {
        openSettings();
        aty.findViewById(R.id.setting_update).performClick();
        // The update answer arrives later, so the test waits for a dialog with this title prefix
        // and then looks it up again to read it.
        HomeRun.waitFor(() -> dialogTitled("发现新版本 v") != null);
        Dialog offer = dialogTitled("发现新版本 v");
        assertEquals("发现新版本 v2.0.0", ((TextView) offer.findViewById(R.id.tvTitle)).getText().toString());

        offer.findViewById(R.id.tvBtn1).performClick();
        // The view intent is read from the application's shadow, so it is found there even though
        // it was started by the dialog's button and not by the activity.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://host.example/download/driver-2.0.0.apk"), download.getData());
    }
}
