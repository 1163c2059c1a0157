// Stand-in for the OAuth SDK's account manager (not served by Maven Central): holds the context the
// SDK was started with.
package belmeVo;

import android.content.Context;

public class AccountManager {
    private static Context context;

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
