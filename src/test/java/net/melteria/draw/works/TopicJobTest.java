package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.NoticeAddActivity;
import net.melteria.draw.activities.NoticeDetailActivity;
import net.melteria.draw.activities.TopicListNewActivity;
import net.melteria.draw.activities.TopicMembersActivity;
import net.melteria.draw.adapters.MembersAdapter;
import net.melteria.draw.fragments.TopicListAllFragment;
import net.melteria.draw.fragments.TopicMembersFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.publish.PublishWorkNetModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.bean.TopicNoticeBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicCreateParam;
import net.melteria.draw.net.param.topic.TopicDetailParam;
import net.melteria.draw.net.param.topic.TopicJoinParam;
import net.melteria.draw.net.param.topic.TopicLeaveParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crypto.StringCipher;
import app.state.AppState;

/**
 * Topics, with the requests the topic screens send through their NetPresenter: create one (the
 * creator is its owner), another user joins, the detail shows both, the creator cannot leave; a work
 * published into it counts among its works.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest extends SignedInUsers {

    @Before
    public void makePresenter() {
        presenter = WorksTestServer.presenter(answers);
    }

    /** The last answer per request code: the result, or the failure. */
    private final Map<Integer, Object> answers = new HashMap<>();

    /** Made after the server is up: the executor takes the API address when it is built. */
    private NetPresenter presenter;

    private Object send(IParam param, boolean post) throws InterruptedException {
        answers.remove(param.code());
        if (post) {
            presenter.post(param);
        } else {
            presenter.get(param);
        }
        WorksTestServer.idleUntil(() -> answers.containsKey(param.code()));
        return answers.get(param.code());
    }

    private TopicBean.DataBean detail(int topicId) throws InterruptedException {
        TopicItemDetailBean detail = (TopicItemDetailBean) send(new TopicDetailParam(topicId), false);
        assertNotNull(detail.getData());
        return detail.getData();
    }

    @Test
    public void createJoinAndLeaveRules() throws Exception {
        LoginUser creator = WorksTestServer.signInAsCurrent();
        TopicItemDetailBean created = (TopicItemDetailBean) send(
                new TopicCreateParam("Cats " + creator.getId(), "drawn cats", "", 0, ""), true);
        int topicId = created.getData().getId();
        assertEquals(3, created.getData().getLevel());

        WorksTestServer.signInAsCurrent();
        send(new TopicJoinParam(topicId), true);
        TopicBean.DataBean asMember = detail(topicId);
        assertEquals(2, asMember.getMemberCount());
        assertEquals(1, asMember.getLevel());

        AppState.currentUser = creator;
        Object leave = send(new TopicLeaveParam(topicId), true);
        assertEquals(ApiException.class, leave.getClass());
        assertEquals(2, detail(topicId).getMemberCount());

        // a work published into the topic (the publish's belongs.factionIds) counts among its works
        PublishWorkNetModel.Belongs belongs = new PublishWorkNetModel.Belongs();
        belongs.setFactionIds(new ArrayList<>(Collections.singletonList(topicId)));
        WorksTestServer.publish(creator, "tabby", "", belongs);
        WorksTestServer.publish(creator, "not for the topic", "", null);
        assertEquals(1, detail(topicId).getWorkCount());
    }

    /** The view of the first fragment of that class the screen shows, once it has one. */
    private static View fragmentView(androidx.fragment.app.FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void membersScreenListsTheCreatorFirst() throws Exception {
        LoginUser creator = WorksTestServer.signInAsCurrent();
        int topicId = ((TopicItemDetailBean) send(new TopicCreateParam("Dogs " + creator.getId(), "", "", 1, ""), true))
                .getData().getId();
        LoginUser member = WorksTestServer.signInAsCurrent();
        send(new TopicJoinParam(topicId), true);

        // the topic screen's member count opens the members screen with the topic as its one extra (TopicDetail2Activity:364)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicMembersActivity.class)
                .putExtra(StringCipher.decrypt(""), detail(topicId));
        TopicMembersActivity screen = Robolectric.buildActivity(TopicMembersActivity.class, intent).setup().get();
        MembersAdapter[] members = new MembersAdapter[1];
        WorksTestServer.idleUntil(() -> {
            View page = fragmentView(screen, TopicMembersFragment.class);
            members[0] = page == null ? null : (MembersAdapter) ((RecyclerView) page.findViewById(R.id.rv_members)).getAdapter();
            return members[0] != null && members[0].getData().size() == 2;
        });
        assertEquals(creator.getId(), members[0].getData().get(0).getUser().getId());
        assertEquals(3, members[0].getData().get(0).getLevel());
        assertEquals(member.getId(), members[0].getData().get(1).getUser().getId());
        // rows: title, creator, members' title, member
        assertEquals(4, members[0].getItemCount());
    }

    /** The topic list (TopicListNewActivity.start, as MySubscriptionFragment opens it) asks for the categories, then shows the first one's topics. */
    @Test
    public void topicListShowsTheFirstCategorysTopics() throws Exception {
        LoginUser creator = WorksTestServer.signInAsCurrent();
        String name = "Birds " + creator.getId();
        send(new TopicCreateParam(name, "", "", 1, ""), true);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicListNewActivity.start(host, 0);
        TopicListNewActivity screen = Robolectric.buildActivity(TopicListNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WorksTestServer.idleUntil(() -> {
            View page = fragmentView(screen, TopicListAllFragment.class);
            RecyclerView topics = page == null ? null : page.findViewById(R.id.recyclerview_right);
            for (int i = 0; topics != null && i < topics.getChildCount(); i++) {
                if (name.equals(((TextView) topics.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A notice edited from its detail screen: a second edit starts from the title the first one saved (its text stays
     * empty: the detail's text view stops on non-empty text at its hidden @-mention pattern in this build).
     */
    @Test
    public void aSecondEditOfANoticeStartsFromTheFirstEdit() throws Exception {
        TopicNoticeBean notice = new TopicNoticeBean();
        notice.setId(5);
        notice.setTitle("Old title");
        // the detail screen's two extras share one hidden key in this build, so the notice is its one extra
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra(StringCipher.decrypt(""), notice);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tv_edit).performClick();
        NoticeAddActivity edit = Robolectric.buildActivity(NoticeAddActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("New title");
        ResultBase saved = new ResultBase();
        saved.setStatus(1);
        edit.onSuccess(null, saved);   // the server's answer to the update (the stand-in serves no notice updates)

        assertEquals("New title", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.tv_edit).performClick();
        NoticeAddActivity again = Robolectric.buildActivity(NoticeAddActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        form = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("New title", ((EditText) form.getChildAt(0)).getText().toString());
    }
}
