/*
 * Inflates two real screen layouts and checks that CustomSeekbar and HeadPendantView work even
 * though their layout entries declare no children.
 */
package net.melteria.draw.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.melteria.draw.R;
import net.melteria.draw.view.CustomSeekbar;
import net.melteria.draw.view.HeadPendantView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Compound views whose layout gives them no children build their own, so the screens inflate. */
@RunWith(RobolectricTestRunner.class)
public class CompoundViewsTest {

    /**
     * Each call builds a new activity so the inflater has an AppCompat context; with a null parent
     * the layout's root view is returned.
     */
    private View inflate(int layout) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    @Test
    public void aSeekbarWithoutItsSeekBarChildStillSeeks() {
        CustomSeekbar seekbar = inflate(R.layout.activity_replay).findViewById(R.id.replay_progress);
        seekbar.setMax(50);
        seekbar.setProgress(20);
        // The value set on the compound view is read back from its inner SeekBar, so setProgress
        // must forward to it; 20 is within the max of 50.
        assertEquals(20, seekbar.getSeekBar().getProgress());
    }

    @Test
    public void theChatRowsAvatarGetsItsPictureAndPendant() {
        HeadPendantView avatar = inflate(R.layout.qq_item_message).findViewById(R.id.leftAvatar);
        assertNotNull(avatar.findViewById(R.id.iv_head));
        assertNotNull(avatar.findViewById(R.id.iv_pendant));
        // setData with nulls and zeros must not throw once the head and pendant children exist.
        avatar.setData(null, 0, null, false, 1);
    }
}
