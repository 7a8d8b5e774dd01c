/*
 * Covers two ways into changing the phone number. From settings, CommonAty hosts SettingFragment,
 * then VerticalActivity, then PhoneVerticalActivity checked by the old phone's code, then
 * ConfirmPhoneVerticalActivity and VerticalSuccessActivity. From login's forget link,
 * PhoneVerticalActivity checks a name and ID number, then the same confirm and success screens
 * follow. The next helper waits for each screen's start, which may follow a network answer, and
 * builds the started activity from its intent. logIn and mobileOf read and change server state
 * through StandIn. The third test checks that each refusal leaves the screen with the server's
 * message and that a later correct entry starts the next screen exactly once.
 */
package com.cynemex.driver.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.VerticalSuccessActivity;
import com.cynemex.driver.module.account.mode.ConfirmPhoneVerticalActivity;
import com.cynemex.driver.module.login.LoginAty;
import com.cynemex.driver.module.setting.SettingFragment;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * Verifying identity and changing the phone number: from the settings screen by
 * the old phone's SMS code, and from the login screen's "forgot" by name and ID card.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerticalActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        // Preferences and the session outlive a test in this JVM; every test starts on a new install.
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        DriverSession.getInstance().saveDriverInfo(null, null);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // HomeRun.waitFor returns a boolean, and assertTrue turns a false result into a test
        // failure.
        assertTrue(HomeRun.waitFor(done));
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Uses text.equals, so a null latest toast simply counts as not yet shown.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the activity starts (the answer may come from the network). */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one start.
        // Checking the class name makes an unexpected screen fail here rather than later.
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup() runs create, start and resume on the new screen, so its views are ready to
        // click.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** How many times the screen was started once the answer is in (a start each tap, not more). */
    private static int starts(Class<?> type) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Waits for at least one recorded start. The loop then drains every recorded start,
        // counting only those of the given type. For example, one tap that started the screen
        // twice returns 2. Draining also means later calls see only new starts.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        int count = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(started.getComponent().getClassName())) count++;
        }
        return count;
    }

    private static void logIn(String mobile) {
        // Requesting a code first is what lets StandIn.smsCode return the code for the login.
        StandIn.call("GET", "/api/common/verifyCode", "mobile", mobile);
        JsonObject answer = StandIn.call("POST", "/api/driver/driverLogin/v5", "mobile", mobile, "identifyCode", StandIn.smsCode(mobile));
        DriverBean bean = JSON.parseObject(answer.toString(), DriverBean.class);
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        // Saving the bean and persisting its token gives the screens a logged-in driver.
        DriverSession.getInstance().persistToken();
        // The login was a few minutes ago, so its code no longer holds a new one back.
        JsonObject sms = StandIn.call("GET", "/admin/sms", "mobile", mobile).getAsJsonObject("data");
        // The code record is found through /admin/sms, and its sentOn is moved back by 120 000 ms.
        StandIn.set("sms", sms.get("id").getAsString(), "sentOn", String.valueOf(sms.get("sentOn").getAsLong() - 120_000));
    }

    /** The phone the server holds for the driver. */
    private static String mobileOf(String driverId) {
        // A linear scan of the drivers table. An unknown id returns null, which the callers'
        // assertEquals then reports as a mismatch.
        for (com.google.gson.JsonElement row : StandIn.call("GET", "/admin/list", "table", "drivers").getAsJsonArray("data")) {
            if (driverId.equals(row.getAsJsonObject().get("id").getAsString())) {
                return row.getAsJsonObject().get("mobile").getAsString();
            }
        }
        return null;
    }

    /** Types the new phone, asks for its code, types it and confirms. */
    private static void confirmNewPhone(ConfirmPhoneVerticalActivity confirm, String mobile) throws InterruptedException {
        ((EditText) confirm.findViewById(R.id.et_phone)).setText(mobile);
        // Clearing toasts first makes waitForToast match only the toast from this request, not an
        // identical earlier one.
        ShadowToast.reset();
        confirm.findViewById(R.id.tx_verify_btn).performClick();
        waitForToast("验证码下发成功");
        ((EditText) confirm.findViewById(R.id.et_verify)).setText(StandIn.smsCode(mobile));
        // The confirm button only enables once a valid-length code is typed; a two-digit code
        // leaves it disabled, as the third test shows.
        assertTrue(confirm.findViewById(R.id.btn_change).isEnabled());
        confirm.findViewById(R.id.btn_change).performClick();
    }

    /** "完成" on the success screen ends the session and opens login. */
    private static void finishAndLogInAgain(VerticalSuccessActivity success) {
        success.findViewById(R.id.tvTopRight).performClick();
        assertEquals(LoginAty.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Finishing ends the session: the driver info is gone and the stored token is the empty
        // string.
        assertNull(DriverSession.getInstance().getDriverInfo());
        assertEquals("", SpUtil.getInstance().getToken());
    }

    @Test
    public void changePhoneFromSettingsByOldPhoneCode() throws Exception {
        logIn("13800000001");
        // The settings screen as the mine page opens it (CommonAty.start).
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), CommonAty.class)
                .putExtra(CommonAty.EXTRA_SHOW_TYPE, SettingFragment.class);
        CommonAty host = Robolectric.buildActivity(CommonAty.class, settings).setup().get();
        // setting_reset_pwd opens the VerticalActivity menu, and layout_vertical there opens the
        // phone-code screen.
        host.findViewById(R.id.setting_reset_pwd).performClick();
        VerticalActivity menu = next(host, VerticalActivity.class);
        menu.findViewById(R.id.layout_vertical).performClick();

        PhoneVerticalActivity old = next(menu, PhoneVerticalActivity.class);
        // The phone field is prefilled with the logged-in driver's number.
        assertEquals("13800000001", ((EditText) old.findViewById(R.id.et_phone)).getText().toString());
        old.findViewById(R.id.tx_verify_btn).performClick();
        waitForToast("验证码下发成功");
        // Right after the code is sent, the button shows a countdown starting at 60s.
        assertEquals("60s", ((TextView) old.findViewById(R.id.tx_verify_btn)).getText().toString());
        ((EditText) old.findViewById(R.id.et_verify)).setText(StandIn.smsCode("13800000001"));
        old.findViewById(R.id.btn_change).performClick();

        ConfirmPhoneVerticalActivity confirm = next(old, ConfirmPhoneVerticalActivity.class);
        confirmNewPhone(confirm, "13800000011");
        finishAndLogInAgain(next(confirm, VerticalSuccessActivity.class));
        // The server now holds the new number for driver 1001.
        assertEquals("13800000011", mobileOf("1001"));
    }

    @Test
    public void forgotOnLoginChangesPhoneByNameAndIdCard() throws Exception {
        LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.forget_pwd).performClick();

        PhoneVerticalActivity identity = next(login, PhoneVerticalActivity.class);
        // The forget link opens the ID-card variant of the screen, identified here by its title.
        assertEquals("输入身份证", ((TextView) identity.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) identity.findViewById(R.id.et_phone)).setText("李娜");
        ((EditText) identity.findViewById(R.id.et_verify)).setText("440301199002023456");
        identity.findViewById(R.id.btn_change).performClick();

        ConfirmPhoneVerticalActivity confirm = next(identity, ConfirmPhoneVerticalActivity.class);
        confirmNewPhone(confirm, "13800000022");
        finishAndLogInAgain(next(confirm, VerticalSuccessActivity.class));
        // The name and ID number identify driver 1002, so that driver's number is the one changed.
        assertEquals("13800000022", mobileOf("1002"));
    }

    @Test
    public void refusalsStayOnTheScreenWithTheServersReason() throws Exception {
        logIn("13800000001");
        Intent type1 = new Intent(RuntimeEnvironment.getApplication(), PhoneVerticalActivity.class).putExtra("type", VerticalActivity.TYPE_PHONE);
        PhoneVerticalActivity old = Robolectric.buildActivity(PhoneVerticalActivity.class, type1).setup().get();
        old.findViewById(R.id.tx_verify_btn).performClick();
        waitForToast("验证码下发成功");
        ((EditText) old.findViewById(R.id.et_verify)).setText("12");
        // Two digits are too short to enable the button.
        assertFalse(old.findViewById(R.id.btn_change).isEnabled());
        ((EditText) old.findViewById(R.id.et_verify)).setText("0000");
        old.findViewById(R.id.btn_change).performClick();
        // A wrong code leaves the screen open with the server's message and starts nothing.
        waitForToast("验证码错误");
        assertNull(shadowOf(old).getNextStartedActivity());
        // the right code after the wrong one opens the next screen once
        ((EditText) old.findViewById(R.id.et_verify)).setText(StandIn.smsCode("13800000001"));
        old.findViewById(R.id.btn_change).performClick();
        // The correct code after a wrong one starts the confirm screen exactly once.
        assertEquals(1, starts(ConfirmPhoneVerticalActivity.class));

        Intent type2 = new Intent(RuntimeEnvironment.getApplication(), PhoneVerticalActivity.class).putExtra("type", VerticalActivity.TYPE_IDCARD);
        PhoneVerticalActivity identity = Robolectric.buildActivity(PhoneVerticalActivity.class, type2).setup().get();
        // The driver's own name and licence number are filled in; another name doesn't match.
        assertEquals("440301198501012343", ((EditText) identity.findViewById(R.id.et_verify)).getText().toString());
        ((EditText) identity.findViewById(R.id.et_phone)).setText("李娜");
        identity.findViewById(R.id.btn_change).performClick();
        waitForToast("身份证号与姓名不匹配");
        assertNull(shadowOf(identity).getNextStartedActivity());

        // A number another driver uses is refused.
        Intent confirmIntent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPhoneVerticalActivity.class).putExtra("type", 1);
        ConfirmPhoneVerticalActivity confirm = Robolectric.buildActivity(ConfirmPhoneVerticalActivity.class, confirmIntent).setup().get();
        // This number belongs to another driver, so the server refuses the change.
        confirmNewPhone(confirm, "13800000002");
        waitForToast("该手机号已被其他账号使用");
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // a free number after the refused one: the success screen opens once
        confirmNewPhone(confirm, "13800000033");
        // After the refusal, a free number opens the success screen exactly once.
        assertEquals(1, starts(VerticalSuccessActivity.class));
    }
}
