/*
 * Each screen is reached the way a user gets there. The settings list is opened, a row is clicked,
 * the Intent it started is taken from Robolectric's shadow, and the target screen is built with
 * that Intent. The chosen options are checked through the PaletteManager singleton. The
 * linear-sample switch reads back as isShowMenu, and the picker choice as getColumnCount, 1 for
 * the oval and 0 for the rect. The base colour tests confirm the naming dialog, stop the screen,
 * and then parse the saved cards from the JSON file at FileHelper.getBaseColorsPath.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseColorSettingActivity;
import net.melteria.draw.activities.PaintSettingActivity;
import net.melteria.draw.activities.PaintShowSettingActivity;
import net.melteria.draw.activities.PickColorSettingActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.state.PaletteManager;

/**
 * The paint settings screen in the running app opens its sub-screens: the canvas display settings keep the
 * linear-sampling switch, and the colour settings keep the chosen colour picker (ring or square).
 */
@RunWith(RobolectricTestRunner.class)
public class PaintSettingsTest {

    /**
     * Asserts that the click started the expected screen class, then builds that screen with the
     * same Intent so its extras reach it.
     */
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
        // Flipping the switch from whatever it shows works no matter which value an earlier run
        // stored.
        linearSample.setChecked(!linearSample.isChecked());
        boolean chosen = linearSample.isChecked();
        assertEquals(chosen, PaletteManager.getInstance().isShowMenu());

        // A new instance built without the Intent must still show the stored choice.
        PaintShowSettingActivity again = Robolectric.buildActivity(PaintShowSettingActivity.class).setup().get();
        assertEquals(chosen, ((SwitchCompat) again.findViewById(R.id.switch_linear_sample)).isChecked());
    }

    @Test
    public void colourPickerStyleIsChosen() {
        PickColorSettingActivity colours = openFromPaintSettings(R.id.paint_setting_pickcolor, PickColorSettingActivity.class);
        // Choosing the oval sets the column count to 1 and marks only the oval view selected; the
        // rect later sets it to 0.
        colours.findViewById(R.id.color_pick_view_oval).performClick();
        assertEquals(1, PaletteManager.getInstance().getColumnCount());
        assertTrue(colours.findViewById(R.id.color_pick_view_oval).isSelected());
        assertFalse(colours.findViewById(R.id.color_pick_view_rect).isSelected());

        colours.findViewById(R.id.color_pick_view_rect).performClick();
        assertEquals(0, PaletteManager.getInstance().getColumnCount());
        assertTrue(colours.findViewById(R.id.color_pick_view_rect).isSelected());
    }

    @Test
    public void newBaseColourCardIsSaved() {
        PickColorSettingActivity colours = openFromPaintSettings(R.id.paint_setting_pickcolor, PickColorSettingActivity.class);
        // The custom colour row opens the base colour screen. Its right image opens a CommonDialog
        // for the card's name, and the sure button confirms it.
        colours.findViewById(R.id.paint_setting_custom_color).performClick();
        Intent next = shadowOf(colours).getNextStartedActivity();
        ActivityController<BaseColorSettingActivity> screen = Robolectric.buildActivity(BaseColorSettingActivity.class, next).setup();
        screen.get().findViewById(R.id.imageView_right).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_et)).setText("Skin");
        dialog.getSureTextView().performClick();
        // The saved file is read only after pause and stop, so the new card is expected to be
        // written by the time the screen stops.
        screen.pause().stop();

        ArrayList<BaseColorModel> saved = JsonUtils.parseList(
                JsonUtils.readJson(FileHelper.getBaseColorsPath(), String.class), BaseColorModel.class);
        // The new card is expected last in the list, marked as not a system colour, and holding 20
        // colours.
        BaseColorModel card = saved.get(saved.size() - 1);
        assertEquals("Skin", card.getTitle());
        assertFalse(card.isSystemColor());
        assertEquals(20, card.getColors().length);
    }

    @Test
    public void typedColourCodeThenCardIsSaved() {
        PickColorSettingActivity colours = openFromPaintSettings(R.id.paint_setting_pickcolor, PickColorSettingActivity.class);
        colours.findViewById(R.id.paint_setting_custom_color).performClick();
        Intent next = shadowOf(colours).getNextStartedActivity();
        ActivityController<BaseColorSettingActivity> screen = Robolectric.buildActivity(BaseColorSettingActivity.class, next).setup();
        ((EditText) screen.get().findViewById(R.id.edit_text)).setText("3366ff");
        screen.get().findViewById(R.id.imageView_right).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_et)).setText("Sky");
        dialog.getSureTextView().performClick();
        screen.pause().stop();

        ArrayList<BaseColorModel> saved = JsonUtils.parseList(
                JsonUtils.readJson(FileHelper.getBaseColorsPath(), String.class), BaseColorModel.class);
        assertEquals("Sky", saved.get(saved.size() - 1).getTitle());
    }
}
