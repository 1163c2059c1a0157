package updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import org.lzh.framework.updatepluginlib.util.ActivityManager;

import java.util.concurrent.TimeUnit;

import app.config.ApiConfig;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import update.model.UpdateInfo;
import update.util.DialogUtils;
import update.util.IgnoreVersionStore;
import update.util.UiUtils;
import update.util.UpdateLog;
import updatefilter.UpdateFilter;

/**
 * Asks the API server for the app's update config, parses it with the caller's parser and, when the
 * server has a newer version the user has not chosen to skip, tells the user in a dialog on the
 * activity in front.
 */
public class UpdateChecker {

    /** Turns the server's config (JSON) into the latest version's info, or null. */
    public interface ConfigParser {
        UpdateInfo parse(String configJson) throws Exception;
    }

    /** Path of the update config on the API server. */
    public static final String CONFIG_PATH = "api/app/updateConfig";

    /**
     * Eager singleton, so filter, lastResult and the flags are shared by every caller.
     */
    private static final UpdateChecker INSTANCE = new UpdateChecker();

    /** The app's parser, kept from the start-up check for the checks the user asks for. */
    private static ConfigParser configParser;

    private UpdateFilter filter;
    private UpdateInfo lastResult;
    /** A check the user asked for: the filter and the skipped versions do not apply. */
    private boolean forceUpdate;
    /** Whether the dialog offers "skip this version". */
    private boolean allowIgnore = true;

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public UpdateChecker setFilter(UpdateFilter filter) {
        this.filter = filter;
        return this;
    }

    /** The newer version the last check found, or null. */
    public UpdateInfo getLastResult() {
        return lastResult;
    }

