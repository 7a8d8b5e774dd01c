/*
 * Runs LaunchAty from the launcher intent under Robolectric and follows where it leads. One path
 * goes through the privacy dialog or its decline warning, then GuideAty, then LoginAty; the other
 * takes a cached driver to HomeAty or RegisterActivity. setUp wipes the preferences and the driver
 * session, so each test starts as a fresh install, and cacheDriver puts back what a past login
 * leaves. Timed steps advance the main looper's clock with idle. Steps that wait on network
 * answers poll through HomeRun.waitFor, because those answers come on other threads.
 */
package com.cynemex.driver.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.AppUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.dialog.ConfirmDialog;
import com.cynemex.driver.dialog.PrivacyDialog;
import com.cynemex.driver.module.guide.GuideAty;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.login.LoginAty;
import com.cynemex.driver.module.register.RegisterActivity;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.RegisterBean;
import com.cynemex.drivercommon.module.common.WebAty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * The start: the launcher asks for privacy consent, shows the guide on a first open or
 * a new version, and otherwise resumes the cached driver, home or to registration by the server's
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAtyTest {

    @Before
    public void setUp() {
        // Driver records and sent codes begin from StandIn's reset state in every test.
        StandIn.reset();
        // Preferences and the session outlive a test in this JVM; every test starts on a new install.
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        // saveDriverInfo(null, null) empties both the session's driver and its stored login
        // answer.
        DriverSession.getInstance().saveDriverInfo(null, null);
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by this many milliseconds and runs every
        // task due in that span, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the activity starts another one (network answers come on their own threads). */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it finds, since a lambda can't assign a
        // local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one found must be kept
        // here; reading it a second time would give null.
        HomeRun.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static LaunchAty launch() {
        // Uses the package's launch intent, as the launcher would, so LaunchAty gets the same
        // action and category as on a real start.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LaunchAty.class, intent).setup().get();
    }

    /** A driver who logged in before: the login answer kept by the session, as the login screen keeps it. */
    private static void cacheDriver(String mobile) {
        // Consent given, first open done and the stored version equal to the installed one: with
        // all three set, LaunchAty skips the privacy dialog and the guide.
        SpUtil.getInstance().setArgreed(true);
        SpUtil.getInstance().putData("first-open", "false");
        SpUtil.getInstance().putData("curVersion", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
        // A code is requested first so that the login call below has a code to check.
        StandIn.call("GET", "/api/common/verifyCode", "mobile", mobile);
        JsonObject answer = StandIn.call("POST", "/api/driver/driverLogin/v5", "mobile", mobile, "identifyCode", StandIn.smsCode(mobile));
        // Parses the login answer into DriverBean and saves both the driver data and the whole
        // bean; persistToken then keeps the token for the next launch.
        DriverBean bean = JSON.parseObject(answer.toString(), DriverBean.class);
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        DriverSession.getInstance().persistToken();
    }

    @Test
    public void firstLaunchAgreesThenGuideLeadsToLogin() throws Exception {
        LaunchAty launch = launch();
        // There is no dialog at 1000 ms but there is one at 1600 ms, so the privacy dialog appears
        // after a delay that falls between those two times.
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog());
        idle(600);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());

        // The agreement link opens the agreement page.
        ((PrivacyDialog) privacy).getTitleView().performClick();
        // Tapping the agreement link opens WebAty on the driver agreement page.
        Intent web = shadowOf(launch).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.company.example/agreement/driver/UserAgreement.html", web.getStringExtra("url"));

        ((PrivacyDialog) privacy).getConfirmButton().performClick();
        assertTrue(SpUtil.getInstance().isArgreed());
        assertFalse(privacy.isShowing());
        // Two seconds after agreeing, LaunchAty starts GuideAty and finishes, because no
        // first-open mark has been stored yet.
        idle(2000);
        Intent guideIntent = shadowOf(launch).getNextStartedActivity();
        assertEquals(GuideAty.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        GuideAty guide = Robolectric.buildActivity(GuideAty.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpage);
        // The pager has one page for each entry in the guide resource array.
        int pages = guide.getResources().getStringArray(R.array.guideres_arrays).length;
        assertEquals(pages, pager.getAdapter().getCount());
        // Jumps to the last page without animation, lets layout run, then taps the last child view
        // to leave the guide.
        pager.setCurrentItem(pages - 1, false);
        idle(100);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginAty.class.getName(), login.getComponent().getClassName());
        // Leaving the guide stores first-open as false, which is how cacheDriver marks a launch
        // that skips it.
        assertEquals("false", SpUtil.getInstance().getData("first-open"));
    }

    @Test
    public void declineShowsWarningThatLeadsBackOrCloses() {
        LaunchAty launch = launch();
        // 1500 ms is past the delay before the privacy dialog appears.
        idle(1500);
        PrivacyDialog privacy = (PrivacyDialog) ShadowDialog.getLatestDialog();
        privacy.getCancelButton().performClick();
        assertFalse(SpUtil.getInstance().isArgreed());
        assertFalse(privacy.isShowing());
        // Declining keeps consent off and replaces the privacy dialog with a ConfirmDialog
        // warning.
        ConfirmDialog warning = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("查看协议", warning.getConfirmView().getText().toString());
        assertEquals("仍不同意", warning.getCancelView().getText().toString());
        assertTrue(warning.getContentView().getText().toString().contains("《隐私政策》"));

        // "查看协议" brings the privacy dialog back; agreeing then goes on.
        warning.getConfirmView().performClick();
        assertFalse(warning.isShowing());
        PrivacyDialog again = (PrivacyDialog) ShadowDialog.getLatestDialog();
        // This is a new PrivacyDialog instance, not the dismissed one shown again.
        assertTrue(again != privacy && again.isShowing());
        again.getConfirmButton().performClick();
        assertTrue(SpUtil.getInstance().isArgreed());

        // Declining, then "仍不同意", closes the splash.
        SpUtil.getInstance().setArgreed(false);
        LaunchAty second = launch();
        idle(1500);
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        ConfirmDialog warning2 = (ConfirmDialog) ShadowDialog.getLatestDialog();
        warning2.getCancelView().performClick();
        // Refusing a second time finishes LaunchAty without setting consent.
        assertTrue(second.isFinishing());
        assertFalse(SpUtil.getInstance().isArgreed());
    }

    @Test
    public void cachedDriverResumesHomeOrAsTheServerSays() throws Exception {
        // Approved when last logged in: straight home, no call.
        cacheDriver("13800000001");
        // Read through nextStarted, because the start can come after a delay on the main looper.
        assertEquals(HomeAty.class.getName(), nextStarted(launch()).getComponent().getClassName());

        // validated -1 (never registered): registration from the start.
        cacheDriver("13800000003");
        Intent next = nextStarted(launch());
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // For a driver who never registered, the datas extra carries 1.
        assertEquals(1, next.getIntExtra("datas", 0));

        // Under review (2): registration with what the server holds.
        cacheDriver("13800000004");
        next = nextStarted(launch());
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // For a driver under review it carries 2, and the bean extra holds the server's record
        // with validated 2.
        assertEquals(2, next.getIntExtra("datas", 0));
        assertEquals("2", ((RegisterBean) next.getSerializableExtra("bean")).getValidated());

        // Approved meanwhile: the server's 0 takes the driver home.
        StandIn.set("drivers", "1004", "validated", "0");
        next = nextStarted(launch());
        assertEquals(HomeAty.class.getName(), next.getComponent().getClassName());

        // The server refuses (the session ended there): the splash stays and shows why.
        StandIn.callWithToken(SpUtil.getInstance().getToken(), "POST", "/api/common/logout");
        LaunchAty stays = launch();
        HomeRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The message shown carries 2000, the code the test expects for the refusal.
        assertTrue(((TextView) error.findViewById(R.id.tvContent)).getText().toString().contains("2000"));
        // No screen started and no finish means the driver stays on the splash.
        assertNull(shadowOf(stays).getNextStartedActivity());
        assertFalse(stays.isFinishing());
    }

    @Test
    public void newVersionShowsTheGuideAgain() {
        // An approved driver is cached but an older version is stored, so only the version check
        // differs from the case that goes straight home.
        cacheDriver("13800000001");
        SpUtil.getInstance().putData("curVersion", "0.9");
        LaunchAty launch = launch();
        idle(2000);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideAty.class.getName(), next.getComponent().getClassName());
        // Showing the guide also stores the installed version, so the stored version matches again
        // afterwards.
        assertEquals(AppUtils.getVersionName(launch), SpUtil.getInstance().getData("curVersion"));
    }
}
