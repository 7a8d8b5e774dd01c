/*
 * Drives the font-size screen through Robolectric. Before each test, StandIn is reset and a driver
 * is logged in through Screens, and every opened screen is closed afterwards. The first test
 * reaches the screen from the "my" tab's settings, picks a size and submits it. It then catches
 * the process exit with a temporary SecurityManager, reads the restart alarm, and builds the
 * launcher activity from that alarm's intent to check its font scale. The second test stores a
 * size first and checks that a submit without a new pick leaves it unchanged.
 */
package com.cynemex.driver.fontsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import szaz.taxi.driver.R;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The font size from the settings screen: the size picked is stored, the app schedules its own
 * start and ends, and the screen it starts shows the new size.
 */
@RunWith(RobolectricTestRunner.class)
public class SetingFontSizeAtyTest {

    @Before
    public void setUp() {
        // Reset runs before the login so that every test logs in against the same fresh tables.
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void aFontSizeAppliesToTheNextStart() throws Exception {
        Screens.tap(Screens.myTab(), R.id.item_more_setting);
        Screens.open(CommonAty.class).findViewById(R.id.setting_my_font).performClick();
        SetingFontSizeAty aty = Screens.open(SetingFontSizeAty.class);
        // With nothing stored for font_size, the second radio button is the one checked.
        assertTrue(((RadioButton) aty.findViewById(R.id.rbtn2)).isChecked());

        // Picking rbtn4 is what the store then holds as "1.3", as the next assertion shows.
        aty.findViewById(R.id.rbtn4).performClick();
        aty.findViewById(R.id.tv_sumbit).performClick();
        assertEquals("1.3", SpUtil.getInstance().getData("font_size"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // A second later the app sets an alarm to start again and ends its process.
        SecurityManager before = System.getSecurityManager();
        // While this manager is installed, System.exit throws a SecurityException carrying the
        // status instead of ending the test JVM. The empty checkPermission lets every other check
        // pass, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        String ended = null;
        try {
            // Advancing the main looper by one second runs the delayed restart-and-exit, so the
            // exit surfaces here as an exception.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        } catch (SecurityException e) {
            ended = e.getMessage();
        } finally {
            // Restoring in finally keeps the replacement manager from reaching later tests even if
            // the looper throws something else.
            System.setSecurityManager(before);
        }
        // ended stays null when nothing exited, so this fails both when the app did not exit and
        // when it exited with a status other than 0.
        assertEquals("exit 0", ended);

        AlarmManager alarms = (AlarmManager) aty.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        Intent launcher = aty.getPackageManager().getLaunchIntentForPackage(aty.getPackageName());
        // The alarm must start the same component the package manager reports as the launcher
        // entry.
        assertEquals(launcher.getComponent(), start.getComponent());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(first, start).create().get();
        // The stored "1.3" must arrive as a configuration fontScale of 1.3, within 0.001.
        assertEquals(1.3f, next.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void submitWithoutAPickKeepsTheSavedSize() {
        // Storing "1.15" before the screen opens decides which button starts checked.
        SpUtil.getInstance().putData("font_size", "1.15");
        SetingFontSizeAty aty = Screens.open(SetingFontSizeAty.class,
                new Intent(RuntimeEnvironment.getApplication(), SetingFontSizeAty.class));
        // "1.15" preselects rbtn3, one step above the default rbtn2.
        assertTrue(((RadioButton) aty.findViewById(R.id.rbtn3)).isChecked());
        aty.findViewById(R.id.tv_sumbit).performClick();
        // Submitting with no new pick writes nothing different, so the stored string is still
        // "1.15".
        assertEquals("1.15", SpUtil.getInstance().getData("font_size"));
    }
}
