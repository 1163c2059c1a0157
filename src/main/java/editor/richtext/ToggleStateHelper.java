package editor.richtext;

import android.widget.ImageView;

/**
 * Shows a style's state on its toolbar button: a checked style's button is selected and fully
 * opaque, an unchecked one half transparent.
 */
public final class ToggleStateHelper {

    private ToggleStateHelper() {
    }

    public static void notifyToggle(AliasMapApi style, boolean checked) {
        ImageView view = style.getToggleView();
        // A style without a button is ignored.
        if (view != null) {
            view.setSelected(checked);
            // Unchecked buttons are dimmed to half opacity.
            view.setAlpha(checked ? 1f : 0.5f);
        }
    }
}
