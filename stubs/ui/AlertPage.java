// Stand-in for the SMS verification SDK's privacy-consent page (not served by Maven Central).
package ui;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;

/**
 * The consent page: collects the actions to run on yes/no. The stand-in never shows it
 * (ImageLoadListener keeps the SDK's consent dialog off).
 */
public class AlertPage extends FakeActivity {
    private static AlertPage showing;
    private static String message;
    private static ArrayList<Runnable> okActions = new ArrayList<>();
    private static ArrayList<Runnable> cancelActions = new ArrayList<>();

    public static synchronized boolean isShow() {
        return showing != null;
    }

    public static synchronized void setMessage(String msg) {
        message = msg;
    }

    public static synchronized void addActions(Runnable ok, Runnable cancel) {
        okActions.add(ok);
        cancelActions.add(cancel);
    }

    @Override
    protected void onCreate() {
        synchronized (AlertPage.class) {
            showing = this;
        }
    }
}
