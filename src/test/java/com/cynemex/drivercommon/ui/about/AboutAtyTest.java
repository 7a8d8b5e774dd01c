/*
 * Opens About from the "my" tab as driver 13800000001 and checks the version line and the copying
 * of the WeChat account. The expected version is read from the installed package, so the test
 * needs no change when the version does.
 */
package com.cynemex.drivercommon.ui.about;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.Screens;
import testsupport.StandIn;

/** About the app from the "my" tab: the installed version, and the WeChat account copied. */
@RunWith(RobolectricTestRunner.class)
public class AboutAtyTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void showsTheInstalledVersion() throws Exception {
        // About is reached by tapping item_more_about on the "my" tab, which opens a CommonAty.
        Screens.tap(Screens.myTab(), R.id.item_more_about);
        CommonAty aty = Screens.open(CommonAty.class);
        String version = aty.getPackageManager().getPackageInfo(aty.getPackageName(), 0).versionName;
        // The screen shows the package's versionName prefixed with "v ".
        assertEquals("v " + version, ((TextView) aty.findViewById(R.id.about_version)).getText().toString());

        // Tapping about_wechat puts the account name on the clipboard and shows a toast confirming
        // the copy.
        aty.findViewById(R.id.about_wechat).performClick();
        ClipboardManager clip = (ClipboardManager) aty.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例出行公众号", clip.getText().toString());
        assertEquals("微信ID已经复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
