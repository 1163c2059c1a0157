package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.R;
import net.melteria.draw.activities.FaceVerifyActivity;
import net.melteria.draw.activities.YouthClosedActivity;
import net.melteria.draw.activities.YouthFindPwdActivity;
import net.melteria.draw.activities.YouthPwdActivity;
import net.melteria.draw.model.CheckEqualsProfileRet;
import net.melteria.draw.model.TipsModel;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.collect.UserActions;
import app.state.AppState;
import app.state.ResultCallback;

/**
 * Youth mode's password, kept by the server as YouthPwdActivity keeps it (setting 16, MD5): only
 * the same password checks equal, so a wrong one cannot turn youth mode off. A user signed in with
 * a phone (not WeChat or QQ) turns youth mode on straight at the password. A forgotten password is
 * found again through the face check, which opens once the server allows one today.
 */
@RunWith(RobolectricTestRunner.class)
public class YouthPasswordTest extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        signInAs("13700000031");
    }

    /**
     * Either outcome lands in done: the result itself, or a "failed: " string. A failure in
     * passwordMatches therefore shows as a ClassCastException.
     */
    private static ResultCallback<ResultBase, String> into(final AtomicReference<Object> done) {
        return new ResultCallback<ResultBase, String>() {
            @Override
            public void onSuccess(ResultBase result) {
                done.set(result);
            }

            @Override
            public void onFailure(String error) {
                done.set("failed: " + error);
            }
        };
    }

    /**
     * Compares the MD5 of the password with setting 16, the same way YouthPwdActivity stores it.
     */
    private static boolean passwordMatches(String password) throws InterruptedException {
        AtomicReference<Object> done = new AtomicReference<>();
        UserActions.checkProfileEquals(16, Md5Util.md5(password), into(done));
        await(done);
        return ((CheckEqualsProfileRet) done.get()).isData();
    }

    @Test
    public void onlyTheSetPasswordMatches() throws Exception {
        // Before anything is reported, even the password about to be set does not match.
        assertFalse("no password set yet", passwordMatches("1234"));

        AtomicReference<Object> set = new AtomicReference<>();
        // Sets setting 16 to the MD5 of "1234" in a batch of one.
        UserActions.reportBatch(Collections.singletonList(16), Collections.singletonList(Md5Util.md5("1234")), into(set));
        await(set);
        assertEquals(1, ((ResultBase) set.get()).getStatus());

        assertFalse(passwordMatches("4321"));
        // An empty password does not match either.
        assertFalse(passwordMatches(""));
        assertTrue(passwordMatches("1234"));
    }

    @Test
    public void phoneSignInTurnsYouthModeOnAtThePassword() throws Exception {
        // The user from @Before signed in by phone, so the tap goes straight to YouthPwdActivity
        // with no other step.
        YouthClosedActivity closed = Robolectric.buildActivity(YouthClosedActivity.class).setup().get();
        closed.findViewById(R.id.open_youth).performClick();
        assertEquals(YouthPwdActivity.class.getName(),
                shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordOpensTheFaceCheck() throws Exception {
        YouthFindPwdActivity find = Robolectric.buildActivity(YouthFindPwdActivity.class).setup().get();
        find.findViewById(R.id.layout_face_verify).performClick();
        // The intent is read only once the layout is enabled again, after the server has answered
        // the tap.
        idleUntil(() -> find.findViewById(R.id.layout_face_verify).isEnabled());
        assertEquals(FaceVerifyActivity.class.getName(),
                shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    /** The signed-in user in youth mode (setting 17 is 1), with a tip, handed to another screen in a Parcel: still in youth mode there, with its tip. */
    @Test
    public void youthModeTravelsWithTheUserInAParcel() {
        HHUser.UserPrivateItem youth = new HHUser.UserPrivateItem();
        // Setting 17 with value "1" is what checkHasOpenYouth reads back after the Parcel round
        // trip.
        youth.setType(17);
        youth.setVal("1");
        AppState.currentUser.setProfile(new ArrayList<>(Collections.singletonList(youth)));
        TipsModel tip = new TipsModel();
        tip.setDescription("verify your phone");
        AppState.currentUser.setTips(new ArrayList<>(Collections.singletonList(tip)));

        Parcel parcel = Parcel.obtain();
        AppState.currentUser.writeToParcel(parcel, 0);
        // Rewinds to the start, or createFromParcel would read from the end of what was written.
        parcel.setDataPosition(0);
        BaseUser back = BaseUser.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(back.checkHasOpenYouth());
        assertEquals("verify your phone", back.getTips().get(0).getDescription());
    }
}
