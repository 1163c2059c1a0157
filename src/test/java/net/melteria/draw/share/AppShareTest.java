package net.melteria.draw.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.api.AlbumApi;
import app.database.ApiClient;
import app.state.AppState;
import app.state.ResourceKeys;
import cn.sharesdk.framework.ShareSDK;
import com.mob.tools.MobUIShell;
import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.view.PaintAlbumGroupActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.utils.DeviceUtils;

/**
 * "Share with friends" on the settings screen opens the share panel with the app's download page:
 * the share call reaches the share stand-in, which records it. An album group's share button opens
 * the app's own share panel page with the buttons the screen adds, and a tap runs the screen's own
 * listener. (Sharing a work from its page, whose panel holds "collect", fails only on hidden strings:
 * see the platform notes.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppShareTest extends SignedInUsers {

    @Test
    public void shareFromSettingsReachesTheSharePanel() {
        LoginUser user = new LoginUser();
        user.setId(-1);
        AppState.currentUser = user;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int before = ShareSDK.shares().size();

        settings.findViewById(R.id.sharetofriend).performClick();

        List<ShareSDK.Share> shares = ShareSDK.shares();
        assertEquals(before + 1, shares.size());
        ShareSDK.Share share = shares.get(before);
        assertEquals(ResourceKeys.shareUrl, share.params.get("url"));
        assertEquals(ResourceKeys.shareImageUrl, share.params.get("imageUrl"));
    }

    @Test
    public void albumGroupSharePanelRunsTheScreensButton() throws Exception {
        LoginUser owner = signIn(server, "13900008001");
        PaintAlbum group = new PaintAlbum();
        group.setId(ApiClient.getInstance().create(AlbumApi.class).addAlbum(owner.getId(), "Seas", "", 0, 0, 0, 0,
                "http://127.0.0.1/img/seas.png", 2, 0, 0).execute().body().getData());
        group.setUserId(owner.getId());
        group.setType(2);
        group.setAlbumName("Seas");
        group.setPicUrl("http://127.0.0.1/img/seas.png");
        AppState.currentUser = signIn(server, "13900008002");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppState.screenWidth = DeviceUtils.getScreenSize(host)[0]; // as the splash measures it at start
        PaintAlbumGroupActivity.start(host, group);
        Intent opened = shadowOf(host).getNextStartedActivity();
        PaintAlbumGroupActivity screen = Robolectric.buildActivity(PaintAlbumGroupActivity.class, opened).setup().get();

        screen.findViewById(R.id.iv_share).performClick();
        MobUIShell panel = Robolectric.buildActivity(MobUIShell.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView firstRow = panel.findViewById(R.id.rc1);
        // "share to members" in the first row (no share platform is set up in this build), "copy link" in the second
        assertEquals(1, firstRow.getChildCount());
        assertEquals(1, ((RecyclerView) panel.findViewById(R.id.rc2)).getChildCount());

        firstRow.getChildAt(0).performClick();
        assertTrue(panel.isFinishing());
        // a new user is below the level that sharing to members needs: the screen's listener says so
        assertEquals(screen.getString(R.string.level_limit_chat), ShadowToast.getTextOfLatestToast());
    }
}
