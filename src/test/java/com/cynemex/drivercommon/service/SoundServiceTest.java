/*
 * Checks the tones HomeAty plays through SoundService when an order is pushed to a driver on duty.
 * setUp resets StandIn and writes two config values before HomeAty starts. The test captures the
 * media players, logs in, opens the socket, goes on duty and then pushes order 2001. It expects
 * exactly two players: the start-listening tone and then the new-order tone.
 */
package com.cynemex.drivercommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.cynemex.driver.module.home.HomeAty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * The tones: HomeAty binds SoundService through SoundUtil.startAndBind, and the screens play
 * through it, one tone at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.call("POST", "/admin/config", "properties.SWITCH_RECOGNIZE_FACE", "false", "version.versionCode", "1");
    }

    @After
    public void tearDown() {
        HomeRun.closeHome();
    }

    @Test
    public void newOrderRingsTheNewOrderTone() {
        // Called before HomeAty starts, so that every player created through the bound
        // SoundService is recorded in this list.
        List<MediaPlayer> players = HomeRun.soundBound();
        HomeRun.loggedIn("13800000001");
        HomeAty home = HomeRun.home().get();
        HomeRun.socketOpen("1001");
        // Tapping tvOffduty puts the driver on duty; HomeAty.isRunning turns true once it does.
        home.findViewById(R.id.tvOffduty).performClick();
        assertTrue(HomeRun.waitFor(() -> HomeAty.isRunning));

        // the server offers the waiting order 2001 (7.3 km from the driver)
        JsonObject order = null;
        for (JsonElement o : StandIn.call("GET", "/admin/list", "table", "orders").getAsJsonArray("data")) {
            if ("2001".equals(o.getAsJsonObject().get("id").getAsString())) order = o.getAsJsonObject();
        }
        // 7300 is the distance of 7.3 km, put in the order under the field name the app reads,
        // realDiatance.
        order.addProperty("realDiatance", 7300);
        StandIn.push("1001", "1", "实时,从深圳北站到深圳湾公园", order.toString());
        // Going on duty creates the first player and the new order the second.
        assertTrue(HomeRun.waitFor(() -> players.size() == 2));
        assertEquals(Arrays.asList(R.raw.start_listen, R.raw.tone_neworder), HomeRun.tones(players));
        // The new-order tone is still playing when checked, so it was not cut off.
        assertTrue(players.get(1).isPlaying());
    }
}
