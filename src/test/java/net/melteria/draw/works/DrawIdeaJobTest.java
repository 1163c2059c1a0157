/*
 * Tests drive the draw-idea flow against the WorksTestServer. Requests go through a NetPresenter
 * given the answers map, and send waits until an answer appears there under the param's code.
 * Ideas are created by the current user and passed in review directly through IdeaApi. They are
 * then read back through list, detail and subscribe requests, or through idea screens built from
 * the intents the app fires. Each idea name includes the author's id, so a keyword search counts
 * only the idea its own test made.
 */
package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.R;
import net.melteria.draw.SignedInUsers;
import net.melteria.draw.activities.DrawIdeaDetail2Activity;
import net.melteria.draw.activities.DrawIdeaDetailActivity;
import net.melteria.draw.activities.DrawIdeaMembersActivity;
import net.melteria.draw.adapters.DrawIdeaMembersAdapter;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.publish.PublishWorkNetModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.idea.DrawIdeaResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.CreateIdeaParam;
import net.melteria.draw.net.param.idea.IdeaDetailParam;
import net.melteria.draw.net.param.idea.IdeaListParam;
import net.melteria.draw.net.param.idea.IdeaSubscribeParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.IdeaApi;
import app.database.ApiClient;

/**
 * Draw ideas, with the requests the idea screens send: CreateDrawIdeaActivity creates one, it is
 * listed once it passed review (DrawIdeaFragment), another user subscribes on the detail screen
 * (DrawIdeaDetailActivity) and the detail shows the subscription; its works tab lists the works
 * published into the idea.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawIdeaJobTest extends SignedInUsers {

    /**
     * send reads each answer from this map by the param's code, so one answer per code is held at
     * a time.
     */
    private final Map<Integer, Object> answers = new HashMap<>();
    /** Ideas created on this class's server (ids count from 1 on a fresh server). */
    private static int ideasMade = 0;
    /**
     * Each test gets a fresh presenter over its own answers map.
     */
    private NetPresenter presenter;

    @Before
    public void makePresenter() {
        presenter = WorksTestServer.presenter(answers);
    }

    /** how: 0 get, 1 post, 2 form post (each as the screen named above sends it). */
    private Object send(IParam param, int how) throws InterruptedException {
        // The old answer for this code is dropped first. Otherwise a second request of the same
        // kind, such as the second detail read in one test, would return at once with the earlier
        // answer.
        answers.remove(param.code());
        if (how == 2) {
            presenter.postForm(param);
        } else if (how == 1) {
            presenter.post(param);
        } else {
            presenter.get(param);
        }
        // The wait ends once an answer for this code is stored. It is returned uncast, and each
        // caller casts it to the result type it expects.
        WorksTestServer.idleUntil(() -> answers.containsKey(param.code()));
        return answers.get(param.code());
    }

    private int listed(String keyword) throws InterruptedException {
        // Only the listed count for the keyword is read from the answer.
        DrawIdeaResult list = (DrawIdeaResult) send(new IdeaListParam(0, 1, keyword), 0);
        return list.getData().getCount();
    }

    /** Creates an idea as the current user (CreateDrawIdeaActivity's request) and answers its id. */
    private int create(String name) throws InterruptedException {
        CreateIdeaParam create = new CreateIdeaParam();
        create.setName(name);
        create.setSummary("cats in the rain");
        create.setContent("draw a cat under an umbrella");
        // A status of 1 is required before the id is counted.
        assertEquals(1, ((ResultBase) send(create, 2)).getStatus());
        // The id is derived by counting, not read from the answer: with ids from 1, the third idea
        // this class creates gets id 3. So every idea on this server must be made through create,
        // in order.
        return ++ideasMade;
    }

    private static void pass(LoginUser reviewer, int ideaId) throws Exception {
        // Review goes straight through IdeaApi as the given user, not through a screen, and its
        // status must also be 1.
        assertEquals(1, WorksTestServer.body(ApiClient.getInstance().create(IdeaApi.class)
                .passIdea(reviewer.getId(), ideaId, 1, 0, "", "")).getStatus());
    }

    @Test
    public void createReviewListAndSubscribe() throws Exception {
        LoginUser author = WorksTestServer.signInAsCurrent();
        int ideaId = create("Rainy cats " + author.getId());
        // Before review, the keyword search finds nothing.
        assertEquals("not listed before review", 0, listed("Rainy cats " + author.getId()));

        pass(author, ideaId);
        assertEquals(1, listed("Rainy cats " + author.getId()));

        // A second user becomes current, so the subscription and detail reads below are theirs,
        // not the author's.
        WorksTestServer.signInAsCurrent();
        DrawIdeaDetailResult before = (DrawIdeaDetailResult) send(new IdeaDetailParam(ideaId, 0), 0);
        assertFalse(before.getData().isSubscribe());
        // The subscribe answer itself isn't checked. The detail reads around it show the flag
        // going from false to true and the subscriber count reaching 1.
        send(new IdeaSubscribeParam(ideaId), 1);
        DrawIdeaDetailResult after = (DrawIdeaDetailResult) send(new IdeaDetailParam(ideaId, 0), 0);
        assertTrue(after.getData().isSubscribe());
        assertEquals(1, after.getData().getIdea().getSubscriberCount());
    }

    /**
     * The idea's member overview (DrawIdeaDetail2Activity) shows its members; its member count opens the full list,
     * whose search finds a member by name.
     */
    @Test
    public void membersScreenListsTheAuthorThenSubscribers() throws Exception {
        LoginUser author = WorksTestServer.signInAsCurrent();
        int ideaId = create("Foxes " + author.getId());
        pass(author, ideaId);
        LoginUser fan = WorksTestServer.signInAsCurrent();
        send(new IdeaSubscribeParam(ideaId), 1);
        DrawIdeaDetailResult detail = (DrawIdeaDetailResult) send(new IdeaDetailParam(ideaId, 0), 0);

        // The overview is opened the way the app does, through start on a host activity, then
        // built from the intent that call recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawIdeaDetail2Activity.start(host, detail.getData());
        DrawIdeaDetail2Activity overview = Robolectric.buildActivity(DrawIdeaDetail2Activity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView strip = overview.findViewById(R.id.rv_members);
        // The strip should hold two members: the author and the one subscriber.
        WorksTestServer.idleUntil(() -> strip.getAdapter().getItemCount() == 2);

        overview.findViewById(R.id.container_member_count).performClick();
        DrawIdeaMembersActivity screen = Robolectric.buildActivity(DrawIdeaMembersActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_members);
        // The full list loads asynchronously. Once it holds both members, the author comes first
        // with level 3 and the subscriber second.
        WorksTestServer.idleUntil(() -> ((DrawIdeaMembersAdapter) list.getAdapter()).getDataList().size() == 2);
        DrawIdeaMembersAdapter members = (DrawIdeaMembersAdapter) list.getAdapter();
        assertEquals(author.getId(), members.getDataList().get(0).getUserId());
        assertEquals(3, members.getDataList().get(0).getLevel());
        assertEquals(fan.getId(), members.getDataList().get(1).getUserId());

        // the top bar's search finds the members whose name holds the words typed
        screen.findViewById(R.id.imageView_right).performClick();
        // Idling the looper lets the search fragment be added under fl_root before its view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View search = screen.getSupportFragmentManager().findFragmentById(R.id.fl_root).getView();
        EditText words = search.findViewById(R.id.et_search);
        words.setText(fan.getNick());
        // Setting the text alone does not search; the editor's search action does, and only the
        // subscriber's nick should match.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DrawIdeaMembersAdapter found = (DrawIdeaMembersAdapter) ((RecyclerView) search.findViewById(R.id.rv_members)).getAdapter();
        WorksTestServer.idleUntil(() -> found.getItemCount() == 1);
        assertEquals(fan.getId(), found.getItems().get(0).getUserId());
    }

    /** The idea's detail screen (DrawIdeaDetailActivity) lists on its works tab the works published into the idea. */
    @Test
    public void detailWorksTabListsTheIdeasWorks() throws Exception {
        LoginUser author = WorksTestServer.signInAsCurrent();
        int ideaId = create("Owls " + author.getId());
        pass(author, ideaId);
        // Belongs lists the ideas a work is published into, and only the first of the two works
        // below names this idea.
        PublishWorkNetModel.Belongs belongs = new PublishWorkNetModel.Belongs();
        belongs.setIdeaIds(new ArrayList<>(Collections.singletonList(ideaId)));
        WorksTestServer.publish(author, "owl at night", "", belongs);
        WorksTestServer.publish(author, "not for the idea", "", null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawIdeaDetailActivity.start(host, ideaId, false);
        DrawIdeaDetailActivity screen = Robolectric.buildActivity(DrawIdeaDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The list is looked up inside the wait because the works tab and its rows appear only
        // after the detail has loaded.
        WorksTestServer.idleUntil(() -> screen.findViewById(R.id.rv_detail) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_detail)).getChildCount() > 0);
        RecyclerView works = screen.findViewById(R.id.rv_detail);
        // Exactly one work is listed, and its first row shows the work published into the idea.
        assertEquals(1, works.getAdapter().getItemCount());
        assertEquals("owl at night", ((TextView) works.getChildAt(0).findViewById(R.id.textView_title)).getText().toString());
    }
}
