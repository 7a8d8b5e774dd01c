/*
 * Checks what BaseAty's start-up does with the font scale stored under "font_size". Each test
 * clears the stored preferences, starts an activity with no code of its own, reads fontScale from
 * its resources' configuration, and then checks the value left in the store.
 */
package com.cynemex.base;

import static org.junit.Assert.assertEquals;

import com.cynemex.base.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAtyFontScaleTest {

    /** A screen with nothing of its own, to run BaseAty's start-up. */
    public static class PlainAty extends BaseAty {
    }

    @Before
    public void clearStore() {
        // commit writes synchronously, so the store is empty before the activity under test
        // starts, and no scale leaks from one test into the next.
        SpUtil.getInstance().getPrefs().edit().clear().commit();
    }

    private float startedFontScale() {
        // setup runs create, start and resume, so BaseAty's start-up has applied the scale before
        // the configuration is read.
        PlainAty aty = Robolectric.buildActivity(PlainAty.class).setup().get();
        return aty.getResources().getConfiguration().fontScale;
    }

    @Test
    public void missingScaleFallsBackToOneAndIsWrittenBack() {
        assertEquals(1f, startedFontScale(), 0.001f);
        assertEquals("1", SpUtil.getInstance().getData("font_size"));
    }

    @Test
    public void badScaleFallsBackToOneAndIsWrittenBack() {
        // "large" doesn't parse as a number, so start-up falls back to 1 and overwrites the bad
        // value with "1".
        SpUtil.getInstance().putData("font_size", "large");
        assertEquals(1f, startedFontScale(), 0.001f);
        assertEquals("1", SpUtil.getInstance().getData("font_size"));
    }

    @Test
    public void storedScaleIsApplied() {
        SpUtil.getInstance().putData("font_size", "1.3");
        // Floats are compared with a 0.001 tolerance; the stored string stays exactly "1.3"
        // because a valid value is not rewritten.
        assertEquals(1.3f, startedFontScale(), 0.001f);
        assertEquals("1.3", SpUtil.getInstance().getData("font_size"));
    }
}
