package com.cynemex.driver.module.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynemex.driver.module.home.HomeAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * The station statistics on the home screen's third tab (SiteFragment in HomeAty's pager, driver
 * 1001 logged in), against the stand-in's stations: the rows, the 交通局 area left out, and the
 * 30 s timer that reloads them while the screen is in front. The timer's clock is RxJava's
 * TestScheduler, moved on by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteFragmentTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.call("POST", "/admin/config", "properties.SWITCH_RECOGNIZE_FACE", "false", "version.versionCode", "1");
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void tearDown() {
        HomeRun.closeHome();
        RxJavaHooks.reset();
    }

    /** The view of the home pager's third page. */
    private static View site(HomeAty home) {
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        return ((SiteFragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
    }

    private static RecyclerView stationsTab(HomeAty home) {
        home.findViewById(R.id.tb_home_indicator_more).performClick();
        HomeRun.settle();
        RecyclerView list = site(home).findViewById(R.id.recyclerView);
        assertTrue(HomeRun.waitFor(() -> list.getAdapter() != null));
        return list;
    }

    /** Each row as the adapter binds it: name AC/EC/FC/SC (all, free, with a passenger, off duty). */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_car_total) + "/" + text(row, R.id.tv_car_null)
                    + "/" + text(row, R.id.tv_car_weight) + "/" + text(row, R.id.tv_car_waiting));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tick(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        HomeRun.settle();
    }

    @Test
    public void theThirdTabCountsTheDriversAtEachStationAndLeavesOutTheTrafficBureau() {
        StandIn.call("POST", "/admin/add", "table", "stations", "name", "交通局", "lat", "22.5431", "lng", "114.0579",
                "radius", "500", "minValue", "1", "startTime", "08:00");
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();

        RecyclerView list = stationsTab(home);

        assertEquals(List.of("深圳北站 0/0/0/0", "福田口岸 0/0/0/0", "市民中心 1/0/0/1"), rows(list));
        assertTrue(text(site(home), R.id.tv_refresh_time).startsWith("最后刷新时间："));
    }

    @Test
    public void theRowsReloadEvery30SecondsWhileTheHomeScreenIsInFront() {
        HomeRun.loggedIn("13800000001");
        ActivityController<HomeAty> home = HomeRun.home();
        RecyclerView list = stationsTab(home.get());
        assertEquals("市民中心 1/0/0/1", rows(list).get(2));

        // driver 1002 stops at 市民中心, on duty and free
        StandIn.set("drivers", "1002", "lat", "22.5432", "lng", "114.0580", "turnoutStatus", "2");
        tick(29);
        assertEquals("市民中心 1/0/0/1", rows(list).get(2));
        tick(1);
        assertTrue(HomeRun.waitFor(() -> rows(list).get(2).equals("市民中心 2/1/0/1")));

        // in the background the timer stops (meanwhile 1002 takes a passenger); back in front it runs again
        home.pause();
        StandIn.set("orders", "2002", "driverId", "1002", "status", "3");
        tick(60);
        assertEquals("市民中心 2/1/0/1", rows(list).get(2));
        home.resume();
        HomeRun.settle();
        tick(30);
        assertTrue(HomeRun.waitFor(() -> rows(list).get(2).equals("市民中心 2/0/1/1")));
    }
}
