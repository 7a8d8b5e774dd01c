/*
 * Drives face verification end to end against StandIn. Tests log a driver in through AppSession,
 * either build HomeAty or start a face screen directly, and follow each screen change by taking
 * the next started intent and building that activity. Outcomes are checked both on screen and in
 * the driver and spot-check rows StandIn keeps. A capture works by giving
 * OfflineFaceLivenessActivity a photo path through a system property, then handing its result back
 * to the verification screen by hand. Each test starts from a reset StandIn with no cached
 * LivenessService.
 */
package com.cynemex.driver.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.image.LivenessService;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.service.LocationServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * Face verification before going on duty (J10): HomeAty's face popup, FaceInfoActivity,
 * FaceConfirmActivity, FaceOnlineVerifyActivity with the liveness capture and the face service,
 * and back to HomeAty, which goes on duty. Drivers 1001 (张伟, verified) and 1002 (李娜, not yet)
 * have their photos on record at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerificationTest {
    /**
     * Paths are resolved from the test's working directory. For driver 1002, photo 1002 passes the
     * comparison and photo 1001 fails it, which is how the tests choose the outcome.
     */
    private static final String PHOTO_1001 = new File("stubs/server/face-1001.png").getAbsolutePath();
    private static final String PHOTO_1002 = new File("stubs/server/face-1002.png").getAbsolutePath();

    /**
     * Its shadow records every activity and service the app starts, which next() and the other
     * helpers consume.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never build HomeAty, hence the null check in tearDown.
     */
    private ActivityController<HomeAty> home;
    /**
     * Set only by the spot-check test, which needs the location service running to open the
     * socket.
     */
    private ServiceController<LocationServices> location;

    @Before
    public void setUp() {
        StandIn.reset();
        // The stand-in forgets the face tokens it handed out when it is reset, while the app keeps
        // the one it got for as long as it runs.
        AppSession.dropSingleton(LivenessService.class);
    }

    @After
    public void tearDown() {
        // Without this, a photo set by one test would be picked up by a later test's capture
        // screen.
        System.clearProperty(OfflineFaceLivenessActivity.FACE_IMAGE_PROPERTY);
        if (location != null) location.destroy();
        // Home is taken through pause and stop before destroy, so its lifecycle teardown runs in
        // order.
        if (home != null) home.pause().stop().destroy();
    }

    private HomeAty openHome(String mobile) throws InterruptedException {
        AppSession.login(mobile);
        home = Robolectric.buildActivity(HomeAty.class).setup();
        HomeAty aty = home.get();
        // setup returns before the home data loads. The wait lasts until the face switch is on and
        // turnOutStatus is 1, the off-duty value seen in the server rows below, so clicks act on
        // the loaded state.
        AppSession.await("the duty state and the face switch", () -> aty.faceRecognizeEnabled && aty.turnOutStatus == 1);
        return aty;
    }

    /** The screen the app started last, built from the intent it was started with. */
    private <T extends Activity> T next(Class<T> type) {
        // Each call removes one intent from the queue, so the class assertion catches a screen
        // started out of order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the exact intent it was started with, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the face popup's confirm button to the verification screen, through the ID form. */
    private FaceOnlineVerifyActivity confirmFacePopupAndId() throws InterruptedException {
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.confirm).performClick();
        FaceInfoActivity info = next(FaceInfoActivity.class);
        // Both tests using this helper log in as 13800000002, so the form shows that driver's name
        // and ID number as prefilled on record.
        assertEquals("李娜", ((TextView) info.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("440301199002023456", ((TextView) info.findViewById(R.id.edit_no)).getText().toString());
        info.findViewById(R.id.next).performClick();
        // The ID is sent to the server before FaceConfirmActivity starts. peek waits without
        // consuming the intent, which next() takes right after.
        AppSession.await("the ID sent", () -> shadowOf(app).peekNextStartedActivity() != null);
        next(FaceConfirmActivity.class).findViewById(R.id.start_scan).performClick();
        return next(FaceOnlineVerifyActivity.class);
    }

    /** The liveness capture the verification screen opened, run with the photo, and the match awaited. */
    private void capture(FaceOnlineVerifyActivity verify, String photo) throws InterruptedException {
        // Set before the capture screen is built, so the capture uses this photo.
        System.setProperty(OfflineFaceLivenessActivity.FACE_IMAGE_PROPERTY, photo);
        // The verification screen opens the capture for a result as soon as it is set up; the
        // request is read from its shadow.
        ShadowActivity.IntentForResult request = shadowOf(verify).getNextStartedActivityForResult();
        OfflineFaceLivenessActivity live = Robolectric.buildActivity(OfflineFaceLivenessActivity.class, request.intent).setup().get();
        // The capture finishes itself once it has a result.
        AppSession.await("the capture", live::isFinishing);
        // The two screens were built separately, so the result code and intent are passed back
        // explicitly.
        shadowOf(verify).receiveResult(request.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        TextView status = verify.findViewById(R.id.tvSuccess);
        // Index 1 of the relative compound drawables is the top one; it appears on tvSuccess once
        // the comparison has finished.
        AppSession.await("the match", () -> status.getCompoundDrawablesRelative()[1] != null);
    }

    private static String driverField(String id, String field) {
        // Row fields come back as strings, which is why the asserts compare against "0", "1" and
        // "2".
        return AppSession.row("drivers", id).get(field).getAsString();
    }

    @Test
    public void matchingFaceGoesOnDuty() throws Exception {
        HomeAty aty = openHome("13800000002");
        // The driver isn't verified yet, so tapping off-duty opens the face popup instead of going
        // on duty.
        aty.findViewById(R.id.tvOffduty).performClick();
        FaceOnlineVerifyActivity verify = confirmFacePopupAndId();
        capture(verify, PHOTO_1002);

        assertEquals(View.GONE, verify.errorNoteView.getVisibility());
        // A matching face marks the driver's row as verified.
        assertEquals("1", driverField("1002", "faceRecognizeStatus"));
        verify.findViewById(R.id.backTv).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeAty.class.getName(), back.getComponent().getClassName());
        // The back button starts HomeAty with verification=1. newIntent hands that intent to the
        // existing home screen, which then goes on duty.
        assertEquals(1, back.getIntExtra("verification", 0));
        home.newIntent(back);
        AppSession.await("going on duty", () -> HomeAty.isRunning);
        // "2" is the on-duty value in the server row.
        assertEquals("2", driverField("1002", "turnoutStatus"));
    }

    /** Started from the safety centre's face entry, which shows the driver not yet verified. */
    @Test
    public void otherFaceStaysOffDutyWithTheCodesMessage() throws Exception {
        HomeAty aty = openHome("13800000002");
        aty.findViewById(R.id.image_safe_icon).performClick();
        Dialog safety = ShadowDialog.getLatestDialog();
        // The safety centre reports the driver as not yet verified before the face entry is
        // tapped.
        assertEquals("未认证", ((TextView) safety.findViewById(R.id.face_reconized)).getText().toString());
        safety.findViewById(R.id.face_layout).performClick();
        FaceOnlineVerifyActivity verify = confirmFacePopupAndId();
        // Driver 1002 presents driver 1001's photo, so the comparison fails.
        capture(verify, PHOTO_1001);

        assertEquals(View.VISIBLE, verify.errorNoteView.getVisibility());
        assertEquals("人脸比对未通过，请本人正对屏幕重新识别", verify.errorNoteView.getText().toString());
        // The button now captures again instead of going back on duty.
        verify.findViewById(R.id.backTv).performClick();
        assertEquals(OfflineFaceLivenessActivity.class.getName(),
                shadowOf(verify).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // After a failed match, nothing goes on duty, the face status stays 0 and the row stays
        // off duty.
        assertFalse(HomeAty.isRunning);
        assertEquals("0", driverField("1002", "faceRecognizeStatus"));
        assertEquals("1", driverField("1002", "turnoutStatus"));
    }

    /**
     * A spot check pushed on the socket (1103) to a verified driver asks for a face straight away;
     * the check is reported passed only after the face matched.
     */
    @Test
    public void spotCheckIsReportedPassedOnlyAfterTheMatch() throws Exception {
        // Adds a pending spot check (status 0) for driver 1001 through StandIn's admin call and
        // keeps the id from its reply.
        String checkId = StandIn.call("POST", "/admin/add", "table", "spotChecks", "driverId", "1001", "status", "0")
                .getAsJsonObject("data").get("id").getAsString();
        HomeAty aty = openHome("13800000001");
        // Waits until the home screen holds the driver's verified face state, before the socket is
        // set up.
        AppSession.await("the driver's face state", () -> aty.faceStatus == 1);
        // The socket opens with the first position the location service reports after the home
        // screen has been up for 8 s.
        location = Robolectric.buildService(LocationServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The push payload names the check by the id StandIn returned, which the app later stores
        // as its check id.
        String check = "{\"checkId\":\"" + checkId + "\",\"driverId\":1001,\"driverName\":\"张伟\",\"plateNum\":\"粤B12345\"}";
        // The push is repeated until its return value is positive, which the test takes as the
        // socket being open.
        AppSession.await("the socket", () -> StandIn.push("1001", "1103", "", check) > 0);
        // Once the push is handled, the app stores the check id in the preferences.
        AppSession.await("the spot check", () -> checkId.equals(SpUtil.getInstance().getCheckId()));

        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("请刷脸认证后出车!", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("刷脸出车", ((TextView) popup.findViewById(R.id.confirm)).getText().toString());
        popup.findViewById(R.id.confirm).performClick();
        FaceOnlineVerifyActivity verify = next(FaceOnlineVerifyActivity.class);
        AppSession.idle(500);
        // Opening the verification screen and idling 500 ms leaves the check pending; only a match
        // reports it.
        assertEquals("0", AppSession.row("spotChecks", checkId).get("status").getAsString());

        capture(verify, PHOTO_1001);
        // The match reports the check as passed (status 1).
        AppSession.await("the check reported", () -> "1".equals(AppSession.row("spotChecks", checkId).get("status").getAsString()));
        // After reporting, the app clears the stored check id.
        AppSession.await("the check id cleared", () -> SpUtil.getInstance().getCheckId().isEmpty());
    }

    /** A driver the server has on duty without a passed face check is taken off duty and asked. */
    @Test
    public void onDutyWithoutFaceCheckIsTakenOffDutyAndAsked() throws Exception {
        // The row is put on duty before login, so the home screen starts with a driver on duty who
        // has no passed face check.
        StandIn.set("drivers", "1002", "turnoutStatus", "2");
        AppSession.login("13800000002");
        home = Robolectric.buildActivity(HomeAty.class).setup();
        // Waits for a dialog that has a confirm view, which marks it as the face popup rather than
        // some other dialog.
        AppSession.await("the face popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        // The app takes the driver off duty on the server ("1") without any tap from the test.
        AppSession.await("going off duty", () -> "1".equals(driverField("1002", "turnoutStatus")));
        assertFalse(HomeAty.isRunning);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Here, confirming the popup goes straight to the ID form.
        assertEquals(FaceInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idFormRefusesEmptyOrMalformedEntriesAndTakesTheNumberOnRecord() throws Exception {
        AppSession.login("13800000001");
        FaceInfoActivity.start(Robolectric.setupActivity(Activity.class), true);
        // The form is opened from a bare Activity, so no home screen or popup is involved.
        FaceInfoActivity info = next(FaceInfoActivity.class);
        TextView name = info.findViewById(R.id.edit_name);
        TextView idNo = info.findViewById(R.id.edit_no);
        View next = info.findViewById(R.id.next);

        name.setText("");
        next.performClick();
        // Each refused entry shows its own toast and starts no screen.
        assertTrue(ShadowToast.showedToast("姓名不能为空"));
        name.setText("张伟");
        idNo.setText("");
        next.performClick();
        assertTrue(ShadowToast.showedToast("身份证号不能为空"));
        idNo.setText("440301198501012344"); // wrong check digit
        next.performClick();
        assertTrue(ShadowToast.showedToast("身份证号格式不正确"));

        AppSession.idle(300);
        // After 300 ms of idling, none of the three refused entries has started
        // FaceConfirmActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        String onRecord = driverField("1001", "licenseId");
        // The ID number already on record for driver 1001 is accepted.
        idNo.setText(onRecord);
        next.performClick();
        AppSession.await("the ID sent", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FaceConfirmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Sending the number on record leaves the driver's licenseId as it was.
        assertEquals(onRecord, driverField("1001", "licenseId"));
    }

    @Test
    public void captureWithoutAFaceClosesTheVerification() throws Exception {
        AppSession.login("13800000002");
        // Starts verification directly with driver 1002's name and ID, without the home screen or
        // the ID form.
        FaceOnlineVerifyActivity.start(Robolectric.setupActivity(Activity.class), "李娜", "440301199002023456");
        FaceOnlineVerifyActivity verify = next(FaceOnlineVerifyActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(verify).getNextStartedActivityForResult();
        OfflineFaceLivenessActivity live = Robolectric.buildActivity(OfflineFaceLivenessActivity.class, request.intent).setup().get();
        AppSession.idle(200);
        // No photo property is set in this test, so after 200 ms the capture shows the no-face
        // tip.
        assertEquals("未检测到人脸，请正对屏幕", ((TextView) live.findViewById(R.id.liveness_tip)).getText().toString());
        // A capture with no face doesn't end by itself; it waits for the driver.
        assertFalse(live.isFinishing());

        // The top-left button closes the capture without a result.
        live.findViewById(R.id.imgTopLeft).performClick();
        assertTrue(live.isFinishing());
        shadowOf(verify).receiveResult(request.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        // Once that result is passed back, the verification screen closes too, and the driver
        // stays unverified.
        assertTrue(verify.isFinishing());
        assertEquals("0", driverField("1002", "faceRecognizeStatus"));
    }
}
