/*
 * Checks, through Robolectric and StandIn, that the location chain the home screen sets up reports
 * a fix to the server and keeps itself running. The first test starts HomeAty and waits for the
 * position StandIn stores for driver 1001. It then tears the home screen down, checks that the
 * heartbeat connection goes away, and checks that destroying LocationServices drops one bound
 * connection. The second test builds LocationHelperService alone and checks that it restarts
 * LocationServices when its binding drops and unbinds that connection when destroyed. The fix used
 * comes from the stub.location system property, which is set before each test and cleared after
 * it.
 */
package com.cynemex.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.ServiceConnection;

import com.cynemex.driver.module.home.HomeAty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * The background location HomeAty starts: LocationServices in the foreground runs the location
 * client (positions from stub.location), HomeAty's receiver hands each fix to SocketManager, and
 * the heartbeat carries it to the server, which keeps it as the driver's position.
 * LocationHelperService keeps the location service alive.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.reset();
        // Set before any test code starts the home screen, so every fix the location client gives
        // carries this position.
        System.setProperty("stub.location", "22.6093,114.0296");
    }

    @After
    public void tearDown() {
        HomeRun.closeHome();
        // Cleared so that later tests in the same JVM do not get this fixed position.
        System.clearProperty("stub.location");
    }

    private static JsonObject lastPosition(String driverId) {
        // Keeps the last matching row of the positions table, so when there are several reports
        // the last in list order wins; returns null if the driver has none.
        JsonObject last = null;
        for (JsonElement p : StandIn.call("GET", "/admin/list", "table", "positions").getAsJsonArray("data")) {
            if (driverId.equals(p.getAsJsonObject().get("driverId").getAsString())) last = p.getAsJsonObject();
        }
        return last;
    }

    @Test
    public void locationFixReachesTheStandInAsTheDriversPosition() {
        HomeRun.loggedIn("13800000001");
        ActivityController<HomeAty> home = HomeRun.home();
        LocationServices service = HomeRun.locationRunning();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("正在后台定位", notification.extras.getString(Notification.EXTRA_TEXT));
        // the helper it binds with auto-create (by its action) comes up
        Intent helper;
        // Skips services the app started before the helper; the loop ends on the helper or when no
        // started service is left, and the following assertNotNull catches the second case.
        do {
            helper = shadowOf(app).getNextStartedService();
        } while (helper != null && !LocationHelperService.class.getName().equals(helper.getComponent().getClassName()));
        assertNotNull(helper);
        assertEquals("szaz.taxi.driver.LocationHelperService", helper.getAction());

        // A one-element array lets the lambda hand out the row it found, since a lambda may only
        // capture effectively final locals.
        JsonObject[] position = new JsonObject[1];
        assertTrue(HomeRun.waitFor(() -> (position[0] = lastPosition("1001")) != null));
        // reported in the server's coordinates (BD-09) of 22.6093,114.0296
        assertEquals(22.6153, position[0].get("lat").getAsDouble(), 0.0001);
        assertEquals(114.0361, position[0].get("lng").getAsDouble(), 0.0001);

        // the heartbeat goes with the home screen
        home.pause().stop().destroy();
        // waitFor polls until a push to 1001 reaches no connection, which shows the heartbeat
        // socket closed.
        assertTrue(HomeRun.waitFor(() -> StandIn.push("1001", "21", "", "{}") == 0));

        // the stopped service lets its helper go
        int bound = shadowOf(app).getBoundServiceConnections().size();
        service.onDestroy();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void helperStartsTheLocationServiceAgainWhenItsBindingDrops() {
        LocationHelperService helper = Robolectric.buildService(LocationHelperService.class).create().get();
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        // The helper's binding is taken as the last connection bound, the one its create just
        // added.
        ServiceConnection toLocation = bound.get(bound.size() - 1);

        // Calling onServiceDisconnected directly reports the binding as dropped, the way the
        // system would when the bound service dies.
        toLocation.onServiceDisconnected(null);
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(LocationServices.class.getName(), restarted.getComponent().getClassName());

        helper.onDestroy();
        // onDestroy must unbind the same connection object whose binding dropped.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(toLocation));
    }
}
