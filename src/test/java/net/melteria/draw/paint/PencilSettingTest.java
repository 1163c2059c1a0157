package net.melteria.draw.paint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import net.melteria.draw.R;
import net.melteria.draw.activities.PencilSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.PaletteManager;

/**
 * The pencil settings screen in the running app: the pressure switch is kept in the paint settings, and the
 * pencil-only switch can be used only while pressure is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PencilSettingTest {

    @Test
    public void pressureIsStoredAndPencilOnlyNeedsIt() {
        PencilSettingActivity activity = Robolectric.buildActivity(PencilSettingActivity.class).setup().get();
        SwitchCompat pressure = activity.findViewById(R.id.switch_pressure);
        SwitchCompat pencilOnly = activity.findViewById(R.id.switch_only_pencil);

        // Each change is read back at once. The pressure state is stored through isAutoSave, and
        // the pencil-only switch is enabled only while pressure is on.
        pressure.setChecked(true);
        assertTrue(PaletteManager.getInstance().isAutoSave());
        assertTrue(pencilOnly.isEnabled());

        pressure.setChecked(false);
        assertFalse(PaletteManager.getInstance().isAutoSave());
        assertFalse(pencilOnly.isEnabled());
    }
}
