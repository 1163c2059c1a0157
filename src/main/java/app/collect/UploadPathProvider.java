package app.collect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.state.AppState;

/**
 * Object keys for uploads whose model leaves the whole path to the app (space 5): one folder per
 * user and day, and a random name.
 */
class UploadPathProvider {

    static String getPath() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // E.g. user 42 gives "upload/42/<yyyyMMdd>/" and 32 hex digits, with the day in local
        // time. Needs a current user; Locale.US keeps the digits ASCII.
        return "upload/" + AppState.currentUser.getId() + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "");
    }
}
