/*
 * Wraps ButterKnife's Utils under the several method names the binding classes call, so each group
 * of aliases behaves alike: the Required forms fail when the view is missing, the optional forms
 * return null, and the cast forms check a view already found against the expected class.
 */
package binding;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookups that the *_ViewBinding classes call, under the names they use; ButterKnife's
 * {@link Utils} does the work. The find* forms without "Required" allow a missing view.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * findRequiredView and requireView make the same call; who names the field in the error when
     * the id is absent.
     */
    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static View requireView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findRequiredViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T requireViewAs(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T requireViewOf(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * The one lookup that bypasses Utils: it calls findViewById directly, returns null for a
     * missing id and ignores who.
     */
    public static View findView(View source, int id, String who) {
        return source.findViewById(id);
    }

    public static <T> T findView(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T findViewByType(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    /**
     * castView, castViewAs and castViewOf work on a view already found; Utils uses id and who in
     * its error when the view is not of cls.
     */
    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    public static <T> T castViewAs(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }

    public static <T> T castViewOf(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
