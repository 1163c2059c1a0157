/*
 * Walks the app through Robolectric by building its activities and sending touch events through
 * each window's root, then checks every visible control in the view tree. After each touch, tap
 * calls showFrames, which advances the main looper in 16 ms steps and calls computeScroll across
 * the tree so that animated scrolls settle before the next check. assertUsable idles the looper
 * and then walks the tree with check, which relies on scrolled, target and within to decide each
 * failure. name only labels views in failure messages. The helpers keep no state of their own and
 * share only the view hierarchy they are passed.
 */
package net.melteria.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.melteria.draw.activities.FlashActivity;
import net.melteria.draw.activities.MainActivity;
import net.melteria.draw.activities.PreLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * On a phone of 360 x 740 dp, drawn natively, the app is walked by touch from its start: the splash,
 * its policy dialog and the basic one that declining opens, then the main page's tabs, the chats
 * page of the messages tab and the sign-in that its button opens. On each screen every control and
 * text that shows has a size, lies on the screen and is the view that a touch at its centre
 * reaches. Agreeing to the policy stops on hidden service names (README), so the main page comes
 * back on its found tab as the system restores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest {

    @Test
    public void everyControlFromTheStartShowsAndTakesATouch() {
        // setup() runs create, start and resume, so the policy dialog is already showing when it
        // is read as the latest dialog.
        Robolectric.buildActivity(FlashActivity.class).setup();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertUsable(policy.getWindow().getDecorView());
        tap(policy.findViewById(R.id.tv_cancel));
        Dialog basic = ShadowDialog.getLatestDialog();
        // Declining must open a different dialog, and assertNotSame fails if the latest dialog is
        // still the policy one.
        assertNotSame(policy, basic);
        assertTrue(basic.isShowing());
        assertUsable(basic.getWindow().getDecorView());

        Bundle saved = new Bundle();
        saved.putInt("main_tab", 1);
        // The bundle is passed as saved state, so the activity is created as if the system were
        // restoring it on tab 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        View screen = main.getWindow().getDecorView();
        assertUsable(screen);
        tap(main.findViewById(R.id.tab_community));
        // Tab indexes are read only after tap's frames have run, so any switch the touch starts
        // has finished.
        assertEquals(2, main.getCurrentTab());
        assertUsable(screen);
        tap(main.findViewById(R.id.tab_message));
        assertEquals(3, main.getCurrentTab());
        assertUsable(screen);

        // requireView throws if the fragment tagged "main_tab3" has no view yet.
        View messages = main.getSupportFragmentManager().findFragmentByTag("main_tab3").requireView();
        // Each row of a strip repeats page_title_view, so index 1 picks the second one in tree
        // order.
        tap(nth(messages, R.id.page_title_view, 1));
        assertUsable(screen);
        tap(messages.findViewById(R.id.button_login));
        // getNextStartedActivity returns the intent without launching it, so the sign-in activity
        // is built here from that intent.
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertUsable(Robolectric.buildActivity(PreLoginActivity.class, signIn).setup().get().getWindow().getDecorView());
    }

    /** Touches the centre of a control as a finger does, through its window. */
    private static void tap(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The point is in window coordinates; a view at (40, 100) that is 200 x 48 px gives (140,
        // 124).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = control.getRootView();
        // Both events share the down time. The up event is stamped 50 ms later, so the pair reads
        // as a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        showFrames(window);
    }

    /** A second of frames, each moving every view's scroll as drawing it does, so that page turns run to their end. */
    private static void showFrames(View window) {
        // 60 frames of 16 ms each make 960 ms.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll(window);
        }
    }

    private static void scroll(View v) {
        // computeScroll advances scroller-driven motion such as a page turn. No real drawing
        // happens here, so without this call pages would stop mid-turn.
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The n-th view (from 0) with this id, where a strip repeats one row's ids. */
    private static View nth(View root, int id, int n) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        // get throws IndexOutOfBoundsException when fewer than n + 1 views carry the id.
        return found.get(n);
    }

    private static void collect(View v, int id, List<View> found) {
        // The walk is pre-order, a parent before its children and children in index order, and
        // that order is what n counts in.
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private static void assertUsable(View window) {
        // Idling first lets pending layout and posted work finish before sizes are read.
        ShadowLooper.idleMainLooper();
        check(window, window);
    }

    private static void check(View v, View window) {
        // isShown is false for every descendant of a hidden view, so the whole subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        // Only non-empty text and images with a drawable count, so empty labels and blank images
        // are not checked.
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        boolean picture = v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        if (v.hasOnClickListeners() || text || picture) {
            String name = name(v);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                fail(name + " is 0 px: " + v.getWidth() + "x" + v.getHeight());
            }
            Rect seen = new Rect();
            // A false result means no part of the view is visible. Such a view passes only if it
            // has a scrolling ancestor.
            if (!v.getGlobalVisibleRect(seen)) {
                if (!scrolled(v)) {
                    fail(name + " is off the screen");
                }
            } else if (v.hasOnClickListeners()) {
                View reached = target(window, seen.exactCenterX(), seen.exactCenterY());
                // The touch passes if it reaches the control, a view inside it, or an ancestor of
                // it, such as a clickable row holding a clickable label.
                if (reached == null || !within(reached, v) && !within(v, reached)) {
                    fail("a touch on " + name + " reaches " + (reached == null ? "nothing" : name(reached)));
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(group.getChildAt(i), window);
            }
        }
    }

    /** A view that a scrolling parent has moved out of sight is not lost: scrolling brings it back. */
    private static boolean scrolled(View v) {
        // The climb stops at the first parent that is not a View, such as the window's root or
        // null.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a touch at (x, y) in window coordinates: the topmost clickable one there. */
    private static View target(View v, float x, float y) {
        // Views that are GONE or INVISIBLE, and everything under them, never take the touch.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r) || !r.contains((int) x, (int) y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are tried from last to first because later children draw on top. Elevation
            // and custom drawing order are ignored.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A group with no clickable child under the point returns itself only if it is clickable.
        // Otherwise it returns null and its parent moves on to earlier siblings.
        return v.isClickable() ? v : null;
    }

    private static boolean within(View inner, View outer) {
        // The walk starts at inner itself, so a view counts as within itself.
        for (Object p = inner; p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        String id = "";
        try {
            // For a view without an id, or with one made at run time, getResourceEntryName throws
            // and the label ends in an empty id.
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            // a view without an id, or with one made at run time
        }
        return v.getClass().getSimpleName() + " " + id;
    }
}
