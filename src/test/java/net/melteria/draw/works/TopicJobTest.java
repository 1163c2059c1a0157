package net.melteria.draw.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicCreateParam;
import net.melteria.draw.net.param.topic.TopicDetailParam;
import net.melteria.draw.net.param.topic.TopicJoinParam;
import net.melteria.draw.net.param.topic.TopicLeaveParam;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/**
 * Topics, with the requests the topic screens send through their NetPresenter: create one (the
 * creator is its owner), another user joins, the detail shows both, the creator cannot leave.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

    @Before
    public void server() throws Exception {
        WorksTestServer.start();
        presenter = new NetPresenter(callback);
    }

    @AfterClass
    public static void stop() {
        WorksTestServer.stop();
    }

    /** The last answer per request code: the result, or the failure. */
    private final Map<Integer, Object> answers = new HashMap<>();

    /** Made after the server is up: the executor takes the API address when it is built. */
    private NetPresenter presenter;

    private final ResultCallback<ResultBase> callback = new ResultCallback<ResultBase>() {
        @Override
        public void onSuccess(IParam param, ResultBase result) {
            answers.put(param.code(), result);
        }

        @Override
        public void onFail(IParam param, ApiException exception) {
            answers.put(param.code(), exception);
        }
    };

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
    }
}
