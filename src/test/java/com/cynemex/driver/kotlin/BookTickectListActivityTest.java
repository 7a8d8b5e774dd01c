/*
 * Walks the booking screens opened from the "my" tab's book button, using the Screens helpers.
 * Before each test, StandIn is reset and a driver is logged in, and all screens are closed
 * afterwards. One test books a row and follows each screen as the previous one finishes, up to the
 * success screen. The other opens a filter popup, picks a choice, and checks the toast and the
 * dismissal.
 */
package com.cynemex.driver.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szaz.taxi.driver.R;
import testsupport.Screens;
import testsupport.StandIn;

/**
 * Booked orders from the "my" tab: the list of bookable orders with its filters, a booking, and
 * its success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTickectListActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        Screens.loggedIn("13800000001");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void aBookingReachesItsSuccessScreen() {
        Screens.tap(Screens.myTab(), R.id.book_btn);
        BookTickectListActivity list = Screens.open(BookTickectListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The bookable list shows 15 orders from the StandIn data.
        assertEquals(15, list.getAdapter().getItemCount());

        // Tapping the third row finishes the list and starts the booking screen; tvBtn then moves
        // on in the same way twice.
        rows.getChildAt(2).performClick();
        assertTrue(list.isFinishing());
        BookTickectActivity booking = Screens.open(BookTickectActivity.class);
        booking.findViewById(R.id.tvBtn).performClick();
        assertTrue(booking.isFinishing());
        GetTicketSuccessActivity success = Screens.open(GetTicketSuccessActivity.class);
        success.findViewById(R.id.tvBtn).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void aFilterOffersItsChoices() {
        Screens.tap(Screens.myTab(), R.id.book_btn);
        BookTickectListActivity list = Screens.open(BookTickectListActivity.class);

        list.findViewById(R.id.book_layout).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView choices = popup.findViewById(R.id.mRecyclerView);
        // Zero is an UNSPECIFIED measure spec in both directions; the layout at 480x800 that
        // follows makes the RecyclerView create its rows.
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 800);
        // The book_layout filter offers exactly three choices.
        assertEquals(3, choices.getAdapter().getItemCount());
        // Picking the second choice toasts its label and closes the popup.
        choices.getChildAt(1).performClick();
        assertEquals("明天", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
    }
}
