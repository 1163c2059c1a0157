/*
 * Tests message parsing and delivery on the local IM server, with two chat users prepared before
 * each test. MessageFactory maps text, face and custom elements to message classes. A member's
 * join to an open group leaves a tip naming that member, and a red packet sent by user 101 reaches
 * user 102 with its data intact.
 */
package app.chat.message;

import static net.melteria.draw.SignedInUsers.chatUsersAnnAndBob;
import static net.melteria.draw.SignedInUsers.conversation;
import static net.melteria.draw.SignedInUsers.imLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import net.melteria.draw.im.model.BonusMessage;
import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.EmojiMessage;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.net.bean.BonusExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.chat.util.ChatMessageManager;
import app.im.GroupHelper;

/** Message parsing, group tips and a red packet between two users. */
@RunWith(RobolectricTestRunner.class)
public class ChatModelTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test can log in as user 101 or 102.
        chatUsersAnnAndBob();
    }

    private void idle() {
        // Runs the main looper's queued tasks, so posted IM callbacks and deliveries finish before
        // the next step reads their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void factoryParsesByElementType() {
        assertTrue(MessageFactory.createMessage(V2TIMManager.getMessageManager().createTextMessage("hi")) instanceof TextMessageContent);
        // faces 1..999 are text faces, others are sticker images
        assertTrue(MessageFactory.createMessage(V2TIMManager.getMessageManager().createFaceMessage(5, null)) instanceof TextMessageContent);
        assertTrue(MessageFactory.createMessage(V2TIMManager.getMessageManager().createFaceMessage(2000, null)) instanceof EmojiMessage);
        // with the hidden custom keys every custom message reads as a CustomMessage
        V2TIMMessage custom = new CustomMessage(CustomMessage.Type.TYPING, null, null).getMessage();
        CustomMessage parsed = (CustomMessage) MessageFactory.createMessage(custom);
        // The custom message's type survives the round trip through its V2TIMMessage.
        assertEquals(CustomMessage.Type.TYPING, parsed.getType());
    }

    @Test
    public void joinTipNamesTheMember() {
        String groupId = LocalImServer.createGroup("101", GroupHelper.GroupConfig.keyThird, "Sketchers", "", "");
        imLogin("101");
        com.tencent.imsdk.v2.V2TIMGroupInfo info = new com.tencent.imsdk.v2.V2TIMGroupInfo();
        info.setGroupID(groupId);
        info.setGroupAddOpt(com.tencent.imsdk.v2.V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
        // As owner 101, the group is opened to anyone joining (ADD_ANY), so that the later join by
        // 102 can go through directly.
        V2TIMManager.getGroupManager().setGroupInfo(info, null);
        idle();
        imLogin("102");
        GroupHelper.joinGroup2(groupId, "", null);
        idle();
        // The group conversation's id is the group id with a "group_" prefix, and its last message
        // should be the join tip.
        GroupTipsSummary tip = (GroupTipsSummary) MessageFactory.createMessage(conversation("group_" + groupId).getLastMessage());
        // The summary starts with the name of user 102, the member who joined.
        assertTrue(tip.getSummary(1f, false).toString().startsWith("Bob"));
    }

    @Test
    public void redPacketReachesTheReceiver() {
        imLogin("101");
        // Sender 101, receiver 102, bonus id 7 and count 10; the last two are read back on the
        // receiving side.
        BonusExtra extra = new BonusExtra.Builder().senderId(101).receiverId(102).bonusId(7).count(10).build();
        BonusMessage bonus = new BonusMessage(extra);
        ChatMessageManager.getInstance().sendMessage2(bonus.getMessage(), false, "102", null, false, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage m) {
            }

            @Override
            public void onError(int code, String desc) {
                // A failed send fails the test with the IM error's description.
                throw new AssertionError(desc);
            }
        });
        idle();
        // Logged in as the receiver, the conversation to read is c2c_101, keyed by the sender's
        // id.
        imLogin("102");
        V2TIMMessage received = conversation("c2c_101").getLastMessage();
        // The custom element's data holds the bonus as UTF-8 JSON, which Gson turns back into a
        // BonusExtra.
        BonusExtra got = new Gson().fromJson(new String(received.getCustomElem().getData(), StandardCharsets.UTF_8), BonusExtra.class);
        assertEquals(7, got.bonusId);
        assertEquals(10, got.count);
    }
}
