/*
 * Each test starts the feedback screen the way a driver reaches it, then acts on that one
 * CommonAty and checks what Robolectric records: the clipboard, the next started intent, the
 * latest toast and the latest dialog. setUp resets StandIn before logging in, so every test begins
 * from the same data. tearDown closes every screen, so no activity carries over into the next
 * test.
 */
package com.cynemex.drivercommon.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * Contacting customer service from the "my" tab: the WeChat account copied and WeChat opened (or
 * told missing), or a confirmed call to the service line.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    /**
     * Built fresh in setUp for each test; it hosts the feedback screen that the tap on
     * item_more_feedback starts.
     */
    private CommonAty aty;

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
        // The tap only asks for an activity to start, and Screens.open then builds the CommonAty
        // it asked for, so these two lines must stay in this order.
        Screens.tap(Screens.myTab(), R.id.item_more_feedback);
        aty = Screens.open(CommonAty.class);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void weChatAccountIsCopiedAndWeChatOpened() {
        aty.findViewById(R.id.tv_wechat).performClick();
        ClipboardManager clip = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例出行", clip.getText().toString());
        // getNextStartedActivity removes the intent from the queue, so the second click below is
        // judged only by its toast.
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());

        // Without WeChat on the phone the driver is told so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        aty.findViewById(R.id.tv_wechat).performClick();
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceLineIsCalledOnlyAfterConfirming() {
        aty.findViewById(R.id.tv_phone).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissing with tvBtn0 must start nothing: the dial intent may come only from tvBtn1.
        dialog.findViewById(R.id.tvBtn0).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        aty.findViewById(R.id.tv_phone).performClick();
        // The dialog is looked up again because each tap on tv_phone shows a new one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("tel:95128"), call.getData());
    }
}
