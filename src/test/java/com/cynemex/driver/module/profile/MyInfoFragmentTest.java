/*
 * Walks the "my" tab to the settings screen and then the profile screen, checks the driver's name
 * and plate, then changes the avatar. The stub.photos property holds the absolute path of the
 * picture the picker answers with; setUp sets it and tearDown clears it. The picker's result is
 * fed back to the profile screen by hand. After the success toast, the avatar in DriverSession
 * must equal the userPic the server returns for the driver's token, and Glide must end with a
 * rounded drawable.
 */
package com.cynemex.driver.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The driver's profile from the settings screen: the driver shown, and a new avatar picked,
 * uploaded and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {
    /**
     * A relative path, resolved against the test's working directory; setUp passes on its absolute
     * form.
     */
    private static final File PHOTO = new File("stubs/server/face-1002.png");

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
        System.setProperty("stub.photos", PHOTO.getAbsolutePath());
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        // Cleared so the picker path does not reach tests run later in the same JVM.
        System.clearProperty("stub.photos");
    }

    @Test
    public void aPickedPhotoBecomesTheAvatar() {
        Screens.tap(Screens.myTab(), R.id.item_more_setting);
        CommonAty settings = Screens.open(CommonAty.class);
        settings.findViewById(R.id.setting_my_info).performClick();
        // Settings and profile are both CommonAty, so this second open must come after the click
        // above has started the profile.
        CommonAty profile = Screens.open(CommonAty.class);
        assertEquals("张伟", ((TextView) profile.findViewById(R.id.tx_my_info_name)).getText().toString());
        assertEquals("粤B12345", ((TextView) profile.findViewById(R.id.tx_myinfo_car)).getText().toString());
        // The old avatar's address has no picture on the server: the placeholder stays.
        ImageView head = profile.findViewById(R.id.img_my_info_head);
        // Settling first means the check below sees the finished load attempt, not a load that is
        // still pending.
        HomeRun.settle();
        assertFalse(head.getDrawable() instanceof RoundedBitmapDrawable);

        // The picker answers with the photo; the screen uploads it as the avatar.
        profile.findViewById(R.id.setting_my_head).performClick();
        ShadowActivity shadow = shadowOf(profile);
        // The head click started the picker for a result; pick.intent both builds the picker and
        // is what receiveResult matches.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, pick.intent).setup().get();
        Intent picked = shadowOf(picker).getResultIntent();
        // Hands back the picker's own result code and intent, as the system would when the picker
        // finishes.
        shadow.receiveResult(pick.intent, shadowOf(picker).getResultCode(), picked);
        // The wait's result is not asserted; the avatar checks below fail if the upload did not
        // finish.
        HomeRun.waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));

        String avatar = DriverSession.getInstance().getDriverInfo().getUserPic();
        JsonObject onServer = StandIn.callWithToken(DriverSession.getInstance().getDriverInfo().getUserToken(),
                "GET", "/api/userinfo/getInfo").getAsJsonObject("data");
        assertEquals(onServer.get("userPic").getAsString(), avatar);
        // The prefix ends with the driver id and a dash, and the rest of the name varies, so only
        // the prefix is checked, with the avatar as the failure message.
        assertTrue(avatar, avatar.startsWith("https://host.example/oss/driver-app/avatar/1001-"));

        // Glide shows the uploaded picture, made round.
        HomeRun.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
        // The wait above is not asserted, so this line is the actual check.
        assertTrue(head.getDrawable() instanceof RoundedBitmapDrawable);
    }
}
