/*
 * Opens CarCheckActivity from the "my" tab's car-check icon and waits until the plate text is
 * filled, meaning the answer has arrived. It then compares the shown fields with vehicle 1 in
 * StandIn. Before each test, StandIn is reset and a driver is logged in, and all screens are
 * closed afterwards. The later tests change vehicle 1's review date or plate before opening the
 * screen.
 */
package com.cynemex.driver.module.checked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/** The annual inspection of the driver's car, from the "my" tab's car-check icon. */
@RunWith(RobolectricTestRunner.class)
public class CarCheckActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static String text(CarCheckActivity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCarsRegistrationAndInspectionDates() {
        Screens.tap(Screens.myTab(), R.id.check_car_icon);
        CarCheckActivity aty = Screens.open(CarCheckActivity.class);
        // The result of waitFor is not asserted, so a reply that never comes shows up as failing
        // assertions below.
        HomeRun.waitFor(() -> text(aty, R.id.plate_tv_value).length() > 0);

        // The expected dates are formatted in the test JVM's default time zone, not as fixed
        // strings.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("粤B12345", text(aty, R.id.plate_tv_value));
        assertEquals(day.format(new Date(1546300800000L)), text(aty, R.id.regster_date_tv_value));
        assertEquals(day.format(new Date(1767196800000L)), text(aty, R.id.check_date_tv_value));
        // The full reminder text is passed as the failure message so a mismatch shows it.
        assertTrue(text(aty, R.id.reminde_date), text(aty, R.id.reminde_date).startsWith("距离车辆年检还有"));

        aty.findViewById(R.id.call_phone).performClick();
        // call_phone starts an activity whose data is the tel: URI.
        assertEquals(Uri.parse("tel:95128"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void aReviewNextYearCountsAllTheDaysToIt() {
        Calendar review = Calendar.getInstance();
        // The review date is set 400 days ahead of now.
        review.add(Calendar.DAY_OF_MONTH, 400);
        StandIn.set("vehicles", "1", "annualReviewTime", String.valueOf(review.getTimeInMillis()));
        Screens.tap(Screens.myTab(), R.id.check_car_icon);
        CarCheckActivity aty = Screens.open(CarCheckActivity.class);
        HomeRun.waitFor(() -> text(aty, R.id.plate_tv_value).length() > 0);
        // Everything but digits and minus signs is stripped, so the reminder must show exactly 400
        // days, counting past a full year.
        assertEquals("400", text(aty, R.id.reminde_date).replaceAll("[^-0-9]", ""));
    }

    @Test
    public void aCarTheServerDoesNotKnowIsTold() {
        // Changing vehicle 1's plate makes the server's lookup find nothing, which the screen
        // reports with a toast.
        StandIn.set("vehicles", "1", "plateNumber", "粤B00000");
        Screens.tap(Screens.myTab(), R.id.check_car_icon);
        Screens.open(CarCheckActivity.class);
        HomeRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未查到您的车辆信息", ShadowToast.getTextOfLatestToast());
    }
}
