package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.mine.MyFragment;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test-side steps shared by the screen tests: a driver logged in as the login screen leaves it
 * (the DriverBean of driverLogin/v5 in DriverSession, its token stored), waiting for answers
 * while the main looper runs, and opening the activity the app has just started.
 */
public final class Screens {
    private Screens() {
    }

    /** Clears the stored preferences, logs the driver in on the stand-in and keeps it as LoginFragment2 does. */
    public static DriverInfo loggedIn(String mobile) {
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        StandIn.call("GET", "/api/common/verifyCode", "mobile", mobile);
        String body = StandIn.call("POST", "/api/driver/driverLogin/v5", "mobile", mobile,
                "identifyCode", StandIn.smsCode(mobile)).toString();
        DriverBean bean = JSON.parseObject(body, DriverBean.class);
        bean.beanJson = body;
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        DriverSession.getInstance().persistToken();
        return bean.getData();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads); at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending answers arrive for a short while, for checks that something did not happen. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The "my" tab (MyFragment) on a screen of its own, resumed, for the jobs its cells and icons
     * start.
     */
    public static MyFragment myTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment tab = new MyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Taps the view of the fragment's layout with this id. */
    public static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, which must be of the given class, created and resumed. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
