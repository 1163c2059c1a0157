package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import net.melteria.draw.R;
import net.melteria.draw.activities.PaintSettingActivity;
import net.melteria.draw.activities.PaintShowSettingActivity;
import net.melteria.draw.activities.PickColorSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.PaletteManager;

/**
 * The paint settings screen in the running app opens its sub-screens: the canvas display settings keep the
 * linear-sampling switch, and the colour settings keep the chosen colour picker (ring or square).
 */
@RunWith(RobolectricTestRunner.class)
public class PaintSettingsTest {

    private static <T extends Activity> T openFromPaintSettings(int rowId, Class<T> screen) {
        PaintSettingActivity settings = Robolectric.buildActivity(PaintSettingActivity.class).setup().get();
        settings.findViewById(rowId).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void paintShowSwitchIsKeptAndShownAgain() {
        PaintShowSettingActivity show = openFromPaintSettings(R.id.paint_setting_show, PaintShowSettingActivity.class);
        SwitchCompat linearSample = show.findViewById(R.id.switch_linear_sample);
        linearSample.setChecked(!linearSample.isChecked());
        boolean chosen = linearSample.isChecked();
        assertEquals(chosen, PaletteManager.getInstance().isShowMenu());

        PaintShowSettingActivity again = Robolectric.buildActivity(PaintShowSettingActivity.class).setup().get();
        assertEquals(chosen, ((SwitchCompat) again.findViewById(R.id.switch_linear_sample)).isChecked());
    }

    @Test
    public void colourPickerStyleIsChosen() {
        PickColorSettingActivity colours = openFromPaintSettings(R.id.paint_setting_pickcolor, PickColorSettingActivity.class);
        colours.findViewById(R.id.color_pick_view_oval).performClick();
        assertEquals(1, PaletteManager.getInstance().getColumnCount());
        assertTrue(colours.findViewById(R.id.color_pick_view_oval).isSelected());
        assertFalse(colours.findViewById(R.id.color_pick_view_rect).isSelected());

        colours.findViewById(R.id.color_pick_view_rect).performClick();
        assertEquals(0, PaletteManager.getInstance().getColumnCount());
        assertTrue(colours.findViewById(R.id.color_pick_view_rect).isSelected());
    }
}