    /**
     * A version is offered when it is newer than the installed one and, unless it is forced, the user
     * has not chosen to skip it.
     */
    public static boolean isNewer(UpdateInfo latest, int currentVersionCode, java.util.Set<String> ignoredVersions) {
        // An equal version code is not newer, and a null parse result never offers anything.
        if (latest == null || latest.getVersionCode() <= currentVersionCode) {
            return false;
        }
        // A forced version ignores the skip list, and a null set means no skip list applies. For
        // example, with latest 42, installed 41 and skipped {"42"}, the version is offered only
        // when forced.
        return latest.isForced() || ignoredVersions == null
                || !ignoredVersions.contains(String.valueOf(latest.getVersionCode()));
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setAllowIgnore(boolean allowIgnore) {
        this.allowIgnore = allowIgnore;
    }

    public void check(final ConfigParser parser) {
        final Context context = DrawApplication.getInstance();
        // Stored before the early return, so checkUpdateWithOptions still has a parser when the
        // filter skipped this check.
        configParser = parser;
        if (context == null || (!forceUpdate && filter != null && !filter.shouldCheck())) {
            return;
        }
        // Must be initialized before onConfig asks it for the top activity.
        ActivityManager.get().init(context);
        // Network and parsing stay off the main thread. When the body is null, onConfig is not
        // called and lastResult keeps its earlier value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = fetchConfig();
                    if (body != null) {
                        onConfig(context, parser.parse(body));
                    }
                } catch (Exception e) {
                    UpdateLog.error(e, "update check failed");
                }
            }
        }, "update-check").start();
    }

    public void checkUpdate(Activity activity) {
        checkUpdateWithOptions(activity, false, false);
    }

    /**
     * A check the user asked for (About screen, or a replay that needs a newer version): the newer
     * version is offered in a dialog on activity; showWhenNone also says when there is none, and
     * silent keeps failures quiet.
     */
    public void checkUpdateWithOptions(final Activity activity, final boolean showWhenNone, final boolean silent) {
        // Does nothing until check() has stored a parser.
        final ConfigParser parser = configParser;
        if (activity == null || parser == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo latest = null;
                boolean failed = false;
                try {
                    String body = fetchConfig();
                    // A failed request counts as a failure, not as "no newer version".
                    failed = body == null;
                    latest = failed ? null : parser.parse(body);
                } catch (Exception e) {
                    failed = true;
                    UpdateLog.error(e, "update check failed");
                }
                final UpdateInfo found = isNewer(latest, currentVersionCode(activity),
                        forceUpdate || !allowIgnore ? null : IgnoreVersionStore.getIgnoreVersions()) ? latest : null;
                final boolean quietFailure = failed && silent;
                // Set even when nothing is found, which clears an earlier result.
                lastResult = found;
                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the request ran.
                        if (!UiUtils.isActivityAlive(activity)) {
                            return;
                        }
                        if (found != null) {
                            showDialog(activity, found);
                        } else if (showWhenNone && !quietFailure) {
                            android.widget.Toast.makeText(activity, R.string.update_already_latest,
                                    android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, "update-check").start();
    }

    /** The update opens in the browser: the app installs nothing, so install permission needs no round trip. */
    public void requestInstallPermission(int requestCode, java.util.List<String> perms, Activity activity) {
    }

    public void onPermissionGranted(int requestCode, java.util.List<String> perms, Activity activity) {
    }

    public void onPermissionDenied(int requestCode, java.util.List<String> perms, Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    /** The server's update config, or null when the request fails. */
    private static String fetchConfig() throws java.io.IOException {
        // A new client is built for every check, with 10 second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ApiConfig.getBaseUrl() + CONFIG_PATH).get().build();
        // try-with-resources closes the response on both return paths.
        try (Response response = client.newCall(request).execute()) {
            // Only a non-2xx answer or a missing body returns null; network errors throw
            // IOException to the caller.
            if (!response.isSuccessful() || response.body() == null) {
                UpdateLog.debug("update config request failed: %d", response.code());
                return null;
            }
            return response.body().string();
        }
    }

    void onConfig(Context context, final UpdateInfo latest) {
        // Unlike a check the user asked for, allowIgnore does not lift the skip list here.
        if (!isNewer(latest, currentVersionCode(context), forceUpdate ? null : IgnoreVersionStore.getIgnoreVersions())) {
            lastResult = null;
            return;
        }
        // Kept even when the filter below suppresses the dialog.
        lastResult = latest;
        if (!forceUpdate && filter != null && (!filter.shouldNotify(latest) || !filter.shouldShowDialog())) {
            return;
        }
        UiUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The top activity may be null or finishing; showDialog checks that it is alive.
                showDialog(ActivityManager.get().topActivity(), latest);
            }
        });
    }

    private void showDialog(final Activity activity, final UpdateInfo latest) {
        if (!UiUtils.isActivityAlive(activity)) {
            return;
        }
        // The title falls back to the version name when empty; a forced version cannot be
        // cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(latest.getTitle()) ? latest.getVersionName() : latest.getTitle())
                .setMessage(latest.getUpdateContent())
                .setCancelable(!latest.isForced())
                .setPositiveButton(R.string.go_to_update, (dialog, which) -> {
                    // Without a URL the button only closes the dialog.
                    if (!TextUtils.isEmpty(latest.getUpdateUrl())) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getUpdateUrl())));
                    }
                });
        // A forced version gets no cancel or skip button, so the user can only go to the update.
        if (!latest.isForced()) {
            builder.setNegativeButton(android.R.string.cancel, null);
            // Skip is offered only when the server allows it and this check does too. The code is
            // stored and matched as a string by isNewer.
            if (latest.isIgnore() && allowIgnore) {
                builder.setNeutralButton(R.string.update_ignore_version,
                        (dialog, which) -> IgnoreVersionStore.addIgnoreVersion(latest.getVersionCode()));
            }
        }
        DialogUtils.showDialog(builder.create());
    }

    /**
     * Returns 0 when the package info can't be read, so any published version counts as newer.
     */
    static int currentVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
