package com.cynemex.driver.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The order-taking settings of the settings screen (opened from the "my" tab): which orders to
 * hear, the range, grab or assigned orders, the sound; saved on the server and on the phone, and
 * read back on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private CommonAty aty;
    private SettingFragment settings;

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private void openSettings() {
        Screens.tap(Screens.myTab(), R.id.item_more_setting);
        aty = Screens.open(CommonAty.class);
        settings = (SettingFragment) aty.getSupportFragmentManager().findFragmentByTag("commonFrg");
        HomeRun.settle();
    }

    private CompoundButton view(int id) {
        return aty.findViewById(id);
    }

    private static JsonObject onServer() {
        return StandIn.callWithToken(SpUtil.getInstance().getToken(), "GET", "/api/userinfo/getInfo").getAsJsonObject("data");
    }

    @Test
    public void orderSettingsAreSavedAndReadBack() {
        Screens.loggedIn("13800000001");
        openSettings();

        // Reserved orders off.
        view(R.id.swItem_book).performClick();
        HomeRun.waitFor(() -> !AppStatusUtils.getRemindSettings(aty)[1]);
        assertEquals("完成设置", ShadowToast.getTextOfLatestToast());

        // The range: the dialog shows the range kept (5), the driver picks 3.
        aty.findViewById(R.id.range_setting).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.tv3).performClick();
        range.findViewById(R.id.tvComplete).performClick();
        assertFalse(range.isShowing());
        HomeRun.waitFor(() -> AppStatusUtils.getScope(aty) == 3);

        // Assigned orders instead of grabbing.
        aty.findViewById(R.id.given_mode).performClick();
        HomeRun.waitFor(() -> !SpUtil.getInstance().isGrab());

        // Sound off is kept on the phone only.
        view(R.id.swItemSound).performClick();
        assertFalse(SpUtil.getInstance().isOpenSound());

        JsonObject driver = onServer();
        assertEquals(1, driver.get("remindImme").getAsInt());
        assertEquals(0, driver.get("remindPre").getAsInt());
        assertEquals(3, driver.get("scope").getAsInt());
        assertEquals(1, driver.get("listenModel").getAsInt());
        assertEquals(3, DriverSession.getInstance().getDriverInfo().getScope());

        // The next start shows them; so does another phone of the driver, from the server.
        openSettings();
        assertFalse(view(R.id.swItem_book).isChecked());
        String token = SpUtil.getInstance().getToken();
        SpUtil.getInstance().getPrefs().edit().clear().putString("token", token).commit();
        Screens.myTab();
        HomeRun.waitFor(() -> AppStatusUtils.getScope(RuntimeEnvironment.getApplication()) == 3);
        openSettings();
        assertTrue(view(R.id.swItem_now).isChecked());
        assertFalse(view(R.id.swItem_book).isChecked());
        assertEquals(3, settings.scope);
    }

    @Test
    public void oneKindOfOrderStaysOn() {
        Screens.loggedIn("13800000001");
        openSettings();
        view(R.id.swItem_book).performClick();
        HomeRun.waitFor(() -> !AppStatusUtils.getRemindSettings(aty)[1]);

        // Turning immediate orders off too is refused: the switch comes back on.
        view(R.id.swItem_now).performClick();
        HomeRun.settle();
        assertTrue(view(R.id.swItem_now).isChecked());
        assertArrayEquals(new Boolean[]{true, false}, AppStatusUtils.getRemindSettings(aty));
        assertEquals(1, onServer().get("remindImme").getAsInt());
    }

    @Test
    public void theRangeWithoutImmediateOrdersOffersToTurnThemOn() {
        Screens.loggedIn("13800000001");
        StandIn.set("drivers", "1001", "remindImme", "0");
        openSettings();
        aty.findViewById(R.id.range_setting).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("听单设置仅对实时订单有效,是否切换为实时单模式？", ((TextView) offer.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void aChangeTheServerDidNotTakeIsNotKept() {
        Screens.loggedIn("13800000001");
        openSettings();
        // The driver has logged in on another phone: this one's token no longer counts.
        StandIn.set("drivers", "1001", "userToken", "elsewhere");
        aty.findViewById(R.id.given_mode).performClick();
        HomeRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null);
        assertEquals("登录信息已失效，请重新登录。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        assertTrue(SpUtil.getInstance().isGrab());
    }
}
