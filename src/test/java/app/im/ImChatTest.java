/*
 * Exercises the chat SDK's message, group and user-info calls against LocalImServer, reset before
 * each test with users 101 (Ann) and 102 (Bob). imLogin switches between them to act as each side.
 * The helpers wrap the callback-based APIs: record stores success or an error code in the shared
 * result array, while send and members capture their answers and idle the main looper first. The
 * tests cover a direct message with its unread count and sender nickname, group joining under two
 * join rules, and muting all members.
 */
package app.im;

import static net.melteria.draw.SignedInUsers.chatUsersAnnAndBob;
import static net.melteria.draw.SignedInUsers.conversation;
import static net.melteria.draw.SignedInUsers.imLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Two users of one run talk through the app's chat sign-in and group helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImChatTest {

    /**
     * Slot 0 holds "ok" or another success value, and slot 1 holds an error code. The array is
     * shared across calls within a test.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        chatUsersAnnAndBob();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both slots are cleared on each use so that a stale "ok" from an earlier call in the same
     * test cannot satisfy the next assertion if this call never answers.
     */
    private V2TIMCallback record() {
        result[0] = null;
        result[1] = null;
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(int code, String desc) {
                result[1] = code;
            }
        };
    }

    /**
     * Returns the sent message on success or the Integer error code on failure, so callers tell
     * them apart with instanceof. It returns null if no callback ran during the idle.
     */
    private Object send(V2TIMMessage msg, String userId, String groupId) {
        Object[] sent = new Object[1];
        V2TIMManager.getMessageManager().sendMessage(msg, userId, groupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage m) {
                sent[0] = m;
            }

            @Override
            public void onError(int code, String desc) {
                sent[0] = code;
            }
        });
        idle();
        return sent[0];
    }

    private List<V2TIMGroupMemberFullInfo> members(String groupId) {
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        // Errors are ignored, so a failed lookup shows up as an empty list.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult r) {
                list.addAll(r.getMemberInfoList());
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idle();
        return list;
    }

    @Test
    public void messageReachesTheOtherUsersConversation() {
        imLogin("101");
        Object sent = send(V2TIMManager.getMessageManager().createTextMessage("hello"), "102", null);
        assertTrue(sent instanceof V2TIMMessage);

        imLogin("102");
        V2TIMConversation c = conversation("c2c_101");
        // The receiver sees the chat under "c2c_" plus the sender's id; one message gives one
        // unread.
        assertEquals(1, c.getUnreadCount());
        V2TIMMessage last = c.getLastMessage();
        assertEquals("hello", last.getTextElem().getText());
        // "Ann" comes from the registerUser call in setUp, since the message itself was created
        // with text only.
        assertEquals("Ann", last.getNickName());
        assertFalse(last.isSelf());

        ImInfoManager.getInstance().fetchUserInfo("101", new ImInfoManager.UserInfoCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> users) {
                result[0] = users.get(0).getNickName();
            }
        });
        idle();
        assertEquals("Ann", result[0]);
    }

    @Test
    public void createdGroupTakesAMemberByItsJoinRule() {
        // The group is created directly on the server with 101 as owner, so 102's first join goes
        // through the group's default join rule.
        String groupId = LocalImServer.createGroup("101", GroupHelper.GroupConfig.keyThird, "Sketchers", "intro", "");
        imLogin("102");
        // joinGroup2 reports success here even though no membership results. Only the member count
        // below shows whether 102 was actually added.
        GroupHelper.joinGroup2(groupId, "", record());
        idle();
        assertEquals("ok", result[0]);
        // the default rule waits for a manager: no member yet
        assertEquals(1, LocalImServer.groupMemberIds(groupId).size());

        imLogin("101");
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupId);
        // Signed in as the owner 101, the test opens the group to any joiner, so 102's second
        // attempt should add it at once.
        info.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
        V2TIMManager.getGroupManager().setGroupInfo(info, record());
        idle();
        assertEquals("ok", result[0]);

        imLogin("102");
        GroupHelper.joinGroup2(groupId, "", record());
        idle();
        assertEquals("ok", result[0]);
        List<V2TIMGroupMemberFullInfo> list = members(groupId);
        // The owner is listed first and the new member second. The join also leaves a group tips
        // element as the group conversation's last message.
        assertEquals(2, list.size());
        assertEquals(V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER, list.get(0).getRole());
        assertEquals("102", list.get(1).getUserID());
        assertNotNull(conversation("group_" + groupId).getLastMessage().getGroupTipsElem());
    }

    @Test
    public void mutedMemberCannotSpeakButTheOwnerCan() {
        String groupId = LocalImServer.createGroup("101", GroupHelper.GroupConfig.keyThird, "Quiet", "", "");
        // 102 is added on the server directly, bypassing the join rules, so both users are members
        // before muting.
        LocalImServer.addGroupMember(groupId, "102");
        imLogin("101");
        V2TIMManager.getGroupManager().muteAllGroupMembers(groupId, true, record());
        idle();
        assertEquals("ok", result[0]);
        // The owner's message still goes through after everyone is muted, and it gives 102 one
        // unread in the group.
        assertTrue(send(V2TIMManager.getMessageManager().createTextMessage("rules"), null, groupId) instanceof V2TIMMessage);

        imLogin("102");
        Object sent = send(V2TIMManager.getMessageManager().createTextMessage("hi"), null, groupId);
        // 102's send is refused, so send returns an error code instead of a message. The unread
        // count of 1 is the owner's message alone.
        assertFalse(sent instanceof V2TIMMessage);
        assertEquals(1, conversation("group_" + groupId).getUnreadCount());
    }
}
