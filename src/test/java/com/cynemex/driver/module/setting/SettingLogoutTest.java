/*
 * Logs a driver in by hand against StandIn, step by step: a verify code, the login call, a saved
 * session, a stored token, a push alias and a running socket heartbeat. The test then logs out
 * through the settings screen's confirm dialog and checks that each of those steps has been
 * undone. After the logout it checks three more things: the login screen was started, the settings
 * activity is finishing, and a new LoginAty shows its form instead of moving on.
 */
package com.cynemex.driver.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.login.LoginAty;
import com.cynemex.driver.module.login.LoginFragment2;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.StandIn;

/**
 * Logging out from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Before
    public void setUp() {
        StandIn.reset();
        // Preferences and the session outlive a test in this JVM; every test starts on a new install.
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        DriverSession.getInstance().saveDriverInfo(null, null);
    }

    /** Socket connections the server holds for the driver. */
    private static int connections(String driverId, int expected) throws InterruptedException {
        // -1 can never equal a count, so the loop body always runs at least once.
        int sent = -1;
        // Polls up to 100 times, 50 ms apart (about 5 s in all), and stops as soon as the count
        // equals expected; the caller compares the returned count with expected, so a timeout
        // shows up as a failed assertion carrying the last count seen.
        for (int i = 0; i < 100 && sent != expected; i++) {
            Thread.sleep(50);
            // The value StandIn.push returns is taken as the number of connections the driver has.
            sent = StandIn.push(driverId, "0", "", "{}");
        }
        return sent;
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        String mobile = "13800000001";
        // The verify-code request comes before the login, whose identifyCode is read back through
        // StandIn.smsCode for the same number.
        StandIn.call("GET", "/api/common/verifyCode", "mobile", mobile);
        JsonObject answer = StandIn.call("POST", "/api/driver/driverLogin/v5", "mobile", mobile, "identifyCode", StandIn.smsCode(mobile));
        // The answer is parsed with fastjson into DriverBean, the type whose data saveDriverInfo
        // takes next.
        DriverBean bean = JSON.parseObject(answer.toString(), DriverBean.class);
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        DriverSession.getInstance().persistToken();
        SpUtil.getInstance().setPushAlias(RuntimeEnvironment.getApplication(), "1001");
        SocketManager.getInstance().startHeartbeat();
        // One connection must exist before the logout, so the 0 checked after it shows that the
        // logout closed it.
        assertEquals(1, connections("1001", 1));

        // The settings screen as the mine page opens it (CommonAty.start).
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), CommonAty.class)
                .putExtra(CommonAty.EXTRA_SHOW_TYPE, SettingFragment.class);
        // setup() takes the activity through create, start and resume, so the logout button is
        // laid out and can be clicked.
        CommonAty host = Robolectric.buildActivity(CommonAty.class, settings).setup().get();
        host.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        // The main looper is idled right after the click, so work the confirmation posts to the
        // main thread has run before the checks.
        confirm.findViewById(R.id.tvBtn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(confirm.isShowing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // After the logout the token reads as an empty string, not null.
        assertEquals("", SpUtil.getInstance().getToken());
        assertNull(DriverSession.getInstance().getDriverInfo());
        assertEquals("", SpUtil.getInstance().getPrefs().getString("pushAlias", null));
        assertEquals(0, connections("1001", 0));
        // The login screen is started from the settings activity, which is finishing itself.
        assertEquals(LoginAty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());

        // A later start: the login screen shows its form instead of going home.
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        // With no stored session, LoginAty shows its form fragment and starts no other activity.
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("login_fragment") instanceof LoginFragment2);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
