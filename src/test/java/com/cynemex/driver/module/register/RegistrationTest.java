/*
 * Runs the registration screens from a plain launcher Activity and checks both the screens and
 * StandIn's tables. setUp resets StandIn, clears the app's preferences and copies the sample photo
 * into the cache dir, pointing stub.photos at the copy for the picker. openGuide logs in the way
 * logIn does and starts RegisterActivity in a given mode. pickPhoto, chooseCity and store drive
 * the picker, the city dialog and the photo bucket, and driver reads one row of the drivers table.
 * Each activity started through open is kept in opened and destroyed after the test.
 */
package com.cynemex.driver.module.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.login.LoginAty;
import com.cynemex.driver.session.DriverSession;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

/**
 * Registration (J7-8) against the stand-in: the guide, the form with its city and seven photos
 * uploaded to storage, the review screens, resubmitting, approval and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The picture that store() uploads and isThePhoto expects, 96 wide and 120 high; setUp copies
     * it for the picker.
     */
    private static final File PHOTO = new File("stubs/server/face-1001.png");
    /**
     * The seven image views in the order the first test fills them. The upload list keeps that
     * order, so the seventh, idcard_pic, is the one checked against supervisePath.
     */
    private static final int[] SLOTS = {R.id.id_card_position, R.id.drive_card_position, R.id.drive_xs_position,
            R.id.driver_xsz_position, R.id.drive_zm_position, R.id.driver_last_position, R.id.idcard_pic};
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // commit() writes synchronously, so no token or saved form from an earlier test is read by
        // this one.
        SpUtil.getInstance().getPrefs().edit().clear().commit();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        // REPLACE_EXISTING lets each test overwrite the copy left by the test before it.
        Files.copy(PHOTO.toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("stub.photos", photo.getAbsolutePath());
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.destroy();
    }

    /** What LoginFragment2 keeps after a login by SMS code. */
    private static void logIn(String mobile) {
        // A code is requested first so StandIn has one for this mobile, which smsCode then returns
        // for the login call.
        StandIn.call("GET", "/api/common/verifyCode", "mobile", mobile);
        JsonObject answer = StandIn.call("POST", "/api/driver/driverLogin/v5", "mobile", mobile, "identifyCode", StandIn.smsCode(mobile));
        DriverBean bean = JSON.parseObject(answer.toString(), DriverBean.class);
        bean.beanJson = answer.toString();
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        // Persists the token to SpUtil; exitLogsOutToTheLoginScreen checks that it is empty after
        // logout.
        DriverSession.getInstance().persistToken();
    }

    /**
     * The wait's result is discarded, so each caller's following assertions decide the outcome.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        HomeRun.waitFor(done);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so closeScreens can
        // destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the registration guide as the login screen does (RegisterActivity.start). */
    private RegisterActivity openGuide(String mobile, int mode) {
        logIn(mobile);
        // A bare Activity with no intent gives RegisterActivity.start a caller whose shadow
        // records the intent it fires, and that intent opens the guide.
        Activity login = open(Activity.class, null);
        RegisterActivity.start(login, mode);
        return open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private static JsonObject driver(String id) {
        // Walks the whole drivers list and matches the id as a string; a missing id throws
        // AssertionError.
        for (com.google.gson.JsonElement d : StandIn.call("GET", "/admin/list", "table", "drivers").getAsJsonArray("data")) {
            if (d.getAsJsonObject().get("id").getAsString().equals(id)) return d.getAsJsonObject();
        }
        throw new AssertionError("no driver " + id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layOut(View v) {
        // A measure spec of 0 is UNSPECIFIED. Laying out over 1000 by 1000 makes the RecyclerView
        // bind its children, so getChildAt returns rows.
        v.measure(0, 0);
        v.layout(0, 0, 1000, 1000);
    }

    /** Picks the stub.photos file through the picker the view opens and waits for its upload. */
    private static void pickPhoto(ConfirmInfoActivity form, int view) throws InterruptedException {
        form.findViewById(view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // Fails at once if the view opened anything other than the EasyPhotos picker.
        assertEquals(EasyPhotosActivity.class.getName(), pick.intent.getComponent().getClassName());
        EasyPhotosActivity picker = Robolectric.buildActivity(EasyPhotosActivity.class, pick.intent).setup().get();
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View loading = form.findViewById(R.id.loadingView);
        // The loading view going away marks the end of the upload, so the next pick or submit
        // starts after it.
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
    }

    private static void chooseCity(ConfirmInfoActivity form, int index) throws InterruptedException {
        // Without the reset, a dialog left from earlier would end the wait below before the city
        // dialog shows.
        ShadowDialog.reset();
        form.findViewById(R.id.select_city_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        layOut(cities);
        // The child index picks the city: 1 gives 广州市 and 2 gives 东莞市 in the tests below.
        cities.getChildAt(index).performClick();
    }

    /** The view shows the 96x120 photo (not the square placeholder). */
    private static boolean isThePhoto(ImageView view) {
        android.graphics.drawable.Drawable d = view.getDrawable();
        // Compares aspect ratio by cross-multiplying. 96x120 gives 96*120 == 120*96, which is
        // true, as is any scaled copy such as 192x240. A square 100x100 gives 12000 against 9600,
        // which is false, and a null drawable or zero width also gives false.
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicWidth() * 120 == d.getIntrinsicHeight() * 96;
    }

    /** Stores a photo in the stand-in's storage as the app's upload does (PUT to the bucket). */
    private static void store(String key) throws Exception {
        // Makes the same PUT the app's upload makes, into StandIn's /oss/driver-app/ bucket under
        // the given key; a 200 answer is asserted.
        HttpURLConnection put = (HttpURLConnection) new URL(StandIn.BASE + "/oss/driver-app/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(Files.readAllBytes(PHOTO.toPath()));
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void newDriverRegistersWithSevenPhotosAndWaitsForReview() throws Exception {
        // Mobile 13800000003 logs in as driver 1003, whose row is read at the end of the test.
        RegisterActivity guide = openGuide("13800000003", RegisterActivity.MODE_NEW);
        guide.findViewById(R.id.image_bg).performClick();
        RegisterIndicationActivity needs = open(RegisterIndicationActivity.class, shadowOf(guide).getNextStartedActivity());
        needs.findViewById(R.id.commit).performClick();
        ConfirmInfoActivity form = open(ConfirmInfoActivity.class, shadowOf(needs).getNextStartedActivity());
        assertEquals("司机注册", ((TextView) form.findViewById(R.id.tvTitle)).getText().toString());

        chooseCity(form, 1);
        assertEquals("广州市", text(form, R.id.select_city_btn));
        for (int slot : SLOTS) pickPhoto(form, slot);
        form.findViewById(R.id.commit_1).performClick();
        // Submitting must finish the form, whose next started intent opens RegFinishedActivity.
        waitFor(form::isFinishing);
        RegFinishedActivity done = open(RegFinishedActivity.class, shadowOf(form).getNextStartedActivity());
        // After this click, the guide must show the review text and both done and needs must be
        // finishing.
        done.findViewById(R.id.tvTopRight).performClick();

        waitFor(() -> text(guide, R.id.welcome).startsWith("资料审核中"));
        assertEquals("资料审核中，将在1~3个工作日内完成", text(guide, R.id.welcome));
        assertTrue(done.isFinishing());
        assertTrue(needs.isFinishing());
        JsonObject d = driver("1003");
        // 2 follows a submission, against -1 for a driver who has not submitted, as the
        // empty-fields test checks.
        assertEquals(2, d.get("validated").getAsInt());
        assertEquals("广州市", d.get("areaName").getAsString());
        JsonObject uploads = StandIn.call("GET", "/admin/list", "table", "uploads");
        // One upload per slot, seven in all.
        assertEquals(7, uploads.getAsJsonArray("data").size());
        assertEquals("/oss/driver-app/" + d.get("supervisePath").getAsString(),
                uploads.getAsJsonArray("data").get(6).getAsJsonObject().get("path").getAsString());
    }

    @Test
    public void refusedRegistrationShowsItsErrorsAndIsResubmitted() throws Exception {
        JsonObject before = driver("1004");
        // the photos 1004 submitted are in storage, except the refused licence
        for (String k : new String[]{"idCardFrontPath", "drivingLicenseFrontPath", "drivingLicenseVehiclePath",
                "vehicleFrontPath", "vehicleAfterbodyPath", "supervisePath"}) {
            // Each listed field's key is uploaded under that same key so the form can load those
            // photos; licenseFrontPath is left out.
            store(before.get(k).getAsString());
        }
        // Marks 1004 as refused (validated 3) with one approval message, stored as a JSON string
        // that the guide lists.
        StandIn.set("drivers", "1004", "validated", "3", "approvalList", "[{\"approvalMsg\":\"驾驶证照片不清晰\"}]");
        RegisterActivity guide = openGuide("13800000004", RegisterActivity.MODE_RESUBMIT);
        waitFor(() -> text(guide, R.id.welcome).startsWith("基本资料审核失败"));
        RecyclerView errors = guide.findViewById(R.id.recyclerView);
        layOut(errors);
        assertEquals("驾驶证照片不清晰", ((TextView) errors.getChildAt(0).findViewById(R.id.error_text)).getText().toString());

        guide.findViewById(R.id.commit).performClick();
        ConfirmInfoActivity form = open(ConfirmInfoActivity.class, shadowOf(guide).getNextStartedActivity());
        assertEquals("深圳市", text(form, R.id.select_city_btn));
        // The form opens with the saved city and the error note.
        assertEquals("错误提示,请修改", text(form, R.id.noted));
        // the refused licence, not in storage, shows the error picture; the preview opens after that
        // answer, which would otherwise reach the preview's handler (OssManager has one)
        ImageView licence = form.findViewById(R.id.drive_card_position);
        waitFor(() -> licence.getDrawable() != null && shadowOf(licence.getDrawable()).getCreatedFromResId() == R.mipmap.loading_error);
        // All seven paths come from the stored record, the missing licence included.
        assertEquals(7, form.getImagePaths().size());
        form.findViewById(R.id.id_card_position).performClick();
        Intent view = shadowOf(form).getNextStartedActivity();
        // The preview receives the stored key, not a full address.
        assertEquals(before.get("idCardFrontPath").getAsString(), view.getStringExtra("url"));
        ImageViewActivity preview = open(ImageViewActivity.class, view);
        ImageView image = preview.findViewById(R.id.image);
        // Passes only once the stored 96x120 photo has loaded in place of a placeholder.
        waitFor(() -> isThePhoto(image));
        assertTrue(isThePhoto(image));
        preview.findViewById(R.id.imgTopLeft).performClick();

        // unchanged, the server refuses it
        View loading = form.findViewById(R.id.loadingView);
        form.findViewById(R.id.commit_1).performClick();
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
        // The server names the field whose picture is missing.
        assertEquals("图片未上传：licenseFrontPath", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Replacing only the licence changes only licenseFrontPath, as the last two checks show.
        pickPhoto(form, R.id.re_upload_drive_card_position);
        form.findViewById(R.id.commit_1).performClick();
        waitFor(() -> text(guide, R.id.welcome).startsWith("资料审核中"));
        assertTrue(form.isFinishing());
        JsonObject after = driver("1004");
        assertEquals(2, after.get("validated").getAsInt());
        // The new submission drops the earlier approval messages.
        assertFalse(after.has("approvalList"));
        assertNotEquals(before.get("licenseFrontPath"), after.get("licenseFrontPath"));
        assertEquals(before.get("idCardFrontPath"), after.get("idCardFrontPath"));
    }

    @Test
    public void emptyRequiredFieldsAreRefusedInOrder() throws Exception {
        RegisterActivity guide = openGuide("13800000003", RegisterActivity.MODE_NEW);
        guide.findViewById(R.id.commit).performClick();
        ConfirmInfoActivity form = open(ConfirmInfoActivity.class, shadowOf(guide).getNextStartedActivity());
        form.findViewById(R.id.commit_1).performClick();
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        chooseCity(form, 0);
        pickPhoto(form, R.id.id_card_position);
        form.findViewById(R.id.commit_1).performClick();
        // With a city and the ID card set, the driving licence front is the next missing photo the
        // form names.
        assertEquals("请先上传驾驶证正页", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The refused submits never reached the server, so validated is still -1.
        assertEquals(-1, driver("1003").get("validated").getAsInt());
    }

    @Test
    public void draftSurvivesLeavingTheFormAndReturnsToTheGuide() throws Exception {
        RegisterActivity guide = openGuide("13800000003", RegisterActivity.MODE_NEW);
        guide.findViewById(R.id.commit).performClick();
        // Built directly rather than through open, so this test ends the lifecycle itself and
        // closeScreens does not destroy it a second time.
        ActivityController<ConfirmInfoActivity> first = Robolectric.buildActivity(ConfirmInfoActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup();
        chooseCity(first.get(), 2);
        pickPhoto(first.get(), R.id.id_card_position);
        // Leaves by back, then runs pause, stop and destroy, as a real exit would.
        first.get().onBackPressed();
        first.pause().stop().destroy();

        // A second guide for the same mobile, with no preferences cleared in between, must find
        // the saved form.
        RegisterActivity again = openGuide("13800000003", RegisterActivity.MODE_NEW);
        again.findViewById(R.id.commit).performClick();
        Intent edit = shadowOf(again).getNextStartedActivity();
        ConfirmInfoActivity form = open(ConfirmInfoActivity.class, edit);
        // A reopened draft has a different title from a new registration.
        assertEquals("填写信息", ((TextView) form.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("东莞市", text(form, R.id.select_city_btn));
        // The ID card, picked before leaving, offers re-upload; the licence, never picked, does
        // not.
        assertEquals(View.VISIBLE, form.findViewById(R.id.re_upload_id_card).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.re_upload_drive_card_position).getVisibility());

        form.findViewById(R.id.imgTopLeft).performClick();
        // The form's result, set by its back button, goes to the guide as onActivityResult would
        // deliver it.
        shadowOf(again).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("完善信息，即可加入我们", text(again, R.id.welcome));
        assertEquals("继续上传信息", text(again, R.id.commit));
    }

    @Test
    public void approvedDriverPullsToRefreshAndGoesHome() throws Exception {
        // 1004 starts under review here, and the wait confirms that before approval is set.
        RegisterActivity guide = openGuide("13800000004", RegisterActivity.MODE_RESUBMIT);
        waitFor(() -> text(guide, R.id.welcome).startsWith("资料审核中"));
        // 0 marks approval, as in RankingModelTest, where 1001's validated is "0".
        StandIn.set("drivers", "1004", "validated", "0");
        SwipeRefreshLayout refresh = guide.findViewById(R.id.refreshlayout);
        // the pull gesture ends in the layout's refresh listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(guide::isFinishing);
        // On approval the guide finishes and starts HomeAty.
        assertEquals(HomeAty.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Refreshing must be off once the answer has come.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void exitLogsOutToTheLoginScreen() throws Exception {
        RegisterActivity guide = openGuide("13800000003", RegisterActivity.MODE_NEW);
        guide.findViewById(R.id.exit_layout).performClick();
        // tvBtn0 confirms the logout in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn0).performClick();
        // Logout leaves an empty token in SpUtil.
        assertEquals("", SpUtil.getInstance().getToken());
        assertEquals(LoginAty.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }
}
