/*
 * Builds a typed packet object from an hy wrapper. createPacket reads the wrapper's payload bytes
 * and picks a fresh empty packet class from its type and boolean field. It then passes both to
 * o00O0O_2.OooO0O0 to fill the packet. It returns null when OooOoO() is true or when the type has
 * no case.
 */
package app.config4;

import android.content.Context;

import com.xiaomi.push.hc;
import com.xiaomi.push.hs;
import com.xiaomi.push.ht;
import com.xiaomi.push.hx;
import com.xiaomi.push.hy;
import com.xiaomi.push.ib;
import com.xiaomi.push.id;
import com.xiaomi.push.ie;
import com.xiaomi.push.if_;
import com.xiaomi.push.ih;
import com.xiaomi.push.ij;
import com.xiaomi.push.il;
import com.xiaomi.push.in;
import com.xiaomi.push.is;

public class PacketBuilder {
    public static in createPacket(Context context, hy pushPacket) throws is {
        // When this is true, nothing is built and the payload is never read.
        if (pushPacket.OooOoO()) {
            return null;
        }
        byte[] payload = pushPacket.OooOo0();
        in packet = createPacketByType(pushPacket.OooO0oo(), pushPacket.OooO0OO);
        if (packet != null) {
            // The fill runs only when a class matched; unmatched types return null with the
            // payload unused.
            com.xiaomi.push.o00O0O_2.OooO0O0(packet, payload);
        }
        return packet;
    }

    /**
     * Each call makes a new instance; SetConfig and Command both yield hx.
     */
    private static in createPacketByType(hc type, boolean z) {
        in packet;
        switch (type) {
            case Registration:
                packet = new id();
                break;
            case UnRegistration:
                packet = new ij();
                break;
            case Subscription:
                packet = new ih();
                break;
            case UnSubscription:
                packet = new il();
                break;
            case SendMessage:
                packet = new if_();
                break;
            case AckMessage:
                packet = new hs();
                break;
            case SetConfig:
                packet = new hx();
                break;
            case ReportFeedback:
                packet = new ie();
                break;
            case Notification:
                // Notification is the only case that depends on z: true gives ib, and false gives
                // ht with OooOOO(true) set before it is returned.
                if (z) {
                    packet = new ib();
                    break;
                } else {
                    ht notificationPacket = new ht();
                    notificationPacket.OooOOO(true);
                    packet = notificationPacket;
                    break;
                }
            case Command:
                packet = new hx();
                break;
            default:
                return null;
        }
        return packet;
    }
}
