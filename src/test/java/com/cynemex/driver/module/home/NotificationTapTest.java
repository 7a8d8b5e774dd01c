/*
 * Opens HomeAty once for a logged-in driver, then hands it new intents shaped like taps on push
 * notifications. Each intent carries a title and a JSON extras string, and HomeRun.started reads
 * back the screen it opened. Tasks 2, 5, 8 and 12 lead to the order detail, and tasks 7, 6 and 13
 * lead to CommonAty pages.
 */
package com.cynemex.driver.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.HomeRun.started;

import android.content.Intent;

import com.cynemex.driver.module.message.MessageFragment;
import com.cynemex.driver.module.myincome.IncomeFragment;
import com.cynemex.drivercommon.lost.MyLostInfoFragment;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.view.CommonAty;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppSession;
import testsupport.StandIn;

/**
 * A push notification opens HomeAty with the push's extras; handleJPushIntent opens the screen
 * of its task.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    private ActivityController<HomeAty> home;

    @Before
    public void setUp() {
        StandIn.reset();
        AppSession.login("13800000001");
        home = Robolectric.buildActivity(HomeAty.class).setup();
        started(Void.class); // only what the taps start counts
    }

    @After
    public void tearDown() {
        // Runs the activity down to destroy so it does not outlive the test.
        home.pause().stop().destroy();
    }

    @Test
    public void eachTaskOpensItsScreen() {
        // The task is used as the assertion message, so a failure names the task that opened the
        // wrong screen. The orderId reaches the detail screen as the CONFIG extra.
        for (String task : new String[]{"2", "5", "8", "12"}) {
            home.newIntent(push("{\"task\":\"" + task + "\",\"orderId\":\"2003\"}"));
            assertEquals(task, "2003", started(OrderDetailAty.class).getStringExtra("CONFIG"));
        }
        home.newIntent(push("{\"task\":\"7\",\"messageId\":\"5\"}"));
        assertEquals(MessageFragment.class, started(CommonAty.class).getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        home.newIntent(push("{\"task\":\"6\",\"lostArticleId\":\"9\"}"));
        Intent lost = started(CommonAty.class);
        assertEquals(MyLostInfoFragment.class, lost.getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        // The id arrives as the string 9 but is passed on as an Integer, which is what the
        // comparison with 9 expects.
        assertEquals(9, lost.getSerializableExtra("K_LOST_ID"));
        home.newIntent(push("{\"task\":\"13\"}"));
        assertEquals(IncomeFragment.class, started(CommonAty.class).getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        // An order task without an order, and a lost item without a number, open nothing.
        home.newIntent(push("{\"task\":\"5\"}"));
        home.newIntent(push("{\"task\":\"6\",\"lostArticleId\":\"x\"}"));
        // Neither of the last two intents started anything, so the application's queue of started
        // activities is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Builds an intent aimed at HomeAty under the push library's title and extra keys, with the
     * extra as a raw JSON string.
     */
    private static Intent push(String extras) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeAty.class)
                .putExtra(JPushInterface.EXTRA_TITLE, "通知").putExtra(JPushInterface.EXTRA_EXTRA, extras);
    }
}
