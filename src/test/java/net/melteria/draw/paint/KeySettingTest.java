/*
 * Builds the settings screen through its full lifecycle and checks that the list adapter's row
 * count equals the number of KeyFuncID constants. It then lays the list out so that rows exist and
 * checks that the first row's label is the first constant's name.
 */
package net.melteria.draw.paint;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.activities.KeySettingActivity;
import net.melteria.draw.paint.manager.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keyboard shortcut settings screen in the running app lists one row per canvas function. */
@RunWith(RobolectricTestRunner.class)
public class KeySettingTest {

    @Test
    public void everyShortcutFunctionHasARow() {
        KeySettingActivity activity = Robolectric.buildActivity(KeySettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.key_setting_rv);
        assertEquals(KeyManager.KeyFuncID.values().length, list.getAdapter().getItemCount());
        // A RecyclerView creates its row views only when it is laid out, so getChildAt(0) needs
        // this measure and layout step first.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView firstName = list.getChildAt(0).findViewById(R.id.func_name);
        assertEquals(KeyManager.KeyFuncID.values()[0].name(), firstName.getText().toString());
    }
}
