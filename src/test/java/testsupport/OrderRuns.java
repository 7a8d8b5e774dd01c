package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynemex.driver.service.LocationServices;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/** What the order tests share: a driver logged in as the app does it, waiting, and dispatching. */
public final class OrderRuns {
    private OrderRuns() {
    }

    /** Runs the main looper (and waits for the network) until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(HomeRun.waitFor(done));
    }

    /** /admin/dispatch until a driver's socket takes it; returns how many drivers got it. */
    public static int dispatch(String... params) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            int sent = StandIn.call("POST", "/admin/dispatch", params).getAsJsonObject("data").get("sent").getAsInt();
            if (sent > 0) return sent;
            Thread.sleep(100);
        }
        return 0;
    }

    /**
     * Runs the services the app has asked to start, as the system would, until the driver's
     * socket is open: LocationServices reports positions, and HomeAty opens the socket with its
     * first report 8 s after it was made (real time, so this takes that long).
     */
    public static void runServices(String driverId) throws InterruptedException {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LocationServices.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(LocationServices.class, service).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 100 && !StandIn.call("GET", "/admin/list", "table", "positions").toString()
                .contains("\"driverId\":\"" + driverId + "\""); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
    }

    /** The order's row on the stand-in. */
    public static JsonObject order(String id) {
        return AppSession.row("orders", id);
    }
}
