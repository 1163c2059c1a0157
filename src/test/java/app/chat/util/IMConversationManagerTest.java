/*
 * Drives IMConversationManager against LocalImServer, which setUp resets before each test. imLogin
 * switches the signed-in chat user so that one user sends and another reads. The first test pins a
 * conversation, lists conversations through fetchConversations, and checks their order and the
 * summed unread count before and after clearing one conversation. The second checks that
 * updateUnreadConv gives an item the newer last message. Idling the main looper after each step
 * lets posted callbacks run before anything is asserted.
 */
package app.chat.util;

import static net.melteria.draw.SignedInUsers.conversation;
import static net.melteria.draw.SignedInUsers.imLogin;
import static net.melteria.draw.SignedInUsers.totalUnread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.chat.message.ConversationItem;

/** The message list's order and unread count, as IMConversationManager hands them out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMConversationManagerTest {

    /**
     * Collects user ids in the order fetchConversations hands conversations to the callback. JUnit
     * makes a new test instance per test, so the list starts empty each time.
     */
    private final List<String> order = new ArrayList<>();

    @Before
    public void setUp() {
        LocalImServer.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a text from the currently signed-in user to the given user id, and a send error fails
     * the test from inside the callback. Idling afterwards makes the callback run before the next
     * imLogin switches users.
     */
    private void sayTo(String to, String text) {
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), to, null, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage m) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(desc);
                    }
                });
        idle();
    }

    @Test
    public void pinnedFirstThenNewestAndUnreadCounted() {
        // User 101 sends one message and 103 sends two, all to 102. That leaves 102 with two
        // conversations holding 1 and 2 unread, 3 in total.
        imLogin("101");
        sayTo("102", "first");
        imLogin("103");
        sayTo("102", "second");
        sayTo("102", "third");

        imLogin("102");
        IMConversationManager manager = IMConversationManager.getInstance();
        // The pin on 101 is what has to lift it above 103, because 103's messages were sent later.
        manager.setConversationPinned(manager.toC2CConvId("101"), true, null);
        idle();
        manager.fetchConversations(0, null, new app.im.listener.ConversationCallback() {
            @Override
            public void onConversations(long nextSeq, List<V2TIMConversation> conversations) {
                for (V2TIMConversation c : conversations) {
                    order.add(c.getUserID());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        // No idle follows fetchConversations. totalUnread idles the main looper, which also lets a
        // posted fetch callback fill order before order is checked.
        long unread = totalUnread();
        assertEquals("[101, 103]", order.toString());
        assertEquals(3, unread);

        // Clearing 103's two unread messages leaves 101's single one: 3 - 2 = 1.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(manager.toC2CConvId("103"), 0, 0, null);
        assertEquals(1, totalUnread());
        assertTrue(manager.consumeDeleteItem(conversation(manager.toC2CConvId("101"))));
    }

    @Test
    public void updateUnreadConvBringsTheNewLastMessage() {
        imLogin("101");
        sayTo("102", "first");
        imLogin("102");
        IMConversationManager manager = IMConversationManager.getInstance();
        // getLastMessageItem is read here while 102's chat with 101 holds only "first". The item
        // therefore starts from the older last message that updateUnreadConv must then replace
        // with "second".
        ConversationItem item = new ConversationItem(conversation(manager.toC2CConvId("101")));
        item.getLastMessageItem();
        imLogin("101");
        sayTo("102", "second");
        imLogin("102");

        manager.updateUnreadConv(item, null);
        idle();
        assertEquals("second", item.getLastMessageItem().getMessage().getTextElem().getText());
    }
}
