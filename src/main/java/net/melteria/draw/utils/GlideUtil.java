/*
 * Hands out the app's GlideRequests for a context, activity, fragment or view after checking that
 * the host activity is not destroyed. checkAlive unwraps context wrappers to find the activity
 * behind a context. Glide's own IllegalArgumentException, and for fragments also its
 * NullPointerException, is rethrown as GlideException. The remaining methods are other names that
 * forward to with.
 */
package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import net.melteria.draw.view.GlideRequests;

/**
 * Entry point for image loads: hands out the app's {@link GlideRequests} for a context, activity,
 * fragment or view. A load for an activity that is already destroyed throws {@link GlideException}.
 */
public final class GlideUtil {

    private GlideUtil() {
    }

    /** Thrown when a load is asked for a host that is gone (a destroyed activity, a detached fragment). */
    public static class GlideException extends IllegalArgumentException {
        public GlideException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        checkAlive(context);
        try {
            // The cast relies on the app's Glide set-up handing out GlideRequests as its request
            // managers.
            return (GlideRequests) Glide.with(context);
        } catch (IllegalArgumentException e) {
            throw new GlideException(e.getMessage(), e);
        }
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        // The cast picks the Context overload; without it the call would resolve to this same
        // method and recurse without end.
        return with((Context) activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        // Same cast for the same reason: an uncast call would pick this overload again.
        return with((Context) activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        // A detached fragment has no activity and skips the check; Glide then fails on it and that
        // failure is wrapped below.
        if (fragment.getActivity() != null) {
            checkAlive(fragment.getActivity());
        }
        try {
            return (GlideRequests) Glide.with(fragment);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new GlideException(e.getMessage(), e);
        }
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return with(view.getContext());
    }

    public static GlideRequests withContext(@NonNull Context context) {
        return with(context);
    }

    public static GlideRequests fromContext(@NonNull Context context) {
        return with(context);
    }

    public static GlideRequests getInstance(@NonNull Context context) {
        return with(context);
    }

    public static GlideRequests withActivity(@NonNull Activity activity) {
        return with(activity);
    }

    public static GlideRequests fromActivity(@NonNull Activity activity) {
        return with(activity);
    }

    public static GlideRequests getRequestBuilder(@NonNull Activity activity) {
        return with(activity);
    }

    public static GlideRequests from(@NonNull Activity activity) {
        return with(activity);
    }

    public static GlideRequests from(@NonNull Context context) {
        return with(context);
    }

    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        return with(fragment);
    }

    public static GlideRequests fromFragment(@NonNull Fragment fragment) {
        return with(fragment);
    }

    private static void checkAlive(Context context) {
        // Stops at the first Activity or at a wrapper whose base is itself; a null base ends the
        // loop too. An application context ends without reaching an Activity, so it is never
        // refused.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            throw new GlideException("load for a destroyed activity", null);
        }
    }
}
