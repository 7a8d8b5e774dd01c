/*
 * Opens the message centre from MyFragment's bell as driver 1001 and checks its two list pages
 * against messages added on StandIn. openCentre taps the bell through Screens, takes the
 * MessageFragment that CommonAty holds under the tag commonFrg, and waits until both pages have
 * views and page 1 has finished requesting. page, rows and list reach each page through the
 * pager's adapter; rows gives null while the centre or a page has no view yet, and that keeps the
 * wait polling. StandIn is reset and the driver logged in before each test, and Screens.closeAll
 * ends the screens afterwards.
 */
package com.cynemex.driver.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.driver.module.withdrawals.CashAccountDetailActivity;
import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.ui.text.TextFragment;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * The message centre as MyFragment's bell opens it: CommonAty with MessageFragment, its two
 * pages (pay messages first, then system messages), the unread count, paging to the end of the
 * list, and what a tapped message opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * Reassigned on every openCentre call, so a test that opens the centre twice reads the newer
     * instance.
     */
    private MessageFragment centre;

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private void openCentre() {
        Screens.tap(Screens.myTab(), R.id.cell_my_bell);
        CommonAty aty = Screens.open(CommonAty.class);
        // Looked up by the tag commonFrg, the tag under which the test expects CommonAty to add
        // its fragment.
        centre = (MessageFragment) aty.getSupportFragmentManager().findFragmentByTag("commonFrg");
        // The order of the checks matters: rows(0) and rows(1) must both be non-null before
        // isRequesting is called on page 1.
        HomeRun.waitFor(() -> rows(0) != null && rows(1) != null && !rows(1).isRequesting());
        HomeRun.settle();
    }

    /** The list page at this index of the pager. */
    private MessageListFragment page(int index) {
        ViewPager pager = centre.getView().findViewById(R.id.msg_viewpager_container);
        // A fragment from getItem that has no view yet counts as not ready and yields null.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return f.getView() == null ? null : (MessageListFragment) f;
    }

    private MessageListFragment rows(int index) {
        // Guards page against the centre's own view not existing yet.
        return centre.getView() == null ? null : page(index);
    }

    private RecyclerView list(int index) {
        // Assumes the page already has a view, so it should only be called after openCentre's
        // wait.
        return page(index).getView().findViewById(R.id.recyclerView);
    }

    private void addMessage(String id, String type, String title, String url, String content, int payCode, long at) {
        // Adds a message row for driver 1001 through StandIn's admin call; every row added here
        // points to cash record 77.
        StandIn.call("POST", "/admin/add", "table", "messages", "id", id, "ownerId", "1001", "msgType", type,
                "title", title, "message", title, "content", content, "url", url, "typeName", "提现",
                "payCode", String.valueOf(payCode), "cashInId", "77", "status", "0", "createdOn", String.valueOf(at));
    }

    @Test
    public void unreadCountAndMessagesOpenByTheirType() {
        // With the one withdrawal message added here the badge reads 3, so the other unread
        // messages come from StandIn's reset data.
        addMessage("9", "1", "提现成功", "", "", 2, 1735700000000L);
        openCentre();

        TextView count = centre.getView().findViewById(R.id.msg_tab_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());

        // Page 0 holds the pay messages, newest first; a withdrawal opens its cash record.
        RecyclerView pay = list(0);
        assertEquals(2, pay.getAdapter().getItemCount());
        // The top row is the newest pay message; tapping it opens its cash record with the
        // cashInId given in addMessage.
        pay.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashAccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("cashid"));

        // The tab named for the system notices turns to page 1, which lists them.
        TextView systemTab = centre.getView().findViewById(R.id.msg_tab_pay);
        assertEquals("系统消息", systemTab.getText().toString());
        systemTab.performClick();
        ViewPager pager = centre.getView().findViewById(R.id.msg_viewpager_container);
        assertEquals(1, pager.getCurrentItem());

        // Page 1: a notice with a web address opens it, one with text only shows the text.
        RecyclerView system = list(1);
        assertEquals(2, system.getAdapter().getItemCount());
        system.getChildAt(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        assertEquals("https://cms.example/notice/1.html", web.getStringExtra("url"));
        system.getChildAt(1).performClick();
        Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A text-only notice opens CommonAty showing TextFragment, with the notice text in the
        // PARAMS extra.
        assertEquals(TextFragment.class, text.getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        assertEquals("司机端2.0.0版本已发布，请及时更新。", text.getStringExtra("PARAMS"));

        // What the pages showed is read now.
        openCentre();
        assertEquals(View.GONE, ((TextView) centre.getView().findViewById(R.id.msg_tab_count)).getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheEnd() {
        // Twelve notices are added with rising times, and the first load shows 10 rows, so a page
        // holds 10.
        for (int i = 0; i < 12; i++) {
            addMessage("1" + i, "0", "通知" + i, "", "内容" + i, 0, 1735800000000L + i);
        }
        openCentre();
        RecyclerView system = list(1);
        assertEquals(10, system.getAdapter().getItemCount());

        // Scrolled to the end of the list.
        system.scrollBy(0, 100000);
        HomeRun.waitFor(() -> system.getAdapter().getItemCount() == 14);
        assertEquals(14, system.getAdapter().getItemCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.base_has_nomore_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullLastPageKeepsItsRowsWhenThereIsNoMore() {
        // Eight added plus the 2 from the reset data make exactly 10, a full first page, so the
        // list can't yet tell that it has reached the end.
        for (int i = 0; i < 8; i++) {
            addMessage("1" + i, "0", "通知" + i, "", "内容" + i, 0, 1735800000000L + i);
        }
        openCentre();
        RecyclerView system = list(1);
        assertEquals(10, system.getAdapter().getItemCount());

        system.scrollBy(0, 100000);
        // The next request brings nothing more; the 10 rows stay and the empty text stays hidden
        // because rows remain.
        HomeRun.waitFor(() -> !page(1).isRequesting());
        HomeRun.settle();
        assertEquals(10, system.getAdapter().getItemCount());
        assertEquals(View.GONE, page(1).getView().findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void aListWithNoMessagesShowsItsEmptyText() {
        // Moves message 3 to driver 1002, which leaves driver 1001's pay page with no rows while
        // the system page keeps its rows.
        StandIn.call("POST", "/admin/set", "table", "messages", "id", "3", "ownerId", "1002");
        openCentre();
        assertEquals(0, list(0).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.tvEmpty).getVisibility());
        assertTrue(list(1).getAdapter().getItemCount() > 0);
    }
}
