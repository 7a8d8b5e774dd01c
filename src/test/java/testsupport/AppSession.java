package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's side of a test that starts behind the login screen: a driver logged in at the
 * stand-in and kept as the login screen keeps it, and waiting for the stand-in's answers, which
 * arrive on the main looper from other threads.
 */
public final class AppSession {
    private AppSession() {
    }

    /** Logs in by SMS code and keeps the driver and the token as LoginFragment2 does on success. */
    public static void login(String mobile) {
        StandIn.call("GET", "/api/common/verifyCode", "mobile", mobile);
        String body = StandIn.call("POST", "/api/driver/driverLogin/v5", "mobile", mobile,
                "identifyCode", StandIn.smsCode(mobile)).toString();
        DriverBean bean = JSON.parseObject(body, DriverBean.class);
        bean.beanJson = body;
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        DriverSession.getInstance().persistToken();
    }

    /**
     * Runs the main looper until the condition holds, its clock keeping pace with the time waited
     * (so the app's timers run); fails after 20 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            HomeRun.sleep(50);
        }
        assertTrue("waited in vain for " + what, condition.getAsBoolean());
    }

    /** Runs the main looper for a while (answers that should change nothing). */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Drops the app's singleton of the class (its static field "instance"), as a new start of the
     * app would: Robolectric runs the tests of a JVM in one class loader, so singletons outlive the
     * test (and the stand-in state) they were made in.
     */
    public static void dropSingleton(Class<?> type) {
        try {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A row of a stand-in table by id (null when there is none). */
    public static JsonObject row(String table, String id) {
        for (JsonElement e : StandIn.call("GET", "/admin/list", "table", table).getAsJsonArray("data")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
