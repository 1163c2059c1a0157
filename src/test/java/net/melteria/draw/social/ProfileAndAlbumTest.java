package net.melteria.draw.social;

import static net.melteria.draw.social.SocialJobsTest.api;
import static net.melteria.draw.social.SocialJobsTest.await;
import static net.melteria.draw.social.SocialJobsTest.body;
import static net.melteria.draw.social.SocialJobsTest.listed;
import static net.melteria.draw.social.SocialJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.activities.UserCenterActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.fragments.CreateAlbumFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumListParam;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.UserApi;
import app.config.ApiConfig;
import app.state.AppState;

/**
 * The done-when path through the screens: open another user's profile and follow them; make an album
 * on the album form and find it in the album list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndAlbumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SocialJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SocialJobsTest.stopServer();
    }

    @Before
    public void setUp() {
        ApiConfig.setBaseUrl(RuntimeEnvironment.getApplication(), SocialJobsTest.server.baseUrl());
    }

    @Test
    public void openAProfileAndFollowFromIt() throws Exception {
        LoginUser fan = signIn();
        LoginUser star = signIn();
        AppState.currentUser = fan;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra(UserCenterActivity.EXTRA_USER_ID, star.getId());
        View follow = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get().findViewById(R.id.button_focus_bg);
        long end = System.currentTimeMillis() + 10000;
        while (follow.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("the profile did not load", View.VISIBLE, follow.getVisibility());
        follow.performClick();
        end = System.currentTimeMillis() + 10000;
        while (!listed(body(api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20)), fan.getId())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(listed(body(api(UserApi.class).getFans(star.getId(), star.getId(), 1, 20)), fan.getId()));
    }

    @Test
    public void makeAnAlbumThenTheAlbumListShowsIt() throws Exception {
        LoginUser me = signIn();
        AppState.currentUser = me;
        int albums = me.getPaintAlbumCount();
        CreateAlbumActivity screen = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CreateAlbumFragment form = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreateAlbumFragment && form == null) {
                form = (CreateAlbumFragment) f;
            }
        }
        assertNotNull("no album form", form);
        ((EditText) form.getView().findViewById(R.id.et_title)).setText("sky");
        // the cover is uploaded first; then the form sends the album with the cover's address
        form.submitAlbum("http://127.0.0.1/img/cover.png");
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(CreateAlbumActivity.RESULT_ALBUM_CHANGED, shadowOf(screen).getResultCode());
        assertEquals(albums + 1, AppState.currentUser.getPaintAlbumCount());

        AtomicReference<Object> answer = new AtomicReference<>();
        NetPresenter presenter = new NetPresenter(new ResultCallback<ResultBase>() {
            @Override
            public void onSuccess(IParam p, ResultBase result) {
                answer.set(result);
            }

            @Override
            public void onFail(IParam p, ApiException exception) {
                answer.set(exception);
            }
        });
        presenter.get(new AlbumListParam(me.getId(), 0, 1, 20, 0));
        await(answer);
        presenter.destroy();
        boolean listed = false;
        for (PaintAlbum album : ((PaintAlbumResult) answer.get()).getData()) {
            listed |= "sky".equals(album.getAlbumName());
        }
        assertTrue(listed);
    }
}
