/*
 * Covers two steps of a push: the JSON payload becomes a PushData that survives a Parcel round
 * trip, and a message handed to the push SDK's local delivery is broadcast to a registered
 * MiPushReceiver subclass on the main looper.
 */
package net.melteria.draw.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.mipush.sdk.LocalPushServer;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.melteria.draw.model.PushData;
import net.melteria.draw.receiver.MiPushReceiver;
import net.melteria.draw.utils.JsonUtils;

/** A push payload names what to open; a message delivered on this machine reaches the app's receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageTest {

    @Test
    public void payloadParsesToItsTarget() {
        PushData pd = JsonUtils.parseObject(PushData.class, "{\"type\":1,\"id\":42,\"url\":\"\",\"extra\":\"x\"}");
        assertNotNull(pd);
        assertEquals(1, pd.getType());
        assertEquals(42, pd.getId());

        // The parcel is rewound to position 0 after writing; otherwise createFromParcel would
        // start reading at the end of the written data.
        Parcel p = Parcel.obtain();
        pd.writeToParcel(p, 0);
        p.setDataPosition(0);
        PushData back = PushData.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(1, back.getType());
        assertEquals(42, back.getId());

        // An empty payload gives null rather than an object with default fields.
        assertNull(JsonUtils.parseObject(PushData.class, ""));
    }

    @Test
    public void deliveredMessageReachesTheAppReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver hand the message back, since a captured
        // local must be effectively final.
        final MiPushMessage[] got = new MiPushMessage[1];
        MiPushReceiver receiver = new MiPushReceiver() {
            @Override
            public void onNotificationMessageArrived(Context c, MiPushMessage message) {
                super.onNotificationMessageArrived(c, message);
                got[0] = message;
            }
        };
        // The receiver only gets the delivery if it is registered for ACTION_RECEIVE_MESSAGE
        // before the message is sent.
        context.registerReceiver(receiver, new IntentFilter(PushMessageReceiver.ACTION_RECEIVE_MESSAGE));

        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"type\":1,\"id\":7}");
        message.setTopic("works");
        LocalPushServer.deliver(context, message, false);
        // Idling the main looper runs the queued broadcast, so the receiver has been called before
        // the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(got[0]);
        PushData pd = JsonUtils.parseObject(PushData.class, got[0].getContent());
        assertEquals(7, pd.getId());
        // Unregistering keeps this receiver off the shared application context for later tests.
        context.unregisterReceiver(receiver);
    }
}
