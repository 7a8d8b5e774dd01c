package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.service.LocationServices;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.service.SocketManager;
import com.cynemex.drivercommon.service.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;

/**
 * Test-side steps for the home screen and the background work it starts: a driver logged in as
 * the login screen leaves it (the DriverBean of driverLogin/v5 in DriverSession, its token
 * stored), HomeAty opened as LoginUtil opens it, and waiting for answers from the stand-in while
 * the main looper runs.
 */
public final class HomeRun {
    private HomeRun() {
    }

    /** Logs the driver in on the stand-in and keeps it as the login screen does; returns the token. */
    public static String loggedIn(String mobile) {
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        HomeAty.isRunning = false;
        SocketManager.getInstance().stopHeartbeat();
        SocketManager.getInstance().setLat(0);
        SocketManager.getInstance().setLng(0);
        AppSession.login(mobile);
        return DriverSession.getInstance().getDriverInfo().getUserToken();
    }

    private static final List<ActivityController<HomeAty>> opened = new ArrayList<>();

    /** HomeAty created and resumed, with the answers to its start-up requests arrived. */
    public static ActivityController<HomeAty> home() {
        ActivityController<HomeAty> home = Robolectric.buildActivity(HomeAty.class).setup();
        opened.add(home);
        settle();
        return home;
    }

    /**
     * Closes the home screens home() opened that are still there, as leaving the app does, so
     * that they stop listening to the singletons (SocketManager, DriverLocationUtils) that the
     * next test of this JVM uses.
     */
    public static void closeHome() {
        for (ActivityController<HomeAty> home : opened) {
            if (!home.get().isDestroyed()) home.pause().stop().destroy();
        }
        opened.clear();
        SocketManager.getInstance().stopHeartbeat();
    }

    /**
     * The location service HomeAty asked for, created and started as the system does it, running
     * until HomeAty has sent a fix to SocketManager, which starts the heartbeat. HomeAty sends one
     * at most every 8 s of real time (System.currentTimeMillis), so this waits up to 15 s.
     */
    public static LocationServices locationRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !LocationServices.class.getName().equals(started.getComponent().getClassName()));
        if (started == null) throw new AssertionError("HomeAty did not start LocationServices");
        LocationServices service = Robolectric.buildService(LocationServices.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 150 && SocketManager.getInstance().getLat() == 0; i++) {
            pass(Duration.ofMillis(500));
            sleep(100);
        }
        if (SocketManager.getInstance().getLat() == 0) throw new AssertionError("no fix reached SocketManager");
        settle();
        return service;
    }

    /**
     * The socket open as the heartbeat opens it (after a fix, see locationRunning) and bound to
     * the driver: a type 21 message (HomeAty does nothing with it) reaches it.
     */
    public static void socketOpen(String driverId) {
        SocketManager.getInstance().startHeartbeat();
        for (int i = 0; i < 100 && StandIn.push(driverId, "21", "", "{}") == 0; i++) {
            sleep(100);
        }
        settle();
    }

    /** The next activity the app started whose class is type (others started before it are skipped), or null. */
    public static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /**
     * SoundService as the system binds it for SoundUtil.startAndBind (before HomeAty starts), with
     * every tone 0.3 s long; returns the players it creates, in order.
     */
    public static List<MediaPlayer> soundBound() {
        Application app = RuntimeEnvironment.getApplication();
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SoundService.class),
                new ComponentName(app, SoundService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** The raw resources the players played, in order. */
    public static List<Integer> tones(List<MediaPlayer> players) {
        List<Integer> ids = new ArrayList<>();
        for (MediaPlayer p : players) ids.add(shadowOf(p).getSourceResId());
        return ids;
    }

    /** The DialogUtils dialog showing last: title, content, left and right button texts. */
    public static String[] dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        return new String[]{text(d, R.id.tvTitle), text(d, R.id.tvContent), text(d, R.id.tvBtn0), text(d, R.id.tvBtn1)};
    }

    private static String text(Dialog d, int id) {
        TextView v = d.findViewById(id);
        return v == null || v.getVisibility() != android.view.View.VISIBLE ? null : v.getText().toString();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads); at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Lets pending answers arrive for a short while. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
    }

    /** Moves the clock on (the main looper runs what falls due), as time passes on the device. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
