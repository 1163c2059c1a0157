package net.melteria.draw.share;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;
import app.state.ResourceKeys;
import cn.sharesdk.framework.ShareSDK;
import net.melteria.draw.R;
import net.melteria.draw.activities.SettingActivity;
import net.melteria.draw.model.LoginUser;

/**
 * "Share with friends" on the settings screen opens the share panel with the app's download page:
 * the share call reaches the share stand-in, which records it. (Sharing a work from its page fails
 * only on hidden argument keys: see the platform notes.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppShareTest {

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
}
