/*
 * The tests reach the room endpoints either directly through the RoomApi service or through the
 * room list and create-room activities under Robolectric. They then check the server's records and
 * the intent that opens PaintActivity. Screens get their data from asynchronous work, so the tests
 * poll with await or a timed loop instead of asserting right after setup. AppState.currentUser is
 * set before each screen is built.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.imsdk.v2.LocalImServer;

import app.database.ApiClient;
import app.im.sdk.AccountLogin;
import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.MPCreateRoomActivity;
import net.melteria.draw.activities.MPRoomListActivity;
import net.melteria.draw.activities.PaintActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.CreateRoomResult;
import net.melteria.draw.model.result.MPRoomInfoResult;
import net.melteria.draw.model.result.QueryRoomHistoryResult;
import net.melteria.draw.model.result.QueryRoomResult;
import net.melteria.draw.paint.model.PaintVariables;

/**
 * Multiplayer rooms through the app's RoomApi against the API server stand-in: create, list, join, info, history;
 * the room list screen (opened from the main page) shows an open room, and joining it from there opens its canvas;
 * its create button opens the create-room screen, which creates a room on the server and opens its canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends SignedInUsers {

    /** Each test starts on a server of its own. */
    @After
    public void tearDown() {
        // Without this, rooms from one test would remain for the next test's searches and
        // single-room counts.
        stopServer();
    }

    @Test
    public void createListJoinInfoHistory() throws Exception {
        RoomApi api = ApiClient.getInstance().getService(RoomApi.class);
        // The second argument is the owner's id (the list test passes owner.getId() there), and
        // 1080 is the width that getRoomInfo reports below; a status of 0 means the room was made.
        CreateRoomResult created = api.createRoom("sketch night", 7, 2, "", 0, 1, 6, "Ann", "", 1080, 1920, 0)
                .execute().body();
        assertNotNull(created);
        assertEquals(0, created.getStatus());
        // The room id the server assigned is used by the search, join and info calls that follow.
        int roomId = created.getData().getRoomId();

        QueryRoomResult found = api.searchRooms("sketch", 1, 20).execute().body();
        // Exactly one match for "sketch", since the server holds only the room just made.
        assertEquals(1, found.getData().size());
        assertEquals(roomId, found.getData().get(0).getId());

        assertEquals(0, api.joinRoom(roomId, 8, 6, "").execute().body().getStatus());
        // User 8's join succeeds, while a second join by user 9 with the same other arguments is
        // expected to get a non-zero status.
        assertTrue(api.joinRoom(roomId, 9, 6, "").execute().body().getStatus() != 0);

        MPRoomInfoResult info = api.getRoomInfo(roomId, 8).execute().body();
        // The room info read as user 8 carries the width given at creation.
        assertEquals(1080, info.getData().getWidth());

        QueryRoomHistoryResult history = api.getRoomHistory(8, 1).execute().body();
        // User 8's room history has one entry, the room joined above.
        assertEquals(1, history.getData().size());
    }

    /** From the room list: tap a room, confirm; the user is in the room's chat group and the room's canvas opens. */
    @Test
    public void joinARoomFromTheList() throws Exception {
        // One user owns the room and the other joins it from the list screen.
        LoginUser owner = signIn(server, "13800007001");
        LoginUser me = signIn(server, "13800007002");
        String groupId = ApiClient.getInstance().getService(RoomApi.class)
                .createRoom("sketch night", owner.getId(), 2, "", 1, 1, 6, "Ann", "", 1080, 1920, 0).execute().body().getData().getGroupId();
        AppState.currentUser = me;
        // The joining user is set in the app state and logged into IM, so the chat group
        // membership checked at the end can be made.
        AccountLogin.login(String.valueOf(me.getId()), "sig", null);

        MPRoomListActivity screen = Robolectric.buildActivity(MPRoomListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recylerview);
        // The list fills asynchronously, so the test waits until the single room appears.
        await(() -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView has no view holders until it is measured and laid out, so both are done
        // by hand at 1080 by 1920; otherwise findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a room asks for confirmation in a CommonDialog, whose confirm view is clicked
        // next.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getSureTextView().performClick();
        // The join runs asynchronously, so the test waits until an activity start is recorded.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent canvas = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), canvas.getComponent().getClassName());
        // The canvas gets the room as serialized PaintVariables, and its group id must match the
        // group of the room created above.
        PaintVariables room = (PaintVariables) canvas.getSerializableExtra(PaintActivity.EXTRA_VARIABLES);
        assertEquals(groupId, room.getGroupId());
        // Membership is read from the local IM server, keyed by the user id as text.
        assertTrue(LocalImServer.groupMemberIds(groupId).contains(String.valueOf(me.getId())));
    }

    @Test
    public void roomListScreenShowsAnOpenRoom() throws Exception {
        // The room is created before the screen opens, so the screen's first load can already find
        // it.
        ApiClient.getInstance().getService(RoomApi.class)
                .createRoom("sketch night", 7, 2, "", 0, 1, 6, "Ann", "", 1080, 1920, 0).execute();
        // A bare LoginUser with only id 8 set, not signed in on the server.
        LoginUser user = new LoginUser();
        user.setId(8);
        AppState.currentUser = user;

        MPRoomListActivity screen = Robolectric.buildActivity(MPRoomListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recylerview);
        // Polls for up to 10000 ms, idling the main looper in 10 ms steps and sleeping the test
        // thread so background work can post its results; if no room arrives, the count check
        // below fails with 0.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** From the room list as a signed-in user: tap create; the create-room screen opens. */
    private MPCreateRoomActivity openCreateRoomScreen(String phone) throws Exception {
        // Each call signs in a new user, sets it as current and logs it into IM. The create-room
        // activity is then built from the intent the list screen recorded, so it gets the same
        // extras.
        LoginUser me = signIn(server, phone);
        AppState.currentUser = me;
        AccountLogin.login(String.valueOf(me.getId()), "sig", null);
        MPRoomListActivity list = Robolectric.buildActivity(MPRoomListActivity.class).setup().get();
        list.findViewById(R.id.create_room).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MPCreateRoomActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** From the room list: tap create, name the room and give a password, tap create; the server has the room and its canvas opens. */
    @Test
    public void createARoomFromItsScreen() throws Exception {
        // A different phone number per test gives each test its own user.
        MPCreateRoomActivity screen = openCreateRoomScreen("13800007003");
        ((EditText) screen.findViewById(R.id.room_name)).setText("sketch night");
        ((EditText) screen.findViewById(R.id.password)).setText("1234");
        // This screen's create button has the same id, create_room, as the list screen's button.
        screen.findViewById(R.id.create_room).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent canvas = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), canvas.getComponent().getClassName());
        PaintVariables room = (PaintVariables) canvas.getSerializableExtra(PaintActivity.EXTRA_VARIABLES);
        QueryRoomResult found = ApiClient.getInstance().getService(RoomApi.class).searchRooms("sketch", 1, 20).execute().body();
        // The canvas's room number equals the id of the room the server finds by name, which ties
        // the opened canvas to the room just created.
        assertEquals(room.getRoomNum(), found.getData().get(0).getId());
    }

    /** On the create-room screen: tap public and the pixel canvas, give no password, tap create; the server has a public pixel room. */
    @Test
    public void createAPublicPixelRoomFromItsScreen() throws Exception {
        MPCreateRoomActivity screen = openCreateRoomScreen("13800007004");
        ((EditText) screen.findViewById(R.id.room_name)).setText("open sketch");
        screen.findViewById(R.id.type_public).performClick();
        screen.findViewById(R.id.canvas_type_pixel).performClick();
        // Choosing public hides the password field, so the room is created with no password.
        assertEquals(View.GONE, screen.findViewById(R.id.password_layout).getVisibility());
        screen.findViewById(R.id.create_room).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        QueryRoomResult found = ApiClient.getInstance().getService(RoomApi.class).searchRooms("open sketch", 1, 20).execute().body();
        // The server stores type 1 and canvas type 2 for the public and pixel choices.
        assertEquals(1, found.getData().get(0).getType());
        assertEquals(2, found.getData().get(0).getCanvasType());
        PaintVariables room = (PaintVariables) shadowOf(screen).getNextStartedActivity().getSerializableExtra(PaintActivity.EXTRA_VARIABLES);
        // With no password given, the canvas intent carries an empty room password.
        assertEquals("", room.getRoomPwd());
    }
}
