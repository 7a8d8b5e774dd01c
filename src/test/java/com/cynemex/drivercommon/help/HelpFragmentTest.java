/*
 * openHelp reaches the help list from the my tab and waits until HelpFragment, found under the tag
 * "commonFrg", stops requesting its topics. It then settles the loop so the RecyclerView has laid
 * out rows before they are read. The test checks the row count and the second topic, then follows
 * that topic's click into a WebAty and checks the URL and title it was given.
 */
package com.cynemex.drivercommon.help;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.drivercommon.module.common.WebAty;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.Screens;
import testsupport.StandIn;

/** The help centre from the "my" tab: the topics the server lists, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * The list it returns is only safe to read after both the wait and the settle below.
     */
    private RecyclerView openHelp() {
        Screens.tap(Screens.myTab(), R.id.item_more_help);
        CommonAty aty = Screens.open(CommonAty.class);
        RecyclerView list = aty.findViewById(R.id.recyclerView);
        // The cast assumes CommonAty put a HelpFragment under "commonFrg"; any other fragment
        // there would fail with ClassCastException.
        HomeRun.waitFor(() -> !((HelpFragment) aty.getSupportFragmentManager().findFragmentByTag("commonFrg")).isRequesting());
        // Without settling, the adapter may already hold the topics while getChildAt still returns
        // null.
        HomeRun.settle();
        return list;
    }

    @Test
    public void aTopicOpensItsPage() {
        RecyclerView list = openHelp();
        // Three topics is the count StandIn serves after reset.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView second = list.getChildAt(1).findViewById(R.id.tvItem);
        assertEquals("如何提现", second.getText().toString());
        second.performClick();

        WebAty page = Screens.open(WebAty.class);
        // Both the URL extra and the page title come from the topic that was tapped.
        assertEquals("https://host.example/help/2.html", page.getIntent().getStringExtra("url"));
        assertEquals("如何提现", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }
}
