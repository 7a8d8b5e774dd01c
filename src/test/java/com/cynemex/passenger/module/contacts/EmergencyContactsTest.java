package com.cynemex.passenger.module.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.driver.module.home.HomeAty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

import java.util.ArrayList;
import java.util.List;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * Emergency contacts of the safety centre (J43): HomeAty's safety icon, IdentityCheckDialog's
 * contact entry, ContactActivity's list and PutContactActivity's form, against the stand-in.
 * Driver 1001 (13800000001) has one contact on record, 张母 13700000001.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsTest {
    /**
     * Kept so tearDown can close HomeAty; it stays null if a test fails before opening it.
     */
    private ActivityController<HomeAty> home;
    private ContactActivity list;

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying in this order closes HomeAty the way a device would.
        if (home != null) home.pause().stop().destroy();
    }

    private Dialog openSafetyCentre() {
        home.get().findViewById(R.id.image_safe_icon).performClick();
        // The safety centre is the latest dialog shown after tapping the safety icon.
        return ShadowDialog.getLatestDialog();
    }

    /** The contact list as the safety centre's contact entry opens it, loaded. */
    private void openContactList() throws InterruptedException {
        AppSession.login("13800000001");
        home = Robolectric.buildActivity(HomeAty.class).setup();
        openSafetyCentre().findViewById(R.id.contact_layout).performClick();
        // The contact entry's start is recorded on the application's shadow, so the intent is read
        // there and not from HomeAty.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        list = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // The list loads asynchronously, so it is read only once it shows at least one row.
        AppSession.await("the contacts", () -> !rows().isEmpty());
    }

    /** The names the list shows. */
    private List<String> rows() {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // A RecyclerView creates its rows only when measured and laid out; without this,
        // getChildCount stays 0. The fixed 1080 × 1920 size gives room for the few rows these
        // tests use.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        // Only the rows the laid-out view has created are read, which is enough for these short
        // lists.
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /** The form the list opened for its result, as the user sees it. */
    private ShadowActivity.IntentForResult formRequest;

    private PutContactActivity openForm(View clicked) {
        clicked.performClick();
        // The list starts the form for a result; the request is kept so formDone can answer it.
        formRequest = shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PutContactActivity.class, formRequest.intent).setup().get();
    }

    private void fill(PutContactActivity form, String name, String phone) {
        ((TextView) form.findViewById(R.id.edusername)).setText(name);
        ((TextView) form.findViewById(R.id.edPhone)).setText(phone);
    }

    /** Waits for the form to close and hands its result to the list, which reloads. */
    private void formDone(PutContactActivity form, List<String> expected) throws InterruptedException {
        AppSession.await("the form closed", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result is handed to the list by hand, because the two activities were built
        // separately; this triggers the list's reload.
        shadowOf(list).receiveResult(formRequest.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The wait is for the reloaded rows to equal the expected names, not just to change.
        AppSession.await("the list reloaded as " + expected, () -> rows().equals(expected));
    }

    private static List<String> serverContacts() {
        List<String> rows = new ArrayList<>();
        for (JsonElement e : StandIn.call("GET", "/admin/list", "table", "contacts").getAsJsonArray("data")) {
            JsonObject c = e.getAsJsonObject();
            // Each row reads "contact name, contact phone, passenger phone", for example "张母
            // 13700000001 13800000001".
            rows.add(c.get("contacts").getAsString() + " " + c.get("contactsmobile").getAsString() + " "
                    + c.get("passengermobile").getAsString());
        }
        return rows;
    }

    private static List<String> listOf(String... items) {
        List<String> l = new ArrayList<>();
        for (String s : items) l.add(s);
        return l;
    }

    @Test
    public void contactsAddedListedEditedAndDeleted() throws Exception {
        openContactList();
        assertEquals(listOf("张母"), rows());

        PutContactActivity add = openForm(list.findViewById(R.id.add_item));
        // The add form hides its delete button; forms opened from a row show it.
        assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());
        fill(add, "王哥", "13700000002");
        add.findViewById(R.id.btn_sure).performClick();
        formDone(add, listOf("张母", "王哥"));

        RecyclerView view = list.findViewById(R.id.recyclerView);
        // Row 1 is 王哥, so the edit form opens pre-filled with his name and number.
        PutContactActivity edit = openForm(view.getChildAt(1));
        assertEquals("王哥", ((TextView) edit.findViewById(R.id.edusername)).getText().toString());
        assertEquals("13700000002", ((TextView) edit.findViewById(R.id.edPhone)).getText().toString());
        fill(edit, "王大哥", "13700000003");
        edit.findViewById(R.id.btn_sure).performClick();
        formDone(edit, listOf("张母", "王大哥"));
        assertEquals(listOf("张母 13700000001 13800000001", "王大哥 13700000003 13800000001"), serverContacts());

        PutContactActivity delete = openForm(view.getChildAt(0));
        delete.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除紧急联系人？", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        // tvBtn0 confirms the deletion in the dialog.
        confirm.findViewById(R.id.tvBtn0).performClick();
        formDone(delete, listOf("王大哥"));
        assertEquals(listOf("王大哥 13700000003 13800000001"), serverContacts());

        // The safety centre now tells that contacts are set.
        assertEquals("已设置", ((TextView) openSafetyCentre().findViewById(R.id.contact_tv)).getText().toString());
    }

    @Test
    public void deleteRemovesTheSavedContactNotTheNumberTypedOverIt() throws Exception {
        StandIn.call("POST", "/admin/add", "table", "contacts", "contacts", "王哥",
                "contactsmobile", "13700000002", "passengermobile", "13800000001");
        openContactList();
        AppSession.await("both contacts", () -> rows().equals(listOf("张母", "王哥")));

        RecyclerView view = list.findViewById(R.id.recyclerView);
        PutContactActivity edit = openForm(view.getChildAt(0));
        ((TextView) edit.findViewById(R.id.edPhone)).setText("13700000002");
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtn0).performClick();
        formDone(edit, listOf("王哥"));
        assertEquals(listOf("王哥 13700000002 13800000001"), serverContacts());
    }

    @Test
    public void formRefusesEmptyNameBadNumberAndANumberAlreadyListed() throws Exception {
        openContactList();
        PutContactActivity add = openForm(list.findViewById(R.id.add_item));
        View sure = add.findViewById(R.id.btn_sure);

        // Each refusal is a toast shown at once, and the form stays open.
        fill(add, "", "13700000002");
        sure.performClick();
        assertTrue(ShadowToast.showedToast("请先输入姓名"));
        fill(add, "王哥", "");
        sure.performClick();
        assertTrue(ShadowToast.showedToast("请先输入手机号"));
        // Ten digits, one short of a mobile number, give the "correct number" message.
        fill(add, "王哥", "1370000000");
        sure.performClick();
        assertTrue(ShadowToast.showedToast("请先输入正确的手机号"));
        AppSession.idle(300);
        assertFalse(add.isFinishing());
        assertEquals(1, serverContacts().size());

        // The server refuses a number the driver already has; the form stays with its message.
        fill(add, "王哥", "13700000001");
        sure.performClick();
        AppSession.await("the refusal", () -> ShadowToast.showedToast("该联系人已添加"));
        assertFalse(add.isFinishing());
        assertEquals(1, serverContacts().size());
    }
}
