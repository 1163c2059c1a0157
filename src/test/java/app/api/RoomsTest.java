package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.PlatformRoutes;
import app.config.ApiConfig;
import app.database.ApiClient;
import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.activities.MPRoomListActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.CreateRoomResult;
import net.melteria.draw.model.result.MPRoomInfoResult;
import net.melteria.draw.model.result.QueryRoomHistoryResult;
import net.melteria.draw.model.result.QueryRoomResult;

/**
 * Multiplayer rooms through the app's RoomApi against the API server stand-in: create, list, join, info, history;
 * the room list screen (opened from the main page) shows an open room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        new PlatformRoutes().register(server);
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createListJoinInfoHistory() throws Exception {
        RoomApi api = ApiClient.getInstance().getService(RoomApi.class);
        CreateRoomResult created = api.createRoom("sketch night", 7, 2, "", 0, 1, 6, "Ann", "", 1080, 1920, 0)
                .execute().body();
        assertNotNull(created);
        assertEquals(1, created.getStatus());
        int roomId = created.getData().getRoomId();

        QueryRoomResult found = api.searchRooms("sketch", 1, 20).execute().body();
        assertEquals(1, found.getData().size());
        assertEquals(roomId, found.getData().get(0).getId());

        assertEquals(1, api.joinRoom(roomId, 8, 6, "").execute().body().getStatus());
        assertTrue(api.joinRoom(roomId, 9, 6, "").execute().body().getStatus() != 1);

        MPRoomInfoResult info = api.getRoomInfo(roomId, 8).execute().body();
        assertEquals(1080, info.getData().getWidth());

        QueryRoomHistoryResult history = api.getRoomHistory(8, 1).execute().body();
        assertEquals(1, history.getData().size());
    }

    @Test
    public void roomListScreenShowsAnOpenRoom() throws Exception {
        ApiClient.getInstance().getService(RoomApi.class)
                .createRoom("sketch night", 7, 2, "", 0, 1, 6, "Ann", "", 1080, 1920, 0).execute();
        LoginUser user = new LoginUser();
        user.setId(8);
        AppState.currentUser = user;

        MPRoomListActivity screen = Robolectric.buildActivity(MPRoomListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recylerview);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
