/*
 * Acts out the picker being rebuilt after its process ended. The test builds AddressAty for
 * EndAddr, saves its instance state, destroys it, and builds a new one from the same intent and
 * the saved Bundle. On the new instance it types a place name, waits for results, clicks the first
 * row, and checks that the activity returns RESULT_OK with an AddressInfo under "PARAMS" and
 * finishes.
 */
package com.cynemex.drivercommon.module.addr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.data.entity.AddressType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import szaz.taxi.driver.R;
import testsupport.HomeRun;

/**
 * The destination picker the ongoing order opens (AddressAty with AddressType.EndAddr): a place
 * found by its name goes back to the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressAtyTest {

    @Test
    public void pickerMadeAgainAfterTheProcessEndedStillPicksTheDestination() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressAty.class)
                .putExtra("PARAMS", AddressType.EndAddr);
        // This first instance exists only to produce the saved state.
        ActivityController<AddressAty> first = Robolectric.buildActivity(AddressAty.class, intent).setup();
        Bundle saved = new Bundle();
        first.saveInstanceState(saved).pause().stop().destroy();

        // setup(saved) hands the Bundle to the new activity's creation and restore steps, as
        // Android does after the process has ended.
        AddressAty aty = Robolectric.buildActivity(AddressAty.class, intent).setup(saved).get();
        EditText input = aty.findViewById(R.id.etAddress);
        // The end-address hint shows that the EndAddr type still applies after the rebuild.
        assertEquals(aty.getString(R.string.hint_select_end), input.getHint().toString());
        input.setText("深圳北站");
        RecyclerView list = aty.findViewById(R.id.rvList);
        // Results arrive asynchronously; waitFor returns whether the list filled in time, which is
        // why it is asserted.
        assertTrue(HomeRun.waitFor(() -> list.getChildCount() > 0));
        HomeRun.pass(Duration.ofSeconds(1)); // a tap within a second of the last one counts as a repeat
        list.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        // The picked place comes back as a Serializable under the same "PARAMS" key the request
        // used.
        AddressInfo picked = (AddressInfo) shadowOf(aty).getResultIntent().getSerializableExtra("PARAMS");
        assertTrue(picked.getAddress(), picked.getAddress().contains("深圳北站"));
        assertTrue(aty.isFinishing());
    }
}
