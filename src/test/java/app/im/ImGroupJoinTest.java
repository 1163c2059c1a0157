/*
 * Drives ImGroupHelper.showJoinGroupDialog in a Robolectric FragmentActivity for a group that 101
 * created and opened to any joiner, with 102 signed in. The dialog is fetched through ShadowDialog
 * as the latest one shown. The test checks that its content view is visible and names the group,
 * then clicks its confirm button and checks that the server lists 102 as a member.
 */
package app.im;

import static net.melteria.draw.SignedInUsers.chatUsersAnnAndBob;
import static net.melteria.draw.SignedInUsers.imLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import net.melteria.draw.R;
import net.melteria.draw.model.GroupShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Joining a shared group from its join dialog: the dialog shows the group, and its button joins it. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupJoinTest {

    @Test
    public void joinDialogShowsTheGroupAndJoinsIt() {
        chatUsersAnnAndBob();
        String groupId = LocalImServer.createGroup("101", GroupHelper.GroupConfig.keyThird, "Sketchers", "", "");
        imLogin("101");
        V2TIMGroupInfo open = new V2TIMGroupInfo();
        open.setGroupID(groupId);
        open.setGroupAddOpt(V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY);
        // Opening the group to any joiner lets the confirm click add 102 at once instead of
        // leaving a pending request. The null callback means nothing waits on this call's answer.
        V2TIMManager.getGroupManager().setGroupInfo(open, null);
        imLogin("102");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupShareData shared = new GroupShareData();
        shared.setGroupId(groupId);
        ImGroupHelper.showJoinGroupDialog(activity, shared, null);
        // Idling lets posted work, such as the group lookup whose name the dialog shows, finish
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content).getVisibility());
        assertEquals("Sketchers", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalImServer.groupMemberIds(groupId).contains("102"));
    }
}
