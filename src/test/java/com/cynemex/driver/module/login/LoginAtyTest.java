package com.cynemex.driver.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.widget.MyCheckBox;
import com.cynemex.driver.dialog.ConfirmDialog;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.register.RegisterActivity;
import com.cynemex.driver.session.DriverSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * Logging in by SMS code on the screen LoginAty hosts, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAtyTest {
    private LoginAty aty;
    private EditText phone;
    private EditText code;
    private TextView getCode;
    private TextView login;

    @Before
    public void setUp() {
        StandIn.reset();
        // Preferences and the session outlive a test in this JVM; every test starts on a new install.
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        DriverSession.getInstance().saveDriverInfo(null, null);
        aty = Robolectric.buildActivity(LoginAty.class).setup().get();
        phone = aty.findViewById(R.id.et_login_phone);
        code = aty.findViewById(R.id.et_login_pwd);
        getCode = aty.findViewById(R.id.tx_login_verify_btn);
        login = aty.findViewById(R.id.btn_login);
        // Taps closer than 400 ms apart are dropped; the clock starts near 0.
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        assertTrue(HomeRun.waitFor(done));
    }

    /** The message dialog the screen shows (not the loading one). */
    private static Dialog waitForMessage() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn1) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the code and taps login (which first fetches the public key); the tap gap is kept. */
    private void logIn(String smsCode) {
        idle(500);
        code.setText(smsCode);
        login.performClick();
    }

    @Test
    public void codeLoginSavesTheSessionAndGoesHome() throws Exception {
        phone.setText("13800000001");
        assertFalse(login.isEnabled());
        ((MyCheckBox) aty.findViewById(R.id.cb_login_agree)).performClick();
        assertTrue(SpUtil.getInstance().isAgreement());
        getCode.performClick();
        waitForToast("验证码发送成功");
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        logIn(StandIn.smsCode("13800000001"));
        assertTrue(login.isEnabled());
        waitUntil(() -> aty.isFinishing());
        Intent home = shadowOf(aty).getNextStartedActivity();
        assertEquals(HomeAty.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", DriverSession.getInstance().getDriverInfo().getId());
        String token = SpUtil.getInstance().getToken();
        assertEquals(0, StandIn.callWithToken(token, "POST", "/api/userinfo/getInfo").get("errCode").getAsInt());
        assertFalse(SpUtil.getInstance().getPublicKey().isEmpty());
    }

    @Test
    public void unapprovedDriversGoToRegistration() throws Exception {
        // Not registered (-1): registration from the start; under review (2): its status.
        String[][] cases = {{"13800000003", "1"}, {"13800000004", "2"}};
        for (String[] c : cases) {
            setUp();
            // the first case's toast would otherwise pass the wait before this case's code is sent
            ShadowToast.reset();
            phone.setText(c[0]);
            getCode.performClick();
            // Without the box ticked the terms are asked for first; agreeing sends the code.
            ConfirmDialog terms = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals("同意", terms.getConfirmView().getText().toString());
            terms.getConfirmView().performClick();
            waitForToast("验证码发送成功");
            logIn(StandIn.smsCode(c[0]));
            waitUntil(() -> aty.isFinishing());
            Intent next = shadowOf(aty).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Integer.parseInt(c[1]), next.getIntExtra("datas", 0));
        }
    }

    @Test
    public void refusalsShowWhatTheCodeShows() throws Exception {
        ((MyCheckBox) aty.findViewById(R.id.cb_login_agree)).performClick();
        // An invalid number gets no code; an empty phone or code keeps login off.
        phone.setText("1380000");
        getCode.performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        code.setText("1234");
        phone.setText("");
        assertFalse(login.isEnabled());
        phone.setText("13800000002");
        assertTrue(login.isEnabled());
        code.setText("123");
        assertFalse(login.isEnabled());
        code.setText("1234");
        code.setText("");
        assertFalse(login.isEnabled());
        idle(500);

        // A second code within the server's interval: its throttle message (101).
        phone.setText("13800000002");
        getCode.performClick();
        waitForToast("验证码发送成功");
        idle(61_000);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("验证码发送过于频繁"));
        idle(500);

        // 2001: a phone the company doesn't know.
        phone.setText("13900000009");
        logIn("1234");
        Dialog unknown = waitForMessage();
        assertTrue(((TextView) unknown.findViewById(R.id.tvContent)).getText().toString().contains("95128"));
        unknown.dismiss();

        // 2004: a banned account.
        phone.setText("13800000005");
        logIn("1234");
        Dialog banned = waitForMessage();
        assertEquals("账号已被封", ((TextView) banned.findViewById(R.id.tvTitle)).getText().toString());
        banned.dismiss();

        // 2002: wrong codes; every third one points to the forgotten-password way.
        phone.setText("13800000001");
        for (int i = 1; i <= 3; i++) {
            logIn("000" + i);
            if (i < 3) waitForToast("验证码错误，还可以再试" + (5 - i) + "次");
        }
        waitForToast("如忘记密码，请用忘记密码找回");

        // 100: too many wrong codes lock login for the seconds the server gives.
        logIn("0004");
        waitForToast("验证码错误，还可以再试1次");
        logIn("0005");
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("错误次数过多"));
        assertFalse(login.isEnabled());
        phone.setText("13800000001");
        assertFalse(login.isEnabled());
        idle(300_000);
        assertTrue(login.isEnabled());
        assertNull(DriverSession.getInstance().getDriverInfo());
        assertTrue(SpUtil.getInstance().getToken().isEmpty());
    }
}
