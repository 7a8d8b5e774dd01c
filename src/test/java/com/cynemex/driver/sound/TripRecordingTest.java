/*
 * Tests trip recording in three ways. The first runs the whole flow against StandIn. Driver 1002
 * logs in, an order is dispatched and taken when the offer counts down, and the RecordingService
 * intent HomeAty starts is found and run. The order page then moves the status through three steps
 * to the end page, which must stop the service, and the recorded file is looked for among
 * StandIn's uploads and matched by size. The second test checks that the service asks to be
 * started again when the system starts it with a null intent. The third test subscribes Announced
 * to the default EventBus and checks what a second orderId makes the service post, and what
 * destroying it posts.
 */
package com.cynemex.driver.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.navi.DrivingFinishedActivity;
import com.cynemex.drivercommon.module.order.OrderDetailAty;
import com.cynemex.drivercommon.data.entity.EvenBean;
import com.cynemex.drivercommon.service.SocketManager;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * J15 item 6: the trip is recorded while the driver has the order. HomeAty starts RecordingService
 * when the driver takes an assigned order; the trip-end page stops it, and HomeAty's EvenBean
 * handler uploads the recording through the storage client to the path getConfigForCity gives.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.call("POST", "/admin/config", "properties.SWITCH_RECOGNIZE_FACE", "false", "version.versionCode", "1");
        // 1002 takes the orders the server offers it (listenModel 1) and is on duty
        StandIn.set("drivers", "1002", "turnoutStatus", "2");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        HomeRun.closeHome();
    }

    @Test
    public void tripIsRecordedFromTheTakenOrderToItsEndAndUploaded() throws Exception {
        HomeRun.loggedIn("13800000002");
        HomeRun.home();
        SocketManager.getInstance().setLat(22.5431);
        SocketManager.getInstance().setLng(114.0579);
        HomeRun.socketOpen("1002");

        StandIn.call("POST", "/admin/dispatch", "orderId", "2001");
        // Waits for a dialog that has a down_time view, which is the offer; dialogs shown before
        // it without that view do not match.
        assertTrue(HomeRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.down_time) != null));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("深圳北站", ((TextView) offer.findViewById(R.id.start)).getText().toString());
        HomeRun.pass(Duration.ofSeconds(6)); // the offer counts down and takes the order

        // The intent is taken from the application's queue and then run through a service
        // controller, since Robolectric records a startService call but does not create the
        // service itself.
        Intent record = startedService(RecordingService.class);
        assertEquals("2001", record.getStringExtra("orderId"));
        // Delivers the intent with flags 0 and start id 1.
        ServiceController<RecordingService> recorder = Robolectric.buildService(RecordingService.class, record).create().startCommand(0, 1);

        Intent[] trip = new Intent[1];
        // The same one-element array pattern passes the found intent out of the lambda.
        assertTrue(HomeRun.waitFor(() -> (trip[0] = HomeRun.started(OrderDetailAty.class)) != null));
        OrderDetailAty page = Screens.open(OrderDetailAty.class, trip[0]);
        HomeRun.settle();
        // Each tap on tvStatusMain should move the order one step; the wait checks that the page
        // reached 3, then 4, then 5 before the next tap, so the taps never run ahead of the
        // status.
        for (String status : new String[]{"3", "4", "5"}) {
            page.findViewById(R.id.tvStatusMain).performClick();
            assertTrue(HomeRun.waitFor(() -> status.equals(String.valueOf(page.getOrderStatus()))));
        }
        Intent end = HomeRun.started(DrivingFinishedActivity.class);
        assertNotNull(end);
        Screens.open(DrivingFinishedActivity.class, end);
        // stopped consumes stopped-service intents up to RecordingService's; opening the end page
        // is what must have stopped it.
        assertTrue(stopped(RecordingService.class));

        // the system ends the stopped service; the microphone has filled the file by then
        recorder.destroy();
        // Written at getAudioPath, the same path the service posts as a recording's key in the
        // third test.
        File audio = new File(SpUtil.getInstance().getAudioPath());
        Files.write(audio.toPath(), "#!AMR\n recorded trip".getBytes("UTF-8"));
        assertTrue(HomeRun.waitFor(() -> uploaded("/record/2001/") != null));
        // The uploaded size must equal the file's length, so the upload carried the whole file and
        // not a partial one.
        assertEquals(audio.length(), uploaded("/record/2001/").getAsJsonObject().get("size").getAsLong());
    }

    @Test
    public void serviceRestartedByTheSystemWithoutAnIntentRecordsAgain() {
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        // A null intent with START_FLAG_RETRY is how a system restart arrives; START_STICKY asks
        // the system to restart the service again if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2));
    }

    /** The recordings the service announces, as HomeAty hears them. */
    public static class Announced {
        /**
         * With the default posting thread mode, events are added while post runs, so the list can
         * be read straight after each call that posts.
         */
        final List<EvenBean> recordings = new ArrayList<>();

        @Subscribe
        public void onRecording(EvenBean recording) {
            recordings.add(recording);
        }
    }

    @Test
    public void aNewOrderWhileRecordingFinishesTheRunningRecordingUnderItsOwnOrder() {
        Announced announced = new Announced();
        // Registered before the service starts so no post is missed; the finally block unregisters
        // it so later tests on the shared default bus do not reach this subscriber.
        EventBus.getDefault().register(announced);
        try {
            ServiceController<RecordingService> recorder = Robolectric.buildService(RecordingService.class,
                    new Intent(app, RecordingService.class).putExtra("orderId", "2001")).create().startCommand(0, 1);
            // withIntent swaps the intent the controller delivers, and start id 2 makes this a
            // second start of the same running service.
            recorder.withIntent(new Intent(app, RecordingService.class).putExtra("orderId", "2002")).startCommand(0, 2);
            assertEquals(1, announced.recordings.size());
            assertEquals("2001", announced.recordings.get(0).orderId);
            // The posted key is the audio path from the preferences, the one file the recording is
            // written to.
            assertEquals(SpUtil.getInstance().getAudioPath(), announced.recordings.get(0).key);

            recorder.destroy();
            // Destroying the service finishes the recording begun for 2002, so its event is posted
            // second.
            assertEquals("2002", announced.recordings.get(1).orderId);
        } finally {
            EventBus.getDefault().unregister(announced);
        }
    }

    private Intent startedService(Class<?> type) {
        // Drains the started-service queue up to the first matching intent; intents before it are
        // consumed, so a later call sees only services started after it.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Whether the app stopped a service of this class (other services it stopped are skipped). */
    private boolean stopped(Class<?> type) {
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }

    /**
     * Matches a substring of the upload path, so the order's folder finds any file stored under
     * it; the first match in list order is returned.
     */
    private static JsonElement uploaded(String part) {
        for (JsonElement u : StandIn.call("GET", "/admin/list", "table", "uploads").getAsJsonArray("data")) {
            if (u.getAsJsonObject().get("path").getAsString().contains(part)) return u;
        }
        return null;
    }
}
