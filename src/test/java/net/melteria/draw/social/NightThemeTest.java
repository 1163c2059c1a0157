package net.melteria.draw.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.melteria.draw.R;
import net.melteria.draw.activities.NightThemeActivity;
import net.melteria.draw.utils.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Theme setting: the night switch turns the night theme on and off. */
@RunWith(RobolectricTestRunner.class)
public class NightThemeTest {

    @Test
    public void nightSwitchChangesTheTheme() {
        NightThemeActivity activity = Robolectric.buildActivity(NightThemeActivity.class).setup().get();
        boolean wasNight = ThemeHelper.isNightTheme();
        activity.findViewById(R.id.switch_night).performClick();
        assertTrue(ThemeHelper.isNightTheme() != wasNight);
        activity.findViewById(R.id.switch_night).performClick();
        assertFalse(ThemeHelper.isNightTheme() != wasNight);
    }
}
