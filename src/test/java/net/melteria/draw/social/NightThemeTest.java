package net.melteria.draw.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;
import net.melteria.draw.activities.NightThemeActivity;
import net.melteria.draw.adapters.theme.ThemeAdapter;
import net.melteria.draw.utils.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Theme setting: the night switch turns the night theme on and off; the theme list's solid-colour row. */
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

    /** The theme list's first row (the solid-colour themes) made a second time, as after it left the list's pool: its own row list gets the themes. */
    @Test
    public void solidColourRowMadeAgainHasItsThemes() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "themes").commitNow();
        ThemeAdapter adapter = new ThemeAdapter(fragment, null);
        FrameLayout list = new FrameLayout(activity);
        adapter.onCreateViewHolder(list, 0);
        RecyclerView row = adapter.onCreateViewHolder(list, 0).itemView.findViewById(R.id.recyclerView_simple);
        assertNotNull(row.getAdapter());
    }
}
