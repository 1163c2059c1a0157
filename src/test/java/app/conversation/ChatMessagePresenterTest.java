/*
 * Exercises ChatMessagePresenter with a ChatView built as a dynamic proxy that records what the
 * presenter asks the screen to show. chatUsersAnnAndBob resets the chat service with users 101 and
 * 102 before each test. In one test 101 sends a text through the presenter and 102 loads its
 * history. In the other, 102's chat is open and resumed while 101 sends a typing notice directly.
 * The test then checks that the notice arrived live but was neither kept in history nor counted as
 * unread.
 */
package app.conversation;

import static net.melteria.draw.SignedInUsers.chatUsersAnnAndBob;
import static net.melteria.draw.SignedInUsers.imLogin;
import static net.melteria.draw.SignedInUsers.totalUnread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMMessage;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.TextMessageContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.im.callback.ChatView;

/** The chat screen's presenter: Ann sends a text to Bob, Bob's chat with Ann loads it; Ann's typing notice reaches Bob's open chat only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessagePresenterTest {

    /** What the chat screen was asked to show (ChatView.showMessages), and the messages that arrived while open (showMessage). */
    private final List<BaseChatMessage> shown = new ArrayList<>();
    private final List<Object> arrived = new ArrayList<>();
    /**
     * Every ChatView call passes through this handler, and only showMessages and showMessage are
     * recorded. Any other call gets null back, which works for void or object-returning methods.
     */
    @SuppressWarnings("unchecked")
    private final ChatView view = (ChatView) Proxy.newProxyInstance(ChatView.class.getClassLoader(),
            new Class<?>[]{ChatView.class}, (proxy, method, args) -> {
                if (method.getName().equals("showMessages")) {
                    shown.addAll((List<BaseChatMessage>) args[0]);
                } else if (method.getName().equals("showMessage")) {
                    arrived.add(args[0]);
                }
                return null;
            });

    @Before
    public void setUp() {
        chatUsersAnnAndBob();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatMessagePresenter openChat(String with) {
        // Idling lets any work the constructor posted to the main looper run before the caller
        // uses the presenter.
        ChatMessagePresenter presenter = new ChatMessagePresenter(RuntimeEnvironment.getApplication(), view, with, 1, null);
        idle();
        return presenter;
    }

    @Test
    public void textSentInTheChatReachesTheOtherUser() {
        imLogin("101");
        openChat("102").sendMessage(new TextMessageContent("hello Bob"));
        idle();

        imLogin("102");
        openChat("101").loadHistory(null, 0, null);
        idle();
        // Exactly one message shows because setUp reset the service, so the history holds only
        // this test's text.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof TextMessageContent);
        V2TIMMessage received = shown.get(0).getMessage();
        assertEquals("101", received.getSender());
        assertEquals("hello Bob", received.getTextElem().getText());
    }

    @Test
    public void typingNoticeReachesTheOpenChatButIsNotKept() {
        imLogin("102");
        ChatMessagePresenter bobsChat = openChat("101");
        // Resuming the presenter before 101 sends, and pausing it after the send is idled,
        // brackets the window in which showMessage calls are expected.
        bobsChat.onResume();
        imLogin("101");
        // what ChatActivity.sending() sends while Ann types
        openChat("102").sendMessageDirect(new CustomMessage(CustomMessage.Type.TYPING, null, null).getMessage());
        idle();
        bobsChat.onPause();
        assertEquals(1, arrived.size());
        // The received message is wrapped back in a CustomMessage to read its type, which confirms
        // the typing notice survived the trip.
        assertEquals(CustomMessage.Type.TYPING, new CustomMessage((V2TIMMessage) arrived.get(0)).getType());

        imLogin("102");
        openChat("101").loadHistory(null, 0, null);
        // loadHistory is not followed by an idle. totalUnread idles the looper, so any history
        // callback has had its chance to fill shown before the assertions. An empty history with 0
        // unread shows the notice was delivered live without being stored.
        long unread = totalUnread();
        assertTrue(shown.isEmpty());
        assertEquals(0, unread);
    }
}
