package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.mine.MyFragment;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * Test-side steps shared by the screen tests of the "my" tab and the settings: a driver logged in
 * on a phone with nothing stored, the home screen turned to the "my" tab, waiting for answers
 * while the main looper runs, and opening the activity the app has just started.
 */
public final class Screens {
    private Screens() {
    }

    /** Clears the stored preferences, then logs the driver in on the stand-in as LoginFragment2 does. */
    public static DriverInfo loggedIn(String mobile) {
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        AppSession.login(mobile);
        return DriverSession.getInstance().getDriverInfo();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Closes the screens myTab() and open() opened, last first, as leaving the app does, so that
     * they stop listening to the singletons (EventBus, SocketManager, ...) the next test uses.
     */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
    }

    /** The home screen, with the "my" tab (MyFragment) the driver has turned to, resumed. */
    public static MyFragment myTab() {
        ActivityController<HomeAty> controller = Robolectric.buildActivity(HomeAty.class).setup();
        opened.add(controller);
        HomeAty home = controller.get();
        home.findViewById(R.id.tb_home_indicator_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        throw new AssertionError("no my tab on the home screen");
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
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The activity the intent names (one the app built), created and resumed; closeAll closes it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The text of the QR code the view shows, or null while it shows no picture. */
    public static String qrText(ImageView view) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
