package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.model.result.idea.DrawIdeaResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.idea.CreateIdeaParam;
import net.melteria.draw.net.param.idea.IdeaDetailParam;
import net.melteria.draw.net.param.idea.IdeaListParam;
import net.melteria.draw.net.param.idea.IdeaSubscribeParam;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.IdeaApi;
import app.database.ApiClient;

/**
 * Draw ideas, with the requests the idea screens send: CreateDrawIdeaActivity creates one, it is
 * listed once it passed review (DrawIdeaFragment), another user subscribes on the detail screen
 * (DrawIdeaDetailActivity) and the detail shows the subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawIdeaJobTest {

    private final Map<Integer, Object> answers = new HashMap<>();
    private NetPresenter presenter;

    @Before
    public void server() throws Exception {
        WorksTestServer.start();
        presenter = new NetPresenter(new ResultCallback<ResultBase>() {
            @Override
            public void onSuccess(IParam param, ResultBase result) {
                answers.put(param.code(), result);
            }

            @Override
            public void onFail(IParam param, ApiException exception) {
                answers.put(param.code(), exception);
            }
        });
    }

    @AfterClass
    public static void stop() {
        WorksTestServer.stop();
    }

    /** how: 0 get, 1 post, 2 form post (each as the screen named above sends it). */
    private Object send(IParam param, int how) throws InterruptedException {
        answers.remove(param.code());
        if (how == 2) {
            presenter.postForm(param);
        } else if (how == 1) {
            presenter.post(param);
        } else {
            presenter.get(param);
        }
        WorksTestServer.idleUntil(() -> answers.containsKey(param.code()));
        return answers.get(param.code());
    }

    private int listed(String keyword) throws InterruptedException {
        DrawIdeaResult list = (DrawIdeaResult) send(new IdeaListParam(0, 1, keyword), 0);
        return list.getData().getCount();
    }

    @Test
    public void createReviewListAndSubscribe() throws Exception {
        LoginUser author = WorksTestServer.signInAsCurrent();
        CreateIdeaParam create = new CreateIdeaParam();
        create.setName("Rainy cats " + author.getId());
        create.setSummary("cats in the rain");
        create.setContent("draw a cat under an umbrella");
        assertEquals(1, ((ResultBase) send(create, 2)).getStatus());
        assertEquals("not listed before review", 0, listed("Rainy cats " + author.getId()));

        // the first idea of a fresh server has id 1; the review passes it
        int ideaId = 1;
        assertEquals(1, WorksTestServer.body(ApiClient.getInstance().create(IdeaApi.class)
                .passIdea(author.getId(), ideaId, 1, 0, "", "")).getStatus());
        assertEquals(1, listed("Rainy cats " + author.getId()));

        WorksTestServer.signInAsCurrent();
        DrawIdeaDetailResult before = (DrawIdeaDetailResult) send(new IdeaDetailParam(ideaId, 0), 0);
        assertFalse(before.getData().isSubscribe());
        send(new IdeaSubscribeParam(ideaId), 1);
        DrawIdeaDetailResult after = (DrawIdeaDetailResult) send(new IdeaDetailParam(ideaId, 0), 0);
        assertTrue(after.getData().isSubscribe());
        assertEquals(1, after.getData().getIdea().getSubscriberCount());
    }
}
