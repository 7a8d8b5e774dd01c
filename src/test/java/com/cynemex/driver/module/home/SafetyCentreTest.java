/*
 * Drives the safety centre dialog that HomeAty's safety icon opens, under Robolectric, and checks
 * the alarm screen and the protection entries. Each test logs a driver in through AppSession,
 * builds HomeAty, taps the icon and takes the newest dialog ShadowDialog recorded. The helpers
 * follow each tap by building the target activity from the very intent the app started, so that
 * screen gets the same extras. StandIn is reset before every test and any HomeAty built is torn
 * down after it, so the field home carries state only within one test.
 */
package com.cynemex.driver.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynemex.passenger.module.contacts.ContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * The safety centre (J43) as HomeAty's safety icon opens it: the 110 alarm (PoliceActivity) and
 * the protection screens. Driver 1001 has one emergency contact on record, driver 1002 none.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyCentreTest {
    /**
     * Started intents are read from the application's shadow, which the tests use both for
     * activities launched from dialogs and for those launched from PoliceActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSafetyCentre or by the protection test; it stays null when a test never builds
     * HomeAty, which tearDown checks.
     */
    private ActivityController<HomeAty> home;

    @Before
    public void setUp() {
        // Each test begins from StandIn's reset state, so driver records changed by one test don't
        // reach the next.
        StandIn.reset();
    }

    @After
    public void tearDown() {
        // Takes HomeAty through pause, stop and destroy so it doesn't live on into the next test;
        // it is skipped when no HomeAty was built.
        if (home != null) home.pause().stop().destroy();
    }

    /**
     * Logs in the driver with this number, builds HomeAty through setup (create, start and
     * resume), taps the safety icon and returns the latest dialog, which callers treat as the
     * safety centre.
     */
    private Dialog openSafetyCentre(String mobile) {
        AppSession.login(mobile);
        home = Robolectric.buildActivity(HomeAty.class).setup();
        home.get().findViewById(R.id.image_safe_icon).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private PoliceActivity openAlarm(String mobile) {
        // Taps the alarm entry in the safety centre, then builds PoliceActivity from the intent
        // that tap started.
        openSafetyCentre(mobile).findViewById(R.id.ploice_number).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PoliceActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the dialog has no such view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmNamesTheContactItNotifiesAndDials110AfterAsking() throws Exception {
        PoliceActivity police = openAlarm("13800000001");
        TextView notified = police.findViewById(R.id.tvName);
        // The contact line fills in only after the contacts answer arrives, so the test waits
        // until driver 1001's one contact is named rather than reading it at once.
        AppSession.await("the contacts", () -> notified.getText().toString().equals("通知紧急联系人 张母"));

        // Calling 110 first asks for confirmation because no passenger is on board; the dialog's
        // second button is the one that leads on.
        police.findViewById(R.id.call_110).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您当前还未载客, 是否拨打110报警", text(ask, R.id.tvContent));
        assertEquals("继续拨打110", text(ask, R.id.tvBtn1));
        ask.findViewById(R.id.tvBtn1).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with 110 filled in; it places no call and needs no
        // call permission.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:110", call.getDataString());
    }

    @Test
    public void alarmWithoutContactsOffersToSetThem() throws Exception {
        openAlarm("13800000002");
        String offerText = "您还没有设置紧急联系人,建议你先去设置？";
        // The parts are checked in order, so a missing dialog, or a loading dialog without
        // tvContent, keeps the wait going instead of throwing.
        AppSession.await("the offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null
                && offerText.equals(text(ShadowDialog.getLatestDialog(), R.id.tvContent)));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("设置", text(offer, R.id.tvBtn0));
        offer.findViewById(R.id.tvBtn0).performClick();
        // Its first button opens ContactActivity from the passenger module.
        assertEquals(ContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen an entry of the safety centre opens, built from the intent it started. */
    private <T extends Activity> T openEntry(int entry, Class<T> type) {
        // Reopens the safety centre on each call, so openEntry can be called back to back; home
        // must already be built.
        home.get().findViewById(R.id.image_safe_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The target class is checked before the activity is built, so a wrong entry fails here
        // with both class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The phone protection entry shows only with the privacy-number switch on; the data has it off. */
    @Test
    public void protectionEntriesOpenTheirScreens() throws Exception {
        AppSession.login("13800000001");
        home = Robolectric.buildActivity(HomeAty.class).setup();
        // Waits for HomeAty's switches to load, so the dialog opened next is built with the loaded
        // values and not the defaults.
        AppSession.await("the switches (getProperty)", () -> home.get().faceRecognizeEnabled);
        home.get().findViewById(R.id.image_safe_icon).performClick();
        Dialog safety = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, safety.findViewById(R.id.phone_layout).getVisibility());
        // Dismissed so that the tap in openEntry opens a new dialog, which getLatestDialog then
        // returns.
        safety.dismiss();

        assertEquals("行程录音保护", title(openEntry(R.id.voice_layout, VoiceActivity.class)));
        assertEquals("实时位置保护", title(openEntry(R.id.location_layout, AddressActivity.class)));
    }
}
