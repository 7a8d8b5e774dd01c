/*
 * Fills the incomes table for yesterday and last month, opens RankingMainActivity from the my tab
 * and reads both RankingFragment pages. The pages are found by rankType: 0 for the daily page and
 * 1 for the monthly page. openRankings waits until both pages show a first plate and the own order
 * count. The tests then read the three header slots, the list rows through rows() and the own
 * summary row. setUp adds drivers 1006 and 1007 beside those StandIn already has, so more cars
 * take part than the header has slots.
 */
package com.cynemex.driver.module.ranking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The revenue ranking from the "my" tab's cup: yesterday's and last month's takings by car, the
 * top three in the header, the rest in the list with the driver's own car marked, and the
 * driver's own row below.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingMainActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
        StandIn.call("POST", "/admin/add", "table", "drivers", "id", "1006", "name", "周涛", "plateNum", "粤B13579");
        StandIn.call("POST", "/admin/add", "table", "drivers", "id", "1007", "name", "吴刚", "plateNum", "粤B97531");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * Adds one income row. The money goes as String.valueOf(double), so 40.5 is sent as "40.5",
     * and the time goes as epoch milliseconds.
     */
    private static void income(String driverId, double money, long at) {
        StandIn.call("POST", "/admin/add", "table", "incomes", "userId", driverId, "money", String.valueOf(money),
                "createdOn", String.valueOf(at));
    }

    /**
     * Goes one day back from now and sets the hour to 12; minutes and seconds stay those of now,
     * so the time falls within yesterday's 12 o'clock hour.
     */
    private static long yesterdayNoon() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    /**
     * Gives the 15th of the previous month at the current time of day; Calendar.add carries the
     * year, so in January this yields 15 December of the year before.
     */
    private static long lastMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 15);
        return c.getTimeInMillis();
    }

    /**
     * Throws AssertionError when no page of that type is attached, so a missing page fails with
     * its type in the message.
     */
    private static RankingFragment page(RankingMainActivity aty, int type) {
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankingFragment && ((RankingFragment) f).rankType == type) return (RankingFragment) f;
        }
        throw new AssertionError("no ranking page " + type);
    }

    /** The plate texts of the list rows, in order, with "*" after the driver's own. */
    private static List<String> rows(RankingFragment page) {
        List<String> out = new ArrayList<>();
        ViewGroup list = page.recyclerView;
        // Reads only the child views the RecyclerView currently holds, not every adapter entry;
        // children without driverName_tv are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView plate = row.findViewById(R.id.driverName_tv);
            if (plate == null) continue;
            boolean mine = row.findViewById(R.id.mine_tv).getVisibility() == View.VISIBLE;
            // Builds entries such as "4 粤B1**45*": the rank from mc_tv, the plate, and "*" when
            // mine_tv is visible.
            out.add(((TextView) row.findViewById(R.id.mc_tv)).getText() + " " + plate.getText() + (mine ? "*" : ""));
        }
        return out;
    }

    /** The rankings screen from the my tab, once both pages show their figures. */
    private static RankingMainActivity openRankings() {
        Screens.tap(Screens.myTab(), R.id.cup_image);
        RankingMainActivity aty = Screens.open(RankingMainActivity.class);
        RankingFragment daily = page(aty, 0);
        RankingFragment monthly = page(aty, 1);
        // The wait's result is not asserted; the assertions each test makes on these same views
        // catch a page that never loaded.
        HomeRun.waitFor(() -> daily.topPlate1.getText().length() > 0 && monthly.topPlate1.getText().length() > 0
                && daily.orderCountText.getText().length() > 0 && monthly.orderCountText.getText().length() > 0);
        HomeRun.settle();
        return aty;
    }

    /**
     * Joins the own row with spaces, e.g. "4 粤B12345 100.5元"; here the plate is shown whole.
     */
    private static String summary(RankingFragment page) {
        return page.orderCountText.getText() + " " + page.plateText.getText() + " " + page.incomeText.getText();
    }

    @Test
    public void yesterdaysAndLastMonthsTakingsByCar() {
        long day = yesterdayNoon();
        income("1004", 300, day);
        income("1005", 200, day);
        income("1006", 150, day);
        // 1001's 60 and 1002's 40.5 go to one car, 100.5 in all, which ranks after 300, 200 and
        // 150 and before 1007's 50.
        income("1001", 60, day);
        income("1002", 40.5, day);
        income("1007", 50, day);
        income("1007", 900, lastMonth());
        income("1001", 800, lastMonth());
        income("1004", 700, lastMonth());
        // Dated now, this income falls in neither yesterday nor last month, so it must not raise
        // 1005's 200.
        income("1005", 10, System.currentTimeMillis());

        RankingMainActivity aty = openRankings();
        RankingFragment daily = page(aty, 0);
        RankingFragment monthly = page(aty, 1);

        // Yesterday: the car both drivers 1001 and 1002 drive took 100.50 and ranks fourth.
        assertEquals("粤B6**90", daily.topPlate1.getText().toString());
        // Header sums show two decimals, while the own summary row shows 100.5 and 800.0.
        assertEquals("300.00元", daily.topIncome1.getText().toString());
        assertEquals("粤B2**80", daily.topPlate2.getText().toString());
        // The test plates show the header mask: the first three characters, two asterisks, then
        // the last two, so 粤B13579 becomes 粤B1**79.
        assertEquals("粤B1**79", daily.topPlate3.getText().toString());
        assertEquals("[4 粤B1**45*]", rows(daily).toString());
        assertEquals("4 粤B12345 100.5元", summary(daily));
        // The adapter holds ranks four and five, while rows() above only sees the row laid out;
        // the data keeps the full plate of 1007's car.
        assertEquals(2, daily.adapter.getData().size());
        assertEquals("粤B97531", daily.adapter.getData().get(1).getPlateNumber());

        // Last month has 1007's 900, 1001's 800 and 1004's 700, so the own car is second with 800.
        assertEquals("粤B9**31", monthly.topPlate1.getText().toString());
        assertEquals("粤B1**45", monthly.topPlate2.getText().toString());
        assertEquals("800.00元", monthly.topIncome2.getText().toString());
        assertEquals("2 粤B12345 800.0元", summary(monthly));
    }

    @Test
    public void twoCarsFillTwoOfTheTopThree() {
        income("1004", 300, yesterdayNoon());
        income("1005", 200, yesterdayNoon());
        income("1007", 900, lastMonth());
        income("1001", 800, lastMonth());

        RankingMainActivity aty = openRankings();
        RankingFragment daily = page(aty, 0);
        RankingFragment monthly = page(aty, 1);

        // No toast is shown, even though each page has fewer than three cars.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("粤B6**90", daily.topPlate1.getText().toString());
        assertEquals("粤B2**80", daily.topPlate2.getText().toString());
        // With only two cars, the third header slot is left empty.
        assertEquals("", daily.topPlate3.getText().toString());
        assertEquals("粤B9**31", monthly.topPlate1.getText().toString());
        assertEquals("粤B1**45", monthly.topPlate2.getText().toString());
        assertEquals("", monthly.topPlate3.getText().toString());
    }
}
