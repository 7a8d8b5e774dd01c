/*
 * Adds a lostArticles row through StandIn's admin endpoint, then starts HomeAty with a JPush extra
 * that names task 6 and the new row's id. The test takes the activity HomeAty starts and builds it
 * itself. The notice loads its record asynchronously, so the test waits for the title before it
 * checks the fields, the read flag on the server row and the dial intent behind the button.
 */
package com.cynemex.drivercommon.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * A push of task 6 (a passenger's item left in the car) opens the lost-item notice
 * (CommonAty with MyLostInfoFragment), which shows the stand-in's record.
 */
@RunWith(RobolectricTestRunner.class)
public class LostNoticePushTest {
    /**
     * The expected date is formatted from this same value with the default locale and zone, so the
     * date assertion does not depend on where the test runs.
     */
    private static final long LOSE_ON = 1718000000000L;

    @Before
    public void setUp() {
        StandIn.reset();
        AppSession.login("13800000001");
    }

    @Test
    public void task6PushShowsTheStandInsLostItemNotice() throws InterruptedException {
        // The created row comes back under "data"; its id is what links the push to this record,
        // and the empty pic is why the image is expected to collapse.
        JsonObject row = StandIn.call("POST", "/admin/add", "table", "lostArticles", "driverId", "1001",
                "userId", "2001", "title", "黑色双肩包", "name", "陈先生", "mobile", "13912345678",
                "content", "后座上的黑色双肩包，内有笔记本电脑", "bucket", "晚上", "loseOn", String.valueOf(LOSE_ON),
                "gold", "49.5", "status", "0", "type", "0", "pic", "").getAsJsonObject("data");
        String id = row.get("id").getAsString();

        // This plain activity only supplies a Context for building the push intent.
        AppCompatActivity launcher = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent push = new Intent(launcher, HomeAty.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"task\":\"6\",\"lostArticleId\":\"" + id + "\"}");
        ActivityController<HomeAty> home = Robolectric.buildActivity(HomeAty.class, push).setup();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("the push opened nothing", opened);
        assertEquals(MyLostInfoFragment.class, opened.getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        // HomeAty is torn down once its started intent has been captured, so only the notice runs
        // afterwards.
        home.pause().stop().destroy();

        CommonAty notice = Robolectric.buildActivity(CommonAty.class, opened).setup().get();
        TextView title = notice.findViewById(R.id.tx_my_lost_title);
        // Polls until the title has text, which means the record has arrived.
        AppSession.await("the lost-item record", () -> title.getText().length() > 0);
        assertEquals("黑色双肩包", title.getText().toString());
        TextView bonus = notice.findViewById(R.id.tx_my_lost_bonus);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // A gold value of 49.5 is shown as a whole 50, so the bonus text is rounded, not copied.
        assertEquals("感谢金 50元", bonus.getText().toString());
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(LOSE_ON));
        assertEquals(day + " 晚上", ((TextView) notice.findViewById(R.id.tx_my_lost_time)).getText().toString());
        assertEquals("陈先生", ((TextView) notice.findViewById(R.id.tx_my_lost_name)).getText().toString());
        assertEquals("后座上的黑色双肩包，内有笔记本电脑",
                ((TextView) notice.findViewById(R.id.tx_my_lost_info)).getText().toString());
        // With pic set to "", the image view gets a height of 0 instead of showing a picture.
        assertEquals(0, notice.findViewById(R.id.img_my_lost).getLayoutParams().height);
        // Opening the notice as the notified driver marks the server row as read.
        assertTrue("the notified driver has read it", AppSession.row("lostArticles", id).get("read").getAsBoolean());

        // In the foreground the button calls the owner.
        TextView button = notice.findViewById(R.id.btn_my_lost_found);
        assertEquals("联系失主", button.getText().toString());
        button.performClick();
        // The dial intent is recorded on the notice activity, so it is read from there rather than
        // from the application.
        Intent call = shadowOf(notice).getNextStartedActivity();
        assertEquals("tel:13912345678", call.getData().toString());
    }
}
