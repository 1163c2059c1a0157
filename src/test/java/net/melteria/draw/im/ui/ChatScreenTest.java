/*
 * Robolectric tests that drive the app's chat screens against LocalImServer, an in-process chat
 * service, after signing users in against the API server. Each test starts the chat service
 * afresh, registers users and logs one of them in with imLogin. It then builds a screen from an
 * Intent, clicks or types into its views, and lets the work finish by idling the main looper or
 * polling with await. The checks read either the chat service's own state (a group's add option, a
 * conversation's last message) or the screen's views and adapters. Sent messages are read back
 * from the other side by logging in as the receiver before fetching the conversation.
 */
package net.melteria.draw.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.SentVideo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.im.model.VideoMessage;
import net.melteria.draw.im.ui.group.SearchImGroupActivity;
import net.melteria.draw.im.ui.group.manager.C2cChatSettingActivity;
import net.melteria.draw.im.ui.group.manager.GroupSetAddTypeActivity;
import net.melteria.draw.im.ui.group.manager.GroupSettingActivity;
import net.melteria.draw.im.view.ChatInput;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.view.AtMemberBgView;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.TopBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.message.MessageFactory;
import app.crypto.StringCipher;
import app.state.AppState;

/**
 * The chat job from the screen: Ann, signed in, opens the chat with Bob, types and sends; Bob's conversation with Ann
 * holds the message. ChatActivity's extras all sit under one hidden key in this build, so the chat id is the one extra.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends SignedInUsers {

    @Test
    public void annOpensTheChatWithBobAndSends() throws Exception {
        // Both users get ids from the API server, and those ids, as strings, are also their user
        // ids in the chat service registered below.
        LoginUser bob = signIn(server, "13900006002");
        LoginUser ann = signIn(server, "13900006001");
        AppState.currentUser = ann;
        String annId = String.valueOf(ann.getId()), bobId = String.valueOf(bob.getId());
        // The chat service is started afresh before the two users are registered, so nothing from
        // an earlier test is in the conversation read at the end.
        LocalImServer.reset();
        LocalImServer.registerUser(annId, "Ann", "");
        LocalImServer.registerUser(bobId, "Bob", "");
        imLogin(annId);

        // Bob's id is the only extra, and its key is computed by the same StringCipher.decrypt
        // call rather than written out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(StringCipher.decrypt(""), bobId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // chatManager is only polled for, not assumed, because the screen sets it after setup
        // returns; the looper idle then runs any UI work that was posted.
        await(() -> chat.chatManager != null);
        shadowOf(Looper.getMainLooper()).idle();
        ChatInput input = chat.findViewById(R.id.input_panel);
        input.setText("hello Bob");
        // The emptied input is the sign that sendText is done, and it is awaited so the login
        // switch below cannot race the send.
        chat.sendText();
        await(() -> input.getText().toString().isEmpty());

        // Logging in as Bob makes the lookup read his side, where the conversation with Ann is
        // keyed "c2c_" plus her id.
        imLogin(bobId);
        V2TIMMessage got = conversation("c2c_" + annId).getLastMessage();
        assertNotNull(got);
        assertEquals(annId, got.getSender());
        // the text message starts with a hidden seed string (StringCipher.decrypt("kuHl"), unchanged in this build)
        String shown = MessageFactory.createMessage(got).getSummary(100f, false).toString();
        // The rendered summary is also the failure message, so a mismatch shows exactly what was
        // produced.
        assertTrue(shown, shown.endsWith("hello Bob"));
    }

    @Test
    public void ownerClosesTheGroupToNewMembers() throws Exception {
        // The helper signs Ann in, resets the chat service and registers her, and she becomes the
        // group's owner by creating it here.
        String annId = annInTheChatService("13900006011");
        imLogin(annId);
        // createGroup returns the new group's id, which reaches the screen only through the model
        // built below.
        String groupId = LocalImServer.createGroup(annId, "", "Painters", "we paint", "");

        // the screen's group: id in name, join option in memberCount (2: anyone may join), as the group manager hands it
        PtwGroupDetailInfoModel info = new PtwGroupDetailInfoModel();
        info.setName(groupId);
        info.setMemberCount(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSetAddTypeActivity.class)
                .putExtra(StringCipher.decrypt(""), info);
        GroupSetAddTypeActivity screen = Robolectric.buildActivity(GroupSetAddTypeActivity.class, intent).setup().get();
        // Picking the forbid option only changes the screen; the top bar's right text commits it,
        // and the idle lets the chat service's answer land.
        screen.findViewById(R.id.radioButton_forbid).performClick();
        ((TopBar) screen.findViewById(R.id.topBar)).getTextView_right().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The group info stored in the chat service is read, not the screen, so the check proves
        // the setting reached the service.
        assertEquals(V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID, LocalImServer.groupInfo(groupId).getGroupAddOpt());
    }

    @Test
    public void localClearAfterARoamingClearKeepsTheServerHistory() throws Exception {
        chatUsersAnnAndBob();
        imLogin("101");
        // The message from 101 gives the c2c conversation with 102 something to clear. It is sent
        // with no callback, so the later looper idle is what lets it settle.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("one"), "102", null, 0, false, null, null);
        // This screen's extra key is a different decrypted string from the other screens' keys,
        // and its value is the peer's id, 102.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2cChatSettingActivity.class)
                .putExtra(StringCipher.decrypt("BRILFigU"), "102");
        C2cChatSettingActivity screen = Robolectric.buildActivity(C2cChatSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // first clear: the roaming box ticked, the server history goes
        screen.findViewById(R.id.clear_RelativeLayout).performClick();
        // The latest dialog is the confirmation that the clear row just opened, and its checkbox
        // chooses the roaming clear.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.getSureTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null last message means the conversation as the chat service stores it has nothing
        // left.
        assertNull(conversation("c2c_102").getLastMessage());

        // second clear: the box left unticked, the server history stays
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("two"), "102", null, 0, false, null, null);
        // The idle lets the second message reach the service before the clear, so a last message
        // that is still there afterwards shows the local clear left it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.clear_RelativeLayout).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(conversation("c2c_102").getLastMessage());
    }

    @Test
    public void groupSettingsOfAGroupLeftShowNoManagerActions() throws Exception {
        String annId = annInTheChatService("13900006021");
        // Bob is registered under a fixed id so that he can own the group while Ann stays outside
        // it.
        LocalImServer.registerUser("102", "Bob", "");
        imLogin(annId);
        // Bob's group, which Ann is not (or no longer) in: her member info comes back empty
        String groupId = LocalImServer.createGroup("102", "", "Painters", "we paint", "");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class)
                .putExtra(StringCipher.decrypt(""), groupId);
        GroupSettingActivity screen = Robolectric.buildActivity(GroupSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting members is a manager action, and GONE shows the screen did not treat Ann as a
        // manager when her member info came back empty.
        assertEquals(View.GONE, screen.findViewById(R.id.del_member_relativelaout).getVisibility());
    }

    @Test
    public void theMentionPickerLoadsTheNextPageOfALargeGroup() throws Exception {
        String annId = annInTheChatService("13900006021");
        imLogin(annId);
        String groupId = LocalImServer.createGroup(annId, "", "Painters", "we paint", "");
        for (int i = 0; i < 120; i++) {   // more than the chat service's page of members
            LocalImServer.registerUser("painter" + i, "Painter " + i, "");
            LocalImServer.addGroupMember(groupId, "painter" + i);
        }

        // the group chat's "@" picker, as ChatActivity shows it from its layout
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The picker is taken from ChatActivity's layout inflated into a plain activity, so it
        // runs without a live chat behind it.
        host.setContentView(R.layout.activity_chat);
        AtMemberBgView picker = host.findViewById(R.id.atUserView);
        picker.setVisibility(View.VISIBLE);
        // The view is made visible before show is called with the group id that the member load
        // uses.
        picker.show(groupId);
        RecyclerView members = picker.findViewById(R.id.recylerview);
        // A non-empty adapter shows the first load finished, and fewer than 120 rows shows only
        // one page came.
        await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        // The group has 121 members in all: Ann as its creator plus the 120 painters.
        assertTrue(members.getAdapter().getItemCount() < 120);

        ((SmartRefreshLayout) picker.findViewById(R.id.swipe_refresh_layout)).autoLoadMore();   // the list's end reached
        await(() -> members.getAdapter().getItemCount() == 120);   // everyone but Ann
    }

    @Test
    public void groupSearchWithoutAJoinedListShowsTheGroupsFound() throws Exception {
        String annId = annInTheChatService("13900006031");
        imLogin(annId);
        // Ann's group is the only one created, so the query "Paint" should match exactly one
        // group.
        LocalImServer.createGroup(annId, "", "Painters", "we paint", "");

        // started with no list of joined groups
        SearchImGroupActivity screen = Robolectric.buildActivity(SearchImGroupActivity.class).setup().get();
        ((ClearEditText) screen.findViewById(R.id.search_edittext)).setText("Paint");
        // its rows' button colour is a hidden string here, so the results are read off the adapter, taken off the list
        RecyclerView list = screen.findViewById(R.id.empty_rv);
        RecyclerView.Adapter<?> found = list.getAdapter();
        list.setAdapter(null);
        ((SmartRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout)).autoRefresh();
        // autoRefresh runs the search for the typed text, and the detached adapter still gets the
        // results; one item is the Painters group.
        await(() -> found.getItemCount() == 1);
    }

    @Test
    public void aVideoSnapshotLandsOnlyOnTheRowOfItsMessage() throws Exception {
        chatUsersAnnAndBob();
        imLogin("101");
        // A real 4x4 PNG is written so that the videos' paths point at an image that can be
        // decoded.
        File snapshot = File.createTempFile("snapshot", ".png");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both videos use the same file for both arguments, so only the message each row is bound
        // to tells them apart.
        List<BaseChatMessage> messages = Arrays.asList(new VideoMessage(SentVideo.of(snapshot.getPath(), snapshot.getPath())),
                new VideoMessage(SentVideo.of(snapshot.getPath(), snapshot.getPath())));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        ChatAdapter adapter = new ChatAdapter(host, R.layout.qq_item_message, messages, new ArrayList<>(), list);
        // A single view holder is made and then bound to two positions, which is the reuse a
        // scrolling list does.
        ChatAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);   // scrolled on before the first snapshot came: the row shows the second video
        shadowOf(Looper.getMainLooper()).idle();
        // After the posted work has run, the row's left message area holds one child, only the
        // content for the message it is now bound to.
        assertEquals(1, row.leftMessage.getChildCount());
    }

    /** Ann signed in (with the given phone) and known to a chat service started afresh; her id. */
    private String annInTheChatService(String phone) throws Exception {
        LoginUser ann = signIn(server, phone);
        AppState.currentUser = ann;
        String annId = String.valueOf(ann.getId());
        // The reset comes after sign-in and before registration, so each caller starts with Ann
        // alone in the chat service.
        LocalImServer.reset();
        LocalImServer.registerUser(annId, "Ann", "");
        return annId;
    }
}
